/*
 * Handles a click on the cancel button. It marks the manager as cancelling, greys out and disables
 * the button, then hands the event to the manager.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
    final EVTTransactionManager manager;

    CancelButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The flag is set before the manager's handler runs, so that handler already sees it as
        // true.
        manager.cancelPerformFlag = true;
        manager.evtWindow.btCancel.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btCancel.setEnabled( false );
        manager.btCancelActionPerformed(e);
    }
}
