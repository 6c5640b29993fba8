package yes.yeseft.services;

/**
 * The fuel card data of a transaction, kept in iccData "FuelDetails": the point of sale's vehicle registration
 * (key 21), mileage (22) and company id (23), which the authorisation sends as its FuelCardData.
 */
public class FuelCardDetails {

	private String vehicleRegNo = "";
	private long mileage;
	private String companyId = "";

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
