package yes.api.parameters.response;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ClientConfigResponseContent")
public class ClientConfigResponseContent implements Serializable{
    private List<ClientConfiguration> clientConfigurationList;

    /**
	 * @return the clientConfigurationList
	 */
	public List<ClientConfiguration> getClientConfigurationList() {
		return clientConfigurationList;
	}

	/**
	 * @param clientConfigurationList the clientConfigurationList to set
	 */
	public void setClientConfigurationList(
			List<ClientConfiguration> clientConfigurationList) {
		this.clientConfigurationList = clientConfigurationList;
	}
}
