package yes.api.parameters;

/** Base of the response beans; status holds one of the YESAPIConstants response codes (0 = OK). */
public class APIResponseParameter {

	private int status;

	public APIResponseParameter() {}

	public APIResponseParameter(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
