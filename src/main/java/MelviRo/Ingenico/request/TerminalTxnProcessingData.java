/*
 * Builds the byte commands sent to a payment terminal's EMV kernel. These cover starting contact
 * and contactless transactions, sending per-card transaction data, completing after the host
 * reply, stopping, PIN bypass, showing a menu or the date and time, and keyed card entry. Each
 * prepare method reads the amount, cash amount and type from static fields that callers set
 * beforehand. It fills instance fields from the terminal tag table through loadTagValues or
 * loadTagForEMVTxnData, wraps each value as tag, length and value, and joins the pieces into CLA,
 * INS, P1, P2, length, data, Le. Because the amount, type, currency and message fields are static,
 * every instance shares them, so the setters must run before the matching prepare call.
 */
package MelviRo.Ingenico.request;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.Hex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import jpos.YESEFT;

import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.DateTimeUtils;
import yes.yeseft.server.MessageResource;


/**
 * Each instance is tied to one yeseft context, whose tag table, firmware version, card-scheme
 * flags, language and country code decide the command contents. The instance fields cache the tag
 * values from the last load, so one prepare call can see values left by another.
 */
public class TerminalTxnProcessingData 
{
	
    /**
     * Gives the builders the terminal tag table, the EVT manager with its firmware version, the
     * card-scheme flags and the language and country codes. It is set only by the constructor.
     */
    YESEFT yeseft;
    /**
     * Replaced on each prepareStartContactLessTxnData call from EMVDataReader.getTagMapCTLS. Only
     * the contactless limit is read from it in this class.
     */
    public Hashtable tagMapCTLS = null;
	/**
	 * These tag caches start empty and are filled by loadTagValues before each start command is
	 * built. Each one is sent with its own byte count as the TLV length.
	 */
	byte[] txnCurrencyCode = new byte[0]; 
	/**
	 * Holds the amount from the last build as a big-endian binary value for tag 81, padded by
	 * prepandZeros to the fixed 4-byte length that the TLV declares.
	 */
	byte[] amountAthorisedBin = new byte[0];
	/**
	 * Holds the type byte made from the static tranType. The contactless start and EMV data
	 * builders overwrite it with the sale code when the type is 01 or 58. prepareStartTxnData
	 * keeps the original so its label still matches the entered type.
	 */
	byte[] TxnType = new byte[0]; 
	/**
	 * Holds the amount from the last build as decimal digits packed into bytes for tag 9F02,
	 * padded to 6 bytes.
	 */
	byte[] amountAthorisedNum = new byte[0]; 
	/**
	 * Loaded from the tag table and sent only by the two start builders. prepareEMVTxnData
	 * declares local arrays with the same names and never reads these fields.
	 */
	byte[] amountOtherNum = new byte[0]; 
	byte[] amountOtherBin = new byte[0];
	byte[] TxnCurrencyExponent = new byte[0];
	byte[] TxnDate = new byte[0];  
	byte[] TerCountryCode = new byte[0];
	byte[] TermCapability = new byte[0];
	byte[] TermType = new byte[0]; 
	byte[] AddTermCapability = new byte[0]; 
	byte[] TID = new byte[0];
	byte[] TxnTime = new byte[0];
	/**
	 * Unlike the other caches, this comes from the contactless tag map rather than the terminal
	 * tag table, and only the contactless start builder sets it.
	 */
	byte[] ContactLessTxnLimit = new byte[0];
	/**
	 * Loaded from the DefaultDDOL_PropFile key but sent under the DefaultDDOL tag.
	 */
	byte[] DefaultDDol = new byte[0];
	/**
	 * Holds the amount as an int from setAmount. Being static, it stays in force for every
	 * instance and every builder until it is set again.
	 */
	private static int amount;
	/**
	 * When this is above zero, prepareEMVTxnData sends it as the other amount and adds it to the
	 * authorised amount.
	 */
	private static int cashAmount;
	/**
	 * Holds a decimal int whose digits become the hex digits of the type byte, so 20 is sent as
	 * 0x20 and 58 as 0x58.
	 */
	private static int tranType;
	private static int donationAmount;
	private static int gratuityAmount;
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

	/**
	 * Set from the generic floor-limit key by loadTagValues. loadTagForEMVTxnData replaces it with
	 * the scheme-specific or enforced value, padded to 4 bytes, and prepareEMVTxnData zeroes it
	 * for type 9.
	 */
	byte[] TermFloorLimit = new byte[0]; 
	/**
	 * Risk-management values that loadTagForEMVTxnData loads from keys carrying the card-scheme
	 * suffix; prepareEMVTxnData sends them.
	 */
	byte[] Thresholdvalue = new byte[0]; 
	byte[] TargetPercentage = new byte[0]; 
	byte[] MaxTargetPercentage = new byte[0]; 
	/**
	 * Terminal action codes loaded per card scheme; the getters below return them as hex strings.
	 */
	byte[] TACDefault = new byte[0]; 
	byte[] TACDenial = new byte[0]; 
	byte[] TACOnline = new byte[0]; 
	/**
	 * Holds the raw hex string read for the target percentage; each loadTagForEMVTxnData call
	 * clears it first.
	 */
	String targetPer ="";
	/**
	 * Holds the text for the stop command; when it is null or empty, the stop command carries no
	 * message TLV.
	 */
	private static String removeCardMsg ="";
	private static String FloorLimit ="";
	/**
	 * Optional P2 override that both start builders check after choosing their own P2.
	 */
	private static byte[] startTxnP2;
	/**
	 * Holds the label bytes last chosen by getTxnTypeMsgString, or null when the type has no
	 * label.
	 */
	private byte[] TxnTypeMsg = new byte[0];	
	

	public static byte[] getStartTxnP2() {
		return startTxnP2;
	}

	public static void setStartTxnP2(byte[] aStartTxnP2) {
		startTxnP2 = aStartTxnP2;
	}

	public static String getCurrencyCode() {
		return CurrencyCode;
	}

	public static void setCurrencyCode(String aCurrencyCode) {
		CurrencyCode = aCurrencyCode;
	}

	/**
	 * Holds a hex string that prepareEMVTxnData sends under the transaction currency code tag only
	 * when it is non-empty.
	 */
	private static String CurrencyCode;
	
