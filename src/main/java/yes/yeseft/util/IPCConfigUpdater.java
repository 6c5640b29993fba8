/*
 * Keeps the terminal's configuration current on a daily schedule. checkAndUpdateConfiguration
 * reads a four-digit HHmm call time from the merchant dataset and schedules a
 * ConfigUpdateScheduler to run once a day at that time. Later, updateAndReloadConfiguration
 * downloads the datasets, reloads the EMV and contactless tables, re-initializes the pinpad when
 * needed and checks the enforced sale limit dates. Static flags record which parts were downloaded
 * and whether an automatic download is running, and EVTTransactionManager.BUSY is held for the
 * length of an update. setRequestDispatcher has to be called before any update runs, because the
 * update calls the dispatcher directly.
 */
package yes.yeseft.util;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.util.OSInjectionValidation;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;

public class IPCConfigUpdater {
    YESEFT yeseft = null;
    private Logger logger = null;
    private String workingDir = null;
    /**
     * True only while today lies in the sale window read from terminal.emv.properties; it is
     * recomputed by setEnforcedLimitRequired and forced to false when that check or an update
     * throws.
     */
    private boolean isEnforcedLimitRequired = false;
    private static final String EMV_CONFIG_FILE = "/properties/terminal.emv.properties";
    private static final String DEFAULT_CONFIG_FILE = "/properties/terminal.properties";
    private static final String DATE_FORMAT = "ddMMyyyy";
    private static final String ZERO = "0";
    private static final String UPGRADE_AVAILABLE = "1";
    private static final String MERCHANT_DATASET = "MERDS";
    private static final String ISSUER_DATASET = "ISSDS";
    private static final String ACQUIRER_DATASET = "ACQDS";
    private static final int FOUR = 4;
    public static final int THREAD_SLEEP_TIME = 1000;
    public static final int RETRY_LIMIT = 3;
    /**
     * These public flags are cleared at the start of each update and read after the dataset and
     * language download.
     */
    public static boolean injectEMVConfig = false;
    public static boolean injectCTLSConfig = false;
    public static boolean injectDatasetConfig = false;
    public static boolean isAutoDownloadInProgress = false;
    public ConfigUpdateScheduler configUpdateScheduler = null;
    private String apiCallTime = null;
    /**
     * 86,400,000 milliseconds, used both as the repeat period and to push a call time that has
     * already passed to the next day.
     */
    private static long DELAY_24_HOURS = 24 * 60 * 60 * 1000;
    private int hour = 0;
    private int minute = 0;
    private int DEFAULT_ZERO = 0;
    private int apiCallTimeInterval = 0;
    private ScheduledExecutorService service;
    EVTRequestDispatcher requestDispatcher = null;
    public static boolean injectLanguageConfig = false;
    
    public IPCConfigUpdater(YESEFT yeseft,Logger logger,String workingDir){
	this.yeseft = yeseft;
        this.logger = logger;
        this.workingDir = workingDir;
    }
    
    private void resetConfigParam() {
    	isEnforcedLimitRequired = false;
    	injectEMVConfig = false;
    	injectCTLSConfig = false;
    	injectDatasetConfig = false;
    	injectLanguageConfig = false;
    }
    
    public void setEnforcedLimitRequired() {
	try {
	    logger.error("Inside setEnforcedLimitRequired ");
	    resetConfigParam();
	    Properties termEMVProp = new Properties();
	    // The properties are read from disk on each call, so edited sale dates take effect at the
	    // next check.
	    FileInputStream emvIn = new FileInputStream(workingDir
		    + IPCConfigUpdater.EMV_CONFIG_FILE);
	    try {
		termEMVProp.load(emvIn);
	    } finally {
		emvIn.close();
	    }
	    String startDate = termEMVProp
		    .getProperty("terminal.tag.DF8F05.9F1B.WP.startDate");
	    String endDate = termEMVProp
		    .getProperty("terminal.tag.DF8F05.9F1B.WP.endDate");

	    logger.error("Available Sale Start Date " + startDate);
	    logger.error("Available Sale End Date " + endDate);

	    // A missing date, or equal start and end dates, leaves the flag false without any date
	    // comparison.
	    if (startDate != null
		    && endDate != null
		    && !startDate.equals(endDate)) {
		// The start date must be today or earlier and the end date still ahead; an end date equal
		// to today counts as reached, so the window closes on its last day, and an end date of "0"
		// is never reached, so the window stays open.
		if (isValidateSaleDate(startDate) && !isValidateSaleDate(endDate)) {
		    logger.error("Enforced limit changes are required");
		    isEnforcedLimitRequired = true;
		}
	    }
	    logger.error("Value of Enforced Limit Flag : "
		    + isEnforcedLimitRequired);
	} catch (Exception exc) {
	    exc.printStackTrace();
	    logger.error("Exception occurred inside setEnforcedLimitRequired API "
		    + FirmwareUpgradeVx7816.getStackTrace(exc));
	    isEnforcedLimitRequired = false;
	}
    }

