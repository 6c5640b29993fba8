/*
 * Runs post-upgrade housekeeping over an install directory. It records SHA-256 checksums of three
 * key files for each properties folder and copies those files aside, rewrites terminal properties
 * and the configuration XML, and patches Windows batch files for 32- or 64-bit Java. It then runs
 * a post-install script, clears the upgrade-status flag, moves listed files into backup, and may
 * restart processes before exiting. The home path is a static field shared by every method and set
 * by the constructor. main sets the restart and service flags and writes the checksums before
 * initialize runs the remaining steps in a fixed order.
 */
package yes.yeseft.postsoftwareupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;

import yes.util.SecurityUtils;
import yes.yeseft.server.MessageResource;
import yes.yeseft.softwareupgrade.OSInjectionValidation;

/**
 * Most steps swallow their exceptions, so one failed step does not stop the steps after it in
 * initialize.
 */
public class ConfigUpdater {
	
    /**
     * Set by main when argument 0 is -startAsService. It makes restartIPC run the service batch
     * script and decides whether initialize restarts.
     */
    boolean startAsService = false;
    boolean restart = false;
    private String language ="en";
    private String country = "GB";
    /**
     * Starts true. initialize restarts in service mode only while it is still true.
     */
    public boolean runFlag = true;
    /**
     * Assigned only on the Windows branch of runPostInstall.
     */
    String postUpgradeInstall;
	
	/**
	 * Static, and resolved again on every construction, so the last instance built decides the
	 * home path used by all methods.
	 */
	private static String melviroHome;
    public ConfigUpdater(){
    	// The MELVIRO_HOME system property takes precedence, and the environment variable is used
    	// only when the property is null or empty.
    	melviroHome = System.getProperty("MELVIRO_HOME");
		if (melviroHome == null || melviroHome.equals("")) {
		    melviroHome = System.getenv("MELVIRO_HOME");
		}
    	
    }
    
    /**
     * The home path is resolved before construction and then again by the constructor, so the
     * system property still wins if it is set.
     */
    public static void main(String argv[]){
    	
		if (melviroHome == null || melviroHome.equals("")) {
		    melviroHome = System.getenv("MELVIRO_HOME");
		}

	    ConfigUpdater config = new ConfigUpdater();
	    ///Create checksum file
	    config.createChecksumFile(melviroHome);
	    // Positions 1 and 2 are read as language and country on every pass. -restart is recognised
	    // at any position, but -startAsService only at position 0.
	    for (int i = 0; i<argv.length; i++){
	    	if(argv[1] != null && !argv[1].equals("")) {
	    		config.setLanguage(argv[1]);
	    	}
	    	if(argv[2] != null && !argv[2].equals("")) {
	    		config.setCountry(argv[2]);
	    	}
	    	if (argv[i].equals("-restart")) 
	    		config.setRestart(true);
	    	if (argv[0].equals("-startAsService"))
	    		config.setStartAsService(true);
	    }
	    
	    // On most paths initialize ends in restartIPC, which terminates the JVM.
	    config.initialize();
		  
    }
    
    /**
     * Chooses the script by whether the OS name contains "Win". On other systems the .sh script is
     * made executable with chmod 755 before it is run with sh.
     */
    public void runPostInstall() {
        String postUpgradeInstallLin = null;
    	
         try{
        	 
 	        String OSname=OSInjectionValidation.getOsName();
 	        if (OSname != null && OSname.length() > 0) {
                //FOR WINDOWS
 	        	if (OSname.contains("Win")) {
 	                postUpgradeInstall = melviroHome+"/postUpgradeInstall.bat";
 	                if(postUpgradeInstall != null && !postUpgradeInstall.equals("")){
 	                	OSInjectionValidation.checkRuntime(postUpgradeInstall);
 	                }
 	        	}else{
                	//FOR LINUX
 	        		postUpgradeInstallLin = melviroHome + "/postUpgradeInstall.sh";
 	                if(postUpgradeInstallLin != null && !postUpgradeInstallLin.equals("")){
 	                	OSInjectionValidation.checkRuntime("chmod 755 "+postUpgradeInstallLin);
 	                	OSInjectionValidation.checkRuntime("sh "+postUpgradeInstallLin);
 	                }
 	        	}
 	        }
         	// Adds a one-second pause after launching the script. Any exception, including one
         	// from the script launch, skips the pause and is ignored.
         	Thread.sleep(1000);
         }catch(Exception e){}
     }
    
