/*
 * Handles the window's Confirm button. It greys and disables the button so it takes a single
 * press, then the manager's confirmButtonActionPerformed sets confirmed and greys the button once
 * more.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmButtonListener
    implements ActionListener
{

    ConfirmButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.btConfirm.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btConfirm.setEnabled( false );
        manager.confirmButtonActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
