/*
 * Click handler for the reject button. It greys out and disables the button, then passes the event
 * on. The manager and its window are the same ones the other button listeners use.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RejectButtonListener
    implements ActionListener
{

    RejectButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.btReject.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btReject.setEnabled( false );
        // Accept is disabled as well, so after a reject the opposite choice cannot follow.
        manager.evtWindow.btAccept.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btAccept.setEnabled( false );
        // The buttons are changed before the manager's handler runs, so both are already off while
        // it works.
        manager.btRejectActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
