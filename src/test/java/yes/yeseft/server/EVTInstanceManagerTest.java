/*
 * Checks the instance status file: the one in home/conf holds no entries, while a manager on a
 * fresh temporary home writes one entry per instance id. Setting an id a second time replaces its
 * status in place, and clearing the list leaves an empty file.
 */
package yes.yeseft.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.junit.Test;

import yes.yeseft.server.objects.EVTInstanceStatusList;

/** The status file ServerMonitor shows: home/'s empty one, then what a server's monitor thread writes into it. */
public class EVTInstanceManagerTest {

	/**
	 * Unmarshals the status list from the file, and the reader is closed when the read ends.
	 */
	static EVTInstanceStatusList read(String file) throws Exception {
		try (FileReader reader = new FileReader(file)) {
			return EVTInstanceStatusList.unmarshal(reader);
		}
	}

	@Test
	public void statusesWrittenPerInstanceReadBackAndCleared() throws Exception {
		assertEquals(0, read("home/conf/EVTInstanceStatus.xml").getEVTInstanceStatusCount());
		File home = Files.createTempDirectory("home").toFile();
		new File(home, "conf").mkdir();
		EVTInstanceManager manager = EVTInstanceManager.getInstance(home.getPath());
		manager.setStatusForInstance(1, 0);
		manager.setStatusForInstance(2, 1);
		// Instance 1 is set again: the count stays 2 and entry 0 keeps id 1 with status 3, so an
		// update keeps the entry's position.
		manager.setStatusForInstance(1, 3);
		EVTInstanceStatusList list = read(manager.getFileName());
		assertEquals(2, list.getEVTInstanceStatusCount());
		assertEquals(1, list.getEVTInstanceStatus(0).getInstanceId());
		assertEquals(3, list.getEVTInstanceStatus(0).getStatus());
		assertEquals(1, list.getEVTInstanceStatus(1).getStatus());
		manager.clearEVTInstanceStatusList();
		assertEquals(0, read(manager.getFileName()).getEVTInstanceStatusCount());
	}
}
