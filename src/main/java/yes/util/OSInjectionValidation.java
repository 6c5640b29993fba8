/*
 * Reads installation paths and platform details from system properties and the environment, each
 * cached in a static field. Each public getter treats a null or empty field as unread, asks the
 * shared singleton to refill it, then returns it. Path values go through isPathValid, and a
 * rejected one is stored as null, or as empty for the environment home. The getter therefore
 * returns that null or empty value, and the next call reads the source again. The OS version must
 * match a digits-and-dots pattern, and checkRuntime hands a command string to the runtime.
 */
package yes.util;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class OSInjectionValidation {

    private static String yesPayhome = "";
    private static String yesefthome = "";
    private static String osName = "";
    private static String javaHome = "";
    private static String userDir = "";
    private static String confDir = "";
    private static String osVersion = "";
    private static String javaVersion = "";
    /**
     * Shared instance through which the static getters reach the instance read methods.
     */
    private static OSInjectionValidation osInjectionValidation = new OSInjectionValidation();

    /**
     * Runtime.exec(String) splits the text at whitespace and starts the program directly, with no
     * shell, so quotes, pipes and redirections are not interpreted.
     */
    public static Process checkRuntime(String cmdArray) throws IOException{
        return Runtime.getRuntime().exec(cmdArray);

    }

    /**
     * @return the yesPayhome
     */
    public static String getYesPayhome() {

        if (yesPayhome == null || yesPayhome.equals("")) {
            osInjectionValidation.readMELVIROHomeFromSystem();
        }

        return yesPayhome;
    }

    private void readMELVIROHomeFromSystem() {
        // the programs' launch commands pass the home as YESPAY_HOME
        yesPayhome = System.getProperty("MELVIRO_HOME", System.getProperty("YESPAY_HOME"));
        if (!isPathValid(yesPayhome)) {
            yesPayhome = null;
        }
    }

    public static String getAsAServiceMELVIROHome() {
        // Read afresh on every call and never cached, unlike the other getters.
        String melviRoAsaServiceHome = System.getProperty("wrapper.working.dir");
        if (!isPathValid(melviRoAsaServiceHome)) {
            melviRoAsaServiceHome = null;
        }
        return melviRoAsaServiceHome;
    }

    /**
     * @return the yesefthome
     */
    public static String getYESEFTHomeFromEnv() {

        if (yesefthome == null || yesefthome.equals("")) {
            osInjectionValidation.readYESEFTHomeFromEnv();
        }

        return yesefthome;
    }

    private void readYESEFTHomeFromEnv() {
        // Comes from an environment variable, whereas getYesPayhome reads system properties under
        // the same name.
        yesefthome = System.getenv("MELVIRO_HOME");
        if (!isPathValid(yesefthome)) {
            // Reset to empty rather than null; the getter treats both as unread and retries on its
            // next call.
            yesefthome = "";
        }
    }

    /**
     * @return the osName
     */
    public static String getOsName() {
        if (osName == null || osName.equals("")) {
            osInjectionValidation.readOsNamefromSystem();
        }

        return osName;
    }

    private void readOsNamefromSystem() {
        // The same check as the upgrade tool's copy of this class, which holds the pattern.
        osName = yes.yeseft.softwareupgrade.OSInjectionValidation.getOsName();
    }

    /**
     * @return the javaHome
     */
    public static String getJavaHome() {

        if (javaHome == null || javaHome.equals("")) {
            osInjectionValidation.readJavaHomeFromSystem();
        }

        return javaHome;
    }

    private void readJavaHomeFromSystem() {
        // Cached as given, without passing through isPathValid.
        javaHome = System.getProperty("java.home");
    }

    /**
     * @return the userDir
     */
    public static String getUserDir() {
        if (userDir == null || userDir.equals("")) {
            osInjectionValidation.readUserDirFromSystem();
        }
        return userDir;
    }

    private static void readUserDirFromSystem() {
        userDir = System.getProperty("user.dir");

        if (!isPathValid(userDir)) {
            userDir = null;
        }
    }

    /**
     * @return the confDir
     */
    public static String getConfDir() {

        if (confDir == null || confDir.equals("")) {
            osInjectionValidation.readConfDirFromSystem();
        }
        return confDir;
    }

    private static void readConfDirFromSystem() {
        confDir = System.getProperty("conf.dir");
        if (!isPathValid(confDir)) {
            confDir = null;
        }
    }

    /**
     * @return the osVersion
     */
    public static String getOsVersion() {
        if (osVersion == null || osVersion.equals("")) {
            osInjectionValidation.readOsVersionFromSystem();
        }
        return osVersion;
    }

    private void readOsVersionFromSystem() {
        osVersion = System.getProperty("os.version");
        // Matches the whole string: "10.0" and "6" pass, "5.4-rc" fails and leaves null, so the
        // next getter call reads it again.
        String regularExpression = "[0-9]+(\\.[0-9]*)*";
        if (!java.util.regex.Pattern.matches(regularExpression, osVersion)) {
            osVersion = null;
        }
    }

    /**
     * @return the javaVersion
     */
    public static String getJavaVersion() {

        if (javaVersion == null || javaVersion.equals("")) {
            osInjectionValidation.readJavaVersionFromSystem();
        }
        return javaVersion;
    }

    private void readJavaVersionFromSystem() {
        // Cached as given, without any pattern check.
        javaVersion = System.getProperty("java.version");
    }

    /**
     * Checks the path against the pattern for the current OS and whether it exists.
     * @return true if the path matches and exists
     */
    public static boolean isPathValid(String path) {
        // The same check as the upgrade tool's copy of this class, which holds the patterns.
        return yes.yeseft.softwareupgrade.OSInjectionValidation.isPathValid(path);
    }

    public static String replaceControlChar(String stringValue) {

        // Null and whitespace-only values come back unchanged, so " \t " keeps its tab.
        if (stringValue == null || stringValue.trim().length() <= 0) {
            return stringValue;
        }

        // Removes tab, newline and carriage return wherever they appear, so "a\tb\r\n" becomes
        // "ab". Other control characters stay.
        stringValue = stringValue.replaceAll("[\t\n\r]", "");

        return stringValue;
    }
}
