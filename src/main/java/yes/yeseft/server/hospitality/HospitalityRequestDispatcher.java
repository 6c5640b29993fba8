/*
 * Runs an operator-driven payment loop on a background thread. The operator uses the terminal menu
 * to enter a transaction number or pick one from a list, and the matching request is fetched from
 * a host over a short-lived socket. The request is passed to the transaction handler until the
 * bill is paid or the operator stops, and every response is then sent back to the host on a new
 * connection. startListeningForRequest and stopListeningForRequest toggle the volatile
 * keepListening flag that the loop checks on each pass. setYeseftContext must come before
 * startListeningForRequest, because the worker's fields read the context when it is created.
 */
package yes.yeseft.server.hospitality;

import ca.beq.util.win32.registry.RegistryKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jpos.YESEFT;

import yes.util.TextUtil;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

public class HospitalityRequestDispatcher implements RequestDispatcher {

	/**
	 * Set by setTransactionHandler; each chosen request is passed to its handleTransactionRequest,
	 * so it must be set before an operator picks a transaction.
	 */
	TransactionRequestHandler txnHandler = null;

	private YeseftContext yeseftContext;

	/**
	 * Volatile because the worker thread reads it while other threads start or stop listening;
	 * clearing it ends the loop only when the current terminal call returns and the next pass
	 * begins.
	 */
	private volatile boolean keepListening = false;

	public void setTransactionHandler(TransactionRequestHandler txnHandler) {
		this.txnHandler = txnHandler;
	}

	/**
	 * The flag is set before the thread starts so the first loop check already sees true; creating
	 * RequestProcessorThread reads yeseftContext in its field initializers and constructor.
	 */
	public void startListeningForRequest() {
		Thread t = new Thread(new RequestProcessorThread());
		keepListening = true;
		t.start();
	}

	public void stopListeningForRequest() {
		keepListening = false;
	}

