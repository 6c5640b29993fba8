/*
 * Works out whether the card behind the current PAN is credit, debit or another type, and stores
 * the result through yeseft.setCreditDebitValue as "type|Online" or "type|Offline".
 * checkCreditDebitOnline first checks that the server is reachable. It then builds an
 * EMVGetCardTypeRequest whose encrypted cardholder fields depend on the device (the ONGUARD flag,
 * the Miura flag, or a Verifone PED), marshals it with Castor and sends it through
 * EPOSTransactionClient. A down server, a null or non-success response, a blank card type or any
 * exception falls back to checkCreditDebitOffline, which classifies the card from the issuer range
 * data held under "ISSDS". checkHybridcard runs a similar online lookup but returns the type
 * instead of storing it, and it builds its request through checKforVerifoneandsetFeilds.
 */
package yes.yeseft.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import jpos.YESEFT;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.epostransaction.objects.EMVGetCardTypeRequest;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.yeseft.services.CardUtils;

public class CheckCardVerification {

	/**
	 * These are compared with GetCardTypeResponse.getStatus(). Only CARD_RESPONSE_SUCCESSFUL has
	 * its own case in the switches below; every other status, including 52 and 53, takes the
	 * default branch.
	 */
	public final int CARD_RESPONSE_SUCCESSFUL = 0;
	public final int CARD_RESPONSE_SYSTEM_ERROR = 1;
	public final int CARD_RESPONSE_MERCHANT_INVALID = 2;
	public final int CARD_RESPONSE_TERMINAL_INVALID = 3;

	public final int CARD_RESPONSE_NOT_SUPPORTED = 4;

	public final int CARD_RESPONSE_BIN_RANGE_NOT_FOUND = 52;
	public final int CARD_RESPONSE_CARD_TYPE_NOT_FOUND = 53;	
	
	private YESEFT yeseft;
	private Hashtable populateDataTable;
	private int Checkcard_amount = 0;
	

	
	public int getCheckcard_amount() {
		return Checkcard_amount;
	}

	public void setCheckcard_amount(int checkcard_amount) {
		this.Checkcard_amount = checkcard_amount;
	}

	public CheckCardVerification(YESEFT yeseft){
		this.yeseft = yeseft;
	}
	
	public void checkCreditDebitOnline(){
		 // These start empty so that a device whose data map lacks a key sends an empty field
		 // instead of failing in the trim() calls further down.
		 String CHDEncryptionData = "";
		 String CHDKSN = "";
		 String CHDEncryptionType = "";
		 String InitializationVector = "";
		 
		 
	try {
		
		yeseft.terminal.logging.log(this, 0, 1, "Inside checkCreditDebitOnline method" );
		boolean serverStatus = false;
		EPOSTransactionClient client = new EPOSTransactionClient();
		// False means neither server URL answered, so the card is classified offline and no
		// request is built.
		serverStatus = yeseft.serverConnectionCheck(client);
		
		if(!serverStatus) {
				yeseft.terminal.logging.log(this, 0, 1, "Both Primary And Secondary URL Down, CPS Interface :connectionLive:"+serverStatus);
				checkCreditDebitOffline();
		}else {
			yeseft.getEVTManager();
			// The device checks run in order: ONGUARD first, then Miura, then Verifone. If more
			// than one flag is set, the first match decides which fields are read.
			if(EVTTransactionManager.ONGUARD){
				CHDEncryptionType = "INGENICO_ONGUARD";
				if(yeseft.terminal.terminalData !=null && yeseft.terminal.terminalData.containsKey("ICCardData")){
				CHDEncryptionData = (String) yeseft.terminal.terminalData.get("ICCardData");
				if(CHDEncryptionData!=null && !CHDEncryptionData.equals("")){
					// Only the first character is tested, and at most one leading non-digit is
					// removed. Every 'D' is then replaced, so "B1234D5678" becomes "1234=5678".
					if(!Character.isDigit(CHDEncryptionData.charAt(0))){
						CHDEncryptionData = CHDEncryptionData.substring(1);
					}
					if(CHDEncryptionData.contains("D")){
						CHDEncryptionData = CHDEncryptionData.replace('D', '=');
					}
					
				}
				}
				
				if(yeseft.terminal.terminalData !=null && yeseft.terminal.terminalData.containsKey("iCKSN")){
				CHDKSN = (String) yeseft.terminal.terminalData.get("iCKSN");
				}
				
				}else {
			
			yeseft.getEVTManager();
			if(EVTTransactionManager.Miura){
				CHDEncryptionType = "MIURA_DUKPT_DATA";
				// The Miura path reads its encrypted data and KSN from terminalData under DFAE02
				// and DFAE03, not from iccData.
				populateDataTable = yeseft.getEVTManager().mtxnHandler.getPopulateDataTable();
				
				if(yeseft.terminal.terminalData !=null && yeseft.terminal.terminalData.containsKey("DFAE02")){
				CHDEncryptionData = (String) yeseft.terminal.terminalData.get("DFAE02");
				}
				if(yeseft.terminal.terminalData !=null && yeseft.terminal.terminalData.containsKey("DFAE03")){
				CHDKSN = (String) yeseft.terminal.terminalData.get("DFAE03");
				}
				
				}else 
					
					// Verifone devices
					if(yeseft.isVerifonePed() || yeseft.isVerifoneContactLessPed()){
						CHDEncryptionType = "INGENICO_DUKPT_PIN";
						
						if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF10")){
							CHDEncryptionData = (String) yeseft.terminal.iccData.get("DFDF10");
						}
						if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF11")){
							CHDKSN = (String) yeseft.terminal.iccData.get("DFDF11");
						}
						if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF12")){
							InitializationVector = (String) yeseft.terminal.iccData.get("DFDF12");
						}
						
					}
				}
		
			
			// MID, TID and PAN are always set. The cardholder-data fields are set only when one of
			// the three device checks matches, using the same order as above, so other devices
			// send the request without them.
			EMVGetCardTypeRequest request = new EMVGetCardTypeRequest();
			GetCardTypeRequest getCardTypeRequest = new GetCardTypeRequest();
			request.setMID(yeseft.getEMVPropsMerchantID());
			request.setTID(yeseft.getTerminalID());
			request.setPAN(yeseft.getApplPAN());
			yeseft.getEVTManager();
			if(EVTTransactionManager.ONGUARD){
				request.setCHDEncryptionData(CHDEncryptionData.trim());
				request.setCHDEncryptionType(CHDEncryptionType.trim());
				request.setCHDKSN(CHDKSN.trim());
			}else {
				
				yeseft.getEVTManager();
				if(EVTTransactionManager.Miura)
				{
					request.setCHDEncryptionData(CHDEncryptionData.trim());
					request.setCHDEncryptionType(CHDEncryptionType.trim());
					request.setCHDKSN(CHDKSN.trim());
				}else
					if(yeseft.isVerifonePed() ||  yeseft.isVerifoneContactLessPed())
					{
						request.setCHDEncryptionData(CHDEncryptionData.trim());
						request.setCHDEncryptionType(CHDEncryptionType.trim());
						request.setCHDKSN(CHDKSN.trim());
						request.setInitializationVector(InitializationVector.trim());
					}
			}
			
