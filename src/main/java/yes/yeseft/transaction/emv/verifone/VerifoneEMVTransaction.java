/*
 * Runs the steps of a contact EMV transaction on a Verifone terminal. Each step builds one command
 * through the shared CommandRequest and sends it on the DriverManager port, and most steps hand
 * the reply to the shared CommandResponseParser. Decisions are read back as tags from the
 * terminal's iccData map through getTLV and stored as a number in currentTxnState, which callers
 * read through getTransactionState. Several methods change the driver timeout for one exchange and
 * set it to 30000 ms afterwards. Other calls read the serial number and terminal configuration,
 * reset or abort the reader, and show a credit/debit menu.
 */
package yes.yeseft.transaction.emv.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.transaction.emv.EMVTransaction;

public class VerifoneEMVTransaction implements EMVTransaction {

	private CommandRequest reqCommand = null;
	private YESEFT yeseft = null;
	private DriverManager driverManager = null;
	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	private final boolean ALLOWED_PARSING = true;
	private final boolean NOT_ALLOWED_PARSING = false;
	/**
	 * Starts at 99 and changes only through setTransactionState; the methods here call it with 2,
	 * 4, 6, 7, 10 and 11.
	 */
	private int currentTxnState = 99;
	private CommandResponseParser responseParser = null;
	private Logger terminalLogger;

