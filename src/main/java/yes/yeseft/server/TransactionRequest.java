/*
 * Holds all the data for one transaction request as mutable state. That data is a type code taken
 * from the constants below, whole-number amounts, card and cardholder data, merchant and wallet
 * credentials, address details, and up to ten product lines. Callers fill it through setters and
 * read it back through getters; no setter validates, converts or derives anything. The only
 * computed result is getTidArr, which splits the comma-separated terminal id list. clearContents
 * returns most fields to defaults and then calls reset to empty the product slots, so one instance
 * can be reused between requests.
 */
package yes.yeseft.server;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * All state lives in public or package-private fields, so classes in this package can read or
 * write it directly without the accessors; nothing here synchronizes access.
 */
public class TransactionRequest
{
    public static final int ISO_GOODSnSERVICES = 0;
    public static final int ISO_CASHONLY = 1;

    public static final int ISO_CASHBACK = 9;

    public static final int ISO_REFUND = 20;

    public static final int ISO_CHECKCARD = 30;

    /**
     * ISO_PREAUTH has the same value, 1, as ISO_CASHONLY. A comparison of txnType against either
     * constant therefore matches both, and a switch on txnType cannot carry case labels for both.
     */
    public static final int ISO_PREAUTH = 1;

    public static final int ISO_COMPLETION = 2;

    public static final int ISO_CANCEL = 3;


        public static final int ISO_INTERNET_PREAUTH = 31;
    public static final int ISO_INTERNET_REFUND = 32;
    public static final int ISO_INTERNET_COMPLETION= 33;
    public static final int ISO_INTERNET_BEGIN = 38;
	public static final int ISO_CARDS_IN_WALLET= 39;
	public static final int ISO_REMOVE_CARDS_FROM_WALLET = 60;
	public static final int ISO_REMOVE_SUBSCRIPTION = 61;
	public static final int ISO_CHARGE_ACCOUNT = 62;
	
 	/**
 	 * CHECK_STATUS (34) lies numerically inside the 31 to 39 run of internet and wallet codes, so
 	 * a range test over those values would include it too.
 	 */
 	public static final int CHECK_STATUS=34;
	public static final int POLL_TRANSACTION_STATUS=40;
 	public static final int ISO_CHIP = 5;
	public static final int ISO_GIFTCARD_SALE =51;
	public static final int ISO_GIFTCARD_REFUND =52;
	public static final int ISO_GIFTCARD_LOAD =53;
	public static final int ISO_GIFTCARD_ACTIVATION =54;
	public static final int ISO_GIFTCARD_BALANCEENQRIRY =55;

	public static final int ISO_WALLET_REQUEST = 11;
	public static final int ISO_CHARGE_WALLET =12 ;
	public static final int ISO_CHARGE_REFUND_WALLET =13 ;
	
	
	public static final int DUPLICATE_MERCHANT_RECEIPT = 22;
	public static final int DUPLICATE_CUSTOMER_RECEIPT = 23;

	public static final int PINPAD_STATUS=24;
	public static final int OFFLINE_STORED_TXN_NO=25;
	public static final int PINPAD_SERIAL_NO=26;

	//        EPOS related transaction concept - start		
	public static final int EPOS_RECEIPT_PRINTING=27;
	//        EPOS related transaction concept - end	
	
	//        Account Payment related transaction concept - start		
	public static final int ISO_ACCOUNTPAYMENT=18;
	//        Account Payment related transaction concept - end	
	
	public static final int ISO_ACCOUNT_VERIFICATION=58;
	
        public static final int CLOSE_EVT=99;

	
	 public static final int ISO_TERRITORY=15;
	 
	                                                             
    /**
     * These are parallel arrays indexed by product slot 0 to 9: slot i's code, value and quantity
     * sit at the same index in all three. The length 10 is repeated as a literal in reset, so
     * resizing here needs the same change there. Any index outside 0 to 9 in the product setters
     * or getters throws ArrayIndexOutOfBoundsException.
     */
    String[] prodCodes = new String[ 10 ];
    long[] prodValues = new long[ 10 ];
    int[] prodQuantities = new int[ 10 ];

