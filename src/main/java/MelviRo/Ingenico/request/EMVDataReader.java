/*
 * Turns reader configuration into lookup maps keyed by hex strings. A list of STSAid entries
 * becomes either an AID-to-name map or a map keyed by each AID's first ten hex characters, and
 * getPriorityMap ranks that prefix map. getTagValue reads one tag from a terminal-data Hashtable
 * through STSEMVRegistry and returns its value as hex. Three static fields hold contactless maps
 * shared across the JVM. reset sets them to null, and the getters return whatever they hold, null
 * included.
 */
package MelviRo.Ingenico.request;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.Hex;

public class EMVDataReader {
	public static HashMap aidCtls = null;
	public static Hashtable tagMapCTLS = null;
	public static HashMap ridMapCTLS = null;
	
	/**
	 * Clears all three shared maps at once. After this, every getter returns null until the fields
	 * are assigned again.
	 */
	public static void reset(){
		
		aidCtls = null;
		tagMapCTLS = null;
		ridMapCTLS = null;
		
	}
	
	/**
	 * Returns null, after printing a message, when the tag is missing or its value is null or
	 * empty. Callers must therefore check for null before using the hex string.
	 */
	public static String getTagValue(Hashtable terminalData,String tag)throws Exception{
		String value= null;
		STSBerTlv tlv = STSEMVRegistry.getBerTlv(terminalData,tag);
		if(tlv != null){
			byte[] valueByte = tlv.getValue();
			if(valueByte != null && valueByte.length > 0){
				value = Hex.toString(valueByte);
			} else {
				System.out.println("Tag Value is null");
			}
		} else {
			System.out.println("TLV for Tag " + tag + " is null");
		}
		return value;
	}
	
	/**
	 * Returns null for a null or empty list, and an empty map when no entry has AID bytes. Null
	 * entries are skipped. A duplicate AID keeps the name of its last occurrence, because put
	 * overwrites. Any element that is not an STSAid makes the cast throw; the exception is printed
	 * and rethrown.
	 */
	public static HashMap getApplicationIdMap(Vector applicationList)throws Exception{
		HashMap aidMap = null;
		try{
			if(applicationList != null && applicationList.size() > 0){
				 aidMap = new HashMap();
				for (int i = 0; i < applicationList.size(); i++) {
					STSAid aid = (STSAid) applicationList.get(i);
					if(aid != null){
						byte[] aidByte = aid.getAid(); 
						if(aidByte != null && aidByte.length > 0){
							String applicationId = Hex.toString(aidByte); 
							aidMap.put(applicationId, aid.getName());
						}
					}
				} 
			}
		}catch(Exception ex){
           ex.printStackTrace();
           throw ex;
		}
		return aidMap;
	}
	
	/**
	 * Keys each AID by its first ten hex characters and keeps the name of the first AID seen with
	 * that prefix. A null or empty list gives null.
	 */
	public static HashMap getRIDMap(Vector applicationList)throws Exception{
		HashMap ridMap = null;
		try{
			if(applicationList != null && applicationList.size() > 0){
				 ridMap = new HashMap();
				for (int i = 0; i < applicationList.size(); i++) {
					STSAid aid = (STSAid) applicationList.get(i);
					if(aid != null){
						byte[] aidByte = aid.getAid();
						if(aidByte != null && aidByte.length > 0){
							String applicationId = Hex.toString(aidByte);
							// A hex string shorter than ten characters makes substring throw. The
							// catch below prints that exception and rethrows it, so no partial map
							// is returned.
							String rid = applicationId.substring(0, 10);
							if(!ridMap.containsKey(rid)){
								ridMap.put(rid, aid.getName());
							}
						}
					}
				}
			}
		}catch(Exception ex){
           ex.printStackTrace();
           throw ex;
		}
		return ridMap;
	}
	
	/**
	 * Checks eight fixed prefixes in a fixed order and gives consecutive ranks from 0 to those
	 * present. Prefixes absent from ridMap take no rank, so the ranks stay dense, and other keys
	 * are ignored. Matching is exact string equality, so letter case must agree. Example: if
	 * ridMap holds only A000000004 and A000000025, the result is {A000000004=0, A000000025=1}.
	 */
	public static HashMap getPriorityMap(HashMap ridMap){
		HashMap priorityMap = null;
		int priority = 0;
		boolean first = true;
		
		if(ridMap !=null && ridMap.size() > 0){
			/** First Priority */
			if(ridMap.containsKey("A000000003")){
				// The map is created only when the first match is found. A non-empty ridMap with
				// none of the eight prefixes therefore returns null, not an empty map.
				if(first){
					priorityMap = new HashMap(); 
					first = false;
				}
				priorityMap.put("A000000003", new Integer(priority));
				priority++;
			}
			
			/** Second Priority */
			if(ridMap.containsKey("A000000004")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000004", new Integer(priority));
				priority++;
			}
			
			/** Third Priority */
			if(ridMap.containsKey("A000000277")){
				if(first){
					 priorityMap = new HashMap();
					 first = false;
				}
				priorityMap.put("A000000277", new Integer(priority));
				priority++;
			}
			
			/** Fourth Priority */
			if(ridMap.containsKey("A000000025")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000025", new Integer(priority));
				priority++;
			}
			
			/** Fifth Priority */
			if(ridMap.containsKey("A000000065")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000065", new Integer(priority));
				priority++;
			}
			/** Sixth Priority */
			if(ridMap.containsKey("A000000005")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000005", new Integer(priority));
				priority++;
			}
			/** Seventh Priority */
			if(ridMap.containsKey("A000000225")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000225", new Integer(priority));
				priority++;
			}
			/** Eighth Priority */
			if(ridMap.containsKey("A000000152")){
				if(first){
					 priorityMap = new HashMap(); 
					 first = false;
				}
				priorityMap.put("A000000152", new Integer(priority));
				priority++;
			}
			
		}
		return priorityMap;
	}
	
	/**@return the aidCtls*/
	public static HashMap getAidCtls() {
		return aidCtls;
	}

	/**@return the tagMapCTLS*/
	public static Hashtable getTagMapCTLS() {
		return tagMapCTLS;
	}

	/**@return the ridMapCTLS*/
	public static HashMap getRIDMapCTLS() {
		return ridMapCTLS;
	}

}
