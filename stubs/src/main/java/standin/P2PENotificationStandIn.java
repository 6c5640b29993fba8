package standin;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the P2PE device notification service, which cannot be had here. A plain HTTP server on
 * 127.0.0.1 that takes the notifications the client's heartbeat POSTs to
 * <base path>/devices/<model>/<serial number>/notifications and records each one: the model, serial number and
 * JSON body, printed and appended as a line to the record file when one is given. Any other request is 404.
 * Start: java -DMELVIRO_HOME=home -cp ... standin.P2PENotificationStandIn [record file]  (port and base path from
 * P2PE_URL in <MELVIRO_HOME>/properties/P2PEconfig.properties).
 */
public class P2PENotificationStandIn {

	private final String basePath;
	private final String recordFile;
	private final List<String> notifications = new ArrayList<String>();
	private HttpServer server;

	public P2PENotificationStandIn(String basePath, String recordFile) {
		this.basePath = basePath;
		this.recordFile = recordFile;
	}

	/** Listens on 127.0.0.1:port (0 = a free port); returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The notifications taken so far: "model serial body", one each. */
	public synchronized List<String> getNotifications() {
		return new ArrayList<String>(notifications);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String[] path = exchange.getRequestURI().getPath().substring(Math.min(basePath.length(),
				exchange.getRequestURI().getPath().length())).split("/");
		int status = 404;
		if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().startsWith(basePath)
				&& path.length == 5 && path[1].equals("devices") && path[4].equals("notifications")) {
			record(path[2] + " " + path[3] + " " + body);
			status = 202;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private synchronized void record(String notification) throws java.io.IOException {
		notifications.add(notification);
		System.out.println(new java.util.Date() + " notification " + notification);
		if (recordFile != null) {
			try (Writer out = new FileWriter(recordFile, true)) {
				out.write(notification + "\n");
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("MELVIRO_HOME", "home") + "/properties/P2PEconfig.properties")) {
			settings.load(in);
		}
		URL url = new URL(settings.getProperty("P2PE_URL"));
		P2PENotificationStandIn standIn = new P2PENotificationStandIn(url.getPath(), args.length > 0 ? args[0] : null);
		System.out.println("P2PE notification stand-in on 127.0.0.1:" + standIn.start(url.getPort()) + url.getPath());
	}
}
