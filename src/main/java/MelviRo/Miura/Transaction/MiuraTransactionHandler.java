/*
 * Runs one card-present payment on a serial PIN entry device (PED) and hands the outcome to the
 * transaction manager. handleMiuraTransactions reopens the device connection and checks the
 * battery, then takes one of three routes: a check-card read for type 30, a contactless attempt
 * for types 0 and 20, or the contact route in contactTransaction. The contact route waits for a
 * swipe or chip, and for a chip it drives startTransactionCommand and continueTransactionCommand.
 * Device replies are read back from the terminal's shared ICC tag table through getTLV, so each
 * read must follow the call that answers it. Many flags and amounts are static and outlive an
 * instance, and clearLibData resets many of them between requests.
 */
package MelviRo.Miura.Transaction;

import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import MelviRo.Miura.Configuration.MiuraUtils;
import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.Miura.commandResponseParser;
import MelviRo.emv.common.ChipReaderConstants;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.services.CardUtils;

public class MiuraTransactionHandler {

    /**
     * Static, so shared across instances. Set once a card prompt has started, by miuraCheckCard or
     * contactTransaction. While it is true, miuraCheckCard skips its prompting block. Reset by
     * clearLibData.
     */
    private static boolean insertPromptFlag = false;
    /**
     * Read only in the guard of miuraCheckCard. clearLibData sets it back to false.
     */
    private static boolean amountConfirmFlag = false;
    /**
     * Static count of re-insert prompts in miuraCheckCard after a wrong insert. A count of 3 at
     * the check there can switch to swipe fallback. Reset only by clearLibData.
     */
    private static int wrongInsertCardCounter = 0;
    /**
     * Counts bad swipes in miuraCheckCard. Unlike the insert counter, it is an instance field that
     * clearLibData does not reset; miuraCheckCard zeroes it before its re-insert and fallback
     * loops. handleFallBackTransaction uses its own local counter of the same name.
     */
    private int wrongSwipeCardCounter = 0;
    /**
     * PIN retry counter for continueTransactionCommand. That method sets it to 0 before each PIN
     * prompt, so the starting value of 1 lasts only until then.
     */
    private int pinentryCounter = 1;
    private static int gratuityAmount = 0;
    private static int donationAmount = 0;
    /**
     * Static, so setTrack2 and getTrack2 share one value across all instances even though they go
     * through this. The card flows set it to an empty string when a card is read.
     */
    private static String track2 = "";
    public static boolean forcedOnlineFlag = false;
    public int templateStatus;
    public boolean fall_back = false;
    private String commandStatus = "";
    public static int cashamount = 0;
    /**
     * Issuer reply fields, static and filled from outside through the setters. loadnextCCmdData
     * turns them into the 8A, 91 and 71/72 entries of the continue command. clearLibData resets
     * them to an empty string and empty arrays, not null.
     */
    public static String authResponseCode;
    public static byte[] issuerData;
    public static byte[] issuerScript;
    /**
     * Amount and transaction type, copied from the request by handleMiuraTransactions. The
     * load...CmdData methods read them when they build the start commands.
     */
    public static int amount = 0;
    public static int txnType = 0;
    /**
     * Static remove-card flag. It is set on connection failure, on a 9F23 from checkErrorStatus
     * and on several cancel or timeout outcomes. Cleared by clearLibData.
     */
    public static boolean removecardFlag = false;
    private String autoSensing = "false";
    private String swpCBPAN = null;
    public static String errormsg = "";
    private boolean chipenable = false;
    private String exdate = null;
    public boolean pinErorr = false;

    /**
     * Singleton helper. Its getTagValue turns tag constants and byte values into the string form
     * used as keys and values in the command tables.
     */
    MiuraUtils miuraUtils = MiuraUtils.getInstance();
    /**
     * Static but reassigned by every constructor, so all instances log to the logger of the most
     * recently built instance's directory.
     */
    private static Logger logger = null;
    public SerialPortConnectionForMuira spcMiura;
    public YESEFT yeseft;
    public String instanceDir = null;
    /**
     * Card data gathered for the current card, such as the entry mode under 9F39 and the terminal
     * action codes. getPopulateDataTable hands out this live table, not a copy.
     */
    private Hashtable populateDataTable = new Hashtable();
    /**
     * Rebuilt by each load...Data method and returned directly, so each call overwrites the table
     * built by the call before it.
     */
    private Hashtable<String, String> populatecmdDTable;
    /**
     * Static. True after a type 30 check-card read whose data was kept for the next request. It
     * makes handleMiuraTransactions skip the check-card route and contactTransaction skip the
     * continue command.
     */
    public static boolean MiuraCheckCard = false;
    /**
     * Static holder of the card data kept from a check-card read, with the start response stored
     * under EMV_START_RESPONSE. Set to null when the request asked for the card to be removed.
     */
    private static Hashtable populateDataTableForCheckCard = null;
    private String Stand_in_FloorLimite;
    private String Stand_in_DF0Ctag;
    public boolean fall_back_txn = false;
    private String csCmdRes = "";
    private String csRes = "";
    private String tagdata = "";
    private String template = "";
    private String length = "";
    private String taglen = "";
    /**
     * Static markers of which kind of check card was kept: chip for a 00 result, swipe for 02.
     * While either is true, clearLibData keeps MiuraCheckCard and the card table.
     * contactTransaction clears the matching marker when it reads the card.
     */
    public static boolean chipCheckCard = false;
    public static boolean swipeCheckCard = false;

    private static String currencyCode = null;
    /**
     * Device-level logger taken from the connection object, used for raw reply dumps.
     */
    private Logger TerminalLogger;
    public boolean pedOff = false;
    private String changeStatus;
    private String errorStatus;
    private String contactlessCommandResponse = null;
    /**
     * Created for each contactless attempt in handleMiuraTransactions and null until the first
     * one. contactTransaction later reads its status and contact data.
     */
    MiuraCTLSCmdHandler miuraCTLScmdhandler = null;

    /**
     * Only sets the directory and the shared logger. The connection, terminal and parser stay
     * null, so methods that use them need the four-argument constructor.
     */
    public MiuraTransactionHandler(String instanceDir) throws FileNotFoundException, IOException {
        this.instanceDir = instanceDir;
        logger = Logger.getLogger(instanceDir + "/logs");
    }
    commandResponseParser cmdResponseParser = null;

    /**
     * Chains to the directory constructor first, so the shared logger exists before the parser is
     * built with it. spcMiura must be non-null, because its logger is read here.
     */
    public MiuraTransactionHandler(EVTTransactionManager evtmanager, YESEFT yeseft, String instanceDir, SerialPortConnectionForMuira spcMiura) throws FileNotFoundException, IOException, Exception {
        this(instanceDir);
        this.spcMiura = spcMiura;
        this.yeseft = yeseft;
        TerminalLogger = this.spcMiura.logger;
        cmdResponseParser = new commandResponseParser(logger, yeseft);
    }

