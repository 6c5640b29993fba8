package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$5
    implements ActionListener
{

    EVTTransactionManager$5( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btCashBackNo.setForeground(new Color(153, 153, 153));
        // The button is disabled before the handler runs, so repeated clicks cannot trigger the
        // "no" choice twice.
        this$0.evtWindow.btCashBackNo.setEnabled( false );
        this$0.btCashBackNoActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
