package MelviRo.Miura;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CommandAPDU {

	Logger logger=null;
	public String abort(){

		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INSFFm,"\0","\0",null);
	}

	public String getConfiguration(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS01m,"\0","\0",null);
	}

	public String keyBoardStatus(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS61m,"\u0001","\0",null);
	}

	public String batteryStatus(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS62m,"\0","\0",null);
	}

	public String putText(String text) throws UnsupportedEncodingException{


		Vector v=new Vector();
		v.addElement(text);

		return prepareAPDUm(MiuraConstant.UI_CLASSm,MiuraConstant._INS01m,"\0","\u0001",v);
	}

	public String display(String text){

		Vector v=new Vector();
		v.addElement(text);

		return prepareAPDUm(MiuraConstant.UI_CLASSm,MiuraConstant._INS01m,"\0","\u0001",v);
	}

	public String cardStatus(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS60m,"\u000b","\0",null);
	}

	public String cardStatusOff(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS60m,"\0","\0",null);
	}

	//  Prepare the APDU command to disable the magnetic reader.

	public String prepareDisableMagReaderCommand(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS60m,"\u0003","\0",null);
	}

	public String  startTransaction(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();

		String text=prepareTLV(h,"\u00e0");
		v.addElement(text);
		return prepareAPDUm(MiuraConstant.EMV_CLASSm,MiuraConstant._INSD1m,"\0","\0",v);
	}

	public String  continueTranscation(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();
		String temp="";
		if(h!= null){
			String text=prepareTLV(h,"\u00e0");
			v.addElement(text);
			temp=prepareAPDUm(MiuraConstant.EMV_CLASSm,MiuraConstant._INSD2m,"\0","\0",v);
		}else
			temp=prepareAPDUm(MiuraConstant.EMV_CLASSm,MiuraConstant._INSD2m,"\0","\0",null);

		return temp;
	}

	public String resetDevice(String p1){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS00m,p1,"\0",null);
	}

	public String selectFile(String text, String p1) throws UnsupportedEncodingException{
		Vector v=new Vector();
		v.add(text);
		return prepareAPDUm(MiuraConstant.BASE_CLASSm,MiuraConstant._INSA4m,p1,"\0",v);
	}

	public String updateBinary(byte[] imgArray,String p2) throws UnsupportedEncodingException{
		Vector v=new Vector();
		v.add(new String(imgArray,"ISO-8859-1"));
		return prepareAPDUm(MiuraConstant.BASE_CLASSm,MiuraConstant._INSD6m,MiuraConstant.P1_80m,p2,v);
	}

	public String readBinary(String p2, String dataFieldLen){
		return prepareAPDUm(MiuraConstant.BASE_CLASSm,MiuraConstant._INSB0m,MiuraConstant.P1_80m,p2,MiuraConstant.LCm,dataFieldLen,MiuraConstant.LEm);
	}

	public String getP2PEStatus() throws UnsupportedEncodingException{

		return prepareAPDUm(MiuraConstant.P2PE_CLASSm,MiuraConstant._INSE0m,"\0","\0",null);
	}

	public String getP2PEInitialise() throws UnsupportedEncodingException{

		return prepareAPDUm(MiuraConstant.P2PE_CLASSm,MiuraConstant._INSE1m,"\0","\0",null);
	}

	public String p2peImport(){
		return prepareAPDUm(MiuraConstant.P2PE_CLASSm,MiuraConstant._INSE2m,"\0","\0",null);
	}

	public String getP2PEEncryptedData(){
		return prepareAPDUm(MiuraConstant.P2PE_CLASSm,MiuraConstant._INSE3m,"\0","\0",null);
	}

	public String streamBinary(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();

		String text=prepareTLV(h,"\u00e0");
		v.addElement(text);

		return prepareAPDUm(MiuraConstant.BASE_CLASSm,MiuraConstant._INSD7m,"\0","\0",v);
	}

	public String getNumericData(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();
		String text=prepareTLV(h,"\u00e0");
		v.addElement(text);
		return prepareAPDUm(MiuraConstant.UI_CLASSm,MiuraConstant._INS04m,"\u00df","\u0001",v);
	}

	public String putData(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();
		String text=prepareTLV(h,"\u00e0");
		v.addElement(text);
		return prepareAPDUm(MiuraConstant.BASE_CLASSm,MiuraConstant._INSDAm,"\u009f","\u0001",v);
	}

	public String getDeviceInfo() throws UnsupportedEncodingException{
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS02m,"\0","\0",null);
	}

	public String  startContactlessTransaction(Hashtable h) throws UnsupportedEncodingException{
		Vector v=new Vector();

		String text=prepareTLV(h,"\u00e0");
		v.addElement(text);
		return prepareAPDUm(MiuraConstant.EMV_CLASSm,MiuraConstant._INSC1m,"\u0005","\0",v);
	}

	public String systemClock(Hashtable h) throws UnsupportedEncodingException{
		String temp=null;
		if(h == null ||h.isEmpty()){
			temp=prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS10m,"\0","\0",null);
		}
		else {
			Vector v=new Vector();
			String text=prepareTLV(h,"\u00e0");
			v.addElement(text);
			temp=prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS10m,"\0","\0",v);
		}
		return temp;
	}

	public String prepareTLV(Hashtable ht,String templete){
		String temp="";
		if(!ht.isEmpty()){
			Enumeration e=ht.keys();
			while (e.hasMoreElements()) {
				String tag=e.nextElement().toString();
				String value=ht.get(tag).toString();	
				int  length=value.length();
				try {
					if(length>127){

						temp=temp+tag+(new String(new byte[]{(byte)0x81,(byte)(length)},"ISO-8859-1")+value);
					}else{

						temp=temp+tag+(new String(new byte[]{(byte)length},"ISO-8859-1")+value);
					}
				} catch (UnsupportedEncodingException e1) {
				}
			}

			int  length=temp.length();
			try {
				if(length>127){

					temp=new String(new byte[]{(byte)0x81,(byte)(length)},"ISO-8859-1")+temp;
				}else{

					temp=new String(new byte[]{(byte)length},"ISO-8859-1")+temp;
				} 
				temp=templete+temp;

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}

		return temp;
	}

	public String  prepareAPDUm(String cls,String inst,String p1,String p2,Vector dataFields){
		String temp="";
		String dd="";
		try {
			temp=temp+cls+inst+p1+p2;
			if(dataFields != null){
				Enumeration enumer=dataFields.elements();
				while (enumer.hasMoreElements()) {
					dd=dd+enumer.nextElement().toString();
				}
				int length=dd.getBytes("ISO-8859-1").length;
				temp=temp+new String(new byte[]{(byte)length},"ISO-8859-1")+dd;

			}
		} catch (UnsupportedEncodingException e) {
		}

		String prologue=appendProloguem(temp);
		String temp1 = prologue + temp;
		char c = calculateCharLRC(temp1);
		temp1 = temp1 + c;
		return temp1;
	}
	public String  prepareAPDUm(String cls,String inst,String p1,String p2,String lc,String dataFieldLen,String le){
		String temp="";
		String temp1 = "";
		try {
			temp=temp+cls+inst+p1+p2+lc+dataFieldLen+le;
			String prologue=appendProloguem(temp);
			temp1 = prologue + temp;
			char c = calculateCharLRC(temp1);
			temp1 = temp1 + c;

		} catch (Exception e) {
		}
		return temp1;
	}

	// Prologue: 0x01, 0x00 and the body length as a single byte.
	public String appendProloguem(String body){
		String message = "";

		if(body != null && body.length() > 0)
		{

			try {
				message = message + ("\u0001");
				message = message + ("\0");
				message = message + (new String(new byte[]{(byte)body.length()},"ISO-8859-1"));
			} catch (UnsupportedEncodingException e) {
			}

		}
		return message;
	}

	// LRC is the XOR of all characters.
	public char calculateCharLRC(String inputString){
		int checksum = 0;
		char lrc = (char)0x00;
		char [] chars = inputString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			checksum = (checksum ^ chars[i]);
		}
		lrc = (char)checksum;
		return lrc;
	}

	public String keyBoardOff(){
		return prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,MiuraConstant._INS61m,"\0","\u00ff",null);
	}

	public String getNumericDataGratuity(Hashtable h) throws UnsupportedEncodingException {
		Vector v=new Vector();

		String text=prepareTLV(h, "\u00e0");
		v.addElement(text);

		return prepareAPDUm(MiuraConstant.UI_CLASSm, MiuraConstant._INS04m, "\0", "\u0001", v);
	}

	public String displayWelcomeMsg(String text) throws UnsupportedEncodingException{

		Vector v=new Vector();

		v.addElement(text);

		return prepareAPDUm(MiuraConstant.UI_CLASSm,MiuraConstant._INS01m,"\u0001","\u0001",v);

	}

}
