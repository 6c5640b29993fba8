/*
 * A plain holder with no logic: each field has one getter and one setter that store and return the
 * value as given, with no checks and no conversion on read. A new object holds zeros, false flags,
 * empty strings and its own creation time as the transaction time, except avaliableBalance and
 * pennieReceiptText, which stay null until set. SimpleReceiptFormatter's Canada layouts only read
 * it, and its codes and flags decide which blocks they print. Flag getters use the get prefix up
 * to fdmsInterface and the is prefix after it, so callers must use each name as declared.
 */
package yes.yeseft.server;

import java.util.Date;

/**
 * What a receipt shows of a transaction: the merchant, the card, the amounts (in minor units),
 * the result and the printing choices. The transaction fills it in; the receipt handler and its
 * formatters read it.
 */
public class ReceiptDetails {

	private int txnType;
	/**
	 * Picks the result block of the Canada layouts: 1, 2, 3, 6, 8, 17, 18 and 20 print APPROVED,
	 * 4, 5 and 16 print DECLINED, and any other value, 0 included, prints TRANSACTION VOID.
	 */
	private int txnResult;
	/**
	 * EVTFdmsformatReceipt prints the chip lines only when this is 5 or 7. The card line's
	 * entry-mode text comes from ReceiptUtility.getPosEntryMode, and when that text is empty a
	 * contactless flag below can supply it.
	 */
	private int posEntryMode;
	/**
	 * Read as a code by the approved block: 1 or 10 add a signature line on the merchant copy, 2
	 * or 10 print VERIFIED BY PIN, and 8 prints NO CARDHOLDER VERIFICATION.
	 */
	private int cvm;
	private int applPanSeqNo;
	/**
	 * The Canada layouts take their line width from the formatter's own getWidth, not from this
	 * field.
	 */
	private int width;
	private long receiptNumber;
	/**
	 * Holds the total with tip and cash back included. The Amount line prints txnAmount minus
	 * gratuityAmount minus cashAmount, so 2500 with a 300 tip and 1000 cash prints Amount 12.00,
	 * Tip 3.00, Cash Back 10.00 and Total 25.00.
	 */
	private long txnAmount;
	/**
	 * Cash back and tip each get their own line only when non-zero. A negative value still prints,
	 * with the minus sign from the decimal format after the currency.
	 */
	private long cashAmount;
	private long gratuityAmount;
	private long cashTenderAmount;
	private long donationAmount;
	private long availableAmount;
	private long flexeCardAvailAmount;
	private long authID;
	/**
	 * Starts as the time this object was created, so a transaction that never sets it shows that
	 * time. The getter hands out this same Date object, so changing that object changes the
	 * receipt's time.
	 */
	private Date txnDateTime = new Date();
	/**
	 * Printed directly in front of every amount with no space, followed by the two-decimal figure.
	 */
	private String currencyCode = "";
	private String countryCode = "";
	private String configLanguage = "";
	private String languageIndicator = "";
	private String merchantId = "";
	private String terminalId = "";
	private String merchantName = "";
	private String merchantAddress = "";
	/**
	 * Printed at the foot of Canada receipts, broken to the width, unless it is null, empty or
	 * exactly "0".
	 */
	private String merchantMessage = "";
	/**
	 * Printed in full only on a merchant copy (type 1) when maskCardNumber is false; every other
	 * copy gets ReceiptUtility.getMaskedPan. A null or blank value prints no PAN line at all.
	 */
	private String applPan = "";
	/**
	 * applPreferredName, when non-empty, replaces this as the card name. Both names are trimmed
	 * for printing, and a null label prints as an empty name.
	 */
	private String applLabel = "";
	private String applPreferredName = "";
	/**
	 * Printed as the AID line only in the chip layouts, and only when not blank.
	 */
	private String applId = "";
	/**
	 * Printed after APPROVED only when not blank; declined and void receipts never show it.
	 */
	private String authCode = "";
	private String completionAuthId = "";
	private String tvr = "";
	private String tsi = "";
	private String cvmr = "";
	private String additionalResponseData = "";
	private String pgtr = "";
	private String txnReferenceNumber = "";
	private String serviceCode = "";
	/**
	 * Printed on every Canada layout, void ones included, whenever it is not blank.
	 */
	private String debitTraceNumber = "";
	private String convertedAmount = "";
	private String dccCurrencyCode = "";
	private String rate = "";
	private String postDisclaimer = "";
	private String extendedDebugParameters = "";
	private String pinpadName = "";
	/**
	 * Unlike the other strings, this field and the next start as null, so readers must check for
	 * null before using them.
	 */
	private String avaliableBalance;
	private String pennieReceiptText;
	/**
	 * In the Canada layouts only the chip variants honour this flag, adding the inherited debug
	 * block.
	 */
	private boolean debug;
	/**
	 * receiptExtendedDebugSetting is called on every Canada layout whatever this flag holds.
	 */
	private boolean extendedDebug;
	private boolean printFlag;
	private boolean iccFallback;
	private boolean onlinePinApproved;
	private boolean terminalKeyFlag;
	/**
	 * Either this or cTLS_refund_partial makes the card line say Contactless when the entry-mode
	 * helper gives no text.
	 */
	private boolean contactLessTerminal;
	private boolean cTLS_refund_partial;
	private boolean elevonTerminal;
	private boolean eMVDebitCard;
	/**
	 * Passed to ReceiptUtility.setMonerisTxn at the start of each Canada receipt, before the
	 * entry-mode and PAN helpers run.
	 */
	private boolean monerisInterface;
	private boolean fdmsInterface;
	private boolean duplicate;
	/**
	 * Matters only on the merchant copy; customer and duplicate copies always print the masked
	 * PAN.
	 */
	private boolean maskCardNumber;
	private boolean sendReceiptOnSocket;
	private boolean debitTransaction;
	private boolean dccOfferAccepted;
	private boolean barcodeFlag;
	private boolean canadaXPIReaderFlag;

