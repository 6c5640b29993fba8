/*
 * Drives a terminal's receipt printer over an Ethernet link. Each command is a byte array that
 * starts FF 0E and an instruction byte. It is sent through ipconn.physicalLayer with a 30-second
 * timeout, and the hex text of the reply is checked for "9000" at characters 10 to 13. printData
 * and vatReceipt print whole receipts: both call getPrinterStatus first, which may prompt about
 * paper and reset font and format, then send the body in pieces and end with paperFeed. printData
 * cuts plain text with receiptChunk and formatPrintData, while vatReceipt turns two-digit line
 * prefixes into font bytes.
 */
package MelviRo.Ingenico;

import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import MelviRo.drivers.common.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import yes.yeseft.server.MessageResource;

public class ReceiptPrinterCommand {
	private Logger logger;
	MelviRoEthernet ipconn;
	/**
	 * Copied from TerminalInitializeriPP350.logger when the constructor runs, so a later change to
	 * that static field is not seen by this object.
	 */
	private Logger TerminalLogger;
	/**
	 * Used only by getPrinterStatus, to show the paper prompt and wait for a key.
	 */
	TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
	public ReceiptPrinterCommand(String instanceDir){
		logger = Logger.getLogger(instanceDir+"/logs");
		logger.error("Inside ReceiptPrinterCommand Constractor ");
		TerminalLogger=TerminalInitializeriPP350.logger;
		
	}
	
	/**
	 * Returns "9000" whenever the reply is longer than 12 bytes, whatever the printer reported,
	 * after any font or format correction. A null or shorter reply gives "", and an exception
	 * caught here gives the reply's hex text.
	 */
	public String getPrinterStatus() throws IOException{
		logger.error("Inside getPrinterStatus..... ");
		byte[] length = {0x00};
		byte[] Data = {0x00};
	    byte[] res = null;
	    try {
	    		    
	    	TerminalLogger.error ("--- command to Print Status Transaction ---");
			byte[] cmd = {(byte)0xFF,0x0E,0X00,0X00,0X00,0X00};
	    	TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
			res = ipconn.physicalLayer(cmd,30000,"non-intractive");
			TerminalLogger.error("Received Response::"+Hex.toString(res));
			// The checks below read two-character fields of this hex text: 10-11, then 14-15 and
			// 16-17.
			String response = Hex.toString(res).trim();
			if(res!=null && res.length>12){
				// A value of 01 or 02 shows a four-line paper prompt and waits up to 65 seconds
				// for a key; key code 0D or 1B then restores the idle text. This branch does not
				// return, so the font and format checks still run afterwards.
				if(response.substring(10,12).equals("01") || response.substring(10,12).equals("02") ){
					logger.error("Error in Printing:::"+"Printer out of paper OR Paper detection not available");
					terminalTxnCommandsiPP350.displayText(MessageResource.getMessage("Printer_Paper_Feed_MSG1","Printer is out"),MessageResource.getMessage("Printer_Paper_Feed_MSG2","of paper.Please"),MessageResource.getMessage("Printer_Paper_Feed_MSG3","feed paper and"),MessageResource.getMessage("Printer_Paper_Feed_MSG4","press OK"));
					String keyResponse = terminalTxnCommandsiPP350.displayTextWithWaitKey(65000);
					if(keyResponse!=null  && (keyResponse.equals("0D") || keyResponse.equals("1B"))){
						terminalTxnCommandsiPP350.displayText(MessageResource.getMessage("Worldpay", "Worldpay Total"),"","","");
					}
				}
				
				// When field 14-15 is 06, only the format at 16-17 is checked. Any other value
				// there always sets the 42-column font, and also the bold format when 16-17 is not
				// 01.
				if(response.substring(14,16).equals("06")){
					if(!response.substring(16,18).equals("01")){
						logger.error("print status res :Font is not in Bold  mode");
						setPrintFormat(TerminalCommandConstants.boldFormat);
						return "9000";
					}else{
						return "9000";
					}
				}else {
					if(!response.substring(16,18).equals("01")){
						logger.error("print status res :Font is not in Bold and 42sie mode");
						setPrintFont(TerminalCommandConstants.font42col);
						setPrintFormat(TerminalCommandConstants.boldFormat);
						return "9000";
					}else{
						logger.error("print status res :font size is not 42");
						setPrintFont(TerminalCommandConstants.font42col);
						return "9000";
					}
				}
				
				
			}else{
				logger.error("Error in Printer Status::");
				return "";
			}
		} catch (Exception e) {
		  logger.error("In exception of Printer Status...."+e);
		  e.printStackTrace();
		}
		return Hex.toString(res);
	}
	
	
	/**
	 * Sends FF 0E 01 and three zero bytes. Only replies longer than 8 bytes are checked; a null or
	 * shorter reply is logged and otherwise ignored.
	 */
	public void setPrintJustification() throws IOException{
		logger.error("Inside setPrintJustification....");
		try {
		       
			byte[] length = {0x00};
			byte[] Data = {0x00};
		    byte[] res = null;
		    byte[] cmd = {(byte)0xFF,0x0E,0X01,0X00,0X00,0X00};
		    logger.error("command cmdByte::::"+ Hex.toString(cmd));
			res = ipconn.physicalLayer(cmd,30000,"non-intractive");
			TerminalLogger.error("Received Response::"+Hex.toString(res));
			if(res!=null && res.length>8){
				String response = Hex.toString(res).substring(10, 14);
				if(response.equals("9000")){
					logger.error("PrintJustification res :Success");
				}else{
					// Only the last two characters of the four-character status are passed on,
					// e.g. "6A05" gives "05", read as 5, "Invalid Parameters".
					response = getResponseCode(response.substring(2));
					logger.error("Error in Printing:::"+response);
				}
			}	
		} catch (Exception e) {
		  logger.error("In exception of PrintJustification....."+e);
		  e.printStackTrace();
		}
	}
	
