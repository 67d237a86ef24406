package com.cyvoria.cgg.util;

public class EmojiUtil {

    /**
     * Replaces each escape of a backslash, 'u' and four hex digits with that UTF-16 unit,
     * so an escaped surrogate pair becomes one emoji. Any other text, including a malformed
     * escape, is kept as it is. Null gives null.
     */
    public static String unicodeToUtf8(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < length && text.charAt(i + 1) == 'u' && isHex(text, i + 2, i + 6)) {
                builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    private static boolean isHex(String text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }
}
