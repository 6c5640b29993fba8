/*
 * JAXB binds the fields directly, so the element names come from the annotations and getters are
 * not needed. The FileName and FileCheckSum texts are held as given, unchecked.
 */
package yes.xmlFileCreatorUtility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/** One file of a ClientConfiguration entry of MetaConfigFile.xml. */
@XmlAccessorType (XmlAccessType.FIELD)
public class ClientConfigFileXML {

	@XmlElement(name = "FileName")
	private String fileName;

	@XmlElement(name = "FileCheckSum")
	private String fileCheckSum;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileCheckSum(String fileCheckSum) {
		this.fileCheckSum = fileCheckSum;
	}
}
