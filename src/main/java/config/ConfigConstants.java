/*
 * Holds fixed default values, option codes, bounds and device labels as constants in an interface,
 * so every field is implicitly public, static and final whether or not those modifiers are
 * written. Classes read them by qualified name, or implement the interface to bring the names into
 * scope unqualified. Primitive and String constants with constant initialisers are inlined into
 * referencing classes at compile time, so a changed value takes effect there only after those
 * classes are recompiled. Several timeout defaults are paired with MIN_ and MAX_ bounds that
 * enclose them.
 */
package config;

public interface ConfigConstants {
    public static final int DEFAULT_INSTANCE_ID = 0;

    // Interface options
    public static final int SOCKET_INTERFACE = 0;
    /**
     * The two interface codes are distinct ints, 0 and 1, so a stored setting can be compared
     * against either one with ==.
     */
    public static final int FILE_INTERFACE = 1;
    /**
     * Refers to the socket code rather than repeating its number, so DEFAULT_INTERFACE evaluates
     * to 0 and follows any change to SOCKET_INTERFACE once recompiled.
     */
    public static final int DEFAULT_INTERFACE = SOCKET_INTERFACE;

    // Card Inactivity Timeout Options
    public static final int DEFAULT_CARD_INACTIVITY_TIMEOUT = 30;

    // Card Response timeout Options
    public static final int DEFAULT_RESPONSE_TIMEOUT = 120;

    // Language Options
    public static final String DEFAULT_LANGUAGE = "en";
    /**
     * Language and country are kept as separate strings, "en" and "GB", matching the two-argument
     * form the java.util.Locale constructor takes.
     */
    public static final String DEFAULT_COUNTRY = "GB";

    // Port Options
    public static final int DEFAULT_PORT = 10000;

    // Cashback/Gratuity Options
    public static final boolean DEFAULT_ASK_GRATUITY = false;


    // Unique Payment Terminal (UPT) Options
    public static final boolean DEFAULT_UPT = false;

    // Check card timout Configurations
    public static final int DEFAULT_CHECK_CARD_TIMEOUT = 10;

    // Default CLasspath
    public static final String DEFAULT_CLASSPATH = "C:/ACMECARD/acmecard-cps-2.0.6.jar";

    public static final int DEFAULT_DELETE_TRANS_AFTER_MIN = 30;


    // Default EVT Port
    public static final int DEFAULT_EVT_PORT = 9000;

    //Default POS Integrator Host
    public static final String DEFAULT_POS_INTEGRATOR_HOST = "localhost";

    //Default Receipt Printed
    public static final boolean DEFAULT_PRINT_RECEIPT = false;

    // Input, Output and Log Directory Options
    public static final String DEFAULT_DIR = "C:/ACMECARD";

    // Input, Output and Log file directories Options
    public static final String DEFAULT_RECEIPT_DIR = "C:/ACMECARD";

    //Default Transaction Result Mandatory Options
    public static final boolean DEFAULT_TXN_RESULT_MANDATORY = false;

    // Default disable cancel option
    public static final boolean DEFAULT_DISABLE_CANCEL = false;


    // Default Printer
    public static final String DEFAULT_PRINTER = "HP LaserJet 6L";


    // Banner Constant Environment Constant
    public static final int POS_ENVIRONMENT = 1;
    /**
     * Defined by reference like DEFAULT_INTERFACE, so it evaluates to 1 for as long as
     * POS_ENVIRONMENT is 1.
     */
    public static final int DEFAULT_ENVIRONMENT = POS_ENVIRONMENT;

    public static final boolean DEFAULT_REFREABLE_WARNING = true;
    public static final boolean DEFAULT_ALWAYS_ON_TOP = false;
    public static final boolean DEFAULT_COMBI_READER = false;
    public static final boolean DEFAULT_DEBUG = false;
    public static final boolean DEFAULT_PINPADSOUND = true;
    public static final boolean DEFAULT_FULL_SCREEN = false;
    public static final boolean DEFAULT_EXTENDED_DEBUG = false;
    public static final boolean DEFAULT_USA_CREDITDEBIT = false;
    public static final boolean DEFAULT_CARDHASH_VALUE = true;
    public static final boolean DEFAULT_AMOUNT_CONFIRMATION_REQUIRED = false;
    public static final boolean DEFAULT_ASK_CASHBACK_AMOUNT = false;
    public static final boolean DEFAULT_CREDIT_ONLY = false;
    /**
     * The EVT host is an IPv4 loopback literal, while DEFAULT_POS_INTEGRATOR_HOST uses the name
     * localhost; both resolve to the local machine but do not compare equal as strings.
     */
    public static final String DEFAULT_EVT_HOST = "127.0.0.1";

