/*
 * Accepts EPOS TCP connections on a fixed port and serves each one on its own thread. Each thread
 * splits the incoming bytes into messages that end with the "\n99=0" marker and parses each
 * message into an InputMessage. Type 40 calls the inherited sendOutputMessage, type 41 calls
 * deleteTransaction, and any other type is queued through storeTransaction. The shared socket
 * field is only read or changed while holding this instance's monitor. keepListening stops both
 * the accept loop and every handler loop.
 */
package yes.yeseft.server.evtinterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import yes.yeseft.server.evtinterface.objects.InputMessage;

public class SocketInterface extends CommInterfaceImpl {

    /**
     * Read by the accept loop and by every handler. It is set true only after the server socket
     * opens. A handler checks it only between reads, so clearing it ends a blocked connection only
     * after that read returns.
     */
    private boolean keepListening = false;
    private ServerSocket server;
    /**
     * This is the connection sendResponse writes to. It is normally the last one accepted, and
     * during answerOnThisSocket it is briefly the handler's own.
     */
    private Socket socket;
    private int port;

    /**
     * A bind failure is only logged. server stays null and keepListening stays false, so run exits
     * at once.
     */
    public SocketInterface(StorageHandler storageHandler, int port) {
        super(storageHandler);
        this.port = port;
        try{

            System.out.println("Opening socket interface port: "+ port);

            server = new ServerSocket(port);
            startListening();
        }catch(Exception ex){
            System.out.println("Error initializing Socket Interface for EPOS");
            ex.printStackTrace();
        }

    }

    public void startListening(){
        keepListening = true;
    }

    public void stopListening(){
        keepListening = false;
    }
    
    /**
     * Writes data in the platform default charset to the current socket field. With no connection
     * yet it logs and returns. Write errors are only logged, so the caller gets no sign that
     * nothing was sent.
     */
    public synchronized void sendResponse(String data,String messageId) {

        try{

             System.out.println("Sending response on socket: "+ data);
             
             
             if(socket == null){
                 System.out.println("Socket is null");
                 return;
             }

             OutputStream ostream = socket.getOutputStream();
             ostream.write(data.getBytes());


        }catch(Exception ex){

            System.out.println("Exception in sending response to EPOS");
            ex.printStackTrace();
        }
    
     }


    /**
     * Records each accepted connection as the latest socket, under the monitor that sendResponse
     * uses, then hands it to a new EPOSHandler thread. Accept errors are logged and the loop
     * carries on.
     */
    public void run() {

        System.out.println("Checking if input request hits socket ");

        while(keepListening){
            
            try{
                
                Socket socket = server.accept();
                synchronized(this){
                    this.socket = socket;
                }

                // will start a new thread to handle EPOS requests...

                new Thread(new EPOSHandler(socket)).start();
                

                
            }catch(IOException e){

                e.printStackTrace();
            }
        }
        
    }

    class EPOSHandler implements Runnable{

        private Socket socket;
        /**
         * Holds the tail of an earlier read that had no end marker yet. It is put in front of the
         * next read, so a message split across TCP reads is parsed whole.
         */
        private String pending = "";

         public EPOSHandler(Socket socket){
            this.socket = socket;
        }

         public void run(){

             while(keepListening){

             try{

                    InputStream instream = socket.getInputStream();


                    byte[] inBuff = new byte[4096];
                    // Reads at most 4096 bytes. A result of 0 just loops again, and -1 means the
                    // peer closed.
                    int len = instream.read(inBuff, 0, inBuff.length);
                    
                    InputMessage inputData = new InputMessage();
                    InterfaceUtils parser = new InterfaceUtils();

                    int currIndex = 0;
                    boolean done = false;
                                                            
                    if (len > 0) {

                        String input = pending + new String(inBuff, 0, len);
                        pending = "";
                        System.out.println("Input string: " + input);                        

                        while(!done){

                            String requestMsg = "";

                            if(currIndex == input.length()){
                                // Process complete
                                break;
                            }                    

                            // Each message in the input ends with the "\n99=0" marker
                            int endMarkerIndex = input.indexOf("\n99=0",currIndex);
                            if(endMarkerIndex == -1){
                                // Incomplete message, keep it until the rest arrives
                                pending = input.substring(currIndex);
                                break;
                            }else{

                                // The slice includes the five marker characters. Example:
                                // "A\n99=0B\n99=0C" yields "A\n99=0" with currIndex 6, then
                                // "B\n99=0" with currIndex 12, and "C" goes to pending.
                                requestMsg = input.substring(currIndex,endMarkerIndex + 5);
                                currIndex = endMarkerIndex + 5;
                            }


                            // A nonzero result drops only this message. currIndex already points
                            // past it, so the loop goes on to the next one.
                            if((parser.parseInput(requestMsg, inputData)) != 0){

                                System.out.println("Invalid input");
                                // ignore this input message
                                continue;
                            }


                            if(inputData.getTxnType() == 40){

                                  System.out.println("Poll request received");

                                  answerOnThisSocket(inputData, true);


                            }else if(inputData.getTxnType() == 41){

                                System.out.println("Delete request received");                         

                                answerOnThisSocket(inputData, false);

                            }else{


                                // Any type other than 40 or 41 is queued with the raw message text
                                // and an empty message id.
                                System.out.println("Adding transaction to queue");

                                // store transaction
                                storeTransaction(requestMsg,inputData,"");
                                
                            }

                    }

                        
                    }else if (len == -1) {

                        System.out.println("len == -1");
                        socket.close();   
                        return;
                        
                    }

             }catch(Exception e){
                 // Any error ends this connection's thread after its socket is closed.
                 e.printStackTrace();
                 closeSocket();
                 return;
             }


                }
                closeSocket();

        }

        // answers a poll or delete on this connection, not on the last one accepted
        private void answerOnThisSocket(InputMessage inputData, boolean poll){
            // The shared socket is swapped while holding the outer monitor, so neither
            // sendResponse nor the accept loop sees or changes it mid-answer. sendResponse can
            // still be re-entered from this thread and then writes to this connection. The finally
            // restores the previous connection even if the call throws.
            synchronized(SocketInterface.this){
                Socket last = SocketInterface.this.socket;
                SocketInterface.this.socket = socket;
                try{
                    if(poll)
                        sendOutputMessage(inputData);
                    else
                        deleteTransaction(inputData);
                }finally{
                    SocketInterface.this.socket = last;
                }
            }
        }

        private void closeSocket(){
            try{
                socket.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }


    }
   


}
