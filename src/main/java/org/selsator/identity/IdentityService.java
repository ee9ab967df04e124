package org.selsator.identity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.thrift.TBase;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.CryptoThriftUtils;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.crypto.lib.ECUtils;
import org.selsator.crypto.lib.X3DH;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.schemas.wire.SignedEnvelope;
import org.selsator.schemas.wire.SignedPayload;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalPreKeyService;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.PropertyUtils;
import org.selsator.utils.Threads;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The own identity descriptor (keys, pre-key bundle, own properties, storage profile), published
 * signed into the own storage and republished when stale or changed. Also keeps, in one place,
 * the formats of what identities sign: the remote name, the service name and the validity periods.
 */
public class IdentityService {
    private static final Logger log = LoggerFactory.getLogger(IdentityService.class);

    /**
     * Each identity publishes its signed descriptor in its own storage under base64url(id) plus
     * this suffix.
     */
    public static final String DESCRIPTOR_NAME_SUFFIX = "-identity";
    /**
     * Service name of the typed payloads signed by identities: descriptors, storage requests and
     * responses.
     */
    public static final String SERVICE_NAME = "Identity";
    public static final String PROTOCOL_VERSION = "1";
    /**
     * A published descriptor is valid for 7 days; it is republished once a day, and at once when
     * it changes.
     */
    public static final long DESCRIPTOR_VALIDITY = 7 * 24 * 3600 * 1000L;
    static final long REPUBLISH_INTERVAL = 24 * 3600 * 1000L;
    private static final long REPUBLISH_CHECK_INTERVAL = 3600 * 1000L;
    /**
     * The pre-key is replaced at start once this old. LocalPreKeyService keeps old ones for 30 days,
     * so senders holding an older descriptor still reach us.
     */
    static final long PRE_KEY_ROTATION = 7 * 24 * 3600 * 1000L;
    /**
     * Storage profile requests and responses are valid for 7 days.
     */
    public static final long ADMIN_MESSAGE_VALIDITY = 7 * 24 * 3600 * 1000L;

    private final String tracePrefix;
    private final IdentityCryptoService identityCryptoService;
    private final LocalPreKeyService localPreKeyService;
    private final RemoteWriteService remoteWriteService;
    private final PublicStorageProfiles publicStorageProfiles;
    private final LocalDataSingleKey ownState;
    private final byte[] ownId;
    private IdentityDescriptor descriptor;
    private long signedAt;

    /**
     * Must be built before CommSessionService, which reads the pre-keys once when it is built.
     * A null storage profile keeps the stored one; without any, nothing is published.
     */
    public IdentityService(String tracePrefix, IdentityCryptoService identityCryptoService, SecretStorageService secretStorageService,
            RemoteWriteService remoteWriteService, PublicStorageProfiles publicStorageProfiles, PublicStorageProfile ownStorageProfile,
            LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.identityCryptoService = identityCryptoService;
        this.localPreKeyService = new LocalPreKeyService(secretStorageService);
        this.remoteWriteService = remoteWriteService;
        this.publicStorageProfiles = publicStorageProfiles;
        this.ownState = new LocalDataSingleKey("-ownIdentity", tracePrefix, localStorage, 1, 60) {};
        this.ownId = identityCryptoService.getOwnId();

        LocalIdentityDescriptorState state = ownState.get(ownId, LocalIdentityDescriptorState.class);
        boolean changed = state == null;
        if (state != null) {
            descriptor = state.getDescriptor();
            signedAt = state.getSignedAt();
        } else {
            descriptor = new IdentityDescriptor();
            descriptor.setId(ByteBuffer.wrap(ownId));
            descriptor.setOwnProperties(new ArrayList<>());
        }
        descriptor.setProtocolVersion(PROTOCOL_VERSION);
        descriptor.rsaPublicKey = identityCryptoService.getRSAPublicKey();
        descriptor.setEcPublicKey(identityCryptoService.getECPublicKey());
        if (ownStorageProfile != null && !ownStorageProfile.equals(descriptor.getStorageProfile())) {
            descriptor.setStorageProfile(ownStorageProfile);
            changed = true;
        }
        if (descriptor.getStorageProfile() != null)
            publicStorageProfiles.put(ownId, descriptor.getStorageProfile());
        changed |= rotatePreKeyIfNeeded();
        if (changed || System.currentTimeMillis() - signedAt > REPUBLISH_INTERVAL)
            publish();
        Threads.submitBackgroundTaskPeriodically(this::republishIfStale, REPUBLISH_CHECK_INTERVAL, REPUBLISH_CHECK_INTERVAL);
    }

    private boolean rotatePreKeyIfNeeded() {
        List<X3DHPreKeyBundle> bundles = descriptor.x3dhPreKeyBundles;
        Long createdAt = bundles == null || bundles.isEmpty() ? null : localPreKeyService.getCreationTime(bundles.get(0).getPreKey());
        long now = System.currentTimeMillis();
        if (createdAt != null && now - createdAt < PRE_KEY_ROTATION)
            return false;
        ECKeyPair preKey = ECUtils.generateKeyPair();
        localPreKeyService.addKeyPair(X3DH.hashKey(preKey.publicKey), CryptoThriftUtils.toThrift(preKey), now);
        descriptor.setX3dhPreKeyBundles(new ArrayList<>(Collections.singletonList(
                CryptoThriftUtils.toThrift(identityCryptoService.generateX3DHPreKeyBundle(preKey.publicKey)))));
        log.trace(tracePrefix + " Generated new pre-key");
        return true;
    }

