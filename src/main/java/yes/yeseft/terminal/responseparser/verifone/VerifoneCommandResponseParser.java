/*
 * Handles responses from a Verifone terminal. parseResponse splits the raw bytes into frames, each
 * holding a leading byte, a PCB byte and a length byte, then the payload and one trailing byte.
 * Frames whose PCB ends in 1 are buffered until one ending in 0 arrives. Each complete payload
 * goes to reponseDataParser, which strips an optional E0 to E9 template header and records the
 * last two bytes as RESPONSETAG, and as ERRORCODE when they are not 9000. It then hands the
 * remaining TLV bytes to EMVTagParser, which fills the same iccData map. Only the one-argument
 * constructor sets yeseft and tagParser, which both parse methods use.
 */
package yes.yeseft.terminal.responseparser.verifone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.terminal.responseparser.EMVTagParser;
import yes.yeseft.terminal.responseparser.TLVResponseParser;

public class VerifoneCommandResponseParser extends TLVResponseParser {
    
    private YESEFT yeseft = null;

    private StringBuilder track2Data = null;
    private ArrayList<String> tagList = new ArrayList<String>();
    private int startDelete;
    private int endDelete;
    private String templateTag = "";
    ConcurrentHashMap mp = new ConcurrentHashMap();
    private final String CHANIED_RESPONSE_40 = "40";
    private final String CHANIED_RESPONSE_00 = "00";
    private final String CHANIED_RESPONSE_41 = "41";
    private EMVTagParser tagParser = null;
    
    
    
    /**
     * 
     * @param yeseft
     *            class object
     */
    public VerifoneCommandResponseParser(YESEFT yeseft) {
        
        this.yeseft = yeseft;
        tagParser = new EMVTagParser(yeseft);
    }
    
    public VerifoneCommandResponseParser() {
        
        track2Data = new StringBuilder();
    }
    
    @Override
    public void setReponseData(byte[] commandresponse) {
        
        parseResponse(commandresponse);
        
    }
    
