/*
 * Holds the reply to a transaction query, a pgtr string and an authorisationDecision string, and
 * reads or writes itself through Castor's Unmarshaller and Marshaller.
 */
package yes.api.epostransaction.objects;

public class QueryTransactionResponse implements java.io.Serializable {

	private String _pgtr;
	/**
	 * The decision is free text with no set of allowed values here, so callers compare it as a
	 * String and must handle null.
	 */
	private String _authorisationDecision;

	public QueryTransactionResponse() {}

	public String getPgtr() {
		return _pgtr;
	}

	public void setPgtr(String pgtr) {
		this._pgtr = pgtr;
	}

	public String getAuthorisationDecision() {
		return _authorisationDecision;
	}

	public void setAuthorisationDecision(String authorisationDecision) {
		this._authorisationDecision = authorisationDecision;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static QueryTransactionResponse unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (QueryTransactionResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(QueryTransactionResponse.class, reader);
	}
}
