/*
 * Sends four files to the pinpad in a fixed order through the upgrade call of
 * PinpadInterfaceObjFactory's instance, and reports a boolean result. Each file is described by a
 * comma-separated string whose first two fields are passed through. A false result from any step
 * ends the sequence at once. Failures are logged through FirmwareUpgradeVx7816 and shown on the
 * two GUI objects given to the constructor, which stopProgressTracker also uses to halt the
 * progress display.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class VIPAUpgrade {
    /**
     * Status target used only on the NullPointerException path.
     */
    private InitializingEVT startingForm;
    /**
     * Shared by the general-exception path and stopProgressTracker.
     */
    private FirmWareUpgradeProcessGUI fuprocessGUI=null;
    
    public VIPAUpgrade(InitializingEVT startingForm,FirmWareUpgradeProcessGUI fuprocessGUI)
    {
        this.startingForm = startingForm;
        this.fuprocessGUI =fuprocessGUI;
    }
  
    /**
     * Returns true only when all four upgrade calls return true. A null argument fails in split
     * before anything is sent, but a string with fewer than two fields fails only when its step is
     * reached. For example, vipaZip "a" fails after both dldextractor files were already sent.
     */
    public boolean upgradeFirmware(String dldZip,
                                   String dldP7s,
                                   String vipaZip,
                                   String vipaP7s ) throws Exception
    {
       String[] dldZipParts=null;
       String[] dldP7sParts=null;
       String[] vipaZipParts=null;
       String[] vipaP7sParts=null;
                         
     try
            {
                
                FirmwareUpgradeVx7816.log("Upgrading VIPA......", "");
                
                //retrieving dldP7s & dldZip,vipaZip,vipaP7s name & folder path  
                dldZipParts = dldZip.split(",");
                dldP7sParts = dldP7s.split(",");
                vipaZipParts = vipaZip.split(",");
                vipaP7sParts = vipaP7s.split(",");

                // Within each pair the p7s file goes before its zip, and the dldextractor pair is
                // sent before the VIPA pair.
                FirmwareUpgradeVx7816.log("Sending dldextractor p7s zip file to upgrade", "");
                //Open Interface Call to upgrade file for dldextractor
                boolean tStat = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(dldP7sParts[0], dldP7sParts[1], 120000);
                // Stop at the first failed upload so the later files are not sent.
                if(tStat==false)
                {
                    return tStat;
                }
                FirmwareUpgradeVx7816.log("Sending dldextractor zip file to upgrade", "");
                //Open Interface Call to upgrade file for dldextractor
                tStat = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(dldZipParts[0], dldZipParts[1], 120000);
                if(tStat==false)
                {
                    return tStat;
                }

                FirmwareUpgradeVx7816.log("Sending VIPA p7s zip file to upgrade", "");
                //Open Interface Call to upgrade file for VIPA firmware
                boolean tStatus = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(vipaP7sParts[0], vipaP7sParts[1], 120000);
                if( tStatus==false)
                {
                    return tStatus;
                }
                FirmwareUpgradeVx7816.log("Sending VIPA zip file to upgrade", "");
                //Open Interface Call to upgrade file for VIPA firmware
                tStatus = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(vipaZipParts[0], vipaZipParts[1], 120000);
                
                // The last upload's result is the method's result, since every earlier step had to
                // return true to get here.
                return tStatus;
            }
            catch (NullPointerException ex)
            {
                // This path stops the progress display, reports on startingForm and rethrows. The
                // general catch below only sets the fuprocessGUI message and returns false.
                stopProgressTracker();
                startingForm.setStatus(MessageResource.getMessage("VIPA_F ", "VIPA failed..."));
                FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading VIPA  ", FirmwareUpgradeVx7816.getStackTrace(ex));     
                throw ex;
            }
            catch (Exception ex)
            {
                fuprocessGUI.setStatusMsg(MessageResource.getMessage("VIPA_F ", "VIPA failed."));
                FirmwareUpgradeVx7816.log("Exception while upgrading VIPA  ", FirmwareUpgradeVx7816.getStackTrace(ex));
                // Covers the index error from a string with fewer than two fields, as well as
                // failures raised by upgrade.
                return false;
            }
       finally
       {
        dldZipParts=null;
        dldP7sParts=null;
        vipaZipParts=null; 
        vipaP7sParts=null;
        }

    }
    
    public void stopProgressTracker()
    {
        try
        {
            fuprocessGUI.setStatusMsg("");
            fuprocessGUI.stopRun();
            // Waits 400 ms after stopping. An interruption or any GUI error is swallowed so the
            // caller's own reporting still runs, though a failure in setStatusMsg skips stopRun.
            Thread.sleep(400);
        }catch (InterruptedException ie){
        }catch(Exception e){
        
        }
         
     
    }
    
 public boolean doUpgrade(String fileList,String fileName,int timeOut)throws Exception 
		{
	   
	   
	   return false;
		}

}
