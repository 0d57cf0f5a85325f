/*
 * Plain stand-in for the printer maker's native cipher library ("PrintPort"), which can't be
 * had. It is not rebuilt: it holds no cipher, key or answer, and writes none to the printer.
 * PrintModules' connect handshakes (GetPrinterV1 to V4) stay in force as written and never pass
 * with it, so a printer whose config names a check is never connected.
 */
package rego.printlib.printdeviceorganizer.command;

/**
 * The calls PrintModules' handshakes make, each answering with a result that the handshake
 * treats as a failure.
 */
public class PrintPort {

    /**
     * The code the V1 and V2 replies are compared with. It is never zero, while the stand-in's
     * deciphered output is all zero, so the comparison always fails.
     */
    public final byte[] m_btCode = { 1, 1, 1, 1 };

    /**
     * The V1 challenge: empty, since there is no cipher to make one; nothing is written.
     */
    public byte[] GetEncipherCodeV1() {
        return new byte[0];
    }

    /**
     * The V2 challenge: empty, since there is no cipher to make one; nothing is written.
     */
    public byte[] GetEncipherCodeV2() {
        return new byte[0];
    }

    /**
     * Deciphers nothing: the output is cleared to zeros, which never matches m_btCode.
     */
    public void DecipherFromJNI(byte[] in, byte[] out) {
        for (int i = 0; i < out.length; i++) {
            out[i] = 0;
        }
    }

    /**
     * The V3 and V4 serial check compares the output with the printer's own reply, so no fixed
     * output can be sure to fail it: this throws instead, and the connect ends without a
     * connection (PrintModuleAdapter closes the port and returns no handle).
     */
    public void _Decipher1(byte[] in, byte[] out) {
        throw new UnsupportedOperationException("the printer maker's cipher library is not available");
    }
}
