/*
 * Drives a Verifone terminal: each interface call gets its byte command from CommandRequest, sends
 * it through DriverManager, and logs the request and response as hex at error level. Status-style
 * commands pass their response to CommandResponseParser, and getDeviceData and getTLV then read
 * results from the yeseft.terminal.iccData map. The builder, parser, driver and logger all come
 * once from the YESEFT object given to the constructor and are shared by every method. Card,
 * mag-reader and remove-card status calls also send disableIccReader when the transaction's
 * iccFallback_g flag is set. dccPageLoadCommand and abortCommand build their own framed commands
 * with an LRC byte instead of using CommandRequest.
 */
package yes.yeseft.device.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.device.DeviceCommand;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.MessageResource;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.responseparser.CommandResponseParser;

public class VerifoneDeviceCommand implements DeviceCommand {

	private CommandRequest commandRequest = null;
	private DriverManager driverManager = null;
	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	/**
	 * Values for writeCommandOnPort's second argument: ALLOWED_PARSING hands a non-empty response
	 * to responseParser, NOT_ALLOWED_PARSING only returns it.
	 */
	private final boolean ALLOWED_PARSING = true;
	private final boolean NOT_ALLOWED_PARSING = false;
	private CommandResponseParser responseParser=null;
	private Logger terminalLogger = null;
	private YESEFT yeseft = null;

	/**
	 * The logger lookup dereferences getEVTManager() and its initializer with no null check, so
	 * both must already exist when this object is built.
	 */
	public VerifoneDeviceCommand(YESEFT yeseft) {
		this.yeseft = yeseft;
		this.commandRequest = yeseft.getCommandRequest();
		responseParser = yeseft.getCommandResponseParsar();
		driverManager = yeseft.getDriverManager();
		terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
	}

	@Override
	public void displayMessage(String lineOne, String secondLineMessage) {
		byte[] displayCmdResp = null;
		int retries=0;
		byte[] displayCommand = this.commandRequest.displayMessage(lineOne,secondLineMessage);
		this.terminalLogger.error("DisplayMessageCommand Request:-> "+Hex.toString(displayCommand));
		displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
		// writeCommandOnPort returns null when the write fails or throws. The loop resends while
		// retries is 0, 1 or 2, so there are at most four writes in all, and it stops at the first
		// non-null response.
		while(displayCmdResp == null && retries <= 2){
			displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
			retries++;
		}
		// After four null results nothing is logged and the method returns without any signal to
		// the caller.
		if(displayCmdResp != null && displayCmdResp.length > 0){
			this.terminalLogger.error("DisplayMessageCommand Response<-: "+Hex.toString(displayCmdResp));
		}
	}

	@Override
	public void displayMessage(String lineOne, String secondLineMessage,
			String threeLineMessage) {
		byte[] displayCmdResp = null;
		int retries=0;
		byte[] displayCommand = this.commandRequest.displayMessage(lineOne,secondLineMessage,threeLineMessage);
		this.terminalLogger.error("DisplayMessageCommand Request 3P:-> "+Hex.toString(displayCommand));
		
		displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
		// Same retry rule as the two-line version: one write plus up to three resends.
		while(displayCmdResp == null && retries <= 2){
			displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
			retries++;
		}
		
		if(displayCmdResp != null && displayCmdResp.length > 0){
			this.terminalLogger.error("DisplayMessageCommand Response 3P<-: "+Hex.toString(displayCmdResp));
		}
	}

	@Override
	public void displayMenu(String... menuItems) {

	}

	@Override
	public void displayConfirmationBox(String message) {

	}

	
	/**
	 * Sends the card status request with parsing on. Any exception is printed and swallowed, so
	 * callers cannot tell whether the command reached the terminal.
	 */
	@Override
	public void getCardStatus() {
		try{
			byte[] resetCommand = this.commandRequest.prepareCardStatus();
			this.terminalLogger.error("getCardStatusCommand Request:-> "+Hex.toString(resetCommand));
			byte[] resetCmdResp = writeCommandOnPort(resetCommand, ALLOWED_PARSING);
			this.terminalLogger.error("getCardStatusCommand Response<-: "+Hex.toString(resetCmdResp));
			// When the manager exists and the fallback flag is set, a second command follows to
			// disable the ICC reader, so the status response is parsed before that command is
			// sent.
			if(yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g){
				this.disableIccReader();
			}
		}catch(Exception excp){
			excp.printStackTrace();
		}
	}
	
