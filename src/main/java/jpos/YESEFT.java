package jpos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import org.apache.log4j.Logger;
import MelviRo.drivers.common.DriverManager;
import sts.businesslogic.STSEMVTerminal;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTAcquirerDataSetList;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.ClientConfigResponse;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.util.Hex;
import yes.yeseft.device.DeviceCommand;
import yes.yeseft.device.verifone.VerifoneDeviceCommand;
import yes.yeseft.logging.GenericLogger;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.CardUtils;
import yes.yeseft.services.YESEFTPsedoTerminal;
import yes.yeseft.services.YESEFTTransaction;
import yes.yeseft.services.objects.YESEFTTransactionLog;
import yes.yeseft.services.processUKTransaction;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.command.verifone.VerifoneRequestCommand;
import yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.terminal.responseparser.verifone.VerifoneCommandResponseParser;
import yes.yeseft.transaction.wrapper.TransactionWrapper;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;
import yes.yeseft.util.IPCConfigUpdater;

/**
 * The EFT device service in the JavaPOS manner: open on the home, claim, enable, release, close.
 * Opening sets the proxy, opens the pseudo terminal on the instance's terminal.properties, and makes
 * the transaction objects; the transaction data are read from the terminal's EMV data.
 */
public class YESEFT {

	private static final String TERMINAL_PROPERTIES = "/properties/terminal.properties";
	/** The EFT datasets as last downloaded, Castor XML, under the home. */
	private static final String MERCHANT_DATASET_FILE = "/datasets/merchant.xml";
	private static final String ISSUER_DATASET_FILE = "/datasets/issuer.xml";
	private static final String ACQUIRER_DATASET_FILE = "/datasets/acquirer.xml";

	public STSEMVTerminal terminal = null;
	public String configDir = null;
	public ConfigurationFiles configurationFiles = null;
	public String pinpadName = null;

	private ProxySettings proxySettings = null;
	private Properties terminalProperties = new Properties();
	private YESEFTLogging logging = null;
	private YESEFTTransaction yeseftTransaction = null;
	private processUKTransaction ukTransaction = null;
	private TransactionWrapper wrapper = null;
	private Vector<Object> listeners = new Vector<Object>();
	private boolean claimed = false;
	private boolean deviceEnabled = false;
	private boolean asyncMode = false;
	private int chipStripeOrKeyed = -1;
	private EFTMerchantDataSet merchantDataset = null;
	private EFTIssuerDataSetList issuerDataSet = null;
	private EFTAcquirerDataSetList acquirerDataset = null;
	private String serviceCode = null;
	private String serviceCodeForCompletion = null;
	private int pinFlag = 0;
	private String pnsMerchantID = null;
	private String pnsTerminalID = null;
	private String xpiCvmrChecking = null;
	private String creditDebitValue = null;
	private String c32Result = null;
	private boolean miuraContactLessPed = false;
	private String applLabelMSD = null;
	private boolean terminalIccFlag = false;
	private boolean gratuityAmountFlag = false;
	private CommandRequest commandRequest = null;
	private CommandResponseParser commandResponseParser = null;
	private DeviceCommand deviceCommands = null;
	private boolean fallbackCard = false;
	private String dccAmountDivisor = null;
	/** No stored-transaction upload runs in this client, so the status stays 0 (not uploading). */
	private int uploadingTxnDaemonStatus = 0;
	private EVTTransactionManager evtManager = null;

	public static String getVersionNo() {
		return yes.yeseft.Version.getVersion();
	}

