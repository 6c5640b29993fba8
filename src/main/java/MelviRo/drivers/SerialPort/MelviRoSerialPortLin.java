/*
 * Drives a PED over a jSerialComm serial port. open() walks the candidate ports, sends a fixed
 * probe to each and keeps the first port that answers. Writes run on a single-thread executor with
 * a timeout. The jSerialComm listener thread (serialEvent) appends incoming bytes to the shared
 * serialData buffer under lock, and notifies a waiter only when isNotify judges the buffered bytes
 * a complete response. The read paths wait on the same lock, copy out serialDataBytesAvailable
 * bytes and reset the count to zero. Subclasses supply Simple(), which runs after each write and
 * before the wait.
 */
package MelviRo.drivers.SerialPort;

import MelviRo.drivers.common.DriverManager;
import MelviRo.drivers.common.MelviRoSerialConnection;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jpos.EMVCommandResponseConst;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

/**
 * Concrete drivers must implement Simple(), which both physicalLayerAdvanced overloads and flow()
 * call while holding the lock monitor.
 */
public abstract class MelviRoSerialPortLin extends DriverManager implements MelviRoSerialPortConstants, SerialPortDataListener {

	/**
	 * A null value means closed: the write and read paths throw IOException on null, and
	 * closeConnection resets the port to null.
	 */
	protected SerialPort serialPort;
	protected boolean POLLED;
	protected int POLLED_SLEEP_TIME;
	public boolean pinByPass = false;
	protected boolean cancelPinEntryFlag = false;

	/**
	 * Only read and written through setDelay/getDelay.
	 */
	protected int delay = 0;
	protected boolean breakPollLoop;
	/**
	 * Read by flow(): Simple() runs a second time only while this is false.
	 */
	protected boolean cmdResReceived = false;

	/**
	 * When set, flow() calls cancelFunction() instead of a second Simple().
	 */
	protected boolean cancel;