	/**
	 * Only stores the context; no tags are read until a prepare method runs.
	 */
	public TerminalTxnProcessingData(YESEFT yeseft)
	{
		this.yeseft = yeseft;
	}

	
	 /**
	  * Builds the contactless start command. It chooses P2 from the firmware version, reads the
	  * contactless limit, loads the common tags, encodes the amounts and type, and adds fixed
	  * constants. A PIN-bypass block format is added only for refunds in country GE. The TLVs are
	  * joined in a fixed order, and a P2 override from setStartTxnP2 is applied before framing.
	  */
	 public byte[] prepareStartContactLessTxnData() throws Exception
	 {
		        byte[] length = new byte[0];
		        byte[] Data = new byte[0];
		        byte[] P2 = null;

			    int firmware_ver_1606 = 1606;

				// A version that is not numeric makes Integer.parseInt throw
				// NumberFormatException, which leaves this method. A null or blank version falls
				// to the plain contactless P2.
				String FirmwareVersion = yeseft.getEVTManager().terminalTxnCommandsiPP350.getRAMVersion();
				// Only versions strictly above 1606 get the alternative P2: "1607" selects it,
				// "1606" does not.
				if (FirmwareVersion != null && FirmwareVersion.trim().length() > 0 && Integer.parseInt(FirmwareVersion) > firmware_ver_1606) 	{
					P2 = TerminalCommandConstants.StartTxnContactLessMifareP2;				
				} else {
					P2 = TerminalCommandConstants.StartTxnContactLessP2;
				}

		// get ContactLessTxnLimit from props file;		
		tagMapCTLS = EMVDataReader.getTagMapCTLS(); 	
		// The key is the hex text of the tag constant, and the value is hex text turned back into
		// bytes.
		ContactLessTxnLimit = Hex.fromString(EMVDataReader.getTagValue(tagMapCTLS, Hex.toString(TerminalCommandConstants.ContactLessTxnLimit)));

		// get Amount from usser input	
		int amount = getAmount();
	       
	        //Get TxnType from user input
	    	TxnType = Hex.fromString(String.valueOf(getTranType()));
	        
		// Must run after TxnType is set and before any TLV below is built, because the TLVs read
		// the fields it fills.
		loadTagValues();
	        
		// TLV-9F51: Transaction currency code N-3
		byte[] TxnCurrencyCodeTLVDATA = Ingenico350Util.addRequestComponents(
								TerminalCommandConstants.TxnCurrencyCode,
		                        Hex.fromString(Integer.toHexString(txnCurrencyCode.length)),
		                        txnCurrencyCode);
		
		// TLV-81: Amount authorized binary number V-4
		byte[] amountBin = Hex.fromString(Integer.toHexString(amount));
		// Worked example: an amount of 4660 gives toHexString "1234", which becomes bytes 12 34.
		// prepandZeros should then make these 00 00 12 34 to match the declared length of 4.
		int Tag81Len = 4;
		amountAthorisedBin = Ingenico350Util.prepandZeros(amountBin,Tag81Len);	    		    	
		byte[] AmountAuthorisedBinaryTLVDATA = Ingenico350Util.addRequestComponents( 
														TerminalCommandConstants.AmountAuthorisedBinary,
														Hex.fromString(Integer.toHexString(Tag81Len)),
														amountAthorisedBin);
	
		String txnType_Preauth = "01";
		String txnType_Sale = "00";
		String txnType_AVR = "58";
		
		// Both 01 and 58 are sent as sale 00. Here the field itself is overwritten, so later uses
		// of TxnType on this instance see 00.
		String transaction_type = Hex.toString(TxnType);
		
		if(transaction_type != null && transaction_type.length() > 0){
			if(transaction_type.trim().equals(txnType_Preauth) || transaction_type.trim().equals(txnType_AVR)){
				transaction_type = txnType_Sale;
				TxnType = Hex.fromString(transaction_type);
			}
		}
		
		byte[] TxnTypeTLVDATA = Ingenico350Util.addRequestComponents(
														TerminalCommandConstants.TxnType,
				                                        Hex.fromString(Integer.toHexString(TxnType.length)),
				                                        TxnType);
		
		// //TLV-9F02: Amount authorized numeric n-12
				int Tag9F02Len = 6;
				// The decimal text is read as hex digits, which packs each pair of decimal digits
				// into one byte. For example, 1250 becomes 12 50 and is padded to 6 bytes.
				byte[] amountNum = Hex.fromString(amount + "");
				amountAthorisedNum = Ingenico350Util.prepandZeros(amountNum,Tag9F02Len);
				byte[] AmountAuthNumericTLVDATA = Ingenico350Util.addRequestComponents(
						TerminalCommandConstants.AmountAuthorisedNumeric,
												Hex.fromString(Integer.toHexString(Tag9F02Len)),
												amountAthorisedNum);
		
		// // TLV-9F03: Amount other numeric n-12
		byte[] AmountOtherNumericTLVDATA = Ingenico350Util.addRequestComponents( 
												TerminalCommandConstants.AmountOtherNumeric,
												Hex.fromString(Integer.toHexString(amountOtherNum.length)),
												amountOtherNum);
		
		// TLV-9F04: Amount other binary V-4
		byte[] AmountOtherBinaryTLVDATA = Ingenico350Util.addRequestComponents( 
												TerminalCommandConstants.AmountOtherBinary,
												Hex.fromString(Integer.toHexString(amountOtherBin.length)),
												amountOtherBin);
        
		//TLV-5F36: Transaction currency exponent n-2
		byte[] TxnCurrencyExponentTLVDATA = Ingenico350Util.addRequestComponents(
								TerminalCommandConstants.TxnCurrencyExponent,
                                Hex.fromString(Integer.toHexString(TxnCurrencyExponent.length)),
                                TxnCurrencyExponent);
        
        //TLV-9A: Transaction date n-6  
        byte[] TxnDateTLVDATA = Ingenico350Util.addRequestComponents(
									TerminalCommandConstants.TxnDate,
                                    Hex.fromString(Integer.toHexString(TxnDate.length)),
                                    TxnDate);
        
        //TLV-9F1A: Terminal country code n-3
        byte[] TerCountryCodeTLVDATA = Ingenico350Util.addRequestComponents(
								TerminalCommandConstants.TerminalCountryCode,
                                Hex.fromString(Integer.toHexString(TerCountryCode.length)),
                                TerCountryCode);
        
//      TLV_9F1C: TID: ANS-8
        byte[] TIDTLVDATA = Ingenico350Util.addRequestComponents(
        								TerminalCommandConstants.TID,
                                        Hex.fromString(Integer.toHexString(TID.length)),
                                        TID); 
        
        //TLV-9F21: Transaction time n-6  
        byte[] TxnTimeTLVDATA = Ingenico350Util.addRequestComponents(
        								TerminalCommandConstants.TxnTime,
                                        Hex.fromString(Integer.toHexString(TxnTime.length)),
                                        TxnTime);
              
		// TLV-9F33: Terminal Capability B-6
		byte[] TermCapabilityTLVDATA = Ingenico350Util.addRequestComponents(
				                        TerminalCommandConstants.TerminalCapability,
                                        Hex.fromString(Integer.toHexString(TermCapability.length)),
                                        TermCapability);
        
		//TLV-9F35: Terminal Type N-2
        byte[] TermTypeTLVDATA = Ingenico350Util.addRequestComponents(
        								TerminalCommandConstants.TerminalType,
                                        Hex.fromString(Integer.toHexString(TermType.length)),
                                        TermType);
        
        //PEM Permissions
        
		byte[] PEM = {0x07};		
		
		
	
		// The permission value is a fixed one-byte array, so its TLV length is always 1.
		byte[] PEMTLVDATA = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.PEM,
                            Hex.fromString(Integer.toHexString(PEM.length)),
                            PEM);
        
