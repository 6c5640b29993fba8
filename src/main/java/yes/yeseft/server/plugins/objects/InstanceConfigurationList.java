/*
 * Keeps InstanceConfiguration entries in a Vector in insertion order, reached by index, as a
 * copied array, or replaced wholesale; duplicate instance ids are not checked here.
 */
package yes.yeseft.server.plugins.objects;

import java.util.Vector;

import config.InstanceConfiguration;

/**
 * Class InstanceConfigurationList: the instance configurations in file order.
 */
public class InstanceConfigurationList implements java.io.Serializable {

    /**
     * Field _instanceConfigurationList
     */
    private Vector _instanceConfigurationList = new Vector();

    public InstanceConfigurationList() {
        super();
    }

    public void addInstanceConfiguration(final InstanceConfiguration vInstanceConfiguration) {
        _instanceConfigurationList.addElement(vInstanceConfiguration);
    }

    /**
     * The index must lie between 0 and the count minus one.
     */
    public InstanceConfiguration getInstanceConfiguration(final int index)
    throws IndexOutOfBoundsException {
        return (InstanceConfiguration) _instanceConfigurationList.elementAt(index);
    }

    /**
     * The array is a fresh copy sized to the current count, so changing its slots leaves the list
     * as it was.
     */
    public InstanceConfiguration[] getInstanceConfiguration() {
        InstanceConfiguration[] mArray = new InstanceConfiguration[_instanceConfigurationList.size()];
        _instanceConfigurationList.copyInto(mArray);
        return mArray;
    }

    /**
     * Clears before adding, so the array's entries replace the old list.
     */
    public void setInstanceConfiguration(final InstanceConfiguration[] array) {
        _instanceConfigurationList.removeAllElements();
        for (int i = 0; i < array.length; i++) {
            _instanceConfigurationList.addElement(array[i]);
        }
    }

    public int getInstanceConfigurationCount() {
        return _instanceConfigurationList.size();
    }
}
