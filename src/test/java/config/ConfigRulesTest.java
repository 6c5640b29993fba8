/*
 * Checks the Configuration and InstanceConfiguration getters that take a fallback or fill in
 * defaults, which the configuration save and load rely on.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import yes.yeseft.server.plugins.objects.Configuration;

/** Rules the save and load rest on. */
public class ConfigRulesTest {

	@Test
	public void intraMessageTimeoutsOutside30To900Read180() {
		Configuration c = new Configuration();
		c.setAcceptRejectTimeOut(29);
		// 29 is just below the accepted range of 30 to 900, so the getter returns 180 rather than
		// the stored value or the 60 passed as fallback; 900 is the inclusive upper bound and
		// comes back as set.
		assertEquals(180, c.getAcceptRejectTimeOut(60));
		c.setAcceptRejectTimeOut(900);
		assertEquals(900, c.getAcceptRejectTimeOut(60));
	}

	@Test
	public void unsetValuesReadTheFallback() {
		Configuration c = new Configuration();
		assertEquals(36, c.getReceiptWidth(36));
		assertEquals(20, c.getNumberOfLogFiles(20));
		assertFalse(c.getVx670printerFlag(false));
	}

	@Test
	public void emptyTimeoutListGivesADefaultEntry() {
		InstanceConfiguration i = new InstanceConfiguration();
		// Asking for entry 0 of an empty list yields a default entry with no accept/reject
		// timeout, and the count stays 0, so the list itself does not grow.
		assertFalse(i.getIntraMsgTimeOutList(0).hasAcceptRejectTimeOut());
		assertEquals(0, i.getIntraMsgTimeOutListCount());
	}
}
