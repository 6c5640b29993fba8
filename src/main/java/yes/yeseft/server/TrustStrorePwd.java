/*
 * Derives a keystore or truststore password from a Base64-encoded value stored in a properties
 * file. The constant strings it needs (file suffixes, property keys, a number-format pattern, the
 * hash argument, a suffix and a message) are built once into a static table by construct when the
 * class loads, and every method reads them by fixed index. generateTrustStorePassword finds the
 * file under the environment home directory, which may be an instance-specific one, while
 * getKeyStorePwdForCommonFiles takes the base path from its caller. Both decode the stored value
 * and pass it to pwdForTrustStore, which hashes it and formats the result.
 */
package yes.yeseft.server;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.util.Base64;
import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.util.SecurityUtils;
import yes.yeseft.server.swingevt.InitializingEVT;

public class TrustStrorePwd
{
	public static int count = 0;
	/**
	 * Filled during class initialization, before any instance method runs; each index's meaning is
	 * fixed by the order in which construct emits chunks.
	 */
	private static final String [] strings = construct();
	public String generateTrustStorePassword()
	{
		// Stays null, and is returned as null, when the file has no usable value or anything in
		// the outer try throws.
		String		yeseft_port = null;
		FileInputStream modfis = null;

		try
		{
			String yesPayhome           = OSInjectionValidation.getYesPayhome();
			// A null home becomes empty, so the path below is resolved relative to the working
			// directory.
			if(yesPayhome == null) yesPayhome = "";

			DecimalFormat format        = new DecimalFormat (strings[2]);
			String melviRoHomeConf = yesPayhome;

			// A nonzero instance selects a per-instance directory: home plus strings[3] plus the
			// instance number formatted with the DecimalFormat pattern strings[2]. Instance 0 uses
			// the home directory itself.
			if(InitializingEVT.instance!=0)
			{
				melviRoHomeConf = yesPayhome + strings[3] + format.format(InitializingEVT.instance );
			}

			String melviRoHome      = melviRoHomeConf + strings[6];

			Properties yeseftModProp = new Properties();

			// Open or load failures are only printed; the Properties stay empty, so the lookup
			// below falls back to "" and the result is null.
			try
			{
				modfis = new FileInputStream(melviRoHome);
				yeseftModProp.load(modfis);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			finally
			{
				// If the constructor failed, modfis is null and the NullPointerException from
				// close is swallowed here; the outer finally closes it a second time, which has no
				// effect on an already closed FileInputStream.
				try
				{
					modfis.close();
				}
				catch(Exception exp){}
			}

			// With the "" default, pwd is never null here; a blank value skips decoding and leaves
			// pwdDec null.
			String pwd = yeseftModProp.getProperty(strings[1], "");

			String pwdDec = null;
		
			if(pwd != null && !pwd.trim().equals(""))
			{
				// The decoded bytes become a String in the platform default charset.
				pwdDec = new String( Base64.decode(pwd) );
			}
		
			yeseft_port  = pwdForTrustStore(pwdDec);
		}

		catch(Exception e)
		{
			// Any exception from decoding or hashing ends here: the constant at index 8 is printed
			// and null is returned.
			System.out.println(strings[8]);
		}
		finally
		{
			try
			{
				modfis.close();
			}
			catch(Exception exp){}
		}
		return yeseft_port;
	}

	//This method is used for CommonFiles project

	public String getKeyStorePwdForCommonFiles(String confFileName)
	{
		
		FileInputStream mod = null;
		String yeseft_port = null;
		String melviRoHome = confFileName;
		// Appends the suffix strings[0] to the caller's path and reads key strings[7] instead of
		// strings[1]. There is no outer try, so exceptions from decoding or hashing reach the
		// caller.
		melviRoHome	= melviRoHome + strings[0];
		String instanceId = "";

		Properties yeseftModProp = new Properties();
		try
		{
			mod = new FileInputStream(melviRoHome);
			yeseftModProp.load(mod);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		finally
		{
			try
			{
				mod.close();
			}
			catch(Exception exp)
			{
			}
		}

		String pwd = yeseftModProp.getProperty(strings[7], "");

		String pwdDec = null;
		
		if(pwd != null && !pwd.trim().equals(""))
		{
			pwdDec = new String( Base64.decode(pwd) );
		}
		
		yeseft_port  = pwdForTrustStore(pwdDec);

		return yeseft_port;
	}

	/**
	 * Hashes the default-charset bytes of pwd with SecurityUtils.getHash, using strings[5] as its
	 * second argument. It copies from offset 0 with count 4, converts that to text with
	 * Hex.toString and appends strings[4]. Null or blank input returns null.
	 */
	private String pwdForTrustStore(String pwd)
	{
		String yeseft_port     = null;

		if(pwd != null && !pwd.trim().equals("") && !pwd.equals(""))
		{
			byte[] pwdBytes     = pwd.getBytes();
			byte[] hashBytes    = SecurityUtils.getHash(pwdBytes, strings[5]);
			byte[] firstTwoBytes;
			firstTwoBytes       = Hex.copy(hashBytes, 0, 4);
			String pwdHash      = Hex.toString(firstTwoBytes);	
			yeseft_port         = pwdHash + strings[4];
		}

		return yeseft_port;
	}

	// Each encoded block holds chunks; the first chunk length is fixed, every later
	// chunk is preceded by a char giving its length. Chunks are XOR-decoded.
	private static String [] construct()
	{
		// Nine slots, filled in order across both blocks by the shared index.
		String [] strings	= new String [9];
		int index	= 0;

		String [] encoded = { "", "" };
		int [] firstLen = { 28, 19 };
		for(int part = 0; part < encoded.length; part++)
		{
			String delimeter = encoded[part];
			// chr starts as the block's fixed first-chunk length (28, then 19); later it is read
			// from the length char.
			int strLen = delimeter.length(), chr = firstLen[part];
			int i = -1;
			// Example: the first chunk covers positions 0 to 27, so i becomes 28 and the char
			// there gives length L. The next pass increments i to 29 and reads positions 29 to
			// 28+L. The loop stops once i reaches the block length.
			while(true)
			{
				i++;
				char [] charValue = delimeter.substring(i, i + chr).toCharArray();
				for(int j = 0; j < charValue.length; j++)
				{
					// Each char is XORed with one of seven key values chosen by j % 7, its
					// position within the chunk, so the key restarts at every chunk.
					charValue[j] = (char) (charValue[j] ^ (char)(j % 7 == 0 ? 36 : (j % 7 == 1 ? 41 : (j % 7 == 2 ? 96 : (j % 7 == 3 ? 51 :(j % 7 == 4 ? 113 : (j % 7 == 5 ? 3 : 22)))))));
				}
				// Interned so that equal constants share one instance.
				strings[index++] = new String(charValue).intern();
				i += chr;
				if(i >= strLen)
				{
					break;
				}
				chr = delimeter.charAt(i);
			}
		}
		
		return strings;
	}	 
}
