package org.selsator.crypto.lib;

/**
 * A Curve25519 key pair as raw bytes, 32 bytes each.
 */
public class ECKeyPair {
    public final byte[] publicKey;
    public final byte[] privateKey;

    public ECKeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
