/*
 * Builds AES-CBC ciphers with PKCS5 padding for a mode, key and IV chosen by the caller, and
 * supplies fresh random 16-byte IVs for them. The caller pairs getIv with getCipher and must keep
 * the IV in order to decrypt.
 */
package org.selsator.crypto.lib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Wrapper around AES/CBC cipher. */
public abstract class AESCipher {

  public static Cipher getCipher(int opmode, byte[] iv, byte[] key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(opmode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    return cipher;
  }

  public static byte[] getIv() {
    return SecureRandomUtils.generateRandomBytes(16);
  }
}
