/*
 * Drives a Verifone terminal's file store and contactless reader by building byte-level command
 * frames and exchanging them through DriverManager.physicalLayer. Each method lays out a fixed
 * header, patches its length and offset bytes, appends any payload, adds a trailing LRC byte
 * computed over everything before it, logs the frame and sends it with the non-interactive status.
 * Select, delete, update and date-time replies must carry 9000 just before their last byte;
 * readFileContent hands its reply to ConfigurationResponseParser, readBinary copies data without
 * checking status, restartDevice only needs a non-empty reply, and the contactless calls ignore
 * theirs. readBinary and updateFile split data into chunks of at most 240 bytes and send the
 * running offset with each one.
 */
package yes.yeseft.terminal.dataloader.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.terminal.dataloader.TerminalDataLoaderCommand;
import yes.yeseft.terminal.responseparser.verifone.ConfigurationResponseParser;

public class VerifoneDataLoaderCommand implements TerminalDataLoaderCommand {

	private DriverManager driverMgr = null;
	/**
	 * Passed as the status argument on every physicalLayer call in this class.
	 */
	private final String STATUS_NON_INTERACTIVE = "non-interactive";

	private ConfigurationResponseParser responseParser = null;
	private YESEFT yeseft = null;
	private Logger terminalLogger;

	/**
	 * Constructor to set driver refrence
	 * 
	 * @param driverManager
	 */
	public VerifoneDataLoaderCommand(DriverManager driverManager, YESEFT yeseft) {
		this.driverMgr = driverManager;
		this.yeseft = yeseft;
		responseParser = new ConfigurationResponseParser();
		// The logger comes from the EVT manager's Verifone terminal initializer, so that chain
		// must be set up before this class is built; every request and reply is logged at error
		// level.
		terminalLogger = yeseft.getEVTManager()
				.getTerminalInitializerVerifone7816().getLogger();
	}


