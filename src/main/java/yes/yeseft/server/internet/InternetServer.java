/*
 * Runs a socket server that accepts payment requests from clients, validates them and hands them
 * to per-instance transaction managers through a shared request queue. Startup scans numbered
 * instance directories, starts one retrying initializer thread per directory, then opens the
 * listening port. Each accepted connection is served on its own thread, which reads one request,
 * waits for the queued answer and writes the response back. The initializers and the connection
 * handlers share requestQueueHandler, and tmMap is guarded by tmMapLock. A shutdown hook stops the
 * listener and the status monitor in turn, then clears the instance status list.
 */
package yes.yeseft.server.internet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.hospitality.HospitalityServer;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;

public class InternetServer extends HospitalityServer {
    
    /**
     * initialize assigns the listener and its thread before registering the shutdown hook that
     * reads them.
     */
    private InternetConnectionListener connectionListener;
    
    private Thread listenerThread;
        
    private yes.yeseft.server.internet.RequestQueueHandler requestQueueHandler;
    
    /**
     * Currency table loaded once at startup; keys are looked up in upper case, and values replace
     * non-numeric request codes.
     */
    private Properties currencyCodes = new Properties();  
    
    /** Creates a new instance of InternetServer */
    public InternetServer() {
    }

    private void initialize(){
        // The queue handler is created first because the initializer threads started below
        // register their managers with it.
        requestQueueHandler = new yes.yeseft.server.internet.RequestQueueHandler();
        JVTClassFactory classFactory = new InternetClassFactory();
        // melviroHome falls back to the working directory when the home lookup returns null; the
        // shutdown hook later uses it to reach the instance manager.
        melviroHome = yes.util.OSInjectionValidation.getYesPayhome();
        if(melviroHome == null){
        	melviroHome = ".";
        }
        
        Configuration config = classFactory.getConfiguration();
        String basePropertiesDir = config.getBaseDirectory("");
        loadCurrencyCodes(basePropertiesDir + "/properties/currency.codes.properties");
        
        File configDir;
        DecimalFormat df = new DecimalFormat("00");
        // Instances 1 to 98 are probed; the two-digit format turns instance 7 into
        // basePropertiesDir/INSTANCE_07, and instances without such a directory are skipped.
        for(int instance = 1; instance < 99; instance++){
            if(instance == 0)
                configDir = new File(basePropertiesDir);
            else
                configDir = new File(basePropertiesDir + "/INSTANCE_" + df.format(instance));
            if(configDir.exists() && configDir.isDirectory()){
                System.out.println("Creating transaction manager instance:"+instance);
                TransactionManagerInitializer starter = new TransactionManagerInitializer();
                starter.setInstance(instance);
                Thread t = new Thread(starter);
                // A null placeholder records the instance before its manager exists; the
                // initializer thread replaces it once construction succeeds.
                synchronized(tmMapLock){ tmMap.put(new Integer(instance),null); }
                t.start();
                try {
        // The one-second pause staggers the start of successive instance initializations.
        Thread.sleep(1000);
    } catch (InterruptedException e) {
    }
            }
        }
        keepMonitoring();
        connectionListener = new InternetConnectionListener();
        // The listener starts once every instance thread has been launched, not once they finish,
        // since the initializers keep retrying on their own.
        connectionListener.setPort(config.getRequestPort(10000));
        listenerThread = new Thread(connectionListener);
        listenerThread.start();
        Thread shutThread = new Thread(new ShutdownHandler());
        // The hook runs ShutdownHandler when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(shutThread);
    }
    
    public static void main(String argv[]) throws Exception {
            InternetServer me = new InternetServer();
            me.initialize();                                
    }
    
    /**
     * Builds the TransactionManager for the instance number given through setInstance, which must
     * be set before the thread starts.
     */
    class TransactionManagerInitializer implements Runnable{

        int instance;

    	@Override
    	public void run() {
            TransactionManager txnManager;

            boolean done = false;
            int trycount = 0;
            JVTClassFactory classFactory = new InternetClassFactory(instance);
            // retry until the transaction manager for this instance starts
            while(!done){
                try{
                    System.out.println("Try "+ trycount++ + " to start instance "+ instance);
                    // A failed construction is logged and retried every 3 seconds with no limit;
                    // an exception after done is set, for example during registration, is logged
                    // but ends the loop because done is already true.
                    txnManager = new TransactionManager(classFactory);
                    done = true;
                    synchronized(tmMapLock){ tmMap.put(new Integer(instance),txnManager); }
                    System.out.println("Adding transaction manager instance "+instance+" for Merchant: "+txnManager.getYeseftContext().getYeseft().getMerchantID()+" Terminal: "+txnManager.getYeseftContext().getYeseft().getTerminalID());
                    // The manager is handed to the queue handler together with its merchant ID,
                    // currency code and terminal ID.
                    requestQueueHandler.addTransactionManager(txnManager, txnManager.getYeseftContext().getYeseft().getMerchantID(), txnManager.getYeseftContext().getYeseft().getCurrencyCode(),txnManager.getYeseftContext().getYeseft().getTerminalID());
                    Thread.sleep(3000);
                }catch(Exception e){
                    System.out.println("Unable to create instance " + instance + ". Reason "+e);
                    e.printStackTrace();
                                        // The exception text is searched for STSTerminalException
                                        // only to print an extra configuration hint.
                                        if(e.toString().indexOf("STSTerminalException") != -1 ){
                                            System.out.println("Do not configure any terminal for internet transaction processing.");
                                        }
                    try{
                Thread.sleep(3000);
            }catch(Exception e1){}
                }
            }
    	}

