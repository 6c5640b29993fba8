/*
 * Builds the instance-properties panel: a JTabbedPane holding the configuration panels, each with
 * an HTML title whose underlined letter matches its Alt-key mnemonic. Before the upgrade panel is
 * built, the constructor has Version rewrite version.txt in the home directory and reads that file
 * back into YESEFTConfig.VersionForCountry. The order matters because SoftwareUpgrade copies that
 * value into its label when constructed.
 */
package config;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

public class TabbedPane extends JPanel{

	General objGeneral;
	Interfacing objInterfacing;
	Receipt objReceipt;
	LookNFeel objLooknFeel;
	AVSRules objAVS;
	SoftwareUpgrade objSoftwareUpgrade;
	Canadian objCanadian;
	
	JTabbedPane tabpane  = new JTabbedPane();
	TimeOut objtimeout;
	HostedEvt objHostedEvt;
	public TabbedPane(){
			
		objGeneral = new General();
		objInterfacing = new Interfacing();
		objReceipt = new Receipt();
		objLooknFeel = new LookNFeel();
		objAVS = new AVSRules();
		
		/*
		 * Read version number for software upgrade 
		 */	
		softwareupgradeversion();
		
		// Must come after softwareupgradeversion(), since the version label copies
		// YESEFTConfig.VersionForCountry at construction.
		objSoftwareUpgrade = new SoftwareUpgrade();
		objCanadian = new Canadian();
		objHostedEvt=new HostedEvt();
		objtimeout=new TimeOut();
		//Mnemonic  Points
		
		final String GENERAL = "<html><u>G</u>eneral</html>";
		tabpane.addTab(GENERAL,objGeneral);	
		// Mnemonic indexes are tab positions in the order tabs are added, so inserting or
		// reordering a tab shifts which tab each key selects.
		tabpane.setMnemonicAt(0, KeyEvent.VK_G);
		
		final String INTERFACING = "<html><u>I</u>nterfacing</html>";
		tabpane.addTab(INTERFACING,objInterfacing);		
		tabpane.setMnemonicAt(1,KeyEvent.VK_I);
		
		final String RECEIPT = "<html><u>R</u>eceipt</html>";
		tabpane.addTab(RECEIPT,objReceipt);
		tabpane.setMnemonicAt(2,KeyEvent.VK_R);	
		
		final String LOOKNFEEL = "<html><u>L</u>ook n Feel</html>";
		tabpane.addTab(LOOKNFEEL,objLooknFeel);			
		tabpane.setMnemonicAt(3,KeyEvent.VK_L);
		
		final String AVSRULES = "<html>A<u>V</u>S Rules</html>";
		tabpane.addTab(AVSRULES,objAVS);				
		tabpane.setMnemonicAt(4,KeyEvent.VK_V);
		
		
		final String SOFTWAREUPGRADE = "<html>Software <u>U</u>pgrade</html>";
		tabpane.addTab(SOFTWAREUPGRADE,objSoftwareUpgrade);				
		tabpane.setMnemonicAt(5,KeyEvent.VK_U);
		
		final String HOSTEDEVT = "<html><u>H</u>osted IPC</html>";
		tabpane.addTab(HOSTEDEVT,objHostedEvt);				
		
		final String TIMEOUT = "<html><u>T</u>ime Outs</html>";
		tabpane.addTab(TIMEOUT,objtimeout);				
		// Index 7 is the Time Outs tab, because Hosted IPC sits at index 6 and gets no mnemonic.
		tabpane.setMnemonicAt(7,KeyEvent.VK_T);
		
		add(tabpane);
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Instance Properties"));
		
	}
	
	
   /**
    * Resolves the home directory, falling back to c:/YESEFT when the environment gives none,
    * creates version.txt if absent, lets Version overwrite it with the current version, then reads
    * it back.
    */
   private void softwareupgradeversion(){
			
			
			String melviRoHome = config.OSInjectionValidation.getYESEFTHomeFromEnv();
			if(melviRoHome==null){
				melviRoHome="c:/YESEFT";
			}
			
			FileInputStream fstream = null;
		try {
			
			
			 File file = new File(melviRoHome+"/version.txt");
			 if(!file.exists()){
				   file.createNewFile();
			       }	 		
			//creating version object
			  new Version();
			  
			  
				 fstream = new FileInputStream(melviRoHome+"/version.txt");
				 DataInputStream in = new DataInputStream(fstream);
			
			  		 
				  InputStreamReader inputStreamReader = new InputStreamReader(in);

			   	BufferedReader br = new BufferedReader(inputStreamReader);
				String strLine;
				
				// Read File Line By Line
			  
				while ((strLine = br.readLine()) != null)   {
					// Each line overwrites the previous value, so the last line wins; an empty
					// file leaves VersionForCountry unchanged.
					YESEFTConfig.VersionForCountry = strLine;
				}
				  in.close();				    
				  inputStreamReader.close();	    
		          br.close();
		          
			 } catch (Exception e) {
				 System.out.println("inside softwareupgradeversion catch block");
				 e.printStackTrace();
			} finally {
				// Closes the stream even when reading fails; errors are printed rather than
				// rethrown, so the tabbed pane is still built.
				try {
					if (fstream != null)
						fstream.close();
				} catch (Exception ex) {
				}
			}
			
	}
}
