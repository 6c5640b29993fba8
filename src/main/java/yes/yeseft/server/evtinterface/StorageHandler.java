/*
 * Keeps the queue of EVT interface transactions in memory as one EVTInterfaceTransactionList,
 * loaded from an XML file at construction. The whole file is rewritten after each change. New
 * requests enter as "Pending", and lookups by target reference copy a match into a caller's object
 * and return its index, which setTransaction can reuse. deleteStaleTransaction removes old
 * "Pending" and "Complete" entries and returns "Auth in Progress" entries fetched 10 or more
 * minutes ago to "Pending". Every public method except the no-argument getTransactionList locks
 * the handler, so each change and its write happen together.
 */
package yes.yeseft.server.evtinterface;

import java.io.FileReader;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import yes.util.DateTimeUtils;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;
import yes.yeseft.server.evtinterface.objects.InputMessage;

public class StorageHandler {

 
    /**
     * Resolved once as <home>/conf/EVTInterfaceTransaction.xml. When home is null or empty it
     * becomes ./conf/EVTInterfaceTransaction.xml.
     */
    private String transFile;       
    /**
     * The queue methods dereference this list, so it must be non-null. That holds after a
     * successful load or when the file was absent.
     */
    private EVTInterfaceTransactionList transList;


    public StorageHandler(){

        String path = OSInjectionValidation.getYesPayhome();

        if (path == null || path.equals("")) {
            path = ".";
        }

         transFile = path + "/conf/EVTInterfaceTransaction.xml";

         populateTrans();



    }

    private synchronized void populateTrans(){

        try {               

            FileReader reader = new FileReader(transFile);

            try {
                transList = EVTInterfaceTransactionList.unmarshal(reader);
            } finally {
                reader.close();
            }

        } catch (Exception ex) {

            System.err.println("Error in reading file...");
            ex.printStackTrace();
        }   

        // a missing queue file starts an empty queue; an unreadable one is left as it is
        if (transList == null && !new java.io.File(transFile).exists()) {
            transList = new EVTInterfaceTransactionList();
        }

    }


    /**
     * Appends at the end and rewrites the file. A failed write is only logged, so memory and disk
     * can then differ.
     */
    public synchronized void addTransaction(EVTInterfaceTransaction trans){

        transList.addEVTInterfaceTransaction(trans);
        persistTransactions();
        
    }

    /**
     * With a null request nothing is stored and nothing is written.
     */
    public synchronized void addTransaction(String strInput,InputMessage txnRequest, String messageId){

         if(txnRequest != null){

            System.out.println("Putting request for target reference: " + txnRequest.getTargetRef());

             EVTInterfaceTransaction trans = new EVTInterfaceTransaction();

             trans.setInMessage(strInput);
             trans.setTargetReference(txnRequest.getTargetRef());
             trans.setStatus("Pending");
             trans.setTransAmount(txnRequest.getTxnAmount());
             trans.setTransReference(txnRequest.getTxnReference());
             trans.setMessageId(messageId);

             // Uses local time in the same pattern deleteStaleTransaction parses. An entry whose
             // stamp is in any other format is never aged out.
             SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
             String dateTimeStamp = sdf.format(new Date());

             System.out.println("Setting trans date time stamp to: "+ dateTimeStamp);

             trans.setDateTimeStamp(dateTimeStamp);

             addTransaction(trans);
            
         }else{
            
             System.out.println("Error creating request");
         }
    }



    /**
     * Removes every entry whose trimmed target reference equals the trimmed argument. The file is
     * written even when nothing matched or targetRef is null.
     */
    public synchronized void removeTransaction(String targetRef){


        if(targetRef != null){

             targetRef = targetRef.trim();

            for(int i=0;i<transList.getEVTInterfaceTransactionCount();i++){

                EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

                if(trans.getTargetReference().trim().equals(targetRef)){
                    transList.removeEVTInterfaceTransaction(i);
                    // Steps back so the entry that shifted into slot i is checked too. Example:
                    // with A,B,B,C and target B, the removal at 1 leaves A,B,C, and the recheck at
                    // 1 leaves A,C.
                    i--;
                }
            }
        }

        persistTransactions();

    }



    /**
     * index is a position in the live list, such as one returned by getTransaction. It still names
     * the same entry only if no earlier entry was removed in between.
     */
    public synchronized void setTransaction(int index,EVTInterfaceTransaction trans){

        transList.setEVTInterfaceTransaction(index, trans);
        persistTransactions();

    }

    /**
     * FileWriter truncates first, so the file holds only what marshal writes.
     */
    private synchronized void persistTransactions(){

        try {
            System.err.println("Inside persistTransaction");

            FileWriter writer = new FileWriter(transFile);

            try {
                transList.marshal(writer);
            } finally {
                writer.close();
            }

        } catch (Exception ex) {

            System.err.println("Error in writing file...");
            ex.printStackTrace();
        }

    }



