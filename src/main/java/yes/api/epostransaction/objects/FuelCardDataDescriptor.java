package yes.api.epostransaction.objects;

/** Castor descriptor of FuelCardData: UpperCamel elements (see yes.api.UpperCamelDescriptor). */
public class FuelCardDataDescriptor extends yes.api.UpperCamelDescriptor {

	public FuelCardDataDescriptor() throws Exception {
		super(FuelCardData.class);
	}
}
