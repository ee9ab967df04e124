package org.selsator.crypto;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.lib.AEAD;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.crypto.lib.ECUtils;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.crypto.lib.SecureRandomUtils;
import org.selsator.crypto.lib.X3DH;
import org.selsator.schemas.crypto.X3DHInitialMessage;
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.keys.PublicKey;
import org.selsator.schemas.wire.CryptoEnvelope;
import org.selsator.schemas.wire.CryptoEnvelopeContent;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.schemas.wire.PKEncryptedEnvelope;
import org.selsator.schemas.wire.SignedEnvelope;
import org.selsator.schemas.wire.SignedPayload;
import org.selsator.schemas.wire.SymmetricEncryptedEnvelope;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The identity's crypto facade: own keys through IdentityCryptoService, X3DH, and the layered
 * crypto envelopes (symmetric, PK, signed, typed payload) built from CryptoEnvelopeContent.
 */
public class CryptoHelper {

    private static final Logger log = LoggerFactory.getLogger(CryptoHelper.class);

    private final IdentityCryptoService identityCryptoService;

    public CryptoHelper(IdentityCryptoService identityCryptoService) {
        this.identityCryptoService = identityCryptoService;
    }

    public byte[] getOwnId() {
        return identityCryptoService.getOwnId();
    }

    public boolean isOwnId(byte[] id) {
        return Arrays.equals(getOwnId(), id);
    }

    public PublicKey getOwnECPublicKey() {
        return identityCryptoService.getECPublicKey();
    }

    public byte[] generateRandomBytes(int count) {
        return SecureRandomUtils.generateRandomBytes(count);
    }

    /**
     * Initiating side of X3DH against the remote's pre-key bundle, with a fresh ephemeral key.
     * Returns (master secret, initial message), or null when the bundle does not belong to the
     * remote identity or fails its checks.
     */
    public Pair<byte[], X3DHInitialMessage> createX3DHInitialMessage(IdentityDescriptor remote, X3DHPreKeyBundle bundle) {
        try {
            X3DH.InitialMessageGenerationResult result = identityCryptoService.generateX3DHSessionFirst(
                    ECUtils.generateKeyPair(), CryptoThriftUtils.fromThrift(bundle, remote.getEcPublicKey().getPublicKey()));
            if (result.error != null) {
                log.info("X3DH initial message failed for " + Utils.getDebugStringFromId(remote.getId()) + ": " + result.error);
                return null;
            }
            return Pair.of(result.masterSecret, CryptoThriftUtils.toThrift(result.initialMessage));
        } catch (IllegalArgumentException e) {
            log.info("X3DH pre-key bundle does not match identity " + Utils.getDebugStringFromId(remote.getId()));
            return null;
        }
    }

    /**
     * Responding side of X3DH with the own pre-key the message names. Returns the master secret,
     * or null when the message is not from the remote identity or fails its checks.
     */
    public byte[] processX3DHInitialMessage(IdentityDescriptor remote, ECKeyPair ownPreKey, X3DHInitialMessage message) {
        try {
            X3DH.InitialMessageProcessingResult result = identityCryptoService.generateX3DHSessionSecond(
                    ownPreKey, CryptoThriftUtils.fromThrift(message, remote.getEcPublicKey().getPublicKey()));
            if (result.error != null) {
                log.info("X3DH initial message from " + Utils.getDebugStringFromId(remote.getId()) + " rejected: " + result.error);
                return null;
            }
            return result.masterSecret;
        } catch (IllegalArgumentException e) {
            log.info("X3DH initial message does not match identity " + Utils.getDebugStringFromId(remote.getId()));
            return null;
        }
    }

    /**
     * Signs the payload with the own EC key (for recipientId when given, valid for validityMillis
     * when given), then encrypts the signed layer with the symmetric key and associated data.
     */
    public CryptoEnvelope signAndEncryptSymmetric(
            TypedPayload payload, byte[] recipientId, Long validityMillis, byte[] key, byte[] associatedData)
    {
        SymmetricEncryptedEnvelope encrypted = encryptSymmetricRaw(
                key, signedLayer(payload, recipientId, validityMillis), associatedData);
        return new CryptoEnvelope(CryptoEnvelopeContent.symmetricEncryptedEnvelope(encrypted));
    }

