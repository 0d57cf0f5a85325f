/*
 * Encodes bytes to single-line Base64 with no line breaks, and decodes Base64 text back into a
 * UTF-8 string.
 */
package cdkj.com.mystore.utils.encode;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编解码
 */
public class Base64Utils {

    public static String encodeBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decodeBASE64(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
