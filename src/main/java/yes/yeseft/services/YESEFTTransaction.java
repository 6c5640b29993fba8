/*
 * Runs one card payment on the terminal from start to finish. open() writes the date, time,
 * reference and sequence number into the shared terminal TLV tables. startTransaction() parses and
 * checks the card, loads its data into ICC tags, asks the card payment system for approval, and
 * processAuthDecision() turns that decision into a result byte written in place into tag DF07.
 * continueTransaction() or XPIcontinueTransaction() then finish the payment from that stored
 * result and the attendant action in DF0B, posting, referring or reversing, while
 * cancelTransaction() and close() reset it. All calls share the terminal's terminalData, iccData
 * and issuerData hashtables, the in-progress flag and the DF08 reference, and continue and cancel
 * calls only proceed when their reference matches DF08.
 */
package yes.yeseft.services;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.Transaction.MiuraTransactionHandler;
import MelviRo.emv.common.ChipReaderConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

import jpos.JposException;
import jpos.YESEFT;
import jpos.YESEFTConst;

import sts.applicationlogic.STSTransactionException;
import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVTerminal;
import sts.businesslogic.STSTerminal;
import sts.common.STSBerTlv;
import sts.common.STSBerTlvException;
import sts.common.STSConstants;
import sts.common.STSDate;
import sts.common.STSEMVConstants;
import sts.common.STSEMVRegistry;
import sts.common.STSEvent;
import sts.common.STSEventListener;
import sts.drivers.cardholder.STSMagStripeReader;
import sts.logging.STSLogging;

import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTAcquirerDataSetList;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.CheckCardVerification;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.services.objects.CardDetails;
import yes.yeseft.transaction.utils.EmergencyTransactionProcessor;

/**
 * Holds the state of one transaction at a time for the YESEFT device it was built with. open()
 * must run before the other transaction methods, because it supplies the terminal, logging and the
 * issuer and acquirer dataset arrays they all use.
 */
public class YESEFTTransaction implements YESEFTConst,STSEMVConstants
{
	/**
	 * Scratch TLV reused by nearly every method for whatever tag it is reading or writing at that
	 * moment. Each use reassigns it first, so its value between calls means nothing.
	 */
	private STSBerTlv tlv;
	private STSEMVTerminal terminal;
	/**
	 * In-progress flag checked at the top of open, startTransaction, continueTransaction and
	 * XPIcontinueTransaction. It is set on entry and cleared in their finally blocks and in
	 * close(), so it only guards against overlapping calls, not across the whole transaction.
	 */
	private boolean state =false;
	/**
	 * Published into iccData as LASTREADFAILURE by open() and read by the fallback and
	 * service-code checks. close() clears it, so it does not outlive one transaction.
	 */
	private boolean lastReadFailure = false;
	private STSLogging logging;
	private EFTIssuerDataSet[] issuerDataset;
	private EFTAcquirerDataSet[] acquirerDataset;
	private YESEFT yeseft;
	/**
	 * Copied from the reference given to startTransaction; close() compares it, trimmed, with its
	 * argument to decide whether to show the completion message.
	 */
	public String openTransactionReference ="";
	/**
	 * Read by getAid() for tag 4F and by tvrComparisionForChip() for tag 95 on devices other than
	 * the iPP350-UK pin pad.
	 */
	Hashtable populateDataTable = new Hashtable();

	/**
	 * When true, the cash-back consistency checks in startTransaction are skipped and
	 * displayMessage() draws on the pin pad instead of the cardholder display, unless
	 * xpiNoCardReader is also set.
	 */
	private boolean  XPIInterfaceCardReader;
	
	private String languageCode = "en";
	private String countryCode = "GB";

	/**
	 * Loaded by open() from the NO_CARD_READER Boolean in terminalData. It brings back the plain
	 * display path, enables the PNS terminal ID step, and blocks the floor-limit and swiped-refund
	 * offline paths in processAuthDecision.
	 */
	private boolean xpiNoCardReader = false;
	/**
	 * Read from yeseft in startTransaction; when true, the expiry check, the gift-card issuer-code
	 * checks in validateCardDetails and the expiry tag 5F24 in loadTransactionDetails are all
	 * skipped.
	 */
	boolean isGivexTxn=false;

	/**
	 * Written by validateCardDetails from iccData tag 9F39 when isVerifonePed() or the Miura flag
	 * is set; the later swiped-card branch uses a value of "1" to force the ICC check even on UK
	 * pin pads.
	 */
	String pemCL="";

	public TerminalTxnProcessingCommands terminalTxnCommandsiPP350;

	public SerialPortConnectionForMuira  spcMiura;
	
	/**
	 * Leaves XPIInterfaceCardReader false and neither device command object set; the other
	 * constructors differ only in which of these they fill in.
	 */
	public YESEFTTransaction(YESEFT yeseft)
	{
		state = false;
		this.yeseft = yeseft;
	}

	public YESEFTTransaction(YESEFT yeseft, boolean XPIInterfaceCardReader)
	  {
	    this.state = false;
	    this.yeseft = yeseft;
	    this.XPIInterfaceCardReader = XPIInterfaceCardReader;
	  }

	  public YESEFTTransaction(YESEFT yeseft, TerminalTxnProcessingCommands terminalTxnCommandsiPP350, boolean XPIInterfaceCardReader)
	  {
	    this.state = false;
	    this.yeseft = yeseft;
	    this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
	    this.XPIInterfaceCardReader = XPIInterfaceCardReader;
	  }

	  public YESEFTTransaction(YESEFT yeseft, SerialPortConnectionForMuira spcMiura , boolean XPIInterfaceCardReader)
	  {
		    this.state = false;
		    this.yeseft = yeseft;
		    this.spcMiura = spcMiura;
		    this.XPIInterfaceCardReader = XPIInterfaceCardReader;
	  }

	/**
	 * Method to open transaction.
	 * if transaction already open or terminal data not initialized then
	 * exception thrown.
	 */
	public void open(STSEMVTerminal terminal) throws STSTransactionException
	{
		// A second open while a call is already running is refused before any table is touched.
		if (state)
		{
			throw new STSTransactionException("Transaction already in progress");
		}
		// The finally block clears the flag again, so open() only holds it for its own run and a
		// following startTransaction() is not blocked by it.
		setTransactionInProgress();

		try
		{
			if (terminal != null)
			{
				this.terminal = terminal;

				// replace terminal.iccData and terminal.issuerData with new Hashtables
				if(!yeseft.isVerifonePed()){
					// The ICC and issuer tables are replaced only when neither isVerifonePed() nor
					// the Miura flag is set; on those devices the tables already on the terminal
					// are kept.
					if(!this.yeseft.getEVTManager().Miura){
						terminal.iccData = new Hashtable();
						terminal.issuerData = new Hashtable();
					}
				}
				// xpi no card reader flag for failed xpi transaction
				if(this.terminal.terminalData.get("NO_CARD_READER")!=null)
				{
					// NO_CARD_READER must be a Boolean if present; any other type throws and is
					// wrapped into an STSTransactionException below.
					xpiNoCardReader=((Boolean)terminal.terminalData.get("NO_CARD_READER")).booleanValue();
				}

				// ISSDS and ACQDS must both be present; a missing list throws a
				// NullPointerException here, which the generic catch turns into an
				// STSTransactionException.
				EFTIssuerDataSetList list = (EFTIssuerDataSetList)terminal.terminalData.get("ISSDS");
				issuerDataset = list.getEFTIssuerDataSet();

				EFTAcquirerDataSetList acqlist = (EFTAcquirerDataSetList)terminal.terminalData.get("ACQDS");
				acquirerDataset = acqlist.getEFTAcquirerDataSet();

				// The terminal passed in must also be an STSTerminal, since logging is taken from
				// that type.
				logging = ((STSTerminal)terminal).logging;

				//get current date and set to terminal (tags 9A and 9F21)
				Calendar transactionDate = Calendar.getInstance();
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9A");
				// Tags 9A and 9F21 are kept read-only, so each write unlocks, sets the value from
				// the same Calendar instant and locks again; both tags therefore carry one
				// consistent moment.
				tlv.setReadWrite();
				tlv.setValue(STSDate.getDateAsLong(transactionDate));
				tlv.setReadOnly();
			
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F21");
				tlv.setReadWrite();
				tlv.setValue(STSDate.getTimeAsLong(transactionDate));
				tlv.setReadOnly();

				//get transaction reference from YESEFT to TerminalData (tag DF08)
				String transactionReference = yeseft.getTransactionReference();

				logging.log(this, 0, 1,"Transaction Reference check.");
				// The reference is stored as a fresh tag with format 2; continueTransaction and
				// cancelTransaction later compare their argument against this DF08 value.
				terminal.terminalData.remove("DF08");
				tlv = new STSBerTlv("DF08",transactionReference.length(),transactionReference.getBytes());
				tlv.setFormat(2);
				terminal.terminalData.put("DF08",tlv);

				//increment transaction sequence number.
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
				// The sequence number that is incremented lives in tag 9F41;
				// updateTransactionSequenceNo() reassigns tlv itself, so the DF07 lookup above
				// does not affect it.
				updateTransactionSequenceNo();

				// Passes the current read-failure flag to the card payment layer; because close()
				// resets it, the value is false unless setLastReadFailure() was called after the
				// last close.
				Boolean lastRead = new Boolean(lastReadFailure);
				terminal.iccData.put("LASTREADFAILURE",lastRead);

				// language and country code from YESEFT
				languageCode = yeseft.getLanguageCode();
				// These replace the "en" and "GB" defaults; countryCode drives the US, GE and NL
				// branches of validateCardDetails and languageCode the pin-pad display language.
				countryCode = yeseft.getCountryCode();
			}
			else
			{
				throw new STSTransactionException("Terminal data is null.");
			}
		}
		catch (STSTransactionException ste)
		{
			throw ste;
		}
		catch(Exception ex)
		{
			throw new STSTransactionException("Exception ("+ ex.getClass().getName() +  ")"+ ex.getMessage());
		}
		finally
		{
			setTransactionNotInProgress();
		}
	}

	boolean monerisInterfaceFlag=false;

