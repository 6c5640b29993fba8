/*
 * Holds a VAT eligibility serial, which is 0 until set, and the VoucherDetails that go with it; it
 * travels inside a DCCandVATEligibilityResponse.
 */
package yes.api.epostransaction.objects;

public class VATResponse implements java.io.Serializable {

	private int _vatEligibilitySerial;
	private VoucherDetails _voucherDetails;

	public VATResponse() {}

	public int getVatEligibilitySerial() {
		return _vatEligibilitySerial;
	}

	public void setVatEligibilitySerial(int vatEligibilitySerial) {
		this._vatEligibilitySerial = vatEligibilitySerial;
	}

	public VoucherDetails getVoucherDetails() {
		return _voucherDetails;
	}

	public void setVoucherDetails(VoucherDetails voucherDetails) {
		this._voucherDetails = voucherDetails;
	}

}
