/*
 * Builds the byte commands that load EMV configuration into a PIN pad reader: clearing and
 * submitting contact and contactless AIDs, public keys, key revocations, DOL tag lists,
 * payment-system RID records, user-interface settings and the application-selection flag. Every
 * builder joins CLA, EMVL2INS, a P1/P2 pair, a length slot, any data and Le through
 * Ingenico350Util.addRequestComponents, and returns the bytes without sending them. The length
 * slot is either a constant or calculateLength1 applied to the data's byte count. Terminal data,
 * keys, language, country code and firmware version come from the YESEFT object given to the
 * constructor, and contactless tag tables come from static EMVDataReader calls. The card
 * inactivity timeout must be set before prepareConfigureUserInterface runs for a new value to be
 * sent.
 */
package MelviRo.Ingenico.request;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.emv.common.ChipReaderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jpos.YESEFT;

import sts.common.STSKey;

import yes.util.Hex;

/**
 * This class is responsible for pre-processing for terminal configuration
 * related command data.
 */
public class TerminalConfigurationData {

	/**
	 * Holds the terminal data table, the terminalKeys table, the language code, the country code
	 * and the EVT manager used by several builders. Only the constructor assigns it.
	 */
	YESEFT yeseft = null;

	/**
	 * Keeps the given YESEFT for the builders that read terminal state. Nothing is read from it
	 * here, so a null only fails later, when one of those builders is called.
	 */
	public TerminalConfigurationData(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	/**
	 * This method used for Clear AID.
	 */

	public byte[] prepareClearAIDData() {
		// Header-only command. ClearAIDsLength fills the length slot and no data follows, so the
		// result depends only on constants and is the same on every call.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.ClearAIDsP1,
				TerminalCommandConstants.ClearAIDsP2, TerminalCommandConstants.ClearAIDsLength,
				TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * This method used for Submit AID.
	 */
	public byte[] prepareSubmitAIDData() throws Exception {
		// Per-AID field buffers. aidLength, TermAppVer and Priority are reassigned on every pass,
		// while AppSelect stays the single byte 0x01 for every AID.
		byte[] aidLength = new byte[0];
		byte[] TermAppVer = new byte[0];
		byte[] LowestAppVer = new byte[0];
		byte[] Priority = new byte[0];
		byte[] AppSelect = new byte[] { 0x01 };
		Hashtable terminalKeys = yeseft.terminal.terminalKeys;
		HashMap priorityMap = null;
		String command = "";
		byte[] cmdByte = new byte[0];
		byte[] acknowledgement = new byte[0];
		HashMap aidMap = new HashMap();
		// Grows by one AID record per loop pass. It starts empty, so the first record built sits
		// at the front.
		byte[] eachAidData = new byte[0];

		try {

			// The AID map keys drive the loop below. The RID map only feeds getPriorityMap, whose
			// result is keyed by the first ten characters of an AID. Any exception from these
			// readers reaches the caller unchanged.
			aidMap = EMVDataReader.getApplicationIdMap(yeseft.terminal.applicationList);
			HashMap ridMap = EMVDataReader.getRIDMap(yeseft.terminal.applicationList);
			priorityMap = EMVDataReader.getPriorityMap(ridMap);
		} catch (Exception ex) {
			throw ex;
		}
		// HashMap key order is unspecified, so records inside the command may come in any order.
		// Only the count in totalAIDs is fixed by the set size.
		Set aidset = aidMap.keySet();
		ArrayList<byte[]> eachRIDData = new ArrayList<byte[]>();
		// The AID count is formatted with Integer.toHexString before the byte conversion, so 12
		// AIDs give the text c and 16 give 10.
		byte totalAIDs[] = Hex.fromString(Integer.toHexString(aidset.size()));
		Iterator aidItr = aidset.iterator();
		while (aidItr.hasNext()) {
			String aid = (String) aidItr.next();
			// The record's leading length is the size of the byte array Hex.fromString makes from
			// the AID text, not the number of characters.
			int aidLen = Hex.fromString(aid).length;
			aidLength = Hex.fromString(Integer.toHexString(aidLen));
			// Priority
			Integer prior = (Integer) priorityMap.get(aid.substring(0, 10));
			Priority = Hex.fromString(Integer.toHexString(prior.intValue()));
			// tagExt is the suffix tagMap gives for the same ten-character prefix. It is appended
			// to 9F09 to pick a per-scheme terminal application version.
			String tagExt = (String) ChipReaderConstants.tagMap.get(aid.substring(0, 10));
			String termAppVersion = EMVDataReader.getTagValue(yeseft.terminal.terminalData,
					"9F09" + tagExt);

			// When no suffixed 9F09 entry exists, the plain 9F09 entry is used instead. Otherwise
			// the suffixed entry is read a second time and converted.
			if (termAppVersion == null) {
				TermAppVer = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						"9F09"));
			} else {
				TermAppVer = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						"9F09" + tagExt));
			}

