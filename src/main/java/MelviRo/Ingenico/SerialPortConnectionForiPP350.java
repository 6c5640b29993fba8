/*
 * Opens and drives a serial link to a card terminal and relays its events. The constructor picks a
 * Windows or Linux port driver and wires a polling timer to the STS listener list. setLogger and
 * open both read terminal.properties under an instance directory: one sets the log level and
 * logger, the other the port name and baud rate. An STS event reaches cardActionListener, which
 * turns it into a StatusUpdateEvent that EMVELINKCallbacks passes to every registered status
 * listener.
 */
package MelviRo.Ingenico;

import MelviRo.Ingenico.Driver.IPCSerialPort;
import MelviRo.Ingenico.Driver.MelviRoSerialConnection;
import MelviRo.Ingenico.Driver.MelviRoSerialPortLin;
import MelviRo.Ingenico.Driver.MelviRoSerialPortWin;
import MelviRo.drivers.common.EventCallbacks;
import MelviRo.drivers.common.Timer;
import MelviRo.drivers.common.MelviRoSerialPortException;
import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.OutputCompleteListener;
import MelviRo.events.STSEvent;
import MelviRo.events.STSEventListener;
import MelviRo.events.StatusUpdateEvent;
import MelviRo.events.StatusUpdateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.logging.GenericLogger;

public class SerialPortConnectionForiPP350 
{
	public String portName;
	private int baudRate;
	public String configPortName = "";
	public MelviRoSerialConnection YESPayserialConnection;
	public IPCSerialPort serialPort=null;
	public EMVELINKCallbacks callbacks;
	protected cardActionListener smartCardActionListenerX;
	/**
	 * Guarded by its own monitor in the add, remove and fire methods; holds StatusUpdateListener
	 * instances.
	 */
	Vector statusUpdateListeners;
	protected Vector outputCompleteListeners;
	protected Vector eventListeners;
	protected Timer cardInsertionStatusPolling;
	protected cardInsertionStatusListener cardInsertionStatusListenerX;
	/**
	 * Zero until setEvents stores a value; each polling tick reports whatever value is stored
	 * here.
	 */
	private int eventId;
	private String track2;
	private String path;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	
	public static Logger logger;
	
	/**
	 * Default level, kept when the properties file is unreadable or has no terminalLogging.level.
	 */
	private int logLevel = 4;

