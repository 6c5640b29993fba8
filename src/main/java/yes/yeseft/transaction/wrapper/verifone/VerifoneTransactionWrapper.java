/*
 * Drives card payments on a PIN pad through the TransactionWrapper interface, covering chip,
 * contactless, swipe fallback, keyed and DCC/VAT offer steps. Device replies are parsed elsewhere
 * into yeseft.terminal.iccData as string tags; the methods here read those tags through getTLV,
 * decide the next step and record the outcome in byte 0 of the DF07 TLV held in transactionResult,
 * and in issuerData. Chip and contactless flows are resumable state machines keyed by the states
 * of emvTransaction and ctlsTransaction, so the caller re-enters processChipTransaction or
 * processContactlessTransaction after each step. Reader status in tag 48 becomes integer card
 * events that processCardEvent and readData pass back and forth, with lastCardEvent filtering
 * repeats. initTransaction must run before any processing because it fetches the result TLV and
 * resets the per-transaction flags, and closeTransaction resets the rest.
 */
package yes.yeseft.transaction.wrapper.verifone;

import P2PE.HeartBeatProcessor;

import MelviRo.Ingenico.PropertiesBean;
import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import MelviRo.drivers.common.DriverManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JOptionPane;

import jpos.JposException;
import jpos.YESEFT;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

import sts.applicationlogic.STSTransactionException;
import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSTerminal;
import sts.common.STSBerTlv;
import sts.common.STSBerTlvException;
import sts.common.STSEMVRegistry;

import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTAcquirerDataSetList;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.device.DeviceCommand;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.services.CardDetailsException;
import yes.yeseft.services.CardDetailsExceptionFactory;
import yes.yeseft.services.CardUtils;
import yes.yeseft.services.objects.CardDetails;
import yes.yeseft.services.processUKTransaction;
import yes.yeseft.transaction.ctls.ContactlessTransaction;
import yes.yeseft.transaction.ctls.verifone.VerifoneContactlessTransaction;
import yes.yeseft.transaction.emv.EMVTransaction;
import yes.yeseft.transaction.emv.EMVTransactionConstant;
import yes.yeseft.transaction.emv.verifone.VerifoneEMVTransaction;
import yes.yeseft.transaction.exception.TransactionExceptionFactory;
import yes.yeseft.transaction.keyedcnp.VerifoneKeyedTransaction;
import yes.yeseft.transaction.wrapper.TransactionWrapper;

/**
 * Keeps per-transaction flags as instance state, so one instance serves one transaction at a time;
 * initTransaction and closeTransaction each reset a different part of that state.
 */
public class VerifoneTransactionWrapper implements TransactionWrapper, EMVTransactionConstant {

    private final int CARDSTATUS_TIMER = 70000;
    /**
     * Gateway to the device, configuration and EVT manager; nearly every method reaches the shared
     * iccData, issuerData and terminalData maps through it.
     */
    private YESEFT yeseft = null;
    /**
     * Chip state machine; its state number selects the case run by processChipTransaction, and 99
     * is what closeTransaction and cancelTransaction leave behind.
     */
    private EMVTransaction emvTransaction = null;
    private ScheduledExecutorService service = null;
    private Future<?> future;

    private String authorisationResponseCode;
    private DeviceCommand deviceCommand = null;
    private YESEFTLogging logger = null;
    private processUKTransaction ukTransaction = null;
    /**
     * Error codes that responseVerification turns into a JposException; filled once by
     * isUnsupportedCard from the constructor.
     */
    private Set unsupportedResponse = null;
    private EFTIssuerDataSet[] issuerDataset;
    private EFTAcquirerDataSet[] acquirerDataset;
    /**
     * DF07 TLV fetched from terminalData by initTransaction; byte 0 is overwritten with the
     * outcome code (9, 8, 5 or 2 in this class). It is null until initTransaction runs, so any
     * path that writes it depends on that call.
     */
    private STSBerTlv transactionResult;
    private PropertiesBean propertybean = null;
    private VerifoneKeyedTransaction keyedTransaction = null;
    private ContactlessTransaction ctlsTransaction = null;
    private CardDetails cardDetails = null;
    private boolean isAskforSwipeCard = false;
    /**
     * Set by voidPIN and read inside the PIN loop; only closeTransaction clears this flag and
     * pinEntryCanceled, initTransaction does not.
     */
    private boolean pinByPassAttempt = false;
    private boolean pinEntryCanceled = false;
    /**
     * Set by getPEM when ERRORCODE is 9F35; changes the entry mode chosen for PEM 91 and for US
     * refunds with no CVM results.
     */
    private boolean isFonInstructionCard = false;
    private boolean iccFallback = false;
    /**
     * Set on cancel, card removal and read failures; stops card event 9 from polling again and
     * turns contactless card-status fallbacks into a stop.
     */
    private boolean flagcancelTrans = false;
    /**
     * Set by displayPINBlockMessage so processContinueTransaction does not show PIN OK afterwards.
     */
    private boolean pinBlocked = false;
    private boolean swipeTrans = false;
    /**
     * Set when the third misread arrives during ICC fallback; keeps card event 9 from restarting
     * contactless processing afterwards.
     */
    private boolean fallBackFlag = false;
    private boolean isDCCVATEligible = false;
    private byte[] cardData = null;
    /**
     * Milliseconds; this default holds only until the constructor parses the configured value.
     */
    private int pinVerificationTimeout = 30000;

    private int applicationSelectionTimeout = 30000;

    /**
     * Milliseconds passed to each readData call made by the card-event handling.
     */
    private int cardInactivityTimeout = 30000;

    /**
     * Last card event acted on; -1 means none since closeTransaction. processCardEvent treats an
     * event equal to this value as a repeat.
     */
    private int lastCardEvent = -1;
    /**
     * Misread count shared by checkStripFallBack and the contactless "0001" path; three misreads
     * end the swipe-again cycle in checkStripFallBack.
     */
    private int fallbackCounter = 0;
    /**
     * Contactless fallback count for event 100; the third one sets semi-attended status 3.
     */
    private int swipeFallBackCounter = 0;
    /**
     * 0 means no restriction; 1, 2 and 3 each make checkResultForSemiAttentedMode stop the
     * transaction in environment 2.
     */
    private int statusForSemiAttended = 0;
    private long starttime = 0;

    /**
     * Upper bound used by isAmountValidForCTLSTransaction; stays 0.0 if the contactless properties
     * file cannot be read.
     */
    private double contactlessTransactionLimit = 0.0;
    /**
     * Holds the AID read from tag 9F06; debitRefundCancel replaces it with the AID type looked up
     * in the properties.
     */
    private String getAID_9F06 = null;
    /**
     * Assigned an empty Properties before loading, so a failed load leaves an empty but non-null
     * set for debitRefundCancel.
     */
    public Properties ctlsPropertyFile = null;

    /**
     * Order matters: the unsupported-code set and both transaction objects exist before any device
     * reply can be checked. Integer.parseInt throws NumberFormatException when a configured
     * timeout is missing or not numeric, so construction fails rather than running on the
     * defaults.
     */
    public VerifoneTransactionWrapper(YESEFT yeseft) {
        this.yeseft = yeseft;
        emvTransaction = new VerifoneEMVTransaction(yeseft);
        ctlsTransaction = new VerifoneContactlessTransaction(yeseft);
        deviceCommand = yeseft.getDeviceCommands();
        logger = yeseft.getLogging();
        ukTransaction = yeseft.getUKTransaction();
        isUnsupportedCard();

        propertybean = new PropertiesBean();
        propertybean.setAllProperties(yeseft.getConfigDir());
        pinVerificationTimeout = Integer.parseInt(propertybean.getPinVerificationTimeout());
        applicationSelectionTimeout = Integer.parseInt(propertybean.getApplicationSeleTimeout());
        // Configured seconds, default 30, become milliseconds less one: 30 gives 30000, then 29999
        // after the decrement.
        cardInactivityTimeout = yeseft.getConfig().getCardInactivityTimeout(30)*1000;
        cardInactivityTimeout--;
        keyedTransaction = new VerifoneKeyedTransaction(yeseft);
        setContactlessTransactionLimit();
        
        // Points the driver manager at the terminal initializer's logger so driver output goes to
        // that log.
        yeseft.getEVTManager().driverManager.setlogger(yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger());
        logger.log(this, 0, 1, "Verifone Wrapper Initilized");
    }

    /**
     * Reads the overall contactless limit (tag DF8405) from the CTLS properties file.
     */
    private void setContactlessTransactionLimit() {
        // Any failure, such as a missing file, is only logged; the limit then keeps its earlier
        // value.
        try {
            ctlsPropertyFile = new Properties();
            String ipcHome = yeseft.getConfigDir();
            String ctlsPropFile = ipcHome + "/properties/terminal.CTLS.emv.properties";
            try (FileInputStream inputStream = new FileInputStream(ctlsPropFile)) {
                ctlsPropertyFile.load(inputStream);
            }

            // The limit is kept as a hex string, with the second argument used when the key is
            // absent. A value such as "000003E8" parses to 1000.
            String overAllCtlsLimit = ctlsPropertyFile.getProperty("terminal.tag.DF8405.M.value", "0098967E");
            contactlessTransactionLimit = Hex.hexToDecimal(overAllCtlsLimit);
        } catch (Exception exc) {
            logger.log(this, 0, 1, "Exception in setContactlessTransactionLimit " + exc);
        }
    }

