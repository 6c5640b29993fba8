package MelviRo.Miura.FirmwareUpgrade;

import MelviRo.Miura.Configuration.MiuraUtils;
import MelviRo.Miura.SerialPortConnectionForMuira;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

/**
 * Uploads OS, MPI and configuration files to the Miura PED.
 */
public class upgradeFirmwareFiles {
	private Logger logger;
	private miuraUpgrader upgrader;
	private SerialPortConnectionForMuira serialPortMiura;
	private EVTTransactionManager evtTxnManager ;
	public static String OSMPIFileName;
	boolean proceed = false;
	static ArrayList<Integer> offsetMarker = new ArrayList<Integer>();
	
	/**
	 * Creates a new instance of upgradeFirmwareFiles
	 */
	public upgradeFirmwareFiles(miuraUpgrader upgrader, SerialPortConnectionForMuira serialPortMiura, EVTTransactionManager evtTxnManager, Logger logger) {
		super();
		this.evtTxnManager = evtTxnManager;
		this.serialPortMiura = serialPortMiura;
		this.logger = logger;
		this.upgrader = upgrader;
	}

	/**
	 * Selects the OS, MPI or configuration file for upgrade on the PED.
	 */
	public void upgradeMiuraFirmware(String fileName){
		try{			
			logger.error("inside upgradeMiuraFirmware with file : " + fileName);
			OSMPIFileName = fileName;
			serialPortMiura.selectFileForUpgrade(OSMPIFileName, "\u0001");
		}catch (Exception e) {
			logger.error("Exception in upgradeMiuraFirmware : "+ FirmwareUpgradeVx7816.getStackTrace(e));
		}
	}

	/**
	 * Reads the selected file and streams its binary data to the PED.
	 */
	public boolean callStreamBinary(String path) throws Exception{
		try{
			logger.error("inside call stream binary on path :  "+ path);
			byte[] File_Data = null;
			File_Data = getOSMPIData(path);
			if(File_Data == null || File_Data.length == 0){
				logger.error("File_Data is : "+File_Data);
				proceed = false;
				throw new Exception();
			}
			writeFileBlocks(File_Data);
			proceed = true;
		}catch (Exception e) {
			proceed = false;
			logger.error("Exception in callStreamBinary : "+ FirmwareUpgradeVx7816.getStackTrace(e));
			throw e;
		}
		return proceed;
	}

	/**
	 * Contents that has been divided into blocks.
	 * callStreamBinary :  above uses
	 */
	public void writeFileBlocks(byte[] FileData) throws IOException, Exception{
		logger.error("inside writeFileBlocks");
		try{
			byte[] valueOffSet301 = null;
			byte[] valueFileSize302 = null;
			byte[] responseCmd;
			ArrayList<byte[]> fileBlocks = new ArrayList<byte[]>();

			fileBlocks = prepareWriteFileBlocks(FileData);
			if(fileBlocks != null && !fileBlocks.equals("")){

				for (int i = 0; i < fileBlocks.size(); i++) {

					valueOffSet301  = Hex.fromString(MiuraUtils.calculat3ByteLength(offsetMarker.get(i)));
					logger.error("Offset Marker : "+ offsetMarker.get(i));
					valueFileSize302 = Hex.fromString(MiuraUtils.calculat3ByteLength(fileBlocks.get(i).length));			

					serialPortMiura.streamBinary(valueOffSet301 , valueFileSize302);
					Thread.sleep(100);				
					responseCmd = serialPortMiura.serialPort.physicalLayer(fileBlocks.get(i), 2000, "Non-interactive");
					String responseStr = Hex.toString(responseCmd);
					logger.error("Response of physicalLayer command:  "+responseStr);

					if(!SerialPortConnectionForMuira.statusWordOK(responseStr)){
						logger.error("Throw exception due to response is not correct of the physicalLayer");
						throw new IOException();
					}
				}

			}else{
				logger.error("Data Chunk is null");
			}

		}catch (Exception e) {
			logger.error("Please check Miura PED Connectivity");
			logger.error("Exception in writeFileBlocks."+FirmwareUpgradeVx7816.getStackTrace(e));
			throw e;
		}
	}

	/**
	 * To get data in the form of block. 
	 * writeFileBlocks :  above uses
	 */
	public ArrayList<byte[]> prepareWriteFileBlocks(byte[] FileData) throws IOException, Exception{
		logger.error("Inside prepareWriteFileBlocks");
		try{
			byte[][] chunckArray = null;
			ArrayList<byte[]> eachChunkData = new ArrayList<byte[]>();
			//Divide the data in chunks of the specified number 
			if (FileData.length > 0) {
				chunckArray = divideArray(FileData, miuraUpgradeConstants.CHUNK_SIZE);
			}
			//put the each data chunks into the arraylist
			for(int i = 0 ; i< chunckArray.length ; i++){
				eachChunkData.add(chunckArray[i]);
			}
			return eachChunkData;
		} catch (Exception ex) {
			logger.error("Exception in prepareWriteFileBlocks."+FirmwareUpgradeVx7816.getStackTrace(ex));
			return null;
		}
	}

