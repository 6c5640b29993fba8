package yes.yeseft.transaction.keyedcnp;

import jpos.EMVCommandResponseConst;
import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;

/**
 * <p>
 * <B>Class Name</B> : VerifoneKeyedTransaction
 * </p>
 * <p>
 * <B>Description</B> : This class contains method for Verifone start CNP
 * transaction and AVSDetails.
 * </p>
 */

public class VerifoneKeyedTransaction {

	private YESEFT			yeseft				= null;
	private byte[]			keyedCnpResponse;
	private byte[]			keyedCnpRequest;
	private String			keyedRes			= "";
	private String			address;
	private String			zip;
	private boolean			avsDetailsMandatory;
	private boolean			useAVS;
	private Logger			terminalLogger		= null;

	/**
	 * Constructor of VerifoneKeyedTransaction class
	 * 
	 * @param yeseft
	 */
	public VerifoneKeyedTransaction(YESEFT yeseft) {
		this.yeseft = yeseft;
		// Both AVS flags are read once here, so every later call on this object uses the
		// configuration as it was at construction.
		this.avsDetailsMandatory = yeseft.getConfig().getAvsDetailsMandatory(true);
		this.useAVS = yeseft.getConfig().getUseAvsRules(false);
		this.terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
	}

	/**
	 * This method used to start Verifone CNPTransaction.
	 * returns boolean flag.true in case of Start Verifone CNPTransaction successfully.
	 * false otherwise.
	 * @param isCNPTransaction
	 * @return
	 * @throws JposException
	 * */
	public boolean startCNPTransaction(boolean isCNPTransaction) throws JposException {

		if (isCNPTransaction) {
			// A CNP transaction of type 20 uses the same keyed-details request (2) as a non-CNP
			// keyed transaction. Every other CNP type uses request 1.
			if (yeseft.getTransactionType() == 20) {
				keyedCnpRequest = yeseft.getCommandRequest().getKeyedCardDetails(2);
				this.terminalLogger.error("----  CNPTransaction  ----");
				this.terminalLogger.error("startCNPTransaction command Request: " + Hex.toString(keyedCnpRequest));
			} else {
				keyedCnpRequest = yeseft.getCommandRequest().getKeyedCardDetails(1);
				this.terminalLogger.error("startCNPTransaction command Request:  " + Hex.toString(keyedCnpRequest));
			}
		} else {
			keyedCnpRequest = yeseft.getCommandRequest().getKeyedCardDetails(2);
			this.terminalLogger.error("StartKeyedtransaction command Request:  " + Hex.toString(keyedCnpRequest));
		}
		try {
			// Pause of 300 ms before the write. An interrupt is swallowed and the write still goes
			// ahead.
			Thread.sleep(300);
		} catch (Exception e) {
		}
		// This is a static field, so the 360 value is seen by every user of
		// EMVCommandResponseConst while this write runs. writeCommandOnPort catches all
		// exceptions, so the reset to 2 below always runs.
		EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT = 360;
		keyedCnpResponse = writeCommandOnPort(keyedCnpRequest, true);
		EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT = 2;
		// The response is null when the port write failed. Success is then judged from the tag
		// table alone.
		if (keyedCnpResponse != null) {
			this.terminalLogger.error("StartKeyedtransaction command response:  " + Hex.toString(keyedCnpResponse));
		}
		return implementationCNPTransaction();
	}

	/**
	 * This method used to check AVSDetails.
	 * updates the values for Address and ZIP.
	 * returns cardDetails String containing values like
	 * <b>delimeter+pan+delimeter+expiryDate+delimeter+cvv+delimeter+address+delimeter+zip<b>
	 * */
	public String checkAVSDetails() {
		return verifoneAVSDetails();
	}

	/**
	 * This method checks whether the Verifone
	 * CNP transaction was started successfully.
	 * 
	 * @throws JposException
	 * */
	private boolean implementationCNPTransaction() throws JposException {
		boolean cnpTransactionStatus = false;
		keyedRes = getTLV("RESPONSETAG");
		// True only when RESPONSETAG is exactly "9000" and DFDB01 is present and non-empty. A
		// missing tag gives false, not an exception.
		if ((keyedRes != null) && !keyedRes.equals("") && keyedRes.equals("9000") && (getTLV("DFDB01") != null) && !getTLV("DFDB01").equals(""))
			cnpTransactionStatus = true;
		else
			cnpTransactionStatus = false;
		return cnpTransactionStatus;
	}

