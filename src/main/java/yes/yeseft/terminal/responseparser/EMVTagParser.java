/*
 * Walks a byte array of tag-length-value data and stores each value as a hex string in
 * yeseft.terminal.iccData, keyed by the tag's hex. The bit patterns of the tag bytes decide
 * whether a tag has one, two or three bytes, and lengths may be a single byte or use the 0x81 or
 * 0x82 forms. The templates 6F and FF7F are not stored; only their tag and length are skipped, so
 * their inner tags are parsed in turn. DFDF10, DFDF11, DFDF12, DFAE02 and DFAE03 are stored only
 * when the key is absent, while any other tag overwrites.
 */
package yes.yeseft.terminal.responseparser;

import jpos.YESEFT;

import yes.util.Hex;

public class EMVTagParser {
	
	/**
	 * parse reads yeseft.terminal.iccData, so this must be set through the one-argument
	 * constructor before parse is called.
	 */
	private YESEFT yeseft = null;
	private boolean isTemplate = false; 
	/**
     * constructor to initialise the yeseft class object
     * @param yeseft
     */
	public EMVTagParser(YESEFT yeseft){
		this.yeseft = yeseft;
	}
	
	public EMVTagParser(){		
	}
	
	/**
     * Parses the TLV data and stores each tag in the terminal ICC data.
     * @param finalresponse byte data
     */
    public void parse(byte[] finalresponse) {

        int start = 0;
        byte[] tag = null;
        int length = 0;
        byte[] value = null;
        // start is the offset of the next tag, and each branch moves it past the tag, the length
        // bytes and the value.
        while(start < finalresponse.length){
	        try {
	        	// A first byte whose binary string ends in 11111 means the tag goes on into the
	        	// next byte; for example 0x9F is 10011111, so it starts a two-byte tag.
	        	if(isTwoByteTagAvailable(Hex.byteToBinary(finalresponse[start]))){
	        		// If the second tag byte has its leading bit set, a third byte follows; for
	        		// example DF DF 10 is read as a three-byte tag because DF is 11011111.
	        		if(isThreeByteTagAvailable(Hex.byteToBinary(finalresponse[start+1]))){
	        			tag = new byte[] {
	        					finalresponse[start],finalresponse[start+1],finalresponse[start+2]
	        			};
	        			// 0x82 means the next two bytes hold the length and 0x81 means the next
	        			// byte does; any other value is the length itself. For example 82 01 00
	        			// gives 256, and start moves 3 tag bytes plus 3 length bytes, which is 6.
	        			length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+3]}));
	        			if(length == 0x82){
	        				length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+4],finalresponse[start+5]}));
	            			start = start + 6;
	        			}else if(length == 0x81){
	        				length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+4]}));
	        				start = start+5;
	        			}else{
	        				start = start+4;
	        			}
	        			value = new byte[length];
	        			// A declared length longer than the remaining bytes makes arraycopy throw,
	        			// which ends parsing through the catch below.
	        			System.arraycopy(finalresponse, start, value, 0, length);
	        			start += value.length;
	        		}else{
	        			tag = new byte[] {
	        					finalresponse[start],finalresponse[start+1]
	        			};
	        			length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+2]}));
	        			// template tag: step into its content without storing it
	        			if(Hex.toString(tag).equals("FF7F")){
	        				if(length == 0x82){
		        				// These advances of 3, 4 or 5 cover only the two tag bytes and the
		        				// one, two or three length bytes, and the empty value is never
		        				// stored because of the continue.
		        				start = start + 5;
		        			}else if(length == 0x81){
		        				start = start+4;
		        			}else{
		        				start = start+3;
		        			}
		        			value = new byte[0];
		        			continue;
	        			}else {
	        				if(length == 0x82){
		        				length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+3],finalresponse[start+4]}));
		            			start = start + 5;
	        				}else if(length == 0x81){
	        					length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+3]}));
		        				start = start+4;
		        			}else{
		        				start = start+3;
		        			}
		        			value = new byte[length];
		        			System.arraycopy(finalresponse, start, value, 0, length);
		        			start += value.length;
	        			}
	        		}
	        	}else{
	        		tag = new byte[] {
        					finalresponse[start]
        					};

	        		length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+1]}));
	        		// template tag: step into its content without storing it
	        		if(Hex.toString(tag).equals("6F")){
        				if(length == 0x82){
	        				// For 6F the advance of 2, 3 or 4 covers the one tag byte and its one,
	        				// two or three length bytes.
	        				start = start + 4;
	        			}else if(length == 0x81){
	        				start = start+3;
	        			}else{
	        				start = start+2;
	        			}
	        			value = new byte[0];
	        			continue;
        			}else{
	        		if(length == 0x82){
        				length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+2],finalresponse[start+3]}));
            			start = start + 4;
        			}else if(length == 0x81){
        				length = Hex.hexToDecimal(Hex.toString(new byte[]{finalresponse[start+2]}));
        				start = start+3;
        			}else{
        				start = start+2;
        			}
        			value = new byte[length];
        			System.arraycopy(finalresponse, start, value, 0, length);
        			start += value.length;
	          }

	        }
	        	String finaltag = Hex.toString(tag);
	        	if(finaltag!= null && finaltag.equals("DFDF10")){
	        		// Because iccData outlives a single call, the first value seen for these tags
	        		// is kept, including one from an earlier response, until the map is cleared.
	        		if(yeseft.terminal.iccData != null && !yeseft.terminal.iccData.containsKey("DFDF10")){
	        			yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        		}
	        	}else if(finaltag!= null && finaltag.equals("DFDF11")){
	        		if(yeseft.terminal.iccData != null && !yeseft.terminal.iccData.containsKey("DFDF11")){
	        			yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        		}
	        	}else if(finaltag!= null && finaltag.equals("DFDF12")){
	        		if(yeseft.terminal.iccData != null && !yeseft.terminal.iccData.containsKey("DFDF12")){
	        			yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        		}
	        	}else if(finaltag!= null && finaltag.equals("DFAE02")){
	        		if(yeseft.terminal.iccData != null && !yeseft.terminal.iccData.containsKey("DFAE02")){
	        			yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        		}
	        	}else if(finaltag!= null && finaltag.equals("DFAE03")){
	        		if(yeseft.terminal.iccData != null && !yeseft.terminal.iccData.containsKey("DFAE03")){
	        			yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        		}
	        	}else{
	        		// Every other tag replaces any earlier value under the same key.
	        		yeseft.terminal.iccData.put(finaltag,Hex.toString(value)) ;
	        	}
	        	
			} catch (Exception e) {
				// Any failure, such as reading past the end of the array, stops the loop, and
				// entries already stored stay in iccData.
				e.printStackTrace();
				break;
			}

        }

    }

    /**
     * Returns true only for a binary string of at least eight characters whose last five are
     * 11111, which is the marker that a further tag byte follows.
     */
    private boolean isTwoByteTagAvailable(String binaryValue){
    	boolean isTwoByteCheckFlag = false;
    	isTemplate = false;
    	if(binaryValue!= null && binaryValue.length()>=8){
    		int binaryLength = binaryValue.length();
    		String result = binaryValue.substring(binaryLength-5, binaryLength);
    		if(result!= null && result.equals("11111")){
    			isTwoByteCheckFlag = true;
    		}else{
    			isTwoByteCheckFlag = false;
    		}
    	}
    	return isTwoByteCheckFlag;
    }
    /**
     * Returns true when the byte's binary string starts with '1', the high bit that marks one more
     * tag byte after this one.
     */
    private boolean isThreeByteTagAvailable(String binaryValue){
    	boolean isThirdByteCheckFlag = false;
    	if(binaryValue!= null && binaryValue.length()>=8){
    		char chAtZeroPOS = binaryValue.charAt(0);
    		if(chAtZeroPOS == '1')
				isThirdByteCheckFlag = true;
    	}
    	return isThirdByteCheckFlag;
    }
    
}
