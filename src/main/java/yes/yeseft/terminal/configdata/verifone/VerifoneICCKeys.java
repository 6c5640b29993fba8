/*
 * Turns the tag values, public keys, RID list and AID map supplied by ConfigurationUtilityMgr into
 * one text block of header lines followed by per-RID sections. getConfigurationData delegates to
 * prepareConfigurationData, which writes global tag lines and then, for each RID, the RID-level
 * tags, the AID blocks from getAIDSpecificData and that RID's key modulus and exponent sections.
 * When both currency codes contain COUNTRYCODE_US, getAIDSpecificData fills the creditTermcap and
 * debitTermcap fields and reads AID types through getAIDTypeValue. Any exception in the main build
 * makes the result null instead of a partial block.
 */
package yes.yeseft.terminal.configdata.verifone;

import MelviRo.emv.common.ChipReaderConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sts.common.STSKey;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

/**
 * The Class VerifoneICCKeys.
 *
 */
public class VerifoneICCKeys implements TerminalConfigurationData {
	
	/** The config util. */
	private ConfigurationUtilityMgr configUtil = null;
	
	/** The credit termcap. */
	String creditTermcap = null;
	
	/** The debit termcap. */
	String debitTermcap = null;
	
	/** The countrycode US. */
	private String COUNTRYCODE_US = "840";
	
	/** The credit cap tag. */
	String creditCapTag = ".9F33.WP.C";
	
	/** The debit cap tag. */
	String debitCapTag = ".9F33.WP.D";
	
	/* (non-Javadoc)
	 * @see yes.yeseft.terminal.configdata.TerminalConfigurationData#getConfigurationData()
	 */
	@Override
	public StringBuilder getConfigurationData() {
		// Returns null when prepareConfigurationData caught an exception, so callers must handle a
		// null builder.
		return prepareConfigurationData();
	}

	/**
	 * Instantiates a new verifone ICC keys.
	 *
	 * @param configUtil the config util
	 */
	public VerifoneICCKeys(ConfigurationUtilityMgr configUtil) {
		
		// The only state used by every method; each call reads tags, keys, RIDs and AIDs from it
		// again.
		this.configUtil = configUtil;
		
	}

	/**
	 * Prepare configuration data.
	 *
	 * @return the string builder
	 */
	@SuppressWarnings("unchecked")
	private StringBuilder prepareConfigurationData() {

		int counter = 0;
		StringBuilder iccKeys = new StringBuilder();
		
	
		HashMap<String, String> ridMap = new HashMap<String, String>();
		try {
			
			// Each key name holds a 10-character RID followed by the key index, for example RID
			// plus "05" gives index "05"; a name shorter than 10 characters makes substring throw
			// and the whole result becomes null.
			Hashtable<String,STSKey> terminalKeys = configUtil.getTerminalKeys();
			
			ridMap = configUtil.getRIDMap();
			Set<String> keyID=terminalKeys.keySet();
			HashSet<String> ridSet = new HashSet<String>();
			ArrayList<String> list=new ArrayList<String>();
			for (String key : keyID) {
				 list.add(key);
				ridSet.add(key.substring(0,10));
			}
			
			/* Combine the RIDs that have keys with the remaining configured RIDs */
			ridMap.keySet().removeAll(ridSet);
			ridSet.addAll(ridMap.keySet());
			
			Iterator<String> ridIterator = ridSet.iterator();
			ArrayList<String> pkIndex = null;
			HashMap<String,ArrayList<String>> ridIndex=new HashMap<String,ArrayList<String>>();
			String additionalTerminalCapabilities = configUtil.getTagValue("9F40");
			if (additionalTerminalCapabilities != null && !additionalTerminalCapabilities.equals("")) {
				iccKeys.append("9F40=" + additionalTerminalCapabilities + "\n");				
			}
			String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
			if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")) {
				// Keeps characters 1 to 3, so a value such as "0123" is written as "123"; the
				// trimmed value is also what the COUNTRYCODE_US test below sees.
				TransactionCurrencyCode = TransactionCurrencyCode.substring(1, 4);
				iccKeys.append("5F2A=" + TransactionCurrencyCode + "\n");
			}
			String transactionReferenceCurrencyCode = configUtil.getTagValue("9F3C");
			if (transactionReferenceCurrencyCode != null && !transactionReferenceCurrencyCode.equals("")) {

			}
			// The global 9F33 line is written only for a non-empty currency code that does not
			// contain COUNTRYCODE_US; in the other case capability values are written per AID by
			// getAIDSpecificData.
			if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("") && !TransactionCurrencyCode.contains(COUNTRYCODE_US)) {
				String terminalCapabilities = configUtil.getTagValue("9F33");
				if (terminalCapabilities != null && !terminalCapabilities.equals("")) {
					iccKeys.append("9F33=" + terminalCapabilities + "\n");
				}
			}

	
			String transactionCurrencyExponent = configUtil.getTagValue("5F36");
			if (transactionCurrencyExponent != null && !transactionCurrencyExponent.equals("")) {
				iccKeys.append("5F36=" + transactionCurrencyExponent + "\n");
			}
			
