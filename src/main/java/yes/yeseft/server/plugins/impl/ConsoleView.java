/*
 * Acts as a text-console JVTView. update prints the instruction and information strings stored by
 * the setters. The signature and gratuity prompts each read one line from standard input through a
 * single static reader. Every other prompt returns a fixed answer without asking, and setlogger
 * throws UnsupportedOperationException.
 */
package yes.yeseft.server.plugins.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

/**
 * implementation of the JVTView that outputs JVT data to the default system output device
 *
 *
 */
public class ConsoleView implements JVTView {

    /**
     * update prints this text; it stays null, printed as "null", until setInstruction is called.
     */
    String instruction;
    String information;
    boolean cancelAvailable;
    boolean printReceiptAvailable;
    boolean acceptRejectAvailable;
    private YeseftContext yeseftContext;
    /**
     * Static so that input BufferedReader has read ahead is kept for later calls and other
     * instances.
     */
    private static final BufferedReader CONSOLE_READER = new BufferedReader(new InputStreamReader(System.in));

    @Override
    public void update() {
        System.out.println(instruction);
        System.out.println(information);
    }

    @Override
    public int getSignatureVerification() {
        System.out.print("Accept Signature?(y/n):");
        String answer = readString();

        // Returns 0 to accept for "y" or "yes" in any case. Any other answer returns 1, as does
        // null at end of input, since equalsIgnoreCase(null) is false.
        if ("yes".equalsIgnoreCase(answer) || "y".equalsIgnoreCase(answer)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getGratuityAmount(int options) {
        String temp;
        System.out.print("Enter Gratuity:");
        temp = readString();
        try {
            // Converts the entry to hundredths, e.g. "2.5" → 250.0 → 250; Math.round absorbs small
            // binary error such as 1233.9999… → 1234.
            return (int) Math.round(Double.parseDouble(temp) * 100);
        } catch (Exception e) {
            // Null, empty or non-numeric input yields 0, because Double.parseDouble throws and the
            // exception is caught.
            return 0;
        }
    }

    /**
     * reads a line from console
     * @return String - the input from the console
     */
    private String readString() {
        try {
            // Each call reads one line from a single reader over System.in shared by all calls.
            return CONSOLE_READER.readLine();
        } catch (Exception e) {
            // A read failure yields "", which the callers treat as a declined signature or a zero
            // gratuity.
            return "";
        }
    }

    @Override
    public int callBank() {
        // Answers 1 without prompting.
        return 1;
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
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
    public void openIntraMessagePort(int port) {
        //ignore
    }

    @Override
    public boolean getFallBackConfirmation() {
        //always returns false
        return false;
    }

    @Override
    public boolean getCNPConfirmation(StringBuffer cvv, StringBuffer address, StringBuffer zip) {
        //always returns false
        return false;
    }

    @Override
    public int getFallBackVerification() {
        //always returns 1
        return 1;
    }

    @Override
    public int askCashBackAmount(String amounts) {
        //always return zero
        return 0;
    }

    @Override
    public String getSecurityCode() {
        //always return ""
        return "";
    }

    @Override
    public int getPaperOutMessage() {
        //always return zero
        return 0;
    }

    @Override
    public void close() {
        //ignored
    }

    @Override
    public boolean getCancelConfirmation() {
        //always return false
        return false;
    }

    @Override
    public boolean getDCCConfirmation(String msg) {
        //always return false
        return false;
    }

    @Override
    public int getCNPDetails(String AVSRulesFields) {
        // Returns 0 without prompting for any AVS fields.
        return 0;
    }

    @Override
    public void setlogger(Logger logger) {
        // Throws on every call, so callers must not pass a logger to this view.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
