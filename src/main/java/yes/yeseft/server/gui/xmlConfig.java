package yes.yeseft.server.gui;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import yes.util.OSInjectionValidation;

/**
 * Reads settings of an instance from the XML configuration (conf/YESEFTConfiguration.xml): the
 * attribute of the instance's instance-configuration entry, else of the default entry (id 0).
 */
public class xmlConfig {

	public static String confFile_g = OSInjectionValidation.getYESEFTHomeFromEnv() + "/conf/YESEFTConfiguration.xml";

	/** The request port of the instance in use (port, 10000 when unset). */
	public String getPort() {
		return getSettingFromXmlConfig(true, "port", YesPosMainWindow.instval, "10000");
	}

	/**
	 * @param loadok	false when the configuration could not be loaded: the default is returned
	 * @param key	the setting's attribute name, e.g. port
	 */
	public String getSettingFromXmlConfig(boolean loadok, String key, int instanceNumber, String sDefault) {
		if (!loadok)
			return sDefault;
		String setting = null;
		try {
			NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(confFile_g)
					.getElementsByTagName("instance-configuration");
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				String id = entry.getAttribute("instance-id");
				if (!entry.hasAttribute(key))
					continue;
				if (id.equals(String.valueOf(instanceNumber)))
					return entry.getAttribute(key);
				if (id.equals("0"))
					setting = entry.getAttribute(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setting == null ? sDefault : setting;
	}
}
