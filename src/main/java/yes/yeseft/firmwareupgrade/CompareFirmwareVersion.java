/*
 * Two static checks match a component name ("EOS", "OS", "CTLS" or "VIPA", compared
 * case-sensitively) against a list entry at a fixed index: 1, 2, 3 or 4 respectively, with index 0
 * never read. compareVersionBeforeUpgrade reports true when the upgraded-version holder already
 * shows the listed version. compareVersionDowngrade reports whether previous versions match after
 * a downgrade, and for OS it also records a checker flag on the current-version holder. Every
 * exception, including a short list, a null name or a null version getter, is logged and yields
 * false.
 */
package yes.yeseft.firmwareupgrade;

import java.util.List;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class CompareFirmwareVersion {
    /**
     * Example: "CTLS" compares getCtlsVersion() with updatedList.get(3). A list of size 3 throws
     * inside the try and returns false. An unknown name or a version mismatch falls through to the
     * final false.
     */
    public static boolean compareVersionBeforeUpgrade(String componentName,List updatedList,VerifoneUpgradedVersion verifoneUpgradedVersion,InitializingEVT startingForm,boolean displayFlag){
        try{
            if(componentName.equals("EOS") && verifoneUpgradedVersion.getEosVersion().equals(updatedList.get(1))){
                // displayFlag only decides whether a status is shown and the calling thread is
                // blocked for 3000 ms; the log line is always written.
                if(displayFlag){
                    startingForm.setStatus(MessageResource.getMessage("EOS_AU", "EOS Already Upgraded"));
                    Thread.sleep(3000); 
                }
                FirmwareUpgradeVx7816.log("EOS already upgraded .. ","");
                return true;
            }else if(componentName.equals("OS") && verifoneUpgradedVersion.getOsVersion().equals(updatedList.get(2))){
                FirmwareUpgradeVx7816.log("EOS already upgraded .. ","");
                if(displayFlag){
                    startingForm.setStatus(MessageResource.getMessage("OS_AU", "OS Already Upgraded"));
                    Thread.sleep(3000); 
                }
                FirmwareUpgradeVx7816.log("OS already upgraded ..","");
                return true;
            }else if(componentName.equals("CTLS") && verifoneUpgradedVersion.getCtlsVersion().equals(updatedList.get(3))){
                if(displayFlag){
                    startingForm.setStatus(MessageResource.getMessage("CTLS_AU", "CTLS Already Upgraded"));
                    Thread.sleep(3000); 
                }
                FirmwareUpgradeVx7816.log("CTLS already upgraded ..","");
                return true;
            }else if(componentName.equals("VIPA") && verifoneUpgradedVersion.getVipaVersion().equals(updatedList.get(4))){
                if(displayFlag){
                    startingForm.setStatus(MessageResource.getMessage("VIPA_AU", "VIPA Already Upgraded"));
                    Thread.sleep(3000); 
                }
                FirmwareUpgradeVx7816.log("VIPA already upgraded ..","");
                return true;
            }
        }catch(Exception ex){
            FirmwareUpgradeVx7816.log("Exception in compareVersionBeforeUpgrade : ", FirmwareUpgradeVx7816.getStackTrace(ex));
            return false;
        }
        
        return false;
    }
    
    /**
     * Unlike the upgrade check, this always shows a status and blocks for 3000 ms on a match. EOS,
     * CTLS and VIPA return true only when the previous version equals the list entry.
     */
    public static boolean compareVersionDowngrade(String componentName,List downGradeListCheck,VerifoneCurrentVersion verifoneCurrentVersion,VerifoneUpgradedVersion verifoneUpgradedVersion,InitializingEVT startingForm){
        try{
            if(componentName.equals("EOS") && verifoneCurrentVersion.getEosPreviousVersion().equals(downGradeListCheck.get(1))){
                startingForm.setStatus(MessageResource.getMessage("EOS_DS", "EOS Downgraded")); 
                Thread.sleep(3000);
                FirmwareUpgradeVx7816.log("EOS Downgraded", "");
                return true;
            }else if(componentName.equals("OS")){
                if(verifoneCurrentVersion.getOsPreviousVersion().equals(downGradeListCheck.get(2))){
                    startingForm.setStatus(MessageResource.getMessage("OS_DS", "OS Downgraded")); 
                    Thread.sleep(3000);
                    FirmwareUpgradeVx7816.log("OS Downgraded ..","");
                    verifoneCurrentVersion.setOsVersionChecker(false);
                    return true;
                }else if(verifoneUpgradedVersion.getOsVersion().equals(downGradeListCheck.get(2))){
                    startingForm.setStatus(MessageResource.getMessage("OS_ND", "OS not Downgraded.."));
                    Thread.sleep(3000);
                    FirmwareUpgradeVx7816.log("OS not Downgraded..", "");
                    verifoneCurrentVersion.setOsVersionChecker(true);
                    return true;
                }else{
                    startingForm.setStatus(MessageResource.getMessage("EOS_F", "EOS failed.")); 
                    Thread.sleep(3000);
                    FirmwareUpgradeVx7816.log("OS not Downgraded..", "");
                    verifoneCurrentVersion.setOsVersionChecker(true);
                    return false;
                }
            }else if(componentName.equals("CTLS") && verifoneCurrentVersion.getCtlsPreviousVersion().equals(downGradeListCheck.get(3))){
                startingForm.setStatus(MessageResource.getMessage("CTLS_DS", "CTLS Downgraded")); 
                Thread.sleep(3000);
                FirmwareUpgradeVx7816.log("CTLS Downgraded ..","");
                return true;
            }else if(componentName.equals("VIPA") && verifoneCurrentVersion.getVipaPreviousVersion().equals(downGradeListCheck.get(4))){
                startingForm.setStatus(MessageResource.getMessage("VIPA_DS", "VIPA Downgraded")); 
                Thread.sleep(3000);
                FirmwareUpgradeVx7816.log("VIPA  Downgraded ..","");
                return true;
            }
        }catch(Exception ex){
            FirmwareUpgradeVx7816.log("Exception in compareVersionDowngrade : ", FirmwareUpgradeVx7816.getStackTrace(ex));
            return false;
        }
        
        return false;
    }
}
