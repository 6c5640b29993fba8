package yes.api.parameters.response;

import java.io.Serializable;
import java.util.List;

public class ClientConfiguration implements Serializable{
	
	private List<ClientConfigFile> clientConfigFileList;
	private String configVersion;
	private String configType;
	/**
	 * @return the clientConfigFileList
	 */
	public List<ClientConfigFile> getClientConfigFileList() {
		return clientConfigFileList;
	}
	
	/**
	 * @return the configVersion
	 */
	public String getConfigVersion() {
		return configVersion;
	}
	
	/**
	 * @return the configType
	 */
	public String getConfigType() {
		return configType;
	}
	
	/**
	 * @param clientConfigFileList the clientConfigFileList to set
	 */
	public void setClientConfigFileList(List<ClientConfigFile> clientConfigFileList) {
		this.clientConfigFileList = clientConfigFileList;
	}
	
	/**
	 * @param configVersion the configVersion to set
	 */
	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}
	
	/**
	 * @param configType the configType to set
	 */
	public void setConfigType(String configType) {
		this.configType = configType;
	}

}
