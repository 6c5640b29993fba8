/*
 * Runs two small command-line tools. Version's main is started in a child JVM whose working
 * directory is a temp folder, so the version.txt it writes lands there and can be read back.
 * JavaFinder's main runs in-process with os.name forced to a Windows value, MELVIRO_HOME set to a
 * temp home and registry.file set to a text file of registry lines. fakeJava builds each listed
 * Java home with a release file and an executable. The test then checks that wrapper.conf points
 * at the highest version whose executable exists.
 */
package yes.yeseft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class VersionAndJavaFinderTest {

    @Test
    public void versionMainWritesTheVersionFileInTheWorkingDirectory() throws Exception {
        Path dir = Files.createTempDirectory("version");
        // Using the running JVM's java and class path gives the child process the same classes as
        // the test.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "yes.yeseft.Version").directory(dir.toFile()).start();
        // Both the exit code 0 and the file's exact contents, with no trailing newline, are
        // checked.
        assertEquals(0, p.waitFor());
        assertEquals("229", new String(Files.readAllBytes(dir.resolve("version.txt"))));
    }

    /* three Java homes in the registry whose java exists (9 sorts after 11 as text), and a newer one whose java is gone */
    @Test
    public void javaFinderPointsWrapperConfAtTheNewestJavaThatExists() throws Exception {
        Path home = Files.createTempDirectory("home");
        Files.createDirectories(home.resolve("properties"));
        Files.copy(Paths.get("home/properties/wrapper.conf"), home.resolve("properties/wrapper.conf"));
        String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\";
        // Versions 1.8.0_301, 11.0.2 and 9.0.4 get real folders; the entry for 17 points to a
        // folder that is never created, so it has no executable and must be skipped.
        String registry = fakeJava(home, "jre8", "1.8.0_301") + fakeJava(home, "jre11", "11.0.2") + fakeJava(home, "jre9", "9.0.4")
                + key + "17\\JavaHome=" + home + "/jre17\n";
        Files.write(home.resolve("registry.txt"), registry.getBytes());

        String os = System.getProperty("os.name");
        // os.name is saved first and restored in finally, so later code in the same JVM sees the
        // real value.
        System.setProperty("os.name", "Windows 10");
        System.setProperty("MELVIRO_HOME", home.toString());
        System.setProperty("registry.file", home.resolve("registry.txt").toString());
        try {
            JavaFinder.main(new String[] { "properties/wrapper.conf", "64" });
        } finally {
            System.setProperty("os.name", os);
        }

        String conf = new String(Files.readAllBytes(home.resolve("properties/wrapper.conf")));
        assertTrue(conf, conf.contains("wrapper.java.command=" + home + "/jre11/bin/java\n"));
        assertTrue(conf, conf.contains("wrapper.ntservice.java.command=" + home + "/jre11/bin/java\n"));
        // The 64-bit command entry is expected to be plain java, not a path.
        assertTrue(conf, conf.contains("wrapper.java.command.64=java\n"));
    }

    /* a Java home with its release file; on this OS the executable's name keeps its backslashes */
    private static String fakeJava(Path home, String dir, String version) throws Exception {
        Files.createDirectories(home.resolve(dir));
        Files.write(home.resolve(dir + "/release"), ("JAVA_VERSION=\"" + version + "\"\nOS_ARCH=\"amd64\"\n").getBytes());
        // Creating exactly this name lets JavaFinder's existence check for the executable succeed
        // under the forced os.name.
        Files.createFile(home.resolve(dir + "\\bin\\java.exe"));
        return "HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\" + version + "\\JavaHome=" + home
                + "/" + dir + "\n";
    }
}