	/**
	 * To Divide the source data in given chunk data 
	 * prepareWriteFileBlocks : above uses
	 */
	public static byte[][] divideArray(byte[] source, int chunksize) throws IOException, Exception {

		byte[][] ret = new byte[(int)Math.ceil(source.length / (double)chunksize)][chunksize];
		int start = 0;
		offsetMarker.clear();
		offsetMarker.add(start);
		for(int i = 0; i < ret.length; i++) {
			if(start + chunksize > source.length){

				ret[i] = new byte[source.length-start];
				System.arraycopy(source, start, ret[i], 0, source.length-start);
			}else{			
				System.arraycopy(source, start, ret[i], 0, chunksize );
			}
			start += chunksize ;
			offsetMarker.add(start);
		}
		return ret;
	}


	/**
	 * 	Get file name as per the selection
	 */ 
	public String getFileName(String filename,String path){
		logger.error("inside getFileName : "+filename);
		String mpiFileName = "";
		String upgradeFolder = null;
		String folder = null;
		try{		
			String melviroHome =   OSInjectionValidation.getYESEFTHomeFromEnv();
			if (melviroHome == null)
			{
				melviroHome = ".";
			}
			//if variable is true, then get file name from patch location.
			if(miuraUpgrader.localFirmwareUpgrade){
				folder = selectFileandLocation(melviroHome,filename);
			}else{
				upgradeFolder =  miuraUpgradeConstants.FIRMWAREUPGRADE_FOLDER;
				String DESTINATION_FOLDER = "/"+path;
				folder = melviroHome + upgradeFolder+DESTINATION_FOLDER;
			}

			logger.error("location : "+folder);
			File directory = new File(folder);
			if( directory.isDirectory() ){
				File[] fList = directory.listFiles();
				for (File file : fList){
					if (file.isFile()){
						mpiFileName = file.getName();
						if(mpiFileName.contains(filename)){
							return mpiFileName;
						}
					}
				}
			}else{
				logger.error("Upgrade folder are NOT available.");
				return null;
			}
		}catch (Exception e) {
			logger.error("Exception in getFileName : "+ FirmwareUpgradeVx7816.getStackTrace(e));
			return null;
		}
		return null ;	
	}	

