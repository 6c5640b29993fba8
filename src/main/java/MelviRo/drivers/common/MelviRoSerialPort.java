package MelviRo.drivers.common;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.OSInjectionValidation;
import yes.yeseft.server.MessageResource;

/**
 * Talks to a pin pad over a jSerialComm port. Every exchange runs under this object's monitor and
 * then under lock. Callbacks and interrupts take only lock, so they can still wake a caller
 * blocked in lock.wait.
 */
public class MelviRoSerialPort implements MelviRoSerialPortConstants,SerialPortDataListener
{
	private static final String version                                 = "MelviRo Serial Port 2.50 17/01/2008";
	private int serialDataBytesAvailable;
	private OutputStream portOut                                        = null;
	private InputStream portIn                                          = null;
    private byte[] serialData; 
	public MelviRoSerialConnection connection									= null;
	private SerialPort serialPort                                       = null;
	private SerialPortIsNotify scr	  						            = null;
    private boolean POLLED                                              = false;
    private int POLLED_SLEEP_TIME                                       = 0;
    private boolean breakPollLoop                                       ;
	/**
	 * Static, so a cancel raised through any instance is seen by all of them; each new instance
	 * clears it.
	 */
	public static boolean cancel										= false;
	private Object lock													= new Object();
    
    /**
     *
     *
     * The MelviRoSerialPort wraps a jSerialComm serial port and reads the
     * responses either by polling or by data available events.
     *
     * Creating an instance resets the shared cancel flag.
     *     
     */
    public MelviRoSerialPort()
    {
    	// Receive buffer of 2048 bytes; the poll loop stops reading once it is full.
    	serialData                          = new byte[2048];
    	cancel                              = false;
    	String yesHome=null;
		yesHome = OSInjectionValidation.getYesPayhome();
		if(yesHome==null)
		{
			yesHome = OSInjectionValidation.getYESEFTHomeFromEnv();
			if(yesHome==null)
				yesHome=".";
		}
    	
    }
//	...................................................................
    public static String getVersion()
    {
        return "MelviRo Serial Port version";
    }
//	...................................................................
    /**
     * 
     *
     * Sets the connection object 
     *
     *
     */
    public synchronized void setConnection(MelviRoSerialConnection connection)
    {
        this.connection                            = connection;
    }
//	...................................................................    
	
    /**
     * 
     *
     * Opens the connection
     *
     * @param smartCardReader Callback implementation th notify when smart card reader data is available
     *
     */  
    public synchronized void open(SerialPortIsNotify smartCardReader) throws MelviRoSerialPortException, IOException
    {
        scr = smartCardReader;
        if(scr == null)
        {
            throw new MelviRoSerialPortException("Smart card reader does not exist");
        }
        
        open();
    }
//	...................................................................	
    
