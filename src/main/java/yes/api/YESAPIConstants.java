package yes.api;

import jpos.YESEFTConst;

/**
 *
 * This class implements all the constants which are requied to build a request for Client API.
 */
public class YESAPIConstants implements YESEFTConst {

    //*******************************************
    //Public Static Final Integer Values
    //*******************************************

    /** The attribute for successful response */
    public static final int OK = 0;
    /**
     * set the response attribute to -1
     */
    public static final int  NO_SERVER_RESPONSE = -1;
    /**
     * set the response attribute to 1
     */
    public static final int  SYSTEM_ERROR = 1;
    /**
     * set the response attribute to 2
     */
    public static final int  MERCHANT_STATUS_INVALID = 2;
    /**
     * set the response attribute to 3
     */
    public static final int  TERMINAL_STATUS_INVALID = 3;
    /**
     * set the response attribute to 4
     */
    public static final int  CARD_NOT_SUPPORTED = 4;
    /**
     * set the response attribute to 5
     */
    public static final int  TRANSACTION_NOT_FOUND = 5;
    /**
     * set the response attribute to 6
     */
    public static final int  TRANSACTION_NOT_AUTHORISED = 6;
    /**
     * set the response attribute to 7
     */
    public static final int  INVALID_PARAMETER = 7;
    /**
     * set the response attribute to 4
     */
    public static final int  TID_ALREADY_IN_USE = 4;
    /**
     * set the response attribute to 1
     */
    public static final int TRANSACTION_APPROVED = 1;
    /**
     * field to identify the transaction status code of REFERRAL
     */
    public static final int TRANSACTION_REFERRAL = 2;
    /**
     * field to identify the transaction status code of captured or stolen cards
     */
    public static final int CAPTURECARD = 4;
    /**
     * field to identify the codes for declined transactions
     */
    public static final int TRANSACTION_DECLINED = 5;
    /**
     * field to identify the codes for CVV not present
     */
    public static final int CVV_NOT_PRESENT = 7;

    /**
     * field to identify that authorisation reversal is in progress
     */

    public static final int AUTHORISATION_IN_PROGRESS = 8;

    /**
     * field to identify that the transaction is already authorised
     */

    public static final int AUTHORISED_ALREADY = 9;
    /**
     * field to identify Address Verification details not present
     */
    public static final int AVS_DETAILS_NOT_PRESENT = 10;
    /**
     * field to identify the failed transaction due to Post Code not present
     */
    public static final int POST_CODE_NOT_PRESENT = 24;
    /**
     * field to identify the failed transaction due to CVV2 number not matched
     */
    public static final int CVV_NOT_MATCHED = 25;
    /**
     * field to identify the failed transaction due to Post Code not matched
     */
    public static final int POST_CODE_NOT_MATCHED = 26;
    /**
     * field to identify the failed transaction due to other details apart from post code not matched
     */
    public static final int ADDRESS_NOT_MATCHED = 27;

    /**
     * Constants which corresond to the response code for Authentication failed,XD_ACCESSCODE empty,
     * XD_ACCESSCODE length,Login id, Disabled Login id,Disabled Account,Invalid Login id,
     * Decryption Failed,Authentication Failure
     */
    public static final int MERCHANT_AUTHENTICATION_FAILURE =14;

