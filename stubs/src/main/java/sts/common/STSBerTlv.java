/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

/**
 * One BER-TLV data object: tag (hex text), length and value. The format says how the value is
 * coded: ALPHANUMERIC (ASCII text), BINARY (big-endian number) or NUMERIC (BCD digits, as EMV
 * "n" data such as amounts, dates and counters). A read-only object refuses new values.
 */
public class STSBerTlv
{
	public static final int FORMAT_ALPHANUMERIC = 2;
	public static final int FORMAT_BINARY = 4;
	public static final int FORMAT_NUMERIC = 6;

	private final String tag;
	private int length;
	private byte[] value;
	private int format = FORMAT_BINARY;
	private boolean readOnly;

	public STSBerTlv (String tag, int length, byte[] value)
	{
		this.tag = tag;
		this.length = length;
		this.value = new byte[length];
		if (value != null)
			System.arraycopy (value, 0, this.value, 0, Math.min (length, value.length));
	}

	public String getTag ()
	{
		return tag;
	}

	public int getLength ()
	{
		return length;
	}

	public byte[] getValue ()
	{
		return value;
	}

	public void setFormat (int format)
	{
		this.format = format;
	}

	public void setReadOnly ()
	{
		readOnly = true;
	}

	public void setReadWrite ()
	{
		readOnly = false;
	}

	public void setValue (byte[] newValue) throws STSBerTlvException
	{
		if (readOnly)
			throw new STSBerTlvException ("tag " + tag + " is read only");
		value = newValue.clone ();
		length = value.length;
	}

	/** Reads the value as a number in the object's format. */
	public long getValueAsLong ()
	{
		long result = 0;
		if (format == FORMAT_NUMERIC)
		{
			for (int i = 0; i < value.length * 2; i++)
			{
				int digit = (value[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
				if (digit > 9)
					break; // 'F' padding ends the digits
				result = result * 10 + digit;
			}
		}
		else if (format == FORMAT_ALPHANUMERIC)
		{
			String text = new String (value).trim ();
			result = text.length () == 0 ? 0 : Long.parseLong (text);
		}
		else
		{
			for (byte b : value)
				result = (result << 8) | (b & 0xFF);
		}
		return result;
	}

	/** Writes a number into the object's length, in the object's format; excess high digits are lost. */
	public void setValue (long number) throws STSBerTlvException
	{
		byte[] newValue = new byte[length];
		if (format == FORMAT_ALPHANUMERIC)
		{
			String text = String.format ("%0" + length + "d", number);
			newValue = text.substring (text.length () - length).getBytes ();
		}
		else
		{
			for (int i = length - 1; i >= 0; i--)
			{
				if (format == FORMAT_NUMERIC)
				{
					newValue[i] = (byte) ((number % 10) | ((number / 10 % 10) << 4));
					number /= 100;
				}
				else
				{
					newValue[i] = (byte) number;
					number >>>= 8;
				}
			}
		}
		setValue (newValue);
	}
}
