package yes.api.client;

/**
 * Base of the SOAP clients (EFTDatasetClient). Smallest version, only the flag yes.util.SecurityUtils reads;
 * the SOAP calls come with the server API classes.
 */
public abstract class SOAPClient {

	// flipped by EFTDatasetClient when the standby server fails too
	public static boolean p;
}
