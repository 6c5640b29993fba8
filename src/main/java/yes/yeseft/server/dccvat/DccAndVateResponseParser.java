/*
 * Reads the XML text of a DCC and VAT eligibility response and copies the fields later steps need
 * into yeseft.terminal.terminalData under fixed keys. Each parse method unmarshals the response
 * itself. It returns true only when its own flag is set, its eligibility code is 0 and a non-zero
 * serial came back; null or blank input gives false. Keys written before a later check fails stay
 * in terminalData. Both methods write "dccCurrencyName", so the later call's value wins.
 */
package yes.yeseft.server.dccvat;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import jpos.YESEFT;

import yes.api.epostransaction.objects.DCCResponse;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.epostransaction.objects.MainFields;
import yes.api.epostransaction.objects.VATResponse;
import yes.api.epostransaction.objects.VoucherDetails;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;

public class DccAndVateResponseParser {

	/**
	 * Holds the markup from the most recent DCC parse that got past unmarshalling, whatever that
	 * parse returned; one value is shared by all callers, and it starts empty.
	 */
	private static String markUpValue = "";

	public static boolean parseDccEligibilityResponse(
			GetDCCandVATEligibilityResponse dccAndVateResponse, YESEFT yeseft) {
		boolean result = false;
		double exchangeRate = 0;
		try {
			if (dccAndVateResponse == null) {
				result = false;
				return result;
			}
			String responseData = dccAndVateResponse.getResponseData();
			if (responseData == null || responseData.trim().equals("")) {
				result = false;
				return result;
			}
			
			StringReader xmlReader = new StringReader(responseData);
			
			// Unmarshal DccAndVatEligibilityResponse 
			DCCandVATEligibilityResponse dccAndVateRes = DCCandVATEligibilityResponse
					.unmarshal(xmlReader);
					
			if (dccAndVateRes == null) {
				result = false;
				return result;
			}

			
			DCCResponse dccResponse = dccAndVateRes.getDCCResponse();
			// Recorded before any eligibility check, so getMarkUp reflects this response even when
			// the method returns false; if getDCCResponse() returns null this throws and the
			// method returns false.
			appendMarkup(dccResponse.getMarkUp() + "");
						
			
			dccAndVateRes.getErrorDetails();

			MainFields mainFields = dccAndVateRes.getMainFields();
			
			String dccCurrencyName = mainFields.getLookupCurrencyName();
			
			if (dccCurrencyName != null && !dccCurrencyName.trim().equals("")) {
				
				yeseft.terminal.terminalData.put("dccCurrencyName",dccCurrencyName);
			}			
			int dccCurrencyCode = mainFields.getLookupCurrencyCode();
			
			// A currency code of 0 or less rejects the response before the DCC flag is even
			// checked.
			if (dccCurrencyCode > 0) {
				yeseft.terminal.terminalData.put("dccCurrencyCode", new Integer(dccCurrencyCode));
			}else {
				return false;
			}

			mainFields.getLookupCountryCode();
			
			int dccEligibilityCode = mainFields.getDCCEligibilityCode();
			
			// With the DCC flag off the method falls through to return false, though the currency
			// name and code are already stored.
			if (yeseft.getDCCFlag()) {
				if (dccEligibilityCode == 0) {
					int dccAmount = dccResponse.getDCCAmount();
					long convDccAmount =  dccAmount;
					
					int exponent =dccResponse.getDCCExponent();
					yeseft.terminal.terminalData.put("DccExponent", exponent);
					String postDisclaimer = dccResponse.getPostDisclaimer();
					if (postDisclaimer != null) {
						yeseft.terminal.terminalData.put("POST_DISCLAIMER",postDisclaimer);
					}

					// DccExponent and any post disclaimer are stored before this check, so they
					// remain even when the amount is 0 and false is returned.
					if (convDccAmount > 0 ) {		
						yeseft.terminal.terminalData.put("dccAmount",
								new Long(convDccAmount));
					}else {
						return false;
					}

					int dccSerial = dccResponse.getDccEligibilitySerial();
					if (dccSerial != 0) {
						
						// Parsed with Double.valueOf; an unparsable rate throws and returns false
						// after dccAmount is stored, and a rate of 0 is not stored.
						exchangeRate = Double.valueOf(dccResponse.getExchangeRate());
						if(exchangeRate != 0){
							yeseft.terminal.terminalData.put("EXCHANGE_RATE", exchangeRate);
						}				
							
						yeseft.terminal.terminalData.put("dccEligibilitySerial", new Integer(dccSerial));
						result = true;
						return result;
					}else {
						return false;
					}					
				}else {
					return false;
				}				
			}
		

		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
			return result;
		}
		return result;
	}

