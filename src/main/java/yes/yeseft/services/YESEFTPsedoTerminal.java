package yes.yeseft.services;

import MelviRo.Ingenico.request.EMVDataReader;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sts.businesslogic.STSBusinessLogic;
import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVTerminal;
import sts.businesslogic.STSPos;
import sts.businesslogic.STSTerminalException;
import sts.common.STSEMVRegistry;
import sts.common.STSRegistry;
import sts.common.STSRegistryException;
import sts.logging.STSLogging;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.TerminalPropertyReaderWriter;

/**
 * XPIInterfaceCardReader and xpiNoCardReader are static, so they are shared by every terminal
 * instance.
 */
public class YESEFTPsedoTerminal extends STSEMVTerminal
{
private static final String EMV_CONFIG_FILE = "/properties/terminal.emv.properties";
private STSLogging stsLogging;
private String path;
public static boolean XPIInterfaceCardReader=false;
public static boolean xpiNoCardReader=false;
private Vector aidCtls = null;
private Hashtable tagMapCTLS = null ;
private static final String EMV_CONFIG_FILE_CTLS = "/properties/terminal.CTLS.emv.properties";
STSRegistry registryCTLS;
STSEMVRegistry emvRegistryCTLS;

/**
 * Creates the terminal.
 *
 * @param pos the point-of-sale service that is using this terminal
 * @param logging the logging service used by this terminal
 * @param path the base directory of the properties files
 */
public YESEFTPsedoTerminal(STSPos pos,STSLogging logging, String path) {
	super(pos);
	stsLogging = logging;
	this.path = path;
}

/**
 * Opens the parameter registry and the card payment system, then
 * loads the EMV properties and sets up the terminal EMV data,
 * application list and terminal keys.
 * 
 * @param parameterFile the parameter file to be opened.
 * @exception STSTerminalException thrown if anything goes wrong
 */
@Override
public synchronized void open (String parameterFile)
  throws STSTerminalException
{
	try
	{
		String melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome==null)
			melviroHome=".";
		// initialize the parameter service
		super.registry = new STSRegistry();
		super.registry.setLanguageProperties (null);
		super.registry.open (parameterFile);
        // The registry must be open before openCardPaymentSystem(""). The empty class name makes
        // that method read the class name from this registry.
        super.setCommonProperties (super.registry.getCommonProperties());
		super.setLanguageProperties(super.registry.getLanguageProperties());
        openCardPaymentSystem("");

		emvRegistry = new STSEMVRegistry();

		Properties propTermEVT = new Properties();
		// A null or empty path is replaced by the install directory, or "." if that is unset. The
		// replacement is kept in the field for later calls.
		if(path == null || path.equals(""))
			path = melviroHome;
		try (FileInputStream emvIn = new FileInputStream(path + EMV_CONFIG_FILE)) {
			propTermEVT.load(emvIn);
		}
		emvRegistry.setEmvDataProperties(propTermEVT);

		
		// Loading common emv properties from emv properties file.
		if(XPIInterfaceCardReader && !xpiNoCardReader){
			Enumeration allProperties = propTermEVT.propertyNames();
			if (allProperties.hasMoreElements()) {
				String s = (String) allProperties.nextElement();
			}
		}

		emvRegistry.open(parameterFile);
		
		//Calling methods of STSEMVRegistry to set terminal EMV data
		terminalData = emvRegistry.getEmvTerminal();
		// Persisted terminal values are read into the map the registry just built, after the
		// properties have been loaded and the registry opened.
		emvRegistry.readPersistentEmvTerminalData(terminalData);

		// Loading common application properties from emv properties file.
		if(XPIInterfaceCardReader && !xpiNoCardReader){
			applicationList = emvRegistry.getEmvApplicationList();
			terminalKeys = emvRegistry.getEmvTerminalKeys();
		}
		else{
			applicationList = emvRegistry.getEmvApplicationList();
			terminalKeys = emvRegistry.getEmvTerminalKeys();
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
		throw new STSTerminalException ("unable to open"+e.toString());
	}
	
}	

/**
 * Unlike open, every failure here is only printed, and neither the registry field nor the card
 * payment system is touched. The registry used is local, so emvRegistry is not replaced.
 */
public synchronized void openEMV (String parameterFile)
{
	try
	{
		String melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome==null)
			melviroHome=".";
		// initialize the parameter service

		STSEMVRegistry stsEMVRegistry = new STSEMVRegistry();

		Properties propTermEVT = new Properties();
		if(path == null || path.equals(""))
			path = melviroHome;
		
		
		try{
			// When the parameter file fails its check, the backup copy is written over it before
			// stsEMVRegistry opens it.
			boolean result = TerminalPropertyReaderWriter.loadAndCheckFile(parameterFile);
			if(!result){
				TerminalPropertyReaderWriter.loadAndCopyBackupFile(path+"/properties/terminalbcp.properties",parameterFile);
			}
		}catch(Exception e){
			// a failed check leaves the parameter file as it is
		}
		
	

		try (FileInputStream emvIn = new FileInputStream(path + EMV_CONFIG_FILE)) {
			propTermEVT.load(emvIn);
		}
		stsEMVRegistry.setEmvDataProperties(propTermEVT);
		
		// Loading common emv properties from emv properties file.
		if(XPIInterfaceCardReader && !xpiNoCardReader){
			Enumeration allProperties = propTermEVT.propertyNames();
			if (allProperties.hasMoreElements()) {
				String s = (String) allProperties.nextElement();
			}
		}

		stsEMVRegistry.open(parameterFile);
		
		//Calling methods of STSEMVRegistry to set terminal EMV data
		terminalData = stsEMVRegistry.getEmvTerminal();
		stsEMVRegistry.readPersistentEmvTerminalData(terminalData);

		// Loading common application properties from emv properties file.
		if(XPIInterfaceCardReader && !xpiNoCardReader){
			applicationList = stsEMVRegistry.getEmvApplicationList();
			terminalKeys = stsEMVRegistry.getEmvTerminalKeys();
		}
		else{
			applicationList = stsEMVRegistry.getEmvApplicationList();
			terminalKeys = stsEMVRegistry.getEmvTerminalKeys();
		}
	}
	catch (Exception exc)
	{
		exc.printStackTrace();
	}
}

