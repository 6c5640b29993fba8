package config;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Lazily caches selected system properties and the MELVIRO_HOME environment variable after
 * validating them. The single instance exists only to call the non-static readers.
 */
public class OSInjectionValidation
{
	private static String yesPayhome;
	private static String yesefthome;
	private static String osName;
	private static String javaHome;
	private static String userDir;
	private static String confDir;
	private static String osVersion;
	private static String javaVersion;

	
	private static OSInjectionValidation osInjectionValidation = new OSInjectionValidation();

	public static Process checkRuntime(String cmdArray) throws IOException
	{
		// Runtime.exec splits this single string on whitespace into the program and its arguments.
		return Runtime.getRuntime().exec(cmdArray);
	}
	
	public static String getYesPayhome()
	{
		// A rejected value is stored as null, so every later call re-reads and re-validates the
		// property.
		if(yesPayhome == null || yesPayhome.equals(""))
		{
			osInjectionValidation.readMELVIROHomeFromSystem();
		}
		return yesPayhome;
	}

	public void readMELVIROHomeFromSystem()
	{
		// the programs' launch commands pass the home as YESPAY_HOME
		yesPayhome = System.getProperty("MELVIRO_HOME", System.getProperty("YESPAY_HOME"));
		if( !isPathValid(yesPayhome))
		{
			yesPayhome = null;
		}
	}
	
	public static String getYESEFTHomeFromEnv()
	{
		if(yesefthome == null || yesefthome.equals(""))
		{
			osInjectionValidation.readYESEFTHomeFromEnv();
		}
		return yesefthome;
	}

	public void readYESEFTHomeFromEnv()
	{
		// A rejected value is stored as null, so the callers' default directory applies. The
		// getter reads again on the next call.
		yesefthome = System.getenv("MELVIRO_HOME");
		if( !isPathValid(yesefthome))
		{
			yesefthome = null;
		}
	}	
	
	
	public static String getOsName()
	{
		if(osName == null ||osName.equals("")){
			osInjectionValidation.readOsNamefromSystem();
		}
		return osName;
	}

	public void readOsNamefromSystem()
	{
		osName = System.getProperty("os.name");
		// Rejects an empty name or one containing any of * & % @ # ( ).
		String regularExpression = "^[^*&%@#()]+$";
		if(!Pattern.matches(regularExpression, osName))
		{
			osName = null;
		}
	}

	public static String getJavaHome()
	{
		if(javaHome == null|| javaHome.equals(""))
		{
			osInjectionValidation.readJavaHomeFromSystem();
		}
		return javaHome;
	}

	public void readJavaHomeFromSystem()
	{
		javaHome = System.getProperty("java.home");
		if(!isPathValid(javaHome))
		{
			javaHome = null;
		}
	}

	public static String getUserDir()
	{
		if(userDir == null || userDir.equals(""))
		{
			osInjectionValidation.readUserDirFromSystem();
		}
		return userDir;
	}

	public static void readUserDirFromSystem()
	{
		userDir = System.getProperty("user.dir");
		if(!isPathValid(userDir))
		{
			userDir = null;
		}
	}

	public static String getConfDir()
	{
		if(confDir == null || confDir.equals(""))
		{
			osInjectionValidation.readConfDirFromSystem();
		}
		return confDir;
	}

	public static void readConfDirFromSystem()
	{
		confDir = System.getProperty("conf.dir");
		if(!isPathValid(confDir))
		{
			confDir = null;
		}
	}

	public static String getOsVersion()
	{
		if(osVersion == null || osVersion.equals(""))
		{
			osInjectionValidation.readOsVersionFromSystem();
		}
		return osVersion;
	}


	public void readOsVersionFromSystem()
	{
		osVersion = System.getProperty("os.version");
		// Accepts one or more digits followed by any number of dot-separated digit groups. For
		// example, "6.1", "5.", "10.0" and "5.15.0" pass.
		String regularExpression = "[0-9]+(\\.[0-9]*)*";
		if(!Pattern.matches(regularExpression, osVersion))
		{
			osVersion = null;
		}
	}

	public static String getJavaVersion()
	{
		if(javaVersion == null || javaVersion.equals(""))
		{
			osInjectionValidation.readJavaVersionFromSystem();
		}
		return javaVersion;
	}


	public void readJavaVersionFromSystem()
	{
		javaVersion = System.getProperty("java.version");
	}

   /**
    *
    * Method validates the given input paths if they are alphanumeric with few additional
    * allowed characters and it is exists, then returns true otherwise false.
    *
    */

	public static boolean isPathValid(String path)
   {
	   String regularExpression = "";

	   /**
	    *
	    * The expected path format depends on the OS, so a different
	    * check is chosen for each type of OS.
	    *
	    */

	   String OS = OSInjectionValidation.getOsName();
	   // getOsName validates with its own pattern rather than this method, so there is no
	   // recursion here.
	   if(OS != null && !OS.equals("") && OS.contains("Win"))
	   {
		   // Windows paths need a drive letter and a separator, e.g. C:\YESEFT. Reserved
		   // characters are refused in each segment.
		   regularExpression = "^[a-zA-Z]:[/\\\\](((?![<>:\"/[/\\\\]|?*]).)+((?<![ .])[/\\\\])?)*$";
	   }
	   else if(OS != null && !OS.equals("")&& ((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0) || (OS.indexOf("aix") > 0 )))
	   {
		   // Unix-like paths may hold only letters, digits, dot, slash and hyphen, with no "..".
		   // For example, /opt/melviro passes and "/opt/my dir" fails.
		   regularExpression = "^(?!.*?[.]{2})[.0-9A-Za-z/-]+$";
	   }


	   // On any other OS the pattern stays empty, so every path is refused. Only a path that
	   // matches is then checked for existence on disk.
	   if(path != null && !path.equals("") && !regularExpression.equals(""))
	   {
		   if(!Pattern.matches(regularExpression, path))
		   {
			   return false;
		   }
		   else
		   {
			   return new File(path).exists();
		   }
	   }
	   return false;
   }
}