    /**
     * Nothing in this class raises this flag; only setProductDetailsFlag sets it, and reset lowers
     * it together with the product slots.
     */
    boolean productDetailsFlag = false;

    /**
     * This field is public, so other code may write it without setTxnType. clearContents sets it
     * to -1, which matches none of the type constants above.
     */
    public int txnType;


    /**
     * Amounts are plain ints with no unit conversion anywhere in this class; clearContents zeroes
     * amount, originalAmount, cashAmount and gratuityAmount.
     */
    int amount;
    int originalAmount;
    int cashAmount;
    int gratuityAmount;
    String txnReference;
    String targetReference;

    String txnList;

    boolean fuelTrans;
    /** The fuel card data of a fuel transaction (keys 21, 22, 23). */
    yes.yeseft.services.FuelCardDetails fuelDetails = new yes.yeseft.services.FuelCardDetails();
    boolean cnpIndicator;
    boolean keyedIndicator;

    String cardNumber;
    /**
     * clearContents sets expiryDate to null, but it leaves startDate as it was.
     */
    Date expiryDate;
    String issueNumber;
    Date startDate;

    String address;
    String cvv;
    String zip;
    String pgtr;
    String merchantId;
    String currencyCode;
    String returnSuccessURL;
    String returnFailureURL;
    int transactionSequenceNumber;
    String authorisationId;
    String paRes;
    String cardHolderName;
    String emailId;
    String protocol;
    String createWallet;
	String createSubScripAcc;
    String subscriptionId;
    String preAuthFlag;
    String merchantLoginId;
    String merchantPassword;
    String walletLoginId;
    String walletPassword;
    String cardReferenceNumber;
	/**
	 * localTaxFlag starts as an empty string and taxAmount starts as -1, the same values
	 * clearContents restores. The -1 differs from the 0 used for the int amounts, so an explicitly
	 * set tax of 0 stays distinguishable from the untouched default.
	 */
	String localTaxFlag = "";
	long taxAmount=-1;
	String cvvPresenceCode;
	String destinationZip;
	String model;
	String addLine1;
	String addLine2;
	String city;
	String state;
	String country;
	String phoneNumber;
	String eci;
	String cavv;
	
        /**
         * Both of these start as null and clearContents does not touch them; getTidArr parses
         * tidListStr.
         */
        String tid;
        String tidListStr;

	String track2Data;
	String securityCode = "";
	
	/**
	 * Starts false, but clearContents sets it to true. A freshly cleared request therefore reports
	 * getRemoveFlag() as true until setRemoveFlag(false) is called.
	 */
	boolean removeFlag;

	int origAuthRefNo;
	String retrivalRefNo;
	int lastTransType;
	
      int surchargeAmount;
	String walletRefNo = "";

    /**
     * These two are private, unlike most fields, so code outside this class reaches them only
     * through their getters and setters.
     */
    private boolean givexIndicator;
    private boolean cashTxnIndicator = false;
    /**
     * This public field is read by getCashTxnTenderAmount. clearContents does not reset it, so it
     * keeps its last value when the instance is reused.
     */
    public int cashTenderAmount;
    
    String eposReceiptdata = ""; 
    boolean keyedOffline;
	String discountCodeAndAmount;
	boolean checkCDOnline;
	String authCode;
	String tokenIndentifier;
    /**
     * These four start as empty strings and clearContents never touches them.
     */
    String sendAttempt = "";
    String quantity = "";
    String Transactionname = "";
    String paymentIdentifier = "";    
	String employeeNumber;

