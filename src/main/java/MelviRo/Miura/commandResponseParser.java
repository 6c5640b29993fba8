/*
 * Checks a raw device response before passing it to the shared Verifone response parser.
 * parsedResponse hex-encodes the bytes and reads the status word just before the final byte. For
 * 9000 it recomputes the LRC over all other bytes and forwards the response only on a match; any
 * other status is forwarded unchecked.
 */
package MelviRo.Miura;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.terminal.responseparser.verifone.VerifoneCommandResponseParser;

public class commandResponseParser {
	private Logger logger;
    String cmdResponseData = "";
    YESEFT yeseft;
    private VerifoneCommandResponseParser commandResponseParsar;


    public commandResponseParser(Logger logger, YESEFT yeseft){
        this.logger = logger;
        this.yeseft = yeseft;
        this.commandResponseParsar = new VerifoneCommandResponseParser(yeseft);
    }

    public void parsedResponse(byte[] cmdResponse){
    	if(cmdResponse.length == 0)
    	{
    		logger.error("Length of response is 0 : "+ cmdResponse);
    	}
    	else{
			try {
				cmdResponseData = Hex.toString(cmdResponse);
				// For bytes ...90 00 4F the hex ends "9000" + "4F", so this slice yields "9000";
				// under three bytes it throws and is caught below.
				String cmdStatus = cmdResponseData.substring(cmdResponseData.length() - 6, cmdResponseData.length() - 2);
				if (cmdStatus.equals("9000")) // status word just before the trailing LRC byte
				{
					String LRC = cmdResponseData.substring(cmdResponseData.length() - 2, cmdResponseData.length());
					String finalResponse = cmdResponseData.substring(0, cmdResponseData.length() - 2);
					byte[] finalResponsebyte = Hex.fromString(finalResponse);

					byte lrc = Hex.calculateLRC(finalResponsebyte);

					byte[] lrcBytes = {lrc};
					String calculatedLrc = Hex.toString(lrcBytes);
					// On a mismatch nothing is forwarded or logged.
					if (calculatedLrc.equals(LRC)) {
						commandResponseParsar.setReponseData(cmdResponse);
					}
				} else {
					commandResponseParsar.setReponseData(cmdResponse);
				}
			}catch(Exception e){
				logger.error("Failed to parse command response : " + cmdResponseData, e);
			}
        }
    }


}
