package MelviRo.Miura;

public class MiuraConstant {

    // command bytes
    public static final String BASE_CLASSm = "\0"; //00
    public static final String SYSTEM_CLASSm = "\u00D0"; //D0
    public static final String UI_CLASSm = "\u00D2"; //D2
    public static final String EMV_CLASSm = "\u00DE"; //DE
    public static final String P2PE_CLASSm = "\u00EE"; //EE

    public static final byte BER_TLV81 = (byte) 0x81;
    // constants
    public static final String NADm = "\u0001";
    public static final String PCBm = "\00";

    public static final String ABORT_CLASS = "D0";
    public static final String RESET_CLASS = "D0";
    // key codes
    public static final String ENTER_KEY_PRESSED = "0D";
    public static final String CANCEL_KEY_PRESSED = "1B";
    //For Number entry where you can see the numer pressed
    public static final String NUM_KEY_PRESSED = "00";
    public static final String ARROW_KEY_PRESSED = "82";

    public static final String BYTE_FORMAT = "ISO-8859-1";


    public static final String _INS00m = "\00";
    public static final String _INSFFm = "\u00FF";
    public static final String _INSCAm = "\u00CA";
    public static final String _INS01m = "\u0001";
    public static final String _INSD1m = "\u00D1";
    public static final String _INSD2m = "\u00D2";
    public static final String _INS60m = "`";
    public static final String _INS61m = "a";
    public static final String _INS62m = "b";
    public static final String _INS04m = "\u0004";
    public static final String _INS10m = "\u0010";
    public static final String _INSB0m = "\u00B0"; //B0
    public static final String _INSD6m = "\u00D6"; //D6
    public static final String _INSDAm = "\u00DA"; //DA
    public static final String _INSA4m = "\u00A4";
    public static final String _INSE0m = "\u00E0";
    public static final String _INSC1m = "\u00C1";
    public static final String _INSE1m = "\u00E1";
    public static final String _INSE2m = "\u00E2";
    public static final String _INSE3m = "\u00E3";
    public static final String _INSD7m = "\u00D7"; //D7
    public static final String _INS02m = "\u0002";

    public static final String _P00m = "\u0000";
    public static final String _P01m = "\u0001";
    public static final String _P0Bm = "\u000B";
    public static final String _P84m = "\u0084";
    public static final String _P9Fm = "\u009F";
    public static final String _P07m = "\u0007";
    public static final String _P9Bm = "\u009B";
    public static final String _PDFm = "\u00DF";
    public static final String _P03m = "\u0003";
    public static final String _P05m = "\u0005";

