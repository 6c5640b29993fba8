/*
 * Collects POS transaction requests that arrive as a file and hands them out by target reference.
 * The private constructor starts a listener thread that polls a fixed input file every 100 ms. The
 * listener parses the file into a TransactionRequest, deletes the file and stores the request
 * keyed by its target reference, so a newer request replaces a pending one with the same
 * reference. Callers take a request out exactly once through getRequestForReference, while getList
 * only reports what is pending. The map is shared with the listener thread under this object's
 * monitor.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;

public class HospitalityPosIntegrator {
	private HashMap requestMap = new HashMap();
	private static HospitalityPosIntegrator hospitalityPosIntegrator;
	private boolean keepListening = true;
	
	private HospitalityPosIntegrator() {
		requestMap = new HashMap();
		Thread t = new Thread(new PosRequestListener());
		t.start();
	}
	/**
	 * The first call creates the instance and so also starts the listener thread; later calls
	 * return that same instance.
	 */
	public static HospitalityPosIntegrator getInstance(){
		if(hospitalityPosIntegrator == null){
			hospitalityPosIntegrator = new HospitalityPosIntegrator();		
		}
		return hospitalityPosIntegrator;
	}

	/**
	 * Removes the request it returns, so a second call with the same reference, or an unknown
	 * reference, gives null.
	 */
	public synchronized TransactionRequest getRequestForReference(String targetReference) {
		TransactionRequest txnRequest = (TransactionRequest) requestMap.get(targetReference);
		System.out.println("getting request for " + targetReference);
		if(txnRequest != null){
			System.out.println("request found");
			requestMap.remove(targetReference);
			return txnRequest;
		}
		else{
			System.out.println("no request found");
			return null;
		}
	}

	
	/**
	 * Example: pending requests A1 for 500 and B2 for 250 give "A1;500|B2;250", and an empty map
	 * gives "". The order follows HashMap iteration, not arrival.
	 */
	public synchronized String getList() {
		Set allEntries = requestMap.entrySet();
	
		Iterator mapIterator = allEntries.iterator();
		String returnValue = "";
		while (mapIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) mapIterator.next();
			String key = (String) entry.getKey();
			TransactionRequest value = (TransactionRequest) entry.getValue();
			String thisTxn = value.getTargetReference() + ";" + value.getAmount();
			if (returnValue.equals("")) {
				returnValue = thisTxn;
			}
			else {
				returnValue = returnValue + "|" + thisTxn;
			}
		}
		return returnValue;
	}
	
	
	class PosRequestListener implements Runnable {
		public void run() {
			File inFile = new File("C:\\YESEFT\\Input.txt");
			RequestResponseParser parser = new RequestResponseParser();
			while(keepListening) {
				try {
					if (inFile.exists()) {
						System.out.println("Input.txt found");
						FileInputStream fis = new FileInputStream(inFile);
						TransactionRequest txnRequest;
						try {
							int len = fis.available();
							byte[] inputData = new byte[len];
							fis.read(inputData);
							// The bytes are turned into text with the platform default charset
							// before parsing.
							txnRequest = parser.parseRequest(new String(inputData));
						} finally {
							fis.close();
						}
						// The file is deleted only after a non-null parse, so a null result leaves
						// it in place to be parsed again on the next poll.
						if (txnRequest != null) {
							inFile.delete();
							System.out.println("putting request for " + txnRequest.getTargetReference());
							// Locks the outer instance, the same monitor the synchronized methods
							// use, so reads and removals never overlap a put.
							synchronized (HospitalityPosIntegrator.this) {
								requestMap.put(txnRequest.getTargetReference(), txnRequest);
							}
						} else {
							System.out.println("Error creating request");
						}
					}
					Thread.sleep(100);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// Unreadable or unparsable input is deleted so the loop does not fail on the
					// same file every 100 ms.
					inFile.delete();
				} catch (ParseException pre) {
					pre.printStackTrace();
					inFile.delete();
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}

	}

	
	
}
