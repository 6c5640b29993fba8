/*
 * Gathers the answer to an eligibility check: a DCCResponse, a VATResponse, the MainFields and an
 * errorDetails string. marshal and unmarshal pass the whole tree, nested objects included, to
 * Castor's Marshaller and Unmarshaller.
 */
package yes.api.epostransaction.objects;

public class DCCandVATEligibilityResponse implements java.io.Serializable {

	/**
	 * Any part may be null after unmarshal when its element is missing, so check DCCResponse,
	 * VATResponse and errorDetails before use.
	 */
	private DCCResponse _DCCResponse;
	private VATResponse _VATResponse;
	private MainFields _mainFields;
	private String _errorDetails;

	public DCCandVATEligibilityResponse() {}

	public DCCResponse getDCCResponse() {
		return _DCCResponse;
	}

	public void setDCCResponse(DCCResponse DCCResponse) {
		this._DCCResponse = DCCResponse;
	}

	public VATResponse getVATResponse() {
		return _VATResponse;
	}

	public void setVATResponse(VATResponse VATResponse) {
		this._VATResponse = VATResponse;
	}

	public MainFields getMainFields() {
		return _mainFields;
	}

	public void setMainFields(MainFields mainFields) {
		this._mainFields = mainFields;
	}

	public String getErrorDetails() {
		return _errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this._errorDetails = errorDetails;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public static DCCandVATEligibilityResponse unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (DCCandVATEligibilityResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(DCCandVATEligibilityResponse.class, reader);
	}
}