	public void setFlag(boolean flag) {

	}

	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
	}

	class RequestProcessorThread implements Runnable {

		RegistryKey regKey;

		RequestResponseParser requestParser;

		ResourceBundle rb;

		/**
		 * Reassigned by every fetch and by sendResponseForReference, so each socket call replaces
		 * the previous connection held here.
		 */
		Socket server;

		String host;

		int port;

		File outFile = new File("C:\\YESEFT\\Output.txt");

		YESEFT yeseft = yeseftContext.getYeseft();
		String currencyName = yeseft.getCurrencyAbbr();
		
		/**
		 * States returned by askCloseTxn and tested in run: keep charging, stop and report, or
		 * stop and flag the last response so the reference stays open for later.
		 */
		int CONTINUE_TXN = 0;
		int CLOSE_TXN = 1;
		int CONTINUE_LATER = 2;
		
		
		public RequestProcessorThread() {

			// Host and port are read once here, so a configuration change applies only to a worker
			// created afterwards.
			host = yeseftContext.getConfig().getEVTHost("127.0.0.1");
			port = yeseftContext.getConfig().getEVTPort(9000);

			requestParser = new RequestResponseParser();

		}
		
		/**
		 * Returns true without prompting when the confirmation screen is disabled in
		 * configuration; otherwise shows a three-line box 21 characters wide and returns the
		 * operator's answer, waiting up to 60000 ms.
		 */
		private boolean askContinue(String txnReference, int totalAmount, TransactionRequest request) throws jpos.JposException
		{
			if(!yeseftContext.getConfig().getShowConfirmTxnScreen(true))
			{
				return true;
			}
			String msg1 = "";
			String msg2 = "";
			String msg3 = "";
			String targetRefNo = "";
			DecimalFormat df = new DecimalFormat("#0.00");
			
			String txnTypeString = "";
			if(request.getTxnType() == TransactionRequest.ISO_REFUND)
			{
				txnTypeString = "Refund";
			}
			else
			{
				txnTypeString = "Sale";
			}

			// Amounts are in hundredths: a totalAmount of 1250 shows as the currency abbreviation
			// followed by 12.50, fitted against the Refund or Sale label within 21 characters.
			msg1 = TextUtil.fitToWidth(txnTypeString, yeseft.getCurrencyAbbr() + df.format(totalAmount / 100.00), 21);
			msg2 = TextUtil.centerAlign("Continue with Txn", 21);
			msg3 = TextUtil.centerAlign("No."+txnReference+ "?",21);

			return yeseft.displayMessageBoxOnTerminal(msg1,msg2,msg3,60000);
			
		}

		public void run() {
			rb = yeseftContext.getResourceBundle();
			HospitalityPosIntegrator.getInstance();

			while (keepListening) {
				try {

					// The two labels are joined with ';' as menu entries; 1 means enter a number
					// and 2 means pick from a list, while any other return leaves txnRequest null
					// so the loop just repeats.
					int i = yeseft.displayMenuOnTerminal(
							rb.getString("enterTxnNo_T") + ";"
									+ rb.getString("getTxnList_T"), 30000);

					TransactionRequest txnRequest = null;
					String txnReference = "";
					
					if(i == 1)
					{
						long tableNumber = yeseft.getTableNumberFromTerminal();
						txnReference = ""+tableNumber;
						
						// A table number of -1 skips the lookup, so txnRequest stays null and
						// nothing is processed on this pass.
						if(tableNumber != -1)
						{
							txnRequest = getRequestForReference(txnReference);
							if(txnRequest == null)
							{
								yeseft.displayMessageOnTerminal(
										TextUtil.centerAlign(rb.getString("noTransaction_T"), 21),
										TextUtil.centerAlign(rb.getString("for_T") + "'" + tableNumber + "'", 21),
										"",
										"");
								try
								{
									// The 1 s pause keeps the not-found message on screen before
									// the menu is redrawn.
									Thread.sleep(1000);
								}catch(Exception ex)
								{
									//ignore this
								}
								continue;
								
							}
						}
					}
					else if(i == 2)
					{
						System.out.println("Get list selected");
						txnRequest = getTxnRefFromList();
						if(txnRequest == null)
						{
							continue;
						}
						// On the list path the reference is taken from the fetched request, so the
						// reply is sent under the key the host returned.
						txnReference = txnRequest.getTargetReference();
					}
					
					//	process the request
					

					if(txnRequest != null)
					{
		
						// Collects every response for this reference in order, so the host
						// receives all partial payments in one message.
						Vector v = new Vector();
						int amountPaid = 0;
						int totalAmount =txnRequest.getAmount();
						int txnContinue = CONTINUE_TXN;
						
						//	ask if the transaction is to be processed
						//	if No -- keep it for later
						if(!askContinue(txnReference, totalAmount, txnRequest))
						{
							// Declining sends a response carrying only the reference; the while
							// loop below is skipped and the continue flag is set on this single
							// entry.
							txnContinue = CONTINUE_LATER;
							TransactionResponse response = new TransactionResponse();
							response.setTargetReference(txnReference);
							
							v.add(response);
							
						}
							while(txnContinue==CONTINUE_TXN)
							{
								TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);
								int txnResult = txnResponse.getTxnResult();
								// A result of 19 is still recorded in v but is not shown on the
								// terminal.
								if (txnResult != 19) {
									displayResponseMessage(txnResponse);
								}
								
								v.add(txnResponse);
								
								// 1, 2 and 3 are the approved results
								if(txnResponse.getTxnResult()==1|| txnResponse.getTxnResult()==2||
										txnResponse.getTxnResult()==3)
								{
									// Gratuity does not count toward the bill: with totalAmount
									// 5000, an approval totalling 3500 with 500 gratuity adds
									// 3000, leaving 2000.
									amountPaid+=txnResponse.getTotalAmount() - txnResponse.getGratuityAmount();
								}
								//	if amount paid >= total amount, break from the loop
								//	else, we have to ask for a continuation
								//	update the txn request
								if(amountPaid >= totalAmount)
								{
									txnContinue = CLOSE_TXN;
								}
								else
								{
									// The remaining 2000 becomes both amount and original amount
									// of the next attempt, so the handler charges only what is
									// still owed.
									txnRequest.setAmount(totalAmount - amountPaid);
									txnRequest.setOriginalAmount(txnRequest.getAmount());
									
								}
								
								//	ask if transaction is to be continued
								if(txnContinue == CONTINUE_TXN)
								{
									// Asked only while the bill is unpaid; choosing close ends the
									// loop without the continue flag even if amountPaid is below
									// totalAmount.
									txnContinue = askCloseTxn();
								}
								
							}
							
							TransactionResponse responses[] = new TransactionResponse[v.size()];
							System.out.println("Total responses" + responses.length);
							for(int respCount = 0;respCount <responses.length;respCount++)
							{
								responses[respCount] = (TransactionResponse)v.get(respCount);
							}
							
							//	set the continue flag in the last response.
							if(txnContinue == CONTINUE_LATER)
							{
								// Only the last response carries the flag, which marks the
								// reference as still open on the host.
								responses[responses.length - 1].setContinueTxnFlag(true);
							}
							sendResponseForReference(txnReference, responses);
							
						} // txnRequest != null
						
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/**
		 * Maps menu choice 1 to CONTINUE_TXN and 2 to CLOSE_TXN; the third option, any other
		 * return such as a timeout, and any exception all give CONTINUE_LATER.
		 */
		private int askCloseTxn()
		{
			try {

				int i = yeseft.displayMenuOnTerminal(
						rb.getString("ContinueTxn_T") + ";"
								+ rb.getString("CloseTxn_T") + ";"
								+ rb.getString("ContinueLater_T"), 30000);
				if(i ==1)
				{
					return CONTINUE_TXN;
				}
				else if(i==2)
				{
					return CLOSE_TXN;
				}
				
					
			}
			catch(Exception ex)
			{
				return CONTINUE_LATER;
			}
			
			return CONTINUE_LATER;
			
		}
		
		/**
		 * Maps the result code to a resource-bundle message (1, 2 and 3 approved variants, 4 and 5
		 * declines, 9 cancelled, anything else the generic decline) and then holds it on screen
		 * for 2 s.
		 */
		private void displayResponseMessage(TransactionResponse response) {
			int txnResult = response.getTxnResult();

			String responseMessage = "";

			switch (txnResult) {
			case 1:
				responseMessage = rb.getString("approvedOnline_T");
				break;

			case 3:
				responseMessage = rb.getString("approvedManual_T");
				break;

			case 2:
				responseMessage = rb.getString("approvedOffline_T");
				break;

			case 4:
				responseMessage = rb.getString("declinedOnline_T");
				break;

			case 5:
				responseMessage = rb.getString("declinedOffline_T");
				break;

			case 9:
				responseMessage = rb.getString("cancelled_T");
				break;

			default:
				responseMessage = rb.getString("declined_T");
			}

			yeseft.displayMessage(responseMessage);
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}

		}

		/**
		 * Opens a new connection per call, sends a newline-separated key=value request carrying
		 * the reference, and parses one read of at most 4096 bytes as the reply; returns null when
		 * nothing is read, the reply has no transaction reference, or any exception occurs.
		 */
		private TransactionRequest getRequestForReference(String reference) throws jpos.JposException {
			
				  
			yeseft.displayMessageOnTerminal(
					rb.getString("pleaseWait_T"),
					rb.getString("fetchingTxnFor_T"),
					"'" + reference + "'",
					"");
			String requestMsg = "2=900\n97=" + reference + "\n99=0\n";

			OutputStream ostream = null;
			InputStream instream = null;
			//  streams are closed in all cases

			try {
				
				System.out.println("getRequestForReference=>host: " + host + " port: " + port);
				server = new Socket(host, port);
				// With the 5000 ms read timeout, a host that does not answer makes read throw, and
				// the catch turns that into null.
				server.setSoTimeout(5000);
				ostream = server.getOutputStream();
				instream = server.getInputStream();

				//  send the request
				ostream.write(requestMsg.getBytes());
				
				try
				{
					// The 500 ms pause gives the host time to answer before the single read.
					Thread.sleep(500);
				}catch(Exception ex)
				{
					//ignore this
				}
				
				//  now read the response from stream....
				byte[] inBuff = new byte[4096];
				int len = instream.read(inBuff, 0, inBuff.length);
				if(len <= 0)
				{
					if(len == -1)
					{
						System.out.println("len == -1");
						server.close();
					}
					return null;
				}
				String input = new String(inBuff,0,len);
				System.out.println("Input string: " + input);
				TransactionRequest request = requestParser.parseRequest(input);

				System.out.println("txn ref: " + request.getTxnReference());
				if (request != null && request.getTxnReference() != null) {

					return request;
				}

			} catch (Exception e) {
				return null;
			}
			finally
			{
				try
				{
					// Closing a socket's stream also closes the socket, so these closes release
					// the connection on every return path.
					if(instream != null)
					{
						instream.close();
					}
					if(ostream != null)
					{
						ostream.flush();
						ostream.close();
					}
					
				}
				catch (IOException e) 
				{
				}
				
			}
			return null;

		}

		/**
		 * Fetches the pending list, shows it as a menu and returns the chosen entry's full request
		 * through getRequestForReference, which opens a second connection; returns null on cancel,
		 * on a reply without a list, or on any exception.
		 */
		private TransactionRequest getTxnRefFromList() 
		{
		    
			OutputStream ostream = null;
			InputStream instream = null;
			
			
			try
			{
				String list = "";
				String requestMsg = "2=901\n99=0\n";
	
				server = new Socket(host, port);
				server.setSoTimeout(5000);
				ostream = server.getOutputStream();
				instream = server.getInputStream();
	
				System.out.println("Writing request on socket");
				ostream.write(requestMsg.getBytes());
				System.out.println("Written. Sleeping for a while now");
				
				try
				{
					Thread.sleep(500);
				}catch(Exception ex)
				{
					//ignore this
				}
	
				byte[] inBuff = new byte[4096];
				System.out.println("Reading response on socket");
				int len = instream.read(inBuff,0, inBuff.length);
				System.out.println("Received response on socket");
				// When nothing is read, list stays empty, parseTxnList returns an empty array and
				// an empty menu is shown.
				if (len > 0) 
				{
					String input = new String(inBuff, 0, len);
					System.out.println("Input string: " + input);
					TransactionRequest request = requestParser.parseRequest(input);
	
					if (request != null && request.getTxnList() != null) 
					{
	
						list = request.getTxnList();
						
	
					}
					else
					{
						return null;
					}
				}
				TxnInfo[] txnInfoList = parseTxnList(list);
	
				String menu = "";
	                        DecimalFormat df = new DecimalFormat("#0.00");
				for (int i = 0; i < txnInfoList.length; i++) 
				{
					// Each entry pads the reference to 5 characters: reference 12 with amount 1250
					// becomes "12   -" plus the currency and 12.50, and entries are separated by
					// ';'.
					menu += txnInfoList[i].reference
							+ TextUtil.repeatString(" ", 5- txnInfoList[i].reference.length())
							+ "-" + currencyName
							+ df.format(txnInfoList[i].amount / 100.00) + ";";
					
				}
				
				int returnIndex = yeseft.displayListMenuOnTerminal(menu, 60000);
				
				// 0 means nothing was chosen; otherwise the index is 1-based, so 1 selects
				// txnInfoList[0].
				if(returnIndex == 0)
				{
					return null;
				}
			
	
				return getRequestForReference(txnInfoList[returnIndex - 1].reference);
	
			} 
			catch (Exception e) 
			{
				return null;
			}
			finally
			{
				try
				{
					if(instream != null)
					{
						instream.close();
					}
					if(ostream != null)
					{
						ostream.flush();
						ostream.close();
					}
					
				}
				catch (IOException e) 
				{
				}
				
			}
			
			
			
		}

		/**
		 * Opens a fresh connection just for this message; the finally block closes whatever socket
		 * server then holds.
		 */
		private void sendResponseForReference(String reference,
				TransactionResponse[] responses) 
		{

			try 
			{
				System.out.println("In sendResponseForReference, reference: " + reference);
				String responseMsg = RequestResponseParser.prepareResponse(responses);
				System.out.println("Response msg: " + responseMsg);
				// The response is written and the connection closed without waiting for a reply;
				// a failure is printed.
				server = new Socket(host, port);
				OutputStream ostream = server.getOutputStream();
				ostream.write(responseMsg.getBytes());
				ostream.flush();
				ostream.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if(server != null)
					{
						server.close();
					}
				}
				catch (IOException e)
				{
				}
			}
		}

	}
	
	/**
	 * Splits on '|' into entries and each entry on ';' into reference and amount; extra fields are
	 * ignored, and entries with fewer than two fields or a non-integer amount are dropped. For
	 * "A;100|B;x|C" only A with 100 is returned.
	 */
	TxnInfo[] parseTxnList(String txnList)
	{
		Vector txns = new Vector();
		StringTokenizer st = new StringTokenizer(txnList,"|");
		while(st.hasMoreTokens())
		{
			String txnInfoString = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(txnInfoString,";");
			if(st2.countTokens() >= 2)
			{
				try
				{
					TxnInfo txnInfo = new TxnInfo();
					txnInfo.reference = st2.nextToken();
					txnInfo.amount = Integer.parseInt(st2.nextToken());
					txns.add(txnInfo);
				}
				catch(NumberFormatException nfe)
				{
					
				}
				
			}
		}
		TxnInfo[] txnInfoArray = new TxnInfo[txns.size()];
		
		for(int i=0;i<txnInfoArray.length;i++)
		{
			txnInfoArray[i] = (TxnInfo)txns.elementAt(i);
		}
		return txnInfoArray;
	}
	
	/**
	 * One list entry: the amount in hundredths of the currency unit, and the reference used both
	 * as the menu label and as the lookup key.
	 */
	class TxnInfo
	{
		int amount;
		String reference;
	}
	
	/**
	 * Root Menu
	 */
	private PinPadMenuItem rootMenu = new PinPadMenuItem();
	private PinPadMenuItem getTableMenu = new PinPadMenuItem("Enter Table");
	
	//	actual menus for the transactions
	private PinPadMenuItem menuStartTrans = new PinPadMenuItem("Start Trans.");
	private PinPadMenuItem menuSale = new PinPadMenuItem("Sale");
	private PinPadMenuItem menuRefund = new PinPadMenuItem("Refund");
	

	
	/**
	 * Looks up a table number through HospitalityPosIntegrator instead of the socket protocol,
	 * handles the request once and writes the prepared response to outFile; every exception is
	 * ignored and the loop goes on.
	 */
	class RequestProcesserThread2 implements Runnable 
	{

		File outFile = new File("C:\\YESEFT\\Output.txt");

		
		YESEFT yeseft = yeseftContext.getYeseft();

		HospitalityPosIntegrator hospitalityPosIntegrator = HospitalityPosIntegrator
				.getInstance();

		public void run() {
			while (keepListening) {
				try {

					int i = yeseft.displayMenuOnTerminal(
							"Enter Transaction number", 30000);
					if (i == 1) {
						long tableNumber = yeseft.getTableNumberFromTerminal();

						// A table number of 0 is skipped; each write recreates the file, replacing
						// the previous response.
						if (tableNumber != 0) {
							TransactionRequest txnRequest = hospitalityPosIntegrator
									.getRequestForReference("" + tableNumber);

							if (txnRequest != null) {
								TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);

								String responseMsg = RequestResponseParser
										.prepareResponse(txnResponse);
								FileOutputStream fos = new FileOutputStream(
										outFile);
								try{
									fos.write(responseMsg.getBytes());
								}finally{
									fos.close();
								}
								
							} else {
								yeseft.displayMessage("No Request");
								Thread.sleep(1000);
							}
						}
					}

				} catch (Exception e) {
				}
			}

		}
	}
	
	class PinPadMenuListenerImpl implements PinPadMenuListener {
		public void menuSelected(PinPadMenuEvent pinPadMenuEvent) {

		}
	}

	
}
