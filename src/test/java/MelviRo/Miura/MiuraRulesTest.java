package MelviRo.Miura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import MelviRo.Miura.Configuration.MiuraRKI;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import yes.util.Hex;

/**
 * The Miura rules the client's PIN pad jobs rest on: the command frames, the card, keypad and PIN statuses and
 * the error words the transaction handler reads from a reply, and the key status the key injection starts on.
 */
public class MiuraRulesTest {

	@Test
	public void framesCarryTheirLengthAndAnLrcOverTheFrame() throws Exception {
		// the abort is the cancel frame the driver sends itself
		assertEquals("010004D0FF00002A", Hex.toString(new CommandAPDU().abort().getBytes("ISO-8859-1")));
		Hashtable<String, String> data = new Hashtable<>();
		data.put("\u009f\u0002", "\0\0\0\0\u0010\0");
		byte[] start = new CommandAPDU().startTransaction(data).getBytes("ISO-8859-1");
		assertEquals("010010DED100000BE0099F0206000000001000", Hex.toString(Hex.copy(start, 0, start.length - 1)));
		byte lrc = 0;
		for (byte b : start)
			lrc ^= b;
		assertEquals(0, lrc);
	}

	@Test
	public void theHandlerReadsTheCardKeypadAndPinStatusesAndTheErrorWords() throws Exception {
		MiuraTransactionHandler handler = new MiuraTransactionHandler(null, null, "home", new SerialPortConnectionForMuira(null, "home"));
		assertEquals("0300", handler.checkChangeStatus("01400BE10648020300900019")); // a chip card in the slot
		assertEquals("1B", handler.checkChangeStatus("01400AE105DFA205011B9000AB")); // the cancel key
		// a PIN digit, then the PIN entered
		assertEquals("02", handler.checkChangeStatus("014010E10EDFA10201019000DFA10201029000"));
		MiuraTransactionHandler.setRemovecardFlag(false);
		assertEquals("9F23", handler.checkErrorStatus("0100029F23BF"));
		assertTrue(MiuraTransactionHandler.getRemovecardFlag());
		assertEquals("9F41", handler.checkErrorStatus("0100029F41DD")); // cancelled on the PIN pad
		assertEquals("9000", handler.checkErrorStatus("010010E40E9F27")); // a template: no error
	}

	@Test
	public void keysAreInjectedWhenTheKeyStatusAsks() throws Exception {
		MiuraRKI rki = new MiuraRKI(new SerialPortConnectionForMuira(null, "home"), null);
		String reply = "010007E105DFAE010100900050";
		assertEquals("9000", rki.checkResponseStatus(reply));
		assertEquals("00", rki.checkTagDFAE01(reply));
		assertEquals("04", rki.checkTagDFAE01("010007E105DFAE0101049000" + "54"));
		assertFalse(rki.checkResponseStatus("0100029FE0CC").equals("9000"));
	}
}
