/*
 * Drives a PIN pad over two channels. Amount, gratuity, table-number and auth-code prompts, plus
 * printing, go as framed commands through the smart-card reader's transport layer; menus and key
 * reads go as 0xFF-prefixed commands through exchangeAPDU. Each framed command has a length byte
 * counting the bytes after it and ends with an XOR checksum from calculateLRC. Replies are turned
 * into hex strings and picked apart at fixed character offsets. displayListMenuOnTerminal pages
 * long menus by asking createMenu for each page of at most four lines and displayMenuOnTerminal to
 * show it and return the chosen line. Caught failures are logged: displayMenuOnTerminal rethrows
 * them as JposException, and the other methods fall back to 0, -1 or an empty string, or, when
 * printing, to nothing.
 */
package yes.yeseft.server.plugins.impl;

import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.YESEFT;

import yes.util.Hex;

public class DionePinPadImpl extends AdapterPinPadImpl {
    
    /**
     * Holds the last gratuity read by getGratuityAmountFromTerminal; it is reset to 0 at the start
     * of each read, so a failed read leaves 0.
     */
    private int gratuityAmount = 0;
    /**
     * Screen rows on the pad; it also caps how many items displayMenuOnTerminal sends and sets the
     * page size createMenu works with.
     */
    private static final int NO_OF_DISPLAY_LINES = 4;
    private YESEFT yeseft;
    
    /**
     * The handle goes to the superclass and is also kept here, since every device call in this
     * class reaches the reader, display and logger through it.
     */
    public DionePinPadImpl(YESEFT yeseft) {
        super(yeseft);
        this.yeseft = yeseft;
    }
    
    @Override
    public int getAmountFromTerminal() {
        int amount = 0;
        
        try {
            // The third byte counts the bytes after it up to, but not including, the checksum
            // appended below: here 23 (0x17). The nested lengths follow the same rule, so 0x12 =
            // 18 covers E0, its length byte and its 16 bytes of content.
            byte[] command = new byte[] {
                // Header Bytes
                (byte) 0x01, (byte) 0x00,
                // Preceeded by Length
                (byte) 0x17,
                // Command = getData
                
                (byte) 0xD2,
                // P1P2 - 0x0400
                (byte) 0x04, (byte) 0x00,
                // LC from here
                // Length of data
                (byte) 0x01, (byte) 0x12,
                // TAG1 - E0
                (byte) 0xE0,
                // Length
                (byte) 0x10,
                // TAG - DFA206
                (byte) 0xDF, (byte) 0xA2, (byte) 0x06,
                // Length
                (byte) 0x06,
                // Mask - 001C00000000
                (byte) 0x00, (byte) 0x1C, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                // TAG2 - DFA207
                (byte) 0xDF, (byte) 0xA2, (byte) 0x07,
                // Length
                0x02,
                // Text - 0602
                0x06, 0x02 };
            
            // The checksum covers every byte, header included, and takes one extra byte at the
            // end.
            byte[] commandWithLRC = new byte[command.length + 1];
            System.arraycopy(command, 0, commandWithLRC, 0, command.length);
            commandWithLRC[commandWithLRC.length - 1] = calculateLRC(command);
            
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(commandWithLRC, 65535);
            
            // The reply must start with tag DFA208; after its one-byte length come the entered
            // characters as hex pairs.
            String responseString = Hex.toString(response);
            if (responseString.startsWith("DFA208")) // DFA208 - Data of Tag 2
            {
                // The length byte's two hex digits are read in base 16 here, so "05" gives
                // 5 bytes of data.
                int length = Integer.parseInt(responseString.substring(6, 8), 16);
                String amountString = responseString.substring(8, 8 + length * 2);
                // The value comes back as ASCII text, so "2E" (the hex of '.') splits whole and
                // fractional parts, each decoded back to text and read as decimal. Example:
                // DFA2080531322E3530 gives length 5, data 31322E3530, parts "12" and "50", and
                // amount 12*100+50 = 1250. Text without "2E" makes indexOf return -1, substring
                // throws, and the catch returns 0.
                int decimalPointIndex = amountString.indexOf("2E");
                int wholeNumber = Integer.parseInt(new String(Hex.fromString(amountString.substring(0, decimalPointIndex))));
                int fractionPart = Integer.parseInt(new String(Hex.fromString(amountString.substring(decimalPointIndex + 2, amountString.length()))));
                amount = (wholeNumber * 100) + fractionPart;
            }
            else
                amount = 0;
            
            
        }
        catch (Exception e) {
            // Parse and device errors end here with 0, the same result as a reply without the
            // DFA208 tag.
            yeseft.terminal.logging.log(e, 0, 1, "Exception while taking amount");
            amount = 0;
        }
        
        return amount;
    }
    