public synchronized void openCTLS (String parameterFile)
  throws STSTerminalException
{
	System.out.println("Calling openCTLS file ");
	try
	{
		String melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome==null)
			melviroHome=".";
		// initialize the parameter service
		registryCTLS = new STSRegistry ();
		// registryCTLS opens the parameter file before the check and backup restore below run;
		// only emvRegistryCTLS opens it afterwards.
		registryCTLS.open (parameterFile);
		
		emvRegistryCTLS = new STSEMVRegistry();

		Properties propTermEVT = new Properties();
		if(path == null || path.equals(""))
			path = melviroHome;
		try{
			boolean result = TerminalPropertyReaderWriter.loadAndCheckFile(parameterFile);
			if(!result){
				TerminalPropertyReaderWriter.loadAndCopyBackupFile(path+"/properties/terminalbcp.properties",parameterFile);
			}
		}catch(Exception e){
			// a failed check leaves the parameter file as it is
		}
		try (FileInputStream emvIn = new FileInputStream(path + EMV_CONFIG_FILE_CTLS)) {
			propTermEVT.load(emvIn);
		}
		emvRegistryCTLS.setEmvDataProperties(propTermEVT);

		emvRegistryCTLS.open(parameterFile);
		
		//Calling methods of STSEMVRegistry to set terminal EMV data
		tagMapCTLS = emvRegistryCTLS.getEmvTerminal();
		aidCtls = emvRegistryCTLS.getEmvApplicationList();
		// These are static fields of EMVDataReader, so the most recent openCTLS call replaces them
		// for every user.
		EMVDataReader.aidCtls = EMVDataReader.getApplicationIdMap(aidCtls);	
		EMVDataReader.tagMapCTLS = tagMapCTLS;
		EMVDataReader.ridMapCTLS=EMVDataReader.getRIDMap(aidCtls);
		
	}
	catch (Exception e)
	{
		e.printStackTrace();
		throw new STSTerminalException ("unable to open"+e.toString());
	}
	
}

@Override
public synchronized void close ()
{	
	super.registry.close ();
	super.close();
}

 public void openLogging (String classLogging)throws STSTerminalException
 {
 	// The argument is ignored; the logger given to the constructor is always used.
 	logging = stsLogging;
 }

 
 public void openCardPaymentSystem (String classCardPaymentSystem)
	   throws STSTerminalException
 	{
 		// The service is created only once, but setParent and open run again on every call.
 		if (cardPaymentSystem == null)

 		{
 			// A null or empty class name falls back to the class named in the registry, so the
 			// registry must already be open.
 			if (classCardPaymentSystem == null ||
 			    classCardPaymentSystem.equals (""))
 			{
 				try
 				{
 					classCardPaymentSystem =
 					  registry.getCardPaymentSystemClass ();
 					if (classCardPaymentSystem == null)
 					{
 						throw new STSTerminalException (
 						  "default Card Payment System class missing from parameter file");
 					};
 				}
 				catch (STSRegistryException e)
 				{
 					throw new STSTerminalException (
 					  "could not get default Card Payment System class: " + e.toString());
 				};
 			};
 			cardPaymentSystem = (STSBusinessLogic) instantiateClass (
 			  classCardPaymentSystem, STSBusinessLogic.class);
 		};
 		cardPaymentSystem.setParent (this);
 		try
 		{
 			cardPaymentSystem.open ();
 		}
 		catch (STSBusinessLogicException e)
 		{
 			throw new STSTerminalException (
 			  "could not open Card Payment System service: " + e.toString());
 		};
 	}
 
 
}
