/*
 * Runs a remote key change exchange with a service. It takes the terminal's key files from a map,
 * wraps four of them with the MID and TID into a KeyChangeRequestEx XML document through Castor
 * marshalling, and sends it with EFTDatasetClient.getKeyChange. The returned files are unpacked
 * into a new map keyed by file name. One shared instance is reached through getInstance, and
 * miuraKeyChange stores the TID, MID and logger on it before getKeyChangeRequest reads them, so
 * concurrent callers would share those fields. Failures are logged rather than thrown.
 */
package MelviRo.Miura.Configuration;

import MelviRo.Miura.MiuraConstant;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.FilesList;
import yes.api.eftdataset.objects.KeyChangeRequestEx;
import yes.api.eftdataset.objects.KeyChangeResponseEx;
import yes.api.eftdataset.objects.RemoteKeyFiles;
import yes.api.parameters.request.EFTKeyChangeRequestEx;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;

public class MiuraKeyChange {
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static MiuraKeyChange keyChange = null;
	
	EFTDatasetClient eftDatasetClient = null;
	private String keyChangeRequest = null;

	private Logger logger = null;
	public YESEFT yeseft;
	String emvConfigFile;
	public String configDir = "";
	public static final String COMMON_PROPERTIES_DIR = "/properties";
	public EVTTransactionManager evtManager;
	public String MiuraTID, MiuraMID;
	
	/**
	 * Status of the last service response; only zero leads to the returned files being unpacked.
	 */
	private int kcStatus = 0;
	
	/**
	 * @return MiuraKeyChange instance
	 */
	public static MiuraKeyChange getInstance() {
		// instanceof is false for null, so the instance is created only on the first call.
		if (!(keyChange instanceof MiuraKeyChange)) {
			keyChange = new MiuraKeyChange();
		}
		return keyChange;
	}
	
