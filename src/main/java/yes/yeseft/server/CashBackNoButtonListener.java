/*
 * Handles the window's Cash-back No button. It greys and disables No, then the manager sets
 * cashBackWanted to false and greys Yes; disabling Yes ends cashBackWantedOnWindow's wait, so the
 * sale goes on alone.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CashBackNoButtonListener
    implements ActionListener
{

    CashBackNoButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.btCashBackNo.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btCashBackNo.setEnabled( false );
        manager.btCashBackNoActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
