package config;

import yes.util.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {
	
	public static int flag;
	public static int counter = 0;

	private static final String[] strings;//encoded messages and salts

	private static byte[] cache; 

	static {
		String[] decoded = new String[4];
		int count = 0;
		// two packed segments; every entry after the first of a segment is prefixed by its length
		String[] packed = { "", "" };
		int[] firstLengths = { '\u0014', '\u001f' };
		for (int segment = 0; segment < packed.length; segment++) {
			String data = packed[segment];
			int length = data.length();
			int entryLength = firstLengths[segment];
			int index = 0;
			while (true) {
				decoded[count++] = decode(data.substring(index, index + entryLength));
				index += entryLength;
				if (index >= length) {
					break;
				}
				entryLength = data.charAt(index);
				index++;
			}
		}
		strings = decoded;
		cache = null;
	}
	

	public SecurityUtils() { }
	
	
	/**
	 * Returns HEX formatted hash given the
	 * String to be hashed and the algorithm to be used for hashing.
	 *
	 * @param input String to be hashed
	 * @param algorithm Algorithm to be used for hashing data
	 *
	 * @return String HEX formatted hash
	 */
	public static String getHash(final String input, final String algorithm) {
		return Hex.toString(getHash(input.getBytes(), algorithm));
	}

	/**
	 * Returns byte array hash given the input data
	 * and the algorithm to be used for hashing.
	 *
	 * @param data byte array of the data to be hashed
	 * @param algorithm Algorithm to be used for hashing data
	 *
	 * @return byte array hash of data
	 */
	public static byte[] getHash(final byte[] data, final String algorithm) {
		byte[] hashData = null;

		try {
			final MessageDigest md = MessageDigest.getInstance(algorithm);
			hashData = md.digest(data);
		} catch (NoSuchAlgorithmException noSuchAlgoExp) {
		}

		return hashData;
	}

	/**
	 *
	 * The following method is used to calculate the Hash value of a file.
	 * The name of the algorithm is specified as a String
	 * @param fileCheck - The file whose Hash values are to be calculated
	 * @param algorithm
	 * @return HEX formatted hash, or null if the file could not be read
	 */
	public static String getHashForFile( String fileCheck,String algorithm)
	{

		String fileHash = null;
		try	{

			fileHash = Hex.toString(getHash(getBytesFromFile(new File(fileCheck)),algorithm));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return fileHash;
	}

	/**
	 * This method returns a byte array representation of a file, followed by a salt.
	 * @param file - The file whose byte array representation is to be returned
	 * @return <strong>byte[]</strong> representing the file's content and the salt
	 * @throws IOException
	 */
	private static byte[] getBytesFromFile(File file) throws Exception {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException(strings[2]+ file.getName());
		}

		String salt = strings[0];
		byte[] addSalt = new byte[(int)file.length()+salt.getBytes().length];
		System.arraycopy(bytes, 0, addSalt, 0, bytes.length);
		System.arraycopy(salt.getBytes(), 0, addSalt, bytes.length, salt.length());
		return addSalt;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			try {
				if (is != null)
				is.close();
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
	}


	/**
	 * 
	 * The following method is used to calculate the salted Hash value of a file.
	 * The name of the algorithm is specified as a String
	 * @param fileCheck - The file whose Hash values are to be calculated
	 * @param algorithm
	 * @return HEX formatted hash, or null if the file could not be read
	 */
	public static String getSaultedHashForFile( String fileCheck,String algorithm)
	{

		String fileHash = null;
		try	{

			fileHash = Hex.toString(getHash(getSaultedBytesFromFileCanada(new File(fileCheck)),algorithm));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return fileHash;
	}

	/**
	 * This method returns a saulted byte array representation of a file.
	 * @param file - The file whose byte array representation is to be returned
	 * @return <strong>byte[]</strong> representing the file's content and the salt
	 * @throws IOException
	 */
	private static byte[] getSaultedBytesFromFileCanada(File file) throws Exception {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// Get the size of the file
			long length = file.length();

			// Create the byte array to hold the data
			byte[] bytes = new byte[(int)length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length
					&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				throw new IOException(strings[1]+file.getName());
			}

			String salt = strings[3];
			byte[] addSalt = new byte[(int)file.length()+salt.getBytes().length];
			System.arraycopy(bytes, 0, addSalt, 0, bytes.length);
			System.arraycopy(salt.getBytes(), 0, addSalt, bytes.length, salt.length());
			return addSalt;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			try {
				if (is != null)
				is.close();
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int mask;
			switch (k % 7)
			{
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 23;
				break;
			case 5:
				mask = 112;
				break;
			default:
				mask = 104;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}
}
