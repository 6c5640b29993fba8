/*
 * Drives a serial-attached card reader through jSerialComm: open configures the port from a
 * MelviRoSerialConnection, takes its streams and, unless polling is chosen, registers this object
 * as the data listener. A request writes a command through a time-limited executor, then waits on
 * lock until serialEvent, a cancel or the timeout wakes it; Simple then reads the stream into the
 * shared serialData buffer and physicalLayerAdvanced copies out the counted bytes. While no
 * request is reading, serialEvent consumes the incoming bytes itself and scans them as hex for a
 * remove-card status. Call setloggerobj and setConnection before open, because open logs and reads
 * the connection.
 */
package MelviRo.Miura.drivers;

import MelviRo.Miura.CommandAPDU;
import MelviRo.drivers.common.SerialPortIsNotify;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

public class MelviRoSerialPort implements MelviRoSerialPortConstants, SerialPortDataListener {

	/**
	 * Set by each request path before it reads and cleared by Simple once it has drained the
	 * stream; while false, serialEvent takes incoming bytes for the remove-card scan instead of
	 * leaving them for a request.
	 */
	private boolean readDataFlag;

	/**
	 * Static, so every instance sees it; set after a successful command write and when open fails.
	 */
	public static boolean incomingport = false;
	public static boolean incomingportTxn = false;
	/**
	 * Seconds writeExecutor waits for a write to finish.
	 */
	private int Executor_Time = 5;
	/**
	 * @return the executor_Time
	 */
	public int getExecutor_Time() {
		return Executor_Time;
	}

	/**
	 * @param executor_Time the executor_Time to set
	 */
	public void setExecutor_Time(int executor_Time) {
		Executor_Time = executor_Time;
	}

	private static final String version = "MelviRo Serial Port 2.50 17/01/2008";

	// Serial port properties

	private int serialDataBytesAvailable = 0;

	private OutputStream portOut = null;

	public  InputStream portIn = null;

	/**
	 * Receive buffer shared by all read paths and guarded by lock; reads stop once its 2048 bytes
	 * are full.
	 */
	private byte serialData[] = new byte[2048];

	public MelviRoSerialConnection connection = null;

	private SerialPort serialPort = null;

	private SerialPortIsNotify scr = null;

	/**
	 * True when the connection's poll interval is 0 or more; then no listener is registered, so
	 * waits on lock end only by timeout, cancel or interruptPhysicalLayer.
	 */
	private boolean POLLED = false;

	private int POLLED_SLEEP_TIME = 0;

	private boolean breakPollLoop = false;
	/**
	 * Static, so a cancel raised through one instance is seen by every instance.
	 */
	public static boolean cancel = false;
	/**
	 * Monitor that request methods wait on and serialEvent, cancelNotify and
	 * interruptPhysicalLayer notify; it also guards serialData and its count.
	 */
	private Object lock = new Object();

	/**
	 * Because cancel is static, constructing a port also clears a cancel pending on any other
	 * instance.
	 */
	public MelviRoSerialPort() {
		// Every new port instance starts without a pending cancel request
		cancel = false;
	}

	/**
	 * Returns a fixed label, not the version field.
	 */
	public static String getVersion() {
		return "MelviRo Serial Port version";
	}

	public synchronized void setConnection(MelviRoSerialConnection connection) {
		this.connection = connection;
	}

	/**
	 * The notifier is stored before the null check, so a null argument overwrites any earlier one
	 * before the exception.
	 */
	public synchronized void open(SerialPortIsNotify smartCardReader)
			throws MelviRoSerialPortException, IOException, IllegalAccessException, InterruptedException {
		scr = smartCardReader;

		if (scr == null) {
			logger.error("Smart card reader does not exist");
			throw new MelviRoSerialPortException("Smart card reader does not exist");
		}
		open();
		logger.error("Return control after calling open method");
	}

