package yes.api.parameters.response;

import javax.xml.bind.annotation.XmlRootElement;

import yes.api.parameters.APIResponseParameter;

@XmlRootElement
public class ClientConfigResponse extends APIResponseParameter{
	
	private String contentType;
	private byte[] responseContent;
	private String checksum;
	
	
	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}
	
	/**
	 * @return the responseContent
	 */
	public byte[] getResponseContent() {
		return responseContent;
	}
	
	/**
	 * @return the checksum
	 */
	public String getChecksum() {
		return checksum;
	}
	
	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * @param responseContent the responseContent to set
	 */
	public void setResponseContent(byte[] responseContent) {
		this.responseContent = responseContent;
	}
	
	/**
	 * @param checksum the checksum to set
	 */
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	

}
