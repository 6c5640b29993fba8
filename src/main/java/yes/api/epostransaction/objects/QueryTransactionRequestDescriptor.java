package yes.api.epostransaction.objects;

/** Castor descriptor of QueryTransactionRequest: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class QueryTransactionRequestDescriptor extends yes.api.UpperCamelDescriptor {

	public QueryTransactionRequestDescriptor() throws Exception {
		super(QueryTransactionRequest.class);
	}
}
