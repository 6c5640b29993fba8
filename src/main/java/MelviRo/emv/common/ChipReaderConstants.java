package MelviRo.emv.common;

import java.util.Hashtable;

public class ChipReaderConstants
{
	/**
	 * RID (first 5 bytes of the AID, as hex) to the suffix of the scheme's own tag keys, e.g.
	 * "9F09" + ".V" for the Visa application version.
	 */
	public static Hashtable tagMap = new Hashtable();

	static
	{
		tagMap.put("A000000003", ".V"); // Visa
		tagMap.put("A000000004", ".M"); // Mastercard
		tagMap.put("A000000025", ".A"); // American Express
	}
}