	@Override
	public void enableMagReader(){
		try{
			// Same pattern as getCardStatus: parsed response, then disableIccReader in fallback.
			byte[] resetCommand = this.commandRequest.prepareEnablingMagReaderCommand();
			this.terminalLogger.error("enableMagReaderCommand Request:-> "+Hex.toString(resetCommand));
			byte[] resetCmdResp =  writeCommandOnPort(resetCommand, ALLOWED_PARSING);
			this.terminalLogger.error("enableMagReaderCommand Response<-: "+Hex.toString(resetCmdResp));
			if(yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g){
				this.disableIccReader();
			}
		}catch(Exception excp){
			excp.printStackTrace();
		}
	}
	
	@Override
	public void getStatusAtRemoveCard() {
		try{
			// Same send-parse-then-fallback pattern, using the remove-card event command.
			byte[] resetCommand = this.commandRequest.prepareCommandToHandleRemoveCardEvent();
			this.terminalLogger.error("getStatusAtRemoveCardCommand Request:-> "+Hex.toString(resetCommand));
			byte[] resetCmdResp =  writeCommandOnPort(resetCommand, ALLOWED_PARSING);
			this.terminalLogger.error("getStatusAtRemoveCardCommand Response<-: "+Hex.toString(resetCmdResp));
			if(yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g){
				this.disableIccReader();
			}
		}catch(Exception excp){
			excp.printStackTrace();
		}
	}
	
