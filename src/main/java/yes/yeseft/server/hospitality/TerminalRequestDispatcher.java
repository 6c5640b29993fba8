/*
 * Runs an interactive menu loop for one payment terminal on a background thread and turns what the
 * operator enters into transaction requests, printed batch reports or changes to a stored
 * administrator password hash. Each pass reloads user.properties for this instance, shows a
 * four-entry menu through YESEFT, and gathers amounts and card details according to the AVS
 * settings. It builds key=value request text and round-trips it through RequestResponseParser
 * before handing it to the TransactionRequestHandler. The report path parses batch-totals XML into
 * Report objects and prints fixed-width text. setYeseftContext must run before
 * startListeningForRequest, and setTransactionHandler before the first request is sent.
 */
package yes.yeseft.server.hospitality;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import yes.api.parameters.request.AttendantPINResetRequest;
import yes.util.SecurityUtils;
import yes.util.TextUtil;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.objects.BatchReport;
import yes.yeseft.services.objects.Report;

/**
 * This class dispatches the requests entered on the terminal. This class
 * implements RequestDispatcher interface.
 * 
 */
public class TerminalRequestDispatcher implements RequestDispatcher {

	/**
	 * TransactionRequestHandler object to help process transaction requests
	 */
	TransactionRequestHandler txnHandler = null;

	/**
	 * YeseftContext object helps to get settings and the yeseft object
	 */
	private YeseftContext yeseftContext;
	/**
	 * keeplistening boolean helps to keep listening for requests from
	 * the terminal
	 */
	private volatile boolean keepListening = false;
	/**
	 * Selects the per-instance directory INSTANCE_NN and the HospitalityClassFactory that the
	 * runnable uses. Only the int constructor sets it, so after the Configuration constructor it
	 * stays 0 and the thread works under INSTANCE_00.
	 */
	private int instance;

	/**
	 * The runnable declares and assigns its own logger, so its debug calls do not go through this
	 * field.
	 */
	private Logger logger;
	/**
	 * Configuration object
	 */
	Configuration config;
	String lng = "";

	/**
	 * yeseft object
	 */
	YESEFT yeseft;

	/**
	 * Resource Bundle for getting properties from Bundle object
	 */
	public ResourceBundle rb = null;

	/**
	 * Constructor for Hospitality RequestDispatcher
	 * 
	 * @param config
	 *            The instance of configuration object
	 */
	public TerminalRequestDispatcher(Configuration config) {
		// Leaves instance at 0. The runnable does not use this config; it builds its own
		// Configuration from HospitalityClassFactory.
		this.config = config;
	}

	public TerminalRequestDispatcher(int instance) {

		// The config field stays null with this constructor. That does not affect the loop, which
		// loads its Configuration from the instance number.
		this.instance = instance;

	}

	/**
	 * Sets instance of TxnRequestHandler
	 * 
	 * @param txnHandler
	 *            TransactionRequestHandler object to help process transaction
	 *            requests
	 */
	public void setTransactionHandler(TransactionRequestHandler txnHandler) {
		// Read by the loop each time a request has been built. It must be set before the operator
		// completes the first sale or refund.
		this.txnHandler = txnHandler;

	}

	/**
	 * Starts a thread that processes requests entered on the terminal
	 */
	public void startListeningForRequest() {

		// Building the runnable runs its field initializer, which calls yeseftContext.getYeseft().
		// setYeseftContext must therefore have been called first, or this throws on the caller's
		// thread.
		Thread requestProcessor = new Thread(new RequestProcessorThread());
		// The flag is raised before start() so the new thread sees true at its first loop check.
		// Each call starts one more thread.
		keepListening = true;
		requestProcessor.start();

	}

	/**
	 * This method stops listening for requests
	 */
	public void stopListeningForRequest() {
		// The loop reads this volatile flag only at the top of each pass. A menu or prompt that is
		// already waiting on the terminal finishes first, and then the thread ends.
		keepListening = false;
	}

	/**
	 * Sets instance of YeseftContext
	 * 
	 * @param yeseftContext
	 *            YeseftContext object to help get settings
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
	}

	/**
	 * Runs the terminal loop. The YESEFT reference is taken once when the runnable is created. rb
	 * is loaded at the start of run and used by displayResponseMessage. dom is written by
	 * parseXmlString and read by GenerateResult. The three password fields carry MD5 hashes
	 * through the admin change-password flow.
	 */
	class RequestProcessorThread implements Runnable {


		RequestResponseParser requestParser;

		ResourceBundle rb;

		/**
		 * Evaluated when startListeningForRequest creates the runnable. A later setYeseftContext
		 * call does not change the YESEFT this thread uses.
		 */
		YESEFT yeseft = yeseftContext.getYeseft();

		/**
		 * Holds the last parsed report document, or null when parsing failed. GenerateResult
		 * checks it before reading any elements.
		 */
		Document dom;

		/**
		 * Line separator placed between lines of the report text that goes to sendStringToPrinter.
		 * MakePrintString uses it too, when a label and value do not fit on one line.
		 */
		String newline = "^r";

		/**
		 * These hash fields outlive a single pass. Each is reassigned within the change-password
		 * flow before the three-way comparison reads them, so values from an earlier cancelled
		 * pass do not reach that comparison.
		 */
		String oldpas = "";

