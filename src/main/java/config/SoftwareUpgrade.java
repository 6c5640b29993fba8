/*
 * A panel of software-upgrade options: a startup-check box, an auto-upgrade box tied to it, an
 * upgrade button and a label showing the version string held in YESEFTConfig.VersionForCountry.
 * The two check boxes are static fields, so every instance of the panel reassigns and shares the
 * same pair.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SoftwareUpgrade extends JPanel  {

	
    JPanel Upgrade = new JPanel();
    static JCheckBox Stratup;
    static JCheckBox Auto;
    JLabel version;
    JButton Runupgrade;
    
	//	Constructor			
	public SoftwareUpgrade(){
		    
		final String CHECK_UPGRADE = "Check Software/Firmware Upgrades at startup";
		Stratup = new JCheckBox(CHECK_UPGRADE);
		
		// Auto is enabled only while Stratup is ticked, and each click on Stratup also clears
		// Auto, so auto-upgrade must be chosen again after every toggle. The listener reads the
		// static Auto field at click time, which is why Auto can be assigned after the listener is
		// registered.
		ActionListener atStrtup = new ActionListener() {	
			
			public void actionPerformed(ActionEvent actionEvent) {
				
				if (Stratup.isSelected()==true){
					Auto.setEnabled(true);
				}else {
					Auto.setEnabled(false);
				}
				
				Auto.setSelected(false);
			}
		};
		Stratup.addActionListener(atStrtup);	
		
		Auto = new JCheckBox("Auto Upgrade Software/Firmware");
		Runupgrade = new JButton("RunSoftwareUpgradeNow");
		// The label text is fixed when the panel is built, so it shows whatever VersionForCountry
		// held at that moment.
		version = new JLabel("Current Version:: "+ YESEFTConfig.VersionForCountry);
		
		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.LINE_START;
        
		constraints.insets.set(2, -100, 2, 10);
		constraints.ipady=10;
		constraints.gridx = 0;
        constraints.gridy = 0;		
        add(Stratup, constraints);   
		
		constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.set(2, -100, 2, 10);
        constraints.ipady=10;
        add(Auto, constraints);        
                 
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets.set(20, -100, 2, 20);
        constraints.ipady=10;
        add(Runupgrade, constraints);   
                
                constraints.gridx = 2;
                constraints.gridy = 2;
                constraints.insets = new Insets(2, 200, 0, 0);
                add(version, constraints);
		
	}	
}
