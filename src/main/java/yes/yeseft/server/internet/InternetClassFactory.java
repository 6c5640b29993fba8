/*
 * Supplies the plug-in objects that a TransactionManager needs for one server instance, where
 * instance 0 stands for the default configuration. Configuration and receipt numbering are
 * delegated to the shared factories, passing the instance number whenever it is not the default.
 * The dispatcher and the view are new null implementations on every call.
 */
package yes.yeseft.server.internet;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.impl.NullRequestDispatcher;
import yes.yeseft.server.plugins.impl.NullView;
import yes.yeseft.server.plugins.impl.ReceiptNumberGeneratorFactory;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

public class InternetClassFactory implements JVTClassFactory{

    private final static int INSTANCE_DEFAULT = 0;

    private int instance = INSTANCE_DEFAULT;

    /** Creates a new instance of InternetClassFactory */
    public InternetClassFactory() {
    }

    public InternetClassFactory(int instance){
        this.instance = instance;
    }


    @Override
    public Configuration getConfiguration() {
        // The default path reads the base configuration; any other number reads that instance's
        // configuration and stamps it with the instance id, so instance 3 yields a Configuration
        // whose instance id is 3.
        if(instance == INSTANCE_DEFAULT){
            System.out.println("Returning default conf");
            return ConfigReaderFactory.getInstance().readConfig();
        }
        else{
            System.out.println("Returning conf for instance:" + instance);
            Configuration conf = ConfigReaderFactory.getInstance().readConfig(instance);
            DecimalFormat df = new DecimalFormat("00");
            conf.setInstanceId(instance);
            return conf;
        }
    }

    @Override
    public RequestDispatcher getRequestDispatcher() {
        return new NullRequestDispatcher();
    }

    @Override
    public JVTView getView() {
        return new NullView();
    }

    @Override
    public ReceiptNumberGenerator getReceiptNumberGenerator() {
        // The same split applies to receipt numbering: only a non-default instance passes its
        // number to the generator factory.
        if(instance == INSTANCE_DEFAULT)
        return new ReceiptNumberGeneratorFactory().getReceiptNumberGenerator();
        else
        return new ReceiptNumberGeneratorFactory(instance).getReceiptNumberGenerator();
    }

    @Override
    public ReceiptHandler getReceiptHandler() {
        // No receipt handler is provided; callers receive null.
        return null;
    }
    
}
