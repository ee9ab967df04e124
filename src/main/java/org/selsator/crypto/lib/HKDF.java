/*
 * Derives l blocks of 32 bytes. HMAC-SHA256 keyed by salt over ikm gives the key prk. Block i is
 * then HMAC-SHA256 keyed by prk over the previous block, info and the counter byte i + 1, with no
 * previous block for the first.
 */
package org.selsator.crypto.lib;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HMAC Based Key Derivation Function
 */
public abstract class HKDF {
    private static final Logger log = LoggerFactory.getLogger(HKDF.class);

    public static byte[][] computeKdf(byte[] salt, byte[] ikm, byte[] info, int l, String hashCipher) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(salt, "HmacSHA256"));
            byte[] prk = hmac.doFinal(ikm);
            byte[][] output = new byte[l][];
            for (int i = 0; i < l; i++) {
                // Rekeying is needed because on the first pass the Mac is still keyed with salt.
                hmac.init(new SecretKeySpec(prk, "HmacSHA256"));
                if (i > 0) {
                    hmac.update(output[i - 1]);
                }
                hmac.update(info);
                hmac.update((byte) (i + 1));
                output[i] = hmac.doFinal();
            }
            return output;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
