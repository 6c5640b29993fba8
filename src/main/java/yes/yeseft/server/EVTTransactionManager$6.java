package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$6
    implements ActionListener
{

    EVTTransactionManager$6( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btCashBackYes.setForeground(new Color(153, 153, 153));
        // The button is disabled before the handler runs, so repeated clicks cannot trigger the
        // "yes" choice twice.
        this$0.evtWindow.btCashBackYes.setEnabled( false );
        this$0.btCashBackYesActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
