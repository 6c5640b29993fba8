/*
 * Turns a raw card read into a CardDetails record: a read starting with byte 0x1F is split as
 * keyed fields, one starting with 0x3B as Track II, and any other goes to the barcode helper when
 * EVTTransactionManager's barcode flags are set. The PAN then picks the first matching issuer
 * range, whose acquirer value picks the acquirer record. Separate static checks cover the service
 * code, yyMM expiry and start dates, the Luhn digit, and fuel product codes read from track
 * positions. Public static flags here and on EVTTransactionManager steer lookups and service code
 * results, so they must be set before these calls; lookups leave an IIN length in iniStart.
 */
package yes.yeseft.services;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import jpos.YESEFTConst;

import sts.logging.STSLogging;

import yes.api.eftdataset.objects.DefProduct;
import yes.api.eftdataset.objects.DefaultProducts;
import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTFuelCardDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.ProdSalesControlFlags;
import yes.api.eftdataset.objects.ProdSalesTableSelect;
import yes.api.eftdataset.objects.ProdSelection;
import yes.api.eftdataset.objects.Product;
import yes.util.Hex;
import yes.yeseft.cps.ConnectorUtilsForUK;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.services.objects.CardDetails;
import yes.yeseft.transaction.utils.BarcodePaymentUtilityHelper;

/**
 * All members are static, so the public static fields are process-wide state seen by every caller
 * in the JVM. Implementing YESEFTConst is what makes LAST_DAY_OF_MONTH, used by getExpiryDate,
 * available unqualified.
 */
public class CardUtils implements YESEFTConst {

	/**
	 * Read only by getCardDetails: when true, the service code 120 shortcut to the debit range is
	 * turned off and the PAN lookup is used instead.
	 */
	public static boolean ukTerminal = false;
	/**
	 * When true, an IC service code (first digit 2 or 6) no longer raises code 19, and for a third
	 * digit of 0 validateServiceCode stops returning 2 in both reader modes.
	 */
	public static boolean refundChip = false;
	/**
	 * Set by getCardDetails when a Track II read had no separator and a zero expiry was added;
	 * nothing in this class clears it.
	 */
	public static boolean WITHOUT_EXP_DATE_FLAG = false;
	
	/**
	 * Looks up range and acquirer from a PAN string alone. Returns null for a null or empty PAN;
	 * otherwise a CardDetails built with true, as the keyed path builds it, with no PAN stored on
	 * it. When no range matches, that bare object is returned; a missing acquirer is stored as
	 * null without an error.
	 */
	public static CardDetails getCardDetails1( 
											String pan,
											STSLogging stsLogging, 
											EFTIssuerDataSet[] issuerDataset,
											EFTAcquirerDataSet[] acquirerDataset) throws CardDetailsException {
		
		if (pan==null || pan.length()==0) 
			return null;
		
		CardDetails cardDetails = new CardDetails(true);
		
		EFTIssuerDataSet rangeDetails = getRangeDetailsForPAN(pan, issuerDataset);
		if (rangeDetails == null)
			return cardDetails;
		
		cardDetails.setRangeDetails(rangeDetails);
		
        EFTAcquirerDataSet acquirerDetails = getAcquirerDetails(String.valueOf(rangeDetails.getAcquirer()),acquirerDataset);
 	
		cardDetails.setAcquirerDetails(acquirerDetails);
		
		return cardDetails;
	}
	
	/**
	 * Returns the first issuer entry whose card type reads as D, ignoring case, skipping entries
	 * with no card type; null if none. Same search as getRangeDetailsForDebitCardType.
	 */
	public static EFTIssuerDataSet getRangeDetailsForUSDebit(EFTIssuerDataSet[] issuerDataset){
		String cardType=null;
		for (int i=0;i<issuerDataset.length;i++) {
			if(issuerDataset[i].getCardType()!=null){
				cardType = new String(issuerDataset[i].getCardType());
				if(cardType!=null && !cardType.equals("") && cardType.equalsIgnoreCase("D")){
					return issuerDataset[i];
				}
			}
		}
		
		return null;	
	
	}
	
