/*
 * Drives a card reader over a jSerialComm port: it writes command bytes and collects each reply
 * into a shared 2048-byte buffer. open() takes the port name and line settings from the connection
 * given to setConnection, opens the port, gets its streams and registers this object as the data
 * listener. So setConnection must come before open, and open before any physicalLayer call. Each
 * write runs on a throwaway single-thread executor with a deadline. The caller then waits for the
 * reply on the lock monitor in Simple or flow, and serialEvent notifies that monitor from the
 * library's event thread. serialData, serialDataBytesAvailable and eventgenerated are the state
 * the two threads share.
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jpos.EMVCommandResponseConst;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;

public class MelviRoSerialPortWin implements MelviRoSerialPortConstants, IPCSerialPort, SerialPortDataListener{

    private static final String    version = "MelviRo Serial Port 2.50 17/01/2008";

    /**
     * Number of valid bytes at the start of serialData; each copy-out resets it to 0, and Simple
     * appends at this offset, so the two replies read during one flow() end up concatenated.
     */
    private int                    serialDataBytesAvailable;
    private OutputStream           portOut;
    private InputStream            portIn;

    /**
     * Receive buffer filled by Simple; physicalLayer swaps in a fresh 2048-byte array before each
     * exchange, and reads stop once it is full.
     */
    private byte []                serialData;

    public MelviRoSerialConnection  connection;

    private SerialPort             serialPort;
    private SerialPortIsNotify         scr;
    private boolean                POLLED;
    private int                    POLLED_SLEEP_TIME;
    private boolean                breakPollLoop;

    /**
     * Static, so a single flag is shared by every instance; flow() checks it between the first and
     * second reply, and cancelFunction and each constructor call clear it.
     */
    public static boolean cancel = false;
    /**
     * Monitor for the wait/notify hand-off between a caller awaiting a reply and serialEvent,
     * cancelNotify or interruptPhysicalLayer; being separate from the instance monitor, the event
     * thread can enter it while a synchronized physicalLayer method is still running.
     */
    private Object lock = new Object();
    /**
     * Interactive is set on each call from cmdType; InsideFlow is set by flow() before its second
     * wait and cleared inside Simple; together they choose Simple's wait strategy.
     */
    private boolean Interactive = false;
    private boolean InsideFlow = false;
    private int TimeoutForCommand = 50000;
    /**
     * Set true by serialEvent on a data event and cleared before each wait, so Simple can tell a
     * wake-up caused by data from a timeout or a bare notify. A failed write in writeExecutor also
     * clears it, and physicalLayer then returns null until it is set again.
     */
    private boolean eventgenerated=true;
    private int versionNumber;
    /**
     * Together with Interactive and InsideFlow, switches Simple to its polling loop;
     * cancelPinEntryFlag ends that loop early.
     */
    public boolean pinByPass = false;
    private boolean cancelPinEntryFlag = false;
    private Logger logger;
    /**
     * Extra pause in milliseconds after each wait in Simple; 0 skips it.
     */
    private int delay = 0;
    private String lastHexData;
    /**
     * Once true, Simple stops dumping the first 100 buffer bytes to the logger.
     */
    public boolean serialDataLogger = false;
    /**
     * Set by writeExecutor when a write fails or times out; it makes open() read
     * terminal.properties and makes the recovery in physicalLayerAdvanced reopen without its
     * 2-second pause.
     */
    public boolean writeExecuterException = false;


    public MelviRoSerialPortWin(){

        serialDataBytesAvailable    = 0;
        portOut                     = null;
        portIn                      = null;

        serialData                  = new byte[2048];

        connection                  = null;
        serialPort                  = null;
        scr                         = null;
        POLLED                      = false;
        POLLED_SLEEP_TIME           = 0;
        // Resetting the static flag here affects every other instance as well.
        cancel                      = false;

        String melviroHome = OSInjectionValidation.getYesPayhome();
        if (melviroHome == null){
            melviroHome = ".";
        }
    }

    public static String getVersion(){
        return "MelviRo Serial Port version";
    }

    public synchronized void setConnection(MelviRoSerialConnection connection){
        this.connection = connection;
    }

    /**
     * Rejects a null notify target before running the same open sequence as open().
     */
    public synchronized void open(SerialPortIsNotify smartCardReader) throws MelviRoSerialPortException, IOException{
        scr = smartCardReader;
        if (scr == null){
            throw new MelviRoSerialPortException(MessageResource.getMessage("cardreadernotexist","Smart card reader does not exist"));
        }

        open();
    }

    /**
     * Opens in a fixed order: the port by connection.getPortName(), then the line parameters, then
     * the streams, then the data listener. The failure paths reset serialPort to null, either
     * directly or through close(), so a retry does not hit the already-open check.
     */
    public synchronized void open() throws MelviRoSerialPortException, IOException{

        loggerPrint("Inside Open :: ");

        if (serialPort != null){
            loggerPrint("inside Ingenico serial port open serialPort : " + serialPort);
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportalreadyopen", "Serial port is already open"));
        }

        loggerPrint("inside Ingenico serial port open connection : " + connection);
        if (connection == null){
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportconnnotset", "Serial port connection has not been set"));
        }

        try{
           OSInjectionValidation.getOsName();
           String melviroHome = OSInjectionValidation.getYesPayhome();
           String driverName = null;
           String portName = null;
           int baudRate = 0;

           // after a write timeout, re-read the reader settings from terminal.properties
           if(writeExecuterException){
              // The path is the home directory plus /properties/terminal.properties. A missing
              // file, or a smartCardReader.XPIbaudrate value that is absent or not an integer,
              // lands in the outer catch and is reported as a MelviRoSerialPortException with the
              // message NoSuchPortException.
              try {
                FileInputStream fis = null;
                String COMMON_PROPERTIES_DIR = "/properties";
                String COMMON_PROPERTIES_FILE = "/terminal.properties";
                String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR
                     + COMMON_PROPERTIES_FILE;

                loggerPrint("Opening connection : " + commonPropFile);
                Properties props = new Properties();
                fis = new FileInputStream(commonPropFile);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }

                if (portName == null || portName.equals("")) {
                     portName = props.getProperty("smartCardReader.port");
                }
                loggerPrint("portName into terminal.properties :"+portName);
                if (baudRate == 0) {
                     baudRate = Integer.parseInt(props
                               .getProperty("smartCardReader.XPIbaudrate"));
                }
                loggerPrint("baudRate into terminal.properties :"+baudRate);
              } catch (IOException ex) {
                 throw ex;
              }
           }// END outer if
        }catch(Exception ex){
            ex.printStackTrace();
            throw new MelviRoSerialPortException("NoSuchPortException");
        }

        try{
            loggerPrint("serialPort before object create :" + serialPort);
            // openPort returning false is turned into an exception, so the catch below resets
            // serialPort.
            serialPort = SerialPort.getCommPort(connection.getPortName());
            if (!serialPort.openPort()){
                throw new MelviRoSerialPortException("Unable to open port " + connection.getPortName());
            }
            loggerPrint("serialPort After object create :" + serialPort);
        }catch(Exception pbe){
            serialPort = null;
            throw new MelviRoSerialPortException(pbe.getMessage());
        }

        try{
            // On failure the connection has already been rolled back to the port's old values;
            // clearing serialPort lets open() be retried.
            updateSerialPortParameters(connection);
        }catch(MelviRoSerialPortException ex){
            serialPort = null;
            throw ex;
        }

        try{
            portOut = serialPort.getOutputStream();
            portIn  = serialPort.getInputStream();
            loggerPrint("portIn  After Initialize serialPort : " + portIn);
            loggerPrint("portOut After Initialize serialPort : " + portOut);
        }catch(Exception ioe){
            close();
            throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream", "Error opening i/o streams:") + ioe.toString());
        }

        try{
            // Registration subscribes this object to the events named by getListeningEvents, so
            // only data-available events reach serialEvent.
            serialPort.addDataListener(this);
        }catch(Exception tmle){
            close();
            throw new MelviRoSerialPortException(MessageResource.getMessage("toomanylisteners", "Too many listeners added: ") + tmle.toString());
        }
        loggerPrint("Exit Ingenico serial port open : ");
    }


    /**
     * Same timed write as writeExecutor, but the deadline is
     * EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT seconds and neither writeExecuterException
     * nor eventgenerated is touched, so the write that close() sends cannot mark the port as
     * failed. Any failure, including an exception from the write itself, surfaces as a bare
     * IOException.
     */
    public void writeExecutor1(byte[] cmd) throws IOException {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Future<String> future = executor.submit(new Callable<String>() {
         public String call() throws Exception {
            portOut.write(cmd);
            return "OK";
         }
      });
      try {
         future.get(
               EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT,
               TimeUnit.SECONDS);
         executor.shutdown();

      } catch (Exception ex) {
         loggerPrint("Write Command TimeOut on Port :" + ex.getMessage());
         loggerPrint("Please check Port connection and re-connect PED");
         // shutdown() stops the executor from taking new work but does not interrupt a write that
         // is still blocked; that thread ends only when the write returns.
         executor.shutdown();
         throw new IOException();
      }
   }

    /**
     * Does nothing if the port is not open. Otherwise it sends the fixed byte sequence below with
     * the longer deadline, logging rather than throwing if that fails. It then detaches the
     * listener and closes the port and both streams.
     */
    public synchronized void close() throws MelviRoSerialPortException,IOException {

        loggerPrint("Inside Ingenico serial port close : ");
        if (serialPort != null){

            /* To send Close Command to ingenico and disconnect from port */
            byte [] setUPLink = { 0x02, 0x07, 0x20, 0x07, 0x22, (byte)0xfe, (byte)0xfe, 0x03 };
            try {
               writeExecutor1(setUPLink);
            } catch (Exception e) {
               loggerPrint("Error sending close command : " + e.getMessage());
            }
            // The listener is removed before closing, so serialEvent gets no further events for
            // this port.
            serialPort.removeDataListener();
            serialPort.closePort();

            if (portIn != null){
                try{
                    portIn.close();
                }catch(IOException ioe){
                    System.err.println(ioe);
                    throw new MelviRoSerialPortException(ioe.toString());
                }
                portIn = null;
            }

            if (portOut != null){
                try{
                    portOut.close();
                }catch(IOException ioe){
                    System.err.println(ioe);
                    throw new MelviRoSerialPortException(ioe.toString());
                }
                portOut = null;
            }

            serialPort = null;
        }
        loggerPrint("Exit Ingenico serial port close : ");
    }

    /**
     * Writes with writeExecutor's 2-second deadline and returns without reading any reply.
     */
    public synchronized void physicalLayerWriteOnly(byte [] command, int timeout) throws IOException{
        if (serialPort == null){
          throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
        loggerPrint("Command Write on Port ");
        writeExecutor(command);
        loggerPrint("Command Write on Port Successful ");
    }


    /**
     * Returns null without writing while eventgenerated is false, which is the state a failed
     * writeExecutor leaves until serialEvent or setEventgenerated(true) changes it. Otherwise it
     * runs a full write-and-wait exchange that first discards buffered bytes. The buffer is
     * replaced by a fresh array before the check, even when null is returned.
     */
    public synchronized byte [] physicalLayer(byte [] command, int timeout,String cmdType) throws IOException{
        serialData =new byte[2048];
        if ( !getEventgenerated() ) {
            return null;
        }
        return physicalLayerAdvanced(command, timeout, cmdType, false, true);
    }


    /**
     * Writes command, waits for a reply and returns a copy of the received bytes, or an empty
     * array when nothing came. The cmdType "interactive" waits for two replies through flow(); any
     * other value waits once through Simple, and the second key-change type also sets Interactive.
     * With onlyRead the write and wait are skipped and the buffered bytes are returned; combined
     * with flush, the result is always empty because the count is cleared first.
     */
    public synchronized byte [] physicalLayerAdvanced(byte [] command, int timeout, String cmdType, boolean onlyRead, boolean flush) throws IOException{
        byte [] received = null;
        try {
          if(cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")){
            Interactive = true;
          }else{
            Interactive = false;
          }
          if (serialPort == null) {
            throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
          }
          // This thread holds lock while writing and waiting, so serialEvent, which needs lock
          // too, can only get in while this thread is inside wait; its notify therefore cannot
          // fire before the wait starts.
          synchronized (lock) {
            if (flush) {/**discard any buffered data**/
                serialDataBytesAvailable = 0;
            }
            if (onlyRead) {
               if (serialDataBytesAvailable == 0){
                byte [] result = new byte [0];
                return result;
               }
               byte [] result = new byte [serialDataBytesAvailable];
               for(int ix=0;ix<serialDataBytesAvailable;ix++)
                result[ix] = serialData[ix];
               serialDataBytesAvailable = 0;
               return result;
            }

           try {
               loggerPrint("Command Write on Port ");
               writeExecutor(command);
               loggerPrint("Command Write on Port Successful ");
            } catch (IOException wE) {
              // writeExecutor sets writeExecuterException before it throws, so a write timeout
              // from it takes the second branch, which reopens without the pause. That open()
              // re-reads terminal.properties. In both branches the write error is still rethrown
              // afterwards.
              if(!writeExecuterException) {
                close();
                Thread.sleep(2000);
                open();
              }else{
                close();
                open();
              }
              // The outer catch below also catches this IOException, so a write failure reaches
              // the caller wrapped a second time, with both stack traces in its message. An
              // exception from close(), open() or the pause also ends up there in place of the
              // write error.
              StringWriter strOut1 = new StringWriter();
              final PrintWriter writer1 = new PrintWriter(strOut1);
              wE.printStackTrace(writer1);
              loggerPrint("Error in write method physicalLayerAdvanced   : " + strOut1.toString());
              throw new IOException(MessageResource.getMessage( "errorinphysicallayeradvwrite",
                                    "Error in write method in physicalLayerAdvanced :").concat(strOut1.toString()));
            }

            if (cmdType.equalsIgnoreCase("interactive")) {
              flow();
            }else{
              Simple();
            }
            // Only serialEvent's error path fills the buffer while waiting here; a plain data
            // event ends this wait early, but the bytes stay in the stream and the count stays 0.
            // A timeout of 0 makes Object.wait block until notified.
            if (serialDataBytesAvailable == 0) {
              try {
                lock.wait(timeout);
              } catch (InterruptedException ex) {
              }
            }
            if (serialDataBytesAvailable == 0) {
                // no reply in time: the next command is still sent
                setEventgenerated(true);
                return new byte [0];
            }
            // Copies exactly the counted bytes, so the zero padding beyond them never reaches the
            // caller, and clears the count for the next exchange.
            byte [] tout = new byte [serialDataBytesAvailable];
            for(int ix=0;ix<serialDataBytesAvailable;ix++)tout[ix] = serialData[ix];
            serialDataBytesAvailable = 0;
            received = tout;
            return received;
          }
        } catch (Exception ex) {
            StringWriter strOut = new StringWriter();
            final PrintWriter writer = new PrintWriter(strOut);
            ex.printStackTrace(writer);
            loggerPrint("Error in Read method physicalLayerAdvanced   : " + strOut.toString());
            throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite",
                    "Error in Read method in physicalLayerAdvanced :").concat(strOut.toString()));
        }
    }


    /**
     * Same as the write variant but never writes; it collects a further reply to a command sent
     * earlier, so the write-failure reopen cannot happen here.
     */
    public synchronized byte [] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush) throws IOException{

      try {
        if(cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")){
          Interactive = true;
        }else{
          Interactive = false;
        }

        if (serialPort == null) {
          loggerPrint("Serial port is closed | serialPort object Null ");
          throw new IOException(MessageResource.getMessage("serialportclose","Serial port is closed"));
        }
        synchronized (lock) {
          if (flush) {
            serialDataBytesAvailable = 0;
          }
          if (onlyRead) {
              if (serialDataBytesAvailable == 0){
                  byte [] result = new byte [0];
                  return result;
              }
              byte [] result = new byte [serialDataBytesAvailable];
              for(int ix=0;ix<serialDataBytesAvailable;ix++){
              result[ix] = serialData[ix];
              }
              serialDataBytesAvailable = 0;
              return result;
          }

          if(cmdType.equalsIgnoreCase("interactive")) {
            flow();
          }else{
            Simple();
          }
          if (serialDataBytesAvailable == 0) {
              try {
              lock.wait(timeout);
              }
              catch (InterruptedException ex) {
              }
          }
          if (serialDataBytesAvailable == 0) {
            setEventgenerated(true);
            return new byte [0];
          }
          else
          {
            byte [] tout = new byte [serialDataBytesAvailable];
            for(int ix=0;ix<serialDataBytesAvailable;ix++)tout[ix] = serialData[ix];
            serialDataBytesAvailable = 0;

            return tout;
          }
        }
      } catch (Exception ex) {
        StringWriter strOut = new StringWriter();
        final PrintWriter writer = new PrintWriter(strOut);
        ex.printStackTrace(writer);
        loggerPrint("Error in Read Only physicalLayerAdvanced   : "
            + strOut.toString());
          throw new IOException(MessageResource.getMessage("errorinphysicallayeradv",
              "Error in Read Only physicalLayerAdvanced :").concat(strOut.toString()));
        }
    }


    /**
     * Waits for a data event, then drains the port into serialData. Its lock.wait releases lock
     * but not the instance monitor, which is why serialEvent, synchronizing only on lock, can wake
     * it while a synchronized caller is still running. If the wait ends without eventgenerated
     * being set (by timeout, cancelNotify or interruptPhysicalLayer), it returns without reading
     * and leaves the count unchanged.
     */
    public void Simple() throws MelviRoSerialPortException,IOException
    {
           String st="";
           try
            {
               setEventgenerated(false);
              synchronized(lock)
               {
                   // Pin-bypass polling: InsideFlow is cleared and the wait repeats in 3000 ms
                   // steps, at most 17 times (about 51000 ms in all). It stops early once
                   // cancelPinEntryFlag is set or serialEvent has set eventgenerated; a bare
                   // notify only cuts the current step short.
                   if(pinByPass && Interactive && InsideFlow){
                       int count=0;
                       do{
                            InsideFlow=false;
                            lock.wait(3000);
                       }while(++count<17 && !cancelPinEntryFlag && !getEventgenerated());
                   }
                   else if(Interactive && InsideFlow){
                         lock.wait(getTimeOut());
                         InsideFlow=false;
                   }
                   else {
                         // Outside the two cases above, one wait of getTimeOut() milliseconds
                         // (50000 by default), ended early by any notify.
                         lock.wait(getTimeOut());
                        }
               }
               if(getDelay() != 0){
                     try {
                         Thread.sleep(getDelay());
                     }catch (InterruptedException ie){}
                 }
            }catch(InterruptedException e){}
            try
            {
                 if(!getEventgenerated())
                 {
                         return;
                 }
                 String hexString = "";
                 // If the event arrived before any bytes were readable, a 500 ms pause gives them
                 // time to land before the read loop tests available().
                 if(portIn.available()<=0){

                     try{
                         Thread.sleep(500);
                     }catch(Exception de1){}

                 }
                 loggerPrint("Command Read from Port :: ");
                 int dataIn = 0 ;
                 // Each read appends at the current count. The loop stops when the stream reports
                 // nothing pending or the 2048-byte buffer is full. The 130 ms pause after each
                 // read lets the rest of a reply arrive within the same exchange.
                 while(portIn.available()>0 && serialDataBytesAvailable < serialData.length)
                 {
                     dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
                     // hexString covers the whole buffer, including the zero tail beyond the
                     // count, which the trimming below removes.
                     hexString = Hex.toString(serialData);
                     try {
                           Thread.sleep(130);
                     } catch (InterruptedException iex) {
                            iex.printStackTrace();
                     }
                 if(dataIn>0)
                 {
                     serialDataBytesAvailable += dataIn;
                 }
                 }

           // The first Simple call made with a logger set writes the first 100 buffer bytes one
           // per line; serialDataLogger then stops further dumps.
           if(logger != null){
             if(!serialDataLogger){
               for(int i=0;i<100;i++){
                 logger.error("serialData::: "+serialData[i]);
               }
               serialDataLogger=true;
               }
             }

           // trim the trailing zero padding from the hex dump
           if(hexString!=null && !hexString.equals(""))
           {
               // Example: in "0A1B000000000C00" the first "00000" is at 4; scanning the rest finds
               // the non-zero pair "0C" at offset 8, moving the end to 14, so st becomes
               // "0A1B000000000C". An odd match index is rounded up to keep whole pairs: in
               // "10000005" the match at 1 becomes 2, and the pair "05" then moves the end to 8.
               String tempData=hexString;
               int endingPoint=tempData.indexOf("00000");
               if(endingPoint < 0)
                       endingPoint=tempData.length();

               if(endingPoint % 2 ==1)
                       endingPoint++;

               String remString=tempData.substring(endingPoint);
               int tempEndingPoint=endingPoint;

               for(int i=0;i<remString.length();i=i+2)
               {
                       String temp1=remString.substring(i,i+2);

                   if(!temp1.equalsIgnoreCase("00"))
                       endingPoint=tempEndingPoint + i+2;
               }
                st=tempData.substring(0, endingPoint);

           }

           }
           catch (IOException ioe)
           {
                 // Callers in this class hold lock when calling Simple, which allows the notify
                 // here. The SERIAL_PORT_COMMUNICATIONS_ERROR bytes are copied to the buffer
                 // start, so the waiting caller receives them as the reply.
                 ioe.printStackTrace();
                 loggerPrint("Exception into Read from Port ::" + ioe.getMessage());
                 serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
                 System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
                 lock.notify();
           }

    }


    /**
     * Two-stage exchange. The first Simple waits for the device's first reply; if none came, flow
     * returns. Otherwise InsideFlow is set, so the second Simple takes the interactive wait, or
     * the polling loop in pin-bypass mode. If the static cancel flag is set by then, the cancel
     * command is sent instead of the second wait.
     */
    public synchronized void flow() throws MelviRoSerialPortException, IOException
    {
       setEventgenerated(false);
       Simple();
       if(!getEventgenerated()){
           return;
       }
       InsideFlow=true;
       if (cancel){
          cancelFunction();
       }
       else {
          Simple();
       }
    }
    /**
     * Wakes one waiter on lock without setting eventgenerated, so a waiting Simple treats the
     * wake-up as a timeout and returns without reading.
     */
    public void cancelNotify(){
      try{
       synchronized(lock){
       lock.notify();
       }

      }catch(Exception ex){
       ex.printStackTrace();
       loggerPrint("Exception in cancelNotify :" + ex.getMessage());
      }
    }

    /**
     * Turns the five input bytes into a command through Ingenico350Util.createAPDUCommand,
     * converts the hex string to bytes and writes it with the 2-second deadline. cancel is cleared
     * only if the write succeeds; failures are logged, never thrown.
     */
    public void cancelFunction(){
      try{
       byte[] input={(byte)0xFF,(byte)0X0B,(byte)0X00,(byte)0X00,(byte)0X00};
       String command = Ingenico350Util.createAPDUCommand(input);
       byte[] cmdByte = Hex.fromString(command);
        loggerPrint("Command Write on Port ");
       writeExecutor(cmdByte);
        loggerPrint("Command Write on Port Successful ");

       String st="";
        cancel=false;

      }catch(Exception ioe)
      {
                         ioe.printStackTrace();
      loggerPrint("Exception into Read from Port :: " + ioe.getMessage());
      }
    }


    /**
     * Runs on the library's event thread. It marks eventgenerated and wakes the waiting caller but
     * reads nothing; Simple does the reading. If no bytes are readable yet, it returns without
     * notifying, leaving the waiter to a later event or its timeout. If the port has been closed,
     * it still notifies so the waiter does not sleep out its timeout.
     */
    public void serialEvent(SerialPortEvent e)
    {

      if (e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE){

       synchronized(lock)
       {

          setEventgenerated(true);
          if (serialPort == null){
             lock.notify();
             return;
          }
          switch (e.getEventType())
          {
             case SerialPort.LISTENING_EVENT_DATA_AVAILABLE :
                   try {
                        if(portIn.available()<=0)
                           return;
                       lock.notify();
                       }
                        catch (IOException ioe)
                       {
                         // If available() fails, the communications-error bytes become the reply
                         // and the waiter is woken to return them.
                         serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
                         System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
                         lock.notify();
                      }

                  return;
          }
            return;
        }
      }
    }

    /**
     * Acts only when the text is non-empty and made up entirely of upper-case 'F', e.g. "FFFF" but
     * not "" or "FFfF". It then sleeps 50 s, resends the fixed byte sequence also used by close()
     * as a non-interactive exchange with a 10 s reply timeout, and writes one more byte without
     * waiting.
     */
    public void checkPowerOffData(String tempData) throws Exception
    {
            boolean allF=false;
             int len=tempData.length();
             char[] testChar=tempData.toCharArray();
                for(int i=0;i<len;i++)
                {
                    if(testChar[i]=='F')
                            allF=true;
                    else
                    {
                            allF=false;
                            break;
                    }
                }
                if(allF)
                {
                        Thread.sleep(50000);
                        byte [] setUPLink = { 0x02, 0x07, 0x20, 0x07, 0x22, (byte)0xfe, (byte)0xfe, 0x03 };
                        physicalLayer(setUPLink,10000,  "non-interactive");
                        byte [] cmd={ 0x06};
                        physicalLayerWriteOnly(cmd,10000 );
                 }

        }


    /**
     * Reads whatever the stream holds right now into an array of exactly that size, returns it as
     * hex and keeps it in lastHexData. It bypasses lock and serialData; with nothing pending it
     * returns the hex of an empty array.
     */
    public String getData() throws IOException {

        serialDataBytesAvailable = portIn.available();
        byte [] result = new byte [serialDataBytesAvailable];

        portIn.read(result, 0, result.length);
        serialDataBytesAvailable = 0;
        lastHexData = Hex.toString(result);
        return lastHexData;
    }
    /*
     * Updates the serial port parameters.
     * If the new parameters cannot be set then the
     * connection is reset to the port's previous values.
     */
    public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection) throws MelviRoSerialPortException{

        if (serialPort == null){
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }

        // The current port values are captured first so a rejected setting can be copied back into
        // the connection object. The rollback does not reconfigure the port itself, and a
        // flow-control failure rolls nothing back.
        int oldBaudRate               = serialPort.getBaudRate();
        int oldDatabits               = serialPort.getNumDataBits();
        int oldStopbits               = serialPort.getNumStopBits();
        int oldParity                 = serialPort.getParity();

        serialPort.getFlowControlSettings();

        try{
            serialPort.setComPortParameters(connection.getBaudRate(), connection.getDatabits(), connection.getStopbits(),connection.getParity());
        }catch(Exception e){
            connection.setBaudRate(oldBaudRate);
            connection.setDatabits(oldDatabits);
            connection.setStopbits(oldStopbits);
            connection.setParity(oldParity);
            throw new MelviRoSerialPortException(MessageResource.getMessage( "unsupportparam", "Unsupported parameter"));
        }

        try{
            // The in and out flow-control flags are OR-ed into the single mask the library takes.
            serialPort.setFlowControl(connection.getFlowControlIn() | connection.getFlowControlOut());
        }catch(Exception e){
            throw new MelviRoSerialPortException(MessageResource.getMessage( "unsupportflow", "Unsupported flow control"));
        }
    }

    /**
     * Like cancelNotify, this wakes one waiter without marking data, so Simple returns without
     * reading; in the pin-bypass loop it only cuts one 3000 ms step short.
     */
    public void interruptPhysicalLayer() {
        synchronized (lock) {
            lock.notify();
        }
    }

     /**
      * Last value passed to setDTR; isDTR reports this cached value rather than querying the port.
      */
     private boolean dtr;

     public synchronized void setDTR(boolean state) {

        dtr = state;
        if (state) {
            this.serialPort.setDTR();
        } else {
            this.serialPort.clearDTR();
        }
    }

    public synchronized boolean isDSR() {
        return serialPort.getDSR();
    }

    public synchronized boolean isDTR() {
        return dtr;
    }

    public synchronized void setRTS(boolean state) {
        if (state) {
            this.serialPort.setRTS();
        } else {
            this.serialPort.clearRTS();
        }
    }

    public boolean isRTS() {
        return false;
    }
    /**
     * Discards the bytes pending in the input stream; serialData and its count are left untouched.
     */
    public synchronized void cleanPortData() throws IOException{
        int portdata=this.portIn.available();
        if(portdata>0){
            byte[] result  = new byte[portdata];
            this.portIn.read(result);
         }
    }

    /**
     * Runs the write on a new single-thread executor and waits at most 2 seconds, so a blocked
     * port cannot hang the caller. Any failure, whether a timeout or an exception from the write,
     * sets writeExecuterException and clears eventgenerated before throwing. The next open() then
     * re-reads terminal.properties, and physicalLayer returns null until an event arrives.
     */
    public void writeExecutor(final byte[] cmd) throws IOException {
          ExecutorService executor = Executors.newSingleThreadExecutor();
          Future<String> future = executor.submit(new Callable<String>(){
          public String call() throws Exception {
              portOut.write(cmd);
              return "OK";
          }
          });
          try {
            future.get(2, TimeUnit.SECONDS);
            executor.shutdown();

          } catch (Exception ex) {
            loggerPrint("Write Command TimeOut on Port");
            loggerPrint("Please check Port connection and re-connect PED");
            this.writeExecuterException = true ;
            this.eventgenerated =false;
            executor.shutdown();
            throw new IOException();
          }

    }


    /**
     * Messages go out at error level and are dropped while no logger is set.
     */
    private void loggerPrint(String loggerprintinside){
        if(logger!=null){
        logger.error(loggerprintinside);
        }

    }
    public void setEventgenerated(boolean eventgenerated) {
        this.eventgenerated = eventgenerated;
    }

    public boolean getEventgenerated() {

        return eventgenerated;
    }

    public void setTimeOut(int TimeoutForCommand) {
        this.TimeoutForCommand = TimeoutForCommand;
    }

    public int getTimeOut() {
        return TimeoutForCommand;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
    public int getDelay() {
        return delay;
    }

    /**
     * Tells the library which events to deliver; only data-available is requested.
     */
    public int getListeningEvents() {
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }

    public void setPinpadVersionNumber(int versionNumber){
        this.versionNumber=versionNumber;
    }

    public int getPinpadVersionNumber(){
        return versionNumber;
    }

    public void setPinByPassFlag( boolean pinByPassFlag){
        this.pinByPass=pinByPassFlag;
    }

    public void setCancelPinEntryFlag(boolean cancelPinEntryFlag){
        this.cancelPinEntryFlag=cancelPinEntryFlag;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setWriteExecuterException(boolean writeExecuterException) {
    }

    @Override
    public void setSerialDataLogger(boolean serialDataLogger) {
    }

    @Override
    public void setBlankPort(boolean blankPort) {
    }

    @Override
    public boolean getWriteExecuterException() {
      return false;
    }

    @Override
    public boolean getSerialDataLogger() {
      return false;
    }


    @Override
    public boolean getBlankPort() {
      return false;
    }

}
