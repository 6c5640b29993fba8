package yes.yeseft.firmwareupgrade;

/**
 * Plain value holder with no logic. Every field starts as null and setters store whatever they get
 * unchecked, so any getter can return null.
 */
public class VerifoneUpgradedVersion { 
   
   /**
    * The four components eos, os, ctls and vipa each have a Version, a _Required and a _Path
    * field. The three groups are matched by prefix.
    */
   private String eosVersion;
   private String osVersion;
   private String ctlsVersion;
   private String vipaVersion;
   /**
    * The _Required values are strings, not booleans. Whatever reads them decides which text counts
    * as required.
    */
   private String eos_Required;
   private String os_Required;
   private String ctls_Required;
   private String vipa_Required;
   
   private String eos_Path;
   private String os_Path;
   private String ctls_Path;
   private String vipa_Path;
   
   private String firmwareFolderPath;
   private String openInterface;
   
   /**
    * Download setting and the success, fail and retry messages, all held as plain text.
    */
   private String openInterfaceDownload; 
   private String openInterfaceMsgSuccess; 
   private String openInterfaceMsgfail; 
   private String openInterfaceMsgRetry; 
   /**
    * The accessor names copy this field name exactly, including the capital F. Renaming the field
    * therefore changes the public method names.
    */
   private String openInterFaceName; 
   
   private String firmwareCheck;
   

    /**
     * @return the openInterFaceName
     */
    public String getOpenInterFaceName() {
        return openInterFaceName;
    }

    /**
     * @param openInterFaceName the openInterFaceName to set
     */
    public void setOpenInterFaceName(String openInterFaceName) {
        this.openInterFaceName = openInterFaceName;
    }

    /**
     * @return the openInterfaceMsgSuccess
     */
    public String getOpenInterfaceMsgSuccess() {
        return openInterfaceMsgSuccess;
    }

    /**
     * @param openInterfaceMsgSuccess the openInterfaceMsgSuccess to set
     */
    public void setOpenInterfaceMsgSuccess(String openInterfaceMsgSuccess) {
        this.openInterfaceMsgSuccess = openInterfaceMsgSuccess;
    }

    /**
     * @return the openInterfaceMsgfail
     */
    public String getOpenInterfaceMsgfail() {
        return openInterfaceMsgfail;
    }

    /**
     * @param openInterfaceMsgfail the openInterfaceMsgfail to set
     */
    public void setOpenInterfaceMsgfail(String openInterfaceMsgfail) {
        this.openInterfaceMsgfail = openInterfaceMsgfail;
    }

    /**
     * @return the openInterfaceMsgRetry
     */
    public String getOpenInterfaceMsgRetry() {
        return openInterfaceMsgRetry;
    }

    /**
     * @param openInterfaceMsgRetry the openInterfaceMsgRetry to set
     */
    public void setOpenInterfaceMsgRetry(String openInterfaceMsgRetry) {
        this.openInterfaceMsgRetry = openInterfaceMsgRetry;
    }
   
    /**
     * @return the firmwareFolderPath
     */
    public String getFirmwareFolderPath() {
        return firmwareFolderPath;
    }
    
     public String getOpenInterface() {
        return openInterface;
    }

    public void setOpenInterface(String openInterface) {
        this.openInterface = openInterface;
    }

    /**
     * @return the openInterfaceDownload
     */
    public String getOpenInterfaceDownload() {
        return openInterfaceDownload;
    }

    /**
     * @param openInterfaceDownload the openInterfaceDownload to set
     */
    public void setOpenInterfaceDownload(String openInterfaceDownload) {
        this.openInterfaceDownload = openInterfaceDownload;
    }

    /**
     * @param firmwareFolderPath the firmwareFolderPath to set
     */
    public void setFirmwareFolderPath(String firmwareFolderPath) {
        this.firmwareFolderPath = firmwareFolderPath;
    }

    /**
     * @return the eosVersion
     */
    public String getEosVersion() {
        return eosVersion;
    }

    /**
     * @param eosVersion the eosVersion to set
     */
    public void setEosVersion(String eosVersion) {
        this.eosVersion = eosVersion;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @param osVersion the osVersion to set
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * @return the ctlsVersion
     */
    public String getCtlsVersion() {
        return ctlsVersion;
    }

    /**
     * @param ctlsVersion the ctlsVersion to set
     */
    public void setCtlsVersion(String ctlsVersion) {
        this.ctlsVersion = ctlsVersion;
    }

    /**
     * @return the vipaVersion
     */
    public String getVipaVersion() {
        return vipaVersion;
    }

    /**
     * @param vipaVersion the vipaVersion to set
     */
    public void setVipaVersion(String vipaVersion) {
        this.vipaVersion = vipaVersion;
    }

    /**
     * @return the eos_Path
     */
    public String getEos_Path() {
        return eos_Path;
    }

    /**
     * @param eos_Path the eos_Path to set
     */
    public void setEos_Path(String eos_Path) {
        this.eos_Path = eos_Path;
    }

    /**
     * @return the os_Path
     */
    public String getOs_Path() {
        return os_Path;
    }

    /**
     * @param os_Path the os_Path to set
     */
    public void setOs_Path(String os_Path) {
        this.os_Path = os_Path;
    }

    /**
     * @return the ctls_Path
     */
    public String getCtls_Path() {
        return ctls_Path;
    }

    /**
     * @param ctls_Path the ctls_Path to set
     */
    public void setCtls_Path(String ctls_Path) {
        this.ctls_Path = ctls_Path;
    }

    /**
     * @return the vipa_Path
     */
    public String getVipa_Path() {
        return vipa_Path;
    }

    /**
     * @param vipa_Path the vipa_Path to set
     */
    public void setVipa_Path(String vipa_Path) {
        this.vipa_Path = vipa_Path;
    }

    /**
     * @return the eos_Required
     */
    public String getEos_Required() {
        return eos_Required;
    }

    /**
     * @param eos_Required the eos_Required to set
     */
    public void setEos_Required(String eos_Required) {
        this.eos_Required = eos_Required;
    }

    /**
     * @return the os_Required
     */
    public String getOs_Required() {
        return os_Required;
    }

    /**
     * @param os_Required the os_Required to set
     */
    public void setOs_Required(String os_Required) {
        this.os_Required = os_Required;
    }

    /**
     * @return the ctls_Required
     */
    public String getCtls_Required() {
        return ctls_Required;
    }

    /**
     * @param ctls_Required the ctls_Required to set
     */
    public void setCtls_Required(String ctls_Required) {
        this.ctls_Required = ctls_Required;
    }

    /**
     * @return the vipa_Required
     */
    public String getVipa_Required() {
        return vipa_Required;
    }

    /**
     * @param vipa_Required the vipa_Required to set
     */
    public void setVipa_Required(String vipa_Required) {
        this.vipa_Required = vipa_Required;
    }

    /**
     * @return the firmwareCheck
     */
    public String getFirmwareCheck() {
        return firmwareCheck;
    }

    /**
     * @param firmwareCheck the firmwareCheck to set
     */
    public void setFirmwareCheck(String firmwareCheck) {
        this.firmwareCheck = firmwareCheck;
    }
    
}