	/**
	 * Command is FF 0E 02, the caller's font bytes, then two zero bytes; the reply is checked as
	 * in setPrintJustification.
	 */
	public void setPrintFont(byte[] fontSize) throws IOException{
		logger.error("Inside setPrintFont....");
		TerminalLogger.error ("--- command to Set Printer Font ---");
		try {
		      
		    	  byte[] length = {0x00};
			      byte[] Data = {0x00};
			      byte[] lc = {0x00};
			  	  byte[] res = null;
			  	  byte[] cmd = {(byte)0xFF,0x0E,0X02};
			  	  ByteArrayOutputStream oscommand = new ByteArrayOutputStream();
				  oscommand.write(cmd);
				  oscommand.write(fontSize);
				  oscommand.write(length);
				  oscommand.write(lc);
				  cmd=oscommand.toByteArray();
				  TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
			  	  res = ipconn.physicalLayer(cmd,30000,"non-intractive");
				  TerminalLogger.error("received response::"+Hex.toString(res));
			if(res!=null && res.length>8){
					  String response = Hex.toString(res).substring(10, 14);
				if(response.equals("9000")){
					logger.error("PrintFont res :Success");
				}else{
					response = getResponseCode(response.substring(2));
					logger.error("Error in Printing:::"+response);
				}
			}	
		
			} catch (Exception e) {
				logger.error("In exception of PrintFont....."+e);
			  e.printStackTrace();
		}
	
	}
	
	/**
	 * Command is FF 0E 03, the caller's format bytes, then two zero bytes, with the same reply
	 * check as setPrintFont.
	 */
	public void setPrintFormat(byte[] printFormat) throws IOException{
		logger.error("Inside setPrintFormat......");
		TerminalLogger.error ("--- command to Set Printer Format ---");
		try {
		        
		    	  byte[] length = {0x00};
			      byte[] Data = {0x00};
			      byte[] lc = {0x00};
			  	  byte[] res = null;
			  	  ByteArrayOutputStream oscommand = new ByteArrayOutputStream();
			  	  byte[] cmd = {(byte)0xFF,0x0E,0X03};
			  	  oscommand.write(cmd);
				  oscommand.write(printFormat);
				  oscommand.write(length);
				  oscommand.write(lc);
				  cmd=oscommand.toByteArray();
				  TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
			  	  res = ipconn.physicalLayer(cmd,30000,"non-intractive");
			  	  TerminalLogger.error("Received Response::"+Hex.toString(res));
			if(res!=null && res.length>8){
					  String response = Hex.toString(res).substring(10, 14);
				  if(response.equals("9000")){
					logger.error("PrintFormat res :Success");
				}else{
					response = getResponseCode(response.substring(2));
					logger.error("Error in setPrintFormat:::"+response);
				}
			}	
		
			} catch (Exception e) {
				logger.error("In exception of PrintFormat....."+e);
			  e.printStackTrace();
		}
	
	}
	
