/*
 * Turns a string into the lower-case hex form of its MD5 digest, which StorageUtils uses to name
 * start page media files.
 */
package se.synenia.media.reader.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private Md5Util() {}

    /** Returns the MD5 digest of the UTF-8 bytes of value as 32 lower-case hex digits. */
    public static String getMD5EncryptedString(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // For a byte, %02x prints the unsigned value, so -1 becomes ff and each of the 16
            // bytes gives exactly two digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
