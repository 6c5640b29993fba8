/* Replacement for the systray4j library (not on Maven Central), working on java.awt.SystemTray. */
package snoozesoft.systray4j;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A tray icon with its pop-up menu. Where the desktop has no system tray the
 * menu is built but not shown.
 */
public class SysTrayMenu {

    private final PopupMenu popup = new PopupMenu();

    public SysTrayMenu(final SysTrayMenuIcon icon, String toolTip) {
        if (!SystemTray.isSupported()) {
            return;
        }
        Image image = new File(icon.iconFile).exists() ? Toolkit.getDefaultToolkit().getImage(icon.iconFile)
                : new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        TrayIcon trayIcon = new TrayIcon(image, toolTip, popup);
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                for (SysTrayMenuListener listener : icon.listeners) {
                    SysTrayMenuEvent event = new SysTrayMenuEvent(icon, null);
                    if (e.getClickCount() == 2) {
                        listener.iconLeftDoubleClicked(event);
                    } else {
                        listener.iconLeftClicked(event);
                    }
                }
            }
        });
        try {
            SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItem(SysTrayMenuItem item) {
        popup.add(item.item);
    }

    public void addSeparator() {
        popup.addSeparator();
    }
}
