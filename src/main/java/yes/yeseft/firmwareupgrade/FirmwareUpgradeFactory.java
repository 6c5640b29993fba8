package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import java.util.ArrayList;
import java.util.List;

import yes.yeseft.server.swingevt.InitializingEVT;

public class FirmwareUpgradeFactory {

    /**
     * Creates a new list holding a new VIPA processor and returns it; each call gets its own
     * list object.
     */
    public static List<ComponentProcessor> getUpgradeRequiredComponent(InitializingEVT startingForm,
                                                                       FirmWareUpgradeProcessGUI fuprocessGUI,
                                                                       VerifoneUpgradedVersion verifoneUpgradedVersion){
        List<ComponentProcessor> requiredObj = new ArrayList<>();
        requiredObj.add(new VIPAFirmwareUpgradeImpl(startingForm,fuprocessGUI,verifoneUpgradedVersion));
        return requiredObj;
    }
}
