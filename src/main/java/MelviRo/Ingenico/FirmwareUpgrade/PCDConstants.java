package MelviRo.Ingenico.FirmwareUpgrade;

public class PCDConstants {
	//Download Scrip file name
	public static String DownloadScriptFile = "DOWNLOAD.CAT";
	//Constants
	//CLA value for download command 
	public static byte[] CLA = {(byte)0xFF};
	
	//Instruction for download process command
	public static byte[] INS = {(byte)0x80};
	
	//Download P1 Command identifier
	public static byte[] DwnldCmdIdentifier = {(byte)0xEC};
		
	//Chunk of bytes to be sent at a time in write file block
	public static int chunckSize = 1024;
	/**
	 * Alternative block size of 480 bytes; prepareWriteFileBlocks takes the block size as a
	 * parameter, so the caller chooses between this and chunckSize.
	 */
	public static int chunckSize_iwl250 = 480;
	public static int pinpadRestartTime = 25000;
	// Open Session command
	public static byte[] OpenSession = {(byte)0x01};
	
	//Close session command
	public static byte[] CloseSession = {(byte)0x02};

	//Request to write file command
	public static byte[] ReqtoWriteFile = {(byte)0x03};
	
	//Write file block command
	public static byte[] WriteFileBlock = {(byte)0x04};
	
	//Delete File command
	public static byte[] DeleteFile = {(byte)0x05};
	
	//Add File command
	public static byte[] AddFile = {(byte)0x06};

	//Defragment CFS command
	public static byte[] DefregCFS = {(byte)0x0C};
	
	//List CFS files command
	public static byte[] ListCFSFiles = {(byte)0x0B};
	// Open Session length
	public static byte[] openSessionLength = {(byte)0x02,(byte)0x00};
	
	//Target
	public static byte[] openSessionTarget = {(byte)0x00};
	
	//Close session length
	public static byte[] closeSessionLength = {(byte)0x01,(byte)0x00};
	
	//Request file download length
	public static byte[] reqFileDwnldLength = {(byte)0x11,(byte)0x00};
	
	/**
	 * 12 characters long, like DwnldScriptReqFileName, to match reqFileLength and the fixed length
	 * fields below.
	 */
	public static String reqFileDwnldFileName = "E2ECFG0001P0";
	
	/**
	 * A 12-character name fits reqFileDwnldLength: 0x11 = 17 = 1 command byte + 12 name bytes + 4
	 * length bytes.
	 */
	public static int reqFileLength = 12;
	
	//Request download script file name
	public static String DwnldScriptReqFileName = "DOWNLDSCRIPT";
	
	//Add file length
	public static byte[] addFileLength = {(byte)0x01,(byte)0x00};
	
	//Delete file length
	public static byte[] deleteFileLength = {(byte)0x0D,(byte)0x00};
	
	/**
	 * 1 = the command byte only, with no payload.
	 */
	public static byte[] defrageFileLength = {(byte)0x01,(byte)0x00};
	
	public static byte[] listCFSFilesLength = {(byte)0x01,(byte)0x00};
	
	public static String firmwareFolderName = "/FirmwareUpgrade";
	
	//DPF file name to get file location
	public static String firmwareFileName = "/procfile.dat";
}
