/*
 * Text helpers for fixed-width receipts: word wrapping to a width, optionally with centring,
 * aligning a label and value, masking a card number, and turning an entry-mode code into a
 * localized label. The static isMonerisTxn flag is shared by every instance. It changes both the
 * masking character and the fallback entry-mode labels, so it must be set before either is used.
 */
package yes.yeseft.server;

import java.util.StringTokenizer;

class ReceiptUtility {
    
	private String endOfLineChar = "\n";
	private int width = 36;
    private static boolean isMonerisTxn = false;

	/** Moneris receipts mask the PAN with '*' and name chip fallback entries. */
	static void setMonerisTxn(boolean monerisTxn) {
		isMonerisTxn = monerisTxn;
	}

	// String format for Canada
	public String breakLineForWidthCanada(String line, int width) {
		// Lines that fit are still prefixed with the centring padding.
		if (line.length() <= width) {
			return returnPosition(line) + line;
		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			// A word joins the current line only if current + space + word is strictly under
			// width. At width 10, "ABCD" plus "WXYZ" gives 9 and joins, but a five-letter word
			// gives 10 and wraps.
			if ((currentLine.length() + nextWord.length() + 1) < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				// A word that will not fit even on an empty line becomes a line of its own,
				// possibly longer than width. nextWord is cleared so that it is not carried into
				// the next line as well.
				if (currentLine.equals("")) {
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = returnPosition(currentLine) + currentLine;
				} else {
					returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
				}
				currentLine = nextWord;
			}
		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
		}
		return returnString;
	}

	/**
	 * Null or under five characters is returned unchanged. "4111111111111111" becomes "XXXX XXXX
	 * XXXX 1111": twelve masked characters, with a space after every fourth.
	 */
	public static String getMaskedPan(String pan) {
		String maskedPan = "";
		try {
			if(pan == null || pan.length() < 5)
				return pan;
			for (int i = 1; i < pan.length() - 4; i++) {
				if(isMonerisTxn) {
				     maskedPan = maskedPan + "*";
				} else {
					 maskedPan = maskedPan + "X";
				}
				if (i % 4 == 0) {
					maskedPan = maskedPan + " ";
				}
			}
			if(isMonerisTxn) {
			     // Adds the last masked character; the loop stops one short of it.
			     maskedPan = maskedPan + "* " + pan.substring(pan.length() - 4);
			} else {
			     maskedPan = maskedPan + "X " + pan.substring(pan.length() - 4);
			}
		} catch (Exception e) {
			maskedPan = pan;
		}
		return maskedPan;
	}

	public static String formatField(String label, String value, int width) {
		// When label and value together exceed width they are joined by one space. Otherwise
		// spaces fill the gap, e.g. "TOTAL" and "$10.00" at width 20 get nine spaces.
		if ((label.length() + value.length()) > width) {
			return label + " " + value;
		}
		int nspaces = width - (label.length() + value.length());
		String spaces = "";
		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";
		}
		return label + spaces + value;
	}

	public String breakLineForWidth(String line, int width) {
		if (line.length() <= width) {
			return line;
		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			if ((currentLine.length() + nextWord.length() + 1) < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				if (currentLine.equals("")) {
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = currentLine;
				} else {
					returnString = returnString + endOfLineChar + currentLine;
				}
				currentLine = nextWord;
			}
		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + currentLine;
		}
		return returnString;
	}

	/**
	 * Centres within a fixed 36 columns, ignoring the width passed to the wrappers. The padding is
	 * one space plus half the free room: a 20-character line gets 9 spaces. A line longer than 36
	 * gets one space.
	 */
	public String returnPosition(String currentline) {
		int maxlength = 36;
		int len = currentline.length();
		int min = maxlength - len;
		int mod = min / 2;
		String s = " ";
		for (int i = 0; i < mod; i++) {
			s = s + " ";
		}
		return s;
	}
	
	/**
	 * Codes 1 and 2 check the Moneris flag before the Canada reader flag, so a Moneris fallback
	 * always gets the chip-card wording. Unknown codes give an empty string.
	 */
	public static String getPosEntryMode(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			if(receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED");
			} else if(receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrKeyed", "Chip/Keyed");
			} else {
			     posEntryMode = MessageResource.getMessage("R_Keyed", "Keyed");
			}
			break;
		case 2:
			if(receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED");
			} else if(receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrMag", "Chip/Mag");
			} else {
			     posEntryMode = MessageResource.getMessage("R_MagStripe", "Mag. Stripe");
			}
			break;
		case 5:
			if (receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_Icc", "ICC");
			}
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
	 * Keeps the first six and last four digits and replaces the rest with 'X'. A pan shorter than
	 * six characters is returned unchanged.
	 */
	private String getMaskCardNumber(String pan) {
		try {
			String firstPart = pan.substring(0, 6);
			String lastPart = pan.substring(pan.length() - 4, pan.length());
			String midPart = "";
			for (int i = 6; i < pan.length() - 4; i++) {
				midPart = midPart + "X";
			}
			return firstPart + midPart + lastPart;
		} catch (Exception ex) {
			return pan;
		}
	}

}