	/**
	 * Returns card details
	 */
	public static CardDetails getCardDetails( 
			byte[] cardData,
			STSLogging stsLogging, 
			EFTIssuerDataSet[] issuerDataset,
			EFTAcquirerDataSet[] acquirerDataset,
			boolean XPIInterfaceCardReader)
	throws CardDetailsException {
		
		// Parses the read into CardDetails, then attaches issuer range and acquirer. Keyed and
		// swiped reads share the lookup, but only reads that are not keyed go on to take issue
		// number and start date from the raw bytes at offsets configured in the range. Null or
		// empty input returns null before any parsing.
		CardDetails cardDetails;
				
		String panStr=null;
		byte[] expiryDate=null;
		int usIndex;
		boolean checkStartDate=false;
		boolean checkIssueNo=false;
		stsLogging.log(null,0,1,"Checking card details.");
		
		if(cardData == null || cardData.length == 0){
			
			return null;
		}
        if(cardData != null){
        	// Track II without a separator: append a zero expiry date, end sentinel and LRC
        	if(cardData[0] == 0x3B){
        		// Hex.toString gives two hex digits per byte, so removing four characters drops
        		// the last two bytes of the read before the new suffix is appended.
        		String cardDataCheck = Hex.toString(cardData);
        		if(cardDataCheck != null && !cardDataCheck.contains("3D")){
        			cardDataCheck = cardDataCheck.substring(0, cardDataCheck.length()-4); 
        			cardDataCheck = cardDataCheck + "3D30303030"+"3F"; 
        			cardData = Hex.fromString(cardDataCheck);
        			
					// The LRC is computed over the rebuilt bytes and only then appended after
					// them.
					byte lr = ConnectorUtilsForUK.calculateLRC(cardData);
					byte[] lrcBytea = {lr} ;
					cardData = Hex.append(cardData,lrcBytea);
					WITHOUT_EXP_DATE_FLAG = true;
        		}
        	}
        }
		stsLogging.log(null,0,1,"Card data length : " +cardData.length);
		

		
		// Setting the details from card read
		stsLogging.log(null,0,1,"Checking for keyed");
		byte[] serviceCode;
		
		// 0x1F is the ASCII unit separator. Keyed reads are laid out as US PAN US yyMM, optionally
		// followed by US and a start date or issue number; the loop from index 1 finds the
		// separator that ends the PAN.
		if (cardData[0] == 0x1F) {

			// Keyed transaction
			stsLogging.log(null,0,1,"Keyed card data.");
			usIndex = 0;

			// Finding the address of the second US
			for (int i = 1; i < cardData.length; i++) {
				if (cardData[i] == 0x1F) {
					usIndex = i;
					break;
				}
			}

			// In the checks that follow, no second separator gives code 1, and fewer than four
			// expiry bytes after it gives code 2. For a 16-digit PAN the separator sits at index
			// 17, so at least 22 bytes are needed.
			stsLogging.log(null,0,1,"Card Details Length : " +cardData.length);

			// If the second occurence of US is not present then throw an exception
			if (usIndex == 0)
				throw CardDetailsExceptionFactory
						.getCardDetailsException(1);

			// For keyed card details have the following -
			// P<US>EX<US>Is<US>St
			// the minimum length would be telling the length of the card is less than the desired length
			if(cardData.length < usIndex + 5)
				throw CardDetailsExceptionFactory
							.getCardDetailsException(2);
				
			cardDetails = new CardDetails(true);

			// Save the PAN
			byte[] pan = new byte[usIndex - 1];
			// The PAN is every byte between the first and second separator.
			System.arraycopy(cardData, 1, pan, 0, pan.length);
			cardDetails.setPan(pan);
			
			if(cardData.length < (pan.length + 5))
				throw CardDetailsExceptionFactory
								.getCardDetailsException(2);
			
			// Save the expiry date
			expiryDate = new byte[4];
			// The expiry is copied as four raw bytes, expected to be yyMM digits; they are not
			// checked here.
			System.arraycopy(cardData, usIndex + 1, expiryDate, 0, 4);
			cardDetails.setExpiryDate(expiryDate);

			byte[] track2Data;
			// A third element exists when the byte right after the expiry is another separator,
			// and its length picks its meaning: 4 bytes is a start date, 1 or 2 an issue number,
			// anything else is only logged. With a 16-digit PAN, a 27-byte read carries a start
			// date and a 24-byte read a one-digit issue number.
			if (cardData.length >= usIndex+6 && cardData[usIndex + 5] == 0x1F) {
				int lastElementLen = cardData.length - (usIndex + 6);
				if (lastElementLen == 4) {
					checkStartDate = true;
					// Save the start date
					byte[] startDate = new byte[lastElementLen];
					System.arraycopy(cardData, usIndex + 6, startDate, 0, startDate.length);
					cardDetails.setStartDate(startDate);
					stsLogging.log(null,0,1,"Start Date : ");					
				} else if (lastElementLen == 2 || lastElementLen == 1) {
					checkIssueNo = true;
					// Save the issue number
		        	byte[] issue=new byte[lastElementLen];
		        	System.arraycopy(cardData,usIndex+6,issue,0,issue.length);		        		        	
					cardDetails.setIssueNumber(issue);
					stsLogging.log(null,0,1,"Issue No : " + new String(issue));
				} else stsLogging.log(null,0,1,"EVT can't process Issue no and Start date in same request");
			} 
			
			// For keyed reads the whole input, separators included, is stored as the track data.
			track2Data = cardData;
			
			cardDetails.setTrack2Data(track2Data);
		} else if (cardData[0] == 0x3B) {	// Swiped card transaction
			
			stsLogging.log(null,0,1,"Swiped card transaction");
			
			cardDetails = new CardDetails(false);
			// Swiped card transaction
			// Track II format would be
			// ;4567890123456789=1505123456700000?
			// start sentinel	= 0x3B
			// separator = 0x3D
			// end sentinel = 0x3F
			
			cardDetails.setTrack2Data(cardData);
			
			
			// Check the start sentinel
			stsLogging.log(null,0,1,"Checking start sentinel");
			if (cardData[0] != 0x3B)
				throw CardDetailsExceptionFactory
						.getCardDetailsException(3);
			usIndex = 0;

			// find the separator

			for (int i = 1; i < cardData.length; i++) {
				if (cardData[i] == 0x3D) {
					usIndex = i;
					break;
				}
			}
			if (usIndex == 0)
				throw CardDetailsExceptionFactory
				.getCardDetailsException(4);
			
			
			cardDetails = new CardDetails(false);

			// Save the PAN
			stsLogging.log(null,0,1,"Setting PAN");
			// PAN digits run from after the start sentinel to just before the separator, so for
			// the sample ;4567890123456789=... the separator is at index 17 and the PAN has 16
			// digits.
			byte[] pan = new byte[usIndex - 1];
			System.arraycopy(cardData, 1, pan, 0, pan.length);
			cardDetails.setPan(pan);

			// Save the expiry date
			stsLogging.log(null,0,1,"Setting Expiry Date");
			// The four bytes after the separator are the yyMM expiry. If fewer than four follow,
			// arraycopy throws an unchecked IndexOutOfBoundsException rather than a
			// CardDetailsException.
			expiryDate = new byte[4];
			System.arraycopy(cardData, usIndex + 1, expiryDate, 0, 4);
			cardDetails.setExpiryDate(expiryDate);

			try {
				// The three bytes after the expiry are the service code; in the sample, indexes
				// 18-21 hold the expiry 1505 and 22-24 the code 123. Gift card transactions skip
				// it, and a track too short for it is caught, leaving the service code unset.
				if (!isGiftCardTransaction()) {
					stsLogging.log(null,0,1,"Setting Service Code");
					serviceCode = new byte[3];
					System.arraycopy(cardData, usIndex + 5, serviceCode, 0, 3);
					cardDetails.setServiceCode(serviceCode);			
				}
			} catch (Exception ex) {
				// sometimes XPI may not send the service codes
				stsLogging.log(null,0,1,"Service Code not present");
			}
			
		}	// Swiped transaction 
		else {
			// Any other first byte is accepted only for a barcode payment or refund, with details
			// built by the helper; otherwise code 5.
			if (EVTTransactionManager.barcode || EVTTransactionManager.barcodeRefund)
			{			
				cardDetails = BarcodePaymentUtilityHelper.settingBarcodeandExpiry(cardData);
				
		  		
		    }
			else {
				throw CardDetailsExceptionFactory
				.getCardDetailsException(5);	
		
			}
		}

		// Converted with the platform default charset; the range lookups compare this string.
		panStr = new String(cardDetails.getPan());

		// Set the range,agent and chain details for the supported card
		
		EFTIssuerDataSet issuerDataSet = null;
		String serviceCodeChecking=null;
		
		if (cardDetails.getServiceCode()!=null && cardDetails.getServiceCode().length > 0)
		{
			serviceCodeChecking = new String(cardDetails.getServiceCode());
		}
		// An XPI read with service code 120 on a non-UK terminal takes the first debit (type D)
		// range whatever the PAN. Every other read is matched by PAN through
		// getRangeDetailsForPAN, whose result also depends on the barcode, completion, cancel and
		// PED flags.
		if(XPIInterfaceCardReader && serviceCodeChecking!=null && serviceCodeChecking.length() > 0 && serviceCodeChecking.equals("120") && !ukTerminal)
		{
			issuerDataSet = getRangeDetailsForDebitCardType(issuerDataset);
		}
		else
		{
			issuerDataSet = getRangeDetailsForPAN(panStr, issuerDataset);
		}
		
		
		// No matching range is not an error here: the details go back without range or acquirer.
		// getCardDetailsForGiftCard throws code 7 in the same case.
		if (issuerDataSet == null) {
			stsLogging.log(null,0,1,"No supported card range found ");
			return cardDetails;
			
		}
		else
			
		{
		cardDetails.setRangeDetails(issuerDataSet);
	
        // Acquirer records are matched by code against the range's acquirer value turned into text
        // with String.valueOf.
        EFTAcquirerDataSet acquirerDetails = getAcquirerDetails(String.valueOf(issuerDataSet.getAcquirer()),acquirerDataset);
        
		// A range whose acquirer record is missing is reported as code 7, unlike a missing range.
		if (acquirerDetails == null) {
			stsLogging.log(null,0,1,"Acquirer not found for rangeDetails");
			throw CardDetailsExceptionFactory
						.getCardDetailsException(7); 
		}

		// Set the merchant details for the card
        
		cardDetails.setAcquirerDetails(acquirerDetails);
		
		// For keyed transactions the default values would have all the details
		if (cardDetails.isKeyedCardDetails())
			return cardDetails;

		// Keyed reads have already returned by this point. The issue number is copied from the raw
		// read at the range's configured index plus one, the same one-byte shift the start
		// sentinel at position 0 gives the PAN; an issue length of zero skips this step.
		if (issuerDataSet.getIssLen() != 0)
		{
			// Setting the issue number in case of swiped cards
        	byte[] issueNumber = new byte[issuerDataSet.getIssLen()];
        	System.arraycopy(cardData, issuerDataSet.getIssIndex() + 1, issueNumber, 0, issueNumber.length);
        	cardDetails.setIssueNumber(issueNumber);
		}
		
		// Setting the Start date from the card read
		if (issuerDataSet.getChkStDate()) {
			// Start dates are read only when the range asks for them; a start length of 2 means a
			// validity period in months, any other length copies four yyMM bytes from the
			// configured index plus one.
			byte[] startDate = new byte[4];
			
			int len = issuerDataSet.getStDtLen();
			
			if (len == 2) {
				// Two digits hold the validity period in months; derive the start date from the expiry date
				byte[] validityPeriod = new byte[2];
				
				System.arraycopy(cardData, issuerDataSet.getStDtIndex() + 1, validityPeriod, 0, validityPeriod.length);
				stsLogging.log(null,0,1,"Validity Period : " + new String(validityPeriod));
				
				// Worked example: expiry 2603 with validity 15 gives 1 year and 3 spare months;
				// since 3 >= month 3, the year count becomes 2 and the month 12 - 0 = 12, so the
				// start is 2412. Validity 36 gives 3 years and 0 months, month 03 and start 2303.
				int validMonths = (validityPeriod[0]-'0')*10 + (validityPeriod[1]-'0');
				int validYears = validMonths/12;
				int validRemMonths = validMonths % 12;
				
				int expiryMonth = (expiryDate[2]-'0')*10 + (expiryDate[3]-'0');
				int expiryYear = (expiryDate[0]-'0')*10 + (expiryDate[1]-'0');
				
				int startMonth;
				
				// When the spare months reach back to or past the expiry month, the start falls in
				// an earlier year, so one more year is borrowed and the month wraps to 12 minus
				// the overshoot.
				if(validRemMonths >= expiryMonth)
				{
					validYears++;
					
					startDate[2] = (byte)((12 - (validRemMonths - expiryMonth))/10 + '0');
					startDate[3] = (byte)((12 - (validRemMonths - expiryMonth))%10 + '0');
				}
				else
				{
					startMonth = expiryMonth - validRemMonths;

					if(startMonth >= 10)
					{
						startDate[2] = (byte)'1';
						startDate[3] = (byte)(startMonth % 10 + '0');
					}
					else
					{
						startDate[2] = (byte)'0';
						startDate[3] = (byte)(startMonth + '0');
					}
				}
			
				// Example: expiry 0102 with validity 36 gives 3 years; 3 > 1, so the year becomes
				// 101 - 3 = 98 and the start is 9802.
				if(validYears > expiryYear)
				{
					// start year lies in the previous century, hence adding 100 to keep it positive
					expiryYear += 100;
				}
				
				int startYear = expiryYear - validYears;
				startDate[0] = (byte)(startYear/10 + '0');
				startDate[1] = (byte)(startYear%10 + '0');
				       	
       	   stsLogging.log(null,0,1,"Start Date : ");
			}
			else
			   System.arraycopy(cardData, issuerDataSet.getStDtIndex() + 1, startDate, 0, startDate.length);
        	
			cardDetails.setStartDate(startDate);
		}
	}
		
		return cardDetails;
	}
	
	
	
