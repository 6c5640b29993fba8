/*
 * A JAXB-bound, serializable request that carries a client's identity (tid, mid), its application
 * and device details, its retry and failure history, and the configuration categories it already
 * holds. Because access is by field, JAXB reads and writes the fields directly, and the getters
 * and setters play no part in binding. Each field maps to a child element named after it. The
 * categories list is the one exception: it is nested under a wrapper element. The setters store
 * values as given, with no checks.
 */
package yes.api.parameters.request;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element name is fixed here, so a document being unmarshalled must use exactly this tag.
 */
@XmlRootElement(name = "ClientConfigurationRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientConfigurationRequest implements Serializable{
	private String tid;
    private String mid;
	private String applicationName;
	private String applicationSoftwareVersion;
	private String deviceModel;
	private String deviceSoftwareName;
	private String deviceSoftwareVersion;
	private String clientOs;
	private String developmentKitVersion;
	private String paymentEnvironment;
	private String clientLanguagePreference;
	/**
	 * This is a primitive int, so it reads as 0 when never set or absent from the XML, while every
	 * String field stays null.
	 */
	private int configRetryAttempts;
	private String lastAttemptStatus;
	private String failedReason;
    /**
     * Marshals as a ConfigurationCategories element holding one ConfigurationCategory element per
     * list entry.
     */
    @XmlElementWrapper(name = "ConfigurationCategories")
    @XmlElement(name = "ConfigurationCategory")
	private List<ConfigurationCategory> configurationCategories;
	
	
	
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public String getApplicationSoftwareVersion() {
		return applicationSoftwareVersion;
	}
	public void setApplicationSoftwareVersion(String applicationSoftwareVersion) {
		this.applicationSoftwareVersion = applicationSoftwareVersion;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getDeviceSoftwareName() {
		return deviceSoftwareName;
	}
	public void setDeviceSoftwareName(String deviceSoftwareName) {
		this.deviceSoftwareName = deviceSoftwareName;
	}
	public String getDeviceSoftwareVersion() {
		return deviceSoftwareVersion;
	}
	public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}
	public String getClientOs() {
		return clientOs;
	}
	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}
	public String getDevelopmentKitVersion() {
		return developmentKitVersion;
	}
	public void setDevelopmentKitVersion(String developmentKitVersion) {
		this.developmentKitVersion = developmentKitVersion;
	}
	public String getPaymentEnvironment() {
		return paymentEnvironment;
	}
	public void setPaymentEnvironment(String paymentEnvironment) {
		this.paymentEnvironment = paymentEnvironment;
	}
	public String getClientLanguagePreference() {
		return clientLanguagePreference;
	}
	public void setClientLanguagePreference(String clientLanguagePreference) {
		this.clientLanguagePreference = clientLanguagePreference;
	}
	public int getConfigRetryAttempts() {
		return configRetryAttempts;
	}
	public void setConfigRetryAttempts(int configRetryAttempts) {
		this.configRetryAttempts = configRetryAttempts;
	}
	public String getLastAttemptStatus() {
		return lastAttemptStatus;
	}
	public void setLastAttemptStatus(String lastAttemptStatus) {
		this.lastAttemptStatus = lastAttemptStatus;
	}
	public String getFailedReason() {
		return failedReason;
	}
	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
	/**
	 * Returns the stored list itself, so a caller that changes it also changes this request.
	 */
	public List<ConfigurationCategory> getConfigurationCategories() {
		return configurationCategories;
	}
	public void setConfigurationCategories(
			List<ConfigurationCategory> configurationCategories) {
		// Keeps the caller's list reference rather than copying it.
		this.configurationCategories = configurationCategories;
	}
	
}
