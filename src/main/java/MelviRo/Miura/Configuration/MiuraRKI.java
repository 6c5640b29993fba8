/*
 * Drives remote key injection on a serially connected PED. startRKIProcess asks the device for its
 * P2PE status. If keys are needed, it runs the initialise command, reads the generated files back
 * from the device, exchanges them with the HSM through MiuraKeyChange, writes the returned files
 * to the device with EMVConfiguration, and runs the import command. Each device reply is a hex
 * string whose status word checkResponseStatus cuts from the tail; only 9000 counts as success,
 * and other codes are looked up in per-command error maps for logging. The constructor fills those
 * static maps and the file-number map that selectAndReadFilesForHSM walks, so an instance must
 * exist before any of the methods run.
 */
package MelviRo.Miura.Configuration;

import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.server.MessageResource;

public class MiuraRKI
{

	/**
	 * Taken from SerialPortConnectionForMuira at the end of the constructor, so every method logs
	 * through the connection's logger.
	 */
	private Logger logger;
	public SerialPortConnectionForMuira spcMiura;
	public YESEFT yeseft;

	public MiuraRKI (SerialPortConnectionForMuira spcMiura,YESEFT yeseft) {
		
		this.spcMiura = spcMiura;
		this.yeseft=yeseft;
		
		// selectAndReadFilesForHSM looks files up by count from 1 to size(), so the keys must stay
		// contiguous from 1 and this numbering fixes the order in which files are read.
		requestMapFileNames.put(1, MiuraConstant.RKI_FILE_SUGGESTED_IKSN);
		requestMapFileNames.put(2, MiuraConstant.RKI_FILE_PROD_SIGN);
		requestMapFileNames.put(3, MiuraConstant.RKI_FILE_TERMINAL);
		requestMapFileNames.put(4, MiuraConstant.RKI_FILE_TEMP_KEYLOAD);
		
		// The same code means different things per command, e.g. 9FE1 is an HSM validation failure
		// on import but an RSA key generation failure on initialise, so each command consults only
		// its own map; being static, these maps are rewritten with the same entries on every
		// construction.
		p2peImportErrors.put("9FE0", "HSM file(s) missing.");
		p2peImportErrors.put("9FE1", "Failed to validate HSM.crt.");
		p2peImportErrors.put("9FE2", "Failed to load RSA key.");
		p2peImportErrors.put("9FE3", "Failed to validate transport key (kbpk files).");
		p2peImportErrors.put("9FE4", "Failed to install DUKPT key.");
		p2peImportErrors.put("9FE5", "Failed to install the DUKPT initial key serial number.");
		p2peImportErrors.put("9FE6", "Internal error, contact Miura Systems.");
		
		p2peStatusErrors.put("9F81", "Root certificate error.");
		p2peStatusErrors.put("9F82", "Product certificate error.");
		p2peStatusErrors.put("9F83", "Terminal certificate error.");
		p2peStatusErrors.put("9F84", "Key signing key error.");
		p2peStatusErrors.put("9F85", "Internal error, contact Miura Systems.");
		
		p2peInitialiseErrors.put("9FE0", "System file/certificate missing.");
		p2peInitialiseErrors.put("9FE1", "Failed to generate RSA key.");
		p2peInitialiseErrors.put("9FE2", "Failed to load RSA key.");
		p2peInitialiseErrors.put("9FE3", "Failed to create RSA Certificate.");
		p2peInitialiseErrors.put("9FE4", "Failed to prepare output files.");
		p2peInitialiseErrors.put("9FE5", "Internal Error, contact Miura Systems.");
		
		logger = SerialPortConnectionForMuira.logger;
		
	}

	private String prepare_P2_Var = "";
	private String readBinaryLCData = "";

	private int readBinary_FileParts = 0;
	private int readBinary_NoOfFileParts = 0;
	private boolean isReadBinary = false;
	private int readBinary_MOD = 0;
	private int readBinary_FileSize = 0;
	private int inc_Data_Len = 0;

	/**
	 * Filled by selectAndReadFilesForHSM, keyed by file name; file 1 holds text decoded from hex
	 * and the rest hold raw hex.
	 */
	public HashMap<String,String> requestHashMap = new HashMap<String,String>();
	/**
	 * Holds the HSM's reply files; because it is static, the last exchange made by any instance is
	 * what every instance sees.
	 */
	public static HashMap<String,String> responseHashMap = new HashMap<String,String>();
	public static HashMap<Integer,String> requestMapFileNames = new HashMap<Integer,String>();
	public static HashMap<String,String> p2peImportErrors = new HashMap<String,String>();
	public static HashMap<String,String> p2peStatusErrors = new HashMap<String,String>();
	public static HashMap<String,String> p2peInitialiseErrors = new HashMap<String,String>();
	
