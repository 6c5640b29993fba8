/*
 * Declares the command builders that a card terminal driver must provide. Each method only returns
 * the bytes of one request and leaves sending them to the caller. The requests cover card status,
 * contact and contactless transaction steps, PIN entry, enabling and disabling readers, and
 * on-screen messages, menus and confirmation boxes.
 */
package yes.yeseft.terminal.command;

public interface CommandRequest {

	public byte[] prepareCardStatus();

	public byte[] prepareStartTransaction();

	public byte[] prepareContinueTransaction();

	public byte[] prepareContactLessStartTransaction();

	public byte[] prepareContactLessContinueTransaction();

	public byte[] prepareContactLessCancelTransaction();

	public byte[] prepareCompleteContinueTransaction();

	public byte[] prepareCashBack();

	public byte[] prepareRemoveCard();

	public byte[] prepareGetData();

	public byte[] prepareVerifyPin(int bypass);

	public byte[] prepareResetDeviceCommand(String reportStatus);

	public byte[] getKeyedCardDetails(int mode);

	public byte[] getAddressDetails();

	public byte[] getZIPDetails();

	/**
	 * Varargs, so callers may pass any number of strings, including none.
	 */
	public byte[] getAmountFromTerminal(String... args);

	/**
	 * The displayMessage overloads differ only in how many strings they take: two, three, four or
	 * five.
	 */
	public byte[] displayMessage(String custname, String amountstr);

	public byte[] displayMessage(String custname, String amount1Str, String amount2Str);

	public byte[] displayMenu(String item1, String item2, String menuTitle);

	public byte[] displayConfirmationBox(String amount);

	public byte[] abortUserEntry();

	public byte[] prepareCloseContactlessReader();
	public byte[] prepareGetSerialNumberCommand();
	public byte[] prepareResetReaderCommand();
	public byte[] prepareGetTerminalConfigurationCommand();
	public byte[] prepareDisableIccCardStatus();
	public byte[] prepareDisableMagReaderCommand();
	public byte[] disableEnterCancelClearBtn();
	public byte[] prepareCommandToHandleRemoveCardEvent();
	public  byte[] prepareEnablingMagReaderCommand();
	public byte[] prepareKeyBoardStatus();
	public byte[] displayMessage(String string, String amountstr,String question, String answer);
	public byte[] displayMessage(String string, String amountstr,String question, String string2, String answer);
	/**
	 * Named displayMessage1 because its four String parameters would clash with the four-string
	 * displayMessage overload.
	 */
	public byte[] displayMessage1(String string, String OPt_qus_1_status,String Opt_ans_1, String OPt_qus_2_status);
	public byte[] prepareDisableMagReaderWithKeyBoard();
	public byte[] prepareDisableBothICCMagReader();
	public byte[] getMaskedTrack2(String retCode);
	public byte[] prepareOnlinePin(String timeout);
	public byte[] prepareDisableBothICCMagReaderWithKeyBoard();
}
