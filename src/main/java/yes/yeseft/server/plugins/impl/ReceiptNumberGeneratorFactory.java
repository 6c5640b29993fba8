package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;

/**
 * Gives the receipt number generator of an instance (or of the default configuration), the
 * XML one, set up with the configuration it stores the next number in.
 */
public class ReceiptNumberGeneratorFactory {

    private int instance;

    private boolean defaultInstance;

    public ReceiptNumberGeneratorFactory() {
        defaultInstance = true;
    }

    public ReceiptNumberGeneratorFactory(int instance) {
        this.instance = instance;
    }

    public ReceiptNumberGenerator getReceiptNumberGenerator() {
        ReceiptNumberGenerator receiptNumberGenerator;
        if (defaultInstance) {
            receiptNumberGenerator = new XMLReceiptNumberGenerator();
            receiptNumberGenerator.setConfiguration(ConfigReaderFactory.getInstance().readConfig());
        } else {
            receiptNumberGenerator = new XMLReceiptNumberGenerator(instance);
            receiptNumberGenerator.setConfiguration(ConfigReaderFactory.getInstance().readConfig(instance));
        }
        return receiptNumberGenerator;
    }
}
