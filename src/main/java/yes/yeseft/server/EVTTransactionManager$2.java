package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$2
    implements ActionListener
{

    EVTTransactionManager$2( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
        // The button is disabled before the handler runs, so manual entry cannot be started twice
        // by repeated clicks.
        this$0.evtWindow.btManualEntry.setEnabled( false );
        this$0.btManualEntryActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
