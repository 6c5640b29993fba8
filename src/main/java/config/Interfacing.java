/*
 * Lays out three grid rows: the socket option with its port, the file option with the input
 * directory, then the output directory. One shared listener serves both radio buttons and reads
 * the current selection rather than the event source, so either click leaves a consistent state.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Interfacing tab: the POS talks to the client either over a socket port or through an input and
 * an output directory. Choosing one enables its fields and disables the other's.
 */
class Interfacing extends JPanel implements ActionListener {

	JRadioButton jrbSocket, jrbFile;
	JTextField jtfPort, jtfInput, jtfOutput;

	public Interfacing() {
		jrbSocket = new JRadioButton("Socket", true);
		jrbFile = new JRadioButton("File");
		ButtonGroup group = new ButtonGroup();
		group.add(jrbSocket);
		group.add(jrbFile);
		jrbSocket.addActionListener(this);
		jrbFile.addActionListener(this);
		jtfPort = new JTextField(15);
		jtfInput = new JTextField(25);
		jtfOutput = new JTextField(25);
		// Socket starts selected, so the directory fields start disabled to match; otherwise all
		// three fields would be editable until the first click.
		jtfInput.setEnabled(false);
		jtfOutput.setEnabled(false);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The constraint object is reused, so before each add only gridx and gridy are changed,
		// while anchor and insets carry over.
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0; c.gridy = 0; add(jrbSocket, c);
		c.gridx = 1; add(new JLabel("Port"), c);
		c.gridx = 2; add(jtfPort, c);
		c.gridx = 0; c.gridy = 1; add(jrbFile, c);
		c.gridx = 1; add(new JLabel("Input directory"), c);
		c.gridx = 2; add(jtfInput, c);
		// This row leaves column 0 empty, because the output directory belongs to the File option
		// in the row above.
		c.gridx = 1; c.gridy = 2; add(new JLabel("Output directory"), c);
		c.gridx = 2; add(jtfOutput, c);
	}

	public void actionPerformed(ActionEvent e) {
		boolean socket = jrbSocket.isSelected();
		jtfPort.setEnabled(socket);
		jtfInput.setEnabled(!socket);
		jtfOutput.setEnabled(!socket);
	}
}
