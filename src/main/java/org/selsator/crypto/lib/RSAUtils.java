/*
 * Turns encoded key bytes into JCA RSA keys and performs OAEP encryption and decryption,
 * SHA256withRSA signing and verification, and 2048-bit key generation. One KeyFactory and one
 * Cipher are created when the class loads and are shared by all callers. Because the Cipher holds
 * state between init and doFinal, encrypt and decrypt are synchronized and re-initialize it on
 * every call. Key decoding and decryption report failure as null, while the other operations throw
 * RuntimeException.
 */
package org.selsator.crypto.lib;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for working with RSA keys
 */
public abstract class RSAUtils {
    private static final Logger log = LoggerFactory.getLogger(RSAUtils.class);
    private static final KeyFactory keyFactory;
    private static final Cipher cipher;

    static {
        // A failure here aborts class initialization, so the first use of the class throws
        // ExceptionInInitializerError.
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static PrivateKey constructPrivateKey(byte[] encoded) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            // Logs and returns null for bytes that are not a valid PKCS#8 RSA key, so callers must
            // check the result.
            log.error("Exception constructing key", e);
            return null;
        }
    }

    public static PublicKey constructPublicKey(byte[] encoded) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            log.error("Exception constructing key", e);
            return null;
        }
    }

    public static synchronized byte[] decrypt(PrivateKey privateKey, byte[] data) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With SHA-1 OAEP and a 2048-bit key, data may be at most 256 - 2*20 - 2 = 214 bytes; longer
     * input makes doFinal throw, which surfaces as RuntimeException.
     */
    public static synchronized byte[] encrypt(PublicKey publicKey, byte[] data) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.genKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getCipherName() {
        return "CwebRsaV1";
    }

    public static byte[] getPrivateKeyPKCS8Encoded(byte[] encoded) {
        return new PKCS8EncodedKeySpec(encoded).getEncoded();
    }

    public static byte[] getPublicKeyX509Encoded(byte[] encoded) {
        return new X509EncodedKeySpec(encoded).getEncoded();
    }

    public static String getSignerName() {
        return "CwebRsaV1";
    }

    public static byte[] sign(PrivateKey privateKey, byte[] data) {
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(privateKey);
            sig.update(data);
            return sig.sign();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A wrong signature returns false, but a signature the provider cannot parse raises
     * SignatureException, which is rethrown as RuntimeException rather than returned as false.
     */
    public static boolean verifySignature(PublicKey publicKey, byte[] data, byte[] sig) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sig);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
