/*
 * Shows view instructions to one client connected over TCP: a background listener accepts
 * connections on the configured message port, and update writes the current instruction and
 * information as a short line-based text block to the most recently accepted socket.
 * setYeseftContext reads the port and starts that listener, so it must be called before any client
 * can connect. A newer connection replaces and closes the older one, and a failed write closes the
 * socket and clears it if it was not replaced meanwhile. The prompt-style methods return fixed
 * answers without asking anyone.
 */
package yes.yeseft.server.plugins.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

public class SocketView implements JVTView {
    
    int viewPort;
    
    /**
     * Volatile so update sees the socket most recently set by the listener thread.
     */
    volatile Socket connectedSocket = null;
    
    boolean keepListening = true;
    
    String instruction;
    
    String information;
    
    private YeseftContext yeseftContext;
    private Logger logger;
    
    public SocketView()
    {
        // Stays 0 until setYeseftContext reads the real port from configuration.
        viewPort = 0;
    }
    
    public void setlogger(Logger logger) {
    	this.logger=logger;
    }
    
    /**
     * setlogger must be called first, since this logs through the logger field.
     */
    public void setInstruction(String instruction)
    {
        this.instruction = instruction;
        System.out.println("HI Socket ::: "+instruction);
        logger.error("Message Sent on Socket (IntraPort Message) :: "+instruction);
    }
    
    public void setInformation(String information)
    {
        this.information = information;
    }
    
    public void update()
    {
        // Reads the shared field once so the null check and the write use the same socket even if
        // a new client connects in between.
        Socket socket = connectedSocket;
        try {
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                // With instruction "A" and information "B" the bytes sent are "1=A
                // B\n2=0\n99=0\n".
                os.write(("1=" + instruction + " " + information + "\n2=0\n99=0\n").getBytes());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            closeSocket(socket);
            // Clears the field only if it still holds the failed socket, so a connection accepted
            // meanwhile is kept.
            synchronized (this) {
                if (connectedSocket == socket) {
                    connectedSocket = null;
                }
            }
        }
    }

    private static void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public int getSignatureVerification() {
        return 1;
    }

    public int getGratuityAmount(int maxAmount) {
        return 0;
    }

    public int callBank() {
        return 1;
    }

    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
        // Uses message port entry 0 from configuration, then starts listening on it.
        viewPort = yeseftContext.getConfig().getMessagePort(0);
        Thread t = new Thread(new ViewConnectionListenerThread());
        t.start();
    }

    public void setCancelAvailable(boolean cancelAvailable) {
    }

    public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
    }

    public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
    }


    class ViewConnectionListenerThread implements Runnable {
        
        public void run()
        {
            int i = 0;
            
            ServerSocket listener = null;
            try {    
                listener = new ServerSocket(viewPort);    
                
                while (keepListening) {        
                    Socket accepted = listener.accept();
                    Socket previous;
                    // Swaps the current socket under the same lock that update uses when clearing
                    // it, then closes the old one outside the lock.
                    synchronized (SocketView.this) {
                        previous = connectedSocket;
                        connectedSocket = accepted;
                    }
                    closeSocket(previous);
                }

            } catch (IOException ioe) {
                System.out.println("IOException on socket listen: " + ioe);    
                ioe.printStackTrace();
            } finally {
                if (listener != null) {
                    try {
                        listener.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            
        }
    }
    
    /**
     * Clearing the flag only takes effect after the next accept returns.
     */
    protected void finalize() throws Throwable {
        keepListening = false;
    }

    public void openIntraMessagePort(int msgPort) {
    }

	public boolean getFallBackConfirmation() {
		return false;
	}

	public boolean getCNPConfirmation(StringBuffer cvvMatch,
			StringBuffer addressMatch, StringBuffer zipMatch) {
		return false;
	}

	public int askCashBackAmount(String message) {
		return 0;
	}

	public String getSecurityCode() {
		return "";
	}

	public void close() {
	}

	public boolean getDCCConfirmation(String message) {
		return false;
	}

	public int getCNPDetails(String AVSRulesFields) {
		return 0;
	}

	public int getFallBackVerification() {
		return 1;
	}

	public int getPaperOutMessage() {
		return 0;
	}

	public boolean getCancelConfirmation() {
		return false;
	}

}
