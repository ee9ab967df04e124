/*
 * Tracks shared objects published by remote peers and reads their successive versions from remote
 * storage. Sync messages that arrive on a comm session are checked. They then either create local
 * state or join that object's sync queue, and the object's id is marked in a pending set that
 * consumeBufferedIdsToRead reports. readObject walks the version keys derived from the current
 * reference, then decodes and verifies each fetched envelope. Once the current key yields nothing,
 * it applies queued reference switches or unsubscriptions, and it hands new payloads to the first
 * registered update processor whose predicate matches. Per-object state is persisted through
 * SharedObjectsRemote, and processSyncMessage, readObject, addUpdateProcessor and
 * consumeBufferedIdsToRead are synchronized on this instance.
 */
package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.Decoded;
import org.selsator.crypto.DecodedTypedPayload;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.crypto.lib.SequenceGenerator;
import org.selsator.identity.RemoteIdentityService;
import org.selsator.payload.GenericPayloadTypePredicate;
import org.selsator.payload.PayloadTypePredicate;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.comm.object.LocalSharedObjectStateRemote;
import org.selsator.schemas.comm.object.SharedObject;
import org.selsator.schemas.comm.object.SharedObjectDeliveryType;
import org.selsator.schemas.comm.object.SharedObjectReference;
import org.selsator.schemas.comm.object.SharedObjectSyncMessage;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedObjectReadService {
    private static final Logger log = LoggerFactory.getLogger(SharedObjectReadService.class);

    /**
     * Set only by setCallback; requestObjectFetch dereferences it, so it must be set before that
     * call.
     */
    private SharedObjectCallbackInternal callback;
    /**
     * Ids wrapped in ByteBuffer so set membership compares contents rather than array identity;
     * the LinkedHashSet keeps first-insertion order and ignores duplicate marks of the same
     * object.
     */
    private final Set<ByteBuffer> objectIdsToSync = new LinkedHashSet<>();
    /**
     * Scanned in registration order, and the first predicate matching a payload's metadata wins,
     * so an earlier, broader predicate shadows later ones.
     */
    private final List<Pair<PayloadTypePredicate, SharedObjectUpdateProcessor>> updateProcessors = new ArrayList<>();
    private final String tracePrefix;

    private final CryptoHelper cryptoHelper;
    private final SharedObjectsRemote localObjects;
    private final RemoteIdentityService remoteIdentityService;
    private final RemoteFileHandler remoteFileHandler;

    /**
     * Snapshot returned by getObjectMetadata; pollInterval is null while no object version has
     * been decoded, and isUnsubscribed is true while an unsubscribe time is set.
     */
    static public class ObjectMetadata {
        public final byte[] objectId;
        public final byte[] fromId;
        public final Long pollInterval;
        public final boolean isUnsubscribed;

        public ObjectMetadata(byte[] objectId, byte[] fromId, Long pollInterval, boolean isUnsubscribed) {
            this.objectId = objectId;
            this.fromId = fromId;
            this.pollInterval = pollInterval;
            this.isUnsubscribed = isUnsubscribed;
        }
    }

    /**
     * Executes one queued message: a reference becomes current and the version counter resets to
     * 0, so the next fetch reads the first version under the new key; an unsubscription stamps the
     * time and notifies a processor. A message with neither part set changes nothing.
     */
    private void applySyncMessage(LocalSharedObjectStateRemote localState, SharedObjectSyncMessage msg) {
        if (msg.isSetReference()) {
            SharedObjectReference newRef = msg.getReference();
            localState.setCurrentReference(newRef);
            localState.setNextVersionForCurrentKey(0);
            log.trace(tracePrefix + " Switched to new ref " + formatReference(newRef));
        } else if (msg.isSetUnsubscribedMessage()) {
            processUnsubscription(localState);
        }
    }

    /**
     * For a DELIVER_LAST object the queue is replaced by just this message, since only the newest
     * state is kept. Otherwise the message is appended unless an equal one is already queued, so a
     * redelivered message is queued once. Before any version is decoded no object is set, so the
     * append path is taken. The caller persists the state.
     */
    private void enqueue(byte[] objectId, LocalSharedObjectStateRemote localState, SharedObjectSyncMessage msg) {
        List<SharedObjectSyncMessage> queue;
        if (localState.isSetObject() && localState.getObject().getType() == SharedObjectDeliveryType.DELIVER_LAST) {
            queue = new ArrayList<>();
            queue.add(msg);
        } else {
            queue = new ArrayList<>(localState.getSyncQueue());
            if (!queue.contains(msg)) {
                queue.add(msg);
            }
        }
        localState.setSyncQueue(queue);
        objectIdsToSync.add(ByteBuffer.wrap(objectId));
    }

    /**
     * A reference is accepted only if its objectId equals the id regenerated from its fromId and
     * seed, and the session sender is that fromId, so a sender can only announce objects derived
     * from its own id. Returns false on any rejection; processSyncMessage ignores the result.
     */
    private boolean enqueueReference(byte[] senderId, SharedObjectSyncMessage msg) {
        SharedObjectReference msgRef = msg.getReference();
        byte[] objectId = msgRef.getObjectId();
        log.trace(tracePrefix + " Received new reference from " + Utils.getDebugStringFromId(senderId) + ": " + formatReference(msgRef));
        byte[] objectIdFromRef = SharedObjectCommon.generateObjectId(msgRef.getFromId(), msgRef.getObjectIdSeed());
        if (!Arrays.equals(objectId, objectIdFromRef)) {
            log.info(tracePrefix + " Mismatching reference objectId for " + Utils.getDebugStringFromBytes(objectId) + " : " + Utils.getDebugStringFromBytes(objectId) + " != " + Utils.getDebugStringFromId(objectIdFromRef));
            return false;
        }
        if (!Arrays.equals(senderId, msgRef.getFromId())) {
            log.debug(tracePrefix + " Received reference from wrong sender " + Utils.getDebugStringFromBytes(objectId) + " : " + Utils.getDebugStringFromId(senderId) + " : " + Utils.getDebugStringFromId(msgRef.getFromId()));
            return false;
        }

        LocalSharedObjectStateRemote localState = localObjects.get(objectId);
        long now = System.currentTimeMillis();
        if (localState == null) {
            // New state takes the reference directly rather than queuing it, and the id is marked
            // so consumeBufferedIdsToRead reports the object for its first read.
            localState = new LocalSharedObjectStateRemote(msgRef, 0, now, null, new ArrayList<>(), new ArrayList<>());
            log.trace(tracePrefix + " Received new object " + Utils.getDebugStringFromBytes(objectId));
            objectIdsToSync.add(ByteBuffer.wrap(objectId));
        } else {
            // A known object keeps its owner: a reference naming another fromId is dropped even
            // though it passed the checks above.
            if (!Arrays.equals(msgRef.getFromId(), localState.getCurrentReference().getFromId())) {
                log.info(tracePrefix + " Mismatching reference fromId for " + Utils.getDebugStringFromBytes(objectId) + " : " +
                        "" + Utils.getDebugStringFromId(localState.getCurrentReference().getFromId()) + " -> " + Utils.getDebugStringFromId(msgRef.getFromId()));
                return false;
            }
            // A fresh reference from the same owner undoes an earlier unsubscription by clearing
            // its timestamp.
            if (localState.isSetUnsubscribedTime()) {
                log.trace(tracePrefix + " Resubscribed to " + Utils.getDebugStringFromBytes(objectId));
                localState.unsetUnsubscribedTime();
            }
            enqueue(objectId, localState, msg);
        }
        localObjects.put(localState);
        return true;
    }

    /**
     * Honoured only for objects with a decoded version and only from the current reference's
     * fromId. The message is queued, not applied, so for objects other than DELIVER_LAST the
     * versions still readable under the current key are fetched before the unsubscription takes
     * effect.
     */
    private boolean enqueueUnsubscription(byte[] senderId, SharedObjectSyncMessage msg) {
        byte[] objectId = msg.getUnsubscribedMessage().getObjectId();
        LocalSharedObjectStateRemote localState = localObjects.get(objectId);
        if (localState == null || !localState.isSetObject()) {
            log.info(tracePrefix + " Unsubscribe message from unknown object " + Utils.getDebugStringFromBytes(objectId));
            return false;
        }
        if (!Arrays.equals(senderId, localState.getCurrentReference().getFromId())) {
            log.info(tracePrefix + " Unsubscribe message from wrong sender " + Utils.getDebugStringFromBytes(objectId) + " : " + Utils.getDebugStringFromId(senderId));
            return false;
        }

        enqueue(objectId, localState, msg);
        localObjects.put(localState);
        return true;
    }

    private Pair<SharedObject, String> extractObject(SharedObjectReference ref, RemoteFetchResultRaw result) {
        // Decrypts with the reference's symmetric key and the shared associated data; the decoder
        // may fetch the signer's identity through the remote identity service.
        Decoded<DecodedTypedPayload> decoded = CryptoHelper.decodeCryptoEnvelope(result.getData(),
                CryptoEnvelopeDecodingParams.create()
                        .setSymmetricDecryptionKey(ref.getKey())
                        .setSymmetricAssociatedData(SharedObjectCommon.ASSOCIATED_DATA)
                        .setFetchSignerIfNeeded(true),
                CryptoContext.create().setCryptoHelper(cryptoHelper).setRemoteIdentityFetcher(remoteIdentityService.getFetcher()));
        SharedObject object;
        if (decoded.getError() != null || decoded.getData() == null) {
            return Pair.of(null, "Error decoding envelope: " + decoded.getError());
        }
        DecodedTypedPayload dataAndMetadata = decoded.getData();
        // The signer must be the reference's fromId, so knowing the symmetric key alone cannot
        // produce an accepted version.
        if (dataAndMetadata.getSignatureMetadata() == null || !Arrays.equals(dataAndMetadata.getSignatureMetadata().getSignerId(), ref.getFromId())) {
            return Pair.of(null, "Missing or mismatching signature");
        }

        Pair<SharedObject, String> objectOrErr = TypedPayloadUtils.unwrap(dataAndMetadata.getPayload(), SharedObject.class, "SharedObject");
        if (objectOrErr.getRight() != null) {
            return Pair.of(null, "Failed to extract object: " + objectOrErr.getRight());
        }
        object = objectOrErr.getLeft();
        if (object == null) {
            return Pair.of(null, "Failed to deserialize SharedSessionDescriptor");
        }

        // The decoded object must also name the same owner and objectId as the reference; on any
        // failure the left side is null and the right side describes the first check that failed.
        if (!Arrays.equals(object.getFromId(), ref.getFromId())) {
            return Pair.of(null, "Mismatching fromId");
        }
        if (!Arrays.equals(object.getObjectId(), ref.getObjectId())) {
            return Pair.of(null, "Mismatching sessionId");
        }
        return Pair.of(object, null);
    }

    /**
     * Log form built from the owner id, the object id, a debug string of the key's SHA-256 hash
     * rather than the key itself, and the last version of the previous key.
     */
    private static String formatReference(SharedObjectReference ref) {
        return Utils.getDebugStringFromId(ref.getFromId()) + ":" +
                Utils.getDebugStringFromBytes(ref.getObjectId()) + ":" +
                Utils.getDebugStringFromBytes(HashingUtils.SHA256(ref.getKey()), 4) + ":v" +
                ref.getLastVersionOfPreviousKey();
    }

    /**
     * Returns null when no predicate matches, and callers then skip the payload for this round.
     */
    private SharedObjectUpdateProcessor getUpdateProcessor(TypedPayload payload) {
        for (Pair<PayloadTypePredicate, SharedObjectUpdateProcessor> p : updateProcessors) {
            if (p.getLeft().match(payload.getMetadata())) {
                return p.getRight();
            }
        }
        return null;
    }

    /**
     * Registered with the comm service in the constructor; the session id of a COMM_SESSION is
     * taken as the sender's identity. INVALID is returned only for a wrong session type or an
     * undecodable payload; a message rejected by the enqueue checks still yields SUCCESS.
     */
    private synchronized MessageProcessor.Result processSyncMessage(SessionId sessionId, TypedPayload message) {
        if (sessionId.getType() != SessionType.COMM_SESSION) {
            log.debug(tracePrefix + " Invalid session type " + sessionId.getType());
            return MessageProcessor.Result.INVALID;
        }
        byte[] senderId = sessionId.getId();
        Pair<SharedObjectSyncMessage, String> msgOrError = TypedPayloadUtils.unwrap(message, SharedObjectSyncMessage.class, "SharedObject");
        if (msgOrError.getRight() != null) {
            log.debug(tracePrefix + " Failed to extract sync message: " + msgOrError.getRight());
            return MessageProcessor.Result.INVALID;
        }
        SharedObjectSyncMessage msg = msgOrError.getLeft();
        if (msg.isSetReference()) {
            enqueueReference(senderId, msg);
        } else if (msg.isSetUnsubscribedMessage()) {
            enqueueUnsubscription(senderId, msg);
        }
        return MessageProcessor.Result.SUCCESS;
    }

    /**
     * The state stays stored after unsubscribing, and a later reference from the same owner clears
     * the time again. The processor is chosen by the current payload's type.
     */
    private void processUnsubscription(LocalSharedObjectStateRemote localState) {
        byte[] objectId = localState.getObject().getObjectId();
        log.trace(tracePrefix + " Unsubscribed from " + Utils.getDebugStringFromBytes(objectId));
        localState.setUnsubscribedTime(System.currentTimeMillis());
        SharedObjectUpdateProcessor processor = localState.isSetObject() ? getUpdateProcessor(localState.getObject().getPayload()) : null;
        if (processor != null) {
            processor.processUnsubscribe(objectId);
        }
    }

    /**
     * Offers each unconsumed payload, oldest first, to its matching processor. Only payloads
     * reported PROCESSED are removed; unmatched or NOT_MATCHING ones stay and are offered again
     * after the next successful read. Example: [a, b, c] with only b processed leaves [a, c];
     * removeAll also drops any other element equal to b.
     */
    private void processUpdates(byte[] objectId, LocalSharedObjectStateRemote localState) {
        List<TypedPayload> unconsumed = localState.getUnconsumedPastObjects();
        if (unconsumed.isEmpty()) {
            return;
        }

        List<TypedPayload> consumed = new ArrayList<>();
        for (TypedPayload unconsumedPayload : unconsumed) {
            SharedObjectUpdateProcessor processor = getUpdateProcessor(unconsumedPayload);
            if (processor != null) {
                SharedObjectUpdateProcessor.Result res = processor.processUpdate(objectId, unconsumedPayload);
                if (res == SharedObjectUpdateProcessor.Result.PROCESSED) {
                    consumed.add(unconsumedPayload);
                }
            }
        }
        List<TypedPayload> stillUnconsumed = new ArrayList<>(unconsumed);
        stillUnconsumed.removeAll(consumed);
        localState.setUnconsumedPastObjects(stillUnconsumed);
    }

    /**
     * Performs one fetch step. For DELIVER_LAST with queued messages, only the newest message is
     * applied and the rest are discarded before reading. The fetch key comes from the current
     * reference's objectId and key and the version nextVersion + skipVersions, read from the
     * owner's storage.
     */
    private synchronized Pair<FetchResult, SharedObject> readNext(LocalSharedObjectStateRemote localState, int skipVersions) {
        List<SharedObjectSyncMessage> syncMessages = localState.getSyncQueue();
        if (!syncMessages.isEmpty() &&
                localState.isSetObject() &&
                localState.getObject().getType() == SharedObjectDeliveryType.DELIVER_LAST
        ) {
            SharedObjectSyncMessage lastMessage = syncMessages.get(syncMessages.size() - 1);
            applySyncMessage(localState, lastMessage);
            syncMessages = new ArrayList<>();
            localState.setSyncQueue(syncMessages);
            objectIdsToSync.remove(ByteBuffer.wrap(localState.getObject().getObjectId()));
        }
        SharedObjectReference curRef = localState.getCurrentReference();
        byte[] nextObjectKey = SequenceGenerator.encode(curRef.getObjectId(), curRef.getKey(), localState.getNextVersionForCurrentKey() + skipVersions, 32);
        RemoteFetchResultRaw result = remoteFileHandler.read(curRef.getFromId(), nextObjectKey);

        if (result.getError() != null) {
            // Up to 20 consecutive errors report NETWORK_ERROR, more report
            // NETWORK_ERROR_PERSISTENT; readNextObjects stops on either.
            return Pair.of(result.getNumConsecutiveErrors() <= 20 ? FetchResult.NETWORK_ERROR : FetchResult.NETWORK_ERROR_PERSISTENT, null);
        }
        if (result.getData() == null) {
            // No data means the current key has no version at this number: with an empty queue
            // reading stops.
            if (syncMessages.isEmpty()) {
                return Pair.of(FetchResult.NOT_FOUND_STOP, null);
            } else {
                // Otherwise the oldest queued message is applied and the id is unmarked once the
                // queue empties; a reference switch makes the next step read version 0 of the new
                // key.
                SharedObjectSyncMessage message = syncMessages.remove(0);
                applySyncMessage(localState, message);
                localState.setSyncQueue(syncMessages);
                if (syncMessages.isEmpty()) {
                    objectIdsToSync.remove(ByteBuffer.wrap(curRef.getObjectId()));
                }
                return Pair.of(FetchResult.NOT_FOUND_CONTINUE, null);
            }
        }

        log.trace(tracePrefix + " Fetched object " + formatReference(curRef) + "/" + localState.getNextVersionForCurrentKey());
        localState.setLastReceivedAt(System.currentTimeMillis());
        // The counter moves before decoding, so a version that fails to decode is skipped rather
        // than fetched again on every pass.
        localState.setNextVersionForCurrentKey(localState.getNextVersionForCurrentKey() + 1); // move marker
        Pair<SharedObject, String> objectOrError = extractObject(curRef, result);
        SharedObject object = objectOrError.getLeft();
        if (object == null || objectOrError.getRight() != null) {
            log.info(tracePrefix + " Failed to decode object " + Utils.getDebugStringFromBytes(curRef.getObjectId()) + " : " + objectOrError.getRight());
            return Pair.of(FetchResult.DECODING_ERROR, null);
        }
        localState.setObject(object);
        List<TypedPayload> persistedPayloads;
        // For DELIVER_ALL the new payload is appended to those still unconsumed so none is lost
        // before a processor takes it; other types keep only the newest payload.
        if (localState.isSetObject() && localState.getObject().getType() == SharedObjectDeliveryType.DELIVER_ALL) {
            persistedPayloads = new ArrayList<>(localState.getUnconsumedPastObjects()); // make a copy
        } else {
            persistedPayloads = new ArrayList<>();
        }
        persistedPayloads.add(object.getPayload());
        localState.setUnconsumedPastObjects(persistedPayloads);

        return Pair.of(FetchResult.SUCCESS, object);
    }

    private enum FetchResult {
        NETWORK_ERROR, NETWORK_ERROR_PERSISTENT, NOT_FOUND_CONTINUE, NOT_FOUND_STOP, DECODING_ERROR, SUCCESS
    }

    // return: number of objects successfully read
    private int readNextObjects(LocalSharedObjectStateRemote localState, int maxSkippedVersions) {
        // Calls readNext until a miss with an empty queue exceeds maxSkippedVersions or a network
        // error occurs; each miss retries one version number higher. Decoding errors and applied
        // queue messages just continue, since the counter or queue has moved. Example with
        // maxSkippedVersions 0: versions 3 and 4 present, 5 missing, empty queue gives two
        // SUCCESS, then NOT_FOUND_STOP makes the skip count 1 > 0, returning 2.
        int numSkippedVersions = 0, numRead = 0;
        while (true) {
            Pair<FetchResult, SharedObject> newResult = readNext(localState, numSkippedVersions);
            // Persisted after every step, so the advanced counter and shortened queue are stored
            // even if a later step throws.
            localObjects.put(localState); // persist

            FetchResult result = newResult.getLeft();

            if (result == FetchResult.SUCCESS) {
                numRead++;
                if (numSkippedVersions > 0) {
                    log.debug(tracePrefix + " Skipped " + numSkippedVersions + " versions on " + toDebugString(localState));
                }
                // A successful read resets the miss count, so the skip allowance applies to each
                // gap separately.
                numSkippedVersions = 0;
            } else if (result == FetchResult.NOT_FOUND_CONTINUE) {
                // continue
            } else if (result == FetchResult.NOT_FOUND_STOP) {
                numSkippedVersions++;
                boolean giveUp = numSkippedVersions > maxSkippedVersions;
                if (giveUp) {
                    break;
                }
            } else if (result == FetchResult.DECODING_ERROR) {
                // continue
            } else if (result == FetchResult.NETWORK_ERROR || result == FetchResult.NETWORK_ERROR_PERSISTENT) {
                break;
            } else {
                throw new RuntimeException("Invalid result: " + result);
            }
        }
        return numRead;
    }

    /**
     * Dereferences the decoded object, so it is used only after a SUCCESS, when an object is set.
     */
    private String toDebugString(LocalSharedObjectStateRemote localState) {
        SharedObject object = localState.getObject();
        return Utils.getDebugStringFromId(object.getFromId()) + ":" + Utils.getDebugStringFromId(object.getObjectId()) + ":" + Utils.getDebugStringFromBytes(HashingUtils.SHA256(localState.getCurrentReference().getKey()), 4) + ":v" + localState.getNextVersionForCurrentKey() +
                " unsubscribedTime=" + Utils.formatDateTime(localState.getUnsubscribedTime()) +
                ", syncQueueSize=" + localState.getSyncQueue().size();
    }

    /**
     * Registers processSyncMessage for SHARED_OBJECT_SYNC_MESSAGE payloads, then reloads every
     * stored state and marks those with queued messages or no decoded version, so
     * consumeBufferedIdsToRead reports stored work that was still pending.
     */
    public SharedObjectReadService(String tracePrefix, CryptoHelper cryptoHelper, RemoteIdentityService remoteIdentityService, CommSessionService commService, RemoteFileHandler remoteFileHandler, LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.remoteIdentityService = remoteIdentityService;
        this.remoteFileHandler = remoteFileHandler;

        this.localObjects = new SharedObjectsRemote(tracePrefix, localStorage, 10, 10);

        commService.addMessageProcessor(
                new GenericPayloadTypePredicate(PayloadType.SHARED_OBJECT_SYNC_MESSAGE, "SharedObject", null, null),
                this::processSyncMessage);

        for (byte[] objectId : localObjects.list()) {
            LocalSharedObjectStateRemote state = localObjects.get(objectId);
            if (!state.getSyncQueue().isEmpty() || !state.isSetObject()) {
                objectIdsToSync.add(ByteBuffer.wrap(objectId));
            }
        }
    }

    /**
     * Always returns true; a processor added later has lower priority than any earlier one whose
     * predicate also matches.
     */
    public synchronized boolean addUpdateProcessor(PayloadTypePredicate typePredicate, SharedObjectUpdateProcessor processor) {
        updateProcessors.add(Pair.of(typePredicate, processor));
        return true;
    }


    /**
     * Ids are marked by enqueue, enqueueReference and the constructor, and unmarked by readNext
     * once a queue is applied.
     */
    public synchronized List<byte[]> consumeBufferedIdsToRead() {
        return Utils.toArray(Utils.drain(objectIdsToSync));
    }

    /**
     * Returns null both for an unknown object and for one with no decoded version yet.
     */
    public TypedPayload getCurrent(byte[] objectId) {
        LocalSharedObjectStateRemote localState = localObjects.get(objectId);
        return localState == null || !localState.isSetObject() ? null : localState.getObject().getPayload();
    }

    /**
     * fromId comes from the current reference, which may already point past the last decoded
     * object.
     */
    public ObjectMetadata getObjectMetadata(byte[] objectId) {
        LocalSharedObjectStateRemote localState = localObjects.get(objectId);
        return localState == null ? null : new ObjectMetadata(objectId, Utils.copyOf(localState.getCurrentReference().getFromId()), localState.isSetObject() ? (Long) localState.getObject().getPollInterval() : null, localState.isSetUnsubscribedTime());
    }

    /**
     * Reads with no version skipping, then hands payloads to processors only if at least one new
     * version was read. Leftover unconsumed payloads therefore wait for the next new version. An
     * unknown id returns 0 without any fetch.
     */
    synchronized int readObject(byte[] objectId) {
        LocalSharedObjectStateRemote localState = localObjects.get(objectId);
        if (localState == null) {
            return 0;
        }
        int numRead = readNextObjects(localState, 0);
        if (numRead > 0) {
            processUpdates(objectId, localState);
        }
        localObjects.put(localState);
        return numRead;
    }

    public void requestObjectFetch(byte[] objectId, byte[] senderId) {
        this.callback.requestImmediateFetch(objectId, senderId);
    }

    void setCallback(SharedObjectCallbackInternal callback) {
        this.callback = callback;
    }

}
