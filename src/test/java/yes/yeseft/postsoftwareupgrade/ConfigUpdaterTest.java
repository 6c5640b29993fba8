/*
 * Tests the post-upgrade ConfigUpdater on a small home that home() builds in a per-test
 * TemporaryFolder. One test starts main in a child JVM and checks that it exits at the checksum
 * step without touching the home. Another constructs the updater with MELVIRO_HOME set only
 * briefly, then calls initialize to run the later steps in-process. The last test calls
 * setupgradeStatus on its own. Together they check the -CTLS suffix added to the PIN pad names in
 * both terminal property files, the Environment rewrite, the status reset, the install script run,
 * and the move of listed files into backup.
 */
package yes.yeseft.postsoftwareupgrade;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The post-upgrade updater on a small home. */
public class ConfigUpdaterTest {

	/**
	 * A fresh folder for each test, deleted afterwards, so every home starts from the same files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		// Both helpers use UTF-8, so text written and read back is byte-identical whatever the
		// platform's default encoding.
		Files.write(f.toPath(), s.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	File home() throws Exception {
		File home = tmp.newFolder("home");
		write(new File(home, "properties/terminal.properties"), "pinpad.name=iPP350-UK\n");
		write(new File(home, "INSTANCE_01/properties/terminal.properties"), "pinpad.name=Miura\n");
		write(new File(home, "conf/YESEFTConfiguration.xml"), "<a><Environment>8</Environment></a>");
		write(new File(home, "properties/TerminalApplicationName.properties"), "name=IPC\n");
		// old.jar=lib goes with lib/old.jar below, and the test expects that file moved into
		// backup/lib, whose folder is created beforehand.
		write(new File(home, "moveFilesToBackup.properties"), "# old files\nold.jar=lib\n");
		write(new File(home, "lib/old.jar"), "old");
		new File(home, "backup/lib").mkdirs();
		// The script writes installed.txt beside itself, so that file's contents show the script
		// ran from the home.
		write(new File(home, "postUpgradeInstall.sh"), "echo done > \"$(dirname \"$0\")/installed.txt\"");
		return home;
	}

	/** main hashes the key files first through SecurityUtils, whose hidden strings are blank: it stops there. */
	@Test
	public void mainStopsAtTheChecksumStep() throws Exception {
		File home = home();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DMELVIRO_HOME=" + home, "-cp", System.getProperty("java.class.path"),
				"yes.yeseft.postsoftwareupgrade.ConfigUpdater", "-restart", "en", "GB").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			// Reading all the output before waitFor keeps the child process from blocking on a
			// full pipe.
			in.transferTo(out);
		}
		assertEquals(1, p.waitFor());
		assertTrue(out.toString().contains("at yes.util.SecurityUtils.<clinit>"));
		// The home's terminal properties are unchanged, so the stop comes before any rewrite.
		assertEquals("pinpad.name=iPP350-UK\n", read(new File(home, "properties/terminal.properties")));
	}

	/** The steps after it, as UpgradeUtilStartupGUI -startAsService runs them in its own process. */
	@Test
	public void updatesTheHomeAfterAnUpgrade() throws Exception {
		File home = home();
		// The property is set only while the constructor runs and is restored straight after; the
		// assertions on this home show that the updater has already taken its home by then.
		String before = System.setProperty("MELVIRO_HOME", home.getPath());
		ConfigUpdater updater = new ConfigUpdater();
		if (before == null) {
			System.clearProperty("MELVIRO_HOME");
		} else {
			System.setProperty("MELVIRO_HOME", before);
		}
		updater.setStartAsService(true);
		// Both flags are set before initialize, which runs the update steps checked below.
		updater.runFlag = false;
		updater.initialize();

		assertTrue(read(new File(home, "properties/terminal.properties")).contains("pinpad.name=iPP350-UK-CTLS"));
		assertTrue(read(new File(home, "INSTANCE_01/properties/terminal.properties")).contains("pinpad.name=Miura-CTLS"));
		// The Environment value 8 becomes 2, and the rest of the document is left as it was.
		assertEquals("<a><Environment>2</Environment></a>", read(new File(home, "conf/YESEFTConfiguration.xml")));
		assertTrue(read(new File(home, "properties/TerminalApplicationName.properties")).contains("SoftwareUpgradeStatus=false"));
		assertEquals("done\n", read(new File(home, "installed.txt")));
		assertFalse(new File(home, "lib/old.jar").exists());
		assertEquals("old", read(new File(home, "backup/lib/old.jar")));
	}

	/** The status the upgrade left at true goes back to false, so the next client start does not run the updater again. */
	@Test
	public void resetsTheUpgradeStatus() throws Exception {
		File home = home();
		File status = new File(home, "properties/TerminalApplicationName.properties");
		write(status, "SoftwareUpgradeStatus=true\n");
		// setupgradeStatus takes the home path directly and needs no earlier call to initialize.
		new ConfigUpdater().setupgradeStatus(home.getPath());
		assertTrue(read(status).contains("SoftwareUpgradeStatus=false"));
	}
}
