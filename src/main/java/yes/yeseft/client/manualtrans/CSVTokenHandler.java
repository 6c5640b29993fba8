/*
 * Runs a batch of card token transactions from token-batch.csv. Each line is split into columns
 * keyed by position and turned into a CardTokenRequest, then a TransactionRequest. That request is
 * sent over a socket to this host's own port and parsed back, and one result line per record goes
 * to TokenOutput-csv.csv. State lives in static fields shared by all instances: the constructor
 * opens the files and resolves the target, and createManualTransRequest records the failed-field
 * text that writeTransaction later prints. The constructor must run before readTransaction, which
 * closes the files when done.
 */
package yes.yeseft.client.manualtrans;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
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
import yes.yeseft.client.manualtrans.objects.CardTokenRequest;
import yes.yeseft.client.manualtrans.objects.ManualTransResponse;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.gui.xmlConfig;

/**
 * Class to implement I/O of CSV Files containing commands in CSV format, supplied as input for processing and corresponding processed reponse
 * which is returned by the GateWay. 
 *
 */
public class CSVTokenHandler
{
	
     /**
      * Static, so building a second handler reassigns these and truncates the output file under
      * any earlier instance.
      */
     private static File outCsv;
     private static FileWriter fw;
     private static BufferedWriter bw;
     /**
      * The input stream fields stay null when token-batch.csv is absent; readTransaction checks
      * the file again before reading.
      */
     private static File inCsv;
     private static FileInputStream fis;
     private static  DataInputStream dis;
     private static String targetURL="";
	 private static int targetPort=0;
	 /**
	  * Reset and filled per record by createManualTransRequest and read by writeTransaction for
	  * the failure line; for example, missing TransType and Amount give "TransType,Amount".
	  */
	 private static String NULL_FIELD="";
	 private static String FAIL_TRANSREF="";
	 private Logger logger;

	/**
	 * Sets up logging, opens the input and output csv files and resolves the local server address and port.
	 */
	public CSVTokenHandler() throws IOException
	{
		 // A blank or null home falls back to the working directory.
		 String melviroHome = OSInjectionValidation.getYesPayhome();
	     String inCsvFile =null;
	     String outCsvFile=null;
	     InetAddress ownIP=null;
			
		     try {
					if(melviroHome==null||melviroHome.trim().equals(""))
						melviroHome=".";
					
					 // Input and output files live in the MelviRo home directory, or in the working
					 // directory when no home is set.
					 inCsvFile=melviroHome.trim()+"/token-batch.csv";
					 outCsvFile=melviroHome.trim()+"/TokenOutput-csv.csv";

		    		Logger.getRootLogger();
		    		// The appender name and the logger name both embed the home path, so each home
		    		// directory gets its own logger.
		    		String appenderName="YESEFTAppender"+melviroHome+"/logs/Server_Text.log";
		    		PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
		    		
		    		RollingFileAppender appender = null;
		    		try
		    		{
		    			// If the log file cannot be opened the error is swallowed and no appender
		    			// is attached here, but the logger is still obtained and used.
		    			appender = new RollingFileAppender(layout, melviroHome+"/logs/Server_Text.log");
		    		}
		    		catch (IOException e)
		    		{
		    		}
		    		if (appender != null)
		    		{
		    			// Rolls the log at 1MB and keeps up to 20 old files.
		    			appender.setMaxBackupIndex(20);
		    			appender.setMaxFileSize("1MB");
		    			appender.setName(appenderName);
		    			Logger thisLogger = Logger.getLogger(melviroHome+"/logs/Server_Text.log");
		    			thisLogger.addAppender(appender);
		    		}
		    		// log4j returns the same Logger for the same name, so this is the logger the
		    		// appender was added to above.
		    		logger = Logger.getLogger(melviroHome+"/logs/Server_Text.log");
					 outCsv=new File(outCsvFile);
				     // FileWriter without append truncates TokenOutput-csv.csv each time a handler is
				     // built.
				     fw=new FileWriter(outCsv);
				     bw=new BufferedWriter(fw);
				 
					 inCsv = new File (inCsvFile);
					// Only opened when present; otherwise readTransaction logs the missing file
					// and writes nothing.
					if (inCsv.exists())
					{
							fis=new FileInputStream(inCsv);
							dis=new DataInputStream(fis);	
					}

				    // Requests go to this host's own address on the port from xmlConfig. A
				    // non-numeric port throws out of the constructor, as does a failure to create
				    // the output file or to look up this host.
				    ownIP=InetAddress.getLocalHost();

				    xmlConfig temCong=new xmlConfig();
				    String myPort=temCong.getPort();

				    targetURL=ownIP.getHostAddress();
				    targetPort=Integer.parseInt(myPort);
				    
				    logger.error(" TargetURL is ::"+targetURL);
				    logger.error(" TargetPort is ::"+targetPort);

		     } catch (IOException e) {
			throw e;
		     } catch (Exception e) {
		  throw e;
		
		} 
		}
	
