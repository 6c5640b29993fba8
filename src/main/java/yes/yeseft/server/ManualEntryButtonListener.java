/*
 * Handles a click on the manual entry button of the manager's EVT window, then passes the event to
 * the manager's manual entry handler.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualEntryButtonListener
    implements ActionListener
{

    ManualEntryButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Greyed and disabled before the manager runs, so the button takes no further clicks until
        // something enables it again.
        manager.evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btManualEntry.setEnabled( false );
        manager.btManualEntryActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
