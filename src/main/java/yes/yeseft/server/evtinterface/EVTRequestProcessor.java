/*
 * Serves one EVT connection: it reads one request, parses it into one or more transaction
 * responses and dispatches on the first entry's type. Type 901 lists pending and partially
 * complete transactions with the amount still owed. Type 900 claims one such transaction by
 * marking it Auth in Progress and returns its stored request with the amount cut to what remains.
 * Any other type is a result for an in-progress transaction. It is appended to earlier results,
 * and the transaction either goes back to pending or partial complete or is closed, with its
 * approved and declined results sent to the point of sale.
 */
package yes.yeseft.server.evtinterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;

public class EVTRequestProcessor implements Runnable {

	private static final String FIELD_SEPARATOR = ";";
	private static final String RECORD_SEPARATOR = "|";
	private Socket socket = null;
	private CommInterface posInterface;

	public EVTRequestProcessor(Socket socket, CommInterface posInterface) 
	{
		if (posInterface == null)
			System.out.println("EVTRequestProcessor=>posInetrface is null");

		this.socket = socket;
		this.posInterface = posInterface;
	}

	public void run() 
	{
		PrintWriter out;
		BufferedReader in;

		try 
		{
			System.out.println("Received EVT Request");
			
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));

			InputStream instream = socket.getInputStream();
			byte[] inBuff = new byte[4096];
			// A single read of at most 4096 bytes: only what this call returns is parsed, and a
			// return of -1 or 0 skips processing and just closes the connection.
			int len = instream.read(inBuff, 0, inBuff.length);

			RequestResponseParser parser = new RequestResponseParser();
			TransactionResponse[] responses;

