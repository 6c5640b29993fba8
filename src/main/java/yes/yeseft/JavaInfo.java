package yes.yeseft;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * One installed Java, read from the "release" file of the Java home that holds the executable.
 * toString gives three lines: the executable's path, JAVA_VERSION and the data model
 * ("64" when OS_ARCH names a 64-bit processor, else "32").
 */
public class JavaInfo {

    private String path;
    private String version = "0";
    private String dataModel = "32";

    public JavaInfo(String javaPath) {
        this.path = javaPath;
        String javaHome = javaPath.substring(0, Math.max(0, javaPath.lastIndexOf("bin") - 1));
        Properties release = new Properties();
        try (FileInputStream in = new FileInputStream(new File(javaHome, "release"))) {
            release.load(in);
            version = release.getProperty("JAVA_VERSION", version).replace("\"", "");
            if (release.getProperty("OS_ARCH", "").contains("64")) {
                dataModel = "64";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toString() {
        return path + "\n" + version + "\n" + dataModel;
    }
}
