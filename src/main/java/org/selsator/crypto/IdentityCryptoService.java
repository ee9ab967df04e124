/*
 * Holds one identity's RSA-2048 and EC25519 key pairs and uses them for signing, signature
 * checking, public-key encryption and X3DH handshake steps. Instances come either from
 * generateNewKeys, which creates both pairs and derives the id by hashing the EC public key, or
 * from loadFromFile, which deserializes the struct that saveIdentityKeys writes under the storage
 * name masterKey. The constructor turns that struct into native RSA keys, an ECKeyPair and
 * published PublicKey descriptors, all held in final fields. Encryption is hybrid: a fresh
 * symmetric key encrypts the data, the recipient's RSA or EC key encrypts that key, and decrypt
 * undoes both layers.
 */
package org.selsator.crypto;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PrivateKey;

import org.selsator.crypto.lib.AEAD;
import org.selsator.crypto.lib.ECAEAD;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.crypto.lib.ECUtils;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.crypto.lib.RSAUtils;
import org.selsator.crypto.lib.X3DH;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.keys.KeyType;
import org.selsator.schemas.keys.PublicKey;
import org.selsator.schemas.local.IdentityKeys;
import org.selsator.schemas.wire.PKEncryptedEnvelope;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.schemas.wire.SignedEnvelope;
import org.selsator.schemas.wire.SignedPayload;
import org.selsator.schemas.wire.SymmetricEncryptedEnvelope;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service performing cryptographic operations on behalf of the identity.
 */
public class IdentityCryptoService {

    private static final Logger log = LoggerFactory.getLogger(IdentityCryptoService.class);

    /**
     * Associated data bound into the EC wrapping of the symmetric key and into the symmetric
     * payload encryption; encryptFor and decrypt must pass the same values on both sides.
     */
    private static final byte[] EC_AD_KEY = new byte[]{0x01};
    private static final byte[] EC_AD_DATA = new byte[]{0x01};

    /**
     * Chooses the signing key in createSignedEnvelope; any value other than RSA, null included,
     * signs with the EC key.
     */
    public static enum SignerType { RSA, EC }

    private final IdentityKeys identityKeys;
    private final KeyPair rsaKeyPair;
    private final ECKeyPair ecKeyPair;
    private final PublicKey rsaPublicKey;
    private final PublicKey ecPublicKey;
    private final byte[] ownId;
    /**
     * Debug form of the own id, put in front of trace log lines.
     */
    private final String tracePrefix;

    /**
     * Derives every key field from the struct once. The RSA public key is re-encoded as X.509 from
     * the native key, and the EC public key bytes are cloned so the published descriptor does not
     * share its array with ecKeyPair.
     */
    private IdentityCryptoService(IdentityKeys identityKeys) {
        this.identityKeys = identityKeys;
        this.rsaKeyPair = constructRSAKeyPair(identityKeys);
        this.ecKeyPair = CryptoThriftUtils.fromThrift(identityKeys.getEcKey());
        this.rsaPublicKey = new PublicKey(
                KeyType.RSA_2048,
                ByteBuffer.wrap(RSAUtils.getPublicKeyX509Encoded(rsaKeyPair.getPublic().getEncoded().clone())));
        this.ecPublicKey = new PublicKey(
                KeyType.EC25519_256,
                ByteBuffer.wrap(ecKeyPair.publicKey.clone()));
        Preconditions.checkNotNull(rsaKeyPair);
        this.ownId = identityKeys.getId();
        this.tracePrefix = Utils.getDebugStringFromId(ownId);
    }