		/**
		 * The method to iterate through the entire list of commands read from csv file one by one.
		 * Processed response obtained from GateWay is written to TokenOutput-csv.csv in the MelviRo home directory.
		 */
		public void readTransaction() {
			logger.error("Entering in readTransaction()");
			String fileData = null;
			String inputData = null;
			int recCount = 1;
			try {

				if (inCsv.exists()) {
					// readLine strips the line terminator, so the "\n" tokenizer yields the whole
					// line as one token; a blank line yields none and is skipped without counting
					// a record.
					while ((inputData = dis.readLine()) != null) {
						StringTokenizer stRec = new StringTokenizer(inputData,
								"\n");
						
						while (stRec.hasMoreTokens()) 
						{
							HashMap hm = new HashMap();
							Integer key = 1;
							logger.debug("Reading record no. " + recCount++);
							String transRec1 = null;
							transRec1 = stRec.nextToken();
							// Returning the commas as tokens lets empty columns be seen. For
							// "R1,5,100,TOK,,1", a comma token makes the loop take the following
							// token as the value, so keys 1-4 get R1, 5, 100 and TOK, key 5 gets
							// "," (the empty column), and key 6 gets 1.
							StringTokenizer stVal = new StringTokenizer(transRec1, ",", true);
							String field = null;
							
							while (stVal.hasMoreTokens()) 
							{
								field = stVal.nextToken();
								if (!field.trim().equals(",")&& !field.trim().equals("")) 
								{
									if ((field != null)&& !field.equals("")&& !field.trim().equals(",")) {
										hm.put(key, field);
										logger.debug(hm.get(key) + " ");
									}

								} else {
									if (stVal.hasMoreTokens()) {
										field = stVal.nextToken();
										hm.put(key, field);
									}
								}
								key = key + 1;

							}
							// A null request means a required column was missing or literally
							// "null".
							CardTokenRequest CardTokenRequest=null;
							CardTokenRequest = createManualTransRequest(hm);
							TransactionRequest transactionReq = null;
							TransactionResponse transactionRes = null;
							ManualTransResponse maunalTransRes = null;
							String requestString=null;
							String responseString=null;	
							
							if(CardTokenRequest!=null)
							{
								// Null here means a TransType, Amount or start date failed to
								// parse; nothing is written for that record, so output lines then
								// no longer match input lines one to one.
								transactionReq = createTransactionRequest(CardTokenRequest);
								if(transactionReq!=null)
								{
									requestString=RequestResponseParser.prepareRequest(transactionReq);			
									logger.error("Prepared Request String :" + requestString);
									// Each record opens its own socket connection to the address
									// and port resolved by the constructor.
									transactionRes = sendRequest(requestString);
									if(transactionRes==null)
									{
										logger.error("Not getting response");
										break;
									}
									else
									{
										responseString = RequestResponseParser.prepareResponse(transactionRes);
										logger.error("responseString :" + responseString);
										maunalTransRes = createManualTransResponse(requestString, responseString);
										writeTransaction(maunalTransRes);
									}
								}
								else
								{
									logger.error("Transaction Request is not required");
								}
							}
							else
							{
								logger.debug("ManualTransactionRequest object is not created");
								// maunalTransRes is still null at this point, so writeTransaction
								// writes the failure line built from FAIL_TRANSREF and NULL_FIELD.
								if(maunalTransRes==null)
									logger.error("maunalTransRes is null");
								writeTransaction(maunalTransRes);
							}
							try
							{
								// Pauses one second after each record, on top of the one-second
								// wait inside sendRequest, so n records take at least 2n seconds.
								Thread.sleep(1000);
							}
							catch (Exception e) 
							{
							}
						}
					}
				} else 
				{
					logger.error("Input csv file does not exit ");
				}
			} 
		
		catch (Exception e) 
		{
			// Any exception that escapes the per-record handling ends the whole run, and the
			// remaining lines are not read.
			logger.error("Exception in readTransaction :", e);
			logger.error("Exiting in readTransaction()");
		} 
		finally 
		{
			try 
			{
				// The writer and the input opened by the constructor are closed after the run, so
				// readTransaction works once per instance. Any later write fails and is only logged.
				bw.close();
				// fis is null when the input file never existed.
				if (fis != null)
					fis.close();
			} catch (IOException ioe) 
			{
			}
		}
		logger.error("Exiting in readTransaction()");
	}	

