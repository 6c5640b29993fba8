/*
 * Builds the "Common" settings panel with the classpath, base directory, environment, language and
 * country fields, and keeps other tabs in step with the chosen environment and country. Two
 * combo-box listeners do the work and write straight into controls on other panels, reached
 * through YESEFTConfig.tabbpane and through static fields of HostedEvt, LookNFeel, Receipt and
 * General. A country change sets the pinpad list, the language list and which General and AVS
 * controls are shown or enabled. An environment change refills the language, country and pinpad
 * lists and sets the receipt and screen options, so each environment change also reruns the
 * country handling.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

class Common extends JPanel {

 public JLabel jlbClasspath;
 JLabel jlbBasedir, jlbEnvir, jlbLanguage, jlbCountry;
 JCheckBox jcbsend;
 JTextField jtfClasspath, jtfBasedir;
 JComboBox jcmbEnvir, jcmbLanguage, jcmbCountry;
 boolean chk1 = false;
 /**
  * Install directory read from the environment in the constructor; the two text-field defaults
  * below are derived from it.
  */
 String yesPayhome = null;
 /**
  * Common Panel of YESEFTConfig application
  */
 public Common () {
  yesPayhome =OSInjectionValidation.getYESEFTHomeFromEnv();
  // When the environment gives no value, "." is used, so both defaults resolve against the working
  // directory (for example "./" plus the jar name for the classpath).
  if ( null == yesPayhome )
   yesPayhome = ".";
  setLayout ( new GridBagLayout() );
  GridBagConstraints c = new GridBagConstraints();
  jlbClasspath = new JLabel( "Classpath" );
  jlbBasedir = new JLabel( "Base Directory" );
  jlbEnvir = new JLabel( "Environment" );
  jlbLanguage = new JLabel( "Language" );
  jlbCountry = new JLabel( "Country" );
  // The checkbox starts selected, so results are sent unless the user clears it.
  jcbsend = new JCheckBox( "Always send Transaction Result", true );
  jtfClasspath = new JTextField ( yesPayhome + "/melviro-cps-2.1.6.jar", 20 );
  jtfBasedir = new JTextField( yesPayhome, 20 );
  String jcmbEnvirData[] = {
                                                                                  "POS",
                                                                              "Semi-Attended"
                                                                              };
  // The first entry, "POS", is selected at start; the country listener reads this selection
  // whenever it builds a pinpad list.
  jcmbEnvir = new JComboBox<>( jcmbEnvirData );
  String jcmbLanguageData[] = {
                                                                                "English"
                                                                              , "French"
  , "German"
  , "Dutch"                                               };
  jcmbLanguage = new JComboBox<>( jcmbLanguageData );
  String jcmbCountryData[] = {
                                                "UK & ROI"
                                              , "France"
  , "Germany"
  , "Netherlands"
  , "United States"                                             };
  jcmbCountry = new JComboBox<>( jcmbCountryData );
  // With the default combo model, adding an item to an empty list selects it and fires this
  // listener. The environment listener refills this combo, so this handler also runs then, with
  // the first country.
  jcmbCountry.addActionListener ( new ActionListener() {
    @Override
    public void actionPerformed ( ActionEvent ae1 ) {
     // A null selection (an empty combo) skips all country handling, so nothing below has to
     // handle null.
     if ( jcmbCountry.getSelectedItem() != null ) {
      // Whatever country is chosen, these three controls are enabled again before the per-country
      // blocks run.
      if ( YESEFTConfig.tabbpane.objGeneral.jcAmountUnit.isEnabled() == false ) {
       YESEFTConfig.tabbpane.objGeneral.jcAmountUnit.setEnabled( true );
      }
      if ( YESEFTConfig.tabbpane.objGeneral.jcCashBackGratuity.isEnabled() == false ) {
       YESEFTConfig.tabbpane.objGeneral.jcCashBackGratuity.setEnabled( true );
      }
      if ( YESEFTConfig.tabbpane.objReceipt.jcbheader.isEnabled() == false ) {
       YESEFTConfig.tabbpane.objReceipt.jcbheader.setEnabled( true );
      }
      // The country blocks are separate ifs, not else-ifs; only the last one has an else, so the
      // "enable" reset in that else applies to every country except "United States".
      if ( ( ( String ) jcmbCountry.getSelectedItem() ).equals( "UK & ROI" ) ) {
       YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.jcAmountUnit.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.jlAmountUnit.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.jcCashBackGratuity.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.jlCashBackGratuity.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.uploadStorTxnNo.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.jtUploadStorTxnNo.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.creditDebitVer.setVisible( true );
       YESEFTConfig.tabbpane.objAVS.apply.setEnabled( true );
       // In P2PE mode the list is built in a different order with one extra model, and both
       // software-upgrade options are forced on and locked. Example: P2PE, "POS" and a Windows OS
       // name gives six entries; non-P2PE with "Semi-Attended" gives three.
       if ( YESEFTConfig.isP2PE ) {
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone P400" );
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350-IP" );
                                                if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "POS" ) )
         YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iWL250-IP" );
        // Checking for null before calling startsWith keeps a missing OS name from throwing; it
        // then simply skips the Windows-only model.
        if ( OSInjectionValidation.getOsName() != null && OSInjectionValidation.getOsName().startsWith( "Win" ) )
         if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "POS" ) )
          YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Miura" );
        YESEFTConfig.tabbpane.objSoftwareUpgrade.Auto.setSelected( true );
        YESEFTConfig.tabbpane.objSoftwareUpgrade.Auto.setEnabled( false );
        YESEFTConfig.tabbpane.objSoftwareUpgrade.Stratup.setSelected( true );
        YESEFTConfig.tabbpane.objSoftwareUpgrade.Stratup.setEnabled( false );
       } else {
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
        if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "POS" ) )
         YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iWL250-IP" );
        YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350-IP" );
        if ( OSInjectionValidation.getOsName() != null && OSInjectionValidation.getOsName().startsWith( "Win" ) )
         if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "POS" ) )
          YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Miura" );
       }
       // The UK & ROI choice narrows the language list to English only, replacing what the
       // environment listener filled in.
       jcmbLanguage.removeAllItems();
       jcmbLanguage.addItem( "English" );
      }
      // France, Germany and the Netherlands each set a fixed pinpad list regardless of environment
      // or P2PE mode, and limit the language list to one entry.
      if ( ( ( String ) jcmbCountry.getSelectedItem() ).equals( "France" ) ) {
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.uploadStorTxnNo.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.jtUploadStorTxnNo.setEnabled( true );
       YESEFTConfig.tabbpane.objAVS.apply.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
       jcmbLanguage.removeAllItems();
       jcmbLanguage.addItem( "French" );
      }
      if ( ( ( String ) jcmbCountry.getSelectedItem() ).equals( "Germany" ) ) {
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setVisible( false );
       YESEFTConfig.tabbpane.objAVS.apply.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350-IP" );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone P400" );
       jcmbLanguage.removeAllItems();
       jcmbLanguage.addItem( "German" );
      }
      if ( ( ( String ) jcmbCountry.getSelectedItem() ).equals( "Netherlands" ) ) {
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.creditDebitVer.setVisible( true );
       YESEFTConfig.tabbpane.objAVS.apply.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone P400" );
       jcmbLanguage.removeAllItems();
       jcmbLanguage.addItem( "Dutch" );
      }
      // Only the United States selects and shows the credit/debit option and the "enable" control;
      // every other country ends in the else branch, which clears and hides "enable".
      if ( ( ( String ) jcmbCountry.getSelectedItem() ).equals( "United States" ) ) {
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setVisible( false );
       YESEFTConfig.tabbpane.objGeneral.acceptsignature.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setSelected( true );
       YESEFTConfig.tabbpane.objGeneral.usaCreditDebit.setVisible( true );
       YESEFTConfig.tabbpane.objGeneral.enable.setSelected( true );
       YESEFTConfig.tabbpane.objGeneral.enable.setVisible( true );
       YESEFTConfig.tabbpane.objGeneral.creditDebitVer.setVisible( true );
       YESEFTConfig.tabbpane.objAVS.apply.setEnabled( true );
       YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
       jcmbLanguage.removeAllItems();
       jcmbLanguage.addItem( "English" );
      } else {
       YESEFTConfig.tabbpane.objGeneral.enable.setSelected( false );
       YESEFTConfig.tabbpane.objGeneral.enable.setVisible( false );
      }
     }
    }
  } );
  // Environment changes rebuild the language, country and pinpad lists from scratch. They also set
  // the merchant receipt option and, for POS, screen and print options that depend on the hosted
  // settings.
  jcmbEnvir.addActionListener ( new ActionListener() {
    @Override
    public void actionPerformed ( ActionEvent ae ) {
     if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "POS" ) ) {
      jcmbLanguage.removeAllItems();
      jcmbLanguage.addItem( "English" );
      jcmbLanguage.addItem( "French" );
      jcmbLanguage.addItem( "German" );
      jcmbLanguage.addItem( "Dutch" );
      // Refilling the countries fires the country listener with "UK & ROI" selected. The pinpad
      // list written just after then replaces whatever that handler put there, so the
      // environment's list is the one that remains.
      jcmbCountry.removeAllItems();
      jcmbCountry.addItem( "UK & ROI" );
      jcmbCountry.addItem( "France" );
      jcmbCountry.addItem( "Germany" );
      jcmbCountry.addItem( "Netherlands" );
      jcmbCountry.addItem( "United States" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone P400" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350-IP" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iWL250-IP" );
      // Here the OS name is used without the null check made in the country listener.
      if ( OSInjectionValidation.getOsName().startsWith( "Win" ) )
       YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Miura" );
      YESEFTConfig.tabbpane.objReceipt.merchantReceipt.setSelected( true );
      YESEFTConfig.tabbpane.objReceipt.merchantReceipt.setEnabled( true );
      // The two hosted checkboxes select one of three cases. Both selected disables screen and
      // print and forces auto-sensing on. Hosted only enables the screen option unticked. Neither
      // selected locks the screen option ticked. With the service box selected but not hosted,
      // none of these controls change.
      if ( HostedEvt.ipcAsAService.isSelected() && HostedEvt.isHostedEvt.isSelected() ) {
       LookNFeel.enablescreen.setEnabled( false );
       LookNFeel.enablescreen.setSelected( false );
       Receipt.jcbprint.setEnabled( false );
       Receipt.jcbprint.setSelected( false );
       General.autoSensing.setEnabled( false );
       General.autoSensing.setSelected( true );
      } else if ( HostedEvt.isHostedEvt.isSelected() && !HostedEvt.ipcAsAService.isSelected() ) {
       LookNFeel.enablescreen.setEnabled( true );
       LookNFeel.enablescreen.setSelected( false );
      } else if ( ! HostedEvt.isHostedEvt.isSelected() && ! HostedEvt.ipcAsAService.isSelected() ) {
       LookNFeel.enablescreen.setEnabled( false );
       LookNFeel.enablescreen.setSelected( true );
      }
     }  //POS End
     // Semi-Attended is limited to English and "UK & ROI", a four-entry pinpad list, and a
     // merchant receipt that is cleared and locked.
     if ( ( ( String ) jcmbEnvir.getSelectedItem() ).equals( "Semi-Attended" ) ) {
      jcmbLanguage.removeAllItems();
      jcmbLanguage.addItem( "English" );
      // As in the POS branch, adding "UK & ROI" reruns the country listener first, and the pinpad
      // lines below then overwrite its list.
      jcmbCountry.removeAllItems();
      jcmbCountry.addItem( "UK & ROI" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.removeAllItems();
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone Vx820" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "Verifone P400" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350" );
      YESEFTConfig.tabbpane.objGeneral.Pinpad.addItem( "iPP350-IP" );
      YESEFTConfig.tabbpane.objReceipt.merchantReceipt.setSelected( false );
      YESEFTConfig.tabbpane.objReceipt.merchantReceipt.setEnabled( false );
     } // SA End
    }
  } );

  // One constraints object is reused for every add, so each component inherits any value not reset
  // before it. Column 0 holds the left labels, 1 the text fields, 3 the right labels and 4 the
  // combos.
  c.insets = new Insets ( 2, 20, 2, 20 );
  c.anchor = GridBagConstraints.LINE_START;
  c.ipady = 10;
  c.gridx = 0;
  c.gridy = 0;
  add( jlbClasspath, c );
  c.gridy = 1;
  add( jlbBasedir, c );
  c.gridx = 0;
  // gridwidth stays 2 from here until it is reset before the classpath field. The checkbox and the
  // Base Directory field therefore each span two columns.
  c.gridwidth = 2;
  c.gridy = 3;
  c.gridwidth = 2;
  add( jcbsend, c );
  c.gridx = 3;
  c.gridy = 3;
  add( jlbCountry, c );
  c.gridx = 4;
  c.gridy = 3;
  add ( jcmbCountry, c );
  c.gridx = 1;
  c.gridy = 1;
  add( jtfBasedir, c );
  // gridx is still 1 from the Base Directory field, so the classpath field lands at column 1, row
  // 0.
  c.gridy = 0;
  c.gridwidth = 1;
  add( jtfClasspath, c );
  c.gridwidth = 1;
  c.gridx = 3;
  c.gridy = 0;
  add ( jlbEnvir, c );
  c.gridx = 3;
  c.gridy = 1;
  add ( jlbLanguage, c );
  c.gridx = 4;
  c.gridy = 0;
  add( jcmbEnvir, c );
  c.gridx = 4;
  c.gridy = 1;
  add ( jcmbLanguage, c );
  c.gridy = 2;
  // An etched, lowered border titled "Common" frames the whole grid.
  setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), "Common" ) );

 }
}
