/*
 * Pairs a configuration type with a version, as one entry under ClientConfigurationRequest's
 * wrapper element. It has no @XmlRootElement, so it is bound only as part of an enclosing
 * document, with its two fields as child elements.
 */
package yes.api.parameters.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationCategory implements Serializable{
	
	
	private String configurationType;
	private String configurationVersion;
	
	public String getConfigurationType() {
		return configurationType;
	}
	public void setConfigurationType(String configurationType) {
		this.configurationType = configurationType;
	}
	public String getConfigurationVersion() {
		return configurationVersion;
	}
	public void setConfigurationVersion(String configurationVersion) {
		this.configurationVersion = configurationVersion;
	}
	
}
