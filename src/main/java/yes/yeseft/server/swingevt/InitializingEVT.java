/*
 * Startup splash window for a payment client process. The constructor builds the configuration
 * through a class factory, may launch a post-upgrade jar and exit, loads the message bundles for
 * the configured locale, and lays out the splash labels. main reads an instance number and, on the
 * event thread, constructs the frame and calls initialize. initialize resolves the home directory,
 * applies the colour, checks the base and per-instance directories, creates an IPC lock and starts
 * a thread that builds the transaction manager. When that thread succeeds, the splash is hidden
 * and a tray menu is installed; when it fails, a translated error is shown and the process exits.
 * A shutdown hook closes the reader connection and the managers kept in tmMap.
 */
package yes.yeseft.server.swingevt;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import snoozesoft.systray4j.SysTrayMenu;

import yes.util.OSInjectionValidation;
import yes.yeseft.Version;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.IPCLock;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.util.PathValidator;

/**
 * Shares static state with the rest of the client: instance, ENVIRONMENT and the two port flags,
 * plus the frame itself in initializingEVT.
 */
public class InitializingEVT extends JFrame {

	/**
	 * Compared with the configured background colour and with the manager's RED and GREEN values;
	 * when they are equal, the installed look and feel is used instead of a flat colour.
	 */
	private static int DEFAULT_COLOR_CODE = -2147483633;
	/**
	 * Set once in main from the first argument, or 0 when it is missing or not numeric. It chooses
	 * the INSTANCE_nn directory, the tray tooltip suffix, the tmMap key and the printer entry used
	 * on close.
	 */
	public static int instance = 0;	
	String[] cmds = new String[2];
	String processid;
	String properfile = null;
	
	/**
	 * Filled in initComponents from the per-instance XML file. Comparing it with entryModeKiosk
	 * (4) and entryModeSemiAttended (8) decides whether error dialogs are shown or suppressed.
	 */
	public  static int ENVIRONMENT;
	private  int entryModeKiosk = 4; 
	private int entryModeSemiAttended = 8;
	JVTClassFactory classFactory;
	String osName = "Win";
	private ResourceBundle messages = null;
	private ResourceBundle secondarymsg = null;
	protected Locale currentLocale = null;
	/**
	 * Read and written through isComPort and setComPort; isPinpadConncted is consulted only when a
	 * start-up exception has an empty message.
	 */
	public static boolean comport = false;
    public static boolean isPinpadConncted = true;
	
	/**
	 * Maps a country code to the language of the secondary bundle, for example SW to de and BL to
	 * fl.
	 */
	private HashMap languageMap = null;
	
	public String seclangua = null;
	