    /**
     * Restores defaults before reuse. Strings become empty, counters and amounts become 0,
     * booleans become false except removeFlag, which becomes true, and txnType and taxAmount
     * become -1; the product slots are cleared last. Fields not named here keep their old values.
     * These include txnReference, startDate, addLine1, addLine2, city, state, country,
     * phoneNumber, eci, cavv, tid, tidListStr, cashTenderAmount, sendAttempt, quantity,
     * Transactionname and paymentIdentifier.
     */
    public void clearContents()
    {
		removeFlag = true;
		keyedIndicator = false;
		keyedOffline = false;
		txnType = -1;
		cardNumber = "";
		amount = 0;
		originalAmount = 0;
		cashAmount = 0;

		gratuityAmount = 0;

		targetReference = "";

		txnList = "";

		fuelTrans = false;
		// The fuel details are replaced with a new object rather than emptied, so a
		// FuelCardDetails reference fetched earlier through getFuelDetails no longer belongs to
		// this request after clearing.
		fuelDetails = new yes.yeseft.services.FuelCardDetails();
		cnpIndicator = false;

		expiryDate = null;

		issueNumber = "";
		address = "";
		cvv = "";
		zip = "";
		pgtr = "";
		merchantId = "";
		currencyCode = "";
		returnSuccessURL = "";
		returnFailureURL = "";
		transactionSequenceNumber = 0;
		authorisationId = "";
		paRes = "";
		cardHolderName = "";
		emailId = "";
		protocol = "";
		createWallet = "";
		createSubScripAcc = "";
		subscriptionId = "";
		preAuthFlag = "";
		merchantLoginId = "";
		merchantPassword = "";
		walletLoginId = "";
		walletPassword = "";
		cardReferenceNumber = "";
		localTaxFlag = "";
		taxAmount=-1;
		cvvPresenceCode = "";
		destinationZip = "";
		model = "";
		track2Data = "";
		securityCode = "";

		surchargeAmount = 0;
		origAuthRefNo = 0;
		retrivalRefNo = "";

		lastTransType = 0;
		walletRefNo = "";
      		givexIndicator = false;
		cashTxnIndicator = false;
		eposReceiptdata = "";
		discountCodeAndAmount="";
		checkCDOnline = false;
		authCode = "";
		employeeNumber = "";
		tokenIndentifier = "";
		// Called last so that productDetailsFlag and the ten product slots are cleared along with
		// the scalar fields. reset can also be called on its own to clear only the product data.
		reset();
    }

	public boolean getKeyedIndicator()
	{
		return keyedIndicator;
	}

	public void setKeyedIndicator( boolean indicator )
	{
		keyedIndicator = indicator;
	}

	public void setTrack2Data( String track2Data )
	{
		this.track2Data = track2Data;
	}

	public String getTrack2Data()
	{
		return track2Data;
	}

	public boolean getRemoveFlag()
	{
		return removeFlag;
	}

	public void setRemoveFlag( boolean flag )
	{
		removeFlag = flag;
	}

    public int getTxnType()
    {
        return txnType;
    }

