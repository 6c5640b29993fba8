/* Replacement for the systray4j library (not on Maven Central), working on java.awt.SystemTray. */
package snoozesoft.systray4j;

import java.awt.MenuItem;

/** A menu entry that tells its listeners of its action command when chosen. */
public class SysTrayMenuItem {

    final MenuItem item;

    public SysTrayMenuItem(String label, String actionCommand) {
        item = new MenuItem(label);
        item.setActionCommand(actionCommand);
    }

    public void addSysTrayMenuListener(final SysTrayMenuListener listener) {
        item.addActionListener(e -> listener.menuItemSelected(new SysTrayMenuEvent(this, e.getActionCommand())));
    }
}
