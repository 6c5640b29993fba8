package yes.yeseft;

import java.util.ArrayList;
import java.util.List;

import ca.beq.util.win32.registry.RegistryKey;

/**
 * Reads subkey names and string values from the Windows registry.
 * hkey -2147483647 is HKEY_CURRENT_USER, anything else HKEY_LOCAL_MACHINE;
 * wow64 512 selects the 32-bit view, 256 the 64-bit one.
 */
public class WinRegistry {

    public static List<String> readStringSubKeys(int hkey, String key, int wow64) {
        List<String> names = new ArrayList<String>();
        for (RegistryKey subkey : open(hkey, key, wow64).subkeys()) {
            names.add(subkey.getName());
        }
        return names;
    }

    public static String readString(int hkey, String key, String value, int wow64) {
        return open(hkey, key, wow64).getValue(value);
    }

    private static RegistryKey open(int hkey, String key, int wow64) {
        String root = (hkey == -2147483647) ? "HKEY_CURRENT_USER" : "HKEY_LOCAL_MACHINE";
        // The 32-bit view of SOFTWARE stands under SOFTWARE\WOW6432Node.
        if (wow64 == 512 && key.toUpperCase().startsWith("SOFTWARE\\")) {
            key = "SOFTWARE\\WOW6432Node" + key.substring(8);
        }
        return new RegistryKey(root + "\\" + key);
    }
}
