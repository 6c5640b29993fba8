/*
 * Holds one card's data as a plain mutable object. The keyed flag is fixed when the object is
 * built, and every other field starts null and is filled only through its setter.
 */
package yes.yeseft.services.objects;

import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSet;

/**
 * The card read for one transaction: PAN, expiry (YYMM), service code, issue number, start date (YYMM)
 * and track 2 as bytes, with the issuer range and acquirer data sets the PAN falls in.
 */
public class CardDetails {
	/**
	 * Only the constructor sets this, so whether the data was keyed cannot change later.
	 */
	private boolean keyedCardDetails;
	/**
	 * Setters store the array they are given and getters return that same array, so a change a
	 * caller makes to it shows here too.
	 */
	private byte[] pan;
	private byte[] expiryDate;
	private byte[] serviceCode;
	private byte[] issueNumber;
	private byte[] startDate;
	private byte[] track2Data;
	/**
	 * These are null until set.
	 */
	private EFTIssuerDataSet rangeDetails;
	private EFTAcquirerDataSet acquirerDetails;

	public CardDetails(boolean keyedCardDetails) {
		this.keyedCardDetails = keyedCardDetails;
	}

	public boolean isKeyedCardDetails() {
		return keyedCardDetails;
	}

	public byte[] getPan() {
		return pan;
	}

	public void setPan(byte[] pan) {
		this.pan = pan;
	}

	public byte[] getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(byte[] expiryDate) {
		this.expiryDate = expiryDate;
	}

	public byte[] getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(byte[] serviceCode) {
		this.serviceCode = serviceCode;
	}

	public byte[] getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(byte[] issueNumber) {
		this.issueNumber = issueNumber;
	}

	public byte[] getStartDate() {
		return startDate;
	}

	public void setStartDate(byte[] startDate) {
		this.startDate = startDate;
	}

	public byte[] getTrack2Data() {
		return track2Data;
	}

	public void setTrack2Data(byte[] track2Data) {
		this.track2Data = track2Data;
	}

	public EFTIssuerDataSet getRangeDetails() {
		return rangeDetails;
	}

	public void setRangeDetails(EFTIssuerDataSet rangeDetails) {
		this.rangeDetails = rangeDetails;
	}

	public EFTAcquirerDataSet getAcquirerDetails() {
		return acquirerDetails;
	}

	public void setAcquirerDetails(EFTAcquirerDataSet acquirerDetails) {
		this.acquirerDetails = acquirerDetails;
	}
}
