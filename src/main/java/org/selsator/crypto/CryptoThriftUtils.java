/*
 * Converts between the in-memory Double Ratchet, X3DH and EC key-pair objects and their Thrift
 * schema structs, in both directions. The fromThrift overloads read struct getters into library
 * constructors or fields, and the toThrift overloads wrap byte arrays in ByteBuffers to build the
 * structs. Nested values go through the matching overload, such as a ratchet state's skipped keys
 * and its own key pair. The class holds no state and is used only through its static methods.
 */
package org.selsator.crypto;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selsator.crypto.lib.DoubleRatchet;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.crypto.lib.X3DH;
import org.selsator.schemas.crypto.DoubleRatchetMessage;
import org.selsator.schemas.crypto.DoubleRatchetSkippedMessageKey;
import org.selsator.schemas.crypto.DoubleRatchetState;
import org.selsator.schemas.crypto.X3DHInitialMessage;
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.keys.KeyPair;
import org.selsator.schemas.keys.KeyType;

public abstract class CryptoThriftUtils {

    public static DoubleRatchet.Message fromThrift(DoubleRatchetMessage proto) {
        return new DoubleRatchet.Message(
                proto.getEncryptedHeader(),
                proto.getEncryptedData());
    }
    public static DoubleRatchet.SkippedMessageKey fromThrift(DoubleRatchetSkippedMessageKey proto) {
        return new DoubleRatchet.SkippedMessageKey(
                proto.getHeaderKeyRemote(),
                proto.getMessageSerialRemote(),
                proto.getMessageKeyRemote());
    }
    /**
     * Converts each skipped-key struct first, into a list presized from the struct's count, then
     * copies every key and counter field. The own key pair goes through fromThrift(KeyPair), so a
     * stored pair of any type other than EC25519_256 makes this throw IllegalArgumentException.
     */
    public static DoubleRatchet.State fromThrift(DoubleRatchetState proto) {
        List<DoubleRatchet.SkippedMessageKey> newSkippedKeys = new ArrayList<>(proto.getSkippedMessageKeysSize());
        for (DoubleRatchetSkippedMessageKey key : proto.getSkippedMessageKeys()) {
            newSkippedKeys.add(fromThrift(key));
        }

        DoubleRatchet.State newState = new DoubleRatchet.State();
        newState.dhKeyPairSelf = CryptoThriftUtils.fromThrift(proto.getDhKeyPairSelf());
        newState.dhPublicKeyRemote = proto.getDhPublicKeyRemote();
        newState.rootKey = proto.getRootKey();
        newState.chainKeySelf = proto.getChainKeySelf();
        newState.chainKeyRemote = proto.getChainKeyRemote();
        newState.messageSerialSelf = proto.getMessageSerialSelf();
        newState.messageSerialRemote = proto.getMessageSerialRemote();
        newState.messageSerialPrevChainSelf = proto.getMessageSerialPrevChainSelf();
        newState.headerKeySelf = proto.getHeaderKeySelf();
        newState.headerKeyRemote = proto.getHeaderKeyRemote();
        newState.nextHeaderKeySelf = proto.getNextHeaderKeySelf();
        newState.nextHeaderKeyRemote = proto.getNextHeaderKeyRemote();
        newState.skippedMessageKeys = newSkippedKeys;
        return newState;
    }
    public static ECKeyPair fromThrift(KeyPair proto) {
        // Only EC25519_256 pairs are accepted; any other type throws IllegalArgumentException
        // rather than producing an ECKeyPair from unsuitable key bytes.
        Preconditions.checkArgument(proto.getType() == KeyType.EC25519_256);
        return new ECKeyPair(
                proto.getPublicKey(),
                proto.getPrivateKey());
    }
    public static X3DH.InitialMessage fromThrift(
            X3DHInitialMessage proto, byte[] idPublicKey)
    {
        // Passes when exactly one of the two ids is null, or when both are equal (Arrays.equals
        // treats two nulls as equal); only two non-null ids that differ throw
        // IllegalArgumentException. For example, a null argument with a stored id falls back to
        // the stored id, while a stored id and a different supplied id are refused.
        Preconditions.checkArgument(
                (idPublicKey == null) != (proto.getIdPublicKey() == null) ||
                Arrays.equals(idPublicKey, proto.getIdPublicKey()));
        return new X3DH.InitialMessage(
                idPublicKey == null ? proto.getIdPublicKey() : idPublicKey,
                proto.getPreKeyHash(),
                proto.getEphemeralPublicKey(),
                proto.getSecretKeyHash());
    }
    public static X3DH.PreKeyBundle fromThrift(
            X3DHPreKeyBundle proto, byte[] idPublicKey)
    {
        // Same id rule as for the initial message: a supplied id stands in for a missing one, and
        // two conflicting non-null ids are rejected.
        Preconditions.checkArgument(
                (idPublicKey == null) != (proto.getIdPublicKey() == null) ||
                Arrays.equals(idPublicKey, proto.getIdPublicKey()));
        return new X3DH.PreKeyBundle(
                idPublicKey == null ? proto.getIdPublicKey() : idPublicKey,
                proto.getPreKey(),
                proto.getSignature());
    }
    public static DoubleRatchetMessage toThrift(DoubleRatchet.Message value) {
        return new DoubleRatchetMessage(
                ByteBuffer.wrap(value.encryptedHeader),
                ByteBuffer.wrap(value.encryptedData));
    }
    public static DoubleRatchetSkippedMessageKey toThrift(DoubleRatchet.SkippedMessageKey value) {
        return new DoubleRatchetSkippedMessageKey(
                ByteBuffer.wrap(value.headerKeyRemote),
                value.messageSerialRemote,
                ByteBuffer.wrap(value.messageKeyRemote));
    }
    /**
     * Fields that may be unset in the state, such as the remote DH key, the chain keys and the
     * current header keys, go through wrapNullable. The key pair, root key and next header keys
     * are wrapped directly, so a null in any of them throws NullPointerException.
     */
    public static DoubleRatchetState toThrift(DoubleRatchet.State state) {
        List<DoubleRatchetSkippedMessageKey> skippedMessageKeys = new ArrayList<>(state.skippedMessageKeys.size());
        for (DoubleRatchet.SkippedMessageKey key : state.skippedMessageKeys) {
            skippedMessageKeys.add(CryptoThriftUtils.toThrift(key));
        }
        return new DoubleRatchetState(
                CryptoThriftUtils.toThrift(state.dhKeyPairSelf),
                wrapNullable(state.dhPublicKeyRemote),
                ByteBuffer.wrap(state.rootKey),
                wrapNullable(state.chainKeySelf),
                wrapNullable(state.chainKeyRemote),
                state.messageSerialSelf,
                state.messageSerialRemote,
                state.messageSerialPrevChainSelf,
                wrapNullable(state.headerKeySelf),
                wrapNullable(state.headerKeyRemote),
                ByteBuffer.wrap(state.nextHeaderKeySelf),
                ByteBuffer.wrap(state.nextHeaderKeyRemote),
                skippedMessageKeys);
    }
    /**
     * The identity key is set apart from the constructor's fields, so a message can be written
     * with or without it; the matching fromThrift can then take the id from its argument.
     */
    public static X3DHInitialMessage toThrift(X3DH.InitialMessage value) {
        X3DHInitialMessage proto = new X3DHInitialMessage(
                ByteBuffer.wrap(value.preKeyHash),
                ByteBuffer.wrap(value.ephemeralPublicKey),
                ByteBuffer.wrap(value.secretKeyHash));
        proto.setIdPublicKey(value.idPublicKey);
        return proto;
    }
    public static X3DHPreKeyBundle toThrift(X3DH.PreKeyBundle value) {
        X3DHPreKeyBundle proto = new X3DHPreKeyBundle(
                ByteBuffer.wrap(value.preKeyPublic),
                ByteBuffer.wrap(value.preKeyPublicSignature));
        proto.setIdPublicKey(value.idPublicKey);
        return proto;
    }
    /**
     * Always tags the pair EC25519_256, the only type fromThrift(KeyPair) accepts, so a round trip
     * returns the same key bytes.
     */
    public static KeyPair toThrift(ECKeyPair value) {
        return new KeyPair(
                KeyType.EC25519_256,
                ByteBuffer.wrap(value.publicKey),
                ByteBuffer.wrap(value.privateKey));
    }
    /**
     * Gives null for a null array instead of letting ByteBuffer.wrap throw, so unset ratchet
     * fields stay unset in the struct.
     */
    private static ByteBuffer wrapNullable(byte[] bytes) {
        return bytes == null ? null : ByteBuffer.wrap(bytes);
    }
}
