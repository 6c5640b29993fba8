/*
 * Drives one contactless card read on the serial-attached reader and turns the result into either
 * processing data for the tapped card or a hand-off to contact (insert or swipe) handling.
 * startMiuraCTLSTxn sends the start command with data from MiuraTransactionHandler, reacts to
 * prompts and beep requests in the reply, and then branches on a four-character status taken from
 * the response. If the card was tapped, DecisionChiporSwipeContactlessCard decides the entry mode,
 * copies tags into the shared yeseft.terminal.iccData map, records the outcome through
 * processCrytoData and fires a status event. If the status means the card was inserted or swiped,
 * the raw response and a status code are stored for callers to read through getContactData and
 * getCTLSTransStatus. Every lookup goes through getTLV, which reads iccData.
 */
package MelviRo.Miura.Transaction;

import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import MelviRo.Miura.Configuration.SoundUtils;
import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.commandResponseParser;
import MelviRo.Miura.drivers.MelviRoSerialPort;

import java.text.DecimalFormat;
import java.util.Hashtable;

import jpos.JposException;
import jpos.YESEFT;
import jpos.events.StatusUpdateEvent;

import org.apache.log4j.Logger;

import sts.businesslogic.STSBusinessLogicException;
import sts.common.STSBerTlv;

import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.services.processUKTransaction;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.terminal.responseparser.verifone.VerifoneCommandResponseParser;
import yes.yeseft.transaction.exception.TransactionExceptionFactory;

public class MiuraCTLSCmdHandler {
    private Hashtable<String, String> populatecmdDTable;
    public SerialPortConnectionForMuira spcMiura ;
    public YESEFT yeseft;
    VerifoneCommandResponseParser verifonecmdparser;
    public boolean contactTxn= false;
    /**
     * Hex string form of the latest reader reply; later port reads in startMiuraCTLSTxn overwrite
     * it.
     */
    private String startContactlessCommandResponse="";
    /**
     * Four hex characters cut from the reply, such as 9F43, used to pick the branch in
     * startMiuraCTLSTxn; it is cleared before the retry on 9FC2.
     */
    private String startContactlessCommandStatus="";
    private Logger logger= null;
    /**
     * Raw reader reply kept when the transaction moves to an inserted or swiped card, so the
     * contact path can work from it.
     */
    private String contactData="";
    /**
     * Set to 9F44 for a swiped card or 9F43 for an inserted card; on other outcomes it is left as
     * it was.
     */
    private String CTLSTransStatus="";
    private CommandResponseParser commandResponseParsar=null;
    private  String authorisationResponseCode;
    private processUKTransaction ukTransaction=null;
    private STSBerTlv transactionResult;
    private Logger terminalLogger;


    public String getContactData() {
        return contactData;
    }

    public void setContactData(String contactData) {
        this.contactData = contactData;
    }

    boolean chipcard=false;
    boolean swipecard=false;
    private EVTTransactionManager evtTransactionManager = null;
    private  MiuraTransactionHandler miuraTransactionHandler =null;
    private commandResponseParser cmdResponseParser =null;

    /**
     * Stores the collaborators and takes the EVT transaction manager from yeseft once, so later
     * error and timeout calls all go to that same manager.
     */
    public MiuraCTLSCmdHandler(MiuraTransactionHandler miuraTransactionHandler, SerialPortConnectionForMuira spcMiura, YESEFT yeseft, Logger logger, Logger TerminalLogger, commandResponseParser cmdResponseParser) {
        this.miuraTransactionHandler =  miuraTransactionHandler;
        this.spcMiura =  spcMiura;
        this.yeseft= yeseft;
        this.logger = logger;
        this.terminalLogger= TerminalLogger;
        this.evtTransactionManager = yeseft.getEVTManager();
        this.cmdResponseParser = cmdResponseParser;
    }

