/*
 * Constant values shared by the configuration code, most of them defaults that the configuration
 * writer passes as fallbacks to Configuration getters. Fields of an interface are implicitly
 * public, static and final, so the mixed modifiers here all mean the same thing. Implementing the
 * interface brings these names into scope.
 */
package yes.yeseft.server.plugins.interfaces;

/**
 * Constants required for the YESEFTConfiguration object.
 */
public interface ConfigConstants {
	
	/**
	 * All configuration values that are common to all instances will 
	 * be stored using this instance id.
	 */
	static final int DEFAULT_INSTANCE_ID =  0;
	
	/**
	 * Codes for how requests arrive; the default is the socket code 0.
	 */
	static final int SOCKET_INTERFACE =  0;
	static final int FILE_INTERFACE =  1;
	static final int DEFAULT_INTERFACE =  SOCKET_INTERFACE;
	
	/**
	 * Default card inactivity timeout, inside the 10 to 60 range set by the minimum and maximum
	 * further down.
	 */
	static final int DEFAULT_CARD_INACTIVITY_TIMEOUT = 30;
    static final int DEFAULT_RESPONSE_TIMEOUT = 120;
    
	static final String DEFAULT_LANGUAGE ="en";
	
	static final String DEFAULT_COUNTRY = "GB";
	
	/**
	 * Fallback the writer passes to getRequestPort.
	 */
	static final int DEFAULT_PORT = 10000;
	
	static final boolean DEFAULT_ASK_GRATUITY=false;

	static final boolean DEFAULT_UPT=false;
	
	static final int DEFAULT_CHECK_CARD_TIMEOUT = 10;
	
	static final String DEFAULT_CLASSPATH = "C:/YESEFT/melviro-cps-2.0.6.jar";

	/**
	 * The writer stores this only when probing the configuration with 0 returns a non-zero value.
	 */
	static final int DEFAULT_DELETE_TRANS_AFTER_MIN = 30;
	
	static final int DEFAULT_EVT_PORT = 11000;
		
	/**
	 * Fallback the writer passes for the EVT host.
	 */
	static final String DEFAULT_POS_INTEGRATOR_HOST = "localhost";
	
	static final boolean DEFAULT_PRINT_RECEIPT = true;

	static final String DEFAULT_DIR = "C:/YESEFT";
	
	static final String DEFAULT_RECEIPT_DIR = "C:/YESEFT";
	
	static final boolean DEFAULT_TXN_RESULT_MANDATORY = true;
	
	static final boolean DEFAULT_DISABLE_CANCEL = false;
	
	static final String DEFAULT_PRINTER = "HP LaserJet 6L";
	
	/**
	 * Environment codes run from 1 to 6, with 7 further down; POS is the default.
	 */
	public static final int POS_ENVIRONMENT = 1;
   
    public static final int HOSPITALITY_ENVIRONMENT = 2;
    
    public static final int PETROL_ENVIRONMENT = 3;
    
    public static final int KIOSK_ENVIRONMENT = 4;
    
    public static final int INTERNET_ENVIRONMENT = 5;
    
    public static final int STANDALONE_ENVIRONMENT = 6;
    
    public static final int DEFAULT_ENVIRONMENT = POS_ENVIRONMENT;
    
    public static final boolean DEFAULT_REFREABLE_WARNING = true;
    
    public static final boolean DEFAULT_ALWAYS_ON_TOP = false;
    
    public static final boolean DEFAULT_COMBI_READER = false;
    
    public static final boolean DEFAULT_DEBUG = false;
    
    public static final boolean DEFAULT_FULL_SCREEN = false;
    
    public static final boolean DEFAULT_EXTENDED_DEBUG = false ;
    
    public static final boolean DEFAULT_USA_CREDITDEBIT = false ;
    
    public static final boolean DEFAULT_CARDHASH_VALUE = true;
    
    public static final boolean DEFAULT_AMOUNT_CONFIRMATION_REQUIRED = false;
    
    public static final boolean DEFAULT_ASK_CASHBACK_AMOUNT = false;
    
    public static final boolean DEFAULT_CREDIT_ONLY = true;
    
    static final String DEFAULT_EVT_HOST = "127.0.0.1";
    
    static final String DEFAULT_LEFT = "270";
	
	static final String DEFAULT_TOP = "200";
	
	static final String DEFAULT_LOGO_FILE = "C:/YESEFT/melviro_logo.jpg";
	
	static final boolean DEFAULT_PIN_BYPASS = false;
	
	static final int DEFAULT_RECEIPT_WIDTH = 40;
	
	static final boolean DEFAULT_SEND_RECEIPT = false;
	
	static final String DEFAULT_FONT = "Arial";
	
	static final String DEFAULT_WATERMAREIMAGE = "";
	
	static final boolean DEFAULT_AVSDETAILS = true;
	
	static final boolean DEFAULT_USEAVS = false;
	
