/*
 * Builds the byte commands for a terminal file-download session: open session, request to write a
 * file, write file blocks, add file, delete file, defragment, list files and close session. Each
 * command joins the shared CLA, INS and download identifier bytes with a two-byte length, a
 * sub-command byte and its data. All but the write blocks then go through prepareCmdBytes. The
 * size in the write request comes from the UpgradeFileLoader given to the constructor.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PreparePCDCommands {

	Logger TerminalLogger;
	/**
	 * Read on every prepareFileDwnldReq call, so its content must be loaded before the request is
	 * built.
	 */
	UpgradeFileLoader upgradeFileLoader;
	
	public PreparePCDCommands(Logger TerminalLogger,UpgradeFileLoader upgradeFileLoader){
		this.TerminalLogger = TerminalLogger;
		this.upgradeFileLoader =  upgradeFileLoader;
	}
	
	public byte[]  prepareOpenSession(){
		
		// The length is stored low byte first and counts the sub-command byte plus its data:
		// 0x0002 here is command and target, and 0x0011 for the write request is 1 + 12-byte name
		// + 4-byte size.
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.openSessionLength,PCDConstants.OpenSession,PCDConstants.openSessionTarget);
		TerminalLogger.error("Open session Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public byte[] prepareCloseSession(){
		
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.closeSessionLength,PCDConstants.CloseSession);
		TerminalLogger.error("Close session Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public byte[] prepareFileDwnldReq(String Filename){
		System.out.println("Inside prepareFileDwnldReq");
		// The fixed request length assumes this converted name is 12 bytes, matching
		// PCDConstants.reqFileLength.
		byte[] FileName = Hex.fromString(TerminalTxnProcessingCommands.StringToHexString(Filename));
		int len = 0;
		// A name containing DOWNLDSCRIPT in any letter case takes the download script's size; any
		// other name takes the main file content's size.
		if (Filename.toUpperCase().contains(PCDConstants.DwnldScriptReqFileName)) {
			
			len = upgradeFileLoader.getDwnldScriptfileContent().length ;
			
		} else {
			len= upgradeFileLoader.getFileContent().length ;
		}
		
		//4-byte length field, least significant byte first
		byte[] length = Ingenico350Util.prepandZeros(Hex.fromString(Integer.toHexString(len)),4) ;
		byte[] reqLengthField = {length[3], length[2], length[1],length[0]};
		
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.reqFileDwnldLength,PCDConstants.ReqtoWriteFile,FileName,reqLengthField);
		TerminalLogger.error("Request File Download Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public ArrayList<byte[]> prepareWriteFileBlocks(byte[] FileContent, int chunckSize) throws IOException, Exception{
		//Divide the file into chunks of chunckSize bytes, prepare a write block command for each chunk
		//and return them as an ArrayList of byte arrays
		byte[][] chunckArray = null;
		ArrayList<byte[]> eachChunkData = new ArrayList<byte[]>();
		if(FileContent.length > 0){
			//Split the total File Content in chunks of chunckSize bytes
			chunckArray = divideArray(FileContent, chunckSize);
		}
		for(int i = 0; i< chunckArray.length; i++){
			
			// The extra one counts the WriteFileBlock byte, so a 1024-byte chunk declares 1025,
			// stored low byte first like the other length fields.
			byte[] Length = Ingenico350Util.prepandZeros(Hex.fromString(Integer.toHexString(chunckArray[i].length + 1)),2) ;
			byte[] reqLength = {Length[1],Length[0]};
			
			byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
					reqLength,PCDConstants.WriteFileBlock,chunckArray[i]);
			// These are not passed through prepareCmdBytes, so the caller receives the raw
			// assembled bytes for each block.
			eachChunkData.add(commandData);
		}
		
		return eachChunkData;
	}
	
	public byte[]  prepareAddFile(){
		
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.addFileLength,PCDConstants.AddFile);
		TerminalLogger.error("Add File Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public byte[] prepareDeleteFile(String Filename){
		
		byte[] FileName = Hex.fromString(TerminalTxnProcessingCommands.StringToHexString(Filename));
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.deleteFileLength,PCDConstants.DeleteFile,FileName);
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public byte[]  prepareDefragCFS(){
		
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.defrageFileLength,PCDConstants.DefregCFS);
		TerminalLogger.error("De-Fragement Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	
	public byte[]  prepareListCFSFiles(){
		
		byte[] commandData = Ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS, PCDConstants.DwnldCmdIdentifier,
		PCDConstants.listCFSFilesLength,PCDConstants.ListCFSFiles);
		TerminalLogger.error("List CFS Files Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		
		return commandData;
	}
	public static byte[][] divideArray(byte[] source, int chunksize) throws IOException,Exception {

		// Rows are allocated full size; for 2500 bytes and chunksize 1024 there are ceil(2.44) = 3
		// rows, rows 0 and 1 filled with 1024 bytes each.
		byte[][] ret = new byte[(int)Math.ceil((double)source.length / chunksize)][chunksize];

		int start = 0;

		for(int i = 0; i < ret.length; i++) {
			// For the last partial chunk the preallocated row is replaced by an exact-size array,
			// e.g. start 2048 of 2500 gives a 452-byte row.
			if((start + chunksize) > source.length)
			{
				ret[i] = new byte[source.length - start];
				System.arraycopy(source, start, ret[i], 0, source.length - start);
			}
			else {
				System.arraycopy(source, start, ret[i], 0, chunksize);
				
			} 
			start += chunksize ;
		}
		return ret;
	}

	/**
	 * Turns assembled components into the final bytes through the hex string that
	 * createAPDUCommand returns.
	 */
	public static byte[] prepareCmdBytes(byte[] commandData){
		
		String command = Ingenico350Util.createAPDUCommand(commandData);
		return Hex.fromString(command);
	}

}
