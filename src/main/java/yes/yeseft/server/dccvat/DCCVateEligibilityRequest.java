/*
 * Builds the XML bodies for a DCC and VAT eligibility request, taken from the current card
 * transaction, and for the confirmation request that follows it. The eligibility builder first
 * works out the message date and time, the PAN and the expiry from whichever source fits the card
 * entry: manual DCC, Verifone pinpad, chip data or track 2. It then appends CommonFields, optional
 * DCCFields and optional VATFields in that order. Transaction type 8 is treated as having no card:
 * it takes the clock's date and time and sends no PAN, DCC fields or card expiry.
 */
package yes.yeseft.server.dccvat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import jpos.DCCVateConstants;
import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.Version;
import yes.yeseft.cps.ConnectorUtilsForUK;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.TransactionResponse;

public class DCCVateEligibilityRequest implements DCCVateConstants{
	
	/**
	 * Returns null instead of XML when any step throws, so callers must check the result. It reads
	 * data held on yeseft.terminal and writes the merchant ID back into terminalData as a side
	 * effect.
	 */
	public static String prepareDCCVateEligibilityRequest(YESEFT yeseft,EVTTransactionManager evt){
		try {
		StringBuffer xmlString = new StringBuffer();
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
		String time = null;
		// A stored time of 0 means none was recorded, so the clock is used; type 8 always uses the
		// clock.
		if (yeseft.getTransactionType() != 8) {
			if (yeseft.getTransactionTime() != 0) {
				time = String.valueOf(yeseft.getTransactionTime());
			} else {
				time = timeFormat.format(new Date());
			}
		} else {
			time = timeFormat.format(new Date());
		}
		// Pads a stored HHmmss int with zeros to six digits, e.g. 93015 becomes "093015".
		String txn_time;
		if (time.length() < 6)
			txn_time = "000000".substring(time.length()) + time;
		else
			txn_time = time;

		// Type 8 (no card transaction set the date) takes the clock's date too
		int transactionDate = yeseft.getTransactionType() != 8 ? yeseft.getTransactionDate()
				: Integer.parseInt(new SimpleDateFormat("yyMMdd").format(new Date()));
		String txn_date = String.valueOf(transactionDate);
		// Puts back the leading zero lost when a yyMMdd value is held as an int, e.g. 50101
		// becomes "050101"; only one zero is ever added.
		if (txn_date.length() < 6) {
			txn_date = "0" + txn_date;
		}
		String txn_date_time = txn_date + " " + txn_time;

		String pan = null;
		String expiryDate = null;

		SimpleDateFormat expiryFormat = new SimpleDateFormat(
				"MMyy");
		// Manual DCC on a Verifone pinpad takes the PAN from ICC tag DFDB01, and the PAN stays
		// null if that tag is missing. Otherwise the keyed card number, minus one leading zero,
		// and the keyed expiry are used.
		if (evt.isDccManual) {
			if (yeseft.isVerifonePed() == true) {
							
				String iccPan = (String)yeseft.terminal.iccData.get("DFDB01");
				if (iccPan != null) {
					pan = iccPan;
				}
			} else {
					pan = evt.cardNoForFintrax;
					if (pan.startsWith("0"))
						pan = pan.substring(1);
					expiryDate = evt.expiryDateForFintrax;
			 }
		} else {
				if (yeseft.isVerifonePed() == true) // if verifone pinpad
				{
					// Entry mode 2 uses the application PAN. Otherwise the PAN comes from ICC tag
					// 5A with its trailing F padding removed, e.g. "4761739001010010F" becomes
					// "4761739001010010".
					if (yeseft.getChipStripeOrKeyed() == 2) {
						pan = yeseft.getApplPAN();
					} else if(yeseft.terminal.iccData.get("5A")!=null) {
						pan = (String)yeseft.terminal.iccData.get("5A");
						if (pan != null && !(pan.equals(""))) {
							while (pan.charAt(pan.length() - 1) == 'F')
								pan = pan.substring(0, pan.length() - 1);
						}
					}
				} else {
					pan = yeseft.getApplPAN();
					if ((pan != null) && (!(pan.equals("")))) {
						// to handle PAN start with zero
						if (pan.startsWith("0")) {
							pan = pan.substring(1);
						}
					} else {
						// With no application PAN, the PAN is the hex text of the track 2
						// equivalent data up to the 'D' separator; if there is no 'D', substring
						// throws and the method returns null.
						byte[] track2Data = yeseft.getTrack2EquivalentData();
						if (track2Data != null && track2Data.length > 0) {
							String track2 = Hex.toString(track2Data);
							int endIndex = track2.indexOf('D');
							pan = track2.substring(0, endIndex);
						} else {
							pan = "";
						}
					}

					// The non-Verifone card path formats the expiry as MMyy, e.g. March 2027 gives
					// "0327"; it stays null when evt has none.
					Date expDate = evt.getExpiryDate();
					if (expDate != null){
						 expiryDate=expiryFormat.format(expDate);					
					}
				}

		    }

	
		// Uses the same MMyy format and is sent as CardStartDate only inside VATFields.
		Date  stDate=evt.getApplEffectiveDate();
		String startDate = null;
		if(stDate != null){
			startDate = expiryFormat.format(stDate);
		}

		// Create the  DCCandVATEligibilityRequest xml string

		xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlString.append("<DCCandVATEligibilityRequest>");
		// Common Fields are
		xmlString.append("<CommonFields>");
		xmlString.append("<TID>").append(yeseft.getTerminalID())
				.append("</TID>");
		xmlString.append("<MID>").append(evt.getMerchantId()).append(
				"</MID>");
		// Stores yeseft's merchant ID under "MID", while the MID element above carries evt's
		// merchant ID.
		yeseft.terminal.terminalData.put("MID", yeseft.getMerchantID());
		
		// An iPP350 serial takes precedence over a Verifone one; other pinpads send no
		// TerminalSerial.
		if(evt.iPP350  || evt.iPP350_CTLS ){
			xmlString.append("<TerminalSerial>").append(
					evt.IngenicoPinpadSerialNumber).append("</TerminalSerial>");
		}else if (yeseft.isVerifonePed()) {
		    xmlString.append("<TerminalSerial>").append(
		    		EVTTransactionManager.VerifonePinpadSerialNumber).append("</TerminalSerial>");
		}
		 String countryCode = yeseft.getFintraxCountryCode();
		 if (countryCode != null && !countryCode.trim().equals("")) {	
			// Parsing to int drops leading zeros, so "0826" is sent as 826; a non-numeric code
			// throws and yields null.
			xmlString.append("<CountryCode>").append(Integer.parseInt(countryCode)).append("</CountryCode>");
		 }
		xmlString.append("<CurrencyCode>").append(yeseft.getCurrencyCode())
				.append("</CurrencyCode>");
		xmlString.append("<Amount>").append(evt.getAmount()).append(
				"</Amount>"); 
		xmlString.append("<MsgDateTime>").append(txn_date_time).append("</MsgDateTime>");
		xmlString.append("<POSVersion>").append(YESEFT.getVersionNo()).append("</POSVersion>");

		// With ONGUARD set, the PAN is replaced by the masked form built from terminalData, and
		// encrypted card data is appended. A Verifone pinpad appends encrypted ICC data instead.
		// Either block lands before the PAN element.
		if(EVTTransactionManager.ONGUARD){
			pan = maskedPANData(yeseft.terminal.terminalData);	
			xmlString = ConnectorUtilsForUK.addEncryptedData(yeseft.terminal.terminalData,xmlString);
		}else if(yeseft.isVerifonePed()){
			xmlString = ConnectorUtilsForUK.addEncryptedDataVerifone(yeseft.terminal.iccData,xmlString);
		}
		
		if (yeseft.getTransactionType() != 8) { 
			xmlString.append("<PAN>").append(pan).append(
					"</PAN>");
		}
		xmlString.append("<ClerkId>").append("0").append("</ClerkId>");
		xmlString.append("<TillID>").append("0").append("</TillID>");
		// Manual DCC on a Verifone pinpad sends the ICC tag DFDB03 expiry here in CommonFields,
		// not as CardExpiryDate.
		if(yeseft.isVerifonePed() && evt.isDccManual){
			expiryDate = (String)yeseft.terminal.iccData.get("DFDB03");
			xmlString.append("<ExpiryDate>").append(expiryDate).append("</ExpiryDate>");

	    }
		xmlString.append("</CommonFields>");

		// Dcc fields

		if ((yeseft.getDCCFlag()) && (yeseft.getTransactionType() != 8)) {
			xmlString.append("<DCCFields>");

			// DCC Entry Type
			if (evt.isDccManual) {
				xmlString.append("<EntryType>").append(2).append(
						"</EntryType>");
			} else {
				if (yeseft.getChipStripeOrKeyed() == 2) {
					xmlString.append("<EntryType>").append(3).append(
							"</EntryType>");
				} else {
					xmlString.append("<EntryType>").append(0).append(
							"</EntryType>");
				}
			}
			
			// Only types 0 and 20 get a TransactionType element, sent as 0 and 4; other types omit
			// it.
			if (yeseft.getTransactionType() == 0) {
				// DCC Payment Node
				xmlString.append("<TransactionType>").append(0).append(
						"</TransactionType>");
			} else if (yeseft.getTransactionType() == 20) {
				xmlString.append("<TransactionType>").append(4).append(
						"</TransactionType>");
			}
			xmlString.append("<PreReceipt>").append(true).append(
					"</PreReceipt>");
			xmlString.append("<Disclaimer>").append(true).append(
					"</Disclaimer>");
	 
			xmlString.append("</DCCFields>");
		}

		// Prepare Vat Fields
		if ((yeseft.getVatFlag()) && ((yeseft.getTransactionType() == 8) || (yeseft.getTransactionType() == 0))) {
			xmlString.append("<VATFields>");

			xmlString.append("<NumberOfItems>").append(1).append(
					"</NumberOfItems>");
			if (yeseft.getTransactionType() == 8) {
				xmlString.append("<PaymentMethod>").append(1).append(
						"</PaymentMethod>");
			} else {
				xmlString.append("<PaymentMethod>").append(4).append(
						"</PaymentMethod>");
			}

			String issuerName = yeseft.getIssuerName();

			if (yeseft.getTransactionType() == 8) {
				xmlString.append("<RefundOptionCode>").append("0703").append(
						"</RefundOptionCode>");
			} else {

				// Issuer names must match exactly, case included; an unknown, null or empty name
				// gives "0000".
				if ((issuerName != null) && !(issuerName.equals(""))
						&& issuerName.equals("Visa")) {
					xmlString.append("<RefundOptionCode>").append("0103")
							.append("</RefundOptionCode>");
				} else if ((issuerName != null) && !(issuerName.equals(""))
						&& issuerName.equals("MasterCard")) {
					xmlString.append("<RefundOptionCode>").append("0104")
							.append("</RefundOptionCode>");
				} else if ((issuerName != null) && !(issuerName.equals(""))
						&& issuerName.equals("Diners")) {
					xmlString.append("<RefundOptionCode>").append("0102")
							.append("</RefundOptionCode>");
				} else if ((issuerName != null) && !(issuerName.equals(""))
						&& issuerName.equals("Amex")) {
					xmlString.append("<RefundOptionCode>").append("0101")
							.append("</RefundOptionCode>");
				}  else if ((issuerName != null) && !(issuerName.equals(""))
						&& issuerName.equals("JCB")) {
					xmlString.append("<RefundOptionCode>").append("0105")
							.append("</RefundOptionCode>");
				} else {
					xmlString.append("<RefundOptionCode>").append("0000")
							.append("</RefundOptionCode>");
				}
		 }

		if (startDate != null) {
			xmlString.append("<CardStartDate>").append(startDate)
							.append("</CardStartDate>");

		}
		
		// Card expiry is added only for iPP350 pinpads and for non-manual Verifone entries. Entry
		// mode 5 uses ICC tag 5F24, and other entry modes use the application expiration date.
		if ((yeseft.getTransactionType() != 8)
				) {

			if ((evt.iPP350 || evt.iPP350_CTLS)) {
				xmlString.append("<CardExpiryDate>").append(expiryDate)
						.append("</CardExpiryDate>");
			} else if (yeseft.isVerifonePed() && !(evt.isDccManual)) {
				if (yeseft.getChipStripeOrKeyed() == 5) {
					
					// get the expiry date
					expiryDate = (String)yeseft.terminal.iccData.get("5F24");
					xmlString.append("<CardExpiryDate>").append(expiryDate)
							.append("</CardExpiryDate>");
				} else {
					xmlString.append("<CardExpiryDate>").append(yeseft.getApplExpirationDate())
					.append("</CardExpiryDate>");
				}
			}

		}
		
		xmlString.append("<InvoiceNumber>").append(evt.receiptno).append("</InvoiceNumber>");

		// One line item stands for the whole sale: gross and item value are the transaction
		// amount, while net amount, VAT amount and quantity are fixed at 1.
		xmlString.append("<LineItemsNode>");

		xmlString.append("<ItemDescription>").append("Goods").append(
				"</ItemDescription>");

		xmlString.append("<VatRateIndex>").append(1).append(
				"</VatRateIndex>");
		xmlString.append("<NetAmount>").append(1).append("</NetAmount>");
		xmlString.append("<GrossAmount>").append(evt.getAmount()).append(
				"</GrossAmount>");
		xmlString.append("<VatAmount>").append(1).append("</VatAmount>");
		xmlString.append("<IndividualItemValue>").append(evt.getAmount()).append(
				"</IndividualItemValue>");
		xmlString.append("<ItemQuantity>").append(1).append(
				"</ItemQuantity>");
		xmlString.append("</LineItemsNode>");

		xmlString.append("</VATFields>");
		}

		xmlString.append("</DCCandVATEligibilityRequest>");
		
		return xmlString.toString();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return null;
	}
	
	
	
	/**
	 * Rebuilds a masked PAN as PANFirstDigit, then PANLength minus 10 'x' characters, then
	 * PANLastDigit; a length of 16 gives six x's. Returns "" when PANFirstDigit is absent, and a
	 * length under 10 throws, which the caller turns into null.
	 */
	private static String maskedPANData(Hashtable terminalData){
		String pan="";
		if(terminalData.get("PANFirstDigit")!= null){
			StringBuffer panBuffer = new StringBuffer();
			String panFirstDigit = (String) terminalData.get("PANFirstDigit");
			String panLastDigit = (String) terminalData.get("PANLastDigit");
			int panLength = Integer.parseInt((String)terminalData.get("PANLength"));
			
			char panDigits[] = new char[panLength-10];
			for(int i=0;i<panDigits.length;i++){
				panDigits[i]='x';
			}
			
			panBuffer.append(panFirstDigit);
			panBuffer.append(panDigits);
			panBuffer.append(panLastDigit);
			pan = panBuffer.toString();
		}
		return pan;
	}
		
		/**
		 * Unlike the eligibility request, exceptions propagate, and a stored time of 0 is sent as
		 * "000000".
		 */
		public static String prepareConfirmationRequest(TransactionResponse txnResponse,EVTTransactionManager evtTrans){
			StringBuffer xmlString = new StringBuffer();

			xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlString.append("<DCCandVATConfirmationRequest>");

			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			String time = null;
			if (evtTrans.getTransactionType() == 8) {
				time = timeFormat.format(new Date());
			} else {
				// Other types send the stored time padded to six digits, so 0 becomes "000000".
				time = String.valueOf(evtTrans.getTransactionTime());
				
			}
			String txn_time;
			if (time.length() < 6)
				txn_time = "000000".substring(time.length()) + time;
			else
				txn_time = time;

			// Type 8 takes the clock's date too, as the eligibility request does
			int transactionDate = evtTrans.getTransactionType() != 8 ? evtTrans.getTransactionDate()
					: Integer.parseInt(new SimpleDateFormat("yyMMdd").format(new Date()));
			String txn_date = String.valueOf(transactionDate);
			if (txn_date.length() < 6) {
				txn_date = "0" + txn_date;
			}
			String txn_date_time = txn_date + " " + txn_time;

			// MID and TID are omitted when null; TID comes from the transaction response.
			if (evtTrans.getMerchantId() != null) {
				xmlString.append("<MID>").append(evtTrans.getMerchantId())
						.append("</MID>");
			}

			if (txnResponse.getTid() != null) {
				xmlString.append("<TID>").append(txnResponse.getTid()).append(
						"</TID>");
			}

			// The version comes from Version.getVersion(), whereas the eligibility request uses
			// YESEFT.getVersionNo().
			String version = Version.getVersion();
			
			xmlString.append("<POSVersion>").append(version).append("</POSVersion>");

			int vatEliSer = evtTrans.getVatEligibilitySerial();
			
			xmlString.append("<VatEligibilitySerial>").append(vatEliSer)
					.append("</VatEligibilitySerial>");

			int dccEliSer = evtTrans.getDCCEligibilitySerial();
			
			xmlString.append("<DccEligibilitySerial>").append(dccEliSer)
					.append("</DccEligibilitySerial>");

			boolean isDccOfferAccepted = evtTrans.isDccOfferAccepted();
			
			// The value is inverted: an accepted DCC offer is sent as 0 and a declined one as 1.
			if (isDccOfferAccepted) {
				xmlString.append("<DccAccepted>").append(0).append(
				"</DccAccepted>");
			} else {
				xmlString.append("<DccAccepted>").append(1).append(
				"</DccAccepted>");
			}
			
			xmlString.append("<MsgDateTime>").append(txn_date_time).append("</MsgDateTime>");
			
			xmlString.append("</DCCandVATConfirmationRequest>");

			return xmlString.toString();
		}
}