	@Override
	public boolean selectFile(String fileName) {
		boolean returnstatus = false;
		try {
			// The file name, converted through its hex form, becomes the payload that follows the
			// 8-byte header.
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			byte startBytes[] = { 0x01, 0x00, 0x00, 0x00, (byte) 0xA4, 0x04, 0x00,
					0x00, };
			// Byte 7 holds the name length and byte 2 that length plus 5, so an 11-character name
			// such as ICCKEYS.KEY gives 0x0B and 0x10.
			startBytes[7] = (byte) fileName.length();
			startBytes[2] = (byte) (fileName.length() + 5);
			byte prefinal[] = Hex.append(startBytes, convertedBytes);
			// The LRC is computed over header and payload and appended as the final byte.
			byte lrc[] = { Hex.calculateLRC(prefinal) };
			byte finalCommand[] = Hex.append(prefinal, lrc);
			terminalLogger
					.error("selectFileCommand Request:->  "
							+ Hex.toString(finalCommand));
			// No reply leaves the result false without an exception.
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("selectFileCommand Response<-:  "
						+ Hex.toString(response));
				returnstatus = isCorrectResponse(response);
			}
		} catch (Exception ex) {
			terminalLogger.error("Exception in Select File method " + ex);
			ex.printStackTrace();
			returnstatus = false;
		}
		return returnstatus;
	}

	@Override
	public boolean newSelectFile(String fileName) {
		boolean returnstatus = false;
		try {
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			// Same frame as selectFile except that byte 5 is 0x05 instead of 0x04.
			byte startBytes[] = { 0x01, 0x00, 0x00, 0x00, (byte) 0xA4, 0x05, 0x00,
					0x00, };
			startBytes[7] = (byte) fileName.length();
			startBytes[2] = (byte) (fileName.length() + 5);
			byte prefinal[] = Hex.append(startBytes, convertedBytes);
			byte lrc[] = { Hex.calculateLRC(prefinal) };
			byte finalCommand[] = Hex.append(prefinal, lrc);
			terminalLogger.error("newSelectFileCommand Request:->  "
					+ Hex.toString(finalCommand));
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("newSelectFileCommand Response<-:  "
						+ Hex.toString(response));
				returnstatus = isCorrectResponse(response);
			}
		} catch (Exception ex) {
			terminalLogger.error("Exception in Select File method " + ex);
			ex.printStackTrace();
			returnstatus = false;
		}
		return returnstatus;
	}

	/**
	 * To Check the correctness of Response
	 * 
	 * @param response
	 * @return
	 */
	private boolean isCorrectResponse(byte[] response) {
		boolean reponseStatus = false;
		// The status is read from the two bytes before the last one, so a reply ending in 90 00
		// and one more byte passes; the reply must hold at least three bytes for the substring to
		// work.
		StringBuffer buffer = new StringBuffer(Hex.toString(response));
		String result = buffer
				.substring(buffer.length() - 6, buffer.length() - 2);
		if (result != null && !result.equals("") && result.equals("9000")) {
			reponseStatus = true;
		} else {
			reponseStatus = false;
		}
		return reponseStatus;
	}

	@Override
	public boolean deleteFile(String fileName) {
		boolean returnstatus = false;
		try {
			// Byte 4 is 0xAB here; bytes 2 and 7 are overwritten from the name length just as in
			// selectFile.
			byte startBytes[] = { 0x01, 0x00, 0x10, 0x00, (byte) 0xAB, 0x00, 0x00,
					0x0B, };
			startBytes[7] = (byte) fileName.length();
			startBytes[2] = (byte) (fileName.length() + 5);
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			byte prefinal[] = Hex.append(startBytes, convertedBytes);
			byte lrc[] = { Hex.calculateLRC(prefinal) };
			byte finalCommand[] = Hex.append(prefinal, lrc);
			terminalLogger
					.error("deleteFileCommand Request:->  "
							+ Hex.toString(finalCommand));
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("deleteFileCommand Response<-:  "
						+ Hex.toString(response));
				returnstatus = isCorrectResponse(response);
			}
		} catch (IOException ex) {
			terminalLogger.error("Exception in Delete File method " + ex);
			returnstatus = false;
		}
		return returnstatus;
	}

	/**
	 * This method is being used to read bytes from the Verifone payware and
	 * returns it in the form of byte array. 
	 * 
	 * @param fileName
	 * @param fileSize
	 */
	@Override
	public byte[] readBinary(String fileName, int fileSize) {
		// The result has fileSize bytes; a read that stops midway (no reply or an IOException)
		// gives null, not the part read.
		byte[] fileContent = new byte[fileSize];
		try {
			int uploadedByte = 0;
			// With fileSize 500 the loop asks for 240, 240 and then 20 bytes; a fileSize of 0
			// makes chunkSize 0 on the first pass and returns an empty array.
			int chunkSize = 240;
			// The loop runs once more after the last chunk, when uploadedByte equals fileSize;
			// chunkSize is then 0, the next pass takes the else branch and breaks.
			while (uploadedByte <= fileSize) {
				if (chunkSize > 0) {
					if (uploadedByte + chunkSize >= fileSize) {
						chunkSize = fileSize - uploadedByte;
					}
					if (chunkSize > 0) {
						byte startBytes[] = { 0x01, 0x00, 0x07, 0x00,
								(byte) 0xB0, (byte) 0x80, 0x00, 0x01, 0x00,
								(byte) chunkSize, };
						// The offset goes out as hex digits, so offset 480 gives "1e0" and, if
						// converted like ConfigurationUtilityMgr.fromString, bytes 0x01 and 0xE0,
						// which land in byte 6 and byte 8.
						byte[] b = Hex.fromString(Integer
								.toHexString(uploadedByte));
						if (b.length == 1) {
							startBytes[8] = b[0];
						}
						if (b.length == 2) {
							startBytes[8] = b[1];
							startBytes[6] = b[0];
						}
						// For a three-byte offset the top byte plus 128 replaces byte 5, so byte 5
						// becomes 0x80 plus the top byte whenever that byte is below 0x80.
						if (b.length == 3) {
							startBytes[8] = b[2];
							startBytes[6] = b[1];
							int checkval = 0;
							checkval = (Byte.valueOf(b[0]));
							checkval = checkval + 128;
							startBytes[5] = (byte) (checkval);
						}
						byte lrc[] = { Hex.calculateLRC(startBytes) };
						byte finalCommand[] = Hex.append(startBytes, lrc);
						terminalLogger.error("readBinaryCommand Request:->  "
								+ Hex.toString(finalCommand));
						byte[] response = driverMgr.physicalLayer(finalCommand,
								2000, STATUS_NON_INTERACTIVE);
						if (response != null) {
							terminalLogger.error("readBinaryCommand Response<-:  "
											+ Hex.toString(response));
							// Byte 2 of the reply gives a length that counts two more bytes than
							// the data, and the data starts at byte 3.
							int length = Hex.hexToDecimal(Hex
									.toString(new byte[] { response[2] }));
							System.arraycopy(response, 3, fileContent,
									uploadedByte, length - 2);
							// The offset advances by the requested chunk size, not by the number
							// of bytes the reply carried.
							uploadedByte = uploadedByte + chunkSize;
						} else {
							return null;
						}
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {
			terminalLogger.error("Exception in readBinary method " + ex);
			ex.printStackTrace();
			return null;
		}
		return fileContent;
	}


	/**
	 * This method is being used for update the File into the Verifone payware
	 * terminal it takes three parameters
	 * 1) Name of the file which during with extension for example ICCKeys.key
	 * 2) Data which is need to upload into the Payware.
	 * 3) Offset used for the write; 0 uploads the data from the start.
	 */
	@Override
	public boolean updateFile(String fileName, byte[] updateData, int index) {
		// Starts true so that every chunk's status can be ANDed in, and one rejected chunk makes
		// the whole upload false; empty data sends nothing and returns true.
		boolean returnstatus = true;
		try {
			int uploadedByte = 0;
			byte updatesBytes[] = { 0x01, 0x00, 0x00, 0x00, (byte) 0xD6, (byte) 0x80,
					0x00, 0x00, 0x01, };
			int chunkSize = 240;
			while (uploadedByte < updateData.length) {
				// For 500 bytes the chunks are 240, 240 and 20.
				if (uploadedByte + chunkSize >= updateData.length) {
					chunkSize = updateData.length - uploadedByte;
					// With a non-zero index, every chunk is written at index plus its position in
					// updateData.
				}
				byte[] subBytes = new byte[chunkSize];

				System.arraycopy(updateData, uploadedByte, subBytes, 0,
						chunkSize);
				// Byte 7 is the chunk length plus 1 and byte 2 the chunk length plus 6, so a
				// 240-byte chunk gives 241 and 246, and a 20-byte chunk gives 21 and 26.
				updatesBytes[7] = (byte) (subBytes.length + 1);
				updatesBytes[2] = (byte) (subBytes.length + 6);
				// The offset sent is index plus the bytes already sent, and its bytes fill bytes
				// 5, 6 and 8 in the same layout as readBinary.
				byte[] b = Hex.fromString(Integer.toHexString(index + uploadedByte));

				if (b.length == 1) {
					updatesBytes[8] = b[0];
				}
				if (b.length == 2) {
					updatesBytes[8] = b[1];
					updatesBytes[6] = b[0];
				}
				if (b.length == 3) {
					updatesBytes[8] = b[2];
					updatesBytes[6] = b[1];
					int checkval = 0;
					checkval = (Byte.valueOf(b[0]));
					checkval = checkval + 128;
					updatesBytes[5] = (byte) (checkval);
				}
				byte[] updateRreFinal = Hex.append(updatesBytes, subBytes);
				byte updateLrc[] = { Hex.calculateLRC(updateRreFinal) };
				byte[] updateFinalCommand = Hex.append(updateRreFinal,
						updateLrc);
				terminalLogger.error("updateFileCommand Request:-> "
						+ Hex.toString(updateFinalCommand));
				byte[] response = driverMgr.physicalLayer(updateFinalCommand,
						2000, STATUS_NON_INTERACTIVE);
				if (response != null) {
					terminalLogger.error("updateFileCommand Response<-:  "
							+ Hex.toString(response));
					returnstatus &= isCorrectResponse(response);
					// A chunk the terminal rejects still advances the offset, so later chunks are
					// sent, but the method still returns false.
					uploadedByte = uploadedByte + chunkSize;
				} else {
					break;
				}
			}
			// A missing reply stops the loop early, and this check then turns the result false.
			if (uploadedByte != updateData.length) {
				returnstatus = false;
			}
		} catch (Exception ex) {
			terminalLogger.error("Exception in Update File method " + ex);
			ex.printStackTrace();
			returnstatus = false;
		}
		return returnstatus;
	}

	@Override
	public boolean dispalyDateTimeOnPED() {

		terminalLogger.error("Inside dispalyDateTimeOnPED method");
		boolean returnstatus = false;
		try {
			// The current local time as 14 digits, year first, is sent as the command payload.
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");
			Date datetime = new Date();
			terminalLogger.error("Current Date and time of the system : "
					+ ft.format(datetime));
			byte[] dateTimeInBytes = Hex.fromString(Hex.StringToHex(ft
					.format(datetime)));
			byte startBytes[] = { 0x01, 0x00, 0x04, (byte) 0xDD, (byte) 0x10, 0x01,
					0x00, 0x00, };
			// As with file names, byte 7 takes the payload length and byte 2 that length plus 5.
			startBytes[7] = (byte) dateTimeInBytes.length;
			startBytes[2] = (byte) (dateTimeInBytes.length + 5);
			byte prefinal[] = Hex.append(startBytes, dateTimeInBytes);
			byte lrc[] = { Hex.calculateLRC(prefinal) };
			byte finalCommand[] = Hex.append(prefinal, lrc);
			terminalLogger.error("Date and time Request:->  "
					+ Hex.toString(finalCommand));
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("Date and time Response<-:  "
						+ Hex.toString(response));
				returnstatus = isCorrectResponse(response);
			}
		} catch (Exception ex) {
			terminalLogger.error("Exception in dispalyDateTimeOnPED method "
					+ ex);
			FirmwareUpgradeVx7816.getStackTrace(ex);
			returnstatus = false;
		}
		return returnstatus;
	}

	/**
	 * This Method used to initialize the Contact Less Reader.
	 */
	@Override
	public boolean initilizeContactLessReader() {
		try {
			// The status query is always sent first and its result is ignored.
			getContactLessstatus();
			byte command[] = { 0x01, 0x00, 0x04, (byte) 0xC0, 0x01, 0x00,
					0x00, };
			byte updateLrc[] = { Hex.calculateLRC(command) };
			byte[] updateFinalCommand = Hex.append(command, updateLrc);
			terminalLogger
					.error("initilizeContactLessReaderCommand Request:->  "
							+ Hex.toString(updateFinalCommand));
			byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("initilizeContactLessReadercommand Response<-:  "
						+ Hex.toString(response));
			}
		} catch (Exception ex) {
			terminalLogger
					.error("Exception in initilizeContactLessReader method "
							+ ex);
			// Only an exception gives false; a missing or failed reply still returns true.
			return false;
		}
		return true;
	}

	/**
	 * This method is used to get the status of contact less reader
	 * 
	 * @return
	 */
	private boolean getContactLessstatus() {
		try {
			byte command[] = { 0x01, 0x00, 0x04, (byte) 0xC0, 0x00, 0x00,
					0x00, };
			byte updateLrc[] = { Hex.calculateLRC(command) };
			byte[] updateFinalCommand = Hex.append(command, updateLrc);
			terminalLogger
					.error("getContactLessstatusCommand Request:->  "
							+ Hex.toString(updateFinalCommand));
			byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("getContactLessstatusCommand Response<-:  "
						+ Hex.toString(response));
			}
		} catch (Exception ex) {
			terminalLogger.error("Exception in getContactLessstatus method "
					+ ex);
		}
		// Always returns true, even when the command throws.
		return true;
	}

	/**
	 * This method is used to read the file content.
	 * Takes fileName of type String and returns filse size.
	 */
	@Override
	public int readFileContent(String fileName) {
		int readFileSize = 0;
		try {
			// Byte 4 is 0xC0; the name is framed as in selectFile and the parser turns the reply
			// into a size.
			byte startBytes[] = { 0x01, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00,
					0x0B, };
			startBytes[7] = (byte) fileName.length();
			startBytes[2] = (byte) (fileName.length() + 5);
			byte[] convertedBytes = Hex.fromString(Hex.StringToHex(fileName));
			byte prefinal[] = Hex.append(startBytes, convertedBytes);
			byte lrc[] = { Hex.calculateLRC(prefinal) };
			byte finalCommand[] = Hex.append(prefinal, lrc);
			terminalLogger
					.error("readFileContentCommand Request:->  "
							+ Hex.toString(finalCommand));
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000,
					STATUS_NON_INTERACTIVE);
			if (response != null) {
				terminalLogger.error("readFileContentCommand Response<-:  "
						+ Hex.toString(response));
				// Zero is returned when there is no reply or an IOException occurs, so zero cannot
				// be told apart from an empty file.
				readFileSize = responseParser.parserResponseData(response);
			}
		} catch (IOException ex) {
			terminalLogger.error("Exception in readFileContent method " + ex);
			ex.printStackTrace();
		}
		return readFileSize;
	}

	@Override
	public boolean restartDevice() {
		boolean restartResult = true;
		try {
			// The reset frame is built by the YESEFT command request helper, not by the
			// header-and-LRC code used elsewhere here.
			byte[] finalCommand = prepareHardResetDeviceCommand();
			terminalLogger
					.error("restartDeviceCommand Request:->  " + Hex.toString(finalCommand));
			// Waits with 80000 instead of the 2000 used by the other commands.
			byte[] response = driverMgr.physicalLayer(finalCommand, 80000,
					STATUS_NON_INTERACTIVE);
			// Any non-empty reply counts as success; its content is not checked.
			if (response != null && !"".equals(Hex.toString(response))) {
				if (response != null) {
					terminalLogger.error("restartDeviceCommand Response<-:  " + Hex.toString(response));
				}
			}else{
				restartResult = false;
				terminalLogger.error("Received Null or Blank response :  " + Hex.toString(response));
			}
		} catch (IOException e) {
			restartResult = false;
			terminalLogger.error("IOException in restartDevice method " + e);

		} catch (Exception ex) {
			restartResult = false;
			terminalLogger.error("Exception in restartDevice method " + ex);
		}
		return restartResult;
	}

	/**
	 * Method to perform Hard Reset.
	 * @return
	 */
	private byte[] prepareHardResetDeviceCommand() {
		// Asks the YESEFT command request helper for a frame of the HARDRESET type.
		return yeseft.getCommandRequest().prepareResetDeviceCommand("HARDRESET");
	}
	
	@Override
	public void prepareFile(String prepreFile, StringBuilder prepareData) {
		try {
			// Nothing is written to storage here; the name and contents only go to the terminal
			// log.
			terminalLogger.error("Prepare file name:--- "+ prepreFile);
			terminalLogger.error("------Start file--- ");
			terminalLogger.error("\n"+prepareData.toString());
			terminalLogger.error("------End of the file--- ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
