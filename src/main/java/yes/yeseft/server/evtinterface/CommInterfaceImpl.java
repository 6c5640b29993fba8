/*
 * Base for the point-of-sale channels: it holds the shared StorageHandler and gives subclasses
 * three handlers keyed by the request's target reference. The handlers store or overwrite a
 * request as pending, answer a poll with the stored state, and remove a pending transaction. Each
 * handler returns at once when the target reference is null or empty. Poll and delete replies are
 * built with InterfaceUtils.prepareOutputMessage and delivered through sendResponse, which
 * concrete subclasses such as FileInterface implement.
 */
package yes.yeseft.server.evtinterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.server.evtinterface.objects.OutputMessage;

public abstract class CommInterfaceImpl implements CommInterface {
	/**
	 * Shared with the EVT side, which reads and updates the same records, so both sides see one
	 * set of transactions.
	 */
	protected StorageHandler storageHandler;
	
	public CommInterfaceImpl(StorageHandler storageHandler)
	{
		this.storageHandler = storageHandler;
	}

	
	public StorageHandler getStorageHandler() {
		return storageHandler;
	}
	
	/**
	 * With no matching record, a new one is added; otherwise the existing record is rewritten in
	 * place at its index, so resending a request with the same target reference restarts that
	 * transaction instead of creating a second one.
	 */
	protected void storeTransaction(String strInput, InputMessage txnRequest, String messageId) {
		
		String targetRef = txnRequest.getTargetRef();
		
		System.out.println("Target ref: " + targetRef);
		
		// A request without a target reference cannot be matched later, so it is neither stored
		// nor answered.
		if(targetRef == null || targetRef.equals(""))
			return;
		
		EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
		// An index of -1 means not found; any other index is where the record sits, and trans is
		// then read as that stored record.
		int index = (storageHandler.getTransaction(trans, targetRef));
		
		if(index == -1)
			storageHandler.addTransaction(strInput, txnRequest, messageId);
		else
		{
			trans.setMessageId(messageId);
			trans.setInMessage(strInput);
			trans.setTransReference(txnRequest.getTxnReference());
			trans.setTransAmount(txnRequest.getTxnAmount());
			// Back to pending with an empty output message, so results recorded for the earlier
			// attempt are dropped and the transaction can be claimed again.
			trans.setStatus(EVTInterfaceConstants.STATUS_PENDING);
			trans.setOutMessage("");
			
			System.out.println("Trans with target ref " + targetRef + " already exists; Overwriting trans at index: " + index);
				
			SimpleDateFormat sdf = new SimpleDateFormat(EVTInterfaceConstants.TRANS_DATE_PATTERN);
			String dateTimeStamp = sdf.format(new Date());
			
			System.out.println("Setting trans date time stamp to: " + dateTimeStamp);
			// Restamped with TRANS_DATE_PATTERN, day/month/year then hours:minutes:seconds.
			trans.setDateTimeStamp(dateTimeStamp);
			
			// Written back at the same index, replacing the old record.
			storageHandler.setTransaction(index, trans);
		}
	}

	
	/**
	 * Poll reply: a complete transaction returns its stored output message as it is; any other
	 * stored status is mapped to a result code (partial complete 45, auth in progress 48, anything
	 * else 44) together with its transaction reference. An unknown target reference gets code 47
	 * with only the target reference set.
	 */
	protected void sendOutputMessage(InputMessage txnRequest) {
		
		InterfaceUtils parser = new InterfaceUtils();
		String targetRef = txnRequest.getTargetRef();
		
		System.out.println("Target ref: " + targetRef);
		
		if(targetRef == null || targetRef.equals(""))
			return;
		
		EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
		int index = (storageHandler.getTransaction(trans, targetRef));
		
		OutputMessage outputData = new OutputMessage();
	
		String outMsg = EVTInterfaceConstants.ERROR_MESSAGE + "\n";

		outputData.setTargetRef(targetRef);
		
		if(index >= 0)
		{
			System.out.println("Trans exists in storage");
			String status = trans.getStatus();
			System.out.println("Trans status: " + status);
			
			if(status.equals(EVTInterfaceConstants.STATUS_COMPLETE))
				outMsg = trans.getOutMessage();
			else
			{
				outputData.setTxnReference(trans.getTransReference());
				
				if(status.equals(EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE))
					outputData.setTransactionResult(EVTInterfaceConstants.TRANS_PARTIAL_COMPLETE);
				else if(status.equals(EVTInterfaceConstants.STATUS_AUTH_IN_PROGRESS))
					outputData.setTransactionResult(EVTInterfaceConstants.TRANS_IN_PROGRESS);
				else
					outputData.setTransactionResult(EVTInterfaceConstants.TRANS_PENDING);

				outMsg = parser.prepareOutputMessage(outputData);
			}
		}
		else
		{
			outputData.setTransactionResult(EVTInterfaceConstants.TRANS_NOT_FOUND_IN_QUEUE);
			outMsg = parser.prepareOutputMessage(outputData);
		}
		

		System.out.println("Sending output msg: " + outMsg);
		
		// The reply is addressed by the message id saved on the stored record.
		sendResponse(outMsg, trans.getMessageId());
	}

	
	/**
	 * Only a pending transaction is removed and reported as 46; complete (49), partial complete
	 * (45) and auth in progress (48) are reported but left in storage, so work already begun on
	 * the EVT side is kept. An unknown target reference gets 47.
	 */
	protected void deleteTransaction(InputMessage txnRequest) {

		InterfaceUtils parser = new InterfaceUtils();
		String targetRef = txnRequest.getTargetRef();
		
		System.out.println("Target ref: " + targetRef);
		
		if(targetRef == null || targetRef.equals(""))
			return;
				
		EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
		OutputMessage outputData = new OutputMessage();
		
		outputData.setTargetRef(targetRef);
		
		int index = (storageHandler.getTransaction(trans, targetRef));
		
		String outMsg = EVTInterfaceConstants.ERROR_MESSAGE + "\n";

		
		
		if(index >= 0)
		{
			System.out.println("Trans exists in storage");
			String status = trans.getStatus();
			System.out.println("Trans status: " + status);
			
			outputData.setTxnReference(trans.getTransReference());
			
			if(status.equals(EVTInterfaceConstants.STATUS_COMPLETE))
				outputData.setTransactionResult(EVTInterfaceConstants.TRANS_COMPLETED);
			else if(status.equals(EVTInterfaceConstants.STATUS_PARTIAL_COMPLETE))
				outputData.setTransactionResult(EVTInterfaceConstants.TRANS_PARTIAL_COMPLETE);
			else if(status.equals(EVTInterfaceConstants.STATUS_AUTH_IN_PROGRESS))
				outputData.setTransactionResult(EVTInterfaceConstants.TRANS_IN_PROGRESS);
			else if(status.equals(EVTInterfaceConstants.STATUS_PENDING))
			{
				// Removed by target reference after the lookup has confirmed it exists.
				storageHandler.removeTransaction(targetRef);
				outputData.setTransactionResult(EVTInterfaceConstants.TRANS_DELETED_FROM_QUEUE);
			}
		}
		else
			outputData.setTransactionResult(EVTInterfaceConstants.TRANS_NOT_FOUND_IN_QUEUE);
		
		
		outMsg = parser.prepareOutputMessage(outputData);
		
		System.out.println("Sending output msg: " + outMsg);
		
		sendResponse(outMsg, trans.getMessageId());
	
	}
	
	
}
