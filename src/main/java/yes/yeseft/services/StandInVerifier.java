package yes.yeseft.services;

import MelviRo.drivers.common.Hex;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jpos.YESEFTConst;

import sts.businesslogic.STSEMVTerminal;
import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSBerTlvException;
import sts.common.STSEMVConstants;
import sts.common.STSEMVRegistry;
import sts.logging.STSLogging;

/**
 * <p>
 * Stand-in decides the authorisation in place of the issuer, using the
 * stand-in action codes, the TVR and the stand-in floor limit configured
 * for the terminal.
 *
 */
public class StandInVerifier implements STSEMVConstants, YESEFTConst
{
	private String tvr = "";
	private String df0cValue = "";
	private String df1cValue = "";
	private String df1dValue = "";
	private String df1eValue = "";
	private String df1bValue = "";
	private String cardScheme = "";
	private String aid = "";
	private boolean compareResult= false;
	Hashtable populateDataTable = null ;
	Properties terminalEmvFile = null;
	private STSLogging logging;
	private String result ="";
	private long amount;
	private STSBerTlv tlv;
	private STSEMVTerminal terminal;
	private String authResponseCode;
	Vector applicationList;

	public StandInVerifier(STSLogging logging, Hashtable hashTable, Properties terminalEmvCodes,STSEMVTerminal terminal){
		this.logging=logging;
		this.populateDataTable = hashTable;
		this.terminalEmvFile = terminalEmvCodes;
		this.terminal=terminal;
	}

	public int verify() throws STSBerTlvException {
		byte[] StandInActionCodes = null;
		long SI_FLR_LIMIT = 0L;
		byte[] SAC_ACT = null;
		byte[] BLW_ACT = null;
		byte[] ABV_ACT = null;
		int ResultAuthDecision=0;
		// Tags are read in order, and one failure skips every tag after it: those stay null and
		// the floor limit stays 0. tvr and amount are fields, so if their read is skipped they
		// keep values from an earlier call on this instance.
		try {
			logging.log(this, 0, 1, "Reading Stand-in Action Codes");
			
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "9F02");
			amount = tlv.getValueAsLong();

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF0C");//Stand-In Action Codes
			StandInActionCodes = tlv.getValue();
			if (populateDataTable != null && populateDataTable.get("95") != null) {
				tvr = (String) populateDataTable.get("95");
			}

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF1B");
			SI_FLR_LIMIT = tlv.getValueAsLong();
			
			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF1C");
			SAC_ACT = tlv.getValue();

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF1D");
			BLW_ACT = tlv.getValue();

			tlv = STSEMVRegistry.getBerTlv(terminal.terminalData, "DF1E");
			ABV_ACT = tlv.getValue();

		} catch (Exception ex) {
			logging.log(this, 0, 1, "Exception in getting Stand In tags "+ex.getMessage());
		}

		/*******************************************************************************/
		/*
		 * We need to verify if stand-in is activated by AID. If stand-in is required 
		 * then we need to perform the following steps:
		 * 1. perform AND operation on 'StandInActionCodes' code and 'TVR'
		 * 2. if result is not zero (i.e if a bit is set in both the TVR and the
		 * StandInActionCodes) then use the SAC_ACT tag
		 * 3. if result is all zero then compare Transaction amount with SI_FLR_LIMIT 
		 * 4. if transaction amount is above SI_FLR_LIMIT then use the ABV_ACT
		 * tag else use the BLW_ACT tag
		 */