    /**
     * Signs the payload with the own EC key for the recipient (valid for validityMillis), then
     * encrypts the signed layer to the recipient's EC public key.
     */
    public CryptoEnvelope signAndEncryptFor(TypedPayload payload, IdentityDescriptor recipient, Long validityMillis) {
        PKEncryptedEnvelope encrypted = identityCryptoService.encryptFor(
                recipient.getEcPublicKey(), signedLayer(payload, recipient.getId(), validityMillis));
        return new CryptoEnvelope(CryptoEnvelopeContent.pkEncryptedEnvelope(encrypted));
    }

    /**
     * The payload signed with the own EC key, serialized as the signed layer of an envelope.
     */
    private byte[] signedLayer(TypedPayload payload, byte[] recipientId, Long validityMillis) {
        SignedEnvelope signedEnvelope = identityCryptoService.createSignedEnvelope(
                recipientId,
                ThriftUtils.serialize(CryptoEnvelopeContent.typedPayload(payload)),
                validityMillis,
                IdentityCryptoService.SignerType.EC);
        return ThriftUtils.serialize(CryptoEnvelopeContent.signedEnvelope(signedEnvelope));
    }

    /**
     * Encrypts the payload with the symmetric key and associated data, without a signature.
     */
    public static CryptoEnvelope encryptSymmetric(TypedPayload payload, byte[] key, byte[] associatedData) {
        SymmetricEncryptedEnvelope encrypted = encryptSymmetricRaw(
                key, ThriftUtils.serialize(CryptoEnvelopeContent.typedPayload(payload)), associatedData);
        return new CryptoEnvelope(CryptoEnvelopeContent.symmetricEncryptedEnvelope(encrypted));
    }

    /**
     * Decodes a serialized CryptoEnvelope layer by layer until its typed payload. Symmetric layers
     * use the params' key and associated data; PK layers and signatures by self use the context's
     * CryptoHelper; other signers come from the context's fetcher when the params allow it. A
     * signature must verify, be still valid and, when it names a recipient, name the own id.
     * Every failure comes back as an error.
     */
    public static Decoded<DecodedTypedPayload> decodeCryptoEnvelope(
            byte[] data, CryptoEnvelopeDecodingParams params, CryptoContext context)
    {
        CryptoEnvelope envelope = data == null ? null
                : ThriftUtils.deserializeSafe(data, CryptoEnvelope.class);
        if (envelope == null || envelope.getContent() == null) {
            return new Decoded<>(Decoded.Error.CRYPTO_ENVELOPE_DESERIALIZATION);
        }
        CryptoEnvelopeContent content = envelope.getContent();
        SignatureMetadata signatureMetadata = null;
        while (true) {
            byte[] inner;
            if (content.isSetTypedPayload()) {
                return new Decoded<>(new DecodedTypedPayload(content.getTypedPayload(), signatureMetadata));
            } else if (content.isSetSymmetricEncryptedEnvelope()) {
                if (params.symmetricDecryptionKey == null) {
                    return new Decoded<>(Decoded.Error.SYMMETRIC_NO_KEY);
                }
                Decoded<byte[]> decrypted = decryptSymmetric(
                        params.symmetricDecryptionKey, content.getSymmetricEncryptedEnvelope(), params.symmetricAssociatedData);
                if (decrypted.getError() != null) {
                    return new Decoded<>(decrypted.getError());
                }
                inner = decrypted.getData();
            } else if (content.isSetPkEncryptedEnvelope()) {
                if (context.cryptoHelper == null) {
                    return new Decoded<>(Decoded.Error.PK_NO_PRIVATE_KEY);
                }
                Decoded<byte[]> decrypted = context.cryptoHelper.identityCryptoService.decrypt(content.getPkEncryptedEnvelope());
                if (decrypted.getError() != null) {
                    return new Decoded<>(decrypted.getError());
                }
                inner = decrypted.getData();
            } else if (content.isSetSignedEnvelope()) {
                SignedEnvelope signedEnvelope = content.getSignedEnvelope();
                SignedPayload signedPayload = ThriftUtils.deserializeSafe(
                        signedEnvelope.getSignedPayload(), SignedPayload.class);
                if (signedPayload == null || signedPayload.getMetadata() == null) {
                    return new Decoded<>(Decoded.Error.CRYPTO_ENVELOPE_DESERIALIZATION);
                }
                SignatureMetadata metadata = signedPayload.getMetadata();
                Decoded.Error error = checkSignature(signedEnvelope, metadata, params, context);
                if (error != null) {
                    return new Decoded<>(error);
                }
                signatureMetadata = metadata;
                inner = signedPayload.getPayload();
            } else {
                return new Decoded<>(Decoded.Error.EMPTY_ENVELOPE);
            }
            content = inner == null ? null
                    : ThriftUtils.deserializeSafe(inner, CryptoEnvelopeContent.class);
            if (content == null) {
                return new Decoded<>(Decoded.Error.CRYPTO_ENVELOPE_DESERIALIZATION);
            }
        }
    }

