/*
 * Handles a click on the duplicate receipt control. It disables that control on the window, then
 * passes the event to the manager's DuplicateReceiptActionPerformed.
 */
package yes.yeseft.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateReceiptButtonListener
    implements ActionListener
{

    DuplicateReceiptButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.DuplicateReceipt.setEnabled( false );
        manager.DuplicateReceiptActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