	static final int DEFAULT_AVSRULEINDEX = 0;
	
	/**
	 * Fallback for the referral mode, stored per instance by the writer.
	 */
	static final int DEFAULT_REFERRALMODE = 1;
	
	static final boolean DEFAULT_AUTOUPGRADE = false;
	
	static final boolean DEFAULT_CHECKUPGRADE = false;
	
	static final boolean DEFAULT_AUTOUPGRADE_P2PE = true;
	
	static final boolean DEFAULT_CHECKUPGRADE_P2PE = true;
	
	static final boolean DEFAULT_EXTENDPINMESG = false;
	
	static final String DEFAULT_PINPAD = "Verifone sc5000";
	
	static final String DEFAULT_COMPORT = "COM1";
	
	static final String DEFAULT_BACKGROUND = "16777215"; //0xffffff
	
    static final int DEFAULT_PINPADPORT = 5000;
    
    static final boolean DEFAULT_ALLOWSPLIT = false;
    
    static final boolean DEFAULT_SHOWCONFIRMATION = false;
    
    public static final int DEFAULT_WINDOWSIZE = 100;
    
    public static final int REASON_EVT_ERROR = 10;
    
    public static final int DEFAULT_RECEIPT_PORT = 20000;
    
    
    /**
     * Same value as DEFAULT_CARDHASH_VALUE; the writer reads the card hash setting with
     * DEFAULT_CARDHASH_VALUE.
     */
    public static final boolean DEFAULT_CARDNO_HASH_VALUE =true;
    
    /**
     * Bounds for the card inactivity timeout are 10 to 60, and 120 for the UK variant.
     */
    public static final int MINIMUM_CARD_INACTIVITY_TIMEOUT = 10;
    
    public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT = 60;
        
    public static final int CLOSE_EASYV_TERMINAL = 99;
    
    public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK = 120;
    
    public static final boolean PRINT_MERCHANT_RECEIPT = true;

    public static final boolean DEFAULT_HOSTED_EVT = false;
    
    public static final boolean DEFAULT_ENABLE_EVT_SCREEN = true;

    public static final int AMOUNT_UNIT = 0;
    
    public static final int CAHBACK_GRATUITY_AMOUNT_UNIT = 1;
    
    public static final int HOSPITALITY_STANDALONE_ENVIRONMENT = 7;
    /**
     * Shares the value 2 with HOSPITALITY_ENVIRONMENT, so a comparison against either code also
     * matches the other.
     */
    public static final int SEMIATTENDED_ENVIRONMENT = 2;
    
    public static final int DEFAULT_PINPAD_PORT = 5000;
    
    public static final int DEFAULT_STORED_TRANSACTION_NUMBER = 20;
    
    public static final boolean HIGH_RESOLUTION = false;
    
    public static final boolean DEFAULT_CreditDebitVer = false;
    
    public static final int DEFAULT_NumberOfLogFiles = 20;
    
    public static final boolean Disable_Receipt_Header = false;
    
    public static final boolean DEFAULT_PINPADSOUND = true;
    
	/**
	 * Each timeout below comes as a default, a minimum and a maximum. For example, accept/reject
	 * defaults to 180 within 30 to 15 * 60 = 900.
	 */
	public final static int ACCEPT_REJECT_TIMEOUT = 180;
    public final static int MIN_ACCEPT_REJECT_TIMEOUT = 30;
    public final static int MAX_ACCEPT_REJECT_TIMEOUT = 15 * 60;

    /**
     * Referral is the outlier, defaulting to 600 within 30 to 30 * 60 = 1800.
     */
    public final static int REFERRAL_TIMEOUT = 600;
    public final static int MIN_REFERRAL_TIMEOUT = 30;
    public final static int MAX_REFERRAL_TIMEOUT = 30 * 60;

    public final static int CASHBACK_TIMEOUT = 180;
    public final static int MIN_CASHBACK_TIMEOUT = 30;
    public final static int MAX_CASHBACK_TIMEOUT = 15 * 60;

    public final static int AVS_DETAILS_TIMEOUT = 180;
    public final static int MIN_AVS_DETAILS_TIMEOUT = 30;
    public final static int MAX_AVS_DETAILS_TIMEOUT = 15 * 60;

    public final static int AVS_RESPONSE_TIMEOUT = 180;
    public final static int MIN_AVS_RESPONSE_TIMEOUT = 30;
    public final static int MAX_AVS_RESPONSE_TIMEOUT = 15 * 60;

    public final static int FALLBACK_TIMEOUT  = 180;
    public final static int MIN_FALLBACK_TIMEOUT = 30;
    public final static int MAX_FALLBACK_TIMEOUT = 15 * 60;
    
      /**
       * Idle time is held as the string "10", like DEFAULT_LEFT and DEFAULT_TOP, rather than as a
       * number.
       */
      static final String SCREENSAVER_IDLETIME = "10";
    
      public static final boolean IPC_AS_SERVICE = false;
}
