/*
 * Builds an XML balance enquiry request for a gift card from the accessor, terminal and ICC data,
 * sends it through the EPOS transaction client, and turns the reply into an integer decision.
 * getApprovalForBalanceEnquiry drives the flow: it calls createBalanceEnquiryAuthorisationRequest,
 * passes the XML string to balanceEnquiry, then splits the approval code into fields. Those fields
 * go to the accessor and to the shared terminal and ICC hashtables: auth code, trace number,
 * subscription id, AVS result and remaining balance. On every path that does not reach an
 * approval, the terminal's BALANCE entry is set to "NA".
 */
package yes.yeseft.cps;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import jpos.YESEFTConst;

import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVAPACSDataAccess;
import sts.businesslogic.STSTerminal;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.BalanceEnquiryRequest;
import yes.api.parameters.response.BalanceEnquiryResponse;
import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;

/**
 * This class is responsible for sending Balance Enquiry request and getting approval for Gift Card
 */
public class GiftCardRequester implements YESEFTConst {
	STSEMVAPACSDataAccess accessor;
	/**
	 * The method writes both to this terminalData and to terminal.terminalData, which are reached
	 * through different references.
	 */
	Hashtable issuerData;
	Hashtable iccData;
	Hashtable terminalData;
	private STSTerminal terminal;
	EPOSTransactionClient authClient;
	YESEPOSServerConnectorForElavon yeseposconnector;
	GiftCardRequestGenerator giftcardRequest = null;

	/**
	 * Stores the references as given; nothing is copied or checked here.
	 */
	public GiftCardRequester(STSEMVAPACSDataAccess accessor,
			Hashtable iccData, Hashtable issuerData, Hashtable terminalData,
			EPOSTransactionClient authClient, STSTerminal terminal,
			YESEPOSServerConnectorForElavon yeseposconnector) {

		this.terminal = terminal;
		this.accessor = accessor;
		this.issuerData = issuerData;
		this.iccData = iccData;
		this.terminalData = terminalData;
		this.authClient = authClient;
		this.yeseposconnector = yeseposconnector;
	}

