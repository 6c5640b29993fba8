/*
 * JAXB binds the fields directly to ConfigType, ConfigVersion and ClientConfigFile elements. Only
 * setters exist, since field access needs no getters.
 */
package yes.xmlFileCreatorUtility;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/** One ClientConfiguration entry of MetaConfigFile.xml. */
@XmlAccessorType (XmlAccessType.FIELD)
public class ClientConfigurationXML {

	@XmlElement(name = "ConfigType")
	private String configType;

	@XmlElement(name = "ConfigVersion")
	private String configVersion;

	// Each list item is written as its own ClientConfigFile element with no wrapper around them. A
	// null list writes none, and the version stays text rather than a number.
	@XmlElement(name = "ClientConfigFile")
	private List<ClientConfigFileXML> clientConfigFile;

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	public void setClientConfigFile(List<ClientConfigFileXML> clientConfigFile) {
		this.clientConfigFile = clientConfigFile;
	}
}
