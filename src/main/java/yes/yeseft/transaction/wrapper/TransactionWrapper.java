/*
 * Declares, without any implementation, the operations a payment-terminal layer offers its
 * callers: card status and presence checks; chip, contactless, swipe and card-not-present
 * transactions; PIN, AVS, DCC and offer prompts; and reader setup, reset and shutdown.
 */
package yes.yeseft.transaction.wrapper;

import java.io.IOException;

import jpos.JposException;

/**
 * Only processChipTransaction, processCNPTransaction and checkCardOnlineSupported declare
 * JposException, and only getPinPadSerialNumber declares IOException. Every other method must
 * handle its own failures.
 */
public interface TransactionWrapper {
    void getCardStatus();

    void processChipTransaction() throws JposException;

    void processContactlessTransaction();

    void processSwipeTransaction();

    void initTransaction();

    void closeTransaction();

    void cancelTransaction();

    void voidPIN(boolean voidPin);

    String getPinPadSerialNumber() throws IOException;

    boolean isCardPresent();

    boolean processCNPTransaction(final boolean isCPCOF) throws JposException;

    String processAVSDetails();

    void closeContactlessReader();

    void resetReader();

    boolean abortUserEntryOrTransaction();

    String getTerminalConfiguration();

    void handleIccFalback();

    void closeVerifoneReader();

    boolean isAmountValidForCTLSTransaction(final int requestAmount);

    boolean isCardRemovedError();

    boolean isCardPresentorNot();

    /**
     * The four messages and the timeout are plain parameters. The interface fixes no unit for the
     * timeout, so callers and implementers must agree on one.
     */
    boolean getOfferConfirmation(java.lang.String msg1, java.lang.String msg2, java.lang.String msg3, java.lang.String msg4, int timeout);

    void onlineTransactionProcess();

    boolean verifyOnlineCommandResponse();

    boolean checkCardOnlineSupported() throws JposException;

    java.lang.String creditDebitOption();

    boolean debitRefundCancel();

    /**
     * Amounts, exchange rate and markup all pass as strings, so the interface enforces no number
     * format. Callers and implementers must agree on one.
     */
    java.lang.String dccPageLoad(java.lang.String dccCurrencyName, java.lang.String reqCurrencyName, java.lang.String offeredAmount,
                                 java.lang.String reqAmount, java.lang.String exchangeRate, java.lang.String markup);

    void abortCommand();
}
