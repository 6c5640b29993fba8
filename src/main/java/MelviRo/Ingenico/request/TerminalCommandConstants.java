/*
 * Holds the byte values a host uses to build reader commands: a class byte, instruction bytes,
 * P1/P2 selector pairs grouped by command, and EMV tag identifiers with some default values. Every
 * field is public static, and all but three are not final, so a change to an array element or a
 * reassignment is seen by every user in the JVM. Values come in three forms, one-to-three-byte
 * arrays, hex-digit Strings and plain ints, and callers convert between them themselves. Several
 * tags and selectors appear under more than one name with identical bytes.
 */
package MelviRo.Ingenico.request;

public class TerminalCommandConstants {

	/**
	 * The five selectors 0x00 to 0x04 equal, one for one, the single bytes in DOLP2ForAmountDOL
	 * through DOLP2ForContactLessOnlineDOL. For example, OnlineDOL and DOLP2ForOnlineDOL[0] are
	 * both 0x01, so the two sets must change together.
	 */
	public static byte AmountDOL = 0x00,     OnlineDOL  = 0x01 ,      ResponseDOL = 0x02,   ContactLessResponseDOL=0x03,  ContactLessOnlineDOL=0x04;           
	
	/**Generic Terminal Commands Constants*/
	public static byte [] CLA  = {(byte)0xFF};
	/**
	 * Same byte value, 0x81, as the one-byte tag AmountAuthorisedBinary. Only the position in the
	 * message tells the two apart.
	 */
	public static byte [] EMVL2INS = {(byte)0x81};

	/**
	 * A one-byte Le of zero. Other length fields in this class are one or two bytes, so each
	 * command's layout decides which form applies.
	 */
	public static byte [] Le = {(byte)0x00};
	public static byte [] displayCommandINS = {(byte)0x05};
	public static byte [] displayP1 = {(byte)0x00};
	public static byte [] displayP2 = {(byte)0x00};
	/**
	 * Differs from displayP2 only in holding 0x01 instead of 0x00. indexForEMVL2CharSet is written
	 * in decimal but is also 0x01.
	 */
	public static byte [] displayUsingCodeTabelP2 = {(byte)0x01};
	public static byte [] indexForEMVL2CharSet = {(byte)1};


	public static byte [] displayMenuINS = {(byte)0x0D};
	public static byte [] displayMenuP1 = {(byte)0x01};
	public static byte [] displayMenuP2 = {(byte)0x00};

	public static byte [] Ingenico_proprietary_code_table={(byte)0x00};
	public static byte [] ISO_8859_1_code_table = {(byte)0x01};
	public static byte [] ISO_8859_9_code_table={(byte)0x09};

	public static byte [] readKeypadINS = {(byte)0x09};
	public static byte [] readKeypadP1 = {(byte)0x00};

	// P2 of the reader keypad
	public static byte [] readKeypad_Single_Non_numeric_Key_P2 = {(byte)0x00};
	/**
	 * The P2 values run 0x00, 0x01, 0x02, 0x04, 0x05; no constant is declared for 0x03.
	 */
	public static byte [] readKeypad_Read_Numeric_Data_P2 = {(byte)0x01};
	public static byte [] readKeypad_Monetary_Amount_P2 = {(byte)0x02};
	public static byte [] readKeypad_Numeric_data_multiLang_P2 = {(byte)0x04};
	public static byte [] readKeypad_Monetary_Amount_multiLang_P2 = {(byte)0x05};
	
	
	
	//Submit AID list command
	public static byte [] SubmitAIDsP1 = { (byte)0x00};
	/**
	 * Contact and contactless submissions share P1 0x00 and differ only in P2, 0x00 versus 0x02.
	 */
	public static byte [] SubmitAIDsContactP2 = { (byte)0x00};
	public static byte [] SubmitAIDsContactLessP2 = { (byte)0x02};
	
