package org.selsator.crypto.lib;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Various useful hash functions that are used in this library
 */
public abstract class HashingUtils {
    /**
     * @param text text to hash
     * @return 256 bit hash of plain
     */
    public static byte[] SHA256(byte[] text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text);
            return digest.digest();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so callers need no handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * @param text text to hash
     * @return 512 bit hash of plain
     */
    public static byte[] SHA512(byte[] text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(text);
            // Returns 64 bytes, which ECAEAD splits into two 32-byte keys.
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SHA512, truncated to 256 bits
     *
     * @param data data to hash
     * @return 256 bit hash of plain
     */
    public static byte[] SHA512_256(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(data);
            // These are the first 32 bytes of plain SHA-512. The standard SHA-512/256 uses other
            // initial values and gives different output, so the two cannot be swapped.
            return Arrays.copyOf(digest.digest(), 32);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
