package yes.yeseft.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EVTTransactionManager$1 implements ActionListener {
    final EVTTransactionManager this$0;

    EVTTransactionManager$1( EVTTransactionManager outer )
    {
        this.this$0 = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The flag is set before the handler runs, so the manager already sees the cancel while it
        // handles the click.
        this$0.cancelPerformFlag = true;
        this$0.evtWindow.btCancel.setForeground(new Color(153, 153, 153));
        // Disabling the button stops a second click from running the cancel handler again.
        this$0.evtWindow.btCancel.setEnabled( false );
        this$0.btCancelActionPerformed(e);
    }
}
