package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Verifone VX670 PIN pad on the network, which cannot be had here. As the PIN pad does with its
 * IP server driver, it connects to the terminal's smartCardReader.IP.port on loopback and answers the commands of
 * the PIN pad plug-in (VerifoneVx670Impl), each a two-byte length and the bytes: a 4-letter command, a 3-byte
 * length and the data. The reply is "RP" and the command's last two letters, a 3-byte length, the data and a
 * two-character status ("00" done, "01" not formatted correctly). RQDM shows its lines (ended by \nl) on the
 * display, which it keeps and prints on its output; RQWK waits for a key (1 to 5 the keys beside the display's
 * lines, ENTER, CANCEL); RQGK waits for a number whose digit count lies between its NK and XK fields (CANCEL
 * gives 1B); RQPM prints its text (lines ended by \nl) on its paper, its output.
 * The keys pressed are its arguments after the port, then one a line from its input; with none left it is
 * switched off. Start: java -cp ... standin.VX670StandIn port [key ...]   (it retries until the terminal
 * listens and connects again when the terminal drops the link).
 */
public class VX670StandIn {

	private static final String[] MENU_KEYS = { "7A", "7B", "7C", "7D", "6F" };

	private final Deque<String> keys = new ArrayDeque<>();
	private final BufferedReader input;
	private String[] display = new String[0];

	public VX670StandIn(String[] pressed, BufferedReader input) {
		keys.addAll(Arrays.asList(pressed));
		this.input = input;
	}

	/** The reply to one command, or null when no key is left to press. */
	public byte[] answer(byte[] command) throws IOException {
		String name = new String(command, 0, Math.min(4, command.length), StandardCharsets.ISO_8859_1);
		if (command.length < 7 || !name.startsWith("RQ") || length(command, 4) != command.length - 7)
			return reply(name, "", "01");
		String data = new String(command, 7, command.length - 7, StandardCharsets.ISO_8859_1);
		switch (name) {
		case "RQDM":
			display = plain(data).split("\n");
			System.out.println("display: " + String.join(" | ", display));
			return reply(name, "", "00");
		case "RQWK":
			while (true) {
				String key = nextKey("a key");
				if (key == null)
					return null;
				if (key.equalsIgnoreCase("ENTER"))
					return reply(name, "0D", "00");
				if (key.equalsIgnoreCase("CANCEL"))
					return reply(name, "1B", "00");
				if (key.matches("[1-5]"))
					return reply(name, MENU_KEYS[key.charAt(0) - '1'], "00");
				System.out.println("keypad: no such key " + key);
			}
		case "RQGK":
			Map<String, String> fields = fields(command);
			int min = Integer.parseInt(fields.getOrDefault("NK", "1")), max = Integer.parseInt(fields.get("XK"));
			while (true) {
				String entry = nextKey(min + " to " + max + " digits");
				if (entry == null)
					return null;
				if (entry.equalsIgnoreCase("CANCEL"))
					return reply(name, "1B", "00");
				if (entry.matches("\\d{" + min + "," + max + "}"))
					return reply(name, entry, "00");
				System.out.println("keypad: " + entry + " is not " + min + " to " + max + " digits");
			}
		case "RQPM":
			for (String line : plain(data).split("\n"))
				System.out.println("printer: " + line);
			return reply(name, "", "00");
		default:
			return reply(name, "", "01");
		}
	}

	/* the text without its format sequences (\sf, \ct, \rj, \lf), a line for each \nl */
	private static String plain(String text) {
		return text.replace("\\nl", "\n").replaceAll("\\\\(sf|ct|rj|lf)", "");
	}

	/* the named fields of a key entry command: a 2-letter name, a 2-byte length, the value */
	private static Map<String, String> fields(byte[] command) {
		Map<String, String> fields = new HashMap<>();
		for (int i = 7; i + 4 <= command.length;) {
			int length = ((command[i + 2] & 0xFF) << 8) | (command[i + 3] & 0xFF);
			fields.put(new String(command, i, 2, StandardCharsets.ISO_8859_1), new String(command, i + 4, length, StandardCharsets.ISO_8859_1));
			i += 4 + length;
		}
		return fields;
	}

	private static int length(byte[] frame, int at) {
		return ((frame[at] & 0xFF) << 16) | ((frame[at + 1] & 0xFF) << 8) | (frame[at + 2] & 0xFF);
	}

	private static byte[] reply(String command, String data, String status) {
		byte[] body = (data + status).getBytes(StandardCharsets.ISO_8859_1);
		byte[] reply = new byte[7 + body.length];
		System.arraycopy(("RP" + command.substring(2)).getBytes(StandardCharsets.ISO_8859_1), 0, reply, 0, 4);
		reply[5] = (byte) (body.length >> 8);
		reply[6] = (byte) body.length;
		System.arraycopy(body, 0, reply, 7, body.length);
		return reply;
	}

	/* the next key pressed: an argument, else a line of the input; null when none is left */
	private String nextKey(String wanted) throws IOException {
		System.out.println("keypad: waiting for " + wanted);
		String key = keys.isEmpty() ? input.readLine() : keys.poll();
		if (key != null)
			System.out.println("keypad: " + key.trim());
		return key == null ? null : key.trim();
	}

	/** Answers the commands of one connection; false once no key is left. */
	public boolean serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		try {
			while (true) {
				byte[] command = new byte[in.readUnsignedShort()];
				in.readFully(command);
				byte[] reply = answer(command);
				if (reply == null)
					return false;
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			System.out.println("Terminal closed the link");
			return true;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		VX670StandIn standIn = new VX670StandIn(Arrays.copyOfRange(args, 1, args.length), new BufferedReader(new InputStreamReader(System.in)));
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				System.out.println("VX670 stand-in connected to 127.0.0.1:" + port);
				if (!standIn.serve(socket)) {
					System.out.println("No key left: switched off");
					return;
				}
			} catch (IOException e) {
				Thread.sleep(1000);
			}
		}
	}
}
