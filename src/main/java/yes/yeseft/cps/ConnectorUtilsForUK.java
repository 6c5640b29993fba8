/*
 * Builds the XML request strings for card authorisation, card load and capture by appending
 * elements, in a fixed order, to one StringBuffer and returning its text. Each builder combines an
 * accessor (passed in, or built here from the iccData, issuerData and terminalData tables) with
 * the two Hashtables. For each element it chooses between card tag values, terminal flags and
 * accessor values, and falls back to literal defaults where a source is missing. Static flags on
 * EVTTransactionManager switch the barcode, reader and gift-card branches, and several builders
 * reset terminalData entries after reading them so those values go out once. The public helpers
 * near the end append encryption, form factor, discretionary and PIN elements into the caller's
 * buffer and also return it.
 */
package yes.yeseft.cps;

import java.util.Hashtable;

import jpos.YESEFT;
import jpos.YESEFTConst;

import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVAPACSDataAccess;
import sts.businesslogic.STSEMVAPACSDataAccess1;

import yes.util.Hex;
import yes.util.TextUtil;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.services.FuelCardDetails;
import yes.yeseft.services.ProductDetails;

/**
 * 
 *<P>
 *This class has static utility methods that can be used to generate messages 
 *to the different components of the Card Processing System.
 */
 
public class ConnectorUtilsForUK implements YESEFTConst
{

	/**
	 * This method generates the ICCAuthorisationRequest XML string from the data  
	 * accessors, user data provided by the caller and the user data provided by the 
	 * ICC Terminal.
	 * @param accessor Data Accessor
	 * @param iccData ICC data
	 * @param terminalData Terminal data
	 * @param isReversal whether the request is a reversal
	 * @return string the ICCAuthorisationRequest XML string
	 */
	 