    public boolean isEnforcedLimitRequired() {
	return isEnforcedLimitRequired;
    }

    private boolean isValidateSaleDate(String date) {
	logger.error("Inside validateSaleDate, date- " + date);
	boolean configRequired = false;
	// Returns true when the ddMMyyyy date is today or already past, since it parses to that day's
	// midnight; a null, "0" or unparsable date returns false.
	if (date != null && !date.equals(IPCConfigUpdater.ZERO)) {
	    try {
		DateFormat formatDate = new SimpleDateFormat(
			IPCConfigUpdater.DATE_FORMAT);
		Date today = new Date();
		String todaysDate = formatDate.format(today);
		Date saleDate = formatDate.parse(date);
		if (todaysDate.equals(date) || today.after(saleDate)) {
		    configRequired = true;
		}
	    } catch (Exception exc) {
		logger.error("Exception occurred inside validateSaleDate API "
			+ FirmwareUpgradeVx7816.getStackTrace(exc));
		exc.printStackTrace();
		configRequired = false;
	    }
	}
	return configRequired;
    }

    public void checkAndUpdateConfiguration() {
	try {
	    logger.error("Inside checkAndUpdateConfiguration API");
	    // A new ConfigUpdateScheduler is made on each call, so a reschedule after a changed call
	    // time starts with a fresh retry counter.
	    configUpdateScheduler = new ConfigUpdateScheduler(this, logger);
	    EFTMerchantDataSet dataset = (EFTMerchantDataSet) yeseft.terminal.terminalData
	    .get(IPCConfigUpdater.MERCHANT_DATASET);
	    // The call time is kept in a field so that rescheduleApiCallTime can compare it with the
	    // value found after a download.
	    apiCallTime = dataset.getApiCallTime();
	    logger.error("API call time : " + apiCallTime);
	    //Now setup Scheduler to check updates
	    if(isValidApiCallTime(apiCallTime)){
		scheduleCheckForUpdate();
	    }
	    else{
		logger.error("Valid API call time is not available");
	    }
	    //API Call Time interval
	    setAPICallTimeInterval();
	    
	} catch(Exception exc){
	    exc.printStackTrace();
	    logger.error("Exception in checkAndUpdateConfiguration API"
		    +FirmwareUpgradeVx7816.getStackTrace(exc));
	}
    }
    
    public void setAPICallTimeInterval() {
	int interval = 0;
	try {
	    EFTMerchantDataSet dataset = (EFTMerchantDataSet) yeseft.terminal.terminalData
		    .get(IPCConfigUpdater.MERCHANT_DATASET);
	    String intervalTime = dataset.getApiCallTimeInterval();
	    if (intervalTime != null) {
		// A non-numeric value throws and is caught, so both a missing and a malformed interval
		// give 0; ConfigUpdateScheduler reads the value as minutes.
		interval = Integer.parseInt(intervalTime);
	    }
	} catch (Exception exc) {
	    interval = 0;
	}
	apiCallTimeInterval = interval;
    }

    public int getAPICallTimeInterval() {
	return apiCallTimeInterval;

    }

