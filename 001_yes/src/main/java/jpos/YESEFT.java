package jpos;

import java.util.Vector;

import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import MelviRo.drivers.common.DriverManager;
import sts.businesslogic.STSEMVTerminal;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.util.Hex;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.YESEFTPsedoTerminal;
import yes.yeseft.services.YESEFTTransaction;
import yes.yeseft.services.processUKTransaction;
import yes.yeseft.transaction.wrapper.TransactionWrapper;

/**
 * The EFT device service in the JavaPOS manner: open on the home, claim, enable, release, close.
 * Opening sets the proxy, opens the pseudo terminal on the instance's terminal.properties, and makes
 * the transaction objects; the transaction data are read from the terminal's EMV data.
 */
public class YESEFT {

	private static final String TERMINAL_PROPERTIES = "/properties/terminal.properties";

	public STSEMVTerminal terminal = null;
	public String configDir = null;
	public ConfigurationFiles configurationFiles = null;
	public String pinpadName = null;

	private ProxySettings proxySettings = null;
	private YESEFTLogging logging = null;
	private YESEFTTransaction yeseftTransaction = null;
	private processUKTransaction ukTransaction = null;
	private TransactionWrapper wrapper = null;
	private Vector<Object> listeners = new Vector<Object>();
	private boolean claimed = false;
	private boolean deviceEnabled = false;
	private boolean asyncMode = false;
	private int chipStripeOrKeyed = -1;

	public static String getVersionNo() {
		return yes.yeseft.Version.getVersion();
	}

	public void open(String melviroHome) throws JposException {
		configDir = melviroHome;
		proxySettings = new ProxySettings(configDir);
		proxySettings.setProxyValue(configDir);
		try {
			YESEFTPsedoTerminal pseudoTerminal = new YESEFTPsedoTerminal(null, logging, configDir);
			pseudoTerminal.open(configDir + TERMINAL_PROPERTIES);
			terminal = pseudoTerminal;
		} catch (Exception e) {
			throw new JposException(104, "unable to open the terminal " + e.getMessage());
		}
		yeseftTransaction = new YESEFTTransaction(this);
		ukTransaction = new processUKTransaction();
		if (getEVTManager() != null)
			configurationFiles = new ConfigurationFiles(configDir, this);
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

	public EVTTransactionManager getEVTManager() {
		return EVTTransactionManager.getEvttransactionmanager();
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

	public void displayMessage(String id) {
		getEVTManager().displayUserMessage(id);
	}

	public int getTransactionType() throws JposException {
		return getEVTManager().getTransactionType();
	}

	public long getAmount() throws JposException {
		return getTlv("9F02").getValueAsLong();
	}

	public String getApplPAN() throws JposException {
		return Hex.toString(getTlv("5A").getValue());
	}

	public String getTransactionReference() throws JposException {
		return new String(getTlv("DF08").getValue());
	}

	public String getTerminalID() throws JposException {
		return new String(getTlv("9F1C").getValue());
	}

	public String getMerchantID() throws JposException {
		return new String(getTlv("9F16").getValue());
	}

	public int getChipStripeOrKeyed() {
		return chipStripeOrKeyed;
	}

	public void setChipStripeOrKeyed(int chipStripeOrKeyed) {
		this.chipStripeOrKeyed = chipStripeOrKeyed;
	}

	public boolean isVerifonePed() {
		Object verifone = terminal.terminalData.get("VERIFONE");
		return verifone != null && ((Boolean) verifone).booleanValue();
	}

	private STSBerTlv getTlv(String tag) throws JposException {
		try {
			return STSEMVRegistry.getBerTlv(terminal.terminalData, tag);
		} catch (Exception e) {
			throw new JposException(111, "no terminal data " + tag);
		}
	}
}
