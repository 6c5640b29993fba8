/*
 * Drives a payment terminal over a serial port. Each command method builds a command string with
 * CommandAPDU, turns it into bytes with ISO-8859-1 and sends it through the MelviRoSerialPort.
 * Most of them keep the raw reply in resByte and its hex text in resString, and many pass that
 * text to parseContactData, which hands the bytes to the commandResponseParser given through
 * setCmdresponseparser. The first constructor reads terminal.properties under the instance
 * directory to build the static logger and starts the event timer; open reads the same file for
 * the port name and baud rate and attaches the connection the commands use. Status and event
 * notifications flow from the timer or setEvents to the first event listener, and from there to
 * the status update listeners; many flags, the logger, path and yeseft are static and so shared by
 * every instance.
 */
package MelviRo.Miura;

import MelviRo.Miura.Configuration.MiuraUtils;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import MelviRo.Miura.drivers.MelviRoSerialConnection;
import MelviRo.Miura.drivers.MelviRoSerialPort;
import MelviRo.drivers.common.EventCallbacks;
import MelviRo.drivers.common.Timer;
import MelviRo.drivers.common.MelviRoSerialPortException;
import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.OutputCompleteListener;
import MelviRo.events.StatusUpdateEvent;
import MelviRo.events.StatusUpdateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import sts.common.STSEvent;
import sts.common.STSEventListener;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.logging.GenericLogger;
import yes.yeseft.server.EVTTransactionManager;

public class SerialPortConnectionForMuira {
	/**
	 * Fans status and output-complete events out to the registered listener vectors; built only by
	 * the first constructor.
	 */
	public EMVELINKCallbacks callbacks;
	/**
	 * Sits at index 0 of eventListeners once the first constructor finishes, so timer ticks and
	 * setEvents(0, ...) reach it, and it turns each STSEvent into a status update.
	 */
	protected SerialPortConnectionForMuira.cardActionListener smartCardActionListenerX;
	/**
	 * Each access is guarded by synchronizing on this vector itself, both here and in the
	 * callbacks that iterate it.
	 */
	Vector statusUpdateListeners;
	protected Vector outputCompleteListeners;
	protected Vector eventListeners;
	/**
	 * Built with 500 and true in the first constructor; the tick listener stops it after every
	 * tick, so each start yields one delivery to the first event listener.
	 */
	protected Timer cardInsertionStatusPolling;
	protected cardInsertionStatusListener cardInsertionStatusListenerX;
	public MelviRoSerialConnection YESPayserialConnection;
	public MelviRoSerialPort serialPort;
	/**
	 * Last id given to setEvents; every later timer tick sends this same id again.
	 */
	int eventId = 0;
	/**
	 * When null or empty, open fills it from the smartCardReader.port property; a name set by the
	 * caller is kept across reopens.
	 */
	public String portName;
	private int baudRate;
	/**
	 * Copy of the port name read from the properties the last time open had to fill portName.
	 */
	public String configPortName = "";
	SerialPortConnectionForMuira spcMiura;
	public static boolean isKeyBoard = false;
	public static boolean getP2PEImport = false;
	public String resString = "";
	/**
	 * Replaced by MiuraUtils.getInstance() in the second constructor; used to turn tag constants
	 * and values into the table entries of streamBinary, continueTransaction and getNumericData.
	 */
	private MiuraUtils miuraUtils;
	static byte[] status = null;
	public static byte[] multiByteResponse = null;
	String key = null;
	String value = null;
	String scrName;
	public static boolean setupComplete = false;
	public static boolean setupStart = false;
	private String pinpadSerialNumber = null;
	/**
	 * Static, so the instance built last by the second constructor decides which terminal's
	 * iccData the two-argument parseContactData writes into.
	 */
	public static YESEFT yeseft;
	/**
	 * Raw bytes of the last reply stored by a command method; write-only commands leave it
	 * unchanged.
	 */
	private byte[] resByte = null;
	/**
	 * Tag table of the last transaction or numeric-entry command, replaced on each such call.
	 */
	private Hashtable cmdData;
	public static boolean isMiuraMPIUpgradeDone = false;
	public static boolean miuraMPIUpgradeStart = false;
	public boolean isMiuraPEDChanged = false;
	public static boolean systemClockFlag = false;
	public boolean displayEMVL2CharSet = false;
	/**
	 * Static instance directory saved by the first constructor; makeConnectionMiura reopens the
	 * port from the properties below it.
	 */
	public static String path;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	public static Logger logger;
	/**
	 * Default level handed to GenericLogger when terminalLogging.level is missing or empty.
	 */
	private int logLevel = 4;
	public static String miuraOSMode = null;
	public static boolean Miurainitialize = false;
	public static boolean rkiprocessError = false;
	public static boolean configError = false;
	public static boolean mpiupgradeError = false;
	public static boolean osupgradeError = false;
	public static boolean instArcError = false;
	public static boolean ErrorMiurainitialize = false;
	public String mpifilename = "";
	public String conffilename = "";
	public static boolean miuraOSUpgradeStart = false;
	public static boolean isMiuraOSUpgradeDone = false;
	public EVTTransactionManager evttxnManager;
	private static boolean miurainitialize = false;
	/**
	 * Stays null until setCmdresponseparser is called; until then every parseContactData call
	 * fails inside its try and only logs the error.
	 */
	private commandResponseParser cmdresponseparser;
	/**
	 * Filled by parseResetResponse from tag 9F1E of a reset reply; empty until reset succeeds.
	 */
	public String miuraSerialNo = "";
	/**
	 * Filled by parseResetResponse from tag DF7F of a reset reply.
	 */
	public String MPIVersion =  "";

	/**
	 * Sets up the listeners, the serial port and the logger configured in the
	 * terminal properties of the given instance directory.
	 * 
	 * @param evtManager
	 * @param instanceDir
	 * @throws Exception
	 */

