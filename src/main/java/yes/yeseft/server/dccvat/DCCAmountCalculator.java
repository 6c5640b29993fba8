package yes.yeseft.server.dccvat;

import jpos.YESEFT;

import yes.yeseft.server.EVTTransactionManager;

/**
 * This class return Offered Amount and Actual Requesting Amount
 *
 */

public class DCCAmountCalculator {

	private EVTTransactionManager evtmgr ;
	private YESEFT yeseft;

	public DCCAmountCalculator(YESEFT yeseft){
        
		this.yeseft = yeseft;
		evtmgr = yeseft.getEVTManager();
		
	}
	

	/**
	 * Return OfferedAmount, By default if Offered Amount is not avaliable return 0
	 *
	 */

	public double getOfferedAmount(){
		double OfferedAmount = 0;
		if(yeseft.terminal.terminalData.get("dccAmount")!=null)
		{
			// The stored value must be a Long, or this cast throws.
			long dccAmount = (Long)yeseft.terminal.terminalData.get("dccAmount");
			double douAmount = dccAmount;
			
			yeseft.terminal.logging.log(this, 0, 1, "douAmount:: "+douAmount);

			// A zero amount returns 0 and leaves the divisor unset.
			if(douAmount!=0)
			{
				// divisor is 10^DccExponent
				StringBuilder exp =new StringBuilder("1");
				int ndigit =(Integer)yeseft.terminal.terminalData.get("DccExponent");
				for(int i=0;i<ndigit;i++){
					exp.append("0");	
				}
				yeseft.setDCCAmountDivisor(exp.toString());
				// For example, dccAmount 12345 with DccExponent 2 gives divisor 100 and 123.45.
				OfferedAmount = douAmount/Integer.parseInt(exp.toString());
			}
			yeseft.terminal.logging.log(this, 0, 1, "OfferedAmount:: "+OfferedAmount);
		}

		return OfferedAmount;
	}

	/**
	 * Return Actual Requesting Amount, i.e. the request amount divided by 100.
	 *
	 */
	public double getReqAmount(){
		double reqAmount = 0;
		int requestAmount = evtmgr.request.getAmount();
		double doubleReqAmount = requestAmount;
		// For example, a request amount of 2599 gives 25.99.
		reqAmount = doubleReqAmount / 100;
		return reqAmount;
	}

}
