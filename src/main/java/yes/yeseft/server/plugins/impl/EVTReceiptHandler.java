/*
 * Turns a ReceiptDetails into receipt text with SimpleReceiptFormatter or
 * SimpleReceiptFormatterForUK and writes it to a merchant or customer file under receiptDir. It
 * then routes the same text to one or more outputs: a network XML printer, the transaction
 * manager's receipt printer command, a Windows printer utility or EVTPrintReceipts, and a TCP
 * client on the receipt port. setYeseftContext and setEVTRef must run before any receipt is
 * handled, because both handlers read config, yeseft and EVTManager without null checks. The last
 * merchant and customer texts are kept so printDuplicateReceipt can send them again under a
 * duplicate banner. A listener thread started by setYeseftContext swaps connectedSocket for each
 * new client, and sendDataToReceiptPort reads it from the caller's thread.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.Ingenico.ReceiptPrinterCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Properties;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.SimpleReceiptFormatterForUK;
import yes.yeseft.server.WindowsUtils;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.xmlprinter.XMLPrinter;

public class EVTReceiptHandler implements ReceiptHandler {

	/**
	 * Base directory for both receipt files; it is also passed to the Windows printer utility so
	 * it can find them.
	 */
	String receiptDir;
	String mReceiptStr;
	/**
	 * Chosen by the constructor's printFlag; each handler call truncates and rewrites the file
	 * rather than appending to it.
	 */
	File merchantReceipt;
	File customerReceipt;
	String instanceDir;
	private Logger logger;
	/**
	 * Volatile because the listener thread writes it while handler threads read it; it holds only
	 * the most recently accepted client.
	 */
	volatile Socket connectedSocket = null;
	/**
	 * Replaced in the constructor; only its first three characters are compared with "Win" to pick
	 * the local printing path.
	 */
	String osName="Win";
	int receiptPort;
	/**
	 * When true, merchant receipts (type 1) are dropped before any file is opened.
	 */
	private boolean uptTerminal = false;
	private YeseftContext yeseftContext;
	private WindowsUtils windowsUtils;
	private int instanceId = 0;
	private EVTPrintReceipts evtPrintRecp;

	protected Locale currentLocale = null;
	protected Locale currentLocaleDefault;

	private EVTTransactionManager EVTManager;
	/**
	 * This exact sentinel text is compared in printDuplicateReceipt to decide whether a duplicate
	 * banner is added, so both places must change together.
	 */
	private String lastMerchantReceipt = "No Receipt Data Available";
	private String lastCustomerReceipt = "No Receipt Data Available";
	private XMLPrinter xmlPrinter = null;
	/**
	 * Set only in setYeseftContext, once an XML printer has been built.
	 */
	private boolean xmlConfigured = false;
	private String IP =  "";
	private Properties evtIP = null;
	private YESEFT yeseft;
	private Configuration config;
	/**
	 * When true, a customer void receipt on the IWL printer is printed at once, with no Enter-key
	 * prompt.
	 */
	private boolean connectionBreak = false;

	public void setInstanceId(int instanceId, String melviroHome) {
		// windowsUtils is created only here, so this must run before any Windows print path calls
		// receiptPrinerInitializing.
		this.instanceId = instanceId;
		windowsUtils = new WindowsUtils(melviroHome);
	}

	public void setConnectionBreak(boolean connectionBreak) {
		this.connectionBreak = connectionBreak;
	}

	/**
	 * Receipt printing under windows
	 */

	public void receiptPrinerInitializing(boolean printFlag, String type) {
		// Errors from the utility are printed and swallowed, so the caller goes on to its 2-second
		// sleep either way.
		if (printFlag) {
			try {
				windowsUtils.startPrinterUtility(instanceId, receiptDir, type);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public EVTReceiptHandler() {
		// Uses one directory for receipts and logs, a non-UPT terminal, and the non-print file
		// names MainReceipt.txt and CustomerReceipt.txt.
		this("C:/YESEFT", false, false, "C:/YESEFT");
	}

	public EVTReceiptHandler(String receiptDir, boolean uptTerminal, boolean printFlag, String instanceDir) {
		this.receiptDir = receiptDir;
		this.uptTerminal = uptTerminal;
		this.instanceDir = instanceDir;
		this.logger = Logger.getLogger(instanceDir + "/logs");
		// printFlag only selects the file names; whether a receipt is actually printed is decided
		// later from the receipt's own print flag.
		if(printFlag){
			this.logger.error("EVT print the receipt inside : "+ receiptDir);
			this.merchantReceipt = new File(receiptDir + "/EVTMerchantReceipt.txt");
			this.customerReceipt = new File(receiptDir + "/EVTCustomerReceipt.txt");
		} else {
			this.merchantReceipt = new File(receiptDir + "/MainReceipt.txt");
			this.customerReceipt = new File(receiptDir + "/CustomerReceipt.txt");
		}
		
		this.evtPrintRecp = new EVTPrintReceipts();
		osName = OSInjectionValidation.getOsName();

	}

	/**
	 * Formats a void receipt and writes it: receiptType 1 uses the merchant file, 0 or 2 the
	 * customer file, and any other value returns having done nothing. Only the first formatter
	 * branch whose test matches is used.
	 */
	public void handleVoidReceipt(ReceiptDetails receipt, int receiptType) throws Exception {
		String recType=null;
		SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
		receiptFormatter.setWidth(receipt.getWidth());
		receiptFormatter.setEndOfLineChar("\r\n");
		SimpleReceiptFormatterForUK receiptFormatterUK = new SimpleReceiptFormatterForUK();
		receiptFormatterUK.setWidth(receipt.getWidth());
		logger.error("IWLPrinterFlag :"+EVTManager.IWLPrinterFlag);
		// With the IWL printer active, the UK formatter keeps its own line ending; otherwise both
		// formatters end lines with CRLF.
		if(!EVTManager.IWLPrinterFlag)
		receiptFormatterUK.setEndOfLineChar("\r\n");
		boolean UKFlag=false;
		// getPinpadName must not be null here. For example, "VX820-XPI-UK2" sets UKFlag by prefix,
		// while "Vx700-UK" matches only as a whole name, ignoring case.
		if(receipt.getPinpadName().startsWith("VX820-XPI-UK") || (receipt.getPinpadName().equalsIgnoreCase("Vx700-UK")) || 
				(receipt.getPinpadName().startsWith("iPP350-UK")) || receipt.getPinpadName().startsWith("Miura"))
			UKFlag=true;
		File receiptFile = null;
		if(receiptType == 1 ){
			recType="M";
			receiptFile = merchantReceipt;
		}
		else if(receiptType == 0 || receiptType == 2) {
			receiptFile = customerReceipt;
			recType="C";
			// Moneris customer receipts whose POS entry mode is not 1 load the bundle in the
			// receipt's language and country. That bundle then also supplies the later printer
			// prompts until it is reloaded at the socket step.
			if (receipt.getMonerisInterface()
					&& receipt.getPosEntryMode() != 1) {
				String language = receipt.getLanguageIndicator();
				String country = receipt.getCountryCode();
				currentLocale = new Locale(language, country);
				MessageResource.load("JVTMessageBundle", currentLocale);
			}
		}
		if(receiptFile == null)
			return;

		if(receiptType == 1 && uptTerminal)
			return;

		FileOutputStream fos = null;
		try{
			// Opening the stream truncates the file; a failure here is logged and rethrown, so
			// nothing is printed or sent.
			fos = new FileOutputStream(receiptFile);
		}catch(Exception e){
			logger.error("EX :FoS:"+e.getMessage());
			fos = null;
			throw e;
		}

		// This blanks the name and address on the caller's ReceiptDetails object itself, not on a
		// copy.
		if((config.getDisableReceiptHeader(false))){
			System.out.println("disablereceiptheader........void...");

			receipt.setMerchantName("");
			receipt.setMerchantAddress("");
		}
		String retVal = null;
		// Checked in order: Moneris, Elevon with Canada XPI, Canada XPI debit, wallet types 12/13
		// on Verifone or Elevon UK, and then the generic branch. For example, an Elevon Canada XPI
		// receipt with pinpad "VX820-XPI" and FDMS, but no UK flag, goes to formatFdmsVoidReceipt.
		if(receipt.getMonerisInterface()){
			logger.error("Calling formatMonerisVoidReceipt :");
			try{
				retVal = receiptFormatter.formatMonerisVoidReceipt(receipt,receiptType);
			}catch(Exception e){
				retVal = receiptFormatter.formatMonerisVoidReceipt(receipt,receiptType);

			}
		}else if (receipt.getElevonTerminal() && receipt.isCanadaXPIReaderFlag() ) {
			logger.error("Calling formatVoidReceipt :");
			try{
				if(UKFlag) {
					logger.error("Calling formatVoidReceipt Of UK :");
					retVal = receiptFormatterUK.formatVoidReceipt(receipt, receiptType);
				}
				else {
					if (receipt.getPinpadName() != null && !"".equals(receipt.getPinpadName())
							&& receipt.getPinpadName().equals("VX820-XPI") && receipt.getFdmsInterface() && receipt.isCanadaXPIReaderFlag()) {
						retVal = receiptFormatter.formatFdmsVoidReceipt(receipt, receiptType);
					
					} else
						retVal = receiptFormatter.formatVoidReceipt(receipt, receiptType);
				}
			}catch(Exception e){
				// If the chosen formatter throws, the plain formatVoidReceipt is tried once; an
				// exception from that call leaves the method.
				retVal = receiptFormatter.formatVoidReceipt(receipt,receiptType);
			}
		}else if (receipt.isCanadaXPIReaderFlag() && receipt.isDebitTransaction()) {
			logger.error("Calling formatCanadaVoidReceipt :");
			try{
				retVal = receiptFormatter.formatCanadaVoidReceipt(receipt,receiptType);
			}catch(Exception e){
				retVal = receiptFormatter.formatCanadaVoidReceipt(receipt,receiptType);
			}
		}else if((yeseft.isVerifonePed() || (receipt.getElevonTerminal() && UKFlag))&&(receipt.getTxnType() == 12 || receipt.getTxnType() == 13)){
			logger.error("Calling EVTWalletformatReceipt of UK:");
			retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt,receiptType);
		}else{
			try{
				if((receipt.getElevonTerminal() && UKFlag) || yeseft.isVerifonePed()){
					// Only the exact country code "US" selects the US layout, which also receives
					// the yeseft device object.
					if(yeseft.getCountryCode().equals("US")) {
						logger.error("Calling formatVoidReceiptforUS :");
						retVal = receiptFormatterUK.formatVoidReceiptforUS(receipt,receiptType,yeseft);
					}
					else {
						logger.error("Calling formatVoidReceipt Of UK :");
						retVal = receiptFormatterUK.formatVoidReceipt(receipt,receiptType);
					}
				}
				else
					retVal = receiptFormatter.formatVoidReceipt(receipt,receiptType);
			}catch(Exception e){
				retVal = receiptFormatter.formatVoidReceipt(receipt,receiptType);
			}
		}
		try{
			// A failed write is retried once through writeAgain before the error leaves the
			// method.
			fos.write(retVal.getBytes());
		}catch(IOException ioe){
			logger.error("Write Receipts  : "+ioe.getMessage());
			writeAgain(fos, retVal.getBytes());
		}
		try{
			fos.close();
		}catch(Exception ex){
			logger.error("Close Receipts  : "+ex.getMessage());
			fos.close();
		}
		logger.error("Data successfully written to file : " + translateCode(receiptType));


		// Type 2 (duplicate) output is not stored, so a later duplicate reprint still uses the
		// original customer text.
		if(receiptType == 1){
			setLastMerchantReceipt(retVal);
		}else if(receiptType == 0){
			setLastCustomerReceipt(retVal);
		}

		// The file is deleted only when the printer status contains "Print complete". XML printer
		// errors are logged and do not stop the steps that follow.
		if(isXMLPrinterConfigred()){				
			try{
				if(xmlPrinter.isConnectionReachable()){
					xmlPrinter.sendReceiptDataToPrinter(retVal);
					if(xmlPrinter.getLastStatus().contains("Print complete"))
					{
						receiptFile.delete();
					}
					logger.error("Data successfully Send to XML printer : ");
				}else{
					logger.error("Printer is not available on LAN : ");
				}					
			}catch(Exception ex){
				logger.error("Exception occured during XML Printing "+ex);
			}
		}
		// On the IWL printer, a customer void receipt prompts on the displays and the pinpad, then
		// waits with a 30000 timeout. Only a "0D" key response prints it, so a timeout or any
		// other key skips printing. Merchant receipts and prompt-free setups print at once.
		if (receipt.getPrintFlag() ||EVTManager.IWLPrinterFlag) {
			String keyResponse ="";
			if(EVTManager.IWLPrinterFlag){
				if((receiptType == 0) && (!connectionBreak))
					{
					if (!EVTManager.avoidPrintReceiptCmdPrompt)
					{
						if(EVTManager.isConfigureForInterMessageComm())
							EVTManager.view.setInstruction("Press_enter_to_cust_receipt \n Print_customer_receipt");
						EVTManager.displayUserMessage(MessageResource.getMessage("Press_enter_to_cust_receipt","Press Enter"));
						EVTManager.displayAdditionalMessage(MessageResource.getMessage("Print_customer_receipt","To Print Customer Receipt"));
						EVTManager.terminalTxnCommandsiPP350.displayText(MessageResource.getMessage("Press_enter_to_cust_receipt_1","Press Enter"), MessageResource.getMessage("Press_enter_to_cust_receipt_2","To Print"), MessageResource.getMessage("Press_enter_to_cust_receipt_3","Customer Receipt"), MessageResource.getMessage("Press_enter_to_cust_receipt_4"," "));
						keyResponse= EVTManager.terminalTxnCommandsiPP350.displayTextWithWaitKey(30000);
						EVTManager.displayUserMessage("");
						EVTManager.displayAdditionalMessage("");
						if (keyResponse !=null && !"".equals(keyResponse) ){ 
							if (keyResponse.equals("0D")){
								logger.error( "Enter Key Pressed to print Customer void Receipt ");
								initializePrinting(retVal);
							}
						}
					} else 
					{
						initializePrinting(retVal);
					}
				}else
				{
					initializePrinting(retVal);
				}
			}
			else if (osName != null && osName.length() > 0) {				
				String osPrefix = osName.substring(0,3);
				if(osPrefix.equals("Win")){
					// On Windows the external utility prints the file, and the 2-second sleep
					// gives it time to run; an interruption here propagates.
					receiptPrinerInitializing(receipt.getPrintFlag(), recType);
					Thread.sleep(2000);
				}
				else 
					evtPrintRecp.init(receiptFile);
			}
		}

		// The socket copy is labelled from the "merchant" or "customer" bundle key plus a colon.
		// For Moneris customer receipts, the configured language is loaded first so the label uses
		// it.
		if(receipt.isSendReceiptOnSocket()){
			/**
			 * Send receipt to Receipt Port
			 */
			logger.error("Calling sendDataToReceiptPort :");
			if(receiptType == 1 ){	
				retVal = MessageResource.getMessage("merchant","MERCHANT") + ":" + retVal ;
			} else {
				if (receipt.getMonerisInterface()
						&& receipt.getPosEntryMode() != 1){
					String lang=receipt.getConfigLanguage();
					String coun=receipt.getCountryCode();
					currentLocaleDefault = new Locale(lang,coun);
					MessageResource.load("JVTMessageBundle", currentLocaleDefault);
				}
				retVal = MessageResource.getMessage("customer","CUSTOMER") + ":" + retVal;
			}
			sendDataToReceiptPort(retVal);
		}
	}

	/**
	 * Same pipeline as handleVoidReceipt, applied to sale receipts. Here a failed file open is
	 * tried a second time, "Miura" must match the whole pinpad name (ignoring case), and
	 * connectionBreak does not affect the customer prompt.
	 */
	public void handleReceipt(ReceiptDetails receipt, int receiptType /* 0 --> Customer Receipt, 1 --> Merchant Receipt, 2 --> Duplicate Receipt */) throws Exception{
		String recType=null;
		SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
		SimpleReceiptFormatterForUK receiptFormatterUK = new SimpleReceiptFormatterForUK();
		receiptFormatter.setWidth(receipt.getWidth());
		receiptFormatter.setEndOfLineChar("\r\n");
		receiptFormatterUK.setWidth(receipt.getWidth());
		if(!EVTManager.IWLPrinterFlag)
		receiptFormatterUK.setEndOfLineChar("\r\n");
		boolean UKFlag=false;
		if((receipt.getPinpadName().startsWith("VX820-XPI-UK")) ||(receipt.getPinpadName().equalsIgnoreCase("Vx700-UK")) || 
				(receipt.getPinpadName().startsWith("iPP350-UK")) ||	(receipt.getPinpadName().equalsIgnoreCase("Miura")))
			UKFlag=true;
		File receiptFile = null;

		if(receiptType == 1 ) {
			receiptFile = merchantReceipt;
			recType="M";
		}
		else if(receiptType == 0 || receiptType == 2) {
			if (receipt.getMonerisInterface()
					&& receipt.getPosEntryMode() != 1) {
				String language = receipt.getLanguageIndicator();
				String country = receipt.getCountryCode();
				currentLocale = new Locale(language, country);
				MessageResource.load("JVTMessageBundle", currentLocale);
			}
			receiptFile = customerReceipt;
			recType="C";
		}
		if(receiptFile == null)
			return;

		if(receiptType == 1 && uptTerminal)
			return;

		String serviceCode = receipt.getServiceCode();
		// A null service code becomes "abc", so the later startsWith("2") and startsWith("6")
		// tests are false instead of throwing.
		if (serviceCode == null)
			serviceCode = "abc";

		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(receiptFile);
		}catch(Exception e){
			logger.error("EX :FoS:"+e.getMessage());
			fos = null;
			fos = new FileOutputStream(receiptFile);
		}

		if((config.getDisableReceiptHeader(false))){
			System.out.println("disablereceiptheader........void...");

			receipt.setMerchantName("");
			receipt.setMerchantAddress("");
		}

		String retVal = null;
		// An accepted DCC offer on a Verifone PED or an Elevon UK terminal takes the Fintrax
		// layout before any other test. Verifone or Elevon UK with wallet types 12/13 falls
		// through to the UK wallet layout at the end.
		if(yeseft.isVerifonePed() && receipt.isDccOfferAccepted()) {
			logger.error("Calling FormatFintraxReceipt of UK for Verifone PED");
			retVal = receiptFormatterUK.FormatFintraxReceipt(receipt,receiptType);
		}else if ((receipt.getElevonTerminal()) && (UKFlag) && receipt.isDccOfferAccepted()){
			logger.error("Calling FormatFintraxReceipt of UK:");
			retVal = receiptFormatterUK.FormatFintraxReceipt(receipt,receiptType);			
		}else if((!(yeseft.isVerifonePed()) && (!((receipt.getElevonTerminal()) && (UKFlag))))
				|| ((receipt.getTxnType() != 12) && (receipt.getTxnType() != 13))){
			if((receipt.getElevonTerminal()) && (UKFlag) && ((receipt.getTxnType() == 12) || (receipt.getTxnType() == 13))){
				logger.error("Calling EVTWalletformatReceipt of UK:");
				retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt,receiptType);
			}else if(((!receipt.getElevonTerminal()) && (!receipt.getPinpadName().equals("VX820-XPI")) && (!yeseft.isVerifonePed()) 
					&& (!yeseft.isMiuraContactLessPed()))
					|| ((!EVTTransactionManager.Miura) && (!yeseft.isMiuraContactLessPed()) 
							&& (!yeseft.isVerifonePed()) && (!UKFlag)
							&& (receipt.getTxnType() != 51) 
							&& (receipt.getTxnType() != 52)
							&& (receipt.getTxnType() != 53)
							&& (receipt.getTxnType() != 55))) {
				// Wallet types 11 to 13 come first, then Elevon Canada, then Moneris. For example,
				// Moneris with POS entry mode 5 or 7 gets formatEMVMonerisReceipt, and any other
				// Moneris entry mode gets formatMonerisCreditDebitReceipt.
				if(receipt.getTxnType() == 11){
					logger.error("Calling EVTWalletformatReceipt for Create Wallet :");				
					retVal = receiptFormatter.EVTWalletformatReceipt(receipt, receiptType);
				}else if(receipt.getTxnType() == 12){
					logger.error("Calling EVTWalletformatReceipt For Charge Wallet :");	
					retVal = receiptFormatter.EVTWalletformatReceipt(receipt,receiptType);
				}else if(receipt.getTxnType() == 13){
					logger.error("Calling EVTWalletformatReceipt for Refund Wallet :");
					retVal = receiptFormatter.EVTWalletformatReceipt(receipt,receiptType);
				}else if (receipt.getElevonTerminal() && receipt.isCanadaXPIReaderFlag()) {
					logger.error("Calling EVTformatReceipt :");
					retVal = receiptFormatter.EVTformatReceipt(receipt, receiptType);
				}else if (receipt.getMonerisInterface() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7)) {
					logger.error("Calling formatEMVMonerisReceipt :");
					retVal = receiptFormatter.formatEMVMonerisReceipt(receipt, receiptType);
				}else if (receipt.getMonerisInterface()) {
					logger.error("Calling formatMonerisCreditDebitReceipt :");
					retVal = receiptFormatter.formatMonerisCreditDebitReceipt(receipt, receiptType);
				}
				else if ((receipt.getPinpadName()!=null) &&(!"".equals(receipt.getPinpadName())) && receipt.getPinpadName().equals("VX820-XPI") && receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {
					logger.error( "Calling EVTFdmsformatReceipt ::::::::::::::");
					retVal = receiptFormatter.EVTFdmsformatReceipt(receipt, receiptType);
				
				
				}else if (receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 ||receipt.getPosEntryMode() == 7) && receipt.getTxnType() == 10) {
					logger.error( "Calling formatCanadaReceipt 11:");
					retVal = receiptFormatter.formatCanadaReceipt(receipt, receiptType);
				} else if (receipt.isCanadaXPIReaderFlag() && (receipt.isDebitTransaction())) {
					logger.error( "Calling formatCanadaReceipt 22:");
					retVal = receiptFormatter.formatCanadaReceipt(receipt, receiptType);
				} else if (receipt.isCanadaXPIReaderFlag() && (serviceCode.startsWith("2") || serviceCode.startsWith("6")) && receipt.getIccFallback()) {
					logger.error( "Calling formatEMVCanadaReceipt 11:");
					retVal = receiptFormatter.formatEMVCanadaReceipt(receipt, receiptType);
				} else if (receipt.isCanadaXPIReaderFlag() && !(serviceCode.startsWith("2") || serviceCode.startsWith("6")) && receipt.getIccFallback()) {
					logger.error( "Calling EVTformatReceipt 11:");
					retVal = receiptFormatter.EVTformatReceipt(receipt, receiptType);
				} else if (receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 ||receipt.getPosEntryMode() == 7) && receipt.getEMVDebitCard()) {
					logger.error( " Calling formatCanadaReceipt 33");
					retVal = receiptFormatter.formatCanadaReceipt(receipt, receiptType);
				} else if (receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 ||receipt.getPosEntryMode() == 7)) {
					logger.error( "Calling formatEMVCanadaReceipt 22:");
					retVal = receiptFormatter.formatEMVCanadaReceipt(receipt, receiptType);
				}else{
					logger.error( "Calling EVTformatReceipt 22:");
					retVal = receiptFormatter.EVTformatReceipt(receipt,receiptType);
				}
			}else{
				logger.error("value of yeseft.getcountryCode() is :"+yeseft.getCountryCode());
				if(yeseft.getCountryCode().equals("US")) {
					logger.error("Calling EVT Format Receipt for US");
					retVal = receiptFormatterUK.evtformatReceiptforUS(receipt,receiptType,yeseft);
				}
				else {
					logger.error("Calling EVT Format Receipt ");
					retVal = receiptFormatterUK.EVTformatReceipt(receipt, receiptType);
				}
			}
		}else
			{
			logger.error("Calling EVTWalletformatReceipt of UK:");
			retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt,receiptType);
			}
		try{
			// Unlike the void path, a formatter exception here is not caught, so retVal is set
			// whenever this line is reached.
			fos.write(retVal.getBytes());
		}catch(IOException ioe){
			logger.error("Write Receipts  : "+ioe.getMessage());
			writeAgain(fos, retVal.getBytes());
		}
		try{
			fos.close();
		}catch(Exception ex){
			logger.error("Close Receipts  : "+ex.getMessage());
			fos.close();
		}
		logger.error("Data successfully written to file : " + translateCode(receiptType));
		
		if(receiptType == 1){
			setLastMerchantReceipt(retVal);
		}else if(receiptType == 0){
			setLastCustomerReceipt(retVal);
		}
		
		if(isXMLPrinterConfigred()){				
			try{
				if(xmlPrinter.isConnectionReachable()){
					xmlPrinter.sendReceiptDataToPrinter(retVal);
					if(xmlPrinter.getLastStatus().contains("Print complete"))
					{
						receiptFile.delete();
					}
					logger.error("Data successfully Send to XML printer : ");
				}else{
					logger.error("Printer is not available on LAN : ");
				}					
			}catch(Exception ex){
				logger.error("Exception occured during XML Printing "+ex);
			}
		}
		// On the IWL printer, customer receipts (type 0) prompt for Enter and print only on a "0D"
		// response. Every other type prints without a prompt.
		if (receipt.getPrintFlag() || EVTManager.IWLPrinterFlag)
		{			
			if(EVTManager.IWLPrinterFlag){
				String keyResponse ="";
				if(receiptType == 0)
				{
					if (!EVTManager.avoidPrintReceiptCmdPrompt)
					{
						if(EVTManager.isConfigureForInterMessageComm())
							EVTManager.view.setInstruction("Press_enter_to_cust_receipt \n Print_customer_receipt");
						EVTManager.displayUserMessage(MessageResource.getMessage("Press_enter_to_cust_receipt","Press Enter"));
						EVTManager.displayAdditionalMessage(MessageResource.getMessage("Print_customer_receipt","To Print Customer Receipt"));
						EVTManager.terminalTxnCommandsiPP350.displayText(MessageResource.getMessage("Press_enter_to_cust_receipt_1","Press Enter"), MessageResource.getMessage("Press_enter_to_cust_receipt_2","To Print"), MessageResource.getMessage("Press_enter_to_cust_receipt_3","Customer Receipt"), MessageResource.getMessage("Press_enter_to_cust_receipt_4"," "));
						keyResponse= EVTManager.terminalTxnCommandsiPP350.displayTextWithWaitKey(30000);
						EVTManager.displayUserMessage("");
						EVTManager.displayAdditionalMessage("");
						if (keyResponse !=null && !"".equals(keyResponse) ){ 
							if (keyResponse.equals("0D")){
								logger.error( "Enter Key Pressed to print Customer Receipt ");
								initializePrinting(retVal);
							}
						}
					}else 
					{
						initializePrinting(retVal);
					}
				}else
				{
					initializePrinting(retVal);
				}
			}
			else if (osName != null && osName.length() > 0) {
				String osPrefix = osName.substring(0, 3);
				if(osPrefix.equals("Win")){
					receiptPrinerInitializing(receipt.getPrintFlag(), recType);
					try{
						// Interruption of the 2-second wait is swallowed here, unlike in the void
						// path.
						Thread.sleep(2000);
					}catch(Exception e){
					}
				}else {
					evtPrintRecp.init(receiptFile);
				}
			}
		}

		if(receipt.isSendReceiptOnSocket()){
			/**
			 * Send receipt to Receipt Port
			 */
			logger.error("Calling sendDataToReceiptPort");
			if(receiptType == 1){	
				retVal = MessageResource.getMessage("merchant","MERCHANT") + ":" +retVal ;
			} else {
				if (receipt.getMonerisInterface()
						&& receipt.getPosEntryMode() != 1){
					String lang=receipt.getConfigLanguage();
					String coun=receipt.getCountryCode();
					currentLocaleDefault = new Locale(lang,coun);
					MessageResource.load("JVTMessageBundle", currentLocaleDefault);
				}
				retVal = MessageResource.getMessage("customer","CUSTOMER") + ":" +retVal ;
			}
			sendDataToReceiptPort(retVal);
		}
	}


	/**
	 * Used for log text only; an unknown code is returned as its digits, for example 7 gives "7".
	 */
	public String translateCode(int code){
		switch(code){
		case 0: return "Customer Receipt";
		case 1: return "Merchant Receipt";
		case 2: return "Duplicate Receipt";
		default: return code+"";
		}
	}

	/* The second try at a receipt write; when it fails too, the file is closed before the error leaves. */
	private static void writeAgain(FileOutputStream fos, byte[] data) throws IOException{
		try{
			fos.write(data);
		}catch(IOException ioe){
			fos.close();
			throw ioe;
		}
	}

	/**
	 * The volatile field is read once, so a client replaced by the listener mid-send does not
	 * switch streams. With no client connected, the data is dropped silently. PrintStream does not
	 * throw on write errors, so checkError is the only way a failed send shows up. The stream is
	 * left open because closing it would close the socket.
	 */
	public void sendDataToReceiptPort(String data){
		try{
			Socket socket = connectedSocket;
			if(socket!=null) {
				PrintStream out=new PrintStream(socket.getOutputStream());
				out.write(data.getBytes());
				out.flush();
				if(out.checkError()) {
					logger.error("Error sending receipt data to receipt port");
				}
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	/**
	 * Takes the device object and configuration from the context. An XML printer is built only
	 * when printing is enabled, the XML printer IP is not blank, and the printer name contains
	 * "XML".
	 */
	public void setYeseftContext(YeseftContext yeseftContext)
	{
		this.yeseftContext=yeseftContext;
		SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();

		yeseft = this.yeseftContext.getYeseft();
		config = this.yeseftContext.getConfig();

		int width = config.getReceiptWidth(40);
		receiptFormatter.setWidth(width);
		receiptFormatter.setEndOfLineChar("^r");

		if(	config.getPrintReceiptFlag(true) 
				&& 	config.getXMLPrinterIP("") != null
				&& !config.getXMLPrinterIP("").trim().equals("")
				&& config.getPrinter("HP LaserJet 6L").contains("XML")){

			xmlPrinter = new XMLPrinter();
			xmlPrinter.setIPAddress(config.getXMLPrinterIP("127.0.0.1"));
			xmlPrinter.setLogger(logger);
			setXMLPrinterConfigred(true);
		}

		if(config.getSendReceipt(false)){
			// If this port is 0, ServerSocket binds any free port chosen by the system.
			receiptPort = yeseftContext.getConfig().getReceiptPort(0);

			Thread t = new Thread(new ReceiptConnectionListenerThread());
			t.start();

		}
	}

	/**
	 * Both handlers read EVTManager.IWLPrinterFlag without a null check, so this must be set
	 * before the first receipt.
	 */
	public void setEVTRef(EVTTransactionManager EVTManager){
		this.EVTManager= EVTManager;
	}

	/**
	 * Accepts clients until an IOException ends the loop, and then closes the server socket. Each
	 * new client is published before the previous one is closed, so senders never pick up a socket
	 * that has already been closed as the current one.
	 */
	class ReceiptConnectionListenerThread implements Runnable{
		@Override
		public void run()
		{
			int i=0;
			ServerSocket listener = null;
			try {
				listener = new ServerSocket(receiptPort);

				while(true)
				{
					Socket accepted = listener.accept();
					Socket previous = connectedSocket;
					connectedSocket = accepted;
					if(previous != null) {
						try { previous.close(); } catch(IOException e) { }
					}
				}
			}catch(java.io.IOException ioe) {
				ioe.printStackTrace();
			}finally {
				if(listener != null) {
					try { listener.close(); } catch(IOException e) { }
				}
			}
		}
	}

	/**
	 * Type 22 reprints the merchant text and any other type reprints the customer text. The banner
	 * is added only when real receipt text is stored. The unlabelled text goes to the socket
	 * first. A configured XML printer replaces the file write and local printing, which otherwise
	 * happen only for 22 or 23; for example, type 24 sends the customer text but writes no file.
	 * Exceptions are logged and swallowed.
	 */
	public void printDuplicateReceipt(int transactionType){
		String duplicateReceipt="";
		String recType = null ;
		if(transactionType == 22){
			recType="M";
			if(getLastMerchantReceipt().equals("No Receipt Data Available")){
				duplicateReceipt = getLastMerchantReceipt();
			}else{
				String duplicateCopy = MessageResource.getMessage("R_duplicateCopy","DUPLICATE COPY");
				duplicateReceipt = "         "+duplicateCopy+" \n" + getLastMerchantReceipt();
			}
		}else{
			recType="C";
			if(getLastCustomerReceipt().equals("No Receipt Data Available")){
				duplicateReceipt = getLastCustomerReceipt();
			}else{
				String duplicateCopy = MessageResource.getMessage("R_duplicateCopy","DUPLICATE COPY");
				duplicateReceipt = "         "+duplicateCopy+" \n" + getLastCustomerReceipt();
			}
		}
		try{
			sendDataToReceiptPort(duplicateReceipt);
			if(isXMLPrinterConfigred()){		
						
				if(xmlPrinter.isConnectionReachable()){
					xmlPrinter.sendReceiptDataToPrinter(duplicateReceipt);
					logger.error("Data successfully Send to XML printer : ");
				}else{
					logger.error("Printer is not available on LAN : ");
				}					

			}else if(transactionType == 22 || transactionType == 23){
				File receiptFile = null;
				if(transactionType == 22){
					receiptFile = merchantReceipt;
					
				}else if(transactionType == 23){
					receiptFile = customerReceipt;
					
				}
				FileOutputStream fos = new FileOutputStream(receiptFile);
				try{
					fos.write(duplicateReceipt.getBytes());
				}finally{
					fos.close();
				}

				// Uses the configured print flag rather than a receipt's flag, because no
				// ReceiptDetails is available here.
				if( yeseftContext.getConfig().getPrintReceiptFlag(true) ||EVTManager.IWLPrinterFlag){

					if(EVTManager.IWLPrinterFlag){
						initializePrinting(duplicateReceipt);
					}
					else if (osName != null && osName.length() > 0) {
						String osPrefix = osName.substring(0, 3);
						if(osPrefix.equals("Win")){
							receiptPrinerInitializing(true, recType);
							Thread.sleep(2000);
						}
						else 
							evtPrintRecp.init(receiptFile);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			 logger.error("Sleep :  "+e.getMessage());
		}
	}

	/**
	 * Stops the response timer and lowers the window's always-on-top state while the printer
	 * command runs. The finally block restarts the timer with the transaction's responseTimeout
	 * and restores always-on-top even if printing threw. Print errors are only logged.
	 */
	public void initializePrinting(String retVal){
		try
		{
			logger.error( "Calling receipt printing commands.");

			retVal = retVal.replaceAll("\0", "");// remove null bytes, if there are any.

			if(EVTTransactionManager.GetWindowFrame()!=null)
				EVTTransactionManager.GetWindowFrame().setAlwaysOnTop(false);
			
			EVTManager.stopResponseTimer();
			ReceiptPrinterCommand printerCommand = EVTManager.getReceiptPrinterCommandObj();
			printerCommand.printData(retVal);
		}
		catch(Exception ex)
		{
			logger.error("Write Receipts::", ex);
		}
		finally
		{			
			EVTManager.startResponseTimer(EVTManager.transactionProgressData.responseTimeout);
			if(EVTTransactionManager.GetWindowFrame()!=null)
				EVTTransactionManager.GetWindowFrame().setAlwaysOnTop(true);			
		}
	}


	private void setLastMerchantReceipt(String lastMerchantReceipt) {
		this.lastMerchantReceipt = lastMerchantReceipt;
	}

	private String getLastMerchantReceipt() {
		return lastMerchantReceipt;
	}

	private void setLastCustomerReceipt(String lastCustomerReceipt) {
		this.lastCustomerReceipt = lastCustomerReceipt;
	}

	private String getLastCustomerReceipt() {
		return lastCustomerReceipt;
	}




	public boolean isXMLPrinterConfigred() {
		return xmlConfigured;
	}

	public XMLPrinter getXMLPrinter() {
		return xmlPrinter;
	}

	private void setXMLPrinterConfigred(boolean value) {
		xmlConfigured = value;
	}

}
