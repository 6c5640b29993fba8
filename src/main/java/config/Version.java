/*
 * Writes the version string from yes.yeseft.Version into version.txt in the home directory,
 * defaulting to c:/YESEFT, replacing any earlier content; any exception is ignored.
 */
package config;

import java.io.FileOutputStream;

public class Version 
{
	private String melviRoHomeVersion="";
	
	public Version(){
		
		melviRoHomeVersion = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(melviRoHomeVersion==null){
			melviRoHomeVersion="c:/YESEFT";
		}
		FileOutputStream fos=null;
		try{

			fos = new FileOutputStream(melviRoHomeVersion+"/version.txt");
			fos.write(yes.yeseft.Version.getVersion().getBytes());
			fos.close();

		}catch(Exception ex){}
		

	}
}
