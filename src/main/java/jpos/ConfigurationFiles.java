/*
 * Manages the terminal's on-disk configuration folder. unmarsalData parses a JAXB XML response of
 * client configurations, writes each contained file into <configDir>/properties/ConfigurationFiles
 * and publishes matching metadata to the static VerifoneDataLoader.metaData. configFilesMapping
 * reads that folder back into the public responseHashMap. createConfigurationFolder makes the
 * folder and its ConfigurationFiles-Backup sibling, and createBackup replaces the backup's
 * contents with copies of the current files. Each method that takes configDir falls back to the
 * current directory when it is null or empty, and helper methods gunzip payloads, compare SHA-256
 * checksums, apply chmod 775 outside Windows and detect the Java version.
 */
package jpos;

import config.OSInjectionValidation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

import yes.api.parameters.response.ClientConfigFile;
import yes.api.parameters.response.ClientConfigResponseContent;
import yes.api.parameters.response.ClientConfiguration;
import yes.util.Hex;
import yes.xmlFileCreatorUtility.ClientConfigFileXML;
import yes.xmlFileCreatorUtility.ClientConfigMetaDataXML;
import yes.xmlFileCreatorUtility.ClientConfigMetaDataXMLReader;
import yes.xmlFileCreatorUtility.ClientConfigurationXML;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader;

public class ConfigurationFiles {
    private Logger logger = null;
    /**
     * Paths are built by plain concatenation: configDir "/opt/app" gives
     * "/opt/app/properties/ConfigurationFiles", and a null or empty configDir gives
     * "./properties/ConfigurationFiles"; the backup path swaps in COMMON_PROPERTIES_DIR_BACKUP.
     */
    private static final String COMMON_PROPERTIES_DIR = "/properties";
    /**
     * Appended to the configuration folder path by checkIfFilePresent and by unmarsalData to
     * locate the stored metadata file.
     */
    public static final String METACONFIGFILE = "/MetaConfigFile.xml";
    public static final String COMMON_PROPERTIES_DIR_M = "/ConfigurationFiles";
    private static final String COMMON_PROPERTIES_DIR_BACKUP = "/ConfigurationFiles-Backup";
    private YESEFT yeseft = null;
    private Logger terminalLogger = null;
    /**
     * Needs yeseft with a non-null EVT manager and Verifone terminal initializer, because
     * terminalLogger is taken from that chain; most methods log through terminalLogger, while
     * checkJavaVersion and the exit message of unmarsalData use the instance-dir logger.
     */
    ConfigurationFiles (String instanceDir, YESEFT yeseft) {
        //set the log file name
        this.logger = Logger.getLogger(instanceDir + "/logs");
        this.yeseft = yeseft;
        this.terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
        
    }

