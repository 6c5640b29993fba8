/*
 * Connects the payment server's view callbacks to an external display application over TCP.
 * openIntraMessagePort starts a thread that binds a listener and starts a reader thread for each
 * accepted connection. Each prompt method fills requiredMsgAttribute and writes a
 * newline-separated "field=value" request ending in 99=0 to the most recently accepted socket. It
 * then waits on lock until a reader stores the reply in input and notifies. checkResponse
 * validates the reply against the request code and copies returned values into the context.
 * Heartbeat and Cancel messages skip this handoff; Cancel only raises a flag that
 * getCancelConfirmation reads once.
 */
package yes.yeseft.server.swingevt;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.JposException;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.util.TextUtil;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.impl.SocketView;
import yes.yeseft.server.plugins.interfaces.JVTView;

public class EVTView implements JVTView {
	/**
	 * Per-connection state: server always points at the latest accepted socket, and every outgoing
	 * request is written there, so a new connection takes over from the previous one.
	 */
	private SocketView socketView;
	private String instruction;
	private String information;
	private boolean cancelAvailable;
	private boolean printReceiptAvailable;
	private boolean acceptRejectAvailable;
	private YeseftContext yeseftContext;
	private Socket serverPortSocket;
	private String serverPortStr = null;
	private String serverPortReturnStr = null;
	private String compareString = null;
	/**
	 * Separates the "field=value" records inside a reply; checkResponse splits on it.
	 */
	private static final String RECORD_SEPARATOR = "\n";
	private static final int IN_OK_REF = 1;
	private static final int IN_AUTH_CODE = 2;
	private static final int IN_END = 99;

	private Socket server;
	/**
	 * Monitor for the reply handoff: reader threads set input and call notifyAll under it, and
	 * prompt methods wait on it.
	 */
	private Object lock = new Object();
	/**
	 * Holds the latest reply from a reader thread; checkResponse resets it to "" once a reply has
	 * been parsed.
	 */
	private String input = "";
	ServerSocket listener = null;
	/**
	 * Listening port; 8000 is used unless openIntraMessagePort supplies another before the
	 * listener thread binds.
	 */
	private int intraMsgCommPort = 8000;
	private String IP = "";
	private Properties evtIP = null;
	/**
	 * Field numbers the current request needs in its reply; each prompt method clears and refills
	 * it before sending.
	 */
	private ArrayList<Integer> requiredMsgAttribute = new ArrayList<>();
	private ArrayList<Integer> receivedMsgAttribute = new ArrayList<>();
	/**
	 * Set by a reader thread when "Cancel" arrives and cleared by each send, so only a cancel
	 * received after the latest prompt counts.
	 */
	private boolean cancelConfirmation = false;
	private Logger logger;

	/**
	 * Reads the bind address from evtIP.properties under the install directory, or under "." if
	 * none is set. A non-zero instance selects a two-digit subfolder, e.g. instance 3 gives
	 * INSTANCE_03/properties/evtIP.properties. On any failure the stack trace is printed and IP
	 * keeps its previous value, which is "" at first. A file without an evtIP key sets IP to null.
	 */
	private void loadEvtPortsIP() {
		FileInputStream fis = null;
		try {

			String yespayhome = OSInjectionValidation.getYesPayhome();
			if (yespayhome == null) {
				yespayhome = ".";
			}
			DecimalFormat df = new DecimalFormat("00");
			String baseDir;
			if (InitializingEVT.instance == 0) {
				baseDir = yespayhome;
			} else {
				baseDir = yespayhome + "/INSTANCE_" + df.format(InitializingEVT.instance);
			}

			fis = new FileInputStream(baseDir + "/properties/evtIP.properties");
			evtIP = new Properties();
			evtIP.load(fis);
			IP = evtIP.getProperty("evtIP");

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			try {
				if (fis != null)
					fis.close();
			} catch (Exception ex) {

			}
		}

	}

	/**
	 * Returns at once; binding and accepting happen on the new thread, so a bind failure surfaces
	 * only as a printed stack trace there.
	 */
	public void openIntraMessagePort(int msgPort) {

		this.intraMsgCommPort = msgPort;
		Thread target = new Thread(new RequestProcesserThread());
		target.start();
	}

