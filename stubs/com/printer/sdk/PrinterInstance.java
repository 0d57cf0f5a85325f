/* Stand-in for the printer SDK's PrinterInstance (the printer SDK is not served; this connects over the host's Bluetooth and writes plain printer bytes): an RFCOMM (SPP) socket to the printer, ESC/POS-style commands for font and alignment, text in GBK. */
package com.printer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * One connection to a Bluetooth receipt printer. Connection changes are posted to the handler
 * given to getPrinterInstance as messages whose what is one of the codes below.
 * <p>
 * openConnection blocks while the socket connects, so it belongs on a worker thread. The print
 * calls write straight to the socket on the calling thread.
 */
public class PrinterInstance {

    /** Posted when openConnection has connected. */
    public static final int CONNECT_SUCCESS = 101;
    /** Posted when openConnection could not connect. */
    public static final int CONNECT_FAILED = 102;
    /** Posted when an open connection was closed, or broke while writing. */
    public static final int CONNECT_CLOSED = 103;
    /** Posted when something is printed while no connection is open (once until the state changes). */
    public static final int NOT_CONNECTED = 104;

    /** setPrinter command: text alignment, value 0 left, 1 centre, 2 right (ESC a n). */
    public static final int COMMAND_ALIGN = 13;

    /** Serial Port Profile, the service a Bluetooth receipt printer offers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset GBK = Charset.forName("GBK");

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private final BluetoothDevice device;
    private final Handler handler;
    private final Object lock = new Object();

    private BluetoothSocket socket;
    private OutputStream out;
    private boolean notConnectedPosted;

    private PrinterInstance(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    /** A new, not yet connected instance for the device on every call. */
    public static PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler) {
        return new PrinterInstance(device, handler);
    }

    /**
     * Connects an RFCOMM socket to the device's SPP service and resets the printer (ESC @).
     * Posts CONNECT_SUCCESS and returns true, or posts CONNECT_FAILED and returns false.
     * Returns true without a message when already connected.
     */
    public boolean openConnection() {
        synchronized (lock) {
            if (out != null) {
                return true;
            }
        }
        if (device == null) {
            post(CONNECT_FAILED);
            return false;
        }
        BluetoothSocket newSocket = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // A running discovery slows a connection down a lot.
                adapter.cancelDiscovery();
            }
            newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            newSocket.connect();
            OutputStream stream = newSocket.getOutputStream();
            stream.write(new byte[]{ESC, '@'});
            stream.flush();
            synchronized (lock) {
                socket = newSocket;
                out = stream;
                notConnectedPosted = false;
            }
        } catch (IOException | RuntimeException e) {
            closeQuietly(newSocket);
            post(CONNECT_FAILED);
            return false;
        }
        post(CONNECT_SUCCESS);
        return true;
    }

    /** Closes the socket; posts CONNECT_CLOSED if a connection was open. */
    public void closeConnection() {
        BluetoothSocket closing;
        synchronized (lock) {
            closing = socket;
            socket = null;
            out = null;
        }
        if (closing != null) {
            closeQuietly(closing);
            post(CONNECT_CLOSED);
        }
    }

    /**
     * Character settings for the text that follows: fontType 0 standard / 1 small (ESC M),
     * size 0 normal to 7 (width and height both size + 1 times, GS !), bold 0/1 (ESC E),
     * underline 0 none / 1 thin / 2 thick (ESC -), reverse 0/1 white on black (GS B).
     */
    public void setFont(int fontType, int size, int bold, int underline, int reverse) {
        int s = Math.max(0, Math.min(7, size));
        write(new byte[]{
                ESC, 'M', (byte) (fontType == 1 ? 1 : 0),
                GS, '!', (byte) ((s << 4) | s),
                ESC, 'E', (byte) (bold != 0 ? 1 : 0),
                ESC, '-', (byte) Math.max(0, Math.min(2, underline)),
                GS, 'B', (byte) (reverse != 0 ? 1 : 0)
        });
    }

    /**
     * One printer setting. Only COMMAND_ALIGN (13) is known: value 0 left, 1 centre, 2 right.
     * Returns false, writing nothing, for any other command.
     */
    public boolean setPrinter(int command, int value) {
        if (command == COMMAND_ALIGN) {
            write(new byte[]{ESC, 'a', (byte) Math.max(0, Math.min(2, value))});
            return true;
        }
        return false;
    }

    /** Writes the text as GBK bytes; line ends are the "\n" the text carries. */
    public void printText(String text) {
        if (text != null) {
            write(text.getBytes(GBK));
        }
    }

    /** Writes the table's title and rows, one GBK line each (see Table). */
    public void printTable(Table table) {
        if (table != null) {
            write(table.toText().getBytes(GBK));
        }
    }

    private void write(byte[] bytes) {
        boolean broke = false;
        boolean notConnected = false;
        synchronized (lock) {
            if (out == null) {
                if (!notConnectedPosted) {
                    notConnectedPosted = true;
                    notConnected = true;
                }
            } else {
                try {
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(socket);
                    socket = null;
                    out = null;
                    // The closed notice stands for this break; later writes stay silent.
                    notConnectedPosted = true;
                    broke = true;
                }
            }
        }
        if (broke) {
            post(CONNECT_CLOSED);
        } else if (notConnected) {
            post(NOT_CONNECTED);
        }
    }

    private void post(int what) {
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
            // Already closed or never connected.
        }
    }
}
