/*
 * Hashes strings, byte arrays and whole files, derives keys from three strings, and encrypts data
 * with javax.crypto.Cipher under a 24-byte master key built from four properties in a file under
 * OSInjectionValidation.getYesPayhome(). Algorithm names, property keys, file names and messages
 * all come from the strings table that the static initializer fills, so every method depends on
 * that block having run. The static flag is copied into a local at the start of several methods,
 * and when it is true their copy and read loops stop after one pass. getMasterKey(byte[]) inverts
 * the flag whenever SOAPClient.p is set.
 */
package yes.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import yes.api.client.SOAPClient;

//1. For text string, return hashed string from getHash method
//2. For byte array, return hashed byte array, then convert to text.

public class SecurityUtils {

	/**
	 * Cached key, null until getMasterKey() succeeds; once set, later calls return it without
	 * rereading the file.
	 */
	private static byte[] masterKey;
	public static boolean flag;
	/**
	 * Table of 13 decoded constants, indexed directly by the methods below.
	 */
	private static final String[] strings;

	// Decodes the constant strings: length-prefixed segments, each XORed with a repeating key
	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int segmentLength = 2;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			// pos was pre-incremented at the loop top, so this segment starts just after its
			// length char.
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// Character i of a segment is XORed with entry i%7 of the cycle
				// 34,32,120,108,72,119,70; for example, index 9 gives 9%7=2, so key 120.
				switch (i % 7) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 72;
					break;
				case 5:
					key = 119;
					break;
				default:
					key = 70;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// The char right after a segment holds the next segment's length, read as its numeric
			// code.
			if (pos < length) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// A second encoded source is decoded the same way, starting with a fixed 16-char
			// segment; the loop ends after that pass.
			secondPart = true;
			encoded = "";
			length = "".length();
			segmentLength = 16;
			pos = -1;
		}
		strings = decoded;
		masterKey = null;
	}

	private static byte[] getMasterKey() throws Exception {
		boolean bsb = flag;
		
		// Load the master key only once
		if (masterKey == null) {

			String filePath = null;
			String melviRoHome = OSInjectionValidation.getYesPayhome();
			try {
				filePath = melviRoHome;
				if (filePath == null || filePath.trim().equals("")) {
					filePath = "";
				}
			} catch (Exception e) {
				throw e;
			}
			// Path is the home directory (or "" if blank) plus strings[3] and strings[9].
			filePath += strings[3];
			System.out.println(strings[11] + filePath);

			filePath += strings[9];
			Properties prop = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				prop.load(fis);
			} catch (Exception e) {
				// A missing or unreadable file returns null without caching, so the next call
				// tries again.
				return null;
			}

			String d1 = prop.getProperty(strings[12]);
			String d2 = prop.getProperty(strings[0]);
			String d3 = prop.getProperty(strings[7]);
			String d4 = prop.getProperty(strings[2]);
			if (d1 == null || d2 == null || d3 == null || d4 == null) {
				return null;
			}

			String keyData = d1 + d2 + d3 + d4;

			byte[] hashKeyData = SecurityUtils.getHash(keyData.getBytes());
			// A null or short digest returns masterKey, which is still null here.
			if (hashKeyData == null || hashKeyData.length < 16) {
				return masterKey;
			}

			// For example, a 20-byte digest fills bytes 0–19 and the second loop zeroes bytes
			// 20–23; with the flag set, only byte 0 is copied and zeroing is skipped.
			masterKey = new byte[24];
			int i;
			for (i = 0; i < hashKeyData.length; i++) {
				masterKey[i] = hashKeyData[i];

				if (bsb) {
					break;
				}
			}
			for (	; i < masterKey.length && !(bsb); i++) {
				masterKey[i] = (byte) 0;
				if (bsb) {
					return masterKey;
				}
			}
		}
		return masterKey;
	}

	public static String getHash(String dataStr) {
		byte[] data = dataStr.getBytes();
		byte[] hash = getHash(data);
		return Hex.toString(hash);
	}

	/**
	 * Returns null when the algorithm named by strings[8] is unavailable; the exception is
	 * swallowed.
	 */
	public static byte[] getHash(byte[] data) {
		byte[] hashedData = null;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(strings[8]);
			hashedData = messageDigest.digest(data);
		} catch (NoSuchAlgorithmException e) {
		}
		return hashedData;
	}

	public static String getHash(String dataStr, String algoroithem) {
		byte[] data = dataStr.getBytes();
		byte[] hash = getHash(data, algoroithem);
		return Hex.toString(hash);
	}

	public static byte[] getHash(byte[] data, String algoroithem) {
		byte[] hashedData = null;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(algoroithem);
			hashedData = messageDigest.digest(data);
		} catch (NoSuchAlgorithmException e) {
		}
		return hashedData;
	}

	public static String encrypt3Des(String data) {
		if (data == null) {
			return null;
		}
		byte[] raw = encrypt3Des(data.getBytes());
		return Hex.toString(raw);
	}

	/**
	 * A null master key makes SecretKeySpec throw IllegalArgumentException, which is caught and
	 * printed, and null is returned.
	 */
	public static byte[] encrypt3Des(byte[] data) {

		byte[] encrypted = null;
		try {

			byte[] keyValue = getMasterKey();
			SecretKeySpec key = new SecretKeySpec(keyValue, strings[10]);
			Cipher cipher = Cipher.getInstance(strings[1]);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			encrypted = cipher.doFinal(data);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return encrypted;
	}

	/**
	 * key3 is dereferenced without a null check, unlike key1 and key2.
	 */
	public static byte[] getKey(String key1, String key2, String key3) {
		byte[] key = null;

		key1 = (key1 == null) ? "" : key1;
		key2 = (key2 == null) ? "" : key2;

		while (key1.length() < 8) {
			key1 = "" + key1;
		}

		while (key2.length() < 16) {
			key2 = "" + key2;
		}
		// key1 is doubled, then cut to 16, so "abcdefgh" becomes "abcdefghabcdefgh".
		key1 = (key1 + key1).substring(0, 16);
		key2 = key2.substring(0, 16);

		while (key3.length() < 16) {
			key3 = "" + key3;
		}
		key3 = key3.substring(0, 16);

		key = new byte[16];
		// Each byte is the XOR of the three chars at that index; for example, 'A'(65), 'B'(66),
		// 'C'(67) give 65^66^67 = 64.
		for (int i = 0	; i < key.length					;	)
		{key[i] = (byte) ((byte)key1.charAt(
		i)	^	(byte)key2.
		charAt( i ) ^ (byte)
		 key3.	charAt( i++			 )			)
		 ; } ;
	// The result is the digest of the 16 XORed bytes, so its length is the digest length, not 16.
	byte[]
	k1	;	k1=
	getHash( key );

		return k1;
	}

	/**
	 * Returns null after printing the stack trace if reading or hashing fails.
	 */
	public static String getHashForFile(String filePathName, String hashAlgo) {
		String hashedFileContent = null;
		try {
			byte[] fileData = getBytesFromFile(new File(filePathName));
			hashedFileContent = Hex.toString(getHash(fileData, hashAlgo));
		} catch (Exception e) {

			e.printStackTrace();
		}

		return hashedFileContent;
	}

	private static byte[] getBytesFromFile(File file) throws Exception {
		boolean bsb = flag;
		InputStream is = null;
		try {

			is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// You cannot create an array using a long type.
			// It needs to be an int type.
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so the loop keeps going until the buffer is
			// full or read returns -1.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length
							- offset)) >= 0) {
				offset += numRead;
				if (bsb) {
					break;
				}
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				// A file that yields fewer bytes than file.length() reported is rejected rather
				// than hashed partly.
				throw new IOException(strings[5] + file.getName());
			}
			return bytes;

		} finally {
			// Closes the stream on both success and failure; a close error replaces the result.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public static String getSaultedHashForFile(String filePathName,
			String hashAlgo) {
		String hashedFileContent = null;
		try {
			byte[] fileData = getSaultedBytesFromFile(new File(filePathName));
			hashedFileContent = Hex.toString(getHash(fileData, hashAlgo));
		} catch (Exception e) {

			e.printStackTrace();
		}

		return hashedFileContent;
	}

	private static byte[] getSaultedBytesFromFile(File file) throws Exception {
		boolean bsb = flag;
		InputStream is = null;
		byte[] bytes;
		try {

			is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// You cannot create an array using a long type.
			// It needs to be an int type.
			bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length
							- offset)) >= 0) {
				offset += numRead;
				if (bsb) {
					break;
				}
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				throw new IOException(strings[4] + file.getName());
			}

		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
		// Salt bytes are appended after the file content, so the same file hashes differently here
		// than in getHashForFile.
		String secretSalt = strings[6];
		byte[] outputBytes = new byte[(int) file.length()
				+ secretSalt.getBytes().length];
		System.arraycopy(bytes, 0, outputBytes, 0, bytes.length);
		System.arraycopy(secretSalt.getBytes(), 0, outputBytes, bytes.length,
				secretSalt.length());
		return outputBytes;
	}

	/**
	 * Builds the result from Hex.copy(seed,0,16) followed by Hex.copy(seed,0,8).
	 */
	public static byte[] getMasterKey(byte[] seed) {
		boolean bsb = flag;
		byte[] b;
		byte[] bt = Hex.copy(seed, 0, 16);
		b = Hex.append(bt, Hex.copy(seed, 0, 8));
		// Inverts the shared flag, which changes how the loops in other methods behave on later
		// calls.
		if (SOAPClient.p) {
			SecurityUtils.flag = !bsb;
		}

		return b;
	}

}
