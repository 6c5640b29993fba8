package yes.yeseft.client.manualtrans;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import yes.util.OSInjectionValidation;
import yes.yeseft.client.manualtrans.objects.ManualTransRequest;
import yes.yeseft.client.manualtrans.objects.ManualTransResponse;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.gui.YesPosMainWindow;
import yes.yeseft.server.gui.xmlConfig;

/**
 * Only one instance is meant to exist; the constructor is private and getInstance hands out the
 * shared one.
 */
public class CSVHandler {

    /**
     * Sets up logging and the socket target that sendRequest uses later; any failure is logged and
     * leaves targetURL and targetPort at their defaults.
     */
    private CSVHandler()
    {
    	InetAddress ownIP=null;
    	
    	try{
    		
    		 // melviroHome is set by its field initializer, which runs before this body. A null or
    		 // blank value falls back to the working directory.
    		 if (melviroHome==null||melviroHome.trim().equals("")){
    	            melviroHome = ".";
    	        }
    			Logger rootLogger = Logger.getRootLogger();
    			String appenderName = "YESEFTAppender"+melviroHome+"/logs/Server_Text.log";
    			PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
    			RollingFileAppender appender = null;
    			try {
    				// If the log file cannot be opened, the IOException is dropped and no appender
    				// is added, so output then depends only on the root logger's configuration.
    				appender = new RollingFileAppender(layout,melviroHome+"/logs/Server_Text.log");
    			} catch (IOException e) {
    			}
    			if (appender != null) {
    				// At most 20 rolled files of 1MB each are kept beside the current log.
    				appender.setMaxBackupIndex(20);
    				appender.setMaxFileSize("1MB");
    				appender.setName(appenderName);
    				// log4j returns one logger per name, so the logger field assigned next is this
    				// same logger with the appender attached.
    				Logger thisLogger = Logger.getLogger(melviroHome+"/logs/Server_Text.log");
    				thisLogger.addAppender(appender);
    			}
    			logger = Logger.getLogger(melviroHome+"/logs/Server_Text.log");
    		 
    			// The address that getLocalHost resolves to becomes targetURL, so the socket peer
    			// has to listen on that address.
    			ownIP=InetAddress.getLocalHost();
              		   xmlConfig temCong=new xmlConfig();   
            	  String myPort=temCong.getPort();
            	  
    	    	  targetURL=ownIP.getHostAddress();
    	    	  // A non-numeric port makes parseInt throw; the catch below logs it and
    	    	  // targetPort stays 0.
    	    	  targetPort=Integer.parseInt(myPort);
    	    	  
    	    	  
    	    	  // Trace messages are logged at error level here and throughout, so they appear
    	    	  // unless the threshold is set above ERROR.
    	    	  logger.error(" TargetURL is ::"+targetURL);
    	    	  logger.error(" TargetPort is ::"+targetPort);
    	    		
    	    	  }catch(java.io.IOException e){
    	    		  logger.error("Exception in CSVHandler :", e);
                  } catch (Exception e) {
                	  logger.error("Exception in CSVHandler :", e);
                  }
      	
    }
    
    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * constructor's logging setup and target lookup run once.
     */
    public static CSVHandler getInstance()
    {
        if (cs==null)
            cs = new CSVHandler();
        return cs;
    }
    
/*  Read Input(.CSV) file  with the help of FileInputStream & print as per requirements        
 */  
    
