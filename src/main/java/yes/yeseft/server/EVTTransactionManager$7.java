package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$7
    implements ActionListener
{

    EVTTransactionManager$7( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.pinBypassButton.setForeground(new Color(153, 153, 153));
        // Unlike the other buttons, this one is greyed but left enabled, so it can still be
        // clicked again.
        this$0.evtWindow.pinBypassButton.setEnabled( true );
        this$0.pinBypassButtonActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
