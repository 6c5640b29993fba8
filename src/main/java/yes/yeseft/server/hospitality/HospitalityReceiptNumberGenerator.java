/*
 * Hands out receipt numbers for one instance by reading NextReceiptNumber from a properties file,
 * returning it and writing back the value plus one. The file path comes from the base directory
 * and the instance, so setBaseDirectory is expected before the first call. If any step throws, an
 * in-memory counter is returned instead.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Keeps the next receipt number as NextReceiptNumber in a properties file, so numbering survives
 * restarts.
 */
public class HospitalityReceiptNumberGenerator implements ReceiptNumberGenerator {
	/**
	 * Any other value, including 0, selects an INSTANCE_nn directory.
	 */
	private static final int INSTANCE_DEFAULT = -1;
	private String baseDirectory = "";
	
	protected String instancePropertiesFile = "instance.properties";
	/**
	 * Fallback numbers, used only after an exception; starts at 0 and is never written to the
	 * file.
	 */
	protected int counter = 0;
	protected int instance;
	protected long receiptNumber = 1;
	
	public HospitalityReceiptNumberGenerator(){
		this.instance = INSTANCE_DEFAULT;
	}
	public HospitalityReceiptNumberGenerator(int instance){
		DecimalFormat df = new DecimalFormat("00");
		this.instance = instance;
	}
	
	public long getNextReceiptNumber() {
		try{
			instancePropertiesFile = "instance.properties";
			String instanceDirectory = "properties";
			// For example, instance 3 uses
			// baseDirectory/INSTANCE_03/properties/instance.properties. The default instance uses
			// baseDirectory/properties/instance.properties.
			if(instance != INSTANCE_DEFAULT){
				DecimalFormat df = new DecimalFormat("00");
				instanceDirectory = "INSTANCE_" + df.format(instance) +"/properties";
			}

			File file = new File(baseDirectory + "/" + instanceDirectory + "/" + instancePropertiesFile);
			if(file.exists() == false){
				// Missing parent directories are not created, so the method then falls back to the
				// counter.
				file.createNewFile();
			}
			FileInputStream fis = new FileInputStream(file);
			Properties props = new Properties();
			try{
				props.load(fis);
			}
			finally{
				fis.close();
			}
			String value = props.getProperty("NextReceiptNumber");
			// A new or empty file starts at 1. The stored value is always the next number to hand
			// out.
			if(value == null)
				value = "1";
			
			long retVal = Long.parseLong(value);
			// A stored 5 returns 5 and writes back 6.
			value = "" + (retVal + 1);
			props.setProperty("NextReceiptNumber", value);
			FileOutputStream fos = new FileOutputStream(file);
		
			try{
				props.store(fos,"");
			}
			finally{
				fos.close();
			}
			return retVal;
		}
		catch(Exception e){
			// Returns the counter, then increments it: 0 on the first failure, 1 on the next.
			return counter++;
		}
	}
	
	public void setBaseDirectory(String baseDirectory){
		this.baseDirectory  = baseDirectory;
	}
	

	public void setConfiguration(Configuration config) {
	}
		

}