    public void readTransaction(String inCsvFile,boolean sFlag)
    {
    	
    	 // Processes one whole input file. sFlag is passed unchanged to sendRequest: true selects
    	 // the socket, false the file exchange. Each sent record is followed by a ten-second
    	 // pause, each rejected record too, and then one more second before the next line.
    	 TransactionResponse transactionRes = null;
         logger.error("Entering in readTransaction() for card-batch");
         logger.error("the process is work for card"+ inCsvFile);
        
  
        // inCsv is static and both try blocks below test it, so it must be set before either runs.
        inCsv = new File(inCsvFile);
        
        try {
        	// When the input file is missing, nothing is opened; the second block repeats the
        	// check and only logs it.
        	if(inCsv.exists()){
        		logger.error("in csv"+inCsv.exists());
        			fis = new FileInputStream(inCsv);
        			
        			dis = new DataInputStream(fis);
        			
        			// The card or token choice rests on a substring of the full path. Any path
        			// containing input-card-batch.csv counts as a card batch, and
        			// createManualTransRequest and createTransactionRequest make the same test, so
        			// all three must agree.
        			if(inCsvFile.contains("input-card-batch.csv"))
                	{
                		// FileWriter truncates an existing output file, so each run replaces the
                		// previous results. The file is placed under the home directory rather
                		// than next to the input.
                		outCsvFile = melviroHome.trim() + "/CardOutput-csv.csv";
                		
                		cardOutCsv = new File(outCsvFile);
                		
               			cardfw = new FileWriter(cardOutCsv);      		 	
                		
                	}else{
                		outCsvFile = melviroHome.trim() + "/TokenOutput-csv.csv";
                		
                		cardOutCsv = new File(outCsvFile);
                		
                		cardfw = new FileWriter(cardOutCsv);
                	}
        	}
        		
        	}
        catch (IOException e) {
            // An input or output file that cannot be opened ends the batch before any record is sent.
            logger.error("Exception in readTransaction :" , e);
            // The return leaves the method before the read loop and its finally block run.
            try {
                  if (fis != null)  
                        fis.close();              
                  }  // try
          
            catch (Exception ex) {}
            return;
                  }  // catch
        catch (Exception e) {
	
	        try {
	              if (fis != null)  
	                    fis.close();             
	              }  // try
	
	        catch (Exception ex) {}
	                   }  // catch
        
        String fileData = null;
        String inputData = null;
        
        try{
        	String transRec = null;
        	
        	// The count only labels records in the debug log.
        	int recCount = 1;
        	
        		if (inCsv.exists()) { 
        			// DataInputStream.readLine turns each byte into one char with no charset and
        			// strips the line terminator, so each line holds one record.
        			while ((inputData = dis.readLine())!=null) {
        				
        				logger.debug("inputData length........ "+inputData.length());
        				
        				// With the terminator already gone, this yields one token for a non-empty
        				// line and none for an empty one. Blank lines therefore produce no request
        				// and no output row.
        				StringTokenizer stRec = new StringTokenizer(inputData, "\n");
        				
        				while(stRec.hasMoreTokens()){
		        		
				        		// Keys start at 1 and follow column order;
				        		// createManualTransRequest reads them by these numbers.
				        		HashMap hm= new HashMap();
				        		
				        		Integer key = 1;
				        	    		
					        		logger.debug("Reading record no. "+recCount++);
				        		
				        			transRec = stRec.nextToken();
				        		
				        				// Returning the commas as tokens lets an empty field be
				        				// seen. For A,B,C, A goes to key 1 and each comma then
				        				// takes the value after it, so B goes to key 2 and C to
				        				// key 3. For A,,C the first comma takes the second comma,
				        				// so key 2 holds "," and C lands at key 3. A trailing
				        				// comma stores "".
				        				StringTokenizer stVal = new StringTokenizer(transRec, ",",true);
				        				String field = null;
				        				while(stVal.hasMoreTokens()){
				        					
				        					field = stVal.nextToken();
				        					// A whitespace-only token is handled like a separator
				        					// and also takes the token after it.
				        					if((field.trim().equals(","))||( field.trim().equals(""))){
				        						
				        						// an empty field: store the token that follows the separator
				        						field = stVal.hasMoreTokens() ? stVal.nextToken() : "";
				        						hm.put(key,field);
				        						
				        						}
				        						
				        				else if(!(field == null)){
				        					if(!(field.equals(""))&&!(field.trim().equals(","))){
				        						hm.put(key, field);
				        						 logger.debug(key + " ");
				        					}
				        				}
				        				
				        				// key moves on exactly once for each value stored,
				        				// whichever branch stored it.
				        				key++;
				        				}
				        					
				        			ManualTransRequest manualTransReq = null;

						            // A null result means a required field is missing; the static
						            // FAIL_TRANSREF and NULL_FIELD now describe this record for
						            // the failure row written below.
						            manualTransReq = createManualTransRequest(hm,inCsvFile);
						            
						            TransactionRequest transactionReq = null;
						           
						            
						            ManualTransResponse maunalTransRes = null;
						            
						            if (manualTransReq != null) {
					                    
					                    // A null here comes from a type, amount or date that fails
					                    // to parse; such a record is logged but gets no output
					                    // row.
					                    transactionReq = this.createTransactionRequest(manualTransReq,inCsvFile);
					                    
					                    if (transactionReq != null) {
					                        
					                        String requestString = RequestResponseParser.prepareRequest(transactionReq);
					                        
					                        if (requestString != null) {
				                       
					                            // Stripping CR and LF and URL-encoding keep the
					                            // logged text on one line; only its length is logged
					                            // and the copy is then dropped.
					                            String requestStringTest = new String(requestString);
					                            
					                            requestStringTest = requestStringTest.replaceAll("\n","");
					                            requestStringTest = requestStringTest.replaceAll("\r","");
					                            
					                            try {
					                                requestStringTest = java.net.URLEncoder.encode(requestStringTest,"UTF-8");
					                                logger.error("Prepared Request String length :"+requestStringTest.length());
					                            }
					                            catch (java.io.UnsupportedEncodingException e) {
					                                	
					                            }
					                            catch (Exception e) {}
					                            requestStringTest = null;
					                             
					                                
					                        }
					                    	try{
					                    		// An exception escaping sendRequest ends the whole
					                    		// batch; the finally block below still closes the
					                    		// streams and the writer.
					                    		transactionRes = this.sendRequest(requestString,sFlag);
					                    		
					                    	}
					                    	catch(Exception ee)
					                    	{
					                    		return;
					                    	}
					                    		                    	
					                    	// The ten-second pause follows every send, before the
					                    	// response is even checked.
					                    	Thread.sleep(10000);
					                    	// Only the file exchange returns null, after a failed
					                    	// write or a missing response file. The break leaves
					                    	// the per-line loop, so this record gets no output row
					                    	// and reading goes on with the next line.
					                    	if(transactionRes==null)
					                    	{
					                    		logger.error("Not getting response");
					                    		break;
					                    	}
					                           
					                        String responseString = RequestResponseParser.prepareResponse(transactionRes);
					                        
					                        if (responseString != null) {
					                            
					                            String responseStringTest = new String(responseString);
					                            
					                            responseStringTest = responseStringTest.replaceAll("\n","");
					                            responseStringTest = responseStringTest.replaceAll("\r","");
					                            
					                            try {
					                                responseStringTest = java.net.URLEncoder.encode(responseStringTest,"UTF-8");
					                                logger.error("responseString :"+ responseStringTest);
					                            }
					                            catch (java.io.UnsupportedEncodingException e) {}
					                            catch (Exception e) {}
					                            responseStringTest = null;
					                        }
					                        
					                        // The reference in the output row is taken from the
					                        // request text, not from the response.
					                        maunalTransRes = createManualTransResponse(requestString,responseString);
					                        
					                     
					                        logger.error("responseString :"+ maunalTransRes);
					                        
					                        writeTransaction(maunalTransRes,cardfw);
					                        
					                        logger.error("end of write");
					                    }
					                    
					                    else {
					                        logger.error("Transaction Request is not required");
					                        
					                    }
					                    
					                }
					                else {
					                    logger.debug("ManualTransactionRequest object is not created");
					                    if(maunalTransRes==null){
					                    	logger.error("maunalTransRes is null");
					                    }
					                    // Rejected records get the same ten-second pause as sent
					                    // ones.
					                    Thread.sleep(10000);
					                    // maunalTransRes is always null on this branch, so
					                    // writeTransaction writes the failure line built from
					                    // FAIL_TRANSREF and NULL_FIELD.
					                    writeTransaction(maunalTransRes,cardfw);
					                }
					            // One more second passes between records on every path that did
					            // not break out above.
					            try{ Thread.sleep(1000);}catch(Exception e){}

					            }
				        				}
        				
        			// The finally block closes the same streams again; closing an already closed
        			// stream has no effect.
        			dis.close();
				        				}
        		
        		else{
        			
        			// A missing input file yields no output file and no rows.
        			logger.error("Input csv file does not exit ");
        			            			              			        
            	}
        	
        }catch (Exception e) {
            // Any exception in the read loop ends the batch; rows already written stay in the
            // output file because writeTransaction flushes each one.
            logger.error("Exception in readTransaction :" , e);
            logger.error("Exiting in readTransaction()");
        }
        finally {
            try { if (dis != null) dis.close(); } catch (Exception ex) {}
            try { if (fis != null) fis.close(); } catch (Exception ex) {}
            // Closing cardfw ends this batch's output; the next call opens a new writer in the
            // first block.
            try { if (cardfw != null) cardfw.close(); } catch (Exception ex) {}
        }
        logger.error("Exiting in readTransaction()");
        
    }
    
    
    /**
     * Maps the numbered fields to a ManualTransRequest and returns null if any required one is
     * missing. Fields 1 to 3 are reference, type and amount. A card batch then reads card number
     * and expiry from 4 and 5, and a token batch reads a token reference from 4; start date and
     * issue number follow. A required field counts as missing when null, blank or "null", and
     * after field 1 also when ",". An exception is logged, and the request is returned as filled
     * so far unless a field was already flagged.
     */
    private ManualTransRequest createManualTransRequest(HashMap hm,String inCsvFile) {
        logger.error("Entering in createManualTransRequest");
        logger.error(inCsvFile);
        
        ManualTransRequest manualTransReq = new ManualTransRequest();
        
        boolean NULL_FLAG = false;
        
        try {
        		// Both statics are reset per record; otherwise they would still hold the previous
        		// record's values.
        		NULL_FIELD = "";
        		
        		int key = 1;
        		
            	String value = null;
            	
            	FAIL_TRANSREF = "";
            	
            	value = (String)hm.get(key++);
            	
           			// Stored before validation, so the failure row shows field 1 exactly as read;
           			// a null prints as "null".
           			FAIL_TRANSREF = value;
            	
			            if ((value == null || value.trim().equals(""))||(value.trim().equals("null"))) {
			            	logger.debug("TransRef is null");
			            	NULL_FLAG = true;
			            	NULL_FIELD = "TransRef";
			            }else{
			                    
			                    manualTransReq.setTransRef(value.trim());
			                }
            	
            	
		            		logger.error("manualTransReq.getTransRef :"+manualTransReq.getTransRef());
		            	//Transaction Type
		            	
		            	value = (String)hm.get(key++);
		            	
				            if ((value == null || value.trim().equals("") || value.trim().equals(","))||(value.trim().equals("null"))) {
				            	
				            	logger.error("TransType is null,Setting TransType for Sale");
				            	NULL_FLAG = true;
				            	
				            	// Missing names are joined with commas in field order, and the
				            	// emptiness test avoids a leading comma. A missing amount and card
				            	// number give "Amount,Card Number".
				            	if (NULL_FIELD.trim().equals("")) NULL_FIELD = "TransType"; else NULL_FIELD += ",TransType"; 
				            	
				            }
				            else{
			                    
			                    manualTransReq.setTransType(value.trim());
			                }
				            	logger.error("manualTransReq.getTransType :"+manualTransReq.getTransType());
			            	
				            	value = (String)hm.get(key++);
			            	
					            if ((value == null || value.trim().equals("") || value.trim().equals(","))||(value.trim().equals("null"))) {
					            	logger.debug("Amount is null");
					            	NULL_FLAG = true;
					            	
					            	if (NULL_FIELD.trim().equals("")) NULL_FIELD = "Amount"; else NULL_FIELD += ",Amount"; 
					            
					            }	else
					            {
			                    
			                    	manualTransReq.setAmount(value.trim());
			                		
					            	}
				            	logger.error("manualTransReq.getAmount :"+manualTransReq.getAmount());
			            	
				            	//Card Number
				            	
				            	
				            		if(inCsvFile.contains("input-card-batch.csv"))
				            		{
					            	    logger.error("input-card-batch.csv              ************************");
					            		
					            		// Numbering shifts by branch. Card batches use fields 4
					            		// and 5 here, so start date and issue number are fields 6
					            		// and 7; token batches use only 4, so those become 5 and
					            		// 6.
					            		value = (String)hm.get(key++);
								            if ((value == null || value.trim().equals("") || value.trim().equals(","))||(value.trim().equals("null"))) {
								            	logger.error("PAN is null");
								            	NULL_FLAG = true;
								            	
								            	if (NULL_FIELD.trim().equals("")) NULL_FIELD = "Card Number"; else NULL_FIELD += ",Card Number"; 
								            }else{
			                    
			                    				manualTransReq.setPAN(value.trim());
								            }
								            // Only whether a card number was set is logged, not
								            // its value.
								            logger.error("manualTransReq.getPAN set :"+(manualTransReq.getPAN() != null));
	            	
								            //Expiry Date
								            value = (String)hm.get(key++);
								            if ((value == null || value.trim().equals("") || value.trim().equals(","))||(value.trim().equals("null"))) {
								            	logger.debug("Expiry Date null");
				            	
								            	NULL_FLAG = true;
								            	
								            	if (NULL_FIELD.trim().equals("")) NULL_FIELD = "ExpiryDate"; else NULL_FIELD += ",ExpiryDate"; 
								            }else{
			                    
								            	manualTransReq.setExpiryDate(value.trim());
				                    
							            }
								            logger.error("manualTransReq.getExpiryDate set :"+(manualTransReq.getExpiryDate() != null));
			                    
			                    }
				            	else
				            	{	
				            		//Token Reference
				            		
				            		value = (String)hm.get(key++);
				            		
								            if ((value == null || value.trim().equals("") || value.trim().equals(","))||(value.trim().equals("null"))) {
								            	logger.error("Token Refrence is null");
								            	NULL_FLAG = true;
								            	
								            	// A missing token reference is reported under the
								            	// name Card Number, the same as a missing card
								            	// number.
								            	if (NULL_FIELD.trim().equals("")) NULL_FIELD = "Card Number"; else NULL_FIELD += ",Card Number"; 
								            }else{
			                    
			                    				manualTransReq.setTokenRef(value.trim());
							            }
								            logger.error("manualTransReq.getTokenRef() :"+manualTransReq.getTokenRef());
			            	
			            	
				            	}
			            	
				            	//Start Date
				            	
				            		value = (String)hm.get(key++);
				            		logger.error(",,,,,");
				            		logger.error("value"+value);
										            // Start date is optional. "," (an empty column),
										            // "null", blank or absent all become "", which
										            // createTransactionRequest skips; any other value is
										            // stored trimmed.
										            if (value!=null && value.trim().equals(",")) {
											            	manualTransReq.setStartDate("");
										            }
										            else if ((value != null && !value.trim().equals(""))&&(!value.trim().equals("null"))) {
								                    
								                    manualTransReq.setStartDate(value.trim());
								                    logger.error(".........");
								            }else if (value != null && (value.trim().equals("null"))) {
								            	manualTransReq.setStartDate("");
								            	logger.error("value is null");
								            }
								            else{
								            	manualTransReq.setStartDate("");
								            	logger.error("value is null.......");
								            }
				            	
								            logger.error("manualTransReq.getStartDate :"+manualTransReq.getStartDate());
			            
			            	
			            	
			            	//Issue Number
			            	
					            	value = (String)hm.get(key++);
					            	logger.error("value11"+value);
					            		// Issue number is optional: any non-blank value is stored
					            		// trimmed, and null or blank becomes "".
					            		if ((value != null && !value.trim().equals(""))) {
					            			manualTransReq.setIssueNumber(value.trim());
						            }
					            		else if(value != null && (value.trim().equals("null"))) {
					            			manualTransReq.setIssueNumber("");
					            			logger.error("value is null//////");
					                    }
					            		
					            		else{
					                    
					            			manualTransReq.setIssueNumber("");
						            		logger.error("value is null||||||||");
					            		}
					            		
					            		logger.error("manualTransReq.getIssueNumber :"+manualTransReq.getIssueNumber());
					            		logger.error("value3333"+value);
               
        }
        catch (Exception e) {
            logger.error("Exception in createManualTransRequest :" , e);
            logger.error("Exiting in createManualTransRequest");
        }
        logger.error("Exiting in createManualTransRequest");
        logger.error("Value of NULL_FLAG"+ NULL_FLAG);
        
        // Returning null rather than a partial request is what makes readTransaction write the
        // failure row.
        if (NULL_FLAG) return null; else return manualTransReq;
    }
    
    
    
    
    /*
     ***************************************************************
     * createTransactionRequest
     * input  : ManualTransactionRequest object
     * output : Transaction request object
     * ***************************************************************
     */
     