			// The marshalled XML text becomes the request data. If marshalling fails, the
			// MarshalException or ValidationException handlers below classify the card offline.
			java.io.StringWriter   sw = new java.io.StringWriter();
			request.marshal(sw);
			
			getCardTypeRequest.setRequestData(sw.toString());
			GetCardTypeResponse getCardTypeResponse = null;
			getCardTypeResponse = client.getCardTypeDetails(getCardTypeRequest);
			 
			if (getCardTypeResponse != null) {
                 yeseft.terminal.logging.log(this, 0, 1, "check card api response : " + getCardTypeResponse.getStatus());

                 switch (getCardTypeResponse.getStatus()) {
                     // Card type "F" is stored as debit. Any other type is trimmed but not
                     // upper-cased, so " c " is stored as "c|Online".
                     case CARD_RESPONSE_SUCCESSFUL:

                         if (getCardTypeResponse.getCardType() != null && !getCardTypeResponse.getCardType().trim().equals("")) {
                             // Card type "F" is stored as debit. A null or blank card type uses
                             // the offline lookup.
                             if (getCardTypeResponse.getCardType().trim().toUpperCase().equals("F")) {
                                 yeseft.setCreditDebitValue("D"+"|"+"Online");
                             } else {
                                 yeseft.setCreditDebitValue(getCardTypeResponse.getCardType().trim()+"|"+"Online");
                             }

                         } else {
                             checkCreditDebitOffline();
                         }
                         break;

                     default:
                         checkCreditDebitOffline();
                         break;
                 }

             } else {
                 yeseft.terminal.logging.log(this, 0, 1, "check card api : Null Response");
                 checkCreditDebitOffline();
             }
		}
		
		
		
		}catch (MarshalException e) {
				// Marshal and validation failures are logged and then use the offline lookup.
				yeseft.terminal.logging.log(this, 0, 1, "Exception : " + e.getMessage());
				checkCreditDebitOffline();
		}catch (ValidationException e) {
				yeseft.terminal.logging.log(this, 0, 1, "Exception : " + e.getMessage());
				checkCreditDebitOffline();
		}catch (Exception e) {
			checkCreditDebitOffline();
			yeseft.terminal.logging.log(this, 0, 1, "Exception : "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the issuer range for the PAN in the "ISSDS" list and sets the value from the first
	 * rule that matches. A debit-like name gives "D", code "090" gives "G", and any other
	 * non-blank code gives "C". If no rule matches, for example when the code is null or blank, no
	 * value is set. A missing ISSDS entry or a range that isn't found ends in the catch block,
	 * which logs the stack trace and leaves the previous value unchanged.
	 */
	public void checkCreditDebitOffline(){
		try {
			yeseft.terminal.logging.log(this, 0, 1, "Inside checkCreditDebitOffline method" );
			EFTIssuerDataSetList issuerDataSetList = (EFTIssuerDataSetList) yeseft.terminal.terminalData.get( "ISSDS");
			EFTIssuerDataSet[] issuerDataset = issuerDataSetList.getEFTIssuerDataSet();
			EFTIssuerDataSet eftIssuer = CardUtils.getRangeDetailsForPAN( yeseft.getApplPAN(), issuerDataset);
			
			
			// The name is checked before the code and regardless of case, so a range named "xyz
			// debit" with code "090" gives "D|Offline", not "G". This branch still needs a
			// non-null code.
			if( eftIssuer.getCode()!=null && eftIssuer.getName()!=null && !eftIssuer.getName().trim().equals("")
					&& (eftIssuer.getName().toUpperCase().contains("MAESTRO") ||
						eftIssuer.getName().toUpperCase().contains("DEBIT") || 
						eftIssuer.getName().toUpperCase().contains("ELECTRON") ||
						eftIssuer.getName().toUpperCase().contains("LASER"))){
					yeseft.setCreditDebitValue("D"+"|"+"Offline");
			}
				else if( eftIssuer.getCode()!=null && !eftIssuer.getCode().trim().equals("") && eftIssuer.getCode().trim().equals("090")){
				
				yeseft.setCreditDebitValue("G"+"|"+"Offline");
				
			}
			else if( eftIssuer.getCode()!=null && !eftIssuer.getCode().trim().equals("")){
				
				yeseft.setCreditDebitValue("C"+"|"+"Offline");
				
			}
		} catch (Exception err) {
			StringWriter sw = new StringWriter();
			err.printStackTrace(new PrintWriter(sw));
			yeseft.terminal.logging.log(this, 0, 1, "Error in locally Cr/Dr : "+sw.toString());
		}
	}
	
	/**
	 * Returns the server's card type upper-cased. It returns "C" when the server is down, the
	 * response is null, the status is not successful, or any exception occurs (a null card type
	 * included). Unlike the online check, it does not map "F" to debit and does not store a value.
	 */
	public String checkHybridcard(){
		try {
			yeseft.terminal.logging.log(this, 0, 1, "Inside CheckHybridcard method" );
			boolean serverStatus = false;
			EPOSTransactionClient client = new EPOSTransactionClient();
			serverStatus = yeseft.serverConnectionCheck(client);
			if(!serverStatus){
				yeseft.terminal.logging.log(this, 0, 1, "Both Primary And Secondary URL Down, CPS Interface :connectionLive:"+serverStatus);
				return "C";
			}else {
				GetCardTypeRequest getCardTypeRequest = new GetCardTypeRequest();
				
				// If marshalling failed inside the helper, the writer may be empty or partly
				// written, and it is still sent as the request data.
				StringWriter   sw = checKforVerifoneandsetFeilds();
				getCardTypeRequest.setRequestData(sw.toString());
				GetCardTypeResponse getCardTypeResponse = null;
				getCardTypeResponse = client.getCardTypeDetails(getCardTypeRequest);
				
				if (getCardTypeResponse != null) {
					yeseft.terminal.logging.log(this, 0, 1, "check card api response : " + getCardTypeResponse.getStatus());
					switch(getCardTypeResponse.getStatus()){
					case CARD_RESPONSE_SUCCESSFUL:
						return getCardTypeResponse.getCardType().toUpperCase();
					default:
						return "C";
					}
				} else{
					return "C";
				}
				
			}
		}catch (Exception e) {
			yeseft.terminal.logging.log(this, 0, 1, "Exception : " + e.getMessage());
		}
		
		return "C";
	}
	/**
	 * Builds and marshals the card-type request for checkHybridcard. The encrypted fields are
	 * filled only for Verifone PEDs; other devices still set all four fields, as empty strings.
	 * Exceptions are logged, and the writer is returned with whatever was written before the
	 * failure.
	 */
	public StringWriter checKforVerifoneandsetFeilds(){
		StringWriter sw = new StringWriter();
		try {
			
			String CHDEncryptionData = "";
			String CHDKSN = "";
			String CHDEncryptionType = "";
			String InitializationVector = "";
			
			if(yeseft.isVerifonePed() ||  yeseft.isVerifoneContactLessPed()){
				
				CHDEncryptionType = "INGENICO_DUKPT_PIN";
				
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF10")){
					CHDEncryptionData = (String) yeseft.terminal.iccData.get("DFDF10");
				}
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF11")){
					CHDKSN = (String) yeseft.terminal.iccData.get("DFDF11");
				}
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF12")){
					InitializationVector = (String) yeseft.terminal.iccData.get("DFDF12");
				}
			}
			
			EMVGetCardTypeRequest request = new EMVGetCardTypeRequest();
			request.setMID(yeseft.getEMVPropsMerchantID());
			request.setTID(yeseft.getTerminalID());
			request.setPAN(yeseft.getApplPAN());
			request.setCHDEncryptionData(CHDEncryptionData.trim());
			request.setCHDEncryptionType(CHDEncryptionType.trim());
			request.setCHDKSN(CHDKSN.trim());
			request.setInitializationVector(InitializationVector.trim());
			request.marshal(sw);
		}catch (Exception e) {
			yeseft.terminal.logging.log(this, 0, 1, "Exception : "+e.getMessage());
		}
		return sw;
	}
}