		String newpas = "";

		String confirmpas = "";

		private Logger logger;

		/* Constructs requestProcessorThread object to process requests */

		public RequestProcessorThread() {
			requestParser = new RequestResponseParser();

		}

		/**
		 * Method which reads the requests from the terminal
		 */
		public void run() {
			// requestString and parser are shared by all the manual-entry branches below. Those
			// branches serialize a request and parse it again.
			String requestString = "";
			RequestResponseParser parser = new RequestResponseParser();
			TransactionRequest txnRequest = null;
			// Loaded once per thread run. displayResponseMessage and the "please re-enter" prompts
			// read their localized text from it.
			rb = yeseftContext.getResourceBundle();
			int number = 20;
			// 20 % 10 is 0, which is below 1, so 10 is added and random_number is always 10. Every
			// request text carries it as key 1, and it is passed to CustPrepareRequest as txnno.
			int random_number = number % 10;
			if (random_number < 1) {
				random_number += 10;
			}
			String hashValue = " ";
			String newFolder = "";
			// Zero-pads single-digit instances: instance 3 gives INSTANCE_03, while instance 12
			// gives INSTANCE_12.
			if (instance < 10) {
				newFolder = "INSTANCE_0" + instance;
			}

			else {

				newFolder = "INSTANCE_" + instance;
			}
			JVTClassFactory hospitalityFactory = new HospitalityClassFactory(instance);
			// Fetched once per run. Every card-not-present sale reads its AVS settings from it.
			Configuration config = hospitalityFactory.getConfiguration();
			String basePropertiesDir = config.getBaseDirectory("");

			DecimalFormat df1 = new DecimalFormat("00");

			String instanceDir = basePropertiesDir + "/" + newFolder;
			System.out.println("value of Instance Dir is" + instanceDir);
			// The logger is named by the instance log path string built above.
			logger = Logger.getLogger(instanceDir + "/logs");

			// Each pass handles one top-level menu choice and at most one transaction. A continue
			// anywhere below returns to this check and shows the main menu again.
			while (keepListening) {

				try {
					logger.debug("Enter in Run Method of TerminalRequestDispactue");

					// k is the 1-based position of the chosen entry: 1 customer present, 2
					// customer not present, 3 reports, 4 admin. Any other value matches no branch,
					// and the pass ends with no request.
					int k = yeseft.displayListMenuOnTerminal("Customer Present;Customer not Present;Reports;Admin", 65535);

					// The properties are reread on every pass so that a password written by the
					// admin branch in an earlier pass is in effect now. If reading fails, the
					// stack trace is printed and props stays empty.
					Properties props = new Properties();
					FileInputStream propsIn = null;
					// The same path is the write target for the admin change-password and reset
					// branches.
					String path = basePropertiesDir + "/" + newFolder+"/properties/user.properties";
					
					try {

						propsIn = new FileInputStream(path);
						props.load(propsIn);

						propsIn.close();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (propsIn != null)
								propsIn.close();
						} catch (Exception e) {
						}
					}
					// This MD5 hex hash acts as both the supervisor refund passcode and the admin
					// password. If the file or key is missing, hashValue is null, and the later
					// comparisons throw into the outer catch.
					hashValue = props.getProperty("Administrator");

					// Customer-present flow. Only type and amount are sent, with no keyed card
					// data, through CustPrepareRequest.
					if (k == 1) {
						int i = yeseft.displayListMenuOnTerminal("Sale;Refund;Exit", 65535);
						if (i == 1) {
							int txntype = TransactionRequest.ISO_GOODSnSERVICES;
							// A return of 0 shows "Invalid Amount" and reads once more; that
							// second value is used as read. A return of -11 abandons the pass.
							// CustPrepareRequest divides by 100, so an entry of 1250 is sent as
							// 12.5.
							double amount = yeseft.getAmountFromTerminal();
							if (amount == 0) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid Amount", 21), TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
								amount = yeseft.getAmountFromTerminal();
							} else if (amount == -11) {
								continue;
							}
							txnRequest = CustPrepareRequest(amount, random_number, txntype);

						} else if (i == 2) {
							String min = "5";

							String max = "8";
							int txntype = TransactionRequest.ISO_REFUND;

							// A refund requires a supervisor passcode of 5 to 8 characters. If the
							// prompt box returns false, the flow goes back to the main menu.
							boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER SUPERVISOUR", 21), TextUtil.centerAlign("PASSCODE", 21), "", 30 * 1000);

							if (accept == false)
								continue;

							String refundPass = yeseft.getInputFromTerminal(min, max);

							// getInputFromTerminal reports no entry as the literal string
							// "no_response". For required fields this abandons the flow.
							if (refundPass.equals("no_response")) {
								continue;
							}

							// The entered passcode is hashed with MD5 and compared
							// case-insensitively with the stored hex hash. The comparison succeeds
							// only when compareToIgnoreCase returns 0.
							String result = SecurityUtils.getHash(refundPass, "MD5");

							int compare = hashValue.compareToIgnoreCase(result);

							if (compare == 0) {

								double amount = yeseft.getAmountFromTerminal();
								if (amount == 0) {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid Amount", 21), TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
									amount = yeseft.getAmountFromTerminal();
								} else if (amount == -11) {
									continue;
								}

								txnRequest = CustPrepareRequest(amount, random_number, txntype);
							} else {
								// On a mismatch, txnRequest is not assigned, so nothing is sent in
								// this pass.
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("NOT AUTORIZES", 21), "", "", "");
							}

						}

						else if (i == 3) {
							continue;
						}

					}

