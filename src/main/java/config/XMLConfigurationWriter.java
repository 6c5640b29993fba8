/*
 * Loads an XML configuration file once, when the writer is built, into an in-memory
 * YESEFTConfiguration tree. If loading fails, it starts from an empty tree that holds only an
 * empty instance list. Each writeConfig call finds or creates two entries: the one for the
 * requested instance id and the default-instance entry. It copies values from the Configuration
 * object into them and then rewrites the whole file from the tree. Shared settings go on the
 * default entry, per-instance settings go on the instance entry, and timeouts go into an
 * IntraMsgTimeOutList attached to that instance. The tree persists across calls, so each write
 * builds on the changes of earlier ones.
 */
package config;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;
import yes.yeseft.server.plugins.objects.IntraMsgTimeOutList;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

/**
 * Writes to XML based configuration file
 * 
 */
public class XMLConfigurationWriter implements ConfigurationWriter {
	/**
	 * Path read once in the constructor and overwritten in full by every persistConfig call.
	 */
	private String configFile;
	/**
	 * Tree that every writeConfig call changes in place and that persistConfig marshals whole.
	 */
	private YESEFTConfiguration config;
	/**
	 * Contructor
	 * 
	 * @param configFile
	 *            name of the file
	 */
	public XMLConfigurationWriter(String configFile) {
		this.configFile = configFile;
		// Any exception from opening, parsing or closing, including malformed XML, ends in the
		// catch below, which discards the partial result and starts a fresh configuration.
		try {
			FileReader reader = new FileReader(configFile);
			try {
				config = YESEFTConfiguration.unmarshal(reader);
			} finally {
				// Closing in finally releases the file handle even when unmarshal throws.
				reader.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("Configuration XML file does not exist; creating new configuration...");
			config = new YESEFTConfiguration();
			// Setting an empty list here lets writeConfig call getInstanceConfigurationList()
			// without a null check.
			InstanceConfigurationList list = new InstanceConfigurationList();
			config.setInstanceConfigurationList(list);
		}
	}
	/**
	 * Persists the configuration provided
	 * 
	 * @param configuration
	 *            configuration object
	 * @param instance
	 *            instance number
	 */
	@Override
	public void writeConfig(Configuration configuration, int instance) {
		// Both entries stay null unless the scan below finds them; the null checks after the loop
		// rely on that.
		InstanceConfiguration instanceConfig = null;
		InstanceConfiguration defaultConfig = null;
		IntraMsgTimeOutList intraMsgTimeOutList = null;
		// Each entry is tested against both the requested id and the default id, so one pass can
		// find both entries.
		for (int i = 0; i < config.getInstanceConfigurationList().getInstanceConfigurationCount(); i++) {
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId() == instance) {
				instanceConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
				config.getInstanceConfigurationList().getInstanceConfiguration(i).deleteIntraMsgTimeOut();
				// The first timeout list is captured after the delete call; it is attached to the
				// instance again later if the instance holds no lists at that point.
				intraMsgTimeOutList = config.getInstanceConfigurationList().getInstanceConfiguration(i).getIntraMsgTimeOutList(0);
			}
			// This check also runs for an entry that just matched the requested id, which is how a
			// request for the default id is detected.
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId() == ConfigConstants.DEFAULT_INSTANCE_ID) {
				defaultConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
				// For the default id, this entry is both targets, so the scan stops here; the
				// timeout list was already captured by the first check in this iteration.
				if (instance == ConfigConstants.DEFAULT_INSTANCE_ID) {
					instanceConfig = defaultConfig;
					config.getInstanceConfigurationList().getInstanceConfiguration(i).deleteIntraMsgTimeOut();
					break;
				}
			}

		}
		// This guarantees that shared settings always have an entry. For example, a fresh file and
		// instance 3 leave the list holding a new default entry followed by a new entry with id 3.
		if (defaultConfig == null) {
			defaultConfig = new InstanceConfiguration();
			config.getInstanceConfigurationList().addInstanceConfiguration(defaultConfig);
			defaultConfig.setInstanceId(ConfigConstants.DEFAULT_INSTANCE_ID);
			// Reusing the new default entry avoids appending a second entry with the same id.
			if (instance == ConfigConstants.DEFAULT_INSTANCE_ID) {
				instanceConfig = defaultConfig;
			}
		}
		// The instance entry is appended only when the scan found no entry with this id.
		if (instanceConfig == null) {
			instanceConfig = new InstanceConfiguration();
			config.getInstanceConfigurationList().addInstanceConfiguration(instanceConfig);
			instanceConfig.setInstanceId(instance);
		}
		// setProperties writes timeouts into this list without a null check, so one must exist and
		// be attached before that call.
		if (intraMsgTimeOutList == null) {
			intraMsgTimeOutList = new IntraMsgTimeOutList();
			instanceConfig.addIntraMsgTimeOutList(intraMsgTimeOutList);
		} else if (instanceConfig.getIntraMsgTimeOutListCount() == 0)
			instanceConfig.addIntraMsgTimeOutList(intraMsgTimeOutList);
		// All values are set before persisting, so the marshalled file holds this call's complete
		// state.
		setProperties(configuration, defaultConfig, instanceConfig, intraMsgTimeOutList);
		persistConfig();

	}
	/**
	 * Persists the changes
	 */
	private void persistConfig() {
		// FileOutputStream truncates the existing file. The OutputStreamWriter is built without a
		// charset, so it uses the platform default.
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(configFile));
			try {
				config.marshal(writer);
			} finally {
				// Closing in finally flushes buffered XML and releases the file even when marshal
				// throws.
				writer.close();
			}
		} catch (Exception ex) {
			// Failures are printed but not rethrown, so the caller is not told; the in-memory tree
			// still holds the changes.
			System.err.println("Error in writing XML cofiguration file...");
			ex.printStackTrace();
		}
	}
	/**
	 * Values of the configuration object are read through its getters and
	 * set to the respective properties in the configuration classes for
	 * marshalling
	 * 
	 * @param configuration
	 *            Configuration object
	 * @param defaultConfig
	 *            default configuration
	 * @param instanceConfig
	 *            instance configuration
	 * @param intraMsgTimeOutList
	 *            intra message timeouts of the instance
	 */
	private void setProperties(Configuration configuration, InstanceConfiguration defaultConfig, InstanceConfiguration instanceConfig,
			IntraMsgTimeOutList intraMsgTimeOutList) {
		// The first four shared fields are probed with a neutral fallback ("" or 0). The stored
		// value is overwritten only when the probe differs, so an unset value never erases one
		// already in the file.
		if (!configuration.getClassPath("").equals(""))
			defaultConfig.setClassPath(configuration.getClassPath(""));
		if (configuration.getDeleteTransAfterMin(0) != 0)
			defaultConfig.setDeleteTransAfterMin(configuration.getDeleteTransAfterMin(30));
		if (configuration.getEVTPort(0) != 0)
			defaultConfig.setEVTPort(configuration.getEVTPort(9000));
		if (!configuration.getEVTHost("").equals(""))
			defaultConfig.setEVTHost(configuration.getEVTHost("localhost"));
		// A null result means the environment gave no home directory, which triggers the fallback
		// below.
		String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		// This fallback feeds the base directory, the input, output and receipt directories, and
		// the logo path, e.g. "c:/YESEFT/melviro_logo.jpg".
		if (yesPayhome == null)
			yesPayhome = "c:/YESEFT";
		// From here on, each field is written unconditionally, with the getter's fallback
		// supplying a value when the configuration has none.
		defaultConfig.setVx670printerFlag(configuration.getVx670printerFlag(false));
		defaultConfig.setPropertiesDir(configuration.getBaseDirectory(yesPayhome));
		// The flag only chooses the fallback passed to the getter; the configuration's own value
		// still takes precedence.
		if (YESEFTConfig.tranreultmandatory)
			defaultConfig.setTransactionResultMandatory(configuration.getTransactionResultMandatory(true));
		else
			defaultConfig.setTransactionResultMandatory(configuration.getTransactionResultMandatory(false));
		defaultConfig.setAllowSplit(configuration.getAllowSplit(false));
		defaultConfig.setShowConfirmTxnScreen(configuration.getShowConfirmTxnScreen(false));
		defaultConfig.setAutoUpgrade(configuration.getAutoUpgrade(false));
		defaultConfig.setCheckUpgrade(configuration.getCheckUpgrade(true));
		// Per-instance settings follow; they go to the requested instance's entry, which is the
		// default entry when the default id was requested.
		instanceConfig.setPrinter(configuration.getPrinter("HP LaserJet 6L"));
		instanceConfig.setPrintReceiptFlag(configuration.getPrintReceiptFlag(false));
		instanceConfig.setEnvironment(configuration.getEnvironment(1));
		instanceConfig.setLanguage(configuration.getLanguage("en"));
		// As with the result flag above, the flag only selects which fallback country is offered.
		if (YESEFTConfig.USAflag)
			instanceConfig.setCountry(configuration.getCountry("UK & ROI"));
		else
			instanceConfig.setCountry(configuration.getCountry("GB"));
		instanceConfig.setTimeout(configuration.getCardInactivityTimeout(30));
		instanceConfig.setCheckCardTimeout(configuration.getCheckCardTimeout(10));
		instanceConfig.setUPTTerminal(configuration.isUptTerminal(false));
		instanceConfig.setAskGratuity(configuration.askGratuity(false));
        instanceConfig.setAlwaysOnTop(configuration.getAlwaysOnTop(false));
		instanceConfig.setBackGroundColor(configuration.getBackGroundColor(""));
		instanceConfig.setCombiReader(configuration.isCombiReader(false));
		instanceConfig.setDebug(configuration.getDebug(false));
		instanceConfig.setDisableCancel(configuration.getDisableCancel(false));
		instanceConfig.setFontName(configuration.getFontName("Arial"));
		instanceConfig.setFullScreen(configuration.getFullScreen(false));
		// The input, output and receipt directories all share the home directory as their
		// fallback.
		String reciptDir = yesPayhome;
		instanceConfig.setInputDir(configuration.getInputDir(reciptDir));
		instanceConfig.setOutputDir(configuration.getOutputDir(reciptDir));
		instanceConfig.setInterfaceMethod(configuration.getInterfacingMethod(0));
		// Left and Top are handled as strings, unlike the numeric port and size fields.
		instanceConfig.setLeft(configuration.getLeft("270"));
		String logoFile = yesPayhome + "/melviro_logo.jpg";
		instanceConfig.setLogoFile(configuration.getLogoFile(logoFile));
		instanceConfig.setPINByPass(configuration.getPINByPass(false));
		instanceConfig.setPort(configuration.getRequestPort(10000));
		instanceConfig.setReceiptDir(configuration.getReceiptDir(reciptDir));
		instanceConfig.setReceiptPort(configuration.getReceiptPort(0));
		instanceConfig.setReceiptWidth(configuration.getReceiptWidth(36));
		instanceConfig.setSendReceipt(configuration.getSendReceipt(false));
		instanceConfig.setTop(configuration.getTop("200"));
		instanceConfig.setWatermark(configuration.getWatermark(""));
		instanceConfig.setAvsDetailsMandatory(configuration.getAvsDetailsMandatory(true));
		instanceConfig.setUseAvsRules(configuration.getUseAvsRules(false));
		instanceConfig.setAvsRuleIndex(configuration.getAvsRuleIndex(0));
		instanceConfig.setNextReceiptNumber(configuration.getNextrecieptno(1));
		instanceConfig.setReferralMode(configuration.getReferralMode(1));
		instanceConfig.setExtendedPinMessage(configuration.getExtendPinMessage(false));
		instanceConfig.setPinPadPort(configuration.getPinPadPort(5000));
		instanceConfig.setWindowsSize(configuration.getWindowsSize(100));
		instanceConfig.setExtendedDebug(configuration.getExtendedDebug(false));
		instanceConfig.setUSACreditDebit(configuration.getUSACreditDebit(false));
		instanceConfig.setCardNoHashValue(configuration.getCardNoHashValue(true));
		instanceConfig.setAmountConfirmRequired(configuration.getAmountConfirmRequired(false));
		instanceConfig.setAskCashBack(configuration.getAskCashBack(false));
		instanceConfig.setCreditOnly(configuration.getCreditOnly(false));
		instanceConfig.setMerchantID(configuration.getMerchantID(false));
		instanceConfig.setPrintMerchantReceipt(configuration.getPrintMerchantReceipt(false));
		instanceConfig.setAmountUnit(configuration.getAmountUnit(1));
		instanceConfig.setCashbackAndGratuity(configuration.getCashbackAndGratuity(1));
		instanceConfig.setNumberOfLogFiles(configuration.getNumberOfLogFiles(20));
		instanceConfig.setCreditDebitVer(configuration.getCreditDebitVerification(false));
		instanceConfig.setIsHostedEvt(configuration.getIsHostedEvt(false));
		instanceConfig.setIPCAsService(configuration.getIPCAsService(false));
		instanceConfig.setEnableEvtScreen(configuration.getEnableEvtScreen(true));
		instanceConfig.setIPCIntramessage(configuration.getIPCIntramessage(false));
		instanceConfig.setpinpadSound(configuration.getpinpadSound(true));
		instanceConfig.setIntraMessagePort(configuration.getIntraMessagePort(8000));
		// Timeouts go into the attached list rather than onto the instance entry; each defaults to
		// 180 except the referral timeout, which defaults to 600.
		intraMsgTimeOutList.setAcceptRejectTimeOut(configuration.getAcceptRejectTimeOut(180));
		intraMsgTimeOutList.setReferralTimeOut(configuration.getReferralTimeOut(600));
		intraMsgTimeOutList.setCashbackTimeOut(configuration.getCashbackTimeOut(180));
		intraMsgTimeOutList.setAVSDetailTimeOut(configuration.getAVSDetailTimeOut(180));
		intraMsgTimeOutList.setAVSResponseTimeOut(configuration.getAVSResponseTimeOut(180));
		intraMsgTimeOutList.setFallbackTimeOut(configuration.getFallbackTimeOut(180));
		instanceConfig.setXMLPrinterIP(configuration.getXMLPrinterIP(""));
		instanceConfig.setHighResolution(configuration.getHighResolution(false));
		instanceConfig.setUploadStoredTxnNumber(configuration.getUploadStoredTxnNumber(20));
		instanceConfig.setDisableReceiptHeader(configuration.getDisableReceiptHeader(false));
		instanceConfig.setPedmsg1(configuration.getPedmsg1(""));
		instanceConfig.setPedmsg2(configuration.getPedmsg2(""));
		instanceConfig.setPedmsg3(configuration.getPedmsg3(""));
		instanceConfig.setIdleTime(configuration.getIdleTime(""));
	}
	/**
	 * @see config.ConfigurationWriter#writeConfig(config.Configuration)
	 */
	@Override
	public void writeConfig(Configuration configuration) {
		// With the default id, the per-instance values land on the default entry too, because
		// writeConfig then uses one entry for both roles.
		writeConfig(configuration, ConfigConstants.DEFAULT_INSTANCE_ID);
	}

}