	/**
	 * Frames one piece of text as FF 0E 10 00, a length, the formatted data and a trailing 00.
	 */
	public void printReceipt(String printData) throws IOException{
		logger.error("Inside printReceipt.....");
		TerminalLogger.error ("--- command to Print Receipt ---");
		try {
		       
		   	 	byte[] length = {0x00};
			    byte[] Data = {0x00};
		        byte[] res = null;
		        ByteArrayOutputStream oscommand = new ByteArrayOutputStream();
		        byte[] lc = {0x00};
		        Data=formatPrintData(printData);
		        // The length is the hex text of the data length, e.g. 200 bytes give "c8". A
		        // receiptChunk piece has at most 245 chars, and formatPrintData adds at most one
		        // byte to that, so the text has at most two digits.
		        length = Hex.fromString(Integer.toHexString(Data.length));
			    logger.error("Data Length::"+Hex.toString(length));
			    byte[] cmd = {(byte)0xFF,0x0E,0X10,0X00};
				oscommand.write(cmd);
				oscommand.write(length);
				oscommand.write(Data);
				oscommand.write(lc);
				cmd=oscommand.toByteArray();
				TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
				res = ipconn.physicalLayer(cmd,30000,"non-intractive");
				TerminalLogger.error("Received Response::"+Hex.toString(res));
		
	  		if(res!=null && res.length>8){
	   					String response = Hex.toString(res).substring(10, 14);
	   				if(response.equals("9000")){
	   					logger.error("printReceipt res :Success");
	   				}else{
	   					response = getResponseCode(response.substring(2));
	   					logger.error("Error in PrintReceipt:::"+response);
	   				}
	   				
	   			}	
		
			} catch (Exception e) {
			 logger.error("In exception of printReceipt....."+e);
			  e.printStackTrace();
		}
	
	}
	
