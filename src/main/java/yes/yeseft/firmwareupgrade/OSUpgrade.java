/*
 * Sends an OS image to the pinpad in two transfers, the p7s first and then the zip, each with a
 * 120000 timeout. A NullPointerException stops the progress screen, sets a status on startingForm
 * and is rethrown; any other exception shows a failure message on the progress screen and returns
 * false. The separate doUpgrade method always returns false.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class OSUpgrade {


	private InitializingEVT startingForm;

	private FirmWareUpgradeProcessGUI fuprocessGUI = null;

	public OSUpgrade(InitializingEVT startingForm,FirmWareUpgradeProcessGUI fuprocessGUI){
		this.fuprocessGUI = fuprocessGUI;
		this.startingForm = startingForm;

	}
	public boolean upgradeFirmware(String osZip, String osP7s,
			String name,String pack_unique_number) throws Exception{
		String []zipParts=null;
		String[] p7sParts=null;
		try{
		FirmwareUpgradeVx7816.log("Inside OS Upgrade Processing ", "");


		// Each argument is split on commas and only its first two parts are sent, e.g. "a,b" gives
		// upgrade("a", "b", 120000).
		zipParts = osZip.split(",");
		p7sParts = osP7s.split(",");


		FirmwareUpgradeVx7816.log("Checking OS File in Property File", "");

		//Sending P7S file
		FirmwareUpgradeVx7816.log("Sending OS p7s file to upgrade", "");
		// The p7s from osP7s goes first. If it is rejected, the zip is never sent.
		boolean p7sbool =PinpadInterfaceObjFactory.getPinpadInstance().upgrade(p7sParts[0],p7sParts[1], 120000);
		if(!p7sbool){
			return p7sbool;
		}


		FirmwareUpgradeVx7816.log("Sending OS zip file to upgrade", "");
		// Sending zip file
		return PinpadInterfaceObjFactory.getPinpadInstance().upgrade(zipParts[0],zipParts[1], 120000);

		}catch(NullPointerException ex) {
			stopProgressTracker();
			startingForm.setStatus(MessageResource.getMessage("OS_F","OS failed..."));
			FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading OS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex;
		}
		catch (Exception ex) {
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("OS_F","OS failed."));
			FirmwareUpgradeVx7816.log("Exception while upgrading OS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
			return false;
		} finally {
			 zipParts=null;
			 p7sParts=null;
		}
	}

	public void stopProgressTracker(){
		try {
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			Thread.sleep(400);

		}catch(InterruptedException e){
		}
		catch (Exception ex) {
		}

	}
	/**
	 * Always returns false and ignores its arguments.
	 */
	public boolean doUpgrade(String packname_path, String name, int timeout) throws Exception {
		return false;
	}
}
