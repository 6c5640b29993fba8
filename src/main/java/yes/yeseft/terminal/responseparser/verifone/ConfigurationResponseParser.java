/*
 * Turns a response into a hex string and collects the values of the one-byte tags 80 to 90 into
 * configMap, returning the value of tag 80 as an integer status. parserResponseData drops a
 * ten-hex-digit prefix before each parseTags pass and repeats while more than ten digits remain.
 * parseTags also records the four hex digits before the final byte as RESPONSETAG.
 */
package yes.yeseft.terminal.responseparser.verifone;

import java.util.ArrayList;
import java.util.HashMap;

import yes.util.Hex;

public class ConfigurationResponseParser {

	private StringBuffer responseHex = null;
	private ArrayList<String> tagList = null;
	/**
	 * It is cleared at the start of each parse, so values never carry over from an earlier
	 * response.
	 */
	private HashMap configMap = null;
	/*
	 * Constructor to initialise the objects
	 */
	public  ConfigurationResponseParser(){
		tagList = new ArrayList<String>();
	     addTag(); 
	     configMap = new HashMap();
	}
	
	/**
     * 
     * @param commandresponse byte data
     * @return status int value
     */
	public int parserResponseData(byte[] commandresponse){
		configMap.clear();
		responseHex = new StringBuffer(Hex.toString(commandresponse));		
		// The loop always ends, because each pass removes ten digits even when parseTags removes
		// nothing.
		while(responseHex.toString().length()>10){
			
			responseHex.delete(0, 10);
			parseTags();
		}
		if(configMap.get("80")!= null){
        	// For example, a tag 80 value of "01" returns 1; a missing tag 80 returns 0.
        	return Hex.hexToDecimal((String)configMap.get("80"));
        }else{
        	return 0;
        }
	}
	
    
	private void parseTags() {
		
		tagList.iterator();

		int startIndex =0;
		int endIndex = 2;

		// An out-of-range substring ends this pass silently, and values already stored are kept.
		try {
			configMap.put("RESPONSETAG", responseHex.substring(responseHex.length()-6, responseHex.length()-2));
			while(startIndex+endIndex< responseHex.length() ){
				String tag = responseHex.substring(startIndex, startIndex+endIndex);
					if(tagList.contains(tag)){
						endIndex = startIndex+endIndex;
						tag = responseHex.substring(startIndex, endIndex);
						
						
						// The length byte counts value bytes, so it is doubled to count hex
						// digits; for example "800101" yields the value "01".
						int tagDataLenght = Hex.hexToDecimal(responseHex.substring(endIndex, endIndex+2))*2;
						endIndex = endIndex +2;
						configMap.put(tag, responseHex.substring(endIndex, endIndex+tagDataLenght));
						// The matched TLV is removed and the scan resets to the front, so the next
						// tag is read from index 0.
						responseHex.delete(startIndex, endIndex+tagDataLenght);
						startIndex = 0;
						endIndex = 2;
					}else{
						endIndex = endIndex + 2;
					}
				
			}
			
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 *  adds the known tags to the tag list
	 */
	private void addTag (){
		tagList.add("80");
		tagList.add("81");
		tagList.add("82");
		tagList.add("83");
		tagList.add("84");
		tagList.add("85");
		tagList.add("86");
		tagList.add("87");
		tagList.add("88");
		tagList.add("89");
		tagList.add("90");
		}
}