	/**
	 * Builds a CardTokenRequest from the fields of one csv record.
	 * @param hm record fields keyed by their 1-based column position
	 * @return the request, or null if a required field is missing
	 */
	private CardTokenRequest createManualTransRequest(HashMap hm) {
		// Columns 1-4 (TransRef, TransType, Amount, card or token number) are required; a blank
		// value or the text "null" marks the record failed and returns null. Columns 5 and 6
		// (start date, issue number) are optional and default to empty. If an exception is thrown
		// partway through, it is only logged, and the partly filled request is still returned
		// unless a required field had already failed.
		logger.error("Entering in createManualTransRequest");

		CardTokenRequest request = new CardTokenRequest();
		boolean NULL_FLAG=false;
		try {
			// Reset here because these static fields would otherwise carry text over from the
			// previous record.
			NULL_FIELD="";
			Integer key = 1;
			String value = null;
			FAIL_TRANSREF="";
			
			// For transRef 
			Integer transRefKey=key;
			key = key + 1;
			value = (String)hm.get(transRefKey);
			// Stored raw, even when missing, so a record with no first column starts its failure
			// line with "null".
			FAIL_TRANSREF=value;
			if (value != null && !value.trim().equals("") && !value.trim().equals("null")) 
				request.setTransRef(value.trim());
			else
			{
				logger.debug("TransRef is null");
				NULL_FLAG=true;
				NULL_FIELD="TransRef";
			}
			logger.error("CardTokenRequest.getTransRef :" + request.getTransRef());

			//TransType
			Integer transTypeKey=key;
			key = key + 1;
			value = (String)hm.get(transTypeKey);
			if (value != null && !value.trim().equals("") && !value.trim().equals(",")
					&& !value.trim().equals("null")) 
				request.setTransType(value.trim());
			else 
			{
				logger.error("TransType is null,Setting TransType for Sale");
				NULL_FLAG=true;
				if(NULL_FIELD.trim().equals(""))
					NULL_FIELD="TransType";
				else
					NULL_FIELD=NULL_FIELD+",TransType";
			}
			logger.error("CardTokenRequest.getTransType :" + request.getTransType());

			//For Amount
			Integer amountKey=key;
			key = key + 1;
			value = (String)hm.get(amountKey);
			if (value != null && !value.trim().equals("") && !value.trim().equals(",")
					&& !value.trim().equals("null")) 
				request.setAmount(value.trim());
			else 
			{
				logger.debug("Amount is null");
				NULL_FLAG=true;
				if(NULL_FIELD.trim().equals(""))
					NULL_FIELD="Amount";
				else
					NULL_FIELD=NULL_FIELD+",Amount";
			}
			logger.error("CardTokenRequest.getAmount :" + request.getAmount());

			// Card No
			Integer tokenKey=key;
			key = key + 1;
			value = (String)hm.get(tokenKey);
			if (value != null && !value.trim().equals("") && !value.trim().equals(",")
					&& !value.trim().equals("null")) 
				request.setTokenNo(value.trim());
			else 
			{
				logger.error("token no is null");
				NULL_FLAG=true;
				if(NULL_FIELD.trim().equals(""))
					NULL_FIELD="Card Number";
				else
					NULL_FIELD=NULL_FIELD+",Card Number";

			}
			logger.error("CardTokenRequest.getTokenNo():" + request.getTokenNo());

			// start date
			Integer startDateKey=key;
			key = key + 1;
			value = (String)hm.get(startDateKey);
			// "," is what readTransaction stores for an empty start-date column (see the trace
			// there), so it becomes empty.
			if (value != null && value.trim().equals(","))
			{
				request.setStartDate("");
			}
			else if (value != null && !value.trim().equals("")	&& !value.trim().equals("null"))
				request.setStartDate(value.trim());
			else if(value != null && value.trim().equals("null")) 
				request.setStartDate("");
			else
			{
				request.setStartDate("");
			}
			logger.error("CardTokenRequest.getStartDate :"+ request.getStartDate());

			// issueNumber
			Integer issueNumberKey=key;
			key = key + 1;
			value = (String)hm.get(issueNumberKey);
			// Unlike the other columns, any non-blank text, including "null", is kept as it is.
			if (value != null && !value.trim().equals(""))
				request.setIssueNumber(value.trim());
			else if (value != null && value.trim().equals("null"))
				request.setIssueNumber("");
				else
					request.setIssueNumber("");
			logger.error("CardTokenRequest.getIssueNumber :" + request.getIssueNumber());

	}
	catch (Exception e) {
		logger.error("Exception in createManualTransRequest :", e);
		logger.error("Exiting in createManualTransRequest");
	}

	logger.error("Exiting in createManualTransRequest");
	logger.error("Value of NULL_FLAG"+NULL_FLAG);
	if(NULL_FLAG)
		return null;
	
	return request;
}		
	