	/**
	 * Throws if the service code marks an IC card, unless the last chip read
	 * failed or this is a chip refund.
	 * @param serviceCode
	 * @param lastReadFailure
	 * @throws CardDetailsException
	 */
	public static void checkIfICCCard(byte[] serviceCode, 
									boolean lastReadFailure) 
		throws CardDetailsException	{
		
		// A first digit of 2 or 6 raises code 19 only when the previous chip read did not fail and
		// refundChip is false; every other digit, and an IC code after a failed chip read, returns
		// quietly. Index 0 must exist.
		switch(serviceCode[0] - '0') {
		case 2:
		case 6:
			if(!lastReadFailure)
			{
				if(!refundChip)
					throw CardDetailsExceptionFactory.getCardDetailsException(19);			
			}
				break;
		}		
	}
	
	
	/**
	 * Check if PAN that is read is from an IC Card.
	 * @param serviceCode
	 */
	public static boolean checkIfICCCard(byte[] serviceCode)	{
		// Same digit test as the throwing overload, without regard to read failures or refundChip.
		switch(serviceCode[0] - '0') {
		case 2:
		case 6:
			return true;
		default:
			return false;
		}
	}
	
	/*
	 * Check if online PIN is required
	 */
	public static boolean checkServiceCodeIfOnlinePin(byte[] serviceCode){
		
		// Third digit 0, 5, 6 or 7 gives true; for example 101 gives false and 220 true. A
		// non-digit byte also gives false.
		switch(serviceCode[2] - '0') {
		case 0:
		case 5:
		case 6:
		case 7:
			return true;
		}
		
		return false;
	}
 
