/*
 * Collects CA public key data for three RIDs from the terminal key set and
 * terminal.emv.properties. It returns a map from a file name of the form RID.index to one
 * concatenated key record. addRIDKeys selects and names the keys, and prepareCAPKData loads the
 * properties file and assembles each record.
 */
package yes.yeseft.terminal.configdata.verifone;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import yes.util.OSInjectionValidation;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

public class VerifoneCAPK{

	private final String COMMON_PROPERTIES_DIR="/properties";
	private final String EMV_PROPERTIES_FILE="/terminal.emv.properties";
	String melviroHome=OSInjectionValidation.getYesPayhome();
	private ConfigurationUtilityMgr configUtil = null;
	
	public VerifoneCAPK(ConfigurationUtilityMgr configurationUtil)
	{
		configUtil = configurationUtil;
		// Replaces the field initializer's value and falls back to the current directory when no
		// home is configured.
		melviroHome= OSInjectionValidation.getYesPayhome();
		if (melviroHome == null){
			melviroHome=".";
		}
	}
	
	private List<String> addRIDKeys()
	{
		Iterator<String> ridKeys = configUtil.getTerminalKeys().keySet().iterator();
		List<String> capkFileList = new ArrayList<String>();
		
		while(ridKeys.hasNext())
		{
			String caInd = ridKeys.next();
			int keyLength = caInd.length();
			
			// Keys need at least ten characters: "A00000000392" gives RID "A000000003", index "92"
			// and name "A000000003.92". A shorter key throws, and prepareCAPKData's catch then
			// returns its still-empty map.
			String index = caInd.substring(keyLength - 2,keyLength);
			
			String rid =  caInd.substring(0,10);
			
			if(rid.equals("A000000003") || rid.equals("A000000004") || rid.equals("A000000025"))   
			{
				capkFileList.add(rid + "."+index);
			}
		}
		
		
		return capkFileList;
	}
	
	public HashMap<String , String> prepareCAPKData()
	{
		HashMap<String , String> capkFileNameAndData = new HashMap<String , String>();
		
		try {
			
			List<String> capkFileList = addRIDKeys();
			
			Properties properties = new Properties();
			
			if(capkFileList != null && capkFileList.size() > 0)
			{
				String emvPropFile = melviroHome+COMMON_PROPERTIES_DIR+EMV_PROPERTIES_FILE;
				FileInputStream inStream = null;
				
				try {
					// If the file cannot be read, the error is only printed and the properties
					// stay empty, so every lookup returns null and no entry is added.
					inStream = new FileInputStream(emvPropFile);
					properties.load(inStream);
				}
				catch (Exception exc) {
					exc.printStackTrace();
				} 
				finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (Exception closeExc) {
							closeExc.printStackTrace();
						}
					}
				}
				
				for(String capk : capkFileList)
				{
					// Removing the dot turns "A000000003.92" back into "A00000000392" for keys
					// such as terminal.key.A00000000392.modulus.
					String rid = capk.replace(".", "");
					
					String modulus = properties.getProperty("terminal.key."+rid+".modulus");
					String length = properties.getProperty("terminal.key."+rid+".length");
					
					if(length != null && length.length() < 3) // pad length to 3 digits
					{
						// Prepends one zero only: "80" becomes "080", but "8" becomes "08".
						length = "0" + length;
					}
					String exponent = properties.getProperty("terminal.key."+rid+".exponent");
					String exponentLength = null;
					
					if(exponent != null)
					{
						// Measured before padding: exponent "3" gives exponentLength "01" and
						// exponent "03", while "010001" gives "06".
						exponentLength = "0" + exponent.length();
					}
					
					if(exponent != null && exponent.length() < 2) // pad exponent to 2 digits
					{
						exponent = "0" + exponent;
					}
					
					String checksum = properties.getProperty("terminal.key."+rid+".checksum");
					
					//File Name will be like - A000000003.xx
					if(!(capk == null || length == null || modulus == null || exponentLength == null || exponent == null||checksum == null)
				&& !("".equals(capk) && "".equals(length) && "".equals(modulus) && "".equals(exponentLength) && "".equals(exponent) && "".equals(checksum)))
					{
						// Reached only when no part is null and not every part is empty; the
						// record joins the trimmed length, modulus, exponent length, exponent and
						// checksum.
						capkFileNameAndData.put(capk.trim(), length.trim() +	modulus.trim() +exponentLength.trim() +	exponent.trim()+ checksum.trim());
					}
					
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return capkFileNameAndData;
	}

}
