/*
 * Decides whether a sale must be forced to signature verification. The constructor loads a CVM
 * signature limit from terminal data, but only for the named pinpads and when ENVIRONMENT is 1;
 * otherwise the limit stays -1, which disables forcing. isSignatureRequired checks the transaction
 * type, the result byte and the amount against the limit, then calls setSignatureProperty. That
 * method sets the result's first byte to 8 and raises forceSignatureRequired when a CVM condition
 * matches. The flag persists across calls until reset(), and isForceSignatureRequired clears it
 * for results 4, 5 or 9.
 */
package yes.yeseft.transaction.utils;

import MelviRo.Ingenico.request.TerminalTxnProcessingData;

import jpos.YESEFT;
import jpos.YESEFTConst;

import sts.common.STSBerTlv;
import sts.common.STSEMVConstants;

import yes.util.Hex;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.services.YESEFTTransaction;

public class SignatureUtils implements YESEFTConst, STSEMVConstants {
	/**
	 * -1 means no limit was loaded; every forcing check requires a value above -1.
	 */
	private double cvmSignatureRequiredAmount = -1;
	
	private YESEFT yeseft = null;
	
	private YESEFTLogging logging = null;
	
	private boolean forceSignatureRequired = false;
	
	private YESEFTTransaction yeseftTransaction = null;
	
	private STSBerTlv transactionResult = null;
	
	private String pinpadName = null;
	
	public SignatureUtils(YESEFT yeseft, YESEFTLogging logging, YESEFTTransaction yeseftTransaction, String pinpadName) {
		super();
		logging.log(this, 0, 1, "Initializing SignatureUtils");
		this.yeseft = yeseft;
		this.logging = logging;
		this.yeseftTransaction = yeseftTransaction;
		this.pinpadName  = pinpadName;
		setSignatureLimit();
	}
	
	public void setSignatureLimit(){
		if(pinpadName != null && (pinpadName.equals("iPP350-UK") || pinpadName.equals("iPP350-UK-CTLS")||pinpadName.equals("Verifone VX820-CTLS")) && (InitializingEVT.ENVIRONMENT == 1)){
			try{
				STSBerTlv tlv = (STSBerTlv)yeseft.terminal.terminalData.get("DF8F03.WP");
				if(tlv!=null){
					final byte[] value = tlv.getValue();
					final String cvmValue = Hex.toString(value);
                    // The tag's hex value is converted to decimal and divided by 100, so the limit
                    // is on the same scale as yeseft.getAmount()/100 in isSignatureRequired.
                    cvmSignatureRequiredAmount=Hex.hexToDecimal(cvmValue)/100;
				}
				logging.log(this, 0, 1, "CVM Signature Limit: " + cvmSignatureRequiredAmount);
			}catch (Exception exc){
				logging.log(this, 0, 1, "Exception occured in setSignatureLimit: "+exc);
				exc.printStackTrace();
				// If the tag cannot be read, the limit goes back to -1, which turns off forced
				// signatures.
				cvmSignatureRequiredAmount = -1;
			}
		}
	}
	
	public boolean isSignatureRequired(STSBerTlv transactionResult){
		try{
			logging.log(this, 0, 1, "inside isSignatureRequired, transaction type: "+yeseft.getEVTManager().request.getTxnType());
			if((yeseft.getEVTManager().request.getTxnType() == 0) || 
					yeseft.getEVTManager().request.getTxnType() == 51){
				// The result is kept so that isForceSignatureRequired can check it again later.
				this.transactionResult = transactionResult;
				// Only results that are not declined can require a signature
				if((transactionResult.getValue()[0] != 4 &&
						transactionResult.getValue()[0] != 5 &&
						transactionResult.getValue()[0] != 9	)){
					double transactionAmount = yeseft.getAmount();
					// For example, getAmount() 4500 gives 45.0, which meets a limit of 45 because
					// the comparison is >=.
					transactionAmount = transactionAmount/100;
					if(cvmSignatureRequiredAmount > -1 && transactionAmount >= cvmSignatureRequiredAmount &&
							transactionResult != null){
						logging.log(this, 0, 1, "Calling setSignatureProperty");
						setSignatureProperty(transactionResult, transactionAmount);
					}
				}
			}
		}catch (Exception ex) {
			// Any exception leaves the flag false, so a failure never forces a signature.
			forceSignatureRequired = false;
			ex.printStackTrace();
		}
		logging.log(this, 0, 1, "Returning-: " + forceSignatureRequired);
		// The flag is not cleared on entry, so a true value set by an earlier call is returned
		// until reset() runs.
		return forceSignatureRequired;
	}
	
