/*
 * Runs the upgrade as the bean file wires it. The first test launches UpgradeUtilStartup in a
 * separate JVM with MELVIRO_HOME on a temporary home. It then checks that the zip was copied to
 * download and extracted over the home, the overwritten file backed up, the previous backup
 * removed, the post-install script run and success logged. The second test builds UpgradeManager
 * in-process with no zip and checks that nothing changed.
 */
package yes.yeseft.softwareupgrade;

import static org.junit.Assert.*;
import static yes.yeseft.softwareupgrade.ZipUpgraderTest.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The upgrade as the bean file wires it: CopyDownloader from upgrade/source, then ZipUpgrader into the home. */
public class UpgradeUtilStartupTest {

	/**
	 * Fixes the upgrade log on a temporary folder before any test points MELVIRO_HOME elsewhere.
	 */
	@BeforeClass
	public static void logHome() throws Exception {
		ZipUpgraderTest.logHome();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * last.txt stands for a previous backup, which a completed upgrade removes and an aborted one
	 * leaves.
	 */
	File home() throws Exception {
		File home = tmp.newFolder("home");
		new File(home, "upgrade/source").mkdirs();
		new File(home, "upgrade/download").mkdirs();
		write(new File(home, "upgrade/backup/last.txt"), "last backup");
		write(new File(home, "properties/a.properties"), "old");
		return home;
	}

	@Test
	public void headlessUpgradeFromTheSourceFolder() throws Exception {
		File home = home();
		// The script writes installed.txt next to itself, which is the home root once it is
		// extracted.
		zip(new File(home, "upgrade/source/upgrade.zip"), "properties/a.properties", "new",
				"postInstall.sh", "echo done > \"$(dirname \"$0\")/installed.txt\"");
		// Uses the same java binary and classpath. MELVIRO_HOME goes to the child as -D, so this
		// JVM's property is untouched.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DMELVIRO_HOME=" + home, "-cp", System.getProperty("java.class.path"),
				"yes.yeseft.softwareupgrade.UpgradeUtilStartup").inheritIO().start();
		// A nonzero exit code means the upgrade run failed.
		assertEquals(0, p.waitFor());

		assertTrue(new File(home, "upgrade/download/upgrade.zip").exists());
		assertEquals("new", read(new File(home, "properties/a.properties")));
		assertEquals("old", read(new File(home, "upgrade/backup/properties/a.properties")));
		assertFalse(new File(home, "upgrade/backup/last.txt").exists());
		assertEquals("done\n", read(new File(home, "installed.txt")));
		assertTrue(read(new File(home, "logs/upgrade.log")).contains("status........true"));
	}

	@Test
	public void withoutAZipNothingChanges() throws Exception {
		File home = home();
		// The home is restored as soon as the context is built. The test expects the beans to have
		// taken the home while being wired.
		String before = withHome(home.getPath());
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("beans-Linux.xml");
		withHome(before);
		UpgradeManager manager = (UpgradeManager) context.getBean("UpgradeManager");
		context.close();

		assertFalse(manager.upgrade());
		// With no zip found, the tracker never moves past INITIALIZING.
		assertEquals(ProgressTracker.INITIALIZING, manager.getProgressTracker().getStatus());
		assertEquals("old", read(new File(home, "properties/a.properties")));
		assertTrue(new File(home, "upgrade/backup/last.txt").exists());
		assertEquals(0, new File(home, "upgrade/download").list().length);
	}
}
