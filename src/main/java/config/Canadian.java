/*
 * Shows four checkboxes for Canadian options in one GridBagLayout column. Only the CreditOnly box
 * has a listener: checking it disables the Credit/Debit box, and clearing it enables that box
 * again.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class Canadian extends JPanel implements ItemListener{     
     JCheckBox amtConfReq,cashBackAmtReq,creditOnly,accountSelection;
     boolean acctSelectionFlag;
     /**
      * Takes the home folder from the environment and falls back to c:/YESEFT when none is found.
      */
     String melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
     JPanel panel;
     public Canadian(){
         
          if(melviRoHome==null)
          {  
         melviRoHome = "c:/YESEFT";
          }
         
         amtConfReq = new JCheckBox("Amount Confirmation Required");
         cashBackAmtReq = new JCheckBox("Cash Back Amount Required");
         creditOnly = new JCheckBox("CreditOnly");
         accountSelection = new JCheckBox("Credit/Debit");
         creditOnly.addItemListener(this);
         setLayout(new GridBagLayout());
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.LINE_START;
         // These insets are replaced by each insets.set call below, which changes this same Insets
         // object.
         c.insets = new Insets(-150,-100,2,20);
         c.ipady=10;
         c.gridx = 1;
         c.gridy = 1;
         c.gridwidth = 1;
         // Negative top and left insets pull the boxes up and far left of their cells. Reusing c
         // is fine, because GridBagLayout copies the constraints on each add.
         c.insets.set(-80,-470,2,20);
         add(amtConfReq,c);
         c.gridx = 1;
         c.gridy = 2;
         c.gridwidth = 1;
         c.insets.set(-10,-470,2,20);
         add(cashBackAmtReq,c);
         c.gridx = 1;
         c.gridy = 3;
         c.gridwidth = 1;
         c.insets.set(20,-470,2,20);
         add(creditOnly,c);
         c.gridx = 1;
         c.gridy = 4;
         c.gridwidth = 1;
         c.insets.set(20,-470,2,20);
         add(accountSelection, c);
        }
    public void itemStateChanged(ItemEvent e) {
        Object o=e.getItemSelectable();
        // The flag is refreshed only when a listened box changes, so it can lag behind direct
        // clicks on Credit/Debit.
        acctSelectionFlag = accountSelection.isSelected();
        System.out.println("acctSelection:::" + acctSelectionFlag);
       // Only CreditOnly is registered, so this check always holds as the code stands.
       if( o == creditOnly){
           if(creditOnly.isSelected()){
               accountSelection.setEnabled(false);
           }
           else{
               accountSelection.setEnabled(true);
           }
       }
    }
}
