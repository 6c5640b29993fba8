/*
 * Drives a pinpad over a serial DriverManager by building byte commands, appending a check byte,
 * sending each with physicalLayer and decoding the four hex characters that come just before the
 * reply's last byte. An upgrade selects the destination file and then writes the source file in
 * chunks. The first chunk failure triggers a delete, a reset, a reselect and a restart from offset
 * zero, and a second failure ends the upload. Most commands share the responseString field and set
 * the static FirmwareUpgradeConst.backupPackage flag, which is set false only when a reply comes
 * back empty. Version methods pull fixed-width windows out of device replies after locating tag
 * strings, and getTerminalInfoData reads the contactless version that getContactLessVersionInfo
 * stored.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.drivers.common.DriverManager;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.terminal.responseparser.verifone.ConfigurationResponseParser;

/**
 * Serial implementation of PinpadInterface; every command goes through the DriverManager given to
 * the constructor.
 */
public class VxSerialPinpadImpl extends PinpadInterface{

	/**
	 * Passed as the status argument of physicalLayer by every command except the two version
	 * requests, which pass their own literal instead.
	 */
	private final String STATUS_NON_INTERACTIVE = "non-interactive";
	private DriverManager driverMgr = null;
	/**
	 * Hex text of the most recent reply, shared by all command methods. It is assigned only when a
	 * reply is non-null, so a null reply leaves whatever an earlier command stored.
	 * sendFileDataToPinpad clears it after every chunk.
	 */
	String responseString = "";
	/**
	 * Recovery counter for sendFileDataToPinpad. Each call resets it to 0, the first failed chunk
	 * sets it to 1 before restarting, and the second failure sets it back to 0 and ends the
	 * upload.
	 */
	int count = 0;

	/**
	 * No null check is made, and every command dereferences driverMgr.
	 */
	public VxSerialPinpadImpl(DriverManager driverMgr) {
		this.driverMgr = driverMgr;
	}

