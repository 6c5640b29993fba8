/*
 * Writes a ClientConfigMetaDataXML as indented XML to a file path with JAXB and then, on
 * non-Windows systems, narrows the file's permissions. A JAXBException is printed and also skips
 * the permission step, because that step runs only after a successful marshal.
 */
package yes.xmlFileCreatorUtility;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class ClientConfigMetaDataXMLWriter {
	public void writeXML(String path, ClientConfigMetaDataXML clientConfigMetaData) {
		try {
			File file = new File(path);
			JAXBContext jaxbContext = JAXBContext.newInstance(ClientConfigMetaDataXML.class);

			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

			// output pretty printed
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			jaxbMarshaller.marshal(clientConfigMetaData, file);
			setFilePermission(file);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On systems other than Windows, grants read to all users and write to the owner only. Errors go to
	 * FirmwareUpgradeVx7816.getStackTrace.
	 */
	private void setFilePermission(File path) {
		String nameOS = System.getProperty("os.name");
		// A missing or empty os.name leaves permissions unchanged, just as on Windows.
		if (nameOS != null && nameOS.length() > 0 && !nameOS.contains("Win")) {
			try {
				path.setReadable(true, false);
				// Clearing write for everyone before granting it back to the owner leaves only
				// owner write; the order matters, and the boolean results of these calls are not
				// checked.
				path.setWritable(false, false);
				path.setWritable(true, true);
				path.setExecutable(false, false);
			} catch (Exception ex) {
				FirmwareUpgradeVx7816.getStackTrace(ex);
			}
		}
	}
}
