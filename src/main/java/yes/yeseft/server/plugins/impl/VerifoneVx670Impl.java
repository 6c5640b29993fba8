/*
 * Drives a PIN pad terminal through the smart card reader's transport layer: each operation builds
 * a byte frame of a four-letter command tag, a three-byte length at indices 4-6 counting the bytes
 * after that seven-byte header, and tag/size/value fields, sends it with transportLayer and reads
 * the reply back as hex text. Replies are judged by their last two bytes, a status where "3030"
 * means success, and keyed data sits between byte 7 and those status bytes. The amount, table
 * number, auth code and bounded-input prompts all share this reply parsing. Paged list menus run
 * through displayListMenuOnTerminal, which builds each page with createMenu, shows it with
 * displayMenuOnTerminal and maps a menu keystroke to a line. Printing resolves caret escapes and
 * sends the text in frames of up to 17 lines, and message boxes pair the cardholder display with a
 * keystroke read.
 */
package yes.yeseft.server.plugins.impl;

import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.YESEFT;

import yes.util.Hex;

public class VerifoneVx670Impl extends AdapterPinPadImpl
{
    private int gratuityAmount = 0;

    /**
     * Number of lines a menu page may use; createMenu gives up to two of them to the Previous and
     * Next entries, so a page shows 5, 4 or 3 real items, and displayMenuOnTerminal accepts key
     * results only in 1..5.
     */
    private static final int NO_OF_DISPLAY_LINES = 5;

    /**
     * Kept alongside the copy passed to the superclass so every method here can reach
     * terminal.smartCardReader, terminal.logging and terminal.cardHolderDisplay.
     */
    private YESEFT yeseft;

    /**
     * Hands the same YESEFT to AdapterPinPadImpl and keeps it locally; no terminal traffic happens
     * until a method is called.
     */
    public VerifoneVx670Impl(YESEFT yeseft) {
                super(yeseft);
                this.yeseft = yeseft;
    }