	/**
	 * Returns true when the device ends in RKI_SRED_READY_04 or already reports ready or online
	 * PIN, and false when any step reports failure; exceptions from the status check, the file
	 * reads or the exchange propagate to the caller.
	 */
	public boolean startRKIProcess() throws UnsupportedEncodingException,IOException, Exception{
		
		logger.error("Going for RKI process.");
		String initialStatus = checkRKIRequired();
		// Both RKI_REQUIRED_00 and RKI_FILES_GENERATED_01 enter the injection path; with the 01
		// status the files already exist on the device, so a failed initialise below does not stop
		// the run.
		if(initialStatus.equalsIgnoreCase(MiuraConstant.RKI_REQUIRED_00) || initialStatus.equalsIgnoreCase(MiuraConstant.RKI_FILES_GENERATED_01))
		{
			yeseft.getEVTManager().StartProgressTrackerBar(MessageResource.getMessage("RKI_Process", "Processing Remote Key Injection"));
			spcMiura.displayWelcomeMsg("      Processing\nRemote Key Injection");
			// The instruction is set on the view only when the EVT is hosted or its screen is
			// disabled.
			if(yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable)
			{
				yeseft.getEVTManager().view.setInstruction("RKI_Process");
			}
			boolean generateResult = false;
			// Initialise runs even for RKI_FILES_GENERATED_01, but its result decides the path
			// only when the status was RKI_REQUIRED_00.
			generateResult = generateRKIFiles();
			logger.error("RKI Files Generated.");
			if(generateResult || initialStatus.equalsIgnoreCase(MiuraConstant.RKI_FILES_GENERATED_01))
			{
				requestHashMap = selectAndReadFilesForHSM();
				logger.error("RKI: Successfully Selected and Read files.");
				MiuraKeyChange action = MiuraKeyChange.getInstance();
				logger.info("RKI: Going to HSM for File Exchange.");
				// The read files are sent with the terminal and merchant IDs; a null or empty
				// reply counts as failure.
				responseHashMap = action.miuraKeyChange(requestHashMap,yeseft.getTerminalID(),yeseft.getMerchantID(),logger);
				if (responseHashMap != null && !responseHashMap.isEmpty())
				{
					logger.error("RKI: Successfully received files from HSM.");
					EMVConfiguration emc = new EMVConfiguration(responseHashMap,spcMiura);
					// Writes each returned file to the device; a false result ends the run before
					// any import is attempted.
					boolean success = emc.PutConfigurationFilesIntoPED(false);
					String p2peImportResponse="";
					if (success)
					{
						logger.error("RKI: Files successfully transferred to PED.");
						p2peImportResponse = spcMiura.p2peImport1();
						if (checkResponseStatus(p2peImportResponse).equalsIgnoreCase("9000"))
						{
							logger.error("RKI: Files successfully Imported.");
							// Status is read again after import, and only RKI_SRED_READY_04 counts
							// as success, so an import that returns 9000 but leaves the device in
							// any other state still fails.
							String finalCheck = checkRKIRequired();
							if (finalCheck.equalsIgnoreCase(MiuraConstant.RKI_SRED_READY_04))
							{
								logger.error("RKI Successfull.");
								return true;
							}
							else
							{
								logger.error("RKI failed. 04 not received in P2PE Status command after P2PEImport.");
								return false;
							}
						}
						else
						{
							// The import status is cut again from the same reply so that it can be
							// logged with its description.
							String status = checkResponseStatus(p2peImportResponse);
							if(status != null && !status.trim().equalsIgnoreCase(""))
							{
								String errorDecsription = p2peImportErrors.get(status);
								if(errorDecsription == null || errorDecsription.equalsIgnoreCase(""))
								{
									logger.error("Unknown Error occured during P2PEImport command."); 
								}
								else
								{
									logger.error("Error in P2PEImport command. Error Code: "+status+", Description: "+errorDecsription);
								}
							}
							else
							{
								logger.error("Blank response received during P2PEImport command.");
							}
							logger.error("RKI failed. P2PE Import command status other than 9000.");
							return false;
						}
					}
					else
					{
						logger.error("RKI failed. File transfer to PED failed.");
						return false;
					}
				}
				else
				{
					logger.error("Status Not OK");
					return false;
				}
			}
			else
			{
				logger.error("RKI failed. Falied to generate RKI Files for exchange.");
				return false;
			}
		}
		else if(initialStatus.equalsIgnoreCase(MiuraConstant.RKI_SRED_READY_04))
		{
			logger.error("RKI not required.");
			return true;
		}
		else if(initialStatus.equalsIgnoreCase(MiuraConstant.RKI_ONLINE_PIN_02))
		{
			logger.error("02 Response in P2PEStatus command. PIN Ready: A valid key for performing Online PIN encryption has been installed and is ready for use.");
			return true;
		}
		else
		{
			logger.error("Either RKI not required, or P2PE command status other than 9000.");
			return false;
		}
	}
	
