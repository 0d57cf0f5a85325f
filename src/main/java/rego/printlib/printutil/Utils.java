/*
 * The helpers convert hex text to bytes, bytes and ints to hex text, and prefix CODE128 data; none
 * of them keep state.
 */
package rego.printlib.printutil;

/**
 * Hex and barcode text helpers shared by the command builders.
 */
public class Utils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Turns a hex string into bytes, two digits a byte, e.g. "1B40" gives 0x1B, 0x40. Spaces are
     * skipped and a last odd digit is a byte of its own. A character that is not a hex digit
     * throws NumberFormatException.
     */
    public static byte[] stringToHex(String str) {
        String hex = str.replaceAll("\\s", "");
        // A 5-digit string such as "1B40A" needs (5 + 1) / 2 = 3 bytes.
        byte[] btRet = new byte[(hex.length() + 1) / 2];
        for (int i = 0, j = 0; i < hex.length(); i += 2, j++) {
            // For "1B40A" the last pass takes just "A", giving 0x0A.
            int end = Math.min(i + 2, hex.length());
            // Pairs above 7F still fit: "FF" parses to 255 and the cast stores it as the byte -1.
            btRet[j] = (byte) Integer.parseInt(hex.substring(i, end), 16);
        }
        return btRet;
    }

    /**
     * The first len bytes as hex pairs separated by spaces, e.g. "1B 40", for the log.
     */
    public static String byte2HexStr(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        // A len beyond the array is cut to its length, and 0 gives an empty string.
        int count = Math.min(len, b.length);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The mask undoes sign extension: byte -1 shifted right is still -1, and & 0x0f turns
            // it into 15, the digit F.
            sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Each value's low byte as two hex digits with no separator, e.g. {0x0F, 0xA0} gives
     * "0FA0", the data form of the CPCL EG command. A null entry is written as 00.
     */
    public static String byteToHexStr(Integer[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (Integer one : data) {
            int v = (one == null) ? 0 : one & 0xff;
            sb.append(HEX[(v >> 4) & 0x0f]).append(HEX[v & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * ESC/POS CODE128 data must start with the code set it uses; this puts code set B ("{B"),
     * which takes all printable ASCII, before the text.
     */
    public static String MakeCode128String(String str) {
        return "{B" + str;
    }
}
