package MelviRo.Ingenico.P2Pfileloader;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;

/**
 * This class contains methods for preparing the CFS commands
 * data and required byte stream, that has to be send to the POS.
 */

public class PrepareCFSCommands {
	
	Logger TerminalLogger;
	
	public PrepareCFSCommands(Logger TerminalLogger)
	{
		this.TerminalLogger=TerminalLogger;
	}
	
	/**
	 *	@method	prepareOpenSession()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the open session
	 */
	
	public byte[] prepareOpenSession()
	{
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.openSessionLength, P2PCommandConstants.OpenSession,
				P2PCommandConstants.openSessionTarget);
		
		TerminalLogger.error("Open session Commnad Data :"+ Hex.toString(commandData));
		
		// The logged data is the unframed form; prepareCmdBytes produces what goes on the port.
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	
	/**
	 *	@method	prepareCloseSession()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the close session
	 */
	public byte[] prepareCloseSession()
	{
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.closeSessionLength, P2PCommandConstants.CloseSession);
		
		TerminalLogger.error("Close session Commnad Data :"+ Hex.toString(commandData));
		
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	/**
	 *	@method	prepareFileDwnldReq()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the request file download
	 */
	public byte[] prepareFileDwnldReq()
	{	
		// The same fixed name is used here and in prepareDeleteFile.
		byte FileName[] = Hex.fromString(TerminalTxnProcessingCommands.StringToHexString(P2PCommandConstants.reqFileDwnldFileName));
		
		// FileLoader content must be loaded before this call. The size sent here is what the
		// terminal expects the later blocks of the same content to add up to.
		int len = FileLoader.getFileContent().length;
		byte[] length = Hex.fromString(Integer.toHexString(len));
		length = Ingenico350Util.prepandZeros(length, 4);
		
		// The four size bytes are sent in reverse order of the padded array.
		byte[] reqLengthField = {length[3], length[2], length[1], length[0]};
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.reqFileDwnldLength, P2PCommandConstants.ReqtoWriteFile,
				FileName, reqLengthField);
		