	public static String createAuthorisationRequest( STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal )
			throws STSBusinessLogicException, NumberFormatException, Exception
	{
		
		// Flags that are absent default to false; a present value must be a Boolean, or the cast
		// throws ClassCastException. The optional flags read further down follow the same pattern.
		boolean ppsGiftCard	= false;
		if(terminalData.get("ppsGiftCard") != null)
		{ ppsGiftCard	= ((Boolean)terminalData.get("ppsGiftCard")).booleanValue(); }
				
		StringBuffer xmlString = new StringBuffer();
		
		// This flag switches masked-PAN mode: the PAN is rebuilt by maskedPANData, track 2 is sent
		// without framing or check byte, and addEncryptedData supplies the encryption block
		// instead of the pinpad helpers.
		boolean ONGUARD	= false;
		if(terminalData.get("ONGUARD") != null)
		{ ONGUARD	= ((Boolean)terminalData.get("ONGUARD")).booleanValue(); }
		// The PEM override text is kept as a String: "91" later replaces the entry mode and steers
		// the reason code, while "07" or "91" with a named pinpad select the DF6F value for the
		// PEM element.
		String pemVx820 = null;
		if(terminalData.get("PEM_VX820") != null)
		{ pemVx820	= (String)terminalData.get("PEM_VX820"); }
		
		boolean dccOfferAccepted = false;
			if(terminalData.get("dccOfferAccepted") != null)
			{ dccOfferAccepted = ((Boolean)terminalData.get("dccOfferAccepted")).booleanValue();	}
		// StringBuffer.append returns the same buffer, so the repeated reassignment to xmlString
		// keeps one object throughout; the XML comes out in exactly the order of the append calls.
		xmlString = xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
		xmlString = xmlString.append("<EMVAuthorisationRequest>");
		
		xmlString = xmlString.append("<TransReferenceNumber>").append( accessor.getTransactionReference() ).append("</TransReferenceNumber>");		
		boolean walletFlag = false;
		if(terminalData.get("WALLET_FLAG") != null)
				walletFlag = ((Boolean)terminalData.get("WALLET_FLAG")).booleanValue();
		// At most one Amnt element is written, with its source tested in this order: the wallet
		// flag forces 0, an accepted DCC offer uses dccAmount, then iccData ApprovedAmount as
		// text, then the accessor amount. An accepted offer without a dccAmount key writes no Amnt
		// element at all.
		if(walletFlag)
		{
				xmlString = xmlString.append("<Amnt>").append( 0 ).append("</Amnt>");
		}
		else
		{
			if(dccOfferAccepted)
			   {
						if(terminalData.get("dccAmount") != null)
						{
								// dccAmount must be stored as a Long; any other type throws
								// ClassCastException before the element is appended.
								Long amount = (Long) terminalData.get("dccAmount");
								long dccAmount = amount.longValue();
								xmlString = xmlString.append("<Amnt>").append( dccAmount ).append("</Amnt>");
						}
				}
			else if((String)iccData.get("ApprovedAmount") != null)
			{
				xmlString = xmlString.append("<Amnt>").append( (String)iccData.get("ApprovedAmount") ).append("</Amnt>");
			}
			else
			{
				xmlString = xmlString.append("<Amnt>").append( accessor.getAmount() ).append("</Amnt>");
			}
		}
		// CashAmnt comes from the accessor on every path, whatever source the Amnt element used.
		xmlString = xmlString.append("<CashAmnt>").append( accessor.getAmountOther() ).append("</CashAmnt>");
		
		// The CanadaSmartCardReader flag only matters for entry mode 1, where it lets the swipe
		// and chip fallback flags choose the reason online code.
		boolean XPIInterfaceCardReader = false;
		if(terminalData.get("CanadaSmartCardReader") != null)
			XPIInterfaceCardReader = ((Boolean)terminalData.get("CanadaSmartCardReader")).booleanValue();
		
		int posEntryMode;
		// Only the text "91" replaces the accessor's entry mode, which then becomes the number 91
		// after parsing; any other override text, such as "07", leaves posEntryMode as the
		// accessor reports it.
		if(terminalData.get("PEM_VX820") != null && !terminalData.get("PEM_VX820").equals("")  && ((String)terminalData.get("PEM_VX820")).equals("91"))
			posEntryMode			=  Integer.parseInt((String)terminalData.get("PEM_VX820"));
		else
			posEntryMode			=  accessor.getPosEntryMode();
			
		// The pinpad name's prefix selects a family below: the first prefix tested converts the
		// PAN with Hex.hexToString, strips trailing 'F's and uses the DFAE02/DFAE03 encryption
		// helper, the second uses the DFDF10 to DFDF12 helper and IsDebit. startsWith is called on
		// this name without a null check, so this builder expects the key to be present.
		String PinpadName = null;
		if(terminalData.get("PINPAD_NAME") != null)
			PinpadName			= (String)terminalData.get("PINPAD_NAME");
		String issuerCode = null;
        if(terminalData.get("ISSUER_CODE") != null && !terminalData.get("ISSUER_CODE").equals(""))
            issuerCode = (String)terminalData.get("ISSUER_CODE");
      
		// Outside masked-PAN mode the application PAN is read, converted with Hex.hexToString for
		// the first pinpad prefix, and one leading '0' is dropped, so "0123456789012345" becomes
		// "123456789012345".
		String pan = accessor.getApplPAN();
		if(ONGUARD)
		{
		 pan = maskedPANData(terminalData);
		}
		else
		{
		if(PinpadName.startsWith("Miura"))
		 pan = Hex.hexToString(pan);
		
		if(pan != null && !pan.equals(""))
		{
			 if (pan.startsWith("0"))
				pan = pan.substring( 1);
		}
		else
		{
      
			// With no application PAN, the track 2 equivalent bytes are turned into hex text and
			// cut at the first 'D' separator, so "1234567890123456D2512..." gives
			// "1234567890123456"; text without a 'D' makes substring throw, and no track data
			// leaves the PAN empty.
			byte[] track2Data = accessor.getTrack2EquivalentData();			
			if(track2Data != null && track2Data.length > 0)
			{
				String track2 = Hex.toString(track2Data);
				int endIndex = track2.indexOf('D');
				pan =  track2.substring(0, endIndex);
			}
			else
				pan = "";
		}
		}
		if(PinpadName.startsWith("Miura"))
		{
		// Strips trailing 'F' pad characters: "123456789012345F" becomes "123456789012345". An
		// empty pan stays empty.
		while(pan.length() > 0 && pan.charAt(pan.length() - 1) == 'F')
		{
			pan =  pan.substring(0,(pan.length() - 1));
		}
		}
		xmlString = xmlString.append("<PAN>").append( pan ).append("</PAN>");
		
		// Barcode refunds add the PGTR value from terminalData as CustomerReferenceNumber,
		// directly after the PAN.
		if(EVTTransactionManager.barcodeRefund)
		{
			String PGTR = (String) terminalData.get("PGTR");
		    xmlString = xmlString.append("<CustomerReferenceNumber>").append(PGTR).append("</CustomerReferenceNumber>");
		}
		// DCCEligibilityId needs both an accepted offer and a stored Integer serial; in this
		// builder a serial of 0 is still sent.
		if(dccOfferAccepted)
			{
					if(terminalData.get("dccEligibilitySerial") != null)
					{
							Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
							int dccSerialNo = dccSerial.intValue();
							xmlString = xmlString.append("<DCCEligibilityId>").append( dccSerialNo ).append("</DCCEligibilityId>");
					}
			}
		 //Barcode Info
		String sendattempt = (String)terminalData.get	("SendAttempt");
		// The barcode elements depend on the static EVTTransactionManager flags: a plain barcode
		// sale sends four elements, a barcode refund sends only SendAttempt and PaymentInstrument,
		// and a barcode cancel sends none. PaymentInstrument is looked up with the String key
		// "111", which Hashtable does not treat as equal to an Integer key 111.
		String Quantity = (String)terminalData.get("Quantity");
		String TransactionName = (String)terminalData.get("TransactionName");
		String paymentInstruments = (String)terminalData.get(String.valueOf(111));
		if((EVTTransactionManager.barcode)&&(EVTTransactionManager.barcodeRefund == false)&&(EVTTransactionManager.barcodeCancel == false))
		{
				
				xmlString = xmlString.append("<SendAttempt>").append( sendattempt ).append("</SendAttempt>");
				xmlString = xmlString.append("<Quantity>").append( Quantity).append("</Quantity>");
				xmlString = xmlString.append("<TransactionName>").append(TransactionName).append("</TransactionName>");
				xmlString = xmlString.append("<PaymentInstrument>").append(paymentInstruments).append("</PaymentInstrument>");
		
		}
		else if(EVTTransactionManager.barcodeRefund)
		{
				xmlString = xmlString.append("<SendAttempt>").append( sendattempt ).append("</SendAttempt>");
				xmlString = xmlString.append("<PaymentInstrument>").append(paymentInstruments).append("</PaymentInstrument>");
		}

		int transType ;
		// The gift-card flag or transaction type 10 routes the type through
		// changeTransTypeforGiftCard, so type 10 is sent as 22 and a gift card's 52 as 20; other
		// transactions send the accessor's type unchanged.
		if(ppsGiftCard || accessor.getTransactionType() == 10)
		{
			transType = accessor.getTransactionType() ;
			transType = changeTransTypeforGiftCard(transType);
			xmlString = xmlString.append("<TransType>").append( String.valueOf(transType) ).append("</TransType>");
		}
		else
			xmlString = xmlString.append("<TransType>").append( String.valueOf(accessor.getTransactionType()) ).append("</TransType>");	
        
		// With APPEND_EXP_YEAR present, its text is put before the accessor's expiry number, and
		// an all-zero result collapses to "0000": prefix "0" with expiry 0 gives "00" and is sent
		// as "0000", while prefix "20" with 2512 gives "202512".
		if(iccData.get("APPEND_EXP_YEAR") != null )
		  {	
			 String tempExpYear =  (String) iccData.get("APPEND_EXP_YEAR") ;  
			 String expDate =   tempExpYear + (String.valueOf(accessor.getApplExpirationDate()));
			 	
			if( expDate != null && !expDate.equals("")  && expDate.matches("[0]+") )
				xmlString = xmlString.append("<ExpDate>").append("0000").append("</ExpDate>");
			else
				xmlString = xmlString.append("<ExpDate>").append(expDate).append("</ExpDate>");
	     }
	     else
	     	xmlString = xmlString.append("<ExpDate>").append( String.valueOf(accessor.getApplExpirationDate()) ).append("</ExpDate>");	
		   // With an accepted DCC offer the currency comes from the Integer dccCurrencyCode; a
		   // wrong type there is caught and printed, and then no CurrCode element is written.
		   // Otherwise the accessor's bytes are decoded with the platform default charset by new
		   // String.
		   if(dccOfferAccepted)
		   {
		   	try
			{
			   if(terminalData.get("dccCurrencyCode") != null)
			   {
			   	Integer dccCurrencyCode =  (Integer)terminalData.get("dccCurrencyCode");
			   	xmlString = xmlString.append("<CurrCode>").append( String.valueOf(dccCurrencyCode.intValue()) ).append("</CurrCode>");
			   }
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		  }
		   else
		   {
		  	xmlString = xmlString.append("<CurrCode>").append( new String( accessor.getApacsTransactionCurrencyCode()) ).append("</CurrCode>");
		   }

		// The accessor supplies the terminal country code, and terminalData's TerminalCountryCode
		// is used only when that call throws. stripGarbage then keeps letters and digits only and
		// needs a non-null input, so one of the two sources must give a value.
		String termCountryCode = null;
		try
		{
			termCountryCode	= new String(accessor.getApacsTerminalCountryCode());
			   
		}catch (Exception e) 
		{	
			if(terminalData.get("TerminalCountryCode") != null)
		    {
				termCountryCode = (String)terminalData.get("TerminalCountryCode");
		    }
		}
		termCountryCode = stripGarbage( termCountryCode);
		
		xmlString = xmlString.append("<TermCountryCode>").append( termCountryCode  ).append("</TermCountryCode>");
		
		xmlString = xmlString.append("<EMVTermType>").append( new String(accessor.getApacsEmvTerminalType()) ).append("</EMVTermType>");	

		xmlString = xmlString.append("<TID>").append( accessor.getTerminalID() ).append("</TID>");
		xmlString = xmlString.append("<MID>").append( accessor.getMerchantID() ).append("</MID>");
		
		// The transaction result, fallback flags and card-brand flags read here feed the reason
		// online code and TermCap choices below.
		int transResult = accessor.getTransactionResult();
		boolean swipeFallabck = false;
		boolean chipFallabck = false;
		boolean xpiMCRefundFlag = false;
		
		if(terminalData.get("isSwipeFallback")!=null)
		    swipeFallabck = ((Boolean)terminalData.get("isSwipeFallback")).booleanValue();
		if(terminalData.get("isChipFallback")!=null)
		    chipFallabck = ((Boolean)terminalData.get("isChipFallback")).booleanValue();
		if(terminalData.get("XPIMasterCardRefund") !=null)
		xpiMCRefundFlag = ((Boolean)terminalData.get("XPIMasterCardRefund")).booleanValue();
		boolean isVisaCard = false;
		if(terminalData.get("IS_VISACARD") !=null)
		isVisaCard = ((Boolean)terminalData.get("IS_VISACARD")).booleanValue();
		boolean isMasterCard = false;
		if(terminalData.get("IS_MASTERCARD") !=null)
		isMasterCard = ((Boolean)terminalData.get("IS_MASTERCARD")).booleanValue();
			
		// For entry modes other than 81 and 1, a result of 13 gives "10" for type 20 with the
		// XPIMasterCardRefund flag or override text "91", else "04"; mode 2 then gives "10"; other
		// cases keep the accessor's code. Mode 81 gives "06"; mode 1 gives "21" on swipe fallback,
		// "04" on chip fallback and "06" otherwise, the fallbacks counting only with the
		// CanadaSmartCardReader flag.
		byte[] reasonOnlineCode;
		if(posEntryMode != 81 && posEntryMode != 1)
		{
			if(transResult == 13)
			{
				reasonOnlineCode = new byte[2];
				if(accessor.getTransactionType() == 20 && xpiMCRefundFlag)
				{
					reasonOnlineCode[0] = '1'; 
					reasonOnlineCode[1] = '0'; 
				}
				else if(pemVx820 != null && pemVx820.equals("91"))
				{
						reasonOnlineCode[0] = '1'; 
		                reasonOnlineCode[1] = '0';   		          
				}
				else
				{
					reasonOnlineCode[0] = '0'; 
					reasonOnlineCode[1] = '4'; 
				}
			}
			else if (posEntryMode == 2)
			{
				reasonOnlineCode = new byte[2];
				reasonOnlineCode[0] = '1'; 
				reasonOnlineCode[1] = '0'; 
			}
			else
			{
				reasonOnlineCode = accessor.getApacsReasonOnLineCode();
			}
		}
		else
		{
			 if(posEntryMode == 1 && XPIInterfaceCardReader)
			 {
			 	reasonOnlineCode = new byte[2];
			 	if(swipeFallabck)
			 	{
			 		reasonOnlineCode[0] = '2'; 
					reasonOnlineCode[1] = '1'; 
			 	}
			 	else if(chipFallabck)
			 	{
			 		reasonOnlineCode[0] = '0'; 
					reasonOnlineCode[1] = '4';  
			 	}
			 	else
			 	{
			 		reasonOnlineCode[0] = '0'; 
					reasonOnlineCode[1] = '6'; 
			 	}
			 }
			 else
			 {
			 	reasonOnlineCode = new byte[2];
			 	reasonOnlineCode[0] = '0'; 
		        reasonOnlineCode[1] = '6';
			 }
		}
		
		// The element is left out only when the accessor returned a null or empty code; the codes
		// built in the branches above always hold two characters.
		if(reasonOnlineCode != null && reasonOnlineCode.length > 0)
			xmlString = xmlString.append("<ReasonOnlineCode>").append( new String(reasonOnlineCode) ).append("</ReasonOnlineCode>");		
		
		// TermCap source, in order: a fixed value for a contactless flag with entry mode 91 and
		// isMasterCard; iccData 9F33 when a static reader flag on EVTTransactionManager is set;
		// getTerminalCapforUS when the country code contains "840"; else the accessor's capability
		// bytes as hex, with no element when those are empty.
		if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 91 && isMasterCard)
		{
			xmlString = xmlString.append("<TermCap>").append("E0B8C8").append("</TermCap>");
		}
		else if(iccData.get("9F33") != null && EVTTransactionManager.Miura)
		{
			xmlString = xmlString.append("<TermCap>").append((String)iccData.get("9F33")).append("</TermCap>");
		}
		else
		{
			if(termCountryCode != null && termCountryCode.contains("840") )
				xmlString = xmlString.append("<TermCap>").append( getTerminalCapforUS(terminalData, iccData) ).append("</TermCap>");	
			else
			{				
			byte[] terminalCapabilities = accessor.getTerminalCap();				
			if(terminalCapabilities != null && terminalCapabilities.length > 0)
				xmlString.append("<TermCap>").append( Hex.toString(terminalCapabilities) ).append("</TermCap>");
			}				
		}

		// A non-empty override text either selects terminalData DF6F (pinpad named, text "07" or
		// "91", nothing written if DF6F is missing) or is parsed as a number, so "05" is sent as
		// 5. Without override, either contactless flag with entry mode 91 sends iccData CTLS_POS,
		// and otherwise the entry mode itself is sent.
		if(pemVx820 != null &&!pemVx820.equals(""))
		{
			   if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null &&!pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			   {
					if(terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
						 xmlString = xmlString.append("<PEM>").append((String)terminalData.get("DF6F")).append("</PEM>");
			   }
			  else
			  xmlString.append("<PEM>").append( Integer.parseInt(pemVx820) ).append("</PEM>");
		}
		else if(PinpadName != null && !PinpadName.equals("") && (terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 91))
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");
		}
		else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 91)
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");
		
		}
		else
		xmlString.append("<PEM>").append( posEntryMode ).append("</PEM>");
		
		// The transaction status information goes out as hex only when the accessor returns some
		// bytes.
		byte[] transactionStatusInfo = accessor.getTransactStatusInformation();		
		if(transactionStatusInfo != null && transactionStatusInfo.length != 0)
			xmlString.append("<TSI>").append( Hex.toString(transactionStatusInfo) ).append("</TSI>");
		
	     // CardDetails carries the track 2 equivalent bytes as hex. With a named pinpad, an entry
	     // mode other than 81 and 1, masked-PAN mode off and hex not already ending in "3F", "3F"
	     // is appended, so "1234D25120" becomes "1234D251203F"; every other case sends the hex
	     // unchanged.
	     byte[] cardDetails = new byte[0];
		cardDetails = accessor.getTrack2EquivalentData();
		if(PinpadName != null && !PinpadName.equals("") && cardDetails != null && !cardDetails.equals("") && !Hex.toString(cardDetails).endsWith("3F") && posEntryMode != 81 && posEntryMode != 1)
			{
			   if(!ONGUARD)
				xmlString.append("<CardDetails>").append( Hex.toString(cardDetails)).append("3F").append("</CardDetails>");
			   else
				xmlString.append("<CardDetails>").append( Hex.toString(cardDetails)).append("</CardDetails>");
			}else
		   xmlString.append("<CardDetails>").append( Hex.toString(cardDetails)).append("</CardDetails>");
		
		xmlString = xmlString.append("<Date>").append( String.valueOf(accessor.getTransactionDate()) ).append("</Date>");
		
		// The time comes from an integer, so a morning time loses its leading zero; one "0" is
		// restored when fewer than six digits remain, turning 93015 into "093015".
		String time = String.valueOf(accessor.getTransactionTime());
		String transTime;
		if(time.length() < 6)
			transTime = "0"+time;
		else
			transTime = time;
		// Casting a missing SeqNo to Integer yields null without error; the value is unboxed only
		// inside the null check below.
		Integer seqNo = (Integer) terminalData.get("SeqNo");
		xmlString = xmlString.append("<Time>").append(transTime).append("</Time>");
		if(terminalData.get("SeqNo") != null)
		{ xmlString.append("<SeqNo>").append( seqNo.intValue() ).append("</SeqNo>");}
		// In masked-PAN mode the track 2 bytes are sent as read; otherwise they are framed and
		// given a check byte first.
		byte[] track2Data =	accessor.getTrack2EquivalentData();
		if((!ONGUARD))
		{
		// Wrap track 2 in start/end sentinels and append the LRC
		String track2 = Hex.toString(track2Data);
		// Sentinels are added only where missing, so framed data is not doubled: "1234D25120"
		// becomes "3B1234D251203F", and "3B1234D251203F" stays as it is.
		if (track2!= null && !track2.equals("")) 
		{
			if (!track2.startsWith("3B"))
			    track2= "3B"+track2;
			if(!track2.endsWith("3F"))
			    track2= track2+"3F";
		}
		track2Data= Hex.fromString(track2);
		// The LRC is computed after framing, so it covers both sentinel bytes; for the bytes 3B 12
		// 3F the running XOR goes 3B, then 29, then 16, and 16 is appended as one extra byte.
		byte lrc = calculateLRC(track2Data);
		byte[] lrcBytea = new byte[1];
		lrcBytea[0]= lrc;
	    
		track2Data = Hex.append(track2Data,lrcBytea);		
		}
		// Track2 carries the framed bytes plus check byte as hex, or the raw bytes in masked-PAN
		// mode, and is left out when there are no bytes.
		if( track2Data != null && track2Data.length > 0)
		{			
			if(PinpadName != null && !PinpadName.equals("") && cardDetails != null && !cardDetails.equals("") && posEntryMode != 81 && posEntryMode != 1)
			{
					xmlString = xmlString.append("<Track2>").append( (Hex.toString(track2Data)) ).append("</Track2>");
            }
            else
              xmlString = xmlString.append("<Track2>").append( (Hex.toString(track2Data)) ).append("</Track2>");
		}

		
		// The issue number comes from the accessor's PAN sequence number; if that call throws, the
		// first pinpad prefix parses iccData 5F34 instead, and any further failure leaves 0.
		int issueNumber = 0;
		try
		{
			issueNumber = accessor.getApplPANSeqNo( );
		}
		catch(Exception e)
		{try{
			if(PinpadName.startsWith("Miura"))
				issueNumber = Integer.parseInt((String)iccData.get("5F34"));
			}
		catch(Exception e1){}
		}
		
		// Gift cards ignore the card's value and send the number getIssueNumberforGiftCard picks
		// from the transaction type and reversal flag; for example type 53 gives 2 on a reversal
		// and 1 otherwise.
		if(ppsGiftCard)
		{
			issueNumber = getIssueNumberforGiftCard(accessor.getTransactionType(), isReversal);
			xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");		
		}
		else
		{
			// A negative sequence number is sent as 0, so IssueNo never carries a minus sign.
			if(issueNumber >= 0)
				xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");
			else
				xmlString.append("<IssueNo>0</IssueNo>");
		}
		
		// DoReversal is always present, as the literal True or False.
		if(isReversal)	
			xmlString = xmlString.append("<DoReversal>").append( "True" ).append("</DoReversal>");
		else
			xmlString = xmlString.append("<DoReversal>").append( "False" ).append("</DoReversal>");
		
		// AVSDetails comes from iccData and is left out when absent or empty.
		String avsDetails = (String) iccData.get("AVSDetails");
		if((avsDetails!=null) && !avsDetails.equals(""))
		{
		xmlString.append("<AVSDetails>").append(avsDetails).append("</AVSDetails>");
		}
		boolean walletRequest = false;
		if(terminalData.get("WALLET_REQUEST") != null)
			walletRequest = ((Boolean)terminalData.get("WALLET_REQUEST")).booleanValue();
			
		 // LastCallPreAuth is read with no null check, so terminalData must hold a Boolean under
		 // that key or this line throws; true adds PreAuthFlag.
		 if(((Boolean)terminalData.get("LastCallPreAuth")).booleanValue() == true)
         {
			xmlString = xmlString.append("<PreAuthFlag>").append( "true" ).append("</PreAuthFlag>");
         }
		// Fuel card data is gated by an iccData Boolean, and a FuelCardDetails object under
		// FuelDetails must then be present; its three getters fill one nested FuelCardData
		// element.
		boolean isFuelCard = false;
		if(iccData.get("FuelDetailsFlag")!=null)
			isFuelCard = ((Boolean) iccData.get("FuelDetailsFlag")).booleanValue();
		if(isFuelCard)
		{
			FuelCardDetails fuelDetails = (FuelCardDetails) iccData.get("FuelDetails");
			xmlString.append("<FuelCardData><VehicleRegNo>").append(fuelDetails.getVehicleRegNo()).append("</VehicleRegNo><Mileage>")
					.append(fuelDetails.getMileage()).append("</Mileage><CompanyId>").append(fuelDetails.getCompanyId()).append("</CompanyId></FuelCardData>");
		}
		
		// A non-empty ActivationCode is sent once: the key is overwritten with an empty string
		// further down, and an empty value is skipped on a later call.
		String securityCode = null;
		 if(terminalData.get("ActivationCode") != null)
		 {	
			 securityCode = (String)terminalData.get("ActivationCode");
			 if(securityCode != null && securityCode.length() != 0)
			 {
				 xmlString = xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");	
			 }
			
		}
		boolean evaLanFlag = false;	//Initialise flag
   		 if(terminalData.get("EVALAN_FLAG")!=null)		//Get Flag
  			{
       			Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
       			evaLanFlag = evalanTerm.booleanValue();
  			}
        // SurchargeAmount is consumed: the stored Long is read, the key is reset to 0 before the
        // test, and only a positive amount is appended, so a repeat call sends no surcharge unless
        // the value is set again.
        if(terminalData.get("SurchargeAmount")!= null)
         {
        	Long surchargeAmount = (Long)terminalData.get("SurchargeAmount");
     		terminalData.put("SurchargeAmount",new Long(0L));
         	if(surchargeAmount.longValue()> 0)
        	xmlString.append("<SurchargeAmount>").append(surchargeAmount.longValue()).append("</SurchargeAmount>");
        }
        // CardCountryCodeRequired appears only when the flag is present and true, carrying the
        // text true.
        boolean countryCode = false;
        if(terminalData.get("CountryCodeReqInAuth") != null)
      		{
      		countryCode = ((Boolean)terminalData.get("CountryCodeReqInAuth")).booleanValue();    
      		if(countryCode)
      			    xmlString = xmlString.append("<CardCountryCodeRequired>").append( countryCode ).append("</CardCountryCodeRequired>");
      		}
      // A non-empty RetrievalRefNumber must be numeric text, since parseInt throws
      // NumberFormatException otherwise, which this method passes on to its caller.
      String retrievalRefNumberStr = null;
      if(terminalData.get("RetrievalRefNumber")!=null)
  			{
  				retrievalRefNumberStr = (String) terminalData.get("RetrievalRefNumber");
  			}
  		int 	retrievalRefNumber = 0;
  		if((retrievalRefNumberStr!=null) &&(!retrievalRefNumberStr.equals("")))
  		{
  					retrievalRefNumber =	Integer.parseInt(retrievalRefNumberStr);
  		}
  		// OrigAuthRefNo is stored as a Long but sent through intValue, which keeps only the low 32
  		// bits.
  		if(terminalData.get("OrigAuthRefNo")!=null)
  		{
  					Long origAuthRefNo = (Long)terminalData.get("OrigAuthRefNo");
  					xmlString = xmlString.append("<OrigAuthRefNo>").append( origAuthRefNo.intValue() ).append("</OrigAuthRefNo>");
  		}
  		// These resets make the stored values one-shot: afterwards the activation code is empty
  		// and OrigAuthRefNo holds 0, which a later call still sends as 0 because the key stays
  		// non-null.
  		terminalData.put("OrigAuthRefNo",new Long(0L));
  		terminalData.put("ActivationCode", "");
  		// One encryption block at most is added: masked-PAN mode uses addEncryptedData, the first
  		// pinpad prefix uses the DFAE02/DFAE03 helper unless the static eGiftCard flag is set, and
  		// the second prefix uses the DFDF10 to DFDF12 helper only when all three iccData keys
  		// exist.
  		if(ONGUARD)
  		 xmlString = addEncryptedData(terminalData, xmlString);
  		else if(PinpadName.startsWith("Miura")){
   		
  			if(!EVTTransactionManager.eGiftCard){
  			xmlString = addEncryptedDataMiura(terminalData, iccData, xmlString);
  		}
		}
  		else if(PinpadName.startsWith("Verifone7816") && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)
  		{
  			xmlString = addEncryptedDataVerifone(iccData, xmlString);
  		}
  		// Form factor and discretionary data follow the encryption block; the helper appends into
  		// xmlString directly, so its return value is not needed here.
  		addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);
  		// Gift cards add Version 1 between the form factor data and the PIN block.
  		if(ppsGiftCard)
  		 xmlString = xmlString.append("<Version>").append( "1" ).append("</Version>");
  		 
		// The PIN block and KSN, when available, are added by addOnlinePINData, which prefers
		// iccData values over terminalData ones.
		addOnlinePINData( terminalData, iccData, xmlString);
		 
		// IsDebit is written only for the second pinpad prefix and only when iccData holds a true
		// Boolean, so a false value is never sent.
		if(PinpadName !=null && PinpadName.startsWith("Verifone7816") && iccData.get("isDebit") != null && (Boolean)iccData.get("isDebit"))
         xmlString = xmlString.append("<IsDebit>").append(((Boolean)iccData.get("isDebit")).booleanValue()).append("</IsDebit>");           
		 
		 // EmployeeNumber is appended in its object's string form when present and not equal to
		 // the empty string.
		 if(iccData.get("EmployeeNumber")!=null && !iccData.get("EmployeeNumber").equals(""))
        {
         xmlString = xmlString.append("<EmployeeNumber>").append(iccData.get("EmployeeNumber")).append("</EmployeeNumber>");
        }
		 // Transaction type 58 adds the two token elements just before the closing tag.
		 if(accessor.getTransactionType() == 58)
		 addAVRParametersInAuth(xmlString,terminalData);
		xmlString = xmlString.append("</EMVAuthorisationRequest>");
		
		return xmlString.toString();
	}
	
 /**
  * Appends TokenState with the constant F and TokenTxnType from AVR_TOKEN_IDENTIFIER, sending an
  * empty element when that key is absent; it writes into the caller's buffer, so nothing needs
  * returning.
  */
 private static void addAVRParametersInAuth(StringBuffer xmlString,Hashtable terminalData)
 {
    	xmlString = xmlString.append("<TokenState>").append("F").append("</TokenState>");
    	xmlString = xmlString.append("<TokenTxnType>").append((terminalData.get("AVR_TOKEN_IDENTIFIER") != null) ? (String) terminalData.get("AVR_TOKEN_IDENTIFIER") : "").append("</TokenTxnType>");
	}
	
	
	/**
	 * Maps a transaction type to the code sent for gift cards: 10 becomes 22, 51 becomes 0, 52
	 * becomes 20, 53 and 55 stay as they are, and every other type falls to the default of 0, so
	 * 20 for example is sent as 0.
	 */
	public static int changeTransTypeforGiftCard(int transactionType)
	{
		int transtype = 0;
		try
		{
			switch(transactionType)
			{
				case 10:
					transtype = 22;
					break;
				case 51:
					transtype = 0;
					break;
				case 52:
					transtype = 20;
					break;
				case 53:
					transtype = 53;
					break;
				case 55:
					transtype = 55;
					break;
				default:
					break;
				
			}
		}catch(Exception e){}
		return transtype;
	}
	/**
	 * Picks the issue number sent for gift cards from the transaction type: 51 gives 4 on a
	 * reversal and 9 otherwise, 52 gives 9, 53 gives 2 on a reversal and 1 otherwise, 55 gives 3,
	 * and any other type gives 0.
	 */
	public static int getIssueNumberforGiftCard(int transactionType, boolean isReversal)
	{
		int issueNo = 0;
		try
		{
			switch(transactionType)
			{
				case 51:
						if(isReversal)
							issueNo = 4;
						else
							issueNo = 9;
					break;
				case 52:
					issueNo = 9;
					break;
				case 53:
						if(isReversal)
							issueNo = 2;
						else
							issueNo = 1;
					break;
				case 55:
					issueNo = 3;
					break;
				default:
					break;			
			}
		}catch(Exception e){}
		return issueNo;
	}
	
	 /**
	  * This method generates the LoadRequest XML string from the data  
	  * accessors, user data provided by the caller and the user data provided by the 
	  * ICC Terminal.
	  * @param accessor STSEMVAPACSDataAccess.
	  * @param iccData Hashtable
	  * @param terminalData Hashtable
	  * @param isReversal boolean
	  * @return String the LoadRequest XML String
	  */
	  
	public static String createLoadAuthorisationRequest( STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal )
			throws STSBusinessLogicException
	{
		// The load message is shorter than the authorisation one and has no masked-PAN, pinpad or
		// DCC branches; the PAN follows the same rules there, minus the hex conversion and
		// trailing-F strip.
		StringBuffer xmlString = new StringBuffer();
		
		xmlString = xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
		xmlString = xmlString.append("<LoadRequest>");
		xmlString = xmlString.append("<TransReference>").append( accessor.getTransactionReference() ).append("</TransReference>");
		xmlString = xmlString.append("<Amnt>").append( accessor.getAmount() ).append("</Amnt>");
		
		String pan = accessor.getApplPAN( );
		if(pan != null && !pan.equals(""))
		{
      		 if (pan.startsWith("0"))
      		{ pan = pan.substring( 1);}
		}
		else
		{
			byte[] track2Data = accessor.getTrack2EquivalentData();
			if(track2Data != null && track2Data.length > 0)
			{
				String track2 = Hex.toString(track2Data);
				int endIndex = track2.indexOf('D');
				pan =  track2.substring(0, endIndex);
			}
			else
				pan = "";
		}
		xmlString = xmlString.append("<PAN>").append( pan ).append("</PAN>");	
		
		// TransType and CurrCode come straight from the accessor, with no gift-card mapping and no
		// DCC currency.
		xmlString = xmlString.append("<TransType>").append( String.valueOf(accessor.getTransactionType()) ).append("</TransType>");	
		xmlString = xmlString.append("<CurrCode>").append( new String( accessor.getApacsTransactionCurrencyCode()) ).append("</CurrCode>");
		
		xmlString = xmlString.append("<Date>").append( String.valueOf(accessor.getTransactionDate()) ).append("</Date>");
		// Same time padding as the authorisation request: 93015 becomes "093015".
		String time = String.valueOf(accessor.getTransactionTime());
		String transTime;
		if(time.length() < 6)
			transTime = "0"+time;
		else
			transTime = time;
		xmlString = xmlString.append("<Time>").append(transTime).append("</Time>");

		xmlString = xmlString.append("<TID>").append( accessor.getTerminalID() ).append("</TID>");
		xmlString = xmlString.append("<MID>").append( accessor.getMerchantID() ).append("</MID>");
	    		
		// PEM is the accessor's entry mode with no override or contactless substitution.
		int posEntryMode = accessor.getPosEntryMode();		
		xmlString = xmlString.append("<PEM>").append( posEntryMode ).append("</PEM>");
	    // The flag element below is written whenever its key exists, carrying the flag's value, so
	    // false is sent as well.
	    boolean isGivex = false;
	    if(terminalData.get("ISGIVEX")!=null)
	    {
	    	isGivex = ((Boolean)terminalData.get("ISGIVEX")).booleanValue();
	    	xmlString = xmlString.append("<IsGivex>").append( isGivex ).append("</IsGivex>");
	    }
		// As in the authorisation request, a non-empty ActivationCode goes out once and the key is
		// then blanked.
		String securityCode = null;
		 if(terminalData.get("ActivationCode") != null)
		 {	
			 securityCode = (String)terminalData.get("ActivationCode");
			 if(securityCode != null && securityCode.length() != 0)
			 {
				 xmlString = xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");	
			 }
			
		}
		terminalData.put("ActivationCode", "");
		if(isReversal)
			xmlString = xmlString.append("<IsReversal>").append( "True" ).append("</IsReversal>");
		else
			xmlString = xmlString.append("<IsReversal>").append( "False" ).append("</IsReversal>");
		
		// SeqNo here comes from the accessor's transaction sequence counter, not from the
		// terminalData SeqNo used by the other builders.
		xmlString = xmlString.append("<SeqNo>").append( accessor.getTransactSeqCounter() ).append("</SeqNo>");
		// ReceiptNumber is trimmed and dropped when only blanks remain.
		String receiptNumber = (String)terminalData.get("ReceiptNumber");
		if(receiptNumber != null && !receiptNumber.trim().equals(""))
			xmlString = xmlString.append("<ReceiptNumber>").append( receiptNumber.trim() ).append("</ReceiptNumber>");
		 
		xmlString = xmlString.append("</LoadRequest>");
		
		return xmlString.toString();
	}

	/**
	  * This method generates the Capture Request XML string from the data  
	  * accessors, user data provided by the caller and the user data provided by the 
	  * ICC Terminal.
	  * @param iccData Hashtable
	  * @param issuerData Issuer data
	  * @param terminalData Terminal data
	  * @return String the ICCCaptureRequest XML String
	  */