	/**
	 * Stores TID, MID and logger on the shared instance before anything else, because
	 * getKeyChangeRequest reads the TID and MID fields while marshalling. The caller's map loses
	 * the four request entries. Returns the unpacked files keyed by name, or null when the request
	 * is empty or the status is non-zero.
	 */
	public HashMap miuraKeyChange(HashMap<String, String> map, String MiuraTID, String MiuraMID, Logger logger) {
		
		HashMap<String, String> responseHashMap = new HashMap<String, String>();

		this.MiuraMID = MiuraMID;
		this.MiuraTID = MiuraTID;
		this.logger = logger;

		EFTKeyChangeResponse keychangeresponse = null;
		EFTKeyChangeRequestEx kcreq = null;
		byte[] temp=null;
		
		try{
			String tidForLog = null;
			if(MiuraTID!=null){
				tidForLog = MiuraTID;
				// Carriage returns and line feeds are removed and the rest is URL-encoded, so the
				// logged value stays on one line; an encoding failure only skips the log line.
				tidForLog=tidForLog.replaceAll("\n", "");
				tidForLog=tidForLog.replaceAll("\r", "");
				try {
					tidForLog=URLEncoder.encode(tidForLog,"UTF-8");
					logger.info("MIura TID :: "+tidForLog);
				} catch (UnsupportedEncodingException e) {
				} catch(Exception ex){
				}
				tidForLog = null;
			}
			if(MiuraMID!=null){
				String midForLog = MiuraMID;
				midForLog=midForLog.replaceAll("\n", "");
				midForLog=midForLog.replaceAll("\r", "");
				try {
					midForLog=URLEncoder.encode(midForLog,"UTF-8");
					logger.info("MIura MID :: "+midForLog);
				} catch (UnsupportedEncodingException e) {
				} catch(Exception ex){
				}
				midForLog = null;
			}
			keyChangeRequest = getKeyChangeRequest(map);
			// An empty string is what getKeyChangeRequest returns when marshalling fails. Throwing
			// here skips the service call and leaves the response null, so the method returns
			// null.
			if (keyChangeRequest == null || keyChangeRequest.length() == 0) {
				throw new Exception("Key change request could not be built");
			}
			logger.info("RKI: Key Change Request Sent.");
			eftDatasetClient = new EFTDatasetClient();
			keychangeresponse = new EFTKeyChangeResponse();
			kcreq = new EFTKeyChangeRequestEx();
			kcreq.setRequestData(keyChangeRequest);
			// An exception from the service call is only logged.
			keychangeresponse = eftDatasetClient.getKeyChange(kcreq);
			
			logger.info("RKI: Key Change Response Received.");
		} catch(Exception ex) {
			ex.printStackTrace();
			logger.info("Exception in calling Web Service getEFTDatasetStatusEx "+ex.getMessage());
		}
		try 
		{
			if (keychangeresponse != null) 
			{
				logger.info(" ::: ::: eftConfigResponse.getStatus() :: :::: :: "+keychangeresponse.getStatus());
				kcStatus  = keychangeresponse.getStatus();

				// Any non-zero status discards the map, and the method returns null.
				if(kcStatus == 0) 
				{

					String kcResp = keychangeresponse.getResponseData();

					// The response data is XML that Castor unmarshals into the list of returned
					// files.
					StringReader reader = new StringReader(kcResp);
					KeyChangeResponseEx response = KeyChangeResponseEx.unmarshal(reader);
					FilesList filesList = response.getFilesList();
					RemoteKeyFiles[] fs = filesList.getRemoteKeyFiles();

					for (int i =0; i < fs.length; i++)
					{
						
						String fileName = fs[i].getFileName();
						File f = new File(fileName);

						// Files without a branch of their own are copied through the platform
						// default charset.
						String value = new String(fs[i].getFileValue().getBytes());

						if(fileName.equalsIgnoreCase(MiuraConstant.RKI_FILE_HSM_CRT))
						{
							// The HSM certificate is stored as received, without hex decoding.
							logger.info(" ::: :::  RKI_FILE_HSM_CRT ::" +fs[i].getFileValue());
							responseHashMap.put(MiuraConstant.RKI_FILE_HSM_CRT,fs[i].getFileValue());
						}
						else if(fileName.equalsIgnoreCase(MiuraConstant.RKI_FILE_KBPK_RSA))
						{
							// Both key block files arrive as hex text. Decoding them to bytes and
							// building an ISO-8859-1 string keeps each byte as one character, e.g.
							// hex 41FF becomes two characters with codes 0x41 and 0xFF.
							temp  = Hex.fromString(fs[i].getFileValue());
							responseHashMap.put(MiuraConstant.RKI_FILE_KBPK_RSA, new String(temp,"ISO-8859-1"));
							logger.info("");
							logger.info(" ::: :::  RKI_FILE_KBPK_RSA   ::: :: ");
							logger.info("");
							logger.info("" +new String(temp,"ISO-8859-1"));
							temp =null;
						}
						else if(fileName.equalsIgnoreCase(MiuraConstant.RKI_FILE_KBPK_RSA_SIG))
						{
							temp  = Hex.fromString(fs[i].getFileValue());
							responseHashMap.put(MiuraConstant.RKI_FILE_KBPK_RSA_SIG, new String(temp,"ISO-8859-1"));
							logger.info("");
							logger.info(" ::: :::  RKI_FILE_KBPK_RSA_SIG   ::: :: ");
							logger.info("");
							logger.info(""+new String(temp,"ISO-8859-1"));
							temp =null;
						}
						else
						{
							logger.info(" ::: :::  else :: " +value);
							responseHashMap.put(fileName, value);
						}
						
					}
					logger.info("Successfully Downloaded Miura_Keychange_Files.");

					logger.info("Received Status OK");
				} else {

					responseHashMap = null;
					logger.info("Received Status NOT OK : "+kcStatus);
				}
			} 
			else {

				responseHashMap = null;
				logger.info("Null response obtained at: "+new Date());
			}
		} catch(Exception ex) {
			// An exception here is only logged, so the caller gets whatever entries were added
			// before it.
			ex.printStackTrace();
			logger.info(" ::: ::: :: :Exception :: :: :: :"+ex.getMessage());
		}
		return responseHashMap;
	}

	

