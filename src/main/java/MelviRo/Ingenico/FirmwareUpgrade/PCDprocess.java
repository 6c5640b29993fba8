/*
 * Drives a firmware upgrade of a serial-connected PIN pad by sending it file-system commands and
 * reacting to each coded reply. checkFirmwareUpgradeRequired picks and validates a firmware
 * package and compares the terminal's RAM version with the package's old and new versions. It then
 * builds the command builder and calls startPCDProcess up to three times. Each attempt opens a
 * session and reconciles the pad's files with the expected old list. It then downloads the
 * download script and each listed file block by block, defragments, waits for the restart and
 * compares the pad's files with the expected new list. Every command passes through
 * writeOnPortAndWait and then CFSCommandResponse, which may reissue commands to recover, using the
 * fileName, list buffer and flags held in fields.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalInitializeriPP350;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.Hex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeConst;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class PCDprocess 
{

	/**
	 * Port used for every command frame and acknowledgement; writeOnPortAndWait lowers its timeout
	 * to 5000 whenever it is set higher.
	 */
	IPCSerialPort serialPort;

	/**
	 * Most recent parsed reply; each command method overwrites it, so its value only describes the
	 * last command sent.
	 */
	String parsedResponse;
	/**
	 * Acknowledgement built from the last reply and written back unless
	 * EVTTransactionManager.IPPRAM_IP is set.
	 */
	byte ackByte[];

	// Base Directory
	String baseDir;

	/**
	 * Instance number; in the constructor a non-zero value adds an INSTANCE_nn suffix to the
	 * logger name.
	 */
	int instanceID;

	// Loggers
	private Logger		logger;

	private Logger 										TerminalLogger;

	/**
	 * Builds the command frames; it is created in checkFirmwareUpgradeRequired, so none of the
	 * command methods can run before that point.
	 */
	PreparePCDCommands preparePCDCommands;

	/**
	 * Payload of the last reply between the FA/FB marker and the last four characters; its
	 * characters 6-7 hold the return code.
	 */
	String CFSResponse;

	/**
	 * Maps signed return codes to text for logging only; filled by cfsReturnCodes in the
	 * constructor.
	 */
	Hashtable returnCodeValue;

	/**
	 * Set when a block write gets an empty reply; startPCDProcess then returns false, and the
	 * retry loop resets it.
	 */
	boolean flowCompleted=false;

	public InitializingEVT startingForm;

	UpgradeFileLoader upgradeFileLoader;

	/**
	 * Pad-side name of the file being downloaded; CFSCommandResponse reuses it to re-request the
	 * download after a recovery, so it must hold the requested name before requestFileDownload is
	 * called.
	 */
	String fileName="";

	/**
	 * While true, successful replies are appended to ListCFSFileResponse and the listing is
	 * requested again; a last-block reply clears it.
	 */
	boolean List_CFS_Files=false;

	public EVTTransactionManager evtManager; 

	/**
	 * Collects the hex payloads of a file listing across several replies; cleared before the
	 * new-configuration check and replaced after a failed attempt.
	 */
	StringBuffer ListCFSFileResponse=new StringBuffer();

	/**
	 * Validated package description supplying the script name, expected old and new file lists,
	 * download entries and versions.
	 */
	private FirmawareConfigurationData fcd;
	/**
	 * Pad files beyond the expected old list, set by comparePinpadFiles; when non-null,
	 * checkOldConfiguration deletes them.
	 */
	private List<String> removeFilesName=null;
	/**
	 * Supplies the current RAM version and the serial port that is closed and reopened on
	 * Linux-like systems.
	 */
	TerminalTxnProcessingCommands  terminalTxnCommandsiPP350;

	/**
	 * Stores the collaborators and fills the return-code table. For a non-zero instance, e.g. 3,
	 * only the local parameter gets "/INSTANCE_03" appended, so the logger is named after the
	 * suffixed path while the baseDir field keeps the value passed in.
	 */
	public PCDprocess(IPCSerialPort serialPort,String baseDir,int instanceId, TerminalTxnProcessingCommands terminalTxnCommandsiPP350) {
		this.serialPort = serialPort;
		this.baseDir=baseDir;
		this.instanceID=instanceId;
		this.terminalTxnCommandsiPP350=terminalTxnCommandsiPP350;
		DecimalFormat df = new DecimalFormat("00");

		if(instanceId==0){
			this.baseDir=baseDir;
		}else{
			baseDir=baseDir+"/INSTANCE_"+df.format(instanceId);
		}
		// Initialize loggers
		logger = Logger.getLogger(baseDir+"/logs");

		// Command traffic goes to the logger shared with TerminalInitializeriPP350, while progress
		// messages go to the per-instance logger.
		TerminalLogger = TerminalInitializeriPP350.logger;
		cfsReturnCodes();
	}

	/**
	 * Runs one full upgrade attempt and returns true only if the pad's files afterwards match the
	 * package's new list. Every failure path returns false after updating the status and pausing,
	 * so the caller can retry. fcd, upgradeFileLoader, preparePCDCommands and evtManager must
	 * already be set.
	 */
	public boolean startPCDProcess(InitializingEVT startingForm) {
		FirmWareUpgradeProcessGUI fuprocessGUI=null;
		try {
			this.startingForm = startingForm;

			logger.error("***** FirmwareUpgrade process started *****");
			logger.error("Inside startPCDCommands");

			String FirmWareDownloadMsg=MessageResource.getMessage("FirmWareDownloadMsg", "Please Wait... Loading FirmWare Files");
			String FirmWareDownloadMsg_PART=MessageResource.getMessage("FirmWareDownloadMsg_PART", " ");
			startingForm.setStatus("<html>"+FirmWareDownloadMsg+" <br>"+FirmWareDownloadMsg_PART+"</html>");

			//Start PCD Session
			openSession();
			//check old configuration
			if(!checkOldConfiguration())
				return false;
			// The script name is stored in fileName before the request so that a recovery inside
			// CFSCommandResponse re-requests this same file.
			fileName=fcd.getDLSCRIPT_NAME();
			logger.error("Request for Download.cat File");
			requestFileDownload(fileName);

			logger.error("Write Download.cat file bolcks");
			writeFileBlocks(upgradeFileLoader.getDwnldScriptfileContent());

			// An empty reply during the block writes leaves the file incomplete, so the attempt
			// ends here instead of adding it.
			if(flowCompleted) {
				return false;
			}

			logger.error("Adding Download.cat to CFS");
			addFile();

			String[] fileNames=null;
			List<String> listOfDownloadFiles=fcd.getDownloadFiles();
			Object[] fileData  = listOfDownloadFiles.toArray();
			// Arrays.copyOf with String[].class gives a typed array; an empty list skips the loop
			// and goes straight to cleanup.
			fileNames = Arrays.copyOf(fileData, fileData.length, String[].class);

			logger.error("Number of files in download script :"+fileNames.length);

			fuprocessGUI = new FirmWareUpgradeProcessGUI(startingForm);
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("upgrade", "Upgrading"));
			fuprocessGUI.initialize();
			int counter=0;
			if(fileNames.length>0)
			{
				for(String file : fileNames) {
					counter++;
					// The script was already sent above, so entries naming it are skipped; the
					// counter still includes them in the progress text.
					if(!file.contains("DOWNLOAD.CAT")) {
						// entry format is "<local file>:<pinpad file name>"
						String fileline[]=file.split(":");
						String actualFileName=fileline[0];
						// An entry without a colon makes this index throw
						// ArrayIndexOutOfBoundsException, which the generic handler turns into a
						// failed attempt.
						String temp=fileline[1];
						// The pad name is fitted to PCDConstants.reqFileLength: shorter names get
						// '0' characters appended and longer ones are cut to 12 characters. For
						// example, with a required length of 12, "APP.AGN" (7 characters) becomes
						// "APP.AGN00000".
						if(temp.length()<PCDConstants.reqFileLength)
						{
							StringBuilder sb = new StringBuilder();
							int toPrepend=PCDConstants.reqFileLength-temp.length();
							while(toPrepend>0){sb.append('0');--toPrepend;}
							String suffix=sb.toString();
							fileName=temp+suffix;
						}else if(temp.length()==PCDConstants.reqFileLength)
						{
							fileName=temp;
						}else if(temp.length()>PCDConstants.reqFileLength)
						{
							fileName=temp.substring(0, 12);
						}

						logger.error("FileName :"+actualFileName+" Completed :"+flowCompleted);

						fuprocessGUI.setStatusMsg(MessageResource.getMessage("upgrade", "Upgrading Files")+" [ "+counter +" out of "+ fileNames.length  +" ]");

						// Loads the local file into upgradeFileLoader so that getFileContent
						// returns its bytes for the block writes below.
						upgradeFileLoader.loadFile(actualFileName);
						logger.error("Before request file download ");
						logger.error("FileName for PIN-pad :"+fileName+"");
						//Request for FileDownload
						requestFileDownload(fileName);
						logger.error("before writeFileBlocks");    
						writeFileBlocks(upgradeFileLoader.getFileContent());
						if(flowCompleted) {
							return false;
						}
						//Add File to CFS
						logger.error("before add file");    
						addFile();
						logger.error("Added File to CFS");	
					}
				}
			}

			logger.error("Deleting Download.cat file from CFS");
			// The script is deleted after every file is in place, and the session is closed before
			// defragmentation.
			deleteFile(PCDConstants.DwnldScriptReqFileName);

			//Stop PCD Session
			closeSession();

			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
			}
			String securityFileRestartMsg1=MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
			String securityFileRestartMsg2=MessageResource.getMessage("securityFileRestartMsg2", "");
			startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>"+securityFileRestartMsg2+"</html>");

			//De-Fragement CFS
			deFragementCFS();


			try {
				// Long pause for the pad to defragment and restart before the connection is
				// checked and a new session is opened.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}
			
			
			 evtManager.checkPINPadConnection();

			//check new configuration
			openSession();
			if(!checkNewConfiguration()) {
				return false;
			}
			startingForm.setStatus(MessageResource.getMessage("upgrade_s", "Upgrade successful"));
			Thread.sleep(5000);
			TerminalLogger.error("---- End PCD Commands ----");
			logger.error("***** Firmware Files loaded Successfully, Firmware Upgrade Done *****");
			startingForm.setStatus(MessageResource.getMessage("openEasyVTerminal", "Opening Terminal....."));
			// Success sets the backup flag and firmwareUpgradeDone; the latter ends the retry loop
			// in checkFirmwareUpgradeRequired.
			FirmwareUpgradeConst.backupPackage = true;
			firmwareUpgradeDone = true;
			return true;

		}catch (NullPointerException npe){
			// This covers the absent or empty reply that writeOnPortAndWait raises as a
			// NullPointerException, so the user is asked to check the pin pad connection.
			logger.error("NullPointerException while Writing PCD Commands :"+getStackTrace(npe));
			logger.error("***** NullPointerException while loading Firmware Files, Upgrade Failed *****");

			if(fuprocessGUI!=null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}	
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			String pinpad_connection=MessageResource.getMessage("pinpad_connection", "Please Check Pinpad Connection");
			String pinpad_connection_PART=MessageResource.getMessage("pinpad_connection_PART", "");
			startingForm.setStatus("<html>"+pinpad_connection+" <br>"+pinpad_connection_PART+"</html>");
			System.out.println("Please Check Pinpad Connection");

			try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
			}
			return false;

		}catch (IOException ioe){
			// I/O failures get the same connection message as the null case.
			logger.error("IOException while Writing PCD Commands :"+getStackTrace(ioe));
			logger.error("***** IOException while loading Firmware Files, Upgrade Failed *****");
			if(fuprocessGUI!=null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			String pinpad_connection=MessageResource.getMessage("pinpad_connection", "Please Check Pinpad Connection");
			String pinpad_connection_PART=MessageResource.getMessage("pinpad_connection_PART", "");
			startingForm.setStatus("<html>"+pinpad_connection+" <br>"+pinpad_connection_PART+"</html>");
			System.out.println("Please Check Pinpad Connection");

			try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
			}

			return false;
		}catch (Exception e){
			// Any other failure, such as a malformed download entry, shows a generic failure
			// message instead.
			logger.error("Exception while Writing PCD Commands :"+getStackTrace(e));
			logger.error("***** Exception while loading Firmware Files, Upgrade Failed *****");
			if(fuprocessGUI!=null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}

			e.printStackTrace();
			startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
			System.out.println("upgrade failed...");
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
			}
			return false;
		}
	}



	// PCD Session
	public void openSession() throws IOException, InterruptedException, Exception{

		byte cmdByte[];
		TerminalLogger.error(" ---- PCD Open Session ----");

		// Each command method follows the same order: build the frame, log it, send it and wait
		// for the acknowledged reply, then interpret the return code, which may trigger recovery
		// commands.
		cmdByte = preparePCDCommands.prepareOpenSession();

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);
	}

	public void closeSession() throws IOException, InterruptedException, Exception{

		byte cmdByte[];

		TerminalLogger.error(" ---- PCD Close Session ----");

		cmdByte = preparePCDCommands.prepareCloseSession();

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);

	}

	// CFS
	public void requestFileDownload(String Filename) throws IOException, InterruptedException, Exception{

		byte cmdByte[];
		TerminalLogger.error(" ---- Request File Download ----");

		// Requests a download for the given pad-side name; a file-exists, memory or
		// defragmentation reply makes CFSCommandResponse clean up and request fileName again,
		// which is why callers set fileName to this same name first.
		cmdByte = preparePCDCommands.prepareFileDwnldReq(Filename);

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Splits the contents into command frames and sends them in order, interpreting each reply,
	 * and stops early with flowCompleted set on an empty reply. evtManager must be set, because
	 * the first log line reads its properties bean.
	 */
	public void writeFileBlocks(byte[] FileContents) throws IOException, Exception{
		TerminalLogger.error(" ---- Write File Blocks ----");
		ArrayList<byte[]> fileBlocks=new ArrayList<byte[]>();
		byte cmdByte[];

		TerminalLogger.error("pinpadName  :"+evtManager.getPropertiesBean().getPinpadNameforFirmwareUpgrade());
		int chunckSize = PCDConstants.chunckSize;
		// Pads whose configured name starts with "IWL250" use PCDConstants.chunckSize_iwl250;
		// every other pad uses the default chunk size.
		if(evtManager != null && evtManager.getPropertiesBean().getPinpadNameforFirmwareUpgrade()!=null && evtManager.getPropertiesBean().getPinpadNameforFirmwareUpgrade().startsWith("IWL250")){
			chunckSize = PCDConstants.chunckSize_iwl250;
		}else{
			chunckSize = PCDConstants.chunckSize;
		}
		TerminalLogger.error("chunckSize :"+chunckSize);
		fileBlocks = preparePCDCommands.prepareWriteFileBlocks(FileContents, chunckSize);

		TerminalLogger.error("fileBlocks size :"+fileBlocks.size());

		for(int i=0;i<fileBlocks.size();i++){
			cmdByte = PreparePCDCommands.prepareCmdBytes(fileBlocks.get(i));

			TerminalLogger.error("Chunk "+i+" Command Bytes to Write On Port :"+Hex.toString(cmdByte));
			
			parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");
			if(parsedResponse == null || parsedResponse.equals("")){
				flowCompleted = true;
				break;
			}
			CFSCommandResponse(parsedResponse);
		}
		
	}

	public void addFile() throws IOException, InterruptedException, Exception{

		byte cmdByte[];

		TerminalLogger.error(" ---- Add File ----");

		// prepareAddFile takes no file name; startPCDProcess calls this right after a file's
		// blocks have been written.
		cmdByte = preparePCDCommands.prepareAddFile();

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);
	}

	public void deleteFile(String Filename) throws IOException, InterruptedException, Exception{

		byte cmdByte[];

		TerminalLogger.error(" ---- Delete File ----");

		// A -7 reply for a missing file sets the backup flag in CFSCommandResponse.
		cmdByte = preparePCDCommands.prepareDeleteFile(Filename);

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);
	}

	// De-Fragement PCD
	public void deFragementCFS() throws InterruptedException, Exception{

		byte cmdByte[];

		TerminalLogger.error(" ---- De-Fragement PCD ----");

		// A pad restart follows defragmentation; callers wait PCDConstants.pinpadRestartTime or 60
		// seconds before sending more commands.
		cmdByte = preparePCDCommands.prepareDefragCFS();

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		TerminalLogger.error("deFragementCFS deFragementCFS : "+parsedResponse);
		CFSCommandResponse(parsedResponse);
	}

	// List CFS files
	public void listCFSFiles() throws IOException, InterruptedException, Exception{

		byte cmdByte[];

		TerminalLogger.error(" ---- List PCD Files ----");

		cmdByte = preparePCDCommands.prepareListCFSFiles();

		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		// The flag is raised before sending so the reply's payload is appended to
		// ListCFSFileResponse; CFSCommandResponse keeps reissuing the listing on success until a
		// last-block reply clears it.
		List_CFS_Files = true;
		parsedResponse=writeOnPortAndWait(cmdByte, "non-interactive");

		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Sends one frame, waits for its reply, strips DLE characters and acknowledges it. The reply
	 * is stored in parsedResponse and returned. An absent or empty reply becomes a
	 * NullPointerException, and every exception is logged and rethrown unchanged.
	 */
	public String writeOnPortAndWait(byte cmdByte[], String cmdType) throws IOException, Exception{

		try {

			// Caps the port timeout at 5000 before sending; a lower timeout is left as it is.
			if(serialPort != null && serialPort.getTimeOut() > 5000){
				serialPort.setTimeOut(5000);
			}
			byte[] response = serialPort.physicalLayer(cmdByte, 2000, cmdType);
			if(response==null || response.length<=0){
				throw new NullPointerException();
			}
			parsedResponse = Ingenico350Util.removeDLECharacters(response);

			TerminalLogger.error("Received Response :"+parsedResponse);
			//write Acknowledge
			ackByte = Ingenico350Util.getAcknowledge(parsedResponse);
			TerminalLogger.error("Write Acknowledgement to port :"+Hex.toString(ackByte));
			// In IPPRAM_IP mode no acknowledgement is written back.
			if(!EVTTransactionManager.IPPRAM_IP){
				writeOnPort(ackByte);
			}
		} catch (NullPointerException npe) {
			logger.error("Inside writeOnPortAndWait NullPointerException");
			logger.error("NullPointerException :"+getStackTrace(npe));
			throw npe;
		}catch (IOException io) {
			logger.error("Inside writeOnPortAndWait IOException");
			logger.error("IOException :"+getStackTrace(io));
			throw io;
		}catch (Exception e) {
			logger.error("Inside writeOnPortAndWait Exception");
			logger.error("Exception :"+getStackTrace(e));
			throw e;
		} 
		return parsedResponse;
	}

	/**
	 * Write-only send with a 2000 timeout, used here for acknowledgements.
	 */
	public void writeOnPort(byte[] cmd) throws IOException{

		serialPort.physicalLayerWriteOnly(cmd, 2000);
	}

	/**
	 * Reads one unsolicited frame with a 1000 timeout. A reply of "05" or "06" is returned without
	 * an acknowledgement, any other non-empty reply is acknowledged and returned, and nothing read
	 * yields an empty string.
	 */
	public String readDataFromPort() throws IOException{

		byte[] response = serialPort.physicalLayerAdvanced(1000, "non-interactive", false, false);

		String responseparsed = "";
		if(response != null && response.length >0){
			responseparsed = Ingenico350Util.removeDLECharacters(response);
		}

		if(responseparsed != null && !responseparsed.equals("") ){
			if(responseparsed.equals("05") || responseparsed.equals("06")){
				System.out.println("Inside read from port, response :"+responseparsed);
			}
			else{
				byte[] cmd = Ingenico350Util.getAcknowledge(responseparsed);
				writeOnPort(cmd);
				return responseparsed;
			}
		}else{
			System.out.println("Inside read from port, response :"+responseparsed);
		}
		return responseparsed;
	}

	/**
	 * Pulls the return code out of a reply and acts on it. The earliest "FA" or "FB" after
	 * position 0 marks the payload start; a marker only at index 0, or a reply not ending in "03",
	 * is ignored without error. Recovery branches call commands that pass through this method
	 * again, so handling can nest several levels deep.
	 */
	public void CFSCommandResponse(String parsedResponse) throws InterruptedException, IOException, Exception{
		int index=0;
		int FAIndex = parsedResponse.indexOf("FA");
		int FBIndex = parsedResponse.indexOf("FB");

		if(FAIndex>0||FBIndex>0){
			// use whichever marker appears first
			if(FAIndex>0&&FBIndex>0){
				if(FAIndex<FBIndex){
					index=FAIndex;
				}else{
					index=FBIndex;
				}
			}else if(FAIndex>0){
				index=FAIndex;
			}else if(FBIndex>0){
				index=FBIndex;
			}

			if(parsedResponse.endsWith("03")){
				// Drops the two marker characters and the last four characters; for example
				// "00FA000406F5CC03" has FA at index 2, so this takes substring(4, 12) =
				// "000406F5".
				CFSResponse = parsedResponse.substring(index+2,parsedResponse.length()-4);
				TerminalLogger.error("PCD Response :"+Ingenico350Util.AddedSpace(CFSResponse));

				if(CFSResponse!=null&&!CFSResponse.equals("")){				    		 
					int length=4;
					int ACKorNAK=2; // ACK or NAK
					int returnCode=2;  // Return code
					int startindex =length+ACKorNAK;

					// Characters 6-7 follow the four-character length and two-character ACK/NAK
					// fields; for "000406F5" they are "F5".
					String retunCode = CFSResponse.substring(startindex,startindex+2);

					// Parsed as hex, then narrowed to a signed byte, so "F5" = 245 becomes -11,
					// "FE" becomes -2 and "FF" becomes -1, matching the negative keys of
					// returnCodeValue.
					Integer intcode =  Integer.parseInt(retunCode, 16);
					logger.error("Response code :"+ returnCodeValue.get(new Integer(intcode.byteValue())));
					TerminalLogger.error("Response code :"+ returnCodeValue.get(new Integer(intcode.byteValue())));

					if(intcode.byteValue()==0){

						System.out.println("Successful");

						// During a listing, the data after the eight header characters is kept and
						// the next part is requested, recursing until a last-block reply arrives.
						if(List_CFS_Files){
							ListCFSFileResponse.append(CFSResponse.substring(length+ACKorNAK+returnCode));
							listCFSFiles();
						}					    	  
					}else if(intcode.byteValue()==-11){
						System.out.println("De-fragementation to perform");

						deFragementCFS();
						String securityFileRestartMsg1=MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
						String securityFileRestartMsg2=MessageResource.getMessage("securityFileRestartMsg2", "");
						startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>"+securityFileRestartMsg2+"</html>");

						Thread.sleep(PCDConstants.pinpadRestartTime);
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								this.evtManager.reConnectPED();
							}catch(Exception e){

							}
						}else{
							setUpLink();
						}	



						openSession();
						requestFileDownload(fileName);

					}else if(intcode.byteValue()==-2){
						System.out.println("File already exist");
						deleteFile(fileName);
						deFragementCFS();
						String securityFileRestartMsg1=MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
						String securityFileRestartMsg2=MessageResource.getMessage("securityFileRestartMsg2", "");
						startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>"+securityFileRestartMsg2+"</html>");
						Thread.sleep(PCDConstants.pinpadRestartTime);
						System.out.println(" Arlo 2222222222222222");
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								this.evtManager.reConnectPED();
							}catch(Exception e){

							}
						}else{
							setUpLink();
						}		
						openSession();
						requestFileDownload(fileName);
					}else if(intcode.byteValue()==-3){
						System.out.println("Not Enough Memory");
						deFragementCFS();
						String securityFileRestartMsg1=MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
						String securityFileRestartMsg2=MessageResource.getMessage("securityFileRestartMsg2", "");
						startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>"+securityFileRestartMsg2+"</html>");
						Thread.sleep(PCDConstants.pinpadRestartTime);
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								this.evtManager.reConnectPED();
							}catch(Exception e){

							}
						}else{
							setUpLink();
						}			
						openSession();
						requestFileDownload(fileName);
					}else if(intcode.byteValue()==-1){
						System.out.println("No Opened session");
						openSession();
					}else if(intcode.byteValue()==2){
						System.out.println("Last block/ last data");

						if(List_CFS_Files){
							ListCFSFileResponse.append(CFSResponse.substring(length+ACKorNAK+returnCode));
							List_CFS_Files=false;
						}

					}else if(intcode.byteValue()==-4||intcode.byteValue()==-5||intcode.byteValue()==-6||intcode.byteValue()==-8||intcode.byteValue()==-10||intcode.byteValue()==-33 || intcode.byteValue()==-7){
						logger.error("Error code :"+intcode.byteValue()+" received. Setting backup Flag true");
						FirmwareUpgradeConst.backupPackage = true;
						
					}

				}    				
			}
		} 

	}

	/**
	 * Keys are Integer values equal to the signed byte code computed in CFSCommandResponse, so an
	 * unknown code logs as null.
	 */
	public void cfsReturnCodes(){

		returnCodeValue=new Hashtable();
		returnCodeValue.put(new Integer(0),"Successful command");
		returnCodeValue.put(new Integer(1),"Session already opened");
		returnCodeValue.put(new Integer(2),"Last block/ last data");
		returnCodeValue.put(new Integer(-1),"No opened session");
		returnCodeValue.put(new Integer(-2),"File already exists");
		returnCodeValue.put(new Integer(-3),"Not enough memory");
		returnCodeValue.put(new Integer(-4),"Code file size has been reached");
		returnCodeValue.put(new Integer(-5),"Signature check fails");
		returnCodeValue.put(new Integer(-6),"No request download file");
		returnCodeValue.put(new Integer(-7),"File does not exist");
		returnCodeValue.put(new Integer(-8),"File download not complete");
		returnCodeValue.put(new Integer(-9),"No code file added");
		returnCodeValue.put(new Integer(-10),"Authentication fails");
		returnCodeValue.put(new Integer(-11),"De-fragmentation to perform");
		returnCodeValue.put(new Integer(-32),"Battery too low to open session");
		returnCodeValue.put(new Integer(-33),"Invalid target device");
		returnCodeValue.put(new Integer(-34),"Command data too long");

	}

	/**
	 * Sends a fixed link frame, logs any reply without checking it, then writes one byte with a
	 * 10000 timeout and sets Ingenico350Util.controlCharacter1. Used after a pad restart and
	 * between retries.
	 */
	public void setUpLink() throws IOException
	{
		serialPort.setEventgenerated(true);
		byte[] setUPLink = {0x02,0x07,0x20,0x07,0x22,(byte)0xFE,(byte)0xFE,0x03};
		byte[] response = serialPort.physicalLayer(setUPLink,1000,"non-interactive");

		if(response != null && response.length>0)
		{
			System.out.println("set up link response 11 ::"+Hex.toString(response));
		}
		byte[] cmd = {0x06};
		serialPort.physicalLayerWriteOnly(cmd,10000);
		Ingenico350Util.controlCharacter1 = true;
	}
	
	/**
	 * Same exchange as setUpLink, but the trailing byte is written and the flag set only when the
	 * reply's hex text contains "FEFE"; returns whether that happened, so no reply or any other
	 * reply gives false.
	 */
	public boolean ChecksetUpLink() throws IOException
	{
		serialPort.setEventgenerated(true);
		byte[] setUPLink = {0x02,0x07,0x20,0x07,0x22,(byte)0xFE,(byte)0xFE,0x03};
		byte[] response = serialPort.physicalLayer(setUPLink,1000,"non-interactive");

		if(response != null && response.length>0){
			String res = Hex.toString(response);
			
			if(res.contains("FEFE"))
			{
				byte[] cmd = {0x06};
				serialPort.physicalLayerWriteOnly(cmd,10000);
				Ingenico350Util.controlCharacter1 = true;
				return true;
				
				
			}else
			{
				return false;
			}
		}else
		{
			return false;
		}
		
	}

	/**
	 * Drops the first "2E" and keeps only the two characters after it. For example "AB12CD2E3344"
	 * becomes "AB12CD" + "33" = "AB12CD33"; a name without "2E" comes back unchanged, null or
	 * empty gives "", and fewer than two characters after "2E" throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getFileName(String fileName){
		if(fileName!=null&&!fileName.equals("")){
			if(fileName.contains("2E")){
				String part1 = fileName.substring(0,fileName.indexOf("2E"));
				String part2 = fileName.substring(fileName.indexOf("2E")+2, fileName.indexOf("2E")+4);
				return part1+part2;
			}
			else{
				return fileName;    			
			}
		}    		
		else{
			return "";
		}
	}

	/**
	 * Removes the eight characters just before the first "2E" and keeps everything from "2E" on.
	 * For example "AB123456782E41" becomes "AB" + "2E41" = "AB2E41"; fewer than eight characters
	 * before "2E" make substring throw.
	 */
	public String getActualFileName(String fileName){
		if(fileName!=null&&!fileName.equals("")){
			if(fileName.contains("2E")){
				String part1 = fileName.substring(0,fileName.indexOf("2E")-8);
				String part2 = fileName.substring(fileName.indexOf("2E"));
				return part1+part2;
			}
			else{
				return fileName;    			
			}
		}    		
		else{
			return "";
		}
	}

	/**
	 * Must be called before the upgrade starts: writeFileBlocks, the retry loop's finally block
	 * and the recovery paths all dereference evtManager.
	 */
	public void setEVTREF(EVTTransactionManager evtManager){

		this.evtManager = evtManager;

	}

	/**
	 * Skips the first 24 characters of the collected listing and decodes each entry's name from
	 * hex. Integer division drops a trailing partial entry, so 24 + 100 characters give 2 names;
	 * input shorter than 24 characters throws.
	 */
	public List getListOfFilesInTerminal(String responseData){
		System.out.println("responseData :"+responseData);
		String ListOfFiles=responseData.substring(24);
		System.out.println("ListOfFiles :"+ListOfFiles);
		List<String> fileNames=new ArrayList<String>();
		// each entry is 40 hex chars, the first 24 of which hold the name
		int NoOfFile=ListOfFiles.length()/40;
		int startIndex=0;
		for(int i=0;i<NoOfFile;i++){
			String filename=ListOfFiles.substring(startIndex, startIndex+24);
			filename=Ingenico350Util.convertHexToString(filename);
			fileNames.add(filename);
			System.out.println("filename in string:"+filename);
			startIndex=startIndex+40;
		}
		return fileNames;
	}

	/**
	 * Decides whether the pad's files fit the expected list. Equal sizes need every pad file to be
	 * expected, fewer pad files fail, and more pad files pass only if every expected file is
	 * present, in which case the extras are kept for deletion.
	 */
	public boolean comparePinpadFiles(List<String> oldOrNewFiles,List<String> pinpadFiles){
		logger.error("Inside comparePinpadFiles");
		logger.error("pinpad files size :"+pinpadFiles.size());
		boolean flag=true;
		int counter=0;
		if(oldOrNewFiles.size()==pinpadFiles.size()){
			logger.error("Both filse are equals");
			flag=oldOrNewFiles.containsAll(pinpadFiles);	
			if(!flag)
				return false;
		}else{
			if(oldOrNewFiles.size()>pinpadFiles.size()){
				//Files are mismatched  
				logger.error("old files are more than form pinpad files");
				return false;

			}else{
				//files are more in pinpad
				logger.error("pinpad files are more than form old files");	
				for(String fileName : oldOrNewFiles)
				{

					if(pinpadFiles.contains(fileName))
					{
						counter=counter+1;
					} else
					{
						logger.error("File not found in Pinpad :"+fileName);
						return false;
					}
				}
				if(oldOrNewFiles.size()==counter){
					//remember the extra pinpad files so they can be deleted
					logger.error("adding extra files from pinpad into removeFilesName array");
					// Changes the caller's pinpadFiles list in place: for expected [A, B] and pad
					// [A, B, C] it becomes [C] and is stored as removeFilesName.
					pinpadFiles.removeAll(oldOrNewFiles) ;
					removeFilesName=pinpadFiles;
				}
			}
		}
		return true;
	}

	/**
	 * Lists the pad's files and compares them with the package's old list; any exception or
	 * mismatch returns false. When extra files exist they are deleted, the download script is
	 * deleted once, and the pad is defragmented and reconnected before the download begins.
	 */
	public boolean checkOldConfiguration(){
		logger.error("inside checkOlConfiguration");
		try 
		{
			listCFSFiles();
			logger.error("old files size :"+fcd.getOldFiles().size());
			boolean flag=comparePinpadFiles(fcd.getOldFiles(),getListOfFilesInTerminal(ListCFSFileResponse.toString()));

			if(!flag){
				return false;
			}
			if(removeFilesName!=null)
			{
				logger.error("Delete extra pinpad files");
				for(String deleteFile:removeFilesName)
				{
					logger.error("Delete files :"+deleteFile);
					// The script name is skipped here because it is deleted exactly once right
					// after the loop.
					if(!deleteFile.equals(fcd.getDLSCRIPT_NAME()))
						deleteFile(deleteFile);
				}
				deleteFile(fcd.getDLSCRIPT_NAME());


				deFragementCFS();						


				Thread.sleep(PCDConstants.pinpadRestartTime);

				String osName = OSInjectionValidation.getOsName();

				// On OS names starting with Lin, nix, nux or aix the port is closed and reopened
				// with pauses and its flags reset; on any other system evtManager re-checks the
				// connection.
				if(osName != null&&(osName.startsWith("Lin")||osName.startsWith("nix")|| osName.startsWith("nux")|| osName.startsWith("aix"))){
					logger.error("Closing connection.");
					
					terminalTxnCommandsiPP350.serialPort.setWriteExecuterException(true);
					terminalTxnCommandsiPP350.serialPort.close();
					Thread.sleep(300);
					logger.error("Again open conection");
					terminalTxnCommandsiPP350.serialPort.open();
					Thread.sleep(800);
					terminalTxnCommandsiPP350.serialPort.setBlankPort(false);
					
					terminalTxnCommandsiPP350.serialPort.setWriteExecuterException(false);
					terminalTxnCommandsiPP350.serialPort.setEventgenerated(true);
					terminalTxnCommandsiPP350.serialPort.setTimeOut(2000);
					terminalTxnCommandsiPP350.serialPort.cancelNotify();
				}else{
				this.evtManager.checkPINPadConnection();
				}
						
			}

		} catch (Exception e) {		e.printStackTrace();
		logger.error("Exception in checkOlConfiguration"+e);
		return false;

		}

		return true;
	}

	public boolean checkNewConfiguration(){
		logger.error("inside checkNewConfiguration");
		try 
		{
			// The buffer is emptied first so entries from the old listing are not counted again;
			// mismatch or any exception returns false.
			ListCFSFileResponse.delete( 0, ListCFSFileResponse.length() );
			listCFSFiles();
			logger.error("new files size :"+fcd.getNewFiles().size());
			boolean flag=comparePinpadFiles(fcd.getNewFiles(),getListOfFilesInTerminal(ListCFSFileResponse.toString()));
			if(flag){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			logger.error("Exception in checkNewConfiguration"+e);
		}
		return false;
	}
	
	/**
	 * Ends the retry loop; once it is true, a later call to checkFirmwareUpgradeRequired on the
	 * same object skips the loop.
	 */
	boolean firmwareUpgradeDone = false;
	/**
	 * Chooses the firmware subfolder and validates the package, proceeding only when the
	 * terminal's RAM version equals the package's old version and differs from its new one. A
	 * version mismatch just returns, while a validation failure also sets the backup flag.
	 */
	public void checkFirmwareUpgradeRequired(InitializingEVT startingForm) throws Exception {
		File firmwarefolder = new File(baseDir+PCDConstants.firmwareFolderName);
		String currentRAMVersion = terminalTxnCommandsiPP350.getRAMVersion();
		if (firmwarefolder.isDirectory()) {
			String[] ss = firmwarefolder.list();

			// A single subfolder is used as is; with several, the last one starting with "RAM_"
			// plus the current version wins, and if none matches, the previous path, initially
			// empty, is kept.
			if(ss != null && ss.length ==1){
				setFirmwarePath(ss[0]);
			}else if(ss != null && ss.length > 1){
				for(String eachFolderName: ss){
					if(eachFolderName.startsWith("RAM_"+currentRAMVersion)){
						setFirmwarePath(eachFolderName);
					}
				}
			}
			ValidateDPFFile validateFile = new ValidateDPFFile(baseDir);
			fcd = validateFile.checkFile(getFirmwarePath());
			if(fcd == null){
				logger.error("Firmware Package validation failed. Setting backup flag true.");
				startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
				FirmwareUpgradeConst.backupPackage = true;
				return;
			}
			if(currentRAMVersion !=null && !currentRAMVersion.equals("")){
				upgradeFileLoader=new UpgradeFileLoader(baseDir);

				String oldversion = fcd.getOLD_VERSION();

				// The first three characters of each package version are dropped before comparing,
				// so "abc0102" compares as "0102".
				oldversion=oldversion.substring(3);

				if(!currentRAMVersion.equals(oldversion)){
					logger.error("Current RAM version :"+ currentRAMVersion +" ,Upgrade Firmware Old RAM Version :"+ oldversion +" both are not same");
					return;
				}
				

				String upgradeFirmwareVersion = fcd.getNEW_VERSION();

				upgradeFirmwareVersion=upgradeFirmwareVersion.substring(3);

				if(upgradeFirmwareVersion != null && !upgradeFirmwareVersion.equals("")){
					if(currentRAMVersion.equals(upgradeFirmwareVersion)){
						logger.error("Current RAM version :"+ currentRAMVersion +" ,Upgrade Firmware RAM Version :"+ upgradeFirmwareVersion +" both are same");
						return;
					}

					//Load Download file
					try{
						upgradeFileLoader.setFirmwarePath(getFirmwarePath());
						// A failure here is only logged and the upgrade still proceeds.
						upgradeFileLoader.loadDownloadFile(PCDConstants.DownloadScriptFile);
					}catch(Exception e){
						logger.error("Exception while loading Download file",e);
						e.printStackTrace();
					}

					try{
						preparePCDCommands=new PreparePCDCommands(TerminalLogger,upgradeFileLoader);


						// up to three attempts
						int firmwareUpgradeCounter = 1;
						// Up to three attempts: the counter runs from 1 to 3, and the third
						// failure sets firmwareUpgradeDone to leave the loop.
						while(firmwareUpgradeCounter <4 && !firmwareUpgradeDone ){
							
							logger.error("Calling startPCD process, Counter::"+(firmwareUpgradeCounter+1));

							boolean result = startPCDProcess(startingForm);
							logger.error("start PCD process result :"+result);
							if(result){
								break;
							}else{
								// State from the failed attempt is reset so the next listing and
								// comparison start empty.
								ListCFSFileResponse=null;
								ListCFSFileResponse=new StringBuffer();
								removeFilesName=null;
								flowCompleted=false;
								logger.error("Inside result==false");
								if(firmwareUpgradeCounter == 3){
									startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
									Thread.sleep(5000);
									firmwareUpgradeDone = true;
									break;
								}
								firmwareUpgradeCounter++;

								// The package is validated again before each retry; a failure ends
								// the method with the backup flag set.
								fcd = validateFile.checkFile(getFirmwarePath());
								if(fcd == null){
									logger.error("Firmware Package validation failed. Setting backup flag true.");
									startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
									System.out.println("backupPackage 44444");
									FirmwareUpgradeConst.backupPackage = true;
									return;
								}

								startingForm.setStatus(MessageResource.getMessage("firmwareUpgrade_f", "Failed to Upgrade, Retrying [ ")+firmwareUpgradeCounter+MessageResource.getMessage("total_retry", " out of 3 ]"));

								// Waits 25 seconds, then relinks; setUpLink errors are ignored so
								// the retry still runs.
								Thread.sleep(25000);
								try {
									setUpLink();
								}catch (Exception ex) {
									// retry regardless
								}
							}
						}

						try{
							// After the loop the link must answer as ChecksetUpLink expects;
							// otherwise an exception is raised and caught below, where it is only
							// logged.
							if(!ChecksetUpLink()) {

								throw new Exception(MessageResource.getMessage("UnabletosetlinkwithPED", "Unable to set link with PED"));
							}
						}catch(Exception ex)
						{
							throw new Exception(MessageResource.getMessage("UnabletosetlinkwithPED", "Unable to set link with PED"));

						}

					}catch(Exception e){
						logger.error("Exception while PCD process",e);
						e.printStackTrace();
					} finally	{
						
						 // Runs on every path, including the early return after a failed
						 // revalidation, re-checking the connection and setting controlCharacter1.
						 evtManager.checkPINPadConnection();
						 Ingenico350Util.controlCharacter1	= true;
						
					}
				}
			}
		}else{
			logger.error("Firmware folder not found");
		}


	}


	private void setFirmwarePath(String path){
		this.firmwarePth=path;
	}

	/**
	 * Name of the chosen subfolder under the firmware folder; stays empty when none was chosen.
	 */
	private String firmwarePth="";

	private String getFirmwarePath(){
		return firmwarePth;

	}

	/**
	 * Renders a throwable's stack trace into a string for the log, returning an empty string if
	 * printing fails.
	 */
	public static String getStackTrace(Throwable aThrowable) {
		try {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter( result );
			aThrowable.printStackTrace( printWriter );
			return result.toString();
		} catch (Exception e) {
			return "";
		}
	}

}
