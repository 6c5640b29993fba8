package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$3
    implements ActionListener
{

    EVTTransactionManager$3( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btAccept.setForeground(new Color(153, 153, 153));
        this$0.evtWindow.btAccept.setEnabled( false );
        // Both buttons are disabled together, so only one choice, accept or reject, can be made.
        this$0.evtWindow.btReject.setForeground(new Color(153, 153, 153));
        this$0.evtWindow.btReject.setEnabled( false );
        this$0.btAcceptActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
