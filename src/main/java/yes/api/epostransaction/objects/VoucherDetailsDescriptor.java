package yes.api.epostransaction.objects;

/** Castor descriptor of VoucherDetails: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class VoucherDetailsDescriptor extends yes.api.UpperCamelDescriptor {

	public VoucherDetailsDescriptor() throws Exception {
		super(VoucherDetails.class);
	}
}