	//Load Mandatory data commands
	public static String VISAAID  = "A000000003";
	/**
	 * VISAAID and AmexAID are ten hex characters, the same length as the prefixes
	 * EMVDataReader.getRIDMap cuts with substring(0, 10). MCAID and MAESTROAID are fourteen
	 * characters. VISAAID equals the first-ranked key in EMVDataReader.getPriorityMap and AmexAID
	 * the fourth, and MCAID begins with the second.
	 */
	public static String MCAID = "A0000000041010";
	public static String MAESTROAID = "A0000000043060";
	public static String AmexAID = "A000000025";
	/**
	 * Four hex characters each, so two bytes once hex-decoded. magStripAppVersionAmexValue below
	 * is only two characters, one byte.
	 */
	public static String lowestAppVersionVISA = "0083";
	public static String lowestAppVersionMC = "0001";
	public static String lowestAppVersion = "0000";
	
	/**
	 * Eight hex characters each, four bytes once hex-decoded.
	 */
	public static String TTQ1 = "B0000000";
	public static String TTQ2 = "32000000";
	public static byte [] magStripUDOL = {(byte)0xDF, (byte)0x54};
	/**
	 * Written in lower case, unlike most hex strings here. A case-sensitive string comparison
	 * against an upper-case form would not match.
	 */
	public static String magStripUDOLValue = "9f6a04";
	public static byte [] magStripAppVersion = {(byte)0x9F, (byte)0x6D};
	public static String magStripAppVersionValue = "0100";
	public static String magStripAppVersionAmexValue = "C8";
	public static byte [] merchantCatCode = {(byte)0x9F, (byte)0x15};
	public static String merchantCatCodeValue = "5814";
	
	/**
	 * Tags DF 84 01 to DF 84 08 run through this block in order. Because they are three bytes,
	 * code that writes them must copy the whole array.
	 */
	public static byte [] MChipAboveCVMTermCaps = {(byte)0xDF, (byte)0x84, (byte)0x01};
	public static String MChipAboveCVMTermCapsValue = "60";
	public static byte [] MChipBelowCVMTermCaps = {(byte)0xDF, (byte)0x84, (byte)0x02};
	public static String MChipBelowCVMTermCapsValue = "08";
	
	public static byte [] MStripeAboveCVMTermCaps = {(byte)0xDF, (byte)0x84, (byte)0x03};
	public static String MStripeAboveCVMTermCapsValue = "10";
	/**
	 * Offered beside MStripeAboveCVMTermCapsValue, "20" instead of "10", under the same tag.
	 */
	public static String MStripeAboveCVMTermCapsValueForOnlinePin = "20";
	/**
	 * Held as a decimal int, unlike the hex String and byte-array values around it, so it must be
	 * encoded before it can go into a tag value.
	 */
	public static int COUNTRYCODE = 276;
	public static byte [] MStripeBelowCVMTermCaps = {(byte)0xDF, (byte)0x84, (byte)0x04};
	public static String MStripeBelowCVMTermCapsValue = "00";
	/**
	 * Equal to MStripeAboveCVMTermCapsValueForOnlinePin, so equals() cannot tell the two Strings
	 * apart by value.
	 */
	public static String REFUND = "20";
	/**
	 * The only DF 84 tag in this run with no value constant beside it.
	 */
	public static byte [] ClessTxnLimit = {(byte)0xDF, (byte)0x84, (byte)0x05};
	
	public static byte [] MaxLifeTimeOfTornTxn = {(byte)0xDF, (byte)0x84, (byte)0x06};
	/**
	 * A two-byte value, with 0x01 in the first byte and 0x2C in the second.
	 */
	public static byte [] MaxLifeTimeOfTornTxnValue = {(byte)0x01, (byte)0x2C};
	
	public static byte [] MaxRecordOfTornTxnLog = {(byte)0xDF, (byte)0x84, (byte)0x07};
	public static byte [] MaxRecordOfTornTxnLogValue = {(byte)0x01};
	
	public static byte [] ExpresswayKernelVer = {(byte)0xDF, (byte)0x84, (byte)0x08};
	public static byte [] ExpresswayKernelVerValue = {(byte)0x01};
	
//ExpressWay TLV list
	public static byte [] ExpresswayUnprdNumRange = {(byte)0xDF,'D'};
	
	/**
	 * Same bytes, 9F 6E, as DOLConfigurationTagList.Form_Factor_Indicator.
	 */
	public static byte [] EnhancedExpressTermCapability = {(byte)0x9F,(byte)0x6E};
	
