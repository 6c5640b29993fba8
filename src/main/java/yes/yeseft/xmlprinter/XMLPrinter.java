package yes.yeseft.xmlprinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Client for the LAN receipt printer that takes XML print jobs (the "TM-T70-i-XML Printer" of the
 * configuration): the text is sent as an ePOS-Print XML job by HTTP POST to the printer's service
 * at the configured IP address, and the printer's answer is kept as the last status.
 */
public class XMLPrinter {

	private static final String SERVICE = "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=10000";
	private static final int PORT = 80;

	private String ipAddress = "";
	private Logger logger = Logger.getLogger(XMLPrinter.class);
	private String lastStatus = "";

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * "Print complete" when the printer reported success for the last job, else the failure it
	 * reported, or the error that kept the job from it.
	 */
	public String getLastStatus() {
		return lastStatus;
	}

	/** True when the printer's port accepts a connection within three seconds. */
	public boolean isConnectionReachable() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(ipAddress, PORT), 3000);
			return true;
		} catch (Exception e) {
			logger.error("XML printer " + ipAddress + " not reachable: " + e.getMessage());
			return false;
		}
	}

	public void sendReceiptDataToPrinter(String data) throws Exception {
		print(data);
	}

	/**
	 * The voucher text carries a two-digit font code at the start of each line (as the built-in
	 * printer's ReceiptPrinterCommand.vatReceipt reads it); the codes are dropped here and a "01"
	 * line prints empty.
	 */
	public void sendVATVoucherDataToPrinter(String data) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String line : data.split("\n")) {
			if (line.startsWith("01"))
				line = "";
			else if (line.length() >= 2)
				line = line.substring(2);
			text.append(line).append("\n");
		}
		print(text.toString());
	}

	private void print(String data) throws Exception {
		String text = data.replace("\0", "").replace("\r\n", "\n").replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;").replace("\n", "&#10;");
		String job = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<epos-print xmlns=\"http://www.epson-pos.com/schemas/2011/03/epos-print\">"
				+ "<text>" + text + "&#10;</text><cut type=\"feed\"/></epos-print></s:Body></s:Envelope>";
		lastStatus = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http", ipAddress, PORT, SERVICE).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"\"");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(job.getBytes("UTF-8"));
			}
			String answer;
			try (InputStream in = conn.getInputStream()) {
				answer = new String(in.readAllBytes(), "UTF-8");
			}
			Matcher success = Pattern.compile("success=\"(\\w+)\"").matcher(answer);
			Matcher code = Pattern.compile("code=\"([^\"]*)\"").matcher(answer);
			if (success.find() && success.group(1).equals("true"))
				lastStatus = "Print complete";
			else
				lastStatus = "Print failed " + (code.find() ? code.group(1) : answer);
		} catch (Exception e) {
			lastStatus = "Print failed " + e.getMessage();
			throw e;
		} finally {
			logger.error("XML printer status : " + lastStatus);
		}
	}
}
