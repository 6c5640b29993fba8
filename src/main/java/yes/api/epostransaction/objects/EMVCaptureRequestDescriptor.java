package yes.api.epostransaction.objects;

/** Castor descriptor of EMVCaptureRequest: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class EMVCaptureRequestDescriptor extends yes.api.UpperCamelDescriptor {

	public EMVCaptureRequestDescriptor() throws Exception {
		super(EMVCaptureRequest.class);
	}
}
