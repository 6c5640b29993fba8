package yes.api.client.epostransaction;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.util.xml.QName;

import yes.api.client.SOAPClient;
import yes.api.client.SOAPClientException;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.BalanceEnquiryResponse;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.api.parameters.response.QueryResponse;
import yes.util.OSInjectionValidation;

/**
 * SOAP client of the EPOS transaction (payment) server, built like EFTDatasetClient: namespace, url and
 * standbyUrl come from <MELVIRO_HOME>/properties/epostransaction.properties; a call that fails on the
 * primary server is sent once more to the standby server, which is then kept until resetStandbyMode().
 */
public class EPOSTransactionClient extends SOAPClient {

	public static final String BALANCE_ENQUIRY = "balanceEnquiry";
	public static final String QUERY_TRANSACTION = "queryEPOSEMVTransaction";
	public static final String GET_CARD_TYPE = "getCardTypeDetails";
	public static final String AUTHORISE = "authoriseEPOSTransaction";
	public static final String CAPTURE = "captureEPOSTransaction";
	public static final String REVERSE = "reverseEPOSTransaction";
	public static final String DCC_VAT_ELIGIBILITY = "getDCCandVATEligibility";
	public static final String VAT_REFUND_VOUCHER = "getVATRefundVoucher";
	public static final String DCC_VAT_CONFIRMATION = "getDCCandVATConfirmation";

	private static SOAPMappingRegistry registry;
	private static BeanSerializer serializer;

	private static String namespace;
	private static String url;
	private static String standbyUrl;

	private boolean standby = false;

	static {
		registry = new SOAPMappingRegistry();
		serializer = new BeanSerializer();
		loadProperties();
		initialiseMapping();
	}

	private static synchronized void loadProperties() {
		Properties props = new Properties();
		String melviRoHome = OSInjectionValidation.getYesPayhome();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}
		try (FileInputStream in = new FileInputStream(new File(melviRoHome, "properties/epostransaction.properties"))) {
			props.load(in);
		} catch (Exception e) {
			System.err.println("Unable to load epostransaction.properties: " + e.getMessage());
		}
		namespace = props.getProperty("namespace", "");
		url = props.getProperty("url", "");
		standbyUrl = props.getProperty("standbyUrl", url);
	}

	/** Maps every bean the calls send or receive; a new call adds its request and response types here. */
	private static synchronized void initialiseMapping() {
		Class[] types = { GetCardTypeRequest.class, QueryRequest.class, BalanceEnquiryResponse.class,
				GetCardTypeResponse.class, QueryResponse.class, AuthoriseEPOSTransactionResponse.class,
				APIResponseParameter.class, GetDCCandVATEligibilityResponse.class, GetDCCandVATConfirmationResponse.class };
		for (Class type : types) {
			registry.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC, new QName(namespace, type.getSimpleName()),
					type, serializer, serializer);
		}
	}

	public EPOSTransactionClient() {
		super(url, namespace, registry);
	}

	public void resetStandbyMode() {
		standby = false;
	}

	/** Sends the request to the server in use; on failure of the primary, switches to standby and sends it once more. */
	private Object call(Object param, String paramName, Class paramClass, String methodName) {
		try {
			return standby ? super.invoke(param, paramName, paramClass, methodName, standbyUrl)
					: super.invoke(param, paramName, paramClass, methodName);
		} catch (SOAPClientException e) {
			e.printStackTrace();
			if (standby) {
				return null;
			}
			standby = true;
			return call(param, paramName, paramClass, methodName);
		}
	}

	public BalanceEnquiryResponse balanceEnquiry(String request) {
		return (BalanceEnquiryResponse) call(request, "request", String.class, BALANCE_ENQUIRY);
	}

	public QueryResponse queryEPOSEMVTransaction(QueryRequest request) {
		return (QueryResponse) call(request, "request", QueryRequest.class, QUERY_TRANSACTION);
	}

	public GetCardTypeResponse getCardTypeDetails(GetCardTypeRequest request) {
		return (GetCardTypeResponse) call(request, "request", GetCardTypeRequest.class, GET_CARD_TYPE);
	}

	/** Authorisation: the EMVAuthorisationRequest XML ConnectorUtilsForUK builds. */
	public AuthoriseEPOSTransactionResponse authoriseEPOSTransaction(String request) {
		return (AuthoriseEPOSTransactionResponse) call(request, "request", String.class, AUTHORISE);
	}

	/** Capture: the EMVCaptureRequest XML. */
	public APIResponseParameter captureEPOSTransaction(String request) {
		return (APIResponseParameter) call(request, "request", String.class, CAPTURE);
	}

	/** Reversal: the EMVAuthorisationRequest XML with DoReversal True. */
	public AuthoriseEPOSTransactionResponse reverseEPOSTransaction(String request) {
		return (AuthoriseEPOSTransactionResponse) call(request, "request", String.class, REVERSE);
	}

	/** DCC offer and VAT refund eligibility: the DCCandVATEligibilityRequest XML DCCVateEligibilityRequest builds. */
	public GetDCCandVATEligibilityResponse getDCCandVATEligibility(String request) {
		return (GetDCCandVATEligibilityResponse) call(request, "request", String.class, DCC_VAT_ELIGIBILITY);
	}

	/** The stand-alone VAT refund voucher: the same request XML, for a type 8 transaction. */
	public GetDCCandVATEligibilityResponse getVATRefundVoucher(String request) {
		return (GetDCCandVATEligibilityResponse) call(request, "request", String.class, VAT_REFUND_VOUCHER);
	}

	/** Confirmation after the transaction: the DCCandVATConfirmationRequest XML. */
	public GetDCCandVATConfirmationResponse getDCCandVATConfirmation(String request) {
		return (GetDCCandVATConfirmationResponse) call(request, "request", String.class, DCC_VAT_CONFIRMATION);
	}
}