			String MerchantIdentifier = Hex.convertHexToString(configUtil.getTagValue("9F16"));
			if (MerchantIdentifier != null && !MerchantIdentifier.equals("")) {

			}
			
			String terminalType = configUtil.getTagValue("9F35");				
			if (terminalType != null && !terminalType.equals("")) {

			}
			
			String MTBRS = configUtil.getTagValue("DF03");
			
			if (MTBRS != null && !MTBRS.equals("")) {
				iccKeys.append("MTBRS=" + MTBRS + "\n");
			}

			String TPRS = configUtil.getTagValue("DF01");
			if (TPRS != null && !TPRS.equals("")) { 
				iccKeys.append("TPRS=" + TPRS + "\n");
			}
			
			String TVBRS = configUtil.getTagValue("DF02");
			if (TVBRS != null && !TVBRS.equals("")) { 
				iccKeys.append("TVBRS=" + TVBRS + "\n");
			}
			String TRCC = configUtil.getTagValue("9F3C");
			if (TRCC != null && !TRCC.equals("")) { 
				// No newline here; the unconditional append below ends this line and also
				// separates the header from the RID sections.
				iccKeys.append("TRCC=" + TRCC);
			}
			iccKeys.append("\n"); 
			while (ridIterator.hasNext()) {
				
				String rid = ridIterator.next();
				// tagExt is a suffix appended to tag names so RID-specific values can be looked
				// up; an unmapped RID uses the plain tag names.
				String tagExt = (String) ChipReaderConstants.tagMap.get(rid);
				if (tagExt == null)
					tagExt = "";
				// The counter only adds one extra blank line before the first [RID] section.
				if(counter++==0)
					iccKeys.append("\n");
				iccKeys.append("[RID]\n" + rid + "\n");

				String TDOL = configUtil.getTagValue("97");
				if (TDOL != null && !TDOL.equals("")) {
					iccKeys.append("TDOL=" + TDOL + "\n");
				}

				String DDOL = configUtil.getTagValue("9F49");
				if (DDOL != null && !DDOL.equals("")) {
					iccKeys.append("DDOL=" + DDOL + "\n");
				}			
				String terminalCountryCode = configUtil.getTagValue("9F1A");
				if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
					terminalCountryCode = terminalCountryCode.substring(1, 4);
					iccKeys.append("9F1A=" + terminalCountryCode + "\n");
				}
						

				String terminalCategoryCode = configUtil.getTagValue("9F53");
				if (terminalCategoryCode != null && !terminalCategoryCode.equals("")) {
					// The 9F53 value is written only for RIDs whose suffix is ".M".
					if (tagExt.equals(".M")) {
						iccKeys.append("9F53=" + terminalCategoryCode + "\n");
					}
				}
								
			
				String terminalActionCodeDefault = configUtil.getTagValue("DF0D"+tagExt);
				String terminalActionCodeDenial = configUtil.getTagValue("DF0E"+tagExt);
				String terminalActionCodeOnline = configUtil.getTagValue("DF0F"+tagExt);
				
				String terminalActionCode = configUtil.getTerminalActionCodeValue(terminalActionCodeDefault, terminalActionCodeDenial, terminalActionCodeOnline);
				