	/**
	 * Get data for the download fileName. 
	 * callStreamBinary : above uses
	 */
	public byte[] getOSMPIData(String path) throws Exception{
		logger.error("Inside getOSMPIData ");
		byte[] tempBytes = null;
		FileInputStream instream =  null;
		ByteArrayOutputStream bos = null;
		String upgradeFolder;
		String PATH ;
		String firmwareFile = null;
		if (OSMPIFileName != null && !OSMPIFileName.equals("")){
			logger.error("fileName : "+ OSMPIFileName);	
			//Location		
			String melviroHome =   OSInjectionValidation.getYESEFTHomeFromEnv();
			if (melviroHome == null)
			{
				melviroHome = ".";
			}

			if(miuraUpgrader.localFirmwareUpgrade){
				//if variable is true, then get file name from patch location.
				firmwareFile  = selectFileandLocation(melviroHome,OSMPIFileName);
				firmwareFile = firmwareFile+"/"+OSMPIFileName;
			}else{
				upgradeFolder = miuraUpgradeConstants.FIRMWAREUPGRADE_FOLDER + "/";
				PATH = path + "/";
				firmwareFile = melviroHome+upgradeFolder + PATH + OSMPIFileName;
			}
			logger.error("File path : "+firmwareFile);		
			try {

				instream = new FileInputStream(firmwareFile);
				bos = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];

				int len;
				while((len=instream.read(buf)) > 0)
				{
					bos.write(buf, 0, len);
				}

				tempBytes = bos.toByteArray();

			}catch (FileNotFoundException e) {
				logger.error("FileNotFoundException in getOSMPIData : "+ FirmwareUpgradeVx7816.getStackTrace(e));
				tempBytes =  null;
			}catch (Exception e) {
				logger.error("Exception in getOSMPIData : "+ FirmwareUpgradeVx7816.getStackTrace(e));
				tempBytes =  null;
			}finally{
				if (instream != null) {
					instream.close();
				}
				if (bos != null) {
					bos.close();
				}
			}						
			return tempBytes;
		}	
		else{

			return tempBytes;  		
		}
	}

	/**
	 * upgradeConfigurationFiles : to upgrade all the .CONF files from Miura
	 */
	public void upgradeConfigurationFiles(String fileType) throws Exception{
		try{
			proceed  = false;
			boolean upgradeStatus;
			
			upgradeMiuraFirmware(getFileName(fileType,miuraUpgradeConstants.CONFIGURATION_FOLDER));
			upgradeStatus = callStreamBinary(miuraUpgradeConstants.CONFIGURATION_FOLDER);
			if(upgradeStatus){
				//Restart the PED
				restartPEDandMakeConnection();
			}
		}catch(Exception e){
			logger.error("Exception in upgradeConfigurationFiles Method : "+FirmwareUpgradeVx7816.getStackTrace(e));
			throw e;
		}
	}

	/**
	 * upgradeConfigurationFiles : above uses
	 * restartPEDandMakeConnection : Restart the Terminal.
	 */
	public void restartPEDandMakeConnection(){
		try{

			//stop the progress bar
			evtTxnManager.stopProgressTrackerBar();
			Thread.sleep(300);
			//Set the Reset message
			evtTxnManager.startingForm.setStatus(MessageResource.getMessage("securityFileRestartMsg",
					"Please Wait... While Terminal Restarts"));
			if(evtTxnManager.transactionProgressData.HostedEVT||!evtTxnManager.transactionProgressData.evtScreenEnable)
				evtTxnManager.view.setInstruction("securityFileRestartMsg");

			//ped reboot command
			logger.error("calling reset to restart PED :");
			serialPortMiura.hardReset("\u0001");

			logger.error("Waiting, Till Terminal Restart");
			Thread.sleep(miuraUpgradeConstants.SLEEP_TIME);
			logger.error("Sleep time complete, Going to MakeConnection");
			serialPortMiura.makeConnectionMiura();
			String resetResponse = serialPortMiura.reset("\u0000");
			if (resetResponse != null && !resetResponse.equals("") && resetResponse.contains("9000")) {
				evtTxnManager.startingForm.setStatus(MessageResource.getMessage("upgrade_s","Upgrade successful"));
				if(evtTxnManager.transactionProgressData.HostedEVT||!evtTxnManager.transactionProgressData.evtScreenEnable)
					evtTxnManager.view.setInstruction("upgrade_s");
				Thread.sleep(500);
			}else{
				logger.error("Reset Response is null");
			}
		}catch(Exception e){
			logger.error("Exception in RestartPED OR makeConnectionMiura : "+ FirmwareUpgradeVx7816.getStackTrace(e));
			throw new RuntimeException(e);
		}

	}	

	/**
	 * Builds the patch folder for the given file, depending on test or production environment.
	 * @param melviroHome - home path
	 * @param fileName - file to locate
	 * @return folder path of the file under the patch location
	 */
	private String selectFileandLocation(String melviroHome,String fileName) {
		logger.error("Local Firmware Upgrade, Inside select file and location");
		String folder = null;
		String fileLocation = null;
		
		if (miuraOSUpgrade.testEnvironment || miuraMPIUpgrade.testMPIEnvironment){
			logger.error("Test Environment");
			if(fileName.contains("OS")){
				if(fileName.contains("OSUPDATE")){
					fileLocation = miuraUpgradeConstants.TESTOS_FOLDER_LOCATION+"OSUpdate";
				}else if(fileName.contains("TESTOS")){
					fileLocation = miuraUpgradeConstants.TESTOS_FOLDER_LOCATION+"OS";
				}else{
					logger.error(fileName+", Unwanted file name found for OS");
				}
			}else if(fileName.contains("MPI") || fileName.contains(miuraUpgradeConstants.CONFIGURATION_FILE)){
				if(fileName.contains(miuraUpgradeConstants.CONFIGURATION_FILE)){
					fileLocation = miuraUpgradeConstants.TESTMPI_FOLDER_LOCATION+"conf";
				}else if(fileName.contains("TESTMPI")){
					fileLocation = miuraUpgradeConstants.TESTMPI_FOLDER_LOCATION+"version";
				}else{
					logger.error(fileName+", Unwanted file name found for MPI");
				}
			}
		}else if (!miuraOSUpgrade.testEnvironment && !miuraMPIUpgrade.testMPIEnvironment){
			logger.error("Production Environment");
			if(fileName.contains("OS")){
				if(fileName.contains("OSUPDATE")){
					fileLocation = miuraUpgradeConstants.PRODOS_FOLDER_LOCATION+"OSUpdate";			
				}else if(fileName.contains("OS")){
					fileLocation = miuraUpgradeConstants.PRODOS_FOLDER_LOCATION+"OS";
				}else{
					logger.error(fileName+", Unwanted file name found for OS");
				}

			}else if(fileName.contains("MPI") || fileName.contains(miuraUpgradeConstants.CONFIGURATION_FILE)){
				if(fileName.contains(miuraUpgradeConstants.CONFIGURATION_FILE)){
					fileLocation = miuraUpgradeConstants.PRODMPI_FOLDER_LOCATION+"conf";
				}else if(fileName.contains("MPI")){
					fileLocation = miuraUpgradeConstants.PRODMPI_FOLDER_LOCATION+"version";
				}else{
					logger.error(fileName+", Unwanted file name found for MPI");
				}
			}
		}
		
		folder = melviroHome+miuraUpgradeConstants.PATCH_LOCATION +fileLocation;

		return folder;
	}
}
