/*
 * Holds EMV tag identifiers as byte arrays, most of them followed by an int length named after
 * them, for callers that build or read data object lists. The tags are one, two or three bytes
 * long, so code that copies them must use the array length and not assume a fixed size. All fields
 * are public static and not final, so a change to an element or a reassignment is seen by every
 * user of the class. Some tags are declared twice under different names, with the same bytes and
 * length.
 */
package MelviRo.Ingenico.request;

public class DOLConfigurationTagList {
	
	/**
	 * A one-byte tag with a length of 10. Tag and length are separate fields, so changing one
	 * never changes the other.
	 */
	public static byte[] PAN= {(byte)0x5A};
	public static int PANLen = 10;
	public static byte[] APPExpDate= {(byte)0x5F,(byte)0x24};
	public static int APPExpDateLen = 3;
	public static byte[] APPEffectiveDate= {(byte)0x5F,(byte)0x25};
	public static int APPEffectiveDateLen = 3;
	/**
	 * AIDLen is declared after both AID and EXTENDEDAID and is the only length near them; no
	 * separate length exists for EXTENDEDAID.
	 */
	public static byte[] AID= {(byte)0x9F,(byte)0x06};
	public static byte[] EXTENDEDAID= {(byte)0x84};
	public static int AIDLen = 16;
	public static byte[] PANSeqNo= {(byte)0x5F,(byte)0x34};
	public static int PANSeqNoLen = 1;
	public static byte[] AppLabel= {(byte)0x50};
	public static int AppLabelLen = 16;
	public static byte[] AppPrefferedName= {(byte)0x9F,(byte)0x12};
	public static int AppPrefferedNameLen = 16;
	public static byte[] cardholderName= {(byte)0x5F, (byte)0x20};
	public static int cardholderNameLen = 26;
	public static byte[] Track2eqvData= {(byte)0x57};
	public static int Track2eqvDataLen = 19;
	public static byte[] AUC= {(byte)0x9F,(byte)0x07};
	public static int AUCLen = 2;
	public static byte[] AVN= {(byte)0x9F,(byte)0x09};
	public static int AVNLen = 2;
	/**
	 * TVR further down holds the same byte, 0x95, and the same length, 5, in its own array. An
	 * edit to one leaves the other as it was.
	 */
	public static byte[] TransVerifResult= {(byte)0x95};
	public static int TransVerifResultLen = 5;
	public static byte[] AppCryptogram= {(byte)0x9F,(byte)0x26};
	public static int AppCryptogramLen = 8;
	public static byte[] CryptoInfoData= {(byte)0x9F,(byte)0x27};
	public static int CryptoInfoDataLen = 1;	
	public static byte[] UnpredNum= {(byte)0x9F,(byte)0x37};
	public static int UnpredNumLen = 4;	
	public static byte[] CVM= {(byte)0x9F,(byte)0x34};
	public static int CVMLen = 3;	
	public static byte[] IAD= {(byte)0x9F,(byte)0x10};
	public static int IADLen = 32;	
	public static byte[] AppTxnCounter= {(byte)0x9F,(byte)0x36};
	public static int AppTxnCounterLen = 2;	
	/**
	 * TranStatusInfo below repeats this byte, 0x9B, and its length of 2.
	 */
	public static byte[] TxnStatusInfo= {(byte)0x9B};
	public static int TxnStatusInfoLen = 2;	
	public static byte[] IACDefault= {(byte)0x9F,(byte)0x0D};
	public static int IACDefaultLen = 5;	
	public static byte[] IACDenial= {(byte)0x9F,(byte)0x0E};
	public static int IACDenialLen = 5;	
	public static byte[] IACOnline= {(byte)0x9F,(byte)0x0F};
	public static int IACOnlineLen = 5;	
	public static byte[] termType= {(byte)0x9F,(byte)0x35};
	public static int termTypeLen = 1;	
	public static byte[] AIP= {(byte)0x82};
	public static int AIPLen = 2;	
	public static byte[] TermCapability= {(byte)0x9F,(byte)0x33};
	public static int TermCapabilityLen = 3;
	public static byte[] TVR= {(byte)0x95};
	public static int TVRLen = 5;
	public static byte[] TranStatusInfo= {(byte)0x9B};
	public static int TranStatusInfoLen = 2;	
	public static byte[] terDecisionAfterAC= {(byte)0xDF,(byte)0x31};
	public static int terDecisionAfterACLen = 1;
	public static byte[] CVMOUTResult= {(byte)0xDF,(byte)0x38};
	public static int CVMOUTResultLen = 2;
	public static byte[] Track2DataMC= {(byte)0x9F,(byte)0x6B};
	public static int Track2DataMCLen = 19;
	public static byte[] PEM= {(byte)0x9F, (byte)0x39};
	public static int PEMLen = 1;
	public static byte[] ContactLessInfoOut= {(byte)0xDF,(byte)0x6F};// DF6F
	public static int ContactLessInfoOutLen = 2;
	public static byte[] VisaConLessOfflineAmount= {(byte)0x9F,(byte)0x5D};	
	public static int VisaConLessOfflineAmountLen = 6;
	public static byte[] ServiceCode= {(byte)0x5F,(byte)0x30};	
	public static int serviceCodeLen = 3;
	/**
	 * Issuer_Country_Code near the end holds the same two bytes and the same length of 2.
	 */
	public static byte[] issuerCountryCode= {(byte)0x5F,(byte)0x28};	
	public static int issuerCountryCodelLen = 2;
	public static byte[] Expresspay_Pseudo_Track2_Data= {(byte)0xDF,(byte)0x46};
	public static int Expresspay_Pseudo_Track2_DataLen = 39;
	
	/**
	 * One of the few three-byte tags here, so its length-counting code must allow for three tag
	 * bytes.
	 */
	public static byte[] Length_of_Form_Factor_Indicator= {(byte)0xDF,(byte)0x84,(byte)0x0A};
	public static int Length_of_Form_Factor_Indicator_Len = 1;

	/**
	 * Form_Factor_Indicator and Customer_Exclusive_Data both use a length of 32.
	 */
	public static byte[] Form_Factor_Indicator= {(byte)0x9F,(byte)0x6E};
	public static int Form_Factor_Indicator_Len = 32;

	public static byte[] Customer_Exclusive_Data= {(byte)0x9F,(byte)0x7C};
	public static int Customer_Exclusive_Data_Len = 32;

	public static byte[] Issuer_Country_Code= {(byte)0x5F,(byte)0x28};
	public static int Issuer_Country_code_Len = 2;

	public static byte[] Online_PIN_SMID= {(byte)0xDF, (byte)0x4E};
	public static int Online_PIN_SMID_Len = 10;
	
	public static byte[] Online_PIN_Block= {(byte)0xDF, (byte)0x4F};
	public static int Online_PIN_Block_Len = 8;
	
	

}