    private TransactionRequest createTransactionRequest(ManualTransRequest manualTransReq,String inCsvFile) {
        // Converts the text fields to typed values for the parser. Any exception, including a bad
        // amount or an unparseable date, makes the method return null as a whole, so
        // readTransaction writes no row for that record.
        logger.error("Entering in createTransactionRequest");
        TransactionRequest transactionReq = new TransactionRequest();
        
        try {
            if (manualTransReq.getTransRef() != null && !manualTransReq.getTransRef().equals("")) {
                
                transactionReq.setTxnReference(manualTransReq.getTransRef());
                
            }
            
            
            
            if (manualTransReq.getTransType() != null && !manualTransReq.getTransType().equals("")) {
                
                // A non-numeric type throws here. The catch below then returns null, so the record
                // is not sent.
                transactionReq.setTxnType(Integer.parseInt(manualTransReq.getTransType()));
            }
                        
            
            if (manualTransReq.getAmount() != null && !manualTransReq.getAmount().equals("")) {
                
            	// The amount text is scaled by 100 and rounded. Rounding, not truncation, matters
            	// because 0.29 × 100 is 28.999999999999996 in double, which a plain cast would
            	// turn into 28; Math.round gives 29. A result above Integer.MAX_VALUE, from input
            	// above 21474836.47, wraps when cast to int.
            	transactionReq.setAmount((int) Math.round(Double.parseDouble(manualTransReq.getAmount().trim()) * 100));
            	// The original amount starts out equal to the amount.
            	transactionReq.setOriginalAmount(transactionReq.getAmount());
            	
            }
            
            if(inCsvFile.contains("input-card-batch.csv"))
            {
            
            if (manualTransReq.getPAN() != null && !manualTransReq.getPAN().equals("")) {
                
            	transactionReq.setCardNumber(manualTransReq.getPAN());
                
            }
            
            
            if (manualTransReq.getExpiryDate() != null && !manualTransReq.getExpiryDate().equals("")) {

                // Expiry is parsed month then year (MMyy), while the start date below is year then
                // month (yyMM). SimpleDateFormat is lenient by default, so an out-of-range month
                // rolls over into the next year instead of failing.
                SimpleDateFormat sdfExp = new SimpleDateFormat("MMyy");
                
                transactionReq.setExpiryDate(sdfExp.parse(manualTransReq.getExpiryDate()));
                
            }
            
        }
            else{
            	
                if (manualTransReq.getTokenRef() != null && !manualTransReq.getTokenRef().equals("")) {
                                    
                	transactionReq.setWalletRefNo(manualTransReq.getTokenRef());
                
                }
            	
            }
            	
            
            if (manualTransReq.getStartDate() != null && !manualTransReq.getStartDate().equals("")) {
                
            	SimpleDateFormat sdfSta = new SimpleDateFormat("yyMM");
                
            	transactionReq.setStartDate(sdfSta.parse(manualTransReq.getStartDate()));
                
            }
            
            if (manualTransReq.getIssueNumber() != null && !manualTransReq.getIssueNumber().equals("")) {
                
            	transactionReq.setIssueNumber(manualTransReq.getIssueNumber());
            
            }
            
            
            if(inCsvFile.contains("input-card-batch.csv"))
            {
            	// Only card batches are flagged card-not-present; token batches leave the
            	// indicator unset.
            	transactionReq.setCnpIndicator(new Boolean(true));
            	
            }
            
           logger.error("Exiting from createTransactionRequest");
            
        }
        catch (Exception e) {
            logger.error("Exception in createTransactionRequest :" , e);
            logger.error("Exiting in createTransactionRequest");
            return null;
        }
        logger.error("Exiting in createTransactionRequest");
        return transactionReq;
    }
    
