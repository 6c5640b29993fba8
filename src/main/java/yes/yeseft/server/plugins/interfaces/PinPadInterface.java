package yes.yeseft.server.plugins.interfaces;

import jpos.JposException;

/**
 * {@link PinPadInterface} provides a suite of API to communicate with the pin pad.
 * <p/>
 * Any pin pad integrating with YESEFT must implement this Interface
 */
public interface PinPadInterface {
	/**
	 * Only methods declaring JposException can pass a device error to the caller as a checked
	 * exception.
	 */
	public String getAnswerToReset();
	public long getTableNumberFromTerminal() throws JposException;
	public int getAmountFromTerminal();
	public int getGratuityAmountFromTerminal();
	public String getInputFromTerminal(String min, String max) throws JposException;
	public String getAuthCodeFromTerminal();
	public void sendStringToPrinter(String line) throws JposException;
	public int displayListMenuOnTerminal(String menu,int timeout) throws JposException;
	public int displayMenuOnTerminal(String menu,int timeout) throws JposException;
	public int getNumberOfDisplayLines();
	/**
	 * Each array element is shown as one line. The int arguments of the menu and message-box
	 * methods bound how long the terminal waits.
	 */
	public boolean displayMessageBoxOnTerminal(String[] s , int seconds);
	public void displayMessageOnTerminal(String[] s);
	public int readKeyStrokeFromTerminal(int seconds);
    public void displayFintraxOfferMessageBoxOnTerminal(String s[]);
}
