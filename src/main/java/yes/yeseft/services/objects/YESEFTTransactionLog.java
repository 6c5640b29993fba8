/*
 * Holds one batch's EFT transaction log and converts it to and from XML through Castor's
 * Marshaller, Unmarshaller and Validator. The log has a batch number, credit and debit totals,
 * per-kind transaction counts, a date string and an ordered list of transaction strings. Each
 * primitive field is paired with a has-flag that its setter raises, because an int or long cannot
 * be null and zero would otherwise look the same as "never set". Every add, get, set and remove
 * method works on one Vector, and the array-based bulk accessors copy into or out of it.
 */
package yes.yeseft.services.objects;

public class YESEFTTransactionLog implements java.io.Serializable {
	private int _batchNo;
	/**
	 * Raised only by setBatchNo; no method here clears it, so once set it stays true.
	 */
	private boolean _has_batchNo;
	private long _totalCredits;
	private boolean _has_totalCredits;
	private long _totalDebits;
	private boolean _has_totalDebits;
	private int _creditNoTrans;
	private boolean _has_creditNoTrans;
	private int _debitNoTrans;
	private boolean _has_debitNoTrans;
	private int _declinedNoTrans;
	private boolean _has_declinedNoTrans;
	/**
	 * Unlike the numeric fields, the date has no has-flag; null stands for unset.
	 */
	private java.lang.String _date;
	/**
	 * Backing list for all transaction accessors; it is created empty in the constructor and no
	 * method here reassigns it.
	 */
	private java.util.Vector<String> _YESEFTTransactionList;

	public YESEFTTransactionLog() {
		super();
		this._YESEFTTransactionList = new java.util.Vector<String>();
	}

	public void addYESEFTTransaction(String vYESEFTTransaction)
			throws java.lang.IndexOutOfBoundsException {
		this._YESEFTTransactionList.addElement(vYESEFTTransaction);
	}

	/**
	 * Inserts at index and shifts later entries up; index may equal the current size to append,
	 * while a negative or larger index makes the Vector throw.
	 */
	public void addYESEFTTransaction(int index, String vYESEFTTransaction)
			throws java.lang.IndexOutOfBoundsException {
		this._YESEFTTransactionList.insertElementAt(vYESEFTTransaction, index);
	}

	/**
	 * Enumerates the backing Vector itself, not a copy, so changes made while iterating show
	 * through.
	 */
	public java.util.Enumeration enumerateYESEFTTransaction() {
		return this._YESEFTTransactionList.elements();
	}

	public int getBatchNo() {
		return this._batchNo;
	}

	public int getCreditNoTrans() {
		return this._creditNoTrans;
	}

	public java.lang.String getDate() {
		return this._date;
	}

	public int getDebitNoTrans() {
		return this._debitNoTrans;
	}

	public int getDeclinedNoTrans() {
		return this._declinedNoTrans;
	}

	public long getTotalCredits() {
		return this._totalCredits;
	}

	public long getTotalDebits() {
		return this._totalDebits;
	}

	/**
	 * Negative indexes are rejected by this check; an index equal to the size passes it, but
	 * elementAt then throws ArrayIndexOutOfBoundsException, which is also an
	 * IndexOutOfBoundsException.
	 */
	public String getYESEFTTransaction(int index)
			throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > this._YESEFTTransactionList.size())) {
			throw new IndexOutOfBoundsException();
		}

		return _YESEFTTransactionList.elementAt(index);
	}

	/**
	 * Returns a fresh array, so writing into it leaves the log unchanged; an empty list gives a
	 * zero-length array.
	 */
	public String[] getYESEFTTransaction() {
		int size = this._YESEFTTransactionList.size();
		String[] mArray = new String[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = _YESEFTTransactionList.elementAt(index);
		}
		return mArray;
	}

	public int getYESEFTTransactionCount() {
		return this._YESEFTTransactionList.size();
	}

	public boolean hasBatchNo() {
		return this._has_batchNo;
	}

	public boolean hasCreditNoTrans() {
		return this._has_creditNoTrans;
	}

	public boolean hasDebitNoTrans() {
		return this._has_debitNoTrans;
	}

	public boolean hasDeclinedNoTrans() {
		return this._has_declinedNoTrans;
	}

	public boolean hasTotalCredits() {
		return this._has_totalCredits;
	}

	public boolean hasTotalDebits() {
		return this._has_totalDebits;
	}

	/**
	 * Turns Castor validation into a yes/no answer by catching the ValidationException that
	 * validate throws.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void removeAllYESEFTTransaction() {
		this._YESEFTTransactionList.removeAllElements();
	}

	/**
	 * Reads the element before removing it so it can be returned; an out-of-range index throws
	 * from elementAt before anything is removed.
	 */
	public String removeYESEFTTransaction(int index) {
		String removed = this._YESEFTTransactionList.elementAt(index);
		this._YESEFTTransactionList.removeElementAt(index);
		return removed;
	}

	/**
	 * Each numeric setter also raises its has-flag, which the matching has-method reports.
	 */
	public void setBatchNo(int batchNo) {
		this._batchNo = batchNo;
		this._has_batchNo = true;
	}

	public void setCreditNoTrans(int creditNoTrans) {
		this._creditNoTrans = creditNoTrans;
		this._has_creditNoTrans = true;
	}

	public void setDate(java.lang.String date) {
		this._date = date;
	}

	public void setDebitNoTrans(int debitNoTrans) {
		this._debitNoTrans = debitNoTrans;
		this._has_debitNoTrans = true;
	}

	public void setDeclinedNoTrans(int declinedNoTrans) {
		this._declinedNoTrans = declinedNoTrans;
		this._has_declinedNoTrans = true;
	}

	public void setTotalCredits(long totalCredits) {
		this._totalCredits = totalCredits;
		this._has_totalCredits = true;
	}

	public void setTotalDebits(long totalDebits) {
		this._totalDebits = totalDebits;
		this._has_totalDebits = true;
	}

	/**
	 * Replaces the entry at index without changing the size; index bounds behave as in the indexed
	 * getter.
	 */
	public void setYESEFTTransaction(int index, String vYESEFTTransaction)
			throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > this._YESEFTTransactionList.size())) {
			throw new IndexOutOfBoundsException();
		}
		this._YESEFTTransactionList.setElementAt(vYESEFTTransaction, index);
	}

	/**
	 * Replaces the whole list with the array's contents in order; because the list is cleared
	 * first, a null array throws only after the old entries are gone.
	 */
	public void setYESEFTTransaction(String[] YESEFTTransactionArray) {
		// -- copy array
		_YESEFTTransactionList.removeAllElements();
		for (int i = 0; i < YESEFTTransactionArray.length; i++) {
			_YESEFTTransactionList.addElement(YESEFTTransactionArray[i]);
		}
	}

	/**
	 * Static factory: Castor reads the XML from reader and the result is cast to this class;
	 * malformed or invalid input surfaces as MarshalException or ValidationException.
	 */
	public static yes.yeseft.services.objects.YESEFTTransactionLog unmarshal(
			java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		return (yes.yeseft.services.objects.YESEFTTransactionLog) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						yes.yeseft.services.objects.YESEFTTransactionLog.class,
						reader);
	}

	/**
	 * Runs Castor's Validator over this object; failures surface as ValidationException, which
	 * isValid turns into false.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
