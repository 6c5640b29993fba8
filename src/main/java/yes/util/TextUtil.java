package yes.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtil {
	
	/*ASCII unit separator character*/
	private static final char APACS_UNIT_SEPARATOR	= 	(char)0x1F;
	
	
	/*
	 * Pads between label and value so that the line is width characters long.
	 * If they do not fit, they are joined with a single space.
	 * */
	public static String fitToWidth(String label,String value,int width)
	{
		if((label.length()+value.length())>width)
		{
			return (label+" "+value);
		}
		int nspaces=width-(label.length()+value.length());
		String spaces="";
		for (int i=0;i<nspaces;i++)
		{
			spaces=spaces+" ";
		}
		return (label+spaces+value);
	}
	
	
	
	public static String centerAlign(String input, int width)
	{
		input = input.trim();
		if (input.length()>width)
			return input;
		int padding = (width - input.length()) / 2;
		String spaces="";
		for (int i=0;i<padding;i++)
		{
			spaces=spaces+" ";
		}
		input = spaces + input + spaces;
		if (input.length() != width)
			input += " ";
		return input;
	}

	public static String repeatString(String in, int times) {
		String retVal = "";
		for (int i=0; i<times;i++) {
			retVal += in;
		}
		return retVal;
	}
	
	public static String prepadString(String in, char padChar, int length) {
		String out = in;
		for (int i=in.length(); i<length;i++) {
			out = padChar + out;
		}
		return out;
	}
	
	public static String truncateString(String in, char trimChar) {
		int i=0;
		for (i=0; i < in.length() && in.charAt(i) == trimChar; i++){
			// Loop until no leading trimChars
		}
		return in.substring(i);
	}

	public static boolean allCharactersAlphaNumeric(String in) {
		for (int i=0; i < in.length(); i++) {
			if (Character.isLetterOrDigit(in.charAt(i)) == false)
				return false;
		}
		return true;
	}
	
	public static String getMaskedPan(String pan)
	{
		if((pan==null) || (pan.length()<5))
		{
			return pan;
		}
		String maskedPan="";
		for(int i=1;i<=pan.length()-4 ;i++)
		{
			maskedPan=maskedPan+"";
		}
		maskedPan=maskedPan + pan.substring(pan.length()-4);
		return maskedPan;
			
		
	}
	
	public static String getDebugMaskedPan(String pan) 
	{
		if((pan==null) || (pan.length()<10))
		{
			return pan;
		}
		String maskedPan="";
		for(int i=1;i<=pan.length()-10;i++)
		{
			maskedPan=maskedPan+"";
		}
		maskedPan=pan.substring(0,6)+maskedPan +pan.substring(pan.length()-4);
		return maskedPan;
	}
	public static String getTrack2Data(String pan, java.util.Date expDate, String issueNo, Date startDate)
	{
		java.text.SimpleDateFormat sdf = new SimpleDateFormat("");
        StringBuffer track2Data = new StringBuffer();

        if ((pan != null) && (pan.trim().length()>0))
            track2Data.append("" + pan.trim());

        if (expDate != null) {
            String strExpDate = sdf.format(expDate);
            if ((strExpDate != null) && (strExpDate.length()>0))
               track2Data.append("" + strExpDate);
        }

        if ((issueNo != null) && (issueNo.trim().length()>0))
            track2Data.append("" + issueNo.trim());

        return Hex.toString(track2Data.toString().getBytes());
	}
	
	/**
     * This method receives string value of card number and 
     * creates maskedCardNumber as per the following rules:
     *      - First 6 characters of Card Number should be visible i.e. Not alterable.
     *      - Last 4 characters of Card Number should be visible i.e. Not alterable.
     * 
     * @param cardNo the card number
     * @return String maskedCardNumber
     */
    public static String maskCardNumber(String cardNo) {
        int len = cardNo.length();
        String maskedCardNoBegin = cardNo.substring(0, 6);
        String maskedCardNoEnd = cardNo.substring(len-4);
        StringBuffer maskedCardNo = new StringBuffer(maskedCardNoBegin);
        for(int i = 0; i < len - 10; i++) {
            maskedCardNo.append("");
        }
        maskedCardNo.append(maskedCardNoEnd);
        return maskedCardNo.toString();
    }
    
    
    /**
     * This method receives string value of card number and 
     * creates maskedCardNumber as per the following rules:
     * 	 - This method should be used solely for Internet Receipt Printing.
     *      - Last 4 characters of Card Number should be visible i.e. Not alterable.
     * 
     * @param cardNo the card number
     * @return String maskedCardNumber
     */
    public static String maskCardNumberForInternetReceipt(String cardNo) {
        int len = cardNo.length();
        String maskedCardNoEnd = cardNo.substring(len-4);
        StringBuffer maskedCardNo = new StringBuffer();
        for(int i = 0; i < len - 4; i++) {
            maskedCardNo.append("");
        }
        maskedCardNo.append(maskedCardNoEnd);
        return maskedCardNo.toString();
    }
    
    public static String getEncodedURL( String urlStr ) throws MalformedURLException, UnsupportedEncodingException{
    	
    	URL url = null;
    	url = new URL( urlStr );
   	 	return URLEncoder.encode( url.toString(), "UTF-8" );
    }
    
    public static String getDecodedURL( String encodedurl ) throws UnsupportedEncodingException{
    	
    	  System.out.println( "Encoded url: " + encodedurl );
          String urlStr = URLDecoder.decode( encodedurl, "UTF-8" );
          System.out.println( "Decoded url: " + urlStr );
          return urlStr;
    }
    
    public static String encodeXml( String in ) {
        String retVal = in;
        retVal = retVal.replace( "&", "" );
        retVal = retVal.replace( "<", "" );
        retVal = retVal.replace( ">", "" );
        retVal = retVal.replace( "\"", "&quot;" );
        retVal = retVal.replace( "'", "&apos;" );
        return retVal;
    }

    public static float truncateFloat( float number, int digitsAfterDecimal )
    {
    	StringBuffer sb = new StringBuffer();
    	sb = sb.append( "#." );
    	for( int i = 0; i < digitsAfterDecimal; i++ )
    		sb.append( "0" );
    	
    	DecimalFormat formatter;
    	formatter = new DecimalFormat( sb.toString(), DecimalFormatSymbols.getInstance( Locale.US ) );
    	formatter.setDecimalSeparatorAlwaysShown( true );
    	
        return Float.parseFloat( formatter.format( number ) );
    }
    
    public static String formatFloat( float number, int digitsAfterDecimal )
    {
        DecimalFormat formatter;
    	formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits( digitsAfterDecimal);

        return formatter.format( number );
    }

}