	@Override
	public void disableIccReader() {
		try{
			byte[] command = commandRequest.prepareDisableIccCardStatus();
			this.terminalLogger.error("disableIccReaderCommand Request:-> "+Hex.toString(command));
			// Unlike the other disable commands, this response is parsed.
			byte[] response = writeCommandOnPort(command, ALLOWED_PARSING);
			this.terminalLogger.error("disableIccReaderCommand Response<-: "+Hex.toString(response));
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	public void disableMagReader(){
		try{
			byte[] command = commandRequest.prepareDisableMagReaderCommand();
			this.terminalLogger.error("DisableMagReaderCommand Request:-> "+ Hex.toString(command));
			byte[] response = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			this.terminalLogger.error("DisableMagReaderCommand Response<-: "+Hex.toString(response));
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	public void prepareDisableReaders(){
		try{
			byte[] command = commandRequest.prepareDisableBothICCMagReader();
			this.terminalLogger.error("prepareDisableBothICCMagReaderCommand Request:-> "+ Hex.toString(command));
			byte[] response = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			this.terminalLogger.error("prepareDisableBothICCMagReaderCommand Response<-: "+Hex.toString(response));
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Not part of DeviceCommand; dccPageLoadCommand calls it before sending the currency page.
	 */
	public void prepareDisableReadersWithKeyBoard(){
		try{
			byte[] command = commandRequest.prepareDisableBothICCMagReaderWithKeyBoard();
			this.terminalLogger.error("prepareDisableBothICCMagReaderWithKeyBoard Request:-> "+ Hex.toString(command));
			byte[] response = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			this.terminalLogger.error("prepareDisableBothICCMagReaderWithKeyBoard Response<-: "+Hex.toString(response));
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	public void getAmountFromTerminal(String amount) {
	}

	@Override
	public void askCashBackAmount(String amount) {

	}
	
	/**
	 * Sends with a fixed 2000 argument to physicalLayer in non-interactive mode. It returns the
	 * raw response, or null when the call threw or produced nothing.
	 */
	private byte[] writeCommandOnPort(byte[] requestCommand,boolean isParseable) {
		byte[] resByte = null;
		try {
			//Writing Command Byte to physical layer of Verifone
			resByte = this.driverManager.physicalLayer(requestCommand, 2000,NONINTERACTIVECOMMAND);
			// Only a non-null, non-empty response is parsed, and only when the caller asked for
			// it.
			if(resByte!=null && resByte.length > 0 && isParseable){
				parseData(resByte);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			
		}
		return resByte;
		
	}
	
	/*
	 * parseData
	 * @param byte[] : responseCommand received Byte array command
	 * parse byte array and set data in ICC Map
	 *  
	 */
	private void parseData(byte[] responseCommand){
		responseParser.setReponseData(responseCommand);
	}
	
	/*
	 * Method to read NonInteractive Command Data
	 * @param timeOut : read time out
	 * @return byte array data
	 */
	@Override
	public byte[] getDeviceData(int timeOut) {
		terminalLogger.error("Inside getDeviceData");
		String getRequiredPAN=null;
		String getRequiredPANFinal=null;
		byte[] resByte = null;
		String commandResponse = null;
		byte[] resByte1 = null;
		try {
			//Reading data from physical layer of Verifone
			resByte = this.driverManager.physicalLayerReadOnly(timeOut);
			// A response of 0, 1 or 2 bytes is only logged in the else branch; it is not parsed.
			if(resByte!=null && resByte.length > 2){
				commandResponse = Hex.toString(resByte);//for tokenised PAN
				if(commandResponse.contains("9F6B")){
					try{
						// startIndex skips the four tag characters and two length characters.
						// Example: tag at index 10 gives startIndex 16 and endIndex 36, a
						// 20-character slice, which is then cut at the first character with code
						// 68. Example: a match at slice position 16 keeps 16 characters.
						int index=commandResponse.indexOf("9F6B");
						int startIndex=index+6;
						int endIndex=startIndex+20;
						getRequiredPAN=commandResponse.substring(startIndex, endIndex);
						// When no such character exists, indexOf gives -1 and substring throws. A
						// slice running past the end also throws. Either way the empty catch
						// leaves resByte unmasked.
						int finalIndex=getRequiredPAN.indexOf(68);
						getRequiredPAN=getRequiredPAN.substring(0,finalIndex);
						// Every occurrence of the slice in the response is replaced by the same
						// number of 'A' characters, and resByte is rebuilt from that hex.
						if(commandResponse.contains(getRequiredPAN)){
							getRequiredPANFinal=allStar(getRequiredPAN);
							String finalcommandResponse=commandResponse.replace(getRequiredPAN,getRequiredPANFinal);
							resByte=Hex.fromString(finalcommandResponse);
						}
					}
					catch(Exception e){
					}	
				}
				// commandResponse still holds the hex from before the 9F6B replacement.
				// getMaskedTrack2's result is only logged.
				try{
					if(commandResponse!=null && !commandResponse.equals("")){
						resByte1 = commandRequest.getMaskedTrack2(commandResponse);
						terminalLogger.error("getDeviceData Response -->:: " + Hex.toString(resByte1));
					}
				}catch(Exception ex){
					terminalLogger.error("CTLSstartTransactionCommand Exception :::-> " + FirmwareUpgradeVx7816.getStackTrace(ex));
				}
				// getTLV reads iccData right after this parse, so the parse must come first.
				parseData(resByte);
				String responseStatus=getTLV("RESPONSETAG");
				// On 9F36 the method reads again by recursion. The inner call's return value is
				// not used, and each further 9F36 adds one nesting level.
				if(responseStatus!=null && responseStatus.equalsIgnoreCase("9F36")){
					terminalLogger.error("9F36 Response Received. Going to read data again.");
					getDeviceData(timeOut);
				}
				String tag48=(String)yeseft.terminal.iccData.get("48");
				if(tag48!=null && !tag48.equals("")){
					// For 0003 or 0009: if DFA205 is 1B, tag 48 becomes 0000 and the rest of the
					// map stays. Otherwise the whole map is cleared, leaving only 48 set to 0003.
					if(tag48.equals("0003") || tag48.equals("0009")){
						if(yeseft.terminal.iccData.get("DFA205")!=null && ((String)yeseft.terminal.iccData.get("DFA205")).equals("1B")){
							yeseft.terminal.iccData.put("48", "0000");
						}else{
						yeseft.terminal.iccData.clear();
						yeseft.terminal.iccData.put("48", "0003");
						}
					}
				}
			}else{
				if(resByte == null){
					terminalLogger.error("Null Repsonse Received for GetDeviceData");
				}else{
					terminalLogger.error("Wrong response received for GetDeviceData");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resByte;
	}

	// Keeps the first 12 and last 8 characters and masks the rest with 'A'
	private String getMaskTrack2(String pan){
		try{
			
			String firstPart = pan.substring(0, 12);
			
			String lastPart = pan.substring(pan.length() - 8, pan.length());
			
			String midPart ="";
			for(int i =12; i< pan.length()- 8;i ++){
				midPart = midPart +"A";
			}
			return firstPart + midPart + lastPart;
		}catch(Exception ex){
			
			return pan;
		}
	}


	/**
	 * Returns a string of 'A' with the same length as s, for example "1234" gives "AAAA" and ""
	 * gives "". A null s throws.
	 */
	public String allStar(String s) {
		   StringBuilder sb = new StringBuilder(s.length());
		        for (int i=0; i<s.length(); i++) {
		            sb.append('A');
		        }
		        return sb.toString();
		    }
	
	/*
	 * Method to disable Enter,cancel,clear Button
	 * @param NA
	 * @return NA
	 */
	@Override
	public void disableEnterCancelClearButton() {
		try{
			// Sent without parsing; exceptions are printed and swallowed.
			byte[] command = commandRequest.disableEnterCancelClearBtn();
			this.terminalLogger.error("disableEnterCancelClearButtonCommand Request:-> "+Hex.toString(command));
			byte[] response = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			this.terminalLogger.error("disableEnterCancelClearButtonCommand Response<-: "+Hex.toString(response));		}catch(Exception exc){
			exc.printStackTrace();
		}
	}

	@Override
	public void displayMessage1(String lineOne, String lineTwo, String lineThree,
			String lineFour) {
		// Single write with no retry; the line texts are logged as given.
		this.terminalLogger.error("Inside displayMessage: "+lineOne+":::"+lineTwo+":::"+lineThree+":::"+lineFour);
		// This is Write command to run
		byte[] displayCommand = this.commandRequest.displayMessage1(lineOne, lineTwo, lineThree, lineFour);
		this.terminalLogger.error("displayMessageCommand Request :-> "+Hex.toString(displayCommand));
		byte[] displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
		this.terminalLogger.error("displayMessageCommand Response <-: "+Hex.toString(displayCmdResp));
		
	}

	/*
	 * Method to check Status of Keyboard
	 * @param NA
	 * @return NA
	 */
	@Override
	public void getKeyBoardStatus() {
		try{
			byte[] resetCommand = this.commandRequest.prepareKeyBoardStatus();
			this.terminalLogger.error("getKeyboardStatusCommand Request:-> "+Hex.toString(resetCommand));
			byte[] resetCmdResp =  writeCommandOnPort(resetCommand, ALLOWED_PARSING);
			this.terminalLogger.error("getKeyboardStatusCommand Response<-: "+Hex.toString(resetCmdResp));
		}catch(Exception excp){
			excp.printStackTrace();
		}
	}

	@Override
	public void displayMessage(String lineOne, String lineTwo, String lineThree,
			String lineFour) {
		
		// Same flow as displayMessage1 but built by CommandRequest.displayMessage; a null response
		// is not resent.
		this.terminalLogger.error("Inside displayMessage: "+lineOne+":::"+lineTwo+":::"+lineThree+":::"+lineFour);
		// This is Write command to run
		byte[] displayCommand = this.commandRequest.displayMessage(lineOne, lineTwo, lineThree, lineFour);
		this.terminalLogger.error("displayMessageCommand Request :-> "+Hex.toString(displayCommand));
		byte[] displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
		this.terminalLogger.error("displayMessageCommand Response <-: "+Hex.toString(displayCmdResp));
		
	}

	@Override
	public void displayMessage(String lineOne, String lineTwo, String lineThree,
			String lineFour, String lineFive) {
		// Control characters are replaced only in the logged text; the builder receives the lines
		// as passed.
		this.terminalLogger.error("Inside displayMessage: "+OSInjectionValidation.replaceControlChar(lineOne)+":::"+OSInjectionValidation.replaceControlChar(lineTwo)+":::"+
				OSInjectionValidation.replaceControlChar(lineThree)+":::"+OSInjectionValidation.replaceControlChar(lineFour)+":::"+OSInjectionValidation.replaceControlChar(lineFive));
		// This is Write command to run
		byte[] displayCommand = this.commandRequest.displayMessage(lineOne, lineTwo, lineThree, lineFour, lineFive);
		this.terminalLogger.error("displayMessageCommand Request :->"+Hex.toString(displayCommand));
		byte[] displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
		this.terminalLogger.error("displayMessageCommand Response <-: "+Hex.toString(displayCmdResp));
		
	}

	@Override
	public void disableMagReaderWithKeyBoard() {
		try{
			byte[] command = commandRequest.prepareDisableMagReaderWithKeyBoard();
			// Pauses 100 ms before and after the write. An interrupt lands in the catch below and
			// skips the rest.
			Thread.sleep(100);
			this.terminalLogger.error("disableMagReaderWithKeyBoardCommand Request:-> "+ Hex.toString(command));
			byte[] response = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
			this.terminalLogger.error("disableMagReaderWithKeyBoardCommand Response<-: "+Hex.toString(response));
			Thread.sleep(100);
		}catch(Exception exc){
			exc.printStackTrace();
		}	
	}
	
	/**
	 * Returns null when the tag is absent; a non-String value would throw ClassCastException.
	 */
	private String getTLV(String tag){
		return (String)yeseft.terminal.iccData.get(tag);
	}

	@Override
	public String dccPageLoadCommand(String dccCurrencyName,
			String reqCurrencyName, String offeredAmount, String reqAmount,
			String exchangeRate, String markup, String issuerName, String countryCode) {
		// Readers and keyboard are disabled first. The page is then built as hex TLV text, framed
		// with lengths and an LRC, sent, and the terminal's reply is read back as a hex string.
		prepareDisableReadersWithKeyBoard();
		terminalLogger.error("Method - DCCPAGELOADCOMMAND - start");
		terminalLogger.error("DCCCURRENCYNAME: "+ dccCurrencyName + " REQCURRENCYNAME: "+ reqCurrencyName + " OFFEREDAMOUNT: " +offeredAmount +
				" REQAMOUNT: " +reqAmount + " EXCHANGERATE: "+ exchangeRate + " MARKUP: " + markup + " ISSUERNAME: " + issuerName + " COUNTRY: " + countryCode);
		byte[] responseData = null;
		String response = "";
		String worldpay = "";
		String selectYourCurrency = "";
		String conversionOffer="";
		StringBuilder strBuild = new StringBuilder();
		// Each screen text comes from MessageResource, with the second argument as its default.
		worldpay = MessageResource.getMessage("Worldpay", "Worldpay Total");
		selectYourCurrency = MessageResource.getMessage("selectCur", "Select Your Currency");
		conversionOffer = MessageResource.getMessage("convOffer", "Conversion Offer");
		String markupText = MessageResource.getMessage("Includes", "Includes")+" "+markup+" "+MessageResource.getMessage("Margin", "Margin");
		
		// strBuild is still empty here, so templateStart is 0 and the header is later put at the
		// very front.
		int templateStart = strBuild.length();
		// Entries alternate a DFAA02 name and a DFAA03 value. Each value is hex-encoded,
		// upper-cased and preceded by its byte count from calculateHexLength.
		strBuild.append("DFAA01126d6170702f6463635f706167652e68746d6c");
		strBuild.append("DFAA02027770");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(worldpay).toUpperCase())+Hex.StringToHex(worldpay).toUpperCase());
		strBuild.append("DFAA0203637572");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(selectYourCurrency).toUpperCase())+Hex.StringToHex(selectYourCurrency).toUpperCase());
		strBuild.append("DFAA02054f66666572");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(conversionOffer).toUpperCase())+Hex.StringToHex(conversionOffer).toUpperCase());
		strBuild.append("DFAA02076375725F6F6E65");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(dccCurrencyName).toUpperCase())+Hex.StringToHex(dccCurrencyName).toUpperCase());
		strBuild.append("DFAA02076375725F74776F");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(reqCurrencyName).toUpperCase())+Hex.StringToHex(reqCurrencyName).toUpperCase());
		strBuild.append("DFAA020A616D6F756E745F6F6E65");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(offeredAmount).toUpperCase())+Hex.StringToHex(offeredAmount).toUpperCase());
		strBuild.append("DFAA020A616D6F756E745F74776F");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(reqAmount).toUpperCase())+Hex.StringToHex(reqAmount).toUpperCase());
		strBuild.append("DFAA020A6578635F616D6F756E74");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(exchangeRate).toUpperCase())+Hex.StringToHex(exchangeRate).toUpperCase());
		
		// The markup entry is added only when the upper-cased issuer name contains VISA, so other
		// brands get no margin line.
		if(issuerName!=null && issuerName.toUpperCase().contains("VISA")){
		strBuild.append("DFAA02026D75");
		strBuild.append("DFAA03"+ calculateHexLength(Hex.StringToHex(markupText).toUpperCase())+Hex.StringToHex(markupText).toUpperCase());
		}
		
		// The outer E0 template header carries the byte count of the entries added above.
		strBuild.insert(templateStart, templateHeader((strBuild.length() - templateStart) / 2));
		
		// len1 counts the body bytes, header included. len2 also counts the four-byte D2E00001
		// prefix and the len1 byte.
		String len1=calculateHexLength(strBuild.toString());
		String len2 = calculateHexLength("D2E00001" + len1 + strBuild.toString() );
		try{
			terminalLogger.error("Inside method :  DCCPAGELOADCOMMAND : TRY block");
			// Full frame: 0100, len2, the D2E00001 prefix, len1 and the body; the LRC byte of all
			// of it is appended next.
			String injectDccPageCommand = "0100"+len2+"D2E00001"+len1+strBuild.toString();
			terminalLogger.error("Command inject to load DCC_PAGE: "+injectDccPageCommand);
			
			byte[] command=Hex.fromString(injectDccPageCommand);
			byte[] updateLrc=new byte[]{Hex.calculateLRC(command)};
			byte[] updateFinalCommand=Hex.append(command, updateLrc);
			responseData=driverManager.physicalLayer(updateFinalCommand, 2000,"NON_INTRECTIVE");
			
			// Waits up to the 60000 argument for the reply, read separately from the write's own
			// response.
			response = Hex.toString(driverManager.physicalLayerReadOnly(60000));
			// When the first reply is exactly this frame, a second read is made and the first
			// frame is appended after it in the returned string.
			if (response.equals("014008E00448020000900077")){
				response = Hex.toString(driverManager.physicalLayerReadOnly(60000));
				response = response+"014008E00448020000900077";
			}
			terminalLogger.error("DCC_PAGE command response : "+response);
		}catch(Exception excp){
			
			// Any failure sends abortCommand and returns 00000001 instead of terminal data.
			abortCommand();
			terminalLogger.error("Inside method :  DCCPAGELOADCOMMAND : CATCH block");
			terminalLogger.error("Exception: "+excp.getMessage());
			response = "00000001";
		}
		return response;
	}
	
	@Override
	public void abortCommand() {
		terminalLogger.error("Inside method :  ABORTCOMMAND : start");
		try{
			// A fixed frame with its LRC appended. It is sent with no read, and failures are only
			// printed.
			byte[] command=Hex.fromString("010004D0FF00002A");
			byte[] updateLrc=new byte[]{Hex.calculateLRC(command)};
			byte[] updateFinalCommand=Hex.append(command, updateLrc);
			driverManager.physicalLayer(updateFinalCommand, 2000,"NON_INTRECTIVE");
		} catch (Exception e) {
		   e.printStackTrace();
		}
		terminalLogger.error("Inside method :  ABORTCOMMAND : end");
	}
	
	/**
	 * Halves the hex character count to get bytes, for example 10 characters gives 5, and formats
	 * it with Hex.byteToString. On an exception, including a null data, it returns "".
	 */
	private String calculateHexLength(String data) {
		terminalLogger.error("Method - CALCULATEHEXLENGTH - start");
		String length = "";
        try {
        	terminalLogger.error("Inside method :  CALCULATEHEXLENGTH : TRY block");
        	length = Hex.byteToString(data.length() / 2);
        	terminalLogger.error("Hex LENGTH: "+length);
        } catch (Exception excp) {
        	terminalLogger.error("Inside method :  CALCULATEHEXLENGTH : CATCH block");
        	terminalLogger.error("Exception: "+excp.getMessage());
        }
        terminalLogger.error("Method - CALCULATEHEXLENGTH - end");
        return length;
    }
	
	/**
	 * The length encoding has three forms: 80 gives E050, 200 gives E081C8, and 300 gives
	 * E082012C.
	 */
	private String templateHeader(int bodyLength) {
		if (bodyLength < 0x80) {
			return "E0" + String.format("%02X", bodyLength);
		}
		if (bodyLength <= 0xFF) {
			return "E081" + String.format("%02X", bodyLength);
		}
		return "E082" + String.format("%04X", bodyLength);
	}
}
