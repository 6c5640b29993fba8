package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;

import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

import org.apache.log4j.Logger;

import MelviRo.Ingenico.PropertiesBean;
import MelviRo.Ingenico.ReceiptPrinterCommand;
import MelviRo.Ingenico.SerialPortConnectionForiPP350;
import MelviRo.Ingenico.TerminalInitializeriPP350;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import MelviRo.drivers.common.DriverManager;
import jpos.YESEFT;
import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;
import yes.yeseft.util.AVSUtils;
import yes.yeseft.util.IPCConfigUpdater;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.swingevt.EVTClassFactory;
import yes.yeseft.server.swingevt.FrmKeyedCardDetails;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.server.swingevt.InputAsker;
import yes.yeseft.server.swingevt.KeyBoard;
import yes.yeseft.server.swingevt.ShowEVTWindow;

/**
 * The transaction core of the payment client: holds the request being processed, the PIN pad
 * in use, the view and the flags the drivers, the connector and the transaction code read.
 * One manager runs per client; getEvttransactionmanager() gives it to the classes that are not
 * handed it.
 */
public class EVTTransactionManager implements TransactionRequestHandler {

	private static EVTTransactionManager instance = null;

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

	/** The transaction window, one for the client; the tray menu shows and hides it. */
	public static ShowEVTWindow evtWindow = null;
	/** The background colour parts of the window; all -2147483633 for the look and feel's own. */
	public int RED, GREEN, BLUE;
	public String WATERMARK = "";

	public boolean iPP350 = false;
	public boolean iPP350_CTLS = false;
	public boolean Miura_CTLS = false;
	public boolean IS_ICC_CARD = false;
	public boolean cancelPerformFlag = false;
	public boolean manualTransPerformFlag = false;
	public boolean isCtlsOperationPending = false;
	public boolean isTransactionAborted = false;
	public boolean unSuccessfulResponseC30 = false;
	public boolean printVoidReceiptFlag = false;
	public String visOptedOut = "";
	public boolean cancelTxnResponseTimeout = false;
	public boolean isNeedToShowEvtWindow = false;
	public boolean continueFlag = false;
	public boolean invalidRequestRecived = false;
	public boolean checkComportPort = false;
	public boolean isDccManual = false;
	public boolean IWLPrinterFlag = false;
	public boolean avoidPrintReceiptCmdPrompt = false;
	/** The operator's answer on the window: accepted (signature, referral) and cash back wanted. */
	public boolean accepted = false;
	public boolean cashBackWanted = false;
	public boolean pinBypassed = false;
	public boolean duplicateReceiptRequested = false;
	public boolean confirmed = false;
	public String IngenicoPinpadSerialNumber = "";
	public String rateStr = "";
	public String offerStr = "";
	public String cardNoForFintrax = "";
	public String expiryDateForFintrax = "";
	public java.util.Properties terminalEmvCodes = new java.util.Properties();
	public int txnType;
	public String instanceDir;

	public TransactionRequest request = null;
	public JVTView view = null;
	public DriverManager driverManager = null;
	public TransactionProgressData transactionProgressData = new TransactionProgressData();
	public TerminalTxnProcessingCommands terminalTxnCommandsiPP350 = null;
	public SerialPortConnectionForMuira spcMiura = null;
	public MiuraTransactionHandler mtxnHandler = null;
	TerminalInitializerVerifone7816 terminalInitializerVerifone7816 = null;
	private YeseftContext yeseftContext = null;
	private Configuration config = null;
	Logger logger = Logger.getLogger(EVTTransactionManager.class);
	private javax.swing.Timer responseTimer = null;

	/** The splash/client window the manager was started from; null in the headless start. */
	public InitializingEVT startingForm = null;
	public MelviRoEthernet IPObject = null;
	public SerialPortConnectionForiPP350 serialPortConnectioniPP350 = null;
	public IPCConfigUpdater configUpdate = null;
	public startStopScreeenSaver sssc = null;
	public DCCVATManager dccvatm = null;
	public yes.yeseft.server.verifyP2PE.P2PEdao p2pedao = new yes.yeseft.server.verifyP2PE.P2PEdao();
	public ReceiptPrinterCommand printerCommand = null;
	/** The referral ("call your bank") window while it is open. */
	public javax.swing.JFrame callYourBankFrm = null;
	public long receiptno = 0;
	private IPCLock ipcLock = null;
	private EVTRequestDispatcher requestDispatcher = null;
	ReceiptHandler receiptHandler = null;
	ReceiptNumberGenerator receiptNumberGenerator = null;
	private TerminalInitializeriPP350 terminalInitializeriPP350 = null;
	private VerifoneDataLoader dataLoader = null;
	private PropertiesBean propertiesBean = new PropertiesBean();
	private ScreenSaverSchedular screenSaverSchedular = null;
	private FirmWareUpgradeProcessGUI progressTrackerBar = null;
	private TransactionResponse response = new TransactionResponse();


	/**
	 * The part of the start that needs no PIN pad window: the context (YESEFT, configuration and
	 * view), and the manager made the one the other classes reach.
	 */
	public EVTTransactionManager(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
		this.config = yeseftContext.getConfig();
		this.view = yeseftContext.getView();
		if (config != null) {
			NumberOfLogFiles = config.getNumberOfLogFiles(NumberOfLogFiles);
			transactionProgressData.evtScreenEnable = config.getEnableEvtScreen(true);
			WATERMARK = config.getWatermark("");
			int color = Integer.parseInt(config.getBackGroundColor("16777215"));
			if (color == -2147483633) {
				RED = GREEN = BLUE = color;
			} else {
				RED = (color >> 16) & 0xFF;
				GREEN = (color >> 8) & 0xFF;
				BLUE = color & 0xFF;
			}
		}
		transactionProgressData.HostedEVT = isConfigureForInterMessageComm();
		FrmKeyedCardDetails.messagePort = transactionProgressData.HostedEVT;
		instance = this;
		if (yeseftContext.getYeseft() != null)
			yeseftContext.getYeseft().setEVTManager(this);
	}

	/**
	 * The client's start: the context from the class factory, the instance lock, the device service
	 * (YESEFT) opened on the instance directory, the PIN pad named in its terminal.properties, the
	 * point of sale dispatcher and the window. A failure throws, and the starting form shows the
	 * message.
	 */
	public EVTTransactionManager(JVTClassFactory classFactory, InitializingEVT initializingEVT, IPCLock ipcLock) throws Exception {
		this(buildContext(classFactory));
		this.startingForm = initializingEVT;
		this.ipcLock = ipcLock;
		if (!ipcLock.lock())
			throw new Exception("The Integrated Payment Client already runs for this instance");
		instanceDir = instanceDir(config);
		// the instance's log (logs/YESEFT.log), on the logger named by its folder as the other classes name it
		logger = getYeseftContext().getYeseft().getlogger(instanceDir, instanceDir + "/logs");
		view.setlogger(logger);
		view.setYeseftContext(getYeseftContext());
		receiptNumberGenerator = classFactory.getReceiptNumberGenerator();
		receiptHandler = classFactory.getReceiptHandler();
		if (receiptHandler != null) {
			receiptHandler.setYeseftContext(getYeseftContext());
			if (receiptHandler instanceof EVTReceiptHandler)
				((EVTReceiptHandler) receiptHandler).setEVTRef(this);
		}
		propertiesBean.setAllProperties(instanceDir);
		startingForm.setStatus(MessageResource.getMessage("initializing", "Initializing..."));
		resetCtlsFlag();
		String pinpadName = getPinpadName();
		IPPRAM_IP = pinpadName.endsWith("-IP");
		Miura = pinpadName.startsWith("Miura");
		Miura_CTLS = Miura && pinpadName.contains("CTLS");
		if (!(iPP350 || iPP350_CTLS || Miura)) {
			// the Verifone link is open before the device service, whose Verifone commands take it
			driverManager = System.getProperty("os.name", "").toLowerCase().startsWith("win")
					? new MelviRo.drivers.SerialPort.VerifoneSerialDriverWindows() : new MelviRo.drivers.SerialPort.VerifoneSerialDriverLinux();
			driverManager.setEvtTransactionManagerObject(this);
			java.util.Properties terminalProperties = new java.util.Properties();
			try (java.io.FileInputStream in = new java.io.FileInputStream(instanceDir + "/properties/terminal.properties")) {
				terminalProperties.load(in);
			}
			driverManager.setConnection(new MelviRo.drivers.common.MelviRoSerialConnection(terminalProperties.getProperty("smartCardReader.port"),
					Integer.parseInt(terminalProperties.getProperty("smartCardReader.XPIbaudrate"))));
			driverManager.open();
		}
		// the instance's terminal log (logs/TerminalInitializer.log), which the device service's configuration files write to
		terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(instanceDir);
		YESEFT yeseft = getYeseftContext().getYeseft();
		// the iPP350 / iWL250 commands before the device service, whose transaction takes them
		if (iPP350 || iPP350_CTLS)
			terminalTxnCommandsiPP350 = new TerminalTxnProcessingCommands(yeseft);
		yeseft.open(instanceDir);
		yeseft.claim(5000);
		yeseft.setDeviceEnabled(true);
		if (iPP350 || iPP350_CTLS) {
			if (IPPRAM_IP) {
				IPObject = new MelviRoEthernet();
				IPObject.setPinPadPort(config.getPinPadPort(5000));
				IPObject.Connect();
				terminalTxnCommandsiPP350.serialPort = IPObject;
				terminalInitializeriPP350 = new TerminalInitializeriPP350(null, IPObject, instanceDir, null);
			} else {
				serialPortConnectioniPP350 = new SerialPortConnectionForiPP350();
				serialPortConnectioniPP350.setLogger(instanceDir);
				serialPortConnectioniPP350.open(instanceDir);
				terminalTxnCommandsiPP350.serialPort = serialPortConnectioniPP350.serialPort;
				terminalInitializeriPP350 = new TerminalInitializeriPP350(serialPortConnectioniPP350.YESPayserialConnection,
						serialPortConnectioniPP350.serialPort, instanceDir, null);
			}
			if (!terminalInitializeriPP350.initialize(yeseft))
				throw new Exception("UnabletosetlinkwithPED");
			try {
				IngenicoPinpadSerialNumber = terminalTxnCommandsiPP350.readTerminalCapabilities();
			} catch (java.io.IOException e) {
				logger.error("Reading the PIN pad's serial number: " + e.getMessage());
			}
			loadIngenicoFiles(yeseft);
			sssc = new startStopScreeenSaver(this, logger);
			if (!IPPRAM_IP)
				screenSaverSchedular = new ScreenSaverSchedular(this, sssc, logger, Integer.parseInt(config.getIdleTime("60")));
		} else if (Miura) {
			spcMiura = new SerialPortConnectionForMuira(this, instanceDir);
			spcMiura.open(instanceDir);
			mtxnHandler = new MiuraTransactionHandler(this, yeseft, instanceDir, spcMiura);
			startMiura(yeseft);
		} else {
			// the PIN pad's name, serial number and firmware version, which the data loader reads
			yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper.getTerminalInfoData(driverManager);
			// a firmware package the home holds (FirmwareUpgrade/) is loaded before the configuration
			try {
				new yes.yeseft.firmwareupgrade.FirmwareUpgrade(yeseft, config.getBaseDirectory("."), InitializingEVT.instance).checkForFirmwareUpgrade();
			} catch (Exception e) {
				logger.error("Firmware upgrade of the PIN pad: " + e);
			}
			dataLoader = new VerifoneDataLoader(driverManager, yeseft);
			initializingVerifone(instanceDir, dataLoader);
		}
		checkKeyChangeFiles();
		checkP2PE(iPP350 || iPP350_CTLS ? IngenicoPinpadSerialNumber : VerifonePinpadSerialNumber);
		startHeartBeat(pinpadName);
		dccvatm = new DCCVATManager(yeseft);
		configUpdate = new IPCConfigUpdater(yeseft, logger, instanceDir);
		if (classFactory instanceof EVTClassFactory) {
			requestDispatcher = ((EVTClassFactory) classFactory).getEVTRequestDispatcher();
			configUpdate.setRequestDispatcher(requestDispatcher);
			configUpdate.checkAndUpdateConfiguration();
			requestDispatcher.setTransactionHandler(this);
			requestDispatcher.setYeseftContext(getYeseftContext());
			if (IPPRAM_IP)
				requestDispatcher.setIPRef(IPObject);
			requestDispatcher.startListeningForRequest(startingForm);
		}
		if (transactionProgressData.HostedEVT)
			view.openIntraMessagePort(config.getIntraMessagePort(8000));
		showWindow();
		gotoInitState();
		startScreenSaverSchedular();
	}

	/* the context of a client started from its class factory: configuration, view, messages and a new device service */
	static YeseftContext buildContext(JVTClassFactory classFactory) {
		YeseftContext context = new YeseftContext();
		Configuration configuration = classFactory.getConfiguration();
		context.setConfig(configuration);
		context.setView(classFactory.getView());
		try {
			context.setResourceBundle(java.util.ResourceBundle.getBundle("JVTMessageBundle",
					new java.util.Locale(configuration.getLanguage("en"), configuration.getCountry("GB"))));
		} catch (java.util.MissingResourceException e) {
			// MessageResource gives each text's default
		}
		context.setYeseft(new YESEFT());
		return context;
	}

