/*
 * Response bean pairing the inherited status with one flag. The flag is false until set, whichever
 * constructor is used.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetStatusResponse extends APIResponseParameter {

	/**
	 * A primitive boolean, so an answer that never sets it reads as false rather than unknown.
	 */
	private boolean doTerminalSoftwareUpdate;

	public EFTDatasetStatusResponse() {}

	public EFTDatasetStatusResponse(int returnStatus) {
		super(returnStatus);
	}

	public boolean getDoTerminalSoftwareUpdate() {
		return doTerminalSoftwareUpdate;
	}

	public void setDoTerminalSoftwareUpdate(boolean doTerminalSoftwareUpdate) {
		this.doTerminalSoftwareUpdate = doTerminalSoftwareUpdate;
	}
}
