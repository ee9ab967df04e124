/*
 * Runs a three-agreement Diffie-Hellman handshake over Curve25519 keys. The recipient publishes a
 * bundle whose pre key is signed by its identity key. The sender checks that signature, combines
 * its identity and ephemeral keys with the bundle, and sends an InitialMessage. The recipient
 * repeats the three agreements with its private keys to reach the same master secret. Each
 * agreement is mirrored on both sides and concatenated in the same order, so reordering a step on
 * one side makes the secrets differ. Failures come back as an Error inside the result object.
 */
package org.selsator.crypto.lib;

import java.util.Arrays;

/**
 * Extended Triple Diffie-Hellman key generation
 */
public abstract class X3DH {
    /**
     * Failure reasons carried by the result objects; whenever error is set, the other fields are
     * null.
     */
    public enum Error {
        PRE_KEY_SIGNATURE_MISMATCH,
        INVALID_DATA,
        INVALID_PRE_KEY_HASH,
        SECRET_KEY_HASH_MISMATCH;
    }

    /**
     * @param idPrivateKey private key of the identity key
     * @param preKeyPublic one of the public pre keys
     * @return a pre key bundle that can be released to the client
     */
    public static PreKeyBundle generatePreKeyBundle(
            byte[] idPrivateKey, byte[] idPublicKey, byte[] preKeyPublic) {
        // The pre key is signed with the identity private key so the sender can verify it against
        // idPublicKey; if signing fails, ECUtils.sign returns null and the bundle carries no
        // signature.
        return new PreKeyBundle(idPublicKey, preKeyPublic, ECUtils.sign(idPrivateKey, preKeyPublic));
    }

    /**
     * @param bundle bundle that was published by the recipient
     * @return message to be sent to the recipient
     */
    public static InitialMessageGenerationResult generateInitialMessage(
            ECKeyPair id,
            ECKeyPair e,
            PreKeyBundle bundle) {
        // Signature should have been verified beforehand, but just in case
        if (!ECUtils.checkSignature(bundle.idPublicKey, bundle.preKeyPublic, bundle.preKeyPublicSignature)) {
            return new InitialMessageGenerationResult(null, null, Error.PRE_KEY_SIGNATURE_MISMATCH);
        }
        // D1=ECDH(Ia, Kb)
        byte[] d1 = ECUtils.dh(id.privateKey, bundle.preKeyPublic);
        // D2=ECDH(Ea, Ib)
        byte[] d2 = ECUtils.dh(e.privateKey, bundle.idPublicKey);
        // D3=ECDH(Ea, Kb)
        byte[] d3 = ECUtils.dh(e.privateKey, bundle.preKeyPublic);
        // dh returns null when the curve library rejects a key, so any unusable key in the bundle
        // ends here.
        if (d1 == null
                || d2 == null
                || d3 == null) {
            return new InitialMessageGenerationResult(null, null, Error.INVALID_DATA);
        }
        // Concatenate DH secrets
        byte[] masterSecret = BinaryUtils.concat(d1, d2, d3);

        // Build initial message to release over
        InitialMessage initialMsg = new InitialMessage(
                id.publicKey,
                hashKey(bundle.preKeyPublic),
                e.publicKey,
                hashKey(masterSecret));
        // The master secret is 96 bytes, three 32-byte agreements. It is returned to the caller,
        // while only its 8-byte hash goes into the message.
        return new InitialMessageGenerationResult(initialMsg, masterSecret, null);
    }

    /**
     * Keeps the first 8 bytes of SHA-256. It identifies the pre key and lets the recipient confirm
     * the master secret without it being sent.
     */
    public static byte[] hashKey(byte[] key) {
        return Arrays.copyOf(HashingUtils.SHA256(key), 8);
    }

    public static InitialMessageProcessingResult processInitialMessage(
            ECKeyPair id,
            ECKeyPair preKey,
            InitialMessage initialMsg) {
        // The caller must pass the pre key pair the sender chose; a mismatch of its 8-byte hash
        // stops before any agreement is computed.
        if (!Arrays.equals(initialMsg.preKeyHash, hashKey(preKey.publicKey))) {
            return new InitialMessageProcessingResult(null, Error.INVALID_PRE_KEY_HASH);
        }
        // D1=ECDH(Ka, Ib)
        byte[] d1 = ECUtils.dh(preKey.privateKey, initialMsg.idPublicKey);
        // D2=ECDH(Ia, Eb)
        byte[] d2 = ECUtils.dh(id.privateKey, initialMsg.ephemeralPublicKey);
        // D3=ECDH(Ka, Eb)
        byte[] d3 = ECUtils.dh(preKey.privateKey, initialMsg.ephemeralPublicKey);
        if (d1 == null
                || d2 == null
                || d3 == null) {
            return new InitialMessageProcessingResult(null, Error.INVALID_DATA);
        }
        // Concatenate DH secrets
        byte[] masterSecret = BinaryUtils.concat(d1, d2, d3);

        // Confirms that both sides derived the same 96 bytes; a different identity, ephemeral or
        // pre key on either side ends here.
        if (!Arrays.equals(hashKey(masterSecret), initialMsg.secretKeyHash)) {
            return new InitialMessageProcessingResult(null, Error.SECRET_KEY_HASH_MISMATCH);
        }
        return new InitialMessageProcessingResult(masterSecret, null);
    }

    public static class PreKeyBundle {
        public final byte[] idPublicKey;
        public final byte[] preKeyPublic;
        public final byte[] preKeyPublicSignature;

        // Advertised public keys
        public PreKeyBundle(
                byte[] idPublicKey,
                byte[] preKeyPublic,
                byte[] preKeyPublicSignature) {
            this.idPublicKey = idPublicKey;
            this.preKeyPublic = preKeyPublic;
            this.preKeyPublicSignature = preKeyPublicSignature;
        }
    }

    public static class InitialMessageGenerationResult {
        public final InitialMessage initialMessage;
        public final byte[] masterSecret;
        public final Error error;

        public InitialMessageGenerationResult(
                InitialMessage initialMessage,
                byte[] masterSecret,
                Error error) {
            this.initialMessage = initialMessage;
            this.masterSecret = masterSecret;
            this.error = error;
        }
    }

    public static class InitialMessageProcessingResult {
        public final byte[] masterSecret;
        public final Error error;

        public InitialMessageProcessingResult(byte[] masterSecret, Error error) {
            this.masterSecret = masterSecret;
            this.error = error;
        }
    }

    /**
     * Sent from sender to recipient. The public keys are the sender's identity and ephemeral keys,
     * and both hashes come from hashKey.
     */
    public static class InitialMessage {
        public final byte[] idPublicKey;
        public final byte[] preKeyHash; // 8 bytes
        public final byte[] ephemeralPublicKey;
        public final byte[] secretKeyHash; // 8 bytes

        public InitialMessage(
                byte[] idPublicKey,
                byte[] preKeyHash,
                byte[] ephemeralPublicKey,
                byte[] secretKeyHash) {
            this.idPublicKey = idPublicKey;
            this.preKeyHash = preKeyHash;
            this.ephemeralPublicKey = ephemeralPublicKey;
            this.secretKeyHash = secretKeyHash;
        }
    }
}
