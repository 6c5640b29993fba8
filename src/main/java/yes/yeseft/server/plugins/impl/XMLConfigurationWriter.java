/*
 * Loads an XML configuration tree from a file once, when the writer is built, then on each write
 * merges a Configuration's values into it and saves the whole tree back to the same path. Entries
 * sit in a list keyed by instance id. Values common to all instances go to the entry with
 * DEFAULT_INSTANCE_ID, and the rest go to the entry for the requested instance. Either entry is
 * appended if it is missing, then setProperties fills both and persistConfig overwrites the file.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileReader;
import java.io.FileWriter;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import config.ConfigurationWriter;
import yes.yeseft.server.plugins.objects.Configuration;
import config.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

/**
 * @see ConfigurationWriter
 * @see XMLConfigurationReader
 * @see InstanceConfiguration
 * @see InstanceConfigurationList
 * @see YESEFTConfiguration
 */
public class XMLConfigurationWriter implements ConfigurationWriter {
	
	/**
	 * Path read once in the constructor and rewritten in full by every persistConfig call.
	 */
	private String configFile;
	/**
	 * In-memory tree that writeConfig changes. It is never reloaded, so what is saved is the
	 * loaded content plus all writes made through this object.
	 */
	private YESEFTConfiguration config;
	
	public XMLConfigurationWriter(String configFile) {
		this.configFile = configFile;
		try {
			// Any exception here, whether the file is missing or its XML fails to unmarshal, falls
			// through to the catch and starts an empty configuration.
			FileReader reader = new FileReader(configFile);
			try {
				config = YESEFTConfiguration.unmarshal(reader);
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
			config = new YESEFTConfiguration();
			InstanceConfigurationList list = new InstanceConfigurationList();
			// The empty list is set so that writeConfig can call getInstanceConfigurationList and
			// iterate over it straight away.
			config.setInstanceConfigurationList(list);
		}
	}

	/**
	 * @see ConfigurationWriter#writeConfig(Configuration, int)
	 */
	@Override
	public void writeConfig(Configuration configuration, int instance) {
		InstanceConfiguration instanceConfig = null;
		InstanceConfiguration defaultConfig = null;
		// Scans the entries. For a non-default instance the loop runs to the end, so with
		// duplicate ids the last match wins. For the default instance it stops at the first
		// default entry.
		for (int i = 0; i < config.getInstanceConfigurationList().getInstanceConfigurationCount(); i++) {
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId() == instance) {
				instanceConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
			}
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId() == ConfigConstants.DEFAULT_INSTANCE_ID) {
				defaultConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
				//if writing to the default configuration, no need to search further
				if (instance == ConfigConstants.DEFAULT_INSTANCE_ID) {
					instanceConfig = defaultConfig;
					break;
				}
			}
		}
		
		// Example: writing instance 5 into a list holding only id 3 creates a default entry here
		// and an id 5 entry below, appending two entries. Writing instance 0 into an empty list
		// appends only one entry, and it serves as both.
		if (defaultConfig == null) {
			System.out.println("Creating new default configuration");
			defaultConfig = new InstanceConfiguration();
			// The entry is appended before its id is set; the list holds the same object, so the
			// stored entry still gets the id.
			config.getInstanceConfigurationList().addInstanceConfiguration(defaultConfig);
			defaultConfig.setInstanceId(ConfigConstants.DEFAULT_INSTANCE_ID);
			//if writing to the default configuration, no need to use new configuration
			if (instance == ConfigConstants.DEFAULT_INSTANCE_ID) {
				instanceConfig = defaultConfig;
			}
		}
		
		if (instanceConfig == null) {
			System.out.println("Creating new instance configuration");
			instanceConfig = new InstanceConfiguration();
			config.getInstanceConfigurationList().addInstanceConfiguration(instanceConfig);
			instanceConfig.setInstanceId(instance);
		}
		
		// Both entries must be resolved before this call, because it writes into each of them.
		setProperties(configuration, defaultConfig, instanceConfig);

