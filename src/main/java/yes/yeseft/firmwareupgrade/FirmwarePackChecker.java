/*
 * Validates a firmware package and edits its properties file. checkFirmwarePath accepts a folder
 * holding a subfolder or the new-firmware properties file. spiltComponent expands a "|"- and
 * ","-separated component spec into full paths under the home directory and the firmware folder.
 * checkFirmwareFiles checks those paths on the pinpad for each required component, in the order
 * EOS, OS, CTLS, VIPA, and throws on the first missing file. putValueIntoFile rewrites the
 * WHITE_LIST_UPGRADE key, and setFilePermission opens read, write and execute rights to all users
 * off Windows.
 */
package yes.yeseft.firmwareupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class FirmwarePackChecker {
    /**
     * basedir and path are joined by plain concatenation with no separator added. The result is
     * true only for an existing directory with at least one subdirectory or a file whose name
     * equals firmwareNewPropertyName. A missing path, a plain file or an empty directory gives
     * false.
     */
    public boolean checkFirmwarePath(String path,String basedir){
        boolean status=false;
        int counter=0;
        File firmwarefolder = new File(basedir+path);
        // Permissions are widened on the folder and then on each entry before they are inspected.
        setFilePermission(firmwarefolder);
        if(firmwarefolder.exists()){
            FirmwareUpgradeVx7816.log("checking Firmware path",firmwarefolder);
            if(firmwarefolder.isDirectory()){
                FirmwareUpgradeVx7816.log("Firmware path directory is exist","");
                File files[] = firmwarefolder.listFiles();
                for(int i=0;i<files.length;i++){
                    setFilePermission(files[i]);
                    if(files[i].isFile()){
                        if(files[i].getName().equals(FirmwareUpgradeConst.firmwareNewPropertyName)){
                            counter +=1;
                            FirmwareUpgradeVx7816.log("New Firmwware Property File is present", "");
                        }
                    }else if(files[i].isDirectory()){
                        counter +=1;
                        FirmwareUpgradeVx7816.log("Firmwware folder is present", "");
                    }else{
                        FirmwareUpgradeVx7816.log("Firmware folder not found", "");
                        return false;
                    }        
                }
                 // One matching entry of either kind is enough; other plain files are ignored.
                 if(counter>=1) return true;   
            }else{
                FirmwareUpgradeVx7816.log("Firmware folder not found","");
                return status; 
            }
        }
       return status;
       
    }
    
    /**
     * Example: component "a.zip,a.p7s|b.zip" with pathStr "/pkg" gives three paths, each home +
     * firmware folder + "/pkg/" + name. An empty component yields one entry equal to the bare
     * prefix, and a null component throws a NullPointerException.
     */
    public ArrayList<String> spiltComponent(String component,String pathStr){
        String melviroHome = OSInjectionValidation.getYesPayhome();
        if(melviroHome==null)melviroHome=".";
        String pathString = melviroHome + FirmwareUpgradeConst.firmwareFolderName + pathStr+"/";
        // The pipe is escaped because split takes a regular expression.
        String path[] = component.split("\\|");
        String mainComponent[]= null;
        ArrayList<String> mainCompArr = new ArrayList<String>();
        for (int i=0;i<path.length;i++){
            mainComponent = path[i].split(",");
            for(int j=0;j<mainComponent.length;j++){
                 mainCompArr.add(pathString+mainComponent[j]);
            }
        }
        return mainCompArr;
    }
     /**
      * Paths are built before the Required flag is tested, so a null path getter throws even for a
      * component that is not required. The flag test is a case-sensitive substring match on
      * "True".
      */
     public void checkFirmwareFiles(VerifoneUpgradedVersion verifoneUpgradedVersion,InitializingEVT startingForm,String path){
        ArrayList<String> mainCompArr = null;
        mainCompArr = spiltComponent(verifoneUpgradedVersion.getEos_Path(),path);
        FirmwareUpgradeVx7816.log("mainCompArr : : ",mainCompArr);
        for(int i=0; i<mainCompArr.size(); i++){
        if(verifoneUpgradedVersion.getEos_Required()!=null && verifoneUpgradedVersion.getEos_Required().contains("True")){
            if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(mainCompArr.get(i))){
                FirmwareUpgradeVx7816.log("Check firmware upgrade property file , EOS files are missing or incorrect","");
                startingForm.setStatus(MessageResource.getMessage("packageIncEOS", "EOS Files are Missing"));
                // The status is set first so the form names the failing component. The exception
                // then skips every later component check.
                throw new UnsupportedOperationException("Firmware Package Is Not Correct");
            }   
          }
        }
        mainCompArr = null;
        mainCompArr = spiltComponent(verifoneUpgradedVersion.getOs_Path(),path);
        for(int i=0; i<mainCompArr.size(); i++){
            if(verifoneUpgradedVersion.getOs_Required()!=null && verifoneUpgradedVersion.getOs_Required().contains("True")){
            if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(mainCompArr.get(i))){
              FirmwareUpgradeVx7816.log("Check firmware upgrade property file , OS files are missing or incorrect","");
              startingForm.setStatus(MessageResource.getMessage("packageIncOS", "OS Files are Missing"));
              throw new UnsupportedOperationException("Firmware Package Is Not Correct");
              }
            }  
        }
        mainCompArr=null;
        mainCompArr = spiltComponent(verifoneUpgradedVersion.getCtls_Path(),path);
        for(int i=0; i<mainCompArr.size(); i++){
            if(verifoneUpgradedVersion.getCtls_Required()!=null && verifoneUpgradedVersion.getCtls_Required().contains("True")){
            if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(mainCompArr.get(i))){
              FirmwareUpgradeVx7816.log("Check firmware upgrade property file , CTLS files are missing or incorrect","");
              startingForm.setStatus(MessageResource.getMessage("packageIncCTLS", "CTLS files are missing"));
              throw new UnsupportedOperationException("Firmware Package Is Not Correct");
            }
          } 
        }
        mainCompArr=null;
        mainCompArr = spiltComponent(verifoneUpgradedVersion.getVipa_Path(),path);
        for(int i=0; i<mainCompArr.size(); i++){
            if(verifoneUpgradedVersion.getVipa_Required()!=null && verifoneUpgradedVersion.getVipa_Required().contains("True")){
            if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(mainCompArr.get(i))){
                FirmwareUpgradeVx7816.log("Check firmware upgrade property file , VIPA files are missing or incorrect","");
                startingForm.setStatus(MessageResource.getMessage("packageIncVIPA", "VIPA Files are missing"));
                throw new UnsupportedOperationException("Firmware Package Is Not Correct");
         }
      } 
     }
    }
    
    /**
     * To write value into property file.
     * @param value
     * @param result
     * @param basedir 
     */
    public static void putValueIntoFile(String value, String result,String basedir){
         
        // value is a path relative to basedir plus the firmware folder. Only WHITE_LIST_UPGRADE is
        // added or replaced; other keys are loaded and written back. A missing file raises an
        // IOException, which is only logged, and nothing is written.
        FirmwareUpgradeVx7816.log("PutValueIntoFile Path : ", value);
        FirmwareUpgradeVx7816.log("PutValueIntoFile Result :", result);
        FileInputStream fis=null;
      	FileOutputStream fos=null;  
        String firmwareLoc=null;
        try{ 
            firmwareLoc = basedir+FirmwareUpgradeConst.firmwareFolderName+value;
            Properties propInst = new Properties();
            FirmwareUpgradeVx7816.log("PutValueIntoFile FirmwareLocation :    ", firmwareLoc);
            fis = new FileInputStream(firmwareLoc);
            // The file is read fully before the output stream is opened, because opening a
            // FileOutputStream on the same path truncates it.
            propInst.load(fis);
            propInst.setProperty("WHITE_LIST_UPGRADE",result);
            fos=new FileOutputStream(firmwareLoc);    
            // store writes its header lines and then every property, replacing the whole file.
            propInst.store(fos, "");
       }catch(IOException ioex){
           FirmwareUpgradeVx7816.log("Exception while putValueIntoFile",FirmwareUpgradeVx7816.getStackTrace(ioex));
       }finally{
           try{
           firmwareLoc=null;
           if(fis != null){
                fis.close();
            }
            if(fos != null){
                fos.close();
            }
           }catch(Exception ex){
             FirmwareUpgradeVx7816.log("Exception while putValueIntoFile in finally",ex);  
           }
       }
    }
    /**
     * setting file permission
     * @param path 
     */
    public static void setFilePermission(File path){
        // Nothing happens when the OS name is null, empty or contains "Win". The false second
        // argument applies each right to all users rather than the owner alone. The boolean
        // results are ignored, so a refused change goes unnoticed.
        String nameOS = OSInjectionValidation.getOsName();
        if(nameOS != null && nameOS.length() > 0){
            if(!nameOS.contains("Win")){
                FirmwareUpgradeVx7816.log("Inside setFilePermission ....","");
                try{
                    path.setReadable(true, false);
                    path.setWritable(true, false);
                    path.setExecutable(true, false);
                }catch(Exception e){
                    FirmwareUpgradeVx7816.log("setFilePermission Exception : ", FirmwareUpgradeVx7816.getStackTrace(e));
                }
            }        
       }
    }
}
