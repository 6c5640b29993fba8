/*
 * Modal, undecorated dialog for adding a user: it collects a user id, a new password and its
 * confirmation. On OK it checks, in order: the id is filled in, both password fields are filled
 * in, the password is at least six characters, and the two passwords match. It then asks
 * UserManagement whether the user exists and saves the new user only if not. Each message comes
 * from Globals.getDisPlayValue, with a fallback rebuilt from MessageResource text split into
 * tokens by MessageBreak. Callers construct the dialog and then call setFormLocation, which shows
 * it and blocks until it is disposed.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;

public class AddUserWindow extends JDialog implements ActionListener
{
	/**
	 * Fonts and colors are static, so they are shared by every instance; the constructor
	 * overwrites myColor for all of them.
	 */
	public static Font font = new Font("Arial", Font.BOLD, 20);
	public static Font font1 = new Font("Times New Roman", Font.PLAIN, 25);
	public static Font font3 = new Font("Arial", Font.BOLD, 14);
	public static Color colorBlue = new Color(14, 27, 161);
	public static Color cursorColor = new Color(102, 255, 102, 255);
	public static Color myColor = new Color(0, 0, 0);
	JLabel jlbUserID, jlbNewPass, jlbConfirmPass;
	JTextField yesposver;
	JTextField jtfUserID;
	JPasswordField jtfNewPass;
	JPasswordField jtfConfirmPass;
	JButton jbOk, jbCancel;
	JLabel jlbEmbossLogo;
	JPanel jpLabel, jpTop, jpButton, jpBottom;
	
	/**
	 * Source of the localized display messages, looked up by key in actionPerformed.
	 */
	Globals tempGlobalObj = new Globals();
	UserManagement newUserToManage = new UserManagement();

	public UIManager.LookAndFeelInfo[] looks;
	public int intLAF;
	public String strLAF;
	String            melviRoHome;
	/**
	 * Replaced by each MessageBreak.getString result; the code reads fixed positions, so a
	 * returned array shorter than the highest index used throws ArrayIndexOutOfBoundsException.
	 */
	String [] addToken = new String[20];
	/**
	 * Static, reset by every constructor call, and used to choose the Cancel mnemonic.
	 */
	public static String country, language;
	
	public AddUserWindow(JDialog user)
	{
		// Modal with the given dialog as owner, so setVisible blocks the caller until dispose.
		super(user, true);
		String yesPoshome = OSInjectionValidation.getYESEFTHomeFromEnv();
		// Falls back to the current directory, so the logo path below becomes relative.
		if(yesPoshome == null) yesPoshome = ".";
		this.intLAF=2;
		this.looks = UIManager.getInstalledLookAndFeels();
		this.intLAF = (this.intLAF + 1) % this.looks.length;
		try
		{
			// Sets the look and feel for the whole application, not just this dialog; only this
			// dialog's component tree is refreshed here.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception exl)
		{
			exl.printStackTrace();
		}
		myColor		    = MessageResource.getColor();
		country         = MessageResource.getCountry();
		language        = MessageResource.getLanguage();
		JPanel conte    = new JPanel();
		setContentPane(conte);
		setLayout(new GridBagLayout());
		conte.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51),null));
		GridBagConstraints c = new GridBagConstraints();  

		addToken[0] = "YESpos 3.0.5";
		// Read-only banner across the top row, using the main window's blue background.
		yesposver		 = new JTextField(addToken[0],40);
		yesposver.setEditable(false);
		yesposver.setBackground(YesPosMainWindow.colorBlue);
		yesposver.setForeground(myColor);
		yesposver.setFont(font3);
        
		addToken = MessageBreak.getString(MessageResource.getMessage("", "UserID"));
        // Labels are HTML so the first four message tokens, joined by spaces, can wrap.
        jlbUserID	     = new JLabel("<html>"+addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+"</html>");
		jlbUserID.setFont(font);
        
		addToken = MessageBreak.getString(MessageResource.getMessage("lblAddNewPassword", "NewPassword"));
        jlbNewPass	     = new JLabel("<html>"+addToken[0]+"  "+addToken[1]+" "+addToken[2]+" "+addToken[3]+"</html>");
		jlbNewPass.setFont(font);

		addToken = MessageBreak.getString(MessageResource.getMessage("lblAddConfirmPassword", "ConfirmPassword"));
		jlbConfirmPass	 = new JLabel("<html>"+addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+"</html>");
		jlbConfirmPass.setFont(font);

		jtfUserID		 =new JTextField(10);
		jtfUserID.setBackground(colorBlue);
		jtfUserID.setForeground(myColor);
		jtfUserID.setCaretColor(cursorColor);
		jtfUserID.setFont(font);

		jtfNewPass		 =new JPasswordField(10);
		jtfNewPass.setBackground(colorBlue);
		jtfNewPass.setCaretColor(cursorColor);
		jtfNewPass.setForeground(myColor);
		jtfNewPass.setSelectionColor(new Color(0,0,255));
		jtfNewPass.setFont(font);
		jtfConfirmPass	 =new JPasswordField(10);
		jtfConfirmPass.setBackground(colorBlue);
		jtfConfirmPass.setForeground(myColor);
		jtfConfirmPass.setCaretColor(cursorColor);
		jtfConfirmPass.setSelectionColor(new Color(0,0,255));
		jtfConfirmPass.setFont(font);
		
		jpLabel		= new JPanel();
		jpLabel.setLayout(new BoxLayout(jpLabel,BoxLayout.LINE_AXIS));
		jpLabel.add(yesposver);
		
		jpTop			 =new JPanel();
		jpTop.setLayout(new GridLayout(3,2,10,20));
		jpTop.add(jlbUserID);
		jpTop.add(jtfUserID);
		jpTop.add(jlbNewPass);
		jpTop.add(jtfNewPass);
		jpTop.add(jlbConfirmPass);
		jpTop.add(jtfConfirmPass);
		addToken = MessageBreak.getString(MessageResource.getMessage("btnOk",""));
		jbOk	 = new JButton("<html><u>"+addToken[0]+""+addToken[1]+"</html>");
		jbOk.setFont(font);
		jbOk.setMnemonic(KeyEvent.VK_O);
		// The empty action command marks OK in actionPerformed; any other command closes the
		// dialog.
		jbOk.setActionCommand("");
		jbOk.addActionListener(this);

		addToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
		jbCancel	 = new JButton("<html><u>"+addToken[0]+""+addToken[1]+"</html>");
		jbCancel.setFont(font); 
		// The outer test holds when country or language is non-empty, which gives Alt+C; when both
		// are empty the mnemonic is Alt+S.
		if(!country.equals("") && !country.equals("") ||  !language.equals(""))
		{
		   if(language.equals("") && country.equals(""))
		   {
		     jbCancel.setMnemonic(KeyEvent.VK_A);
		   }
		   else
		   {
		     jbCancel.setMnemonic(KeyEvent.VK_C);
		   }
		}
		else
		{
			jbCancel.setMnemonic(KeyEvent.VK_S);
		}
		jbCancel.setActionCommand("cancel");
		jbCancel.addActionListener(this);
		
		jpButton		 =new JPanel();
		jpButton.setLayout(new BoxLayout(jpButton,BoxLayout.LINE_AXIS));
		jpButton.add(Box.createRigidArea(new Dimension(10, 0)));
		jpButton.add(jbOk);
		jpButton.add(Box.createRigidArea(new Dimension(30, 0)));
		jpButton.add(jbCancel);
	   
		jlbEmbossLogo=new JLabel();
		ImageIcon image = new ImageIcon(yesPoshome+"/images/emboss_logo_small.jpg");
		jlbEmbossLogo.setIcon(image);
		jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(1));
	   
		jpBottom = new JPanel();
		jpBottom.add(jlbEmbossLogo);
		jpBottom.add(Box.createRigidArea(new Dimension(310,0)));
		jpBottom.setBorder(BorderFactory.createEmptyBorder(0,10,20,10));
		
		// One GridBag column with rows 0 to 3. The constraints object is reused, which works
		// because GridBagLayout copies the constraints on each add.
		c.gridx = 0;
		c.gridy = 0;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.insets.set(0,0,1,-2);  
		add(jpLabel, c);
		
		c.gridy = 1;
		c.fill  = GridBagConstraints.NONE;
		// Replaces the insets object; the later set calls change this new object for rows 2 and 3.
		c.insets = new Insets(50,0,10,0);
		add(jpTop, c);
		
		c.gridy  = 2;
		c.insets.set(10,0,10,0);
		add(jpButton, c);
		
		c.gridy = 3;
		c.insets.set(10, 0, 10, 0);

		add(jpBottom, c);
		setAlwaysOnTop(true);
		setUndecorated(true);
		// pack sizes the dialog first, so the focus request and default button apply to a laid-out
		// window; Enter then triggers OK.
		pack();
		jtfUserID.requestFocusInWindow();
		getRootPane().setDefaultButton(jbOk);
	}
	/**
	 * setFormLocation method positions the form at the passed left and top values
	 * (centered on screen for 270, 200) and shows it
	 *	@param		left		int
	 *	@param		top			int
	 */
	public void setFormLocation(int left, int top)
	{
		// The pair (270, 200) is treated as a marker meaning "centre on screen"; any other pair is
		// an absolute position.
		if (top == 200 && left == 270)
			this.setLocationRelativeTo(null);
		else
			this.setLocation(left, top);

		// Blocks here, because the dialog is modal, until actionPerformed disposes it.
		this.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
    {
        String ret_Value="";
		String Ret_msg="";
		String source = e.getActionCommand();
		if(source.equals(""))
		{
            // Fetched once and used only for the empty-id message; each later check fetches its
            // own key.
            ret_Value = tempGlobalObj.getDisPlayValue("msgUserLogin");
			String newUser = jtfUserID.getText();
			if(newUser.equals(""))
			{
				// The Globals text is used unless it is empty or the marker "NO_VALUE", in which
				// case the message is rebuilt from five MessageResource tokens.
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
					addToken = MessageBreak.getString(MessageResource.getMessage("msgEnterUser", "Please enter userId"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4];
				}
				else
				{
					Ret_msg=ret_Value;
				}
				JOptionPane.showMessageDialog(this,Ret_msg);
				jtfUserID.requestFocusInWindow();
				return;
			}
			char input[] = jtfNewPass.getPassword();
			String NewPassword = new String(input);
			if(NewPassword.equals(""))
			{
				ret_Value = tempGlobalObj.getDisPlayValue("msgNewPass");
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
					addToken = MessageBreak.getString(MessageResource.getMessage("msgEnterNewPWD", "Please enter new password"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5]+" "+addToken[6];
				}
				else
				{
					Ret_msg=ret_Value;
				}
				JOptionPane.showMessageDialog(this,Ret_msg);
				jtfNewPass.requestFocusInWindow();
				return;

			}
			input = jtfConfirmPass.getPassword();
			String ConfirmPassword = new String(input);
			if(ConfirmPassword.equals(""))
			{
				ret_Value = tempGlobalObj.getDisPlayValue("msgConfirmPass");
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
					addToken = MessageBreak.getString(MessageResource.getMessage("", "Please enter confirm password"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5]+" "+addToken[6];
				}
				else
				{
					Ret_msg=ret_Value;
				}
				JOptionPane.showMessageDialog(this,Ret_msg);
				jtfConfirmPass.requestFocusInWindow();
				return;
			}
			// Runs after the emptiness checks and before the match check; on failure it has
			// already shown its message and cleared both password fields.
			boolean pwdlength = SatisfyPwdlength();
			if(pwdlength==false)
			{
				return;
			}
			// On a mismatch the fields keep their contents and focus returns to the new-password
			// field.
			if(!NewPassword.equals(ConfirmPassword))
			{
				ret_Value = tempGlobalObj.getDisPlayValue("msgNewConfirm");
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
					addToken = MessageBreak.getString(MessageResource.getMessage("msgNotSamePWD", "New password and confirm password are not same"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5]+" "+addToken[6]+" "+addToken[7]+" "+addToken[8];

				}
				else
				{
					Ret_msg=ret_Value;
				}
				JOptionPane.showMessageDialog(this,Ret_msg);
				jtfNewPass.requestFocusInWindow();
				return;
			}
			boolean ReturnVal=false;
			ReturnVal = newUserToManage.CheckUserExist(newUser);
			// An existing user id clears all three fields and closes the dialog without saving.
			if(ReturnVal)
			{
				//The user already exists, so it can't be added again
				ret_Value = tempGlobalObj.getDisPlayValue("msgLoginAlready1");
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
					addToken = MessageBreak.getString(MessageResource.getMessage("msgUserExist", "Sorry, User already exist"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5];
				}
				else
				{
					Ret_msg=ret_Value;
				}
				jtfNewPass.setText("");
				jtfConfirmPass.setText("");
				jtfUserID.setText("");
				JOptionPane.showMessageDialog(this,Ret_msg);
				this.dispose();
				return;
			}
			else
			{
               // The success text is chosen before the save call; afterwards the dialog shows it
               // and closes.
               ret_Value = tempGlobalObj.getDisPlayValue("msgUserAdded");
				if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
				{
				    addToken = MessageBreak.getString(MessageResource.getMessage("msgUserAdd", "User added successfully!"));
					Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5]+" "+addToken[6];
				}
				else
				{
					Ret_msg=ret_Value;
				}
				ReturnVal = newUserToManage.saveUserPassword(newUser,NewPassword);
			}
			JOptionPane.showMessageDialog(this,Ret_msg);
			this.dispose();
		}
		else
		{
			// Reached for the cancel command, and for any non-empty command; it closes without
			// saving.
			this.dispose();
		}
    }

	///Password must have at least six characters
	public boolean SatisfyPwdlength()
	{
		// The message is prepared before the length is known, so it is looked up even when the
		// check passes.
		String ret_Value = tempGlobalObj.getDisPlayValue("msgPass6Char");
		String Ret_msg;
		if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
		{
			 addToken = MessageBreak.getString(MessageResource.getMessage("", "Please enter six digit password"));
			 Ret_msg= addToken[0]+" "+addToken[1]+" "+addToken[2]+" "+addToken[3]+" "+addToken[4]+" "+addToken[5]+" "+addToken[6]+" "+addToken[7];
		}
		else
		{
			Ret_msg=ret_Value;
		}
		boolean SatisfyPwdlength=false;
		char input[] = jtfNewPass.getPassword();
		String NewPassword = new String(input);
		// Counts characters of any kind: "abc12" has length 5 and is rejected, while "abc123"
		// passes.
		if(NewPassword.length() < 6)
		{
			JOptionPane.showMessageDialog(this,Ret_msg);
			jtfNewPass.setText("");
            jtfConfirmPass.setText("");
			jtfNewPass.requestFocusInWindow();
			return SatisfyPwdlength;
		}
		else
		{	
			SatisfyPwdlength=true;
		}
		return SatisfyPwdlength;

	}
}
