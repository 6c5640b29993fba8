/*
 * Declares the screen the server drives during a transaction. Setters change the instruction, the
 * information and which buttons are available, and update refreshes the screen. Other methods ask
 * the user for confirmations, amounts and codes, and return the answer as int, boolean or String,
 * using the codes defined below.
 */
package yes.yeseft.server.plugins.interfaces;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;

/**
 * {@link JVTView} is the graphic interface for YESEFT.
 */
public interface JVTView {
	/**
	 * Answer codes use 0 for the positive choice and 1 for the negative, the same pattern as OK
	 * and NOT_OK and the swipe-fallback pair.
	 */
	static final int SIGNATURE_OK = 0;
	static final int SIGNATURE_NOT_OK = 1;
	
	/**
	 * Referral answers take three values, from 0 to 2.
	 */
	static final int REFERRAL_APPROVE = 0;
	static final int REFERRAL_DECLINE = 1;
	static final int REFERRAL_FORCEONLINE = 2;
	
	static final int OK = 0;
	static final int NOT_OK = 1;
	
	static final int ALLOW_SWIPEFALLBACK = 0;
	static final int NOT_ALLOW_SWIPEFALLBACK = 1;
	
	public static final int RESPONSE_WAIT_TIMEOUT = 60;
	public static final boolean ALLOW  = true;
	public static final boolean NOT_ALLOW = false;

	/**
	 * Prompt codes run in sequence from 400 to 409.
	 */
	public static final int REFERRAL_CONFIRMATION = 400;
	public static final int SIGNATURE_VERIFICATION = 401;
	public static final int FALLBACK_CONFIRMATION = 402;
	public static final int CNP_CONFIRMATION =403;
	public static final int DCC_CONFIRMATION =404;
	public static final int CASHBACK_CONFIRMATION =405;
	public static final int SECURITY_CODE_PROMPT=406;
	public static final int ADDRESS_ZIPCODE_PROMPT=407;
	public static final int FALLBACK_PROMPT=408;
	public static final int PAPEROUT_PROMPT=409;
	
	/**
	 * Request and response codes overlap: REQ_MSGTYPE and RES_MSGTYPE are both 2, and REQ_MESSAGE
	 * and RES_RESULT are both 3. A value alone does not say which side it belongs to.
	 */
	public static final int REQ_MSGTYPE =2;
	public static final int REQ_MESSAGE =3;
	public static final int REQ_MID =11;
	public static final int REQ_PHONE_NO =12;
	
	public static final int RES_MSGTYPE =2;
	public static final int RES_RESULT =3;
	public static final int RES_AUTHCODE = 4;
	public static final int RES_CASHBACK_AMOUNT = 5;
	public static final int RES_SECURITY_CODE = 6;
	public static final int RES_ADDRESS = 7;
	public static final int RES_ZIP_CODE = 8;
	
	public void setInstruction(String instruction);
	
	/**
	 * Sets the information text shown on the EVT screen.
	 *  
	 * @param information
	 */
	public void setInformation(String information);
	
	/**
	 * Sets the state of the cancel button.
	 * 
	 * @param available
	 */
	public void setCancelAvailable(boolean available);
	
	public void setPrintReceiptAvailable(boolean available);
	
	public void setAcceptRejectAvailable(boolean available);
	
	/**
	 * Update the EVT screen
	 */
	public void update();
	
	public int getSignatureVerification();
	
	public int callBank();
	
	public void setYeseftContext(YeseftContext context);
	
	public int getGratuityAmount(int amount);
	
	public void openIntraMessagePort(int intramessageport);
	
	/**
	 * Fallback has two forms: getFallBackConfirmation returns a boolean, while
	 * getFallBackVerification returns an int.
	 */
	public boolean getFallBackConfirmation();
  public boolean getDCCConfirmation(String reqMessage);	
  public boolean getCNPConfirmation( StringBuffer address ,StringBuffer ZipCode,StringBuffer securityCode);
  
  public int askCashBackAmount (String reqMessage);
     public String getSecurityCode();
	public void close();
    public int getCNPDetails(String reqMessage );
    public int getFallBackVerification();
    public int getPaperOutMessage();
    public boolean getCancelConfirmation();
    public void setlogger(Logger logger);
}
