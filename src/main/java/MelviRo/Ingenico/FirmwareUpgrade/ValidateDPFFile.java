/*
 * Validates a firmware package's procfile.dat under the instance directory's
 * FirmwareUpgrade/<package> folder and gathers its contents into one FirmawareConfigurationData.
 * checkFile reads every line and, at each section header, lets getDataFromFile parse the lines
 * that follow, using countFile for file lists and, in PROCEDURE, checkDownloadFiles against the
 * package folder. The object is returned only if OLDCONFIG, NEWCONFIG, PROCEDURE and END all
 * appear and each section's counts agree; otherwise the result is null.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateDPFFile {

	/**
	 * Shared by all parsing methods and kept between calls, so a second checkFile on the same
	 * instance starts from values left by the first.
	 */
	FirmawareConfigurationData fcd = new FirmawareConfigurationData();
	private String instanceDir = null;
	private Logger logger ;
	/**
	 * Set by checkFile and read by checkDownloadFiles, so checkFile must run first.
	 */
	private String packageName="";
	
	public ValidateDPFFile(String baseDir){
		this.instanceDir = baseDir;
		this.logger = Logger.getLogger(baseDir+ "/logs" );
	}
   	public FirmawareConfigurationData checkFile(String firmwareFolderName) throws Exception{
   		logger.error("Inside checkFile");
   		try{
   			this.packageName = firmwareFolderName;
   			boolean OLD_Config = false;
   			boolean NEW_Config =false;
   			boolean Procedure = false;
   			boolean EndTag = false ;

   			System.out.println("Inside checkfile");
			
   			String path = instanceDir +PCDConstants.firmwareFolderName+ "/"+firmwareFolderName+PCDConstants.firmwareFileName;
   			System.out.println("firmwarepath:" + path);
   			
   			File f = new File(path);
   			if(!f.exists()){
   				logger.error("DPF file does not exists");
   				return null;
   			}
   			InputStream fis = new FileInputStream(f);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));  
	        String str = null;  
	        ArrayList<String> lines = new ArrayList<String>();
	        while((str = reader.readLine()) != null) {  
	        	lines.add(str);
	        }
	        
	        fis.close();  
	        reader.close();	
	        
	        Object[] fileData  = lines.toArray();
	        String[] linesArray = Arrays.copyOf(fileData, fileData.length, 
                    String[].class);
	        
	        for (int i=0; i< linesArray.length; i++){
	        	String line = linesArray[i];
	        	if(line==null){
					logger.error("Empty File");
					return null;
				}
	        	if(line.equals("[OLDCONFIG]")){
	        		logger.error("read Old Configuration");
					getDataFromFile(i+1,linesArray,"OLDCONFIG");
					// Needs non-empty hardware and version and a nonzero file total equal to the
					// number of FILE entries collected.
					if(fcd.getOLD_HARDWARE().equals("") || fcd.getOLD_VERSION().equals("")||fcd.getOldFiles().size()!= fcd.getOLD_FileTotal() || fcd.getOLD_FileTotal()==0){
						logger.error("Old Configuration data missing");
						return null;
					}
					OLD_Config = true;	
				} 
	        	// Sets the script name wherever such a line appears; a line with no '=' throws,
	        	// and the catch below turns that into null.
	        	if(line.startsWith("DLSCRIPT")){
	        		String[] scriptname = line.split("=");
					fcd.setDLSCRIPT_NAME(scriptname[1]);
				}
	        
	        	if(line.equals("[PROCEDURE]")){
	        		logger.error("read Download Procedure");
					getDataFromFile(i+1,linesArray,"PROCEDURE");
					// checkDownloadFiles zeroes DOWNLOADTOTAL when a listed file is missing from
					// the package folder, which makes this check fail.
					if(fcd.getDownloadFiles().size()!= fcd.getDOWNLOADTOTAL() || fcd.getDOWNLOADTOTAL()==0){
						logger.error("Download Procedure data missing");
						return null;
					}
					Procedure = true;
				}
	        	if(line.equals("[NEWCONFIG]")){
	        		logger.error("read New Configuration");
					getDataFromFile(i+1,linesArray,"NEWCONFIG");
					if(fcd.getNEW_HARDWARE().equals("") || fcd.getNEW_VERSION().equals("") ||fcd.getNewFiles().size()!= fcd.getNEW_FileTotal() || fcd.getNEW_FileTotal()==0){
						logger.error("New Configuration data missing");
						return null;
					}
					NEW_Config = true;
				}
	        	if(line.equals("[END]")){
	        		logger.error("Eng Tag is present");
	        		EndTag =true; 
				}
	        
	        }
	        if(!OLD_Config || !NEW_Config || !Procedure || !EndTag){
	        	return null;
	        }
   		}catch(Exception e){
   			logger.error("Exception ::" +e);
   			return null;
   		}
   		
   		return fcd;
 }
	   	
   	public void getDataFromFile(int index, String[] linesArray, String section) throws Exception{
   		logger.error("Inside getDataFromFile");
   		List<String> listOfFiles = null;
   		if(section.equals("OLDCONFIG") || section.equals("NEWCONFIG")){
   			logger.error( "inside section :" +section);

   			// HARDWARE and VERSION must directly follow the header; FILETOTAL ends the section
   			// after its file lines, and any other line ends it early.
   			for (int i=index; i< linesArray.length; i++){
   				String str = linesArray[i];
   				if(str.startsWith("HARDWARE")){
   					String[] HARDWARE = str.split("=");
   					if(section.equals("OLDCONFIG")){
   						fcd.setOLD_HARDWARE(HARDWARE[1]);
   					}else{
   						fcd.setNEW_HARDWARE(HARDWARE[1]);
   					}
   				}else if (str.startsWith("VERSION")){
   					String[] VERSION =str.split("=");
   					if(section.equals("OLDCONFIG")){
   						fcd.setOLD_VERSION(VERSION[1]);
   					}else{
   						fcd.setNEW_VERSION(VERSION[1]);
   					}
   				}else if(str.startsWith("FILETOTAL")){
   					String[] FILETOTAL =str.split("=");
   					if(section.equals("OLDCONFIG")){
   						fcd.setOLD_FileTotal(Integer.parseInt(FILETOTAL[1]));
   						// ++i skips the FILETOTAL line so collection starts at the first file
   						// entry.
   						listOfFiles = countFile(fcd.getOLD_FileTotal(), linesArray,++i);
   						logger.error("OLD_FileTotal :" +listOfFiles.size());
   						fcd.setOldFiles(listOfFiles);
   					}else{
   						fcd.setNEW_FileTotal(Integer.parseInt(FILETOTAL[1]));
   						listOfFiles = countFile(fcd.getNEW_FileTotal(), linesArray,++i);
   						logger.error("NEW_FileTotal :" +listOfFiles.size());
   						fcd.setNewFiles(listOfFiles);
   					}
   					break;
   				}else{
   					//Any other line ends the section
   					break;
   				}
   			}
   		}else if(section.equals("PROCEDURE")){
   			logger.error( "inside section :" +section);
   			for (int i=index; i< linesArray.length;i++ ){
   				String str = linesArray[i];
   				// DOWNLOADTOTAL is tested before the DOWNLOAD prefix because it also starts with
   				// DOWNLOAD; unknown lines are skipped, and the total must precede the first
   				// DOWNLOAD line, where collection begins.
   				if(str.startsWith("DOWNLOADTOTAL")){
   					String[] DOWNLOADTOTAL = str.split("=");
   					fcd.setDOWNLOADTOTAL(Integer.parseInt(DOWNLOADTOTAL[1]));
   					logger.error( "Total Downlaod Files: "+ fcd.getDOWNLOADTOTAL());
   				}else if(str.startsWith("DELETE")){
   					String[] DELETE = str.split("=");
   					fcd.setDELETE_NAME(DELETE[1]);
   				}else if(str.startsWith("DOWNLOAD")){
   					listOfFiles = countFile(fcd.getDOWNLOADTOTAL(),linesArray,i);
   					fcd.setDownloadFiles(listOfFiles);
   					System.out.println("Download files :" +listOfFiles.size());
   					checkDownloadFiles();
   					break;
   				}
   			}
   		}
   	}
   	

   	/**
   	 * Reads FILETOTAL+1 consecutive lines from index, decrementing the count on each, keeping the
   	 * value after '=' for keys DOWNLOAD or FILE*; e.g. FILETOTAL=2 over FILE1=a, FILE2=b, [END]
   	 * returns [a, b].
   	 */
   	public List<String> countFile(int FILETOTAL, String[] linesArray,int index) {
   		logger.error( "inside countFile");
		int count = index;
        List<String> files = new ArrayList<String>();;
		while(FILETOTAL != -1){
			String[] file =linesArray[count].split("=");
			String fileName = "";
			if(file.length >1 ){
				fileName= file[1];
			}
			if( !fileName.equals("") || !fileName.startsWith(";")){
				FILETOTAL--;
			}
			if(file[0].equals("DOWNLOAD") || file[0].startsWith("FILE")){
				files.add(fileName);
          	}
			count++;
		}
				
		return files;
		}

/**
 * Counts download entries whose name starts with some file name in the package folder, each entry
 * at most once; with three entries and two matched, DOWNLOADTOTAL becomes 0 and checkFile rejects
 * the package.
 */
private void checkDownloadFiles() {
	logger.error( "inside checkDownloadFiles");
	  int counter = 0;
	  File f = new File(instanceDir +PCDConstants.firmwareFolderName+ "/"+packageName);
	  String[] filsList = f.list();
	  List list = fcd.getDownloadFiles();
	  for(int i=0;i<list.size();i++){
		  String fileName = (String) list.get(i);
		  for(String name : filsList){
			  if(fileName.startsWith(name)){
				  counter++;
				  break;
			  }
		  }
	  }
      System.out.println("counter ::"+ counter);
	  if(counter!=list.size()){
		  fcd.setDOWNLOADTOTAL(0);
	  }
	}
   }
