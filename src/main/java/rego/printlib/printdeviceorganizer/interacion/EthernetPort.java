/*
 * OpenPort splits the name at its last colon into host and port, connects a TCP socket within the
 * timeout and takes its streams for PortObjects to use; any failure closes the socket and returns
 * 0.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * A network printer reached over a TCP socket. The port name is "ip:port", e.g.
 * "192.168.1.100:9100".
 */
public class EthernetPort extends PortObjects {

    /**
     * Milliseconds; it bounds only the connect, not later reads or writes.
     */
    private static final int CONNECT_TIMEOUT = 3000;

    private Socket mSocket = null;

    /**
     * Network printers are not paired or looked for, so the list is empty: a printer is named
     * by its "ip:port" string, which the caller hands to the connect call.
     */
    public static ArrayList<String> GetBoundDevices() {
        return new ArrayList<String>();
    }

    @Override
    public boolean IsConnected() {
        return mPortOpened;
    }

    @Override
    public int OpenPort(String portName) {
        if (mPortOpened) {
            ClosePort();
        }
        if (portName == null) {
            return 0;
        }
        int colon = portName.lastIndexOf(':');
        // No colon, or one at the very start such as ":9100", leaves no host.
        if (colon <= 0) {
            return 0;
        }
        try {
            String host = portName.substring(0, colon).trim();
            int port = Integer.parseInt(portName.substring(colon + 1).trim());
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            mInput = mSocket.getInputStream();
            mOutput = mSocket.getOutputStream();
            mPortOpened = true;
            return 1;
        } catch (IOException e) {
            ClosePort();
            return 0;
        } catch (IllegalArgumentException e) {
            // a port number that is not a number or out of range
            ClosePort();
            return 0;
        }
    }

    /**
     * Closes the socket; closing a port that is not open does nothing. Always returns 1.
     */
    @Override
    public int ClosePort() {
        closeConnection(mSocket);
        mSocket = null;
        return 1;
    }
}