public static String createCaptureRequest( Hashtable iccData, Hashtable issuerData, Hashtable terminalData )
			throws STSBusinessLogicException, NumberFormatException, Exception
	{
		// The capture builder makes its own accessor from the three tables after dropping the
		// card's PAN sequence tag, then adds the computed entry mode code, authorisation result,
		// start date and product list.
		boolean XPIInterfaceCardReader = false;
		// ppsGiftCard is read without a null check, so terminalData must hold a Boolean under that
		// key.
		boolean ppsGiftCard		= ((Boolean)terminalData.get("ppsGiftCard")).booleanValue();
		boolean SAFIndicator = false;
		String cardDetails_SAF =  "";
		String floorLimitConst = null;
		int    floorCheckLimit = 0;
		boolean chipFallaback = false;
		boolean isForced = false;
		if(terminalData.get("KeyedOffline")!=null)
			isForced = (((Boolean)terminalData.get("KeyedOffline")).booleanValue());
		boolean ONGUARD	= false;
		if(terminalData.get("ONGUARD") != null)
		{ ONGUARD	= ((Boolean)terminalData.get("ONGUARD")).booleanValue(); }
		String PinpadName = null;
		if(terminalData.get("PINPAD_NAME") != null)
			PinpadName			= (String)terminalData.get("PINPAD_NAME");

		if(terminalData.get("FLOOR_LIMIT_SAF") != null)
				{
					if((((Integer)terminalData.get("FLOOR_LIMIT_SAF")).intValue()) != 0)
					floorCheckLimit = (((Integer)terminalData.get("FLOOR_LIMIT_SAF")).intValue());
				}

		if(terminalData.get("isChipFallback")!=null)
					chipFallaback = (((Boolean)terminalData.get("isChipFallback")).booleanValue());

		if(terminalData.get("SAF_Indicator") != null)
		{
				SAFIndicator = ((Boolean)terminalData.get("SAF_Indicator")).booleanValue();
		}
		if(terminalData.get("FLOOR_LIMIT_CONST") != null)
		{
				floorLimitConst = (String)terminalData.get("FLOOR_LIMIT_CONST");
		}
		
		boolean evaLanFlag = false;	        //Initialise flag
   		 if(terminalData.get("EVALAN_FLAG")!=null)		//Get Flag
  			{
					Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
       				evaLanFlag = evalanTerm.booleanValue();
  			}
		if(terminalData.get("CanadaSmartCardReader") != null)
			XPIInterfaceCardReader = ((Boolean)terminalData.get("CanadaSmartCardReader")).booleanValue();
			
		// 5F34 is removed from the caller's iccData before the accessor is constructed from it,
		// and the removal persists after this method returns.
		if(iccData != null && iccData.get("5F34") != null)
			iccData.remove("5F34");
		
		STSEMVAPACSDataAccess1 accessor = new STSEMVAPACSDataAccess1(iccData, issuerData, terminalData);

		// LASTREADFAILURE switches the first character of the PEM code to '8' for entry mode 2.
		Boolean lastRead = (Boolean)iccData.get("LASTREADFAILURE");
		boolean lastReadFailure;
		if(lastRead == null)
			lastReadFailure = false;
		else 
			lastReadFailure = lastRead.booleanValue();
			
        // Online PIN counts as required when iccData ONLINEFLAG equals the text "true" or the
        // ONLINE_PIN_VERIFIED flag is set; it decides the PEM code's second character and adds
        // OnlinePinFlag.
        boolean onlinePinRequired = false;
        if((iccData.get("ONLINEFLAG") != null && iccData.get("ONLINEFLAG").equals("true")) || (terminalData.get("ONLINE_PIN_VERIFIED") !=null && ((Boolean)terminalData.get("ONLINE_PIN_VERIFIED")).booleanValue()))
			onlinePinRequired = true;

			
		boolean dccOfferAccepted = false;	//Initialise DCC Offer flag
			if(terminalData.get("dccOfferAccepted") != null)
					dccOfferAccepted = ((Boolean)terminalData.get("dccOfferAccepted")).booleanValue();	//Fetch DCC Offer status
				
		boolean donationOfferAccepted = false;	//Initialise Donation Offer flag
			if(terminalData.get("donationOfferAccepted") != null)
					donationOfferAccepted = ((Boolean)terminalData.get("donationOfferAccepted")).booleanValue();	//Fetch Donation Offer status	
			
		StringBuffer xmlString = new StringBuffer();

		xmlString = xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
		xmlString = xmlString.append("<EMVCaptureRequest>");		
		xmlString = xmlString.append("<TransReference>").append( accessor.getTransactionReference() ).append("</TransReference>");		
		// The amount order differs from authorisation: a trimmed iccData ApprovedAmount wins
		// first, then dccAmount for an accepted DCC offer, then 0 for the wallet flag, then the
		// accessor amount; an accepted offer without dccAmount writes no Amnt.
		if(iccData.get("ApprovedAmount") != null)
		{
			String approvedAmount = (String)iccData.get("ApprovedAmount");
			xmlString = xmlString.append("<Amnt>").append( approvedAmount.trim() ).append("</Amnt>");
		}
		else if(dccOfferAccepted)
		{
			if(terminalData.get("dccAmount") != null)
			{
				Long amount = (Long) terminalData.get("dccAmount");
				long dccAmount = amount.longValue();
				xmlString = xmlString.append("<Amnt>").append( dccAmount ).append("</Amnt>");
			}
		}
		else
		{
			   boolean walletFlag = false;
				if(terminalData.get("WALLET_FLAG") != null)
						walletFlag = ((Boolean)terminalData.get("WALLET_FLAG")).booleanValue();
				if(walletFlag)
					{
							xmlString = xmlString.append("<Amnt>").append( 0 ).append("</Amnt>");
					}
					else
						xmlString = xmlString.append("<Amnt>").append( accessor.getAmount() ).append("</Amnt>");		
		}
			
			// DonationAmount follows Amnt only for an accepted donation offer with a stored Long
			// amount.
			if(donationOfferAccepted)
			{
					if(terminalData.get("donationAmount") != null)
					{
							Long amount = (Long) terminalData.get("donationAmount");
							long dntAmount = amount.longValue();
							xmlString = xmlString.append("<DonationAmount>").append( dntAmount ).append("</DonationAmount>");
					}
			}
		xmlString = xmlString.append("<CashAmnt>").append( accessor.getAmountOther() ).append("</CashAmnt>");
			// Add DCC Data all available
			if(dccOfferAccepted)
			{
					// DCC and VAT eligibility serials of 0 are skipped here, unlike the
					// authorisation request, which sends any DCC serial.
					if(terminalData.get("dccEligibilitySerial") != null)
					{
							Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
							int dccSerialNo = dccSerial.intValue();
							if(dccSerialNo != 0)
								xmlString = xmlString.append("<DCCEligibilityId>").append( dccSerialNo ).append("</DCCEligibilityId>");
					}
					
			}
			
			if(terminalData.get("vatEligibilitySerial") != null)
				{
					Integer vatSerial = (Integer) terminalData.get("vatEligibilitySerial");
					int vatSerialno = vatSerial.intValue();
					if(vatSerialno != 0)
						xmlString = xmlString.append("<VATEligibilityId>").append( vatSerialno ).append("</VATEligibilityId>");						
				}
				
		// GRATUITY_AMNT must be an Integer and is sent as decimal text.
		if(terminalData.get("GRATUITY_AMNT") != null)
		{
			int gratuity = ((Integer)terminalData.get("GRATUITY_AMNT")).intValue();
			xmlString = xmlString.append("<Gratuity>").append( String.valueOf(gratuity) ).append("</Gratuity>");
		}
		
		int posEntryMode = accessor.getPosEntryMode();

		
		// PAN rules match the authorisation request: masked-PAN mode, hex conversion and '0' drop
		// for the first pinpad prefix, track 2 fallback, and trailing 'F' removal.
		String pan = accessor.getApplPAN();
		if(ONGUARD)
		{
		 pan = maskedPANData(terminalData);
		
		}
		else
		{
		if(PinpadName.startsWith("Miura"))
		pan = Hex.hexToString(pan);
		if(pan != null && !pan.equals(""))
		{
			
			if (pan.startsWith("0"))
				pan = pan.substring( 1);
		}
		else
		{
			byte[] track2Data = accessor.getTrack2EquivalentData();
			if(track2Data != null && track2Data.length > 0)
			{
				String track2 = Hex.toString(track2Data);
				int endIndex = track2.indexOf('D');
				pan =  track2.substring(0, endIndex);
			}
			else
				pan = "";
		}
		}
		if(PinpadName.startsWith("Miura"))
		{
		while(pan.length() > 0 && pan.charAt(pan.length() - 1) == 'F')
		{
			pan =  pan.substring(0,(pan.length() - 1));
		}
		}
		xmlString = xmlString.append("<PAN>").append( pan ).append("</PAN>");
		
		boolean isAmexCard = false;
        
		// isAmexCard is set when the first ten characters of iccData 9F06 equal A000000025, tested
		// only with the contactless flag checked here; the value needs at least ten characters or
		// substring throws.
		if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && iccData.get("9F06") != null && iccData.get("9F06") != null&& !iccData.get("9F06").equals(""))
		{
			String AID = (String)iccData.get("9F06");
			if(!AID.equals(""))
			{
		        String RID = AID.substring(0,10);
				if (RID != null && !RID.equals(""))
				{
					if (RID.equals("A000000025"))
					{
						isAmexCard = true; //amex
					}
				}
			}
		}
		// Gift cards send the mapped type, and transType keeps that mapped value for the product
		// list test further down.
		int transType = accessor.getTransactionType();
		if(ppsGiftCard)
		{
			transType = changeTransTypeforGiftCard(transType);
			xmlString = xmlString.append("<TransType>").append( String.valueOf(transType) ).append("</TransType>");				
		}
		else
		{
			xmlString = xmlString.append("<TransType>").append( String.valueOf(accessor.getTransactionType())).append("</TransType>");
		}
	
		
		// The APPEND_EXP_YEAR rule from authorisation applies first; then, for the first pinpad
		// prefix with isAmexCard and entry mode 91, the raw iccData 5F24 is sent; else the
		// accessor's expiry number.
		if(iccData.get("APPEND_EXP_YEAR") != null )
		  {	
			 String tempExpYear =  (String) iccData.get("APPEND_EXP_YEAR") ;  
			 String expDate =   tempExpYear + (String.valueOf(accessor.getApplExpirationDate()));
			   
			if( expDate != null && !expDate.equals("")  && expDate.matches("[0]+") )
				xmlString = xmlString.append("<ExpDate>").append("0000").append("</ExpDate>");
			else
				xmlString = xmlString.append("<ExpDate>").append(expDate).append("</ExpDate>");
	     }
		else if(PinpadName.startsWith("Miura") && isAmexCard  && posEntryMode == 91)
		{
			xmlString = xmlString.append("<ExpDate>").append( (String) iccData.get("5F24")).append("</ExpDate>");
		}
		else
	    	xmlString = xmlString.append("<ExpDate>").append( String.valueOf(accessor.getApplExpirationDate()) ).append("</ExpDate>");	
     
   	     // Currency choice matches the authorisation request, including the caught and printed
   	     // error that leaves CurrCode out.
   	     if(dccOfferAccepted)
 		  {
 		   	try
 			{
 			   if(terminalData.get("dccCurrencyCode") != null)
 			   {
 			   	Integer dccCurrencyCode =  (Integer)terminalData.get("dccCurrencyCode");
 			   	xmlString = xmlString.append("<CurrCode>").append( String.valueOf(dccCurrencyCode.intValue()) ).append("</CurrCode>");
 			   }
 			}catch(Exception ex)
 			{
 				ex.printStackTrace();
 			}
 		  }
		   else
		   {
		  	xmlString = xmlString.append("<CurrCode>").append( new String( accessor.getApacsTransactionCurrencyCode() )).append("</CurrCode>");
		   }

		// The country code fallback and stripping match the authorisation request.
		String termCountryCode = null;
		try
		{
			termCountryCode	= new String(accessor.getApacsTerminalCountryCode());
			   
		}catch (Exception e) 
		{	
			if(terminalData.get("TerminalCountryCode") != null)
		    {
				termCountryCode = (String)terminalData.get("TerminalCountryCode");
		    }
		}
		termCountryCode = stripGarbage( termCountryCode	);

		xmlString = xmlString.append("<TermCountryCode>").append( termCountryCode	 ).append("</TermCountryCode>");
						
        
        // A non-numeric terminal type becomes 0 and then takes the branch for types other than 25
        // when the PEM code is built.
        int terminalType;
        
        try
        {
        	terminalType =  Integer.parseInt(new String(accessor.getApacsEmvTerminalType()));
        }
        catch(NumberFormatException nfe)
        {
        	terminalType = 0;
        }
	
		xmlString = xmlString.append("<EMVTermType>").append("" + terminalType  ).append("</EMVTermType>");
		xmlString = xmlString.append("<TID>").append( accessor.getTerminalID() ).append("</TID>");
		xmlString = xmlString.append("<MID>").append( accessor.getMerchantID() ).append("</MID>");
		posEntryMode = accessor.getPosEntryMode();
			
		// Both characters of the PEM code are set per entry mode below; a combination not listed
		// leaves both bytes at 0.
		byte[] ap50POSEntryMode = new byte[2];
		
		// For terminal type 25 the second character is always '4'; the first is '8' or '1' for
		// entry mode 2, depending on LASTREADFAILURE, '2' for mode 81 and '1' otherwise, so mode
		// 81 gives "24".
		if( terminalType == 25 ) // In case of ATM pass 4
		{
			if( posEntryMode == 2 )
			{
				if(lastReadFailure)
					ap50POSEntryMode[0] = '8';
				else
					ap50POSEntryMode[0] = '1';
				ap50POSEntryMode[1] = '4';				
			}
			else if( posEntryMode == 81)
			{
				ap50POSEntryMode[0] = '2';
				ap50POSEntryMode[1] = '4';				
			}
			else
			{
				ap50POSEntryMode[0] = '1';
				ap50POSEntryMode[1] = '4';	
			}						 
		}
		else
		{	
        Boolean signatureVerifiedFlag = (Boolean)terminalData.get("SignatureVerifiedOnNoCVM");
		   // Other terminal types: mode 2 gives "11", "12" with online PIN, or "81" and "82" after
		   // a read failure; mode 1 gives "41" when KeyedOffline is set and "21" otherwise; mode
		   // 81 gives "27"; any other mode leaves both bytes 0.
		   if( posEntryMode == 2 )
			{
				if(lastReadFailure)
					ap50POSEntryMode[0] = '8';
				else
					ap50POSEntryMode[0] = '1'; 
				if(terminalType == 25)
					ap50POSEntryMode[1] = '4';
				else if(onlinePinRequired)
					ap50POSEntryMode[1] = '2';     
				else
					ap50POSEntryMode[1] = '1'; 
			}
			else if( posEntryMode == 1)
			{
				if(isForced)
				{
					ap50POSEntryMode[0] = '4'; 
					ap50POSEntryMode[1] = '1'; 
					
				}
				else
				{
				ap50POSEntryMode[0] = '2'; 
				ap50POSEntryMode[1] = '1';
				}
			}
			else if( posEntryMode == 81)
			{
				ap50POSEntryMode[0] = '2'; 
				ap50POSEntryMode[1] = '7';
				
			}
			
		}
		boolean isVisaCard = false;
		if(terminalData.get("IS_VISACARD") !=null)
		isVisaCard = ((Boolean)terminalData.get("IS_VISACARD")).booleanValue();
		boolean isMasterCard = false;
		if(terminalData.get("IS_MASTERCARD") !=null)
		isMasterCard = ((Boolean)terminalData.get("IS_MASTERCARD")).booleanValue();
			
		String pemVx820 = null;
		if(terminalData.get("PEM_VX820") != null)
		{ pemVx820	= (String)terminalData.get("PEM_VX820"); }
		
		// PEM choice: a named pinpad with override text "07" or "91" sends terminalData DF6F
		// (nothing if absent); either contactless flag with entry mode 91 sends iccData CTLS_POS;
		// otherwise the two-character code built above.
		String ap50POSEntryModeStr = new String( ap50POSEntryMode );
		if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null &&!pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
		{
			if(terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
				xmlString = xmlString.append("<PEM>").append((String)terminalData.get("DF6F")).append("</PEM>");						
		}
		else if(PinpadName != null && !PinpadName.equals("") && terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 91)
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");	
		}
		else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 91)
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");	
		}
		else
			xmlString = xmlString.append("<PEM>").append( ap50POSEntryModeStr ).append("</PEM>");
		
			// The accessor's reason array is overwritten in place with "10" when the transaction
			// result is 1 and the override text is "91"; this needs an array of at least two
			// bytes.
			byte[] reasonOnlineCode = accessor.getApacsReasonOnLineCode();
			if(accessor.getTransactionResult() == 1 && pemVx820 != null &&!pemVx820.equals("") && pemVx820.equals("91"))
			{
			    reasonOnlineCode[0] = '1';
			    reasonOnlineCode[1] = '0';
			}	
		
               if(reasonOnlineCode != null && reasonOnlineCode.length > 0)
                xmlString.append("<ReasonOnlineCode>").append( new String(reasonOnlineCode) ).append("</ReasonOnlineCode>");		
   
        // TermCap follows the same order and conditions as in the authorisation request.
        if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 91 && isMasterCard)
		{
			xmlString = xmlString.append("<TermCap>").append("E0B8C8").append("</TermCap>");
		}
		else if(iccData.get("9F33") != null && EVTTransactionManager.Miura)
		{
		  xmlString.append("<TermCap>").append((String)iccData.get("9F33")).append("</TermCap>");		
		}
		else if(termCountryCode != null && termCountryCode.contains("840") )
				xmlString = xmlString.append("<TermCap>").append( getTerminalCapforUS(terminalData, iccData) ).append("</TermCap>");	
		else
		{
			byte[] terminalCapabilities = accessor.getTerminalCap();
					
			if(terminalCapabilities != null && terminalCapabilities.length > 0)
				xmlString.append("<TermCap>").append( Hex.toString(terminalCapabilities) ).append("</TermCap>");
		}
		byte[] transactionStatusInfo = accessor.getTransactStatusInformation();
		
		// In this capture message CardDetails is always sent empty.
		String cardDetails = "";
		xmlString.append("<CardDetails>").append( cardDetails ).append("</CardDetails>");
		xmlString = xmlString.append("<Date>").append( String.valueOf(accessor.getTransactionDate()) ).append("</Date>");
		// One leading zero is restored, so 93015 becomes "093015".
		String transTime = String.valueOf(accessor.getTransactionTime());
		if(transTime.length() < 6)
			transTime = "0"+transTime;
		xmlString = xmlString.append("<Time>").append( transTime ).append("</Time>");	
		if(terminalData.get("SeqNo") != null)
		{
              Integer seqNo = (Integer) terminalData.get("SeqNo");
              xmlString = xmlString.append("<SeqNo>").append( seqNo.intValue() ).append("</SeqNo>");
	    }
		// TransResult is the accessor's numeric result.
		xmlString = xmlString.append("<TransResult>").append( accessor.getTransactionResult() ).append("</TransResult>");
		
		// Gift cards replace the issue number via getIssueNumberforGiftCard with the reversal flag
		// false, so type 51 sends 9; a negative accessor value is sent as 0.
		int issueNumber = accessor.getApplPANSeqNo();
		if(ppsGiftCard)
		{
			issueNumber = getIssueNumberforGiftCard(accessor.getTransactionType(), false);
			xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");		
		}
		else
		{
			if(issueNumber >= 0)
				xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");		
			else
				xmlString.append("<IssueNo>0</IssueNo>");
		}
		// With a named pinpad a response code of "2" becomes "Y1"; any other non-empty
		// all-alphanumeric code goes as is; anything else, including null or a code with
		// punctuation, is sent as "05".
		String authRespCode = accessor.getAuthRespCode();

		if(PinpadName != null && !PinpadName.equals("") && authRespCode != null && !authRespCode.equals("") && authRespCode.equalsIgnoreCase("2"))
			xmlString = xmlString.append("<AuthResultCode>").append("Y1").append("</AuthResultCode>");
	        else if(authRespCode != null && authRespCode.length() != 0 && TextUtil.allCharactersAlphaNumeric(authRespCode))
			   xmlString = xmlString.append("<AuthResultCode>").append( authRespCode ).append("</AuthResultCode>");		
		else
			xmlString = xmlString.append("<AuthResultCode>").append("05").append("</AuthResultCode>");			
		
		// The authorisation code loses every non-alphanumeric character; stripGarbage needs a
		// non-null value from the accessor, and an empty result still sends an empty AuthCode
		// element.
		String authCode = accessor.getAuthCode();
		authCode = stripGarbage( authCode	);
		if(authCode!= null && authCode.length()!= 0)
        {
       			xmlString = xmlString.append("<AuthCode>").append( authCode ).append("</AuthCode>");		
        } 
        else
        {
        	xmlString = xmlString.append("<AuthCode>").append("").append("</AuthCode>");		
        } 
	  // AUTHID must be a Long when present and is sent as its decimal text.
	  Long authId = (Long)iccData.get("AUTHID");
        if(authId!= null)
           xmlString = xmlString.append("<AuthId>").append( String.valueOf(authId.longValue()) ).append("</AuthId>");

			// SWVer carries the version number reported by YESEFT.getVersionNo.
			xmlString = xmlString.append("<SWVer>").append(YESEFT.getVersionNo()).append("</SWVer>"); 	
		    boolean walletRequest = false;
		    if(terminalData.get("WALLET_REQUEST") != null)
					walletRequest = ((Boolean)terminalData.get("WALLET_REQUEST")).booleanValue();
			
        // As in the authorisation builders, LastCallPreAuth has no null check, so the Boolean must
        // be stored before any capture is built.
        if(((Boolean)terminalData.get("LastCallPreAuth")).booleanValue() == true)
         {
			xmlString = xmlString.append("<PreAuthFlag>").append( "true" ).append("</PreAuthFlag>");
         }
	// The start date comes from the accessor, and a ClassCastException there falls back to the
	// iccData 5F25 text. A five-character date is padded to six, so 10125 becomes "010125", and
	// dates shorter than five characters are not sent.
	String startDateStr = "" ;
	try
	{
		startDateStr      =  String.valueOf(accessor.getApplEffectiveDate());
	}catch(ClassCastException cce)
	{
		startDateStr = (String) iccData.get("5F25");
	}
        
	if (startDateStr != null && startDateStr.length() >= 5)
	{
		if (startDateStr.length() == 5)
			startDateStr = "0" + startDateStr;
		else if (startDateStr.length() == 4)
			startDateStr = "00" + startDateStr;

	    xmlString = xmlString.append("<StartDate>").append( startDateStr.trim() ).append("</StartDate>");
	}
	String receiptNumber = (String)terminalData.get("ReceiptNumber");
	if(receiptNumber != null && !receiptNumber.trim().equals(""))
		xmlString = xmlString.append("<ReceiptNumber>").append( receiptNumber.trim() ).append("</ReceiptNumber>");
	// The product list is sent only for type 0 or 51 after any gift-card mapping, with a true
	// ProductDetailsFlag; entries lacking a code, a value or a quantity are skipped, and the three
	// arrays are read by the index of the codes array.
	if(transType == 0 || transType == 51)
	{
		boolean result = false;
		if(terminalData.get("ProductDetailsFlag") != null)
			result = ((Boolean)terminalData.get("ProductDetailsFlag")).booleanValue();
		if(result)
		{
			ProductDetails productDetails = (ProductDetails)terminalData.get("ProductDetails");
			if(productDetails != null)
			{
				xmlString = xmlString.append("<ProductDetailsList>");
				String[] codes = productDetails.getProductCodes();
				long[] values = productDetails.getProductValues();
				int[] quantities = productDetails.getProductQuantities();
				for(int i = 0; i < codes.length; i++)
				{
					if(codes[i] != null && values[i] != 0 && quantities[i] != 0)
					{
						xmlString = xmlString.append("<ProductDetails>");
						xmlString = xmlString.append("<ProductInfo>").append( codes[i] ).append("</ProductInfo>");
						xmlString = xmlString.append("<Amount>").append( values[i] ).append("</Amount>");
						xmlString = xmlString.append("<ProductQuantity>").append( quantities[i] ).append("</ProductQuantity>");
						xmlString = xmlString.append("</ProductDetails>");
					}
				}
				xmlString = xmlString.append("</ProductDetailsList>");
			}
			// After use the product keys hold empty strings and the ProductDetails object is
			// reset, so the list goes out with one capture only.
			terminalData.put("ProductDetails", "");
			terminalData.put("ProductDetailsFlag", "");
			if(productDetails != null)
				productDetails.reset();
			productDetails = null;
		}
	}
	//To build encrypted  xml string
	if(ONGUARD)
		xmlString = addEncryptedData(terminalData, xmlString);
	else if(PinpadName.startsWith("Miura")){
		
		// The encryption block choice matches the authorisation request.
		if(!EVTTransactionManager.eGiftCard){
		xmlString = addEncryptedDataMiura(terminalData, iccData, xmlString);
		}
	}
	else if(PinpadName.startsWith("Verifone7816") && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)
	{
		xmlString = addEncryptedDataVerifone(iccData, xmlString);
	}
	// Gift cards add Version 1 after the encryption block.
	try
	{
	    if(ppsGiftCard)
		xmlString = xmlString.append("<Version>").append( "1" ).append("</Version>");
	}catch(Exception e){}
	addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);
	
    if(onlinePinRequired)
        xmlString.append("<OnlinePinFlag>").append( "true" ).append("</OnlinePinFlag>");
	
	// Transaction type 18 adds pgtr from the iccData entry keyed by the Long 0, not the text "0";
	// the value must be a Long.
	if(transType == 18 && iccData.get(0L) != null )
	{
		Long ACCPAY_PGTR =(Long) iccData.get(0L);
		xmlString =  xmlString.append("<pgtr>").append(String.valueOf(ACCPAY_PGTR.longValue())).append("</pgtr>");
	}
	// DiscountDetails carries the Discount_Code_Amount object's string form when present and not
	// equal to the empty string.
	if(terminalData.get("Discount_Code_Amount") != null && !terminalData.get("Discount_Code_Amount").equals(""))
	{
	     xmlString = xmlString.append("<DiscountDetails>").append(terminalData.get("Discount_Code_Amount")).append("</DiscountDetails>");
	}
	// IsForced always appears, and is true only when KeyedOffline was set.
	xmlString = xmlString.append("<IsForced>").append( isForced ).append("</IsForced>");
	 if(PinpadName !=null && PinpadName.startsWith("Verifone7816") && iccData.get("isDebit") != null && (Boolean)iccData.get("isDebit"))
         xmlString = xmlString.append("<IsDebit>").append(((Boolean)iccData.get("isDebit")).booleanValue()).append("</IsDebit>");
	xmlString = xmlString.append("</EMVCaptureRequest>");

		return xmlString.toString();
	}

	
	/**
		  * This method generates the Capture Request XML string from the data  
		  * accessors, user data provided by the caller and the user data provided by the 
		  * ICC Terminal.
		  * @param iccData Hashtable
		  * @param issuerData Issuer data
		  * @param terminalData Terminal data
		  * @return String the ICCCaptureRequest XML String
		  */

	public static String createXPICaptureRequest( Hashtable iccData, Hashtable issuerData, Hashtable terminalData )
			throws STSBusinessLogicException, NumberFormatException, Exception
	{
		// The whole build runs inside one try: any exception is printed and the method returns an
		// empty string, so callers must treat "" as a failed build.
		try
		{
			// This capture variant reads most card values straight from iccData tags, while the
			// accessor still supplies amounts, IDs, dates and results.
			STSEMVAPACSDataAccess1 accessor = new STSEMVAPACSDataAccess1(iccData, issuerData, terminalData);
			boolean isMasterCard = false;
			boolean isVisaCard = false;
			boolean isAmexCard = false;
			boolean SAFIndicator = false;
			String cardDetails_SAF =  "";
			String floorLimitConst = null;
			int    floorCheckLimit = 0;
			String PinpadName = "";
			boolean ONGUARD	= false;
			if(terminalData.get("ONGUARD") != null)
			{ ONGUARD	= ((Boolean)terminalData.get("ONGUARD")).booleanValue(); }
			if(terminalData.get("IS_VISACARD") !=null)
				isVisaCard = ((Boolean)terminalData.get("IS_VISACARD")).booleanValue();
			if(terminalData.get("IS_MASTERCARD") !=null)
				isMasterCard = ((Boolean)terminalData.get("IS_MASTERCARD")).booleanValue();
			// Card brand can be refined from the first ten characters of iccData 9F06: with this
			// contactless flag, A000000003 or A000000098 set isVisaCard, A000000004 sets
			// isMasterCard and A000000025 sets isAmexCard; the other contactless flag recognises
			// only A000000003 and A000000004. The value needs at least ten characters.
			if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && iccData.get("9F06") != null)
			{
				String RID = (String)iccData.get("9F06");
				RID= RID.substring(0,10);
				if(RID!= null && !RID.equals("") && (RID.equals("A000000003") || RID.equals("A000000098")))
				{
					isVisaCard = true;
				}
				else if(RID!= null && !RID.equals("") && RID.equals("A000000004"))
				{
					isMasterCard = true;
				}
				else if(RID!= null && !RID.equals("") && RID.equals("A000000025"))// A000000025 - For AMEX
				{
					isAmexCard = true;
				}
			}
			else if( terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && iccData.get("9F06") != null)
			{
				String RID = (String)iccData.get("9F06");
				RID= RID.substring(0,10);
				if(RID!= null && !RID.equals("") && RID.equals("A000000003"))
				{
					isVisaCard = true;
				}
				else if(RID!= null && !RID.equals("") && RID.equals("A000000004"))
				{
					isMasterCard = true;
				}
			}

			// The SAF indicator and floor limit read here decide below whether the ICCData block
			// is built.
			if(terminalData.get("FLOOR_LIMIT_SAF") != null)
			{
				if((((Integer)terminalData.get("FLOOR_LIMIT_SAF")).intValue()) != 0)
					floorCheckLimit = (((Integer)terminalData.get("FLOOR_LIMIT_SAF")).intValue());
			}
			if(terminalData.get("SAF_Indicator") != null)
			{
				SAFIndicator = ((Boolean)terminalData.get("SAF_Indicator")).booleanValue();
			}
			if(terminalData.get("FLOOR_LIMIT_CONST") != null)
			{
				floorLimitConst = (String)terminalData.get("FLOOR_LIMIT_CONST");
			}
			boolean evaLanFlag = false;	//Initialise flag
			if(terminalData.get("EVALAN_FLAG")!=null)	//Get Flag
			{
			Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
			evaLanFlag = evalanTerm.booleanValue();
			}
			// PinpadName defaults to an empty string in this method, so the startsWith tests
			// further down never meet a null.
			if(terminalData.get("PINPAD_NAME") != null)
			   PinpadName = (String)terminalData.get("PINPAD_NAME");		
			String pemVx820 = null;
			if(terminalData.get("PEM_VX820") != null)
				{ pemVx820	= (String)terminalData.get("PEM_VX820"); }
			Boolean lastRead = (Boolean)iccData.get("LASTREADFAILURE");
			boolean lastReadFailure;
			if(lastRead == null)
				lastReadFailure = false;
			else
				lastReadFailure = lastRead.booleanValue();
            boolean onlinePinRequired = false;
            if((iccData.get("ONLINEFLAG") != null && iccData.get("ONLINEFLAG").equals("true")) || (terminalData.get("ONLINE_PIN_VERIFIED") !=null && ((Boolean)terminalData.get("ONLINE_PIN_VERIFIED")).booleanValue()))
                        onlinePinRequired = true;
			
			boolean donationOfferAccepted = false;	//Initialise Donation Offer flag
				if(terminalData.get("donationOfferAccepted") != null)
						donationOfferAccepted = ((Boolean)terminalData.get("donationOfferAccepted")).booleanValue();	//Fetch Donation Offer status	
			
			
			boolean dccOfferAccepted = false;	//Initialise DCC Offer flag
			if(terminalData.get("dccOfferAccepted") != null)
					dccOfferAccepted = ((Boolean)terminalData.get("dccOfferAccepted")).booleanValue();	//Fetch DCC Offer status
							
			StringBuffer xmlString = new StringBuffer();

			xmlString = xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
			xmlString = xmlString.append("<EMVCaptureRequest>");
			// TransReference falls back to terminalData transactionReference when the accessor's
			// value is null or empty.
			String transactionReference = accessor.getTransactionReference();
			if((transactionReference==null || transactionReference.equals("")) && terminalData.get("transactionReference")!=null)
			{
				transactionReference	= (String)terminalData.get("transactionReference");
			}
			xmlString = xmlString.append("<TransReference>").append( transactionReference ).append("</TransReference>");
			boolean walletFlag = false;
			if(terminalData.get("WALLET_FLAG") != null)
					walletFlag = ((Boolean)terminalData.get("WALLET_FLAG")).booleanValue();
			// A positive cash amount later forces both TransType and CTT to 9.
			long cashotheramount = accessor.getAmountOther();	
			// Amount order here: the wallet flag gives 0, then an accepted DCC offer's dccAmount,
			// then the trimmed ApprovedAmount, then the accessor amount.
			if(walletFlag)
					xmlString = xmlString.append("<Amnt>").append( 0 ).append("</Amnt>");
			else 
			{
					if(dccOfferAccepted)
					{
							if(terminalData.get("dccAmount") != null)
							{
									Long amount = (Long) terminalData.get("dccAmount");
									long dccAmount = amount.longValue();
									xmlString = xmlString.append("<Amnt>").append( dccAmount ).append("</Amnt>");
							}
					}
					else if(iccData.get("ApprovedAmount") != null)
					{
						String approvedAmount = (String)iccData.get("ApprovedAmount");
						xmlString = xmlString.append("<Amnt>").append( approvedAmount.trim() ).append("</Amnt>");
					}
					else
						xmlString = xmlString.append("<Amnt>").append( accessor.getAmount() ).append("</Amnt>");
			}
			    if(donationOfferAccepted)
				{
						if(terminalData.get("donationAmount") != null)
						{
								Long amount = (Long) terminalData.get("donationAmount");
								long dntAmount = amount.longValue();
								xmlString = xmlString.append("<DonationAmount>").append( dntAmount ).append("</DonationAmount>");
						}
				}
			    // Add DCC Data all available
			    if(dccOfferAccepted)
			    {
			    	if(terminalData.get("dccEligibilitySerial") != null)
						{
							Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
							int dccSerialNo = dccSerial.intValue();
                            if(dccSerialNo != 0)
							  xmlString = xmlString.append("<DCCEligibilityId>").append( dccSerialNo ).append("</DCCEligibilityId>");
						}
				    
			    }
			    if(terminalData.get("vatEligibilitySerial") != null)
					{
						Integer vatSerial = (Integer) terminalData.get("vatEligibilitySerial");
						int vatSerialno = vatSerial.intValue();
										if(vatSerialno != 0)
							xmlString = xmlString.append("<VATEligibilityId>").append( vatSerialno ).append("</VATEligibilityId>");
					}
			
		    // In this variant CashAmnt comes after the eligibility serials.
		    xmlString = xmlString.append("<CashAmnt>").append( accessor.getAmountOther() ).append("</CashAmnt>");
			if(terminalData.get("GRATUITY_AMNT") != null)
			{
				int gratuity = ((Integer)terminalData.get("GRATUITY_AMNT")).intValue();
				xmlString = xmlString.append("<Gratuity>").append( String.valueOf(gratuity) ).append("</Gratuity>");
			}
			// Outside masked-PAN mode the PAN is iccData 5A unless the contactless key exists and
			// the plain reader flag is true; one leading '0' is then dropped.
			String pan	= null;
			if(ONGUARD)
			{
				pan = maskedPANData(terminalData);
			}
			else{
				
				if( iccData.get("5A") != null && (terminalData.get("VERIFONE CTLS") == null || !((Boolean)terminalData.get("VERIFONE")).booleanValue()))
				pan =   (String)iccData.get("5A");
			
				if(pan != null && !pan.equals(""))
				{
					if (pan.startsWith("0"))
						pan = pan.substring( 1);
				}
			   else
		       {
					// Without 5A, track 2 text is taken from iccData 57, then DFAE57, and cut at
					// the first 'D'.
					String track2	= null;
					if(iccData.get("57") != null)
					  track2	= (String)iccData.get("57");
					else if( iccData.get("DFAE57") != null )
					  track2	= (String)iccData.get("DFAE57");
					
					if(track2 != null && track2.length() > 0)
					{
						int endIndex = track2.indexOf('D');
						pan =  track2.substring(0, endIndex);
					}
				   else
					  pan = "";
			   }
			}
			
			// Here the trailing 'F' strip applies only when the pinpad name equals the first
			// prefix exactly, ignoring case, not when it merely starts with it.
			if(PinpadName.equalsIgnoreCase("Miura"))
			{
				while(pan.length() > 0 && pan.charAt(pan.length() - 1) == 'F')
				{
					pan =  pan.substring(0,(pan.length() - 1));
				}
			}
			xmlString = xmlString.append("<PAN>").append( pan ).append("</PAN>");
			// ExpDate comes from iccData 5F24 with one leading '0' dropped, so "012345" becomes
			// "12345"; with no 5F24 no ExpDate is sent.
			String ExpiryDate = null;
			if(iccData.get("5F24") != null)
			{
			  ExpiryDate = (String)iccData.get("5F24");
			}
			if(ExpiryDate != null)
			{
			if(ExpiryDate.startsWith("0"))
			ExpiryDate = ExpiryDate.substring(1);
			xmlString = xmlString.append("<ExpDate>").append( ExpiryDate ).append("</ExpDate>");
			}
		    // TransType is 9 whenever the accessor reports a positive cash amount, otherwise the
		    // accessor's type; there is no gift-card mapping in this variant.
		    if(cashotheramount > 0)
		    {
		    	xmlString = xmlString.append("<TransType>").append( 9 ).append("</TransType>");
		    }
		    else
			    xmlString = xmlString.append("<TransType>").append( String.valueOf(accessor.getTransactionType()) ).append("</TransType>");	
			
			if(dccOfferAccepted)
			{
			   try
			   {
			   		if(terminalData.get("dccCurrencyCode") != null)
			   		{
						Integer dccCurrencyCode =  (Integer)terminalData.get("dccCurrencyCode");
						xmlString = xmlString.append("<CurrCode>").append( String.valueOf(dccCurrencyCode.intValue()) ).append("</CurrCode>");
					}
			   }catch(Exception ex)
			   {
				ex.printStackTrace();
			   }
			  }
		      else
				xmlString = xmlString.append("<CurrCode>").append( new String( accessor.getApacsTransactionCurrencyCode() )).append("</CurrCode>");
			
			String termCountryCode	= null;
			try
			{
			    termCountryCode = new String(accessor.getApacsTerminalCountryCode());
			    
			}catch (Exception e) 
			{	
				if(terminalData.get("TerminalCountryCode") != null)
					    termCountryCode = (String)terminalData.get("TerminalCountryCode");
			}
			termCountryCode = stripGarbage( termCountryCode	);
			xmlString = xmlString.append("<TermCountryCode>").append( termCountryCode	 ).append("</TermCountryCode>");
			
			// EMVTermType is iccData 9F35 as text; parseInt of a missing value throws
			// NumberFormatException and terminalType becomes 0. With no 9F35, "22" is sent for a
			// named pinpad whose override text is "07" or "91", and nothing otherwise.
			String emvTermType	= null;
			if(iccData.get("9F35") != null)
			   emvTermType =   (String)iccData.get("9F35");
			 
			int terminalType;
			try
			{
				terminalType =  Integer.parseInt(emvTermType);
			}
			catch(NumberFormatException nfe)
			{
				terminalType = 0;
			}
			if(emvTermType != null && !emvTermType.equals(""))
				xmlString = xmlString.append("<EMVTermType>").append( emvTermType ).append("</EMVTermType>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				xmlString = xmlString.append("<EMVTermType>").append( "22" ).append("</EMVTermType>");
			xmlString = xmlString.append("<TID>").append( accessor.getTerminalID() ).append("</TID>");
			xmlString = xmlString.append("<MID>").append( accessor.getMerchantID() ).append("</MID>");
			int posEntryMode = accessor.getPosEntryMode();
			String aid	= "";
			if(iccData.get("4F") != null)
				aid	=   (String)iccData.get("4F");
			
			// The ICCData block is skipped only when SAF_Indicator is true and FLOOR_LIMIT_SAF is
			// exactly 2; SAF on with a limit of 5 still builds it, since the last test alone is
			// then true.
			if((!SAFIndicator) || (floorCheckLimit <= 0) || (floorCheckLimit != 2)) //For Force Flow
			{
				// Within that, only entry modes 5 and 7 produce an ICCData block.
				if((posEntryMode == 5) || (posEntryMode == 7))
				{
					   xmlString = xmlString.append("<ICCData>");
					   // Crypto falls back to sixteen zeros and TVR to ten zeros, while AIP and
					   // ATC are simply left out when missing.
					   if(iccData.get("9F26") != null)
					   xmlString.append("<Crypto>").append((String)iccData.get("9F26")).append("</Crypto>");
					   else  xmlString.append("<Crypto>").append("0000000000000000").append("</Crypto>");
				 
					   if(iccData.get("82") != null)
					   xmlString.append("<AIP>").append((String)iccData.get("82")).append("</AIP>");
					   if(iccData.get("9F36") != null)
					   xmlString.append("<ATC>").append((String)iccData.get("9F36")).append("</ATC>");
				
					   // UnPredNum prefers terminalData 9F37 over iccData 9F37 and is sent empty
					   // when neither exists.
					   String unpredictableNumber	= "";
				if(terminalData.get("9F37") != null)
				unpredictableNumber	= (String)terminalData.get("9F37");
				else if(iccData.get("9F37") != null)
				unpredictableNumber	= (String)iccData.get("9F37");
				xmlString.append("<UnPredNum>").append(unpredictableNumber).append("</UnPredNum>");
				if(iccData.get("95") != null)
				xmlString.append("<TVR>").append((String)iccData.get("95")).append("</TVR>");
				else xmlString.append("<TVR>").append("0000000000").append("</TVR>");
			
			// The cryptogram type starts as the accessor's type; the first ISO_CASHONLY constant
			// from YESEFTConst is replaced by 12, and a positive cash amount sends 9 instead.
			int cryptogramTransType	= 0;
			cryptogramTransType	= accessor.getTransactionType();
			if(cryptogramTransType == YESEFTConst.ISO_CASHONLY[0])
				cryptogramTransType	=   12;
		
			if(cashotheramount > 0)
				xmlString = xmlString.append("<CTT>").append( 9 ).append("</CTT>");			
			else
				xmlString = xmlString.append("<CTT>").append( cryptogramTransType ).append("</CTT>");
			
			 if(iccData.get("9F10") != null )
		     xmlString.append("<IAD>").append((String)iccData.get("9F10")).append("</IAD>");
		    
			// AID prefers iccData 4F, then 84 for a named pinpad with the contactless flag tested
			// there, then 9F06; with none of them no AID is written.
			if(iccData.get("4F") != null )		
			xmlString.append("<AID>").append((String)iccData.get("4F")).append("</AID>");
			else if (PinpadName != null && !PinpadName.equals("") && (terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS")) && (iccData.get("84") != null))
				xmlString.append("<AID>").append((String)iccData.get("84")).append("</AID>");
			else if(iccData.get("9F06") != null )
		    xmlString.append("<AID>").append((String)iccData.get("9F06")).append("</AID>");	
		    // AVN prefers 9F09, then 9F08; otherwise fixed values by card brand are sent only for
		    // a named pinpad with override text "07" or "91", and an unknown brand sends nothing.
		    if(iccData.get("9F09") != null)
				xmlString.append("<AVN>").append((String)iccData.get("9F09")).append("</AVN>");
			else if(iccData.get("9F08") != null)
				xmlString.append("<AVN>").append((String)iccData.get("9F08")).append("</AVN>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			{
				if(isVisaCard)
				    xmlString.append("<AVN>").append("0096").append("</AVN>");
				else if(isMasterCard) 
				   xmlString.append("<AVN>").append("0002").append("</AVN>");	
			}					
			if(iccData.get("9F27") != null)
		      xmlString.append("<CID>").append((String)iccData.get("9F27")).append("</CID>");
			
			// CVMR prefers terminalData CVMR_NOCVM; iccData 9F34 is sent as is except with the
			// contactless flag tested there and isVisaCard, which send zeros; the remaining zero
			// cases also need isVisaCard.
			if(terminalData.get("CVMR_NOCVM") != null)
				xmlString.append("<CVMR>").append((String)terminalData.get("CVMR_NOCVM")).append("</CVMR>");
			else if(iccData.get("9F34") != null)
				{
					if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && isVisaCard)
					{
						 xmlString.append("<CVMR>").append("000000").append("</CVMR>");
					}
					else
						 xmlString.append("<CVMR>").append((String)iccData.get("9F34")).append("</CVMR>");
				}
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			{
				if(isVisaCard)
				   xmlString.append("<CVMR>").append("000000").append("</CVMR>");
		        }	

			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7 && isVisaCard)
			{
			  xmlString.append("<CVMR>").append("000000").append("</CVMR>");
			}
			   
			}
			 // AUC order: terminalData 9F07, fixed brand values for override text "07" or "91",
			 // then one contactless flag with mode 7 (which also covers isAmexCard), then the
			 // other with mode 7, then iccData 9F07, and finally an empty element. A matched
			 // branch with an unknown brand writes no AUC.
			 if(terminalData.get("9F07") != null)
				   xmlString.append("<AUC>").append((String)terminalData.get("9F07")).append("</AUC>");
				else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				{
					if(isVisaCard)
					 xmlString.append("<AUC>").append("0000").append("</AUC>");
					 else if(isMasterCard)
					 xmlString.append("<AUC>").append("FFC0").append("</AUC>");
					
				}
				else if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7)
				{
					if(isVisaCard)
							xmlString.append("<AUC>").append("0000").append("</AUC>");
					else if(isMasterCard)		
						xmlString.append("<AUC>").append("FFC0").append("</AUC>");
					else if(isAmexCard)
									xmlString.append("<AUC>").append("0000").append("</AUC>");
				}
				else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7)
				{
					if(isVisaCard)
						xmlString.append("<AUC>").append("0000").append("</AUC>");
					else if(isMasterCard)
						xmlString.append("<AUC>").append("FFC0").append("</AUC>");
				}
				else if(terminalData.get("VERIFONE") != null && (Boolean)terminalData.get("VERIFONE") && iccData.get("9F07") != null){
						xmlString.append("<AUC>").append((String)iccData.get("9F07")).append("</AUC>");
				}
				else if(iccData.get("9F07") != null)
						xmlString.append("<AUC>").append((String)iccData.get("9F07")).append("</AUC>");
				else 
						xmlString.append("<AUC>").append("").append("</AUC>");//Mandatory tag, sent empty when no value is available
			
				// Each of the three IAC elements uses its iccData tag when non-empty, then fixed
				// brand values for the override text or a contactless flag with the listed entry
				// modes, and otherwise a self-closing empty element; the fixed Denial value is
				// zeros for both brands.
				if(iccData.get("9F0D") != null && !iccData.get("9F0D").equals(""))
			    xmlString.append("<IACDefault>").append((String)iccData.get("9F0D")).append("</IACDefault>");
				else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				{
					if(isVisaCard)
					  xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
					  else if(isMasterCard)
					  xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
				}
				else if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7)
				{
						if(isVisaCard)
								xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
						else if(isMasterCard)
								xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
				}
				else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
				{
			        if(isVisaCard)
				        xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
			        else if(isMasterCard)
					        xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
				}
			

			   	else
				{
						xmlString.append("<IACDefault/>");
				}
				if(iccData.get("9F0E") != null && !iccData.get("9F0E").equals(""))
				xmlString.append("<IACDenial>").append((String)iccData.get("9F0E")).append("</IACDenial>");
				else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				{
					if(isVisaCard)
								xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
								else if(isMasterCard)
								xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
				}
				   else if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7)
				  {
						if(isVisaCard)
									xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
						else if(isMasterCard)
									xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
				}
					  else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
			{
					  if(isVisaCard)
				              xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
					  else if(isMasterCard)
                              xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
			}
				else
				{
					xmlString.append("<IACDenial/>");
				}
			
					if(iccData.get("9F0F") != null && !iccData.get("9F0F").equals(""))
				xmlString.append("<IACOnline>").append((String)iccData.get("9F0F")).append("</IACOnline>");
				else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				{
								if(isVisaCard)
								xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
								else if(isMasterCard)
								xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
				}
				   else if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7)
			 {
						 if(isVisaCard)
						xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
						 else if(isMasterCard)
						xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
			}
				   else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
		    {
									if(isVisaCard)
                                             xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
				                     else if(isMasterCard)
                                             xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
			}
				else
				{
							xmlString.append("<IACOnline/>");
				}

			// PANSeqNo is parsed before the empty check, so a present 5F34 must be numeric. For
			// the first pinpad prefix a two-character value starting with '0' gets a leading '1',
			// so "01" is sent as 101; for other pinpads "01" is sent as 1.
			int panSeqNum = 0;
			if(iccData.get("5F34") != null)
			{	String panSeqNo =  (String)iccData.get("5F34");
				panSeqNum =Integer.parseInt(panSeqNo);
				if(panSeqNo != null && !panSeqNo.equals("") && PinpadName.startsWith("Miura"))
				{
					if((panSeqNo.length() == 2) && panSeqNo.startsWith("0"))
						panSeqNo = "1"+panSeqNo;
					int newPanSeqNo = Integer.parseInt(panSeqNo);
					xmlString.append("<PANSeqNo>").append(newPanSeqNo).append("</PANSeqNo>");
				}
				else if(panSeqNum < 0)
				xmlString.append("<PANSeqNo>").append("").append("</PANSeqNo>");
				else
				xmlString.append("<PANSeqNo>").append(panSeqNum).append("</PANSeqNo>");
		    }

			xmlString = xmlString.append("</ICCData>");
		}
	
		// This PEM code is computed only when the override text is absent or other than "07" and
		// "91"; entry modes not handled leave both bytes 0.
		byte[] ap50POSEntryMode = new byte[2];
		Boolean signatureVerifiedFlag = false;
			if(terminalData.get("SignatureVerifiedOnNoCVM") != null)
					signatureVerifiedFlag = (Boolean)terminalData.get("SignatureVerifiedOnNoCVM");
					
		if(pemVx820 == null || pemVx820.equals("") || (!pemVx820.equals("07") && !pemVx820.equals("91")))
		{
			

			// Entry mode 5 starts with '3' and takes the second character from the first byte of
			// iccData 9F34: online PIN or 1, 65, 4, 68 give '2'; 31, 95, 63, 0 with
			// SignatureVerifiedOnNoCVM false, a missing flag counting as false, give '8'; anything
			// else gives '1'. The tag must be present, since the array is indexed directly.
			if(posEntryMode == 5)
			{
				byte[] cvmResults = null;
				if(iccData.get("9F34") != null)
				{
					String cvmResu =(String)iccData.get("9F34");
					cvmResults =Hex.fromString(cvmResu);
				}

				ap50POSEntryMode[0] = '3';

				if(onlinePinRequired)
					ap50POSEntryMode[1] = '2';
				else if( (cvmResults[0]==1 || cvmResults[0]==65 || cvmResults[0]==4 ||  cvmResults[0]==68) )
					ap50POSEntryMode[1] = '2';		
				else if(((cvmResults[0]==31 || cvmResults[0]==95 || cvmResults[0]==63 || cvmResults[0]==0 ) && signatureVerifiedFlag!= null && signatureVerifiedFlag == false))
					ap50POSEntryMode[1] = '8';
				else if( (cvmResults[0]==3 || cvmResults[0]==67 || cvmResults[0]==5 ||cvmResults[0]==69 || cvmResults[0]==30 ||cvmResults[0]==94 ))
					ap50POSEntryMode[1] = '1';
				else
					ap50POSEntryMode[1] = '1';
			
			}
			else if(posEntryMode == 2)
			{
				// Mode 2 uses '8' after a read failure or '1' otherwise, then '4' for terminal
				// type 25 and '1' for others, so a normal read on another terminal gives "11".
				if(lastReadFailure)
					ap50POSEntryMode[0] = '8';
				else
					ap50POSEntryMode[0] = '1'; 
				if(terminalType == 25)
					ap50POSEntryMode[1] = '4'; 
				else
					ap50POSEntryMode[1] = '1'; 
			}
		
		}
		// With PEM_NOCVM set, its hex text is turned into bytes, read as a decimal number and
		// stored as the second character, with '3' put first if no first character was set: "32"
		// becomes the character '2', so a terminal with no prior code sends "32".
		if(terminalData.get("PEM_NOCVM") != null)
		{
			String pem = (String)terminalData.get("PEM_NOCVM");
			if(pem != null && !pem.equals(""))
			{	
				if (ap50POSEntryMode[0]==0)
				ap50POSEntryMode[0]='3';
				ap50POSEntryMode[1]=(byte)('0'+(Integer.parseInt(new String(Hex.fromString(pem)) )));
				xmlString = xmlString.append("<PEM>").append(new String(ap50POSEntryMode)).append("</PEM>");
				
			}
		}
		else if(pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
        {
        	// For override text "07" or "91" the PEM comes from terminalData DF6F, with nothing
        	// sent when it is absent; then mode 7 sends iccData CTLS_POS, and otherwise the
        	// computed code is sent.
        	if(terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
        		xmlString = xmlString.append("<PEM>").append((String)terminalData.get("DF6F")).append("</PEM>");					
        }
		else if(PinpadName != null && !PinpadName.equals("") && terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7)
        {
        	xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");					
        }
        else if(iccData.get("CTLS_POS") != null && posEntryMode == 7)
        {
        	xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");	
        }
		else
			xmlString = xmlString.append("<PEM>").append( new String(ap50POSEntryMode) ).append("</PEM>");
		
		// The computed two-character code is stored back into the caller's iccData under
		// ap50POSEntryMode, whichever PEM element was sent.
		iccData.put("ap50POSEntryMode", new String(ap50POSEntryMode));		

		byte[] reasonOnlineCode = accessor.getApacsReasonOnLineCode();
		
		// TVR text index 3 is the second hex digit of its second byte and index 6 the first digit
		// of its fourth byte; a TVR shorter than seven characters makes substring throw.
		String tvr	= (String)iccData.get("95");
		String tvrResult = null;
		
		if(PinpadName != null && !PinpadName.equals("") && tvr != null && !tvr.equals(""))
		{
    		tvrResult = tvr.substring(3,4);
		}
		String tvr4thByte = null;
			boolean checkTVRFloorLimit = false;
			if(tvr != null && !tvr.equals(""))
			{ tvr4thByte	= tvr.substring(6,7); }
			// A missing TVR gives a null digit, which checkTVRFloorLimit treats as false, so the
			// reason becomes "05". Order: "05" unless that digit is 8 to F, then "09" when the
			// other digit is "8" with a named pinpad, then "10" whenever the accessor has a code,
			// otherwise no element.
			checkTVRFloorLimit = checkTVRFloorLimit(tvr4thByte);//Check floor limit
		if(checkTVRFloorLimit == false)
		{
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = '0'; 
	        reasonOnlineCode[1] = '5';
		
		xmlString.append("<ReasonOnlineCode>").append( new String(reasonOnlineCode) ).append("</ReasonOnlineCode>");
			}
		else if (tvrResult != null && tvrResult.equals("8"))
		{
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = '0'; 
			reasonOnlineCode[1] = '9'; 
			xmlString.append("<ReasonOnlineCode>").append( new String(reasonOnlineCode) ).append("</ReasonOnlineCode>");	
		}
		else if(reasonOnlineCode != null && reasonOnlineCode.length > 0)
			xmlString.append("<ReasonOnlineCode>").append( "10" ).append("</ReasonOnlineCode>");
				
       // TermCap follows the authorisation order, except that the fixed contactless value needs
       // mode 7 and the "840" branch excludes entry modes 1 and 2.
       if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7 && isMasterCard)
		{
			xmlString = xmlString.append("<TermCap>").append("E0B8C8").append("</TermCap>");
		}
		else if(iccData.get("9F33") != null  && EVTTransactionManager.Miura)
			xmlString.append("<TermCap>").append((String)iccData.get("9F33")).append("</TermCap>");
		else if(termCountryCode != null && termCountryCode.contains("840") && posEntryMode != 1 && posEntryMode != 2 )
				xmlString = xmlString.append("<TermCap>").append( getTerminalCapforUS(terminalData, iccData) ).append("</TermCap>");	
		else
		{				
			byte[] terminalCapabilities = accessor.getTerminalCap();
			
			if(terminalCapabilities != null && terminalCapabilities.length > 0)
				xmlString.append("<TermCap>").append( Hex.toString(terminalCapabilities) ).append("</TermCap>");						
	    }
		
		// TSI comes from iccData 9B or defaults to "0000".
		if(iccData.get("9B") != null)
			  xmlString.append("<TSI>").append((String)iccData.get("9B")).append("</TSI>");
		else xmlString.append("<TSI>").append("0000").append("</TSI>");
		
		xmlString.append("<CardDetails>").append( "" ).append("</CardDetails>");
		xmlString = xmlString.append("<Date>").append( String.valueOf(accessor.getTransactionDate()) ).append("</Date>");

			String time = String.valueOf(accessor.getTransactionTime());
			String transTime;
			if(time.length() < 6)
			transTime = "0"+time;
			else
			transTime = time;
			xmlString = xmlString.append("<Time>").append( transTime ).append("</Time>");	
			
			if(terminalData.get("SeqNo") != null)
			{
				Integer seqNo = (Integer) terminalData.get("SeqNo");
				xmlString = xmlString.append("<SeqNo>").append( seqNo.intValue() ).append("</SeqNo>");
			}
			xmlString = xmlString.append("<TransResult>").append( accessor.getTransactionResult() ).append("</TransResult>");
		
		// IssueNo is parsed from 5F34 and sent unless the entry mode is 5; a non-numeric value
		// throws and the outer catch returns "".
		int issueNumber = 0;
		if(iccData.get("5F34") != null)
			{
				String issueNumberStr = (String)iccData.get("5F34");
				issueNumber = Integer.parseInt(issueNumberStr);
				if(posEntryMode != 5)
				{
					if(issueNumber >= 0)
 				       xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");		
				}
			   
			 }
		// An empty accessor response code falls back to iccData AuthorisationResponseCode, then
		// the same Y1, as-is or "05" rule as createCaptureRequest applies.
		String authRespCode = accessor.getAuthRespCode();
		if(authRespCode == null || authRespCode.equals(""))
			authRespCode = (String)iccData.get("AuthorisationResponseCode");

		if(PinpadName != null && !PinpadName.equals("") && authRespCode != null && !authRespCode.equals("") && authRespCode.equalsIgnoreCase("2"))
			xmlString = xmlString.append("<AuthResultCode>").append("Y1").append("</AuthResultCode>");
		else if(authRespCode != null && authRespCode.length() != 0 && TextUtil.allCharactersAlphaNumeric(authRespCode))
			xmlString = xmlString.append("<AuthResultCode>").append( authRespCode ).append("</AuthResultCode>");		
		else
			xmlString = xmlString.append("<AuthResultCode>").append("05").append("</AuthResultCode>");			
		
		// The authorisation code falls back to iccData authCode, then to empty; unlike
		// createCaptureRequest, an empty code sends no AuthCode element.
		String authCode = accessor.getAuthCode();
		if(authCode == null || authCode.equals(""))
		{
			authCode = (String)iccData.get("authCode");
			if(authCode == null)
				authCode = "";
		}
		authCode = stripGarbage( authCode	);
		if(authCode!= null && authCode.length()!= 0)
			xmlString = xmlString.append("<AuthCode>").append( authCode ).append("</AuthCode>");		
		if(iccData.get("AUTHID") != null)
		{
			Long authId = (Long)iccData.get("AUTHID");
			if(authId!= null)
				xmlString = xmlString.append("<AuthId>").append( String.valueOf(authId.longValue()) ).append("</AuthId>");
		}
		xmlString = xmlString.append("<SWVer>").append(YESEFT.getVersionNo()).append("</SWVer>"); 	
		boolean walletRequest = false;
		if(terminalData.get("WALLET_REQUEST") != null)
			walletRequest = ((Boolean)terminalData.get("WALLET_REQUEST")).booleanValue();
			
			if(((Boolean)terminalData.get("LastCallPreAuth")).booleanValue() == true)
				{
					xmlString = xmlString.append("<PreAuthFlag>").append( "true" ).append("</PreAuthFlag>");
				}
		// StartDate here comes only from iccData 5F25, with the same padding: 10125 becomes
		// "010125".
		String startDateStr = null;
		String languageselect = null;
		if(iccData.get("5F25") != null)
		{
			startDateStr = (String)iccData.get("5F25");
			if (startDateStr != null && startDateStr.length() >= 5)
			{
				if (startDateStr.length() == 5)
					startDateStr = "0" + startDateStr;
				else if (startDateStr.length() == 4)
					startDateStr = "00" + startDateStr;

				xmlString = xmlString.append("<StartDate>").append( startDateStr.trim() ).append("</StartDate>");
			}
		}
		if(terminalData.get("ReceiptNumber") != null)
		{
			String receiptNumber = (String)terminalData.get("ReceiptNumber");
			if(receiptNumber != null && !receiptNumber.trim().equals(""))
				xmlString = xmlString.append("<ReceiptNumber>").append( receiptNumber.trim() ).append("</ReceiptNumber>");
		}
		
				// The encryption block choice matches the other builders, but for the first pinpad
				// prefix iccData is passed as both tables, so both of that helper's lookups read
				// iccData.
				if(ONGUARD)
					xmlString = addEncryptedData(terminalData, xmlString);
				else if(PinpadName.startsWith("Miura")){
		
					if(!EVTTransactionManager.eGiftCard){
					xmlString = addEncryptedDataMiura(iccData, iccData, xmlString);
					}
				}
				else if(PinpadName.startsWith("Verifone7816") && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)
				{
					xmlString = addEncryptedDataVerifone(iccData, xmlString);
				}
				addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);
				if(terminalData.get("Discount_Code_Amount") != null && !terminalData.get("Discount_Code_Amount").equals(""))
				{
				     xmlString = xmlString.append("<DiscountDetails>").append(terminalData.get("Discount_Code_Amount")).append("</DiscountDetails>");
				}
				if(onlinePinRequired)
				{
					xmlString.append("<OnlinePinFlag>").append( "true" ).append("</OnlinePinFlag>");
				}
		if(PinpadName !=null && PinpadName.startsWith("Verifone7816") && iccData.get("isDebit") != null && (Boolean)iccData.get("isDebit"))
         xmlString = xmlString.append("<IsDebit>").append(((Boolean)iccData.get("isDebit")).booleanValue()).append("</IsDebit>");
				xmlString = xmlString.append("</EMVCaptureRequest>");
		
			return xmlString.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Picks TermCap for the "840" country branch: the default E0B8C8, replaced by
	 * TerminalCapabilityDebit when iccData marks the card as debit, or by TerminalCapabilityCredit
	 * for any other card, when that key is set. A wrong-typed value throws ClassCastException,
	 * which is caught and restores the default.
	 */
	private static String getTerminalCapforUS(Hashtable terminalData, Hashtable iccData)
	{
		String terminalCap	= "E0B8C8";
		try
		{
			if(iccData.get("isDebit") != null && (Boolean)iccData.get("isDebit"))
			{
				if(terminalData.get("TerminalCapabilityDebit") != null)
					terminalCap	= (String)terminalData.get("TerminalCapabilityDebit");
			}
			else
			{
			   if(terminalData.get("TerminalCapabilityCredit") != null)
			   terminalCap	= (String)terminalData.get("TerminalCapabilityCredit");
			}
		}catch(Exception e)	
		{ terminalCap = "E0B8C8"; }	//Return default value
		return terminalCap;
	}
	public static String createXPIAuthorisationRequest( STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal )
			throws STSBusinessLogicException, NumberFormatException, Exception
	{
		// This authorisation variant reads card data from iccData tags as the XPI capture does,
		// while amounts, IDs, dates and results still come from the accessor passed in.
		StringBuffer xmlString = new StringBuffer();
		
		xmlString = xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
		xmlString = xmlString.append("<EMVAuthorisationRequest>");
		
		xmlString = xmlString.append("<TransReferenceNumber>").append( accessor.getTransactionReference() ).append("</TransReferenceNumber>");
		
		boolean isMasterCard = false;
		boolean isVisaCard = false;
		boolean ONGUARD	= false;
		if(terminalData.get("ONGUARD") != null)
			{ ONGUARD = ((Boolean)terminalData.get("ONGUARD")).booleanValue(); }
		if(terminalData.get("IS_MASTERCARD") != null)
			isMasterCard = ((Boolean)terminalData.get("IS_MASTERCARD")).booleanValue();
		if(terminalData.get("IS_VISACARD") != null)
			isVisaCard = ((Boolean)terminalData.get("IS_VISACARD")).booleanValue();
		// Brand detection from 9F06 follows the XPI capture rules but never sets an Amex flag
		// here.
		if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && iccData.get("9F06") != null)
		{
			String RID = (String)iccData.get("9F06");
			RID		   = RID.substring(0,10);
			if(RID != null && !RID.equals("") && (RID.equals("A000000003") || RID.equals("A000000098")))
				isVisaCard	= true;	//Visa
			else if(RID != null && !RID.equals("") && RID.equals("A000000004"))
				isMasterCard 	= true;	
		}
		else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && iccData.get("9F06") != null)
		{
			String RID = (String)iccData.get("9F06");
			RID = RID.substring(0,10);
			if (RID != null && !RID.equals(""))
			{
				if (RID.equals("A000000003"))
				{
					isVisaCard = true; //visa
				}
				else if(RID.equals("A000000004"))
					isMasterCard = true;	//Master
			}
		}
		boolean walletFlag = false;
		String PinpadName = null;
		if(terminalData.get("WALLET_FLAG") != null)
				walletFlag = ((Boolean)terminalData.get("WALLET_FLAG")).booleanValue();
		boolean dccOfferAccepted = false;	//Initialise DCC Offer flag
			if(terminalData.get("dccOfferAccepted") != null)
					dccOfferAccepted = ((Boolean)terminalData.get("dccOfferAccepted")).booleanValue();	//Fetch DCC Offer status
		// Amount order: the wallet flag gives 0, then dccAmount for an accepted offer, then the
		// accessor amount; ApprovedAmount is not consulted here.
		if(walletFlag)
		{
				xmlString = xmlString.append("<Amnt>").append( 0 ).append("</Amnt>");
		}
		else
		{		if(dccOfferAccepted)
			   {
				if(terminalData.get("dccAmount") != null)
				{
						Long amount = (Long) terminalData.get("dccAmount");
						long dccAmount = amount.longValue();
						xmlString = xmlString.append("<Amnt>").append( dccAmount ).append("</Amnt>");
				}
			   }
			   else
				xmlString = xmlString.append("<Amnt>").append( accessor.getAmount() ).append("</Amnt>");
		}
		xmlString = xmlString.append("<CashAmnt>").append( accessor.getAmountOther() ).append("</CashAmnt>");
		// PinpadName stays null when the key is absent, and the trailing-F test below calls
		// startsWith on it, so the key is expected.
		if(terminalData.get("PINPAD_NAME") != null)
			PinpadName			= (String)terminalData.get("PINPAD_NAME");
		String pemVx820 = null;
		if(terminalData.get("PEM_VX820") != null)
		{ pemVx820	= (String)terminalData.get("PEM_VX820"); }
		String pan	= null;
		// iccData 5A is used only when the plain reader flag key exists and is false; with the key
		// absent the PAN comes from track 2 instead, and masked-PAN mode overrides both.
		if(  iccData.get("5A") != null && terminalData.get("VERIFONE") != null && !((Boolean)terminalData.get("VERIFONE")).booleanValue())
		pan =   (String)iccData.get("5A");
		if(ONGUARD)
		{ pan = maskedPANData(terminalData); }
		else if(pan != null && !pan.equals(""))
		{
				if (pan.startsWith("0"))
				pan = pan.substring( 1);  
		}
		else
		{
			String track2	= null;
			if(iccData.get("57") != null)
				track2	= (String)iccData.get("57");
			else if( iccData.get("DFAE57") != null )
				track2	= (String)iccData.get("DFAE57");
			if(track2 != null && track2.length() > 0)
			{
					int endIndex = track2.indexOf('D');
					pan =  track2.substring(0, endIndex);
			}
			else
					pan = "";
		}
		// Trailing 'F' characters are stripped for either pinpad prefix here, so
		// "12345678901234FF" becomes "12345678901234".
		if(PinpadName.startsWith("Miura") || PinpadName.startsWith("Verifone7816"))
		{
			while(pan.length() > 0 && pan.charAt(pan.length() - 1) == 'F')
			{
				pan =  pan.substring(0,(pan.length() - 1));
			}
		}
		xmlString = xmlString.append("<PAN>").append( pan ).append("</PAN>");
		// In this builder the DCC serial is sent even when it is 0.
		if(dccOfferAccepted)
			{
					if(terminalData.get("dccEligibilitySerial") != null)
					{
							Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
							int dccSerialNo = dccSerial.intValue();
							xmlString = xmlString.append("<DCCEligibilityId>").append( dccSerialNo ).append("</DCCEligibilityId>");
					}
			}
		
		// transType keeps the accessor type unless the type-10 gift branch below maps it; ExpDate
		// comes from 5F24 with one leading '0' dropped.
		int transType = accessor.getTransactionType();
		String ExpiryDate = null;
		if(iccData.get("5F24") != null)
			{
		  	ExpiryDate =   (String)iccData.get("5F24");
			}
		if(ExpiryDate != null)
			{
			if(ExpiryDate.startsWith("0"))
			ExpiryDate = ExpiryDate.substring(1);
			xmlString = xmlString.append("<ExpDate>").append( ExpiryDate ).append("</ExpDate>");
			}
		// A positive cash amount with a named pinpad sends TransType 9; otherwise type 10 maps to
		// 22 through changeTransTypeforGiftCard, and any other type goes unchanged.
		if(PinpadName != null && !PinpadName.equals("") && accessor.getAmountOther() > 0)
		{
			xmlString.append("<TransType>").append(9).append("</TransType>");
		}
		else if( accessor.getTransactionType() == 10)
		{
           transType = accessor.getTransactionType();
		   transType = changeTransTypeforGiftCard(transType);
		   xmlString = xmlString.append("<TransType>").append( String.valueOf(transType) ).append("</TransType>");	
		}
		else
			xmlString = xmlString.append("<TransType>").append( String.valueOf(accessor.getTransactionType()) ).append("</TransType>");
		
  	if(dccOfferAccepted)
	   {
		   	try
			{
			   if(terminalData.get("dccCurrencyCode") != null)
			   {
			   	Integer dccCurrencyCode =  (Integer)terminalData.get("dccCurrencyCode");
			   	xmlString = xmlString.append("<CurrCode>").append( String.valueOf(dccCurrencyCode.intValue()) ).append("</CurrCode>");
			   }
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
	   }
		   else
	  	  xmlString = xmlString.append("<CurrCode>").append( new String( accessor.getApacsTransactionCurrencyCode() )).append("</CurrCode>");
		String termCountryCode	= null;
		try
		{
				   termCountryCode	= new String(accessor.getApacsTerminalCountryCode());
			   
		}catch (Exception e) 
		{	
				 if(terminalData.get("TerminalCountryCode") != null)
				  {
						termCountryCode = (String)terminalData.get("TerminalCountryCode");
				  }
		}
		termCountryCode = stripGarbage( termCountryCode);
		xmlString = xmlString.append("<TermCountryCode>").append( termCountryCode	 ).append("</TermCountryCode>");
		// EMVTermType follows the XPI capture rule, without a numeric parse in this method.
		String emvTermType	= null;
		if(iccData.get("9F35") != null)
			emvTermType =   (String)iccData.get("9F35");
		if(emvTermType != null && !emvTermType.equals(""))
			xmlString = xmlString.append("<EMVTermType>").append( emvTermType ).append("</EMVTermType>");
		else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			xmlString = xmlString.append("<EMVTermType>").append( "22" ).append("</EMVTermType>");
		xmlString = xmlString.append("<TID>").append( accessor.getTerminalID() ).append("</TID>");
		xmlString = xmlString.append("<MID>").append( accessor.getMerchantID() ).append("</MID>");
		int posEntryMode = accessor.getPosEntryMode();
		String aid	= "";
		if(iccData.get("4F") != null)
			aid	=   (String)iccData.get("4F");

		// Unlike the XPI capture, ICCData here depends only on entry mode 5 or 7, with no SAF
		// test, and UnPredNum is left out when neither 9F37 source exists.
		if((posEntryMode == 5) || (posEntryMode == 7))
		{
			   xmlString = xmlString.append("<ICCData>");
			   if(iccData.get("9F26") != null)
			   xmlString.append("<Crypto>").append((String)iccData.get("9F26")).append("</Crypto>");
			   else  xmlString.append("<Crypto>").append("0000000000000000").append("</Crypto>");
		 
			   if(iccData.get("82") != null)
			   xmlString.append("<AIP>").append((String)iccData.get("82")).append("</AIP>");
			   if(iccData.get("9F36") != null)
			   xmlString.append("<ATC>").append((String)iccData.get("9F36")).append("</ATC>");

		if(terminalData.get("9F37") != null)
			xmlString.append("<UnPredNum>").append((String)terminalData.get("9F37")).append("</UnPredNum>");
		else if(iccData.get("9F37") != null)
			xmlString.append("<UnPredNum>").append((String)iccData.get("9F37")).append("</UnPredNum>");
		if(iccData.get("95") != null)
			xmlString.append("<TVR>").append((String)iccData.get("95")).append("</TVR>");
		else xmlString.append("<TVR>").append("0000000000").append("</TVR>");
			
			// CTT uses the same mapping, but the value 9 needs a named pinpad as well as a
			// positive cash amount.
			int cryptogramTransType	= accessor.getTransactionType();
			if(cryptogramTransType == YESEFTConst.ISO_CASHONLY[0])
				cryptogramTransType  =  12;
		
		if(PinpadName != null && !PinpadName.equals("") && accessor.getAmountOther() > 0)
			xmlString = xmlString.append("<CTT>").append( 9 ).append("</CTT>");			
		else
			xmlString = xmlString.append("<CTT>").append( cryptogramTransType ).append("</CTT>");
			 if(iccData.get("9F10") != null )
				 xmlString.append("<IAD>").append((String)iccData.get("9F10")).append("</IAD>");
				if(iccData.get("4F") != null )		
				xmlString.append("<AID>").append((String)iccData.get("4F")).append("</AID>");
			else if (PinpadName != null && !PinpadName.equals("") && (terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS")) && (iccData.get("84") != null))
				xmlString.append("<AID>").append((String)iccData.get("84")).append("</AID>");
			else if(iccData.get("9F06") != null )
				xmlString.append("<AID>").append((String)iccData.get("9F06")).append("</AID>");	
			
					if(iccData.get("9F09") != null)
				xmlString.append("<AVN>").append((String)iccData.get("9F09")).append("</AVN>");
			else if(iccData.get("9F08") != null)
				xmlString.append("<AVN>").append((String)iccData.get("9F08")).append("</AVN>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			{
				if(isVisaCard)
				    xmlString.append("<AVN>").append("0096").append("</AVN>");
				else if(isMasterCard) 
				   xmlString.append("<AVN>").append("0002").append("</AVN>");	
			}
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7)
			{
				if(isVisaCard)
				    xmlString.append("<AVN>").append("0096").append("</AVN>");
				else if(isMasterCard) 
				   xmlString.append("<AVN>").append("0002").append("</AVN>");	
			}
			if(iccData.get("9F27") != null)
		      xmlString.append("<CID>").append((String)iccData.get("9F27")).append("</CID>");
			 // CVMR has no CVMR_NOCVM source here; 9F34 is sent as is, except zeros for isVisaCard
			 // with the contactless flag tested there.
			 if(iccData.get("9F34") != null)
			{
				if(terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && isVisaCard)
				{
					 xmlString.append("<CVMR>").append("000000").append("</CVMR>");
				}
				else
					 xmlString.append("<CVMR>").append((String)iccData.get("9F34")).append("</CVMR>");
			}
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
        	{
        		if(isVisaCard)
        		   xmlString.append("<CVMR>").append("000000").append("</CVMR>");
        	        }
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7 && isVisaCard)
			{
				  xmlString.append("<CVMR>").append("000000").append("</CVMR>");
			}	
			// AUC order: terminalData 9F07, fixed brand values for override text "07" or "91",
			// iccData 9F07, then fixed brand values with mode 7 under the plain reader flag or the
			// contactless flag, else an empty element.
			if(terminalData.get("9F07") != null)
				xmlString.append("<AUC>").append((String)terminalData.get("9F07")).append("</AUC>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
        	{
				if(isVisaCard)
				{
				   xmlString.append("<AUC>").append("0000").append("</AUC>");
				}
				else if(isMasterCard)
					xmlString.append("<AUC>").append("FFC0").append("</AUC>");
			}
			else if(iccData.get("9F07") != null){
			xmlString.append("<AUC>").append((String)iccData.get("9F07")).append("</AUC>");
			}
			else if(terminalData.get("VERIFONE") != null && (Boolean)terminalData.get("VERIFONE") && posEntryMode == 7)
			{
				if(isVisaCard)
				{
				   xmlString.append("<AUC>").append("0000").append("</AUC>");
				}
				else if(isMasterCard)
					xmlString.append("<AUC>").append("FFC0").append("</AUC>");
			}
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7)
			{
				if(isVisaCard)
				   xmlString.append("<AUC>").append("0000").append("</AUC>");
				else if(isMasterCard)
					xmlString.append("<AUC>").append("FFC0").append("</AUC>");
			}
			else 
				  xmlString.append("<AUC>").append("").append("</AUC>");
			// These IAC fallbacks use the plain reader flag rather than the contactless flag used
			// in the XPI capture, alongside the override text and the other contactless flag.
			if(iccData.get("9F0D") != null && !iccData.get("9F0D").equals(""))
				xmlString.append("<IACDefault>").append((String)iccData.get("9F0D")).append("</IACDefault>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			{
				if(isVisaCard)
				  xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
				else if(isMasterCard)
					  xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
			}
				else if(terminalData.get("VERIFONE") != null && (Boolean)terminalData.get("VERIFONE") && posEntryMode == 7)
				{
						if(isVisaCard)
								xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
						else if(isMasterCard)
								xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
				}			
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
			{
			        if(isVisaCard)
				        xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
			        else if(isMasterCard)
					        xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
			}
				else
				{
					xmlString.append("<IACDefault/>");
				}
				if(iccData.get("9F0E") != null && !iccData.get("9F0E").equals(""))
				xmlString.append("<IACDenial>").append((String)iccData.get("9F0E")).append("</IACDenial>");
			else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
			{
				if(isVisaCard)
				xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
				else if(isMasterCard)
				xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
			}
			else if(terminalData.get("VERIFONE") != null && (Boolean)terminalData.get("VERIFONE") && posEntryMode == 7)
			{
					if(isVisaCard)
								xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
					else if(isMasterCard)
								xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
			}
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
			{
					  if(isVisaCard)
				              xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
					  else if(isMasterCard)
                              xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
			}				
			else
			{
			xmlString.append("<IACDenial/>");
				}
				if(iccData.get("9F0F") != null && !iccData.get("9F0F").equals(""))
				xmlString.append("<IACOnline>").append((String)iccData.get("9F0F")).append("</IACOnline>");
				else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
				{
					if(isVisaCard)
					xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
					else if(isMasterCard)
					xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
				}	
			else if(terminalData.get("VERIFONE") != null && (Boolean)terminalData.get("VERIFONE") && posEntryMode == 7)
			{
					if(isVisaCard)
					xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
					else if(isMasterCard)
					xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
			}
			else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && (posEntryMode == 7 || posEntryMode == 5))
			{
						if(isVisaCard)
							xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
						else if(isMasterCard)
							xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
			}
			else
			{
				xmlString.append("<IACOnline/>");
			}
			// The leading '1' applies only to a two-character value starting with '0' under the
			// first pinpad prefix, so "01" is sent as 101 there and as 1 for other pinpads; a
			// present 5F34 must be numeric.
			int panSeqNum = 0;
			if(iccData.get("5F34") != null)
			{		
				String panSeqNo =   (String)iccData.get("5F34");
				panSeqNum = Integer.parseInt(panSeqNo);
				if(panSeqNo != null && !panSeqNo.equals(""))
				{
		       			     if((panSeqNo.length() == 2) && panSeqNo.startsWith("0") && PinpadName.startsWith("Miura"))
       			         	panSeqNo = "1"+panSeqNo;
                 		
		                  		 int newPanSeqNo = Integer.parseInt(panSeqNo);
			      	
					xmlString.append("<PANSeqNo>").append(newPanSeqNo).append("</PANSeqNo>");
				}
				else if(panSeqNum < 0)
			xmlString.append("<PANSeqNo>").append("").append("</PANSeqNo>");
				else
				xmlString.append("<PANSeqNo>").append(panSeqNum).append("</PANSeqNo>"); 
		}
	   		xmlString = xmlString.append("</ICCData>");
		}
		
		// Reason order: "05" when the TVR digit fails checkTVRFloorLimit, a missing TVR included;
		// "06" for entry modes 1 and 81; for result 13, "10" with type 20 else "04"; "10" for
		// modes 2 and 5; otherwise the accessor's code. A named pinpad then turns it into "09"
		// when the TVR's fourth character is "8".
		String tvr	= (String)iccData.get("95");
		int transResult = accessor.getTransactionResult();
		String tvr4thByte = null;
		if(tvr != null && !tvr.equals(""))
			{ tvr4thByte	= tvr.substring(6,7); }
		byte[] reasonOnlineCode;
		boolean checkTVRFloorLimit = false;
		checkTVRFloorLimit = checkTVRFloorLimit(tvr4thByte); //Check Floor Limit
		if(checkTVRFloorLimit == false)
		{
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = '0'; 
	        reasonOnlineCode[1] = '5';
		}
		else if (posEntryMode == 1 ||  posEntryMode == 81)
		{
			 reasonOnlineCode = new byte[2];
			 reasonOnlineCode[0] = '0'; 
	         reasonOnlineCode[1] = '6'; 
		}
		else if(transResult == 13)
		{
			reasonOnlineCode = new byte[2];
			if(accessor.getTransactionType() == 20)
			{
				reasonOnlineCode[0] = '1'; 
				reasonOnlineCode[1] = '0'; 
			}
			else
			{
				reasonOnlineCode[0] = '0'; 
				reasonOnlineCode[1] = '4'; 
			}
		}
		else if (posEntryMode == 2)
		{
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = '1'; 
			reasonOnlineCode[1] = '0'; 
		}
		else if (posEntryMode == 5)
		{
			reasonOnlineCode = new byte[2];
			reasonOnlineCode[0] = '1'; 
			reasonOnlineCode[1] = '0'; 
		}
		else
		{
			reasonOnlineCode = accessor.getApacsReasonOnLineCode();
		}
		if(PinpadName != null && !PinpadName.equals("") && tvr != null && !tvr.equals(""))
		{
				String tvrResult = tvr.substring(3,4);
				if(tvrResult != null && tvrResult.equals("8"))
				{
					reasonOnlineCode = new byte[2];
					reasonOnlineCode[0] = '0'; 
					reasonOnlineCode[1] = '9';
				}
		}
		
		// The brand-based fallback after this test applies only when the accessor returned no
		// code.
		if(reasonOnlineCode != null && reasonOnlineCode.length > 0)
			xmlString.append("<ReasonOnlineCode>").append( new String(reasonOnlineCode) ).append("</ReasonOnlineCode>");
		else if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
		{
			if(isVisaCard)
				   xmlString.append("<ReasonOnlineCode>").append( "05" ).append("</ReasonOnlineCode>");
			else if(isMasterCard)
					  xmlString.append("<ReasonOnlineCode>").append( "10" ).append("</ReasonOnlineCode>");
		}
		// TermCap follows the same order and entry-mode conditions as the XPI capture.
		if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7 && isMasterCard)
		{
			xmlString = xmlString.append("<TermCap>").append("E0B8C8").append("</TermCap>");
		}
		else if(iccData.get("9F33") != null && EVTTransactionManager.Miura)
		{
		  xmlString.append("<TermCap>").append((String)iccData.get("9F33")).append("</TermCap>");		
		}
		else if(termCountryCode != null && termCountryCode.contains("840") && posEntryMode != 1 && posEntryMode != 2)
				xmlString = xmlString.append("<TermCap>").append( getTerminalCapforUS(terminalData, iccData) ).append("</TermCap>");	
		else
		{
							byte[] terminalCapabilities = accessor.getTerminalCap();
			if(terminalCapabilities != null && terminalCapabilities.length > 0)
				xmlString.append("<TermCap>").append( Hex.toString(terminalCapabilities) ).append("</TermCap>");
		}
		// PEM: override "07" or "91" with a named pinpad sends DF6F; any other non-empty override
		// is parsed as a number, so "05" is sent as 5; then CTLS_POS for mode 7 with either
		// contactless flag; otherwise the entry mode.
		if(PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") ||pemVx820.equals("91") || pemVx820.equals("07")))
		{
					if(terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
						 xmlString = xmlString.append("<PEM>").append((String)terminalData.get("DF6F")).append("</PEM>");
		}
		else if(pemVx820 != null &&!pemVx820.equals(""))
			xmlString.append("<PEM>").append( Integer.parseInt(pemVx820)  ).append("</PEM>");
		else if(PinpadName != null && !PinpadName.equals("") && (terminalData.get("VERIFONE CTLS") != null && (Boolean)terminalData.get("VERIFONE CTLS") && posEntryMode == 7))
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");
		}
		else if(terminalData.get("MIURA_CTLS") != null && ((Boolean)terminalData.get("MIURA_CTLS")).booleanValue() && posEntryMode == 7)
		{
				xmlString.append("<PEM>").append((String)iccData.get("CTLS_POS")).append("</PEM>");
		
		}
		else
		{
		xmlString = xmlString.append("<PEM>").append( posEntryMode ).append("</PEM>");
		}
		// CardDetails is built from the track 2 text in iccData 57, or DFAE57 when 57 is absent.
		String cardDetails = null;
		if(iccData.get("9B") != null)
			  xmlString.append("<TSI>").append((String)iccData.get("9B")).append("</TSI>");
		else xmlString.append("<TSI>").append("0000").append("</TSI>");
			if(iccData.get("57") != null )
			cardDetails	= (String)iccData.get("57"); 
        else if( iccData.get("DFAE57") != null )
			cardDetails	= (String)iccData.get("DFAE57");
		
		boolean evaLanFlag = false;	//Initialise flag
   		 if(terminalData.get("EVALAN_FLAG")!=null)	   //Get Flag
  			{
       				Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
       				evaLanFlag = evalanTerm.booleanValue();
  			}
		boolean verifoneFlag = false;	//Initialise flag
   		 if(terminalData.get("VERIFONE")!=null)	   //Get Flag
  			{
       				Boolean evalanTerm = (Boolean) terminalData.get("VERIFONE");
       				evaLanFlag = evalanTerm.booleanValue();
  			}
				// The track text becomes hex of its characters: "1234D2512F" turns into
				// "1234=2512", whose character bytes Hex.toString renders, and with 5F34 "1" the
				// end gains "1F" plus the hex of "01". Text from 57 or DFAE57 must exist, since
				// its length is read without a null check.
				if(cardDetails.length() > 0)
   {
    String panSeqNo = null;
    cardDetails = cardDetails.replace('D','=');
    while( cardDetails.charAt(cardDetails.length() - 1) == 'F')
      cardDetails =  cardDetails.substring(0, cardDetails.length() - 1);

					cardDetails=Hex.toString(cardDetails.getBytes());
					if(iccData.get("5F34") != null)
					{
						panSeqNo = (String)iccData.get("5F34");
					}
					if(panSeqNo != null && !panSeqNo.equals(""))
					{	
						panSeqNo = convertPanSeqToHexString(panSeqNo);
						cardDetails = cardDetails + "1F" + panSeqNo;
					}
		xmlString.append("<CardDetails>").append( cardDetails ).append("</CardDetails>");
				}

				else if(cardDetails.length() > 0)
				xmlString.append("<CardDetails>").append( Hex.toString(cardDetails.getBytes()) ).append("</CardDetails>");

		xmlString = xmlString.append("<Date>").append( String.valueOf(accessor.getTransactionDate()) ).append("</Date>");
			String time = String.valueOf(accessor.getTransactionTime());
			String transTime;
			if(time.length() < 6)
			transTime = "0"+time;
			else
			transTime = time;
			xmlString = xmlString.append("<Time>").append( transTime ).append("</Time>");
		if(terminalData.get("SeqNo") != null)
		{
			Integer seqNo = (Integer) terminalData.get("SeqNo");
			xmlString = xmlString.append("<SeqNo>").append( seqNo.intValue() ).append("</SeqNo>");
		}
		// Track2 for modes 5 and 7 is the tag text with trailing 'F's removed and sent unchanged;
		// other modes send the hex of the text's characters.
		String track2DataString  = null;
		if( iccData.get("57") != null )
        track2DataString	= (String)iccData.get("57");
        else if( iccData.get("DFAE57") != null )
        track2DataString	= (String)iccData.get("DFAE57");
         
		    if(track2DataString != null && track2DataString.length() > 0)
            {
                if( (posEntryMode == 5) || (posEntryMode == 7))
                 	{
                              	     
					while( track2DataString.charAt(track2DataString.length() - 1) == 'F')
					{
						track2DataString =  track2DataString.substring(0, track2DataString.length() - 1);
					}
					if(verifoneFlag)
						xmlString.append("<Track2>").append(track2DataString).append("</Track2>");
		            else
						xmlString.append("<Track2>").append(track2DataString).append("</Track2>");

				}
				else
					xmlString.append("<Track2>").append( Hex.toString(track2DataString.getBytes()) ).append("</Track2>");
            }
			// IssueNo is sent for every entry mode whenever 5F34 is present; the value must be
			// numeric.
			int issueNumber = 0;
			if(iccData.get("5F34") != null)
			{
				String issueNumberStr = (String)iccData.get("5F34");
				issueNumber = Integer.parseInt(issueNumberStr);
				if(issueNumber >= 0)
					xmlString = xmlString.append("<IssueNo>").append( String.valueOf(issueNumber) ).append("</IssueNo>");
			}
			 String label = null;
                if(iccData.get("50") != null)
                { label = new String( Hex.fromString((String)iccData.get("50") ) ); }
			// SurchargeAmount is consumed exactly as in createAuthorisationRequest: reset to 0,
			// sent only when positive.
			if(terminalData.get("SurchargeAmount")!= null)
			{
				Long surchargeAmount = (Long)terminalData.get("SurchargeAmount");
				terminalData.put("SurchargeAmount",new Long(0L));
				if(surchargeAmount.longValue()> 0)
				xmlString.append("<SurchargeAmount>").append(surchargeAmount.longValue()).append("</SurchargeAmount>");
			}
			 // OrigAuthRefNo is sent through intValue and then reset to 0, so a later call sends
			 // 0.
			 if(terminalData.get("OrigAuthRefNo")!=null)
               {
                   Long origAuthRefNo = (Long)terminalData.get("OrigAuthRefNo");
                   xmlString.append("<OrigAuthRefNo>").append(origAuthRefNo.intValue()).append("</OrigAuthRefNo>");
               }
          terminalData.put("OrigAuthRefNo",new Long(0L));
			// DoReversal is always present as True or False.
			if(isReversal)
				xmlString = xmlString.append("<DoReversal>").append( "True" ).append("</DoReversal>");
			else
				xmlString = xmlString.append("<DoReversal>").append( "False" ).append("</DoReversal>");
				boolean countryCode = false;
				if(terminalData.get("CountryCodeReqInAuth") != null)
				{
					countryCode = ((Boolean)terminalData.get("CountryCodeReqInAuth")).booleanValue();    
					if(countryCode)
								xmlString = xmlString.append("<CardCountryCodeRequired>").append( countryCode ).append("</CardCountryCodeRequired>");
				}
				boolean walletRequest = false;
				if(terminalData.get("WALLET_REQUEST") != null)
					walletRequest = ((Boolean)terminalData.get("WALLET_REQUEST")).booleanValue();
				
				if(((Boolean)terminalData.get("LastCallPreAuth")).booleanValue() == true)
				 {
					xmlString = xmlString.append("<PreAuthFlag>").append( "true" ).append("</PreAuthFlag>");
				 }
		// The encryption block choice matches createAuthorisationRequest.
		if(ONGUARD)
			xmlString = addEncryptedData(terminalData, xmlString);
		else if(PinpadName.startsWith("Miura")){	
			if(!EVTTransactionManager.eGiftCard){
			xmlString = addEncryptedDataMiura(terminalData, iccData, xmlString);
			}
		}
		else if(PinpadName.startsWith("Verifone7816") && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)
		{
			xmlString = addEncryptedDataVerifone(iccData, xmlString);
		}
		addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);
			addOnlinePINData( terminalData, iccData, xmlString);
		if(PinpadName !=null && PinpadName.startsWith("Verifone7816") && iccData.get("isDebit") != null && (Boolean)iccData.get("isDebit"))
         xmlString = xmlString.append("<IsDebit>").append(((Boolean)iccData.get("isDebit")).booleanValue()).append("</IsDebit>");
		if(iccData.get("EmployeeNumber")!=null && iccData.get("EmployeeNumber")!="")
		{
			xmlString = xmlString.append("<EmployeeNumber>").append(iccData.get("EmployeeNumber")).append("</EmployeeNumber>");
		}
				if(accessor.getTransactionType() == 58)
					addAVRParametersInAuth(xmlString,terminalData);
			xmlString = xmlString.append("</EMVAuthorisationRequest>");
		
		return xmlString.toString();
	}
	/**
	 * Appends a fixed encryption-type label first, then the DFDF10 data, DFDF11 KSN and DFDF12
	 * initialisation vector, each only when its iccData key exists; the callers in this class
	 * check all three before calling.
	 */
	public static StringBuffer addEncryptedDataVerifone(Hashtable iccData, StringBuffer xmlString) throws Exception
	{
		xmlString = xmlString.append("<CHDEncryptionType>").append("INGENICO_DUKPT_PIN").append("</CHDEncryptionType>");
		if(iccData.get("DFDF10") != null)
			xmlString = xmlString.append("<CHDEncryptionData>").append((String)iccData.get("DFDF10"))
		.append("</CHDEncryptionData>");
		if(iccData.get("DFDF11") != null)
			xmlString = xmlString.append("<CHDKSN>").append((String)iccData.get("DFDF11")).append("</CHDKSN>");
		if(iccData.get("DFDF12") != null)
			xmlString = xmlString.append("<InitializationVector>").append((String)iccData.get("DFDF12"))
				.append("</InitializationVector>");
		
		return xmlString;
	}

	/**
	 * Pads a one-digit sequence number to two characters and returns the hex of those characters'
	 * bytes: "1" becomes "01", whose bytes 0x30 0x31 give "3031". Null or empty input is treated
	 * as "00", and any exception also falls back to the hex of "00".
	 */
	private static String convertPanSeqToHexString(String panSeqNo)
	{
		String panSeqHexStr = null;
		try
		{
			if(panSeqNo != null && !panSeqNo.equals(""))
			{
				if(panSeqNo.length() == 1)
				{
					panSeqHexStr = "0"+panSeqNo;
				}
				else panSeqHexStr = panSeqNo;
			}
			else panSeqHexStr = "00";

			panSeqHexStr = Hex.toString(panSeqHexStr.getBytes());
		}
		catch(Exception ex)
		{	panSeqHexStr = "00";
			panSeqHexStr = Hex.toString(panSeqHexStr.getBytes());
		}
		return panSeqHexStr;
	}


