/*
 * Drives a payment terminal over TCP while keeping the serial-port driver interface it inherits:
 * Connect listens on pinPadPort, accepts one client within socketTimeOut milliseconds and keeps
 * that socket's streams. Outgoing commands get a length prefix from FormCommand before write sends
 * them. Read gathers whatever bytes arrive into a shared 2048-byte buffer and returns them as hex
 * text. parseResponse then rewraps that hex as an ACK-led STX/ETX frame. A failed write clears the
 * event flag, after which the three physical-layer methods return without touching the socket
 * until setEvent(true) is called.
 */
package MelviRo.drivers.Ethernet;

import MelviRo.Ingenico.Driver.MelviRoSerialPortWin;
import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.drivers.common.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class MelviRoEthernet extends MelviRoSerialPortWin {

    public Socket socket = null;
    public ServerSocket srvSocket = null;
    public String previousResponse;
    static byte bCommandInBytestoRead[];
    /**
     * Accept timeout for Connect in milliseconds; setTimeOut changes the socket's read timeout but
     * not this value, so getTimeOut keeps returning it.
     */
    private int socketTimeOut = 50000;
    private OutputStream portOut;
    private InputStream portIn;
    /**
     * Number of bytes of serialData filled so far; Read appends at this offset and resets it to
     * zero once it has copied the data out.
     */
    private int serialDataBytesAvailable;
    private byte[] serialData;
    public static boolean flag = false;
    public boolean isClosed = false;
    public int pinPadPort = 0;
    public MelviRoEthernet IPObject = null;
    /**
     * Set by cancelNotify so that the next physicalLayerWriteOnly writes without taking this
     * object's monitor; cleared again after that one write.
     */
    private boolean cancelNotifyFlag = false;
    /**
     * Frame pieces as hex text, used only by parseResponse; the LRC is a fixed 00 here.
     */
    private String ack = "06";
    private String stx = "02";
    private String etx = "03";
    private String controlChar = "FA";
    private String LRC = "00";
    /**
     * Cleared by write when the socket write fails; while false, every physical-layer method skips
     * all I/O.
     */
    private boolean eventgenerated = true;

    public MelviRoEthernet() {
        super();
        this.serialData = new byte[2048];
        this.serialDataBytesAvailable = 0;
    }

    @Override
    public synchronized byte[] physicalLayer(byte[] command, int timeout, String cmdType)
            throws IOException {
        // Drops any partial count from an earlier read so that Read starts filling at offset 0.
        serialDataBytesAvailable = 0;
        String sFinalString = "";
        String sDataRead = "";
        if (!getEvent()) {
            System.out.println("Avoiding command calling due to false value of getEvent:::" + getEvent());
            return null;
        }
        // An empty command or a lone ACK byte (hex 06) is not sent, but the method still reads, so
        // such a call just fetches the next reply.
        if ((command != null) && (command.length != 0) && !Hex.toString(command).equals("06")) {
            command = FormCommand(command);
            write(command);
        }
        // Read returns an empty string on timeout or I/O error, which leads to a null result here.
        sDataRead = Read();
        if (sDataRead != null && !sDataRead.trim().equals("")) {
            return parseResponse(sDataRead);
        }
        return null;

    }

    @Override
    public void physicalLayerWriteOnly(byte[] command, int timeout) throws IOException {

        if (!getEvent()) {
            System.out.println("Avoiding command calling due to false value of getEvent:::" + getEvent());
            return;
        }
        if ((command != null) && (command.length != 0) && !Hex.toString(command).equals("06")) {
            command = FormCommand(command);
            // After a cancel notice the write skips the monitor, so it is not held up behind a
            // synchronized physicalLayer call that may be blocked in Read.
            if (cancelNotifyFlag == true) {
                write(command);
                cancelNotifyFlag = false;
            } else {
                synchronized (this) {
                    write(command);
                }
            }
        }
    }

    @Override
    public void cancelNotify() {
        cancelNotifyFlag = true;
    }

    public void cancelTxn() {
        byte[] input = new byte[]{(byte) 255, (byte) 11, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        // The fixed input goes through createAPDUCommand and FormCommand like any other command;
        // any failure is ignored, so cancelling never throws.
        String command = Ingenico350Util.createAPDUCommand(input);
        byte cmdByte[] = Hex.fromString(command);
        try {
            cmdByte = FormCommand(cmdByte);
            write(cmdByte);
        } catch (Exception e) {

        }
    }

    public String Connect() {
        String sConnectionStatus = null;
        try {
            System.out.println("IP driver connecting. Socket TimeOut period in milisec::" 
                    + socketTimeOut + "pinPadPort ::" + pinPadPort);
            // accept blocks for at most socketTimeOut ms; on timeout or bind failure the status
            // stays null.
            srvSocket = new ServerSocket(pinPadPort);
            srvSocket.setSoTimeout(socketTimeOut);//50sec
            socket = srvSocket.accept();
            portIn = socket.getInputStream();
            portOut = socket.getOutputStream();
            sConnectionStatus = "Connected";
        } catch (Exception ex) {
            System.out.println("Problem in socket connection ..." + ex.getMessage());
        } finally {
            // Only the listening socket is closed; the accepted socket and its streams stay open
            // for write and Read until closeConnection.
            try {
                if (srvSocket != null) {
                    srvSocket.close();
                }
            } catch (Exception ex) {
              
            }
        }
        return sConnectionStatus;
    }

    public byte[] FormCommand(byte[] DATA) throws IOException {
        // The payload's byte count is turned into hex text and back into bytes before
        // calculateLength1 formats it; for example, a 16-byte payload gives "10" and so the single
        // byte 0x10.
        byte[] Length = Ingenico350Util.calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));
        ByteArrayOutputStream ConcatenateLnData = new ByteArrayOutputStream();
        ConcatenateLnData.write(Length);
        ConcatenateLnData.write(DATA);
        DATA = ConcatenateLnData.toByteArray();
        return DATA;
    }

    public void write(byte[] commmand) throws IOException {
        try {
            portOut.write(commmand);
        } catch (Exception e) {
            // Marks the link as dead so that later physical-layer calls return early instead of
            // writing to a broken stream; the cause is rethrown as IOException.
            setEvent(false);
            throw new IOException(e.getMessage());
        }
    }

    public String Read() throws IOException {
        String finalResult = "";
        int i = 0;
        int dataIn = 0;
        try {
            do {
                // Blocks until at least one byte arrives, the stream ends or the read timeout
                // hits; the -1 returned at end of stream is not added to the count.
                dataIn = this.portIn.read(this.serialData, this.serialDataBytesAvailable, this.serialData.length - this.serialDataBytesAvailable);
                try {
                    // The pause lets the rest of a reply arrive, so that available() is non-zero
                    // and the loop keeps reading; the loop also stops once the buffer is full.
                    Thread.sleep(130);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (dataIn > 0) {
                    this.serialDataBytesAvailable += dataIn;
                }
            } while (portIn.available() > 0 && this.serialDataBytesAvailable < this.serialData.length);
        } catch (IOException io) {
            // A socket read timeout arrives as an IOException and is reported as no data.
            return "";
        }
        if (this.serialDataBytesAvailable == 0) {
            return "";
        }
        byte[] outData = new byte[this.serialDataBytesAvailable];
        for (int ix = 0; ix < this.serialDataBytesAvailable; ix++) {
            outData[ix] = this.serialData[ix];
        }
        this.serialDataBytesAvailable = 0;
        return Hex.toString(outData);

    }

    @Override
    public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush)
            throws IOException {
        // Read-only counterpart of physicalLayer: nothing is sent, and the timeout, cmdType,
        // onlyRead and flush arguments are not used.
        serialDataBytesAvailable = 0;
        String sDataRead = "";
        if (!getEvent()) {
            System.out.println("Avoiding command calling due to false value of getEvent:::" + getEvent());
            return null;
        }
        sDataRead = Read();
        if (sDataRead != null && !sDataRead.equals("")) {
            return parseResponse(sDataRead);
        }
        return null;
    }

    public static boolean checkConnection() {
        return false;
    }

    public void closeConnection() {
        try {
            // Each resource is closed only if it exists, all inside one try, so the first
            // exception stops the remaining closes.
            if (portIn != null) {
                portIn.close();
            }
            if (portOut != null) {
                portOut.close();
            }
            if (socket != null) {
                socket.close();
            }
            if (srvSocket != null) {
                srvSocket.close();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void setTimeOut(int socketTimeOut) {
        try {
            // Bounds each blocking read in Read; before Connect the socket is null, the exception
            // is caught and nothing changes.
            socket.setSoTimeout(socketTimeOut);
        } catch (Exception e) {
        }
    }

    @Override
    public int getTimeOut() {
        return this.socketTimeOut;
    }

    public void setPinPadPort(int pinPadPort) {
        this.pinPadPort = pinPadPort;
    }

    public int getPinPadPort() {
        return this.pinPadPort;
    }

    // Rebuilds the raw reply as ACK + STX + length + control char + payload + LRC + ETX
    public byte[] parseResponse(String sDataRead) {
        byte[] result = null;
        // Input of four hex digits or fewer yields null; the first four digits are read as a
        // 16-bit length.
        if (sDataRead.length() > 4) {
            String len1 = sDataRead.substring(0, 4);
            int length1 = Integer.parseInt(len1, 16);
            // Two is added to the incoming length; for example, input starting 0010 gives 16 + 2 =
            // 18, hex "12", a single byte, so the two-byte field becomes 00 12.
            length1 = length1 + 2;
            sDataRead = sDataRead.substring(4, sDataRead.length());
            byte len[] = Hex.fromString(Integer.toHexString(length1));
            byte[] length = new byte[2];
            if (len.length == 1) {
                length[0] = 0x00;
                length[1] = len[0];
            } else if (len.length == 2) {
                length[0] = len[0];
                length[1] = len[1];
            }
            String lengthtoSend = Hex.toString(length);
            String finalData = ack + stx + lengthtoSend + controlChar + sDataRead + LRC + etx;
            result = Hex.fromString(finalData);
        }
        return result;
    }

    void setRef(MelviRoEthernet IPObject) {
        this.IPObject = IPObject;
    }

    public void setCancelNotifyFlag(boolean cancelNotifyFlag) {
        this.cancelNotifyFlag = cancelNotifyFlag;
    }

    public void setEvent(boolean eventgenerated) {
        this.eventgenerated = eventgenerated;
    }

    public boolean getEvent() {
        return this.eventgenerated;
    }

    @Override
    public void cancelFunction() {
        try {
            cancelTxn();
        } catch (Exception e) {
        }
    }
}
