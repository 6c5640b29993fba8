/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

import java.util.Hashtable;

import sts.common.STSBerTlv;

/**
 * Reads the transaction's data from the ICC, issuer and terminal tables (first table that holds
 * the tag wins). Entries are STSBerTlv objects or hex text; numbers are read as BCD digits, APACS
 * codes are given as ASCII digits. The authorisation code (89) and response code (8A) are
 * written to the issuer table.
 */
public class STSEMVAPACSDataAccess1 implements STSEMVAPACSDataAccess
{
	/** Key of the APACS reason online code a card payment system may leave in the tables. */
	public static final String REASON_ONLINE_CODE = "REASON_ONLINE_CODE";

	private final Hashtable[] tables;
	private final Hashtable issuerData;

	public STSEMVAPACSDataAccess1 (Hashtable iccData, Hashtable issuerData, Hashtable terminalData)
	{
		this.tables = new Hashtable[] { iccData, issuerData, terminalData };
		this.issuerData = issuerData;
	}

	private byte[] bytes (String tag)
	{
		for (Hashtable table : tables)
		{
			Object value = table == null ? null : table.get (tag);
			if (value instanceof STSBerTlv)
				return ((STSBerTlv) value).getValue ();
			if (value instanceof String)
			{
				String hex = (String) value;
				byte[] result = new byte[(hex.length () + 1) / 2];
				if (hex.length () % 2 != 0)
					hex = "0" + hex;
				for (int i = 0; i < result.length; i++)
					result[i] = (byte) Integer.parseInt (hex.substring (2 * i, 2 * i + 2), 16);
				return result;
			}
		}
		return null;
	}

	/** BCD digits of a tag as a number, up to the first pad nibble; 0 if the tag is absent. */
	private long number (String tag)
	{
		byte[] value = bytes (tag);
		long result = 0;
		if (value != null)
			for (int i = 0; i < value.length * 2; i++)
			{
				int digit = (value[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
				if (digit > 9)
					break;
				result = result * 10 + digit;
			}
		return result;
	}

	private byte[] digits (String tag, int count)
	{
		String text = String.valueOf (number (tag));
		while (text.length () < count)
			text = "0" + text;
		return text.getBytes ();
	}

	private String text (String tag)
	{
		byte[] value = bytes (tag);
		return value == null ? null : new String (value).trim ();
	}

	private String hexDigits (String tag)
	{
		byte[] value = bytes (tag);
		if (value == null)
			return null;
		StringBuilder s = new StringBuilder ();
		for (byte b : value)
			s.append (String.format ("%02X", b));
		int pad = s.indexOf ("F");
		return pad < 0 ? s.toString () : s.substring (0, pad);
	}

	public long getAmount () { return number ("9F02"); }
	public long getAmountOther () { return number ("9F03"); }
	public byte[] getApacsEmvTerminalType () { return digits ("9F35", 2); }
	public byte[] getApacsTerminalCountryCode () { return digits ("9F1A", 3); }
	public byte[] getApacsTransactionCurrencyCode () { return digits ("5F2A", 3); }
	public long getApplEffectiveDate () { return number ("5F25"); }
	public long getApplExpirationDate () { return number ("5F24"); }
	public String getApplPAN () { return hexDigits ("5A"); }
	public int getApplPANSeqNo () { return (int) number ("5F34"); }
	/** "" when the issuer gave none, as the connector's capture requests take it. */
	public String getAuthCode () { String code = text ("89"); return code == null ? "" : code; }
	public String getAuthRespCode () { return text ("8A"); }
	public String getMerchantID () { return text ("9F16"); }
	public int getPosEntryMode () { return (int) number ("9F39"); }
	public byte[] getTerminalCap () { return bytes ("9F33"); }
	public String getTerminalID () { return text ("9F1C"); }
	public byte[] getTrack2EquivalentData () { return bytes ("57"); }
	public long getTransactSeqCounter () { return number ("9F41"); }
	public byte[] getTransactStatusInformation () { return bytes ("9B"); }
	public long getTransactionDate () { return number ("9A"); }
	public String getTransactionReference () { return text ("DF08"); }
	public int getTransactionResult () { byte[] v = bytes ("DF07"); return v == null || v.length == 0 ? 0 : v[0]; }
	public long getTransactionTime () { return number ("9F21"); }
	public int getTransactionType () { return (int) number ("9C"); }

	/** The reason online code left in the tables (ASCII digits), else "00". */
	public byte[] getApacsReasonOnLineCode ()
	{
		for (Hashtable table : tables)
		{
			Object value = table == null ? null : table.get (REASON_ONLINE_CODE);
			if (value != null)
				return value.toString ().getBytes ();
		}
		return "00".getBytes ();
	}

	public void setAuthCode (String authCode)
	{
		issuerData.put ("89", new STSBerTlv ("89", authCode.length (), authCode.getBytes ()));
	}

	public void setAuthRespCode (String authRespCode)
	{
		issuerData.put ("8A", new STSBerTlv ("8A", authRespCode.length (), authRespCode.getBytes ()));
	}
}
