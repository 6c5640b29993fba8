package MelviRo.drivers.common;

public interface SerialPortIsNotify
{
	/** Tells whether the bytes read so far make up a message the waiting caller is to be woken for. */
	boolean isNotify(byte[] data, int length);
}