	public SerialPortConnectionForiPP350() 
	{
		callbacks = new EMVELINKCallbacks();

		smartCardActionListenerX = new cardActionListener();
		statusUpdateListeners = new Vector();
		outputCompleteListeners = new Vector();
		eventListeners = new Vector();
		cardInsertionStatusListenerX = new cardInsertionStatusListener();
		// Only started when the STS listener list goes from empty to one entry, and stopped again
		// after each tick.
		cardInsertionStatusPolling = new Timer(500, true);
		// On the empty list this removal changes nothing, but the size check stops the timer and
		// detaches its listener. The add that follows then sees size 1, so the timer listener is
		// attached exactly once and the timer is started.
		removeEventListener(smartCardActionListenerX);
		addEventListener(smartCardActionListenerX);

		//get OS name from provided API.
		String osName = OSInjectionValidation.getOsName();
		
		// Use if COMM driver for windows else for linux
		if(osName != null && osName.length() > 0 && osName.contains("Win"))
		{
			// a Windows specified implementation
			System.out.println("***** Loading COMM driver for Windows ******");
			// Any OS name containing "Win" selects this driver; a null, empty or other name falls
			// through to the Linux driver.
			serialPort = new MelviRoSerialPortWin();
		}
		else
		{
			// a Linux specified implementation
			System.out.println("***** Loading COMM driver for Linux ******");
			serialPort = new MelviRoSerialPortLin();
		}
	}
	// adding logger settings
	public void setLogger(String instanceDir){

		//get YESPAYHOME from system properties otherwise set to current dir (.).
		String melviroHome = OSInjectionValidation.getYesPayhome();
		if(melviroHome == null)
		{
			melviroHome = ".";
		}	

		path = instanceDir;

		// Get terminal instance properties file
		String commonPropFile = path + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;

		Properties regProp = new Properties();

		// A missing or unreadable file is only printed, so regProp stays empty and the defaults
		// below apply.
		try (FileInputStream in = new FileInputStream(commonPropFile)) {
			regProp.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String levelStr = regProp.getProperty("terminalLogging.level");
		// A non-numeric value throws NumberFormatException out of this method.
		if(levelStr != null && levelStr.length() != 0)
			logLevel = Integer.parseInt(levelStr);
		String logDir = path+"/logs/";

		String fileName = "TerminalInitializer.log";
		// The static logger is shared with TerminalInitializeriPP350, which makes the same check
		// the other way round, so whichever class creates it first supplies it to both.
		if(TerminalInitializeriPP350.logger != null){
			logger = TerminalInitializeriPP350.logger;
		}
		else{
			logger = new GenericLogger().getLogger(logDir, fileName, logLevel);
		}

		// Setting the logger to the SerialPort
		serialPort.setLogger(logger);
	}

	/**
	 * The argument is the instance directory, not a file path. Unlike setLogger, a missing
	 * properties file here throws IOException to the caller.
	 */
	public void open(String commonPropFile) throws MelviRoSerialPortException ,IOException
	{
		System.out.println("Inside serialportconnectionIPP350 Open.....");
		commonPropFile = commonPropFile + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(commonPropFile)) {
			props.load(in);
		}
		// A port name set before the call is kept; only a null or empty one is read from the file,
		// and only then is configPortName updated.
		if (portName == null || portName.equals("")) {
			portName = props.getProperty("smartCardReader.port");
			configPortName = portName;
		}
		// A missing smartCardReader.XPIbaudrate makes parseInt receive null and throw
		// NumberFormatException.
		baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
		YESPayserialConnection = new MelviRoSerialConnection(portName, baudRate);
		serialPort.setConnection(YESPayserialConnection);
		try {
			serialPort.open();
		}
		catch (MelviRoSerialPortException ex) {
			throw ex;
		}
		catch (Exception ex2) {
			throw ex2;
		}
	}

	/**
	 * Add listener for STS events
	 */
	public void addEventListener(STSEventListener listener){
		synchronized(eventListeners){
			eventListeners.addElement(listener);
		}
		// The size is read outside the lock; the timer starts only on the change from zero to one
		// listener.
		if (eventListeners.size() == 1){
			cardInsertionStatusPolling.addActionListener(cardInsertionStatusListenerX);
			cardInsertionStatusPolling.start();
		}
	}
	/**
	 * Remove listener for STS events
	 */
	public void removeEventListener(STSEventListener listener){
		synchronized(eventListeners){
			eventListeners.removeElement(listener);
		}
		// The timer stops only when the last listener leaves, so removing an unknown listener from
		// a non-empty list leaves it running.
		if (eventListeners.size() == 0){
			cardInsertionStatusPolling.stop();
			cardInsertionStatusPolling.removeActionListener(cardInsertionStatusListenerX);
		}
	}

	/**
	 * Each tick goes only to element 0, which is smartCardActionListenerX unless it has been
	 * removed.
	 */
	protected void cardInsertionStatusPolling_ActionPerformed(ActionEvent event) {
		((STSEventListener)eventListeners.elementAt(0)).eventOccurred(new STSEvent(this, eventId));
	}

