package yes.yeseft.terminal.dataloader;

/**
 * This interface contains api which are specific to vendor
 */
public interface  TerminalDataLoaderCommand {
	
	/**
	 * This method is being used to select which file which is going to be updated.
	 * @param fileName : Name of the file
	 * @return
	 */
	public boolean selectFile(String fileName);
	
	
	/**
	 * This method is being used for select a file 
	 * @param fileName : fileName is the name of the file 
	 * @return : return boolean value whether the file is selected or not.
	 */
	public boolean newSelectFile(String fileName);
	
	/**
	 * This method is being used to delete the existing file
	 * @param fileName : Name of the file which is going to be delete.
	 * @return
	 */
	public boolean deleteFile(String fileName);
	
	/**
	 * This method uploads data into the given file.
	 * @param fileName
	 * @param updateData
	 * @param index
	 * @return
	 */
	public boolean updateFile(String fileName,byte[] updateData,int index);
	
	/**
	 * This method is used to make a contactless reader capable of reading cards
	 *  
	 */
	public boolean initilizeContactLessReader();
	
	/**
	 * Returns the size of the named file as the device reports it. readBinary expects this value
	 * as its fileSize.
	 */
	public int readFileContent(String fileName);
	
	public byte[] readBinary(String fileName,int fileSize);
	
	public boolean restartDevice();
	
	/**
	 * Receives the file name and the text prepared for it.
	 */
	public void prepareFile(String prepreFile, StringBuilder prepareData);
	
	/**
	 * To Set Thr Date and time on PED
	 * @return
	 */
	public boolean dispalyDateTimeOnPED();
}
