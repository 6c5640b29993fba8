package yes.yeseft.server;

import java.io.FileWriter;
import java.util.HashMap;

import yes.yeseft.server.objects.EVTInstanceStatus;
import yes.yeseft.server.objects.EVTInstanceStatusList;

/**
 * Keeps the status of each server instance in the status file of a home (conf/EVTInstanceStatus.xml),
 * which the servers write through setStatusForInstance and ServerMonitor reads. One manager per home.
 */
public class EVTInstanceManager
{
	private static HashMap managers = new HashMap();

	private String fileName;

	private EVTInstanceStatusList instanceStatusList = new EVTInstanceStatusList();

	private EVTInstanceManager(String home)
	{
		fileName = home + "/conf/EVTInstanceStatus.xml";
	}

	public static synchronized EVTInstanceManager getInstance(String home)
	{
		EVTInstanceManager manager = (EVTInstanceManager)managers.get(home);
		if (manager == null)
		{
			manager = new EVTInstanceManager(home);
			managers.put(home, manager);
		}
		return manager;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Records the status of the instance (a new instance is added at the end) and writes the file
	 * when the status changed.
	 */
	public synchronized void setStatusForInstance(Integer instanceId, int status) throws Exception
	{
		EVTInstanceStatus instanceStatus = null;
		for (int i = 0; i < instanceStatusList.getEVTInstanceStatusCount(); i++)
		{
			if (instanceStatusList.getEVTInstanceStatus(i).getInstanceId() == instanceId.intValue())
				instanceStatus = instanceStatusList.getEVTInstanceStatus(i);
		}
		if (instanceStatus == null)
		{
			instanceStatus = new EVTInstanceStatus();
			instanceStatus.setInstanceId(instanceId.intValue());
			instanceStatusList.addEVTInstanceStatus(instanceStatus);
		}
		else if (instanceStatus.getStatus() == status)
			return;
		instanceStatus.setStatus(status);
		writeStatusFile();
	}

	/** Empties the list and the file (the server has stopped). */
	public synchronized void clearEVTInstanceStatusList() throws Exception
	{
		instanceStatusList = new EVTInstanceStatusList();
		writeStatusFile();
	}

	private void writeStatusFile() throws Exception
	{
		FileWriter writer = new FileWriter(fileName);
		instanceStatusList.marshal(writer);
		writer.close();
	}
}
