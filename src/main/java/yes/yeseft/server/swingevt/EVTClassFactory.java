package yes.yeseft.server.swingevt;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.EVTFileRequestDispatcher;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;
import yes.yeseft.server.plugins.impl.SocketRequestDispatcher;
import yes.yeseft.server.plugins.impl.XMLReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * Builds the payment client's plugin objects for the instance the client was started with. The
 * point of sale reaches the client as the instance's interface method says: by socket (0) on its
 * port, through the socket dispatcher, or by file (1), through the file dispatcher, which is only
 * an EVTRequestDispatcher.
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
		if (getConfiguration().getInterfacingMethod(ConfigConstants.DEFAULT_INTERFACE) != ConfigConstants.SOCKET_INTERFACE)
			return null;
		return new SocketRequestDispatcher(getConfiguration().getRequestPort(ConfigConstants.DEFAULT_PORT));
	}

	public EVTRequestDispatcher getEVTRequestDispatcher() {
		if (getConfiguration().getInterfacingMethod(ConfigConstants.DEFAULT_INTERFACE) == ConfigConstants.SOCKET_INTERFACE)
			return (SocketRequestDispatcher) getRequestDispatcher();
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
