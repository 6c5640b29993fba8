/*
 * Stand-in for the driver of the XML LAN receipt printer (not in the repository). It posts the
 * receipt text as an ePOS-Print XML document (one text element a line, then a cut) over HTTP to
 * the printer at the configured address, and keeps "Print complete" or the failure as the last
 * status, which the receipt handler reads.
 */
package yes.yeseft.xmlprinter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class XMLPrinter {

    private static final int PORT = 80;
    private static final int TIMEOUT = 10000;
    private String ipAddress = "127.0.0.1";
    private Logger logger = Logger.getLogger(XMLPrinter.class);
    private String lastStatus = "";

    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    /** The printer accepts a connection on its address. */
    public boolean isConnectionReachable() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ipAddress, PORT), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void sendReceiptDataToPrinter(String receipt) throws Exception {
        print(receipt);
    }

    public void sendVATVoucherDataToPrinter(String voucher) throws Exception {
        print(voucher);
    }

    private void print(String text) throws Exception {
        StringBuilder doc = new StringBuilder();
        doc.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
           .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>")
           .append("<epos-print xmlns=\"http://www.epson-pos.com/schemas/2011/03/epos-print\">");
        for (String line : text.replace("\r", "").replace("^r", "\n").split("\n"))
            doc.append("<text>").append(escape(line)).append("&#10;</text>");
        doc.append("<cut type=\"feed\"/></epos-print></s:Body></s:Envelope>");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ipAddress + ":" + PORT
                + "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=" + TIMEOUT).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(doc.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;)
                answer.write(buffer, 0, n);
        }
        String reply = answer.toString("UTF-8");
        lastStatus = reply.contains("success=\"true\"") ? "Print complete" : "Print failed: " + reply;
        logger.error("XML printer " + ipAddress + ": " + lastStatus);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
