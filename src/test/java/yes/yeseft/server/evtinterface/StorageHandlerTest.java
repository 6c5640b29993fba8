/*
 * Checks the minute task's cleanup on a queue under a fresh temporary home set as MELVIRO_HOME. It
 * writes an empty queue file, adds three bills through one StorageHandler and runs
 * deleteStaleTransaction(15). A second handler then reads the queue back, and the test checks
 * which bills remain and in what state.
 */
package yes.yeseft.server.evtinterface;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;

/** The minute task's rule: bills older than the timeout go, a fetch left unanswered for 10 minutes is pending again. */
public class StorageHandlerTest {

	/**
	 * Both stamps get the same time, so the bill's age and the age of its fetch are the same.
	 */
	static EVTInterfaceTransaction bill(String ref, String status, String time) {
		EVTInterfaceTransaction bill = new EVTInterfaceTransaction();
		bill.setTargetReference(ref);
		bill.setStatus(status);
		bill.setDateTimeStamp(time);
		bill.setFetchTimeStamp(time);
		return bill;
	}

	@Test
	public void staleBillsGoAndUnansweredFetchesReturnToPending() throws Exception {
		File home = Files.createTempDirectory("queue").toFile();
		new File(home, "conf").mkdirs();
		try (FileWriter queue = new FileWriter(home + "/conf/EVTInterfaceTransaction.xml")) {
			new EVTInterfaceTransactionList().marshal(queue);
		}
		System.setProperty("MELVIRO_HOME", home.getPath());
		SimpleDateFormat format = new SimpleDateFormat(EVTInterfaceConstants.TRANS_DATE_PATTERN);
		// "before" is 15 × 60000 ms, or 15 minutes, in the past, which matches the 15 passed to
		// deleteStaleTransaction below.
		String now = format.format(new Date()), before = format.format(new Date(System.currentTimeMillis() - 15 * 60000L));

		StorageHandler storage = new StorageHandler();
		storage.addTransaction(bill("old", "Complete", before));
		storage.addTransaction(bill("fetched", "Auth in Progress", before));
		storage.addTransaction(bill("new", "Pending", now));
		// Expected result: "old" (Complete) is gone, "fetched" stays and is Pending again, and
		// "new" stays.
		storage.deleteStaleTransaction(15);

		// A second handler reads the queue, so the test checks what the first handler left behind,
		// not its own list.
		EVTInterfaceTransactionList kept = new StorageHandler().getTransactionList();
		assertEquals(2, kept.getEVTInterfaceTransactionCount());
		assertEquals("fetched Pending", kept.getEVTInterfaceTransaction(0).getTargetReference() + " " + kept.getEVTInterfaceTransaction(0).getStatus());
		assertEquals("new", kept.getEVTInterfaceTransaction(1).getTargetReference());
	}
}
