/*
 * Reads the OS name and version, the Java home and version, the working and conf directories and
 * the application home from system properties or the environment. Each value is checked against a
 * pattern or a path rule and cached in a static field. A getter re-reads its source whenever the
 * cached value is null or empty, so a value that fails its check is looked up again on every call.
 * Path checks depend on the OS name, so isPathValid resolves getOsName first.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class OSInjectionValidation {

	private static String yesPayhome;
	private static String yesefthome;
	private static String osName;
	private static String javaHome;
	private static String userDir;
	private static String confDir;
	private static String osVersion;
	private static String javaVersion;
	/**
	 * Instance that the static getters use to call the read methods; it is created when the class
	 * is initialised.
	 */
	private static OSInjectionValidation osInjectionValidation = new OSInjectionValidation();
	/**
	 * Runtime.exec(String) splits the command on whitespace into arguments and starts the process
	 * without waiting for it.
	 */
	public static Process checkRuntime(String command) throws  IOException{
		return Runtime.getRuntime().exec(command);
		}
	public static String getYesPayhome() {
		if(yesPayhome == null || yesPayhome.equals("")) {
			osInjectionValidation.readMELVIROHomeFromSystem();
		}
		return yesPayhome;
	}
	public void readMELVIROHomeFromSystem(){
		// the programs' launch commands pass the home as YESPAY_HOME
		yesPayhome = System.getProperty("MELVIRO_HOME", System.getProperty("YESPAY_HOME"));
		if(isPathValid(yesPayhome)==false) {
			yesPayhome = null;
		}
	}
		
	public static String getYESEFTHomeFromEnv() {
		if(yesefthome == null || yesefthome.equals("")) {
			osInjectionValidation.readYESEFTHomeFromEnv();
		}
		return yesefthome;
	}
	public void readYESEFTHomeFromEnv(){
		yesefthome = System.getenv("MELVIRO_HOME");
		if(isPathValid(yesefthome)==false) {
			// Stored as "" rather than null when the variable is missing or fails the path check.
			yesefthome = "";
		}
	}
	public static String getOsName() {
		if(osName == null || osName.equals("")) {
			osInjectionValidation.readOsNamefromSystem();
		}
		return osName;
	}
	public void readOsNamefromSystem(){
		osName = System.getProperty("os.name");
		// Rejects any name holding *, &, %, @, #, ( or ); "Windows 10" and "Linux" pass.
		String regularExpression = "^[^*&%@#()]+$";
		if (Pattern.matches(regularExpression, osName)==false) {
			osName = null;
		}
	}
	public static String getJavaHome() {
		if(javaHome == null || javaHome.equals("")) {
			osInjectionValidation.readJavaHomeFromSystem();
		}
		return javaHome;
	}
	public void readJavaHomeFromSystem(){
		javaHome = System.getProperty("java.home");
		if(isPathValid(javaHome)==false) {
			javaHome = null;
		}
	}
	public static String getUserDir() {
		if(userDir == null || userDir.equals("")) {
			osInjectionValidation.readUserDirFromSystem();
		}
		return userDir;
	}
	public static void readUserDirFromSystem(){
		userDir = System.getProperty("user.dir");
		if(isPathValid(userDir)==false) {
		userDir = null;
		}
	}
	public static String getConfDir() {
		if(confDir == null || confDir.equals("")) {
			osInjectionValidation.readConfDirFromSystem();
		}
		return confDir;
	}
	public static void readConfDirFromSystem() {
		confDir = System.getProperty("conf.dir");
		if(isPathValid(confDir)==false) {
			confDir = null;
		}		
	}
	public static String getOsVersion() {
		if(osVersion == null || osVersion.equals("")) {
			osInjectionValidation.readOsVersionFromSystem();
		}
		return osVersion;
	}
	public void readOsVersionFromSystem() {
		osVersion = System.getProperty("os.version");
		// One or more digits, followed by any number of dot-separated digit groups, pass. "6.1",
		// "10.0" and "5.15.0" are kept.
		String regularExpression = "[0-9]+(\\.[0-9]*)*";
		if(Pattern.matches(regularExpression, osVersion)==false) {
		osVersion = null;
		}
	}
	public static String getJavaVersion() {
		if(javaVersion == null || javaVersion.equals("")) {
			osInjectionValidation.readJavaVersionFromSystem();
		}
		return javaVersion;
	}
	public void readJavaVersionFromSystem() {
		javaVersion = System.getProperty("java.version");
		// Accepts only digits, dots and underscores: "1.8.0_291" passes, while "11.0.2-ea" fails
		// and is stored as null.
		String regularExpression = "^[0-9_\\.]*$";
		if (Pattern.matches(regularExpression, javaVersion)==false) {
			javaVersion = null;
		}
	}
	/**
	 * True only when the path matches the rule for the current OS and names an existing file or
	 * directory. An OS name holding none of "Win", "nix", "nux" or "aix" leaves the pattern empty,
	 * so every path fails.
	 */
	public static boolean isPathValid(String path) {
		String regularExpression = "";
		String OS = getOsName();
		
		if(OS !=null && (OS.equals("")==false) && OS.contains("Win")) {
			// A drive letter and separator, then segments free of < > : " / \ | ? *, with no
			// separator right after a space or dot; "C:\Program Files\App" matches.
			regularExpression = "^[a-zA-Z]:[/\\\\](((?![<>:\"/[/\\\\]|?*]).)+((?<![ .])[/\\\\])?)*$";
		}
		else if((OS !=null) && (OS.equals("")==false) && (OS.indexOf( "nix") >= 0 || OS.indexOf( "nux") >= 0 || OS.indexOf( "aix" ) > 0 )) {
			// Only letters, digits, dots, slashes and hyphens, with no ".." anywhere: "/opt/app"
			// passes, while "/opt/../app" and "/opt/my app" fail.
			regularExpression = "^(?!.*?[.]{2})[.0-9A-Za-z/-]+$";	
		}
		
		if((path !=null && (path.equals("")==false)) && (regularExpression.equals("")==false)) {
			if(Pattern.matches(regularExpression, path)) {
				return new File(path).exists();
			}
			else {
				return false;
			}			
		}
		else {
			return false;
		}		
	}

}