    /**
     *  Constants which corresond to the response code for Check Subscription Request Failed,
     * Invalid Subscription ref,Invalid Subscription ref due to more than one reference number,
     */
    public static final int INVALID_SUBSCRIPTION_REF = 15;
    /**
     * Constants which corresond to the response code for put/get Merchant Request Failed,
     *  InValid Login Id,Login Id Already Exists, Max Number of Logins for a Merchant Exceeded,
     * Invalid Password,Invalid Status,Invalid Role Id,Insufficient Previlage,Password Already Exists,
     */
    public static final int INVALID_MERCHANT_LOGIN_ID = 16;
    /**
     * Merchant login codes run from 16 to 17. Wallet login codes follow from 18.
     */
    public static final int MERCHANT_LOGINID_ALREADY_EXISIS = 17;
    /**
     * Constants which corresond to the response code for put/get Merchant Request Failed,
     * Max Number of Logins for a Merchant Exceeded.
     */
    public static final int WALLET_AUTHENTICATION_FAILED = 18;
    /**
     * Wallet and card-reference codes continue the sequence from 19 to 21.
     */
    public static final int INVALID_WALLET_LOGIN_ID = 19;
    public static final int WALLET_LOGINID_ALREADY_EXISIS = 20;
    public static final int INVALID_CARD_REF_NUMBER = 21;

    /**
     * Constants which corresond to the response code for transaction status description Txn noACE disabled,
     *  Sale,Merchant low,Volume low,Add Card Failed,No Sufficient Details To Add Card,
     * Invalid Mod 10 Check,Transaction Not Found,Cannot insert in PayPatch.,Card Rejected,CVV Not Matched,
     * Transaction Request Invalid,Transaction Request Update Failed,Card Db Cannot Be Updated,Invalid Transaction Reference,
     * CVV2 not matched,Starting Post Settlement Processeor Failed,Completed Post Settlement Processing,Request Failed.
     */
    public static final int TRANSACTION_OFFLINE = 9;
    /**
     * 10 is also AVS_DETAILS_NOT_PRESENT. The field a code came from decides its meaning.
     */
    public static final int MALFORMED_REQUEST = 10;
    /**
     * Codes 11 and 12 continue the transaction status sequence after MALFORMED_REQUEST.
     */
    public static final int CERTIFICATE_DOWNLOAD_FLAG_NOT_SET=11;
    public static final int REFUND_AMT_EXCEEDED=12;


    /**
     * Constants which corresond to the response code for reconciliation status description DE04 reconcilation failed
     * DE42/DE63 reconiclaition values do not match X/Y total DE74/DE75 values do not match.
     */
    public static final int RECONCILIATION_SUCCESSFUL = 0;
    /**
     * Reconciliation codes form their own range. Here 0 to 4 do not mean the same as the response
     * codes above.
     */
    public static final int RECON_CREDIT_TOTALS_FAIL = 1;
    public static final int RECON_DEBIT_TOTALS_FAIL= 2;
    public static final int RECON_TRANS_NO_FAIL = 3;
    public static final int RECON_NO_BATCH=4;
    /**
     * Role and report-type values are separate from the response codes, even where the numbers
     * coincide.
     */
    public static final int ADMIN_ROLE_ID = 1;
    /**
     * 0 selects an X report and 1 selects a Z report.
     */
    public static final int X_REPORT = 0;
    public static final int Z_REPORT = 1;

    /* parameter for software download URL via YES client */
    public static final int PARAM_SW_DOWNLOAD_URL = 423;


    //*******************************************
    //Public Static Final String Values
    //*******************************************
    /** field to identify the Not Applicable result */
    public static final String NOT_APPLICABLE = "0";
    /** field to identify the Not Available or Not Checked result */
    public static final String NOT_CHECKED = "1";
    /**
     * field to identify the matched value
     */
    public static final String  MATCHED = "2";
    /**
     * Match results are strings, not ints. Compare them with equals, not ==.
     */
    public static final String  NOT_MATCHED = "4";

    /** field to identify the Enrollment of the card */
    public static final String ENROLLED = "Y";
    /**
     * Same string as AUTHENTICATION_FAILED. Only the field being read tells the two apart.
     */
    public static final String NOT_ENROLLED = "N";

    /**
     * The value is a lower-case "y" and is compared as written. Case-sensitive tests will not
     * accept "Y".
     */
    public static final String AUTHENTICATION_SUCCESS = "y";
    public static final String AUTHENTICATION_FAILED = "N";
    public static final String AUTHENT_NOT_PERFORMED = "U";
    public static final String AUTHENTICATION_ATTEMPT = "A";

