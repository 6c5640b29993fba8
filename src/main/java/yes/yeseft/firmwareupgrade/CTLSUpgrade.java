/*
 * Pushes four firmware files to the pinpad returned by PinpadInterfaceObjFactory in a fixed order:
 * CTLS p7s, CTLS zip, CTLS1 p7s, then CTLS1 zip. Each call uses a 120000 timeout, and the first
 * false result ends the sequence. A NullPointerException clears the progress GUI, sets a status on
 * the starting form and is rethrown. Any other exception shows a status on the progress GUI and
 * makes the method return false.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class CTLSUpgrade{

    /**
     * Receives the failure status only on the null-pointer path.
     */
    private InitializingEVT startingForm;
    /**
     * Progress window; it gets the status text for generic failures and is stopped by
     * stopProgressTracker.
     */
    private FirmWareUpgradeProcessGUI fuprocessGUI = null;
       
    public CTLSUpgrade(InitializingEVT startingForm, FirmWareUpgradeProcessGUI fuprocessGUI) {
         this.fuprocessGUI = fuprocessGUI;
         this.startingForm = startingForm;        
    }
    /**
     * Each argument must hold at least two comma-separated fields. For example, "a,b" splits to
     * ["a","b"] and sends upgrade("a","b",120000). One field gives an index exception, which the
     * generic handler turns into false. A null argument goes to the null-pointer handler and is
     * rethrown.
     */
    public  boolean upgradeFirmware(String ctlsZip, String ctlsP7s,String ctls1Zip,String ctls1P7s)throws Exception{
        String ctlsZipParts[]= null;
        String ctlsP7sParts[]= null;
        String ctls1ZipParts[]= null;
        String ctls1P7sParts[]= null;
        try{
             FirmwareUpgradeVx7816.log("Inside CTLS Upgrade Processing", "");
             // Its result is discarded, but it runs before any split, so a failure here also ends
             // in the handlers below.
             PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
             
             ctlsZipParts = ctlsZip.split(",");
             ctlsP7sParts = ctlsP7s.split(",");
             ctls1ZipParts = ctls1Zip.split(",");
             ctls1P7sParts = ctls1P7s.split(",");
             
			 FirmwareUpgradeVx7816.log("Sending CTLS p7s zip file to upgrade","");
			 // Each p7s file is sent before its zip, and an early return means no later file is
			 // sent after a false.
			 boolean ctlsP7sUpgraded = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctlsP7sParts[0], ctlsP7sParts[1], 120000);    //120000 is the timeout value
			 if(!ctlsP7sUpgraded)return ctlsP7sUpgraded;
			 FirmwareUpgradeVx7816.log("Sending CTLS zip file to upgrade","");
			 boolean ctlsUpgraded = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctlsZipParts[0], ctlsZipParts[1], 120000);    //120000 is the timeout value
			 if(!ctlsUpgraded)return ctlsUpgraded;
			 FirmwareUpgradeVx7816.log("Sending CTLS1 p7s zip file to upgrade","");
			 boolean ctls1P7sUpgraded = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctls1P7sParts[0], ctls1P7sParts[1], 120000);    //120000 is the timeout value
			 if(!ctls1P7sUpgraded)return ctls1P7sUpgraded;
			 FirmwareUpgradeVx7816.log("Sending CTLS1 zip file to upgrade","");
			 // The result of the last transfer becomes the method's result.
			 return PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctls1ZipParts[0], ctls1ZipParts[1], 120000);    //120000 is the timeout value
        }catch(NullPointerException ex){
            stopProgressTracker();
            startingForm.setStatus(MessageResource.getMessage("CTLS_F", "CTLS failed..."));
            FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading CTLS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
            throw ex;
        }catch(Exception ex){
            fuprocessGUI.setStatusMsg(MessageResource.getMessage("CTLS_F", "CTLS failed."));
            FirmwareUpgradeVx7816.log("Exception while upgrading CTLS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
            return false;
        }finally{
            ctlsZipParts = null;
            ctlsP7sParts = null;
            ctls1ZipParts= null;
            ctls1P7sParts= null;
        }
    }
    /**
     * Clears the message, stops the run and waits 400 ms. Every exception is swallowed, so callers
     * cannot tell whether stopping worked.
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