    /**
     * Splits the response into frames, joining chained frames before parsing them.
     * @param commandresponse
     */
    public void parseResponse(byte[] commandresponse) {
        
        boolean allowParsing = true;
        int length = 0;
        int dataprocessedLength = 0;
        String lastPcb = "";
        ByteArrayOutputStream finalresp = new ByteArrayOutputStream();
        // Removing ERRORCODE first means an error from an earlier response does not stay in place
        // after a successful one.
        yeseft.terminal.iccData.remove("ERRORCODE");
        // In a response of six bytes or fewer, the status word is the two bytes before the last
        // one; for example xx, PCB, 02, 90, 00, yy gives 9000.
        if(commandresponse.length<=6){
			byte[] responseStatus = new byte[2];
			System.arraycopy(commandresponse,commandresponse.length-3, responseStatus, 0, 2);
			String responseCode  = Hex.toString(responseStatus);
				if(!responseCode.equals("9000")){
					yeseft.terminal.iccData.put("ERRORCODE",responseCode);
				}
    		yeseft.terminal.iccData.put("RESPONSETAG",responseCode );
    		return;	
		}
        while (allowParsing) {
            // Parsing stops when fewer than the three header bytes remain.
            if (dataprocessedLength + 3 > commandresponse.length) {
                break;
            }
            String pcb = Hex.byteToBinary(commandresponse[dataprocessedLength + 1]);
            if (pcb.endsWith("0")) {
                length = Hex.hexToDecimal(Hex.toString(new byte[] { commandresponse[dataprocessedLength + 2] }));
                // A declared length that runs past the end stops parsing, and results from earlier
                // frames are kept.
                if (length < 0 || dataprocessedLength + 3 + length > commandresponse.length) {
                    break;
                }
                byte[] response = new byte[length];
                System.arraycopy(commandresponse, dataprocessedLength + 3, response, 0, response.length);
                try {
                    // If the previous frame was chained, this final piece is appended and the
                    // joined bytes are parsed as one payload; the reset gives the next chain an
                    // empty buffer. For example, a 20-byte chained frame followed by a 10-byte
                    // final one parses 30 bytes.
                    if (lastPcb.endsWith("1")) {
                        finalresp.write(response);
                        byte[] finalResponse = finalresp.toByteArray();
                        finalresp.reset();
                        reponseDataParser(finalResponse);
                    } else {
                        reponseDataParser(response);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (pcb.endsWith("1")) {
                length = Hex.hexToDecimal(Hex.toString(new byte[] { commandresponse[dataprocessedLength + 2] }));
                if (length < 0 || dataprocessedLength + 3 + length > commandresponse.length) {
                    break;
                }
                byte[] response = new byte[length];
                System.arraycopy(commandresponse, dataprocessedLength + 3, response, 0, response.length);
                try {
                    // A chained frame is only buffered here, and its data is parsed when the final
                    // frame arrives.
                    finalresp.write(response);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            lastPcb = pcb;
            // The step is the payload length plus the four other frame bytes; for example a frame
            // at offset 0 with length 0x10 puts the next frame at offset 20.
            dataprocessedLength = dataprocessedLength + ((length + 4));
            if (dataprocessedLength >= commandresponse.length) {
                allowParsing = false;
            }
        }
    }
    
    /**
     * 
     * @param commandresponse
     *            byte data
     */
    public void reponseDataParser(byte[] commandresponse) {
        
        int start = 0;
        int length = 0;
        byte[] response = null;
        byte[] responseValue = new byte[2];
        
        // The first byte is checked against the template bytes E0 to E7 and E9; E8 is not among
        // them.
        if (commandresponse[start] == (byte) 0xe0 || commandresponse[start] == (byte) 0xe1
                                                                                           ||

                commandresponse[start] == (byte) 0xe2 || commandresponse[start] == (byte) 0xe3
                                                                                              || commandresponse[start]
                                                                                              ==

                (byte) 0xe4 || commandresponse[start] == (byte) 0xe5 || commandresponse[start] == (byte) 0xe6
                                                                                               ||

                commandresponse[start] == (byte) 0xe7 || commandresponse[start] == (byte) 0xe9) {
            yeseft.terminal.iccData.put("RESPONSETEMPLATE",Hex.toString(new byte[] { commandresponse[start] }));
            // The template length uses the same single-byte, 0x81 and 0x82 forms as the tag
            // parser.
            length = Hex.hexToDecimal(Hex.toString(new byte[] { commandresponse[1] }));
            if (length == 0x82) {
                length = Hex.hexToDecimal(Hex.toString(new byte[] { commandresponse[2], commandresponse[3] }));
            } else if (length == 0x81) {
                length = Hex.hexToDecimal(Hex.toString(new byte[] { commandresponse[2] }));
            }
            response = new byte[length];
            // The body is counted back from the end, ending just before the two status bytes; for
            // example a 20-byte payload with length 0x0E yields indexes 4 to 17.
            response = Arrays.copyOfRange(commandresponse, commandresponse.length - (length + 2), commandresponse.length - 2 );
        } else {
        	// A two-byte payload is only a status word, so it has no TLV data to parse.
        	if(commandresponse.length ==2){
        		String responseCode  = Hex.toString(commandresponse);
				if(!responseCode.equals("9000")){
					yeseft.terminal.iccData.put("ERRORCODE",responseCode);
				}
        		yeseft.terminal.iccData.put("RESPONSETAG",responseCode );
        		return;	
        	}
            // Without a template, every byte except the trailing status word is treated as TLV
            // data.
            response = Arrays.copyOfRange(commandresponse, 0, commandresponse.length - 2);
        }
        System.arraycopy(commandresponse, commandresponse.length - 2, responseValue, 0, 2);
        String responseCode  = Hex.toString(responseValue);
			if(!responseCode.equals("9000")){
				yeseft.terminal.iccData.put("ERRORCODE",responseCode);
			}
		yeseft.terminal.iccData.put("RESPONSETAG",responseCode );
        tagParser.parse(response);
    }
    
    /**
     * 
     * @param responseData
     *            byte data
     * @return boolean value to validate the response from terminal
     */
    private boolean calculateResponseCheckSum(byte[] responseData) {
        
        // XORs every byte except the last and compares the result with the last byte; for example
        // 01 02 03 passes because 01 XOR 02 is 03. The array needs at least one byte.
        boolean checkSumStatus = false;
        byte[] calCheckSum = new byte[responseData.length - 1];
        System.arraycopy(responseData, 0, calCheckSum, 0, responseData.length - 1);
        
        byte lrc = 0;
        for (int i = 0; i < calCheckSum.length; i++) {
            lrc = (byte) (lrc ^ responseData[i]);
        }
        
        if (responseData[responseData.length - 1] == lrc) {
            checkSumStatus = true;
        }
        return checkSumStatus;
    }
    
    /**
     * clears the terminal ICC data
     */
    public void resetterminalData() {
        // Clearing the whole map also drops RESPONSETAG and the keep-first DFDF and DFAE tags, so
        // the next parse can set them again.
        yeseft.terminal.iccData.clear();
    }
    
}