        //Additional Terminal Capability
		byte[] AddTermCapabilityTLVDATA = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.AddTerminalCapability,
                            Hex.fromString(Integer.toHexString(AddTermCapability.length)),
                            AddTermCapability);
        
        //Auth Response code list
		byte[] AuthResCodeListTLVDATA = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.AuthResponseCodeList,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.AuthResponseCodeListValue.length)),
                TerminalCommandConstants.AuthResponseCodeListValue);

        //Contact less Transaction Limit
		byte[] ContactLessTxnLimitTLVDATA = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.ContactLessTxnLimit,
                Hex.fromString(Integer.toHexString(ContactLessTxnLimit.length)),
                ContactLessTxnLimit);

        // The risk-management and progress-message TLVs come entirely from constants, with lengths
        // taken from the constant arrays.
        byte[] TerminalRiskManagement = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.Terminal_Risk_Management,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.Terminal_Risk_Management_value.length)),
                TerminalCommandConstants.Terminal_Risk_Management_value);

		byte[] DefaultDDOLTLVDATA = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.DefaultDDOL,
                Hex.fromString(Integer.toHexString(DefaultDDol.length)),
                DefaultDDol);
        
		byte[] ProgressMessage = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.Progress_Message,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.Progress_Message_value.length)),
                TerminalCommandConstants.Progress_Message_value);

		// This stays null unless the type equals the REFUND constant and the country code is
		// exactly "GE". It is then passed to addRequestComponents as the last piece.
		byte[] OnlinePINBlockFormatPINBYPASSTLVDATA = null;
		if(transaction_type != null && !transaction_type.equals("")){
			if(transaction_type.equals(TerminalCommandConstants.REFUND)){
				if(yeseft.getCountryCode() != null && !yeseft.getCountryCode().equals("")){
					if(yeseft.getCountryCode().equals("GE")){
				OnlinePINBlockFormatPINBYPASSTLVDATA = Ingenico350Util.addRequestComponents(
						TerminalCommandConstants.OnlinePINBlockFormat,
			                            Hex.fromString(Integer.toHexString(1)),
			                            TerminalCommandConstants.OnlinePINBlockFormat_PINBYPASS);
					}
				}
			}
		}
      
        // This order is the order of the TLVs inside the command data; the contact start builder
        // uses a different set and order.
        Data = Ingenico350Util.addRequestComponents(
        						TxnCurrencyCodeTLVDATA,
        						AmountAuthorisedBinaryTLVDATA, 
        						TxnTypeTLVDATA, 
        						AmountAuthNumericTLVDATA, 
        						AmountOtherNumericTLVDATA, 
        						AmountOtherBinaryTLVDATA, 
        						TxnCurrencyExponentTLVDATA, 
        						TxnDateTLVDATA,
        						TerCountryCodeTLVDATA,
        						TIDTLVDATA,
        						TxnTimeTLVDATA, 
        						TermCapabilityTLVDATA, 
        						TermTypeTLVDATA,
        						PEMTLVDATA,
        						AddTermCapabilityTLVDATA,
        						AuthResCodeListTLVDATA,
        						ContactLessTxnLimitTLVDATA,
								TerminalRiskManagement,
        						ProgressMessage, 
        						DefaultDDOLTLVDATA,
        						OnlinePINBlockFormatPINBYPASSTLVDATA);
       
//       Calculate lenght for actual data
        length = Ingenico350Util
				.calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));
		
		// The override is applied after the firmware-based choice, so any value from setStartTxnP2
		// replaces it.
		if(getStartTxnP2() != null && !getStartTxnP2().equals("")){
			P2 = getStartTxnP2();
		}
		
		// The framing is the same for every EMV builder in this class, with P1 and P2 telling the
		// commands apart; the length bytes come from calculateLength1 applied to the data size.
		byte[] commandData = Ingenico350Util.addRequestComponents(
								TerminalCommandConstants.CLA,
	                            TerminalCommandConstants.EMVL2INS,
	                            TerminalCommandConstants.StartTxnP1,
	                            P2,
	                            length,
	                            Data,
	                            TerminalCommandConstants.Le);

        return commandData;
        
   }
	 
 /**
  * Builds the contact start command. It shares the amount, tag and type handling with the
  * contactless builder but differs in several ways: there is no contactless limit, TID, time,
  * permission or PIN-bypass TLV; the DDOL comes before the response code list; and a
  * transaction-type label TLV is added. P2 starts as the contact constant and can be replaced by
  * the setStartTxnP2 override.
  */
 public byte[] prepareStartTxnData()	throws Exception	{

        byte[] length = new byte[0];
        byte[] Data = new byte[0];
        byte[] Retry_config_flag_value = new byte[] { 0x01 };
        byte[] P2 = TerminalCommandConstants.StartTxnContactP2;
        
		// get Amount from usser input	
		int amount = getAmount();
	       
        //Get TxnType from user input
    	TxnType = Hex.fromString(String.valueOf(getTranType()));
        
		loadTagValues();
        
//		 TLV-9F51: Transaction currency code N-3
		byte[] TxnCurrencyCodeTLVDATA = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TxnCurrencyCode,
                            Hex.fromString(Integer.toHexString(txnCurrencyCode.length)),
                            txnCurrencyCode);

		// TLV-81: Amount authorized binary number V-4
		byte[] amountBin = Hex.fromString(Integer.toHexString(amount));
		int Tag81Len = 4;
		amountAthorisedBin = Ingenico350Util.prepandZeros(amountBin,Tag81Len);	    		    	
		byte[] AmountAuthorisedBinaryTLVDATA = Ingenico350Util.addRequestComponents( 
										TerminalCommandConstants.AmountAuthorisedBinary,
										Hex.fromString(Integer.toHexString(Tag81Len)),
										amountAthorisedBin);
        
		String txnType_Preauth = "01";
		String txnType_Sale = "00";
		String txnType_AVR = "58";
		
		// Only the local string is remapped, so tag 9C carries 00 for type 01 or 58. TxnType keeps
		// the entered type, and getTxnTypeMsgString can still return the preauth label.
		String transaction_type = Hex.toString(TxnType);
		
		if(transaction_type != null && transaction_type.length() > 0){
			if(transaction_type.trim().equals(txnType_Preauth) || transaction_type.trim().equals(txnType_AVR)){
				transaction_type = txnType_Sale;
			}
		}
		
        //TLV-9C: Transaction type n-2 
        byte[] TxnTypeTLVDATA = Ingenico350Util.addRequestComponents( 
        								TerminalCommandConstants.TxnType,
		                                Hex.fromString(Integer.toHexString(TxnType.length)),
		                                Hex.fromString(transaction_type));
        
        //TLV-9F02: Amount authorized numeric n-12
		int Tag9F02Len = 6;
		byte[] amountNum = Hex.fromString(amount + "");
		amountAthorisedNum = Ingenico350Util.prepandZeros(amountNum,Tag9F02Len);
		byte[] AmountAuthNumericTLVDATA = Ingenico350Util.addRequestComponents( 
							TerminalCommandConstants.AmountAuthorisedNumeric,
                            Hex.fromString(Integer.toHexString(Tag9F02Len)),
                            amountAthorisedNum);
        
        // TLV-9F03: Amount other numeric n-12
		byte[] AmountOtherNumericTLVDATA = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.AmountOtherNumeric,
                            Hex.fromString(Integer.toHexString(amountOtherNum.length)),
                            amountOtherNum);

        // TLV-9F04: Amount other binary V-4
		byte[] AmountOtherBinaryTLVDATA = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.AmountOtherBinary,
                            Hex.fromString(Integer.toHexString(amountOtherBin.length)),
                            amountOtherBin);

		//TLV-5F36: Transaction currency exponent n-2
		byte[] TxnCurrencyExponentTLVDATA = Ingenico350Util.addRequestComponents(
				    	 				TerminalCommandConstants.TxnCurrencyExponent,
                                        Hex.fromString(Integer.toHexString(TxnCurrencyExponent.length)),
                                        TxnCurrencyExponent);
        
		//TLV-9A: Transaction date n-6  
		byte[] TxnDateTLVDATA = Ingenico350Util.addRequestComponents(
										TerminalCommandConstants.TxnDate,
                                        Hex.fromString(Integer.toHexString(TxnDate.length)),
                                        TxnDate);
        
        //TLV-9F1A: Terminal country code n-3
        byte[] TerCountryCodeTLVDATA = Ingenico350Util.addRequestComponents(
						    	    	TerminalCommandConstants.TerminalCountryCode,
                                        Hex.fromString(Integer.toHexString(TerCountryCode.length)),
                                        TerCountryCode);
        
        //TLV-9F33: Terminal Capability B-6
        byte[] TermCapabilityTLVDATA = Ingenico350Util.addRequestComponents(
        								TerminalCommandConstants.TerminalCapability,
                                        Hex.fromString(Integer.toHexString(TermCapability.length)),
                                        TermCapability); 
        
        //TLV-9F35: Terminal Type N-2
        byte[] TermTypeTLVDATA = Ingenico350Util.addRequestComponents(
        								TerminalCommandConstants.TerminalType,
                                        Hex.fromString(Integer.toHexString(TermType.length)),
                                        TermType);
        
        //Additional Terminal Capability
        byte[] AddTermCapabilityTLVDATA = Ingenico350Util.addRequestComponents( 
        		TerminalCommandConstants.AddTerminalCapability,
                Hex.fromString(Integer.toHexString(AddTermCapability.length)),
                AddTermCapability);
       
		byte[] DefaultDDOLTLVDATA = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.DefaultDDOL,
                Hex.fromString(Integer.toHexString(DefaultDDol.length)),
                DefaultDDol);

        //Auth Response code list
		byte[] AuthResCodeListTLVDATA = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.AuthResponseCodeList,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.AuthResponseCodeListValue.length)),
                TerminalCommandConstants.AuthResponseCodeListValue);
      
        
        
        byte[] TerminalRiskManagement = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.Terminal_Risk_Management,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.Terminal_Risk_Management_value.length)),
                TerminalCommandConstants.Terminal_Risk_Management_value);
       
       
		byte[] ProgressMessage = Ingenico350Util.addRequestComponents( 
                TerminalCommandConstants.Progress_Message,
                Hex.fromString(Integer.toHexString(TerminalCommandConstants.Progress_Message_value.length)),
                TerminalCommandConstants.Progress_Message_value);
        
        // The type decides the label (sale, refund or preauth) and the language decides German or
        // English; for other types the result is null.
        byte[] TxnTypeMsgTLVDATA = getTxnTypeMsgString(TxnType);
        
        
