/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

/** The data of one EMV transaction in the forms an APACS authorisation message takes them. */
public interface STSEMVAPACSDataAccess
{
	long getAmount ();
	long getAmountOther ();
	byte[] getApacsEmvTerminalType ();
	byte[] getApacsReasonOnLineCode ();
	byte[] getApacsTerminalCountryCode ();
	byte[] getApacsTransactionCurrencyCode ();
	long getApplEffectiveDate ();
	long getApplExpirationDate ();
	String getApplPAN ();
	int getApplPANSeqNo ();
	String getAuthCode ();
	String getAuthRespCode ();
	String getMerchantID ();
	int getPosEntryMode ();
	byte[] getTerminalCap ();
	String getTerminalID ();
	byte[] getTrack2EquivalentData ();
	long getTransactSeqCounter ();
	byte[] getTransactStatusInformation ();
	long getTransactionDate ();
	String getTransactionReference ();
	int getTransactionResult ();
	long getTransactionTime ();
	int getTransactionType ();
	void setAuthCode (String authCode);
	void setAuthRespCode (String authRespCode);
}