	//Load CAP Publick Keys `Command
	public static byte [] TermAppVer = {(byte)0x9F, (byte)0x09};
	/**
	 * Differs from DOLConfigurationTagList.AID, which is 9F 06, so the two are not
	 * interchangeable. TermAppVer above repeats DOLConfigurationTagList.AVN, 9F 09.
	 */
	public static byte [] AID = {(byte)0x9F, (byte)0x01};
	
	//Clear list of AIDs command
	public static byte [] ClearAIDsP1 = { (byte)0x01};
	public static byte [] ClearAIDsP2 = { (byte)0x00};
	/**
	 * A two-byte length field of zero. ClearPublicKeysLength has the same form.
	 */
	public static byte [] ClearAIDsLength = { (byte)0x00, (byte)0x00};
	
	//Submit Public Key command
	public static byte [] SubmitPublicKeyP1 = { (byte)0x02};
	public static byte [] SubmitPublicKeyP2 = { (byte)0x00};
	
	//Revoke Public Key command
	public static byte [] RevokePublicKeyP1 = { (byte)0x03};
	public static byte [] RevokePublicKeyP2 = { (byte)0x00};
	/**
	 * A two-byte length field, zero in the first byte and 6 in the second.
	 */
	public static byte [] RevokePublicKeyLength = { (byte)0x00, (byte)0x06};
	
	//Clear list of Public Keys command	
	public static byte [] ClearPublicKeysP1 = { (byte)0x04};
	public static byte [] ClearPublicKeysP2 = { (byte)0x00};
	public static byte [] ClearPublicKeysLength = { (byte)0x00, (byte)0x00};
	
	//DOL Configuration Data command
	public static byte [] DOLConfigDataP1 = { (byte)0x07};
	/**
	 * These P2 bytes mirror the DOL selectors in the first declaration of this class.
	 */
	public static byte [] DOLP2ForAmountDOL = { (byte)0x00};
	public static byte [] DOLP2ForOnlineDOL = { (byte)0x01};
	public static byte [] DOLP2ForResponseDOL = { (byte)0x02};
	public static byte [] DOLP2ForContactLessResponseDOL = { (byte)0x03};
	public static byte [] DOLP2ForContactLessOnlineDOL = { (byte)0x04};
	
	//New API command array
	public static byte [] PaymentSysSpecificP1 = { (byte)0x22};
	/**
	 * PaymentSysSpecificP1, 0x22, is the largest P1 in this class.
	 */
	public static byte [] PaymentSysSpecificP2 = { (byte)0x01};
	
	//Tag Values
	public static byte [] MagStripAppVerNO = {(byte)0x9F, (byte)0x6D};
	public static byte [] Reader_Risk_Parameter_Record = {(byte)0xDF, (byte)0x6B};
	
	//Start Transaction Command
	public static byte [] TransactionDataP1 = { (byte)0x13};
	public static byte [] TransactionDataP2 = { (byte)0x00};
	
	/**
	 * One P1, 0x10, takes seven P2 alternatives: 0x00, 0x02, 0x03, 0x04, 0x06, 0x10 and 0x14. The
	 * value 0x14 is the bitwise OR of 0x10 and 0x04.
	 */
	public static byte [] StartTxnP1 = { (byte)0x10};
	public static byte [] StartTxnContactP2 = { (byte)0x02};
	public static byte [] StartTxnContactLessP2 = { (byte)0x00};
	public static byte [] StartTxnContactLessMifareP2 = { (byte)0x10};
	public static byte [] StartTxnContactAndCTLSPMifareP2 = { (byte)0x14};
	public static byte [] StartTxnContactCHIPP2 = { (byte)0x06};
	public static byte [] StartTxnContactSWIPEP2 = { (byte)0x03};
	public static byte [] StartTxnContactAndCTLSP2 = { (byte)0x04};
	
