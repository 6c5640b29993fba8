/*
 * Drives a contactless card read on a Verifone reader over the shared DriverManager port. A
 * CommandRequest builds each command, and the shared CommandResponseParser takes in the replies.
 * startTransaction sends the start command and may re-initialise the reader and resend once. It
 * then waits on the port for the card reply, reading again past button-press replies, and logs
 * that reply with the card number masked. continueTransaction and stopTransaction each send one
 * command through writeCommandOnPort, while closeContactlessReader writes without waiting for a
 * reply. Status tags are read back through getTLV from the terminal's shared iccData map, which
 * startTransaction also clears on one path.
 */
package yes.yeseft.transaction.ctls.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.command.verifone.VerifoneRequestCommand;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.transaction.ctls.ContactlessTransaction;

public class VerifoneContactlessTransaction implements ContactlessTransaction {

	/**
	 * Built here as a VerifoneRequestCommand over the same YESEFT, so every command in this class
	 * comes from that builder.
	 */
	private CommandRequest reqCommand = null;
	private YESEFT yeseft = null;
	private DriverManager driverManager = null;
	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	/**
	 * Passed to writeCommandOnPort so a non-empty reply goes to the parser; stopTransaction passes
	 * false instead.
	 */
	private final boolean ALLOWED_PARSING = true;
	/**
	 * Starts at 1 and is only read or written through getTransactionState and setTransactionState;
	 * no other method here changes it.
	 */
	private int currentTxnState = 1;
	private CommandResponseParser responseParser = null;
	boolean contactless = true;
	private  Logger terminalLogger = null;

