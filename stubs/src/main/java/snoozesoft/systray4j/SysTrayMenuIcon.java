/* Replacement for the systray4j library (not on Maven Central), working on java.awt.SystemTray. */
package snoozesoft.systray4j;

import java.util.ArrayList;
import java.util.List;

/** The tray icon's image file and the listeners told of clicks on it. */
public class SysTrayMenuIcon {

    final String iconFile;
    final List<SysTrayMenuListener> listeners = new ArrayList<SysTrayMenuListener>();

    public SysTrayMenuIcon(String iconFile) {
        this.iconFile = iconFile;
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener) {
        listeners.add(listener);
    }
}
