/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

import java.util.Hashtable;

/** A card payment system: takes the authorisation decisions for the terminal's transactions. */
public interface STSBusinessLogic
{
	void setParent (STSTerminal parent);

	void open () throws STSBusinessLogicException;

	int getApplTimeout ();

	int getApproval (Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout) throws STSBusinessLogicException;

	void postTransaction (Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout) throws STSBusinessLogicException;

	void doReversal (Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout) throws STSBusinessLogicException;

	void doReferral (Hashtable iccData, Hashtable issuerData, Hashtable terminalData, int timeout) throws STSBusinessLogicException;

	byte[] getDummyAuthCode (Hashtable terminalData);
}
