/*
 * Builds a settings panel for the window's look: full-screen and always-on-top flags, top-left
 * position, starting size percentage, background colour, font, logo and watermark images,
 * resolution, idle screensaver time and three PED idle messages. The constructor resolves the home
 * directory once and reuses it for the default logo path, the high-resolution toggle and the
 * browse1 cancel path. The panel handles its own buttons in actionPerformed, which opens a colour
 * chooser or file choosers and writes the results back into text fields. It also filters its
 * numeric fields in keyTyped, which admits only digits. The hosted-GUI checkbox drives a checkbox
 * held in HostedEvt.
 */
package config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class LookNFeel extends JPanel implements ActionListener, KeyListener
{
	JCheckBox full,always;
	JLabel top, left, colour, font, logo, wtrmrk;
	JTextField jtfTop, jtfLeft, jtfBackgroundColour, t4, jtfLogoFile, jtfWatermark;
	JComboBox jcmfont;
	JButton change, browse1, browse2;
	JLabel window;
	JComboBox jcmwindwSize;
	public static Color col;
	JPanel p;
	JCheckBox Pinmseg;
	String yespayhome=null;
	/**
	 * Static, so every LookNFeel instance shares this reference and each newly constructed panel
	 * replaces it; idletimetext below behaves the same way.
	 */
	static JCheckBox enablescreen;
	JCheckBox highResolution;
	JLabel pedidealmsg1, pedidealmsg2, pedidealmsg3;
	JTextField jtpedidealmsg1, jtpedidealmsg2, jtpedidealmsg3;
	JLabel idletime;
	static JTextField idletimetext;
	
	public LookNFeel()
	{
		// Null comes back when MELVIRO_HOME is unset or fails the path check, so the default
		// directory below is used instead.
		yespayhome=OSInjectionValidation.getYESEFTHomeFromEnv();

		if(yespayhome==null)
		{
			yespayhome="c:/YESEFT";
		}


		//panel to contain (change) button and bgColor text field
		p=new JPanel();
		p.setLayout( new BoxLayout( p, BoxLayout.LINE_AXIS) );

		//text fields for top-left corner
		jtfTop=new JTextField("3000", 7);
		jtfLeft=new JTextField("900", 7);
		// These fields, and idletimetext below, pass typed keys through keyTyped, which rejects
		// anything but digits.
		jtfTop.addKeyListener(this);
		jtfLeft.addKeyListener(this);
		//background color text field
		jtfBackgroundColour=new JTextField(2);
		t4=new JTextField(15);

		//text fields for logo and wmark pictures
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames= ge.getAvailableFontFamilyNames();
        jcmfont = new JComboBox(fontNames);
		jtfLogoFile=new JTextField(yespayhome + "\\yespay_logo.jpg", 20);
		jtfWatermark=new JTextField(20);

		//buttons
		change=new JButton("Change");
		change.setActionCommand("change");
		change.addActionListener(this);

		browse1=new JButton("Browse");
		browse1.setActionCommand("browse1");
		browse1.addActionListener(this);

		browse2=new JButton("Browse");
		browse2.setActionCommand("browse2");
		browse2.addActionListener(this);

		//labels of textboxes
		top=new JLabel("Top");
		left=new JLabel("Left");
		colour=new JLabel("Background Color");
		font=new JLabel("Font");
		logo=new JLabel("Logo file");
		wtrmrk=new JLabel("Watermark image");


		//check boxes
		full=new JCheckBox("Full Screen",false);
		always=new JCheckBox("Always on Top",true);
		Pinmseg=new JCheckBox("Extended pin message", false);
		Pinmseg.setSize(600,600);
		window=new JLabel("Window Size(%)");

		p.add(jtfBackgroundColour);
		p.add(Box.createRigidArea(new Dimension(25,0)));
		p.add(change);

		// compo for windowsize
		String[] windowsize={"80","85","90","95","100"};
		jcmwindwSize=new JComboBox(windowsize);

		//check box for enabling the yes pay screen only when it is hosted
		enablescreen=new JCheckBox("Enable GUI when Hosted", true);
		// Starts checked but disabled, so the user cannot change it from this panel until it is
		// enabled.
		enablescreen.setEnabled(false);

		//Check box for Display Resolution
		highResolution=new JCheckBox("High Resolution", false);

		pedidealmsg1=new JLabel (" PED Idle Message1");
		jtpedidealmsg1=new JTextField(12);
		
		pedidealmsg2=new JLabel ("PED Idle Message2");
		jtpedidealmsg2= new JTextField(12);

		pedidealmsg3= new JLabel("PED Idle Message3");
		jtpedidealmsg3=new JTextField(12);

		idletime= new JLabel("Screensaver Idle Time [in Secs]");
		idletimetext=new JTextField("10", 7);
		idletimetext.addKeyListener(this);

		//Check Box for Display Resolution Action Listener
		ActionListener actionListener= new ActionListener()
		{
			// Each toggle overwrites jtfLogoFile with the standard or HD logo path, discarding any file
			// picked through browse1.
			public void actionPerformed(ActionEvent actionEvent)
			{
				if(highResolution.isSelected())
				{
					jtfLogoFile.setText(yespayhome + "/melviro_logo_hd.jpg");
				}
				else
				{
					jtfLogoFile.setText(yespayhome + "/melviro_logo.jpg");
				}
			}
		};
		highResolution.addActionListener(actionListener);

		//Check Box for enable screen Action Listener, toggles the IPC-as-a-service option
		ActionListener actionListener_enableScreen= new ActionListener()
		{
			public void actionPerformed (ActionEvent actionEvent)
			{
				// Both branches clear HostedEvt.ipcAsAService and differ only in its enabled
				// state, so the service option can be ticked only while the hosted GUI is off.
				if(enablescreen.isSelected())
				{
					HostedEvt.ipcAsAService.setEnabled(false);
	
					HostedEvt.ipcAsAService.setSelected(false);
	
				}
				else
				{
					HostedEvt.ipcAsAService.setEnabled(true);
					HostedEvt.ipcAsAService.setSelected(false);
				}
			}
		};

		enablescreen.addActionListener(actionListener_enableScreen);

		// Columns 0 and 1 hold the window flags, position and size. Column 2 holds the labels for
		// the column 3 inputs. Column 4 holds the browse buttons, the extended PIN option and the
		// idle-time label, with its field in column 5. Row 7 lays the three PED idle messages side
		// by side.
		setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();

		//anchor
		c.anchor=GridBagConstraints.LINE_START;
		c.insets= new Insets(2,10,2,10);

		//first column
		c.gridx=0;
		c.gridy=0;
		// Width 2 lets the two checkboxes span both the label and field columns; it is set back to
		// 1 before the Top label.
		c.gridwidth=2;
		add(full,c);

		c.gridy=1;
		add(always,c);

		c.gridy=2;
		c.gridwidth=1;
		add(top,c);

		c.gridx=1;
		add(jtfTop,c);

		c.gridx=0;c.gridy=3;
		add(left,c);

		c.gridx=1;
		add(jtfLeft,c);

		//widget for starting window size
		c.gridx=0;c.gridy=4;
		add(window,c);

		c.gridx=1;c.gridy=4;
		add(jcmwindwSize, c);

		//second column
		c.gridx=2;c.gridy=0;
		// Changing the shared Insets here leaves components already added untouched, because
		// GridBagLayout stores a clone of the constraints, insets included, on each add.
		c.insets.set(2,10,2,5);

		add(colour,c);

		c.gridy=1;
		add(font,c);

		c.gridy=2;
		add(logo,c);

		c.gridy=3;
		add(wtrmrk,c);

		c.gridy=4;
		add(highResolution,c);

		//third column
		c.gridx=3;c.gridy=0;
		c.insets.set(2,5,2,5);
		add(p,c);

		c.gridy=1;
		add(jcmfont,c);

		// Only the insets set just before the add (2,0,8,5) reach Pinmseg at column 4, row 0. The two
		// assignments before it are replaced before any add.
		c.insets.set(2,0,2,5);
		c.gridx=4;c.gridy=0;
		c.insets= new Insets(2,3,2,10);

		c.insets.set(2,0,8,5);
		add(Pinmseg,c);

		c.gridy=2;
		c.gridx=3;
		add(jtfLogoFile,c);


		c.gridy=3;
		add(jtfWatermark,c);

		//adding enable screen for only when hosted
		c.gridy=4;
		add(enablescreen, c);


		c.gridx=4;
		c.gridy=0;

		c.insets.set(2,5,2,10);
		add(new JLabel(""),c);

		c.gridy=1;
		add(new JLabel(""),c);

		c.gridy=1;
		add(idletime,c);

		c.gridx=5;
		add(idletimetext,c);

		c.gridx=4;c.gridy=2;
		add(browse1,c);

		c.gridy=3;
		add(browse2,c);

		c.gridx=0; c.gridy=7;
		add(pedidealmsg1,c);

		c.gridx=1; c.gridy=7;
		add(jtpedidealmsg1,c);

		c.gridx=2; c.gridy=7;
		add(pedidealmsg2,c);

		c.gridx=3; c.gridy=7;
		add(jtpedidealmsg2,c);

		c.gridx=4; c.gridy=7;
		add(pedidealmsg3,c);

		c.gridx=5; c.gridy=7;
		add(jtpedidealmsg3,c);
	}

	public void actionPerformed(ActionEvent e)
	{
		String str=e.getActionCommand();
		// The command strings match those set on the three buttons in the constructor; any other
		// command does nothing.
		if(str.equals("change"))
		{
			// A new frame is built on each click and disposed when closed. The chooser panel
			// receives this frame and jtfBackgroundColour.
			JFrame frame=new JFrame("Choose Colour");
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			//create and set up content pane
			JComponent newContentPane=new ColorChooserFrame(frame,jtfBackgroundColour);
			newContentPane.setOpaque(true);
			frame.setContentPane(newContentPane);

			frame.pack();
			frame.setResizable(false);
			frame.setAlwaysOnTop(true);

			//display window
			frame.setLocation(270, 200);
			frame.setVisible(true);
		}
		else if(str.equals("browse1"))
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			// Any result other than approval, such as cancel or an error, restores the default
			// logo path under the home directory.
			int option = chooser.showOpenDialog( this );
			if( option == JFileChooser.APPROVE_OPTION) {
				File[] sf = chooser.getSelectedFiles();
				String filelist = "nothing";
				// Only one file can be chosen, and its full path goes into the logo field.
				if(sf.length > 0) filelist = sf[0].getName();
				for(int i = 1; i < sf.length; i++) {
					filelist += ", " + sf[i].getName();

		}
				jtfLogoFile.setText( chooser.getSelectedFile().getPath() );
			}
			else
			{
				jtfLogoFile.setText(yespayhome+ "\\yespay_logo.jpg");
			}
		}

		else if(str.equals("browse2"))
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			int option = chooser.showOpenDialog( this );
			// On approval the field becomes the chooser's current directory, a slash and the
			// comma-separated names. For example, picking a.png and b.png in C:\img gives
			// "C:\img/a.png, b.png". Any other result clears the field.
			if( option == JFileChooser.APPROVE_OPTION) {
				File[] sf = chooser.getSelectedFiles();
				String filelist = "nothing";
				if(sf.length > 0) filelist = sf[0].getName();
				for(int i = 1; i < sf.length; i++) {
					filelist += ", " + sf[i].getName();
		}
				jtfWatermark.setText( chooser.getCurrentDirectory() + "/" + filelist );
			}
			else
			{
				jtfWatermark.setText( "" );
			}
		}

	}

	/**
	 * Characters outside '0' to '9' sound a beep and are consumed, so the text field never inserts
	 * them; typing 1, x, 5 leaves "15".
	 */
	public void keyTyped(KeyEvent e)
	{

		char in=e.getKeyChar();
		char c=e.getKeyChar();
		if(((c>='0'&&c<='9')))
		{}
		else
		{
			getToolkit().beep();
			e.consume();

		}

	}

	 /**
	  * These empty bodies satisfy KeyListener; filtering happens only in keyTyped, where the typed
	  * character is known.
	  */
	 public void keyPressed(KeyEvent e)
	{


	}

    public void keyReleased(KeyEvent e)
	{

	}


}