//      Add all the data items
		Data = Ingenico350Util
				.addRequestComponents(
						TxnCurrencyCodeTLVDATA,
						AmountAuthorisedBinaryTLVDATA, 
						TxnTypeTLVDATA,
						AmountAuthNumericTLVDATA, 
						AmountOtherNumericTLVDATA, 
						AmountOtherBinaryTLVDATA,
						TxnCurrencyExponentTLVDATA, 
						TxnDateTLVDATA, 
						TerCountryCodeTLVDATA, 
						TermCapabilityTLVDATA,
						TermTypeTLVDATA, 
						AddTermCapabilityTLVDATA, 
						DefaultDDOLTLVDATA, 
						AuthResCodeListTLVDATA,
						TerminalRiskManagement,
						TxnTypeMsgTLVDATA,
						ProgressMessage);
		
        
        // The override check comes after Data is built but before framing, so it only changes P2.
        if(getStartTxnP2() != null && !getStartTxnP2().equals("")){
			P2 = getStartTxnP2();
		}
        
//        Calculate lenght for actual data
		length = Ingenico350Util
				.calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));
		
//      Add all Op codes and data length
		byte[] commandData = Ingenico350Util.addRequestComponents(
						TerminalCommandConstants.CLA,
                        TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.StartTxnP1,
                        P2,
                        length,
                        Data,
                        TerminalCommandConstants.Le);

		return commandData;
	}

     
    /**
     * Fills the tag caches used by the start builders from the terminal tag table, and takes the
     * date and time from DateTimeUtils at the moment of the call.
     */
    public void loadTagValues()	throws Exception
	{
    	try
		{
        // Each key is the hex text of a tag constant, and each stored value is hex text turned
        // into bytes.
        txnCurrencyCode = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TxnCurrencyCode)));
        amountOtherNum = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AmountOtherNumeric)));
        amountOtherBin = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AmountOtherBinary)));
        TxnCurrencyExponent = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TxnCurrencyExponent)));
        // The date and time are read fresh on every load, so a built command reflects when it was
        // prepared.
        TxnDate = Hex.fromString(DateTimeUtils.getCurrentDate());		
        TerCountryCode = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalCountryCode)));
        TermCapability = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalCapability)));
        TermType = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalType)));
        AddTermCapability = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AddTerminalCapability)));
        TID = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TID)));
        TxnTime = Hex.fromString(DateTimeUtils.getTodaysTime());
        DefaultDDol = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.DefaultDDOL_PropFile)));
        TermFloorLimit = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.FloorLimit))); 

	       
	    }
		catch(Exception e)
		{
			// Any failure is printed and swallowed. Fields assigned before the failure hold new
			// values, while the rest keep what earlier calls left, so the builder still runs with
			// a mix.
			System.out.println("Exception while getting tag Values:: "+e);
			e.printStackTrace();
		}
        	
	}
    /**
     * Loads the per-card-scheme risk data that prepareEMVTxnData sends. Every key gets the suffix
     * from getTagExtension, so the card-scheme flags must be set on yeseft before this is called.
     */
    public void loadTagForEMVTxnData()	throws Exception
	{
    	try
		{
    		String tagExt = "";
    		// With no scheme flag set the suffix is empty, so the generic keys are read.
    		tagExt = getTagExtension();
    		//Card specific floor limit, overridden by the enforced limit when required
    		  TermFloorLimit = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
    				  Hex.toString(TerminalCommandConstants.FloorLimit)+tagExt)); 
    		  // When the config update asks for an enforced limit, a non-empty value under the
    		  // DF8F05.9F1B.WP key with the scheme suffix replaces the floor limit.
    		  if(yeseft.getEVTManager().configUpdate != null && yeseft.getEVTManager().configUpdate.isEnforcedLimitRequired()){
    	    	 String saleFloorLimit = EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
       				 "DF8F05.9F1B.WP"+tagExt);    	    
       		   if(saleFloorLimit != null && !saleFloorLimit.equals("")){       		
       		   			  TermFloorLimit = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
    				  "DF8F05.9F1B.WP"+tagExt));    	    	 
    	    	 }  
       		   }
       		   // Padding comes after both sources, so the floor limit TLV is built from a value of
       		   // at least 4 bytes.
       		   TermFloorLimit =Ingenico350Util.prepandZeros(TermFloorLimit, 4);
    		  TACDefault = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
    				  Hex.toString(TerminalCommandConstants.TAC_Default_PropFile)+tagExt));    		    		    		   
    		  TACDenial = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
    				  Hex.toString(TerminalCommandConstants.TAC_Denial_PropFile)+tagExt));	    		  
    		  TACOnline = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
    				  Hex.toString(TerminalCommandConstants.TAC_Online_PropFile)+tagExt)); 			      
    	      Thresholdvalue = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
					  Hex.toString(TerminalCommandConstants.Threshold_value_NEW)+tagExt)); 					  
    	     // The target percentage is read again on every load, so it follows the current card
    	     // scheme's tagExt.
    	     targetPer = "";
    	     if(targetPer == null || targetPer.equals(""))
    	      {
    	      targetPer = EMVDataReader.getTagValue(yeseft.terminal.terminalData, 
					  Hex.toString(TerminalCommandConstants.Target_percentage_PropFile)+tagExt);
    	      TargetPercentage = 	Hex.fromString(targetPer);
    	      }   		  
	    	  MaxTargetPercentage = Hex.fromString(EMVDataReader.getTagValue(yeseft.terminal.terminalData,
	    			  Hex.toString(TerminalCommandConstants.Max_Target_percentage_PropFile)+tagExt));
				
	    	  // These calls store the same arrays that were just assigned, through the public
	    	  // setters.
	    	  setTACDefault(TACDefault);
	    	  setTACDenial(TACDenial);
	    	  setTACOnline(TACOnline);
		}
		catch(Exception e)
			{
				// As in loadTagValues, failures are printed and swallowed, leaving partly
				// refreshed fields.
				System.out.println("Exception while getting tag Values for EMV Txn Data:: "+e);
				e.printStackTrace();
			}
        	
	}
    
    public static boolean forcedOnlineFlag = false;
    public static boolean CTLSDeclinedOnlineFlag  = false;
    /**
     * When this is true, prepareStopTxnData reads tag DF0B from the tag table to decide which
     * signature-check result to send.
     */
    public static boolean CTLSSignCheck  = false;

    
 /**
  * Builds the stop command from an optional remove-card message TLV and an optional contactless
  * signature-check result TLV. Either or both can be empty, and the command keeps the same framing
  * with the stop P1 and P2.
  */
 public byte[] prepareStopTxnData() throws Exception
   {
	 try
	{
        byte[] length = new byte[0];
        byte[] Data = new byte[0];
		
		String message = getRemoveCardMsg(); 
		byte[] TLVDF73Data = new byte[0]; 

		byte[] TLVDF6EData = new byte[0]; 
		
		String CTLSSigCheck = "";
		if(CTLSSignCheck){
			STSBerTlv tlv = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData,"DF0B");
			if(tlv != null){
				// Only the first value byte is examined; a value other than 02 or 00 leaves
				// CTLSSigCheck empty and omits the result TLV.
				byte attendentAction = tlv.getValue()[0];
				//02 = signature accepted, 00 = signature not accepted
				if(attendentAction == 0x02){
					CTLSSigCheck = TerminalCommandConstants.SignatureAccepted;
				}
				if(attendentAction == 0x00){
					CTLSSigCheck = TerminalCommandConstants.SignatureNotAccepted;
				}
			}
		}

		// The message is converted by StringToHex and then to bytes, and the length byte is taken
		// from the converted size.
		if(message != null && !message.equals("")){
		byte[] msg = Hex.fromString(TerminalTxnProcessingCommands.StringToHex(message));
		
	     TLVDF73Data = Ingenico350Util.addRequestComponents(	TerminalCommandConstants.altRemoveCardMsg,
                                         Hex.fromString(Integer
                                        		 	.toHexString(msg.length)),msg);
			} 

		if(!CTLSSigCheck.equals("")){
			// The length comes from a constant rather than the value, so the SignatureAccepted and
			// SignatureNotAccepted constants must have that many bytes.
			TLVDF6EData = Ingenico350Util.addRequestComponents(	
							TerminalCommandConstants.ContctLessSignChkResult,
                                         Hex.fromString(Integer
                                        		 	.toHexString(TerminalCommandConstants.contLessSignChkResLen)),
                                        		 	Hex.fromString(CTLSSigCheck));
		}
				
        Data = Ingenico350Util.addRequestComponents(
						TLVDF73Data,TLVDF6EData);
        
        length = Ingenico350Util
				.calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

		byte[] commandData = Ingenico350Util.addRequestComponents(
				TerminalCommandConstants.CLA,
                TerminalCommandConstants.EMVL2INS,
                TerminalCommandConstants.StopTxnP1,
                TerminalCommandConstants.StopTxnP2,
                length,
                Data,
                TerminalCommandConstants.Le);

			return commandData;
	}
	catch(Exception e)
	{
		// Exceptions are printed rather than rethrown, and the method then returns an empty array
		// instead of a command.
		e.printStackTrace();
	}	
    return (new byte[]{});
    }	
	



	/**
	 * Builds the transaction data command sent after card detection. It loads the scheme-specific
	 * tags and encodes amounts that include cash. It also sends the type, floor limit, threshold,
	 * target and maximum target percentages, the three action codes, an optional currency code,
	 * and fixed online PIN key locator and ISO 0 block format TLVs.
	 */
	public byte[] prepareEMVTxnData() throws Exception
	{
		// Card specific data
		   Integer amnt = getAmount(); // get Amount from usser input
		   Integer cashAmnt =  getCashAmount(); // get Cash Amount from usser input
		   Integer transactionType  = getTranType();//get Transaction Type from user input

		     loadTagForEMVTxnData();
		    byte[] AmountAuthorisedBinaryTLVDATA = new byte[0];
	        byte[] AmountAuthNumericTLVDATA = new byte[0];
	        byte[] AmountOtherNumericTLVDATA = new byte[0];
	        byte[] AmountOtherBinaryTLVDATA = new byte[0];
	        byte[] TxnTypeTLVDATA = new byte[0];
	        byte[] length = new byte[0];
	        byte[] Data = new byte[0];
	        // These local arrays hide the fields of the same names, so the values from
	        // loadTagValues are not sent here.
	        byte[] amountOtherNum = new byte[0]; 
	    	byte[] amountOtherBin = new byte[0];

	     // Cash amount is sent as amount other and added to the authorised amount
	     int Tag9F03Len = 6;
	     if(cashAmnt != null && !cashAmnt.equals("")){
		     	if(cashAmnt > 0){
		    		
		    			// Cash is written twice, as decimal digits packed into bytes for 9F03 and
		    			// as binary for 9F04. For example, 500 gives 05 00 and 01 F4 before
		    			// padding.
		    			amountOtherNum = Hex.fromString(cashAmnt + "");
		    					
		    			amountOtherBin = Hex.fromString(Integer.toHexString(cashAmnt));
		    			// The authorised amount includes the cash. Amount 1000 with cash 500 sends
		    			// 15 00 in 9F02 and 05 00 in 9F03, each padded to 6 bytes.
		    			amnt = amnt + cashAmnt; 		    		
		    	
		     }
		     }
		  		// // TLV-9F03: Amount other numeric n-12
		  	   amountOtherNum = Ingenico350Util.prepandZeros(amountOtherNum,Tag9F03Len);
		       AmountOtherNumericTLVDATA = Ingenico350Util.addRequestComponents( 
		        										TerminalCommandConstants.AmountOtherNumeric,
		        										Hex.fromString(Integer.toHexString(amountOtherNum.length)),
		        										amountOtherNum);
		        
		        // TLV-9F04: Amount other binary V-4
		       int Tag9F04Len = 4;
		  	   amountOtherBin = Ingenico350Util.prepandZeros(amountOtherBin,Tag9F04Len);
		        AmountOtherBinaryTLVDATA = Ingenico350Util.addRequestComponents( 
		        										TerminalCommandConstants.AmountOtherBinary,
		        										Hex.fromString(Integer.toHexString(amountOtherBin.length)),
		        										amountOtherBin);
	        
	     if(amnt != null && !amnt.equals(""))
	       {
	       // TLV-81: Amount authorized binary number V-4
				byte[] amountBin = Hex.fromString(Integer.toHexString(amnt));
				int Tag81Len = 4;
				amountAthorisedBin = Ingenico350Util.prepandZeros(amountBin,Tag81Len);	    		    	
				AmountAuthorisedBinaryTLVDATA = Ingenico350Util.addRequestComponents( 
														TerminalCommandConstants.AmountAuthorisedBinary,
														Hex.fromString(Integer.toHexString(Tag81Len)),
														amountAthorisedBin);
				
				//TLV-9F02: Amount authorized numeric n-12
				int Tag9F02Len = 6;
				byte[] amountNum = Hex.fromString(amnt + "");
				amountAthorisedNum = Ingenico350Util.prepandZeros(amountNum,Tag9F02Len);
				AmountAuthNumericTLVDATA = Ingenico350Util.addRequestComponents( 
									TerminalCommandConstants.AmountAuthorisedNumeric,
		                            Hex.fromString(Integer.toHexString(Tag9F02Len)),
		                            amountAthorisedNum);
				
	       }
	     if(transactionType != null && !transactionType.equals(""))
	     {
	    	//Get TxnType from user input
	     		TxnType = Hex.fromString(String.valueOf(getTranType()));
	     		
	     		String txnType_Preauth = "01";
			    String txnType_Sale = "00";
			    String txnType_AVR = "58";
			
			    String transaction_type = Hex.toString(TxnType);
	     		
			    if(transaction_type != null && transaction_type.length() > 0){
				    if(transaction_type.trim().equals(txnType_Preauth) || transaction_type.trim().equals(txnType_AVR)){
					    transaction_type = txnType_Sale;
					    TxnType = Hex.fromString(transaction_type);
				    }
			    }
	     		
	     	// Transaction Type
				TxnTypeTLVDATA = Ingenico350Util.addRequestComponents(
										   TerminalCommandConstants.TxnType,
					                       Hex.fromString(Integer.toHexString(TxnType.length)),
					                       TxnType);
	     }
			
		    // Transaction type 9 uses a zero floor limit
	       if(transactionType == 9)
	       {
	         // Replaces the loaded floor limit with four zero bytes only when the entered type is
	         // exactly 9.
	         TermFloorLimit = new byte[]{0x00, 0x00, 0x00, 0x00};
	       }
	        byte[] FloorLimitTLVDATA = Ingenico350Util.addRequestComponents( 
							TerminalCommandConstants.FloorLimit,
                            Hex.fromString(Integer.toHexString(TermFloorLimit.length)),
                            TermFloorLimit);
	        
	        
	        byte[] ThresholdvalueTLVDATA = Ingenico350Util.addRequestComponents( 
					TerminalCommandConstants.Threshold_value,
                    Hex.fromString(Integer.toHexString(Thresholdvalue.length)),
                    Thresholdvalue);
			   
			byte[] TargetPercentageTLVDATA = Ingenico350Util.addRequestComponents( 
							TerminalCommandConstants.Target_percentage,
	                        Hex.fromString(Integer.toHexString(TargetPercentage.length)),
	                        TargetPercentage);
			     
			byte[] MaxTargetPercentageTLVDATA = Ingenico350Util.addRequestComponents( 
							TerminalCommandConstants.Max_Target_percentage,
                            Hex.fromString(Integer.toHexString(MaxTargetPercentage.length)),
                            MaxTargetPercentage);
			
			byte[] TACDefaultTLVDATA = Ingenico350Util.addRequestComponents( 
							TerminalCommandConstants.TAC_Default,
                            Hex.fromString(Integer.toHexString(TACDefault.length)),
                            TACDefault);	    
			
			byte[] TACDenialTLVDATA = Ingenico350Util.addRequestComponents( 
					TerminalCommandConstants.TAC_Denial,
                    Hex.fromString(Integer.toHexString(TACDenial.length)),
                    TACDenial);
			
			byte[] TACOnlineTLVDATA = Ingenico350Util.addRequestComponents( 
					TerminalCommandConstants.TAC_Online,
                    Hex.fromString(Integer.toHexString(TACOnline.length)),
                    TACOnline);
			//Currency Code, when one is set
			byte[] currencyCodeTLVDATA=new byte[0];
			String curr_code=getCurrencyCode();
			// The currency TLV is added only when setCurrencyCode has given a non-empty hex
			// string; otherwise an empty array takes its place in the data.
			if(curr_code != null && !curr_code.equals("")){				
		     byte[] currencyCode = Hex.fromString(curr_code); 		     
			   currencyCodeTLVDATA = Ingenico350Util.addRequestComponents( 
				TerminalCommandConstants.TxnCurrencyCode,
	            Hex.fromString(Integer.toHexString(currencyCode.length)),
	            currencyCode);
			}
			//Online PIN block details
			byte[] OnlinePINBlockKeyLocatorTLVDATA = Ingenico350Util.addRequestComponents( 
	      		TerminalCommandConstants.OnlinePINBlockKeyLocator,
	            Hex.fromString(Integer.toHexString(4)),
	            TerminalCommandConstants.OnlinePINBlockKeyLocator_1);
			
			// The key locator and block format are constants with lengths written directly as 4
			// and 1, which must match the constant arrays.
			byte[] OnlinePINBlockFormatTLVDATA = Ingenico350Util.addRequestComponents( 
		      		TerminalCommandConstants.OnlinePINBlockFormat,
		            Hex.fromString(Integer.toHexString(1)),
		            TerminalCommandConstants.OnlinePINBlockFormat_ISO_0);
				
			// This order is the order of the TLVs in the command data; the data has no date, time
			// or terminal-capability tags.
			Data = Ingenico350Util.addRequestComponents(
							AmountAuthorisedBinaryTLVDATA,
							AmountAuthNumericTLVDATA,
							AmountOtherBinaryTLVDATA,
							AmountOtherNumericTLVDATA,
							TxnTypeTLVDATA,
							FloorLimitTLVDATA,
							ThresholdvalueTLVDATA,
		                    TargetPercentageTLVDATA,
		                    MaxTargetPercentageTLVDATA,
							TACDefaultTLVDATA,
							TACDenialTLVDATA,
							TACOnlineTLVDATA,
							currencyCodeTLVDATA,
							OnlinePINBlockKeyLocatorTLVDATA,
							OnlinePINBlockFormatTLVDATA);
	       
	        
//	       Calculate lenght for actual data
			length = Ingenico350Util
					.calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));
			
			byte[] commandData = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.CLA,
	                        TerminalCommandConstants.EMVL2INS,
	                        TerminalCommandConstants.TransactionDataP1,
	                        TerminalCommandConstants.TransactionDataP2,
	                        length,
	                        Data,
	                        TerminalCommandConstants.Le);
	       return commandData;
	}
	
