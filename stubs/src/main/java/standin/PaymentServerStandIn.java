package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;


import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.encoding.soapenc.SoapEncUtils;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.epostransaction.objects.BalEnquiryRequest;
import yes.api.epostransaction.objects.DCCResponse;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.epostransaction.objects.EMVAuthorisationRequest;
import yes.api.epostransaction.objects.EMVCaptureRequest;
import yes.api.epostransaction.objects.EMVGetCardTypeRequest;
import yes.api.epostransaction.objects.MainFields;
import yes.api.epostransaction.objects.QueryTransactionRequest;
import yes.api.epostransaction.objects.QueryTransactionResponse;
import yes.api.epostransaction.objects.VATResponse;
import yes.api.epostransaction.objects.VoucherDetails;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.request.QueryRequest;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.BalanceEnquiryResponse;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.api.parameters.response.QueryResponse;

/**
 * Stand-in for the EPOS transaction (payment) server, which cannot be had here. A plain SOAP RPC server on
 * loopback that answers each call EPOSTransactionClient makes from the request: it keeps the transactions it
 * has been sent (by transaction reference), takes the card type from the PAN's leading digits through its
 * range table, and answers balance enquiries from the balances it holds per card
 * (<MELVIRO_HOME>/properties/standin-cards.properties, PAN=balance in minor units; answered as a decimal amount).
 * Authorisations are approved up to the amount limit it is started with (minor units) and declined above it,
 * and referred (decision 2, no authorisation code) when the amount is in the referral band it is started with;
 * captures and reversals find the authorised transaction by its reference; a capture of a transaction approved
 * offline (its result 2) is taken without an authorisation; an account payment's (type 18) is answered with its PGTR,
 * which the payment's second capture acknowledges (printed). DCC is offered for a card whose BIN
 * lies in a range of its rate table (<MELVIRO_HOME>/properties/standin-dcc.properties), VAT refunded with
 * voucher lines from the request, and each offer confirmed once by its serial.
 * Start: java -DMELVIRO_HOME=home -cp ... standin.PaymentServerStandIn [amountLimit [from-to]]  (port from the url in
 * <MELVIRO_HOME>/properties/epostransaction.properties). A new call is one more case in answer().
 */
public class PaymentServerStandIn {

	// response status codes (yes.api.YESAPIConstants)
	static final int OK = 0, SYSTEM_ERROR = 1, CARD_NOT_SUPPORTED = 4, TRANSACTION_NOT_FOUND = 5, INVALID_PARAMETER = 7;
	// decisions
	static final int APPROVED = 1, REFERRAL = 2, DECLINED = 5;

	/** Card type by the first six PAN digits: low, high (inclusive), type (C credit, D debit). */
	static final String[][] RANGES = {
		{ "400000", "449999", "C" }, { "450000", "499999", "D" },
		{ "500000", "509999", "D" }, { "510000", "559999", "C" }, { "560000", "699999", "D" },
		{ "222100", "272099", "C" }, { "340000", "349999", "C" }, { "370000", "379999", "C" },
	};

	private final SOAPMappingRegistry registry = new SOAPMappingRegistry();
	private final Map<String, Long> balances = new HashMap<String, Long>();
	/** Transactions sent, by transaction reference: {pgtr, decision, state (authorised, pre-authorised, captured, reversed)}. */
	private final Map<String, String[]> transactions = new HashMap<String, String[]>();
	/** Barcode payments by merchant reference: {pgtr, amount, status queries so far}. */
	private final Map<String, long[]> barcodePayments = new HashMap<String, long[]>();
	private long nextPgtr = 1;
	private long amountLimit = Long.MAX_VALUE;
	private long referralFrom = -1, referralTo = -1;
	private Properties dccRates = new Properties();
	/** The DCC and VAT offers awaiting their confirmation, by serial. */
	private final Map<Integer, String> offers = new HashMap<Integer, String>();
	private int nextSerial = 1001;
	private HttpServer server;

