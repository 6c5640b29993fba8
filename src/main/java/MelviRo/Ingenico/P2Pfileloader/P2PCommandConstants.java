package MelviRo.Ingenico.P2Pfileloader;

/**
 *
 * Constant Fields, are used while to perform CFS commands
 */

public class P2PCommandConstants {
		
	/**
	 * Common Request Components constant used with every Request
	 */
	public static byte[] CLA = {(byte)0xFF};  
	/**
	 * CLA, INS and the download identifier start every CFS request.
	 */
	public static byte[] INS = {(byte)0x80};
	public static byte[] DwnldCmdIdentifier = {(byte)0xEC};
	
	/**
	 * Block sizes in bytes, chosen by prepareWriteFileBlocks from the OS and pinpad name. Each
	 * block's length field adds one for the command type byte, so 1024 gives 1025.
	 */
	public static int chunckSize = 1024;
	public static int chunckSize_iwl250 = 480;
	public static int chunkSizeForLinux = 768;
	public static int chunkSizeForLinux_iwl250 =480;
	/**
	 * Milliseconds to wait for the terminal to restart, that is 30 s.
	 */
	public static int pinpadRestartTime = 30000;
	
	/**
	 * Command Type(CT) values used to indicate which CFS command type is send to POS.
	 */
	public static byte[] OpenSession = {(byte)0x01};
	public static byte[] CloseSession = {(byte)0x02};
	public static byte[] ReqtoWriteFile = {(byte)0x03};
	public static byte[] WriteFileBlock = {(byte)0x04};
	public static byte[] DeleteFile = {(byte)0x05};
	public static byte[] AddFile = {(byte)0x06};
	public static byte[] DefregCFS = {(byte)0x0C};
	public static byte[] ListCFSFiles = {(byte)0x0B};
	
	/**
	 * Length field and target for Open Session command
	 */
	public static byte[] openSessionLength = {(byte)0x02,0X00};
	/**
	 * Length fields are two bytes, low byte first, counting the command type byte plus its data.
	 * That gives 2 here for type and target, and 1 for commands without data.
	 */
	public static byte[] openSessionTarget = {(byte)0x00};
	
	/**
	 * Length field for Close Session
	 */
	public static byte[] closeSessionLength = {(byte)0x01,0X00};
	
	/**
	 * Length field for Request File Download
	 */
	public static byte[] reqFileDwnldLength = {(byte)0x11,0X00};
	/**
	 * This name is twelve characters, and two length fields depend on that. reqFileDwnldLength
	 * 0x11 = 1 + 12 + 4 size bytes, and deleteFileLength 0x0D = 1 + 12, so both change with the
	 * name.
	 */
	public static String reqFileDwnldFileName = "E2ECFG0001P0";
	
	/**
	 * Length field for Add File
	 */
	public static byte[] addFileLength = {(byte)0x01,0X00};
	
	/**
	 * Length field for Delete File
	 */
	public static byte[] deleteFileLength = {(byte)0x0D,0X00};
	
	/**
	 * Length field for De-fragement
	 */
	public static byte[] defrageFileLength = {(byte)0x01,0X00};
	
	/**
	 * Length field for List CFS Files
	 */
	public static byte[] listCFSFilesLength = {(byte)0x01,0X00};
	
}