	public SerialPortConnectionForMuira(EVTTransactionManager evtManager,
			String instanceDir) throws Exception {
		

		// Only this constructor sets evttxnManager; continueTransaction, ContactlessContinueTxn
		// and nextContinueTxn read its mtxnHandler and need an instance built here.
		evttxnManager = evtManager;

		callbacks = new EMVELINKCallbacks();
		smartCardActionListenerX = new SerialPortConnectionForMuira.cardActionListener();
		statusUpdateListeners = new Vector();
		outputCompleteListeners = new Vector();
		eventListeners = new Vector();
		cardInsertionStatusListenerX = new cardInsertionStatusListener();
		cardInsertionStatusPolling = new Timer(500, true);
		// Removing first keeps the card listener from being registered twice; with the list empty,
		// the remove also stops the timer, and the following add raises the size to one, which
		// attaches the tick listener and starts the timer.
		removeEventListener(smartCardActionListenerX);
		addEventListener(smartCardActionListenerX);
		serialPort = new MelviRoSerialPort();
		miuraUtils = new MiuraUtils();
		// Saved in a static field, so a later instance built this way replaces the directory for
		// every instance.
		path = instanceDir;
		String com_propFile = path + COMMON_PROPERTIES_DIR
				+ COMMON_PROPERTIES_FILE;

		Properties regProp = new Properties();
		// A missing terminal.properties makes the constructor fail with the file-open exception
		// before any logger exists.
		FileInputStream regPropIn = new FileInputStream(com_propFile);
		try {
			regProp.load(regPropIn);
		} finally {
			regPropIn.close();
		}
		String lev = regProp.getProperty("terminalLogging.level");

		// A value that is not a decimal integer makes parseInt throw NumberFormatException and
		// aborts construction.
		if (lev != null && lev.length() != 0)
			logLevel = Integer.parseInt(lev);
		// The log directory is relative to the process working directory, not to the instance
		// directory.
		String logDir = "./logs";
		String fileName = "/TerminalInitializer.log";

		// The logger is static, so this assignment replaces the logger used by all instances and
		// by the second constructor's objects.
		logger = new GenericLogger().getLogger(logDir, fileName,
				logLevel);
		
		serialPort.setloggerobj(logger);

	}
	
	public void makeNewObject()
	{
		
		// The new port gets the shared logger but no connection; open attaches one through
		// setConnection.
		serialPort = null;
		serialPort = new MelviRoSerialPort();
		serialPort.setloggerobj(logger);
	}
	public void makeloggerObject() {
		// Lets a port made elsewhere, such as the one passed to the second constructor, use the
		// static logger built by the first constructor.
		serialPort.setloggerobj(logger);
	}
	/**
	 * 
	 * @param yeseftt
	 * @param serialConnection
	 * @param serialPort
	 * @throws Exception
	 */

	public SerialPortConnectionForMuira(YESEFT yeseftt,
			MelviRoSerialConnection serialConnection, MelviRoSerialPort serialPort)
			throws Exception {

		// This constructor leaves callbacks, the listener vectors, the timer and evttxnManager
		// null, so listener registration and the transaction continue methods work only on objects
		// from the first constructor.
		this.YESPayserialConnection = serialConnection;
		this.serialPort = serialPort;
		// Assigns the static field through this, so every instance sees the new YESEFT.
		this.yeseft = yeseftt;
		this.miuraUtils = new MiuraUtils();
		setupStart = true;
		// The shared MiuraUtils instance replaces the one made above and is loaded with its POS
		// tags before any command uses it.
		this.miuraUtils = MiuraUtils.getInstance();
		this.miuraUtils.setDataPOSTags();

	}

	/**
	 * <method>calculateLRC</method> <description>Method to calculate LRC<
	 * /description>
	 * 
	 * 
	 * @param inData
	 *            The array holding the data for which LRC has to be calculated.
	 */
	public static byte calculateLRC(byte[] inData) {
		// XOR of every byte, starting from 0, so an empty array gives 0 and a null array throws
		// NullPointerException; for example 0x02, 0x01, 0x03 gives 0x02^0x01 = 0x03, then
		// 0x03^0x03 = 0x00.
		byte lrc = 0x00;
		for (int i = 0; i < inData.length; i++) {
			lrc = (byte) (lrc ^ inData[i]);
		}
		return lrc;
	}

	

	/**
	 * Same XOR fold as calculateLRC; run over data plus its trailing LRC byte, it returns 0 when
	 * that LRC matches, because every bit is XORed in twice.
	 */
	public byte verifyLRC(byte[] bytes) {
		byte LRC = 0x00;
		for (int i = 0; i < bytes.length; i++) {
			LRC ^= bytes[i];
		}
		return LRC;

	}


	

	/**********************************************
	 * 
	 * This method is used to Add the Event Listener
	 * 
	 * 
	 **********************************************/

	public void addEventListener(STSEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.addElement(listener);
		}

