package yes.yeseft.firmwareupgrade;

import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.log;

import MelviRo.drivers.common.DriverManager;

/**
 * PinpadInterfaceObjFactory : PinpadInterfaceObjFactory This class invoke appropriate methods
 * for Pinpad
 * 
 */
public class PinpadInterfaceObjFactory
{
	/** The ped obj. */
	private static PinpadInterface pedObj;

	/** The driver mgr. */
	private static DriverManager driverMgr = null;

	/**
	 * Instantiates a new pinpad interface obj factory.
	 * 
	 * @param driverManager
	 *            the driver manager
	 */
	public PinpadInterfaceObjFactory(DriverManager driverManager)
	{
		// The DriverManager is stored in a static field, so the most recently constructed factory
		// supplies it to every later static call.
		driverMgr = driverManager;
		log("Get DriverManager Object ", driverMgr);
	}

	/**
	 * Gets the new pinpad instance.
	 * 
	 * @param ped_Pin
	 *            the ped_ pin
	 * @return the new pinpad instance
	 */
	public static PinpadInterface getNewPinpadInstance(String ped_Pin)
	{
		// Only names starting with "Verifone VX820", or exactly "Verifone P400", create a new
		// instance. "Vx680" and any other name return the previously cached instance, which may be
		// null.
		if (ped_Pin.startsWith("Verifone VX820") || ped_Pin.equals("Verifone P400"))
		{
			log("Creating Object of Verifone Command Method", ped_Pin);
			System.out.println("Creating object of VxSerialPinpadImpl  :: ");
			pedObj = new VxSerialPinpadImpl(driverMgr);
		}
		else if (ped_Pin.equals("Vx680"))
		{
			log("Pinpad interface object 680 .....", pedObj);
		}
		log("Pinpad interface object.", pedObj);
		return pedObj;
	}

	/**
	 * Gets the pinpad instance.
	 * 
	 * @return the pinpad instance
	 */
	public static PinpadInterface getPinpadInstance()
	{
		// When nothing is cached, a fresh instance is returned on every call without being cached.
		if (pedObj == null)
		{
			return new VxSerialPinpadImpl(driverMgr);
		}
		else
		{
			return pedObj;
		}
	}

}
