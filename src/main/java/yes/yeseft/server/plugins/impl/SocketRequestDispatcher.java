/*
 * Accepts TCP connections on a port (10000 unless given) and turns each chunk of bytes read from a
 * connection into a transaction request for the configured handler, writing the prepared response
 * back on that connection. startListeningForRequest starts a listener thread that opens the server
 * socket and starts one worker thread per accepted connection. stopListeningForRequest clears the
 * shared volatile flag and closes the listener, so a blocked accept fails and the loop ends. The
 * handler must be set before requests arrive and must be an EVTTransactionManager, because workers
 * cast it to report answered requests.
 */
package yes.yeseft.server.plugins.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import MelviRo.drivers.Ethernet.MelviRoEthernet;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionProcessingException;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.swingevt.InitializingEVT;

public class SocketRequestDispatcher implements RequestDispatcher, EVTRequestDispatcher {
    
    TransactionRequestHandler txnHandler = null;
    
    private YeseftContext yeseftContext;
    
    private int port = 10000;
    
    /**
     * Volatile because the caller's thread writes it while the listener thread reads it in its
     * loop.
     */
    private volatile boolean keepListening = false;
    
    /**
     * Created by the listener thread; closing it from stopListeningForRequest is what unblocks a
     * pending accept.
     */
    private ServerSocket listener;
    
    public SocketRequestDispatcher()
    {
    }
    
    public SocketRequestDispatcher(int port)
    {
        this.port = port;
    }
    public void setTransactionHandler(TransactionRequestHandler txnHandler)
    {
        this.txnHandler = txnHandler;
    }
    
    public void startListeningForRequest()
    {
        Thread requestProcessor = new Thread(new RequestProcesserThread());
        // Set before start so the new thread sees true on its first loop check.
        keepListening = true;
        requestProcessor.start();
    }
    
    public void stopListeningForRequest()
    {
        keepListening = false;
        try {
            if (listener != null)
                listener.close();
        } catch (IOException ioe) {
        }
    }
    
    /**
     * The GUI argument is ignored; listening starts exactly as in the no-argument version.
     */
    public void startListeningForRequest(InitializingEVT initializingGUI)
    {
        startListeningForRequest();
    }
    
    /**
     * Intentionally empty; this dispatcher uses its own server socket.
     */
    public void setIPRef(MelviRoEthernet melviRoRef)
    {
    }
    
    public void close()
    {
        stopListeningForRequest();
    }
    
    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
    }
    
    class RequestProcesserThread implements Runnable {
        
        public void run()
        {
            // Counts accepted connections to name worker threads, so the third accepted connection
            // runs on "Connection 3".
            int i = 0;
            
            try {    
                // If the port cannot be bound, this throws IOException, which is logged below
                // because the flag is still true.
                listener = new ServerSocket(port);    
                
                // The flag is only checked after accept returns, so stopping relies on closing the
                // listener to break out of accept.
                while (keepListening) {        
                    Socket server;    
                    server = listener.accept();    
                    i++;    
                    doComms conn_c = new doComms(server);
                    Thread t = new Thread(conn_c);      
                    t.setName("Connection " + i); 
                    t.start();  
                }

            } catch (IOException ioe) {
                // a stop closes the listener
                if (keepListening) {
                    System.out.println("IOException on socket listen: " + ioe);    
                    ioe.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * Per-connection worker that reads, parses, handles and answers requests until the client
     * closes or an I/O error occurs.
     */
    class doComms implements Runnable {
        
        private Socket server;
        private String line, input;
        
        doComms(Socket server) {
             this.server=server;
        }
        
        public void run () {
            input="";

            RequestResponseParser requestParser = new RequestResponseParser();
            boolean done = false;
            try {    
                // With a 100 ms timeout, an idle read throws SocketTimeoutException, a subclass of
                // InterruptedIOException, and the loop simply polls again.
                server.setSoTimeout(100);
                BufferedInputStream in = new BufferedInputStream(server.getInputStream());
                PrintStream out = new PrintStream(server.getOutputStream());  
                while (!done) {        
                    
                   // Each read takes at most 4096 bytes, and whatever one read returns is parsed
                   // on its own as a whole request.
                   byte[] inBuff = new byte[4096];

                    try {

                        int len = in.read(inBuff, 0, inBuff.length);
                        if (len > 0) {
                            // Decodes with the platform default charset.
                            input = new String(inBuff, 0, len);
                            TransactionRequest request = requestParser.parseRequest(input);
                            
                            if (request != null) {
                                // Static busy flag raised before handling; it is not lowered in
                                // this class.
                                EVTTransactionManager.BUSY = true;
                                TransactionResponse response = txnHandler.handleTransactionRequest(request);
                                String responseMsg = RequestResponseParser.prepareResponse(response);
                                out.write(responseMsg.getBytes());
                                ((EVTTransactionManager) txnHandler).requestAnswered(response);
                            }
                            
                        }
                        else if (len == -1) {
                            // A return of -1 means the client closed its side, so the worker
                            // closes the socket and stops.
                            done = true;
                            server.close();
                        }
                    } catch (InterruptedIOException e) {
                        // read timed out; poll again
                    } catch (ParseException rpe) {
                        // A parse failure is logged and the connection stays open for the next
                        // read.
                        rpe.printStackTrace();
                    } catch (TransactionProcessingException tpe) {
                        ((EVTTransactionManager) txnHandler).requestAnswered(null);
                        tpe.printStackTrace();
                    }
                }
                

            } catch (IOException ioe) {
                    
                // Any other I/O error ends this worker after closing its socket.
                System.out.println("IOException " + ioe + " on socket in thread: " + Thread.currentThread().getName());
                try {
                    server.close();
                } catch (IOException closeEx) {
                }

                ioe.printStackTrace(); 
                done = true;
            }  
        }
    }
    
    /**
     * Holds a socket together with the parser used for it.
     */
    class ConnectionParserPair {
        public Socket s;
        public RequestResponseParser parser;
        public ConnectionParserPair()
        {}
        public ConnectionParserPair(Socket s, RequestResponseParser parser)
        {
            this.s = s;
            this.parser = parser;
        }
    }
    /**
     * Intentionally empty for this dispatcher.
     */
    @Override
    public void setFlag(boolean f) {
    }
}