	//Transaction Related Information	
	public static byte [] TxnCurrencyCode = {(byte)0x5F, (byte)0x2A};
	public static byte [] AmountAuthorisedBinary = {(byte)0x81};
	public static byte [] TxnType = {(byte)0x9C};
	public static byte [] AmountAuthorisedNumeric = {(byte)0x9F, (byte)0x02};	
	public static byte [] AmountOtherNumeric = {(byte)0x9F, (byte)0x03};
	public static byte [] AmountOtherBinary = {(byte)0x9F, (byte)0x04};
	public static byte [] TxnCurrencyExponent = {(byte)0x5F, (byte)0x36};
	public static byte [] TxnDate = {(byte)0x9A};
	public static byte [] TxnTime = {(byte)0x9F, (byte)0x21};
	public static byte [] TerminalCountryCode = {(byte)0x9F, (byte)0x1A};
	public static byte [] TerminalCapability = {(byte)0x9F, (byte)0x33};
	public static byte [] TerminalType = {(byte)0x9F, (byte)0x35};
	/**
	 * Same bytes as DOLConfigurationTagList.PEM, held in a separate array.
	 */
	public static byte [] PEM = {(byte)0x9F, (byte)0x39};
	public static byte [] AddTerminalCapability = {(byte)0x9F, (byte)0x40};
	public static byte [] TID = {(byte)0x9F, (byte)0x1C};
	
	/**
	 * A different tag from ClessTxnLimit (DF 84 05) and CTLSTxnLimit (DF 82 01), although all
	 * three names refer to a contactless transaction limit.
	 */
	public static byte [] ContactLessTxnLimit = {(byte)0xDF, (byte)0x65};
	public static byte [] DefaultDDOL = {(byte)0xDF, (byte)0x15};
	public static byte [] DefaultDDOL_PropFile  = {(byte)0xDF, (byte)0x06};
	
	public static byte [] AuthResponseCodeList = {(byte)0xDF, (byte)0x16};
	/**
	 * Twenty raw bytes, stored as a byte array unlike the hex-String values elsewhere.
	 */
	public static byte [] AuthResponseCodeListValue = {(byte)0x59, (byte)0x31, (byte)0x5A, (byte)0x31, (byte)0x59, (byte)0x32, (byte)0x5A, (byte)0x32, (byte)0x59, (byte)0x33, (byte)0x5A, (byte)0x33, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x35, (byte)0x30, (byte)0x31, (byte)0x30, (byte)0x34};
	
	public static byte [] Retry_Config_Flag = {(byte)0xDF, (byte)0x74};
	public static byte [] Terminal_Risk_Management = {(byte)0xDF, (byte)0x0B};
	public static byte [] Terminal_Risk_Management_value = {(byte)0x01};
	public static byte [] TxnTypeMsg = {(byte)0xDF, (byte)0x70};
	
	
	public static byte [] TerminalRiskMgtData = {(byte)0x9F, (byte)0x1D};
	/**
	 * Sixteen hex characters, eight bytes once hex-decoded.
	 */
	public static String TerminalRiskMgtDataValue = "2CB8000000000000";
	
	public static byte [] Progress_Message = {(byte)0xDF, (byte)0x68};
	public static byte [] Progress_Message_value = {(byte)0x01};
	
	//Complete Transaction Command
	public static byte [] CompleteTxnP1 = { (byte)0x15};
	/**
	 * EMVCompleteP1 and EMVCompleteP2 further down hold the same two bytes, 0x15 and 0x00, in
	 * separate arrays.
	 */
	public static byte [] CompleteTxnP2 = { (byte)0x00};
	
	//Possible values of 'Online','Completed' Value
	public static String Online_completed = "01";
	/**
	 * Together with Online_completed these are three two-character hex Strings, "01", "02" and
	 * "00". SignatureNotAccepted below is also "00".
	 */
	public static String offline = "02"; 
	public static String referral = "00";
	/**
	 * A four-character hex String, not the two bytes of a status word.
	 */
	public static String SuccessfulResponse = "9000";
	public static byte [] ContctLessSignChkResult = {(byte)0xDF, (byte)0x6E};
	/**
	 * The leading zero makes this an octal literal. 01 is still 1, but digits 8 or 9 written this
	 * way would not compile.
	 */
	public static int  contLessSignChkResLen = 01;
	public static String SignatureAccepted = "01"; 
	public static String SignatureNotAccepted = "00";
	
	//Stop Transaction Command
	public static byte [] StopTxnP1 = { (byte)0x16};
	public static byte [] StopTxnP2 = { (byte)0x00};
	
	public static byte [] altRemoveCardMsg = { (byte)0xDF, (byte)0x73};
	
