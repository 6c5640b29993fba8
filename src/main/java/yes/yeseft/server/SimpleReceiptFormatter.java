/*
 * Every public method here hands off to canadaReceipt with two switches. emv adds the AID and
 * sequence-number lines and lets the debug flag add its block; voidReceipt replaces the result
 * block with the VOID banner and drops the disclaimer. The Canada and Moneris chip methods turn
 * emv on, the FDMS method turns it on only for entry modes 5 and 7, and the plain and void methods
 * leave it off. The three void methods are identical. canadaReceipt only reads the ReceiptDetails
 * and builds a new string on each call.
 */
package yes.yeseft.server;

import java.text.DecimalFormat;

/**
 * Receipt formatter of the EVT, default and hospitality receipt handlers. The plain, EVT, wallet
 * and void layouts are those of SimpleReceiptFormatterForUK; this class adds the layouts of the
 * Canadian readers and hosts (Moneris, FDMS). Those build on the US helper blocks of the UK
 * formatter and on ReceiptUtility's entry mode and PAN masking (asterisks for Moneris). The
 * copy label prints centred at the bottom; the text is uppercased like the other layouts.
 */
public class SimpleReceiptFormatter extends SimpleReceiptFormatterForUK {

    public String formatCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, false, false);
    }

    /** Adds the chip data: AID, PAN sequence number and, with the debug flags, TVR/TSI. */
    public String formatEMVCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, true, false);
    }

    public String EVTFdmsformatReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7, false);
    }

    public String formatEMVMonerisReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, true, false);
    }

    public String formatMonerisCreditDebitReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, false, false);
    }

    public String formatCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, false, true);
    }

    public String formatFdmsVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, false, true);
    }

    public String formatMonerisVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        return canadaReceipt(receipt, type, false, true);
    }

    private String canadaReceipt(ReceiptDetails receipt, int type, boolean emv, boolean voidReceipt) throws Exception {
        // Line ending and width are the formatter's own settings; each line below ends with eol
        // and is padded or broken to width.
        String eol = getEndOfLineChar();
        int width = getWidth();
        // Two decimals and no grouping, so 123456 minor units print as 1234.56 and 5 prints as
        // 0.05.
        DecimalFormat df = new DecimalFormat("#0.00");
        // Set before the ReceiptUtility helpers below run, so they work with this receipt's
        // interface flag.
        ReceiptUtility.setMonerisTxn(receipt.getMonerisInterface());

        StringBuilder receiptString = new StringBuilder("");
        // Each inherited block appends to the builder and hands it back; their order fixes the top
        // section of the receipt.
        receiptString = receiptMerchantDetails(receipt, receiptString);
        receiptString = receiptTransactionType(receipt, receiptString);
        receiptString = identificationDetailsforReceipt(receipt, receiptString);

        // Card name and entry mode on one line, then the PAN: masked except on a merchant copy
        // without the mask flag.
        String cardName = receipt.getApplLabel() == null ? "" : receipt.getApplLabel().trim();
        if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals(""))
            cardName = receipt.getApplPreferredName().trim();
        String posEntryMode = ReceiptUtility.getPosEntryMode(receipt);
        // The contactless text is used only when the helper gives no entry-mode text and one of
        // the two contactless flags is set.
        if (posEntryMode.equals("") && (receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial()))
            posEntryMode = MessageResource.getMessage("R_Contactless", "Contactless");
        receiptString.append(formatField(cardName, posEntryMode, width) + eol);
        if (receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("")) {
            // Customer (0) and duplicate (2) copies are always masked; a merchant copy shows the
            // full PAN only when masking is off.
            if (type == 1 && !receipt.isMaskCardNumber())
                receiptString.append(receipt.getApplPan() + eol);
            else
                receiptString.append(ReceiptUtility.getMaskedPan(receipt.getApplPan()) + eol);
        }
        if (emv) {
            if (receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
                receiptString.append(MessageResource.getMessage("R_aid", "AID:") + " " + receipt.getApplId() + eol);
            // The inherited getSeqNo returns the whole line or an empty string, and an empty
            // string prints nothing.
            String seqNo = getSeqNo(receipt);
            if (!seqNo.equals(""))
                receiptString.append(seqNo + eol);
        }
        receiptString.append(eol);

        String currency = receipt.getCurrencyCode();
        // The Amount line is the total minus tip and cash back: 2500 with 300 tip and 1000 cash
        // prints 12.00, then Tip 3.00, Cash Back 10.00 and Total 25.00.
        receiptString.append(formatField(MessageResource.getMessage("R_amount", "Amount"), currency + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount()) / 100.0), width) + eol);
        if (receipt.getGratuityAmount() != 0)
            receiptString.append(formatField(MessageResource.getMessage("R_tip", "Tip"), currency + df.format(receipt.getGratuityAmount() / 100.0), width) + eol);
        if (receipt.getCashAmount() != 0)
            receiptString.append(formatField(MessageResource.getMessage("R_cashBack", "Cash Back"), currency + df.format(receipt.getCashAmount() / 100.0), width) + eol);
        receiptString.append(formatField(MessageResource.getMessage("R_total", "Total"), currency + df.format(receipt.getTxnAmount() / 100.0), width) + eol + eol);

        // Void layouts ignore the result code entirely.
        if (voidReceipt) {
            receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_transactionVoid", "**Transaction VOID**"), width) + eol);
        } else {
            // The result codes fall into three groups: approved, declined, and any other code, 0
            // included, which prints the void banner.
            switch (receipt.getTxnResult()) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 8:
                case 17:
                case 18:
                case 20:
                    receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_approved", "APPROVED"), width) + eol);
                    if (receipt.getAuthCode() != null && !receipt.getAuthCode().trim().equals(""))
                        receiptString.append(MessageResource.getMessage("R_authCode", "AUTH CODE: ") + receipt.getAuthCode() + eol);
                    // A signature line on the merchant copy for signature CVMs (1, 10).
                    if (type == 1 && (receipt.getCvm() == 1 || receipt.getCvm() == 10))
                        receiptString.append(eol + eol + "X___________________________________" + eol);
                    // CVM 10 therefore gets both the signature line and VERIFIED BY PIN. The PIN
                    // and no-verification lines print on every copy.
                    if (receipt.getCvm() == 2 || receipt.getCvm() == 10)
                        receiptString.append(MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN") + eol);
                    else if (receipt.getCvm() == 8)
                        receiptString.append(MessageResource.getMessage("R_cvmrInfo", "NO CARDHOLDER VERIFICATION") + eol);
                    break;
                case 4:
                case 5:
                case 16:
                    receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("DeclinedOffline", "DECLINED"), width) + eol);
                    receiptString.append(MessageResource.getMessage("R_notAuthorised", "NOT AUTHORISED") + eol);
                    break;
                // Reached on a non-void layout by any code outside the two groups above.
                default:
                    receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID"), width) + eol);
                    break;
            }
        }
        receiptString.append(eol);

        if (receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals(""))
            receiptString.append(formatField(MessageResource.getMessage("R_debitTraceNo. ", "debit Trace Number :"), receipt.getDebitTraceNumber(), width) + eol);
        // Only the chip variants print the debug block; the extended debug block is called on
        // every layout.
        if (emv && receipt.getDebug())
            receiptString = receiptDebugSetting(receipt, receiptString);
        receiptString = receiptExtendedDebugSetting(receipt, receiptString);
        // Void receipts carry no disclaimer.
        if (!voidReceipt)
            receiptString = receiptDisclaimer(receipt, receiptString);
        // A null, empty or "0" message prints nothing.
        if (receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("")
                && !receipt.getMerchantMessage().equals("0"))
            receiptString.append(breakLineForWidth(receipt.getMerchantMessage(), width) + eol);

        // Any type other than 0, 1 or 2 gets no copy label.
        if (type == 0)
            receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy", "Customer Copy"), width) + eol);
        else if (type == 1)
            receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy", "Merchant Copy"), width) + eol);
        else if (type == 2)
            receiptString.append(breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "DUPLICATE COPY"), width) + eol);
        // The whole text is uppercased, PAN and merchant message included, using the JVM's default
        // locale.
        return receiptString.toString().toUpperCase();
    }
}
