/*
 * Sends an EOS p7s file and then an EOS zip file to the pinpad, each with a 120000 timeout, and
 * stops at the first false. A NullPointerException stops the progress GUI, sets a failure status
 * on the starting form and is rethrown. Any other exception posts a status to the progress GUI and
 * returns false.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EOSUpgrade {
    private InitializingEVT startingForm;
    private FirmWareUpgradeProcessGUI fuprocessGUI;

    public EOSUpgrade(InitializingEVT startingForm, FirmWareUpgradeProcessGUI fuprocessGUI){
        this.startingForm = startingForm;
        this.fuprocessGUI = fuprocessGUI;
                
    }
    /**
     * eosZip and eosP7s must each hold at least two comma-separated fields, and the first two are
     * passed to upgrade. componentName3 and componentName4 are not read.
     */
    public  boolean upgradeFirmware(String eosZip, String eosP7s,String componentName3,String componentName4)throws Exception{
        String eosZipParts[]= null;
        String eosP7sParts[]= null;
        try{
             FirmwareUpgradeVx7816.log("Inside EOS Upgrade Processing", "");
             eosZipParts = eosZip.split(",");
             eosP7sParts = eosP7s.split(",");
             
            FirmwareUpgradeVx7816.log("Checking EOS File in Property File","");
                FirmwareUpgradeVx7816.log("Sending EOS p7s file to upgrade","");
                // The signature file goes first, and if it fails the zip is never sent.
                boolean eosP7sUpgraded = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(eosP7sParts[0], eosP7sParts[1], 120000);    //120000 is the timeout value
                if(!eosP7sUpgraded) return eosP7sUpgraded;
                FirmwareUpgradeVx7816.log("Sending EOS zip file to upgrade","");
                return PinpadInterfaceObjFactory.getPinpadInstance().upgrade(eosZipParts[0], eosZipParts[1], 120000);    //120000 is the timeout value
        }catch(NullPointerException ex){
            stopProgressTracker();
            startingForm.setStatus(MessageResource.getMessage("EOS_F", "EOS failed..."));
            FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading EOS Process :  ", FirmwareUpgradeVx7816.getStackTrace(ex));
            throw ex;
        }catch(Exception ex){
            fuprocessGUI.setStatusMsg(MessageResource.getMessage("EOS_F", "EOS failed."));
            FirmwareUpgradeVx7816.log("Exception Exception while upgrading EOS Process :  ", FirmwareUpgradeVx7816.getStackTrace(ex));
            return false;
        }finally{
            eosZipParts = null;
            eosP7sParts = null;
        }
    }
    /**
     * Every exception is swallowed, so the caller continues even if the progress window could not
     * be stopped; the 400 ms pause runs only when both GUI calls succeed.
     */
    public void stopProgressTracker(){
        try{
            fuprocessGUI.setStatusMsg("");
            fuprocessGUI.stopRun();
            Thread.sleep(400);
        } catch(InterruptedException ie){
        } catch(Exception e){
        } 
    }
    public boolean doUpgrade(String componentNameArr, String componentName, int timeOut) throws Exception {
            return false;
    }
}
