/*
 * Carries the fields of one parsed request: reference, amounts, type, card details, address data,
 * vehicle and mileage, flags, and up to ten product lines. The product lines are held in three
 * arrays indexed together. It has no logic beyond getters, setters and clearContents, which the
 * constructor calls to set the defaults.
 */
package yes.yeseft.server.evtinterface.objects;

public class InputMessage {

    private String txnReference;
    private long txnAmount;
    private long txnCashAmount;
    private int  txnType;
    private String panNumber;
    private String expiryDate;
    private String StartDate;
    private String issueNumber;
    private String Cvv;
    private String zip;
    private String address;
    private boolean cnpIndicator;

    private String pgtr;

    private String targetRef;

    private String vehicleRegNo;
    private long mileage;
    private boolean companyID;
    private boolean FuelTrans;
    private boolean RemoveFlag;

    /**
     * The three arrays are fixed at 10 slots and are indexed together by pos. Any pos outside 0 to
     * 9 in the indexed getters or setters throws ArrayIndexOutOfBoundsException.
     */
    private long[] prodCodes = new long[10];
    private long[] prodValues = new long[10];
    private long[] prodQuantities = new long[10];

    public InputMessage() {
        clearContents();
    }

   public String getTxnReference() {return  txnReference;}
   public long getTxnAmount() {return txnAmount; }
   public long getCashAmount() {return txnCashAmount; }
   /**
    * SocketInterface answers type 40 as a poll and 41 as a delete, and queues every other value.
    */
   public int getTxnType() {return txnType; }
   public String getCardNumber() {return panNumber; }
   public String getExpiryDate() {return expiryDate; }
   public String getIssueNumber() {return issueNumber; }
   public String getStartDate() {return StartDate; }

   public boolean getCNPIndicator() {return cnpIndicator; }

   public String getCvv() {return Cvv; }
   public String getZip() {return zip; }
   public String getAddress() {return address; }

   public String getPgtr(){ return pgtr; }

   public String getTargetRef(){return targetRef;}

   public String getVehicleRegNo(){ return vehicleRegNo; }
   public long getMileage(){ return mileage; }
   public boolean getCompanyID(){ return companyID; }
   public boolean getFuelTrans(){ return FuelTrans; }
   public boolean getRemoveFlag(){ return RemoveFlag; }

   /**
    * These return the internal arrays themselves, so a caller's writes change this message.
    */
   public long[] getProdCodes() {return prodCodes; }
   public long getProdCode(int pos){return prodCodes[pos]; }
   public long[] getProdValues() {return prodValues; }
   public long getProdValue(int pos){ return prodValues[pos]; }
   public long[] getProdQuantities() {return prodQuantities; }
   public long getProdQuantity(int pos){ return prodQuantities[pos]; }

   public void setTxnReference(String txnReferenceToSet) {txnReference = txnReferenceToSet; }
   public void setTxnAmount(long txnAmountToSet) {txnAmount = txnAmountToSet; }
   public void setCashAmount(long cashAmountToSet) {txnCashAmount = cashAmountToSet; }
   public void setTxnType(int txnTypeToSet) {txnType = txnTypeToSet; }
   public void setCardNumber(String cardNumberToSet) {panNumber = cardNumberToSet; }
   public void setExpiryDate(String expiryDateToSet) {expiryDate = expiryDateToSet; }
   public void setIssueNumber(String issueNumberToSet) {issueNumber = issueNumberToSet; }
   public void setStartDate(String startDateToSet) {StartDate = startDateToSet; }

   public void setCNPIndicator(boolean cnpIndicatorToSet) {cnpIndicator = cnpIndicatorToSet; }

   public void setCvv(String cvvToSet) {Cvv = cvvToSet; }
   public void setZip(String zipToSet) {zip = zipToSet; }
   public void setAddress(String addressToSet){ address = addressToSet; }

   public void setPgtr(String PGTRToSet){ pgtr = PGTRToSet; }

   public void setTargetRef(String targetRefToSet){targetRef =  targetRefToSet; }

   public void setVehicleRegNo(String noToSet){ vehicleRegNo = noToSet; }
   public void setMileage(long mileageToSet){ mileage = mileageToSet; }
   public void setCompanyID(boolean idToSet){ companyID = idToSet; }
   public void setFuelTrans(boolean transToSet){ FuelTrans = transToSet; }
   public void setRemoveFlag(boolean RemoveFlagToSet){ RemoveFlag = RemoveFlagToSet; }

   public void setProdCode(int pos,long codeToSet){ prodCodes[pos] = codeToSet; }
   public void setProdValue(int pos,long valueToSet){ prodValues[pos] = valueToSet; }
   public void setProdQuantity(int pos,long quantityToSet){ prodQuantities[pos] = quantityToSet; }

   /**
    * Resets the fields for reuse. pgtr and targetRef are not reset here and keep whatever was last
    * set.
    */
   public void clearContents()
   {
        txnReference = null;
        txnAmount = 0;
        txnCashAmount = 0;
        txnType = 0;
        panNumber = null;
        expiryDate = null;
        issueNumber = null;
        StartDate = null;
        Cvv = null;
        zip = null;
        address = null;
        cnpIndicator = false;

        FuelTrans = false;
        // RemoveFlag is the only flag that defaults to true.
        RemoveFlag = true;

        vehicleRegNo = null;
        mileage = 0;
        companyID = false;

        for(int counter = 0; counter < 10; counter++)
        {
            // Codes reset to -1 while values and quantities reset to 0. A slot that was never set
            // therefore reads as code -1 with value and quantity 0.
            prodCodes[counter] = -1;
            prodValues[counter] = 0;
            prodQuantities[counter] = 0;
        }
   }
}