	/**
	 * Refuses a second open and a missing connection, then opens, applies parameters, takes
	 * streams and registers the listener in that order; each failure path leaves serialPort null
	 * so open can be tried again.
	 */
	public synchronized void open() throws MelviRoSerialPortException, IOException, IllegalAccessException, InterruptedException {
		//
		// Check serialPort has not been opened
		//
		if (serialPort != null) {
			logger.error("Serial port is already open");
			throw new MelviRoSerialPortException("Serial port is already open");
		}
		//
		// Check that serial connection has been set
		//
		if (connection == null) {
			logger.error("Serial port connection has not been set");
			throw new MelviRoSerialPortException("Serial port connection has not been set");
		}
		//
		// Get poll interval time
		//
		int pollInterval = connection.getPollIntervalTime();
		// Example: an interval of -1 gives event mode with a listener, while 0 gives polled mode
		// with a sleep time of 0.
		if (pollInterval < 0) {
			POLLED = false;
		} else {
			POLLED = true;
			POLLED_SLEEP_TIME = pollInterval;
		}
		//
		// Open serial port
		//
		try {
			logger.error("Calling open Port for Miura");

			serialPort = SerialPort.getCommPort(connection.getPortName());
			if (!serialPort.openPort()) {
				throw new IOException("Unable to open serial port " + connection.getPortName());
			}
		} catch (Exception e) {
			// Set before the failure is classified; the two EVTTransactionManager flags are static
			// and are only set here, never cleared.
			incomingport = true;
			// The failure is classified by its message text: containing "MelviRo" sets wakeupmode,
			// anything else sets sleepmode.
			if (e.getMessage().contains("MelviRo")) {
				EVTTransactionManager.wakeupmode = true;
			} else {
				EVTTransactionManager.sleepmode = true;
			}
			logger.error("Exception at open method in the ::" + FirmwareUpgradeVx7816.getStackTrace(e));
			// Without this reset a retry would be refused as already open.
			serialPort = null;
			throw new MelviRoSerialPortException(e.getMessage());
		}
		//
		// Update serial port parameters
		//
		try {
			updateSerialPortParameters(connection);
		} catch (MelviRoSerialPortException e) {
			serialPort = null;
			logger.error("Exception at time of the update serail port parameters::" + e.getMessage());
			throw e;
		}
		//
		// Getting communication streams
		//
		try {
			portOut = serialPort.getOutputStream();
			portIn = serialPort.getInputStream();
		} catch (Exception e) {
			// close releases whatever was opened so far, including the port and any stream already
			// obtained.
			close();
			logger.error("Exception during closing in & out port::" + e.getMessage());
			throw new MelviRoSerialPortException("Error opening i/o streams: " + e.toString());
		}
		//
		// Set data and events listener(s) (only when not polled)
		//
		if (!POLLED) {
			try {
				// From here serialEvent supplies the notifications that end the waits in Simple
				// and physicalLayerAdvanced.
				serialPort.addDataListener(this);
			} catch (Exception e) {
				close();
				logger.error("Exception at too many listeners added::" + e.getMessage());
				throw new MelviRoSerialPortException("Too many listeners added: " + e.toString());
			}
		}
		// Marks the port ready, since the physicalLayer methods return at once while this flag is
		// false.
		setEventgenerated(true);
	}

	/**
	 * Sends the device-info command with a fixed two-second limit before closing; if that write or
	 * the close throws, the port is closed anyway. ISO-8859-1 turns each char of the command into
	 * exactly one byte.
	 */
	public synchronized void close() throws MelviRoSerialPortException, IOException {
		logger.error("Inside Miura serial port close : ");

		if (serialPort != null) {
			String cmd = new CommandAPDU().getDeviceInfo();
			byte[] cmd1 = cmd.getBytes("ISO-8859-1");
			try {
				writeExecutor1(cmd1);
				serialPort.removeDataListener();
				serialPort.closePort();
			} catch (Exception e) {
				serialPort.closePort();
			}
			if (portIn != null) {
				try {
					//
					// Close input stream
					//
					portIn.close();
				} catch (IOException e) {
					System.err.println(e);
					throw new MelviRoSerialPortException(e.toString());
				}
				portIn = null;
			}
			if (portOut != null) {
				try {
					//
					// Close output stream
					//
					portOut.close();
				} catch (IOException e) {
					System.err.println(e);
					throw new MelviRoSerialPortException(e.toString());
				}
				portOut = null;
			}
			serialPort = null;
		}
		logger.error("Exit Miura serial port close : ");
	}

	/**
	 * Returns silently while eventgenerated is false, which follows a timed-out write; otherwise
	 * the command goes out through writeExecutor.
	 */
	public synchronized void physicalLayerWriteOnly(byte command[], int timeout) throws IOException {
		readDataFlag = true;
		if (!getEventgenerated()) {
			return;
		}
		if (serialPort == null) {
			logger.error("Serial port is closed");
			throw new IOException("Serial port is closed");
		}
		writeExecutor(command);
	}