	class RequestProcesserThread implements Runnable {
		public void run() {

			try {

				loadEvtPortsIP();

				if (IP == null || IP.equals("") || IP.equals("0.0.0.0"))
					listener = new ServerSocket(intraMsgCommPort);
				else {
					InetAddress addr = InetAddress.getByName(IP);
					listener = new ServerSocket(intraMsgCommPort, 50, addr);
				}

				// Loops until accept throws, for example after close() shuts the listener. Each
				// connection gets its own reader thread, while the shared server field is
				// repointed to it.
				while (true) {

					server = listener.accept();
					Thread t = new Thread(new doComms(server));
					t.start();

				}
			} catch (Exception E) {
				E.printStackTrace();
			}

		}
	}

	public void update() {
	}

	class doComms implements Runnable {
		private Socket server;

		doComms(Socket server) {

			this.server = server;

		}

		/**
		 * Treats each read of up to 4096 bytes as one complete message. A message split across
		 * reads, or two messages in one read, is not reassembled or separated here.
		 */
		public void run() {

			boolean done = false;
			try {

				BufferedInputStream in = new BufferedInputStream(server.getInputStream());
				while (!done) {
					try {
						int len;
						byte inBuff[] = new byte[4096];
						len = in.read(inBuff, 0, inBuff.length);
						logger.error("Length inside docomm thread: " + len);
						if (len > 0) {

							// The buffer is freshly zeroed, so trim also drops the unused trailing
							// zero bytes together with surrounding whitespace.
							String received = new String(inBuff).trim();
							if (received != null && !(received.equals(""))) {
								String inputLog = received;
								// mask the card security code before logging
								inputLog = inputLog.replaceAll("(?m)^(\\s*6\\s*=).*$", "$1****");
								inputLog = inputLog.replaceAll("\n", "");
								inputLog = inputLog.replaceAll("\r", "");
								logger.error("Input inside docomm thread: " + inputLog);
							}
							// "HB" heartbeats are dropped and "Cancel" only sets the flag; neither
							// wakes a waiting prompt or replaces input.
							if (received.trim().equals("HB"))
								continue;
							else if (received.trim().equalsIgnoreCase("Cancel")) {
								cancelConfirmation = true;
								continue;
							}
							// Publishes the reply and wakes every waiter. A reply that arrives
							// while no prompt is waiting still stays in input until the next read
							// of it.
							synchronized (lock) {
								input = received;
								try {
									Thread.sleep(10);
								} catch (InterruptedException ie) {
									ie.printStackTrace();
								}
								lock.notifyAll();
							}

						} else if (len == -1) {
							done = true;
							server.close();
						}
					} catch (InterruptedIOException iioe) {
						System.out.println("Exception at listening time " + iioe);
					}
				}
			} catch (IOException ioe) {
				done = true;
				try {
					server.close();
				} catch (IOException ce) {
				}
				System.out.println("IOException " + ioe + " on socket in thread: " + Thread.currentThread().getName());
			}
		}
	}

