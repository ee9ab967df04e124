package org.selsator.communication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.Decoded;
import org.selsator.crypto.DecodedTypedPayload;
import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.payload.PayloadTypePredicate;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.storage.LocalMetadataEnvelope;
import org.selsator.schemas.wire.CryptoEnvelope;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.storage.remote.RemoteWriteService.UploadState;
import org.selsator.utils.LocalMetadataPredicate;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Payloads published in the own remote storage for one recipient, one slot per recipient: a new
 * publish replaces the previous one. The slot name is derived from the sender and recipient ids;
 * the payload is signed by the sender for the recipient with an expiry and encrypted to the
 * recipient's public key.
 */
public class PrivateBroadcastService {
    private static final Logger log = LoggerFactory.getLogger(PrivateBroadcastService.class);

    private static final String NAME_SUFFIX = "-privateBroadcast";
    private static final byte[] NAME_LABEL = "name".getBytes(StandardCharsets.UTF_8);

    private final String tracePrefix;
    private final CryptoHelper cryptoHelper;
    private final RemoteWriteService remoteWriteService;
    private final RemoteReadService remoteReadService;
    private final RemoteIdentityFetcher remoteIdentityFetcher;

    public PrivateBroadcastService(String tracePrefix,
            CryptoHelper cryptoHelper,
            RemoteWriteService remoteWriteService,
            RemoteReadService remoteReadService,
            RemoteIdentityFetcher remoteIdentityFetcher) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.remoteWriteService = remoteWriteService;
        this.remoteReadService = remoteReadService;
        this.remoteIdentityFetcher = remoteIdentityFetcher;
    }

    private static byte[] getSlotName(byte[] senderId, byte[] recipientId) {
        return Arrays.copyOf(HashingUtils.SHA256(BinaryUtils.concat(senderId, recipientId, NAME_LABEL)), 16);
    }

    /**
     * Deletes the own broadcast to recipient if its local metadata matches.
     * @return number of broadcasts deleted
     */
    public int deleteBroadcasts(IdentityDescriptor recipient, LocalMetadataPredicate predicate) {
        byte[] slotName = getSlotName(cryptoHelper.getOwnId(), recipient.getId());
        OutboundDataWrapperRaw wrapper = remoteWriteService.getFromLocalCache(slotName, NAME_SUFFIX);
        UploadState uploadState = remoteWriteService.getUploadState(slotName, NAME_SUFFIX);
        if (wrapper == null || uploadState == null || uploadState.deleted
                || !predicate.match(wrapper.getLocalMetadataEnvelope())) {
            return 0;
        }
        remoteWriteService.delete(slotName, NAME_SUFFIX);
        return 1;
    }

    /**
     * Publishes payload for recipient until expiresAtMillis. customLocalMetadata stays local and
     * is handed to the predicate of deleteBroadcasts.
     */
    public void publish(IdentityDescriptor recipient, TypedPayload payload, byte[] customLocalMetadata, long expiresAtMillis) {
        byte[] ownId = cryptoHelper.getOwnId();
        byte[] recipientId = recipient.getId();
        CryptoEnvelope envelope = cryptoHelper.signAndEncryptFor(payload, recipient,
                expiresAtMillis - System.currentTimeMillis());
        LocalMetadataEnvelope localMetadata = new LocalMetadataEnvelope();
        localMetadata.setPayloadMetadata(payload.getMetadata());
        localMetadata.setCustomMetadata(customLocalMetadata);
        remoteWriteService.write(getSlotName(ownId, recipientId), NAME_SUFFIX,
                new OutboundDataWrapperRaw(ThriftUtils.serialize(envelope), localMetadata, expiresAtMillis));
        log.trace(tracePrefix + " Published broadcast to " + Utils.getDebugStringFromId(recipientId));
    }

    /**
     * Reads the broadcast of sender to the own id, bypassing the read cache.
     * @return the decrypted payloads signed by sender that match the predicate (empty if there
     * are none), or null on a read error
     */
    public List<TypedPayload> readBroadcastsFrom(IdentityDescriptor sender, PayloadTypePredicate predicate) {
        byte[] ownId = cryptoHelper.getOwnId();
        byte[] senderId = sender.getId();
        RemoteFetchResultRaw result = remoteReadService.readNonCached(senderId, sender.getStorageProfile(),
                getSlotName(senderId, ownId), NAME_SUFFIX);
        if (result.getError() != null) {
            return null;
        }
        List<TypedPayload> payloads = new ArrayList<>();
        if (result.getData() == null) {
            return payloads;
        }
        Decoded<DecodedTypedPayload> decoded = CryptoHelper.decodeCryptoEnvelope(result.getData(),
                CryptoEnvelopeDecodingParams.create()
                        .setFetchSignerIfNeeded(true),
                CryptoContext.create()
                        .setCryptoHelper(cryptoHelper)
                        .setRemoteIdentityFetcher(remoteIdentityFetcher));
        if (decoded.getError() != null) {
            log.info(tracePrefix + " Failed to decode broadcast from " + Utils.getDebugStringFromId(senderId) + ": " + decoded.getError());
            return payloads;
        }
        DecodedTypedPayload decodedPayload = decoded.getData();
        if (decodedPayload.getSignatureMetadata() == null
                || !Arrays.equals(senderId, decodedPayload.getSignatureMetadata().getSignerId())) {
            log.info(tracePrefix + " Broadcast from " + Utils.getDebugStringFromId(senderId) + " not signed by the sender");
            return payloads;
        }
        if (predicate.match(decodedPayload.getPayload().getMetadata())) {
            payloads.add(decodedPayload.getPayload());
        }
        return payloads;
    }
}
