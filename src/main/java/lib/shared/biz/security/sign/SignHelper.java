/*
 * Turns text into a lowercase hex MD5 digest of its UTF-8 bytes, or null when hashing fails.
 */
package lib.shared.biz.security.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignHelper {

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes exactly two hex digits; a negative byte is formatted as its
                // unsigned value, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any exception gives null, including the NullPointerException thrown for a null text.
            return null;
        }
    }
}