	/**
	 * Copies the non-empty fields of the card token request into a card-not-present TransactionRequest.
	 * @param manualTransReq the request read from the csv record
	 * @return the transaction request
	 */
	private TransactionRequest createTransactionRequest(	CardTokenRequest manualTransReq) 
	{
		// Copies only non-empty fields and always sets the card-not-present flag. Any parse
		// failure returns null instead of a partial request.
		logger.error("Entering in createTransactionRequest");
		TransactionRequest transactionReq = new TransactionRequest();
		try 
		{
			if (manualTransReq.getTransRef() != null
					&& !manualTransReq.getTransRef().equals("")) 
			{
				transactionReq.setTxnReference(manualTransReq.getTransRef());
			}
			if (manualTransReq.getTransType() != null
					&& !manualTransReq.getTransType().equals("")) 
			{
				// TransType and Amount must be plain integer strings. "10.50" throws; the
				// exception is logged and null is returned, so the record is not sent.
				transactionReq.setTxnType(Integer.parseInt(manualTransReq.getTransType()));
			}
			if (manualTransReq.getAmount() != null
					&& !manualTransReq.getAmount().equals("")) 
			{
				transactionReq.setAmount(Integer.parseInt(manualTransReq.getAmount()));
			}
			if (manualTransReq.getTokenNo() != null
					&& !manualTransReq.getTokenNo().equals("")) 
			{
				transactionReq.setCardNumber(manualTransReq.getTokenNo());
			}
			if (manualTransReq.getStartDate() != null
					&& !manualTransReq.getStartDate().equals("")) 
			{
				// The start date must be two-digit year then two-digit month; text
				// SimpleDateFormat cannot parse throws ParseException, which leads to the null
				// return.
				SimpleDateFormat sdfSta = new SimpleDateFormat("yyMM");
				transactionReq.setStartDate(sdfSta.parse(manualTransReq.getStartDate()));
			}
			if (manualTransReq.getIssueNumber() != null
					&& !manualTransReq.getIssueNumber().equals("")) 
			{
				transactionReq.setIssueNumber(manualTransReq.getIssueNumber());
			}
			transactionReq.setCnpIndicator(true);
			logger.error("Exiting from createTransactionRequest");
		} 
		catch (Exception e) 
		{
			logger.error("Exception in createTransactionRequest :", e);
			logger.error("Exiting in createTransactionRequest");
			return null;
		}
		logger.error("Exiting in createTransactionRequest");
		return transactionReq;
	}

