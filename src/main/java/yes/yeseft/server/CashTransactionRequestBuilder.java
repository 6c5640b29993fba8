/*
 * Builds one EMVCaptureRequest XML string for a cash transaction by appending elements in a fixed
 * order to a single StringBuilder. Amounts come from the TransactionRequest, and terminal,
 * merchant, date and sequence values come from the YESEFT instance. The constant card number and
 * expiry are sent as plain fields and hex-encoded into CardDetails. A country code that cannot be
 * parsed becomes IllegalArgumentException and any other failure becomes IllegalStateException, so
 * no partial XML is ever returned.
 */
package yes.yeseft.server;

import jpos.YESEFT;

import yes.util.DateTimeUtils;
import yes.util.Hex;

/**
 * Builds the EMVCaptureRequest XML for a cash transaction. It always sends the fixed CARD_NUMBER
 * and EXPIRY_DATE as the card data.
 */
public class CashTransactionRequestBuilder {
	
	public final static String CARD_NUMBER = "0000000000000000";
	public final static String EXPIRY_DATE = "0100";
	
	public static String prepareCashTransactionRequest(TransactionRequest request, YESEFT yeseft){ 
		StringBuilder captureReq = new StringBuilder();
		try	{
			String ReasonOnlineCode = "05";
			String termCap = "";
			String cardData = "\u001F"+ CARD_NUMBER + "\u001F" + EXPIRY_DATE;
			// getBytes uses the platform default charset, and Hex.toString turns those bytes into
			// the CardDetails value.
			String CardDetails = Hex.toString(cardData.getBytes());
			
			
			captureReq.append("<?xml version=\"1.0\" standalone=\"no\"?>");
			captureReq.append("<EMVCaptureRequest>");
			
			captureReq.append("<TransReference>").append(request.getTxnReference()).append("</TransReference>");
			captureReq.append("<Amnt>").append(request.getCashTxnTenderAmount()).append("</Amnt>");
			// CashAmnt is tender minus amount. For example, tender 5000 and amount 3000 give 2000,
			// and equal values give 0.
			captureReq.append("<CashAmnt>").append(request.getCashTxnTenderAmount() - yeseft.getAmount()).append("</CashAmnt>");
			captureReq.append("<PAN>").append(CARD_NUMBER).append("</PAN>");
			captureReq.append("<ExpDate>").append(EXPIRY_DATE).append("</ExpDate>");

			// add a differentiator for cash transaction here
			if (request.getCashTxnTenderAmount() - yeseft.getAmount() != 0) { 
				// Any nonzero difference selects 9, even a negative one such as tender 2000
				// against amount 3000. Only an exact match, such as 5000 against 5000, gives 0.
				captureReq.append("<TransType>").append(9).append("</TransType>");
			} else {
				captureReq.append("<TransType>").append(0).append("</TransType>");
			} 

			captureReq.append("<CurrCode>").append(yeseft.getCurrencyCode()).append("</CurrCode>");
			// If the country code is text, Integer.valueOf parses it and drops leading zeros
			// ("0123" becomes 123). Text that is not a number ends the build here.
			captureReq.append("<TermCountryCode>").append(Integer.valueOf(yeseft.getCashTransCountryCode())).append("</TermCountryCode>");
			captureReq.append("<EMVTermType>").append(yeseft.getTerminalType()).append("</EMVTermType>");
			captureReq.append("<TID>").append(yeseft.getTerminalID()).append("</TID>");
			captureReq.append("<MID>").append(yeseft.getEMVPropsMerchantID()).append("</MID>");
			captureReq.append("<PEM>").append(yeseft.getChipStripeOrKeyed()).append("</PEM>");
			captureReq.append("<ReasonOnlineCode>").append(ReasonOnlineCode).append("</ReasonOnlineCode>");
			captureReq.append("<TermCap>").append("E0B8C8").append("</TermCap>");
			captureReq.append("<CardDetails>").append(CardDetails).append("</CardDetails>");
			captureReq.append("<Date>").append(yeseft.getTransactionDate()).append("</Date>");
			// Time is read from the current clock, while Date comes from the YESEFT instance.
			captureReq.append("<Time>").append(DateTimeUtils.getTodaysTime()).append("</Time>");
			captureReq.append("<SeqNo>").append(yeseft.getTransactionSequenceNo()).append("</SeqNo>");
			captureReq.append("<TransResult>").append(2).append("</TransResult>");
			captureReq.append("<IssueNo>0</IssueNo>");
			captureReq.append("<CashIndicator>true</CashIndicator>");
			captureReq.append("<SWVer>").append( YESEFT.getVersionNo() ).append("</SWVer>");
			captureReq.append("<ReceiptNumber>").append( yeseft.getReceiptNumber() ).append("</ReceiptNumber>");
			
			
			captureReq.append("</EMVCaptureRequest>");
			
		}catch (NumberFormatException e) {
			e.printStackTrace();
			// This catch must stay before the Exception catch, which would otherwise take it. The
			// original exception is kept as the cause.
			throw new IllegalArgumentException("Cash transaction request could not be built", e);
		}catch (Exception e) {
			e.printStackTrace();
			// Other failures are wrapped here, such as a NullPointerException from a null request
			// or yeseft.
			throw new IllegalStateException("Cash transaction request could not be built", e);
		}
		// Only reached when every append succeeded.
		return captureReq.toString();
		
	}
}