	/* the instance's directory: the base directory, or its INSTANCE_nn below it */
	private static String instanceDir(Configuration configuration) {
		String baseDir = configuration.getBaseDirectory(".");
		if (InitializingEVT.instance == 0)
			return baseDir;
		return baseDir + "/INSTANCE_" + new java.text.DecimalFormat("00").format(InitializingEVT.instance);
	}

	public static EVTTransactionManager getEvttransactionmanager() {
		return instance;
	}

	public static ShowEVTWindow GetWindowFrame() {
		return evtWindow;
	}

	public static void SetWindowFrame(ShowEVTWindow window) {
		evtWindow = window;
	}

	/** Shows the transaction window, building it with its button listeners the first time. */
	public void showWindow() {
		if (evtWindow == null) {
			ShowEVTWindow.WATERMARK = WATERMARK;
			evtWindow = new ShowEVTWindow();
			evtWindow.setEVTPosition();
			if (RED != -2147483633 || GREEN != -2147483633)
				evtWindow.setColor(RED, GREEN, BLUE);
			evtWindow.btCancel.addActionListener(new CancelButtonListener(this));
			evtWindow.btManualEntry.addActionListener(new ManualEntryButtonListener(this));
			evtWindow.btAccept.addActionListener(new AcceptButtonListener(this));
			evtWindow.btReject.addActionListener(new RejectButtonListener(this));
			evtWindow.btCashBackNo.addActionListener(new CashBackNoButtonListener(this));
			evtWindow.btCashBackYes.addActionListener(new CashBackYesButtonListener(this));
			evtWindow.pinBypassButton.addActionListener(new PinBypassButtonListener(this));
			evtWindow.DuplicateReceipt.addActionListener(new DuplicateReceiptButtonListener(this));
			evtWindow.ContinueButton.addActionListener(new ContinueButtonListener(this));
			evtWindow.btConfirm.addActionListener(new ConfirmButtonListener(this));
		}
		if (transactionProgressData.evtScreenEnable)
			evtWindow.setVisible(true);
	}

	public void hideEVTWindow() {
		if (evtWindow != null)
			evtWindow.setVisible(false);
	}

	public void setAlwaysOnTop(boolean onTop) {
		if (evtWindow != null)
			evtWindow.setAlwaysOnTop(onTop);
	}

	/** Greys and disables the window's answer buttons once one of them has been used. */
	private void enableButtons(javax.swing.JButton... buttons) {
		for (javax.swing.JButton b : buttons) {
			b.setForeground(Color.BLACK);
			b.setEnabled(true);
		}
	}

	private void disableButtons(javax.swing.JButton... buttons) {
		for (javax.swing.JButton b : buttons) {
			b.setForeground(new Color(153, 153, 153));
			b.setEnabled(false);
		}
	}

	public void btCancelActionPerformed(ActionEvent e) {
		logger.info("Cancel pressed");
		isTransactionAborted = true;
		stopWaitingForCard();
		if (transactionProgressData.HostedEVT || !transactionProgressData.evtScreenEnable)
			view.setInstruction("cancelled_T");
		displayUserMessage(MessageResource.getMessage("cancelled_T", "CANCELLED"));
	}

	public void btManualEntryActionPerformed(ActionEvent e) {
		logger.info("Manual entry pressed");
		manualTransPerformFlag = true;
		stopWaitingForCard();
	}

	public void btAcceptActionPerformed(ActionEvent e) {
		accepted = true;
		disableButtons(evtWindow.btAccept, evtWindow.btReject);
	}

	public void btRejectActionPerformed(ActionEvent e) {
		accepted = false;
		disableButtons(evtWindow.btAccept, evtWindow.btReject);
	}

	public void btCashBackNoActionPerformed(ActionEvent e) {
		cashBackWanted = false;
		disableButtons(evtWindow.btCashBackNo, evtWindow.btCashBackYes);
	}

	public void btCashBackYesActionPerformed(ActionEvent e) {
		cashBackWanted = true;
		disableButtons(evtWindow.btCashBackNo, evtWindow.btCashBackYes);
	}

	public void pinBypassButtonActionPerformed(ActionEvent e) {
		pinBypassed = true;
	}

	public void DuplicateReceiptActionPerformed(ActionEvent e) {
		duplicateReceiptRequested = true;
	}

	public void ContinueButtonActionPerformed(ActionEvent e) {
		continueFlag = true;
	}

	public void confirmButtonActionPerformed(ActionEvent e) {
		confirmed = true;
		disableButtons(evtWindow.btConfirm);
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

	public TerminalTxnProcessingCommands getTerminalTxnCommandsiPP350() {
		return terminalTxnCommandsiPP350;
	}

	public TerminalInitializerVerifone7816 getTerminalInitializerVerifone7816() {
		return terminalInitializerVerifone7816;
	}

	public TransactionRequest getTransactionRequest() {
		return request;
	}

	public int getTransactionType() {
		return txnType;
	}

	/** The request has been answered or given up: the next one starts from nothing. */
	public void resetRequestData() {
		request = null;
		IS_ICC_CARD = false;
		manualTransPerformFlag = false;
		cancelPerformFlag = false;
		transactionProgressData.WaitForCardRead_g = false;
	}

	/** The terminal side of the transaction is cleared with the request. */
	public void resetTerminalData() {
		IS_ICC_CARD = false;
		isCtlsOperationPending = false;
		transactionProgressData.iccFallback_g = false;
		transactionProgressData.hideCancelButton_g = false;
		transactionProgressData.askGratuity_g = false;
	}

	/** The flags one transaction leaves behind, cleared before the next request. */
	public void resetFlags() {
		BUSY = false;
		// the heartbeat that waited for the transaction goes on
		P2PE.HeartBeatConfiguration.waitForTXN = false;
		unSuccessfulResponseC30 = false;
		printVoidReceiptFlag = false;
		isTransactionAborted = false;
		transactionProgressData.transDone_g = false;
		transactionProgressData.SendReceipt_g = false;
	}

	public void cancelVariableReset() {
		cancelPerformFlag = false;
		cancelTxnResponseTimeout = false;
	}

	/** The socket dispatcher's request is answered (null: it failed): the DCC and VAT confirmation and the clearing the file dispatcher does then. */
	public void requestAnswered(TransactionResponse response) {
		resetTerminalData();
		resetRequestData();
		if (response != null && isFintraxRequestProcessing())
			dccvatm.getDCCandVATConfirmationResponse(response, true);
		resetFlags();
		cancelVariableReset();
	}

	/** A transaction ended on an error, a cancel or a timeout: it is done and no card is awaited. */
	public void handleEVTError() {
		logger.error("Transaction ended with an error");
		stopWaitingForCard();
		transactionProgressData.transDone_g = true;
		displayAdditionalMessage("");
	}

	public void transactionTimeOut() {
		logger.error("Transaction timed out");
		isTransactionAborted = true;
		if (transactionProgressData.HostedEVT || !transactionProgressData.evtScreenEnable)
			view.setInstruction("timeOut");
		displayUserMessage(MessageResource.getMessage("timeOut", "TIME OUT"));
		IS_ICC_CARD = false;
		manualTransPerformFlag = false;
		cancelPerformFlag = false;
		handleEVTError();
	}

	public void promptForInsertCard() {
		if (evtWindow != null)
			enableButtons(evtWindow.btCancel, evtWindow.btManualEntry);
		if (transactionProgressData.HostedEVT || !transactionProgressData.evtScreenEnable)
			view.setInstruction("insertCard");
		displayUserMessage(MessageResource.getMessage("insertCard", "PLEASE INSERT CARD"));
		startWaitingForCard();
	}

	/** The PAN of a check-card response masked but for its first six and last four digits. */
	public String maskedPANInResponse(String response) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{12,19}").matcher(response);
		StringBuffer masked = new StringBuffer();
		while (m.find()) {
			String pan = m.group();
			StringBuilder b = new StringBuilder(pan.substring(0, 6));
			for (int i = 6; i < pan.length() - 4; i++)
				b.append('*');
			m.appendReplacement(masked, b.append(pan.substring(pan.length() - 4)).toString());
		}
		m.appendTail(masked);
		return masked.toString();
	}

	public void startWaitingForCard() {
		transactionProgressData.WaitForCardRead_g = true;
		watchForHostedCancel();
	}

	public void stopWaitingForCard() {
		transactionProgressData.WaitForCardRead_g = false;
	}

	/** The name of a request type for the log. */
	public String translateTxnType(int type) {
		switch (type) {
		case TransactionRequest.ISO_GOODSnSERVICES: return "SALE";
		case TransactionRequest.ISO_CASHONLY: return "CASH";
		case TransactionRequest.ISO_CASHBACK: return "CASHBACK";
		case TransactionRequest.ISO_REFUND: return "REFUND";
		case TransactionRequest.ISO_CHECKCARD: return "CHECK CARD";
		case TransactionRequest.ISO_ACCOUNTPAYMENT: return "ACCOUNT PAYMENT";
		case TransactionRequest.DUPLICATE_MERCHANT_RECEIPT: return "DUPLICATE MERCHANT RECEIPT";
		case TransactionRequest.DUPLICATE_CUSTOMER_RECEIPT: return "DUPLICATE CUSTOMER RECEIPT";
		case TransactionRequest.PINPAD_STATUS: return "PINPAD STATUS";
		case TransactionRequest.ISO_GIFTCARD_SALE: return "GIFTCARD SALE";
		case TransactionRequest.ISO_GIFTCARD_REFUND: return "GIFTCARD REFUND";
		case TransactionRequest.ISO_GIFTCARD_LOAD: return "GIFTCARD LOAD";
		case TransactionRequest.ISO_GIFTCARD_ACTIVATION: return "GIFTCARD ACTIVATION";
		case TransactionRequest.ISO_GIFTCARD_BALANCEENQRIRY: return "GIFTCARD BALANCE ENQUIRY";
		case TransactionRequest.ISO_ACCOUNT_VERIFICATION: return "ACCOUNT VERIFICATION";
		case TransactionRequest.CLOSE_EVT: return "CLOSE EVT";
		default: return "TYPE " + type;
		}
	}

	public void setLoggerMessage(String message) {
		logger.error(message);
	}

	/** The hosted point of sale is told the message through the intra message port. */
	public void setIntraPortMessage(String message) {
		view.setInstruction(message);
	}

	/** The client runs as a service (started by the service wrapper), with no one at a screen. */
	public boolean isServiceModeChecker() {
		return System.getProperty("wrapper.working.dir") != null;
	}

	/** Ends the client's use of the window, the view and the device service. */
	public void close() {
		if (evtWindow != null)
			evtWindow.dispose();
		evtWindow = null;
		if (view != null)
			view.close();
		if (yeseftContext.getYeseft() != null) {
			try {
				yeseftContext.getYeseft().close();
			} catch (jpos.JposException e) {
				logger.error("Closing the device service: " + e.getMessage());
			}
		}
		if (requestDispatcher != null)
			requestDispatcher.close();
		if (ipcLock != null)
			ipcLock.release();
		instance = null;
	}

	/** The transaction times out unless an answer stops the timer within the milliseconds given. */
	public void startResponseTimer(int milliseconds) {
		stopResponseTimer();
		responseTimer = new javax.swing.Timer(milliseconds, e -> transactionTimeOut());
		responseTimer.setRepeats(false);
		responseTimer.start();
	}

	public void stopResponseTimer() {
		if (responseTimer != null)
			responseTimer.stop();
		responseTimer = null;
	}

	/** Back to the idle window: no card awaited, the answer buttons greyed, the welcome line. */
	public void gotoInitState() {
		stopWaitingForCard();
		stopResponseTimer();
		if (evtWindow != null)
			disableButtons(evtWindow.btCancel, evtWindow.btManualEntry, evtWindow.btAccept, evtWindow.btReject,
					evtWindow.btCashBackNo, evtWindow.btCashBackYes, evtWindow.pinBypassButton,
					evtWindow.DuplicateReceipt, evtWindow.ContinueButton, evtWindow.btConfirm);
		displayUserMessage(MessageResource.getMessage("welcomeMsg", "WELCOME"));
		displayAdditionalMessage("");
	}

	/** The client is driven by intra messages (hosted EVT) rather than its own window. */
	public boolean isConfigureForInterMessageComm() {
		return config != null && config.getIPCIntramessage(false);
	}

	public void displayUserMessage(String message) {
		logger.info("User message: " + message);
		if (evtWindow != null)
			evtWindow.userMessage.setText(message);
	}

	public void displayAdditionalMessage(String message) {
		logger.info("Additional message: " + message);
		if (evtWindow != null)
			evtWindow.additionalMessage.setText(message);
	}

