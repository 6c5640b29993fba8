/*
 * Holds helpers for device replies. getBitmap turns an int into an 8-character bit string, and
 * single-character checks read flags from that string. Other helpers convert bytes to text, pad a
 * length to six hex digits, load image files from the home directory, keep one RKI preference in
 * static fields, and fill a static table that maps device error codes to message keys. getInstance
 * creates one shared instance on first call, and the table stays empty until setDataPOSTags runs.
 */
package MelviRo.Miura.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import yes.util.OSInjectionValidation;

public  class MiuraUtils
{
	public MiuraUtils()
	{
	}
	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	public  static MiuraUtils miuraUtils = null;
	public String key;
	public String value;
	/**
	 * These codes become keys in miuraMsgHashTable when setDataPOSTags runs.
	 */
	public final String ERROR_CODE_21 = "9F21";
	public final String ERROR_CODE_22 = "9F22";
	public final String ERROR_CODE_23 = "9F23";
	public final String ERROR_CODE_25 = "9F25";
	public final String ERROR_CODE_27 = "9F27";
	public final String ERROR_CODE_28 = "9F28";
	public final String ERROR_CODE_2A = "9F2A";
	public final String ERROR_CODE_30 = "9F30";
	public final String ERROR_CODE_40 = "9F40";
	public final String ERROR_CODE_41 = "9F41";
	public final String P2PE_ERROR_CODE_9FE0 = "9FE0";
	public final String P2PE_ERROR_CODE_9FE1 = "9FE1";
	public final String P2PE_ERROR_CODE_9FE2 = "9FE2";
	public final String P2PE_ERROR_CODE_9FE3 = "9FE3";
	public final String P2PE_ERROR_CODE_9FE4 = "9FE4";
	public final String P2PE_ERROR_CODE_9FE5 = "9FE5";
	/**
	 * These strings equal the initialise codes 9FE0 to 9FE5, so in the shared table the import
	 * message keys, put later, replace the initialise ones for those codes.
	 */
	public final String P2PE_IMPORT_ERROR_CODE_9FE0 = "9FE0";
	public final String P2PE_IMPORT_ERROR_CODE_9FE1 = "9FE1";
	public final String P2PE_IMPORT_ERROR_CODE_9FE2 = "9FE2";
	public final String P2PE_IMPORT_ERROR_CODE_9FE3 = "9FE3";
	public final String P2PE_IMPORT_ERROR_CODE_9FE4 = "9FE4";
	public final String P2PE_IMPORT_ERROR_CODE_9FE5 = "9FE5";
	public final String P2PE_IMPORT_ERROR_CODE_9FE6 = "9FE6";
	public final String P2PE_ERROR_CODE_81 = "81";
	public final String P2PE_ERROR_CODE_82 = "82";
	public final String P2PE_ERROR_CODE_83 = "83";
	public final String P2PE_ERROR_CODE_84 = "84";
	public final String P2PE_ERROR_CODE_85 = "85";
	
	/**
	 * Static and shared by all instances; it is empty until setDataPOSTags has filled it.
	 */
	public static Hashtable<String, String> miuraMsgHashTable = new Hashtable<String, String>();
	public static   MiuraUtils getInstance()
	{
		// instanceof is false for null, so a new instance is made only while the field is still
		// null.
		if(!(miuraUtils instanceof MiuraUtils ))
			miuraUtils = new MiuraUtils();
		
		return  miuraUtils;
		
	}

	/**
	 * Always returns 8 binary digits: shorter values are zero-padded on the left and longer ones
	 * keep their low 8 bits; e.g. 5 gives 00000101, and 300 (100101100) gives 00101100.
	 */
	public String getBitmap(int value)
	{
		String map = Integer.toBinaryString(value);
		
		if(map.length() == 8)
		{
			return map;		
		}
		else if(map.length() < 8)
		{
			String bitmap = new String();
			for(int count = 0;count < (8 - map.length());count++)
			{
				bitmap = bitmap + "0";
			}
			bitmap = bitmap + map;
			return bitmap;
		}
		else
		{
			return 	map.substring(map.length() - 8, map.length());
		}
		
	}
	
	/**
	 * Reads the last character, the lowest bit; e.g. 00000101 gives 1, null or blank gives -1, and
	 * a non-digit last character throws NumberFormatException.
	 */
	public int pcbBitCheck(String bitmap)
	{
		int value = -1;
		if(bitmap != null && bitmap.trim().length() > 0)
		{
			value = Integer.parseInt(bitmap.substring(bitmap.length() -1 , bitmap.length()));
		}
		return value;
	}
	
	/**
	 * Checks the character at index 1, the second-highest bit; e.g. 01000000 gives true, and a
	 * non-digit there is swallowed and gives false.
	 */
	public boolean isUnsolicitedMessagePresent(String bitmap)
	{
		boolean flag = false;
		String temp = null;
		try
		{
			if(bitmap != null && bitmap.trim().length() > 0)
			{
				temp = bitmap.substring(1,2);
				if(temp != null && Integer.parseInt(temp) == 1)
				{
					flag = true;
				}
			}
		}
		catch(NumberFormatException e)
		{
			
		}
		return flag;
	}
	