/**
 * Keeps only ASCII letters and digits, in their order, so "08-26 " becomes "0826" and an input of
 * symbols only gives "". A null argument throws NullPointerException at s.length().
 */
public static String stripGarbage( String s)
{
   String good = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
   String result = "";
   for ( int i=0; i < s.length(); i++ )
      {
      // Check that current character is in the good string
      if ( good.indexOf( s.charAt(i) ) >= 0 )
         result = result + s.charAt(i);
      }
   return result;
   }

   /**
    * XORs every byte into one, so {0x3B, 0x12} gives 0x29 and an empty array gives 0; XOR does not
    * depend on order, so the result is the same for any order of the same bytes.
    */
   public static byte calculateLRC(byte[] inData)
 	{
 	    byte lrc = 0;
 	    for (int i = 0; i < inData.length; i++)
 	    { lrc = (byte)(lrc ^ inData[i]); }
 	    return lrc;
 	}


/**
 * Used in masked-PAN mode: adds the trimmed iCKSN as CHDKSN when present, and from ICCardData a
 * filtered track text followed by a fixed encryption-type label; without ICCardData neither of
 * those two elements is written.
 */
public static StringBuffer addEncryptedData(Hashtable terminalData,StringBuffer xmlString)
{
        if(terminalData.get("iCKSN")!=null)
		{
			String iCKSN	= ((String)terminalData.get("iCKSN")).trim();
			xmlString	=	xmlString.append("<CHDKSN>").append(iCKSN).append("</CHDKSN>");
		}
		if(terminalData.get("ICCardData") != null )
		{

			String ICCardData =(String)terminalData.get("ICCardData");


			//Method to strip garbage data
			int startIndex = 0;
			// A leading non-digit is dropped, 'D' becomes '=', and only digits and '=' survive:
			// ";1234D2512?" becomes "1234=2512". An exception is printed and leaves the text as
			// far as it had been processed.
			try{
			if( !Character.isDigit(ICCardData.charAt(0)))
				ICCardData = ICCardData.substring(1);
			if(ICCardData.contains("D"))
				 ICCardData= ICCardData.replace('D','=');
			StringBuffer track2 = new StringBuffer();
			char [] temp = ICCardData.toCharArray();
			for(int i=0;i< ICCardData.length();i++)
			{
				if(Character.isDigit(temp[i]) || temp[i]=='=')
				track2.append(temp[i]);
			}
			ICCardData = track2.toString();
			}
		 	catch (Exception ex)
            {
            ex.printStackTrace();
            }
			xmlString =xmlString.append("<CHDEncryptionData>").append(ICCardData).append("</CHDEncryptionData>");

			xmlString=xmlString.append("<CHDEncryptionType>").append("INGENICO_ONGUARD").append("</CHDEncryptionType>");

		}
		return xmlString;
}

