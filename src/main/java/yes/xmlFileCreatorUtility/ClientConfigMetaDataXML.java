/*
 * Maps client configuration metadata to and from XML through JAXB. The class is the root element
 * ClientConfigMetaData, and because access is by field, element names come from the field
 * annotations rather than from the getters and setters. The writer in this package marshals an
 * instance of it to a file, with the list of ClientConfigurationXML entries nested inside a
 * wrapper element.
 */
package yes.xmlFileCreatorUtility;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ClientConfigMetaData")
@XmlAccessorType (XmlAccessType.FIELD)
public class ClientConfigMetaDataXML {
	// An int is always written, as 0 when never set, while a null String field produces no element
	// at all.
	@XmlElement(name = "ConfigRetryAttempt")
	private int configRetryAttempt;
	@XmlElement(name = "LastAttemptStatus")
	private String lastAttemptStatus;
	@XmlElement(name = "FailedReason")
	private String failedReason;
	@XmlElement(name = "PedDetail")
	private String pedDetail;
	
	// Produces <ClientConfigurations> holding one <ClientConfiguration> per list entry; with a
	// null list the wrapper element is left out.
	@XmlElementWrapper(name = "ClientConfigurations")
    @XmlElement(name = "ClientConfiguration")
	private List<ClientConfigurationXML> clientConfiguration;
	
	
	/**
	 * @return the configRetryAttempt
	 */
	public int getConfigRetryAttempt() {
		return configRetryAttempt;
	}
	/**
	 * @param configRetryAttempt the configRetryAttempt to set
	 */
	public void setConfigRetryAttempt(int configRetryAttempt) {
		this.configRetryAttempt = configRetryAttempt;
	}
	/**
	 * @return the lastAttemptStatus
	 */
	public String getLastAttemptStatus() {
		return lastAttemptStatus;
	}
	/**
	 * @param lastAttemptStatus the lastAttemptStatus to set
	 */
	public void setLastAttemptStatus(String lastAttemptStatus) {
		this.lastAttemptStatus = lastAttemptStatus;
	}
	/**
	 * @return the failedReason
	 */
	public String getFailedReason() {
		return failedReason;
	}
	/**
	 * @param failedReason the failedReason to set
	 */
	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
	/**
	 * @return the pedDetail
	 */
	public String getPedDetail() {
		return pedDetail;
	}
	/**
	 * @param pedDetail the pedDetail to set
	 */
	public void setPedDetail(String pedDetail) {
		this.pedDetail = pedDetail;
	}
	public List<ClientConfigurationXML> getClientConfiguration() {
		return clientConfiguration;
	}
	public void setClientConfiguration(
			List<ClientConfigurationXML> clientConfiguration) {
		this.clientConfiguration = clientConfiguration;
	}
	
	
}