	/**
	 * Set at the start of closeIPCConnection, so the shutdown hook skips a second call after the
	 * tray Exit path has already run it.
	 */
	public boolean closeIPCFlag = false;
	IPCLock ipcLock = null;
	Configuration config;
	
/**
 * The order matters. messageResourceLoad fills config and the message bundles, and initComponents
 * then reads its label texts from MessageResource. initialize also relies on config being set
 * here.
 */
public InitializingEVT() {
	 messageResourceLoad();
        initComponents();
        toFront();
        
   }


/**
 * Closes the card reader, ends the printer process on Windows, shows the welcome text, closes the
 * network or alternative link, and finally closes the manager. When txnManager is null, only the
 * flag is set.
 */
public void closeIPCConnection() {
	
	// Set before any close step, so the shutdown hook treats the connection as handled even when a
	// step below throws.
	closeIPCFlag = true;
	if ( this.txnManager != null ){
		System.out.println("Inside closeIPCConnection :");
				if ( this.txnManager.iPP350 || this.txnManager.iPP350_CTLS ){
					this.txnManager.closeIngenicoReader();
				}
				else{
					this.txnManager.closeVerifoneReader();
				}
				// A null or empty OS name skips the printer kill entirely.
				String osName = OSInjectionValidation.getOsName();
				
		 	        if ( osName != null && osName.length() > 0 ){
		 	                        String os_name = osName.toLowerCase();
		 	                        // On Windows the printer process for this instance is killed
		 	                        // by image name, falling back to melviroHome when none is
		 	                        // configured. A failed kill is ignored.
		 	                        if ( os_name.indexOf("win") >= 0 ){
		 	                        	String printerCommand = this.txnManager.getInstancePrinterString(instance);
		 	                        	if ( printerCommand == null || printerCommand.trim().equals("") ){
		 	                        		printerCommand = melviroHome;
		 	                        	}
		 	                        	// The image name and /im are separated by tabs. For a
		 	                        	// configured name prn.exe this yields
		 	                        	// "taskkill\t/im\tprn.exe /f".
		 	                        	String killCommand = "taskkill\t/im\t"+printerCommand+" /f";
		 						        try {
		 						           OSInjectionValidation.checkRuntime(killCommand);
		 						           System.out.println("Kill process Successfully");
		 						        } catch (Exception e) {
		 						        }
		 	                        		}
		 	        				}
					// Any failure in the timeout change or the welcome text is swallowed, so the
					// connection close below is still reached.
					try{
						if ( this.txnManager.iPP350 || this.txnManager.iPP350_CTLS ){
							if ( !EVTTransactionManager.IPPRAM_IP )
								this.txnManager.stopscreenSaverSchedular();
							// A 2000 ms timeout is set before the display call, so a terminal that
							// does not answer cannot hold up the shutdown for long.
							this.txnManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(2000);
							String msg = MessageResource.getMessage("welcomeMsg","WELCOME");

							this.txnManager.terminalTxnCommandsiPP350.displayText("",msg,"","");
						}
					}catch(Exception e){

					}

					// Only one extra link is closed. The IP flag wins over the alternative one,
					// and only the alternative close is wrapped in its own try.
					if ( EVTTransactionManager.IPPRAM_IP )
							this.txnManager.IPObject.closeConnection();
						else if ( EVTTransactionManager.Miura )
							try {
								this.txnManager.spcMiura.closeConnection();
							}
						catch (Exception e) 
							{	
								e.printStackTrace();
							}
					// Runs after the guarded steps above, as long as the IP close does not throw.
					this.txnManager.close();
	}
}

private UIManager.LookAndFeelInfo looks[];

private int intLAF;
private  String strLAF;

/**
 * Selects an installed look and feel by index (2 + 1) modulo the count: with 4 installed it takes
 * index 3, with 3 it takes index 0, and with 2 it takes index 1. Any failure leaves the current
 * look unchanged.
 */
public void initLookAndFeel() {

    intLAF = 2;

    looks = UIManager.getInstalledLookAndFeels();

    // The modulo keeps the index inside the array whatever the number of installed looks.
    intLAF = (intLAF + 1) % looks.length;

    try {
        UIManager.setLookAndFeel(looks[intLAF].getClassName());
        SwingUtilities.updateComponentTreeUI(this);
    }
    catch (Exception e) {}
	
}
/**
 * Returns the SoftwareUpgradeStatus property of the terminal properties file. It returns "true"
 * when the file cannot be read or the key is absent, so an unreadable file still allows the
 * upgrade check to go on.
 */
public String checkSoftwareUpdateStatus(String basedir){
	String SoftwareUpgradeStatus = "true";
	String commonPropFile = basedir;
	String COMMON_PROPERTIES_DIR = "/properties";
	String COMMON_PROPERTIES_FILE = "/TerminalApplicationName.properties";
	// With basedir /opt/app, the path read is
	// /opt/app/properties/TerminalApplicationName.properties.
	commonPropFile = commonPropFile + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
	Properties propInst = new Properties();
	FileInputStream fInst = null;
	try{
		fInst = new FileInputStream(commonPropFile);
		propInst.load(fInst);
		// getProperty after containsKey yields the stored string, so the result is never null.
		if(propInst.containsKey("SoftwareUpgradeStatus")){
			SoftwareUpgradeStatus = propInst.getProperty("SoftwareUpgradeStatus");
		}
		fInst.close();
		return SoftwareUpgradeStatus;	
	} catch (Exception io) {
		io.printStackTrace();
		try{ if(fInst != null) fInst.close(); }catch(IOException e){}
	}
	// Reached only after an exception, still holding the default "true".
	return SoftwareUpgradeStatus;
}
/**
 * When the status contains "true" and postInstallUpdate.jar sits in the given directory, this
 * starts the ConfigUpdater class in a new JVM and ends the current process. In every other case it
 * returns and start-up continues.
 */
public void runUpdateConfig(String propertiesDir){

	String status = checkSoftwareUpdateStatus(propertiesDir);
	// contains is used, not equals, so any status text that includes "true" triggers the upgrade.
	if(status != null && !(status.equals("")) && status.contains("true")){
		try{
			// The jar is looked up in the directory passed in, before the empty and null fallbacks
			// below change that value.
			File configFile = new File(propertiesDir+"/postInstallUpdate.jar");
			if(configFile != null && configFile.exists()){
				String language = "en";
				String country = "GB";
				if(propertiesDir == null || propertiesDir.equals(""))
					propertiesDir = OSInjectionValidation.getYESEFTHomeFromEnv();
				if(propertiesDir == null){
					propertiesDir = ".";
				}
				// Falls back to en and CA, the same defaults messageResourceLoad uses, replacing
				// the en/GB values set just above.
				language = (config.getLanguage(null) == null ? "en" : config.getLanguage(null));
				country = (config.getCountry(null) == null ? "CA" : config.getCountry(null));
				
				// The updater is told to restart normally, or to start as a service when the
				// configuration says the client runs as one.
				String serviceStart = "-restart";
				boolean serviceModeChecker = config.getIPCAsService(false);
				if(serviceModeChecker)
					serviceStart = "-startAsService";
				
				String nameOS = OSInjectionValidation.getOsName();
				String upgradeCommand = "";
				// Linux gets forward slashes and colon separators in the classpath; any other OS
				// gets quoted backslash paths joined by semicolons.
				if ( nameOS != null && nameOS.length() >0 && nameOS.startsWith("Lin")  ){
					upgradeCommand = "java -DYESPAY_HOME="+propertiesDir+" -Djava.library.path="+propertiesDir+"/bin -classpath "+propertiesDir+"/lib/jSerialComm-2.4.2.jar:"+propertiesDir+"/properties/:"+propertiesDir+"/postInstallUpdate.jar yes.yeseft.postsoftwareupgrade.ConfigUpdater "+serviceStart+" "+language+" "+country;
				}else{
					// The quotes keep a base directory that contains spaces as one argument on
					// Windows.
					upgradeCommand = "java -DYESPAY_HOME=\""+propertiesDir+"\" -Djava.library.path=\""+propertiesDir+"\\bin\" -classpath \""+propertiesDir+"\\lib\\jSerialComm-2.4.2.jar\";\""+propertiesDir+"\\properties\";\""+propertiesDir+"\\postInstallUpdate.jar\" yes.yeseft.postsoftwareupgrade.ConfigUpdater "+serviceStart+" "+language+" "+country;
				}
				Process process = null;
				process = Runtime.getRuntime().exec(upgradeCommand);
				// The child JVM is not waited on. This process exits at once, leaving the updater
				// to run and then restart the client as told.
				System.exit(0);
			}
		}catch(Exception e){
			
		}	
  	}
	
}
/**
 * Builds the factory and configuration, may hand control to the updater, applies the
 * high-resolution fonts, then picks the locale and loads the primary and, where mapped, secondary
 * message bundles.
 */
public void messageResourceLoad(){
	classFactory  =  	new EVTClassFactory(initializingEVT);
	config = classFactory.getConfiguration();
	
	// An empty or null base directory skips the upgrade check entirely.
	String path = config.getBaseDirectory(null);
	if(path != null && !(path.equals(""))){
		boolean serviceModeChecker = config.getIPCAsService(false);
		if(!serviceModeChecker)
			runUpdateConfig(path);
		else if(serviceModeChecker){
			// In service mode the update runs only while the numeric version is 226 or lower;
			// outside service mode it always runs.
			if(Integer.parseInt(Version.getVersion()) <= 226)
				runUpdateConfig(path);
		}
	}
	
	// Sets the static high-resolution flag read by the tray menu and window code, and enlarges the
	// dialog fonts to 30 and 22 points.
	if(config.getHighResolution(false)){
		ShowEVTWindow.IS_HIGH_RESOLUTION = true;
		UIManager.put("OptionPane.messageFont", new Font("Microsoft Sans Serif", Font.BOLD, 30));
		UIManager.put("OptionPane.buttonFont", new Font("Microsoft Sans Serif", Font.BOLD, 22));
	}
	String language = (config.getLanguage(null)==null ? "en" : config.getLanguage(null));
	String country  = (config.getCountry(null)==null ? "CA" : config.getCountry(null));
	// Entries with the same key replace one another, so each country keeps one language.
	languageMap = new HashMap();
	languageMap.put("AU","at");
	languageMap.put("CZ","cz");
	languageMap.put("GE","de");
	languageMap.put("FI","fi");
	languageMap.put("NL","nl");
	languageMap.put("HU","hu");
	languageMap.put("NO","no");
	languageMap.put("PL","pl");
	languageMap.put("SE","se");
	languageMap.put("FR","fr");
	languageMap.put("FR","fr");
	languageMap.put("SW","de");
	languageMap.put("BL","fl");
	languageMap.put("FR","fr");
	try{

		// The secondary bundle is loaded only for mapped countries. Country SW, for example, gives
		// locale de_SW for the secondary messages.
		if(languageMap != null && languageMap.size() > 0){
			if(languageMap.get(country)!= null){
				seclangua= (String)languageMap.get(country);
				if(seclangua != null && !seclangua.equals("")) {
					System.out.println("--------------------"+seclangua);
					setSeclangua(seclangua);
				}
				// A missing bundle throws here and falls through to the catch below, which sets
				// the Canadian locale.
				currentLocale = new Locale(seclangua,country);
				secondarymsg = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
				MessageResource.loadSecondry("JVTMessageBundle",currentLocale);
			}
		}
		// English paired with one of these countries is shown as en_CA; language en with country
		// PL, for example, loads en_CA.
		if(  language.equals("en") && ( country.equals("AT") || country.equals("PL") || country.equals("FR")

				|| country.equals("SE") || country.equals("CZ") || country.equals("HU")

				|| country.equals("NO") || country.equals("FI") || country.equals("AU")

				|| country.equals("NL") || country.equals("GE"))) {

			country ="CA";

			currentLocale = new Locale(language,country);

		}

		else if (language.equals("fr") && ( country.equals("SW") || country.equals("BL"))){

			// French with SW or BL is shown as fr_FR.
			country ="FR";

			currentLocale = new Locale(language,country);

		}

		else if(language.equals("de") && country.equals("GB")){

			// German with GB is shown as de_GE.
			country ="GE";

			currentLocale = new Locale(language,country);

			System.out.println("language########"+language);

			System.out.println("country#######"+country);
		}
		else{
			// Any other pair is used as configured; en with GB stays en_GB.
			currentLocale = new Locale(language,country);
		}
		// Load the ResourceBundle
		messages = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
		// Loads the same bundle into MessageResource, the source of the texts used by the splash,
		// the tray menu and the error dialogs.
		MessageResource.load("JVTMessageBundle",currentLocale);
    	}
    	catch(Exception e)
    	{
    			// Any bundle failure above ends here, and the primary messages are then loaded for
    			// Canada.
    			try
    			{
				currentLocale = new Locale(language,country);
					// Also becomes the JVM default locale, so later bundle lookups without a
					// locale use Canada as well.
					currentLocale = Locale.CANADA;
					Locale.setDefault(currentLocale);
					
				// Load the ResourceBundle
				messages = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
				MessageResource.load("JVTMessageBundle",currentLocale);
			}
			
			catch(Exception ex)
			{
				System.out.println("--Exception when not pick default--");
			}
    	}
  
}



    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
  