					else if (k == 2) {

						// Card-not-present flow. Card details are keyed on the terminal and sent
						// as extra keys in the request text.
						int j = yeseft.displayListMenuOnTerminal("Sale;Refund;Exit", 65535);
						// These are reset on every pass. Fields that a branch does not prompt for
						// are also left out of that branch's request text.
						String expiryDate = "";
						String cardno = "";
						String cvv = "";
						String zipcode = "";
						String address = "";

						if (j == 1) {
							int txntype = TransactionRequest.ISO_GOODSnSERVICES;
							double amount = yeseft.getAmountFromTerminal();
							if (amount == 0) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid Amount", 21), TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
								amount = yeseft.getAmountFromTerminal();
							} else if (amount == -11) {
								continue;
							}

							// The entered value is divided by 100 before being written as key 3.
							// For example, 1250 becomes 12.5 through double-to-string
							// concatenation.
							double mainamount = amount / 100;

							// Branches are checked in this order: AVS-mandatory, then AVS rules,
							// then plain card and expiry. The mandatory branch prompts for card,
							// expiry, CVV, address and zip code.
							boolean avsDetailsMandatory = config.getAvsDetailsMandatory(false);

							if (avsDetailsMandatory) {
								boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

								if (accept == false)
									continue;
								String cardNoMin = "16";

								String cardNoMax = "16";

								// Because min and max are both 16, the card number must be exactly
								// 16 characters. The expiry below must be exactly 4 and the CVV
								// exactly 3.
								cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

								if (cardno.equals("no_response")) {
									continue;
								}

								boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

								if (expiryPromptAccepted == false)
									continue;

								String expiryMin = "4";

								String expiryMax = "4";

								expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

								if (expiryDate.equals("no_response")) {
									continue;
								}

								boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

								if (cvvPromptAccepted == false)
									continue;

								String cvvMin = "3";

								String cvvMax = "3";

								cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

								if (cvv.equals("no_response")) {

									continue;
								}

								boolean addressPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ADDRESS", 21), "", "", 30 * 1000);

								if (addressPromptAccepted == false) {

									continue;
								}
								String addressMin = "0";

								String addressMax = "15";

								// Address is optional, 0 to 15 characters. Unlike the card fields,
								// a "no_response" becomes an empty value and the transaction goes
								// on.
								address = yeseft.getInputFromTerminal(addressMin, addressMax);

								if (address.equals("no_response")) {
									address = "";
								}

								boolean zipPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ZIPCODE", 21), "", "", 30 * 1000);

								if (zipPromptAccepted == false) {

									continue;
								}
								String zipMin = "0";

								String zipMax = "10";
								// Zip code is optional, 0 to 10 characters, and is handled like
								// the address.
								zipcode = yeseft.getInputFromTerminal(zipMin, zipMax);
								if (zipcode.equals("no_response")) {
									zipcode = "";
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
								// The request text is newline-separated key=value pairs: 1 number,
								// 2 type, 3 amount, 5 card, 6 expiry, 12 fixed at 1, 7 CVV, 8
								// address, 9 zip, and 99 fixed at 0.
								String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode + "\n99=0\n";

								try {
									// The text is parsed, serialized by prepareRequest, and parsed
									// again, so the request sent is what the parser reads back
									// from its own format. If any step throws, the trace is
									// printed and no new request is assigned.
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);

									txnRequest = parser.parseRequest(requestString);

								} catch (Exception e) {
									e.printStackTrace();

								}

							} else if ((config.getUseAvsRules(false)) == true) {

								// Rule index 0 prompts for all five fields, like the mandatory
								// branch. Index values other than 0 to 5 match no branch, so no
								// prompts appear and no request is built.
								if (config.getAvsRuleIndex(5) == 0) {

									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

									if (cvvPromptAccepted == false)
										continue;

									String cvvMin = "3";

									String cvvMax = "3";

									cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

									if (cvv.equals("no_response")) {

										continue;
									}

									boolean addressPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ADDRESS", 21), "", "", 30 * 1000);

									if (addressPromptAccepted == false) {

										continue;
									}
									String addressMin = "0";

									String addressMax = "15";

									address = yeseft.getInputFromTerminal(addressMin, addressMax);

									if (address.equals("no_response")) {
										address = "";
									}

									boolean zipPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ZIPCODE", 21), "", "", 30 * 1000);

									if (zipPromptAccepted == false) {

										continue;
									}
									String zipMin = "0";

									String zipMax = "10";
									zipcode = yeseft.getInputFromTerminal(zipMin, zipMax);
									if (zipcode.equals("no_response")) {
										zipcode = "";
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode + "\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								else if (config.getAvsRuleIndex(5) == 1) {

									// Rule 1 prompts for card, expiry, CVV and zip code. There is
									// no address prompt, and key 8 is left out of the request
									// text.
									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

									if (cvvPromptAccepted == false)
										continue;

									String cvvMin = "3";

									String cvvMax = "3";

									cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

									if (cvv.equals("no_response")) {

										continue;
									}

									boolean zipPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ZIPCODE", 21), "", "", 30 * 1000);

									if (zipPromptAccepted == false) {

										continue;
									}
									String zipMin = "0";

									String zipMax = "10";
									zipcode = yeseft.getInputFromTerminal(zipMin, zipMax);
									if (zipcode.equals("no_response")) {
										zipcode = "";
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n9=" + zipcode + "\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								else if (config.getAvsRuleIndex(5) == 2) {

									// Rule 2 prompts for card, expiry, CVV and address. There is
									// no zip prompt, and key 9 is left out.
									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

									if (cvvPromptAccepted == false)
										continue;

									String cvvMin = "3";

									String cvvMax = "3";

									cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

									if (cvv.equals("no_response")) {

										continue;
									}

									boolean addressPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ADDRESS", 21), "", "", 30 * 1000);

									if (addressPromptAccepted == false) {

										continue;
									}
									String addressMin = "0";

									String addressMax = "15";

									address = yeseft.getInputFromTerminal(addressMin, addressMax);

									if (address.equals("no_response")) {
										address = "";
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n8=" + address + "\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								else if (config.getAvsRuleIndex(5) == 3) {

									// Rule 3 prompts for the same five fields as rule 0 and builds
									// the same request text.
									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

									if (cvvPromptAccepted == false)
										continue;

									String cvvMin = "3";

									String cvvMax = "3";

									cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

									if (cvv.equals("no_response")) {

										continue;
									}

									boolean addressPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ADDRESS", 21), "", "", 30 * 1000);

									if (addressPromptAccepted == false) {

										continue;
									}
									String addressMin = "0";

									String addressMax = "15";

									address = yeseft.getInputFromTerminal(addressMin, addressMax);

									if (address.equals("no_response")) {
										address = "";
									}

									boolean zipPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER ZIPCODE", 21), "", "", 30 * 1000);

									if (zipPromptAccepted == false) {

										continue;
									}
									String zipMin = "0";

									String zipMax = "10";
									zipcode = yeseft.getInputFromTerminal(zipMin, zipMax);
									if (zipcode.equals("no_response")) {
										zipcode = "";
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode + "\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								else if (config.getAvsRuleIndex(5) == 4) {

									// Rule 4 prompts for card, expiry and CVV only. The request
									// text carries keys 1, 2, 3, 5, 6, 12, 7 and 99.
									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									boolean cvvPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CVV", 21), "", "", 30 * 1000);

									if (cvvPromptAccepted == false)
										continue;

									String cvvMin = "3";

									String cvvMax = "3";

									cvv = yeseft.getInputFromTerminal(cvvMin, cvvMax);

									if (cvv.equals("no_response")) {

										continue;
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n7=" + cvv + "\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

								else if (config.getAvsRuleIndex(5) == 5) {

									// Rule 5 prompts for card and expiry only, with no CVV or AVS
									// fields.
									boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

									if (accept == false)
										continue;
									String cardNoMin = "16";

									String cardNoMax = "16";

									cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

									if (cardno.equals("no_response")) {
										continue;
									}

									boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

									if (expiryPromptAccepted == false)
										continue;

									String expiryMin = "4";

									String expiryMax = "4";

									expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

									if (expiryDate.equals("no_response")) {
										continue;
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
									String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1\n99=0\n";
									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);

										txnRequest = parser.parseRequest(requestString);

									} catch (Exception e) {
										e.printStackTrace();

									}

								}

							}

							else {
								// With neither AVS setting on, only card number and expiry are
								// collected.
								boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

								if (accept == false)
									continue;
								String cardNoMin = "16";

								String cardNoMax = "16";

								cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

								if (cardno.equals("no_response")) {
									continue;
								}

								boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

								if (expiryPromptAccepted == false)
									continue;

								String expiryMin = "4";

								String expiryMax = "4";

								expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

								if (expiryDate.equals("no_response")) {
									continue;
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
								String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n99=0\n";
								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);

									txnRequest = parser.parseRequest(requestString);

								} catch (Exception e) {
									e.printStackTrace();

								}

							}

						} else if (j == 2) {

							// Card-not-present refund. It uses the same passcode check as the
							// present refund, then collects amount, card and expiry with no CVV or
							// AVS fields.
							String min = "5";

							String max = "8";
							int txntype = TransactionRequest.ISO_REFUND;

							boolean accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER SUPERVISOUR", 21), TextUtil.centerAlign("PASSCODE", 21), "", 30 * 1000);

							if (accept == false)
								continue;

							String refundPass = yeseft.getInputFromTerminal(min, max);

							if (refundPass.equals("no_response")) {
								continue;
							}

							String result = SecurityUtils.getHash(refundPass, "MD5");

							int compare = hashValue.compareToIgnoreCase(result);

							if (compare == 0) {

								double amount = yeseft.getAmountFromTerminal();
								if (amount == 0) {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid Amount", 21), TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
									amount = yeseft.getAmountFromTerminal();
								} else if (amount == -11) {
									continue;
								}

								// Scaled as in the sale branch, so 500 entered is sent as 5.0.
								double mainamount = amount / 100;

								boolean cardNoPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER CARD", 21), TextUtil.centerAlign("NUMBER", 21), "", 30 * 1000);

								if (cardNoPromptAccepted == false)
									continue;
								String cardNoMin = "16";

								String cardNoMax = "16";

								cardno = yeseft.getInputFromTerminal(cardNoMin, cardNoMax);

								if (cardno.equals("no_response")) {
									continue;
								}

								boolean expiryPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER  EXPIRY ", 21), TextUtil.centerAlign("DATE", 21), "", 30 * 1000);

								if (expiryPromptAccepted == false)
									continue;

								String expiryMin = "4";

								String expiryMax = "4";

								expiryDate = yeseft.getInputFromTerminal(expiryMin, expiryMax);

								if (expiryDate.equals("no_response")) {
									continue;
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
								String requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n12=1" + "\n99=0\n";
								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);

									txnRequest = parser.parseRequest(requestString);

								} catch (Exception e) {
									e.printStackTrace();

								}

							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign("NOT AUTORIZES", 21), "", "", "");
							}

						} else if (j == 3) {
							continue;
						}
					} else if (k == 3) {

						// X-Reports passes 36 and Z-Reports passes 37. handleReport maps 36 to
						// report type 0 and any other value to type 1.
						int l = yeseft.displayListMenuOnTerminal("X-Reports;Z-Reports;Exit", 65535);
						if (l == 1) {
							int txntype = 36;
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
							handleReport(txntype);

						} else if (l == 2) {
							int txntype = 37;
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT", 21), "", "", "");
							handleReport(txntype);
						} else if (l == 3) {

							continue;

						}

					}

					else if (k == 4) {
						// The admin menu uses displayMenuOnTerminal, not the list-menu call the
						// other menus use.
						int j = yeseft.displayMenuOnTerminal("Change Passward;Reset Passward;Exit", 65535);
						if (j == 1) {

							String min = "5";

							String max = "8";

							// The old, new and confirm passwords each need an accepted prompt box
							// and 5 to 8 characters. Declining a box ends the flow without a
							// message; "no_response" returns to the main menu.
							boolean oldPasswordPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER OLDPASSWORD ", 21), "", "", 20 * 1000);
							if (oldPasswordPromptAccepted == true) {

								String oldpasswaord = yeseft.getInputFromTerminal(min, max);

								if (oldpasswaord.equals("no_response")) {

									continue;
								} else {
									oldpas = SecurityUtils.getHash(oldpasswaord, "MD5");

								}

								boolean newPasswordPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("ENTER NEWPASSWORD", 21), "", "", 20 * 1000);
								if (newPasswordPromptAccepted == true) {

									String newpassword = yeseft.getInputFromTerminal(min, max);
									if (newpassword.equals("no_response")) {
										continue;
									}

									else {

										newpas = SecurityUtils.getHash(newpassword, "MD5");

									}

									boolean confirmPromptAccepted = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("CONFIRM PASSWORD", 21), "", "", 20 * 1000);

									if (confirmPromptAccepted == true) {

										String confimpassword = yeseft.getInputFromTerminal(min, max);

										if (confimpassword.equals("no_response")) {
											continue;
										} else {

											confirmpas = SecurityUtils.getHash(confimpassword, "MD5");

										}

										// Three checks run in this order: the old hash must match
										// the stored one, new must equal confirm, and new must
										// differ from old. Each failure shows its own message and
										// writes nothing.
										if (hashValue.equalsIgnoreCase(oldpas) && oldpas != null) {
											if (newpas.equalsIgnoreCase(confirmpas)) {
												if (!(oldpas.equalsIgnoreCase(newpas))) {
													// Store the new password hash

													Properties passwordProps = new Properties();
													FileInputStream passwordPropsIn = null;
													try {
														// All existing properties are loaded before the
														// output stream is opened, because opening a
														// FileOutputStream truncates the file. store then
														// writes back every key, with Administrator
														// replaced.
														passwordPropsIn = new FileInputStream(path);
														passwordProps.load(passwordPropsIn);
														FileOutputStream passwordPropsOut = new FileOutputStream(path);

														passwordProps.setProperty("Administrator", newpas);
														passwordProps.store(passwordPropsOut, null);

														// The confirmation appears only after store
														// completes. Any exception in this block is
														// swallowed, so a failed write shows no message.
														yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("LOGIN INFORMATION HAS ", 21), TextUtil.centerAlign("BEEN UPDATED", 21), "", 40 * 1000);
														passwordPropsIn.close();
														passwordPropsOut.close();
													} catch (Exception e) {
													} finally {
														try {
															if (passwordPropsIn != null)
																passwordPropsIn.close();
														} catch (Exception e) {
														}
													}

												} else {
													yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("SAME PASSWORD IS ", 21), TextUtil.centerAlign("NOT ALLOWED", 21), "", 40 * 1000);

												}

											} else {
												yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("NEWPASSWORD AND CON", 21), TextUtil.centerAlign("FIRM PASSWORD", 21), TextUtil.centerAlign("ARE NOT SAME", 21), 40 * 1000);
											}
										} else {
											yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("SORRY ADMIN PASS ", 21), TextUtil.centerAlign("WORD IS WORNG", 21), "", 40 * 1000);

										}
									}

								}
							}

						} else if (j == 2) {

							// The PIN reset request carries the merchant and terminal IDs read
							// from YESEFT. The local hash is overwritten only when
							// doAttendantPINReset returns true.
							AttendantPINResetRequest pinReset = new AttendantPINResetRequest();
							String merchantId = yeseft.getMerchantID();
							String terminalId = yeseft.getTerminalID();
							pinReset.setTerminalId(terminalId);
							pinReset.setMerchantId(merchantId);
							Boolean pinResetDone = yeseft.doAttendantPINReset(pinReset);

							if (pinResetDone == true) {

								// Reset the stored password hash to the default

								String reset = "e10adc3949ba59abbe56e057f20f883e";

								// The same load-then-truncate-then-store order as the
								// change-password branch is used. It keeps the other keys and sets
								// Administrator to the fixed hash value above.
								Properties passwordProps = new Properties();
								FileInputStream passwordPropsIn = null;
								try {
									passwordPropsIn = new FileInputStream(path);
									passwordProps.load(passwordPropsIn);
									FileOutputStream passwordPropsOut = new FileOutputStream(path);

									passwordProps.setProperty("Administrator", reset);
									passwordProps.store(passwordPropsOut, null);

									yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("YOUR PASSWORD HAS", 21), TextUtil.centerAlign("BEEN RESETTED", 21), "", 40 * 1000);
									passwordPropsIn.close();
									passwordPropsOut.close();
								} catch (Exception e) {
								} finally {
									try {
										if (passwordPropsIn != null)
											passwordPropsIn.close();
									} catch (Exception e) {
									}
								}

							} else {
								yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("NOT RESET PLZ ", 21), TextUtil.centerAlign("TRY AGAIN", 21), "", 40 * 1000);

							}

						} else if (j == 3) {
							continue;
						}

					} else if (k == 5) {
						// Choices 5 and 6 only print a trace line. txnRequest stays null, so
						// nothing is sent.
						System.out.println("enter in k=5555555");

					} else if (k == 6) {

						System.out.println("enter in k=66666666");

					}

					// Only reached when a branch assigned a request in this pass. The handler call
					// returns the response used both for the screen message and for
					// prepareResponse.
					if (txnRequest != null) {
						TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);
						int txnResult = txnResponse.getTxnResult();

						// A result of 19 skips the on-screen message. Every other result goes
						// through displayResponseMessage.
						if (txnResult != 19)
							// Show a localized message for the result
							displayResponseMessage(txnResponse);

						RequestResponseParser.prepareResponse(txnResponse);

					}
					// Cleared so that a later pass that builds no request does not send this one
					// again.
					txnRequest = null;

				} catch (Exception e) {

					// Any exception from a terminal call, parsing or reporting is printed here.
					// The loop then continues while keepListening is true.
					e.printStackTrace();
				}

			}

		}

		/**
		 * Maps result codes to bundle keys: 1 approvedOnline_T, 2 approvedOffline_T, 3
		 * approvedManual_T, 4 declinedOnline_T, 5 declinedOffline_T and 9 cancelled_T. Every other
		 * code uses declined_T. It relies on rb having been loaded at the start of run.
		 */
		private void displayResponseMessage(TransactionResponse response) {
			// Displays the message for the transaction result in the language of
			// the resource bundle.

			int txnResult = response.getTxnResult();
			String responseMessage = "";
			switch (txnResult) {

			case 1:
				responseMessage = rb.getString("approvedOnline_T");
				break;
			case 2:
				responseMessage = rb.getString("approvedOffline_T");
				break;
			case 3:
				responseMessage = rb.getString("approvedManual_T");
				break;
			case 4:
				responseMessage = rb.getString("declinedOnline_T");
				break;
			case 5:
				responseMessage = rb.getString("declinedOffline_T");
				break;
			case 9:
				responseMessage = rb.getString("cancelled_T");
				break;
			default:
				responseMessage = rb.getString("declined_T");

			}

			yeseft.displayMessage(responseMessage);
			try {
				// The two-second pause keeps the result on screen before the loop shows the main
				// menu again. An interruption just ends the pause early.
				Thread.sleep(2000);
			} catch (Exception e) {
			}

		}

		/**
		 * Sets the report type before fetching the batch-totals XML, then passes that XML to
		 * GenerateResult. If the fetch throws, XmlReport stays empty, and GenerateResult shows
		 * "Unable to get Report".
		 */
		private void handleReport(int txntype) throws jpos.JposException {

			logger.debug("Enterning in handleReport of TerminalRequestDispactues");
			String XmlReport = "";
			if (txntype == 36) {
				// Type 0 is read back in GenerateResult to print the "X-Report" heading; type 1
				// prints "Z-Report".
				yeseft.setReportType(0);
			}

			else {
				yeseft.setReportType(1);
			}

			try {
				XmlReport = yeseft.getBatchTotalsReport();
			} catch (Exception e2) {

				e2.printStackTrace();
			}

			GenerateResult(XmlReport);
			int type = yeseft.getReportType();

		}

		/**
		 * Parses the XML into dom and exits with a message on empty input or a parse failure.
		 * Otherwise it reads the batch id and date, builds one Report per Report element, and
		 * prints an uppercased report with per-scheme blocks and a summary.
		 */
		private void GenerateResult(String xmlReport) throws jpos.JposException {
		
			parseXmlString(xmlReport);
			if (xmlReport.length() == 0 || dom == null)
			{
				yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("Unable to get Report ", 21), "", "", 40 * 1000);
				return;
			}

			BatchReport MainBatch = new BatchReport();

			JVTClassFactory classFactory = new HospitalityClassFactory(instance);

			Configuration config = classFactory.getConfiguration();

			// Each dashed separator is Width dashes long, and MakePrintString pads each label and
			// value line to Width characters.
			int Width = config.getReceiptWidth(40);

			boolean value1 = config.getAvsDetailsMandatory(true);

			boolean value2 = config.getAvsDetailsMandatory(false);

			boolean value3 = config.getPINByPass(true);

			Element docEle = dom.getDocumentElement();

			DecimalFormat Amount = new DecimalFormat("0.00");

			// Only the first ReportDate and the first FCR element are used, read from each
			// element's first child text. If either is missing, item(0) is null and the pass ends
			// in the loop's catch.
			NodeList dateNodes = docEle.getElementsByTagName("ReportDate");

			Element dateElement = (Element) dateNodes.item(0);

			String dateTag = dateElement.getNodeName();

			String dateValue = dateElement.getFirstChild().getNodeValue();

			NodeList fcrNodes = docEle.getElementsByTagName("FCR");

			Element fcrElement = (Element) fcrNodes.item(0);

			String fcrTag = fcrElement.getNodeName();

			String fcrValue = fcrElement.getFirstChild().getNodeValue();
			MainBatch.setFCR(fcrValue);

			MainBatch.setReportDate(dateValue);

			Report object = new Report();
			NodeList nl = docEle.getElementsByTagName("Report");
			int relengtn = nl.getLength();
			Report[] report = new Report[relengtn];
			// Each Report element becomes a Report stored at the same index. setReport is given
			// the same array on every iteration, so after the loop it holds all the entries.
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {

					Element el = (Element) nl.item(i);

					report[i] = getReport(el);
					MainBatch.setReport(report);

				}

			}

			String reportString = "";

			String name = "robin";

			Report[] Result = new Report[relengtn];

			Result = MainBatch.getReport();

			// The Long totals add up the int counts and minor-unit amounts of every scheme. They
			// are divided by 100.0 only for display in the summary.
			Long grandTotalCreditAmount = 0L;
			Long grandTotalCreditCount = 0L;

			Long grandTotalDebitAmount = 0L;
			Long grandTotalDebitCount = 0L;

			int type = yeseft.getReportType();

			if (type == 0) {
				reportString = reportString + "X-Report" + newline;

			}

			else {

				reportString = reportString + "Z-Report" + newline;
			}

			if (MainBatch.getFCR() != null) {
				reportString = reportString + "Batch:" + MainBatch.getFCR() + newline;
			}

			if (MainBatch.getReportDate() != null) {

				// Expects at least eight characters and slices them as 2, 2 and 4: "AABBCCCC"
				// prints as "AA/BB/CCCC". A shorter value throws StringIndexOutOfBoundsException.
				String date = MainBatch.getReportDate();
				String datenew = date.substring(0, 2);
				datenew = datenew + "/";
				datenew = datenew + date.substring(2, 4);
				datenew = datenew + "/";
				datenew = datenew + date.substring(4, 8);

				reportString = reportString + "Date:" + datenew + newline;
			}

			for (int j = 0; j < Width; j++) {

				reportString = reportString + "-";
			}
			reportString = reportString + newline;

			// The "No Transactions" line is written only when getReport returns null. An empty
			// array just produces no scheme blocks.
			if (Result == null) {
				reportString = reportString + "No Transactions in current batch" + newline;

			}

			for (int i = 0; Result != null && i < Result.length; i++) {

				reportString = reportString + newline;

				reportString = reportString + Result[i].getCardScheme() + newline;

				// Amounts are kept in hundredths and shown with two decimals: DebitTotals 12345
				// prints as "123.45". Debit figures are labelled as sales and credit figures as
				// refunds.
				double Totaldebit = (Result[i].getDebitTotals()) / 100.0;

				String totaldebit = Amount.format(Totaldebit);

				reportString = reportString + MakePrintString(Width, "Total Sale Amount:", totaldebit) + newline;

				int Debitcount = Result[i].getDebitCount();

				String DebitCount1 = "" + Debitcount;

				reportString = reportString + MakePrintString(Width, "Total Sale Count:", DebitCount1) + newline;

				double Totalcredit = (Result[i].getCreditTotals()) / 100.0;

				String totalcreidt = Amount.format(Totalcredit);

				reportString = reportString + MakePrintString(Width, "Total Refund Amount:", totalcreidt) + newline;

				int Creditcount = Result[i].getCreditCount();

				String Creditcount1 = "" + Creditcount;

				reportString = reportString + MakePrintString(Width, "Total Refund Count:", Creditcount1) + newline;

				// The running totals for the summary are added after each scheme's block is
				// written.
				grandTotalCreditAmount = grandTotalCreditAmount + Result[i].getCreditTotals();
				grandTotalCreditCount = grandTotalCreditCount + Result[i].getCreditCount();

				grandTotalDebitAmount = grandTotalDebitAmount + Result[i].getDebitTotals();

				grandTotalDebitCount = grandTotalDebitCount + Result[i].getDebitCount();

			}

			for (int j = 0; j < Width; j++) {

				reportString = reportString + "-";
			}
			reportString = reportString + newline;

			reportString = reportString + newline;
			reportString = reportString + "Summary" + newline;

			double grandTotalDebit = (grandTotalDebitAmount) / 100.0;

			String totaldebitamount = Amount.format(grandTotalDebit);

			double grandTotalCredit = (grandTotalCreditAmount) / 100.0;

			String totalcreditamount = Amount.format(grandTotalCredit);

			reportString = reportString + MakePrintString(Width, "Total Sale Amount:", totaldebitamount) + newline;

			String GrandtotalDebitCount = "" + grandTotalDebitCount;

			reportString = reportString + MakePrintString(Width, "Total Sale Count:", GrandtotalDebitCount) + newline;

			reportString = reportString + MakePrintString(Width, "Total Refund Amount:", totalcreditamount) + newline;

			String GrandtotalCreditCount = "" + grandTotalCreditCount;

			reportString = reportString + MakePrintString(Width, "Total Refund Count:", GrandtotalCreditCount) + newline;

			try {
				// The whole report is uppercased before printing. A second string of five more
				// separators follows it.
				yeseft.sendStringToPrinter(reportString.toUpperCase());
				yeseft.sendStringToPrinter(" ^r ^r ^r ^r ^r");

			} catch (Exception e6) {
				e6.printStackTrace();
			}

		}

		/**
		 * The factory rejects DOCTYPE declarations and turns off external general and parameter
		 * entities before parsing. Any failure, including empty input, leaves dom null.
		 */
		private void parseXmlString(String Xmlstring) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try {

				dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				DocumentBuilder db = dbf.newDocumentBuilder();
				dom = db.parse(new InputSource(new StringReader(Xmlstring)));
			} catch (Exception pce) {
				dom = null;
				pce.printStackTrace();

			}
		}

		/**
		 * Reads the five child tags of one Report element. A missing numeric tag makes
		 * getTextValue return null, so Integer.parseInt throws NumberFormatException.
		 */
		private Report getReport(Element empEl) {

		
			String cardScheme = getTextValue(empEl, "CardScheme");

			int Creditcount = getIntValue(empEl, "CreditCount");

			int CreditTotals = getIntValue(empEl, "CreditTotals");

			int DebitCount = getIntValue(empEl, "DebitCount");

			int DebitTotals = getIntValue(empEl, "DebitTotals");

			Report object = new Report();
			object.setCardScheme(cardScheme);
			object.setCreditCount(Creditcount);
			object.setCreditTotals(CreditTotals);
			object.setDebitCount(DebitCount);
			object.setDebitTotals(DebitTotals);

			return object;

		}

		/**
		 * If the label and value fit within width, it pads between them with spaces; otherwise it
		 * puts them on two lines. Example: width 40, "Total Sale Amount:" (18) and "123.45" (6)
		 * get 16 spaces, 40 characters in all.
		 */
		private String MakePrintString(int width, String str1, String str2) {
			int Spaceno = 0;
			String Result;
			String space = " ";
			Spaceno = width - ((str1.length()) + (str2.length()));

			// This condition matches exactly the cases where Spaceno is zero or negative. A label
			// and value that exactly fill the width are therefore split too.
			if (width <= ((str1.length()) + (str2.length()))) {

				Result = str1 + newline + str2;

			}

			else {
				Result = str1;

				for (int i = 0; i < Spaceno; i++) {
					Result = Result + space;

				}

				Result = Result + str2;

			}
			return Result;
		}

		/**
		 * Uses the first matching descendant and returns its first child's text. It returns null
		 * when no element matches; an element with no child throws NullPointerException.
		 */
		private String getTextValue(Element ele, String tagName) {
			String textVal = null;
			NodeList nl = ele.getElementsByTagName(tagName);
			if (nl != null && nl.getLength() > 0) {
				Element el = (Element) nl.item(0);
				textVal = el.getFirstChild().getNodeValue();
			}

			return textVal;
		}

		private int getIntValue(Element ele, String tagName) {

			// Throws NumberFormatException when the tag is missing or its text is not a plain
			// integer.
			return Integer.parseInt(getTextValue(ele, tagName));

		}

		/**
		 * Builds a minimal request with only number, type and scaled amount (1250 is sent as
		 * 12.5). It round-trips through the parser the same way the manual-entry branches do, and
		 * returns null on any failure, so nothing is sent.
		 */
		private TransactionRequest CustPrepareRequest(double amount, int txnno, int txntype) {
			logger.debug("Enterning in CustPrepareRequest of TerminalRequestDispactue");
			RequestResponseParser parser;
			amount = amount / 100;
			String requestString = "";
			parser = new RequestResponseParser();

			String requestMsg = "1=" + txnno + "\n2=" + txntype + "\n3=" + amount + "\n99=0\n";
			try {
				TransactionRequest request = parser.parseRequest(requestMsg);
				requestString = parser.prepareRequest(request);

				return parser.parseRequest(requestString);

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;

		}
	}

	public void setFlag(boolean f) {

	}

}
