/*
 * Checks STSBerTlv value handling and STSEMVRegistry table lookup. numeric() wraps hex bytes as a
 * numeric-format TLV, whose values are packed as two decimal digits per byte. The first test
 * checks read-only enforcement, date and time packing and binary-to-long conversion. The second
 * checks that lookups skip non-TLV entries, that persistent file values override the EMV property
 * defaults, and that a malformed AID key in the properties is refused.
 */
package sts.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

import yes.util.Hex;

public class STSBerTlvRulesTest
{
	private static STSBerTlv numeric(String tag, String hex)
	{
		byte[] v = Hex.fromString(hex);
		STSBerTlv tlv = new STSBerTlv(tag, v.length, v);
		tlv.setFormat(STSBerTlv.FORMAT_NUMERIC);
		return tlv;
	}

	@Test
	public void numericValuesAreBcdAndReadOnlyRefusesWrites() throws Exception
	{
		// The hex 00000099 reads as 99; after the increment, 100 is written back as the digits
		// 00000100 in the same four bytes, not as the binary 0x64.
		STSBerTlv counter = numeric("9F41", "00000099");
		counter.setReadOnly();
		try {
			counter.setValue(100);
			fail("read-only tag took a value");
		} catch (STSBerTlvException expected) { }
		// Writes are refused until setReadWrite is called.
		counter.setReadWrite();
		counter.setValue(counter.getValueAsLong() + 1);
		assertEquals("00000100", Hex.toString(counter.getValue()));

		STSBerTlv date = numeric("9A", "000000");
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 17, 9, 5, 7);
		// The date is packed as six BCD digits, year, month and day, two per byte in the
		// three-byte tag.
		date.setValue(STSDate.getDateAsLong(c));
		assertEquals("261217", Hex.toString(date.getValue()));
		// The time comes back as hhmmss read as a decimal number, so a leading zero hour is
		// dropped.
		assertEquals(90507L, STSDate.getTimeAsLong(c));

		STSBerTlv binary = new STSBerTlv("DF07", 2, new byte[] { 0x01, 0x02 });
		// A binary-format tag reads big-endian: 0x01 0x02 gives 1 * 256 + 2 = 258.
		assertEquals(258L, binary.getValueAsLong());
	}

	@Test
	public void registryTablesRules() throws Exception
	{
		Hashtable table = new Hashtable();
		table.put("APPEND_EXP_YEAR", "00");
		// An entry stored as a plain String rather than an STSBerTlv gives null, and so does an
		// absent tag.
		assertNull(STSEMVRegistry.getBerTlv(table, "APPEND_EXP_YEAR"));
		assertNull(STSEMVRegistry.getBerTlv(table, "9F02"));

		File parameters = File.createTempFile("terminal", ".properties");
		parameters.deleteOnExit();
		try (FileWriter w = new FileWriter(parameters)) {
			w.write("terminal.tag.9F41.value=00000042\n");
		}
		Properties emv = new Properties();
		emv.setProperty("terminal.tag.9F41.value", "00000001");
		emv.setProperty("terminal.tag.9F41.format", "n");
		STSEMVRegistry registry = new STSEMVRegistry();
		registry.setEmvDataProperties(emv);
		registry.open(parameters.getPath());
		Hashtable terminal = registry.getEmvTerminal();
		// After open, the terminal table holds the value from the EMV properties, 1;
		// readPersistentEmvTerminalData then overlays the file's value, 42.
		assertEquals(1L, STSEMVRegistry.getBerTlv(terminal, "9F41").getValueAsLong());
		registry.readPersistentEmvTerminalData(terminal);
		assertEquals(42L, STSEMVRegistry.getBerTlv(terminal, "9F41").getValueAsLong());

		// The AID key contains a character that is not hex, so building the application list
		// throws STSRegistryException.
		emv.setProperty("terminal.aid.A00000000310X0.name", "BAD");
		try {
			registry.getEmvApplicationList();
			fail("bad AID hex accepted");
		} catch (STSRegistryException expected) { }
	}
}