    @Override
    public boolean isAmountValidForCTLSTransaction(int requestAmount) {

        // Inclusive: with a limit of 1000, an amount of 1000 passes and 1001 fails. With the 0.0
        // left by a failed load, only amounts of zero or less pass.
        if (requestAmount <= contactlessTransactionLimit) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void getCardStatus() {

        logger.log(this, 0, 1, "Inside getCardStatus ");
        // A closed or cancelled transaction leaves state 99, so the wrapper is re-initialised
        // before the reader is polled.
        if (emvTransaction.getTransactionState() == 99) {
            initTransaction();
        }
        startCardSechduler();
    }

    /**
     * @throws JposException
     */
    @Override
    public void processChipTransaction() throws JposException {

        logger.log(this, 0, 1, " Inside processChipTransaction, EMV transaction state" + emvTransaction.getTransactionState());
        logger.log(this, 0, 1, "Card in slot, disabling Mag Reader and keyboard notifications");
        deviceCommand.disableMagReaderWithKeyBoard();
        // Sets isDCCVATEligible from the DCC and VAT flags on every call.
        setDCCVATEligibilty();
        try {
            // Cases fall through on purpose: state 1 runs start, application selection and AID
            // copying, then continues into 4, 11 and 6 unless a branch returns. Entering at 4, 11
            // or 6 resumes mid-chain, and state 9 runs only the second step. A return after
            // setting a new state asks the caller to call again.
            switch (emvTransaction.getTransactionState()) {
                case 1:
                    emvTransaction.startTransaction();

                    // Throws for any error code in unsupportedResponse, leaving the state at 1 for
                    // a retry.
                    responseVerification();

                    // Application selection
                    if (emvTransaction.getTransactionState() == 2)
                    {
                        logger.log(this, 0, 1, "Inside Prompt for Application Selection..");
                        fireStateEvent(20);
                        // Waits the configured selection timeout plus a 3500 ms margin; a timeout
                        // of 30000 gives 33500.
                        byte[] getApplicationResponse = deviceCommand.getDeviceData(applicationSelectionTimeout + 3500);
                        logger.log(this, 0, 1, "Application selection is response : " + getTLV("RESPONSETAG"));
                        // Status 9F41 or no reply counts as timeout or cancel: result 9, the pad
                        // entry is aborted and the method returns with the state unchanged.
                        if (getTLV("RESPONSETAG").equals("9F41") || getApplicationResponse == null || getApplicationResponse.equals("")) {
                            logger.log(this, 0, 1, "Application selection is timed-out/cancelled");
                            yeseft.displayMessage("15");
                            // Relies on initTransaction having fetched transactionResult.
                            transactionResult.getValue()[0] = 9;
                            abortUserEntryOrTransaction();
                            return;

                        } else if (isCardRemovedError()) {
                            // A 9F23 error code means the card left the slot; JposException 5
                            // reaches the caller through the rethrow below.
                            logger.log(this, 0, 1, "Application selection : card-out");
                            throw new JposException(5, TransactionExceptionFactory.getTransactionException(5).getErrorMsg());
                        } else {
                            fireStateEvent(21);
                        }

                    }

                    // Tag 84 overwrites both 9F06 and 4F, while getAID_9F06 keeps the 9F06 value
                    // read just before the overwrite.
                    String getAID = getTLV("84");
                    getAID_9F06 = getTLV("9F06");
                    logger.log(this, 0, 1, "Getting Extended AID: " + getAID);
                    if (getAID != null) {
                        yeseft.terminal.iccData.put("9F06", getAID);
                        yeseft.terminal.iccData.put("4F", getAID);
                    }

                    // Zero amount with no DCC or VAT, or transaction type 30, parks the state at 4
                    // and returns; the next call resumes at the cash-back check.
                    if (yeseft.getAmount() == 0 && !isDCCVATEligible) { //If amount is 0
                        logger.log(this, 0, 1, "AMOUNT == 0 retunrning");
                        emvTransaction.setTransactionState(4);
                        return;
                    }
                    if (yeseft.getTransactionType() == 30) {
                        emvTransaction.setTransactionState(4);
                        return;
                    }
                case 4:
                    String cashBackIndicator = getTLV("C1");
                    String AID = getTLV("9F06");
                    logger.log(this, 0, 1, "Getting AID::" + AID);
                    // Cash-back is offered only when all hold: environment is not 2, AID does not
                    // start with A000000065, tag C1 is "01", and terminal tag DF0A exists with bit
                    // 0x02 set in its first byte. Example: a first byte of 0x03 gives 0x03 & 2 =
                    // 2, so it qualifies; 0x01 does not.
                    if (InitializingEVT.ENVIRONMENT != 2 && AID != null && !AID.trim().startsWith("A000000065") && cashBackIndicator != null && cashBackIndicator.equals("01") && STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF0A") != null && (STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF0A").getValue()[0] & 2) == 2) {
                        logger.log(this, 0, 1, "Cash-back supported card");
                        // The next state depends on DCC/VAT eligibility, and result 12 tells the
                        // caller cash-back applies before it re-enters.
                        if (isDCCVATEligible) {
                            emvTransaction.setTransactionState(11);
                        } else {
                            emvTransaction.setTransactionState(6);
                        }
                        yeseft.setTransactionResult(12); //Cash back
                        return;
                    }
                case 11:
                    // Pre-authorisations skip this and fall straight to case 6. For types 0 and 20
                    // the DCC/VAT step runs when arriving at state 11 or when eligible; otherwise
                    // control falls through.
                    if (!(yeseft.getPreauth())) {
                        if (((yeseft.getTransactionType() == 0) || (yeseft.getTransactionType() == 20)) && ((emvTransaction.getTransactionState() == 11) || isDCCVATEligible)) {
                            // State 12 is set before the DCC/VAT request, after which async mode
                            // is switched on. Type 20 returns still at 12; type 0 moves to 6 and
                            // continues without returning.
                            emvTransaction.setTransactionState(12);
                            logger.log(this, 0, 1, "Ask for DCC and VAT for Verifone PED");
                            yeseft.getEVTManager().processDCCAndVATTransaction(yeseft.getDCCFlag(), yeseft.getVatFlag());
                            yeseft.setAsyncMode(true);
                            if (yeseft.getTransactionType() == 20) {
                                return;
                            }
                            emvTransaction.setTransactionState(6);
                        } else if (yeseft.getTransactionType() == 18) { //Credit transaction
                            logger.log(this, 0, 1, "DCC and VAT are not supported");
                            return;
                        }
                    }
                case 6:
                    processContinueTransaction();

                    break;

                case 9:
                    logger.log(this, 0, 1, "Second gen AC calling");
                    emvTransaction.completeContinueTransaction();


                    break;

            }
            return;

        } catch (JposException e) {
            // Device errors are rethrown to the caller; any other exception is only logged, so the
            // caller sees a normal return with whatever result byte was already set.
            logger.log(this, 0, 1, "JposException in processChipTransaction method " + e);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            logger.log(this, 0, 1, "Exception in processChipTransaction method " + e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean debitRefundCancel() {
        try {
            // Looks up "terminal.aid.<AID>.type" in the contactless properties when the
            // contactless PED flag is set and entry mode is 7, otherwise in the EMV codes
            // properties; a missing key gives null.
            if (getAID_9F06 != null && getAID_9F06.length() > 0) {
                if (yeseft.isVerifoneContactLessPed() && yeseft.getChipStripeOrKeyed() == 7) {
                    getAID_9F06 = ctlsPropertyFile.getProperty("terminal.aid." + getAID_9F06 + ".type");    //property file for ctls transaction
                } else {
                    getAID_9F06 = yeseft.getEVTManager().terminalEmvCodes.getProperty("terminal.aid." + getAID_9F06 + ".type");    //property file for EMV
                }
            }
            // Only a type 20 transaction whose AID type is "D", in either case, is cancelled; true
            // tells the caller the cancel messages are already shown. Errors give false.
            if (yeseft.getEVTManager().getTransactionType() == 20 && getAID_9F06 != null && !getAID_9F06.equals("") && (getAID_9F06.equalsIgnoreCase("D"))) {
                logger.log(this, 0, 1, "Cancelling transaction because Debit Refund Txn is not supported");
                yeseft.displayMessage("15");
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cancelled_T", "CANCELLED"));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.log(this, 0, 1, "Exception in debitRefundCancel method " + e);
        }
        return false;
    }

    private void processContinueTransaction() throws JposException, STSBusinessLogicException {
        logger.log(this, 0, 1, "Inside Verifone processContinueTransaction");
        // An amount above the acquirer ceiling, or missing card details, ends the step with result
        // 9 before the card is asked to continue.
        if (checkCeilingLimit()) {
            transactionResult.getValue()[0] = 9;
            return;
        }
        // Advances the chip state; the branch below depends on the state and tags it leaves.
        emvTransaction.continueTransaction();

        //prompt for pin-entry
        if (emvTransaction.getTransactionState() == 7) {
            // State 7 means the pad is waiting for PIN entry; any other state goes to the online
            // PIN check instead.
            logger.log(this, 0, 1, "Prompt for pin-entry");
            fireStateEvent(10);
            // False covers timeout, cancel, blocked PIN and failure; result 9 is set and the
            // transaction stops here.
            boolean pinEntryResult = performPINVerification();
            if (!pinEntryResult) {
                logger.log(this, 0, 1, "Pin-entry : failed");
                transactionResult.getValue()[0] = 9;
                return;
            }


            // After a bypass one more device read, up to the PIN timeout, is consumed before
            // continuing.
            if (pinByPassAttempt) {
                logger.log(this, 0, 1, "Pin-entry : bypass attempt");
                deviceCommand.getDeviceData(pinVerificationTimeout);
            } else if (!pinBlocked) {

                // A blocked PIN skips this message; the one-second pause keeps PIN OK on screen.
                fireStateEvent(13);
                yeseft.displayMessage(MessageResource.getMessage("PinOk", "PIN OK"));
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    logger.log(this, 0, 1, "Exception in processContinueTransaction method " + e);
                }
            }

            yeseft.displayMessage("0E");
        } else if (checkCardOnlineSupported()) {

            // Online PIN is collected only when the response template is E4; a failed check
            // returns without reaching state 9.
            String responseTemplate = getTLV("RESPONSETEMPLATE");
            if (responseTemplate != null && !responseTemplate.equals("") && responseTemplate.equals("E4")) {
                onlineTransactionProcess();
                if (!verifyOnlineCommandResponse()) {
                    return;
                }
            }
        }

        // Both paths end here: state 9, CVM results copied, then the cryptogram decision unless
        // semi-attended mode has just stopped the transaction.
        emvTransaction.setTransactionState(9);
        setCVMR();
        if (!checkResultForSemiAttentedMode()) {
            processCrytoData();
        }
    }

    /**
     * @return
     * @throws JposException
     */
    private boolean performPINVerification() throws JposException {
        boolean pinVerificationStatus = false;
        try {
            logger.log(this, 0, 1, "Inside Verifone performPINVerification method");

            // C5 holds the remaining PIN tries as hex; zero shows PIN BLOCKED and returns false
            // without reading.
            int pinRetryCount = Hex.hexToDecimal(getTLV("C5"));
            logger.log(this, 0, 1, "Available PIN Retry Count: " + pinRetryCount);
            String pinResult = "";
            String responseErrorCode = "";
            String responseStatus = "";

            if (pinRetryCount == 0) {
                displayPINBlockMessage();
                return pinVerificationStatus;
            }

            // Each pass waits for one device reply (PIN timeout plus 3500 ms) and re-reads the
            // result, error, status and retry tags from iccData.
            do {
                byte[] getDeviceDataResponse = deviceCommand.getDeviceData(pinVerificationTimeout + 3500);

                if (getDeviceDataResponse == null) {
                    logger.log(this, 0, 1, "Null Response Received for GetDevice Data Command");
                    abortUserEntryOrTransaction();
                    yeseft.displayMessage("15");
                    return pinVerificationStatus;
                }
                pinResult = getTLV("DFA20A");
                responseErrorCode = getTLV("ERRORCODE");
                responseStatus = getTLV("RESPONSETAG");

                pinRetryCount = Hex.hexToDecimal(getTLV("C5"));

                logger.log(this, 0, 1, "Received Response:- PIN Result: " + pinResult
                        + " Error Code: " + responseErrorCode
                        + " Response Status: " + responseStatus
                        + " Remaining PIN Retry: " + pinRetryCount
                        + " PIN Entry Cancelled: " + pinEntryCanceled);


                // Order matters: a "01" PIN result wins even if a cancel flag is set; cancellation
                // and 9F41 come next, then 9F23, PIN result "00" (blocked), error "0000", results
                // "03" and "02", then a bypass attempt, which counts as success.
                if (pinResult != null && pinResult.equals("01")) {
                    pinVerificationStatus = true;
                    return pinVerificationStatus;
                } //pinEntryCanceled is set by voidPIN when the PIN entry is voided
                else if (pinEntryCanceled || responseErrorCode != null && responseErrorCode.equals("9F41")) {
		            return pinVerificationStatus;
                } else if (responseErrorCode != null && responseErrorCode.equals("9F23")) {
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                    return pinVerificationStatus;
                } else if (pinResult != null && pinResult.equals("00")) {

                    displayPINBlockMessage();
                    return pinVerificationStatus;
                } else if (responseErrorCode != null && responseErrorCode.equals("0000")) {
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                    return pinVerificationStatus;
                } else if (pinResult != null && pinResult.equals("03")) {
                    return pinVerificationStatus;
                } else if (pinResult != null && pinResult.equals("02")) {
                    return pinVerificationStatus;
                } else if (pinByPassAttempt)
                {
                    pinVerificationStatus = true;
                    return pinVerificationStatus;
                } else if (responseStatus != null && responseStatus.equals("9000")) {
                    if (pinRetryCount > 1) {
                        fireStateEvent(11);
                    } else if (pinRetryCount == 1) {
                        fireStateEvent(12);
                    } else if (pinRetryCount == 0) {
                        displayPINBlockMessage();
                        return pinVerificationStatus;
                    }
                } else {
                    // Throws for listed codes, and that exception is caught below as false;
                    // otherwise the loop reads again.
                    responseVerification();
                }

            } while (pinVerificationStatus == false);

        } catch (Exception pinVeriexc) {
            // Every exception, including the JposException from responseVerification, ends here as
            // false.
            logger.log(this, 0, 1, "Exception in performPINVerification method " + pinVeriexc);
            pinVerificationStatus = false;
        }
        return pinVerificationStatus;
    }

    @Override
    public boolean checkCardOnlineSupported() throws JposException {
        logger.log(this, 0, 1, "Inside checkCardOnlineSupported method");
        boolean onlinePinFlag = false;

        try {
            String TVR = getTLV("95");
            String outcomeParameterSet = getTLV("DF8129");
            String CTQ = getTLV("9F6C");
            String AID = getTLV("9F06");

            // Any of three checks asks for online PIN: byte index 3 of DF8129 equals 0x20 on the
            // contactless PED; AID prefix A000000003 or A000000098 on the contactless PED with bit
            // 0x80 in CTQ byte 0; or bit 0x04 in TVR byte index 2.
            if (yeseft.isVerifoneContactLessPed() && outcomeParameterSet != null && !outcomeParameterSet.equals("") && Hex.fromString(outcomeParameterSet)[3] == 32) {
                onlinePinFlag = true;
            } else if (AID != null && !AID.equals("") && (AID.startsWith("A000000003") || AID.startsWith("A000000098")) && yeseft.isVerifoneContactLessPed() && CTQ != null && !CTQ.equals("") && (byte) (0x80 & Hex.fromString(CTQ)[0]) == -128) {
                onlinePinFlag = true;
            } else if (TVR != null && !TVR.equals("") && (byte) (4 & Hex.fromString(TVR)[2]) == 4) {
                onlinePinFlag = true;

            }
        } catch (Exception pinVeriexc) {
            // A short or malformed tag, such as DF8129 under four bytes, throws and counts as no
            // online PIN.
            logger.log(this, 0, 1, "Exception in checkCardOnlineSupported method " + pinVeriexc);

            onlinePinFlag = false;

        }

        logger.log(this, 0, 1, "Exit checkCardOnlineSupported method");

        return onlinePinFlag;

    }

    @Override
    public void onlineTransactionProcess() {

        // RESPONSETEMPLATE is read before onlinePinTransaction and written back after, so
        // processCrytoData sees the template that led here whatever the PIN exchange stored.
        // The earlier status is cleared first: when the exchange fails or gets no reply, the
        // verifyOnlineCommandResponse call that follows finds none and fails the transaction.
        logger.log(this, 0, 1, "Prompt for Online pin-entry");
        try {
            yeseft.terminal.iccData.remove("RESPONSETAG");
            // Uses the configured PIN timeout when set, otherwise "30000"; it is passed on as a
            // string.
            String pinTimeout = "30000";
            if (propertybean.getPinVerificationTimeout() != null && !propertybean.getPinVerificationTimeout().equals("")) {
                pinTimeout = propertybean.getPinVerificationTimeout();
            }
            String lastTemplate = getTLV("RESPONSETEMPLATE");
            logger.log(this, 0, 1, "lastTemplate :" + lastTemplate);
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("EnterPin", "ENTER PIN"));
            // The instruction goes to the view only when the EVT is hosted or its screen is
            // disabled; displayUserMessage runs in both cases.
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("EnterPin");
            }
            Thread.sleep(300);
            deviceCommand.disableMagReader();
            emvTransaction.onlinePinTransaction(pinTimeout);

            yeseft.terminal.iccData.put("RESPONSETEMPLATE", lastTemplate);
            // ONLINEFLAG is stored as the string "true", not a Boolean.
            yeseft.terminal.iccData.put("ONLINEFLAG", "true");
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
            yeseft.displayMessage("0E");
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("waitingMsg");
            }

        } catch (Exception e) {
            // Exceptions are only logged; the status removed above then stays absent.
            logger.log(this, 0, 1, "Exception in onlineTransactionProcess method " + e);
        }
    }

    @Override
    public String creditDebitOption() {
        logger.log(this, 0, 1, "Prompt for Debit/Credit option");
        try {
            String responseStatus = null;
            String optionSelection = null;
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Credit_Debit_Selection", "Select - Credit/Debit"));
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("Credit_Debit_Selection");
            }
            Thread.sleep(100);
            // The pad's choice arrives in tag DFA202.
            emvTransaction.creditDebitOption();
            responseStatus = getTLV("RESPONSETAG");
            optionSelection = getTLV("DFA202");
            logger.log(this, 0, 1, "optionSelection::" + optionSelection);
            // "02" is returned at once; "01" also shows PLEASE WAIT first. Anything else,
            // including null, re-initialises the chip transaction, sets result 9 and returns
            // "Cancel".
            if (optionSelection != null && !optionSelection.equals("") && optionSelection.equals("02")) {
                return optionSelection;
            } else if (optionSelection != null && !optionSelection.equals("") && optionSelection.equals("01")) {
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                yeseft.displayMessage("0E");
                if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                    yeseft.getEVTManager().view.setInstruction("waitingMsg");
                }
                return optionSelection;
            } else {
                logger.log(this, 0, 1, "Transaction is cancelled due to cancel button pressed on PED/Time out");
                emvTransaction.initTransaction();
                yeseft.displayMessage("15");
                transactionResult.getValue()[0] = 9;
                return "Cancel";
            }
        } catch (Exception e) {
            // An exception also returns "Cancel", but without setting result 9 or resetting the
            // transaction.
            return "Cancel";
        }
    }

    @Override
    public boolean verifyOnlineCommandResponse() {
        // Returns false, after resetting the EMV transaction and setting result 9, when the status
        // is missing (no reply to the PIN exchange), 9F41, 9F0D or 9F21, or when 9F39 is "05" with
        // tag 48 "0000". Otherwise it returns
        // true and, for USA_FLAG cards, marks isDebit. An exception gives false without setting a
        // result.
        boolean successfulFlag = true;
        try {
            String responseStatus = getTLV("RESPONSETAG");
            String removeC_R = getTLV("48");
            String pem = getTLV("9F39");
            logger.log(this, 0, 1, "Online Pin response Status :" + responseStatus + "Remove card status:" + removeC_R + " pem::" + pem);
            // An empty status is neither null nor one of the three codes, so it passes this check.
            if (responseStatus == null || (!responseStatus.equals("") && (responseStatus.equals("9F41") || responseStatus.equals("9F0D") || responseStatus.equals("9F21")))) {
                logger.log(this, 0, 1, "Transaction is cancelled due to timeout/cancel button pressed on PED");
                // 9F0D also shows an error: a dialog when the local EVT screen is on and not
                // hosted, otherwise a view instruction.
                if ("9F0D".equals(responseStatus)) {
                    if (!yeseft.getEVTManager().transactionProgressData.HostedEVT && yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        JOptionPane.showMessageDialog(null, MessageResource.getMessage("OLP_Error", "The card terminal generated an error and must be replaced - Please contact Worldpay Support"));
                    } else {

                        yeseft.getEVTManager().view.setInstruction("OLP_Error");

                    }
                }
                emvTransaction.initTransaction();
                yeseft.displayMessage("15");
                transactionResult.getValue()[0] = 9;
                return false;
            } else if (pem != null && !pem.equals("") && removeC_R != null && !removeC_R.equals("") && pem.equals("05") && removeC_R.equals("0000")) {
                logger.log(this, 0, 1, "Transaction is cancelled due to card removed from PED");
                emvTransaction.initTransaction();
                yeseft.displayMessage("15");
                transactionResult.getValue()[0] = 9;
                return false;
            }
            else {
                // USA_FLAG is stored as a Boolean, so it is read from iccData directly rather than
                // through getTLV.
                if (yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("USA_FLAG") != null && (Boolean) yeseft.terminal.iccData.get("USA_FLAG")) {
                    logger.log(this, 0, 1, "Processing transaction as Debit: TRUE");
                    yeseft.terminal.iccData.put("isDebit", true);
                }
            }

        } catch (Exception e) {

            successfulFlag = false;
        }

        return successfulFlag;
    }

    /*
     * Throws when the error code in the response is one of those listed in
     * unsupportedResponse.
     */
    private void responseVerification() throws JposException {

        // Example: ERRORCODE 9F28 is listed, is not in the first group and is not 9F23, so type 30
        // marks a fallback card, chip fallback is cleared and JposException 1 is thrown. Codes
        // outside the set return normally.
        String errorCode = getTLV("ERRORCODE");
        if (errorCode != null && unsupportedResponse.contains(errorCode)) {
            logger.log(this, 0, 1, "Error code received in response : " + errorCode);

            // State 1 is set before throwing, so the next call restarts the chip transaction.
            emvTransaction.setTransactionState(1);


            if (errorCode.equals("9F25") || errorCode.equals("9F2D") || errorCode.equals("9F29") || errorCode.equals("9F40")) {
                throw new JposException(2, TransactionExceptionFactory.getTransactionException(2).getErrorMsg());
            } else {
            	// 9F23 is in the set and is also the card-removed code: event 0 fires,
            	// lastCardEvent becomes 0 and the cancel flag is set before JposException 5.
            	if(isCardRemovedError())
            	{
            		fireStateEvent(0);
            		lastCardEvent = 0;
            		flagcancelTrans = true;
                	throw new JposException(5, TransactionExceptionFactory.getTransactionException(5).getErrorMsg());
            	}
            	if (yeseft.getEVTManager().getTransactionType() == 30) {
                    yeseft.setFallbackCard(true);
                }
                yeseft.isChipFallback(false);

                throw new JposException(1, TransactionExceptionFactory.getTransactionException(1).getErrorMsg());
            }
        }

    }

    private void isUnsupportedCard() {
        // Only contains is used on this set, so the insertion order has no effect.
        unsupportedResponse = new LinkedHashSet();
        unsupportedResponse.add("9F28");
        unsupportedResponse.add("9F23");
        unsupportedResponse.add("9F25");
        unsupportedResponse.add("9F2D");
        unsupportedResponse.add("9F29");
        unsupportedResponse.add("9F40");

    }

    /**
     * @throws STSBusinessLogicException
     * @throws JposException
     */
    private void processCrytoData() throws STSBusinessLogicException, JposException {
        logger.log(this, 0, 1, "Inside Verifone processCrytoData method");
        int authDecision = 0;

        // The CID in 9F27 and the response template together decide approve, decline or online.
        String cid = getTLV("9F27");
        String template = getTLV("RESPONSETEMPLATE");
        String responseStatus = getTLV("RESPONSETAG");
        logger.log(this, 0, 1, "Template: " + template + "(E3=Approved Offline,E4=Approved Online, E5=Declined )");
        logger.log(this, 0, 1, "1st Gen AC- Card Action Analysis: " + cid);

        String cardNo = (String) yeseft.terminal.iccData.get("5A");
        try {
            // A US refund with contactless entry mode 7, online refund allowed for this PAN and
            // template E3 or E4 goes online regardless of CID.
            if ((yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("USA_FLAG") != null && (Boolean) yeseft.terminal.iccData.get("USA_FLAG") && yeseft.getEVTManager().getTransactionType() == 20) && yeseft.getChipStripeOrKeyed() == 7 && yeseft.isRefundOnlineEnable(cardNo) && (template.equals("E3") || template.equals("E4")))
            {
                logger.log(this, 0, 1, " Transaction process online");

                setAuthorisationResponseCode("01");
                yeseft.setC32Result("01");

                authDecision = getApproval();

                processAuthDecision(authDecision);
                return;
            } else if (yeseft.isVerifonePed() && yeseft.getEVTManager().getTransactionType() == 20 && yeseft.getChipStripeOrKeyed() == 7 && yeseft.terminal.iccData.get("REFUND_ONLINE") == null) {
                logger.log(this, 0, 1, "Setting crypto and PEM for full emv contactless refund");
                ukTransaction.open(yeseft.terminal);
                ukTransaction.checkRefundOffline();

                return;
            }
        } catch (Exception e) {
        }

        // Reached also when the refund checks above throw, for example on a null template, which
        // then ends in error 4 below. E5 is an offline decline with response code and C32 "Z1".
        if (template != null && !template.equals("") && template.equals("E5")) {
            logger.log(this, 0, 1, " Transaction declined offline");
            setAuthorisationResponseCode("Z1");
            yeseft.setC32Result("Z1");
            declinedOffline();

        } else if (template != null && !template.equals("") && template.equals("E3")) //Transaction Approved offline
        {
            // CID 40 on E3 approves offline unless the transaction is a pre-authorisation or needs
            // online PIN; both of those are declined with Z1.
            if (cid != null && !cid.equals("") && cid.equals("40")) {
                if (isPrauthTransaction()) {
                    logger.log(this, 0, 1, "Preauth transaction can not be approved offline");
                    setAuthorisationResponseCode("Z1");
                    yeseft.setC32Result("Z1");
                    declinedOffline();

                } else if (checkCardOnlineSupported()) {
                    logger.log(this, 0, 1, "Online-Pin transaction can not be approved offline");
                    setAuthorisationResponseCode("Z1");
                    yeseft.setC32Result("Z1");
                    declinedOffline();

                } else {
                    logger.log(this, 0, 1, " Transaction process offline");
                    // Approval data is stored first, then doCompletionLogic chooses between
                    // signature and posting.
                    approveOffline();
                    doCompletionLogic();
                }
            } else if (cid != null && !cid.equals("") && (cid.equals("80") || cid.equals("82") || cid.equals("90"))) {
                logger.log(this, 0, 1, " Transaction process online");
                setAuthorisationResponseCode("01");
                yeseft.setC32Result("01");
                authDecision = getApproval();

                processAuthDecision(authDecision);

            } else if (cid != null && !cid.equals("") && cid.equals("00")) {
                logger.log(this, 0, 1, " Transaction declined offline");
                setAuthorisationResponseCode("Z1");
                yeseft.setC32Result("Z1");
                declinedOffline();
                yeseft.terminal.cardPaymentSystem.postTransaction(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData, ((STSTerminal) yeseft.terminal).cardPaymentSystem.getApplTimeout());
            } else {
                // Any other CID, including none, raises error 4.
                throw new JposException(4, TransactionExceptionFactory.getTransactionException(4).getErrorMsg());
            }

        } else if (template != null && !template.equals("") && template.equals("E4"))
        {
            // On E4 a CID of 40 also goes online, unlike on E3.
            if (cid != null && !cid.equals("") && ((cid.equals("80")) || (cid.equals("82")) || (cid.equals("90")) || (cid.equals("40")))) {
                //online approval
                logger.log(this, 0, 1, " Transaction must process online");
                setAuthorisationResponseCode("01");
                yeseft.setC32Result("01");
                authDecision = getApproval();
                processAuthDecision(authDecision);

            } else if (cid != null && !cid.equals("") && cid.equals("00"))
            {
                logger.log(this, 0, 1, " Transaction declined offline");
                setAuthorisationResponseCode("Z1");
                yeseft.setC32Result("Z1");
                declinedOffline();
                yeseft.terminal.cardPaymentSystem.postTransaction(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData, ((STSTerminal) yeseft.terminal).cardPaymentSystem.getApplTimeout());
            } else {
                throw new JposException(4, TransactionExceptionFactory.getTransactionException(4).getErrorMsg());
            }

        } else {
            // A missing or unknown template raises error 4.
            throw new JposException(4, TransactionExceptionFactory.getTransactionException(4).getErrorMsg());
        }
    }

    private boolean isPrauthTransaction() {
        // LastCallPreAuth is a Boolean in terminalData; absent means not a pre-authorisation.
        if (yeseft.terminal.terminalData.get("LastCallPreAuth") != null) {
            return (Boolean) yeseft.terminal.terminalData.get("LastCallPreAuth");
        }
        return false;
    }

    @Override
    public boolean isCardRemovedError() {
        // 9F23 is the only ERRORCODE treated as card removal.
        if (getTLV("ERRORCODE") != null && getTLV("ERRORCODE").equals("9F23")) {
            logger.log(this, 0, 1, "Error : No Card in slot");
            return true;
        }
        return false;
    }

    private void setCVMR() {

        // When the card is gone, result 9 is set and no CVM results are copied.
        if (!isCardRemovedError()) {
            String cvmr = getTLV("9F34"); //CardHolderVerificationMethodResultsData
            if (cvmr != null && !cvmr.equals("")) {

                byte[] cvmResults = Hex.fromString(cvmr);

                try {

                    // 9F34 is copied from the string map into terminalData as a TLV with format 6.
                    STSBerTlv tlv = new STSBerTlv("9F34", cvmResults.length, cvmResults);
                    tlv.setFormat(6);
                    yeseft.terminal.terminalData.put("9F34", tlv);

                } catch (STSBerTlvException e) {
                    logger.log(this, 0, 1, "Exception in setCvmr method " + e);
                    e.printStackTrace();
                }

                // Only four first-byte values (1, 65, 4, 68) pass; any other, e.g. "1E0302" with
                // first byte 30, sets semi-attended status 1, which stops the transaction in
                // environment 2.
                if (cvmResults[0] != 1
                        && cvmResults[0] != 65
                        && cvmResults[0] != 4
                        && cvmResults[0] != 68) {
                    setStatusForSemiAttended(1);
                }

            }
        } else {
            transactionResult.getValue()[0] = 9;
        }
    }

    private void approveOffline() {

        logger.log(this, 0, 1, "Inside approveOffline method");

        // The authorisation code comes from the card payment system, not from a host, and is
        // stored as tag 89.
        byte[] authCode = yeseft.terminal.cardPaymentSystem.getDummyAuthCode(yeseft.terminal.terminalData);
        try {
            // Response code "2" and auth decision 2 record the offline approval; C32 gets "Y1".
            setAuthorisationResponseCode("2");
            yeseft.setC32Result("Y1");

            int cvm = yeseft.getCardVerificationMethod();
            yeseft.setXpiCvmrChecking("" + cvm);

            yeseft.getYESEFTTransaction().setAuthDecition(2);

            STSBerTlv authCodeTlv = new STSBerTlv("89", authCode.length, authCode);
            yeseft.terminal.issuerData.put("89", authCodeTlv);
            // Authorization Response Code (ARC)
            String arc = "2";
            // The ARC "2" is stored as the bytes of the string, one byte long.
            STSBerTlv arcTlv = new STSBerTlv("8A", arc.length(), arc.getBytes());
            yeseft.terminal.issuerData.put("8A", arcTlv);


        } catch (Exception ex) {
            // Any failure marks the transaction declined with result 5.
            logger.log(this, 0, 1, "Inside Exception of approveOffline method " + ex);
            transactionResult.getValue()[0] = 5;
        }


    }

    /**
     * @throws JposException
     * @throws STSBusinessLogicException
     *
     */
    private void doCompletionLogic() throws JposException, STSBusinessLogicException {

        // Starts from the card's verification method and overrides it to 1 when a signature is
        // required.
        int cvm = yeseft.getCardVerificationMethod();

        String cvrm = yeseft.getYESEFTTransaction().CVRRchecking();
        String CTQ = getTLV("9F6C");

        // When CTQ is present it alone decides: bit 0x40 of byte 0 forces signature. The CVR value
        // "31" is checked only when CTQ is absent. Example: CTQ "4000" gives 0x40, so cvm 1.
        if (CTQ != null && !CTQ.equals("")) {
            if ((byte) (0x40 & Hex.fromString(CTQ)[0]) == 64) {
                logger.log(this, 0, 1, "Signature required for transaction");
                cvm = 1;
            }
        } else if (cvrm != null && cvrm.trim().equals("31")) {
            logger.log(this, 0, 1, "Signature required for transaction");
            cvm = 1;
        }

        logger.log(this, 0, 1, "Inside doCompletionLogic: " + cvm);

        // Methods 1 and 10 give result 8 without posting here; every other method gives result 2
        // and posts now.
        switch (cvm) {
            case 1:
            case 10:
                transactionResult.getValue()[0] = 8;
                break;


            default:
                logger.log(this, 0, 1, "Appprove offline block");
                transactionResult.getValue()[0] = 2;
                yeseft.terminal.cardPaymentSystem.postTransaction(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData, ((STSTerminal) yeseft.terminal).cardPaymentSystem.getApplTimeout());
                break;
        }
    }

    private void declinedOffline() {
        try {
            logger.log(this, 0, 1, "Inside declinedoffline method");

            // ARC "Z1" goes into issuerData before posting so the posted data carries it.
            String arc = "Z1";
            STSBerTlv arcTlv = new STSBerTlv("8A", arc.length(), arc.getBytes());
            yeseft.terminal.issuerData.put("8A", arcTlv);

            // Result 5 is set before posting, and a posting failure also leaves 5.
            transactionResult.getValue()[0] = 5;
            yeseft.terminal.cardPaymentSystem.postTransaction(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData, ((STSTerminal) yeseft.terminal).cardPaymentSystem.getApplTimeout());
        } catch (Exception ex) {
            logger.log(this, 0, 1, "Inside exception of declinedoffline method " + ex);
            transactionResult.getValue()[0] = 5;
        }
    }

    @Override
    public void processContactlessTransaction() {
        try {

            logger.log(this, 0, 1, "Inside processContactlessTransaction, Transaction state: " + ctlsTransaction.getTransactionState());

            // Only states 1 and 11 break out of the switch into the response analysis below; 6 and
            // 9 run one step and return, and other states do nothing.
            switch (ctlsTransaction.getTransactionState()) {
                case 1:
                    // Tag 48 is seeded with "00" before the start command is sent.
                    yeseft.getEVTManager().isCtlsOperationPending = true;
                    yeseft.terminal.iccData.put("48", "00");
                    ctlsTransaction.startTransaction();
                    getAID_9F06 = getTLV("9F06");
                    // State 99 after start means the transaction has ended, so there is nothing to
                    // analyse.
                    if (ctlsTransaction.getTransactionState() == 99) {
                        logger.log(this, 0, 1, "END_TRANSACTION Event Breaking processContactlessTransaction ");
                        return;
                    }
                    break;

                case 6:
                    // Exceeding the ceiling, or missing card details, sets result 9 and stops
                    // before any cryptogram work.
                    if (checkCeilingLimit()) {
                        transactionResult.getValue()[0] = 9;
                        return;
                    }
                    ctlsTransaction.setTransactionState(9);

                    // keep only the first two bytes of the application version number
                    String avnValue = getTLV("9F09");
                    // Four hex characters are two bytes: "0002000100" becomes "0002".
                    if (avnValue != null && avnValue.length() > 4) {
                        avnValue = avnValue.substring(0, 4);
                        System.out.println("Corrected AVN Value: " + avnValue);
                        yeseft.terminal.iccData.put("9F09", avnValue);

                    }

                    // Refunds (type 20) skip online PIN collection.
                    if (yeseft.getTransactionType() != 20 && checkCardOnlineSupported()) {
                        String responseTemplate = getTLV("RESPONSETEMPLATE");
                        if (responseTemplate != null && !responseTemplate.equals("") && responseTemplate.equals("E4")) {
                            onlineTransactionProcess();
                            if (!verifyOnlineCommandResponse()) {
                                return;
                            }
                        }
                    }

                    processCrytoData();

                    return;
                case 9:
                    logger.log(this, 0, 1, "Calling to CTLS host continue");
                    ctlsTransaction.continueTransaction();
                    return;
                case 11:
                    break;
                default:
                    return;

            }
            // These tags come from the reply to the start step.
            String timeoutTag = getTLV("DF30");
            String pem = getTLV("9F39");
            String cardIn = getTLV("48");
            String otherTimeout = getTLV("DFDF30");
            String fallforward = getTLV("RESPONSETAG");

            // The entry mode is worked out and stored as CTLS_POS before any branch below can
            // return.
            String posEntryMode = getPEM();

            logger.log(this, 0, 1, "Setting posEntryMode :" + posEntryMode);
            yeseft.terminal.iccData.put("CTLS_POS", posEntryMode);

            //Response template check for CTLS in case of EMV
            String template = getTLV("RESPONSETEMPLATE");
            String pan = getTLV("5A");

            // An E5 template with no PAN cannot be processed; the transaction is cancelled through
            // the EVT manager.
            if (template != null && template.equals("E5")) {
                if (pan == null || pan.equals("")) {
                    logger.log(this, 0, 1, "E5 template received without PAN, Canceling Transaction.. ");
                    ctlsTransaction.setTransactionState(99);
                    transactionResult.getValue()[0] = 9;
                    yeseft.getEVTManager().btCancelActionPerformed(null);
                    return;
                }
            }

            // isCancelButtonPressed triggers the cancel action itself when DFA205 ends in 1B; a
            // hit on either check sends the state to 99.
            if (!checkResultForSemiAttentedMode() && !isCancelButtonPressed()) {

                // DF30 "02" marks a pad timeout.
                if (timeoutTag != null && timeoutTag.equals("02")) { //time out occur
                    logger.log(this, 0, 1, "Transaction Time out Occurred Stop Transaction");
                    ctlsTransaction.setTransactionState(99);
                    yeseft.getEVTManager().transactionTimeOut();
                    return;
                } else if (cardIn != null && (cardIn.equals("000F") || cardIn.equals("000D") || cardIn.equals("0300") || cardIn.equals("0005") || cardIn.equals("0007") || cardIn.equals("0100"))) {
                    if (cardIn.equals("000F") || cardIn.equals("000D")) {
                        logger.log(this, 0, 1, "resetting Value to 05");
                        cardIn = "5";
                    }
                    ctlsTransaction.stopTransaction();

                    logger.log(this, 0, 1, "Insert or swipe the card");
                    if (flagcancelTrans) {
                        logger.log(this, 0, 1, "Cancel transaction using IPC button");
                        ctlsTransaction.setTransactionState(99);
                    } else {
                        yeseft.setVerifoneContactLessPed(false);
                        yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                        processCardEvent(Integer.parseInt(cardIn));
                    }
                    return;

                } else if (fallforward != null && fallforward.equals("9F28")) {
                    logger.log(this, 0, 1, "CTLS fallforward transaction with set init transaction state");
                    ctlsTransaction.setTransactionState(1);
                    processCardEvent(9);
                    return;

                } else if (fallforward != null && (fallforward.equals("9F35") || fallforward.equals("9F25") || fallforward.equals("9F31") || fallforward.equals("9F33") || fallforward.equals("9F34"))) {
                    logger.log(this, 0, 1, "CTLS fallforward transaction with set start transaction state");
                    ctlsTransaction.setTransactionState(11);
                    processCardEvent(9);
                    return;

                } else if (getTLV("50") != null) {
                    String ApplLabel = getTLV("50");
                    ApplLabel = Hex.convertHexToString(ApplLabel);
                    yeseft.setApplLabelMSD(ApplLabel);
                }
                if (pem != null) {

                    // PEM 91 is handled in stripe mode: the CID sets the response code, the track
                    // data in 5F22 is wrapped, "123" becoming "3B1233F", and the MSD terminal
                    // capabilities replace 9F33.
                    if (pem.equals("91"))
                    {
                        logger.log(this, 0, 1, "Processing transaction with strip mode");
                        checkCID();
                        yeseft.setChipStripeOrKeyed(91);
                        String track2 = (String) yeseft.terminal.iccData.get("5F22");
                        if (track2 != null) {
                            yeseft.terminal.iccData.put("5F22", "3B" + track2 + "3F");
                        }
                        String terminalCap = yeseft.getTerminalCapMSD(); //ctls mode Terminal Capability info
                        if (terminalCap != null && !terminalCap.equals("")) {
                            yeseft.terminal.iccData.put("9F33", terminalCap);
                        }
                        ctlsTransaction.setTransactionState(9);
                        yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(this, 91));
                        return;
                    } else if (pem.equals("07")) {
                        logger.log(this, 0, 1, "Processing transaction with ctls mode");
                        yeseft.setChipStripeOrKeyed(7);
                        if (yeseft.getTransactionType() != 30 || (!yeseft.getEVTManager().request.getRemoveFlag() && yeseft.getTransactionType() == 30)) {
                            ctlsTransaction.setTransactionState(6);
                        }
                        yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(this, 7));
                        return;
                    }
                }
                // Neither "0000" nor "0001": a tag 48 of "0003" or "0009" is handled as a misread,
                // so iccData is cleared down to 48 = "0003", both readers stop and the customer is
                // asked to swipe again; any other value is treated as an unresponsive pad and
                // timed out.
                if (!cardIn.equals("0000") && !cardIn.equals("0001")) {
                    String tag48 = (String) yeseft.terminal.iccData.get("48");
                    if (tag48 != null && !tag48.equals("") && (tag48.equals("0003") || tag48.equals("0009"))) {
                        logger.log(this, 0, 1, "tag48 value :" + tag48);
                        yeseft.terminal.iccData.clear();
                        yeseft.terminal.iccData.put("48", "0003");
                        emvTransaction.disableIccReader();
                        ctlsTransaction.stopTransaction();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        yeseft.setVerifoneContactLessPed(false);
                        yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                        deviceCommand.displayMessage(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("misread1", "Card Error"), MessageResource.getMessage("misread2", "Swipe card again"));

                        readData(cardInactivityTimeout);
                    } else {
                        logger.log(this, 0, 1, "Transaction Time out Occurred if PED is not responding ");
                        ctlsTransaction.setTransactionState(99);
                        yeseft.getDriverManager().setEventgenerated(false);
                        yeseft.getEVTManager().transactionTimeOut();
                    }
                } else if (cardIn.equals("0000")) {
                    ctlsTransaction.stopTransaction();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }

                    logger.log(this, 0, 1, "Please insert again  in processContactlessTransaction");
                    yeseft.setVerifoneContactLessPed(false);
                    yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                    deviceCommand.displayMessage(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("insertSwipeCard", "PLEASE INSERT/SWIPE CARD"), MessageResource.getMessage("misread3", ""));
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("insertSwipeCard", "PLEASE INSERT/SWIPE CARD"));
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("insertSwipeCard");
                    }
                    
                    readData(cardInactivityTimeout);
                } else {
                    // "0001" counts a misread; the message and reader shutdown happen only on the
                    // first, but each pass waits for another card.
                    fallbackCounter++;
                    if (fallbackCounter == 1) {
                        emvTransaction.disableIccReader();
                        ctlsTransaction.stopTransaction();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        logger.log(this, 0, 1, "Please swipe again 1");
                        yeseft.setVerifoneContactLessPed(false);
                        yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                        deviceCommand.displayMessage1(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("misread1", "Card Error"), MessageResource.getMessage("misread2", "Swipe card again"), MessageResource.getMessage("misread3", ""));
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleaseswipeagain1", "Please swipe again (Try # 1)"));
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("pleaseswipeagain1");
                        }
                    }
                    readData(cardInactivityTimeout);
                }
            } else {
                ctlsTransaction.setTransactionState(99);
            }

        } catch (Exception exc) {
            // Exceptions are logged only; the states stay as they were.
            logger.log(this, 0, 1, "Inside exception of processContactlessTransaction" + exc);
            exc.printStackTrace();
        }

    }

    private void checkCID() {
        // 9F27 checking for approving the transaction
        String cid = getTLV("9F27");
        // CID 40 gives "Y1" and 80 gives "01"; any other value leaves both codes unchanged.
        if (cid != null && !cid.equals("")) {
            if (cid.equals("40")) {
                setAuthorisationResponseCode("Y1");
                yeseft.setC32Result("Y1");
            } else if (cid.equals("80")) {
                setAuthorisationResponseCode("01");
                yeseft.setC32Result("01");
            }
        }
    }

    /**
     * @param pinByPass
     */
    @Override
    public void voidPIN(boolean pinByPass) {
        logger.log(this, 0, 1, "Inside voidPin method, pinBypasss " + pinByPass);
        try {
            byte[] pinBypassCmd = null;
            // Acts only while PIN entry is pending in state 7; otherwise nothing is sent.
            if (emvTransaction.getTransactionState() != 7) {
                return;
            }

            // The flag is set before the command is written, so performPINVerification sees it
            // when the pad's reply arrives.
            if (pinByPass) {
                pinByPassAttempt = pinByPass;
            } else {
                pinEntryCanceled = true;
            }


            if (pinByPass) {
                // The verify-PIN command (argument 1 for bypass, 0 for cancel) is written without
                // waiting for a reply; the PIN loop's pending read receives it.
                pinBypassCmd = yeseft.getCommandRequest().prepareVerifyPin(1);
            } else {
                pinBypassCmd = yeseft.getCommandRequest().prepareVerifyPin(0);
            }

            writeVerifoneCommandOnPort(pinBypassCmd);
        } catch (Exception e) {
            logger.log(this, 0, 1, "Inside exception of voidPin method " + e);
            e.printStackTrace();

        }


    }

    @Override
    public void processSwipeTransaction() {
    }

    @Override
    public void initTransaction() {
        logger.log(this, 0, 1, "Inside Verifone initTransaction");

        // Both state machines restart at 1 before the chip transaction is initialised.
        emvTransaction.setTransactionState(1);
        ctlsTransaction.setTransactionState(1);

        emvTransaction.initTransaction();

        service = Executors.newSingleThreadScheduledExecutor();
        // iccData is cleared so tags from an earlier card cannot steer this transaction.
        yeseft.terminal.iccData.clear();
        // The result TLV must already exist in terminalData; setReadWrite lets byte 0 be
        // overwritten, and format 6 is the same format setCVMR uses.
        transactionResult = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF07");
        transactionResult.setReadWrite();
        transactionResult.setFormat(6);
        isFonInstructionCard = false;
        CardUtils.refundChip = false;
        // Fallback, cancel, swipe and semi-attended state is reset here; lastCardEvent and the PIN
        // flags are reset only by closeTransaction.
        fallbackCounter = 0;
        flagcancelTrans = false;
        pinBlocked = false;
        setIccfallback(false);
        swipeTrans = false;
        swipeFallBackCounter = 0;
        fallBackFlag = false;
        yeseft.getEVTManager().cancelTxnResponseTimeout = false;
        statusForSemiAttended = 0;
    }

    private void startCardSechduler() {

        // For gift cards the chip reader is disabled instead of querying card status; either way
        // tag 48 is read next.
        if (!EVTTransactionManager.giftCard) {
            deviceCommand.getCardStatus();
        } else {
            deviceCommand.disableIccReader();
        }
        String card_Status = (String) yeseft.terminal.iccData.get("48");
        // "000F" and "000D" are mapped to swipe event 5; other values are parsed as decimal, so
        // "0000" gives event 0. A missing tag makes parseInt throw.
        if (card_Status != null && !card_Status.equals("") && (card_Status.equals("000F") || card_Status.equals("000D"))) {
            logger.log(this, 0, 1, "Process transaction as Swipe 2 ");
            card_Status = "5";
        }
        processCardEvent(Integer.parseInt(card_Status));
    }

    public static int cardEvent = 0;

    public static int getCardEvent() {
        return cardEvent;
    }

    /**
     * Returns true when the track 2 service code starts with 2 or 6.
     */
    private boolean parseServiceCode() {
        // DFDB06 holds the track 2 text as hex.
        boolean flag = false;

        try {
            String track2Data = null;
            track2Data = getTLV("DFDB06");

            String servicecode = null;

            if ((track2Data != null && (!track2Data.equals("")))) {
                byte[] tagDataByte = Hex.fromString(track2Data);
                String tagData = new String(tagDataByte);

                // The service code is the three characters starting five after '=', skipping the
                // four-digit expiry. Example: "...=2512201..." gives "201", which starts with 2,
                // so true. Data too short throws and gives false.
                if (tagData.contains("=")) {
                    int finalIndex1 = tagData.indexOf("=");
                    servicecode = tagData.substring(finalIndex1 + 5, finalIndex1 + 8);

                    if (servicecode.startsWith("2") || servicecode.startsWith("6")) {
                        flag = true;
                    }
                }
            }
            return flag;

        } catch (StringIndexOutOfBoundsException str) {
            logger.log(this, 0, 1, "StringIndexOutOfBoundsException: :  " + str.getMessage());
            return false;
        } catch (Exception ex) {
            logger.log(this, 0, 1, "Exception :: " + ex.getMessage());
            return false;
        }
    }

    /**
     * @param currentCardEvent
     */
    private void processCardEvent(int currentCardEvent) {
        logger.log(this, 0, 1, "Inside Processing Card Event");
        logger.log(this, 0, 1, "currentCardEvent  : " + currentCardEvent + "lastCardEvent:::" + lastCardEvent);
        // A repeat of the last event skips the switch and only re-arms waiting for events 0, 100
        // and 300.
        if (lastCardEvent != currentCardEvent) {
            logger.log(this, 0, 1, "currentCardEvent  : " + currentCardEvent);

            switch (currentCardEvent) {


                case 0:
                    // A card in the slot after a multiple-card or contactless-fallback event
                    // clears the contactless online-decline flag and fires event 0 again.
                    if (lastCardEvent == 300 || lastCardEvent == 100) { //card in slot after multiple cards or ctls fallback
                        TerminalTxnProcessingData.CTLSDeclinedOnlineFlag = false;
                        fireStateEvent(0);
                    }
                    lastCardEvent = currentCardEvent;
                    break;

                // Event 1 is a chip misread; lastCardEvent is not updated, so each further misread
                // is counted rather than dropped as a repeat.
                case 1:
                    boolean fallback = false;
                    fallback = checkStripFallBack(currentCardEvent);
                    if (!fallback) {
                        readData(cardInactivityTimeout);
                    }
                    return;

                // Swipe events disable the chip reader, record PEM "2" in 9F39 and mark the
                // transaction as swiped.
                case 5:
                case 7:
                case 15:
                    deviceCommand.disableIccReader();
                    lastCardEvent = currentCardEvent;
                    yeseft.terminal.iccData.put("9F39", "2");
                    swipeTrans = true;
                    /*Swipe case for card with service code starting with 2 or 6*/
                    if (yeseft.getEVTManager().getTransactionType() == 30 && !getIccfallback() && parseServiceCode() && yeseft.getfallbackCard() == false) {

                        logger.log(this, 0, 1, "Calling OutputCompleteOccured , Chip Card Swiped : ");

                        // For type 30 without ICC fallback, a swiped card whose service code
                        // starts with 2 or 6 and that is not a fallback card goes to the
                        // swipe-without-fallback path; other swipes fire event 3.
                        yeseft.getEVTManager().transactionProgressData.transDone_g = false;
                        yeseft.SwipeWithoutFallBackTxn(15);
                        return;
                    }
                    fireStateEvent(3);
                    return;
                // Event 9 comes from contactless fall forward; the status in RESPONSETAG picks the
                // message and the next step.
                case 9:
                    yeseft.terminal.iccData.remove("9F39");
                    String fallforward = getTLV("RESPONSETAG");

                    logger.log(this, 0, 1, "fall forward Response Status :::" + fallforward);
                    setFallforwardMessageOnIPC(fallforward);
                    // A response timeout cancels the whole transaction here.
                    if (yeseft.getEVTManager().cancelTxnResponseTimeout) {
                        logger.log(this, 0, 1, "Transaction has been cancelled due to response timeout");
                        yeseft.displayMessage("15");
                        cancelTransaction();
                        yeseft.getEVTManager().transactionTimeOut();
                        return;
                    }

                    // 9F28 resets lastCardEvent to 0 and skips the read, so the contactless
                    // restart below runs at once; other codes record 9 and wait for a card unless
                    // cancelled or swiped.
                    if (fallforward != null && fallforward.equals("9F28")) {
                        lastCardEvent = 0;
                    } else {

                        lastCardEvent = currentCardEvent;
                        logger.log(this, 0, 1, "Cancel Trans Flag ::" + flagcancelTrans + " Swipe Trans Flag:: " + swipeTrans);
                        if (!flagcancelTrans && !swipeTrans) {
                            logger.log(this, 0, 1, "Calling readData method from CTLS fall forward 1");
                            readData(cardInactivityTimeout);
                        } else {
                            logger.log(this, 0, 1, "Inside break statement");
                            return;
                        }
                    }

                    // readData may already have handled further events, so lastCardEvent here
                    // reflects them: 300 means multiple cards, and 0 restarts contactless unless
                    // the transaction was aborted or the misread limit hit during ICC fallback.
                    if (fallforward != null && (fallforward.equals("9F33") || fallforward.equals("9F34") || fallforward.equals("9F25") || fallforward.equals("9F35"))) {
                        if (lastCardEvent == 300) { // multiple card
                            logger.log(this, 0, 1, "card into slot");
                            yeseft.setVerifoneContactLessPed(false);
                            yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                            return;

                        } else if (lastCardEvent == 0 && !yeseft.getEVTManager().isTransactionAborted && !fallBackFlag) {
                            logger.log(this, 0, 1, "Calling processContactlessTransaction from CTLS fall forward 1");
                            processContactlessTransaction();
                            return;
                        }
                        return;
                    }
                    // Reached for 9F28 and for codes other than the four above.
                    logger.log(this, 0, 1, "Calling processContactlessTransaction method after CTLS Fall forward 2");
                    processContactlessTransaction();
                    return;

                case 100: //ctls fall back
                    // The third contactless fallback sets semi-attended status 3 and resets
                    // lastCardEvent to 0; earlier ones record 100.
                    swipeFallBackCounter++;
                    ctlsTransaction.stopTransaction();
                    yeseft.setVerifoneContactLessPed(false);
                    yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                    if (swipeFallBackCounter == 3) {
                        logger.log(this, 0, 1, "Inside handling swipe fall back counter");
                        setStatusForSemiAttended(3);
                        lastCardEvent = 0;
                    } else {
                        lastCardEvent = currentCardEvent;
                    }

                    // In environment 2 with status 3 this stops the transaction; otherwise event 1
                    // fires and the reader is polled again, with a card status of "0000" first
                    // recorded and fired as event 0.
                    if (!checkResultForSemiAttentedMode()) {
                        fireStateEvent(1);
                        logger.log(this, 0, 1, "Calling readData method from fallback CTLS 2");
                        String card_Status = (String) yeseft.terminal.iccData.get("48");
                        if (card_Status.equals("0000")) {
                            lastCardEvent = 0;
                            fireStateEvent(0);
                        }
                        readData(cardInactivityTimeout);
                    }

                    return;

                // Multiple cards: contactless is switched off, its state set to 99 and event 2
                // fired.
                case 300: // MULTI CARD 300

                    yeseft.setVerifoneContactLessPed(false);
                    yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                    ctlsTransaction.setTransactionState(99);

                    lastCardEvent = currentCardEvent;
                    fireStateEvent(2);
                    return;

                default:

                    break;

            }

            // Reached by event 0 and unknown events; on the contactless PED the reader is not
            // polled here.
            if (!yeseft.isVerifoneContactLessPed()) {
                readData(cardInactivityTimeout);
            }
        } else {

            if (isCancelButtonPressed()) {
                logger.log(this, 0, 1, "Cancel button pressed : ");
            } else {
                logger.log(this, 0, 1, "Calling readData method when last and current event are same");
                // Repeats of 300, 0 or 100 restart card waiting with contactless off; repeats of
                // other events are dropped.
                if (currentCardEvent == 300 || currentCardEvent == 0 || currentCardEvent == 100) { //contact less fall back
                    yeseft.setVerifoneContactLessPed(false);
                    yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                    yeseft.getEVTManager().stopWaitingForCard();
                    yeseft.getEVTManager().startWaitingForCard();

                    logger.log(this, 0, 1, "Calling readData method from fallback else");
                    readData(cardInactivityTimeout);

                }
            }
        }
    }

    private boolean isKeyPressed() {
        if (yeseft.terminal.iccData.get("DFA205") != null) {

            return true;
        }
        return false;
    }

    /**
     * Each call while DFA205 ends in 1B triggers the cancel action again, not only the first.
     */
    private boolean isCancelButtonPressed() {
        boolean isCancelButtonPressed = false;

        String cancelButtonResponse = (String) yeseft.terminal.iccData.get("DFA205");
        if (cancelButtonResponse != null && cancelButtonResponse.endsWith("1B")) {
            logger.log(this, 0, 1, "Cancel button pressed at initial stage");
            isCancelButtonPressed = true;
            yeseft.getEVTManager().btCancelActionPerformed(null);
        }

        return isCancelButtonPressed;
    }

    /**
     * @param timeOut
     */
    private void readData(int timeOut) {
        logger.log(this, 0, 1, "Inside readData method");
        String commandResponse = null;

        try {
            byte[] resp;
            // Enter and clear key presses are ignored
            do {

                resp = deviceCommand.getDeviceData(timeOut);
                commandResponse = Hex.toString(resp);
            } while (isEnterButtonPressed(commandResponse));


            // A null reply with no cancel key does nothing further.
            if (isCancelButtonPressed()) {

                logger.log(this, 0, 1, "Cancel button pressed 1: ");

            } else if (resp != null) {
                String cardStatus = (String) yeseft.terminal.iccData.get("48");
                if (cardStatus != null && !cardStatus.equals("") && (cardStatus.equals("000F") || cardStatus.equals("000D"))) {
                    logger.log(this, 0, 1, "Process transaction as Swipe 3 ");
                    cardStatus = "5";
                }

                // This re-enters processCardEvent, which may call readData again, so one card
                // cycle runs as nested calls rather than a loop.
                processCardEvent(Integer.parseInt(cardStatus));
            }
        } catch (Exception e) {
            // Any failure, including a read timeout or a status that does not parse, sets the
            // cancel flag. 9F33 and 9F34 cancel; otherwise the transaction times out unless
            // already aborted.
            flagcancelTrans = true;
            String errorCode = (String) yeseft.terminal.iccData.get("ERRORCODE");
            logger.log(this, 0, 1, "isTransactionAborted:::" + yeseft.getEVTManager().isTransactionAborted + " errorCode::" + errorCode);
            if (errorCode != null && (errorCode.equals("9F33") || errorCode.equals("9F34"))) {
                logger.log(this, 0, 1, "Cancelling transaction at read data method ");
                yeseft.getEVTManager().btCancelActionPerformed(null);
            } else if (!yeseft.getEVTManager().isTransactionAborted) {
                logger.log(this, 0, 1, "Time out transaction at read data method ");
                flagcancelTrans = true;
                yeseft.getEVTManager().transactionTimeOut();
            }
        }
    }

    /**
     * This method is used for strip fallback response for chip card in slot.
     *
     * @param cardStatus
     * @return
     */
    public boolean checkStripFallBack(int cardStatus) {
        try {
            // Only event 1 is counted; any other event resets the count. The first and second
            // misreads show "swipe again" with the try number.
            switch (cardStatus) {
                case 1:
                    fallbackCounter++;
                    if (fallbackCounter == 1) {
                        logger.log(this, 0, 1, "Please swipe again 1");
                        emvTransaction.disableIccReader();
                        deviceCommand.displayMessage1(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("misread1", "Card Error"), MessageResource.getMessage("misread2", "Swipe card again"), MessageResource.getMessage("misread3", ""));
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleaseswipeagain1", "Please swipe again (Try # 1)"));
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("pleaseswipeagain1");
                        }
                    }
                    if (fallbackCounter == 2) {
                        logger.log(this, 0, 1, "Please swipe again 2");
                        emvTransaction.disableIccReader();
                        deviceCommand.displayMessage1(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("misread1", "Card Error"), MessageResource.getMessage("misread2", "Swipe card again"), MessageResource.getMessage("misread3", ""));
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleaseswipeagain2", " Please swipe again (Try # 2)"));
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("pleaseswipeagain2");
                        }
                    }
                    break;
                default:
                    fallbackCounter = 0;
                    break;
            }
            logger.log(this, 0, 1, "IccFallback flag::" + getIccfallback() + " fallbackCounter::" + fallbackCounter);
            // Example: the third misread during ICC fallback cancels and sets fallBackFlag; the
            // third without ICC fallback stops contactless and opens manual entry; fewer than
            // three returns false so the caller reads again.
            if (getIccfallback() && fallbackCounter >= 3) {
                fallBackFlag = true;
                logger.log(this, 0, 1, "Inside multilevel fallback");
                yeseft.getEVTManager().btCancelActionPerformed(null);
                iccFallback = false;
                return true;
            } else if (fallbackCounter < 3) {
                return false;
            } else {
                logger.log(this, 0, 1, "STRIPE_FALLBACK EVENT FIRING");
                ctlsTransaction.stopTransaction();

                yeseft.setVerifoneContactLessPed(false);
                yeseft.terminal.terminalData.put("VERIFONE CTLS", false);
                fallbackCounter = 0;
                ctlsTransaction.setTransactionState(99);
                yeseft.getEVTManager().btManualEntryActionPerformed(null);
                return true;
            }
        } catch (Exception exc) {
            logger.log(this, 0, 1, "Exception While STRIPE_FALLBACK EVENT FIRING " + exc);
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the card status and processes the resulting card event.
     */
    class StartCardStatus implements Runnable {

        /**
         * Same steps as startCardSechduler, without the gift-card branch.
         */
        @Override
        public void run() {
            deviceCommand.getCardStatus();
            String card_Status = (String) yeseft.terminal.iccData.get("48");
            if (card_Status != null && !card_Status.equals("") && (card_Status.equals("000F") || card_Status.equals("000D"))) {
                logger.log(this, 0, 1, "Process transaction as Swipe 4 ");
                card_Status = "5";
            }
            processCardEvent(Integer.parseInt(card_Status));
        }
    }

    private void fireStateEvent(int evantId) {
        yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(this, evantId));
    }

    private void fireOutputEvent(int evantId) {
        yeseft.fireOutputEvent(new OutputCompleteEvent(this, evantId));
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    /**
     * iccData values are cast to String, so tags stored as other types, such as USA_FLAG, must not
     * be read through this.
     */
    private String getTLV(String tag) {
        return (String) yeseft.terminal.iccData.get(tag);
    }

    private int getApproval() {

        int authDecision = 0;
        try {
            // The host call gets a fixed 2000 argument; a business-logic failure leaves the
            // decision at 0.
            authDecision = yeseft.terminal.cardPaymentSystem.getApproval(yeseft.terminal.iccData, yeseft.terminal.issuerData, yeseft.terminal.terminalData, 2000);

        } catch (STSBusinessLogicException e) {
            logger.log(this, 0, 1, "Inside exception of getApproval method " + e);
            e.printStackTrace();
        }

        return authDecision;
    }

    /**
     * @param enterButtonResponse
     * @return
     */
    public boolean isEnterButtonPressed(String enterButtonResponse) {

        boolean isEnterButtonPressed = false;

        // DFA205010D is the enter key and DFA2050108 the clear key; null or empty replies give
        // false.
        if (enterButtonResponse != null && !enterButtonResponse.equals("") && (enterButtonResponse.contains("DFA205010D") || enterButtonResponse.contains("DFA2050108"))) {
            logger.log(this, 0, 1, "Enter or clear button pressed at read data");
            isEnterButtonPressed = true;
        }

        return isEnterButtonPressed;
    }

    private void processAuthDecision(int authDecision) {
        try {
            logger.log(this, 0, 1, "Inside processingAuthDecision");
            // The terminal is opened on the UK transaction object before the decision and the
            // shared result TLV are handed over.
            ukTransaction.open(yeseft.terminal);
            ukTransaction.processUKAuthDecision(authDecision, transactionResult);

        } catch (STSTransactionException e) {
            logger.log(this, 0, 1, "Inside exception of processAuthDecision method " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void closeTransaction() {
        // Resets what initTransaction leaves alone: the last card event and the PIN flags.
        // terminalData is kept, including the result TLV.
        lastCardEvent = -1;
        pinByPassAttempt = false;
        pinEntryCanceled = false;
        emvTransaction.setTransactionState(99);
        ctlsTransaction.setTransactionState(99);

        yeseft.terminal.iccData.clear();
        yeseft.terminal.issuerData.clear();
    }

    @Override
    public void cancelTransaction() {
        // On the contactless PED the contactless read is stopped; otherwise the driver's pending
        // notification is cancelled.
        flagcancelTrans = true;
        ctlsTransaction.setTransactionState(99);
        emvTransaction.setTransactionState(99);
        if (yeseft.isVerifoneContactLessPed()) {
            ctlsTransaction.stopTransaction();
        } else {
            yeseft.getDriverManager().cancelNotify();
        }

    }

    private String getPEM() throws JposException {

        try {
            String CVM = getTLV("9F34");
            String CTQ = getTLV("9F6C");
            String AIP = getTLV("82");
            String pem = getTLV("9F39");

            String responseCode = getTLV("ERRORCODE");
            String AID = getTLV("9F06");
            //For 9F35 error case
            if (responseCode != null && responseCode.equals("9F35")) {

                isFonInstructionCard = true;

            }
            // Order decides: US refunds go to usRefundCTLSPEM; other refunds give "98" for PEM 07
            // or 91 and "11" otherwise; online PIN gives "92"; for AID A000000003 with CTQ, bit
            // 0x40 of byte 0 gives "91" and semi-attended status 2, bit 0x80 of byte 1 gives "92",
            // else "98".
            if ((yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("USA_FLAG") != null && (Boolean) yeseft.terminal.iccData.get("USA_FLAG")) && yeseft.getTransactionType() == 20) {
                return usRefundCTLSPEM(pem, CVM, CTQ);
            } else if (yeseft.getTransactionType() == 20 && (pem != null && !pem.equals("") && (pem.equals("07") || pem.equals("91"))))
            {
                return "98";
            } else if (yeseft.getTransactionType() == 20) {
                return "11";
            } else if (checkCardOnlineSupported()) {
                return "92";
            } else if (AID != null && !AID.equals("") && AID.startsWith("A000000003") && CTQ != null && !CTQ.equals("")) {

                if ((byte) (0x40 & Hex.fromString(CTQ)[0]) == 64) {
                    setStatusForSemiAttended(2);
                    return "91";
                } else if ((byte) (0x80 & Hex.fromString(CTQ)[1]) == -128) {

                    return "92";
                } else {
                    return "98";
                }
            } else if (isFonInstructionCard && (pem != null && pem.equals("91"))) {
                // A 9F35 card with PEM 91 is reported as "92".
                return "92";
            } else if (CVM == null || CVM.equals("")) {
                return "98";
            } else {
                byte[] cvmResults = Hex.fromString(CVM);

                // The first CVM byte picks "91" for 30 or 94, "92" for 1, 65, 4 or 68, and "98"
                // otherwise; missing CVM results gave "98" above.
                if (cvmResults[0] == 30 || cvmResults[0] == 94) {
                    return "91";
                } else if (cvmResults[0] == 1 || cvmResults[0] == 65 || cvmResults[0] == 4 || cvmResults[0] == 68) {
                    return "92";
                } else {
                    return "98";
                }
            }
        } catch (Exception e) {
            // Any exception, such as a one-byte CTQ, falls back to "98".
            return "98";
        }

    }

    private String usRefundCTLSPEM(String pem, String cvm, String ctq) {
        try {
            String aid = getTLV("9F06");
            // Unlike getPEM, a non-A000000003 AID with PEM 07 or 91 gives "91" here, and a 9F35
            // card without CVM results gives "92".
            if (aid != null && !aid.trim().startsWith("A000000003") && (pem != null && !pem.equals("")) && (pem.equals("07") || pem.equals("91"))) {
                return "91";
            } else if (ctq != null && !ctq.equals("")) {

                if ((byte) (0x40 & Hex.fromString(ctq)[0]) == 64) {
                    setStatusForSemiAttended(2);
                    return "91";
                } else if ((byte) (0x80 & Hex.fromString(ctq)[1]) == -128) {

                    return "92";
                } else {
                    return "98";
                }
            } else if (cvm == null || cvm.equals("")) {
                if (isFonInstructionCard) {
                    return "92";
                } else {
                    return "98";
                }
            } else {
                byte[] cvmResults = Hex.fromString(cvm);
                switch (cvmResults[0]) {
                    case 1:
                    case 4:
                    case 65:
                    case 68:
                        return "92";
                    case 30:
                    case 94:
                        return "91";
                    default:
                        return "98";
                }
            }
        } catch (NullPointerException ne) {
            // Only NullPointerException is caught here; other exceptions reach getPEM's handler
            // and give "98" there.
            return "98";
        }
    }

    private void writeVerifoneCommandOnPort(byte[] requestCommand) {

        try {
            // Writes without reading a reply, with a 2000 timeout; IO failures are only logged.
            yeseft.getDriverManager().physicalLayerWriteOnly(requestCommand, 2000);
        } catch (IOException e) {
            logger.log(this, 0, 1, "Inside exception of writeVerifoneCommandOnPort method " + e);
        }

    }

    @Override
    public String getPinPadSerialNumber() throws IOException {

        return emvTransaction.getSerialNumber();

    }

    @Override
    public String getTerminalConfiguration() {

        return emvTransaction.getTerminalConfiguration();

    }

    @Override
    public boolean isCardPresent() {
        try {
            // Asks the device for card status first; only "0300" in tag 48 counts as present.
            deviceCommand.getCardStatus();
            String cardIn = getTLV("48");
            if (cardIn != null && cardIn.equals("0300")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isCardPresentorNot() {
        try {
            // Same check, but the status comes from the remove-card query.
            deviceCommand.getStatusAtRemoveCard();
            String cardIn = getTLV("48");
            if (cardIn != null && cardIn.equals("0300")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean processCNPTransaction(boolean transactionType) throws JposException {
        return keyedTransaction.startCNPTransaction(transactionType);
    }

    @Override
    public String processAVSDetails() {

        return keyedTransaction.checkAVSDetails();

    }

    @Override
    public void closeContactlessReader() {
        ctlsTransaction.closeContactlessReader();

    }

    @Override
    public void resetReader() {
        emvTransaction.resetReader();
    }

    @Override
    public boolean abortUserEntryOrTransaction() {
        emvTransaction.abortUserEntryOrTransaction();
        return true;

    }

    @Override
    public void handleIccFalback() {
        logger.log(this, 0, 1, "Inside handleICCFallback");
        deviceCommand.disableIccReader();
        setIccfallback(true);

    }

    /**
     * Static and needs only a driver manager; results go to the returned list and to static fields
     * of other classes.
     */
    public static List getTerminalInfoData(DriverManager driver) {
        List dataList = null;
        int retries = 0;
        byte[] respData = null;

        try {
            dataList = new ArrayList();
            String hexData = "";
            String serialNumber = "";
            String firmwareVersion = "";
            // The LRC of the command is appended before sending.
            byte[] command = new byte[]{0x01, 0x00, 0x04, (byte) 0xD0, 0x00, 0x00, 0x01};
            byte[] updateLrc = new byte[]{Hex.calculateLRC(command)};
            byte[] updateFinalCommand = Hex.append(command, updateLrc);

            respData = driver.physicalLayer(updateFinalCommand, 30, "NON_INTRECTIVE");
            // Up to three retries follow the first call: retries 0, 1 and 2 pass the test and 3
            // stops it, so at most four calls.
            while (respData == null && retries <= 2) {
                respData = driver.physicalLayer(updateFinalCommand, 30, "NON_INTRECTIVE");
                retries++;
            }
            if (respData != null && respData.length > 0) {
                String response = Hex.toString(respData);
                String pinpadName = "";
                String pinpadNameHexData = "";
                // Offsets are in hex characters: each value starts six characters after its tag,
                // past the four tag characters and two more.
                int padNameIndex = response.indexOf("DF0D");

                if (padNameIndex != -1) {
                    int valueIndex = padNameIndex + 4 + 2;
                    // Ten hex characters give a five-character name.
                    pinpadNameHexData = response.substring(valueIndex, valueIndex + 10);
                    pinpadName = new String(Hex.fromString(pinpadNameHexData));
                    if (pinpadName != null && !pinpadName.equals("")) {
                        EVTTransactionManager.verifonePinpadName = pinpadName;
                    }
                }

                int serNoTagIndex = response.indexOf("9F1C");
                if (serNoTagIndex != -1) {
                    int valueIndex = serNoTagIndex + 4 + 2;
                    // Sixteen hex characters give an eight-character serial number, added to the
                    // list first.
                    hexData = response.substring(valueIndex, valueIndex + 16);
                    serialNumber = new String(Hex.fromString(hexData));
                    dataList.add(serialNumber);
                    HeartBeatProcessor.PEDSerialno = serialNumber;

                    // The manager's serial is filled only when it is non-null and empty, so an
                    // existing value is kept.
                    if (EVTTransactionManager.VerifonePinpadSerialNumber != null && EVTTransactionManager.VerifonePinpadSerialNumber.equals("")) {
                        EVTTransactionManager.VerifonePinpadSerialNumber = serialNumber;
                    }
                }
                // Found by a fixed hex marker; the value starts 22 characters after the match and
                // is 14 hex characters, seven characters of text.
                int releaseTagIndex = response.indexOf("0752454C45415345");

                if (releaseTagIndex != -1) {
                    int valueIndex = releaseTagIndex + 16 + 6;
                    hexData = response.substring(valueIndex, valueIndex + 14);
                    firmwareVersion = new String(Hex.fromString(hexData));
                    dataList.add(firmwareVersion);
                    HeartBeatProcessor.PEDfirmwareVersion = firmwareVersion;

                }

            }
        } catch (Exception excp) {
            // A parse failure keeps entries added before it; no reply gives an empty list, and the
            // list is never null.
            excp.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void closeVerifoneReader() {
        // When the call-your-bank form is open and enabled, the readers are closed, cancel
        // variables reset and on Windows a forced taskkill of this JVM's own pid is run; otherwise
        // only the readers are closed.
        if (yeseft.getEVTManager().callYourBankFrm != null && yeseft.getEVTManager().callYourBankFrm.isEnabled()) {
            yeseft.getEVTManager().callYourBankFrm.dispose();
            try {
                Thread.sleep(500);
                yeseft.getEVTManager().cancelVariableReset();
                if (yeseft.isVerifoneContactLessPed()) {
                    closeContactlessReader();
                }
                Thread.sleep(500);
                resetReader();

                // Kill the own process on Windows
                String osName = OSInjectionValidation.getOsName();
                if (osName.indexOf("win") >= 0) {
                    String runtimeName = ManagementFactory.getRuntimeMXBean().getName();
                    int atIndex = runtimeName.indexOf('@');
                    // Runtime names usually look like "1234@host", giving "1234"; without '@', the
                    // first four characters are taken.
                    String pid = atIndex > 0 ? runtimeName.substring(0, atIndex) : runtimeName.substring(0, 4);
                    String killCommand = "taskkill /pid " + pid + " /f";
                    OSInjectionValidation.checkRuntime(killCommand);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                // Any failure on this path ends the JVM with exit code 0.
                System.exit(0);
            }
        } else {
            closeReader();
        }
    }
        
       
    public void closeReader() {
        if (yeseft.isVerifoneContactLessPed()) {
            closeContactlessReader();
        }
        resetReader();
    }

    public boolean getIccfallback() {
        return iccFallback;
    }

    public void setIccfallback(boolean iccfallback) {
        this.iccFallback = iccfallback;
    }

    private boolean checkCeilingLimit() {
        boolean checkValue = false;
        // Issuer and acquirer data sets are fetched from terminalData and kept in fields.
        EFTIssuerDataSetList list = (EFTIssuerDataSetList) yeseft.terminal.terminalData.get("ISSDS");
        issuerDataset = list.getEFTIssuerDataSet();
        EFTAcquirerDataSetList acqlist = (EFTAcquirerDataSetList) yeseft.terminal.terminalData.get("ACQDS");
        acquirerDataset = acqlist.getEFTAcquirerDataSet();
        try {
            cardDetails = CardUtils.getCardDetails1(yeseft.getApplPAN(), null, issuerDataset, acquirerDataset);
            // Strictly greater: with a ceiling of 5000, an amount of 5001 returns true and 5000
            // false. The exception thrown after the message is caught below, so the method still
            // returns true.
            if (yeseft.getAmount() > cardDetails.getAcquirerDetails().getCeilingLimit()) {
                checkValue = true;
                logger.log(this, 0, 1, "Amount exceeds the maximum amount limit. Max amount limit is " + String.valueOf(cardDetails.getAcquirerDetails().getCeilingLimit()));
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("D_amountExceed", "Amount exceeds the maximum amount limit"));
                Thread.sleep(2000);
                throw CardDetailsExceptionFactory.getCardDetailsException(24);
            } else {
                checkValue = false;
            }
        } catch (CardDetailsException e) {
            e.printStackTrace();
        } catch (JposException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Missing card or acquirer details count as over the limit.
            checkValue = true;
            logger.log(this, 0, 1, "Null Pointer in checkCeilingLimit:");
        }

        return checkValue;
    }

    /**
     * Shows the fall forward instruction for the given error code.
     *
     * @param fallforwardErrorCode
     */
    private void setFallforwardMessageOnIPC(String fallforwardErrorCode) {
        try {
            String key = "insertSwipeCardctls";
            String value = "PLEASE TAP/INSERT/SWIPE CARD";
            String errorMessage = null;
            logger.log(this, 0, 1, "Inside setFallforwardMessage with Error Code: " + fallforwardErrorCode);
            // Unlisted codes keep the default tap/insert/swipe message; a null code throws and no
            // message is shown.
            if (fallforwardErrorCode.equals("9F25") || fallforwardErrorCode.equals("9F28")) {
                value = MessageResource.getMessage("TAP_RETRY_INSERT_SWIPE_CARD", "PLEASE TRY AGAIN / INSERT / SWIPE CARD");
                key = "TAP_RETRY_INSERT_SWIPE_CARD";
            } else if (fallforwardErrorCode.equals("9F31")) {
                value = MessageResource.getMessage("PRESENT_ONE_CARD", "PRESENT ONE CARD ONLY");
                key = "PRESENT_ONE_CARD";
            } else if (fallforwardErrorCode.equals("9F33")) {
                value = MessageResource.getMessage("insertSwipeCard", "PLEASE INSERT/SWIPE CARD");
                key = "insertSwipeCard";
            } else if (fallforwardErrorCode.equals("9F34")) {
                value = MessageResource.getMessage("insertCard", "PLEASE INSERT CARD");
                key = "insertCard";
            } else if (fallforwardErrorCode.equals("9F35")) {
                value = MessageResource.getMessage("PHONE_INSTRUCTION", "PLEASE SEE PHONE INSTRUCTION");
                key = "PHONE_INSTRUCTION";
            }
            logger.log(this, 0, 1, "Calling display message");
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction(key);
            }
            yeseft.getEVTManager().displayUserMessage(value);

        } catch (Exception sfm) {
            logger.log(this, 0, 1, "Exception in setFallforwardMessage " + sfm);
            sfm.printStackTrace();
        }
    }

    @Override
    public String dccPageLoad(String dccCurrencyName, String reqCurrencyName, String offeredAmount, String reqAmount, String exchangeRate, String markup) {
        logger.log(this, 0, 1, "Method - DCCPAGELOAD - start");
        // The issuer name and country code are added to the caller's offer values; the device
        // response is returned as is once PLEASE WAIT is shown.
        String response = deviceCommand.dccPageLoadCommand(dccCurrencyName, reqCurrencyName, offeredAmount, reqAmount, exchangeRate, markup, DCCVATManager.getIssuerName(), yeseft.getCountryCode());
        deviceCommand.displayMessage(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("pleaseWait", "PLEASE WAIT"));
        logger.log(this, 0, 1, "Method - DCCPAGELOAD - end");
        return response;
    }

    @Override
    public void abortCommand() {
        deviceCommand.abortCommand();
    }

    @Override
    public boolean getOfferConfirmation(String msg1, String msg2, String msg3, String msg4, int timeout) {

        // Clear-key replies (DFA2050108) are skipped and the read repeats. The offer is accepted
        // only if the last reply contains the enter key (DFA205010D). A null read ends the loop
        // and returns false.
        boolean isOfferAccepted = false;
        try {
            logger.log(this, 0, 1, "Inside OfferConfirmation");
            deviceCommand.getKeyBoardStatus();

            // The prompt puts a blank line before msg4.
            deviceCommand.displayMessage(msg1, msg2, msg3, " ", msg4);

            deviceCommand.prepareDisableReaders();

            byte[] getDCCMsgResponse;
            String dccMsgResponse = "";
            do {
                getDCCMsgResponse = deviceCommand.getDeviceData(timeout);
                dccMsgResponse = getDCCMsgResponse != null ? Hex.toString(getDCCMsgResponse) : null;
            }
            while (dccMsgResponse != null && !dccMsgResponse.equals("") && dccMsgResponse.contains("DFA2050108"));

            if (getDCCMsgResponse != null) {
                dccMsgResponse = Hex.toString(getDCCMsgResponse);

                if (dccMsgResponse != null && dccMsgResponse.contains("DFA205010D")) {
                    logger.log(this, 0, 1, "Offer accepted");
                    isOfferAccepted = true;
                }
            }

            // PLEASE WAIT is shown whatever the answer.
            deviceCommand.displayMessage(MessageResource.getMessage("Worldpay", "Worldpay Total"), "", "", MessageResource.getMessage("waitingMsg", "PLEASE WAIT"), "");

            return isOfferAccepted;
        } catch (Exception e) {
            logger.log(this, 0, 1, "Exception in getDCCVATOfferConfirmation" + e.getMessage());
            isOfferAccepted = false;
        }
        return isOfferAccepted;
    }

    private boolean setDCCVATEligibilty() {
        // Either flag alone makes the transaction eligible.
        isDCCVATEligible = yeseft.getDCCFlag() || yeseft.getVatFlag();
        return isDCCVATEligible;
    }

    public void displayPINBlockMessage() {
        // pinBlocked is set first, so processContinueTransaction skips PIN OK afterwards.
        pinBlocked = true;
        deviceCommand.displayMessage(MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("pinBlock", "PIN BLOCKED"));
        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pinBlock", "PIN BLOCKED"));
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            logger.log(this, 0, 1, "Exception in pinVerification method " + e);
        }
        yeseft.displayMessage("0E");
        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
    }

    public boolean checkResultForSemiAttentedMode() {
        boolean result = false;
        try {
            // Only environment 2 applies restrictions; elsewhere the result is always false.
            if (InitializingEVT.ENVIRONMENT == 2) {
                // The status stays until initTransaction resets it, so each call repeats the
                // action for its status: 1 sets result 9, 2 cancels contactless, 3 reports an EVT
                // error.
                switch (getStatusForSemiAttended()) {
                    case 1:
                        logger.log(this, 0, 1, "Semi Attended Mode. Only Chip and Pin cards are supported.");
                        result = true;
                        transactionResult.getValue()[0] = 9;
                        break;
                    case 2:
                        logger.log(this, 0, 1, "Semi Attended Mode. CVM Signature CTLS transaction is not supported");
                        result = true;
                        ctlsTransaction.setTransactionState(99);
                        yeseft.getEVTManager().btCancelActionPerformed(null);
                        break;
                    case 3:
                        result = true;
                        yeseft.getEVTManager().handleEVTError();
                        logger.log(this, 0, 1, "Semi Attented Mode. ICC fallback is not supported.");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getStatusForSemiAttended() {
        return statusForSemiAttended;
    }

    public void setStatusForSemiAttended(int statusForSemiAttended) {
        this.statusForSemiAttended = statusForSemiAttended;
    }

}
