package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;

import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

import org.apache.log4j.Logger;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import MelviRo.drivers.common.DriverManager;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.swingevt.ShowEVTWindow;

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
	private TerminalInitializerVerifone7816 terminalInitializerVerifone7816 = null;
	private YeseftContext yeseftContext = null;
	private Configuration config = null;
	private Logger logger = Logger.getLogger(EVTTransactionManager.class);
	private javax.swing.Timer responseTimer = null;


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
		evttransactionmanager = this;
	}

	public static EVTTransactionManager getEvttransactionmanager() {
		return evttransactionmanager;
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
			evtWindow.btCancel.addActionListener(new EVTTransactionManager$1(this));
			evtWindow.btManualEntry.addActionListener(new EVTTransactionManager$2(this));
			evtWindow.btAccept.addActionListener(new EVTTransactionManager$3(this));
			evtWindow.btReject.addActionListener(new EVTTransactionManager$4(this));
			evtWindow.btCashBackNo.addActionListener(new EVTTransactionManager$5(this));
			evtWindow.btCashBackYes.addActionListener(new EVTTransactionManager$6(this));
			evtWindow.pinBypassButton.addActionListener(new EVTTransactionManager$7(this));
			evtWindow.DuplicateReceipt.addActionListener(new EVTTransactionManager$8(this));
			evtWindow.ContinueButton.addActionListener(new EVTTransactionManager$9(this));
			evtWindow.btConfirm.addActionListener(new EVTTransactionManager$10(this));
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
		if (request != null)
			return request.getTxnType();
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
		resetRequestData();
		handleEVTError();
	}

	public void promptForInsertCard() {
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
		evttransactionmanager = null;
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

	public void statusUpdateOccurred(StatusUpdateEvent event) {
		logger.info("Status update: " + event.getStatus());
	}

	public void outputCompleteOccurred(OutputCompleteEvent event) {
		logger.info("Output complete: " + event.getOutputID());
	}

	// members used by VerifoneTransactionWrapper, IPCConfigUpdater and MiuraCTLSCmdHandler (helper C)
	/** Offers DCC and/or VAT for the card read (DCCVATManager, which asks the DCC server and the cardholder). */
	public void processDCCAndVATTransaction(boolean dcc, boolean vat) {
		if (dcc || vat)
			new yes.yeseft.server.dccvat.DCCVATManager(yeseftContext.getYeseft()).processDccVat();
	}

	/** Loads the EMV, contactless and language configuration into the Verifone PED. */
	public void initializingVerifone(String home, yes.yeseft.terminal.dataloader.TerminalDataLoader dataLoader) {
		logger.info("Loading the Verifone PED configuration of " + home);
		try {
			if (!dataLoader.loadConfigurationData(true))
				logger.error("The Verifone PED configuration was not loaded");
		} catch (Exception e) {
			logger.error("The Verifone PED configuration was not loaded: " + e);
		}
	}

	/** Marks the card as a Mastercard or not (terminal data IS_MASTERCARD, read by the capture). */
	public void checkIsMasterCard() {
		jpos.YESEFT yeseft = yeseftContext.getYeseft();
		yeseft.terminal.terminalData.put("IS_MASTERCARD", Boolean.valueOf(yeseft.getIsMasterCard()));
	}

	// members used by MelviRo/Ingenico/Driver/MelviRoSerialPortLin and P2Pfileloader/CFSCommands

	/** The client's start window while it connects the PIN pad; null when there is none. */
	public yes.yeseft.server.swingevt.InitializingEVT startingForm = null;
	/** The IP PIN pad's link when IPPRAM_IP is set. */
	public MelviRo.drivers.Ethernet.MelviRoEthernet IPObject = null;

	/** autoSensingComPort of the instance's terminal.properties ("true": the drivers scan the ports); "false" when unset. */
	public String isAutoSensingComPort() {
		java.util.Properties props = new java.util.Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(instanceDir + "/properties/terminal.properties")) {
			props.load(in);
		} catch (java.io.IOException e) {
			logger.error("Reading terminal.properties: " + e.getMessage());
		}
		return props.getProperty("autoSensingComPort", "false");
	}

	/** Shows on the start window the port the driver's scan tries next. */
	public void displayAutosensingEnableErrorMessage(String message) {
		if (startingForm != null)
			startingForm.setStatus(message);
	}
}
