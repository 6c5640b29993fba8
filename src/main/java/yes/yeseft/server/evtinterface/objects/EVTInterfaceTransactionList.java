/*
 * A Castor XML bean that keeps the queue in a raw Vector, with indexed and whole-array accessors,
 * and marshal and unmarshal methods for reading and writing the file. Each Vector call is
 * synchronised by itself, but a sequence such as getting the count and then an entry is not
 * atomic.
 */
package yes.yeseft.server.evtinterface.objects;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * The queued transactions of the EVT interface server, in queue order; kept as Castor XML in
 * conf/EVTInterfaceTransaction.xml.
 */
public class EVTInterfaceTransactionList implements Serializable {

    private Vector _EVTInterfaceTransactionList = new Vector();

    public EVTInterfaceTransactionList() {
        super();
    }

    public void addEVTInterfaceTransaction(EVTInterfaceTransaction vEVTInterfaceTransaction) {
        _EVTInterfaceTransactionList.addElement(vEVTInterfaceTransaction);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus 1. The cast
     * holds because the Vector is filled only through methods that take EVTInterfaceTransaction.
     */
    public EVTInterfaceTransaction getEVTInterfaceTransaction(int index) {
        return (EVTInterfaceTransaction) _EVTInterfaceTransactionList.elementAt(index);
    }

    public EVTInterfaceTransaction[] getEVTInterfaceTransaction() {
        // Returns a new array each call; changing the array does not change the list, though the
        // entries themselves are shared.
        EVTInterfaceTransaction[] mArray = new EVTInterfaceTransaction[_EVTInterfaceTransactionList.size()];
        _EVTInterfaceTransactionList.copyInto(mArray);
        return mArray;
    }

    public void setEVTInterfaceTransaction(int index, EVTInterfaceTransaction vEVTInterfaceTransaction) {
        _EVTInterfaceTransactionList.setElementAt(vEVTInterfaceTransaction, index);
    }

    public void setEVTInterfaceTransaction(EVTInterfaceTransaction[] array) {
        // The list is emptied before the array is read, so a null array leaves it empty and then
        // throws NullPointerException.
        _EVTInterfaceTransactionList.removeAllElements();
        for (int i = 0; i < array.length; i++) {
            _EVTInterfaceTransactionList.addElement(array[i]);
        }
    }

    public EVTInterfaceTransaction removeEVTInterfaceTransaction(int index) {
        // Later entries move down one place, so the entry that was at index + 1 is now at index.
        return (EVTInterfaceTransaction) _EVTInterfaceTransactionList.remove(index);
    }

    public int getEVTInterfaceTransactionCount() {
        return _EVTInterfaceTransactionList.size();
    }

    public void marshal(Writer out)
        throws MarshalException, ValidationException {

        Marshaller.marshal(this, out);
    }

    public static EVTInterfaceTransactionList unmarshal(Reader reader)
        throws MarshalException, ValidationException {

        // Builds a new list from the XML rather than filling an existing one.
        return (EVTInterfaceTransactionList) Unmarshaller.unmarshal(EVTInterfaceTransactionList.class, reader);
    }
}
