/*
 * OpenPort opens the named device file as an input and an output stream for PortObjects to read
 * and write, after checking it exists and is readable and writable; closing closes both streams,
 * as there is no socket.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial printer reached through its device file, e.g. "/dev/ttyS1". The line settings (baud
 * rate and so on) are the device's own: plain Java cannot set them.
 */
public class SerialPort extends PortObjects {


    @Override
    public boolean IsConnected() {
        return mPortOpened;
    }

    /**
     * Opens the device file for reading and writing. Returns 0 when it is missing or the app may
     * not open it.
     */
    @Override
    public int OpenPort(String portName) {
        if (mPortOpened) {
            ClosePort();
        }
        if (portName == null) {
            return 0;
        }
        // Surrounding spaces are dropped, so " /dev/ttyS1 " names the same file.
        File device = new File(portName.trim());
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            return 0;
        }
        try {
            mInput = new FileInputStream(device);
            // If this open throws, the input stream already opened is closed by ClosePort below.
            mOutput = new FileOutputStream(device);
            mPortOpened = true;
            return 1;
        } catch (IOException e) {
            ClosePort();
            return 0;
        } catch (SecurityException e) {
            ClosePort();
            return 0;
        }
    }

    /**
     * Closes the device file; closing a port that is not open does nothing. Always returns 1.
     */
    @Override
    public int ClosePort() {
        closeConnection(mInput, mOutput);
        return 1;
    }
}
