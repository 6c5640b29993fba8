/*
 * Builds fixed-width plain-text card payment receipts from a ReceiptDetails record, in several
 * independent layouts: a UK layout with hard-coded English labels and GBP, message-resource
 * layouts that print the record's own currency code, void and cancel receipts, and a layout with
 * exchange-rate lines and centred header and footer lines. The string-based formatters each run
 * top to bottom in one method. evtformatReceiptforUS and formatVoidReceiptforUS instead pass one
 * StringBuilder through the public helper methods in a fixed order, and each helper appends to
 * that builder and returns it. Numeric amounts are held in minor units, divided by 100 and printed
 * through a "#0.00" DecimalFormat, and each whole-receipt formatter upper-cases its result before
 * returning it. Every layout reads the instance fields width and endOfLineChar, so the setters
 * change every receipt formatted after them.
 */
package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import jpos.YESEFT;

import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.server.dccvat.DccAndVateResponseParser;

/**
 * Holds mutable formatting state (line width, line terminator, the stored receipt, the logger and
 * the myReceipt text) that every formatter reads. One instance used for several receipts therefore
 * carries any setter change from one receipt into the next.
 */
public class SimpleReceiptFormatterForUK implements ReceiptFormatter{
    
    /**
     * Text inserted as its own line before the credit or debit account line in EVTformatReceipt
     * and before the debit line in FormatFintraxReceipt. Because an end-of-line is always appended
     * after it, the default empty value still produces one blank line on those receipts.
     */
    public String myReceipt = "";
    
    /**
     * Receipt used only by the single-argument formatReceipt. It stays null until setReceipt is
     * called, and while it is null that method returns an empty string.
     */
    protected ReceiptDetails receiptDetails = null;
    
    /**
     * Line terminator appended after almost every receipt line and used between wrapped lines.
     * changeAlignment writes a literal "\n" when it breaks a line, so changing this field does not
     * change the breaks it produces.
     */
    private String endOfLineChar = "\n";
    
    /**
     * Printable characters per line, 42 by default, passed to formatField and the line wrappers.
     * returnPosition centres against its own fixed 42, and changeAlignment works with this value
     * minus 10, so those parts ignore part or all of a setWidth change.
     */
    private int width = 42;
    
    /**
     * Stays null until evtformatReceiptforUS, changeAlignment or centerAlignment fetches a logger
     * from the YESEFT argument. Later calls reuse whatever logger was fetched last.
     */
    private YESEFTLogging logger = null;
    
    public void setReceipt(ReceiptDetails receipt)
    {
        // Keeps the reference rather than a copy. The next formatReceipt(int) call formats
        // whatever state the object has at that moment.
        this.receiptDetails = receipt;
    }
    
    /**
     * Depends on setReceipt having been called first. Without it the method returns "" instead of
     * throwing.
     */
    public String formatReceipt(int type)
    {
        if (this.receiptDetails != null)
            return formatReceipt(this.receiptDetails, type);
        else
            return "";
    }
    
