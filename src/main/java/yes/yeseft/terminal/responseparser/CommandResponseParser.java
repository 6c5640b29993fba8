package yes.yeseft.terminal.responseparser;

/**
 * Parses the reply of a PED command into the transaction data.
 */
public interface CommandResponseParser {

	public void setReponseData(byte[] response);
}
