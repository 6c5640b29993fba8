package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$9
    implements ActionListener
{

    EVTTransactionManager$9( EVTTransactionManager evttransactionmanager )
    {
        this.this$0 = evttransactionmanager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this$0.evtWindow.ContinueButton.setForeground(new Color(153, 153, 153));
        // The button is greyed and disabled first, so repeated clicks cannot run the continue
        // handler twice.
        this$0.evtWindow.ContinueButton.setEnabled( false );
        this$0.ContinueButtonActionPerformed(e);
    }

    final EVTTransactionManager this$0;
}