    /** Constants explore the bank name from the Insitution code */
    public static final int PAYMENTECH_INS_CODE = 31;
    /**
     * Institution codes share numbers with other constants. EXPIRED_CARD is also 33.
     */
    public static final int FDMS_INS_CODE = 32;
    public static final int NOVA_INS_CODE = 33;
    public static final int HSBC_TEST_INS_CODE = 5;
    public static final int CANADIAN_INS_CODE = 38;
    /**
     * 94 is an int here. AUTHORISATION_RESPONSE_CODE holds the same digits as a String.
     */
    public static final int CARD_ALREADY_ACTIVATED = 94;


    /*
    * INGENICO SPECIFIC
    */

    /** Expired Card */
    public static final int EXPIRED_CARD = 33;
    /** Invalid Security Code */
    public static final int INVALID_SECURITY_CODE = 81;
    /** Hot Listed Card */
    public static final int HOT_LISTED_CARD = 43;
    /** No card record */
    public static final int NO_CARD_RECORD = 56;
    /** Not Sufficient Fund */
    public static final int NOT_SUFFICIENT_FUND = 51;
    /** Account Not Active */
    public static final int ACCOUNT_NOT_ACTIVE = 104;
    /** Invalid Card Number */
    public static final int INVALID_CARD_NUMBER = 14;
    /** invalid agent number or Merchant id or Terminal id is invalid.
     * Merchant id/Terminal id should be greater than zero and should be same length string */
    public static final int AGENT_MERCHANT_TERMINAL_INVALID = 15;
    /** this constant facilitates to identify the Diners card */
    public static final String DINERS_ISSUER_CODE = "013";
    /** Issuer Code for debit card should be 021 */
    public static final String USDEBIT_ISSUER_CODE = "021";
    /**
     * Separates fields within an address verification detail string.
     */
    public static final String AVS_DETAIL_SEPARATOR = "=";



    /**
     * Institution code, kept apart from the earlier institution codes above.
     */
    public static final int HSBC_INS_CODE = 8;
    /**
     * Same digits as ACQUIRER_ISO_RESPNSE_CODE, but this one is an int and that one is a String.
     */
    public static final int DUPLICATE_TRANSMISSION=84;

    /** the length of the Terminal Id+@D2 should be 8 */
    public static final int TID_LENGTH = 8;
    /** the length of the Merchant Id+@01 should be 16*/
    public static final int MID_LENGTH = 16;
    /** Maximum length should be the Merchant Id and Terminal Id. */
    public static final int MAX_LENGTH = 16;

    /** Constant for the Error response code of the Acquirer*/
    public static final String ACQUIRE_RESPONSE_CODE = "899";

    /** Constant for the Error response code of the Authorisation*/
    public static final String AUTHORISATION_RESPONSE_CODE = "94";

    /**
     * String response code. Match it with equals against the received text.
     */
    public static final String ACQUIRER_ISO_RESPNSE_CODE = "84";

    /**
     * Same value as ENC_TYPE_DUKT_PIN. Either constant selects the same encryption type.
     */
    public static final String DUKPT_PIN = "DUKPT_PIN";

    public static final String ONGUARD = "INGENICO_ONGUARD";
    public static final String ENC_TYPE_DUKT_PIN = "DUKPT_PIN";
    public static final String ENC_TYPE_DUKT_DATA = "MIURA_DUKPT_DATA";
    /**
     * The value differs from ENC_TYPE_DUKT_PIN, so the two select different encryption types.
     */
    public static final String ENC_TYPE_DUKT_DATA_VERIFONE = "INGENICO_DUKPT_PIN";
    /**
     * Codes 88 and 99 are ints. They overlap no other code in this class.
     */
    public static final int HSM_TIMEOUT = 88;
    public static final int NULL_RESPONSE = 99;
}
