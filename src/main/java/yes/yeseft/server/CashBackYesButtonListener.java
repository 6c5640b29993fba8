/*
 * Handles the window's Cash-back Yes button. Disabling Yes ends cashBackWantedOnWindow's poll of
 * that button; the manager then sets cashBackWanted, so askCashBack shows the amount keypad.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CashBackYesButtonListener
    implements ActionListener
{

    CashBackYesButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.btCashBackYes.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btCashBackYes.setEnabled( false );
        manager.btCashBackYesActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
