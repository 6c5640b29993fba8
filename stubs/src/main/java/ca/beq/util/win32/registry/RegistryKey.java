/*
 * Stand-in for the Windows registry key class of the jRegistryKey library (not on Maven Central),
 * for machines without a Windows registry. The keys live in a text file named by the system
 * property "registry.file", one value a line:
 *
 *   HKEY_LOCAL_MACHINE\SOFTWARE\JavaSoft\Java Runtime Environment\1.8\JavaHome=C:\Java\jre8
 *
 * that is the key path, a backslash, the value name, "=" and the data (read as it stands, with
 * no escapes). A key exists when a value lies at it or below it.
 */
package ca.beq.util.win32.registry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryKey {

    private final String path;

    public RegistryKey(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean exists() {
        return !entriesBelow().isEmpty();
    }

    /** The keys directly below this one, in the order the file first names them. */
    public List<RegistryKey> subkeys() {
        List<RegistryKey> keys = new ArrayList<RegistryKey>();
        List<String> seen = new ArrayList<String>();
        for (String rest : entriesBelow().keySet()) {
            int cut = rest.indexOf('\\');
            if (cut > 0 && !seen.contains(rest.substring(0, cut))) {
                seen.add(rest.substring(0, cut));
                keys.add(new RegistryKey(path + "\\" + rest.substring(0, cut)));
            }
        }
        return keys;
    }

    /** The name of this key, the last part of its path. */
    public String getName() {
        return path.substring(path.lastIndexOf('\\') + 1);
    }

    /** The data of the value of that name at this key, or null when there is none. */
    public String getValue(String name) {
        return entriesBelow().get(name);
    }

    /* each value at or below this key, by its path relative to the key */
    private Map<String, String> entriesBelow() {
        Map<String, String> below = new LinkedHashMap<String, String>();
        String file = System.getProperty("registry.file");
        if (file == null) {
            return below;
        }
        String prefix = path.toLowerCase() + "\\";
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).toLowerCase().startsWith(prefix)) {
                    below.put(line.substring(prefix.length(), eq), line.substring(eq + 1));
                }
            }
        } catch (IOException e) {
            // no registry file: no keys
        }
        return below;
    }
}