	/**
	 * Sends a connection request to the server for processing of the request. waits will the response arrives and then returns the response.
	 * @param requestString
	 * @return
	 */
	private TransactionResponse sendRequest(String requestString) {
		logger.error("Entering in sendRequest ");
		Socket server = null;
		try {

			server = new Socket(targetURL,targetPort);
			// A 200-second read timeout; on expiry the exception branch returns a response with
			// result 9999.
			server.setSoTimeout(200000);
			PrintStream ostream = new PrintStream(server.getOutputStream());
			BufferedInputStream instream = new BufferedInputStream(server.getInputStream());
			logger.error("Length of request :" + requestString.getBytes().length);
			ostream.write(requestString.getBytes());
			ostream.flush();

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			// Reads up to 5120 bytes at a time and appends each chunk to respMsg. parseResponse is
			// re-run on the whole accumulated text after every read, and the loop ends once it
			// returns a non-null response or the stream ends.
			byte[] inBuff = new byte[5120];
			TransactionResponse transactionRes = null;
			RequestResponseParser parser = new RequestResponseParser();
			String respMsg = "";
			while (transactionRes == null) {
				int len = instream.read(inBuff, 0, inBuff.length);
				if (len < 0) {
					// connection closed before a complete response arrived
					break;
				}
				if (len > 0) {
					logger.error("Obtained response on socket");
					String input = "";
					input = new String(inBuff, 0, len);

					respMsg = respMsg + input;

					transactionRes = parser.parseResponse(respMsg);
				}
					logger.error("Response Obtain from server :" + respMsg);
				
			}
			server.close();
			if (transactionRes != null) {
				logger.error("returnig transactionRes ");
				return transactionRes;
			}

			
		} catch (Exception e) {
			logger.error("Exception in sendRequest :", e);
			try { if (server != null) server.close(); } catch (IOException ce) { }
			logger.error("Exiting in sendRequest ");
			// Any failure yields a response with result 9999 rather than null, so readTransaction
			// still writes an output line for it.
			TransactionResponse resp = new TransactionResponse();
			e.printStackTrace();
			resp.setTxnResult(9999);
			return resp;
		}
		logger.error("Exiting in sendRequest ");
		// Reached when the server closes the connection before a parsable response; an empty
		// TransactionResponse is returned, not null.
		return new TransactionResponse();
	}
	
