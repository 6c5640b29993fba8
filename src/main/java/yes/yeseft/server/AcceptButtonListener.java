/*
 * Handles the window's Accept button. It greys and disables both Accept and Reject, then the
 * manager sets accepted to true. acceptedOnWindow polls btAccept.isEnabled(), so disabling Accept
 * is what ends that wait.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptButtonListener
    implements ActionListener
{

    AcceptButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.btAccept.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btAccept.setEnabled( false );
        manager.evtWindow.btReject.setForeground(new Color(153, 153, 153));
        manager.evtWindow.btReject.setEnabled( false );
        manager.btAcceptActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
