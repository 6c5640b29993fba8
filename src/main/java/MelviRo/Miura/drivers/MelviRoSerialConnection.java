package MelviRo.Miura.drivers;

/** The serial settings of the Miura driver (see MelviRo.drivers.common.MelviRoSerialConnection). */
public class MelviRoSerialConnection extends MelviRo.drivers.common.MelviRoSerialConnection
{
	public MelviRoSerialConnection(String portName, int baudRate, int timeout)
	{
		super(portName, baudRate, timeout);
	}
}
