/*
 * Prints transaction receipts on the terminal's printer and offers duplicate copies.
 * setYeseftContext must run before handleReceipt. It takes the device and configuration from the
 * context and builds the formatter. handleReceipt formats the receipt and shows a three-line
 * status on the terminal. It then prints and asks whether to print a duplicate, reformatting the
 * receipt as a duplicate before each repeat. Void receipts produce no output.
 */
package yes.yeseft.server.hospitality;

import java.util.ResourceBundle;

import jpos.JposException;
import jpos.YESEFT;

import yes.util.TextUtil;
import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.objects.Configuration;

public class HospitalityReceiptPrinter implements ReceiptHandler{
	private YeseftContext yeseftContext;
	private YESEFT yeseft;
	private Configuration config;
	private SimpleReceiptFormatter receiptFormatter;
	
	public void handleVoidReceipt(ReceiptDetails receipt,int receiptType){
		
	}
	public void handleReceipt(ReceiptDetails receipt, int receiptType) {

		try{
			String receiptData = receiptFormatter.formatReceipt(receipt, receiptType);
			String msg0 = "(" + getTxnResultMessage(receipt.getTxnResult()) + ")";
			String msg1 = "";
			
			
			String infoMessage0 = "(" + getTxnResultMessage(receipt.getTxnResult()) + ")";
			String infoMessage2 = "Receipt";
			String infoMessage1 ;
			// receipt type 1 is the merchant copy
			if(receiptType == 1){
				msg1 = yeseftContext.getResourceBundle().getString("PrintMerchant_T");
				infoMessage1 = "Printing Merchant";
			}
			else{
				msg1 = yeseftContext.getResourceBundle().getString("PrintCustomer_T");
				infoMessage1 = "Printing Customer";
			}
			
			String responseMessage = yeseftContext.getResourceBundle().getString("Receipt_T");
			// Each line is centred to 21 characters; the status reads the result message, which
			// copy is printing, and "Receipt", with an empty fourth line.
			yeseft.displayMessageOnTerminal(TextUtil.centerAlign(infoMessage0,21),
					TextUtil.centerAlign(infoMessage1,21),
					TextUtil.centerAlign(infoMessage2,21), "");
			
			boolean response = true;
			if(response == true){
				boolean done = false;
				while(done == false){
					yeseft.sendStringToPrinter(receiptData);
					// Sends six "^r" line ends, the same end-of-line marker given to the
					// formatter, to feed blank lines after each copy.
					yeseft.sendStringToPrinter(" ^r ^r ^r ^r ^r ^r");
					// The loop repeats while the message box returns true; 60000 is passed as its
					// wait value.
					done = ! yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign("",21),
							TextUtil.centerAlign("Print Duplicate?",21), "", 60000);					
					// The receipt object stays marked as a duplicate after this method returns,
					// since the flag is set on the caller's object.
					receipt.setDuplicate(true);
					receiptData = receiptFormatter.formatReceipt(receipt, receiptType);
				}
			}
		}catch(JposException jpe){
			jpe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Codes 1 to 5 and 9 map to their own bundle keys; 6 and 8 both give the literal "Approved";
	 * any other code, such as 0 or 7, gives the declined text.
	 */
	private String getTxnResultMessage(int txnResult) {
		String responseMessage = "";
		ResourceBundle rb = yeseftContext.getResourceBundle();
		switch(txnResult){
			case 1:
				responseMessage = rb.getString("approvedOnline_T");
				break;
			case 2:
				responseMessage = rb.getString("approvedOffline_T");
				break;
			case 3:
				responseMessage = rb.getString("approvedManual_T");
				break;
			case 4:
				responseMessage = rb.getString("declinedOnline_T");
				break;
			case 5:
				responseMessage = rb.getString("declinedOffline_T");
				break;
			case 6:	
			case 8:
				responseMessage = "Approved";
				break;
			case 9:	
				responseMessage = rb.getString("cancelled_T");
				break;
			default:
				responseMessage = rb.getString("declined_T");
				break;
			
		
		}		
		return responseMessage;
	}

	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
		yeseft = yeseftContext.getYeseft();
		config = this.yeseftContext.getConfig();
		// Receipt width comes from configuration, with 40 passed to getReceiptWidth.
		int width = config.getReceiptWidth(40);
		receiptFormatter = new SimpleReceiptFormatter();
		receiptFormatter.setWidth(width);
		receiptFormatter.setEndOfLineChar("^r");
	}
}
