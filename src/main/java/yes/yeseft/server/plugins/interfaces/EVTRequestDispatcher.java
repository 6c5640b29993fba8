/*
 * Declares the calls the server makes on a dispatcher for EVT requests: supply a handler, context
 * and Ethernet reference, start and stop listening, and close.
 */
package yes.yeseft.server.plugins.interfaces;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.swingevt.InitializingEVT;

public interface EVTRequestDispatcher 
{
	/**
	 * Will be called by the YesEFT server to specify the transaction request
	 * handler.
	 * 
	 * @param transactionHandler
	 */
	public void setTransactionHandler(TransactionRequestHandler transactionHandler);
	
	public void startListeningForRequest();
	
	public void stopListeningForRequest();

    public void setYeseftContext(YeseftContext yeseftContext);

    /**
     * Overload of startListeningForRequest that also receives an InitializingEVT.
     */
    public void startListeningForRequest(InitializingEVT initializingGUI);

    public void setFlag(boolean initializePOSService);

    public void setIPRef(MelviRoEthernet melviRoRef);
    public void close();
}
