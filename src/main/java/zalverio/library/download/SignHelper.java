/*
 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two hex digits, a
 * 32-character result.
 */
package zalverio.library.download;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs a tracking report: the lower-case hex MD5 of the text. */
public class SignHelper {

    public static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes a negative byte positive, so -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
