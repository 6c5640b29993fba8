package yes.yeseft.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$8
    implements ActionListener
{

    EVTTransactionManager$8( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only the enabled state changes. The button colour is left as it is, unlike the other
        // listeners.
        this$0.evtWindow.DuplicateReceipt.setEnabled( false );
        this$0.DuplicateReceiptActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