	private void setSignatureProperty(STSBerTlv transactionResult, double amount){
		String cardVerificationMethod = yeseft.getXpiCvmrChecking();
		String ctlsCvm = yeseftTransaction.CVRRchecking();
		String PEM = (String)yeseft.terminal.iccData.get("9F39");
		String CTQ = (String)yeseft.terminal.iccData.get("9F6C");
		// This checks bit 0x04 in the first byte of tag 9F6C. For example, a first byte of 0x00
		// gives 0x04 & 0x00 = 0, which is not 4, so a signature is forced. This check stands
		// alone, and the chain below still runs.
		if(pinpadName != null && pinpadName.equals("Verifone VX820-CTLS") && (CTQ != null && ((byte)(((byte) 0x04) & Hex.fromString(CTQ)[0])) != 0x04)){
			logging.log(this, 0, 1, "Signature Verification Required For Visa CTLS Transaction");
			TerminalTxnProcessingData.CTLSSignCheck= true;
			transactionResult.getValue()[0] = 8;
			forceSignatureRequired = true;
		}
		// Only the first matching branch of this chain applies. Contactless CVM "31" never matches
		// here, and the tag 9F39 value must be "91" or "07".
		if(ctlsCvm!=null &&  !ctlsCvm.equals("31") && PEM!=null && (PEM.equals("91") || PEM.equals("07"))){
			logging.log(this, 0, 1, "Signature Verification Required For CTLS Transaction, For Amount: " + amount + 
					" Current Limit: " + cvmSignatureRequiredAmount);
			transactionResult.getValue()[0] = 8;
			TerminalTxnProcessingData.CTLSSignCheck= true;
			forceSignatureRequired = true;
		}
		else if(cardVerificationMethod != null && PEM != null &&
				(PEM.equals("5") || PEM.equals("05")) && 
				(cardVerificationMethod.equals("32") ||
						cardVerificationMethod.equals("38"))){
			logging.log(this, 0, 1, "Signature Verification Required, For Amount: " + amount + 
					" Current Limit: " + cvmSignatureRequiredAmount);
			transactionResult.getValue()[0] = 8;
			// CVM "38" also records SignatureVerifiedOnNoCVM in terminal data for later use.
			if(cardVerificationMethod.equals("38")){
				yeseft.terminal.terminalData.put("SignatureVerifiedOnNoCVM", new Boolean(true));
			}
			forceSignatureRequired = true;
		}
		else if(ctlsCvm!=null && !ctlsCvm.equals("31") && PEM!=null && PEM.equals("2")){
			logging.log(this, 0, 1, "Signature Verification Required for Redemption Gift card, For Amount: " + amount + 
					" Current Limit: " + cvmSignatureRequiredAmount);
			transactionResult.getValue()[0] = 8;
			// This branch covers a 9F39 value of "2" and marks forced signature for gift card
			// redemption in terminal data.
			yeseft.terminal.terminalData.put("forceSignatureReqGCRedemption", new Boolean(true)); 
			forceSignatureRequired = true;
		}
	}
	
	/**
	 * A stored result of 4, 5 or 9 overrides any earlier forcing; otherwise the current flag is
	 * returned unchanged.
	 */
	public boolean isForceSignatureRequired(){
		if( transactionResult != null && (transactionResult.getValue()[0] == 4 ||
				transactionResult.getValue()[0] == 5 ||
				transactionResult.getValue()[0] == 9	)){
			forceSignatureRequired = false;
		}
		logging.log(this, 0, 1, "Inside isForceSignatureRequired, returning: " + forceSignatureRequired);
		return forceSignatureRequired;
	}
	
	/**
	 * Maps 2 to 10 and 8 to 1; any other value is returned as given.
	 */
	public int getCardVerificationMethod(int cardVerificationMethod){
		logging.log(this, 0, 1, "Inside getCardVerificationMethod with: " + cardVerificationMethod);
		if(cardVerificationMethod == 2){
			cardVerificationMethod = 10;
		}
		else if(cardVerificationMethod == 8){
			cardVerificationMethod = 1;
		}
		logging.log(this, 0, 1, "Returning: " + cardVerificationMethod);
		return cardVerificationMethod;
	}
	
	/**
	 * Clears per-transaction state only; the signature limit loaded at construction is kept.
	 */
	public void reset(){
		forceSignatureRequired = false;
		transactionResult = null;
	}
}
