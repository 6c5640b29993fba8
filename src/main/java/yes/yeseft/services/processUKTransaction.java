package yes.yeseft.services;

import sts.applicationlogic.STSTransactionException;
import sts.businesslogic.STSEMVTerminal;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import yes.yeseft.transaction.utils.SignatureUtils;

/**
 * The chip (EMV contact and contactless) counterpart of YESEFTTransaction.processAuthDecision: it turns
 * the host's decision into the result byte (DF07) and captures or reverses on the card payment system.
 * The two flags are raised by YESEFTTransaction around the two captures of an account payment.
 */
public class processUKTransaction {

	public static boolean accPaymentCapture1 = false;
	public static boolean accPaymentCapture2 = false;

	private STSEMVTerminal terminal = null;
	private jpos.YESEFT yeseft = null;

	public processUKTransaction(jpos.YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public void open(STSEMVTerminal terminal) {
		this.terminal = terminal;
	}

	/**
	 * 1 approved (captured, result 1; result 8 when the cardholder signs), 2 referral (result 6), 4 capture card (result 16),
	 * 9 acquirer not reachable (the terminal's stand-in decision: approved offline, result 2, or 8 when the cardholder
	 * signs; else declined, result 5), any other decision declined online (captured, result 4, as
	 * YESEFTTransaction.processAuthDecision's decline).
	 */
	public void processUKAuthDecision(int authDecision, STSBerTlv transactionResult) throws STSTransactionException {
		try {
			// no reversal of a stand-in approval the attendant declines: nothing was authorised (YESEFTTransaction)
			terminal.terminalData.put("standInProcess", Boolean.valueOf(authDecision == 9));
			switch (authDecision) {
			case 1:
				// a cardholder who signs, or a contactless sale above the CVM limit (SignatureUtils sets 8): approved,
				// awaiting the attendant's signature check, which captures it
				transactionResult.getValue()[0] = (byte) (signature() ? 8 : 1);
				if (yeseft.getChipStripeOrKeyed() == 7)
					new SignatureUtils(yeseft, yeseft.getLogging(), yeseft.getYESEFTTransaction(), yeseft.getSelectedPinpad()).isSignatureRequired(transactionResult);
				if (transactionResult.getValue()[0] == 1)
					capture(transactionResult);
				break;
			case 2:
				transactionResult.getValue()[0] = 6;
				break;
			case 4:
				transactionResult.getValue()[0] = 16;
				break;
			case 9:
				// the acquirer cannot be reached: on a chip card the terminal decides in the issuer's place from its
				// stand-in action codes, the TVR and its stand-in floor limit (the answer code for the card in 8A); an
				// approval is kept offline with the dummy authorisation code
				if (yeseft.getChipStripeOrKeyed() == 5 && new StandInVerifier(terminal.logging, terminal.iccData, yeseft.getEVTManager().terminalEmvCodes, terminal).verify() == 1) {
					transactionResult.getValue()[0] = (byte) (signature() ? 8 : 2);
					yeseft.getYESEFTTransaction().standInApproved(transactionResult);
				} else
					transactionResult.getValue()[0] = 5;
				break;
			default:
				transactionResult.getValue()[0] = 4;
				capture(transactionResult);
				break;
			}
		} catch (Exception e) {
			throw new STSTransactionException(e.getMessage());
		}
	}

	/** The card's CVM results (9F34) name a signature: 1E, or 03 / 05 (PIN and signature). */
	private boolean signature() {
		byte[] cvm = jpos.YESEFT.getIccBytes(terminal.iccData, "9F34");
		if (cvm == null || cvm.length == 0)
			return false;
		int method = cvm[0] & 0x3F;
		return method == 0x1E || method == 0x03 || method == 0x05;
	}

	/** A contactless refund is approved offline (auth response code "2" in 8A) and captured. */
	public void checkRefundOffline() throws STSTransactionException {
		try {
			byte[] authCode = terminal.cardPaymentSystem.getDummyAuthCode(terminal.terminalData);
			terminal.issuerData.put("89", new STSBerTlv("89", authCode.length, authCode));
			terminal.issuerData.put("8A", new STSBerTlv("8A", 1, "2".getBytes()));
			STSBerTlv transactionResult = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF07");
			transactionResult.getValue()[0] = 2;
			capture(transactionResult);
		} catch (Exception e) {
			throw new STSTransactionException(e.getMessage());
		}
	}

	/** An approval that cannot be posted is reversed and declined. */
	private void capture(STSBerTlv transactionResult) throws Exception {
		try {
			terminal.cardPaymentSystem.postTransaction(terminal.iccData, terminal.issuerData, terminal.terminalData, terminal.cardPaymentSystem.getApplTimeout());
		} catch (Exception ex) {
			terminal.logging.log(this, 0, 1, "Unable to post the transaction. Error : " + ex.getMessage());
			if (transactionResult.getValue()[0] == 1 || transactionResult.getValue()[0] == 2)
				terminal.cardPaymentSystem.doReversal(terminal.iccData, terminal.issuerData, terminal.terminalData, terminal.cardPaymentSystem.getApplTimeout());
			transactionResult.getValue()[0] = 5;
		}
	}
}