		if(getStandInValue())
		{
			//get the result of AND operation on TVR and DF0C (SI action codes)

			boolean AndOprtnResult = false;
			// This local hides the field of the same name, so the field is never set here.
			String result = null;
		
			if(StandInActionCodes != null && StandInActionCodes.length > 0 && tvr != null && tvr.length() > 0)
			{
				// True means no bit is set in both DF0C and the TVR.
				AndOprtnResult = compareTVR(Hex.toString(StandInActionCodes), tvr);

				//if the AndOprtnResult is all zeros
				if(AndOprtnResult)
				{//all zeros
					//check whether amount is greater than or less than SI_FLR_LIMIT
					if(amount <= SI_FLR_LIMIT)
					{
						//check whether BLW_ACT (tag DF1D) has some value
						if(BLW_ACT != null && BLW_ACT.length > 0)
						{
							result = Hex.toString(BLW_ACT);
							logging.log(this, 0, 1, "Result of AND operation is All Zero & txn amount is below SI floor limit. Returning value of DF1D tag :"+result);
						}
						else
						{
							result ="";
						}
					}
					else if(amount > SI_FLR_LIMIT)
					{
						//check whether ABV_ACT (tag DF1E) has some value
						if(ABV_ACT != null && ABV_ACT.length > 0)
						{
							result = Hex.toString(ABV_ACT);
							logging.log(this, 0, 1, "Result of AND operation is All Zero & txn amount is above SI floor limit. Returning value of DF1E tag :"+result);
						}
						else
						{
							result = "";
						}
					}
				}
				
				else
				{
					//non zero (i.e a bit matches in DF0C and TVR and the bit is set on to 1 in DF0C)
					//check whether SAC_ACT has some value
					if(SAC_ACT != null && SAC_ACT.length > 0)
					{
						result = Hex.toString(SAC_ACT);
						logging.log(this, 0, 1, "Result of AND operation is Non Zero So Returning value of DF1C tag :"+result);
					}
					else
					{
						result="";
					}
				}

				//we got the value of tag corresponding to the result of AND operation on TVR and DF0C tag
				//result can be either SAC_ACT or BLW_ACT or ABV_ACT, on the basis of: AndOprtnResult, transaction amount and DF1B 
				if(result != null && !result.equals(""))
				{
					// The first two hex digits are parsed as decimal. Example: "01..." gives 1,
					// while a first byte like "0A" throws NumberFormatException out of verify.
					ResultAuthDecision = getAuthDecesion(result);
					logging.log(this, 0, 1, "Received Auth decision from SAC (1= Approved / 2=Referral / 5=Declined) :"+ResultAuthDecision);
					if(ResultAuthDecision == 1)
					{
						terminal.terminalData.put("standInApproved", new Boolean(true));
					}
					
					//add the ARC value to tag 8A
					String arc = new String(Hex.fromString(result.substring(2)));
					
					logging.log(this, 0, 1, "ARC value::"+arc);
					STSBerTlv arcTlv = new STSBerTlv("8A", arc.length(), arc.getBytes());
			
					//Now store the ARC data in issuerData
					terminal.issuerData.put("TAG8A", arc);
					terminal.issuerData.put("8A", arcTlv);
				}
			}
			else
			{
				logging.log(this, 0, 1, "StandInAction Codes(DF0C) OR TVR is null ");
			}

			return ResultAuthDecision;

		} //end of Stand-in biz logic
		
		
		else
		{
			logging.log(this, 0, 1, "Stand-in value is False/Null. Setting transaction result Declined_Offline");
			return ResultAuthDecision;
		}

	}
	/**
	 * The loop runs over the bits of tag1, so tag2 must hold at least as many bits or an index
	 * exception is thrown. An empty tag1 returns false, which sends verify down the DF1C path.
	 * Example: "80" and "C0" share the top bit, so the result is false.
	 */
	private boolean compareTVR(String tag1, String tag2) {
		
		String tag1_Binary= HexToBin(tag1);
		String tag2_Binary= HexToBin(tag2);

		char[] first = tag1_Binary.toCharArray();
		char[] second = tag2_Binary.toCharArray();
		boolean compareResult = false;
		//if both tags have '1' (bit set at the same position) then return false and come out of loop
		for(int i=0;i<first.length;i++)
		{
			if(((first[i] == '1') && (second[i] == '1'))){
				compareResult = false;
				break;
				}
				else compareResult = true;
		}
		return compareResult;
	}



	private boolean getStandInValue() {

		if(populateDataTable != null){

			String aid=null,standinValue=null,aid2 =null;

			if(populateDataTable.get("4F")!=null){
				aid = (String)populateDataTable.get("4F");
			}

			//getting stand in value from the AID received from the card

			if(aid!= null && aid.length()>0){
				standinValue = terminalEmvFile.getProperty("terminal.aid."+aid+".standin");
			}

			logging.log(this, 0, 1, "Stand In Value for AID "+aid+" is "+standinValue );
			
			//if value of standIn is Yes
			if(standinValue != null &&!standinValue.equals("")){
				if(standinValue.equalsIgnoreCase("yes")){
					return true;
				}
			}

			
			//getting stand value by matching AID sent and the application identifier present in EMVCodes

			aid2 = getStandInValueforAID(terminal.applicationList,aid);
			
			
			if(aid2 != null && aid2.length()>0){
				standinValue= terminalEmvFile.getProperty("terminal.aid."+aid2+".standin");
			}

			logging.log(this, 0, 1, "Stand In Value for AID "+aid2+" is "+standinValue );
			
			
			if(standinValue != null &&!standinValue.equals("")){
				if(standinValue.equalsIgnoreCase("yes")){
					return true;
				}
			}
		}
		else
		{
			terminal.logging.log(this, 0, 1, "populateDataTable is null");
			return false;
		}
		return false;
	}



	/**
	 * Characters that are not hex digits are dropped, so the output can be shorter than four bits
	 * per input character. Example: "a5" gives "10100101".
	 */
	public String HexToBin(String AUC){

		String result = "";
		try {
			String[] hex = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
			String[] binary = {"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111"};

			if (AUC != null && !AUC.equals("")) {
				// break each hex digit into bits
				for (int i = 0; i < AUC.length(); i++) {
					char temp = AUC.charAt(i);
					String temp2 = ""+temp+"";

					for(int j=0; j<hex.length;j++)
					{
						if(temp2.equalsIgnoreCase(hex[j])) {
							result += binary[j];
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	private int getAuthDecesion( String tagData){

		
		if(tagData!= null && tagData.length()>0){
			return Integer.parseInt(tagData.substring(0, 2));
		}

		return 0;
	}


	/**
	 * The first list entry whose AID is a strictly shorter prefix of iccAID wins; an equal-length
	 * AID never matches. Returns "" rather than null when nothing matches or an entry is not an
	 * STSAid.
	 */
	public String getStandInValueforAID(Vector applicationList, String iccAID) {
		try {
			
			if(applicationList != null && applicationList.size() > 0 && iccAID != null && iccAID.length() > 0)
			{
				for(int i=0;i<applicationList.size();i++)
				{
					STSAid aid = (STSAid) applicationList.get(i);
					
					if(aid != null)
					{
						byte[] aidByte = aid.getAid();
						if(aidByte != null && aidByte.length > 0)
						{
							String applicationId = Hex.toString(aidByte);
							if(iccAID.length() > applicationId.length())
							{
								boolean result = iccAID.startsWith(applicationId);
								if(result)
								{
									return applicationId;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return "";
	}

}
