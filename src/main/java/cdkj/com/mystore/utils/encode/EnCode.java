/*
 * Encrypts text with DES/ECB/PKCS5Padding under a key made from the UTF-8 bytes of the given
 * string and returns the result as Base64. enDESKey returns the Base64 of the key string itself.
 */
package cdkj.com.mystore.utils.encode;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求加密：参数用每次请求的密钥做 DES 加密后 Base64 编码，密钥本身 Base64 编码后随请求发送
 */
public class EnCode {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String enCodeData(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
            return Base64Utils.encodeBASE64(cipher.doFinal(data.getBytes(UTF_8)));
        } catch (Exception e) {
            // Any failure, such as a key shorter than the eight bytes DESKeySpec needs, becomes an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String enDESKey(String key) {
        return Base64Utils.encodeBASE64(key.getBytes(UTF_8));
    }
}
