/*
 * Opens a YESEFTPsedoTerminal on the settings under a "home" folder relative to the working
 * directory, with a test card payment system plugged in. It then reads back what open() loaded:
 * the registry's connector class, EMV terminal tags, the application list and a CA key with its
 * checksum. Finally it checks that a tag put into terminalData afterwards reads back unchanged.
 */
package yes.yeseft.services;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;

import MelviRo.Ingenico.request.EMVDataReader;
import sts.businesslogic.STSBusinessLogic;
import sts.businesslogic.STSTerminal;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import sts.common.STSKey;
import yes.util.Hex;
import yes.yeseft.logging.YESEFTLogging;

public class YESEFTPsedoTerminalTest
{
	/** Stands for the card payment system the terminal's settings name. */
	static class CardPaymentSystem implements STSBusinessLogic
	{
		STSTerminal parent;
		boolean opened;
		public void setParent(STSTerminal parent) { this.parent = parent; }
		public void open() { opened = true; }
		public int getApplTimeout() { return 0; }
		public int getApproval(Hashtable i, Hashtable s, Hashtable t, int timeout) { return 0; }
		public void postTransaction(Hashtable i, Hashtable s, Hashtable t, int timeout) { }
		public void doReversal(Hashtable i, Hashtable s, Hashtable t, int timeout) { }
		public void doReferral(Hashtable i, Hashtable s, Hashtable t, int timeout) { }
		public byte[] getDummyAuthCode(Hashtable t) { return null; }
	}

	@Test
	public void opensOnHomeFilesAndReadsBackEmvDataApplicationsAndKeys() throws Exception
	{
		YESEFTPsedoTerminal terminal = new YESEFTPsedoTerminal(null, new YESEFTLogging(), "home");
		CardPaymentSystem cps = new CardPaymentSystem();
		// Assigned before open(), because the assertions expect open() to call setParent and open
		// on this very instance.
		terminal.cardPaymentSystem = cps;
		terminal.open("home/properties/terminal.properties");

		assertSame(terminal, cps.parent);
		assertTrue(cps.opened);
		// The registry still reports the class named in the settings, even though the field holds
		// the test's own instance.
		assertEquals("yes.yeseft.cps.YESEPOSServerConnectorForElavon", terminal.registry.getCardPaymentSystemClass());

		assertEquals(826, STSEMVRegistry.getBerTlv(terminal.terminalData, "9F1A").getValueAsLong());
		assertEquals("008C", Hex.toString(STSEMVRegistry.getBerTlv(terminal.terminalData, "9F09.V").getValue()));

		// The application list maps each AID to its label.
		HashMap aids = EMVDataReader.getApplicationIdMap(terminal.applicationList);
		assertEquals("VISA CREDIT", aids.get("A0000000031010"));
		assertEquals("MASTERCARD", aids.get("A0000000041010"));

		STSKey key = (STSKey) terminal.terminalKeys.get("A00000000399");
		assertEquals(128, key.getModulusLength());
		assertEquals(3, key.getExponent());
		// The checksum must equal SHA-1 over the key's index string, its modulus and the exponent
		// 3 as the single byte 03.
		byte[] sum = MessageDigest.getInstance("SHA-1").digest(Hex.fromString("A00000000399" + Hex.toString(key.getModulus()) + "03"));
		assertArrayEquals(sum, key.getChecksum());

		// A tag added after open() with alphanumeric format reads back as the same ASCII bytes.
		STSBerTlv ref = new STSBerTlv("DF08", 6, "REF123".getBytes());
		ref.setFormat(STSBerTlv.FORMAT_ALPHANUMERIC);
		terminal.terminalData.put("DF08", ref);
		assertEquals("REF123", new String(STSEMVRegistry.getBerTlv(terminal.terminalData, "DF08").getValue()));
		terminal.close();
	}
}