/**
 * Builds the completion command from the host reply held in TerminalTxnProcessingCommands. It
 * appends, in order, the issuer script, the response code as tag 8A, the issuer authentication
 * data as tag 91, the online result as DF39, and always the card-related data DF16. Result is a
 * hex string, so "01" becomes one byte.
 */
public byte[] prepareEMVCompleteTxnData(String Result)
{
	byte[] length = new byte[0];
    
	byte[] Tag8A = new byte[] {(byte)0x8A};// Authorization Response Code Tag
    byte[] Tag91 = new byte[] {(byte)0x91};// Issuer Authentication Data Tag
    byte[] TagDF39 = new byte[] {(byte)0xDF, 0x39 };// Online Result Tag
    byte[] TagDF16 = new byte[] {(byte)0xDF, 0x16 };// Card Related Data Tag
    // These two text values differ only in the two characters that follow the Y3Z3 prefix, and
    // response code "08" selects the second one.
    String TagDF16Value ="Y1Z1Y2Z2Y3Z300050104"; //Card Related Data Value
    String TagDF16ValueARC08 ="Y1Z1Y2Z2Y3Z308050104"; //Card Related Data Value
    byte[] Tag71 = new byte[] {(byte)0x71};// Issuer Script Tag
    byte[] Tag72 = new byte[] {(byte)0x72};// Issuer Script Tag
    
    byte[] isd = new byte[0];
    byte[] IAD = new byte[0];
    byte[] arc = new byte[0];
    String authResCode ="";
    
    byte[] Temp = new byte[0];
    
    //Getting IAD,ARC,ISD from TerminalTxnProcessing Object
    
    isd  = TerminalTxnProcessingCommands.getIssuerScript();
    IAD  = TerminalTxnProcessingCommands.getIssuerData();
    authResCode = TerminalTxnProcessingCommands.getAuthResponseCode();
    
    if(isd != null && !isd.equals("") && isd.length > 0)
    {
        // The script text is passed through checkIssuerScriptMalformed and appended as returned,
        // with no tag or length added here.
        String issuerScript = TerminalTxnProcessingCommands.checkIssuerScriptMalformed(Hex.toString(isd));
        Temp = Ingenico350Util.addRequestComponents(Temp,
        									Hex.fromString(issuerScript));
    }
    if(authResCode != null && !authResCode.equals(""))
    {
    	// The response code text is converted to hex characters, so each character becomes one
    	// byte under tag 8A.
    	arc= Hex.fromString(TerminalTxnProcessingCommands.StringToHexString(authResCode));
    	Temp = Ingenico350Util.addRequestComponents(Temp,
									    			Tag8A,
									                Hex.fromString(Integer.toHexString(arc.length)),
									                arc);
    	if(authResCode.equals("08"))
        {
    		TagDF16Value=TagDF16ValueARC08;
        }
    }
    // The issuer data is appended as raw bytes with its own byte count as the length.
    if(IAD != null && !IAD.equals("") && IAD.length > 0)
    {
    	Temp = Ingenico350Util.addRequestComponents(Temp,
									    			Tag91,
									                Hex.fromString(Integer.toHexString(IAD.length)),
									                IAD);
    }
    if(Result != null && !Result.equals(""))
    {
    	Temp = Ingenico350Util.addRequestComponents(Temp,
									    			TagDF39,
									                Hex.fromString(Integer.toHexString(Hex.fromString(Result).length)),
									                Hex.fromString(Result));
    }
    // DF16 is added unconditionally, so a completion with no host data still carries the
    // card-related data TLV.
    Temp = Ingenico350Util.addRequestComponents(Temp,
									                TagDF16,
									                Hex.fromString(Integer.toHexString(Hex.fromString(TerminalTxnProcessingCommands.StringToHex
									                		(TagDF16Value)).length)),
									                Hex.fromString(TerminalTxnProcessingCommands.StringToHex
									                		(TagDF16Value)));
    
    
    length = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(Temp.length)));
    
    
    byte[] commandData = Ingenico350Util.addRequestComponents(
    				TerminalCommandConstants.CLA,
                    TerminalCommandConstants.EMVL2INS,
                    TerminalCommandConstants.EMVCompleteP1,
                    TerminalCommandConstants.EMVCompleteP2,
                    length,
                    Temp,
                    TerminalCommandConstants.Le);
    

    return commandData;
}

