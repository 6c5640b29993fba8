/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The terminal's EMV parameters, read from the EMV data properties (terminal.emv.properties):
 * <pre>
 * terminal.tag.TAG.value=hex        terminal data (TAG may carry a scheme suffix, e.g. DF0F.V)
 * terminal.tag.TAG.format=n|an|b    optional value coding (default b)
 * terminal.aid.AID.name=text        application list
 * terminal.key.RIDINDEX.modulus=hex terminal keys, with .exponent=hex and .checksum=hex
 * </pre>
 * Values persisted in the parameter file (terminal.properties) as terminal.tag.TAG.value
 * replace those of the EMV data when readPersistentEmvTerminalData runs (in the EMV data's format
 * unless the parameter file gives one).
 */
public class STSEMVRegistry
{
	private static final String TAG = "terminal.tag.";
	private static final String AID = "terminal.aid.";
	private static final String KEY = "terminal.key.";

	private Properties emvData = new Properties ();
	private Properties parameters;

	/** The BER-TLV object of a tag in a data table, or null if the table holds none. */
	public static STSBerTlv getBerTlv (Hashtable table, String tag)
	{
		Object value = table == null ? null : table.get (tag);
		return value instanceof STSBerTlv ? (STSBerTlv) value : null;
	}

	public void setEmvDataProperties (Properties emvData)
	{
		this.emvData = emvData;
	}

	public void open (String parameterFile) throws STSRegistryException
	{
		parameters = STSRegistry.load (new File (parameterFile));
	}

	public Hashtable getEmvTerminal () throws STSRegistryException
	{
		Hashtable terminal = new Hashtable ();
		readTags (emvData, terminal);
		return terminal;
	}

	public void readPersistentEmvTerminalData (Hashtable terminal) throws STSRegistryException
	{
		if (parameters == null)
			throw new STSRegistryException ("registry not open");
		readTags (parameters, terminal);
	}

	private void readTags (Properties source, Hashtable terminal) throws STSRegistryException
	{
		for (String name : source.stringPropertyNames ())
		{
			if (!name.startsWith (TAG) || !name.endsWith (".value"))
				continue;
			String tag = name.substring (TAG.length (), name.length () - ".value".length ());
			byte[] value = fromHex (source.getProperty (name), name);
			STSBerTlv tlv = new STSBerTlv (tag, value.length, value);
			String format = source.getProperty (TAG + tag + ".format",
			  emvData.getProperty (TAG + tag + ".format", "b")).trim ();
			tlv.setFormat (format.equals ("n") ? STSBerTlv.FORMAT_NUMERIC
			  : format.equals ("an") ? STSBerTlv.FORMAT_ALPHANUMERIC : STSBerTlv.FORMAT_BINARY);
			tlv.setReadOnly ();
			terminal.put (tag, tlv);
		}
	}

	public Vector getEmvApplicationList () throws STSRegistryException
	{
		Vector list = new Vector ();
		for (String name : new TreeSet<String> (emvData.stringPropertyNames ()))
		{
			if (name.startsWith (AID) && name.endsWith (".name"))
			{
				String aid = name.substring (AID.length (), name.length () - ".name".length ());
				list.add (new STSAid (fromHex (aid, name), emvData.getProperty (name).trim ()));
			}
		}
		return list;
	}

	public Hashtable getEmvTerminalKeys () throws STSRegistryException
	{
		Hashtable keys = new Hashtable ();
		for (String name : emvData.stringPropertyNames ())
		{
			if (name.startsWith (KEY) && name.endsWith (".modulus"))
			{
				String id = name.substring (KEY.length (), name.length () - ".modulus".length ());
				String exponent = emvData.getProperty (KEY + id + ".exponent");
				String checksum = emvData.getProperty (KEY + id + ".checksum");
				if (exponent == null)
					throw new STSRegistryException ("no exponent for key " + id);
				keys.put (id, new STSKey (fromHex (emvData.getProperty (name), name),
				  Integer.parseInt (exponent.trim (), 16),
				  checksum == null ? null : fromHex (checksum, KEY + id + ".checksum")));
			}
		}
		return keys;
	}

	private static byte[] fromHex (String text, String name) throws STSRegistryException
	{
		text = text.trim ();
		if (text.length () % 2 != 0 || !text.matches ("[0-9A-Fa-f]*"))
			throw new STSRegistryException ("not hex data: " + name + "=" + text);
		byte[] bytes = new byte[text.length () / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt (text.substring (2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
