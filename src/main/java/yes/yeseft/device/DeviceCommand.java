package yes.yeseft.device;

/**
 * Commands a payment terminal can be driven with. Most methods send one command and return
 * nothing; results land in shared card data rather than in return values.
 */
public interface DeviceCommand {

	/*
	 * This is to be implemented by Emulator so that anyone who uses this code
	 * will get this to display message at terminal
	 */

	public void displayMessage(String lineOne, String lineTwo);

	public void displayMessage(String lineOne, String lineTwo, String lineThree);

	public void displayMenu(String... menuItems);

	public void displayConfirmationBox(String message);

	/*
	 * This method is to get data return from terminal
	 */
	public void getCardStatus();

	public void getAmountFromTerminal(String amount);

	public void askCashBackAmount(String amount);
	
	
	//Method to get noninteractivecommand data
	public byte[] getDeviceData(int timeOut);
	
	//Method to disable IccReader
	public void disableIccReader();
	
	//Method to disable MagReader
	public void disableMagReader();
	
	//Method to disable Cancel,Enter & Clear Button
	public void disableEnterCancelClearButton();
	
	//Method to get card Status at Card Remove
	public void getStatusAtRemoveCard();
	
	/*
	 * Method to enable MagReader
	 * @param NA
	 * @return NA
	 */
	public void enableMagReader();
	
	/*
	 * Method to check Status of KeyBoard
	 * @param NA
	 * @return NA
	 */
	public void getKeyBoardStatus();
	
	
	// Get Driver to display message
	public void displayMessage(String lineOne, String lineTwo, String lineThree, String lineFour);
	
	// Get Driver to display message
	public void displayMessage1(String lineOne, String lineTwo, String lineThree, String lineFour);
	
	// Get Driver to display message
	public void displayMessage(String lineOne, String lineTwo, String lineThree, String lineFour, String lineFive);
	
	public void  disableMagReaderWithKeyBoard();
	
	public void  prepareDisableReaders();
	
	/**
	 * Builds and sends the page that offers the cardholder a choice of currency, then returns the
	 * terminal's reply as hex text. The implementation here returns "00000001" when sending or
	 * reading fails.
	 */
	public String dccPageLoadCommand(String dccFirstCurrencyTextCode, String dccSecondCurrencyTextCode, 
										String dccAmount, String secondCurrencyAmount, String roe, 
											String dccMarkup, String issuerBrand, String coutryCode);
	
	/**
	 * Sends a fixed abort frame. Failures are logged and never thrown, so it can be called from
	 * error paths.
	 */
	public void abortCommand();
}