	// This function checks the response from Hosted EVT
	private boolean checkResponse(String serverPortReturnStr, int reqType) {

		// Field 2 has to come before fields 3 to 8, because each of those fails unless an earlier
		// field 2 has already set this flag. Example: "2=401\n3=0\n99=0" with reqType 401 sets the
		// flag at field 2, passes field 3, ignores 99 as default, and then matches the required
		// set {2,3,99}.
		boolean acceptByUser = false; // Default it not accepted by User
		receivedMsgAttribute.clear();
		StringTokenizer inputTokenizer = new StringTokenizer(serverPortReturnStr, RECORD_SEPARATOR);
		while (inputTokenizer.hasMoreElements()) {
			String line = inputTokenizer.nextToken();
			StringTokenizer fieldTokenizer = new StringTokenizer(line, "=");
			int field = 0;
			try {
				// A line whose text before "=" is not an integer rejects the whole reply at once.
				field = Integer.parseInt(fieldTokenizer.nextToken().trim());
			} catch (NumberFormatException ne) {
				return false;
			}

			// The value is everything after the first "="; a line without "=" gives the whole line
			// as its value.
			String value = line.substring(line.indexOf("=") + 1);
			receivedMsgAttribute.add(Integer.valueOf(field));
			switch (field) {

			case 2:
				// A non-numeric request code makes parseInt throw here. The exception leaves this
				// method, and each caller's catch block treats it as a rejection.
				if (value == null || value.trim().equals("") || (Integer.parseInt(value.trim()) != reqType))
					return acceptByUser;
				else
					acceptByUser = true;
				break;
			case 3:
				// Field 3 carries the user's answer, and only "0" counts as accepting.
				if (value == null || value.trim().equals("") || !value.trim().equals("0") || !acceptByUser)
					return acceptByUser = false;
				else
					break;
			case 4:
				if ((value != null && !value.trim().equals("")) && acceptByUser && (reqType == 400)) {
					try {
						String result = value.trim();
						// Keeps at most six characters of the returned code, e.g. "ABC1234" is
						// stored as "ABC123". An empty value stores an empty auth code instead of
						// rejecting.
						if (result.length() > 6)
							yeseftContext.getYeseft().setAuthCode(value.trim().substring(0, 6));
						else
							yeseftContext.getYeseft().setAuthCode(result);
					} catch (JposException e) {

					}
				} else if ((value == null || value.trim().equals("")) && acceptByUser
						&& (reqType == 400)) {

					try {
						yeseftContext.getYeseft().setAuthCode("");
					} catch (JposException e) {

					}
				} else
					acceptByUser = false;
				break;
			case 5:
				if ((value != null && !value.trim().equals("")) && acceptByUser
						&& (reqType == 405)) {

					try {
						// cash back amount is received in major units
						yeseftContext.getYeseft().setAmountOther(
								(int) Math.round((Double.parseDouble(value.trim()) * 100)));
					} catch (JposException e) {

					}
				} else
					acceptByUser = false;
				break;
			// Field 6 is taken as the security code only for request 406; in any other case it
			// rejects the reply.
			case 6:
				if ((value != null && !value.trim().equals("")) && acceptByUser
						&& (reqType == 406)) {

					yeseftContext.getYeseft().setSecurityCode(value.trim());
				} else
					acceptByUser = false;
				break;
			// For request 407, an empty address or zip code is stored as "" and still accepts.
			// Required-field enforcement for AVS is left to the containsAll check below.
			case 7:
				if ((value != null && !value.trim().equals("")) && acceptByUser
						&& (reqType == 407))
					yeseftContext.getYeseft().setAddress(value.trim());
				else if ((value == null || value.trim().equals("")) && acceptByUser
						&& (reqType == 407))
					yeseftContext.getYeseft().setAddress("");
				else
					acceptByUser = false;
				break;
			case 8:
				if ((value != null && !value.trim().equals("")) && acceptByUser
						&& (reqType == 407))
					yeseftContext.getYeseft().setZipCode(value.trim());
				else if ((value == null || value.trim().equals("")) && acceptByUser
						&& (reqType == 407))
					yeseftContext.getYeseft().setZipCode("");
				else
					acceptByUser = false;
				break;
			default:
				break;
			}
		}
		// Clearing the reply means a later prompt that times out reads "" instead of this already
		// handled message.
		input = "";
		// Every field listed in requiredMsgAttribute must appear in the reply; extra fields are
		// allowed.
		if (acceptByUser && !receivedMsgAttribute.containsAll(requiredMsgAttribute))
			acceptByUser = false;

		return acceptByUser;

	}

	// Implementations -->