    /**
     * Builds a void or cancel receipt by appending the merchant block, then the
     * MID/TID/reference/date block, then either the amount lines or a cancel status. The merchant
     * message and the centred copy label follow. The helper order fixes the print order, because
     * each helper only appends to the builder it is given.
     */
    public String formatVoidReceiptforUS(ReceiptDetails receipt, int type,YESEFT yeseft) throws Exception{
        
        StringBuilder receiptString = new StringBuilder("");
        try{
            
            // Merchant name and address come first. Each helper returns the same builder, so
            // reassigning receiptString keeps the one buffer.
            receiptString=receiptMerchantDetails(receipt,receiptString);
            
            // Adds shortened MID/TID, the zero-padded reference, the RRN when present and the
            // date/time line. These identification lines sit above the amounts.
            receiptString=identificationDetailsforReceipt(receipt,receiptString);
            
            // Transaction type 3 skips all amount lines and prints only the status text from
            // getCancelTransactionStatus. Every other type prints amounts followed by the void
            // marker.
            if (receipt.getTxnType() != 3) {
                
                // "#0.00" always shows two decimals and at least one integer digit. For example
                // 1234 minor units prints 12.34, and 5 prints 0.05.
                DecimalFormat df = new DecimalFormat("#0.00");
                
                // Picks the first amount line by transaction type. Type 9 prints goods and cash
                // back, 18 an account payment, 20 and 52 a refund of the full amount, and 53 a
                // load of the full amount. Types 54 and 55 print no first line. Type 51 and the
                // default print a sale net of gratuity and cash: amount 2500 with gratuity 300 and
                // cash 1000 prints 12.00.
                switch(receipt.getTxnType()){
                    
                    case 9:
                        receiptString.append(formatField(MessageResource.getMessage("R_good_Services", "Goods/Services"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);
                        receiptString.append(formatField(MessageResource.getMessage("R_cashBack", "CashBack"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar);
                        break;
                    case 18:
                        receiptString.append(formatField(MessageResource.getMessage("R_accPayment", "ACCOUNT PAYMENT"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);
                        break;
                    case 20:
                    case 52:
                        receiptString.append(formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar);
                        break;
                        
                    case 53:
                        receiptString.append(formatField(MessageResource.getMessage("R_load", "Load"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar);
                        break;
                        
                    case 54:
                    case 55:
                        break;
                    case 51:
                        receiptString.append(formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);

                        break;                            
                    default:
                        receiptString.append(formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);
                        break;
                } //end switch
                
                
                // Gratuity gets its own line only when it is non-zero, so a receipt with no tip
                // shows just the net and total lines.
                if (receipt.getGratuityAmount() != 0)
                    receiptString.append(formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar);
                // Type 9 has already printed its cash-back line inside the switch. It is excluded
                // here so that cash back does not appear twice.
                if (receipt.getCashAmount() != 0 && receipt.getTxnType() != 9)
                    receiptString.append(formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar);
                // The total is the full transaction amount, not the net figure above. In the
                // 2500/300/1000 example the net line reads 12.00 and this line reads 25.00.
                receiptString.append(formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar);
                // The donation is printed as a part already included in the total. Its value is
                // not added to any line above.
                if(receipt.getDonationAmount() !=0){
                    receiptString.append(formatField(MessageResource.getMessage("R_INCLUDES_PENNIES_DONATION", "INCLUDES PENNIES DONATION"), receipt.getCurrencyCode()+df.format(receipt.getDonationAmount()/100.0), width)+ endOfLineChar);
                }
                // Every non-cancel path ends its amount block with the void marker, whatever the
                // transaction type.
                receiptString.append(MessageResource.getMessage("R_transactionVoid", "**Transaction VOID**")+ endOfLineChar);
                
            }else{
                // Maps the transaction result code to its cancel message and wraps it with blank
                // lines before and after.
                String cancelStatus = getCancelTransactionStatus(receipt.getTxnResult());
                receiptString.append(endOfLineChar+breakLineForWidth(cancelStatus, width) + endOfLineChar+endOfLineChar);
            }
        }catch(Exception e){
            // Any exception raised while building the blocks above still yields a receipt. The
            // partly built text is kept and the void marker is appended, and the merchant message
            // and copy label are still added below.
            receiptString.append(MessageResource.getMessage("R_transactionVoid", "**Transaction VOID**")+ endOfLineChar);
        }
        
        // A merchant message that is null, empty or exactly "0" is treated as absent, and a longer
        // one is wrapped to the line width.
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString.append(breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar); 
        
        
        // The copy label goes last and is centred by changeAlignment, which uses the YESEFT
        // argument for logging. Upper-casing runs after it, so every message-resource text also
        // prints in capitals.
        receiptString = typeOfReceipt(receiptString, type, yeseft);
        return receiptString.toString().toUpperCase();
        
    }
    
    /**
     * Builds a void receipt as a String. The copy header goes first, then merchant lines,
     * date/time, receipt number, MID/TID, the amount lines or the cancel status, and then the
     * merchant message. A type outside 0–2 gets no header line.
     */
    public String formatVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        String receiptString = "";
        try{
            if (type == 0) {
                receiptString += MessageResource.getMessage("R_customerReceipt", "Customer Receipt")+ endOfLineChar;
            }else if (type == 1) {
                receiptString += MessageResource.getMessage("R_merchantReceipt", "Merchant Receipt")+ endOfLineChar;
            }else if (type == 2) {
                receiptString += MessageResource.getMessage("R_duplicateCopy", "DUPLICATE COPY")+ endOfLineChar;
            }
            
            // These SimpleDateFormat instances use the JVM's default locale and time zone. The
            // printed date and time therefore depend on where the process runs.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
            
            if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
                receiptString += breakLineForWidth(receipt.getMerchantName(), width)+ endOfLineChar;
            
            if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
                receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) +endOfLineChar;
            
            // A time part of exactly 00:00:00 is treated as missing: the receipt keeps the
            // transaction date but prints the current clock time next to it.
            if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00"))
                receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(new Date())+ endOfLineChar;
            else
                receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(receipt.getTxnDateTime()) + endOfLineChar;
            
            // The receipt number is appended right after the label with no separator, so the
            // resource text must supply any spacing.
            receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:") + receipt.getReceiptNumber()+ endOfLineChar;
            
            // Decides whether MID and TID share one padded line. If the labels and ids together
            // exceed width-2 (40 at the default 42), each gets its own line. The merchant copy
            // (type 1) shows full ids and every other type shows them masked. The length test uses
            // unmasked ids, and masking keeps their length, so the test also holds for masked
            // output.
            if ((MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId() + MessageResource.getMessage("R_tid", "TID:") + (receipt.getTerminalId())).length() > width-2) {
                if (type == 1) {
                    receiptString += MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId()+ endOfLineChar;
                    receiptString += MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId()+ endOfLineChar;
                } else {
                    receiptString += MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId())+ endOfLineChar;
                    receiptString += MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId())+ endOfLineChar;
                }
            }else {
                if (type == 1)
                    receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId(), MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId(), width)+ endOfLineChar;
                else
                    receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId()), width)+ endOfLineChar;
            }
            
            // Transaction type 3 again selects the cancel-status path, matching
            // formatVoidReceiptforUS.
            if (receipt.getTxnType() != 3) {
                DecimalFormat df = new DecimalFormat("#0.00");
                // Refund types 20 and 52 print the full transaction amount, without deducting
                // gratuity or cash.
                if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )
                    receiptString = receiptString + formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
                else {
                    // Type 9 prints both the net goods amount and the cash-back amount here. The
                    // cash-back check further down excludes type 9 so that line is not printed
                    // twice.
                    if(receipt.getTxnType() == 9) {
                        receiptString += formatField(MessageResource.getMessage("R_good_Services", "Goods/Services"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
                        receiptString += formatField(MessageResource.getMessage("R_cashBack", "CashBack"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
                    } else if (receipt.getTxnType() == 53) {
                        receiptString += formatField(MessageResource.getMessage("R_load", "Load"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
                    } else if (receipt.getTxnType() == 51) {
                        receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
                    } else if (receipt.getTxnType() != 54 && receipt.getTxnType() != 55 && receipt.getTxnType() != 58) {
                        if (receipt.getTxnType() == 18)
                            receiptString += formatField(MessageResource.getMessage("R_accPayment", "ACCOUNT PAYMENT"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
                        else
                            receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
                    }
                }        
                if (receipt.getGratuityAmount() != 0)
                    receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar;
                if (receipt.getCashAmount() != 0 && receipt.getTxnType() != 9)
                    receiptString += formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
                
                // Types 54, 55 and 58 print no total. Together with the skipped first line, such a
                // void receipt shows only gratuity, cash and donation lines when those are
                // non-zero.
                if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54 && receipt.getTxnType() != 58)
                    receiptString += formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
                if(receipt.getDonationAmount() !=0){
                    receiptString +=  formatField(MessageResource.getMessage("R_INCLUDES_PENNIES_DONATION", "INCLUDES PENNIES DONATION"), receipt.getCurrencyCode()+df.format(receipt.getDonationAmount()/100.0), width)+ endOfLineChar;
                }
                // Type 58 adds its banner and a line holding a single space before the void
                // marker.
                if (receipt.getTxnType() == 58) {
                    receiptString += breakLineForWidth(MessageResource.getMessage("R_accountVerification", "***ACCOUNT VERIFICATION***"), width)+ endOfLineChar;
                    receiptString += " " + endOfLineChar;
                }
                receiptString += MessageResource.getMessage("R_transactionVoid", "**Transaction VOID**")+ endOfLineChar;
            } else {
                String cancelStatus = getCancelTransactionStatus(receipt.getTxnResult());
                // Unlike the StringBuilder variant, the cancel status here is not surrounded by
                // extra blank lines.
                receiptString += breakLineForWidth(cancelStatus, width) + endOfLineChar;
            }
        }catch(Exception e){
            // On any exception the receipt keeps what was built so far and ends with the void
            // marker. The merchant message is still added after it.
            receiptString += MessageResource.getMessage("R_transactionVoid", "**Transaction VOID**")+ endOfLineChar;
        }
        
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar; 
        
        // The whole void receipt, including the merchant-supplied text, is returned in upper case.
        return receiptString.toUpperCase();
    }
    
    /**
     * Formats the UK receipt with hard-coded English labels and the literal currency "GBP" instead
     * of the receipt's currency code or message resources. Header, identification, card lines,
     * amounts, verification text and result lines are appended in print order, and optional debug
     * lines follow.
     */
    public String formatReceipt(ReceiptDetails receipt, int type) {
        
        String receiptString = "";
        
        // The duplicate marker goes above the customer/merchant header. A duplicate of type 0
        // therefore starts with two header lines.
        if (receipt.isDuplicate())
            receiptString += "Duplicate"+ endOfLineChar;
        
        if (type == 0) {
            receiptString += "Customer Receipt"+ endOfLineChar;
        }else if (type == 1) {
            receiptString += "Merchant Receipt"+ endOfLineChar;
        }
        
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
        
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantName(),width)+ endOfLineChar;
        
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) + endOfLineChar;
        
        // Date and time share one padded line: 10 characters of date and 8 of time leave 24 spaces
        // at width 42. Unlike the other layouts, a 00:00:00 time is printed as it is.
        receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width)+ endOfLineChar;
        
        receiptString += "Receipt No.:" + receipt.getReceiptNumber()+ endOfLineChar;
        
        // "MID:" and "TID:" add 8 characters, so at the default width the two ids together may
        // hold up to 32 characters before they are split onto two lines.
        if  ((("MID:" + receipt.getMerchantId() + "TID:" + (receipt.getTerminalId())).length() > width-2)) {
            if (type == 1) {
                receiptString += "MID:" + receipt.getMerchantId()+ endOfLineChar;
                receiptString += "TID:" + receipt.getTerminalId()+ endOfLineChar;
            } else {
                receiptString += "MID:" + getMaskedMID(receipt.getMerchantId()) +  endOfLineChar;
                receiptString += "TID:" + getMaskedTID(receipt.getTerminalId())+ endOfLineChar;
            }
        } else {
            if (type == 1) 
                receiptString += formatField("MID:" + receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), width)+ endOfLineChar;
            else 
                receiptString += formatField("MID:" + getMaskedMID(receipt.getMerchantId()), "TID:" + getMaskedTID(receipt.getTerminalId()), width)+ endOfLineChar;
        }
        
        
        DecimalFormat df = new DecimalFormat("#0.00");                
          
        // Entry mode 2 prints the application label. Mode 5 prints the AID and then the preferred
        // name, or the label when the preferred name is empty. The label is trimmed without a null
        // check, so these modes expect it to be set.
        switch (receipt.getPosEntryMode()) {
            case 2:
                receiptString += receipt.getApplLabel().trim()+ endOfLineChar; 
                break;
            case 5:   
                receiptString += "AID:" + receipt.getApplId()+ endOfLineChar;
                if ((receipt.getApplPreferredName() != null) && !(receipt.getApplPreferredName().equals(""))) {
                    receiptString += receipt.getApplPreferredName().trim()+ endOfLineChar; 
                } else {
                    receiptString += receipt.getApplLabel().trim()+ endOfLineChar;
                }
                break;
            default:
                break;
        }
        
        // The PAN is masked on every copy, merchant copy included, because getMaskedPanForVX670
        // does not use its receipt-type argument.
        receiptString += getMaskedPanForVX670(receipt.getApplPan(),type)  + endOfLineChar;
        // getSeqNo returns "" for a negative sequence number, and the end-of-line is appended
        // anyway, which leaves a blank line.
        receiptString += getSeqNo(receipt) + endOfLineChar; 
        receiptString += getPosEntryMode(receipt) + endOfLineChar;
        
        // Type 20 prints a refund of the full amount. Otherwise entry mode 21 prints the cash
        // tendered, and every other mode prints the sale net of gratuity and cash back.
        if (receipt.getTxnType() == 20)
            receiptString += formatField("Refund", "GBP" + df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
        else { 
            if (receipt.getPosEntryMode() == 21)
                receiptString += formatField("Cash Tender ", "GBP" + df.format(receipt.getCashTenderAmount()/100.0), width)+ endOfLineChar;
            else
                receiptString += formatField("Sale", "GBP" + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
        }
        
        if (receipt.getGratuityAmount() != 0)
            receiptString += formatField("Gratuity", "GBP" + df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar;
        // Here cash back is printed for every transaction type, including refunds, whenever it is
        // non-zero.
        if (receipt.getCashAmount() != 0)
            receiptString += formatField("Cash Back", "GBP" + df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
        
        // Change is the tendered amount minus the transaction amount. Tender 2000 against amount
        // 1550 prints Change GBP4.50, followed by a blank line.
        if (receipt.getPosEntryMode() == 21) {
            receiptString += formatField("Change", "GBP" + df.format((receipt.getCashTenderAmount() - receipt.getTxnAmount())/100.0), width)+ endOfLineChar;
            receiptString += endOfLineChar ;
        }
        
        // Cash entry (mode 21) labels the final line "Sale Total". Every other mode labels it
        // "Total", and both use the full transaction amount.
        if (receipt.getPosEntryMode() == 21)
            receiptString += formatField("Sale Total", "GBP" + df.format((receipt.getTxnAmount())/100.0), width)+ endOfLineChar;
        else
            receiptString += formatField("Total", "GBP" + df.format((receipt.getTxnAmount())/100.0), width)+ endOfLineChar;
        
        
        
        // Result codes 1, 2, 3, 6, 8 and 20 get verification text, an account instruction, the
        // keep-receipt line and the auth code. Codes 4, 5 and 16 print void plus not authorised,
        // and any other code prints only the void line.
        switch (receipt.getTxnResult()) {
            case 1:
            case 2:
            case 3:
            case 6:    
            case 8:
            case 20:
                
                // Signature methods 1 and 10 give the merchant copy four spacer lines, a rule of
                // width dashes and a sign prompt, and method 10 adds PIN VERIFIED. The other
                // copies get a single status line instead.
                switch (receipt.getCvm()) {
                    case 1:
                    case 10:
                        if (type == 1) {
                            receiptString += " "+ endOfLineChar + " " + endOfLineChar + " "+ endOfLineChar + " "+ endOfLineChar;
                            for (int i=0; i<width; i++)
                            {
                                receiptString += "-";
                            }
                            receiptString += endOfLineChar;
                            receiptString += "Please sign here"+ endOfLineChar;
                            if (receipt.getCvm() == 10)
                                receiptString += "PIN VERIFIED"+ endOfLineChar;
                        }else if (receipt.getCvm() == 10) {
                            receiptString += "PIN AND SIGNATURE"+ endOfLineChar;
                        }else {
                            receiptString += "SIGNATURE VERIFIED"+ endOfLineChar;
                        }
                        break;
                    // Verification method 2 prints device verification for entry mode 7 and PIN
                    // verified for all other modes.
                    case 2:
                        if (receipt.getPosEntryMode() == 7)
                            receiptString += "CARD HOLDER DEVICE VERIFIED"+ endOfLineChar;
                        else
                            receiptString += "PIN VERIFIED"+ endOfLineChar;
                        
                        break;
                    // With no verification (method 8), a cash entry gets only a blank line and
                    // every other entry gets NO VERIFICATION.
                    case 8:
                        if (receipt.getPosEntryMode() == 21)
                            receiptString += endOfLineChar ;
                        else    
                            receiptString += "NO VERIFICATION"+ endOfLineChar;
                        
                        break;
                    default:
                        break;
                        
                } 
                // Refund receipts ask for a credit, cash receipts need no account message
                if (receipt.getTxnType() == 20)
                    receiptString += breakLineForWidth("PLEASE CREDIT MY ACCOUNT", width)+ endOfLineChar; 
                else {                        
                    // Cash transactions get no debit instruction, since mode 21 is excluded here.
                    if (receipt.getPosEntryMode() != 21)
                        receiptString += breakLineForWidth("PLEASE DEBIT MY ACCOUNT", width)+ endOfLineChar;
                }
                
                receiptString += breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS", width)+ endOfLineChar;
                // Cash transactions also omit the auth code line. For all others the code is
                // concatenated as it is, so a null code prints as the text null.
                if (receipt.getPosEntryMode() != 21)
                    receiptString += "AUTH CODE: "+ receipt.getAuthCode()+ endOfLineChar;
                break;
            case 4:
            case 5:
            case 16:
                receiptString += "TRANSACTION VOID"+ endOfLineChar;
                receiptString += "NOT AUTHORISED"+ endOfLineChar;
                    
                break;
                
            default:
                receiptString += "TRANSACTION VOID"+ endOfLineChar;
                break;
        }
        
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar; 
        
        // TVR, TSI and CVMR lines are printed only when debug is on and the card was read through
        // entry mode 5.
        if (receipt.getDebug() && receipt.getPosEntryMode() == 5) {
            receiptString += "TVR:" + receipt.getTvr() + endOfLineChar;
            receiptString += "TSI:" + receipt.getTsi() + endOfLineChar;
            receiptString += "CVMR:" + receipt.getCvmr() + endOfLineChar;
        }
        // The extended parameters are split on commas, one per line. StringTokenizer skips empty
        // tokens, so "A,,B" prints just two lines, A and B.
        if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5) {
            String debugParameters = receipt.getExtendedDebugParameters();
            StringTokenizer st = new StringTokenizer(debugParameters,",");
            while (st.hasMoreTokens()){
                receiptString += st.nextToken()+ endOfLineChar;
            }
        }
        // Upper-casing also converts the debug values and the merchant message.
        return receiptString.toUpperCase();   
    }
    
    /**
     * Formats a wallet receipt. Here type 13 is printed as the refund, result 1 is the only
     * success result, and every other result prints void plus not authorised. Header,
     * identification and amount lines otherwise follow the EVTformatReceipt pattern, but with no
     * entry-mode switch for the card label.
     */
    public String EVTWalletformatReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        String receiptString = "";
        String issuerAuthLimit = "";
        
        if (receipt.isDuplicate())
            receiptString += MessageResource.getMessage("R_duplicate", "Duplicate")+ endOfLineChar;
        
        if (type == 0) {
            receiptString += MessageResource.getMessage("R_customerReceipt", "Customer Receipt")+ endOfLineChar;
        }else if (type == 1) {
            receiptString += MessageResource.getMessage("R_merchantReceipt", "Merchant Receipt")+ endOfLineChar;
        }else if (type == 2) {
            receiptString += MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy")+ endOfLineChar;
        }
        
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
        
        
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantName(), width)+ endOfLineChar;
        
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) +endOfLineChar;
        // A 00:00:00 time is replaced by the current clock time while the transaction date is
        // kept.
        if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00"))
            receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(new Date())+ endOfLineChar;
        else
            receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(receipt.getTxnDateTime()) + endOfLineChar;
        
        
        receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:") + receipt.getReceiptNumber()+ endOfLineChar;
        
        // Splits MID and TID onto two lines when the combined text exceeds width-2, and masks them
        // on all copies except the merchant copy.
        if ((MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId() + MessageResource.getMessage("R_tid", "TID:") + (receipt.getTerminalId())).length() > width-2) {
            if (type == 1) {
                receiptString += MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId()+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId()+ endOfLineChar;
            } else {
                receiptString += MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId())+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId())+ endOfLineChar;
            }
        }else {
            if (type == 1)
                receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId(), MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId(), width)+ endOfLineChar;
            else
                receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId()), width)+ endOfLineChar;
        }
        
        
        DecimalFormat df = new DecimalFormat("#0.00");                
        
        // The label line is printed only when the label is non-null, whatever the entry mode.
        if (receipt.getApplLabel() != null)
            receiptString = receiptString + receipt.getApplLabel().trim()+ endOfLineChar;
        
        // The PAN is masked on the merchant copy only when isMaskCardNumber is set, and always on
        // the customer (0) and duplicate (2) copies. Any other receipt type reaches the last
        // branch and prints the PAN unmasked.
        if (receipt.getApplPan()!= null && !receipt.getApplPan().trim().equals("")) {
            if (type == 1 && receipt.isMaskCardNumber()) {
                receiptString+= getMaskedPan(receipt.getApplPan())+ endOfLineChar;
            } else if (type == 0 || type == 2) {
                receiptString+= getMaskedPan(receipt.getApplPan())+ endOfLineChar;
            } else {
                receiptString+= receipt.getApplPan() + endOfLineChar;
            }
        }
        // The sequence or issue line is printed only when getSeqNo returns non-blank text, so a
        // negative sequence number leaves no blank line.
        String retVal = getSeqNo(receipt);
        if (!retVal.trim().equals(""))
            receiptString += retVal + endOfLineChar;
        
        receiptString += getPosEntryMode(receipt) + endOfLineChar;
        
        double amount = receipt.getTxnAmount();
        if(receipt.getTxnType() == 13)
            receiptString = receiptString + formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
        else {
            // Non-refund types print a sale net of gratuity and cash. For amount 4000 with
            // gratuity 500 this shows 35.00, and the total below shows 40.00.
            receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
            
        }        
        if (receipt.getGratuityAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar;
        if (receipt.getCashAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
        
        // A blank line separates the itemised lines from the total.
        receiptString = receiptString + endOfLineChar+formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(amount/100.0), width)+ endOfLineChar;
        
        // Only result 1 reaches the instruction and approval lines. The three remaining branches
        // print the same void and not-authorised pair.
        switch (receipt.getTxnResult()) {
            case 1:
                
                // Type 13 asks for a credit. Other types ask for a debit unless the entry mode is
                // cash (21).
                if(receipt.getTxnType() == 13)
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), width)+ endOfLineChar;
                else {                        
                    if (receipt.getPosEntryMode() != 21)
                        receiptString += breakLineForWidth(MessageResource.getMessage("R_debitInfo", "PLEASE DEBIT MY ACCOUNT"), width)+ endOfLineChar;
                }
                
                receiptString += breakLineForWidth(MessageResource.getMessage("R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS"), width)+ endOfLineChar;
                receiptString += endOfLineChar;
                // Type 2 shows the completion auth id in brackets, and types 12 and 13 show the
                // auth code in brackets. Each appears only when non-empty, and other types print
                // no approval line.
                if(receipt.getTxnType() == 2){    
                    if(receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("")){
                        receiptString += MessageResource.getMessage("R_approved", "APPROVED")+" ["+receipt.getCompletionAuthId()+"]"+ endOfLineChar;
                    }
                }
                else if(receipt.getTxnType() == 12 || receipt.getTxnType() == 13){
                    if(receipt.getAuthCode() != null && !receipt.getAuthCode().equals("")){
                        receiptString += MessageResource.getMessage("R_approved", "APPROVED")+" ["+receipt.getAuthCode()+"]"+ endOfLineChar;
                    }
                }
                
                break;
                
            case 4:
            case 5:
            case 16:
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED")+ endOfLineChar;
                
                break;
                
            case 9:
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED")+ endOfLineChar;
                
                break;
                
            default:
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED")+ endOfLineChar;
                
                break;
        }
        
        // A merchant message is appended when it is non-null, non-empty and not exactly "0", which
        // is the same test the other layouts make.
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar; 
        
        return receiptString.toUpperCase();
    }
    
    /**
     * Builds the US-style receipt by passing one StringBuilder through the helpers in print order:
     * merchant details, transaction type, identification, customer and card lines, amounts with
     * result and verification, balance, trace number, merchant message, debug lines, disclaimer
     * and copy label. The YESEFT argument must be non-null, because its logger is fetched and used
     * at once.
     */
    public String evtformatReceiptforUS(ReceiptDetails receipt, int type,YESEFT yeseft) throws Exception{
        
        
        logger=yeseft.getLogging();
        logger.log(this,0, 1,"Inside EVTformatReceiptforUS");
        
        StringBuilder receiptString = new StringBuilder("");
        
        receiptString=receiptMerchantDetails(receipt,receiptString);
        
        receiptString=receiptTransactionType(receipt,receiptString);
        
        receiptString=identificationDetailsforReceipt(receipt,receiptString);
        
        receiptString=customerDetails(receipt,receiptString);
        
        receiptString=transactionResultforReceipt(receipt,receiptString,type,yeseft);
        
        // Balance for type 0 appears only on the customer copy and only when a real value is
        // present. Types 51–55 always print a balance line, with the Not Available text when the
        // value is "NA".
        switch(receipt.getTxnType()){
            
            case 0:
                if(type==0 && receipt.getAvaliableBalance()!=null && !receipt.getAvaliableBalance().equals("NA")){
                    receiptString.append(formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), receipt.getCurrencyCode()+receipt.getAvaliableBalance(), width)+ endOfLineChar);   
                }
                break;
                
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                if(receipt.getAvaliableBalance()!=null && receipt.getAvaliableBalance().equals("NA")){
                    receiptString.append(formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), MessageResource.getMessage("Bal_Not_Avail", "Not Available"), width)+ endOfLineChar);   
                }else{
                    receiptString.append(formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), receipt.getCurrencyCode()+receipt.getAvaliableBalance(), width)+ endOfLineChar);   
                }
                break;
            default:
                break;
        }
            
        // The debit trace number is printed when non-blank, after any balance line.
        if (receipt.getDebitTraceNumber()!= null && !receipt.getDebitTraceNumber().trim().equals(""))
            receiptString.append(formatField(MessageResource.getMessage("R_debitTraceNo. ", "debit Trace Number :"), receipt.getDebitTraceNumber(), width)+ endOfLineChar);
        
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString.append(breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar); 
        
        // Basic debug lines need debug on and entry mode 5 or 7. receiptDebugSetting itself also
        // skips empty TVR or TSI values.
        if(receipt.getDebug() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7)){
           
            receiptString=receiptDebugSetting(receipt,receiptString);
            
        }
        // Called unconditionally because receiptExtendedDebugSetting applies its own flag and
        // entry-mode test.
        receiptString=receiptExtendedDebugSetting(receipt,receiptString);
        
        // The disclaimer goes after the debug lines and before the copy label.
        receiptString=receiptDisclaimer(receipt,receiptString);
        
        // The centred copy label ends without a line break, so one end-of-line is added after it.
        receiptString=typeOfReceipt(receiptString,type,yeseft);
        receiptString.append(endOfLineChar);
        logger.log(this,0, 1,"Exiting EVTformatReceiptforUS");
        
        return receiptString.toString().toUpperCase();
        
    }
    
    //It is setting Merchant Name ,Address details on receipt
    public StringBuilder receiptMerchantDetails(ReceiptDetails receipt,StringBuilder receiptString){
        
        
        //Printing merchant name and address on receipt.
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
            receiptString.append(breakLineForWidth(receipt.getMerchantName(), width) + endOfLineChar);
        // A wrapped address is followed by a blank line, which separates the merchant block from
        // the transaction-type heading. The merchant name gets only a single line break.
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString.append(breakLineForWidth(receipt.getMerchantAddress(),width) +endOfLineChar+endOfLineChar);
        
        return receiptString;
        
        
    }
    
    //It is setting the transaction type as per the transaction performed.
    public StringBuilder receiptTransactionType(ReceiptDetails receipt,StringBuilder receiptString) throws Exception{
        
        // Prints a heading for the transaction type. Type 9 is goods/services, 10 a void sale, 18
        // an account payment, 20 and 52 a refund, 51 a sale and 53 a load. Types 54 and 55 print
        // no heading. Every other type prints Cash Tender for cash entry or Sale otherwise.
        switch(receipt.getTxnType()){
            
            case 9:
               
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_good_Services", "Goods/Services"), width) + endOfLineChar);
                break;
            case 10:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_void_sale", "Void Sale"), width) + endOfLineChar);
                break;
            case 18:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_accPayment", "ACCOUNT PAYMENT"), width) + endOfLineChar);
                break;
            case 20:
            case 52:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_refund", "Refund"), width) + endOfLineChar);
                
                break;
            case 51:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_sale", "Sale"), width) + endOfLineChar);
                break;
            case 53:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_load", "Load"), width) + endOfLineChar);
                break;  
            case 54:
            case 55:
               
                break;
            default:
                if(receipt.getPosEntryMode() == 21)    
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_Cash_Tender", "Cash Tender"), width) + endOfLineChar);
                else
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_sale", "Sale"), width) + endOfLineChar);
                
                // Only default-branch types show the converted DCC amount. The DCC currency code
                // and the converted amount are printed as given, with no decimal formatting.
                if(receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
                receiptString.append(formatField("TRANSACTION CURRENCY: ", receipt.getDccCurrencyCode()+receipt.getConvertedAmount(), width) + endOfLineChar);
                
                break;                         
        }
        // A blank line always follows, even for types 54 and 55 that printed no heading.
        receiptString.append(endOfLineChar);
        
        return receiptString;
        
    }
    
    
    //It is setting the Card Acceptor details such as MID,TID,RRN and date and time on the receipt.
    public StringBuilder identificationDetailsforReceipt(ReceiptDetails receipt,StringBuilder receiptString) throws Exception{
        
        
        // Reads the ids before shortening them. The receipt object itself is not changed, only the
        // local copies.
        String mid=receipt.getMerchantId();
        String tid=receipt.getTerminalId();
        String txnRefNum=receipt.getTxnReferenceNumber();
        StringBuilder trn=new StringBuilder("");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        String ref=null;
        int len=0;
        
        //trimming of digits from mid and tid.
        if (mid != null && !mid.equals("") && (mid.length()>=4)){
            // Keeps only the last 4 characters of the MID. A 15-character MID prints its final 4,
            // and a MID shorter than 4 is printed unchanged.
            int length = mid.length();
            int startingIndex = length-4;
            mid = mid.substring(startingIndex);
        }
        
        // Keeps only the last 3 characters of the TID. An 8-character TID prints its final 3.
        if (tid != null && !tid.equals("") && (tid.length()>=3)){
            int length = tid.length();
            int startingIndex = length-3;
            tid = tid.substring(startingIndex);
        }
        
        ref=MessageResource.getMessage("R_Reference_Number", "REF#:");
        // left-pad the reference number with zeros to 8 digits
        if(txnRefNum != null && !txnRefNum.equals("") && (txnRefNum.length()< 8)){
            // Left-pads the reference number with zeros to 8 characters. "1234" has length 4, so
            // four zeros are added and "00001234" is printed. A number of 8 or more characters is
            // printed unchanged, and a null one is appended by StringBuilder as the text null.
            len =txnRefNum.length();
            len=8-len;
            for( ;len!=0;len--){
                trn.append("0");
            }
            trn.append(txnRefNum);
        }else{
            trn.append(txnRefNum);
        }
        
        // A space follows each label here, unlike the string-based layouts, and both shortened ids
        // share one padded line.
        receiptString.append(formatField(MessageResource.getMessage("R_mid", "MID:")+" "+mid,MessageResource.getMessage("R_tid", "TID:")+" "+tid, width)+endOfLineChar);
        receiptString.append(ref+trn+endOfLineChar);
        
        // The RRN line needs result 1, 2 or 8 and a non-zero auth id. A zero id is treated as
        // absent.
        if((receipt.getTxnResult() == 1 || receipt.getTxnResult() == 2 || receipt.getTxnResult() == 8) && receipt.getAuthID()!=0){
            receiptString.append((MessageResource.getMessage("R_RRN", "RRN:"))+" " +receipt.getAuthID()+endOfLineChar);
        }
        
        // A 00:00:00 time is replaced by the current clock time, shown on the same padded line as
        // the date.
        if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00"))
            receiptString.append(formatField(sdf1.format(receipt.getTxnDateTime()),sdf2.format(new java.util.Date()), width) + endOfLineChar);
        else
            receiptString.append(formatField(sdf1.format(receipt.getTxnDateTime()),sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar);
      
        return receiptString;
    }
    
  
    //It is setting the customer information details such as approval code, card details and PAN
    public StringBuilder customerDetails(ReceiptDetails receipt,StringBuilder receiptString) throws Exception{
        
        
        
        // The approval code is printed for results 1, 2, 3, 6 and 8, except on cash entries, and
        // only when it is non-empty.
        if((receipt.getTxnResult() == 1 || receipt.getTxnResult() == 2 || receipt.getTxnResult() == 3 || receipt.getTxnResult() == 8 || receipt.getTxnResult() == 6) && receipt.getPosEntryMode() != 21)
            if(receipt.getAuthCode() != null && !receipt.getAuthCode().equals("")){    
                receiptString.append(MessageResource.getMessage("R_apprCode", "APPR CODE :")+" "+receipt.getAuthCode()+endOfLineChar);
            }
        
        // The card name and entry-method line sits between the approval code and the AID.
        receiptString=cardDetails(receipt,receiptString);
        
        
        // The AID line is printed only when the AID is non-blank after trimming.
        if(receipt.getApplId()!=null && !receipt.getApplId().trim().equals(""))
            receiptString.append(MessageResource.getMessage("R_aid", "AID:")+" "+receipt.getApplId()+endOfLineChar);
        
        if ((receipt.getApplPan()!= null && !receipt.getApplPan().trim().equals("")) && (receipt.isMaskCardNumber()))
            receiptString.append(formatField(getMaskedPan(receipt.getApplPan()),"**/**", width)+ endOfLineChar+endOfLineChar);
        
        
        
        return receiptString;
    }
    
    
    /**
     * Prints one padded line with the card name on the left and the entry method on the right. The
     * name is the trimmed preferred name, or else the trimmed label, or else empty. "Chip" is
     * chosen when the entry text equals the literal "ICC", so a resource that maps R_Icc to other
     * text sends chip reads to the later branches.
     */
    public StringBuilder cardDetails(ReceiptDetails receipt,StringBuilder receiptString){
        
       
        String posEntryMode=null;
        posEntryMode=getPosEntryMode(receipt);
        String cardName="";
        
        
        if((receipt.getApplPreferredName() != null )&&(!(receipt.getApplPreferredName().equals("")))) {
            cardName=receipt.getApplPreferredName().trim();
        
        }else if((receipt.getApplLabel()!=null)&&(!(receipt.getApplLabel().equals("")))){
            cardName=receipt.getApplLabel().trim();
        }
        
        
        if(posEntryMode.equals("ICC")){
            receiptString.append(formatField(cardName, MessageResource.getMessage("R_Chip", "Chip"), width)+ endOfLineChar);
        }else if((receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial()))
            receiptString.append(formatField(cardName, MessageResource.getMessage("R_Contactless", "Contactless"), width)+ endOfLineChar);
        else
            receiptString.append(formatField(cardName, posEntryMode, width)+ endOfLineChar);
        
         return receiptString;
    }
        

    //It is setting the transaction Amount details such as gratuityAmount,cashAmount,cashTender,total,transactionResult etc.
    public StringBuilder transactionResultforReceipt(ReceiptDetails receipt,StringBuilder receiptString,int type,YESEFT yeseft) throws Exception {
        
        
    // Builds the amount and result lines. Results 1, 2, 3, 6, 8, 17, 18 and 20 print amounts,
    // APPROVED and verification text. Results 4, 5 and 16 print amounts and DECLINED. Each
    // specific error code prints one message, and any other code prints the void line.
    DecimalFormat df = new DecimalFormat("#0.00");                
    // The amount is copied to a double once, and the net value is derived as amount minus gratuity
    // minus cash back.
    double amount = receipt.getTxnAmount();
    
        
        //Transaction Result.
        switch (receipt.getTxnResult()) {
            // The Amount line is left out for cash entry and for types 10 and 55. Gratuity shows
            // as a tip line and cash back as its own line whenever they are non-zero.
            case 1:
            case 2:    
            case 3:
            case 6:
            case 8:
            case 17:
            case 18:
            case 20:
                
                if ((receipt.getPosEntryMode() != 21) && (receipt.getTxnType() != 10) && (receipt.getTxnType() != 55))    
                    receiptString.append(formatField(MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode()+df.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);
                
                if (receipt.getGratuityAmount() != 0)
                    receiptString.append(formatField(MessageResource.getMessage("R_tip", "Tip"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar);
                if (receipt.getCashAmount() != 0)
                    receiptString.append(formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar);
                
                // Cash entry prints change (tender minus amount), the sale total and APPROVED.
                // Tender 5000 against 3275 prints change 17.25.
                if (receipt.getPosEntryMode() == 21) {
                    receiptString.append( formatField(MessageResource.getMessage("R_change", "Change"), receipt.getCurrencyCode()+df.format((receipt.getCashTenderAmount() - receipt.getTxnAmount())/100.0), width)+ endOfLineChar);                                 
                    receiptString.append(formatField(MessageResource.getMessage("R_Sale_Total", "Sale Total"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount())/100.0), width)+ endOfLineChar);
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_approved", "APPROVED"), width) + endOfLineChar+endOfLineChar);
                    
                }else if (receipt.getTxnType() != 55){
                    receiptString.append(formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(amount/100.0), width)+ endOfLineChar+endOfLineChar);
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_approved", "APPROVED"), width)+ endOfLineChar+endOfLineChar);
                }
                
                // When the terminal key flag is set, SIGNATURE VERIFIED replaces the whole
                // verification-method section.
                if(receipt.getTerminalKeyFlag()){
                            receiptString.append(breakLineForWidth(MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED"), width)+ endOfLineChar);
                         
                }else{
                            receiptString=cvmMethodforReceipt(receipt,receiptString,type,yeseft);
                }
                
                    
               break;
            // Declined results still show both the net amount and the full total before the
            // DECLINED line.
            case 4:
            case 5:
            case 16:
                
                receiptString.append(formatField(MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode()+df.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar);
                receiptString.append(formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(amount/100.0), width)+ endOfLineChar+endOfLineChar);
                receiptString.append(breakLineForWidth(MessageResource.getMessage("DeclinedOffline", "DECLINED"), width)+ endOfLineChar);  
                
                break;
                
            // Results from here to the default print only their message, with no amounts.
            case 33:
                
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_expiryCard", "EXPIRED CARD"), width)+ endOfLineChar);
               
                break;
            case 43:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_hotListedCard", "HOTLISTED CARD"), width)+ endOfLineChar);
                
                break;
            case 51:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_insufficientBalance", "INSUFFICIENT BALANCE"), width)+ endOfLineChar);
                
                break;
            case 56:
            case 124:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_inavalidCard", "INAVILD CARD"), width)+ endOfLineChar);
                
                break;
            case 81:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_invalidSecurityCode", "INVALID SECURITY CODE"), width)+ endOfLineChar);
                
                break;
            case 94:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_activationResponseStatus2", "CARD IS ALREADY ACTIVATED"), width)+ endOfLineChar);
               
                break;
            case 104:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_activationResponseStatus3", "PLEASE ACTIVATE YOUR CARD"), width) + endOfLineChar);
                
                break;
            case 125:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_invalidTerminal", "INVALID TERMINAL"), width) + endOfLineChar);
                
                break;
            default:
                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID"), width)+ endOfLineChar);
                break;
         }//end switch
        
        // A blank line always ends the result block, whichever branch ran.
        receiptString.append(endOfLineChar);
         
        
         return receiptString;
    }
    
    
    // It is setting the cvm details based on the cvm selected such as SignatureVerified, verifiedBYpin, deviceVerified etc. 
    public StringBuilder cvmMethodforReceipt(ReceiptDetails receipt,StringBuilder receiptString,int type,YESEFT yeseft) {
        
        
        // Selects the verification text from the CVM code. Codes 1 and 10 may print a signature
        // line, and codes 2 and 8 print status text only. Any other code adds nothing.
        switch (receipt.getCvm()) {
            
            case 1:
                
                // A signature line goes on the merchant copy for every type except 20. Type 20
                // gets it only when isRefundOnlineEnable returns true for this PAN. Every other
                // case prints SIGNATURE VERIFIED instead.
                if((type == 1 && receipt.getTxnType() != 20)||(type == 1 && receipt.getTxnType() == 20 && yeseft.isRefundOnlineEnable(receipt.getApplPan()))) {
                    
                    receiptString.append("X___________________________________"+ endOfLineChar);
                    
                }else {
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED"), width)+ endOfLineChar);
                    
                }
                  break;
                
                case 2:
                    
                    // For entry modes 7 and 91, the online-PIN flag chooses between VERIFIED BY
                    // PIN and the consumer-device text. All other modes print VERIFIED BY PIN.
                    switch (receipt.getPosEntryMode()) {
                        case 7:
                        case 91:  
                             if(receipt.getOnlinePinApproved()){
                                receiptString.append(breakLineForWidth(MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN"), width) + endOfLineChar);
                             }else{
                                 receiptString.append(breakLineForWidth(MessageResource.getMessage("R_deviceVerified", "CONSUMER DEVICE VERIFICATION"), width) + endOfLineChar);
                             }
                               break;
                        default:
                                 receiptString.append(breakLineForWidth(MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN"), width) + endOfLineChar);
                      }//end switch
                    break;
                    
                case 8:
                      
                    // Cash entries get no verification text. For other entries the text is wrapped
                    // and, unlike the other branches, no end-of-line is appended after it.
                    if(receipt.getPosEntryMode() != 21){ 
                        
                           receiptString.append(breakLineForWidth(MessageResource.getMessage("R_cvmrInfo", "NO CARDHOLDER VERIFICATION"), width));
                    }
                    break;
                    
                case 10:
                    
                    
                    // The merchant copy prints VERIFIED BY PIN, a blank line and a signature line.
                    // Other copies print the combined PIN-and-signature text.
                    if (type == 1) {
                        
                        receiptString.append(breakLineForWidth(MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN"), width) + endOfLineChar+endOfLineChar);
                        receiptString.append("X___________________________________"+ endOfLineChar);
                        
                        
                    }else {
                        receiptString.append(breakLineForWidth(MessageResource.getMessage("R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED"), width)+ endOfLineChar);
                        
                    }
                    break;
                
                default:
                   break;
            }//end switch
            
           
           return receiptString;
    }
    
    
    // It is setting TVR and TSI settings on the receipt.
     public StringBuilder receiptDebugSetting(ReceiptDetails receipt,StringBuilder receiptString) {
         
         
         // TVR and TSI lines are printed only when their values are non-empty, and the TSI line is
         // followed by a blank line.
         if ((receipt.getTvr() != null && !receipt.getTvr().equals("")))
                        receiptString.append(MessageResource.getMessage("R_tvr", "TVR:")+" "+receipt.getTvr() + endOfLineChar);
                    
                    if ((receipt.getTsi() != null && !receipt.getTsi().equals(""))) 
                        receiptString.append( MessageResource.getMessage("R_tsi", "TSI:")+" "+receipt.getTsi() + endOfLineChar+endOfLineChar);
                     
          return receiptString;  
     }
     
  
     
     //It is checking the extended debug setting for printing extended debug details on receipt.
     public StringBuilder receiptExtendedDebugSetting(ReceiptDetails receipt,StringBuilder receiptString) {
         
          
         // Extended parameters are printed only for entry modes 5 and 7, one comma-separated token
         // per line. Empty tokens are skipped by StringTokenizer.
         if (receipt.getExtendedDebug() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7)){
            
                String debugParameters = receipt.getExtendedDebugParameters();
                StringTokenizer st = new StringTokenizer(debugParameters,",");
                while (st.hasMoreTokens()){
                    receiptString.append(st.nextToken()+ endOfLineChar);
                  
                }
            }
         return receiptString;
     }
     
     
     
     //It is setting disclaimer information on the receipt.
     
     public StringBuilder receiptDisclaimer(ReceiptDetails receipt,StringBuilder receiptString) {
         
         
         
         // The three-line disclaimer is printed for results 1, 2, 3, 6 and 8, except for cash
         // entry and for types 20 and 52.
         if ((receipt.getTxnResult() == 1 || receipt.getTxnResult() == 2 || receipt.getTxnResult() == 8 || receipt.getTxnResult() == 3 || receipt.getTxnResult() == 6) && (receipt.getPosEntryMode() != 21 && (receipt.getTxnType() != 52 ) && (receipt.getTxnType() != 20 ))){
                     receiptString.append(breakLineForWidth(MessageResource.getMessage("R_disclaimerMesg1", "I AGREE TO PAY THE ABOVE TOTAL AMOUNT"), width)+ endOfLineChar);
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_disclaimerMesg3", "IN ACCORDANCE WITH CARD ISSUER'S AGREEMENT"), width)+ endOfLineChar);
                    receiptString.append(breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement2", "RETAIN THIS COPY FOR STATEMENT VERIFICATION"), width)+ endOfLineChar+endOfLineChar);
                   }
        return receiptString;
     }
     
     //It is to print Customer Copy,merchant Copy and Duplicate Copy as per the receipt type.
        public StringBuilder typeOfReceipt(StringBuilder receiptString,int type,YESEFT yeseft) {

                   // Copy types 0, 1 and 2 append a centred label with no trailing line break. Any
                   // other type appends nothing.
                   if (type == 0) {
                   receiptString.append(changeAlignment(MessageResource.getMessage("R_customerCopy", "Customer Copy"),width,yeseft));
                  }else if (type == 1) {
                   receiptString.append(changeAlignment(MessageResource.getMessage("R_merchantCopy", "Merchant Copy"),width,yeseft));
                  }else if (type == 2) {
                   receiptString.append(changeAlignment(MessageResource.getMessage("R_duplicateCopy", "DUPLICATE COPY"),width,yeseft));
                 }
                   return receiptString;
     }
    
    
    /**
     * Formats the main message-resource receipt as a String. Sections appear in print order: copy
     * header, merchant and identification lines, card and PAN lines, amounts, then
     * result-dependent instructions, verification and auth data. Balance, trace, merchant message,
     * debug lines and the customer-copy balance come last.
     */
    public String EVTformatReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        String receiptString = "";
        String issuerAuthLimit = "";
        
        // The duplicate marker precedes the copy header, so a duplicate customer copy shows two
        // header lines.
        if (receipt.isDuplicate())
            receiptString += MessageResource.getMessage("R_duplicate", "Duplicate")+ endOfLineChar;
        
        if (type == 0) {
            receiptString += MessageResource.getMessage("R_customerReceipt", "Customer Receipt")+ endOfLineChar;
        }else if (type == 1) {
            receiptString += MessageResource.getMessage("R_merchantReceipt", "Merchant Receipt")+ endOfLineChar;
        }else if (type == 2) {
            receiptString += MessageResource.getMessage("R_duplicateCopy", "DUPLICATE COPY")+ endOfLineChar;
        }
        
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
        
        
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantName(), width) + endOfLineChar;
        
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) + endOfLineChar;
        // A 00:00:00 time is replaced by the current clock time while the transaction date is
        // kept.
        if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00"))
            receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(new Date())+ endOfLineChar;
        else
            receiptString += sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(receipt.getTxnDateTime()) + endOfLineChar;
        
        
        receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:") + receipt.getReceiptNumber()+ endOfLineChar;
        
        // MID and TID go on separate lines when their combined text exceeds width-2. Only the
        // merchant copy shows them unmasked.
        if ((MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId() + MessageResource.getMessage("R_tid", "TID:") + (receipt.getTerminalId())).length() > width-2) {
            if (type == 1) {
                receiptString += MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId()+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId()+ endOfLineChar;
            } else {
                receiptString += MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId())+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId())+ endOfLineChar;
            }
        }else {
            if (type == 1)
                receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId(), MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId(), width)+ endOfLineChar;
            else
                receiptString += formatField(MessageResource.getMessage("R_mid", "MID:") + getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid", "TID:") + getMaskedTID(receipt.getTerminalId()), width)+ endOfLineChar;
        }
        
        
        DecimalFormat df = new DecimalFormat("#0.00");                
        
        // Entry modes 1, 81, 2 and 91 print the trimmed label. Modes 5 and 7 print the AID when
        // present and then the preferred name, or the label when the preferred name is empty.
        // These paths trim the label without a null check, so they expect it to be set. Other
        // modes print no card line.
        switch (receipt.getPosEntryMode()) {
            case 1:
            case 81:
                receiptString += receipt.getApplLabel().trim()+ endOfLineChar;
                
                break;
            case 2:
            case 91:
                receiptString += receipt.getApplLabel().trim()+ endOfLineChar;
                break;
            case 5:
            case 7:
                if ((receipt.getApplId() != null) && !(receipt.getApplId().trim().equals("")))
                    receiptString += MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId()+ endOfLineChar;
                
                if ((receipt.getApplPreferredName() != null ) && !(receipt.getApplPreferredName().equals(""))) {
                    receiptString += receipt.getApplPreferredName().trim()+ endOfLineChar;
                }else{
                    receiptString += receipt.getApplLabel().trim()+ endOfLineChar;
                }
                
                break;
            default:
                break;
        }                        
        
        // The merchant copy shows the masked PAN only when isMaskCardNumber is set. Customer and
        // duplicate copies are always masked, and other receipt types print the PAN unmasked.
        if(receipt.getApplPan()!= null && !receipt.getApplPan().trim().equals("")) {
            if (type == 1 && receipt.isMaskCardNumber()) {
                receiptString+= getMaskedPan(receipt.getApplPan())+ endOfLineChar;
            } else if (type == 0 || type == 2) {
                receiptString+= getMaskedPan(receipt.getApplPan())+ endOfLineChar;
            } else {
                receiptString+= receipt.getApplPan() + endOfLineChar;
            }
        }
        // A negative sequence number gives "" from getSeqNo, and that line is skipped entirely.
        String retVal = getSeqNo(receipt);
        if (!retVal.trim().equals(""))
            receiptString += retVal + endOfLineChar;
        
        receiptString += getPosEntryMode(receipt) + endOfLineChar;
        
        
        double amount = receipt.getTxnAmount();
        // Refund types 20 and 52 print the full amount, followed by the converted DCC amount when
        // one is present.
        if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
            receiptString = receiptString + formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
            if(receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
                receiptString = receiptString + formatField("TRANSACTION CURRENCY: ", receipt.getDccCurrencyCode()+receipt.getConvertedAmount(), width)+ endOfLineChar;
        }
        else if (receipt.getTxnType() != 54 && receipt.getTxnType() != 55 && receipt.getTxnType() != 58) {
            // Goods/services, sale (51) and account payment (18) lines show the amount net of
            // gratuity and cash back. A load (53) shows the full amount.
            if(receipt.getTxnType() == 9)
                receiptString += formatField(MessageResource.getMessage("R_good_Services", "Goods/Services"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
            else if(receipt.getTxnType() == 53)
                receiptString = receiptString + formatField(MessageResource.getMessage("R_load", "Load"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
            else if(receipt.getTxnType() == 51)
                receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;                
            else if(receipt.getTxnType() == 18)
                receiptString += formatField(MessageResource.getMessage("R_accPayment", "ACCOUNT PAYMENT"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;                
            else {
                
                // In the remaining types, cash entry shows the tendered amount, type 10 a void
                // sale net amount and every other type a sale net amount.
                if (receipt.getPosEntryMode() == 21)
                    receiptString += formatField(MessageResource.getMessage("R_Cash_Tender", "Cash Tender"), receipt.getCurrencyCode()+df.format(receipt.getCashTenderAmount()/100.0), width)+ endOfLineChar;
                else if((receipt.getTxnType() == 10))
                    receiptString += formatField(MessageResource.getMessage("R_void_sale", "Void Sale"), receipt.getCurrencyCode()+df.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
                else
                    receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode()+df.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;                    
                
                if(receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
                    receiptString = receiptString + formatField("TRANSACTION CURRENCY: ", receipt.getDccCurrencyCode()+receipt.getConvertedAmount(), width)+ endOfLineChar;    
                
                if(issuerAuthLimit != null && issuerAuthLimit.trim().equals("")){
                    issuerAuthLimit = MessageResource.getMessage("R_IssuerAuthLimit", "[Issuer Auth limit]");
                }
            }
        }
        
        // Gratuity and cash back each get a line when non-zero. With amount 2000, gratuity 200 and
        // cash 500, the sale line shows 13.00 and the total 20.00.
        if (receipt.getGratuityAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar;
        if (receipt.getCashAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
        
        // Cash entry prints change as tender minus amount, followed by a blank line. Tender 1000
        // against amount 640 shows 3.60.
        if (receipt.getPosEntryMode() == 21) {
            receiptString += formatField(MessageResource.getMessage("R_change", "Change"), receipt.getCurrencyCode()+df.format((receipt.getCashTenderAmount() - receipt.getTxnAmount())/100.0), width)+ endOfLineChar;
            receiptString += endOfLineChar ;
        }
        
        // Types 54, 55 and 58 print no total line. Cash entry labels it Sale Total, and every
        // other entry labels it Total.
        if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54 && receipt.getTxnType() != 58) {
            if (receipt.getPosEntryMode() == 21)
                receiptString += formatField(MessageResource.getMessage("R_Sale_Total", "Sale Total"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount())/100.0), width)+ endOfLineChar;
            else
                receiptString += formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode()+df.format(amount/100.0), width)+ endOfLineChar;
        }
        // The donation is shown as included in the total, not added to it.
        if(receipt.getDonationAmount() !=0){
            receiptString +=  formatField(MessageResource.getMessage("R_INCLUDES_PENNIES_DONATION", "INCLUDES PENNIES DONATION"), receipt.getCurrencyCode()+df.format(receipt.getDonationAmount()/100.0), width)+ endOfLineChar;
        }
        
        // The available amount is shown only on the customer copy, for entry modes 91 and 7, when
        // it is above zero.
        if(type == 0 && (receipt.getPosEntryMode() == 91 || receipt.getPosEntryMode() == 7)
                && receipt.getAvailableAmount() > 0)
            receiptString += formatField(MessageResource.getMessage("R_Available", "Available : "), receipt.getCurrencyCode()+ df.format(receipt.getAvailableAmount()/100.0), width)+ endOfLineChar;
        
        
        // Results 1, 2, 3, 6, 8, 17, 18 and 20 print type-specific instructions, verification,
        // contactless and keep-receipt lines, penny text and auth data. Results 4, 5 and 16 print
        // void plus not authorised. The listed error codes print one message each.
        switch (receipt.getTxnResult()) {
            case 1:
            case 2:
            case 3:
            case 6: 
            case 8: 
            case 17:    
            case 18:
            case 20:
                
                // Types 18, 20 and 52 print the myReceipt line followed by the credit instruction.
                if(receipt.getTxnType() == 18 || receipt.getTxnType() == 20 || receipt.getTxnType() == 52){
                    receiptString = receiptString + myReceipt+ endOfLineChar;
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), width)+ endOfLineChar;
                    
                } 
                
                else if(receipt.getTxnType() == 53) 
                receiptString += breakLineForWidth(MessageResource.getMessage("R_loadResposeStatus","CARD HAS BEEN LOADED SUCCESSFULLY"), width)+ endOfLineChar;
                
                else if(receipt.getTxnType() == 54)
                    receiptString += breakLineForWidth(MessageResource.getMessage("R_activationResponseStatus1", "CARD HAS BEEN ACTIVATED SUCCESSFULLY"), width) + endOfLineChar;
                
                else if (receipt.getTxnType() == 55) {
                    // no specific information
                }else if(receipt.getTxnType() == 58){
                    // Account verification (58) prints its banner, a line holding one space and
                    // the no-charge declaration.
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_accountVerification", "***ACCOUNT VERIFICATION***"), width)+ endOfLineChar;
                    receiptString = receiptString + " " + endOfLineChar;
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_accountVerificationDeclaration", "YOU WILL NOT BE CHARGED FOR THIS TRANSACTION"), width)+ endOfLineChar;
                  }else{
                    // The remaining types print the myReceipt line, then a credit instruction for
                    // type 10, or else a debit instruction unless the entry is cash.
                    receiptString = receiptString + myReceipt+ endOfLineChar;
                   if(receipt.getTxnType() == 10)
                   receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), width)+ endOfLineChar;
                   else {                        
                    if (receipt.getPosEntryMode() != 21)
                         receiptString += breakLineForWidth(MessageResource.getMessage("R_debitInfo", "PLEASE DEBIT MY ACCOUNT"), width)+ endOfLineChar;
                        }
              }
                // When the terminal key flag is set, only SIGNATURE VERIFIED is printed and the
                // CVM switch is skipped.
                if(receipt.getTerminalKeyFlag()){
                            receiptString += MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED")+ endOfLineChar;
                         
                }else{
                    
                    switch (receipt.getCvm()) {
                        case 1:
                        case 10:
                            
                            if (type == 1) {
                                // On the merchant copy, type 20 gets the signature block only with
                                // CVM 1, and all other types always get it. CVM 10 then adds PIN
                                // VERIFIED, so a type 20 refund with CVM 10 shows only that line.
                                if(receipt.getTxnType() == 20 && receipt.getCvm() == 1) {
                                    
                                    receiptString = receiptString + " "+ endOfLineChar + " " + endOfLineChar + " "+ endOfLineChar;
                                    for (int i=0; i<width; i++){
                                        receiptString += "-";
                                    }
                                    receiptString += endOfLineChar;
                                    receiptString += MessageResource.getMessage("R_signatureInfo", "Please sign here")+ endOfLineChar;
                                    
                                } else if(receipt.getTxnType() != 20){
                                     
                                    receiptString += " "+ endOfLineChar + " " + endOfLineChar + " "+ endOfLineChar;
                                    for (int i=0; i<width; i++){
                                        receiptString += "-";
                                    }
                                    receiptString += endOfLineChar;
                                    receiptString += MessageResource.getMessage("R_signatureInfo", "Please sign here")+ endOfLineChar;
                                    
                                }
                                
                                if(receipt.getCvm() == 10){
                                    receiptString += MessageResource.getMessage("R_pinVerified", "PIN VERIFIED") + endOfLineChar;
                                }
                            }else if(receipt.getTxnType() == 20 && receipt.getCvm() == 1){
                                receiptString += MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED")+ endOfLineChar;
                            }else if(receipt.getCvm() == 10){
                                receiptString += MessageResource.getMessage("R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED") + endOfLineChar;
                            }else if(receipt.getTxnType() != 20){
                                receiptString += MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED") + endOfLineChar;
                            }
                            break;
                        case 2:
                            // CVM 2 on entry modes 7 and 91 prints PIN VERIFIED when the PIN was
                            // approved online, and otherwise the consumer-device text.
                            if (receipt.getPosEntryMode() == 7 || receipt.getPosEntryMode() == 91 ){
                                if(receipt.getOnlinePinApproved()){
                                    receiptString += MessageResource.getMessage("R_pinVerified", "PIN VERIFIED") + endOfLineChar;
                                }else{
                                    receiptString += MessageResource.getMessage("R_deviceVerified", "CONSUMER DEVICE VERIFICATION") + endOfLineChar;
                                }
                            }else{
                            receiptString += MessageResource.getMessage("R_pinVerified", "PIN VERIFIED")+ endOfLineChar;
                            }
                            break;
                        case 8:
                            // CVM 8 prints a blank line for cash entry and NO CARDHOLDER
                            // VERIFICATION otherwise.
                            if(receipt.getPosEntryMode() == 21)
                                receiptString += endOfLineChar ;
                            else    
                                receiptString += MessageResource.getMessage("R_cvmrInfo", "NO CARDHOLDER VERIFICATION") + endOfLineChar;
                                
                            break;
                        default:
                            break;
                        
                    }
                }
                 //Printing Contactless transaction message on receipt.
                if (receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial())
                    receiptString = receiptString +MessageResource.getMessage("R_Contactless", "Contactless")+ endOfLineChar;
                // Every success result prints the keep-receipt line after the optional contactless
                // line.
                receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS"), width)+ endOfLineChar;
                
                // Penny text containing '#' is split into parts, and the first three are printed
                // unwrapped, one per line: "A#B#C" prints A, B and C. String.split drops trailing
                // empty parts, and a text with fewer than three parts makes str[2] throw, which
                // this method passes to its caller.
                if(receipt.getPennieReceiptText() != null  ) // for Pennie message
                {
                    String penniesRecText = receipt.getPennieReceiptText();
                    
                    if (penniesRecText.contains("#")) {
                        String str[] = penniesRecText.split("#");
                        receiptString = receiptString + str[0] + endOfLineChar;
                        receiptString = receiptString + str[1] + endOfLineChar;
                        receiptString = receiptString + str[2] + endOfLineChar;
                    }
                    else
                        receiptString += breakLineForWidth(receipt.getPennieReceiptText(), width) + endOfLineChar;
                }
                //Printing Auth code, or the reference number for transaction types 1 and 2
                if(receipt.getTxnType() != 1 && receipt.getTxnType() != 2){    
                    // Auth codes are printed for types other than 1 and 2, except for cash or
                    // barcode entries, and only when non-blank. Types 1 and 2 print REF NO with
                    // the pgtr value instead.
                    if (receipt.getPosEntryMode() != 21 && (!receipt.isBarcodeFlag()))
                        if(receipt.getAuthCode() != null && !receipt.getAuthCode().trim().equals("")){
                           receiptString += MessageResource.getMessage("R_authCode", "AUTH CODE: ") + receipt.getAuthCode()+ endOfLineChar;
                        }
                 }else{
                    receiptString = receiptString + MessageResource.getMessage("R_refNo", "REF NO: ") + receipt.getPgtr() + endOfLineChar;
                 }
                 break;
            case 4:
            case 5:
            case 16:
                // A declined account verification still prints its banner and a space line before
                // the void lines.
                if(receipt.getTxnType() == 58){
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_accountVerification", "***ACCOUNT VERIFICATION***"), width)+ endOfLineChar;
                    receiptString = receiptString + " " + endOfLineChar;
                }
                // The contactless line is placed before the void and not-authorised lines.
                if (receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial() )
                    receiptString = receiptString + MessageResource.getMessage("R_Contactless", "Contactless")+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                receiptString += MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED")+ endOfLineChar;
                
                break;
            case 33:
                receiptString += MessageResource.getMessage("R_expiryCard", "EXPIRED CARD")+ endOfLineChar;
                
                break;
            case 43:
                receiptString += MessageResource.getMessage("R_hotListedCard", "HOTLISTED CARD")+ endOfLineChar;
                
                break;
            case 51:
                receiptString += MessageResource.getMessage("R_insufficientBalance", "INSUFFICIENT BALANCE")+ endOfLineChar;
                        
                break;
            case 56:
            case 124:
                receiptString += MessageResource.getMessage("R_inavalidCard", "INAVILD CARD")+ endOfLineChar;
                break;
            case 81:
                receiptString += MessageResource.getMessage("R_invalidSecurityCode", "INVALID SECURITY CODE")+ endOfLineChar;
                
                break;
            case 94:
                receiptString += MessageResource.getMessage("R_activationResponseStatus2", "CARD IS ALREADY ACTIVATED")+ endOfLineChar;
                
                break;
            case 104:
                receiptString += MessageResource.getMessage("R_activationResponseStatus3", "PLEASE ACTIVATE YOUR CARD")+ endOfLineChar;
                
                break;
            case 125:
                receiptString += MessageResource.getMessage("R_invalidTerminal", "INVALID TERMINAL")+ endOfLineChar;
                
                break;
            default:
                // Unknown results print the account verification banner for type 58 and then only
                // the void line, without not authorised.
                if(receipt.getTxnType() == 58){
                    receiptString = receiptString + breakLineForWidth(MessageResource.getMessage("R_accountVerification", "***ACCOUNT VERIFICATION***"), width)+ endOfLineChar;
                    receiptString = receiptString + " " + endOfLineChar;
                }       
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                break;
        }
        
         // Printing available balance for transaction.
        if ((receipt.getTxnType() == 55)||(receipt.getTxnType() == 53)||(receipt.getTxnType() == 54)||(receipt.getTxnType() == 51)||(receipt.getTxnType() == 52))
            if (!receipt.isBarcodeFlag()) {
                // Balance types 51–55 show Not Available when the balance is "NA", and otherwise
                // the currency code followed by the balance text. The whole block is skipped for
                // barcode transactions.
                if (receipt.getAvaliableBalance() != null && receipt.getAvaliableBalance().equals("NA")) {
                    receiptString = receiptString + formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), MessageResource.getMessage("Bal_Not_Avail", "Not Available"), width) + endOfLineChar;
                } else {
                    receiptString = receiptString + formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), receipt.getCurrencyCode() + receipt.getAvaliableBalance(), width) + endOfLineChar;
                }
            }
        
        // The trace number is printed when non-blank, after any balance line.
        if (receipt.getDebitTraceNumber()!= null && !receipt.getDebitTraceNumber().trim().equals(""))
            receiptString = receiptString + formatField(MessageResource.getMessage("R_debitTraceNo. ", "debit Trace Number :"), receipt.getDebitTraceNumber(), width)+ endOfLineChar;
        
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                && !receipt.getMerchantMessage().equals("0"))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar; 
        
        // Debug lines need debug on and entry mode 5 or 7. They print TVR and TSI directly after
        // the labels, without the space the StringBuilder helpers add.
        if (receipt.getDebug() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7 )){
            receiptString = receiptString +MessageResource.getMessage("R_tvr", "TVR:")+ receipt.getTvr() + endOfLineChar;
            receiptString = receiptString +MessageResource.getMessage("R_tsi", "TSI:")+ receipt.getTsi() + endOfLineChar;
            System.out.println(" receipt.getPinPad820():;:" + receipt.getPinpadName());
            // For AIDs starting with one fixed prefix, read on one specifically named pin pad, the
            // CVMR line prints six zeros instead of the stored CVMR.
            if (receipt.getApplId() != null && receipt.getApplId().startsWith("A000000003")
                    && receipt.getPinpadName() != null && receipt.getPinpadName().equals("Verifone7816")) {
                receiptString = receiptString +MessageResource.getMessage("R_cvmr", "CVMR:")+ "000000" + endOfLineChar;
            } else {
                receiptString = receiptString +MessageResource.getMessage("R_cvmr", "CVMR:")+ receipt.getCvmr() + endOfLineChar;
            }
        }
        //ExtendedDebug
        if (receipt.getExtendedDebug() ) {
            // Extended parameters are printed one comma-separated token per line, only for entry
            // modes 5 and 7.
            if (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7){
                String debugParameters = receipt.getExtendedDebugParameters();
                StringTokenizer st = new StringTokenizer(debugParameters,",");
                while (st.hasMoreTokens()){
                    receiptString += st.nextToken()+ endOfLineChar;
                }
            }
        }
        // The customer copy ends with the available balance when that amount is positive, even
        // after debug output.
        if(type == 0 && receipt.getFlexeCardAvailAmount() > 0)
            receiptString += formatField(MessageResource.getMessage("R_FLEXE_Available_balance", "Available balance : "), receipt.getCurrencyCode()+ df.format(receipt.getFlexeCardAvailAmount()/100.0), width)+ endOfLineChar;
        
        return receiptString.toUpperCase();
    }
    
    /**
     * Formats a receipt whose merchant lines and final duplicate and copy labels are centred
     * through breakLineForWidthCanada. The card label shares a line with the entry method, and the
     * PAN shares a line with the sequence value. Exchange-rate and markup lines come before the
     * card line, and the copy labels go at the bottom of the receipt rather than the top.
     */
    public String FormatFintraxReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        
    DecimalFormat df = new DecimalFormat("#0.000");                
        
        String receiptString = "";
        
        String issuerAuthLimit = "";
        
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
        
        
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
        
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidthCanada(receipt.getMerchantAddress(),width) +endOfLineChar;
        
        // Date and time share one padded line. A 00:00:00 time is replaced by the current clock
        // time.
        if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00"))
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()) , sdf2.format(new Date()), width) + endOfLineChar;
        else
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;
        
        
        receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:") + receipt.getReceiptNumber()+ endOfLineChar;
        
        // Uses literal "MID:" and "TID:" labels, and the same width-2 test and copy-type masking
        // as the other layouts.
        if ((("MID:" + receipt.getMerchantId() + "TID:" + (receipt.getTerminalId())).length() > width-2)) {
            if (type == 1) {
                receiptString += "MID:" + receipt.getMerchantId()+ endOfLineChar;
                receiptString += "TID:" + receipt.getTerminalId()+ endOfLineChar;
            } else {
                receiptString += "MID:" + getMaskedMID(receipt.getMerchantId()) +  endOfLineChar;
                receiptString += "TID:" + getMaskedTID(receipt.getTerminalId())+ endOfLineChar;
            }
        } else {
            if (type == 1) 
                receiptString += formatField("MID:" + receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), width)+ endOfLineChar;
            else 
                receiptString += formatField("MID:" + getMaskedMID(receipt.getMerchantId()), "TID:" + getMaskedTID(receipt.getTerminalId()), width)+ endOfLineChar;
        }
        
        
        DecimalFormat df2 = new DecimalFormat("#0.00");                
        
        // Entry modes 1, 81, 2 and 5 first add exchange-rate and markup lines, then the card label
        // padded against the entry-method text. Mode 5 also adds the AID and prefers the preferred
        // name. The label is trimmed without a null check.
        switch (receipt.getPosEntryMode()) {
            case 1:
            case 81:
                receiptString += appendExchangeANDMarkup(receipt);
                receiptString += formatField(receipt.getApplLabel().trim(), getPosEntryMode(receipt), width)+ endOfLineChar;

                break;
            case 2:
                receiptString += appendExchangeANDMarkup(receipt);
                receiptString += formatField(receipt.getApplLabel().trim(), getPosEntryMode(receipt), width)+ endOfLineChar;
                
                break;
            case 5:   
                receiptString += appendExchangeANDMarkup(receipt);
                
                if ((receipt.getApplId() != null) && !(receipt.getApplId().trim().equals("")))
                    receiptString += "AID:" + receipt.getApplId()+ endOfLineChar;
                
                if ((receipt.getApplPreferredName() != null ) && !(receipt.getApplPreferredName().equals(""))) {
                    receiptString += formatField(receipt.getApplPreferredName().trim(), getPosEntryMode(receipt), width)+ endOfLineChar;
                }else{
                    receiptString += formatField(receipt.getApplLabel().trim(), getPosEntryMode(receipt), width)+ endOfLineChar;
                }
                
                break;
            default:
                break;
        }                        
        
        // Keeps only the text after the first colon of the sequence line: "PAN Seq No. : 01"
        // becomes " 01". With no colon, indexOf returns -1 and substring(0) keeps the whole
        // string.
        String retVal = "";
        String val ="";
        retVal = getSeqNo(receipt);
        if(retVal != null && !retVal.equals("") ){
            val = retVal.substring(retVal.indexOf(':') + 1);
        }
        
        // The PAN is trimmed without a null check, so this layout expects a non-null PAN. Masking
        // follows the usual rule: always on copies 0 and 2, on copy 1 only when isMaskCardNumber
        // is set.
        if(!receipt.getApplPan().trim().equals("")) {
            if (type == 1 && receipt.isMaskCardNumber()) {
                receiptString+= formatField(getMaskedPan(receipt.getApplPan()), val, width)+ endOfLineChar;
            } else if (type == 0 || type == 2) {
                receiptString+= formatField(getMaskedPan(receipt.getApplPan()), val, width)+ endOfLineChar;
            } else {
                receiptString+= formatField(receipt.getApplPan(), val, width) + endOfLineChar;
            }
        }
        
        double amount = receipt.getTxnAmount();
        // Refund types 20 and 52 print the full amount and the converted DCC amount when one is
        // present.
        if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
            receiptString = receiptString + formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode()+df2.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
            if(receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
                receiptString = receiptString + formatField(MessageResource.getMessage("transaction_currency", "TRANSACTION CURRENCY: "), receipt.getDccCurrencyCode()+receipt.getConvertedAmount(), width)+ endOfLineChar;
        }
        else if (receipt.getTxnType() != 54 && receipt.getTxnType() != 55) {
            if(receipt.getTxnType() == 9)
                receiptString += formatField(MessageResource.getMessage("R_good_Services", "Goods/Services"), receipt.getCurrencyCode()+df2.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;
            else if(receipt.getTxnType() == 53)
                receiptString = receiptString + formatField(MessageResource.getMessage("R_load", "Load"), receipt.getCurrencyCode()+df2.format(receipt.getTxnAmount()/100.0), width)+ endOfLineChar;
            else if(receipt.getTxnType() == 51)
                receiptString += formatField(MessageResource.getMessage("fnsale", "Sale"), receipt.getCurrencyCode()+df2.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;                
            else {
                // The default sale branch shows the net sale, the included donation and the
                // converted amount. issuerAuthLimit is still "" at this point, so the test below
                // holds and appends an empty wrapped line, which appears as a blank line.
                receiptString += formatField(MessageResource.getMessage("fnsale", "Sale"), receipt.getCurrencyCode()+df2.format((amount - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), width)+ endOfLineChar;                    
                if(receipt.getDonationAmount() != 0){
                receiptString +=  formatField(MessageResource.getMessage("R_INCLUDES_PENNIES_DONATION", "INCLUDES PENNIES DONATION"), receipt.getCurrencyCode()+df2.format(receipt.getDonationAmount()/100.0), width)+ endOfLineChar;
                            }
                if(receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
                    receiptString = receiptString + formatField(MessageResource.getMessage("transaction_currency", "TRANSACTION CURRENCY: "), receipt.getDccCurrencyCode()+receipt.getConvertedAmount(), width)+ endOfLineChar;
                
                if(issuerAuthLimit != null && issuerAuthLimit.trim().equals(""))
                    receiptString += breakLineForWidth(issuerAuthLimit, width) + endOfLineChar;
            }
        }
        
        // Gratuity uses a resource label and cash back a literal English label, each printed only
        // when non-zero.
        if (receipt.getGratuityAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode()+df2.format(receipt.getGratuityAmount()/100.0), width)+ endOfLineChar;
        if (receipt.getCashAmount() != 0)
            receiptString += formatField("Cash Back",  receipt.getCurrencyCode()+df2.format(receipt.getCashAmount()/100.0), width)+ endOfLineChar;
        
        
        // Results 1, 2, 3, 6, 8, 18 and 20 print verification, auth or reference, CSC/AVS data,
        // the post disclaimer and instructions. Result 17 falls to the default void line here.
        switch (receipt.getTxnResult()) {
            case 1:
            case 2:
            case 3:
            case 6: 
            case 8:    
            case 18:
            case 20:
                // Centred verification text follows the same CVM rules as the UK layout. On the
                // merchant copy, CVM 1 and 10 get three spacer lines, a dash rule and a sign
                // prompt.
                switch (receipt.getCvm()) {
                    case 1:
                    case 10:
                        if (type == 1) {
                            receiptString += " "+ endOfLineChar + " " + endOfLineChar + " "+ endOfLineChar;
                            for (int i=0; i<width; i++)
                            {
                                receiptString += "-";
                            }
                            receiptString += endOfLineChar;
                            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_signatureInfo", "Please sign here"), width)+ endOfLineChar;
                            
                            if(receipt.getCvm() == 10){
                                receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_pinVerified", "PIN VERIFIED"), width) + endOfLineChar;
                            }
                            
                        }else {
                            if(receipt.getCvm() == 10){
                                receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED"), width)+ endOfLineChar;
                            }else{
                                receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED"), width)+ endOfLineChar;
                            }
                        }
                        break;
                    case 2:
                        if (receipt.getPosEntryMode() == 7)
                            receiptString += breakLineForWidthCanada(MessageResource.getMessage("card_holder_device_verified", "CARD HOLDER DEVICE VERIFIED"), width)+ endOfLineChar;
                        else
                            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_pinVerified", "PIN VERIFIED"), width) + endOfLineChar;
                        break;
                    case 8:
                        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_cvmrInfo", "NO CARDHOLDER VERIFICATION"), width) + endOfLineChar;
                        break;
                    default:
                        break;
                }
                // Types 1 and 2 print REF NO with the pgtr value, and all other types print the
                // auth code line.
                if(receipt.getTxnType() != 1 && receipt.getTxnType() != 2){
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_authCode", "AUTH CODE: ")+ receipt.getAuthCode(), width)+ endOfLineChar;
                }else {
                    receiptString += breakLineForWidthCanada("REF NO: "+ receipt.getPgtr(), width) + endOfLineChar;
                }
                // The additional response data is compared without a null check, so it must be
                // non-null. A non-empty value prints as a CSC/AVS line.
                if(!receipt.getAdditionalResponseData().equals("")){
                    receiptString += "CSC/AVS: "+ receipt.getAdditionalResponseData() + endOfLineChar;
                }
                receiptString += endOfLineChar ;
                // The post disclaimer follows a blank line and is wrapped without centring, so it
                // must also be non-null.
                receiptString += breakLineForWidth(receipt.getPostDisclaimer(), width) + endOfLineChar;
                if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52){
                    receiptString += breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), width) + endOfLineChar;
                }else if(receipt.getTxnType() == 53)
                    receiptString += breakLineForWidth(MessageResource.getMessage("R_loadResposeStatus","CARD HAS BEEN LOADED SUCCESSFULLY"), width) + endOfLineChar;
                
                else if(receipt.getTxnType() == 54)
                    receiptString += breakLineForWidth(MessageResource.getMessage("R_activationResponseStatus1", "CARD HAS BEEN ACTIVATED SUCCESSFULLY"), width)  + endOfLineChar;
                
                else if (receipt.getTxnType() != 55) {
                    // Types other than 20, 52, 53, 54 and 55 print the myReceipt line, then the
                    // debit instruction unless the entry is cash.
                    receiptString = receiptString + myReceipt+ endOfLineChar;
                    if (receipt.getPosEntryMode() != 21)
                        receiptString += breakLineForWidth(MessageResource.getMessage("R_debitInfo", "PLEASE DEBIT MY ACCOUNT"), width) + endOfLineChar;
                }
                
                receiptString += breakLineForWidth(MessageResource.getMessage("R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS"), width)+ endOfLineChar;
                
                break;
            case 4:
            case 5:
            case 16:
                    receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                    receiptString += MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED")+ endOfLineChar;
                    
                    break;
                case 33:
                    receiptString += MessageResource.getMessage("R_expiryCard", "EXPIRED CARD")+ endOfLineChar;
                    
                    break;
                case 43:
                    receiptString += MessageResource.getMessage("R_hotListedCard", "HOTLISTED CARD")+ endOfLineChar;
                    
                    break;
                case 51:
                    receiptString += MessageResource.getMessage("R_insufficientBalance", "INSUFFICIENT BALANCE")+ endOfLineChar;
                    
                    break;
                case 56:
                case 124:
                    receiptString += MessageResource.getMessage("R_inavalidCard", "INAVILD CARD")+ endOfLineChar;
                    break;
                case 81:
                    receiptString += MessageResource.getMessage("R_invalidSecurityCode", "INVALID SECURITY CODE")+ endOfLineChar;
                    
                    break;
                case 94:
                    receiptString += MessageResource.getMessage("R_activationResponseStatus2", "CARD IS ALREADY ACTIVATED")+ endOfLineChar;
                    
                    break;
                case 104:
                    receiptString += MessageResource.getMessage("R_activationResponseStatus3", "PLEASE ACTIVATE YOUR CARD")+ endOfLineChar;
                    
                    break;
                case 125:
                    receiptString += MessageResource.getMessage("R_invalidTerminal", "INVALID TERMINAL")+ endOfLineChar;
                    
                    break;
                default:
                    receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID")+ endOfLineChar;
                    break;
            }
                // The balance is printed for types 51–55 without the "NA" handling used elsewhere,
                // so "NA" appears after the currency code.
                if (receipt.getTxnType() == 55 || receipt.getTxnType() == 53 || receipt.getTxnType() == 54 || receipt.getTxnType() == 51 || receipt.getTxnType() == 52)
                    receiptString += formatField(MessageResource.getMessage("R_avaliableBalance", "Available balance is : "), receipt.getCurrencyCode()+receipt.getAvaliableBalance(), width)+ endOfLineChar;
                
                if (receipt.getDebitTraceNumber()!= null && !receipt.getDebitTraceNumber().trim().equals(""))
                    receiptString += formatField("debit Trace Number :", receipt.getDebitTraceNumber(), width)+ endOfLineChar;
                
                // Here the merchant message is appended without wrapping, so long text runs past
                // the line width.
                if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") 
                        && !receipt.getMerchantMessage().equals("0"))
                    receiptString += receipt.getMerchantMessage() + endOfLineChar; 
                
                // Debug lines are printed for entry mode 5 only, with CVMR taken directly from the
                // receipt.
                if (receipt.getDebug() && (receipt.getPosEntryMode() == 5)){
                    receiptString += "TVR:" + receipt.getTvr() + endOfLineChar;
                    receiptString += "TSI:" + receipt.getTsi() + endOfLineChar;
                    receiptString += "CVMR:" + receipt.getCvmr() + endOfLineChar;
                }
                //ExtendedDebug
                if (receipt.getExtendedDebug() ) {
                    if (receipt.getPosEntryMode() == 5){
                        String debugParameters = receipt.getExtendedDebugParameters();
                        StringTokenizer st = new StringTokenizer(debugParameters,",");
                        while (st.hasMoreTokens()){
                            receiptString += st.nextToken()+ endOfLineChar;
                        }
                    }
                }
                
                // The duplicate marker and copy label go at the end, each centred on its own line.
                if(receipt.isDuplicate() ){
                    receiptString += breakLineForWidthCanada("Duplicate", width) + endOfLineChar;
                }
                
                if (type == 0) {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerReceipt", "Customer Receipt"), width) + endOfLineChar;
                }else if (type == 1) {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_merchantReceipt", "Merchant Receipt"), width) + endOfLineChar;
                }else if (type == 2) {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "DUPLICATE COPY"), width) + endOfLineChar;
                }
                
                return receiptString.toUpperCase();
                
            }
            
            
            /**
             * Builds the optional lines printed before the card line. An exchange-rate line
             * appears when a rate is present, and a markup line appears when the static DCC state
             * reports a particular pin pad kind and an issuer name containing a specific scheme
             * name. The markup line passes width 0 to formatField, so label and value are always
             * joined by a single space.
             */
            private String appendExchangeANDMarkup(ReceiptDetails receipt) {
        String receiptString = "";
					if (receipt.getRate() != null && !receipt.getRate().trim().equals("")) {
						receiptString += formatField(MessageResource.getMessage("exchange_rate", "EXCHANGE RATE: "), receipt.getRate(), width) + endOfLineChar;
					}
					if (DCCVATManager.isVerifonePed() && DCCVATManager.getIssuerName() != null && DCCVATManager.getIssuerName().toUpperCase().contains("VISA")) {
			receiptString +=  formatField(MessageResource.getMessage("Includes","Includes"), DccAndVateResponseParser.getMarkUp()+"% " +MessageResource.getMessage("Margin", "Margin"), 0) + endOfLineChar;
		}
        return receiptString;
	}

    /**
     * Maps cancel result codes to messages. Codes 1 and 2 share the approved text, 4 and 5 give
     * online and offline declines, 22–26 give specific rejection reasons, and any other code gives
     * a generic rejection. If a lookup throws, the generic rejection lookup is tried once more.
     */
    private String getCancelTransactionStatus(int result) {
        try {
            String message;
            switch (result) {
                
                case 1:
                    message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
                    break;
                case 2:
                    message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
                    break;
                case 4:
                    message = MessageResource.getMessage("R_CancelDeclinedOnline", "Cancel Declined Online");
                    break;
                case 5:
                    message = MessageResource.getMessage("R_CancelDeclinedOffline", "Cancel Declined Offline");
                    break;
                case 22:
                    message = MessageResource.getMessage("R_RejectedCardNumber", "Cancel Rejected: Cardnumber not matched");
                    break;
                case 23:
                    message = MessageResource.getMessage("R_RejectedExpiryDate", "Cancel Rejected: Expiry date not matched");
                    break;
                case 24:
                    message = MessageResource.getMessage("R_RejectedinValidTransaction", "Cancel Rejected: Invalid transaction state");
                    break;
                case 25:
                    message = MessageResource.getMessage("R_RejectedTryingnOnSaleTrans", "Cancel Rejected: Trying to cancel non-sale transaction");
                    break;
                case 26:
                    message = MessageResource.getMessage("R_RejectedTransactionNotFound", "Cancel Rejected: Transaction not found");
                    break;
                default:
                    message = MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
            }
            return message;
        } catch (Exception e) {
            return MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
        }
    }
    
            /**
             * Formats a label/value pair padded to the given line width.
             */
            public static String formatField(String label, String value, int width) {
                    // When label and value together exceed the width, they are joined by one space
                    // and the line is allowed to run long. Otherwise spaces pad the line to
                    // exactly the width: "Total" (5) and "GBP12.50" (8) at width 42 get 29 spaces.
                    if ((label.length() + value.length()) > width){
                            // too long for one padded line, separate with a single space
                            return label +" "+ value;
                    }else {
                            // calculate number of spaces needed
                            int nspaces = width - (label.length() + value.length());
                            // Spaces are added one at a time. A label and value that exactly fill
                            // the width get zero spaces and touch each other.
                            String spaces = "";
                            
                            // put the spaces together
                            for (int i=0; i<nspaces; i++)
                                    spaces+=" ";
                            
                            // return formatted string
                            return label + spaces + value;
                    }
            }
            
            /**
             * Wraps text on whitespace into lines joined by endOfLineChar, and returns text no
             * longer than width unchanged. "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" is 41
             * characters, so at width 42 it is returned as one line.
             */
            public String breakLineForWidth(String line, int width) {
                    if (line.length() <= width)
                            return line;
                    
                    String returnString = "";
                    String currentLine = "";
                    String nextWord = "";
                    String residualString = line;
                    
                    
                    // StringTokenizer splits on any whitespace and drops repeated separators, so
                    // runs of spaces in the input collapse to single spaces in the output.
                    StringTokenizer st = new StringTokenizer(line);
                    int wordCount = st.countTokens();
                    
                    for (int i=0; i<wordCount; i++) {
                            nextWord = st.nextToken();
                            
                            // The test is strict, so a built line holds at most width-1
                            // characters. With width 42, a 30-character line accepts an
                            // 11-character word but not a 12-character one.
                            if (currentLine.length() + nextWord.length() + 1 < width) {    // +1 for space between words
                                    // can fit more words in current line so add with space between them
                                    if (currentLine.equals(""))
                                            currentLine = nextWord; // no spaces at beginning of line
                                    else
                                            currentLine += (" " + nextWord);                // need space between words
                            }else {
                                    // cant fit any more words in current line
                                    // so append current line to the return string and continue with next line
                                    // make sure we always write one word on the line though even if we have to overwrite length
                                    if (currentLine.equals("")) {
                                            // A word too long for an empty line is placed alone on
                                            // its own line, overrunning the width. Clearing
                                            // nextWord stops it from also starting the following
                                            // line.
                                            currentLine = nextWord;
                                            nextWord = "";
                                    }
                                    if (returnString.equals(""))
                                            returnString = currentLine;                             // assign return String
                                    else
                                            returnString +=  (endOfLineChar + currentLine); // add next line to return String with newline
                                    // The word that did not fit starts the next line. If it is
                                    // itself too long, the next pass flushes it alone.
                                    currentLine = nextWord;                                         // set nextword on new line
                            }
                    }
                    
                    // Whatever words remain after the last full line are appended after one more
                    // line break.
                    if (!currentLine.equals(""))
                            returnString +=  (endOfLineChar + currentLine);        // append any residual data
                    
                    return returnString;
            }

    /**
     * Replaces all but the last 4 digits of the PAN with 'X', grouped in blocks of 4.
     */
    public static String getMaskedPan(String pan) {
        // A PAN shorter than 5 characters, or null, is returned unchanged.
        if (pan != null && pan.length() >= 5) {
            String maskedPan = "";
            // Writes one X for each of the first length-5 characters, with a space after every
            // fourth. For 16 digits this gives 11 X's as "XXXX XXXX XXX".
            for(int i = 1; i < pan.length() - 4; i++){
                maskedPan = maskedPan + "X";
                if(i % 4 == 0){
                    maskedPan = maskedPan + " ";
                } 
            }							
            // Adds one more X, a space and the last four digits. A 16-digit PAN becomes "XXXX XXXX
            // XXXX" followed by its last four.
            maskedPan = maskedPan + "X "+ pan.substring(pan.length() - 4);                    
            return maskedPan;
        }
        return pan;
    }
    
    /**
     * Replaces all but the last 4 digits of the PAN with 'X', without grouping.
     */
    public static String getMaskedPanForVX670(String pan, int receiptType) {
        // A PAN shorter than 5 characters, or null, is returned unchanged. The receipt-type
        // argument does not affect the result.
        if (pan != null && pan.length() >= 5) {
            String maskedPan = "";

            // Writes length-5 X's and then one more, so all but the last four characters are
            // masked with no spaces: 16 digits give 12 X's followed by the last four.
            for(int i = 1; i < pan.length() - 4; i++){
                maskedPan = maskedPan + "X";
            }
            
            maskedPan = maskedPan + "X"+ pan.substring(pan.length() - 4);
            return maskedPan;
        }
        return pan;
    }
    
    /**
     * Masks the first 4 characters of the TID.
     */
    public static String getMaskedTID(String TID) {
        // A TID shorter than 5 characters, or null, is returned unchanged. Longer ones keep their
        // length.
        if (TID != null && TID.length() >= 5) {
            String maskedTid = "";
            for(int i = 1; i <= 4; i++){
                maskedTid = maskedTid + "X";
            }
            // The first four characters become X's and the rest is kept: an 8-character TID prints
            // XXXX followed by its last four characters.
            maskedTid = maskedTid + (TID.substring(4));
            return maskedTid;
        }
        return TID;
    }
    
    /**
     * Masks all but the last 5 characters of the MID.
     */
    public static String getMaskedMID(String MID) {
        // A MID shorter than 6 characters, or null, is returned unchanged. Otherwise length-5 X's
        // are followed by the last five characters, so a 15-character MID shows 10 X's.
        if (MID != null && MID.length() >= 6) {
            String maskedMid = "";
            for(int i = 1; i <= MID.length() - 5; i++){
                maskedMid = maskedMid + "X";
            }
            maskedMid = maskedMid + (MID.substring(MID.length() - 5));
            return maskedMid;
        }
        return MID;
    }
    
    /**
     * Builds the PAN sequence number (chip/contactless) or issue number line.
     */
    public static String getSeqNo(ReceiptDetails receipt){
        String seqNo = "";
        // Entry modes 5 and 7 with a non-negative sequence number print it padded to two digits.
        if((receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) && receipt.getApplPanSeqNo() >= 0) {
            String panSeq = String.valueOf(receipt.getApplPanSeqNo());
            // Only single-digit values are padded, so 1 prints as 01 and 12 prints unchanged.
            if (panSeq != null && panSeq.length() == 1)
                panSeq ="0"+panSeq;
            // Any other entry mode with a non-negative number prints an issue-number line without
            // padding. A negative number yields "".
            seqNo = MessageResource.getMessage("R_panSeqNo", "PAN Seq No. : ")+panSeq;
        }else if (receipt.getApplPanSeqNo() >= 0)
            seqNo = MessageResource.getMessage("R_issueNo", "Issue No: ")+receipt.getApplPanSeqNo();
        else
            seqNo = "";
        return seqNo;
    }
    /**
     * Maps entry modes to display text. Mode 1 is keyed, or recovered keyed data when the terminal
     * key flag is set. Mode 2 is magnetic stripe, 5 is ICC, 21 is cash and 81 is keyed
     * card-not-present. Any other mode, 7 and 91 included, returns "".
     */
    private String getPosEntryMode(ReceiptDetails receipt) {
        String posEntryMode = "";
        switch (receipt.getPosEntryMode()) {
            case 1:
                if (receipt.getTerminalKeyFlag())
                    posEntryMode = MessageResource.getMessage("R_recKeyedData", "Recovered Data, KEYED");
                else
                    posEntryMode = MessageResource.getMessage("R_Keyed", "Keyed");
                break;
            case 2:
                posEntryMode = MessageResource.getMessage("R_MagStripe", "Mag. Stripe");
                break;
            case 5:
                posEntryMode = MessageResource.getMessage("R_Icc", "ICC");
                break;
            case 21:
                posEntryMode = MessageResource.getMessage("R_cash", "CASH");
                break;
            case 81:
                posEntryMode = MessageResource.getMessage("R_KeyedCnp", "Keyed, CNP");
                break;
            default:
                posEntryMode = "";
                break;
        }
        return posEntryMode;
    }
            /**
             * Works like breakLineForWidth but puts returnPosition's centring spaces before every
             * emitted line, including the single line returned when the text already fits.
             */
            public String breakLineForWidthCanada(String line, int width) {
                    // Short text is centred on one line: "Duplicate" (9 characters) gets 17
                    // leading spaces.
                    if (line.length() <= width)
                            return returnPosition(line)+line;

                    String returnString = "";
                    String currentLine = "";
                    String nextWord = "";
                    String residualString = line;


                    StringTokenizer st = new StringTokenizer(line);
                    int wordCount = st.countTokens();

                    for (int i=0; i<wordCount; i++) {
                            nextWord = st.nextToken();

                            if (currentLine.length() + nextWord.length() + 1 < width) {	// +1 for space between words
                                    // can fit more words in current line so add with space between them
                                    if (currentLine.equals(""))
                                            currentLine = nextWord; // no spaces at beginning of line
                                    else
                                            currentLine += (" " + nextWord);                // need space between words
                            }else {
                                            // cant fit any more words in current line
											// so append current line to the return string and continue with next line
											// make sure we always write one word on the line though even if we have to overwrite length
											if (currentLine.equals("")) {
													currentLine = nextWord;
													nextWord = "";
											}
											if (returnString.equals(""))
													returnString = returnPosition(currentLine)+currentLine;                             // assign return String
											else
													returnString +=  (endOfLineChar + returnPosition(currentLine)+ currentLine); // add next line to return String with newline
											currentLine = nextWord;                                         // set nextword on new line
									}
							}

							if (!currentLine.equals(""))
									returnString +=  (endOfLineChar + returnPosition(currentLine)+ currentLine);        // append any residual data

							return returnString;
					}
					
					// Leading spaces that centre the given line on a 42 character receipt
					public String returnPosition(String currentline){
                                                // Centres against a fixed 42 characters rather than
                                                // the width field, so setWidth has no effect here.
                                                int maxlength = 42;
						int len = currentline.length();
						// Half the free space, rounded down: a 10-character line gives (42-10)/2 =
						// 16.
						int min = maxlength-len;
						int mod = min/2;
						// The initial single space adds one to the count, so the 10-character line
						// gets 17 spaces. A line longer than 42 gets just one space, because the
						// loop does not run for a negative count.
						String s = " ";
						for(int i=0; i< mod; i++){
								s+=" ";
						}
						return s;
					}
    
    /**
     * @return the endOfLineChar
     */
    public String getEndOfLineChar() {
        return endOfLineChar;
    }
    
    /**
     * @param endOfLineChar the endOfLineChar to set
     */
    public void setEndOfLineChar(String endOfLineChar) {
        // Changes the terminator for every later receipt from this instance. The line breaks that
        // changeAlignment adds remain "\n".
        this.endOfLineChar = endOfLineChar;
    }
    
    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        // Affects formatField padding, wrapping and changeAlignment, which uses this value minus
        // 10, but not returnPosition.
        this.width = width;
    }
    
         //Method which centre aligns the string line by line within the reduced width
    public  String changeAlignment(String str, int width,YESEFT yeseft){
          // Centres text within width-10 characters, 32 at the default width. Output lines are
          // framed by four spaces of margin at the start of the first line and at the very end.
          width=width-10;
          StringBuilder finalStr = new StringBuilder("");
          StringBuilder tmp = new StringBuilder("");
          StringBuilder blankSpacesO = new StringBuilder("");
          try{
              logger=yeseft.getLogging();
            // A null or empty string is returned as it is, before any margin is added.
            if(str==null||str.equals(""))
                return str;
            
                
                // The first line starts with a four-space margin, and each later line repeats it
                // after "\n".
                blankSpacesO.append("    ");
                finalStr.append(blankSpacesO);

                StringTokenizer tokens= new StringTokenizer(str," ");
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    tmp.append(token+" ");
                    // Words are added to finalStr as long as the accumulated line, including
                    // trailing spaces, stays within the reduced width. The uncentred copies are
                    // removed later and replaced with the centred line.
                    if(tmp.length()<=width){
                        finalStr.append(token+" ");
                    }else{
                        // On overflow the current word is removed from the accumulated text, which
                        // leaves the completed line to centre.
                        tmp=new StringBuilder(tmp.toString().replace(token,"").trim());
                        // The uncentred words of that line are removed from finalStr, so only the
                        // centred copy appended next remains.
                        if( finalStr.toString().contains(tmp) ) {
                            finalStr= new StringBuilder(finalStr.toString().replace(tmp+" ", ""));
                        }
                        tmp=centerAlignment(tmp,width,yeseft);
                        finalStr.append(tmp);

                        // The overflowing word starts the next line, after a newline and the
                        // margin, and begins a new accumulation.
                        finalStr.append("\n"+blankSpacesO+token+" ");
                        tmp=new StringBuilder(""+token+" ");
                    }
                }
                // The last line is handled the same way. For "Customer Copy" (13 characters) at
                // width 32, the raw words are removed, centerAlignment returns 32 characters, and
                // the result has 40 characters counting both margins.
                tmp=new StringBuilder(tmp.toString().trim());
                if(finalStr.toString().contains(tmp)){
                    finalStr= new StringBuilder(finalStr.toString().replace(tmp+" ", ""));
                }
                tmp=centerAlignment(tmp,width,yeseft);
                finalStr.append(tmp);

                // A trailing four-space margin is added, and no line terminator follows.
                finalStr.append(blankSpacesO);
                return finalStr.toString();
          }catch(Exception e){
              // On any exception the text is instead wrapped by breakLineForWidth with the reduced
              // width, without margins or centring.
              logger.log(this,0, 1,"Exception in changeAlignment");
              str=breakLineForWidth(str, width);
              return str;
              
          }
    }

    // Method which returns the processed string formed in changeAlignment().
    public  StringBuilder centerAlignment(StringBuilder tmp,int width,YESEFT yeseft){
        StringBuilder blankSpacesI=new StringBuilder("");
        StringBuilder tmpc=new StringBuilder("");
        try{
            logger=yeseft.getLogging();
            tmpc.append(tmp.toString().trim());
            // Half the free space goes on each side, rounded down: 13 characters at width 32 leave
            // 19, so each side gets 9 spaces.
            int remain=width-tmpc.length();
            remain=remain/2;
            tmp=new StringBuilder("");
            for(int i=0;i<remain;i++){
                blankSpacesI.append(" ");
            }

            // Odd-length text gets one extra leading space, so 13 characters become 1 + 9 + 13 + 9
            // = 32. Even-length text, such as 12 characters with 10 spaces per side, also fills 32
            // exactly.
            if(tmpc.length()%2==1){
                tmp.append(" ");
            }
            // Text longer than the width gets no padding, because the loop does not run for a
            // negative count.
            tmp.append(blankSpacesI).append(tmpc).append(blankSpacesI);
        }catch(Exception e){
              logger.log(this,0, 1,"Exception in centerAlignment");
          }

        return tmp;
    }
    
    /**
     * Pads text on both sides using the width field. The loop runs through tempWidth/2 inclusive,
     * so each side gets tempWidth/2 + 1 spaces.
     */
    public String centerText(String text){
        String blankSpaces = "";
        int tempWidth = width - text.length();
        // For "Sale" at width 42, tempWidth is 38, so 20 spaces go on each side and the result is
        // 44 characters long.
        for(int i=0;i<=tempWidth/2;i++){
            blankSpaces = " " + blankSpaces;
        }
        return blankSpaces + text + blankSpaces;
    }
       
}