		// Every call saves, so a single writeConfig changes the file. Write errors are only
		// printed, so the caller gets no exception.
		persistConfig();
	}

	/**
	 * Store the conf in into the XML file.
	 */
	private void persistConfig() {
		FileWriter writer;
		try {
			// FileWriter empties an existing file on open, and marshal then writes the complete
			// tree.
			writer = new FileWriter(configFile);
			try {
				config.marshal(writer);
			} finally {
				writer.close();
			}
		} catch (Exception ex) {
			System.err.println("Error in writing XML cofiguration file...");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Configure all the properties necessary.
	 */
	private void setProperties(Configuration configuration, InstanceConfiguration defaultConfig, InstanceConfiguration instanceConfig) {
		// Shared values go to defaultConfig. Each of these four is probed with an empty or zero
		// fallback and written only if the probe returns something else, so an empty or zero
		// result leaves the stored value as it was.
		if(!configuration.getClassPath("").equals("")) {
			defaultConfig.setClassPath(configuration.getClassPath(""));
		}
		
		if(configuration.getDeleteTransAfterMin(0) != 0) {
			// After the probe the getter is called again with the real default, and that second
			// result is what gets stored.
			defaultConfig.setDeleteTransAfterMin(configuration.getDeleteTransAfterMin(ConfigConstants.DEFAULT_DELETE_TRANS_AFTER_MIN));
		}
		
		if(configuration.getEVTPort(0) != 0) {
			defaultConfig.setEVTPort(configuration.getEVTPort(ConfigConstants.DEFAULT_EVT_PORT));
		}
		
		if(!configuration.getEVTHost("").equals("")) {
			defaultConfig.setEVTHost(configuration.getEVTHost(ConfigConstants.DEFAULT_POS_INTEGRATOR_HOST));
		}
		
		// Home directory from the environment, or "." if absent. It is the fallback for the
		// properties, input, output and receipt directories and the base of the logo path.
		String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(yesPayhome == null) {
			yesPayhome = ".";
		}
		
		defaultConfig.setPropertiesDir(configuration.getBaseDirectory(yesPayhome));
		// The remaining shared values are written on every call, each passing its ConfigConstants
		// default as the getter's fallback.
		defaultConfig.setTransactionResultMandatory(configuration.getTransactionResultMandatory(ConfigConstants.DEFAULT_TXN_RESULT_MANDATORY));
		defaultConfig.setAllowSplit(configuration.getAllowSplit( ConfigConstants.DEFAULT_ALLOWSPLIT ));
	    defaultConfig.setShowConfirmTxnScreen(configuration.getShowConfirmTxnScreen( ConfigConstants.DEFAULT_SHOWCONFIRMATION ));
	    
	    defaultConfig.setAutoUpgrade( configuration.getAutoUpgrade( ConfigConstants.DEFAULT_AUTOUPGRADE ));
	    defaultConfig.setCheckUpgrade( configuration.getCheckUpgrade( ConfigConstants.DEFAULT_CHECKUPGRADE ));
	    
		instanceConfig.setPrinter(configuration.getPrinter(ConfigConstants.DEFAULT_PRINTER));
		instanceConfig.setPrintReceiptFlag(configuration.getPrintReceiptFlag(ConfigConstants.DEFAULT_PRINT_RECEIPT));
		instanceConfig.setEnvironment(configuration.getEnvironment(ConfigConstants.DEFAULT_ENVIRONMENT));
		instanceConfig.setLanguage(configuration.getLanguage(ConfigConstants.DEFAULT_LANGUAGE));
		instanceConfig.setCountry(configuration.getCountry(ConfigConstants.DEFAULT_COUNTRY)); 
		instanceConfig.setTimeout(configuration.getCardInactivityTimeout(ConfigConstants.DEFAULT_CARD_INACTIVITY_TIMEOUT));
		instanceConfig.setCheckCardTimeout(configuration.getCheckCardTimeout(ConfigConstants.DEFAULT_CHECK_CARD_TIMEOUT));instanceConfig.setUPTTerminal(configuration.isUptTerminal(ConfigConstants.DEFAULT_UPT));
		instanceConfig.setAskGratuity(configuration.askGratuity(ConfigConstants.DEFAULT_ASK_GRATUITY)); 
		instanceConfig.setAlwaysOnTop(configuration.getAlwaysOnTop(ConfigConstants.DEFAULT_ALWAYS_ON_TOP)); 
		instanceConfig.setBackGroundColor(configuration.getBackGroundColor("")); 
		instanceConfig.setCombiReader(configuration.isCombiReader(ConfigConstants.DEFAULT_COMBI_READER)); 
		instanceConfig.setDebug(configuration.getDebug(ConfigConstants.DEFAULT_DEBUG)); 
		instanceConfig.setDisableCancel(configuration.getDisableCancel(ConfigConstants.DEFAULT_DISABLE_CANCEL)); 
		instanceConfig.setFontName(configuration.getFontName(ConfigConstants.DEFAULT_FONT)); 
		instanceConfig.setFullScreen(configuration.getFullScreen(ConfigConstants.DEFAULT_FULL_SCREEN)); 
	
		String reciptDir = yesPayhome;
	
		instanceConfig.setInputDir(configuration.getInputDir(reciptDir)); 
		// The getter is called a second time only to print the value.
		System.out.println("Input Dir :"+configuration.getInputDir(reciptDir));
		
		instanceConfig.setOutputDir(configuration.getOutputDir(reciptDir));
		System.out.println("OutPut Dir :"+configuration.getOutputDir(reciptDir));
		
		instanceConfig.setInterfaceMethod(configuration.getInterfacingMethod(ConfigConstants.DEFAULT_INTERFACE)); 
		instanceConfig.setLeft(configuration.getLeft(ConfigConstants.DEFAULT_LEFT)); 
		// Home "/opt/yes" gives "/opt/yes/melviro_logo.jpg". With no home set it is
		// "./melviro_logo.jpg".
		String logoFile = yesPayhome + "/melviro_logo.jpg";
		instanceConfig.setLogoFile(configuration.getLogoFile(logoFile)); 
		instanceConfig.setPINByPass(configuration.getPINByPass(ConfigConstants.DEFAULT_PIN_BYPASS)); 
		instanceConfig.setPort(configuration.getRequestPort(ConfigConstants.DEFAULT_PORT)); 
		instanceConfig.setReceiptDir(configuration.getReceiptDir(reciptDir)); 
		// Receipt port falls back to 0 rather than a constant.
		instanceConfig.setReceiptPort(configuration.getReceiptPort(0)); 
		instanceConfig.setReceiptWidth(configuration.getReceiptWidth(ConfigConstants.DEFAULT_RECEIPT_WIDTH)); 
		instanceConfig.setSendReceipt(configuration.getSendReceipt(ConfigConstants.DEFAULT_SEND_RECEIPT)); 
		instanceConfig.setTop(configuration.getTop(ConfigConstants.DEFAULT_TOP)); 
		instanceConfig.setWatermark(configuration.getWatermark(ConfigConstants.DEFAULT_WATERMAREIMAGE)); 
		instanceConfig.setAvsDetailsMandatory(configuration.getAvsDetailsMandatory(ConfigConstants.DEFAULT_AVSDETAILS)); 
		instanceConfig.setUseAvsRules(configuration.getUseAvsRules(ConfigConstants.DEFAULT_USEAVS)); 
		instanceConfig.setAvsRuleIndex(configuration.getAvsRuleIndex(ConfigConstants.DEFAULT_AVSRULEINDEX)); 
		// The receipt counter falls back to 1 and is written on every call, so each write of a
		// Configuration also stores its next receipt number.
		instanceConfig.setNextReceiptNumber(configuration.getNextrecieptno(1));
		instanceConfig.setReferralMode(configuration.getReferralMode(ConfigConstants.DEFAULT_REFERRALMODE));
		instanceConfig.setExtendedPinMessage(configuration.getExtendPinMessage(ConfigConstants.DEFAULT_EXTENDPINMESG));
		instanceConfig.setPinPadPort(configuration.getPinPadPort(ConfigConstants.DEFAULT_PINPADPORT)); 
		instanceConfig.setWindowsSize( configuration.getWindowsSize(ConfigConstants.DEFAULT_WINDOWSIZE)); 
		instanceConfig.setExtendedDebug(configuration.getExtendedDebug(ConfigConstants.DEFAULT_EXTENDED_DEBUG));
		instanceConfig.setUSACreditDebit(configuration.getUSACreditDebit(ConfigConstants.DEFAULT_USA_CREDITDEBIT));
		
		instanceConfig.setCardNoHashValue(configuration.getCardNoHashValue( ConfigConstants.DEFAULT_CARDHASH_VALUE));
		
		instanceConfig.setAmountConfirmRequired(configuration.getAmountConfirmRequired( ConfigConstants.DEFAULT_AMOUNT_CONFIRMATION_REQUIRED));
		instanceConfig.setAskCashBack(configuration.getAskCashBack( ConfigConstants.DEFAULT_ASK_CASHBACK_AMOUNT));
    	instanceConfig.setCreditOnly(configuration.getCreditOnly( ConfigConstants.DEFAULT_CREDIT_ONLY));
	}

	@Override
	public void writeConfig(Configuration configuration) {
		// Delegates with DEFAULT_INSTANCE_ID, so shared and per-instance values both land in the
		// one default entry.
		writeConfig(configuration, ConfigConstants.DEFAULT_INSTANCE_ID);
	}

}
