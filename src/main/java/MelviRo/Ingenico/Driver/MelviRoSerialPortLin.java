/*
 * Opens a serial link to a card-reader terminal through jSerialComm, then exchanges command and
 * reply bytes with it. open() builds a list of candidate ports from terminal.properties and from
 * the ports the system reports, then probes each one with a fixed link-setup frame; on a matching
 * reply it saves the working port back to the properties file. Writes run on a single-thread
 * executor with a timeout. serialEvent only wakes waiters on the shared lock, and Simple() drains
 * the input stream into the shared serialData buffer and its count. The physicalLayer methods send
 * a command, wait through Simple or flow, then copy the buffer out and reset the count.
 * setConnection must be called before open, and every read or write needs an open port.
 */
package MelviRo.Ingenico.Driver;

import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.SerialPortIsNotify;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jpos.EMVCommandResponseConst;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.TerminalPropertyReaderWriter;

/**
 * Registered as its own data listener in open(), so serialEvent runs for each data-available event
 * on the open port.
 */
public class MelviRoSerialPortLin implements MelviRoSerialPortConstants, IPCSerialPort, SerialPortDataListener
{

    private static final String version = "MelviRo Serial Port 2.50 17/01/2008";
    /**
     * Number of valid bytes at the start of serialData; a flush or each copy-out sets it back to
     * 0, and the read loop in Simple stops when it reaches serialData.length.
     */
    private int serialDataBytesAvailable;
    private OutputStream portOut;
    private InputStream portIn;
    /**
     * Receive buffer shared between Simple, which fills it, and the physicalLayer methods, which
     * copy it out; physicalLayer swaps in a fresh 2048-byte array on every call.
     */
    private byte serialData[];
    public MelviRoSerialConnection connection;
    private SerialPort serialPort;
    /**
     * Notify target passed to open(SerialPortIsNotify); it is only checked for null.
     */
    private SerialPortIsNotify scr;
    private boolean POLLED;
    private int POLLED_SLEEP_TIME;
    private boolean breakPollLoop;
    /**
     * Static, so it is shared by every instance: the constructor resets it, flow checks it after
     * the first reply, and cancelFunction clears it after sending its command.
     */
    public static boolean cancel;
    /**
     * Monitor that the physicalLayerAdvanced methods hold while waiting and reading; serialEvent,
     * cancelNotify and interruptPhysicalLayer notify it to end a wait early.
     */
    private Object lock;

    public MelviRoSerialPortLin()
    {
        serialDataBytesAvailable = 0;
        portOut = null;
        portIn = null;
        serialData = new byte [2048];
        connection = null;
        serialPort = null;
        scr = null;
        POLLED = false;
        POLLED_SLEEP_TIME = 0;
        // Resets the static flag, so constructing a new instance also clears a pending cancel set
        // through another instance.
        cancel = false;
        lock = new Object();
        delay = 0;
        String melviroHome = OSInjectionValidation.getYesPayhome();
        if(melviroHome == null) {
            melviroHome = ".";
        }
    }

    public static String getVersion()
    {
        return "MelviRo Serial Port version";
    }

    /**
     * open() reads the port name, line parameters and timeout from this connection, so it must be
     * set first.
     */
    public synchronized void setConnection(MelviRoSerialConnection newConnection)
    {
        connection = newConnection;
    }

