/*
 * Builds a receipt settings panel: output directory, receipt width in characters, socket port,
 * print and merchant-receipt flags, a printer list, and the XML printer's IP address. The printer
 * list holds a fixed XML printer entry followed by the system's print services. One shared action
 * listener keeps the printer list usable only while printing is on, and the IP field usable only
 * while the XML printer is selected. itemStateChanged ties the port field to the socket option.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class Receipt extends JPanel implements ItemListener
{
	JLabel jlbReceiptDir;
	JLabel jlbReceiptWidth;
	JLabel jlbReceiptPort;

	JTextField jtfReceiptDir;
	JTextField jtfReceiptWidth;
	JTextField jtfReceiptPort;

	JCheckBox jcbSendReceipt;
	static JCheckBox jcbprint;
	JCheckBox jcbVx670printer;

	static JComboBox	jcmbPrinter;
	JLabel jlbPrinter;
	int prsntsize;
	JPanel labelwidth;
	String melviRoHome = null;
	JCheckBox merchantReceipt;
	JLabel jlbXMLPrinterIP;
	JTextField jtfXMLPrinterIP;
	String XmlPrinter = "TM-T70-i-XML Printer";
	JCheckBox jcbheader;



	public Receipt()
	{

		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		// A null result from the lookup falls back to c:/YESEFT, which also becomes the default
		// receipt directory.
		melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(melviRoHome == null)
			melviRoHome = "c:/YESEFT";


		jlbReceiptDir = new JLabel("Receipt dir");


		labelwidth=new JPanel();
		labelwidth.setLayout(new GridLayout(2,1));       //say 2 rows with 1 column
		JLabel label1 = new JLabel("Receipt width");
		JLabel label2=new JLabel("(No. of chars)");
		labelwidth.add(label1);
		labelwidth.add(label2);

		jlbReceiptPort = new JLabel("Receipt port");


		jtfReceiptDir = new JTextField(melviRoHome, 25);

		jtfReceiptWidth = new JTextField("36", 12);
		jtfReceiptPort = new JTextField("20000", 11);
		jtfReceiptPort.setEnabled(false);

		jcbVx670printer= new JCheckBox ("Vx670 Printer", false);
		jlbPrinter=new JLabel("Printer");


		jcbprint= new JCheckBox("Print Receipt",false);
		merchantReceipt=new JCheckBox("Print Merchant Receipt", true);

		// A null flavour and null attributes request every print service the platform reports; an
		// empty result leaves only the XML printer in the list.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		String[] jcmbPrinterData={};
		jcmbPrinter=new JComboBox(jcmbPrinterData);


		prsntsize=0;

		// The XML printer becomes entry 0, before the system printers.
		jcmbPrinter.addItem(XmlPrinter);
		jcbheader= new JCheckBox("DisableReceiptHeader",false);
		jcbheader.setEnabled(false);

		if(services.length!=0)
		{
			for(int i=0;i<services.length;i++)
			{
				jcmbPrinter.addItem(services[i].getName());
			}
		}
		// The selection is set before the listener is attached, so no event fires here and the IP
		// field stays disabled even though the XML printer is selected.
		jcmbPrinter.setSelectedIndex(0);

		jlbXMLPrinterIP= new JLabel("XML Printer IP");
		jtfXMLPrinterIP=new JTextField (" ", 10);
		jtfXMLPrinterIP.setEnabled(false);
		jcmbPrinter.setEnabled(false);

		ActionListener actionListener= new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Both checks run on every event from either source. For example, choosing a
				// system printer disables and clears the IP field, while choosing the XML printer
				// enables it whether or not Print Receipt is checked.
				if(jcmbPrinter.getSelectedItem()==null || jcmbPrinter.getSelectedItem().equals("") || !(((String)jcmbPrinter.getSelectedItem()).trim().equals(XmlPrinter)) )
				{
					jtfXMLPrinterIP.setEnabled(false);
					jtfXMLPrinterIP.setText("");
				}
				else
				{
				jtfXMLPrinterIP.setEnabled(true);
				}
				if(jcbprint.isSelected())
				{
				jcmbPrinter.setEnabled(true);
				}
				else
				{
				jcmbPrinter.setEnabled(false);

				}
			}

		};

		jcbprint.addActionListener(actionListener);
		jcmbPrinter.addActionListener(actionListener);

		jcbSendReceipt = new JCheckBox("Send Receipt to Socket", false);
		jcbSendReceipt.addItemListener(this);



		c.anchor = GridBagConstraints.LINE_START;

		c.insets = new Insets(2, 20, 2, 20);
		// ipady adds 10 pixels of height to every component. gridwidth carries over between adds
		// unless reset, so each block sets it explicitly.
		c.ipady = 10;

			c.gridx = 0;
			c.gridy = 0;
			add( jlbReceiptDir, c);
			c.gridy=1;
			add(labelwidth,c);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			add( jtfReceiptDir, c);

			c.gridx = 3;
			c.gridy = 1;
			c.gridwidth = 2;
			add( jcbprint, c);
			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 1;
			add( jtfReceiptWidth, c);



			c.gridx = 2;
			c.gridy = 2;
			c.gridwidth = 1;
			add(jlbPrinter,c);
			c.gridx=3;
			c.gridy=2;
			c.gridwidth = 1;
			add(jcmbPrinter,c);


			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 2;
			add( jcbSendReceipt, c);

			c.gridx = 3;
			c.gridy = 0;
			c.gridwidth = 2;
			add(merchantReceipt,c);


			c.gridx = 2;
			c.gridy = 3;
			c.gridwidth = 1;
			add( jlbReceiptPort, c);

			c.gridx = 3;
			add( jtfReceiptPort, c);


			c.gridx = 2;
			c.gridy = 4;
			c.gridwidth = 1;
			add( jlbXMLPrinterIP, c);

			c.gridx = 3;
			c.gridy = 4;
			c.gridwidth = 1;
			add( jtfXMLPrinterIP, c);

			c.gridx=0;
			c.gridy=4;
			add(jcbVx670printer,c);

			c.gridx=5;
			c.gridy=0;
			// REMAINDER makes the header checkbox the last cell of row 0, spanning whatever
			// columns remain.
			c.gridwidth=GridBagConstraints.REMAINDER;
			add(jcbheader,c);



	}


//Enables the receipt port field while sending receipts to the socket is selected

	public void itemStateChanged( ItemEvent e)
	{
   		Object o = e.getItemSelectable();

		// The source is compared by identity, so only jcbSendReceipt toggles the port field;
		// events from any other item are ignored.
		if ( o == jcbSendReceipt)
		{
			if ( jcbSendReceipt.isSelected() == true)
				jtfReceiptPort.setEnabled(true);
			else
				jtfReceiptPort.setEnabled(false);
		}

	}



}
