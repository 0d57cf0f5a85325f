/*
 * Subclasses open a connection and set mInput, mOutput and mPortOpened; the base class does every
 * read and write on those streams and refuses both while the flag is false. Reads never block on a
 * silent device: readStream takes only bytes the stream reports as available, polling until it has
 * enough or its time runs out. closeConnection is the one way a subclass closes, and it resets all
 * three fields.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The port a printer is reached through. OpenPort returns 1 when the port is open and 0 when it
 * is not; WriteToPort returns the bytes written, 0 when the write failed; the reads return the
 * bytes read, 0 when nothing came.
 */
public abstract class PortObjects {

    /**
     * How long a sized read waits in all for its bytes, in milliseconds.
     */
    protected static final int READ_TIMEOUT = 1000;
    /**
     * Milliseconds slept between polls when no bytes have arrived.
     */
    private static final int READ_POLL = 10;

    protected boolean mPortOpened = false;
    /** The open port's streams, for the stream ports (Bluetooth, Ethernet, serial). */
    protected InputStream mInput = null;
    protected OutputStream mOutput = null;

    public abstract boolean IsConnected();

    public abstract int OpenPort(String portName);

    public abstract int ClosePort();

    public int WriteToPort(byte[] writeBuff, int offset, int count) {
        if (!mPortOpened) {
            return 0;
        }
        return writeStream(mOutput, writeBuff, offset, count);
    }

    /**
     * Reads up to readSize bytes into the start of readBuff, waiting up to READ_TIMEOUT for them.
     */
    public int ReadFromPort(byte[] readBuff, int readSize) {
        if (!mPortOpened) {
            return 0;
        }
        return readStream(mInput, readBuff, readSize, READ_TIMEOUT);
    }

    /**
     * Reads what has already arrived, up to bStatus.length bytes, without waiting; used to drain
     * stale input before a query.
     */
    public int ReadFromPort(byte[] bStatus) {
        if (!mPortOpened) {
            return 0;
        }
        // With a timeout of 0 the loop reads what is available and stops at the first empty poll,
        // since the deadline has already passed.
        return readStream(mInput, bStatus, bStatus.length, 0);
    }

    /**
     * Marks the port closed, closes what it was open on (a socket, or the streams themselves) and
     * drops the streams; a close that fails drops the connection all the same.
     */
    protected void closeConnection(Closeable... connections) {
        // Cleared before closing, so a close that throws still leaves the port marked closed.
        mPortOpened = false;
        for (Closeable connection : connections) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    // dropped either way
                }
            }
        }
        mInput = null;
        mOutput = null;
    }

    /**
     * Writes count bytes from offset and flushes. Returns count, or 0 on an IOException.
     */
    protected static int writeStream(OutputStream out, byte[] writeBuff, int offset, int count) {
        if (out == null) {
            return 0;
        }
        try {
            out.write(writeBuff, offset, count);
            out.flush();
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Collects up to readSize bytes (no more than the buffer holds) from what the stream has
     * available, polling until they are all there or timeoutMs has passed. Only available bytes
     * are read, so the call never blocks on a silent device. Returns the count collected.
     */
    protected static int readStream(InputStream in, byte[] readBuff, int readSize, int timeoutMs) {
        if (in == null) {
            return 0;
        }
        // Never more than the buffer holds: readSize 10 into a 4-byte buffer reads at most 4. A
        // readSize of 0 or less skips the loop and returns 0.
        int want = Math.min(readSize, readBuff.length);
        int got = 0;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (got < want) {
                int avail = in.available();
                if (avail > 0) {
                    // With 3 bytes available and 4 wanted, 3 are read and the loop checks again at
                    // once; only an empty poll spends time.
                    int n = in.read(readBuff, got, Math.min(avail, want - got));
                    // -1 means the stream has ended, so no more bytes will come.
                    if (n < 0) {
                        break;
                    }
                    got += n;
                    continue;
                }
                if (System.currentTimeMillis() >= end) {
                    break;
                }
                Thread.sleep(READ_POLL);
            }
        } catch (IOException e) {
            // the bytes collected so far are returned
        } catch (InterruptedException e) {
            // Restores the interrupt flag the catch cleared, so the caller still sees it; the
            // bytes collected so far are returned.
            Thread.currentThread().interrupt();
        }
        return got;
    }
}
