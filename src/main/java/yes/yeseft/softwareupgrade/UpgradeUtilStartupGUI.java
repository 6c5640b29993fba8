/*
 * Shows a small window while an upgrade runs, then ends the run in one of three ways. main reads
 * the language, country and flags from the arguments. initialize then builds the Spring context,
 * loads the message bundle, starts the upgrade on a worker thread and a daemon Tracker that
 * animates the status label from the shared ProgressTracker, and waits for the worker. When the
 * upgrade ends, upgradeDone runs ConfigUpdater in service mode, relaunches the application and
 * exits, or simply exits.
 */
package yes.yeseft.softwareupgrade;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import yes.yeseft.postsoftwareupgrade.ConfigUpdater;
import yes.yeseft.server.MessageResource;
import yes.yeseft.softwareupgrade.impl.ZipUpgrader;

public class UpgradeUtilStartupGUI extends JFrame {
	UpgradeManager upgradeManager;
	static Logger logger;
	ProgressTracker progressTracker;
	JLabel lblStatus;
	boolean restart = false;
	public static boolean configUpgrade = false;;
	/**
	 * Set by -auto: the window stays hidden and upgradeDone skips its three-second pause.
	 */
	boolean automode = false;
	/**
	 * Set when argv[0] is -startAsService; upgradeDone checks it before restart.
	 */
	boolean startAsService = false;
	/**
	 * Must run first on a new instance, because it sets the static logger that upgradeDone and
	 * Tracker use.
	 */
	public int initialize() {
		logger = UpgradeLogger.getLogger();
		lblStatus = new JLabel("");
		lblStatus.setHorizontalAlignment(JLabel.CENTER);
		JPanel contentPane = new JPanel();
		setContentPane(contentPane);
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		logger.info("Entering GUIMain");
		String nameOS = OSInjectionValidation.getOsName();
		logger.error("GUIMain nameOS::" + nameOS);
		ApplicationContext context = null;
		if (nameOS != null && nameOS.length() > 0 && nameOS.contains("Win")) {
			context = new ClassPathXmlApplicationContext("beans.xml");
		} else {
			context = new ClassPathXmlApplicationContext("beans-Linux.xml");
		}
		upgradeManager = (UpgradeManager) context.getBean("UpgradeManager");
		
		// The tracker comes from the bean; if the configuration sets none, getStatusText returns
		// "" and the label shows only the moving dots.
		progressTracker = upgradeManager.getProgressTracker();

		Locale currentLocale = new Locale(getLanguage(), getCountry());
		// load swallows a missing bundle, and getMessage then falls back to the defaults passed to
		// it here and in Tracker.
		MessageResource.load("JVTMessageBundle", currentLocale);
		logger.info("Language :" + getLanguage() + " Country :" + getCountry());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				logger.info("Before Call Inside upgrade method");
				// The worker runs the whole upgrade and then upgradeDone, so upgradeDone runs off
				// the Swing event thread.
				upgradeDone(upgradeManager.upgrade());
				logger.info("After Call upgrade....");
			}
		});
		
		add(lblStatus, BorderLayout.CENTER);
		Thread tracker = new Thread(new Tracker());
		// Daemon, so the looping tracker does not keep the JVM alive after the worker ends.
		tracker.setDaemon(true);
		tracker.start();
		t.start();

		setTitle(MessageResource.getMessage("UPGRADE_Title", "Updating... "));
		setSize(500, 120);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a 1920x1080 screen the 500x120 frame goes to x = 960 - 250 = 710
		// and y = 540 - 60 = 480.
		setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height
				/ 2 - getHeight() / 2);
		// In auto mode the frame is built but never shown; the upgrade runs the same way.
		if (!getAutomode()) {
			show();
		}
		try {
			// Blocks until the upgrade thread ends. upgradeDone exits the JVM except on the
			// service path or after a failed restart, so the line below only runs in those cases.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("End of the software Upgrade");
		return 0;
	}

	public void upgradeDone(boolean status) {
		logger.info("Inside Upgrade Done...");
		logger.error("Inside Upgrade Done...");
		String nameOS = OSInjectionValidation.getOsName();
		String propertiesDir = OSInjectionValidation.getYesPayhome();
		// Home is taken from the MELVIRO_HOME system property, then the MELVIRO_HOME environment
		// variable, then "." when still null.
		if(propertiesDir == null || propertiesDir.equals(""))
		{
			propertiesDir = OSInjectionValidation.getYESEFTHomeFromEnv();

		}
		if(propertiesDir == null)
		{
			propertiesDir = ".";
		}
		
		try {
			if(!automode){
				
				// Leaves the final status on screen for three seconds before the process moves on.
				Thread.sleep(3000);
			}
		}
		catch (Exception e) {
		}
		ZipUpgrader.firmwareupgradeflag=false;
		// Service start wins over restart when both flags are set; this branch calls no
		// System.exit itself, so control goes back through the worker to initialize.
		if(startAsService)
		{
			try
			{
				if(!ZipUpgrader.firmwareupgradeflag)
				{
					Thread.sleep(500);
					logger.error("Calling configUpdater...");
					logger.error("Calling configUpdater...");
					
					// Given the same language and country as this window, with service mode on and
					// runFlag cleared before initialize.
					ConfigUpdater configUpdater = new ConfigUpdater();
					configUpdater.setLanguage(getLanguage());
					configUpdater.setCountry(getCountry());
					configUpdater.setStartAsService(true);
					configUpdater.runFlag = false;
					configUpdater.initialize();				
				}
				logger.error("Start Service");
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			logger.info("Inside restart Service...");
		}
		else if (restart)
		{
			logger.info("Inside restart IPC...");
			try
			{
				logger.error("Firmware Upgrade For OS : "+nameOS);
				Thread.sleep(2000);
				// Relaunches the application class with the home passed as YESPAY_HOME, which
				// getYesPayhome reads when the MELVIRO_HOME system property is unset.
				String restartCommand = "";
				// Only OS names starting with "Lin" get the colon-separated form; any other name
				// gets the quoted form with backslashes and semicolons used on Windows.
				if(nameOS != null && nameOS.length()>0 && nameOS.startsWith("Lin"))
				{
				// With home /opt/app this gives -Djava.library.path=/opt/app/bin and a classpath
				// starting with /opt/app/lib/jSerialComm-2.4.2.jar:.
				restartCommand = "java -DYESPAY_HOME="	+ propertiesDir + " -Djava.library.path="	+ propertiesDir + "/bin "
						+ "-classpath "	+ propertiesDir + "/lib/jSerialComm-2.4.2.jar:"
						+ propertiesDir + "/lib/P2PE/*:"
						+ propertiesDir + "/jvt.jar:"
						+ propertiesDir + "/properties:"
						+ propertiesDir + "/melviro-cps.jar "
						+ "yes.yeseft.server.swingevt.InitializingEVT";
				}
				else
				{
				restartCommand = "java -DYESPAY_HOME=\""	+ propertiesDir + "\" -Djava.library.path=\""	+ propertiesDir + "\\bin\" "
						+ "-classpath \""	+ propertiesDir + "\\lib\\jSerialComm-2.4.2.jar\";\""
						+ propertiesDir + "\\lib\\P2PE\\*\";\""
						+ propertiesDir + "\\jvt.jar\";\""
						+ propertiesDir + "\\properties\";\""
						+ propertiesDir + "\\yespay-cps.jar\" "
						+ "yes.yeseft.server.swingevt.InitializingEVT";
				}
				// Starts the new process without waiting for it, then exits this one; if anything
				// in the try throws, the catch prints the error and the method returns without
				// exiting.
				OSInjectionValidation.checkRuntime(restartCommand);
				
				logger.info("command >> " + restartCommand);
				System.exit(0);
			}
			catch (Exception e)
			{
				System.out.println("upgradeDone Method Exception.." + e);
			}
		} else {
			System.exit(0);
		}
	}

	/**
	 * Locale parts for the message bundle and ConfigUpdater; main may replace them before
	 * initialize.
	 */
	private String language = "en";
	private String country = "GB";

	/**
	 * With no arguments the loop never runs and the window uses en/GB. argv[1] and argv[2] are
	 * taken as language and country whatever they hold. -auto, -configUpgrade and -restart are
	 * matched at any position, and -startAsService only as argv[0]; e.g. "-startAsService fr FR"
	 * starts as a service in French.
	 */
	public static void main(String[] argv) {
		UpgradeUtilStartupGUI me = new UpgradeUtilStartupGUI();
		for (int i = 0; i < argv.length; i++) {
			if (argv.length > 1 && argv[1] != null && !argv[1].equals("")) {
				me.setLanguage(argv[1]);
			}
			if (argv.length > 2 && argv[2] != null && !argv[2].equals("")) {
				me.setCountry(argv[2]);
			}
			if (argv[i].equals("-auto")) {

				me.setAutomode(true);
				System.out.println("Set auto flag true");
			}

			if (argv[i].equals("-configUpgrade")) {

				configUpgrade = true;

				System.out.println("Set restart flag true");
			}
			
			if (argv[i].equals("-restart")) {

				me.setRestart(true);

				System.out.println("Set restart flag true");
			}

			if (argv[0].equals("-startAsService"))
			{
				me.setStartAsService(true);
			}
		}
		me.initialize();

	}
	public boolean getStartAsService(){
		return startAsService;
	}

	public void setStartAsService(boolean startAsService){
		this.startAsService = startAsService;
	}

	/**
	 * Redraws the status label every 300 ms on the Swing event thread, adding a cycling dot suffix
	 * to the text for the current status.
	 */
	class Tracker implements Runnable {
		String last = ".";
		String[] terminators = { ".   ", "..  ", "... ", "    " };
		boolean keepRunning = true;

		@Override
		public void run() {
			int counter = 0;
			Locale currentLocale = new Locale(getLanguage(), getCountry());
			MessageResource.load("JVTMessageBundle", currentLocale);
			while (keepRunning) {
				try {
					Thread.sleep(300);
					// The counter starts at 0, so the first tick shows "..  ", then "... ", "
					// ", ".   " and round again.
					counter = (counter + 1) % terminators.length;
					last = terminators[counter];
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							String status = getStatusText();
							// Texts ending in a dot, such as the default "Download Failed.", are
							// shown as they are; others, such as "Downloading", get the moving
							// suffix.
							if (status.endsWith(".")) {

								lblStatus.setText(status);
							} else {
								lblStatus.setText(status + last);
							}
						}
					});
				} catch (Exception e) {
					logger.error("Error in Tracker.", e);
				}
			}
		}

		/**
		 * Maps the tracker's current code to a bundle message with an English default; an unknown
		 * code gives "Updating" and a missing tracker gives "".
		 */
		public String getStatusText() {
			if (progressTracker != null) {
				String statusText = "";
				switch (progressTracker.getStatus()) {
				case ProgressTracker.INITIALIZING:
					statusText = MessageResource.getMessage("INITIALIZING",
							"Initializing");
					break;

				case ProgressTracker.DOWNLOADING:
					statusText = MessageResource.getMessage("DOWNLOADING",
							"Downloading");
					break;

				case ProgressTracker.EXTRACTING:
					statusText = MessageResource.getMessage("EXTRACTING",
							"Extracting");
					break;

				case ProgressTracker.INITIALIZATION_FAILED:
					String initialization_failed = MessageResource.getMessage(
							"INITIALIZATION_FAILED", "Failed to Initialize");

					String initialization_failed_part = MessageResource
							.getMessage("INITIALIZATION_FAILED_PART",
									"Please ensure that IPC application is not running.");

					// Joins the two messages as HTML so the label shows them on two centred lines.
					statusText = "<html><center>" + initialization_failed
							+ "<br>" + initialization_failed_part
							+ "</center></html>";

					break;

				case ProgressTracker.DOWNLOAD_FAILED:
					statusText = MessageResource.getMessage("DOWNLOAD_FAILED",
							"Download Failed.");
					break;
				case ProgressTracker.VERIFICATION_FAILED:
					statusText = MessageResource.getMessage(
							"VERIFICATION_FAILED", "Verification Failed.");
					break;
				case ProgressTracker.UPGRADE_FAILED:
					statusText = MessageResource.getMessage("UPGRADE_FAILED",
							"Upgrade Failed.");
					break;

				case ProgressTracker.UPGRADE_NOT_REQUIRED:
					statusText = MessageResource.getMessage(
							"UPGRADE_NOT_REQUIRED", "No Upgrade Available.");
					break;

				case ProgressTracker.UPGRADE_OK:
					statusText = MessageResource.getMessage("UPGRADE_OK",
							"Upgrade successful.");
					break;

				case ProgressTracker.DOWNLOAD_SUCCESSFULL:
					statusText = MessageResource.getMessage(
							"DOWNLOAD_SUCCESSFULL", "Download successful.");
					break;
				case ProgressTracker.SOFTWARE_DOWNLOADING:
					statusText = MessageResource.getMessage(
							"SOFTWARE_DOWNLOADING", "Software Downloading");
					break;

				case ProgressTracker.FIRMWARE_DOWNLOADING:
					statusText = MessageResource.getMessage(
							"FIRMWARE_DOWNLOADING", "Firmware Downloading");
					break;

				case ProgressTracker.NOT_SUPPORTED:
					statusText = MessageResource.getMessage("NOT_SUPPORTED",
							"Firmware Upgrade Not Supported.");
					break;
				default:
					statusText = MessageResource.getMessage("UPGRADE_default",
							"Updating");
					break;
				}
				return statusText;
			}

			return "";
		}

		public void stopRun() {
			keepRunning = false;
		}
	}

	public boolean getRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public boolean getAutomode() {
		return automode;
	}

	public void setAutomode(boolean automode) {
		this.automode = automode;
	}

	/**
	 * Renders a throwable's stack trace as text; a null argument throws inside the try and yields
	 * "".
	 */
	public static String getStackTrace(Throwable aThrowable) {
		try {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			aThrowable.printStackTrace(printWriter);
			return result.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