	public void open(String melviroHome) throws JposException {
		configDir = melviroHome;
		proxySettings = new ProxySettings(configDir);
		proxySettings.setProxyValue(configDir);
		YESEFTPsedoTerminal pseudoTerminal = null;
		try {
			terminalProperties = new Properties();
			try (FileInputStream in = new FileInputStream(configDir + TERMINAL_PROPERTIES)) {
				terminalProperties.load(in);
			}
			pinpadName = terminalProperties.getProperty("pinpad.name", "");
			logging = new YESEFTLogging();
			pseudoTerminal = new YESEFTPsedoTerminal(null, logging, configDir);
			pseudoTerminal.open(configDir + TERMINAL_PROPERTIES);
			pseudoTerminal.openLogging(terminalProperties.getProperty("logging.class"));
			pseudoTerminal.openSmartCardReader(terminalProperties.getProperty("smartCardReader.class"));
			// a contactless iPP350 / iWL250 takes its contactless AIDs and limits from terminal.CTLS.emv.properties
			if ((pinpadName.startsWith("iPP350") || pinpadName.startsWith("IWL250")) && pinpadName.contains("CTLS"))
				pseudoTerminal.openCTLS(configDir + TERMINAL_PROPERTIES);
			terminal = pseudoTerminal;
			// the terminal's EMV settings by name (an application's type and stand-in flag), as the manager's readers take them
			if (getEVTManager() != null)
				try (FileInputStream in = new FileInputStream(configDir + "/properties/terminal.emv.properties")) {
					getEVTManager().terminalEmvCodes.load(in);
				}
		} catch (Exception e) {
			if (pseudoTerminal != null)
				try {
					pseudoTerminal.close();
				} catch (Exception closeFailure) {
					// the open's failure is the one reported
				}
			terminal = null;
			throw new JposException(104, "unable to open the terminal " + e.getMessage());
		}
		terminal.terminalData.put("ConfigDir", configDir);
		terminal.terminalData.put("PINPAD_NAME", pinpadName);
		terminal.terminalData.put("EVALAN_FLAG", Boolean.valueOf(terminalProperties.getProperty("ELAVON_FLAG")));
		terminal.terminalData.put("ppsGiftCard", Boolean.FALSE);
		terminal.terminalData.put("LastCallPreAuth", Boolean.FALSE);
		terminal.terminalData.put("standInProcess", Boolean.FALSE);
		terminal.terminalData.put("KeyedOffline", Boolean.FALSE);
		terminal.terminalData.put("PostTransactionDone", Boolean.FALSE);
		terminal.terminalData.put("VERIFONE", Boolean.valueOf(pinpadName.startsWith("Verifone VX820") || pinpadName.equals("Verifone P400")));
		terminal.terminalData.put("VERIFONE CTLS", Boolean.valueOf(pinpadName.equals("Verifone VX820-CTLS") || pinpadName.equals("Verifone P400")));
		if (!initializeEFTDatasets(false, false, false))
			throw new JposException(104, "unable to load the EFT datasets");
		loadTransactionLog();
		terminal.terminalData.put("MERDS", merchantDataset);
		terminal.terminalData.put("ISSDS", issuerDataSet);
		terminal.terminalData.put("ACQDS", acquirerDataset);
		// the merchant and terminal ids of the instance (getMerchantID, getTerminalID): the terminal's 9F16 and 9F1C
		terminal.terminalData.put("MelviRoMerchantID", getEMVPropsMerchantID());
		terminal.terminalData.put("MelviRoTerminalID", new String(getTlv("9F1C").getValue()).trim());
		// an iPP350 / iWL250 (XPI card reader) runs the card's EMV kernel itself: the transaction takes its commands
		if (getEVTManager() != null && getEVTManager().terminalTxnCommandsiPP350 != null)
			yeseftTransaction = new YESEFTTransaction(this, getEVTManager().terminalTxnCommandsiPP350, true);
		else
			yeseftTransaction = new YESEFTTransaction(this);
		ukTransaction = new processUKTransaction(this);
		if (getEVTManager() != null)
			configurationFiles = new ConfigurationFiles(configDir, this);
		if (getEVTManager() != null && isVerifonePed()) {
			// the order matters: each of these takes the ones before it from this object
			commandRequest = new VerifoneRequestCommand(this);
			commandResponseParser = new VerifoneCommandResponseParser(this);
			deviceCommands = new VerifoneDeviceCommand(this);
			wrapper = new VerifoneTransactionWrapper(this);
		}
	}

