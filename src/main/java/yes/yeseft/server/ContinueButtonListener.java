/*
 * Handles the window's Continue button. The manager only sets continueFlag, so this listener alone
 * greys and disables the button; ingenicoTransaction enables it on the serial link once the card
 * is out.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContinueButtonListener
    implements ActionListener
{

    ContinueButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.ContinueButton.setForeground(new Color(153, 153, 153));
        manager.evtWindow.ContinueButton.setEnabled( false );
        manager.ContinueButtonActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
