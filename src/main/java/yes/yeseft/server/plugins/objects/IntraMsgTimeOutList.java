/*
 * Holds six int timeouts, each beside a boolean that only its setter turns on, so the has-methods
 * tell a value that was set from the untouched default of 0.
 */
package yes.yeseft.server.plugins.objects;

/**
 * Class IntraMsgTimeOutList: the six intra-message timeouts of an instance, in seconds.
 */
public class IntraMsgTimeOutList implements java.io.Serializable {

    private int _acceptRejectTimeOut;
    /**
     * Without this flag an unset timeout and one set to 0 read the same through the getter.
     */
    private boolean _has_acceptRejectTimeOut;
    private int _referralTimeOut;
    private boolean _has_referralTimeOut;
    private int _cashbackTimeOut;
    private boolean _has_cashbackTimeOut;
    /**
     * The AVS detail and response timeouts are kept apart, each with its own presence flag.
     */
    private int _AVSDetailTimeOut;
    private boolean _has_AVSDetailTimeOut;
    private int _AVSResponseTimeOut;
    private boolean _has_AVSResponseTimeOut;
    private int _fallbackTimeOut;
    private boolean _has_fallbackTimeOut;

    /**
     * A new list has all six flags false and all six values 0.
     */
    public IntraMsgTimeOutList() {
        super();
    }

    /**
     * Getters return 0 for a timeout that was never set; check the matching has-method before
     * treating 0 as configured.
     */
    public int getAcceptRejectTimeOut() { return this._acceptRejectTimeOut; }
    public boolean hasAcceptRejectTimeOut() { return this._has_acceptRejectTimeOut; }
    /**
     * Every setter marks its field present, even when setting 0; no method clears a flag once set.
     */
    public void setAcceptRejectTimeOut(final int v) { this._acceptRejectTimeOut = v; this._has_acceptRejectTimeOut = true; }

    public int getReferralTimeOut() { return this._referralTimeOut; }
    public boolean hasReferralTimeOut() { return this._has_referralTimeOut; }
    public void setReferralTimeOut(final int v) { this._referralTimeOut = v; this._has_referralTimeOut = true; }

    public int getCashbackTimeOut() { return this._cashbackTimeOut; }
    public boolean hasCashbackTimeOut() { return this._has_cashbackTimeOut; }
    public void setCashbackTimeOut(final int v) { this._cashbackTimeOut = v; this._has_cashbackTimeOut = true; }

    public int getAVSDetailTimeOut() { return this._AVSDetailTimeOut; }
    public boolean hasAVSDetailTimeOut() { return this._has_AVSDetailTimeOut; }
    public void setAVSDetailTimeOut(final int v) { this._AVSDetailTimeOut = v; this._has_AVSDetailTimeOut = true; }

    public int getAVSResponseTimeOut() { return this._AVSResponseTimeOut; }
    public boolean hasAVSResponseTimeOut() { return this._has_AVSResponseTimeOut; }
    public void setAVSResponseTimeOut(final int v) { this._AVSResponseTimeOut = v; this._has_AVSResponseTimeOut = true; }

    public int getFallbackTimeOut() { return this._fallbackTimeOut; }
    public boolean hasFallbackTimeOut() { return this._has_fallbackTimeOut; }
    public void setFallbackTimeOut(final int v) { this._fallbackTimeOut = v; this._has_fallbackTimeOut = true; }
}