	public int getSignatureVerification() {
		try {

			// When no auth code is present, or it is blank or the text "null", the prompt shows
			// "No Auth Code".
			String authCode = "";
			if (yeseftContext != null && yeseftContext.getYeseft() != null
					&& yeseftContext.getYeseft().getAuthCode() != null) {
				authCode = yeseftContext.getYeseft().getAuthCode();
				if (authCode == null || authCode.trim().equals("null") || authCode.trim().equals("")) {
					authCode = "No Auth Code";
				} else {
					logger.error("Auth code is received from acquirer.");
				}
			}
			requiredMsgAttribute.clear();
			// 2="401"
			// 3="AUTH CODE : 224 ,IS SIGNATURE OK ?"
			// 99=0
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=401\n";
			serverPortStr = serverPortStr + "3=" + MessageResource.getMessage("R_authCode", "AUTH CODE:") + authCode
					+ ", " + MessageResource.getMessage("signatureOk", "Is Signature Ok?") + " \n99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				// The configured timeout is in seconds, so the default 180 waits up to 180000 ms.
				// A timeout leaves input empty and the method returns 1.
				lock.wait(yeseftContext.getYeseft().getConfig().getAcceptRejectTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				System.out.println("serverPortReturnStr is null");
				return 1;
			} else if (!checkResponse(serverPortReturnStr, 401))
				return 1;
			else
				return 0;

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * Returns 0 only when the reply is accepted and contains every required field, otherwise 1.
	 * Address and zip code become mandatory as follows: both when AVS details are mandatory
	 * without AVS rules; with rules, each one named in AVSRulesFields unless the rule index is 3.
	 */
	public int getCNPDetails(String AVSRulesFields) {
		try {

			requiredMsgAttribute.clear();

			boolean avsDetailsMandatory = yeseftContext.getConfig().getAvsDetailsMandatory(true);
			boolean useAVS = yeseftContext.getConfig().getUseAvsRules(false);
			int avsRuleIndex = yeseftContext.getConfig().getAvsRuleIndex(0);
			// /this is added for avs

			if (avsDetailsMandatory && !useAVS) {
				requiredMsgAttribute.add(7);
				requiredMsgAttribute.add(8);
			} else if (avsDetailsMandatory && useAVS) {
				if (AVSRulesFields.contains("Address") && avsRuleIndex != 3) {
					requiredMsgAttribute.add(7);
				}
				if (AVSRulesFields.contains("ZipCode") && avsRuleIndex != 3) {
					requiredMsgAttribute.add(8);
				}
			}

			// / ends here for avs
			/*
			 * 2="407" 3="ADDRESS,ZIP CODE 99=0"
			 */
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=407\n";
			// The field names from AVSRulesFields are sent as the prompt text of field 3.
			serverPortStr = serverPortStr + "3=" + AVSRulesFields + " \n99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getAVSDetailTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return 1;
			} else if (!checkResponse(serverPortReturnStr, 407))
				return 1;
			else
				return 0;

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * Returns 0 when the fallback is accepted under request code 408, and 1 on timeout, rejection
	 * or an exception.
	 */
	@Override
	public int getFallBackVerification() {
		try {

			requiredMsgAttribute.clear();
			// 2="408"
			// 3="IS STRIPE FALL BACK ALLOW ?"
			// 99=0
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);
			serverPortStr = "2=408\n";
			serverPortStr = serverPortStr + "3="
					+ MessageResource.getMessage("IsswipeFallBack", "IS STRIPE FALL BACK ALLOW ?") + "\n99=0\n";
			sendMessageToServerSocketPort(serverPortStr);
			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getFallbackTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return 1;
			} else if (!checkResponse(serverPortReturnStr, 408))
				return 1;
			else
				return 0;

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * Waits with no timeout, so the call blocks until some reply is published by a reader thread.
	 */
	@Override
	public int getPaperOutMessage() {
		try {
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);
			serverPortStr = "2=409\n";
			serverPortStr = serverPortStr + "3="
					+ MessageResource.getMessage("IsPaperFeed", "PRINTER IS OUT OF PAPER.PLEASE FEED PAPER AND PRESS OK")
					+ "\n99=0\n";
			sendMessageToServerSocketPort(serverPortStr);
			synchronized (lock) {
				lock.wait();
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				System.out.println("serverPortReturnStr is null");
				return 1;
			} else if (!checkResponse(serverPortReturnStr, 409))
				return 1;
			else
				return 0;

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

	}

	/**
	 * Asks on the terminal whether to add gratuity, then keeps reading amounts until one is no
	 * larger than maxAmount. An over-limit amount shows an error and asks again. Declining, or any
	 * exception such as a missing resource key, gives 0.
	 */
	@Override
	public int getGratuityAmount(int maxAmount) {
		{
			try {
				ResourceBundle rb = yeseftContext.getResourceBundle();
				boolean b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(
						TextUtil.centerAlign(rb.getString("askGratuity1_T"), 21),
						TextUtil.centerAlign(rb.getString("askGratuity2_T"), 21),
						TextUtil.centerAlign(rb.getString("askGratuity3_T"), 21), 60000);

				if (b) {
					boolean done = false;
					while (!done) {
						int amount = yeseftContext.getYeseft().getGratuityAmountFromTerminal();
						if (amount <= maxAmount)
							return amount;
						else
							yeseftContext.getYeseft().displayMessageOnTerminal(
									TextUtil.centerAlign(rb.getString("maxLimitError_T"), 21),
									TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
					}
				} else
					return 0;
			} catch (Exception e) {
				// Exception in resource file loading need handling
				return 0;
			}
			return 0;
		}
	}

	/**
	 * Returns 2 when the referral reply is accepted and contains an auth code field (4), otherwise
	 * 0. The accepted auth code is stored through checkResponse.
	 */
	@Override
	public int callBank() {
		try {

			yeseftContext.getYeseft().displayMessage("0E"); 
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			DecimalFormat df = new DecimalFormat("#0.00");
			// The amount is held in minor units and shown with two decimals, e.g. 1234 becomes
			// "12.34".
			String amount = df.format(yeseftContext.getYeseft().getAmount() / (float) 100);
			String merchantIDStr = yeseftContext.getYeseft().getMerchantID();
			String refferalTelephoneStr = yeseftContext.getYeseft().getReferralTelephone1() + ","
					+ yeseftContext.getYeseft().getReferralTelephone2();

			requiredMsgAttribute.clear();

			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(4);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=400\n";
			serverPortStr = serverPortStr + "3=" + MessageResource.getMessage("CallBank", "Call Bank") + " "
					+ MessageResource.getMessage("amount", "Amount") + ":" + amount + "\n";
			serverPortStr = serverPortStr + "11=" + merchantIDStr + "\n";
			// Fields 11 and 12 carry the merchant ID and both referral numbers, joined by a comma.
			serverPortStr = serverPortStr + "12=" + refferalTelephoneStr + "\n99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getReferralTimeOut(600) * 1000);
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return 0;
			} else if (!checkResponse(serverPortReturnStr, 400))
				return 0;
			else {
				return 2;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * True only when the display accepts request 402 in time; any exception gives false.
	 */
	@Override
	public boolean getFallBackConfirmation() {
		try {
			// 2="402"
			// 3="IS STRIPE FALL BACK ALLOW ?"
			// 99=0
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=402\n";
			serverPortStr = serverPortStr + "3="
					+ MessageResource.getMessage("IsswipeFallBack", "Swipe card fallback allowed ?") + "\n99=0\n";

			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getFallbackTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;

			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return false;
			} else if (!checkResponse(serverPortReturnStr, 402))
				return false;
			else {
				return true;
			}

		} catch (Exception e) {

			return false;
		}

	}

	/**
	 * The caller's message is shown as the prompt text. The result is true only when the user
	 * accepts before the accept/reject timeout.
	 */
	@Override
	public boolean getDCCConfirmation(String message) {
		try {
			// 2="404"
			// 3="EUR:29.99 or GBP:10.00"
			// 99=0
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);
			serverPortStr = "2=404\n";
			serverPortStr = serverPortStr + "3=" + message + "\n 99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getAcceptRejectTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;
			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return false;
			} else if (!checkResponse(serverPortReturnStr, 404))
				return false;
			else {
				return true;
			}

		} catch (Exception e) {

			return false;
		}

	}

	/**
	 * Shows the three match results joined by ", ". The result is true only when the user accepts
	 * this reply under request 403.
	 */
	@Override
	public boolean getCNPConfirmation(StringBuffer cvvMatch, StringBuffer addressMatch, StringBuffer zipMatch) {
		try {
			// 2="403"
			// 3="S,S,S"
			// 99=0
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(99);

			String message = cvvMatch.toString() + ", " + addressMatch.toString() + ", " + zipMatch.toString();

			serverPortStr = "2=403\n";
			serverPortStr = serverPortStr + "3=" + message + "\n 99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getAVSResponseTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;
			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return false;
			} else if (!checkResponse(serverPortReturnStr, 403))
				return false;
			else {
				return true;
			}

		} catch (Exception e) {

			return false;
		}

	}

	/**
	 * On acceptance, returns the amount that checkResponse stored from field 5 in minor units,
	 * otherwise 0.
	 */
	@Override
	public int askCashBackAmount(String message) {
		try {

			// 2="405"
			// 3="AM:"
			// 99=0
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(5);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=405\n";
			serverPortStr = serverPortStr + "3=" + message + "\n 99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getCashbackTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;
			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return 0;
			} else if (!checkResponse(serverPortReturnStr, 405))
				return 0;
			else {
				return (int) yeseftContext.getYeseft().getAmountOther();
			}

		} catch (Exception e) {

			return 0;
		}
	}

	/**
	 * After an accepted reply, this returns the terminal data entry "ActivationCode", or "" if it
	 * is absent. The field 6 value is stored by checkResponse through setSecurityCode and is not
	 * returned here.
	 */
	@Override
	public String getSecurityCode() {
		try {
			// 2="406"
			// 3="Enter Card Security Code"
			// 99=0
			requiredMsgAttribute.clear();
			requiredMsgAttribute.add(2);
			requiredMsgAttribute.add(3);
			requiredMsgAttribute.add(6);
			requiredMsgAttribute.add(99);

			serverPortStr = "2=406\n";
			serverPortStr = serverPortStr + "3="
					+ MessageResource.getMessage("EntCrdSecurityCd", "Enter Card Security Code") + "\n 99=0\n";
			sendMessageToServerSocketPort(serverPortStr);

			synchronized (lock) {
				lock.wait(yeseftContext.getYeseft().getConfig().getAVSDetailTimeOut(180) * 1000);
			}

			serverPortReturnStr = input;
			if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
				return "";
			} else if (!checkResponse(serverPortReturnStr, 406))
				return "";
			else {
				if (yeseftContext.getYeseft().terminal.terminalData.get("ActivationCode") == null) {
					return "";
				} else
					return (String) yeseftContext.getYeseft().terminal.terminalData.get("ActivationCode");

			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Writes only when a connection is open; with no connection the message is dropped without
	 * notice. A write failure closes the socket, and its reader thread then ends.
	 */
	public void sendMessageToServerSocketPort(String socketStr) {
		PrintStream ostream = null;
		int len = 0;

		try {
			if (server != null && !server.isClosed() && server.isConnected()) {
				// Discards any earlier Cancel, so getCancelConfirmation reports only cancels
				// received after this message.
				cancelConfirmation = false;
				ostream = new PrintStream(server.getOutputStream());
				ostream.write(socketStr.getBytes());
				ostream.flush();
			}
		} catch (Exception e) {
			try {
				server.close();
			} catch (Exception se) {
			}
		}

	}

	/**
	 * Closing the listener makes the pending accept throw, which ends the accept thread's loop.
	 * Sockets that are already accepted stay open.
	 */
	public void close() {

		if (listener != null) {
			try {

				listener.close();
			} catch (IOException E) {
				E.printStackTrace();
			}

		}
	}

	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;

	}

	/**
	 * Reading the flag clears it, so each Cancel message is reported once.
	 */
	@Override
	public boolean getCancelConfirmation() {
		if (cancelConfirmation) {
			cancelConfirmation = false;
			return true;

		} else {

			return false;
		}
	}

	public String getInstruction() {
		return instruction;
	}

	// Hosted EVT messages end with the tag 99=0
	public void setInstruction(String instruction) {
		// The text is sent with an "info:" prefix and no record separator before the closing 99=0.
		// Control characters are replaced only in the logged copy.
		sendMessageToServerSocketPort("info:" + instruction + "99=0");
		this.instruction = instruction;
		logger.error(
				"Message Sent on Socket (IntraPort Message) :: " + OSInjectionValidation.replaceControlChar(instruction));
	}

	public void setlogger(Logger logger) {
		this.logger = logger;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;

	}

	public boolean getCancelAvailable() {
		return cancelAvailable;
	}

	public void setCancelAvailable(boolean cancelAvailable) {
		this.cancelAvailable = cancelAvailable;
	}

	public boolean getPrintReceiptAvailable() {
		return printReceiptAvailable;
	}

	public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
		this.printReceiptAvailable = printReceiptAvailable;
	}

	public boolean getAcceptRejectAvailable() {
		return acceptRejectAvailable;
	}

	public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
		this.acceptRejectAvailable = acceptRejectAvailable;

	}

	/**
	 * Null or empty input counts as valid. Otherwise, finding any character from the class below
	 * makes the input invalid, e.g. "a/b" fails and "ab" passes.
	 */
	private boolean validateSpecialCharacter(String param) {
		// // don't change pattern sequence (start,end character)
		boolean isValid = true;
		if (param != null && !param.equals("")) {
			try {
				// special characters that are not allowed
				String spc = "[!,':;+=?<>{}*\\|/~`#$%^&*()]";
				Pattern specialChar = Pattern.compile(spc);
				Matcher m = specialChar.matcher(param);
				boolean found = m.find();
				System.out.println("m.find:::" + found);
				if (!found) {
					isValid = true;
				} else {
					isValid = false;
				}

			} catch (Exception ex) {
				isValid = false;
			}

		}
		return isValid;

	}

}