	public MelviRoSerialPortLin() {

		serialDataBytesAvailable = 0;
		// serialEvent stops appending as soon as a read would reach this 2048-byte length, so a
		// response never overruns the array.
		serialData = new byte[2048];
		serialPort = null;
		POLLED = false;
		POLLED_SLEEP_TIME = 0;
		delay = 0;

		String melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome == null)
			melviroHome = ".";
	}

	/**
	 * Called by flow() and by the physicalLayerAdvanced overloads for non-interactive commands. It
	 * runs after the command is written and before the wait for the response.
	 */
	public abstract void Simple() throws MelviRoSerialPortException, IOException;

	/**
	 * Finds and opens the port a PED answers on. The starting port comes from the connection, or
	 * else from smartCardReader.port in properties/terminal.properties under melviroHome. Each pass
	 * opens one candidate, applies the connection parameters, attaches this listener and sends the
	 * probe. The first port that answers is written back to the file. Serial-port and I/O errors
	 * close the port and propagate. Any other exception is only logged, so open() can return with
	 * no port connected.
	 */
	@Override
	public synchronized void open() throws IOException, MelviRoSerialPortException {

		try {
			loggerPrint("Inside open");
			OSInjectionValidation.getOsName();
			String melviroHome = OSInjectionValidation.getYesPayhome();
			if (melviroHome == null)
				melviroHome = ".";
			String driverName = null;

			String filePortName = null;

			if (melviroHome != null && !melviroHome.equals("")) {
			}
			// A port name already on the connection takes precedence; terminal.properties only
			// fills it in when it is null or blank.
			filePortName = connection.getPortName();

			Properties props = null;
			String COMMON_PROPERTIES_DIR = "/properties";
			String COMMON_PROPERTIES_FILE = "/terminal.properties";

			String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			String portName1 = "";
			boolean done = false;
			ArrayList<String> comPorts = null;
			int j = 0;
			try {
				int baudRate = 0;
				loggerPrint("Opening connection : " + commonPropFile);
				props = new Properties();
				fis = new FileInputStream(commonPropFile);
				// The finally closes the input stream even when load fails.
				try {
					props.load(fis);
				} finally {
					fis.close();
				}
				if (filePortName == null || filePortName.equals("")) {
					filePortName = props.getProperty("smartCardReader.port");
				}
				loggerPrint("portName into terminal.properties :" + filePortName);

				if (baudRate == 0) {
					// The parsed value is only logged; the port itself gets its speed from the
					// connection in updateSerialPortParameters.
					baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
				}
				loggerPrint("baudRate into terminal.properties :" + baudRate);

				// The list comes from commPortsFinder, with the system's enumeration order
				// reversed.
				comPorts = portIdentify();
				loggerPrint("comPorts in open  :"+comPorts);

			} catch (IOException e) {
				loggerPrint("Inside IO Exception");
				throw e;
			} catch (Exception ex) {
				loggerPrint("Inside Exception");
			}

			// The setting is compared case-insensitively with "true" and "false" below. "false"
			// stops after the first failed probe; "true" retries and shows messages.
			String autosensing = EVTTransactionManager.getEvttransactionmanager().isAutoSensingComPort().trim();

			String previousPort = "";
			String nextPort = "";
			String errorLog = "";

			// previousPort holds the last port tried; it feeds the failure messages and the choice
			// of nextPort.
			previousPort = filePortName;
			// The loop ends on a successful probe, on an empty list, or when autosensing is
			// "false" and the probe fails. Failed ports are removed from comPorts, so the list
			// shrinks each pass.
			while (!done) {

				if (!comPorts.isEmpty()) {
					loggerPrint("comPorts in while :: "+comPorts);

					// With no configured name, the first listed port is tried.
					if (filePortName != null && !filePortName.equals("")) {
						// The first pass (j == 0) keeps the configured name; later passes replace
						// it with the nextPort chosen after the previous failure.
						if (j == 0) {
							loggerPrint("No need to assign comports");
						} else {
							filePortName = nextPort;
						}
						
						// The loop always breaks after the first element, so only the head of the
						// list is examined. An exact match in the list wins; then a head sharing
						// the configured name's SERIAL_PORT or ACM_PORT prefix; then the first
						// ACM_PORT entry anywhere in the list; otherwise the head. Example: with
						// list [B, A] and configured name A, A is chosen.
						for (Iterator iterator = comPorts.iterator(); iterator.hasNext();) {
							String firstPort = (String) iterator.next();
							loggerPrint("Port (string) to Compare : " + firstPort);

							loggerPrint("Port (filePortName) to Compare : " + filePortName);
							if (comPorts.contains(filePortName)) {
								portName1 = filePortName;
							} else if (firstPort.startsWith(EMVCommandResponseConst.SERIAL_PORT) && filePortName.startsWith(EMVCommandResponseConst.SERIAL_PORT)) {
								portName1 = firstPort;
							} else if (firstPort.startsWith(EMVCommandResponseConst.ACM_PORT) && filePortName.startsWith(EMVCommandResponseConst.ACM_PORT)) {
								portName1 = firstPort;
							} else if (comPorts.toString().contains(EMVCommandResponseConst.ACM_PORT)) {
								
								for (int i = 0; i < comPorts.size(); i++) {
									if (comPorts.get(i).startsWith(EMVCommandResponseConst.ACM_PORT)) {
										loggerPrint("comPorts :" + comPorts.get(i));
										portName1 = comPorts.get(i);
										break;
									}
								}
								
							} else {
								portName1 = firstPort;
							}

							break;
						}

					} else {
						loggerPrint("File port name is null or blank :");
						portName1 = comPorts.get(0);
					}

					
				// The progress messages appear only when a transaction manager exists and its
				// window flag is set.
				if(getEvtTransactionManagerObject()!=null && getEvtTransactionManagerObject().isNeedToShowEvtWindow)	{
					getEvtTransactionManagerObject().showWindow();
					
				
				getEvtTransactionManagerObject().displayUserMessage(MessageResource.getMessage("Pinpad_Reconnection_Attempt","Trying to connect PED on comport  ")+portName1);
				getEvtTransactionManagerObject().displayAdditionalMessage("");
				loggerPrint("Trying to connect PED on comport  "+portName1 );
				if(getEvtTransactionManagerObject().transactionProgressData.HostedEVT ||  !getEvtTransactionManagerObject().transactionProgressData.evtScreenEnable )
				getEvtTransactionManagerObject().view.setInstruction("Pinpad_Reconnection_Attempt"+portName1);
				}


					// The chosen name is stored on the connection, so getPortName and later
					// reconnects use it.
					connection.setPortName(portName1);
					filePortName = connection.getPortName();
					loggerPrint("portName  : " + filePortName);
					loggerPrint("serialPort before object create :" + serialPort);
					serialPort = SerialPort.getCommPort(connection.getPortName());
					loggerPrint("serialPort After object create :" + serialPort);
					// A false result, such as a busy port, throws MelviRoSerialPortException. The
					// outer catch closes the port and rethrows it, which ends the whole scan
					// rather than moving to the next port.
					boolean openflag = serialPort.openPort();
					loggerPrint("Response of serialPort.openPort ::  "+openflag);
					if (serialPort != null && !openflag) {
						loggerPrint("Throwing an Exception becauase either port is already open or may be an issue while opening port ::  ");
						throw new MelviRoSerialPortException(
								MessageResource.getMessage("serialportalreadyopen", "Serial port is already open"));
					}

					// Parameters are applied only after a successful open. An unsupported value
					// throws and likewise ends the scan.
					updateSerialPortParameters(connection);
					
					portOut = serialPort.getOutputStream();
					portIn = serialPort.getInputStream();
					loggerPrint("portOut :" + portOut);
					loggerPrint("portIn :" + portIn);
					// The listener must be attached before the probe, or the probe's response
					// would never reach serialData.
					serialPort.addDataListener(this);
					
				    // Blocks for up to 2000 ms waiting for the probe's response.
				    boolean pedAnswered = prepareGetSerialNumberCommand();

					if (autosensing == null || !autosensing.equalsIgnoreCase("false") || pedAnswered) {
						String comPortMessage = null;
						// Failure messages are built only for a literal "true". Any other value
						// except "false" still retries, but silently.
						if (autosensing != null && autosensing.equalsIgnoreCase("true")) {
							if (!pedAnswered) {
								j =0;
								// nextPort starts as the second entry and is then overwritten by
								// each entry that differs from previousPort, so it ends as the
								// last such entry. Example: with list [X, Y, Z] and previousPort
								// X, the scan leaves nextPort as Z.
								if (comPorts.size() > j+1) {
									nextPort = comPorts.get(j + 1);
									for (int i = 0; i < comPorts.size(); i++) {
										if (!(previousPort.equalsIgnoreCase(comPorts.get(i)))) {
											nextPort = comPorts.get(i);
										}
									}
								}
								errorLog = "Unable to connect to PED on COM port " + previousPort + ". Trying for COM port " + nextPort;
								comPortMessage = MessageResource.getMessage("UnableToConnectToPED","Unable to connect to PED on COM port") + " " + previousPort + ". " + MessageResource.getMessage("TryingForComport","Trying for COM port") + " " + nextPort;
								previousPort = nextPort;
								j+=1;
								if (null != nextPort && !nextPort.isEmpty()) {
									// The message goes out only while the starting form exists and
									// its closeIPCFlag is false. It is routed either to the
									// intra-port channel or to the autosensing error display,
									// depending on isConfigureForInterMessageComm.
									if (EVTTransactionManager.getEvttransactionmanager().startingForm != null && !EVTTransactionManager.getEvttransactionmanager().startingForm.closeIPCFlag) {	
										EVTTransactionManager.getEvttransactionmanager().setLoggerMessage(errorLog);	
											
										if (EVTTransactionManager.getEvttransactionmanager().isConfigureForInterMessageComm()) {
										EVTTransactionManager.getEvttransactionmanager().setIntraPortMessage(comPortMessage);
										} else {
										EVTTransactionManager.getEvttransactionmanager().displayAutosensingEnableErrorMessage(comPortMessage);
								    		}
									}
								}

							}
						}
						System.out.println("response of comand : "+pedAnswered);
						if (pedAnswered) {
							j=0;
							EVTTransactionManager.getEvttransactionmanager().setLoggerMessage("PED has successfully connected to COM port: " + filePortName);
							if(getEvtTransactionManagerObject()!=null && getEvtTransactionManagerObject().isNeedToShowEvtWindow)	{
							
							getEvtTransactionManagerObject().showWindow();
							getEvtTransactionManagerObject().displayUserMessage(MessageResource.getMessage("Pinpad_Connection_Successful","PED connection successful"));
							getEvtTransactionManagerObject().displayAdditionalMessage("");
							if(getEvtTransactionManagerObject().transactionProgressData.HostedEVT ||  !getEvtTransactionManagerObject().transactionProgressData.evtScreenEnable )
							getEvtTransactionManagerObject().view.setInstruction("Pinpad_Connection_Successful");
							}

							loggerPrint("Got Correct port " + filePortName + " , since command returned true response ");
							done = true;
							// The answering port is saved so the next open() starts from it. store
							// rewrites the whole file from the loaded properties, and a failed
							// write is swallowed, so open() still succeeds.
							props.setProperty("smartCardReader.port", filePortName);
							try {
								loggerPrint("Write " + portName1 + " into Property file :");

								fos = new FileOutputStream(commonPropFile);
								props.store(fos, null);
								fos.close();
							} catch (IOException e) {

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									if (fos != null) {
										fos.close();
									}
								} catch (Exception e) {
								}
							}
						} else {
							// The failed candidate is removed from the list and its port closed.
							// The 500 ms pause comes before the next pass; errors here are only
							// logged.
							loggerPrint("Removing port from list");
							
							try {
							
								if(getEvtTransactionManagerObject()!=null && getEvtTransactionManagerObject().isNeedToShowEvtWindow)	{
								getEvtTransactionManagerObject().showWindow();
								getEvtTransactionManagerObject().displayUserMessage(MessageResource.getMessage("Pinpad_Connection_Failed","Unable to connect PED on comport  ")+portName1);
								getEvtTransactionManagerObject().displayAdditionalMessage("");
								loggerPrint("Unable to connect PED on comport  "+portName1 );
								if(getEvtTransactionManagerObject().transactionProgressData.HostedEVT ||  !getEvtTransactionManagerObject().transactionProgressData.evtScreenEnable )
								getEvtTransactionManagerObject().view.setInstruction("Pinpad_Connection_Failed"+portName1);
								}
								comPorts.remove(portName1);
								close();

								Thread.sleep(500);
							} catch (Exception ex) {
								loggerPrint("Exception while removing unused port :" + getStackTrace(ex));
							}
						}
					} else {
						// Autosensing is off and the PED did not answer: stop trying
						break;
					}
				} else {
					loggerPrint("Array list is Empty , break the loop");
					
					break;
				}
			}
			loggerPrint("After While Loop.....");
		} catch (MelviRoSerialPortException e) {
			close();
			throw e;
		} catch (IOException e) {
			close();
			// I/O failures are surfaced as MelviRoSerialPortException, carrying the original
			// message text.
			throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream", "Error opening i/o streams:")+e.toString());
		} catch (Exception ex) {
      loggerPrint("Inside last main exception block  :" + getStackTrace(ex));
		}

	}
	
	
	
	// Sends a probe command; any non-empty response means a PED answered on the port
	private boolean prepareGetSerialNumberCommand()
	{
		try
		{
			byte [] command = {0x01,0x00,0x04,(byte)0xD0,0x00,0x00,0x01};
			// Hex.calculateLRC derives a check byte over the seven command bytes, and it is
			// appended as the eighth byte.
			byte[] updateLrc = { (byte) (Hex.calculateLRC(command)) };
			byte[] updateFinalCommand = Hex.append(command, updateLrc);
			loggerPrint("getSerialNumberCommand Request:-> "+Hex.toString(command));
			// Non-interactive, so physicalLayerAdvanced runs Simple(). onlyRead false and flush
			// true discard stale buffered bytes before the write.
			byte [] resByte = physicalLayerAdvanced(updateFinalCommand,2000,"noninteractive",false,true);
			if(resByte !=  null && resByte.length > 0 )
			{
			String response = Hex.toString(resByte);
			loggerPrint("Got Command Response : "+response);
			if(response == null || "".equals(response))
			{
				loggerPrint("getSerialNumberTest Response in null");
				return false;
			}
			else
			{
				return true;
			}
			}
			
			else
			{
				return false;
			}
			
		}
		catch(Exception ex)
		{
			loggerPrint("Exception in Preparing command :: "+getStackTrace(ex));
			return false;
		}
	}

	/**
	 * The event flag is cleared before Simple(); if no serial event arrived while Simple() ran,
	 * flow() returns without setting InsideFlow.
	 */
	public synchronized void flow() throws MelviRoSerialPortException, IOException {
		setEventgenerated(false);
		Simple();
		if (!getEventgenerated()) {
			return;
		}
		InsideFlow = true;
		if (cancel) {
			cancelFunction();
		} else if (!cmdResReceived) {
			Simple();
		}
	}

	public synchronized void close() throws MelviRoSerialPortException, IOException {
		// closeConnection nulls serialPort and both streams; a stream close error propagates out
		// of close().
		closeConnection();
		if (serialPort != null) {
			loggerPrint("Again try to close serial port after closeConnection ");
			serialPort.closePort();
			serialPort = null;
		}
		loggerPrint("Exit Verifone serial port close : ");
	
	}

	/**
	 * The probe bytes are written before the listener is removed and the port closed. A failed
	 * write is swallowed, and the port and the streams are still closed; so is a failed close of
	 * the port. Stream close errors are rethrown as MelviRoSerialPortException.
	 */
	@Override
	public void closeConnection() throws IOException, MelviRoSerialPortException {

		
		loggerPrint("Inside Verifone serial port close : ");
		if (serialPort != null) {
			loggerPrint("serial port is not null going to close ");
			
			// The same seven bytes as the probe, without the appended check byte.
			byte [] command = {0x01,0x00,0x04,(byte)0xD0,0x00,0x00,0x01};
			try{
			// writeExecutor1 is used here, so a failed write neither sets writeExecuterException
			// nor clears the event flag.
			writeExecutor1(command);
			}catch(Exception e){}
			try{
			serialPort.removeDataListener();
			serialPort.closePort();
			}catch(Exception e){}
			serialPort = null;
		}

		if (portOut != null) {
			try {
				portOut.close();
			} catch (IOException e) {
				System.err.println(e);
				throw new MelviRoSerialPortException(e.toString());
			}
			portOut = null;
		}
		if (portIn != null) {
			try {
				portIn.close();
			} catch (IOException e) {
				System.err.println(e);
				throw new MelviRoSerialPortException(e.toString());
			}
			portIn = null;
		}

	}

	/**
	 * Always waits the full timeout unless notified, even when bytes are already buffered; 0 means
	 * wait with no limit, per Object.wait. Returns null when no event was recorded or the buffer
	 * is empty. An interrupt replaces the buffer with SERIAL_PORT_COMMUNICATIONS_ERROR, which is
	 * then returned.
	 */
	@Override
	public synchronized byte[] physicalLayerReadOnly(int timeout) throws IOException {

		byte[] data;
		synchronized (lock) {
			try {

				lock.wait(timeout);
				if (!getEventgenerated()) {
					return null;
				}
				if (serialDataBytesAvailable == 0) {
					return null;
				}
			} catch (InterruptedException ioe) {
				serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
				System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
			}
			data = new byte[serialDataBytesAvailable];
			for (int i = 0; i < serialDataBytesAvailable; i++) {
				data[i] = serialData[i];
			}
			serialDataBytesAvailable = 0;
		}
		return data;
	}

	/**
	 * Writes without waiting for a reply; a write that fails or exceeds WRITE_EXECUTOR_TIMEOUT
	 * surfaces as IOException from writeExecutor.
	 */
	@Override
	public void physicalLayerWriteOnly(byte[] command, int timeout) throws IOException {

		if (serialPort == null) {
			throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
		} else {
			loggerPrint("Inside physical layer write only...");

			loggerPrint("Command Write on Port ");
			writeExecutor(command);
			loggerPrint("Command Write on Port Successful ");
		}
	}

	/**
	 * Wakes one thread waiting on lock, so a blocked read returns before its timeout with whatever
	 * is then buffered.
	 */
	@Override
	public void cancelNotify() {
		try {
			synchronized (lock) {
				lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the jSerialComm listener thread. It takes lock, so it cannot append while a reader
	 * holds the monitor, until that reader's wait() releases it. The event flag is set before any
	 * bytes are read.
	 */
	public void serialEvent(SerialPortEvent e) {
		if (e.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
			return;
		synchronized (lock) {
			setEventgenerated(true);
			if (serialPort == null) {
				lock.notify();
				return;
			}
			if (e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE) {
				try {
					int avalibleBytes;
					while ((avalibleBytes = portIn.available()) > 0) {
						// The check stops before a read would reach the buffer end. Example: with
						// 2000 bytes buffered and 48 available, 2048 >= 2048, so it notifies and
						// returns, leaving those bytes unread.
						if (serialDataBytesAvailable + avalibleBytes >= serialData.length) {
							lock.notify();
							return;
						}
						int dataIn = portIn.read(serialData, serialDataBytesAvailable, avalibleBytes);
						try {
							if(getEvtTransactionManagerObject()!=null){
								
							if(getEvtTransactionManagerObject().verifonePinpadName!=null && !getEvtTransactionManagerObject().verifonePinpadName.equals("") && getEvtTransactionManagerObject().verifonePinpadName.contains("400")){
							// The pause lets more of a response arrive before available() is
							// checked again: 40 ms when the pinpad name contains "400", 5 ms
							// otherwise.
							Thread.sleep(40);
							}
							else
							Thread.sleep(5);
							
							}
							else
							Thread.sleep(5);
						} catch (InterruptedException ie) {
						}

						if (dataIn > 0) {
							serialDataBytesAvailable += dataIn;
						}
					}
					// An incomplete frame leaves the waiter blocked; the next data event appends
					// the remaining bytes and re-checks.
					if (isNotify(serialData, serialDataBytesAvailable)) {
						lock.notify();
					}
				} catch (IOException ioe) {
					// A read failure overwrites the buffer with the
					// SERIAL_PORT_COMMUNICATIONS_ERROR bytes and wakes the waiter, so the reader
					// receives them as its response.
					serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
					System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
					lock.notify();
				}
			}
		}
	}

	/**
	 * Returns true when the buffered bytes form a complete response. When data[1] is one of four
	 * listed values, lengths 2 or 3 mean wait for more. Longer data is checked against the length
	 * byte data[2] plus 4 bytes of framing. Example: 7 bytes with data[2] = 3 gives 7 - 4 = 3,
	 * which is complete. Any other data[1] counts as complete, and so does an exception.
	 */
	public boolean isNotify(byte[] data, int data_length) {
		boolean out = true;
		try {
			switch (data_length) {
			case 3:
				if (data[1] == 0x40 || data[1] == 0x00 || data[1] == 0x01 || data[1] == 0x41) {
					out = false;
				}
				break;
			case 2:
				if (data[1] == 0x40 || data[1] == 0x00 || data[1] == 0x01 || data[1] == 0x41) {
					out = false;
				}
				break;
			default:
				if (data[1] == 0x40 || data[1] == 0x41 || data[1] == 0x00 || data[1] == 0x01) {
					int e_data_length = ((data_length) - 4);
					int r_data_length = (0xFF & data[2]);
					if (e_data_length == r_data_length) {
						out = true;
					} else if (e_data_length > r_data_length) {
						// This handles more bytes than one frame holds, reading the next length
						// byte at start + 6. Example: 13 bytes with data[2] = 3 gives 13 - (3 + 8)
						// = 2, compared with data[9]. Equal is complete, larger means keep
						// waiting, and smaller advances start by that length and index and offset
						// by 4.
						int index = 8;
						int offset = 6;
						int start = (0xFF & data[2]);

						while (true) {
							if (data_length - (start + index) >= 0) {
								int temp_dl = (data_length - (start + index));
								int temp_rdl = (0xFF & data[(start + offset)]);
								if (temp_dl == temp_rdl) {
									out = true;
									break;
								} else if (temp_dl < temp_rdl) {
									out = false;
									break;
								} else {
									start = start + (0xFF & data[(start + offset)]);
									index = index + 4;
									offset = offset + 4;
								}
							} else {
								out = false;
								break;
							}
						}
					} else {
						out = false;
					}
				}
			}
		} catch (Exception e) {
			out = true;
		}
		return out;
	}

	/**
	 * Requires an open port. If setComPortParameters throws, the connection's fields are reset to
	 * the port's prior settings, so the two stay consistent before the exception.
	 */
	public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection)
			throws MelviRoSerialPortException {

		if (serialPort == null) {
			throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
		} else {
			int oldBaudRate = serialPort.getBaudRate();
			int oldDatabits = serialPort.getNumDataBits();
			int oldStopbits = serialPort.getNumStopBits();
			int oldParity = serialPort.getParity();
			serialPort.getFlowControlSettings();

			try {
				serialPort.setComPortParameters(connection.getBaudRate(), connection.getDatabits(),
						connection.getStopbits(), connection.getParity());
			} catch (Exception e) {
				connection.setBaudRate(oldBaudRate);
				connection.setDatabits(oldDatabits);
				connection.setStopbits(oldStopbits);
				connection.setParity(oldParity);
				throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam", "Unsupported parameter"));
			}

			try {
				// Inbound and outbound flow-control masks are ORed into the single value
				// jSerialComm takes.
				serialPort.setFlowControl(connection.getFlowControlIn() | connection.getFlowControlOut());
			} catch (Exception e) {
				throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow", "Unsupported flow control"));
			}
		}
	}

	/**
	 * Interactive is set for two cmdType values, but flow() runs only for "interactive". onlyRead
	 * returns the buffered bytes without writing the command. The lock is held during the write
	 * and Simple(), and incoming bytes are appended once wait() releases it. Every failure is
	 * rethrown as IOException containing the stack trace text.
	 */
	@Override
	public synchronized byte[] physicalLayerAdvanced(byte[] command, int timeout, String cmdType, boolean onlyRead,
			boolean flush) throws IOException {

		try {
			if (cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")) {
				Interactive = true;
			} else {
				Interactive = false;
			}
			if (serialPort == null) {
				throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
			}
			byte[] data;
			synchronized (lock) {
				if (flush) {
					serialDataBytesAvailable = 0;
				}
				if (onlyRead) {
					if (serialDataBytesAvailable == 0) {
						return new byte[0];
					}
					data = new byte[serialDataBytesAvailable];
					for (int i = 0; i < serialDataBytesAvailable; i++) {
						data[i] = serialData[i];
					}
					serialDataBytesAvailable = 0;
					return data;
				}

				try {
					loggerPrint("Command Write on Port ");
					writeExecutor(command);
					loggerPrint("Command Write on Port Successful ");
				}catch(IOException e1){
				 // On a failed write, the port is closed, the method waits 2 s and calls open()
				 // again, which re-probes on this same thread. If checkPinpadRequest is set, it is
				 // cleared and an empty array returned. Otherwise the command is written once
				 // more, and a second failure reaches the outer catch.
				 loggerPrint("IO Exception Occured due to restart/com port change");
				 close();
				 loggerPrint("Exit after close call and wait for 2sec followed by open call");
				 Thread.sleep(2000);
				 open();
				 StringWriter stack = new StringWriter();
				e1.printStackTrace(new PrintWriter(stack));
				loggerPrint("Error in write method physicalLayerAdvanced   : "+stack.toString());
			
				if(checkPinpadRequest){
				 loggerPrint("Inside checkPinpadRequest Flag condition - Linux ");
				 checkPinpadRequest =false;
				  data =new byte[0];
				 return data;
				 }
				 loggerPrint("Command Write on Port after reopen ");
				 writeExecutor(command);
				}

				if (cmdType.equalsIgnoreCase("interactive")) {
					flow();
				} else {
					Simple();
				}

				// The wait is skipped when Simple() or an earlier event already left bytes
				// buffered.
				if (serialDataBytesAvailable == 0) {
					try {

						lock.wait(timeout);

					} catch (InterruptedException ioe) {
					}
				}

				if (serialDataBytesAvailable == 0) {
					return new byte[0];
				}

				data = new byte[serialDataBytesAvailable];
				for (int i = 0; i < serialDataBytesAvailable; i++) {
					data[i] = serialData[i];
				}
				serialDataBytesAvailable = 0;
				return data;
			}
		} catch (Exception e) {
			StringWriter stack = new StringWriter();
			e.printStackTrace(new PrintWriter(stack));
			loggerPrint("Error in Read method physicalLayerAdvanced   : "+stack.toString());
			throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite", "Error in Read method in physicalLayerAdvanced :").concat(stack.toString()));
		}
	}

	/**
	 * Same flow as the overload above, but it sends nothing; it collects a response to a command
	 * already written.
	 */
	@Override
	public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush)
			throws IOException {

		try {
			if (cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")) {
				Interactive = true;
			} else {
				Interactive = false;
			}
			if (serialPort == null) {
				throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
			}
			byte[] data;
			synchronized (lock) {
				if (flush) {
					serialDataBytesAvailable = 0;
				}
				if (onlyRead) {
					if (serialDataBytesAvailable == 0) {
						return new byte[0];
					}
					data = new byte[serialDataBytesAvailable];
					for (int i = 0; i < serialDataBytesAvailable; i++) {
						data[i] = serialData[i];
					}
					serialDataBytesAvailable = 0;
					return data;
				}

				if (cmdType.equalsIgnoreCase("interactive")) {
					flow();
				} else {
					Simple();
				}

				if (serialDataBytesAvailable == 0) {
					try {
						lock.wait(timeout);

					} catch (InterruptedException ioe) {
					}
				}
				if (serialDataBytesAvailable == 0) {
					return new byte[0];
				}
				data = new byte[serialDataBytesAvailable];
				for (int i = 0; i < serialDataBytesAvailable; i++) {
					data[i] = serialData[i];
				}
				serialDataBytesAvailable = 0;
				return data;
			}
		} catch (Exception e) {
			StringWriter stack = new StringWriter();
			e.printStackTrace(new PrintWriter(stack));
			loggerPrint("Error in Read Only physicalLayerAdvanced   : "+stack.toString());
			throw new IOException(MessageResource.getMessage("errorinphysicallayeradv", "Error in Read Only physicalLayerAdvanced :").concat(stack.toString()));
		}
	}
	
	/**
	 * Each call creates a fresh single-thread executor and waits WRITE_EXECUTOR_TIMEOUT seconds
	 * for the write. Timeout or failure becomes a message-less IOException. shutdown() does not
	 * interrupt a write still in progress.
	 */
	public void  writeExecutor1(final  byte[] cmd) throws IOException
	{
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		Future<String> future = executor.submit(new Callable(){
			@Override
			public String call() throws Exception{
				
					portOut.write(cmd);
					return "OK";
				
			}
		});
		
		try {
			future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT, TimeUnit.SECONDS);
			executor.shutdown();
			return;
		} catch (Exception e) {
			loggerPrint("Write Command TimeOut on Port :" + e.getMessage());
			
			loggerPrint("Please check Port connection and re-connect PED");
			executor.shutdown();
			throw (new IOException());
		}
	}

	
	/**
	 * Like writeExecutor1, but a failure also sets writeExecuterException and clears the event
	 * flag before throwing.
	 */
	public void  writeExecutor(final  byte[] cmd) throws IOException
	{
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		Future<String> future = executor.submit(new Callable(){
			@Override
			public String call() throws Exception{
				
					portOut.write(cmd);
					return "OK";
				
			}
		});
		
		try {
			future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT, TimeUnit.SECONDS);
			executor.shutdown();
			return;
		} catch (Exception e) {
			loggerPrint("Write Command TimeOut on Port");
			loggerPrint("Please check Port connection and re-connect PED");
			writeExecuterException =true;
			loggerPrint("Write Command TimeOut on writeExecuterException : "+writeExecuterException);
			setEventgenerated(false);
			executor.shutdown();
			throw (new IOException());
		}
	}

	/**
	 * Every message is logged at error level, and dropped when no logger is set.
	 */
	private void loggerPrint(String loggerprint) {
		if (logger != null) {
			logger.error(loggerprint);
		}
	}

	/**
	 * Returns the commPortsFinder list with any empty-string entry removed.
	 */
	public ArrayList portIdentify() throws Exception {
		String portName = "";
		ArrayList<String> comPorts = commPortsFinder();
		try {
			 if (comPorts.contains(portName)) {
			 comPorts.remove(portName);
			 }
		
			return comPorts;

		} catch (Exception e) {
			throw e;
		}
	}
		
		/**
		 * Lists ports by system name, skipping names that contain INVALID_PORT. The list is
		 * reversed so the last enumerated port comes first. On an exception, the ports collected
		 * so far are returned.
		 */
		public ArrayList<String> commPortsFinder(){
		loggerPrint("Inside get Port List on System, Call Enumeration ports = CommPortIdentifier.getPortIdentifiers();");
		String[] portNames = new String[10];
		ArrayList<String> commPorts = new ArrayList<String>();

		loggerPrint("List of all comPorts or port name ");
		
		try {
			SerialPort[] systemPorts = SerialPort.getCommPorts();
			for (SerialPort port : systemPorts) {
				String portName = port.getSystemPortName();
				
				if (portName!=null) {
					
				if (!portName.contains(EMVCommandResponseConst.INVALID_PORT)&& !portName.startsWith(EMVCommandResponseConst.INVALID_PORT)) {
                    loggerPrint("Valid Port Name :  " + portName);
                    commPorts.add(portName);
                } else {
                    loggerPrint("Invalid Port Name :  " + portName);
                }
				}
			
			}
			
			Collections.reverse(commPorts);
			
				return commPorts;
			
		}catch(Exception e) {
			e.printStackTrace();
			return commPorts;
		}
	
	}

	@Override
	public void setTimeOut(int TimeoutForCommand) {
		this.TimeoutForCommand = TimeoutForCommand;
	}

	public int getTimeOut() {
		return TimeoutForCommand;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	@Override
	public void setCancelPinEntryFlag(boolean cancelPinEntryFlag) {
		this.cancelPinEntryFlag = cancelPinEntryFlag;
	}

	/**
	 * Caches the last requested DTR state; isDTR returns this value rather than reading the line.
	 */
	private boolean dtr;

	/**
	 * Needs an open port, because serialPort is dereferenced directly.
	 */
	public synchronized void setDTR(boolean state) {
		dtr = state;
		if (state) {
			serialPort.setDTR();
		} else {
			serialPort.clearDTR();
		}
	}

	/**
	 * Reads the live DSR line from the port.
	 */
	public synchronized boolean isDSR() {
		return serialPort.getDSR();
	}

	public synchronized boolean isDTR() {
		return dtr;
	}

	public synchronized void setRTS(boolean state) {
		if (state) {
			serialPort.setRTS();
		} else {
			serialPort.clearRTS();
		}
	}

	public synchronized boolean isRTS() {
		return false;
	}

	/**
	 * Tells jSerialComm to deliver only data-available events, matching the filter at the top of
	 * serialEvent.
	 */
	public int getListeningEvents() {
		return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
	}

}
