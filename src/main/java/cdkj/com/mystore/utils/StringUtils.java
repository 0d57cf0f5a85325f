/*
 * Formats a card-style number string into groups of four characters separated by single spaces.
 */
package cdkj.com.mystore.utils;

import android.text.TextUtils;

/**
 * 字符串格式化的工具类
 */

public class StringUtils {
    /**
     * Removes spaces, then adds a space after every fourth character unless that character is the
     * last one. For example, "1234567890" becomes "1234 5678 90", and "12345678" becomes "1234
     * 5678" with no trailing space. Null, empty or all-space input returns "".
     */
    public static String addSpeaceByCredit(String content) {
        String newString;
        if (TextUtils.isEmpty(content)) {
            newString = "";
        } else {
            // replaceAll treats " " as a regex, which matches only the plain space character; tabs
            // and other whitespace remain.
            content = content.replaceAll(" ", "");
            if (TextUtils.isEmpty(content)) {
                newString = "";
            } else {
                StringBuilder formatCredit = new StringBuilder();
                for (int i = 1; i <= content.length(); i++) {
                    if (i % 4 == 0 && i != content.length()) {
                        formatCredit.append(content.charAt(i - 1) + " ");
                    } else {
                        formatCredit.append(content.charAt(i - 1));
                    }
                }
                newString = formatCredit.toString();
            }
        }
        return newString;
    }

}
