/*
 * Detects whether the connected PIN pad differs from the one recorded at initialization and, if
 * so, restarts the program. checkSerialNumerOfPED is the entry point:
 * getCurrentTerminalSerialNumber reads the live serial and loads the expected serial into
 * originalSerialNo, and verifySerialNumber then compares the two. On a mismatch, restartIPC shows
 * a message and waits five seconds. startIPCShutDownThread then closes the IPC connection and the
 * dispatcher. Outside service mode it launches a new instance with a platform-specific java
 * command and exits with status 0; in service mode it exits with status 1. The single-argument
 * constructor leaves the logger, dispatcher, command object and both vendor flags at their
 * defaults.
 */
package yes.yeseft.server.verifyP2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;

public class CheckSerialNumber {

	private EVTTransactionManager evtTransactionManager;
	private boolean verifone = false;
	private boolean ingenico = false;
	private String originalSerialNo = "";
	TerminalTxnProcessingCommands terminalTxnProcessingCommands;
	/**
	 * Set to true on the first mismatch and never reset in this class, so later calls to
	 * verifySerialNumber also return true.
	 */
	private boolean result = false;
	private EVTRequestDispatcher requestDispatcher = null;
	
	public TerminalTxnProcessingCommands getTerminalTxnProcessingCommands() {
		return terminalTxnProcessingCommands;
	}

	public void setTerminalTxnProcessingCommands(
			TerminalTxnProcessingCommands terminalTxnProcessingCommands) {
		this.terminalTxnProcessingCommands = terminalTxnProcessingCommands;
	}

	public String getOriginalSerialNo() {
		return originalSerialNo;
	}

	public void setOriginalSerialNo(String originalSerialNo) {
		this.originalSerialNo = originalSerialNo;
	}

	private Logger logger = null;
	
	public CheckSerialNumber(EVTTransactionManager evtTransactionManager,boolean isIngenico,boolean verifone,Logger logger,EVTRequestDispatcher requestDispatcher) {
		super();
		this.evtTransactionManager = evtTransactionManager;
		this.ingenico = isIngenico;
		this.verifone = verifone;
		this.logger = logger;
		this.requestDispatcher = requestDispatcher;
		
		 // The Ingenico branch of getCurrentTerminalSerialNumber reads its serial through this
		 // command object.
		 this.setTerminalTxnProcessingCommands(evtTransactionManager.getTerminalTxnCommandsiPP350());
	}

	public CheckSerialNumber(EVTTransactionManager evtTransactionManager) {
		super();
		this.evtTransactionManager = evtTransactionManager;
	}

	
	/**
	 * A null or empty reading counts as a match, so a failed read never triggers a restart.
	 * Example: original "123" and current "456" gives true, while current "" gives false unless an
	 * earlier call already set result.
	 */
	private boolean verifySerialNumber(String currentSerialNo){
			
			if (null != currentSerialNo && !currentSerialNo.equals("") && !currentSerialNo.equals(getOriginalSerialNo()))
		      {	
				System.out.println("Serial No. not matched");
				result = true;
		      }
			
			return result;
		}
	
	/**
	 * Runs entirely on the calling thread; no new thread is started here.
	 */
	private  void startIPCShutDownThread()
	{
		try
		{
			logger.error("Closing IPC Connection....");
			// Failures while closing the IPC connection are swallowed so that the dispatcher is
			// still closed.
			try{
			evtTransactionManager.startingForm.closeIPCConnection();
			}catch(Exception ex){
				// Ignore exceptions while closing the IPC connection.
			}
			requestDispatcher.close();	
			logger.error("After closeIPCConnection....");
			if (!evtTransactionManager.isServiceModeChecker())
			{
				String nameOS = OSInjectionValidation.getOsName();
				String propertiesDir = OSInjectionValidation.getYesPayhome();
				// The home directory falls back to the environment value and then to ".". Only a
				// null result reaches ".", so an empty environment value stays empty.
				if (propertiesDir == null || propertiesDir.equals(""))
					propertiesDir = OSInjectionValidation.getYESEFTHomeFromEnv();
				if (propertiesDir == null) {
					propertiesDir = ".";
				}
	
				try
				{
					logger.error("Restarting IPC :Serial Number Mismatch");
					String restartCommand = "";
					// An OS name starting with "Lin" gets unquoted forward-slash paths joined by
					// colons. Every other OS gets quoted backslash paths joined by semicolons, and
					// its classpath ends with a different jar. Both commands pass
					// InitializingEVT.instance as the program argument.
					if ((nameOS != null && nameOS.length() > 0) && (nameOS.startsWith("Lin"))) {
						restartCommand = "java -DYESPAY_HOME=" + propertiesDir + " -Djava.library.path=" + propertiesDir
								+ "/bin -classpath " + propertiesDir + "/lib/jSerialComm-2.4.2.jar:" + propertiesDir + "/lib/P2PE" + "/*:"
								+ propertiesDir + "/jvt.jar:" + propertiesDir + "/properties:" + propertiesDir + "/melviro-cps.jar yes.yeseft.server.swingevt.InitializingEVT " + InitializingEVT.instance;
					} else {
						restartCommand = "java -DYESPAY_HOME=\"" + propertiesDir + "\" -Djava.library.path=\""
								+ propertiesDir + "\\bin\" -classpath \"" + propertiesDir
								+ "\\lib\\jSerialComm-2.4.2.jar\"" + ";\"" + propertiesDir + "\\lib\\P2PE" + "\\*\";\"" + propertiesDir + "\\jvt.jar\""
								+ ";\"" + propertiesDir + "\\properties\"" + ";\"" + propertiesDir
								+ "\\yespay-cps.jar\" yes.yeseft.server.swingevt.InitializingEVT " + InitializingEVT.instance;
					}
	
					logger.error("Restarting IPC :restartCommand :" + restartCommand);
					// The new process is started before System.exit(0), so the relaunched instance
					// comes up as this one ends.
					OSInjectionValidation.checkRuntime(restartCommand);	
					logger.error("CheckSerialNumber : Before exiting IPC ");

					System.exit(0);
				}
				catch (Exception exception)
				{
					// If the launch throws, the error is only logged and the method returns
					// without exiting, so the process keeps running with the IPC connection
					// already closed.
					this.logger.error("Restarting IPC Exception : "+ FirmwareUpgradeVx7816.getStackTrace(exception));
				}
			}
			else
			{
				System.exit(1);	
			}
		}
		catch (Exception exception)
		{
			this.logger.error("Restarting IPC Exception : "+ FirmwareUpgradeVx7816.getStackTrace(exception));
		}
	}
	