    //Receipt dialog Location
    public static final String DEFAULT_LEFT = "270";
    /**
     * Left and top are strings, not ints, so using them as coordinates needs parsing, for example
     * Integer.parseInt("270") gives 270, while a non-numeric override would throw
     * NumberFormatException there.
     */
    public static final String DEFAULT_TOP = "200";

    // Receipt Logo File
    public static final String DEFAULT_LOGO_FILE = "C:/ACMECARD/acmecard_logo.jpg";

    // Pin bypass
    public static final boolean DEFAULT_PIN_BYPASS = false;

    // Receipt width
    public static final int DEFAULT_RECEIPT_WIDTH = 36;

    // Send txn receipt to HPP
    public static final boolean DEFAULT_SEND_RECEIPT = false;

    public static final String DEFAULT_FONT = "Arial";
    public static final String DEFAULT_WATERMAREIMAGE = "";


    // AVS_SUPPORT_OPTIONS
    public static final boolean DEFAULT_AVSDETAILS = true;
    /**
     * AVS details default to true while using AVS defaults to false, so these are separate flags
     * with opposite defaults.
     */
    public static final boolean DEFAULT_USEAVS = false;
    public static final int DEFAULT_AVSRULEINDEX = 0;

    // REFERRAL_MODE
    public static final int DEFAULT_REFERRALMODE = 1;

    //Vx670 printer configuration
    public static final boolean DEFAULT_Vx670Printer = false;

    //Auto Software Configuration
    public static final boolean DEFAULT_AUTOUPGRADE = false;

    public static final boolean DEFAULT_P2PE_AUTOUPGRADE = true;

    /**
     * The P2PE upgrade and upgrade check default to true while DEFAULT_AUTOUPGRADE defaults to
     * false, so each flag is set independently of the others.
     */
    public static final boolean DEFAULT_CHECKUPGRADE = true;

    //Extended PIN request Mesage
    public static final boolean DEFAULT_EXTENDPINMESG = false;

    // VX650 PinPad Constants
    public static final String DEFAULT_PINPAD = "Verifone sc5000";
    public static final String DEFAULT_COMPORT = "COM1";
    /**
     * Held as a decimal string rather than an int, so it needs parsing before any numeric use.
     */
    public static final String DEFAULT_BACKGROUND = "13421772";

    // IPP Constants
    public static final int DEFAULT_PINPADPORT = 5000;
    public static final boolean DEFAULT_ALLOWSPLIT = false;
    public static final boolean DEFAULT_SHOWCONFIRMATION = false;
    public static final int DEFAULT_WINDOWSIZE = 100;

    // Reason for EVT Error
    public static final int REASON_EVT_ERROR = 10;

    //Receipt Port
    public static final int DEFAULT_RECEIPT_PORT = 20000;

    /**
     * Same default as DEFAULT_CARDHASH_VALUE, but it is a separate constant, so changing one
     * leaves the other at true.
     */
    public static final boolean DEFAULT_CARDNO_HASH_VALUE = true;

    /**
     * The default inactivity timeout of 30 lies inside the 10 to 90 range, so a value clamped with
     * Math.max(MIN, Math.min(MAX, v)) keeps 30 unchanged, while 5 becomes 10 and 95 becomes 90.
     */
    public static final int MINIMUM_CARD_INACTIVITY_TIMEOUT = 10;

    public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT = 90;
    /**
     * The value 99 lies above the general inactivity maximum of 90 but below the UK maximum of
     * 120.
     */
    public static final int CLOSE_EASYV_TERMINAL = 99;

    /**
     * Raises only the upper bound, from 90 to 120; no separate UK minimum is defined, so the lower
     * bound stays MINIMUM_CARD_INACTIVITY_TIMEOUT.
     */
    public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK = 120;

    //Merchant ID
    public static final boolean DEFAULT_MID = false;

    public static final boolean PRINT_MERCHANT_RECEIPT = false;


    public static final int AMOUNT_UNIT = 1;
    /**
     * Refers to AMOUNT_UNIT and so evaluates to 1.
     */
    public static final int CASHBACK_AND_GRATUITY = AMOUNT_UNIT;

