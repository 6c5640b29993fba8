package yes.yeseft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What one java executable says of itself with -version. toString gives three lines:
 * the path, the version and the data model ("64" for a 64-Bit VM, else "32").
 */
public class JavaInfo {

    private String path;
    private String version = "0";
    private String dataModel = "32";

    public JavaInfo(String javaPath) {
        this.path = javaPath;
        try {
            Process process = new ProcessBuilder(javaPath, "-version").redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            process.waitFor();
            Matcher matcher = Pattern.compile("version \"([^\"]+)\"").matcher(output);
            if (matcher.find()) {
                version = matcher.group(1);
            }
            if (output.contains("64-Bit")) {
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
