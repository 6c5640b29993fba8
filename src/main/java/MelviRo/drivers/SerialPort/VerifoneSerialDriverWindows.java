/*
 * Waits on the inherited lock for a terminal response event and, when a cancel is pending, aborts
 * the exchange over the serial line. Simple clears the event flag, waits up to getTimeOut()
 * milliseconds and runs cancelFunction if cancel was set meanwhile. cancelFunction writes the CAN
 * byte and reads the reply. It strips the zero padding left in the buffer and sends ACK 06 when
 * the LRC over the bytes after STX comes out as 00. physicalLayer allocates a new 2048-byte buffer
 * per call and delegates to the inherited physicalLayerAdvanced.
 */
package MelviRo.drivers.SerialPort;

import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;

public class VerifoneSerialDriverWindows extends MelviRoSerialPortWin {

    @Override
    public void Simple() throws MelviRoSerialPortException, IOException {
        String st = null;
        try {
            // Cleared before the wait so that the check after it shows whether the flag was set
            // again meanwhile.
            setEventgenerated(false);
            synchronized (lock) {
                if (Interactive && InsideFlow) {
                    lock.wait(getTimeOut());
                    InsideFlow = false;
                } else {
                    lock.wait(getTimeOut());
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt only prints its trace; the method still goes on to the cancel check.
            ex.printStackTrace();
        }

        if (cancel == true) {
            cancelFunction();
            return;
        }
        if (!getEventgenerated()) {
            System.out.println("Response written with");
            return;
        }
    }

    // Sends CAN and acknowledges the terminal's reply if its LRC checks out
    @Override
    public void cancelFunction() {
        try {
            System.out.println("Entering cancelFunction");
            portOut.write(Hex.fromString("18"));
            String st = "";
            if (getDelay() != 0) {
                System.out.println("INSIDE DELAY");
                try {
                    Thread.sleep(getDelay());
                } catch (InterruptedException e) {
                }

            }
            String str;
            int dataIn = 0;
            do {
                // Keeps reading while bytes are waiting and the buffer has room; str covers the
                // whole buffer, including its unused zero bytes.
                dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
                str = Hex.toString(serialData);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (dataIn > 0) {
                    this.serialDataBytesAvailable += dataIn;
                }

            } while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length);
            // Example: bytes 02 41 03 40 then zeros give 0241034000…; "00000" starts at index 7,
            // which is odd, so the end moves to 8. No non-zero byte follows, so st becomes
            // 02410340.
            int endingPoint = str.indexOf("00000");
            if (endingPoint < 0) {
                endingPoint = str.length();
            }
            if ((endingPoint % 2) == 1) {
                endingPoint++;
            }
            String remString = str.substring(endingPoint);
            int tempEndingPoint = endingPoint;
            // Any non-zero byte after the first zero run pushes the end past it, so zeros within
            // the frame are kept.
            for (int i = 0; i < remString.length(); i = i + 2) {
                if (!remString.substring(i, i + 2).equalsIgnoreCase("00")) {
                    endingPoint = tempEndingPoint + i + 2;
                }
            }
            st = str.substring(0, endingPoint);
            if (st != null && !st.equals("")) {
                // The test is on the hex text, so it also matches 03 spanning two bytes, for
                // example 30 31.
                if (st.contains("03")) {
                    // Reads the second-to-last byte, where ETX sits when one LRC byte closes the
                    // frame.
                    String etx = Character.toString(st.charAt(endingPoint - 4)) + Character.toString(st.charAt(endingPoint - 3));
                    if (etx != null && !etx.equals("")) {
                        if (etx.equals("03") || st.endsWith("03")) {
                            st = st.substring(Hex.indexOfByte(st, "02") + 2);
                            byte lrc = Hex.calculateLRC(Hex.fromString(st));
                            String lrcHex = Hex.toString(new byte[]{lrc});
                            if (lrcHex.equalsIgnoreCase("00")) {
                                portOut.write(Hex.fromString("06"));
                            }
                        }
                    }
                }
            }
            // Only reached without an exception; otherwise cancel stays set.
            cancel = false;
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public synchronized byte[] physicalLayer(byte[] command, int timeout, String cmdType)
            throws IOException {
        // Each call starts with an empty buffer; while the event flag is false, it returns null
        // without any I/O.
        serialData = new byte[2048];
        if (!getEventgenerated()) {
            return null;
        }
        return physicalLayerAdvanced(command, timeout, cmdType, false, true);
    }

    @Override
    public void cancelNotify() {
        super.cancelNotify();
    }
}
