package MelviRo.Miura.Configuration;

import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.drivers.MelviRoSerialPort;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class EMVConfiguration
{
	private HashMap<String, String> mapResponse;
	MelviRoSerialPort serialPort;
	SerialPortConnectionForMuira spcMiura;
	
	private Logger logger;
	public EMVConfiguration(HashMap<String, String>mapResponse, SerialPortConnectionForMuira spcMiura)
	{
		this.mapResponse = mapResponse;
		this.spcMiura = spcMiura;
		serialPort = spcMiura.serialPort;
		logger = SerialPortConnectionForMuira.logger;		
	}
	
	public boolean PutConfigurationFilesIntoPED(boolean resetFlag)
	{
		
		logger.info("Inside PutFilesIntoPED ");
		try
		{
			Set set = mapResponse.keySet();
			Iterator itr = set.iterator();		
			while(itr.hasNext())//Iterate through each file.
			{
				String filename = (String)itr.next();
				logger.info("-------Start of the " + filename + " file------------");
				logger.info("Key::"+filename);
				spcMiura.selectFile(filename, "\u0001");
				if(resetFlag)
				{					
					logger.info("File::"+mapResponse.get(filename));				
				}
				callStreamBinary(mapResponse.get(filename));
				logger.info("-------End of the file " + filename + " ------------");
			}
			if(resetFlag)
			{
				spcMiura.resetConfiguration("\u0001");				
			}
			return true;
		}
		catch(Exception e)
		{
			logger.info("Exception at the time of PutFilesIntoPED ::"+FirmwareUpgradeVx7816.getStackTrace(e));
			return false;
		}
		
	}
	int total_File_Size = 0;
	/**
	 * Streams the given file content to the currently selected file on the PED.
	 * @exception Exception if the transfer fails or the PED does not answer with 9000
	 */
	public void callStreamBinary(String fileContent)throws Exception
	{
		byte[] fileBytes = null;
		try 
		{
			fileBytes = fileContent.getBytes("ISO-8859-1");
			total_File_Size  = fileBytes.length;
			logger.debug("FileSize :: " + total_File_Size);
			
			byte[] offsetBytes = null;
			byte[] fileSizeBytes = null;
			
			offsetBytes = Hex.fromString("000000");
			fileSizeBytes = Hex.fromString(MiuraUtils.calculat3ByteLength(total_File_Size));
			
			spcMiura.streamBinary(offsetBytes, fileSizeBytes);
			
			byte[] responseCmd = serialPort.physicalLayer(fileBytes, 2000, "Non-interactive");

			String responseStr = Hex.toString(responseCmd);
			logger.info("Response of Update command:  " + responseStr);
			if (!SerialPortConnectionForMuira.statusWordOK(responseStr))
			{
				logger.info("Throw exception due to response is not correct of the update command");
				throw new IOException();
			}
		}
		catch(Exception Ex)
		{
			logger.info("Exception in the setOSDataModAndFilePartsMiura ::"+FirmwareUpgradeVx7816.getStackTrace(Ex));
			throw new Exception();
		}
	}
}
