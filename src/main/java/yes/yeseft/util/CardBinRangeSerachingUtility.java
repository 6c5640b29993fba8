package yes.yeseft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * CardBinRangeSerachingUtility Class used to 
 * validate the pan to find the US DebitCard Bin
 *
 */

public class CardBinRangeSerachingUtility {
	private File filename;
	private FileReader fileReader;
	private BufferedReader bufferedReader;
	private boolean Bincheckflag = false;
	private String temp1;
	/**
	 * Maps each prefix length to the records of that length. When dupes is true the records go in
	 * an ArrayList and duplicates are kept; otherwise a HashSet drops them.
	 */
	private Map map = new HashMap();
	private boolean dupes;
	
	
	/******************************************************************************
	 * Seraching PanNo if it is US Debit or Not
	 *****************************************************************************/
	/**
	 * @param String pan
	 * @return Bincheckflag
	 * 
	 * This method used to match the correct Card bin none US DebitCard and US DebitCard
	 */
	public boolean binPanRangeSearch(String binvalue,String path, boolean dupes) {

		try {
			this.dupes = dupes;
			filename = new File(path );
            //Establish the file input
			fileReader = new FileReader(filename);
            //Establish the Buffered File Reader
            bufferedReader = new BufferedReader(fileReader,(1024/42)); 
            //readinf the BufferedFile Reader into Line by Line 
            String line=null ;
           while( (line=bufferedReader.readLine()) != null)  {
             // Only lines of exactly 33 characters after trimming are indexed. Characters 8–9 give
             // a length n. The record is stored under key n as characters 10..10+n, then
             // characters 0–7, then the last 4. A non-numeric length throws, and the search
             // returns false.
             if (line.trim().length() == 33){
            	 
           	 put(Integer.parseInt(line.substring(8, 10)),line.substring(10,10+Integer.parseInt(line.substring(8, 10)))
           			 + line.substring(0, 8) + line.substring(line.trim().length() - 4, line.trim().length()));
             }
           }
        	   // Tries the pan cut to each length from full down to 1, longest first. The flag is
        	   // checked before each try, so the loop stops right after the first length that
        	   // matches.
        	   for (int i = binvalue.length(); i >= 0;i--) {
        	    binvalue = binvalue.substring(0, i) ;
        	 
        	    if(Bincheckflag){
        	    	break;
        	    }
        	    else
        	    {
        	    PanNoSeraching(binvalue);				
        	    }
        	    
        	}
               bufferedReader.close();
          } catch (IOException ioe) {
        	  Bincheckflag = false;
        } catch (Exception e) {
        	Bincheckflag = false;
        } finally {
        	try {
        		if (fileReader != null) {
        			fileReader.close();
        		}
        	} catch (IOException ioe) {
        		// nothing more to do
        	}
        }
		
		
		// The flag is never reset, so a second call on the same instance returns true once any
		// earlier call has matched.
		return Bincheckflag;
	}		
		
	/******************************************************************************
	 * Seraching PanNo if it is US Debit or Not
	 *****************************************************************************/
	/**
	 * @param String binvalue
	 * @throws IOException
	 * 
	 * This PanNoSeraching method used to to search required Pan Number matching static values
	 */	
	private void PanNoSeraching (String binvalue) throws IOException {
		System.nanoTime();
		if(binvalue != null && !binvalue.trim().equals("")){
				for(int i = 99;i>0;i--){
				if(containsKey(binvalue.length())){
				Collection oneCollection = (Collection)get(binvalue.length());
				Iterator findvalue = oneCollection.iterator(); 
				// find Value matched
					while(findvalue.hasNext())  {
						
						String keyvalue = findvalue.next().toString() ;						
						// Safe because every record under key n starts with n characters.
						String tempvalue = keyvalue.substring(0, binvalue.length()) ;
						if(tempvalue.startsWith(binvalue))  { 
							FindData(binvalue.length(),keyvalue );		
						    clear();
						    System.gc();
							Bincheckflag = true;
						}
					}
				}
			}
		}
	}
	// Find data function	
	private void FindData(final Integer key,final String keyvalue ){	
				
		
		
	}
		
	/******************************************************************************
	 * put Function
	 *****************************************************************************/	
	/**
	 * @param key
	 * @param value
	 * 
	 * This put method used to 
	 * set The key,values to Map
	 */
	public  Object put(final Object key, final Object value) { 
		if (map.containsKey(key)) { 
			// append new value to the current collection
			final Collection coll = (Collection)map.get(key); 
			coll.add(value); 
		} else  {
			// put a new value into a new collection
			final Collection coll; 
			if (dupes) { 
				coll = new ArrayList(); 
			}  else {
                coll = new HashSet();
			}
			coll.add(value); 
			map.put(key, coll); 
		} 
		// Always returns null, unlike Map.put.
		return null; 	
	}
	
	public  boolean containsKey(final Object key) {
	       return map.containsKey(key); 
	}
		
	public  Object get(final Object key)  {
		return map.get(key); 
	}
	
	public  void clear(){
		map.clear();
	}
	
	

	

}