    private static Decoded.Error checkSignature(
            SignedEnvelope signedEnvelope, SignatureMetadata metadata, CryptoEnvelopeDecodingParams params, CryptoContext context)
    {
        IdentityDescriptor signer = null;
        if (context.cryptoHelper != null && context.cryptoHelper.isOwnId(metadata.getSignerId())) {
            signer = new IdentityDescriptor();
            signer.rsaPublicKey = context.cryptoHelper.identityCryptoService.getRSAPublicKey();
            signer.setEcPublicKey(context.cryptoHelper.identityCryptoService.getECPublicKey());
        } else if (params.fetchSignerIfNeeded && context.remoteIdentityFetcher != null) {
            LocalIdentityDescriptorState state = context.remoteIdentityFetcher.fetch(metadata.getSignerId());
            signer = state == null ? null : state.getDescriptor();
        }
        return checkSignature(signedEnvelope, metadata, signer,
                context.cryptoHelper == null ? null : context.cryptoHelper.getOwnId());
    }

    /**
     * Null when the signature of signer verifies, is still valid and, when it names a recipient,
     * names ownId; else the error.
     */
    public static Decoded.Error checkSignature(
            SignedEnvelope signedEnvelope, SignatureMetadata metadata, IdentityDescriptor signer, byte[] ownId)
    {
        if (signer == null) {
            return Decoded.Error.SIGNER_UNKNOWN;
        }
        if (!IdentityCryptoService.verifySignature(signer, metadata.getSigningAlgorightm(), signedEnvelope)) {
            return Decoded.Error.SIGNATURE_INVALID;
        }
        if (metadata.isSetValidUntil() && metadata.getValidUntil() < System.currentTimeMillis()) {
            return Decoded.Error.SIGNATURE_EXPIRED;
        }
        if (metadata.isSetRecipientId() && (ownId == null || !Arrays.equals(ownId, metadata.getRecipientId()))) {
            return Decoded.Error.SIGNATURE_WRONG_RECIPIENT;
        }
        return null;
    }

    /**
     * Opens an envelope made by encryptSymmetricRaw with the same 64-byte key and associated data.
     */
    public static Decoded<byte[]> decryptSymmetric(byte[] key, SymmetricEncryptedEnvelope envelope, byte[] associatedData) {
        if (envelope.getPayload() == null || key == null || key.length < AEAD.getCompositeKeyLengthInBytes()) {
            return new Decoded<>(Decoded.Error.SYMMETRIC_DECRYPTION);
        }
        byte[] plaintext = AEAD.decrypt(key, envelope.getPayload(), associatedData);
        if (plaintext == null) {
            return new Decoded<>(Decoded.Error.SYMMETRIC_DECRYPTION);
        }
        return new Decoded<>(plaintext);
    }

    /**
     * Encrypts the bytes with AEAD under a 64-byte composite key (see generateAEADKey).
     */
    public static SymmetricEncryptedEnvelope encryptSymmetricRaw(byte[] key, byte[] data, byte[] associatedData) {
        return new SymmetricEncryptedEnvelope(ByteBuffer.wrap(AEAD.encrypt(key, data, associatedData)));
    }

    public static byte[] generateAEADKey() {
        return AEAD.generateCompositeKey();
    }

    public static byte[] hashData(byte[] data) {
        return HashingUtils.SHA256(data);
    }
}