/**
 * Rebuilds a display PAN from PANFirstDigit, PANLastDigit and PANLength, with PANLength minus 10
 * 'x' characters between: first "123456", last "7890" and length "16" give "123456xxxxxx7890".
 * Without PANFirstDigit it returns ""; PANLength must then be numeric and at least 10.
 */
public static String maskedPANData(Hashtable terminalData)	throws NumberFormatException
{
	String pan	= "" ;
	if(terminalData.get("PANFirstDigit") != null)
	{
		StringBuffer pan1	 = new StringBuffer();
		String panFirstDigit  =(String)terminalData.get("PANFirstDigit");
		String panLastDigit   =(String)terminalData.get("PANLastDigit");
		int panLength		  =  Integer.parseInt((String)terminalData.get("PANLength"));

		char[] panDigits      = new char[panLength-10];
		for(int i=0;i<panDigits.length;i++)
		panDigits[i] = 'x';
		pan1     =         pan1.append(panFirstDigit);
		pan1     =         pan1.append(panDigits);
		pan1     =         pan1.append(panLastDigit);
		pan      =        pan1.toString();
	 }
    return pan;
}
/**
 * Appends the Miura DUKPT encrypted card data (DFAE02) and KSN (DFAE03),
 * taken from terminalData or, if empty there, from iccData.
 */
