/*
 * For a named terminal configuration file, builds a map of setting names to the values to write
 * into it. The values come from the properties bean, the EFT configuration and the PED firmware
 * version. The constructor captures every input once, then updatePrameters picks entries by file
 * name; an unrecognised name yields an empty map.
 */
package yes.yeseft.terminal.configdata.verifone;

import P2PE.HeartBeatProcessor;

import MelviRo.Ingenico.PropertiesBean;

import java.util.HashMap;

import jpos.YESEFT;

import yes.yeseft.logging.YESEFTLogging;

public class ConfigurationUpdate {
	
	private PropertiesBean propertybean = null;
	private int applicationSelectionTimeout = 30;
	private int pinVerificationTimeout = 30;
	private String country = "";
	private String Firmware_version = null;
	int firmware_series = 0;
	private boolean pinpadSound = true;
	private YESEFTLogging logger = null;
	
	
	public ConfigurationUpdate(YESEFT eft){
		this.propertybean = new PropertiesBean();
		this.propertybean.setAllProperties(eft.getConfigDir());
		this.pinpadSound = eft.getConfig().getpinpadSound(true);
		this.country = eft.getConfig().getCountry("GB");
		// parseInt throws NumberFormatException if either timeout property is missing or not
		// numeric, so construction fails rather than keeping the 30 defaults.
		this.pinVerificationTimeout = Integer.parseInt(this.propertybean.getPinVerificationTimeout());
		this.applicationSelectionTimeout = Integer.parseInt(this.propertybean.getApplicationSeleTimeout());
		this.logger = eft.getLogging();
		
		
	}
	
	
public HashMap updatePrameters(String ConfiFileName){
		
		// Needs HeartBeatProcessor's static field already set to a string starting with a digit;
		// "6.2.1" gives series 6.
		Firmware_version = HeartBeatProcessor.PEDfirmwareVersion;
		firmware_series = Integer.parseInt(Firmware_version.substring(0,1));
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.clear();
		
		if(ConfiFileName.equals("CARDAPP.CFG")){
			hm.put("PIN_TIMEOUT",Integer.toString(pinVerificationTimeout));
			hm.put("APPLICATION_SELECTION_TIMEOUT", Integer.toString(applicationSelectionTimeout));
		}
		
		else if(ConfiFileName.equals("GUIAPP.CFG")){
			if(pinpadSound){
				hm.put("KEYBOARD_BEEPER", "1");
			}else{
				hm.put("KEYBOARD_BEEPER", "0");
			}
			
			logger.log(this, 0, 1, "Country is : "+country);
			if(country != null && !(country.equals("")) && country.equals("FR") ){
				//Applicable from PED firmware version 6.x.x
				if(firmware_series >= 6){
					hm.put("DEFAULT_PROMPT_LANGUAGE", "FRE");
				}
			}
			
		}
		else if(ConfiFileName.equals("MAPP.CFG")){
			// These keys, like the CICAPP.CFG one, start with a newline character as written.
			hm.put("\nTIMEOUT_NUMERIC_ENTRY","180");
			hm.put("\nTIMEOUT_ALPHANUMERIC_ENTRY","120");
			
		}else if(ConfiFileName.equals("CONTL_HINTS.CFG")){
			// Condition to update the wait message on the basis of country.
			if( country!= null && !(country.equals("")) && country.equals("GB") ){
					hm.put("51", "\\cPlease Wait ... ");
				
			}
		}else if(country!= null && !(country.equals("")) && country.equals("US") && ConfiFileName!= null && !(ConfiFileName.equals("")) && ConfiFileName.equals("CICAPP.CFG")){
				
			logger.log(this, 0, 1, "Updated value of the UsDebitFeature filed");
			hm.put("\nUsDebitFeature","1");
		}
		
		
		return hm;
		
	}
}