	@Override
	protected boolean selectPinpadFile(String component) throws Exception {
		boolean upgradeFlag = false; 
		String parsedResponse = "";
		boolean exceptionFlag = false;
		try{
			FirmwareUpgradeVx7816.log("Inside select binary  Command ", component);
			// The name goes through Hex.StringToHex and Hex.fromString to become the data bytes
			// appended after the header.
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(component));
			byte[] startBytes = {0x01, 0x00, 0x00, 0x00, (byte)0xA4, 0x05, 0x00, 0x00};
			// Byte 7 carries the name length and byte 2 the length plus 5. For a 10-character name
			// these are 10 and 15. The byte casts wrap once the length plus 5 passes 255.
			startBytes[7] = (byte)component.length();
			startBytes[2] = (byte)(component.length() + 5);
			byte[] prefinal = Hex.append(startBytes, convertedBytes);
			// The check byte is computed over the header and name together and goes last.
			byte[] lrc = {Hex.calculateLRC(prefinal)};
			byte[] finalCommand = Hex.append(prefinal, lrc);
			FirmwareUpgradeVx7816.log("Select file request::", Hex.toString(finalCommand));
			
			// Waits up to 20 seconds for the reply.
			byte[] response = driverMgr.physicalLayer(finalCommand,20000,STATUS_NON_INTERACTIVE);
			if(response != null){
				FirmwareUpgradeVx7816.log("Select file response::", Hex.toString(response));
				responseString = Hex.toString(response);
			}
			
			// Tests the shared field. exceptionFlag lets the generic catch below rethrow the
			// NullPointerException instead of turning an empty reply into a plain false result.
			if(responseString == null || responseString.equals("")){
				FirmwareUpgradeVx7816.log("selectPinpadFile Invalid response ... ","");
				FirmwareUpgradeConst.backupPackage = false;
				exceptionFlag = true;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}
			parsedResponse = isCorrectResponse(response);
			FirmwareUpgradeVx7816.log("selectPinpadFile parsedResponse ::  ", parsedResponse);
			
			// Both branches set backupPackage true; only the returned flag differs.
			if(parsedResponse.equals("SuccessFull")){
				upgradeFlag = true; 
				FirmwareUpgradeVx7816.log("Select Binary Success, Setting backup flag true ", parsedResponse);
				FirmwareUpgradeConst.backupPackage = true;
			}else{
				FirmwareUpgradeVx7816.log("Select Binary Failed parsedResponse ::  ", parsedResponse);
				FirmwareUpgradeConst.backupPackage = true;
				upgradeFlag = false; 
			}
		
		}catch(IOException ex){
			FirmwareUpgradeVx7816.log("IOException in selectPinpadFile : ", FirmwareUpgradeVx7816.getStackTrace(ex));
			upgradeFlag = false; 
		}catch(Exception ex){
			FirmwareUpgradeVx7816.log("Exception in selectPinpadFile : ", FirmwareUpgradeVx7816.getStackTrace(ex));
			// This is reached with the flag set only from the empty-reply throw above, which is
			// rethrown with the same message so callers see a port failure rather than false.
			if(exceptionFlag){
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}
			upgradeFlag = false; 
		} finally{
			parsedResponse = null;
		}
		return upgradeFlag;
	}

	/**
	 * Sends select, then delete, then waits 30 seconds. The select result is not checked, so the
	 * delete is sent anyway, and any exception is swallowed, so callers cannot tell whether the
	 * delete happened.
	 */
	protected void downGradeDelete(String source,String destination){
		try {
			selectPinpadFile(destination);
			deletePinpadFile(destination);
			Thread.sleep(30000L);
		} catch (Exception e) {

		}
	}
	@Override
	protected boolean sendFileDataToPinpad(String source, String destination) throws Exception{
		int counterSet= 0 ;int fileOffset = 0;
		FirmwareUpgradeVx7816.log("Inside sendFileDataToPinpad .... ","");
		FirmwareUpgradeVx7816.log("Inside sendFileDataToPinpad Update Binary, source file :  ", source);
		FirmwareUpgradeVx7816.log("Inside sendFileDataToPinpad destination file : ", destination);
		count = 0; 
		boolean updateFlag = false;
		boolean exceptionFlag = false;
		String parsedResponse = "";
		byte[] updateConvertedBytes = readFile(source);
		// This chunk size stays reduced once the final short chunk is computed, and it goes back
		// to 248 only when the upload restarts.
		int chunkSize = 248;
		while(fileOffset < updateConvertedBytes.length){
			try{
				// The >= test makes a chunk that ends exactly at the file end take the remaining
				// length. 248 bytes left at offset 352 of a 600-byte file gives a 248-byte chunk.
				if(fileOffset+chunkSize >= updateConvertedBytes.length){
					chunkSize = updateConvertedBytes.length - fileOffset;
				}
				byte[] subBytes = new byte[chunkSize];
				System.arraycopy(updateConvertedBytes, fileOffset, subBytes, 0, chunkSize);
					
				// Byte 5 starts at 0x80 and byte 8 at 0x01. Both are overwritten below according
				// to how many bytes the offset needs.
				byte[] updatesBytes = { 0x01, 0x00, 0x00, 0x00, (byte)0xd6, (byte)0x80, 0x00, 0x00,0x01};
				// For a full chunk, byte 7 becomes 249 (chunk plus 1) and byte 2 becomes 254
				// (chunk plus 6).
				updatesBytes[7] = (byte)(subBytes.length + 1);
				updatesBytes[2] = (byte)(subBytes.length + 6);
				// The offset is written as hex text and then turned into bytes. With one byte, it
				// lands in byte 8. With two, the high byte goes in byte 6 and the low byte in byte
				// 8, so offset 0x1F00 gives byte 6 = 0x1F and byte 8 = 0x00. With three, the top
				// byte plus 128 replaces byte 5.
				byte[] offsetBytes = Hex.fromString(Integer.toHexString(fileOffset));
				int offset = 0;
				if(offsetBytes.length == 1)
					updatesBytes[8] =offsetBytes[0];
				if(offsetBytes.length == 2){
					updatesBytes[8] = offsetBytes[1];
					updatesBytes[6] =offsetBytes[0];
				}
				if(offsetBytes.length == 3){
					updatesBytes[8] = offsetBytes[2];
					updatesBytes[6] =offsetBytes[1];
					offset=Byte.valueOf(offsetBytes[0]);
					offset+=128;
					updatesBytes[5]=(byte)offset;
				}
				byte[] UpdateRreFinal = new byte[updatesBytes.length+ subBytes.length];
				System.arraycopy(updatesBytes, 0, UpdateRreFinal, 0, updatesBytes.length);
				System.arraycopy(subBytes, 0, UpdateRreFinal,updatesBytes.length, subBytes.length);

				// The check byte is this class's XOR of the header and chunk together, appended as
				// the final byte.
				byte[] updateLrc = {calculateLRC(UpdateRreFinal)};
				byte[] updateFinalCommand = new byte[updateLrc.length+UpdateRreFinal.length];
				System.arraycopy(UpdateRreFinal, 0, updateFinalCommand, 0, UpdateRreFinal.length);
				System.arraycopy(updateLrc, 0, updateFinalCommand, UpdateRreFinal.length,updateLrc.length);
				FirmwareUpgradeVx7816.log("sendFileDataToPinpad Update file request : ",Hex.toString(updateFinalCommand));
				
				// Each chunk waits up to 70 seconds, longer than the select and delete commands.
				byte[] updateResponse = (driverMgr.physicalLayer(updateFinalCommand,70000,STATUS_NON_INTERACTIVE));
				if(updateResponse != null){
					responseString = Hex.toString(updateResponse);
				}
				FirmwareUpgradeVx7816.log("sendFileDataToPinpad UpdateResponse :   ",responseString);
				// Because the finally block clears the field after every chunk, a null reply here
				// always finds it empty and ends the upload with a port error.
				if(responseString == null || responseString.equals("")){
					exceptionFlag = true;
					FirmwareUpgradeVx7816.log("sendFileDataToPinpad Invalid response", "");
					FirmwareUpgradeConst.backupPackage = false;
					throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
				}

				parsedResponse = isCorrectUpdateResponse(updateResponse);
				FirmwareUpgradeVx7816.log("sendFileDataToPinpad Update Binary parsed Response :   ",parsedResponse);

				// Only the code 9000 maps to text containing SuccessFull, so any other status
				// enters the recovery branch.
				if(parsedResponse.contains("SuccessFull")){
					fileOffset+=chunkSize;
					// counterSet tracks the bytes acknowledged so far, and is logged once the loop
					// finishes.
					counterSet = fileOffset;
				}else{
					FirmwareUpgradeVx7816.log("sendFileDataToPinpad Update Binary failed : ", parsedResponse);
					try{
						if(count == 0){
							// First failure: delete the file, reset the pinpad and restart the upload
							count ++;
							FirmwareUpgradeVx7816.log("sendFileDataToPinpad : Calling delete file due to Not enough space ", "");
							deletePinpadFile(destination);
							// Sends the same fixed 8-byte command that hardResetToPinpad uses; its
							// last byte is the XOR of the first seven. The reply is stored but not
							// examined, and the 30-second sleep runs before the file is selected
							// again.
							byte[] CmdByte = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x01, 0x00, (byte)0xD4};
							updateResponse = driverMgr.physicalLayer(CmdByte,60000,STATUS_NON_INTERACTIVE);
							Thread.sleep(30000L);
							selectPinpadFile(destination);
							FirmwareUpgradeConst.backupPackage = true;
							// The loop continues with the same file data from offset zero and a
							// full chunk size, so the whole file is sent again.
							fileOffset = 0;
							chunkSize = 248;
						}else{
							// Second failure in this call: delete and reset again, then reset
							// count so the next upload starts with a fresh retry, and report
							// failure.
							FirmwareUpgradeVx7816.log("sendFileDataToPinpad : Calling delete file due to again got Not enough space ", "");
							deletePinpadFile(destination);
							byte[] CmdByte = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x01, 0x00, (byte)0xD4};
							updateResponse = (driverMgr.physicalLayer(CmdByte,60000,STATUS_NON_INTERACTIVE));
							count = 0;
							Thread.sleep(30000L);
							FirmwareUpgradeConst.backupPackage = true;
							return false;
						}
					}catch(Exception ee ){
						FirmwareUpgradeConst.backupPackage = true;
						return false;
					}

				}
			}catch(IOException ex){
				FirmwareUpgradeVx7816.log("IOException in sendFileDataToPinpad : ", FirmwareUpgradeVx7816.getStackTrace(ex));
				updateFlag = false; 
				return false;
			}catch(NullPointerException npe){
				exceptionFlag = true;
				FirmwareUpgradeVx7816.log("NullPointerException in sendFileDataToPinpad : ", FirmwareUpgradeVx7816.getStackTrace(npe));
				throw npe; 
			}catch(Exception ex){
				FirmwareUpgradeVx7816.log("Exception in sendFileDataToPinpad : ", FirmwareUpgradeVx7816.getStackTrace(ex));
				if(exceptionFlag){
					throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
				}
				return false;
			} finally{
				responseString = "";
				parsedResponse = null;
			}
		}

		FirmwareUpgradeVx7816.log("sendFileDataToPinpad counterSet Total Bytes After : ", counterSet);
		updateFlag = true; 
		FirmwareUpgradeConst.backupPackage = true;
		return updateFlag;
	}
	@Override
	public void closeAndOpen(EVTTransactionManager evtManager){

		System.out.println("Calling Close");
		try{
			driverMgr.writeExecuterException = true;
			driverMgr.closeConnection();
			System.out.println("Calling open");
			driverMgr.open();

		}catch(Exception ee){

		}
		System.out.println("Calling EndCloseOpen");
		driverMgr.writeExecuterException = false;
		driverMgr.setEventgenerated(true);
	}

	@Override
	protected boolean hardResetToPinpad( int timeout, int responseTimeout, boolean vipaFlag) throws Exception {
		boolean flag = false;
		try{
			String parsedResponse = "";
			FirmwareUpgradeVx7816.log("Sending Hard Reset command to pinpad ", "");
			byte[] hardResetCommand = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x01, 0x00, (byte)0xD4};
			// The last byte of this command is the XOR of the first seven.
			byte[] response = driverMgr.physicalLayer(hardResetCommand,responseTimeout,STATUS_NON_INTERACTIVE);
			if(response != null){
				responseString = Hex.toString(response);
			}
			FirmwareUpgradeVx7816.log("Hard Reset Response  ", responseString);
			if(response == null || responseString == null || responseString.equals("")){
				FirmwareUpgradeVx7816.log("Invalid response" , "");
				FirmwareUpgradeConst.backupPackage = false;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}
			responseTimeout = 30000;
			try{
				// Parsing is attempted only for its side effects on the port and for logging; a
				// parse exception is ignored.
				parsedResponse = isCorrectResponseRestart(response);
			}catch(Exception ee ){
			}
			// The reset is treated as successful whatever the parsed response is
			parsedResponse = "SuccessFull";
			FirmwareUpgradeVx7816.log("Hard Reset Response  ", parsedResponse);
			if(parsedResponse.contains("SuccessFull")){
				flag = true; 
				FirmwareUpgradeVx7816.log("Start Back Up Process  ", "");
				FirmwareUpgradeConst.backupPackage = true;
			}else{
				FirmwareUpgradeVx7816.log("Hard Reset Response error  ", parsedResponse);
				FirmwareUpgradeConst.backupPackage = true;
				flag = false; 
			}


		}catch(Exception ee ){
			FirmwareUpgradeVx7816.log("Exception in sendFileDataToPinpad : ", FirmwareUpgradeVx7816.getStackTrace(ee));
			flag = false; 
			System.out.println("Exception :: " + ee);
		} 
		return flag;
	}
	/**
	 * Select followed by delete; the select result is not checked, and any exception from either
	 * step is passed on unchanged.
	 */
	private void clearMemory(String component) throws Exception{

		try{
			this.selectPinpadFile(component);
			this.deletePinpadFile(component);
		}catch(Exception ee){
			throw ee;
		}
	}
	/**
	 * Returns the status text for the four hex characters that precede the final check byte. For
	 * reply hex 010004900095, that slice is 9000, which parseResponseTag turns into SuccessFull.
	 */
	private String isCorrectResponse(byte[] response) throws IOException,MelviRoSerialPortException{
		/*  
		 * 1st bytes signify string header, 2 bytes signify Function Response Header that correspond to LEN field. 
		 * which is last 4 bytes, while response TAGs will be the 5th,6th and 7th bytes.
		 * 5th and 6th bytes will be the value of TAGs and 7th bytes will be the length of TAG.
		 * 8th and 9th bytes will be same as 5th and 6th bytes, and 10th byte will be length. While LRC will be last byte.  
		 * 
		Hex Response. |00  00  00  00  01  00  00  07  98  |02  |95  00  |9D  |01  |08  |BD  |
		Parsed Data.       SHeader     FH         LEN                        Tag value Tag value even register Tag value even register Lrc
		Tag Size          5 bytes.   3 bytes.  4 bytes                  1bytes.  2Bytes. 1 Bytes 2 Bytes       1 Bytes 2 Bytes    1 Bytes 1 Bytes
		 */
		String result = null;
		StringBuffer buffer = new StringBuffer(Hex.toString(response));
		OSInjectionValidation.getOsName();
		//check null response and IOException response "8E82"
		if(response != null && !Hex.toString(response).trim().equals("8E82")){
			try{
				// Replies under three bytes give fewer than six hex characters and throw here. In
				// that case the rest is read from the port and the slice is retried once; if the
				// buffer is still too short, the second StringIndexOutOfBoundsException leaves the
				// method uncaught.
				result = buffer.substring(buffer.length()-6, buffer.length()-2);
			}catch(StringIndexOutOfBoundsException e){
				// response was shorter than expected: read the rest from the port and retry
				try{
					FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectResponse : ",FirmwareUpgradeVx7816.getStackTrace(e));
					String remainingRe = getRemainingDataFromPort();					
					FirmwareUpgradeVx7816.log("isCorrectResponse : Remaining Response : ", remainingRe);
					buffer.append(remainingRe.trim());
					result = buffer.substring(buffer.length()-6, buffer.length()-2);
					FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectResponse Response Retry : ", result);
				}catch(IOException e1){
					FirmwareUpgradeVx7816.log("IOException in isCorrectResponse : ", FirmwareUpgradeVx7816.getStackTrace(e1));
					throw e1;
				}
			}
			String parsedResponse = "";
			// An empty slice yields the text Response is null instead of a parsed status.
			if(result != null && !result.equals("")){
				parsedResponse = parseResponseTag(result);
			}else{
				parsedResponse = "Response is null";
			}
			result = null;
			return parsedResponse;
		}else{
			return "9000";
		}
	}
	/**
	 * Same slice-and-parse as isCorrectResponse. The difference is that the 8E82 and null-reply
	 * shortcut to 9000 applies only when the OS name starts with one of the listed prefixes (a
	 * case-sensitive match); on other systems the reply is always sliced.
	 */
	private String isCorrectResponseRestart(byte[] response) throws IOException,MelviRoSerialPortException{
		/*  
		 * 1st bytes signify string header, 2 bytes signify Function Response Header that correspond to LEN field. 
		 * which is last 4 bytes, while response TAGs will be the 5th,6th and 7th bytes.
		 * 5th and 6th bytes will be the value of TAGs and 7th bytes will be the length of TAG.
		 * 8th and 9th bytes will be same as 5th and 6th bytes, and 10th byte will be length. While LRC will be last byte.  
		 * 
		Hex Response. |00  00  00  00  01  00  00  07  98  |02  |95  00  |9D  |01  |08  |BD  |
		Parsed Data.       SHeader     FH         LEN                        Tag value Tag value even register Tag value even register Lrc
		Tag Size          5 bytes.   3 bytes.  4 bytes                  1bytes.  2Bytes. 1 Bytes 2 Bytes       1 Bytes 2 Bytes    1 Bytes 1 Bytes
		 */
		String result = null;
		StringBuffer buffer = new StringBuffer(Hex.toString(response));

		String osName = OSInjectionValidation.getOsName();
		if(osName != null &&(osName.startsWith("Lin") || osName.startsWith("nix") || osName.startsWith("nux")|| osName.startsWith("aix"))	){
			if(response != null){
				if(Hex.toString(response).trim().equals("8E82"))
					return "9000";
			}else{
				return "9000";
			}
		}

		try{
			result = buffer.substring(buffer.length()-6, buffer.length()-2);
		}catch(StringIndexOutOfBoundsException e){
			// response was shorter than expected: read the rest from the port and retry
			try{
				FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectResponse : ",FirmwareUpgradeVx7816.getStackTrace(e));
				String remainingRe = getRemainingDataFromPort();					
				FirmwareUpgradeVx7816.log("isCorrectResponse : Remaining Response : ", remainingRe);
				buffer.append(remainingRe.trim());
				result = buffer.substring(buffer.length()-6, buffer.length()-2);
				FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectResponse Response Retry : ", result);
			}catch(IOException e1){
				FirmwareUpgradeVx7816.log("IOException in isCorrectResponse : ", FirmwareUpgradeVx7816.getStackTrace(e1));
				throw e1;
			}
		}

		String parsedResponse = "";
		if(result != null && !result.equals("")){
			parsedResponse = parseResponseTag(result);
		}else{
			parsedResponse = "Response is null";
		}
		result = null;
		return parsedResponse;
	}
	/*
	This method returns string response.. below is response format..
	Hex Response. |00  00  00  00  01  00  00  07  98  |02  |95  00  |9D  |01  |08  |BD  |
	Parsed Data.       SHeader     FH         LEN                        Tag value Tag value even register Tag value even register Lrc
	TagSize          5 bytes.   3 bytes.  4 bytes                  1bytes.  2Bytes. 1 Bytes 2 Bytes       1 Bytes 2 Bytes    1 Bytes 1 Bytes
	 */
	private String isCorrectUpdateResponse(byte[] response) throws IOException{
		String result = null;
		StringBuffer buffer = new StringBuffer(Hex.toString(response));
		if(buffer.length() < 12){
			FirmwareUpgradeVx7816.log("LRC is missing in Response....", "");
			String remainingResponse = getRemainingDataFromPort();
			FirmwareUpgradeVx7816.log("isCorrectUpdateResponse : Remaining Response LRC  : ", remainingResponse);
			buffer.append(remainingResponse.toString());
			FirmwareUpgradeVx7816.log("isCorrectUpdateResponse : Complete Response with LRC  : ", buffer.toString());
		}
		try{
			result = buffer.substring(buffer.length()-6, buffer.length()-2);
		}catch(StringIndexOutOfBoundsException e){
			// response was shorter than expected: read the rest from the port and retry
			try{
				FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectUpdateResponse : ", FirmwareUpgradeVx7816.getStackTrace(e));
				String remainingRe = getRemainingDataFromPort();
				FirmwareUpgradeVx7816.log("isCorrectUpdateResponse Remaining Data : ", remainingRe);
				buffer.append(remainingRe.trim());
				result = buffer.substring(buffer.length()-6, buffer.length()-2);
				FirmwareUpgradeVx7816.log("isCorrectUpdateResponse Result : ", result);
			}catch(IOException e1){
				FirmwareUpgradeVx7816.log("IOException in isCorrectResponse : ", FirmwareUpgradeVx7816.getStackTrace(e1));
				throw e1;
			}
		}
		String parsedResponse = "";
		if(result != null && !result.equals("")){
			parsedResponse = parseResponseTag(result);
		}else{
			parsedResponse = "Response is null";
		}
		result = null;
		return parsedResponse;
	}

	/**
	 * Blocks for up to 70 seconds on a read-only port call and returns the bytes as hex text. Each
	 * caller appends the result to its partial reply.
	 */
	private String getRemainingDataFromPort() throws IOException{
		byte[] responseByte = driverMgr.physicalLayerReadOnly(70000);
		StringBuffer bufferEx = new StringBuffer(Hex.toString(responseByte));
		FirmwareUpgradeVx7816.log("StringIndexOutOfBoundsException in isCorrectResponse Response Retry : ",bufferEx.toString());
		return bufferEx.toString();
	}

	/*
	 * This method will parse the response tag and return the result.
	 */
	public String parseResponseTag(String responseTag){
		String responseString = responseTag;
		String returnString = "";
		if(responseString != null && !responseString.equals("")){
			if(responseString.equals("9000")){
				returnString = "SuccessFull";
			}else if(responseString.equals("9F01")){
				returnString = "Invalid LRC";
			}else if(responseString.equals("9F02")){
				returnString = "Invalid DAD";
			}else if(responseString.equals("9F03")){
				returnString = "Invalid 1st block";
			}else if(responseString.equals("9F04")){
				returnString = "R-block received error 1";
			}else if(responseString.equals("9F05")){
				returnString = "R-block received error 2";
			}else if(responseString.equals("9F06")){
				returnString = "Invalid S(N)";
			}else if(responseString.equals("9F07")){
				returnString = "Inalternate S(N)";
			}else if(responseString.equals("9F08")){
				returnString = "Chains not allowed";
			}else if(responseString.equals("9F09")){
				returnString = "Command APDU type error 1";
			}else if(responseString.equals("9F0A")){
				returnString = "Command APDU type error 2";
			}else if(responseString.equals("9F0B")){
				returnString = "Command APDU type error 3";
			}else if(responseString.equals("9F0C")){
				returnString = "No LEN";
			}else if(responseString.equals("9F0D")){
				returnString = "CLA RFU";
			}else if(responseString.equals("9F0F")){
				returnString = "Invalid INS byte";
			}else if(responseString.equals("9F10")){
				returnString = "Invalid P1 byte";
			}else if(responseString.equals("9F11")){
				returnString = "Command not supported";
			}else if(responseString.equals("9F12")){
				returnString = "Selection method not supported";
			}else if(responseString.equals("9F13")){
				returnString = "File cannot be opened";
			}else if(responseString.equals("9F14")){
				returnString = "Command incorrectly formatted";
			}else if(responseString.equals("9F15")){
				returnString = "Read binary error";
			}else if(responseString.equals("9F16")){
				returnString = "Not enough space";
			}else if(responseString.equals("9F17")){
				returnString = "Failed to attach module";
			}else if(responseString.equals("9F18")){
				// bad parameters, returns an empty string
			}else if(responseString.equals("9F19")){
				returnString = "No DUKPT keys present";
			}else if(responseString.equals("9FFF")){
				returnString = "NAD/CMD not currently available";
			}else if(responseString.equals("9F21")){
				//EMV Function Errors
				returnString = "NVALID_DATA";
			}else if(responseString.equals("9F22")){
				returnString = "NOT_READY";
			}else if(responseString.equals("9F23")){
				returnString = "NO_CARD";
			}else if(responseString.equals("9F24")){
				returnString = "INVALID_ORDER";
			}else if(responseString.equals("9F25")){
				returnString = "BAD_CARD";
			}else if(responseString.equals("9F26")){
				returnString = "LOGIC_ERROR";
			}else if(responseString.equals("9F27")){
				returnString = "DATA_MISSING";
			}else if(responseString.equals("9F28")){
				returnString = "UNSUPPORTED_CARD";
			}else if(responseString.equals("9F29")){
				returnString = "CANDIDATE_FILE_ERROR";
			}else if(responseString.equals("9F2A")){
				returnString = "MISSING_FILE_ICCDATA.DAT";
			}else if(responseString.equals("9F2B")){
				returnString = "TAC_FAILURE";
			}else if(responseString.equals("9F2C")){
				returnString = "SELECT_FAILED";
			}else if(responseString.equals("9F2D")){
				returnString = "INVALID_CARD";
			}else if(responseString.equals("9F31")){
				returnString = "CTLS_COLLISION";
			}else if(responseString.equals("9F32")){
				returnString = "CTLS_AMT_ZERO";
			}else if(responseString.equals("9F33")){
				returnString = "CTLS_USE_CHIPANDPIN";
			}else if(responseString.equals("9F34")){
				returnString = "CTLS_CARD_LEFT";
			}else if(responseString.equals("9F40")){
				returnString = "KEYHASH_FAILURE";
			}else if(responseString.equals("9F41")){
				returnString = "CANCELLED_AMOUNT";
			}else if(responseString.equals("9F42")){
				returnString = "CASHBACK_NOT_ALLOWED";
			}else if(responseString.equals("9F43")){
				returnString = "CANCELLED_SELECT";
				//VIPA MAIN Errors
			}else if(responseString.equals("9F50")){
				returnString = "SECURITY_VIOLATION";
			}else if(responseString.equals("9FFF")){
				returnString = "NAD/CMD not currently available";
			}else if(responseString.equals("6D00")){
				returnString = "INS_NOT_SUPPORTED";
			}else if(responseString.equals("6A88")){
				returnString = "WRONG_PARAMETERS";
			}else{
				returnString = "Unknown Error Code";
			}
		}
		return returnString;
	}

	@Override
	protected void deletePinpadFile(String component) throws Exception {
		boolean returnstatus = false;
		String parsedResponse = "";
		try{
			FirmwareUpgradeVx7816.log("Sending Delete Pinpad file command to pinpad", "");
			// The initial values of bytes 2 and 7 never reach the device, because they are
			// replaced on the next two lines.
			byte[] startBytes = {0x01, 0x00, 0x10, 0x00, (byte)0xAB, 0x00, 0x00, 0x0B};
			startBytes[7] = (byte)component.length();
			startBytes[2] = (byte)(component.length() + 5);
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(component));
			byte[] prefinal = Hex.append(startBytes, convertedBytes);
			byte[] lrc = {Hex.calculateLRC(prefinal)};
			byte[] finalCommand = Hex.append(prefinal, lrc);
			byte[] response = driverMgr.physicalLayer(finalCommand,20000,STATUS_NON_INTERACTIVE);
			if(response != null)
				responseString = Hex.toString(response);
			FirmwareUpgradeVx7816.log("DeleteOinpadFile : responseString :   ", responseString);
			if(responseString == null || responseString.equals("")){
				FirmwareUpgradeVx7816.log("Invalid response", "");
				FirmwareUpgradeConst.backupPackage = false;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}else {
				FirmwareUpgradeVx7816.log("response in delete pinpad file---   ", responseString);
			}
			parsedResponse = isCorrectResponse(response);
			FirmwareUpgradeVx7816.log("Delete binary parsed response  ", parsedResponse);
			if(parsedResponse.contains("SuccessFull")){
				FirmwareUpgradeVx7816.log("Delete Response is successfull ", "");
				FirmwareUpgradeConst.backupPackage = true;
			}else{
				FirmwareUpgradeVx7816.log("Delete Response error ", parsedResponse);
				FirmwareUpgradeConst.backupPackage = true;
				throw new Exception("Unable to upgrade firmware");
			}

		}catch(IOException ex){
			FirmwareUpgradeVx7816.log("IOException in deletePinpadFile method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		}catch(Exception ex){
			FirmwareUpgradeVx7816.log("Exception in deletePinpadFile method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		}finally{
			parsedResponse = null;
		}
	}

	@Override
	public void CallSoftDetails() throws Exception{
		try{
			FirmwareUpgradeVx7816.log("Call Soft Details.....", "");
			byte[] softResetCommand = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x00, (byte)0xD5};
			System.out.println("SoftReset Reset Command :: " + Hex.toString(softResetCommand));
			byte[] response = driverMgr.physicalLayer(softResetCommand,2000,STATUS_NON_INTERACTIVE);
			if(response != null){
				responseString = Hex.toString(response);
			}
			FirmwareUpgradeVx7816.log("Call Soft Details response.....", responseString);
			if(responseString == null || responseString.equals("")){
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}  
			String parsedResponse  = isCorrectResponse(response);
			FirmwareUpgradeVx7816.log("Call Soft Details response.....", parsedResponse);
			if(parsedResponse.contains("SuccessFull")){
				FirmwareUpgradeConst.backupPackage = true;
			}else{
				FirmwareUpgradeVx7816.log("Call Soft Details response error.....", parsedResponse);
				FirmwareUpgradeConst.backupPackage = true;
				throw new Exception("Unable to upgrade firmware");
			}
		}catch(IOException ex){
			FirmwareUpgradeVx7816.log("IOException in CallSoftDetails method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		}catch(Exception ex){
			FirmwareUpgradeVx7816.log("Exception in CallSoftDetails method", ex);
			throw ex; 
		}
	}

	@Override
	public void getContactLessVersionInfo() throws Exception {
		String parsedResponse = "";
		String CtlsVersion = "";
		String hexData = ""; 
		int releaseTagIndex=0;
        String firmwareVersion = null;
		try{
			FirmwareUpgradeVx7816.log("Check contactless version ", "");
			byte[] command={0x01,0x00,0x04,(byte)0xC0,0x01,0x00,0x00,(byte)0xC4};
			byte[] updateLrc = {Hex.calculateLRC(command)};
			byte[] updateFinalCommand = Hex.append(command, updateLrc);
			FirmwareUpgradeVx7816.log("InitilizeContactLessReaderCommand Request:-> ",Hex.toString(updateFinalCommand));
			byte[] response=(driverMgr.physicalLayer(updateFinalCommand,2000,STATUS_NON_INTERACTIVE));
			if(response!=null)
			{
				FirmwareUpgradeVx7816.log("InitilizeContactLessReaderCommand Response<-: ",Hex.toString(response));
			}
			
			// Seven bytes; the check byte is appended by Hex.calculateLRC before sending.
			byte[] vipaVersionCommand={0x01,0x00,0x04,(byte)0xD0,0x00,0x00,0x01};
			byte[] updateLrc1 = {Hex.calculateLRC(vipaVersionCommand)};
			byte[] updateFinalCommand1 = Hex.append(vipaVersionCommand, updateLrc1);
			byte[]respData= driverMgr.physicalLayer(updateFinalCommand1,10000,"NON_INTRECTIVE");
			if(respData!=null)
			{
			   String vipaVersionResponse=Hex.toString(respData);
			   // When the tag text is found, the window starts 22 hex characters after it,
			   // skipping the 16-character tag and 6 more. The window is 14 hex characters (7
			   // bytes) decoded as text. A tag at index 40 gives the slice 62 to 76.
			   releaseTagIndex = vipaVersionResponse.indexOf("0752454C45415345");
			   if(releaseTagIndex!=-1){
					releaseTagIndex = releaseTagIndex +16+6;
					hexData = vipaVersionResponse.substring(releaseTagIndex,releaseTagIndex+14);
					firmwareVersion = new String(Hex.fromString(hexData));
					firmwareVersion = firmwareVersion.trim();
				} 
			}
			
			response=null;
			if((firmwareVersion !=null && !firmwareVersion.equals("4.0.5.6")))
	    	{
	    		byte[] CardCommand = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x00, (byte)0xD5};
	    		FirmwareUpgradeVx7816.log("Inside 6.x.x.x ContactLess Command :: ",Hex.toString(CardCommand));
				response = driverMgr.physicalLayer(CardCommand,20000,STATUS_NON_INTERACTIVE);
			}
			else{
				byte[] CardCommand = {0x01, 0x00, 0x04, (byte)0xC0, 0x00, 0x09, 0x00, (byte)0xCC};
				FirmwareUpgradeVx7816.log("Inside 4.x.x.x ContactLess Command :: ",Hex.toString(CardCommand));
				response = driverMgr.physicalLayer(CardCommand,20000,STATUS_NON_INTERACTIVE);
			}
			if(response!= null){
				FirmwareUpgradeVx7816.log("response in getContactLessVersionInfo :  ", Hex.toString(response));
				responseString = Hex.toString(response);
			}

			if(responseString == null || responseString.equals("")){
				FirmwareUpgradeVx7816.log("Invalid response", "");
				FirmwareUpgradeConst.backupPackage = false;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}
			parsedResponse = isCorrectResponse(response);
			FirmwareUpgradeVx7816.log("Check contactless parsed response ", parsedResponse);
			// A non-success status is only logged; the reply is still searched for the version
			// tag.
			if(!parsedResponse.contains("SuccessFull")){
				FirmwareUpgradeVx7816.log("invalid response of getContactLessVersion command", responseString);
			}
             // Slices 23 hex characters starting 15 after the tag's start and decodes them to
             // text; a reply ending before that window throws and is rethrown.
             releaseTagIndex = responseString.indexOf("56582D43544C532D");
             
             if(releaseTagIndex!= -1){
            	releaseTagIndex += 15; 
				hexData = responseString.substring(releaseTagIndex,releaseTagIndex + 23);
				
				CtlsVersion = new String(Hex.fromString(hexData));
				CtlsVersion = CtlsVersion.trim();
				FirmwareUpgradeVx7816.log("Check contactless version..... : ", CtlsVersion);
				
				// Drop a trailing non-digit character from the version
				boolean checkdigit=Character.isDigit(CtlsVersion.charAt(CtlsVersion.length()-1));
				
				if(!checkdigit){
					CtlsVersion=CtlsVersion.substring(0,CtlsVersion.length()-1);
				}
				FirmwareUpgradeVx7816.log("CtlsVersion ::  ", CtlsVersion);
				setCtlsVersion(CtlsVersion);
			} 
		}catch(IOException ex){
			FirmwareUpgradeVx7816.log("IOException in getContactLessVersionInfo method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex;
		}catch(Exception ex){
			FirmwareUpgradeVx7816.log("Exception in getContactLessVersionInfo method", FirmwareUpgradeVx7816.getStackTrace(ex));
			FirmwareUpgradeVx7816.log("Exception in getContactLessVersionInfo method", ex);
			throw ex; 
		}finally{
			parsedResponse = null;
			CtlsVersion = null;
			hexData = null;
			Thread.sleep(500L);
			byte[] command={0x01,0x00,0x04,(byte)0xC0,0x02,0x00,0x00,(byte)0xC7};
			byte[] updateLrc = {Hex.calculateLRC(command)};
			byte[] closCTLSReader = Hex.append(command, updateLrc);
			FirmwareUpgradeVx7816.log("closeContactLessReaderCommand Request:-> ",Hex.toString(closCTLSReader));
			
			byte[] response=(driverMgr.physicalLayer(closCTLSReader,2000,STATUS_NON_INTERACTIVE));
			if(response!=null)
			{
				FirmwareUpgradeVx7816.log("closeContactLessReaderCommand Response<-: ",Hex.toString(response));
			}
		}
	}
	@Override
	protected String getPinpadFirmwareVersionsInfo() throws Exception {
		String parsedResponse = "";
		try{
			FirmwareUpgradeVx7816.log("Check Pinpad Firmware version  ", "");
			byte[] deviceInfoCommand = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x00, (byte)0xD5};
			FirmwareUpgradeVx7816.log(" insertCardCommand :: ", Hex.toString(deviceInfoCommand));
			byte[] response = driverMgr.physicalLayer(deviceInfoCommand,20000,STATUS_NON_INTERACTIVE);
			if(response != null){
				FirmwareUpgradeVx7816.log("response in getPinpadFirmwareVersionsInfo : ", response);
				responseString = Hex.toString(response);
				FirmwareUpgradeVx7816.log("Check Pinpad Firmware  ", responseString);
			}

			if(responseString == null || responseString.equals("")){
				FirmwareUpgradeVx7816.log("NullPointerException : Invalid response", "");
				FirmwareUpgradeConst.backupPackage = false;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}
			parsedResponse = isCorrectResponse(response);
			FirmwareUpgradeVx7816.log("Check Pinpad Firmware version response .....", parsedResponse);
			if(!parsedResponse.contains("SuccessFull")){
				FirmwareUpgradeVx7816.log("Check Pinpad Firmware version response error .....", parsedResponse);
				throw new Exception("Unable to upgrade firmware");
			}  
			return parsedResponse;
		}catch(IOException ex){
			FirmwareUpgradeVx7816.log("IOException in getPinpadFirmwareVersionsInfo method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		}catch(NullPointerException ex){
			FirmwareUpgradeVx7816.log("NullPointerException in getPinpadFirmwareVersionsInfo method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		}catch(Exception ex){
			FirmwareUpgradeVx7816.log("Exception in getPinpadFirmwareVersionsInfo method", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex; 
		} 
	}

	@Override
	protected List<String> getTerminalInfoData() throws Exception{
		List<String> dataList = null;
		String hexData = "";
		String serialNumber = "", firmwareVersion = "", OSVersion = "",EOSVersion="",parsedResponse = "", response = "";
		try{
			FirmwareUpgradeVx7816.log("Getting all four component version", "");
			dataList = new ArrayList<String>();
			byte[] command = {0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x01};
			byte[] updateLrc = {Hex.calculateLRC(command)};
			byte[] updateFinalCommand = Hex.append(command, updateLrc);
			byte[] respData = driverMgr.physicalLayer(updateFinalCommand,10000,"NON_INTRECTIVE");
			if(respData!=null)
			{
			   response=Hex.toString(respData);
			}
			// The local starts as an empty string, so a null reply also lands in this empty-reply
			// failure.
			if(response == null || response.equals("")){
				FirmwareUpgradeVx7816.log("Invalid response", "");
				FirmwareUpgradeConst.backupPackage = false;
				throw new NullPointerException("Unable to upgrade firmware, Please check COM port...");
			}

			parsedResponse = isCorrectResponse(respData);
			FirmwareUpgradeVx7816.log("Response of getTerminalInfo ", parsedResponse);
			if(!parsedResponse.contains("SuccessFull")){
				FirmwareUpgradeVx7816.log("Check Pinpad version response error .", parsedResponse);
				throw new Exception("Unable to upgrade firmware");
			}

			// Skips the 4-character tag and a 2-character length, then decodes 18 hex characters
			// (9 bytes). A tag at index 20 gives the slice 26 to 44.
			int serNoTagIndex = response.indexOf("9F1E");
				
			if(serNoTagIndex != -1){
				serNoTagIndex = serNoTagIndex + 4 + 2;
				hexData = response.substring(serNoTagIndex, serNoTagIndex + 18);
				serialNumber = new String(Hex.fromString(hexData));
				dataList.add(serialNumber);
			}
			
			FirmwareUpgradeVx7816.log("Getting EOS Version value", "");
			int EOSTagIndex=	response.indexOf("56584345");
			if(EOSTagIndex != -1){
				FirmwareUpgradeVx7816.log("vx820TagIndex:--  ", EOSTagIndex);
				// Skips 8 tag characters plus 8 more, then decodes 16 hex characters (8 bytes). A
				// trailing non-digit is dropped, as in the contactless path.
				EOSTagIndex = EOSTagIndex + 8+8;
				hexData = response.substring(EOSTagIndex,EOSTagIndex+16);
				EOSVersion = new String(Hex.fromString(hexData));
				EOSVersion = EOSVersion.trim();
				FirmwareUpgradeVx7816.log("EOS version :: ", EOSVersion);
				
				// Drop a trailing non-digit character from the version
				boolean checkdigit=Character.isDigit(EOSVersion.charAt(EOSVersion.length()-1));
				
				if(!checkdigit){
					EOSVersion=EOSVersion.substring(0,EOSVersion.length()-1);
				}
				dataList.add(EOSVersion);
			}
			FirmwareUpgradeVx7816.log("Getting OS Version value", "");
			int vx820TagIndex=	response.indexOf("5658383230");
			if(vx820TagIndex != -1){
				// Skips 10 tag characters plus 6 more, then decodes 16 hex characters. This value
				// is trimmed but no trailing character is dropped.
				vx820TagIndex = vx820TagIndex + 10+6;
				hexData = response.substring(vx820TagIndex,vx820TagIndex+16);
				OSVersion = new String(Hex.fromString(hexData));
				FirmwareUpgradeVx7816.log("OS version :: ", OSVersion);
				OSVersion = OSVersion.trim();
				dataList.add(OSVersion);
			}
			FirmwareUpgradeVx7816.log("CTLS version :: ", getCtlsVersion());
			dataList.add(getCtlsVersion());

				FirmwareUpgradeVx7816.log("Getting VIPA Version value", "");
			// Uses the same 22-character skip and 14-character window as the version check in
			// getContactLessVersionInfo.
			int releaseTagIndex = response.indexOf("0752454C45415345");
				if(releaseTagIndex != -1){
					releaseTagIndex = releaseTagIndex +16+6;
					hexData = response.substring(releaseTagIndex,releaseTagIndex+14);
					firmwareVersion = new String(Hex.fromString(hexData));
					firmwareVersion = firmwareVersion.trim();
					FirmwareUpgradeVx7816.log("Firmware (VIPA) Version :: ", firmwareVersion);
					dataList.add(firmwareVersion);
				} 

				return dataList;
		}catch(NullPointerException excp1){
			FirmwareUpgradeVx7816.log("NullPointerException in getting all terminal information", FirmwareUpgradeVx7816.getStackTrace(excp1));
			throw excp1;
		}catch(Exception excp){
			FirmwareUpgradeVx7816.log("Exception in getting all terminal information", FirmwareUpgradeVx7816.getStackTrace(excp));
			throw excp;
		}finally{
			hexData = null;
			serialNumber = null;
			firmwareVersion = null;
			OSVersion = null;
			EOSVersion=null;
			parsedResponse = null;
			response = null;
		}

	}

	@Override
	public boolean upgrade(String source, String destination, int timeout)throws Exception {
		
		FirmwareUpgradeVx7816.log("Inside Upgrade Method,  source file : ", source);
		FirmwareUpgradeVx7816.log("Destination file : ", destination);

		boolean flag = selectPinpadFile(destination);
		if(flag){
			boolean updateflag = sendFileDataToPinpad(source, destination);
			if(updateflag){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * XOR of every byte; an empty array gives 0. For 01 00 04 D0 00 01 00: 01 XOR 04 is 05, XOR D0
	 * is D5, XOR 01 is D4.
	 */
	public static byte calculateLRC(byte[] inData){
		byte lrc = 0;
		for(int i = 0; i < inData.length; i++){
			lrc = (byte)(lrc ^ inData[i]);
		}
		return lrc;
	}
	/**
	 * Appends each character's code in hex without padding. AB gives 4142, but a character below
	 * 0x10 adds one digit and one above 0xFF adds more than two.
	 */
	public static String StringToHex(String str){
		String TemphexString="";
		for (int x = 0; x < str.length(); x++) {
			int value = str.charAt(x);
			String hexString = Integer.toHexString(value);
			TemphexString=TemphexString+hexString;
		}
		return TemphexString;
	}

	@Override
	protected void downGradeDelete(String source, VerifoneUpgradedVersion verifoneUpgradedVersion) {
	}

	/*
	 *  Parameters : fileName String 
	 *  0x01, 0x00, 0x00, 0x00, 0xA4, 0x05, 0x00, Length, FileName
	 */

	@Override
	public boolean newSelectFile(String fileName) {
		boolean returnstatus=false;
		try{
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			byte[] startBytes = {0x01, 0x00, 0x00, 0x00, (byte)0xA4, 0x05, 0x00, 0x00};
			startBytes[7] = (byte)fileName.length();
			startBytes[2] = (byte)(fileName.length() + 5);
			byte[] prefinal = Hex.append(startBytes, convertedBytes);
			byte[] lrc = {Hex.calculateLRC(prefinal)};
			byte[] finalCommand = Hex.append(prefinal, lrc);
			byte[] response = driverMgr.physicalLayer(finalCommand,2000,STATUS_NON_INTERACTIVE);
		}catch(Exception ex){
			ex.printStackTrace();
			returnstatus=false;
		}
		return returnstatus;
	}
	/*
	 * Parameter : -> 1.String fileToUpdate
	 * 			   -> 2. byte[] updateData
	 * 		       -> 3. int index
	 * 	0x01, 0x00, 0x00, 0x00, 0xD6, 0x80, 0x00, FormatID, byte offset(high byte), OffSet(low byte).
	 * */
	@Override
	public boolean updateFile(String fileToUpdate, byte[] updateData, int index) {
		// Sends updateData in 240-byte chunks using the same offset layout as
		// sendFileDataToPinpad, without checking replies. Returns false when a send throws or the
		// final offset differs from updateData.length. With index 0, 100 bytes go in one chunk at
		// offset 0, ending at 100.
		boolean returnstatus=true;
		try{
			// This header is reused across chunks; bytes 2, 7 and 8 are rewritten for every chunk,
			// and bytes 6 and 5 only when the offset needs two or three bytes.
			byte[] updatesBytes = { 0x01, 0x00, 0x00, 0x00, (byte)0xd6, (byte)0x80, 0x00, 0x00,0x01};
			int uploadedByte=0,chunkSize=240;
			while(uploadedByte<updateData.length){
				if((uploadedByte+chunkSize)>=updateData.length){
					chunkSize=updateData.length-uploadedByte;
					// With a non-zero index, every chunk is written at index plus its position in
					// updateData.
				}
				byte[] subBytes = new byte[chunkSize];
				System.arraycopy(updateData, (uploadedByte), subBytes, 0, chunkSize);
				updatesBytes[7] = (byte)(subBytes.length + 1);
				updatesBytes[2] = (byte)(subBytes.length + 6);
				byte[] b=Hex.fromString(Integer.toHexString(index+uploadedByte));
				int offset = 0;
				if(b.length==1)
					updatesBytes[8] =b[0];
				if(b.length==2){
					updatesBytes[8] = b[1];
					updatesBytes[6] =b[0];
				}
				if(b.length==3){
					updatesBytes[8] = b[2];
					updatesBytes[6] =b[1];
					offset=Byte.valueOf(b[0]);
					offset+=128;
					updatesBytes[5]=(byte)offset;
				}
				byte[] updateRreFinal = Hex.append(updatesBytes, subBytes);
				byte[] updateLrc = {Hex.calculateLRC(updateRreFinal)};
				byte[] updateFinalCommand = Hex.append(updateRreFinal, updateLrc);
				byte[] updateResponse = (driverMgr.physicalLayer(updateFinalCommand,2000,STATUS_NON_INTERACTIVE));
				uploadedByte=uploadedByte+chunkSize;
			}
			if(uploadedByte!=updateData.length){
				returnstatus=false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			returnstatus=false;
		}
		return returnstatus;
	}
	/*
	 *  Parameters : fileName String 
	 *  0x01, 0x00, 0x00, 0x00, 0xC0, 0x00, 0x00, Length of FileName, FileName
	 */
	@Override
	public int readFileContent(String fileName, ConfigurationResponseParser responseParser) {
		int readFileSize=0;
		try{
			byte[] startBytes = {0x01, 0x00, 0x00, 0x00, (byte)0xC0, 0x00, 0x00, 0x0B};
			startBytes[7] = (byte)fileName.length();
			startBytes[2] = (byte)(fileName.length() + 5);
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			byte[] prefinal = Hex.append(startBytes, convertedBytes);
			byte[] lrc = {Hex.calculateLRC(prefinal)};
			byte[] finalCommand = Hex.append(prefinal, lrc);
			byte[] response=(driverMgr.physicalLayer(finalCommand,2000,STATUS_NON_INTERACTIVE));
			if(response!=null){
				readFileSize=responseParser.parserResponseData(response);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return readFileSize;
	}

	@Override
	public byte[] readBinary(String fileName, int fileSize) {
		// Reads fileSize bytes in chunks of up to 240. For 500 bytes: 240 at 0, 240 at 240, 20 at
		// 480, then the loop ends on a zero chunk. A fileSize of 0 sends nothing and returns an
		// empty array. A read that stops midway returns null, not the part read.
		byte[] fileContent = new byte[fileSize];
		try{
			int uploadedByte=0,chunkSize=240;
			while(uploadedByte<=fileSize && chunkSize>0){
				if((uploadedByte+chunkSize)>=fileSize){
					chunkSize=fileSize-uploadedByte;
				}
				if(chunkSize>0){
					// A ten-byte header: bytes 5, 6 and 8 carry the offset as in the write path,
					// and the last byte is the chunk length. The check byte is appended below.
					byte[] startBytes = {0x01, 0x00, 0x07, 0x00, (byte)0xB0, (byte)0x80, 0x00, 0x01, 0x00,(byte)chunkSize};
					byte[] b=Hex.fromString(Integer.toHexString(uploadedByte));
					int offset=0;
					if(b.length==1)
						startBytes[8] =b[0];
					if(b.length==2){
						startBytes[8] = b[1];
						startBytes[6] =b[0];
					}
					if(b.length==3){
						startBytes[8] = b[2];
						startBytes[6] =b[1];
						offset=Byte.valueOf(b[0]);
						offset+=128;
						startBytes[5]=(byte)offset;
					}
					byte[] updateLrc = {Hex.calculateLRC(startBytes)};
					byte[] updateFinalCommand = Hex.append(startBytes, updateLrc);
					byte[] response=(driverMgr.physicalLayer(updateFinalCommand,2000,STATUS_NON_INTERACTIVE));
					if(response!=null){
						// The third reply byte is a length that includes two trailing status
						// bytes, so length minus 2 data bytes are copied from index 3. A reported
						// length of 242 copies 240 bytes into place at the current offset.
						int length=Hex.hexToDecimal(Hex.toString(new byte[]{response[2]}));
						System.arraycopy(response, 3, fileContent, uploadedByte, (length-2));
						uploadedByte=uploadedByte+chunkSize;
					}else{
						return null;
					}
				}
			}
			
		}catch(IOException ex){
			ex.printStackTrace();
			return null;
		}
		return fileContent;
	}

}