		TerminalLogger.error("Request File Download Commnad Data :"+ Hex.toString(commandData));
		
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}
	
	/**
	 *	@method	prepareWriteFileBlocks()
	 *	@param	Pinpad name, used to choose the chunk size
	 *	Returns command data for the Write data chuncks
	 * @throws Exception 
	 * @throws IOException 
	 */
	public ArrayList<byte[]> prepareWriteFileBlocks(String pinPadName) throws IOException, Exception
	{
		byte[][] chunckArray = null;
		ArrayList<byte[]> eachChunkData = new ArrayList<byte[]>();
		byte[] FileContent = FileLoader.getFileContent();
		// Operating systems matching neither branch keep the 1024-byte default. IWL250 pinpads use
		// 480 bytes on both platforms.
		int chunkSize = P2PCommandConstants.chunckSize;
		String OS = OSInjectionValidation.getOsName();
		OS = OS.toLowerCase();
		if(OS.indexOf("win") >= 0)
		{
			if(pinPadName != null && pinPadName.startsWith("IWL250")){
				chunkSize =P2PCommandConstants.chunckSize_iwl250;
			}else{
				chunkSize = P2PCommandConstants.chunckSize;
			}
		}else if(OS.indexOf("nix") >= 0 || OS.indexOf( "nux" ) >= 0 || OS.indexOf("aix") > 0 )
		{	
			if(pinPadName != null && pinPadName.startsWith("IWL250")){
				chunkSize = P2PCommandConstants.chunkSizeForLinux_iwl250;
			}else{
				chunkSize = P2PCommandConstants.chunkSizeForLinux;
			}
		}
		
		// An empty file leaves chunckArray null, so the loop below throws NullPointerException,
		// which startCFSCommands turns into false.
		if(FileContent.length > 0)
			chunckArray = divideArray(FileContent, chunkSize);
		
		for(int i=0; i<chunckArray.length; i++)
		{	
			// The block length counts the chunk plus the command type byte, sent as two bytes in
			// reverse order. A 1024-byte chunk gives 1025 = 0x0401.
			byte[] Length = Hex.fromString(Integer.toHexString(chunckArray[i].length+1));
			Length = Ingenico350Util.prepandZeros(Length, 2);
			
			byte[] reqLength = {Length[1], Length[0]};
			
			byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
					P2PCommandConstants.DwnldCmdIdentifier, reqLength,  P2PCommandConstants.WriteFileBlock,
					chunckArray[i]);
			
			// Stored unframed; writeFileBlocks applies prepareCmdBytes to each entry.
			eachChunkData.add(commandData);
			
			TerminalLogger.error("Write File Block chunk "+i+" Commnad Data :"+ Hex.toString(commandData));
		}
		return eachChunkData;
	}
	
	/**
	 *	@method	prepareAddFile()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the add file write command on port
	 */
	
	public byte[] prepareAddFile()
	{
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.addFileLength, P2PCommandConstants.AddFile);
		
		TerminalLogger.error("Add File Commnad Data :"+ Hex.toString(commandData));
		
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}
	
	/**
	 *	@method	prepareDeleteFile()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the Delete File
	 */
	public byte[] prepareDeleteFile()
	{
		// deleteFileLength 0x0D covers the command type byte plus this 12-byte name.
		byte[] FileName = Hex.fromString(TerminalTxnProcessingCommands.StringToHexString(P2PCommandConstants.reqFileDwnldFileName));
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.deleteFileLength, P2PCommandConstants.DeleteFile,
				FileName);
		
		commandData = prepareCmdBytes(commandData);
			
		return commandData;
	}
	
	/**
	 *	@method	prepareDefragCFS()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the de-fragement CFS
	 */
	public byte[] prepareDefragCFS()
	{
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.defrageFileLength, P2PCommandConstants.DefregCFS);
		
		TerminalLogger.error("De-Fragement Commnad Data :"+ Hex.toString(commandData));
		
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	/**
	 *	@method	prepareListCFSFiles()
	 *	@param	No Input Parameters
	 *	Returns command bytes for the list CFS files
	 */
	public byte[] prepareListCFSFiles()
	{
		byte[] commandData = Ingenico350Util.addRequestComponents(P2PCommandConstants.CLA, P2PCommandConstants.INS,
				P2PCommandConstants.DwnldCmdIdentifier, P2PCommandConstants.listCFSFilesLength, P2PCommandConstants.ListCFSFiles);
		
		TerminalLogger.error("List CFS Files Commnad Data :"+ Hex.toString(commandData));
		
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	/**
	 *	To divide the content of file into parts
	 *	@param	file content, chunk size
	 *	@return	array of divided chunks of the given file content
	 * @throws Exception 
	 * @throws IOException 
	 */
	public static byte[][] divideArray(byte[] source, int chunksize) throws IOException, Exception
	{
		// The row count is ceil(length / chunksize). For example, 2500 bytes in 1024-byte chunks
		// gives rows of 1024, 1024 and 452. An empty source gives zero rows.
		byte[][] ret = new byte[(int)Math.ceil(source.length / (double)chunksize)][chunksize];

		int start = 0;

		for(int i = 0; i < ret.length; i++) 
		{	
			if(start + chunksize > source.length)
			{
				// The last partial row is replaced with an exactly sized array so no padding is
				// sent.
				ret[i] = new byte[source.length - start]; 
				System.arraycopy(source, start, ret[i], 0, source.length - start);
			}
			else
			{
				System.arraycopy(source, start, ret[i], 0, chunksize );
			}
		   start += chunksize ;
		}
		
		return ret;
	}
	
	/**
	 * Prepare Command Bytes
	 * 
	 */

	public static byte[] prepareCmdBytes(byte[] commandData)
	{
		// createAPDUCommand returns the framed command as a hex string, which is decoded back to
		// bytes for the port.
		String command = Ingenico350Util.createAPDUCommand(commandData);
		return Hex.fromString(command);
	}
}
