/*
 * Gathers the code values used in gate transaction handling: transaction processing states, FCR
 * states, batch states, and integer API result codes. The string codes within each group are short
 * digit strings, and the same digits recur across groups. A code therefore has meaning only
 * against the field it is compared with.
 */
package yes.services.gatetransaction;

public class GateTransactionConstants {
	
	//Trans Process Code
	public static final String TRANS_PROC_CODE_INSERTED = "0";
	/**
	 * The non-empty processing codes are single digits from 0 to 9, with 5 and 6 left unassigned.
	 */
	public static final String INVALID_TRANS_PROC_CODE = "1";
	public static final String AUTHORISED_TRANS_PROC_CODE = "";
	public static final String VALID_TRANS_PROC_CODE = "2";
	public static final String SETTLE_TRANS_PROC_CODE = "3";
	public static final String ACRHIVED_TRANS_PROC_CODE = "4";
	public static final String PREAUTH_TRANS_PROC_CODE = "7";
	public static final String DUPLICATE_TRANS_PROC_CODE = "8";
	public static final String VOID_TRANS_PROC_CODE = "9";
	public static final String SUSPECT_DUPLICATE_TRANS_PROC_CODE = "";
	public static final String CANCEL_TRANS_PROC_CODE = "";
	public static final String AWAITING_CONFIRMATION = "";
	public static final String PROCESSING_CONFIRMATION = "";
	
	public static final String TRANS_TYPE_SALE = "";
	public static final String TRANS_TYPE_CASHBACK = "";
	public static final String TRANS_TYPE_REFUND = "";
	public static final String TRANS_SOURCE_WEB_TYPE = "";
	
	//Trans Status Codes
	public static final String DEFAULT_TRANS_VALID_CODE = "0";
	
	//Error Processing Codes
	public static final String DEFAUL_ERROR_CODE = "";
	
	public static final String DATE_FORMAT = "";
	public static final String CARD_TYPE_ICC = "";
	public static final String CARD_TYPE_MAGNETIC = "";
	
	//FCR Status Codes
	public static final String FCR_OPEN = "0";
	/**
	 * FCR states use the same digits, 0 to 4, as the first processing codes, so a stored "1" is
	 * read as invalid or validation-failed depending on which group it belongs to.
	 */
	public static final String FCR_VALIDATION_FAILED = "1";
	public static final String FCR_CLOSED = "2";
	public static final String FCR_SETTLED = "3";
	public static final String FCR_ARCHIVED = "4";
	
	
	public static final String TEST_FCR = "";
	public static final String FCR_ERROR_PROC = "";
	
	//Batch Status Codes
	public static final String BATCH_OPENED = "0";
	/**
	 * TOTALS_ERROR shares the digit 8 with DUPLICATE_TRANS_PROC_CODE, so a batch status must not
	 * be checked against processing codes.
	 */
	public static final String BATCH_CLOSED = "1";
	public static final String TOTALS_ERROR = "8";
	
	//Terminal Batch errors
	
	public static final int API_SUCCESSFUL = 0;
	/**
	 * The integer results follow this scheme: 0 means success, 1 to 7 name a specific failure, and
	 * 99 is the catch-all failure.
	 */
	public static final int FAILED_BATCH_CLOSED = 1;
	public static final int FAILED_INVALID_PGTR = 2;
	public static final int FAILED_DATA_MISMATCH = 3;
	public static final int FAILED_INVALID_TXN_STATE = 4;
	public static final int FAILED_INVALID_TXN_TYPE = 5;
	public static final int FAILED_PAN_MISMATCH = 6;
	public static final int FAILED_EXPDATE_MISMATCH = 7;
	public static final int API_FAILED = 99;
	
	public static final String CREATE_CODE_YESEFT = "";
	public static final int DEFAULT_TRANS_AMNT = 0;
	public static final String CREDIT_TYPE = "";
	public static final String DEBIT_TYPE = "";
	
	//PAN formats
	
	public static final int PAN_LENGTH = 19;
    /**
     * This length is paired with PAN_LENGTH as a fixed field width for the terminal batch number.
     */
    public static final int TERMINAL_BATCH_NUMBER_LENGTH = 5;
    
    //Void code
    public static final int API_SUCCESSFUL_DEBIT_VOID = 29;
}
