package yes.yeseft.server.swingevt;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.EVTFileRequestDispatcher;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;
import yes.yeseft.server.plugins.impl.XMLReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Builds the payment client's plugin objects for the instance the client was started with. The
 * point of sale reaches the client through the file dispatcher, which is an EVTRequestDispatcher,
 * so getRequestDispatcher has none to give.
 */
public class EVTClassFactory implements JVTClassFactory {
	private InitializingEVT initializingEVT;
	private Configuration config = null;

	public EVTClassFactory(InitializingEVT initializingEVT) {
		this.initializingEVT = initializingEVT;
	}

	public Configuration getConfiguration() {
		if (config == null)
			config = EVTConfigReaderFactory.getInstance(initializingEVT).readConfig(InitializingEVT.instance);
		return config;
	}

	/** The client's own directory: the base directory, or its INSTANCE_nn below it. */
	public String getInstanceDir() {
		String baseDir = getConfiguration().getBaseDirectory(".");
		if (InitializingEVT.instance == 0)
			return baseDir;
		return baseDir + "/INSTANCE_" + new DecimalFormat("00").format(InitializingEVT.instance);
	}

	public RequestDispatcher getRequestDispatcher() {
		return null;
	}

	public EVTRequestDispatcher getEVTRequestDispatcher() {
		String instanceDir = getInstanceDir();
		return new EVTFileRequestDispatcher(getConfiguration().getInputDir(instanceDir),
				getConfiguration().getOutputDir(instanceDir), instanceDir);
	}

	public JVTView getView() {
		return new EVTView();
	}

	public ReceiptNumberGenerator getReceiptNumberGenerator() {
		XMLReceiptNumberGenerator receiptNumberGenerator = new XMLReceiptNumberGenerator(InitializingEVT.instance);
		receiptNumberGenerator.setConfiguration(getConfiguration());
		return receiptNumberGenerator;
	}

	public ReceiptHandler getReceiptHandler() {
		String instanceDir = getInstanceDir();
		return new EVTReceiptHandler(getConfiguration().getReceiptDir(instanceDir),
				getConfiguration().isUptTerminal(false), getConfiguration().getPrintReceiptFlag(false), instanceDir);
	}
}
