package yes.yeseft.server.plugins.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;

/**
 * implementation of the ReceiptHandler which handles receipts by storing them
 * in a file. The file to which the receipt is stored can be configured
 *
 *
 */
public class DefaultReceiptHandler implements ReceiptHandler {

    String receiptDir;
    File merchantReceipt, customerReceipt;
    private YeseftContext yeseftContext;

    /** Creates a new instance of DefaultReceiptHandler
     * using the default path as C:\YESEFT
     */
    public DefaultReceiptHandler() {
        // Uses the fixed directory C:/YESEFT.
        this("C:/YESEFT");
    }

    /**
     * Creates a new instance of DefaultReceiptHandler with a custom
     * receipt directory
     * @param receiptDir the directory in which the reecipt will be stored
     */
    public DefaultReceiptHandler(String receiptDir) {
        this.receiptDir = receiptDir;
        // The file names are fixed, so each receipt type always goes to the same file.
        merchantReceipt = new File(receiptDir + "/MainReceipt.txt");
        customerReceipt = new File(receiptDir + "/CustomerReceipt.txt");
    }

    @Override
    public void handleReceipt(ReceiptDetails receiptDetails, int receiptType) {
        // format receipt
        SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
        // Receipts are formatted 40 characters wide with CRLF line endings.
        receiptFormatter.setWidth(40);
        receiptFormatter.setEndOfLineChar("\r\n");



        //determine which file to store receipt (1 = merchant, 0 = customer)
        File receiptFile = null;
        FileOutputStream fos = null;
        if (receiptType == 1) {
            receiptFile = merchantReceipt;
        } else if (receiptType == 0) {
            System.out.println("setting receiptFile to customerReceipt");
            receiptFile = customerReceipt;
        }
        // A receipt type other than 0 or 1 is logged and not written.
        if (receiptFile == null) {
            System.out.println("receiptFile null");
            return;
        }

        //write to file
        try {
            // Opening the file truncates it, so only the latest receipt of each type is kept.
            fos = new FileOutputStream(receiptFile);
            // The text is encoded with the platform default charset.
            fos.write(receiptFormatter.formatReceipt(receiptDetails, receiptType).getBytes());

        } catch (IOException e) {
        } finally {
            // I/O errors from writing and closing are swallowed, so handleReceipt never reports a
            // failed write.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
            }

        }

    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
    }

    /**
     * Void receipts are not written to any file.
     */
    @Override
    public void handleVoidReceipt(ReceiptDetails receiptDetails, int receiptType) {
    }
}