	/**
	 * Main entry point for a swiped or keyed card. It needs open() first, because it uses logging,
	 * the dataset arrays and the terminal set there. Early exits leave a result byte in DF07 for
	 * continueTransaction; errors close the transaction and rethrow.
	 */
	public void startTransaction(String reference, byte[] cardData) throws STSTransactionException,CardDetailsException
	{ 
		logging.log(this, 0, 1,"::: Inside startTransaction ::: ");
		boolean isUsaVisaCredit=false;
		boolean USA_FLAG=false;
		// A configured country of "US" sets USA_FLAG in iccData for the card payment layer and the
		// local flag used below to mark Visa-named ranges.
		if(yeseft.getConfig().getCountry("GB").equals("US")){

			yeseft.terminal.iccData.put("USA_FLAG",true);
			
			USA_FLAG=true;
		}
		boolean onlineOnly=false;
		boolean TaxRequiredFlagCheck =false;
		boolean onlineConst=false;
		boolean onlineMessageConst=false;
		String serv_code=null;
		int ONLINE_TAX_FLAG=0x50;
		String PEM_CL =null;

		if(terminal.terminalData.get("PEM_VX820")!= null){
			PEM_CL =(String)terminal.terminalData.get("PEM_VX820");
		}

		// Rejects a call made while another call holds the in-progress flag; at this point close()
		// has not run.
		if(state)
		{
			logging.log(this, 0, 1,"Another Transaction in progress");
			throw new STSTransactionException("Another Transaction in progress");
		}
		setTransactionInProgress();
		try
		{
			// Kept so that close() can tell whether it is closing this same transaction.
			openTransactionReference = new String(reference);
			logging.log(this, 0, 1,"Starting transaction reference: " + reference);

			if (terminal.terminalData == null)
			{
				logging.log(this, 0, 1,"Terminal Data not initialised");
				throw new STSTransactionException("TerminalData not initialised.");
			}

			logging.log(this, 0, 1,"Transaction Reference check.");
			// Rewrites DF08 with this reference so that continueTransaction and cancelTransaction
			// calls for it will match.
			terminal.terminalData.remove("DF08");
			//set current transaction reference to terminal (tag DF08);
			tlv = new STSBerTlv("DF08",reference.length(),reference.getBytes());
			tlv.setFormat(2);
			terminal.terminalData.put("DF08",tlv);

			logging.log(this, 0, 1,"Transaction Result check");
			// The result is reported by writing into this tag's own value array (getValue()[0] =
			// n) rather than by returning it, so every path below leaves its outcome in DF07.
			STSBerTlv transactionResult = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
			transactionResult.setReadWrite();
			transactionResult.setFormat(6);

			logging.log(this, 0, 1,"Transaction Type check");
			//get transaction type from terminal (tag 9C)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9C");
			byte[] transactionType = tlv.getValue();

			logging.log(this, 0, 1,"Transaction Amount check");
			//get Amount from terminal (tag 9F02)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F02");
			long amount = tlv.getValueAsLong();

			logging.log(this, 0, 1,"Transaction Amount Other check.");
			//get Cash Back Amount from terminal (tag 9F03)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F03");
			long amountOther = tlv.getValueAsLong();

			// FXD AVS check
			if(terminal.terminalData.get("AVSDetails")!= null && !((String)terminal.terminalData.get("AVSDetails")).equals(""))
			{
				// The AVS text is moved into iccData and blanked in terminalData, so it is used by
				// one transaction only; processAuthDecision reads the flag for mode 0x51
				// approvals.
				terminal.iccData.put("AVSDetailsFlag", new Boolean(true));
				terminal.iccData.put("AVSDetails", terminal.terminalData.get("AVSDetails"));
				terminal.terminalData.put("AVSDetails", "");

			}
			else
				terminal.iccData.put("AVSDetailsFlag", new Boolean(false));

			// Cash-back consistency is only checked when no XPI card reader is used. A cash-back
			// type with no other amount sets result 12, shows message 08 and returns;
			// continueTransaction re-runs card checks when it later sees result 12.
			if(!this.XPIInterfaceCardReader){
				if(amountOther == 0)
				{
					// if transaction type set to cash back but amount other not set.
					if(transactionType[0] == STSConstants.ISO_CASHBACK[0])
					{
						logging.log(this, 0, 1,"Amount Other not set for PWCB transaction.");
						transactionResult.getValue()[0] = 12;
						displayMessage("08");
						return;
					}
				}
				else
				{
					// if transaction type not set to cash back but amount other is set.
					if(transactionType[0] != STSConstants.ISO_CASHBACK[0])
					{
						logging.log(this, 0, 1,"Amount Other set for non CASHBACK transaction.");
						// The opposite mismatch, an other amount on a non-cash-back type, is
						// treated as an error instead: the catch below closes the transaction and
						// rethrows.
						throw new STSTransactionException("Amount Other set for non CASHBACK transaction.");
					}
				}
			}

			logging.log(this, 0, 1,"POS Entry Mode check");
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F39");
			// POS entry modes 1 and 0x51 are the keyed ones; validateCardDetails checks mode 1
			// against the range's keyed-fallback flag and 0x51 against its keyed-CNP flag.
			int posEntryMode = (int)tlv.getValueAsLong();
			// a balance enquiry and an account verification may have no amount
			if(yeseft.getTransactionType() != 55 && yeseft.getTransactionType() != 58){
				// A zero amount on any other type sets result 10 and returns; together with result
				// 12 this is the case that continueTransaction resumes with new amounts.
				if(amount  == 0  ){
					logging.log(this, 0, 1,"Amount not set.");
					transactionResult.getValue()[0] = 10;
					displayMessage("08");
					return;
				}
			}

			// For non-keyed entry the merchant magnetic floor limit outcome is stored; any failure
			// leaves 0 and nothing is written. Example: amount 3000 against a limit of 5000 gives
			// 1 under MAG_FLOOR_LIMIT_SAF.
			if(posEntryMode != 1 && posEntryMode != 0x51)
			{
				terminal.logging.log(this, 0, 1, "Inside YESEFTTransaction..::");
				int MagFloorCheckReturnSAF = 0;
				try
				{
					MagFloorCheckReturnSAF = checkMagFloorLimit(yeseft.getApplPAN());
				} catch (Exception e) { }
				if(MagFloorCheckReturnSAF > 0)
					terminal.terminalData.put("MAG_FLOOR_LIMIT_SAF",new Integer(MagFloorCheckReturnSAF) );
			}

			// Same pattern with the acquirer floor limit for the card's range; 1 means amount at
			// or under the limit and 2 above it, stored as FLOOR_LIMIT_SAF.
			if(posEntryMode != 1 && posEntryMode != 0x51)
			{
				int floorCheckReturnSAF = 0;
				try
				{
					floorCheckReturnSAF = checkFloorLimit(yeseft.getApplPAN());
				} catch (Exception e) { }
				if(floorCheckReturnSAF > 0)
					terminal.terminalData.put("FLOOR_LIMIT_SAF",new Integer(floorCheckReturnSAF) );
			}
			int stripe_fall = 0;
			logging.log(this, 0, 1,"Transaction Details check");
			// Read before the card checks because validateCardDetails and loadTransactionDetails
			// both branch on it.
			isGivexTxn=yeseft.getGivexIndicator();
			// parse card data
			CardDetails cardDetails=null;

			try
			{
				int type=0; try{
				type=yeseft.getTransactionType();}catch(Exception e){}

				// For gift card or barcode refund transactions the CardUtils gift flag is set
				// before parsing; the finally block at the end clears it again so it does not leak
				// into the next transaction.
				if (yeseft.getEVTManager().giftCard || yeseft.getEVTManager().barcodeRefund){
					logging.log(this, 0, 1,"Calling getCardDetailsForGiftCard");
					yeseft.getEVTManager();
					CardUtils.setGiftCardTransaction(EVTTransactionManager.giftCard);
					cardDetails = CardUtils.getCardDetails(cardData,logging,issuerDataset,acquirerDataset,XPIInterfaceCardReader);
				}
				else{
					cardDetails = CardUtils.getCardDetails(cardData,logging,issuerDataset,acquirerDataset,XPIInterfaceCardReader);

					// For keyed mode 1 the range's CVM value, or an empty string, is stored as
					// CvmValue; processAuthDecision treats a value of "N" by approving, or
					// declining referrals and offline cases.
					if(posEntryMode==1){
						String cvmvalue = null;
						if(cardDetails.getRangeDetails().getCVM() != null && !cardDetails.getRangeDetails().getCVM().equals(""))
						{
							cvmvalue = cardDetails.getRangeDetails().getCVM();
							terminal.terminalData.put("CvmValue",cvmvalue);
						}else{
							terminal.terminalData.put("CvmValue","");
						}
					}
					logging.log(this, 0, 1,"Card details validity check");
					if(cardDetails.getServiceCode()!= null && cardDetails.getServiceCode().length>0)
						serv_code= new String(cardDetails.getServiceCode());
					logging.log(this, 0, 1,"The service code is  ::: " + serv_code);

					yeseft.setServiceCodeForCompletion(serv_code);
					// A service code starting with "1" resets the result byte to 0 and clears
					// LASTREADFAILURE in iccData before validation runs.
					if( serv_code!= null && serv_code.length()>0 && serv_code.startsWith("1"))
					{
						transactionResult.getValue()[0] = (byte)stripe_fall;
						Boolean lastRead = new Boolean(false);
						terminal.iccData.put("LASTREADFAILURE",lastRead);
					}
				}

				// The PIN flag is cleared before validation, which may ask for online PIN on some
				// devices.
				yeseft.setPinFlag(0);
				// validate card details.
				int response = validateCardDetails(cardDetails,transactionType[0],posEntryMode);
				// Validation returns 0, 1, 2 or 3. Only 1 aborts with error 21 and 2 marks the
				// transaction online-only, which processAuthDecision uses to block offline
				// approval; 0 and 3 both pass.
				switch (response)
				{
					case 1:
					{
						logging.log(this, 0, 1,"Validity check failure.");
						throw CardDetailsExceptionFactory.getCardDetailsException(21);
					}
					case 2:
					{
						onlineOnly=true;
						break;
					}
					default :
						logging.log(this, 0, 1,"Validity check successful2");
				}
				// PreAuth not allowed on the card
				if (((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue() && !cardDetails.getRangeDetails().getEFTCommonDataSet().getPreAuth())
					throw CardDetailsExceptionFactory.getCardDetailsException(25);

				// A cash-only transaction type is refused with error 20 unless the result byte
				// already holds 13. LastCallPreAuth must be a Boolean in terminalData, or the
				// preauth checks throw.
				if (transactionType[0] == ISO_CASHONLY[0] && (transactionResult.getValue()[0] != 13))
				{
					logging.log(this, 0, 1,"Mag Stripe Cash Advance transaction not allowed on APACS 30.");
					throw CardDetailsExceptionFactory.getCardDetailsException(20);
				}
				else if (((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue() && !cardDetails.getRangeDetails().getEFTCommonDataSet().getPreAuth())
				{
					throw CardDetailsExceptionFactory.getCardDetailsException(25);
				}

				if(!this.XPIInterfaceCardReader){
					//validate against PWCB flag and cash back limit if transaction is cash back.
					logging.log(this, 0, 1,"test purpsoe trans type :"+transactionType[0]);
					logging.log(this, 0, 1,"test purpsoe pwcb :"+cardDetails.getRangeDetails().getEFTCommonDataSet().getPWCB());
					// Cash back must be allowed on the range and the other amount may not exceed
					// the acquirer's cash limit. Example: other amount 6000 against a limit of
					// 5000 raises error 13.
					if (transactionType[0] == ISO_CASHBACK[0])
					{
						if (!cardDetails.getRangeDetails().getEFTCommonDataSet().getPWCB())
						{
							logging.log(this, 0, 1,"PWCB transaction not allowed on the card.");
							throw CardDetailsExceptionFactory.getCardDetailsException(8);
						}

						if (amountOther > cardDetails.getAcquirerDetails().getCashCL())
						{
							logging.log(this, 0, 1,"Cash amount exceeds the maximum cash back limit. Max cash back limit is "+String.valueOf(cardDetails.getRangeDetails().getCashCeilingLimit()));
							throw CardDetailsExceptionFactory.getCardDetailsException(13);
						}
					}
				}
				//validate against amount limit.
				if (amount > cardDetails.getAcquirerDetails().getCeilingLimit())
				{
					// The over-limit message is shown and held for two seconds before error 24 is
					// thrown, so the cardholder sees it before the transaction closes.
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("D_amountExceed","Amount exceeds the maximum limit"));
					Thread.sleep ( 2000 );
					logging.log(this, 0, 1,"Amount exceeds the maximum amount limit. Max amount limit is "+String.valueOf(cardDetails.getAcquirerDetails().getCeilingLimit()));
					throw CardDetailsExceptionFactory.getCardDetailsException(24);
				}

				if(!isGivexTxn)
				{
					logging.log(this, 0, 1,"Expiry Date check for expirydate:");
					byte[] expiryDate = CardUtils.getExpiryDate(cardDetails.getExpiryDate());

					//validate card expiration date.
					if (cardDetails.getRangeDetails().getChkExpDate())
					{
						logging.log(this, 0, 1,"Checking expirydate");
						// The card passes if either the normal expiry check or the future-expiry
						// check accepts the date; only when both fail is error 14 thrown. Ranges
						// with the check turned off skip this entirely.
						boolean checkExp = CardUtils.checkExpirationDate(expiryDate);
						if(!checkExp)
							checkExp = CardUtils.chkFutureExpiryDate(expiryDate);

						if(!checkExp){
							logging.log(this, 0, 1,"Expired Card.");
							throw CardDetailsExceptionFactory.getCardDetailsException(14);
						}
					}
					else
					{
						logging.log(this, 0, 1,"Expiration date check disabled.");
					}
				}

				// loadTransactionDetails writes tags 50, 5A, 5F24, 5F34, 5F25 and, for keyed
				// cards, 57 into iccData; any failure there surfaces as card details error 18.
				logging.log(this, 0, 1,"Loading transaction details :");
				// load transaction details
				loadTransactionDetails(cardDetails);

				// for swiped cards set track 2 data into ICC data
				byte[] track2Data = null;

				if(!cardDetails.isKeyedCardDetails())
				{
					// When the last byte is 63 the whole buffer becomes tag 57; otherwise the last
					// two bytes are dropped. Example: 40 bytes ending in 63 give 40 bytes of track
					// data, 40 bytes ending otherwise give 38.
					if(cardData[cardData.length-1] == 63)
					{
						track2Data = new byte[cardData.length];
					}
					else
					{
						track2Data = new byte[cardData.length-2];
					}
					System.arraycopy(cardData,0,track2Data,0,track2Data.length);
					tlv = new STSBerTlv("57", track2Data.length, track2Data);
					tlv.setFormat(4);
					terminal.iccData.put("57", tlv);
				}

				// The PNS terminal ID is taken from the acquirer's sequence number only for XPI or
				// no-reader cases on non-Elavon terminals; the merchant ID below is set on every
				// path.
				if((XPIInterfaceCardReader || xpiNoCardReader) && !yeseft.getElavonTerm() && cardDetails.getAcquirerDetails().getTermSeqNo()!=null)
				{
					String getPNSTerminalID=cardDetails.getAcquirerDetails().getTermSeqNo();
					yeseft.setPNSTerminalID(getPNSTerminalID);
				}

				yeseft.setPNSMerchantID(cardDetails.getAcquirerDetails().getMerchantId());
				logging.log(this, 0, 1,"Setting Merchant ID and Terminal ID ::");
				// cash back offered for goods & services: return partial approval, amount & amountOther tags already loaded.
				if( !yeseft.getElavonTerm() ){

					// For a goods and services swipe (mode 2) with bit 0x02 set in DF0A, where the
					// service code and range both allow cash back, the result is set to 12 and the
					// method returns without authorisation.
					if (transactionType[0] == ISO_GOODSnSERVICES[0] && posEntryMode == 2 && (STSEMVRegistry.getBerTlv(terminal.terminalData,"DF0A").getValue()[0]&0x02)==0x02)
					{
						if(CardUtils.isCashBackAllowed(cardDetails.getServiceCode()))
						{
							if (cardDetails.getRangeDetails().getEFTCommonDataSet().getPWCB())
							{
								transactionResult.getValue()[0] = 12;
								return;
							}
						}
					}
				}
			}
			catch(CardDetailsException cde)
			{
				logging.log(this, 0, 1,"Error : " +  cde.getErrorMsg() + " Reason : " +  cde.getErrorReason());
				// The factory error code is stored for every card error so callers can report it
				// after the exception.
				terminal.iccData.put("FactoryErrorCode",new Integer(cde.getFactoryErrorCode()));
				switch (cde.getErrorCode())
				{
					// Only error 34019 is absorbed: the result becomes 15, message 11 is shown and
					// the method returns normally; every other card error is rethrown and closes
					// the transaction.
					case 34019 : // Swipe card used in chip reader without fallback.
						logging.log(this, 0, 1,"Mag Stripe used without an ICC read failure.");
						transactionResult.getValue()[0] = 15;
						displayMessage("11");
						return;
				}
				throw cde;
			}

			// processAuthDecision and the refund path below read KeyedOffline from terminalData.
			if(yeseft.getEVTManager().getTransactionRequest().isKeyedOffline())
				terminal.terminalData.put("KeyedOffline",true);

			String issuercode =yeseft.getIssuerCode(new String(cardDetails.getPan()));

			// A Visa-named range on a US terminal marks the local isUsaVisaCredit flag.
			if( USA_FLAG && cardDetails.getRangeDetails().getName().toUpperCase().contains("VISA"))
			{
				isUsaVisaCredit = true;
			}
			String panStr = new String(cardDetails.getPan());

			// A refund (type 20) with online refunds enabled for this PAN only sets REFUND_ONLINE
			// and carries on to normal authorisation.
			if (  yeseft.getTransactionType() == 20  && yeseft.isRefundOnlineEnable(panStr))
			{
				logging.log(this, 0, 1,"KEYED : Refund Transaction process online");
				yeseft.terminal.iccData.put("REFUND_ONLINE",true);
			}
			else if( (yeseft.isVerifonePed() || yeseft.getElavonTerm())  && (yeseft.getTransactionType() == 20) && (!issuercode.trim().equals("081")) )
			{
				transactionResult.getValue()[0] = 2;
				// Other refunds on terminals where isVerifonePed() or getElavonTerm() is true, and
				// not for issuer 081, are approved offline with a dummy auth code and ARC "2",
				// captured unless it is a preauth, and given result 17 if keyed offline.
				XpiApproveOffline(transactionResult);
				if (!((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()){
					captureTransaction(transactionResult);
				}
				boolean keyedOffline = false;
				if(terminal.terminalData.get("KeyedOffline") != null){
					keyedOffline=((Boolean)terminal.terminalData.get("KeyedOffline")).booleanValue();
				}
				if(keyedOffline){
					terminal.logging.log(this, 0, 1, "Setting Transaction result for TKR in case of Refund");
					transactionResult.getValue()[0] = 17;
				}
				return;
			}
			// Account Payment transaction
			if(yeseft.getTransactionType() == 18){
				// Type 18 is handled entirely by accountPaymentHandler, which sets the result
				// itself.
				accountPaymentHandler(cardDetails,transactionResult);
				return;
			}
			int authDecision;
			try
			{
				logging.log(this, 0, 1,"Getting Acquirer authorisation.");
				// Any failure to reach the acquirer, business or otherwise, is mapped to decision
				// 9, which processAuthDecision handles as the unreachable case with floor-limit
				// and offline rules.
				authDecision = terminal.cardPaymentSystem.getApproval(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
			}
			catch (STSBusinessLogicException sble)
			{
				logging.log(this, 0, 1,"STSBusinessLogicException : " + sble.getMessage());
				authDecision = 9;
			}
			catch (Exception ex)
			{
				logging.log(ex, 0, 1,"Exception : " + ex);
				authDecision = 9;
			}

			// The raw decision is stored so getAuthDecition() can return it; processAuthDecision
			// may overwrite it with 2 or 5 on offline paths.
			setAuthDecition(authDecision);
			// A static flag set elsewhere cancels the capture; result 4 is written and no decision
			// processing happens.
			if(EVTTransactionManager.nullAuthCancel)
			{
				// Terminate the capture if externally cancelled by Null Authorization response flow
				logging.log(this, 0, 1,"Terminate the capture if externally cancelled by Null Authorization response flow.");
				transactionResult.getValue()[0] = 4;
				return;
			}
			// The range's acquirer floor limit is passed so the unreachable case can approve
			// amounts below it offline.
			processAuthDecision(authDecision,transactionResult,posEntryMode, onlineOnly,amount,cardDetails.getAcquirerDetails().getFloorLimit(),serv_code);
		}
		catch (STSTransactionException ste)
		{
			logging.log(this, 0, 1,"TransactionException : (" + ste.getClass().getName() +  ")" + ste.getMessage());
			// close() clears the flags and, when the reference matches, shows the completion
			// message before the exception is rethrown to the caller.
			close(reference);
			throw ste;
		}
		catch(Exception e)
		{
			logging.log(e, 0, 1,"Transaction EXception : (" + e.getClass().getName() +  ")" + e.getMessage());
			close(reference);
			throw new STSTransactionException(e.getMessage());
		}
		finally
		{
			// Runs on every exit, including the early returns, so the CardUtils gift flag and the
			// in-progress flag never outlive this call.
			CardUtils.setGiftCardTransaction(false);
			setTransactionNotInProgress();
		}
	}

        // Account Payment transaction
        public void accountPaymentHandler(CardDetails cardDetails,STSBerTlv transactionResult) {

                try{
                        // Payment is only attempted when account payment is enabled for this PAN;
                        // otherwise result 9 is written.
                        boolean isAccPaymentEnable = yeseft.getAccountPaymentFlag(new String(cardDetails.getPan()));
                        logging.log(this, 0, 1, "isAccPaymentEnable : "+isAccPaymentEnable);
                        if(isAccPaymentEnable){

                                // The two static capture flags tell the capture path which leg of
                                // the account payment it is on; both are cleared on every exit
                                // from this branch, including the catch.
                                processUKTransaction.accPaymentCapture1=true;
                                //Remove last incoming PGTR
                                terminal.iccData.put("PGTR","");

                                // Writes a dummy auth code and ARC "2" into issuerData before the
                                // first capture, so the posted data carries an offline approval.
                                XpiApproveOffline(transactionResult);

                                logging.log(this, 0, 1, "Calling Capture for Account Payment");
                                transactionResult.getValue()[0] = 2; // Approve offline
                                captureTransaction(transactionResult);
                                logging.log(this, 0, 1, "Return flow from Capture for Account Payment");

                                // Checking if Response is coming (Contains PGTR and PostTransaction is completed)
                                String PGTR = (String)terminal.iccData.get("PGTR");
                                // PostTransactionDone must be a Boolean in terminalData or the
                                // exception drops into the catch and declines with result 5.
                                boolean postTransactionStatus = ((Boolean)terminal.terminalData.get("PostTransactionDone")).booleanValue();
                                // A reply counts only when the posting finished and PGTR was
                                // refilled with text containing "PGTR"; since PGTR was blanked
                                // before capture, a value left from an earlier transaction cannot
                                // pass.
                                if(PGTR != null && !PGTR.equalsIgnoreCase("") && PGTR.contains("PGTR") && postTransactionStatus){

                                        // Calling capture to acknowledge response received from server
                                        processUKTransaction.accPaymentCapture2=true;
                                        // The number after the first four characters is parsed,
                                        // e.g. "PGTR123456" gives 123456, and stored in iccData
                                        // under the Long key 0L before the second capture
                                        // acknowledges it.
                                        long pgtr = Long.parseLong(PGTR.substring(4));
                                        terminal.iccData.put(0L,pgtr);
                                        logging.log(this, 0, 1, "PGTR : "+pgtr);
                                        logging.log(this, 0, 1, "Calling Capture to Acknowledge server for Account Payment");
                                        transactionResult.getValue()[0] = 2;
                                        captureTransaction(transactionResult);
                                }
                                else{ // declined if error or no response from server
                                        // No reply or no posting leaves result 5.
                                        transactionResult.getValue()[0] = 5;
                                        logging.log(this, 0, 1, "Response is null or Connection is not established b/w IPC and Server");
                                }
                                processUKTransaction.accPaymentCapture2=false;
                                processUKTransaction.accPaymentCapture1=false;
                        }
                        else{  // declined if account payment is disabled
                                transactionResult.getValue()[0] = 9;
                                logging.log(this, 0, 1, "Account Payment is NOT Supported on this card");
                        }
                }

                catch(Exception e){
                        // Any failure, including a PGTR that does not parse as a number, ends with
                        // result 5 and both static flags cleared.
                        logging.log(this, 0, 1, "Inside catch of Account Payment");
                        transactionResult.getValue()[0] = 5;
                        processUKTransaction.accPaymentCapture2=false;
                        processUKTransaction.accPaymentCapture1=false;
                }
        }

	/**
	 * Resumes a transaction from the result byte left in DF07. It needs the DF08 reference to
	 * match, and it posts, refers or reverses depending on that result and the attendant action in
	 * DF0B.
	 */
	public void continueTransaction(String transactionReference, byte[] cardData) throws STSTransactionException ,CardDetailsException
	{
		long amount=0L;
		long amountOther=0L;
		boolean onlineOnly=false;
		String serviceCode ="";

		// Refuses a call made while another call holds the in-progress flag.
		if(state)
		{
			throw new STSTransactionException("No transaction in progress");

		}
		setTransactionInProgress();

		// Message 0E is shown both through this class's display routine and through yeseft's own.
		displayMessage("0E");
		yeseft.displayMessage("0E");

		try
		{
			//get auth response code from issuer data
			String authResponseCode="";
			byte[] arc = null;

			// The ARC from issuerData, when present, decides below whether an attendant-confirmed
			// approval is recorded as 2 or 1; without it the code is an empty string.
			if(STSEMVRegistry.getBerTlv(terminal.issuerData,"8A")!=null)
				arc = STSEMVRegistry.getBerTlv(terminal.issuerData,"8A").getValue();

			if(arc != null && arc.length != 0)
				authResponseCode = new String(arc);

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData,"DF08");
			if(tlv == null)
			{
				throw new STSTransactionException("Transaction not in progress, no transaction reference set.");
			}
			String transRef = new String(tlv.getValue());
			// A different reference throws, and the catch then closes the transaction.
			if(!transactionReference.equals(transRef))
			{
				throw new STSTransactionException("Another transaction in progress. Transaction references do not match.");
			}

			//get transaction type from terminal (tag 9C)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9C");
			byte[] transactionType = tlv.getValue();

			// get current transaction result
			STSBerTlv transactionResult = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
			transactionResult.setReadWrite();
			transactionResult.setFormat(6);

			//get Amount from terminal (tag 9F02)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F02");
			amount = tlv.getValueAsLong();

			//get Cash Back Amount from terminal (tag 9F03)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F03");
			amountOther = tlv.getValueAsLong();

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F39");
			int posEntryMode = (int)tlv.getValueAsLong();


			logging.log(this, 0, 1,"transaction result."+transactionResult.getValue()[0]);
			logging.log(this, 0, 1,"pos entry mode"+posEntryMode);

			// if transaction type set to cash back but amount other not set.
			if(amountOther == 0 && transactionType[0] == STSConstants.ISO_CASHBACK[0])
			{
				throw new STSTransactionException("Amount other not set for CashBack transaction.");
			}

			//if transaction type not set to cash back but amount other is set.
			if(amountOther != 0 && transactionType[0] != STSConstants.ISO_CASHBACK[0])
			{
				throw new STSTransactionException("Amount other set for non CashBack transaction.");
			}

			// partial refund transaction may have no amount
			if(amount == 0 && yeseft.getTransactionType() != 58){
				throw new STSTransactionException("Amount not set for the transaction.");
			}


			// Results 12 and 10 are the early exits of startTransaction, so this path re-parses
			// the card with the current amounts, re-runs the checks and requests authorisation.
			if((transactionResult.getValue()[0] == 12) || (transactionResult.getValue()[0] == 10))
			{
				CardDetails cardDetails=null;
				try
				{
					// Unlike startTransaction, no gift-card or CVM handling is done here, and the
					// cash-back and ceiling checks are not limited to non-XPI readers.
					cardDetails = CardUtils.getCardDetails(cardData,logging,issuerDataset,acquirerDataset,XPIInterfaceCardReader);

					int response = validateCardDetails(cardDetails,transactionType[0],posEntryMode);
					switch (response)
					{
						case 1:
						{
							logging.log(this, 0, 1,"Validity check failure.");
							throw CardDetailsExceptionFactory.getCardDetailsException(21);
						}
						case 2:
						{
							onlineOnly=true;
							break;
						}
						default :
							logging.log(this, 0, 1,"Validity check successful1");
					}

					if (amount > cardDetails.getAcquirerDetails().getCeilingLimit())
					{
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("D_amountExceed","Amount exceeds the maximum limit"));
						Thread.sleep ( 2000 );
						logging.log(this, 0, 1,"Amount exceeds the maximum amount limit. Max amount limit is "+String.valueOf(cardDetails.getAcquirerDetails().getCeilingLimit()));
						throw CardDetailsExceptionFactory.getCardDetailsException(24);
					}

					//validate against PWCB flag and cash back limit if transaction is cash back.
					if (transactionType[0] == ISO_CASHBACK[0])
					{

						if (!cardDetails.getRangeDetails().getEFTCommonDataSet().getPWCB())
						{
							throw CardDetailsExceptionFactory.getCardDetailsException(8);
						}

						if (amountOther > cardDetails.getAcquirerDetails().getCashCL())
						{
							throw CardDetailsExceptionFactory.getCardDetailsException(13);
						}

					}

					byte[] expiryDate = CardUtils.getExpiryDate(cardDetails.getExpiryDate());

					//validate card expiration date.
					if (cardDetails.getRangeDetails().getChkExpDate())
					{
						logging.log(this, 0, 1,"Checking expirydate");
						boolean checkExp = CardUtils.checkExpirationDate(expiryDate);
						if(!checkExp)
							checkExp = CardUtils.chkFutureExpiryDate(expiryDate);

						if(!checkExp){
							logging.log(this, 0, 1,"Expired Card....");
							throw CardDetailsExceptionFactory.getCardDetailsException(14);
						}
					}
					else
					{
						logging.log(this, 0, 1,"Expiration date check disabled.");
					}

					// load transaction details
					loadTransactionDetails(cardDetails);

					if(!cardDetails.isKeyedCardDetails())
					{
						// Here the last two bytes are always dropped from the card data for tag
						// 57, with no check of the final byte.
						byte[] track2Data = new byte[cardData.length-2];
						System.arraycopy(cardData,0,track2Data,0,track2Data.length);
						tlv = new STSBerTlv("57", track2Data.length, track2Data);
						tlv.setFormat(4);
						terminal.iccData.put("57", tlv);
					}

				}
				catch(CardDetailsException cde)
				{
					logging.log(this, 0, 1,"Error : " +  cde.getErrorMsg() + " Reason : " +  cde.getErrorReason());
					terminal.iccData.put("FactoryErrorCode",new Integer(cde.getFactoryErrorCode()));
					switch (cde.getErrorCode())
					{
						case 34019 : // Swipe card used in chip reader without fallback.
						// Error 34019 sets result 15 but is still rethrown, unlike
						// startTransaction which returns normally for it.
						transactionResult.getValue()[0] = 15;
						break;
					}
					throw cde;
				}

				int authDecision;
				try
				{
					// Only business logic exceptions become decision 9 here; any other failure
					// goes to the outer catch and closes the transaction.
					authDecision = terminal.cardPaymentSystem.getApproval(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
				}
				catch (STSBusinessLogicException sble)
				{
					logging.log(this, 0, 1,"STSBusinessLogicException : " + sble.getMessage());
					authDecision = 9;
				}

				// serviceCode is still an empty string, so the "121" checks in processAuthDecision
				// never apply on this path.
				processAuthDecision(authDecision,transactionResult,posEntryMode, onlineOnly, amount, cardDetails.getAcquirerDetails().getFloorLimit(), serviceCode);
				
			}
			else
			{
				//get attendent action code

				if(transactionResult.getValue()[0] == 6)
				{
					// Result 6 waits for the attendant: action 2 starts a referral with result 3,
					// action 0 declines with 5 and posts; any other action leaves the result as
					// is.
					tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
					if(tlv != null)
					{
						byte attendentAction = tlv.getValue()[0];
						if(attendentAction == 2)
						{
							try
							{
								// The result is set to 3 before the referral call so the referral
								// sees it; a failure resets it to 5 and rethrows.
								transactionResult.getValue()[0] = 3;
								terminal.cardPaymentSystem.doReferral(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
							}
							catch (STSBusinessLogicException sbe)
							{
								transactionResult.getValue()[0] = 5;
								throw sbe;
							}
						}
						else if(attendentAction == 0)
						{
							transactionResult.getValue()[0] = 5;
							terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
						}
					}
					else
					{
						throw new STSTransactionException("No attendent action code set.");
					}
				}
				else if ((transactionResult.getValue()[0] == 5) || (transactionResult.getValue()[0] == 4))
				{
					// Results 5 and 4 are already final, so they are only posted.
					terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
				}

				else if (transactionResult.getValue()[0] == 8 || transactionResult.getValue()[0] == 18)
				{
					tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
					if(tlv != null)
					{
						byte attendentAction = tlv.getValue()[0];
						if(attendentAction == 2)
						{
							try
							{
								// ARC "2" comes from approveOffline, so an attendant confirming an
								// offline approval gets result 2, an online approval result 1. For
								// example, after an offline floor-limit approval the ARC is "2"
								// and this writes 2.
								if(authResponseCode != null && (authResponseCode.equals("2") || EmergencyTransactionProcessor.isEmergencyTransaction()))
									transactionResult.getValue()[0] = 2;
								else
									transactionResult.getValue()[0] = 1;

								terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
							}
							catch (STSBusinessLogicException sbe)
							{
								transactionResult.getValue()[0] = 5;
								throw sbe;
							}
						}
						// When user chooses attendent action "Decline" send reversal to acquirer.
						else if(attendentAction == 0)
						{
							// Attendant action 0 declines; an offline-approved transaction (ARC
							// "2") just keeps result 9, while an online approval goes through the
							// reversal and capture steps below.
							transactionResult.getValue()[0] = 9;
							if(authResponseCode != null && authResponseCode.equals("2"))
								logging.log(this, 0, 1,"Attendent declined approved offline transaction. Not sending reversal.");
							else
							{
								boolean standInProcess = false;
								// standInProcess must be a Boolean in terminalData on the
								// iPP350-UK pin pads or when isVerifonePed() is true; on other
								// devices it stays false and the reversal is always sent.
								if (yeseft.isPinPad("iPP350-UK") || yeseft.isPinPad("iPP350-UK-CTLS") || yeseft.isVerifonePed())
								{
									standInProcess = ((Boolean)terminal.terminalData.get("standInProcess")).booleanValue();
								}
								if(!standInProcess)
								{
									// The sequence number in 9F41 is advanced before the reversal
									// so it is sent with a new number.
									updateTransactionSequenceNo();
									terminal.cardPaymentSystem.doReversal(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
								}
								// The result is set to 5 before capture, so the posted record is a
								// decline.
								transactionResult.getValue()[0] = 5;
								logging.log(this, 0, 1,"Block capture in US after reversal.");
								captureTransaction(transactionResult);
							}
						}
					}
					else
					{
						throw new STSTransactionException("No attendent action code set.");
					}
				}
				else if(transactionResult.getValue()[0] == 7)
				{
					tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
					if(tlv != null)
					{
						byte attendentAction = tlv.getValue()[0];
						if(attendentAction == 2)
						{
							// An attendant approving a referral on a non-keyed card turns result 7
							// into 6, so the next continue call runs the referral branch above.
							if(posEntryMode != 0x51 && posEntryMode != 1)
							{
								transactionResult.getValue()[0] = 6;
							}
							else
							{
								// For keyed entry the referral is approved directly with result 3
								// and posted; KeyedOffline must then be a Boolean in terminalData,
								// and when true the result becomes 17.
								transactionResult.getValue()[0] = 3;
								try
								{
									terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
								}
								catch (STSBusinessLogicException sbe)
								{
									transactionResult.getValue()[0] = 5;
									throw sbe;
								}
								if(((Boolean)terminal.terminalData.get("KeyedOffline")).booleanValue())
								{
									transactionResult.getValue()[0] = 17;
								}
							}
						}
						else if(attendentAction == 0 && transactionResult.getValue()[0] == 7)
						{
							// The decline is posted, message 07 shown and held for one second
							// before returning.
							transactionResult.getValue()[0] = 5;
							terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
							displayMessage("07");
							Thread.sleep(1000);
						}
					}
					else
					{
						throw new STSTransactionException("No attendent action code set.");
					}
				}
			}
		}
		catch (STSTransactionException ste)
		{
			logging.log(this, 0, 1,"STSTransactionException : " + ste.getMessage());
			close(transactionReference);
			throw ste;
		}
		catch(Exception e)
		{
			logging.log(e, 0, 1,"Exception : " + e.getMessage());
			close(transactionReference);
			throw new STSTransactionException(e.getMessage());
		}
		finally
		{
			setTransactionNotInProgress();
		}
		return;
	}

	/**
	 * Method to cancel a transaction. Also used as a clean up method.
	 */
	public void cancelTransaction(String transactionReference) throws STSTransactionException
	{
		// Failures here, including a missing or mismatched reference, are swallowed by the empty
		// handler, so result 9 is written only when the reference matches, yet close() always
		// runs.
		try
		{
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData,"DF08");
			if(tlv == null)
			{
				throw new STSTransactionException("Transaction not in progress, no transaction reference set.");
			}
			String transRef = new String(tlv.getValue());
			if(!transactionReference.equals(transRef))
			{
				throw new STSTransactionException("Another transaction in progress. Transaction references do not match.");
			}
			STSBerTlv transactionResult = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
			transactionResult.setReadWrite();
			transactionResult.setFormat(6);
			transactionResult.getValue()[0] = 9;
		}
		catch (Exception  e) { }
		finally
		{
			close(transactionReference);
		}
	}

	/**
	 * Method to reset any data at the end of each transaction.
	 */
	public void close(String transRef)
	{
		// Both flags are reset first, whatever reference is passed.
		state = false;
		lastReadFailure = false;
		 
		// Only a matching reference, compared after trimming, shows message 0B and logs
		// completion.
		if(openTransactionReference.trim().equals(transRef.trim()))
		{
			displayMessage("0B");
			logging.log(this, 0, 1,"Completed Transaction : " + transRef);
		}
	}

	/**
	 * method which sets transaction in progress.
	 */
	private synchronized void setTransactionInProgress()
	{
		// Synchronised so the flag write is seen by other threads calling into this object.
		state =true;
	}

	/**
	 * method to set transaction not in progress.
	 */
	private synchronized void setTransactionNotInProgress()
	{
		state = false;
	}

	/**
	 * Listens for magnetic stripe events and shows message 0E only for those from this terminal's
	 * own stripe reader; events from any other source are ignored.
	 */
	protected class MagCardEventListener implements STSEventListener
	{
		@Override
		public void eventOccurred(STSEvent event)
		{
			Object eventSource = event.getSource();
			if(eventSource == null || !(eventSource instanceof STSMagStripeReader))
			{
				return;
			}
			STSMagStripeReader source = (STSMagStripeReader)eventSource;
			if(source == null || source != terminal.magStripeReader)
			{
				return;
			}
			int eventNo = event.getStatus();
			terminal.logging.log(this, 0, 1,"event received on MagCardEventListener " + eventNo);
			displayMessage("0E");
		}

		public MagCardEventListener()
		{
		}
	}

	/**
	 * Checks a parsed card against issuer code, entry mode, PAN length, issue number, Luhn,
	 * service code and start date rules. Most failures throw CardDetailsException; otherwise it
	 * returns 0 to accept, 1 to reject, 2 for online only, or 3 passed through from the
	 * service-code check.
	 */
	public int validateCardDetails(CardDetails cardDetails,int transactionType,int posEntryMode) throws CardDetailsException, IOException
	{
		logging.log(this, 0, 1,"Starting Validity Check");

		boolean UKFlag=false;
		int type=0;
		String PEM_CL=null;
		boolean onlinePinRequired =false;

		// The entry mode text comes from PEM_VX820 unless isVerifonePed() or the Miura flag is
		// set, when it is read from iccData 9F39 and also kept in pemCL. Any failure is ignored
		// and type stays 0.
		try{
			if(!yeseft.isVerifonePed()){

				if(!yeseft.getEVTManager().Miura){
					if(terminal.terminalData.get("PEM_VX820")!= null){
						PEM_CL =(String)terminal.terminalData.get("PEM_VX820");
					}
				}else{
					PEM_CL=(String)yeseft.terminal.iccData.get("9F39");
					pemCL=PEM_CL;
				}
			}else{
				PEM_CL=(String)yeseft.terminal.iccData.get("9F39");
				pemCL=PEM_CL;
			}
			type=yeseft.getTransactionType();
		}catch(Exception e){}

		// UKFlag is passed to CardUtils.validateServiceCode and, when false, forces the ICC-card
		// check on swiped cards.
		if(yeseft.isPinPad("iPP350-UK") || yeseft.isPinPad("iPP350-UK-CTLS") || yeseft.isPinPad("Miura")) 
		{
			UKFlag = true;
		}
		// VeriFone terminal in US/GE/NL
		if(countryCode != null && !countryCode.equals("")){
			// A VERIFONE key in terminalData with country US, GE or NL asks the service-code check
			// to require online PIN.
			if((terminal.terminalData.get("VERIFONE") != null) && (countryCode.equals("US") || countryCode.equals("GE") || countryCode.equals("NL")))
				onlinePinRequired = true;
		}

		if (!yeseft.getEVTManager().giftCard)
		{
			if(cardDetails.getServiceCode() != null)
				yeseft.setServiceCode(new String(cardDetails.getServiceCode()));
		}

		int validityCode = 0; // Default CardDetails validity code
		// Issuer code 091 marks the transaction as a PPS gift card in terminalData;
		// processAuthDecision uses that flag for its reversal and decline paths.
		String issuercode =yeseft.getIssuerCode(new String(cardDetails.getPan()));
		if(issuercode != null && !issuercode.equals("") &&  issuercode.trim().equals("091")){
			yeseft.terminal.terminalData.put("ppsGiftCard",true);
			logging.log(this, 0, 1,"value of Issuer code " +issuercode);
		}
		if(!isGivexTxn) {
			// Issuer codes 090 and 091 must be used in gift card mode, and gift card mode outside
			// barcode flows must use one of them; either mismatch raises error 7.
			if (issuercode.trim().equals("090")|| issuercode.trim().equals("091"))
			{
				if (!yeseft.getEVTManager().giftCard){
					logging.log(this, 0, 1," Txntype is not of GiftCard ");
					throw CardDetailsExceptionFactory.getCardDetailsException(7);
				}

			}
			if (yeseft.getEVTManager().giftCard){

				if(!yeseft.getEVTManager().barcode && !yeseft.getEVTManager().barcodeRefund)
				{
					if(!issuercode.trim().equals("090") && !issuercode.trim().equals("091"))
					{
						logging.log(this, 0, 1,"IssuerCode not Equals to giftCard");
						throw CardDetailsExceptionFactory.getCardDetailsException(7);
					}
				}

			}
		}
		// Outside Elavon, keyed entry (1 or 0x51) is refused for issuer 009 with error 15.
		if(!yeseft.getElavon() && (posEntryMode == 1 || posEntryMode == 0x51))
		{
			if ( issuercode != null && !issuercode.equals("") && issuercode.equals("009"))
			{
				logging.log(this, 0, 1,"Keyed and CNP not allowed for debit");
				throw CardDetailsExceptionFactory.getCardDetailsException(15);
			}
		}

		if(cardDetails.isKeyedCardDetails())
		{
			if(EVTTransactionManager.eGiftCard)
			{
				logging.log(this, 0, 1,"Validate Card Details.");
			}
			else
			{
				logging.log(this, 0, 1,"Keyed transaction.");
			}

			logging.log(this, 0, 1,"PosEntryMode : " + posEntryMode);
			// Keyed mode 1 needs the range's keyed-fallback flag, except range 002 refunds (type
			// 20) and range 029 in barcode flows; keyed mode 0x51 needs the keyed-CNP flag, except
			// range 009 refunds.
			if (posEntryMode == 1 && (!cardDetails.getRangeDetails().getEFTCommonDataSet().getKeyedFallbk()))
			{
				if(  cardDetails.getRangeDetails().getCode().equals("002") && type == 20)
				{
					logging.log(this, 0, 1,"Keyed refund transaction allowed for visa electron");
				} else if( cardDetails.getRangeDetails().getCode().equals("029") && (EVTTransactionManager.barcode || EVTTransactionManager.barcodeRefund ))
				{
					logging.log(this, 0, 1,"Keyed sale/refund transaction allowed for Alipay");
				} else {
					throw CardDetailsExceptionFactory.getCardDetailsException(15);
				}
			}
			else if (posEntryMode == 0x51 && (!cardDetails.getRangeDetails().getEFTCommonDataSet().getKeyedCNP()))
			{
				if(  cardDetails.getRangeDetails().getCode().equals("009") && type == 20)
				{
					logging.log(this, 0, 1,"Keyed refund transaction allowed for Maestro International");
				} else {
					throw CardDetailsExceptionFactory.getCardDetailsException(15);
				}
			}
			logging.log(this, 0, 1,"Keyed transaction allowed");
		}

		logging.log(this, 0, 1,"Checking pan length");
		//check pan length
		if (cardDetails.getRangeDetails().getChkPANLen())
		{
			if(!yeseft.getEVTManager().barcode && !yeseft.getEVTManager().barcodeRefund){
				String panStr = new String(cardDetails.getPan());
				// encrypted keyed PAN from VeriFone PED carries a trailing 'F'
				if(yeseft.isVerifonePed() && panStr!=null && panStr.contains("F") && (posEntryMode == 1 || posEntryMode == 81)){

					// A keyed PAN containing F, when isVerifonePed() is true, loses its last
					// character before the length test, since 81 equals 0x51. Example: 16 digits
					// plus F become 16 characters and pass a range length of 16.
					panStr =panStr.substring(0,(panStr.length() - 1));
					if(panStr.length() != cardDetails.getRangeDetails().getPANLen()){
						throw CardDetailsExceptionFactory.getCardDetailsException(16);
					}
				}else{
					if (cardDetails.getPan().length != cardDetails.getRangeDetails().getPANLen())
					{
						throw CardDetailsExceptionFactory.getCardDetailsException(16);
					}
				}
			}

		}

		logging.log(this, 0, 1,"Card Scheme : " + cardDetails.getRangeDetails().getName());
		String applable = cardDetails.getRangeDetails().getName();
		// On iPP350 devices, or when isVerifonePed() is true, the CardUtils Maestro flag is set
		// from the range name, and refundChip is set when iccData marks a partial refund.
		if (yeseft.getEVTManager().iPP350 || yeseft.getEVTManager().iPP350_CTLS || yeseft.isVerifonePed())
		{
			if(applable != null && !applable.equals("")&& applable.toLowerCase().contains("maestro"))	
			{
				CardUtils.checkIsMaestro(true);
			}
			else 
			{
				CardUtils.checkIsMaestro(false);
			}
			if(yeseft.terminal.iccData !=null && yeseft.terminal.iccData.get("PartialRefund") != null && ((Boolean) yeseft.terminal.iccData.get("PartialRefund")).booleanValue()){
				CardUtils.refundChip=true;
			}
		}
		byte[] issueNumber= cardDetails.getIssueNumber();
		// An issue number, when present, must have exactly the range's issue length, else error
		// 11.
		if (issueNumber != null && issueNumber.length != 0)
		{
			if (cardDetails.getRangeDetails().getIssLen() != issueNumber.length )
			{
				throw CardDetailsExceptionFactory.getCardDetailsException(11);
			}
		}
		// The Luhn check runs only when neither Miura flag is set and outside barcode flows.
		// iPP350 devices always check when the range asks; when isVerifonePed() is true and the
		// card is not a contactless reading (codes 0x5B or 7), the check runs only if DFDF05 or
		// DFDF20 is present and does not end in "00".
		if(!yeseft.getEVTManager().Miura && !yeseft.getEVTManager().Miura_CTLS)
		if(!yeseft.getEVTManager().barcode && !yeseft.getEVTManager().barcodeRefund)
		{
			logging.log(this, 0, 1,"Enter into Luhn Check Verification");
			if(cardDetails.getRangeDetails().getLuhn())
			{
				if(yeseft.getEVTManager().iPP350 || yeseft.getEVTManager().iPP350_CTLS)
				{

					if (!CardUtils.isCheckDigitValid(new String(cardDetails.getPan())))
					{
						logging.log(this, 0, 1,"Luhn Check Verification Failed");
						throw CardDetailsExceptionFactory.getCardDetailsException(17);
					}
				}
				else if(!(yeseft.isVerifoneContactLessPed() && (yeseft.getChipStripeOrKeyed() == 0x5B || yeseft.getChipStripeOrKeyed() == 7)) && yeseft.isVerifonePed())
				{

					if ((this.terminal.iccData.get("DFDF05") != null) && (!((String) this.terminal.iccData.get("DFDF05")).endsWith("00"))){

						if (!CardUtils.isCheckDigitValid(new String(cardDetails.getPan())))
						{
							logging.log(this, 0, 1,"Luhn Check Verification Failed");
							throw CardDetailsExceptionFactory.getCardDetailsException(17);
						}
					}
					else if((this.terminal.iccData.get("DFDF20") != null) && (!((String) this.terminal.iccData.get("DFDF20")).endsWith("00")))
					{
						if (!CardUtils.isCheckDigitValid(new String(cardDetails.getPan())))
						{
							logging.log(this, 0, 1, "Luhn Check Verification Failed");
							throw CardDetailsExceptionFactory.getCardDetailsException(17);
						}
					}
				}
				logging.log(this, 0, 1,"Luhn Check Verification done Successfully");	
			}
			else
			{
				logging.log(this, 0, 1,"Luhn Check Verification Failed,Card Rage & Flag not Match into Dataset ");
			}
		}
		if(!yeseft.getEVTManager().giftCard && !yeseft.getEVTManager().barcode)
		if(cardDetails.getServiceCode()!= null)
		logging.log(this, 0, 1,"Service Code Check :: " +new String(cardDetails.getServiceCode()));

		// Service-code rules depend on the mode: gift cards skip them, ONGUARD uses the pin pad's
		// service-code table, and other swiped cards go through CardUtils.validateServiceCode.
		boolean onguard =EVTTransactionManager.ONGUARD;
		// Service Code Check
		if(yeseft.getEVTManager().giftCard)
		{
			logging.log(this, 0, 1,"Service code checking is disabled for GiftCard");
		}
		else if(onguard)	// Onguard integration
		{
			logging.log(this, 0, 1,"Service Code Check For ONGUARD");
			// The table holds entries "1" to "6" from the pin pad; an empty table leaves all six
			// as empty strings, which skips the main rules below.
			Hashtable servicecodeDataTable = yeseft.getEVTManager().terminalTxnCommandsiPP350.getServiceCodeDataTable();
			String serviceCodeCheck1 = "";
			String serviceCodeCheck2 = "";
			String serviceCodeCheck3 = "";
			String serviceCodeCheck4 = "";
			String serviceCodeCheck5 = "";
			String serviceCodeCheck6 = "";
			if(!servicecodeDataTable.isEmpty()){
				serviceCodeCheck1 = (String)servicecodeDataTable.get("1");
				serviceCodeCheck2 = (String)servicecodeDataTable.get("2");
				serviceCodeCheck3 = (String)servicecodeDataTable.get("3");
				serviceCodeCheck4 = (String)servicecodeDataTable.get("4");
				serviceCodeCheck5 = (String)servicecodeDataTable.get("5");
				serviceCodeCheck6 = (String)servicecodeDataTable.get("6");
			}

			// Needs entries 1, 2, 3 and 5. Any of 1 to 3 equal to "07" accepts; otherwise an "06"
			// rejects only when entry 5 is "01" and the scheme is not maestro or amex; anything
			// else rejects.
			if(serviceCodeCheck1 != null && !serviceCodeCheck1.equals("") && serviceCodeCheck2 != null && !serviceCodeCheck2.equals("") && serviceCodeCheck3 != null && !serviceCodeCheck3.equals("") && serviceCodeCheck5 != null && !serviceCodeCheck5.equals(""))
			{

				if (serviceCodeCheck1.equals("07") || serviceCodeCheck2.equals("07") || serviceCodeCheck3.equals("07"))
				{
					validityCode = 0;
				}
				else if (serviceCodeCheck1.equals("06") || serviceCodeCheck2.equals("06") || serviceCodeCheck3.equals("06"))
				{
					if (serviceCodeCheck5.equals("01") && !cardDetails.getRangeDetails().getName().toLowerCase().equals("maestro") && !cardDetails.getRangeDetails().getName().toLowerCase().equals("amex"))
					{
						validityCode = 1;
					}
					else{
						validityCode = 0;
					}
				}
				else
				{
					logging.log(this, 0, 1,"Service Code Check Failure");
					validityCode = 1;
				}

				// These two rules can override the result above: entry 2 "07" rejects cash back
				// (type 9) for issuers other than 009, and entry 3 "07" rejects every type except
				// 9.
				if (issuercode != null && !issuercode.equals("009") && serviceCodeCheck2.equals("07") && type == 9)
				{
					logging.log(this, 0, 1,"Service Code Check Failure (Third digit may be 2/5/7 for which cash back txn not allowed)");
					validityCode = 1;
				}

				if(serviceCodeCheck3.equals("07") && type != 9)
				{
					logging.log(this, 0, 1,"Service Code Check Failure (Service code valid only for cash back txn)");
					validityCode = 1;
				}
			}

			// A non-empty entry 4 other than "00" switches on chip fallback and publishes the
			// read-failure flag.
			if (serviceCodeCheck4 != null && !serviceCodeCheck4.equals("") &&  !serviceCodeCheck4.equals("00"))
			{

				logging.log(this, 0, 1,"Setting Fall Back Flag True");
				yeseft.isChipFallback(true);
				/** For fallback transaction */
				yeseft.setLastReadFailure();
				terminal.iccData.put("LASTREADFAILURE",lastReadFailure);
			}

			if(countryCode != null && !countryCode.equals(""))
				if(countryCode.equals("GE"))
				{
					// For GE, entry 6 "01" rejects cash back when entry 2 is "07", and for a sale
					// (type 0) asks the pin pad for online PIN, giving 2 on success and 1
					// otherwise; errors here are ignored.
					try
					{
						// check 6th entry of service code table
						if(!serviceCodeCheck6.equals("") && serviceCodeCheck6.equals("01") && !serviceCodeCheck2.equals("") && serviceCodeCheck2.equals("07") && type == 9)
						{
							logging.log(this, 0, 1,"Service Code Check Failure (Third digit may be 5/7 for which cash back txn not allowed)");
							validityCode = 1;

						}else if(!serviceCodeCheck6.equals("") && serviceCodeCheck6.equals("01") &&  yeseft.getTransactionType() == 0)
						{
							logging.log(this, 0, 1,"Service Code Check for ONLINE PIN Entry");
							yeseft.getEVTManager().terminalTxnCommandsiPP350.displayText("","","","");
							if(yeseft.getEVTManager().terminalTxnCommandsiPP350.askForOnlinePINEntry()){
								validityCode = 2;

							}else{
								validityCode = 1;
							}
						}
					}
					catch(Exception e)
					{}
				}
		}

		else if(!cardDetails.isKeyedCardDetails() && cardDetails.getServiceCode() != null && (!yeseft.isVerifonePed() || !yeseft.getEVTManager().transactionProgressData.lastTransactionCheckCard_g)) //POS entry mode Fix in Fallback for VeriFone
		{
			byte[] servCode = cardDetails.getServiceCode();

			// The first service-code digit as a number, e.g. '2' gives 2; the else branch below
			// compares it to 2 and 6.
			int service = servCode[0] - 0x30;
			// A chip card swiped on iPP350, Miura or a device where isVerifonePed() is true is
			// treated as fallback; outside the Miura flag, the fallback flag is set, and when
			// isVerifonePed() is true and not contactless the reader is also told.
			if(CardUtils.checkIfICCCard(cardDetails.getServiceCode()) && ((yeseft.getEVTManager().iPP350 || yeseft.getEVTManager().iPP350_CTLS ) || yeseft.getEVTManager().Miura || yeseft.getEVTManager().Miura_CTLS || yeseft.isVerifonePed()))
			{
				if(!yeseft.getEVTManager().Miura) {

					logging.log(this, 0, 1,"Setting Fall Back Flag True");
					yeseft.isChipFallback(true);
					// EMV Fallback: calling setICCFallBack on VeriFone PED
					if(!yeseft.isVerifoneContactLessPed() && yeseft.isVerifonePed())
					{
						logging.log(this ,0,1, "Calling setICCFallBack VeriFone");
						yeseft.setICCFallBack();
						try{
						if(yeseft.getTransactionType() == 41)
						yeseft.setLastReadFailure();}catch(JposException je){}
					}
				}

				if(yeseft.isPinPad("iPP350-UK") || yeseft.isPinPad("iPP350-UK-CTLS") || yeseft.isVerifonePed()) 
					terminal.iccData.put("LASTREADFAILURE",lastReadFailure);
				// Miura fallback
				if(yeseft.getEVTManager().mtxnHandler != null)
				{
					// A pending Miura fallback is consumed here by clearing its flag, so it
					// applies to one swipe only.
					if(yeseft.getEVTManager().mtxnHandler.fall_back_txn)
					{
						yeseft.getEVTManager().mtxnHandler.fall_back_txn = false;
						logging.log(this, 0, 1,"Fall Back Miura:: " + yeseft.getEVTManager().mtxnHandler.fall_back_txn);
						/** For fallback transaction */
						yeseft.setLastReadFailure();
						String ServCode = new String(cardDetails.getServiceCode());

						if(!ServCode.startsWith("")||ServCode.startsWith("2")||ServCode.startsWith("6"))
						{
							logging.log(this, 0, 1,"Fall Back :ServCode: " + ServCode);
							terminal.iccData.put("LASTREADFAILURE",lastReadFailure);
						}
					}
				}
				// The ICC check with the read-failure flag runs when isVerifonePed() is true, or
				// for Miura non-refunds, unless the entry mode text is empty or "91".
				if (yeseft.isVerifonePed() && (PEM_CL != null && !PEM_CL.equals("") &&  !PEM_CL.equals("91")))
				{
					CardUtils.checkIfICCCard(cardDetails.getServiceCode(),lastReadFailure);
				}
				else if ((yeseft.getEVTManager().Miura) && (MiuraTransactionHandler.getTxnType() != 20) && (PEM_CL != null && !PEM_CL.equals("") &&  !PEM_CL.equals("91")))
				{
					CardUtils.checkIfICCCard(cardDetails.getServiceCode(),lastReadFailure);
				}

				if (cardDetails.getRangeDetails().getChkServCode())
				{
					if(cardDetails.getServiceCode()!= null)
						logging.log(this, 0, 1,"Service Code : " +new String(cardDetails.getServiceCode()));
					try{
						// Response 1 maps to 2 (online only), 2 to 1 (reject), 3 passes through as
						// 3; any other value, or an exception, leaves the current code.
						int responseCode =CardUtils.validateServiceCode(transactionType, cardDetails.getServiceCode(),lastReadFailure,UKFlag,XPIInterfaceCardReader,onlinePinRequired);
						logging.log(this, 0, 1,"Service Code Response : " +responseCode);
						switch(responseCode)
						{
							case 1:
								validityCode = 2;
								break;
							case 2:
								validityCode = 1;
								break;
							case 3:
								validityCode = 3;
								break;
						}
					}catch(Exception e){}
				}
			}
			else if(PEM_CL == null || PEM_CL.equals("") || !PEM_CL.equalsIgnoreCase("91") || (service != 2 && service != 6))
			{
				// In this branch the ICC check runs on non-UK devices, or on UK ones when pemCL is
				// "1"; the service-code call below is outside any try, so its exceptions reach the
				// caller.
				if (!UKFlag || (pemCL != null && !pemCL.equals("") &&  pemCL.equals("1")))
				{
					CardUtils.checkIfICCCard(cardDetails.getServiceCode(),lastReadFailure);
				}

				if (cardDetails.getRangeDetails().getChkServCode())
				{
					if(cardDetails.getServiceCode()!= null)
						logging.log(this, 0, 1,"Service Code : " +new String(cardDetails.getServiceCode()));
					int responseCode;
					responseCode =CardUtils.validateServiceCode(transactionType, cardDetails.getServiceCode(),lastReadFailure,UKFlag,XPIInterfaceCardReader,onlinePinRequired);
					logging.log(this, 0, 1,"Service Code Response : " +responseCode);
					try{
						switch(responseCode)
						{
							case 1:
								validityCode = 2;
								break;
							case 2:
								validityCode = 1;
								break;
							case 3:
								validityCode = 3;
								break;
						}
					}catch(Exception e){}
				}
			}
		}

		// for VeriFone refunds take the start date from ICC data
		byte[] startDate = cardDetails.getStartDate();
		try{
			// For refunds when terminalData's VERIFONE flag is true and 9F39 is "05" or "07", the
			// start date is taken from iccData 5F25 instead of the card details.
			String actualPem=(String)terminal.iccData.get("9F39");
			if(actualPem!=null && (terminal.terminalData.get("VERIFONE")!=null) && ((Boolean)terminal.terminalData.get("VERIFONE")).booleanValue()  && (yeseft.getTransactionType()==20)  && (actualPem.equals("05")|| actualPem.equals("07")))
			{
				if(yeseft.terminal.iccData.get("5F25") != null)
				{
					String startDate1 =(String)yeseft.terminal.iccData.get("5F25");
					startDate =startDate1.getBytes();
				}
			}
		}catch(Exception e){}

		if (startDate != null && startDate.length != 0)
		{
			// The start date is checked only when its hex text parses as a Java int; text with
			// non-decimal characters or beyond int range skips the check.
			boolean result = isNumeric(Hex.toString(startDate));
			if(result)
			{
				CardUtils.checkStartDate(startDate, cardDetails.getRangeDetails().getStDtLen(),logging);
			}
		}
		try
		{
			String selectionOption = null;
			if(countryCode != null && !countryCode.equals(""))
			{
				// On GE or NL terminals with the VERIFONE flag, a sale runs the online command
				// when the swiped card's service code asks for online PIN (issuer 012 excepted) or
				// when entry mode "91" supports online; a failed response rejects.
				if(countryCode.equals("GE") || countryCode.equals("NL"))
				{
					if((terminal.terminalData.get("VERIFONE")!=null) && ((Boolean)terminal.terminalData.get("VERIFONE")).booleanValue()){

						if(yeseft.getTransactionType() == 0 && (cardDetails.getServiceCode()!=null)){
							if(!issuercode.equals("012") && posEntryMode == 2 && CardUtils.checkServiceCodeIfOnlinePin(cardDetails.getServiceCode())){
								yeseft.getWrapper().onlineTransactionProcess();
								if(yeseft.getWrapper().verifyOnlineCommandResponse()){
								}else{
									validityCode = 1;
								}
							}
							else if(PEM_CL != null && !PEM_CL.equals("") && PEM_CL.equalsIgnoreCase("91") && (yeseft.getWrapper().checkCardOnlineSupported())){
								yeseft.getWrapper().onlineTransactionProcess();
								if(yeseft.getWrapper().verifyOnlineCommandResponse()){
								}else{
									validityCode = 1;
								}
							}
						}
					}
				}
				else if( countryCode.equals("US"))
				{
					// US VeriFone terminal
					if((terminal.terminalData.get("VERIFONE")!=null) && ((Boolean)terminal.terminalData.get("VERIFONE")).booleanValue())
					{
						logging.log(this, 0, 1,"type :" + type );
						// US sales with a swiped card (mode 2) are routed by card type: hybrid "H"
						// may ask credit or debit, debit "D" runs the online command, others
						// return the current code.
						if((posEntryMode == 2) && (type == 0))
						{
							String cardType = checkCardTypeForUS();
							logging.log(this, 0, 1,"Card Type :" + cardType);
							// Every return in this US block leaves the method at once, so the
							// catch and final return below only apply when no branch was taken.
							if(cardType != null && !cardType.equals("") && cardType.equals("H"))
							{
								logging.log(this, 0, 1,"Inside hybrid block");
								logging.log(this, 0, 1,"Is Credit/Debit flag :" + yeseft.isUSA_CREDIT_DEBIT());
								if( yeseft.isUSA_CREDIT_DEBIT() )
								{
									// "Cancel" rejects, "02" runs the online command and uses its
									// response, and any other choice returns the code unchanged.
									selectionOption = yeseft.getWrapper().creditDebitOption();

									if(selectionOption != null && !selectionOption.equals("") && selectionOption.equals("Cancel"))
									{
										validityCode = 1;
										return validityCode;
									}
									if(selectionOption != null && !selectionOption.equals("") && selectionOption.equals("02"))
									{
										yeseft.getWrapper().onlineTransactionProcess();
										if (yeseft.getWrapper().verifyOnlineCommandResponse())
										{
											return validityCode;
										}
										else
										{
											validityCode = 1;
											return validityCode;
										}
									}
									return validityCode;

								}
								else
								{
									logging.log(this, 0, 1,"Is Credit/Debit flag false");
									yeseft.getWrapper().onlineTransactionProcess();
									if (yeseft.getWrapper().verifyOnlineCommandResponse())
									{
										return validityCode;
									}
									else
									{
										validityCode = 1;
										return validityCode;
									}
								}
							}
							else if(cardType != null && !cardType.equals("") && cardType.equals("D") )
							{
								// Debit cards always go through the online command; a failed
								// response gives 1.
								logging.log(this, 0, 1,"Inside Debit block");
								yeseft.getWrapper().onlineTransactionProcess();
								if (yeseft.getWrapper().verifyOnlineCommandResponse())
								{
									return validityCode;
								}
								else
								{
									validityCode = 1;
									return validityCode;
								}
							}
							return validityCode;
						}
						else if ((posEntryMode == 2) && (type == 10))
						{
							// A void (type 10) with a swiped card is confirmed through the same
							// online command.
							logging.log(this, 0, 1,"Inside Void block");
							yeseft.getWrapper().onlineTransactionProcess();
							if (yeseft.getWrapper().verifyOnlineCommandResponse())
							{
								return validityCode;
							}
							else
							{
								validityCode = 1;
								return validityCode;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{}

		// Exceptions from the country block are swallowed, so a failure there keeps the code
		// worked out earlier.
		return validityCode;
	}

	/**
	 * True only when the whole string parses as a signed int: "0412" gives true, "04A2" and the
	 * empty string give false.
	 */
	private boolean isNumeric(String str)
	{
		try
		{
			Integer.parseInt(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}

		return true;
	}

	/**
	 * Starts from "C" and returns that whenever no rule applies or anything throws, for example a
	 * null issuer name.
	 */
	private String checkCardTypeForUS()
	{
		String cardtypeRet = "C";
		CheckCardVerification checkcard = new CheckCardVerification(yeseft);
		try
		{
			String issuerName = yeseft.getIssuerName().toUpperCase();
			String cardType = yeseft.getIssuerDataSetCardType();
			// Master, Maestro and Visa issuer names are sent to the hybrid-card check, whose
			// answer is returned as is; other issuers with card type "D" return "D".
			if(issuerName != null && !issuerName.equals("") && (issuerName.contains("MASTER") || issuerName.contains("MAESTRO") || issuerName.contains("VISA") ))
				cardtypeRet= checkcard.checkHybridcard();
			else if(cardType != null && !cardType.equals("") && cardType.equalsIgnoreCase("D"))
				cardtypeRet = "D";	//To process the transaction online avoid service code
		}
		catch (Exception e)
		{}
		return cardtypeRet;
	}

	/**
	 * Writes the card's data into iccData as EMV tags for the approval and posting calls. Any
	 * exception is turned into card details error 18, so callers see loading failures as card
	 * errors.
	 */
	public void loadTransactionDetails(CardDetails cardDetails) throws CardDetailsException
	{
		logging.log(this, 0, 1,"inside loadTransactionDetails");
		try{
			//set card scheme name
			if(cardDetails.getRangeDetails() != null){
				// Tag 50 takes the range name's bytes as the scheme label.
				byte[] label = cardDetails.getRangeDetails().getName().getBytes();
				tlv = new STSBerTlv("50", label.length, label);
				terminal.iccData.put("50", tlv);
			}

			//set card Number
			byte[] packedPan;
			byte[] pan = cardDetails.getPan();
			yeseft.getEVTManager();
			// Tag 5A is built four ways: raw text bytes under either Miura flag, Hex.fromString of
			// the PAN text when isVerifonePed() is false or for its keyed modes, and for other
			// entry with isVerifonePed() a hex round trip on the raw bytes.
			if(!EVTTransactionManager.Miura && ! yeseft.getEVTManager().Miura_CTLS ) 
			{
				if(yeseft.isVerifonePed()){
					if((yeseft.getChipStripeOrKeyed() == 0x51) || (yeseft.getChipStripeOrKeyed() == 1)){
						packedPan = Hex.fromString(new String(pan));
						tlv = new STSBerTlv("5A", packedPan.length, packedPan);
					}else{

						packedPan =pan;
						String getPAN="";
						String actualPem = (String)terminal.iccData.get("9F39");
						// For refunds with the VERIFONE flag and chip modes "05" or "07" the bytes
						// go through Hex.toString, Hex.fromString and Hex.fromString again before
						// use.
						if(actualPem!=null && (terminal.terminalData.get("VERIFONE")!=null) && ((Boolean)terminal.terminalData.get("VERIFONE")).booleanValue()  && (yeseft.getTransactionType()==20)  && (actualPem.equals("05")|| actualPem.equals("07"))){
							getPAN=Hex.toString(packedPan);
							getPAN =new String(Hex.fromString(getPAN));
							packedPan =Hex.fromString(getPAN);
							tlv = new STSBerTlv("5A", packedPan.length, packedPan);

						}else{
							getPAN=Hex.toString(packedPan);
							int length=getPAN.length();
							// Otherwise, a hex text of 20 characters or more is passed through
							// Hex.removeChar before packing; shorter values are stored unchanged.
							if(length>=20){
								getPAN=Hex.removeChar(getPAN);
								packedPan =Hex.fromString(getPAN);
								tlv = new STSBerTlv("5A", packedPan.length, packedPan);
							}else{
								tlv = new STSBerTlv("5A", packedPan.length, packedPan);
							}

						}
					}

				}else{
					packedPan = Hex.fromString(new String(pan));
					tlv = new STSBerTlv("5A", packedPan.length, packedPan);
				}
			}

			else  // Miura
			{
				String panMiura = new String(pan);
				byte[] panM = panMiura.getBytes();
				tlv = new STSBerTlv("5A", panM.length, panM);

			} 
			// Every branch shares format 6 and the same 5A key.
			tlv.setFormat(6);
			terminal.iccData.put("5A", tlv);

			if(!isGivexTxn){
				//set Expiry Date
				byte[] expiryDate = CardUtils.getExpiryDate(cardDetails.getExpiryDate());
				logging.log(this, 0, 1,"Setting Expiry Date in loadTransactionDetails");

				// An expiry text starting with "00" is flagged as APPEND_EXP_YEAR "00" for the
				// layers that format it.
				if(new String(expiryDate).startsWith("00"))
				{
					terminal.iccData.put("APPEND_EXP_YEAR", "00");
				}

				byte[] packedExpDate = Hex.fromString(new String(expiryDate));
				tlv = new STSBerTlv("5F24", packedExpDate.length, packedExpDate);
				tlv.setFormat(6);
				terminal.iccData.put("5F24", tlv);
			}
			//set issue Number
			byte[] issueNumber= cardDetails.getIssueNumber();
			// Tag 5F34 is written only when an issue number exists, so a previous card's value can
			// only be left over if iccData was not replaced.
			if (issueNumber != null && issueNumber.length != 0)
			{
				byte[] packedIssueNumber = Hex.fromString(new String(issueNumber));
				tlv = new STSBerTlv("5F34", packedIssueNumber.length, packedIssueNumber);
				tlv.setFormat(6);
				terminal.iccData.put("5F34", tlv);
			}

			// set track 2 data
			if (cardDetails.isKeyedCardDetails())
			{
				byte[] expDate= cardDetails.getExpiryDate();
				byte[] track2EquivalentData = null;
				if (issueNumber != null && issueNumber.length != 0)
				{
					// Keyed cards get tag 57 built as 0x1f, PAN, 0x1f, expiry, and with an issue
					// number a further 0x1f and the number. Example: 16-digit PAN, 4-byte expiry
					// and 2-byte issue give 25 bytes, separators at 0, 17 and 22.
					track2EquivalentData = new byte[pan.length + expDate.length + issueNumber.length + 3];
				}
				else
				{
					track2EquivalentData = new byte[pan.length + expDate.length + 2];
				}
				track2EquivalentData[0] = (byte)0x1f;
				System.arraycopy(pan,0,track2EquivalentData,1,pan.length);
				track2EquivalentData[pan.length+1] = (byte)0x1f;
				System.arraycopy(expDate,0,track2EquivalentData,pan.length+2,expDate.length);
				if (issueNumber != null && issueNumber.length != 0)
				{
					track2EquivalentData[pan.length+expDate.length+2] = (byte)0x1f;
					System.arraycopy(issueNumber,0,track2EquivalentData,pan.length+expDate.length+3,issueNumber.length);
				}
				tlv = new STSBerTlv("57", track2EquivalentData.length, track2EquivalentData);
				tlv.setFormat(4);
				terminal.iccData.put("57", tlv);

			}

			//set start date
			byte[] startDate = cardDetails.getStartDate();
			String actualPem = (String)terminal.iccData.get("9F39");

			// The same refund start-date rule as in validateCardDetails applies, so both methods
			// see the same date.
			if(actualPem!=null && (terminal.terminalData.get("VERIFONE")!=null) && ((Boolean)terminal.terminalData.get("VERIFONE")).booleanValue()  && (yeseft.getTransactionType()==20)  && (actualPem.equals("05")|| actualPem.equals("07"))){

				if(yeseft.terminal.iccData.get("5F25") != null)
				{
					String startDate1 =(String)yeseft.terminal.iccData.get("5F25");
					startDate =startDate1.getBytes();
				}
			}

			if (startDate != null && startDate.length != 0)
			{
				// As in validation, tag 5F25 is written only when the start date's hex text parses
				// as an int.
				boolean result = isNumeric(Hex.toString(startDate));

				if(result)
				{
					byte[] stDate = Hex.fromString(new String(CardUtils.getStartDate(startDate)));
					tlv = new STSBerTlv("5F25", stDate.length, stDate);
					tlv.setFormat(6);
					terminal.iccData.put("5F25", tlv);
				}
			}

			if (cardDetails!=null && cardDetails.getRangeDetails()!=null && cardDetails.getRangeDetails().getEFTCommonDataSet()!=null  ){
				boolean magStandIn = cardDetails.getRangeDetails().getEFTCommonDataSet().getOffAuth();
				// The range's offline-auth flag is stored as magStandIn only when the CardUtils
				// white-list and PED-encryption flags are both set.
				if (CardUtils.isCardWhiteListed && CardUtils.isPEDIncrypted) {
					logging.log(this, 0, 1,"Offauth flag is true in bin range" );
					terminal.terminalData.put("magStandIn",new Boolean(magStandIn));

				}
			}

		}catch(Exception ex)
		{
			throw CardDetailsExceptionFactory.getCardDetailsException(18);
		}

	}


	/**
	 * method to update transaction sequence no.
	 * this method is called for each transaction.
	 */
	private void updateTransactionSequenceNo() throws STSBerTlvException
	{
		// Works on tag 9F41, unlocking it for the update and locking it afterwards.
		tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F41");
		tlv.setReadWrite();
		byte[] transactionNoData = tlv.getValue();

		// The loop stops at the first byte that is not 0x99, so the reset only happens when every
		// byte is 0x99. Example: 0x99 0x99 becomes 0x00 0x00 before the increment, and the count
		// starts again from 1.
		for(int i=0;i<transactionNoData.length;i++)
		{
			if(transactionNoData[i] != (byte)0x99)
			{
				break;
			}
			else
			{
				if(i >= transactionNoData.length-1)
				{	// whole transaction serial no is 0x99. make into zero.
					for(int j=0;j<transactionNoData.length;j++)
					{
						transactionNoData[j] = 0x00;
					}
				}
			}
		}

		// The value is read as a number, increased by one and written back through setValue.
		int transactionNo = (int)tlv.getValueAsLong();
		transactionNo = transactionNo+1;
		tlv.setValue(transactionNo);
		tlv.setReadOnly();
	}

	/**
	 * Set from outside to mark a failed chip read; open() passes it to the card payment layer and
	 * close() clears it.
	 */
	public void setLastReadFailure()
	{
		lastReadFailure = true;
	}

	public void reSetLastReadFailure()
	{
		lastReadFailure = false;
	}

	public boolean getLastReadFailure()
	{
		return lastReadFailure;
	}

	/**
	 * Shows a message by its two-character id. The plain route uses the cardholder display, the
	 * XPI route the pin pad attached to the EVT manager.
	 */
	public void displayMessage(String messageId)
	{
		// The cardholder display is used when no XPI reader is set, or when the no-reader flag is
		// on; YESEFTPsedoTerminal terminals show nothing.
		if (!this.XPIInterfaceCardReader ||  xpiNoCardReader )
		{
			if(!(this.terminal instanceof YESEFTPsedoTerminal))
			{
				// Line one always shows the "emvelink" string; line two shows the looked-up
				// English text, or the raw id when the registry has none.
				String msg = terminal.registry.getLangString("en", "emvelink");
				terminal.cardHolderDisplay.displayText(1, 1, msg, true);

				msg = terminal.registry.getLangString("en", messageId);

				if(msg==null)
				{
					terminal.cardHolderDisplay.displayText(1, 2, messageId, false);
				}
				else
				{
					terminal.cardHolderDisplay.displayText(1, 2, msg, false);
				}
			}
		}
		else
		{
			String topMsg = " ";
			String bottomMsg =" " ;
			String lanCodeTemp = "";
			String firstMsg = "";
			String thirdMsg = "";
			String middleMessage =" ";

			// Only Elavon terminals read the languageselect value; "fr" or "en" there wins over
			// the class's languageCode, and anything else falls back to it.
			if(yeseft.getElavonTerm())
				lanCodeTemp = (String) terminal.terminalData.get("languageselect");

			if(lanCodeTemp != null && !lanCodeTemp.equals("") && lanCodeTemp.equalsIgnoreCase("fr"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg = terminal.registry.getLangString("fr", messageId);

			}
			else if(lanCodeTemp != null && !lanCodeTemp.equals("") && lanCodeTemp.equalsIgnoreCase("en"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg = terminal.registry.getLangString("en", messageId);

			}
			else if(languageCode.equals("fr"))
			{
				// French and German are the only other languages; every other code uses English.
				// The top line is the same MessageResource entry in each case.
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg = terminal.registry.getLangString("fr", messageId);

			}
			else if(languageCode.equals("de"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg = terminal.registry.getLangString("de", messageId);
			}

			else
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg = terminal.registry.getLangString("en", messageId);

			}

			if(topMsg == null)
				topMsg = " ";

			if(bottomMsg == null)
				bottomMsg = " ";

			// On iPP350 devices in French, 0E, 15 and 07 get special text; every other case is cut
			// to fit the display.
			if(((yeseft.getEVTManager().iPP350 ||yeseft.getEVTManager().iPP350_CTLS) && yeseft.getLanguageCode().equals("fr") ) && messageId != null && messageId.equals("0E"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg=terminal.registry.getLangString("fr", messageId);

				// split long message over two lines
				if(bottomMsg != null && bottomMsg.trim().length() > 16)
				{
					// A French 0E text longer than 16 characters is split on spaces into a middle
					// and bottom line; only the first two words are kept.
					String[] bottomMsgArray= bottomMsg.split(" ");
					middleMessage= bottomMsgArray[0];
					bottomMsg = bottomMsgArray[1];
				}
			}
			else if(((yeseft.getEVTManager().iPP350 ||yeseft.getEVTManager().iPP350_CTLS) && yeseft.getLanguageCode().equals("fr") ) && messageId != null && messageId.equals("15"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg =MessageResource.getMessage("cancelled_T","ANNUL\ufffdE");
			}
			else if(((yeseft.getEVTManager().iPP350 ||yeseft.getEVTManager().iPP350_CTLS) && yeseft.getLanguageCode().equals("fr") ) && messageId != null && messageId.equals("07"))
			{
				topMsg =MessageResource.getMessage("Worldpay","Worldpay Total");
				bottomMsg =MessageResource.getMessage("declined_T","D\ufffdCLIN\ufffd");
			}
			else
			{
				// A text whose trimmed length exceeds 16 is cut to its first 15 characters.
				// Example: a 20-character message shows its first 15.
				if(topMsg.trim().length() > 16)
				{
					topMsg = topMsg.substring(0,15);

				}
				if(bottomMsg.trim().length() > 16)
				{
					bottomMsg = bottomMsg.substring(0,15);
				}
			}
			try
			{
				// Errors from the pin pad are printed and ignored, so a display failure never
				// stops the transaction.
				if(((yeseft.getEVTManager().iPP350 ||yeseft.getEVTManager().iPP350_CTLS) && yeseft.getLanguageCode().equals("fr") ) && messageId != null && messageId.equals("0E"))
				{
					try
					{
						yeseft.getEVTManager().terminalTxnCommandsiPP350.displayText(topMsg,middleMessage+" ",bottomMsg,"");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(yeseft.getEVTManager().iPP350 ||yeseft.getEVTManager().iPP350_CTLS)
				{
					try
					{
						yeseft.getEVTManager().terminalTxnCommandsiPP350.displayText(topMsg,bottomMsg,"","");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if( ((yeseft.getEVTManager().Miura || yeseft.getEVTManager().Miura_CTLS) && !EVTTransactionManager.barcode )  )
				{
					try	{
						// Miura devices, outside barcode flows, get both lines in one text with
						// fixed spacing; devices other than iPP350 and Miura show nothing on this
						// route.
						yeseft.getEVTManager().spcMiura.putText("   "+topMsg+"\n\n     "+bottomMsg);
					}
					catch (Exception e)
					{	
						e.printStackTrace();
					}
				}
			}
			catch(Exception e)
			{ }
		}
	}


	/**
	 * Maps the acquirer decision to a result byte in DF07, displays the outcome and captures,
	 * reverses or approves offline as the case needs. Cases: 1 approved online, 2 referral, 4
	 * capture card, 5 declined, 9 acquirer unreachable, plus fixed codes copied straight through.
	 */
	private void processAuthDecision(int authDecision,STSBerTlv transactionResult, int posEntryMode, boolean onlineOnly, long transAmount, long floorLimit, String serviceCode)
	{
		String authResponseCode="";

		boolean actiVateFlag=false;
		boolean loadTestFlag=false;
		boolean balanceTestFlag =false;

		boolean isDebit=false;
		boolean ppsGiftCard=false;
		String PEM_CL="";
		// isDebit and isEMVDebit, when present, block offline approval in the unreachable case and
		// turn referrals into declines.
		if(terminal.iccData.get("isDebit")!= null)
			isDebit=((Boolean)terminal.iccData.get("isDebit")).booleanValue();
		boolean isEMVDebit=false;
		if(terminal.terminalData.get("isEMVDebit")!= null)
			isEMVDebit=((Boolean)terminal.terminalData.get("isEMVDebit")).booleanValue();

		if(  terminal.terminalData.get("PEM_VX820")!= null)

			PEM_CL =(String)terminal.terminalData.get("PEM_VX820");

		// The ARC is only read for logging here.
		if(terminal.issuerData.containsKey("8A"))
		{

			byte[] arc = STSEMVRegistry.getBerTlv(terminal.issuerData,"8A").getValue();

			if(arc != null && arc.length != 0)
				authResponseCode = new String(arc);
		}
		boolean onlinePinRequired=false;
		// ONLINE_PIN_VERIFIED leads to an immediate capture on online approval and to a decline
		// for Elavon when unreachable.
		if(terminal.terminalData.get("ONLINE_PIN_VERIFIED") != null)
			onlinePinRequired=((Boolean)terminal.terminalData.get("ONLINE_PIN_VERIFIED")).booleanValue();

		if(terminal.terminalData.get("ppsGiftCard")!= null){
			ppsGiftCard =  ((Boolean)terminal.terminalData.get("ppsGiftCard")).booleanValue();
		}

		if ( terminal.iccData.get(false)!= null)
			balanceTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();


		try{

			// Before any case, Elavon terminals and PPS gift cards outside type 55 with
			// IS_REVERSAL set reverse, decline with 5, show 07 and capture. A failure is only
			// logged and the switch still runs.
			if((yeseft.getElavonTerm() || (ppsGiftCard && yeseft.getTransactionType() != 55)) && (terminal.iccData.get("IS_REVERSAL")!= null) && ((Boolean) terminal.iccData.get("IS_REVERSAL")).booleanValue()){
				terminal.logging.log(this,0, 1, " Calling Reversal in case of null response or time out from server. ");
				terminal.cardPaymentSystem.doReversal(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
				transactionResult.getValue()[0] = 5;
				yeseft.displayMessage("07");
				Thread.sleep(1000);
				captureTransaction(transactionResult);
				return;
			}

		}catch(Exception e){terminal.logging.log(this,0, 1, "Unable to reverse the transaction. Error : "+e.getMessage());}

		// ISSUER_CODE from terminalData picks out issuer 081 for declines on referral and on no
		// contact.
		String issuercode =(String)terminal.terminalData.get("ISSUER_CODE");

		switch (authDecision)
		{
			case 1:
			{
				logging.log(this, 0, 1,"Acquirer Response : (" + authResponseCode +") APPROVED ONLINE");

				// For keyed mode 0x51, an AVS request gives result 18 without capture; otherwise
				// result 1 is captured unless a card activation, load or balance flag is set.
				if(posEntryMode == 0x51)
				{
					// AVS Check for FXD terminals
					if(terminal.iccData.get("AVSDetailsFlag") !=null && ((Boolean)terminal.iccData.get("AVSDetailsFlag")).booleanValue())
					{
						transactionResult.getValue()[0] = 18;
					}
					else
					{
						if ( terminal.iccData.get(false)!= null)
							actiVateFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						if ( terminal.iccData.get(false)!= null)
							loadTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						if ( terminal.iccData.get(false)!= null)
							balanceTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						transactionResult.getValue()[0] = 1;
						if(!(actiVateFlag || loadTestFlag || balanceTestFlag)){
							logging.log(this, 0, 1,"Calling captureTransaction");
							captureTransaction(transactionResult);
						}
					}
				}
				else
				{
					// Other modes, when not a preauth: online PIN captures as 1, types 51 to 53
					// give 8, CvmValue "N" captures as 1, flagged or void (type 10) give 1
					// uncaptured, and the rest 8. Result 8 is later finished by the attendant step
					// in continueTransaction.
					if(!((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()){

						if ( terminal.iccData.get(false)!= null)
							actiVateFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						if ( terminal.iccData.get(false)!= null)
							loadTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						if ( terminal.iccData.get(false)!= null)
							balanceTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

						try{
							if(onlinePinRequired){
								transactionResult.getValue()[0] = 1;
								captureTransaction(transactionResult);
							}
							else if(yeseft.getTransactionType() == 53 || yeseft.getTransactionType() == 51 || yeseft.getTransactionType() == 52 )
							{
								transactionResult.getValue()[0] = 8;
							}
							else if(terminal.terminalData.get("CvmValue") != null && !terminal.terminalData.get("CvmValue").equals("") && terminal.terminalData.get("CvmValue").equals("N")){
								logging.log(this, 0, 1,"Calling captureTransaction for OneFor All ...");
								transactionResult.getValue()[0] = 1;
								captureTransaction(transactionResult);

							}
							else if(actiVateFlag || loadTestFlag || balanceTestFlag || yeseft.getTransactionType() == 10)
							{
								transactionResult.getValue()[0] = 1;
							}else{
								transactionResult.getValue()[0] = 8;
							}
						}catch (Exception e){}

					}
					else if(terminal.terminalData.get("CvmValue") != null && !terminal.terminalData.get("CvmValue").equals("") && terminal.terminalData.get("CvmValue").equals("N")){

						// For a preauth, CvmValue "N" gives 1 and everything else 8; nothing is
						// captured here.
						transactionResult.getValue()[0] = 1;
					}

					else
					{
						transactionResult.getValue()[0] = 8;
					}
				}

				// The approval message is held for half a second before returning.
				displayMessage("03");
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{}

				break;
			}
			case 2:
			{
				logging.log(this, 0, 1,"Acquirer Response : (" + authResponseCode +") REFERRAL");
				// Referrals are declined and captured for issuer 081, for CvmValue "N", and for
				// debit cards, where a decline message is also shown.
				if(issuercode!= null && !issuercode.equals("") &&  issuercode.trim().equals("081")) {
					logging.log(this, 0, 1,"For Flexecash Referral, declining the transaction");
					transactionResult.getValue()[0] = 5;
					captureTransaction(transactionResult);

					return;

				}
				if(terminal.terminalData.get("CvmValue") != null && terminal.terminalData.get("CvmValue").equals("N")){

					logging.log(this, 0, 1,"For One4All Referral, declining the transaction");
					transactionResult.getValue()[0] = 5;
					captureTransaction(transactionResult);
					return;

				}
				if(isDebit)
				{
					transactionResult.getValue()[0] = 5;
					captureTransaction(transactionResult);
					if(yeseft.getEVTManager().isConfigureForInterMessageComm())
						yeseft.getEVTManager().view.setInstruction("declined_T");
					displayMessage("07");
					try{Thread.sleep(1000);}catch(Exception e){}
					return;
				}
				// PREAUTH transactions
				else if(((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue())
				{
					// A referred preauth loads the extended TAC tags for non-keyed cards, declines
					// with 5 and sets the EMV auth response code "01".
					if( posEntryMode != 0x51 && posEntryMode != 1 ){
						getXpiExtendedDebugTagfor();
					}

					transactionResult.getValue()[0] = 5;

					terminal.iccData.put("EMV_AUTH_RESPONSE_CODE", "01");
					break;
				}
				// call bank for emergency key entry request
				else if(yeseft.getEVTManager().getTransactionRequest().isKeyedOffline() )
				{
					// Keyed-offline requests get result 7, which continueTransaction and
					// XPIcontinueTransaction finish with the attendant action.
					logging.log(this, 0, 1,"Call Bank for terminal key recovery request");
					transactionResult.getValue()[0] = 7;
					displayMessage("0E");
					return;
				}
				else if ((posEntryMode != 0x51 && posEntryMode != 1) || yeseft.isVerifonePed())
				{
					// VeriFone referral
					if(PEM_CL != null && !PEM_CL.equals("") &&  (PEM_CL.equals("91"))){
						// When isVerifonePed() is true or entry is not keyed, entry mode "91"
						// declines and captures; otherwise result 7 waits for the attendant.
						transactionResult.getValue()[0] = 5;
						captureTransaction(transactionResult);
						return;
					}
					transactionResult.getValue()[0] = 7;
					displayMessage("0E");
					break;
				}
				else
				{
					// Keyed entry on other devices is declined with 5 and not captured.
					transactionResult.getValue()[0] = 5;
				}
				break;
			}
			case 4:
			{
				logging.log(this, 0, 1,"Acquirer Response : (" + authResponseCode +") CAPTURE CARD");
				displayMessage("07");
				// Capture-card decisions get result 16 with the decline message.
				transactionResult.getValue()[0] = 16;
				break;
			}
			case 5:
			{
				logging.log(this, 0, 1,"Acquirer Response : (" + authResponseCode +") DECLINED");
				if(yeseft.getEVTManager().isConfigureForInterMessageComm())
					yeseft.getEVTManager().view.setInstruction("declined_T");
				displayMessage("07");
				// PPS gift card declines use result 4 and capture except for type 55; other
				// declines also use 4 and capture unless a card activation, load or balance flag
				// is set.
				if(ppsGiftCard){

					transactionResult.getValue()[0] = 4;
					try{
						if(yeseft.getTransactionType() != 55)
							captureTransaction(transactionResult);
					}catch(Exception ex){
						terminal.logging.log(this,0, 1, "Inside decline case PPSgiftcard: "+ex.getMessage());
					}
					return;
				}
				if ( terminal.iccData.get(false)!= null)
					actiVateFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				if ( terminal.iccData.get(false)!= null)
					loadTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				if ( terminal.iccData.get(false)!= null)
					balanceTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				transactionResult.getValue()[0] = 4;

				if(!(actiVateFlag || loadTestFlag || balanceTestFlag)){
					logging.log(this, 0, 1,"Calling captureTransaction");
					captureTransaction(transactionResult);
				}

				break;
			}
			case 9:
			{
				// The transaction type tag is read for the refund test in the offline rules at the
				// end of this case.
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData,"9C");
				byte[] transactionType = tlv.getValue();
				logging.log(this, 0, 1,"Acquirer not reachable.");

				// Issuer 081 and CvmValue "N" are declined at once, without capture.
				if(issuercode!= null && !issuercode.equals("") &&  issuercode.trim().equals("081")) {
					logging.log(this, 0, 1,"For Flexecash, declining the transaction");
					transactionResult.getValue()[0] = 5;

					return;

				}
				if(terminal.terminalData.get("CvmValue") != null && terminal.terminalData.get("CvmValue").equals("N")){

					logging.log(this, 0, 1,"For One4All offline, declining the transaction");
					transactionResult.getValue()[0] = 5;
					return;

				}

				int floorCheckReturnRessult=0;
				String floorLimitConst = null;
				boolean SAFIndicator = false;
				// SAF_Indicator, when true, turns an above-floor-limit swipe into a referral
				// (result 7) instead of approval.
				if(terminal.terminalData.get("SAF_Indicator") != null)
					SAFIndicator=((Boolean)terminal.terminalData.get("SAF_Indicator")).booleanValue();

				boolean onlinePinFlag=false;
				if(terminal.terminalData.get("ONLINE_PIN_VERIFIED") != null)
				{
					Boolean onlinePinVerified=(Boolean)terminal.terminalData.get("ONLINE_PIN_VERIFIED");
					onlinePinFlag=onlinePinVerified.booleanValue();
				}
				logging.log(this, 0, 1,"SAFIndicator   "+SAFIndicator);	

				try{
					if(terminal.terminalData.get("FLOOR_LIMIT_CONST") != null)
					{
						floorLimitConst = (String)terminal.terminalData.get("FLOOR_LIMIT_CONST");
					}
					logging.log(this, 0, 1,"FLOOR_LIMIT_CONST"+floorLimitConst);
					// The floor limit is checked only for sales or refunds (types 0 and 20) that
					// are not PPS gift, no-reader or preauth and have FLOOR_LIMIT_CONST "True";
					// otherwise the result stays 0.
					if((!ppsGiftCard) && (!xpiNoCardReader) && (!((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()) && ((yeseft.getTransactionType() == 0)||(yeseft.getTransactionType() == 20)) && (floorLimitConst!= null && floorLimitConst.equals("True")))
					{
						floorCheckReturnRessult = checkFloorLimit(yeseft.getApplPAN());
						logging.log(this, 0, 1," floorCheckReturnRessult  "+floorCheckReturnRessult);
						terminal.terminalData.put("FLOOR_LIMIT_SAF",new Integer(floorCheckReturnRessult));
					}
					logging.log(this, 0, 1," transactionResult.getValue()[0]   "+transactionResult.getValue()[0]);	
					// Emergency transactions when isVerifonePed() is true, in entry mode 1 or 2,
					// are recorded as decision 2 with result 8 for the attendant step.
					if(EmergencyTransactionProcessor.isEmergencyTransaction() && yeseft.isVerifonePed() && (yeseft.getPosEntryMode() == 1 || yeseft.getPosEntryMode() == 2)){
						terminal.logging.log(this,0, 1, "Processing Transaction for Emergency Approval");
						setAuthDecition(2);
						transactionResult.getValue()[0] = 8;
						return;
					}
					logging.log(this, 0, 1," balanceTestFlag   "+balanceTestFlag);	
					// The checks below run in order and the first match returns: PPS gift, debit,
					// entry mode "91", keyed entry, Elavon with online PIN, service code 121,
					// swiped refund, then the floor limit outcomes.
					if(ppsGiftCard){
						transactionResult.getValue()[0] = 5;
						if(yeseft.getTransactionType() != 55){
							terminal.logging.log(this,0, 1, "Store capture for PPS when server seem to down");
							captureTransaction(transactionResult);
						}
						return;
					}
					// Debit cards decline and capture, show the decline and wait one second.
					if(isDebit)
					{
						transactionResult.getValue()[0] = 5;
						captureTransaction(transactionResult);
						if(yeseft.getEVTManager().isConfigureForInterMessageComm())
							yeseft.getEVTManager().view.setInstruction("declined_T");
						displayMessage("07");
						Thread.sleep(1000);
						return;
					} 
					// VeriFone store capture in case of timeout
					else if(PEM_CL != null && !PEM_CL.equals("") &&  (PEM_CL.equals("91"))){

						// With entry mode "91", a floor result of 1 approves offline, 2 declines
						// and captures, and 0 returns with nothing changed.
						if(floorCheckReturnRessult == 1){
							transactionResult.getValue()[0] = 2;
							approveOffline(transactionResult);
							return;
						}else if(floorCheckReturnRessult == 2){
							transactionResult.getValue()[0] = 5;
							captureTransaction(transactionResult);
						}
						return;
					}
					// Keyed entry never gets offline approval; it is declined and captured.
					if(posEntryMode == 0x51 || posEntryMode == 1){
						transactionResult.getValue()[0] = 5;
						captureTransaction(transactionResult);
						return;
					}
					// Elavon refuses offline approval once online PIN has been verified.
					if(yeseft.getElavonTerm() && onlinePinFlag){
						transactionResult.getValue()[0] = 5;
						terminal.logging.log(this,0, 1, "Offline not allowed in Elavon for online pin");
						captureTransaction(transactionResult);
						return;
					}
					// Service code 121 is always declined; it only applies when startTransaction
					// passed a swiped card's code.
					if(serviceCode!= null && serviceCode.equals("121")) {
						transactionResult.getValue()[0] = 5;
						captureTransaction(transactionResult);
						return;

					}
					// Swiped refunds with a reader are approved offline as decision 2 regardless
					// of amount.
					if(!xpiNoCardReader && yeseft.getTransactionType() == 20){
						logging.log(this, 0, 1,"Inside refund offline in swipe");
						setAuthDecition(2);
						approveOffline(transactionResult);
						return;
					}else if( SAFIndicator && (floorCheckReturnRessult == 2) ){
						// An above-limit amount with SAF on becomes decision 2 with result 7 and
						// message 0E for the attendant.
						logging.log(this, 0, 1," Post Limit Check in  Swip for Store & Forward ********** "+floorCheckReturnRessult);
						setAuthDecition(2);
						transactionResult.getValue()[0] = 7;
						displayMessage("0E");

						return;
					}else if(floorCheckReturnRessult == 1){
						logging.log(this, 0, 1, "floorCheckReturnResult : " + floorCheckReturnRessult);
						// At or under the floor limit, preauths decline non-keyed cards with 5;
						// other transactions show 03, wait half a second and approve offline.
						// Example: amount 3000, floor 5000 gives floor result 1 and, through
						// approveOffline, result 8.
						transactionResult.getValue()[0] = 2;
						if(((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()){
							if(posEntryMode != 0x51 && posEntryMode != 1 ){
								setAuthDecition(5);
								transactionResult.getValue()[0] = 5;
							}
							return;
						}else{
							displayMessage("03");
							Thread.sleep(500);
							setAuthDecition(2);
							approveOffline(transactionResult);
							return;
						}
					}else if(floorCheckReturnRessult == 2){
						// Above the limit, preauths decline non-keyed cards, service code 121
						// declines, and the rest become a referral (result 7).
						logging.log(this, 0, 1, "floorCheckReturnResult : " + floorCheckReturnRessult);
						if(((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()){
							if(posEntryMode != 0x51 && posEntryMode != 1 ){
								setAuthDecition(5);
								transactionResult.getValue()[0] = 5;
							}

						}else if(serviceCode!= null && serviceCode.equals("121")) {

							transactionResult.getValue()[0] = 5;
						}else{
							setAuthDecition(2);
							transactionResult.getValue()[0] = 7;
							displayMessage("0E");
						}
						return;
					}

				}catch (Exception ex){
					transactionResult.getValue()[0] = 5;
				}

				// Reached only when the floor check was not done (result 0): non-preauth, non-0x51
				// and not online-only may still be approved offline by the range floor limit.
				if(!onlineOnly && (!((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue()) && (posEntryMode != 0x51)){
					logging.log(this, 0, 1,"Offline transaction processing.");
					try{
						// Non-debit cards below the range floor limit, or refunds, are approved
						// offline except voids (type 10). Example: amount 2000, range limit 5000
						// gives approveOffline and result 8.
						if(!isEMVDebit && !isDebit && (transAmount < floorLimit || transactionType[0] == ISO_REFUND[0]) && yeseft.getTransactionType() != 10)
						{
							approveOffline(transactionResult);
							break;
						}else{

							if(!isDebit && !isEMVDebit){
								try{
									if(yeseft.getTransactionType() == 10 && monerisInterfaceFlag)
									{
										transactionResult.getValue()[0] = 5;
										if(isDebit || isEMVDebit)
											terminal.terminalData.put("TIMEOUT_VOID_TXN",new Boolean(true));
									}
								}catch(Exception e){}
								// Non-debit cards above the limit, and voids, end as 5; debit
								// cards are captured with whatever result is already set.
								transactionResult.getValue()[0] = 5;
								break;
							}
							else{
								logging.log(this, 0, 1," :: Call captureTransaction in Debit ::");
								captureTransaction(transactionResult);

								break;
							}
						}
					}catch(Exception ex){
						transactionResult.getValue()[0] = 5;
						break;
					}
				}else{
					try{
						// Everything else, online-only, preauth or mode 0x51, ends as 5.
						transactionResult.getValue()[0] = 5;

						if(yeseft.getTransactionType() == 10 && monerisInterfaceFlag && ( isDebit || isEMVDebit)){
							terminal.terminalData.put("TIMEOUT_VOID_TXN",new Boolean(true));
						}
					}catch(Exception e){}

					transactionResult.getValue()[0] = 5;

					break;
				}
			}
			case 14:
			{
				logging.log(this, 0, 1,"Acquirer Response: INVALID_CARDNUMBER");
				// The invalid-card decision is stored as 0x7c (124), which fits a signed byte
				// unchanged.
				int txnResult= 0x7c;
				transactionResult.getValue()[0] = (byte)txnResult;
				break;
			}
			// Invalid Issuer_Merchant_TerminalData response
			case 15:
			{
				logging.log(this, 0, 1,"Acquirer Response : INVALID ISS_ MER_AGE_TER");
				// Invalid issuer, merchant or terminal data is stored as 0x7d (125).
				int txnResult= 0x7d;
				transactionResult.getValue()[0] = (byte)txnResult;
				break;
			}
			case 33:
			{
				logging.log(this, 0, 1,"Acquirer Response : EXPIRED CARD ");
				// These codes are copied unchanged into the result byte; 104 still fits the signed
				// byte.
				transactionResult.getValue()[0] = 33;
				break;
			}
			case 43:
			{
				logging.log(this, 0, 1,"Acquirer Response : HOTLISTED CARD");
				transactionResult.getValue()[0] = 43;
				break;
			}
			case 51:
			{
				logging.log(this, 0, 1,"Acquirer Response : NOTSUFFICIENT FUND");
				transactionResult.getValue()[0] = 51;
				break;
			}
			case 56:
			{
				logging.log(this, 0, 1,"NOCARD_RECORD: 56");
				transactionResult.getValue()[0] = 56;
				break;
			}
			case 63:
			{
				displayMessage("07");
				// Decision 63 declines with 4 and captures unless the transaction is a preauth.
				transactionResult.getValue()[0] = 4;
				try{
					if(!((Boolean)terminal.terminalData.get("LastCallPreAuth")).booleanValue())
						captureTransaction(transactionResult);
				}catch(Exception e){}
				break;
			}
			case 81:
			{
				logging.log(this, 0, 1,"Acquirer Response : INVALID SECURITY CODE");
				transactionResult.getValue()[0] = 81;
				break;
			}
			case 94:
			{
				logging.log(this, 0, 1,"Acquirer Response : ACTIVATED CARD");
				transactionResult.getValue()[0] = 94;
				break;
			}
			case 104:
			{
				logging.log(this, 0, 1,"Acquirer Response : ACCOUNT NOT ACTIVATED");
				transactionResult.getValue()[0] = 104;
				break;
			}
			default:
			{
				// Any other decision declines with 5 and shows the decline; PPS gift cards skip
				// the message.
				if(ppsGiftCard){
					transactionResult.getValue()[0] = 5;
					return;

				}
				if ( terminal.iccData.get(false)!= null)
					actiVateFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				if ( terminal.iccData.get(false)!= null)
					loadTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				if ( terminal.iccData.get(false)!= null)
					balanceTestFlag = ((Boolean)terminal.iccData.get(false)).booleanValue();

				logging.log(this, 0, 1,"Acquirer Response : (" + authResponseCode +") ");
				logging.log(this, 0, 1,"Default action : DECLINED OFFLINE");

				if(yeseft.getEVTManager().isConfigureForInterMessageComm())
					yeseft.getEVTManager().view.setInstruction("declined_T");

				displayMessage("07");

				transactionResult.getValue()[0] = 5;

				break;
			}
		}

	}

	/**
	 * Stores a dummy auth code in tag 89 and ARC "2" in 8A and sets result 8, so the attendant
	 * step later records the approval as 2. getDummyAuthCode runs outside the try, so its failure
	 * reaches the caller.
	 */
	public void approveOffline(STSBerTlv transactionResult)
	{
		byte[] authCode = terminal.cardPaymentSystem.getDummyAuthCode(terminal.terminalData);
		try{
			STSBerTlv authCodeTlv = null;
			authCodeTlv = new STSBerTlv("89", authCode.length, authCode);
			terminal.issuerData.put("89", authCodeTlv);

			String arc=String.valueOf(2);

			STSBerTlv arcTlv = null;
			arcTlv = new STSBerTlv("8A", arc.length(), arc.getBytes());
			terminal.issuerData.put("8A", arcTlv);

			// 8 is the value continueTransaction's attendant branch expects; XpiApproveOffline
			// writes 2 instead.
			transactionResult.getValue()[0] = 8;
		}catch(Exception ex){
			logging.log(this, 0, 1,"Error : " + ex.getMessage());
			transactionResult.getValue()[0] = 5;
		}
	}

	/**
	 * Posts the transaction with the current result; on failure it reverses online approvals and
	 * forces a decline.
	 */
	public void captureTransaction(STSBerTlv transactionResult) {
		terminal.logging.log(this,0, 1, ":: Inside captureTransaction ::");
		try{
			// postTransaction reads the result byte from DF07 in terminalData, so callers must set
			// it before calling.
			terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
		}catch(Exception ex){
			terminal.logging.log(this,0, 1, "Unable to post the transaction. Error : "+ex.getMessage());
			terminal.logging.log(this,0, 1, "Transaction DECLINED OFFLINE");
			try{

				terminal.logging.log(this,0, 1, "Transaction Result :: "+transactionResult.getValue()[0]);
				// reverse an online approved transaction that could not be posted
				if(transactionResult.getValue()[0] == 1)
					terminal.cardPaymentSystem.doReversal(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
			}catch(Exception e){terminal.logging.log(this,0, 1, "Unable to reverse the transaction. Error : "+e.getMessage());}

			// Any posting failure leaves 5, and only a result of 1 is reversed first; offline
			// approvals are not.
			transactionResult.getValue()[0] = 5;
		}

	}

	/**
	 *
	 * @param reference
	 * @param cardData
	 * @param fuelDetails
	 * @throws STSTransactionException
	 * @throws CardDetailsException
	 */
	public void startTransaction(String reference, byte[] cardData, FuelCardDetails fuelDetails) throws STSTransactionException ,CardDetailsException
	{		
		// Puts the fuel details into iccData before running the normal flow; iccData must exist,
		// so open() must come first.
		terminal.iccData.put("FuelDetailsFlag", new Boolean(true));
		terminal.iccData.put("FuelDetails",fuelDetails);
		startTransaction(reference, cardData);
	}

	/**
	 * Method to continue or finish an XPI transaction depending on the
	 * current transaction result and the attendant action code.
	 * @param transactionReference transaction reference.
	 * @throws STSTransactionException if transaction in progress or
	 * wrong transaction reference or any error during the transaction.
	 * @throws CardDetailsException if card details are invalid.
	 */
	public void XPIcontinueTransaction(String transactionReference) throws STSTransactionException ,CardDetailsException
	{
		// XPI variant of continueTransaction with no card re-check: results 7, 6, 5, 4, 8 and 18
		// are finished from DF0B, while 12 and 10 are not handled.
		logging.log(this, 0, 1,"Inside XPIcontinueTransaction");
		long amount=0L;
		long amountOther=0L;
		boolean onlineOnly=false;
		// Refuses a call made while another call holds the in-progress flag.
		if(state)
		{
			throw new STSTransactionException("No transaction in progress");
		}
		setTransactionInProgress();

		displayMessage("0E");

		try
		{
			//get auth response code from issuer data
			String authResponseCode="";
			byte[] arc = null;
			if(STSEMVRegistry.getBerTlv(terminal.issuerData,"8A") != null)
				arc = STSEMVRegistry.getBerTlv(terminal.issuerData,"8A").getValue();
			if(arc != null && arc.length != 0)
				authResponseCode = new String(arc);

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData,"DF08");
			if(tlv == null)
			{
				throw new STSTransactionException("Transaction not in progress, no transaction reference set.");
			}
			String transRef = new String(tlv.getValue());
			if(!transactionReference.equals(transRef))
			{
				throw new STSTransactionException("Another transaction in progress. Transaction references do not match.");
			}

			//get transaction type from terminal (tag 9C)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9C");
			tlv.getValue();

			// get current transaction result
			STSBerTlv transactionResult = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
			transactionResult.setReadWrite();
			transactionResult.setFormat(6);

			//get Amount from terminal (tag 9F02)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F02");
			amount = tlv.getValueAsLong();

			//get Cash Back Amount from terminal (tag 9F03)
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F03");
			amountOther = tlv.getValueAsLong();

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F39");
			int posEntryMode = (int)tlv.getValueAsLong();

			logging.log(this, 0, 1,"Transaction result." + transactionResult.getValue()[0]);
			logging.log(this, 0, 1,"Pos entry mode" + posEntryMode);

			if(transactionResult.getValue()[0] == 7)
			{
				//get attendent action code
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
				if(tlv != null)
				{
					byte attendentAction = tlv.getValue()[0];
					if(attendentAction == 2)
					{
						// For a referral approved by the attendant, only keyed mode 0x51 posts
						// with result 2; other modes move to 6 for the referral branch.
						if(posEntryMode == 0x51)
						{
							transactionResult.getValue()[0] = 2;
							try
							{
								terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
							}
							catch (STSBusinessLogicException sbe)
							{
								transactionResult.getValue()[0] = 5;
								throw sbe;
							}
						}
						else
						{
							// Setting 6 means the next call runs the referral branch below.
							transactionResult.getValue()[0] = 6;
						}
					}
					else if(attendentAction == 0)
					{
						// Attendant decline of a referral records 9 without posting.
						transactionResult.getValue()[0] = 9;
					}
				}
				else
				{
					throw new STSTransactionException("No attendent action code set.");
				}
			}
			else if(transactionResult.getValue()[0] == 6)
			{
				//get attendent action code
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
				if(tlv != null)
				{
					byte attendentAction = tlv.getValue()[0];
					if(attendentAction == 2)
					{
						try
						{
							transactionResult.getValue()[0] = 3;
							terminal.cardPaymentSystem.doReferral(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
						}
						catch (STSBusinessLogicException sbe)
						{
							transactionResult.getValue()[0] = 5;
							throw sbe;
						}
					}
					else if(attendentAction == 0)
					{
						transactionResult.getValue()[0] = 9;
					}
				}
				else
				{
					throw new STSTransactionException("No attendent action code set.");
				}
			}
			else if (transactionResult.getValue()[0] == 5 || transactionResult.getValue()[0] == 4)
			{
				// Results 5 and 4 are already final and are only posted.
				terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
			}
			else if (transactionResult.getValue()[0] == 8 || transactionResult.getValue()[0] == 18)
			{
				//get attendent action code
				tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0B");
				if(tlv != null)
				{
					byte attendentAction = tlv.getValue()[0];
					if(attendentAction == 2)
					{
						try
						{
							// The ARC "2" written by XpiApproveOffline or approveOffline, or an
							// emergency transaction, gives 2; an online approval gives 1.
							if(authResponseCode != null && (authResponseCode.equals("2") || EmergencyTransactionProcessor.isEmergencyTransaction()))
								transactionResult.getValue()[0] =  2;
							else
								transactionResult.getValue()[0] = 1;
							terminal.cardPaymentSystem.postTransaction(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());

						}
						catch (STSBusinessLogicException sbe)
						{
							transactionResult.getValue()[0] = 5;
							throw sbe;
						}
					}
					else if(attendentAction == 0)
					{
						transactionResult.getValue()[0] = 5;
						if(authResponseCode != null && authResponseCode.equals("2"))
							logging.log(this, 0, 1,"Attendent declined approved offline transaction. Not sending reversal.");
						else
						{
							boolean standInProcess = false;
							if (yeseft.isPinPad("iPP350-UK") || yeseft.isPinPad("iPP350-UK-CTLS") || yeseft.isVerifonePed())
							{
								standInProcess = ((Boolean)terminal.terminalData.get("standInProcess")).booleanValue();
							}
							if(!standInProcess)
							{
								updateTransactionSequenceNo();
								terminal.cardPaymentSystem.doReversal(terminal.iccData,terminal.issuerData,terminal.terminalData,terminal.cardPaymentSystem.getApplTimeout());
							}
						}
						// Runs for both ARC cases, so the decline is posted even when no reversal
						// was sent.
						captureTransaction(transactionResult); 
					}
				}
				else
				{
					throw new STSTransactionException("No attendent action code set.");
				}
			}
		}
		catch (STSTransactionException ste)
		{
			logging.log(this, 0, 1,"STSTransactionException : " + ste.getMessage());
			close(transactionReference);
			throw ste;
		}
		catch(Exception e)
		{
			logging.log(e, 0, 1,"Exception : " + e.getMessage());
			close(transactionReference);
			throw new STSTransactionException(e.getMessage());
		}
		finally
		{
			setTransactionNotInProgress();
		}
		logging.log(this, 0, 1,"Exiting XPIcontinueTransaction");
		return;
	}

	/**
	 * Same as approveOffline but leaves result 2, which startTransaction and accountPaymentHandler
	 * use before posting directly.
	 */
	public void XpiApproveOffline(STSBerTlv transactionResult){
		byte[] authCode = terminal.cardPaymentSystem.getDummyAuthCode(terminal.terminalData);
		try{
			STSBerTlv authCodeTlv = null;
			authCodeTlv = new STSBerTlv("89", authCode.length, authCode);
			terminal.issuerData.put("89", authCodeTlv);

			String arc=String.valueOf(2);

			STSBerTlv arcTlv = null;
			arcTlv = new STSBerTlv("8A", arc.length(), arc.getBytes());
			terminal.issuerData.put("8A", arcTlv);
			transactionResult.getValue()[0] = 2;
		}catch(Exception ex){
			logging.log(this, 0, 1,"Error : " + ex.getMessage());
			transactionResult.getValue()[0] = 5;
		}
	}
	/**
	 * Writes only the dummy auth code to tag 89; neither the ARC nor the result is changed unless
	 * this fails, when the result becomes 5.
	 */
	public void standInApproved(STSBerTlv transactionResult){
		byte[] authCode = terminal.cardPaymentSystem.getDummyAuthCode(terminal.terminalData);
		try{
			STSBerTlv authCodeTlv = null;
			authCodeTlv = new STSBerTlv("89", authCode.length, authCode);
			terminal.issuerData.put("89", authCodeTlv);
		}catch(Exception ex){
			logging.log(this, 0, 1,"Error : " + ex.getMessage());
			transactionResult.getValue()[0] = 5;
		}

	}

	/**
	 * Account selection answer kept for callers through the setter and getter below.
	 */
	private String accType=null;
	/**
	 * Last decision passed to setAuthDecition, by startTransaction or by the offline paths of
	 * processAuthDecision.
	 */
	private int authDecision;
	/**
	 * Value held for setResponse and getResponse.
	 */
	private int responseCodeMonerisMac;

	public void setAccountSelResponse(String accType){
		this.accType = accType;

	}
	public String getAccountSelResponse(){
		return accType;
	}

   /**
    * True only for a non-empty string of digits; Character.isDigit also counts non-ASCII digits.
    * Example: "0123" gives true, "12a" and "" false.
    */
   public boolean containsOnlyNumbers(String str) {
    if (str == null || str.length() == 0)
        return false;
    for (int i = 0; i < str.length(); i++) {
        //If we find a non-digit character we return false.
        if (!Character.isDigit(str.charAt(i)))
            return false;
    }
    return true;
}
   /**
    * Builds a two-character code from entry type and CVM data, stores it through
    * setXpiCvmrChecking and returns it. Other entry types, or an early failure, leave zero bytes
    * in the unset places.
    */
   public String CVRRchecking() {

     byte[] ap50POSEntryMode = new byte[2];
     try
     {
       String emvTermType = null;
       int terminalType;
       // A missing or non-numeric 9F35 gives terminal type 0.
       if (this.terminal.iccData.get("9F35") != null)
       {
         emvTermType = (String)this.terminal.iccData.get("9F35");
       }
       try
       {
         terminalType = Integer.parseInt(emvTermType);
       }
       catch (NumberFormatException nfe)
       {
         terminalType = 0;
       }
       Boolean signatureVerifiedFlag = Boolean.valueOf(false);
       if (this.terminal.terminalData.get("SignatureVerifiedOnNoCVM") != null) {
         signatureVerifiedFlag = (Boolean)this.terminal.terminalData.get("SignatureVerifiedOnNoCVM");
       }
       // For entry types 5 and 7 the first character is "3" (byte 51) and the second follows the
       // first byte of the CVM results in 9F34.
       if ((yeseft.getChipStripeOrKeyed() == 5) || (yeseft.getChipStripeOrKeyed() == 7))
       {
         String cvmResu = "";
         byte[] cvmResults=null;
         if(this.terminal.iccData.get("9F34")!=null){
           cvmResu = (String)this.terminal.iccData.get("9F34");
           cvmResults =Hex.fromString(cvmResu); 
         }
         ap50POSEntryMode[0] = 51;
         // CVM bytes 1, 65, 4, 68, 2 and 66 give "2", so e.g. 65 yields "32".
         if ((cvmResults[0] == 1) || (cvmResults[0] == 65) || (cvmResults[0] == 4) || (cvmResults[0] == 68) || (cvmResults[0] == 2) || (cvmResults[0] == 66)) 
         {
           ap50POSEntryMode[1] = 50;
         }
         else if (((cvmResults[0] == 31) || (cvmResults[0] == 95) || (cvmResults[0] == 63) || (cvmResults[0] == 0)) && ((signatureVerifiedFlag != null) && (signatureVerifiedFlag.booleanValue() == false)))
         {
           // CVM bytes 31, 95, 63 and 0 give "8" only when the signature was not verified; all
           // other values, listed or not, give "1".
           ap50POSEntryMode[1] = 56;
         }
         else if ((cvmResults[0] == 3) || (cvmResults[0] == 67) || (cvmResults[0] == 5) || (cvmResults[0] == 69) || (cvmResults[0] == 30) || (cvmResults[0] == 94))
         {
           ap50POSEntryMode[1] = 49;
         }
         else
         {
           ap50POSEntryMode[1] = 49;
         }
       }
       else if ((yeseft.getChipStripeOrKeyed() == 2) || (yeseft.getChipStripeOrKeyed() == 91)) // chip and swipe (lastReadFailure)
       {
         // For types 2 and 91 the first character is "8" after a read failure and "1" otherwise;
         // the second is "4" for terminal type 25, else "1". Example: failed read on type 25 gives
         // "84".
         if (this.lastReadFailure)
         {
           ap50POSEntryMode[0] = 56;
         }
         else
         {
           ap50POSEntryMode[0] = 49;
         }
         if (terminalType == 25)  
         {
           ap50POSEntryMode[1] = 52;
         }
         else
         {
           ap50POSEntryMode[1] = 49;
         }
       }
     } catch (Exception e) {}
     // The code is stored on yeseft as well as returned.
     yeseft.setXpiCvmrChecking(new String(ap50POSEntryMode));
     return new String(ap50POSEntryMode);
   }

	/**
	 * Stores the decision for getAuthDecition; processAuthDecision calls this with 2 or 5 on its
	 * offline paths.
	 */
	public void setAuthDecition(final int authDecision)
	{
		this.authDecision=authDecision;
	}
	 public int getAuthDecition()
	{
		return authDecision;
	}
	/**
	 * Loads terminal action code values for the card's RID from terminal.emv.properties into
	 * iccData as DF0F, DF0E and DF0D. Called from referred preauths for non-keyed cards.
	 */
	public void getXpiExtendedDebugTagfor(){

		logging.log(this, 0, 1,"Enter in getXpiExtendedDebugTagfor");
		String aid=null;
		String rid=null;
		String tagExt=null;

		if(terminal.iccData.get("4F") != null){
			aid =(String)terminal.iccData.get("4F");
			logging.log(this, 0, 1,"Aid::" +aid);
			// The RID is the first 10 hex characters of the AID, taken from 4F or else 9F06; it
			// selects the key suffix from ChipReaderConstants.tagMap.
			rid=aid.substring(0,10);
			logging.log(this, 0, 1,"Rid::" +rid);
			tagExt= (String)ChipReaderConstants.tagMap.get(rid);
		}
		else if(terminal.iccData.get("9F06") != null){
			aid =(String)terminal.iccData.get("9F06");
			logging.log(this, 0, 1,"Aid::" +aid);
			rid=aid.substring(0,10);
			logging.log(this, 0, 1,"Rid::" +rid);
			tagExt= (String)ChipReaderConstants.tagMap.get(rid);
		}

		Properties emvProperties = new Properties();
		String emvPropertiesFile = null;
		FileInputStream fin = null;
		String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		// The properties path is the configured directory when set, otherwise the current
		// directory.
		if(yeseft.getConfigDir()!=null && !yeseft.getConfigDir().equals("")){
			yesPayhome = yeseft.getConfigDir();
		}else{
			yesPayhome=".";
		}	

		try
		{ 
			emvPropertiesFile=yesPayhome + "/properties/terminal.emv.properties";
			fin= new FileInputStream(emvPropertiesFile);
			emvProperties.load(fin);
			// Keys are built as terminal.tag.DF0F plus the suffix plus .value; with no AID the
			// suffix stays null and the text "null" becomes part of the key.
			String tacOnline = "terminal.tag.DF0F"+tagExt+".value";
			logging.log(this, 0, 1,"value of TACONLINE:" +tacOnline);
			String tacOnlinevalue =emvProperties.getProperty(tacOnline);


			logging.log(this, 0, 1,"value of TACONLINE:" +tacOnlinevalue);

			String tacDenial ="terminal.tag.DF0E"+tagExt+".value";
			String tacDenialvalue =emvProperties.getProperty(tacDenial);
			logging.log(this, 0, 1,"value of TACDENIAL:" +tacDenialvalue);


			String tacDefault ="terminal.tag.DF0D"+tagExt+".value";
			String tacDefaultvalue =emvProperties.getProperty(tacDefault);
			logging.log(this, 0, 1,"value of TACDEFAULT:" +tacDefaultvalue);

			// Only values that exist in the file are written, so missing keys leave iccData as it
			// was.
			if(terminal.iccData!= null){
				if(tacOnlinevalue!= null)
					terminal.iccData.put("DF0F",tacOnlinevalue);
				if(tacDenialvalue!= null)
					terminal.iccData.put("DF0E",tacDenialvalue);
				if(tacDefaultvalue!= null)
					terminal.iccData.put("DF0D",tacDefaultvalue);
			}

		}catch(IOException io){
			io.printStackTrace();
		}finally{
			try{
				if(fin!=null)
					fin.close();
				fin=null;
			}catch(Exception e){}
		}
	}
	/**
	 * Returns tag 4F from populateDataTable, or an empty string when missing or on error.
	 */
	public String getAid(){
		String aid="";
		try{
			if(populateDataTable.get("4F") != null)
				aid =(String)populateDataTable.get("4F");
		}catch(Exception e){}
		return aid;
	}

	/**
	 * Returns one value from terminal.emv.properties, or null when the key or file is missing; the
	 * directory is the configured one if set, otherwise the current directory.
	 */
	public String getKeyfromTerminaleEmvProps(String key){
		Properties props = new Properties();
		//load a properties file
		String  properfile= null;
		FileInputStream fin = null;
		String keyValue =null;
		String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if(yesPayhome == null )
			yesPayhome = ".";
		if(yeseft.getConfigDir()!=null && !yeseft.getConfigDir().equals("")){
			yesPayhome = yeseft.getConfigDir();
		}
		else{
			yesPayhome=".";
		}
		try{
			properfile = yesPayhome + "/properties/terminal.emv.properties";
			fin= new FileInputStream(properfile);

			props.load(fin);
			keyValue = props.getProperty(key);
		}catch(IOException io){
			io.printStackTrace();
		}finally{
			try{
				if(fin!=null){
					fin.close();
					fin=null;
				}
			}catch(Exception e){}
		}
		logging.log(this, 0, 1,"Value of RefundOffline in Properties file : " +keyValue);
		return keyValue;
	}

	/**
	 * Plain holder, read back through getResponse.
	 */
	public void setResponse(int responseCodeMonerisMac){
		this.responseCodeMonerisMac = responseCodeMonerisMac;
	}
	public int getResponse(){
		return responseCodeMonerisMac;
	}
	
	/**
	 * Finds the issuer range and its acquirer for the PAN and compares yeseft's amount with that
	 * acquirer's floor limit: 1 at or under, 2 above. Example: amount 5000, limit 5000 gives 1.
	 */
	public int checkFloorLimit(String pan) throws Exception
	{
		int val=0;
		EFTIssuerDataSetList list = (EFTIssuerDataSetList) terminal.terminalData.get("ISSDS");
		EFTIssuerDataSet[] datasetList = list.getEFTIssuerDataSet();
		EFTIssuerDataSet dataset = null;
		EFTAcquirerDataSet acquirerDetails = null;
		// A PAN with no matching range leaves the acquirer null and the comparison throws; the
		// callers in startTransaction ignore that and keep 0.
		dataset = CardUtils.getRangeDetailsForPAN(pan, datasetList);
		if (dataset != null)
		{
			EFTAcquirerDataSetList acqlist = (EFTAcquirerDataSetList) terminal.terminalData.get("ACQDS");
			EFTAcquirerDataSet[] acquirerDataset = acqlist.getEFTAcquirerDataSet();
			acquirerDetails = CardUtils.getAcquirerDetails(String.valueOf(dataset.getAcquirer()), acquirerDataset);
		}
		if(yeseft.getAmount() <= acquirerDetails.getFloorLimit())
		{
			logging.log(this, 0, 1,"Amount is less or equal Floor limit. returning 1");
			val = 1;
		}
		else if(yeseft.getAmount() > acquirerDetails.getFloorLimit())
		{
			logging.log(this, 0, 1,"Amount is greater than Floor limit. returning 2");
			val=2;
		}

		return val;
	}

	/**
	 * Compares yeseft's amount with the merchant dataset's magnetic floor limit: 1 at or under, 2
	 * above. MERDS must be present in terminalData.
	 */
	public int checkMagFloorLimit(String pan) throws Exception
	{
		int val=0;
		EFTMerchantDataSet merchantDetails = (EFTMerchantDataSet)terminal.terminalData.get("MERDS");

		if(yeseft.getAmount() <= merchantDetails.getMagFloorLimit()){
			val=1;
		}else if(yeseft.getAmount() > merchantDetails.getMagFloorLimit()){
			val = 2;
		}

		return val;
	}
	// Miura chip floor limit: checks whether the transaction amount is within the stand-in floor limit
	public int check_ChipFloorLimit(String pan) throws Exception{
		int val=0;

		logging.log(this, 0, 1, " check_ChipFloorLimit :: ");
		String foorlmt=new String(yeseft.getEVTManager().mtxnHandler.getStand_in_FloorLimite());
		Integer FloorLimit = Integer.parseInt(foorlmt,16);
		logging.log(this, 0, 1,"Amount is check_ChipFloorLimit :: "+FloorLimit);
		logging.log(this, 0, 1,"Amount yeseft.getAmount() :: "+yeseft.getAmount());
		if(yeseft.getAmount() <= FloorLimit)
		{
			logging.log(this, 0, 1,"Amount is less or equal Floor limit. returning 1");
			val = 1;
		}
		else if(yeseft.getAmount() > FloorLimit)
		{
			logging.log(this, 0, 1,"Amount is greater than Floor limit. returning 2");
			val=2;
		}

		return val;
	}
	
	
	public boolean tvrComparisionChipWithDFOC(String tvr){
		try{
			String tvrStr = tvr;
			logging.log(this ,0,1, "Inside TVR comparision"+tvrStr);
			byte[] tvrStrbytes = tvrStr.getBytes();

			String	DFOCStr =new String(yeseft.getEVTManager().mtxnHandler.getStand_in_DF0Ctag());
			logging.log(this , 0,1, "Inside TVR comparision "+tvrStr);
			byte[] DF0CStrbytes = DFOCStr.getBytes();

			// Each byte is rebuilt from two hex characters of both strings and ANDed; only the
			// first eight characters of each are used.
			byte firstByte= (byte)((Character.digit(DF0CStrbytes[0], 16) << 4 | Character.digit(DF0CStrbytes[1], 16)) & (Character.digit(tvrStrbytes[0], 16) << 4 | Character.digit(tvrStrbytes[1], 16)));

			byte secondByte=(byte)((Character.digit(DF0CStrbytes[2], 16) << 4 | Character.digit(DF0CStrbytes[3], 16)) & (Character.digit(tvrStrbytes[2], 16) << 4 | Character.digit(tvrStrbytes[3], 16)));

			byte thirdByte=(byte)((Character.digit(DF0CStrbytes[4], 16) << 4 | Character.digit(DF0CStrbytes[5], 16)) & (Character.digit(tvrStrbytes[4], 16) << 4 | Character.digit(tvrStrbytes[5], 16)));

			byte fourthByte=(byte)((Character.digit(DF0CStrbytes[6], 16) << 4 | Character.digit(DF0CStrbytes[7], 16)) & (Character.digit(tvrStrbytes[6], 16) << 4 | Character.digit(tvrStrbytes[7], 16)));

			// fifth hex digit of the TVR
			String fifthDigit  = tvrStr.substring(4,5);
			// Only the fifth character counts here; digits 8 and 9 pass, and A to F fail to parse,
			// which returns false. Example: "0000200000" has '2' in fifth place and returns false.
			int fifthDigitValue = Integer.parseInt(fifthDigit);

			String[] binary = { "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001" };


			// The binary table is indexed by the digit; the rejected entries are those with the
			// bit of value 2 set.
			if (firstByte == 0 && secondByte == 0 && thirdByte == 0 && fourthByte == 0)
			{
				if(binary[fifthDigitValue].equals("0010") || binary[fifthDigitValue].equals("0011")
						|| binary[fifthDigitValue].equals("0110")|| binary[fifthDigitValue].equals("0111"))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}

		}
		catch (Exception e)
		{
			return false;
		}
	}
	


     /**
      * Same test as tvrComparisionChipWithDFOC but with fixed masks 0xFC, 0x70, 0x9C and 0x20 on
      * the first four TVR bytes. Tag 95 comes from the pin pad table on iPP350-UK and from
      * populateDataTable otherwise.
      */
     public boolean tvrComparisionForChip()
     {
       try
       {
         String tvrStr = "";
         if (yeseft.isPinPad("iPP350-UK"))
         {
           yeseft.getEVTManager().terminalTxnCommandsiPP350.getPopulateDataTable();
           tvrStr = (String)yeseft.getEVTManager().terminalTxnCommandsiPP350.getPopulateDataTable().get("95");
         }
         else
         {
           tvrStr = (String)this.populateDataTable.get("95");
         }
         logging.log( this, 0, 1, "Inside TVR comparision" + tvrStr);
         byte[] tvrStrbytes = tvrStr.getBytes();

         // Example: a first byte "04" gives 0x04 & 0xFC = 0x04, not zero, so the method returns
         // false.
         byte firstByte = (byte)(0xFC & (Character.digit(tvrStrbytes[0], 16) << 4 | Character.digit(tvrStrbytes[1], 16)));
         byte secondByte = (byte)(0x70 & (Character.digit(tvrStrbytes[2], 16) << 4 | Character.digit(tvrStrbytes[3], 16)));
         byte thirdByte = (byte)(0x9C & (Character.digit(tvrStrbytes[4], 16) << 4 | Character.digit(tvrStrbytes[5], 16)));
         byte fourthByte = (byte)(0x20 & (Character.digit(tvrStrbytes[6], 16) << 4 | Character.digit(tvrStrbytes[7], 16)));

         String fifthDigit = tvrStr.substring(4, 5);

         int fifthDigitValue = Integer.parseInt(fifthDigit);

         String[] binary = { "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001" };
         if ((firstByte != 0) || (secondByte != 0) || (thirdByte != 0) || (fourthByte != 0)) {
           return false;
         }
         // Digits 2, 3, 6 and 7 in the fifth position reject; a missing TVR throws and ends in the
         // logged false below.
         if ((binary[fifthDigitValue].equals("0010")) || (binary[fifthDigitValue].equals("0011")) || (binary[fifthDigitValue].equals("0110")) || (binary[fifthDigitValue].equals("0111"))) {
           return false;
         }
         return true;
       }
       catch (Exception e)
       {
         logging.log( this, 0, 1, "Exception in TVR comparision : ");
       }
       return false;
     }

	/**
	 * Reads AccountSelection from terminal.properties under the home directory taken from the
	 * environment, or the current directory when that is unset.
	 */
	private boolean checkAcctSelection()
	{
		String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
		if (yesPayhome == null)
		{
			yesPayhome = ".";
		}
		String COMMON_PROPERTIES_DIR = "/properties";
		String COMMON_PROPERTIES_FILE = "/terminal.properties";
		String commonPropFile = yesPayhome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		Properties propInst = new Properties();
		FileInputStream fInst = null;
		try
		{
			fInst= new FileInputStream(commonPropFile);
			propInst.load(fInst);
			String acctSelection = propInst.getProperty("AccountSelection" , "");
			// Only the value "false", in any case, turns selection off; an empty or missing value,
			// or any other text, leaves it on.
			if(acctSelection != null && !acctSelection.equals("") && acctSelection.equalsIgnoreCase("false"))
				return false;
			else
				return true;
		}
		catch(Exception io)
		{
			// Any failure to read the file also keeps account selection on.
			return true;
		}
		finally
		{
			try
			{
				if(fInst != null)
				{
					fInst.close();
					fInst=null;
				}
			}catch(Exception e){}
		}
	}
}
