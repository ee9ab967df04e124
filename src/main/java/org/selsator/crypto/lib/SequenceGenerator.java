package org.selsator.crypto.lib;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates a secure, but deterministic sequence based on a shared key.
 *
 * Hashes the concatenation of the inputs with SHA512, then truncates the hash
 * to the requested length (at most 64 bytes).
 */
public abstract class SequenceGenerator {
    private static final Logger log = LoggerFactory.getLogger(SequenceGenerator.class);

    /**
     * Output is at most 64 bytes, the SHA-512 length, and more returns null. Shorter lengths keep
     * a prefix, so a 16-byte result is the start of the 32-byte one for the same inputs.
     */
    private static byte[] encode(byte[] all, int byteLen) {
        if (byteLen > 64) {
            return null;
        }
        return Arrays.copyOf(HashingUtils.SHA512(all), byteLen);
    }

    public static byte[] encode(byte[] sharedKey, byte[] input1, int input2, int byteLen) {
        // Inputs are hashed in this fixed order, so the same arguments always give the same bytes.
        byte[] all = BinaryUtils.concat(sharedKey, input1, BinaryUtils.intToBytes(input2));
        return encode(all, byteLen);
    }
}
