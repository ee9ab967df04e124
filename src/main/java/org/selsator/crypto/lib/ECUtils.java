package org.selsator.crypto.lib;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * Utility for working with Elliptic Curve cipher
 */
public abstract class ECUtils {
    /**
     * BEST uses the native implementation when present and falls back to pure Java.
     */
    private static final Curve25519 ecCipher = Curve25519.getInstance(Curve25519.BEST);

    /**
     * @param publicKey key to check against
     * @param message message that was signed
     * @param signature the signature
     * @return whether the signature was valid
     */
    public static boolean checkSignature(byte[] publicKey, byte[] message, byte[] signature) {
        try {
            // Wrong-length keys or signatures count as an invalid signature, not an error.
            return ecCipher.verifySignature(publicKey, message, signature);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * @param privateKey your private key
     * @param otherPublicKey other party's public key
     * @return shared secret
     */
    public static byte[] dh(byte[] privateKey, byte[] otherPublicKey) {
        try {
            // The library takes the public key first, the reverse of this method's order.
            // Malformed keys give null, so callers must check.
            return ecCipher.calculateAgreement(otherPublicKey, privateKey);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return a new EC public and private key pair
     */
    public static ECKeyPair generateKeyPair() {
        Curve25519KeyPair keyPair = ecCipher.generateKeyPair();
        return new ECKeyPair(keyPair.getPublicKey(), keyPair.getPrivateKey());
    }

    public static String getSignerName() {
        return "CwebEcV1";
    }

    /**
     * @param privateKey your private key
     * @param data data to sign
     * @return signature
     */
    public static byte[] sign(byte[] privateKey, byte[] data) {
        try {
            // A malformed private key gives null, not an exception.
            return ecCipher.calculateSignature(privateKey, data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