    /**
     * Runs one contactless attempt from start to outcome and reports failures through the EVT
     * manager instead of throwing. Each failure path sets the remove-card flag before
     * resetRequestData and handleEVTError, and the catch at the end follows the same order for any
     * unexpected exception.
     */
    public void startMiuraCTLSTxn() {
        try {
            this.populatecmdDTable = new Hashtable();
            this.populatecmdDTable = this.miuraTransactionHandler.loadStartCTLSTxnCmdData();
            this.terminalLogger.error("--- command to EMV Start Contactless Transaction ---");
            // A shorter timeout is used only while waiting for the start command's reply; it is
            // raised again right after, so later reads wait longer.
            this.spcMiura.serialPort.setTimeOut(32000);
            byte[] startContactlessCommandResponseByte = this.spcMiura.startContactlessTransaction(this.populatecmdDTable);
            this.spcMiura.serialPort.setTimeOut(50000);
            if (startContactlessCommandResponseByte != null) {
                this.startContactlessCommandResponse = Hex.toString(startContactlessCommandResponseByte);
                this.terminalLogger.error("Start contactless transaction response :" + this.startContactlessCommandResponse);
                // getTLV reads the shared iccData map rather than parsing the reply string. A CB
                // value here means one more reply must be read before the tone, and C0 only plays
                // the tone.
                String beepStauts = this.getTLV("C3");
                if ((beepStauts != null) && (!beepStauts.equals("")) && (beepStauts.equals("CB"))) {
                    this.logger.error("Beep Sound Required 1st Time");
                    this.startContactlessCommandResponse = this.spcMiura.readDataFromPortForRemovedE1Template();

                    try {
                        SoundUtils.tone(4650, 400);
                    } catch (Exception e) {
                        this.terminalLogger.error("Audio Driver Error. Unable to produce beep. Please check Audio on device");
                    }
                } else if ((beepStauts != null) && (!beepStauts.equals("")) && (beepStauts.equals("C0"))) {
                    try {
                        this.logger.error("Beep Sound Required for SEE PHONE");
                        SoundUtils.tone(4650, 400);
                    } catch (Exception e) {
                        this.terminalLogger.error("Audio Driver Error. Unable to produce beep. Please check Audio on device");
                    }
                }
                this.terminalLogger.error("Start contactless transaction response after beep: " + this.startContactlessCommandResponse);
                 // Checked once before the loop; the loop body only does work while this value is
                 // C0.
                 String seePhone = this.getTLV("C3");

                // While the reader shows the see-phone prompt (C3 = C0), it reads the next reply.
                // A fresh CB reads once more, beeps and uses continue, which in a do-while jumps
                // to the condition, so the loop runs again only if iccData still holds C0. A reply
                // that contains 9F42 is treated as a timeout; any other reply ends the attempt as
                // an error.
                do {
                    if ((seePhone != null) && (!seePhone.equals("")) && (seePhone.equals("C0"))) {
                        this.logger.error("See phone instruction");
                        this.startContactlessCommandResponse = this.spcMiura.readDataFromPortForRemovedE1Template();
                        this.terminalLogger.error("See phone instruction after tapping card::" + this.startContactlessCommandResponse);
                        String beepStauts1 = this.getTLV("C3");
                        this.terminalLogger.error("second time beepStauts   " + OSInjectionValidation.replaceControlChar(beepStauts1));
                        if ((beepStauts1 != null) && (!beepStauts1.equals("")) && (beepStauts1.equals("CB"))) {
                            this.startContactlessCommandResponse = this.spcMiura.readDataFromPortForRemovedE1Template();
                            this.terminalLogger.error("Second time beep status");

                            try {
                                SoundUtils.tone(4650, 400);
                            } catch (Exception e) {
                                this.terminalLogger.error("Audio Driver Error. Unable to produce beep. Please check Audio on device");
                            }
                            continue;
                        }
                        if ((this.startContactlessCommandResponse != null) && (this.startContactlessCommandResponse.contains("9F42"))) {
                            this.logger.error("Contactless transaction time out so that is cancelled");
                            this.evtTransactionManager.transactionTimeOut();
                            return;
                        }
                        this.logger.error("transaction is time out so that it's cancelled");
                        this.spcMiura.serialPort.setRemovecardFlag(true);
                        this.evtTransactionManager.resetRequestData();
                        this.evtTransactionManager.handleEVTError();
                        return;
                    }
                }
                while ((getTLV("C3") != null) && (getTLV("C3").equals("C0")));

                this.terminalLogger.error("Final start contactless transaction response:::" + this.startContactlessCommandResponse);
                // Characters 6 to 9 of the hex reply hold the status. For a reply such as
                // AABBCC9F43..., the substring is 9F43. An empty or null reply is treated as a
                // timeout.
                if ((this.startContactlessCommandResponse != null) && (!this.startContactlessCommandResponse.equals(""))) {
                    this.startContactlessCommandStatus = this.startContactlessCommandResponse.substring(6, 10);
                } else {
                    this.logger.error("Contactless transaction time out so that is cancelled");
                    this.miuraTransactionHandler.setRemovecardFlag(true);
                    this.evtTransactionManager.resetRequestData();
                    this.evtTransactionManager.handleEVTError();
                    return;
                }
                this.terminalLogger.error("Start contactless transaction response:::" + this.startContactlessCommandResponse + " startContactlessCommandStatus::" + this.startContactlessCommandStatus);
            }
            // Both contact hand-offs save the reply and a status and then return. For a swipe, one
            // more port read supplies the track data that is saved.
            if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9F44"))) {
                this.logger.error("Transaction Aborted by a card being swiped");
                this.startContactlessCommandResponse = this.spcMiura.readDataFromPort();
                this.terminalLogger.error(" startContactlessTransaction Response of track2 data :" + this.startContactlessCommandResponse);
                setContactData(this.startContactlessCommandResponse);
                setCTLSTransStatus("9F44");
                return;
            }if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9F43"))) {
                this.logger.error("Transaction Aborted by a card being inserted");
                this.terminalLogger.error("Data after inserting card on slot::" + this.startContactlessCommandResponse);
                setContactData(this.startContactlessCommandResponse);
                setCTLSTransStatus("9F43");
                return;
            }if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9FC3"))) {
                logger.error("The card asked for Chip interface: Transaction should be performed using ICC");
                evtTransactionManager.displayUserMessage(MessageResource.getMessage("insertCard", "PLEASE INSERT CARD"));
                if (this.evtTransactionManager.transactionProgressData.HostedEVT || !this.evtTransactionManager.transactionProgressData.evtScreenEnable) this.evtTransactionManager.view.setInstruction("insertCard");
                String Keyboard_Data_Response = "";
                String cardStatus="";
                this.spcMiura.keyBoardStatus();
                // It keeps reading while each reply carries keyboard data other than 1B. The loop
                // stops on 1B, or on a reply with no keyboard data, which the code takes as the
                // card or nothing having arrived.
                do {
                    this.startContactlessCommandResponse = this.spcMiura.readDataFromPort1();
                    this.terminalLogger.error("After pressing cancel button::" + OSInjectionValidation.replaceControlChar(this.startContactlessCommandResponse));
                    Keyboard_Data_Response = getTLV("DFA205");
                    this.terminalLogger.error("Keyboard_Data_Response::" + OSInjectionValidation.replaceControlChar(Keyboard_Data_Response));
                    if ((Keyboard_Data_Response != null) && (!Keyboard_Data_Response.equals(""))) {
                        if (!Keyboard_Data_Response.equalsIgnoreCase("1B")) continue;
                    }
                    this.terminalLogger.error("Break while loop when response is not got from serial port");
                    break;
                }
                while (!Keyboard_Data_Response.equalsIgnoreCase("1B"));