	/**
	 * Returns the two-character DFAE01 value from a P2PE status reply whose status word is 9000;
	 * any other status word, or a blank reply, is logged where a description is known and then
	 * thrown as a plain Exception, so callers never receive an error code as a return value.
	 */
	public String checkRKIRequired() throws UnsupportedEncodingException,IOException, Exception
	{
		String response = spcMiura.getP2PEStatus();
		String status = "";
		String statusResponse = "";
		status = checkResponseStatus(response);
		if(status != null && !status.trim().equalsIgnoreCase(""))
		{
			if(status.equalsIgnoreCase("9000"))
			{
				statusResponse = checkTagDFAE01(response);
				if(statusResponse != null)
				{
					return statusResponse;
				}
				else
				{
					throw new Exception();
				}
			}
			else
			{
				String errorDecsription = p2peStatusErrors.get(status);
				if(errorDecsription == null || errorDecsription.equalsIgnoreCase(""))
				{
					logger.error("Unknown Error occured during p2peImport command."); 
				}
				else
				{
					logger.error("Error in P2PEstatus command. Error Code: "+status+", Description: "+errorDecsription);
				}
				throw new Exception();
			}
		}
		else
		{
			logger.error("Blank response received during P2PEStatus command.");
			throw new Exception();
		}
	}
	
	// The status word is the four characters before the trailing two.
	public String checkResponseStatus(String response) throws Exception
	{
		if(response != null && !response.trim().equalsIgnoreCase(""))
		{
			// For a 14-character reply this is substring(8, 12), i.e. characters 9 to 12; a
			// non-blank reply shorter than six characters makes substring throw.
			return response.substring(response.length() - 6, response.length() - 2);
		}
		else
		{
			throw new Exception();
		}
	}
	
	public String checkTagDFAE01(String response) throws Exception
	{
		if(response != null && !response.trim().equalsIgnoreCase(""))
		{
			// Takes the two characters starting 8 past the first occurrence of P2PE_STATUS; e.g.
			// if the constant starts at index 10, characters 18 and 19 are returned.
			return response.substring(response.indexOf(MiuraConstant.P2PE_STATUS)+8,response.indexOf(MiuraConstant.P2PE_STATUS)+10);
		}
		else
		{
			throw new Exception();
		}
	}
	
	/**
	 * Sends the initialise command and returns true only for status 9000; other codes are logged
	 * through p2peInitialiseErrors and give false rather than an exception.
	 */
	public boolean generateRKIFiles() throws UnsupportedEncodingException,IOException, Exception
	{
		String response = spcMiura.getP2PEInitialiseNew();
		String status = checkResponseStatus(response);
		if(status != null && !status.trim().equalsIgnoreCase(""))
		{
			if(status.equalsIgnoreCase("9000"))
			{
				return true;
			}
			else
			{
				String errorDecsription = p2peInitialiseErrors.get(status);
				if(errorDecsription == null || errorDecsription.equalsIgnoreCase(""))
				{
					logger.error("Unknown Error occured during p2peImport command."); 
				}
				else
				{
					logger.error("Error in P2PEInitialise command. Error Code: "+status+", Description: "+errorDecsription);
				}
				return false;
			}
		}
		else
		{
			logger.error("Blank response received during P2PEInitialise command.");
			return false;
		}
	}
	
	public HashMap selectAndReadFilesForHSM() throws UnsupportedEncodingException,IOException, Exception
	{
		int count;
		// count serves both as the map key for the file name and as the test for conversion below,
		// so file 1 is stored as text decoded from hex while files 2 to 4 keep their hex form.
		for(count = 1;count <= requestMapFileNames.size();count++)
		{
		    String selectResponse="";
		    selectResponse = spcMiura.selectFile1(requestMapFileNames.get(count),"\0");
		    if(checkResponseStatus(selectResponse).equalsIgnoreCase("9000"))
		    {
		    	// The select reply carries tag 81 followed by a one-byte length in two hex
		    	// characters; e.g. for ...8102001A..., taglen is 02, so 2*2 = 4 characters (001A)
		    	// are passed to readFileFinal as the file size.
		    	String taglen = selectResponse.substring(selectResponse.indexOf("81")+2,selectResponse.indexOf("81")+4);
		    	String tagdataLength = selectResponse.substring(selectResponse.indexOf("81")+4 ,selectResponse.indexOf("81")+4+(Integer.parseInt(taglen,16)*2));
                // A fresh reader is built per file so that no read state carries over between
                // files.
                BinaryFileReader bfr = new BinaryFileReader(spcMiura,yeseft);
                String fileContent = bfr.readFileFinal(tagdataLength);
                
                if(fileContent != null && !fileContent.trim().equalsIgnoreCase(""))
                {
                	if(count == 1)
              	   	{
                		requestHashMap.put(requestMapFileNames.get(count), Hex.convertHexToString(fileContent));
              	   	}
                	else
                	{
                		requestHashMap.put(requestMapFileNames.get(count), fileContent);
                	}
                    continue;
                }
                else
                {
                	logger.error("Readed file is null or blank.");
                	// Empty content aborts the whole read; files read earlier in the loop stay in
                	// requestHashMap.
                	throw new Exception();
                }
		    }
		    else
		    {
		    	logger.error("Select file response other than 9000 for file "+requestMapFileNames.get(count));
		    	throw new Exception("Select file response other than 9000 for file "+requestMapFileNames.get(count));
		    }
		}
		// Returns the instance map itself, which startRKIProcess assigns back to requestHashMap;
		// keys from an earlier run are overwritten, not cleared.
		return requestHashMap;
	}	
}