	/**
	 * The steps run strictly in this order, with pauses between them. Properties and XML are
	 * rewritten before the post-install script runs, and the restart comes last.
	 */
	public void initialize(){
		try{
			
			OSInjectionValidation.getOsName();
			
			updateConfigurationTerminalProperties(melviroHome);
	    	Thread.sleep(100);
			updateConfigurationEnvironment(melviroHome);
			Thread.sleep(100);
			// Uses the en/GB defaults unless main overrode them from the command line.
			Locale currentLocale=new Locale(getLanguage(), getCountry());
			MessageResource.load("JVTMessageBundle", currentLocale);
			
			verifyOSBit();
	    	Thread.sleep(100);
			runPostInstall();
	    	Thread.sleep(5000);
	    	setupgradeStatus(melviroHome);
			moveFilesToBackup(melviroHome);
	    	Thread.sleep(5000);
  
			System.out.println("runFlag : " + runFlag );

			// Together the two branches restart in every case except service mode with runFlag
			// cleared. In that case no restart happens and the JVM is not exited here.
			if (getStartAsService()== false) 
		        restartIPC();
		    else if (getStartAsService() == true && runFlag == true)
		    	restartIPC();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Loads the common properties file, sets SoftwareUpgradeStatus to false and stores it back.
	 * Properties.store rewrites the file with a timestamp header, and its original comments and
	 * key order are not kept.
	 */
	public void setupgradeStatus(String melviroHome) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		String COMMON_PROPERTIES_DIR = "/properties";
		String COMMON_PROPERTIES_FILE ="/TerminalApplicationName.properties";
		try
        {			
    		String commonPropFile = melviroHome+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
    		File file =  new File(commonPropFile);
    		this.setPermissionToMainFolder(file);
    		
            Properties props = new Properties();
            fis = new FileInputStream(commonPropFile);
            props.load(fis);
            props.setProperty("SoftwareUpgradeStatus", "false");
            // The output stream is opened only after load has read the file, because opening it
            // truncates the file.
            fos = new FileOutputStream(commonPropFile);
            props.store(fos, null);
            fos.close();
        }
        catch (IOException e)
        {
        }finally {
        	try {if(fos != null){fos.close();}} catch(Exception e) {}
        	try {if(fis != null){fis.close();}} catch(Exception e) {}
        }

	}
	/**
	 * The File calls set owner permissions only. On systems whose name does not start with "Win",
	 * chmod 755 is also run on the path, without waiting for it to finish.
	 */
	private void setPermissionToMainFolder(File  path){
		try{
			path.setReadable(true);
			path.setWritable(true);
			path.setExecutable(true);
			
			String osName = System.getProperty("os.name");
			// An OS name shorter than three characters throws here, and the catch then skips the
			// chmod.
			String osPrefix = osName.substring(0, 3);
					
			if (!osPrefix.equalsIgnoreCase("Win")) {
			       Runtime.getRuntime().exec(new String[] {"chmod", "755", path.getPath()});
			}
		}catch(Exception e){
		}
  	}
			
	/**
	 * Builds a java command line for the auto-config program, with arg appended after the main
	 * class name. Linux uses ':' between classpath entries. Other systems quote each path and use
	 * ';' with backslashes.
	 */
	public void runAutoConfig(String arg){
		try{
			String nameOS = OSInjectionValidation.getOsName();
			String propertiesDir = OSInjectionValidation.getYesPayhome();
			String restartCommand;
			
		    if ((nameOS != null && nameOS.length() > 0) && nameOS.startsWith("Lin")) { 
		    	restartCommand = "java -DYESPAY_HOME="+propertiesDir+" -Djava.library.path="+propertiesDir+"/bin -classpath "+propertiesDir+"/lib/jSerialComm-2.4.2.jar:"+propertiesDir+"/lib/bcprov-jdk14-138.jar:"+propertiesDir+"/properties:"+propertiesDir+"/AutoConfig.jar config.YESEFTConfig "+arg;
		    }else{
		    	restartCommand = "java -DYESPAY_HOME=\""+propertiesDir+"\" -Djava.library.path=\""+propertiesDir+"\\bin\" -classpath \""+propertiesDir+"\\lib\\jSerialComm-2.4.2.jar\";\""+propertiesDir+"\\lib\\bcprov-jdk14-138.jar\";\""+propertiesDir+"\\properties\";\""+propertiesDir+"\\AutoConfig.jar\" config.YESEFTConfig "+arg;	    	
		    }
			OSInjectionValidation.checkRuntime(restartCommand);
		}catch(Exception e){}
	}
	
    /**
     * The home directory falls back from the configured value to the environment value, and then
     * to the current directory.
     */
    public void restartIPC() {
	  	String nameOS = OSInjectionValidation.getOsName();
		String propertiesDir = OSInjectionValidation.getYesPayhome();
		
		if(propertiesDir == null || propertiesDir.equals(""))
			propertiesDir = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(propertiesDir == null)
			propertiesDir = ".";
		
		if(startAsService) {
	        String ipcAsServiceBatchPath = propertiesDir+"/bin/startIPCService.bat";
		
	        try {
	            // waitFor blocks until the service batch script exits, so the relaunch below
	            // starts only afterwards.
	            ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/C", ipcAsServiceBatchPath);
	            Process process = processBuilder.start();
	            
	            process.waitFor();
	        } catch (Exception e) {
	        }
		}
		
		if(restart){
			try{
				String restartCommand;	
				if ((nameOS != null && nameOS.length() > 0) && nameOS.startsWith("Lin")) { 
				restartCommand ="java -DYESPAY_HOME="+propertiesDir+" -Djava.library.path="+propertiesDir+"/bin -classpath "+propertiesDir+"/lib/jSerialComm-2.4.2.jar:"+propertiesDir+"/lib/P2PE/*:"+propertiesDir+"/jvt.jar:"+propertiesDir+"/properties:"+propertiesDir+"/melviro-cps.jar yes.yeseft.server.swingevt.InitializingEVT";
				}else{
				restartCommand ="java -DYESPAY_HOME=\""+propertiesDir+"\" -Djava.library.path=\""+propertiesDir+"\\bin\" -classpath \""+propertiesDir+"\\lib\\jSerialComm-2.4.2.jar\";\""+propertiesDir+"\\lib\\P2PE\\*\";\""+propertiesDir+"\\jvt.jar\";\""+propertiesDir+"\\properties\";\""+propertiesDir+"\\yespay-cps.jar\" yes.yeseft.server.swingevt.InitializingEVT";		    	
				}
				OSInjectionValidation.checkRuntime(restartCommand);
			}catch(Exception e){
	    	}
		}
		// Reached on every path through this method, because both launch blocks catch their own
		// exceptions.
		System.exit(0);
    }
    
	/**
	 * Reads the configuration XML, changes every "<Environment>8" to "<Environment>2" and writes
	 * the result back. Any exception leaves the file as it was before the write began.
	 */
	private void updateConfigurationEnvironment(String yesPayhome) {
  		try
  		{			
			File confFile = new File(yesPayhome+"/conf/YESEFTConfiguration.xml");
			FileInputStream fileInputStream = new FileInputStream(confFile);
			int size = 3072;
			int count = 0;
			setPermissionToMainFolder(confFile);
			
		   File file = new File(yesPayhome);
		   String[] directories = file.list(new FilenameFilter() {
		     @Override
		     public boolean accept(File current, String name) {
		       return new File(current, name).isDirectory();
		     }
		   });
		   // file.list returns null when the home path is not a readable directory. The loop then
		   // throws, and the catch skips this whole update.
		   for (String s : directories) {
		     if (s.startsWith("INSTANCE")){
		       	count++;
		     }
		   }
		   
		   // The buffer grows with the number of instances. For example, 2 INSTANCE folders give
		   // 3072 * 3 = 9216 bytes, read with a single read call.
		   int finalsize = size * (count + 1); 
		   byte[] inBuff = new byte[finalsize]; 
		   int length = fileInputStream.read(inBuff, 0, inBuff.length);
		   fileInputStream.close();
		   
			String returnStr = null;
			if(length > 0) 
			returnStr = new String(inBuff); 
			// If the file was empty, returnStr is still null here, so this throws and the file is
			// not rewritten.
			returnStr = returnStr.trim().replaceAll("<Environment>8", "<Environment>2");
			StringBuilder stringBuilder = new StringBuilder(returnStr.trim());
			
			// The file is truncated only after the new content is ready in memory.
			FileOutputStream fileOutputStream = new FileOutputStream(confFile);
			PrintWriter writer = new PrintWriter(fileOutputStream);
			writer.print(stringBuilder);
			writer.flush();
			writer.close();
		}
		catch(Exception e){
		}
  }
	
	/**
	 * For each folder whose name starts with "properties" or "INSTANCE", loads that folder's
	 * terminal.properties and rewrites pinpad.name to a contactless variant chosen by prefix. Any
	 * folder starting with "properties" maps to the main properties/terminal.properties file.
	 */
	private void updateConfigurationTerminalProperties(String yesPayhome) {
  		try
  		{			
			File file = new File(yesPayhome);
		    String[] directories = file.list(new FilenameFilter() {
		      @Override
		      public boolean accept(File current, String name) {
		        return new File(current, name).isDirectory();
		      }
		    });
		   for (String s : directories) {
		     if (s.startsWith("properties") || s.startsWith("INSTANCE")){

			   File propss = null;
			   if(s.startsWith("properties")){
				   propss = new File(yesPayhome+"/properties/terminal.properties");
			   }
			   else if(s.startsWith("INSTANCE")){
				   propss = new File(yesPayhome+"/"+s+"/properties/terminal.properties");
			   }
		       setPermissionToMainFolder(propss);
		        Properties prop = new Properties();
		        try (FileInputStream propIn = new FileInputStream(propss)) {
		        	prop.load(propIn);
		        }
		 
		        // A missing pinpad.name gives null, and startsWith then throws. The catch ends
		        // processing for this folder and for every folder after it.
		        String pinpad_name = prop.getProperty("pinpad.name");
		        if (pinpad_name.startsWith("Verifone VX820")) {
		        	prop.setProperty("pinpad.name","Verifone VX820-CTLS");
				}else if (pinpad_name.contains("iPP350-UK-IP") || pinpad_name.contains("iPP350-UK-CTLS-IP")){
					prop.setProperty("pinpad.name","iPP350-UK-CTLS-IP");
		        }else if (pinpad_name.startsWith("iPP350-UK")) {
		        	prop.setProperty("pinpad.name","iPP350-UK-CTLS");
		        }else if (pinpad_name.startsWith("IWL250")) {
		        	prop.setProperty("pinpad.name","IWL250-UK-CTLS-IP");
		        }else if (pinpad_name.startsWith("Miura")) {
		        	prop.setProperty("pinpad.name","Miura-CTLS");
		        }

		        // Every matched file is stored back even when no branch changed it, which replaces
		        // its comments with a timestamp header.
		        FileOutputStream outputStream = new FileOutputStream(propss);
		        prop.store(outputStream, null);
		        outputStream.close();
		     }

		   }	
		}
		catch(Exception e){
		}
  }

	/*
     * Method for moving files to other directory.
     */
	private void moveFilesToBackup(String melviroHome) {
		// Each non-blank line of moveFilesToBackup.properties that does not start with '#' reads
		// name=folder. The file is found at home/folder/name, or at home/name when folder is
		// "yeseft", and is moved under home/backup along the same relative path.
		try {
			new HashMap<String, String>();
			String dirPath = melviroHome;
			String backupFilePath = "";
			backupFilePath = dirPath + "/moveFilesToBackup.properties";

			final Path basePath = Paths.get(dirPath);
			
			try (Stream<String> lines = Files.lines(Paths.get(backupFilePath))) {
			lines.filter( e_Value -> ! e_Value.startsWith("#"))
					.filter( keyV -> keyV.trim().length() > 0)
					.map( String::trim)
					.map( keyV -> keyV.split("="))
					.map( x -> "yeseft".equalsIgnoreCase(x[1]) ? basePath.resolve(x[0]) : basePath.resolve(x[1] + "/" + x[0]))
					.filter( path -> Files.exists(path))
					.forEach(f -> {
						try {
							// Files.move fails if the backup subfolder is missing or the target
							// already exists. The failure is printed and the remaining entries
							// still move.
							Files.move(f, basePath.resolve(Paths.get("backup").resolve(basePath.relativize(f))));
						} catch (IOException e) {
							e.printStackTrace();
						}
					});
			}
			
		} catch (Exception excd) {
			excd.printStackTrace();
		}
	}
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public boolean getRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}
	   