	/**
	 * Builds a ManualTransResponse from the request string and the key=value lines of the response string.
	 * @param requestString the request sent to the server
	 * @param responseString the response received from the server
	 * @return the response to be written to the output csv file
	 */
	private ManualTransResponse createManualTransResponse(	String requestString,String responseString) {
		logger.error("Entering in createManualTransResponse");
		ManualTransResponse manualTransRes = new ManualTransResponse();
		try {

			// TransRef is taken as the three characters at positions 2-4 of the request string; a
			// request shorter than 5 characters throws, and the exception leaves every field
			// unset.
			String transRef = requestString.substring(2, 5);
			logger.error("Trans Ref of current transaction to be write :"+ transRef);
			if (transRef != null && !transRef.trim().equals("")) 
			{
				manualTransRes.setTransRef(transRef.trim());
			}
			else
				manualTransRes.setTransRef("");
			logger.error("manualTransRes.getTransRef :" + manualTransRes.getTransRef());

			if (responseString != null) 
			{
				// Each response line must be "number=value". A line without "=" or with a
				// non-numeric key throws, which stops parsing and keeps only the fields set so
				// far. Keys other than 2, 3, 4, 8, 9 and 28 are ignored.
				StringTokenizer stRep = new StringTokenizer(responseString,"\n");
				while (stRep.hasMoreTokens()) 
				{
					String keyVal = stRep.nextToken();
					int key = Integer.parseInt(keyVal.substring(0, keyVal.indexOf("=")));
					String value = keyVal.substring(keyVal.indexOf("=") + 1);
					switch (key) 
					{
						case 2:
							if (value != null && !value.trim().equals("")) {
								manualTransRes.setTransType(value.trim());
							}
							else
								manualTransRes.setTransType("");
							logger.error("manualTransRes.getTransType :" + manualTransRes.getTransType());
							break;
						case 3:
							if (value != null && !value.trim().equals("")) 
							{
								manualTransRes.setTransResult(value.trim());
							}
							else
								manualTransRes.setTransResult("");
							logger.error("manualTransRes.getTransResult :" + manualTransRes.getTransResult());
							break;
						case 4:
							if (value != null && !value.trim().equals("")) 
							{
								manualTransRes.setAuthCode(value.trim());
							}
							else
								manualTransRes.setAuthCode("");
							logger.error("manualTransRes.getAuthCode :" + manualTransRes.getAuthCode());
							break;
						case 8:
							if (value != null && !value.trim().equals("")) 
							{
								manualTransRes.setTransDate(value.trim());
							}
							else
								manualTransRes.setTransDate("");
							logger.error("manualTransRes.getTransDate :" + manualTransRes.getTransDate());
										
							break;
						case 9:
							if (value != null && !value.trim().equals("")) {
								manualTransRes.setTransTime(value.trim());
							}
							else
								manualTransRes.setTransTime("");
							logger.error("manualTransRes.getTransTime :" + manualTransRes.getTransTime());

							break;
						case 28:
							if (value != null && !value.trim().equals("")) {
								manualTransRes.setPgtr(value.trim());
							}
							else
								manualTransRes.setPgtr("");
							logger.error("manualTransRes.getPgtr :" + manualTransRes.getPgtr());
							break;
					} // end of switch
				} // end of while
			}
		} 
		catch (Exception e) {
			logger.error("Exception in createManualTransResponse :", e);
			logger.error("Exiting in createManualTransResponse");
		}
		logger.error("Exiting in createManualTransResponse");
		return manualTransRes;
	}

	/**
	 * it writes the ManualTransResponse to the output csv file. 
	 * @param manualTransRes
	 */
	private void writeTransaction(ManualTransResponse manualTransRes) 
	{
		logger.error("Entering in writeToCSVFile");
		try {
			// A null response means createManualTransRequest rejected the record; the line reads,
			// for example, "R1 Transaction can't be Processed because Amount,Card Number is null".
			if(manualTransRes==null)
			{
				bw.write(FAIL_TRANSREF+" Transaction can't be Processed because "+NULL_FIELD+" is null");
			}
			else
			{
				// Columns are written in the order TransRef, TransType, TransResult, TransDate,
				// TransTime, AuthCode, Pgtr. A blank field is left out entirely along with its
				// comma, so positions shift: TransRef "123", a blank TransType and TransResult "0"
				// give "123,0". A blank TransRef makes the line start with a comma.
				if (manualTransRes.getTransRef() != null
						&& !manualTransRes.getTransRef().trim().equals("")) 
				{
					bw.write(manualTransRes.getTransRef());
				}
				if (manualTransRes.getTransType() != null
						&& !manualTransRes.getTransType().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getTransType());
				}
				if (manualTransRes.getTransResult() != null
						&& !manualTransRes.getTransResult().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getTransResult());
				}
				if (manualTransRes.getTransDate() != null
						&& !manualTransRes.getTransDate().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getTransDate());
				}
				if (manualTransRes.getTransTime() != null
						&& !manualTransRes.getTransTime().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getTransTime());
				}
				if (manualTransRes.getAuthCode() != null
						&& !manualTransRes.getAuthCode().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getAuthCode());
				}
				if (manualTransRes.getPgtr() != null
						&& !manualTransRes.getPgtr().trim().equals("")) 
				{
					bw.write(",");
					bw.write(manualTransRes.getPgtr());
				}
			}
			// Flushed after each record so the lines already written survive a later failure; once
			// readTransaction has closed bw, writes throw and are only logged.
			bw.write("\n");
			bw.flush();
		} 
		catch (Exception e) 
		{
			logger.error("Exception in writeToCSVFile :", e);
			logger.error("Exiting from writeToCSVFile");
		}
		logger.error("Exiting from writeToCSVFile");
	}		

}
