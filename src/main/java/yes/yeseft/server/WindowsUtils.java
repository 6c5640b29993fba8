/*
 * Windows helpers: listing running process names with tasklist and starting the receipt printer
 * program for an application instance. Both run their commands through
 * OSInjectionValidation.checkRuntime. startPrinterUtility builds its command from the home
 * directory given to the constructor, while listRunningProcesses is static.
 */
package yes.yeseft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import yes.util.OSInjectionValidation;

public class WindowsUtils {

    private String melviroHome = null;

    public WindowsUtils(String melviroHome) {

        this.melviroHome = melviroHome;
    }

    /**
     * Blank lines are skipped; any failure is printed and the names gathered up to that point are
     * returned, possibly none.
     */
    public static List<String> listRunningProcesses() {
        List<String> processes = new ArrayList<String>();
        try {
            final Process process =
                    OSInjectionValidation.checkRuntime("tasklist.exe /fo csv /nh");
            final BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                if (!line.trim().equals("")) {
                    // keep only the process name
                    line = line.substring(1);
                    processes.add(line.substring(0, line.indexOf(",")));
                }
            }
            input.close();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return processes;
    }

    /**
     * Instance 0 runs ReceiptPrinter, 1 to 9 run ReceiptPrinter_0 plus the number (3 gives
     * ReceiptPrinter_03), and 10 or more run ReceiptPrinter plus the number (12 gives
     * ReceiptPrinter12). The command is home + /bin/ + that name + "Printer", then the instance
     * and type as arguments.
     */
    public void startPrinterUtility(int instance, String melviRoPath, String type) {
        try {
            boolean IsTestValue = false;

            String applicationName = "";
            if (instance < 10) {
                if (instance == 0) {
                    applicationName = "ReceiptPrinter";
                } else {
                    applicationName = "ReceiptPrinter_0";
                }
            } else {
                applicationName = "ReceiptPrinter";
            }
            String strQuery = null;
            if (instance == 0) {
                strQuery = applicationName + "";
            } else {
                strQuery = applicationName + String.valueOf(instance) + "";
            }

            if (IsTestValue == false) {
                String strPath = null;
                // Waits half a second before launching; an interruption or launch failure is only
                // printed.
                Thread.sleep(500);
                if (instance == 0) {
                    strPath = "/bin/" + applicationName + "";
                } else {
                    strPath = "/bin/" + applicationName + String.valueOf(instance) + "";
                }

                OSInjectionValidation.checkRuntime(melviroHome + strPath + "Printer " +
                        String.valueOf(instance) + " " + type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
