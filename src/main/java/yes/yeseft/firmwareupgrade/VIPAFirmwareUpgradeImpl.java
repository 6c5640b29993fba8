/*
 * Installs pinpad component files through the pinpad object from PinpadInterfaceObjFactory, making
 * up to four attempts. Each attempt sends every listed file, hard-resets the pinpad and then
 * checks that the terminal reports the target version held in VerifoneUpgradedVersion. A failed
 * attempt resets the driver connection and shows failure and retry messages on the progress GUI.
 * The result is the flag left by the last attempt. A NullPointerException on the last attempt is
 * reported on the starting form and rethrown.
 */
package yes.yeseft.firmwareupgrade;

import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.getStackTrace;
import static yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816.log;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.drivers.common.DriverManager;

import java.util.List;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * :VIPAFirmwareUpgradeImpl!
 * 
 */
public class VIPAFirmwareUpgradeImpl extends ComponentProcessor
{

	/** The starting form. */
	private InitializingEVT startingForm;

	/** The fuprocess gui. */
	private FirmWareUpgradeProcessGUI fuprocessGUI = null;

	/** The Constant retryCounter. */
	private static final int retryCounter = 4;

	private static final int nullPointerExceptionCounter = 3;

	/**
	 * Supplies the firmware folder name used to build file paths and the target versions checked
	 * after reset.
	 */
	VerifoneUpgradedVersion verifoneUpgradedVersion = null;

	/**
	 * Instantiates a new vIPA firmware upgrade impl.
	 * 
	 * @param startingFormNew
	 *            the starting form new
	 * @param fuprocessGUINew
	 *            the fuprocess guinew
	 * @param verifoneUpgradedVersionNew
	 */
	public VIPAFirmwareUpgradeImpl(InitializingEVT startingFormNew, FirmWareUpgradeProcessGUI fuprocessGUINew,
			VerifoneUpgradedVersion verifoneUpgradedVersionNew)
	{
		this.startingForm = startingFormNew;
		this.fuprocessGUI = fuprocessGUINew;
		this.verifoneUpgradedVersion = verifoneUpgradedVersionNew;
	}