	/**
	 * Returns 1 only when the response has status 0 and decision 1, and 5 for every other answered
	 * outcome. It returns 9 when an exception stops the flow before a decision is read; a later
	 * exception returns whatever decision was already set.
	 */
	public int getApprovalForBalanceEnquiry() throws STSBusinessLogicException {
		YESEPOSServerConnectorForElavon yeseposconnector = this.yeseposconnector;
		int authDecision = 9;
		boolean activeFlag = false;
		boolean loadFlag = false;
		boolean balanceEnquiry = false;
		// Placeholder balance written to terminal.iccData on decline, error or missing response.
		String tolbal = "NA";
		boolean ppsGiftCard = false;

		// Read from terminal.terminalData; it decides whether the remaining balance is stored as
		// BALANCE in iccData or as flexeCardAvailableAmount.
		if (terminal.terminalData.get("ppsGiftCard") != null)
			ppsGiftCard = (boolean) terminal.terminalData.get("ppsGiftCard");

		try {
			String authRequestString = createBalanceEnquiryAuthorisationRequest(
					accessor, iccData, terminalData, false);

			BalanceEnquiryRequest request = new BalanceEnquiryRequest();
			request.setRequestData(authRequestString);
			yeseposconnector.setProgressStatus(2);
			terminal.logging.log(this, 0, 1,
					"Calling balanceEnquiry API ");

			// The XML string itself is sent; the request object built above is not passed to the
			// client.
			BalanceEnquiryResponse balanceResponse = authClient
					.balanceEnquiry(authRequestString);

			balanceEnquiry = true;
			terminal.iccData.put(false, true);

			if (balanceResponse != null){

				long pgtr = balanceResponse.getAuthorisationId();

				terminal.logging.log(this, 0, 1, "pgtr : " + pgtr);
				// PGTR is stored before the status is checked, so it is recorded for declined
				// responses too.
				iccData.put("PGTR", pgtr);

				if (balanceResponse.getStatus() == 0) { 
					authDecision = balanceResponse.getAuthorisationDecision();
					terminal.logging.log(this, 0, 1,
							"Received authDecision " + authDecision);

					// The response code is copied to the accessor unless the decision is still 9
					// or the code is null.
					if (authDecision != 9 && balanceResponse.getAuthorisationResponseCode() != null)
						accessor.setAuthRespCode(balanceResponse
								.getAuthorisationResponseCode());
					
					String authCodeWithUSPipeValue = null;
					if (authDecision == 1) {
						authCodeWithUSPipeValue = balanceResponse
								.getAuthorisationCode();
						terminal.logging.log(this, 0, 1,
								"Balance enquiry authorisation code :: "
										+ authCodeWithUSPipeValue);

						String authCode = null;
						String[] authCodeWithUSPipeValueArray = null;
						if (authCodeWithUSPipeValue != null
								&& authCodeWithUSPipeValue.length() > 0) {
							// The approval code is pipe separated by position, e.g.
							// "A1|100|T9|S7|X;Y;Z||12.5" gives auth code A1, DebitTraceNumber T9,
							// CardAccSubScripId S7, avsResponse_US Z and balance 12.5. Missing
							// trailing fields are simply not visited.
							authCodeWithUSPipeValueArray = authCodeWithUSPipeValue
									.split("\\|");
							for (int i = 0; i < authCodeWithUSPipeValueArray.length; i++) {
								if (i == 0) {
									authCode = authCodeWithUSPipeValueArray[i];
									terminal.logging.log(this,0,1,
											"Balance enquiry Response Code : APPROVED :: "
													+ authCode);
									// Position 0 is the auth code, stored both on the accessor and
									// in iccData.
									accessor.setAuthCode(authCode);
									iccData.put("authCode", authCode);
								}

								if (i == 1) {
									String approvedAmt = authCodeWithUSPipeValueArray[i];

									long approvedAmount = 0;
									String approvedAmountwp = null;

									if (approvedAmount > 0) {
										approvedAmountwp = String
												.valueOf(new Long(
														authCodeWithUSPipeValueArray[i]));
										if (approvedAmountwp != null
												&& approvedAmountwp.length() > 0)
											terminal.terminalData.put(
													"ApprovedAmount",
													approvedAmountwp);
										terminal.logging.log(
												this,
												0,
												1,
												"approvedAmoun : "
														+ approvedAmountwp);
									}
								} else if (i == 2) {
									// Position 2 is stored as DebitTraceNumber only when it is not
									// empty.
									if (authCodeWithUSPipeValueArray[i] != null
											&& !authCodeWithUSPipeValueArray[i]
													.equals("")) {
										terminal.logging.log(this,0,1,
												"authCodeWithUSPipeValueArray[i] :: "
														+ authCodeWithUSPipeValueArray[i]);
										terminal.terminalData.put(
												"DebitTraceNumber",
												authCodeWithUSPipeValueArray[i]);
									}

								} else if (i == 3) {
									if (authCodeWithUSPipeValueArray[i] != null
											&& !authCodeWithUSPipeValueArray[i]
													.equals("")) {
										terminal.logging.log(this,0,1,
												"authCodeWithUSPipeValueArray[i] :: "
														+ authCodeWithUSPipeValueArray[i]);
										String cardAccSubScripId = authCodeWithUSPipeValueArray[i];
										// The host may send the literal text "null" here, which is
										// skipped as well as an empty value.
										if (cardAccSubScripId != null
												&& !cardAccSubScripId
														.equals("null"))
											terminalData
													.put("CardAccSubScripId",
															authCodeWithUSPipeValueArray[i]);
									}
								} else if (i == 4) {
									String cvv, avs = null;
									if (authCodeWithUSPipeValueArray[i] != null
											&& !authCodeWithUSPipeValueArray[i]
													.equals("")) {
										terminal.logging.log(this,0,1,
												"authCodeWithUSPipeValueArray[i] :: "
														+ authCodeWithUSPipeValueArray[i]);
										// Position 4 is split on semicolons; element 0 overwrites
										// the pipe entry in place, element 1 is read as cvv but
										// not stored, and element 2 is saved as avsResponse_US
										// when not empty.
										String[] authorisationMessageArray = authCodeWithUSPipeValueArray[i]
												.split("\\;");
										for (int j = 0; j < authorisationMessageArray.length; j++) {

											if (j == 0) {

												authCodeWithUSPipeValueArray[i] = authorisationMessageArray[j];

											}
											if (j == 1) {
												cvv = authorisationMessageArray[j];
												if (cvv != null
														&& !cvv.equals("")) {
												}
											} else if (j == 2) {
												avs = authorisationMessageArray[j];
												if (avs != null
														&& !avs.equals("")) {
													terminal.logging.log(this,0,1,
															"avsResponse :: "
																	+ avs);
													terminalData.put(
															"avsResponse_US",
															avs);
												}
											}
										}
									}
								} else if (i == 5) {
								} else if (i == 6) {
									// remaining Balance
									if (ppsGiftCard) {
										terminal.logging.log(this,0,1,
												"ppsGiftcardAvailableAmount : "
														+ authCodeWithUSPipeValueArray[i]);
										String remainingBal = authCodeWithUSPipeValueArray[i]
												.trim();
										// Pads a single decimal digit to two, e.g. "12.5" becomes
										// "12.50"; "12" and "12.55" stay unchanged.
										if (remainingBal.contains(".")) {
											String roundOffValue = remainingBal
													.substring(remainingBal
															.indexOf(".") + 1);
											if (roundOffValue.length() == 1)
												remainingBal = remainingBal
														+ "0";
										}
										terminal.iccData
												.put("BALANCE",
														remainingBal);

									} else {
										// For non-PPS cards the raw value is stored without
										// trimming or padding.
										terminal.terminalData
												.put("flexeCardAvailableAmount",
														authCodeWithUSPipeValueArray[i]);

									}

								}
							}

						}

					} else {

						// Any decision other than 1 with status 0 is forced to 5.
						authDecision = 5;

						terminal.iccData.put("BALANCE", tolbal);

						terminal.logging.log(this,0,1,
								"Setting Declined for PPS in case of Referral");
						terminal.logging.log(this,0,1,"Authorisation Response Code : "
								+ authDecision);

					}

				} else {

					// A non-zero status is treated as declined regardless of the decision field.
					authDecision = 5;
					terminal.iccData.put("BALANCE", tolbal);
					terminal.logging.log(this,0,1,
							"Authorisation Response Code : " + authDecision);

				}
			} else {
				authDecision = 5;
				terminal.logging.log(this,0,1,
							"Authorisation Response status is NOT OK.");
				terminal.iccData.put("BALANCE", tolbal);
			}
		} catch (Exception ex) {
			// The stack trace is captured as a string so it goes through the terminal logger.
			StringWriter stack = new StringWriter();
			ex.printStackTrace(new PrintWriter(stack));
			terminal.logging.log(this,0,1,
					"Exception in getApprovalForBalanceEnquiry :Balance Enquiry : "
							+ stack.toString());
			terminal.iccData.put("BALANCE", tolbal);

		}
		return authDecision;

	}

