/*
 * Wraps a Vector of EVTInstanceStatus entries kept in insertion order, and converts the whole list
 * to and from XML through Castor's static Marshaller and Unmarshaller.
 */
package yes.yeseft.server.objects;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class EVTInstanceStatusList: root of the instance status file, the statuses in instance order.
 * Written by the servers through EVTInstanceManager and read with Castor by ServerMonitor.
 */
public class EVTInstanceStatusList implements java.io.Serializable {

    /**
     * Field _EVTInstanceStatusList
     */
    private Vector _EVTInstanceStatusList = new Vector();

    public EVTInstanceStatusList() {
        super();
    }

    public void addEVTInstanceStatus(final EVTInstanceStatus vEVTInstanceStatus) {
        _EVTInstanceStatusList.addElement(vEVTInstanceStatus);
    }

    /**
     * The index must lie between 0 and the count minus one, or elementAt throws.
     */
    public EVTInstanceStatus getEVTInstanceStatus(final int index)
    throws IndexOutOfBoundsException {
        return (EVTInstanceStatus) _EVTInstanceStatusList.elementAt(index);
    }

    /**
     * Returns a new array copied from the Vector, so replacing its slots leaves the list
     * unchanged; an empty list gives a zero-length array.
     */
    public EVTInstanceStatus[] getEVTInstanceStatus() {
        EVTInstanceStatus[] mArray = new EVTInstanceStatus[_EVTInstanceStatusList.size()];
        _EVTInstanceStatusList.copyInto(mArray);
        return mArray;
    }

    /**
     * Clears first, so the array replaces the list rather than extending it.
     */
    public void setEVTInstanceStatus(final EVTInstanceStatus[] array) {
        _EVTInstanceStatusList.removeAllElements();
        for (int i = 0; i < array.length; i++) {
            _EVTInstanceStatusList.addElement(array[i]);
        }
    }

    public int getEVTInstanceStatusCount() {
        return _EVTInstanceStatusList.size();
    }

    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Builds the list from the reader by Castor's class-based unmarshalling; malformed input
     * surfaces as MarshalException or ValidationException.
     */
    public static EVTInstanceStatusList unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (EVTInstanceStatusList) Unmarshaller.unmarshal(EVTInstanceStatusList.class, reader);
    }
}
