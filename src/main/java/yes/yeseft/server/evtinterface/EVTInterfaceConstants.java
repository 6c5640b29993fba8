/*
 * Shared constants: the status strings stored on each transaction and compared with equals, the
 * numeric message types of EVT and point-of-sale requests, the result codes of authorization
 * responses and of poll or delete replies, and the timestamp pattern. Status spelling and case
 * must match everywhere they are written and compared.
 */
package yes.yeseft.server.evtinterface;

public class EVTInterfaceConstants {
	
	public static final String STATUS_PENDING = "Pending";
	public static final String STATUS_AUTH_IN_PROGRESS = "Auth in Progress";
	public static final String STATUS_COMPLETE = "Complete";
	public static final String STATUS_PARTIAL_COMPLETE = "Partial Complete";
	
	public static final int ISO_GOODSnSERVICES = 0;
	public static final int ISO_CASHONLY = 1;
	public static final int ISO_CASHBACK = 9;
	public static final int ISO_REFUND = 20;
	public static final int ISO_CHECKCARD  = 30;
	
	public static final int ISO_PREAUTH = 1;
	public static final int ISO_COMPLETION = 2;
	
	/**
	 * Values of the first parsed entry's transaction type on the EVT socket; any other type is
	 * handled as an authorization result.
	 */
	public static final int EVT_REQUEST_FOR_TRANS = 900;
	public static final int EVT_REQUEST_FOR_ALL_TRANS = 901;
	public static final int EVT_RESPONSE_FOR_ALL_TRANS = 911;
	
	public static final int POLL_REQUEST = 40;
	public static final int DELETE_FROM_QUEUE = 41;
	public static final String ERROR_MESSAGE = "99=0";
	
	/**
	 * Codes 1 to 3 count toward the amount paid; 4 and 5 are also passed on to the point of sale.
	 */
	public static final int APPROVED_ONLINE = 1;
    public static final int APPROVED_OFFLINE = 2;
    public static final int APPROVED_MANUAL = 3;
    public static final int DECLINED_ONLINE = 4;
    public static final int DECLINED_OFFLINE = 5;
	
	/**
	 * Result codes placed in poll and delete replies to the point of sale.
	 */
	public static final int TRANS_PENDING = 44;
	public static final int TRANS_PARTIAL_COMPLETE = 45;
	public static final int TRANS_DELETED_FROM_QUEUE = 46;
	public static final int TRANS_NOT_FOUND_IN_QUEUE = 47;
	public static final int TRANS_IN_PROGRESS = 48;
	public static final int TRANS_COMPLETED = 49;

	public static final String TRANS_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
	
}