    /**
     * Called only after a battery query has filled tags DFA209 and DFA20A in the ICC table. It
     * warns and pauses but never cancels the transaction.
     */
    private void checkMiuraBatteryStatus() throws Exception {
        /*Warns when the battery is not charging and at or below 15%*/
        int batteryLevel;
        logger.error("Inside checkMiuraBatteryStatus");
        // Treats any status containing the digit 1 as charging, in line with the log's 01/00
        // legend, so only a device that is not charging reaches the level check.
        if ((getTLV("DFA209") != null) && (!getTLV("DFA209").equals("")) && (!getTLV("DFA209").contains("1"))) {
            logger.error("Battery Charging Status ::" + OSInjectionValidation.replaceControlChar(getTLV("DFA209")) + "( 01 = Charging , 00 = Not Charging )");
            if ((getTLV("DFA20A") != null) && (!getTLV("DFA20A").equals(""))) {
                // The level tag is hex: 0F gives 15 and shows the warning, while 10 gives 16 and
                // does not.
                batteryLevel = Integer.parseInt((getTLV("DFA20A").trim()), 16);
                if (batteryLevel <= 15) {
                    logger.error("Battery Level : " + batteryLevel);
                    yeseft.getEVTManager().displayUserMessage("LOW BATTERY : " + batteryLevel + "%");
                    yeseft.getEVTManager().displayAdditionalMessage("PLEASE CHARGE MIURA DEVICE");
                    spcMiura.display("\n" + "  LOW BATTERY : " + batteryLevel + "%" + "\n" + "    PLEASE CHARGE " + "\n" + "    MIURA DEVICE");
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("batteryLow");
                    }
                    // Holds the warning on screen for three seconds before the transaction goes
                    // on.
                    Thread.sleep(3000);
                }
            }
        }
    }

    /**
     * Returns true only when it has already cancelled the request, so the caller must stop.
     * batteryStatus runs first and fills the tags that checkMiuraBatteryStatus then reads as well.
     */
    public boolean checkMiuraBatteryStatusForBelow5() throws Exception {

        /*Cancels the transaction when the battery is at or below 5%*/
        int batteryLevel;
        logger.error("Inside checkMiuraBatteryStatus for below 5%");
        spcMiura.batteryStatus();
        try {
            if ((getTLV("DFA20A") != null) && (!getTLV("DFA20A").equals(""))) {
                logger.error("Check battery status during Transaction");
                // Hex parse: 05 gives 5 and cancels, while 06 gives 6 and lets the transaction go
                // on.
                batteryLevel = Integer.parseInt((getTLV("DFA20A").trim()), 16);
                if (batteryLevel > 5) {
                    return false;
                } else {
                    logger.error("Battery Level is below 5% transaction cancelled");
                    yeseft.getEVTManager().displayUserMessage("PED BATTERY IS BELOW : " + batteryLevel + "%");
                    yeseft.getEVTManager().displayAdditionalMessage("TRANSACTION CANCELLED");
                    spcMiura.display("PED BATTERY " + "\n" + "IS BELOW : " + batteryLevel + "%" + "\n" + "TRANSACTION CANCELLED");
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("batteryLowTranCan");
                    }
                    Thread.sleep(3000);
                    // Clears the request and reports the error to the manager before returning
                    // true.
                    yeseft.getEVTManager().resetRequestData();
                    yeseft.getEVTManager().handleEVTError();
                    return true;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any failure, such as a level that is not hex, counts as enough battery and the
            // transaction goes on. A missing level tag does the same through the else branch
            // above.
            return false;
        }
    }

    /**
     * Main entry for a request. When no ICC card is flagged, it reconnects, checks the battery and
     * the command status, records amount and type, and may run a check-card read, gratuity and a
     * contactless attempt. It then runs the contact route if the manager's Miura field is set and
     * maps the result: 00 to a chip decision by response template, 02 to a swipe, 9F28 to a
     * fallback swipe, and other codes to messages and an error reset.
     */
    public void handleMiuraTransactions() throws Exception {
        String response = "";
        // Sets the port's event-generated flag before any device traffic for this request.
        spcMiura.serialPort.setEventgenerated(true);
        // When the manager already flags an ICC card, the connection, battery, check-card and
        // contactless steps are all skipped and the contact route below runs at once.
        if (!yeseft.getEVTManager().IS_ICC_CARD) {
            spcMiura.setCmdresponseparser(cmdResponseParser);
            // Clears the ICC tag table so the RESPONSETAG check below sees only replies from this
            // connection. If the device never answers, the tag stays absent and the request fails.
            yeseft.terminal.iccData.clear();
            logger.error("Go for Miura Connection");
            yeseft.getEVTManager().displayUserMessage("");
            yeseft.getEVTManager().displayAdditionalMessage("");
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("welcomeMiura", "Contacting Miura... "));
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("welcomeMiura");
            }

            try {
                // Always closes and rebuilds the connection object before opening it. The short
                // sleeps leave time between steps.
                spcMiura.closeConnection();
                Thread.sleep(100);
                spcMiura.makeNewObject();
                Thread.sleep(100);
                logger.error("Before spcMiura.open(instanceDir)");
                spcMiura.open(instanceDir);
                logger.error("After spcMiura.open(instanceDir)");
                if (checkMiuraBatteryStatusForBelow5()) {
                    logger.error("Cancel transaction due to Battery level is below 5%");
                    return;
                }
                checkMiuraBatteryStatus();
                Thread.sleep(100);
            } catch (Exception ex) {
                logger.error("Exception in creating new connection with Miura PED : Try-1." + FirmwareUpgradeVx7816.getStackTrace(ex));
                try {
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("PEDswitchedoff_OR_SleepMode", "PED is switched off or in Sleep mode"));
                    yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("Retry-one", "Retrying once..."));
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("PEDswitchedoff_OR_SleepMode \n Retry-one");
                    }
                    Thread.sleep(3000);
                    spcMiura.closeConnection();
                    Thread.sleep(100);
                    spcMiura.makeNewObject();
                    logger.error("Exception : Before spcMiura.open(instanceDir)");
                    spcMiura.open(instanceDir);
                    Thread.sleep(100);
                    logger.error("Exception : : After spcMiura.open(instanceDir)");
                    Thread.sleep(100);
                    if (checkMiuraBatteryStatusForBelow5()) {
                        logger.error("Cancel transaction due to Battery level is below 5%");
                        return;
                    }
                    checkMiuraBatteryStatus();
                } catch (Exception e) {
                    logger.error("Exception in creating new connection with Miura PED : Try-2." + FirmwareUpgradeVx7816.getStackTrace(e));
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("failed_to_Connect", "Failed to connect to Miura on second try"));
                    yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("PED_Connectivity_Msg_2", "Please switch on or press any key on PED."));
                    yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("Cancelling_Txn", "Cancelling Transaction."));
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("failed_to_Connect");
                        yeseft.getEVTManager().view.setInstruction("PED_Connectivity_Msg_2 \n Cancelling_Txn");
                    }
                    Thread.sleep(1000);
                    logger.error("Exception in creating new connection with Miura PED." + FirmwareUpgradeVx7816.getStackTrace(e));
                }
            }

            // The last device reply must carry status 9000. Anything else, including no reply at
            // all, ends the request with the remove-card flag set.
            String display_response = getTLV("RESPONSETAG");
            if (display_response == null || display_response.equals("") || !(display_response.equals("9000"))) {
                // In wake-up mode the failure is shown once as a port-in-use message and the flag
                // is cleared.
                if (yeseft.getEVTManager().wakeupmode) {
                    yeseft.getEVTManager().wakeupmode = false;
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("portUsed", "Port Already In Use"));
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("portUsed");
                    }
                    Thread.sleep(3000);
                }
                logger.error("Miura Connection Not Sucessfully Done ::");
                this.setRemovecardFlag(true);
                yeseft.getEVTManager().resetRequestData();
                yeseft.getEVTManager().handleEVTError();
                return;
            } else {

                // The amount and type go into static fields that loadStartTxnCmdData reads when
                // the chip start command is built.
                setAmount(yeseft.getEVTManager().request.getAmount());
                setTxnType(yeseft.getEVTManager().request.getTxnType());
                CardUtils.ukTerminal = true;
                // Type 30 runs a check-card read only when no earlier check card is pending. A
                // pending one skips this step.
                if ((getTxnType() == 30) && !MiuraCheckCard) {
                    yeseft.getEVTManager().stopWaitingForCard();
                    response = miuraCheckCard();
                    logger.error(" Response of  Check Card EMV_StartTxn  : " + response);
                    if ((response != null) && (!response.equals("")) && (response.equals("00") || response.equals("02"))) {
                        if (response.equals("00")) {
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("chipCardInserted", "CHIP : PLEASE WAIT"));
                        }
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("chipCardInserted");
                        }
                        //Keep the check card data for the next transaction request
                        populateDataTableForCheckCard = getPopulateDataTable();

                        // Tag 5A from the kept card data is copied into the terminal data.
                        if ((populateDataTableForCheckCard != null) && (populateDataTableForCheckCard.containsKey("5A"))) {
                            yeseft.terminal.terminalData.put("5A", populateDataTableForCheckCard.get("5A"));
                        }
                        // A request that asks for card removal discards the kept data. Otherwise
                        // the start response is stored with it.
                        if (!yeseft.getEVTManager().request.getRemoveFlag()) {
                            populateDataTableForCheckCard.put("EMV_START_RESPONSE", response);
                        } else {
                            populateDataTableForCheckCard = null;
                        }
                        yeseft.getEVTManager().transactionProgressData.WaitForCardRead_g = false;
                        yeseft.getEVTManager().evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
                        yeseft.getEVTManager().evtWindow.btManualEntry.setEnabled(false);
                        yeseft.setTerminalIccFlag(false);
                        yeseft.getEVTManager().displayAdditionalMessage("");
                        logger.error("request.getRemoveFlag()::" + yeseft.getEVTManager().request.getRemoveFlag());
                        logger.error("response::" + response);
                        // The flags are set only when the data is kept, so clearLibData later
                        // keeps the table and the next request skips the check card. A 02 result
                        // marks a swipe and 00 marks a chip.
                        if (!yeseft.getEVTManager().request.getRemoveFlag()) {
                            MiuraCheckCard = true;
                            logger.error("MiuraCheckCard ::" + MiuraCheckCard);
                            logger.error("Waiting for next transaction request with check card ::" + response);
                            if (response.equals("02")) {
                                swipeCheckCard = true;
                                logger.error("swipeCheckCard ::" + swipeCheckCard);
                            } else if (response.equals("00")) {
                                chipCheckCard = true;
                                logger.error("chipCheckCard ::" + chipCheckCard);
                            }
                        }
                        // Hands control back to the manager to go on with the request, then this
                        // method returns.
                        yeseft.getEVTManager().doTransaction();
                        return;
                    } else if (response.equals("") || response.equals("1B") || response.equals("9F41") || response.equals("9F41")) {
                        yeseft.getEVTManager().request.setRemoveFlag(true);
                        logger.error("Transaction cancelled by User / PIN_Entry Cancel / Application Selection Cancel :MiuraCheckCard: " + response);
                    } else if (response.equals("9FFF")) {
                        logger.error("Transaction Time Out :MiuraCheckCard: " + response);
                    }
                    // Every check-card result other than 00 or 02 ends here: the C30 step is
                    // marked unsuccessful, a void receipt is flagged and the request is reset.
                    yeseft.getEVTManager().unSuccessfulResponseC30 = true;
                    yeseft.getEVTManager().printVoidReceiptFlag = true;
                    yeseft.getEVTManager().resetRequestData();
                    yeseft.getEVTManager().handleEVTError();
                    return;
                }
                // Gratuity is asked only for transaction type 0 and not after a contactless online
                // decline. The PED keypad is switched on for the prompt and off after it.
                if (yeseft.getEVTManager().transactionProgressData.askGratuity_g && (yeseft.getTransactionType() == 0) && !TerminalTxnProcessingData.CTLSDeclinedOnlineFlag) {

                    int gratuity = 1;
                    logger.error("Calling Gratuity for Miura");
                    logger.error("Calling command to on the Pinpad Keyboard.");
                    spcMiura.keyBoardStatus();
                    yeseft.doGratuity(gratuity);
                    spcMiura.keyBoardOff();
                    yeseft.setGratyityAmountFlag(false);
                    logger.error("Calling command to off the Pinpad Keyboard.");

                }
                // Contactless is tried only for types 0 and 20, and only when the manager's
                // contactless field is set.
                if (yeseft.getEVTManager().Miura_CTLS && (((getTxnType() == 0) || (getTxnType() == 20)))) {
                    logger.error("Going for CTLS transaction");
                    yeseft.getEVTManager().Miura = true;
                    yeseft.getEVTManager().Miura_CTLS = true;
                    yeseft.setMiuraContactLessPed(true);
                    yeseft.terminal.terminalData.put("MIURA_CTLS", true);
                    yeseft.getEVTManager().transactionProgressData.hideCancelButton_g = false;
                    yeseft.getEVTManager().promptForInsertCard();
                    miuraCTLScmdhandler = new MiuraCTLSCmdHandler(this, spcMiura, yeseft, logger, TerminalLogger, cmdResponseParser);
                    String cardStatus;
                    // Tag 48 is read from the slot status reply. Per the log, 0000 means no card
                    // in the slot, and only that case starts contactless; a card already present
                    // goes to the contact route.
                    spcMiura.cardStatusCheckAI();
                    cardStatus = getTLV("48");
                    logger.error("card status response :::: " + OSInjectionValidation.replaceControlChar(cardStatus) + "(0000-No card in slot,0300-Card already inserted ) ");
                    if ((cardStatus != null) && (!cardStatus.equals("")) && (cardStatus.equals("0000"))) {
                        yeseft.getEVTManager().stopWaitingForCard();
                        miuraCTLScmdhandler.startMiuraCTLSTxn();
                        // Returns when the contactless attempt has settled the transaction. Status
                        // 9F44 or 9F43, or a contactless online decline, falls through to the
                        // contact route, where contactTransaction reuses the handler's contact
                        // data.
                        if (((miuraCTLScmdhandler.getCTLSTransStatus() == null) || !(miuraCTLScmdhandler.getCTLSTransStatus().equals("9F44") || miuraCTLScmdhandler.getCTLSTransStatus().equals("9F43"))) && !(TerminalTxnProcessingData.CTLSDeclinedOnlineFlag)) {
                            logger.error("card has taped so that control is returning");
                            return;
                        }
                        yeseft.setMiuraContactLessPed(false);
                    } else {
                        contactlessCommandResponse = null;
                        yeseft.setMiuraContactLessPed(false);
                    }

                } else {
                    contactlessCommandResponse = null;
                    yeseft.setMiuraContactLessPed(false);
                }
            }
        }
        // The contact route runs only when the manager's Miura field is set. Otherwise response
        // keeps its empty value and the empty-result branch below handles it.
        if (yeseft.getEVTManager().Miura) {
            logger.error("Going for Miura contact transaction");
            response = contactTransaction();
        }
        logger.error(" Response of contactTransaction  : " + OSInjectionValidation.replaceControlChar(response) + " 00-Chip,02-Swipe,9F28-Fallback");
        // Per the log's legend, 00 is chip, 02 swipe and 9F28 fallback. Each of those branches
        // returns, while every other value reaches the common error tail.
        if ((response != null) && (!response.equals("")) && (response.equals("00"))) {
            //Perform Chip Transaction
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("chipCardInserted", "CHIP : PLEASE WAIT"));
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("chipCardInserted");
            }
            yeseft.getEVTManager().checkIsMasterCard();
            //Decline "VISA DEBIT" cards when the merchant has opted out of Visa Debit
            if ((yeseft.getXpiApplLabel() != null) && (yeseft.getXpiApplLabel().toUpperCase().startsWith("VISA DEBIT")) && ((yeseft.getEVTManager().visOptedOut != null) && (!yeseft.getEVTManager().visOptedOut.trim().equals(""))) && (yeseft.getEVTManager().visOptedOut.trim().equalsIgnoreCase("True"))) {
                yeseft.getEVTManager().resetRequestData();
                yeseft.setChipStripeOrKeyed(5);
                yeseft.getEVTManager().handleEVTError();
                return;
            } else {
                String PEM_CL = "";
                String response1 = "";
                // contactTransaction sets tag 9F39 to 5 for a chip read. If the tag is missing or
                // empty, this branch does nothing and the method just returns.
                PEM_CL = (String) getPopulateDataTable().get("9F39");
                logger.error("PEM_CL ::" + PEM_CL);
                if ((PEM_CL != null) && (!PEM_CL.equals(""))) {
                    yeseft.terminal.terminalData.put("PINPAD_NAME", "Miura-CTLS");
                    Thread.sleep(300);
                    // The template of the last reply decides the outcome. The short wait before
                    // reading it gives the reply time to be parsed.
                    String ResponseTemplate = getTLV("RESPONSETEMPLATE");
                    if ((ResponseTemplate == null) || (ResponseTemplate.equals(""))) {
                        logger.error("NO Template Found to proceed further");
                        yeseft.getEVTManager().resetRequestData();
                        yeseft.getEVTManager().handleEVTError();
                        return;
                    } else {
                        logger.error("Response Template ::" + OSInjectionValidation.replaceControlChar(ResponseTemplate) + " (E3-Approved offline,E4-Approved online,E5-Declined)");

                        // Refunds force 9F27 to 40 in the ICC data, whatever the card returned.
                        if (yeseft.getEVTManager().request.getTxnType() == 20) {
                            logger.error("Refund transaction putting CID = 40");
                            yeseft.terminal.iccData.put("9F27", "40");
                        }

                        // An online request or an offline approval sets C32, raises event 0,2 and
                        // returns normally. A decline also sets transaction result 5 before
                        // returning.
                        if (ResponseTemplate.equals(MiuraConstant.ONLINE_AUTH_REQ)) {
                            response1 = MiuraConstant.APPROVED_ONLINE; //contactTransaction online request.
                            logger.error("Transaction must process online");
                            spcMiura.setEvents(0, 2);
                            yeseft.setC32Result(response1);
                        } else if (ResponseTemplate.equals(MiuraConstant.TXN_APPROVED)) {
                            logger.error("Transaction process offline");
                            response1 = MiuraConstant.OFFLINE_APPROVED; //contactTransaction offline request.
                            spcMiura.setEvents(0, 2);
                            yeseft.setC32Result(response1);
                        } else if (ResponseTemplate.equals(MiuraConstant.TXN_DECLINED)) {
                            logger.error("Transaction cancelled due to cryptogram failled ");
                            logger.error("Transaction declined offline");
                            yeseft.setTransactionResult(5); //contactTransaction decline.
                            yeseft.setC32Result(MiuraConstant.OFFLINE_DECLINED);
                            spcMiura.setEvents(0, 2);
                            return;
                        } else {
                            // For an unknown template, a status starting with 9F is padded with
                            // six zeros so that checkErrorStatus, which reads characters 6 to 10,
                            // sees it. For example, 9F23 becomes 0000009F23 and maps back to 9F23,
                            // which also sets the remove-card flag.
                            logger.error("Unknow Template Found, Check Error Status");
                            String Response_Status = getTLV("RESPONSETAG");
                            if ((Response_Status != null) && (!Response_Status.equals("")) && Response_Status.startsWith("9F")) {
                                Response_Status = this.checkErrorStatus("000000" + Response_Status);
                                logger.error("Error Status : " + Response_Status);
                            }
                            yeseft.getEVTManager().resetRequestData();
                            yeseft.getEVTManager().handleEVTError();
                            return;
                        }
                    }
                }
            }
            return;
        } else if (response.equals("02")) {
            //Perform Swipe Transaction
            String terminalCap = yeseft.getTerminalCapMSD();
            // Swipe result: the terminal's stripe capabilities go into 9F33 when present, and C32
            // is set to 02.
            logger.error("terminal Capability : CARD_SWIPED_RES ::" + terminalCap);
            if ((terminalCap != null) && !(terminalCap.equals(""))) {
                yeseft.terminal.iccData.put("9F33", terminalCap);
            }
            yeseft.setC32Result("02");
            logger.error(" Card Swiped ");
            spcMiura.putText("\n\n      PLEASE WAIT");
            String PEM = (String) getPopulateDataTable().get("9F39");
            if ((PEM != null) && (!PEM.equals(""))) {
                // An entry mode of 91 turns the gratuity flag off for this swipe.
                if (PEM.equals("91")) {
                    yeseft.setGratyityAmountFlag(false);
                }
            }
            yeseft.getEVTManager().unSuccessfulResponseC30 = false;
            // C30 is marked as successful, then event 0,3 is raised, as in the fallback branch.
            spcMiura.setEvents(0, 3);
            return;
        } else if (response.equals("9F28")) {
            //Perform Fallback
            String terminalCap = yeseft.getTerminalCapMSD();
            logger.error("terminal Capability : CARD_SWIPED_RES ::" + terminalCap);
            if ((terminalCap != null) && !(terminalCap.equals(""))) {
                yeseft.terminal.iccData.put("9F33", terminalCap);
            }
            // Fallback is recorded by entry mode 2 in both tag tables and by a fallback mark on
            // the receipt, and transDone_g is cleared.
            fall_back_txn = true;
            logger.error("Enter in Fallback");
            String PEM = String.valueOf(2);
            populateDataTable.put("9F39", PEM);
            yeseft.terminal.iccData.put("9F39", PEM);
            yeseft.getEVTManager().stopWaitingForCard();
            yeseft.getEVTManager().transactionProgressData.getReceipt().setIccFallback(true);
            yeseft.getEVTManager().transactionProgressData.transDone_g = false;
            yeseft.getEVTManager().unSuccessfulResponseC30 = false;
            spcMiura.setEvents(0, 3);
            return;
        } else if (response.equals("37")) {
            logger.error("Invalid Req Type For Miura ::  " + OSInjectionValidation.replaceControlChar(response));
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidReqTypeM", "INVALID REQUEST FOR MIURA"));
            yeseft.getEVTManager().displayAdditionalMessage("");
        } else if (response.equals("") || response.equals("1B") || response.equals("9F41") || response.equals("9F41")) {
            spcMiura.putText("\n\n    CANCELLED");
            Thread.sleep(100);
        } else if (response.equals("9FFF")) {
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("", "TRANSACTION TIMEOUT"));
            spcMiura.putText("\n\n   TRANSACTION TIMEOUT");
            Thread.sleep(500);
            logger.error("Transaction Time Out :: " + OSInjectionValidation.replaceControlChar(response));
        } else if (response.equals("DFAE")) {
            logger.error("RKI ERROR :: ");
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidReqTypeM", "RKI KEY's ARE NOT AVAILABLE"));
            yeseft.getEVTManager().displayAdditionalMessage("PLEASE RE-INITIALIZE MIURA PED");
            Thread.sleep(1000);

        } else if (response.equals("9F23")) {
            logger.error("Card is Removed ....." + OSInjectionValidation.replaceControlChar(response));
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cardRemoved", "CARD REMOVED"));
            yeseft.getEVTManager().displayAdditionalMessage("");
            spcMiura.putText("\n\n    CARD REMOVED\n    CANCELLED");
            Thread.sleep(500);
        } else if ((response.equals("9F25")) || (response.equals("9F26"))) {
            logger.error("Invalid Card....." + OSInjectionValidation.replaceControlChar(response));
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidcard", "INVALID CARD"));
            yeseft.getEVTManager().displayAdditionalMessage("");
            spcMiura.putText("\n\n    INVALID CARD");
            Thread.sleep(500);
        } else if (!yeseft.getEVTManager().manualTransPerformFlag) {
            logger.error("Invalid Response of start_Contect Transaction");
        }
        // Common end of every unsuccessful contact result: C30 is marked unsuccessful and the
        // request is reset.
        yeseft.getEVTManager().unSuccessfulResponseC30 = true;
        yeseft.getEVTManager().resetRequestData();
        yeseft.getEVTManager().handleEVTError();
        return;
    }

    /**
     * Aborts whatever the PED is doing and reloads its configuration before the check-card prompt.
     */
    public void transactionFlow() throws Exception {
        logger.error("ENTERING => transactionFlow()");
        spcMiura.abort();
        spcMiura.getConfigration();
    }

    public void getMiuraExtendedTagforEMVTxn() throws Exception {
        logger.error("Enter in getMiuraExtendedTagforEMV_Txn ");
        String aid = null;
        String rid = null;
        String tagExt = null;
        populateDataTable = getPopulateDataTable();
        aid = getTLV("84");
        if (aid != null) {
            // The AID is cut to its first ten hex digits, so 84 must hold at least that many or
            // substring throws. With no 84, the suffix stays null and the property keys end in
            // null.
            rid = aid.substring(0, 10);
            tagExt = (String) ChipReaderConstants.tagMap.get(rid);
        }

        Properties props1 = new Properties();
        String properfile1 = null;
        FileInputStream fin = null;
        // The connection's path wins, and the config directory is used only when that path is
        // null. With no config directory at all, the current directory is used, even if the path
        // is set.
        String yesPayhome = spcMiura.path;
        if (yeseft.getConfigDir() != null && !yeseft.getConfigDir().equals("")) {
            if (yesPayhome == null) {
                yesPayhome = yeseft.getConfigDir();
            }
        } else {
            yesPayhome = ".";
        }
        properfile1 = yesPayhome + "/properties/terminal.emv.properties";
        // Any failure here, including a missing file, is dropped, and values already set stay as
        // they were.
        try {
            fin = new FileInputStream(properfile1);
            props1.load(fin);
            // Keys are built as terminal.tag.<tag><suffix>.value, so with a suffix of X the online
            // code is read from terminal.tag.DF0FX.value. The floor limit and DF0C keys carry no
            // suffix.
            String tacOnline = "terminal.tag." + "DF0F" + tagExt + ".value";
            String tacOnlinevalue = props1.getProperty(tacOnline);
            String tacDenial = "terminal.tag." + "DF0E" + tagExt + ".value";
            String tacDenialvalue = props1.getProperty(tacDenial);
            String tacDefault = "terminal.tag." + "DF0D" + tagExt + ".value";
            String tacDefaultvalue = props1.getProperty(tacDefault);
            String FloorLimit = "terminal.tag." + "DF1B" + ".value";
            String FloorLimitvalue = props1.getProperty(FloorLimit);
            String DF0Ctag = "terminal.tag." + "DF0C" + ".value";
            String DF0Cvalue = props1.getProperty(DF0Ctag);

            // Each code is stored in the terminal data under its 9F0x tag and in the card table
            // under both the 9F0x and the DF0x tag.
            if (tacOnlinevalue != null) {
                yeseft.terminal.terminalData.put("9F0F", tacOnlinevalue);
                populateDataTable.put("9F0F", tacOnlinevalue);
                populateDataTable.put("DF0F", tacOnlinevalue);
            }
            if (tacDenialvalue != null) {
                yeseft.terminal.terminalData.put("9F0E", tacDenialvalue);
                populateDataTable.put("9F0E", tacDenialvalue);
                populateDataTable.put("DF0E", tacDenialvalue);
            }
            if (tacDefaultvalue != null) {

                yeseft.terminal.terminalData.put("9F0D", tacDefaultvalue);
                populateDataTable.put("9F0D", tacDefaultvalue);
                populateDataTable.put("DF0D", tacDefaultvalue);

            }

            // A missing floor limit is stored as 0, while a missing DF0C value leaves the previous
            // one in place.
            if (FloorLimitvalue != null) {
                setStand_in_FloorLimite(FloorLimitvalue);
            } else {
                FloorLimitvalue = "0";
                setStand_in_FloorLimite(FloorLimitvalue);
            }

            if (DF0Cvalue != null) {
                setStand_in_DF0Ctag(DF0Cvalue);
            }

        } catch (Exception e) {

        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Builds the start command tags for a chip transaction: date, terminal ID, time, amount and
     * type, plus DFA203 and DFA204, both set to tag01. Keys and values pass through getTagValue.
     */
    public Hashtable loadStartTxnCmdData() throws JposException, Exception {
        populatecmdDTable = new Hashtable();

        String date = "";
        String time = "";
        String numzeroForAmount = "";
        int diffForAmount;

        byte[] transactionDate;
        byte[] transactionTime;
        byte[] transactionAmount;
        byte[] transactionType = null;
        byte[] tid;

        date = DateTimeUtils.getCurrentDate();
        transactionDate = Hex.fromString(date);
        time = DateTimeUtils.getTodaysTime();
        transactionTime = Hex.fromString(time);
        // Left-pads the amount to 12 digits, the six-byte numeric form, so 1250 becomes
        // 000000001250. An int has at most ten digits, so there are always at least two zeros.
        diffForAmount = 12 - String.valueOf(getAmount()).length();
        for (int i = 0; i < diffForAmount; i++) {
            numzeroForAmount = numzeroForAmount + "0";
        }
        String AmountNumeric = numzeroForAmount + String.valueOf(getAmount());
        transactionAmount = Hex.fromString(AmountNumeric);
        // The decimal type is read as hex digits, so type 20 becomes the single byte 0x20, with
        // the same digits as the decimal value.
        transactionType = Hex.fromString(String.valueOf(getTxnType()));
        tid = Hex.fromString(yeseft.getTerminalID());

        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9A), miuraUtils.getTagValue(transactionDate));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F1C), miuraUtils.getTagValue(tid));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F21), miuraUtils.getTagValue(transactionTime));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F02), miuraUtils.getTagValue(transactionAmount));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9C), miuraUtils.getTagValue(transactionType));
        // These two entries are fixed for every start command. The contactless version leaves them
        // out.
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA203), miuraUtils.getTagValue(MiuraConstant.tag01));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA204), miuraUtils.getTagValue(MiuraConstant.tag01));
        return populatecmdDTable;
    }

    /**
     * Same as loadStartTxnCmdData but for the contactless start: it adds the terminal currency
     * code under 5F2A and leaves out DFA203 and DFA204.
     */
    public Hashtable loadStartCTLSTxnCmdData() throws JposException, Exception {
        populatecmdDTable = new Hashtable();

        String date = "";
        String time = "";
        String numzeroForAmount = "";
        int diffForAmount;

        String terminalCurrencyCode = yeseft.getTerminalCurrencyCode();
        byte[] currencyCode = Hex.fromString(terminalCurrencyCode);
        byte[] transactionDate;
        byte[] transactionTime;
        byte[] transactionAmount;
        byte[] transactionType = null;
        byte[] tid;

        date = DateTimeUtils.getCurrentDate();
        transactionDate = Hex.fromString(date);
        time = DateTimeUtils.getTodaysTime();
        transactionTime = Hex.fromString(time);
        diffForAmount = 12 - String.valueOf(getAmount()).length();
        for (int i = 0; i < diffForAmount; i++) {
            numzeroForAmount = numzeroForAmount + "0";
        }
        String AmountNumeric = numzeroForAmount + String.valueOf(getAmount());
        transactionAmount = Hex.fromString(AmountNumeric);
        transactionType = Hex.fromString(String.valueOf(getTxnType()));
        tid = Hex.fromString(yeseft.getTerminalID());

        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9A), miuraUtils.getTagValue(transactionDate));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F1C), miuraUtils.getTagValue(tid));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F21), miuraUtils.getTagValue(transactionTime));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F02), miuraUtils.getTagValue(transactionAmount));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9C), miuraUtils.getTagValue(transactionType));
        populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag5F2A), miuraUtils.getTagValue(currencyCode));
        return populatecmdDTable;
    }

    /**
     * Builds the contactless continue data from the host reply. 8A takes TAG8A from the issuer
     * data, or 05 when that is missing or empty. The value is stored as it is, without
     * getTagValue.
     */
    public Hashtable loadCLTSContinueData() throws JposException, UnsupportedEncodingException, Exception {
        populatecmdDTable = new Hashtable();
        String authresponsecode = (String) yeseft.terminal.issuerData.get("TAG8A");
        if (authresponsecode != null && !authresponsecode.equals("")) {
            populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), authresponsecode);
        } else {
            populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), "05");
        }
        return populatecmdDTable;
    }

    /**
     * Builds the second chip continue command from the issuer reply held in the static fields: 8A,
     * issuer data 91 and a 71 or 72 script. The chosen values are also copied into shared
     * MiuraConstant fields.
     */
    public Hashtable loadnextCCmdData() throws JposException, UnsupportedEncodingException, Exception {
        populatecmdDTable = new Hashtable();
        byte[] issuerScriptData = new byte[0];
        String aide = getTLV("84");
        byte[] aid = Hex.fromString(aide);
        String AID = aide;

        // The auth code is copied into a shared constant field that the branches below read.
        MiuraConstant.AUTH_RESPONSE_CODE = getAuthResponseCode();

        // issuerData is an empty array after clearLibData, not null, so once an auth code is set
        // this branch is taken even without issuer data.
        if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && (!MiuraConstant.AUTH_RESPONSE_CODE.equals("")) && (getIssuerData() != null)) {
            MiuraConstant.ISSUER_AUTHENTICATION_DATA = Hex.toString(getIssuerData());
            // With both the code and the issuer data non-empty, 8A and 91 are sent.
            if ((!MiuraConstant.AUTH_RESPONSE_CODE.equals("")) && (!MiuraConstant.ISSUER_AUTHENTICATION_DATA.equals(""))) {
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(Hex.fromString(MiuraConstant.ISSUER_AUTHENTICATION_DATA)));
            } else if (MiuraConstant.AUTH_RESPONSE_CODE.equals("Z3")) {
                // Reached when the issuer data gives an empty hex string. Z3 and Y3 then send 8A
                // without 91.
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
            } else if (MiuraConstant.AUTH_RESPONSE_CODE.equals("Y3")) {
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
            } else if (!MiuraConstant.AUTH_RESPONSE_CODE.equals("") && MiuraConstant.ISSUER_AUTHENTICATION_DATA.equals("")) {
                // Any other code with empty issuer data sends 8A, and for the one AID prefix
                // tested below a 91 of ten zero bytes is added.
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
                // Only the first ten hex digits of the AID are compared, so a longer AID in 84
                // still matches on its prefix.
                if ((AID != null) && (AID.trim().length() > 9)) {
                    AID = AID.substring(0, 10);
                }
                if ((AID != null) && (AID.trim().equalsIgnoreCase("A000000004"))) {
                    byte[] iad = Hex.fromString("00000000000000000000");
                    populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(iad));
                }
            }
        } else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && (MiuraConstant.AUTH_RESPONSE_CODE.equals("Z3"))) {
            // With issuerData null the same rules apply: Z3 and Y3 send only 8A, while other codes
            // send 8A and, for the tested AID prefix, a zero 91.
            populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
        } else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && (MiuraConstant.AUTH_RESPONSE_CODE.equals("Y3"))) {
            populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
        } else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && !MiuraConstant.AUTH_RESPONSE_CODE.equals("")) {
            populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
            if ((AID != null) && (AID.trim().length() > 9)) {
                AID = AID.substring(0, 10);
            }
            if ((AID != null) && (AID.trim().equalsIgnoreCase("A000000004"))) {
                byte[] iad = Hex.fromString("00000000000000000000");
                populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(iad));
            }
        }

        // The script is read as hex text whose first byte is the template tag and whose second
        // byte is its length, so 7105AABBCCDDEE gives tag 71 and payload AABBCCDDEE. Everything
        // after those two bytes goes under that one tag, and other leading tags are not sent.
        if (getIssuerScript() != null) {
            MiuraConstant.ISSUER_SCRIPT_DATA = Hex.toString(getIssuerScript());
            if (!MiuraConstant.ISSUER_SCRIPT_DATA.equals("") && MiuraConstant.ISSUER_SCRIPT_DATA.trim().length() > 0) {
                issuerScriptData = Hex.fromString(MiuraConstant.ISSUER_SCRIPT_DATA.substring(4, MiuraConstant.ISSUER_SCRIPT_DATA.length()));
                if (MiuraConstant.ISSUER_SCRIPT_DATA.substring(0, 2).equalsIgnoreCase("71")) {
                    populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag71), miuraUtils.getTagValue(issuerScriptData));
                } else if (MiuraConstant.ISSUER_SCRIPT_DATA.substring(0, 2).equalsIgnoreCase("72")) {
                    populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag72), miuraUtils.getTagValue(issuerScriptData));
                }
            }
        }

        return populatecmdDTable;
    }

    /**
     * Scans a raw hex reply for three things in turn: a key press in DFA205, a slot status in tag
     * 48 and a PIN status in DFA102. Each scan returns the first value it knows. If none matches,
     * the method returns the last value looked at, or an empty string.
     */
    public String checkChangeStatus(String res) throws Exception {
        int currentindex = 0;
        int lastindex = 0;
        String response = "";
        if ((res != null) && (!res.equals(""))) {
            if (res.contains("DFA205")) {
                logger.error("Inside PinPed Selection....");
                // Visits each DFA205 in the reply. The value sits 8 characters after the match,
                // past the six tag characters and the length byte, so ...DFA205011B... gives 1B.
                while (currentindex >= 0) {
                    currentindex = res.indexOf("DFA205", lastindex);
                    if (currentindex != -1) {
                        response = res.substring(currentindex + 8, currentindex + 10);
                        lastindex = currentindex + 6;
                    }
                    TerminalLogger.error("Inside PinPed Selection(DFA205) :: " + response);
                    if (response.equals(MiuraConstant.ENTER_KEY_PRESSED)) {
                        return response;
                    } else if (response.equals(MiuraConstant.CANCEL_KEY_PRESSED)) {
                        return response;
                    } else if (response.equals(MiuraConstant.NUM_KEY_PRESSED)) {
                        return response;
                    } else if (response.equals(MiuraConstant.ARROW_KEY_PRESSED)) {
                        return response;
                    }
                }
            }
            // This test matches 48 anywhere in the hex text, not only as a tag. The scan below
            // then looks for 4802, which is tag 48 with length 2.
            if (res.contains("48")) {
                logger.error("Inside 48_tag Selection....");
                // A trailing 48 is dropped before scanning.
                String resp = res.substring(res.length() - 2);
                if (resp.equals("48")) {
                    res = res.substring(0, res.length() - 2);
                }
                currentindex = 0;
                lastindex = 0;
                while (currentindex >= 0) {
                    // Reads the four hex digits after each 4802, so ...48020300... gives 0300.
                    // lastindex moves on by two so the next search starts past this match.
                    currentindex = res.indexOf("4802", lastindex);
                    // A match too close to the end to hold four digits stops the scan.
                    if (currentindex + 8 > res.length()) {
                        currentindex = -1;
                    }
                    if (currentindex != -1) {
                        response = res.substring(currentindex + 4, currentindex + 8);
                        lastindex = currentindex + 2;
                    }
                    TerminalLogger.error("Inside 48_tag Selection(48) :: " + response);
                    if (response.equals("0000")) {
                    }
                    // Chip, swipe, fallback and unwanted-swipe statuses return at once, while 0000
                    // and any other value let the scan move on.
                    if (response.equals(MiuraConstant.CHIP)) {
                        return response;
                    }
                    if (response.equals(MiuraConstant.SWIPE)) {
                        return response;
                    }
                    if (response.equals(MiuraConstant.FALLBACK)) {
                        return response;
                    }
                    if (response.equals(MiuraConstant.UNWANTED_SWIPE)) {
                        return response;
                    }
                }
            }

            // PIN status in DFA102, read the same way as DFA205. A 01 or 04 cuts the reply after
            // the first DFA102 and restarts the scan, so later DFA102 values are reached. 02, 03
            // and 05 return.
            if (res.contains("DFA102")) {
                logger.error(" Inside After Pin Selection ....");
                currentindex = 0;
                lastindex = 0;
                while (currentindex >= 0) {
                    currentindex = res.indexOf("DFA102", lastindex);
                    if (currentindex != -1) {
                        response = res.substring(currentindex + 8, currentindex + 10);
                        lastindex = currentindex + 6;
                    }
                    TerminalLogger.error("Inside After Pin Selection(DFA102) :: " + response);
                    if (currentindex != -1 && (response.equals("01") || response.equals("04"))) {
                        currentindex = 0;
                        lastindex = 0;
                        res = res.substring(res.indexOf("DFA102") + 6);
                        logger.error(" Inside After Pin Selection Res...." + res);
                    }
                    if (response.equals("02")) {
                        return response;
                    } else if (response.equals("03")) {
                        return response;
                    } else if (response.equals("05")) {
                        return response;
                    }
                }
            } else if (res.equals("010002900093")) {
                return response;
            }
        }

        // Falls back to the last value any scan read, which is an empty string when no tag was
        // found.
        return response;
    }

    /**
     * Returns the status byte of the first C3 tag holding 01, 02, 03, 0A or 0B, read four
     * characters past the match, so C30102 gives 02. res must not be null.
     */
    private String checkPinStatus(String res) throws Exception {
        int currentindex = 0;
        int lastindex = 0;
        String response = "";
        if (res.contains("C3")) {
            logger.error(" Inside Before Application/Pin Selection Res....");
            while (currentindex >= 0) {
                currentindex = res.indexOf("C3", lastindex);

                if (currentindex != -1) {
                    response = res.substring(currentindex + 4, currentindex + 6);
                    lastindex = currentindex + 2;
                }
                TerminalLogger.error("Inside Before Application/Pin Selection(C3) :: " + response);
                if (response.equals("01")) {
                    return response;
                } else if (response.equals("02")) {
                    return response;
                } else if (response.equals("03")) {
                    return response;
                } else if (response.equals("0A")) {
                    return response;
                } else if (response.equals("0B")) {
                    return response;
                }

            }
        }
        return response;
    }

    /**
     * Maps a device status to one of the listed 9F codes, or to 9000 for anything else. Callers
     * pass either the first 12 characters of a raw reply or 000000 followed by a four-digit
     * status, so in both cases characters 6 to 10 hold the status. Input shorter than 10
     * characters throws.
     */
    public String checkErrorStatus(String responseparsed) throws IOException, Exception {
        responseparsed = responseparsed.substring(6, 10);

        if ((responseparsed != null) && (!responseparsed.equals(""))) {
            if (responseparsed.equals("9F21")) {
                logger.error("Invalid data in command APDU  :: " + responseparsed);
                responseparsed = "9F21";
                return responseparsed;
            } else if (responseparsed.equals("9F22")) {
                logger.error("Terminal Not Ready.... " + responseparsed);
                responseparsed = "9F22";
                return responseparsed;
            } else if (responseparsed.equals("9F23")) {
                logger.error("Card is Removed.... " + responseparsed);
                // A card-removed status also raises the shared remove-card flag.
                setRemovecardFlag(true);
                responseparsed = "9F23";
                return responseparsed;
            } else if (responseparsed.equals("9F25")) {
                logger.error("Invalid Card :: " + responseparsed);
                responseparsed = "9F25";
                return responseparsed;
            } else if (responseparsed.equals("9F26")) {
                logger.error("Txn Already in Progress :: " + responseparsed);
                responseparsed = "9F26";
                return responseparsed;
            } else if (responseparsed.equals("9F28")) {
                logger.error("After pin entry card go on Fall_back_swipe :: " + responseparsed);
                responseparsed = "9F28";
                return responseparsed;
            } else if (responseparsed.equals("9F30")) {
                logger.error("Application Selection cancel.... " + responseparsed);
                responseparsed = "9F30";
                return responseparsed;
            } else if (responseparsed.equals("9F40")) {
                logger.error("Invalid issuer public key, hash check failed.... " + responseparsed);
                responseparsed = "9F40";
                return responseparsed;
            } else if (responseparsed.equals("9F41")) {
                logger.error("Txn Cancel without PinEntry :: " + responseparsed);
                responseparsed = "9F41";
                return responseparsed;
            } else if (responseparsed.equals("9FFF")) {
                logger.error("pin entry timeout:: " + responseparsed);
                responseparsed = "9FFF";
                return responseparsed;
            } else {
                // Any unlisted status, including 9000 itself, comes back as 9000.
                responseparsed = "9000";
                return responseparsed;
            }
        }
        TerminalLogger.error("checkErrorStatus responseparsed return :: " + responseparsed);
        return responseparsed;
    }

    /**
     * @param track2 the track2 to set
     */
    public void setTrack2(String track2) {
        // Writes the static field, so every instance sees the same track 2.
        this.track2 = track2;
    }

    /**
     * @return the track2
     */
    public String getTrack2() {
        return track2;
    }

    /**
     * @param cStatus the changeStatus to set
     */
    public void setChangeStatus(String cStatus) {
        this.changeStatus = cStatus;
    }

    /**
     * @return the changeStatus
     */
    public String getChangeStatus() {
        return changeStatus;
    }

    /**
     * @param eStatus the errorStatus to set
     */
    public void setErrorStatus(String eStatus) {
        this.errorStatus = eStatus;
    }

    /**
     * @return the errorStatus
     */
    public String getErrorStatus() {
        return errorStatus;
    }

    /**
     * @return the populateDataTable
     */
    public Hashtable getPopulateDataTable() {
        // Returns the live table. Check-card handling keeps this reference, and clearLibData
        // replaces the table rather than clearing it, so the kept data survives a reset.
        return populateDataTable;
    }

    /**
     * @param populateDataTable the populateDataTable to set
     */
    public void setPopulateDataTable(Hashtable populateDataTable) {
        this.populateDataTable = populateDataTable;
    }

    public void closeCancelConnection() throws Exception {
        spcMiura.closeConnection();
    }

    public int getTemplateStatus() {
        return templateStatus;
    }

    /**
     * @param tempstatus the templateStatus to set
     */
    public void setTemplateStatus(int tempstatus) {
        this.templateStatus = tempstatus;
    }

    public String getcmdstatus() {
        return commandStatus;
    }

    public void setcmdstatus(String sw1sw2) {
        commandStatus = sw1sw2;
    }

    public static int getDonationAmount() {
        return donationAmount;
    }

    public static void setDonationAmount(int aDonationAmount) {
        donationAmount = aDonationAmount;
    }

    public static int getGratuityAmount() {
        return gratuityAmount;
    }

    public static void setGratuityAmount(int aGratuityAmount) {
        gratuityAmount = aGratuityAmount;
    }

    public static void setCashAmount(int cashAmount) {
        cashamount = cashAmount;
    }

    public static int getAmount() {
        return amount;
    }

    public static void setAmount(int aAmount) {
        amount = aAmount;
    }

    /**
     * @return the txnType
     */
    public static int getTxnType() {
        return txnType;
    }

    public void setTxnType(int type) {
        txnType = type;
    }

    public static String getAuthResponseCode() {
        return authResponseCode;
    }

    public static void setAuthResponseCode(String authrespcode) {
        authResponseCode = authrespcode;
    }

    public static byte[] getIssuerData() {
        return issuerData;
    }

    public static void setIssuerData(byte[] authrespdata) {
        issuerData = authrespdata;
    }

    public static byte[] getIssuerScript() {
        return issuerScript;
    }

    public static void setIssuerScript(byte[] issuerSc) {
        issuerScript = issuerSc;
    }

    public static boolean getRemovecardFlag() {
        return removecardFlag;
    }

    public static void setRemovecardFlag(boolean remflag) {
        removecardFlag = remflag;
    }

    public void setCashBkPan(String pan) {
        swpCBPAN = pan;
    }

    public String getCashBkPan() {
        return swpCBPAN;
    }

    public void setExpirydate(String expirydate) {
        this.exdate = expirydate;
    }

    public String getExpirydate() {
        return exdate;
    }

    public void setStand_in_FloorLimite(String Stand_in_FloorLimite) {
        this.Stand_in_FloorLimite = Stand_in_FloorLimite;
    }

    public String getStand_in_FloorLimite() {
        return this.Stand_in_FloorLimite;
    }

    public void setStand_in_DF0Ctag(String Stand_in_DF0Ctag) {
        this.Stand_in_DF0Ctag = Stand_in_DF0Ctag;
    }

    public String getStand_in_DF0Ctag() {
        return this.Stand_in_DF0Ctag;
    }

    /**
     * Resets per-request state before a new transaction: flags, amounts, issuer data and the auth
     * code. It leaves wrongSwipeCardCounter, pinentryCounter and the chip and swipe check-card
     * markers as they are.
     */
    public void clearLibData() throws JposException, Exception {
        pinErorr = false;
        this.removecardFlag = false;
        spcMiura.isKeyBoard = false;
        insertPromptFlag = false;
        fall_back = false;
        wrongInsertCardCounter = 0;
        forcedOnlineFlag = false;
        amountConfirmFlag = false;
        setRemovecardFlag(false);
        spcMiura.serialPort.setRemovecardFlag(false);
        setCashAmount(0);
        setDonationAmount(0);
        setGratuityAmount(0);
        // Issuer fields become empty values rather than null, so loadnextCCmdData takes its first
        // branch once an auth code is set.
        setIssuerScript(new byte[0]);
        setIssuerData(new byte[0]);
        setAuthResponseCode("");
        CardUtils.refundChip = false;
        // A kept check card survives the reset: MiuraCheckCard and the card table are cleared only
        // when neither a chip nor a swipe check card is pending.
        if (!(chipCheckCard) && !(swipeCheckCard)) {
            MiuraCheckCard = false;
            setPopulateDataTable(new Hashtable());
        }
    }

    /**
     * Check-card read for type 30 requests. It prompts for a card, retries wrong inserts and falls
     * back to swipe, then returns 02 for a swipe, 00 for a chip, or 1B, 9FFF or an empty string
     * for cancel, timeout and other results. Each device call returns a raw reply that
     * checkChangeStatus turns into a key or slot status.
     */
    public String miuraCheckCard() throws Exception {
        String resDFA205 = "";
        boolean scStatus = false;
        logger.error("Inside miuraCheckCard() :: ");

        // The prompt runs only while insertPromptFlag is clear, which this block then sets, and
        // not during fallback.
        if (!insertPromptFlag && !amountConfirmFlag && !fall_back) {

            insertPromptFlag = true;
            transactionFlow();
            spcMiura.keyBoardStatus();
            // cardStatusCheckAI returns the raw reply, and checkChangeStatus extracts the slot
            // status or key press from it.
            csCmdRes = spcMiura.cardStatusCheckAI();
            csRes = this.checkChangeStatus(csCmdRes);
            logger.error("CARD STATUS RESPONSE : 1 : " + csRes);

            // With no card in the slot, the prompt is shown on the host and the PED, and the reply
            // returned by display is parsed as the next status.
            if (csRes.equals("0000")) {
                yeseft.getEVTManager().promptForInsertCard();
                yeseft.getEVTManager().stopWaitingForCard();
                csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
            }
            // Keeps prompting until it gets a chip, a 0100, a swipe, a cancel or an empty result.
            // The counter is not raised inside this loop.
            while (!csCmdRes.equals("") && wrongSwipeCardCounter < 2) {
                csRes = this.checkChangeStatus(csCmdRes);
                logger.error("CARD STATUS RESPONSE : 2 :" + csRes);
                if ((csRes.equals("")) || (csRes.equals("1B"))) {
                    logger.error("INSERT/SWIPE CARD Response TimeOut/Cancel " + csRes);
                    break;
                } else if (csRes.equals("0100")) {
                    yeseft.getEVTManager().stopWaitingForCard();
                    break;
                } else if (csRes.equals("0300")) {
                    yeseft.getEVTManager().stopWaitingForCard();
                    break;
                } else if (csRes.equals("0005")) {
                    csRes = this.checkChangeStatus(csCmdRes);
                    logger.error("CARD STATUS -- Service Code 3: " + scStatus);
                    logger.error("CARD STATUS RESPONSE 3 :" + csRes);
                    // scStatus stays false, so a swipe result leaves the loop here.
                    if (csRes.equals("0005") && !scStatus) {
                        break;
                    } else if (csRes.equals("0005")) {
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
                        csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
                    }
                } else {
                    // Any other status shows the prompt again and reads the next reply.
                    csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
                }
            }
        }
        // 0100, which contactTransaction treats as a wrong insert, starts the re-insert loop when
        // the connection's isKeyBoard is set. The swipe counter is reset first.
        if (spcMiura.isKeyBoard && csRes.equals("0100")) {
            spcMiura.isKeyBoard = false;
            wrongSwipeCardCounter = 0;
            // Each pass waits up to 30 seconds for a re-insert. Both counters rise at the end of a
            // pass, so from 0 a fourth pass that still has no chip finds the insert counter at 3
            // and turns on fallback. An empty, 00, 0D or 82 status is caught before that test.
            while (wrongInsertCardCounter <= 3) {
                logger.error("Chip_Error Re-Insert Card ::" + csRes);
                logger.error(" wrongInsertCardCounter :: " + wrongInsertCardCounter);
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please Re-inser card", "PLEASE RE-INSERT CARD"));
                // The 30-second timeout is set again on every pass, before the prompt is shown.
                spcMiura.serialPort.setTimeOut(30000);
                csCmdRes = spcMiura.display("\n\nPLEASE RE-INSERT CARD");
                csRes = this.checkChangeStatus(csCmdRes);
                TerminalLogger.error("spcMiura.isKeyBoard csCmdRes :: " + csCmdRes);
                if (csRes.equals("0300")) {

                    break;

                } else if (csRes.equals("0005")) {
                    // A swipe during re-insert takes back one insert count, then keeps asking for
                    // insertion until the swipe counter passes 2 or a status other than a swipe
                    // arrives.
                    wrongInsertCardCounter--;
                    while ((csRes.equals("0005") || csRes.equals("0000")) && wrongSwipeCardCounter <= 2) {
                        logger.error(" wrongInsertCardCounter :0005 :: " + wrongInsertCardCounter);
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
                        csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
                        csRes = this.checkChangeStatus(csCmdRes);
                        logger.error(" wrongSwipeCardCounter :SWIPE :: " + wrongSwipeCardCounter);
                        if (csRes.equals("0005") && wrongSwipeCardCounter <= 2) {
                            wrongSwipeCardCounter++;
                        } else {
                            break;
                        }
                    }

                }
                if ((csRes.equals("")) || (csRes == null)) {
                    logger.error("Card Inactivity TimeOut :: " + csRes);
                    break;
                } else if ((csRes.equals("00")) || (csRes.equals("0D")) || (csRes.equals("82"))) {

                } else if ((wrongInsertCardCounter == 3) && (!csRes.equals("0300"))) {
                    // Checked before the cancel and swipe-count test, which would also hold by the
                    // fourth pass.
                    logger.error(" wrongInsertCardCounter :!csRes.equals(0300) :: " + wrongInsertCardCounter);
                    fall_back = true;
                    break;

                } else if ((csRes.equals("1B")) || (wrongSwipeCardCounter > 2)) {
                    logger.error("Cancel_key_pressed || wrongSwipeCardCounter > 2 :: " + csRes);
                    csRes = "";
                    break;

                }
                wrongInsertCardCounter++;
                wrongSwipeCardCounter++;
            }
        }
        // Fallback swipe. It prompts for a swipe and reads the status for up to three passes. A
        // swipe (0005) ends the loop, a card-in-slot status such as 0300 or 0100 keeps asking for
        // a swipe, and 0305 asks for the correct card.
        if (fall_back) {

            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please swipe card", "PLEASE SWIPE CARD"));
            spcMiura.display("\n\n  PLEASE SWIPE CARD");
            spcMiura.serialPort.setTimeOut(30000);
            csCmdRes = spcMiura.cardStatus();
            int pass = 1;
            wrongSwipeCardCounter = 0;
            // The counter can rise twice in one pass, once inside a branch and once at the end, so
            // a re-swipe pass uses up two of the three tries.
            while (!csCmdRes.equals("") && wrongSwipeCardCounter <= 2) {
                TerminalLogger.error("fall_back csCmdRes :: " + csCmdRes);
                csRes = this.checkChangeStatus(csCmdRes);
                logger.error("Fall back Transaction :: csRes :: " + csRes);
                logger.error("Fall back Transaction :: wrongSwipeCardCounter :: " + wrongSwipeCardCounter);
                if (csRes.equals("0005")) {
                    break;
                } else if (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82")) {
                    while (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82") || csRes.equals("0000")) {
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCard", "PLEASE SWIPE CARD"));
                        csCmdRes = spcMiura.display("\n\n  PLEASE SWIPE CARD");
                        csRes = this.checkChangeStatus(csCmdRes);
                        logger.error("Fall back Transaction :: csRes :: " + csRes);
                        logger.error("wrongSwipeCardCounter :: " + wrongSwipeCardCounter);

                        // Stops asking once it gets a swipe, a 0305, a cancel, an empty reply or
                        // the counter limit.
                        if (!csRes.equals("0005") && !csRes.equals("0305") && !csRes.equals("") && !csRes.equals("1B") && wrongSwipeCardCounter <= 2) {
                            wrongSwipeCardCounter++;
                        } else {
                            break;
                        }
                    }
                } else if (csRes.equals("0305")) {
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCorrectCard", "PLEASE SWIPE CORRECT CARD"));
                    csCmdRes = spcMiura.display("\n\n    PLEASE SWIPE\n    CORRECT CARD");
                } else if ((csRes.equals("0000") && csCmdRes.length() < 35 && pass == 1) || (csRes.equals("")) || (csRes.equals("1B"))) {
                    // Gives up fallback on a first-pass 0000 with a short reply, or on a cancel or
                    // an empty result. The device wait is cancelled and fall_back cleared, so the
                    // end of the method maps the result as a cancel, a timeout or an empty string.
                    spcMiura.serialPort.cancelNotify();
                    fall_back = false;
                    break;
                } else if (csRes.equals("0000")) {
                    // Later 0000 results count as failed swipes and ask for a re-swipe.
                    wrongSwipeCardCounter++;
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("reswipeCard", "PLEASE RE-SWIPE CARD"));
                    csCmdRes = spcMiura.display("\n\n PLEASE RE-SWIPE CARD");
                } else if ((csRes.equals("")) || (csRes == null)) {
                    logger.error("Card Inactivity TimeOut fall_back :: " + csRes);
                    break;

                }
                pass++;
                wrongSwipeCardCounter++;
            }
        }

        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
        yeseft.getEVTManager().displayAdditionalMessage("");
        spcMiura.putText("\n\n      PLEASE WAIT");
        // With fall_back still set, or on a swipe status, entry mode 2 is stored and 02 is
        // returned. Track 2 is cleared first.
        if ((fall_back || (!(csRes.equals("")) && csRes.equals("0005")))) {
            logger.error("Swipe CHECK_CARD ... ");
            track2 = "";
            spcMiura.putText("\n\n SWIPED : PLEASE WAIT ");
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
            yeseft.getEVTManager().displayAdditionalMessage("");
            String PEM = String.valueOf(2);
            populateDataTable.put("9F39", PEM);
            logger.error("Swipe CheckCard PEM... " + populateDataTable.get("9F39"));

            yeseft.setChipStripeOrKeyed(2);
            return "02";

        } else if (!(csRes.equals("")) && csRes.equals("0300")) {
            logger.error("Chip CHECK_CARD... ");
            track2 = "";
            // 0300, a card in the slot, stores entry mode 5. Unless one of the checks below
            // returns first, the action codes are then loaded and 00 is returned.
            String PEM = String.valueOf(5);
            populateDataTable.put("9F39", PEM);
            logger.error("Chip CheckCard PEM... " + populateDataTable.get("9F39"));
            yeseft.setChipStripeOrKeyed(5);
            String responsestxn = "";
            if (responsestxn.equals("9F28")) {
                fall_back = true;
                miuraCheckCard();
                return "9F28";
            } else if (responsestxn.equals("9F41")) {
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleasewait", "CANCEL APPLICATION SELECTION"));
                yeseft.getEVTManager().displayAdditionalMessage("");
                spcMiura.putText("\n\n   CANCEL\n   APP SELECTION");
                return responsestxn;
            } else if (responsestxn.equals("9F23")) {
                return responsestxn;
            } else if (responsestxn.equals("9F25")) {
                return responsestxn;
            } else if ((responsestxn.contains("9F26"))) {
                return responsestxn;
            } else if (responsestxn.equals("9FFF")) {
                return responsestxn;
            } else if (!responsestxn.equals("") && responsestxn.contains("E2")) {
            }
            // Loads the action codes into the card table before 00 is returned.
            spcMiura.putText("\n\n  CHIP : PLEASE WAIT ");
            getMiuraExtendedTagforEMVTxn();
            setPopulateDataTable(populateDataTable);
            return "00";
        }

        if (resDFA205.equals("1B")) {
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cncelAmtConfirmation", "CANCEL AMOUNT CONFIRMATION"));
            yeseft.getEVTManager().displayAdditionalMessage("");
            spcMiura.putText("\n\n    CANCEL AMOUNT \n    CONFIRMATION");
            if (csRes.equals("0005")) {
                logger.error("***** Swipe Cancel Key Pressed *****");
                this.setRemovecardFlag(true);
            } else if (csRes.equals("0300")) {
                logger.error("***** CHIP Cifancel Key Pressed *****");

            }
            return "1B";
        } else if ((csRes.equals(""))
                || (csRes.equals("1B"))
                || (resDFA205.equals(""))
                || (resDFA205.equals("0000"))) {
            // With resDFA205 still empty, any result reaching here sets the remove-card flag. 1B
            // returns 1B, an empty result returns 9FFF, and others such as 0100 end with the empty
            // string below.
            this.setRemovecardFlag(true);
            if (csRes.equals("1B")) {
                return "1B";
            } else if (csRes.equals("")) {
                return "9FFF";
            } else if (resDFA205.equals("") && csRes.equals("0300")) {
                this.setRemovecardFlag(false);
                return "9FFF";
            } else if (resDFA205.equals("") && csRes.equals("0005")) {
                this.fall_back = false;
                return "9FFF";
            } else if (resDFA205.equals("0000")) {
                return "9F23";

            }

        }
        return "";
    }

    /**
     * Reads one tag from the terminal's shared ICC table, where device replies are stored once
     * parsed. An absent tag gives null.
     */
    private String getTLV(String tag) {
        return (String) yeseft.terminal.iccData.get(tag);
    }

    /**
     * Contact route. It gets a card into the reader and handles wrong inserts, then returns 02 for
     * a swipe, or for a chip runs the start and continue commands and returns 00. Errors come back
     * as device codes such as 9F28, 9F41, 9F23, 9F25, 9F26, 9FFF or DFAE, as 1B for cancel, or as
     * an empty string otherwise. Exceptions also give an empty string.
     */
    private String contactTransaction() {
        String cardStatus = "";
        int swipeCounter = 0;
        String display_Response = "";
        String keyboard_status = "";
        String contactData = "";
        String responseData = "";
        String responseTemplate = "";
        String txnType = "";
        String numzeroForAmount = "";
        try {
            logger.error("Inside contactTransaction :: ");
            if (!yeseft.getEVTManager().IS_ICC_CARD) {

                // The type label is used only in the PED prompt.
                switch (yeseft.getTransactionType()) {
                    case 0:
                        txnType = "SALE";
                        break;
                    case 20:
                        txnType = "REFUND";
                        break;
                    default:
                        break;
                }
                // Marks the prompt as started, so miuraCheckCard will not prompt again in this
                // request.
                insertPromptFlag = true;
                spcMiura.keyBoardStatus();
                // After a contactless attempt that ended in 9F44 or 9F43, its stored contact data
                // is parsed as if it had just been read, so the card is not prompted for again.
                if ((miuraCTLScmdhandler != null) && (miuraCTLScmdhandler.getCTLSTransStatus() != null) && (miuraCTLScmdhandler.getCTLSTransStatus().equals("9F44") || miuraCTLScmdhandler.getCTLSTransStatus().equals("9F43")) && !(TerminalTxnProcessingData.CTLSDeclinedOnlineFlag)) {
                    logger.error("Either card is swiped or inserted");
                    contactData = miuraCTLScmdhandler.getContactData();
                    spcMiura.parseContactData(contactData);
                } else if (TerminalTxnProcessingData.CTLSDeclinedOnlineFlag) {
                    // After a contactless online decline, the flag is cleared and the insert or
                    // swipe prompt is shown. The display reply must carry 9000 before the slot
                    // status is read.
                    TerminalTxnProcessingData.CTLSDeclinedOnlineFlag = false;
                    yeseft.getEVTManager().promptForInsertCard();
                    yeseft.getEVTManager().stopWaitingForCard();
                    spcMiura.display("        " + txnType + " " + "\n"
                            + "\n" + "  INSERT/SWIPE CARD");
                    display_Response = getTLV("RESPONSETAG");
                    logger.error("Display Command Response" + OSInjectionValidation.replaceControlChar(display_Response));
                    if (!(display_Response.equals("9000"))) {
                        logger.error("Display cmd status is not OK");
                        return "";
                    }
                    spcMiura.cardStatusCheckAI();
                } else if (yeseft.getEVTManager().giftCard) {
                    // Gift cards get only a swipe prompt before the slot status is read.
                    yeseft.getEVTManager().promptForInsertCard();
                    yeseft.getEVTManager().stopWaitingForCard();
                    spcMiura.display("\n\n  PLEASE SWIPE CARD");
                    display_Response = getTLV("RESPONSETAG");
                    logger.error("Display Command Response" + OSInjectionValidation.replaceControlChar(display_Response));
                    if (!(display_Response.equals("9000"))) {
                        logger.error("Display cmd status is not OK");
                        return "";
                    }
                    spcMiura.cardStatusCheckAI();

                }

            }
            if (cardStatus.equals("0000")) {
                responseData = spcMiura.readDataFromPort1();
                cardStatus = getTLV("48");
            }

            // Tag 48 from the latest reply holds the slot status. If it is absent, equals throws
            // and the catch at the end returns an empty string.
            cardStatus = getTLV("48");
            // No card yet, so it makes up to three more reads. swipeCounter goes 1, 2, 3, and
            // passes 2 and 3 show a retry number. A cancel key (1B) leaves early.
            while (cardStatus.equals("0000") && swipeCounter <= 2) {
                swipeCounter++;
                Thread.sleep(300);
                if (swipeCounter >= 2) {
                    spcMiura.display("\n" + "  PLEASE SWIPE CARD" + "\n" + "     RETRY # " + swipeCounter);
                    yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("retry", "RETRY") + " # " + swipeCounter);
                }
                String swipeResponseData = spcMiura.readDataFromPort1();
                TerminalLogger.error("swipeCounter : " + swipeCounter);
                TerminalLogger.error("Mag Swipe Data : " + swipeResponseData);
                cardStatus = getTLV("48");
                if (swipeResponseData.contains("DFA205")) {
                    keyboard_status = getTLV("DFA205");
                    if (keyboard_status.equals("1B")) {
                        break;
                    }
                }
            }
            // Still no card after three tries: the port's remove-card flag is raised and an empty
            // result is returned.
            if (swipeCounter == 3 && cardStatus.equals("0000")) {
                spcMiura.serialPort.setRemovecardFlag(true);
                logger.error("Unable to read Mag Stripe Data, Retry Counter completed.");
                return "";
            }

            // 0100 is shown as a wrong insert. Each pass asks for the card to be removed and reads
            // the next reply, and an empty reply ends the loop. An E1 reply without a key press is
            // followed by a wait for a new card while the slot reads 0000.
            while (cardStatus.equals("0100")) {
                if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                    yeseft.getEVTManager().view.setInstruction("wrong_inserted");
                }
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("wrong_inserted", "WRONG INSERTED"));
                yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("", "REMOVE CARD"));
                spcMiura.display("\n" + "   WRONG INSERTED" + "\n" + "     REMOVE CARD");
                responseData = spcMiura.readDataFromPort1();
                if (responseData == null || responseData.equals("")) {
                    break;

                }
                // Characters 6 to 8 of the raw reply are its template byte.
                responseTemplate = responseData.substring(6, 8);
                cardStatus = getTLV("48");

                if (!responseData.contains("DFA205") && responseTemplate.equals("E1")) {
                    while (cardStatus.equals("0000")) {
                        if (yeseft.getEVTManager().IS_ICC_CARD) {
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("", "PLEASE INSERT CARD"));
                            spcMiura.display("\n\n  PLEASE INSERT CARD");
                        } else {
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("insertSwipeCard", "PLEASE INSERT / SWIPE CARD"));
                            spcMiura.display("        " + txnType + " " + "\n"
                                    + "\n" + "  INSERT/SWIPE CARD");
                        }
                        yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("", ""));
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("insertSwipeCard");
                        }

                        responseData = spcMiura.readDataFromPort1();
                        TerminalLogger.error("Swipe or chip data after inserting wrong card::" + responseData);
                        if (responseData == null || responseData.equals("")) {
                            break;
                        }
                        responseTemplate = responseData.substring(6, 8);
                        cardStatus = getTLV("48");
                        if (responseData.contains("DFA205")) {
                            keyboard_status = getTLV("DFA205");
                            if (keyboard_status.equals("1B")) {
                                break;
                            }
                        } else if (!responseTemplate.equals("E1")) {
                            break;
                        }
                    }
                } else {
                    if (responseData.contains("DFA205")) {
                        keyboard_status = getTLV("DFA205");
                        if (keyboard_status.equals("1B")) {
                            break;
                        }
                    } else if (!responseTemplate.equals("E1")) {
                        break;
                    }
                }
            }
            // An empty reply sets the port's event-generated flag again.
            if (responseData == null || responseData.equals("")) {
                logger.error("Response data: " + responseData);
                spcMiura.serialPort.setEventgenerated(true);
            }
            // The ICC flag is cleared, so the next handleMiuraTransactions call takes the full
            // connect path.
            yeseft.getEVTManager().IS_ICC_CARD = false;

            // Once a card is being processed, the host cancel button is shown but greyed out and
            // disabled.
            yeseft.getEVTManager().evtWindow.btCancel.setVisible(true);
            yeseft.getEVTManager().evtWindow.btCancel.setForeground(new Color(153, 153, 153));
            yeseft.getEVTManager().evtWindow.btCancel.setEnabled(false);
            yeseft.getEVTManager().stopWaitingForCard();
            cardStatus = getTLV("48");
            // An empty slot status falls to the key-press branches at the end: 1B is a cancel, and
            // no key press is a timeout (9FFF) with the remove-card flag set. Any other key is
            // also returned as 1B.
            if (!cardStatus.equals("")) {
                if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                    yeseft.getEVTManager().view.setInstruction("waitingMsg");
                }
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                yeseft.getEVTManager().displayAdditionalMessage("");
                // 0005 is a swipe: the swipe check-card marker is cleared, entry mode 2 is stored
                // and 02 is returned.
                if (cardStatus.equals("0005")) {
                    logger.error("Swipe Txn Progress... ");
                    swipeCheckCard = false;
                    track2 = "";
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("waitingMsg");
                    }
                    spcMiura.putText("\n\n      PLEASE WAIT");
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                    yeseft.getEVTManager().displayAdditionalMessage("");
                    String PEM = String.valueOf(2);
                    populateDataTable.put("9F39", PEM);
                    yeseft.terminal.iccData.put("9F39", PEM);
                    yeseft.setChipStripeOrKeyed(2);
                    return "02";
                } else if (cardStatus.equals("0300")) {
                    // 0300 is a chip: the chip check-card marker is cleared and entry mode 5 is
                    // stored before the start command is sent.
                    logger.error("Chip transaction in progress ");
                    chipCheckCard = false;
                    String PEM = String.valueOf(5);
                    yeseft.setChipStripeOrKeyed(5);
                    yeseft.terminal.iccData.put("9F39", PEM);
                    populateDataTable.put("9F39", PEM);
                    String responsestxn = null;
                    String responsectxn = null;
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("waitingMsg");
                    }
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                    yeseft.getEVTManager().displayAdditionalMessage("");
                    setTrack2("");
                    // Any status other than 9000 ends the chip attempt. 9F28 goes to fallback
                    // swipe, 9F41 shows an application-selection cancel, listed codes are passed
                    // back and anything else returns an empty string.
                    responsestxn = startTransactionCommand();
                    if (!responsestxn.equals("9000")) {
                        if (responsestxn.equals("9F28")) {
                            fall_back = true;
                            return handleFallBackTransaction();
                        } else if (responsestxn.equals("9F41")) {
                            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                                yeseft.getEVTManager().view.setInstruction("cancel_application_selection");
                            }
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cancel_application_selection", "CANCEL APPLICATION SELECTION"));
                            yeseft.getEVTManager().displayAdditionalMessage("");
                            spcMiura.putText("\n      CANCEL\n   APP SELECTION");
                            Thread.sleep(300);
                            return responsestxn;
                        } else if (responsestxn.equals("9F23")) {
                            return responsestxn;
                        } else if (responsestxn.equals("9F25")) {
                            return responsestxn;
                        } else if ((responsestxn.contains("9F26"))) {
                            return responsestxn;
                        } else if (responsestxn.equals("9FFF")) {
                            return responsestxn;
                        } else if (responsestxn.equals("DFAE")) {
                            return responsestxn;
                        } else if (responsestxn == null || responsestxn.equals("")) {
                            return "";
                        }
                        return "";
                    }

                    // A chip refund stops after the start command and goes on as a swipe: entry
                    // mode 2 and refundChip are set and 02 is returned.
                    if (getTxnType() == 20) {
                        if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                            yeseft.getEVTManager().view.setInstruction("waitingMsg");
                        }
                        spcMiura.putText("\n\n      PLEASE WAIT");
                        yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                        yeseft.getEVTManager().displayAdditionalMessage("");
                        PEM = String.valueOf(2);
                        populateDataTable.put("9F39", PEM);
                        yeseft.terminal.iccData.put("9F39", PEM);
                        yeseft.setChipStripeOrKeyed(2);
                        CardUtils.refundChip = true;
                        return "02";
                    }

                    // The continue command runs only when no check card is pending. Otherwise this
                    // branch ends without a return and the method returns an empty string.
                    if (!MiuraCheckCard) {
                        responsectxn = continueTransactionCommand();
                        TerminalLogger.error("Continue Txn responsectxn : " + OSInjectionValidation.replaceControlChar(responsectxn));
                        if (!responsectxn.equals("9000")) {
                            if (responsectxn.equals("9F28")) {
                                fall_back = true;
                                return handleFallBackTransaction();
                            } else if (responsectxn.equals("9F41")) {
                                if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                                    yeseft.getEVTManager().view.setInstruction("pincancel");
                                }
                                spcMiura.putText("\n\n   CANCEL PIN ENTRY");
                                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pincancel", "CANCEL PIN ENTRY "));
                                yeseft.getEVTManager().displayAdditionalMessage("");
                                Thread.sleep(300);
                                return responsectxn;
                            } else if (responsectxn.equals("9F23")) {
                                // A card removed during this step sets pinErorr before 9F23 is
                                // returned.
                                pinErorr = true;
                                return responsectxn;
                            } else if (responsectxn.equals("9FFF")) {
                                yeseft.getEVTManager().displayUserMessage("");
                                return responsectxn;
                            } else if (responsectxn == null || responsectxn.equals("")) {
                                return "";
                            }
                            return "";
                        }
                        // Success: the action codes are loaded into the card table and 00 is
                        // returned.
                        spcMiura.putText("\n\n  CHIP : PLEASE WAIT ");
                        getMiuraExtendedTagforEMVTxn();
                        setPopulateDataTable(populateDataTable);
                        return "00";
                    }
                } else {
                    // Any other non-empty slot status returns an empty string.
                    return "";
                }
            } else if (keyboard_status.equals("1B")) {
                if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                    yeseft.getEVTManager().view.setInstruction("cancel");
                }
                yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cancel", "CANCEL"));
                yeseft.getEVTManager().displayAdditionalMessage("");
                return "1B";
            } else if (keyboard_status.equals("")) {
                this.setRemovecardFlag(true);
                return "9FFF";
            } else {
                return "1B";
            }
        } catch (Exception ex) {
            // Any exception in the flow ends with an empty result.
            ex.printStackTrace();
        }
        return "";

    }

    /**
     * Sends the chip start command built by loadStartTxnCmdData and returns the device status.
     * When the reply is template E6 with C3 03, it waits for the cardholder to pick an application
     * on the PED and maps that later reply through checkErrorStatus. Any exception, including one
     * from a missing template tag, gives an empty status.
     */
    public String startTransactionCommand() throws JposException, Exception {
        logger.error("call startTransactionCommand");
        String errormsg = "";
        String Response_Template = "";
        String Response_Status = "";
        String responseData = "";
        try {
            populatecmdDTable = new Hashtable();
            populatecmdDTable = loadStartTxnCmdData();
            spcMiura.startTransaction(populatecmdDTable);
            Response_Status = getTLV("RESPONSETAG");

            Response_Template = getTLV("RESPONSETEMPLATE");
            if (Response_Template.equals("")) {
                logger.error("Response_Template NOT OK.." + OSInjectionValidation.replaceControlChar(Response_Template));
                return "";
            } else if (Response_Template.equals("E6")) {
                String Transaction_Status = getTLV("C3");
                if (Transaction_Status.equals("03")) {
                    logger.error("Prompt For Application Selection ::");
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("applicationSelection");
                    }
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("applicationSelection", "Select Application on PED"));
                    yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("pleasewait", "PLEASE WAIT"));
                    // The read timeout is raised to 80 seconds while the application choice is
                    // awaited, then set to 50.
                    spcMiura.serialPort.setTimeOut(80000);
                    responseData = spcMiura.readDataFromPortForRemovedE1Template();
                    TerminalLogger.error("After selecting application selection :: " + responseData);
                    spcMiura.serialPort.setTimeOut(50000);
                    Response_Status = getTLV("RESPONSETAG");

                }

            }
            // The keypad is switched off on both the normal path and the exception path.
            spcMiura.keyBoardOff();
            // When a selection reply was read, its first 12 characters decide the status, giving a
            // listed 9F code or 9000. Otherwise the last RESPONSETAG is returned as it is.
            if (responseData != null && !responseData.equals("")) {
                Response_Status = checkErrorStatus(responseData.substring(0, 12));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Response_Status = "";
            spcMiura.keyBoardOff();
        }
        return Response_Status;
    }

    /**
     * Waits for a swipe after a chip fallback. Returns 9F28 with entry mode 2 once tag 48 reads
     * 0005. Otherwise it clears fall_back, cancels the device wait and returns an empty string, as
     * it does on any exception.
     */
    private String handleFallBackTransaction() {

        try {
            logger.error("inside handle fallback transaction");
            // Local counter, separate from the field of the same name.
            int wrongSwipeCardCounter = 0;
            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                yeseft.getEVTManager().view.setInstruction("SWIPE_CARD");
            }
            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("SWIPE_CARD", "PLEASE SWIPE CARD"));
            spcMiura.display("\n\n  PLEASE SWIPE CARD");
            getTLV("RESPONSETAG");
            // First read after the prompt. A swipe here skips the loop.
            spcMiura.readDataFromPort1();
            String Response_Status = getTLV("48");

            // The counter goes up once per pass and once more on a "0000" read. The loop therefore
            // ends with the counter at 3 or 4 when retries are used up. A swipe on the very first
            // read skips the loop with the counter at 0.
            while (!Response_Status.equals("0005") && wrongSwipeCardCounter <= 2) {
                spcMiura.readDataFromPort1();
                Response_Status = getTLV("48");
                if (Response_Status.equals("0005")) {
                    break;
                } else if (Response_Status.equals("0300")) {
                    // A card in the slot gets the swipe prompt again and one more read.
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("SWIPE_CARD");
                    }
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("SWIPE_CARD", "PLEASE SWIPE CARD"));
                    spcMiura.display("\n\n  PLEASE SWIPE CARD");
                    spcMiura.readDataFromPort1();
                    Response_Status = getTLV("48");
                } else if (Response_Status.equals("0000")) {
                    wrongSwipeCardCounter++;
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("Please_reswipe_card");
                    }

                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_reswipe_card", "PLEASE RE-SWIPE CARD"));
                    spcMiura.display("\n\n PLEASE RE-SWIPE CARD");
                    spcMiura.readDataFromPort1();
                    Response_Status = getTLV("48");
                }
                wrongSwipeCardCounter++;
            }
            // The entry mode is written to both tag tables before 9F28 is returned.
            if (Response_Status.equals("0005")) {
                String PEM = String.valueOf(2);
                populateDataTable.put("9F39", PEM);
                yeseft.terminal.iccData.put("9F39", PEM);
                yeseft.setChipStripeOrKeyed(2);
                return "9F28"; //fallback response
            } else {
                fall_back = false;
                logger.error("cancel due to 3-retry over");
                spcMiura.serialPort.cancelNotify();
                return "";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the continue command for the chosen application and follows a PIN prompt to its end.
     * It returns a listed 9F code or 9000 from the last reply, or an empty string on cancel,
     * timeout, blocked card or exception. When no PIN prompt follows, it returns the status read
     * before the command was sent.
     */
    public String continueTransactionCommand() throws JposException, Exception {
        logger.error("inside continueTransactionCommand");
        String errormsg = "";
        String pinStatus = "";
        String RESPONSE_STATUS = "";
        String responseData = "";
        byte[] aid = null;
        try {
            // The application label in tag 50 is hex text. It is decoded and handed to the
            // terminal.
            if (getTLV("50") != null) {
                String ApplLabel = getTLV("50");
                ApplLabel = Hex.convertHexToString(ApplLabel);
                yeseft.setApplLabelMSD(ApplLabel);
            }
            if (getTLV("84") != null) {
                aid = Hex.fromString(getTLV("84"));
            }
            // This status comes from the previous reply, before the continue command goes out. It
            // is returned as it is unless a PIN prompt follows.
            RESPONSE_STATUS = getTLV("RESPONSETAG");

            if (aid != null && aid.length > 0) {
                // The command is sent only when tag 84 holds an AID.
                spcMiura.continueTransaction(aid);
            }
            String RESPONSE_TEMPLATE = getTLV("RESPONSETEMPLATE");

            // Only template E6 with C3 02 leads into PIN handling. A missing template throws and
            // the method returns an empty status.
            if (RESPONSE_TEMPLATE.equals("E6")) {
                pinentryCounter = 0;
                String Transaction_Status = getTLV("C3");
                if (Transaction_Status.equals("02")) {
                    logger.error("Prompt For Pin Entry ::");
                    if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                        yeseft.getEVTManager().view.setInstruction("EnterPin");
                    }
                    yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("EnterPin", "ENTER PIN"));
                    yeseft.getEVTManager().displayAdditionalMessage("");
                    // PIN entry gets a 65-second read timeout, which is set back to 30 seconds at
                    // the end.
                    spcMiura.serialPort.setTimeOut(65000);
                    responseData = spcMiura.readDataFromPort1();
                    TerminalLogger.error("Prompt for pin entry :" + responseData);
                    pinStatus = getTLV("DFA102");
                    RESPONSE_STATUS = getTLV("RESPONSETAG");
                    RESPONSE_TEMPLATE = getTLV("RESPONSETEMPLATE");
                    // 9F41 skips the retry handling, and the status is then mapped from the reply
                    // below.
                    if (!RESPONSE_STATUS.equals("9F41")) {
                        // Status 03 repeats the read while the counter is at most 3. From 0 the
                        // loop reads at most four more replies, so the blocked branch below needs
                        // five 03 statuses in a row, counting the first.
                        while ((pinStatus != null) && (!pinStatus.equals("")) && pinStatus.equals("03") && pinentryCounter <= 3) {
                            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                                yeseft.getEVTManager().view.setInstruction("inCorrectPin");
                            }
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("inCorrectPin", "INCORRECT PIN"));
                            yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("pleaseentercorrectpin", "PLEASE ENTER CORRECT PIN"));
                            responseData = spcMiura.readDataFromPort1();
                            TerminalLogger.error("Enter incorrect pin response :" + OSInjectionValidation.replaceControlChar(responseData));
                            RESPONSE_TEMPLATE = getTLV("RESPONSETEMPLATE");

                            TerminalLogger.error("RESPONSE_TEMPLATE : " + OSInjectionValidation.replaceControlChar(RESPONSE_TEMPLATE));
                            // An empty reply, or a reply containing 9F23, 9FFF or 9F41, stops
                            // retrying with the status cleared, which makes the method return an
                            // empty string.
                            if ((responseData == null) || (responseData.equals("")) || responseData.contains("9F23") || responseData.contains("9FFF") || responseData.contains("9F41")) {
                                RESPONSE_STATUS = "";
                                logger.error("Wrong Pin Entry.");
                                break;
                            }
                            pinStatus = getTLV("DFA102");
                            pinentryCounter++;

                        }
                        // With the counter at 4 and the PIN status still 03, the card is reported
                        // blocked, the device wait is cancelled and an empty string is returned.
                        if (pinentryCounter == 4 && pinStatus.equals("03")) {
                            logger.error("Third Time Wrong PIN Entry Card Blocked");
                            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                                yeseft.getEVTManager().view.setInstruction("cardBloked");
                            }
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cardBloked", "SORRY YOUR CARD BLOCKED"));
                            yeseft.getEVTManager().displayAdditionalMessage("");
                            spcMiura.serialPort.cancelNotify();
                            return "";
                        } else if (pinStatus == null || pinStatus.equals("")) {
                            return "";
                        } else if ((pinStatus != null) && (!pinStatus.equals("")) && pinStatus.equals("02") || pinStatus.equals("05")) {
                            logger.error("PIN Entry OK :: ");
                            TerminalLogger.error("Response template after pin entry:" + OSInjectionValidation.replaceControlChar(RESPONSE_TEMPLATE));
                            if ((RESPONSE_TEMPLATE != null) && (!RESPONSE_TEMPLATE.equals("")) && ((RESPONSE_TEMPLATE.equals("E6")) || (RESPONSE_TEMPLATE.equals("E1")))) {
                                //After pin entry read the response data from port if template is 'E6' or 'E1'
                                TerminalLogger.error("Reading data from port after pin ok if template is E6");
                                responseData = spcMiura.readDataFromPortForRemovedE1Template();

                            }
                            TerminalLogger.error("After pin entry response of command: " + responseData);

                            if (yeseft.getEVTManager().transactionProgressData.HostedEVT || !yeseft.getEVTManager().transactionProgressData.evtScreenEnable) {
                                yeseft.getEVTManager().view.setInstruction("PinOk");
                            }
                            yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("PinOk", "PIN OK"));
                            yeseft.getEVTManager().displayAdditionalMessage("");
                            RESPONSE_STATUS = getTLV("RESPONSETAG");

                        }
                    }
                    // The final status is taken from the first 12 characters of the last reply,
                    // unless it was cleared above.
                    if (responseData != null && !responseData.equals("")) {

                        if (!(RESPONSE_STATUS.equals(""))) {
                            RESPONSE_STATUS = checkErrorStatus(responseData.substring(0, 12));

                        }

                    }
                    spcMiura.serialPort.setTimeOut(30000);
                }
            }

        } catch (Exception ex) {
            // Any exception gives an empty status.
            ex.printStackTrace();
            RESPONSE_STATUS = "";
        }
        return RESPONSE_STATUS;
    }
}