    /*
     ***************************************************************
     * sendRequest
     * input  : request string
     * output : transaction response object
     * ***************************************************************
     */
    
    private TransactionResponse sendRequest(String requestString,boolean ffff) {
        
    	// Sends one request and returns its parsed response. The socket path never returns null:
    	// it returns the parsed response, an empty TransactionResponse when the peer closes first,
    	// or one with result 9999 on any exception, including the 200-second read timeout. The
    	// file path returns null when the request cannot be written or no response file exists.
    	String requestmsg = requestString;
    	
        logger.error("Entering in sendRequest ");
        Socket server = null;
        
        if(ffff) 
        {
        
        try {   
        	
        	 server = new Socket(targetURL, targetPort);
             server.setSoTimeout(200000);//200 seconds
             
             PrintStream ostream = new PrintStream(server.getOutputStream());
             BufferedInputStream instream = new BufferedInputStream(server.getInputStream());
            
             logger.error("Length of request :"+requestString.getBytes().length);
             
             // getBytes uses the platform default charset; the length logged above counts the same
             // bytes.
             ostream.write(requestString.getBytes());
             ostream.flush();
             
             	try{Thread.sleep(1000);}catch(Exception e){}
             // Each read takes at most 5120 bytes; a longer reply arrives over several reads and
             // is joined in respMsg.
             byte[] inBuff = new byte[5120];
             
             TransactionResponse transactionRes = null;
             
             RequestResponseParser parser = new RequestResponseParser();
             int len;
             String input;
             String respMsg ="";
             
             while(transactionRes==null){
	            
            	 // read blocks until data arrives, the stream ends (-1) or the timeout expires;
            	 // the timeout throws and leads to the 9999 response.
            	 len = instream.read(inBuff,0,inBuff.length);
            	 
            	 // connection closed before a complete response was received
            	 if(len < 0)
            		 break;
	    
            	 if(len > 0)
            	 {
            		 logger.error("Obtained response on socket");
	                input = new String(inBuff,0,len);
	                respMsg += input;
	                // The whole text so far is parsed again after every read, so the loop ends on
	                // the first read that completes a response; a null result keeps it reading.
	                transactionRes = parser.parseResponse(respMsg);
	    	    
            	 }
	             
             // The accumulated reply is logged after every read, encoded onto one line.
             if(respMsg!=null){
	                
		    	   String respMsgTest = new String(respMsg);
		    	   
		    	   respMsgTest = respMsgTest.replaceAll("\n","");
		    	   respMsgTest = respMsgTest.replaceAll("\r","");
		    	   
		    	   	try {
		    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
		    	   			logger.error("Response Obtain from server :"+respMsgTest);
                	   	}
                		catch(java.io.UnsupportedEncodingException e) {}
                		catch(Exception e) {}
                		respMsgTest = null;
		    	   
		       }
            	 }
             	// On success the socket is closed only here; on failure the catch closes it.
             	server.close();
             
             	if (transactionRes != null) {
             		logger.error("returnig transactionRes ");
             		return transactionRes;
             	}
        }
             catch (Exception e) {
            	 	logger.error("Exception in sendRequest :" , e);
            	 	try { if (server != null) server.close(); } catch (Exception ex) {}
            	 	
            	 	
            	 	logger.error("Exiting in sendRequest ");
            	 	
            	 	TransactionResponse resp = new TransactionResponse();
            	 
            	 	e.printStackTrace();
            	 	
            	 	// The 9999 result is passed on like any other response, so the record still
            	 	// gets an output row.
            	 	resp.setTxnResult(9999);
            	 	
            	 	return resp;
             }
             logger.error("Exiting in sendRequest ");
             // Reached when the peer closed before a full response arrived. An empty response is
             // returned rather than null, so the record is still written.
             return new TransactionResponse();
        }
        else
        {
        	// Each call overwrites the fixed request file. When the write fails, no response is
        	// awaited and null is returned.
        	if (!WriteRequestToFile(requestmsg))
        		return null;
        	
        	// After one second the response file is read once, with no retry.
        	try{Thread.sleep(1000);}catch(Exception e){}
        	
        	// The response file path comes from a static field of YesPosMainWindow, not from this
        	// class's own field of the same name.
        	String outputFile = YesPosMainWindow.outputMessage1;
        	
        	TransactionResponse transactionRes = null;
            
			File dir = new File(outputFile);
			
        	// A missing response file gives null, and readTransaction then skips the record's
        	// output row.
        	if(dir.exists())
        	{
        		transactionRes = GetResponseFromFile(outputFile);
        	}
        	if(transactionRes!= null){
         		logger.error("returnig transactionRes ");
         		return transactionRes;
         	}
			return transactionRes;
        }
       
    }
   
/*
***********************************************************************
* GetResponseFromFile
* output: transaction response parsed from the file
* input : name of the file holding the response message
***********************************************************************
*/
		private TransactionResponse GetResponseFromFile(String fileName)
		{
			   
			    // Reads the whole response file and re-parses the accumulated text, each line
			    // ending in "\n", after every line; the parse after the last line is the one kept.
			    // A non-null parse is returned, otherwise an empty TransactionResponse, and any
			    // exception gives one with result 9999, so this never returns null.
			    String outputMessage = "";
			    FileInputStream fstream = null;
			    TransactionResponse transactionRes = null;
			    RequestResponseParser parser = new RequestResponseParser();
			
				try{
					
					       
							fstream = new FileInputStream(fileName);
							
							DataInputStream ind = new DataInputStream(fstream);
							
					        // The reader decodes the file with the platform default charset.
					        BufferedReader br = new BufferedReader(new InputStreamReader(ind));
					        
					        String strData;
					        
					        while ((strData = br.readLine()) != null) {
					        	outputMessage += strData +"\n";
					        	
					        		transactionRes =  parser.parseResponse(outputMessage);
					        			        	}
		
					        // The stream is closed here and again in finally; the second close has
					        // no effect.
					        fstream.close();
					        
					        if(transactionRes!= null){
					       		logger.error("returnig transactionRes ");
					       		return transactionRes;
					       	}
		
		
				}catch(Exception ex){
			 	
						TransactionResponse resp = new TransactionResponse();
				   
						ex.printStackTrace();
				   
						resp.setTxnResult(9999);
				   
						return resp;
				 }finally{
						
						try{
							if(fstream!=null){
							fstream.close();}}catch(Exception e){};
				}
				
				return new TransactionResponse();
		}
		
		
		
		
		    /**
		     * Overwrites the fixed request file with a single message. Returns false when the write fails.
		     */
		    private boolean WriteRequestToFile(String requestMessage) {
		    	 // The path is fixed and each call truncates the file, so it only ever holds the
		    	 // latest request.
		    	 String inputFile = "C://YESEFT/input.txt";
		    	 FileWriter outwriter = null;
		    	
		    	try {
			    	 File outFile = new File(inputFile);
			    	 outwriter = new FileWriter(outFile);
			    	
			    	 outwriter.write(requestMessage);
			    	
			    	// Closing flushes the writer, so the whole message is in the file before true
			    	// is returned.
			    	outwriter.close();
			    	return true;
			    	
		    	}catch (Exception e) {
		    		logger.error("Exception in WriteRequestToFile :", e);
		    		try { if (outwriter != null) outwriter.close(); } catch (Exception ex) {}
		    		return false;
		    	}
		    }
		    
		    
		    
