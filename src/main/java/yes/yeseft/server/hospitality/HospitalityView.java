/*
 * Answers the payment engine's prompts for a hospitality terminal by showing message boxes, menus
 * and entry screens through the Yeseft object of the injected YeseftContext. setYeseftContext has
 * to be called before any prompt method; without it the context dereference throws, the exception
 * is caught, and the method returns its failure value. The interactive prompts report 0 for
 * success and 1 for refusal, except the gratuity prompt, which returns an amount. Most other view
 * methods store flags and texts, return fixed answers or do nothing.
 */
package yes.yeseft.server.hospitality;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import yes.util.TextUtil;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

public class HospitalityView implements JVTView {
	
	/**
	 * These flags and texts are only stored and read back through the accessors below; none of the
	 * prompt methods in this class reads them.
	 */
	String instruction;
    String information;
    boolean cancelAvailable;
    boolean printReceiptAvailable;
    boolean acceptRejectAvailable;
    private YeseftContext yeseftContext;


    @Override
    public void update() {
    }

    @Override
    public int getSignatureVerification() {
        //ask the hospitality software if signature ok
        try {
            // A confirmed box returns 0, meaning the signature is accepted; a declined box or any
            // exception, including a missing context, returns 1.
            ResourceBundle rb = yeseftContext.getResourceBundle();
            boolean b = yeseftContext.getYeseft().displayMessageBoxOnTerminal("", rb.getString("signatureOk_T"), "", 0xFFFF);
            if (!b) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public int getGratuityAmount(int maxAmount) {
        try {
            ResourceBundle rb = yeseftContext.getResourceBundle();
            // Each prompt line is centred to 21 characters for the terminal display; declining
            // this first box skips amount entry and gives a gratuity of 0.
            boolean b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("askGratuity1_T"), 21),
                     TextUtil.centerAlign(rb.getString("askGratuity2_T"), 21),
                     TextUtil.centerAlign(rb.getString("askGratuity3_T"), 21), 60000);
            if (b) {
                boolean done = false;
                // keep asking until the entered gratuity is within the limit
                while (!done) {
                    int amount = yeseftContext.getYeseft().getGratuityAmountFromTerminal();
                    // The limit is inclusive: with maxAmount 500, an entry of 500 is returned,
                    // while 700 shows the limit error and prompts again, with no bound on the
                    // number of retries.
                    if (amount <= maxAmount) {
                        return amount;
                    }
                    yeseftContext.getYeseft().displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("maxLimitError_T"), 21),
                     TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
                }
                return 0;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any failure while prompting is treated as no gratuity rather than reported as an
            // error.
            return 0;
        }
    }


    @Override
    public int callBank() {
        try {
            boolean input = yeseftContext.getYeseft().displayMessageBoxOnTerminal("", TextUtil.centerAlign("Call Bank", 21), "", 60000);
            if (!input) {
                return 1;
            }
            
            // The second box shows both referral telephone numbers and asks for acceptance;
            // declining it ends the referral with 1.
            input = yeseftContext.getYeseft().displayMessageBoxOnTerminal(TextUtil.centerAlign(yeseftContext.getYeseft().getReferralTelephone1(), 21),
                     TextUtil.centerAlign(yeseftContext.getYeseft().getReferralTelephone2(), 21),
                                                                TextUtil.centerAlign("Accept?", 21), 0xFFFF);
            if (!input) {
                return 1;
            }

            int resp = 0;
            // 1 = reject, 2 = enter auth code; repeat while no choice was made
            while(resp == 0){
                 resp = yeseftContext.getYeseft().displayMenuOnTerminal("Reject;Enter Auth Code", 60000);
            }
            if (resp == 1) {
                return 1;
            }
            if (resp == 2) {
                String authCode = yeseftContext.getYeseft().getAuthCodeFromTerminal();
                // The literal "no_response" from the terminal is treated as a failed referral.
                if (authCode.equals("no_response")){
                    return 1;
                }
                // The entered code is stored on the Yeseft object before success is reported.
                yeseftContext.getYeseft().setAuthCode(authCode);
                return 0; 
            }
        } catch (Exception e) {
            return 1;
        }
        // Reached only for menu results other than 0, 1 and 2, and those count as failure.
        return 1;
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext){
    	this.yeseftContext = yeseftContext;
    }
    
    @Override
    public void setlogger(Logger logger) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


	public String getInstruction() {
		return instruction;
	}


	@Override
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}


	public String getInformation() {
		return information;
	}


	@Override
	public void setInformation(String information) {
		this.information = information;
	}


	public boolean getCancelAvailable() {
		return cancelAvailable;
	}


	@Override
	public void setCancelAvailable(boolean cancelAvailable) {
		this.cancelAvailable = cancelAvailable;
	}


	public boolean getPrintReceiptAvailable() {
		return printReceiptAvailable;
	}


	@Override
	public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
		this.printReceiptAvailable = printReceiptAvailable;
	}


	public boolean getAcceptRejectAvailable() {
		return acceptRejectAvailable;
	}

	@Override
	public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
		this.acceptRejectAvailable = acceptRejectAvailable;
	}

	@Override
	public void openIntraMessagePort(int msgPort) {
		
	}

	@Override
	public boolean getCancelConfirmation() {
		return false;
	}

	@Override
	public boolean getFallBackConfirmation() {
		return false;
	}

	@Override
	public int getFallBackVerification() {
		// Fallback is never confirmed here: the confirmation returns false and the verification
		// returns 1, the failure value used by the other prompt methods.
		return 1;
	}

	@Override
	public boolean getCNPConfirmation(StringBuffer cvvMatch,
			StringBuffer addressMatch, StringBuffer zipMatch) {
		return false;
	}

	/**
	 * These prompts never reach the terminal; each answers at once with false, 0 or an empty
	 * string.
	 */
	@Override
	public boolean getDCCConfirmation(String message) {
		return false;
	}

	@Override
	public int getPaperOutMessage() {
		return 0;
	}

	@Override
	public int askCashBackAmount(String message) {
		return 0;
	}

	@Override
	public int getCNPDetails(String AVSRulesFields) {
		return 0;
	}

	@Override
	public String getSecurityCode() {
		return "";
	}

	@Override
	public void close() {
	}
}