    @Override
    public String getInputFromTerminal(String min, String max) throws JposException {
        // Always returns an empty string; min and max are not used.
        return "";
    }
    
    @Override
    public long getTableNumberFromTerminal() throws JposException {
        
        long tableNumber = -1;
        
        try {
            // Same frame layout and lengths as the amount request; only the mask and text bytes
            // differ.
            byte[] command = new byte[] {
                // Header Bytes
                (byte) 0x01, (byte) 0x00,
                // Preceeded by Length
                (byte) 0x17,
                // Command = getData
                
                (byte) 0xD2,
                // P1P2 - 0x0400
                (byte) 0x04, (byte) 0x00,
                // LC from here
                // Length of data
                (byte) 0x01, (byte) 0x12,
                // TAG1 - E0
                (byte) 0xE0,
                // Length
                (byte) 0x10,
                // TAG - DFA206
                (byte) 0xDF, (byte) 0xA2, (byte) 0x06,
                // Length
                (byte) 0x06,
                // Mask - 000000000000
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00,
                // TAG2 - DFA207
                (byte) 0xDF, (byte) 0xA2, (byte) 0x07,
                // Length
                (byte) 0x02,
                // Text - 0C00
                (byte) 0x0C, (byte) 0x00 };
            
            byte[] commandWithLRC = new byte[command.length + 1];
            System.arraycopy(command, 0, commandWithLRC, 0, command.length);
            commandWithLRC[commandWithLRC.length - 1] = calculateLRC(command);
            
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(commandWithLRC, 65535);
            
            String responseString = Hex.toString(response);
            if (responseString.startsWith("DFA208")) // DFA208 - Data of Tag 2
            {
                int length = Integer.parseInt(responseString.substring(6, 8), 16);
                String tableString = responseString.substring(8, 8 + length * 2);
                // The whole data field is decoded back to text and read as one decimal number, so
                // data 3132 gives "12" and table 12. Non-digit text throws, and the catch returns
                // -1.
                long wholeNumber = Long.parseLong(new String(Hex.fromString(tableString)));
                tableNumber = wholeNumber;
            }
            else
                tableNumber = -1;
            
            
        }
        catch (Exception e) {
            // -1 marks any failure, whether the reply lacked DFA208 or parsing threw.
            yeseft.terminal.logging.log(e, 0, 1, "Exception while taking table number:");
            tableNumber = -1;
        }
        return tableNumber;
    }
    
    @Override
    public int getGratuityAmountFromTerminal() {
        gratuityAmount = 0;
        
        try {
            // Same request as the amount prompt except for the mask, and the reply is parsed the
            // same way, so "7.25" comes back as 725.
            byte[] command = new byte[] {
                // Header Bytes
                (byte) 0x01, (byte) 0x00,
                // Preceeded by Length
                (byte) 0x17,
                // Command = getData
                
                (byte) 0xD2,
                // P1P2 - 0x0400
                (byte) 0x04, (byte) 0x00,
                // LC from here
                // Length of data
                (byte) 0x01, (byte) 0x12,
                // TAG1 - E0
                (byte) 0xE0,
                // Length
                (byte) 0x10,
                // TAG - DFA206
                (byte) 0xDF, (byte) 0xA2, (byte) 0x06,
                // Length
                (byte) 0x06,
                // Mask - 001000000000
                (byte) 0x00, (byte) 0x10, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00,
                // TAG2 - DFA207
                (byte) 0xDF, (byte) 0xA2, (byte) 0x07,
                // Length
                0x02,
                // Text - 0602
                0x06, 0x02 };
            
            byte[] commandWithLRC = new byte[command.length + 1];
            System.arraycopy(command, 0, commandWithLRC, 0, command.length);
            commandWithLRC[commandWithLRC.length - 1] = calculateLRC(command);
            
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(commandWithLRC, 65535);
            
            String responseString = Hex.toString(response);
            if (responseString.startsWith("DFA208"))
            {
                // DFA208 - Data of Tag 2
                int length = Integer.parseInt(responseString.substring(6, 8), 16);
                String amountString = responseString.substring(8, 8 + length * 2);
                int decimalPointIndex = amountString.indexOf("2E");
                int wholeNumber =Integer.parseInt(new String(Hex.fromString(amountString.substring(0, decimalPointIndex))));
                int fractionPart = Integer.parseInt(new String(Hex.fromString(amountString.substring(decimalPointIndex + 2, amountString.length()))));
                gratuityAmount = (wholeNumber * 100) + fractionPart;
            }
            else
                gratuityAmount = 0;
            
            
        }
        catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception while taking gratuity");
            gratuityAmount = 0;
        }
        