    /**
     * Returns null for null input; otherwise gunzips the bytes, decodes them as UTF-8 and rebuilds
     * the text with a "\n" after every line, so "a\r\nb" comes back as "a\nb\n". Bytes without a
     * valid gzip header make the GZIPInputStream constructor throw.
     */
    public String decompress(byte[] compressed) throws Exception {
    	terminalLogger.error("Inside decompress method");
        if (compressed == null)
            return null;
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        String outStr = "";
        String line;
        while ((line=bf.readLine())!=null) {
          outStr += line+"\n";
        }
        terminalLogger.error("Exit decompress method");
        return outStr;    
    }
    /**
     * Hashes the message's platform-default-charset bytes with SHA-256, renders the digest as hex
     * through Hex.toString and compares it to hashValue ignoring case, so upper- and lower-case
     * hex both match. Returns false only when both strings are non-null and differ; a null
     * hashValue, or an exception while hashing, leaves the result true.
     */
    public boolean validation_CheckSum(String message, String hashValue){
        boolean checksum_Flag = true;
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashedBytes = digest.digest(message.getBytes());
            String fileSignature =  Hex.toString(hashedBytes);
            terminalLogger.error("file Signature calculated by IPC  :" + fileSignature + " hashValue which is comes from server :" + hashValue);
            if(fileSignature != null && hashValue != null && !fileSignature.equalsIgnoreCase(hashValue)){
            	terminalLogger.error("hash salt value is matched");
                checksum_Flag = false;
            }
        }catch(Exception ex){
            FirmwareUpgradeVx7816.getStackTrace(ex);
        }
        return checksum_Flag;
    }
    /**
     * This method is used for checking the existence of the meta config file (MetaConfigFile.xml)
     * @return false if file does not exist 
     * true if file exist.
     */
    public boolean checkIfFilePresent(String path){
        path = path + METACONFIGFILE;
        File metaConfigFile = new File(path);
        if(metaConfigFile.exists()){
        	terminalLogger.error("MetaConfigFile present");
            return true;
        }else{
        	terminalLogger.error("MetaConfigFile not present");
            return false;
        }
    }

    /**
     * Parses issuerDatasetResp as a ClientConfigResponseContent. For each configuration it writes
     * every file's content into the configuration folder and records the type, version, file name
     * and checksum in a metadata object, which finally replaces VerifoneDataLoader.metaData. JAXB
     * failures are rethrown wrapped in IOException and IO failures are rethrown as they are, in
     * both cases before metaData is assigned.
     */
    public void unmarsalData(String issuerDatasetResp,String configDir) throws IOException {
    	terminalLogger.error("Inside unmarsalData method:"+issuerDatasetResp);
        StringReader reader = new StringReader(issuerDatasetResp);
        String emvConfigFile;
        BufferedWriter bufferedWriter = null;
        if(configDir != null && !configDir.equals("")){
            emvConfigFile = configDir+COMMON_PROPERTIES_DIR+ConfigurationFiles.COMMON_PROPERTIES_DIR_M;
        }else{
            emvConfigFile =  "."+COMMON_PROPERTIES_DIR+ConfigurationFiles.COMMON_PROPERTIES_DIR_M;
        }
        try {
            // Starts empty and is replaced by the parsed MetaConfigFile.xml when that file exists;
            // either way its configuration list is replaced wholesale at the end by the entries
            // built in this method.
            ClientConfigMetaDataXML clientConfigMetaData = new ClientConfigMetaDataXML();

            List<ClientConfigurationXML> clientConfigurations = new ArrayList<ClientConfigurationXML>();
            // checkIfFilePresent appends METACONFIGFILE itself, so it gets the folder path here
            // while the reader gets the full file path.
            if(checkIfFilePresent(emvConfigFile)){
                ClientConfigMetaDataXMLReader clientConfigMetaDataXMLReader = new ClientConfigMetaDataXMLReader();
                clientConfigMetaData = clientConfigMetaDataXMLReader.readXML(emvConfigFile+METACONFIGFILE);
            }
            JAXBContext context = JAXBContext.newInstance(ClientConfigResponseContent.class); 
            Unmarshaller unmarshaller = context.createUnmarshaller();
            ClientConfigResponseContent clientConfigResponseContent =  ( ClientConfigResponseContent )unmarshaller.unmarshal( reader );
            terminalLogger.error("clientConfigResponseContent.getClientConfigurationList().size()::"+clientConfigResponseContent.getClientConfigurationList().size());

            for(int i =0; i < clientConfigResponseContent.getClientConfigurationList().size() ; i++){
                ClientConfigurationXML clientConfigurationXML = new ClientConfigurationXML();

                List<ClientConfigFileXML> clientConfigFiles = new ArrayList<ClientConfigFileXML>();
                ClientConfiguration clientConfiguration = clientConfigResponseContent.getClientConfigurationList().get(i);
                clientConfigurationXML.setConfigType(clientConfiguration.getConfigType());
                clientConfigurationXML.setConfigVersion(clientConfiguration.getConfigVersion());
                clientConfigurations.add(clientConfigurationXML);
                for(int j=0;j<clientConfiguration.getClientConfigFileList().size();j++){
                    ClientConfigFileXML clientConfigFileXML = new ClientConfigFileXML();
                    ClientConfigFile clientConfigFile = clientConfiguration.getClientConfigFileList().get(j);
                    String fileContent =new String(clientConfigFile.getFileContent());
                    terminalLogger.error("File check sum:: "+clientConfigFile.getFileCheckSum());
                    terminalLogger.error("File name "+clientConfigFile.getFileName());
                    terminalLogger.error("File Content:: "+fileContent);
                    terminalLogger.error("emvConfigFile:: "+emvConfigFile+" clientConfigFile.getFileName()::"+clientConfigFile.getFileName());
                    // File names come from the response. A name like "../x" resolves to
                    // .../properties/x, fails isInsideDirectory and is skipped, so it is written
                    // nowhere and left out of the metadata.
                    File myFile = new File(emvConfigFile,clientConfigFile.getFileName());
                    if(!isInsideDirectory(new File(emvConfigFile), myFile)){
                        terminalLogger.error("File name outside configuration folder: "+clientConfigFile.getFileName());
                        continue;
                    }
                    clientConfigFileXML.setFileCheckSum(clientConfigFile.getFileCheckSum());
                    clientConfigFileXML.setFileName(clientConfigFile.getFileName());
                    clientConfigFiles.add(clientConfigFileXML);
                    // Only newly created files get chmod 775; existing files keep their current
                    // permissions and are then overwritten.
                    if(!myFile.exists())
                    {
                        myFile.createNewFile();
                        setFilePermission(myFile);
                    }
                    // FileWriter truncates the file, so it ends up holding exactly the response
                    // content, decoded and re-encoded with the platform default charset; if a
                    // write throws, the finally block closes the current writer.
                    Writer writer = new FileWriter(myFile);
                    bufferedWriter = new BufferedWriter(writer);
                    bufferedWriter.write(new String(clientConfigFile.getFileContent()));
                    bufferedWriter.close();
                }
                clientConfigurationXML.setClientConfigFile(clientConfigFiles);
            }
            clientConfigMetaData.setClientConfiguration(clientConfigurations);
            // Static field, so the new metadata becomes globally visible to the data loader and
            // replaces any earlier value.
            VerifoneDataLoader.metaData = clientConfigMetaData;
        } catch (JAXBException e) {
            FirmwareUpgradeVx7816.getStackTrace(e);
            throw new IOException(e);
        }catch( IOException ioe){
        	FirmwareUpgradeVx7816.getStackTrace(ioe);
        	throw ioe;
        }finally{
            try {
                if(bufferedWriter != null){
                    bufferedWriter.close();
                }
            } catch (Exception e) { }
        }
        logger.error("Exit unmarsalData method");

    }
    /**
     * Maps file name to file text and is filled by configFilesMapping. It is never cleared here,
     * so repeated calls overwrite entries with the same name and keep entries for files that have
     * since left the folder.
     */
    public HashMap<String,String> responseHashMap = new HashMap<String,String>();
    /**
     * Loads every entry of the configuration folder into responseHashMap as text decoded with the
     * platform default charset; a missing or empty folder is only logged. Per-file IOException and
     * NullPointerException are logged and the loop moves on, so a subdirectory entry, which
     * FileInputStream cannot open, is skipped.
     */
    public void configFilesMapping(String configDir) throws IOException {
    	terminalLogger.error("Inside the ConfigFilesMapping");
        String configFile = null;
        if(configDir != null && !configDir.equals("")){
            configFile = configDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
        }else{
            configFile = "." + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
        }
        File config_Files = new File(configFile);
        FileInputStream fis = null;

        if (config_Files.exists() && config_Files.list().length >0) {
            for (final File file: config_Files.listFiles()) {
                
                try{
                	 String path = configFile + "/" + file.getName();
                     File inFile = new File(path);
                     long len = inFile.length();
                     byte[] inBuff = new byte[(int)len];
                     fis = new FileInputStream(inFile);
                     fis.read(inBuff, 0, inBuff.length);
                     String str = new String(inBuff);
                     responseHashMap.put(file.getName(), str);
                }catch(IOException ex){
                	FirmwareUpgradeVx7816.getStackTrace(ex);
                }catch(NullPointerException ex) {
                	FirmwareUpgradeVx7816.getStackTrace(ex);
                }finally{
                    if(fis != null){
                        fis.close();
                    }
                }
            }
        }else{
        	terminalLogger.error("No files in the folder");
        }
        terminalLogger.error("Exit ConfigFilesMapping");
    }
    
    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * start with the base plus a separator. Thus ConfigurationFiles/a.xml is accepted, while the
     * base itself and a sibling such as ConfigurationFiles2 are rejected; an IOException from
     * getCanonicalPath propagates to unmarsalData.
     */
    private boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Passes "chmod 775 <path>" to OSInjectionValidation.checkRuntime unless os.name is null,
     * empty or contains "Win". Failures are only logged, so callers carry on without knowing
     * whether the permissions changed.
     */
    private void setFilePermission(File path) {
        String nameOS = System.getProperty("os.name");
        if (nameOS != null && nameOS.length() > 0) {
        	if(!nameOS.contains("Win")) {
	            try {
	                 OSInjectionValidation.checkRuntime("chmod 775 " + path);
	            }catch(Exception ex ) {
	            	FirmwareUpgradeVx7816.getStackTrace(ex);
	            }
        	}
        }
    }
    
    /**
     * Prefers OSInjectionValidation.getJavaVersion() and runs "java -version" only when that
     * returns null, scanning the error stream, where that command prints, for a line containing
     * "java version". Either result is cut to three characters: java version "1.8.0_292" yields
     * 1.8.0_292" and then "1.8". The result is null when no such line is found or when an
     * exception is logged before any value was obtained.
     */
    public String checkJavaVersion() {
        logger.error("Check java Version");
        String javaVersion = null;
        try {
        	BufferedReader stdInput = null;
        	Process proc = null;
        	javaVersion = OSInjectionValidation.getJavaVersion();
        	if(javaVersion == null ) {
        		String command = "java -version";
        	    proc = OSInjectionValidation.checkRuntime(command);
        	    stdInput = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        	    String inputData = null;
        	    try {
        	    	while ((inputData = stdInput.readLine()) != null) {
        	    		if(inputData.contains("java version")) {
        	    			javaVersion = inputData.substring(inputData.indexOf('"') + 1);
        	    			break;
        	    		}
        	    	}
        	    } finally {
        	    	stdInput.close();
        	    }
        	}
            if(javaVersion != null) {
            	javaVersion = javaVersion.substring(0, 3);
            }
        } catch (Exception e) {
            logger.error("Exception Occured while checkJavaVersion " + e);
            FirmwareUpgradeVx7816.getStackTrace(e);
        }  
        return javaVersion;
    }
    
    /**
     * Creates the configuration folder and its backup sibling when missing, then applies chmod 775
     * to both on every call. mkdir creates only the last path level, so <configDir>/properties
     * must already exist, and a failed mkdir goes unnoticed because its result is ignored.
     */
    public void createConfigurationFolder(String configDir) {
        String configFile = null;
        String backup_configFile = null;
        try{
            if(configDir != null && !configDir.equals("")){
                configFile = configDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
            }else{
                configFile = "." + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
            
            }
            if(configDir != null && !configDir.equals("")){
                backup_configFile = configDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_BACKUP;
            }else{
                backup_configFile = "." + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_BACKUP;
            }
            File folder_containg_files = new File(configFile);
            if(!folder_containg_files.exists()){
                folder_containg_files.mkdir();
            }
            File backup_folder=new File(backup_configFile);
            if (!backup_folder.exists()) {
                backup_folder.mkdir();
            }
            setFilePermission(folder_containg_files);
            setFilePermission(backup_folder);
        }catch(Exception e){
        	FirmwareUpgradeVx7816.getStackTrace(e);
        }

    }
    /**
     * Clears the old backup entries and copies each file across only when the configuration folder
     * exists and is non-empty, so an empty configuration folder never wipes the last backup. Files
     * are copied line by line, so each line of a copy ends in "\n": "a\r\nb" becomes "a\nb\n".
     */
    public void createBackup(String configDir){
    	terminalLogger.error("inside createBackup ");
        String configFile = null;
        String backup_configFile = null;
        if(configDir != null && !configDir.equals("")){
            configFile = configDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
        }else{
            configFile = "." + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_M;
        }
        if(configDir != null && !configDir.equals("")){
            backup_configFile = configDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_BACKUP;
        }else{
            backup_configFile = "." + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_DIR_BACKUP;
        }
        File folder_containg_files = new File(configFile);
        File backup_folder = new File(backup_configFile);

        // File.delete removes only files and empty subdirectories, and its result is ignored.
        if(backup_folder.exists() && folder_containg_files.exists() && folder_containg_files.list().length > 0 ){
            File[] backup_filess = backup_folder.listFiles();
            if(backup_filess.length > 0){
                for(File file : backup_filess){
                    file.delete();
                }
            }
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        File [] listOfFiles = null;
        File file = null;
        if (folder_containg_files.exists()) {
            listOfFiles = folder_containg_files.listFiles();
            if(folder_containg_files.list().length > 0 ){
                for (int i = 0; i < listOfFiles.length; i++) {
                    file = listOfFiles[i];
                    String line = "";
                    // Checked for each file, so when the backup folder is missing nothing is
                    // copied and no error is raised.
                    if (backup_folder.isDirectory()) {
                        try {
                            String O_FileName = file.getName();
                            File back_up =new File(backup_configFile + "/" + O_FileName);
                            fileReader = new FileReader(file);
                            bufferedReader = new BufferedReader(fileReader);
                            // FileWriter creates or truncates the backup file before chmod is
                            // applied to it.
                            fileWriter = new FileWriter(back_up);
                            setFilePermission(back_up);
                            bufferedWriter = new BufferedWriter(fileWriter);
                            while ((line = bufferedReader.readLine()) != null) {
                                bufferedWriter.write(line);
                                bufferedWriter.write("\n");
                                bufferedWriter.flush();
                            }
                        } catch (FileNotFoundException e) {
                        	FirmwareUpgradeVx7816.getStackTrace(e);
                        } catch (IOException e) {
                        	FirmwareUpgradeVx7816.getStackTrace(e);
                        }finally{
                            try {
                                if (bufferedReader != null) {
                                    bufferedReader.close();
                                }
                                if (bufferedWriter != null) {
                                    bufferedWriter.close();
                                }
                            } catch (IOException e) {
                            	FirmwareUpgradeVx7816.getStackTrace(e);
                            }
                        }
                    }
                }
            }
        }
        terminalLogger.error("Exit createBackup");
    }
}
