/*
 * Encrypts data to a 32-byte Curve25519 public key using a fresh ephemeral key pair, authenticates
 * the result, and reverses that with the matching private key. Both directions hash the
 * Diffie-Hellman secret with SHA-512 and split it into an AES-256 key (the first 32 bytes) and an
 * HMAC-SHA256 key (the last 32 bytes). The wire layout is IV (16) || ephemeral public key (32) ||
 * AES-CBC body || HMAC (32). The HMAC covers the associated data followed by the first three
 * parts. Decryption reports every failure as null, while encryption throws RuntimeException.
 */
package org.selsator.crypto.lib;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ellipic Curve Authenticated Encryption with Associated Data
 *
 * Allows encrypting data to the receiver with only his public key,
 * and providing assurances that any modification can be detected.
 */
public abstract class ECAEAD {
    private static final Logger log = LoggerFactory.getLogger(ECAEAD.class);

    /**
     * @param privateKey key to decrypt with
     * @param ciphertext ciphertext returned by a call to encrypt
     * @param associatedData data that is being authenticated, but not encrypted
     * @return plaintext
     */
    public static byte[] decrypt(byte[] privateKey, byte[] ciphertext, byte[] associatedData) {
        if (privateKey.length != 32) {
            return null;
        }
        // A valid message is at least 96 bytes, because PKCS5 padding makes the body at least one
        // 16-byte block; for example, a 10-byte plaintext gives 16 + 32 + 16 + 32 = 96. Lengths of
        // 80 or less are rejected here, and other bad body lengths fail in doFinal and reach the
        // catch.
        if (ciphertext.length <= 16 + 32 + 32) {
            return null;
        }
        byte[] ivKeyAndBody = Arrays.copyOfRange(ciphertext, 0, ciphertext.length - 32);
        byte[] hmac = Arrays.copyOfRange(ciphertext, ciphertext.length - 32, ciphertext.length);
        // Bytes 16 to 47 are the sender's ephemeral public key; dh returns null when the curve
        // library rejects it.
        byte[] sharedSecret = ECUtils.dh(privateKey, Arrays.copyOfRange(ivKeyAndBody, 16, 48));
        if (sharedSecret == null) {
            return null;
        }
        byte[] hashedSharedSecret = HashingUtils.SHA512(sharedSecret);
        byte[] aesKey = Arrays.copyOfRange(hashedSharedSecret, 0, 32);
        byte[] hmacKey = Arrays.copyOfRange(hashedSharedSecret, 32, 64);
        try {
            Mac hmacer = Mac.getInstance("HmacSHA256");
            hmacer.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            hmacer.update(associatedData);
            byte[] computedHmac = hmacer.doFinal(ivKeyAndBody);
            // The tag is checked before any decryption, so altered bytes or wrong associated data
            // never reach the padding check; the update order must match encrypt.
            if (!MessageDigest.isEqual(hmac, computedHmac)) {
                return null;
            }
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(
                    Cipher.DECRYPT_MODE,
                    new SecretKeySpec(aesKey, "AES"),
                    new IvParameterSpec(ivKeyAndBody, 0, 16));
            // Decrypts from offset 48, after the IV and ephemeral key, up to where the tag was cut
            // off.
            return aesCipher.doFinal(ivKeyAndBody, 16 + 32, ivKeyAndBody.length - 16 - 32);
        } catch (Exception e) {
            log.debug("Error decrypting: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param publicKey key to encrypt to
     * @param data data to encrypt
     * @param associatedData data to be authenticated, but not encrypted
     * @return ciphertext
     */
    public static byte[] encrypt(byte[] publicKey, byte[] data, byte[] associatedData) {
        if (publicKey.length != 32) {
            throw new RuntimeException("Invalid key length=" + publicKey.length);
        }
        ECKeyPair ephemeral = ECUtils.generateKeyPair();
        byte[] ephemeralPrivateKey = ephemeral.privateKey;
        byte[] ephemeralPublicKey = ephemeral.publicKey;
        if (ephemeralPrivateKey.length != 32 || ephemeralPublicKey.length != 32) {
            throw new RuntimeException(
                    "Invalid ephemeral key length:" + ephemeralPrivateKey.length + ", " + ephemeralPublicKey.length);
        }
        byte[] dh = ECUtils.dh(ephemeralPrivateKey, publicKey);
        byte[] hashedDh = HashingUtils.SHA512(dh);
        byte[] aesKey = Arrays.copyOfRange(hashedDh, 0, 32);
        byte[] hmacKey = Arrays.copyOfRange(hashedDh, 32, 64);
        byte[] iv = SecureRandomUtils.generateRandomBytes(16);
        try {
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = aesCipher.doFinal(data);
            byte[] ciphertext = BinaryUtils.concat(iv, ephemeralPublicKey, encrypted);
            Mac hmacer = Mac.getInstance("HmacSHA256");
            hmacer.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            hmacer.update(associatedData);
            byte[] hmac = hmacer.doFinal(ciphertext);
            if (hmac.length != 32) {
                throw new RuntimeException("Invalid hmac length=" + hmac.length);
            }
            return BinaryUtils.concat(ciphertext, hmac);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return name of cipher
     */
    public static String getCipherName() {
        return "CwebEcAeadV1";
    }
}