        return gratuityAmount;
    }
    
    @Override
    public String getAuthCodeFromTerminal() {
        
        // Three outcomes can be told apart: the decoded text, "no_response" when the tag or status
        // is wrong, and "" when an exception is caught.
        String authCode = "";
        try {
            // A shorter frame: 20 (0x14) bytes follow the length byte, and P1P2 differ from the
            // data prompts.
            byte[] command = new byte[] {
                // Header Bytes
                (byte) 0x01, (byte) 0x00,
                // Preceeded by Length
                (byte) 0x14,
                // Command = getData
                
                (byte) 0xD2,
                // P1P2 - 0xF100
                (byte) 0xF1, (byte) 0x00,
                // LC from here
                // Length of data
                (byte) 0x01, (byte) 0x0F,
                // TAG1 - E0
                (byte) 0xE0,
                // Length
                (byte) 0x0D,
                // TAG - DF8305
                (byte) 0xDF, (byte) 0x83, (byte) 0x05,
                // Length and value - 10
                (byte) 0x01, (byte) 0x10,
                // TAG2 - DFA206
                (byte) 0xDF, (byte) 0xA2, (byte) 0x06,
                // Length of tag
                (byte) 0x04,
                // Tag Date - 00000000
                0x00, 0x00, 0x00, 0x00};
            
            byte[] commandWithLRC = new byte[command.length + 1];
            System.arraycopy(command, 0, commandWithLRC, 0, command.length);
            commandWithLRC[commandWithLRC.length - 1] = calculateLRC(command);
            
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(commandWithLRC, 65535);
            
            String responseString = Hex.toString(response);
            // DF8301 - Data, followed by status 9000
            if (!responseString.startsWith("DF8301") || !responseString.endsWith("9000"))
                return "no_response";
            
            // Offset 8 skips the three-byte tag and its length byte, and the last four hex digits
            // drop the 9000 status, so the length byte itself is not checked. Each remaining hex
            // pair becomes one char, so DF8301034142439000 gives "ABC".
            String dataString = responseString.substring(8, responseString.length() - 4);
            String processedString = "";
            for (int i = 0; i < dataString.length() / 2; i++) {
                char c = (char) Integer.parseInt(dataString.substring(i * 2, (i * 2) + 2), 16);
                processedString = processedString + c;
            }
            return processedString;
        }
        catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception while taking authcode");
            return "";
        }
    }
    
    @Override
    public void sendStringToPrinter(String printString) throws JposException {
        try {
            // Bytes 2 and 7 are placeholders, set below once the data length is known.
            byte[] commandStart = new byte[] {
                // Header Bytes
                (byte) 0x01, (byte) 0x00,
                // Preceeded by Length
                (byte) 0x00,
                // Command = PS2
                (byte) 0xD2,
                // P1P2 - 0x Constant
                (byte) 0xA1, (byte) 0x01,
                // LC from here
                (byte) 0x00,
                // Length of data
                (byte) 0x00 };
            
            // Now parse the print string and send to SmartCardReader
            String processedString = parsePrintString(printString);
            // Long output is split so each frame carries at most 100 characters. Everything but
            // the last 100 goes out first through a recursive call, and this call then sends the
            // tail, so 250 characters go out as 50, 100, 100 in order. Carets in the head are
            // doubled because the recursive call runs parsePrintString again, which turns "^^"
            // back into one literal caret.
            if (processedString.length() >= 100) {
                sendStringToPrinter(processedString.substring(0, processedString.length() - 100).replace("^", "^^"));
                processedString = processedString.substring(processedString.length() - 100);
            }
            byte[] data = processedString.getBytes();
            
            byte[] command = new byte[commandStart.length + data.length];
            System.arraycopy(commandStart, 0, command, 0, commandStart.length);
            // The length byte counts the five bytes from the command byte through the data-length
            // byte, plus the data; 100 characters give 105.
            command[2] = (byte) (data.length + 5);
            command[commandStart.length - 1] = (byte) data.length;
            System.arraycopy(data, 0, command, commandStart.length, data.length);
            
            byte[] commandWithLRC = new byte[command.length + 1];
            System.arraycopy(command, 0, commandWithLRC, 0, command.length);
            commandWithLRC[commandWithLRC.length - 1] = calculateLRC(command);
            
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(commandWithLRC, 65535);
            // The reply is only logged, with no status check, and errors below are logged and not
            // rethrown.
            yeseft.terminal.logging.log(this, 0, 3, "Printer Response:" + Hex.toString(response));
        }
        catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception while printing:");
        }
        
    }
    
    /**
     * Translates caret escapes. "^^" becomes a literal caret; a caret before a token starting with
     * R or r becomes ESC, 'B', NUL followed by the rest of that token; a caret before anything
     * else is dropped. Example: "A^Rbold^^x" becomes "A", ESC B NUL, then "bold^x". A trailing
     * lone caret vanishes.
     */
    private String parsePrintString(String input) {
        int STATE_NORMAL = 0;
        int STATE_ESCAPE = 1;
        // Returning the delimiters as tokens lets the state machine see each caret on its own, so
        // "^^" arrives as two tokens.
        StringTokenizer st = new StringTokenizer(input, "^", true);
        String finalString = "";
        int state = STATE_NORMAL;
        
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (state == STATE_NORMAL) {
                if (token.equals("^"))
                    state = STATE_ESCAPE;
                else
                    finalString = finalString + token;
            }
            else if (state == STATE_ESCAPE) {
                if (token.equals("^"))
                    finalString = finalString + "^";
                else {
                    if (token.startsWith("R") || token.startsWith("r")) {
                        
                        finalString = finalString + "\u001B" + "B" + "\0";
                        token = token.substring(1);
                    }
                    finalString = finalString + token;
                }
                // Only the single token after a caret counts as escaped; the state goes back to
                // normal after it.
                state = STATE_NORMAL;
            }
            
        }
        
        return finalString;
    }
    
    @Override
    public int displayListMenuOnTerminal(String menu, int timeout) throws JposException {
        
        int totalItems = 0;
        int totalLength = 0;
        // Check if all values are proper.
        if (menu == null || menu.trim().equals(""))
            return 0;
        // Else proceed
        menu = menu.trim();
        // StringTokenizer skips empty fields, so "a;;b" gives two items; each is cut to 15
        // characters, as in displayMenuOnTerminal.
        StringTokenizer st = new StringTokenizer(menu, ";");
        String[] menuItems = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            menuItems[i] = nextToken.substring(0, nextToken.length() > 15 ? 15 : nextToken.length());
            totalItems++;
            i++;
        }
        
        boolean done = false;
        int currentIndex = 0;
        
        boolean prevAvailable = false;
        boolean nextAvailable = (totalItems <= 4 ? false : true);
        
        // Filled by createMenu: [0] is true when the page starts with a Previous line and [1] when
        // it ends with Next. Both decide how a chosen line maps back to the list.
        boolean[] nextPrevStatus = new boolean[2];
        StringBuffer menuBuffer = new StringBuffer();
        
        // 0 redraws the current page, 1 moves back and 2 moves forward; createMenu reads this flag
        // together with currentIndex.
        int nextPrevFlag = 0;
        
        while (!done) {
            int retVal = 0;
            try {
                currentIndex = createMenu(menuItems, menuBuffer, currentIndex, nextPrevFlag, nextPrevStatus);
                retVal = displayMenuOnTerminal(menuBuffer.toString(), timeout);
                // 0 comes from a timeout, a non-9000 reply or a failed read; only a timeout of -1
                // redraws the page instead of giving up.
                if (retVal == 0) {
                    // A timeout of -1 keeps the menu on display
                    if (timeout != -1)
                        return 0;
                    else {
                        nextPrevFlag = 0;
                        continue;
                    }
                }
                if (retVal == 1 && nextPrevStatus[0]) {
                    nextPrevFlag = 1;
                    continue;
                }
                if (retVal == 4 && nextPrevStatus[1]) {
                    nextPrevFlag = 2;
                    continue;
                }
                int position = nextPrevStatus[0] ? currentIndex + retVal - 1 : currentIndex + retVal;
                // A line number past the end of the list redraws the page.
                if (position > totalItems) {
                    nextPrevFlag = 0;
                    continue;
                }
                return position;
            }
            catch (Exception e) {
                // displayMenuOnTerminal wraps its failures in JposException; here they end the
                // menu with 0.
                yeseft.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
                return 0;
            }
        }
        return 0;
    }
    
    
    @Override
    public int displayMenuOnTerminal(String menu, int timeout) throws JposException {
        // Only the first four ';'-separated items are sent, and any more are ignored.
        String[] menuItems = new String[NO_OF_DISPLAY_LINES];
        int totalItems = 0;
        int totalLength = 0;
        // Check if all values are proper.
        if (menu == null || menu.trim().equals(""))
            return 0;
        // Else proceed
        menu = menu.trim();
        StringTokenizer st = new StringTokenizer(menu, ";");
        try {
            for (int i = 0; i < menuItems.length && st.hasMoreTokens(); i++) {
                String nextToken = st.nextToken();
                menuItems[i] = nextToken.substring(0, nextToken.length() > 15 ? 15 : nextToken.length());
                totalItems++;
                totalLength += menuItems[i].length();
            }
            byte[] commandStart = new byte[] {
                // FF is cutome prefix Dione Command Prefix.
                (byte) 0xFF,
                // Command for Start display
                (byte) 0x0D,
                // Internal formatted field for P1P2
                (byte) 0x00, (byte) 0x00,
                // Internal formatted field for P3Len
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x75, (byte) 0x30, (byte) 0x65, (byte) 0x73,
                (byte) 0x65, (byte) 0x6E, (byte) 0x66, (byte) 0x72,
                (byte) 0x64, (byte) 0x65,
                // No of options displayed as integer starting from zero
                (byte) 0x01, };
            // Room for the header and the item bytes, plus one comma between each pair of items
            // and a trailing zero; the commas and zero together add totalItems.
            byte[] command = new byte[commandStart.length + totalLength + totalItems];
            System.arraycopy(commandStart, 0, command, 0, commandStart.length);
            // Byte 4 counts the bytes after it, leaving out the trailing zero. Example: items "A"
            // and "BC" make a 24-byte command; 14 + 3 + 2 - 1 = 18 covers bytes 5 to 22, and byte
            // 23 is the zero.
            command[4] = (byte) ((commandStart.length - 5) + totalLength + totalItems - 1);
            int commandIndex = commandStart.length;
            
            for (int i = 0; i < totalItems; i++) {
                if (i != 0)
                    command[commandIndex++] = (byte) 0x2C; // Append Comma.
                byte[] temp = menuItems[i].getBytes();
                System.arraycopy(temp, 0, command, commandIndex, temp.length);
                commandIndex += temp.length;
            }
            command[commandIndex] = (byte) 0x00;
            
            yeseft.terminal.logging.log(this, 0, 3, "DisplayMenu Command:" + Hex.toString(command));
            // Sent through exchangeAPDU, without the reader frame or LRC used by the data prompts;
            // the timeout is passed straight on.
            byte[] response = yeseft.exchangeAPDU(command, timeout);
            String responseString = Hex.toString(response);
            if (!responseString.endsWith("9000"))
                return 0;
            return Integer.parseInt(responseString.substring(0, 2)) + 1;
        }
        catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
            // Unlike the prompt methods, this rethrows; displayListMenuOnTerminal catches it.
            throw new JposException(JposConst.JPOS_E_FAILURE, "Exception in displayMenu", e);
        }
    }
    
    @Override
    public int getNumberOfDisplayLines() {
        return NO_OF_DISPLAY_LINES;
    }
    
    @Override
    public boolean displayMessageBoxOnTerminal(String line[], int timeout) {
        // Expects at least three lines, and row 4 is a fixed prompt; only the first row's call
        // passes true. It then blocks in readKeyStrokeFromTerminal for up to the timeout.
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0], true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, "CNL = NO     ENT = OK", false);
        int retVal = readKeyStrokeFromTerminal(timeout);
        // Only key code 0x0D counts as OK; any other key, a timeout or a failed read (0) gives
        // false.
        if (retVal == 0x0D)
            return true;
        else
            return false;
    }
    
    @Override
    public void displayMessageOnTerminal(String line[]) {
        // Needs four lines; it shows them and returns at once, without waiting for a key.
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0], true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, line[3], false);
    }
    
    @Override
    public void displayFintraxOfferMessageBoxOnTerminal(String line[]) {
        // Same layout as displayMessageBoxOnTerminal with a fixed accept/reject prompt, but it
        // returns without reading a key.
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0], true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, "CNL=REJECT  ENT=ACCEPT",false);
    }
    
    @Override
    public int readKeyStrokeFromTerminal(int timeout) {
        try {
            
            byte[] command = new byte[] {
                // FF is cutome prefix Dione Command Prefix.
                (byte) 0xFF,
                // Command for reading a key stroke
                (byte) 0x09,
                // Internal formatted field for P1P2
                (byte) 0x00, (byte) 0x00,
                // Length, timeout bytes (set below) and terminator
                (byte) 0x02, (byte) 0x33, (byte) 0x33, (byte) 0x00 };
            // The timeout replaces the two placeholder bytes, high byte first, so only its low 16
            // bits are sent: 30 gives 0x00 0x1E.
            command[5] = (byte) ((timeout & 0xFF00) >> 8);
            command[6] = (byte) (timeout & 0x00FF);
            byte[] response = yeseft.exchangeAPDU(command, timeout);
            String responseString = Hex.toString(response);
            if (!responseString.endsWith("9000"))
                return 0;
            else
                return Integer.parseInt(responseString.substring(0, 2), 16);
        }
        catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception in readKeyStrokeFromTerminal");
            return 0;
        }
    }
    
    /**
     * XOR of every byte, so 01 00 17 gives 0x16; an empty array gives 0.
     */
    private byte calculateLRC(byte[] inData) {
        byte lrc = 0;
        
        for (int i = 0; i < inData.length; i++)
            lrc = (byte) (lrc ^ inData[i]);
        
        return lrc;
    }
    
    /**
     * Builds one page into menu, clearing it first, and returns the index of the page's first
     * item. The first page has no Previous line, and no Next appears when the remaining items fit.
     * A page shows 4 items with neither entry, 3 with one and 2 with both.
     */
    private int createMenu(String[] menuItems, StringBuffer menu, int currentIndex, int nextPrevFlag, boolean[] nextPrevStatus) {
        int index = currentIndex;
        int returnIndex = currentIndex;
        String returnString = "";
        boolean includePrev = true;
        boolean includeNext = true;
        
        if (nextPrevFlag == 0) {
            index = currentIndex;
            returnIndex = currentIndex;
        }
        else if (nextPrevFlag == 1) {
            // Going back undoes the forward step: from a later page (index above 3) it moves back
            // 2, and from index 3 back 3 to the first page. The currentIndex <= 0 guard keeps
            // index from going negative.
            index = (currentIndex > NO_OF_DISPLAY_LINES - 1 ? currentIndex - 2 : currentIndex - 3);
            if (currentIndex <= 0)
                index = 0;
            returnIndex = index;
        }
        else if (nextPrevFlag == 2) {
            // The first page holds three items and later pages two, so forward moves by 3 from
            // index 0 and by 2 after that; a step past the end keeps the page. With 7 items, pages
            // start at 0 (items 1-3, Next), 3 (Previous, items 4-5, Next) and 5 (Previous, items
            // 6-7).
            int increment = (currentIndex == 0 ? 3 : 2);
            index = currentIndex + increment;
            if (index >= menuItems.length)
                index = currentIndex;
            returnIndex = index;
        }
        
        if (index == 0)
            includePrev = false;
        
        int maxAvailable = (includePrev ? NO_OF_DISPLAY_LINES - 1 : NO_OF_DISPLAY_LINES);
        // Next is dropped when every remaining item fits in the lines left after Previous.
        if ((index + maxAvailable) >= menuItems.length)
            includeNext = false;
        
        int itemsToInclude = !includePrev && !includeNext ? NO_OF_DISPLAY_LINES : includePrev && includeNext ? NO_OF_DISPLAY_LINES - 2 : NO_OF_DISPLAY_LINES - 1;
        
        for (int i = 0; i < itemsToInclude && index < menuItems.length; i++) {
            if (returnString.equals(""))
                returnString = returnString + menuItems[index++];
            else
                returnString = returnString + ";" + menuItems[index++];
        }
        
        if (includePrev)
            returnString = "<--  Previous;" + returnString;
        
        if (includeNext)
            returnString = returnString + ";-->  Next";
        
        nextPrevStatus[0] = includePrev;
        nextPrevStatus[1] = includeNext;
        menu.delete(0, menu.length());
        menu.append(returnString);
        return returnIndex;
    }
}
