/* Replacement for the systray4j library (not on Maven Central), working on java.awt.SystemTray. */
package snoozesoft.systray4j;

public interface SysTrayMenuListener {

    void iconLeftClicked(SysTrayMenuEvent e);

    void iconLeftDoubleClicked(SysTrayMenuEvent e);

    void menuItemSelected(SysTrayMenuEvent e);
}