			// The lowest application version is the two bytes 0x00 0x00 for every AID.
			LowestAppVer = new byte[] { 0x00, 0x00 };
			// Appends this AID's record after the earlier ones, in the fixed order: length, AID,
			// terminal version, lowest version, priority, selection flag.
			eachAidData = Ingenico350Util.addRequestComponents(eachAidData, aidLength, Hex.fromString(aid), TermAppVer,
					LowestAppVer, Priority, AppSelect);
		}
		// calculate total length
		byte totalDATA[] = Ingenico350Util.addRequestComponents(totalAIDs, eachAidData);
		byte totalLength[] = Ingenico350Util
				.calculateLength1(Hex.fromString(Integer.toHexString(totalDATA.length)));
		// SubmitAIDsContactP2 marks this as the contact list. preparesubmitAIDsForContactLess
		// builds the same outer command with SubmitAIDsContactLessP2.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.SubmitAIDsP1,
				TerminalCommandConstants.SubmitAIDsContactP2, totalLength, totalDATA,
				TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * This method used for Submit Public Keys.
	 */
	public ArrayList<byte[]> prepareSubmitPublicKeysData() {
		byte[] commandData = new byte[0];
		byte[] length = new byte[0];
		byte[] data = new byte[0];
		// Keys of terminalKeys are strings. After anything from the first dot is cut, the last two
		// characters hold the key index and the first ten hold the RID.
		Hashtable terminalKeys = yeseft.terminal.terminalKeys;
		Set keyID = terminalKeys.keySet();
		ArrayList<byte[]> eachRIDData = new ArrayList<byte[]>();
		STSKey stsKey = (STSKey) terminalKeys.get(keyID);
		// One complete command is built per table key. The returned list has one entry per key, in
		// Hashtable iteration order, and is empty when the table is empty.
		Iterator it = keyID.iterator();
		while (it.hasNext()) {
			String rid = (String) it.next();
			STSKey stsKey1 = (STSKey) terminalKeys.get(rid);
			// The modulus length is hex-formatted, so a length of 128 gives the text 80 and 248
			// gives f8.
			byte[] ModLength = Hex.fromString(Integer.toHexString(stsKey1.getModulusLength()));
			byte[] Modulus = stsKey1.getModulus();
			byte[] KeyExponent = new byte[0];
			int keyexponent = stsKey1.getExponent();
			// Exponents 65537 and 2 are both sent as the single byte 0xFF. Any other exponent is
			// hex-formatted first, so 3 gives the text 3.
			if ((keyexponent == 65537) || (keyexponent == 2)) {
				KeyExponent = new byte[] { (byte) 0xFF };
			} else {
				KeyExponent = Hex.fromString(Integer.toHexString(keyexponent));
			}
			// Everything from the first dot on is dropped before the index and RID are cut. For
			// example, 0102030405AB.7 becomes 0102030405AB, giving index AB and RID 0102030405.
			if (rid.contains(".")) {
				rid = rid.substring(0, rid.indexOf("."));
			}
			// A trimmed key shorter than two characters throws StringIndexOutOfBoundsException
			// here. One shorter than ten throws at the RID substring below.
			String index = rid.substring(rid.length() - 2, rid.length());
			byte[] KeyChecksum = stsKey1.getChecksum();

			// Body order is RID, index, modulus length, modulus, exponent, checksum. The checksum
			// is taken from the key object as stored, not computed here.
			byte[] totalDATA = Ingenico350Util.addRequestComponents(Hex.fromString(rid.substring(0, 10)),
					Hex.fromString(index), ModLength, Modulus, KeyExponent, KeyChecksum);
			byte[] totalLength = Ingenico350Util
					.calculateLength1(Hex.fromString(Integer.toHexString(totalDATA.length)));

			commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS,
					TerminalCommandConstants.SubmitPublicKeyP1,
					TerminalCommandConstants.SubmitPublicKeyP2, totalLength, totalDATA,
					TerminalCommandConstants.Le);
			// Each list entry is a full command with its own header, length slot and Le, so one
			// key's data never shares a command with another's.
			eachRIDData.add(commandData);

		}
		return eachRIDData;
	}

	/**
	 * This method used for Clear Public Key.
	 */

	public byte[] prepareClearPublicKeyData() {
		// Like prepareClearAIDData, this is a constant header with ClearPublicKeysLength in the
		// length slot and no data.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.ClearPublicKeysP1,
				TerminalCommandConstants.ClearPublicKeysP2, TerminalCommandConstants.ClearPublicKeysLength,
				TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * This method used for Revoke Public Key.
	 */

	public byte[] prepareRevokePublicKey(byte[] RID, byte[] index) {
		// The body is the given RID followed by the given index, with no check on their sizes. The
		// length slot is the constant RevokePublicKeyLength, not a count taken from this data.
		byte[] data = Ingenico350Util.addRequestComponents(RID, index);
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.RevokePublicKeyP1,
				TerminalCommandConstants.RevokePublicKeyP2, TerminalCommandConstants.RevokePublicKeyLength, data,
				TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * This method used for Contact Amount DOL Data.
	 */

	public byte[] prepareAmountDOLData() {
		// Each entry is a tag followed by its length, hex-formatted, so a length of 10 gives the
		// text a. The order of the pairs is the order in which the tags are configured, so moving
		// a pair changes the list sent.
		byte[] DATA = Ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.PANLen))),
				DOLConfigurationTagList.APPExpDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)), DOLConfigurationTagList.AID,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIDLen))),
				DOLConfigurationTagList.PANSeqNo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)), DOLConfigurationTagList.AppLabel,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppLabelLen))),
				DOLConfigurationTagList.AppPrefferedName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.Track2eqvData,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Track2eqvDataLen))),
				DOLConfigurationTagList.AUC,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AUCLen)), DOLConfigurationTagList.AVN,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AVNLen))),
				DOLConfigurationTagList.Issuer_Country_Code,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Issuer_Country_code_Len)));

		// Only DATA is counted for the length slot. The header bytes and Le are not included.
		byte Length[] = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));

		// All five DOL builders share DOLConfigDataP1 and differ only in P2 and tag list. This one
		// uses DOLP2ForAmountDOL.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForAmountDOL, Length, DATA, TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for Contact Response DOL Data.
	 */

	public byte[] prepareResponseDOLData() {
		// Same tag-then-length layout as the amount DOL, but with a different tag list that leaves
		// out PAN and the track data.
		byte[] DATA = Ingenico350Util.addRequestComponents(DOLConfigurationTagList.TransVerifResult,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TransVerifResultLen))),
				DOLConfigurationTagList.AppCryptogram,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.CryptoInfoData,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CryptoInfoDataLen))),
				DOLConfigurationTagList.UnpredNum,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)), DOLConfigurationTagList.CVM,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CVMLen))), DOLConfigurationTagList.IAD,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.IADLen)),
				DOLConfigurationTagList.AppTxnCounter,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppTxnCounterLen))),
				DOLConfigurationTagList.TxnStatusInfo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TxnStatusInfoLen)),
				DOLConfigurationTagList.IACDefault,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IACDefaultLen))),
				DOLConfigurationTagList.IACDenial,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDenialLen)),
				DOLConfigurationTagList.IACOnline,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IACOnlineLen))),
				DOLConfigurationTagList.termType,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.termTypeLen)), DOLConfigurationTagList.AIP,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIPLen))),
				DOLConfigurationTagList.TermCapability,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.terDecisionAfterAC,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.terDecisionAfterACLen))));

		byte Length[] = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));

		// Only the P2 value DOLP2ForResponseDOL sets this command apart from the other DOL
		// commands.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForResponseDOL, Length, DATA, TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for Contact Online DOL Data.
	 */
	public byte[] prepareOnlineDOLData() {

		// The online list starts with TVR and transaction status and ends with Online_PIN_SMID and
		// Online_PIN_Block. It overlaps the response list in a different order, so each list has
		// to be edited in its own builder.
		byte[] DATA = Ingenico350Util.addRequestComponents(DOLConfigurationTagList.TVR,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TVRLen))),
				DOLConfigurationTagList.TranStatusInfo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.PAN,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.PANLen))),
				DOLConfigurationTagList.AppCryptogram,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.CryptoInfoData,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CryptoInfoDataLen))),
				DOLConfigurationTagList.terDecisionAfterAC,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.CVM,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CVMLen))),
				DOLConfigurationTagList.CVMOUTResult,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)), DOLConfigurationTagList.IAD,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IADLen))),
				DOLConfigurationTagList.UnpredNum,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)),
				DOLConfigurationTagList.PANSeqNo,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.PANSeqNoLen))),
				DOLConfigurationTagList.Track2eqvData,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.APPExpDate,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.APPExpDateLen))),
				DOLConfigurationTagList.APPEffectiveDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.IACDefault,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IACDefaultLen))),
				DOLConfigurationTagList.IACDenial,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDenialLen)),
				DOLConfigurationTagList.IACOnline,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IACOnlineLen))),
				DOLConfigurationTagList.termType,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.termTypeLen)), DOLConfigurationTagList.AIP,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIPLen))),
				DOLConfigurationTagList.TermCapability,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.AppTxnCounter,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppTxnCounterLen))),
				DOLConfigurationTagList.Online_PIN_SMID,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Online_PIN_SMID_Len)),
				DOLConfigurationTagList.Online_PIN_Block,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Online_PIN_Block_Len))));
		byte Length[] = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));
		// Length and header follow the same pattern as prepareAmountDOLData, with
		// DOLP2ForOnlineDOL as P2.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForOnlineDOL, Length, DATA, TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for ContactLessResponse DOL Data.
	 */
	public byte[] prepareContactLessResponseDOLData() {
		// Contactless lists use EXTENDEDAID but pair it with AIDLen. They add contactless entries
		// such as Track2DataMC, PEM, ContactLessInfoOut, the form factor items and the Expresspay
		// track data.
		byte[] DATA = Ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.PANLen))),
				DOLConfigurationTagList.APPExpDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.EXTENDEDAID,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIDLen))),
				DOLConfigurationTagList.PANSeqNo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)), DOLConfigurationTagList.AppLabel,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppLabelLen))),
				DOLConfigurationTagList.AppPrefferedName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.TVR,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TVRLen))),
				DOLConfigurationTagList.AppCryptogram,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.AppTxnCounter,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppTxnCounterLen))),
				DOLConfigurationTagList.CryptoInfoData,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.CVM, Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CVMLen))),
				DOLConfigurationTagList.CVMOUTResult,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)), DOLConfigurationTagList.IAD,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IADLen))),
				DOLConfigurationTagList.UnpredNum,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.UnpredNumLen))),
				DOLConfigurationTagList.Track2eqvData,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.Track2DataMC,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Track2DataMCLen))),
				DOLConfigurationTagList.PEM,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.PEMLen)), DOLConfigurationTagList.AIP,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIPLen))),
				DOLConfigurationTagList.TranStatusInfo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.TermCapability,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TermCapabilityLen))),
				DOLConfigurationTagList.ContactLessInfoOut,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.ContactLessInfoOutLen)),
				DOLConfigurationTagList.VisaConLessOfflineAmount,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.VisaConLessOfflineAmountLen))),
				DOLConfigurationTagList.terDecisionAfterAC,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.Length_of_Form_Factor_Indicator,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Length_of_Form_Factor_Indicator_Len))),
				DOLConfigurationTagList.Form_Factor_Indicator,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Form_Factor_Indicator_Len))),
				DOLConfigurationTagList.Customer_Exclusive_Data,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Customer_Exclusive_Data_Len))),
				DOLConfigurationTagList.Expresspay_Pseudo_Track2_Data,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Expresspay_Pseudo_Track2_DataLen)),
				DOLConfigurationTagList.Online_PIN_SMID,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Online_PIN_SMID_Len)),
				DOLConfigurationTagList.Online_PIN_Block,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Online_PIN_Block_Len))));

		byte Length[] = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));

		// This command differs from prepareContactLessOnlineDOLData only in P2, since both tag
		// lists are identical entry for entry.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForContactLessResponseDOL, Length, DATA, TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for ContactLessOnline DOL Data.
	 */

	public byte[] prepareContactLessOnlineDOLData() {
		// The tag list here matches prepareContactLessResponseDOLData entry for entry. A change
		// made to one list is not carried into the other.
		byte[] DATA = Ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.PANLen))),
				DOLConfigurationTagList.APPExpDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.EXTENDEDAID,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIDLen))),
				DOLConfigurationTagList.PANSeqNo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)), DOLConfigurationTagList.AppLabel,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppLabelLen))),
				DOLConfigurationTagList.AppPrefferedName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.TVR,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TVRLen))),
				DOLConfigurationTagList.AppCryptogram,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.AppTxnCounter,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AppTxnCounterLen))),
				DOLConfigurationTagList.CryptoInfoData,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.CVM, Hex.fromString(Integer.toHexString((DOLConfigurationTagList.CVMLen))),
				DOLConfigurationTagList.CVMOUTResult,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)), DOLConfigurationTagList.IAD,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.IADLen))),
				DOLConfigurationTagList.UnpredNum,
				Hex.fromString((Integer.toHexString(DOLConfigurationTagList.UnpredNumLen))),
				DOLConfigurationTagList.Track2eqvData,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.Track2DataMC,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Track2DataMCLen))),
				DOLConfigurationTagList.PEM,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.PEMLen)), DOLConfigurationTagList.AIP,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.AIPLen))),
				DOLConfigurationTagList.TranStatusInfo,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.TermCapability,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.TermCapabilityLen))),
				DOLConfigurationTagList.ContactLessInfoOut,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.ContactLessInfoOutLen)),
				DOLConfigurationTagList.VisaConLessOfflineAmount,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.VisaConLessOfflineAmountLen))),
				DOLConfigurationTagList.terDecisionAfterAC,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.Length_of_Form_Factor_Indicator,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Length_of_Form_Factor_Indicator_Len))),
				DOLConfigurationTagList.Form_Factor_Indicator,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Form_Factor_Indicator_Len))),
				DOLConfigurationTagList.Customer_Exclusive_Data,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Customer_Exclusive_Data_Len))),
				DOLConfigurationTagList.Expresspay_Pseudo_Track2_Data,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Expresspay_Pseudo_Track2_DataLen)),
				DOLConfigurationTagList.Online_PIN_SMID,
				Hex.fromString(Integer.toHexString(DOLConfigurationTagList.Online_PIN_SMID_Len)),
				DOLConfigurationTagList.Online_PIN_Block,
				Hex.fromString(Integer.toHexString((DOLConfigurationTagList.Online_PIN_Block_Len))));
		byte Length[] = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));
		// Sent with DOLP2ForContactLessOnlineDOL as P2.
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForContactLessOnlineDOL, Length, DATA, TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for Submit payment system specific RID data.
	 */
	public byte[] prepareSubmitRIDData() throws Exception {
		// Stays empty only when an exception is thrown, and the catch then rethrows, so the empty
		// value is never returned.
		byte[] commandData = new byte[0];
		try {
			// Six DF6B records are built as hex text and converted to bytes once at the end.
			// RecordFormat 01 starts every record, and ZeroCheckEnabled 01 appears in all records
			// except the second.
			String TagDF6B = "DF6B";
			String RecordFormat = "01";
			String ZeroCheckEnabled = "01";
			String APID_1 = "3182682640";
			String APID_2 = "3182682612000003";
			String APID_3 = "3182682612";
			String APID_4 = "3182682600";
			String UsageControl1 = "2E00";
			String UsageControl2 = "0220";
			String UsageControl3 = "AC00";

			// Contactless limit and TTQ values come from the static contactless tag map, not from
			// the YESEFT object.
			Hashtable tagMapCTLS = EMVDataReader.getTagMapCTLS();
			// This single RID heads the data, and all six records are sent under it.
			byte[] RID = Hex.fromString(TerminalCommandConstants.VISAAID);
			byte[] TLVData = new byte[0];
			byte[] DATA = new byte[0];
			byte[] Length = new byte[0];
			byte[] DefaultDDOLValue = Hex.fromString("9F37049F02065F2A029F6905");
			byte[] DefaultDDOLLength = Hex.fromString(Integer.toHexString(DefaultDDOLValue.length));

			// The floor limit (key 9F1B.V) and CVM limit (key DF8202.V) each pass through
			// prepandZeros with 4. Both are written as hex text into record 1 and records 3 to 6.
			byte[] FloorLimit = (Ingenico350Util.prepandZeros(
					Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							"9F1B.V")),
					4));
			byte[] CVMLimit = (Ingenico350Util.prepandZeros(
					Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							"DF8202.V")),
					4));
			// TTQ is read from the 9F66 entry and used only in record 1. Record 2 uses the
			// constant TTQ2 instead.
			byte[] TTQ = Hex.fromString(
					EMVDataReader.getTagValue(tagMapCTLS, "9F66"));

			// Record 1 layout, all as hex text: format, UsageControl1, zero-check flag, CVM limit,
			// floor limit, TTQ.
			String DF6B_Data_1 = RecordFormat + UsageControl1 + ZeroCheckEnabled + Hex.toString(CVMLimit)
					+ Hex.toString(FloorLimit) + Hex.toString(TTQ);
			// Record 2 carries no limits, only the format, UsageControl2 and TTQ2.
			String DF6B_Data_2 = RecordFormat + UsageControl2
					+ TerminalCommandConstants.TTQ2;
			// MS APID
			String DF6B_Data_3 = RecordFormat + UsageControl3
					+ Hex.toString(Hex.fromString(Integer.toHexString(APID_1.length() / 2))) + APID_1
					+ ZeroCheckEnabled + Hex.toString(CVMLimit) + Hex.toString(FloorLimit);
			// MCHIP APID
			String DF6B_Data_4 = RecordFormat + UsageControl3
					+ Hex.toString(Hex.fromString(Integer.toHexString(APID_2.length() / 2))) + APID_2
					+ ZeroCheckEnabled + Hex.toString(CVMLimit) + Hex.toString(FloorLimit);

			// DSP/Discover APID
			String DF6B_Data_5 = RecordFormat + UsageControl3
					+ Hex.toString(Hex.fromString(Integer.toHexString(APID_3.length() / 2))) + APID_3
					+ ZeroCheckEnabled + Hex.toString(CVMLimit) + Hex.toString(FloorLimit);

			// Amex APID
			String DF6B_Data_6 = RecordFormat + UsageControl3
					+ Hex.toString(Hex.fromString(Integer.toHexString(APID_4.length() / 2))) + APID_4
					+ ZeroCheckEnabled + Hex.toString(CVMLimit) + Hex.toString(FloorLimit);

			// Each record is preceded by the tag DF6B and a length equal to its hex-text length
			// halved, because two hex characters make one byte. Records 3 to 6 use the same rule
			// for their APID length, so APID_1's ten characters give 5 and APID_2's sixteen give
			// 8.
			String DF6BTLVData = TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_1.length() / 2))) + DF6B_Data_1
					+ TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_2.length() / 2))) + DF6B_Data_2
					+ TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_3.length() / 2))) + DF6B_Data_3
					+ TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_4.length() / 2))) + DF6B_Data_4
					+ TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_5.length() / 2))) + DF6B_Data_5
					+ TagDF6B + Hex.toString(Hex.fromString(Integer.toHexString(DF6B_Data_6.length() / 2))) + DF6B_Data_6;

			byte[] TagDF6BData = Hex.fromString(DF6BTLVData);

			// The data is the RID followed by the six DF6B TLVs. Its byte count fills the length
			// slot between P2 and the data.
			DATA = Ingenico350Util.addRequestComponents(RID, TagDF6BData);

			Length = Ingenico350Util
					.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));
			commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS,
					TerminalCommandConstants.PaymentSysSpecificP1,
					TerminalCommandConstants.PaymentSysSpecificP2, Length, DATA,
					TerminalCommandConstants.Le);
		} catch (Exception ex) {
			// An exception is printed and then passed on to the caller.
			System.out.println("Exception in prepareSubmitRIDData : " + ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}

		return commandData;
	}

	/**
	 * This method used for Submit contactless AID.
	 */

	public byte[] preparesubmitAIDsForContactLess() throws Exception {

		try {
			// aidCtls keys are the contactless AID strings. tagMapCTLS supplies limits, TACs and
			// capabilities, keyed by tag hex text plus a suffix.
			HashMap aidCtls = EMVDataReader.getAidCtls();
			Hashtable tagMapCTLS = EMVDataReader.getTagMapCTLS();

			// Per-AID record fields and TLV value buffers. AppSelect stays 0x01 and LowestAppVer
			// becomes 0x0000 for every AID.
			byte[] aidLength = new byte[0];
			byte[] TermAppVer = new byte[0];
			byte[] LowestAppVer = new byte[0];
			byte[] Priority = new byte[0];
			byte[] AppSelect = new byte[] { 0x01 };
			byte[] FloorLimit = new byte[0];
			byte[] CVMLimit = new byte[0];
			byte[] TxnLimit = new byte[0];
			byte[] TermCaps = new byte[0];
			byte[] AID = new byte[0];
			byte[] Threshold = new byte[0];
			byte[] TerminalRiskData = new byte[0];
			byte[] MaxTargetPerc = new byte[0];
			byte[] TargetPerForRandomSel = new byte[0];
			byte[] Expresspay_Unpred_Num_Range = new byte[0];
			byte[] eachAidData = new byte[0];
			byte[] TerminalActionDenial = new byte[0];
			byte[] TerminalActionDefault = new byte[0];
			byte[] TerminalActionOnline = new byte[0];
			byte[] AddTermCapability = new byte[0];
			byte[] TermType = new byte[0];
			byte[] TermCapability = new byte[0];
			// Starts as two zero bytes and is recomputed for each AID before use.
			byte[] TLVLength = new byte[] { 0x00, 0x00 };

			Set aidset = aidCtls.keySet();
			byte[] TLVData = new byte[0];
			byte[] TLVDATADF8401 = null;
			byte[] TLVDATADF8402 = null;
			byte[] TLVDATADF8403 = null;
			byte[] TLVDATADF8404 = null;
			byte[] TLVDATADF8405 = null;
			byte[] TLVDATADF8406 = null;
			byte[] TLVDATADF8407 = null;

			int firmware_ver_1606 = 1606;
			// Read through yeseft.getEVTManager() each time this builder runs, so the reader's
			// reported RAM version at call time decides the Amex filter below.
			final String FirmwareVersion = yeseft.getEVTManager().terminalTxnCommandsiPP350.getRAMVersion();

			// Older firmware does not take the Amex AID
			Iterator aidCtlsItr = aidset.iterator();
			// The version text must parse as a plain integer. Otherwise parseInt throws
			// NumberFormatException, which the outer catch logs and rethrows.
			if (Integer.parseInt(FirmwareVersion) < firmware_ver_1606) {
				while (aidCtlsItr.hasNext()) {
					Object aidCtlsObj = aidCtlsItr.next();
					if (aidCtlsObj != null) {
						String aidString = (String) aidCtlsObj;
						// Matches any key that contains the AmexAID text anywhere. Removing
						// through keySet removes the entry from the map returned by getAidCtls.
						// The break stops after the first match, so at most one key is dropped and
						// the iterator is not used again after the removal.
						if (aidString != null && aidString.contains(TerminalCommandConstants.AmexAID)) {
							aidset.remove(aidCtlsObj);
							break;
						}
					}
				}
			}

			// Counted after the Amex filter, so totalAIDs matches the number of records built
			// below.
			byte[] totalAIDs = Hex.fromString(Integer.toHexString(aidset.size()));
			byte[] MaxTransFloorLimitForCVMValue = null;
			HashMap priorityMap = null;
			byte[] enhancedExpressTermCapability = new byte[0];
			byte[] magStripAppVersion = new byte[0];

			// Records follow HashMap key order, which is unspecified.
			Iterator aidItr = aidset.iterator();
			while (aidItr.hasNext()) {
				String aid = (String) aidItr.next();
				int aidLen = Hex.fromString(aid).length;
				aidLength = Hex.fromString(Integer.toHexString(aidLen));
				// Priority
				priorityMap = EMVDataReader.getPriorityMap(EMVDataReader.getRIDMapCTLS());
				Integer prior = (Integer) priorityMap.get(aid.substring(0, 10));
				Priority = Hex.fromString(Integer.toHexString(prior.intValue()));
				String tagExt = (String) ChipReaderConstants.tagMap.get(aid.substring(0, 10));
				// Unlike the contact builder, there is no fallback to the unsuffixed version key.
				// The TermAppVer tag hex plus tagExt is the only key tried.
				final String termAppVersion = EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						Hex.toString(TerminalCommandConstants.TermAppVer) + tagExt);
				TermAppVer = Hex.fromString(termAppVersion);
				LowestAppVer = new byte[] { 0x00, 0x00 };
				// Terminal Floor Limit
				if (aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					FloorLimit = new byte[] { 0x00, 0x00, 0x00, 0x00 };
					CVMLimit = new byte[] { 0x00, 0x00, 0x00, 0x00 };
				} else {
					FloorLimit = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.FloorLimit) + tagExt));
					CVMLimit = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.CVMLimit) + tagExt));
				}

				// The transaction limit and terminal capabilities are read for every AID.
				// Capabilities use the bare tag with no suffix, so every AID starts from the same
				// bytes.
				TxnLimit = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
						Hex.toString(TerminalCommandConstants.CTLSTxnLimit) + tagExt));
				TermCaps = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
						Hex.toString(TerminalCommandConstants.TerminalCapability)));

				byte[] TermCapWithNoCVM = null;
				byte[] TermCapWithCVM = null;
				// TermCapWithNoCVM is the same unmasked array and goes into the 9F33 TLV. The
				// masked versions are new arrays, so TermCaps itself is left unchanged.
				TermCapWithNoCVM = TermCaps;
				// The record's capability field keeps TermCaps bytes 0 and 2 and masks byte 1:
				// with 0xF0 for most AIDs, and with 0x90 for Amex below. A byte 1 of 0xF8 becomes
				// 0xF0 or 0x90. TermCaps needs at least three bytes, or
				// ArrayIndexOutOfBoundsException is thrown.
				TermCapWithCVM = new byte[] { TermCaps[0], (byte) (TermCaps[1] & 0xF0), TermCaps[2] };
				if (aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					TermCapWithCVM = new byte[] { TermCaps[0], (byte) (TermCaps[1] & 0x90), TermCaps[2] };
				}

				byte[] TLVDataDF07 = null;
				byte[] TLVDataDF08 = null;
				byte[] TLVDataDF09 = null;
				byte[] TLVData9F1D = null;
				// Terminal risk management data is added only for AIDs that are neither Visa nor
				// Amex. Its key appends a dot and the full AID rather than tagExt.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)
						&& !aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					TerminalRiskData = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TerminalRiskMgtData) + "." + aid));
					TLVData9F1D = Ingenico350Util.addRequestComponents(TerminalCommandConstants.TerminalRiskMgtData,
							Hex.fromString(String.valueOf(TerminalRiskData.length)), TerminalRiskData);
				}

				// Threshold for Random Selection
				Threshold = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						Hex.toString(TerminalCommandConstants.Threshold_value_NEW) + tagExt));

				TLVDataDF07 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.Threshold_value,
						Hex.fromString(String.valueOf(Threshold.length)), Threshold);

				// Target Percentage for Random Selection
				TargetPerForRandomSel = Hex
						.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
								Hex.toString(TerminalCommandConstants.Target_percentage_PropFile) + tagExt));

				TLVDataDF08 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.Target_percentage,
						Hex.fromString(String.valueOf(TargetPerForRandomSel.length)), TargetPerForRandomSel);

				// Max Target Percentage
				MaxTargetPerc = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						Hex.toString(TerminalCommandConstants.Max_Target_percentage_PropFile) + tagExt));
				TLVDataDF09 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.Max_Target_percentage,
						Hex.fromString(String.valueOf(MaxTargetPerc.length)),
						MaxTargetPerc);

				// AID
				byte[] TLVDATA9F01 = null;
				// The AID TLV value is read from the unsuffixed AID entry of terminal data. It
				// does not depend on the loop's aid, so every record carries the same bytes here.
				AID = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						Hex.toString(TerminalCommandConstants.AID)));
				TLVDATA9F01 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.AID,
						Hex.fromString(String.valueOf(AID.length)),
						AID);

				// A Maestro AID (whole-string match) switches tagExt to .MA only when all three
				// .MA TAC entries are non-empty. A partial .MA set keeps the usual suffix. The
				// switch affects only the TAC reads below, and tagExt is reassigned at the top of
				// the next pass.
				if (aid != null && aid.equals(TerminalCommandConstants.MAESTROAID)) {
					final String TACDenial = EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Denial_PropFile) + ".MA");
					final String TACOnline = EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Online_PropFile) + ".MA");
					final String TACDefault = EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Default_PropFile) + ".MA");
					if ((TACDenial != null && !TACDenial.equals("")) && (TACOnline != null && !TACOnline.equals("")) && (TACDefault != null && !TACDefault.equals(""))) {
						tagExt = ".MA";
					}
				}
				byte[] TLVDATADF04 = null;
				byte[] TLVDATADF05 = null;
				byte[] TLVDATADF03 = null;
				// Visa AIDs get no TAC TLVs, so the three holders stay null for them.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					// Terminal Action Code - Denial
					TerminalActionDenial = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Denial_PropFile) + tagExt));
					TLVDATADF04 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.TAC_Denial,
							Hex.fromString(String.valueOf(TerminalActionDenial.length)), TerminalActionDenial);

					// Terminal Action Code - Online
					TerminalActionOnline = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Online_PropFile) + tagExt));
					TLVDATADF05 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.TAC_Online,
							Hex.fromString(String.valueOf(TerminalActionOnline.length)),
							TerminalActionOnline);

					// Terminal Action Code - Default
					TerminalActionDefault = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.TAC_Default_PropFile) + tagExt));
					TLVDATADF03 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.TAC_Default,
							Hex.fromString(String.valueOf(TerminalActionDefault.length)),
							TerminalActionDefault);
				}
				byte[] TLVDATA9F40 = null;
				// Additional Terminal Capabilities
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)
						&& !aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					AddTermCapability = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
							Hex.toString(TerminalCommandConstants.AddTerminalCapability)));

					TLVDATA9F40 = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.AddTerminalCapability,
							Hex.fromString(String.valueOf(AddTermCapability.length)),
							AddTermCapability);
				}
				byte[] TLVDataDF44 = null;
				byte[] TLVData9F6E = null;
				byte[] TLVDATA9F6D = null;
				byte[] TLVDATADF8408 = null;
				// Amex-only TLVs: the Expresspay unpredictable number range, the enhanced
				// capabilities, and a 9F6D. The 9F6D length field is the byte count of
				// magStripAppVersionAmexValue, while its value is read from the tag map.
				if (aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					Expresspay_Unpred_Num_Range = Hex.fromString(
							EMVDataReader.getTagValue(tagMapCTLS,
									Hex.toString(TerminalCommandConstants.ExpresswayUnprdNumRange)));
					TLVDataDF44 = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.ExpresswayUnprdNumRange,
							Hex.fromString(String.valueOf(Expresspay_Unpred_Num_Range.length)),
							Expresspay_Unpred_Num_Range);
					enhancedExpressTermCapability = Hex.fromString(
							EMVDataReader.getTagValue(tagMapCTLS,
									Hex.toString(TerminalCommandConstants.EnhancedExpressTermCapability)));

					TLVData9F6E = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.EnhancedExpressTermCapability,
							Hex.fromString(String.valueOf(enhancedExpressTermCapability.length)),
							enhancedExpressTermCapability);

					magStripAppVersion = Hex.fromString(
							EMVDataReader.getTagValue(tagMapCTLS,
									Hex.toString(TerminalCommandConstants.magStripAppVersion)));

					TLVDATA9F6D = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.magStripAppVersion,
							Hex.fromString(
									Integer.toHexString(
											Hex.fromString(TerminalCommandConstants.magStripAppVersionAmexValue)
													.length)),
							magStripAppVersion);
				}

				byte[] TLVDATA9F35 = null;
				// Terminal Type
				TermType = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
						Hex.toString(TerminalCommandConstants.TerminalType)));
				TLVDATA9F35 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.TerminalType,
						Hex.fromString(String.valueOf(TermType.length)), TermType);

				byte[] TLVDATA9F33 = null;
				// Terminal Capabilities
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					TLVDATA9F33 = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TerminalCapability,
							Hex.fromString(String.valueOf(TermCapWithNoCVM.length)),
							TermCapWithNoCVM);
				}

				byte[] TLVDATADF54 = null;
				byte[] TLVDATA9F15 = null;

				// MC is matched on the whole aid string, not the ten-character prefix, so an AID
				// that only shares the prefix gets none of these TLVs. Here 9F6D is built from
				// constants and replaces any value set in the Amex block above.
				if (aid.equals(TerminalCommandConstants.MCAID)) { // For MC AID

					TLVDATA9F6D = Ingenico350Util.addRequestComponents(TerminalCommandConstants.magStripAppVersion,
							Hex.fromString(Integer.toHexString(
									Hex.fromString(TerminalCommandConstants.magStripAppVersionValue).length)),
							Hex.fromString(TerminalCommandConstants.magStripAppVersionValue));

					TLVDATADF54 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.magStripUDOL,
							Hex.fromString(
									Integer.toHexString(Hex.fromString(TerminalCommandConstants.magStripUDOLValue).length)),
							Hex.fromString(TerminalCommandConstants.magStripUDOLValue));

					TLVDATA9F15 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.merchantCatCode,
							Hex.fromString(Integer.toHexString(
									Hex.fromString(TerminalCommandConstants.merchantCatCodeValue).length)),
							Hex.fromString(TerminalCommandConstants.merchantCatCodeValue));

				}

				// These holders are declared outside the loop. Clearing them on each pass stops a
				// record outside the MC, Maestro and Amex block from carrying the previous AID's
				// DF84 values.
				TLVDATADF8401 = null;
				TLVDATADF8402 = null;
				TLVDATADF8403 = null;
				TLVDATADF8404 = null;
				TLVDATADF8405 = null;
				TLVDATADF8406 = null;
				TLVDATADF8407 = null;

				// For MC, Maestro and Amex AIDs
				if (aid.equals(TerminalCommandConstants.MCAID)
						|| aid.equals(TerminalCommandConstants.MAESTROAID)
						|| aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID))
				{

					// AboveCVMTermCaps - Contact Chip Transactions
					TLVDATADF8401 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.MChipAboveCVMTermCaps,
							Hex.fromString(Integer.toHexString(
									Hex.fromString(TerminalCommandConstants.MChipAboveCVMTermCapsValue).length)),
							Hex.fromString(TerminalCommandConstants.MChipAboveCVMTermCapsValue));

					// BelowCVMTermCaps - Contact Chip Transactions
					TLVDATADF8402 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.MChipBelowCVMTermCaps,
							Hex.fromString(Integer.toHexString(
									Hex.fromString(TerminalCommandConstants.MChipBelowCVMTermCapsValue).length)),
							Hex.fromString(TerminalCommandConstants.MChipBelowCVMTermCapsValue));

					// AboveCVMTermCaps - Contactless Kernel Proprietary Mode
					if (yeseft.getcountryCodes() == TerminalCommandConstants.COUNTRYCODE) {
						// When the YESEFT country code equals COUNTRYCODE, the online-PIN variant
						// of the above-CVM capability value is used for this TLV.
						TLVDATADF8403 = Ingenico350Util.addRequestComponents(
								TerminalCommandConstants.MStripeAboveCVMTermCaps,
								Hex.fromString(Integer.toHexString(Hex
										.fromString(TerminalCommandConstants.MStripeAboveCVMTermCapsValueForOnlinePin)
										.length)),
								Hex.fromString(TerminalCommandConstants.MStripeAboveCVMTermCapsValueForOnlinePin));

					} else {
						// Any other country code takes the plain above-CVM capability value.
						TLVDATADF8403 = Ingenico350Util
								.addRequestComponents(
										TerminalCommandConstants.MStripeAboveCVMTermCaps,
										Hex.fromString(Integer.toHexString(
												Hex.fromString(
														TerminalCommandConstants.MStripeAboveCVMTermCapsValue)
														.length)),
										Hex.fromString(TerminalCommandConstants.MStripeAboveCVMTermCapsValue));

					}
					// BelowCVMTermCaps - Contactless Kernel Proprietary Mode
					TLVDATADF8404 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.MStripeBelowCVMTermCaps,
							Hex.fromString(Integer.toHexString(
									Hex.fromString(TerminalCommandConstants.MStripeBelowCVMTermCapsValue).length)),
							Hex.fromString(TerminalCommandConstants.MStripeBelowCVMTermCapsValue));

					// Only exact MC or Maestro AIDs read a contactless limit, from the .M key. For
					// Amex it stays null.
					byte[] clessLimit = null;

					if (aid.equals(TerminalCommandConstants.MCAID)
							|| aid.equals(TerminalCommandConstants.MAESTROAID)) {
						clessLimit = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS,
								Hex.toString(TerminalCommandConstants.ClessTxnLimit) + ".M"));
					}

					// A null or empty limit leaves DF8405 out. Otherwise the bytes go through
					// convertLimitInlittleendianFormat first, and the TLV length is the converted
					// length, hex-formatted.
					if (clessLimit != null && clessLimit.length > 0) {
						clessLimit = Ingenico350Util.convertLimitInlittleendianFormat(clessLimit);

						// Contactless Transaction Limit - In Reader Memory
						TLVDATADF8405 = Ingenico350Util.addRequestComponents(TerminalCommandConstants.ClessTxnLimit,
								Hex.fromString(Integer.toHexString(clessLimit.length)), clessLimit);
					}

					// Max Life Time of Torn Transaction
					TLVDATADF8406 = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.MaxLifeTimeOfTornTxn,
							Hex.fromString(
									Integer.toHexString(TerminalCommandConstants.MaxLifeTimeOfTornTxnValue.length)),
							TerminalCommandConstants.MaxLifeTimeOfTornTxnValue);

					// Max Record of Torn Transaction Log
					TLVDATADF8407 = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.MaxRecordOfTornTxnLog,
							Hex.fromString(
									Integer.toHexString(
											TerminalCommandConstants.MaxRecordOfTornTxnLogValue.length)),
							TerminalCommandConstants.MaxRecordOfTornTxnLogValue);
				}
				// This argument list fixes the tag order in the TLV block, with 9F1D placed last.
				// The null entries are the TLVs that do not apply to this AID.
				TLVData = Ingenico350Util.addRequestComponents(TLVDataDF07, TLVDataDF08, TLVDataDF09, TLVDATA9F01,
						TLVDATADF04, TLVDATADF05, TLVDATADF03, TLVDATA9F40, TLVDataDF44, TLVData9F6E, TLVDATA9F35,
						TLVDATA9F33, TLVDATA9F6D, TLVDATADF54, TLVDATA9F15, TLVDATADF8401, TLVDATADF8402,
						TLVDATADF8403, TLVDATADF8404, TLVDATADF8405, TLVDATADF8406, TLVDATADF8407, TLVData9F1D);

				// The TLV block's byte count, hex-formatted, goes through calculateLength1 and
				// sits directly before the block in the record.
				TLVLength = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(TLVData.length)));
				// Appends the record: the same six leading fields as a contact record, then floor
				// limit, CVM limit, transaction limit, masked capabilities, TLV length and TLV
				// block.
				eachAidData = Ingenico350Util.addRequestComponents(eachAidData, aidLength,
						Hex.fromString(aid), TermAppVer, LowestAppVer, Priority, AppSelect,
						FloorLimit, CVMLimit, TxnLimit, TermCapWithCVM, TLVLength, TLVData);

				// Puts both back to their starting values. The next pass overwrites them before
				// use.
				TLVLength = new byte[] { 0x00, 0x00 };
				TLVData = new byte[0];
			}

			// calculate total length
			final byte totalDATA[] = Ingenico350Util.addRequestComponents(totalAIDs, eachAidData);
			final byte totalLength[] = Ingenico350Util
					.calculateLength1(Hex.fromString(Integer.toHexString(totalDATA.length)));
			// Same outer command as the contact AID list, except for SubmitAIDsContactLessP2 as
			// P2.
			final byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.SubmitAIDsP1,
					TerminalCommandConstants.SubmitAIDsContactLessP2, totalLength, totalDATA,
					TerminalCommandConstants.Le);
			return commandData;
		} catch (final Exception ex) {
			// Any failure, such as a missing priority entry, a short AID or a non-numeric firmware
			// version, is logged here and then rethrown unchanged.
			System.out.println("In exception of AID CTLS : " + ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * This method used for Configure User Interface.
	 */

	public byte[] prepareConfigureUserInterface() {
		// extendedTimeoutCardInsertion
		final int cardinactivityTimeOut = getCardInactivityTimeOut();
		// Integer.toHexString(30000) is 7530, so the default timeout is sent as that hex text
		// converted to bytes. A value set through setCardInactivityTimeOut is formatted the same
		// way.
		final byte[] cardInsertionTimeOut = Hex.fromString(Integer.toHexString(cardinactivityTimeOut));

		byte[] defaultMerchantLangCode = null;
		byte[] cardholderLangList = null;
		String lang = yeseft.getLanguageCode();
		// Only de, en and fr are recognised. The bytes are the ASCII letters of the code itself.
		// Any other or missing language gets en, the configuration's default language.
		if (lang != null && !lang.equals("") && lang.equalsIgnoreCase("de")) {
			defaultMerchantLangCode = new byte[] { 0x64, 0x65 };
			cardholderLangList = new byte[] { 0x64, 0x65 };
		} else if (lang != null && !lang.equals("") && lang.equalsIgnoreCase("en")) {
			defaultMerchantLangCode = new byte[] { 0x65, 0x6E };
			cardholderLangList = new byte[] { 0x65, 0x6E };
		} else if (lang != null && !lang.equals("") && lang.equalsIgnoreCase("fr")) {
			defaultMerchantLangCode = new byte[] { 0x66, 0x72 };
			cardholderLangList = new byte[] { 0x66, 0x72 };
		} else {
			defaultMerchantLangCode = new byte[] { 0x65, 0x6E };
			cardholderLangList = new byte[] { 0x65, 0x6E };
		}

		// One language is declared, matching the single two-letter code placed in
		// cardholderLangList.
		final byte[] NoOfLang = new byte[] { 0x01 };
		// The remaining option bytes are the same on every call. Only the timeout and the language
		// codes vary.
		final byte[] cardholderLangMenu = new byte[] { 0x00 };
		final byte[] pinpadOption = new byte[] { 0x01 };
		final byte[] currencyFormatting = new byte[] { 0x04 };
		final byte[] currencyGrouping = new byte[] { 0x00 };
		final byte[] backLightOption = new byte[] { 0x00 };
		final byte[] cancelAtCardInsertion = new byte[] { 0x01 };

		// Data order: timeout, merchant language, language count, cardholder languages, then the
		// fixed option bytes, ending with cancelAtCardInsertion.
		final byte[] Data = Ingenico350Util.addRequestComponents(cardInsertionTimeOut,
				defaultMerchantLangCode, NoOfLang, cardholderLangList, cardholderLangMenu,
				pinpadOption, currencyFormatting, currencyGrouping, backLightOption, cancelAtCardInsertion);
		final byte[] Lenght = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

		// Sent with ConfigureUserInterfaceExtendedP2 as P2, and the length slot counts Data only.
		final byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS,
				TerminalCommandConstants.ConfigureUserInterfaceP1,
				TerminalCommandConstants.ConfigureUserInterfaceExtendedP2, Lenght, Data,
				TerminalCommandConstants.Le);

		return commandData;
	}

	/**
	 * This method used for the Application Selection Flag, with selection done
	 * by the PIN pad.
	 */
	public byte[] prepareApplicationSelectionFlag() {
		// No body follows, so the length slot is two zero bytes written directly rather than
		// computed through calculateLength1.
		final byte[] Lenght = new byte[] { 0x00, 0x00 };
		// The P2 value AppSelctByPINPAD is the only variable part of this otherwise fixed command.
		final byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS,
				TerminalCommandConstants.ApplicationSelectionP1,
				TerminalCommandConstants.AppSelctByPINPAD, Lenght, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Stores CardInactivityTimeOut.
	 */
	private int cardInactivityTimeOut = 30000;

	/**
	 * To get CardInactivityTimeOut.
	 * 
	 * @return CardInactivityTimeOut.
	 */
	public int getCardInactivityTimeOut() {
		// Returns 30000 until setCardInactivityTimeOut is called.
		return cardInactivityTimeOut;
	}

	/**
	 * To set CardInactivityTimeOut.
	 */
	public void setCardInactivityTimeOut(final int cardInactivityTimeOut) {
		// No range check is made. The value is read each time prepareConfigureUserInterface builds
		// a command, so it has to be set before that call.
		this.cardInactivityTimeOut = cardInactivityTimeOut;
	}

}