    @Override
    public int getAmountFromTerminal() {
        // Any invalid, cancelled or failed reply yields -11, so callers cannot tell those cases
        // apart; otherwise the typed digits are returned parsed as an int.
        int amount;
        int entryLineNumber = '4';
        int decimalPointPosition = '2';

        try {
            // Prompt frame: tag RQGK, a length whose last byte 0x1A is 26, the bytes after the
            // seven-byte header, then fields XK "08", LN "04", DP "02" and TO "1800". If a field
            // is added or resized, byte 6 must change by the same amount.
            byte[] command_Amt = new byte[]{'R', 'Q', 'G', 'K', 0x00,
                    0x00, 0x1A, 'X', 'K', 0x00, 0x02, '0',
                    '8', 'L', 'N', 0x00, 0x02, '0', '4', 'D',
                    'P', 0x00, 0x02, '0', '2', 'T', 'O', 0x00,
                    0x04, '1', '8', '0', '0'};

            // Indices 18 and 24 are the second digits of the LN and DP values; with '4' and '2'
            // they rewrite what the array already holds, so changing those locals changes only one
            // digit each.
            command_Amt[18] = (byte)entryLineNumber;
            command_Amt[24] = (byte)decimalPointPosition;

            // The reply comes back as hex text, two characters per byte; 0xFFFF is passed as the
            // timeout argument.
            byte[] response = yeseft.terminal.smartCardReader.transportLayer(command_Amt, 0xFFFF);
            String responseString = Hex.toString(response);

            // Taken before any check: the two bytes just before the final two status bytes. A
            // reply shorter than four bytes makes this substring throw, which lands in the catch
            // and yields -11.
            String cancelString = responseString.substring(responseString.length()-8, responseString.length()-4);

            // Accepted only when the reply starts with the RQGK tag, ends in status "3030", and
            // the two bytes before the status are not "3142", which this code treats as a cancel.
            if ((responseString.startsWith("5250474B")) && (responseString.endsWith("3030")) && (!cancelString.equals("3142")))
            {
                    // Response starts with R P G K...this is valid response and ends with 00...valid response
                    //Get the total data length and calculate the total output data from the total data length
                    int length = Integer.parseInt(responseString.substring(12, 14), 16);
                    // Hex characters 12-13 are byte 6, the low length byte; the data starts at
                    // byte 7 and spans length minus 2 bytes, leaving out the status. Example:
                    // length 0x07 gives 14 - 4 = 10 hex characters, five bytes such as
                    // "3132353030", read as the text "12500" and then the int 12500; non-digit
                    // data makes parseInt throw and gives -11.
                    String amountString = responseString.substring(14, 14 + ((length * 2) - 4));

                    // get the printable format.
                    amount = Integer.parseInt( new String( Hex.fromString(amountString) ) );
                    yeseft.terminal.logging.log(this, 0, 3,  "Entered Amount:"+ amount);
            } else {
                // no_response
                amount = -11;
            }
        } catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1,  "Exception while taking amount");
            // Exceptions from the transport, from the substrings or from number parsing all end
            // here.
            amount = -11;
        }

        return amount;
    }

    /*This method returns number of table*/
    @Override
    public long getTableNumberFromTerminal() throws JposException
    {
        // Same prompt and reply handling as getAmountFromTerminal, but -1 marks an invalid,
        // cancelled or failed reply.
        long tableNumber = -1;
        try
        {
            // 27-byte frame, so byte 6 holds 0x14 for the 20 bytes after the header: XK "12", LN
            // "04", TO "1800", with no DP field.
            byte []command = {'R', 'Q', 'G', 'K', 0x00,
                    0x00, 0x14, 'X', 'K', 0x00, 0x02, '1',
                    '2', 'L', 'N', 0x00, 0x02, '0', '4', 'T',
                    'O', 0x00, 0x04, '1', '8', '0', '0'};

            byte[] response = yeseft.terminal.smartCardReader.transportLayer(command, 0xFFFF);
            String responseString = Hex.toString(response);

            yeseft.terminal.logging.log(this, 0, 3, "Response of the command" + responseString);

            // Same cancel-field position as the amount prompt; a reply under four bytes throws
            // here and gives -1.
            String cancelString = responseString.substring(responseString.length()-8, responseString.length()-4);

            if ((responseString.startsWith("5250474B")) && (responseString.endsWith("3030")) && (!cancelString.equals("3142")))
            {
                // Response starts with R P G K...this is valid response and ends with 00...valid response
                //Get the total data length and calculate the total output data from the total data length
                int length = Integer.parseInt(responseString.substring(12, 14), 16);
                // Same slicing as the amount prompt: length minus 2 data bytes from byte 7, read
                // back as decimal text and parsed as a long.
                String tableString = responseString.substring(14, 14 + ((length * 2) - 4));

                yeseft.terminal.logging.log(this, 0, 3,"tableNumber:"+ tableNumber);
                
                // get the printable format.
                long wholeNumber = Long.parseLong( new String( Hex.fromString(tableString) ) );
                yeseft.terminal.logging.log(this, 0, 3,"wholeNumber:"+ wholeNumber);
                // Assigned only after parsing succeeds, so a parse failure leaves -1 for the catch
                // path.
                tableNumber = wholeNumber;
            } else {
                tableNumber = -1;
            }
        }
        catch (Exception e)
        {
            yeseft.terminal.logging.log(e, 0, 1,"Exception while taking table number:");
            tableNumber = -1;
        }
        return tableNumber;
    }

    @Override
    public int getGratuityAmountFromTerminal()
    {
         // Reuses the amount prompt unchanged, with the same XK, LN and DP values and the same -11
         // failure result.
         return getAmountFromTerminal();
    }

    @Override
    public void displayFintraxOfferMessageBoxOnTerminal(String[] line)
    {
        // line must hold at least three elements, or ArrayIndexOutOfBoundsException escapes; only
        // the first call passes true. The fourth line is fixed and no key is read, so the caller
        // must read the answer itself.
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0], true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, "CAN=REJECT  ENT=ACCEPT", false);
    }

    /* Reads keyed input from the terminal; max and min are sent as the two-digit key count limits */
    @Override
    public String getInputFromTerminal(String min, String max) throws JposException {
        // Parsed outside the try, so a min or max that is not a decimal integer throws
        // NumberFormatException to the caller instead of returning "".
        int maxint = Integer.parseInt(max);
        int minint = Integer.parseInt(min);
        long tableNumber = -1L;
        byte maxfirst;
        byte maxsecond;
        byte minfirst;
        byte minsecond;
        try {
            // Same 33-byte RQGK layout as the amount prompt; positions 11-12 hold the XK value and
            // 17-18 the NK value, both overwritten below, while LN "04" and TO "1800" stay fixed.
            byte[] command = {'R', 'Q', 'G', 'K', 0x00,
                    0x00, 0x1A, 'X', 'K', 0x00, 0x02, '0',
                    '2', 'N', 'K', 0x00, 0x02, '0', '4', 'L',
                    'N', 0x00, 0x02, '0', '4', 'T', 'O', 0x00,
                    0x04, '1', '8', '0', '0'};

            // Builds two ASCII digits: a value of 9 or less gets '0' in front, otherwise the first
            // two characters are used. Example: max "8" gives '0','8' and max "16" gives '1','6';
            // a longer string keeps only its first two characters.
            if(maxint <= 9)
            {
                maxfirst = 0x30;
                byte result[] = max.getBytes();
                maxsecond = result[0];
            }
            else
            {
                byte result[] = max.getBytes();
                maxfirst = result[0];
                maxsecond = result[1];
            }

            // Same padding for min, so "4" becomes '0','4'.
            if(minint <= 9)
            {
                minfirst = 0x30;
                byte result[] = min.getBytes();
                minsecond = result[0];
            }
            else
            {
                byte result[] = min.getBytes();
                minfirst = result[0];
                minsecond = result[1];
            }

            // max goes into the XK field and min into the NK field.
            command[11] = maxfirst;
            command[12] = maxsecond;
            command[17] = minfirst;
            command[18] = minsecond;

            byte[] response = yeseft.terminal.smartCardReader.transportLayer(command, 0xFFFF);
            String responseString = Hex.toString(response);

            yeseft.terminal.logging.log(this, 0, 3,"Response pf the command:" + responseString);

            String cancelString = responseString.substring(responseString.length() - 8, responseString.length() - 4);

            if ((responseString.startsWith("5250474B")) && (responseString.endsWith("3030")) && (!cancelString.equals("3142")))
            {
                // Response starts with R P G K...this is valid response and ends with 00...valid response

                //Get the total data length and calculate the total output data from the total data length
                int length = Integer.parseInt(responseString.substring(12, 14), 16);
                String dataString = responseString.substring(14, 14 + ((length * 2) - 4));

                yeseft.terminal.logging.log(this, 0, 3,"dataString:"+ dataString);
                String processedString = "";
                // terminal sends in the format (eg) 31 30 30 30 30 (String 10000 in ASCII format)

                for (int i = 0; i < dataString.length() / 2; i++) {
                    // Each pair of hex characters becomes one char, so "3130" yields "10";
                    // returning a String keeps leading zeros such as "01" that a numeric parse
                    // would drop.
                    char c = (char) Integer.parseInt(dataString.substring(i * 2, (i * 2) + 2), 16);
                    processedString = processedString + c;
                }
                return processedString;
            }
            else
            {
                // Callers must tell three outcomes apart: the keyed text, "no_response" for an
                // invalid or cancelled reply, and "" after an exception; an accepted reply
                // carrying no data also gives "".
                return "no_response";
            }
        } catch (Exception e) {
            yeseft.terminal.logging.log(e, 0, 1, "Exception while taking authcode");
            return "";
        }
    }

    @Override
    public String getAuthCodeFromTerminal()
    {
        // Same reply handling and return values as getInputFromTerminal, with a fixed frame
        // instead of caller limits.
        String authCode = "";
        try
        {
            // 27-byte frame with XK "06", LN "04", TO "1800"; byte 6 is 0x14 for the 20 bytes
            // after the header.
            byte []command = {'R', 'Q', 'G', 'K', 0x00,
                    0x00, 0x14, 'X', 'K', 0x00, 0x02, '0',
                    '6', 'L', 'N', 0x00, 0x02, '0', '4', 'T',
                    'O', 0x00, 0x04, '1', '8', '0', '0'};

            byte[] response = yeseft.terminal.smartCardReader.transportLayer(command, 0xFFFF);
            String responseString = Hex.toString(response);

            yeseft.terminal.logging.log(this, 0, 3,"Response pf the command:" + responseString);
            System.out.println("Response of the command getAuthCodeFromTerminal :" + responseString);

            String cancelString = responseString.substring(responseString.length()-8, responseString.length()-4);

            if ((responseString.startsWith("5250474B")) && (responseString.endsWith("3030")) && (!cancelString.equals("3142")))
            {
                // Response starts with R P G K...this is valid response and ends with 00...valid response

                //Get the total data length and calculate the total output data from the total data length
                int length = Integer.parseInt(responseString.substring(12, 14), 16);
                String dataString = responseString.substring(14, 14 + ((length * 2) - 4));

                yeseft.terminal.logging.log(this, 0, 3,"dataString:"+ dataString);
                String processedString = "";
                // terminal sends in the format (eg) 31 30 30 30 30 (String 10000 in ASCII format)
                for (int i = 0; i < dataString.length() / 2; i++)
                {
                    char c = (char) Integer.parseInt(dataString.substring(i * 2, (i * 2) + 2), 16);
                    processedString = processedString + c;
                }
                return processedString;
            } else
            {
                return "no_response";
            }
        }
        catch (Exception e)
        {
            yeseft.terminal.logging.log(e, 0, 1,"Exception while taking authcode");
            return "";
        }
    }

    @Override
    public void sendStringToPrinter(String printString) throws JposException
    {
        try
        {
            // Print frame tag; each frame is this tag, a three-byte length and the text bytes.
            byte [] command = {'R','Q', 'P', 'M'};
            // In Java source "\\lf" and "\\nl" hold a literal backslash followed by two letters;
            // every frame starts with the large-font marker and every line ends with the newline
            // marker.
            String largeFont = "\\lf";
            String newline = "\\nl";
            // Caret escapes are resolved first, so a ^R escape becomes a line break that the split
            // below counts as a new line.
            String inputData = parsePrintString(printString);
            String sampleData = "";
            String data = "";

            String[] tokens = null;
            // Empty input still yields one empty token, so one frame holding only the font and
            // newline markers is sent.
            tokens = inputData.split("\n");
            int lineCount = tokens.length;
            int i;
            int count = 0;

            for (i = 0; i < lineCount; i++)
            {
                sampleData = sampleData.concat(tokens[i]) + newline;

                // A frame goes out every 17 lines and the buffer starts over; a 40-line text is
                // sent as frames of 17, 17 and 6 lines, the last by the block after the loop.
                if (++count == 17)
                {
                    data = largeFont + sampleData;
                    byte[] dataBytes = data.getBytes();
                    // Sized from data.length(), the character count, which is also the value
                    // written as the length field.
                    byte[] dest = new byte[(command.length + 3 + data.length())];
                    byte[] tmpBuf = new byte[4];

                    System.arraycopy(command, 0, dest, 0, command.length);
                    // The last three of the four bytes Hex.intTobyteArray writes into tmpBuf
                    // become the length field at indices 4-6.
                    Hex.intTobyteArray(tmpBuf, 0, data.length());
                    System.arraycopy(tmpBuf, 1, dest, command.length, 3);
                    System.arraycopy(dataBytes, 0, dest, command.length + 3, dataBytes.length);
                    byte[] response = yeseft.terminal.smartCardReader.transportLayer(dest, 0xFFFF);
                    String responseString = Hex.toString(response);

                    // Only the last two status bytes are checked; a known error is logged and
                    // printing goes on with the next frame, so no error reaches the caller.
                    if(responseString.endsWith("3031"))
                        yeseft.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
                    if(responseString.endsWith("3032"))
                        yeseft.terminal.logging.log(this, 0, 3,"Printer is out of paper");
                    if(responseString.endsWith("3033"))
                        yeseft.terminal.logging.log(this, 0, 3,"Printer Fault");

                    // Reset so the next frame starts empty; when the line count is an exact
                    // multiple of 17 the block after the loop finds nothing to send.
                    count = 0;
                    data = "";
                    sampleData = "";
                }
            }

            // Sends the remaining lines with the same framing as inside the loop.
            if(sampleData != null && sampleData.length() > 0)
            {
                data = largeFont + sampleData;
                byte[] dataBytes = data.getBytes();
                byte[] dest = new byte[command.length + 3 + data.length()];
                byte[] tmpBuf = new byte[4];

                System.arraycopy(command, 0, dest, 0, command.length);
                Hex.intTobyteArray(tmpBuf, 0, data.length());
                System.arraycopy(tmpBuf, 1, dest, command.length, 3);
                System.arraycopy(dataBytes, 0, dest, command.length + 3, dataBytes.length);
                byte[] response = yeseft.terminal.smartCardReader.transportLayer(dest, 0xFFFF);
                String responseString = Hex.toString(response);

                if(responseString.endsWith("3031"))
                    yeseft.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
                if(responseString.endsWith("3032"))
                     yeseft.terminal.logging.log(this, 0, 3,"Printer is out of paper");
                if(responseString.endsWith("3033"))
                    yeseft.terminal.logging.log(this, 0, 3,"Printer Fault");
            }
        }
        catch(Exception e)
        {
            // Any exception is logged here and the method returns normally, although it declares
            // JposException.
            yeseft.terminal.logging.log(e, 0, 1, "Exception while displying message");
        }
    }

    /**
     * Resolves caret escapes with a two-state scan: "^^" becomes one literal ^, a ^ before text
     * starting with R or r becomes a line break with that letter dropped, and before other text
     * the ^ alone is dropped. Example: "A^RB^^C" gives tokens A, ^, RB, ^, ^, C and the result
     * "A\nB^C". A trailing ^ is dropped.
     */
    private String parsePrintString(String input)
    {
        int STATE_NORMAL = 0;
        int STATE_ESCAPE = 1;
        // Returning the delimiters as tokens is what lets the state machine see each caret on its
        // own.
        StringTokenizer tokenizer = new StringTokenizer(input,"^",true);
        String finalString = "";
        int state = STATE_NORMAL;
        String token;
        while(tokenizer.hasMoreTokens())
        {
            token = tokenizer.nextToken();
            if ( state == STATE_NORMAL )
            {
                if(token.equals("^"))
                {
                    state = STATE_ESCAPE;
                }
                else
                    finalString = finalString + token;
            }

            else if( state == STATE_ESCAPE )
            {
                if(token.equals("^"))
                {
                    finalString = finalString + "^";
                }
                else
                {
                    // Only the first letter is tested, since the token runs up to the next caret;
                    // "^Rtotal" yields a line break and then "total".
                    if((token.startsWith("R")) || (token.startsWith("r")))
                    {
                        finalString = finalString + "\n";
                        token = token.substring(1);
                    }
                    finalString = finalString + token;
                }
                state = STATE_NORMAL;
            }
        }
        return finalString;
    }
    
    /**
     * Shows a ';'-separated list of any length in pages and returns the 1-based position of the
     * chosen item, or 0; a null or blank menu returns 0 at once. createMenu builds each page,
     * displayMenuOnTerminal shows it, and keys on the Previous and Next lines change page instead
     * of returning.
     */
    @Override
    public int displayListMenuOnTerminal(String menu, int timeout) throws JposException {
        int retVal;
        int totalItems = 0;
        int totalLength = 0;

        if (menu == null || menu.trim().equals("")) {
            return 0;
        }
        menu = menu.trim();

        // StringTokenizer skips empty items, so "A;;B" gives two entries and positions count only
        // non-empty items.
        StringTokenizer st = new StringTokenizer(menu, ";");

        String[] menuItems = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            menuItems[i] = nextToken.substring(0, nextToken.length() > 25 ? 25 : nextToken.length());
            totalItems++;
            i++;
        }

        boolean done = false;
        int currentIndex = 0;
        boolean prevAvailable = false;
        boolean nextAvailable = totalItems > NO_OF_DISPLAY_LINES - 1;
        boolean[] nextPrevStatus = new boolean[2];
        StringBuffer menuBuffer = new StringBuffer();
        int nextPrevFlag = 0; /* 0 = default menu, 1 = prev menu, 2 = next menu */

        while (!done) {
            try {
                // currentIndex becomes the index of the first item on the page now shown, which
                // both the position arithmetic and the next paging step rely on.
                currentIndex = createMenu(menuItems, menuBuffer, currentIndex, nextPrevFlag, nextPrevStatus);
                retVal = displayMenuOnTerminal(menuBuffer.toString(), timeout);
                // A 0 comes from a non-menu key, a failed read or an error status; with timeout -1
                // the same page is shown again, because flag 0 keeps currentIndex, otherwise the
                // method returns 0.
                if (retVal == 0) {
                    if (timeout != -1) {
                        return 0;
                    } else {
                        nextPrevFlag = 0;
                        continue;
                    }
                }
                if (retVal == 1 && nextPrevStatus[0]) {
                    nextPrevFlag = 1;
                } else if (retVal == NO_OF_DISPLAY_LINES && nextPrevStatus[1]) {
                    nextPrevFlag = 2;
                } else {
                    int position = nextPrevStatus[0] ? currentIndex + retVal - 1 : currentIndex + retVal;
                    // A key on an empty line, such as 5 on that four-line page, gives 4 + 5 - 1 =
                    // 8, past 7 items, so the page is redrawn.
                    if (position > totalItems) {
                        nextPrevFlag = 0;
                        continue;
                    }
                    return position;

                }
            } catch (Exception e) {
               // A JposException from displayMenuOnTerminal, or any other exception, is logged and
               // turned into 0 here.
               yeseft.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
                return 0;
            }
        }
        return 0;
    }
    

    /**
     * Sends one page of up to five ';'-separated items, upper-cased and cut to 25 characters,
     * under a fixed heading, then reads a menu key and returns its line number 1..5, or 0; items
     * past the fifth are ignored and the key read uses 0xFFFF.
     */
    @Override
    public int displayMenuOnTerminal(String menu, int timeout) throws JposException
    {
        byte[] response;
        int retVal;
        String[] menuItems = new String[NO_OF_DISPLAY_LINES];
        int totalItems = 0;
        int totalLength = 0;

        if(menu == null || menu.trim().equals("")) return 0;
        menu = menu.trim();

        StringTokenizer st = new StringTokenizer(menu, ";");
        try
        {
            int i;
            for(i = 0; (i < menuItems.length) && st.hasMoreTokens(); i++)
            {
                String nextToken = st.nextToken();
                nextToken = nextToken.toUpperCase();
                menuItems[i] = nextToken.substring(0, nextToken.length() > 25 ? 25 : nextToken.length());
                totalItems++;
                totalLength = totalLength + menuItems[i].length();

            }
            // Each item takes 12 framing bytes: one three-byte sequence before its text and three
            // after it.
            int framingBytes = totalItems * 12;
            // 32-byte start: tag RQDM, three length bytes whose byte 6 is set below, then
            // formatting sequences and the heading "PLEASE SELECT".
            byte [] commandStart = new byte[]{'R','Q','D','M', 0x00,0x00, 0x00, 0x5C,'s','f', 0x5C, 'c', 't', 'P', 'L',
                    'E', 'A', 'S', 'E', 0x20, 'S', 'E', 'L', 'E', 'C', 'T', 0x5C, 'n', 'l', 0x5C, 'n', 'l'};

            // Start, item text and framing; items "SALE" and "REFUND" give 32 + 10 + 24 = 66
            // bytes.
            byte [] command = new byte[commandStart.length + totalLength + framingBytes];
            System.arraycopy(commandStart, 0, command, 0, commandStart.length );
            // Byte 6 counts the bytes after the seven-byte header, 59 in that example; five
            // 25-character items give 217 - 7 = 210, which still fits the single length byte, with
            // bytes 4 and 5 left zero.
            command[6] = (byte)(command.length-7);
            int commandIndex = commandStart.length;
            int value1= 1;
            int count = 0;

            for(i = 0; i < totalItems; i++)
            {
                command[commandIndex++] = 0x5C;
                command[commandIndex++] = 0x72;
                command[commandIndex++] = 0x6A;
                byte []temp = menuItems[i].getBytes();
                System.arraycopy(temp, 0, command, commandIndex, temp.length);
                commandIndex = commandIndex + temp.length;
                for(int j = 0; j<3; j++)
                {
                    command[commandIndex++] = 0x5C;
                    command[commandIndex++] = 0x6E;
                    command[commandIndex++] = 0x6c;
                }
            }
            response = yeseft.terminal.smartCardReader.transportLayer(command, 0xFFFF);
            String responseString = Hex.toString(response);
            retVal = 0;
            // Only a "3030" status leads to a key read; "3031" logs a format error and any other
            // status falls through to 0.
            if (responseString.endsWith("3030"))
            {
                retVal = readKeyStrokeFromTerminalForMenu(0xFFFF);
                if ((retVal >=1) && (retVal <=NO_OF_DISPLAY_LINES))
                     return retVal;
                else
                    return 0;
            }

            else if (responseString.endsWith("3031"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Command not formatted correctly");
                System.out.println("Command not formatted correctly in displayMenuOnTerminal");
                return 0;
            }
        }
        catch (Exception e)
        {
            // Passed on, so that a failure does not read as a timeout.
            throw new JposException(JposConst.JPOS_E_FAILURE, "Exception in displayMenuOnTerminal", e);
        }
        return 0;
    }

    @Override
    public int getNumberOfDisplayLines()
    {
        // The page size the menu code works with, reported to callers.
        return NO_OF_DISPLAY_LINES;
    }

    /**
     * Shows three caller lines and a fixed prompt line, then returns true only when
     * readKeyStrokeFromTerminal gives 0x000D; any other key, timeout or error gives false. line
     * must hold at least three elements.
     */
    @Override
    public boolean displayMessageBoxOnTerminal(String[] line, int timeout)
    {
        int retVal;
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0], true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2], false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, "CNL = NO     ENT = OK", false);
        retVal = readKeyStrokeFromTerminal(timeout);
        if(retVal == 0x000D)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Writes four caller lines to the cardholder display and reads nothing back; line must hold at
     * least four elements.
     */
    @Override
    public void displayMessageOnTerminal(String[] line)
    {
        System.out.println("displayMessageOnTerminal of verifone");
        yeseft.terminal.cardHolderDisplay.displayText(1, 1, line[0],true);
        yeseft.terminal.cardHolderDisplay.displayText(1, 2, line[1],false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 3, line[2],false);
        yeseft.terminal.cardHolderDisplay.displayText(1, 4, line[3],false);
    }

    /**
     * Sends RQWK with a zero length, so no payload, and waits with the given timeout; only key
     * code "3044" maps to 0x000D, and every other key or status gives 0, with the known error
     * statuses logged.
     */
    @Override
    public int readKeyStrokeFromTerminal(int timeout)
    {
        byte [] response;
        try
        {
            byte[] command = {'R','Q','W','K', 0x00,0x00, 0x00};
            response = yeseft.terminal.smartCardReader.transportLayer(command, timeout);
            String responseString = Hex.toString(response);
            if (responseString.endsWith("3030"))
            {
                // The key code is the two bytes before the two status bytes, the same place the
                // prompt methods read their cancel field.
                String retKey = responseString.substring(responseString.length() - 8, responseString.length() - 4);
                if(retKey.equals("3044"))
                    return 0x000D;
                else
                    return 0;
            }
            else if (responseString.endsWith("3031"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Command not formatted correctly");
                return 0;
            }
            else if (responseString.endsWith("3032"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Timeout Occurred");
                return 0;
            }
            else if (responseString.endsWith("3939"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Command was remotely cancelled");
                return 0;
            }
        }
        catch (Exception e)
        {
            yeseft.terminal.logging.log(e, 0, 1,"Exception taking input");
            return 0;
        }
        return 0;
    }

    /**
     * Same request as readKeyStrokeFromTerminal, but maps five key codes to line numbers 1 to 5 in
     * the order checked below, so displayMenuOnTerminal can treat them as menu lines; any other
     * key or status gives 0.
     */
    public int readKeyStrokeFromTerminalForMenu(int timeout)
    {
        byte [] response;
        try
        {
            byte[] command = {'R','Q','W','K', 0x00,0x00, 0x00};
            response = yeseft.terminal.smartCardReader.transportLayer(command, timeout);
            String responseString = Hex.toString(response);
            if (responseString.endsWith("3030"))
            {
                String retKey = responseString.substring(responseString.length() - 8, responseString.length() - 4);
                if(retKey.equals("3741"))
                    return 1;
                else if(retKey.equals("3742"))
                    return 2;
                else if(retKey.equals("3743"))
                    return 3;
                else if(retKey.equals("3744"))
                    return 4;
                else if(retKey.equals("3646"))
                    return 5;
                else
                    return 0;
            }

            else if (responseString.endsWith("3031"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Command not formatted correctly");
                return 0;
            }
            else if (responseString.endsWith("3032"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Timeout Occurred");
                return 0;
            }
            else if (responseString.endsWith("3939"))
            {
                yeseft.terminal.logging.log(this, 0, 3,"Command was remotely cancelled");
                return 0;
            }
        }
        catch (Exception e)
        {
            yeseft.terminal.logging.log(e, 0, 1,"Exception taking input");
            return 0;
        }
        return 0;
    }

    /**
     * XOR of every byte, 0 for an empty array; {0x01, 0x03} gives 0x02.
     */
    private byte calculateLRC(byte[] inData)
    {
        byte	lrc = 0;

        for (int i = 0; i < inData.length; i++) {
            lrc ^= inData[i];
        }
        return lrc;
    }

    /**
     * shows the list by creating a sublist which can be sent to the terminal
     * to be displayed.
     *
     * @param menuItems the array containing the list items.
     * @param menu      the buffer receiving the created sublist.
     * @param  currentIndex the current index of the parent.
     * @param nextPrevFlag the status flag 0 default, 1 need previous, 2 need next.
     * @param nextPrevStatus receives whether the previous and next entries are shown.
     * @return the current index of the parent.
     */
    private int createMenu(String[] menuItems, StringBuffer menu, int currentIndex, int nextPrevFlag, boolean[] nextPrevStatus) {
        // index walks through the items placed on the page while returnIndex keeps the page's
        // first item, which the caller stores as currentIndex.
        int index            = currentIndex;
        int returnIndex       = currentIndex;
        String returnString   = "";
        boolean displayPrev  = true;
        boolean displayNext  = true;
        
        if (nextPrevFlag == 0) {
            returnIndex = currentIndex;
            index = currentIndex;
        } else if (nextPrevFlag == 1) {
            // Stepping back from a page starting above 4 moves by 3, the size of a middle page,
            // otherwise by 4 to reach the first page; a page at 7 goes back to 4, and a page at 4
            // goes back to 0.
            if (currentIndex > NO_OF_DISPLAY_LINES - 1) {
                index = currentIndex - ( NO_OF_DISPLAY_LINES - 2 );
            } else {
                index = currentIndex - ( NO_OF_DISPLAY_LINES - 1 );
            }
            if (currentIndex <= 0) index = 0; 
            returnIndex = index;
        } else if (nextPrevFlag == 2) {
            int increment;
            // The forward step equals the items on the current page: 4 from the first page, which
            // has no Previous line, and 3 from a middle page, so page starts run 0, 4, 7, 10; a
            // step past the end keeps the current page.
            if (currentIndex == 0) {
                increment = NO_OF_DISPLAY_LINES - 1;
            } else {
                increment = NO_OF_DISPLAY_LINES - 2;
            }
            index = currentIndex + increment;
            if ( index >= menuItems.length ) {
                index = currentIndex;
            }
            returnIndex = index;
        }
        if (index == 0) {
            displayPrev = false;
        }
        // Previous appears on any page not starting at 0; Next appears only when the remaining
        // items do not fit the lines left. With 7 items, a page at 4 has 4 free lines and 4 + 4 >=
        // 7, so no Next.
        int maxAvailable = ( displayPrev ) ? NO_OF_DISPLAY_LINES - 1 : NO_OF_DISPLAY_LINES;
        if (index + maxAvailable >= menuItems.length) {
            displayNext = false;
        }
        int itemsToInclude;
        // Item lines: all 5 with neither paging line, 3 with both, 4 with one.
        if (!displayPrev && !displayNext) {
            itemsToInclude = NO_OF_DISPLAY_LINES;
        } else if (displayPrev && displayNext) {
            itemsToInclude = NO_OF_DISPLAY_LINES - 2; // leave room for the prev and next lines.
        }
        else {
            itemsToInclude = NO_OF_DISPLAY_LINES -1 ;
        }
        for (int i=0; i < itemsToInclude; i++) {
            // Stops at the end of the list, so the last page may hold fewer items than lines.
            if (index < menuItems.length) {
                if (returnString.equals(""))
                    returnString =  returnString + menuItems[index++];
                else
                    returnString = returnString + ";"+ menuItems[index++];
            }
        }
        // Previous always goes first and Next last, and Next is shown only on a full page, which
        // is why the caller treats keys 1 and 5 as paging.
        if (displayPrev) {
            returnString = "<--  Previous" + ';' + returnString;
        }
        if (displayNext) {
            returnString = returnString + ';' + "-->  Next";
        }
       // Tells the caller which paging lines were added, so it can map keys to items.
       nextPrevStatus[0] = displayPrev;
       nextPrevStatus[1] = displayNext;
       // Cleared and refilled so the caller's single StringBuffer serves every page.
       menu.delete(0, menu.length());
       menu.append(returnString);
       return returnIndex;
    }
}
