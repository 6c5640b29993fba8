package MelviRo.Ingenico.Driver;

import MelviRo.drivers.common.SerialPortIsNotify;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Contract for the serial port layer of the Ingenico driver. The open and close operations can
 * raise both MelviRoSerialPortException and IOException, while the write and physical layer calls
 * declare only IOException.
 */
public interface IPCSerialPort
{

   	/**
   	 * This method will be used to open the connection by using the serial connection object
   	 * @param isNotify
   	 * @throws MelviRoSerialPortException
	 * @throws IOException
   	 */
    //Open the connection
     void open(SerialPortIsNotify isNotify) throws  MelviRoSerialPortException, IOException;


	/**
     * This method will be used to open the connection by using the list of serial connection objects
	 * @throws IOException
     */
    //Open the connection by using the list of connections.
    void open() throws MelviRoSerialPortException, IOException;

    /**
     * This method will be used to close the port
     * @throws MelviRoSerialPortException
	 * @throws IOException
     */
    void close() throws MelviRoSerialPortException, IOException;

    /**
     * This method will be used to write the data to the serial port
     * @param byteRequest the byte request to be sent to the port
     * @param commandType a more detailed byte command which identifies the command being sent
     * @throws IOException an IOException is thrown when the byte request cannot be sent
     */
    void physicalLayerWriteOnly(byte[] byteRequest, int commandType) throws IOException;

    /**
     * This method will be used in the flow of the port in case it needs to be used as an event
     * generated method
     * @throws MelviRoSerialPortException
	 * @throws IOException
     */
    void flow() throws MelviRoSerialPortException, IOException;

    /**
     * This method will be used to cancel the current transaction at the port layer.
     * This mainly only affects the transaction details stored while the port waits for a response
     */
    void cancelNotify();

    /**
     * This method will be used to cancel the current transaction at the port layer.
     * This also affects some fields which are being used at the PinPad
     */
    void cancelFunction();

    /**
     * This method will be used to check the data if there is power off data.
     * @param str
     * @throws Exception
     */
    void checkPowerOffData(String str) throws Exception;


    // Setting the port details
    /**
     *  This method will be used to configure the serial port with the already provided configuration!
     * @param melviRoSerialConnection
     * @throws MelviRoSerialPortException
     */
    void updateSerialPortParameters(MelviRoSerialConnection melviRoSerialConnection) throws MelviRoSerialPortException;

    /**
     * This method will be used to Interrupt the physical layer.
     */
    void interruptPhysicalLayer();

    /**
     * This method will be used to clean the port
     * @throws IOException
     */
    void cleanPortData() throws IOException;

    /**
     * This method will be used to write the executer data.
     * @param second: to be written
     * @throws IOException
     */
    void writeExecutor(byte[] second) throws IOException;

    /**
     * This method will be used to set the DTR(Data Terminal Ready).
     * @param Dtr
     */
    void setDTR(boolean Dtr);


    /**
     * This method will be used to set the RTS.
     * @param Rts
     */
    void setRTS(boolean Rts);

    /**
     * This method will be used to set the generated event.
     * @param eventgenerated
     */
    void setEventgenerated(boolean eventgenerated);

    /**
     * This method will be used to set the timeout.
     * @param timeOut
     */
    void setTimeOut(int timeOut);

    /**
     * Simple throws the same checked exceptions as open() and flow(), so callers must handle both
     * MelviRoSerialPortException and IOException.
     */
    void Simple() throws MelviRoSerialPortException, IOException;

    /**
     * This method will be used to set the delay
     * @param length
     */
    void setDelay(int length);

    /**
     * Setter paired with getPinpadVersionNumber. The argument is named deviceModelNo, but it is
     * the value this interface exposes as the pinpad version number.
     */
    void setPinpadVersionNumber(int deviceModelNo);

    /**
     * This flag has no getter in this interface, so it can only be read inside an implementation
     * and not through an IPCSerialPort reference.
     */
    void setPinByPassFlag(boolean pinByPassFlag);

    /**
     * This method will be used to set the write exeuter exception
     * @param writeExecuterException
     */
    void setWriteExecuterException(boolean writeExecuterException);

    /**
     * This method will be used to set the connection
     * @param connection
     */
    void setConnection(MelviRoSerialConnection connection);


    /**
     * This method will be used to set the serial data logger
     * @param serialDataLogger
     */
    void setSerialDataLogger(boolean serialDataLogger);

    /**
     * This method will be used to set the logger
     * @param logger
     */
    void setLogger(Logger logger);


    /**
     * This method will be used to set the blank port data
     * @param blankPort
     */
    void setBlankPort(boolean blankPort);

    /**
     * Unlike physicalLayer, which returns the response as bytes, this returns a String and
     * declares only IOException, so port-level failures surface to the caller as IOException.
     */
    String getData() throws IOException;

    /**
     * Sends a request to the port and returns the response bytes
     * @param second
     * @param commandNumberInt
     * @param command
     * @throws IOException
     */
    byte[] physicalLayer(byte[] second, int commandNumberInt, String command) throws IOException;


    /**
     *
     * @param second
     * @param commandNumberInt
     * @param commandNumberStr
     * @param isClosePort
     * @param isGenerateEvent
     * @throws IOException
     */
    byte[] physicalLayerAdvanced(byte[] second, int commandNumberInt, String commandNumberStr,
                                 boolean isClosePort, boolean isGenerateEvent) throws IOException;


    /**
     *
     * @param commandNumberInt
     * @param commandNumberStr
     * @param isSecondRequired
     * @param isThirdRequired
     * @return
     * @throws IOException
     */
    byte[] physicalLayerAdvanced(int commandNumberInt,
                                 String commandNumberStr,
                                 boolean isSecondRequired,
                                 boolean isThirdRequired) throws IOException;

    /**
     * This method will be used to get the DSR (Data Set Ready)
     * @return
     */
    boolean isDSR();

    /**
     * Getter method for Data Terminal Ready(DTR) flag
     * @return
     */
    boolean isDTR();

    /**
     * Getter paired with setWriteExecuterException. It uses the get prefix rather than is, unlike
     * isDTR and isRTS.
     */
    boolean getWriteExecuterException();


    /**
     * Getter paired with setSerialDataLogger. It reports only the boolean switch, not the Logger
     * passed to setLogger.
     */
    boolean getSerialDataLogger();

    /**
     * Getter paired with setBlankPort. It returns the last value given to that setter.
     */
    boolean getBlankPort();

    /**
     *  This method will be used to get the (RTS)Ready To Send
     * @return
     */
    boolean isRTS();

    /**
     * This method will be used to get the event generated
     * @return
     */
    boolean getEventgenerated();

    /**
     * This method will be used to get the time out
     * @return
     */
    int getTimeOut();

    /**
     * This method will be used to get the delay
     * @return
     */
    int getDelay();

    /**
     * This method will be used to get the pinpad device version number
     * @return
     */
    int getPinpadVersionNumber();








}
