package yes.yeseft.services;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

import sts.businesslogic.STSEMVTerminal;
import sts.common.STSBerTlv;
import yes.util.Hex;
import yes.yeseft.logging.YESEFTLogging;

/** Stand-in authorisation (issuer unreachable, chip card): the decision and ARC come from the stand-in action codes. */
public class StandInVerifierTest {

	private static final String AID = "A0000000031010";

	/**
	 * The amount is a 12-digit numeric value set against the floor limit 000000005000. So
	 * 000000001000 is below the limit and 000000009000 is above it.
	 */
	private STSEMVTerminal terminal(String amount) {
		STSEMVTerminal terminal = new STSEMVTerminal(null);
		// Logging must be set here because verify() hands terminal.logging to the verifier's
		// constructor.
		terminal.logging = new YESEFTLogging();
		put(terminal, "9F02", amount, STSBerTlv.FORMAT_NUMERIC);
		put(terminal, "DF0C", "8000000000", STSBerTlv.FORMAT_BINARY); // stand-in action codes
		put(terminal, "DF1B", "000000005000", STSBerTlv.FORMAT_NUMERIC); // stand-in floor limit
		put(terminal, "DF1C", "023032", STSBerTlv.FORMAT_BINARY); // SAC matched: referral, ARC "02"
		put(terminal, "DF1D", "013030", STSBerTlv.FORMAT_BINARY); // below limit: approve, ARC "00"
		put(terminal, "DF1E", "053531", STSBerTlv.FORMAT_BINARY); // above limit: decline, ARC "51"
		return terminal;
	}

	/**
	 * The TLV length comes from the decoded bytes, so "8000000000" gives a 5-byte value. The
	 * format decides whether the value is read as a number or as raw bytes.
	 */
	private static void put(STSEMVTerminal terminal, String tag, String hex, int format) {
		byte[] value = Hex.fromString(hex);
		STSBerTlv tlv = new STSBerTlv(tag, value.length, value);
		tlv.setFormat(format);
		terminal.terminalData.put(tag, tlv);
	}

	private int verify(STSEMVTerminal terminal, String tvr, String standin) throws Exception {
		Hashtable card = new Hashtable();
		card.put("95", tvr);
		card.put("4F", AID);
		Properties emv = new Properties();
		emv.setProperty("terminal.aid." + AID + ".standin", standin);
		return new StandInVerifier(terminal.logging, card, emv, terminal).verify();
	}

	@Test
	public void belowTheFloorLimitTheCardIsApprovedInStandIn() throws Exception {
		STSEMVTerminal terminal = terminal("000000001000");
		// A TVR of all zeros matches no action-code bit, and 1000 is below 5000, so the
		// below-limit record is chosen.
		assertEquals(1, verify(terminal, "0000000000", "yes"));
		assertEquals(Boolean.TRUE, terminal.terminalData.get("standInApproved"));
		assertEquals("00", terminal.issuerData.get("TAG8A"));
	}

	@Test
	public void aboveTheLimitOrOnAnActionCodeBitTheOtherCodesDecide() throws Exception {
		STSEMVTerminal above = terminal("000000009000");
		// 9000 exceeds the 5000 floor limit, so the above-limit record decides and writes its ARC.
		assertEquals(5, verify(above, "0000000000", "yes"));
		assertEquals("51", above.issuerData.get("TAG8A"));
		STSEMVTerminal matched = terminal("000000001000");
		// The TVR's first byte 80 shares its set bit with DF0C's first byte 80. The action-code
		// record therefore wins even though the amount is below the limit.
		assertEquals(2, verify(matched, "8000000000", "yes"));
		assertEquals("02", matched.issuerData.get("TAG8A"));
	}

	@Test
	public void withoutStandInForTheApplicationThereIsNoDecision() throws Exception {
		STSEMVTerminal terminal = terminal("000000001000");
		assertEquals(0, verify(terminal, "0000000000", "no"));
		assertEquals(null, terminal.issuerData.get("8A"));
	}
}