	//TAC values
	public static byte [] FloorLimit = {(byte)0x9F, (byte)0x1B};
	/**
	 * Three bytes, DF 82 02, the same as OnlinePINBlockFormat further down. CTLSTxnLimit differs
	 * only in the last byte.
	 */
	public static byte [] CVMLimit = {(byte)0xDF, (byte)0x82, (byte)0x02};
	public static byte [] CTLSTxnLimit = {(byte)0xDF, (byte)0x82, (byte)0x01};
	
	public static byte [] Threshold_value = {(byte)0xDF, (byte)0x07};
	/**
	 * Threshold_value is DF 07 and this one is DF 02, so the two names do not share a tag.
	 */
	public static byte [] Threshold_value_NEW = {(byte)0xDF, (byte)0x02};
	
	public static byte [] Target_percentage = {(byte)0xDF, (byte)0x08};
	public static byte [] Target_percentage_PropFile = {(byte)0xDF, (byte)0x01};
	
	public static byte [] Max_Target_percentage = {(byte)0xDF, (byte)0x09};
	/**
	 * Same bytes, DF 03, as TAC_Default just below.
	 */
	public static byte [] Max_Target_percentage_PropFile = {(byte)0xDF, (byte)0x03};
	
	public static byte [] TAC_Default = {(byte)0xDF, (byte)0x03};
	public static byte [] TAC_Denial = {(byte)0xDF, (byte)0x04};
	public static byte [] TAC_Online = {(byte)0xDF, (byte)0x05};
	
	/**
	 * The _PropFile tags DF 0D, DF 0E and DF 0F are distinct from TAC_Default, TAC_Denial and
	 * TAC_Online, DF 03, DF 04 and DF 05.
	 */
	public static byte [] TAC_Default_PropFile = {(byte)0xDF, (byte)0x0D};
	public static byte [] TAC_Denial_PropFile = {(byte)0xDF, (byte)0x0E};
	public static byte [] TAC_Online_PropFile = {(byte)0xDF, (byte)0x0F};
	
	public static byte [] Transaction_forced_online = {(byte)0xDF, (byte)0x1C};
	
	public static byte [] EMVCompleteP1 = { (byte)0x15};
	public static byte [] EMVCompleteP2 = { (byte)0x00};
	
	/**
	 * Kept as a hex String, unlike the byte-array tags, so comparing it with raw tag bytes needs a
	 * conversion first.
	 */
	public static String ISSUER_SCRIPT_WRAPPER = "DF0C";
	
	//RM Card Errors
	public static String CardReaderGenError = "8E81";
	/**
	 * Four hex characters, like CardReaderGenError.
	 */
	public static String CardBlocked  = "C10B";
	
	//Configure UI P1 
	public static byte [] ConfigureUserInterfaceP1 = { (byte)0x06};
	//Configure UI basic P2
	public static byte [] ConfigureUserInterfaceBasicP2 = { (byte)0x00};
	//Configure UI extended P2
	public static byte [] ConfigureUserInterfaceExtendedP2 = { (byte)0x01};
	public static byte[] defaultLanguage ={(byte)0x65,(byte)0x6E};
	
	//EMVPIN BYPASS COMMANDS
	public static byte [] EMVPINBYPassP1 = { (byte)0x14};
	public static byte [] EMVPINBYPassP2 = { (byte)0x00};
	
	
	//Contact less Application Selection Command
	public static byte [] ApplicationSelectionP1 = { (byte)0x05};
	public static byte [] AppSelctByExternalDevice = { (byte)0x00};
	public static byte [] AppSelctByPINPAD = { (byte)0x01};
	
	
	//E2EE PIN
	//E2EE INS
	public static byte [] E2EEINS = {(byte)0x84};
	//encryptedDataStatusP1
	public static byte [] encryptedDataStatusP1 = {(byte)0x00};
	//encryptedDataStatusP2
	public static byte [] encryptedDataStatusP2 = {(byte)0x00};
	
	//CARD DATA ENTRY MODE
	//cardDataKeyEntryP1
	public static byte [] cardDataKeyEntryP1 = {(byte)0x01};
	//cardDataKeyEntryP2_PrmptALLDataItem
	public static byte [] cardDataKeyEntryP2_PrmptALLDataItem = {(byte)0x00};
	//cardDataKeyEntryP2_PrmptPANExpDate
	public static byte [] cardDataKeyEntryP2_PrmptPANExpDate = {(byte)0x01};
	
	
	
