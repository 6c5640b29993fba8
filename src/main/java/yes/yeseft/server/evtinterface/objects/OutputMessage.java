/*
 * A holder for reply fields in which every field has a getter, while the class itself gives
 * setters for only five of them. Each field starts at its absent value, so an OutputMessage that
 * is only partly filled writes just the fields that were set. Strings start as null; most numbers
 * start at 0, three ints start at -1, and the booleans start at false.
 */
package yes.yeseft.server.evtinterface.objects;

/**
 * A reply to the point of sale, written by InterfaceUtils.prepareOutputMessage and read by
 * InterfaceUtils.parseOutput. A field left at its absent value (null, 0, or -1 for
 * chipStripeOrKeyed, transactionType and cardType) is not written.
 */
public class OutputMessage {

    /**
     * Every String field starts as null, its absent value, so a reply leaves out any of these that
     * is not filled in.
     */
    private String applEffectiveDate;
    private String applId;
    private String applLabel;
    private String applPan;
    private String authorizationCode;
    private String cardHolderName;
    private String cardHolderNameExtended;
    /**
     * Starts at 0, which is its absent value, so a method of 0 is not written.
     */
    private int cardVerificationMethod;
    /**
     * Its absent value is -1, not 0, so a reply whose value here is 0 still writes it.
     */
    private int chipStripeOrKeyed = -1;
    private String merchantAddress;
    private String merchantId;
    private String merchantName;
    private String pgtr;
    private String referralTelephone1;
    private String referralTelephone2;
    private String startDate;
    private String terminalId;
    private String transactionDate;
    /**
     * The int default of 0 is the absent value here, so a transaction result of 0 is left out of
     * the reply. The same holds for the sequence number.
     */
    private int transactionResult;
    private int transactionSeqNo;
    private String transactionTime;
    /**
     * Starts at -1 like chipStripeOrKeyed; a type of 0 is therefore written.
     */
    private int transactionType = -1;
    private String customerDeclaration;
    private String retaintionReminder;
    private String additionalResponseData;
    /**
     * Held as a String here, whereas TransactionResponse keeps the receipt number as a long.
     */
    private String receiptNumber;
    private String expiryDate;
    /**
     * The amounts are long and start at 0, their absent value, so a zero cash or gratuity amount
     * is not written.
     */
    private long totalAmount;
    private long cashAmount;
    private long gratuityAmount;
    /**
     * Its absent value is -1, the same starting value TransactionResponse gives its own card type.
     */
    private int cardType = -1;
    private String prodsAllowed;
    /**
     * These flags start at false.
     */
    private boolean vehicleRegNoReqd;
    private boolean mileageReqd;
    private boolean companyIDReqd;
    private int fuelCardType;
    private String track2Data;
    private String applPANSeqNumber;
    private String tsi;
    private String tvr;
    /**
     * An int that starts at 0, its absent value; setContinueTrans sets it.
     */
    private int continueTrans;
    private String targetRef;
    private String txnReference;

   public String getApplEffectiveDate() {return applEffectiveDate; }
   public String getApplId() {return applId; }
   public String getApplLabel() {return applLabel; }
   public String getApplPan() {return applPan; }
   public String getAuthorizationCode() {return authorizationCode; }
   public String getCardHolderName() {return cardHolderName; }
   public String getCardHolderNameExtended() {return cardHolderNameExtended; }
   public int getCardVerificationMethod() {return cardVerificationMethod; }
   public int getChipStripeOrKeyed() {return chipStripeOrKeyed; }
   public String getMerchantAddress() {return merchantAddress; }
   public String getMerchantId() {return merchantId; }
   public String getMerchantName() {return merchantName; }
   public String getPgtr() {return pgtr; }
   public String getReferralTelephone1() {return referralTelephone1; }
   public String getReferralTelephone2() {return referralTelephone2; }
   public String getStartDate() {return startDate; }
   public String getTerminalId() {return terminalId; }
   public String getTransactionDate() {return transactionDate; }
   public int getTransactionResult() {return transactionResult; }
   public int getTransactionSeqNo() {return transactionSeqNo; }
   public String getTransactionTime() {return transactionTime; }
   public int getTransactionType() {return transactionType; }
   public String getCustomerDeclaration() {return customerDeclaration; }
   public String getRetaintionReminder() {return retaintionReminder; }
   public String getAdditionalResponseData() {return additionalResponseData; }
   public String getReceiptNumber() {return receiptNumber; }
   public String getExpiryDate() {return expiryDate; }
   public long getTotalAmount() {return totalAmount; }
   public long getCashAmount() {return cashAmount; }
   public long getGratuityAmount() {return gratuityAmount; }
   public int getCardType() {return cardType; }
   public String getProdsAllowed() {return prodsAllowed; }
   public boolean getVehicleRegNoReqd() {return vehicleRegNoReqd; }
   public boolean getMileageReqd() {return mileageReqd; }
   public boolean getCompanyIDReqd() {return companyIDReqd; }
   public int getFuelCardType() {return fuelCardType; }
   public String getTrack2Data() {return track2Data; }
   public String getApplPANSeqNumber() {return applPANSeqNumber; }
   public String getTsi() {return tsi; }
   public String getTvr() {return tvr; }
   public String getTargetRef() {return targetRef; }
   public String getTxnReference() {return txnReference; }

   /**
    * The only setters in the class; the other fields keep their starting values unless they are
    * set some other way.
    */
   public void setTransactionType(int transactionTypeToSet) {transactionType = transactionTypeToSet; }
   public void setTransactionResult(int transactionResultToSet) {transactionResult = transactionResultToSet; }
   public void setContinueTrans(int continueTransToSet) {continueTrans = continueTransToSet; }
   public void setTargetRef(String targetRefToSet) {targetRef = targetRefToSet; }
   public void setTxnReference(String txnReferenceToSet) {txnReference = txnReferenceToSet; }
}
