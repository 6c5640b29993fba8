package yes.api.parameters;

/** Base of the request beans sent to the servers. */
public class APIRequestParameter {

	public APIRequestParameter() {}
}
