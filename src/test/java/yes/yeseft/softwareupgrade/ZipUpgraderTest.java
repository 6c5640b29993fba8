/*
 * Tests ZipUpgrader directly on temporary home and backup folders. The cases are: overwriting with
 * a backup, skipping entries that escape the home, firmware mode, nested files without folder
 * entries, and an empty file list. Its static helpers (withHome, zip, read, write, logHome) are
 * shared with the other upgrade tests.
 */
package yes.yeseft.softwareupgrade;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import yes.yeseft.softwareupgrade.impl.ZipUpgrader;

/** The rules ZipUpgrader applies while it extracts an upgrade zip into the home. */
public class ZipUpgraderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The upgrade log goes to <MELVIRO_HOME>/logs of the first use: keep it out of the working directory. */
	@BeforeClass
	public static void logHome() throws Exception {
		String home = withHome(Files.createTempDirectory("melviro").toString());
		// The first getLogger call fixes where the log goes. MELVIRO_HOME is therefore switched
		// only around this call.
		UpgradeLogger.getLogger();
		withHome(home);
	}

	/** Sets the MELVIRO_HOME system property (null clears it) and returns the one before. */
	static String withHome(String home) {
		String before = System.getProperty("MELVIRO_HOME");
		// The property must be cleared rather than set, because System.setProperty throws
		// NullPointerException for a null value.
		if (home == null) {
			System.clearProperty("MELVIRO_HOME");
		} else {
			System.setProperty("MELVIRO_HOME", home);
		}
		return before;
	}

	/** Writes a zip of name/text pairs. */
	static File zip(File f, String... entries) throws Exception {
		// Entries alternate name and text, so an odd count fails at entries[i + 1]. Only file
		// entries are written, never folder entries.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry(entries[i]));
				z.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void write(File f, String s) throws Exception {
		// Files.write does not create missing parent folders.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes("UTF-8"));
	}

	ZipUpgrader upgrader(File home, File backup) {
		ZipUpgrader u = new ZipUpgrader();
		u.setHomeDir(home.getPath());
		u.setBackupDir(backup.getPath());
		// Each upgrader gets a fresh tracker, so the status a test checks comes from that run
		// alone.
		u.setProgressTracker(new ProgressTracker());
		return u;
	}

	@Test
	public void overwrittenFilesAreBackedUpAndEntriesOutsideTheHomeSkipped() throws Exception {
		File home = tmp.newFolder("home"), backup = new File(tmp.getRoot(), "backup");
		write(new File(home, "properties/a.properties"), "old");
		// A leftover from an earlier backup, which the next successful upgrade clears.
		write(new File(backup, "stale.txt"), "from the last upgrade");
		// "../outside.txt" would land in the temporary root, outside the home; the check on
		// outside.txt shows it is skipped.
		File z = zip(tmp.newFile("u.zip"), "properties/a.properties", "new", "properties/b.properties", "added",
				"../outside.txt", "evil");
		ZipUpgrader u = upgrader(home, backup);

		assertTrue(u.upgrade(new File[] { z }));
		assertEquals("new", read(new File(home, "properties/a.properties")));
		assertEquals("added", read(new File(home, "properties/b.properties")));
		assertEquals("old", read(new File(backup, "properties/a.properties")));
		// b.properties did not exist before, so there was nothing to back up.
		assertFalse(new File(backup, "properties/b.properties").exists());
		assertFalse(new File(backup, "stale.txt").exists());
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
		assertEquals(ProgressTracker.UPGRADE_OK, u.getProgressTracker().getStatus());
	}

	@Test
	public void firmwareGoesToItsOwnFolderWithoutBackupOrPostInstall() throws Exception {
		File home = tmp.newFolder("home"), backup = new File(tmp.getRoot(), "backup");
		write(new File(backup, "kept.txt"), "kept");
		// If the script ran, it would create the file "ran" in the home.
		write(new File(home, "post.sh"), "touch " + new File(home, "ran").getPath());
		File z = zip(tmp.newFile("fw.zip"), "pad.bin", "firmware");
		ZipUpgrader u = upgrader(home, backup);
		u.setPostInstallScript(new File(home, "post.sh").getPath());
		// A static flag, reset in finally so a failed assertion cannot leave later tests in
		// firmware mode.
		ZipUpgrader.firmwareupgradeflag = true;
		try {
			assertTrue(u.upgrade(new File[] { z }));
		} finally {
			ZipUpgrader.firmwareupgradeflag = false;
		}
		assertEquals("firmware", read(new File(home, "FirmwareUpgrade/pad.bin")));
		assertFalse(new File(home, "pad.bin").exists());
		assertTrue(new File(backup, "kept.txt").exists());
		assertFalse(new File(home, "ran").exists());
		// In firmware mode the status stays at EXTRACTING and never reaches UPGRADE_OK.
		assertEquals(ProgressTracker.EXTRACTING, u.getProgressTracker().getStatus());
	}

	@Test
	public void fileInANewFolderWithoutItsFolderEntryIsExtracted() throws Exception {
		File home = tmp.newFolder("home"), backup = new File(tmp.getRoot(), "backup");
		// The zip has no "lib/new/" folder entry, so the upgrader must create the parent folders
		// itself.
		File z = zip(tmp.newFile("u.zip"), "lib/new/x.jar", "jar");

		assertTrue(upgrader(home, backup).upgrade(new File[] { z }));
		assertEquals("jar", read(new File(home, "lib/new/x.jar")));
	}

	@Test
	public void noFileMeansNoUpgradeNeeded() throws Exception {
		ZipUpgrader u = upgrader(tmp.newFolder("home"), new File(tmp.getRoot(), "backup"));
		// An empty file list still counts as success, with status UPGRADE_NOT_REQUIRED.
		assertTrue(u.upgrade(new File[0]));
		assertEquals(ProgressTracker.UPGRADE_NOT_REQUIRED, u.getProgressTracker().getStatus());
	}
}
