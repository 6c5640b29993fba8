/*
 * Maps a numeric card-check failure to its CardDetailsException through a table of reasons indexed
 * by the code.
 */
package yes.yeseft.services;

/**
 * Builds the CardDetailsException for each check of the card data that fails (codes as thrown by
 * CardUtils and YESEFTTransaction).
 */
public class CardDetailsExceptionFactory {
	/**
	 * The index is the code itself; the null slots (0, 6, 9, 10 and 26) have no reason of their
	 * own.
	 */
	private static final String[] REASONS = {
		null,
		"Keyed card data has no second field separator",		// 1
		"Keyed card data too short",						// 2
		"Track 2 start sentinel missing",					// 3
		"Track 2 field separator missing",					// 4
		"Unknown card data format",							// 5
		null,
		"Card range or acquirer not found",					// 7
		"Cash back not allowed for this card",				// 8
		null, null,
		"Invalid issue number length",						// 11
		"Invalid expiry date",								// 12
		"Cash back above the card limit",					// 13
		"Card expired",										// 14
		"Keyed or customer not present not allowed",		// 15
		"Invalid PAN length",								// 16
		"PAN check digit failure",							// 17
		"Transaction details could not be loaded",			// 18
		"Chip card swiped without fallback",				// 19
		"Cash advance not allowed for this card",			// 20
		"Service code check failed",						// 21
		"Invalid start date",								// 22
		"Card not yet valid",								// 23
		"Amount above the ceiling limit",					// 24
		"Pre-authorisation not allowed for this card",		// 25
		null,
		"Unknown fuel card type"							// 27
	};

	public static CardDetailsException getCardDetailsException(int code) {
		// Codes outside 1 to 27, or on a null slot, fall back to "Card error", and the code is
		// kept unchanged as the factory code. Code 17 gives the message "Card details error 17 :
		// PAN check digit failure" and error code 34017.
		String reason = code > 0 && code < REASONS.length && REASONS[code] != null ? REASONS[code] : "Card error";
		return new CardDetailsException(code, "Card details error " + code, reason);
	}
}
