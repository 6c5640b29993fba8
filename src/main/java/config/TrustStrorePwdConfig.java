/*
 * Derives a trust-store password from a random number stored Base64-encoded under
 * CurrentRandomNumber in properties/evtkm.properties below the home directory. The value is
 * decoded, SHA-1 hashed, and part of the digest is rendered as hex with "***" appended. The result
 * is null when no usable number is found or an exception occurs.
 */
package config;

import yes.util.Base64;

import yes.util.Hex;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Properties;

public class TrustStrorePwdConfig {
	
	public String generateTrustStorePassword()
	{
		FileInputStream fis = null;
		String trustStorePassword=null;
		String oldRandomNo = null;
		try
		{
			String melviroHome = OSInjectionValidation.getYesPayhome() ;
			if( melviroHome == null)
				melviroHome = ".";
			DecimalFormat df = new DecimalFormat("00");
			// With instance 0 the path stays directly under the home directory; a value such as 3
			// would add /INSTANCE_03.
			int instance=0;
			String xz = null;
			if(instance == 0)
				xz = melviroHome;
			else
				xz = melviroHome + "/INSTANCE_"	+ df.format( instance);
			String evtProps = xz  + "/properties/evtkm.properties";
			Properties prop = new Properties();
			try 
			{
				fis = new FileInputStream(evtProps);
				prop.load(fis);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				try
				{
					fis.close();
				}catch(Exception ex1){}
			}
			
			String currentBase64RandomNo = prop.getProperty("CurrentRandomNumber", "0");
			if(currentBase64RandomNo != null && !currentBase64RandomNo.trim().equals(""))
				oldRandomNo = new String(Base64.decode(currentBase64RandomNo));
		
		
		trustStorePassword = pwdForTrustStore(oldRandomNo);
		
		
		
	}
	catch(Exception ex)
	{
		System.out.println("Enter in exception(generatePassword)");
		try
		{
			fis.close();
		}catch(Exception ex1){}
	}
	finally
	{
	     try
		{
			if(fis != null)
			   fis.close();
		}catch(Exception ex12){}
	}
		return trustStorePassword;
	}

	private String pwdForTrustStore(String oldRandomNo)
	{
		String pwdStr = null;
		
		String tempStr;
		
		// Null, blank or "0" gives null; otherwise the four-byte slice of the 20-byte SHA-1 digest
		// becomes eight hex digits followed by "***".
		if(oldRandomNo!=null && !oldRandomNo.trim().equals("") && !oldRandomNo.equals("0"))
		{
			byte[] byArry=SecurityUtils.getHash(oldRandomNo.getBytes(),"SHA-1");
			
			byte[] fourByte = Hex.copy(byArry, 0, 4);
			
			tempStr=Hex.toString(fourByte);
			
			
			pwdStr =tempStr + "***";
		}
		
		return pwdStr;
	}
}