	    /*
	     ***************************************************
	      * method for creation of ManualTransactionResponse Object
	      * ******************************************************
	      */
	     private ManualTransResponse createManualTransResponse(String requestString,String responseString){
	    	 
	         // Builds the output record from the request and response texts. The reference is
	         // always characters 2 to 4 of the request (substring(2,5)), so "ABCDEFG" gives "CDE".
	         // The response is read as newline-separated key=value lines. An exception from a
	         // request shorter than five characters or null, a line without "=", or a non-numeric
	         // key is logged, and the fields set so far are returned.
	         logger.error("Entering in createManualTransResponse");
	         ManualTransResponse manualTransRes = new ManualTransResponse();
	         
	         try {
	             String transRef = requestString.substring(2,5);
	             
	             if (transRef != null) {
	                 String transRefTest = new String(transRef);
	                 
	                 transRefTest = transRefTest.replaceAll("\n","");
	                 transRefTest = transRefTest.replaceAll("\r","");
	                 
	                 try {
	                     transRefTest = java.net.URLEncoder.encode(transRefTest,"UTF-8");
	                     logger.error("Trans Ref of current transaction to be write :"+transRefTest);
	                 }
	                 catch (java.io.UnsupportedEncodingException e) {}
	                 catch (Exception e) {}
	                 transRefTest = null;
	             }
	             
	             // A blank reference is stored as "", which writeTransaction leaves out of the
	             // row.
	             if (transRef != null && (!transRef.trim().equals(""))) {
	            	 
	            	 manualTransRes.setTransRef(transRef.trim());
	            	 
	             }
	             else {
	                 manualTransRes.setTransRef("");
	             }
	             
	             
	             
	             if (responseString != null) {

	                 StringTokenizer stRep = new StringTokenizer(responseString,"\n");
	                 
	                 while(stRep.hasMoreTokens()){
	                     
	                     String keyVal = stRep.nextToken();
	                     
	                     // The key is the text before the first "=" and the value is everything
	                     // after it, so "4=AB=C" gives key 4 and value "AB=C". A line with no "="
	                     // makes substring(0,-1) throw, which stops parsing for the rest of the
	                     // response.
	                     int key = Integer.parseInt(keyVal.substring(0,keyVal.indexOf("=")));
	                     
	                     String value = keyVal.substring(keyVal.indexOf("=")+1);
	                     
	                     
	                     // Key 2 sets the type, 3 the result, 4 the auth code, 8 the date, 9 the
	                     // time, and 28 the value stored by setPgtr. Other keys are ignored, and a
	                     // repeated key overwrites the earlier value.
	                     switch (key) {
	                     
	                     case 2:
	                         
	                         
	                     		// Each case stores the trimmed value, or "" when blank, and logs
	                     		// it encoded onto one line.
	                     		if (value != null && (!value.trim().equals(""))) {
	                        
		                         manualTransRes.setTransType(value.trim());
		                         
		                       }
	                         else {
	                             manualTransRes.setTransType("");
	                         }
	                     		
	                     		if(value != null && (!value.trim().equals(""))){
	                     			
		                     String respMsgTest = new String(value);
			    	   
		                     respMsgTest = respMsgTest.replaceAll("\n","");
		                     respMsgTest = respMsgTest.replaceAll("\r","");
		    	   
		    	   	try {
		    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
		    	   			logger.error("Transaction Type :"+respMsgTest);
                		}
		    	   	catch(java.io.UnsupportedEncodingException e) {}
		    	   		catch(Exception e) {}
		                		respMsgTest = null;
		    	   		}
	                            
	                         break;
	                        
	                        
	                       
	                     case 3:
	                         
	                    	 if (value != null && (!value.trim().equals(""))) {
	                         
	                             manualTransRes.setTransResult(value.trim());
	                         
	                         }
	                         else {
	                             manualTransRes.setTransResult("");
	                         }
	                    	
	                    	 if(value != null && (!value.trim().equals(""))){
	                 			
			                     String respMsgTest = new String(value);
				    	   
			                     respMsgTest = respMsgTest.replaceAll("\n","");
			                     respMsgTest = respMsgTest.replaceAll("\r","");
			    	   
			    	   	try {
			    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
			    	   			logger.error("Transaction Result :"+respMsgTest);
	                		}
			    	   	catch(java.io.UnsupportedEncodingException e) {}
			    	   		catch(Exception e) {}
			                		respMsgTest = null;
			    	   		}
	                    	 
	                        
	                         break;
	                         
	                       
	                         
	                     case 8:
	                         
	                    	 if (value != null && (!value.trim().equals(""))) {
	                         
	                         manualTransRes.setTransDate(value.trim());
	                         
	                     }
	                         else {
	                             manualTransRes.setTransDate("");
	                         }
	                    	 
	                    	 if(value != null && (!value.trim().equals(""))){
	                  			
			                     String respMsgTest = new String(value);
				    	   
			                     respMsgTest = respMsgTest.replaceAll("\n","");
			                     respMsgTest = respMsgTest.replaceAll("\r","");
			    	   
			    	   	try {
			    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
			    	   			logger.error("Transaction Date :"+respMsgTest);
	                		}
			    	   	catch(java.io.UnsupportedEncodingException e) {}
			    	   		catch(Exception e) {}
			                		respMsgTest = null;
			    	   		}
	                      
	                         break;
	                         
	                     case 9:
	                         
	                    	 if (value != null && (!value.trim().equals(""))) {
	                         
	                         manualTransRes.setTransTime(value.trim());
	                         
	                     }	else {
	                             manualTransRes.setTransTime("");
	                         }
	                    	 
	                    	 if(value != null && (!value.trim().equals(""))){
	                  			
			                     String respMsgTest = new String(value);
				    	   
			                     respMsgTest = respMsgTest.replaceAll("\n","");
			                     respMsgTest = respMsgTest.replaceAll("\r","");
			    	   
			    	   	try {
			    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
			    	   			logger.error("Transaction Time :"+respMsgTest);
	                		}
			    	   	catch(java.io.UnsupportedEncodingException e) {}
			    	   		catch(Exception e) {}
			                		respMsgTest = null;
			    	   		}
	                      
	                         break;
	                         
	                         
	                         
	                     case 4:
	                         
	                    	 if (value != null && (!value.trim().equals(""))) {
	                        
	                        manualTransRes.setAuthCode(value.trim());
	                         }
	              
	                         else {
	                             manualTransRes.setAuthCode("");
	                         }
	                    	 
	                    	 if(value != null && (!value.trim().equals(""))){
	                   			
			                     String respMsgTest = new String(value);
				    	   
			                     respMsgTest = respMsgTest.replaceAll("\n","");
			                     respMsgTest = respMsgTest.replaceAll("\r","");
			    	   
			    	   	try {
			    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
			    	   			logger.error("AuthCode :"+respMsgTest);
	                		}
			    	   	catch(java.io.UnsupportedEncodingException e) {}
			    	   		catch(Exception e) {}
			                		respMsgTest = null;
			    	   		}
	                    	
	                         break;
	                         
	                     case 28:
	                    	 
	                    	 if (value != null && (!value.trim().equals(""))) {
	                         
	                         manualTransRes.setPgtr(value.trim());
	                    	 }
	              
	                         else {
	                             manualTransRes.setPgtr("");
	                         }
	                         
	                    	 
         if(value != null && (!value.trim().equals(""))){
	                  			
			                     String respMsgTest = new String(value);
				    	   
			                     respMsgTest = respMsgTest.replaceAll("\n","");
			                     respMsgTest = respMsgTest.replaceAll("\r","");
			    	   
			    	   	try {
			    	   			respMsgTest = java.net.URLEncoder.encode(respMsgTest,"UTF-8");
			    	   			logger.error(" PGTR :"+respMsgTest);
	                		}
			    	   	catch(java.io.UnsupportedEncodingException e) {}
			    	   		catch(Exception e) {}
			                		respMsgTest = null;
			    	   		}
	                    	
	                    	 
	                         break;
	                         
	                     }
	                         
	                         
	                 }
	             }
	         }
	         catch (Exception e) {
	             logger.error("Exception in createManualTransResponse :" , e);
	             logger.error("Exiting in createManualTransResponse");
	         }
	         logger.error("Exiting in createManualTransResponse");
	         return manualTransRes;
	     }
	     
	     
	     /*
	      ***************************************************************
	      * writeToCSVFile
	      * input  : ManualTransResponse object and the output file writer
	      * output : write data to the output csv file as comma separated values
	      * ***************************************************************
	      */
	     
