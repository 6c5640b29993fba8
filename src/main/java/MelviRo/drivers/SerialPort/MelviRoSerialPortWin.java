/*
 * Drives a serial port through jSerialComm for a pinpad-style device and turns writes and
 * event-driven reads into blocking command/response calls. open() opens the port named by the
 * connection, applies its parameters, takes the port's streams and registers this object as the
 * data listener. serialEvent() appends incoming bytes to the shared serialData buffer under lock
 * and wakes a waiter once isNotify() judges the buffered message complete. The physicalLayer
 * methods write through a timed executor, run the subclass's Simple() or flow() step, then wait on
 * lock and hand back and clear the buffered bytes. close() and closeConnection() tear all of this
 * down.
 */
package MelviRo.drivers.SerialPort;

import MelviRo.drivers.common.DriverManager;
import MelviRo.drivers.common.MelviRoSerialConnection;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jpos.EMVCommandResponseConst;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;

public abstract class MelviRoSerialPortWin extends DriverManager
  implements MelviRoSerialPortConstants, SerialPortDataListener
{
  /**
   * Polling settings, set only in the constructor here; reads rely on data-available events
   * instead.
   */
  protected boolean POLLED;
  protected int POLLED_SLEEP_TIME;
  protected boolean breakPollLoop;
  public boolean pinByPass=false;
  /**
   * Stored by setCancelPinEntryFlag for use by subclasses.
   */
  protected boolean cancelPinEntryFlag = false;
  protected int delay=0;
  /**
   * Read by flow(): when still false after an event, flow() runs Simple() a second time.
   */
  protected boolean cmdResReceived = false;
  /**
   * When set, flow() calls cancelFunction() instead of repeating Simple().
   */
  protected boolean cancel ;

  public MelviRoSerialPortWin()
  {
    // serialData is the receive buffer shared with serialEvent; serialDataBytesAvailable is how
    // many of its bytes are valid, and readers reset it to 0 after copying.
    this.serialDataBytesAvailable = 0;
    // 2048 bytes is the receive limit: serialEvent stops reading once a new chunk would bring the
    // total to this size.
    this.serialData = new byte[2048];

    this.serialPort = null;
    this.POLLED = false;
    this.POLLED_SLEEP_TIME = 0;
    this.delay=0;
    String melviroHome = OSInjectionValidation.getYesPayhome();
    if (melviroHome == null) {
      melviroHome = ".";
    }
 
  }

  /**
   * One protocol step supplied by the subclass; flow() and physicalLayerAdvanced call it after a
   * write and before waiting for the reply.
   */
  public abstract void Simple()
    throws MelviRoSerialPortException, IOException;

  public synchronized void open()
    throws IOException, MelviRoSerialPortException
  {
    try
    {
      String osname = OSInjectionValidation.getOsName();
      String yesPayhome = OSInjectionValidation.getYesPayhome();

      String driverName = null;
      String portName = null;

      loggerPrint("connection.getPortName() before opening port : "+this.connection.getPortName());
     	loggerPrint("serialPort before object create :"+this.serialPort);
     	
     	 // A fresh port object is taken on each open, so a reopen after close() picks up the
     	 // current port name from the connection.
     	 this.serialPort =SerialPort.getCommPort(this.connection.getPortName());
     	  if (!this.serialPort.openPort())    // open Port
     	    throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream", "Error opening i/o streams:").concat(this.connection.getPortName()));
        loggerPrint("serialPort After object create :"+this.serialPort);
        try
        {
          // Lists every port name the system reports, for logging only; a failure here is logged
          // and does not stop the open.
          SerialPort serials[] = SerialPort.getCommPorts();
      for(SerialPort serial :  serials)
      {
    	  loggerPrint("Port Name "+" "+serial.getSystemPortName());
      }
      
        }
        catch (Exception ex)
        {
           loggerPrint("Excpetion in iterating all ports:;  ");
           ex.printStackTrace();  
        }

        // Parameters are applied after openPort() succeeds, since updateSerialPortParameters
        // rejects a null port.
        updateSerialPortParameters(this.connection);

        this.portOut = this.serialPort.getOutputStream();
        this.portIn = this.serialPort.getInputStream();

        loggerPrint("portOut :"+this.portOut);
        loggerPrint("portIn :"+this.portIn); 
        // Registered last so serialEvent only fires once portIn is set, which it reads from.
        this.serialPort.addDataListener(this);
       
        loggerPrint("Exit Verifone serial port open : "); 
    }
    catch (MelviRoSerialPortException e)
    {
      // Any failure closes whatever was opened; other exceptions are wrapped with their text into
      // MelviRoSerialPortException.
      close();
      throw e;
    }
    catch (Exception e)
    {
      close();
      throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream", "Error opening i/o streams:").concat(e.toString()));
    }
    loggerPrint("Exit open() :"+this.portIn); 
  }

  public synchronized void flow()
    throws MelviRoSerialPortException, IOException
  {  	
	// The flag is cleared first so getEventgenerated() after Simple() reports whether serialEvent
	// saw data during that step.
	this.setEventgenerated(false);
    this.Simple();
    // No data event during the first step means nothing more to do.
    if(!(this.getEventgenerated()))
    {
    	return ;
    }
    
    InsideFlow = true;
    if(cancel)
    {  	
    	cancelFunction();
    }
    else if(cmdResReceived==false )
    	this.Simple();
    
  }

  public synchronized  void close()
    throws MelviRoSerialPortException, IOException
  {
    // closeConnection() sets serialPort to null when it closes it, so the block below only acts if
    // that did not happen.
    closeConnection();

    if (null != this.serialPort)
    {
      this.serialPort.closePort();
      this.serialPort = null;
    }
    loggerPrint("Exit Verifone serial port close : ");
  }

  public void closeConnection()
    throws IOException, MelviRoSerialPortException
  {
    loggerPrint("Inside Verifone serial port close : ");

    if (null != this.serialPort)
    {
      loggerPrint("serial port is not null going to close ");

      // Sent before closing as a best-effort goodbye command; its write failure is ignored so the
      // close continues.
      byte[] command = {1, 0, 4, -48, 0, 0, 1 };
     	try 
	 {
    		
     		writeExecutor1(command);
	} catch (Exception e)
	{
	}
     	try
	 {
     		// The listener is removed before the port is closed so no serialEvent runs against a
     		// port being torn down.
     		this.serialPort.removeDataListener();
		this.serialPort.closePort();
		loggerPrint("Check via calling isOpen() method False Means serial port has been closed ::  "+this.serialPort.isOpen());
	} catch (Exception e) 
	{
	}
     	this.serialPort = null;
    }

    if (null != this.portOut)
    {
      try
      {
        this.portOut.close();
      }
      catch (IOException e)
      {
        System.err.println(e);
        // A stream close failure is reported as MelviRoSerialPortException and ends
        // closeConnection at that point.
        throw new MelviRoSerialPortException(e.toString());
      }
      this.portOut = null;
    }
    if (null != this.portIn)
    {
      try
      {
        this.portIn.close();
      }
      catch (IOException e)
      {
        System.err.println(e);

        throw new MelviRoSerialPortException(e.toString());
      }
      this.portIn = null;
    }
  }
  /**
   * Same timed write as writeExecutor but without setting writeExecuterException or clearing the
   * event flag; closeConnection uses it.
   */
  public void writeExecutor1(byte[] cmd) throws IOException
  {
	  // A new single-thread executor per call lets the write be abandoned after a timeout instead
	  // of blocking the caller.
	  ExecutorService executor= Executors.newSingleThreadExecutor();
	  Future<String> future = executor.submit(new Callable<String>() 
	  {
		  public String call() throws Exception 
		  {
			MelviRoSerialPortWin.this.portOut.write(cmd);
			return "OK";
		}
	});			
		try 
		{
			// Waits at most WRITE_EXECUTOR_TIMEOUT seconds; a timeout or a failed write both end
			// in a bare IOException.
			future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT,TimeUnit.SECONDS);
			executor.shutdown();
		} 
		catch(Exception ex)
		{
			loggerPrint("Write Command TimeOut on Port :"+ex.getMessage());
			loggerPrint("Please check Port connection and re-connect PED");
			executor.shutdown();
		
			throw new IOException();
		}		
  }

