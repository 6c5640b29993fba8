package yes.yeseft.firmwareupgrade;

import MelviRo.drivers.common.DriverManager;

import yes.yeseft.server.EVTTransactionManager;

public abstract class ComponentProcessor  {
    public abstract boolean upgradeFirmware(String key, String value, String dongrade,String approvedUpgrade) throws Exception;
    
    /**
     * This is the main API that performs the upgrade request.
     *
     * @return true for success and false for failure
     */
    public abstract boolean doUpgrade(String componentNameArr, String componentName, int timeOut,int responseTimeOut,String failKey,String retryKey, DriverManager driverManager,String upgradeKey,EVTTransactionManager evtTransactionManager) throws Exception;
}