	     private void writeTransaction(ManualTransResponse manualTransRes,FileWriter in) {
	    	 
	    	 // Appends one row to the given writer. A null response writes the failure line from
	    	 // FAIL_TRANSREF and NULL_FIELD, such as "R1 Transaction can't be Processed because
	    	 // Amount is null"; those statics are only valid straight after the
	    	 // createManualTransRequest call for the same record. Otherwise the reference is
	    	 // written first, then each non-blank field with a leading comma, in the order type,
	    	 // result, date, time, auth code, PGTR.
	    	 logger.error("Entering in writeToCSVFile for card process");
	    	 logger.error("*********In side writeTransaction*********");
	    	 
	    	 	// A new BufferedWriter wraps the same FileWriter on every call. Because the
	    	 	// previous wrapper is dropped, each row has to be flushed before returning, or its
	    	 	// buffered text would be lost.
	    	 	cardbw = new BufferedWriter(in);
	    	 
	         try {
	             
	        	 if (manualTransRes == null) {
	            	 
	            	 cardbw.write(FAIL_TRANSREF+" Transaction can't be Processed because " + NULL_FIELD + " is null");
	            	 cardbw.write("\n");
	            	 cardbw.flush();
	                 
	                 }
	             else{
	                   // Transaction Reference: TransactionResponse
	                    if (manualTransRes.getTransRef() != null && (!manualTransRes.getTransRef().trim().equals(""))) {
	                             
	                       // A blank reference writes nothing, so the row then starts with a
	                       // comma.
	                       cardbw.write(manualTransRes.getTransRef());
	                     }
	                    
	                   // Transaction Type: TransactionResponse
	                   if (manualTransRes.getTransType() != null && (!manualTransRes.getTransType().trim().equals(""))) {
	                       
	                	   // A blank field is skipped together with its comma, so columns are not
	                	   // fixed. Reference R1, type 1, result 0, a blank date and time 1200
	                	   // with nothing else give "R1,1,0,1200".
	                	   cardbw.write(",");
	                      
	                	   cardbw.write(manualTransRes.getTransType());
	                   }
	                   
	                   
	                   // Transaction Result: TransactionResponse
	                   if (manualTransRes.getTransResult() != null && (!manualTransRes.getTransResult().trim().equals(""))) {
	                         
	                	   cardbw.write(",");
	                     
	                	   cardbw.write(manualTransRes.getTransResult());
	                   }
	                   
	                  
	                   // Transaction Date: TransactionResponse
	                   if (manualTransRes.getTransDate() != null && (!manualTransRes.getTransDate().trim().equals(""))) {
	                         
	                	   cardbw.write(",");
	                     
	                	   cardbw.write(manualTransRes.getTransDate());
	                }
	                   // Transaction Time: TransactionResponse
	                   if (manualTransRes.getTransTime() != null && (!manualTransRes.getTransTime().trim().equals(""))) {
	                                             
	                	   cardbw.write(",");
	                                             
	                	   cardbw.write(manualTransRes.getTransTime());
	                 }
	                   
	                   
	                   // Auth Code: TransactionResponse
	                   if (manualTransRes.getAuthCode() != null && (!manualTransRes.getAuthCode().trim().equals(""))) {
	                         
	                	   cardbw.write(",");
	                     
	                	   cardbw.write(manualTransRes.getAuthCode());
	                }
	                   // PGTR: TransactionResponse
	                   if (manualTransRes.getPgtr() != null && (!manualTransRes.getPgtr().trim().equals(""))) {
	                          
	                	   cardbw.write(",");
	                      
	                	   cardbw.write(manualTransRes.getPgtr());
	                            }
	                   
	                   // The newline and flush here apply only to a full row; the failure branch
	                   // writes its own.
	                   cardbw.write("\n");
	                   cardbw.flush();
	                   
	                        }
	             }
	         catch (Exception e) {
	             // A write failure is logged, and the batch continues with the next record.
	             logger.error("Exception in writeToCSVFile :" , e);
	             logger.error("Exiting from writeToCSVFile");
	         }
	         logger.error("Exiting from writeToCSVFile");
	         
	     }
	     
	    

   
    /**
     * Set by the constructor from the local host address and the configured port, and read by the
     * socket path of sendRequest; they keep these defaults if the lookup fails.
     */
    private static String targetURL = "";
    private static int targetPort = 0;
    
