package MelviRo.drivers.common;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

/**
 * Base for pin pad drivers. Subclasses share lock, the stream fields and the buffer fields
 * declared here. The constructor creates lock, so it is never null when a subclass waits or
 * notifies on it.
 */
public abstract class DriverManager
{
	protected OutputStream portOut 											= null;
	public SerialPort serialPort;
	public InputStream portIn   											= null;
	protected Object lock               									= null;
	protected boolean Interactive           								= false;
	protected boolean InsideFlow           									= false;
	/**
	 * Default command timeout in milliseconds until setTimeOut replaces it.
	 */
	protected int TimeoutForCommand 											= 30000;
	public MelviRoSerialConnection connection 								= null;
	protected byte[] serialData;
    protected int serialDataBytesAvailable;
	private String message; 
	
	/**
	 * Starts true and stays so until a driver clears it through setEventgenerated.
	 */
	private boolean eventgenerated = true;
	
	public boolean writeExecuterException = false;
	public boolean blankPort = false;
	public Logger logger = null;
	public boolean checkPinpadRequest = false;
	
	
	
	private EVTTransactionManager evtManager = null; 
	
	public void setEvtTransactionManagerObject(EVTTransactionManager ob) 
	{
		evtManager = ob;
	}
	
	public EVTTransactionManager getEvtTransactionManagerObject()
	{
		return evtManager;
	}
	/**
	 * DriverManager construtor
	 */
	public DriverManager() 
	{
		lock                                = new Object();
	}

	/**
	 * open will open the underlying connection
	 */
	public abstract void open() throws IOException,MelviRoSerialPortException;
	
	/**
	 * physicalLayer sends a byte array to the remote and returns the response.
	 *
	 * @param command is the exact bytes of the data to send across the wire 
	 *
	 * @returns A byte array of data containing the exact response from the remote 
	 *
	 */
	public abstract byte[] physicalLayer(byte command[], int timeout, String cmdType)throws IOException;
	
	/**
	 * Write and read variant; the overload below takes no command and so has nothing to write.
	 */
	public abstract byte[] physicalLayerAdvanced(byte command[], int timeout, String cmdType, boolean notify, boolean clear)throws IOException;
	
	public abstract byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean notify, boolean clear)throws IOException;

	
	public abstract void cancelNotify();
	
	public abstract void cancelFunction();
	
	public abstract void physicalLayerWriteOnly(byte command[], int timeout) throws IOException;
	
	public abstract void setTimeOut(int timeOut) ;
	
	public abstract byte[] physicalLayerReadOnly(int timeout) throws IOException;
	/**
	 * Sets the connection object
	 *
	 */
	public synchronized void setConnection(MelviRoSerialConnection connection) 
	{
		this.connection                            = connection;
	}
	
	/**
	 * Close the connection.
	 */
	public abstract void closeConnection()throws IOException,MelviRoSerialPortException;
	
	public abstract void setCancelPinEntryFlag(boolean val);
	/**
	 * 
	 *
	 * Utility method for use in logging.
	 *
	 * @returns A String containing the stack trace information
	 *
	 */
	public String getStackTrace(Throwable aThrowable) 
	{
		// Any failure while printing, including a null throwable, yields an empty string instead
		// of an exception.
		try {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			aThrowable.printStackTrace(printWriter);
			return result.toString();
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * 
	 *
	 * Method to return the error message which is set by the pin layers.
	 *
	 * @returns A String containing the Error Message on Pad. 
	 */
	public String getErrorMessage()
	{
        // Null until a pin layer calls setErrorMessage.
        return message ;
    }
	/**
	 * 
	 *
	 * Method to set the error message private variable message; 
	 *
	 * @returns None. 
	 */

	protected void setErrorMessage(String Message)
	{
		message = Message;
		
	}
	
	public void setEventgenerated(boolean eventgenerated) 
	{
		this.eventgenerated = eventgenerated;
	}
	
	public boolean getEventgenerated() 
	{
		return eventgenerated;
	}
	
	public void setlogger(Logger logger)
	{
		this.logger = logger;
	}
	
	public Logger getlogger()
	{
		return this.logger;
	}
}
