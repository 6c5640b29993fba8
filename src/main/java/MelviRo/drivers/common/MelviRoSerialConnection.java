package MelviRo.drivers.common;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The settings a driver opens its jSerialComm port with: port name, baud rate, 8-N-1 and no flow
 * control unless set, read timeout (ms) and poll interval. A negative poll interval makes the
 * drivers wait on data events instead of polling.
 */
public class MelviRoSerialConnection
{
	private String portName;
	private int baudRate;
	private int databits = 8;
	private int stopbits = SerialPort.ONE_STOP_BIT;
	private int parity = SerialPort.NO_PARITY;
	private int flowControlIn = SerialPort.FLOW_CONTROL_DISABLED;
	private int flowControlOut = SerialPort.FLOW_CONTROL_DISABLED;
	private int timeout;
	private int pollIntervalTime = -1;

	public MelviRoSerialConnection(String portName, int baudRate, int timeout)
	{
		this.portName = portName;
		this.baudRate = baudRate;
		this.timeout = timeout;
	}

	public MelviRoSerialConnection(String portName, int baudRate)
	{
		this(portName, baudRate, 0);
	}

	public String getPortName() { return portName; }
	public void setPortName(String portName) { this.portName = portName; }
	public int getBaudRate() { return baudRate; }
	public void setBaudRate(int baudRate) { this.baudRate = baudRate; }
	public int getDatabits() { return databits; }
	public void setDatabits(int databits) { this.databits = databits; }
	public int getStopbits() { return stopbits; }
	public void setStopbits(int stopbits) { this.stopbits = stopbits; }
	public int getParity() { return parity; }
	public void setParity(int parity) { this.parity = parity; }
	public int getFlowControlIn() { return flowControlIn; }
	public int getFlowControlOut() { return flowControlOut; }
	public int getTimeout() { return timeout; }
	public int getPollIntervalTime() { return pollIntervalTime; }
}
