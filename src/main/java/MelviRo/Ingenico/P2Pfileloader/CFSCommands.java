package MelviRo.Ingenico.P2Pfileloader;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalInitializeriPP350;
import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 *	
 *	CFS Commands on Porting 
 */

public class CFSCommands {
	IPCSerialPort serialPort;
	String parsedResponse;
	byte[] ackByte;
	String baseDir;
	int instanceID;
	private Logger logger;
	private Logger TerminalLogger;
	private int logLevel = 4;
	PrepareCFSCommands prepareCFSCommands;
	String CFSResponse;
	Hashtable returnCodeValue;
	boolean flowCompleted=false;
	public InitializingEVT startingForm;
	public EVTTransactionManager evtManager;
	private int CFSprocessCounter=0;

	public CFSCommands(IPCSerialPort serialPort, String baseDir, int instanceId)
	{
		this.serialPort=serialPort;
		this.baseDir = baseDir;
		this.instanceID = instanceId;
		
		// When instanceId is non-zero the logger name gets a two-digit instance folder. For
		// example, 3 gives "<baseDir>/INSTANCE_03/logs". The baseDir field keeps the unsuffixed
		// path because it was assigned first.
		DecimalFormat df = new DecimalFormat("00");
		if(instanceId != 0)
			baseDir += "/INSTANCE_"+df.format(instanceId);
		logger = Logger.getLogger(baseDir+"/logs");
		
		TerminalLogger=TerminalInitializeriPP350.logger;
		prepareCFSCommands = new PrepareCFSCommands(TerminalLogger);
		// Builds the code-to-text table that CFSCommandResponse uses only for logging.
		cfsReturnCodes();
	}
	