	public boolean getStartAsService() {
		return startAsService;
	}

	public void setStartAsService(boolean startAsService) {
		this.startAsService = startAsService;
	}
	/**
	 * Writes the common checksum file first. Then, for each properties or INSTANCE folder, it
	 * hashes the same three files into keyChangeChecksum.properties and copies them into that
	 * folder's Temp subfolder.
	 */
	public void createChecksumFile(String yesPayhome) {
		try
		{			
			createCommonKeychangeChecksumFile(yesPayhome); //Get key CMN common file and stored in common checksum properties file
			File file = new File(yesPayhome);
		    String[] directories = file.list(new FilenameFilter() {
		      @Override
		      public boolean accept(File current, String name) {
		        return new File(current, name).isDirectory();
		      }
		    });
		   for (String s : directories) {
		     if (s.startsWith("properties") || s.startsWith("INSTANCE")){
			   File propss = null;
			   String path = "";
			   if(s.startsWith("properties")){
				   propss = new File(yesPayhome+"/properties");
				   path = yesPayhome+"/properties";
			   }
			   else if(s.startsWith("INSTANCE")){
				   propss = new File(yesPayhome+"/"+s+"/properties");
				   path = yesPayhome+"/"+s+"/properties";
			   }
		       setPermissionToMainFolder(propss);
		       Properties properties = new Properties();
		       String fileName = "";
		       new SecurityUtils();
		       // The three file names are fixed, and each gets a SHA-256 entry keyed by its bare
		       // name.
		       for(int count = 0; count < 3; count++){
			       if(count == 0){
			    	   fileName = "evtkm.properties";
			       }else if(count == 1){
			    	   fileName = "truststore";
			       }else if(count == 2){
			    	   fileName = "jce.BKSkeystore";
			       }
			       // Properties rejects null values, so a null hash would throw. The catch would
			       // then skip this and all remaining folders.
			       properties.setProperty(fileName,  SecurityUtils.getHashForFile(path+"/"+fileName, "SHA-256"));
		       }
		       updatePropertiesFile(path, properties);
		       copyKeychangeFiles(path);
		     }
		   }	
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Overwrites keyChangeChecksum.properties in the given folder, with a "keyChangeChecksum"
	 * header line followed by a timestamp.
	 */
	public void updatePropertiesFile(String path, Properties properties){
		try
		{			
		       File file = new File(path+"/keyChangeChecksum.properties");
		       file.setWritable(true);
			   FileOutputStream fileOut = new FileOutputStream(file);
		       properties.store(fileOut, "keyChangeChecksum");
		       fileOut.close();
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Copies each of the three key files that exists into path/Temp, overwriting any earlier copy.
	 * Files that are absent are skipped.
	 */
	public void copyKeychangeFiles(String path){
		try
		{			
			String fileName = "";
			String source = path;
			String destination = "/Temp";
		       for(int count = 0; count < 3; count++){
			       if(count == 0){
			    	   fileName = "/evtkm.properties";
			       }else if(count == 1){
			    	   fileName = "/truststore";
			       }else if(count == 2){
			    	   fileName = "/jce.BKSkeystore";
			       }
			       File oldFile = new File(source + fileName);
			       if(oldFile.exists()){
						File oldFileBackup = new File(path+destination);
						// mkdir returns false when Temp already exists, and that result is
						// ignored.
						oldFileBackup.mkdir();
						oldFileBackup = new File(path+destination + fileName);
						// The target is created before it is opened so that
						// setPermissionToMainFolder has an existing file to chmod.
						oldFileBackup.createNewFile();
			            this.setPermissionToMainFolder(oldFileBackup);
				      	    
						FileInputStream inStream = new FileInputStream(oldFile);
					    FileOutputStream outStream =new FileOutputStream (oldFileBackup);

					    // For a local file, available() gives the remaining byte count, so one
					    // read normally copies everything. An empty file gives a zero-length
					    // buffer, read returns 0 and the copy stays empty.
					    byte[] buffer = new byte[inStream.available()];
					    int length;
				    	//copy the file content in bytes
				    	while ((length = inStream.read(buffer)) > 0){
				    	    
				    	   outStream.write(buffer, 0, length);
				    	  
				    	}
				    	inStream.close();
				    	outStream.close();
			       }
		       }
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Same checksum step as createChecksumFile, but for CommonFiles/properties only, and without
	 * the Temp copy.
	 */
	public void createCommonKeychangeChecksumFile(String melviroHome) {
		try
		{			
			String path = melviroHome+"/CommonFiles/properties";
			File file = new File(path);
		    this.setPermissionToMainFolder(file);
		    Properties properties = new Properties();
		    String fileName = "";
		    new SecurityUtils();
		    for(int count = 0; count < 3; count++){
			    if(count == 0){
			    	fileName = "evtkm.properties";
			    }else if(count == 1){
			    	fileName = "truststore";
			    }else if(count == 2){
			    	fileName = "jce.BKSkeystore";
			    }
			    properties.setProperty(fileName,  SecurityUtils.getHashForFile(path+"/"+fileName, "SHA-256"));
		    }
		    updatePropertiesFile(path, properties);
		}
		catch(Exception e){
		}
	}
	/**
	 * The presence of properties/java64.properties selects "java64", otherwise "java32". Both
	 * batch files are then patched with that choice.
	 */
	public void verifyOSBit() {	  
		String COMMON_PROPERTIES_DIR = "/properties";
		String FILE_64 = "/java64.properties";
		String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR;
	    String windowOSBit = "java32";
	    if (new File(commonPropFile + FILE_64).exists()) {
	    	windowOSBit = "java64";
	    }  
	    updateJavaFinderFile(windowOSBit);
	    updateinstallIPCServiceFile(windowOSBit);
	
	}
	private void updateJavaFinderFile(String windowOSBit) {
		String osName = System.getProperty("os.name");
		String newJavaFinder = null;
		
		try {
			String osPrefix = osName.substring(0, 3);
			if (osPrefix.equalsIgnoreCase("Win")) {
				String javaFinder = "JavaFinder.bat";
				File javaFinderfile = new File(melviroHome+"/"+javaFinder);
				int size = 3072; // buffer size
				if (javaFinderfile.exists()) {
					FileInputStream fileInputStream = new FileInputStream(javaFinderfile);
					byte[] inBuff = new byte[size];
					// Only the first 3072 bytes are read in one call. trim then strips the zero
					// bytes left in the unused part of the buffer.
					int length = fileInputStream.read(inBuff, 0, inBuff.length);
					if (length > 0)
						newJavaFinder = new String(inBuff);
	
					// substring(4, 6) takes the digits, so "java64" gives "64" and the call
					// becomes "JavaFinder.bat 64". replace matches the text literally.
					String updatedValue = "JavaFinder.bat " + windowOSBit.substring(4, 6);
					newJavaFinder = newJavaFinder.trim()
							.replace("JavaFinder.bat", updatedValue);
	
					StringBuilder stringBuilder = new StringBuilder(newJavaFinder.trim());
					FileOutputStream fileOutputStream = new FileOutputStream(javaFinderfile);
					PrintWriter writer = new PrintWriter(fileOutputStream);
					writer.print(stringBuilder);
					writer.flush();
					writer.close();
					fileInputStream.close();
					fileOutputStream.close();
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	
	}
	/**
	 * Windows only. Patches bin/installIPCService.bat so that each wrapper.conf reference is
	 * followed by the bit suffix, read in the same single 3072-byte read.
	 */
	private void updateinstallIPCServiceFile(String windowOSBit) {
		String osName = System.getProperty("os.name");
		String newinstallIPCService = null;
		
		try {
			String osPrefix = osName.substring(0, 3);
			if (osPrefix.equalsIgnoreCase("Win")) {
				String installIPCService = "installIPCService.bat";
				File installIPCServicefile = new File(melviroHome+"/bin/"+installIPCService);
				int size = 3072; // buffer size
				if (installIPCServicefile.exists()) {
					FileInputStream fileInputStream = new FileInputStream(installIPCServicefile);
					byte[] inBuff = new byte[size];
					int length = fileInputStream.read(inBuff, 0, inBuff.length);
					if (length > 0)
						newinstallIPCService = new String(inBuff);
	
					String updatedValue = "wrapper.conf " + windowOSBit.substring(4, 6);
					newinstallIPCService = newinstallIPCService.trim()
							.replaceAll("wrapper.conf", updatedValue);
						
					StringBuilder stringBuilder = new StringBuilder(newinstallIPCService.trim());
					FileOutputStream fileOutputStream = new FileOutputStream(installIPCServicefile);
					PrintWriter writer = new PrintWriter(fileOutputStream);
					writer.print(stringBuilder);
					writer.flush();
					writer.close();
					fileInputStream.close();
					fileOutputStream.close();
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	
	}


}
