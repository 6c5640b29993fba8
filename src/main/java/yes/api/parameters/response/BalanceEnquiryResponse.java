/*
 * Holds the outcome of a balance enquiry on top of APIResponseParameter: the authorisation code,
 * response code, decision and id, plus the issuer authentication and script data for chip-card
 * (ICC) transactions. The int constructor passes returnStatus to the superclass, and the setters
 * store values as given.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class BalanceEnquiryResponse extends APIResponseParameter {

	/**
	 * The explicit false matches the default, so the flag becomes true only through
	 * setICCTransaction.
	 */
	private boolean iccTransaction = false;
	private String authorisationCode;
	private String authorisationRespCode;
	private String issuerAuthenticationData;
	private String issuerScriptData;
	/**
	 * Both numeric fields read as 0 until set, so 0 cannot be told apart from "never set".
	 */
	private int authorisationDecision;
	private long authorisationId;
	
	public  BalanceEnquiryResponse(){}
	
	public  BalanceEnquiryResponse(int returnStatus)
	{
		super(returnStatus);
	}

	public boolean isICCTransaction() {
		return iccTransaction;
	}

	public void setICCTransaction(boolean iccTransaction) {
		this.iccTransaction = iccTransaction;
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	/**
	 * The accessor pair uses the name authorisationResponseCode, which differs from the field
	 * authorisationRespCode; bean-based tools see the longer name.
	 */
	public String getAuthorisationResponseCode() {
		return authorisationRespCode;
	}

	public void setAuthorisationResponseCode(String authRespCode) {
		this.authorisationRespCode = authRespCode;
	}
	public int getAuthorisationDecision() {
		return authorisationDecision;
	}

	public void setAuthorisationDecision(int decision) {
		this.authorisationDecision = decision;
	}

	public String getIssuerAuthenticationData() {
		return issuerAuthenticationData;
	}

	public void setIssuerAuthenticationData(String issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}

	public String getIssuerScriptData() {
		return issuerScriptData;
	}

	public void setIssuerScriptData(String issuerScriptData) {
		this.issuerScriptData = issuerScriptData;
	}

	public long getAuthorisationId() {
		return authorisationId;
	}

	public void setAuthorisationId(long authId) {
		this.authorisationId = authId;
	}
}
