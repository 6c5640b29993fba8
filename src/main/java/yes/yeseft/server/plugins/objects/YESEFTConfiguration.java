package yes.yeseft.server.plugins.objects;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class YESEFTConfiguration: root of conf/YESEFTConfiguration.xml, holding the list of instance
 * configurations. Read and written with Castor by the config program and by the client.
 */
public class YESEFTConfiguration implements java.io.Serializable {

    /**
     * Field _instanceConfigurationList
     */
    private InstanceConfigurationList _instanceConfigurationList;

    public YESEFTConfiguration() {
        super();
    }

    public InstanceConfigurationList getInstanceConfigurationList() {
        return this._instanceConfigurationList;
    }

    public void setInstanceConfigurationList(
            final InstanceConfigurationList instanceConfigurationList) {
        this._instanceConfigurationList = instanceConfigurationList;
    }

    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    public static YESEFTConfiguration unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (YESEFTConfiguration) Unmarshaller.unmarshal(YESEFTConfiguration.class, reader);
    }
}