    /**
     * Assigned in the constructor; every method logs through it.
     */
    private Logger logger;
    
    /**
     * Output file and writer of the current batch: opened in readTransaction, written by
     * writeTransaction, and closed when readTransaction finishes.
     */
    private static File cardOutCsv;

	private static FileWriter cardfw;

	/**
	 * Holds the wrapper made by the latest writeTransaction call.
	 */
	private static BufferedWriter cardbw;
	   
    private static File tokenOutCsv;

		private static FileWriter tokenfw;
		
		private static BufferedWriter tokenbw;
   
    /**
     * Input file of the current batch; it is static, so every call of readTransaction shares it.
     */
    private static File inCsv;
    private static File inCsvT;
   
   
    
    /**
     * Opened in readTransaction's first block and closed in its finally block; dis wraps fis.
     */
    private static FileInputStream fis;
    private static DataInputStream dis;
    
    private static FileInputStream fisT;
    private static DataInputStream disT;
    
    /**
     * Comma-joined names of the missing required fields of the last record checked by
     * createManualTransRequest; writeTransaction reads it for the failure line.
     */
    private static String NULL_FIELD = "";
    
    /**
     * Field 1 of the last record checked, exactly as read; used as the reference in the failure
     * line.
     */
    private static String FAIL_TRANSREF = "";
    
    /**
     * The shared instance that getInstance creates and returns.
     */
    static CSVHandler cs = null;
    
    private static String outputMessage1	 = null;
    
    private Object JOptionPane;
  
    /**
     * Path of the current output CSV, chosen in readTransaction by batch type.
     */
    String outCsvFile;
    /**
     * Home directory taken from OSInjectionValidation; the log file and both output CSVs are
     * placed under it.
     */
    String melviroHome = OSInjectionValidation.getYesPayhome();
    
}