/**
 * Builds a PIN-bypass command with a fixed two-byte zero length and no data between the length and
 * Le.
 */
public byte[] prepareEMVPINByPass()
{
    byte[] length = new byte[] { 0x00, 0x00 };
    
    byte[] commandData = Ingenico350Util.addRequestComponents(
    		TerminalCommandConstants.CLA,
            TerminalCommandConstants.EMVL2INS,
            TerminalCommandConstants.EMVPINBYPassP1,
            TerminalCommandConstants.EMVPINBYPassP2,
                    length,
                    TerminalCommandConstants.Le);
    return commandData;
}
	
public static int getAmount() {
		return amount;
	}

	public static void setAmount(int amount) {
		TerminalTxnProcessingData.amount = amount;
	}
	


	public static int getTranType() {
		return tranType;
	}

	public static void setTranType(int tranType) {
		TerminalTxnProcessingData.tranType = tranType;
	}
	
		
	
	/**
	 * @return the cashAmount
	 */
	public static int getCashAmount() {
		return cashAmount;
	}

	/**
	 * @param aCashAmount the cashAmount to set
	 */
	public static void setCashAmount(int aCashAmount) {
		cashAmount = aCashAmount;
	}

	public static String getRemoveCardMsg() {
		return removeCardMsg;
	}

	public static void setRemoveCardMsg(String removeCardMsg) {
		TerminalTxnProcessingData.removeCardMsg = removeCardMsg;
	}

	/**
	 * @return the floorLimit
	 */
	public static String getFloorLimit() {
		return FloorLimit;
	}

	/**
	 * @param FloorLimit the floorLimit to set
	 */
	public static void setFloorLimit(String FloorLimit) {
		TerminalTxnProcessingData.FloorLimit = FloorLimit;
	}
	
	/**
	 * Builds a menu display command: a header TLV, one byte for the item count, and one TLV per
	 * item, all under the same code-table tag. The length here is the raw hex byte count and does
	 * not go through calculateLength1, unlike the EMV builders.
	 */
	public byte[] prepareDisplayMenu(String Header,String... menu)
	{

        byte[] HeaderText = Hex.fromString(TerminalTxnProcessingCommands.StringToHex(Header));
        byte[] HeaderData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.Ingenico_proprietary_code_table,
        														Hex.fromString(Integer.toHexString(HeaderText.length)),
														        HeaderText);
        byte[] MenuData = new byte[0];
        byte[] NoOfMenu = new byte[0];
        
        for(int i=0;i<menu.length;i++)
        {
        	// The count is set inside the loop, so with no items it stays empty and no count byte
        	// is sent.
        	NoOfMenu = Hex.fromString(Integer.toHexString(menu.length));
        	byte[] menuText = Hex.fromString(TerminalTxnProcessingCommands.StringToHex(menu[i]));
        	MenuData = Ingenico350Util.addRequestComponents(MenuData,
									        				TerminalCommandConstants.Ingenico_proprietary_code_table,
											                Hex.fromString(Integer.toHexString(menuText.length)),
											                menuText);
        }
        byte[] Data = Ingenico350Util.addRequestComponents(HeaderData,
    														NoOfMenu,
    														MenuData);
        byte[] Length = Hex.fromString(Integer.toHexString(Data.length));
        
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
								                                  TerminalCommandConstants.displayMenuINS,
								                                  TerminalCommandConstants.displayMenuP1,
								                                  TerminalCommandConstants.displayMenuP2,
								                                  Length,
								                                  Data,
								                                  TerminalCommandConstants.Le);
		return commandData;
		
	}
	
	public byte[] getTxnTypeMsgString(byte[] TxnType){
		
		// Only the exact code "de" in any case gives the German labels; null or any other code
		// gives English.
		String languageCode = yeseft.getLanguageCode();
		
		byte[] TxnTypeMsgTLVDATA = null;

		if(TxnType != null && !TxnType.equals("")){
			String txnType = Hex.toString(TxnType);
				if(txnType.equals("00"))
				{
					if(languageCode != null && !languageCode.equals("") && languageCode.equalsIgnoreCase("de")){
						TxnTypeMsg = new byte[] { 0x56,0x45,0x52,0x4B,0x41,0x55,0x46 };   // VERKAUF
					}
					else
					{
						TxnTypeMsg = new byte[] { 0x53,0x41,0x4C,0x45 };   // SALE
					}				
				}
				else
					if(txnType.equals("20"))
					{
						if(languageCode != null && !languageCode.equals("") && languageCode.equalsIgnoreCase("de")){
							TxnTypeMsg = new byte[] { 0x52,0x55,0x43,0x4B,0x45,0x52,0x53,0x54,0x41,0x54,0x54,0x55,0x4E,0x47 };   // RUCKERSTATTUNG
						}
						else
						{
							TxnTypeMsg = new byte[] { 0x52,0x45,0x46,0x55,0x4E,0x44 };   // REFUND
						}				
					}
					else
						if(txnType.equals("01"))
						{
							// The preauth label comes from MessageResource under R_preauth, with
							// "PREAUTH" as the fallback text.
							TxnTypeMsg = Hex.fromString(TerminalTxnProcessingCommands.StringToHex(MessageResource.getMessage("R_preauth", "PREAUTH")));   // PREAUTH
						}
						else
						{
							// Any type other than 00, 20 or 01 gets no label, so this method
							// returns null and the contact start data gets a null piece.
							TxnTypeMsg = null; 
						}

				 if(TxnTypeMsg != null && !TxnTypeMsg.equals("")){
					 TxnTypeMsgTLVDATA = Ingenico350Util.addRequestComponents(
								 	 				TerminalCommandConstants.TxnTypeMsg,
					 	                            Hex.fromString(Integer.toHexString(TxnTypeMsg.length)),
					 	                            TxnTypeMsg);
				 }
		}
		return TxnTypeMsgTLVDATA;
	}
	
	/**
	 * Returns the key suffix for the first card-scheme flag that is set, checking them in the
	 * order written. When no flag is set it returns an empty string, which makes callers read the
	 * generic keys.
	 */
	public String getTagExtension(){
		
		String tagExt = "";
		if (yeseft.getIsMasterCard()) 
		{
			tagExt = ".M"; 
			return tagExt;
		  }
		  
		  if(yeseft.getIsVisaCard())
		  {
			  tagExt = ".V";
			  return tagExt;
		  }
		  
		  if(yeseft.getIsInteracCard())
		  {
			  tagExt = ".I";
			  return tagExt;
		  }
		  
		  if(yeseft.getIsJCBCard()) 
		  {
			  tagExt = ".J";
			  return tagExt;
		  }
		  if(yeseft.getIsLaserCard())
		  {
			  tagExt = ".L";
			  return tagExt;
		  }
		  if(yeseft.getIsAmexCard())
		  {
			  tagExt = ".A";
			  return tagExt;
		  }
		  if(yeseft.getIsDinnersCard())
		  {
			  tagExt = ".D";
			  return tagExt;
		  }
		  
		return tagExt;
	}
	