    //Configuration Constants
    public static final boolean IS_HOSTED_EVT = false;


    // Screen Configuration
    public static final boolean ENABLE_EVT_SCREEN = true;


    // Intra message port
    public static final int INTRA_MESSAGE_PORT = 8000;


    //Screen Resolution
    public static final boolean HIGH_RESOLUTION = false;

    //TXN Log Limit
    public static final int STORED_TXN_LIMIT = 20;

    //Credit/Debit Version
    public static final boolean DEFAULT_CreditDebitVer = false;

    public static final int DEFAULT_NumberOfLogFiles = 20;

    public static final String DEFAULT_XMLPrinterIP = "";

    public static final boolean Disable_Receipt_Header = false;


    //Timeout constants
    public static final int INTRA_MESSAGE_TIMEOUT = 60;

    /**
     * Each timeout group that follows has a default and MIN_ and MAX_ bounds, and every default
     * shown lies within its bounds, for example 180 within 30 to 900 here.
     */
    public static final int ACCEPT_REJECT_TIMEOUT = 180;
    public static final int MIN_ACCEPT_REJECT_TIMEOUT = 30;
    public static final int MAX_ACCEPT_REJECT_TIMEOUT = 900;
    
    
    /**
     * Referral has the widest range, 30 to 1800, and the largest default, 600.
     */
    public static final int REFERRAL_TIMEOUT = 600;
    public static final int MIN_REFERRAL_TIMEOUT = 30;
    public static final int MAX_REFERRAL_TIMEOUT = 1800;
    

    /**
     * Cashback, AVS details, AVS response and fallback repeat the accept/reject figures: default
     * 180, bounds 30 and 900.
     */
    public static final int CASHBACK_TIMEOUT = 180;
    public static final int MIN_CASHBACK_TIMEOUT = 30;
    public static final int MAX_CASHBACK_TIMEOUT = 900;

    public static final int AVS_DETAILS_TIMEOUT = 180;
    public static final int MIN_AVS_DETAILS_TIMEOUT = 30;
    public static final int MAX_AVS_DETAILS_TIMEOUT = 900;

    public static final int AVS_RESPONSE_TIMEOUT = 180;
    public static final int MIN_AVS_RESPONSE_TIMEOUT = 30;
    public static final int MAX_AVS_RESPONSE_TIMEOUT = 900;

    public static final int FALLBACK_TIMEOUT = 180;
    public static final int MIN_FALLBACK_TIMEOUT = 30;
    public static final int MAX_FALLBACK_TIMEOUT = 900;


    /**
     * Constants ending in _FOR_DISPLAY hold short labels, while their partners hold longer
     * identifiers with region, contactless or IP suffixes; the two are different strings and do
     * not compare equal.
     */
    public static final String VERIFONE_PED_FOR_DISPLAY = "Verifone Vx820";
    public static final String VERIFONE_CTLS_PED = "Verifone VX820-CTLS";
    public static final String VERIFONE_P400_PED_FOR_DISPLAY = "Verifone P400";
    public static final String IPP350_CTLS_PED = "iPP350-UK-CTLS";
    public static final String IPP350_PED_FOR_DISPLAY = "iPP350";
    public static final String IPP350_IP_CTLS_PED = "iPP350-UK-CTLS-IP";
    public static final String IPP350_IP_PED_FOR_DISPLAY = "iPP350-IP";
    public static final String IWL250_IP_UK_CTLS_PED = "IWL250-UK-CTLS-IP";
    public static final String IWL250_IP_PED_FOR_DISPLAY = "iWL250-IP";
    public static final String MIURA_PED = "Miura-CTLS";
    public static final String MIURA_PED_FOR_DISPLAY = "Miura";

    //IPC Related Constants
    public static final boolean IPC_INTRAMESSAGE = false;
    public static final boolean IPC_AS_SERVICE = false;

    //Country names and Linux port prefixes
    public static final String COUNTRY_GERMANY = "Germany";
    public static final String COUNTRY_FRANCE = "France";
    /**
     * The Linux port prefixes are stems without a number, so a device name is formed by appending
     * one, for example LINUX_SERIAL_PORT + 0 gives "ttyS0".
     */
    public static final String LINUX_USB_PORT = "ttyACM";
    public static final String LINUX_SERIAL_PORT = "ttyS";


}
