/*
 * Keeps up to 100 key/value pairs in a fixed array and moves them to and from a text file of
 * name=value lines. load clears the count and passes each parsed line to add, which calls
 * getProperty to either overwrite the value of a known key or fill the next free slot. getValue
 * looks a key up, and save writes the counted slots back in the same format. Only slots below size
 * count as live, so load, add and save all go through that counter.
 */
package config;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class CProperties {
        /**
         * Slots 0 to size-1 hold live entries; slots beyond keep placeholder or leftover objects
         * that no lookup reads.
         */
        public CProperty [] properties=null;
        public int size;
        String NO_VALUE;

        
        /**
         * Filling every slot up front lets the other methods read any index without a null check.
         */
        public CProperties() {
            properties = new CProperty[100];
            for (int i = 0; i < 100; i++) { 
                properties[i] = new CProperty();
            }
            size = 0;
            NO_VALUE = "ZZZ_NO_VALUE_ZZZ";
        }
        
        public void load(String fileName) {
            // Resetting the count forgets earlier entries even when the file is missing, so a
            // failed load leaves the set empty.
            size = 0;
            
            File file = new File(fileName);
            if (file.exists()) {
	            FileInputStream fstream = null;
	            try {
	                fstream = new FileInputStream(fileName); 
	               DataInputStream in = new DataInputStream(fstream);
	               BufferedReader br = new BufferedReader(new InputStreamReader(in));
	               String strData;
	            
	               while ((strData = br.readLine()) != null)   {    
	                try {
	                    // An empty line makes charAt(0) throw; the catch below skips that line.
	                    char firstValue= strData.charAt(0);
	                   if(firstValue!='#'){
	                      // Only lines with exactly one '=' and text after it are kept:
	                      // "port=COM1" gives two parts, "a=b=c" gives three, and "a=" gives one
	                      // because split drops trailing empty strings.
	                      String[] nameValue = strData.split("=");
	                      if(nameValue.length==2){                    
	                          String name = nameValue[0];
	                          String value = nameValue[1];
	                      CProperty prop =new CProperty();
	                      prop.key =name;
	                      prop.value= value;
	                      // Going through add means a key repeated later in the file overwrites
	                      // the earlier value instead of taking a second slot.
	                      add(prop);
	                       }      
	                      }
	                }//try                                  
	                catch (Exception e) {}              
	                }//while
	                in.close();
	            }//try
	             catch (Exception ex){
	                ex.printStackTrace();
	             }
            finally { 
                try { 
                    if (fstream != null) {
                        fstream.close();
                    }
                } catch (Exception e ) {}
           }  
            }//if
        }//load method 
        
        
        /**
         * Once all 100 slots are used, storing a new key throws at properties[size], and the empty
         * catch drops that entry.
         */
        public void add(CProperty prop) {
                 CProperty property = getProperty(prop.key);
                 try {
                    // A result with an empty key is taken as a miss, because getProperty returns a
                    // fresh object when no slot matches.
                    if(property.key.equals("")) {
                        properties[size] = prop;
                        size++;
                   } else {
                        property.value = prop.value;
                    }//else
            } catch (Exception e) { }
       
        }//add method finish
       
        /**
         * Scans only the first size slots and returns the first slot whose key matches, so later
         * changes to the returned object edit the stored entry.
         */
        public CProperty getProperty(String key) {
                CProperty getProperty=new CProperty();
                if(size!=0){
                for(int i=0; i<size; i++) {
                    try {
                        if(properties[i].key.equals(key)) {
                            getProperty = properties[i];
                            break;
                        }
                   }
                    catch (Exception e) { }
                }
            }  
                return getProperty;
        }
        
        public String getValue(String key) {
            // A missing key, or an empty store, yields the literal text "NO_VALUE".
            String getValue="NO_VALUE";
                if(size!=0){
                for(int i=0; i<size; i++) {
                    try {
                        if(properties[i].key.equals(key)) {
                            getValue = properties[i].value;
                            break;
                        }
                   }
                    catch (Exception e) {}
                }//for 
                }    //if
                return getValue;
        }
        
        
        /**
         * Overwrites the file with one key=value line for each counted slot whose key is not empty.
         * Does nothing when size is 0, and write errors are ignored.
         */
        public void save(String fileName) {
             if(size!=0){
                 File outFile=new File(fileName);
                 try (FileWriter outwriter= new FileWriter(outFile)) {
                 int i; 
                 String tempWrite;
                 int propLen = size;
                 // The loop covers indices 0 through size-1 only.
                 for(i=0;i<= (propLen - 1);i++) {
                 if(!properties[i].key.equals("")) {   
                     // one property per line, as load() reads them
                     tempWrite = properties[i].key + "=" + properties[i].value + System.lineSeparator();
                     outwriter.write(tempWrite);    
                    }    
                 }
                 // Closing here again is harmless, since the try-with-resources close that follows
                 // has no further effect.
                 outwriter.close();
                 }
                 catch (Exception e) {}
             }//if
        } //save method finish
       
} //class