    private void scheduleCheckForUpdate() {
	try {
	    logger.error("Inside scheduleCheckForUpdate API");
	    Calendar initialApiCallTime = Calendar.getInstance();
	    // hour and minute are set by isValidApiCallTime, which must return true before this method
	    // runs.
	    initialApiCallTime.set(Calendar.HOUR_OF_DAY, hour);
	    initialApiCallTime.set(Calendar.MINUTE, minute);
	    initialApiCallTime.set(Calendar.SECOND, DEFAULT_ZERO);

	    long currentTimeInMilis = Calendar.getInstance().getTimeInMillis();
	    long expectedTimeInMilis = initialApiCallTime.getTimeInMillis();
	    long initialDelay = 0;
	    // Example: with a call time of 0230 and the clock at 22:00, the target lies 19.5 hours
	    // earlier, so the delay becomes -19.5 h + 24 h = 4.5 h.
	    if (expectedTimeInMilis > currentTimeInMilis) {
		initialDelay = expectedTimeInMilis - currentTimeInMilis;
	    } else {
		// Calculate Next Day
		initialDelay = (expectedTimeInMilis - currentTimeInMilis)
			+ DELAY_24_HOURS;
	    }

	    // A delay of 4.5 h is 16,200,000 ms, which is logged as 4 hours, 30 minutes and 0 seconds.
	    long remainingHours = initialDelay / 3600000 % 24;
	    long remainingMinutes = initialDelay / 60000 % 60;
	    long remainingSeconds = initialDelay / 1000 % 60;
	    logger.error("Time remaining to start download files... "
		    + remainingHours + "  hours " + remainingMinutes
		    + "  minutes and " + remainingSeconds + " seconds");
	    logger
		    .error("Scheduling Scheduler to check and update IPC configuration");
	    service = Executors.newSingleThreadScheduledExecutor();
	    // With a fixed delay, each 24 hours are counted from the end of the previous run, so a
	    // long update shifts all later runs by its duration.
	    service.scheduleWithFixedDelay(configUpdateScheduler, initialDelay,
		    DELAY_24_HOURS, TimeUnit.MILLISECONDS);
	} catch (Exception exc) {
	    exc.printStackTrace();
	    logger
		    .error("Exception Inside scheduleCheckForUpdate..."
			    + FirmwareUpgradeVx7816.getStackTrace(exc));
	}
    }

    private boolean isValidApiCallTime(String value) {
	boolean isValidTime = false;
	// Rejects null, empty, any non-digit, "0" and any length other than four; "0230" passes and
	// splits into hour 2 and minute 30, while "2460" fails the range check below.
	Pattern pattern = Pattern.compile(".*[^0-9].*");
	if (apiCallTime == null || apiCallTime.equals("")
		|| pattern.matcher(value).matches()
		|| apiCallTime.equals(IPCConfigUpdater.ZERO)
		|| apiCallTime.length() != FOUR) {
	    return isValidTime;
	}

	String hr = apiCallTime.substring(0, 2);
	String mn = apiCallTime.substring(2, FOUR);

	logger.error("Setting Hour : " + hr);
	logger.error("Setting Minutes : " + mn);

	hour = Integer.parseInt(hr);
	minute = Integer.parseInt(mn);
	if (hour < 24 && minute < 60) {
	    isValidTime = true;
	}
	return isValidTime;
    }
    
    public void setAutoDownloadInProgress() {
	isAutoDownloadInProgress = true;
    }

    public void resetAutoDownloadInProgress() {
	isAutoDownloadInProgress = false;
    }
    