        public int getInstance() {
            return instance;
        }

        public void setInstance(int instance) {
            this.instance = instance;
        }
    }
    
    /**
     * Accepts client connections and starts one handler thread per socket until keepListening is
     * cleared.
     */
    class InternetConnectionListener implements Runnable{
        int port;
        
        /**
         * Volatile so that the shutdown hook's write is seen by the accept loop on the listener
         * thread.
         */
        volatile boolean keepListening = true;
        
        @Override
        public void run(){
            int i = 0;
            ServerSocket listener;
            try {
                listener = new ServerSocket(port);
                // The one-second accept timeout lets the loop recheck keepListening; the timeout
                // surfaces as an InterruptedIOException, which the loop ignores.
                listener.setSoTimeout(1000);                                
            }catch(IOException ioe){
                ioe.printStackTrace();
                // If the port cannot be bound, the listener returns at once and no connection is
                // ever accepted.
                return;
            }

            while (keepListening){
                try{
                    Socket server = listener.accept();
                    i++;
                    InternetConnectionHandler conn_c = new InternetConnectionHandler(server);
                    Thread t = new Thread(conn_c);
                    // Threads are named by the accept counter, so the third accepted connection
                    // runs as "Connection 3".
                    t.setName("Connection "+i);
                    t.start();
                }catch (InterruptedIOException e) {
                                            
                } catch (IOException ioe) {
                    System.out.println("IOException on socket listen: " + ioe);
                    ioe.printStackTrace();
                }
            }
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
    
    /**
     * Serves one client socket: it reads a request, validates it, queues it, blocks until
     * handleResponse supplies the answer and then writes that answer back.
     */
    class InternetConnectionHandler implements Runnable, ResponseHandler{
        private Socket server;
        private String line,input;  
        
        Object notifier = new Object();
        
        /**
         * Written from the queue handler's side through handleResponse, and read by this
         * connection's thread after waitForResponse.
         */
        TransactionResponse response = null;
        
        InternetConnectionHandler(Socket server){
            this.server = server;
        }
        
        @Override
        public void run(){
        
            input = "";
        
            // Get input from the client
            RequestResponseParser requestParser = new RequestResponseParser();
            boolean done = false;
            TransactionRequest request = null;
            try{
                // Each read blocks for at most 100000 ms before throwing an
                // InterruptedIOException.
                server.setSoTimeout(100000);
                System.out.println("Socket Receive Buffer size: " +server.getReceiveBufferSize());
        	server.setReceiveBufferSize(4096);
                BufferedInputStream in = new BufferedInputStream(server.getInputStream());
                PrintStream out = new PrintStream(server.getOutputStream());
                while(!done){
                    byte inBuff[] = new byte[8192];
                    try{
                        int availableLen = 0;
                        int currLen = 0;
                        int len = 0;
                        // Reads chunks until the stream reports no more available bytes, the
                        // 8192-byte buffer is full or the stream ends; a 300-byte request arriving
                        // at once gives one read of 300, available 0, and len 300.
                        do {
                            currLen = in.read(inBuff,len,inBuff.length - len);
                            System.out.println("Length of input read: " + currLen);
                            if (currLen < 0) {
                                if (len == 0) {
                                    // len -1 marks end of stream with no data, so the outer loop
                                    // finishes without sending a reply.
                                    len = -1;
                                }
                                break;
                            }
                            len += currLen;
                            if (len >= inBuff.length) {
                                break;
                            }
                            availableLen = in.available();
                            System.out.println("Available bytes in input stream: " + availableLen);
                        }while(availableLen > 0);
                        
                        if(len > 0){   
                                // Bytes are decoded with the platform default charset.
                                input = new String(inBuff, 0, len);
                                System.out.println("Length of input string: " + input.length());
                            request = requestParser.parseRequest(input);
                            response = null;
                            if(request != null){
                                System.out.println("Got request");
                                // A missing merchant ID sets an error response with result 27,
                                // which stops the request from being queued.
                                if(request.getMerchantId() == null){
                                    System.out.println("Merchant id null in request");
                                    response = new TransactionResponse(TransactionResponse.STATUS_ERROR);                                    
                                    response.setTxnResult(27);
                                }
                                // Currency is checked only when present; an unknown code gives
                                // result 40, and because this check runs after the merchant check,
                                // 40 replaces 27 when both fail.
                                if(request.getCurrencyCode() != null && !request.getCurrencyCode().equals("")){                                                                
                                    if(currencyCodes.get(request.getCurrencyCode().toUpperCase()) == null){
                                        System.out.println("Currency code "+request.getCurrencyCode().toUpperCase()+" not found in currency code list");
                                        response = new TransactionResponse(TransactionResponse.STATUS_ERROR);                                        
                                        response.setTxnResult(40);
                                    }else{
                                        // alphabetic codes are replaced by their numeric code
                                        try{
                                            // A numeric code passes unchanged, but only after it
                                            // has been found as a key in the table.
                                            Integer.parseInt(request.getCurrencyCode());
                                        }catch(NumberFormatException nfe){
                                            request.setCurrencyCode((String)currencyCodes.get(request.getCurrencyCode().toUpperCase()));
                                        }                                        
                                    }
                                    
                                }
                                if(response == null){                                
                                    System.out.println(new java.util.Date() + " - InternetServer=>Adding request to queue for txn type " + request.getTxnType() + " for auth id : " + request.getAuthorisationId() + ", txn reference: " + request.getTxnReference());
                                    // Only requests that passed validation are queued, with this
                                    // handler as the callback for the answer.
                                    requestQueueHandler.addRequest(request, this);                                    
                                }
                                // When validation already set response the loop is skipped;
                                // otherwise the repeated wait covers wake-ups that arrive without
                                // a response.
                                while(response == null){
                                    waitForResponse();
                                }
                                // The response is written once and done ends the loop; the socket
                                // is closed after each pass either way.
                                String responseMsg = RequestResponseParser.prepareResponse(response);
                                out.write(responseMsg.getBytes());
                                out.flush();
                                System.out.println(new java.util.Date() + " - InternetServer=>Sending response for txn type " + request.getTxnType() + " for auth id : " + request.getAuthorisationId() + ", txn reference: " + request.getTxnReference());
                                done = true;
                            }                        
                        }else if(len == -1){
                            done = true;
                        }
                    }catch (InterruptedIOException e) {
                                                                               
                    }catch(ParseException rpe){
                        rpe.printStackTrace();
                    }
                    server.close();                                                                                        
                }
            }catch (IOException ioe) {
                System.out.println("IOException " + ioe + " on socket in thread: " + Thread.currentThread().getName());
                ioe.printStackTrace();                
                done = true;
            }finally{
                try{
                    server.close();
                }catch(IOException e){}
            }
        }

        @Override
        public void handleResponse(TransactionResponse response) {               
            // The response is stored before notifying, so the waiting loop finds it non-null when
            // it wakes.
            this.response = response;
            notifyResponse();
        }
         private void waitForResponse() {
        synchronized (notifier) {
            try {
                // Checking response while holding the lock avoids a lost wake-up: if
                // handleResponse stored it already, no wait happens, and notify cannot run between
                // this check and the wait.
                if (response == null) {
                    notifier.wait();
                }
            } catch (InterruptedException e) {}
        }
    }
    
    private void notifyResponse() {
        synchronized (notifier) {
            notifier.notify();
        }
    }
    }
    
	/**
	 * Stops the listener and joins its thread, then stops and joins the status thread, then clears
	 * the instance status list; an exception at any step skips the remaining steps.
	 */
	protected class ShutdownHandler implements Runnable{

		public ShutdownHandler() {}

		@Override
		public void run() {
                    System.out.println("Inside Shutdown Handler");
                    try{
                        connectionListener.keepListening = false;
                        // The join completes soon after the flag is cleared, because the
                        // one-second accept timeout lets the loop see it.
                        listenerThread.join();
                        System.out.println("Listener thread exit");

                        checkStatus.setKeepRunning(false);
                        checkStatusThread.join();
                        System.out.println("Status thread exit");
                        
                        EVTInstanceManager instanceManager = EVTInstanceManager.getInstance(melviroHome);
                        instanceManager.clearEVTInstanceStatusList();                                                  
                    }catch(Exception e){
                        e.printStackTrace();
                    }  
		}
	}
        
        /**
         * Load failures are only printed and leave the table empty, in which case every request
         * that carries a currency code is rejected with result 40.
         */
        private void loadCurrencyCodes(String currencyCodeFileName){
            FileInputStream fis = null;
            try{
                fis = new FileInputStream(currencyCodeFileName);
                currencyCodes.load(fis);
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(fis != null){
                    try{
                        fis.close();
                    }catch(IOException e){}
                }
            }
        }
                        
}
