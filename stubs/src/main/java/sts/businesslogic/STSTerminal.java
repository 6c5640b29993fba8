/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

import java.util.Properties;

import sts.common.STSRegistry;
import sts.common.STSRegistryException;
import sts.drivers.cardholder.STSCardHolderDisplay;
import sts.drivers.cardholder.STSMagStripeReader;
import sts.drivers.cardholder.STSSmartCardReader;
import sts.logging.STSLogging;

/**
 * A payment terminal: its parameter registry, logging, card payment system and devices. open
 * reads the parameter file and loads the classes it names (logging.class, cardPaymentSystem.class).
 */
public class STSTerminal
{
	public STSPos pos;
	public STSRegistry registry;
	public STSLogging logging;
	public STSBusinessLogic cardPaymentSystem;
	public STSCardHolderDisplay cardHolderDisplay;
	public STSSmartCardReader smartCardReader;
	public STSMagStripeReader magStripeReader;
	/** The card's data (iccData) and the issuer's answer to the last authorisation (issuerData: auth code 89, response code 8A...). */
	public java.util.Hashtable iccData = new java.util.Hashtable ();
	public java.util.Hashtable issuerData = new java.util.Hashtable ();
	/** The terminal data of a transaction (tag to STSBerTlv, and named values such as ppsGiftCard). */
	public java.util.Hashtable terminalData = new java.util.Hashtable ();
	protected Properties commonProperties;
	protected Properties languageProperties;

	public STSTerminal (STSPos pos)
	{
		this.pos = pos;
	}

	public synchronized void open (String parameterFile) throws STSTerminalException
	{
		registry = new STSRegistry ();
		try
		{
			registry.open (parameterFile);
		}
		catch (STSRegistryException e)
		{
			throw new STSTerminalException ("could not open registry: " + e.getMessage ());
		}
		setCommonProperties (registry.getCommonProperties ());
		setLanguageProperties (registry.getLanguageProperties ());
		openLogging (commonProperties.getProperty ("logging.class"));
		openCardPaymentSystem ("");
	}

	public synchronized void close ()
	{
		cardPaymentSystem = null;
		if (smartCardReader != null)
			smartCardReader.close ();
		smartCardReader = null;
	}

	public void setCommonProperties (Properties properties)
	{
		commonProperties = properties;
	}

	public void setLanguageProperties (Properties properties)
	{
		languageProperties = properties;
	}

	public void openLogging (String classLogging) throws STSTerminalException
	{
		logging = (STSLogging) instantiateClass (classLogging, STSLogging.class);
	}

	/**
	 * Opens the card reader the parameters name (smartCardReader.class; none: the terminal has no reader). A reader
	 * that is also the PIN pad's display serves as the cardholder display.
	 */
	public void openSmartCardReader (String classSmartCardReader) throws STSTerminalException
	{
		if (classSmartCardReader == null || classSmartCardReader.trim ().equals (""))
			return;
		smartCardReader = (STSSmartCardReader) instantiateClass (classSmartCardReader, STSSmartCardReader.class);
		try
		{
			smartCardReader.open (commonProperties);
		}
		catch (Exception e)
		{
			throw new STSTerminalException ("could not open the card reader: " + e);
		}
		if (smartCardReader instanceof STSCardHolderDisplay)
			cardHolderDisplay = (STSCardHolderDisplay) smartCardReader;
	}

	public void openCardPaymentSystem (String classCardPaymentSystem) throws STSTerminalException
	{
		if (classCardPaymentSystem == null || classCardPaymentSystem.equals (""))
		{
			try
			{
				classCardPaymentSystem = registry.getCardPaymentSystemClass ();
			}
			catch (STSRegistryException e)
			{
				throw new STSTerminalException (e.getMessage ());
			}
		}
		cardPaymentSystem = (STSBusinessLogic) instantiateClass (classCardPaymentSystem, STSBusinessLogic.class);
		cardPaymentSystem.setParent (this);
		try
		{
			cardPaymentSystem.open ();
		}
		catch (STSBusinessLogicException e)
		{
			throw new STSTerminalException ("could not open Card Payment System service: " + e.getMessage ());
		}
	}

	/** Creates an instance of the named class, which must be of the given type. */
	public Object instantiateClass (String className, Class type) throws STSTerminalException
	{
		if (className == null)
			throw new STSTerminalException ("no class given for " + type.getName ());
		try
		{
			Class c = Class.forName (className.trim ());
			if (!type.isAssignableFrom (c))
				throw new STSTerminalException (className + " is not a " + type.getName ());
			return c.getDeclaredConstructor ().newInstance ();
		}
		catch (ReflectiveOperationException e)
		{
			throw new STSTerminalException ("could not create " + className + ": " + e);
		}
	}
}
