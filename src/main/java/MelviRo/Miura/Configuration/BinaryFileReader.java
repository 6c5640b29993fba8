/*
 * Reads a file through readBinary1 in parts of at most 252 bytes and joins the payloads into one
 * string. readFile turns the hex size into full 252-byte parts plus one part for any remainder,
 * reads each part at a running offset and stores the raw responses by part index. readFileFinal
 * then checks each response's status through parseReadBinary and joins the stripped payloads in
 * index order. The offset, part counters and offset byte strings are instance fields that these
 * methods share, so one instance can carry only one read at a time.
 */
package MelviRo.Miura.Configuration;

import MelviRo.Miura.SerialPortConnectionForMuira;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;

public class BinaryFileReader
{
	public YESEFT yeseft;
	/**
	 * Two-digit hex strings for the high and low bytes of the next read offset;
	 * setReadBinaryContent fills them and readFile decodes them for readBinary1.
	 */
	private String prepare_P2_Var = "";
	private String readBinaryLCData = "";
	/**
	 * Countdown of full 252-byte parts still to read; the remainder part is taken only once this
	 * reaches zero.
	 */
	private int readBinary_FileParts= 0;
	/**
	 * Full-part count as first computed, kept so readFile can recognise the first part, which is
	 * read at offset zero.
	 */
	private int readBinary_NoOfFileParts = 0;
	private int readBinary_MOD = 0;
	private int readBinary_FileSize = 0;
	/**
	 * Running byte offset of the next part, advanced by 252 before each part after the first.
	 */
	private int inc_Data_Len = 0;
	private Logger logger;
	public SerialPortConnectionForMuira spcMiura ;
	public BinaryFileReader(SerialPortConnectionForMuira spc, YESEFT yeseft)
	{
		spcMiura = spc;
		this.yeseft = yeseft;
		prepare_P2_Var = "";
		readBinaryLCData = "";
		readBinary_FileParts= 0;
		readBinary_NoOfFileParts = 0;
		readBinary_MOD = 0;
		readBinary_FileSize = 0;
		inc_Data_Len = 0;
		logger = SerialPortConnectionForMuira.logger;
	}
	/**
	 * Splits an offset into its two byte strings: the hex digits of readedData are decoded, and
	 * the first byte becomes the high part and the second the low part. When decoding gives one
	 * byte, the high part is "00"; 252 gives hex fc, so the pair is 00 and fc. Zero or negative
	 * input only logs and keeps the previous pair.
	 */
	public void setReadBinaryContent(int readedData) throws Exception
	{
		String val = null;						
		byte[] tempArray = null;
		try
		{
			if (readedData > 0)
			{					
				val= Integer.toHexString(readedData);
				tempArray = Hex.fromString(val);
				//if tempArray length is more than 1 then first element in array is P2_Var, the other one is the LC data
				if (tempArray.length > 1)
				{								
					prepare_P2_Var = Hex.byteToString(tempArray[0]);
					readBinaryLCData = Hex.byteToString(tempArray[1]);
				}
				else
				{
					prepare_P2_Var = "00";
					readBinaryLCData = Hex.byteToString(tempArray[0]);
				}				
			}
			else
				logger.info("readedData is less than Zero in setReadBinaryContent method ::");	
		}
		catch(Exception Ex)
		{
			throw Ex;
		}
	}
	/**
	 * Parses the hex size into a byte count and splits it into full 252-byte parts and a
	 * remainder; 600 bytes give 2 parts and a remainder of 96.
	 */
	public void setReadBinaryParts(String tagdata)throws Exception
	{
		try
		{
			readBinary_FileSize = Hex.hexToDecimal(tagdata);
			logger.info("readBinary_FileSize :: "+readBinary_FileSize);
			readBinary_MOD = readBinary_FileSize % 252;
			readBinary_FileParts = readBinary_FileSize / 252;
			readBinary_NoOfFileParts = readBinary_FileParts;
			logger.info("readBinary_MOD :: "+readBinary_MOD);
			logger.info("readBinary_FileParts :: "+readBinary_FileParts);

		}
		catch(Exception Ex)
		{
			throw Ex;
		}
	}
	/**
	 * Every stored response, from index 0 upward, goes through parseReadBinary, which throws
	 * unless the status is 9000. A size of zero yields an empty map and so an empty string.
	 */
	public String readFileFinal(String tagdataLength) throws Exception
	{
		HashMap<Integer,String> fileDataResponses = new HashMap<Integer,String> ();
		fileDataResponses = readFile(tagdataLength);// This one will return the
													// hashMap with responses.
		String partialRead="";
		String readResponse ="";
		for(int count=0;count<fileDataResponses.size();count++)
		{
			partialRead = parseReadBinary(fileDataResponses.get(count));
			if(partialRead!=null && !partialRead.trim().equalsIgnoreCase(""))
			{
				readResponse = readResponse + partialRead ;
					
			}
		}
		return readResponse;

	}
	public HashMap readFile(String tagdataLength) throws Exception
	{
		int count=0;
		HashMap<Integer,String> fileDataResponses = new HashMap<Integer,String> ();
		// Clears counters left by an earlier read before the new size is parsed.
		resetReadCounters();
		setReadBinaryParts(tagdataLength);
		String readResponse = "";
		if (readBinary_MOD > 0)
		{
			count = readBinary_FileParts + 1; // one extra part for the remaining bytes
		}
		else
		{
			count = readBinary_FileParts;
		}
		// For 600 bytes the loop runs three times, reading at offsets 0, 252 and 504. Each
		// iteration stores its response under its own index, so the keys run from 0 without gaps.
		for(int partIndex = 0;partIndex<count;partIndex++)
		{
			String partialRead="";			
			if (readBinary_FileParts > 0)
			{
		
				// Only the first part passes NUL characters for both offset bytes, which is offset
				// zero.
				if(readBinary_FileParts == readBinary_NoOfFileParts)
				{
					try
					{
						readBinary_FileParts--;
						
						partialRead = spcMiura.readBinary1("\0","\0");
						fileDataResponses.put(partIndex, partialRead);
					}
					catch (UnsupportedEncodingException e) 
					{
						logger.debug("UnsupportedEncodingException in readyBinary() :: " + e);
						throw new Exception();
					}
				}
				else
				{
					inc_Data_Len = inc_Data_Len + 252;
					readBinary_FileParts--;
					setReadBinaryContent(inc_Data_Len);
					try
					{
						// Each hex string decodes to one byte, and ISO-8859-1 maps it to one
						// character, so the byte value reaches readBinary1 unchanged.
						partialRead = spcMiura.readBinary1(new String(Hex.fromString(prepare_P2_Var),"ISO-8859-1"),new String(Hex.fromString(readBinaryLCData),"ISO-8859-1"));
						fileDataResponses.put(partIndex, partialRead);
					}
					catch (UnsupportedEncodingException e)
					{
						logger.info("UnsupportedEncodingException in readyBinary() :: " + e);
						throw new Exception();
					}
				}
				
			
			}
			else if(readBinary_MOD > 0 && readBinary_FileParts == 0)
			{
				
				// Remainder part, reached after every full part has been read, or straight away
				// when the size is under 252.
				logger.info("a in MOD:12 ::: " + inc_Data_Len);
				logger.info("readBinary_FileSize inside MOD:: " + readBinary_FileSize);
				// With no full parts, the remainder is the whole file and starts at offset zero;
				// otherwise it starts 252 bytes past the last full part.
				if (readBinary_FileSize < 252)
				{
					try
					{
						readBinary_FileParts--;
						logger.info("inc_Data_Len :1: " + inc_Data_Len);
						logger.info("readBinary_  prepare_P2_Var:1: " + new String(Hex.fromString(prepare_P2_Var)));
						logger.info("readBinaryLCData :1: " + new String(Hex.fromString(readBinaryLCData)));
						
						partialRead = spcMiura.readBinary1("\0","\0");
						fileDataResponses.put(partIndex, partialRead);
					}
					catch (UnsupportedEncodingException e)
					{
						logger.info("UnsupportedEncodingException in readyBinary() :: " + e);
						throw new Exception();
					}					
				}
				
				else
				{
					readBinary_FileParts--;
					inc_Data_Len = inc_Data_Len + 252;
					setReadBinaryContent(inc_Data_Len);
					try
					{
						logger.info("inc_Data_Len :2: " + inc_Data_Len);
						logger.info("readBinary_  prepare_P2_Var:2: " + new String(Hex.fromString(prepare_P2_Var)));
						logger.info("readBinaryLCData :2: " + new String(Hex.fromString(readBinaryLCData)));
						
						partialRead = spcMiura.readBinary1(new String(Hex.fromString(prepare_P2_Var),"ISO-8859-1"),new String(Hex.fromString(readBinaryLCData),"ISO-8859-1"));
						fileDataResponses.put(partIndex, partialRead);
					}
					catch (UnsupportedEncodingException e)
					{
						logger.info("UnsupportedEncodingException in readyBinary() :: " + e);
						throw new Exception();
					}
				}
				resetReadCounters();	
			}
		}
		return fileDataResponses;
	
	}
	private void resetReadCounters()
	{
		prepare_P2_Var = "";
		readBinaryLCData = "";
		readBinary_FileParts= 0;
		readBinary_NoOfFileParts = 0;
		readBinary_MOD = 0;
		readBinary_FileSize = 0;
		inc_Data_Len = 0;
	}
	/**
	 * Strips the first six and last six characters; the last six hold the status. Null, blank or
	 * non-9000 responses throw.
	 */
	public String parseReadBinary(String response) throws Exception
	{
		if(response!= null && !response.trim().equalsIgnoreCase(""))
		{
			if(checkResponseStatus(response).equalsIgnoreCase("9000"))
				return response.substring(6, response.length()-6);
			else
			{
				logger.error("Read binary response is not 9000.");
				throw new Exception();
			}
		}
		else
		{
			logger.error("Read binary response is blank.");
			throw new Exception();
		}
	}
	/**
	 * Takes the four characters that end two before the end, e.g. 9000 from a response ending in
	 * 9000 plus two more characters.
	 */
	public String checkResponseStatus(String response) throws Exception
	{
		if(response!= null && !response.trim().equalsIgnoreCase(""))
		return response.substring(response.length()-6 , response.length()-2);
		else
			throw new Exception();
	}
	
}
