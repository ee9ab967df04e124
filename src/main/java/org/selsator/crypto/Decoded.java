/*
 * Holds the outcome of one decoding step. The data constructor leaves the error null and the error
 * constructor leaves the data null, so a caller checks getError() for null before it trusts
 * getData(). The enum names each distinct cause of failure.
 */
package org.selsator.crypto;

/**
 * Result of a decoding step: either the data or the error, never both.
 */
public class Decoded<T> {

    public enum Error {
        CRYPTO_ENVELOPE_DESERIALIZATION,
        EMPTY_ENVELOPE,
        PK_KEY_UNKNOWN_CIPHER,
        PK_KEY_DECRYPTION,
        PK_NO_PRIVATE_KEY,
        SYMMETRIC_NO_KEY,
        SYMMETRIC_DECRYPTION,
        SIGNER_UNKNOWN,
        SIGNATURE_INVALID,
        SIGNATURE_EXPIRED,
        SIGNATURE_WRONG_RECIPIENT
    }

    private final T data;
    private final Error error;

    public Decoded(T data) {
        this.data = data;
        this.error = null;
    }

    public Decoded(Error error) {
        this.data = null;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }
}
