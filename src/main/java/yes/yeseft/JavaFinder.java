/*
 * Finds Java runtimes listed in the Windows registry and writes the home folder of the newest one
 * into a launcher configuration file. main passes a file name and a bitness choice to
 * updateConfiguration. updateConfiguration calls findJavas, which looks up the registry through
 * searchRegistry and keeps only java.exe paths that exist. It then picks the entry whose version
 * sorts last, trims its path back to the folder above bin, and hands that folder to
 * updateFileData, which edits the file text and saves it through writeConfiguration.
 */
package yes.yeseft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class JavaFinder {

    /**
     * Adds HomePath\bin\java.exe for each version subkey under key, using that subkey's JavaHome
     * value and skipping duplicates, then returns the same list it was given. Any failure is
     * printed, and the entries gathered so far are returned.
     */
    private static List<String> searchRegistry(String key, int wow64, List<String> javaExecs) {
        List<String> result = javaExecs;

        try {
            // -2147483646 is HKEY_LOCAL_MACHINE
            List<String> versions = WinRegistry.readStringSubKeys(-2147483646, key, wow64);
            // When no subkey list comes back (null), the loop is skipped and the list is
            // unchanged.
            for (int i = 0; versions != null && (i < versions.size()); i++) {
                String val = WinRegistry.readString(-2147483646, key + "\\" + versions.get(i),
                        "JavaHome", wow64);
                if(!result.contains(val + "\\bin\\java.exe")){
                    result.add(val + "\\bin\\java.exe");
                }
                
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        return result;
    }

    public static List<JavaInfo> findJavas(String javaType) {
        List<String> javaExecs = new ArrayList<String>();

        // 512 selects the 32-bit registry view, 256 the 64-bit one
        if (javaType != null && javaType.equalsIgnoreCase("32")) {
            javaExecs = searchRegistry("SOFTWARE\\JavaSoft\\Java Runtime Environment",
                    512, javaExecs);
        } else if (javaType != null && javaType.equalsIgnoreCase("64")) {
            javaExecs = searchRegistry("SOFTWARE\\JavaSoft\\Java Runtime Environment",
                    256, javaExecs);
        } else {
            // Any other value, including null, falls back to the 32-bit view.
            javaExecs = searchRegistry("SOFTWARE\\JavaSoft\\Java Runtime Environment",
                    512, javaExecs);
        }

        List<JavaInfo> result = new ArrayList<JavaInfo>();
        for (String javaPath : javaExecs) {
            // A registry entry can name a folder that no longer exists on disk; only existing
            // paths become JavaInfo entries.
            if (!new File(javaPath).exists()) {
                continue;
            }
            result.add(new JavaInfo(javaPath));
        }
        return result;
    }


    /**
     * Returns false when the file already contains javaPath or any step throws, and true
     * otherwise, including when a wrapper.conf already holds the slash form of the path. javaPath
     * must end with a separator, because bin is appended to it directly.
     */
    public boolean updateFileData(String path, String javaPath) {
        try {
            File inFile = new File(path);
            long len = inFile.length();
            int size = (int) len;
            byte[] inBuff = new byte[size];
            FileInputStream fis = new FileInputStream(inFile);
            fis.read(inBuff, 0, inBuff.length);
            String str = new String(inBuff);

            StringBuilder sb = new StringBuilder(str);
            if (!str.contains(javaPath)) {
                int lastindexof = -1;
                int indexOf = 0;
                int javapathindex = 0;
                int indexOfLast = 0;
                if (path != null && path.contains("wrapper.conf")) {
                    // wrapper.conf uses forward slashes, so the contains check is repeated on the
                    // converted path.
                    javaPath = javaPath.replace("\\", "/");
                    javapathindex = sb.indexOf(javaPath);
                    if (javapathindex == -1) {
                        // Text from the last wrapper.java.command= up to the character before the
                        // ntservice key is replaced by a new line; for example, C:\Java\jre\
                        // becomes wrapper.java.command=C:/Java/jre/bin/java. The ntservice line is
                        // then replaced the same way, bounded by wrapper.java.command.64.
                        indexOf = sb.lastIndexOf("wrapper.java.command=");
                        lastindexof = sb.indexOf("wrapper.ntservice.java.command") - 1;
                        sb.delete(indexOf, lastindexof);
                        sb.insert(indexOf, "wrapper.java.command=" + javaPath + "bin/java\n");

                        indexOf = sb.lastIndexOf("wrapper.ntservice.java.command=");
                        lastindexof = sb.indexOf("wrapper.java.command.64") - 1;
                        sb.delete(indexOf, lastindexof);
                        sb.insert(indexOf, "wrapper.ntservice.java.command=" + javaPath + "bin/java\n");
                        writeConfiguration(inFile, sb);
                    }

                } else {
                    indexOf = sb.lastIndexOf("JAVA_HOME=");
                    indexOfLast = sb.lastIndexOf(")");
                    // 10 is the length of JAVA_HOME=, so everything after it up to the last ) is
                    // replaced. For example, JAVA_HOME=C:\old) becomes JAVA_HOME="C:\Java\jre\"
                    // followed by a newline, then the ).
                    sb.delete(indexOf + 10, indexOfLast);
                    sb.insert(indexOf + 10, "\"" + javaPath + "\"\n");
                    writeConfiguration(inFile, sb);
                }
                fis.close();
            } else {
                fis.close();
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void writeConfiguration(File inFile, StringBuilder sb) {
        try {
            // Overwrites the whole file with the edited text; errors are printed and not reported
            // to the caller.
            FileOutputStream out = new FileOutputStream(inFile);

            out.write(sb.toString().getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateConfiguration(String batFile, String javaType){
        String subString = "";
        try {
            String melviroHome = System.getProperty("MELVIRO_HOME");          
            JavaFinder javaFinder = new JavaFinder();
            List<JavaInfo> javas = findJavas(javaType);
            List<String> version = new ArrayList<String>();

            for (int i = 0; i < javas.size(); i++) {
                StringTokenizer st = new StringTokenizer(javas.get(i).toString(), "\n");
                st.nextToken(); // path
                version.add(st.nextToken()); // Version
                st.nextToken(); // size
            }

            // Sorting compares the numbers in each version in turn, so "1.8.0_45" comes before
            // "1.8.0_301" and "9.0.4" before "11.0.2"; the last entry is taken as the latest.
            Collections.sort(version, Comparator.comparing(
                    (String v) -> Arrays.stream(v.split("\\D+")).mapToInt(Integer::parseInt).toArray(), Arrays::compare));

            // If no Java was found, get(-1) throws and the catch prints the error, so no file is
            // touched.
            String latestVersion = version.get(version.size() - 1);
            int j = 0;
            int indexOf = 0;
            while (j < javas.size()) {
                StringBuilder buff = new StringBuilder(javas.get(j).toString());
                indexOf = buff.indexOf(latestVersion);
                // Each JavaInfo string starts with its path, so a version match at index 0 is not
                // taken. If nothing matches, subString stays empty, and updateFileData returns
                // false because any text contains the empty string.
                if (indexOf < 1) {
                    j++;
                    continue;
                }
                StringTokenizer st = new StringTokenizer(javas.get(j).toString(), "\n");
                String javaPath = st.nextToken(); // path
                StringBuilder editPath = new StringBuilder(javaPath);
                int index = editPath.lastIndexOf("bin");
                // Cuts the path at its last bin and keeps the trailing separator, so
                // C:\Java\jre1.8.0_301\bin\java.exe gives C:\Java\jre1.8.0_301\.
                subString = editPath.substring(0, index);

                break;
            }
            String source = "";
            // MELVIRO_HOME is read as a system property; if it is unset, the path starts with
            // null/.
            source = melviroHome + "/" + batFile;
            javaFinder.updateFileData(source, subString);

        } catch (Exception exc) { 
            exc.printStackTrace();
        }
    }


    public static void main(String[] args) {
        String os = java.lang.System.getProperty("os.name");

        if (os == null || os.length() <= 0) {
            return;
        }

        // Only OS names that start with Win run the update. args[0] is the file name under
        // MELVIRO_HOME and args[1] is the bitness choice.
        String nameOS = os.substring(0, 3);

        if (nameOS.equals("Win")) {
            updateConfiguration(args[0], args[1]);
        } else {
            return;
        }
    }

}