	/**
	 * The request of the point of sale: 90/91 hide or show the window, 99 closes the client. A
	 * completion, cancel or status check goes to the payment server by the reference of the
	 * transaction it names, the PIN pad and receipt queries are answered here, and every other
	 * type runs as a card transaction. Each request is answered with its own result: the result,
	 * the cash back and the pre-auth and gift card flags of the last one are cleared first.
	 */
	public TransactionResponse handleTransactionRequest(TransactionRequest tr) throws TransactionProcessingException {
		request = tr;
		txnType = localType(tr.getTxnType());
		logger.info("Request " + tr.getTxnReference() + ": " + translateTxnType(txnType));
		response = new TransactionResponse();
		response.setTxnReference(tr.getTxnReference());
		response.setTxnType(tr.getTxnType());
		if (txnType == 90 || txnType == 91) {
			if (txnType == 90)
				hideEVTWindow();
			else
				showWindow();
			response.setStatus(txnType);
			return response;
		}
		if (txnType == TransactionRequest.CLOSE_EVT) {
			if (startingForm != null)
				startingForm.closeEVT();
			return response;
		}
		if (txnType == 36 || txnType == 37)
			return handleReport();
		YESEFT yeseft = getYeseftContext().getYeseft();
		try {
			yeseft.setTransactionResult(0);
			yeseft.terminal.iccData.remove("authCode");
			yeseft.terminal.terminalData.remove("flexeCardAvailableAmount");
			yeseft.terminal.terminalData.remove("GRATUITY_AMNT");
			// the DCC offer and VAT refund of the last transaction
			for (String key : new String[] { "dccOfferAccepted", "isFintraxRequestPro", "dccEligibilitySerial", "vatEligibilitySerial", "vatResponseData",
					"POST_DISCLAIMER" })
				yeseft.terminal.terminalData.remove(key);
			yeseft.setAmountOther(tr.getCashAmount());
			yeseft.terminal.terminalData.put("LastCallPreAuth", Boolean.valueOf(txnType == TransactionRequest.ISO_PREAUTH));
			giftCard = txnType >= TransactionRequest.ISO_GIFTCARD_SALE && txnType <= TransactionRequest.ISO_GIFTCARD_BALANCEENQRIRY;
			barcode = false;
			FrmKeyedCardDetails.giftCard = giftCard;
			switch (txnType) {
			case TransactionRequest.ISO_COMPLETION:
			case TransactionRequest.ISO_CANCEL:
			case TransactionRequest.CHECK_STATUS:
				sendToServer(yeseft);
				break;
			case TransactionRequest.PINPAD_STATUS:
			case TransactionRequest.PINPAD_SERIAL_NO:
				queryPinPad(yeseft);
				break;
			case 8:
				// the VAT refund voucher alone: approved when the server gives one, written once the point of sale has its answer
				dccvatm.processVatRefundVoucher();
				if (isFintraxRequestProcessing())
					yeseft.setTransactionResult(1);
				break;
			case TransactionRequest.DUPLICATE_MERCHANT_RECEIPT:
			case TransactionRequest.DUPLICATE_CUSTOMER_RECEIPT:
				if (receiptHandler instanceof EVTReceiptHandler) {
					((EVTReceiptHandler) receiptHandler).printDuplicateReceipt(txnType);
					yeseft.setTransactionResult(1);
				}
				break;
			case TransactionRequest.OFFLINE_STORED_TXN_NO:
				response.setAdditionalResponseData(String.valueOf(yeseft.getOfflineTransactionCount()));
				yeseft.setTransactionResult(1);
				break;
			default:
				keyedCardFromRequest(yeseft);
				doTransaction();
			}
			fillResponse();
			// the batch holds the payments: not a check card, balance enquiry, account verification or pre-auth
			if (txnType == TransactionRequest.ISO_GOODSnSERVICES || txnType == TransactionRequest.ISO_CASHBACK || txnType == TransactionRequest.ISO_REFUND
					|| (txnType >= TransactionRequest.ISO_GIFTCARD_SALE && txnType <= TransactionRequest.ISO_GIFTCARD_ACTIVATION))
				yeseft.addToTransactionLog(response);
			handleReceipts(yeseft);
		} catch (jpos.JposException e) {
			logger.error("Transaction " + tr.getTxnReference() + " failed: " + e);
			throw new TransactionProcessingException(e.getMessage(), e);
		} finally {
			// the response timer (restarted after a DCC offer or the iWL250's receipts) ends with the request
			stopResponseTimer();
			yeseft.terminal.terminalData.put("LastCallPreAuth", Boolean.FALSE);
			giftCard = false;
			FrmKeyedCardDetails.giftCard = false;
			try {
				yeseft.setAmountOther(0);
			} catch (jpos.JposException e) {
				logger.error("Clearing the cash back: " + e);
			}
		}
		return response;
	}

	/** The internet server's pre-auth, refund and completion (31, 32, 33) run as the client's (1, 20, 2). */
	static int localType(int type) {
		switch (type) {
		case TransactionRequest.ISO_INTERNET_PREAUTH: return TransactionRequest.ISO_PREAUTH;
		case TransactionRequest.ISO_INTERNET_REFUND: return TransactionRequest.ISO_REFUND;
		case TransactionRequest.ISO_INTERNET_COMPLETION: return TransactionRequest.ISO_COMPLETION;
		default: return type;
		}
	}

	/**
	 * A completion captures, a cancel reverses and a status check queries the transaction of the
	 * target reference (the request's own reference when it names none) on the payment server.
	 * Completion: 1 captured, 5 not; cancel: 1 reversed, 26 not found; check status: the
	 * transaction's authorisation decision, 0 when the server has none.
	 */
	private void sendToServer(YESEFT yeseft) throws jpos.JposException {
		String reference = request.getTargetReference() == null || request.getTargetReference().equals("")
				? request.getTxnReference() : request.getTargetReference();
		response.setTargetReference(reference);
		yes.api.client.epostransaction.EPOSTransactionClient client = new yes.api.client.epostransaction.EPOSTransactionClient();
		java.io.StringWriter xml = new java.io.StringWriter();
		int result = 0;
		try {
			if (txnType == TransactionRequest.ISO_COMPLETION) {
				yes.api.epostransaction.objects.EMVCaptureRequest capture = new yes.api.epostransaction.objects.EMVCaptureRequest();
				capture.setTransReference(reference);
				capture.setAmnt(request.getAmount());
				capture.setTransType(String.valueOf(TransactionRequest.ISO_COMPLETION));
				capture.setMID(yeseft.getMerchantID());
				capture.setTID(yeseft.getTerminalID());
				capture.marshal(xml);
				yes.api.parameters.APIResponseParameter answer = client.captureEPOSTransaction(xml.toString());
				result = answer != null && answer.getStatus() == 0 ? 1 : 5;
			} else if (txnType == TransactionRequest.ISO_CANCEL) {
				yes.api.epostransaction.objects.EMVAuthorisationRequest reversal = new yes.api.epostransaction.objects.EMVAuthorisationRequest();
				reversal.setTransReferenceNumber(reference);
				reversal.setDoReversal(true);
				reversal.setMID(yeseft.getMerchantID());
				reversal.setTID(yeseft.getTerminalID());
				reversal.marshal(xml);
				yes.api.parameters.response.AuthoriseEPOSTransactionResponse answer = client.reverseEPOSTransaction(xml.toString());
				result = answer == null ? 0 : answer.getStatus() == 0 ? 1 : 26;
			} else {
				yes.api.epostransaction.objects.QueryTransactionRequest query = new yes.api.epostransaction.objects.QueryTransactionRequest();
				query.setTransactionReference(reference);
				query.setMerchantId(yeseft.getMerchantID());
				query.setTerminalId(yeseft.getTerminalID());
				query.setTimeInMilliSeconds(System.currentTimeMillis());
				query.marshal(xml);
				yes.api.parameters.response.QueryResponse answer = client.queryEPOSEMVTransaction(new yes.api.parameters.request.QueryRequest(xml.toString()));
				if (answer != null && answer.getStatus() == 0)
					result = Integer.parseInt(yes.api.epostransaction.objects.QueryTransactionResponse
							.unmarshal(new java.io.StringReader(answer.getResponseData())).getAuthorisationDecision());
			}
		} catch (Exception e) {
			logger.error(translateTxnType(txnType) + " of " + reference + ": " + e);
		}
		yeseft.setTransactionResult(result);
	}

	/**
	 * The PIN pad's status (24: 1 when it answers, with its version) or serial number (26), in
	 * the additional response data; 0 when there is no PIN pad or it does not answer.
	 */
	private void queryPinPad(YESEFT yeseft) throws jpos.JposException {
		String answer = null;
		try {
			if (terminalTxnCommandsiPP350 != null)
				answer = txnType == TransactionRequest.PINPAD_STATUS ? terminalTxnCommandsiPP350.readVersion()
						: terminalTxnCommandsiPP350.readTerminalCapabilities();
			else if (driverManager != null)
				answer = txnType == TransactionRequest.PINPAD_STATUS ? P2PE.HeartBeatProcessor.PEDfirmwareVersion : VerifonePinpadSerialNumber;
			else if (spcMiura != null)
				answer = txnType == TransactionRequest.PINPAD_STATUS ? spcMiura.getMiuraMPIVersion() : spcMiura.getMiuraSerialNo();
		} catch (Exception e) {
			logger.error("The PIN pad did not answer: " + e);
		}
		if (answer != null && !answer.equals("")) {
			response.setAdditionalResponseData(answer);
			yeseft.setTransactionResult(1);
		}
	}

	/**
	 * An X (36) or Z (37) report: the batch totals of the transaction log, formatted by ReportFormatter into the
	 * instance's terminal log and printed on the PIN pad's printer; a Z report starts a new batch. Answered 1 once given.
	 */
	private TransactionResponse handleReport() {
		YESEFT yeseft = getYeseftContext().getYeseft();
		yeseft.setReportType(txnType == 36 ? 0 : 1);
		ReportFormatter formatter = new ReportFormatter();
		formatter.setYeseft(yeseft);
		formatter.setConfig(config);
		formatter.setLogger(terminalInitializerVerifone7816.getLogger());
		formatter.setEVTManager(this);
		getReceiptPrinterCommandObj();
		try {
			formatter.GenerateResult(yeseft.getBatchTotalsReport());
			response.setTxnResult(1);
		} catch (jpos.JposException e) {
			logger.error("Report " + txnType + ": " + e.getMessage());
		}
		return response;
	}

	/**
	 * Runs the transaction of the current request with the card the PIN pad has read (or reads):
	 * the amount and type go to the terminal data first. A failure ends it as an error.
	 */
	public void doTransaction() {
		YESEFT yeseft = getYeseftContext().getYeseft();
		String reference = request.getTxnReference();
		checkPinPadSerialNumber();
		receiptno = receiptNumberGenerator != null ? receiptNumberGenerator.getNextReceiptNumber() : receiptno + 1;
		transactionProgressData.askGratuity_g = config.askGratuity(false);
		try {
			yeseft.terminal.terminalData.put("DF08", new STSBerTlv("DF08", reference.length(), reference.getBytes()));
			yeseft.getYESEFTTransaction().open(yeseft.terminal);
			setTerminalAmount(yeseft);
			// 9C: the request type in BCD; a pre-auth is a sale with LastCallPreAuth
			STSBerTlv type = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9C");
			type.setReadWrite();
			type.setValue(yes.util.Hex.fromString(String.format("%02d", txnType == TransactionRequest.ISO_PREAUTH ? 0 : txnType % 100)));
			// paid in cash (the tender, 20): no card; recorded on the payment server, entry mode 21 (cash)
			if (request.getCashTxnTenderAmount() > 0) {
				yeseft.setChipStripeOrKeyed(21);
				yes.api.parameters.APIResponseParameter answer = new yes.api.client.epostransaction.EPOSTransactionClient()
						.captureEPOSTransaction(CashTransactionRequestBuilder.prepareCashTransactionRequest(request, yeseft));
				yeseft.setTransactionResult(answer != null && answer.getStatus() == 0 ? 1 : 5);
				return;
			}
			if (cardData == null && checkedCard != null)
				cardData = checkedCard;
			checkedCard = null;
			// Miura: its transaction handler reads the card (chip, swipe or contactless) and hands it on
			if (Miura && cardData == null && mtxnHandler != null) {
				miuraTransaction(yeseft, reference);
				return;
			}
			askGratuity();
			// iPP350 / iWL250: the PIN pad reads the card (chip, swipe or contactless) while the window waits for it
			Thread ingenicoCardRead = cardData == null && terminalTxnCommandsiPP350 != null ? startIngenicoCardRead() : null;
			if (cardData == null && evtWindow != null && (iPP350 || iPP350_CTLS)) {
				promptForInsertCard();
				while (transactionProgressData.WaitForCardRead_g)
					Thread.sleep(100);
				if (manualTransPerformFlag) {
					// refunds and gift cards take no AVS details
					FrmKeyedCardDetails.isRefund = txnType == TransactionRequest.ISO_REFUND;
					FrmKeyedCardDetails.avsDetailsMandatory = config.getAvsDetailsMandatory(true) && !giftCard;
					FrmKeyedCardDetails.LANGUAGE = config.getLanguage("en");
					FrmKeyedCardDetails keyed = new FrmKeyedCardDetails(null, yeseft.terminal, view);
					keyed.setSynchronousIntraMsgTimer(config.getAVSDetailTimeOut(180));
					keyed.setDetailMethod();
					keyed.setKeyedCardDetailFrmPosition();
					keyed.showWindow();
					if (FrmKeyedCardDetails.accepted) {
						setKeyedCardData(keyed.getCardDetails(), request.getCnpIndicator());
						yeseft.setChipStripeOrKeyed(request.getCnpIndicator() ? 0x51 : 1);
						yeseft.terminal.terminalData.put("AVSDetails", AVSUtils.getAVS(keyed.Cvv.getText() + '\u001f' + keyed.Address1.getText() + '\u001f' + keyed.Zipcode.getText(), yeseft));
					}
				}
			}
			// iPP350 / iWL250: the card the PIN pad read runs its transaction there (a keyed card or a cancel goes on below)
			if (ingenicoCardRead != null && ingenicoTransaction(yeseft, reference, ingenicoCardRead))
				return;
			// Verifone VX820 / P400: the wrapper reads the card and runs a chip or contactless card (a swiped or keyed card, or a cancel, goes on below)
			if (cardData == null && driverManager != null && yeseft.getWrapper() != null && verifoneTransaction(yeseft, reference))
				return;
			if (isTransactionAborted) {
				yeseft.getYESEFTTransaction().cancelTransaction(reference);
				return;
			}
			if (txnType == TransactionRequest.ISO_CHECKCARD) {
				answerCardCheck(yeseft);
				return;
			}
			askCashBack(yeseft, false);
			// a keyed card (a Verifone PIN pad's transaction asks for DCC itself)
			if (cardData != null && cardData.length > 0 && cardData[0] == 0x1F && !yeseft.isVerifonePed())
				offerDCCAndVAT(yeseft, null);
			// a fuel card's sale sends its vehicle registration, mileage and company id with the authorisation
			if (request.getFuelTrans())
				yeseft.getYESEFTTransaction().startTransaction(reference, cardData, request.getFuelDetails());
			else
				yeseft.getYESEFTTransaction().startTransaction(reference, cardData);
			offerCardCashBack(yeseft, reference);
			waitForAttendant(yeseft, reference);
		} catch (Exception e) {
			logger.error("Transaction " + reference + ": " + e);
			handleEVTError();
		} finally {
			cardData = null;
		}
	}