	/**
	 * @param transactionType
	 * @param serviceCode
	 * @throws CardDetailsException
	 */
	public static int validateServiceCode(
			int transactionType,
			byte[] serviceCode,
			boolean lastReadFailure,
			boolean UKFlag,
			boolean XPIInterfaceCardReader,
			boolean onlinePinRequired)
			throws CardDetailsException
	{
		// Reads the three service code digits in order and returns 0, 1, 2 or 3; any non-digit
		// throws code 21. Digits one and two can only raise the running code to 1, and the third
		// digit can return early, ignoring it. Examples: 101 gives 0; 226 off a UK terminal after
		// a failed chip read gives 1; 120 without XPI, refund, Maestro or online PIN gives 2.
		int responseCode = 0;
		
		// first char of service code
		switch (serviceCode[0] - '0') {
			case 2 : // IC card
				// On a UK terminal a first digit of 2 is accepted without the chip check and
				// leaves the code at 0.
				if(UKFlag)
					break;
				// otherwise falls through to the ICC check
			case 6 : // IC card
				// A 6, or a non-UK 2, passes only after a failed chip read or during a chip
				// refund, and then counts like the digits below.
				if(!lastReadFailure && !refundChip)
					throw CardDetailsExceptionFactory.getCardDetailsException(19);
				// falls through
			case 0 :
			case 3 :
			case 4 :
			case 5 :
			case 7 :
			case 8 :
			case 9 :
				responseCode = 1;
				break;
			case 1 :
				break;
			default :
				throw CardDetailsExceptionFactory
				.getCardDetailsException(21);
		}			

		// second char of service code
		switch (serviceCode[1] - '0') {
			case 0 :
				break;
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
				responseCode = 1;
				break;
			default :
				throw CardDetailsExceptionFactory
				.getCardDetailsException(21);
		}

		// third char of service code
		switch (serviceCode[2] - '0') {
			case 0 : //PIN Required, normal PIN processing
				// With an XPI reader, 2 comes back only on a UK terminal outside chip refunds and
				// Maestro cards; otherwise 3.
				if(XPIInterfaceCardReader) {
					if(UKFlag && !refundChip && !isMaestro)
						return 2;
					return 3;
				}
				// Without XPI, a required online PIN, a chip refund or a Maestro card turns the
				// result to 0.
				if(!refundChip && !isMaestro && !onlinePinRequired)
					return 2;
				return 0;
			case 1 :
			case 6 :
				break;
			case 2 :
			case 5 :
			case 7 :
				// Digits 2, 5 and 7 return 2 only for transaction type 9.
				if(transactionType == 9)
					return 2;
				break; 
			case 3 :
				return 2;
			case 4 :
				// Digit 4 returns 2 for every transaction type except 1.
				if(transactionType != 1)
					return 2;
				break;
			case 8 :
			case 9 :
				responseCode = 1;
				break;

			default :
				throw CardDetailsExceptionFactory
				.getCardDetailsException(21);
		}
		return responseCode;		

	
	}
	
	
	/**
	 * True only for third digit 1 or 6; any other byte, digit or not, gives false without an
	 * exception.
	 */
	public static boolean isCashBackAllowed(byte[] serviceCode) {
		boolean result = false;
		
		switch (serviceCode[2] - '0') {
			case 1 : // Pin Required, normal PIN Processing
			case 6 : // PIN Required, if no PIN, service not performed
				result = true;
				break; 
			default:
				break;
		}
		return result;
	}

	
	
	/*
	 * Converts expiry date to proper format and computes last day of month
	 */
	public static byte[] getExpiryDate (byte[] expiryDate) throws
		CardDetailsException {
		//Date to be expected in yyMM format
		int year;
		int month;
		int lastDay = 0;
		
		// Turns yyMM into yyMMdd using the month's last day from LAST_DAY_OF_MONTH, adding one day
		// for February of a year divisible by four, two-digit year 00 included. A month outside
		// 1-12 throws code 12 unless ONGUARD is set or the input is all '0' digits, and then the
		// day becomes 00. Input shorter than four bytes throws an index exception.
		year = (expiryDate[0]-'0')*10 + (expiryDate[1]-'0');
		month = (expiryDate[2]-'0')*10 + (expiryDate[3]-'0');
		
		if(month >= 1 && month <= 12)
			lastDay = LAST_DAY_OF_MONTH[month-1];
		else
		{
			if(!EVTTransactionManager.ONGUARD)
			{
		    	if(!new String(expiryDate).matches("[0]+"))
				throw CardDetailsExceptionFactory
				.getCardDetailsException(12);
			}
		}
		if ((year%4 == 0) && (month==2))
			lastDay = lastDay+ 1;
		
		byte[] expDate = new byte[6];
		
		System.arraycopy(expiryDate,0,expDate,0,4);
		expDate[4] =(byte)((lastDay/10)+'0');
		expDate[5] = (byte)((lastDay%10)+'0');
		
		return expDate;
 	}

	
	/*
	 * Converts start date to proper format by appending 01
	 */
	public static byte[] getStartDate (byte[] startDate) {
		//Date to be expected in yyMM format
		
		
		if(startDate == null || startDate.length == 0)
			return new byte[0];
		
		// Null or empty input gives an empty array; otherwise the first four bytes get day 01
		// appended, so 2412 becomes 241201. Bytes past the fourth are dropped, and fewer than four
		// throw.
		byte[] stDate = new byte[6];
		
		System.arraycopy(startDate,0,stDate,0,4);
		stDate[4] =(byte)('0');
		stDate[5] = (byte)('1');
		
		return stDate;
 	}
	
	/**
	 * A four-byte yyMM is first widened by getExpiryDate; any other length is parsed as given.
	 * Example: 251130 gives a cutoff at the start of 1 December 2025 in local time, so the card
	 * counts as valid through 30 November. The yy pattern maps two-digit years into the window
	 * from 80 years before to 20 years after now.
	 */
	public static boolean checkExpirationDate(byte[] expiryDate)
			throws CardDetailsException {
		try {
			if (expiryDate != null && expiryDate.length == 4)
				expiryDate = getExpiryDate(expiryDate);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

			Date expDate = dateFormat.parse(new String(expiryDate));
			Calendar expiryEnd = Calendar.getInstance();
			expiryEnd.setTime(expDate);
			expiryEnd.add(Calendar.DATE, 1);
			Date today = new Date();
			// Returns true until the end of the expiry day, read as yyMMdd. Nulls, short input and
			// parse errors all become code 12.
			if (!today.before(expiryEnd.getTime()))
				return false;
			else
				return true;
		} catch (Exception ex) {
			throw CardDetailsExceptionFactory.getCardDetailsException(12);
		}
	}

	/*for checking Future expiration date*/
	public static boolean chkFutureExpiryDate(byte[] expiryDate)
			throws CardDetailsException {
		// Only the year counts: the first two expiry digits are compared with the last two digits
		// of the current year, so in 2025 an expiry of 2412 gives false and 2501 gives true,
		// whatever the month. Widening and parse failures become code 12.
		try {
			if (expiryDate != null && expiryDate.length == 4)
				expiryDate = getExpiryDate(expiryDate);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"); 

			Date expDate = dateFormat.parse(new String(expiryDate));
			Date today = new Date();
			int temp_year = 0;
			temp_year = Calendar.getInstance().get(Calendar.YEAR);
			String opos_currYear =  (temp_year + "").substring(2);
			String cardExpDateYear = new String(expiryDate).substring(0, 2);
			if(Integer.parseInt(opos_currYear) > Integer.parseInt(cardExpDateYear))
			{
				return false;
			}
			else
			{
				return true;
			}
		} catch (Exception ex) {
			throw CardDetailsExceptionFactory.getCardDetailsException(12);
		}
	}
	