	// This configuration is read from melviroHome/conf for the current instance, separately from
	// the factory configuration. ENVIRONMENT must be set here because initialize compares it with
	// the entry modes.
	melviroHome = OSInjectionValidation.getYesPayhome();
	if(melviroHome == null)
		melviroHome = ".";
		String configurationFile = melviroHome+"/conf/YESEFTConfiguration.xml";
		Configuration tempConfiguration = new XMLConfigurationReader(configurationFile).readConfig(instance);
		// Falls back to the library default when the file has no environment entry.
		ENVIRONMENT = tempConfiguration.getEnvironment(ConfigConstants.DEFAULT_ENVIRONMENT);
        
        

		// The window's close button does nothing; the process ends only through Exit, error paths
		// or closeEVT.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jPSplash = new javax.swing.JPanel();
        lblStarting = new javax.swing.JLabel();
        lblPicture1 = new javax.swing.JLabel();
        lblStatus = new javax.swing.JLabel();	
        additionalStatuslblOne = new JLabel();
        additionalStatuslblTwo = new JLabel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPSplash.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

	String starting = MessageResource.getMessage("startingEVT","Starting Integrated Payment Client");
		// A heading longer than 32 characters gets the 14-point font, and a shorter one gets the
		// 16-point font.
		if ( starting.length() > 32 )
		        lblStarting.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 14));
		else
			lblStarting.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 16));
		lblStarting.setHorizontalAlignment(SwingConstants.CENTER);
		lblStarting.setText(starting);
		lblStarting.setHorizontalAlignment(SwingConstants.CENTER);
		// In these constraints a width or height of -1 keeps the component's preferred size.
		jPSplash.add(lblStarting, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 65, 300, -1));

        lblPicture1.setIcon(new ImageIcon(melviroHome+"/images/emboss_logo_small.JPG"));
        lblPicture1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPSplash.add(lblPicture1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, 30));

	lblStatus.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText(MessageResource.getMessage("creatingPaymentSubsystem","Creating Payment Subsystem"));
        // The status line and the two extra lines sit at y 100, 116 and 132, 16 pixels apart, each
        // 290 pixels wide.
        jPSplash.add(lblStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 290, -1));

        additionalStatuslblOne.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
        additionalStatuslblOne.setHorizontalAlignment(SwingConstants.CENTER);
        jPSplash.add(additionalStatuslblOne, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 116, 290, -1));

        additionalStatuslblTwo.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
        additionalStatuslblTwo.setHorizontalAlignment(SwingConstants.CENTER);
        jPSplash.add(additionalStatuslblTwo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 132, 290, -1));

        // The whole splash is a fixed 320 by 210 panel.
        getContentPane().add(jPSplash, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 320, 210));

        Dimension dim = getToolkit().getScreenSize( );
        // Runs before pack, so getWidth and getHeight are still 0 here. On a 1920 by 1080 screen
        // the frame's corner lands at (640, 360).
        setLocation( ( ( dim.width/3 ) - ( getWidth()/3 ) ), ( ( dim.height/3 ) - ( getHeight()/3 ) ) );
        // Must come before pack, because pack makes the frame displayable and decoration can no
        // longer be changed after that.
        setUndecorated(true);
        pack();
    }    // </editor-fold>//GEN-END:initComponents
    /**
     * The optional first argument is the instance number; everything else runs on the event
     * dispatch thread.
     */
    public static void main(String args[]) 
    {	
        
    	try{
			// Missing or non-numeric input, such as no arguments or "abc", leaves instance at 0.
			instance = Integer.parseInt(args[0]);
		}catch(Exception t){
			instance = 0;
		}
		
        // The static initializingEVT is assigned only after the constructor returns, so code run
        // during construction sees it as null.
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                initializingEVT = new InitializingEVT(); 
                initializingEVT.initialize(initializingEVT);
            }
        });
    }   
    /**
     * Any check that fails here ends the process. On success, a thread is started that creates the
     * transaction manager, and the shutdown hook is registered.
     */
    public  void initialize(InitializingEVT initializingEVT)
    {
    	
    	// The environment home is tried first. Service mode prefers the service-specific home, and
    	// "." is the last resort.
    	melviroHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(melviroHome == null)
			melviroHome = ".";
			
		boolean serviceFlag = config.getIPCAsService(false);
		if(serviceFlag){
			melviroHome = OSInjectionValidation.getAsAServiceMELVIROHome(); 
			if(melviroHome == null || melviroHome.equals(""))
				melviroHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		}
		if(melviroHome == null){
			melviroHome = ".";
		}
		// An invalid home directory prints a message and ends the process with status 0.
		boolean isValidPath = PathValidator.isValidDirectoryPath(melviroHome);
		System.out.println("isValidPath :"+isValidPath);
		if(!isValidPath){
			PathValidator.printErrorMessage(melviroHome);
			System.exit(0);
		}
		boolean AlwaysOnTop_g = config.getAlwaysOnTop(false);
    	// The configured colour is parsed as a decimal integer, with white's value as the default.
    	int color = new Integer(config.getBackGroundColor("16777215")).intValue();
    	// For any other value, ColorUtility splits the colour into red, green and blue, and
    	// setColor paints the panel with them.
    	if ( color == DEFAULT_COLOR_CODE ){
    			initializingEVT.initLookAndFeel();
    	}else{
			ColorUtility colorUtility = new ColorUtility();
			int []rgb = colorUtility.getRGBColor(config.getBackGroundColor("16777215"));
			this.setColor(rgb[0],rgb[1],rgb[2]);
    	}	

    	// When the screen is disabled, the splash stays hidden but start-up continues.
    	if(!config.getEnableEvtScreen(true)){
			initializingEVT.setVisible(false);
		}else{
			initializingEVT.setAlwaysOnTop(AlwaysOnTop_g);
			initializingEVT.setVisible(true);
		}
		// An empty base directory is not a directory, so it also ends the process here.
		String basePropertiesDir = config.getBaseDirectory("");
		File file = new File(basePropertiesDir);
		if(file.isDirectory() == false){
			// The dialog is skipped in kiosk mode and in service mode, but the exit happens in
			// every case.
			if(ENVIRONMENT != entryModeKiosk){
				 initializingEVT.setAlwaysOnTop(false);
				 if(!config.getIPCAsService(false))
				 	JOptionPane.showMessageDialog(this,MessageResource.getMessage("baseDirNtExist","Base dir doesn't exist..."),"YESEFTInterface",JOptionPane.ERROR_MESSAGE);
			}
			System.exit(0);
		} 
		String ipcLockFilePath = "";
		// The currency properties are loaded from the base directory; a missing file only leaves
		// the table empty.
		loadCurrencyCodes(basePropertiesDir+"/properties/currency.codes.properties");
		// Pads the instance to two digits: instance 3 uses INSTANCE_03 and instance 12 uses
		// INSTANCE_12.
		DecimalFormat df = new DecimalFormat("00");
		
		File configDir = null;
		// Instance 0 uses the base directory itself for both its configuration and its lock.
		if(instance==0) {
			configDir = new File(basePropertiesDir);
			ipcLockFilePath = basePropertiesDir;
		} else {
			configDir = new File(basePropertiesDir+"/INSTANCE_" + df.format(instance));
			ipcLockFilePath = basePropertiesDir + "/INSTANCE_" + df.format(instance);
		}
		
		 // Created before the thread below starts, because the manager constructor receives this
		 // lock.
		 ipcLock = new IPCLock(ipcLockFilePath, ConfigReaderFactory.IPC_SINGLE_LOCK);
		
		if(configDir.exists() && configDir.isDirectory() ) {
			// Reserves the instance key with a null value until the initializer thread stores the
			// real manager.
			tmMap.put( new Integer(instance), null);
			{
				// Creating the manager can block on device I/O, so it runs off the event thread,
				// which returns and keeps the splash painted.
				TransactionManagerInitializer starter = new TransactionManagerInitializer();
				Thread t = new Thread(starter);
				t.setName("TransactionManagerInitializerThread_" + t.getId());
				t.start();
			}
		}
		else {
			if(ENVIRONMENT != entryModeKiosk && (!config.getIPCAsService(false))){
				JOptionPane.showMessageDialog(this,MessageResource.getMessage("instanceDirNtExist","Instance dir doesn't exist..."),"YESEFTInterface",JOptionPane.ERROR_MESSAGE);
			}	
		
			System.exit(0);
		}
		// Pauses the event thread for one second before the shutdown hook is added.
		try{
		    Thread.sleep(1000);
		}
		catch(InterruptedException ie){ }
		
		// The hook runs at JVM exit, including every System.exit call in this class.
		Thread shutThread = new Thread(new ShutdownHandler());
		Runtime.getRuntime().addShutdownHook(shutThread);
		
    }
   
	/**
	 * Filled by loadCurrencyCodes.
	 */
	private Properties currencyCodes = new Properties();
	/**
	 * Holds the instance key and its manager; writes from the initializer thread and reads from
	 * the shutdown hook lock on the map itself.
	 */
	private  HashMap tmMap = new HashMap();
	private String melviroHome = null;

	/**
	 * The single frame created in main, read by the inner classes and by displayCommPortError.
	 */
	private static InitializingEVT initializingEVT; 
	/**
	 * The window last built by the tray Show action.
	 */
	private ShowEVTWindow evtWindow;
	/**
	 * Set by the initializer thread and used by the close paths; it stays null until construction
	 * succeeds.
	 */
	EVTTransactionManager txnManager;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPSplash;
    private javax.swing.JLabel lblPicture1;
    private javax.swing.JLabel lblStarting;
    private javax.swing.JLabel lblStatus;
    private JLabel additionalStatuslblOne;
    private JLabel additionalStatuslblTwo;
    // End of variables declaration//GEN-END:variables
	
    private SysTrayMenu menu;
    /**
     * Called from the initializer thread once the manager exists. It adds a tray icon whose menu
     * offers Show and Hide when the screen is enabled, and Exit in every case. Without tray
     * support it only prints a line.
     */
    public void putIconOnSystemTray() 
    {
		
	 	if ( SystemTray.isSupported() ) 
		{
			SystemTray tray = SystemTray.getSystemTray();
			     
			// The icon image is read from the images folder under the resolved home.
			Image image = Toolkit.getDefaultToolkit().getImage(melviroHome+"/images/emboss16x16.jpg");
			
			PopupMenu menu = new PopupMenu();
			
			
			MenuItem show = new MenuItem(MessageResource.getMessage("show","Show"));
			MenuItem hide = new MenuItem(MessageResource.getMessage("hide","Hide"));
			MenuItem exit = new MenuItem(MessageResource.getMessage("exit","Exit"));
			
			if(ShowEVTWindow.IS_HIGH_RESOLUTION){
				show.setFont(new Font(ShowEVTWindow.FONT,Font.PLAIN,25));
				hide.setFont(new Font(ShowEVTWindow.FONT,Font.PLAIN,25));
				exit.setFont(new Font(ShowEVTWindow.FONT,Font.PLAIN,25));
			}
			
			// Every callback is empty, so mouse events on the icon have no effect.
			MouseListener mouseListener = new MouseListener() 
			{
	        public void mouseClicked(MouseEvent e) 
	        {
	        }
 
	        public void mouseEntered(MouseEvent e) 
	        {  
	       }
 
	        public void mouseExited(MouseEvent e) {}
 
		public void mousePressed(MouseEvent e) 
		{ 
		}
	
		public void mouseReleased(MouseEvent e) 
		{
		}
			};

			// One listener serves all three items and the icon itself. An icon double-click has
			// the icon as its source, matches no branch, and does nothing.
			ActionListener actionListener = new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{ 
					// Exit closes the connection first; if that throws, the process still exits.
					if(e.getSource() == exit)
					{
						try{
							closeIPCConnection();
							System.exit(0);
						}catch(Exception er){
							System.exit(0);						
						}
						
					}
					if(e.getSource() == show)
					{ 
						// An already registered window is only shown again; otherwise a new one is
						// built, styled and registered.
						evtWindow = EVTTransactionManager.GetWindowFrame();
						if(evtWindow == null)
						{						
							ShowEVTWindow.WATERMARK = txnManager.WATERMARK;
							evtWindow  = new ShowEVTWindow();
							evtWindow.setEVTPosition();
							
							// The custom colour is applied unless both RED and GREEN equal the
							// default code, in which case a raised border is used instead.
							if ( txnManager.RED != DEFAULT_COLOR_CODE || txnManager.GREEN != DEFAULT_COLOR_CODE ){		
								evtWindow.setColor( txnManager.RED,txnManager.GREEN,txnManager.BLUE );	
							}else{
								evtWindow.jPanel4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED)); //set border
							}
							if(!config.getEnableEvtScreen(true)){
								evtWindow.setVisible(false);
							}else{
								evtWindow.setVisible(true);
							}
							// Grey 153,153,153 marks the buttons that are disabled while no
							// transaction is running.
							int []color = {153,153,153};
							evtWindow.btCancel.setForeground(new Color(color[0], color[1], color[2])); 
							evtWindow.btCancel.setEnabled(false);       
							// Outside kiosk mode the buttons are greyed and disabled; in kiosk
							// mode they are hidden instead.
							if( ENVIRONMENT != entryModeKiosk ){
								evtWindow.btAccept.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.btAccept.setEnabled(false);
								evtWindow.btCashBackNo.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.btCashBackNo.setEnabled(false);
								evtWindow.btReject.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.btReject.setEnabled(false);
								evtWindow.DuplicateReceipt.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.DuplicateReceipt.setEnabled(false);
								evtWindow.ContinueButton.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.ContinueButton.setEnabled(false);
								evtWindow.btCashBackYes.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.btCashBackYes.setEnabled(false);
								evtWindow.pinBypassButton.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.pinBypassButton.setEnabled(false);
								evtWindow.btManualEntry.setForeground(new Color(color[0], color[1], color[2]));
								evtWindow.btManualEntry.setEnabled(false);			
							}else{
								evtWindow.btAccept.setVisible(false);
								evtWindow.btReject.setVisible(false);											
								evtWindow.btCashBackNo.setVisible(false);
								evtWindow.DuplicateReceipt.setVisible(false);
								evtWindow.ContinueButton.setVisible(false);
								evtWindow.btCashBackYes.setVisible(false);
								evtWindow.btManualEntry.setVisible(false);
								evtWindow.pinBypassButton.setVisible(false);											
							}
							// Registered so later Show, Hide and manager code find this same
							// window.
							EVTTransactionManager.SetWindowFrame(evtWindow);
						}else{
							// Whether the screen is enabled is read again on each Show, so an
							// existing window stays hidden when it is disabled.
							if(!config.getEnableEvtScreen(true)){
								evtWindow.setVisible(false);
							}else{
								evtWindow.setVisible(true);
							}
						}
					}
					// Hides the registered window, or the one this listener last created, and
					// registers it again. With neither, nothing happens.
					if(e.getSource() == hide)
					{
						ShowEVTWindow evtWindow1 = EVTTransactionManager.GetWindowFrame();
						if(evtWindow1 == null && evtWindow != null){
							evtWindow.setVisible(false);
							EVTTransactionManager.SetWindowFrame(evtWindow);
						}else if(evtWindow1 != null){
							evtWindow1.setVisible(false);
							EVTTransactionManager.SetWindowFrame(evtWindow1);	
						}
					}

				}
			};
			
			// Show and Hide are added only when the screen is enabled, so a disabled screen leaves
			// a menu with just Exit.
			if(config.getEnableEvtScreen(true)){
				show.addActionListener(actionListener);
				menu.add(show);	
				hide.addActionListener(actionListener);
				menu.add(hide);
			}
			exit.addActionListener(actionListener);
			menu.add(exit);
			
			// Instance 0 keeps the plain tooltip. An AWTException while adding only prints a
			// trace, and no icon appears.
			if(instance == 0){
				TrayIcon trayIcon = new TrayIcon(image, "Powered By Vendor", menu);
			    trayIcon.setImageAutoSize(true);
			    trayIcon.addActionListener(actionListener);
			    trayIcon.addMouseListener(mouseListener);
			    try 
			    {
	                tray.add(trayIcon);
			    } 
	            catch (AWTException e) 
	            {
				  e.printStackTrace();
			    }
			}else{
				TrayIcon trayIcon;
				String instaceNo = "";
				// Pads the suffix to two digits: instance 5 shows "_05" and instance 12 shows
				// "_12".
				if(instance < 10)
					instaceNo = "_0"+String.valueOf(instance);
				else
					instaceNo = "_"+String.valueOf(instance);
				trayIcon = new TrayIcon(image, "Powered By Vendor"+instaceNo, menu);
				trayIcon.setImageAutoSize(true);
			    trayIcon.addActionListener(actionListener);
			    trayIcon.addMouseListener(mouseListener);
			    try 
			    {
	                tray.add(trayIcon);
			    } 
	            catch (AWTException e) 
	            {
				  e.printStackTrace();
			    }
			}

		}
		else 
		{
		 System.out.println("tray not supported");
		} 	
	

	}

    /**
     * Paints the splash background and a 4-pixel border in the same colour, so the border blends
     * into the panel.
     */
    public void setColor(int red, int green, int blue){
    jPSplash.setBackground(new Color(red, green, blue));
    jPSplash.setBorder(BorderFactory.createLineBorder(new Color(red, green, blue), 4));
    }
    
    
	/**
	 * Caps dialog lines at 90 characters, so JOptionPane wraps long start-up errors.
	 */
	class NarrowOptionPane extends JOptionPane 
	{
	   public int getMaxCharactersPerLineCount() 
	   {
	      return 90;
	   }
	}	
	
	/**
	 * Builds the transaction manager for this instance. On success it publishes the manager and
	 * switches from the splash to the tray. On failure it maps the exception text to a translated
	 * message, may show it, and exits.
	 */
	class TransactionManagerInitializer implements Runnable{
		public void run(){
		
			boolean done = false;
			int trycount = 0;
			// Both the success and failure paths set done, so the body runs once.
			while(!done) {			
				try{
					txnManager = new EVTTransactionManager(classFactory,initializingEVT,ipcLock);
					done = true;
					// Stored under the same lock the shutdown hook takes, so the hook sees either
					// the placeholder or the finished manager.
					synchronized(tmMap){ tmMap.put(new Integer(instance),txnManager); }
					// The splash is hidden once the manager exists; the tray then becomes the only
					// visible control.
					initializingEVT.setVisible(false);
					putIconOnSystemTray();
					Thread.sleep(3000);
	
				}
				catch(Exception e){
					
					// The failure is logged before the message is translated, so the log keeps the
					// raw exception.
					System.out.println("Unable to create instance "+instance+". Reason "+e);
					
					initializingEVT.setAlwaysOnTop(false);
					String message = e.getMessage();
					 done = true;
					System.out.println(" Message..!!!#####"+message);
					    if (message != null && ! message.equals("")) {
					     // NoSuchPortException is checked before NoSuchPort, because the shorter
					     // text is contained in the longer one and would otherwise catch it first.
					     if( message.contains("NoSuchPortException"))
					     {
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
						     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }
					     else if( message.contains("NoSuchPort"))
					     {
					     message = MessageResource.getMessage("NoSuchPortException","Comm port error : No such Port.");
					     }
					     else if( message.contains("PortInUse"))
					     {
					     message = MessageResource.getMessage("PortInUseException","Comm port error :Port is already in use.");
					     }
					     else if(message.contains("mpiupgradefail")){
					     message = MessageResource.getMessage("mpiupgradefail","Error in MPI Upgrade");
					     }
					     else if(message.contains("osupgradefail")){
					     message = MessageResource.getMessage("osupgradefail", "Error in OS Upgrade");
					     } 
					     else if (message != null && ! message.equals("") && message.equals("UnabletosetlinkwithPED")){
					     // From here down, most branches need an exact match of the message, not
					     // just a substring.
					     message = 	MessageResource.getMessage("UnabletosetlinkwithPED","Unable to set link with PED");
					     }
					     else if (message != null && ! message.equals("") && message.equals("UnabletoloadEFTDatasets")){
					     message = MessageResource.getMessage("UnabletoloadEFTDatasets","Unable to load EFT Datasets.");
					     }
					     else if (message.equals("errorinphysicallayeradv")){
					     message = MessageResource.getMessage("errorinphysicallayeradv","Error in physicalLayerAdvanced :");
					     }
					     else if (message.equals("serialportclose")){
					     message = MessageResource.getMessage("serialportclose","Serial port is closed");
					     }
					     else if (message.equals("unabletolaodtxnlog")){
					     message = MessageResource.getMessage("unabletolaodtxnlog","Unable to load transaction log");
					     }
					     else if (message.equals("errorinphysicallayeradvwrite")){
					     message = MessageResource.getMessage("errorinphysicallayeradvwrite","Error in write method in physicalLayerAdvanced :");
					     }
					     else if (message.equals("Unable to upgrade firmware")){
					     message = MessageResource.getMessage("unableToUpgradeFirmware","Unable to upgrade firmware...");
					     }
					     else if (message.equals("Unable to upgrade firmware, Please check COM port...")){
					     message = MessageResource.getMessage("ComportErrorUpgradeFirmware","Unable to upgrade firmware, Please check COM port...");
					     }
					     else if (message.equals("checkCOMPort")){
					     message = MessageResource.getMessage("comPortError"," Unable to open Integrated Payment Client, Please check COM port...");
					     }
					     else if (message.equals("SleepMode")){
					     message = MessageResource.getMessage("unableToInitializeEVT","Unable to initialize Integrated Payment Client")+"\n"+MessageResource.getMessage("PEDswitchedoff_OR_SleepMode","PED is switched off or in Sleep mode.");
					     }
					     else if (message != null && ! message.equals("") && message.equals("UnabletoloadConfigurationDatasets"))
					     {
					     message = MessageResource.getMessage("UnabletoloadConfigurationDatasets","Unable to load Language Files.");
					     }else if(message.contains("Serial port is closed")){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }else if(message.contains("Received Response is null")){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }else if(message.equalsIgnoreCase("Port currently owned by Unknown Windows Application")){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }else if(message.contains("Serial port is already open")){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }else if(message.contains("String index out of range")){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }
					     else{
					     // Any unrecognised message is kept and placed under the general heading,
					     // for example the heading, a newline, then "timeout".
					     message = MessageResource.getMessage("unableToInitializeEVT","Unable to initialize Integrated Payment Client")+"\n"+message;
					    		 
					     }
					    } 
					    else{
					     // With a null or empty message, a port-and-device hint is shown when the
					     // pin pad is flagged as disconnected; otherwise the heading is shown
					     // alone.
					     if (! isPinpadConncted ){
					    	 message = MessageResource.getMessage("UnableToInitializeIPC","Unable to initialize IPC")+" "+
							     MessageResource.getMessage("PleaseCheckComport","Please check COM port and PED connection");
					     }else{
					    	 if ( message == null )
					    		 message = "";
					    	 message = MessageResource.getMessage("unableToInitializeEVT","Unable to initialize Integrated Payment Client")+"\n"+message;
					    		 
					     }
					    }
					    
					// The dialog appears only in attended, non-service runs; kiosk, semi-attended
					// and service modes exit silently.
					if ( ENVIRONMENT != entryModeKiosk && (ENVIRONMENT!=entryModeSemiAttended) && (!config.getIPCAsService(false))){	
						JOptionPane optionPane = new NarrowOptionPane();
						optionPane.setMessage(message);
						optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
						// With a null parent the dialog is centred on screen. setVisible blocks
						// until the user closes it, so the exit waits for them.
						JDialog dialog = optionPane.createDialog(null, "YESEFTInterface");
						dialog.setVisible(true);
					}    
					
					done = true;
		// If Generic Exception occur transaction Manager will close	
					if(txnManager != null){
						// When the constructor throws, the assignment above never happens, so only
						// a manager left from an earlier assignment is closed here.
						txnManager.close();
					}
					System.exit(0);
				}
							
			}
		}
	}


	/**
	 * Runs on the JVM shutdown-hook thread when the process exits, so it sees whatever state the
	 * exit path left behind.
	 */
	protected class ShutdownHandler implements Runnable {

		public ShutdownHandler() {
		}
		
		public void run() {
			try{
				// Skipped when Exit already ran closeIPCConnection. Its own failures are swallowed
				// so the managers below still get closed.
				if(!closeIPCFlag){	
					try{
						closeIPCConnection();
					}catch(Exception e){
						
					}
				}
				// Closes each manager stored in the map under the lock used by the initializer
				// thread.
				synchronized(tmMap){
				Iterator iter = tmMap.values().iterator();
				while(iter.hasNext()) {
					EVTTransactionManager tm = (EVTTransactionManager) iter.next();
					tm.close();
				}
				}
				try {
					// Keeps the hook alive for 500 ms after the closes before it returns; any
					// exception in the hook is ignored.
					Thread.sleep(500);
				} catch(InterruptedException ie) {
					
				}
			}catch(Exception e){
				
			}
		}

	
	}


	/**
	 * Loads the currency code table from the given properties file. A missing or unreadable file
	 * prints a trace and leaves the table as it was; the stream is closed in every case.
	 */
	private void loadCurrencyCodes(String currencyCodeFileName) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(currencyCodeFileName);
				currencyCodes.load(fis);		
			} catch(Exception e) {
				e.printStackTrace();			
			}finally{
				try{
					if(fis != null)
						fis.close();
				}catch(Exception e){
					
				}
			}		
	}
	/**
	 * These three setters replace the text of the status line and the two extra splash lines.
	 */
	public void setStatus(String s){
	lblStatus.setText(s);
	}

	public void additionalStatuslblOne(String s){
		additionalStatuslblOne.setText(s);
	}

	public void additionalStatuslblTwo(String s){
		additionalStatuslblTwo.setText(s);
	}
    /**
     * Needs a manager to exist; it closes it and ends the process.
     */
    public void closeEVT()
    {
        
	txnManager.close();
	System.exit(0);
    }
    
    /**
     * Static accessors for the shared port flag.
     */
    public static boolean isComPort() {
		return comport;
	}
	public static void setComPort(boolean comPort) {
		comport = comPort;
	}
	
	/**
	 * Also assigned during messageResourceLoad when the country maps to a secondary language.
	 */
	public void setSeclangua(String seclanguage)
	{seclangua = seclanguage;}
	
	public String getSeclangua()
	{return seclangua;}
	/**
	 * Acts only while the splash is visible; otherwise it returns without closing anything.
	 */
	public void displayCommPortError() {
		if(initializingEVT.isVisible()) {
			// Attended modes get an always-on-top dialog, which blocks until dismissed; kiosk mode
			// writes the text to logs/evterr.txt under the home instead.
			if(ENVIRONMENT != entryModeKiosk) {
				JOptionPane pane = new JOptionPane(MessageResource.getMessage("comPortError","Unable to open Integrated Payment Client, Please check COM port..."),JOptionPane.ERROR_MESSAGE);
				JDialog dialog = pane.createDialog(MessageResource.getMessage("yeseftInterface","YESEFTInterface"));
				dialog.setAlwaysOnTop(true);
				dialog.setVisible(true);
			} else {
				try {
					// A new FileOutputStream replaces any earlier content, so the file holds only
					// the latest error.
					FileOutputStream fos = new FileOutputStream(new File(melviroHome+"/logs/evterr.txt"));
					fos.write(new String("Unable to open Integrated Payment Client, Please check COM port...").getBytes());
					fos.flush();
					fos.close();
				} catch(IOException e) {
                                    
                                }
			}
			// Closes the manager only if it was created, then ends the process, which also runs
			// the shutdown hook.
			if(txnManager!=null) {
				txnManager.close();
			}
			System.exit(0);
		}
	}
}