	private static void appendMarkup(String markup) {
		markUpValue = markup;
	}

	public static String getMarkUp() {

		return markUpValue;
	}
	
	
	public static boolean parseVatEligibilityResponse(
			GetDCCandVATEligibilityResponse dccAndVateResponse, YESEFT yeseft) {
		boolean result = false;
		double exchangeRate = 0;
		try {
			if (dccAndVateResponse == null) {
				result = false;
				return result;
			}
			String responseData = dccAndVateResponse.getResponseData();
			if (responseData == null || responseData.trim().equals("")) {
				result = false;
				return result;
			}
			StringReader xmlReader = new StringReader(responseData);

			// Unmarshal DccAndVatEligibilityResponse
			DCCandVATEligibilityResponse dccAndVateRes = DCCandVATEligibilityResponse
					.unmarshal(xmlReader);

			if (  dccAndVateRes == null ) {
				result = false;
				return result;
			}

			dccAndVateRes.getErrorDetails();

			MainFields mainFields = dccAndVateRes.getMainFields();
			VATResponse vateResponse = dccAndVateRes.getVATResponse();

			int VATEligibilityCode = mainFields.getVATEligibilityCode();

			System.out.println("VATEligibilityCode :: "+VATEligibilityCode);
			if (yeseft.getVatFlag()) {
				 
				
			if (VATEligibilityCode == 0) {
				
				int vateEligibilitySerial = vateResponse.getVatEligibilitySerial();
				
				System.out.println("vateEligibilitySerial ::"+vateEligibilitySerial);
				
				if (vateEligibilitySerial != 0) {

					yeseft.terminal.terminalData.put("vatEligibilitySerial",
							new Integer(vateEligibilitySerial));
					
					String dccCurrencyName = mainFields.getLookupCurrencyName();
					
					System.out.println("Vat Currency ::"+dccCurrencyName);
					
					if (dccCurrencyName != null
							&& !dccCurrencyName.trim().equals("")) {

						yeseft.terminal.terminalData.put("dccCurrencyName",
								dccCurrencyName);
					}
					mainFields.getLookupCurrencyCode();
					VoucherDetails vouchDetail = vateResponse.getVoucherDetails();
					String[] printLine = vouchDetail.getPrintLine();
					
					String retValue = "";
					String finalStr = "";
					// Joins the voucher print lines, adding a newline after each non-empty one,
					// e.g. ["VAT REFUND", "", "Total"] gives "VAT REFUND\nTotal\n". The text is
					// stored as vatResponseData only when not blank.
					List list = Arrays.asList(printLine);
					for (int i = 0; i < list.size(); i++) {
						retValue = String.valueOf(list.get(i));
						if (!retValue.equals("") && !retValue.equals(null)) {
							retValue = retValue + "\n";
						}
						finalStr = finalStr + retValue;
					}

					if (finalStr != null && !finalStr.trim().equals("") ) {
						yeseft.terminal.terminalData.put("vatResponseData",finalStr
						 );
					}

					result = true;
					return result;

				} else {
					return false;
				}

			} else {
				return false;
			}
			}

		} catch (Exception ex) {
			// Unlike the DCC parser, exceptions here print no stack trace; the method just returns
			// false.
			result = false;
			return result;
		}
		return result;
	}

	
}