	/**
	 * This method checks Verifone Keyed Transaction AVS details
	 * */
	private String verifoneAVSDetails() {
		// Both commands stay empty unless a branch below asks the terminal for them.
		byte[] addressCnpCmd = new byte[0];
		byte[] zipCodeCmd = new byte[0];
		String cardDetails = "";
		try {
			// contains() is called on this value below. If the tag is absent, the
			// NullPointerException lands in the catch at the end and "" is returned.
			String AVSRulesCheck = getTLV("AVSRulesCheck");

			/*
			 * Here we checks whether AVS Details are mandatory and also checks whether useAVS
			 * flag is enabled or disabled if AVSDetails are mandatory and useAVS is false then we
			 * capture details related to Address & ZIPCode.
			 */
			if (this.avsDetailsMandatory && !this.useAVS) {

				addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
				this.terminalLogger.error("AddressDetails command " + Hex.toString(addressCnpCmd));
				zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
				this.terminalLogger.error("ZIPDetails command " + Hex.toString(zipCodeCmd));

			}	/*
			 * Here we checks whether AVS Details are mandatory and also checks whether useAVS
			 * flag is enabled or disabled if AVSDetails are mandatory and useAVS is true then check
			 * whether useAVSDetails includes Address & ZIPCode details and then we capture details
			 * related to Address & ZIPCode.
			 */
			else if (this.avsDetailsMandatory && this.useAVS) {
				if (AVSRulesCheck.contains("Address")) {
					addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
					this.terminalLogger.error("AddressDetails command " + Hex.toString(addressCnpCmd));
				}
				if (AVSRulesCheck.contains("ZipCode")) {
					zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
					this.terminalLogger.error("ZIPDetails command " + Hex.toString(zipCodeCmd));
				}
			} else if (!this.avsDetailsMandatory && this.useAVS) {

				if (AVSRulesCheck.contains("Address")) {
					addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
					this.terminalLogger.error("AddressDetails command " + Hex.toString(addressCnpCmd));
				}
				if (AVSRulesCheck.contains("ZipCode")) {
					zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
					this.terminalLogger.error("ZIPDetails command " + Hex.toString(zipCodeCmd));
				}

			}

			
			// The counter starts at 1 for the first write. The loop allows two more writes, so the
			// counter reaches 3 only after three writes all gave an empty value.
			int addcounter = 1;
			if (AVSRulesCheck.contains("Address")) {
				byte[] result = writeCommandOnPort(addressCnpCmd, true);
				this.terminalLogger.error("Response of AddressDetails command " + Hex.toString(result));
				// Address and ZIP are both read from tag DF8301, so each is read straight after
				// its own command is written.
				address = this.getTLV("DF8301");
				address = Hex.convertHexToString(address);
				// Retries happen only when AVS details are mandatory. Three empty replies leave
				// addcounter at 3 and address at "".
				while (address.equals("") && this.avsDetailsMandatory && (addcounter < 3)) {
					writeCommandOnPort(addressCnpCmd, true);
					address = this.getTLV("DF8301");
					address = Hex.convertHexToString(address);
					addcounter++;
				}
			}
			int zipcounter = 1;
			if (AVSRulesCheck.contains("ZipCode")) {
				byte[] result = writeCommandOnPort(zipCodeCmd, true);
				this.terminalLogger.error("Response of ZIPDetails command " + Hex.toString(result));
				zip = this.getTLV("DF8301");
				zip = Hex.convertHexToString(zip);
				while (zip.equals("") && this.avsDetailsMandatory && (zipcounter < 3)) {
					writeCommandOnPort(zipCodeCmd, true);
					zip = this.getTLV("DF8301");
					zip = Hex.convertHexToString(zip);
					zipcounter++;
				}
			}
				// Give up when the retries for Address or ZIPCode were used up without a value
			if (yeseft.getConfig().getAvsRuleIndex(3) != 3) {
				if ((addcounter == 3 && address.equals("")) || (zipcounter == 3 && zip.equals(""))) {
					return cardDetails;
				}
			} else {
				if (yeseft.getConfig().getAvsRuleIndex(3) == 3 && addcounter == 3 && address.equals("") && zipcounter == 3
						&& zip.equals("")) {
					return cardDetails;
				}
			}
				
			String cvv = this.getTLV("DFDB02");
			cvv = Hex.removeChar(cvv);
			String avsDetails = "";
			
			/****************** Here we checking all possible combinations for AVS details as follows: ********************/
				
				if (this.avsDetailsMandatory && this.useAVS) {

				
				if (yeseft.getConfig().getAvsRuleIndex(0) == 0) {
					avsDetails = cvv + '\u001f' + address
							+ '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(1) == 1) {
					avsDetails = cvv + '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(2) == 2) {
					avsDetails = cvv + '\u001f' + address;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(3) == 3) {
					// Only one value follows the separator: address when zip is empty, zip when
					// address is empty, nothing when both are set.
					avsDetails = cvv + '\u001f';
					if (address != null && !address.equals("")) {
						if (zip == null || zip.equals("")) {
							avsDetails += address;
						}
					} else
						avsDetails += zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(4) == 4) {
					avsDetails = cvv;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(5) == 5) {

					avsDetails = cvv + '\u001f' + address
							+ '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				}

			} else if (this.avsDetailsMandatory && !this.useAVS) {
				avsDetails = cvv + '\u001f' + address
						+ '\u001f' + zip;
				yeseft.setAVSDetails(avsDetails);
			} else if (!this.avsDetailsMandatory && this.useAVS) {
				if (yeseft.getConfig().getAvsRuleIndex(0) == 0) {
					avsDetails = cvv + '\u001f' + address
							+ '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(1) == 1) {
					// In this branch rule 1 keeps an empty address slot, so the ZIP stays the
					// third field.
					avsDetails = cvv + '\u001f'
							+ '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(2) == 2) {
					avsDetails = cvv + '\u001f' + address;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(3) == 3) {
					avsDetails = cvv + '\u001f';
					if (address != null && !address.equals("")) {
						if (zip == null || zip.equals("")) {
							avsDetails += address;
						}
					} else
						avsDetails += zip;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(4) == 4) {
					avsDetails = cvv;
					yeseft.setAVSDetails(avsDetails);
				} else if (yeseft.getConfig().getAvsRuleIndex(5) == 5) {
					avsDetails = cvv + '\u001f' + address
							+ '\u001f' + zip;
					yeseft.setAVSDetails(avsDetails);
				}

			} else if ((cvv != null && !cvv.equals("")) || (address != null && !address.equals(""))
					|| (zip != null && !zip.equals(""))) {
				// With neither flag set, only the CVV is stored, and only when at least one of
				// CVV, address or ZIP is non-empty.
				avsDetails = cvv;
				yeseft.setAVSDetails(avsDetails);
			}

			/** Preparing cardDetails to send back to the STS */
			if (!this.getTLV("DFDB01").equals("") && !this.getTLV("DFDB03").equals(""))
				cardDetails = '\u001f' + this.getTLV("DFDB01") + '\u001f' + this.getTLV("DFDB03")
						+ '\u001f' + cvv + '\u001f' + address + '\u001f' + zip;
			else
				cardDetails = "";

		} catch (Exception e) {
			// Any failure returns "". setAVSDetails may already have been called by then.
			this.terminalLogger.error("Exception in verifoneAVSDetails method: " + " " + e);
			e.printStackTrace();
			cardDetails = "";
		}
		return cardDetails;
	}

	/**
	 * This method used to write command from Port.
	 * Here read/write operation performed on NonInteractive mode.
	 * if operation is successfully executed returns PortResponse in byte array 
	 * null otherwise.
	 * if <strong>isParseable</strong> is true then <strong> ICCData parsing done.</strong>
	 * 
	 * @param requestCommand
	 * @param isParseable
	 * @return
	 */
	private byte[] writeCommandOnPort(byte[] requestCommand, boolean isParseable) {

		byte[] resByte = null;
		try {
			try {

				// The driver timeout is set to 360 s (360 * 1000 ms) before every write.
				yeseft.getDriverManager().setTimeOut(360 * 1000);
				resByte = yeseft.getDriverManager().physicalLayer(requestCommand, 2000, "noninteractive");

				// Every caller in this class passes true, so each reply is handed to the response
				// parser.
				if (isParseable)
					yeseft.getCommandResponseParsar().setReponseData(resByte);

			} catch (Exception e) {
				this.terminalLogger.error("UnsupportedCommOperationException in writeCommandOnPort method: " + " "
						+ e);
				e.printStackTrace();
			}
		} finally {
			// A return inside finally discards any exception still in flight, so callers only ever
			// see a byte array or null.
			return resByte;
		}
	}

	/**
	 * This method used get Tag Value
	 * from ICCData HashTable.
	 * 
	 * @param tagId
	 *            Tag Id
	 * @return Tag value
	 */
	private String getTLV(String tagId) {
		// Callers treat a null result as an absent tag.
		return (String) yeseft.terminal.iccData.get(tagId);
	}
}