    public void updateAndReloadConfiguration() {
	String pinpadName = yeseft.getSelectedPinpad();
	try {
	    int count = 0;
	    resetConfigParam();
	    logger.error("Inside checkAndUpdateConfiguration");
	    logger.error("Setting IPC BUSY status to true");
	    // BUSY, the dispatcher flag and isAutoDownloadInProgress are all set before the download,
	    // and the finally block clears them whatever the outcome.
	    EVTTransactionManager.BUSY = true;
	    requestDispatcher.setFlag(true);
	    setAutoDownloadInProgress();

	    // A failed dataset load ends the whole process with exit status 0.
	    if (!yeseft.initializeEFTDatasets(false, false, false)) {
			logger.error("Unable to load Dataset configuration");
		        System.exit(0);
	    }
	    // Language files are downloaded automatically for Verifone pinpads
	    if (pinpadName.startsWith("Verifone VX820")) {
	    	logger.error("Inside automatic download of langauge file");
	    	yeseft.downloadLanguageFiles();
	    }

	    resetAutoDownloadInProgress();
	    logger.error("Data set files Download : " + injectDatasetConfig);
	    logger.error("EMV file Download : " + injectEMVConfig);
	    logger.error("CTLS file Download : " + injectCTLSConfig);
	    logger.error("Language file flag : " + injectLanguageConfig);
	    if (injectEMVConfig) {
		// Keep local terminal entries across the reload of the new EMV configuration
		logger.error("Backup terminal table data");
		// Only keys present now are copied, and putAll after openEMV writes them back over
		// whatever the reload loaded for them.
		String[] OldValueArray = { "Worldpay_ACQ_CODE","CanadaSmartCardReader","NO_CARD_READER","ConfigDir","MelviRoMerchantID"
				,"PINPAD_NAME","USACreditDebit","EVALAN_FLAG","MelviRoTerminalID","CardAccSubScripId","TerminalCountryCode","VERIFONE CTLS","VERIFONE"};
				Hashtable backupTerminalDataTable = new Hashtable();
				for (String OldKey:OldValueArray)
				{
					if(yeseft.terminal.terminalData.containsKey(OldKey))
					{
						backupTerminalDataTable.put(OldKey, yeseft.terminal.terminalData.get(OldKey));
					}
				}
			
		logger.error("Loading new terminal.emv file in terminal");
		yeseft.getPseudoTerminal().openEMV(workingDir+ IPCConfigUpdater.DEFAULT_CONFIG_FILE);
		Thread.sleep(100);
		yeseft.terminal.terminalData.putAll(backupTerminalDataTable);
		// Update logger level in local terminal
		yeseft.terminal.logging=yeseft.getLogging();
	    }

	    // The newly loaded dataset objects are stored again under MERDS, ISSDS and ACQDS whenever
	    // datasets or EMV data were downloaded.
	    if (injectEMVConfig || injectDatasetConfig) {
		yeseft.terminal.terminalData.put(MERCHANT_DATASET, yeseft
			.getEFTMerchantDataset());
		yeseft.terminal.terminalData.put(ISSUER_DATASET, yeseft
			.getEFTIssuerDataSet());
		yeseft.terminal.terminalData.put(ACQUIRER_DATASET, yeseft
			.getEFTAcquirerDataset());
	    }

	    if (injectCTLSConfig) {
		// VX820 pinpads do not open the contactless file here; they are configured through
		// initializingVerifone below.
		if (!pinpadName.startsWith("Verifone VX820")) {
		    logger.error("Loading new terminal.CTLS.emv file in terminal");
		    yeseft.getPseudoTerminal().openCTLS(workingDir + IPCConfigUpdater.DEFAULT_CONFIG_FILE);
		    Thread.sleep(100);
		}
	    }

	    boolean isTerminalInitialized = false;
	    // The pinpad is re-initialized only when EMV, contactless or language data changed, so
	    // dataset-only updates skip this step.
	    if (injectEMVConfig || injectCTLSConfig || injectLanguageConfig) {
		logger.error("Updating terminal configuration");
		if (pinpadName.startsWith("Verifone VX820")) {
		    logger.error("Loading VeriFone's Configuration");
			yeseft.getEVTManager().initializingVerifone(OSInjectionValidation.getYesPayhome(),yeseft.getEVTManager().getDataLoader());
			yeseft.displayMessage("");
		}
		// Ingenico pinpads
		else if (!pinpadName.startsWith("Verifone VX820")) {
			logger.error("Loading Ingenico's Configuration");
			try
		    {
               logger.error("Stoping Screen Saver...");
               yeseft.getEVTManager().stopscreenSaverSchedular();
		       Thread.sleep(500);
			}catch(Exception ee){}
		    checkForCtls();
			// count runs 0, 1 and 2, giving three initialization attempts, each after setting the
			// serial port event flag; if none succeeds, the process exits with status 0.
			for (count = 0; count <= 2; count++) {
				yeseft.getEVTManager().terminalTxnCommandsiPP350.serialPort.setEventgenerated(true);
				isTerminalInitialized = yeseft.getEVTManager().getTerminalInitializeriPP350().initialize(yeseft);				
				if (isTerminalInitialized) {
					logger.error("New configuration successfully loaded");
					break;
				} else {
					yeseft.getEVTManager().terminalTxnCommandsiPP350.serialPort.setEventgenerated(true);
					logger.error("Loading new configuration with retry counter :"
							+ count);
				}
			}
			if (!isTerminalInitialized) {
				logger.error("Unable to load new configuration");
				System.exit(0);
			}
			// Reset BUSY after initialize
			EVTTransactionManager.BUSY = false;
			logger.error("CTLS falg Value Before : "+yeseft.getEVTManager().iPP350_CTLS);
		    try
		    {
			if (pinpadName.startsWith("iPP350-UK")) {
				logger.error("updateAndReloadConfiguration : Starting Screen Saver...");
				Thread.sleep(500);
				yeseft.getEVTManager().sssc.startSlideShow();
			   }
		     }catch(Exception ee){}
		    // BUSY is set again after being cleared around the screen saver start, so the update
		    // still holds it until the finally block.
		    EVTTransactionManager.BUSY = true;
		}
	    }
			// IWL250-UK pinpads skip the sale date check, so their enforced limit flag stays false
			// after resetConfigParam.
			if(!pinpadName.startsWith("IWL250-UK"))
			{
				setEnforcedLimitRequired();
			}
			//API Call Time interval
			setAPICallTimeInterval();
			// The interval is read again before rescheduling, because the downloaded merchant
			// dataset may carry new values.
			rescheduleApiCallTime();
			if (yeseft.getSoftwareUpdateFlag().equals(IPCConfigUpdater.UPGRADE_AVAILABLE)) {
			    logger.error("Checking for upgrade..");
			    yeseft.getEVTManager().checkAutoUpgade();
			}
	} catch (Exception exc) {
	    logger
		    .error("Exception occurred inside checkAndUpdateConfiguration API "
			    + exc);
	    exc.printStackTrace();
	    isEnforcedLimitRequired = false;
	} finally {
	    logger.error("Resetting BUSY status to false");
	    EVTTransactionManager.BUSY = false;
	    resetAutoDownloadInProgress();
	    requestDispatcher.setFlag(false);
	    logger.error("checkAndUpdateConfiguration Completed");
	}
	// resetCtlsFlag runs after the finally block, so it also runs when the update failed with an
	// exception.
	checkForCtls();
	logger.error("CTLS falg Value After : "+yeseft.getEVTManager().iPP350_CTLS);
    }

