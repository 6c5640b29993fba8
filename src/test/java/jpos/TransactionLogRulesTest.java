package jpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The transaction log YESEFT opens with the instance (conf/YESEFTTransactionLog.xml): one left by an earlier run
 * is carried on, its batch number and transactions in the report (approved ones only, refunds as credits); one that
 * cannot be read stops the open with the start error the client shows ("unabletolaodtxnlog").
 */
public class TransactionLogRulesTest {

	/** The sale tests' copy of home/ (its payment server not called here) with the transaction log given. */
	static Path home(String log) throws Exception {
		Path home = Paths.get(SwipedSaleTest.home("http://127.0.0.1/rpc"));
		Files.write(home.resolve("conf/YESEFTTransactionLog.xml"), log.getBytes());
		return home;
	}

	@Test
	public void aBatchLeftByAnEarlierRunIsCarriedOn() throws Exception {
		Path home = home("<YESEFTTransactionLog batch-no=\"7\" debit-no-trans=\"1\" total-debits=\"1000\" credit-no-trans=\"1\""
				+ " total-credits=\"250\" declined-no-trans=\"1\"><date>16/12/2026 09:00:00</date>"
				+ "<YESEFTTransaction>A|0|VISA|1000|1</YESEFTTransaction><YESEFTTransaction>B|20|VISA|250|1</YESEFTTransaction>"
				+ "<YESEFTTransaction>C|0|VISA|900|5</YESEFTTransaction></YESEFTTransactionLog>");
		YESEFT yeseft = new YESEFT();
		yeseft.open(home.toString());
		String report = yeseft.getBatchTotalsReport();
		assertTrue(report, report.contains("<FCR>7</FCR><Report><CardScheme>VISA</CardScheme><CreditCount>1</CreditCount>"
				+ "<CreditTotals>250</CreditTotals><DebitCount>1</DebitCount><DebitTotals>1000</DebitTotals></Report></BatchReport>"));
		assertEquals(report.replaceAll("<ReportDate>\\d+", ""), yeseft.getBatchTotalsReport().replaceAll("<ReportDate>\\d+", "")); // an X report leaves the batch
		yeseft.close();
	}

	@Test
	public void aLogThatCannotBeReadStopsTheOpen() throws Exception {
		Path home = home("<YESEFTTransactionLog batch-no=\"seven\"/>");
		try {
			new YESEFT().open(home.toString());
			fail("opened");
		} catch (JposException e) {
			assertEquals("unabletolaodtxnlog", e.getMessage());
		}
	}
}