    public void setTxnType( int value )
    {
        txnType = value;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount( int value )
    {
        amount = value;
    }

    /**
     * Unlike targetReference, txnReference is not reset by clearContents, so it survives reuse of
     * the instance.
     */
    public String getTxnReference()
    {
        return txnReference;
    }

    public void setTxnReference( String ref )
    {
        txnReference = ref;
    }

    public int getCashAmount()
    {
        return cashAmount;
    }
    public void setCashAmount( int value )
    {
        cashAmount = value;
    }

    public boolean getFuelTrans()
    {
        return fuelTrans;
    }

    public void setFuelTrans( boolean fuelTrans )
    {
        this.fuelTrans = fuelTrans;
    }

    /**
     * Returns the live object, not a copy, so callers fill in fuel data by changing it in place.
     * There is no setter, and only clearContents swaps the object out.
     */
    public yes.yeseft.services.FuelCardDetails getFuelDetails()
    {
        return fuelDetails;
    }

	public int getGratuityAmount()
	{
		return gratuityAmount;
	}

	public void setGratuityAmount( int value )
	{
		gratuityAmount = value;
	}

    public String getTargetReference() {return targetReference;}
    public void setTargetReference( String reference )
    {
        targetReference = reference;
    }

    public String getTxnList()
    {
        return txnList;
    }

    public void setTxnList( String list )
    {
        txnList = list;
    }

    public int getOriginalAmount()
    {
        return originalAmount;
    }

    public void setOriginalAmount( int amount )
    {
        originalAmount = amount;
    }

    public boolean getCnpIndicator()
    {
        return cnpIndicator;
    }

    public void setCnpIndicator( boolean indicator )
    {
        cnpIndicator = indicator;
    }

    public String getCardNumber()
    {
        return cardNumber;
    }

    public void setCardNumber( String number )
    {
        cardNumber = number;
    }

    public String getIssueNumber()
    {
        return issueNumber;
    }

    public void setIssueNumber( String number )
    {
        issueNumber = number;
    }

    public Date getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate( Date expiry )
    {
        expiryDate = expiry;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate( Date startDate )
    {
        this.startDate = startDate;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress( String address )
    {
        this.address = address;
    }
    public String getCvv()
    {
         return cvv;

    }

    public void setCvv( String cvv )
    {
        this.cvv = cvv;

    }

    public String getZip()
    {
         return zip;

    }

    public void setZip( String zip )
    {
        this.zip = zip;

    }

    public String getPgtr()
    {
         return pgtr;

    }

    public void setPgtr(String pgtr )
    {
        this.pgtr = pgtr;

    }




	/**
	 * The accessor names differ from the field they wrap: this pair reads and writes
	 * checkCDOnline, which clearContents sets to false.
	 */
	public boolean getGoOnlineCheckCD()
	{
		return checkCDOnline;
	}

	public void setGoOnlineCheckCD(boolean checkCDOnline )
	{
		this.checkCDOnline = checkCDOnline;
	}

	public String getAuthcode()
	{
		return authCode;
	}	

	public void setAuthcode(String authCode )
	{
		this.authCode= authCode;
	}	





        /**
         * @return Returns the merchantId.
         */
        public String getMerchantId() {
                return merchantId;
        }
        /**
         * @param merchantId The merchantId to set.
         */
        public void setMerchantId(String merchantId) {
                this.merchantId = merchantId;
        }
        /**
         * @return Returns the currencyCode.
         */
        public String getCurrencyCode() {
                return currencyCode;
        }
        /**
         * @param currencyCode The currencyCode to set.
         */
        public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
        }
        /**
         * @return Returns the returnSuccessURL.
         */
        public String getReturnSuccessURL() {
                return returnSuccessURL;
        }
        /**
         * @param returnSuccessURL The returnSuccessURL to set.
         */
        public void setReturnSuccessURL(String returnSuccessURL) {
                this.returnSuccessURL = returnSuccessURL;
        }
        /**
         * @return Returns the returnFailureURL.
         */
        public String getReturnFailureURL() {
                return returnFailureURL;
        }
        /**
         * @param returnFailureURL The returnFailureURL to set.
         */
        public void setReturnFailureURL(String returnFailureURL) {
                this.returnFailureURL = returnFailureURL;
        }



        /**
         * @return Returns the transactionSequenceNumber.
         */
        public int getTransactionSequenceNumber() {
                return transactionSequenceNumber;
        }
        /**
         * @param transactionSequenceNumber The transactionSequenceNumber to set.
         */
        public void setTransactionSequenceNumber(int transactionSequenceNumber) {
                this.transactionSequenceNumber = transactionSequenceNumber;
        }

	/**
	 * @return Returns the authorisationId.
	 */
	public String getAuthorisationId() {
		return authorisationId;
	}
	/**
	 * @param authorisationId The authorisationId to set.
	 */
	public void setAuthorisationId(String authorisationId) {
		this.authorisationId = authorisationId;
	}
        public String getPaRes() {
                return paRes;
        }
        public void setPaRes(String paRes) {
                this.paRes = paRes;
        }


	/**
	 * @return Returns the cardHolderName.
	 */
	public String getCardHolderName() {
		return cardHolderName;
	}
	/**
	 * @param cardHolderName The cardHolderName to set.
	 */
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}
	/**
	 * @return Returns the emailId.
	 */
	public String getEmailId() {
		return emailId;
	}
	/**
	 * @param emailId The emailId to set.
	 */
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	/**
	 * @return Returns the protocol.
	 */
	public String getProtocol() {
		return protocol;
	}
	/**
	 * @param protocol The protocol to set.
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCreateWallet()
	{
		return createWallet;
	}

	public void setCreateWallet( String createWallet )
	{
		this.createWallet = createWallet;
	}

	public String getCreateSubScripAcc()
	{
		return createSubScripAcc;
	}

	public void setCreateSubScripAcc( String createSubScripAcc )
	{
		this.createSubScripAcc = createSubScripAcc;
	}

	public String getSubscriptionId()
	{
		return subscriptionId;
	}

	public void setSubscriptionId( String subscriptionId )
	{
		this.subscriptionId = subscriptionId;
	}

	public String getPreAuthFlag()
	{
		return preAuthFlag;
	}

	public void setPreAuthFlag( String preAuthFlag )
	{
		this.preAuthFlag = preAuthFlag;
	}

	public String getMerchantLoginId()
	{
		return merchantLoginId;
	}

	public void setMerchantLoginId( String merchantLoginId )
	{
		this.merchantLoginId = merchantLoginId;
	}

	public String getMerchantPassword()
	{
		return merchantPassword;
	}

	public void setMerchantPassword( String merchantPassword )
	{
		this.merchantPassword = merchantPassword;
	}

	public String getWalletLoginId()
	{
		return walletLoginId;
	}

	public void setWalletLoginId( String walletLoginId )
	{
		this.walletLoginId = walletLoginId;
	}

	public String getWalletPassword()
	{
		return walletPassword;
	}

	public void setWalletPassword( String walletPassword )
	{
		this.walletPassword = walletPassword;
	}

	/** Getter method for card reference id detail
	 * @return String
	 */
	public String getCardReferenceNumber() {
		return cardReferenceNumber;
	}

        /** Setter method for card reference id detail
	 * @param cardReferenceNumber
	 */
	public void setCardReferenceNumber(String cardReferenceNumber) {
		this.cardReferenceNumber = cardReferenceNumber;
	}

	/**
	 * Getter method for local tax detail
	 * @return String
	 */
	public String getLocalTaxFlag()
	{
		return localTaxFlag;
	}

    	/**
	 *	 Setter method for local tax detail
	 * @param localTaxFlag
	 */
	public void setLocalTaxFlag(String localTaxFlag)
		{
			this.localTaxFlag=localTaxFlag;
		}

	public long getTaxAmount()
	{
		return taxAmount;
	}

	public void setTaxAmount(long taxAmount)
	{
		this.taxAmount=taxAmount;
	}

	public String getCVVPresenceCode()
	{
		return cvvPresenceCode;
	}

	public void setCVVPresenceCode( String cvvPresenceCode )
	{
		this.cvvPresenceCode = cvvPresenceCode;
	}

	public String getDestinationZip()
	{
		return destinationZip;
	}

	public void setDestinationZip( String destinationZip )
	{
		this.destinationZip = destinationZip;
	}

	/**
	 * Getter method for model detail
	 * @return String
	 */
	public String getModel()
	{
		return model;
	}

    	/**
	 *	 Setter method for model detail
	 * @param model
	 */
	public void setModel(String model)
	{
		this.model = model;
	}


    	/**
	 * Getter method for AddLine1 detail
	 * @return String
	 */
	public String getAddLine1()
	{
		return addLine1;
	}

    	/**
	 *	 Setter method for AddLine1 detail
	 * @param addLine1
	 */
	public void setAddLine1(String addLine1)
	{
		this.addLine1= addLine1;
	}


    	/**
	 * Getter method for AddLine2 detail
	 * @return String
	 */
	public String getAddLine2()
	{
		return addLine2;
	}

    	/**
	 *	 Setter method for AddLine2 detail
	 * @param addLine2
	 */
	public void setAddLine2(String addLine2)
	{
		this.addLine2= addLine2;
	}

    	/**
	 * Getter method for City detail
	 * @return String
	 */
	public String getCity()
	{
		return city;
	}

    	/**
	 *	 Setter method for City detail
	 * @param city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}


    	/**
	 * Getter method for State detail
	 * @return String
	 */
	public String getState()
	{
		return state;
	}

    	/**
	 *	 Setter method for State detail
	 * @param state
	 */
	public void setState(String state)
	{
		this.state = state;
	}

    	/**
	 * Getter method for Country detail
	 * @return String
	 */
	public String getCountry()
	{
		return country;
	}

    	/**
	 *	 Setter method for Country detail
	 * @param country
	 */
	public void setCountry(String country)
	{
		this.country= country;
	}


    	/**
	 * Getter method for Phone Number detail
	 * @return String
	 */
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	/** Setter method for Phone Number detail
	 * @param phoneNumber
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Getter method for ECI detail
	 * @return String
	 */
	public String getECI()
	{
		return eci;
	}

	/** Setter method for eci detail
	 * @param eci
	 */
	public void setECI(String eci)
	{
		this.eci = eci;
	}


	/**
	 * Getter method for CAVV detail
	 * @return String
	 */
	public String getCAVV()
	{
		return cavv;
	}

	/** Setter method for cavv detail
	 * @param cavv
	 */
	public void setCAVV(String cavv)
	{
		this.cavv = cavv;
	}


	public String getTid()
	{
		return tid;
	}

	public void setTid( String tid )
	{
		this.tid = tid;
	}

	public String getTidListStr()
        {
                return tidListStr;
        }

        public void setTidListStr( String tidListStr )
        {
                this.tidListStr = tidListStr;
        }

        /**
         * Turns the comma-separated tidListStr into an array of trimmed ids and prints each one as
         * it goes. For example, "T1, T2,,T3" yields ["T1", "T2", "T3"]. Runs of commas are
         * skipped, but whitespace-only entries survive as empty strings. A new array is built on
         * every call, so changing it does not affect tidListStr.
         */
        public String[] getTidArr()
        {
                // StringTokenizer treats consecutive commas as one separator and returns no empty
                // tokens. If tidListStr is still null, which is its starting value, this
                // constructor throws NullPointerException.
                StringTokenizer strToken = new StringTokenizer(tidListStr,",");
                // countTokens is read before any nextToken call, so the array length equals the
                // number of loop passes and i never runs past the end.
                String[] tidArr = new String[strToken.countTokens()];
                int i = 0;
                while(strToken.hasMoreTokens())
                {
                        // Trimming happens after splitting, so a blank entry is kept rather than
                        // dropped: "A, ,B" gives the tokens "A", " " and "B", which become ["A",
                        // "", "B"].
                        tidArr[i++]= strToken.nextToken().trim();
                        // Each parsed id is also written to standard output.
                        System.out.println("Tid : "+tidArr[i-1]);
                }
                return tidArr;
        }



	public void setSecurityCode( String code )
	{
		securityCode = code;
	}

	public String getSecurityCode()
	{
		return securityCode;
	}


	/**
	 * prodIndex must be 0 to 9. The three arrays are written independently, so a code set without
	 * a value or quantity leaves those slots at 0, or at whatever value they held before.
	 */
	public void setProdCode( int prodIndex, String prodCode )
	{
		prodCodes[prodIndex] = prodCode;
	}

	public void setProdValue( int prodIndex, long prodValue )
	{
		prodValues[prodIndex] = prodValue;
	}

	public void setProdQuantity( int prodIndex, int prodQuantity )
	{
		prodQuantities[prodIndex] = prodQuantity;
	}

	/**
	 * Returns the internal array itself, as getProdValues and getProdQuantities do. Writes into it
	 * change this request, and a later reset empties the caller's view as well.
	 */
	public String[] getProdCodes()
	{
		return prodCodes;
	}

	public String getProdCode( int prodIndex )
	{
		return prodCodes[prodIndex];
	}

	public long[] getProdValues()
	{
		return prodValues;
	}

	public long getProdValue( int prodIndex )
	{
		return prodValues[prodIndex];
	}

	public int[] getProdQuantities()
	{
		return prodQuantities;
	}

	public int getProdQuantity( int prodIndex )
	{
		return prodQuantities[prodIndex];
	}

	/**
	 * Setting product slots never raises this flag, so callers that fill products must set it
	 * themselves.
	 */
	public void setProductDetailsFlag( boolean detailFlag )
	{
		productDetailsFlag = detailFlag;
	}

	public boolean getProductDetailsFlag()
	{
		return productDetailsFlag;
	}

	/**
	 * Sets every one of the ten slots back to a null code, a value of 0 and a quantity of 0, then
	 * lowers productDetailsFlag. The loop bound of 10 must match the arrays' length.
	 */
	public void reset()
	{
		for( int i=0; i<10; i++ )
		{
			prodCodes[i] = null;
			prodValues[i] = 0;
			prodQuantities[i] = 0;
		}

		productDetailsFlag = false;
	}

	public int getSurchargeAmount()
	{
		return surchargeAmount;
	}

	public void setSurchargeAmount( int amount )
	{
		surchargeAmount = amount;
	}

	public void setOrigAuthRefNo( int origAuthRefNo )
	{
		this.origAuthRefNo = origAuthRefNo;
	}

    public int getOrigAuthRefNo()
	{
		return origAuthRefNo;
	}

	public void setRetrivalRefNo( String retrivalRefNo )
	{
		this.retrivalRefNo = retrivalRefNo;
	}

    public String getRetrivalRefNo()
	{
		return retrivalRefNo;
	}

	public void setLastTransType( int lastTransType )
	{
		this.lastTransType = lastTransType;
	}

	public int getLastTransType()
	{
		return lastTransType;
	}

	public String getWalletRefNo()
	{
		return walletRefNo;
	}
	
	public void setWalletRefNo( String walletRefNo )
	{
		this.walletRefNo = walletRefNo;
	}

    	/**
	 * Getter method for givex indicator detail
	 * @return boolean
	 */
	public boolean getGivexIndicator()
	{
		return givexIndicator;
	}

    	/**
	 *	 Setter method for givex indicator detail
	 * @param givexIndicator
	 */
    public void setGivexIndicator( boolean givexIndicator )
	{
		this.givexIndicator = givexIndicator;
	}

    public boolean getCashTxnIndicator()
	{
		return cashTxnIndicator;
	}

    public void setCashTxnIndicator( boolean cashTxnIndicator )
	{
		this.cashTxnIndicator = cashTxnIndicator;
	}
    public int getCashTxnTenderAmount()
	{
		return cashTenderAmount;
	}

    public void setCashTxnTenderAmount( int cashTenderAmount )
	{
		this.cashTenderAmount = cashTenderAmount;
	}

	public String getEposReceiptPrintingData()
	{
		return eposReceiptdata;
	}

	public void setEposReceiptPrintingData( String eposReceiptdata )
	{
		this.eposReceiptdata = eposReceiptdata;
	}
	/**
	 * This flag is separate from keyedIndicator; clearContents sets both to false.
	 */
	public boolean isKeyedOffline()
	{
		return keyedOffline;
	}

	public void setKeyedOffline(boolean keyedOffline)
	{
		this.keyedOffline = keyedOffline;
	}

	public String getDiscountCodeAndAmount()
	{
		return discountCodeAndAmount;
	}

	public void setDiscountCodeAndAmount(String discountCodeAndAmount)
	{
		this.discountCodeAndAmount = discountCodeAndAmount;
	}
	
 	public String getSendAttempt()
	{
		return sendAttempt;
	}

	public void setSendAttempt(String sendAttempt)
	{
		this.sendAttempt = sendAttempt;
	}

 	public String getQuantity()
	{
		return quantity;
	}

	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}

	public String getTransactionname()
	{
		return Transactionname;
	}

	public void setTransactionname(String transactionname)
	{
		Transactionname = transactionname ;
	}

	public String getPaymentIdentifier()
	{
		return paymentIdentifier;
	}

	public void setPaymentIdentifier(String paymentIdentifier)
	{
		this.paymentIdentifier = paymentIdentifier;
	}

	/**
	 * employeeNumber starts null but clearContents sets it to an empty string, so this getter
	 * returns null only before the first clear unless a caller sets null.
	 */
	public String getEmployeeNumber()
	{
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber)
	{
	this.employeeNumber = employeeNumber;
	}
	public String getTokenIndentifier()
	{
		return tokenIndentifier;
	}

	public void setTokenIndentifier(String tokenIndentifier)
	{
		this.tokenIndentifier = tokenIndentifier;
	}
}