    /**
     * Returns a new instance of the IdentityKeys thrift struct with the identity keys.
     */
    private static IdentityKeys createNewKey()  {
        // Any failure during key generation is rethrown unchecked, so callers of generateNewKeys
        // see a RuntimeException and never a checked exception.
        try {
            IdentityKeys destKey = new IdentityKeys();
            KeyPair newRSAKey = RSAUtils.generateKeyPair();
            destKey.setRsaKey(new org.selsator.schemas.keys.KeyPair(
                    KeyType.RSA_2048,
                    ByteBuffer.wrap(RSAUtils.getPublicKeyX509Encoded(newRSAKey.getPublic().getEncoded())),
                    ByteBuffer.wrap(RSAUtils.getPrivateKeyPKCS8Encoded(newRSAKey.getPrivate().getEncoded()))));
            ECKeyPair newKeys = ECUtils.generateKeyPair();
            destKey.setEcKey(new org.selsator.schemas.keys.KeyPair(
                    KeyType.EC25519_256,
                    ByteBuffer.wrap(newKeys.publicKey),
                    ByteBuffer.wrap(newKeys.privateKey)));
            // The id is the SHA512_256 hash of the EC public key bytes, the same derivation that
            // idFromPublicKey applies to a PublicKey.
            destKey.setId(IdentityCryptoService.idFromKey(destKey.getEcKey().getPublicKey()));
            log.trace(Utils.getDebugStringFromId(destKey.getId()) + " Generated identity keys");
            return destKey;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] getECPrivateKey() {
        return ecKeyPair.privateKey;
    }

    /**
     * Rebuilds native RSA keys from the encoded public and private key bytes of the struct's RSA
     * pair.
     */
    private static KeyPair constructRSAKeyPair(IdentityKeys keys) {
        org.selsator.schemas.keys.KeyPair identityRSAKey = keys.getRsaKey();
        java.security.PublicKey nativePublicKey = RSAUtils.constructPublicKey(identityRSAKey.getPublicKey());
        PrivateKey nativePrivateKey = RSAUtils.constructPrivateKey(identityRSAKey.getPrivateKey());
        return new KeyPair(nativePublicKey, nativePrivateKey);
    }

    private PrivateKey getRSAPrivateKey() {
        return rsaKeyPair.getPrivate();
    }

    public static byte[] idFromKey(byte[] key) {
        return HashingUtils.SHA512_256(key);
    }

    public static byte[] idFromPublicKey(PublicKey publicKey) {
        return idFromKey(publicKey.getPublicKey());
    }

    public static IdentityCryptoService generateNewKeys() {
        return new IdentityCryptoService(createNewKey());
    }

    /**
     * Returns null when storage holds no identity, leaving the caller to generate new keys; a
     * stored value that fails to deserialize throws instead.
     */
    public static IdentityCryptoService loadFromFile(SecretStorageService storage) {
        IdentityKeys keys = loadIdentityKey(storage);
        if (keys == null) {
            return null;
        }
        return new IdentityCryptoService(keys);
    }

    private static IdentityKeys loadIdentityKey(SecretStorageService storage) {
        // The name masterKey must match the one saveIdentityKeys writes under, or saved identities
        // are never found again.
        byte[] serializedIdentity = storage.read("masterKey");
        if (serializedIdentity == null) {
            return null;
        }
        try {
            IdentityKeys loadedKey = ThriftUtils.deserialize(serializedIdentity, IdentityKeys.class);
            log.trace(Utils.getDebugStringFromId(loadedKey.getId()) + " Loaded identity keys");
            return loadedKey;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void saveIdentityKeys(SecretStorageService storage, IdentityKeys keys) {
        storage.write("masterKey", ThriftUtils.serialize(keys));
        log.trace(Utils.getDebugStringFromKey(keys.getId()) + " Saved identity keys");
    }

    /**
     * Picks the descriptor's RSA or EC key by the signer name the signer recorded, then checks the
     * signature over the serialized payload bytes exactly as they were sent; an unknown name gives
     * false.
     */
    public static boolean verifySignature(
            IdentityDescriptor identityDescriptor, String signerName, SignedEnvelope signedEnvelope)
    {
        PublicKey publicKey;
        if (RSAUtils.getSignerName().equals(signerName)) {
            publicKey = identityDescriptor.getRsaPublicKey();
        } else if (ECUtils.getSignerName().equals(signerName)) {
            publicKey = identityDescriptor.getEcPublicKey();
        } else {
            log.error("Unrecognized signer name " + signerName);
            return false;
        }
        return verifySignature(publicKey, signedEnvelope.getSignedPayload(), signedEnvelope.getSignature());
    }

    /**
     * Dispatches on the key type. RSA key bytes that fail to parse, and any type other than
     * RSA_2048 or EC25519_256, give false instead of throwing.
     */
    private static boolean verifySignature(PublicKey publicKey, byte[] signedData, byte[] signature) {
        boolean result;
        switch (publicKey.getType()) {
            case RSA_2048:
                java.security.PublicKey nativePublicKey = RSAUtils.constructPublicKey(publicKey.getPublicKey());
                if (nativePublicKey == null) {
                    return false;
                }
                result = RSAUtils.verifySignature(nativePublicKey, signedData, signature);
                log.trace("Verified RSA signature from " + Utils.getDebugStringFromKey(publicKey) + ", result=" + result);
                break;
            case EC25519_256:
                result = ECUtils.checkSignature(publicKey.getPublicKey(), signedData, signature);
                log.trace("Verified EC signature from " + Utils.getDebugStringFromKey(publicKey) + ", result=" + result);
                break;
            default:
                log.error("Unsupported key type " + publicKey.getType());
                return false;
        }
        return result;
    }

    /**
     * Signs the serialized SignedPayload bytes and ships those same bytes, so a verifier checks
     * them without serializing again. A null recipientId leaves the recipient unset in the
     * metadata.
     */
    public SignedEnvelope createSignedEnvelope(
            byte[] recipientId, byte[] payload, Long validityMillis, SignerType signerType)
    {
        long currentTime = System.currentTimeMillis();
        SignatureMetadata metadata = new SignatureMetadata(
                ByteBuffer.wrap(getOwnId()),
                signerType == SignerType.RSA ? RSAUtils.getSignerName() : ECUtils.getSignerName());
        if (recipientId != null) {
            metadata.setRecipientId(ByteBuffer.wrap(recipientId));
        }
        metadata.setGeneratedAt(currentTime);
        // The expiry is counted from the same timestamp stored as generatedAt: created at 1000
        // with 500 ms of validity gives validUntil 1500. Null validity leaves validUntil unset.
        if (validityMillis != null) {
            metadata.setValidUntil(currentTime + validityMillis);
        }
        byte[] signedData = ThriftUtils.serialize(new SignedPayload(metadata, ByteBuffer.wrap(payload)));
        byte[] signature = signerType == SignerType.RSA ? signWithIdentityKeyRSA(signedData) : signWithIdentityKeyEC(signedData);
        return new SignedEnvelope(ByteBuffer.wrap(signature), ByteBuffer.wrap(signedData));
    }

    /**
     * Undoes encryptFor in two layers: the key-encryption algorithm name selects RSA or EC to
     * recover the symmetric key, then the payload is deserialized and decrypted with that key.
     * Each step that fails returns a Decoded with its own error instead of throwing.
     */
    public Decoded decrypt(PKEncryptedEnvelope encryptedEnvelope) {
        byte[] decryptedKey;
        if (RSAUtils.getCipherName().equals(encryptedEnvelope.getKeyEncryptionAlgorithm())) {
            decryptedKey = RSAUtils.decrypt(getRSAPrivateKey(), encryptedEnvelope.getPkEncryptedKey());
        } else if (ECAEAD.getCipherName().equals(encryptedEnvelope.getKeyEncryptionAlgorithm())) {
            // EC unwrapping must use EC_AD_KEY, the associated data that encryptFor used for the
            // key.
            decryptedKey = ECAEAD.decrypt(getECPrivateKey(), encryptedEnvelope.getPkEncryptedKey(), EC_AD_KEY);
        } else {
            return new Decoded(Decoded.Error.PK_KEY_UNKNOWN_CIPHER);
        }
        if (decryptedKey == null) {
            return new Decoded(Decoded.Error.PK_KEY_DECRYPTION);
        }

        SymmetricEncryptedEnvelope decodedEnvelope = ThriftUtils.deserializeSafe(
                encryptedEnvelope.getPayload(), SymmetricEncryptedEnvelope.class);
        if (decodedEnvelope == null) {
            return new Decoded(Decoded.Error.CRYPTO_ENVELOPE_DESERIALIZATION);
        }
        Decoded decodedResult = CryptoHelper.decryptSymmetric(decryptedKey, decodedEnvelope, EC_AD_DATA);
        if (decodedResult.getError() != null) {
            return new Decoded(decodedResult.getError());
        }
        return new Decoded((byte[]) decodedResult.getData());
    }

    /**
     * Encrypts the data under a freshly generated composite symmetric key, then encrypts that key
     * for the recipient according to the recipient's key type. The envelope names both ciphers so
     * decrypt can choose the right one. An unsupported key type returns null after the symmetric
     * work is done, so callers must handle null.
     */
    PKEncryptedEnvelope encryptFor(PublicKey publicKey, byte[] data) {
        byte[] keyAndMacKey = AEAD.generateCompositeKey();
        byte[] encryptetData = ThriftUtils.serialize(CryptoHelper.encryptSymmetricRaw(keyAndMacKey, data, EC_AD_DATA));

        log.trace(tracePrefix + " Generated sym key and encrypted envelope for " + Utils.getDebugStringFromKey(publicKey));
        byte[] pkEncryptedKey;
        switch (publicKey.getType()) {
            case RSA_2048:
                pkEncryptedKey = RSAUtils.encrypt(RSAUtils.constructPublicKey(publicKey.getPublicKey()), keyAndMacKey);
                return new PKEncryptedEnvelope(
                        ByteBuffer.wrap(pkEncryptedKey),
                        RSAUtils.getCipherName(),
                        AEAD.getCipherName(),
                        ByteBuffer.wrap(encryptetData));
            case EC25519_256:
                pkEncryptedKey = ECAEAD.encrypt(publicKey.getPublicKey(), keyAndMacKey, EC_AD_KEY);
                return new PKEncryptedEnvelope(
                        ByteBuffer.wrap(pkEncryptedKey),
                        ECAEAD.getCipherName(),
                        AEAD.getCipherName(),
                        ByteBuffer.wrap(encryptetData));
            default:
                log.error("Unsupported key type " + publicKey.getType());
                return null;
        }
    }

    /**
     * Every X3DH step uses the identity EC key pair; here it is combined with the given pre-key
     * public key into a bundle.
     */
    public X3DH.PreKeyBundle generateX3DHPreKeyBundle(byte[] preKeyPublic) {
        return X3DH.generatePreKeyBundle(ecKeyPair.privateKey, ecKeyPair.publicKey, preKeyPublic);
    }

    /**
     * Initiator side: builds the initial message from this identity, its own pre-key and the
     * peer's bundle; the peer then passes that message to generateX3DHSessionSecond.
     */
    public X3DH.InitialMessageGenerationResult generateX3DHSessionFirst(ECKeyPair ownPreKey, X3DH.PreKeyBundle preKeyBundle) {
        return X3DH.generateInitialMessage(ecKeyPair, ownPreKey, preKeyBundle);
    }

    /**
     * Responder side: processes a received initial message with the identity key pair and the own
     * pre-key pair.
     */
    public X3DH.InitialMessageProcessingResult generateX3DHSessionSecond(ECKeyPair ownPreKey, X3DH.InitialMessage initialMessage) {
        return X3DH.processInitialMessage(ecKeyPair, ownPreKey, initialMessage);
    }

    public PublicKey getECPublicKey() {
        return ecPublicKey;
    }

    /**
     * Returns the stored array itself, not a copy, so callers must not modify it.
     */
    public byte[] getOwnId() {
        return ownId;
    }

    public PublicKey getRSAPublicKey() {
        return rsaPublicKey;
    }

    /**
     * Writes the whole struct, private keys included, under masterKey, where loadFromFile reads it
     * back.
     */
    public void saveIdentityKeys(SecretStorageService storage) {
        saveIdentityKeys(storage, identityKeys);
    }

    /**
     * Signs with the raw EC private key; verifySignature checks the result with
     * ECUtils.checkSignature against the EC public key.
     */
    byte[] signWithIdentityKeyEC(byte[] data) {
        log.trace(tracePrefix + " Signed with identity EC keys");
        return ECUtils.sign(getECPrivateKey(), data);
    }

    byte[] signWithIdentityKeyRSA(byte[] data) {
        log.trace(tracePrefix + " Signed with identity RSA keys");
        return RSAUtils.sign(getRSAPrivateKey(), data);
    }
}
