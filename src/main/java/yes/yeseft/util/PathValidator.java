/*
 * Checks that a directory path uses only the characters allowed for the current operating system.
 * When it does not, the path can be reported in a dump file under that path's logs directory.
 */
package yes.yeseft.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import yes.util.OSInjectionValidation;

public class PathValidator {

    public static boolean isValidDirectoryPath(String path) {
        boolean validationResult = false;
        if (path != null && path.trim().length() > 0) {
            String osName = OSInjectionValidation.getOsName();
            if (osName != null && osName.trim().length() > 0) {
                System.out.println("Operating System: " + osName);
                String regularExpression = "";

                // On Windows a path needs at least one segment led by a slash or backslash after
                // an optional drive letter, so C:\app\data passes while data or C: alone fails;
                // ".." anywhere is rejected.
                if (osName.contains("Win")) {
                    regularExpression = "^(?!.*?[.]{2})([a-zA-Z]:)?((\\\\|/)[ a-zA-Z0-9_.-]+)+(\\\\|/)?";
                } else if (osName.indexOf("Lin") >= 0 || osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0 || osName.indexOf("aix") > 0) {
                    // Linux and Unix-like paths may not contain spaces. Any other system gets no
                    // pattern, so every path is rejected there.
                    regularExpression = "^(?!.*?[.]{2})[._0-9A-Za-z/-]+$";
                }

                if (regularExpression.trim().length() > 0)
                    validationResult = Pattern.matches(regularExpression, path);
            }
        }

        return validationResult;
    }

    public static void printErrorMessage(String path) {
    	
        try {
        	System.out.println("isValidDirectoryPath Error");
            String errorMessage = "Invalid Path Error\n" +
                    "Current Path is: " + path + "\n" +
                    "Allowed characters are: Letters(A-Z), Digits(0-9), Underscore(_), Hyphen( - ), Space, Back slash(/), Colon( : ), Single Dot(.)";
            String logfilename;
            if (path != null && !path.equals("")) {
                logfilename = path + "/logs/InvalidDirectoryPathExceptionDump";
            } else {
                logfilename = "./logs/InvalidDirectoryPathExceptionDump";
            }
            File logFile = new File(logfilename);
            // FileOutputStream truncates an existing dump; if the logs directory does not exist,
            // the open fails and the exception is only printed.
            PrintWriter writer = new PrintWriter(new FileOutputStream(logFile));
            writer.write(errorMessage);
            writer.flush();
            writer.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
