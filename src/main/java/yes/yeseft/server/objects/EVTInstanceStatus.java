/*
 * Holds one server instance's id and status as two ints, each paired with a flag that only its
 * setter turns on.
 */
package yes.yeseft.server.objects;

/**
 * Class EVTInstanceStatus: the status of one server instance (0 not started, 1 online, 2 offline,
 * 3 doing a transaction).
 */
public class EVTInstanceStatus implements java.io.Serializable {

    private int _instanceId;
    /**
     * Stays false until setInstanceId runs, so a default id of 0 can be told apart from an id
     * explicitly set to 0.
     */
    private boolean _has_instanceId;
    private int _status;
    private boolean _has_status;

    public EVTInstanceStatus() {
        super();
    }

    public int getInstanceId() { return this._instanceId; }
    public boolean hasInstanceId() { return this._has_instanceId; }
    public void setInstanceId(final int v) { this._instanceId = v; this._has_instanceId = true; }

    public int getStatus() { return this._status; }
    public boolean hasStatus() { return this._has_status; }
    public void setStatus(final int v) { this._status = v; this._has_status = true; }
}