    /**
     * 
     *
     * Opens the connection
     *
     */  
    public synchronized void open() throws MelviRoSerialPortException, IOException
    {
        if(serialPort != null)
        {
            throw new MelviRoSerialPortException("Serial port is already open");
        }
        
        if(connection == null)
        {
            throw new MelviRoSerialPortException("Serial port connection has not been set");
        }
        
        //Set polling parameters
        int pollInterval = connection.getPollIntervalTime();
        // A negative poll interval selects event mode; zero or more selects polling, sleeping that
        // many milliseconds between passes.
        if(pollInterval < 0)
        {
            POLLED = false;
        }
        else
        {
            POLLED = true;
            POLLED_SLEEP_TIME = pollInterval;
        }
        
        //set inter char timeout to 0 for systems that support this...
            String property = "com.ibm.OS4690.javax.comm."+ connection.getPortName() + ".interCharTimeout";
            Properties properties = System.getProperties();
            // The property is written and read back, and anything but "0" aborts the open. close()
            // only resets fields already set, so calling it before the port exists is harmless.
            properties.put(property, "0");
            
            String test = System.getProperty(property);
            if(test == null || test.compareTo("0") != 0)
            {
                close();
                throw new MelviRoSerialPortException("unable to set com.ibm.OS4690.javax.comm.<portname>.interCharTimeout to 0ms");
            }
        
		//try to set the comport parameters
		try {
			// On failure serialPort goes back to null, so the already-open check does not refuse
			// the next open().
			serialPort = SerialPort.getCommPort(connection.getPortName());
			if(!serialPort.openPort(connection.getTimeout()))
			{
				throw new MelviRoSerialPortException("Unable to open serial port " + connection.getPortName());
			}
			updateSerialPortParameters(connection);		
		}
		catch(MelviRoSerialPortException e) {
			serialPort = null;
			throw e;
		}
		catch(Exception e) {
			serialPort = null;
			throw e;
		}

		try {
            //gets the input and output streams
			portOut = serialPort.getOutputStream();
			portIn = serialPort.getInputStream();
		}
        catch(Exception e)
        {
            close();
            throw new MelviRoSerialPortException("Error opening i/o streams: " + e.toString());
        }
		
        if(!POLLED)
        {
             try 
             {
                  // Only event mode registers this object as listener; in polled mode serialEvent
                  // is never registered.
                  serialPort.addDataListener(this);
              } 
             catch(Exception e) 
             {
                 close();
                 throw new MelviRoSerialPortException("Too many listeners added: " + e.toString());
             }
        }  
    }
//	...................................................................
    
    
    
    /**
     * 
     *
     * Close the connection.  Data thats in progress is lost.  
     *
     *
     */  
    public synchronized void close()throws MelviRoSerialPortException, IOException
    {
    	if(portOut != null)
    	{
    		try {
    			portOut.close();
                }
            catch(IOException e){
                System.err.println(e);
                throw new MelviRoSerialPortException(e.toString());
            }
            portOut = null;
        }
        
        if(portIn != null)
        {
            try {
            	portIn.close();
                }
            catch(IOException e){
                System.err.println(e);
                throw new MelviRoSerialPortException(e.toString());
            }
            portIn = null;
        }
            
		if(serialPort != null)
        {
			serialPort.closePort();
            serialPort = null;
        }
    } 
//	...................................................................    
	 
    
    public synchronized void physicalLayerWriteOnly(byte command[], int timeout) throws IOException
    {
    	
    	// The timeout argument is not used; this is a plain stream write with no read.
    	if(this.serialPort == null)
        {
            throw new IOException("Serial port is closed");
        }
    
        portOut.write(command);
    }
    
    /**
     * Will write an array of bytes to the wire and returns the response.
     * 
     * 
     * @param command A byte array to write to the wire
     * @return A byte array returned from the read, or null if no event was generated
     * 
     *
     */  
    public synchronized byte[] physicalLayer(byte command[], int timeout, String cmdType) throws IOException
    {
    	// A fresh zero-filled buffer for each call. Simple and cancelFunction find the end of the
    	// reply by the zero padding behind it.
    	serialData = new byte[2048];
    	byte[] physicalLayerBytes = null;
    	
    	// In event mode, when the last exchange got no data event, nothing is written and null is returned.
    	if(!POLLED && !getEventgenerated())
    	{
    	return physicalLayerBytes;
    	}
    	physicalLayerBytes = physicalLayerAdvanced(command, timeout, cmdType, false, true);
    	return physicalLayerBytes;
	}
    