	//PARAMETER DOWNLOAD
	public static byte [] readerCommandINS = {	(byte)0x00};
	/**
	 * readerCommandINS is 0x00, the same byte as displayDateTimeINS further down.
	 */
	public static byte [] readVersionP1 = {	(byte)0x01};
	public static byte [] readVersionP2 = {	(byte)0x00};
	
	//--New commands
	public static byte [] cardPHYCmdsINS = {(byte)0x01};
	/**
	 * RmCard_INS, RmCard_P1 and RmCard_P2 below repeat cardPHYCmdsINS with these two bytes.
	 */
	public static byte [] waitcardRemovalP1 = {(byte)0x02};
	public static byte [] waitcardRemovalP2 = {(byte)0x00};
	
	//checkServiceCodeP1 
	public static byte [] checkServiceCodeP1 = {(byte)0x03};
	//checkServiceCodeP2 
	public static byte [] checkServiceCodeP2 = {(byte)0x00};
	
	
	//Serice Code Bitmap' with 'Number Of checks' cmd note
	public static byte [] NumberOfChecks = {	(byte)0x06};
	//1st word hard coded value checkBitMap1
	public static byte [] checkBitMap1 = {	(byte)0x00,(byte)0x46,(byte)0x00,(byte)0x25,(byte)0x00,(byte)0x42};
	//2nd word hard coded value checkBitMap2
	public static byte [] checkBitMap2 = {(byte)0x00,(byte)0x47,(byte)0x00,(byte)0x17,(byte)0x00,(byte)0xA4};
	//3rd word hard coded value checkBitMap3
	public static byte [] checkBitMap3 = {(byte)0x00,(byte)0x46,(byte)0x00,(byte)0x15	,(byte)0x00	,(byte)0x10};
	//4th word hard coded value checkBitMap4
	public static byte [] checkBitMap4 = {(byte)0x00,(byte)0x44,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
	//5th word hard coded value checkBitMap5
	public static byte [] checkBitMap5 = {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x09};
	//6th word hard coded value checkBitMap6
	public static byte [] checkBitMap6 = {	(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0xE1};
	
	//checkExpDateP1
	public static byte [] checkExpDateP1 = { (byte)0x02};
	//checkExpDateP2_onlyExpCheck
	public static byte [] checkExpDateP2_onlyExpCheck = { (byte)0x00};
	
	//--Cancelled
	public static String Cancelled = "FF";
	
	//NEW BNA RETURN VALUES
	public static byte[] normalFormat = {(byte)0x00};
	public static byte[] boldFormat = {(byte)0x01};
	
	//NEW BNA FONT VALUES
	public static byte[] standardFont24col= {(byte)0x00};
	/**
	 * Font selectors run contiguously from 0x00 to 0x06.
	 */
	public static byte[] doubleWidthFont12col= {(byte)0x01};
	public static byte[] doubleHeightFont12col= {(byte)0x02};
	public static byte[] doubleSizeFont12col= {(byte)0x03};
	public static byte[] quadrupleSizeFont06col= {(byte)0x04};
	public static byte[] font48col= {(byte)0x05};
	public static byte[] font42col= {(byte)0x06};
	
	//KeyPad Control
	public static byte[] Keypad_INS ={(byte)0x08};
	/**
	 * Keypad_length is a one-byte length, unlike the two-byte ClearAIDsLength and
	 * RevokePublicKeyLength.
	 */
	public static byte[] Keypad_P1 ={(byte)0x00};
	public static byte[] Keypad_P2 ={(byte)0x00};
	public static byte[] Keypad_length ={(byte)0x04};
	public static byte[] Keypad_le ={(byte)0x00};
	
	//NEW DFS COMMANDS
	public static byte[] DFS_INS ={(byte)0x80};
	/**
	 * Same byte, 0xED, as imageDwnldCmdIdentifier.
	 */
	public static byte[] addcmdindetifier ={(byte)0xED};
	public static byte[] addDFSsubcommand ={(byte)0x06};
	public static byte[] listOfDFSsubcommand ={(byte)0x0B};
	public static byte[] deleteDFSsubcommand ={(byte)0x09};
	public static byte[] imageDwnldCmdIdentifier = {(byte)0xED};
	/**
	 * 512 does not fit in a single byte, so it is kept as an int.
	 */
	public static int chunckSize = 512;
	public static byte[] WriteFileBlockDFS = {(byte)0x05};
	
	//New screen command and card removal commands
	public static byte[] ScreenCommandINS = {(byte)0x04};
	
	
	
	/**
	 * With ENFORCED_CONFIG_LIMIT, these are the only final fields in the class; every other field
	 * can be reassigned.
	 */
	public static final String ENTER_KEY_PRESSED="0D";
	public static final String CANCEL_KEY_PRESSED="1B";
	//Card Removal commands
	public static byte[] RmCard_INS ={(byte)0x01};
	/**
	 * Same three bytes as cardPHYCmdsINS, waitcardRemovalP1 and waitcardRemovalP2 above, in
	 * separate arrays.
	 */
	public static byte[] RmCard_P1 ={(byte)0x02};
	public static byte[] RmCard_P2 ={(byte)0x00};
	public static byte[] RmCard_length ={(byte)0x02};
	public static byte[] RmCard_le ={(byte)0x00};
	//DISPLAY DATE TIME CMD
	public static byte[] displayDateTimeINS ={(byte)0x00};
	public static byte[] displayDateTimedisplayP1 ={(byte)0x03};
	public static byte[] displayDateTimedisplayP2 ={(byte)0x01};
	
	/**
	 * A single String of three dot-separated parts, kept whole rather than as bytes.
	 */
	public static final String ENFORCED_CONFIG_LIMIT = "DF8F05.9F1B.WP";
	
	//ONLINE PIN TLVS
	public static byte[] OnlinePINBlockKeyLocator = {(byte) 0xDF, (byte) 0x82,
		(byte) 0x00 };

	/**
	 * Same three bytes as CVMLimit, DF 82 02.
	 */
	public static byte[] OnlinePINBlockFormat = { (byte) 0xDF, (byte) 0x82,
		(byte) 0x02 };

	//Online PIN block key locators
	public static byte[] OnlinePINBlockKeyLocator_1 = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01};

	/**
	 * The key locators _1 to _4 are four bytes each and differ only in the last byte, 0x01 to
	 * 0x04.
	 */
	public static byte[] OnlinePINBlockKeyLocator_2 = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x02};