    private void republishIfStale() {
        try {
            synchronized (this) {
                if (System.currentTimeMillis() - signedAt > REPUBLISH_INTERVAL)
                    publish();
            }
        } catch (Exception e) {
            log.warn(tracePrefix + " Failed to republish identity", e);
        }
    }

    /**
     * Signs the descriptor, queues it for upload and saves it as the own state. Does nothing
     * without a storage profile, which a descriptor requires.
     */
    private synchronized void publish() {
        if (descriptor.getStorageProfile() == null)
            return;
        long now = System.currentTimeMillis();
        SignedEnvelope envelope = sign(identityCryptoService, descriptor, null, DESCRIPTOR_VALIDITY);
        remoteWriteService.write(ownId, DESCRIPTOR_NAME_SUFFIX, new OutboundDataWrapperRaw(ThriftUtils.serialize(envelope), null, null));
        signedAt = now;
        LocalIdentityDescriptorState state = new LocalIdentityDescriptorState();
        state.setDescriptor(descriptor.deepCopy());
        state.setSignedAt(now);
        state.setValidUntil(now + DESCRIPTOR_VALIDITY);
        ownState.put(ownId, state);
        log.trace(tracePrefix + " Published identity descriptor");
    }

    public synchronized IdentityDescriptor getIdentityDescriptor() {
        return descriptor;
    }

    public synchronized IdentityReference getOwnIdentityReference() {
        return new IdentityReference(ByteBuffer.wrap(ownId), descriptor.getStorageProfile());
    }

    /**
     * Merges the properties into the own ones (a property without value removes the key) and
     * republishes when anything changed. Returns whether anything changed.
     */
    public synchronized boolean updateProperties(List<Property> properties) {
        List<Property> merged = PropertyUtils.updateProperties(descriptor.getOwnProperties(), properties);
        if (merged == null)
            return false;
        descriptor.setOwnProperties(merged);
        publish();
        return true;
    }

    /**
     * For a storage profile change: records the own public profile and republishes there.
     */
    public synchronized void updateStorageProfile(PublicStorageProfile profile) {
        descriptor.setStorageProfile(profile);
        publicStorageProfiles.put(ownId, profile);
        publish();
    }

    public static boolean isValidId(byte[] id) {
        return id != null && id.length == 32;
    }

    /**
     * Inverse of NameConversionUtils.toString(id); null when the text is not a valid id.
     */
    public static byte[] idFromString(String s) {
        byte[] id = NameConversionUtils.fromString(s);
        return isValidId(id) ? id : null;
    }

    public static String toString(IdentityDescriptor descriptor) {
        return descriptor == null ? "null" : Utils.getDebugStringFromId(descriptor.getId())
                + " nickName=" + PropertyUtils.getStringProperty(descriptor.getOwnProperties(), "nickName");
    }

    /**
     * Signs the object, wrapped as a typed payload of SERVICE_NAME, with the own EC key, for the
     * recipient when given and valid for validityMillis.
     */
    public static SignedEnvelope sign(IdentityCryptoService identityCryptoService, TBase object, byte[] recipientId, long validityMillis) {
        byte[] payload = ThriftUtils.serialize(TypedPayloadUtils.wrap(object, SERVICE_NAME, null, null));
        return identityCryptoService.createSignedEnvelope(recipientId, payload, validityMillis, IdentityCryptoService.SignerType.EC);
    }

    /**
     * Opens what sign made: returns the object with the signature metadata, or null unless the
     * signature verifies against the descriptor that signerOf gives for the object, that
     * descriptor's id is the signer's and is derived from its EC key, the signature is still valid,
     * and a recipient, when named, is ownId.
     */
    public static <T extends TBase<?, ?>> Pair<T, SignatureMetadata> openSigned(byte[] data, Class<T> type,
            Function<T, IdentityDescriptor> signerOf, byte[] ownId) {
        SignedEnvelope envelope = data == null ? null : ThriftUtils.deserializeSafe(data, SignedEnvelope.class);
        SignedPayload signedPayload = envelope == null || envelope.getSignedPayload() == null ? null
                : ThriftUtils.deserializeSafe(envelope.getSignedPayload(), SignedPayload.class);
        if (signedPayload == null || signedPayload.getMetadata() == null || signedPayload.getPayload() == null)
            return null;
        SignatureMetadata metadata = signedPayload.getMetadata();
        TypedPayload typedPayload = ThriftUtils.deserializeSafe(signedPayload.getPayload(), TypedPayload.class);
        Pair<T, String> unwrapped = typedPayload == null ? null : TypedPayloadUtils.unwrap(typedPayload, type, SERVICE_NAME);
        if (unwrapped == null || unwrapped.getLeft() == null)
            return null;
        IdentityDescriptor signer = signerOf.apply(unwrapped.getLeft());
        if (signer == null || signer.getEcPublicKey() == null || !Arrays.equals(signer.getId(), metadata.getSignerId())
                || !Arrays.equals(signer.getId(), IdentityCryptoService.idFromPublicKey(signer.getEcPublicKey()))
                || CryptoHelper.checkSignature(envelope, metadata, signer, ownId) != null)
            return null;
        return Pair.of(unwrapped.getLeft(), metadata);
    }
}