    public synchronized byte[] physicalLayerAdvanced(byte command[], int timeout, String cmdType, boolean onlyRead, boolean clear) throws IOException
    {
    	byte ret[] = null;
    	try
    	{
	    	// Both command types mark the exchange interactive, which selects the longer waits in
	    	// Simple, but only "interactive" goes through flow().
	    	if(cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange"))
			{
				Interactive = true;
			}
			else
			{
				Interactive = false;
			}
			cmdResReceived  = false;
			if(this.serialPort == null)
			{
	            throw new IOException("Serial port is closed");
			}
			// Held while Simple waits; lock.wait releases it so serialEvent, cancelNotify and
			// interruptPhysicalLayer can notify.
			synchronized(lock) 
			{
				if(clear)
				{
					this.serialDataBytesAvailable = 0;
				}
				
				
				if(onlyRead) //only read the data already available, nothing is written
				{
					{
						if(this.POLLED)
						{
							// Polled read of whatever is buffered right now; the result can be an
							// empty array.
							serialDataBytesAvailable = portIn.available();
							ret = new byte[serialDataBytesAvailable];
							portIn.read(ret,0,ret.length);
							serialDataBytesAvailable = 0;
						}
						else
						{
							if(serialDataBytesAvailable == 0)
							{
								//return a 0 length buffer to indicate a timeout
								ret = new byte[0];
							}
							else
							{
								ret = new byte[serialDataBytesAvailable];
								
								for(int i=0; i< serialDataBytesAvailable; i++) 
								{
									ret[i] = serialData[i];
								}
								serialDataBytesAvailable = 0;
							}
						}	
					}
				}
				else
				{
					//write to serial port
					waitInterrupted = false;
					try
					{
						this.portOut.write(command);
					}
					catch(IOException io)
					{
						// The port is torn down and reopened after a 2 second pause so the next
						// call can try again, yet this call still fails with an IOException.
						logger.error("IO Exception :::",io );
						this.serialPort.removeDataListener();
						this.close();
						Thread.sleep(2000);
						open();						
						throw new IOException("Error in write method in physicalLayerAdvanced :" +io.getMessage());
					}
					// Simple or flow waits for the reply and reads it into serialData before the
					// mode-specific handling below.
					if(cmdType.equalsIgnoreCase("interactive"))
					{
						this.flow();
					}
					else
					{
						this.Simple();
					}
				
					if(this.POLLED)
					{
						long timeEnd = System.currentTimeMillis() + timeout;
						
						Thread.currentThread();
						
							//loop until the timeout is exceeded
							breakPollLoop = false;
							// Ends when the buffer is full, when scr.isNotify returns true, on a
							// read error, on interruptPhysicalLayer, or timeout milliseconds after
							// the loop starts.
							pollLoop:
							while(true)
							{
								try
								 {
									//while there is data available on the port, pick up the data
									while(portIn.available() > 0)
									{
										//if the number of bytes actually received reaches the size of the receive buffer, stop polling
										if(this.serialDataBytesAvailable >= serialData.length)
										 {
										 	break pollLoop;
										 	
										 }
										else
										{
											int availableDataBytes = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
											if(availableDataBytes > 0)
											{
									   			serialDataBytesAvailable += availableDataBytes;
											}
										}
									}
						   			if(serialDataBytesAvailable > 0)
									{
										if(scr != null)
										{	
						   					if(scr.isNotify(serialData, serialDataBytesAvailable) == true)
											{
												 break;
												
											}
										}
									
									}
								 }
								 catch(IOException ioe)
								 {
								 	// A read error replaces the buffer contents with
								 	// SERIAL_PORT_COMMUNICATIONS_ERROR, so the caller receives
								 	// those bytes instead of an exception.
								 	serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
								 	System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0 , this.serialData, 0, this.serialDataBytesAvailable);
								 	break;
								 }	
							
								try {
									Thread.sleep(POLLED_SLEEP_TIME);
								} catch (InterruptedException e) {
									//We do not care the state of the interruption. we will just loop and have our already defined timeout
					            	}
							
							//signal to break out of the physical layer
							if(breakPollLoop || timeEnd <= System.currentTimeMillis() )
							{
								break;
							}
							
			            }//end of while loop
					}//end of If(polled)
					else
					{
						// Event mode waits only if Simple read nothing and no interrupt or cancel
						// already woke Simple. A notify from serialEvent,
						// cancelNotify or interruptPhysicalLayer ends the wait early.
						if(serialDataBytesAvailable == 0 && !waitInterrupted)
						{
							try 
							{
								lock.wait(timeout);
								
							}
							catch(InterruptedException ie)
							{
								//We do not care the state of the interruption. we will just loop and have our already defined timeout
							}
							
						}
					}
					
					// On this path a timeout is signalled by an empty array, not null.
					if(serialDataBytesAvailable == 0)
					{
						//if the timeout was exceeded, return zero bytes back
						ret = new byte[0];
					}
					else
					{
						ret = new byte[serialDataBytesAvailable];
					
						for(int i=0; i< serialDataBytesAvailable; i++)
						{
							ret[i] = serialData[i];
						}
						
						serialDataBytesAvailable = 0;
					}
					
					//drop leading bytes before the first ACK
	    			try
					{
	        			// Hex text is two characters per byte. A reply starting with neither 06
	        			// nor 15 loses everything before the first byte 06, e.g. hex 410602 becomes
	        			// 0602. Errors here are ignored and the untrimmed reply is returned.
	        			String aHexValue = Hex.toString(ret);
	        			if(!aHexValue.startsWith("06")
	        					&& !aHexValue.startsWith("15"))
	        			{
	        				int ackIndex = Hex.indexOfByte(aHexValue, "06");
	        				if(ackIndex != -1)
	        				{
	        						aHexValue = aHexValue.substring(ackIndex);
	        						ret = Hex.fromString(aHexValue);
	        				}
	        			}
					}
					catch(Exception e)
					{}
				}
			}
    	}catch(Exception e)
    	{
    		logger.error("command response 2 ::"+ret);
  			logger.error("Exception :::",e);
  			// Every failure in this method reaches the caller as an IOException.
  			throw new  IOException("Error in physicalLayerAdvanced :" +e.getMessage());
    	}
    	return ret;
	}