	/**
	 * Replaces the buffer, applies the carrier-detect timeout if one is pending, then writes and
	 * reads with a flush through physicalLayerAdvanced; returns null while eventgenerated is
	 * false.
	 */
	public synchronized byte[] physicalLayer(byte[] command, int timeout, String cmdType) throws IOException {
		readDataFlag = true;
		serialData = new byte[2048];
		if (!getEventgenerated()) {
			return null;
		}
		logger.error("carrierDetect : " + carrierDetect);
		if (carrierDetect) {
			// The 2000 ms timeout stays in force for every later command until setTimeOut is
			// called again; only the flag is reset.
			setTimeOut(2000);
			logger.error("Next Command Timeout after Carrier Detect Event received : " + getTimeOut());
			carrierDetect = false;
		} else {
			logger.error("Command Timeout : " + getTimeOut());
		}
		return physicalLayerAdvanced(command, timeout, cmdType, false, true);
	}

	/**
	 * Returns the bytes gathered after the command, an empty array if none arrived, and wraps
	 * every failure in an IOException. Holding lock is safe here because lock.wait releases it,
	 * which lets serialEvent notify.
	 */
	public synchronized byte[] physicalLayerAdvanced(byte[] command, int timeout, String cmdType, boolean onlyRead, boolean flush)
			throws IOException {
		byte data[] = null;
		
		try {
			if (cmdType.equalsIgnoreCase("interactive")) {
				Interactive = true;
			} else {
				Interactive = false;
			}
			if (serialPort == null) {
				logger.error("Serial port is closed in the physicalLayerAdvanced");
				throw new IOException("Serial port is closed");
			}
			synchronized (lock) {
				if (flush) {
					serialDataBytesAvailable = 0;
				}
				if (!onlyRead) {
					try {
						writeExecutor(command);
						incomingport = true;
					} catch (IOException e1) {
						logger
								.error("Error in write method in physicalLayerAdvanced :" + e1.getMessage());
						throw new IOException("Error in write method in physicalLayerAdvanced :"
								+ e1.getMessage());
					}
					if (cmdType.equalsIgnoreCase("interactive")) {
						flow();
					} else {
						Simple();
					}
				}
				// In event mode, a buffer still empty after Simple gets one more wait of up to the
				// caller's timeout in ms.
				if (!POLLED) {
					if (serialDataBytesAvailable == 0) {
						try {
							lock.wait(timeout);
						} catch (InterruptedException e) {
						}
					}
				}
				if (serialDataBytesAvailable == 0) {
					return new byte[0];
				}
				// Example: 5 bytes gathered give a 5-byte array and reset the count, so the next
				// call starts from an empty buffer.
				byte[] tout = new byte[serialDataBytesAvailable];
				for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
					tout[ix] = serialData[ix];
				}
				serialDataBytesAvailable = 0;
				data = tout;
			}
			return data;
		} catch (Exception e) {
			logger.error("Error in physicalLayerAdvanced :" + e.getMessage());
			throw new IOException("Error in physicalLayerAdvanced :" + e.getMessage());
		}
	}

	/**
	 * Same read path without writing; with onlyRead false it still waits for a response through
	 * flow or Simple.
	 */
	public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush) throws IOException {
		try {
			readDataFlag = true;
			if (!getEventgenerated()) {
				return null;
			}
			logger.error("carrierDetect : " + carrierDetect);
			if (carrierDetect) {
				setTimeOut(2000);
				logger.error("Next Command Timeout after Carrier Detect Event received : " + getTimeOut());
				carrierDetect = false;
			} else {
				logger.error("Command Timeout : " + getTimeOut());
			}
			if (cmdType.equalsIgnoreCase("interactive")) {
				Interactive = true;
			} else {
				Interactive = false;
			}
			if (serialPort == null) {
				logger.error("Serial port is closed in the physicalLayerAdvanced");
				throw new IOException("Serial port is closed");
			}
			synchronized (lock) {
				if (flush) {
					serialDataBytesAvailable = 0;
				}
				if (!onlyRead) {
					if (cmdType.equalsIgnoreCase("interactive")) {
						flow();
					} else {
						Simple();
					}
				}
				if (!POLLED) {
					if (serialDataBytesAvailable == 0) {
						try {
							lock.wait(timeout);
						} catch (InterruptedException e) {
						}
					}
				}
				if (serialDataBytesAvailable == 0) {
					return new byte[0];
				}
				byte[] tout = new byte[serialDataBytesAvailable];
				for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
					tout[ix] = serialData[ix];
				}
				serialDataBytesAvailable = 0;
				return tout;
			}
		} catch (Exception e) {
			logger.error("Error in physicalLayerAdvanced :" + e.getMessage());
			throw new IOException("Error in physicalLayerAdvanced :" + e.getMessage());
		}
	}

	/**
	 * Waits getTimeOut ms on lock, applies the optional delay, handles a pending cancel, then
	 * reads everything available into serialData. In event mode a timeout leaves eventgenerated
	 * false, so nothing is read. The notify in the error path requires the caller to hold lock, as
	 * the physicalLayer methods do.
	 */
	public void Simple() throws MelviRoSerialPortException, IOException {
		String st = "";
		
		try {
			
			readDataFlag = true;
			// Cleared before waiting in event mode, because only serialEvent sets it back. After
			// the wait it shows whether data arrived or the wait timed out. Polled mode has no
			// listener, so the flag stays set and the stream is read after the wait.
			setEventgenerated(POLLED);
			synchronized (lock) {
				if (Interactive && InsideFlow) {
					lock.wait(getTimeOut());
					InsideFlow = false;
				} else {
					lock.wait(getTimeOut());
				}
			}
			if (getDelay() != 0) {
				try {
					Thread.sleep(getDelay());
				} catch (InterruptedException e) {
				}
			}
		} catch (InterruptedException e) {
		}
		
		try {
			if (cancel) {
				logger.error("Calling cancel function method");
				cancelFunction();
				return;
			}
			if (!getEventgenerated()) {
				return;
			}
			String text = "";
			// The 50 ms pause gives the bytes behind the wakeup time to reach the stream.
			if (portIn.available() <= 0) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
			// Example: with 2000 of 2048 bytes already held, a read takes at most 48 more and then
			// the loop ends.
			while (serialDataBytesAvailable < serialData.length && portIn.available() > 0) {
				int dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (dataIn > 0) {
					serialDataBytesAvailable += dataIn;
				}
			}

			readDataFlag = false;
		} catch (IOException ioe) {
			// The error marker is stored as the response, so the caller receives it in place of
			// device data.
			serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
			System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
			lock.notify();
			logger.error("Exception at Simple()::" + ioe.getMessage());
		}
	}

	/**
	 * Two-stage wait for interactive commands: if the first Simple times out it stops there;
	 * otherwise a second Simple appends the next response after the first. Example: responses of
	 * 10 and 6 bytes return 16 bytes together.
	 */
	public synchronized void flow() throws MelviRoSerialPortException, IOException {
		setEventgenerated(false);
		Simple();
		if (!getEventgenerated()) {
			return;
		}
		InsideFlow = true;
		if (cancel) {
			logger.error("calling cancel function from flow method");
			cancelFunction();
		} else {
			Simple();
		}
	}

	/**
	 * Wakes the waiter early; Simple then sees cancel and runs cancelFunction in place of reading.
	 */
	public void cancelNotify() {
		try {
			cancel = true;
			synchronized (lock) {
				lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a fixed cancel command and reads the reply into serialData after any data already
	 * held, pausing 30 ms between reads until the stream is empty or the buffer full. The bytes
	 * stay counted, so the pending request returns them as its response. Clears cancel only when
	 * it runs without an exception.
	 */
	public void cancelFunction() {
		int dataIn;
		try {
			readDataFlag = true;
			writeExecutor(Hex.fromString("010004D0FF00002A"));
			String st = "";
			while (true) {
				dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
				String dump = Hex.toString(serialData);
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (dataIn > 0) {
					serialDataBytesAvailable += dataIn;
				}
				st = dump;
				if (portIn.available() <= 0 || serialDataBytesAvailable >= serialData.length) {
					break;
				}
			}
			// Cut the hex dump after the last non-zero byte following the zero padding
			int endingPoint = st.indexOf("00000");
			if (endingPoint < 0) {
				endingPoint = st.length();
			}
			// An odd index is moved to the next byte boundary in the hex text.
			if (endingPoint % 2 == 1) {
				endingPoint++;
			}
			String remString = st.substring(endingPoint);
			int tempEndingPoint = endingPoint;
			// Example: for "AB00000000CD000000" the cut starts at 2, "CD" is found at offset 8 of
			// the rest, so the end becomes 2+8+2=12 and the text becomes "AB00000000CD".
			for (int i = 0; i < remString.length(); i += 2) {
				if (remString.substring(i, i + 2).equalsIgnoreCase("00")) {

				} else {
					endingPoint = tempEndingPoint + i + 2;
				}
			}
			st = st.substring(0, endingPoint);
			cancel = false;
		} catch (Exception ioe) {
			ioe.printStackTrace();
			logger.error("Exception in the cancelfunction:;" + ioe.getMessage());
		}
	}

	/**
	 * Handles only data-available events. When no request is reading, it consumes the bytes for
	 * the remove-card scan; then, under lock, it marks an event and wakes a waiter if the port is
	 * closed or data is still waiting.
	 */
	public void serialEvent(SerialPortEvent e) {
		int lastindex = 0;
		String response = null;
		try {
			if (e.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE) {
				return;
			}

			if (e.getEventType() == 6) {
				logger.error("Carrier Detect Event received(Unintensional disconnection of PED)");
				logger.error("Close connection, Event Type : " + e.getEventType());
				setTimeOut(2000);
				carrierDetect = true;
				close();
			}

			synchronized (lock) {
			// Skipped while a request is reading, so the bytes stay in the stream for Simple.
			if (!readDataFlag) {
				if (portIn.available() > 0) {
					String tempData = "";
					tempData = getData();
					// Only the last three bytes of earlier data are kept: too short to hold a
					// whole status by themselves, but enough to join one split across chunks.
					if (Miurasb.length() > 6) {
						Miurasb.delete(0, Miurasb.length() - 6);
					}
					Miurasb = Miurasb.append(tempData);
					if ((Miurasb != null) && !Miurasb.equals("")) {
						String received = Miurasb.toString();
						if (removecardFlag == false && received != null && received.contains("48")) {
							int currentindex = 0;
							
							try {
								// Each "48" found at any offset yields the four hex characters
								// starting 4 after it. Example: "48010000" gives "0000" and sets
								// removecardFlag; the next search from index 2 finds nothing and
								// ends the loop. A match too near the end throws, which is caught
								// and ends the scan.
								while (currentindex >= 0) {
									currentindex = received.indexOf("48", lastindex);
									if (currentindex != -1) {
										response = received.substring(currentindex + 4, currentindex + 8);
										lastindex = currentindex + 2;
									}
									if (response.equals("0000")) {
										removecardFlag = true;
										setRemovecardFlag(true);
									}

								}
							} catch (Exception ex) {

								logger.error("Exception in serialport remove card   #############");

							}
						}
					}

				}
			}
			
			}
		} catch (Exception e1) {
			logger.error("Exception in serialEvent::" + e1.getMessage());
		}

		synchronized (lock) {
			setEventgenerated(true);
			if (serialPort == null) {
				lock.notify();
				return;
			}
			if (e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE) {
				try {

					// Bytes consumed by the scan above leave nothing available, so no waiter is
					// woken for them.
					if (portIn.available() <= 0) {
						return;
					}
					lock.notify();
				} catch (IOException ioe) {
					serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
					System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
					lock.notify();
				}
			}
		}
	}

	/**
	 * Needs an open port. If the new line settings are rejected, the old values are written back
	 * into the connection, not the port, before the exception; both flow-control values are
	 * combined by bitwise OR.
	 */
	public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection) throws MelviRoSerialPortException {
		//
		// Check serialPort has been opened
		//
		if (serialPort == null) {
			throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
		}
		int oldBaudRate = serialPort.getBaudRate();
		int oldDatabits = serialPort.getNumDataBits();
		int oldStopbits = serialPort.getNumStopBits();
		int oldParity = serialPort.getParity();
		serialPort.getFlowControlSettings();
		try {
			serialPort.setComPortParameters(connection.getBaudRate(), connection.getDatabits(), connection.getStopbits(),
					connection.getParity());

		} catch (Exception e) {
			connection.setBaudRate(oldBaudRate);
			connection.setDatabits(oldDatabits);
			connection.setStopbits(oldStopbits);
			connection.setParity(oldParity);
			throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam", "Unsupported parameter"));
		}
		try {
			serialPort.setFlowControl(connection.getFlowControlIn() | connection.getFlowControlOut());
		} catch (Exception e) {
			throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow", "Unsupported flow control"));
		}
	}

	/**
	 * In event mode Simple has cleared eventgenerated, so a wakeup from here makes it return
	 * without reading.
	 */
	public void interruptPhysicalLayer() {
		if (POLLED) {
			breakPollLoop = true;
		} else {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * Cached because isDTR returns this field rather than asking the port.
	 */
	private boolean dtr;

	public synchronized void setDTR(boolean state) {
		dtr = state;
		if (state) {
			serialPort.setDTR();
		} else {
			serialPort.clearDTR();
		}
	}

	public synchronized boolean isDSR() {
		return serialPort.getDSR();
	}

	public synchronized boolean isDTR() {
		return dtr;
	}

	/**
	 * Like setDTR and isDSR, needs an open port.
	 */
	public synchronized void setRTS(boolean state) {
		if (state) {
			serialPort.setRTS();
		} else {
			serialPort.clearRTS();
		}
	}

	private boolean Interactive = false;

	private boolean InsideFlow = false;

	/**
	 * Milliseconds each Simple wait lasts; default 50000.
	 */
	private int TimeoutForCommand = 50000;

	/**
	 * Serves both as the ready flag checked by the physicalLayer methods and as the signal that
	 * serialEvent fired during a wait.
	 */
	private boolean eventgenerated = true;

	public void setTimeOut(int TimeoutForCommand) {
		this.TimeoutForCommand = TimeoutForCommand;
	}

	public int getTimeOut() {
		return TimeoutForCommand;
	}

	private int versionNumber;

	public boolean pinByPass = false;

	private boolean cancelPinEntryFlag = false;

	private Logger logger;

	private int delay = 0;

	private String hexData = "";

	public static boolean removecardFlag = false;

	/**
	 * Rolling hex text scanned by serialEvent for the remove-card status.
	 */
	StringBuffer Miurasb = new StringBuffer();

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public void setEventgenerated(boolean eventgenerated) {
		this.eventgenerated = eventgenerated;
	}

	public boolean getEventgenerated() {
		return eventgenerated;
	}

	public boolean getRemovecardFlag() {
		return removecardFlag;
	}

	public static void setRemovecardFlag(boolean removecardFlag) {
		MelviRoSerialPort.removecardFlag = removecardFlag;
	}

	/**
	 * Reads exactly the bytes available now and returns them as Hex.toString text; it also sets
	 * serialDataBytesAvailable to 0, discarding the count of anything held in serialData.
	 */
	public String getData() throws IOException {
		serialDataBytesAvailable = portIn.available();
		byte result[] = new byte[serialDataBytesAvailable];
		portIn.read(result, 0, result.length);
		serialDataBytesAvailable = 0;
		hexData = Hex.toString(result);
		return hexData;
	}

	private boolean carrierDetect = false;

	/**
	 * Writes the single byte 6 straight to the stream, without the executor time limit.
	 */
	public synchronized void physicalLayerWriteOnly() throws IOException {
		if (serialPort == null) {
			throw new IOException("Serial port is closed");
		}
		byte command = (byte) 6;
		portOut.write(command);
	}

	/**
	 * Only pushes out pending output; write errors are ignored and nothing received is discarded.
	 */
	public void clearData() {
		try {

			portOut.flush();
		} catch (IOException e) {

		}
	}

	/**
	 * Runs the write on a new single-thread executor and waits up to Executor_Time seconds. On
	 * timeout or failure it clears eventgenerated, so physicalLayer calls return null until open
	 * or serialEvent sets it again; shutdown does not interrupt a write still running.
	 */
	public void writeExecutor(byte[] cmd) throws IOException {
		ExecutorService executor = Executors.newSingleThreadExecutor();

		Future<String> future = executor.submit(new Callable() {
			@Override
			public String call() throws Exception {
				portOut.write(cmd);
				return "OK";
			}
		});

		try {
			future.get(getExecutor_Time(), TimeUnit.SECONDS);
			executor.shutdown();
		} catch (Exception e) {
			setEventgenerated(false);
			executor.shutdown();
			throw new IOException();
		}
	}

	/**
	 * Same as writeExecutor but with a fixed two-second limit and without touching eventgenerated;
	 * close uses it.
	 */
	public void writeExecutor1(byte[] cmd) throws IOException {
		ExecutorService executor = Executors.newSingleThreadExecutor();

		Future<String> future = executor.submit(new Callable() {
			@Override
			public String call() throws Exception {
				portOut.write(cmd);
				return "OK";
			}
		});

		try {
			future.get(2, TimeUnit.SECONDS);
			executor.shutdown();
		} catch (Exception e) {
			executor.shutdown();
			throw new IOException();
		}
	}

	public void setloggerobj(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Only data-available events are requested, which matches the first check in serialEvent.
	 */
	@Override
	public int getListeningEvents() {
		return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
	}
}
