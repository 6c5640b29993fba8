package yes.api.epostransaction.objects;

/** Castor descriptor of BalEnquiryRequest: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class BalEnquiryRequestDescriptor extends yes.api.UpperCamelDescriptor {

	public BalEnquiryRequestDescriptor() throws Exception {
		super(BalEnquiryRequest.class);
	}
}