				// A combined value of "nullnullnull" is treated like an empty value and produces
				// no 9FTAC line.
				if (terminalActionCode != null && !terminalActionCode.equals("") && !terminalActionCode.equals("nullnullnull")) {
					// No trailing newline is added; the newline prefixed to the AID data on the
					// next append ends this line.
					iccKeys.append("9FTAC=" + terminalActionCode);
				}
				
				String AIDData = getAIDSpecificData(rid);
				iccKeys.append("\n"+AIDData+"\n");
				pkIndex = new ArrayList<String>(); 
				
				// Collects the index suffix of every key whose first 10 characters equal this RID.
				for(int i=0;i<list.size();i++)
				{
					if(rid.equals(list.get(i).substring(0,10)))
					 pkIndex.add(list.get(i).substring(10));
				}
				
				ridIndex.put(rid,pkIndex);
				
				for (int j = 0; j < pkIndex.size(); j++) {
					String ridIN=rid+pkIndex.get(j);
					STSKey stsKey = terminalKeys.get(ridIN);
					String keyIndex=ridIN.substring(10,12);
					// Keys without a checksum produce no output for the RID, neither checksum,
					// modulus nor exponent.
					if (keyIndex != null && stsKey.getChecksum() != null) {
					iccKeys.append("#" + keyIndex + " " + Hex.toString(stsKey.getChecksum()) + "\n");
					String tempModule=Hex.toString(stsKey.getModulus());
					StringBuffer modulusLines = new StringBuffer();
					int beg=0, end=32,toalLen=tempModule.length();;
					// Splits the hex modulus into 32-character lines. With length 70 the loop runs
					// twice, writing characters 0 to 32 and 32 to 64 and leaving toalLen at 6 with
					// end moved to 70, so the check after the loop writes the last 6 characters.
					// With length 64 toalLen ends at 0 and no extra line is written.
					for (int i=1;i<=tempModule.length()/32;i++)
					{
						toalLen-=32;
						modulusLines.append(tempModule.substring(beg, end)+"\n");
						beg = end;
						if(i==(tempModule.length()/32))
						{
							end += (toalLen);
						}
						else
						{
							end += 32;
						}
					}
					if(toalLen>0)
					{
						modulusLines.append(tempModule.substring(beg,end)+"\n");
					}
					iccKeys.append("[Modulus]\n19980101-20491231\n" + modulusLines.toString() + "\n");
					// A one-digit exponent is padded to two characters, so 3 is written as "03",
					// while longer values such as 65537 are written unchanged.
					if (Integer.toString(stsKey.getExponent()).length() == 1) {
						iccKeys.append("[Exponent]\n0" + stsKey.getExponent()+"\n\n");
					} else {
						iccKeys.append("[Exponent]\n" + stsKey.getExponent()+"\n\n");
					}
				  }
				}
		  }
		} catch (NullPointerException e) {
			   e.printStackTrace();
			   System.out.println("NullPointerException in getRIDSpecificData"+e.getMessage());
			   // Both catch blocks discard the partially built text and return null.
			   iccKeys=null;
		} catch (Exception e) {
			System.out.println("Exception in getRIDSpecificData"+e.getMessage());
			iccKeys=null;
		}
		return iccKeys;
	}
	

	/**
	 * Gets the AID specific data.
	 *
	 * @param rid the rid
	 * @return the AID specific data
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws Exception the exception
	 */
	private String getAIDSpecificData(String rid) throws IOException, Exception {

		Map<String, String> aidType = null;
		HashMap<String, String> aidMap = new HashMap<String, String>();
		StringBuffer aidBuffer = new StringBuffer();

		// A failure while reading the AID map is ignored, leaving the empty map, so no AID blocks
		// are written for this RID.
		try {
			aidMap = configUtil.getApplicationIdMap();
		} catch (Exception e) {
		}
		
		try {
		
		String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
		String transactionReferenceCurrencyCode = configUtil.getTagValue("9F3C");
		if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")){
			if(TransactionCurrencyCode.contains(COUNTRYCODE_US) )
			{
				if(transactionReferenceCurrencyCode != null && transactionReferenceCurrencyCode.contains(COUNTRYCODE_US)){
				// Stored in fields so the per-AID loop below can use them; the values stay on the
				// instance until the next call that enters this branch.
				creditTermcap = configUtil.getTagValue("DF9F33"+creditCapTag);
				debitTermcap = configUtil.getTagValue("DF9F33"+debitCapTag);
				aidType = getAIDTypeValue(5);
				}

			}
		}
		
	       Set<String> aidset=aidMap.keySet();
	       for (String aid : aidset) {
	    	   // Matches any AID that contains the RID anywhere, not only as a prefix.
	    	   if(aid.contains(rid)){
	    	   aidBuffer.append("\n[AID]\n"+aid+"-"+aidMap.get(aid)+"\n");	
	    	   aidBuffer.append("PARTIAL"+"\n");	
	    	   aidBuffer.append("[Active]"+"\n");
	    	   aidBuffer.append("20031009-20491231"+"\n");	
	    	   // The suffix comes from the AID's first 10 characters, so its tag lookups match
	    	   // those of its RID.
	    	   String tagExt = (String) ChipReaderConstants.tagMap.get(aid.substring(0, 10));
	    	   if (tagExt == null)
	    		   tagExt = "";
	    	   String applicationVersionNumber = configUtil.getTagValue("9F09"+tagExt);
				if (applicationVersionNumber != null && !applicationVersionNumber.equals("")) {					
					aidBuffer.append("[9F09]\n" + applicationVersionNumber + "\n");
				}
				
				String terminalRiskMngData = configUtil.getTagValue("9F1D");
				if (terminalRiskMngData != null && !terminalRiskMngData.equals("")) {					
					aidBuffer.append("[9F1D]\n" + terminalRiskMngData + "\n");
				}
				
				
				
				String floorLimit = configUtil.getTagValue("9F1B"+tagExt);
				if (floorLimit != null && !floorLimit.equals("")) {
					aidBuffer.append("[Floor]\n" + floorLimit + "\n");
				}
				
				if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")){
					if(TransactionCurrencyCode.contains(COUNTRYCODE_US) )
					{
						if(transactionReferenceCurrencyCode != null && transactionReferenceCurrencyCode.contains(COUNTRYCODE_US)){
							// Adds a capability line only for AIDs typed "C" or "D" in the
							// properties file; other AIDs get none.
							if(aidType.containsKey(aid) && (aidType.get(aid).equals("C")))
				  	    	   {
								aidBuffer.append("[9F33]\n"+creditTermcap+"\n");	
				  	    	   }
							else if(aidType.containsKey(aid) && (aidType.get(aid).equals("D")))
				  	    	   {
								aidBuffer.append("[9F33]\n"+debitTermcap+"\n");	
				  	    	   }
						}

					}
				}

    	    	  
    	    	        }    
	       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		return aidBuffer.toString();
	}
	
	/**
	 * Gets the aID type value.
	 *
	 * @param fileType the file type
	 * @return the aID type value
	 */
	
	public Map<String, String> getAIDTypeValue(int fileType) {		
		String keyAID="", emvConfigFile="";		
		Map<String, String> map = new HashMap<String, String>();
		// Type 5 reads the contact properties file and 7 the contactless one; any other value
		// leaves the path as the home directory alone.
		if(fileType==5)
			
			emvConfigFile = "/properties/terminal.emv.properties";
		else if(fileType==7)
			emvConfigFile = "/properties/terminal.CTLS.emv.properties";
		
		String melviroHome = OSInjectionValidation.getYesPayhome();
		try (BufferedReader br = new BufferedReader(new FileReader(melviroHome  + emvConfigFile))) {
		    // This first line is read but never examined, so a type entry on it is not picked up.
		    String line = br.readLine();
		
		    while ((line = br.readLine()) != null) {
		    	if(line.contains("terminal.aid.") && line.contains(".type")){
		    		// Index 13 is the length of "terminal.aid.", so "terminal.aid.X1.type=C" gives
		    		// key "X1" and value "C".
		    		keyAID=line.substring(13, line.indexOf(".type"));
		    		// Only the text between the first and second "=" is kept as the value.
		    		String [] valueType=line.split("=");		    		
		    		if (valueType.length > 1)
		    			map.put(keyAID, valueType[1]);}	
		            }
		    
		    }catch (Exception e) {
		    	// On any read failure the entries parsed so far are still returned.
		    	e.printStackTrace();
		    }
		return map;
}
	

}
