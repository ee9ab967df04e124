package org.selsator.crypto;

/**
 * What the caller knows for decoding one envelope: the symmetric key and associated data, and
 * whether an unknown signer may be fetched.
 */
public class CryptoEnvelopeDecodingParams {
    byte[] symmetricDecryptionKey;
    byte[] symmetricAssociatedData = new byte[0];
    boolean fetchSignerIfNeeded;

    public static CryptoEnvelopeDecodingParams create() {
        return new CryptoEnvelopeDecodingParams();
    }

    public CryptoEnvelopeDecodingParams setSymmetricDecryptionKey(byte[] symmetricDecryptionKey) {
        this.symmetricDecryptionKey = symmetricDecryptionKey;
        return this;
    }

    public CryptoEnvelopeDecodingParams setSymmetricAssociatedData(byte[] symmetricAssociatedData) {
        this.symmetricAssociatedData = symmetricAssociatedData;
        return this;
    }

    public CryptoEnvelopeDecodingParams setFetchSignerIfNeeded(boolean fetchSignerIfNeeded) {
        this.fetchSignerIfNeeded = fetchSignerIfNeeded;
        return this;
    }
}
