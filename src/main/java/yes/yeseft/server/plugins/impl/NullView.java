/*
 * Implements every JVTView method as a no-op or a fixed answer, so a flow driven through this view
 * never waits for input and gets the refusing or empty answer to each question.
 */
package yes.yeseft.server.plugins.impl;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

/**
 * implementation of the JVTView for a server with no one at it (internet transactions): shows
 * nothing, and every question is answered no.
 */
public class NullView implements JVTView {

    public void setInstruction(String instruction) {}

    public void setInformation(String information) {}

    public void setCancelAvailable(boolean available) {}

    public void setPrintReceiptAvailable(boolean available) {}

    public void setAcceptRejectAvailable(boolean available) {}

    public void update() {}

    /**
     * Signature checks report not OK and bank referrals report decline, the answers of a terminal
     * with no operator present.
     */
    public int getSignatureVerification() { return SIGNATURE_NOT_OK; }

    public int callBank() { return REFERRAL_DECLINE; }

    public void setYeseftContext(YeseftContext context) {}

    /**
     * No gratuity or cashback is added: both amounts come back as 0 whatever is asked.
     */
    public int getGratuityAmount(int amount) { return 0; }

    public void openIntraMessagePort(int intramessageport) {}

    public boolean getFallBackConfirmation() { return NOT_ALLOW; }

    public boolean getDCCConfirmation(String reqMessage) { return false; }

    public boolean getCNPConfirmation(StringBuffer address, StringBuffer ZipCode, StringBuffer securityCode) { return false; }

    public int askCashBackAmount(String reqMessage) { return 0; }

    /**
     * Null, not an empty string, is what callers get for the security code.
     */
    public String getSecurityCode() { return null; }

    public void close() {}

    public int getCNPDetails(String reqMessage) { return NOT_OK; }

    public int getFallBackVerification() { return NOT_ALLOW_SWIPEFALLBACK; }

    public int getPaperOutMessage() { return NOT_OK; }

    public boolean getCancelConfirmation() { return false; }

    public void setlogger(Logger logger) {}
}
