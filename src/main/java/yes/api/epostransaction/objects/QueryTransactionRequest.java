/*
 * Holds the parameters of a transaction query and converts them to and from XML with Castor. Every
 * field is a String except the millisecond time, which is a long paired with a presence flag
 * raised by its setter. unmarshal, the two marshal overloads, validate and isValid connect the
 * bean to XML.
 */
package yes.api.epostransaction.objects;

public class QueryTransactionRequest implements java.io.Serializable {
	private java.lang.String _merchantReferenceNumber;
	private java.lang.String _merchantId;
	private java.lang.String _terminalId;
	private java.lang.String _sendAttempt;
	/**
	 * There is no delete method for this flag. A fresh object returns 0 and
	 * hasTimeInMilliSeconds() false, and after any setTimeInMilliSeconds call, even with 0, the
	 * flag stays true.
	 */
	private long _timeInMilliSeconds;
	private boolean _has_timeInMilliSeconds;
	private java.lang.String _transactionReference;
	private java.lang.String _PAN;
	private java.lang.String _requestData;
	public static yes.api.epostransaction.objects.QueryTransactionRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.QueryTransactionRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.QueryTransactionRequest.class, reader);
	}

	public QueryTransactionRequest(){
		super();
	}
	public  java.lang.String getMerchantId(){
		return _merchantId;
	}

	public  java.lang.String getMerchantReferenceNumber(){
		return _merchantReferenceNumber;
	}

	public void setPAN(java.lang.String val){
		_PAN = val;
	}

	public java.lang.String getPAN() {
		return _PAN;
	}

	public void setRequestData(java.lang.String requestData){
		_requestData = requestData;
	}

	public java.lang.String getRequestData(){
		return _requestData;
	}

	public void setSendAttempt(java.lang.String sendAttempt){
		_sendAttempt = sendAttempt;
	}

	public java.lang.String getSendAttempt(){
		return _sendAttempt;
	}

	public  java.lang.String getTerminalId(){
		return _terminalId;
	}

	public long getTimeInMilliSeconds(){
		return _timeInMilliSeconds;
	}

	public java.lang.String getTransactionReference(){
		return _transactionReference;
	}

	public boolean hasTimeInMilliSeconds(){
		return _has_timeInMilliSeconds;
	}

	/**
	 * Maps a ValidationException from validate() to false and returns true otherwise; any other
	 * exception still propagates.
	 */
	public boolean isValid(){
		try {
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setMerchantId(java.lang.String merchId){
		_merchantId = merchId;
	}

	public void setMerchantReferenceNumber(java.lang.String refNum){
		_merchantReferenceNumber = refNum;
	}

	public void setTerminalId(java.lang.String val){
		_terminalId = val;
	}

	/**
	 * Stores the value and raises the flag, so setTimeInMilliSeconds(0) still counts as present.
	 */
	public void setTimeInMilliSeconds(long val) {
		this._timeInMilliSeconds = val;
		this._has_timeInMilliSeconds= true;
	}

	public void setTransactionReference(java.lang.String val) {
		_transactionReference = val;
	}

	/**
	 * A fresh Castor Validator checks this object on each call and throws ValidationException on
	 * failure.
	 */
	public void validate()
			throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator= new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