	/**
	 *	Start CFS Commands, by performing following 
	 *	(All transactions are of non-interactive type here)
	 *	-- open session
	 *	-- Request to write file ( provide size of file to be written)
	 *	-- Request to write file blocks (File is divided into parts each part will be 
	 *		sent separately)
	 *	-- Add File (After writing file blocks file need to be added to CFS)
	 *	-- Close session (After adding file session need to be closed)
	 *	-- De-fragement CFS and wait for the terminal restart
	 * 
	 */
	public boolean startCFSCommands(InitializingEVT startingForm) 
	{
		try
		{
			this.startingForm = startingForm;
			logger.error("Inside startCFSCommands");
			openSession();
			requestFileDownload();
			// CFSCommandResponse sets this when a recovery path has already re-run the whole flow,
			// so the remaining steps are not sent a second time. It is checked only here, and once
			// set it stays true for this instance.
			if(flowCompleted)
				return true;
			writeFileBlocks();
			addFile();
			closeSession();
			deFragementCFS();
			String securityFileRestartMsg1 = MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
			String securityFileRestartMsg2 = MessageResource.getMessage("securityFileRestartMsg2", "");
			startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>" + securityFileRestartMsg2 + "</html>");
			TerminalLogger.error("---- End CFS Commands ----");
			// Blocks the calling thread for pinpadRestartTime milliseconds (30 s) while the
			// terminal restarts.
			Thread.sleep(P2PCommandConstants.pinpadRestartTime);//restart wait time
			startingForm.setStatus(MessageResource.getMessage("openEasyVTerminal", "Opening\tTerminal....."));
			return true;
		}
		catch(Exception e)
		{
			// A failure in any step ends here and yields false. This includes a malformed response
			// or a link setup failure.
			logger.error("Exception while Writing CFS Commands");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 *	Write Open session Command to write on port 
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public void openSession() throws IOException, InterruptedException
	{
		TerminalLogger.error(" ---- CFS Open Session ----");
		
		byte[] cmdByte = prepareCFSCommands.prepareOpenSession();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 *	Write Close Session Command to write on port
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public void closeSession() throws IOException, InterruptedException
	{
		TerminalLogger.error(" ---- CFS Close Session ----");
		
		byte[] cmdByte =  prepareCFSCommands.prepareCloseSession();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}
	
	/**
	 *	Write Request to write file command on port  
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public void requestFileDownload() throws IOException, InterruptedException
	{
		TerminalLogger.error(" ---- Request File Download ----");
		
		byte[] cmdByte =  prepareCFSCommands.prepareFileDwnldReq();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}
	
	/**
	 *	Get Blocks of File, divide it into chuncks and send one by one all the chuncks
	 *	to POS.
	 * @throws IOException 
	 * @throws Exception 
	 */
	public void writeFileBlocks() throws IOException, Exception
	{	
		TerminalLogger.error(" ---- Write File Blocks ----");
		ArrayList<byte[]> fileBlocks = new ArrayList<byte[]>();
		// evtManager must have been set with setEVTREF first. The returned blocks are unframed, so
		// each one goes through prepareCmdBytes below.
		fileBlocks = prepareCFSCommands.prepareWriteFileBlocks(evtManager.getPropertiesBean().getPinpadNameforFirmwareUpgrade());
		
		for(int i=0; i<fileBlocks.size(); i++)
		{
			byte[] cmdByte = PrepareCFSCommands.prepareCmdBytes(fileBlocks.get(i));
			
			TerminalLogger.error("Chunk "+i+" Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
			parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
			CFSCommandResponse(parsedResponse);
		}
	}
	
	/**
	 *	Write Add File Command on port
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public void addFile() throws IOException, InterruptedException
	{	
		TerminalLogger.error(" ---- Add File ----");
		
		byte[] cmdByte = prepareCFSCommands.prepareAddFile();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}
	
	/**
	 *	Delete File from CFS
	 * @throws InterruptedException 
	 * @throws IOException 
	 * 
	 */
	public void deleteFile() throws IOException, InterruptedException
	{	
		TerminalLogger.error(" ---- Delete File ----");
		
		byte[] cmdByte = prepareCFSCommands.prepareDeleteFile();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 *	De-Fragement CFS
	 * @throws InterruptedException 
	 * @throws IOException 
	 * 
	 */
	public void deFragementCFS() throws IOException, InterruptedException
	{	
		TerminalLogger.error(" ---- De-Fragement CFS ----");
		
		byte[] cmdByte = prepareCFSCommands.prepareDefragCFS();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}
	
	/**
	 *	List CFS File
	 * @throws InterruptedException 
	 * @throws IOException 
	 * 
	 */
	public void listCFSFiles() throws IOException, InterruptedException
	{	
		TerminalLogger.error(" ---- List CFS Files ----");
		
		byte[] cmdByte = prepareCFSCommands.prepareListCFSFiles();
		
		TerminalLogger.error("Command Bytes to Write On Port :"+ Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}
	
	/**
	 *	Write Command on Port , expect response and check response for ACK or NAK and write on port accordingly
	 * @throws IOException 
	 * 
	 */
	public String writeOnPortAndWait(byte[] cmdByte, String cmdType) throws IOException
	{
		byte[] response;
		
		// Sends the command and waits up to 2000 ms for the reply.
		response = serialPort.physicalLayer(cmdByte, 2000, cmdType);
		
		// A missing reply throws and sends no acknowledgement, so startCFSCommands yields false.
		if(response != null && response.length > 0)
			parsedResponse = Ingenico350Util.removeDLECharacters(response);
		else
			throw new IOException("No reply from the terminal");
		TerminalLogger.error("Received Response :"+ parsedResponse);
		// The reply is acknowledged on the port before the caller inspects it.
		ackByte = Ingenico350Util.getAcknowledge(parsedResponse);
		
		TerminalLogger.error("Write Acknowledgement to port :"+ Hex.toString(ackByte));
		writeOnPort(ackByte);	
		return parsedResponse;
	}	
	
	/**
	 *	Write On Port Only
	 * @throws IOException 
	 *  
	 */
	
	public void writeOnPort(byte [] cmd) throws IOException
	{
		serialPort.physicalLayerWriteOnly(cmd, 2000);
	}
	
	
	public void CFSCommandResponse(String parsedResponse) throws InterruptedException, IOException
	{
		// Only a marker after position 0 counts, and when both markers are present FA wins.
		int FAIndex = parsedResponse.indexOf("FA");
		int FBIndex = parsedResponse.indexOf("FB");
		int index=0;
		
		if(FAIndex > 0 || FBIndex > 0)
		{	
			if(FAIndex > 0)
				index = FAIndex;
			else if(FBIndex > 0)
				index = FBIndex;
			
			// Replies not ending in 03 are ignored. The slice drops the two-character marker and
			// the last four hex characters.
			if(parsedResponse.endsWith("03"))
			{
				CFSResponse = parsedResponse.substring(index+2, parsedResponse.length()-4);
				TerminalLogger.error("CFS Response :"+ Ingenico350Util.AddedSpace(CFSResponse));
				
				if(CFSResponse != null && !CFSResponse.equals(""))
				{
					// The return code is the byte after a 4-character length and a 2-character
					// ACK/NAK, so "0200XXF5" gives "F5". Text shorter than 8 characters or non-hex
					// text throws; through startCFSCommands that becomes false.
					int length=4;
					int ACKorNAK = 2;
					int startindex = length + ACKorNAK;
					String retunCode = CFSResponse.substring(startindex, startindex+2);
					// parseInt yields 0 to 255, and byteValue folds it to a signed byte, so 0xF5
					// becomes -11. This matches the signed keys in returnCodeValue. Unknown codes
					// log null.
					Integer intcode = Integer.parseInt(retunCode, 16);
					TerminalLogger.error("Response code :"+returnCodeValue.get(new Integer(intcode.byteValue())));
					
					if(intcode.byteValue() != 0x00)
					{
						// De-fragmentation needed: defragment, wait for the restart, reconnect,
						// then re-run the whole flow. CFSprocessCounter is never reset, so this
						// instance gets at most three re-runs in total, counting those after
						// "file already exists". A failed re-run, or none left, throws.
						if(intcode.byteValue()==(byte)0xF5)//(-11)
						{
							System.out.println("De-fragementation to perform");
							deFragementCFS();
							String securityFileRestartMsg1 = MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
							String securityFileRestartMsg2 = MessageResource.getMessage("securityFileRestartMsg2", "");
							startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>" + securityFileRestartMsg2 + "</html>");
							Thread.sleep(P2PCommandConstants.pinpadRestartTime);//restart wait time
							startingForm.setStatus(MessageResource.getMessage("openEasyVTerminal", "Opening\tTerminal....."));
							//execute reConnect if IPPRAM_IP is there else execute checkConnection
							if(EVTTransactionManager.IPPRAM_IP){
								// Reconnection errors are swallowed here, whereas checkConnection
								// throws after two failed link attempts.
								try{
									this.evtManager.reConnectPED();
								}catch(Exception e){}
							}
							else
								checkConnection();
							
							//retry the whole flow a limited number of times
							reRunFlow("CFS flow failed after de-fragmentation");
							return;
						}
						else
						{
							// File already exists: delete it, defragment, wait, reconnect and
							// re-run, counted in CFSprocessCounter as above.
							if(intcode.byteValue() == (byte)0xFE)//(-2)
							{
								deleteFile();
								deFragementCFS();
								String securityFileRestartMsg1 = MessageResource.getMessage("securityFileRestartMsg1", "please wait...while terminal restarts");
								String securityFileRestartMsg2 = MessageResource.getMessage("securityFileRestartMsg2", "");
								startingForm.setStatus("<html>"+securityFileRestartMsg1+" <br>" + securityFileRestartMsg2 + "</html>");
								Thread.sleep(P2PCommandConstants.pinpadRestartTime);//restart wait time
								startingForm.setStatus(MessageResource.getMessage("openEasyVTerminal", "Opening\tTerminal....."));
								//execute reConnect if IPPRAM_IP is there else execute checkConnection
								if(EVTTransactionManager.IPPRAM_IP){
									try{
										this.evtManager.reConnectPED();
									}catch(Exception e){}
								}
								else
									checkConnection();
								
								reRunFlow("CFS flow failed after deleting the existing file");
								return;
							}
							else
							{
								// An error code (a negative byte) throws, so startCFSCommands yields
								// false; the informational codes 01 and 02 let the flow go on.
								if(intcode.byteValue() == (byte)0XFD)//(-3)
								{
									System.out.println("Not Enough Memory");
								}
								else
								{
									if(intcode.byteValue() == (byte)0XFF)//(-1)
										System.out.println("No Opened session");
								}
								if(intcode.byteValue() < 0)
									throw new IOException("CFS command failed: " + returnCodeValue.get(new Integer(intcode.byteValue())));
							}
						}
						
					}
				}
			}
		}
	}
	
	
	/**
	 *	Re-runs the whole flow, at most three times for this instance; a failed re-run, or none
	 *	left, throws with the given message.
	 */
	private void reRunFlow(String failure) throws IOException
	{
		if(CFSprocessCounter < 3)
		{
			CFSprocessCounter++;
			if(startCFSCommands(startingForm))
			{
				flowCompleted = true;
				return;
			}
		}
		throw new IOException(failure);
	}
	
	/**
	 *	CFS Return Codes and their Values
	 * 
	 */
	public void cfsReturnCodes()
	{
		// Keys above 0x7F are cast to byte and so stored as negative values, such as 0xFF as -1.
		// This matches the byteValue lookup in CFSCommandResponse.
		returnCodeValue = new Hashtable();
		
		returnCodeValue.put(new Integer(0x00), "Successful command");
		returnCodeValue.put(new Integer(0x01), "Session already opened");
		returnCodeValue.put(new Integer(0x02), "Last block/ last data");
		returnCodeValue.put(new Integer((byte)0xFF), "No opened session");
		returnCodeValue.put(new Integer((byte)0XFE), "File already exists");
		returnCodeValue.put(new Integer((byte)0XFD), "Not enough memory");
		returnCodeValue.put(new Integer((byte)0XFC), "Code file size has been reached");
		returnCodeValue.put(new Integer((byte)0XFB), "Signature check fails");
		returnCodeValue.put(new Integer((byte)0XFA), "No request download file");
		returnCodeValue.put(new Integer((byte)0XF9), "File does not exist");
		returnCodeValue.put(new Integer((byte)0XF8), "File download not complete");
		returnCodeValue.put(new Integer((byte)0XF7), "No code file added");
		returnCodeValue.put(new Integer((byte)0XF6), "Authentication fails");
		returnCodeValue.put(new Integer((byte)0XF5), "De-fragmentation to perform");
		returnCodeValue.put(new Integer((byte)0XE0), "Battery too low to open session");
		returnCodeValue.put(new Integer((byte)0XDF), "Invalid target device");
		returnCodeValue.put(new Integer((byte)0XDE), "Command data too long");
	}
	
	/**
	 *	Set up the link with the terminal and acknowledge its response
	 */
	public boolean setUpLink() throws IOException
	{
		// Success needs a reply containing "0002FEFE". Any reply at all is answered with 0x06
		// (ASCII ACK), whether it matched or not.
		boolean responsereceived = false;
		
		byte setUPLink[] = {0X02,0X07,0X20,0X07,0X22,(byte)0xFE,(byte)0xFE,0X03};
		byte response[] = serialPort.physicalLayer(setUPLink, 1000, "non-interactive");
		
		if(response != null && response.length > 0)
		{	
			String responseParsed = Ingenico350Util.removeDLECharacters(response);
			if(responseParsed != null && responseParsed.contains("0002FEFE"))
			{	
				responsereceived = true;
			}
		
			byte cmd[] = {0x06};
			serialPort.physicalLayerWriteOnly(cmd, 10000);
			
		}
		// Set on every path, whatever the outcome of the link setup.
		Ingenico350Util.controlCharacter1 = true;
		return responsereceived;
	}
	
	public void setEVTREF(EVTTransactionManager evtManager){
		this.evtManager = evtManager;
	}
	
	
	/**
	 * Closes both sockets, waits one second and connects again; any exception is only logged.
	 */
	private void createConnection(){
		try{
		logger.error("closing connection ::");
		evtManager.IPObject.srvSocket.close();
		evtManager.IPObject.socket.close();
		Thread.sleep(1000);
		logger.error("connection closed ::"+evtManager.IPObject.srvSocket.isClosed());
		logger.error("Retrying connecting ::");
		evtManager.IPObject.Connect();
		}
		catch (Exception e) {
			logger.error("EXCEPTION ::",e);
		}
		
	}
	
	private void checkConnection() throws IOException{
			boolean result=false;
			// An exception on the first attempt is logged and counted as a failure, while the
			// second attempt's exceptions propagate. Two failures throw IOException.
			try{
    			result = setUpLink();
    		}catch(Exception ex){
            	TerminalLogger.error("Exception while link set up");
            }
    		if (!result){
    			if (setUpLink()==false){
    				throw new IOException("Link setup failure");
    			}
    		}
	}
}
