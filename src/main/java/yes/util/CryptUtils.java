/*
 * Static helpers for symmetric encryption and decryption through javax.crypto Cipher, and for MAC
 * computation through Mac. Callers pick the algorithm and mode with int constants, which
 * getAlgorithm and getMode turn into names by indexing a string table built once in the static
 * initialiser. Each operation checks the key length with checkKeyLength first. Failures do not
 * throw: a null key or data, a wrong key length, an unknown transformation, or an exception inside
 * the try block all end in a null result, so callers must null-check. The Cipher transformation is
 * the algorithm name, followed by the mode name and then the given padding or a table default.
 */
package yes.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {

	public static final int ALGO_DES = 1;
	public static final int ALGO_3DES = 2;
	public static final int ALGO_RSA = 3;
	public static final int ALGO_SHA1 = 4;
	public static final int ALGO_MD5 = 5;
	public static final int KEY_LENGTH_DES = 8;
	public static final int KEY_LENGTH_3DES = 24;
	
	public static final int MODE_ECB = 1;
	public static final int MODE_CBC = 2;
	public static final int MODE_CFB = 3;
	public static final int MODE_OFB = 4;
	
	
	/**
	 * Passes mode 0, which getMode sends to its default entry, and null padding, so the table's
	 * default padding is used.
	 */
	public static byte[] encrypt (byte[] data, byte[] key, int algo)
    {
		return encrypt (data, key, algo, 0, null);
	}
	
	public static byte[] encrypt (byte[] data, byte[] key,int algo,int mode,String padding)
    {
		// The resolved name serves both as the SecretKeySpec algorithm and as the start of the
		// transformation string.
		String algoName = getAlgorithm(algo);
		String modeName = getMode(mode);
		
        if (key == null) return null;
        
        // The length check uses the algo constant, not the resolved name; for example, ALGO_DES
        // with a 16-byte key returns null before any Cipher work.
        if (!checkKeyLength(algo, key.length)) return null;
        
		if(data == null) return null;
		
    	try
        {
        	SecretKeySpec skeySpec = new SecretKeySpec(key, algoName);
        	String trans = algoName;
        	// Mode and padding are appended only when non-blank, so a whitespace-only padding
        	// counts as absent and gets the default.
        	if(modeName != null && modeName.trim().length() > 0){
        		trans += "" + modeName;
        	}
        	if(padding != null && padding.trim().length() > 0){
        		trans += "" + padding;
        	}else{
        		trans += decodedStrings[6];
        	}
        	Cipher cipher;
	    	try{
	    		cipher = Cipher.getInstance(trans);
	    	} 
	      	catch(java.security.NoSuchAlgorithmException ex){
	      		// Only NoSuchAlgorithmException is caught here; NoSuchPaddingException from
	      		// getInstance reaches the outer catch and also gives null.
	      		return null;
	    	 }
	    	 	    	
	    	// An InvalidKeyException from init falls to the outer catch, so a rejected key also
	    	// yields null.
	    	cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    	return cipher.doFinal(data);
        }
        catch (Exception e)
        {
        	return null;
        }
        
    }
    
	public static byte[] decrypt (byte[] data, byte[] key,int algo)
    {
		// Decryption uses the same defaults as the 3-argument encrypt: mode 0 and null padding.
		return decrypt (data, key, algo, 0, null);
	}
	
    public static byte[] decrypt (byte[] data, byte[] key,int algo,int mode,String padding)
    {
    	String algoName = getAlgorithm(algo);
    	String modeName = getMode(mode);
    	
        if (key == null) return null;
        
        if (!checkKeyLength(algo, key.length)) return null;
        
        if (data == null) return null;
        
    	try
        {
        	SecretKeySpec skeySpec = new SecretKeySpec(key, algoName);
        	String trans = algoName;
        	if(modeName != null && modeName.trim().length() > 0){
        		trans += "" + modeName;
        	}
        	if(padding != null && padding.trim().length() > 0){
        		trans += "" + padding;
        	}else{
        		trans += decodedStrings[2];
        	}
        	Cipher cipher;
        	try{
        		cipher = Cipher.getInstance(trans);
        	}
        	catch(java.security.NoSuchAlgorithmException ex){
	    	  	return null;
	    	}
	    	
	    	cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	    	// doFinal has its own catch, so bad padding or a wrong key during decryption returns
	    	// null, the same as any earlier failure.
	    	try {
	    		return cipher.doFinal(data);
	    	}catch(Exception e) {
	    		return null;
	    	}   
        }
        catch (Exception e)
        {
        	return null; 
        }
    }
	
	/**
	 * Uses the resolved name as both the Mac algorithm and the key-spec algorithm, with no mode or
	 * padding. For ALGO_SHA1 and ALGO_MD5 the key only needs a length that is a multiple of 8, so
	 * 16 bytes passes and 20 returns null.
	 */
	public static byte[] calculateMAC(byte[] data, byte[] key, int algo)
	{
		Mac mac=null;
		try
		{
			String algoName = getAlgorithm(algo);
			if (key == null) return null;
			if (!checkKeyLength(algo, key.length)) return null;    	
			try{ mac = Mac.getInstance(algoName);}catch(NoSuchAlgorithmException e){ return null; }

			SecretKeySpec skeySpec = new SecretKeySpec(key, algoName);
			mac.init(skeySpec);
			
			byte[] res = mac.doFinal(data);
			return res;
		}
		catch(Exception e)
		{
			return null;
		}

	}
    
    /**
     * Joins k1, k2 and k3 in order into one 24-byte array; a null k3 reuses k1. Three 8-byte parts
     * fill offsets 0-7, 8-15 and 16-23. Parts that add up to more than 24 bytes raise
     * ArrayIndexOutOfBoundsException, and a null k1 or k2 raises NullPointerException.
     */
    private static byte[] get3DesKey(byte[] k1, byte[] k2, byte[] k3){
    	byte[] newKey = new byte[24];
    	if(k3 == null)
    		k3 = k1;
    	
    	for(int i = 0 ; i < k1.length ; i++)
    		newKey[i] = k1[i];
    	
    	for(int i = 0 ; i < k2.length ; i++)
    		newKey[i+k1.length] = k2[i];
    	
    	for(int i = 0 ; i < k3.length ; i++)
    		newKey[i+k1.length+k2.length] = k3[i];
    	
    	return newKey;
    }
    
    
    /**
     * ALGO_DES needs exactly 8 bytes, and ALGO_SHA1 and ALGO_MD5 need any multiple of 8.
     * ALGO_3DES, ALGO_RSA and every unknown constant fall to the default, which needs exactly 24.
     * A zero-length key passes the MAC check, but SecretKeySpec rejects an empty key, and that
     * exception is caught and turned into null.
     */
    public static boolean checkKeyLength(int algo, int length){
    	boolean ok = false;
    	switch(algo){
    		case ALGO_DES: 
    				if (length == KEY_LENGTH_DES) ok = true;
    				break;
    		case ALGO_SHA1:
    		case ALGO_MD5: if (length % 8 == 0) ok = true;
    				break;
    		case ALGO_3DES:
    		default:
    				if (length == KEY_LENGTH_3DES) ok = true;
    				break;
    	}
    	return ok;
    }
    
    /**
     * An unknown constant gets table entry 5; if the table lookup throws, the result is null, and
     * the callers' later steps then fail into their own null returns.
     */
    public static String getAlgorithm(int algo){
    	String algoName;
    	try{
	    	switch(algo){
	    		case ALGO_DES: algoName = decodedStrings[4]; break;
	    		case ALGO_SHA1: algoName = decodedStrings[8]; break;
	    		case ALGO_MD5: algoName = decodedStrings[7]; break;
	    		case ALGO_3DES: algoName = decodedStrings[12]; break;
	    		case ALGO_RSA: algoName = decodedStrings[10]; break;
	    		default: algoName = decodedStrings[5];
	    	}
	    	return algoName;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * Mode 0 and any other unlisted value get table entry 9, which is the path the 3-argument
     * overloads take.
     */
    public static String getMode(int mode){
    	String modeName;
    	try{
	    	switch(mode){
	    		case MODE_CBC: modeName = decodedStrings[11]; break;
	    		case MODE_CFB: modeName = decodedStrings[0]; break;
	    		case MODE_ECB: modeName = decodedStrings[1]; break;
	    		case MODE_OFB: modeName = decodedStrings[3]; break;
	    		default: modeName = decodedStrings[9];
	    	}
	    	return modeName;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * Filled exactly once by the static block before any method runs, and read by index in
     * getAlgorithm, getMode and the default-padding branches.
     */
    private static final String[] decodedStrings;
	
	// Decodes the string table: each source holds chunks (the first is 3 chars long, every later one
	// is preceded by its length char), each chunk XOR-ed with a repeating 7-value key.
	static{
		String[] str = new String[13];
		int count = 0;
		String[] sources = {"", ""};
		for(String source : sources){
			int sourceLength = source.length();
			int chunkLength = 3;
			int pos = -1;
			while(true){
				pos++;
				// Reading starts at pos + 1 because, after each chunk, pos is moved past it onto
				// the next length char. For example, the first chunk covers 0-2, pos becomes 3,
				// which is the length char, and the next read starts at 4.
				char[] c = source.substring(pos, pos + chunkLength).toCharArray();
				int j = 0;
				do{
					int k;
					// The key restarts at its first value for every chunk, because j is reset to 0
					// before this loop.
					switch(j % 7){
						case 0: k = 29; break;
						case 1: k = 18; break;
						case 2: k = 24; break;
						case 3: k = 83; break;
						case 4: k = 64; break;
						case 5: k = 7; break;
						default: k = 52;
					}
					c[j] ^= k;
					j++;
				}while(j < c.length);
				// count runs on across both sources, so the total number of chunks cannot exceed
				// the 13 slots of str.
				str[count++] = (new String(c)).intern();
				pos += chunkLength;
				// Stops once pos reaches the end of the source; otherwise the char at pos gives
				// the length of the next chunk.
				if(pos >= sourceLength) break;
				chunkLength = source.charAt(pos);
			}
		}
		decodedStrings = str;
	}
	
}
