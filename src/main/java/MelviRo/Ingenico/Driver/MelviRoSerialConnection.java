package MelviRo.Ingenico.Driver;

/** The serial settings of the Ingenico drivers (see MelviRo.drivers.common.MelviRoSerialConnection). */
public class MelviRoSerialConnection extends MelviRo.drivers.common.MelviRoSerialConnection
{
	public MelviRoSerialConnection(String portName, int baudRate)
	{
		super(portName, baudRate);
	}
}