/**
 * Waits up to timeout ms for serialEvent to signal, then returns and clears the buffered bytes; a
 * timeout of 0 waits until notified, as Object.wait(0) does.
 */
public synchronized byte[] physicalLayerReadOnly(int timeout) throws IOException {
	synchronized (this.lock) {
	try {
		synchronized (this.lock) {
			this.lock.wait(timeout);
		}
		// Returns null when no data event happened or nothing is buffered, for example after a
		// timeout.
		if((!this.getEventgenerated())||(this.serialDataBytesAvailable==0))
			return null;
	} catch (InterruptedException ioe) {

		// An interrupt during the wait replaces the buffer with the
		// SERIAL_PORT_COMMUNICATIONS_ERROR bytes, so the caller receives those as the reply.
		this.serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
		System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, this.serialData, 0, this.serialDataBytesAvailable);
	}
	byte[] result = new byte[this.serialDataBytesAvailable];
	for (int ix = 0; ix < this.serialDataBytesAvailable; ++ix)
		result[ix] = this.serialData[ix];
	this.serialDataBytesAvailable = 0;
	return result;
	}
}

  /**
   * Writes one command without waiting for a reply; a closed port fails at once and a timed-out
   * write throws from writeExecutor.
   */
  public void physicalLayerWriteOnly(byte[] command, int timeout) throws IOException
  {
	  if (this.serialPort == null) {
		  throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
	  }
	  loggerPrint("Inside physical layer write only...");
	  loggerPrint("Command Write on Port ");
   writeExecutor(command);
 	 loggerPrint("Command Write on Port Successful ");
  }	

 /**
  * Wakes one thread waiting on lock, such as a reader in physicalLayerReadOnly or
  * physicalLayerAdvanced, so it returns with whatever is buffered.
  */
 public void cancelNotify()
 {
  try{
	  synchronized (lock) 
	  {
		   lock.notify();
	  }
  }catch(Exception ex)
  {
   ex.printStackTrace();
  }
 }

  public void serialEvent(SerialPortEvent e)
  { 
	  
	  // Only data-available events are handled; getListeningEvents subscribes to nothing else, so
	  // this is a guard.
	  if(e.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
	  {
		  System.out.println("e.getEventType()  ::::::: "+e.getEventType());	  
		  return;
	  }
    synchronized (this.lock)
    {
       // Set before any data is read so flow() and physicalLayerReadOnly can tell that the device
       // answered.
       this.setEventgenerated(true);
    	// A port closed meanwhile leaves nothing to read; the waiter is still woken so it does not
    	// sit out its timeout.
    	if (this.serialPort == null)
      {
			this.lock.notify();
			return;
      }
    	
      if (e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
      {
        try
        {     
          int bytesAvailable;
        	while ((bytesAvailable = this.portIn.available()) > 0) 
        	{  
          // If the new chunk would reach the 2048-byte limit it is left unread and the waiter is
          // woken with what is already buffered.
          if ((this.serialDataBytesAvailable + bytesAvailable) >= this.serialData.length)
          {
            this.lock.notify();
            return;
          }
          // Reads are appended after the bytes already buffered, so one reply arriving in several
          // events builds up in place.
          int dataIn = this.portIn.read(this.serialData, this.serialDataBytesAvailable, bytesAvailable);
         
	          // Pause between reads; longer for 400-series pinpads
	          try {
	        	  // The pause lets more bytes arrive before available() is checked again; a pinpad
	        	  // name containing "400" gets 40 ms, every other case 5 ms.
	        	  if(this.getEvtTransactionManagerObject() != null)
	        	  {
	        		  if((this.getEvtTransactionManagerObject().verifonePinpadName != null) && (!this.getEvtTransactionManagerObject().verifonePinpadName.equals("")))
	        		  {
			        	 	  if(this.getEvtTransactionManagerObject().verifonePinpadName.contains("400"))
								Thread.sleep(40);
			        	 	  else
			        		 Thread.sleep(5);
	        		  }else
	        			  Thread.sleep(5);
	        	  }else
	        		  	Thread.sleep(5);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	       
	         
          if (dataIn > 0)
          {
        	  this.serialDataBytesAvailable += dataIn;
          }
        }
          // The waiter is woken only when the buffer holds a whole message; otherwise the next
          // event keeps appending.
          boolean status = isNotify(this.serialData, this.serialDataBytesAvailable);
          
          if(status)
        	  this.lock.notify();
          
        }
        catch (IOException ioe)
        {
          // A read failure replaces the buffer with the SERIAL_PORT_COMMUNICATIONS_ERROR bytes and
          // wakes the waiter so it returns them.
          this.serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
          System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, this.serialData, 0, this.serialDataBytesAvailable);

          this.lock.notify();
        }
      }
    }
  }
  
  /**
   * Decides from the header bytes whether data[0..length) is complete; true wakes the waiter,
   * false keeps buffering.
   */
  public boolean isNotify(byte[] data,int length)
  {
	  
	  try 
	  {
    	  switch(length)
    	  {
    	  case 3 :
    	  // A 2- or 3-byte buffer counts as incomplete when byte 1 is 64, 65, 0 or 1, and complete
    	  // for any other byte 1.
    	  case 2  :if((data[1]==64)||(data[1]==0)||(data[1]==1)||(data[1]==65))
    		  			return false;
    		  		else
    		  			return true;
		  default	:
			  			// For these four byte-1 values byte 2 is read as an unsigned body length;
			  			// any other byte 1 counts as complete at once.
			  			if((data[1]==64)||(data[1]==65)||(data[1]==0)||(data[1]==1))
    				  {
    					  // A 4-byte header plus body: with data[2] = 5, a 9-byte buffer is
    					  // complete since 9 - 4 = 5.
    					  if((length-4)== (0xff & data[2]))
    						return true;
    					  else if((length-4) > (0xff & data[2]))
    					  {
    						  	// Walk the chained messages until one ends exactly at the buffer end
    						  	int i=0xff & data[2];
    						  	// Each further message is taken to end 8, 12, 16... bytes past the
    						  	// summed lengths, with its length byte at offset i + 6, i + 10 and
    						  	// so on.
    						  	int count=8;
	    						int count1=6;
	    						// Example: data[2] = 5 and length 15 gives i = 5 and val = 15 - 13
	    						// = 2; if data[11] is 2 the buffer ends exactly there and is
	    						// complete.
	    						int val= length-(i+count);
	    					
	    						while(val >= 0)
	    						{
	    							int commandlength = 0xff & data[i+count1];
	    							int remaininglength = length-(i+count);
	    							if((length-(i+count))==(0xff & data[i+count1]))
	    								return true;
	    							else if(remaininglength < commandlength)
	    								return false;

	    							 // Skips past this message's length to test the next one; a
	    							 // chain that overshoots the buffer or runs out returns false.
	    							 i += 0xff & data[i + count1];
	    							 count +=4;
	    							 count1 +=4;
	    							 val= length-(i+count);
	    						}
	    						return false;
	    						 
    					  }else
    						 return false;
    				  }
    		  		else
    		  			return true;
    	  
    	  }// switch end
	  }//Try end
	  
	  
	  catch(Exception ex)
	  {
		 // Any error while reading the header bytes wakes the waiter rather than leaving it to
		 // wait out its timeout.
		 return true;
	  }
 }
  
	public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection)
	  throws MelviRoSerialPortException
	  {
	    if (this.serialPort == null) {
	      throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
	    }
	    int oldBaudRate = this.serialPort.getBaudRate();
	    int oldDatabits = this.serialPort.getNumDataBits();
	    int oldStopbits = this.serialPort.getNumStopBits();
	    int oldParity = this.serialPort.getParity() ;
	    int oldFlowControl = this.serialPort.getFlowControlSettings();    
	    try
	    {
	    	// All four line settings are applied in one call, so one rejected value fails the
	    	// whole set.
	    	this.serialPort.setComPortParameters(connection.getBaudRate(), connection.getDatabits(),connection.getStopbits(), connection.getParity());
	    }catch (Exception e)
	    {
	      // On failure the connection is given back the port's previous values, so it keeps
	      // describing how the port is actually set.
	      connection.setBaudRate(oldBaudRate);
	      connection.setDatabits(oldDatabits);
	      connection.setStopbits(oldStopbits);
	      connection.setParity(oldParity);
	      
	      throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam", "Unsupported parameter"));
	    }
	    try
	    {   
	    	// Input and output flow-control flags are combined with OR, as jSerialComm takes one
	    	// bit mask.
	    	this.serialPort.setFlowControl(connection.getFlowControlIn()| connection.getFlowControlOut());
	    	
	    }catch (Exception e){
	      throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow", "Unsupported flow control"));
	    }
	  }

  /**
   * Writes a command and returns its reply: an empty array on timeout, the buffered bytes
   * otherwise; any failure becomes an IOException carrying the stack trace.
   */
  public synchronized byte[] physicalLayerAdvanced(byte[] command, int timeout, String cmdType,boolean onlyRead,boolean flush) throws IOException
  {
	  byte[] response = null ;
	  try
	  {
		// The Interactive flag is set from cmdType on every call, so it reflects only the latest
		// command.
		if((cmdType.equalsIgnoreCase("interactive"))||(cmdType.equalsIgnoreCase("monerisKeyChange")))
			Interactive = true;
		else
			Interactive = false ;
		if (this.serialPort == null) {
			throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
		}

	    // Held until the reply is copied; lock.wait() below releases it, which lets serialEvent
	    // fill the buffer meanwhile.
	    synchronized (this.lock)
	    {
	    	// Flush drops bytes left from earlier replies so they are not returned as this
	    	// command's answer.
	    	if(flush)
	    		this.serialDataBytesAvailable = 0;
	    	
	    	// With onlyRead nothing is written: the bytes buffered so far are returned and
	    	// cleared, or an empty array if none.
	    	if(onlyRead)
	    	{
		    	if(this.serialDataBytesAvailable == 0)
		    	{
		    		byte [] result = new byte [0];
	     	    	return result;
		    	}
		    	else
		    	{
		    		byte[] result = new byte[this.serialDataBytesAvailable];
		    		for (int ix = 0; ix < this.serialDataBytesAvailable; ++ix)
		    	      result[ix] = this.serialData[ix];
		    	    this.serialDataBytesAvailable = 0;
		    		return result;
		    	}
	    	}
	    	try
	    	{
				loggerPrint("Command Write on Port ");
				writeExecutor(command);
				loggerPrint("Command Write on Port Successful ");
			}catch (IOException e1) {
				// A failed write is treated as a lost port: close, wait 2 s, reopen, send the
				// command again and wait for its reply. The exception is swallowed here.
				loggerPrint("IO Exception Occured due to restart/com port change" );
				close();
				loggerPrint("Exit after close call and wait for 2sec followed by open call");
				Thread.sleep(2000);
				open();
				StringWriter stack = new StringWriter();
			    e1.printStackTrace(new PrintWriter(stack));
			   	loggerPrint("Error in write method physicalLayerAdvanced   : "+stack.toString());

			    // When checkPinpadRequest is set the resend is skipped and an empty reply
			    // returned, clearing the flag for the next call.
			    if(checkPinpadRequest){
			    	loggerPrint("Inside checkPinpadRequest Flag condition - Windows ");
			    	checkPinpadRequest = false;
			    	response = new byte[0];
			    	return response;
			    }
			    writeExecutor(command);
			}
	    // Interactive commands go through flow(), which may run Simple() twice or cancel; every
	    // other type runs Simple() once.
	    if(cmdType.equalsIgnoreCase("interactive")){
	    	flow();
	    }else{
	    	Simple();
	    }
			// Waits only if serialEvent has not buffered anything yet; an interrupt just ends the
			// wait.
			if(this.serialDataBytesAvailable == 0)
	    	{
	    		try {
					this.lock.wait(timeout);
				
	    		} catch (InterruptedException e) {
				}
	    	}
	    	if(this.serialDataBytesAvailable == 0)
	    	{
	    		 response = new byte [0];
	    		 return response ;
	    	}
	    	// The reply is copied out and the count reset so the next command starts with an empty
	    	// buffer.
	    	byte[] tout = new byte[this.serialDataBytesAvailable]; 
	    	for (int ix = 0; ix < this.serialDataBytesAvailable; ++ix)
	    		tout[ix] = this.serialData[ix];
	    	this.serialDataBytesAvailable = 0;
	    	response = tout;
	      return response;
	      
	    }
	  } catch (Exception e) {
			  StringWriter stack = new StringWriter();
			    e.printStackTrace(new PrintWriter(stack));
			   	loggerPrint("Error in Read method physicalLayerAdvanced   : "+stack.toString());
			   	throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite", "Error in Read method in physicalLayerAdvanced :").concat(stack.toString()));
	  }  
 }

  /**
   * Same as the method above but writes nothing: it only runs the step, waits for and returns the
   * reply.
   */
  public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType,boolean onlyRead,boolean flush) throws IOException
  {
	  byte[] response=null;
	  try
	  {
		  if((cmdType.equalsIgnoreCase("interactive"))||(cmdType.equalsIgnoreCase("monerisKeyChange")))
				Interactive = true;
			else
				Interactive = false ;
		
	  		if (this.serialPort == null) 
		    {
				throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
		    }
	  
		    synchronized (this.lock)
		    {
		    	if(flush)
		    		this.serialDataBytesAvailable = 0;
		    	
		    	if(onlyRead)
		    	{
			    	if(this.serialDataBytesAvailable == 0)
			    	{
			    		byte [] result = new byte [0];
		     	    	return result;
			    	}
			    	else
			    	{
			    		byte[] result = new byte[this.serialDataBytesAvailable];
			    		for (int ix = 0; ix < this.serialDataBytesAvailable; ++ix)
			    	      result[ix] = this.serialData[ix];
			    	    this.serialDataBytesAvailable = 0;
			    		return result;
			    	}
		    	}
		    	
		   if(cmdType.equalsIgnoreCase("interactive")){
		    	flow();
		    }else{
		    	Simple();
		    }
		    				if(this.serialDataBytesAvailable == 0)
					    	{
					    		try {
					    			this.lock.wait(timeout);
								} catch (InterruptedException e) {
								}
					    	}
		    				if(this.serialDataBytesAvailable == 0)
					    	{
		    					 response = new byte [0];
					    		 return response ;
					    	}
					    	byte[] tout = new byte[this.serialDataBytesAvailable]; 
					    	for (int ix = 0; ix < this.serialDataBytesAvailable; ++ix)
					    		tout[ix] = this.serialData[ix];
					    	this.serialDataBytesAvailable = 0;
					    	response = tout;
					      return response;
		    }
	  }
		    catch (Exception e) {
		    		StringWriter stack = new StringWriter();
		    	    e.printStackTrace(new PrintWriter(stack));
		    	   	loggerPrint("Error in Read Only physicalLayerAdvanced   : "+stack.toString());
		    	   	throw new IOException(MessageResource.getMessage("errorinphysicallayeradv", "Error in Read Only physicalLayerAdvanced :").concat(stack.toString()));
	    			}
  }
  
  
  /**
   * Timed write used for commands; on timeout or failure it also sets writeExecuterException and
   * clears the event flag before throwing.
   */
  public void writeExecutor(byte[] cmd) throws IOException
  {
	  ExecutorService executor= Executors.newSingleThreadExecutor();
	  
	  Future<String> future = executor.submit(new Callable<String>() 
	  {
		  public String call() throws Exception 
		  {
			MelviRoSerialPortWin.this.portOut.write(cmd);
			return "OK";
		}
	});			
		try 
		{
			future.get(EMVCommandResponseConst.WRITE_EXECUTOR_TIMEOUT,TimeUnit.SECONDS);
			executor.shutdown();
		} 
		catch(Exception ex)
		{
			loggerPrint("Write Command TimeOut on Port");
			loggerPrint("Please check Port connection and re-connect PED");
			writeExecuterException = true;
			loggerPrint("Write Command TimeOut on writeExecuterException : "+writeExecuterException);
			this.setEventgenerated(false);
			executor.shutdown();
		
			throw new IOException();
		}		
  }

  /**
   * Every message goes out at error level and only when a logger is set; with none, logging is
   * silently skipped.
   */
  private void loggerPrint(String loggerprint)
  {
	  if(logger != null)
	  {
		  logger.error(loggerprint);
	  }
  }

  /**
   * Stores the per-command timeout for use elsewhere; the read methods here take their timeout as
   * a parameter.
   */
  public void setTimeOut(int TimeoutForCommand)
  {
    this.TimeoutForCommand = TimeoutForCommand;
  }
  
  public int getTimeOut()
  {
    return this.TimeoutForCommand;
  }
  
  public void setDelay(int delay)
  {
    this.delay = delay;
  }
  
  public int getDelay()
  {
    return this.delay;
  }
  
  public void setCancelPinEntryFlag(boolean cancelPinEntryFlag)
  {
    this.cancelPinEntryFlag = cancelPinEntryFlag;
  }
  /**
   * Remembers the DTR state last set, since isDTR() reports this value rather than reading the
   * line.
   */
  private boolean dtr;

  /**
   * Drives DTR on the open port; serialPort must not be null here.
   */
  public synchronized void setDTR(boolean state) {
		dtr = state;
		if (state)
			serialPort.setDTR();
		else
			serialPort.clearDTR();

  }
  public synchronized boolean isDSR() {
		return serialPort.getDSR();
  }
  
  public synchronized  boolean isDTR() {
		return dtr;
}
  public synchronized void setRTS(boolean state) {
		if (state)
			serialPort.setRTS();
		else
			serialPort.clearRTS();
  }

public synchronized boolean isRTS() {
      return false;
}
  
	/**
	 * Subscribes only to data-available events, which is all serialEvent handles.
	 */
	public int getListeningEvents() {
		return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
	}
}