	protected class cardInsertionStatusListener implements ActionListener {
		public void actionPerformed(ActionEvent event){
			Object object = event.getSource();

			if(object == cardInsertionStatusPolling){
				cardInsertionStatusPolling_ActionPerformed(event);
			}
			// Runs whatever the source is, so each start of the timer yields at most one event.
			cardInsertionStatusPolling.stop();
		}
	}
	public class EMVELINKCallbacks implements EventCallbacks {
		public void fireStatusUpdateEvent(StatusUpdateEvent e) {
			// The lock is held while listeners run, so other threads cannot add or remove status
			// listeners until every listener has returned.
			synchronized (statusUpdateListeners) {
				for (int x=0;x<statusUpdateListeners.size();x++) {
					((StatusUpdateListener)statusUpdateListeners.elementAt(x)).statusUpdateOccurred(e);
				}
			}
		}
		/**
		 * Passes the event to all registered output complete listeners.
		 * 
		 * @param e  The OutputCompleteEvent.
		 */
		public void fireOutputCompleteEvent(OutputCompleteEvent e) {
			synchronized (outputCompleteListeners) {
				for (int x=0;x<outputCompleteListeners.size();x++) {
					((OutputCompleteListener)outputCompleteListeners.elementAt(x)).outputCompleteOccurred(e);
				}
			}
		}
		protected EMVELINKCallbacks() {
		}
	}
	/**
	 * Listener for STS events; forwards them as status updates
	 */
	protected class cardActionListener implements STSEventListener {
		public void eventOccurred(STSEvent evt) {
			Object object = evt.getSource();
			smartCardReader_ActionPerformed(evt);
		}
	}
	/**
	 * Synchronized on the outer instance, so status updates from the timer and from setEvents are
	 * delivered one at a time.
	 */
	protected synchronized void smartCardReader_ActionPerformed(STSEvent event) {
		callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this,event.getStatus()));
	}

	public void addStatusUpdateListener(StatusUpdateListener l) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.addElement(l);
		}
	}
	public void removeStatusUpdateListener(StatusUpdateListener l) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.removeElement(l);
		}
	}
	/**
	 * Adds an <code>OutputCompleteListener</code>.
	 * @param l the <code>OutputCompleteListener</code>
	 */
	public void addOutputCompleteListener(OutputCompleteListener l) {
		synchronized (outputCompleteListeners) {
			outputCompleteListeners.addElement(l);
		}
	}

	/**
	 * Removes an <code>OutputCompleteListener</code>.
	 * @param l the <code>OutputCompleteListener</code>
	 */
	public void removeOutputCompleteListener(OutputCompleteListener l) {
		synchronized (outputCompleteListeners) {
			outputCompleteListeners.removeElement(l);
		}
	}

	/**
	 * Set the events.
	 * @param index Index value.
	 * @param eventid Event type.
	 */	
	public void setEvents(int index,int eventid) {
		// The id is kept for later timer ticks, and the event also goes at once to the listener at
		// index. An index outside the list throws ArrayIndexOutOfBoundsException.
		eventId = eventid;
		((STSEventListener)eventListeners.elementAt(index)).eventOccurred(new STSEvent(this, eventId));
	}

	public void setTrack2(String track2) 
	{
		this.track2 = track2;
	}

	public String getTrack2() 
	{
		return track2;
	}
	/********************************************************************
	 * Sends the SetUp Link command non-interactively, acknowledges it
	 * and returns the response without DLE characters.
	 */
	public String checkConnection() throws IOException
	{
		byte[] response = new byte[0];

		byte[] setUPLink = new byte[] { 0x02,0x07,0x20,0x07,0x22,(byte)0xfe,(byte)0xfe,0x03 };
		
		// Blocks on the driver with a 10000 timeout argument; the reply is stripped of DLE
		// characters before the acknowledgement is sent.
		response = serialPort.physicalLayer(setUPLink, 10000, "non-interactive");
		
		String parsedResponse = Ingenico350Util.removeDLECharacters(response);
		
		// A single 0x06 is written after every reply, whatever its content.
		byte[] cmd = new byte[]{0x06};
		serialPort.physicalLayerWriteOnly(cmd, 10000);
		return parsedResponse;
	}
}
