/*
 * Builds a Swing settings panel for hosted-EVT options: a hosted-EVT checkbox, an IPC-as-a-service
 * checkbox, an intramessage compatibility checkbox, help icons whose tooltips explain them, and a
 * digits-only port field that defaults to 8000. The constructor creates the components, wires two
 * action listeners, then places everything with one reused GridBagConstraints. The listeners
 * enable, disable and preset static checkboxes held by LookNFeel, SoftwareUpgrade, Receipt and
 * General, so those must already exist when the user clicks, or a NullPointerException follows.
 * isHostedEvt and ipcAsAService are static, so each new instance replaces the boxes other classes
 * see.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Class HostedEvt.
 */
class HostedEvt extends JPanel implements KeyListener {
    
    /**
     * Instantiates a new hosted evt.
     */
    public HostedEvt() {
        // The field initializer runs before this body, so melviRoHome already holds the value from
        // the environment; this fallback applies only when that lookup returned null.
        if (melviRoHome == null) {
            melviRoHome = "c:/YESEFT";
            
        }
       
        // Assigning the static field here means the most recently built panel owns the checkbox
        // that other code reads.
        isHostedEvt = new JCheckBox("Is HostedEVT");
        ipcIntramessage = new JCheckBox("IPC-1 Intramessage Compatibility");
        ipcIntraInfo = new JLabel();
        // The help icon path is built from melviRoHome, so the same fallback directory also decides
        // where the images are loaded from.
        ipcIntraInfo.setIcon(new ImageIcon(melviRoHome+"/images/Help.png"));
        ipcIntraInfo.setToolTipText("Select 'IPC-1 Intramessage Compatibility' for IPC-1 Intramessage Compatibility with IPC-2");
                
        jlbInterMsgPort = new JLabel("Intra Message Port");
        jtfInterMsgPort = new JTextField("8000", 15);
        jtfInterMsgPort.addKeyListener(this);
        ipcAsAService = new JCheckBox("IPC As a Service");
        // This box starts disabled; only the hosted-EVT listener enables it, and only while hosted
        // EVT is ticked.
        ipcAsAService.setEnabled(false);
        jlInfo = new JLabel();
        jlInfo.setIcon(new ImageIcon(melviRoHome+"/images/Help.png"));
        jlInfo.setToolTipText("If selected 'Hosted EVT' then all messages will appear on Intramessage port and responses expected on this port");
                
        
       
        labelcard = new JPanel();
        labelcard.setLayout(new GridLayout(2, 1));
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
        // Ticking hosted EVT makes the enable-screen box available but cleared, unlocks IPC as a
        // service, and forces both software-upgrade boxes ticked and locked. Unticking reverses
        // this: enable-screen is locked ticked, IPC as a service is locked cleared, and the print
        // and auto-sensing boxes are freed and cleared.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                if (isHostedEvt.isSelected()) {
                    LookNFeel.enablescreen.setEnabled(true);
                    LookNFeel.enablescreen.setSelected(false);
                    ipcAsAService.setEnabled(true);
                    ipcAsAService.setSelected(false);
                    
                    // disable Auto
                    SoftwareUpgrade.Auto.setEnabled(false);
                    // disable Startup
                    SoftwareUpgrade.Stratup.setEnabled(false);
                    SoftwareUpgrade.Stratup.setSelected(true);
                    SoftwareUpgrade.Auto.setSelected(true);
                    
                    if((isHostedEvt.isSelected()) && (ipcAsAService.isSelected()))
                    {
                    	LookNFeel.enablescreen.setEnabled(false);
                    	LookNFeel.enablescreen.setSelected(false);
                    }
                    
                    
                   
                } else 
                	{
                	
                    LookNFeel.enablescreen.setEnabled(false);
                    LookNFeel.enablescreen.setSelected(true);
                    ipcAsAService.setEnabled(false);
                    ipcAsAService.setSelected(false);
                    Receipt.jcbprint.setEnabled(true);
                    Receipt.jcbprint.setSelected(false);
                    General.autoSensing.setEnabled(true);
                    General.autoSensing.setSelected(false);
                    // The upgrade boxes are unlocked and cleared only when isP2PE is false;
                    // otherwise they stay locked and ticked from the hosted-EVT branch.
                    if (!YESEFTConfig.isP2PE) {
                        // enable Auto
                        SoftwareUpgrade.Auto.setEnabled(true);
                        SoftwareUpgrade.Auto.setSelected(false);
                        
                        // enable Startup
                        SoftwareUpgrade.Stratup.setEnabled(true);

                        SoftwareUpgrade.Stratup.setSelected(false);
                    }
                }
            }
        };
        isHostedEvt.addActionListener(actionListener);
        
        // The outcome depends on both checkboxes together. With both ticked, enable-screen,
        // printing and the printer combo are locked, and auto-sensing is locked ticked. With
        // hosted EVT ticked but this box cleared, the other boxes are freed, and auto-sensing
        // depends on the pinpad selection. In every other case the boxes are simply freed and
        // cleared.
        ActionListener actionListener_ipcAsAService = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                if (ipcAsAService.isSelected() && isHostedEvt.isSelected()) {
                	LookNFeel.enablescreen.setEnabled(false);
                	LookNFeel.enablescreen.setSelected(false);
                	Receipt.jcbprint.setEnabled(false);
                	Receipt.jcbprint.setSelected(false);
                	Receipt.jcmbPrinter.setEnabled(false);
                	General.autoSensing.setEnabled(false);
                	General.autoSensing.setSelected(true);
                }else if (!ipcAsAService.isSelected() && isHostedEvt.isSelected()) {
                	LookNFeel.enablescreen.setEnabled(true);
                	LookNFeel.enablescreen.setSelected(false);
                	Receipt.jcbprint.setEnabled(true);
                	Receipt.jcbprint.setSelected(false);
                    // The pinpad combo is read as a String, so its items are expected to be
                    // Strings; an item of another type would fail the cast.
                    String select = (String) General.Pinpad.getSelectedItem();
                    if (select == null) {
                        General.autoSensing.setEnabled(true);
                        General.autoSensing.setSelected(false);
                    } else {
                        // equals is case-sensitive, so each model name must match exactly. For
                        // example, selecting "iWL250-IP" locks auto-sensing cleared, while a null
                        // or any other selection leaves it available and cleared.
                        if (select.equals("IWL250-UK-CTLS-IP")||select.equals("iWL250-IP")) {
                            General.autoSensing.setEnabled(false);
                            General.autoSensing.setSelected(false);
                        }else {
                        	General.autoSensing.setEnabled(true);
                            General.autoSensing.setSelected(false);
                        }
                    }
                }else {
                	LookNFeel.enablescreen.setEnabled(true);
                	LookNFeel.enablescreen.setSelected(false);
                	Receipt.jcbprint.setEnabled(true);
                	Receipt.jcbprint.setSelected(false);
                	General.autoSensing.setEnabled(true);
                	General.autoSensing.setSelected(false);
                }
            }
        };
        ipcAsAService.addActionListener(actionListener_ipcAsAService);

       
       
        // One constraints object is reused for every add. GridBagLayout stores a copy on each add,
        // so changing gridx, gridy or insets afterwards does not move components already placed.
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(-150, -400, 2, 20);
        c.ipady = 10;
        
        c.gridx = 0;
        c.gridy = 0;
        // Negative insets pull a component up or left beyond its cell. The visible arrangement
        // relies on these offsets rather than on the grid cells alone, so changing one value can
        // make components overlap.
        c.insets.set(-150, -320, 2, 10);
        add(isHostedEvt, c);
        
        c.gridx = 0;
        c.gridy = 2;
        c.insets.set(-50, -320, 2, 10);
        add(ipcIntramessage, c);
        
        // This help icon shares row 2 with the compatibility checkbox, and the -85 left inset
        // draws it back toward that box.
        c.gridx = 1;
        c.gridy = 2;
        c.insets.set(-50, -85, 2, 20);
        add(ipcIntraInfo, c);
        
        c.gridx = 1;
        c.gridy = 0;
        c.insets.set(-150, -200, 2, 20);
        add(jlInfo, c);
        
        // Row 0 holds, left to right, the hosted-EVT box, its help icon, the port label and the
        // port field.
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets.set(-150, -100, 2, 10);
        add(jlbInterMsgPort, c);
        
        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets.set(-150, 5, 2, 20);
        add(jtfInterMsgPort, c);
        
        // Columns 4 through 9 hold nothing and take no width, so this box sits straight after the
        // port field. The -300 right inset shifts it further.
        c.gridx = 10;
        c.gridy = 0;
        c.insets.set(-150, 60, 2, -300);
        add(ipcAsAService, c);

        
        
        
        
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
        e.getKeyChar();
        // keyTyped receives the character itself rather than the key code, so the range check
        // below compares the actual typed character.
        char c = e.getKeyChar();
        // only digits are accepted for the port
        if (c < '0' || c > '9') {
            // A character outside '0' to '9' beeps and is consumed, so it never reaches the field.
            // For example, typing '7' is kept, while typing 'a' beeps and is dropped.
            getToolkit().beep();
            e.consume();
        }
        
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /** The jtf inter msg port. */
    JTextField jtfInterMsgPort;
    
    /** The jlb inter msg port. */
    JLabel jlbInterMsgPort;
    
    /** The panel. */
    JPanel panel;
    
    /** The is hosted evt. */
    static JCheckBox isHostedEvt;
    
    /** The labelcard. */
    JPanel labelcard;
    
    /** The hosted evt info label. */
    JLabel jlInfo;
    
    /** The ipc intramessage info label. */
    JLabel ipcIntraInfo;
    
    /** The yes pay home. */
    String melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
    
    /** The ipc intramessage. */
    JCheckBox ipcIntramessage;
    
    /** The ipc as a service. */
    static JCheckBox ipcAsAService;
}
