package config;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Content of the "Choose Colour" window of the Look & Feel tab. Ok paints the chosen colour as the
 * background of the given field, where the save reads it, and closes the window.
 */
class ColorChooserFrame extends JPanel implements ActionListener {

	JColorChooser chooser;
	JFrame frame;
	JTextField field;

	public ColorChooserFrame(JFrame frame, JTextField field) {
		super(new BorderLayout());
		this.frame = frame;
		this.field = field;
		chooser = new JColorChooser(field.getBackground());
		add(chooser, BorderLayout.CENTER);
		JButton ok = new JButton("Ok");
		ok.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		add(buttons, BorderLayout.PAGE_END);
	}

	public void actionPerformed(ActionEvent e) {
		field.setBackground(chooser.getColor());
		frame.dispose();
	}
}
