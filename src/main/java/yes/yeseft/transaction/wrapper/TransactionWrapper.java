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

    boolean isAmountValidForCTLSTransaction(final int i);

    boolean isCardRemovedError();

    boolean isCardPresentorNot();

    boolean getOfferConfirmation(java.lang.String s, java.lang.String s1, java.lang.String s2, java.lang.String s3, int i);

    void onlineTransactionProcess();

    boolean verifyOnlineCommandResponse();

    boolean checkCardOnlineSupported() throws JposException;

    java.lang.String creditDebitOption();

    boolean debitRefundCancel();

    java.lang.String dccPageLoad(java.lang.String s, java.lang.String s1, java.lang.String s2,
                                 java.lang.String s3, java.lang.String s4, java.lang.String s5);

    void abortCommand();
}
