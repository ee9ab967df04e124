/*
 * Fills new arrays of the requested length from one SHA1PRNG SecureRandom shared by all callers.
 */
package org.selsator.crypto.lib;

import java.security.SecureRandom;

/**
 * Utility for generating secure random bytes
 */
public abstract class SecureRandomUtils {
    private static final SecureRandom secureRandom;

    static {
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A count of zero yields an empty array; a negative count throws NegativeArraySizeException.
     */
    public static byte[] generateRandomBytes(int count) {
        byte[] result = new byte[count];
        nextBytes(result);
        return result;
    }

    private static void nextBytes(byte[] bytes) {
        secureRandom.nextBytes(bytes);
    }
}
