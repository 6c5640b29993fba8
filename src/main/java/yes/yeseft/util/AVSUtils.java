package yes.yeseft.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jpos.JposException;
import jpos.YESEFT;

import yes.yeseft.server.swingevt.FrmKeyedCardDetails;

/**
 * The three max lengths are static and not final. Once generateAVS runs for a Verifone PED they
 * become 31/16/9 and stay that way for every later call in the process.
 */
public class AVSUtils {

    public static final byte UNIT_SEPARATOR = 31;
    public static final String FIELD_SEPARATOR = "=";
    public static final String END_SENTINAL = "?";

    private static int AVS_ZIPCODE_MAX_LEN = 5; // Max length for "Billing Zip" field
    private static int AVS_ADDRESS_MAX_LEN = 5; // Max length for "Billing Address" field
    private static int AVS_MAX_LEN = 16; // Max length for "AVS/CVV" field

    public static boolean XPIInterfaceCardReader = false;

    public static final String ADDRESS_VERIFICATION = "[^A-Za-z0-9. ]";
    public static final String ZIP_VERIFICATION = "[^A-Za-z0-9]";

    /**
     * This method gets the AVS information based on the first UNIT_SEPARATOR. The AVS information consists of CVV, ZipCode and Address.
     * @param avsDetails
     * @return String
     * @throws JposException
     */
    public static String getAVS(String avsDetails, YESEFT yeseft) throws JposException {
        String cvv = "";
        String zipCode = "";
        String address = "";

        // The input order is CVV, address, zip code, each separated by a unit separator. The
        // output order is cvv=zip=address. For example, "123", "1 High St", "12345" gives
        // "123=12345=1 High St" on a Verifone PED.
        int WAITING_FOR_CVV = 1;
        int WAITING_FOR_CVV_FS = 2;
        int WAITING_FOR_ADDRESS = 3;
        int WAITING_FOR_ADDRESS_FS = 4;
        int WAITING_FOR_ZIPCODE = 5;
        int FINISH = 8;

        byte unit_separator[] = {UNIT_SEPARATOR};
        // Separators are returned as tokens, so two separators in a row can be read as an empty
        // field.
        StringTokenizer tokenizer = new StringTokenizer(avsDetails, new String(unit_separator), true);

        try {
            // Break the details into individual fields, separated by the unit separator
            String unitSeparator = new String(new byte[]{UNIT_SEPARATOR});
            String nextToken = "";
            int state = WAITING_FOR_CVV;
            // Parsing stops after the zip field, and anything after it is ignored. Fields missing
            // from the end stay "".
            while (tokenizer.hasMoreTokens() && state != FINISH) {
                nextToken = tokenizer.nextToken();
                switch (state) {
                    case 1:
                        /* CVV expected */
                        if (!nextToken.equals(unitSeparator)) {
                            //Its not UNIT_SEPARATOR - Its CVV
                            cvv = nextToken;
                            state = WAITING_FOR_CVV_FS;
                        } else
                            state = WAITING_FOR_ADDRESS;
                        break;
                    // The token after the CVV is taken to be its separator without being checked.
                    case 2:
                        /* CVV Field Separator expected */
                        state = WAITING_FOR_ADDRESS;
                        break;
                    case 3:
                        /* Address expected */
                        if (!nextToken.equals(unitSeparator)) {
                            //Its not UNIT_SEPARATOR - Its Address
                            address = nextToken;
                            state = WAITING_FOR_ADDRESS_FS;
                        } else
                            state = WAITING_FOR_ZIPCODE;
                        break;
                    case 4:
                        /* Address Field Separator expected */
                        state = WAITING_FOR_ZIPCODE;
                        break;
                    case 5:
                        /* zip code expected */
                        if (!nextToken.equals(unitSeparator)) {
                            zipCode = nextToken;
                        }
                        state = FINISH;
                        break;
                    default:
                        state = FINISH;
                        break;
                }
            }
        } catch (NoSuchElementException ex) {
        }

        // Now that we have the individual components, join them with field separators and return that
        return generateAVS(cvv, zipCode, address, yeseft);
    }

