package config;

import java.awt.Color;
import java.io.FileReader;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class YESEFTConfig extends JFrame {

	Common common = new Common();
	static TabbedPane tabbpane = new TabbedPane();
	Instance instance = new Instance();

	YESEFTConfiguration config1 = new YESEFTConfiguration();

	Configuration myConfig = new Configuration();
	int RecieptWidth1;
	int getinstant123;
	String port12 = "", port121 = " ";
	String setPinpadport;

	String melviRoHome = null;
	XMLConfigurationWriter writer;
	String Pinpadport12;

	/**
	 * This is static, so every YESEFTConfig shares it, and each setInxml call overwrites it with
	 * the state of the send checkbox.
	 */
	public static Boolean tranreultmandatory = false;
	boolean ValiduploadStordTxnNo = false;

	/**
	 * Collects every tab's widget state into myConfig and writes it for the selected instance. The
	 * writer field must be set before this is called, and the Integer.parseInt calls on untreated
	 * fields throw NumberFormatException on empty or non-numeric text, which ends the method
	 * before anything is written.
	 */
	public void setInxml() {

		/**
		 * Read configuration XML file if it exists.
		 */
		try {
			// Any failure while opening or unmarshalling the file only prints a message, and
			// config1 keeps the instance it had before the call.
			FileReader reader = new FileReader(melviRoHome + "/conf/YESEFTConfiguration.xml");
			config1 = YESEFTConfiguration.unmarshal(reader);
			reader.close();
		} catch (Exception ex) {
			System.err.println("Configuration XML file does not exist; creating new configuration...");
		}

		// For General Tab Panel

		String ClassPath = common.jtfClasspath.getText();
		String baseDir = common.jtfBasedir.getText();

		// For Receipt Tab Panel

		Receipt objReceipt = tabbpane.objReceipt;
		Boolean varJcbprint = Receipt.jcbprint.isSelected();
		Boolean vx670Printer = tabbpane.objReceipt.jcbVx670printer.isSelected();
		if (vx670Printer)
			vx670Printer = true;
		else
			vx670Printer = false;
		if (varJcbprint)
			varJcbprint = true;
		else
			varJcbprint = false;

		Boolean varsend = common.jcbsend.isSelected();

		// This also updates the shared static flag, not just the local copy.
		if (varsend) {
			varsend = true;
			tranreultmandatory = true;
		} else {
			varsend = false;
			tranreultmandatory = false;
		}

		int varEnvir = common.jcmbEnvir.getSelectedIndex();
		// The stored environment number is the combo index plus one, so indices 2 to 4
		// (environments 3 to 5) mark a UPT terminal.
		int ievr = (varEnvir + 1);
		boolean uptTerminal;
		if (ievr == 3 || ievr == 4 || ievr == 5) {
			uptTerminal = true;
		} else {
			uptTerminal = false;
		}
		Receipt objReceipt1 = tabbpane.objReceipt;
		Object varPrinter = Receipt.jcmbPrinter.getSelectedItem();
		getinstant123 = instance.jcmbInstance.getSelectedIndex();

		Boolean vareable = tabbpane.objGeneral.enable.isSelected();
		if (vareable) {
			vareable = true;
		} else
			vareable = false;

		Boolean vardisable = tabbpane.objGeneral.disable.isSelected();
		if (vardisable) {
			vardisable = true;
		} else
			vardisable = false;

		Boolean vardubeg = tabbpane.objGeneral.debug.isSelected();
		if (vardubeg)
			vardubeg = true;
		else
			vardubeg = false;

		Boolean varAsk = tabbpane.objGeneral.ask.isSelected();
		if (varAsk)
			varAsk = true;
		else
			varAsk = false;

		String vartext = tabbpane.objGeneral.text1.getText();
		setPinpadport = tabbpane.objGeneral.txnpinpadport.getText();
		String vartext1 = tabbpane.objGeneral.text2.getText();
		Boolean varCombi = false;

		Object varcomport = tabbpane.objGeneral.Jcmcomport.getSelectedItem();
		port12 = (String) varcomport;

		Object varcomport1 = tabbpane.objGeneral.Jcmcomport1.getSelectedItem();
		port121 = (String) varcomport1;

		// For Interfacing Tab Panel
		String varPort = tabbpane.objInterfacing.jtfPort.getText();
		String varInput = tabbpane.objInterfacing.jtfInput.getText();
		String varOutput = tabbpane.objInterfacing.jtfOutput.getText();

		// If neither radio button is selected, the method stays at 0, the same value as socket.
		int interfaceMethod = 0;
		if (tabbpane.objInterfacing.jrbSocket.isSelected()) {
			interfaceMethod = 0;
		} else if (tabbpane.objInterfacing.jrbFile.isSelected()) {
			interfaceMethod = 1;
		}

		// for Receipt Tab Panel
		String varjtfReceiptDir = tabbpane.objReceipt.jtfReceiptDir.getText();
		String varjtfReceiptWidth = tabbpane.objReceipt.jtfReceiptWidth.getText();

		String Receiptport = tabbpane.objReceipt.jtfReceiptPort.getText();
		Boolean varc1 = tabbpane.objReceipt.c1.isSelected();
		if (varc1)
			varc1 = true;
		else
			varc1 = false;

		// For Look & Feel Tab Panel

		Boolean varFull = tabbpane.objLooknFeel.full.isSelected();
		if (varFull)
			varFull = true;
		else
			varFull = false;

		Boolean varAlways = tabbpane.objLooknFeel.always.isSelected();
		if (varAlways)
			varAlways = true;
		else
			varAlways = false;

		String varT1 = tabbpane.objLooknFeel.t1.getText();
		// The next receipt number is always written as 1.
		int rec = 1;
		String varT2 = tabbpane.objLooknFeel.t2.getText();

		// Background colour is stored as a decimal BGR value
		Color c = (tabbpane.objLooknFeel.t3.getBackground());
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		String hRed = Integer.toHexString(red);
		String hgreen = Integer.toHexString(green);
		String hBlue = Integer.toHexString(blue);
		// Each channel is padded to two hex digits so that every channel keeps its own byte
		// position in the joined string. Without this, a green of 5 would shift the red digits
		// into the green byte.
		if (hRed.length() == 1) {
			hRed = "0" + hRed;
		}
		if (hgreen.length() == 1) {
			hgreen = "0" + hgreen;
		}
		if (hBlue.length() == 1) {
			hBlue = "0" + hBlue;
		}

		// The channels are joined in blue, green, red order, then read as one hex number and
		// stored as its decimal string. For example, Color(255, 128, 0) gives "0080ff", which is
		// stored as 33023.
		String newColor = hBlue + hgreen + hRed;
		// Six hex digits at most, so the value stays within 0 to 16777215 and fits in an int.
		int finalstr = Integer.parseInt(newColor, 16);
		String finalstring = "" + finalstr;

		Object varJcmfont = tabbpane.objLooknFeel.jcmfont.getSelectedItem();
		String varT5 = tabbpane.objLooknFeel.t5.getText();

		String varT6 = tabbpane.objLooknFeel.t6.getText();

		// For AVS Tab Panel
		Boolean varapply = tabbpane.objAVS.apply.isSelected();
		if (varapply)
			varapply = true;
		else
			varapply = false;
		Boolean vardetails = tabbpane.objAVS.details.isSelected();

		if (vardetails)
			vardetails = true;
		else
			vardetails = false;

		// If no AVS rule button is selected, index 0 is kept.
		int rb1 = 0;
		if (tabbpane.objAVS.rb1.isSelected())
			rb1 = 0;
		else if (tabbpane.objAVS.rb2.isSelected())
			rb1 = 1;
		else if (tabbpane.objAVS.rb3.isSelected())
			rb1 = 2;
		else if (tabbpane.objAVS.rb4.isSelected())
			rb1 = 3;
		else if (tabbpane.objAVS.rb5.isSelected())
			rb1 = 4;
		else if (tabbpane.objAVS.rb6.isSelected())
			rb1 = 5;

		// For General Tab Panel

		Boolean MerchantID = tabbpane.objGeneral.displaymid.isSelected();
		if (MerchantID)
			MerchantID = true;
		else
			MerchantID = false;

		// If no referral button is selected, mode 0 is kept.
		int Referralmode = 0;
		if (tabbpane.objGeneral.r1.isSelected())
			Referralmode = 0;
		else if (tabbpane.objGeneral.r2.isSelected())
			Referralmode = 1;
		else if (tabbpane.objGeneral.r3.isSelected()) {
			Referralmode = 2;
		}

		HostedEvt objHostedEvt = tabbpane.objHostedEvt;
		Boolean isHostedEvt = HostedEvt.isHostedEvt.isSelected();
		HostedEvt objHostedEvt1 = tabbpane.objHostedEvt;
		Boolean ipcAsService = HostedEvt.ipcAsAService.isSelected();
		Boolean isIPCIntramessage = tabbpane.objHostedEvt.ipcIntramessage.isSelected();

		LookNFeel objLooknFeel = tabbpane.objLooknFeel;
		Boolean enableEvtScreen = LookNFeel.enablescreen.isSelected();
		Boolean pinpadSound = tabbpane.objGeneral.pinpadSound.isSelected();
		Boolean usaCreditDebit = tabbpane.objGeneral.usaCreditDebit.isSelected();

		String varjtfInterMsgPort = tabbpane.objHostedEvt.jtfInterMsgPort.getText();

		String jtfSignAccRejtime = tabbpane.objtimeout.jtfSignAccRejTimeout.getText();
		String jtfvoiceAuthPromTime = tabbpane.objtimeout.jtfVoiceAuthPromTimeout.getText();
		String jtfCashbackPromtime = tabbpane.objtimeout.jtfCashbackPromTimeout.getText();
		String jtfavsDetailsTime = tabbpane.objtimeout.jtfCnpAvsTimeout.getText();
		String jtfavsResponseTime = tabbpane.objtimeout.jtfCnpAvsAccResTimeout.getText();
		String jtfFallbackTime = tabbpane.objtimeout.jtfFallbackTime.getText();

		Boolean merchantReceipt = tabbpane.objReceipt.merchantReceipt.isSelected();

		// PIN in the message

		Boolean extendPinMessage = tabbpane.objLooknFeel.Pinmseg.isSelected();

		// Software upgrade options

		SoftwareUpgrade objSoftwareUpgrade = tabbpane.objSoftwareUpgrade;
		boolean autoUpgrade = SoftwareUpgrade.Auto.isSelected();
		SoftwareUpgrade objSoftwareUpgrade1 = tabbpane.objSoftwareUpgrade;
		boolean Checkupgrad = SoftwareUpgrade.Stratup.isSelected();

		// window size option

		Object varjcmwindwSize = tabbpane.objLooknFeel.jcmwindwSize.getSelectedItem();
		// The selected window size item must be present and its text must parse as an int.
		String winsize = varjcmwindwSize.toString();
		int windowSize = Integer.parseInt(winsize);

		boolean extenDebug = tabbpane.objGeneral.extendedDubeg.isSelected();

		// The receipt port text is also kept in the Pinpadport12 field after this call.
		Pinpadport12 = Receiptport;
		// This selected instance index decides which instance writeConfig updates.
		int instanceToUpdate = instance.jcmbInstance.getSelectedIndex();

		// Canadian configuration parameters
		Boolean amtConfReq = tabbpane.objCanadian.amtConfReq.isSelected();
		Boolean askCashBack = tabbpane.objCanadian.cashBackAmtReq.isSelected();
		Boolean creditOnly = tabbpane.objCanadian.creditOnly.isSelected();

		// For Common Tab

		String language = (String) common.jcmbLanguage.getSelectedItem();

		String country = (String) common.jcmbCountry.getSelectedItem();

		String amountUnit1 = (String) tabbpane.objGeneral.jcAmountUnit.getSelectedItem();
		Integer.valueOf(tabbpane.objGeneral.jcAmountUnit.getSelectedIndex()).intValue();
		int amountUnit;
		// Any selection other than exactly "Major" maps to 1.
		if (amountUnit1.equals("Major")) {
			amountUnit = 0;
		} else {
			amountUnit = 1;
		}
		String cashbackAndGratuityUnit1 = (String) tabbpane.objGeneral.jcCashBackGratuity.getSelectedItem();
		int cashbackAndGratuityUnit;
		if (cashbackAndGratuityUnit1.equals("Major")) {
			cashbackAndGratuityUnit = 0;
		} else {
			cashbackAndGratuityUnit = 1;
		}
		// Integer.valueOf throws on empty or non-numeric text here as well.
		int logs = Integer.valueOf(tabbpane.objGeneral.txnNumberOfLogFiles.getText());
		String uploadStoredTransactionNumber = tabbpane.objGeneral.jtUploadStorTxnNo.getText();
		Boolean creditDebitVer = tabbpane.objGeneral.creditDebitVer.isSelected();
		Boolean highResolution = tabbpane.objLooknFeel.highResolution.isSelected();
		// Only these five language and country pairs are turned into codes. Any other pair is
		// stored as the display text it came with.
		if (language.equals("English") && country.equals("UK & ROI")) {
			language = "en";
			country = "GB";

		} else if (language.equals("French") && country.equals("France")) {
			language = "fr";
			country = "FR";

		} else if (language.equals("German") && country.equals("Germany")) {
			language = "de";
			country = "GE";

		} else if (language.equals("Dutch") && country.equals("Netherlands")) {
			language = "nl";
			country = "NL";
		} else if (language.equals("English") && country.equals("United States")) {
			language = "en";
			country = "US";
		}

		String varjtfXMLPrinterIP = tabbpane.objReceipt.jtfXMLPrinterIP.getText();

		String varpedmsg1 = tabbpane.objLooknFeel.jtpedidealmsg1.getText();
		String varpedmsg2 = tabbpane.objLooknFeel.jtpedidealmsg2.getText();
		String varpedmsg3 = tabbpane.objLooknFeel.jtpedidealmsg3.getText();

		LookNFeel objLooknFeel1 = tabbpane.objLooknFeel;
		String idleTime = LookNFeel.idletimetext.getText();

		myConfig.setVx670printerFlag(vx670Printer);

		myConfig.setClassPath(ClassPath);
		myConfig.setBaseDirectory(baseDir);
		myConfig.setEnvironment(ievr);
		myConfig.setUPTTerminal(uptTerminal);

		myConfig.setTimeout(Integer.parseInt(vartext));
		myConfig.setCheckCardTimeout(Integer.parseInt(vartext1));
		myConfig.setSendReceipt(varc1);

		myConfig.setReceiptPort(Integer.parseInt(Receiptport));
		myConfig.setDebug(vardubeg);
		myConfig.setExtendedDebug(extenDebug);
		myConfig.setAmountConfirmRequired(amtConfReq);
		myConfig.setAskGratuity(askCashBack);
		myConfig.setCreditOnly(autoUpgrade);
		myConfig.setFullScreen(varFull);
		myConfig.setTransactionResultMandatory(varsend);
		myConfig.setAlwaysOnTop(varAlways);
		myConfig.setPINByPass(vareable);
		myConfig.setLogoFile(varT5);
		myConfig.setCombiReader(varCombi);

		myConfig.setReferralMode(Referralmode);

		myConfig.setAskGratuity(varAsk);

		myConfig.setInterfaceMethod(interfaceMethod);

		myConfig.setPort(Integer.parseInt(varPort));

		myConfig.setReceiptDir(varjtfReceiptDir);
		RecieptWidth1 = Integer.parseInt(varjtfReceiptWidth);
		myConfig.setReceiptWidth(RecieptWidth1);
		myConfig.setWindowsSize(windowSize);
		myConfig.setBackGroundColor(finalstring);
		myConfig.setUseAvsRules(varapply);
		myConfig.setAvsDetailsMandatory(vardetails);
		myConfig.setAvsRuleIndex(rb1);
		myConfig.setDisableCancel(vardisable);
		// The card number hash flag is always written as true, whatever the widgets show.
		myConfig.setCardNoHashValue(true);
		myConfig.setNextrecieptno(rec);
		myConfig.setPrintReceiptFlag(varJcbprint);
		myConfig.setPrinter((String) varPrinter);
		myConfig.setExtendPinMessage(extendPinMessage);
		myConfig.setPinPadPort(Integer.parseInt(setPinpadport));

		myConfig.setInputDir(varInput);
		myConfig.setOutputDir(varOutput);
		myConfig.setTop(varT1);
		myConfig.setLeft(varT2);
		myConfig.setFontName((String) varJcmfont);

		myConfig.setWatermark(varT6);

		myConfig.setAutoUpgrade(autoUpgrade);
		myConfig.setCheckUpgrade(Checkupgrad);

		myConfig.setAmountConfirmRequired(amtConfReq);
		myConfig.setAskCashBack(askCashBack);
		myConfig.setCreditOnly(creditOnly);
		myConfig.setLanguage(language);
		myConfig.setCountry(country);

		myConfig.setMerchantID(MerchantID);
		myConfig.setPrintMerchantReceipt(merchantReceipt);
		myConfig.setXMLPrinterIP(varjtfXMLPrinterIP);
		myConfig.setIsHostedEvt(isHostedEvt);
		myConfig.setIPCAsService(ipcAsService);

		myConfig.setIPCIntramessage(isIPCIntramessage);

		myConfig.setEnableEvtScreen(enableEvtScreen);
		myConfig.setPedmsg1(varpedmsg1);
		myConfig.setPedmsg2(varpedmsg2);
		myConfig.setPedmsg3(varpedmsg3);
		myConfig.setIdleTime(idleTime);
		myConfig.setpinpadSound(pinpadSound);
		myConfig.setUSACreditDebit(usaCreditDebit);

		// Empty fields fall back to default values
		if (varjtfInterMsgPort.length() != 0)
			myConfig.setIntraMessagePort(Integer.parseInt(varjtfInterMsgPort));
		else
			myConfig.setIntraMessagePort(8000);

		if (jtfSignAccRejtime.length() != 0)
			myConfig.setAcceptRejectTimeOut(Integer.parseInt(jtfSignAccRejtime));
		else
			myConfig.setAcceptRejectTimeOut(180);

		if (jtfvoiceAuthPromTime.length() != 0)
			myConfig.setReferralTimeOut(Integer.parseInt(jtfvoiceAuthPromTime));
		else
			myConfig.setReferralTimeOut(600);

		if (jtfCashbackPromtime.length() != 0)
			myConfig.setCashbackTimeOut(Integer.parseInt(jtfCashbackPromtime));
		else
			myConfig.setCashbackTimeOut(180);

		if (jtfavsDetailsTime.length() != 0)
			myConfig.setAVSDetailTimeOut(Integer.parseInt(jtfavsDetailsTime));
		else
			myConfig.setAVSDetailTimeOut(180);

		if (jtfavsResponseTime.length() != 0)
			myConfig.setAVSResponseTimeOut(Integer.parseInt(jtfavsResponseTime));
		else
			myConfig.setAVSResponseTimeOut(180);

		if (jtfFallbackTime.length() != 0)
			myConfig.setFallbackTimeOut(Integer.parseInt(jtfFallbackTime));
		else
			myConfig.setFallbackTimeOut(180);

		myConfig.setAmountUnit(amountUnit);
		myConfig.setCashbackAndGratuity(cashbackAndGratuityUnit);
		myConfig.setNumberOfLogFiles(logs);
		// The accepted range is 5 to 1500 inclusive. If the value is empty or out of range, a
		// dialog is shown and the flag is cleared, but the setter is skipped and the config is
		// still written at the end. ValiduploadStordTxnNo is the only signal of the failure. Text
		// that is not numeric throws here instead.
		if (uploadStoredTransactionNumber.length() != 0) {

			if (Integer.parseInt(uploadStoredTransactionNumber) >= 5
					&& Integer.parseInt(uploadStoredTransactionNumber) <= 1500) {
				ValiduploadStordTxnNo = true;
				myConfig.setUploadStoredTxnNumber(Integer.parseInt(uploadStoredTransactionNumber));
			} else {
				JOptionPane.showMessageDialog(null, "Stored Transaction limit must be b/w 5 to 1500", "",
						JOptionPane.INFORMATION_MESSAGE);
				tabbpane.objGeneral.jtUploadStorTxnNo.requestFocus();
				ValiduploadStordTxnNo = false;
			}
		} else {
			JOptionPane.showMessageDialog(null, "Stored Transaction limit must be b/w 5 to 1500", "",
					JOptionPane.INFORMATION_MESSAGE);
			tabbpane.objGeneral.jtUploadStorTxnNo.requestFocus();
			ValiduploadStordTxnNo = false;
		}
		Boolean varJcbheader = tabbpane.objReceipt.jcbheader.isSelected();
		myConfig.setDisableReceiptHeader(varJcbheader);
		myConfig.setHighResolution(highResolution);
		myConfig.setCreditDebitVerification(creditDebitVer);
		// This runs whether or not the stored transaction number was valid.
		writer.writeConfig(myConfig, instanceToUpdate);

	}

}
