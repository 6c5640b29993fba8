package yes.yeseft.services;

import yes.api.epostransaction.objects.FuelCardData;

/**
 * The fuel card data of a transaction, kept in iccData "FuelDetails": the point of sale's vehicle registration
 * (key 21), mileage (22) and company id (23), which the authorisation sends as its FuelCardData.
 */
public class FuelCardDetails extends FuelCardData {

	public FuelCardDetails() {
		setVehicleRegNo("");
		setCompanyId("");
	}
}