    /**
     * This method is not synchronized and returns the handler's own list. Changes made through it
     * bypass the lock and reach disk only when a later change rewrites the file.
     */
    public EVTInterfaceTransactionList getTransactionList(){

        return transList;
    }

    /**
     * Copies the first entry whose trimmed target reference matches into transIn and returns its
     * index. Otherwise it returns -1 and leaves transIn untouched.
     */
    public synchronized int getTransaction(EVTInterfaceTransaction transIn,String targetRef){

        if(targetRef != null){

            targetRef = targetRef.trim();

            for(int i=0;i<transList.getEVTInterfaceTransactionCount();i++){

                EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

                if(trans.getTargetReference().trim().equals(targetRef)){
                    copyTrans(trans,transIn);
                    return i;
                }
            }

        }

        return -1;


    }

     /**
      * Works like the method above, but the status must also match exactly, without trimming.
      */
     public synchronized int getTransaction(EVTInterfaceTransaction transIn,String targetRef,String status){

        if(targetRef != null){

            targetRef = targetRef.trim();

            for(int i=0;i<transList.getEVTInterfaceTransactionCount();i++){

                EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

                if(trans.getTargetReference().trim().equals(targetRef) && trans.getStatus().equals(status)){
                    copyTrans(trans,transIn);
                    return i;
                }
            }

        }

        return -1;


    }

     /**
      * Copies every stored field except the fetch time stamp, which transIn keeps as it was.
      */
     private void copyTrans(EVTInterfaceTransaction trans,EVTInterfaceTransaction transIn){

         transIn.setInMessage(trans.getInMessage());
         transIn.setMessageId(trans.getMessageId());
         transIn.setOutMessage(trans.getOutMessage());
         transIn.setStatus(trans.getStatus());
         transIn.setTargetReference(trans.getTargetReference());
         transIn.setTransAmount(trans.getTransAmount());
         transIn.setTransReference(trans.getTransReference());
         transIn.setDateTimeStamp(trans.getDateTimeStamp());

     }

     /**
      * Returns a new list of the entries whose trimmed status equals the trimmed argument, which
      * is empty if none match. When status is null it returns null.
      */
     public synchronized EVTInterfaceTransactionList getTransactionList(String status){

        EVTInterfaceTransactionList list = null;

         if(status != null){

                status = status.trim();

                list = new EVTInterfaceTransactionList();

                for(int i=0;i<transList.getEVTInterfaceTransactionCount();i++){

                    EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

                    if(trans.getStatus().trim().equals(status)){
                        list.addEVTInterfaceTransaction(trans);
                    }
                }

        }

     return list;

     }


     /**
      * An entry whose elapsed minutes equal timeout is already removed. Entries with an
      * unparseable stamp or any other status are left alone. The file is rewritten only if
      * something was removed or reset.
      */
     public synchronized void deleteStaleTransaction(int timeout){

        boolean isTransDeleted =  false;

            for(int i=0;i<transList.getEVTInterfaceTransactionCount();i++){

                EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);

                String status = trans.getStatus().trim();

                if(status.equals("Complete") || status.equals("Pending") ){

                    Date transDate = null;



                    try{

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                        transDate = sdf.parse(trans.getDateTimeStamp());

                    }catch(ParseException pe){
                        continue;
                    }



                    int timeElapsed = DateTimeUtils.getNumberOfMins(transDate, new Date());

                    if(timeElapsed >= timeout){
                        System.out.println("Deleting trans as time elapsed in mins is: "+ timeElapsed);
                        transList.removeEVTInterfaceTransaction(i);
                        // Steps back so the entry shifted into slot i is not skipped.
                        i--;
                        isTransDeleted = true;
                    }

                }else if(status.equals("Auth in Progress")){

                    Date fetchTime = null;


                    try{
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String fetchTimeString = trans.getFetchTimeStamp();

                        // An entry with no fetch time is never reset by this method.
                        if(fetchTimeString == null)
                            continue;

                        fetchTime = sdf.parse(fetchTimeString);

                        

                    }catch(ParseException pe){
                        continue;
                    }

                    int timeElapsedSinceFetch = DateTimeUtils.getNumberOfMins(fetchTime, new Date());


                    // Fetched too long ago: put the transaction back to pending

                    if(timeElapsedSinceFetch >= 10){
                        System.out.println("Setting transaction status back to pendind as time elapsed is: "+ timeElapsedSinceFetch);
                        trans.setStatus("Pending");
                        // The flag also covers this reset, so the new status gets written.
                        isTransDeleted = true;

                    }                  

                    

                }

                
            }

            if(isTransDeleted){
                persistTransactions();
            }

     }




 
}