		// Only the step from an empty list to one listener attaches the tick listener and starts
		// the timer; later additions leave the timer as it is.
		if (eventListeners.size() == 1) {
			cardInsertionStatusPolling.addActionListener(cardInsertionStatusListenerX);
			cardInsertionStatusPolling.start();
		}
	}

	/********************************************
	 * 
	 * This method is used to Remove the Event Listener
	 * 
	 ********************************************/

	public void removeEventListener(STSEventListener listener) {

		synchronized (eventListeners) {
			eventListeners.removeElement(listener);
		}

		// Emptying the list stops the timer and detaches its tick listener, so a later first add
		// restarts it cleanly.
		if (eventListeners.size() == 0) {
			cardInsertionStatusPolling.stop();
			cardInsertionStatusPolling.removeActionListener(cardInsertionStatusListenerX);
		}
	}

	/******************************************
	 * 
	 * Notifies the first event listener with the current event id.
	 ******************************************/
	protected void cardInsertionStatusPolling_ActionPerformed(ActionEvent event) {
		((STSEventListener) eventListeners.elementAt(0)).eventOccurred(new STSEvent(this,eventId)); 

	}

	/**
	 * Receives the timer's ticks, forwards the ones that come from this object's own timer, and
	 * then stops the timer whatever the source, so each start produces at most one delivery.
	 */
	protected class cardInsertionStatusListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();

			// Compared by identity with this object's timer, so ticks from any other source are
			// ignored but still stop the timer.
			if (object == SerialPortConnectionForMuira.this.cardInsertionStatusPolling)
				SerialPortConnectionForMuira.this.cardInsertionStatusPolling_ActionPerformed(event);

			SerialPortConnectionForMuira.this.cardInsertionStatusPolling.stop();
		}
	}

	/**
	 * Implements EventCallbacks by walking the two listener vectors under their own locks, so a
	 * listener added or removed from another thread waits until the current dispatch finishes.
	 */
	public class EMVELINKCallbacks implements EventCallbacks {
		public void fireStatusUpdateEvent(StatusUpdateEvent e) {

			// Listeners run in registration order on the caller's thread while the vector lock is
			// held.
			synchronized (statusUpdateListeners) {
				for (int x = 0; x < statusUpdateListeners.size(); ++x)
					((StatusUpdateListener) statusUpdateListeners.elementAt(x))
							.statusUpdateOccurred(e);
			}
		}

		/**********************************************
		 * This method is used for firing the output complete event
		 ************************************************
		 */

		public void fireOutputCompleteEvent(OutputCompleteEvent e) {

			synchronized (outputCompleteListeners) {

				for (int x = 0; x < outputCompleteListeners.size(); x++)

					((OutputCompleteListener) outputCompleteListeners
							.elementAt(x)).outputCompleteOccurred(e);
			}
		}

		/**
		 * Protected, so only this class, its subclasses and its package create callbacks; the
		 * first constructor builds the only instance this class uses.
		 */
		protected EMVELINKCallbacks() {
		}
	}

	/************************************************
	 * This method is used to set the smart Card Listener
	 ***********************************************
	 */
	protected class cardActionListener implements STSEventListener {

		public void eventOccurred(STSEvent event) {

			Object object = event.getSource();
			// Every event received is handed to the enclosing object, which repackages it as a
			// status update.
			smartCardReader_ActionPerformed(event);
		}
	}

	/**
	 * Synchronized on this object, so status updates caused by ticks and by setEvents are
	 * delivered one at a time.
	 */
	protected synchronized void smartCardReader_ActionPerformed(
			STSEvent event) {

		// The status carried by the incoming STSEvent becomes the status of the StatusUpdateEvent
		// sent to every status listener.
		callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, event
				.getStatus()));

	}

	/**********************************************
	 * This method is used to add the status listener
	 ***********************************************
	 */
	public void addStatusUpdateListener(StatusUpdateListener l) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.addElement(l);
		}
	}

	/**********************************************
	 * This method is used to remove the status listener
	 ***********************************************
	 */
	public void removeStatusUpdateListener(StatusUpdateListener l) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.removeElement(l);
		}
	}

	/**********************************************
	 * This method is used for add the output complete listener
	 ***********************************************
	 */

	public void addOutputCompleteListener(OutputCompleteListener l) {
		synchronized (outputCompleteListeners) {
			outputCompleteListeners.addElement(l);
		}
	}

	/**********************************************
	 * This method is used to remove the output complete listener.
	 ***********************************************
	 */

	public void removeOutputCompleteListener(OutputCompleteListener l) {
		synchronized (outputCompleteListeners) {
			outputCompleteListeners.removeElement(l);
		}
	}

	/**********************************************
	 * This method is used to fire an event to the listener at the given index
	 ***********************************************
	 */

	public void setEvents(int index, int eventid) {

		// Stored before delivery so later timer ticks repeat this id; an index outside the list
		// throws ArrayIndexOutOfBoundsException after the id is stored.
		eventId = eventid;
		((STSEventListener) eventListeners.elementAt(index))
				.eventOccurred(new STSEvent(this, eventId));
	}

	/**********************************************
	 * This method is used to open the serial connection to the device
	 ***********************************************
	 */

	public void open(String path) throws MelviRoSerialPortException, IOException,
	Exception {

		// The properties are reread on every open, so edits to terminal.properties take effect at
		// the next open.
		String com_propFile = path + COMMON_PROPERTIES_DIR
				+ COMMON_PROPERTIES_FILE;

		Properties props = new Properties();
		FileInputStream propsIn = new FileInputStream(com_propFile);
		try {
			props.load(propsIn);
		} finally {
			propsIn.close();
		}

		// The configured port is read only when no port name is set, so a name set by the caller
		// wins.
		if (portName == null || portName.equals("")) {
			portName = props.getProperty("smartCardReader.port");
			configPortName = portName;
		}
		// A missing smartCardReader.XPIbaudrate makes parseInt throw NumberFormatException before
		// any connection is built.
		baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
				
		// Fixed timeout handed to the connection; the two-argument open lets the caller choose it
		// instead.
		int timeout = 50;
		YESPayserialConnection = null;
		YESPayserialConnection = new MelviRoSerialConnection(portName, baudRate, timeout);
		// The new connection is attached before the port is opened, so open uses this port name,
		// baud rate and timeout.
		this.serialPort.setConnection(YESPayserialConnection);
		this.serialPort.setEventgenerated(true);
		try {

			this.serialPort.open();

		} catch (Exception e) {
			// A failed open is not rethrown; the only trace left is the event flag set back to
			// false.
			this.serialPort.setEventgenerated(false);
		}

	}
	
	/**
	 * Same steps as open(path), except that the caller's timeout replaces the fixed 50.
	 */
	public void open(String path, int timeout) throws MelviRoSerialPortException, IOException,
	Exception {

		String com_propFile = path + COMMON_PROPERTIES_DIR
				+ COMMON_PROPERTIES_FILE;

		Properties props = new Properties();
		FileInputStream propsIn = new FileInputStream(com_propFile);
		try {
			props.load(propsIn);
		} finally {
			propsIn.close();
		}

		if (portName == null || portName.equals("")) {
			portName = props.getProperty("smartCardReader.port");
			configPortName = portName;
		}
		baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
				
		YESPayserialConnection = null;
		YESPayserialConnection = new MelviRoSerialConnection(portName, baudRate, timeout);
		this.serialPort.setConnection(YESPayserialConnection);
		this.serialPort.setEventgenerated(true);
		try {

			this.serialPort.open();

		} catch (Exception e) {
			this.serialPort.setEventgenerated(false);
		}

	}

	public void closeConnection() throws Exception {

		// The connection is detached before the port is closed, so a later open must attach a new
		// one.
		this.serialPort.setConnection(null);
		this.serialPort.close();
	}

	/**
	 * Reads one reply without sending anything and returns its hex text, or an empty string when
	 * the port returns null; the reply is not parsed.
	 */
	public String readDataFromPort() throws IOException {
		String response = "";

		byte[] readResponse = this.serialPort
				.physicalLayerAdvanced(1000,"non-inter",false,false);
		if (readResponse != null)
			response = Hex.toString(readResponse);

		return response;
	}

	/**
	 * Same read and result as readDataFromPort.
	 */
	public String readDataFromPort2() throws IOException {
		String response = "";

		byte[] readResponse = this.serialPort
				.physicalLayerAdvanced(1000,"non-inter",false,false);
		if (readResponse != null)
			response = Hex.toString(readResponse);

		return response;
	}
	
	public byte[] writeCommandToPort(byte[] cmd) throws IOException {
		// The local resString shadows the field, so the field keeps its old value; callers store
		// the reply text themselves.
		String resString = "";
		byte[] response = new byte[0];
		try {
			// Waits with 1000 and the non-interactive type; the bytes come back unchanged.
			response = this.serialPort.physicalLayer(cmd, 1000,"non-inter");

			if (response == null || response.equals("")) {
				logger.info("Null Response Received from command");
				// An empty reply reaches the caller as NullPointerException. A port IOException is
				// passed on as it is, and any other failure becomes NullPointerException.
				throw new java.lang.NullPointerException(
						"Received Response is null");
			} else {
				resString = Hex.toString(response);
			}

		} catch (Exception ex) {
			if (ex instanceof IOException)
				throw (IOException) ex;
			throw new java.lang.NullPointerException(
					"Received Response is null");
		}
		return response;
	}

	public byte[] writeCommandToPort(byte[] cmd, String timeout)
			throws IOException {
		String resString = "";
		byte[] response = new byte[0];
		try {

			// Sends with the same arguments as writeCommandToPort(byte[]); the timeout argument is
			// not passed on.
			response = this.serialPort.physicalLayer(cmd, 1000,"non-inter");

			if (response == null || response.equals("")) {
				logger.info("Null Response Received from command");
				throw new java.lang.NullPointerException(
						"Received Response is null");
			} else {
				resString = Hex.toString(response);
			}

		} catch (Exception ex) {

		}
		// Every exception is swallowed, so the result tells what happened: a null reply is
		// returned as null, while a throw inside physicalLayer leaves the empty array made above.
		return response;

	}
	
	/**
	 * Unlike writeCommandToPort, nothing is caught: a port IOException reaches the caller as it
	 * is, and a null reply becomes NullPointerException; the wait is 2000 with the caller's
	 * command type.
	 */
	public byte[] writeCommandToPort1(byte[] cmdByte, String commandType)
			throws IOException {
		String resString = "";
		
		byte[] response = new byte[0];

			response = this.serialPort.physicalLayer(cmdByte, 2000,commandType);
	
			if (response == null || response.equals("")) {
				logger.info("Null Response Received from command");
				throw new java.lang.NullPointerException(
						"Received Response is null");
			} else {
				resString = Hex.toString(response);
			}
		
		return response;

	}
	
	/**
	 * Sends with 2000 and the caller's type like writeCommandToPort1, but a null reply is only
	 * logged and returned as null.
	 */
	public byte[] writeCommandToPortGrat(byte[] cmdByte, String commandType)
			throws IOException {
		String resString = "";
		
		byte[] response = new byte[0];

		response = this.serialPort.physicalLayer(cmdByte, 2000,commandType);

			if (response == null || response.equals("")) {
				logger.info("Null Response Received from writeCommandToPortGrat");
			} else {
				resString = Hex.toString(response);
			}

		
		return response;

	}

	/**********************************************
	 * This method is used to reset the device
	 * ************************************************
	 */

	public String reset(String resetType) throws IOException, Exception {

		// The reply is kept in resByte and resString and then scanned for the serial number and
		// MPI version.
		String cmd = new CommandAPDU().resetDevice(resetType);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		parseResetResponse(resString);

		return resString;

	}

	/***********************************************************************************
	 * 
	 * <method>parseResetResponse</method> <description>Method to parse Reset
	 * Response.</description>
	 * 
	 * @param response
	 *            The Response to be parsed
	 */
	private void parseResetResponse(String response) {
		// Each tag is found by its first occurrence in the hex text; the next 2 hex characters
		// give a one-byte length, and twice that many characters follow as data.
		logger.info("Inside parseResetResponse");
		if(response.contains("9F1E") && response.contains("DF7F")) { //Tag 9F1E and DF7F
			// For example, with 9F1E at index 10 and length text 08, the length sits at 14 to 16
			// and the data runs from 16 to 32, which is 8 bytes as 16 hex characters.
			String taglen9F1E = response.substring(response.indexOf("9F1E")+4, response.indexOf("9F1E")+6);
			String tagdata9F1E = response.substring(response.indexOf("9F1E")+6, 
									response.indexOf("9F1E")+6+ Integer.parseInt(taglen9F1E,16)*2);
			
			//Setting the Serial No
			setMiuraSerialNo(Hex.hexToString(tagdata9F1E));
			
			String taglenDF7F = response.substring(response.indexOf("DF7F")+4, response.indexOf("DF7F")+6);
			String tagdataDF7F = response.substring(response.indexOf("DF7F")+6, 
					response.indexOf("DF7F")+6+ Integer.parseInt(taglenDF7F,16)*2);
			
			//Setting the MPI Version
			setMiuraMPIVersion(Hex.hexToString(tagdataDF7F));
			
			logger.info("MPI Verison : "+getMiuraMPIVersion());
			logger.info("Serial No : "+getMiuraSerialNo());
		} else {
			// When either tag is missing, the serial number and MPI version from an earlier reset
			// stay as they were.
			logger.info("Reset Response is Not proper");
		}
		
	}

	
	
	
	public String getMiuraSerialNo() {
		return miuraSerialNo;
	}

	public void setMiuraSerialNo(String miuraSerialNo) {
		this.miuraSerialNo = miuraSerialNo;
	}
	
	public String getMiuraMPIVersion() {
		return MPIVersion;
	}

	public void setMiuraMPIVersion(String MPIVersion) {
		this.MPIVersion = MPIVersion;
	}

	
	/**
	 * This method is used to reset the device
	 */

	public String resetConfiguration(String resetType) throws IOException,
	Exception {

		// Same command as reset, but the reply is only logged and stored, so the serial number and
		// MPI version are not refreshed.
		String cmd = new CommandAPDU().resetDevice(resetType);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("reset Command request : " + Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("reset Command response : " + resString);

		return resString;

	}

	public void hardReset(String resetType) throws IOException,
	Exception {
		
		logger.error("Reset ");
		String cmd = new CommandAPDU().resetDevice(resetType);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Calling reset Command request : " + Hex.toString(cmd1));
		// The reset waits up to 300000, and the finally block puts back 50000 even when the write
		// throws; it sets that fixed value, not the one in force before.
		serialPort.setTimeOut(300000);
		try {
			// Goes through writeCommandToPort1, so a null reply or port failure reaches the caller
			// as an exception after the timeout is restored.
			this.resByte = writeCommandToPort1(cmd1, "Non-interactive");
		} finally {
			serialPort.setTimeOut(50000);
		}
		if(resByte != null){
			logger.info("Response of the reset command: "+Hex.toString(resByte));
		}
	}

	/**
	 * True when a reply's hex text ends with the status word 9000 (ISO 7816 success) before
	 * its LRC byte.
	 */
	public static boolean statusWordOK(String responseStr) {
		// Drops the last two hex characters (the LRC) before checking the status word; for example
		// A1B2900012 becomes A1B29000, which ends with 9000, so the result is true; a
		// one-character string throws StringIndexOutOfBoundsException.
		return responseStr != null && !responseStr.equals("") && responseStr.substring(0, responseStr.length() - 2).endsWith("9000");
	}

	public void selectFile(String fileName, String fileSelection)
			throws UnsupportedEncodingException, IOException,
			Exception {
		logger.error("selectFile ");
		String cmd = new CommandAPDU().selectFile(fileName, fileSelection);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Select File Command Request: "+" "+Hex.toString(cmd1));
		// Sent straight through physicalLayer, so resByte and resString keep their values from the
		// previous command.
		byte[] responseCmd = serialPort.physicalLayer(cmd1, 2000, "Non-interactive");
		String responseStr = Hex.toString(responseCmd);
		logger.info("Response of selectFile command: "+" "+responseStr);
		// Any reply but a success throws a bare IOException.
		if(statusWordOK(responseStr)){
			//Do nothing.
		}else{
			logger.info("Throw exception due to response is not correct of the select command");
			throw new IOException();
		}
		
	}

	public void updateBinary(byte[] imgArray, String offset)
			throws UnsupportedEncodingException, IOException,
			Exception {
		String cmd = new CommandAPDU().updateBinary(imgArray, offset);
		logger.error("updateBinary ");
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// Write only with 500: no reply is read or checked here.
		this.serialPort.physicalLayerWriteOnly(cmd1,500);

	}
	
	 public void streamBinary(byte [] valueOffSet301, byte [] valueFileSize302) throws
	 UnsupportedEncodingException, IOException, Exception, Exception{
	Hashtable steamBinaryTable = new Hashtable();
	
	// DFA303 always carries the single byte 0xFF; only the offset and size come from the caller.
	byte[] dfa303 = {(byte) 0xFF};
	
	// Tags and values are both converted through MiuraUtils.getTagValue before going into the
	// table handed to CommandAPDU.
	steamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA301),miuraUtils.getTagValue(valueOffSet301));	
	steamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA302), miuraUtils.getTagValue(valueFileSize302));
	steamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA303), miuraUtils.getTagValue(dfa303));
	
	 String cmd = new CommandAPDU().streamBinary(steamBinaryTable); byte[] cmd1
			 = cmd.getBytes("ISO-8859-1");
	 logger.info("streamBinary command ::"+Hex.toString(cmd1));
	 this.serialPort.physicalLayerWriteOnly(cmd1, 500);
	 
	 }
	 
	public void readBinary(String offset, String dataFieldLen)
			throws UnsupportedEncodingException, IOException,
			Exception {
		String cmd = new CommandAPDU().readBinary(offset, dataFieldLen);
		logger.info("ENTERING => readBinary()");
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// Write only; readBinary1 is the variant that waits for the reply and returns it.
		this.serialPort.physicalLayerWriteOnly(cmd1, 0);

	}

	public String getP2PEStatus() throws UnsupportedEncodingException,
	IOException, Exception {

		String cmd = new CommandAPDU().getP2PEStatus();

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("P2PEStatus Command request ::   " + Hex.toString(cmd1));
		// writeCommandToPort throws on an empty reply, so a returned string always comes from a
		// received reply.
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("P2PEStatus Command response ::   " + resString);

		return resString;
	}

	public void getP2PEInitialise() throws UnsupportedEncodingException,
	IOException, Exception {
		logger.info("ENTERING => getP2PEInitialise()");
		String cmd = new CommandAPDU().getP2PEInitialise();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// Write only; getP2PEInitialiseNew sends the same command but waits for and returns the
		// reply.
		this.serialPort.physicalLayerWriteOnly(cmd1, 0);

	}

	public void abort() throws UnsupportedEncodingException, IOException {
		String cmd = new CommandAPDU().abort();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// The reply is stored but not parsed; an empty reply throws NullPointerException out of
		// abort.
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);

	}
	
	public  void getConfigration() throws  IOException {
		String cmd = new CommandAPDU().getConfiguration();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// Stores the reply in resByte and resString only; nothing is parsed or returned.
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);

	}

	public void keyBoardStatus() throws IOException {
		// The static flag is set before sending, so it stays true even if the command throws;
		// keyBoardOff clears it.
		isKeyBoard = true;
		String cmd = new CommandAPDU().keyBoardStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		parseContactData(resString);
	}

	public void batteryStatus() throws IOException {
		String cmd = new CommandAPDU().batteryStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Battery Status command Request::"	+ Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("Battery Status command Response::" + resString);

		// The battery reply goes through the response parser, which decides where its values end
		// up.
		parseContactData(resString);
	}
	

	/**
	 * This method is used to display the text on the pin pad screen
	 */

	public String putText(String text)

			throws Exception {
		String cmd = new CommandAPDU().putText(text);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Put text command Request::" + Hex.toString(cmd1));
		// The reply is stored and returned without parsing.
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("Put text command response::" + resString);

		return resString;
	}

	public String display(String text)
			throws IOException {
		String cmd = new CommandAPDU().display(text);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Display command Request::" + Hex.toString(cmd1));
		// Uses writeCommandToPort1, so the wait is 2000 rather than 1000 and port exceptions are
		// not wrapped.
		this.resByte = writeCommandToPort1(cmd1,"non-inter");

		resString = Hex.toString(this.resByte);
		logger.info("Display command response::" + resString);
		parseContactData(resString);
		return resString;
	}

	/**
	 * This method is used to get the card status on the pin pad screen
	 */

	public String cardStatus()
			throws IOException {
		String cmd = new CommandAPDU().cardStatus();

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// The only command here sent with the interactive type; its reply is returned without
		// parsing.
		this.resByte = writeCommandToPort1(cmd1,"interactive");

		resString = Hex.toString(this.resByte);
		
		return resString;

	}
	
	public String cardStatusCheckAI()
			throws IOException {
		String cmd = new CommandAPDU().cardStatus();

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("cardStatusCheckAI command Request::" + Hex.toString(cmd1));
		// Same command as cardStatus, but sent as non-interactive and its reply is parsed.
		this.resByte = writeCommandToPort1(cmd1,"non-inter");

		resString = Hex.toString(this.resByte);
		logger.info("cardStatusCheckAI command response::" + resString);
		parseContactData(resString);	
		return resString;
	}

	public String cardStatusOff()
			throws IOException {
		
		logger.info("ENTERING => cardStatusOFF()");
		String cmd = new CommandAPDU().cardStatusOff();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		
		// A null reply throws NullPointerException from writeCommandToPort1 before resString is
		// updated.
		this.resByte = writeCommandToPort1(cmd1,"non-inter");
	
		resString = Hex.toString(this.resByte);
		logger.info("cardStatusOFF Response :" + resString);

		return resString;
	}

	public void cardStatusDisableMagReader()
			throws IOException {
		String cmd = new CommandAPDU().prepareDisableMagReaderCommand();

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("cardStatusDisableMagReader Request::" + Hex.toString(cmd1));
		// Write only; no reply is read or stored.
		this.serialPort.physicalLayerWriteOnly(cmd1, 0);

	}

	public String startTransaction(Hashtable populatecmd)
			throws UnsupportedEncodingException, IOException,
			JposException, Exception {
		// The caller's table is kept in cmdData and used as is by CommandAPDU.
		cmdData = populatecmd;

		
		
		String cmd = new CommandAPDU().startTransaction(cmdData);

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Start transaction command request::" + Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);

		if (resByte != null) {

			resString = Hex.toString(this.resByte);
			logger.info("Start transaction command response::" + resString);
			// The two-argument parse also records the fourth reply byte as RESPONSETEMPLATE in the
			// shared terminal data.
			parseContactData(resString, true);
		}

		return resString;
	}

	public String getDeviceInfo() throws UnsupportedEncodingException,IOException,Exception {
		String cmd = new CommandAPDU().getDeviceInfo();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		return resString;	
	}
	
	public byte[] startContactlessTransaction(Hashtable populatecmd)
			throws UnsupportedEncodingException, IOException,
			JposException, Exception {
			cmdData = populatecmd;
			
			String cmd = new CommandAPDU().startContactlessTransaction(cmdData);
			byte[] cmd1 = cmd.getBytes("ISO-8859-1");
			logger.error("startContactlessTransaction command request :: "+Hex.toString(cmd1));
			// This overload swallows every error, so resByte may be null, which skips parsing, or
			// an empty array after a port failure.
			this.resByte = writeCommandToPort(cmd1,"1000");
			if (resByte != null) {
				resString = Hex.toString(this.resByte);
				logger.error("startContactlessTransaction command response :: "+resString);
				parseContactData(resString);
			}
			
			return resByte;
		}
	

	public String ContactlessContinueTxn()
			throws UnsupportedEncodingException, IOException,
			JposException, Exception {
			cmdData = new Hashtable();
			// The fresh table is replaced at once by the one loaded from the transaction handler.
			cmdData = evttxnManager.mtxnHandler.loadCLTSContinueData();
			
			String cmd = new CommandAPDU().continueTranscation(cmdData);
			byte[] cmd1 = cmd.getBytes("ISO-8859-1");
			logger.error("Contactless continue transaction command request :: "+Hex.toString(cmd1));
			this.resByte = writeCommandToPort(cmd1);
			if (resByte != null) {
				resString = Hex.toString(this.resByte);
				parseContactData(resString);
			}
			logger.error("Contactless continue transaction command response :: "+resString);
			return resString;
	
	}

	public String continueTransaction(byte[] aid)
			throws UnsupportedEncodingException, IOException {
		String numzeroForAmount = "";		
		cmdData = new Hashtable();
		MiuraTransactionHandler mtxnHandler = evttxnManager.mtxnHandler;
		
		// Pads the amount with leading zeros to 12 digits: an amount of 1250 has 4 digits, so 8
		// zeros are added, giving 000000001250; an amount longer than 12 digits makes the count
		// negative and is used unpadded.
		int diffForAmount = 12 -(String.valueOf(MiuraTransactionHandler.getAmount()).length());		
		for (int i = 0; i < diffForAmount; i++) {
			numzeroForAmount = numzeroForAmount + "0";
		}
		numzeroForAmount += String.valueOf(MiuraTransactionHandler.getAmount());

		// The padded digits are converted with Hex.fromString and sent as the 9F02 amount next to
		// the 9F06 application id.
		byte[] transactionAmount = Hex.fromString(numzeroForAmount);
		
		cmdData.put(miuraUtils.getTagValue(MiuraConstant.tag9F06), miuraUtils.getTagValue(aid)); // appln id
		cmdData.put(miuraUtils.getTagValue(MiuraConstant.tag9F02), miuraUtils.getTagValue(transactionAmount)); // transaction amt

		String cmd = new CommandAPDU().continueTranscation(cmdData);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.error("continue transaction command request :: "+Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);
		if (resByte != null) {
			resString = Hex.toString(this.resByte);
			logger.error("continue transaction command response :: "+resString);
			// The two-argument parse also stores the fourth reply byte as RESPONSETEMPLATE.
			parseContactData(resString, true);
		}
		
		return resString;
	}

	public String nextContinueTxn(String ResultOnlineProcess)
			throws UnsupportedEncodingException, IOException,
			JposException, Exception {	
		
		cmdData = new Hashtable();
		// The decision goes into the shared MiuraConstant field before the handler loads the
		// command data, so that load runs with this decision in place.
		MiuraConstant.AUTH_DECISION = ResultOnlineProcess;
		cmdData = evttxnManager.mtxnHandler.loadnextCCmdData();

		String cmd = new CommandAPDU().continueTranscation(cmdData);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.error("Next continue transaction command request :: "+Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);
		// No null check is made here, since writeCommandToPort throws on an empty reply.
		resString = Hex.toString(this.resByte);
		parseContactData(resString);		
		logger.error("Next continueTransaction called Response :: "+resString);
		return resString;

	}

	

	public commandResponseParser getCmdresponseparser() {
		return cmdresponseparser;
	}

	public void setCmdresponseparser(
			commandResponseParser cmdresponseparser) {
		this.cmdresponseparser = cmdresponseparser;
	}

	/**
	 * Reads a reply without sending, like readDataFromPort, but also passes it to the response
	 * parser.
	 */
	public String readDataFromPort1() throws IOException {
		String response = "";

		byte[] readResponse = this.serialPort
				.physicalLayerAdvanced(1000,"non-inter",false,false);
		if (readResponse != null){
			response = Hex.toString(readResponse);
			parseContactData(response);
		}


		return response;
	}

	/**
	 * Like readDataFromPort1, but parses with the two-argument form, so the fourth reply byte is
	 * also stored as RESPONSETEMPLATE.
	 */
	public String readDataFromPortForRemovedE1Template() throws IOException {
		String response = "";

		byte[] readResponse = this.serialPort
				.physicalLayerAdvanced(1000,"non-inter",false,false);
		if (readResponse != null) {
			response = Hex.toString(readResponse);
			parseContactData(response,true);
		}
	
		return response;
	}


	

	/**
	 * This method is used to request the gratuity amount entry on the pin pad
	 * 
	 * @param eft
	 * @return the entered amount, or an empty string
	 * @throws Exception 
	 */

	public String getNumericData(YESEFT eft)
			throws UnsupportedEncodingException, IOException,
			Exception {
		String gratuityAmount = "";
		try {
		logger.info("ENTERING => getNumericData()");
		Hashtable<String, String> h = new Hashtable<String, String>();

		String numzeroForAmount = "";		
		cmdData = new Hashtable();

		int diffForAmount = 12 -(String.valueOf(eft.getAmount()).length());
		
		for (int i = 0; i < diffForAmount; i++) {
			numzeroForAmount = numzeroForAmount + "0";
		}
		numzeroForAmount += String.valueOf(eft.getAmount());

		byte[] transactionAmount = Hex.fromString(numzeroForAmount);

			// DFA207 and DFA206 are filled with the gratuity constants; the amount padded above is
			// not placed in this table.
			h.put(miuraUtils.getTagValue(MiuraConstant.tagDFA207), miuraUtils.getTagValue(MiuraConstant.tagDFA207Value_Gratuity));
			h.put(miuraUtils.getTagValue(MiuraConstant.tagDFA206), miuraUtils.getTagValue(MiuraConstant.tagDFA206Value_Gratuity));
		

		String cmd = new CommandAPDU().getNumericDataGratuity(h);
		
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Calling getNumericData() Command : "+Hex.toString(cmd1));	
		this.resByte = writeCommandToPort1(cmd1, "non-inter");
		if (this.resByte != null && this.resByte.length != 0 && !this.resByte.toString().trim().equalsIgnoreCase("")) {
			resString = Hex.toString(this.resByte);
			
			//Setting the Tip amount
			
			parseContactData(resString);	
			// The tip is read back from the DFA208 entry that parsing put into iccData; its hex
			// text is turned into bytes and then into a String in the platform's default charset.
			String gratuityHex = (String) eft.terminal.iccData.get("DFA208");
		    byte[] gratuityBytes = Hex.fromString(gratuityHex);
		    gratuityAmount = new String(gratuityBytes);		
		}
		} catch (Exception e) {
			// On any failure the event flag is set and an abort is sent; the method then returns
			// the empty string, unless abort itself throws, in which case that exception leaves
			// the method.
			serialPort.setEventgenerated(true);
			abort();
		}
		return gratuityAmount;
	}

	public void keyBoardOff()
			throws IOException {
		// The flag is cleared before sending, so it is false even if the command fails.
		isKeyBoard = false;
		String cmd = new CommandAPDU().keyBoardOff();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("keyBoardOff Command request : "+Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);
		if (resByte != null) {
			resString = Hex.toString(this.resByte);	
			logger.info("keyBoardOff Command response : "+resString);
			parseContactData(resString);
		}

	}

	public String display_non_interactive(String text)
			throws IOException {
		String cmd = new CommandAPDU().display(text);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		
		// writeCommandToPortGrat returns a null reply instead of throwing, and that value goes on
		// to Hex.toString.
		this.resByte = writeCommandToPortGrat(cmd1, "non-inter");

		resString = Hex.toString(this.resByte);
		
		parseContactData(resString);
		
		return resString;
	}


	/**
	 * This method is used to parse the contact chip read data
	 */

	public void parseContactData(String parseData) {
		// Null or empty text is only logged, with no call to the parser.
		if (parseData != null && !parseData.equals("") )
		{
			try {
				byte[] readResponse = Hex.fromString(parseData);
				commandResponseParser cmdresponse = this.getCmdresponseparser();
				// Any exception, including the NullPointerException thrown when no parser was set,
				// is logged with its stack trace and not rethrown.
				cmdresponse.parsedResponse(readResponse);
			}
			catch(Exception e){
				logger.error("Exception in parsecontactData with Single argument : "+
						FirmwareUpgradeVx7816.getStackTrace(e));
			}					
		}else {
			logger.info("No Data to Parse.");
		}
	}

	/**
	 * Does the same parse as the one-argument form, then stores byte 3 of the reply as hex under
	 * RESPONSETEMPLATE in the static yeseft terminal data.
	 */
	public void parseContactData(String parseData, boolean flag) {
		if (parseData != null && !parseData.equals("")) {
			try{
				byte[] readResponse = Hex.fromString(parseData);
				commandResponseParser cmdresponse = this.getCmdresponseparser();
				cmdresponse.parsedResponse(readResponse);
				// A reply shorter than 4 bytes throws here; the catch below logs it, and the parse
				// above has already run.
				logger.info("Putting first template in the ICCdata table::"+Hex.toString(new byte[]{readResponse[3]}));
				this.yeseft.terminal.iccData.put("RESPONSETEMPLATE", Hex.toString(new byte[]{readResponse[3]}));
			} catch (Exception e) {
				logger.error("Exception in parsecontactData with Two argument : "+FirmwareUpgradeVx7816.getStackTrace(e));
			}
			
		} else {
			logger.info("No Data to Parse.");
		}
	}

	public String displayWelcomeMsg(String text)

			throws Exception {
		String cmd = null;

		// Built by displayWelcomeMsg in CommandAPDU, but otherwise sent, logged and stored like
		// putText.
		cmd = new CommandAPDU().displayWelcomeMsg(text);

        byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Put text command Request::" + Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("Put text command response::" + resString);

		return resString;
	}
	
	public String p2peImport1() throws UnsupportedEncodingException,
	IOException, Exception {
		logger.info("ENTERING => p2peImport()");
		String cmd = new CommandAPDU().p2peImport();

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("p2peImport Command request ::   " + Hex.toString(cmd1));
		// The reply is stored and returned as hex without checking its status word.
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("p2peImport Command response ::   " + resString);

		return resString;
	}

	/**
	 * Sends the same select command as selectFile but returns the reply text instead of checking
	 * it, and stores it in resByte and resString.
	 */
	public String selectFile1(String fileName, String fileSelection)
			throws UnsupportedEncodingException, IOException,
			Exception {
		logger.error("selectFile ");
		String cmd = new CommandAPDU().selectFile(fileName, fileSelection);

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");

		logger.info("Select File Command request ::   " + Hex.toString(cmd1));
		this.resByte = writeCommandToPort(cmd1);

		resString = Hex.toString(this.resByte);
		logger.info("File Name: " + fileName);
		logger.info("Select File Command response ::   " + resString);

		return resString;
	}
	
	public String readBinary1(String offset, String dataFieldLen)
	throws UnsupportedEncodingException, IOException, Exception {
		String cmd = new CommandAPDU().readBinary(offset, dataFieldLen);
		logger.info("ENTERING => readBinary()");
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Read File1 Command request ::   " + Hex.toString(cmd1));
		// Waits for the read reply through writeCommandToPort, unlike the write-only readBinary.
		this.resByte = writeCommandToPort(cmd1);
		
		resString = Hex.toString(this.resByte);
		logger.info("Read File1 Command response ::   " + resString);
		
		return resString;

	}

	
	public String getP2PEInitialiseNew() throws UnsupportedEncodingException,
	IOException, Exception {
		logger.info("ENTERING => getP2PEInitialise()");
		String cmd = new CommandAPDU().getP2PEInitialise();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("P2PEInitialiseNew Command request ::   " + Hex.toString(cmd1));
		// The reply is stored and returned as hex.
		this.resByte = writeCommandToPort(cmd1);
		resString = Hex.toString(this.resByte);	
		logger.info("P2PEInitialiseNew Command response ::   " + resString);

		return resString;
	}
	
	public void selectFileForUpgrade(String fileName, String fileSelection)
	throws UnsupportedEncodingException, IOException,
	Exception {
		logger.error("selectFile ");
		String cmd = new CommandAPDU().selectFile(fileName, fileSelection);

		byte[] cmd1 = cmd.getBytes("ISO-8859-1");

		logger.info("Select File Command request : " + Hex.toString(cmd1));
		// Write only with 0, unlike selectFile, which reads and checks the reply.
		this.serialPort.physicalLayerWriteOnly(cmd1,0);

		
	}
	/**
	 * This method is used to close and reopen the connection with the Miura device
	 * 
	 * @throws Exception
	 */

	public void makeConnectionMiura()
			throws Exception {
		try {
			logger.info("ENTERING=> makeConnectionMiura()");
			// The current port is closed before reopening, so the open below reuses the same port
			// object with a fresh connection.
			if (this.serialPort != null) {
				this.serialPort.close();
			}
			// Reopens from the static path saved by the first constructor, then waits 4000 ms
			// before returning.
			open(path);
			Thread.sleep(4000);
		} catch (Exception ex) {
			// Every failure, including one from close or from reading the properties, is logged
			// and swallowed, so the caller cannot tell whether the reconnect succeeded.
			logger.info("Exception in make connection Miura ");
		}

		logger.info("EXITING=> makeConnection()");
	}

	
}
