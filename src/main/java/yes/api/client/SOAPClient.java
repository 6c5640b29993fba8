/*
 * Sends one Apache SOAP RPC call per request and hands back the decoded return value. The
 * constructor fixes the default endpoint, the target namespace and the mapping registry.
 * Subclasses call invoke either against that default url or against an explicit one, and get back
 * either the value or a SOAPClientException. Both b overloads simply delegate to the five-argument
 * invoke.
 */
package yes.api.client;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Base of the SOAP clients (EFTDatasetClient, EPOSTransactionClient): one Apache SOAP RPC call per request,
 * the beans carried by the mapping registry the subclass builds.
 */
public abstract class SOAPClient {

	// flipped by EFTDatasetClient when the standby server fails too
	public static boolean p;

	private final String url;
	private final String namespace;
	private final SOAPMappingRegistry registry;

	public SOAPClient(String url, String namespace, SOAPMappingRegistry registry) {
		this.url = url;
		this.namespace = namespace;
		this.registry = registry;
	}

	protected Object invoke(Object param, String paramName, Class paramClass, String methodName) throws SOAPClientException {
		return invoke(param, paramName, paramClass, methodName, url);
	}

	/**
	 * A new Call is built each time, so no state carries over between requests. The shared
	 * registry must map every bean type that is sent or received.
	 */
	protected Object invoke(Object param, String paramName, Class paramClass, String methodName, String url) throws SOAPClientException {
		Call call = new Call();
		call.setSOAPMappingRegistry(registry);
		call.setTargetObjectURI(namespace);
		call.setMethodName(methodName);
		call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
		// A null param sends the method with no parameters at all, rather than with a null
		// parameter.
		if (param != null) {
			Vector params = new Vector();
			params.addElement(new Parameter(paramName, paramClass, param, null));
			call.setParams(params);
		}
		try {
			Response response = call.invoke(new URL(url), "");
			// A SOAP fault becomes an exception whose message is the fault code, a colon and the
			// fault string.
			if (response.generatedFault()) {
				Fault fault = response.getFault();
				throw new SOAPClientException(fault.getFaultCode() + ": " + fault.getFaultString());
			}
			Parameter result = response.getReturnValue();
			// A response with no return value yields null.
			return result == null ? null : result.getValue();
		} catch (SOAPClientException e) {
			// Rethrown unchanged, so the fault message is not wrapped a second time by the catch
			// below.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a malformed URL, I/O or encoding, is wrapped with its
			// cause.
			throw new SOAPClientException(e);
		}
	}

	/**
	 * Same as the four-argument invoke, using the constructor's url.
	 */
	protected Object b(Object param, String paramName, Class paramClass, String methodName) throws SOAPClientException {
		return invoke(param, paramName, paramClass, methodName, url);
	}

	/**
	 * Same as the five-argument invoke with the given url.
	 */
	protected Object b(Object param, String paramName, Class paramClass, String methodName, String url) throws SOAPClientException {
		return invoke(param, paramName, paramClass, methodName, url);
	}
}