	/**
	 * Appends the request elements in a fixed order and returns the XML string; isReversal only
	 * changes IssueNo and DoReversal. Values come from the accessor, with overrides read from
	 * terminalData and iccData keys.
	 */
	private String createBalanceEnquiryAuthorisationRequest(
			STSEMVAPACSDataAccess accessor, Hashtable iccData,
			Hashtable terminalData, boolean isReversal)
			throws STSBusinessLogicException {
		terminal.logging.log(this,0,1,"createBalanceEnquiryAuthorisationRequest");

		StringBuffer xmlString = new StringBuffer();
		// ONGUARD switches the PAN source, skips track 2 sentinel wrapping and selects the ONGUARD
		// encrypted data block.
		boolean ONGUARD = false;
		if (terminalData.get("ONGUARD") != null)
			ONGUARD = (boolean) terminalData.get("ONGUARD");

		String pemVx820 = null;
		if (terminalData.get("PEM_VX820") != null)
			pemVx820 = (String) terminalData.get("PEM_VX820");

		xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
		xmlString.append("<BalEnquiryRequest>");

		xmlString.append("<TransReferenceNumber>")
				.append(accessor.getTransactionReference())
				.append("</TransReferenceNumber>");

		boolean walletFlag = false;
		if (terminalData.get("WALLET_FLAG") != null)
			walletFlag = (boolean) terminalData.get("WALLET_FLAG");

		xmlString.append("<Amnt>").append(accessor.getAmount())
				.append("</Amnt>");
		xmlString.append("<CashAmnt>").append(accessor.getAmountOther())
				.append("</CashAmnt>");

		int posEntryMode;
		boolean XPIInterfaceCardReader = false;
		// A PEM_VX820 value of exactly "91" overrides the accessor's entry mode, so later checks
		// against 91 see it.
		if ((terminalData.get("PEM_VX820") != null && !terminalData.get(
				"PEM_VX820").equals(""))
				&& (terminalData.get("PEM_VX820").equals("91"))) {
			posEntryMode = Integer.parseInt((String) terminalData
					.get("PEM_VX820"));
		} else {
			posEntryMode = accessor.getPosEntryMode();
		}

		String PinpadName = null;
		if (terminalData.get("PINPAD_NAME") != null)
			PinpadName = (String) terminalData.get("PINPAD_NAME");

		String pan = accessor.getApplPAN();
		if (ONGUARD) {
			
			// With ONGUARD the masked PAN comes from terminalData and none of the cleanup below
			// applies.
			pan = ConnectorUtilsForUK.maskedPANData(terminalData);
		} else {
			if (PinpadName != null && PinpadName.startsWith("Miura")) {
				// Miura pinpads hand over the PAN hex encoded, so it is decoded first.
				pan = Hex.hexToString(pan);
			}
			if (pan == null || pan.equals("")) {
				byte[] track2Data = accessor.getTrack2EquivalentData();
				if (track2Data != null && track2Data.length > 0) {
					String track2 = Hex.toString(track2Data);
					// With no PAN, it is taken from the track 2 hex up to the 'D' separator, e.g.
					// "4761739D2512" gives "4761739".
					int endIndex = track2.indexOf('D');
					pan = track2.substring(0, endIndex);
				} else
					pan = "";
					
			} else if (pan.startsWith("0")) {
				// One leading zero is dropped, e.g. "04761739" becomes "4761739".
				pan = pan.substring(1);
			}
		}
		
		// Strip trailing 'F' padding from the PAN
		if (PinpadName != null && PinpadName.startsWith("Miura")) {
			// For example "4761739F" becomes "4761739".
			while (pan.length() > 0 && pan.charAt(pan.length() - 1) == 'F')
				pan = pan.substring(0, pan.length() - 1);
		}

		xmlString.append("<PAN>").append(pan).append("</PAN>");

		int transType = accessor.getTransactionType();
		// The accessor's transaction type is remapped before it is sent.
		transType = ConnectorUtilsForUK.changeTransTypeforGiftCard(transType);

		xmlString.append("<TransType>").append(String.valueOf(transType))
				.append("</TransType>");

		if (iccData.get("APPEND_EXP_YEAR") != null) {
			String tempExpYear = (String) iccData.get("APPEND_EXP_YEAR");
			String expDate = tempExpYear
					+ String.valueOf(accessor.getApplExpirationDate());

			// The prefixed date is sent as is unless it is made only of zeros, in which case
			// "0000" is sent.
			if (expDate == null || expDate.equals("")
					|| !expDate.matches("[0]+"))
				xmlString.append("<ExpDate>").append(expDate)
						.append("</ExpDate>");
			else
				xmlString.append("<ExpDate>").append("0000")
						.append("</ExpDate>");
		} else {
			xmlString.append("<ExpDate>")
					.append(String.valueOf(accessor.getApplExpirationDate()))
					.append("</ExpDate>");
		}

		xmlString.append("<CurrCode>").append(
				new String(accessor.getApacsTransactionCurrencyCode()))
				.append("</CurrCode>");

		String termCountryCode = null;
		try {
			termCountryCode = new String(
					accessor.getApacsTerminalCountryCode());

		} catch (Exception e) {
			// If the accessor cannot supply the country code, the terminalData value is used, and
			// either value then passes through stripGarbage.
			if (terminalData.get("TerminalCountryCode") != null)
				termCountryCode = (String) terminalData
						.get("TerminalCountryCode");
		}
		termCountryCode = ConnectorUtilsForUK.stripGarbage(termCountryCode);

		xmlString.append("<TermCountryCode>").append(termCountryCode)
				.append("</TermCountryCode>");
		xmlString
				.append("<EMVTermType>")
				.append(new String(accessor.getApacsEmvTerminalType()))
				.append("</EMVTermType>");

		xmlString.append("<TID>").append(accessor.getTerminalID())
				.append("</TID>");
		xmlString.append("<MID>").append(accessor.getMerchantID())
				.append("</MID>");

		accessor.getTransactionResult();

		byte[] reasonOnlineCode;

		boolean swipeFallabck = false;
		if (terminalData.get("isSwipeFallback") != null)
			swipeFallabck = (boolean) terminalData.get("isSwipeFallback");

		// Entry modes 1 and 2 get fixed two-byte reason codes; any other mode uses the accessor's
		// code, and the element is left out if that is null or empty.
		if (posEntryMode == 1) {
			if (posEntryMode == 1 && XPIInterfaceCardReader) {
				reasonOnlineCode = new byte[2];
				if (swipeFallabck) {
					reasonOnlineCode[0] = 0x32;
					reasonOnlineCode[1] = 0x31;
				}
				else {
					reasonOnlineCode[0] = 0x30;
					reasonOnlineCode[1] = 0x36;
				}
			} else {
				//keyed entry
				reasonOnlineCode = new byte[2];
				reasonOnlineCode[0] = 0x30;
				reasonOnlineCode[1] = 0x36;
			}

		}

		else if (posEntryMode == 2) {
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = 0x31;
			reasonOnlineCode[1] = 0x30;
		} else {
			reasonOnlineCode = accessor.getApacsReasonOnLineCode();
		}

		if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
			xmlString.append("<ReasonOnlineCode>")
					.append(new String(reasonOnlineCode))
					.append("</ReasonOnlineCode>");
		}

