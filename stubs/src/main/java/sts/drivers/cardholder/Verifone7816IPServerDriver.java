/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.drivers.cardholder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * The IP server driver of a PIN pad on the network (the configuration program's Verifone VX670): the terminal
 * listens on smartCardReader.IP.port and the PIN pad connects to it. Each command goes to the PIN pad as a
 * two-byte length (high byte first) and its bytes, and the reply comes back the same way. The PIN pad's keypad
 * is reached through its commands; its display is this reader's too: the lines shown go to the PIN pad as a
 * display command (RQDM, its 3-byte length, the lines each ended by \nl), as the plug-in's menus go.
 */
public class Verifone7816IPServerDriver implements STSSmartCardReader, STSCardHolderDisplay
{
	private static final int DISPLAY_TIMEOUT = 0xFFFF;

	private ServerSocket server;
	private Socket pinPad;
	private final String[] lines = new String[5];

	public void open (Properties parameters) throws IOException
	{
		server = new ServerSocket (Integer.parseInt (parameters.getProperty ("smartCardReader.IP.port").trim ()));
		Arrays.fill (lines, "");
	}

	/** Not synchronized: closing the port ends a command that waits for the PIN pad. */
	public void close ()
	{
		try
		{
			if (pinPad != null)
				pinPad.close ();
			server.close ();
		}
		catch (IOException e)
		{
			// closed already
		}
		pinPad = null;
	}

	/** Waits at most timeout ms for the PIN pad to connect (when it has not) and then for its reply. */
	public synchronized byte[] transportLayer (byte[] command, int timeout) throws Exception
	{
		if (pinPad == null)
		{
			server.setSoTimeout (timeout);
			pinPad = server.accept ();
		}
		try
		{
			pinPad.setSoTimeout (timeout);
			DataOutputStream out = new DataOutputStream (pinPad.getOutputStream ());
			out.writeShort (command.length);
			out.write (command);
			out.flush ();
			DataInputStream in = new DataInputStream (pinPad.getInputStream ());
			byte[] reply = new byte[in.readUnsignedShort ()];
			in.readFully (reply);
			return reply;
		}
		catch (IOException e)
		{
			// the PIN pad went or did not answer: the next command waits for it to connect again
			pinPad.close ();
			pinPad = null;
			throw e;
		}
	}

	/** No card read is known for this PIN pad: no answer to reset. */
	public byte[] getATR ()
	{
		return null;
	}

	/** Shows text from column (1 first) on row (1 to 5); clear empties the other rows first. */
	public void displayText (int column, int row, String text, boolean clear)
	{
		if (clear)
			Arrays.fill (lines, "");
		lines[row - 1] = " ".repeat (column - 1) + text;
		byte[] screen = (String.join ("\\nl", lines) + "\\nl").getBytes (StandardCharsets.ISO_8859_1);
		byte[] command = new byte[7 + screen.length];
		System.arraycopy ("RQDM".getBytes (StandardCharsets.ISO_8859_1), 0, command, 0, 4);
		command[5] = (byte) (screen.length >> 8);
		command[6] = (byte) screen.length;
		System.arraycopy (screen, 0, command, 7, screen.length);
		try
		{
			transportLayer (command, DISPLAY_TIMEOUT);
		}
		catch (Exception e)
		{
			// no PIN pad: nothing is shown
		}
	}
}
