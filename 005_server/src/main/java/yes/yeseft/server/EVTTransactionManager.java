package yes.yeseft.server;

import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

import org.apache.log4j.Logger;

import MelviRo.drivers.common.DriverManager;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * The transaction core of the payment client: holds the request being processed, the PIN pad
 * in use, the view and the flags the drivers, the connector and the transaction code read.
 * One manager runs per client; getEvttransactionmanager() gives it to the classes that are not
 * handed it.
 */
public class EVTTransactionManager {

	private static EVTTransactionManager evttransactionmanager = null;

	/** Set while a transaction is processed; dispatchers, schedulers and the heartbeat wait on it. */
	public static boolean BUSY = false;
	public static boolean IPPRAM_IP = false;
	public static boolean Miura = false;
	public static boolean barcode = false;
	public static boolean barcodeRefund = false;
	public static boolean barcodeCancel = false;
	public static boolean giftCard = false;
	public static boolean eGiftCard = false;
	public static boolean ONGUARD = false;
	public static boolean nullAuthCancel = false;
	public static boolean wakeupmode = false;
	public static boolean sleepmode = false;
	public static int RESUME_TXN = 0;
	public static int waitForHB = 0;
	public static int NumberOfLogFiles = 5;
	public static String verifonePinpadName = "";
	public static String VerifonePinpadSerialNumber = "";

	public boolean iPP350 = false;
	public boolean iPP350_CTLS = false;
	public boolean Miura_CTLS = false;
	public boolean IS_ICC_CARD = false;
	public boolean cancelPerformFlag = false;
	public boolean manualTransPerformFlag = false;
	public boolean isCtlsOperationPending = false;
	public boolean isTransactionAborted = false;
	public int txnType;
	public String instanceDir;

	public TransactionRequest request = null;
	public JVTView view = null;
	public DriverManager driverManager = null;
	private YeseftContext yeseftContext = null;
	private Configuration config = null;
	private Logger logger = Logger.getLogger(EVTTransactionManager.class);


	/**
	 * The part of the start that needs no PIN pad window: the context (YESEFT, configuration and
	 * view), and the manager made the one the other classes reach.
	 */
	public EVTTransactionManager(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
		this.config = yeseftContext.getConfig();
		this.view = yeseftContext.getView();
		if (config != null)
			NumberOfLogFiles = config.getNumberOfLogFiles(NumberOfLogFiles);
		evttransactionmanager = this;
	}

	public static EVTTransactionManager getEvttransactionmanager() {
		return evttransactionmanager;
	}

	public YeseftContext getYeseftContext() {
		return yeseftContext;
	}

	public Configuration getConfiguration() {
		return config;
	}

	public DriverManager getDriverManager() {
		return driverManager;
	}

	public TransactionRequest getTransactionRequest() {
		return request;
	}

	public int getTransactionType() {
		if (request != null)
			return request.getTxnType();
		return txnType;
	}

	/** The client is driven by intra messages (hosted EVT) rather than its own window. */
	public boolean isConfigureForInterMessageComm() {
		return config != null && config.getIPCIntramessage(false);
	}

	public void displayUserMessage(String message) {
		logger.info("User message: " + message);
		if (view != null && !isConfigureForInterMessageComm())
			view.setInstruction(message);
	}

	public void displayAdditionalMessage(String message) {
		logger.info("Additional message: " + message);
		if (view != null && !isConfigureForInterMessageComm())
			view.setInformation(message);
	}

	public void statusUpdateOccurred(StatusUpdateEvent event) {
		logger.info("Status update: " + event.getStatus());
	}

	public void outputCompleteOccurred(OutputCompleteEvent event) {
		logger.info("Output complete: " + event.getOutputID());
	}
}