		// Miura contactless with entry mode 91 sends a fixed capability value; otherwise Miura
		// uses tag 9F33 from iccData, and all other cases send the accessor's capabilities as hex.
		if ((terminalData.get("MIURA_CTLS") != null)
				&& ((boolean) terminalData.get("MIURA_CTLS") == true)
				&& (posEntryMode == 91)) {
			xmlString.append("<TermCap>").append("E0B8C8")
			.append("</TermCap>");
		}
		 else if (iccData.get("9F33") != null && EVTTransactionManager.Miura) {
			xmlString.append("<TermCap>").append((String) iccData.get("9F33"))
					.append("</TermCap>");
		} else {
			byte[] terminalCapabilities = accessor.getTerminalCap();
			if (terminalCapabilities != null && terminalCapabilities.length > 0) {
				xmlString.append("<TermCap>")
						.append(Hex.toString(terminalCapabilities))
						.append("</TermCap>");
			}

		}

		if (pemVx820 != null && !pemVx820.equals("")) {
			// With a named pinpad and PEM_VX820 of "07" or "91", PEM comes from DF6F in
			// terminalData and is omitted when DF6F is absent; any other PEM_VX820 is sent as an
			// integer, e.g. "05" becomes 5.
			if (!(PinpadName == null || PinpadName.equals(""))
					&& ((pemVx820 != null && !pemVx820.equals("")) && (pemVx820
							.equals("07")
							|| pemVx820.equals("91") || pemVx820.equals("07")))) {

				if (terminalData.get("DF6F") != null
						&& !terminalData.get("DF6F").equals("")) {

					xmlString.append("<PEM>")
							.append((String) terminalData.get("DF6F"))
							.append("</PEM>");
				}
			} else {
				xmlString.append("<PEM>").append(Integer.parseInt(pemVx820))
						.append("</PEM>");
			}
		} else {
			// Without PEM_VX820, contactless mode 91 on a Verifone or Miura reader sends CTLS_POS
			// from iccData, and every other case sends the entry mode.
			if (!(PinpadName == null || PinpadName.equals(""))
					&& ((terminalData.get("VERIFONE CTLS") != null) && ((boolean) terminalData
							.get("VERIFONE CTLS") == true))
					&& (posEntryMode == 91)) {
				xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS"))
							.append("</PEM>");
			} else if ((terminalData.get("MIURA_CTLS") != null)
					&& ((boolean) terminalData.get("MIURA_CTLS") == true)
					&& (posEntryMode == 91)) {
				xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).
				append("</PEM>");
			} else {
				xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");
			}
		}

		byte[] transactionStatusInfo = accessor.getTransactStatusInformation();
		if (transactionStatusInfo != null && transactionStatusInfo.length != 0) {
			xmlString.append("<TSI>")
					.append(Hex.toString(transactionStatusInfo))
					.append("</TSI>");
		}

		byte[] cardDetails = new byte[0];
		cardDetails = accessor.getTrack2EquivalentData();

		// The "3F" end marker is added to CardDetails only for a named pinpad with card data not
		// already ending in 3F, outside modes 81 and 1, and not ONGUARD.
		if ((PinpadName == null || PinpadName.equals(""))
				|| (cardDetails == null || cardDetails.equals(""))
				|| (Hex.toString(cardDetails).endsWith("3F"))
				|| posEntryMode == 81 || posEntryMode == 1) {
			xmlString.append("<CardDetails>")
					.append(Hex.toString(cardDetails))
					.append("</CardDetails>");

		} else {
			if (!ONGUARD)
				xmlString.append("<CardDetails>")
						.append(Hex.toString(cardDetails)).append("3F")
						.append("</CardDetails>");
			else
				xmlString.append("<CardDetails>")
						.append(Hex.toString(cardDetails))
						.append("</CardDetails>");
		}

		xmlString.append("<Date>")
				.append(String.valueOf(accessor.getTransactionDate()))
				.append("</Date>");

		String time = String.valueOf(accessor.getTransactionTime());
		String transTime;
		// Restores one dropped leading zero, e.g. 93015 becomes "093015".
		if (time.length() < 6) {
			transTime = "0" + time;
		} else {
			transTime = time;
		}

		Integer seqNo = (Integer) terminalData.get("SeqNo");

		xmlString.append("<Time>").append(transTime).append("</Time>");

		// SeqNo is sent only when terminalData holds it.
		if (terminalData.get("SeqNo") != null)
			xmlString.append("<SeqNo>").append(seqNo.intValue())
					.append("</SeqNo>");

		String track2;
		byte[] track2Data = accessor.getTrack2EquivalentData();
		if (!ONGUARD) {

			// Wrap track 2 in start/end sentinels and append its LRC
			track2 = Hex.toString(track2Data);
			// Adds "3B" before and "3F" after the track 2 hex if absent, e.g. "1234" becomes
			// "3B12343F", then appends the LRC byte computed over that result.
			if (!(track2 == null || track2.equals(""))) {
				if (!track2.startsWith("3B"))
					track2 = "3B" + track2;
				if (!track2.endsWith("3F"))
					track2 = track2 + "3F";
			}

			track2Data = Hex.fromString(track2);

			byte lrc = ConnectorUtilsForUK.calculateLRC(track2Data);
			byte[] lrcBytea = new byte[1];
			lrcBytea[0] = lrc;
			track2Data = Hex.append(track2Data, lrcBytea);
		}
		// Track2 is left out when the data is null or empty.
		if (track2Data != null && track2Data.length > 0) {
			if ((PinpadName == null || PinpadName.equals(""))
					|| (cardDetails == null || cardDetails.equals(""))
					|| posEntryMode == 81 || posEntryMode == 1) {

				xmlString.append("<Track2>").append(Hex.toString(track2Data))
						.append("</Track2>");

			} else {
				xmlString.append("<Track2>").append(Hex.toString(track2Data))
						.append("</Track2>");
			}

		}
		int issueNumber = 0;
		try {
			issueNumber = accessor.getApplPANSeqNo();
		} catch (Exception e) {

			try {
				if (PinpadName.startsWith("Miura")) {
					issueNumber = Integer.parseInt((String) iccData
							.get("5F34"));
				}
			} catch (Exception e1) {

			}
		}

		// The IssueNo sent is derived from the transaction type and the reversal flag.
		issueNumber = ConnectorUtilsForUK.getIssueNumberforGiftCard(
				accessor.getTransactionType(), isReversal);
		xmlString.append("<IssueNo>").append(String.valueOf(issueNumber))
				.append("</IssueNo>");

		if (isReversal)
			xmlString.append("<DoReversal>").append("True")
					.append("</DoReversal>");
		else
			xmlString.append("<DoReversal>").append("False")
					.append("</DoReversal>");

		// Exceptions while adding encrypted data are printed and the request is still completed
		// without that block.
		try {
			if (ONGUARD) {
				xmlString = ConnectorUtilsForUK.addEncryptedData(terminalData,
						xmlString);
			}

			else if (PinpadName.startsWith("Miura")) {
				// Encrypted Miura data is not added for e-gift cards
				if (!EVTTransactionManager.eGiftCard) {
					xmlString = ConnectorUtilsForUK.addEncryptedDataMiura(
							terminalData, iccData, xmlString);
				}

			}

			else if (PinpadName.startsWith("Verifone7816")
					&& iccData.get("DFDF10") != null
					&& iccData.get("DFDF11") != null
					&& iccData.get("DFDF12") != null) {

				xmlString = ConnectorUtilsForUK.addEncryptedDataVerifone(iccData,
						xmlString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Form factor and discretionary data are appended to the same buffer before the closing
		// elements.
		ConnectorUtilsForUK.addFormFactorAndDiscretionaryData(terminalData, iccData,
				xmlString);

		String authVersion = "1";
		xmlString.append("<Version>").append(authVersion).append("</Version>");
		xmlString.append("</BalEnquiryRequest>");
		return xmlString.toString();
	}

}
