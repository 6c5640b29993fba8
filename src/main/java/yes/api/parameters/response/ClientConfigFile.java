/*
 * Serializable holder for one configuration file: its name, its raw bytes and a checksum string.
 * The setter keeps the byte array it is given and the getter returns that same array, so later
 * changes by a caller show through both.
 */
package yes.api.parameters.response;

public class ClientConfigFile implements java.io.Serializable {

	private String fileName;
	private byte[] fileContent;
	private String fileCheckSum;

	public ClientConfigFile() {}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public String getFileCheckSum() {
		return fileCheckSum;
	}

	public void setFileCheckSum(String fileCheckSum) {
		this.fileCheckSum = fileCheckSum;
	}
}