    public static final byte[] tag9A         = new byte[]{(byte) 0x9A};
    public static final byte[] tag9C         = new byte[]{(byte) 0x9C};
    public static final byte[] tag9F1C       = new byte[]{(byte) 0x9F, (byte) 0x1C};
    public static final byte[] tag9F02       = new byte[]{(byte) 0x9F, (byte) 0x02};
    public static final byte[] tag9F21       = new byte[]{(byte) 0x9F, (byte) 0x21};
    public static final byte[] tagDFA203     = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x03};
    public static final byte[] tagDFA204    = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x04 };
    public static final byte[] tag9F53       = new byte[]{(byte) 0x9F, (byte) 0x53};
    public static final byte[] tag5F2A       = new byte[]{(byte) 0x5F, (byte) 0x2A};
    public static final byte[] tag9F06       = new byte[]{(byte) 0x9F, (byte) 0x06};
    public static final byte[] tag9F17       = new byte[]{(byte) 0x9F, (byte) 0x17};
    public static final byte[] tagC0         = new byte[]{(byte) 0xC0};
    public static final byte[] tag8A         = new byte[]{(byte) 0x8a};
    public static final byte[] tag71         = new byte[]{(byte) 0x71};
    public static final byte[] tag91         = new byte[]{(byte) 0x91};
    public static final byte[] tag01         = new byte[]{(byte) 0x01};
    public static final byte[] tag72         = new byte[]{(byte) 0x72};
    public static final byte[] tagDFA206     = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x06};
    public static final byte[] tagDFA207     = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x07};
    public static final byte[] tagDFA208     = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x08};
    public static final byte[] tagDFA206Value   = new byte[]{0x00, 0x00, 0x00, 0x0D, 0x00, 0x00}; // Decimal equivalent = 13
    public static final byte[] tagDFA207Value   = new byte[]{0x04, 0x00};
    public static final byte[] tagDFA301        = new byte[]{(byte) 0xDF, (byte) 0xA3, (byte) 0x01};
    public static final byte[] tagDFA302        = new byte[]{(byte) 0xDF, (byte) 0xA3, (byte) 0x02};
    public static final byte[] tagDFA303        = new byte[]{(byte) 0xDF, (byte) 0xA3, (byte) 0x03};
    public static final byte[] tagDFA20E        = new byte[]{(byte) 0xDF, (byte) 0xA2, (byte) 0x0E};
    public static final byte[] Decision_00      = new byte[]{0x00};
    public static final byte[] Decision_01      = new byte[]{0x01};


    // Tip value

    public static final byte[] tagDFA206Value_Gratuity   = new byte[]{0x00, 0x00, 0x00, 0x2D, 0x00,0x00}; // Decimal equivalent = 45
    public static final byte[] tagDFA207Value_Gratuity   = new byte[]{0x05, 0x02};

    public static final byte E0_TEMP = (byte)0xE0;
    public static final byte E1_TEMP = (byte)0xE1;
    public static final byte E6_TEMP = (byte)0xE6;
    //Comamnd bytes
    public static final byte _ED = (byte)0xED;
    public static final byte _EF = (byte)0xEF;
    public static final byte _1A = (byte)0x1A;
    public static final byte _1E = (byte)0x1E;
    public static final byte _7F = (byte)0x7F;
    public static final byte _0D = (byte)0x0D;
    public static final byte _DF = (byte)0xDF;
    public static final byte _AE = (byte)0xAE;
    public static final byte _22 = (byte)0x22;
    public static final byte _9F = (byte)0x9F;
    public static final byte _1C = (byte)0x1C;
    // TLV messages
    public static final byte _81 = (byte)0x81;
    public static final byte _82 = (byte)0x82;
    public static final byte _83 = (byte)0x83;
    public static final byte _84 = (byte)0x84;
    public static final byte _5F = (byte)0x5F;
    public static final byte _34 = (byte)0x34;
    public static final byte _9B = (byte)0x9B;
    public static final byte _57 = (byte) 0x57;
    public static final byte _5A = (byte) 0x5A;
    public static final byte _41 = (byte) 0x41;
    public static final byte _48 = (byte) 0x48;
    public static final byte _33 = (byte) 0x33;
    public static final byte _35 = (byte) 0x35;
    public static final byte _36 = (byte) 0x36;
    public static final byte _37 = (byte) 0x37;
    public static final byte _40 = (byte) 0x40;

    // RSP bytes
    public static final byte _0 = (byte)0x00;
    public static final byte _1 = (byte)0x01;
    public static final byte _2 = (byte)0x02;
    public static final byte _3 = (byte)0x03;
    public static final byte _90 = (byte)0x90;
    public static final byte _C0 = (byte)0xC0;
    public static final byte _C2 = (byte)0xC2;
    public static final byte _C3 = (byte)0xC3;
    public static final byte _C4 = (byte)0xC4;
    public static final byte _C5 = (byte)0xC5;
    public static final byte _A1 = (byte)0xA1;
    public static final byte _A2 = (byte)0xA2;
    public static final byte _A3 = (byte)0xA3;

    public static final byte _01 = (byte)0x01;
    public static final byte _02 = (byte)0x02;
    public static final byte _03 = (byte)0x03;
    public static final byte _04 = (byte)0x04;
    public static final byte _05 = (byte)0x05;
    public static final byte _06 = (byte)0x06;
    public static final byte _07 = (byte)0x07;
    public static final byte _08 = (byte)0x08;
    public static final byte _09 = (byte)0x09;
    public static final byte _10 = (byte)0x10;
    public static final byte _26 = (byte)0x26;
    public static final byte _27 = (byte)0x27;
    public static final byte _28 = (byte)0x28;
    public static final byte _2A= (byte)0x2A;
    public static final byte _50= (byte)0x50;
    public static final byte _20= (byte)0x20;
    public static final byte _30= (byte)0x30;
    public static final byte _24= (byte)0x24;
    public static final byte _95 = (byte)0x95;
    public static final byte _9A = (byte)0x9A;
    public static final byte _9C = (byte)0x9C;
    public static final byte _25 = (byte)0x25;
    public static final int _TAG_ED = 0xED;
    public static final int _TAG_EF = 0xEF;
    // signed byte values widened to int
    public static final int _8A = (int) (byte) 0x8A;
    public static final int _91 = (int) (byte) 0x91;
    public static final int _71 = 0x71;
    public static final int _72 = 0x72;
    public static final int _FE = (int) (byte) 0xFE;
    // TLV messages end

    public static final byte _12 = (byte)0x12;
    public static final int E0_STATUS = 0;
    public static final int E1_STATUS = 1;
    public static final int E2_STATUS = 2;
    public static final int E3_STATUS = 3;
    public static final int E4_STATUS = 4;
    public static final int E5_STATUS = 5;
    public static final int E6_STATUS = 6;
    public static final int STATUS_6F = 7;
    public static final int EF_STATUS = 0;
    public static final int ED_STATUS = 1;

    public static final byte TEMP_6F = (byte) 0x6F;


    // Miura specific constants for P2PE device management
    public static final String P1_05m = "\u0005" ;
    public static final String P1_04m = "\u0004" ;
    public static final String P1_01m = "\u0001" ;
    public static final byte _80 = (byte)0x80;
    public static final byte _85 = (byte)0x85;
    public static final byte _86 = (byte)0x86;
    public static final byte _87 = (byte)0x87;
    public static String LEm = "\u00FC";
    public static String LCm = "\u0001";
    public static String P1_80 = "80";
    public static String P1_80m = "\u0080";
    public static final String DATA = "00";
    public static final String RKI_FILE_SUGGESTED_IKSN     = "suggested-iksn.txt";
    public static final String RKI_FILE_PROD_SIGN          = "prod-sign.crt";
    public static final String RKI_FILE_TERMINAL           = "terminal.crt";
    public static final String RKI_FILE_TEMP_KEYLOAD       = "temp-keyload.crt";
    public static final String RKI_FILE_HSM_CRT            = "HSM.crt";
    public static final String RKI_FILE_DKPT_SRED          = "dukpt-sred-0001.tr31";
    public static final String RKI_FILE_DKPT_SRED_IKSN     = "dukpt-sred-iksn-0001.txt";
    public static final String RKI_FILE_KBPK_RSA           = "kbpk-0001.rsa";
    public static final String RKI_FILE_KBPK_RSA_SIG       = "kbpk-0001.rsa.sig";

    public static final String EMV_FILE_AACDOL_CFG         = "AACDOL.CFG";
    public static final String EMV_FILE_ARQCDOL_CFG        = "ARQCDOL.CFG";
    public static final String EMV_FILE_CAPKEYS_CFG        = "capkeys.cfg";
    public static final String EMV_FILE_EMV_CFG            = "emv.cfg";
    public static final String EMV_FILE_P2PEDOL_CFG        = "P2PEDOL.CFG";
    public static final String EMV_FILE_TCDOL_CFG          = "TCDOL.CFG";
    public static final String EMV_FILE_TDOL_CFG           = "TDOL.CFG";
    public static final String EMV_FILE_EMV_ARC_CFG        = "emv-arc.cfg";
    public static final String EMV_FILE_EMV_PINBYPASS_CFG  = "emv-pinbypass.cfg";
    public static final String EMV_FILE_SRED_MAG_CFG       = "sred-mag.cfg";
    public static final String EMV_FILE_TRMDOL_CFG         = "TRMDOL.CFG";
    public static final String EMV_FILE_CAPKEYS_CFG_SIG    = "capkeys.cfg.sig";
    public static final String EMV_FILE_CONTACTLESS_CFG    = "contactless.cfg";

    public static final int  CONST_EMV_FILE_AACDOL_CFG =1;
    public static final int CONST_EMV_FILE_ARQCDOL_CFG =2;
    public static final int CONST_EMV_FILE_CAPKEYS_CFG =3;
    public static final int CONST_EMV_FILE_EMV_CFG =4;
    public static final int CONST_EMV_FILE_P2PEDOL_CFG =5;
    public static final int CONST_EMV_FILE_TCDOL_CFG =6;
    public static final int CONST_EMV_FILE_TDOL_CFG =7;
    public static final int CONST_EMV_FILE_EMV_ARC_CFG =8;
    public static final int CONST_EMV_FILE_EMV_PINBYPASS_CFG =9;
    public static final int CONST_EMV_FILE_SRED_MAG_CFG =10;
    public static final int CONST_EMV_FILE_CAPKEYS_CFG_SIG =11;
    public static final int CONST_EMV_FILE_TRMDOL_CFG =12;
    public static final int CONTACTLESS_FILE_CFG =13;




    public static final int  CONST_BOOT_IMAGE_LOGO =1;
    public static final int  CONST_IDLE_SCREEN_IMAGE=2;
    public static final int  CONST_RKI_FILE_SUGGESTED_IKSN=3;
    public static final int  CONST_RKI_FILE_PROD_SIGN=4;
    public static final int  CONST_RKI_FILE_TERMINAL=5;
    public static final int  CONST_RKI_FILE_TEMP_KEYLOAD=6;

    public static final int  CONST_RKI_FILE_HSM_CRT=1;
    public static final int  CONST_RKI_FILE_DKPT_SRED=2;
    public static final int  CONST_RKI_FILE_DKPT_SRED_IKSN=3;
    public static final int  CONST_RKI_FILE_KBPK_RSA=4;
    public static final int  CONST_RKI_FILE_KBPK_RSA_SIG=5;
    public static final String NEW_BOOT_IMAGE_LOGO               = "new-boot-logo.bmp";;
    public static final String NEW_IDLE_IMAGE_LOGO               = "idle-screen.bmp";
    public static final String BOOT_IMAGE_LOGO                   = "../new-boot-logo.bmp";;
    public static final String IDLE_SCREEN_IMAGE                 = "../idle-screen.bmp";;


    // error codes for P2PE
    public static final String  P2PE_ERROR_CODE_9FE0 = "9FE0";
    public static final String  P2PE_ERROR_CODE_9FE1 = "9FE1";
    public static final String  P2PE_ERROR_CODE_9FE2 = "9FE2";
    public static final String  P2PE_ERROR_CODE_9FE3 = "9FE3";
    public static final String  P2PE_ERROR_CODE_9FE4 = "9FE4";
    public static final String  P2PE_ERROR_CODE_9FE5 = "9FE5";
    public static final String  P2PE_ERROR_CODE_9FE6 = "9FE6";



    // MPI installation package constants
    public static final String MPI_INST_TEST_ARCHIVE = "M000-TESTMPI-Vx-x-INST-V3.tar.gz";
    public static final String CONST_MPI_INST_ARCHIVE = "upgrade.txt";
    public static final String MPI_INST_PROD_ARCHIVE = "M000-MPI-Vx-x-INST-V3.tar.gz";

    public static final int  CONST_MPI_FILE =3;
    public static final int  CONST_CONFIG_FILE=4;
    public static final int  CONST_OS_FILE=1;
    public static final int  CONST_OSUpdate_FILE=2;

    public static final String MIURA_OS_TEST_MODE                = "TEST";
    public static final String MIURA_OS_PROD_MODE                = "OS";
    public static final String KEY_CHANGE_REQUIRED 		    = "KEY_CHANGE_REQUIRED";
    public static final String APPLICATION_RESOURCE_OBJECT 	    = "PREFS_APPLICATION_RESOURCE";

    // wait time for a Miura upgrade, in milliseconds
    public static int WAIT_FOR_MIURA_UPGRADE = 80000;

    public static final int CURRENT_MPI_VERSION                 = 1;
    public static final int CURRENT_MPI_VERSION2                 = 22;

    public static final int CURRENT_OS_VERSION                  = 6;
    public static final int CURRENT_OS_VERSION2                  = 5;
    public static String MiuraHandler_HardReset            = "HardReset";
    public static String MiuraHandler_RESET                = "RESET";
    public static final String REMOVE_CARD                       = "    CARD REMOVED";
    public static final String ISSUER_VISA                       = "Visa";
    public static final String ISSUER_MASTERCARD                 = "MasterCard";
    public static final String VISA_DEBIT                        = "VISA DEBIT";


    public static String Online_completed                        = "01";
    public static String offline                                 = "02";
    public static String referral                                = "00";
    public static String AUTH_CODE			            = "";
    public static String AUTH_DECISION			        = "";
    public static String AUTH_ID				        = "";
    public static String AUTH_RESPONSE_CODE		        = "";
    public static String ISSUER_AUTHENTICATION_DATA	    = "";
    public static String ISSUER_SCRIPT_DATA		        = "";
    public static String KEY_CHANGE 			            = "getKeyChange";
    public static String KEY_STATUS 			            = "getKeyStatus";
    public static String CANCEL_RESPONSE 		            = "";
    public static String SuccessfulResponse 		        = "00";





    // Miura specific constants for P2PE device management ends here
    public static final String CONFIRM_AMOUNT					= "  'TICK'";
    public static final String X_CANCEL							= "    'X'";

    //    Communication message constants
    public static final String APPROVED_ONLINE					= "01";
    public static final String OFFLINE_APPROVED					= "Y1";
    public static final String OFFLINE_DECLINED					= "Z1";
    public static final String OFFLINE_APPROVED_NOT_GO_ONLINE	= "Y3";
    public static final String OFFLINE_DECLINED_NOT_GO_ONLINE	= "Z3";

    // CVM values
    public static final String CVM_CP_PIN							= "32";
    public static final String CVM_CP_SIGNATURE						= "31";
    public static final String CVM_NOCVM                 	= "38";

    // Respone values
    public static final String SUCCESSFULL_RESPONSE        = "00";
    public static CharSequence SUCCESSFULL_RESPONSE_Miura = "9000";
    public static final String  EMV_CARD_REMOVED      = "9F23";
    public static final String  FALLBACK_RES            = "9F28";
    public static final String TIMED_OUT                        = "9FFF";
    public static final String INVALID_CARD							= "9F25";
    public static final String TXN_PROGRESS								= "9F26";
    public static final String CANCEL_APP_SELECTION        = "9F41";
    public static final String CANCEL_PIN_SELECTION          = "9F41";
    public static final String Blank_RES                             = "";
    public static final String CHIP                                       = "0300";
    public static final String SWIPE                                     = "0005";
    public static final String FALLBACK                =    "0100";
    public static final String INVALID_RES                       = "0000";
    public static final String UNWANTED_SWIPE    =   "0305";
    public static final String CARD_CHIP_RES        = "00";
    public static final String CARD_SWIPED_RES     = "02";
    public static final String APP_SELECTION = "03";
    public static final String PIN_SELECTION = "02";
    public static final String PIN_OK               = "02";
    public static final String PIN_INCORRECT    =    "03";
    // Form Factor tags
    public static final String  CMD_DATA = "E0";
    public static final String  RES_DATA = "E1";
    public static final String  DECISION_REQ  = "E2";
    public static final String  TXN_APPROVED  = "E3";
    public static final String  ONLINE_AUTH_REQ = "E4";
    public static final String  TXN_DECLINED    = "E5";
    public static final String  STATUS_CHANGE   = "E6";
    public static final String  SWIPED_CARD = "9F44";
    public static final String  CHIP_CARD = "9F43";
    public static final String  CTLS_CANCEL_BUTTON_PRESS = "9F41";
    public static final String USE_OTHER_MODE                    = "9FC2";
    public static final String USE_CHIP_SWIPE_MODE         = "9FC1";
    public static final String USE_CHIP_MODE                      = "9FC3";
    public static final String TIME_OUT                                 = "9F42";
    public static final String CVM_DECISION                         = "DF28";
    // DF30 = Miura DF30 tag
    public static final String CTLS_MODE_TYPE                      = "DF30";
    public static final String CTLS_NOCVM                                = "00";
    public static final String CTLS_CDCVM                                  = "03";
    public static final String MIURA_CTLS_PAD = "MIURA_CTLS";

    public static final String BEEP_STATUS                          = "CB";
    public static final String SEE_PHONE_STATUS              = "C0";

    public static final String P1_00m                                         = "\u0000" ;
    public static final String P2PE_STATUS  = "DFAE01";

    //P2PE Error Response (9Fxx)

    public static final String ERROR_STATUS_81 = "9F81";
    public static final String ERROR_STATUS_82 = "9F82";
    public static final String ERROR_STATUS_83 = "9F83";
    public static final String ERROR_STATUS_84 = "9F84";
    public static final String ERROR_STATUS_85 = "9F85";
    // P2PE Status response codes (00,01,02,04)
    public static final String RKI_REQUIRED_00      = "00";
    public static final String RKI_FILES_GENERATED_01 = "01";
    public static final String RKI_ONLINE_PIN_02    = "02";
    public static final String RKI_SRED_READY_04    = "04";



}