	/**
	 * 
 	 *	<b>Simple</b> waits for the pin pad response, reads it into the serial buffer
	 * and acknowledges it when its LRC is valid.
	 * 
	 * */
	public void Simple() throws MelviRoSerialPortException, IOException   
	{
		String hexData;
		String response = null; 
		try 
		{
			// Cleared so that only a data event during the wait below counts. Callers must hold
			// lock, because the error path calls lock.notify, which throws
			// IllegalMonitorStateException otherwise.
			setEventgenerated(false);
			// The below code is used to wait for call back
			synchronized(lock)
			{
				//pin bypass
				if( pinByPass && Interactive && (InsideFlow))
				{
					// Pin bypass inside an interactive flow waits in 3 second slices, at most 17
					// of them (about 51 seconds), stopping early on a pin entry cancel or a data
					// event.
					int wakeup = 0;
					do
					{
						InsideFlow = false;
						lock.wait(3000);
						wakeup ++;
					}while((wakeup < 17) && !cancelPinEntryFlag && !getEventgenerated());
				}
				else if( (Interactive )  && (InsideFlow) )
				{
					// The second interactive wait uses the command timeout, 50000 ms unless set.
					lock.wait(getTimeOut());
					InsideFlow = false;
				}
				else
				{
					// All other replies get 5 seconds.
					lock.wait(5000);
				}
			}
			Thread.sleep(100);	
		}
		catch(InterruptedException ie)
		{ 
			//We do not care the state of the interruption. we will just loop and have our already defined timeout
		}		
		try
		{
			// A pending cancel replaces reading the reply.
			if (cancel){
				cancelFunction();
			}
			else if(!getEventgenerated())
			{
				System.out.println("Response written with");
			}
			else {
					//code for delay in read
					hexData = "";
					// A configured delay overrides the fixed 300 ms pause used for pin pad version
					// 5 and later; earlier versions get no pause.
					if(getDelay() != 0)
					{
						System.out.println("INSIDE DELAY 1");
						try
						{
							Thread.sleep(getDelay());
						}
						catch(InterruptedException ie)
						{ 
							//We do not care the state of the interruption. we will just loop and have our already defined timeout
							
						}
						
					}
					else if(getPinpadVersionNumber() >= 5)
					{
						try
						{
							System.out.println("INSIDE DELAY 2");
							Thread.sleep(300);
						}
						catch(InterruptedException ie)
						{ 
							//We do not care the state of the interruption. we will just loop and have our already defined timeout
							
						}
						
					}
					if(this.portIn.available() <= 0)
					{
						System.out.println("data is not available on port");
						try{Thread.sleep(500);}catch(Exception e){}
						
					}
					//read the response while data is available
					
					 while(portIn.available() > 0 && serialDataBytesAvailable < serialData.length)
					 {
						// Reads append at the current count. The 30 ms pause lets the rest of the
						// reply arrive before available() is checked again.
						int availableDataBytes = portIn.read(serialData, this.serialDataBytesAvailable, this.serialData.length - serialDataBytesAvailable);
						hexData = Hex.toString(serialData);
						try 
						{
							Thread.sleep(30);
						}
						catch(InterruptedException e1) 	
						{
							e1.printStackTrace();
						}
						if(availableDataBytes > 0) 	
						{
							serialDataBytesAvailable += availableDataBytes;
						}
					
					}
					 // The reply ends where the zero padding begins, moved to an even index to
					 // fall on a byte boundary (hex 100000 gives 1, moved to 2). The scan below
					 // pushes the end past any later non-zero byte, so zero bytes inside a frame
					 // survive: bytes 02 41 00 00 00 03 7C give hex 0241000000037C, the first
					 // 00000 is at 4, and the end becomes 14.
					 int endingPoint = hexData.indexOf("00000");
					 if(endingPoint == -1)
					 {
						endingPoint = hexData.length();
					 }
						if(endingPoint % 2 == 1)
						{
							endingPoint = endingPoint +1;
						}
						String remString = hexData.substring(endingPoint);
						int tempEndingPoint = endingPoint;
						//end the response after the last non zero byte
						for(int i = 0; i < remString.length();i+=2)
						{
							String trail = remString.substring(i,i+2);
							if(!trail.equalsIgnoreCase("00"))
							{
								endingPoint = tempEndingPoint + i + 2;
							}
						}
						response = hexData.substring(0,endingPoint);
					
					// The byte before the last must be 03, or the text must end in 03; the last
					// byte is the check byte.
					if(response!=null && !response.equals("")	&& response.contains("03"))
					{
						String etx = Character.toString(response.charAt(endingPoint - 4)) +  Character.toString(response.charAt(endingPoint - 3));
						if(etx!=null && !etx.equals("")	&& (etx.equals("03") || response.endsWith("03")))
							{
							// Everything after the first 02, check byte included, must give an LRC
							// of 00 before 06 is sent back.
							response = response.substring(response.indexOf("02")+2);
							byte lrcValue = Hex.calculateLRC(Hex.fromString(response));
							String hex = Hex.toString(new byte[]{lrcValue});
							if(hex.equalsIgnoreCase("00"))
							{
								portOut.write(Hex.fromString("06"));
								if(Interactive)
								{
								// Tells flow() the first reply was acknowledged, so no second
								// reply is awaited.
								cmdResReceived = true;
								}
							}
							}
						
						
					}
			}
		}
		catch(IOException ioe)
		{
			logger.error("command response 1::"+response);
			logger.error("Exception :::",ioe);
			ioe.printStackTrace();
			// The error bytes stand in for the reply and the waiter is woken.
			serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
			System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0 , this.serialData, 0, this.serialDataBytesAvailable);
			lock.notify();
		}
		
		
	}
	
	/**
	 * 
 	 *	<b>flow</b> reads the response of an interactive command, waiting for a
	 * second response when the first one was not acknowledged.
	 * 
	 * */
	public synchronized void flow() throws MelviRoSerialPortException, IOException   
	{
		// Interactive commands may answer twice. The second wait runs only when the first reply
		// raised a data event, no cancel is pending and that reply was not acknowledged.
		setEventgenerated(false);
		Simple();
		if(!getEventgenerated())
		{
			return;
		}
		// Selects the longer interactive waits in the next Simple call, which clears it again.
		InsideFlow = true;
		if(cancel){cancelFunction();}
		else
		{	
			if(!cmdResReceived){
				Simple();
			}else{
				return;
			}
		}
	}

	/**
	 * Sets the shared cancel flag and wakes the waiter; Simple then runs cancelFunction instead of
	 * reading.
	 */
	public void cancelNotify()
	{
		try
		{
			cancel = true;
			synchronized(lock)
			{
				waitInterrupted = true;
				lock.notify();
			}
		}
		catch(Exception ioe)
		{
			ioe.printStackTrace();
		}

	}
	private boolean waitInterrupted = false;
	public void cancelFunction()
	{
		try
		{
			System.out.println("Entering cancelFunction");
			// Pin pad version 5 and later gets a framed cancel command, earlier versions the
			// single byte 18. The reply is then read, trimmed and acknowledged as in Simple.
			if(getPinpadVersionNumber() >= 5 )
			{
				this.portOut.write(Hex.fromString("025330300350"));
			}
			else
			{
				this.portOut.write(Hex.fromString("18"));
			}
			String hexData = "";
			String response = "";
			
			
			
			
			// A configured delay replaces the 2 second pause used for version 5 and later.
			if(getDelay() != 0)
			{
				System.out.println("INSIDE DELAY");
				try
				{
					Thread.sleep(getDelay());
				}catch(InterruptedException ie)
				{ 
					//We do not care the state of the interruption. we will just loop and have our already defined timeout
					
				}
				
			}
			else if(getPinpadVersionNumber() >= 5)
			{
				try
				{
					System.out.println("!!!!!!  Inside else of delay    !!!!!!");
					Thread.sleep(2000);
				}catch(InterruptedException ie)
				{ 
					//We do not care the state of the interruption. we will just loop and have our already defined timeout
					
				}
			}
			// Reads at least once, even if nothing is pending yet.
			do 
			{					
				int availableDataBytes = portIn.read(serialData, this.serialDataBytesAvailable, this.serialData.length - serialDataBytesAvailable);
				hexData = Hex.toString(serialData);
				try 
				{
					Thread.sleep(30);
				}
				catch(InterruptedException e1) 	
				{
					e1.printStackTrace();
				}
				if(availableDataBytes > 0) 	
				{
					serialDataBytesAvailable += availableDataBytes;
				}
				
			} while(portIn.available() > 0 && serialDataBytesAvailable < serialData.length);
			
			
			int endingPoint = hexData.indexOf("00000");
			if(endingPoint == -1)
			{
				endingPoint = hexData.length();
			}
			if(endingPoint % 2 == 1)
			{
				endingPoint = endingPoint +1;
			}
			String remString = hexData.substring(endingPoint);
			int tempEndingPoint = endingPoint;
			//end the response after the last non zero byte
			for(int i = 0; i < remString.length();i+=2)
			{
				String trail = remString.substring(i,i+2);
				if(!trail.equalsIgnoreCase("00"))
				{
					endingPoint = tempEndingPoint + i + 2;
				}
			}
			response = hexData.substring(0,endingPoint);
			if(printCommandLog)
			{
				if(logger != null)
				{
					logger.error(" Command Response in cancel function :: :: :; "+response);
				}
			}
			
			if(response!=null && !response.equals("")	&& response.contains("03"))
			{
				String etx = Character.toString(response.charAt(endingPoint - 4)) +  Character.toString(response.charAt(endingPoint - 3));
				if(etx!=null && !etx.equals("")	&& (etx.equals("03") || response.endsWith("03")))
				{
				response = response.substring(response.indexOf("02")+2);
				byte lrcValue = Hex.calculateLRC(Hex.fromString(response));
				String hex = Hex.toString(new byte[]{lrcValue});
				if(hex.equalsIgnoreCase("00"))
				{
					portOut.write(Hex.fromString("06"));
				}
				}
			}
			// Cleared only when the whole exchange succeeds; any exception is printed and leaves
			// cancel set.
			cancel = false;

		}
		catch(Exception ioe)
		{
			ioe.printStackTrace();
		}

	}
	
    /**
     * Runs on the jSerialComm event thread. It does not read the data; it flags the event and
     * wakes the caller, which reads in Simple. It locks only on lock because the waiting caller
     * still holds this object's monitor.
     */
    public void serialEvent(SerialPortEvent e)
    {
    	if(!(e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE))
    	{
    		System.out.println("e.getEventType()  ::::::: "+ e.getEventType());
    		return;
    	}
    	if(getPinpadVersionNumber() >= 5 )
    	{
    		setEventgenerated(true);
    	}
    	synchronized(lock)
    	{
    		setEventgenerated(true);
    		// After close the waiter is released rather than left until its timeout.
    		if(this.serialPort == null)
    		{
    			lock.notify();
    			return;
    		}
     
    		if (e.getEventType() == SerialPort.LISTENING_EVENT_DATA_AVAILABLE) 
    		{
    			try 
    			{	
    				// With no bytes pending there is no notify, so the waiter runs to its own
    				// timeout.
    				if(portIn.available() <= 0)
    				{
    					return;
    				}
					lock.notify();
    			}
    			catch(IOException ioe)
    			{
    				//Something happened to the port
    				serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
    				System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0 , this.serialData, 0, this.serialDataBytesAvailable);
    				lock.notify();
    			}
    		}
    	}
	}
    //...................................................................
    public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection) throws MelviRoSerialPortException
    {
        if(this.serialPort == null)
        {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
         
        int    oldBaudRate      = this.serialPort.getBaudRate();
        int    oldDatabits      = this.serialPort.getNumDataBits();
        int    oldStopbits      = this.serialPort.getNumStopBits();
        int    oldParity        = this.serialPort.getParity();
        this.serialPort.getFlowControlSettings();
       
        //try to set the comport parameters
        try {
            // If this throws, the connection gets the port's previous values back, so it matches
            // what the port still uses.
            this.serialPort.setComPortParameters(connection.getBaudRate(), connection.getDatabits(), connection.getStopbits(), connection.getParity());          
        }
        catch(Exception ex) {
                        
            //attempt to rollback to previous values
            connection.setBaudRate(oldBaudRate);
            connection.setDatabits(oldDatabits);
            connection.setStopbits(oldStopbits);
            connection.setParity(oldParity);
                
            throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam", "Unsupported parameter"));
        }
        
        //try to set the flow control
        try {
            // Input and output flow control flags are combined into one mask.
            this.serialPort.setFlowControl(connection.getFlowControlIn() | connection.getFlowControlOut());
        }
        catch(Exception ex) 
        {
            throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow", "Unsupported flow control"));
        }
    }
//	...................................................................  
  
    /**
     * 
     *
     * If we are waiting for data when this call is made, then the physicalLayer
     * method will return immediately with a zero byte response.
     *
     *
     */
    public void interruptPhysicalLayer()
    {
        // Not synchronized on this object, since the caller being interrupted holds that monitor.
        // The polled loop sees the flag only after its current sleep.
        if(POLLED)
        {
            //Pick up the interrupt 
            breakPollLoop = true;
        }
        else
        {
            synchronized(lock)
            {
                waitInterrupted = true;
                lock.notify();
            }
        }

    }
//	...................................................................    
    
    /**
     * 
     *
     * setDTR - Data Terminal Ready. DTR is set when b is true, cleared when false.
     *
     */
    public synchronized void setDTR(boolean b)
    {
    	dtr = b;
    	if(b)
    		serialPort.setDTR();
    	else
    		serialPort.clearDTR();
    }
    private boolean dtr;
//	...................................................................    
    
    /**
     * isDSR - Data Set Ready
     *
     * @returns the current state of the DSR pin.
     *
     */
    public synchronized boolean isDSR()
    {
    	return serialPort.getDSR();
    }
//	...................................................................
    
    /**
     * isDTR - Data Terminal Ready
     *
     * @returns the state DTR was last set to.
     *
     */
    public synchronized boolean isDTR()
    {
    	return dtr;
    }
//	...................................................................
    
    /**
     * setRTS - Request To Send. RTS is set when b is true, cleared when false.
     *
     */
    public synchronized void setRTS(boolean b)
    {
    	if(b)
    		serialPort.setRTS();
    	else
    		serialPort.clearRTS();
    }
//	...................................................................
    
    /**
     * isRTS - Request To Send
     *
     * @returns always false.
     *
     */
    
    public synchronized boolean isRTS()
    {
    	return false;
    }
    
    /**
     * Only data available events are delivered to serialEvent.
     */
    public int getListeningEvents()
    {
    	return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }
    public void setEventgenerated(boolean eventgenerated) 
	{
		this.eventgenerated = eventgenerated;
	}
	
	public boolean getEventgenerated() 
	{
		return eventgenerated;
	}
	public void setTimeOut(int TimeoutForCommand) 
	{
		this.TimeoutForCommand = TimeoutForCommand;
	}
	
	public int getTimeOut() 
	{
		return this.TimeoutForCommand;
	}
	
	public void setPinpadVersionNumber(int version)
	{
		this.versionNumber = version;
	}
	
	public int getPinpadVersionNumber() 
	{
		return this.versionNumber;
	}
	 private boolean Interactive           								= false;
	 private boolean InsideFlow           									= false;
 	/**
 	 * Default command timeout of 50000 ms, used by the interactive wait in Simple.
 	 */
 	private int TimeoutForCommand 											= 50000;
 	private boolean eventgenerated 												= true;
 	/**
 	 * Zero until set, which selects the behaviour for versions before 5.
 	 */
 	private int versionNumber;
 	public boolean pinByPass 													= false;
 	private boolean cancelPinEntryFlag 											= false;
 	public Logger logger;
 	/**
 	 * Milliseconds; 0 means the version-based pause is used.
 	 */
 	private int delay 															= 0;
 	public boolean printCommandLog 												= true;
 	private boolean cmdResReceived 												= false;
 	public void setPinByPassFlag(boolean pinByPass)
 	{
 		this.pinByPass = pinByPass;
 	}
 	/**
 	 * 
 	 * @param cancelPinEntryFlag
 	 * 
 	 */
 	public void setCancelPinEntryFlag(boolean cancelPinEntryFlag)
 	{
 		this.cancelPinEntryFlag = cancelPinEntryFlag;
 	}
 	/**
 	 * 
 	 * @return logger
 	 */
 	public Logger getLogger()
 	{
 		return this.logger;
 	}
 	/**
 	 * 
 	 * @param logger
 	 */
 	public void setLogger(Logger logger)
 	{
 		this.logger = logger;
 	}
 	/**
 	 * 
 	 * @param delay
 	 */
 	public void setDelay(int delay)
 	{
 		this.delay = delay;
 	}
 	/**
 	 * 
 	 * @return delay
 	 */
 	public int getDelay()
 	{
 		return this.delay;
 	}
 	
 	public void printCommandLog(boolean printCommandLog)
 	{
 		this.printCommandLog = printCommandLog;
 	}
 	 
}