			if (len > 0) 
			{
				try {
					String input = new String(inBuff, 0, len);

					System.out.println("Input string: " + input);

					responses = parser.parseMultipleResponse(input);

					// Unparseable input gets no reply; the connection is simply closed.
					if (responses == null) 
					{
						System.out.println("Invalid input");
					} 
					else 
					{
						System.out.println("Processing EVT request");
						processRequest(input, responses, out);
					}
				} 
				catch (ParseException pe) 
				{
					System.out.println("Invalid input:" + pe);
				}

			}
			out.close();
			in.close();
			socket.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	private void processRequest(String message, TransactionResponse[] responses,
			PrintWriter out) {
		
		StorageHandler storageHandler = posInterface.getStorageHandler();
		RequestResponseParser parser = new RequestResponseParser();

		// Only the first parsed entry's type and target reference steer the request.
		switch (responses[0].getTxnType()) 
		{
			case EVTInterfaceConstants.EVT_REQUEST_FOR_ALL_TRANS:
				
					EVTInterfaceTransactionList transList = storageHandler.getTransactionList();
					StringBuffer transBuff = new StringBuffer();
					// Loop through the transaction list
					if (transList != null) 
					{
						for (int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) 
						{
							EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

							System.out.println("Trans " + i + " status:"	+ trans.getStatus());

							// Append target reference of pending and partially completed transactions
							if (trans.getStatus().equals(EVTInterfaceConstants.STATUS_PENDING)
									|| trans.getStatus().equals(EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE)) 
							{
								// One record per open transaction, "targetRef;remaining|"; e.g.
								// amount 1000 with one approved result of 400 gives "REF;600|".
								transBuff.append(trans.getTargetReference());
								transBuff.append(FIELD_SEPARATOR);

								TransactionResponse[] temp = null;

								try 
								{
									// The output message holds the results recorded so far; if it
									// cannot be parsed, temp stays null and counts as nothing
									// paid.
									temp = parser.parseMultipleResponse(trans.getOutMessage());
								} 
								catch (Exception e) 
								{
								}

								// Send the amount payable
								transBuff.append(trans.getTransAmount()- getTotalAmountPaid(temp));
								System.out.println("Transaction amount:"+trans.getTransAmount()
												+ " - "
												+ getTotalAmountPaid(temp)
												+ " = "
												+ (trans.getTransAmount() - getTotalAmountPaid(temp)));

								transBuff.append(RECORD_SEPARATOR);
							}
						}
					}

					InterfaceUtils utils = new InterfaceUtils();
					String response = utils.prepareEVTOutputMessage(transBuff.toString());
					System.out.println("Sending response as: " + response);
					out.println(response);
					break;

			case EVTInterfaceConstants.EVT_REQUEST_FOR_TRANS:

					EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
					
					// Pending is looked for first, then partial complete, both under the requested
					// target reference.
					int index = storageHandler.getTransaction(trans,
						responses[0].getTargetReference(),
						EVTInterfaceConstants.STATUS_PENDING);

					if (index < 0)
						index = storageHandler.getTransaction(trans,responses[0].getTargetReference(),EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE);

					// Send the stored request with the remaining amount and mark
					// transaction status as "Auth in Progress"
					if (index >= 0) {

						System.out.println("Found transaction with target ref = "+ trans.getTargetReference()+ " at index : "+ index);
						System.out.println("Marking transaction as "+ EVTInterfaceConstants.STATUS_AUTH_IN_PROGRESS);

						// Auth in Progress takes the transaction out of 901 listings and 900
						// claims, and it is the only status the result branch below accepts.
						trans.setStatus(EVTInterfaceConstants.STATUS_AUTH_IN_PROGRESS);

						SimpleDateFormat sdf = new SimpleDateFormat(EVTInterfaceConstants.TRANS_DATE_PATTERN);
						String fetchTimeStamp = sdf.format(new Date());

						trans.setFetchTimeStamp(fetchTimeStamp);
						storageHandler.setTransaction(index, trans);

						if (trans != null) {
							System.out.println("Sending request for target ref: "	+ responses[0].getTargetReference());

							TransactionResponse[] temp = null;

							try {
								temp = parser.parseMultipleResponse(trans.getOutMessage());
							} catch (Exception e) {
							}

							String requestString  = "";
							
							try 
							{
								TransactionRequest request = parser.parseRequest(trans.getInMessage());
								// Asks only for what is still owed: stored 1000 with 400 approved
								// sends a request for 600.
								request.setAmount((int) (trans.getTransAmount() - getTotalAmountPaid(temp)));
								requestString = RequestResponseParser.prepareRequest(request);
								System.out.println(requestString);

							} 
							catch (Exception e) 
							{
								System.out.println("Could not prepare request: " + e);
								// On failure the claim is undone, pending if nothing is paid and
								// partial complete otherwise, so the transaction can be claimed
								// again; break leaves the switch.
								trans.setStatus(getTotalAmountPaid(temp) == 0 ? EVTInterfaceConstants.STATUS_PENDING : EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE);
								storageHandler.setTransaction(index, trans);
								out.println(EVTInterfaceConstants.ERROR_MESSAGE);
								break;
							}

							out.println(requestString);

						}

					} else {
						System.out.println("Could not locate transaction request...");
						out.println(EVTInterfaceConstants.ERROR_MESSAGE);
					}

					break;

			default:
					EVTInterfaceTransaction tran = new EVTInterfaceTransaction();
					// Results are matched only to an Auth in Progress record with the first
					// response's target reference.
					int ind = storageHandler.getTransaction(tran,responses[0].getTargetReference(),EVTInterfaceConstants.STATUS_AUTH_IN_PROGRESS);

					// Append response to the stored message data
					if (ind >= 0)
					{

						System.out.println("Found transaction with target ref = "+ tran.getTargetReference()+ " at index : "+ ind);

						TransactionResponse[] previousResponses = null;

						try 
						{
							previousResponses = parser.parseMultipleResponse(tran.getOutMessage());
						} 
						catch (Exception e) 
						{
							
						}

						if (previousResponses != null && previousResponses.length > 0) 
						{
							// Older results first and new ones after, so the last element is the
							// newest result.
							TransactionResponse[] temp = new TransactionResponse[previousResponses.length	+ responses.length];

							for (int i = 0; i < previousResponses.length; i++)
								temp[i] = previousResponses[i];

							for (int i = 0; i < responses.length; i++)
								temp[i + previousResponses.length] = responses[i];

							responses = temp;
						}

						// The transaction stays in the queue; only its status
						// is updated
						if (responses[responses.length - 1].getContinueTxnFlag()
								&& getTotalAmountPaid(responses) < tran.getTransAmount())
						{
							// Reached when the newest result asks to continue and approved
							// payments are below the amount: e.g. 1000 due with 400 approved
							// becomes partial complete, with 0 approved it returns to pending, and
							// it stays queued either way.
							if (getTotalAmountPaid(responses) == 0)
								tran.setStatus(EVTInterfaceConstants.STATUS_PENDING);
							else
								tran.setStatus(EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE);

							// The full result history is kept so later claims and listings
							// subtract what was already paid.
							tran.setOutMessage(RequestResponseParser.prepareResponse(responses));

						} 
						else
						{
							System.out.println("Marking trans as complete");
							// No continue flag, or the approved total has reached the amount, so
							// the transaction is closed.
							tran.setStatus(EVTInterfaceConstants.STATUS_COMPLETE);
							tran.setOutMessage(RequestResponseParser.prepareResponse(responses));

							// Transaction is complete, so send the
							// response to (E)POS
							System.out.println("Sending response with message id : "	+ tran.getMessageId());
							
							// Only approved and declined results go to the point of sale; other
							// results stay in storage.
							TransactionResponse[] filteredResponses = filterTransactionsToSend(responses);
							
							posInterface.sendResponse(RequestResponseParser.prepareResponse(filteredResponses),	tran.getMessageId());

						}

						// Both branches write the updated record back at the index where it was
						// found.
						storageHandler.setTransaction(ind, tran);

					} else
						System.out.println("No transaction found with target ref: " + responses[0].getTargetReference());

					break;

		}

	}

	/**
	 * Sums totalAmount over results coded 1 to 3 and ignores all others; null gives 0. E.g.
	 * approved 400, declined 600, approved 200 gives 600.
	 */
	int getTotalAmountPaid(TransactionResponse[] responses)
	{
		int total = 0;
		
		if (responses == null)
			return 0;
		
		for (int i = 0; i < responses.length; i++) 
		{
			if (responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_ONLINE
					|| responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_OFFLINE
					|| responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_MANUAL)
				total += responses[i].getTotalAmount();
		}

		return total;
	}
	
	/**
	 * Keeps results coded 1 to 5 in their original order; the array is empty when none match.
	 */
	TransactionResponse[] filterTransactionsToSend(TransactionResponse[] responses)
	{
		Vector v = new Vector();
		
		for(int i =0; i < responses.length; i++)
		{
			if( responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_ONLINE
					|| responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_OFFLINE
					|| responses[i].getTxnResult() == EVTInterfaceConstants.APPROVED_MANUAL
					|| responses[i].getTxnResult() == EVTInterfaceConstants.DECLINED_ONLINE
					|| responses[i].getTxnResult() == EVTInterfaceConstants.DECLINED_OFFLINE)
				v.add(responses[i]);
		}
		
		TransactionResponse[] filteredResponses = new TransactionResponse[v.size()];
		
		for(int i =0; i < v.size(); i++)
			filteredResponses[i] = (TransactionResponse)v.elementAt(i);
			
		return filteredResponses;
	}
}
