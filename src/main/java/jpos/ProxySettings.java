/*
 * Sets JVM-wide HTTP and HTTPS proxy settings from a properties file: setProxyValue reads
 * proxyhost and proxyport and, when both are non-empty, writes them into the system properties
 * read by Java networking.
 */
package jpos;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ProxySettings {
	
	private Logger logger = null;
	
	ProxySettings(String instanceDir) {
		//set the log file name
        this.logger = Logger.getLogger(instanceDir + "/logs");
	}

    /**
     * Reads <melviroHome>/properties/ProxySetting.properties and returns true only when both
     * values were applied. A missing or unreadable file is logged and gives false, and proxy
     * properties set earlier stay in place because nothing is removed. Both protocols share one
     * host and port: proxyhost=gw with proxyport=8080 sets http.proxyHost and https.proxyHost to
     * gw and both ports to 8080.
     */
    boolean setProxyValue(String melviroHome) {
        FileInputStream fis = null;
        String ProxyhostValue = null;
        String ProxyportValue = null;  
        boolean proxyFlag = false;      
        try {
        	String proxySettingFile = melviroHome + "/properties/ProxySetting.properties";
            fis = new FileInputStream(proxySettingFile);
            Properties proxysettingProp = new Properties();
            proxysettingProp.load(fis);

            ProxyhostValue = proxysettingProp.getProperty("proxyhost", "");
            ProxyportValue = proxysettingProp.getProperty("proxyport", "");
            logger.error("ProxyhostValue ::"+ProxyhostValue+" proxyportValue::"+ProxyportValue);
            if(ProxyhostValue != null && !ProxyhostValue.equals("") && ProxyportValue != null && !ProxyportValue.equals("")) {
                System.getProperties().put("proxySet", "true");
                System.getProperties().put("http.proxySet", "true");
                System.getProperties().put("https.proxySet", "true");
                System.getProperties().put("http.proxyHost", ProxyhostValue);
                System.getProperties().put("http.proxyPort", ProxyportValue);
                System.getProperties().put("https.proxyHost", ProxyhostValue);
                System.getProperties().put("https.proxyPort", ProxyportValue);
                proxyFlag= true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Unable to set proxy setting "+ex.getMessage());
        }finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                logger.error("Unable to set proxy setting "+ex.getMessage());
            }
        }
        return proxyFlag;
    }

}