	/**
	 * Widens the date to yyMM01 and, only when stDateLen is positive, throws code 23 if today is
	 * before that day. The CardDetailsException is rethrown unchanged so that 23 is not folded
	 * into the generic catch; parse errors, including an empty date with a positive length, become
	 * code 22.
	 */
	public static void checkStartDate(byte[] startDate, int stDateLen, STSLogging stsLogging) throws CardDetailsException
	{
		try{
			String startDay = new String (getStartDate(startDate));
			stsLogging.log(null,0,1,"Start Day : " + startDay);
			if(stDateLen > 0)
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat ("yyMMdd");
				Date stDate = dateFormat.parse(startDay);
				Date today = new Date();
				if(today.before(stDate)){						
					throw CardDetailsExceptionFactory.getCardDetailsException(23);		
				}
			}
		}
		catch(CardDetailsException cde)
		{
			throw cde; 
		}
		catch(Exception ex)
		{
			throw CardDetailsExceptionFactory.getCardDetailsException(22);
		}
	}
	
	/**
	 * Returns true when stDateLen is zero or below, or when today is on or after the yyMM01 start
	 * day; false while the start lies ahead. A null startDate fails at the String constructor
	 * before the length test, so it throws code 22 even when stDateLen is 0.
	 */
	public static boolean checkStartDate(byte[] startDate, int stDateLen) throws CardDetailsException
	{
		try{
			if (startDate != null && startDate.length == 4)
				startDate = getStartDate(startDate);
			
			String startDay = new String (startDate);
			if(stDateLen > 0)
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat ("yyMMdd");
				Date stDate = dateFormat.parse(startDay);
				Date today = new Date();
				if(!today.before(stDate))
				   return true;
				else
				   return false;		
			}
			else
				return true;
		}
		catch(Exception ex)
		{
			throw CardDetailsExceptionFactory.getCardDetailsException(22);
		}
	}
	
	/** 
	 * Checks card check digit (Luhn algorithm)
	 * @param cardNumber
	 */
	public static boolean isCheckDigitValid(String cardNumber) {
		
		// Doubles every second digit leftwards from the one before the check digit, adding 1 +
		// product % 10 for products of 10 or more, plus the undoubled digits. The number is valid
		// when 10 minus the sum's last digit equals the check digit, or the sum ends in 0 and the
		// check digit is 0. Example: 79927398713 sums to 67, and 10 - 7 = 3 matches. Non-digits
		// count as -1; an empty string throws.
		int cardLength = cardNumber.length();
		int[] cardDigits = new int[cardLength];
		int tempVar, luhnCheck;

		for ( int i = 0; i < cardLength; i++ )
		{
			cardDigits[i] = Character.digit( cardNumber.charAt(i), 10 );
		}

		int checkDigit = cardDigits[cardLength - 1];
		luhnCheck = 0;
		for ( int i = cardLength - 2; i >= 0; i -= 2 )
		{
			tempVar = cardDigits[i] * 2;
			if ( tempVar >= 10 )
			{
				luhnCheck += ( 1+( tempVar % 10 ) );
			}
			else
			{
				luhnCheck += tempVar;
			}

			// Both breaks stop the walk at index 0, so cardDigits[-1] is never read, for odd and
			// even lengths alike.
			if ( i == 0 )
			{
				break;
			}

			luhnCheck += cardDigits[i - 1];

			if ( i - 1 == 0 )
			{
				break;
			}
		}

		if ( luhnCheck % 10 == 0 && checkDigit == 0 )
		{
			return true;
		}

		if ( ( 10 - luhnCheck%10 ) == checkDigit ){
			return true;
		}
		else
			return false;
	}

	/**
	 * Used by getCardDetails for the XPI service code 120 case: the first type D entry, ignoring
	 * case, or null if none; entries without a card type are skipped.
	 */
	public static EFTIssuerDataSet getRangeDetailsForDebitCardType(EFTIssuerDataSet[] issuerDataset)
	{
		String cardType=null;
		for (int i=0;i<issuerDataset.length;i++) {
			if(issuerDataset[i].getCardType()!=null){
				cardType = new String(issuerDataset[i].getCardType());
				if(cardType!=null && !cardType.equals("") && cardType.equalsIgnoreCase("D")){
					return issuerDataset[i];
				}
			}
		}
		return null;
	}

	/**
	 * Read by getRangeDetailsForPAN: while true and the card is not white-listed, ranges with an
	 * IIN longer than six digits are skipped.
	 */
	public static boolean isPEDIncrypted = true;
	/**
	 * When true together with isPEDIncrypted, longer IIN ranges are considered, and iniStart takes
	 * the range's IIN size instead of 6.
	 */
	public static boolean isCardWhiteListed = false;
	/**
	 * Only entries whose code equals the payment identifier, ignoring case, are tried, and the
	 * first whose IIN range holds the PAN prefix wins; a null or empty identifier gives null. Any
	 * exception inside, such as a PAN shorter than the IIN size, is rethrown as
	 * IllegalStateException naming the identifier.
	 */
	private static EFTIssuerDataSet getRangeDetailsForBarCode(String pan, EFTIssuerDataSet[] issuerDataset, String paymentInstrumentType) {
		EFTIssuerDataSet resultIssuerDataSet=null;
		try {
			if (((paymentInstrumentType==null) || (paymentInstrumentType.equals("")))) {
				return resultIssuerDataSet;
			}

        for (int i = 0; i < issuerDataset.length; i++) {

            if (!issuerDataset[i].getCode().equalsIgnoreCase(paymentInstrumentType)) {
                continue;
            }
            
            // Bounds compare as strings, which for equal-length digit strings matches numeric
            // order; for example prefix 456789 lies within 400000-499999.
            String iin = pan.substring(0, issuerDataset[i].getIINSize());

            int compareStart = iin.compareTo(issuerDataset[i].getIINStart());

            if (compareStart >= 0) {
                // iniStart is set as soon as the start bound passes, even if the end bound then
                // fails.
                iniStart=6;
                int compareEnd = iin.compareTo(issuerDataset[i].getIINEnd());

                if (compareEnd <= 0) {
                    return issuerDataset[i];
                }
            }
        }

        }
		catch (Exception exc) {
			throw new IllegalStateException("Problem while getting Range Details for Barcode for payment instrument: " + paymentInstrumentType, exc);
		}

		return resultIssuerDataSet;

	}
	
	/**
	 * While true, getRangeDetailsForPAN matches without the PED IIN-length filter.
	 */
	public static boolean completion = false;
	/**
	 * Written as a side effect of range lookups: 6, or the IIN size of the last entry that passed
	 * its start bound.
	 */
	public static int iniStart;
	/**
	 * Same effect on getRangeDetailsForPAN as completion.
	 */
	public static boolean cancel = false;
	/**
	 * Barcode flags are checked first and route to the barcode search by the current request's
	 * payment identifier; otherwise completion or cancel routes to the unfiltered search;
	 * otherwise the PED filter applies. In every case the first matching entry in array order
	 * wins.
	 */
	public static EFTIssuerDataSet getRangeDetailsForPAN(String pan, EFTIssuerDataSet[] issuerDataset) {
		
		EFTIssuerDataSet resultIssuerDataSet=null;
		if (EVTTransactionManager.barcode || EVTTransactionManager.barcodeRefund
				|| EVTTransactionManager.barcodeCancel) {
			String paymentInstrumentType = 
				EVTTransactionManager.getEvttransactionmanager().request
					.getPaymentIdentifier();

		 resultIssuerDataSet=getRangeDetailsForBarCode(pan, issuerDataset, paymentInstrumentType);
			
		}
		
		else if (completion || cancel) {
			return getRangeDetailsForPANNumber(pan,issuerDataset);
		}
		else {
			
		for (int i = 0; i < issuerDataset.length; i++) {
            
			if(isPEDIncrypted && !isCardWhiteListed && issuerDataset[i].getIINSize() > 6 )
				continue;

				// A PAN shorter than the entry's IIN size throws StringIndexOutOfBoundsException,
				// which is not caught here.
				String iin = pan.substring(0, issuerDataset[i].getIINSize());

				int compareStart = iin.compareTo(issuerDataset[i].getIINStart());

				if (compareStart >= 0) {
					// iniStart records the prefix length in use: the entry's IIN size for a
					// white-listed card under PED encryption, else 6.
					if(isPEDIncrypted && isCardWhiteListed)
						iniStart=issuerDataset[i].getIINSize();
					else
						iniStart=6;
					int compareEnd = iin.compareTo(issuerDataset[i].getIINEnd());

					if (compareEnd <= 0) {
						return issuerDataset[i];
					}
				}
		}
		}
		return resultIssuerDataSet;
	}
	/**
	 * First-match search over every entry with no flag checks; iniStart becomes the IIN size of
	 * the last entry passing its start bound.
	 */
	public static EFTIssuerDataSet getRangeDetailsForPANNumber(String pan, EFTIssuerDataSet[] issuerDataset) {
		
		for (int i = 0; i < issuerDataset.length; i++) {
			String iin = pan.substring(0, issuerDataset[i].getIINSize());
			int compareStart = iin.compareTo(issuerDataset[i].getIINStart());
			if (compareStart >= 0) {
				iniStart = issuerDataset[i].getIINSize();
				
	    	int compareEnd = iin.compareTo(issuerDataset[i].getIINEnd());
				if (compareEnd <= 0) {
					return issuerDataset[i];
				}
			}
		}
		return null;
	}
	
	/*
	 * Method to get GIVEX card details.
	 */
	public static EFTIssuerDataSet getRangeDetailsForGivexCardType(EFTIssuerDataSet[] issuerDataset)
	{
		// First entry with card type G, ignoring case; null if none.
		String cardType=null;
		for (int i=0;i<issuerDataset.length;i++) {
			if(issuerDataset[i].getCardType()!=null){
				cardType = new String(issuerDataset[i].getCardType());
				if(cardType!=null && !cardType.equals("") && cardType.equalsIgnoreCase("G")){
					return issuerDataset[i];
				}
			}
		}
		
		return null;	
	}
	
	
	
	/**
	 * Returns acquirer details
	 * @param acquirerId
	 * @param acquirerDataset
	 */
	public static EFTAcquirerDataSet getAcquirerDetails(String acquirerId,EFTAcquirerDataSet[] acquirerDataset) {
		// First acquirer whose code equals acquirerId exactly, so case and leading zeros matter;
		// null if none.
		for (int i=0;i<acquirerDataset.length;i++) {
			if (acquirerDataset[i].getCode().compareTo(acquirerId) == 0)
				return acquirerDataset[i];
		}
		
		return null;	
	}

	/**
	 * Card types 1 and 3 both give only the track-selected products, type 2 adds the default
	 * products first, and any other type throws code 27.
	 */
	public static Collection getFuelProducts(byte[] track2Data,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging) 
	throws CardDetailsException{
		stsLogging.log(null,0,2,"In getFuelProducts()...");
		switch(fuelCardDataset.getCardType()) {
		
		case 1: // restricted
			return getProductsRestricted(track2Data,fuelCardDataset, stsLogging);
		
		case 2: // allowable
			return getProductsAllowable(track2Data,fuelCardDataset, stsLogging);
		
		case 3: // overdrive
			return getProductsOverdrive(track2Data,fuelCardDataset, stsLogging);
		
		default:
			throw CardDetailsExceptionFactory.getCardDetailsException(27);	
		}
	}

	private static Collection getProductsRestricted(byte[] track2Data,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging) {
		stsLogging.log(null,0,2,"In getProductsRestricted()...");
		ArrayList products = new ArrayList();
		
		// Add the selected products, using the Track2 data
		return addSelectedProducts(products,track2Data,fuelCardDataset, stsLogging);
	}

	/**
	 * The digit at the table's track position picks a ProdSelection entry whose flag says whether
	 * products are filtered; the given collection is changed in place and returned.
	 */
	private static Collection addSelectedProducts(Collection products,byte[] track2Data,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging){
		stsLogging.log(null,0,2,"In addSelectedProducts()...");
		
		ProdSalesTableSelect prodSalesTableSelect = fuelCardDataset.getProdSalesTableSelect();
		int track2Pos = prodSalesTableSelect.getTrack2Pos();
		// Track positions are zero-based indexes into the given track bytes, each byte read as an
		// ASCII digit; a position past the end throws.
		int prodSalesSelectFieldValue = track2Data[track2Pos] - '0';
		
		stsLogging.log(null,0,2,"Field value:"+prodSalesSelectFieldValue);
		
		boolean selectionReqd = true; // By default, any failure to locate the value in the product selection 
		// (P1040_Prod_Sales_Select_Field_Value) field results in a selection.
		ProdSelection prodSelection;
		for(int i=0;i<prodSalesTableSelect.getProdSelectionCount();i++){
			prodSelection = prodSalesTableSelect.getProdSelection(i);
			
			if(prodSalesSelectFieldValue == prodSelection.getValue()){
				selectionReqd = prodSelection.getSelectionRequired();
				break;
			}
		}
		if(selectionReqd){
			stsLogging.log(null,0,2,"Performing product selection...");
			ProdSalesControlFlags controlFlags = fuelCardDataset.getProdSalesControlFlags();
			Product prod;
			for(int i=0;i<controlFlags.getProductCount();i++){
				prod = controlFlags.getProduct(i);
				int reqdVal = prod.getValue();
				int actualVal = track2Data[prod.getTrack2Pos()] - '0';
				// A product is added when every bit of its required value is set in the track
				// digit: required 4 with digit 6 passes (6 & 4 = 4), with digit 3 it fails, and a
				// required value of 0 always passes.
				if((reqdVal & actualVal) == reqdVal){
					stsLogging.log(null,0,2,"Adding product code:"+prod.getProdCode()+" for "+prod.getProdName());
					products.add(prod.getProdCode());
				}
			}
		}else if(fuelCardDataset.getCardType() != 2){
			// When no filtering is required, cards of any type but 2 get every product, while type
			// 2 cards get none here and keep only the defaults added before.
			stsLogging.log(null,0,2,"All products are allowed...");
			ProdSalesControlFlags controlFlags = fuelCardDataset.getProdSalesControlFlags();
			for(int i=0;i<controlFlags.getProductCount();i++){
				Product prod = controlFlags.getProduct(i);
				
				stsLogging.log(null,0,2,"Adding product code:"+prod.getProdCode()+" for "+prod.getProdName());
				products.add(prod.getProdCode());
			}
		}
		return products;
	}

	/**
	 * Defaults go in first, then selected products are appended to the same ArrayList;
	 * addDefaultProducts returns the list it was given, so the cast holds, and a code in both
	 * sources appears twice.
	 */
	private static Collection getProductsAllowable(byte[] track2Data,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging) {
		stsLogging.log(null,0,2,"In getProductsAllowable()...");
		
		ArrayList products = new ArrayList();
		
		// Add the default products, if any
		products = (ArrayList) addDefaultProducts(products,fuelCardDataset, stsLogging);
		
		// Add the selected products, using the Track2 data
		return addSelectedProducts(products,track2Data,fuelCardDataset, stsLogging);
	}
	
	/**
	 * Overdrive cards use the restricted rules unchanged.
	 */
	private static Collection getProductsOverdrive(byte[] track2Data,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging) {
		stsLogging.log(null,0,2,"In getProductsOverdrive()...");
		return getProductsRestricted(track2Data,fuelCardDataset, stsLogging);
	}

	private static Collection addDefaultProducts(Collection products,EFTFuelCardDataSet fuelCardDataset, STSLogging stsLogging){
		
		DefaultProducts defProds = fuelCardDataset.getDefaultProducts();
		// With no default table the list is returned unchanged.
		if(defProds != null){
			DefProduct defProd;
			for(int i=0;i<defProds.getDefProductCount();i++){
				defProd = defProds.getDefProduct(i);
				stsLogging.log(null,0,2,"Adding default product code:"+defProd.getProdCode()+" for "+defProd.getProdName());
				products.add(defProd.getProdCode());
			}
		}
		return products; 
	}
	
	/**
	 * Returns card details, for GIVEX and other gift card transactions
	 */
	public static CardDetails getCardDetailsForGiftCard( 
			byte[] cardData,
			STSLogging stsLogging, 
			EFTIssuerDataSet[] issuerDataset,
			EFTAcquirerDataSet[] acquirerDataset,
			boolean XPIInterfaceCardReader,
			boolean isGivexTxn)
	throws CardDetailsException {
		
		// Same parsing as getCardDetails, with these differences: no zero-expiry padding for Track
		// II, GIVEX swipes end the PAN at the end sentinel and carry no expiry, no service code is
		// read, GIVEX takes the first type G range whatever the PAN, and a missing range throws
		// code 7. GIVEX and keyed reads return once the acquirer is set.
		CardDetails cardDetails;
		EFTIssuerDataSet rangeDetails;
		EFTAcquirerDataSet acquirerDetails;
				
		String panStr=null;
		byte[] expiryDate=null;
		int usIndex;
		boolean checkStartDate=false;
		boolean checkIssueNo=false;
		boolean isGivex = isGivexTxn;
	
		stsLogging.log(null,0,1,"Checking card details.");
		
		if(cardData == null || cardData.length == 0)
			return null;

		stsLogging.log(null,0,1,"Card data length : " +cardData.length);
		

		
		// Setting the details from card read
		stsLogging.log(null,0,1,"Checking for keyed");

		if (cardData[0] == 0x1F) {

			// Keyed transaction
			usIndex = 0;

			// Finding the address of the second US
			for (int i = 1; i < cardData.length; i++) {
				if (cardData[i] == 0x1F) {
					usIndex = i;
					break;
				}
			}

			stsLogging.log(null,0,1,"Card Details Length : " +cardData.length);

			// If the second occurence of US is not present then throw an exception
			if (usIndex == 0)
				throw CardDetailsExceptionFactory
						.getCardDetailsException(1);

			// For keyed card details have the following -
			// P<US>EX<US>Is<US>St
			// the minimum length would be telling the length of the card is less than the desired length
			if(cardData.length < usIndex + 5)
				throw CardDetailsExceptionFactory
							.getCardDetailsException(2);
				
			cardDetails = new CardDetails(true);

			// Save the PAN
			byte[] pan = new byte[usIndex - 1];
			System.arraycopy(cardData, 1, pan, 0, pan.length);
			cardDetails.setPan(pan);
			
			if(cardData.length < (pan.length + 5))
				throw CardDetailsExceptionFactory
								.getCardDetailsException(2);
			
			// Save the expiry date
			expiryDate = new byte[4];
			System.arraycopy(cardData, usIndex + 1, expiryDate, 0, 4);
			cardDetails.setExpiryDate(expiryDate);

			byte[] track2Data;
			if (cardData.length >= usIndex+6 && cardData[usIndex + 5] == 0x1F) {
				int lastElementLen = cardData.length - (usIndex + 6);
				if (lastElementLen == 4) {
					checkStartDate = true;
					// Save the start date
					byte[] startDate = new byte[lastElementLen];
					System.arraycopy(cardData, usIndex + 6, startDate, 0, startDate.length);
					cardDetails.setStartDate(startDate);
					stsLogging.log(null,0,1,"Start Date : ");					
				} else if (lastElementLen == 2 || lastElementLen == 1) {
					checkIssueNo = true;
					// Save the issue number
		        	byte[] issue=new byte[lastElementLen];
		        	System.arraycopy(cardData,usIndex+6,issue,0,issue.length);		        		        	
					cardDetails.setIssueNumber(issue);
					stsLogging.log(null,0,1,"Issue No : " + new String(issue));
				} else stsLogging.log(null,0,1,"EVT can't process Issue no and Start date in same request");
			} 
			
			track2Data = cardData;
			
			cardDetails.setTrack2Data(track2Data);
		} else if (cardData[0] == 0x3B) {	// Swiped card transaction
			
			stsLogging.log(null,0,1," Swiped card transaction ");
			
			cardDetails = new CardDetails(false);
			// Swiped card transaction
			// Track II format would be
			// ;4567890123456789=1505123456700000?
			// start sentinel	= 0x3B
			// separator = 0x3D
			// end sentinel = 0x3F
			
			cardDetails.setTrack2Data(cardData);
			
			
			// Check the start sentinel
			if (cardData[0] != 0x3B)
				throw CardDetailsExceptionFactory
						.getCardDetailsException(3);
			usIndex = 0;
			
			// find the separator; GIVEX cards end the PAN at the end sentinel
			if (isGivex) {
				for (int i = 1; i < cardData.length; i++) {
					if (cardData[i] == 0x3F) {
						usIndex = i;
						break;
					}
				}

			} else {

				for (int i = 1; i < cardData.length; i++) {
					if (cardData[i] == 0x3D) {
						usIndex = i;
						break;
					}
				}
			}
			if (usIndex == 0)
				throw CardDetailsExceptionFactory
				.getCardDetailsException(4);
			
			
			cardDetails = new CardDetails(false);

			// Save the PAN
			stsLogging.log(null,0,1,"Setting PAN");
			byte[] pan = new byte[usIndex - 1];
			System.arraycopy(cardData, 1, pan, 0, pan.length);
			cardDetails.setPan(pan);

			// Save the expiry date
			stsLogging.log(null,0,1,"Setting Expiry Date");
			// For GIVEX this array is left off the details; it is not read later, because GIVEX
			// returns before the start date step.
			expiryDate = new byte[4];
			// GIVEX cards carry no expiry date
			if (!isGivex) {
				System.arraycopy(cardData, usIndex + 1, expiryDate, 0, 4);
				cardDetails.setExpiryDate(expiryDate);
			}

		} // Swiped transaction 
		else {
			if (EVTTransactionManager.barcode || EVTTransactionManager.barcodeRefund)
			{			
				cardDetails = BarcodePaymentUtilityHelper.settingBarcodeandExpiry(cardData);
				
		  		
		    }
			else {
				throw CardDetailsExceptionFactory
				.getCardDetailsException(5);	
		
			}
		}
		
		

		panStr = new String(cardDetails.getPan());

		// Set the range,agent and chain details for the supported card
		if (isGivex) {
			stsLogging
					.log(null, 0, 1,
							"--- Calling getRangeDetailsForGivexCardType ---");
			rangeDetails = getRangeDetailsForGivexCardType(issuerDataset);
		} else {
			rangeDetails = getRangeDetailsForPAN(panStr, issuerDataset);
		}
		
		
		// Unlike getCardDetails, a missing range is an error here.
		if (rangeDetails == null) {
			stsLogging.log(null,0,1,"No supported card range found");
			throw CardDetailsExceptionFactory
						.getCardDetailsException(7); 
		}
		
		cardDetails.setRangeDetails(rangeDetails);
	
        acquirerDetails = getAcquirerDetails(String.valueOf(rangeDetails.getAcquirer()),acquirerDataset);
        
		if (acquirerDetails == null) {
			stsLogging.log(null,0,1,"Acquirer not found for rangeDetails");
			throw CardDetailsExceptionFactory
						.getCardDetailsException(7); 
		}
		
		// Set the merchant details for the card
        
		cardDetails.setAcquirerDetails(acquirerDetails);
		
		// For keyed transactions the default values would have all the details
		if (isGivex || cardDetails.isKeyedCardDetails())
			return cardDetails;

		// Issue number and start date follow the same rules as in getCardDetails, read from the
		// raw swiped bytes.
		if (rangeDetails.getIssLen() != 0)
		{
			// Setting the issue number in case of swiped cards
        	byte[] issueNumber = new byte[rangeDetails.getIssLen()];
        	System.arraycopy(cardData, rangeDetails.getIssIndex() + 1, issueNumber, 0, issueNumber.length);
        	cardDetails.setIssueNumber(issueNumber);
		}
		
		// Setting the Start date from the card read
		if (rangeDetails.getChkStDate()) {
			byte[] startDate = new byte[4];
			
			int len = rangeDetails.getStDtLen();
			
			if (len == 2) {
				// Two digits hold the validity period in months; derive the start date from the expiry date
				byte[] validityPeriod = new byte[2];
				
				System.arraycopy(cardData, rangeDetails.getStDtIndex() + 1, validityPeriod, 0, validityPeriod.length);
				stsLogging.log(null,0,1,"Validity Period : " + new String(validityPeriod));
				
				int validMonths = (validityPeriod[0]-'0')*10 + (validityPeriod[1]-'0');
				int validYears = validMonths/12;
				int validRemMonths = validMonths % 12;
				
				int expiryMonth = (expiryDate[2]-'0')*10 + (expiryDate[3]-'0');
				int expiryYear = (expiryDate[0]-'0')*10 + (expiryDate[1]-'0');
				
				int startMonth;
				
				if(validRemMonths >= expiryMonth)
				{
					validYears++;
					
					startDate[2] = (byte)((12 - (validRemMonths - expiryMonth))/10 + '0');
					startDate[3] = (byte)((12 - (validRemMonths - expiryMonth))%10 + '0');
				}
				else
				{
					startMonth = expiryMonth - validRemMonths;

					if(startMonth >= 10)
					{
						startDate[2] = (byte)'1';
						startDate[3] = (byte)(startMonth % 10 + '0');
					}
					else
					{
						startDate[2] = (byte)'0';
						startDate[3] = (byte)(startMonth + '0');
					}
				}
			
				if(validYears > expiryYear)
				{
					// start year lies in the previous century, hence adding 100 to keep it positive
					expiryYear += 100;
				}
				
				int startYear = expiryYear - validYears;
				startDate[0] = (byte)(startYear/10 + '0');
				startDate[1] = (byte)(startYear%10 + '0');
				
				
			
       	   stsLogging.log(null,0,1,"Start Date : ");
			}
			else
			System.arraycopy(cardData, rangeDetails.getStDtIndex() + 1, startDate, 0, startDate.length);
        	
			cardDetails.setStartDate(startDate);
		}
	
		
		return cardDetails;
		
	}

	/**
	 * Set through checkIsMaestro and read by validateServiceCode for a third digit of 0.
	 */
	public static boolean isMaestro = false;
	
	/**
	 * Stores the flag and echoes it back, so the call can sit inline in a condition.
	 */
	public static boolean checkIsMaestro(boolean isMaestro)
	{
		CardUtils.isMaestro = isMaestro;
		return isMaestro;
	}

	/**
	 * When true, getCardDetails does not read a service code from swiped tracks.
	 */
	public static boolean giftCardTransaction = false;
	
	public static void setGiftCardTransaction(boolean giftCardTransaction) {
		CardUtils.giftCardTransaction = giftCardTransaction;
	}

	public static boolean isGiftCardTransaction() {
		return giftCardTransaction;
	}
	
	
	
	 /**
     * Get range details for the valid card name
     * @param stsLogging
     * @param name
     * @param issuerDataset
     */
    public static EFTIssuerDataSet getRangeDetailsForName(STSLogging stsLogging,String name,EFTIssuerDataSet[] issuerDataset){

        // First entry whose name equals the given name, ignoring case; a null name matches
        // nothing, since equalsIgnoreCase(null) is false.
        String nameType=null;
        for (int i=0;i<issuerDataset.length;i++) {
            if(issuerDataset[i].getName()!=null){
                nameType = new String(issuerDataset[i].getName());
                if(nameType!=null && !nameType.equals("") && nameType.equalsIgnoreCase(name)){
                    return issuerDataset[i];
                }
            }
        }

        return null;    
    
    }

}