	/* Builds the key change request XML from the terminal's key files.
	 * The files used are removed from the given map.
	 */
	private String getKeyChangeRequest(HashMap<String, String> hm)
			throws MarshalException, ValidationException {

		KeyChangeRequestEx keyChangeRequestEx = null;
		RemoteKeyFiles[] rkif = null;
		FilesList fl = null;
		String keyChangeRequestExString = "";
		String tempString;
		try {
			keyChangeRequestEx = new KeyChangeRequestEx();
			// Four files are sent, in a fixed order: suggested IKSN, product signing, terminal and
			// temporary key load. A key missing from the map gives a file with a null value.
			rkif = new RemoteKeyFiles[4];
			tempString = null;

			tempString = hm.get(MiuraConstant.RKI_FILE_SUGGESTED_IKSN);
			logger.info(" ::: ::: RKI_FILE_SUGGESTED_IKSN ::: :::: "
					+ tempString);
			rkif[0] = new RemoteKeyFiles();
			rkif[0].setFileName(MiuraConstant.RKI_FILE_SUGGESTED_IKSN);
			rkif[0].setFileValue(tempString);
			hm.remove(MiuraConstant.RKI_FILE_SUGGESTED_IKSN);
			tempString = null;
			tempString = null;
			tempString = hm.get(MiuraConstant.RKI_FILE_PROD_SIGN);
			logger.info(" ::: ::: RKI_FILE_PROD_SIGN ::: :::: " + tempString);
			rkif[1] = new RemoteKeyFiles();
			rkif[1].setFileName(MiuraConstant.RKI_FILE_PROD_SIGN);
			rkif[1].setFileValue(tempString);
			hm.remove(MiuraConstant.RKI_FILE_PROD_SIGN);
			tempString = null;
			tempString = null;
			tempString = hm.get(MiuraConstant.RKI_FILE_TERMINAL);
			logger.info(" ::: ::: RKI_FILE_TERMINAL ::: :::: " + tempString);
			rkif[2] = new RemoteKeyFiles();
			rkif[2].setFileName(MiuraConstant.RKI_FILE_TERMINAL);
			rkif[2].setFileValue(tempString);
			hm.remove(MiuraConstant.RKI_FILE_TERMINAL);
			tempString = null;
			tempString = null;
			tempString = hm.get(MiuraConstant.RKI_FILE_TEMP_KEYLOAD);
			logger.info(" ::: ::: RKI_FILE_TEMP_KEYLOAD ::: :::: "
					+ tempString);
			rkif[3] = new RemoteKeyFiles();
			rkif[3].setFileName(MiuraConstant.RKI_FILE_TEMP_KEYLOAD);
			rkif[3].setFileValue(tempString);
			hm.remove(MiuraConstant.RKI_FILE_TEMP_KEYLOAD);
			tempString = null;
			fl = new FilesList();
			fl.setRemoteKeyFiles(rkif);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info(" :: ::: Exception :: :: " + ex.getMessage());
		}
		try {
			keyChangeRequestEx.setFilesList(fl);
			// MID and TID come from the fields that miuraKeyChange set just before this call.
			keyChangeRequestEx.setMID(MiuraMID);
			keyChangeRequestEx.setTID(MiuraTID);
			keyChangeRequestEx.setEncodingType("HEX");
			StringWriter writer = new StringWriter();
			keyChangeRequestEx.marshal(writer);
			keyChangeRequestExString = writer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info(" :: ::: Exception :: :: " + ex.getMessage());
		}
		// keyChangeRequestExString is set only after marshal returns, so a marshalling failure
		// leaves the empty string.
		return keyChangeRequestExString;
	}
}