	public PaymentServerStandIn(String namespace, Properties cards) {
		BeanSerializer serializer = new BeanSerializer();
		Class[] types = { GetCardTypeRequest.class, QueryRequest.class, BalanceEnquiryResponse.class,
				GetCardTypeResponse.class, QueryResponse.class, AuthoriseEPOSTransactionResponse.class,
				APIResponseParameter.class, GetDCCandVATEligibilityResponse.class, GetDCCandVATConfirmationResponse.class };
		for (Class type : types) {
			registry.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(namespace, type.getSimpleName()), type, serializer, serializer);
		}
		for (String pan : cards.stringPropertyNames()) {
			balances.put(pan, Long.valueOf(cards.getProperty(pan).trim()));
		}
	}

	/** Authorisations above this amount (minor units) are declined. */
	public void setAmountLimit(long amountLimit) {
		this.amountLimit = amountLimit;
	}

	/** Authorisations of an amount from..to (minor units, inclusive) are referred. */
	public void setReferralBand(long from, long to) {
		referralFrom = from;
		referralTo = to;
	}

	/** Listens on 127.0.0.1:port (0 = a free port); returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String reply;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			reply = dispatch(body.toString("UTF-8"));
		} catch (Exception e) {
			reply = null;
			e.printStackTrace();
		}
		byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 500 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	synchronized String dispatch(String body) throws Exception {
		Document doc = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(new StringReader(body)));
		SOAPContext ctx = new SOAPContext();
		// the method element holds at most one parameter, typed by xsi:type and read through the registry
		Element method = (Element) Envelope.unmarshall(doc.getDocumentElement()).getBody().getBodyEntries().get(0);
		Element element = org.apache.soap.util.xml.DOMUtils.getFirstChildElement(method);
		Object param = element == null ? null
				: registry.unmarshall(Constants.NS_URI_SOAP_ENC, SoapEncUtils.getTypeQName(element), element, ctx).value;
		Call call = new Call();
		call.setTargetObjectURI(method.getNamespaceURI());
		call.setMethodName(method.getLocalName());
		Response response;
		try {
			Object result = answer(call.getMethodName(), param);
			response = new Response(call.getTargetObjectURI(), call.getMethodName(),
					new Parameter("return", result.getClass(), result, null), null, null, Constants.NS_URI_SOAP_ENC, ctx);
		} catch (Exception e) {
			Fault fault = new Fault();
			fault.setFaultCode(Constants.FAULT_CODE_SERVER);
			fault.setFaultString(String.valueOf(e.getMessage()));
			response = new Response(call.getTargetObjectURI(), call.getMethodName(), fault, null, null, Constants.NS_URI_SOAP_ENC, ctx);
		}
		StringWriter out = new StringWriter();
		response.buildEnvelope().marshall(out, registry, ctx);
		return out.toString();
	}

	Object answer(String method, Object param) throws Exception {
		switch (method) {
		case EPOSTransactionClient.GET_CARD_TYPE:
			return cardType((GetCardTypeRequest) param);
		case EPOSTransactionClient.QUERY_TRANSACTION:
			return query((QueryRequest) param);
		case EPOSTransactionClient.BALANCE_ENQUIRY:
			return balanceEnquiry((String) param);
		case EPOSTransactionClient.AUTHORISE:
			return authorise((String) param);
		case EPOSTransactionClient.CAPTURE:
			return capture((String) param);
		case EPOSTransactionClient.REVERSE:
			return reverse((String) param);
		case EPOSTransactionClient.DCC_VAT_ELIGIBILITY:
		case EPOSTransactionClient.VAT_REFUND_VOUCHER:
			return dccAndVatEligibility((String) param);
		case EPOSTransactionClient.DCC_VAT_CONFIRMATION:
			return dccAndVatConfirmation((String) param);
		default:
			throw new Exception("no such method: " + method);
		}
	}

	GetCardTypeResponse cardType(GetCardTypeRequest request) throws Exception {
		EMVGetCardTypeRequest card = EMVGetCardTypeRequest.unmarshal(new StringReader(request.getRequestData()));
		String type = typeOf(card.getPAN());
		GetCardTypeResponse response = new GetCardTypeResponse(type == null ? CARD_NOT_SUPPORTED : OK);
		response.setCardType(type);
		return response;
	}

	static String typeOf(String pan) {
		if (pan == null || !pan.matches("[0-9]{12,19}")) {
			return null;
		}
		String prefix = pan.substring(0, 6);
		for (String[] range : RANGES) {
			if (prefix.compareTo(range[0]) >= 0 && prefix.compareTo(range[1]) <= 0) {
				return range[2];
			}
		}
		return null;
	}

	QueryResponse query(QueryRequest request) throws Exception {
		if (request.getRequestData() == null || request.getRequestData().isEmpty()) {
			return new QueryResponse(INVALID_PARAMETER);
		}
		QueryTransactionRequest query = QueryTransactionRequest.unmarshal(new StringReader(request.getRequestData()));
		if (barcodePayments.containsKey(query.getMerchantReferenceNumber())) {
			return barcodeQuery(query);
		}
		String[] transaction = transactions.get(query.getTransactionReference());
		System.out.println("query " + query.getTransactionReference() + ": " + (transaction == null ? "not found" : transaction[2]));
		if (transaction == null) {
			return new QueryResponse(TRANSACTION_NOT_FOUND);
		}
		QueryTransactionResponse found = new QueryTransactionResponse();
		found.setPgtr(transaction[0]);
		found.setAuthorisationDecision(transaction[1]);
		return answered(found);
	}

	/** A query's answer: the transaction's status as its XML. */
	private static QueryResponse answered(QueryTransactionResponse transaction) throws Exception {
		StringWriter xml = new StringWriter();
		transaction.marshal(xml);
		QueryResponse response = new QueryResponse(OK);
		response.setResponseData(xml.toString());
		return response;
	}

	/** Request: the BalEnquiryRequest XML GiftCardRequester builds (TransReferenceNumber, PAN, Amnt ...). */
	BalanceEnquiryResponse balanceEnquiry(String xml) throws Exception {
		BalEnquiryRequest request = BalEnquiryRequest.unmarshal(new StringReader(xml));
		String reference = request.getTransReferenceNumber();
		if (reference == null || request.getPAN() == null) {
			return new BalanceEnquiryResponse(INVALID_PARAMETER);
		}
		Long balance = balances.get(request.getPAN());
		if (balance == null) {
			return new BalanceEnquiryResponse(CARD_NOT_SUPPORTED);
		}
		long pgtr = nextPgtr++;
		BalanceEnquiryResponse response = new BalanceEnquiryResponse(OK);
		response.setAuthorisationDecision(APPROVED);
		response.setAuthorisationId(pgtr);
		response.setAuthorisationResponseCode("00");
		// authCode|amount|debitTrace|subscriberId|x;cvv;avs||balance (a decimal amount), as GiftCardRequester reads it
		String authCode = String.format("%06d", pgtr);
		response.setAuthorisationCode(authCode + "|" + request.getAmnt() + "|||||" + java.math.BigDecimal.valueOf(balance, 2));
		transactions.put(reference, new String[] { String.valueOf(pgtr), String.valueOf(APPROVED), "authorised" });
		System.out.println("balanceEnquiry " + reference + ": balance " + balance);
		return response;
	}

	/** Request: the EMVAuthorisationRequest XML (TransReferenceNumber, Amnt, PAN ...). */
	AuthoriseEPOSTransactionResponse authorise(String xml) throws Exception {
		if (xml.contains("<PaymentInstrument>")) {
			return barcodeAuthorise(xml);
		}
		EMVAuthorisationRequest request = EMVAuthorisationRequest.unmarshal(new StringReader(xml));
		String reference = request.getTransReferenceNumber();
		if (reference == null) {
			return new AuthoriseEPOSTransactionResponse(INVALID_PARAMETER);
		}
		if (typeOf(request.getPAN()) == null) {
			return new AuthoriseEPOSTransactionResponse(CARD_NOT_SUPPORTED);
		}
		long pgtr = nextPgtr++;
		int decision = request.getAmnt() >= referralFrom && request.getAmnt() <= referralTo ? REFERRAL
				: request.getAmnt() <= amountLimit ? APPROVED : DECLINED;
		Long balance = balances.get(request.getPAN());
		String type = String.valueOf(request.getTransType());
		if (balance != null && type.matches("5[1-4]")) {
			// a card it holds a balance for is a gift card: 51 spends, 52 refunds, 53 loads, 54 activates
			long change = type.equals("51") ? -request.getAmnt() : type.equals("54") ? 0 : request.getAmnt();
			decision = balance + change < 0 ? DECLINED : APPROVED;
			if (decision == APPROVED)
				balances.put(request.getPAN(), balance + change);
		}
		System.out.println("authorise " + reference + " type " + type + " amount " + request.getAmnt()
				+ (request.getCurrCode() == null ? "" : " currency " + request.getCurrCode())
				+ (request.hasDCCEligibilityId() ? " DCC serial " + request.getDCCEligibilityId() : "")
				+ (request.getAVSDetails() == null ? "" : " AVS " + request.getAVSDetails())
				+ (request.getPreAuthFlag() ? " pre-auth" : "") + (request.getFuelCardData() == null ? "" : " fuel " + request.getFuelCardData().getVehicleRegNo()
				+ " mileage " + request.getFuelCardData().getMileage() + " company " + request.getFuelCardData().getCompanyId()) + ": decision " + decision);
		AuthoriseEPOSTransactionResponse response = new AuthoriseEPOSTransactionResponse(OK);
		response.setAuthorisationDecision(decision);
		response.setAuthorisationId(pgtr);
		response.setAuthorisationResponseCode(decision == APPROVED ? "00" : decision == REFERRAL ? "02" : "05");
		if (decision == APPROVED) {
			response.setAuthorisationCode(String.format("%06d", pgtr));
		}
		transactions.put(reference, new String[] { String.valueOf(pgtr), String.valueOf(decision), "authorised" });
		return response;
	}

	/**
	 * A barcode (Alipay / WeChat) payment, an authorisation with a PaymentInstrument: answered without a decision
	 * while the payer confirms it on the phone. Its status queries (by merchant reference) answer none either until
	 * the third, which decides it as an authorisation (approved up to the amount limit) that a capture then finds.
	 */
	AuthoriseEPOSTransactionResponse barcodeAuthorise(String xml) throws Exception {
		EMVAuthorisationRequest request = EMVAuthorisationRequest.unmarshal(new StringReader(
				xml.replaceAll("<(SendAttempt|Quantity|TransactionName|PaymentInstrument)>[^<]*</\\1>", "")));
		long pgtr = nextPgtr++;
		barcodePayments.put(request.getTransReferenceNumber(), new long[] { pgtr, request.getAmnt(), 0 });
		System.out.println("authorise " + request.getTransReferenceNumber() + " barcode " + request.getPAN() + " amount "
				+ request.getAmnt() + ": awaiting the payer");
		AuthoriseEPOSTransactionResponse response = new AuthoriseEPOSTransactionResponse(OK);
		response.setAuthorisationId(pgtr);
		return response;
	}

	QueryResponse barcodeQuery(QueryTransactionRequest query) throws Exception {
		String reference = query.getMerchantReferenceNumber();
		long[] payment = barcodePayments.get(reference);
		QueryTransactionResponse status = new QueryTransactionResponse();
		status.setPgtr(String.valueOf(payment[0]));
		if (++payment[2] >= 3) {
			int decision = payment[1] <= amountLimit ? APPROVED : DECLINED;
			status.setAuthorisationDecision(String.valueOf(decision));
			transactions.put(reference, new String[] { String.valueOf(payment[0]), String.valueOf(decision), "authorised" });
		}
		System.out.println("query " + reference + " barcode (attempt " + query.getSendAttempt() + "): "
				+ (status.getAuthorisationDecision() == null ? "awaiting the payer" : "decision " + status.getAuthorisationDecision()));
		return answered(status);
	}

	/** Request: the EMVCaptureRequest XML; the transaction is found by TransReference. */
	APIResponseParameter capture(String xml) throws Exception {
		// an account payment's acknowledgement carries the PGTR its capture was given (<pgtr>, the number)
		String acknowledged = xml.contains("<pgtr>") ? xml.substring(xml.indexOf("<pgtr>") + 6, xml.indexOf("</pgtr>")) : null;
		EMVCaptureRequest request = EMVCaptureRequest.unmarshal(new StringReader(xml.replaceAll("<pgtr>[^<]*</pgtr>", "")));
		// a transaction the terminal approved offline (result 2, its offline auth code) is first sent at its capture
		if (request.getTransResult() == 2 && request.getTransReference() != null && !transactions.containsKey(request.getTransReference()))
			transactions.put(request.getTransReference(), new String[] { String.valueOf(nextPgtr++), String.valueOf(APPROVED), "authorised" });
		// the capture of a pre-auth keeps it pre-authorised; its completion (a capture without the flag) captures it
		APIResponseParameter response = changeState(request.getTransReference(), request.getPreAuthFlag() ? "pre-authorised" : "captured");
		System.out.println("capture " + request.getTransReference() + " amount " + request.getAmnt()
				+ (request.getPreAuthFlag() ? " pre-auth" : "") + (request.getTransResult() == 2 ? " approved offline" : "")
				+ (request.hasGratuity() ? " gratuity " + request.getGratuity() : "")
				+ (request.getAuthCode() == null || request.getAuthCode().isEmpty() ? "" : " auth code " + request.getAuthCode())
				+ (request.getCashIndicator() ? " cash, change " + request.getCashAmnt() : "")
				+ (acknowledged != null ? " acknowledges pgtr " + acknowledged : "")
				+ ": status " + response.getStatus());
		// an account payment's capture (type 18) answers, as a query does, with its PGTR: PGTR and its id in eight digits
		if ("18".equals(request.getTransType()) && acknowledged == null && response.getStatus() == OK) {
			String[] transaction = transactions.get(request.getTransReference());
			QueryTransactionResponse payment = new QueryTransactionResponse();
			payment.setPgtr(String.format("PGTR%08d", Long.parseLong(transaction[0])));
			payment.setAuthorisationDecision(transaction[1]);
			return answered(payment);
		}
		return response;
	}

	/** Request: the EMVAuthorisationRequest XML with DoReversal True. */
	AuthoriseEPOSTransactionResponse reverse(String xml) throws Exception {
		EMVAuthorisationRequest request = EMVAuthorisationRequest.unmarshal(new StringReader(xml));
		if (!request.getDoReversal()) {
			return new AuthoriseEPOSTransactionResponse(INVALID_PARAMETER);
		}
		int status = changeState(request.getTransReferenceNumber(), "reversed").getStatus();
		System.out.println("reverse " + request.getTransReferenceNumber() + ": status " + status);
		return new AuthoriseEPOSTransactionResponse(status);
	}

	/** A reversed transaction is gone: it can be neither captured nor reversed again. */
	private APIResponseParameter changeState(String reference, String state) {
		String[] transaction = reference == null ? null : transactions.get(reference);
		if (transaction == null || transaction[2].equals("reversed")) {
			return new APIResponseParameter(TRANSACTION_NOT_FOUND);
		}
		transaction[2] = state;
		return new APIResponseParameter(OK);
	}

	/** The DCC rate table: a BIN range (first six digits, low-high) = currency letters, ISO number, exponent, rate of the terminal's unit, mark-up (%). */
	public void setDccRates(Properties rates) {
		dccRates = rates;
	}

	/**
	 * Request: the DCCandVATEligibilityRequest XML (also the VAT refund voucher's). DCC is offered when the
	 * request has DCCFields and the PAN's BIN lies in a range of the rate table: the amount converted at its
	 * rate; VAT is refunded when it has VATFields: the voucher's lines from its amount and invoice number.
	 * Each offer gets a serial, which the confirmation names.
	 */
	GetDCCandVATEligibilityResponse dccAndVatEligibility(String xml) throws Exception {
		Document request = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(new StringReader(xml)));
		String pan = text(request, "PAN"), amount = text(request, "Amount"), currency = text(request, "CurrencyCode");
		String[] rate = null;
		for (String range : dccRates.stringPropertyNames()) {
			String[] bins = range.split("-");
			if (pan.length() >= 6 && pan.substring(0, 6).compareTo(bins[0]) >= 0 && pan.substring(0, 6).compareTo(bins[1]) <= 0)
				rate = dccRates.getProperty(range).trim().split("[ ,]+");
		}
		MainFields main = new MainFields();
		DCCResponse dcc = new DCCResponse();
		VATResponse vat = new VATResponse();
		String log = "getDCCandVATEligibility PAN " + pan + " amount " + amount + ":";
		if (rate != null && request.getElementsByTagName("DCCFields").getLength() > 0) {
			int exponent = Integer.parseInt(rate[2]);
			java.math.BigDecimal converted = new java.math.BigDecimal(amount).multiply(new java.math.BigDecimal(rate[3]))
					.movePointRight(exponent - 2).setScale(0, java.math.RoundingMode.HALF_UP);
			main.setLookupCurrencyName(rate[0]);
			main.setLookupCurrencyCode(Integer.parseInt(rate[1]));
			dcc.setDCCAmount(converted.intValue());
			dcc.setDCCExponent(exponent);
			dcc.setExchangeRate(rate[3]);
			dcc.setDccEligibilitySerial(offer("DCC " + rate[0] + " " + converted));
			log += " DCC " + rate[0] + " " + converted + " serial " + dcc.getDccEligibilitySerial();
		} else {
			main.setDCCEligibilityCode(1);
			log += " no DCC";
		}
		dcc.setMarkUp(rate == null ? "0" : rate[4]);
		if (request.getElementsByTagName("VATFields").getLength() > 0) {
			vat.setVatEligibilitySerial(offer("VAT " + amount));
			String money = java.util.Currency.getAvailableCurrencies().stream().filter(c -> String.valueOf(c.getNumericCode()).equals(currency))
					.map(java.util.Currency::getCurrencyCode).findFirst().orElse(currency) + " " + new java.math.BigDecimal(amount).movePointLeft(2);
			VoucherDetails voucher = new VoucherDetails();
			voucher.setPrintLine(new String[] { "TAX FREE SHOPPING", "VAT REFUND VOUCHER", "VOUCHER NO: " + vat.getVatEligibilitySerial(),
					"INVOICE NO: " + text(request, "InvoiceNumber"), "GROSS AMOUNT: " + money, "", "CUSTOMER SIGNATURE", "" });
			vat.setVoucherDetails(voucher);
			log += " VAT serial " + vat.getVatEligibilitySerial();
		} else {
			main.setVATEligibilityCode(1);
		}
		DCCandVATEligibilityResponse answer = new DCCandVATEligibilityResponse();
		answer.setMainFields(main);
		answer.setDCCResponse(dcc);
		answer.setVATResponse(vat);
		StringWriter out = new StringWriter();
		answer.marshal(out);
		System.out.println(log);
		GetDCCandVATEligibilityResponse response = new GetDCCandVATEligibilityResponse(OK);
		response.setResponseData(out.toString());
		return response;
	}

	private int offer(String what) {
		offers.put(nextSerial, what);
		return nextSerial++;
	}

	/** Request: the DCCandVATConfirmationRequest XML; each offer it names is confirmed once (status 5 when it names none awaiting). */
	GetDCCandVATConfirmationResponse dccAndVatConfirmation(String xml) throws Exception {
		Document request = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(new StringReader(xml)));
		String outcome = text(request, "DccAccepted").equals("0") ? "accepted" : "declined";
		int status = TRANSACTION_NOT_FOUND;
		for (String serial : new String[] { text(request, "DccEligibilitySerial"), text(request, "VatEligibilitySerial") }) {
			Integer key = serial.matches("[0-9]+") ? Integer.valueOf(serial) : null;
			if (offers.containsKey(key)) {
				System.out.println("getDCCandVATConfirmation serial " + key + " (" + offers.remove(key) + "): DCC " + outcome);
				status = OK;
			}
		}
		return new GetDCCandVATConfirmationResponse(status);
	}

	private static String text(Document document, String tag) {
		org.w3c.dom.NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	static Properties load(File file) throws Exception {
		Properties props = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
		}
		return props;
	}

	public static void main(String[] args) throws Exception {
		String home = System.getProperty("MELVIRO_HOME", ".");
		Properties settings = load(new File(home, "properties/epostransaction.properties"));
		PaymentServerStandIn standIn = new PaymentServerStandIn(settings.getProperty("namespace", ""),
				load(new File(home, "properties/standin-cards.properties")));
		standIn.setDccRates(load(new File(home, "properties/standin-dcc.properties")));
		if (args.length > 0) {
			standIn.setAmountLimit(Long.parseLong(args[0]));
		}
		if (args.length > 1) {
			String[] band = args[1].split("-");
			standIn.setReferralBand(Long.parseLong(band[0]), Long.parseLong(band[1]));
		}
		int port = standIn.start(new URL(settings.getProperty("url")).getPort());
		System.out.println("Payment server stand-in listening on 127.0.0.1:" + port);
	}
}
