/*
 * Holds five independent boolean flags as a plain bean with a no-argument constructor and one
 * getter and setter per flag. It has no marshal or unmarshal of its own and is carried in the
 * EFTCommonDataSet field of an EFTIssuerDataSet.
 */
package yes.api.eftdataset.objects;

/** The permissions an issuer range shares: pre-authorisation, purchase with cash back, keyed entry, offline authorisation. */
public class EFTCommonDataSet implements java.io.Serializable {

	/**
	 * Each flag is false in a new object until its setter runs.
	 */
	private boolean _preAuth;
	private boolean _PWCB;
	private boolean _keyedFallbk;
	private boolean _keyedCNP;
	private boolean _offAuth;

	public EFTCommonDataSet() {}

	public boolean getPreAuth() {
		return _preAuth;
	}

	public void setPreAuth(boolean preAuth) {
		this._preAuth = preAuth;
	}

	public boolean getPWCB() {
		return _PWCB;
	}

	public void setPWCB(boolean PWCB) {
		this._PWCB = PWCB;
	}

	public boolean getKeyedFallbk() {
		return _keyedFallbk;
	}

	public void setKeyedFallbk(boolean keyedFallbk) {
		this._keyedFallbk = keyedFallbk;
	}

	public boolean getKeyedCNP() {
		return _keyedCNP;
	}

	public void setKeyedCNP(boolean keyedCNP) {
		this._keyedCNP = keyedCNP;
	}

	public boolean getOffAuth() {
		return _offAuth;
	}

	public void setOffAuth(boolean offAuth) {
		this._offAuth = offAuth;
	}

}
