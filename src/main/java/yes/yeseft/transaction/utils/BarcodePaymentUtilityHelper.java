/*
 * Fills the terminal's data table from a request, using defaults where fields are blank, and
 * checks barcode payments: a prefix and length test on a scanned code, a split of raw card bytes
 * into PAN and expiry, and a format test on a PGTR reference. The instance checks log any
 * exception and return false instead of throwing.
 */
package yes.yeseft.transaction.utils;

import java.util.regex.Pattern;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.server.TransactionRequest;
import yes.yeseft.services.objects.CardDetails;

/**
 * <p>
 * BarcodePaymentUtilityHelper class use to setting the parameter in terminal data hashtable
 * and validation for barcode alipay card.
 * </p>
 */
public class BarcodePaymentUtilityHelper {
	private TransactionRequest request;
	private Logger logger;
	private YESEFT yeseft;

	public BarcodePaymentUtilityHelper(TransactionRequest request, YESEFT yeseft, Logger logger) {
		this.request = request;
		this.yeseft = yeseft;
		this.logger = logger;
	}

	public void setRequestParam() {
		try {
			// A missing or blank send attempt or quantity defaults to "1" before the values are
			// copied into terminalData.
			if (request.getSendAttempt() == null || request.getSendAttempt().trim().equalsIgnoreCase("")) {
				request.setSendAttempt("1");
			}
			if (request.getQuantity() == null || request.getQuantity().trim().equalsIgnoreCase("")) {
				request.setQuantity("1");
			}
			if (request.getTransactionname() == null || request.getTransactionname().trim().equalsIgnoreCase("")) {
				request.setTransactionname("");
			}
			yeseft.terminal.terminalData.put("SendAttempt", request.getSendAttempt());
			yeseft.terminal.terminalData.put("Quantity", request.getQuantity());
			yeseft.terminal.terminalData.put("TransactionName", request.getTransactionname());
			yeseft.terminal.terminalData.put(String.valueOf(111), request.getPaymentIdentifier());

		} catch (Exception e) {
			logger.error("Error occurred setRequestParam() " + e);
		}
	}

	/**
	 * This function checking that qrcode is of alipay or wechat.
	 * 
	 * @return true in case of alipay wechat
	 *         false in other cases
	 */
	public boolean isAlipayCard(String barcode) {
		boolean returnflag = false;
		try {
			// A barcode under two characters after trimming, or with a non-digit in its first two
			// characters, throws here or on the next line and ends in the catch, which returns
			// false.
			String barcodeInitialString = null != barcode ? barcode.trim().substring(0, 2) : "";
			int barcodeInitialNumber = "" != barcodeInitialString ? Integer.parseInt(barcodeInitialString) : 0;
			// Example: "281234567890123456" has 18 characters and prefix 28, so it returns true;
			// with prefix 31, or with only 15 characters, it returns false.
			if (null != barcode && barcode.length() >= 16 && barcode.length() <= 24) {
				if (barcodeInitialNumber >= 25 && barcodeInitialNumber <= 30) {
					returnflag = true;
				} else {
					returnflag = false;
				}
			} else {
				returnflag = false;
			}
		} catch (Exception exc) {
			logger.error("Exception occured in isAlipayCard():" + exc);
		}
		return returnflag;
	}
	
	/**
	 * Settting the values in CardDetials Class 
	 */
	public static CardDetails settingBarcodeandExpiry(byte[] cardData) {
		CardDetails cardDetails = new CardDetails(true);

		String carddata = new String(cardData);
		// The last four characters become the expiry and the rest the PAN, so
		// "12345678901234562512" gives "1234567890123456" and "2512". Input shorter than four
		// characters throws, and nothing here catches it.
		String cardNo = carddata.substring(0, carddata.length() - 4);
		cardDetails.setPan(cardNo.getBytes());
		String expDate = carddata.substring((carddata.length() - 4), carddata.length());
		cardDetails.setExpiryDate(expDate.getBytes());

		return cardDetails;
	}
	
	/**
	 * Check the PGTR format  
	 */
	public boolean checkingPGTRFormat(String pgtr) {
		boolean isPGTRValid = false;
		try {
			if (pgtr.startsWith("PGTR")) {
				String pgtrNo = pgtr.substring(4, pgtr.length());
				Pattern pattern = Pattern.compile("[0-9]+");
				// Example: "PGTR12345678" passes, while "PGTR1234567" (seven digits) and
				// "PGTR1234567A" fail; a null pgtr is caught and gives false.
				if (pattern.matcher(pgtrNo).matches() && pgtrNo.length() >= 8) {
					isPGTRValid = true;
				}
			}
		} catch (Exception e) {
			logger.error("Exception occured in checkingPGTR():" + e);
		}
		return isPGTRValid;
	}
}
