/*
 * Polls a request file on a one-second timer, hands each request to the transaction manager on its
 * own worker thread, and writes the reply to an output file. FileTimerTask opens input.txt under
 * inDir and stops its own timer. It reads the whole file into the shared completeString, deletes
 * the file, starts a FileProcessingThread with the text, and then schedules a fresh timer. The
 * worker validates and parses the text and answers a type 35 request from lastTransactionResponse.
 * While flag and EVTTransactionManager.BUSY are both set it gives only a busy reply; otherwise it
 * runs the transaction itself. Each reply goes to temp.txt and to outputTemp.txt, which is then
 * renamed to output.txt.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EVTFileRequestDispatcher implements EVTRequestDispatcher
{
	/**
	 * Workers cast this to EVTTransactionManager. Any other handler type makes the cast throw, and
	 * the request then ends in the worker's catch block.
	 */
	TransactionRequestHandler txnHandler = null;
    private YeseftContext yeseftContext;
    private String inDir;
    private String outDir;
    private File inFile;
    private boolean requestProcessingFlag;
    private boolean keepListening;
    private InitializingEVT initializingEVT;
	/**
	 * Replaced by a new parser on every request that passes CheckInput. It is a field, so all
	 * worker threads share it.
	 */
	RequestResponseParser requestParser;
	private static final String RECORD_SEPARATOR = "\n";
	private Logger logger;
    /**
     * Holds the timer from the latest startFileProcessing call. stopFileProcessing cancels only
     * this one.
     */
    Timer readFiletimer;
    
    /**
     * Scratch state for FileTimerTask. completeString collects the file's lines and is reset to
     * empty after dispatch or on error, so it is empty when a tick starts reading.
     */
    String thisLine;
    String completeString = "";
    
    /**
     * Set when a worker starts its own transaction. While true, new requests get a fresh
     * TransactionRequest, and if BUSY is also set they get only the busy reply or a window
     * show/hide. Within this class only the worker's catch block clears it; setFlag lets outside
     * code change it.
     */
    boolean flag;
	/**
	 * Reply text repeated for a type 35 request. While it is empty, the next type 35 request
	 * stores and sends the all-zero default instead.
	 */
	String lastTransactionResponse = "";
    
    /**
     * True while a polling timer is scheduled. The tick's error path restarts polling only when it
     * is false.
     */
    boolean started; 
    
    MelviRoEthernet IPObject;
    /**
     * Entry mode taken from the last handled response and read by the screen-saver wait loop; it
     * is -1 outside a transaction. Every worker thread shares this single field.
     */
    int posEntryMode = 0;
    
    public EVTFileRequestDispatcher()
    {
    	// Uses C:/YESEFT for both input and output, so output.txt sits in the same folder the tick
    	// clears when input.txt appears. The logger name becomes C:/YESEFT/logs/logs.
    	this("C:/YESEFT", "C:/YESEFT", "C:/YESEFT/logs");
    }
    
    public EVTFileRequestDispatcher(String dir)
    {
    	
    }
    public EVTFileRequestDispatcher(String inDir, String outDir, String instanceDir)
    {
    	this.inDir = inDir;
    	this.outDir = outDir;
    	logger=Logger.getLogger(instanceDir+"/logs");
    	// The name comparison always holds, so inFile is always inDir/input.txt.
    	String in = new String("input.txt");
		if(in.equalsIgnoreCase("input.txt") == true)
		{
    		inFile = new File(inDir + "/" + in);
		}
    }
   
    public void setTransactionHandler(TransactionRequestHandler txnHandler)
    {
        this.txnHandler = txnHandler;
    }
    
    public void startListeningForRequest()
    {
        
    }
    
    public void startListeningForRequest(InitializingEVT scl)
    {
    	initializingEVT = scl;
    	logger.error("Started File Processing Thread:");
        // The first poll happens one second after this call. setTransactionHandler and
        // setYeseftContext should already have been called, since ticks and workers dereference
        // both.
        startFileProcessing();
    }
    
    /*This Method will make object of the Timer class, means will start the Timer class ....*/
    
    public void startFileProcessing()
    {
    	logger.error("Inside startFileProcessing:");
    	// Each call makes a new Timer thread whose task first runs after 1000 ms and then every
    	// 1000 ms until cancelled. The tick stops the previous timer before calling this again.
    	// The error path calls it only when started is false.
    	readFiletimer = new Timer();
		readFiletimer.schedule(new FileTimerTask(), 1000, 1000);
		logger.error("After Starting startFileProcessing:");
		// started is set only after scheduling, so the error path sees false only between a stop
		// and the next start.
		started = true;
    }
    
    /*This Method will stop the Timer class .....*/
    
    void stopFileProcessing(){
    	logger.error("Inside stopFileProcessing :");		
		// Timer.cancel does not interrupt a run already in progress. A tick that cancels its own
		// timer therefore still finishes and reschedules.
		if(readFiletimer != null){
			readFiletimer.cancel();
			started = false;
		}
    }
    
    /* This Method will write the response in the temp.txt file ......*/
    
	void writeDataToTmpFile(String result){
		// Overwrites temp.txt in outDir with the reply on every call. Any IOException, including a
		// missing outDir, is ignored, so the caller still goes on to write output.txt.
		try{
			File tmpFile = new File(outDir+"/temp.txt");
			FileOutputStream fos = new FileOutputStream(tmpFile);
			try{
				fos.write(result.getBytes());
			}
			finally{
				fos.close();
			}
		}
		catch(IOException IOE){
			
		}
	}
	
	/* This inner class is used to take data from the buffer of the input.txt 
	 * and apply transaction at backend.....
	 */
	class FileProcessingThread implements Runnable{
    
		String input = "";
		/**
		 * Owned by this worker; it holds whichever output stream the current branch opened, and
		 * writeAgain writes to it.
		 */
		FileOutputStream fos = null;
		FileProcessingThread(String input)
		{
			this.input = input;
		}
		/* The second try at a reply write; when it fails too, the file is closed before the error leaves. */
		void writeAgain(byte[] data) throws IOException
		{
			try{
				// The IOException rethrown below leaves run through its outer catch, so no rename
				// to output.txt follows a second failed write.
				fos.write(data);
			}
			catch(IOException ioe){
				fos.close();
				throw ioe;
			}
		}
		public void run()
		{
	    	// Declared before the try so the catch block can see them. ownsTxn turns true only
	    	// once this worker has claimed flag and BUSY.
	    	int txnType = -1;
	    	boolean ownsTxn = false;
	    	try
			{
				// Blank input returns before the manager is touched, so no reply file is written.
				if(input == null || input.trim().equals(""))
				{
					return;
				}
	
	            EVTTransactionManager mgr = (EVTTransactionManager)txnHandler;
	            TransactionRequest request = null;
	            
	            // The manager's request object is handed to the parser only when no transaction is
	            // running. Otherwise a blank TransactionRequest is filled instead.
	            if(getFlag()==false){
	            	request = mgr.getTransactionRequest();
	            }
	            else{
	            	request= new TransactionRequest();
	            }
	            
	            boolean checkInput = CheckInput.checkInput(input);
	            
	            
	            
	            logger.error("checkInput : "+checkInput );
	            if(checkInput == false){
		            logger.error("Data received:" + input.trim());
	            	logger.error("Invalid request received");
	            	// The InvalidReq instruction is shown only in hosted mode or when the EVT
	            	// screen is disabled. In both cases the worker then pauses two seconds and
	            	// returns without writing any output file.
	            	if(mgr.transactionProgressData.HostedEVT==true || mgr.transactionProgressData.evtScreenEnable == false){
		            	mgr.view.setInstruction("InvalidReq");
		            }
	            	
    				try 
    				{
    					Thread.sleep(2000);
    				} 
    				catch (InterruptedException IE) 
    				{
    					
    				}
	            	return;
	            }
	            
			   	// The parser is given the request chosen above, and request is then replaced by
			   	// whatever parseRequest returns.
			   	requestParser = new RequestResponseParser();
	            
	            requestParser.setTransacionReqObj(request);
	            try
	            {
		            request = requestParser.parseRequest(input);
	            }
	            catch(Exception parsEx)
	            {
	            	// A parse failure follows the same path as a failed CheckInput: log, optional
	            	// InvalidReq instruction, two-second pause and no reply file.
	            	logger.error("Exception while parsing request");
	            	logger.error("Data received:" + input.trim());
	            	logger.error("Invalid request received");
	            	if(mgr.transactionProgressData.HostedEVT==true || mgr.transactionProgressData.evtScreenEnable == false){
		            	mgr.view.setInstruction("InvalidReq");
		            }
	            	
    				try 
    				{
    					Thread.sleep(2000);
    				} 
    				catch (InterruptedException IE) 
    				{
    					
    				}
	            	return;
	            	
	            }
	            
	            logger.error("Request received with type  : "+request.getTxnType()+" "+mgr.translateTxnType(request.getTxnType()));
	        	
	            
	            
	            
	            
	            
	            // Type 35 is answered without reaching the handler and before the busy check, so
	            // it works even while another transaction holds flag and BUSY. It writes
	            // lastTransactionResponse again.
	            if(request.getTxnType() == 35)
	        	{
	        	
	        		/*
	        		 * If no transaction response then  send As it is 0,
	        		*/
	        		if(getLastTransactionResponse().trim().equals("")){
	        			// With nothing stored yet, four key=value lines each holding 0 are stored
	        			// and sent. A second type 35 request then repeats exactly this text.
	        			String noResult="1=0\n" +
	            			"2=0\n" +
	            			"41=0\n" +
	            			"99=0";
	        			
	        			/**
	        			 * Setting No previous Transaction response to actually returns in the request 
	        			*/
	        			
	        			setLastTransactionResponse(noResult);
	        			
	        			// temp.txt gets a copy of the reply before output.txt is built.
	        			writeDataToTmpFile(noResult);
	        			
	        			File outFile = null;
	        			
	        			try{
		        		  // The reply is written first to outputTemp.txt and renamed to output.txt
		        		  // only after the stream is closed, so the name output.txt is given only
		        		  // to a closed file.
		        		  outFile = new File(outDir+"/outputTemp.txt");
	        			
	        			}
	        			catch(NullPointerException npe){
	        				  outFile = new File(outDir+"/outputTemp.txt");
	        				
	        			}
	        			
	        			try{
		        		   // The catch blocks reopen the same path once. If that also throws, run
		        		   // leaves through its outer catch and no reply file is produced.
		        		   fos = new FileOutputStream(outFile);
		
	        			}
	        			catch(FileNotFoundException fnfe){
	        				  fos = null; 
	        				  fos = new FileOutputStream(outFile);
	    	
	        			}
	        			catch(SecurityException fnfe){
	        				logger.error("Security :"+fnfe.getMessage());
	        				   fos = null;
	        				   fos = new FileOutputStream(outFile);
	    	
	        			}
	        				
	        			
	        			try{
		        			 fos.write(noResult.getBytes());
	        			}
	        			catch(IOException ioe){
	        				logger.error("File Writting :"+ioe.getMessage() );
	        				writeAgain(noResult.getBytes());
	        			}
	        			
	        			logger.error("Last Transaction Status ,File Response Write ");
	        			try{
	        				// Flushing and closing before the rename matters, because renaming a
	        				// file with an open stream can fail on some platforms.
	        				fos.flush();
		        			  fos.close();
	        			
	        			}
	        			catch(IOException ioe){
	        				logger.error("File Closing :"+ioe.getMessage());
	        				 fos.flush();
		        			  fos.close();
	    	
	        			}
	        			
	        			
	        			// output.txt is deleted first because File.renameTo may fail when the
	        			// target already exists. The name check always holds for this path.
	        			File aFile = new File(outDir+"/output.txt");
	        			if(aFile.isFile() && (aFile.getName().equalsIgnoreCase("output.txt") == true))
	        			{
	        				try{
	        					aFile.delete();
	        				}
	        				catch(SecurityException se){
	        					logger.error("File deleting :"+se.getMessage());
	        					aFile.delete();
	    	
	        				}
	        				
	        			}
	        			
	        			try{
	        				// renameTo reports failure through its boolean result, which is not
	        				// read here. In that case the reply stays only in outputTemp.txt and
	        				// temp.txt.
	        				outFile.renameTo(new File(outDir+"/output.txt"));
	        			


	        			}
	        			catch(SecurityException se){
	        				logger.error("File renaming :"+se.getMessage());
	        				outFile.renameTo(new File(outDir+"/output.txt"));
	    	
	        			}
	        			catch(NullPointerException np){
	        				logger.error("File renaming :"+np.getMessage());
	        				outFile.renameTo(new File(outDir+"/output.txt"));
	    	
	        			}

	        			// Returning here skips the transaction path, so flag and BUSY are left as
	        			// they were.
	        			return;
	        		}
	        		// Same temp copy, write, close, delete and rename sequence as above, using the
	        		// stored reply.
	        		writeDataToTmpFile(getLastTransactionResponse());
	        		File outFile = null;
        			
        			try{
	        		  outFile = new File(outDir+"/outputTemp.txt");
        			
        			}
        			catch(NullPointerException npe){
        				  outFile = new File(outDir+"/outputTemp.txt");
        				
        			}
        			
        			try{
	        		   fos = new FileOutputStream(outFile);
	
        			}
        			catch(FileNotFoundException fnfe){
        				  fos = null; 
        				  fos = new FileOutputStream(outFile);
    	
        			}
        			catch(SecurityException fnfe){
        				logger.error("Security :"+fnfe.getMessage());
        				   fos = null;
        				   fos = new FileOutputStream(outFile);
    	
        			}
        				
        			
        			try{
	        			 fos.write(getLastTransactionResponse().getBytes());
        			}
        			catch(IOException ioe){
        				logger.error("File Writting :"+ioe.getMessage() );
        				writeAgain(getLastTransactionResponse().getBytes());
        			}
        			logger.error("Last Transaction Status ,File Response Write ");
        			try{
        				fos.flush();
	        			  fos.close();
        			
        			}
        			catch(IOException ioe){
        				logger.error("File Closing :"+ioe.getMessage());
        				fos.flush();
	        			fos.close();
    	
        			}
        			
        			
        			File aFile = new File(outDir+"/output.txt");
        			if(aFile.isFile() && (aFile.getName().equalsIgnoreCase("output.txt") == true))
        			{
        				try{
        					aFile.delete();
        				}
        				catch(SecurityException se){
        					logger.error("File deleting :"+se.getMessage());
        					aFile.delete();
    	
        				}
        				
        			}
        			
        			try{
        				outFile.renameTo(new File(outDir+"/output.txt"));
        			


        			}
        			catch(SecurityException se){
        				logger.error("File renaming :"+se.getMessage());
        				outFile.renameTo(new File(outDir+"/output.txt"));
    	
        			}
        			catch(NullPointerException np){
        				logger.error("File renaming :"+np.getMessage());
        				outFile.renameTo(new File(outDir+"/output.txt"));
    	
        			}

					return;
	        	}
	            
	        	// don't process this request
	            
	        	if(getFlag()==true)
	        	{
	        		// This local shadows the outer txnHandler field and names the same object.
	        		EVTTransactionManager txnHandler =	(EVTTransactionManager)EVTFileRequestDispatcher.this.txnHandler;
	            
	        		if(txnHandler.BUSY==true)
	        		{
	            
	        			TransactionResponse response= new TransactionResponse();

	            
	        			EVTTransactionManager transactionManager = txnHandler;
            
	        			// Types 91 and 90 only show or hide the EVT window and write no reply
	        			// file.
	        			if(request.getTxnType()== 91)
	        			{
	                
	        				logger.error("Show window transaction request");
	        			
	        				transactionManager.evtWindow.setVisible(true);
	                
	        				return;
	        			}
	        			else if(request.getTxnType()== 90)
	        			{
	        				logger.error("Hide window transaction request");
	        				transactionManager.evtWindow.setVisible(false);
	        				return;
	            
	        			}
                
	        			else
	        			{
	                
	            
	        				String responseMsg ="";
	            
	        				// The busy reply is field 3 set to 42 and field 99 set to 0, which
	        				// gives the text 3=42, a newline, then 99=0.
	        				String  STATUS_DPL = 42
	        				+ "";
               
	        				responseMsg += "3=" + STATUS_DPL + "\n";
	                    
	        				responseMsg += "99=0";
               
               // writing result to the file 

	        				writeDataToTmpFile(responseMsg);
	        				File outFile = null;
                			
                			try{
			        		  outFile = new File(outDir+"/outputTemp.txt");
                			
                			}
                			catch(NullPointerException npe){
                				  outFile = new File(outDir+"/outputTemp.txt");
                				
                			}
                			
                			try{
			        		   fos = new FileOutputStream(outFile);
			
                			}
                			catch(FileNotFoundException fnfe){
                				  fos = null; 
                				  fos = new FileOutputStream(outFile);
            	
                			}
                			catch(SecurityException fnfe){
                				logger.error("Security :"+fnfe.getMessage());
                				   fos = null;
                				   fos = new FileOutputStream(outFile);
            	
                			}
                				
                			
                			try{
			        			 fos.write(responseMsg.getBytes());
                			}
                			catch(IOException ioe){
                				logger.error("File Writting :"+ioe.getMessage() );
                				writeAgain(responseMsg.getBytes());
                			}
	                
	        				logger.error("Response written to file " );
							
							String  resp = responseMsg;
	        				if(response.getTxnType() == 30)
	        				{
	        					resp = transactionManager.maskedPANInResponse(resp);
	        					resp = transactionManager.removeTrack2Data(resp);
	        				}
	        				// Newlines become spaces so the whole reply logs as one line.
	        				resp = resp.replaceAll("\n", " ");
	        				logger.error("Output Responses (Output.txt) :" + resp);
	            
	        				try{
			        			
	        					fos.flush();
	        					fos.close();
	        					
	        				}
	        				catch(IOException ioe){
	        					logger.error("File Closing :"+ioe.getMessage());
	        					fos.flush();
	        					fos.close();
	        					
	        				}
	                
	        				// Same delete-then-rename step as the other reply paths.
	        				File aFile = new File(outDir+"/output.txt");
                        			if(aFile.isFile() && (aFile.getName().equalsIgnoreCase("output.txt") == true))
                        			{
                        				try{
                        					aFile.delete();
                        				}
                        				catch(SecurityException se){
                        					logger.error("File deleting :"+se.getMessage());
                        					aFile.delete();
                            	
                        				}
                        				
                        			}
                        			try{
                        				outFile.renameTo(new File(outDir+"/output.txt"));
                        			}
                        			catch(SecurityException se){
                        				logger.error("File renaming :"+se.getMessage());
                        				outFile.renameTo(new File(outDir+"/output.txt"));
                            	
                        			}
                        			catch(NullPointerException np){
                        				logger.error("File renaming :"+np.getMessage());
                        				outFile.renameTo(new File(outDir+"/output.txt"));
                            	
                        			}
	                
	        				return;
	            
	        			}
            		}
	        	}
	        	
	            
	            // From here this worker claims the transaction. flag and the static BUSY are set,
	            // and ownsTxn records that the catch block may clear them again.
	            posEntryMode = -1;
	    		txnType = -1;
	            EVTTransactionManager evtManager = 	(EVTTransactionManager)txnHandler;	
	            	flag = true;
	            	EVTTransactionManager.BUSY=true;
	            	ownsTxn = true;
	            
	            
	            logger.error("Going to process the request");
	                    
	            txnType = request.getTxnType();
				// For iPP350 or iPP350_CTLS setups not on IPPRAM_IP, isCardRemove is cleared
				// before the transaction. The wait loop below then sees only a removal reported
				// after this point.
				if(((evtManager.iPP350 == true)|| (evtManager.iPP350_CTLS == true)) && (evtManager.IPPRAM_IP == false)){
					evtManager.terminalTxnCommandsiPP350.isCardRemove = false;
	            }
	            
	            // The transaction runs on this worker thread, which blocks until the handler
	            // returns a response.
	            TransactionResponse response = txnHandler.handleTransactionRequest(request);
	            
	            logger.error("Returned response status  :" + response.getStatus());
	            
	            posEntryMode = response.getPosEntryMode();
	            
	            String responseMsg = null;
	            
	            // Statuses 90 and 91 produce no reply file and leave lastTransactionResponse
	            // unchanged. The resets after this block still run for them.
	            if(response.getStatus() != 90 && response.getStatus() != 91){
	            	
	            	logger.error("Going to parse the response");
		            responseMsg = RequestResponseParser.prepareResponse(response);
		            logger.error("Response parsed");
		            
		            /**
		             * Setting last transaction Response 
		            */
		            setLastTransactionResponse(responseMsg);
		            // The stored last response is set before any file is written, so a type 35
		            // request that follows gets this reply even if the file write fails.
		            writeDataToTmpFile(responseMsg);
	            	
		            File outFile = null;
        			
        			try{
	        		  outFile = new File(outDir+"/outputTemp.txt");
        			
        			}
        			catch(NullPointerException npe){
        				  outFile = new File(outDir+"/outputTemp.txt");
        				
        			}
        			
        			try{
	        		   fos = new FileOutputStream(outFile);
	
        			}
        			catch(FileNotFoundException fnfe){
        				  fos = null; 
        				  fos = new FileOutputStream(outFile);
    	
        			}
        			catch(SecurityException fnfe){
        				logger.error("Security :"+fnfe.getMessage());
        				   fos = null;
        				   fos = new FileOutputStream(outFile);
    	
        			}
        				
        			
        			try{
	        			 fos.write(responseMsg.getBytes());
        			}
        			catch(IOException ioe){
        				logger.error("File Writting :"+ioe.getMessage() );
        				writeAgain(responseMsg.getBytes());
        			}
		            
		            logger.error("Response written to file ");
					
					String resp = responseMsg;
					// The file gets the full reply text. For type 30, only the logged copy goes
					// through maskedPANInResponse and removeTrack2Data.
					if(response.getTxnType() == 30)
					{
						resp = evtManager.maskedPANInResponse(resp);
						resp = evtManager.removeTrack2Data(resp);
					}
					resp = resp.replaceAll("\n", " ");
					logger.error("Output Responses (output.txt) :" + resp);
					
					try{
	        			
	        				fos.flush();
	        				fos.close();
	        				
        			}
        			catch(IOException ioe){
        				logger.error("File Closing :"+ioe.getMessage());
        				fos.flush();
	        			  fos.close();
    	
        			}
	                
	        		File aFile = new File(outDir+"/output.txt");
        			if(aFile.isFile() && (aFile.getName().equalsIgnoreCase("output.txt") == true))
        			{
        				try{
        					aFile.delete();
        				}
        				catch(SecurityException se){
        					logger.error("File deleting :"+se.getMessage());
        					aFile.delete();
    	
        				}
        				
        			}
        				try{
			        		
	        				outFile.renameTo(new File(outDir+"/output.txt"));
	        				
				   
			        		
        				}
        				catch(SecurityException se){
        					logger.error("File renaming :"+se.getMessage());
        					outFile.renameTo(new File(outDir+"/output.txt"));
        				
        				}
        				catch(NullPointerException np){
        					logger.error("File renaming :"+np.getMessage());
        					outFile.renameTo(new File(outDir+"/output.txt"));
        				
        				}
					
					if(response.getStatus() != 13 || response.getStatus() != 91){
	            	
		        		evtManager.resetTerminalData();  
		            	evtManager.resetRequestData();
		            }
	            }
	            
	            // When the manager reports Fintrax processing, the response and the current flag
	            // value are passed to dccvatm.
	            if(evtManager.isFintraxRequestProcessing()){
	            	evtManager.dccvatm.getDCCandVATConfirmationResponse(response, flag);
	            }
		            
		            // These resets and clearContents run for every response returned by the
		            // handler, after the reply text has already been built from it.
		            evtManager.resetFlags();
		            evtManager.cancelVariableReset();
		            response.clearContents();
				   
					logger.error("Transaction successfully completed");
					
					evtManager.invalidRequestRecived = false;
					boolean done = false;
					logger.error("request.getTxnType() : " + txnType);
					// The screen-saver wait applies only to iPP350 or iPP350_CTLS setups not on
					// IPPRAM_IP, when lastTransactionCheckCard_g is false and the saved txnType is
					// outside the listed set.
					if(((evtManager.iPP350 == true)|| (evtManager.iPP350_CTLS == true)) && (evtManager.IPPRAM_IP == false)){
						if(evtManager.transactionProgressData.lastTransactionCheckCard_g == false && txnType != 24 && txnType != 34 && txnType != 23 && txnType != 22 && txnType != 91 && txnType != 90 && txnType != 90 && txnType != 99 && txnType != 25 && txnType != 26 && txnType != 36 && txnType != 37)
						{
							logger.error("Inside Starting Screen saver....");
							// Polls every 10 ms. done is set only beside the two breaks, so the
							// loop ends only when continueFlag is true and the request type is not
							// 34, after the outer test passes. For example, with posEntryMode 5,
							// isCardRemove false and manager txnType not 2, it keeps polling.
							while(done != true){
								Thread.sleep(10);
								// a contactless non-purchase transaction waits here until the card is removed
								if(evtManager.txnType == 2 || evtManager.terminalTxnCommandsiPP350.isCardRemove == true || posEntryMode != 5){
									if(evtManager.continueFlag == true && (evtManager.iPP350 == true || evtManager.iPP350_CTLS == true) && evtManager.IPPRAM_IP == false && request.getTxnType() != 34){
										try{
											evtManager.continueFlag = true;
											logger.error("Start startScreenSaverSchedular .......");
											evtManager.terminalTxnCommandsiPP350.isCardRemove = false;
											done = true;
											
											// If starting the screen saver throws, the error is
											// logged with its stack trace and the wait ends the
											// same way as on success.
											evtManager.startScreenSaverSchedular();
											
											posEntryMode = -1;
											txnType = -1;
											break;
										}catch(Exception e){
											posEntryMode = -1;
											txnType = -1;
											evtManager.continueFlag = true;
											done = true;
											evtManager.terminalTxnCommandsiPP350.isCardRemove = false;
											logger.error("Exception in handleTransactionRequest startScreenSaverSchedular "+FirmwareUpgradeVx7816.getStackTrace(e));
											break;
										}
									}
								}
							}
						}
					}
					
					// Resets the saved mode and type so the next request starts from -1.
					posEntryMode = -1;
					txnType = -1;
					
			}
			catch(Exception e)
			{
				// Clearing flag and BUSY after this request's own transaction failed keeps later
				// requests from being answered with the busy reply. A failed last or busy reply
				// leaves a running transaction's state alone.
				posEntryMode = -1;
				txnType = -1;
				logger.error("Exception occured while process file transaction  :" + e.getMessage());
				
				EVTTransactionManager manager = (EVTTransactionManager)txnHandler;
				if(ownsTxn){
					flag=false;
					EVTTransactionManager.BUSY=false;
					manager.cancelVariableReset();
					manager.resetTerminalData();
					manager.resetRequestData();
				}
				
				// The stack trace is also printed to standard error, in addition to the logged
				// message.
				e.printStackTrace();
			}
		}
	}
	
	/* This inner class is set to the timer for taking the data in each 
	 * particular time from the input.txt file buffer ........
	 */
    
	class FileTimerTask extends TimerTask{
       /**
        * Runs on the timer thread once a second. It handles one input.txt per tick and replaces
        * its own timer when a file is found.
        */
       public void run(){
    	    FileInputStream fis = null;
			try{
				
				
    		   // The stream is opened before any existence check, so a missing input.txt throws
    		   // FileNotFoundException into the catch. That catch does not restart polling, and
    		   // none is needed, because started is still true and the timer keeps running.
    		   fis = new FileInputStream(inFile);
					
					int len =  0;			
		    		if(inFile.isFile() == true){
		    		logger.error("Call stopFileProcessing");

		    			// The timer is cancelled while this file is handled, so no further tick
		    			// starts before this one reschedules.
		    			stopFileProcessing();
		    			
		    			// output.txt is removed from inDir, not outDir. With the default
		    			// constructor these are the same folder, so a new request clears the
		    			// previous reply.
		    			File outFile123 = new File(inDir+"/output.txt");
	        			if(outFile123.isFile() && (outFile123.getName().equalsIgnoreCase("output.txt") == true))
	        			{
	        				outFile123.delete();
	        			}
		    			
		    			// available gives the readable byte count. At 0 nothing is dispatched, but
		    			// the file is still closed and deleted below.
		    			len = fis.available();
		    			
		    			logger.error("Data Length : " + len);
				    	
				    	if(len <= 0){
				    		logger.error("File is empty");
				    	}
				    	else{
				    		
				    		BufferedReader br=new BufferedReader(new InputStreamReader(fis));
				    		
				    		/* Reading data from file .................*/
   
				    		while((thisLine=br.readLine())!= null) {
					    		completeString += thisLine + "\n";
				    		}
				    		
					    	completeString = completeString.substring(0, completeString.length()-1);		    	
					    }
				    	
				    	logger.error("Closing File Pointer :");
				    	fis.close();
				    	// The file is deleted only after fis is closed, which lets the delete
				    	// succeed on platforms that refuse to delete open files.
				    	inFile.delete();
				    	logger.error("File Pointer Closes successfully:");
				    	
				    	/* Starting the thread for processing the request 
				    		* with the help of timer .................
				    	*/
				    
					    	if(completeString!=null){
						    	if(!completeString.equals(""))
						    	{
						    		// Requests are not queued: each file gets its own thread. A
						    		// second file can therefore arrive while the first transaction
						    		// runs, which is the case flag and BUSY handle.
						    		FileProcessingThread fileProcessingThread = new FileProcessingThread(completeString);
						    		Thread t = new Thread(fileProcessingThread);
		                    		t.setName("FileProcessingThread_" + t.getId());
						    		t.start();
						    		
						    		// Cleared right after the worker takes its copy, so the next
						    		// tick starts from an empty string.
						    		completeString = "";
						    		logger.error("Request processing Thread Started :");
						    	}
					    	}
				    		
			    		// Needs setYeseftContext to have been called. If it was not, this throws,
			    		// and the catch finds started false and restarts polling; the worker
			    		// already started keeps running.
			    		yeseftContext.getYeseft().terminal.logging.log(null,
								0, 1,
								"Input file deleted successfully");
					    logger.error("Input File deleted successfully :");
					   
				    	/* restarting the file polling timer ................*/
				    	startFileProcessing();
				    	logger.error("New file processing Thread started :");
		    		}
		    		else
		    		{
		    			logger.error("I am in else Part :");
		    			
		    		}
		    		
		    	}
		    	catch(Exception e)
		    	{
		    		// The error path clears scratch state and deletes input.txt so a bad file is
		    		// not read again. A null fis throws inside this block and lands in the inner
		    		// catch.
		    		try{
		    			thisLine = null;
		    			completeString = "";
		    		  	fis.close();
		        		inFile.delete();
		    		}
		    		catch(Exception ee){
		    			thisLine = null;
		    			completeString = "";
		    		}
		    		// Restarts polling only when this tick had already cancelled the timer, so a
		    		// failure after the stop does not end polling for good.
		    		if(started == false){
		    			startFileProcessing();
		    		}
		    	}finally{
		    		// Closing again here is harmless when fis was already closed above.
		    		try{
		    			if(fis != null)
		    				fis.close();
	    		
		    		}catch(Exception e){
		    			
		    		}
		    	}
			}
    	 
	}
	
	 /**
	  * Cancels polling. A tick already running still finishes, and if it had found input.txt it
	  * schedules a fresh timer anyway.
	  */
	 public void stopListeningForRequest()
	    {
	        // here, we set the keepListening flag to false 
	        
	        keepListening = false;
	        stopFileProcessing();
	    }
    public void setYeseftContext(YeseftContext yeseftContext) 
	 {
	        this.yeseftContext = yeseftContext;
	 }
    
	/**
	 * Clearing the flag makes the next request use the manager's request object and skip the busy
	 * check.
	 */
	public void setFlag(boolean f) {
			
		this.flag = f;
	}
	
	public boolean getFlag() {
		
		return this.flag;
	}

	public String getLastTransactionResponse() {
		return lastTransactionResponse;
	}

	/**
	 * Called by workers only after a reply text is built, or with the all-zero default when
	 * nothing was stored yet.
	 */
	public void setLastTransactionResponse(String lastTransactionResponse) {
		this.lastTransactionResponse = lastTransactionResponse;
	}

	/**
	 * Same effect as stopListeningForRequest's timer cancel, including the case of a tick already
	 * in progress.
	 */
	public void close() {
		stopFileProcessing();
		
	}

	@Override
	public void setIPRef(MelviRoEthernet IPObject) {
		this.IPObject = IPObject;
	}
    
}