	/**
	 * The attendant's decisions on the transaction, as prompts to the point of sale in hosted mode, else
	 * on the window (with neither the result stays): a chip card swiped without a chip read failure (15)
	 * goes on as a fallback when allowed; a referral (7, then 6) is accepted with the bank's authorisation
	 * code or declined; an approval awaiting the attendant (8) is confirmed by the signature check of a
	 * signature card, a card not present one with AVS details (18) by the AVS confirmation. DF0B 2
	 * accepts, 0 declines, and the transaction goes on; a declined approval is reversed and voided.
	 */
	private void waitForAttendant(YESEFT yeseft, String reference) throws Exception {
		boolean hosted = transactionProgressData.HostedEVT;
		if (!hosted && (evtWindow == null || !transactionProgressData.evtScreenEnable))
			return;
		int r = result(yeseft);
		if (r == 15) {
			if (!(hosted ? view.getFallBackConfirmation()
					: acceptedOnWindow(MessageResource.getMessage("IsswipeFallBack", "Swipe card fallback allowed ?"))))
				return;
			yeseft.getYESEFTTransaction().setLastReadFailure();
			yeseft.setLastReadFailure();
			yeseft.getYESEFTTransaction().startTransaction(reference, cardData);
			r = result(yeseft);
		}
		Boolean referral = null;
		while (r == 6 || r == 7 || r == 8 || r == 18) {
			boolean accept;
			if (r == 6 || r == 7) {
				if (referral == null)
					referral = Boolean.valueOf(referralAccepted(yeseft, hosted));
				accept = referral.booleanValue();
			} else if (r == 8) {
				int cvm = yeseft.getCardVerificationMethod();
				accept = cvm != 1 && cvm != 10 || signatureAccepted(hosted, true);
			} else {
				String[] avs = String.valueOf(yeseft.terminal.iccData.get("AVSDetails")).split("=", -1);
				StringBuffer cvv = new StringBuffer(avs[0].replaceAll(".", "*")), zip = new StringBuffer(avs.length > 1 ? avs[1] : ""),
						address = new StringBuffer(avs.length > 2 ? avs[2] : "");
				accept = hosted ? view.getCNPConfirmation(cvv, address, zip) : acceptedOnWindow(cvv + ", " + address + ", " + zip);
			}
			printVoidReceiptFlag = !accept && (r == 8 || r == 18);
			yeseft.terminal.terminalData.put("DF0B", new STSBerTlv("DF0B", 1, new byte[] { (byte) (accept ? 2 : 0) }));
			yeseft.getYESEFTTransaction().continueTransaction(reference, cardData);
			r = result(yeseft);
		}
	}

	/* the card's entry mode: the answer's (getChipStripeOrKeyed) and the transaction's (9F39) */
	private static void setEntryMode(YESEFT yeseft, int mode) {
		yeseft.setChipStripeOrKeyed(mode);
		STSBerTlv pem = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9F39");
		pem.setReadWrite();
		pem.setValue(mode);
	}

	/* the transaction's result, DF07 */
	private static int result(YESEFT yeseft) {
		STSBerTlv result = (STSBerTlv) yeseft.terminal.terminalData.get("DF07");
		return result == null || result.getValue().length == 0 ? 0 : result.getValue()[0];
	}

	/* Accept or Reject on the window, the question on the second line */
	private boolean acceptedOnWindow(String question) throws InterruptedException {
		enableButtons(evtWindow.btAccept, evtWindow.btReject);
		displayUserMessage(MessageResource.getMessage("acceptOrReject", "ACCEPT OR REJECT"));
		displayAdditionalMessage(question);
		while (evtWindow.btAccept.isEnabled())
			Thread.sleep(100);
		displayAdditionalMessage("");
		return accepted;
	}

	/* the attendant's check of the cardholder's signature: the point of sale's in hosted mode, else on the window (without one it stands) */
	private boolean signatureAccepted(boolean hosted, boolean window) throws InterruptedException {
		return hosted ? view.getSignatureVerification() == JVTView.SIGNATURE_OK
				: !window || acceptedOnWindow(MessageResource.getMessage("signatureOk", "Is Signature Ok?"));
	}

	/*
	 * The referral: the point of sale is asked to call the bank (400) and answers with its authorisation
	 * code; on the window Accept takes the code on the keyboard.
	 */
	private boolean referralAccepted(YESEFT yeseft, boolean hosted) throws Exception {
		if (hosted)
			return referralAnswer(view.callBank(), yeseft.getAuthCode());
		if (!acceptedOnWindow(MessageResource.getMessage("CallBank", "Call Bank") + " " + yeseft.getReferralTelephone1() + " "
				+ yeseft.getReferralTelephone2()))
			return false;
		KeyBoard keyBoard = new KeyBoard(null, MessageResource.getMessage("R_authCode", "AUTH CODE:"));
		keyBoard.setKeyBoardPosition();
		keyBoard.setVisible(true);
		yeseft.setAuthCode(keyBoard.getStringToReturn());
		return true;
	}

	/**
	 * A view's answer to a referral: forced online (the authorisation code given) accepts it, an approval
	 * accepts it when the view took an authorisation code, anything else declines it.
	 */
	static boolean referralAnswer(int answer, String authCode) {
		return answer == JVTView.REFERRAL_FORCEONLINE || answer == JVTView.REFERRAL_APPROVE && authCode != null && !authCode.equals("");
	}

	/** The card data the reader gave for the transaction (track 2 of a swipe); null for a chip. */
	public byte[] cardData = null;
	/** The card a check card read, kept for the next request unless that one asked for the card's removal. */
	private byte[] checkedCard = null;

	/**
	 * Check card: the card's number, expiry date (YYMM) and, for a swipe, its track 2 answer the
	 * request; the card is kept for the next request unless the request asks for its removal.
	 */
	private void answerCardCheck(YESEFT yeseft) throws Exception {
		yes.yeseft.services.objects.CardDetails card = yes.yeseft.services.CardUtils.getCardDetails(cardData, yeseft.getLogging(),
				yeseft.getEFTIssuerDataSet().getEFTIssuerDataSet(), yeseft.getEFTAcquirerDataset().getEFTAcquirerDataSet(), false);
		response.setApplPan(new String(card.getPan()));
		response.setExpiryDate(new String(card.getExpiryDate()));
		if (!card.isKeyedCardDetails())
			response.setTrack2Data(new String(cardData));
		transactionProgressData.lastTransactionCheckCard_g = true;
		if (!request.getRemoveFlag())
			checkedCard = cardData;
	}

	/** A keyed card (1F, PAN, 1F, expiry yyMM, ...) takes the place of a card read: entry mode 0x51 card not present, else keyed (1). */
	public void setKeyedCardData(String keyedCard, boolean cnp) {
		cardData = keyedCard.getBytes();
		STSBerTlv entryMode = STSEMVRegistry.getBerTlv(getYeseftContext().getYeseft().terminal.terminalData, "9F39");
		entryMode.setReadWrite();
		entryMode.setValue(cnp ? 0x51 : 1);
	}

	/* the transaction's result as the device service holds it after the transaction */
	private void fillResponse() throws jpos.JposException {
		YESEFT yeseft = getYeseftContext().getYeseft();
		STSBerTlv result = (STSBerTlv) yeseft.terminal.terminalData.get("DF07");
		if (result != null && result.getValue().length > 0)
			response.setTxnResult(result.getValue()[0]);
		response.setPosEntryMode(yeseft.getChipStripeOrKeyed());
		response.setTotalAmount(request.getAmount());
		response.setCashAmount(request.getCashAmount());
		response.setGratuityAmount(request.getGratuityAmount());
		if (txnType == TransactionRequest.ISO_GIFTCARD_BALANCEENQRIRY) {
			// GiftCardRequester leaves the balance in BALANCE for a PPS gift card, else in flexeCardAvailableAmount
			Object balance = yeseft.terminal.terminalData.get("flexeCardAvailableAmount");
			response.setAdditionalResponseData(String.valueOf(balance != null ? balance : yeseft.terminal.iccData.get("BALANCE")));
		}
		response.setMerchantId(yeseft.getMerchantID());
		response.setTid(yeseft.getTerminalID());
		response.setReceiptNumber(receiptno);
		Object authCode = yeseft.terminal.iccData.get("authCode");
		if (authCode != null)
			response.setAuthCode(String.valueOf(authCode));
	}

	/** The name of the PIN pad in use (pinpad.name of the instance's terminal.properties), "" when unknown. */
	public String getPinpadName() {
		String pinpadName = propertiesBean.getPinpadNameforFirmwareUpgrade();
		return pinpadName == null ? "" : pinpadName;
	}

	/**
	 * The Ingenico flags again from the PIN pad name (iPP350 or iWL250): iPP350 or, for a contactless
	 * one, iPP350_CTLS; an iWL250 prints on its own printer.
	 */
	public void resetCtlsFlag() {
		String pinpadName = getPinpadName();
		boolean ingenico = pinpadName.startsWith("iPP350") || pinpadName.startsWith("IWL250");
		iPP350_CTLS = ingenico && pinpadName.contains("CTLS");
		iPP350 = ingenico && !iPP350_CTLS;
		IWLPrinterFlag = pinpadName.startsWith("IWL250");
	}

	// Miura: the PIN pad's start (reset, device information, upgrades, configuration, key injection) and its card transactions

	/** The card the Miura transaction handler handed on by its event (2 chip, 3 swipe or fallback, 91 / 7 contactless), 0 while none. */
	private volatile int miuraCardEvent = 0;
	private volatile boolean miuraBusy = false;

