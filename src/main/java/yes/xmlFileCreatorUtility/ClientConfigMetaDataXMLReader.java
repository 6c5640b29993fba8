package yes.xmlFileCreatorUtility;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/** Reads the MetaConfigFile.xml that ClientConfigMetaDataXMLWriter writes. */
public class ClientConfigMetaDataXMLReader {
	/**
	 * Builds a new JAXBContext on every call and unmarshals the whole file. A missing or malformed
	 * file surfaces as JAXBException, and a different root type fails the cast.
	 */
	public ClientConfigMetaDataXML readXML(String path) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(ClientConfigMetaDataXML.class);
		return (ClientConfigMetaDataXML) jaxbContext.createUnmarshaller().unmarshal(new File(path));
	}
}
