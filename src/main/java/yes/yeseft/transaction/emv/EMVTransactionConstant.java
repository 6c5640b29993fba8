package yes.yeseft.transaction.emv;

import yes.yeseft.transaction.constant.TransactionConstant;

/**
 * The EMV transaction constants; they are the ones TransactionConstant holds.
 */
public interface EMVTransactionConstant extends TransactionConstant {
}