/**
 * Builds a command to show the current local time as a 14-character yyyyMMddHHmmss string, with a
 * length taken from the raw byte count.
 */
public byte[] preparedisplayDateAndTime(){
			
		SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMddHHmmss");
		Date datetime = new Date();
		TerminalTxnProcessingCommands terminalTxnCommandsiPP350 = yeseft.getEVTManager().terminalTxnCommandsiPP350;
    	
    	byte[] dateTimeInBytes = Hex.fromString(TerminalTxnProcessingCommands.StringToHex(ft.format(datetime))); 
	        
    	byte[] Length = Hex.fromString(Integer.toHexString(dateTimeInBytes.length));
        
		byte[] commandData = Ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
								                                  TerminalCommandConstants.displayDateTimeINS,
								                                  TerminalCommandConstants.displayDateTimedisplayP1,
								                                  TerminalCommandConstants.displayDateTimedisplayP2,
								                                  Length,
								                                  dateTimeInBytes,
								                                  TerminalCommandConstants.Le);
		return commandData;
		
	}
	
	/**
	 * Builds the keyed card-entry command. Firmware above 1606 gets the long form with P1, P2, a
	 * data length constant, the prompt data, the value 30000 encoded as toHexString "7530" (bytes
	 * 75 30), a remaining-length constant and Le. Older, null or blank versions get only CLA, INS,
	 * P1, P2 and Le. A non-numeric version throws NumberFormatException.
	 */
	public byte[] prepareKeyedCardEntryData(boolean isKeyed) throws Exception {
		
		byte[] commandData = null;
		
		  int firmware_ver_1606 = 1606;

		String firmwareVersion = yeseft.getEVTManager().terminalTxnCommandsiPP350.getRAMVersion();
		  if (firmwareVersion != null && firmwareVersion.trim().length() > 0 && Integer.parseInt(firmwareVersion) > firmware_ver_1606) 	{

			  commandData = Ingenico350Util.addRequestComponents(
					  	TerminalCommandConstants.CLA,
					  	TerminalCommandConstants.E2EEINS,
						TerminalCommandConstants.cardDataKeyEntry_P1,
					  	prepareP2ForKeyedCardEntry(isKeyed,firmwareVersion),
					  	TerminalCommandConstants.cardDataKeyEntry_Datalength,
					  	getKeyedCardEntryData(isKeyed),
					  	Hex.fromString(Integer.toHexString(30000)),
					  	TerminalCommandConstants.cardDataKeyEntry_Remaining_Data, //Remaining Data Len
					  	TerminalCommandConstants.Le);			  				  
		  }
		  else {
			  	  commandData  = Ingenico350Util.addRequestComponents(
							TerminalCommandConstants.CLA,
							TerminalCommandConstants.E2EEINS,
							TerminalCommandConstants.cardDataKeyEntryP1,
							prepareP2ForKeyedCardEntry(isKeyed,firmwareVersion), 
							TerminalCommandConstants.Le);
		  }
		
		return commandData;
	}
	
	/**
	 * Selects P2 from two inputs. Firmware above 1606 gets cardDataKeyEntryP2 whether or not the
	 * entry is keyed. At or below 1606, keyed entry such as "1606" with true gets the PAN and
	 * expiry P2, and non-keyed entry gets the all-data-items P2.
	 */
	private byte[] prepareP2ForKeyedCardEntry(boolean isKeyed,String firmwareVersion) throws Exception {
		
		byte[] P2= null;

		int firmware_ver_1606 = 1606;
		  
			  // The else branch is also reached when the version is null or blank; such a version
			  // gets the prompt-all-data-items P2.
			  if (firmwareVersion != null && firmwareVersion.trim().length() > 0 && isKeyed)	
			  	{
				  if(Integer.parseInt(firmwareVersion) > firmware_ver_1606) 	{
						P2 = TerminalCommandConstants.cardDataKeyEntryP2;
					}
				  else{
					  P2 = TerminalCommandConstants.cardDataKeyEntryP2_PrmptPANExpDate;
				  }				  		
			  }
				
			  else
			  {		
				  if(firmwareVersion != null && firmwareVersion.trim().length() > 0 && Integer.parseInt(firmwareVersion) > firmware_ver_1606) 	{
						P2 = TerminalCommandConstants.cardDataKeyEntryP2;
					}
				  else
				  {
					  P2 = TerminalCommandConstants.cardDataKeyEntryP2_PrmptALLDataItem;
				  }				  
			  }		  
			  return P2;
			  
	}
	
	/**
	 * Picks the prompt data for the long command form: keyed entry asks for PAN and expiry, and
	 * other entry asks for all values.
	 */
	private byte[] getKeyedCardEntryData(boolean isKeyed) throws Exception {
		
		byte[] cardData = null;
		
		if(isKeyed){
			
			cardData = TerminalCommandConstants.cardDataKeyEntry_Data_PrmptPANExp;
		}
		else
		{
			cardData = TerminalCommandConstants.cardDataKeyEntry_Data_PrmptALLVal;
		}
		
		return cardData;
	}
	
/**
 * The TAC getters return the cached arrays as hex text through Hex.toString, so they report
 * whatever the last loadTagForEMVTxnData left.
 */
public String getTACDefault() {
		
		return Hex.toString(TACDefault);
	}

	public void setTACDefault(byte[] TACDefault) {
		this.TACDefault = TACDefault;
	}

	public String getTACDenial() {
		return Hex.toString(TACDenial);
	}

	public void setTACDenial(byte[] TACDenial) {
		this.TACDenial = TACDenial;
	}

	public String getTACOnline() {
		return Hex.toString(TACOnline);
	}

	public void setTACOnline(byte[] TACOnline) {
		this.TACOnline = TACOnline;
	}
	
}//end TerminalTxnProcessingData