public static StringBuffer addEncryptedDataMiura(Hashtable terminalData, Hashtable iccData, StringBuffer xmlString)
throws Exception
{
	String DFAE02	= "";
	String DFAE03		= "";
	// Both keys must be Strings in terminalData, since trim is called on each lookup; an empty
	// value there falls back to iccData, which must then hold that key.
	DFAE02	= ((String)terminalData.get("DFAE02")).trim();
	DFAE03		= ((String)terminalData.get("DFAE03")).trim();
	if(DFAE02.equals("")||DFAE02 == null)
	{
		DFAE02	= ((String)iccData.get("DFAE02")).trim();
	}

	if(DFAE03.equals("")||DFAE03 ==null)
	{
		DFAE03		= ((String)iccData.get("DFAE03")).trim();
	}
	// The three elements go out when either value is non-empty, so data without a KSN is sent with
	// an empty CHDKSN.
	if((DFAE02 != null && !DFAE02.equals("")) || (DFAE03 != null && !DFAE03.equals("")))
	{
		xmlString	= xmlString.append("<CHDKSN>").append(DFAE03).append("</CHDKSN>");
		xmlString	= xmlString.append("<CHDEncryptionData>").append(DFAE02).append("</CHDEncryptionData>");
		xmlString	= xmlString.append("<CHDEncryptionType>").append("MIURA_DUKPT_DATA").append("</CHDEncryptionType>");
	}

	return xmlString;
}
	/**
	 * Returns true when the one-character argument is a hex digit from 8 to F, case ignored, that
	 * is a digit whose top bit is set; null, empty or longer input gives false. For example "9"
	 * and "c" give true, "7" gives false.
	 */
	public static boolean  checkTVRFloorLimit(String tvr)
		{
			boolean result = false;
			try
			{
				String [] hex = {"8","9","A","B","C","D","E","F"};
				for(int j=0; j<hex.length; j++)
		        {
					if(tvr != null && !tvr.equals("") && tvr.equalsIgnoreCase(hex[j]))
					{
						result = true;
						break;
					}
		        }
			}
		catch(Exception ex)
			{
			ex.printStackTrace();
			}
			return result;
		}
		//Form Factor Req

	public static StringBuffer addFormFactorAndDiscretionaryData(Hashtable terminalData, Hashtable iccData, StringBuffer xmlString)
	{

		// terminalData FormFactorData, trimmed, takes precedence; otherwise iccData 9F6E is
		// wrapped as a tag-length-value string, provided iccData 9F39 exists and is not the text
		// "5".
		if(terminalData.get("FormFactorData")!=null && terminalData.containsKey("FormFactorData"))
		{
			String formFactorData  = ((String)terminalData.get("FormFactorData")).trim();
			xmlString	=xmlString.append("<FormFactorContent>").append(formFactorData).append("</FormFactorContent>");
		}
		else if(iccData.get("9F6E")!= null && iccData.containsKey("9F6E") && iccData.get("9F39")!= null && !iccData.get("9F39").equals("5"))
		{
			String formFactorData  = ((String)iccData.get("9F6E")).trim();
			String formfactorDataTag = "9F6E";
			// The length is the value's byte count written in hex: a value of 16 bytes gives "10",
			// so the content reads 9F6E, then 10, then the value.
			byte[]  length = Hex.fromString(Integer.toHexString((Hex.fromString(formFactorData)).length));
			String formFactorTLV = formfactorDataTag + Hex.toString(length) + formFactorData;

			xmlString	=xmlString.append("<FormFactorContent>").append(formFactorTLV).append("</FormFactorContent>");
		}

		// Discretionary data likewise prefers terminalData over iccData 9F7C, and is sent without
		// trimming.
		if(terminalData.get("DiscretionaryData")!=null && terminalData.containsKey("DiscretionaryData"))
		{
			String discretionaryData  = (String)terminalData.get("DiscretionaryData");
			xmlString	=xmlString.append("<DiscretionaryData>").append(discretionaryData).append("</DiscretionaryData>");
		}
		else if(iccData.get("9F7C")!= null && iccData.containsKey("9F7C"))
		{
			String discretionaryData =(String)iccData.get("9F7C");
			xmlString	=xmlString.append("<DiscretionaryData>").append(discretionaryData).append("</DiscretionaryData>");
		}

		return xmlString;
	}

	                   /**
	                    * The PIN block comes from iccData DFED6C, else terminalData PINBLOCK, and
	                    * the KSN from iccData DFED03, else terminalData KSN; each element is
	                    * written only when its value is non-empty, so either can appear alone.
	                    */
	                   public static StringBuffer addOnlinePINData( Hashtable terminalData, Hashtable iccData, StringBuffer xmlString)
                  {
                            String PINBlock = null;
                            String KSN      = null;
                            if(iccData.get("DFED6C") != null)
                                PINBlock = (String)iccData.get("DFED6C");
                            else if(terminalData.get("PINBLOCK") != null)
                                PINBlock = (String)terminalData.get("PINBLOCK");
                            if(iccData.get("DFED03") != null)
                                KSN = (String)iccData.get("DFED03");
                            else if(terminalData.get("KSN") != null)
                                KSN = (String)terminalData.get("KSN");
                        if(PINBlock != null && !PINBlock.equals("") && PINBlock.length() != 0)
                        {
                            xmlString = xmlString.append("<PINBlock>").append( PINBlock ).append("</PINBlock>");
                        }
                        if(KSN != null && !KSN.equals("") && KSN.length() != 0)
                        {
                            xmlString = xmlString.append("<KSN>").append( KSN).append("</KSN>");
                        }
                                return xmlString;
                  }

	}
