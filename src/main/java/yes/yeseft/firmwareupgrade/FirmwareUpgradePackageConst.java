/*
 * Holds the shared string keys and file names used by the pin-pad firmware upgrade code, declared
 * as implicitly static final interface fields. They fall into groups: package file names,
 * component keys, per-component required, version and upgrade keys, status keys, whitelist and
 * package-content keys, interface-message keys, and a few separators. Code compares these exact
 * values, so changing any one of them changes what gets matched.
 */
package yes.yeseft.firmwareupgrade;

/**
 * Constants used for Pinpad firmware updation
 */

public interface FirmwareUpgradePackageConst {
    /**
     * Most package names come paired with a ".P7S" variant that is the same name plus that suffix.
     */
    String Vx820_OS = "Vx820_OS";
    String Vx820_OSP7S = "Vx820_OS.P7S";
    String Vx820_EOS = "Vx820_EOS";
    String Vx820_EOSP7S = "Vx820_EOS.P7S";

    String Vx820_CTLSL1 = "Vx820_CTLSL1_B2";
    String Vx820_CTLS = "Vx820_CTLS";
    String Vx820_CTLSL2 = "Vx820_CTLSL2_B2";
    String Vx820_CTLSL1P7S = "Vx820_CTLSL1_B2.P7S";
    String Vx820_CTLSL2P7S = "Vx820_CTLSL2_B2.P7S";

    String Vx820_DLDExtractor = "Vx820_DLDExtractor";
    String Vx820_DLDExtractorP7S = "Vx820_DLDExtractor.P7S";
    String Vx820_VIPA = "Vx820_VIPA";
    String Vx820_VIPAP7S = "Vx820_VIPA.P7S";
    String Vx820_CERTIF = "Vx820_Certif";
    String Vx820_SPONSORCERT = "Vx820_SponsorCert";
    String Vx820_TSA1CERTIF = "Vx820_TSA1Certif";
    String Vx820_TSA2CERTIF = "Vx820_TSA2Certif";
    String Vx820_TSA3CERTIF = "Vx820_TSA3Certif";
    String Vx820_TSA4CERTIF = "Vx820_TSA4Certif";
    String Vx820_TSA5CERTIF = "Vx820_TSA5Certif";
    String Vx820_TSA6CERTIF = "Vx820_TSA6Certif";
    String Vx820_TSA7VERTIF = "Vx820_TSA7Certif";
    /**
     * The short component keys overlap: "OS" is the tail of "EOS", so a contains or endsWith check
     * against OS_K would also match EOS_K.
     */
    String EOSK = "EOS"; //To compare the string
    String OSK = "OS";
    String CTLSK = "CTLS";
    String VIPAK = "VIPA";
    String EOS_REQUIRED = "EOSR";
    String OS_REQUIRED= "OSR";
    String CTLS_REQUIRED = "CTLSR";
    String VIPA_REQUIRED = "VIPAR";
    String WHITELIST_REQUIRED = "WHITELISTR";
    String EOS_VERSION = "EOS_Version";
    String OS_VERSION= "OS_Version";
    String CTLS_VERSION = "CTLS_Version";
    String VIPA_VERSION = "VIPA_Version";
    String EOS_UPGRADE = "EOS_Upgrade";
    String OS_UPGRADE= "OS_Upgrade";
    String CTLS_UPGRADE = "CTLS_Upgrade";
    String VIPA_UPGRADE = "VIPA_Upgrade";
    String FirmwareCheck = "FirmwareCheck";
    String Vx820_WHITELIST = "Vx820_Whitelist";
    String Vx820_WHITELISTP7S = "Vx820_WhitelistP7S";
    String WHITE_LIST_UPGRADE = "WHITE_LIST_UPGRADE";
    /**
     * EOS, OS, CTLS and VIPA each have the same set of seven status keys: Upgrade, Downgrade, _SU,
     * _F, _DS, _DF and Retry.
     */
    String UpgradeEOS = "UpgradeEOS";
    String DowngradeEOS = "DowngradeEOS";
    String EOS_SU = "EOS_SU";
    String EOS_F = "EOS_F";
    String EOS_DS = "EOS_DS";
    String EOS_DF = "EOS_DF";
    String RetryEOS = "RetryEOS";
    String UpgradeOS = "UpgradeOS";
    String DowngradeOS = "DowngradeOS";
    String OS_SU = "OS_SU";
    String OS_F = "OS_F";
    String OS_DS = "OS_DS";
    String OS_DF = "OS_DF";
    String RetryOS = "RetryOS";
    String UpgradeCTLS = "UpgradeCTLS";
    String DowngradeCTLS = "DowngradeCTLS";
    String CTLS_SU = "CTLS_SU";
    String CTLS_F= "CTLS_F";
    String CTLS_DS = "CTLS_DS";
    String CTLS_DF= "CTLS_DF";
    String RetryCTLS = "RetryCTLS";
    String UpgradeVIPA = "UpgradeVIPA";
    String DowngradeVIPA = "DowngradeVIPA";
    String VIPA_SU = "VIPA_SU";
    /**
     * VIPA_F ends with a space and VIPA_DF starts with one, so code must compare against these
     * constants and not against retyped literals.
     */
    String VIPA_F = "VIPA_F ";
    String VIPA_DS = "VIPA_DS";
    String VIPA_DF = " VIPA_DF";
    String RetryVIPA = "RetryVIPA";
    String EOS_AU = "EOS_AU";
    String OS_AU = "OS_AU";
    String CTLS_AU = "CTLS_AU";
    String VIPA_AU = "VIPA_AU";
    String WL_AU = "WL_AU";
    String Whitelist_P = "whitelist_p";
    String Whitelist_PS = "whitelist_ps";
    String Whitelist_F = "whitelist_f";
    String PackageIncEOS = "packageIncEOS";
    String PackageIncOS  = "packageIncOS";
    String PackageIncCTLS = "packageIncCTLS";
    String PackageIncVIPA = "packageIncVIPA";
    String PackageIncWhiteList = "packageIncWhiteList";
    String Whitelist_Issue = "whitelist_Issue";
    String Upgrade_A = "upgrade_A";
    String Upgrade_S = "upgrade_S";
    String Upgrade_SD = "upgrade_SD";
    String Upgrade_Issue = "upgrade_Issue";
    String OS_ND = "OS_ND";
    String OPEN_INTERFACE = "OPEN_INTERFACE";
    String OPEN_INTERFACE_DOWNLOAD = "OPEN_INTERFACE_DOWNLOAD";
    String OPEN_INTERFACE_MSG_SUCCESS = "OPEN_INTERFACE_MSG_SUCCESS";
    /**
     * The MSG_FAIL and MSG_RETRY values spell out MESSAGE, unlike their constant names.
     */
    String OPEN_INTERFACE_MSG_FAIL = "OPEN_INTERFACE_MESSAGE_FAIL";
    String OPEN_INTERFACE_MSG_RETRY = "OPEN_INTERFACE_MESSAGE_RETRY";
    String OPEN_INTERFACE_NAME = "OPEN_INTERFACE_NAME";
    int THREAD_SLEEP = 2000;
    String SEPERATOR = "/";
    /**
     * String.split takes a regular expression, so the pipe is escaped here; an unescaped "|" would
     * split between every character. The comma needs no escape.
     */
    String SEPERATOR_SPLIT_PIPE = "\\|";
    String SEPERATOR_SPLIT_COMMA = ",";

}
