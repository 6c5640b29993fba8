/*
 * Builds an undecorated modal dialog that collects a PGTR, a card number, an expiry date and a
 * transaction amount, with every label taken from MessageResource. Clicking a text field opens a
 * separate input dialog, and that dialog's result is copied into the field. The OK handler checks
 * the fields in a fixed order and stops at the first failure, showing a message and focusing that
 * field; when every check passes it stores the values, sets approved and disposes the dialog.
 * Callers construct the form and call setFormLocation, which shows it and returns only after OK or
 * Cancel closes it; they then read getApproved and the getters.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InputAskerForNumber;
import yes.yeseft.server.swingevt.KeyBoard;

public class CompletionForm extends JDialog  {

    String value;
    public String inputAmount = "";
    public String inputStr = "";
    String  melviRoHome;
    JLabel yesposver;
    JLabel jlbEmbossLogo;
    String valueText;
    boolean approved;
    Font jbFont;
    public static Font font3 = new Font("Arial", Font.BOLD, 12);
    public static Color colorBlue = new Color(14, 27, 161);
    public static Color myColor = new Color(0,0,0);
    private int red;
    private int green;
    private int blue;
    private String noColor = "";
    private static boolean flagInitKeyboard = true;
    public static boolean FULLSCREEN ;
    /**
     * Scratch array that is reassigned by each MessageBreak.getString call, so its contents always
     * belong to the most recently split message.
     */
    public String[] complToken = new String[20];

    /**
     * These are static, so the position passed to setFormLocation on one form is shared by every
     * instance and reused when the field handlers open their input dialogs.
     */
    public static int top = 0;
    public static int left = 0;
    /**
     * Also static; they are refreshed in each constructor and read by initComponents to choose the
     * Cancel mnemonic.
     */
    public static String country;
    public static String language;

    String pgtr, cardNo,expDate,txnAmount;
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btOk;
    private javax.swing.JLabel lblPgtr;
    private javax.swing.JLabel lblCardNo;
    private javax.swing.JLabel lblExpDate;
    private javax.swing.JLabel lblAmount;
    private javax.swing.JTextField txtPgtr;
    private javax.swing.JTextField txtCardNo;
    private javax.swing.JTextField txtExpDate;
    private javax.swing.JTextField txtAmount;
    private JTextField ValueText;
    private JPanel jPanel1;
    /** Creates new form CompletionForm */
    public CompletionForm (JDialog Owner)
    {
        // The dialog is modal to the owner, so the setVisible(true) call in setFormLocation blocks
        // the caller until OK or Cancel calls dispose.
        super(Owner, true);
        // Country and language must be loaded before initComponents runs, because the Cancel
        // mnemonic is chosen from them.
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // This local hides the field of the same name; when the environment gives no home, "."
        // makes the logo path relative to the working directory.
        String  melviRoHome = OSInjectionValidation.getYESEFTHomeFromEnv();

        if( melviRoHome == null )
            melviRoHome = ".";
        // get the display color
        myColor  = MessageResource.getColor();

        getContentPane().setLayout(new AbsoluteLayout());
        // Each label text is fetched by key with a fallback, split into tokens and rejoined inside
        // <html> so that the label can wrap; every index used for a label must exist in the
        // returned array.
        complToken = MessageBreak.getString(MessageResource.getMessage("lblCompletionForm","CompletionForm"));

        yesposver = new JLabel("<html> "+complToken[0]+" "+complToken[1]+" "+complToken[2]+"</html>");
        yesposver.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));

        yesposver.setOpaque(true);
        yesposver.setBackground(new Color(51,102,255));
        yesposver.setForeground(myColor);


        ValueText = new JTextField("0.00");
        ValueText.setBackground(new Color(102,102,255));
        ValueText.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 18));
        ValueText.setHorizontalAlignment(SwingConstants.RIGHT);
        ValueText.setForeground(myColor);


        jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createEtchedBorder(new Color(51,51,51), null));
        jPanel1.setLayout(new AbsoluteLayout());
        jbFont = new Font("Arial", Font.BOLD, 16);


        // adding yes pos version
        jPanel1.add(yesposver, new AbsoluteConstraints(1, 1, 500, 25));


        // adding yes logo
        jlbEmbossLogo = new JLabel();
        jlbEmbossLogo.setFont(jlbEmbossLogo.getFont().deriveFont(Font.ITALIC));
        jlbEmbossLogo.setHorizontalAlignment(SwingConstants.CENTER);
        jlbEmbossLogo.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));// top, left, bottom, right
        jlbEmbossLogo.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // The logo is loaded from images/emboss_logo_small.JPG under the home directory resolved
        // above.
        ImageIcon icon2 = new ImageIcon(melviRoHome + "/images/emboss_logo_small.JPG");
        jlbEmbossLogo.setIcon(icon2);
        jPanel1.add(jlbEmbossLogo, new AbsoluteConstraints(0, 335, 500, 25));

        complToken = MessageBreak.getString(MessageResource.getMessage("lblPGTR","PGTR"));
        lblPgtr = new javax.swing.JLabel ("<html>"+complToken[0]+"</html>");
        lblPgtr.setFont(new java.awt.Font("Arial", 1, 12));
        jPanel1.add(lblPgtr, new AbsoluteConstraints(40, 80, 222, 30));

        txtPgtr = new javax.swing.JTextField();
        txtPgtr.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtPgtr.setBackground(new Color(102,102,255));
        txtPgtr.setForeground(myColor);
        txtPgtr.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        jPanel1.add(txtPgtr, new AbsoluteConstraints(250, 80,200 , 30));

        complToken = MessageBreak.getString(MessageResource.getMessage("lblCardNumber","CardNumber"));
        lblCardNo =  new JLabel("<html>"+complToken[0]+" "+complToken[1]+" "+complToken[2]+"</html>");
        lblCardNo.setFont(new java.awt.Font("Arial", 1, 12));
        jPanel1.add(lblCardNo, new AbsoluteConstraints(40, 120, 222, 30));

        txtCardNo = new javax.swing.JTextField();
        txtCardNo.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtCardNo.setBackground(new Color(102,102,255));
        txtCardNo.setForeground(myColor);
        txtCardNo.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        jPanel1.add(txtCardNo, new AbsoluteConstraints(250, 120,200 , 30));

        lblExpDate =  new JLabel(MessageResource.getMessage("lblExpiryDate(MMYY)","ExpDate"));
        complToken = MessageBreak.getString(MessageResource.getMessage("lblExpiryDate(MMYY)","ExpDate"));
        lblExpDate =  new JLabel("<html>"+complToken[0]+" "+complToken[1]+" "+complToken[2]+"</html>");
        lblExpDate.setFont(new java.awt.Font("Arial", 1, 12));
        jPanel1.add(lblExpDate, new AbsoluteConstraints(40, 160, 222, 30));

        txtExpDate = new javax.swing.JTextField();
        txtExpDate.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtExpDate.setBackground(new Color(102,102,255));
        txtExpDate.setForeground(myColor);
        txtExpDate.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        jPanel1.add(txtExpDate, new AbsoluteConstraints(250, 160,200 , 30));

        complToken = MessageBreak.getString(MessageResource.getMessage("lblAmtForTransaction","AmountForTransaction"));
        // This label joins four tokens, one more than the other labels, so its message must split
        // into at least four parts.
        lblAmount =  new JLabel("<html>"+complToken[0]+" "+complToken[1]+" "+complToken[2]+" "+complToken[3]+"</html>");
        lblAmount.setFont(new java.awt.Font("Arial", 1, 12));
        jPanel1.add(lblAmount, new AbsoluteConstraints(40, 200, 222, 30));

        txtAmount = new javax.swing.JTextField();
        txtAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtAmount.setBackground(new Color(102,102,255));
        txtAmount.setForeground(myColor);
        txtAmount.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Clicking a field opens an input helper instead of relying on typing; each listener
        // forwards to a private handler that writes the helper's result back into the same field.
        txtAmount.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                TxtAmountMouseClicked(evt);
            }
        });
        txtPgtr.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                TxtPgtrtMouseClicked(evt);
            }
        });
        txtCardNo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cardNumberMouseClicked(evt);
            }
        });
        txtExpDate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                expiryDateMouseClicked(evt);
            }
        });
        jPanel1.add(txtAmount, new AbsoluteConstraints(250, 200,200 , 30));

        complToken = MessageBreak.getString(MessageResource.getMessage("btnOk","Ok"));
        // The first token is underlined to show the mnemonic letter, and the rest follows it.
        btOk = new javax.swing.JButton("<html><u>"+complToken[0]+"</u>"+complToken[1]+"</html>");
        btOk.setFont(jbFont);
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });
        btOk.setActionCommand("Ok");
        jPanel1.add(btOk, new AbsoluteConstraints(130, 280, 80, 40));

        complToken = MessageBreak.getString(MessageResource.getMessage("btnCancel","Cancel"));
        btCancel = new javax.swing.JButton("<html><u>"+complToken[0]+"</u>"+complToken[1]+"</html>");
        // set font size to 16 for cancel button
        btCancel.setFont(jbFont);
        // Sets the mnemonic to A for fr/CA and to S for German with GE or GB, and to C otherwise;
        // when either language or country is null, no mnemonic is set at all.
        if((language!=null) && (country!=null)) {
            if(language.equals("fr") && country.equals("CA"))
                btCancel.setMnemonic(KeyEvent.VK_A);  // A is mnemonic for French
            else if ((country.equals("GE") ||  country.equals("GB"))&& (language.equals("de")))
                btCancel.setMnemonic(KeyEvent.VK_S);
            else
                btCancel.setMnemonic(KeyEvent.VK_C);
        }
        btCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        btCancel.setActionCommand("Cancel");
        jPanel1.add(btCancel, new AbsoluteConstraints(260, 280,115 , 40));

        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 485, 360));

        // This must run before pack(), because Swing rejects setUndecorated once the window is
        // displayable, and pack makes it displayable.
        setUndecorated(true); // display window with no borders
        pack();
    }//GEN-END:initComponents

    /**
     * Validates PGTR, then card number, then expiry, then amount; each value is stored as soon as
     * its own checks pass, so a later failure leaves the earlier values already set while approved
     * stays false.
     */
    private void btOkActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_btOkActionPerformed
        // validate pgtr is given
        String pgtr = txtPgtr.getText().trim();
        // Only blankness is checked; the value stored below is the untrimmed field text.
        if (pgtr.length()==0)
        {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgEnterPgtr","Please provide PGTR."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtPgtr.requestFocus();
            return;
        }
        else
        {
            setPGTR( txtPgtr.getText() );
        }


        String cNumber = txtCardNo.getText().trim();
        // The trimmed length must be from 13 to 19 inclusive; for example, a 16-character number
        // passes, while 12 or 20 characters are rejected here.
        if(cNumber.length() < 13 || cNumber.length() >19)
        {
            JOptionPane.showMessageDialog(this,MessageResource.getMessage("msgCardNumBetweenDigit","Please provide card number between 13 to 19 digits."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtCardNo.requestFocus();
            return;
        }
        else
        {
            // The untrimmed text is stored before the character loop runs, so cardNo is already
            // set even if a character is then rejected.
            setCardNo(txtCardNo.getText());
            for( int i=0; i< cNumber.length();i++){
                String cardMsg1= "";
                // Digits are allowed, along with the mask characters X, x and *; for example,
                // "4111xxxxxxxx1111" passes, while a hyphen stops the check at that character.
                if (!(cNumber.charAt(i)=='0'          // card should contain digits or mask characters only.
                     || cNumber.charAt(i) =='1'
                     || cNumber.charAt(i) =='2'
                     || cNumber.charAt(i) =='3'
                     || cNumber.charAt(i) =='4'
                     || cNumber.charAt(i) =='5'
                     || cNumber.charAt(i) =='6'
                     || cNumber.charAt(i) =='7'
                     || cNumber.charAt(i) =='8'
                     || cNumber.charAt(i) =='9'
                     || cNumber.charAt(i) =='X'
                     || cNumber.charAt(i) =='x'
                     || cNumber.charAt(i) =='*'))
                {
                     // This message is rebuilt from seven tokens, so its text must split into at
                     // least seven parts.
                     complToken = MessageBreak.getString(MessageResource.getMessage("msgDigitInCard","Please provide only digits"));
                     cardMsg1 = complToken[0]+" "+complToken[1]+" "+complToken[2]+" "+complToken[3]+" "+complToken[4]+" "+complToken[5]+" "+complToken[6];
                    JOptionPane.showMessageDialog(this,cardMsg1, "YESEFTInterface Test", JOptionPane.INFORMATION_MESSAGE);
                    txtCardNo.requestFocus();
                    return;
                }
            }
        }

        // The trimmed text must be exactly four characters; both longer and shorter input end
        // here.
        if(txtExpDate.getText().trim().length()!=4)
        {
            JOptionPane.showMessageDialog(this,MessageResource.getMessage("msg4DigitExpDate","Please provide minimum 4 digits expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtExpDate.requestFocus();
            return;
        }

        String value = txtExpDate.getText().trim();

        // Trimming removes only outer spaces, so this catches an inner space such as "12 5" and
        // gives it its own message before the digit loop runs.
        if( value.lastIndexOf(" ") != -1 )
        {
            JOptionPane.showMessageDialog(this,MessageResource.getMessage("msgNotProvideSpace","Please do not provide any space in expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtExpDate.requestFocus();
            return;
        }
           
        /*
         * checks that each digit in string is between 0-9.
        */
        for(int i=0; i< value.length();i++)
        {
            // Only 0 to 9 are accepted here; the mask characters allowed in the card number are
            // rejected in the expiry date.
            if (!(value.charAt(i)=='0'          
                 || value.charAt(i) =='1'
                 || value.charAt(i) =='2'
                 || value.charAt(i) =='3'
                 || value.charAt(i) =='4'
                 || value.charAt(i) =='5'
                 || value.charAt(i) =='6'
                 || value.charAt(i) =='7'
                 || value.charAt(i) =='8'
                 || value.charAt(i) =='9'))
            {
                JOptionPane.showMessageDialog(this,MessageResource.getMessage("msgOnlyDigitInExpDate","Please give only digits in expiry date"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                txtExpDate.requestFocus();
                return;   
            }
        }
        
        /*
         * This code is written to get two tokens where first from 0 to 2 character and another two token 
         * represent rest of expiry date . Separate two string and concat them again
        */

        String expiryText= txtExpDate.getText().trim();  
        // Both substrings are safe because the length was checked above; for example, "1234"
        // splits into "12" and "34" and rejoins as "1234".
        String part1 = expiryText.substring(0, 2);
        String part2 = expiryText.substring(2, 4);
        String finalVal= part1+part2;

        // The expiry date is stored before the amount is checked, so an empty amount leaves
        // expDate set but approved still false.
        setExpdate(finalVal);
        String amountText = txtAmount.getText().trim();
        // Only emptiness is checked; the amount's format is not validated in this method.
        if (amountText.length()==0)
        {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsEnterAmt","please enter amount"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtAmount.requestFocus();
            return;
        }
        else
        {
            setTxnAmount( txtAmount.getText());
            // approved becomes true only on this path, after every check has passed, and it is set
            // just before the dialog closes.
            approved = true;
            dispose();
        }
    }//GEN-LAST:event_btOkActionPerformed

    // set PGTR
    public void setPGTR (String pgtr)
    {
        this.pgtr = pgtr;
    }

    // get PGTR
    public String getPGTR ()
    {
        // Returns null until btOkActionPerformed has reached setPGTR or a caller has set the value
        // directly.
        return pgtr;
    }
     // set card Number
    public void setCardNo (String cardNo)
    {
        this.cardNo = cardNo;
    }

    // get card Number
    public String getCardNo ()
    {
        return cardNo;
    }

    // set Excp Date
    public void setExpdate (String expDate)
    {
        this.expDate = expDate;
    }

     // get Excp Date
    public String getExpDate ()
    {
        return expDate;
    }

    // set Tran Amount
    public void setTxnAmount (String txnAmount)
    {
        this.txnAmount = txnAmount;
    }
     // get  Tran Amount
    public String getTxnAmount ()
    {
        return txnAmount;
    }

    // return boolean that ok hit(true) or not(false)
    public boolean getApproved()
    {
        // Returns false before any button is pressed and after Cancel; it is true only after OK
        // passes every check.
        return approved;
    }

    private void btCancelActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_btCancelActionPerformed
        // Clearing the flag here means a form that once returned approved reports false if it is
        // shown again and cancelled.
        approved = false;
        dispose();
    }//GEN-LAST:event_btCancelActionPerformed


    /**
     * Writes the static left and top, so the input dialogs opened from later field clicks appear
     * at the same position.
     */
    public void setFormLocation(int left, int top) {
        this.left = left;
        this.top = top;
        // The exact pair (270, 200) centers the dialog on the screen; any other pair is used as an
        // absolute position.
        if( top == 200 && left == 270)
            this.setLocationRelativeTo ( null );
        else
            setLocation(left,top);
        // Because the dialog is modal, this call returns only after the dialog is disposed, and
        // only then are the getters meaningful.
        this.setVisible(true);
    }
    
    /**
     * This has an empty body, so the PGTR keyboard keeps its own look whenever this branch is
     * taken.
     */
    public void setKeyBoardColors(KeyBoard kb) {
        
    }

    private void TxtAmountMouseClicked(MouseEvent evt) {
        
        String amount = "";
        JDialog jDialog = new JDialog();
        // The helper is given a new ownerless JDialog as its parent, placed at the shared
        // left/top, and the owner is disposed after the amount is read.
        InputAsker1 ip = new InputAsker1(jDialog);
        ip.setFormLocation(left, top);            
        
        
         amount = ip.getAmount();
        jDialog.dispose();
        txtAmount.setText(amount);
    }

    private void TxtPgtrtMouseClicked(MouseEvent evt) {
        // The static flag starts as true, and while it stays true each click opens a keyboard
        // titled with the PGTR label.
        if(flagInitKeyboard) {
            JDialog jDialog = new JDialog();
            KeyBoard kb = new KeyBoard (jDialog,MessageResource.getMessage("lblPGTR","PGTR"));
            kb.setFormLocation(left, top);            
            // initLookAndFeel runs only when noColor equals "colorNotSet"; otherwise
            // setKeyBoardColors is called.
            if ( noColor.equals("colorNotSet"))
                kb.initLookAndFeel();
            else {
                setKeyBoardColors(kb);
            }
        // The keyboard's returned string replaces the field text.
        String pgtr = kb.getStringToReturn();
        jDialog.dispose();
        txtPgtr.setText(pgtr);
        }
    }  

    private void cardNumberMouseClicked(MouseEvent evt) {
        String cardNum = "";
        JDialog jDialog = new JDialog();
        // Unlike the other handlers, this one positions the number pad with
        // setInputAskerForNumberPosition rather than the shared left/top.
        InputAskerForNumber inp = new InputAskerForNumber(jDialog,MessageResource.getMessage("lblCardNumber","Card Number"));
        inp.setInputAskerForNumberPosition();  
        if ( noColor.equals("colorNotSet"))
            inp.initLookAndFeel();
        cardNum= inp.getNumberToReturn();
        txtCardNo.setText(cardNum);
    }

    private void expiryDateMouseClicked(MouseEvent evt) {
       
        String expiryDt = "";
        JDialog jDialog = new JDialog();
        InputAskerForNumber inp = new InputAskerForNumber(jDialog,MessageResource.getMessage("lblExpiryDate(MMYY)","Expiry Date"));
        // The expiry date pad uses the shared left/top set by setFormLocation, and its result
        // replaces the field text.
        inp.setFormLocation(left, top);           

        if ( noColor.equals("colorNotSet"))
            inp.initLookAndFeel();
        expiryDt= inp.getNumberToReturn();
        jDialog.dispose();
        expiryDt.length();
        txtExpDate.setText(expiryDt);
    }  
}
