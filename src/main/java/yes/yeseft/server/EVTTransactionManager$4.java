package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$4
    implements ActionListener
{

    EVTTransactionManager$4( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btReject.setForeground(new Color(153, 153, 153));
        this$0.evtWindow.btReject.setEnabled( false );
        // Accept is disabled as well, so after a reject the opposite choice cannot follow.
        this$0.evtWindow.btAccept.setForeground(new Color(153, 153, 153));
        this$0.evtWindow.btAccept.setEnabled( false );
        this$0.btRejectActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
