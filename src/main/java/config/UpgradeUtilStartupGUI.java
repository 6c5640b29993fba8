/*
 * Resolves the home directory from the environment, falling back to c:/YESEFT.
 */
package config;

class UpgradeUtilStartupGUI {

	private String melviRoHome;
	
	void initialize(){
	
		melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(melviRoHome==null){
		        melviRoHome="c:/YESEFT";
		}	
	}
}
