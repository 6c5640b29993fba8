/*
 * A panel of six timeout settings in seconds, each a label and a text field, laid out in three
 * GridBag rows with two label/field pairs per row at columns 1 to 4. Every field starts at 180
 * except voice authorization at 600, and each label shows its allowed minimum and maximum. The
 * class also implements a KeyListener that refuses non-digit characters.
 */
package config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class TimeOut extends JPanel implements KeyListener{

	JLabel jlbSignAccRejTimeout;
	JTextField jtfSignAccRejTimeout;
	JLabel jlbVoiceAuthPromTimeout;
	JTextField jtfVoiceAuthPromTimeout;
	JLabel jlbCashbackPromTimeout;
	JTextField jtfCashbackPromTimeout;
	JLabel jlbCnpAvsTimeout;
	JTextField jtfCnpAvsTimeout;
	JLabel jlbCnpAvsAccResTimeout;
	JTextField jtfCnpAvsAccResTimeout;
	JLabel jlbFallbackTime;
	JTextField jtfFallbackTime;
	
	
	public TimeOut() {
		
		jlbSignAccRejTimeout = new JLabel ("<html>Accept/Reject signature timeout"+"<br>"+"[Min.30Secs, Max.900Secs]"+"<br> </html>");
		// The 15 is the column count used for the field's preferred width, not a limit on how many
		// characters it accepts.
		jtfSignAccRejTimeout = new JTextField("180", 15);
		
		jlbVoiceAuthPromTimeout = new JLabel ("<html>Voice authorization prompt timeout "+"<br>"+"[Min.30Secs, Max.1800Secs] <br></html>");
		jtfVoiceAuthPromTimeout = new JTextField("600", 15);
		jlbCashbackPromTimeout = new JLabel ("<html>Cashback prompt timeout"+"<br>"+"[Min.30Secs, Max.900Secs]<br></html>");
		jtfCashbackPromTimeout = new JTextField("180", 15);
		
		jlbCnpAvsTimeout = new JLabel ("<html>CNP AVS details timeout"+"<br>"+"[Min.30Secs, Max.900Secs]<br></html>");
		jtfCnpAvsTimeout = new JTextField("180", 15);
		jlbCnpAvsAccResTimeout = new JLabel ("<html>CNP accept AVS response  timeout"+"<br>"+"[Min.30Secs, Max.900Secs]<br></html>");
		jtfCnpAvsAccResTimeout = new JTextField("180", 15);
		jlbFallbackTime=new JLabel("<html>Fallback allowed timeout"+"<br>"+"[Min.30Secs, Max.900Secs]<br></html>");
		jtfFallbackTime=new JTextField("180",15);
		
		setLayout(new GridBagLayout());

		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor =  GridBagConstraints.LINE_START;
		// This single constraints object, with its insets, is reused and adjusted before every
		// add; GridBagLayout keeps its own copy at each add, so later changes do not move
		// components already placed.
		constraints.insets = new Insets(-150,-100,2, 20);
		constraints.ipady=10;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// Negative top and left insets pull a component up and left past its cell's origin; row 1
		// uses a top of -80, row 2 -10 and row 3 +20, which sets how far apart the rows sit.
		constraints.insets.set(-80,-120, 2, 20);
		add(jlbSignAccRejTimeout, constraints);
		constraints.gridx = 2;		
		constraints.gridwidth = 1;
		constraints.insets.set(-80,-10, 2, 10);
		add(jtfSignAccRejTimeout, constraints);
		constraints.gridx = 3;
		constraints.gridy =1;		
		constraints.gridwidth = 1;
		constraints.insets.set(-80,5, 2, 0);
		add(jlbVoiceAuthPromTimeout, constraints);
		constraints.gridx = 4;
		constraints.gridy =1;		
		constraints.gridwidth = 1;
		constraints.insets.set(-80,10, 2, 0);
		add(jtfVoiceAuthPromTimeout, constraints);
		
		//Row 2.........
		
		constraints.gridx = 1;
		constraints.gridy = 2;			
		constraints.gridwidth = 1;
		constraints.insets.set(-10, -120, 2, 20);
		add(jlbCashbackPromTimeout, constraints);
		constraints.gridx = 2;
		constraints.gridwidth = 2;
		constraints.insets.set(-10, -10, 2, 10);
		add(jtfCashbackPromTimeout, constraints);
		constraints.gridx = 3;
		constraints.gridy =2;			
		constraints.gridwidth = 1;
		constraints.insets.set(-10,5, 2, 0);
		add(jlbCnpAvsTimeout, constraints);
		constraints.gridx = 4;
		constraints.gridy =2;			
		constraints.gridwidth = 1;
		constraints.insets.set(-10,10, 2, 0);
		add(jtfCnpAvsTimeout, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 3;				
		constraints.gridwidth = 1;
		constraints.insets.set(20, -120, 2, 20);
		add(jlbCnpAvsAccResTimeout, constraints);
		constraints.gridx = 2;
		constraints.gridwidth = 3;
		constraints.insets.set(20,-10, 2, 10);
		add(jtfCnpAvsAccResTimeout, constraints);
		constraints.gridx = 3;
		constraints.gridy=3;				
		constraints.gridwidth = 1;
		constraints.insets.set(20,5, 2, 0);
		add(jlbFallbackTime, constraints);
		constraints.gridx = 4;
		constraints.gridy =3;				
		constraints.gridwidth = 1;
		constraints.insets.set(20,10, 2, 0);
		add(jtfFallbackTime, constraints);

	}

	public void keyPressed(KeyEvent keyEvent) {
		
	}

	public void keyReleased(KeyEvent keyEvent) {
		
	}

	/**
	 * Digits 0 to 9 pass through; any other typed character beeps and is consumed, so the
	 * component it was typed into does not receive it.
	 */
	public void keyTyped(KeyEvent keyEvent) {
		int temp = keyEvent.getKeyChar();
		
		char c = keyEvent.getKeyChar();
		if (!(c >= '0' && c <= '9')) {
			getToolkit().beep();
			keyEvent.consume();
		}
	}

}