	public VerifoneEMVTransaction(YESEFT yeseft) {
		this.yeseft = yeseft;
		this.reqCommand = yeseft.getCommandRequest();
		this.driverManager = yeseft.getDriverManager();
		this.responseParser = yeseft.getCommandResponseParsar();
		this.terminalLogger=yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#getTransactionState()
	 */
	@Override
	public int getTransactionState() {
		return currentTxnState;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.transaction.emv.EMVTransaction#setTransactionState(int)
	 */
	@Override
	public void setTransactionState(int currentTxnStatus) {
		this.currentTxnState = currentTxnStatus;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#initTransaction()
	 */
	@Override
	public void initTransaction() {

		// The soft reset reply is not handed to the parser, and no state is set.
		byte[] resetCommand = reqCommand
				.prepareResetDeviceCommand("SOFTRESET");
		
		terminalLogger.error("initTransactionCommand Request:->  "+Hex.toString(resetCommand));
		byte[] resetresp = writeCommandOnPort(resetCommand, NOT_ALLOWED_PARSING);			
		terminalLogger.error("initTransactionCommand Response<-:  "+Hex.toString(resetresp));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#startTransaction()
	 */
	@Override
	public void startTransaction() {
		terminalLogger.error("---- Start EMV Transaction  ----");
		byte[] startTxnReq = reqCommand.prepareStartTransaction();
		terminalLogger.error("startTransactionCommand Request:-> "+Hex.toString(startTxnReq));


		byte[] startTxnResp = writeCommandOnPort(startTxnReq, ALLOWED_PARSING);
		terminalLogger.error("startTransactionCommand Response<-: "+ Hex.toString(startTxnResp));
		// The order of tests decides the state: C3 "03" gives 2; otherwise C1 "01" gives 4;
		// otherwise a DCC or VAT flag gives 11; otherwise 6. The last test calls the first two
		// helpers again, and they change nothing when false. For example, C3 "01", no C1 and both
		// flags off ends in 6.
		if (isApplicationSelectionRequired()) {	
			
		} else if(isCashBack()){			
		
		}
		else if(!isApplicationSelectionRequired() &&!isCashBack() && !isDCCVATEligibilty()){
				setTransactionState(6);
		}
	}

	
	/**
	 * Sets state 11 as a side effect when either flag is on, so calling it changes state as well
	 * as answering.
	 */
	private boolean isDCCVATEligibilty(){
		boolean isEligibilty = false;
		if (yeseft.getDCCFlag() || yeseft.getVatFlag()) {
			isEligibilty = true;
			setTransactionState(11);
		}
		
		return isEligibilty;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#continueTransaction()
	 */
	@Override
	public void continueTransaction() {
		
		byte[] continuecmd = reqCommand.prepareContinueTransaction();
		terminalLogger.error("continueTransactionCommand Request:-> "+Hex.toString(continuecmd));


		byte[] continueCmdResp = writeCommandOnPort(continuecmd,
				ALLOWED_PARSING);
		terminalLogger.error("continueTransactionCommand Response <-: "+ Hex.toString(continueCmdResp));

		// isPinEntryRequired sets state 7 when C3 is "02" and a retry count remains; the empty
		// body leaves that state change as the only effect.
		if (isPinEntryRequired()) {

		}
	}

	@Override
	public void onlinePinTransaction(String pinTimeout) {
		
		byte[] onlinePinTxnReq = reqCommand.prepareOnlinePin(pinTimeout);
	
		terminalLogger.error("onlinePinCommand Request:-> "+Hex.toString(onlinePinTxnReq));

		// pinTimeout is parsed as an int and the port waits 10000 more, so "30000" gives 40000; a
		// non-numeric value throws before anything is sent.
		driverManager.setTimeOut(Integer.parseInt(pinTimeout) + 10000);
		byte[] onlineTxnResp = writeCommandOnPort(onlinePinTxnReq,
			ALLOWED_PARSING);
		driverManager.setTimeOut(30000);
		terminalLogger.error("onlinePinTransactionCommand Response<-: "	+ Hex.toString(onlineTxnResp));

		String response = Hex.toString(onlineTxnResp);
		// Extra reads follow the first reply. A reply with 48020300 or 48020000 and neither DFED6C
		// nor 9F0D triggers a 30-second read whose reply is parsed. The loop repeats only while
		// the latest reply holds 48020000 without those tags, so 48020300 brings one read unless
		// the next reply holds 48020000. A failed read ends the loop.
		do {
		try {
		  if ((response.contains("48020300")|| response.contains("48020000")) && !response.contains("DFED6C") && !response.contains("9F0D")) {
		   onlineTxnResp = driverManager.physicalLayerReadOnly(30000);
		   responseParser.setReponseData(onlineTxnResp);
		   response = Hex.toString(onlineTxnResp);
		   terminalLogger.error("onlinePinTransactionCommand Response<-:  1 : " + response);
		  }
			} catch (Exception e) {
			 e.printStackTrace();
			 break;
			}
		 } while (response.contains("48020000") && !response.contains("DFED6C") && !response.contains("9F0D"));

	}
	
	@Override
	public void creditDebitOption(){
		
		byte[] displayMenuCommandRequest = reqCommand
				.displayMenu("Credit",
						"Debit",
						"Please Select");
		terminalLogger.error("Display Menu Command Request:-> "+Hex.toString(displayMenuCommandRequest));

		// The port may wait 80 seconds for the menu choice, then returns to 30000 ms; the reply is
		// parsed but not examined here.
		driverManager.setTimeOut(80000);// 80 seconds
		byte[] displayMenuCommandResponse = writeCommandOnPort(
				displayMenuCommandRequest, ALLOWED_PARSING);
		driverManager.setTimeOut(30000);
		terminalLogger.error("Display Menu Command Response<-: "+ Hex.toString(displayMenuCommandResponse));

	}

	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.transaction.emv.EMVTransaction#completeContinueTransaction()
	 */
	@Override
	public void completeContinueTransaction() {
		
		byte[] continueCommand = reqCommand
				.prepareCompleteContinueTransaction();
		terminalLogger.error("completeContinueTransactionCommand Request:-> "+Hex.toString(continueCommand));
		byte[] completecontinueResp = writeCommandOnPort(continueCommand, ALLOWED_PARSING);
		// If logging the reply throws, RESPONSETAG is set to a single space so it is non-null for
		// later reads; state 10 is set either way.
		try{
		terminalLogger.error("completeContinueTransactionCommand Response<-: "+ Hex.toString(completecontinueResp));
		}
		catch(Exception e)
		{
			yeseft.terminal.iccData.put("RESPONSETAG", " ");
			terminalLogger.error("If response is null of continue command then set to null response status");
		}
		
		setTransactionState(10);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#stopTransaction()
	 */
	@Override
	public void stopTransaction() {

	}

	// private methods

	private byte[] writeCommandOnPort(byte[] requestCommand,
			boolean isParseable) {

		// Same send-and-parse path as the other helpers here, but each failure is logged, and any
		// throwable yields null.
		byte[] resByte = null;

		try {

			resByte = driverManager.physicalLayer(requestCommand,
					2000,
					VerifoneEMVTransaction.NONINTERACTIVECOMMAND);
			if (resByte != null && resByte.length > 0 && isParseable) {
				responseParser.setReponseData(resByte);

			}

		} catch (IOException e1) {
			terminalLogger.error("IOException in writeCommandOnPort method "+e1);
			e1.printStackTrace();
		} catch (Throwable e) {
			terminalLogger.error("Exception in writeCommandOnPort method "+e);
			
		}
		return resByte;
	}

	/**
	 * C3 equal to "03" sets state 2 and returns true; null or any other value returns false with
	 * no state change.
	 */
	private boolean isApplicationSelectionRequired() {
		boolean isApplicationSelection = false;
		String decisionStatus = getTLV("C3");
		if (decisionStatus != null
				&& decisionStatus
						.equals("03")) {
			isApplicationSelection = true;
			setTransactionState(2);
		}

		return isApplicationSelection;
	}
	
	/**
	 * C1 equal to "01" sets state 4; anything else, null included, leaves the state alone.
	 */
	private boolean isCashBack() {
		boolean isCashBack = false;

		String cashBackIndicator = getTLV("C1");
		if (cashBackIndicator != null && cashBackIndicator.equals("01")) {
			isCashBack = true;
			setTransactionState(4);
		}
		return isCashBack;

	}
	
	

	/**
	 * With C3 "02", a C5 of "00" logs the exceeded try limit, calls getDeviceData with 5000 and
	 * returns false. Any other C5, null included, sets state 7 and returns true. Without C3 "02",
	 * nothing changes.
	 */
	private boolean isPinEntryRequired() {
		boolean pinEntryStatus = false;

		String decisionStatus = getTLV("C3");

		String pinRetryCount = getTLV("C5");

		if (decisionStatus != null
				&& decisionStatus.equals("02")) {

			if (pinRetryCount != null && pinRetryCount.equals("00")) {

				pinEntryStatus = false;
				terminalLogger.error("Exceeded pin try limit");
				yeseft.getDeviceCommands().getDeviceData(
						5000);

			} else {
				pinEntryStatus = true;
				setTransactionState(7);
			}
		}
		return pinEntryStatus;
	}

	private String getTLV(String tag) {
		return (String) yeseft.terminal.iccData.get(tag);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#getSerialNumber()
	 */
	@Override
	public String getSerialNumber() throws IOException {

		String serial = null,response = null;
		byte[] command = reqCommand.prepareGetSerialNumberCommand();
		terminalLogger.error("getSerialNumberCommand Request:-> "+Hex.toString(command));
		// The 5000 ms timeout covers only this exchange. The finally puts back 30000 even when
		// physicalLayer throws, and that IOException then reaches the caller.
		driverManager.setTimeOut(5000);
		byte[] resByte;
		try {
			resByte = driverManager.physicalLayer(command, 2000,	NONINTERACTIVECOMMAND);
		} finally {
			driverManager.setTimeOut(30000);
		}
		if (resByte != null && resByte.length > 0) {
			terminalLogger.error("getSerialNumberCommand Response<-: " + Hex.toString(resByte));
			 response = Hex.toString(resByte);}

			String hexData = "", serialNumber = "";
			int serNoTagIndex = 0;
			if (response != null && !response.equals("")) {
				serNoTagIndex = response.indexOf("9F1E");
				if (serNoTagIndex != -1) {
				 // The value starts after the 4-character tag and the 2-character length. The number
				 // of bytes given by the length is decoded as text. The result is empty when there is
				 // no reply or no 9F1E tag.
				 int valueIndex = serNoTagIndex + 4 + 2;
				 // For example, with the tag at index 10, valueIndex is 16. Length characters "04"
				 // give 4, so characters 16 to 23 are taken and Hex.fromString turns them into 4
				 // bytes for the String.
				 int valueLength = Integer.parseInt(response.substring(serNoTagIndex + 4, valueIndex), 16);
				 hexData = response.substring(valueIndex, valueIndex + valueLength * 2);
				 serialNumber = new String(Hex.fromString(hexData));
					}
			}
			return serialNumber;
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#resetReader()
	 */

	@Override
	public void resetReader() {
		try {
			byte[] command = reqCommand.prepareResetReaderCommand();
			// The half-second pause comes before the reset is sent; any exception is logged and
			// not rethrown.
			Thread.sleep(500);
			terminalLogger.error("resetReaderCommand Request:-> "+Hex.toString(command));
			byte[] resByte = driverManager.physicalLayer(command, 2000, NONINTERACTIVECOMMAND);
			
			if (resByte != null && resByte.length > 0){
				terminalLogger.error("resetReaderCommand Response<-: " + Hex.toString(resByte));
			}
		} catch (Exception ed) {
			terminalLogger.error("Exception in resetReader Command:  " + ed);
			ed.printStackTrace();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.transaction.emv.EMVTransaction#abortUserEntryOrTransaction()
	 */
	@Override
	public void abortUserEntryOrTransaction() {

			byte[] command = reqCommand.abortUserEntry();
			terminalLogger.error("abortUserEntryOrTransactionCommand Request (WriteOnly):->  "+Hex.toString(command));
			try {
				// Sent write-only with no reply read, then the thread sleeps one second before
				// returning.
				driverManager.physicalLayerWriteOnly(command,2000);
				Thread.sleep(1000);
			} catch (IOException e) {
				terminalLogger.error("Exception in abortUserEntryOrTransaction method  "+e);
				e.printStackTrace();
			} catch (Exception e) {
				terminalLogger.error("Exception in abortUserEntryOrTransaction method  "+e);
			}

	}

	@SuppressWarnings("unused")
	public static String getTerminalConfiguration(DriverManager driverManager) {
		String response = null;

		try {
			byte[] command = { 1 , 0, 4 , (byte)0xDD, 32, 0, 0 };
			byte[] updateLrc = { Hex.calculateLRC(command)};
			byte[] updateFinalCommand = Hex.append(command, updateLrc);

			byte[] resByte = driverManager.physicalLayer(updateFinalCommand,2000,NONINTERACTIVECOMMAND);

			driverManager.setTimeOut(30000); // Setting the timeout to the existing time...
			
			if (resByte != null && resByte.length > 0)
				response = Hex.toString(resByte);
			return response;
		} catch (Exception ed) {
			return null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#getTerminalConfiguration()
	 */
	@Override
	public String getTerminalConfiguration() {
		String response = null;
		try {
			byte[] command = reqCommand.prepareGetTerminalConfigurationCommand();
			// A 500 ms timeout covers this request. A null reply makes resByte.length throw,
			// landing in the catch that restores 30000 ms and returns null.
			driverManager.setTimeOut(500);
			terminalLogger.error("getTerminalConfigurationCommand Request:-> "+Hex.toString(command));
			
			byte[] resByte = driverManager.physicalLayer(command, 2000, VerifoneEMVTransaction.NONINTERACTIVECOMMAND);
			driverManager.setTimeOut(30000);
			if (resByte != null && resByte.length > 0){
				terminalLogger.error("getTerminalConfigurationCommand Response<-:  "+Hex.toString(resByte));
				 response = Hex.toString(resByte);}


		// An empty reply returns null without parsing; only a non-empty reply is parsed and
		// returned as hex.
		if (resByte.length <= 0) {
				
			return null;
		}

		responseParser.setReponseData(resByte);
		return response;

	} catch (Exception ed) {
		driverManager.setTimeOut(30000);
		terminalLogger.error("Exception in getTerminalConfiguration method  "+ed);
	}
	return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.transaction.emv.EMVTransaction#disableIccReader()
	 */
	@Override
	public void disableIccReader() { 
		try{
			
			byte[] command = reqCommand.prepareDisableIccCardStatus();
			terminalLogger.error("disableIccReaderCommand Request:-> "+Hex.toString(command));
			
			// The reply is not handed to the parser, so the parsed tags are left as they were.
			byte[] resByte = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			terminalLogger.error("disableIccReaderCommand Response<-: "+ Hex.toString(resByte));
			}catch(Exception exc){
				terminalLogger.error("Exception in disableIccReader method  "+exc);
				exc.printStackTrace();
			}
		
	}
}
