/*
 * Sets the manager's P2PE flag from the merchant setting only when isP2PE is empty. Then, unless
 * Miura is set, it shows the missing P2PE PIN pad error and exits when P2PE is on but SRED is off.
 */
package yes.yeseft.server.verifyP2PE;

import yes.yeseft.server.EVTTransactionManager;

public class ReadUpdateKeyStoreForP2PE {
    
		public void setP2PEflagValueInTrustStoreBasedOnMerchantDataSetValue(String isP2PE, boolean isMerchantP2PE, String P2PE_alias,EVTTransactionManager evtManager){
		
		// A null or non-empty isP2PE leaves the existing flag unchanged.
		if(null != isP2PE && isP2PE.equals("")){
			if(isMerchantP2PE){
					evtManager.p2pedao.setP2PE_Flag(true);
					
			}else{
					evtManager.p2pedao.setP2PE_Flag(false);
			}
		}
		
		if(!EVTTransactionManager.Miura){
			if(evtManager.p2pedao.isP2PE_Flag() && !evtManager.p2pedao.isSRED_Flag()){               
					evtManager.displayP2PEPEDNotFoundErrorMessage();
					System.exit(0);
			}
		}
	}

}