	/**
	 * ISO-8859-1 maps each byte to the char of the same value, so no byte is lost; null or empty
	 * arrays give null.
	 */
	public String getTagValue(byte[] tempArray) 
	{
		String tagValue =null;
		try
		{
			if(tempArray != null && tempArray.length > 0)
			{
				tagValue= new String(tempArray, "ISO-8859-1");
			}
		}
		catch(Exception e)
		{
			
		}
		
		return tagValue;
	}
	/**
	 * True only when the first character, the highest bit, is 1; e.g. 10000000 gives true.
	 */
	public static boolean checkSREDErrorCode(String bitmap)
	{
		boolean flag = false;
		String value = null;
		try
		{
			if(bitmap != null && bitmap.length() > 0)
			{
				value = bitmap.substring(0, 1);
				if(value.equals("1"))
				{
					flag = true;
				}
			}
			
			
		}
		catch(Exception e)
		{}
		
		return flag;
		
		
	}
	
	/**
	 * Compares the whole string with 04 rather than testing a single bit, so a two-character
	 * status value must be passed, not an 8-bit bitmap.
	 */
	public static boolean isSREDEnabled(String bitmap)
	{
		boolean flag = false;
		try
		{
			if(bitmap != null && bitmap.length() > 0)
			{
				if(bitmap.equals("04"))
					{
						flag = true;
					}
			}
		}
		catch(Exception e)
		{}
		return flag;
		
	}
	
	/**
	 * Pads the hex length to six digits by inserting zeros at the front; e.g. 300 gives 12c, which
	 * becomes 00012c, and values above 0xFFFFFF come back longer than six digits.
	 */
	public static String calculat3ByteLength(int originalLength)
	{
		StringBuilder orgStrBuilder = null;
		String origiString = null;
		try
		{
			if(originalLength >=0)
			{
				origiString = Integer.toHexString(originalLength);
				orgStrBuilder = new StringBuilder(origiString);
				
				for(int len = origiString.length();len< 6;len++)
				{
					orgStrBuilder.insert(0, 0);
				}
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return orgStrBuilder.toString();
		
	}
	
	/**
	 * Reads the file at home + /images + fileName, so fileName needs its own leading slash; e.g.
	 * /logo.bmp resolves to <home>/images/logo.bmp, with . used when no home is set in the
	 * environment.
	 */
	public byte[] getImageByteArray(String fileName) throws IOException  
	{
		byte[] tempBytes;
		FileInputStream instream = null;
		String melviroHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		String IMAGES_DIR = "/images";
        
		if (melviroHome == null)
			melviroHome = ".";

		String imageFile = melviroHome + IMAGES_DIR + fileName;
		
		try 
		{
			instream = new FileInputStream(imageFile);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			// A missing file is rethrown to the caller after its stack trace is printed.
			throw e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
		    // Copies in 1 KB chunks until read returns -1; an IOException mid-read is swallowed,
		    // so the bytes read so far are returned.
		    for (int readNum; (readNum = instream.read(buf)) != -1;) {
		        bos.write(buf, 0, readNum);  
		    }
		} catch (IOException ex) {
		}
		finally
		{
			try
			{
				if(instream != null)
					instream.close();
			}
			catch(Exception e)
			{
				
			}
		}
		tempBytes = bos.toByteArray();
		return tempBytes;
	}
	
	/**
	 * One name/value pair shared process-wide; each call to the setter replaces both.
	 */
	private static   String rkiPreName = "";
	private static   String rkiPrevalue = "";
		
	public static void setRKIRequiredPrefrence(String sharedPrefName,
			String value) {

		rkiPreName = sharedPrefName;
		rkiPrevalue = value;
	}

	public static String getRKIRequiredPrefrence(String sharedPrefName) {

		// Returns the last stored value whatever name is passed.
		return rkiPrevalue;

	}
	
	/**
	 * Put order matters: where the import codes share strings with the initialise codes, the later
	 * put wins.
	 */
	public void setDataPOSTags()
	{
		miuraMsgHashTable.put(ERROR_CODE_21, "invalid_data");
		miuraMsgHashTable.put(ERROR_CODE_22,"terminal_not_ready");
		miuraMsgHashTable.put(ERROR_CODE_23,"no_smart_card_slot");
		miuraMsgHashTable.put(ERROR_CODE_25,"invalid_card");
		miuraMsgHashTable.put(ERROR_CODE_27,"data_missing");
		miuraMsgHashTable.put(ERROR_CODE_28,"unsupported_card");
		miuraMsgHashTable.put(ERROR_CODE_2A,"missing_file");
		miuraMsgHashTable.put(ERROR_CODE_30,"icc_read_error");
		miuraMsgHashTable.put(ERROR_CODE_40,"invalid_issure_key");
		miuraMsgHashTable.put(ERROR_CODE_41,"user_cancelled");
		
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE0,"failed_to_system_file");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE1,"failed_to_generate_RSA_key");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE2,"failed_to_load_RSA_key");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE3,"failed_to_create_RSA_certificate");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE4,"failed_to_prepare_output_file");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE5,"internal_error");
	
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE0,"HSM_files_missing");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE1,"failed_to_validate_HSM");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE2,"failed_to_load_RSA");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE3,"failed_to_validate_transport_key");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE4,"failed_to_install_dukpt_key");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE5,"failed_to_install_dukpt_initial_serial_number");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE6,"contact_miura_systems");
		
		// These keys are two characters long, unlike the four-character status words above, so
		// they can match only a lookup made with the bare code.
		miuraMsgHashTable.put(P2PE_ERROR_CODE_81,"root_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_82,"product_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_83,"terminal_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_84,"key_signing_key_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_85,"internal_error_contact_miura_systems");
		
		
	}
	
	
	
}
