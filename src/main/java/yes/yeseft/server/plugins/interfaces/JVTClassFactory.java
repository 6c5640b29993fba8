package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

/**
 * {@link JVTClassFactory} has the responsibility to create and set the Classes for
 * YesEFT server. 
 */
public interface JVTClassFactory {
	/**
	 * Each getter supplies one of the pluggable parts the YesEFT server is built from.
	 */
	Configuration getConfiguration();

	RequestDispatcher getRequestDispatcher();
	
	JVTView getView();
	
	ReceiptNumberGenerator getReceiptNumberGenerator();
	
	ReceiptHandler getReceiptHandler();	
}