	private void setMessage(String message, String key)
	{
		// The text goes to the EVT window only when the transaction is not hosted and the screen
		// is enabled; otherwise only the message key is passed to the view.
		if ((!this.evtTransactionManager.transactionProgressData.HostedEVT) && (this.evtTransactionManager.transactionProgressData.evtScreenEnable))
		{
			this.evtTransactionManager.showWindow();
			this.evtTransactionManager.displayUserMessage(message);
		}
		else
		{
			this.evtTransactionManager.view.setInstruction(key);
		}
	}
	
	public void checkSerialNumerOfPED(){
		
		String currentSerialNo = "";
		
		//Get serial no. of currently connected PED
		currentSerialNo = getCurrentTerminalSerialNumber();
		
		//check whether serial numbers matched or not
		if(verifySerialNumber(currentSerialNo)){
			
			//Restart the IPC
			restartIPC();
		}
		
	}

	private String getCurrentTerminalSerialNumber() {
		
		logger.error("Inside getCurrentTerminalSerialNumber....");
		String currentSerialNo = "";
		
		// Ingenico is checked first, so it wins if both vendor flags are true. If neither flag is
		// set, the method returns "" and no restart follows.
		if(ingenico){
				
		   try {
			   // An IOException is ignored silently and leaves currentSerialNo as "", which
			   // verifySerialNumber treats as a match.
			   currentSerialNo = this.getTerminalTxnProcessingCommands().readTerminalCapabilities();
			} catch (IOException e) {
			}catch (Exception e) {
				e.printStackTrace();
			}
		   
		   // The expected serial must be loaded here, before verifySerialNumber compares against
		   // it.
		   this.setOriginalSerialNo(evtTransactionManager.IngenicoPinpadSerialNumber);
		}
		
		else if(verifone){
				
			List<String> dataList = VerifoneTransactionWrapper.getTerminalInfoData(evtTransactionManager.getDriverManager());
			// The first entry of the terminal info list is taken as the serial. An empty list
			// throws here, and nothing in this class catches it.
			currentSerialNo = dataList.get(0);
			this.setOriginalSerialNo(EVTTransactionManager.VerifonePinpadSerialNumber);
		}
	
		return currentSerialNo;
	}

	private void restartIPC() {
		
		// The five-second pause gives the user time to read the message before the process shuts
		// down.
		long displayMessgateTimeOut = 5000l;
		
		logger.error("Serial number of Connected PINPAD doesn't match with initialized PINPAD");
		
		setMessage(MessageResource.getMessage("PINPAD_CHANGED", "Pinpad is changed. IPC is restarting..."), "PINPAD_CHANGED");
		
		if(verifone){
			
		}
		
		try {Thread.sleep(displayMessgateTimeOut);} catch(InterruptedException e) {}
		
		startIPCShutDownThread();
		
	}
	
	private void deleteImageCheckSumFile()
	{
		try
		{
			File file = null;	
			String propertyFilePath = this.evtTransactionManager.instanceDir+"/properties/imageChecksum.properties";
			
			file = new File(propertyFilePath);	
			setFilePermission(file);
			file.delete();
		}
		catch (Exception exception)
		{
			
		}
	}
	
	private void setFilePermission(File path)
	{
		String nameOS = OSInjectionValidation.getOsName();
		if ((nameOS != null) && (nameOS.length() > 0) && (!nameOS.contains("Win")))
		{
			this.logger.error("Inside setFilePermission ....");
			try
			{
				path.setReadable(true);
				path.setWritable(true);
				path.setExecutable(true);
				OSInjectionValidation.checkRuntime("chmod 755 " + path);
			}
			catch (IOException ex)
			{
				this.logger.error("setFilePermission IOException : "+ FirmwareUpgradeVx7816.getStackTrace(ex));
			}
			catch (Exception exception)
			{
				this.logger.error("setFilePermission Exception : "+ FirmwareUpgradeVx7816.getStackTrace(exception));
			}
		}
	}

}
