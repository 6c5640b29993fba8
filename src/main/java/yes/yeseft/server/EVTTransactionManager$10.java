package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$10
    implements ActionListener
{

    EVTTransactionManager$10( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btConfirm.setForeground(new Color(153, 153, 153));
        // The button is greyed and disabled before the handler runs, so a second click cannot
        // confirm twice.
        this$0.evtWindow.btConfirm.setEnabled( false );
        this$0.confirmButtonActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
