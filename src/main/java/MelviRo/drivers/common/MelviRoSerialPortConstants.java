package MelviRo.drivers.common;

public interface MelviRoSerialPortConstants
{
	/** Put in the reply buffer in place of a reply when reading the serial port failed. */
	byte[] SERIAL_PORT_COMMUNICATIONS_ERROR = "SERIAL_PORT_COMMUNICATIONS_ERROR".getBytes();
}