	public void claim(int timeout) throws JposException {
		if (terminal == null)
			throw new JposException(101, "not open");
		claimed = true;
	}

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		if (!claimed)
			throw new JposException(103, "not claimed");
		this.deviceEnabled = deviceEnabled;
	}

	public void release() throws JposException {
		deviceEnabled = false;
		claimed = false;
	}

	public void close() throws JposException {
		release();
		if (terminal != null)
			terminal.close();
		terminal = null;
	}

	public void setAsyncMode(boolean asyncMode) {
		this.asyncMode = asyncMode;
	}

	/** The manager of this instance; the one last made when none has taken this device service. */
	public EVTTransactionManager getEVTManager() {
		return evtManager != null ? evtManager : EVTTransactionManager.getEvttransactionmanager();
	}

	public void setEVTManager(EVTTransactionManager evtManager) {
		this.evtManager = evtManager;
	}

	public DriverManager getDriverManager() {
		return getEVTManager().getDriverManager();
	}

	public Configuration getConfig() {
		return getEVTManager().getConfiguration();
	}

	public String getConfigDir() {
		return configDir;
	}

	public YESEFTLogging getLogging() {
		return logging;
	}

	public YESEFTPsedoTerminal getPseudoTerminal() {
		return (YESEFTPsedoTerminal) terminal;
	}

	public YESEFTTransaction getYESEFTTransaction() {
		return yeseftTransaction;
	}

	public processUKTransaction getUKTransaction() {
		return ukTransaction;
	}

	public TransactionWrapper getWrapper() {
		return wrapper;
	}

	public void fireStatusUpdateEvent(StatusUpdateEvent event) {
		getEVTManager().statusUpdateOccurred(event);
	}

	public void fireOutputEvent(OutputCompleteEvent event) {
		getEVTManager().outputCompleteOccurred(event);
	}

	/** Shows a message on the window: an EMV message id as its English text in the terminal's language.properties, other text as it is. */
	public void displayMessage(String id) {
		String text = terminal == null || terminal.registry == null ? null : terminal.registry.getLangString("en", id);
		getEVTManager().displayUserMessage(text == null ? id : text);
	}

	public int getTransactionType() throws JposException {
		return getEVTManager().getTransactionType();
	}

	public long getAmount() throws JposException {
		return getTlv("9F02").getValueAsLong();
	}

	/** The card's PAN (5A of the card data) without its padding, "" without one; the Miura path's 5A holds the PAN's characters. */
	public String getApplPAN() throws JposException {
		byte[] pan = getIccBytes("5A");
		if (pan != null && EVTTransactionManager.Miura && terminal.iccData.get("5A") instanceof STSBerTlv)
			return new String(pan);
		return pan == null ? "" : Hex.toString(pan).replaceAll("[Ff]+$", "");
	}

	public String getTransactionReference() throws JposException {
		return new String(getTlv("DF08").getValue());
	}

	public String getTerminalID() throws JposException {
		return (String) terminal.terminalData.get("MelviRoTerminalID");
	}

	public String getMerchantID() throws JposException {
		return (String) terminal.terminalData.get("MelviRoMerchantID");
	}

	/**
	 * Loads the merchant, issuer and acquirer datasets from their local files; a true flag asks for
	 * that dataset from the server first (EFTDatasetClient), which writes the file.
	 */
	public boolean initializeEFTDatasets(boolean merchant, boolean issuer, boolean acquirer) {
		try (Reader merchantIn = new FileReader(configDir + MERCHANT_DATASET_FILE);
				Reader issuerIn = new FileReader(configDir + ISSUER_DATASET_FILE);
				Reader acquirerIn = new FileReader(configDir + ACQUIRER_DATASET_FILE)) {
			merchantDataset = EFTMerchantDataSet.unmarshal(merchantIn);
			issuerDataSet = EFTIssuerDataSetList.unmarshal(issuerIn);
			acquirerDataset = EFTAcquirerDataSetList.unmarshal(acquirerIn);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public EFTMerchantDataSet getEFTMerchantDataset() {
		return merchantDataset;
	}

	public EFTIssuerDataSetList getEFTIssuerDataSet() {
		return issuerDataSet;
	}

	public EFTAcquirerDataSetList getEFTAcquirerDataset() {
		return acquirerDataset;
	}

	/** The code of the issuer range the PAN falls in ("" when none); kept in terminalData ISSUER_CODE. */
	public String getIssuerCode(String pan) {
		EFTIssuerDataSet range = CardUtils.getRangeDetailsForPAN(pan, issuerDataSet.getEFTIssuerDataSet());
		String code = range == null ? "" : range.getCode();
		terminal.terminalData.put("ISSUER_CODE", code);
		return code;
	}

	/** The name of the issuer range of the transaction's PAN ("" when none, or no card: the VAT refund voucher alone). */
	public String getIssuerName() throws JposException {
		EFTIssuerDataSet range = getApplPAN().equals("") ? null : CardUtils.getRangeDetailsForPAN(getApplPAN(), issuerDataSet.getEFTIssuerDataSet());
		return range == null ? "" : range.getName();
	}

	/** The card type (C credit, D debit) of the issuer range of the transaction's PAN ("" when none). */
	public String getIssuerDataSetCardType() throws JposException {
		EFTIssuerDataSet range = CardUtils.getRangeDetailsForPAN(getApplPAN(), issuerDataSet.getEFTIssuerDataSet());
		return range == null ? "" : range.getCardType();
	}

	/** True when the issuer of the PAN is in refundOnline.issuers of terminal.properties. */
	public boolean isRefundOnlineEnable(String pan) {
		return isIssuerListed("refundOnline.issuers", pan);
	}

	/** True when the issuer of the PAN is in accountPayment.issuers of terminal.properties. */
	public boolean getAccountPaymentFlag(String pan) {
		return isIssuerListed("accountPayment.issuers", pan);
	}

	public boolean getGivexIndicator() {
		return getEVTManager().getTransactionRequest().getGivexIndicator();
	}

	public boolean getElavon() {
		return isTrue(terminal.terminalData.get("ELAVON"));
	}

	/** A chip card read failed on the Verifone PED: the transaction falls back to the stripe. */
	public void setICCFallBack() {
		terminal.iccData.put("ICCFALLBACK", Boolean.TRUE);
	}

	private boolean isIssuerListed(String key, String pan) {
		String code = getIssuerCode(pan);
		for (String listed : terminalProperties.getProperty(key, "").split(","))
			if (!code.equals("") && listed.trim().equals(code))
				return true;
		return false;
	}

	/** The merchant identifier of the terminal's EMV data (9F16). */
	public String getEMVPropsMerchantID() throws JposException {
		return new String(getTlv("9F16").getValue()).trim();
	}

	/** True when the payment server answers (a query through the client, which tries the standby too). */
	public boolean serverConnectionCheck(EPOSTransactionClient client) {
		return client.queryEPOSEMVTransaction(new QueryRequest("")) != null;
	}

	/** The card type and how it was found, e.g. "D|Online". */
	public void setCreditDebitValue(String creditDebitValue) {
		this.creditDebitValue = creditDebitValue;
	}

	public void setC32Result(String c32Result) {
		this.c32Result = c32Result;
	}

	public boolean isMiuraContactLessPed() {
		return miuraContactLessPed;
	}

	public void setMiuraContactLessPed(boolean miuraContactLessPed) {
		this.miuraContactLessPed = miuraContactLessPed;
	}

	/** Sets the transaction result byte DF07 that the caller reads after each step. */
	public void setTransactionResult(int result) throws JposException {
		try {
			STSBerTlv transactionResult = getTlv("DF07");
			transactionResult.setReadWrite();
			transactionResult.setValue(new byte[] { (byte) result });
		} catch (Exception e) {
			throw new JposException(111, "unable to set the transaction result " + e.getMessage());
		}
	}

	/** The terminal currency code of the EMV data (5F2A), as hex digits. */
	public String getTerminalCurrencyCode() throws JposException {
		return Hex.toString(getTlv("5F2A").getValue());
	}

	/** The terminal capabilities of the EMV data (9F33), as hex digits, for a stripe read. */
	public String getTerminalCapMSD() throws JposException {
		return Hex.toString(getTlv("9F33").getValue());
	}

	public String getXpiApplLabel() {
		return applLabelMSD;
	}

	public void setApplLabelMSD(String applLabelMSD) {
		this.applLabelMSD = applLabelMSD;
	}

	public void setTerminalIccFlag(boolean terminalIccFlag) {
		this.terminalIccFlag = terminalIccFlag;
	}

	/** Gratuity 1 asks for a gratuity (the manager's askGratuity): the flag stays raised until the amount is read. */
	public void doGratuity(int gratuity) {
		setGratyityAmountFlag(gratuity == 1);
		try {
			if (gratuity == 1)
				getEVTManager().askGratuity();
		} catch (Exception e) {
			logging.log(this, 0, 1, "Gratuity: " + e);
		}
	}

	public void setGratyityAmountFlag(boolean gratuityAmountFlag) {
		this.gratuityAmountFlag = gratuityAmountFlag;
	}

	/** The PED's command builder (the Verifone one once the PED is opened). */
	public CommandRequest getCommandRequest() {
		return commandRequest;
	}

	/** The Verifone PED's name and serial number, for the client configuration metadata. */
	public String verifonePedDetailsForXML() {
		return EVTTransactionManager.verifonePinpadName + " " + EVTTransactionManager.VerifonePinpadSerialNumber;
	}

	public String getLanguageCode() {
		return getConfig().getLanguage("en");
	}

	public String getCountryCode() {
		return getConfig().getCountry("GB");
	}

	public boolean isPinPad(String name) {
		return name.equals(pinpadName);
	}

	public boolean getElavonTerm() {
		return isTrue(terminal.terminalData.get("EVALAN_FLAG"));
	}

	public boolean isUSA_CREDIT_DEBIT() {
		return isTrue(terminal.terminalData.get("USACreditDebit"));
	}

	public boolean isVerifoneContactLessPed() {
		return isTrue(terminal.terminalData.get("VERIFONE CTLS"));
	}

	public int getPosEntryMode() throws JposException {
		return getTlv("9F39").getValue()[0] & 0xFF;
	}

	public void isChipFallback(boolean chipFallback) {
		terminal.terminalData.put("isChipFallback", Boolean.valueOf(chipFallback));
	}

	public void setLastReadFailure() {
		terminal.iccData.put("LASTREADFAILURE", Boolean.TRUE);
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setServiceCodeForCompletion(String serviceCodeForCompletion) {
		this.serviceCodeForCompletion = serviceCodeForCompletion;
	}

	public void setPinFlag(int pinFlag) {
		this.pinFlag = pinFlag;
	}

	public void setPNSMerchantID(String pnsMerchantID) {
		this.pnsMerchantID = pnsMerchantID;
	}

	public void setPNSTerminalID(String pnsTerminalID) {
		this.pnsTerminalID = pnsTerminalID;
	}

	public void setXpiCvmrChecking(String xpiCvmrChecking) {
		this.xpiCvmrChecking = xpiCvmrChecking;
	}

	public int getChipStripeOrKeyed() {
		return chipStripeOrKeyed;
	}

	public void setChipStripeOrKeyed(int chipStripeOrKeyed) {
		this.chipStripeOrKeyed = chipStripeOrKeyed;
	}

	public boolean isVerifonePed() {
		return isTrue(terminal.terminalData.get("VERIFONE"));
	}

	/**
	 * "firmwareVersion/PEDName" for the software download into dir: the version the connected iPP350 gives,
	 * the name from terminal.properties; "" while no PED has given its version.
	 */
	public String getUpgradeData(String dir) throws JposException {
		String version = getEVTManager() == null || getEVTManager().terminalTxnCommandsiPP350 == null ? null
				: getEVTManager().terminalTxnCommandsiPP350.getRAMVersion();
		return version == null ? "" : version + "/" + pinpadName;
	}

	public String getSelectedPinpad() {
		return pinpadName;
	}

	public CommandResponseParser getCommandResponseParsar() {
		return commandResponseParser;
	}

	public DeviceCommand getDeviceCommands() {
		return deviceCommands;
	}

	public void setVerifoneContactLessPed(boolean verifoneContactLessPed) {
		terminal.terminalData.put("VERIFONE CTLS", Boolean.valueOf(verifoneContactLessPed));
	}

	public boolean getPreauth() {
		return isTrue(terminal.terminalData.get("LastCallPreAuth"));
	}

	/** DCC and VAT are offered when the merchant dataset says so. */
	public boolean getDCCFlag() {
		return merchantDataset.getDCCFlag();
	}

	public boolean getVatFlag() {
		return merchantDataset.getVATFlag();
	}

	public boolean getfallbackCard() {
		return fallbackCard;
	}

	public void setFallbackCard(boolean fallbackCard) {
		this.fallbackCard = fallbackCard;
	}

	/** Ends a card check with the given result (15: chip card swiped without fallback). */
	public void SwipeWithoutFallBackTxn(int result) {
		try {
			setTransactionResult(result);
		} catch (JposException e) {
			logging.log(this, 0, 1, "Transaction result not set " + e);
		}
		fireOutputEvent(new OutputCompleteEvent(this, result));
	}

	/** The CVM performed, from the CVM results 9F34: 1 signature, 2 PIN, 10 PIN and signature, 8 none. */
	public int getCardVerificationMethod() {
		byte[] cvmResults = getIccBytes("9F34");
		if (cvmResults == null || cvmResults.length == 0)
			return 1;
		switch (cvmResults[0] & 0x3F) {
		case 0x01:
		case 0x02:
		case 0x04:
			return 2;
		case 0x03:
		case 0x05:
			return 10;
		case 0x1E:
			return 1;
		default:
			return 8;
		}
	}

	public String getXpiCvmrChecking() {
		return xpiCvmrChecking;
	}

	/** The AVS details of a keyed card (CVV, address, zip, 1F separated), sent with the authorisation. */
	public void setAVSDetails(String avsDetails) {
		terminal.iccData.put("AVSDetails", avsDetails);
	}

	public void setDCCAmountDivisor(String dccAmountDivisor) {
		this.dccAmountDivisor = dccAmountDivisor;
	}

	/** The card's expiry date (5F24) as digits, YYMM or YYMMDD. */
	public String getApplExpirationDate() {
		byte[] expiry = getIccBytes("5F24");
		return expiry == null ? null : Hex.toString(expiry);
	}

	public byte[] getTrack2EquivalentData() {
		return getIccBytes("57");
	}

	/** The card's application label (50), else the name of the PAN's issuer range; "" when neither. */
	public String getApplLabel(String pan) {
		Object label = terminal.iccData.get("50");
		if (label instanceof STSBerTlv)
			return new String(((STSBerTlv) label).getValue()).trim();
		if (label instanceof String && !label.equals(""))
			return Hex.hexToString((String) label).trim();
		EFTIssuerDataSet range = pan == null ? null : CardUtils.getRangeDetailsForPAN(pan, issuerDataSet.getEFTIssuerDataSet());
		return range == null ? "" : range.getName();
	}

	/** The transaction date 9A as a number, YYMMDD. */
	public int getTransactionDate() throws JposException {
		return (int) getTlv("9A").getValueAsLong();
	}

	/** The transaction time 9F21 as a number, HHMMSS. */
	public int getTransactionTime() throws JposException {
		return (int) getTlv("9F21").getValueAsLong();
	}

	/** The ISO 4217 number of the terminal currency (5F2A), e.g. 826. */
	public int getCurrencyCode() {
		return Integer.parseInt(Hex.toString(STSEMVRegistry.getBerTlv(terminal.terminalData, "5F2A").getValue()));
	}

	/** The ISO 4217 letters of the terminal currency, e.g. GBP ("" when unknown). */
	public String getCurrencyAbbr() {
		int code = getCurrencyCode();
		for (Currency currency : Currency.getAvailableCurrencies())
			if (currency.getNumericCode() == code)
				return currency.getCurrencyCode();
		return "";
	}

	/** The terminal country code (9F1A) as digits, e.g. 0826. */
	public String getFintraxCountryCode() throws JposException {
		return Hex.toString(getTlv("9F1A").getValue());
	}

	/** Waits up to timeout ms until the card of the transaction is read (its PAN or track 2 is in the card data). */
	public void checkCard(String reference, int timeout) throws JposException {
		long end = System.currentTimeMillis() + timeout;
		while (terminal.iccData.get("5A") == null && terminal.iccData.get("57") == null) {
			if (System.currentTimeMillis() >= end)
				throw new JposException(112, "no card read for " + reference);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new JposException(112, "no card read for " + reference);
			}
		}
	}

	public int getUploadingTxnDaemonStatus() {
		return uploadingTxnDaemonStatus;
	}

	/** "1" when the server's dataset status asks this terminal to update its software, else "0". */
	public String getSoftwareUpdateFlag() {
		try {
			EFTDatasetStatusRequest request = new EFTDatasetStatusRequest();
			request.setMerchantId(getMerchantID());
			request.setTerminalId(getTerminalID());
			request.setSoftwareVersion(getVersionNo());
			EFTDatasetStatusResponse response = new EFTDatasetClient().getEFTDatasetStatus(request);
			return response != null && response.getDoTerminalSoftwareUpdate() ? "1" : "0";
		} catch (Exception e) {
			logging.log(this, 0, 1, "Software update status not available " + e);
			return "0";
		}
	}

	/**
	 * Fetches the PED's language files (the client configuration) from the server, writes them under
	 * properties/ConfigurationFiles and maps them for the Verifone data loader, which injects them.
	 */
	public void downloadLanguageFiles() {
		try {
			configurationFiles.createConfigurationFolder(configDir);
			ClientConfigResponse response = new EFTDatasetClient().getConfigurationFiles(getTerminalID());
			if (response == null || response.getResponseContent() == null)
				return;
			String content = configurationFiles.decompress(response.getResponseContent());
			if (!configurationFiles.validation_CheckSum(content, response.getChecksum()))
				return;
			configurationFiles.createBackup(configDir);
			configurationFiles.unmarsalData(content, configDir);
			configurationFiles.configFilesMapping(configDir);
			VerifoneDataLoader.metaDataSuccessFlag = true;
			IPCConfigUpdater.injectLanguageConfig = true;
		} catch (Exception e) {
			logging.log(this, 0, 1, "Language files not downloaded " + e);
		}
	}

	/** Starts the log file YESEFT.log in logDir, at the logging.level of the home's terminal.properties. */
	public Logger getlogger(String baseDir, String logDir) {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(baseDir + TERMINAL_PROPERTIES)) {
			properties.load(in);
		} catch (Exception e) {
			// no level given: errors only
		}
		return new GenericLogger().getLogger(logDir, "YESEFT.log", Integer.parseInt(properties.getProperty("logging.level", "1")));
	}

	/** A card data value, kept as a tag object or as hex digits. */
	private byte[] getIccBytes(String tag) {
		return getIccBytes(terminal.iccData, tag);
	}

	/** A tag's value in the card data: its TLV's bytes, or its hex text's; null when absent or empty. */
	public static byte[] getIccBytes(java.util.Hashtable iccData, String tag) {
		Object value = iccData.get(tag);
		if (value instanceof STSBerTlv)
			return ((STSBerTlv) value).getValue();
		if (value instanceof String && !value.equals(""))
			return Hex.fromString((String) value);
		return null;
	}

	private static boolean isTrue(Object flag) {
		return flag != null && ((Boolean) flag).booleanValue();
	}

	private STSBerTlv getTlv(String tag) throws JposException {
		try {
			return STSEMVRegistry.getBerTlv(terminal.terminalData, tag);
		} catch (Exception e) {
			throw new JposException(111, "no terminal data " + tag);
		}
	}

	// members used by MelviRo.Ingenico.request.TerminalTxnProcessingData, TerminalConfigurationData
	// and MelviRo.Miura.Transaction.MiuraCTLSCmdHandler

	/**
	 * The tag-key suffix of the card's scheme (".V", ".M", ".A", ...): the RID of its AID (4F,
	 * else 9F06, of the ICC data; else 4F the iPP350 read) looked up in ChipReaderConstants.tagMap;
	 * null when unknown.
	 */
	private String getCardTagExtension() {
		Object aid = terminal.iccData.get("4F");
		if (aid == null)
			aid = terminal.iccData.get("9F06");
		if (aid == null && getEVTManager() != null && getEVTManager().terminalTxnCommandsiPP350 != null)
			aid = getEVTManager().terminalTxnCommandsiPP350.getPopulateDataTable().get("4F");
		if (aid instanceof STSBerTlv)
			aid = Hex.toString(((STSBerTlv) aid).getValue());
		if (!(aid instanceof String) || ((String) aid).length() < 10)
			return null;
		return (String) MelviRo.emv.common.ChipReaderConstants.tagMap.get(((String) aid).substring(0, 10).toUpperCase());
	}

	public boolean getIsMasterCard() {
		return ".M".equals(getCardTagExtension());
	}

	public boolean getIsVisaCard() {
		return ".V".equals(getCardTagExtension());
	}

	public boolean getIsInteracCard() {
		return ".I".equals(getCardTagExtension());
	}

	public boolean getIsJCBCard() {
		return ".J".equals(getCardTagExtension());
	}

	public boolean getIsLaserCard() {
		return ".L".equals(getCardTagExtension());
	}

	public boolean getIsAmexCard() {
		return ".A".equals(getCardTagExtension());
	}

	public boolean getIsDinnersCard() {
		return ".D".equals(getCardTagExtension());
	}

	/** The terminal country code of the EMV data (9F1A) as a number, e.g. 826; 0 when not set. */
	public int getcountryCodes() {
		try {
			return Integer.parseInt(getFintraxCountryCode());
		} catch (Exception e) {
			return 0;
		}
	}

	// members used by yes.yeseft.server.swingevt.EVTView

	private String avsAddress = "";
	private String avsZipCode = "";

	/** The authorisation code the operator got on a referral; the capture sends it (ICC data authCode). */
	public void setAuthCode(String authCode) throws JposException {
		terminal.iccData.put("authCode", authCode);
	}

	public String getAuthCode() throws JposException {
		return (String) terminal.iccData.get("authCode");
	}

	/** The cash back amount in minor units (tag 9F03). */
	public void setAmountOther(int amount) throws JposException {
		byte[] value = Hex.fromString(String.format("%012d", amount));
		STSBerTlv amountOther = new STSBerTlv("9F03", value.length, value);
		amountOther.setFormat(STSBerTlv.FORMAT_NUMERIC);
		terminal.terminalData.put("9F03", amountOther);
	}

	public long getAmountOther() throws JposException {
		return getTlv("9F03").getValueAsLong();
	}

	/** A card's security code the point of sale gave (prompt 406): the ActivationCode the authorisation sends. */
	public void setSecurityCode(String securityCode) {
		terminal.terminalData.put("ActivationCode", securityCode);
	}

	/** The address and zip code of a card not present the point of sale gave (prompt 407), for its AVS details. */
	public void setAddress(String address) {
		avsAddress = address;
	}

	public String getAddress() {
		return avsAddress;
	}

	public void setZipCode(String zipCode) {
		avsZipCode = zipCode;
	}

	public String getZipCode() {
		return avsZipCode;
	}

	/** The numbers to call on a referral: referral.telephone1 and 2 of terminal.properties ("" when unset). */
	public String getReferralTelephone1() {
		return terminalProperties.getProperty("referral.telephone1", "");
	}

	public String getReferralTelephone2() {
		return terminalProperties.getProperty("referral.telephone2", "");
	}

	/** Shows four lines on the PIN pad in use (iPP350, Miura, or through the plugin of a Dione or Verifone VX670). */
	public void displayMessageOnTerminal(String line1, String line2, String line3, String line4) throws JposException {
		EVTTransactionManager manager = getEVTManager();
		try {
			if (manager.iPP350 || manager.iPP350_CTLS)
				manager.terminalTxnCommandsiPP350.displayText(line1, line2, line3, line4);
			else if (EVTTransactionManager.Miura)
				manager.spcMiura.display(line1 + "\n" + line2 + "\n" + line3 + "\n" + line4);
			else
				getPinPad().displayMessageOnTerminal(new String[] { line1, line2, line3, line4 });
		} catch (java.io.IOException e) {
			throw new JposException(111, "display on the PIN pad: " + e.getMessage());
		}
	}

	/** Asks a yes/no question on the PIN pad in use: true when the cardholder answers yes (Enter) within the timeout (ms). */
	public boolean displayMessageBoxOnTerminal(String line1, String line2, String line3, int timeout) throws JposException {
		EVTTransactionManager manager = getEVTManager();
		if (isVerifonePed())
			return getWrapper().getOfferConfirmation(line1, line2, line3, "", timeout);
		if (!(manager.iPP350 || manager.iPP350_CTLS))
			return getPinPad().displayMessageBoxOnTerminal(new String[] { line1, line2, line3 }, timeout);
		try {
			manager.terminalTxnCommandsiPP350.displayText(line1, line2, line3, "");
			return manager.terminalTxnCommandsiPP350.displayTextWithWaitKey(timeout).equals("0D");
		} catch (java.io.IOException e) {
			throw new JposException(111, "question on the PIN pad: " + e.getMessage());
		}
	}

	/** The gratuity keyed on the PIN pad, through its plugin. */
	public int getGratuityAmountFromTerminal() throws JposException {
		return getPinPad().getGratuityAmountFromTerminal();
	}

	// members used by yes.yeseft.server.CashTransactionRequestBuilder and ReportFormatter

	/** The batch report asked for: 0 X-report, any other value Z-report. */
	private int reportType = 0;

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/** The terminal country code of the EMV data (9F1A) as digits, e.g. 0826. */
	public String getCashTransCountryCode() throws JposException {
		return getFintraxCountryCode();
	}

	/** The terminal type of the EMV data (9F35) as digits, e.g. 22. */
	public String getTerminalType() throws JposException {
		return Hex.toString(getTlv("9F35").getValue());
	}

	/** The transaction sequence counter of the EMV data (9F41). */
	public long getTransactionSequenceNo() throws JposException {
		return getTlv("9F41").getValueAsLong();
	}

	/** The receipt number the manager gave the current transaction. */
	public long getReceiptNumber() {
		return getEVTManager().receiptno;
	}

	// members used by yes.yeseft.server.hospitality (TerminalRequestDispatcher, HospitalityRequestDispatcher,
	// HospitalityView, HospitalityReceiptPrinter)

	/** The PIN pad's keypad, menus and printer: the plugin of the PIN pad named in terminal.properties (Dione, Verifone VX670). */
	private yes.yeseft.server.plugins.interfaces.PinPadInterface pinPad = null;

	private yes.yeseft.server.plugins.interfaces.PinPadInterface getPinPad() throws JposException {
		if (pinPad == null && pinpadName.startsWith("Dione"))
			pinPad = new yes.yeseft.server.plugins.impl.DionePinPadImpl(this);
		else if (pinPad == null && pinpadName.equals("Verifone VX670"))
			pinPad = new yes.yeseft.server.plugins.impl.VerifoneVx670Impl(this);
		if (pinPad == null)
			throw new JposException(106, "no keypad and menu commands for " + pinpadName);
		return pinPad;
	}

	public int displayMenuOnTerminal(String menu, int timeout) throws JposException {
		return getPinPad().displayMenuOnTerminal(menu, timeout);
	}

	public int displayListMenuOnTerminal(String menu, int timeout) throws JposException {
		return getPinPad().displayListMenuOnTerminal(menu, timeout);
	}

	public long getTableNumberFromTerminal() throws JposException {
		return getPinPad().getTableNumberFromTerminal();
	}

	/** The amount keyed on the PIN pad in minor units; -11 when cancelled. */
	public int getAmountFromTerminal() throws JposException {
		return getPinPad().getAmountFromTerminal();
	}

	/** The authorisation code keyed on the PIN pad; "no_response" when none. */
	public String getAuthCodeFromTerminal() throws JposException {
		return getPinPad().getAuthCodeFromTerminal();
	}

	/** Digits keyed on the PIN pad, at least min and at most max of them. */
	public String getInputFromTerminal(String min, String max) throws JposException {
		return getPinPad().getInputFromTerminal(min, max);
	}

	/** Prints on the PIN pad's printer ("^r" ends a line). */
	public void sendStringToPrinter(String line) throws JposException {
		getPinPad().sendStringToPrinter(line);
	}

	/**
	 * The batch totals of the transaction log by card scheme: ReportDate (today, DDMMYYYY), FCR (the batch number)
	 * and a Report for each scheme with approved transactions: refunds are its credits, the other transactions its
	 * debits (counts and totals in minor units). A Z report (report type other than 0) then starts a new batch.
	 */
	public String getBatchTotalsReport() throws JposException {
		Map<String, long[]> schemes = new TreeMap<String, long[]>();
		for (String entry : transactionLog.getYESEFTTransaction()) {
			String[] field = entry.split("\\|", -1);
			int result = Integer.parseInt(field[4]);
			if (result < 1 || result > 3)
				continue;
			long[] totals = schemes.computeIfAbsent(field[2], scheme -> new long[4]);
			int credit = Integer.parseInt(field[1]) == ISO_REFUND ? 0 : 2;
			totals[credit]++;
			totals[credit + 1] += Long.parseLong(field[3]);
		}
		StringBuilder xml = new StringBuilder("<BatchReport><ReportDate>" + new SimpleDateFormat("ddMMyyyy").format(new Date())
				+ "</ReportDate><FCR>" + transactionLog.getBatchNo() + "</FCR>");
		for (Map.Entry<String, long[]> scheme : schemes.entrySet())
			xml.append("<Report><CardScheme>").append(scheme.getKey().replace("&", "&amp;").replace("<", "&lt;"))
					.append("</CardScheme><CreditCount>").append(scheme.getValue()[0]).append("</CreditCount><CreditTotals>")
					.append(scheme.getValue()[1]).append("</CreditTotals><DebitCount>").append(scheme.getValue()[2])
					.append("</DebitCount><DebitTotals>").append(scheme.getValue()[3]).append("</DebitTotals></Report>");
		xml.append("</BatchReport>");
		if (reportType != 0) {
			transactionLog = newBatch(transactionLog.getBatchNo() + 1);
			saveTransactionLog();
		}
		return xml.toString();
	}

	// the instance's transaction log (conf/YESEFTTransactionLog.xml): the open batch and its completed transactions

	private static final String TRANSACTION_LOG_FILE = "/conf/YESEFTTransactionLog.xml";
	private static final int ISO_REFUND = 20;
	private YESEFTTransactionLog transactionLog = null;

	/** Reads the instance's transaction log; with none yet, batch 1 begins. One that cannot be read stops the start. */
	private void loadTransactionLog() throws JposException {
		File file = new File(configDir + TRANSACTION_LOG_FILE);
		if (!file.exists()) {
			transactionLog = newBatch(1);
			return;
		}
		try (Reader in = new FileReader(file)) {
			transactionLog = YESEFTTransactionLog.unmarshal(in);
		} catch (Exception e) {
			throw new JposException(104, "unabletolaodtxnlog");
		}
	}

	private static YESEFTTransactionLog newBatch(int batchNo) {
		YESEFTTransactionLog log = new YESEFTTransactionLog();
		log.setBatchNo(batchNo);
		log.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		log.setTotalCredits(0);
		log.setTotalDebits(0);
		log.setCreditNoTrans(0);
		log.setDebitNoTrans(0);
		log.setDeclinedNoTrans(0);
		return log;
	}

	private void saveTransactionLog() throws JposException {
		File file = new File(configDir + TRANSACTION_LOG_FILE);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			transactionLog.marshal(out);
		} catch (Exception e) {
			throw new JposException(111, "unable to write the transaction log " + e);
		}
	}

	/**
	 * Adds a completed card transaction to the batch as "reference|type|scheme|amount|result" (the scheme is the
	 * issuer range of its PAN): approved (results 1 to 3) a refund adds to the credits, any other type to the debits;
	 * declined (4, 5) it is counted as declined. Others, and a request without a card, are not logged.
	 */
	public void addToTransactionLog(yes.yeseft.server.TransactionResponse response) {
		int result = response.getTxnResult();
		byte[] pan = getIccBytes("5A");
		if (result < 1 || result > 5 || pan == null)
			return;
		EFTIssuerDataSet range = CardUtils.getRangeDetailsForPAN(EVTTransactionManager.Miura && terminal.iccData.get("5A") instanceof STSBerTlv
				? new String(pan) : Hex.toString(pan), issuerDataSet.getEFTIssuerDataSet());
		String scheme = range == null ? "" : range.getName();
		try {
			transactionLog.addYESEFTTransaction(response.getTxnReference() + "|" + response.getTxnType() + "|" + scheme + "|"
					+ response.getTotalAmount() + "|" + result);
			if (result > 3)
				transactionLog.setDeclinedNoTrans(transactionLog.getDeclinedNoTrans() + 1);
			else if (response.getTxnType() == ISO_REFUND) {
				transactionLog.setCreditNoTrans(transactionLog.getCreditNoTrans() + 1);
				transactionLog.setTotalCredits(transactionLog.getTotalCredits() + response.getTotalAmount());
			} else {
				transactionLog.setDebitNoTrans(transactionLog.getDebitNoTrans() + 1);
				transactionLog.setTotalDebits(transactionLog.getTotalDebits() + response.getTotalAmount());
			}
			saveTransactionLog();
		} catch (JposException e) {
			logging.log(this, 0, 1, "Transaction " + response.getTxnReference() + " not logged: " + e.getMessage());
		}
	}

	/** The transactions of the batch approved offline (result 2): stored, not authorised by the server. */
	public int getOfflineTransactionCount() {
		int count = 0;
		for (String entry : transactionLog.getYESEFTTransaction())
			if (entry.endsWith("|2"))
				count++;
		return count;
	}

	/** Asks the payment server to reset the attendant PIN of the merchant's terminal; true when done. */
	public Boolean doAttendantPINReset(yes.api.parameters.request.AttendantPINResetRequest request) {
		return new EFTDatasetClient().doAttendantPINReset(request);
	}

	// members used by yes.yeseft.server.plugins.impl.AdapterPinPadImpl and DionePinPadImpl

	/** The answer to reset of the card in the terminal's card reader; null when there is none. */
	public byte[] getATR() {
		return terminal.smartCardReader.getATR();
	}

	/** Sends a command to the terminal's card reader and gives its reply, waiting at most timeout ms. */
	public byte[] exchangeAPDU(byte[] command, int timeout) throws Exception {
		return terminal.smartCardReader.transportLayer(command, timeout);
	}
}
