package yes.yeseft.server;

import java.text.DecimalFormat;

import jpos.YESEFT;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * The transaction manager of a server instance (internet, hospitality): the client's manager
 * without its window, on the instance's directory (INSTANCE_nn under the base directory) with the
 * dispatcher, view, receipt number generator and receipt handler of its class factory. A request
 * with card details runs as a keyed one. Its status, shown by ServerMonitor: 0 not started,
 * 1 online, 2 offline (the payment server did not answer or the last transaction failed),
 * 3 doing a transaction.
 */
public class TransactionManager extends EVTTransactionManager {

	private int status = 0;

	private RequestDispatcher requestDispatcher = null;

	public TransactionManager(JVTClassFactory classFactory) throws Exception {
		super(buildContext(classFactory));
		Configuration config = getConfiguration();
		int instance = config.getInstanceId(0);
		instanceDir = config.getBaseDirectory(".");
		if (instance != 0)
			instanceDir = instanceDir + "/INSTANCE_" + new DecimalFormat("00").format(instance);
		logger = getYeseftContext().getYeseft().getlogger(instanceDir, instanceDir + "/logs");
		view.setYeseftContext(getYeseftContext());
		receiptNumberGenerator = classFactory.getReceiptNumberGenerator();
		receiptHandler = classFactory.getReceiptHandler();
		if (receiptHandler != null)
			receiptHandler.setYeseftContext(getYeseftContext());
		// the instance's terminal log (logs/TerminalInitializer.log), which the device service's configuration files write to
		terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(instanceDir);
		YESEFT yeseft = getYeseftContext().getYeseft();
		yeseft.open(instanceDir);
		try {
			yeseft.claim(5000);
			yeseft.setDeviceEnabled(true);
		} catch (Exception e) {
			yeseft.close();
			throw e;
		}
		requestDispatcher = classFactory.getRequestDispatcher();
		requestDispatcher.setTransactionHandler(this);
		requestDispatcher.setYeseftContext(getYeseftContext());
		requestDispatcher.startListeningForRequest();
		status = yeseft.serverConnectionCheck(new EPOSTransactionClient()) ? 1 : 2;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Runs the request as the client's manager does, which keys the request's card (with its CVV,
	 * address and zip code). The answer carries the request's target reference (the bill a
	 * hospitality payment is for).
	 */
	public synchronized TransactionResponse handleTransactionRequest(TransactionRequest tr) throws TransactionProcessingException {
		status = 3;
		try {
			TransactionResponse response = super.handleTransactionRequest(tr);
			response.setTargetReference(tr.getTargetReference());
			status = 1;
			return response;
		} catch (Exception e) {
			status = 2;
			throw new TransactionProcessingException(e.getMessage(), e);
		}
	}

	public void close() {
		requestDispatcher.stopListeningForRequest();
		super.close();
	}
}