	public static byte[] OnlinePINBlockKeyLocator_3 = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x03};

	public static byte[] OnlinePINBlockKeyLocator_4 = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x04};
	
	//ISO0
	public static byte[] OnlinePINBlockFormat_ISO_0 = {(byte)0x00};
	//PINBYPASS
	public static byte[] OnlinePINBlockFormat_PINBYPASS = {(byte)0xFF};
	//ISO3
	public static byte[] OnlinePINBlockFormat_ISO_3 = {(byte)0x03};
	
	
	
	//Keypad control INS for online PIN
	public static byte[] KeypadControlINSForOnlinePINEntry_P2 = {(byte)0x06};
		
	
	//cardDataKeyEntry card data key entry
		public static byte[] cardDataKeyEntry_P1 = {(byte)0x0A};
		//cardDataKeyEntry_P2 
		public static byte[] cardDataKeyEntryP2 = {(byte)0x02};
		//cardDataKeyEntry_Datalength 
		public static byte[] cardDataKeyEntry_Datalength = {(byte)0x04};
		
		/**
		 * These data bytes, 0x09 and 0x08, differ from the similarly named P2 values
		 * cardDataKeyEntryP2_PrmptPANExpDate (0x01) and cardDataKeyEntryP2_PrmptALLDataItem
		 * (0x00). cardDataKeyEntry_P1 is also 0x0A, not the 0x01 of cardDataKeyEntryP1, so the two
		 * sets are not interchangeable.
		 */
		public static byte[] cardDataKeyEntry_Data_PrmptPANExp = {(byte)0x09};

		public static byte[] cardDataKeyEntry_Data_PrmptALLVal = {(byte)0x08};
		
		public static byte[] cardDataKeyEntry_Remaining_Data = {(byte)0x00};
		
		
		
}
