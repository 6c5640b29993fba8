/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package MelviRo.drivers.common;

public class MelviRoSerialPortException extends Exception
{
	public MelviRoSerialPortException(String message)
	{
		super(message);
	}
}
