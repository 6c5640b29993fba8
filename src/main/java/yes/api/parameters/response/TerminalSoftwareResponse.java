/*
 * Response bean pairing the inherited status with a filesetInfo string. The string stays null
 * until set, even when the bean is built from a status.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class TerminalSoftwareResponse extends APIResponseParameter {

	private String filesetInfo;

	public TerminalSoftwareResponse() {}

	public TerminalSoftwareResponse(int returnStatus) {
		super(returnStatus);
	}

	public String getFilesetInfo() {
		return filesetInfo;
	}

	public void setFilesetInfo(String filesetInfo) {
		this.filesetInfo = filesetInfo;
	}
}