	/**
	 * Clears the status line, stops the progress display and waits 400 ms; every exception is
	 * swallowed so callers carry on to report or rethrow.
	 */
	public void stopProgressTracker()
	{
		try
		{
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			Thread.sleep(400);
		}
		catch (InterruptedException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * componentNameArray holds "file,type" pairs separated by "|". For example,
	 * "a.bin,EOS|b.bin,OS" calls upgrade(pathString + "a.bin", "EOS", timeOut) and then the same for
	 * b.bin, stopping at the first pair that fails.
	 */
	@Override
	public boolean doUpgrade(String componentNameArray, String componentName, int timeOut, int responseTimeOut, String firmwareErrormsg, String firmwareErrormsgKRComponentRetrying, DriverManager dm, String firmwareErrormsgKRComponentUpgrading, EVTTransactionManager evtTransactionManager) throws Exception
	{

		String melviroHome = OSInjectionValidation.getYesPayhome();
		if (melviroHome == null)
			melviroHome = ".";
		// For example, home "/app" and folder "X" give "/app" + firmwareFolderName + "X/", to
		// which each file name is appended.
		String pathString = melviroHome + FirmwareUpgradeConst.firmwareFolderName + this.verifoneUpgradedVersion.getFirmwareFolderPath() + "/";
		boolean upgradeFlag = false;
		// split takes a regular expression, so the bar is escaped; an unescaped "|" would split
		// between every character.
		String componetNameStr[] = componentNameArray.split("\\|");
		// retryCounter is 4, so j runs from 0 to 3 and the "Retrying" messages show 1 to 3.
		for (int j = 0; j < retryCounter; j++)
		{
			try
			{
				for (int i = 0; i < componetNameStr.length; i++)
				{
					// A pair with no comma has no mainComponent[1]; the resulting exception is
					// handled by the general catch as a failed attempt.
					String[] mainComponent = componetNameStr[i].split(",");
					// If getNewPinpadInstance never stored an instance, each getPinpadInstance
					// call builds a new VxSerialPinpadImpl rather than reusing one.
					upgradeFlag = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(pathString + mainComponent[0], mainComponent[1], timeOut);
					if (upgradeFlag == false)
					{
						break;
					}
				}
				// True here only when every pair in the list succeeded.
				if (upgradeFlag == true)
				{
					boolean hardResetflag = PinpadInterfaceObjFactory.getPinpadInstance().hardResetToPinpad(timeOut, responseTimeOut, true);
					String osName = OSInjectionValidation.getOsName();
					if (osName != null && (osName.startsWith("Lin") || osName.startsWith("nix") || osName.startsWith("nux") || osName.startsWith("aix")))
					{
						// On Linux-like systems with a port name starting /dev/ttyACM, the code
						// waits 180000 ms (three minutes) and then closes and reopens the
						// connection before checking versions.
						if (evtTransactionManager.getDriverManager().connection.getPortName().startsWith("/dev/ttyACM"))
						{
							Thread.sleep(180000);
							PinpadInterfaceObjFactory.getPinpadInstance().closeAndOpen(evtTransactionManager);
						}
					}
					// Success needs both a true reset and a matching version; break then leaves
					// upgradeFlag true for the return.
					if (hardResetflag == true && compareVersionUpgrade(componentName))
					{
						upgradeFlag = true;
						break;
					}
					else
					{
						// Unlike the branch below, this failure path also runs on the last
						// attempt, after which the loop ends and false is returned.
						resetConnection(dm);
						upgradeFlag = false;
						fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsg, componentName + " falied..."));
						Thread.sleep(2000);
						String retryMsg = MessageResource.getMessage(firmwareErrormsgKRComponentRetrying, "Retrying " + componentName);
						retryMsg += " : " + (j + 1);
						fuprocessGUI.setStatusMsg(retryMsg);
						Thread.sleep(2000);
						fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsgKRComponentUpgrading, "Upgrading " + componentName));
					}
					continue;
				}
				else
				{
					// On the last attempt nothing is reset or shown, and the false flag is
					// returned.
					if (j != retryCounter - 1)
					{
						resetConnection(dm);
						upgradeFlag = false;
						fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsg, componentName + " falied..."));
						Thread.sleep(2000);
						String retryMsg = MessageResource.getMessage(firmwareErrormsgKRComponentRetrying, "Retrying " + componentName);
						retryMsg += " : " + (j + 1);
						fuprocessGUI.setStatusMsg(retryMsg);
						Thread.sleep(2000);
						fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsgKRComponentUpgrading, "Upgrading " + componentName));
					}

				}
			}
			catch (NullPointerException npe)
			{
				// Only the last attempt rethrows; earlier ones reset and retry like any other
				// failure.
				if (j != retryCounter - 1)
				{
					resetConnection(dm);
					upgradeFlag = false;
					fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsg, componentName + " falied..."));
					String retryMsg = MessageResource.getMessage(firmwareErrormsgKRComponentRetrying, "Retrying " + componentName);
					retryMsg += " : " + (j + 1);
					fuprocessGUI.setStatusMsg(retryMsg);
					Thread.sleep(2000);
					fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsgKRComponentUpgrading, "Upgrading " + componentName));
				}
				else if (j == retryCounter - 1)
				{
					resetConnection(dm);
					stopProgressTracker();
					startingForm.setStatus(MessageResource.getMessage(firmwareErrormsg, componentName + " falied..."));
					log("Null Pointer Exception while upgrading " + componentName + " : ", getStackTrace(npe));
					throw npe;
				}
			}
			catch (Exception ex)
			{
				// Other exceptions are never rethrown; on the last attempt the method returns
				// false.
				upgradeFlag = false;
				if (j != retryCounter - 1)
				{
					resetConnection(dm);
					upgradeFlag = false;
					fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsg, componentName + " falied..."));
					String retryMsg = MessageResource.getMessage(firmwareErrormsgKRComponentRetrying, "Retrying " + componentName);
					retryMsg += " : " + (j + 1);
					fuprocessGUI.setStatusMsg(retryMsg);
					Thread.sleep(2000);
					fuprocessGUI.setStatusMsg(MessageResource.getMessage(firmwareErrormsgKRComponentUpgrading, "Upgrading " + componentName));
				}
			}

		}
		return upgradeFlag;
	}

	/**
	 * Always returns false without reading its arguments.
	 */
	@Override
	public boolean upgradeFirmware(String vipa_Path, String string, String vipa_Version_Current, String string2) throws Exception
	{
		return false;
	}

	/**
	 * Fetches contactless info, then the terminal info list, and compares entry 1, 2, 3 or 4 with
	 * the target EOS, OS, CTLS or VIPA version. Any other component name, a mismatch or any
	 * exception, such as a list too short or a null target version, gives false.
	 */
	public boolean compareVersionUpgrade(String componentName)
	{
		try
		{
			log("Inside compareVersionUpgrade method", "");
			PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
			List updatedList = PinpadInterfaceObjFactory.getPinpadInstance().getTerminalInfoData();
			if (componentName.equals("EOS"))
			{
				log("Check EOS version with upgraded version, EOS version is ", (String) updatedList.get(1));
				if (this.verifoneUpgradedVersion.getEosVersion().equals((String) updatedList.get(1)))
				{
					log("EOS upgraded Successful", "");
					return true;
				}
			}
			if (componentName.equals("OS"))
			{
				log("Check OS version with upgraded version, OS version is ", (String) updatedList.get(2));
				if (this.verifoneUpgradedVersion.getOsVersion().equals((String) updatedList.get(2)))
				{
					log("OS upgraded Successful", "");
					return true;
				}
			}
			if (componentName.equals("CTLS"))
			{
				log("Check CTLS version with upgraded version, CTLS version is ", (String) updatedList.get(3));
				if (this.verifoneUpgradedVersion.getCtlsVersion().equals((String) updatedList.get(3)))
				{
					log("CTLS upgraded Successful", "");
					return true;
				}
			}
			if (componentName.equals("VIPA"))
			{
				log("Check VIPA version with upgraded version, VIPA version is ", (String) updatedList.get(4));
				if (this.verifoneUpgradedVersion.getVipaVersion().equals((String) updatedList.get(4)))
				{
					log("VIPA upgraded Successful", "");
					return true;
				}
			}
			return false;
		}
		catch (Exception ex)
		{
			log("Exception in compareVersionUpgrade ::  ", getStackTrace(ex));
			return false;
		}
	}

	/**
	 * writeExecuterException stays true while the connection is closed and reopened, with 300 ms
	 * pauses, and is cleared afterwards. If close or open throws, the later steps are skipped and
	 * the error is only logged.
	 */
	private void resetConnection(DriverManager driverManager)
	{
		try
		{
			System.out.println("Calling resetConnection " + driverManager);
			driverManager.writeExecuterException = true;
			driverManager.closeConnection();
			Thread.sleep(300);
			driverManager.open();
			Thread.sleep(300);
			driverManager.writeExecuterException = false;
			driverManager.setEventgenerated(true);
			log("Exiting ::", "resetConnection");
		}
		catch (Exception e)
		{
			log("Exception in resetConnection ::  ", e.getMessage());
			e.printStackTrace();
		}
	}
}