	/**
	 * The Miura PIN pad's start: reset until it answers (MiuraTimerTask prompts meanwhile), which gives its serial
	 * number and MPI version, and its device information; the OS and MPI upgrades from the files of the home's
	 * FirmwareUpgrade folder; the EMV configuration files of the instance's Miura_Config folder, then a reset;
	 * the remote key injection when its key status asks for it. The handler's replies are parsed into the device
	 * service's ICC data, and the card it reads is handed on by its events.
	 */
	void startMiura(YESEFT yeseft) throws Exception {
		SerialPortConnectionForMuira.yeseft = yeseft;
		spcMiura.setCmdresponseparser(new MelviRo.Miura.commandResponseParser(logger, yeseft));
		spcMiura.addStatusUpdateListener(event -> miuraCardEvent = event.getStatus());
		MiuraTimerTask timer = new MiuraTimerTask(this);
		timer.enableMiuraMessageTimer();
		while (true) {
			try {
				if (spcMiura.reset("\0").contains("9000"))
					break;
			} catch (Exception e) {
				logger.error("The Miura PIN pad does not answer: " + e.getMessage());
			}
			Thread.sleep(5000);
			spcMiura.makeConnectionMiura();
		}
		timer.isMiuraConnected = true;
		timer.cancelTimerTask();
		logger.error("Miura PIN pad " + spcMiura.getMiuraSerialNo() + ", MPI " + spcMiura.getMiuraMPIVersion() + ": " + spcMiura.getDeviceInfo());
		MelviRo.Miura.FirmwareUpgrade.miuraUpgrader upgrader = new MelviRo.Miura.FirmwareUpgrade.miuraUpgrader();
		new MelviRo.Miura.FirmwareUpgrade.miuraOSUpgrade(upgrader, spcMiura, this, logger).miuraOSUpgrade();
		new MelviRo.Miura.FirmwareUpgrade.miuraMPIUpgrade(upgrader, spcMiura, this, logger).miuraMPIUpgrade();
		java.util.HashMap<String, String> configuration = new java.util.HashMap<String, String>();
		java.io.File[] files = new java.io.File(instanceDir + "/Miura_Config").listFiles();
		for (java.io.File file : files == null ? new java.io.File[0] : files)
			configuration.put(file.getName(), new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1"));
		SerialPortConnectionForMuira.configError = !configuration.isEmpty()
				&& !new MelviRo.Miura.Configuration.EMVConfiguration(configuration, spcMiura).PutConfigurationFilesIntoPED(true);
		try {
			SerialPortConnectionForMuira.rkiprocessError = !new MelviRo.Miura.Configuration.MiuraRKI(spcMiura, yeseft).startRKIProcess();
		} catch (Throwable e) {
			// the key change service's client (EFTDatasetClient) stops here: its string table is blank
			logger.error("Remote key injection: " + e);
			SerialPortConnectionForMuira.rkiprocessError = true;
		}
		stopProgressTrackerBar();
	}

	/**
	 * The Miura card transaction: the handler reads the card and runs its first steps (a chip card's PIN and
	 * first cryptogram, a contactless card's kernel) and hands the card on by its event (none when it ended the
	 * transaction). The card is authorised with the card payment system; a chip card that asked to go online
	 * gets the host's answer (8A, 91) and gives its final cryptogram; an approval awaiting the attendant is
	 * accepted (the attendant checks a signature, as for any card) or, when the card declined it, reversed.
	 * Cancel on the window aborts what the PIN pad waits for.
	 */
	private void miuraTransaction(YESEFT yeseft, String reference) throws Exception {
		TransactionRequest tr = request;
		miuraCardEvent = 0;
		miuraBusy = true;
		Thread cancel = new Thread(() -> {
			while (miuraBusy && !isTransactionAborted) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (miuraBusy)
				spcMiura.serialPort.cancelNotify();
		}, "Miura window");
		cancel.setDaemon(true);
		cancel.start();
		try {
			mtxnHandler.clearLibData();
			mtxnHandler.handleMiuraTransactions();
		} finally {
			miuraBusy = false;
			// the handler's error paths drop the request, which the answer still needs
			request = tr;
		}
		int event = miuraCardEvent;
		if (isTransactionAborted) {
			yeseft.getYESEFTTransaction().cancelTransaction(reference);
			return;
		}
		if (event != 2 && event != 3 && event != 91 && event != 7)
			return;
		if ("E5".equals(yeseft.terminal.iccData.get("RESPONSETEMPLATE")) && txnType != TransactionRequest.ISO_REFUND) {
			// the card declined offline
			yeseft.setTransactionResult(5);
			return;
		}
		Object track2 = yeseft.terminal.iccData.get("5F22") != null ? yeseft.terminal.iccData.get("5F22") : yeseft.terminal.iccData.get("57");
		cardData = ingenicoCardData((String) track2, event == 3);
		setEntryMode(yeseft, yeseft.getChipStripeOrKeyed());
		// the card data the PIN pad enciphered and its key serial number, which the authorisation takes from the terminal data
		for (String tag : new String[] { "DFAE02", "DFAE03" })
			yeseft.terminal.terminalData.put(tag, text((String) yeseft.terminal.iccData.get(tag)));
		java.util.Hashtable card = new java.util.Hashtable(yeseft.terminal.iccData);
		// a refund the Elavon terminal approves offline is captured within the transaction: the XPI card reader's request
		if (txnType == TransactionRequest.ISO_REFUND && event != 3)
			yeseft.terminal.terminalData.put("CanadaSmartCardReader", Boolean.TRUE);
		try {
			yeseft.getYESEFTTransaction().startTransaction(reference, cardData);
		} finally {
			yeseft.terminal.terminalData.remove("CanadaSmartCardReader");
		}
		boolean cardApproved = true;
		if (event == 2 && "E4".equals(yeseft.terminal.iccData.get("RESPONSETEMPLATE"))) {
			STSBerTlv arc = STSEMVRegistry.getBerTlv(yeseft.terminal.issuerData, "8A");
			STSBerTlv iad = STSEMVRegistry.getBerTlv(yeseft.terminal.issuerData, "91");
			// Z3: the host could not be reached
			MiuraTransactionHandler.setAuthResponseCode(arc == null ? "Z3" : new String(arc.getValue()));
			MiuraTransactionHandler.setIssuerData(iad == null ? new byte[0] : iad.getValue());
			spcMiura.nextContinueTxn(MiuraTransactionHandler.getAuthResponseCode());
			cardApproved = "E3".equals(yeseft.terminal.iccData.get("RESPONSETEMPLATE"));
		}
		int r = result(yeseft);
		if (r != 6 && r != 7 && r != 8 && r != 18)
			return;
		boolean hosted = transactionProgressData.HostedEVT, window = evtWindow != null && transactionProgressData.evtScreenEnable;
		if (event == 3 && (hosted || window)) {
			// a swipe: the attendant's decisions as for any swiped card
			waitForAttendant(yeseft, reference);
			return;
		}
		// a referral is asked, a signature checked by the attendant (without one the approval the card confirmed is accepted)
		int cvm = yeseft.getCardVerificationMethod();
		boolean accept = cardApproved && (r == 6 || r == 7 ? (hosted || window) && referralAccepted(yeseft, hosted)
				: cvm != 1 && cvm != 10 || signatureAccepted(hosted, window));
		printVoidReceiptFlag = !accept;
		yeseft.terminal.terminalData.put("DF0B", new STSBerTlv("DF0B", 1, new byte[] { (byte) (accept ? 2 : 0) }));
		if (event == 3) {
			yeseft.getYESEFTTransaction().continueTransaction(reference, cardData);
			return;
		}
		// the capture (or reversal) of a card whose kernel ran on the PIN pad carries the card's data as the PIN pad
		// gave it (where the authorisation put its own): the XPI card reader's requests
		for (Object tag : card.keySet())
			if (!(yeseft.terminal.iccData.get(tag) instanceof String))
				yeseft.terminal.iccData.put(tag, card.get(tag));
		yeseft.terminal.terminalData.put("CanadaSmartCardReader", Boolean.TRUE);
		try {
			yeseft.getYESEFTTransaction().XPIcontinueTransaction(reference);
		} finally {
			yeseft.terminal.terminalData.remove("CanadaSmartCardReader");
		}
	}

	/**
	 * Sets up the link with the iPP350 (up to three tries) and returns its answer, or
	 * CHECK_COUNTER_REACHED when it gave none.
	 */
	public String checkPINPadConnection() {
		for (int count = 0; count < 3; count++) {
			try {
				String answer = IPPRAM_IP ? terminalTxnCommandsiPP350.setUpLink() : serialPortConnectioniPP350.checkConnection();
				if (answer != null && !answer.equals(""))
					return answer;
			} catch (Exception e) {
				logger.error("PIN pad link check " + count + ": " + e);
				checkComportPort = true;
			}
		}
		return "CHECK_COUNTER_REACHED";
	}

	/** Closes the link with the iPP350 and opens it again (after the PIN pad restarted). */
	public void reConnectPED() throws Exception {
		if (IPPRAM_IP) {
			IPObject.closeConnection();
			IPObject.Connect();
		} else {
			serialPortConnectioniPP350.serialPort.close();
			serialPortConnectioniPP350.open(instanceDir);
		}
	}

	public void closeIngenicoReader() {
		stopscreenSaverSchedular();
		try {
			if (serialPortConnectioniPP350 != null)
				serialPortConnectioniPP350.serialPort.close();
		} catch (Exception e) {
			logger.error("Closing the PIN pad port: " + e);
		}
	}

	public void closeVerifoneReader() {
		if (getYeseftContext().getYeseft().getWrapper() != null)
			getYeseftContext().getYeseft().getWrapper().closeVerifoneReader();
	}

	/**
	 * Verifone VX820 / P400: the wrapper reads the card while the window waits for it, the card status first and
	 * then, on a contactless PIN pad and within its contactless limit, the contactless reader (which also sees a
	 * card inserted or swiped); Cancel on the window ends the wait. A chip card runs the wrapper's states (the
	 * transaction's start, the PIN (PIN Bypass on the window bypasses it), the first cryptogram authorised online through the card payment system, then
	 * the card's answer to the host's), a contactless card its cryptogram and the host's answer; the result is
	 * in DF07; an approval of a cardholder who signs (8) is captured once the attendant accepts the signature (on
	 * the window or the hosted prompt), else reversed. False when the card was swiped (its track 2 is the card
	 * data, and the transaction goes on as for any swiped card), Manual Entry keyed it on the PIN pad (it goes on
	 * as a keyed card) or no card came.
	 */
	private boolean verifoneTransaction(YESEFT yeseft, String reference) throws Exception {
		yes.yeseft.transaction.wrapper.TransactionWrapper wrapper = yeseft.getWrapper();
		String pinpadName = yeseft.getSelectedPinpad();
		// the contactless reader again (the last card's insert or swipe turned it off)
		yeseft.setVerifoneContactLessPed((pinpadName.equals("Verifone VX820-CTLS") || pinpadName.equals("Verifone P400"))
				&& wrapper.isAmountValidForCTLSTransaction(request.getAmount()));
		wrapper.closeTransaction();
		promptForInsertCard();
		Thread cancel = new Thread(() -> {
			while (transactionProgressData.WaitForCardRead_g && !isTransactionAborted) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (isTransactionAborted || manualTransPerformFlag)
				wrapper.cancelTransaction();
		}, "Verifone cancel");
		cancel.setDaemon(true);
		cancel.start();
		try {
			wrapper.getCardStatus();
			if (yeseft.isVerifoneContactLessPed() && !isTransactionAborted)
				wrapper.processContactlessTransaction();
		} finally {
			stopWaitingForCard();
		}
		if (manualTransPerformFlag && !isTransactionAborted) {
			// Manual Entry: the card keyed on the PIN pad, and the address and zip code the AVS rule asks for
			int rule = config.getAvsRuleIndex(0);
			yeseft.terminal.iccData.put("AVSRulesCheck", rule == 1 ? "ZipCode" : rule == 2 ? "Address" : rule == 4 ? "" : "Address,ZipCode");
			String keyed = wrapper.processCNPTransaction(request.getCnpIndicator()) ? wrapper.processAVSDetails() : "";
			if (keyed.equals("")) {
				isTransactionAborted = true;
				return false;
			}
			// 1F, number, 1F, expiry (YYMM), 1F, security code, 1F, address, 1F, zip code
			String[] card = keyed.split("\u001f", -1);
			setKeyedCardData("\u001f" + card[1] + "\u001f" + card[2], request.getCnpIndicator());
			yeseft.setChipStripeOrKeyed(request.getCnpIndicator() ? 0x51 : 1);
			yeseft.terminal.terminalData.put("AVSDetails", AVSUtils.getAVS(card[3] + '\u001f' + card[4] + '\u001f' + card[5], yeseft));
			return false;
		}
		String entryMode = (String) yeseft.terminal.iccData.get("9F39");
		boolean chip = "0300".equals(yeseft.terminal.iccData.get("48")), contactless = "07".equals(entryMode);
		if (isTransactionAborted || !(chip || contactless || "2".equals(entryMode))) {
			isTransactionAborted = true;
			return false;
		}
		if (evtWindow != null)
			disableButtons(evtWindow.btCancel, evtWindow.btManualEntry);
		displayUserMessage(MessageResource.getMessage("pleaseWait_T", "Please Wait"));
		if (!chip && !contactless) {
			cardData = (";" + yes.util.Hex.hexToString((String) yeseft.terminal.iccData.get("5F22")) + "?").getBytes();
			setEntryMode(yeseft, 2);
			return false;
		}
		setEntryMode(yeseft, chip ? 5 : 7);
		// the card's data as the PIN pad gave it (hex) goes to the card payment system as the XPI card reader's
		yeseft.terminal.terminalData.put("CanadaSmartCardReader", Boolean.TRUE);
		try {
			if (contactless) {
				wrapper.processContactlessTransaction();
				wrapper.processContactlessTransaction();
			} else {
				// PIN Bypass on the window while the PIN pad waits for the PIN: the cardholder signs instead
				pinBypassed = false;
				if (evtWindow != null)
					enableButtons(evtWindow.pinBypassButton);
				Thread bypass = new Thread(() -> {
					while (!Thread.interrupted()) {
						if (pinBypassed) {
							pinBypassed = false;
							wrapper.voidPIN(true);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}
					}
				}, "Verifone PIN bypass");
				bypass.setDaemon(true);
				bypass.start();
				try {
					wrapper.processChipTransaction();
					// a card that allows cash back (12): offered, then the transaction goes on with the cash or alone
					if (result(yeseft) == 12) {
						askCashBack(yeseft, true);
						wrapper.processChipTransaction();
					}
				} finally {
					bypass.interrupt();
					if (evtWindow != null)
						disableButtons(evtWindow.pinBypassButton);
				}
				int r = result(yeseft);
				// the host decided: the card gives its second cryptogram on the host's answer
				if (r != 0 && r != 9 && r != 12)
					wrapper.processChipTransaction();
			}
			if (result(yeseft) == 8) {
				boolean accept = signatureAccepted(transactionProgressData.HostedEVT, evtWindow != null && transactionProgressData.evtScreenEnable);
				printVoidReceiptFlag = !accept;
				yeseft.terminal.terminalData.put("DF0B", new STSBerTlv("DF0B", 1, new byte[] { (byte) (accept ? 2 : 0) }));
				yeseft.getYESEFTTransaction().XPIcontinueTransaction(reference);
			}
		} finally {
			yeseft.terminal.terminalData.remove("CanadaSmartCardReader");
		}
		return true;
	}

	/** The image name of the instance's receipt printer program (see WindowsUtils.startPrinterUtility). */
	public String getInstancePrinterString(int instance) {
		if (instance == 0)
			return "ReceiptPrinterPrinter.exe";
		return (instance < 10 ? "ReceiptPrinter_0" : "ReceiptPrinter") + instance + "Printer.exe";
	}

	public void startScreenSaverSchedular() {
		if (screenSaverSchedular != null)
			screenSaverSchedular.enableScreenSaverSchedular(config.getIdleTime("60"));
	}

	public void stopscreenSaverSchedular() {
		if (screenSaverSchedular != null)
			screenSaverSchedular.disableScreenSaverSchedular();
	}

	/** Shows the progress window over the client window while the PIN pad is upgraded or loaded. */
	public void StartProgressTrackerBar(String message) {
		progressTrackerBar = new FirmWareUpgradeProcessGUI(startingForm);
		progressTrackerBar.initialize();
		progressTrackerBar.setStatusMsg(message);
	}

	public void stopProgressTrackerBar() {
		if (progressTrackerBar != null)
			progressTrackerBar.stopRun();
		progressTrackerBar = null;
	}

	/** A software upgrade is available: the post install updater takes over (the client restarts). */
	public void checkAutoUpgade() {
		if (startingForm != null)
			startingForm.runUpdateConfig(config.getBaseDirectory("."));
	}

	/**
	 * The key change files (evtkm.properties, truststore, jce.BKSkeystore) against the checksums of
	 * properties/keyChangeChecksum.properties; a mismatch restores them from properties/Temp.
	 */
	public boolean checkKeyChangeFiles() {
		try {
			return new KeyChangeIntegrityChecker(logger, instanceDir,
					new RollBackKeyChangeProcess(getYeseftContext().getYeseft().terminal.logging)).compareChecksumFromFile(false);
		} catch (LinkageError e) {
			logger.error("The key change files are not checked: " + e);
			return false;
		}
	}

	/**
	 * The P2PE check at the start: P2PE is on when the trust store holds its P2PE entry, else as the
	 * merchant's P2PEFlag says; a P2PE client needs a SRED PIN pad, one that gave its serial number.
	 */
	public void checkP2PE(String serialNumber) throws Exception {
		yes.yeseft.server.verifyP2PE.CheckP2PE checkP2PE = new yes.yeseft.server.verifyP2PE.CheckP2PE();
		p2pedao = checkP2PE.checkP2PEFlag();
		p2pedao.setSRED_Flag(serialNumber != null && !serialNumber.equals(""));
		String isP2PE = "";
		java.io.File trustStoreFile = new java.io.File(instanceDir + "/properties/truststore");
		if (trustStoreFile.exists()) {
			java.security.KeyStore trustStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
			try (java.io.FileInputStream in = new java.io.FileInputStream(trustStoreFile)) {
				trustStore.load(in, new TrustStrorePwd().generateTrustStorePassword().toCharArray());
			}
			isP2PE = trustStore.containsAlias(checkP2PE.checkCase()) ? checkP2PE.checkCase() : "";
		}
		new yes.yeseft.server.verifyP2PE.ReadUpdateKeyStoreForP2PE().setP2PEflagValueInTrustStoreBasedOnMerchantDataSetValue(isP2PE,
				getYeseftContext().getYeseft().getEFTMerchantDataset().getP2PEFlag(), checkP2PE.checkCase(), this);
	}

	/**
	 * The P2PE heartbeat: the PIN pad's serial number and firmware version to the P2PE service at once,
	 * then every HeartBeatTime hours (properties/P2PEconfig.properties).
	 */
	public void startHeartBeat(String pinpadName) {
		try {
			new P2PE.HeartBeatConfiguration(terminalTxnCommandsiPP350, driverManager, getYeseftContext().getYeseft().getTerminalID(),
					pinpadName, instanceDir, logger);
		} catch (Exception e) {
			logger.error("The P2PE heartbeat is not started: " + e);
		}
	}

	/** A PIN pad swapped since the start (another serial number) restarts the client. */
	public void checkPinPadSerialNumber() {
		if (terminalTxnCommandsiPP350 != null || driverManager != null)
			new yes.yeseft.server.verifyP2PE.CheckSerialNumber(this, terminalTxnCommandsiPP350 != null, driverManager != null, logger,
					requestDispatcher).checkSerialNumerOfPED();
	}

	public VerifoneDataLoader getDataLoader() {
		return dataLoader;
	}

	/** Loads the Verifone PIN pad's configuration (EMV, contactless, language) through the data loader. */
	public void initializingVerifone(String home, yes.yeseft.terminal.dataloader.TerminalDataLoader dataLoader) {
		logger.info("Loading the Verifone PED configuration of " + home);
		try {
			if (!dataLoader.loadConfigurationData(true))
				logger.error("The Verifone PED configuration was not loaded");
		} catch (Exception e) {
			logger.error("The Verifone PED configuration was not loaded: " + e);
		}
	}

	public TerminalInitializeriPP350 getTerminalInitializeriPP350() {
		return terminalInitializeriPP350;
	}

	public PropertiesBean getPropertiesBean() {
		return propertiesBean;
	}

	public EVTReceiptHandler getReceiptHandler() {
		return (EVTReceiptHandler) receiptHandler;
	}

	/** The built-in printer of the IWL250, on the PIN pad's link. */
	public ReceiptPrinterCommand getReceiptPrinterCommandObj() {
		if (printerCommand == null) {
			printerCommand = new ReceiptPrinterCommand(instanceDir);
			printerCommand.setIPObject(IPObject);
			printerCommand.setTerminalTxnCommandsiPP350Obj(terminalTxnCommandsiPP350);
		}
		return printerCommand;
	}

	/** The transaction's line of the result (key 3) to the point of sale's view, as the result code. */
	public void sendOutputMessage(int result) {
		response.setTxnResult(result);
		if (transactionProgressData.HostedEVT || !transactionProgressData.evtScreenEnable)
			view.setInstruction(String.valueOf(result));
	}

	/** The check-card response without its track 2 data record (key 46). */
	public String removeTrack2Data(String response) {
		return response.replaceAll("(^|\n)46=[^\n]*", "");
	}

	// The DCC/VAT (Fintrax) values of the transaction, as the DCC/VAT manager left them in the terminal data.

	public boolean isFintraxRequestProcessing() {
		return terminalFlag("isFintraxRequestPro");
	}

	/** The VAT refund voucher text of the VAT response, or null. */
	public String isFintraxResponseProcessing() {
		return (String) getYeseftContext().getYeseft().terminal.terminalData.get("vatResponseData");
	}

	public boolean isDccOfferAccepted() {
		return terminalFlag("dccOfferAccepted");
	}

	public int getDCCEligibilitySerial() {
		Integer serial = (Integer) getYeseftContext().getYeseft().terminal.terminalData.get("dccEligibilitySerial");
		return serial == null ? 0 : serial.intValue();
	}

	public int getVatEligibilitySerial() {
		Integer serial = (Integer) getYeseftContext().getYeseft().terminal.terminalData.get("vatEligibilitySerial");
		return serial == null ? 0 : serial.intValue();
	}

	private boolean terminalFlag(String key) {
		Boolean flag = (Boolean) getYeseftContext().getYeseft().terminal.terminalData.get(key);
		return flag != null && flag.booleanValue();
	}

	/** A DCC amount given in major units, with the decimals of the DCC currency (DccExponent, 2 if none). */
	public String dccAmountCalculation(String amount) {
		Object exponent = getYeseftContext().getYeseft().terminal.terminalData.get("DccExponent");
		try {
			int decimals = exponent == null ? 2 : Integer.parseInt(String.valueOf(exponent));
			return new java.math.BigDecimal(amount).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return amount;
		}
	}

	/** The merchant id of the terminal, null when the device service has none. */
	public String getMerchantId() {
		try {
			return getYeseftContext().getYeseft().getMerchantID();
		} catch (jpos.JposException e) {
			return null;
		}
	}

	/** The amount of the request, in minor units. */
	public int getAmount() {
		return request.getAmount();
	}

	/** The card's expiry date (tag 5F24), or null when the card gave none. */
	public java.util.Date getExpiryDate() {
		return cardDate(cardData().getApplExpirationDate());
	}

	/** The card's effective (start) date (tag 5F25), or null when the card gave none. */
	public java.util.Date getApplEffectiveDate() {
		return cardDate(cardData().getApplEffectiveDate());
	}

	private STSEMVAPACSDataAccess1 cardData() {
		YESEFT yeseft = getYeseftContext().getYeseft();
		return new STSEMVAPACSDataAccess1(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData);
	}

	/* a YYMMDD date of the card */
	private static java.util.Date cardDate(long yymmdd) {
		if (yymmdd <= 0)
			return null;
		try {
			return new java.text.SimpleDateFormat("yyMMdd").parse(String.format("%06d", yymmdd));
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** The transaction's date (tag 9A) as a number, 0 when it has none yet. */
	public int getTransactionDate() {
		try {
			return getYeseftContext().getYeseft().getTransactionDate();
		} catch (jpos.JposException e) {
			return 0;
		}
	}

	/** The transaction's time (tag 9F21) as a number, 0 when it has none yet. */
	public int getTransactionTime() {
		try {
			return getYeseftContext().getYeseft().getTransactionTime();
		} catch (jpos.JposException e) {
			return 0;
		}
	}

	/** The terminal.properties setting autoSensingComPort: "false" keeps the PIN pad on its configured port. */
	public String isAutoSensingComPort() {
		java.util.Properties terminalProperties = new java.util.Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(instanceDir + "/properties/terminal.properties")) {
			terminalProperties.load(in);
		} catch (java.io.IOException e) {
			logger.error("Reading terminal.properties: " + e);
		}
		return terminalProperties.getProperty("autoSensingComPort", "false");
	}

	/** The port search's progress on the starting form. */
	public void displayAutosensingEnableErrorMessage(String message) {
		if (startingForm != null)
			startingForm.setStatus(message);
	}

	/** The configured PIN pad is not a P2PE (SRED) one: said to the user unless no one is at the screen. */
	public void displayP2PEPEDNotFoundErrorMessage() {
		String message = MessageResource.getMessage("P2PEPEDNotFound", "P2PE PED not found. Please connect a P2PE PED.");
		logger.error(message);
		if (InitializingEVT.ENVIRONMENT != ConfigConstants.KIOSK_ENVIRONMENT && !isServiceModeChecker()) {
			if (startingForm != null)
				startingForm.setAlwaysOnTop(false);
			javax.swing.JOptionPane.showMessageDialog(null, message, "YESEFTInterface", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public void statusUpdateOccurred(StatusUpdateEvent event) {
		logger.info("Status update: " + event.getStatus());
		// the contactless card the Miura transaction handler read
		if (Miura)
			miuraCardEvent = event.getStatus();
	}

	public void outputCompleteOccurred(OutputCompleteEvent event) {
		logger.info("Output complete: " + event.getOutputID());
	}

	// members used by VerifoneTransactionWrapper, IPCConfigUpdater and MiuraCTLSCmdHandler
	/** Offers DCC and/or VAT for the card read (DCCVATManager, which asks the DCC server and the cardholder). */
	public void processDCCAndVATTransaction(boolean dcc, boolean vat) {
		if (dcc || vat)
			new yes.yeseft.server.dccvat.DCCVATManager(yeseftContext.getYeseft()).processDccVat();
	}

	/**
	 * A sale or refund is offered DCC and/or the VAT refund as the merchant dataset says: the card the
	 * iPP350 read (its data as the card's), or a keyed card (null), whose number and expiry (MMyy) are
	 * the manual fields the DCC/VAT request takes and whose number is the card's PAN.
	 */
	private void offerDCCAndVAT(YESEFT yeseft, java.util.Hashtable card) {
		isDccManual = card == null;
		if (!yeseft.getDCCFlag() && !yeseft.getVatFlag()
				|| txnType != TransactionRequest.ISO_GOODSnSERVICES && txnType != TransactionRequest.ISO_REFUND)
			return;
		if (card != null) {
			yeseft.terminal.iccData.putAll(card);
		} else {
			String[] keyed = new String(cardData).split("\u001F");
			cardNoForFintrax = keyed[1];
			expiryDateForFintrax = keyed[2].substring(2, 4) + keyed[2].substring(0, 2);
			yeseft.terminal.iccData.put("5A", cardNoForFintrax);
		}
		processDCCAndVATTransaction(yeseft.getDCCFlag(), yeseft.getVatFlag());
	}

	/** Marks the card as a Mastercard or not (terminal data IS_MASTERCARD, read by the capture). */
	public void checkIsMasterCard() {
		jpos.YESEFT yeseft = yeseftContext.getYeseft();
		yeseft.terminal.terminalData.put("IS_MASTERCARD", Boolean.valueOf(yeseft.getIsMasterCard()));
	}

	// The attendant's prompts and the receipts of the transaction (hosted prompts 400-409 through the view).

	/* in hosted mode "Cancel" from the point of sale ends the wait for a card as the window's Cancel does */
	private void watchForHostedCancel() {
		if (!transactionProgressData.HostedEVT || view == null)
			return;
		Thread watcher = new Thread(() -> {
			while (transactionProgressData.WaitForCardRead_g) {
				if (view.getCancelConfirmation()) {
					btCancelActionPerformed(null);
					return;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	/*
	 * A card number in the request is keyed (card not present with 12=1) with the request's CVV,
	 * address and zip code as its AVS details. In hosted mode the point of sale is asked for what the
	 * request lacks: a gift card's security code (406), the address and zip code the configuration
	 * makes mandatory (407); unanswered, the transaction is cancelled.
	 */
	private void keyedCardFromRequest(YESEFT yeseft) throws jpos.JposException {
		if (cardData != null || request.getCardNumber() == null || request.getCardNumber().equals("") || request.getExpiryDate() == null)
			return;
		// an Alipay / WeChat barcode in place of the card number: read as the barcode and its expiry, its payment instrument from the request
		yes.yeseft.transaction.utils.BarcodePaymentUtilityHelper barcodeHelper = new yes.yeseft.transaction.utils.BarcodePaymentUtilityHelper(request, yeseft, logger);
		barcode = barcodeHelper.isAlipayCard(request.getCardNumber());
		if (barcode)
			barcodeHelper.setRequestParam();
		String expiry = new java.text.SimpleDateFormat("yyMM").format(request.getExpiryDate());
		setKeyedCardData(barcode ? request.getCardNumber() + expiry : "\u001F" + request.getCardNumber() + "\u001F" + expiry, request.getCnpIndicator());
		yeseft.setChipStripeOrKeyed(request.getCnpIndicator() ? 0x51 : 1);
		String cvv = text(request.getCvv()), address = text(request.getAddress()), zip = text(request.getZip());
		yeseft.setAddress(address);
		yeseft.setZipCode(zip);
		if (transactionProgressData.HostedEVT) {
			if (giftCard && cvv.equals(""))
				cvv = text(view.getSecurityCode());
			String missing = (address.equals("") ? "Address" : "") + (address.equals("") && zip.equals("") ? "," : "") + (zip.equals("") ? "ZipCode" : "");
			if (request.getCnpIndicator() && !giftCard && config.getAvsDetailsMandatory(true) && !missing.equals("")
					&& view.getCNPDetails(missing) != JVTView.OK)
				isTransactionAborted = true;
			address = yeseft.getAddress();
			zip = yeseft.getZipCode();
		}
		if (giftCard)
			yeseft.setSecurityCode(cvv);
		else if (!(cvv + address + zip).equals(""))
			yeseft.terminal.terminalData.put("AVSDetails", AVSUtils.getAVS(cvv + '\u001f' + address + '\u001f' + zip, yeseft));
	}

	private static String text(String s) {
		return s == null ? "" : s.trim();
	}

	/*
	 * A sale where the configuration asks for cash back, or one whose card allows it (12, the card's offer):
	 * the point of sale (405) or the amount keypad on the window (for the card's offer after Cash-back Yes; No leaves
	 * the sale alone) gives the cash amount, and the sale becomes a cash back (9C 09, 9F03) of its amount and the cash.
	 */
	private void askCashBack(YESEFT yeseft, boolean cardOffer) throws Exception {
		if (txnType != TransactionRequest.ISO_GOODSnSERVICES || !cardOffer && !config.getAskCashBack(false))
			return;
		int cash = 0;
		if (transactionProgressData.HostedEVT) {
			cash = view.askCashBackAmount(MessageResource.getMessage("askCashBack", "CASH BACK AMOUNT"));
		} else if (evtWindow != null && transactionProgressData.evtScreenEnable && (!cardOffer || cashBackWantedOnWindow())) {
			cash = amountOnWindow(MessageResource.getMessage("askCashBack", "CASH BACK AMOUNT"));
		}
		yeseft.setAmountOther(Math.max(cash, 0));
		if (cash <= 0)
			return;
		txnType = TransactionRequest.ISO_CASHBACK;
		request.setCashAmount(cash);
		request.setAmount(request.getAmount() + cash);
		setTerminalAmount(yeseft);
		STSBerTlv type = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9C");
		type.setReadWrite();
		type.setValue(new byte[] { 0x09 });
	}

	/* Cash-back Yes or No on the window */
	private boolean cashBackWantedOnWindow() throws InterruptedException {
		cashBackWanted = false;
		enableButtons(evtWindow.btCashBackNo, evtWindow.btCashBackYes);
		displayUserMessage(MessageResource.getMessage("askCashBack", "CASH BACK AMOUNT"));
		while (evtWindow.btCashBackYes.isEnabled())
			Thread.sleep(100);
		return cashBackWanted;
	}

	/* an amount in major units on the window's amount keypad, in minor units; 0 when none is given */
	private int amountOnWindow(String question) {
		InputAsker.lanCode = config.getLanguage("en");
		InputAsker asker = new InputAsker(null, question);
		asker.setSynchronousIntraMsgTimer(config.getCashbackTimeOut(180));
		asker.setInputAskerForNumberPosition();
		asker.setVisible(true);
		return asker.done ? (int) Math.round(Double.parseDouble("0" + asker.getNumberToReturn()) * 100) : 0;
	}

	/* the request's amount as the terminal's amount (9F02) */
	private void setTerminalAmount(YESEFT yeseft) {
		STSBerTlv amount = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "9F02");
		amount.setReadWrite();
		amount.setValue(request.getAmount());
	}

	/* a swiped sale whose card allows cash back (12): offered, then authorised with the cash or alone */
	private void offerCardCashBack(YESEFT yeseft, String reference) throws Exception {
		if (result(yeseft) != 12)
			return;
		askCashBack(yeseft, true);
		yeseft.getYESEFTTransaction().continueTransaction(reference, cardData);
	}

	/**
	 * A sale where the configuration asks for a gratuity (ask-gratuity): the hosted point of sale's amount prompt
	 * (405, with the gratuity's question), the amount keypad on the window, else the view (the PIN pad's keypad)
	 * gives the tip; the sale is authorised with it (9F02) and its capture carries it (GRATUITY_AMNT). The Miura
	 * transaction handler asks through YESEFT.doGratuity.
	 */
	public void askGratuity() throws Exception {
		YESEFT yeseft = getYeseftContext().getYeseft();
		if (!transactionProgressData.askGratuity_g || txnType != TransactionRequest.ISO_GOODSnSERVICES)
			return;
		String question = MessageResource.getMessage("askGratuity", "GRATUITY AMOUNT");
		int tip;
		if (transactionProgressData.HostedEVT) {
			tip = view.askCashBackAmount(question);
			// the prompt's answer is kept as the cash back
			yeseft.setAmountOther(request.getCashAmount());
		} else if (evtWindow != null && transactionProgressData.evtScreenEnable)
			tip = amountOnWindow(question);
		else
			tip = view.getGratuityAmount(Integer.MAX_VALUE);
		if (tip <= 0)
			return;
		request.setGratuityAmount(tip);
		request.setAmount(request.getAmount() + tip);
		setTerminalAmount(yeseft);
		yeseft.terminal.terminalData.put("GRATUITY_AMNT", Integer.valueOf(tip));
	}

	/* the request types that run a card transaction or a cancel, each of which leaves receipts */
	static boolean printsReceipt(int type) {
		switch (type) {
		case 8: // the VAT refund voucher alone: its voucher, no card
		case TransactionRequest.ISO_COMPLETION:
		case TransactionRequest.CHECK_STATUS:
		case TransactionRequest.PINPAD_STATUS:
		case TransactionRequest.PINPAD_SERIAL_NO:
		case TransactionRequest.DUPLICATE_MERCHANT_RECEIPT:
		case TransactionRequest.DUPLICATE_CUSTOMER_RECEIPT:
		case TransactionRequest.ISO_CHECKCARD:
		case TransactionRequest.OFFLINE_STORED_TXN_NO:
			return false;
		default:
			return true;
		}
	}

	/*
	 * The receipts of the transaction just answered, filled from it: the merchant's and the
	 * customer's copy to the receipt handler, void ones after a cancel, a declined approval or for a
	 * cancel by reference.
	 */
	private void handleReceipts(YESEFT yeseft) {
		boolean voidReceipt = printVoidReceiptFlag || response.getTxnResult() == 9 || txnType == TransactionRequest.ISO_CANCEL;
		printVoidReceiptFlag = false;
		if (receiptHandler == null || !printsReceipt(txnType))
			return;
		ReceiptDetails receipt = transactionProgressData.getReceipt();
		transactionProgressData.setReceipt(new ReceiptDetails());
		try {
			receipt.setWidth(config.getReceiptWidth(40));
			receipt.setTxnType(txnType);
			receipt.setTxnResult(response.getTxnResult());
			receipt.setPosEntryMode(response.getPosEntryMode());
			// a card read without its chip (keyed, swiped) has no PAN sequence number
			if (response.getPosEntryMode() != 5 && response.getPosEntryMode() != 7)
				receipt.setApplPanSeqNo(-1);
			// cash (21) has no cardholder verification (8)
			receipt.setCvm(response.getPosEntryMode() == 21 ? 8 : yeseft.getCardVerificationMethod());
			receipt.setReceiptNumber(receiptno);
			java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyMMddHHmmss");
			time.setLenient(false);
			try {
				receipt.setTxnDateTime(txnType == TransactionRequest.ISO_CANCEL ? new java.util.Date()
						: time.parse(String.format("%06d%06d", getTransactionDate(), getTransactionTime())));
			} catch (java.text.ParseException e) {
				receipt.setTxnDateTime(new java.util.Date());
			}
			receipt.setTxnAmount(request.getAmount());
			receipt.setCashAmount(request.getCashAmount());
			receipt.setCashTenderAmount(request.getCashTxnTenderAmount());
			receipt.setBarcodeFlag(barcode);
			receipt.setGratuityAmount(request.getGratuityAmount());
			receipt.setCurrencyCode(yeseft.getCurrencyAbbr());
			receipt.setCountryCode(config.getCountry("GB"));
			receipt.setConfigLanguage(config.getLanguage("en"));
			receipt.setLanguageIndicator(config.getLanguage("en"));
			receipt.setMerchantId(text(response.getMerchantId()));
			receipt.setTerminalId(text(response.getTid()));
			yes.api.eftdataset.objects.EFTMerchantDataSet merchant = yeseft.getEFTMerchantDataset();
			if (merchant != null) {
				receipt.setMerchantName(text(merchant.getName()));
				receipt.setMerchantAddress(String.join(" ", java.util.Arrays.stream(new String[] { merchant.getAddressLine1(),
						merchant.getAddressLine2(), merchant.getCity(), merchant.getZipCode() }).map(EVTTransactionManager::text)
						.filter(part -> !part.equals("")).toArray(String[]::new)));
				receipt.setMerchantMessage(text(merchant.getMessage()));
			}
			// the card's PAN: a tag, or the hex digits the PIN pad's data gave
			String pan = yeseft.getApplPAN();
			if (!pan.equals("")) {
				receipt.setApplPan(pan);
				receipt.setApplLabel(yeseft.getApplLabel(pan));
			}
			receipt.setAuthCode(text(response.getAuthCode()));
			if (yeseft.terminal.iccData.get("PGTR") != null)
				receipt.setPgtr(String.valueOf(yeseft.terminal.iccData.get("PGTR")));
			if (yeseft.terminal.iccData.get("AUTHID") instanceof Long)
				receipt.setAuthID(((Long) yeseft.terminal.iccData.get("AUTHID")).longValue());
			receipt.setTxnReferenceNumber(request.getTxnReference());
			Object balance = yeseft.terminal.terminalData.get("flexeCardAvailableAmount");
			if (balance == null)
				balance = yeseft.terminal.iccData.get("BALANCE");
			receipt.setAvaliableBalance(balance == null ? "NA" : String.valueOf(balance));
			receipt.setPinpadName(getPinpadName());
			receipt.setElevonTerminal(yeseft.getElavonTerm());
			receipt.setMaskCardNumber(config.getCardNoHashValue(true));
			receipt.setDebug(config.getDebug(false));
			receipt.setPrintFlag(config.getPrintReceiptFlag(false));
			transactionProgressData.SendReceipt_g = config.getSendReceipt(false);
			receipt.setSendReceiptOnSocket(transactionProgressData.SendReceipt_g);
			receipt.setDccOfferAccepted(isDccOfferAccepted());
			if (isDccOfferAccepted()) {
				// the card currency's amount and rate of the DCC the cardholder took
				receipt.setDccCurrencyCode(String.valueOf(yeseft.terminal.terminalData.get("dccCurrencyName")));
				receipt.setConvertedAmount(dccAmountCalculation(String.valueOf(new yes.yeseft.server.dccvat.DCCAmountCalculator(yeseft).getOfferedAmount())));
				receipt.setRate(rateStr);
				if (yeseft.terminal.terminalData.get("POST_DISCLAIMER") != null)
					receipt.setPostDisclaimer(String.valueOf(yeseft.terminal.terminalData.get("POST_DISCLAIMER")));
			}
		} catch (Exception e) {
			logger.error("Receipt of " + request.getTxnReference() + ": " + e);
		}
		for (int copy = 1; copy >= 0; copy--) {
			try {
				if (voidReceipt)
					receiptHandler.handleVoidReceipt(receipt, copy);
				else
					receiptHandler.handleReceipt(receipt, copy);
			} catch (Exception e) {
				logger.error("Receipt " + copy + " of " + request.getTxnReference() + ": " + e);
			}
		}
	}

	// iPP350 / iWL250: the PIN pad's maintenance at the start and the card transaction on its own EMV kernel

	/**
	 * At the start, what the home holds for the PIN pad: a firmware package (FirmwareUpgrade/), the P2PE
	 * file (properties/E2ECFG0001P0, into its file system) and the screen saver images
	 * (images/ScreensaverImages/Ingenico/).
	 */
	private void loadIngenicoFiles(YESEFT yeseft) {
		String baseDir = config.getBaseDirectory(".");
		try {
			new yes.yeseft.firmwareupgrade.FirmwareUpgrade(yeseft, baseDir, InitializingEVT.instance).checkForFirmwareUpgrade();
		} catch (Exception e) {
			logger.error("Firmware upgrade of the PIN pad: " + e);
		}
		if (MelviRo.Ingenico.P2Pfileloader.FileLoader.getFileContent().length > 0) {
			MelviRo.Ingenico.P2Pfileloader.CFSCommands cfs = new MelviRo.Ingenico.P2Pfileloader.CFSCommands(terminalTxnCommandsiPP350.serialPort,
					baseDir, InitializingEVT.instance);
			cfs.setEVTREF(this);
			logger.error("P2PE file loaded into the PIN pad: " + cfs.startCFSCommands(startingForm));
		}
		new ImageProcessImpl(this, baseDir, logger, instanceDir).downLoadImageIntoPED(getPinpadName());
	}

	/** The status word of the PIN pad's card read ("" while it reads), and the PIN pad's part of the transaction going on. */
	private volatile String ingenicoCardStatus = "";
	private volatile boolean ingenicoBusy = false;
	private Thread ingenicoWindow = null;

	/**
	 * The amount, cash back and type go to the PIN pad, which waits on a thread of its own for the card;
	 * the card read ends the window's wait for it. While the PIN pad has the transaction, Manual Entry and
	 * Cancel on the window cancel what it waits for, and PIN Bypass bypasses its PIN entry.
	 */
	private Thread startIngenicoCardRead() {
		TerminalTxnProcessingData.setAmount(request.getAmount());
		TerminalTxnProcessingData.setCashAmount(request.getCashAmount());
		TerminalTxnProcessingData.setTranType(txnType);
		TerminalTxnProcessingData.setStartTxnP2(iPP350_CTLS ? TerminalCommandConstants.StartTxnContactAndCTLSP2 : null);
		TerminalTxnProcessingData.setCurrencyCode(null);
		TerminalTxnProcessingData.CTLSSignCheck = false;
		ingenicoCardStatus = "";
		ingenicoBusy = true;
		pinBypassed = false;
		if (ingenicoWindow != null)
			ingenicoWindow.interrupt();
		ingenicoWindow = new Thread(() -> {
			while (ingenicoBusy) {
				if (manualTransPerformFlag || isTransactionAborted)
					terminalTxnCommandsiPP350.cancelRequested = true;
				if (pinBypassed) {
					pinBypassed = false;
					terminalTxnCommandsiPP350.pinBypassRequested = true;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "iPP350 window");
		ingenicoWindow.start();
		Thread cardRead = new Thread(() -> {
			try {
				ingenicoCardStatus = terminalTxnCommandsiPP350.startTransaction(iPP350_CTLS, config.getCardInactivityTimeout_UK(60) * 1000);
			} catch (Exception e) {
				logger.error("The PIN pad's card read: " + e);
				ingenicoCardStatus = "error";
			}
			stopWaitingForCard();
		}, "iPP350 card read");
		cardRead.start();
		return cardRead;
	}

	/**
	 * The transaction of the card the PIN pad read (false when the operator keyed the card or it was
	 * cancelled, no card came or the PIN pad gave up: the caller goes on with the keyed card or the cancel).
	 * A chip card gets the transaction data (the PIN pad verifies the cardholder and the card gives its
	 * first cryptogram), is authorised online with the card payment system and gets the host's answer;
	 * a swiped or contactless card (whose kernel ran on the PIN pad) is authorised. An approval the card
	 * confirmed is accepted, or the attendant checks the signature when the cardholder signs; the card is
	 * then taken out.
	 */
	private boolean ingenicoTransaction(YESEFT yeseft, String reference, Thread cardRead) throws Exception {
		try {
			cardRead.join();
			if (manualTransPerformFlag || isTransactionAborted)
				return false;
			java.util.Hashtable card = terminalTxnCommandsiPP350.getPopulateDataTable();
			if (!ingenicoCardStatus.equals(TerminalCommandConstants.SuccessfulResponse) || card.get("9F39") == null) {
				logger.error("No card from the PIN pad: " + ingenicoCardStatus);
				isTransactionAborted = true;
				return false;
			}
			if (evtWindow != null)
				disableButtons(evtWindow.btManualEntry);
			displayUserMessage(MessageResource.getMessage("pleaseWait_T", "Please Wait"));
			int entryMode = Integer.parseInt((String) card.get("9F39"));
			cardData = ingenicoCardData((String) card.get("57"), entryMode == 2);
			setEntryMode(yeseft, entryMode);
			if (txnType == TransactionRequest.ISO_CHECKCARD) {
				answerCardCheck(yeseft);
				terminalTxnCommandsiPP350.stopTransaction(30000);
				return true;
			}
			if (entryMode == 2)
				terminalTxnCommandsiPP350.checkServiceCode();
			offerDCCAndVAT(yeseft, card);
			if (entryMode == 5) {
				if (evtWindow != null)
					enableButtons(evtWindow.pinBypassButton);
				String status = terminalTxnCommandsiPP350.sendTransactionData(60000);
				if (evtWindow != null)
					disableButtons(evtWindow.pinBypassButton);
				if (!status.equals(TerminalCommandConstants.SuccessfulResponse)) {
					logger.error("The PIN pad gave up the transaction: " + status);
					terminalTxnCommandsiPP350.stopTransaction(30000);
					isTransactionAborted = true;
					return false;
				}
			}
			yeseft.terminal.iccData.putAll(card);
			STSBerTlv result = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF07");
			if ("00".equals(card.get("9F27"))) {
				// the card declined offline
				result.setReadWrite();
				result.getValue()[0] = 5;
			} else {
				// a refund the Elavon terminal approves offline is captured within the transaction: the XPI card reader's request
				if (txnType == TransactionRequest.ISO_REFUND && entryMode != 2) {
					yeseft.terminal.terminalData.put("CanadaSmartCardReader", Boolean.TRUE);
					if (entryMode == 7)
						yeseft.terminal.iccData.put("CTLS_POS", "98");
				}
				yeseft.getYESEFTTransaction().startTransaction(reference, cardData);
				yeseft.terminal.terminalData.remove("CanadaSmartCardReader");
				if (entryMode == 2)
					offerCardCashBack(yeseft, reference);
				// a contactless sale above the CVM limit: the attendant checks the cardholder's signature, whose answer the
				// stop of the transaction gives the PIN pad (SignatureUtils sets CTLSSignCheck)
				boolean forcedSignature = entryMode == 7 && new yes.yeseft.transaction.utils.SignatureUtils(yeseft, yeseft.getLogging(),
						yeseft.getYESEFTTransaction(), yeseft.getSelectedPinpad()).isSignatureRequired(result);
				boolean cardApproved = true;
				if (entryMode == 5) {
					STSBerTlv arc = STSEMVRegistry.getBerTlv(yeseft.terminal.issuerData, "8A");
					STSBerTlv iad = STSEMVRegistry.getBerTlv(yeseft.terminal.issuerData, "91");
					String status = terminalTxnCommandsiPP350.completeTransaction(
							arc == null ? TerminalCommandConstants.offline : TerminalCommandConstants.Online_completed,
							arc == null ? null : new String(arc.getValue()), iad == null ? null : iad.getValue(), null);
					cardApproved = status.equals(TerminalCommandConstants.SuccessfulResponse) && "40".equals(card.get("9F27"));
				}
				int r = result.getValue()[0];
				if (entryMode == 2 && (evtWindow != null || transactionProgressData.HostedEVT)) {
					// a swipe: the attendant's decisions as for any swiped card (signature, referral)
					waitForAttendant(yeseft, reference);
				} else if (r == 6 || r == 7 || r == 8 || r == 18) {
					String cvm = (String) card.get("9F34");
					int method = cvm == null ? 0 : Integer.parseInt(cvm.substring(0, 2), 16) & 0x3F;
					boolean signature = forcedSignature || method == 0x1E || method == 0x03 || method == 0x05;
					boolean hosted = transactionProgressData.HostedEVT;
					boolean accept = cardApproved && (r == 6 || r == 7 ? (hosted || evtWindow != null && transactionProgressData.evtScreenEnable) && referralAccepted(yeseft, hosted)
							: !signature || signatureAccepted(hosted, evtWindow != null && transactionProgressData.evtScreenEnable));
					yeseft.terminal.terminalData.put("DF0B", new STSBerTlv("DF0B", 1, new byte[] { (byte) (accept ? 2 : 0) }));
					if (entryMode != 2) {
						// the capture (or reversal) of a card whose kernel ran on the PIN pad carries the card's data
						// as the PIN pad gave it: the XPI card reader's requests
						yeseft.terminal.iccData.putAll(card);
						yeseft.terminal.terminalData.put("CanadaSmartCardReader", Boolean.TRUE);
						// a contactless card's entry code as the other readers give it: 98 refund, 92 online PIN, 91 else
						if (entryMode == 7)
							yeseft.terminal.iccData.put("CTLS_POS", txnType == TransactionRequest.ISO_REFUND ? "98" : method == 0x02 ? "92" : "91");
					}
					yeseft.getYESEFTTransaction().XPIcontinueTransaction(reference);
				}
			}
			terminalTxnCommandsiPP350.stopTransaction(30000);
			// on the serial link the dispatcher waits for Continue once the card is out
			if (!IPPRAM_IP && evtWindow != null)
				enableButtons(evtWindow.ContinueButton);
			return true;
		} finally {
			ingenicoBusy = false;
			yeseft.terminal.terminalData.remove("CanadaSmartCardReader");
		}
	}

	/**
	 * The card data of a track 2 (equivalent data, hex: PAN, D, expiry YYMM, service code ...) as
	 * the transaction takes a swipe: ";PAN=YYMM...?" in text; a card whose kernel ran on the PIN pad
	 * (chip, contactless) gives only its PAN and expiry, so no service code rule applies again.
	 */
	static byte[] ingenicoCardData(String track2, boolean swiped) {
		String track = track2.toUpperCase();
		int separator = track.indexOf('D');
		int end = track.indexOf('F') < 0 ? track.length() : track.indexOf('F');
		String rest = swiped ? track.substring(separator + 1, end) : track.substring(separator + 1, separator + 5);
		return (";" + track.substring(0, separator) + "=" + rest + "?").getBytes();
	}
}
