/*
 * Holds the RemoteKeyFiles array that both KeyChangeRequestEx and KeyChangeResponseEx carry in
 * their filesList field.
 */
package yes.api.eftdataset.objects;

public class FilesList implements java.io.Serializable {

	private RemoteKeyFiles[] _remoteKeyFiles;

	public FilesList() {}

	public RemoteKeyFiles[] getRemoteKeyFiles() {
		return _remoteKeyFiles;
	}

	public void setRemoteKeyFiles(RemoteKeyFiles[] remoteKeyFiles) {
		this._remoteKeyFiles = remoteKeyFiles;
	}

}