	public int getTxnType() {
		return txnType;
	}

	public void setTxnType(int txnType) {
		this.txnType = txnType;
	}

	public int getTxnResult() {
		return txnResult;
	}

	public void setTxnResult(int txnResult) {
		this.txnResult = txnResult;
	}

	public int getPosEntryMode() {
		return posEntryMode;
	}

	public void setPosEntryMode(int posEntryMode) {
		this.posEntryMode = posEntryMode;
	}

	public int getCvm() {
		return cvm;
	}

	public void setCvm(int cvm) {
		this.cvm = cvm;
	}

	public int getApplPanSeqNo() {
		return applPanSeqNo;
	}

	public void setApplPanSeqNo(int applPanSeqNo) {
		this.applPanSeqNo = applPanSeqNo;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public long getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(long receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public long getTxnAmount() {
		return txnAmount;
	}

	public void setTxnAmount(long txnAmount) {
		this.txnAmount = txnAmount;
	}

	public long getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(long cashAmount) {
		this.cashAmount = cashAmount;
	}

	public long getGratuityAmount() {
		return gratuityAmount;
	}

	public void setGratuityAmount(long gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}

	public long getCashTenderAmount() {
		return cashTenderAmount;
	}

	public void setCashTenderAmount(long cashTenderAmount) {
		this.cashTenderAmount = cashTenderAmount;
	}

	public long getDonationAmount() {
		return donationAmount;
	}

	public void setDonationAmount(long donationAmount) {
		this.donationAmount = donationAmount;
	}

	public long getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(long availableAmount) {
		this.availableAmount = availableAmount;
	}

	public long getFlexeCardAvailAmount() {
		return flexeCardAvailAmount;
	}

	public void setFlexeCardAvailAmount(long flexeCardAvailAmount) {
		this.flexeCardAvailAmount = flexeCardAvailAmount;
	}

	public long getAuthID() {
		return authID;
	}

	public void setAuthID(long authID) {
		this.authID = authID;
	}

	public Date getTxnDateTime() {
		return txnDateTime;
	}

	public void setTxnDateTime(Date txnDateTime) {
		this.txnDateTime = txnDateTime;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getConfigLanguage() {
		return configLanguage;
	}

	public void setConfigLanguage(String configLanguage) {
		this.configLanguage = configLanguage;
	}

	public String getLanguageIndicator() {
		return languageIndicator;
	}

	public void setLanguageIndicator(String languageIndicator) {
		this.languageIndicator = languageIndicator;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getMerchantMessage() {
		return merchantMessage;
	}

	public void setMerchantMessage(String merchantMessage) {
		this.merchantMessage = merchantMessage;
	}

	public String getApplPan() {
		return applPan;
	}

	public void setApplPan(String applPan) {
		this.applPan = applPan;
	}

	public String getApplLabel() {
		return applLabel;
	}

	public void setApplLabel(String applLabel) {
		this.applLabel = applLabel;
	}

	public String getApplPreferredName() {
		return applPreferredName;
	}

	public void setApplPreferredName(String applPreferredName) {
		this.applPreferredName = applPreferredName;
	}

	public String getApplId() {
		return applId;
	}

	public void setApplId(String applId) {
		this.applId = applId;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCompletionAuthId() {
		return completionAuthId;
	}

	public void setCompletionAuthId(String completionAuthId) {
		this.completionAuthId = completionAuthId;
	}

	public String getTvr() {
		return tvr;
	}

	public void setTvr(String tvr) {
		this.tvr = tvr;
	}

	public String getTsi() {
		return tsi;
	}

	public void setTsi(String tsi) {
		this.tsi = tsi;
	}

	public String getCvmr() {
		return cvmr;
	}

	public void setCvmr(String cvmr) {
		this.cvmr = cvmr;
	}

	public String getAdditionalResponseData() {
		return additionalResponseData;
	}

	public void setAdditionalResponseData(String additionalResponseData) {
		this.additionalResponseData = additionalResponseData;
	}

	public String getPgtr() {
		return pgtr;
	}

	public void setPgtr(String pgtr) {
		this.pgtr = pgtr;
	}

	public String getTxnReferenceNumber() {
		return txnReferenceNumber;
	}

	public void setTxnReferenceNumber(String txnReferenceNumber) {
		this.txnReferenceNumber = txnReferenceNumber;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getDebitTraceNumber() {
		return debitTraceNumber;
	}

	public void setDebitTraceNumber(String debitTraceNumber) {
		this.debitTraceNumber = debitTraceNumber;
	}

	public String getConvertedAmount() {
		return convertedAmount;
	}

	public void setConvertedAmount(String convertedAmount) {
		this.convertedAmount = convertedAmount;
	}

	public String getDccCurrencyCode() {
		return dccCurrencyCode;
	}

	public void setDccCurrencyCode(String dccCurrencyCode) {
		this.dccCurrencyCode = dccCurrencyCode;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getPostDisclaimer() {
		return postDisclaimer;
	}

	public void setPostDisclaimer(String postDisclaimer) {
		this.postDisclaimer = postDisclaimer;
	}

	public String getExtendedDebugParameters() {
		return extendedDebugParameters;
	}

	public void setExtendedDebugParameters(String extendedDebugParameters) {
		this.extendedDebugParameters = extendedDebugParameters;
	}

	public String getPinpadName() {
		return pinpadName;
	}

	public void setPinpadName(String pinpadName) {
		this.pinpadName = pinpadName;
	}

	public String getAvaliableBalance() {
		return avaliableBalance;
	}

	public void setAvaliableBalance(String avaliableBalance) {
		this.avaliableBalance = avaliableBalance;
	}

	public String getPennieReceiptText() {
		return pennieReceiptText;
	}

	public void setPennieReceiptText(String pennieReceiptText) {
		this.pennieReceiptText = pennieReceiptText;
	}

	public boolean getDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean getExtendedDebug() {
		return extendedDebug;
	}

	public void setExtendedDebug(boolean extendedDebug) {
		this.extendedDebug = extendedDebug;
	}

	public boolean getPrintFlag() {
		return printFlag;
	}

	public void setPrintFlag(boolean printFlag) {
		this.printFlag = printFlag;
	}

	public boolean getIccFallback() {
		return iccFallback;
	}

	public void setIccFallback(boolean iccFallback) {
		this.iccFallback = iccFallback;
	}

	public boolean getOnlinePinApproved() {
		return onlinePinApproved;
	}

	public void setOnlinePinApproved(boolean onlinePinApproved) {
		this.onlinePinApproved = onlinePinApproved;
	}

	public boolean getTerminalKeyFlag() {
		return terminalKeyFlag;
	}

	public void setTerminalKeyFlag(boolean terminalKeyFlag) {
		this.terminalKeyFlag = terminalKeyFlag;
	}

	public boolean getContactLessTerminal() {
		return contactLessTerminal;
	}

	public void setContactLessTerminal(boolean contactLessTerminal) {
		this.contactLessTerminal = contactLessTerminal;
	}

	public boolean getCTLS_refund_partial() {
		return cTLS_refund_partial;
	}

	public void setCTLS_refund_partial(boolean cTLS_refund_partial) {
		this.cTLS_refund_partial = cTLS_refund_partial;
	}

	public boolean getElevonTerminal() {
		return elevonTerminal;
	}

	public void setElevonTerminal(boolean elevonTerminal) {
		this.elevonTerminal = elevonTerminal;
	}

	public boolean getEMVDebitCard() {
		return eMVDebitCard;
	}

	public void setEMVDebitCard(boolean eMVDebitCard) {
		this.eMVDebitCard = eMVDebitCard;
	}

	public boolean getMonerisInterface() {
		return monerisInterface;
	}

	public void setMonerisInterface(boolean monerisInterface) {
		this.monerisInterface = monerisInterface;
	}

	public boolean getFdmsInterface() {
		return fdmsInterface;
	}

	public void setFdmsInterface(boolean fdmsInterface) {
		this.fdmsInterface = fdmsInterface;
	}

	public boolean isDuplicate() {
		return duplicate;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public boolean isMaskCardNumber() {
		return maskCardNumber;
	}

	public void setMaskCardNumber(boolean maskCardNumber) {
		this.maskCardNumber = maskCardNumber;
	}

	public boolean isSendReceiptOnSocket() {
		return sendReceiptOnSocket;
	}

	public void setSendReceiptOnSocket(boolean sendReceiptOnSocket) {
		this.sendReceiptOnSocket = sendReceiptOnSocket;
	}

	public boolean isDebitTransaction() {
		return debitTransaction;
	}

	public void setDebitTransaction(boolean debitTransaction) {
		this.debitTransaction = debitTransaction;
	}

	public boolean isDccOfferAccepted() {
		return dccOfferAccepted;
	}

	public void setDccOfferAccepted(boolean dccOfferAccepted) {
		this.dccOfferAccepted = dccOfferAccepted;
	}

	public boolean isBarcodeFlag() {
		return barcodeFlag;
	}

	public void setBarcodeFlag(boolean barcodeFlag) {
		this.barcodeFlag = barcodeFlag;
	}

	public boolean isCanadaXPIReaderFlag() {
		return canadaXPIReaderFlag;
	}

	public void setCanadaXPIReaderFlag(boolean canadaXPIReaderFlag) {
		this.canadaXPIReaderFlag = canadaXPIReaderFlag;
	}

}
