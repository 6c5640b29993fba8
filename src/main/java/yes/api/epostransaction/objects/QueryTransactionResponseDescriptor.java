package yes.api.epostransaction.objects;

/** Castor descriptor of QueryTransactionResponse: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class QueryTransactionResponseDescriptor extends yes.api.UpperCamelDescriptor {

	public QueryTransactionResponseDescriptor() throws Exception {
		super(QueryTransactionResponse.class);
	}
}
