/*
 * Holds the product version as a plain number string and in dotted form; main writes the plain
 * form to version.txt in the working directory.
 */
package yes.yeseft;

import java.io.FileOutputStream;

public class Version {
    public static String version = "229";

    public static String getVersion() {
        return version;
    }

    public static String getEVTVersion() {
        return "2.2.9";
    }

    public static void main(String argv[]) {
        try {
            FileOutputStream fos = new FileOutputStream("version.txt");
            fos.write(getVersion().getBytes());
            fos.close();
        }catch(Exception e) {
        
        }
    }
}
