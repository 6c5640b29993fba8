/*
 * A contract for turning one TransactionRequest into a TransactionResponse, or throwing
 * TransactionProcessingException.
 */
package yes.yeseft.server;

public interface TransactionRequestHandler
{
	public TransactionResponse handleTransactionRequest( TransactionRequest tr ) throws TransactionProcessingException;
}
