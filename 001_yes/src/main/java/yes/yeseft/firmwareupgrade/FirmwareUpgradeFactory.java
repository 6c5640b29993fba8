package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import java.util.ArrayList;
import java.util.List;

import yes.yeseft.server.swingevt.InitializingEVT;

public class FirmwareUpgradeFactory {

    private static List<ComponentProcessor> requiredObj = new ArrayList<>();

    /**
     * Appends a new VIPA processor to the class-wide list and returns that same list object on
     * every call.
     */
    public static List<ComponentProcessor> getUpgradeRequiredComponent(InitializingEVT startingForm,
                                                                       FirmWareUpgradeProcessGUI fuprocessGUI,
                                                                       VerifoneUpgradedVersion verifoneUpgradedVersion){
        requiredObj.add(new VIPAFirmwareUpgradeImpl(startingForm,fuprocessGUI,verifoneUpgradedVersion));
        return requiredObj;
    }
}
