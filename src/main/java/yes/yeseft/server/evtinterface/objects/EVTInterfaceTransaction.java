/*
 * Holds one queued EVT interface transaction: the raw request and reply text, the references, the
 * amount, the status, and two time stamps kept as strings. Castor's Marshaller and Unmarshaller
 * convert it to and from XML. validate runs Castor's Validator on it, and isValid turns a
 * ValidationException into false.
 */
package yes.yeseft.server.evtinterface.objects;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class EVTInterfaceTransaction implements Serializable {

    private String _transReference;
    private String _targetReference;
    /**
     * A primitive long cannot be null, so _has_transAmount records whether setTransAmount was ever
     * called. No method here clears it.
     */
    private long _transAmount;
    private boolean _has_transAmount;
    private String _status;
    private String _inMessage;
    private String _outMessage;
    private String _messageId;
    /**
     * StorageHandler parses both stamps with the pattern dd/MM/yyyy HH:mm:ss.
     */
    private String _dateTimeStamp;
    private String _fetchTimeStamp;

    public EVTInterfaceTransaction() {
        super();
    }

   
    public String getDateTimeStamp() {
        return _dateTimeStamp;
    }

    public String getFetchTimeStamp(){
         return _fetchTimeStamp;

    }
   
    public String getInMessage() {
        return _inMessage;
    }
   
    public String getMessageId() {
        return _messageId;
    }
   
    public String getOutMessage() {
        return _outMessage;
    }
   
    public String getStatus() {
        return _status;
    }
   
    public String getTargetReference() {
        return _targetReference;
    }

    public long getTransAmount() {
        return this._transAmount;
    }
   
    public String getTransReference() {
        return _transReference;
    }
   
    public boolean hasTransAmount() {
        return this._has_transAmount;
    }
   
    /**
     * Returns false only for a ValidationException. Any other exception from validate propagates.
     */
    public boolean isValid() {

        try {

            validate();

        } catch (ValidationException vex) {

            return false;
        }
        return true;
    }
   
    public void marshal(Writer out)

        throws MarshalException, ValidationException {

        Marshaller.marshal(this, out);
    }
   
    public void marshal(ContentHandler handler)

        throws IOException, MarshalException, ValidationException {

        Marshaller.marshal(this, handler);
    }    

    public void setDateTimeStamp(String dateTimeStamp) {

        this._dateTimeStamp = dateTimeStamp;
    }

    public void setFetchTimeStamp(String fetchTimeStamp){
        this._fetchTimeStamp = fetchTimeStamp;
    }

   
    public void setInMessage(String inMessage) {

        this._inMessage = inMessage;
    }
   
    public void setMessageId(String messageId) {

        this._messageId = messageId;
    }
   
    public void setOutMessage(String outMessage) {

        this._outMessage = outMessage;
    }
   
    public void setStatus(String status) {

        this._status = status;
    }
   
    public void setTargetReference(String targetReference) {

        this._targetReference = targetReference;
    }
   
    public void setTransAmount(long transAmount) {

        // Setting any amount, including 0, also marks it as present.
        this._transAmount = transAmount;
        this._has_transAmount = true;
    }

  
    public void setTransReference(String transReference) {

        this._transReference = transReference;
    }


    /**
     * Static because it creates the instance itself. It relies on the public no-argument
     * constructor.
     */
    public static EVTInterfaceTransaction unmarshal(Reader reader)

        throws MarshalException, ValidationException {

        return (EVTInterfaceTransaction) Unmarshaller.unmarshal(EVTInterfaceTransaction.class, reader);

    }    

    public void validate()

        throws ValidationException {

        Validator validator = new Validator();

        validator.validate(this);

    }

}
