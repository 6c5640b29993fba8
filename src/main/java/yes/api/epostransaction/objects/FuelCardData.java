package yes.api.epostransaction.objects;

/**
 * Fuel card data of an authorisation or capture request: the vehicle registration, mileage and company id
 * (ConnectorUtilsForUK sends them from the transaction's FuelCardDetails).
 */
public class FuelCardData implements java.io.Serializable {

	private String vehicleRegNo;
	private long mileage;
	private String companyId;

	public FuelCardData() {}

	public String getVehicleRegNo() {
		return vehicleRegNo;
	}

	public void setVehicleRegNo(String vehicleRegNo) {
		this.vehicleRegNo = vehicleRegNo;
	}

	public long getMileage() {
		return mileage;
	}

	public void setMileage(long mileage) {
		this.mileage = mileage;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