	public VerifoneContactlessTransaction(YESEFT yeseft){
		this.yeseft = yeseft;
		this.reqCommand = new VerifoneRequestCommand(yeseft);
		this.driverManager = yeseft.getDriverManager();
		this.responseParser = yeseft.getCommandResponseParsar();
		// Every request and reply line here goes to the logger of the Verifone 7816 terminal
		// initializer, always at error level.
		this.terminalLogger=yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#initTransaction()
	 */
	@Override
	public void initTransaction() {
	
	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#startTransaction()
	 */
	@Override
	public void startTransaction() {

		
		// The start request is built once and reused unchanged if the reader has to be
		// re-initialised below.
		byte[] startTxnReq = reqCommand.prepareContactLessStartTransaction();
		terminalLogger.error("CTLSstartTransactionCommand Request:-> "+ Hex.toString(startTxnReq));

		byte[] commandResp = writeCommandOnPort(startTxnReq, ALLOWED_PARSING);

		// Cleared right after the first write returns, before any retry or card wait, whether or
		// not a reply came back.
		yeseft.getEVTManager().isCtlsOperationPending = false;
		terminalLogger.error("CTLSstartTransactionCommand Response 1<-: "+ Hex.toString(commandResp));
		
		try {
			// If RESPONSETAG is absent, getTLV returns null and equals throws. The catch prints
			// the trace and skips the retry, but the card wait below still runs.
			String response = getTLV("RESPONSETAG");
			if (response.equals("9F11") || response.equals("9F24")) {
				terminalLogger.error("9F11 Received In Start CTLS Transaction Response, Going To Reinitialize CTLS Reader.... ");
				// On 9F11 or 9F24 the reader is re-initialised and the start command is sent once
				// more before the read loop below.
				initilizeContactLessReader();
				// The boolean from initilizeContactLessReader is not checked, so the resend
				// happens even when re-initialisation failed.
				commandResp = writeCommandOnPort(startTxnReq, ALLOWED_PARSING);
				terminalLogger.error("CTLSstartTransactionCommand Response 1<-: "+ Hex.toString(commandResp));
			}
		}catch (Exception except) {
			except.printStackTrace();
		}
		try {
			// The config lookup receives 30 as its argument, and the read below waits 5000 ms plus
			// that many seconds, for example 5000 + 30 * 1000 = 35000 ms.
			int cardInactivityTimeout = yeseft.getConfig().getCardInactivityTimeout(30);
			
			byte[] resByte = null;
			String commandResponse = null;
				// The read repeats while the reply carries one of the markers checked by
				// isEnterButtonPressed, and each repeat restarts the full wait. Only a reply
				// without them reaches the parser.
				do {
					resByte =driverManager.physicalLayerReadOnly((5000+(cardInactivityTimeout*1000)));
					commandResponse = Hex.toString(resByte);
				} while (isEnterButtonPressed(commandResponse));
				
				responseParser.setReponseData(resByte);
				
				String responseStatus = getTLV("RESPONSETAG");
				
				/*
				 * A 9F36 response code is ignored: clear the ICC data and read the port again.
				 */

				if (responseStatus != null && responseStatus.equalsIgnoreCase("9F36")) {
					terminalLogger.error("Recevied 9F36 response code from PED: " + commandResponse);
					// Clears every tag held so far, RESPONSETAG included, before the 30-second
					// read whose reply is parsed in its place.
					yeseft.terminal.iccData.clear();
					resByte =driverManager.physicalLayerReadOnly(30000);
					commandResponse = Hex.toString(resByte);
					responseParser.setReponseData(resByte);
				}
				
			// mask the primary account number before logging the response
			if(commandResponse.contains("9F6B") )
			{
				try{
					// Masking works on the hex text: the value is taken to start 6 characters
					// after the tag (4 for the tag, 2 for a length), and 20 characters are cut to
					// the first 'D'. For example "9F6B08" followed by "1234567890123456D..." gives
					// "1234567890123456". If no 'D' is found, or fewer than 20 characters follow,
					// substring throws and the empty catch leaves this reply unlogged.
					int index = commandResponse.indexOf("9F6B");
					int startIndex = index+6;
					int endIndex = startIndex+20;
					String getRequiredPAN = commandResponse.substring(startIndex, endIndex);
					int finalIndex = getRequiredPAN.indexOf('D');
					getRequiredPAN = getRequiredPAN.substring(0, finalIndex);
					// String.replace masks every occurrence of those digits in the reply, not only
					// the one after 9F6B.
					if(commandResponse.contains(getRequiredPAN))
					{
						String getRequiredPANFinal = allStar(getRequiredPAN);
						String finalcommandResponse = commandResponse.replace(getRequiredPAN, getRequiredPANFinal);
						terminalLogger .error("CTLSstartTransactionCommand Response 2 <-: "+ finalcommandResponse);
					}
				}catch (Exception e) {
				}
				
			}
				else {
					// Without a 9F6B tag, masking is left to getMaskedTrack2 and its result is
					// logged; a failure there is logged with its stack trace.
					try {
						if (commandResponse != null && !commandResponse.equals("")) {
							byte[] resByte1 = reqCommand.getMaskedTrack2(commandResponse);
							terminalLogger.error("CTLSstartTransactionCommand Response 2 :-> " + Hex.toString(resByte1));
							
						}
					} catch (Exception ex) {
						terminalLogger.error("CTLSstartTransactionCommand Exception :: -> " + FirmwareUpgradeVx7816.getStackTrace(ex));
					}
				}
		 } catch(Exception e){
		 	terminalLogger.error("CTLSstartTransactionCommand Exception :: -> " + FirmwareUpgradeVx7816.getStackTrace(e));
		}
		

	}
	
	/**
	 * Returns a string of 'A' characters as long as text, so "1234" becomes "AAAA"; a null text
	 * throws.
	 */
	public String allStar(String text) {
	    StringBuilder sb = new StringBuilder(text.length());
	    for (int i = 0; i < text.length(); i++) {
	      sb.append('A');
	    }
	    return sb.toString();
	  }

	/**
	 * True only for a non-empty reply containing either DFA205 marker string; null or empty gives
	 * false, which ends the read loop in startTransaction.
	 */
	public boolean isEnterButtonPressed(String enterButtonResponse)
	{
		boolean isEnterButtonPressed = false;
		if (enterButtonResponse != null && !enterButtonResponse.equals("")) {
			if (enterButtonResponse.contains("DFA205010D") || enterButtonResponse.contains("DFA2050108")) {
				terminalLogger.error("Enter or clear button pressed at initial stage");
				isEnterButtonPressed = true;
				}
			}
		return isEnterButtonPressed;
	}
	
	
	
	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#continueTransaction()
	 */
	@Override
	public void continueTransaction() {
		
		
		byte[] continueTxnReq = reqCommand.prepareContactLessContinueTransaction();
		terminalLogger.error("CTLScontinueTransactionCommand Request:-> "+ Hex.toString(continueTxnReq));
		
		byte[] continueTxnResp = writeCommandOnPort(continueTxnReq, ALLOWED_PARSING);
		terminalLogger.error("CTLScontinueTransactionCommand Response<-: "+ Hex.toString(continueTxnResp));
	
	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#completeContinueTransaction()
	 */
	@Override
	public void completeContinueTransaction() {

	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#stopTransaction()
	 */
	@Override
	public void stopTransaction() {
		
		try {
			
			try {
				// The half-second pause runs before cancelNotify; an interrupted sleep is ignored
				// and the cancel still goes out.
				Thread.sleep(500);
			}catch (Exception e) {
			}
			driverManager.cancelNotify();
			byte[] cancelTxn = reqCommand.prepareContactLessCancelTransaction();
			terminalLogger.error("CTLSstopTransactionCommand Request:-> "+ Hex.toString(cancelTxn));
		
			// The cancel reply is not parsed, so the tags in iccData stay as the last parsed reply
			// left them.
			byte[] stopResponse = writeCommandOnPort(cancelTxn, false);
			terminalLogger.error("CTLSstopTransactionCommand Response<-: "+	Hex.toString(stopResponse));
		}catch (Exception esd) {
			System.out.println("Exception Occurred In stopTransaction: "+esd);
			
		}
		
	}
	
	/**
	 * Sends the command and waits for its reply, passing 2000 and "noninteractive" to the driver.
	 * A non-empty reply is parsed only when isParseable is true. Any throwable yields null, and
	 * only an IOException prints a trace.
	 */
	private byte[] writeCommandOnPort(byte[] requestCommand, boolean isParseable) {

		byte[] resByte = null;

		try {
		
			resByte = driverManager.physicalLayer(requestCommand, 2000,
			VerifoneContactlessTransaction.NONINTERACTIVECOMMAND);
	
		if (resByte != null && resByte.length > 0 && isParseable) {
			responseParser.setReponseData(resByte);
			
		}
		
		
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Throwable e) {
		}
		return resByte;
	}


	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#getTransactionState()
	 */
	@Override
	public int getTransactionState() {
		return currentTxnState;
	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#setTransactionState(int)
	 */
	@Override
	public void setTransactionState(int currentTxnStatus) {
		this.currentTxnState = currentTxnStatus;
		
	}
	
	/**
	 * Returns the tag's value from the terminal's shared iccData map, or null if the map has none;
	 * the cast expects a String.
	 */
	private String getTLV(String tag){
		return (String)yeseft.terminal.iccData.get(tag);
	}

	/* (non-Javadoc)
	 * @see yes.yeseft.transaction.ctls.ContactlessTransaction#closeContactlessReader()
	 */
	@Override
	public void closeContactlessReader() {
		
		
		 // Sent write-only and any exception is dropped, so a caller cannot tell whether the close
		 // reached the reader.
		 byte[]   closeCtlsReader = reqCommand.prepareCloseContactlessReader();
		 terminalLogger.error("closeContactlessReadercommand Request (WriteOnly):-> "+Hex.toString(closeCtlsReader));
			
		 
			try {
				driverManager.physicalLayerWriteOnly(closeCtlsReader, 2000);
			} catch (Exception e) {
			
			}
			
			
			}

	public boolean initilizeContactLessReader() {
		
	boolean isReinitAllowed = false;
	
	try{
	
		// The fixed command bytes get one LRC byte from Hex.calculateLRC appended before sending.
		byte[]  command = { 1,0,4, (byte)0xC0,1,0,0, (byte)0xC4 };
				byte[] updateLrc = {Hex.calculateLRC(command)};
					byte[] updateFinalCommand = Hex.append(command,updateLrc);
			
										terminalLogger.error("InitilizeContactLessReaderCommand Request:-> "+ Hex.toString(updateFinalCommand));		
											byte[] ctlStartResp = driverManager.physicalLayer(updateFinalCommand,2000,
											VerifoneContactlessTransaction.NONINTERACTIVECOMMAND);
										if (ctlStartResp != null && ctlStartResp.length > 0 ){
										terminalLogger.error("InitilizeContactLessReaderCommand Response<-: "	+ Hex.toString(ctlStartResp));
 									}
									// True as soon as physicalLayer returns, even with a null or
									// empty reply; false only when an exception is thrown.
									return true;
	
	}catch (Exception ex) {
		
	 System.out.println("Exception Occurred During initializeContactLessTerminal"+ex);
	 isReinitAllowed = false;
	
	}
	return isReinitAllowed;
	
	
	}
}
