/*
 * A checked failure of a SOAP call, carrying a fault message or a cause.
 */
package yes.api.client;

public class SOAPClientException extends Exception {

	public SOAPClientException(String message) {
		super(message);
	}

	public SOAPClientException(Throwable cause) {
		super(cause);
	}
}