    /**
     * On a Verifone PED, the zip keeps only letters and digits, and the address keeps letters,
     * digits, dots and spaces. Each is then cut to its own max, and the total is not checked
     * against AVS_MAX_LEN. A null cvv adds neither text nor its separator.
     */
    public static String generateAVS(String cvv, String zipCode, String address, YESEFT yeseft) {
        // Make sure our individual pieces dont exceed the Max supported length

        if (yeseft.isVerifonePed()) {
            int cvvLen = 0;
            String avsZip = "";
            String avsAddr = "";
            int avsZipLen = 0;
            int avsAddrLen = 0;

            // These assignments also change the limits used by later non-Verifone calls.
            AVS_MAX_LEN = 31;
            AVS_ADDRESS_MAX_LEN = 16;
            AVS_ZIPCODE_MAX_LEN = 9;
            // Max length for "AVS/CVV" field
            StringBuffer avs = new StringBuffer(AVS_MAX_LEN);

            if (cvv != null) {
                cvvLen = cvv.length();
                avs.append(cvv);
                avs.append(FIELD_SEPARATOR);
            }

            if (zipCode != null) {
                avsZip = zipCode.toString();
                avsZip = avsZip.replaceAll(ZIP_VERIFICATION, "");
                avsZipLen = avsZip.length();
            }
            if (address != null) {
                avsAddr = address.toString();
                avsAddr = avsAddr.replaceAll(ADDRESS_VERIFICATION, "");
                avsAddrLen = avsAddr.length();
            }

            if (avsAddr != null && avsZip != null) {
                if (avsAddrLen > AVS_ADDRESS_MAX_LEN) {
                    if (avsZipLen > AVS_ZIPCODE_MAX_LEN) {
                        avs.append(avsZip.substring(0, AVS_ZIPCODE_MAX_LEN));
                        avs.append(FIELD_SEPARATOR);
                        avs.append(avsAddr.substring(0, AVS_ADDRESS_MAX_LEN));
                    } else {
                        //Append Zip
                        avs.append(avsZip);
                        avs.append(FIELD_SEPARATOR);
                        avs.append(avsAddr.substring(0, AVS_ADDRESS_MAX_LEN));
                    }
                } else {
                    if (avsZipLen > AVS_ZIPCODE_MAX_LEN) {
                        avs.append(avsZip.substring(0, AVS_ZIPCODE_MAX_LEN));
                        avs.append(FIELD_SEPARATOR);
                        avs.append(avsAddr);
                    } else {
                        //Append Zip
                        avs.append(avsZip);
                        avs.append(FIELD_SEPARATOR);
                        avs.append(avsAddr);
                    }
                }
            }

            return avs.toString();
        } else {

            // Max length for "AVS/CVV" field
            StringBuffer avs = new StringBuffer(AVS_MAX_LEN);

            // Start building our CVV + BillAddr + BillZip field
            int cvvLen = cvv.length();
            // The non-Verifone branch needs a non-null cvv, zipCode and address; a null throws
            // NullPointerException.
            avs.append(cvv);
            avs.append(FIELD_SEPARATOR);

            // Keep only digits in the ZipCode field, unless an XPI reader is used outside iPP CNP
            int zipLen = zipCode.length();
            StringBuffer zipBuffer = new StringBuffer(zipLen);
            char zipChar;
            for (int i = 0; i < zipLen; i++) {
                zipChar = zipCode.charAt(i);
                // The zip keeps digits only, except on an XPI reader outside iPP CNP, where every
                // character is kept.
                if (!XPIInterfaceCardReader) {
                    if (Character.isDigit(zipChar)) {
                        zipBuffer.append(zipChar);
                    }
                } else {
                    if (FrmKeyedCardDetails.iPPCNP) {
                        if (Character.isDigit(zipChar)) {
                            zipBuffer.append(zipChar);
                        }
                    } else {
                        zipBuffer.append(zipChar);
                    }
                }
            }

            String avsZip = zipBuffer.toString();
            int avsZipLen = avsZip.length();

            // Keep only digits of the street address for iPP CNP, otherwise keep all characters
            String avsAddr;
            StringBuffer addressBuffer = new StringBuffer();
            int addLen = address.length();
            char addChar;
            for (int i = 0; i < addLen; i++) {
                addChar = address.charAt(i);
                // The address keeps digits only for iPP CNP; otherwise every character is kept.
                if (FrmKeyedCardDetails.iPPCNP) {
                    if (Character.isDigit(addChar)) {
                        addressBuffer.append(addChar);
                    }
                } else {
                    if (!XPIInterfaceCardReader) {
                        if (Character.isDigit(addChar)) {
                            addressBuffer.append(addChar);
                        } else {
                            addressBuffer.append(addChar);
                        }
                    } else {
                        addressBuffer.append(addChar);
                    }
                }
            }
            avsAddr = addressBuffer.toString();
            int avsAddrLen = avsAddr.length();

            // Conforms to the Max size of address and zip code and cvv
            if (AVS_MAX_LEN - cvvLen - 2 < avsZipLen + avsAddrLen) // Empty 2 characters represent 2 seperators
            {
                if (avsAddrLen >= AVS_ADDRESS_MAX_LEN) {
                    // Take the full address (up to the Max length of the Address field) +
                    // up to the remaining characters in the ZipCode field to fill up the AVS/CVV field

                    if (avsZipLen >= AVS_ZIPCODE_MAX_LEN) {
                        // Each part is cut to its own max. With 5 and 5 and a 3-digit CVV, the
                        // result is 3+1+5+1+5 = 15 characters.
                        avs.append(avsZip.substring(0, AVS_ZIPCODE_MAX_LEN));
                        avs.append(FIELD_SEPARATOR);
                        avs.append(avsAddr.substring(0, AVS_ADDRESS_MAX_LEN));
                    } else {
                        avs.append(avsZip);
                        avs.append(FIELD_SEPARATOR);
                        // The address fills whatever the short zip leaves. With limit 16, a
                        // 3-digit CVV and a 4-digit zip, the address is cut to 7.
                        avs.append(avsAddr.substring(0, AVS_MAX_LEN - cvvLen - 2 - avsZipLen));
                    }
                } else // Take the Only existing address + up to the remaining characters in the ZipCode field
                // to fill up the AVS/CVV field
                {
                    // The zip fills whatever the short address leaves. With limit 16, a 3-digit
                    // CVV and a 2-character address, the zip is cut to 9.
                    avs.append(avsZip.substring(0, AVS_MAX_LEN - cvvLen - 2 - avsAddrLen));
                    avs.append(FIELD_SEPARATOR);
                    avs.append(avsAddr);
                }
            } // Take an agregation of Addr+ZipCode to fill in the space we have
            else {
                avs.append(avsZip);
                avs.append(FIELD_SEPARATOR);
                avs.append(avsAddr);
            }

            return avs.toString();
        }
    }
}