    /**
     * A null target is rejected before any port work is done; otherwise this behaves like open().
     */
    public synchronized void open(SerialPortIsNotify smartCardReader)
        throws MelviRoSerialPortException, IOException{
        scr = smartCardReader;
        if(scr == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("cardreadernotexist", "Smart card reader does not exist"));
        } else {
            open();
            return;
        }
    }

    /**
     * Needs a connection and no port already open. Each pass of the loop picks a candidate, opens
     * it, applies the line parameters, gets the streams, registers the listener and probes with
     * setUpLink. A match saves the port and ends the loop. A failed probe removes that port,
     * closes it and tries again, until the list is empty or autosensing "false" ends the loop.
     */
    public synchronized void open()
        throws MelviRoSerialPortException, IOException{
        loggerPrint("Inside Ingenico serial port open : ");
        loggerPrint("Inside Ingenico serial port open serialPort : "+serialPort);
        if(serialPort != null){
        loggerPrint("inside Ingenico serial port open serialPort : "+serialPort);    
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportalreadyopen", "Serial port is already open"));
        }
        loggerPrint("inside Ingenico serial port open connection : "+connection);
        if(connection == null)
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportconnnotset", "Serial port connection has not been set"));
        try{
            OSInjectionValidation.getOsName();
            String melviroHome = OSInjectionValidation.getYesPayhome();
            String driverName = null;
            String filePortName = null;
            String portName1 = null;
            filePortName = connection.getPortName();
            int baudRate = 0;
            Properties props = null;
            String COMMON_PROPERTIES_DIR = "/properties";
            String COMMON_PROPERTIES_FILE = "/terminal.properties";
            // With a home of "/opt/app" this gives "/opt/app/properties/terminal.properties"; the
            // same path is rewritten after a successful probe.
            String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            portName1 = "";
            boolean done = false;
            ArrayList<String> comPorts = null;
            try{
                loggerPrint("Opening connection : " + commonPropFile);
                props = new Properties();
                fis = new FileInputStream(commonPropFile);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
                // An empty or null port name on the connection falls back to the
                // smartCardReader.port property.
                if(filePortName == null || filePortName.equals("")){
                    filePortName = props.getProperty("smartCardReader.port");
                } 
                loggerPrint("portName into terminal.properties :"+filePortName);
                // baudRate is still 0 here, so the XPIbaudrate property is always parsed; a
                // missing or non-numeric value falls into the generic catch below, which only logs
                // it.
                if(baudRate == 0){
                    baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
                } 
                loggerPrint("baudRate into terminal.properties :"+baudRate);
                comPorts = portIdentify();
                loggerPrint("comPorts in open  :"+comPorts);
            }catch(IOException e)
            {
                loggerPrint("Inside IO Exception");
                throw e;
            }catch(Exception ex){
                loggerPrint("Inside Exception");
            }
            
            
            // Only "true" or "false", ignoring case, changes what a failed probe does; any other
            // value makes a failed probe just drop the port and move on.
            String autosensing = EVTTransactionManager.getEvttransactionmanager().isAutoSensingComPort().trim();
            String previousPort = "";
            String nextPort = "";
            String errorLog = "";
            // As selected port is the first port then assign previous port as FilePort
            previousPort = filePortName;
            // j is 0 on the first pass, so the configured name is tried first; after an
            // autosensing failure it becomes 1, and the next pass replaces filePortName with
            // nextPort.
            int j=0;
            int i = 0;
            while(!done) {
                    // The list loses one entry per failed probe; once it is empty the loop ends
                    // and open returns normally with no port open.
                    if(comPorts.isEmpty()) {
                        loggerPrint("Array list is Empty , break the loop") ;
                        break;
                    }loggerPrint("comPorts in while :: "+comPorts);
                    // With no configured name the first listed port is tried.
                    if(filePortName == null || filePortName.equals("")){
                        loggerPrint("File port name is null or blank :");
                        portName1 = comPorts.get(0);
                    }else{
                        if (j==0)
                        {
                          loggerPrint("No need to assign comports");  
                        }
                        else {
                            filePortName = nextPort;
                        }
                        // The choice, in order: the configured name if it is listed; the first
                        // entry if it and the configured name both start with SERIAL_PORT; the
                        // first entry if both start with ACM_PORT; the first ACM_PORT entry when
                        // the list contains one; otherwise the first entry. For example, a
                        // configured SERIAL_PORT name that is not listed, with a first entry that
                        // also starts with SERIAL_PORT, picks that entry.
                        Iterator iterator = comPorts.iterator();
                        if(iterator.hasNext()){
                            String firstPort = (String)iterator.next();
                            loggerPrint("Port (string) to Compare : "+ firstPort);
                            loggerPrint("Port (filePortName) to Compare : "+ filePortName);
                            if(comPorts.contains(filePortName)){
                                portName1 = filePortName;
                            } else if(firstPort.startsWith(EMVCommandResponseConst.SERIAL_PORT) && filePortName.startsWith(EMVCommandResponseConst.SERIAL_PORT)){
                                portName1 = firstPort;
                            } else if(firstPort.startsWith(EMVCommandResponseConst.ACM_PORT) && filePortName.startsWith(EMVCommandResponseConst.ACM_PORT)){
                                portName1 = firstPort;
                            } else if(comPorts.toString().contains(EMVCommandResponseConst.ACM_PORT)){
                                for(i=0;i<comPorts.size();i++){
                                    if(comPorts.get(i).startsWith(EMVCommandResponseConst.ACM_PORT)){
                                        loggerPrint("comPorts :"+comPorts.get(i));
                                        portName1 = comPorts.get(i);
                                        break;
                                    }
                                }
                            }else {
                                loggerPrint("Inside break condition...");
                                portName1 = firstPort;
                           }                          
                        }
                    }
                     // The choice is stored on the connection and read back, so the log, the
                     // property write and later passes all use the connection's value.
                     connection.setPortName(portName1);
                     filePortName = connection.getPortName();
                     loggerPrint("portName :"+filePortName);
                try
                {
                    loggerPrint("serialPort before object create :"+serialPort);
                 // A false return from openPort clears serialPort and throws; the catch below
                 // wraps that too, so a port that cannot be opened ends open() instead of moving
                 // on to the next candidate.
                 serialPort = SerialPort.getCommPort(connection.getPortName());
                 loggerPrint("connection.getTimeout() :: :"+connection.getTimeout());
                 loggerPrint("serialPort After object create :"+serialPort);
                 boolean openflag = serialPort.openPort();                 
                 loggerPrint("Response of serialPort.openPort ::  "+ openflag);
                  if(serialPort != null && !openflag )
                  {            
                      loggerPrint("Throwing an Exception becauase either port is already open or may be an issue while opening port ::  "); 
                      serialPort = null;
                      throw new MelviRoSerialPortException(MessageResource.getMessage("serialportalreadyopen", "Serial port is already open"));
                  } loggerPrint("serialPort After object create :"+serialPort);
                }catch(Exception e)
                {
                    loggerPrint("Throwing Exception :");    
                    throw new MelviRoSerialPortException(e.getMessage());
                }
                
                try
                {
                    // Applies the connection's baud rate, data bits, stop bits, parity and flow
                    // control; a failure propagates out of open.
                    updateSerialPortParameters(connection);
                }
                catch(MelviRoSerialPortException e)
                {
                    throw e;
                }
                try
                {
                    // If either stream cannot be obtained, the port is closed before the exception
                    // is thrown.
                    portOut = serialPort.getOutputStream();
                    portIn = serialPort.getInputStream();
                    loggerPrint("portIn  After Initialize serialPort : " + portIn);
                    loggerPrint("portOut After Initialize serialPort : " + portOut);
                }
                catch(Exception e)
                {
                    close();
                    throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream", "Error opening i/o streams:") + e.toString());
                }
                
                try
                {
                    serialPort.addDataListener(this);
                }
                catch(Exception e)
                {
                    close();
                    throw new MelviRoSerialPortException(MessageResource.getMessage("toomanylisteners", "Too many listeners added: ") + e.toString());
                }
                
                try {  
                    // The flag starts true for the probe; Simple clears it, and only a
                    // data-available event sets it again.
                    setEventgenerated(true);
                    Thread.sleep(1000);
                    // done becomes true only when the probe reply contains the expected marker.
                    done = setUpLink();
                    // With autosensing "false" the first failed probe ends the loop at once,
                    // skipping the removal and close below, so the probed port stays open.
                    if (autosensing != null && autosensing.equalsIgnoreCase("false"))
                     {
                        if (!done)
                        {
                            break;
                        }
                    }
                   
                   if (autosensing != null && autosensing.equalsIgnoreCase("true"))
                    {
                        if(!done)
                        {
                            String comPortMessage = null;                            
                            /* pick a port other than the one just tried as the next candidate */
                            j=0;
                            // nextPort ends as the last list entry that differs from previousPort,
                            // because the loop overwrites it on every match. For [A, B, C] with
                            // previousPort A it becomes B, then C. A one-entry list leaves
                            // nextPort at its earlier value, which starts as "".
                            if (comPorts.size() > j+1)
                            {
                              nextPort = comPorts.get(j+1);
                              
                                for (i = 0; i<comPorts.size(); i++) {
                                    if (!previousPort.equalsIgnoreCase(comPorts.get(i)))
                                {
                                    nextPort = comPorts.get(i);
                                }
                            }
                            }
                            // The message is shown only when nextPort is not empty and the
                            // starting form exists and is not closing; it goes to the intra-port
                            // channel or to a dialog, depending on configuration.
                            errorLog = "Unable to connect to PED on COM port "+ previousPort+". Trying for COM port "+ nextPort;
                            comPortMessage = MessageResource.getMessage("UnableToConnectToPED", "Unable to connect to PED on COM port") + " " + previousPort + ". "+ MessageResource.getMessage("TryingForComport", "Trying for COM port") + " " + nextPort;

                            // The next failed pass then names this port as the one it could not
                            // reach.
                            previousPort = nextPort;
                            j++;
                            if((nextPort != null) && !nextPort.isEmpty()){
                                if((EVTTransactionManager.getEvttransactionmanager().startingForm != null) && !(EVTTransactionManager.getEvttransactionmanager().startingForm.closeIPCFlag)){
                                    EVTTransactionManager.getEvttransactionmanager().setLoggerMessage(errorLog);
                                    if(EVTTransactionManager.getEvttransactionmanager().isConfigureForInterMessageComm()){
                                        EVTTransactionManager.getEvttransactionmanager().setIntraPortMessage(comPortMessage);
                                    }else{
                                        EVTTransactionManager.getEvttransactionmanager().displayAutosensingEnableErrorMessage(comPortMessage);
                                    }
                                }
                            }

                         }
                    }
                    loggerPrint("Command Response :: :"+done);
                }catch(Exception ex)
                {
                    loggerPrint("Exception in command :: :");                   
                }
                // Command returned the correct response, so this is the correct port.
                
                if(done) {
                    j=0;
                    EVTTransactionManager.getEvttransactionmanager().setLoggerMessage("PED has successfully connected to COM port: "+filePortName);
                    loggerPrint("Got Correct port " + filePortName + " , since command returned true response ");
                    done = true;
                    // The properties loaded at the start are written back whole with the working
                    // port, then copied into terminalbcp.properties. Failures in that copy are
                    // ignored, and close errors, including a null stream when the file could not
                    // be created, are swallowed.
                    props.setProperty("smartCardReader.port",filePortName);
                    try
                    {
                        loggerPrint("Write "+portName1+" into Property file :");
                        fos = new FileOutputStream(commonPropFile);
                        props.store(fos, null);
                        try
                        {
                            String properfileBC = melviroHome+"/properties/"+"terminalbcp.properties";
                            Properties propsBc = new Properties();
                            FileInputStream fisBc = new FileInputStream(properfileBC);
                            try {
                                propsBc.load(fisBc);
                            } finally {
                                fisBc.close();
                            }
                            TerminalPropertyReaderWriter.copyProperties(props, propsBc, properfileBC);
                        }
                        catch(Exception e) { }
                    }
                    
                    catch(IOException e)
                    {
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            fos.close();
                        }
                        catch(Exception e) { }
                    }                    
                    
                    
                } else {
                
                    // The failed candidate is removed by name, then close() sends the link frame
                    // and releases the port; the 500 ms pause comes before the next candidate is
                    // opened.
                    loggerPrint("Removing port from list");
                    try
                    {                       
                        comPorts.remove(portName1);
                        close();
                        Thread.sleep(500);   
                    }catch(Exception e) { 
                        loggerPrint("Exception while removing unused port :"+ getStackTrace(e));
                        e.printStackTrace();
                    }
                    
                 
                } 
            } // While loop
         loggerPrint("After While Loop.....");
         loggerPrint("Exit Ingenico serial port open : ");
    return;
    }catch(NullPointerException ne) {
        ne.printStackTrace();
        throw new MelviRoSerialPortException(ne.toString());
 } catch(Exception ne) {
 ne.printStackTrace();
 throw ne;
 } 
    
}

 /**
  * Writes on a new single-thread executor and waits up to WRITE_EXECUTOR_TIMEOUT seconds; a
  * timeout or write failure becomes an IOException with no message. Unlike writeExecutor it leaves
  * eventgenerated alone, which is why close() uses it.
  */
 public void writeExecutor1(byte[] cmd) throws IOException{
     ExecutorService executor = Executors.newSingleThreadExecutor();
                          Future<String> future = executor.submit(new Callable() {
                            public String call() throws Exception {
                                portOut.write(cmd);
                                return "OK";
                            }
                           });
                        try {
                            future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT, TimeUnit.SECONDS);
                            executor.shutdown();
                        } catch (Exception e) {
                            loggerPrint("Write Command TimeOut on Port :"+ e.getMessage());
                            loggerPrint("Please check Port connection and re-connect PED");
                            executor.shutdown();
                            throw new IOException();
                        }
 }   
    
    /**
     * Sends the fixed link-setup frame and waits up to 1000 ms for a reply, flushing first. The
     * result is true only when the reply, after removeDLECharacters, contains "0002FEFE". The
     * single byte 0x06 is then written whatever the match result.
     */
    private boolean setUpLink() {
        byte[] setUPLink;
        boolean finalResponse = false;
        String setUPLinkresponseCheckCon = "";
        try{
        loggerPrint("Inside setupLinkCommand. : ");
        // The 2000 ms value is kept in TimeoutForCommand, so later Simple waits also use it until
        // setTimeOut is called again.
        this.setTimeOut(2000);
        setUPLink = new byte[]{0x02,0x07,0x20,0x07,0x22,(byte)0xfe,(byte)0xfe,0x03};
        byte[] resByte =this.physicalLayerAdvanced(setUPLink,1000,"noninteractive",false,true);
        if(resByte == null || "".equals(resByte))
        {
            loggerPrint("setUpLink Response in null");
            finalResponse = false;
        }
        // An empty reply array skips this block and leaves the result false.
        if(resByte != null && resByte.length > 0)
        {
            loggerPrint("set up link parsedResponse :" + Hex.toString(resByte));
            setUPLinkresponseCheckCon = Ingenico350Util.removeDLECharacters(resByte);
            if(setUPLinkresponseCheckCon != null && !setUPLinkresponseCheckCon.equals("") && setUPLinkresponseCheckCon.contains("0002FEFE"))
            {loggerPrint("set up link response while checking correct port : " + setUPLinkresponseCheckCon);
                finalResponse = true;
            }
            else
            {
              loggerPrint("setUPLinkresponseCheckCon is either null , blank or wrong response");
              finalResponse = false;
            }
        }
         // A failure while writing this byte lands in the catch and turns even a matched reply
         // into false.
         byte[] cmd = {0x06};
         this.physicalLayerWriteOnly(cmd,10000);
     
        }catch(Exception ex)
        {
            loggerPrint("Exception in setUpLink method " + ex.getMessage());
            finalResponse = false;
        }
        return finalResponse ;
    }

    /**
     * The link-setup frame is sent before closing; a failure while sending it is swallowed, and the
     * port and the streams are still closed.
     */
    public synchronized void close()
        throws MelviRoSerialPortException, IOException
    {
        // When no port is open this only logs, so a second call does nothing else.
        loggerPrint("Inside Ingenico serial port close : ");
        if(serialPort != null) {
             // Sent through writeExecutor1, so a timeout here does not clear eventgenerated.
             byte[] setUPLink = {0x02,0x07,0x20,0x07,0x22,(byte)0xfe,(byte)0xfe,0x03};
         try{
             writeExecutor1(setUPLink);
         }catch(Exception e){ 
            }
            // The listener is removed first, then the port and then the streams are closed; if
            // closing a stream throws, serialPort keeps its value.
            serialPort.removeDataListener();
            serialPort.closePort();
            if(portIn != null)
            {
                try
                {
                    portIn.close();
                }
                catch(IOException e)
                {
                    System.err.println(e);
                    throw new MelviRoSerialPortException(e.toString());
                }
                portIn = null;
            }
            if(portOut != null)
            {
                try
                {
                    portOut.close();
                }
                catch(IOException e)
                {
                    System.err.println(e);
                    throw new MelviRoSerialPortException(e.toString());
                }
                portOut = null;
            }
            serialPort = null;
        }
        loggerPrint("Exit Ingenico serial port close : ");
    }

    /**
     * Writes without reading a reply; the wait is bounded by WRITE_EXECUTOR_TIMEOUT, not by the
     * timeout argument.
     */
    public synchronized void physicalLayerWriteOnly(byte command[], int timeout)
        throws IOException
    {
        if(serialPort == null)
        {
            loggerPrint("serial port is null inside physicalLayerWriteOnly ");
            throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
        loggerPrint("Inside physical layer write only...");        
        loggerPrint("Command Write on Port via  physicalLayerWriteOnly ");
        writeExecutor(command);
        loggerPrint("Command Write on Port Successful ");
    }

    /**
     * Returns null without writing when eventgenerated is false, which happens after a wait with
     * no data event or a write timeout. Otherwise it sends the command with flush on.
     */
    public synchronized byte [] physicalLayer(byte[] command, int timeout,String cmdType)
        throws IOException
    {
        // The old buffer is dropped; bytes left from an earlier reply are not carried over.
        serialData = new byte [2048];
        if(!getEventgenerated())
        {
            return null;
        } else
        {
            return physicalLayerAdvanced(command, timeout,cmdType, false, true);
        }
    }

    /**
     * Under lock it can flush the buffer, return only what is already buffered, or write the
     * command and wait for a reply through Simple or flow, then wait up to timeout ms more. It
     * returns a copy of the buffered reply, or an empty array when nothing arrived.
     */
    public synchronized byte [] physicalLayerAdvanced(byte command[], int timeout, String cmdType, boolean onlyRead, boolean flush)
        throws IOException
    {
       byte[] bytesRead = null;
        try
        {
            // Both listed command types set Interactive, which Simple uses to choose its wait;
            // only "interactive" also goes through flow below.
            if(cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange"))
                Interactive = true;
            else
                Interactive = false;
            if(serialPort == null)
            {               
                throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
            }
            {
                synchronized(lock)
                {
                    // A flush discards any bytes not yet consumed, so the reply read below belongs
                    // to this command.
                    if(flush)
                        serialDataBytesAvailable = 0;
                    // With onlyRead nothing is written; 5 buffered bytes come back as a 5-byte
                    // copy and the count returns to 0, and an empty buffer gives an empty array.
                    if(onlyRead)
                    {
                        if(serialDataBytesAvailable == 0)
                        {
                            return new byte [0];
                        }
                        byte[] result = new byte [serialDataBytesAvailable];
                        for(int ix = 0; ix < serialDataBytesAvailable; ix++)
                            result[ix] = serialData[ix];

                        serialDataBytesAvailable = 0;
                        return result;
                    }
        try {
            loggerPrint("Command Write on Port ");
            writeExecutor(command);
            loggerPrint("Command Write on Port Successful ");
        } catch (IOException e) {            
                    loggerPrint("IO Exception inside physicalLayerAdvanced");
                    close();
                  loggerPrint("Exit from close now wait 2sec and call open :::");
                   Thread.sleep(2000);
                    open();
                    StringWriter stack = new StringWriter();
                    e.printStackTrace(new PrintWriter(stack));
                    loggerPrint("Error in write method physicalLayerAdvanced   : "+stack.toString());
                    throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite", "Error in write method in physicalLayerAdvanced :").concat(stack.toString()));
                }
                    // Only "interactive" goes through flow's two reads and its cancel check; every
                    // other type does a single Simple.
                    if(cmdType.equalsIgnoreCase("interactive"))
                        flow();
                    else
                        Simple();
                    // serialEvent only notifies and never fills the buffer, so after this wait the
                    // count is non-zero only if the listener stored the error bytes.
                    if(serialDataBytesAvailable == 0)
                        try
                        {
                            lock.wait(timeout);
                        }
                        catch(InterruptedException e) { }
                    if(serialDataBytesAvailable == 0)
                    {
                        // no reply in time: the next command is still sent
                        setEventgenerated(true);
                        return new byte [0];
                    }
                    // Copies exactly count bytes: with 12 buffered the result has length 12, and
                    // the count returns to 0 for the next command.
                    byte[] tout = new byte [serialDataBytesAvailable];
                    for(int ix = 0; ix < serialDataBytesAvailable; ix++)
                        tout[ix] = serialData[ix];

                    serialDataBytesAvailable = 0;
                    bytesRead = tout;
                }
            }
        }
        
        catch(Exception e)
        {
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));           
           loggerPrint("Error in Read method physicalLayerAdvanced   : "+stack.toString());
           throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite", "Error in Read method in physicalLayerAdvanced :").concat(stack.toString()));
        }
            return bytesRead;
    }

    /**
     * Same flow as the version above but writes nothing, so it waits for a reply to a command that
     * was already sent.
     */
    public synchronized byte [] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush)
    throws IOException
{
    byte[] bytesRead = null;
    try
    {
        if(cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange"))
            Interactive = true;
        else
            Interactive = false;
        if(serialPort == null)
        {
            loggerPrint("Serial port is closed | serialPort object Null ");
            throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
	// Hold the lock while waiting and reading so serialData is not changed in between.
	synchronized (lock){
        if(flush)
            serialDataBytesAvailable = 0;
        if(onlyRead)
        {
            if(serialDataBytesAvailable == 0)
            {
                return new byte [0];
            }
            byte[] result = new byte [serialDataBytesAvailable];
            for(int ix = 0; ix < serialDataBytesAvailable; ix++)
                result[ix] = serialData[ix];

            serialDataBytesAvailable = 0;
            return result;
        }
      
        if(cmdType.equalsIgnoreCase("interactive"))
            flow();
        else
            Simple();
        // As above, this wait can only yield bytes if the listener stored the error bytes, because
        // serialEvent does not read.
        if(serialDataBytesAvailable == 0)
            try{
                lock.wait(timeout);
            }catch(InterruptedException e) { }
                if(serialDataBytesAvailable == 0){
                    setEventgenerated(true);
                    return new byte [0];
                }
                byte[] tout = new byte [serialDataBytesAvailable];
                for(int ix = 0; ix < serialDataBytesAvailable; ix++)
                    tout[ix] = serialData[ix];

                serialDataBytesAvailable = 0;
                bytesRead = tout;
        }
    }
   
     catch(Exception e)
     {
    	 StringWriter stack = new StringWriter();
         e.printStackTrace(new PrintWriter(stack));           
        loggerPrint("Error in Read Only physicalLayerAdvanced   : "+stack.toString());
        throw new IOException(MessageResource.getMessage("errorinphysicallayeradv", "Error in Read Only physicalLayerAdvanced :").concat(stack.toString()));
        
     }
      
         return bytesRead;
         
}
    /**
     * Waits on lock for a data event, then reads whatever the stream has into serialData after the
     * bytes already there. The notify in the error path needs the caller to hold lock, as the
     * physicalLayerAdvanced methods do.
     */
    public void Simple()
        throws MelviRoSerialPortException, IOException
    {
        String st = "";
        try
        {
            // Cleared so that only a new data-available event lets the read below run.
            setEventgenerated(false);
            synchronized(lock){                
               // In pin-bypass mode it waits up to 17 times 3000 ms, 51 s in all, stopping early
               // when the pin-entry cancel flag or a data event is set; InsideFlow is cleared on
               // the first pass.
               if(pinByPass && Interactive && InsideFlow){
                   int count = 0;
                  do
                  {
                    InsideFlow = false;
                    lock.wait(3000);
                  }while(++count < 17 && !cancelPinEntryFlag && !getEventgenerated());
               }
               else if(Interactive && InsideFlow)
               {
                    loggerPrint("getTimeOut() Interactive::" + getTimeOut());
                    lock.wait(getTimeOut());
                    InsideFlow = false;
                }
                    else
                    {
                        // Plain commands wait the command timeout; after setUpLink that is 2000
                        // ms.
                        loggerPrint("getTimeOut() Non Interactive::" + getTimeOut());
                        lock.wait(getTimeOut());
                    }
                }
                // An extra pause of delay ms after waking; 0 skips it.
                if(getDelay() != 0)
                {
                    try
                    {
                        Thread.sleep(getDelay());
                    }
                    catch(InterruptedException e) { }
                }
            }
            catch(InterruptedException e) { }
            try
            {              
                // No data event means no read: the buffer is untouched and the caller finds a
                // count of 0.
                if(!getEventgenerated())
                {
                    return;
                }
                String str = "";
                // If nothing is readable yet, there is one 500 ms pause before the read loop
                // starts.
                if(portIn.available() <= 0){
                   try{
                        Thread.sleep(500);
                    }catch(Exception e){}  
                }
                    loggerPrint("Command Read from Port :: ") ; 
                    // Reads until the stream reports nothing available or the buffer is full; the
                    // 130 ms pause after each chunk gives later bytes time to arrive before
                    // available() is checked again.
                    while(portIn.available() > 0 && serialDataBytesAvailable < serialData.length)
                    {
                        int dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
                        // The hex covers the whole 2048-byte buffer, trailing zeros included,
                        // which the trimming below removes.
                        str = Hex.toString(serialData);
                        try
                        {
                            Thread.sleep(130);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        
                        if(dataIn > 0)
                            serialDataBytesAvailable += dataIn;
                    }
                    // serialDataLogger is set to true the first time a logger is present.
                    if(logger != null && !serialDataLogger){
                      for(int i=0;i<100;i++){
                          
                      }
                        serialDataLogger = true;
                    }
                    
                    // Trims the zero tail: start at the first "00000", round up to an even
                    // position, then extend past any later non-zero byte pair. For "0A00000B0000",
                    // the match is at 2, the pair "0B" is at offset 4 in the rest, so the end is
                    // 2+4+2=8 and the result is "0A00000B".
                    int endingPoint = str.indexOf("00000");
                    if(endingPoint < 0)
                        endingPoint = str.length();
                                            
                    if(endingPoint%2 == 1){
                        endingPoint ++;
                    }
                    String remString = str.substring(endingPoint);
                    int tempEndingPoint = endingPoint;
                    for(int i=0;i<remString.length();i=i+2){
                        if(!remString.substring(i, i+2).equalsIgnoreCase("00") ){
                          endingPoint = tempEndingPoint + i + 2;
                        }
                    }
                    st = str.substring(0,endingPoint);
                }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                loggerPrint("Exception into Read from Port ::" +ioe.getMessage());
                serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
                System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
                lock.notify();
            }
        }
    /**
     * The first Simple waits for the first reply; without one the method returns. Otherwise
     * InsideFlow makes the second wait interactive, or the static cancel flag sends the cancel
     * command instead. The count is not reset in between, so second-read bytes are appended after
     * the first reply.
     */
    public synchronized void flow()
        throws MelviRoSerialPortException, IOException
    {
        setEventgenerated(false);
        Simple();
        if(!getEventgenerated())
        {
            return;
        }        
            InsideFlow = true;
        if(cancel)
        {           
            cancelFunction();
        } else
        {
            Simple();
        }
    }
    
    /**
     * Wakes one thread waiting on lock, ending the current Simple wait early; Simple reads only if
     * a data event has set the flag, and the pin-bypass loop keeps waiting unless its own stop
     * conditions hold.
     */
    public void cancelNotify()
    {
        loggerPrint("Entering cancelNotify");
        try{
            synchronized(lock)
            {
                lock.notify();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            loggerPrint("Exception in cancelNotify :"+e.getMessage());
        }
    }

    /**
     * Builds an APDU from the fixed input bytes, converts it from hex and writes it; cancel is
     * cleared only when the write succeeds, and a failure is only logged.
     */
    public void cancelFunction()
    {
        try
        {
            loggerPrint("Entering cancelFunction");
            byte input[] = {
                -1, 11, 0, 0, 0
            };
            String command = Ingenico350Util.createAPDUCommand(input);
            byte[] cmdByte = Hex.fromString(command);
           loggerPrint("Command Write on Port ");
            writeExecutor(cmdByte);
           loggerPrint("Command Write on Port Successful ");
            String st = "";
            cancel = false;
            loggerPrint("Exiting cancelFunction");
        }
        catch(Exception ioe)
        {
            ioe.printStackTrace();
            loggerPrint("Exception into Read from Port :: "+ioe.getMessage());
        }
    }
    
    /**
     * Runs on the listener's thread for data-available events only. It sets eventgenerated and
     * notifies when bytes are readable, but leaves the reading to Simple; when no port is open it
     * notifies so a waiter is not left blocked.
     */
    public void serialEvent(SerialPortEvent e)
    {
        if(e.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
            return;
        synchronized(lock)
        {
            setEventgenerated(true);
            if(serialPort == null)
            {
                lock.notify();
                return;
            }
            if(e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
            {                
                try
                {
                   // The flag is already true even when this returns without notifying.
                   if(portIn.available() <= 0) {                         
                      return;  
                   }    
                   lock.notify();
                }
                    catch(IOException ioe)
                    {
                        serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
                        System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable); 
                        lock.notify();                       
                    }
    
                    return;                   
                }
                return;
            
        }
    } 
       
    /**
     * Only a non-empty string made entirely of 'F' triggers the restart: "FFFF" does, while "FFF0"
     * stops at the last character and an empty string never sets the flag. The restart waits 50 s,
     * then resends the link-setup frame and the byte 0x06.
     */
    public void checkPowerOffData(String tempData) throws Exception{
        loggerPrint("in checkPowerOffData....");
            boolean allF = false;
            int len = tempData.length();
            char [] testChar = tempData.toCharArray();
            for(int i = 0; i<len; i++) {
                if(testChar[i] == 'F') {
                   allF = true;
                }
                else {
                    allF = false;
                    break;
                }
            }
            if(allF) {
                Thread.sleep(50000);
                loggerPrint("inside flag true calling link set up.......");
                byte[] setUPLink = {0x02,0x07,0x20,0x07,0x22,(byte)0xfe,(byte)0xfe,0x03};
                byte[] response = this.physicalLayer(setUPLink,10000,"non-interactive");
                loggerPrint("set up link response ::"+ Hex.toString(response));            
                byte[] cmd = {0x06}; 
                this.physicalLayerWriteOnly(cmd,10000);
            } 
    }
    
    /**
     * Reads straight from the stream, bypassing serialData and the lock, and sets the buffered
     * count to 0; the hex is also kept in the str field.
     */
    public String getData() throws IOException{
        serialDataBytesAvailable =  portIn.available();
        byte[] result = new byte [serialDataBytesAvailable];
        portIn.read(result, 0, result.length);
        serialDataBytesAvailable =0;
        byte[] data = result;   
        str = Hex.toString(data);
        return str;
    }   

    /**
     * Needs an open port. If the new line parameters throw, the connection's fields are set back
     * to the port's current values before the exception. Flow control uses the OR of the in and
     * out settings.
     */
    public synchronized void updateSerialPortParameters(MelviRoSerialConnection newConnection)
        throws MelviRoSerialPortException{
        if(serialPort == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
            int oldBaudRate = serialPort.getBaudRate();
            int oldDatabits = serialPort.getNumDataBits();
            int oldStopbits = serialPort.getNumStopBits();
            int oldParity = serialPort.getParity();
            serialPort.getFlowControlSettings();
            try
            {
                serialPort.setComPortParameters(newConnection.getBaudRate(), newConnection.getDatabits(), newConnection.getStopbits(), newConnection.getParity());
            }
            catch(Exception e)
            {
                newConnection.setBaudRate(oldBaudRate);
                newConnection.setDatabits(oldDatabits);
                newConnection.setStopbits(oldStopbits);
                newConnection.setParity(oldParity);
                throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam", "Unsupported parameter"));
            }
            try
            {
                serialPort.setFlowControl( newConnection.getFlowControlIn() |  newConnection.getFlowControlOut());
            }
            catch(Exception e) { throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow", "Unsupported flow control"));
            }
        }

   /**
    * Same wake-up as cancelNotify, without logging.
    */
   public void interruptPhysicalLayer()
   {
       synchronized(lock)
       {
           lock.notify();
       }
   }

    /**
     * Discards bytes waiting in the stream; serialData and its count are not changed.
     */
    public synchronized void cleanPortData()
        throws IOException
    {
        int portdata = portIn.available();
        if(portdata > 0)
        {
            byte result[] = new byte[portdata];
            portIn.read(result);
        }
    }
    /**
     * Like writeExecutor1, but a timeout or failure also clears eventgenerated, so physicalLayer
     * returns null until a data event or an empty reply sets it again.
     */
    public void writeExecutor(byte[] cmd) throws IOException{
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable() {
            public String call() throws Exception {
                portOut.write(cmd);
                return "OK";
            }
        });
        try {
            future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT, TimeUnit.SECONDS);
            executor.shutdown();
        } catch (Exception e) {
            loggerPrint("Write Command TimeOut on Port");
            loggerPrint("Please check Port connection and re-connect PED");
            setWriteExecuterException(true);
            setEventgenerated(false);
            executor.shutdown();
            throw new IOException();
        }
    }    
    /**
     * Every message is logged at error level; nothing is logged until setLogger is called.
     */
    public void loggerPrint(String loggerprint){
        if(logger != null) {
            logger.error(loggerprint);
        }
    }
    /**
     * Takes the system port list and removes an empty name from it if one is present.
     */
    public ArrayList portIdentify() throws Exception
    {
        String portName = "";
        ArrayList<String> comPorts = commPortsFinder();
        try
        {
            if(comPorts.contains(portName))
            {
                comPorts.remove(portName);
            }
            return comPorts;
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Collects system port names, drops those containing INVALID_PORT and reverses the order, so
     * [a, b, c] is tried as c, b, a; on an error it returns the names gathered so far.
     */
    public ArrayList<String> commPortsFinder(){
        loggerPrint("Inside get Port List on System, Call Enumeration ports = CommPortIdentifier.getPortIdentifiers();");
        String str[] = new String[10];
        ArrayList<String> commPorts = new ArrayList();
        loggerPrint("List of all comPorts or port name ");  
        try {
        SerialPort[] ports = SerialPort.getCommPorts();
       for(SerialPort port : ports ){
            String portName =  port.getSystemPortName();
            if(portName != null){
                if(!portName.contains(EMVCommandResponseConst.INVALID_PORT) && !portName.startsWith(EMVCommandResponseConst.INVALID_PORT)){
                    loggerPrint("Valid Port Name :  "+portName);
                    commPorts.add(portName);
                }else{
                    loggerPrint("Invalid Port Name :  "+portName);
                }   
            }     
        }
        Collections.reverse(commPorts);
        return commPorts;
        } catch(Exception e) {
            e.printStackTrace();
            return commPorts;
        }
    }
    
    /**
     * Last DTR state requested through setDTR; isDTR returns this, not a value read from the line.
     */
    private boolean dtr;

    /**
     * Needs an open port; with serialPort null the line call throws.
     */
    public synchronized void setDTR(boolean state){
        dtr = state;
        if(state)
            serialPort.setDTR();
        else
            serialPort.clearDTR();
    }
    
    public synchronized void setRTS(boolean state){
        if(state)
            serialPort.setRTS();
        else
            serialPort.clearRTS();
    }
    
    /**
     * Reads DSR from the port each time, so it needs an open port.
     */
    public synchronized boolean isDSR(){
        return serialPort.getDSR();
    }
    
    public synchronized boolean isDTR(){
        return dtr;
    }
    
    /**
     * Returns false whatever setRTS was given.
     */
    public boolean isRTS() {
        return false;
    }
    
    public void setEventgenerated(boolean eventgenerated) {
        this.eventgenerated = eventgenerated;
    }

    public boolean getEventgenerated() {
        return eventgenerated;
    }

    /**
     * Milliseconds that Simple waits for a data event; the default is 50000 and setUpLink sets it
     * to 2000.
     */
    public void setTimeOut(int TimeoutForCommand) {

        this.TimeoutForCommand = TimeoutForCommand;
    }

    public int getTimeOut() {
        return TimeoutForCommand;
    }    

    /**
     * Milliseconds Simple pauses after each wake-up before reading.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }
    
    public int getDelay() {
        return delay;
    }      

    public void setPinpadVersionNumber(int version) {
        versionNumber = version;
    }

    public int getPinpadVersionNumber() {
        return versionNumber;
    }

    /**
     * Turns on the 17-times-3000 ms wait in Simple for interactive second reads.
     */
    public void setPinByPassFlag(boolean pinByPassFlag) {
        pinByPass = pinByPassFlag;
        }  
    
    /**
     * When set, it ends the pin-bypass wait loop at the next wake-up.
     */
    public void setCancelPinEntryFlag(boolean cancelPinEntryFlag) {
	this.cancelPinEntryFlag = cancelPinEntryFlag;
    }
     public void setSerialDataLogger(boolean value) {
    }
     public Logger getLogger() {
        return logger;
    } 
    public void setLogger(Logger logger) {
        this.logger = logger;
    }
    
    public void setBlankPort(boolean value) {
    }
     
    public void setWriteExecuterException(boolean b) {
    }
    /**
     * This method is used to Read the Exception Details from the StackTrace.
     * @param aThrowable
     * @return String
     */
    public String getStackTrace(Throwable aThrowable){
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            aThrowable.printStackTrace(printWriter);
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }
 // Listen only for data-available events.
    public int getListeningEvents() {
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
        
    }
    public boolean getSerialDataLogger() {
        return false;
    }
    
    public boolean getBlankPort() {
        return false;
    }
    
    public boolean getWriteExecuterException() {
        return false;
}
    
    /**
     * Set by the physicalLayerAdvanced methods from the command type and read by Simple.
     */
    private boolean Interactive;

    /**
     * Set by flow before its second read and cleared by Simple.
     */
    private boolean InsideFlow;

    private int TimeoutForCommand = 50000;

    /**
     * Starts true so the first physicalLayer call goes ahead; serialEvent sets it, while Simple
     * and a failed writeExecutor clear it.
     */
    private boolean eventgenerated = true;

    private int versionNumber;

    public boolean pinByPass = false;
    
    private boolean cancelPinEntryFlag = false;

    public Logger logger;

    private int delay = 0;

    /**
     * Hex text of the last getData read.
     */
    private String str;
    
    public boolean serialDataLogger = false;
    
    public boolean writeExecuterException = false;
    
    public boolean blankPort = false;
}