	/**
	 * Sends FF 0E 20 with parameter 05 and two zero bytes. A 9000 reply is not logged, and an
	 * exception is printed but not logged.
	 */
	public void paperFeed() throws IOException{	
		TerminalLogger.error ("--- command to Paper Feed ---");
		try {
	        byte[] P2 = {0x05};
	    	byte[] length = {0x00};
		    byte[] Data = {0x00};
	        byte[] lc = {0x00};
	        byte[] res = null;
	        ByteArrayOutputStream oscommand = new ByteArrayOutputStream();
	        byte[] cmd = {(byte)0xFF,0x0E,0X20};
			oscommand.write(cmd);
			oscommand.write(P2);
			oscommand.write(length);
			oscommand.write(lc);
			cmd=oscommand.toByteArray();
			TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
			res = ipconn.physicalLayer(cmd,30000,"non-intractive");
			TerminalLogger.error("Received Response::"+Hex.toString(res));

			if(res!=null && res.length>8){
	  					String response = Hex.toString(res).substring(10, 14);
	  				if(response.equals("9000")){
	  				}else{
	  					response = getResponseCode(response.substring(2));
	  					logger.error("Error in paperFeed:::"+response);
	  				}
	  				
	  			}	
		
			} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Parses its argument as a decimal number, so "81" gives "General Error". A number outside the
	 * switch returns the argument unchanged. Text with hex letters such as "0A" makes parseInt
	 * throw NumberFormatException, which the calling method's catch block logs.
	 */
	public String getResponseCode(String res) {
		int code = Integer.parseInt(res);
		switch(code){
		case 0:res =  "Printer out of paper";break;
		case 1:res =  "Invalid Overall Command Length";break;
		case 2:res =  "Invalid Transmitted Data Length";break;
		case 3:res =  "Invalid Instruction";break;
		case 4:res = "Instruction not supported by this reader";break;
		case 5:res = "Invalid Parameters";break;
		case 6:res = "Transmitted Data Length does not match Lc";break;
		case 7:res =  "Invalid Transmitted Data";break;
		case 8:res = "Last Transmitted bytes is not ‘00’";break;
		case 9:res = "Command not valid at this point";break;
		case 81:res = "General Error";break;
		case 82:res =  "Timed out waiting for printer peripheral handle";break; 
		}
		return res;
	}
	
	/**
	 * Text with no non-empty lines gives an empty array, since nothing is written to the stream.
	 */
	private byte[] formatPrintData(String printData) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
	    byte[] requestData = {};
		String[] lines;
		// Lines end with LF, CR or CR LF (the receipt formatters' end of line); empty lines are skipped, and every
		// kept line ends with CR (13). For example, "A\r\n\r\nB" becomes 41 0D 42 0D.
		lines = printData.split("[\r\n]+");
		for (String data : lines) {
			if (data != null && (!data.equals(""))) {
				// The round trip through StringToHex yields one byte per char of the line.
				list.add(Hex.fromString(StringToHex(data)));
			}
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (byte[] b : list) {
			byte newline[] = { 13 };
			os.write(b, 0, b.length);
			os.write(newline, 0, newline.length);			
		}

		requestData = os.toByteArray();
		return requestData;
	}
	
	/**
	 * Each char's code is written as two hex digits. "Hi" becomes "4869"; codes above 0xFF are
	 * written as the code of '?'.
	 */
	public static String StringToHex(String str) {
		String TemphexString = "";
		for (int x = 0; x < str.length(); x++) {
			int value = str.charAt(x);
			if (value > 0xFF) {
				value = '?';
			}
			String hexString = String.format("%02x", value);
			TemphexString += hexString;
		}
		return TemphexString;
	}
	
	
	/**
	 * Text of 245 chars or fewer, including empty text, comes back as one element. Longer text is
	 * cut into windows of at most 245 chars, each ending before its last newline, and the newline
	 * at each cut is dropped from both pieces.
	 */
	public ArrayList receiptChunk(String receipt) {
		ArrayList<String> result = new ArrayList<String>();
		int chunkSize=245;

		if (receipt.length() > chunkSize) {
			int length=receipt.length();
			for (int i = 0; i < length; i += chunkSize) {
				String temp = receipt.substring(i,Math.min(length,i + chunkSize));
				int lastindexn = temp.lastIndexOf("\n");
				int lentemp = temp.length() - 1;
				if (i + chunkSize >= length || lastindexn < 0) {
					result.add(temp);
				} else {
					// The chunk stops before the last newline in its window. The index is moved
					// back so that the next window starts just after that newline: with i=0 and a
					// newline at 200, the chunk is 0-199 and the next one starts at 201. A window
					// with no newline, or the last window, is kept whole.
					temp = temp.substring(0, lastindexn);
					result.add(temp);
					// lentemp is 244 for a full window, so with a newline at 200, y = 0 - (244 -
					// 200) = -44, and the loop's i += 245 makes it 201. A newline at index 0 gives
					// an empty chunk and moves the window on by one char.
					int y = (i - (lentemp - lastindexn));
					 i = y;
				}
			} 
		} else {
			result.add(receipt);
		}
		
		return result;
	}
	
	
	
	/**
	 * Lines are split on "\n", and a two-digit decimal prefix on each line picks a font byte
	 * through setSequences. Prefix 01 writes only that byte and CR, dropping the line's text. Any
	 * other line is written as ESC (1B), the font byte, the text after the prefix and CR.
	 */
	public void vatReceipt(String s) throws IOException{
		logger.error("Inside vatReceipt..........");
		TerminalLogger.error ("--- command to VAT Receipt ---");
        byte[] font = {0x1B};
        byte[] fontCharacter = {0x17};
        String[] tokens = null;
		tokens = s.split("\n");
		int spliter = tokens.length;
		String tokn = "";
        byte[] lc = {0x00};
        byte[] length = {0x00};
	    byte[] Data = {0x00};
	    String response = "";
		// The status is only logged: printing goes on even when it is not 9000, after any paper
		// prompt or font reset that getPrinterStatus did.
		String printerStatus=getPrinterStatus();
		logger.error("printerStatus::"+printerStatus);
		if (printerStatus.equals("9000")) {
			logger.error("printerStatus:: Success");
			
		} else {
			logger.error("printerStatus:: Fail");
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int i = 0; i < spliter; i++) {
			tokn = tokens[i];
			// Only the first two characters are parsed, as decimal, so "09Total" picks token 9.
			if (tokn.length() >= 2 && tokn.trim()!="") {
				tokn = tokn.substring(0, 2);
				if (tokn != null && !tokn.trim().equals("")) {
					fontCharacter=setSequences(Integer.parseInt(tokn));
				}
			}
			byte newline[]={0x0D};
			if(tokn.equals("01")){
				os.write(fontCharacter, 0, fontCharacter.length);
				os.write(newline, 0, newline.length);
			}
			else{
				os.write(font, 0, font.length);
				byte[] decodedLine=Hex.fromString(StringToHex(tokens[i].substring(2)));
				os.write(fontCharacter, 0, fontCharacter.length);
				os.write(decodedLine, 0, decodedLine.length);
				os.write(newline, 0, newline.length);
			}
				// The buffer is sent once it passes 200 bytes after a whole line, so one send can
				// exceed 200 by up to a line's length. It is cleared only when printCmdByteOnly
				// returns without throwing.
				if(os.size()>200){
					Data=os.toByteArray();
					try {
						response = printCmdByteOnly(Data);
						logger.error("VatReceipt Response ::" + response);
						os.reset();
					} catch (Exception e) {
						logger.error("Exception ::" + e);
					}
				}
		}
		// Sends what the loop left, which is at most 200 bytes unless an in-loop send threw and
		// left the buffer uncleared.
		if (os.size() <= 200) {
			Data=os.toByteArray();
			try {
				response = printCmdByteOnly(Data);
				logger.error("VatReceipt Response ::" + response);
				os.reset();
			} catch (Exception e) {
				logger.error("Exception ::" + e);
			}

		}
		paperFeed();
	}

	/**
	 * Maps a line prefix to a single font byte. Tokens 5 and 11 and any unlisted value share one
	 * byte, 9 and 12 share another, and 6 and 1 each have their own.
	 */
	public byte[] setSequences(int token){
		byte fontCharacter=new Integer(Integer.parseInt("00011101", 2)).byteValue();
		try {
			switch (token) {
			case 6:
				fontCharacter = new Integer(Integer.parseInt("00011101", 2)).byteValue();
				break;
			case 1:
				fontCharacter=new Integer(Integer.parseInt("00001101", 2)).byteValue();
				break;
			case 5:
				fontCharacter = new Integer(Integer.parseInt("00011001", 2)).byteValue();
				break;
			case 11:
				fontCharacter = new Integer(Integer.parseInt("00011001", 2)).byteValue();
				break;
			case 9:
				fontCharacter = new Integer(Integer.parseInt("00010111", 2)).byteValue();
				break;
			case 12:
				fontCharacter = new Integer(Integer.parseInt("00010111", 2)).byteValue();
				break;
			default:
				fontCharacter=new Integer(Integer.parseInt("00011001", 2)).byteValue();
				break;
			}
	} catch (Exception e) {
		byte[] b = { fontCharacter };
		return b;
	}
	byte[] b = { fontCharacter };
	return b;
	}
	
	
	/**
	 * Strips NUL chars and checks the status as vatReceipt does. It then prints each receiptChunk
	 * piece with printReceipt and ends with one paperFeed. Exceptions are logged with their
	 * message and not rethrown.
	 */
	public void printData(String data){
		try {
			//remove NUL characters
			String rec = data.replaceAll("\0", "");
			String printerStatus=getPrinterStatus();
			logger.error("printerStatus::"+printerStatus);
			if (printerStatus.equals("9000")) {
				logger.error("printerStatus:: Success");
				
			} else {
				logger.error("printerStatus:: Fail");
			}
			//Print Receipt in Chunks if receipt is long
			ArrayList<String> result = receiptChunk(rec);
			logger.error("ArrayList<String> result:::"+result.size());
			for(String s : result){
				printReceipt(s);
			}
				
			paperFeed();
		} catch (Exception eeee) {
			logger.error(("Write Receipts  : " + eeee.getMessage()));
			eeee.printStackTrace();

		}
	}
	
	/**
	 * Sends ready-made bytes with the same FF 0E 10 00 framing as printReceipt, but without
	 * formatPrintData or a reply check. It returns the reply as hex text for the caller to log.
	 */
	public String printCmdByteOnly(byte[] Data){
		logger.error("Inside printCmdByteOnly....");
		byte[] res =null;
		try{
			byte[] lc = {0x00};
			byte[] length = {0x00};
			length = Hex.fromString(Integer.toHexString(Data.length));
			byte[] cmd = {(byte)0xFF,0x0E,0X10,0X00};
			ByteArrayOutputStream oscommand = new ByteArrayOutputStream();
			oscommand.write(cmd);
			oscommand.write(length);
			oscommand.write(Data);
			oscommand.write(lc);
			cmd=oscommand.toByteArray();
			TerminalLogger.error("Command with out DLE Character::"+ Hex.toString(cmd));
			res = ipconn.physicalLayer(cmd,30000,"non-intractive");
			TerminalLogger.error("Received Response::"+Hex.toString(res));
		}catch (Exception eee) {
			logger.error(("printCmdByteOnly  : " + eee.getMessage()));
			eee.printStackTrace();
		}   
		return Hex.toString(res);
	}

	/**
	 * Must be called before any command method, since each of them sends through this connection.
	 */
	public void setIPObject(MelviRoEthernet ipconn) {
		this.ipconn = ipconn;
	}
	
	/**
	 * Must be set before getPrinterStatus reads a paper field of 01 or 02, which is when this
	 * object is used.
	 */
	public void setTerminalTxnCommandsiPP350Obj(TerminalTxnProcessingCommands terminalTxnCommandsiPP350 ) {
		this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
	}

}
