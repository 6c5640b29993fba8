package yes.yeseft.util;

import yes.util.OSInjectionValidation;

/**
 * BinRangeUSDebitUtility class used to validate the CARD bin range. 
 *
 */
public class BinRangeUSDebitUtility {

	/**
	 * @param String pan
	 * @return true if the pan matches a US Debit bin range
	 * 
	 * This checkBinRangeForUSDebit method used to 
	 * call the CardBinRangeSerachingUtility find card is US Debit type
	 */
	public static boolean checkBinRangeForUSDebit(String pan){
		boolean binSearchResult = false;
		try{
			// Falls back to the current directory when no home is set. Any failure, including a
			// missing file, returns false.
			String yesPayhome = OSInjectionValidation.getYESEFTHomeFromEnv();
			
	        if (yesPayhome == null)
	            yesPayhome = ".";

	        String path = yesPayhome + "/conf/DBBINS.12212010.txt";
			// A new instance is used for each call, because a search leaves its flag and map
			// contents behind.
			CardBinRangeSerachingUtility cbrsu = new CardBinRangeSerachingUtility();
			binSearchResult = cbrsu.binPanRangeSearch(pan, path, true);
			cbrsu = null;
			
		}catch(Exception e){
			e.printStackTrace();
			binSearchResult = false;
		}
		return binSearchResult;
	}
}
