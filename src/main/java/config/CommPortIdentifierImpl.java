/*
 * Lists the system names of the serial ports that jSerialComm finds, either as an array or as a
 * list. The Windows and Linux versions have the same bodies, so both report every port the library
 * sees. Each call queries the ports again and returns an empty result when none exist.
 */
package config;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;

public class CommPortIdentifierImpl {
   
     public String[] getIdentifierWindowsComm()
    {
        int length = 0, n = 0, k = 0;
		String portName;
		// The array length sets the result size exactly, so n never runs past it.
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] newarray = new String[ports.length];
        String[] portNames = new String[ports.length];
        for (SerialPort port : ports) {
            portName = port.getSystemPortName();
            // Every port name found is also printed to standard output.
            System.out.println("str123 :" + portName);
            portNames[n] = portName;
            n++;
        }
          return portNames;    	
    } 
    public String[] getIdentifierLinux()
    {
        int length = 0, n = 0, k = 0;
		String portName;
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] newarray = new String[ports.length];
        String[] portNames = new String[ports.length];
        for (SerialPort port : ports) {
            portName = port.getSystemPortName();
            System.out.println("str123 :" + portName);
            portNames[n] = portName;
            n++;
        }
          return portNames;    	
    } 
   public ArrayList<String> getComPortIndWindows() 
  	{
  		// get all the com ports
        ArrayList<String> commPorts=new ArrayList<String>();
    	// Names are added in the order getCommPorts reports them, for example COM3 on Windows or
    	// ttyUSB0 on Linux.
    	SerialPort[] ports = SerialPort.getCommPorts();
   	 	for (SerialPort port : ports) {
             commPorts.add(port.getSystemPortName());
        }

        return commPorts;
    }
    public ArrayList<String> getComPortIndLinux() 
  	{
  		// get all the com ports
        ArrayList<String> commPorts=new ArrayList<String>();
    	SerialPort[] ports = SerialPort.getCommPorts();
   	 	for (SerialPort port : ports) {
             commPorts.add(port.getSystemPortName());
        }

        return commPorts;
    }
}
