/*
 * Wraps a local store so that each named entry under the "mk/" prefix is AEAD-encrypted on write
 * and decrypted on read, with one key fixed for the instance's lifetime.
 */
package org.selsator.storage.local;

import org.selsator.crypto.lib.AEAD;

public class SecretStorageService {

    /**
     * Fixed associated data bound into every ciphertext; changing these bytes would make entries
     * written earlier fail to decrypt.
     */
    private static final byte[] ASSOCIATED_DATA = new byte[]{')', 'n', '^'};
    private final LocalStorageInterface localStorageInterface;
    private final byte[] key;

    public SecretStorageService(LocalStorageInterface localStorageInterface, byte[] key) {
        this.localStorageInterface = localStorageInterface;
        this.key = key;
    }

    private byte[] decrypt(byte[] data) {
        // A null key turns encryption off, so entries are stored and returned as plain bytes; null
        // data means nothing was read and is passed through as null.
        if (key == null || data == null)
            return data;
        return AEAD.decrypt(key, data, ASSOCIATED_DATA);
    }

    private byte[] encrypt(byte[] data) {
        if (key == null)
            return data;
        return AEAD.encrypt(key, data, ASSOCIATED_DATA);
    }

    public static byte[] generateKey() {
        return AEAD.generateCompositeKey();
    }

    private String getFullName(String name) {
        return "mk/" + name;
    }

    public byte[] read(String name) {
        return decrypt(localStorageInterface.read(getFullName(name)));
    }

    public void write(String name, byte[] data) {
        localStorageInterface.write(getFullName(name), encrypt(data));
    }
}
