/*
 * Reads the heartbeat settings from P2PEconfig.properties into one shared HeartBeatAPIData, then
 * starts a java.util.Timer that runs a HeartBeatTimer at once and again every HeartBeatTime hours.
 * The constructor fixes the order: read the configuration, build the timer task around that same
 * HBData, then schedule it. The static waitForTXN flag is shared with HeartBeatProcessor, which
 * sets it while it waits for a busy transaction. checkJavaVersion is a separate helper that only
 * logs whether the running JRE is at least 1.8.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Timer;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;

public class HeartBeatConfiguration{

	String baseDir;
	String terminalID;
	String pinpadName;
	long timeperiod;
	Timer time;
	String commonPropFile;
	String commonPropFileForPinpad;
	String URL_path;
	/**
	 * Shared across instances. HeartBeatProcessor.transactionStatus sets it and keeps polling
	 * while it is true.
	 */
	public static boolean waitForTXN =false;

	Properties props = null;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/P2PEconfig.properties";

	HeartBeatTimer HBTimer;

	String HeartBeatTime;

	public Logger logger;

	HeartBeatAPIData HBData;

	//Constructor
	public HeartBeatConfiguration(TerminalTxnProcessingCommands terminalTxnCommandsiPP350,
					DriverManager driverManager,String terminalID, String pinpadName,String baseDir,Logger logger) 
	throws Exception{
		logger.error("Inside Polling Agent :::;::: "+" :::::");
		// Set before the configuration is read, so it stays set even if the constructor throws
		// later.
		EVTTransactionManager.waitForHB = 1;
		this.logger = logger;
		this.pinpadName = pinpadName;
		this.baseDir=baseDir;
		this.terminalID = terminalID;
		HBData = new HeartBeatAPIData();
		// Must run before the scheduler, because the repeat period is derived from HeartBeatTime.
		// An IOException is swallowed, which leaves HeartBeatTime null, and the parse in heartBeatPeriod()
		// then throws out of this constructor.
		readConfigurationData();

		// The timer gets the same HBData instance that readConfigurationData filled, so every run
		// reads these values.
		HBTimer = new HeartBeatTimer(terminalTxnCommandsiPP350,driverManager,HBData,logger);	
		HBSchedular();
	}

	private void readConfigurationData(){
		logger.error("Inside readConfigurationData:::");		
		try{
			/* Read HeartBeat Data from P2PEconfig.properties*/
			commonPropFile = baseDir+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
			// The path is baseDir + "/properties/P2PEconfig.properties", e.g. "/opt/app" gives
			// "/opt/app/properties/P2PEconfig.properties".
			props = new Properties();
			try (FileInputStream propStream = new FileInputStream(commonPropFile)) {
				props.load(propStream);
			}

			// A missing key also leaves this null, and Integer.parseInt(null) in heartBeatPeriod()
			// then throws NumberFormatException.
			HeartBeatTime = props.getProperty("HeartBeatTime");
			URL_path = props.getProperty("P2PE_URL");	
			HBData.setHeartBeatTime(HeartBeatTime);
			HBData.setURL_path(URL_path);;

			// This gives the exact name "Verifone P400", which HeartBeatProcessor matches with
			// equals rather than contains.
			if(EVTTransactionManager.verifonePinpadName.contains("400")){
				logger.error("Heartbeat Configuration Pinpadname: Verifone P400");
				HBData.setpinpadName("Verifone P400");
			}else{
				HBData.setpinpadName(pinpadName);
			}

			// A leading "0" is added, e.g. "1234567" becomes "01234567". serverConnector sends
			// this as the payment capture device identifier.
			HBData.setterminalID("0"+terminalID);
		}catch(IOException e){}		

	}//readConfigurationData	

	private void HBSchedular(){
		time = new Timer();	
		// A delay of 0 runs the first heartbeat at once on the Timer's own thread. Timer.schedule
		// rejects a period of zero or less, so HeartBeatTime "0" throws here.
		time.schedule(HBTimer,0, heartBeatPeriod());
	}

	//Time set for repetation
	public long heartBeatPeriod(){

		int OneHrsDuration = 3600000;
		int HBtime = Integer.parseInt(HeartBeatTime);
		// The product is computed in int and only then widened to long, so it holds only for
		// HeartBeatTime up to 596. For example, "2" gives 7,200,000 ms.
		timeperiod = HBtime*OneHrsDuration;
		return timeperiod;
	}

	/**
	 * Prefers the version reported by OSInjectionValidation. Only if that is null does it run
	 * "java -version" and take the text after the first quote on the line containing "java
	 * version".
	 */
	public void checkJavaVersion() {
		logger.error("Checking JRE  version - minimum version required is 1.8");
		try {
			BufferedReader stdInput  = null;
			String javaVersion = null;
			double minVersion = 1.8;	// minimum version required

			// use built-in JVM version
			javaVersion = OSInjectionValidation.getJavaVersion();
			// search java location and extract version
			if(javaVersion == null) {
				String command = "java -version";
				Process proc = OSInjectionValidation.checkRuntime(command);

				try {
					// "java -version" prints to standard error, which is why the error stream is
					// read and not the input stream.
					stdInput  = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
					String inputData = null;
					while ((inputData = stdInput.readLine()) != null) {
						if (inputData.contains("java version") ) {
							javaVersion = inputData.substring(inputData.indexOf('"') + 1);
							break;
						}
					}
				} finally {
					if (stdInput != null) {
						stdInput.close();
					}
					proc.getInputStream().close();
					proc.getOutputStream().close();
				}
			}

			//extract and show version
			double jreVersion = Double.parseDouble(javaVersion.substring(0, 3));
			if (jreVersion >= minVersion) {
				logger.error("JRE " + javaVersion + " installed - ok");
			} else {
				logger.error("JRE " + javaVersion + " installed - continuing but you might have problems later");
			}
		} catch (Exception e) {
			logger.error("Exception Occured while checkJavaVersion "+e);
			e.printStackTrace();
		}
	}



}