                this.spcMiura.keyBoardOff();
                cardStatus = getTLV("48");
                this.terminalLogger.error("First time response::" + OSInjectionValidation.replaceControlChar(this.startContactlessCommandResponse) + " cardStatus::" + OSInjectionValidation.replaceControlChar(cardStatus));

                // Card-state values 0300 or 0100 in tag 48 are the only ones taken as an inserted
                // card. Anything else, including a cancel, aborts the reader and ends the
                // transaction as an error.
                if ((this.startContactlessCommandResponse != null) && (!this.startContactlessCommandResponse.equals("")) && (cardStatus.equals("0300") || cardStatus.equals("0100"))) {
                    this.terminalLogger.error("Data after inserting card on slot::" + this.startContactlessCommandResponse);
                    setContactData(this.startContactlessCommandResponse);
                    setCTLSTransStatus("9F43");
                    return;
                }
                this.logger.error("Contactless transaction time out & it is cancelled");
                // The event-generated flag is set before abort and the error calls, matching the
                // order the other cancel paths use.
                this.spcMiura.serialPort.setEventgenerated(true);
                this.spcMiura.abort();
                this.miuraTransactionHandler.setRemovecardFlag(true);
                this.evtTransactionManager.resetRequestData();
                this.evtTransactionManager.handleEVTError();

            } else if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9FC1"))) {
                this.logger.error("No applications for the transaction conditions: Transaction should be performed using ICC or MSR");
                this.evtTransactionManager.displayUserMessage(MessageResource.getMessage("insertSwipeCard", "PLEASE INSERT/SWIPE CARD"));
                if (this.evtTransactionManager.transactionProgressData.HostedEVT || !this.evtTransactionManager.transactionProgressData.evtScreenEnable) this.evtTransactionManager.view.setInstruction("insertSwipeCard");
                this.startContactlessCommandResponse = this.spcMiura.readDataFromPort();
                if ((this.startContactlessCommandResponse != null) && (!this.startContactlessCommandResponse.equals(""))) {
                    this.logger.error("Data after inserting/Swipe card ::" + this.startContactlessCommandResponse);
                    setContactData(this.startContactlessCommandResponse);
                    setCTLSTransStatus("9F43");
                    return;
                }
                this.logger.error("Contactless transaction time out so that is cancelled");
                this.spcMiura.serialPort.setRemovecardFlag(true);
                this.evtTransactionManager.resetRequestData();
                this.evtTransactionManager.handleEVTError();
            } else if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9FC2"))) {
                this.logger.error("Transaction not possible: Transaction should be performed using ICC, MSR or another Card");
                this.evtTransactionManager.displayUserMessage(MessageResource.getMessage("TAP_RETRY_INSERT_SWIPE_CARD", "PLEASE INSERT/SWIPE OR TRY ANOTHER CARD"));
                if (this.evtTransactionManager.transactionProgressData.HostedEVT || !this.evtTransactionManager.transactionProgressData.evtScreenEnable) this.evtTransactionManager.view.setInstruction("TAP_RETRY_INSERT_SWIPE_CARD");
                // The card-state query refreshes tag 48 in iccData. If it reads 0000, no card is
                // in the slot, so the port buffer and status are cleared and the whole contactless
                // start runs again by recursion. Otherwise the query reply becomes the contact
                // data with status 9F43.
                String cardStatusResponse = this.spcMiura.cardStatusCheckAI();
                String cardStatus = getTLV("48");
                if ((cardStatus != null) && (!cardStatus.equals("")) && (cardStatus.equals("0000"))) {
                    this.spcMiura.serialPort.clearData();
                    this.startContactlessCommandStatus = "";
                    startMiuraCTLSTxn();
                } else {
                    this.logger.error("already card is Inserted" + OSInjectionValidation.replaceControlChar(cardStatus));
                    setCTLSTransStatus("9F43");
                    setContactData(cardStatusResponse);
                }
            }else if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9F41"))) {
                this.logger.error("Cancel button is pressed");
                this.spcMiura.serialPort.setRemovecardFlag(true);
                this.evtTransactionManager.resetRequestData();
                this.evtTransactionManager.handleEVTError();
            }else if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.equals("9F42"))) {
                // Uses the EVT timeout handler rather than the generic error path used by cancel
                // and unknown statuses.
                this.logger.error("Contactless transaction time out so that is cancelled");
                this.evtTransactionManager.transactionTimeOut();
            } else if ((this.startContactlessCommandStatus != null) && (this.startContactlessCommandStatus.contains(MiuraConstant.ONLINE_AUTH_REQ) || this.startContactlessCommandStatus.contains(MiuraConstant.TXN_APPROVED) || this.startContactlessCommandStatus.contains(MiuraConstant.TXN_DECLINED))) {
                this.logger.error("Process contactless transaction");
                DecisionChiporSwipeContactlessCard(this.startContactlessCommandStatus.substring(0, 2));
            } else {
                this.logger.error("No action is performed so that transaction is cancelled");
                this.spcMiura.serialPort.setRemovecardFlag(true);
                this.evtTransactionManager.resetRequestData();
                this.evtTransactionManager.handleEVTError();
            }
        } catch (Exception ex) {
            this.spcMiura.serialPort.setRemovecardFlag(true);
            this.evtTransactionManager.resetRequestData();
            this.evtTransactionManager.handleEVTError();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the processing data for a tapped card. getModeType picks 91 or 07, getPEM is stored
     * under CTLS_POS, and the mode branch writes the outcome and related tags to iccData and then
     * fires a StatusUpdateEvent with the same code. Any exception, including JposException from
     * processCrytoData, is only logged here, so no event is fired in that case.
     */
    private void DecisionChiporSwipeContactlessCard(String template)
    {
        DecimalFormat df = new DecimalFormat("#0.00");
        String pem = getModeType();
        this.evtTransactionManager.checkIsMasterCard();
        this.logger.error("Pos entry mode:::" + pem);
        try {
            String track2= null;

            this.yeseft.terminal.iccData.put("CTLS_POS", getPEM());
            // The value is parsed as a decimal count of pence and shown divided by 100, so
            // 000000001250 is displayed as 12.50 GBP. A value that does not parse as a number
            // throws and is caught by the method's catch.
            String availAmt=getTLV("9F5D"); //available offline spending amount

            if(availAmt!=null && !availAmt.equals("")&& this.yeseft.getIsVisaCard()) {
                Long availAmount= Long.parseLong(availAmt);
                this.spcMiura.display_non_interactive("      Available :\n      "+df.format((double) availAmount / 100d)+" GBP");
            }

            // The application label arrives as hex and is stored as text by
            // Hex.convertHexToString.
            if(getTLV("50")!=null){
                String  ApplLabel = getTLV("50");
                ApplLabel = Hex.convertHexToString(ApplLabel);
                this.yeseft.setApplLabelMSD(ApplLabel);
            }

            if (pem != null) {
                if (pem.equals("91")) {

                    if(getTLV("9F06")!=null){
                        String AID = getTLV("9F06");
                        if(!AID.equals("")) {
                            // The RID is the first ten hex characters of the AID. An AID shorter
                            // than that throws and is caught below.
                            String RID = AID.substring(0,10);
                            // For the RID the code logs as an Amex MSD card, the contactless flags
                            // are changed, the reader is aborted and iccData is cleared. It
                            // returns without firing an event, so the card is left to be handled
                            // another way.
                            if (RID !=null && !RID.equals("") && RID.equals("A000000025")) {
                                this.yeseft.getEVTManager().Miura_CTLS=false;
                                TerminalTxnProcessingData.CTLSDeclinedOnlineFlag=true;
                                this.spcMiura.abort();
                                this.yeseft.terminal.iccData.clear();
                                this.logger.error("FallForward, Amex Contactless MSD card found.");
                                return;
                            }
                        }
                    }

                        this.yeseft.terminal.iccData.put("9F39", "91");
                    this.logger.error("Processing transaction with strip mode");
                    processCrytoData(template);
                    this.yeseft.setChipStripeOrKeyed(91);

                    // Track data is taken from DFAE6B when present, otherwise from DFAE57, and is
                    // stored under 5F22 after trailing F padding is stripped.
                    if ((String) this.yeseft.terminal.iccData.get("DFAE6B") != null && !((String) this.yeseft.terminal.iccData.get("DFAE6B")).equals("")) {
                        track2 = (String) this.yeseft.terminal.iccData.get("DFAE6B");
                    }else if ((String) this.yeseft.terminal.iccData.get("DFAE57") != null && !((String) this.yeseft.terminal.iccData.get("DFAE57")).equals("")) {
                        track2 = (String) this.yeseft.terminal.iccData.get("DFAE57");
                    }
                    if(track2!=null) {
                        // Drops every trailing F, so 1234D2512F becomes 1234D2512.
                        while (track2.charAt(track2.length() - 1) == 'F')
                            track2 = track2.substring(0, track2.length() - 1);
                        this.yeseft.terminal.iccData.put("5F22", track2);
                    }

                    // The terminal capabilities for this mode replace 9F33 only when a value is
                    // configured.
                    String terminalCap = this.yeseft.getTerminalCapMSD();
                    this.logger.error("terminal Capability::"+terminalCap);
                    if (terminalCap != null && !terminalCap.equals("")){
                        this.yeseft.terminal.iccData.put("9F33", terminalCap);
                    }

                    // The event is fired last, so listeners see the entry mode, outcome, track and
                    // capability tags already set.
                    this.yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(this, 91));

                }else if (pem.equals("07")) {
                    this.yeseft.terminal.iccData.put("9F39", "07");
                    this.logger.error("Processing transaction with ctls mode");
                    // In this mode the entry mode is recorded before the outcome, the reverse of
                    // the 91 path. Nothing else from the 91 path is copied.
                    this.yeseft.setChipStripeOrKeyed(07);
                    processCrytoData(template);
                    this.yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(this, 07));

                }
            }
            }catch(Exception e)
            {
                this.logger.error("Exception in DecisionChiporSwipeContactlessCard method::"+e.getMessage());
            }
    }

    /**
     * Maps the reader's outcome template to the C32 result on yeseft. A refund (transaction type
     * 20) is always recorded as offline approved after aborting the reader, whatever the template
     * says.
     */
    private void processCrytoData(String template) throws STSBusinessLogicException, JposException {
        this.logger.error("Inside Miura contactless processCrytoData method");
        this.logger.error("Template: " + template + "(E3=Approved Offline,E4=Approved Online, E5=Declined )");
        if (this.yeseft.getTransactionType() == 20) {
            this.logger.error("Transaction type refund so approved as offline");

            try
            {
                // A failed abort is only logged, so the refund result below is still set.
                this.spcMiura.abort();
            } catch (Exception e)
            {
                this.logger.error("Exception in abort ::" + e.getMessage());
            }
            this.yeseft.setC32Result(MiuraConstant.OFFLINE_APPROVED);
        }else if ((template != null) && (!template.equals("")) && (template.equals(MiuraConstant.TXN_DECLINED))) {
            this.logger.error("Transaction declined offline");
            this.yeseft.setC32Result(MiuraConstant.OFFLINE_DECLINED);
        }else if ((template != null) && (!template.equals("")) && (template.equals(MiuraConstant.TXN_APPROVED))) {
                this.logger.error("Transaction process offline");
                this.yeseft.setC32Result(MiuraConstant.OFFLINE_APPROVED);
        }else if ((template != null) && (!template.equals("")) && (template.equals(MiuraConstant.ONLINE_AUTH_REQ))) {
                this.logger.error("Transaction must process online");
                this.yeseft.setC32Result(MiuraConstant.APPROVED_ONLINE);
        }else {
                // A template that matches no known outcome raises error code 4.
                // DecisionChiporSwipeContactlessCard catches it, so no C32 result or status event
                // follows.
                throw new JposException(4,
                        TransactionExceptionFactory.getTransactionException(4).getErrorMsg());
        }
    }

    /**
     * Returns null for a tag missing from iccData. Callers check for both null and an empty string
     * before comparing.
     */
    private String getTLV(String tag)
    {
        return (String)this.yeseft.terminal.iccData.get(tag);
    }

    /**
     * Picks the value stored under CTLS_POS from the transaction type and tag DF28. A refund gives
     * 98, DF28 = 00 gives 98, DF28 = 03 gives 92, and any other value, or a missing one, gives 91.
     */
    private String getPEM()
            throws JposException
    {
        try
        {
            String CVMResult = getTLV("DF28");
            if (this.yeseft.getTransactionType() == 20) {
                return "98";
            }
            if ((CVMResult != null) && (!CVMResult.equals("")) && (CVMResult.equals("00")))
                return "98";
            if ((CVMResult != null) && (!CVMResult.equals("")) && (CVMResult.equals("03"))) {
                return "92";
            }
            return "91";
        }
        catch (Exception e) {}

        return "98";
    }

    /**
     * Reads tag DF30 as hex and checks the low bit of its second byte. For DF30 = 0001, that bit
     * is set and the method returns 07. It returns 91 in every other case, including a missing or
     * one-byte value, which throws and is caught.
     */
    private String getModeType()
    {
        try
        {
            String CTLS_Modetype = getTLV("DF30");
            if ((byte)(0x1 & Hex.fromString(CTLS_Modetype)[1]) == 1) {
                return "07";
            }if ((byte)(0x0 & Hex.fromString(CTLS_Modetype)[1]) == 0) {
                return "91";
            }
        }
        catch (Exception e) {
            return "91";
        }
        return "91";
    }

    /**
     * Read by the caller after startMiuraCTLSTxn returns, to learn whether the transaction moved
     * to a swiped (9F44) or inserted (9F43) card.
     */
    public String getCTLSTransStatus() {
        return CTLSTransStatus;
    }

    public void setCTLSTransStatus(String CTLSTransStatus) {
        this.CTLSTransStatus = CTLSTransStatus;
    }
}
