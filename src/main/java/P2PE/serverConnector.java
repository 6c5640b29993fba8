/*
 * Builds and sends one heartbeat notification through the generated P2PE ApiClient and DefaultApi.
 * The base path comes from HBData. The connect and read timeouts come from
 * melviro-cps-interface.properties and are clamped to fixed ranges. The timeouts are static, so
 * the last values loaded persist across instances, and if the file cannot be read both fall back
 * to their minimums.
 */
package P2PE;

import com.worldpay.p2pe.ApiClient;
import com.worldpay.p2pe.ApiException;
import com.worldpay.p2pe.api.DefaultApi;
import com.worldpay.p2pe.apimodel.client.Notification;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;

public class serverConnector {
	HeartBeatAPIData HBData;
	public Logger logger;
	
    private final static int MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT = 40000;
    private final static int MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT = 10000;
	/**
	 * Defaults of 10 s for reads and 5 s for connects. loadProperties may overwrite both on each
	 * send.
	 */
	protected static int timeout = 10000;
	
	private final static int MAX_CHECK_CONNECTION_TIMEOUT = 20000;
    private final static int MIN_CHECK_CONNECTION_TIMEOUT = 5000;
	protected static int checkConnectionTimeout = 5000;

	
	serverConnector(HeartBeatAPIData HBData,Logger logger){
		this.HBData = HBData;
		this.logger = logger;
	}
	
	public void notificationAPI() throws ApiException{
		
		logger.error("inside Notification API to Send HB ");
		ApiClient apiclient = new ApiClient();
		apiclient.setBasePath(HBData.getURL_path());
		// Must run before the two setters below, or the client would use the previous call's
		// values.
		loadProperties();
		apiclient.setConnectTimeout(checkConnectionTimeout);
		apiclient.setReadTimeout(timeout);
		logger.error("P2PE check connection timeout : " + checkConnectionTimeout);
		logger.error("P2PE read response timeout : " + timeout);
		DefaultApi dfapi = new DefaultApi(apiclient);
		
		
        Notification notification = new Notification();
        notification.setMessageTypeIdentifier(Notification.MessageTypeIdentifierEnum.HEARTBEAT);        
        // This is the terminal ID with the leading "0" added by HeartBeatConfiguration.
        notification.setPaymentCaptureDeviceIdentifier(HBData.getterminalID());
        notification.setDeviceFirmwareVersionIdentifier(HBData.getfirmwareVersion());
        logger.error("Device Tracking Number :"+HBData.getPinPadSerialno()); 
        logger.error("firmwareVersion no : "+HBData.getfirmwareVersion());
        logger.error("Message Type Identifier : heartbeat");
        String TID = HBData.getterminalID(); 
        // For logging only, CR and LF are removed and the value is URL-encoded, e.g. "01 23" is
        // logged as "01+23", so the terminal ID cannot start a new log line.
        if(TID != null && !TID.equals("")){
        	String TIDlog = TID;
        	TIDlog = TIDlog.replaceAll("\n", "");
	        TIDlog = TIDlog.replaceAll("\r", "");
	        try {
	        	TIDlog = URLEncoder.encode(TIDlog, "UTF-8");
	        	logger.error("Payment Capture Device (TID) : "+ TIDlog);
	        } catch (Exception e ) {
	        	
	        }
        }
        logger.error("Model Type Identifier : "+HBData.getDeviceTypeIdentifier()); 
			// An ApiException here propagates to HeartBeatProcessor, which logs it and resets its
			// fields.
			dfapi.notifyPhysicalDevice(HBData.getDeviceTypeIdentifier(), HBData.getPinPadSerialno(), notification);  	
			logger.error("HeartBeat Successfully Sent");
			System.out.println("HeartBeat is succesfully send....");
	}
	
	private void loadProperties(){
	
		Properties properties = new Properties();
		String propertiesDir = OSInjectionValidation.getConfDir();
		try{
			String fileName;
        	// A null or empty configuration directory falls back to "./properties", which is
        	// resolved against the working directory.
        	if (propertiesDir!=null && !propertiesDir.equals("")) {
        		fileName = propertiesDir + "/melviro-cps-interface.properties";
        	} else {
        		propertiesDir = "./properties";
        		fileName = propertiesDir + "/melviro-cps-interface.properties";
        	}
			File melviroInterfaceFile = new File(fileName);
			FileInputStream melviroInfInputStream = new FileInputStream(melviroInterfaceFile);
			try {
				properties.load(melviroInfInputStream);
			} finally {
				melviroInfInputStream.close();
			}
			
			String timeoutString = properties.getProperty("P2PEResponseTimeout");

			// Clamped to 10000–40000 ms: "5000" becomes 10000, "60000" becomes 40000, and "25000"
			// is kept.
			if (timeoutString!=null && !timeoutString.equals("")) {
				timeout = Integer.parseInt(timeoutString);
				if (timeout < MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT) {
					timeout=MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;				
				}
				if (timeout > MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT) {
					timeout=MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;			
				}	
			}
			
			String checkConnectionTimeoutString = properties.getProperty("CheckConnectionTimeout");
			
			if (checkConnectionTimeoutString!=null && !checkConnectionTimeoutString.equals("")) {
				
				
				// Clamped to 5000–20000 ms, the same way as the read timeout.
				checkConnectionTimeout = Integer.parseInt(checkConnectionTimeoutString);
				
				if (checkConnectionTimeout < MIN_CHECK_CONNECTION_TIMEOUT) {
					checkConnectionTimeout = MIN_CHECK_CONNECTION_TIMEOUT;
				}
				
				if (checkConnectionTimeout > MAX_CHECK_CONNECTION_TIMEOUT) {
					checkConnectionTimeout = MAX_CHECK_CONNECTION_TIMEOUT;
				}

			}
			
			
			
		}catch(Exception ex){
			// Any failure, such as a missing file or a non-numeric value, resets both timeouts.
			// For example, a valid 30000 read timeout with CheckConnectionTimeout "abc" still ends
			// as 10000.
			timeout = MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;
			checkConnectionTimeout = MIN_CHECK_CONNECTION_TIMEOUT;
		}
	
	}
	
	

}
