/*
 * Exercises the configuration program's save and its add-instance action against a fresh copy of
 * the home/ tree placed at the directory named by the MELVIRO_HOME environment variable. Before
 * every test, copyHome deletes that directory and copies home/ again, so each test starts from the
 * same files and nothing one test writes reaches the next. The save test writes a Configuration
 * through XMLConfigurationWriter and reads it back with read(). The add test runs the Instance
 * panel's action, then checks the new instance folder, its properties, a byte-for-byte copied
 * binary file and the extra entry in YESEFTConfiguration.xml.
 */
package config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import jpos.YESEFT;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

/**
 * The save and the instance add of the configuration program, on a copy of home/ at MELVIRO_HOME
 * (set by the pom). Runs without a display: only panels are built, not the frame.
 */
public class ConfigJobsTest {

	/**
	 * Read once when the class loads; every path the tests use resolves under it.
	 */
	static final File HOME = new File(System.getenv("MELVIRO_HOME"));

	@Before
	public void copyHome() throws IOException {
		if (HOME.exists())
			try (Stream<Path> s = Files.walk(HOME.toPath())) {
				// Files.walk lists a directory before its contents, so sorting the paths in
				// reverse puts children ahead of their parents and each directory is already empty
				// when its turn to be deleted comes.
				s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		Path src = new File("home").toPath();
		try (Stream<Path> s = Files.walk(src)) {
			// Walk order gives each directory before the files in it, so createDirectories runs
			// before any copy into that directory.
			for (Path p : (Iterable<Path>) s::iterator) {
				// Relativizing against home/ and resolving against HOME maps, for example,
				// home/conf/X.xml to HOME/conf/X.xml.
				Path t = HOME.toPath().resolve(src.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(t);
				else
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Parses the configuration file again from disk, so the assertions see what the code under
	 * test wrote.
	 */
	static YESEFTConfiguration read() throws Exception {
		try (FileReader r = new FileReader(new File(HOME, "conf/YESEFTConfiguration.xml"))) {
			return YESEFTConfiguration.unmarshal(r);
		}
	}

	@Test
	public void saveWritesEditedFieldsOfInstance0() throws Exception {
		Configuration c = new Configuration();
		c.setReceiptWidth(40);
		c.setIdleTime("30");
		c.setAcceptRejectTimeOut(300);
		c.setPedmsg1("WELCOME");
		c.setXMLPrinterIP("localhost");
		// Index 0 selects the first InstanceConfiguration, and the assertions below read that same
		// entry back from the rewritten file.
		new XMLConfigurationWriter(HOME + "/conf/YESEFTConfiguration.xml").writeConfig(c, 0);

		InstanceConfiguration i0 = read().getInstanceConfigurationList().getInstanceConfiguration(0);
		assertEquals(0, i0.getInstanceId());
		assertEquals(40, i0.getReceiptWidth());
		assertEquals("30", i0.getIdleTime());
		// The accept/reject timeout is kept in the first entry of the instance's intra-message
		// timeout list rather than on the instance itself.
		assertEquals(300, i0.getIntraMsgTimeOutList(0).getAcceptRejectTimeOut());
		assertEquals("WELCOME", i0.getPedmsg1());
		assertEquals("localhost", i0.getXMLPrinterIP());
	}

	@Test
	public void addNewCreatesInstance01() throws Exception {
		// Every byte value from 0 to 255 appears once, so any text-mode transcoding during the
		// copy would change at least one byte and fail the array comparison.
		byte[] keystore = new byte[256];
		for (int b = 0; b < keystore.length; b++)
			keystore[b] = (byte) b;
		Files.write(new File(HOME, "properties/jce.BKSkeystore").toPath(), keystore);
		Instance panel = new Instance();
		// A null event is enough here, because the assertions depend only on the files and the
		// combo box entry the action produces.
		panel.actionPerformed(null);

		// the instance keeps the home's PIN pad, its own properties folder, and the device service opens on it
		Properties terminal = new Properties();
		try (FileReader r = new FileReader(new File(HOME, "INSTANCE_01/properties/terminal.properties"))) {
			terminal.load(r);
		}
		assertEquals("iPP350-UK-CTLS", terminal.getProperty("pinpad.name"));
		assertEquals(HOME + "/INSTANCE_01/properties", terminal.getProperty("properties.directory"));
		assertTrue(new File(HOME, "INSTANCE_01/conf/YESEFTTransactionLog.xml").isFile());
		// a binary file is copied as it is
		assertArrayEquals(keystore, Files.readAllBytes(new File(HOME, "INSTANCE_01/properties/jce.BKSkeystore").toPath()));
		// Opening the device service on the new folder checks that the copied files form a usable
		// instance; any exception fails the test.
		new YESEFT().open(HOME + "/INSTANCE_01");
		assertEquals("IPC_01", panel.jcmbInstance.getSelectedItem());
		YESEFTConfiguration cfg = read();
		// The copied home holds one instance, so a successful add leaves two entries, the new one
		// with id 1.
		assertEquals(2, cfg.getInstanceConfigurationList().getInstanceConfigurationCount());
		assertEquals(1, cfg.getInstanceConfigurationList().getInstanceConfiguration(1).getInstanceId());
	}
}
