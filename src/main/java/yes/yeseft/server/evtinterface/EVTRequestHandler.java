/*
 * Accepts EVT connections and hands each socket to an EVTRequestProcessor on a new thread, all
 * sharing one point-of-sale interface. The constructor opens the port and sets the listening flag;
 * if opening fails, the flag stays false and run returns at once. An error from accept is printed
 * and the loop goes on.
 */
package yes.yeseft.server.evtinterface;

import java.net.ServerSocket;
import java.net.Socket;

public class EVTRequestHandler implements Runnable
{
	String host;
	int port;
	ServerSocket server;
	private boolean keepListening = false;
	private CommInterface posInterface;

	public EVTRequestHandler(int EVTPort, CommInterface posInterface) {
		
		if(posInterface == null)
			System.out.println("EVTRequestHandler=>posInterface is null");

		this.posInterface = posInterface;
		
		try {
			
			port = EVTPort;
			System.out.println("Opening EVT port: " + port);
			server = new ServerSocket(port);
			startListening();
			
		} 
		catch (Exception ex) {
			System.out.println("Error initializing EVT Request handler");
			ex.printStackTrace();
		}
	}
	
	public void startListening()
	{
		keepListening = true;
	}
	public void stopListening()
	{
		keepListening = false;
	}

	public void run() {
	
		System.out.println("Starting EVT Request Handler...");
		
		// The flag is checked only between accepts, so stopListening takes effect after the next
		// connection arrives or accept fails.
		while (keepListening == true) 
		{
			try {
				Socket socket = server.accept();
				System.out.println("Creating EVTRequestProcessor...");
				Thread t = new Thread(new EVTRequestProcessor(socket, posInterface));
				System.out.println("Processing EVT request in new thread");
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
