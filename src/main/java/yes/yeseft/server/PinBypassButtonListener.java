/*
 * Handles a click on the PIN bypass button of the manager's EVT window: greys the button's text,
 * then passes the event to the manager's PIN bypass handler.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinBypassButtonListener
    implements ActionListener
{

    PinBypassButtonListener( EVTTransactionManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        manager.evtWindow.pinBypassButton.setForeground(new Color(153, 153, 153));
        manager.evtWindow.pinBypassButton.setEnabled( true );
        manager.pinBypassButtonActionPerformed(e);
    }

    final EVTTransactionManager manager;
}
