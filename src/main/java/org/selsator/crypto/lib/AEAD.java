/*
 * Authenticated encryption built from AES-CBC with PKCS5 padding and HMAC-SHA256, with the MAC
 * computed over the ciphertext. The output is a random 16-byte IV, then the ciphertext, then a
 * 32-byte tag computed over the associated data followed by IV and ciphertext. The three-argument
 * overloads split one 64-byte composite key into an AES half and a MAC half, then delegate to the
 * four-argument versions. Decryption reports every failure as null, while encryption throws.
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
 * The implementation is AES/CBC + HMAC, which uses the 64 bytes key as 32+32 bytes for
 * AES and HMAC.
 */
public abstract class AEAD {

  private static final Logger log = LoggerFactory.getLogger(AEAD.class);

  public static byte[] decrypt(byte[] compositeKey, byte[] encrypted, byte[] associatedData) {
    // Bytes 0-31 become the AES key and bytes 32-63 the HMAC key, so the composite key is expected
    // to be 64 bytes long, as generateCompositeKey produces.
    return decrypt(Arrays.copyOfRange(compositeKey, 0, 32), Arrays.copyOfRange(compositeKey, 32, 64), encrypted, associatedData);
  }

  public static byte[] decrypt(byte[] key, byte[] macKey, byte[] encrypted, byte[] associatedData) {
    // iv + encrypted data + mac must be longer than 16 + 32.
    if (encrypted.length <= 16 + 32) {
      return null;
    }

    // Example: an 80-byte input splits into 48 bytes of IV plus ciphertext and a 32-byte tag. A
    // 5-byte plaintext encrypts to 16 IV bytes, 16 ciphertext bytes and 32 tag bytes, 64 in all.
    byte[] encryptedAndIv = Arrays.copyOfRange(encrypted, 0, encrypted.length - 32);
    byte[] hmac = Arrays.copyOfRange(encrypted, encrypted.length - 32, encrypted.length);
    // Verify HMAC first in constant time.
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
      mac.update(associatedData);
      byte[] computedHmac = mac.doFinal(encryptedAndIv);
      // Decryption runs only after the tag matches, and a mismatch returns null just as a bad
      // length does.
      if (!MessageDigest.isEqual(hmac, computedHmac)) {
        return null;
      }
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(encryptedAndIv, 0, 16));
      // The first 16 bytes are the IV and the rest is the ciphertext. A body that is not a
      // multiple of 16, or that has bad padding, throws and becomes null in the catch below.
      return cipher.doFinal(encryptedAndIv, 16, encryptedAndIv.length - 16);
    } catch (Exception e) {
      log.debug("Error decrypting: " + e.getMessage());
      return null;
    }
  }


  public static byte[] encrypt(byte[] compositeKey, byte[] plaintext, byte[] associatedData) {
    return encrypt(Arrays.copyOfRange(compositeKey, 0, 32), Arrays.copyOfRange(compositeKey, 32, 64), plaintext, associatedData);
  }

  public static byte[] encrypt(byte[] key, byte[] macKey, byte[] plaintext, byte[] associatedData) {
    try {
      // Each call gets a fresh random IV, so encrypting the same plaintext twice gives different
      // output.
      byte[] iv = SecureRandomUtils.generateRandomBytes(16);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] encrypted = cipher.doFinal(plaintext);
      encrypted = BinaryUtils.concat(iv, encrypted);
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
      mac.update(associatedData);
      // The tag covers the associated data and then IV plus ciphertext, the same order decrypt
      // recomputes.
      byte[] macValue = mac.doFinal(encrypted);
      if (macValue.length != 32) {
        throw new RuntimeException("Invalid hmac length=" + macValue.length);
      }
      return BinaryUtils.concat(encrypted, macValue);
    } catch (Exception e) {
      // Unlike decrypt, failures here surface as an unchecked exception.
      throw new RuntimeException("Error encrypting", e);
    }
  }

  // Crypto parameters

  public static byte[] generateCompositeKey() {
    return SecureRandomUtils.generateRandomBytes(getCompositeKeyLengthInBytes());
  }

  public static int getCompositeKeyLengthInBytes() {
    // 64 is a 32-byte AES key plus a 32-byte HMAC key, the split the composite-key overloads use.
    return 64;
  }

  public static String getCipherName() {
    return "CwebAeadV1";
  }
}