    private void checkForCtls()
    {
    	yeseft.getEVTManager().resetCtlsFlag();
    }

	private void rescheduleApiCallTime() {
	// If APICallTime changed then restart scheduler
	String apiCallTimeAfterDownload = null;
	EFTMerchantDataSet dataset = (EFTMerchantDataSet) yeseft.terminal.terminalData
		.get(IPCConfigUpdater.MERCHANT_DATASET);
	apiCallTimeAfterDownload = dataset.getApiCallTime();

	// compare configuration data with previous value
	if (apiCallTimeAfterDownload != null
		&& !apiCallTime.equals(apiCallTimeAfterDownload)) {
	    // This is reached only with a non-null call time that differs from the stored one.
	    // Shutting down cancels later daily runs, and checkAndUpdateConfiguration then schedules a
	    // new task for the new time and reads the interval again.
	    service.shutdown();
	    logger
		    .error("Shut down the running scheduler and start new scheduler because APICallTime is changed");
	    checkAndUpdateConfiguration();
	}
    }
    	
    /**
     * Must be set before any update runs, because updateAndReloadConfiguration calls setFlag on it
     * both at the start and in its finally block.
     */
    public void setRequestDispatcher(EVTRequestDispatcher requestDispatcher){
	this.requestDispatcher = requestDispatcher;
    }
}
