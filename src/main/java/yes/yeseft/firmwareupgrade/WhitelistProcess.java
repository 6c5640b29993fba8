/*
 * Sends a p7s file and then a zip file to the pinpad through PinpadInterfaceObjFactory's upgrade
 * call, then finishes with a hard reset, returning true only if all three succeed. Failures are
 * logged through FirmwareUpgradeVx7816 and shown on the GUI objects passed to the constructor.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class WhitelistProcess {
    
    private InitializingEVT startingForm;
     private FirmWareUpgradeProcessGUI fuprocessGUI;
    
    public WhitelistProcess(InitializingEVT startingForm,FirmWareUpgradeProcessGUI fuprocessGUI)
    {
        this.startingForm = startingForm;
         this.fuprocessGUI =fuprocessGUI;
    }
    
    /**
     * zipFiles and p7sFiles must each hold at least two comma-separated fields, and the first two
     * are passed to upgrade.
     */
    public boolean upgradeFirmware(String zipFiles,
                                   String p7sFiles,
                                   String vipaZipFiles,
                                   String vipaP7sFiles) throws Exception
    {
     String[] zipParts=null;
     String[] p7sParts=null;
     
       try
       {
       
        FirmwareUpgradeVx7816.log("Whitelist process.", "");
        //retrieving zip & p7s name & folder path
        zipParts = zipFiles.split(",");
        p7sParts = p7sFiles.split(",");
        // The p7s file is sent before the zip, and a false from either returns at once so nothing
        // after it runs.
        boolean p7sStat = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(p7sParts[0],p7sParts[1],120000);
        
        if(p7sStat==false)
        {
            return false;
        }
        boolean zipStat = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(zipParts[0],zipParts[1],120000);
        if(zipStat==false)
        {
            return false;
        }
          // The reset runs only after both uploads succeed, and a false from it also fails the
          // whole process.
          boolean resetStatus = PinpadInterfaceObjFactory.getPinpadInstance().hardResetToPinpad(120000, 200000, false);
        if (resetStatus != true) {
           return false;
        } 
       
     return true;  
      }
      catch (NullPointerException ex)
      {
            // Both catch paths stop the progress display and set the failure status. Only a
            // NullPointerException is rethrown; anything else, including the index error from a
            // string with fewer than two fields, gives false.
            stopProgressTracker();
            startingForm.setStatus(MessageResource.getMessage("whitelist_f", "Whitelist failed..."));
            FirmwareUpgradeVx7816.log("NullPointerException : Whitelist failed.....", FirmwareUpgradeVx7816.getStackTrace(ex));
            throw ex;
      }
      catch (Exception ex)
      {
            stopProgressTracker();
            startingForm.setStatus(MessageResource.getMessage("whitelist_f", "Whitelist failed..."));
            
            FirmwareUpgradeVx7816.log("Exception : Whitelist failed.....", FirmwareUpgradeVx7816.getStackTrace(ex));
            return false;
      }
      finally
      {
        zipParts = null;
        p7sParts = null;
      }
    }   
    
    public void stopProgressTracker()
    {
        try{ 
            fuprocessGUI.setStatusMsg("");
            fuprocessGUI.stopRun();
            // Waits 400 ms after stopping. Any exception, including an interruption, is swallowed
            // so the caller's failure reporting still runs, though a failure in setStatusMsg skips
            // stopRun.
            Thread.sleep(400);
        }
        catch (InterruptedException ie)
        {
          
         }
        catch(Exception e){
        
        }
        
     
    }
    
 public boolean doUpgrade(String fileList,String fileName,int timeOut)throws Exception 
		{
	   
	   
	   return false;
		}
    

}
