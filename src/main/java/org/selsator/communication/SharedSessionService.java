/*
 * Keeps group sessions in which members post messages encrypted with a shared content key. The key
 * lives in a versioned descriptor that the admin publishes as a shared object. A sent message is
 * written to remote storage under its id, and its metadata then reaches each member inside sync
 * messages over one-to-one comm sessions. Receivers queue those references per session, fetch and
 * decrypt them, follow each message's list of previous messages, and either hand payloads to
 * registered processors or keep them for fetchNewMessages. Persisted per-session state
 * (localSessions), per-message records (localMessages) and the in-memory work queues (workState)
 * are shared by all paths, and the synchronized methods serialize changes to them on this
 * instance. The constructor hooks incoming sync messages and descriptor updates, while
 * processBufferedWork drains queued work in a fixed order: references, unconsumed messages, acks,
 * sync notifications, then key rotation.
 */
package org.selsator.communication;

import java.util.concurrent.ConcurrentHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.Decoded;
import org.selsator.crypto.DecodedTypedPayload;
import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.identity.RemoteIdentityService;
import org.selsator.payload.GenericPayloadTypePredicate;
import org.selsator.payload.PayloadTypePredicate;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.comm.object.SharedObjectDeliveryType;
import org.selsator.schemas.comm.shared.LocalSharedSessionMessage;
import org.selsator.schemas.comm.shared.LocalSharedSessionPreviousData;
import org.selsator.schemas.comm.shared.LocalSharedSessionRecentPeer;
import org.selsator.schemas.comm.shared.LocalSharedSessionRecentPeerType;
import org.selsator.schemas.comm.shared.LocalSharedSessionState;
import org.selsator.schemas.comm.shared.SharedSessionDescriptor;
import org.selsator.schemas.comm.shared.SharedSessionMessage;
import org.selsator.schemas.comm.shared.SharedSessionMessageMetadata;
import org.selsator.schemas.comm.shared.SharedSessionParticipantInfo;
import org.selsator.schemas.comm.shared.SharedSessionSyncMessage;
import org.selsator.schemas.comm.shared.SharedSessionSyncStats;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.wire.CryptoEnvelope;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.PropertyUtils;
import org.selsator.utils.Threads;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedSessionService
{
    private static final Logger log = LoggerFactory.getLogger(SharedSessionService.class);

    /**
     * Outcome of one message fetch. recordMessageFetch leaves only NETWORK_ERROR references in the
     * session's fetch queue and removes all others. fetchReference turns SUCCESS, DECODING_ERROR
     * and INTERNAL_STATE_ERROR into PROCEED, and turns both network cases and NOT_FOUND into
     * ABORT_SESSION.
     */
    private static enum FetchResult
    {
        INTERNAL_STATE_ERROR, NETWORK_ERROR, NETWORK_ERROR_PERSISTENT, NOT_FOUND, DECODING_ERROR, SUCCESS
    }

    /**
     * Tells processReceivedReferences what to do after one queued reference. PROCEED moves on to
     * the next reference. ABORT_SESSION stops the current session and schedules it again.
     * ABORT_ALL puts the current and all remaining sessions back and ends the pass.
     */
    private static enum ReferenceFetchState
    {
        ABORT_SESSION, ABORT_ALL, PROCEED
    }

    /**
     * One delivered message as returned by fetchNewMessages and fetchAckedMessages. fromId and
     * createdAt come from the sender's decoded metadata, while receivedAt is the local time at
     * which the message record was marked fetched.
     */
    public static class ReceivedMessage
    {
        public final byte[] fromId;
        public final long createdAt;
        public final long receivedAt;
        public final TypedPayload payload;

        public ReceivedMessage(byte[] fromId, long createdAt, long receivedAt, TypedPayload payload)
        {
            this.fromId = fromId;
            this.createdAt = createdAt;
            this.receivedAt = receivedAt;
            this.payload = payload;
        }
    }

    /**
     * Read-only snapshot built by getSessionMetadata. participantIds holds the active
     * participants, or only the admin once the session is unsubscribed. lastReceivedTime is the
     * newest time among the recent peers, or zero when there are none. sharedObjectId equals the
     * session id, because createNewSession uses the shared object's id as the session id.
     */
    public static class SessionMetadata
    {
        public final byte[] sessionId;
        public final boolean isUnsubscribed;
        public final byte[] adminId;
        public final byte[] sharedObjectId;
        public final List properties;
        public final List<byte[]> participantIds;
        public final long lastReceivedTime;

        SessionMetadata(byte[] sessionId, boolean isUnsubscribed, byte[] adminId, byte[] sharedObjectId, List properties, List<byte[]> participantIds, long lastReceivedTime)
        {
            this.sessionId = sessionId;
            this.isUnsubscribed = isUnsubscribed;
            this.adminId = adminId;
            this.sharedObjectId = sharedObjectId;
            this.properties = properties;
            this.participantIds = participantIds;
            this.lastReceivedTime = lastReceivedTime;
        }
    }

    /**
     * Associated data bound into the AEAD encryption of every message in sendMessage and required
     * again by extractMessage; an envelope sealed with different associated data does not decode.
     */
    private final static byte[] ASSOCIATED_DATA = new byte[] {0x1d, 0x79, 0x54};

    /**
     * Length cap of a session's recent-peer list, counting the peer being added.
     */
    private final static int MAX_RECENT_PEERS = 4;
    /**
     * Number of older descriptor versions whose content keys are kept. When a 101st entry is added
     * the oldest is dropped, after which getKeyForMessage returns null for messages of that
     * version.
     */
    private final static int MAX_PREVIOUS_DATA = 100;
    /**
     * Cap on ids of own acked messages waiting for fetchAckedMessages; updateAcks keeps only the
     * newest ones.
     */
    private final static int MAX_UNCONSUMED_ACKED_MESSAGES = 200;

    // Every 8 hours, re-key if it's 2 days since last re-key
    private final static long KEY_ROTATION_CHECK_INTERVAL_MS = 8 * 3600 * 1000L;
    /**
     * Compared with the session's lastDescriptorUpdatedAt, which setNewDescriptor resets on every
     * new version, so a participant or property change also postpones the next rotation.
     */
    private final static long KEY_ROTATION_MIN_INTERVAL_MS = 2 * 24 * 3600 * 1000L;

    /**
     * Consumed message records older than this, counted from consumedAt, are deleted by
     * garbageCollectMessages.
     */
    private final static long LOCAL_TTL = 30 * 24 * 3600 * 1000L; // 1 month
    /**
     * Used both as the envelope lifetime passed to signAndEncryptSymmetric and as the expiry of
     * the remote copy written by sendMessage.
     */
    private final static long MESSAGE_TTL = 14 * 24 * 3600 * 1000L; // 2 weeks

    /**
     * Records that were never fetched and were scheduled longer ago than this are logged by
     * garbageCollectMessages.
     */
    private final static long DEBUG_AGE_UNFETCHED_MESSAGE = 7 * 86400_000L;
    /**
     * Records that were never fetched and whose reference was created longer ago than this are
     * deleted, not only logged.
     */
    private final static long DEBUG_AGE_UNFETCHED_MESSAGE_DELETE = 180 * 86400_000L;
    /**
     * Records that were fetched but never consumed, with fetchedAt older than this, are logged.
     */
    private final static long DEBUG_AGE_UNCONSUMED_MESSAGE = 60 * 86400_000L;

    private final String tracePrefix;
    private final PublicStorageProfile ownStorageProfile;
    private final CryptoHelper cryptoHelper;
    private final RemoteIdentityService remoteIdentityService;
    private final CommSessionService commSessionService;
    private final SharedObjectPostService sharedObjectPostService;
    private final SharedObjectReadService sharedObjectReadService;

    /**
     * Persisted LocalSharedSessionState per session id. Code here gets a state, changes it and
     * puts it back to save the change.
     */
    private final LocalSharedSessions localSessions;
    /**
     * Persisted LocalSharedSessionMessage records keyed by session id and message id, covering
     * queued, fetched and own sent messages.
     */
    private final SharedSessionMessages localMessages;
    /**
     * Reads a message by sender id and message id, and writes own messages by message id.
     */
    private final RemoteFileHandler remoteMessageHandler;

    /**
     * In-memory sets of sessions with pending work, filled by the fetch, send and descriptor paths
     * and drained by processBufferedWork.
     */
    private final SharedSessionWorkState workState;

    /**
     * Processors tried in registration order by runThroughMessageProcessors for each fetched
     * message payload.
     */
    private final List<Pair<PayloadTypePredicate, MessageProcessor>> messageProcessors = new ArrayList<>();
    /**
     * Receives session events. It may stay null, so it is checked before each use.
     */
    private SharedSessionCallbackInternal callback;

    /**
     * Starts at zero, so the first rotateSessionKeysIfNeeded call runs a full check.
     */
    private long lastSessionKeyRotationCheckTime;

    /**
     * Live sync counters per session. ByteBuffer keys compare by content, so wrapping the same id
     * bytes again finds the same entry. The map is seeded from persisted state by initSessions,
     * and counters are copied back into a session before it is put.
     */
    private Map<ByteBuffer, SharedSessionSyncStats> session2syncStats = new ConcurrentHashMap<>();

    public SharedSessionService(String tracePrefix, PublicStorageProfile ownStorageProfile, CryptoHelper cryptoHelper,
                                RemoteWriteService remoteWriteService, RemoteReadService remoteReadService, LocalStorageInterface localStorage,
                                RemoteIdentityService remoteIdentityService, CommSessionService commSessionService,
                                SharedObjectPostService sharedObjectPostService, SharedObjectReadService sharedObjectReadService)
    {
        this.tracePrefix = tracePrefix;
        this.ownStorageProfile = ownStorageProfile;
        this.cryptoHelper = cryptoHelper;
        this.remoteIdentityService = remoteIdentityService;
        this.commSessionService = commSessionService;
        this.sharedObjectPostService = sharedObjectPostService;
        this.sharedObjectReadService = sharedObjectReadService;

        localSessions = new LocalSharedSessions(tracePrefix, localStorage, 50, 60);
        localMessages = new SharedSessionMessages(tracePrefix, localStorage, 30, 5);
        remoteMessageHandler =
            new RemoteFileHandler(remoteReadService, remoteWriteService, "-sharedSessionMsg");

        workState = new SharedSessionWorkState(tracePrefix);

        // Sync messages of type SHARED_SESSION_SYNC_MESSAGE that arrive over a one-to-one comm
        // session carry message references, which processSyncMessage queues for fetching.
        commSessionService.addMessageProcessor(
            new GenericPayloadTypePredicate(
                PayloadType.SHARED_SESSION_SYNC_MESSAGE, "SharedSession", null, null),
            new MessageProcessor() {
                @Override
                public Result process(SessionId sessionId, TypedPayload payload) {
                    return processSyncMessage(sessionId, payload);
                }
            });
        // Shared-object updates carrying a SHARED_SESSION_DESCRIPTOR payload deliver new
        // descriptors, and an unsubscribe marks the matching session as unsubscribed.
        sharedObjectReadService.addUpdateProcessor(
            new GenericPayloadTypePredicate(PayloadType.SHARED_SESSION_DESCRIPTOR,
                                            "SharedSession", null, null),
            new SharedObjectUpdateProcessor() {
                @Override
                public void processUnsubscribe(byte[] objectId) {
                    onUnsubscribedMessageReceived(objectId);
                }
                @Override
                public Result processUpdate(byte[] objectId, TypedPayload payload)
                {
                    return processDescriptorUpdate(objectId, payload);
                }
            });

        // Restores the sync counters and schedules again each session whose fetch queue was not
        // empty when its state was last saved, so interrupted fetches resume on the next
        // processBufferedWork.
        initSessions(getSessionList());

        Threads.submitBackgroundTaskPeriodically(this::garbageCollectMessages, 0L, 86400000L);
    }

    /**
     * Records an older descriptor's version and content key at the front of previousData, so the
     * list runs newest first and findVersion meets the latest entry for a version first. The list
     * is copied, trimmed from the end to MAX_PREVIOUS_DATA and set back so the change reaches the
     * stored state. No duplicate check is done here: recordDescriptorFetch checks with findVersion
     * before calling, while setNewDescriptor does not.
     */
    private void addPreviousDescriptor(LocalSharedSessionState session, SharedSessionDescriptor oldDescr)
    {
        LocalSharedSessionPreviousData data = new LocalSharedSessionPreviousData(oldDescr.getVersion(), ByteBuffer.wrap(oldDescr.getContentKey()));
        List<LocalSharedSessionPreviousData> previousData = new ArrayList<>(session.getPreviousData());
        previousData.add(0, data);
        log.trace(tracePrefix + " Added old descriptor v" + oldDescr.getVersion() + " for session " +
                  Utils.getDebugStringFromBytes(session.getSessionId()));
        while (previousData.size() > MAX_PREVIOUS_DATA)
        {
            previousData.remove(previousData.size() - 1);
        }
        session.setPreviousData(previousData);
    }

    /**
     * Puts peerId at the front of recentPeers, but only if a comm session with that peer already
     * exists. Older entries follow in order, skipping the own id and any earlier entry of the same
     * peer, up to MAX_RECENT_PEERS in total. Example with old list A, B, C, D: adding B gives B,
     * A, C, D, while adding E gives E, A, B, C and D drops out. The caller must put the session to
     * persist it.
     */
    private void addRecentPeer(LocalSharedSessionState session, byte[] peerId, LocalSharedSessionRecentPeerType type)
    {
        if (!commSessionService.haveSessionWith(peerId))
        {
            return;
        }

        long now = System.currentTimeMillis();
        LocalSharedSessionRecentPeer recentPeer =
            new LocalSharedSessionRecentPeer(type, now, ByteBuffer.wrap(peerId));

        List<LocalSharedSessionRecentPeer> oldRecentPeers = session.getRecentPeers();
        List<LocalSharedSessionRecentPeer> newRecentPeers = new ArrayList<>(oldRecentPeers.size());
        newRecentPeers.add(recentPeer);
        int peersLeft = MAX_RECENT_PEERS - 1;
        for (int i = 0; i < oldRecentPeers.size() && peersLeft > 0; i++)
        {
            LocalSharedSessionRecentPeer oldRecentPeer = oldRecentPeers.get(i);
            if (cryptoHelper.isOwnId(oldRecentPeer.getId()) ||
                Arrays.equals(oldRecentPeer.getId(), peerId))
            {
                continue;
            }
            newRecentPeers.add(oldRecentPeer);
            --peersLeft;
        }
        session.setRecentPeers(newRecentPeers);
    }

    /**
     * Builds an empty state with fresh stats, no descriptor and empty lists. It is not stored
     * here, so the caller has to put it.
     */
    private LocalSharedSessionState createNewLocalSession(byte[] sessionId)
    {
        LocalSharedSessionState state =
            new LocalSharedSessionState(ByteBuffer.wrap(sessionId), newSyncStats(null), null,
                                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        log.trace(tracePrefix + " Created new local session " +
                  Utils.getDebugStringFromBytes(sessionId));
        return state;
    }

    /**
     * Drops one reference from the fetch queue, matched by equality of the metadata; a missing
     * entry is only logged.
     */
    private void dequeueMessage(SharedSessionMessageMetadata metadata, LocalSharedSessionState session)
    {
        List<SharedSessionMessageMetadata> fetchQueue = session.getMessageFetchQueue();
        boolean removed = fetchQueue.remove(metadata);
        if (!removed)
        {
            log.trace(tracePrefix + " Message not in persisted queue");
        }
        // Needed to trigger serialization
        session.setMessageFetchQueue(fetchQueue);
    }

    // Sync stats
    private static SharedSessionSyncStats newSyncStats(ByteBuffer buffer) {
        // The ByteBuffer parameter is ignored; it only lets this method serve as the mapping
        // function of computeIfAbsent.
        return new SharedSessionSyncStats();
    }
    /**
     * Returns the live counter object for a session, creating it on first use. Callers change it
     * in place, and the changes reach stored state only when a caller sets it into the session and
     * puts it.
     */
    SharedSessionSyncStats getSyncStats(byte[] sessionId)
    {
        return session2syncStats.computeIfAbsent(ByteBuffer.wrap(sessionId),
                                                 SharedSessionService::newSyncStats);
    }
    /**
     * Stores the effect of one fetch attempt on the session. Every failure except NETWORK_ERROR
     * takes the reference out of the fetch queue, and then only the queue is saved. On success the
     * previous-tail set is updated: references that the new message lists as its previous messages
     * are removed, since it already points to them. The message itself is added unless
     * isCurrentTail is true. Example: tails X and Y, message M lists Y and is not a current tail,
     * giving X and M with one removed and one added. Counters are then bumped and the session
     * saved.
     */
    private synchronized void recordMessageFetch(SharedSessionMessageMetadata meta, Pair<FetchResult, SharedSessionMessage> result, boolean isCurrentTail)
    {
        byte[] sessionId = meta.getSessionId();
        // Load state
        FetchResult fail = result.getLeft();
        log.trace(
            tracePrefix + " Fetched message " +
            Utils.getDebugStringFromBytes(meta.getMessageId()) + " from session " +
            Utils.getDebugStringFromBytes(sessionId) + ": " +
            (fail == null ? "success" : fail));
        LocalSharedSessionState session = localSessions.get(sessionId);
        // Remove the message from pending queue on errors (except for network-related to be redone)
        if (fail == null || fail != FetchResult.NETWORK_ERROR)
        {
            // The test reduces to fail != NETWORK_ERROR. NETWORK_ERROR_PERSISTENT therefore also
            // removes the reference, so such a message is not retried from this queue.
            dequeueMessage(meta, session);
        }
        // Early exit if not successful
        if (fail != null)
        {
            // No data to add, only queue to remove from.
            localSessions.put(session);
            // Saving here keeps the shortened queue even though no message data changed.
            return;
        }
        // Update prevtails
        SharedSessionMessage msg = result.getRight();
        SharedSessionMessageMetadata msgMeta = msg.getMetadata();
        ArrayList<SharedSessionMessageMetadata> newPrevTails = new ArrayList<>(session.getPreviousMessageTails());
        int prevTailsSizePre = newPrevTails.size();
        // Remove just-fetched message's refs from prevTail
        newPrevTails.removeAll(msg.getPreviousMessageMetadata());
        int prevTailsSizeMiddle = newPrevTails.size();
        // Add the message to prevTail
        if (!isCurrentTail)
        {
            newPrevTails.add(msgMeta);
        }
        int prevTailsSizePost = newPrevTails.size();
        // removed and additional come from the three sizes and feed only the trace log and the
        // prevTails counters; additional is always 0 or 1.
        int removed = prevTailsSizePre - prevTailsSizeMiddle;
        int additional = prevTailsSizePost - prevTailsSizeMiddle;
        log.trace(
            tracePrefix + " Updated prevTails for " +
            Utils.getDebugStringFromBytes(sessionId) +
            ": removed " + removed + ", added " + additional + " for a total " +
            prevTailsSizePost);
        session.setPreviousMessageTails(newPrevTails);
        {
            // Update stats
            long now = System.currentTimeMillis();
            SharedSessionSyncStats stats = getSyncStats(sessionId);
            stats.setMessagesFetched(stats.getMessagesFetched() + 1);
            stats.setLastMessageFetchTime(now);
            stats.setPrevTailsAdded(stats.getPrevTailsAdded() + additional);
            stats.setPrevTailsRemoved(stats.getPrevTailsRemoved() + removed);
            // Copies the live counters into the session so that the put below persists them.
            session.setSyncStats(stats);
            log.trace(tracePrefix + " Session sync stats for " + Utils.getDebugStringFromBytes(sessionId) + ": " + stats.toString());
        }
        localSessions.put(session);
    }

    /**
     * Marks a known session as unsubscribed by recording the version after the current
     * descriptor's. recordDescriptorFetch then clears the mark only for a descriptor of at least
     * that version. Example: current v3 gives mark 4, so a later v4 clears it but a repeated v3
     * does not. The callback runs on a background thread. Sessions that are unknown or lack a
     * descriptor are only logged.
     */
    private synchronized void onUnsubscribedMessageReceived(byte[] sessionId)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session != null && session.isSetDescriptor())
        {
            session.setUnsubscribedDescriptorVersion(session.getDescriptor().getVersion() + 1);
            localSessions.put(session);
            if (callback != null)
            {
                Threads.submitBackgroundTask(() -> callback.onDescriptorUpdated(sessionId));
            }
        }
        else
        {
            log.trace(tracePrefix + " Unsubscribed from unknown session " +
                      Utils.getDebugStringFromBytes(sessionId));
        }
    }

    /**
     * Merges a received descriptor into local state, creating the session if needed. A version
     * newer than the current one replaces it through setNewDescriptor, which moves the old key
     * into previousData. A version that is not newer only adds its key to previousData when that
     * version is not there yet, so messages of old versions can still be decrypted. If references
     * are waiting in the fetch queue, the session is scheduled again, because
     * processReceivedReferences skips references whose key is missing and this descriptor may
     * supply it.
     */
    private synchronized void recordDescriptorFetch(SharedSessionDescriptor descriptor)
    {
        byte[] sessionId = descriptor.getSessionId();
        log.trace(tracePrefix + " Received descriptor v" +
                  descriptor.getVersion() + " from session " +
                  Utils.getDebugStringFromBytes(sessionId));
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            session = createNewLocalSession(sessionId);
        }
        // Clear unsubscribed if a newer descriptor has arrived
        if (session.isSetUnsubscribedDescriptorVersion() &&
            session.getUnsubscribedDescriptorVersion() <= descriptor.getVersion())
        {
            session.unsetUnsubscribedDescriptorVersion();
        }
        // Update local view
        if (session.isSetDescriptor() &&
            descriptor.getVersion() <= session.getDescriptor().getVersion())
        {
            // Not a new descriptor, might still have a new key for old versions
            if (findVersion(session.getPreviousData(),
                            descriptor.getVersion()) == null)
            {
                addPreviousDescriptor(session, descriptor);
            }
        }
        else
        {
            setNewDescriptor(session, descriptor);
        }
        // Update stats
        long now = System.currentTimeMillis();
        SharedSessionSyncStats stats = getSyncStats(sessionId);
        stats.setDescriptorsReceived(stats.getDescriptorsReceived() + 1);
        stats.setLastDescriptorFetchTime(now);
        session.setSyncStats(stats);
        if (!session.getMessageFetchQueue().isEmpty()) {
            workState.addReferenceReceivedSession(sessionId);
        }
        localSessions.put(session);
    }

    /**
     * Decrypts and checks one fetched message, returning either the message with a null error or a
     * null message with the reason. The envelope is opened with the given key and the associated
     * data, fetching the signer's identity when needed, and the signer must be the sender named in
     * the queued reference. The inner metadata must then agree with the reference on sender,
     * session and descriptor version. The message id must also equal generateMessageId over
     * session, sender and seed, so a stored message passes only under the id derived from its own
     * origin.
     */
    private Pair<SharedSessionMessage, String> extractMessage(SharedSessionMessageMetadata meta, RemoteFetchResultRaw remoteResult, byte[] key)
    {
        Decoded decoded = CryptoHelper.decodeCryptoEnvelope(
            remoteResult.getData(),
            CryptoEnvelopeDecodingParams.create()
                .setSymmetricDecryptionKey(key)
                .setSymmetricAssociatedData(ASSOCIATED_DATA)
                .setFetchSignerIfNeeded(true),
            CryptoContext.create()
                .setCryptoHelper(cryptoHelper)
                .setRemoteIdentityFetcher(remoteIdentityService.getFetcher()));
        if (decoded.getError() != null || decoded.getData() == null)
        {
            return Pair.of(null, "Error decoding envelope: " + decoded.getError());
        }
        DecodedTypedPayload decodedPayload = (DecodedTypedPayload) decoded.getData();
        if (decodedPayload.getSignatureMetadata() == null ||
            !Arrays.equals(decodedPayload.getSignatureMetadata().getSignerId(), meta.getFromId()))
        {
            return Pair.of(null, "Missing or mismatching signature");
        }
        Pair<SharedSessionMessage, String> msgPair =
            TypedPayloadUtils.unwrap(decodedPayload.getPayload(), SharedSessionMessage.class, "SharedSession");
        if (msgPair.getRight() != null)
        {
            return Pair.of(null, "Failed to extract message: " + msgPair.getRight());
        }
        SharedSessionMessage msg = msgPair.getLeft();
        if (msg == null)
        {
            return Pair.of(null, "Failed to deserialize SharedSessionMessage");
        }
        SharedSessionMessageMetadata msgMeta = msg.getMetadata();
        if (!Arrays.equals(msgMeta.getFromId(), meta.getFromId()))
        {
            return Pair.of(null, "Mismatching fromId");
        }
        if (!Arrays.equals(msgMeta.getSessionId(), meta.getSessionId()))
        {
            return Pair.of(null, "Mismatching sessionId");
        }
        if (msgMeta.getDescriptorVersion() != meta.getDescriptorVersion())
        {
            return Pair.of(null, "Mismatching descriptor version");
        }
        // The message id must be derived from session, sender and seed
        if (!Arrays.equals(msgMeta.getMessageId(),
                           generateMessageId(msgMeta.getSessionId(), msgMeta.getFromId(), msgMeta.getMessageIdSeed())))
        {
            return Pair.of(null, "Invalid messageId");
        }
        return Pair.of(msg, null);
    }

    /**
     * Decides how one queued reference is handled and, when appropriate, reads and decodes the
     * message. A failure returns the reason on the left and null on the right, while success
     * returns null on the left and the message on the right. The session and its descriptor are
     * required, the sender must appear among the participants, and the key for the reference's
     * descriptor version must be held locally before any remote read.
     */
    private Pair<FetchResult, SharedSessionMessage> fetchAndDecodeMessage(SharedSessionMessageMetadata meta)
    {
        byte[] sessionId = meta.getSessionId();
        FetchResult result;
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            log.warn(tracePrefix + " Session not found " +
                     Utils.getDebugStringFromBytes(sessionId));
            result = FetchResult.INTERNAL_STATE_ERROR;
        }
        else if (!session.isSetDescriptor())
        {
            log.warn(tracePrefix + " Descriptor missing for session " +
                     Utils.getDebugStringFromBytes(sessionId));
            result = FetchResult.NOT_FOUND;
        }
        // Messages from former participants are not fetched
        else if (findFormerParticipant(session.getDescriptor().getParticipants(), meta.getFromId()) != null)
        {
            // A former participant yields SUCCESS on the left with no message. recordMessageFetch
            // then only dequeues the reference, and fetchMessage returns SUCCESS without any
            // remote read or processing.
            result = FetchResult.SUCCESS;
        }
        else if (findActiveParticipant(session.getDescriptor().getParticipants(), meta.getFromId()) != null ||
                 findFormerParticipant(session.getDescriptor().getParticipants(), meta.getFromId()) != null)
        {
            // Find message key by descriptor version
            byte[] key = getKeyForMessage(session, meta);
            // INTERNAL_STATE_ERROR here removes the reference from the queue in
            // recordMessageFetch.
            if (key == null)
            {
                log.debug(tracePrefix + " No key v" + meta.getDescriptorVersion() + " for message " +
                          Utils.getDebugStringFromBytes(sessionId) + ":" +
                          Utils.getDebugStringFromBytes(meta.getFromId()) + ":" +
                          Utils.getDebugStringFromBytes(meta.getMessageId()));
                result = FetchResult.INTERNAL_STATE_ERROR;
            }
            else
            {
                // The read is addressed by sender id and message id, matching how sendMessage
                // stores its own messages under their id.
                RemoteFetchResultRaw remoteResult =
                    remoteMessageHandler.read(meta.getFromId(), meta.getMessageId());
                if (remoteResult.getError() != null)
                {
                    // More than 20 consecutive read errors turn into NETWORK_ERROR_PERSISTENT.
                    // Unlike NETWORK_ERROR, that result drops the reference from the queue; both
                    // results stop the session's pass.
                    return Pair.of((remoteResult.getNumConsecutiveErrors() > 20 ?
                                    FetchResult.NETWORK_ERROR_PERSISTENT : FetchResult.NETWORK_ERROR), null);
                }
                // An empty read counts as NOT_FOUND: the reference is dequeued, and the rest of
                // the session's queue waits for a later pass.
                if (remoteResult.getData() == null)
                {
                    result = FetchResult.NOT_FOUND;
                }
                else
                {
                    Pair<SharedSessionMessage, String> errMsgPair =
                        extractMessage(meta, remoteResult, key);
                    SharedSessionMessage msg = errMsgPair.getLeft();
                    String err = errMsgPair.getRight();
                    if (errMsgPair.getRight() != null || msg == null)
                    {
                        log.info(tracePrefix + " Failed to decode message " +
                                 Utils.getDebugStringFromBytes(sessionId) + ":" +
                                 Utils.getDebugStringFromBytes(meta.getFromId()) + ":" +
                                 Utils.getDebugStringFromBytes(meta.getMessageId()) + ": " + err);
                        result = FetchResult.DECODING_ERROR;
                    }
                    else
                    {
                        SharedSessionMessageMetadata decodedMeta = msg.getMetadata();
                        // The whole decoded metadata must equal the queued reference, not only the
                        // fields checked in extractMessage.
                        if (decodedMeta == null || !decodedMeta.equals(meta))
                        {
                            log.info(tracePrefix + " Mismatching metadata for message " +
                                     Utils.getDebugStringFromBytes(sessionId) + ":" +
                                     Utils.getDebugStringFromBytes(meta.getFromId()) + ":" +
                                     Utils.getDebugStringFromBytes(meta.getMessageId()));
                            result = FetchResult.DECODING_ERROR;
                        }
                        else
                        {
                            return Pair.of(null, msg);
                        }
                    }
                }
            }
        }
        else
        {
            log.warn(tracePrefix + " Invalid participant on " +
                     Utils.getDebugStringFromBytes(meta.getSessionId()) + ": " +
                     Utils.getDebugStringFromId(meta.getFromId()));
            result = FetchResult.INTERNAL_STATE_ERROR;
        }
        return Pair.of(result, null);
    }

    /**
     * Fetches one queued reference and records the outcome. The local message record is read
     * before recordMessageFetch, because its sourcePrevInMessageId decides whether the message
     * joins the previous tails. On success the record gets its fetch time and message, the payload
     * is offered to the message processors, and the record is saved. The message's previous
     * references are then queued, and workState learns whether it was consumed. Any failure is
     * returned unchanged.
     */
    private FetchResult fetchMessage(SharedSessionMessageMetadata meta)
    {
        // Decode
        byte[] sessionId = meta.getSessionId();
        Pair<FetchResult, SharedSessionMessage> decodeResult = fetchAndDecodeMessage(meta);
        // We want to know state of previous data before recording
        LocalSharedSessionMessage msRec = localMessages.get(sessionId, meta.getMessageId());
        // isCurrentTail is true when the record was queued through another message's previous
        // list. Such a message is not added to the tails, because a newer fetched message already
        // references it.
        recordMessageFetch(meta, decodeResult, (msRec != null && msRec.getSourcePrevInMessageId() != null));
        {
            FetchResult fail = decodeResult.getLeft();
            if (fail != null)
            {
                return fail;
            }
            long now = System.currentTimeMillis();
            SharedSessionMessage msg = decodeResult.getRight();
            // Record message details
            if (msRec == null)
            {
                // enqueueMessageFetch normally creates this record when queuing; if it is gone, a
                // new one is built from the reference.
                log.info(tracePrefix + " Null local message " +
                         Utils.getDebugStringFromBytes(msg.getMetadata().getMessageId()) +
                         " from session " + Utils.getDebugStringFromBytes(sessionId));
                msRec = new LocalSharedSessionMessage(meta, now);
            }
            msRec.setFetchedAt(now);
            msRec.setMessage(msg);
            // A message taken by a processor gets consumedAt set to now. Otherwise it stays
            // unconsumed, and workState is told so through the flag below.
            boolean isConsumed = runThroughMessageProcessors(msg);
            if (isConsumed) {
                msRec.setConsumedAt(now);
            }
            localMessages.put(msRec);
            // Queues each previous message named by this one, with this message's id recorded as
            // the referrer.
            fetchPreviousMessages(msg);
            workState.addMessageReceived(
                sessionId, msg.getMetadata().getMessageId(),
                isConsumed);
        }
        return FetchResult.SUCCESS;
    }

    /**
     * Queues the messages that a fetched message lists as previous. A reference to another session
     * is only logged. A reference is queued only when its descriptor version is at least the
     * version at which the own user joined, so history from before joining is not requested.
     * Example: joined at v5, a reference at v4 is skipped and one at v5 is queued. The counter
     * grows only when enqueueMessageFetch reports a newly queued reference.
     */
    private void fetchPreviousMessages(SharedSessionMessage msg)
    {
        byte[] sessionId = msg.getMetadata().getSessionId();
        LocalSharedSessionState session = localSessions.get(sessionId);
        SharedSessionSyncStats stats = getSyncStats(sessionId);
        for (SharedSessionMessageMetadata prevMeta : msg.getPreviousMessageMetadata())
        {
            if (!Arrays.equals(prevMeta.getSessionId(), sessionId))
            {
                log.warn(tracePrefix + " Invalid session in message " +
                         Utils.getDebugStringFromBytes(prevMeta.getSessionId()) + ": " +
                         Utils.getDebugStringFromBytes(sessionId) + " -> " +
                         Utils.getDebugStringFromBytes(prevMeta.getSessionId()));
            }
            else
            {
                SharedSessionParticipantInfo ownInfo =
                    findActiveParticipant(session.getDescriptor().getParticipants(),
                                          cryptoHelper.getOwnId());
                if (prevMeta.getDescriptorVersion() >= ownInfo.getJoinedVersion())
                {
                    if (enqueueMessageFetch(prevMeta, null, msg.getMetadata().getMessageId(), null))
                    {
                        stats.setPreviousMessagesFetched(stats.getPreviousMessagesFetched() + 1);
                    }
                }
            }
        }
    }

    // De-queue received work
    private ReferenceFetchState fetchReference(SharedSessionMessageMetadata meta)
    {
        // Maps a fetch outcome onto the processing loop. Outcomes that already removed the
        // reference from the queue proceed to the next reference. Network errors and NOT_FOUND end
        // the session's pass, and processReceivedReferences schedules the session again.
        FetchResult result = fetchMessage(meta);
        if (result == FetchResult.SUCCESS || result == FetchResult.DECODING_ERROR || result == FetchResult.INTERNAL_STATE_ERROR)
        {
            return ReferenceFetchState.PROCEED;
        }
        else if (result == FetchResult.NETWORK_ERROR || result == FetchResult.NETWORK_ERROR_PERSISTENT || result == FetchResult.NOT_FOUND)
        {
            // Not fetched, retry the session later
            return ReferenceFetchState.ABORT_SESSION;
        }
        throw new RuntimeException("Invalid result: " + result);
    }

    /**
     * Keeps active participants and those who left at most four versions before newVersion.
     * Example with newVersion 10: a participant who left at 6 is kept, one who left at 5 is
     * dropped. A kept former participant's messages are recognized by fetchAndDecodeMessage and
     * skipped. Once dropped, that sender's references end as INTERNAL_STATE_ERROR for an invalid
     * participant.
     */
    private List<SharedSessionParticipantInfo> filterFormerParticipants(List<SharedSessionParticipantInfo> participants, int newVersion)
    {
        List<SharedSessionParticipantInfo> result = new ArrayList<>(participants.size());
        for (SharedSessionParticipantInfo part : participants)
        {
            // Keeps participants that left within the last 4 versions
            if (!part.isSetLeftVersion() || newVersion - part.getLeftVersion() <= 4)
            {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * Returns the first entry for the id without leftVersion, or null; list order decides when
     * several entries match.
     */
    private SharedSessionParticipantInfo findActiveParticipant(List<SharedSessionParticipantInfo> people, byte[] personId)
    {
        for (SharedSessionParticipantInfo info : people)
        {
            if (!info.isSetLeftVersion() && Arrays.equals(info.getIdentityRef().getId(), personId))
            {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first entry for the id with leftVersion set, or null. After a leave and a rejoin
     * through updateParticipants, the same id can have both an entry of this kind and an active
     * one.
     */
    private SharedSessionParticipantInfo findFormerParticipant(List<SharedSessionParticipantInfo> people, byte[] personId)
    {
        for (SharedSessionParticipantInfo info : people)
        {
            if (info.isSetLeftVersion() && Arrays.equals(info.getIdentityRef().getId(), personId))
            {
                return info;
            }
        }
        return null;
    }

    /**
     * Linear search returning the first entry with the version, or null. previousData is kept
     * newest first.
     */
    private static LocalSharedSessionPreviousData findVersion(List<LocalSharedSessionPreviousData> previousData, int version)
    {
        for (LocalSharedSessionPreviousData data : previousData)
        {
            if (data.getDescriptorVersion() == version)
            {
                return data;
            }
        }
        return null;
    }

    /**
     * Walks every record of every stored session on each run. Consumed records past LOCAL_TTL are
     * deleted. Records never fetched are logged once scheduled for longer than
     * DEBUG_AGE_UNFETCHED_MESSAGE, and deleted when their reference was created longer than
     * DEBUG_AGE_UNFETCHED_MESSAGE_DELETE ago. Fetched but unconsumed records past
     * DEBUG_AGE_UNCONSUMED_MESSAGE are only logged. The run time is traced at the end.
     */
    private void garbageCollectMessages()
    {
        long now = System.currentTimeMillis();
        for (byte[] sessionId : getSessionList())
        {
            List<LocalSharedSessionMessage> unackedAndByDescending = new ArrayList<>();
            for (byte[] messageId : localMessages.list(sessionId))
            {
                LocalSharedSessionMessage msg = localMessages.get(sessionId, messageId);
                unackedAndByDescending.add(msg);
                if (msg.isSetConsumedAt() && now - msg.getConsumedAt() > LOCAL_TTL)
                {
                    localMessages.delete(msg);
                }
                if (!msg.isSetFetchedAt() && now - msg.getFetchScheduledAt() > DEBUG_AGE_UNFETCHED_MESSAGE)
                {
                    log.debug(tracePrefix + " Unfetched message: " + toDebugString(msg));
                    if (now - msg.getMessageReference().getCreatedAt() > DEBUG_AGE_UNFETCHED_MESSAGE_DELETE)
                    {
                        log.debug(tracePrefix + " Deleting old unfetched message: " + toDebugString(msg));
                        localMessages.delete(msg);
                    }
                }
                if (!msg.isSetConsumedAt() && msg.isSetFetchedAt() && now - msg.getFetchedAt() > DEBUG_AGE_UNCONSUMED_MESSAGE)
                {
                    log.debug(tracePrefix + " Unconsumed message: " + toDebugString(msg));
                }
            }
        }
        long elapsed = System.currentTimeMillis() - now;
        log.trace(tracePrefix + " SharedSessionService.garbageCollectMessages took " + elapsed + " ms");
    }

    /**
     * A fresh AEAD key serves as the content key of each new descriptor version that changes the
     * key.
     */
    static byte[] generateKey()
    {
        return CryptoHelper.generateAEADKey();
    }

    /**
     * The message id is the first 16 bytes of the SHA-256 hash over session id, sender id and
     * seed, in that order. extractMessage recomputes it to check a fetched message, and
     * sendMessage derives it from a random 16-byte seed.
     */
    static byte[] generateMessageId(byte[] sessionId, byte[] fromId, byte[] nonce)
    {
        return Arrays.copyOf(HashingUtils.SHA256(BinaryUtils.concat(sessionId, fromId, nonce)), 16);
    }

    /**
     * Participants without leftVersion, in descriptor order.
     */
    private List<SharedSessionParticipantInfo> getActiveParticipants(SharedSessionDescriptor descriptor)
    {
        List<SharedSessionParticipantInfo> active = new ArrayList<>(descriptor.getParticipants().size());
        for (SharedSessionParticipantInfo part : descriptor.getParticipants())
        {
            if (!part.isSetLeftVersion())
            {
                active.add(part);
            }
        }
        return active;
    }

    private static List<byte[]> getIds(List<SharedSessionParticipantInfo> people)
    {
        List<byte[]> ids = new ArrayList<>(people.size());
        for (SharedSessionParticipantInfo person: people)
        {
            ids.add(person.getIdentityRef().getId());
        }
        return ids;
    }

    /**
     * Finds the content key for a reference's descriptor version: the current key when the
     * versions match, otherwise the key stored in previousData, otherwise null. Example with
     * current v7: v7 uses the current key, v5 needs a previousData entry, and v8 gets null until
     * descriptor v8 arrives.
     */
    private static byte[] getKeyForMessage(LocalSharedSessionState session, SharedSessionMessageMetadata meta)
    {
        if (!session.isSetDescriptor())
        {
            return null;
        }
        if (meta.getDescriptorVersion() == session.getDescriptor().getVersion())
        {
            return session.getDescriptor().getContentKey();
        }

        LocalSharedSessionPreviousData data =
            findVersion(session.getPreviousData(), meta.getDescriptorVersion());
        if (data == null) {
            return null;
        }
        return data.getContentKey();
    }

    private List<byte[]> getSessionList()
    {
        return localSessions.list();
    }

    /**
     * Used by processReceivedReferences to hold back references it cannot decrypt yet.
     */
    private static boolean hasKeyForMessage(LocalSharedSessionState session, SharedSessionMessageMetadata meta)
    {
        return getKeyForMessage(session, meta) != null;
    }

    /**
     * Rebuilds in-memory state for each stored session at start-up. A state that cannot be read is
     * deleted. A session whose shared object is known neither to the read service nor to the post
     * service keeps its stored state, but gets no counters loaded and no resumed work.
     */
    private void initSessions(List<byte[]> sessionIds)
    {
        // Load sync stats of local sessions and resume pending fetches
        for (byte[] sessionId : sessionIds)
        {
            LocalSharedSessionState session = localSessions.get(sessionId);
            if (session == null)
            {
                log.trace(tracePrefix + " Failed to read session state, deleting");
                localSessions.delete(sessionId);
                continue;
            }
            // Check if sharedObject is OK
            SharedObjectReadService.ObjectMetadata sharedObjectDetails = sharedObjectReadService.getObjectMetadata(sessionId);
            TypedPayload sharedObjectCurrent = sharedObjectPostService.getCurrent(sessionId);
            if (sharedObjectDetails == null && sharedObjectCurrent == null)
            {
                // Missing metadata
                log.trace(tracePrefix + " Failed to read session object " + Utils.getDebugStringFromId(sessionId) + ", skipping");
                continue;
            }
            session2syncStats.put(ByteBuffer.wrap(sessionId), session.getSyncStats());
            // Handle time-spanning functions that were interrupted
            if (!session.getMessageFetchQueue().isEmpty()) {
                // Add to job queue
                workState.addReferenceReceivedSession(sessionId);
            }
        }
    }

    /**
     * Tells the callback about each session in which own messages became acked, reading the
     * callback field once per session.
     */
    private void processAckedSessions()
    {
        Set<ByteBuffer> ackedSessions = workState.drainAckedSessions();
        for (ByteBuffer sessionId : ackedSessions)
        {
            SharedSessionCallbackInternal localCallback = callback;
            if (localCallback != null)
            {
                localCallback.onMessagesAcked(Utils.toArray(sessionId));
            }
        }
    }

    /**
     * Checks a descriptor update before recording it. Only a payload that fails to unwrap is
     * reported as NOT_MATCHING; every other rejection still returns PROCESSED and changes nothing.
     * The descriptor must name this session, list the own user as active, and name as admin the
     * identity that published the shared object. Storage profiles of the other active participants
     * are registered before recordDescriptorFetch stores the descriptor.
     */
    private SharedObjectUpdateProcessor.Result processDescriptorUpdate(byte[] sessionId, TypedPayload payload)
    {
        Pair<SharedSessionDescriptor, String> pair = TypedPayloadUtils.unwrap(payload, SharedSessionDescriptor.class, "SharedSession");
        if (pair.getRight() != null)
        {
            log.info("Failed to extract descriptor: " + pair.getRight());
            return SharedObjectUpdateProcessor.Result.NOT_MATCHING;
        }
        SharedSessionDescriptor descriptor = pair.getLeft();
        // An unwrap that returns neither an error nor a descriptor is accepted without effect.
        if (descriptor == null)
        {
            return SharedObjectUpdateProcessor.Result.PROCESSED;
        }
        if (!Arrays.equals(descriptor.getSessionId(), sessionId))
        {
            log.info("Mismatching sessionId on " + Utils.getDebugStringFromId(sessionId));
            return SharedObjectUpdateProcessor.Result.PROCESSED;
        }
        if (findActiveParticipant(descriptor.getParticipants(), cryptoHelper.getOwnId()) == null)
        {
            log.info("Not among participants");
            return SharedObjectUpdateProcessor.Result.PROCESSED;
        }

        SharedObjectReadService.ObjectMetadata sharedObjectDetails =
            sharedObjectReadService.getObjectMetadata(sessionId);
        if (!Arrays.equals(descriptor.getAdminIdentityRef().getId(), sharedObjectDetails.fromId))
        {
            log.info("Mismatching adminId on " + Utils.getDebugStringFromId(sessionId));
            return SharedObjectUpdateProcessor.Result.PROCESSED;
        }

        for (SharedSessionParticipantInfo info: getActiveParticipants(descriptor))
        {
            byte[] participantId = info.getIdentityRef().getId();
            if (cryptoHelper.isOwnId(participantId))
            {
                continue;
            }
            remoteIdentityService.setRemoteStorageProfile(info.getIdentityRef());
        }
        recordDescriptorFetch(descriptor);
        return SharedObjectUpdateProcessor.Result.PROCESSED;
    }

    /**
     * Works through the fetch queues of all sessions drained from workState. It returns false when
     * nothing was drained or the pass was cut off, and true otherwise, which makes
     * processBufferedWork call it again. References without a known key are skipped for now, and a
     * non-admin asks for the shared object again so that a newer descriptor can bring the key.
     * When a session's fetch aborts, the session is scheduled again. Two aborting sessions in a
     * row, or ABORT_ALL, put the rest of the list back and end the pass.
     */
    private boolean processReceivedReferences()
    {
        List<ByteBuffer> sessionIdsList = new ArrayList<>(workState.drainReferenceReceivedSessions());
        if (sessionIdsList.isEmpty())
        {
            return false;
        }
        long now = System.currentTimeMillis();
        ReferenceFetchState lastState = null;
        for (int i = 0; i < sessionIdsList.size(); i++)
        {
            byte[] sessionId = Utils.toArray(sessionIdsList.get(i));
            LocalSharedSessionState session = localSessions.get(sessionId);
            if (session == null)
            {
                log.trace(tracePrefix + " Session not found " + Utils.getDebugStringFromId(sessionId));
                continue;
            }
            // Works on a copy, because fetches change the stored queue during the loop.
            List<SharedSessionMessageMetadata> queue = new ArrayList<>(session.getMessageFetchQueue());
            if (queue.isEmpty())
            {
                log.debug(tracePrefix + " Session has no work " + Utils.getDebugStringFromId(sessionId));
                continue;
            }
            // The admin publishes every descriptor, so a missing key in an own session is only
            // logged and no descriptor fetch is requested.
            boolean iAmAdmin = session.isSetDescriptor() &&
                cryptoHelper.isOwnId(session.getDescriptor().getAdminIdentityRef().getId());
            ReferenceFetchState fetchState = null;
            for (SharedSessionMessageMetadata meta : queue)
            {
                if (!hasKeyForMessage(session, meta))
                {
                    if (iAmAdmin)
                    {
                        log.warn(tracePrefix + " Received message in own session with unknown key " +
                                 Utils.getDebugStringFromId(sessionId) + ":" +
                                 Utils.getDebugStringFromId(meta.getFromId()) +
                                 " received on " + Utils.formatDateTime(meta.getCreatedAt()));
                    }
                    else
                    {
                        // References still without a key 259200000 ms after creation are logged as
                        // warnings; a descriptor fetch is requested either way.
                        if (now - meta.getCreatedAt() > 259200000L)
                        {
                            log.warn(tracePrefix + " Still no key v" + meta.getDescriptorVersion() + " for message " +
                                     Utils.getDebugStringFromId(sessionId) + ":" +
                                     Utils.getDebugStringFromId(meta.getFromId()) +
                                     " received on " + Utils.formatDateTime(meta.getCreatedAt()));
                        }
                        sharedObjectReadService.requestObjectFetch(sessionId, null);
                    }
                    // The reference stays queued, and recordDescriptorFetch schedules the session
                    // again when a descriptor arrives.
                    continue;
                }
                fetchState = fetchReference(meta);
                if (fetchState == ReferenceFetchState.ABORT_SESSION)
                {
                    workState.addReferenceReceivedSession(sessionId);
                }
                if (fetchState == ReferenceFetchState.ABORT_ALL || fetchState == ReferenceFetchState.ABORT_SESSION)
                {
                    break;
                }
            }
            // Example with sessions A, B, C: A aborts and is scheduled again, B proceeds and C
            // aborts, so the pass completes and returns true. If B had also aborted, B and C would
            // be put back and false returned. Sessions skipped as missing or empty leave lastState
            // untouched, while a session whose references all lacked keys sets it to null.
            if (fetchState == ReferenceFetchState.ABORT_ALL ||
                (fetchState == ReferenceFetchState.ABORT_SESSION &&
                 lastState == ReferenceFetchState.ABORT_SESSION))
            {
                for (int j = i; j < sessionIdsList.size(); j++)
                {
                    workState.addReferenceReceivedSession(
                        Utils.toArray(sessionIdsList.get(j)));
                }
                return false;
            }
            lastState = fetchState;
        }
        return true;
    }

    /**
     * Sends received-message notifications and sync messages for sessions that got or sent
     * messages since the last drain. Sent sessions come first in the combined set, and a session
     * in both sets appears once because ByteBuffer keys compare by content. A null drain result
     * means there is no work.
     */
    private void processSentAndReceivedSessions()
    {
        Pair<Set<ByteBuffer>, Set<ByteBuffer>> result = workState.drainReceivedAndSentSessions();
        if (result == null)
        {
            // No work
            return;
        }
        Set<ByteBuffer> receivedSessions = result.getLeft();
        Set<ByteBuffer> sentSessions = result.getRight();
        Set<ByteBuffer> receivedAndSentSessions = new LinkedHashSet<>(sentSessions);
        for (ByteBuffer sessionId : receivedSessions)
        {
            byte[] sessionIdArr = Utils.toArray(sessionId);
            receivedAndSentSessions.add(sessionId);
            SharedSessionCallbackInternal localCallback = callback;
            if (localCallback != null)
            {
                localCallback.onMessagesReceived(sessionIdArr);
            }
        }
        sendDeferredNotifications(receivedAndSentSessions);
    }

    /**
     * Appends the drained ids of messages that no processor consumed to each session's unconsumed
     * list, where fetchNewMessages finds them. Ids are not checked for duplicates here.
     */
    private synchronized void processUnconsumed()
    {
        Map<ByteBuffer, ? extends Collection<ByteBuffer>> unconsumedSessions = workState.drainUnconsumedSessions();
        for (Map.Entry<ByteBuffer, ? extends Collection<ByteBuffer>> entry : unconsumedSessions.entrySet()) {
            byte[] sessionId = Utils.toArray(entry.getKey());
            // Add to unconsumed sessions
            LocalSharedSessionState session = localSessions.get(sessionId);
            ArrayList<ByteBuffer> unconsumedMsgIds = new ArrayList<>(session.getUnconsumedMessageIds());
            unconsumedMsgIds.addAll(entry.getValue());
            session.setUnconsumedMessageIds(unconsumedMsgIds);
            localSessions.put(session);
        }
    }

    /**
     * Accepts sync messages only over a comm session, whose id is the sending peer's id. Each
     * message reference is queued with that peer as sync source and with the admin reference
     * carried by the sync message, so an unknown session can request its descriptor from the
     * admin. Returns SUCCESS if any reference was newly queued and SUCCESS_REDUNDANT if none was.
     * A wrong session type or a payload that does not unwrap gives INVALID.
     */
    private MessageProcessor.Result processSyncMessage(SessionId sessionIdent, TypedPayload payload)
    {
        if (sessionIdent.getType() != SessionType.COMM_SESSION)
        {
            log.trace(tracePrefix + " Invalid session type " + sessionIdent.getType());
        }
        else
        {
            byte[] personId = sessionIdent.getId();
            Pair<SharedSessionSyncMessage, String> syncMsgPair =
                TypedPayloadUtils.unwrap(payload, SharedSessionSyncMessage.class, "SharedSession");
            if (syncMsgPair.getRight() != null)
            {
                log.trace(tracePrefix + " Failed to extract sync message: " + syncMsgPair.getRight());
            }
            else
            {
                boolean anyNew = false;
                SharedSessionSyncMessage syncMsg = syncMsgPair.getLeft();
                SharedSessionSyncStats stats = null;
                if (syncMsg.isSetMessageReferences())
                {
                    for (SharedSessionMessageMetadata meta : syncMsg.getMessageReferences())
                    {
                        log.trace(tracePrefix + " Received sync message from " + Utils.getDebugStringFromId(personId) + " message " +
                                  Utils.getDebugStringFromBytes(meta.getSessionId()) + ":" +
                                  Utils.getDebugStringFromBytes(meta.getMessageId()));
                        stats = getSyncStats(meta.getSessionId());
                        // anyNew comes after the call, so every reference is queued even after an
                        // earlier one returned true.
                        anyNew = enqueueMessageFetch(meta, personId, null, syncMsg.getAdminIdentityRef()) ||
                            anyNew;
                    }
                }
                // The received counter grows once per sync message, on the session of the last
                // reference. It is skipped when the message has no references.
                if (stats != null)
                {
                    stats.setSyncMessagesReceived(stats.getSyncMessagesReceived() + 1);
                }
                return anyNew ? MessageProcessor.Result.SUCCESS : MessageProcessor.Result.SUCCESS_REDUNDANT;
            }
        }
        return MessageProcessor.Result.INVALID;
    }

    /**
     * Publishes a descriptor to its shared object, updating subscribers with the SET type and the
     * active participants' ids. Returns the post service's result, and callers store the
     * descriptor locally only when it is true.
     */
    private boolean publishDescriptor(SharedSessionDescriptor descriptor)
    {
        List<byte[]> participantIds = getIds(getActiveParticipants(descriptor));
        TypedPayload payload = TypedPayloadUtils.wrap(
            descriptor,
            "SharedSession",
            null, null);
        boolean result = sharedObjectPostService.updateSubscribers(
            descriptor.getSessionId(),
            SharedObjectPostService.SubscriberUpdateType.SET,
            participantIds, payload);
        log.trace(tracePrefix + " Published new session descriptor v" + descriptor.getVersion() +
                  " for " + Utils.getDebugStringFromBytes(descriptor.getSessionId()) + " success=" + result);
        return result;
    }

    /**
     * Runs at most once per KEY_ROTATION_CHECK_INTERVAL_MS. Each session this user administers
     * whose descriptor is at least KEY_ROTATION_MIN_INTERVAL_MS old gets a copy with a new key,
     * version plus one and a filtered participant list. The copy is stored locally only after
     * publishing succeeds, so local and published versions stay equal, and a failed publish waits
     * for the next check. Example: a descriptor changed 50 hours ago is rotated, while one changed
     * 47 hours ago waits.
     */
    private synchronized void rotateSessionKeysIfNeeded()
    {
        long now = System.currentTimeMillis();
        if (now - lastSessionKeyRotationCheckTime < KEY_ROTATION_CHECK_INTERVAL_MS)
        {
            return;
        }
        lastSessionKeyRotationCheckTime = now;
        for (byte[] sessionId : getSessionList())
        {
            LocalSharedSessionState session = localSessions.get(sessionId);
            long elapsed = now - session.getLastDescriptorUpdatedAt();
            if (session.isSetDescriptor() &&
                cryptoHelper.isOwnId(session.getDescriptor().getAdminIdentityRef().getId()) &&
                elapsed >= KEY_ROTATION_MIN_INTERVAL_MS)
            {
                SharedSessionDescriptor newDescriptor = new SharedSessionDescriptor(session.getDescriptor());
                // Trigger key rotation
                newDescriptor.setContentKey(generateKey());
                int newVersion = newDescriptor.getVersion() + 1;
                newDescriptor.setVersion(newVersion);
                newDescriptor.setParticipants(
                    filterFormerParticipants(newDescriptor.getParticipants(), newVersion));
                boolean ok = publishDescriptor(newDescriptor);
                if (!ok)
                {
                    log.warn(tracePrefix + " Failed to update descriptor (rotate keys) " +
                             Utils.getDebugStringFromId(sessionId));
                }
                else
                {
                    setNewDescriptor(session, newDescriptor);
                    localSessions.put(session);
                }
            }
        }
    }

    /* Returns true if a message processor processed the message */
    private boolean runThroughMessageProcessors(SharedSessionMessage msg)
    {
        // A processor that matches the payload metadata and answers SUCCESS or SUCCESS_REDUNDANT
        // ends the search. Any other answer is logged and the next processor is tried. Processors
        // see the message under a SHARED_SESSION id built from the session id.
        byte[] sessionId = msg.getMetadata().getSessionId();
        TypedPayload payload = msg.getPayload();
        for (Pair<PayloadTypePredicate, MessageProcessor> matcherAndProcessor : messageProcessors)
        {
            if (!matcherAndProcessor.getLeft().match(payload.getMetadata())) {
                continue;
            }
            SessionId session = new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(sessionId));
            MessageProcessor.Result result = matcherAndProcessor.getRight().process(session, payload);
            if (result == MessageProcessor.Result.SUCCESS ||
                result == MessageProcessor.Result.SUCCESS_REDUNDANT) {
                return true;
            }
            log.debug(tracePrefix + " Invalid message passed to " + matcherAndProcessor.getRight().getClass().getName() + ": " +
                      payload.getMetadata().toString());
        }
        return false;
    }

    /**
     * Sends the current tails of each session that has a descriptor and at least one tail; other
     * sessions are skipped.
     */
    private void sendDeferredNotifications(Set<ByteBuffer> sessions)
    {
        for (ByteBuffer sessionId : sessions)
        {
            byte[] sessionIdArr = Utils.toArray(sessionId);
            LocalSharedSessionState session = localSessions.get(sessionIdArr);
            if (session == null || !session.isSetDescriptor())
            {
                continue;
            }
            List<SharedSessionMessageMetadata> tails = session.getPreviousMessageTails();
            if (tails.isEmpty())
            {
                continue;
            }
            sendSyncMessage(session.getDescriptor(), tails);
        }
    }

    /**
     * Sends the given tails to each active participant, other than the own user, who joined at or
     * before this version. A participant without a comm session is skipped unless this user is
     * admin, in which case a session is opened first. Each recipient gets its own copy carrying
     * the admin reference, which enqueueMessageFetch uses to request the descriptor from the admin
     * when the session is new to the recipient. Only successful sends raise the sent counter.
     */
    private void sendSyncMessage(SharedSessionDescriptor descriptor, List<SharedSessionMessageMetadata> tails)
    {
        // Send data
        SharedSessionSyncMessage syncMsg = new SharedSessionSyncMessage(tails);

        int version = descriptor.getVersion();
        boolean iHaveControl = cryptoHelper.isOwnId(descriptor.getAdminIdentityRef().getId());
        for (SharedSessionParticipantInfo partInfo : getActiveParticipants(descriptor))
        {
            byte[] personId = partInfo.getIdentityRef().getId();
            if (partInfo.getJoinedVersion() > version)
            {
                // Joined in a later version
                continue;
            }
            if (cryptoHelper.isOwnId(personId))
            {
                continue;
            }

            if (!commSessionService.haveSessionWith(personId))
            {
                // Create sessions only if I'm admin of the session
                if (iHaveControl)
                {
                    commSessionService.establishSessionWith(personId);
                }
                else
                {
                    continue;
                }
            }

            SharedSessionSyncMessage finalMessage = new SharedSessionSyncMessage(syncMsg);
            finalMessage.setAdminIdentityRef(descriptor.getAdminIdentityRef());
            TypedPayload payload = TypedPayloadUtils.wrap(
                finalMessage,
                "SharedSession",
                null, null);
            boolean success = commSessionService.sendMessage(personId, payload);
            log.trace(tracePrefix + (success ? " Sent" : " Failed to send") + " sync message on " +
                      Utils.getDebugStringFromBytes(descriptor.getSessionId()) + " to " +
                      Utils.getDebugStringFromId(personId));
            if (success)
            {
                SharedSessionSyncStats stats = getSyncStats(descriptor.getSessionId());
                stats.setSyncMessagesSent(stats.getSyncMessagesSent() + 1);
            }
        }
    }

    /**
     * Installs a new current descriptor. It first moves the old descriptor's version and key into
     * previousData so messages of that version stay readable, then stamps lastDescriptorUpdatedAt,
     * which key rotation reads. The session is saved, and the callback runs on a background
     * thread.
     */
    private void setNewDescriptor(LocalSharedSessionState session, SharedSessionDescriptor descr)
    {
        long now = System.currentTimeMillis();
        if (session.isSetDescriptor())
        {
            addPreviousDescriptor(session, session.getDescriptor());
        }
        session.setDescriptor(descr);
        session.setLastDescriptorUpdatedAt(now);

        log.trace(tracePrefix + " Set new descriptor v" + descr.getVersion() + " for session " +
                  Utils.getDebugStringFromBytes(session.getSessionId()));

        localSessions.put(session);
        if (callback != null)
        {
            Threads.submitBackgroundTask(() -> callback.onDescriptorUpdated(descr.getSessionId()));
        }
    }

    private static String toDebugString(LocalSharedSessionMessage msg) {
        return Utils.getDebugStringFromId(msg.getMessageReference().getSessionId()) + ":" +
            Utils.getDebugStringFromId(msg.getMessageReference().getMessageId()) + ":" +
            Utils.formatDateTime(msg.getMessageReference().getCreatedAt());
    }

    /**
     * Marks an own message as acked when another member's reference to it arrives, and returns
     * true when the session state changed and must be saved. Only a stored own message that has
     * content and no ackedAt yet counts. Its id joins the unconsumed-acked list, which is trimmed
     * to the newest MAX_UNCONSUMED_ACKED_MESSAGES, and the session is reported to workState. The
     * method then recurses into the message's previous references, stopping at messages that are
     * not own or are already acked.
     */
    private boolean updateAcks(LocalSharedSessionState session, SharedSessionMessageMetadata meta)
    {
        if (!cryptoHelper.isOwnId(meta.getFromId()))
        {
            return false;
        }
        byte[] sessionId = session.getSessionId();
        LocalSharedSessionMessage msgRec = localMessages.get(sessionId, meta.getMessageId());
        boolean isNewAck = msgRec != null && msgRec.isSetMessage() && !msgRec.isSetAckedAt();
        if (!isNewAck)
        {
            return false;
        }
        msgRec.setAckedAt(System.currentTimeMillis());
        localMessages.put(msgRec);
        ByteBuffer messageId = ByteBuffer.wrap(meta.getMessageId());
        List<ByteBuffer> unconsumed = session.getUnconsumedAckedMessageIds();
        // An id that is already listed returns false, although the ack time was just stored.
        if (unconsumed.contains(messageId))
        {
            return false;
        }
        unconsumed = new ArrayList<>(unconsumed);
        unconsumed.add(messageId);
        // Example: 201 ids after the add keep the last 200, dropping the oldest.
        if (unconsumed.size() > MAX_UNCONSUMED_ACKED_MESSAGES)
        {
            unconsumed = unconsumed.subList(unconsumed.size() - MAX_UNCONSUMED_ACKED_MESSAGES,
                                            unconsumed.size());
        }
        session.setUnconsumedAckedMessageIds(unconsumed);
        workState.addMessageAckedSession(sessionId);
        // Also update acks for own messages among the previous messages
        for (SharedSessionMessageMetadata prevMeta : msgRec.getMessage().getPreviousMessageMetadata())
        {
            updateAcks(session, prevMeta);
        }
        return true;
    }

    boolean hasBufferedWork()
    {
        return !workState.isEmpty();
    }

    /**
     * A session is active when stored and not marked unsubscribed; a session still waiting for its
     * descriptor also counts.
     */
    boolean isActiveSession(byte[] sessionId)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        return (session != null && !session.isSetUnsubscribedDescriptorVersion());
    }

    /**
     * Fetches references until a pass reports no more work, then moves unconsumed ids into
     * sessions, reports acks, sends notifications and checks key rotation. Running the fetches
     * first lets the later steps see the results of this round.
     */
    void processBufferedWork()
    {
        while (processReceivedReferences());
        processUnconsumed();
        processAckedSessions();
        processSentAndReceivedSessions();
        rotateSessionKeysIfNeeded();
    }

    /**
     * Creates a session with this user as admin and sole participant. The shared object is created
     * first, with a placeholder payload, so its id can serve as the session id; descriptor version
     * 0 then gets a fresh key and is published. If publishing fails, the object is deleted and
     * null is returned. Local state is stored only after success, with lastDescriptorUpdatedAt set
     * so key rotation counts from now.
     */
    public byte[] createNewSession(List properties)
    {
        // Publish initial message so we can use its name as session ID

        TypedPayload emptyPayload =
            TypedPayloadUtils.wrapCustom(new byte[0], "SharedSession", "dummy",
                                                                  null);
        byte[] sharedObjectId = sharedObjectPostService.create(
            SharedObjectDeliveryType.DELIVER_ALL,
            172800000L, 5184000000L, 604800000L,
            emptyPayload);

        long now = System.currentTimeMillis();

        IdentityReference adminRef = new IdentityReference(
            ByteBuffer.wrap(cryptoHelper.getOwnId()), ownStorageProfile);
        SharedSessionParticipantInfo adminInfo = new SharedSessionParticipantInfo(adminRef, 0);
        SharedSessionDescriptor newDescr = new SharedSessionDescriptor(
            ByteBuffer.wrap(sharedObjectId),
            adminRef,
            0, //version
            ByteBuffer.wrap(SharedSessionService.generateKey()), //contentKey
            now,
            properties,
            Collections.singletonList(adminInfo));

        boolean ok = publishDescriptor(newDescr);
        if (!ok)
        {
            log.warn(tracePrefix + " Failed to update descriptor (rotate keys) " +
                     Utils.getDebugStringFromId(sharedObjectId));
            sharedObjectPostService.deleteObject(sharedObjectId);
            return null;
        }
        LocalSharedSessionState session =
            new LocalSharedSessionState(ByteBuffer.wrap(sharedObjectId),
                                        new SharedSessionSyncStats(), newDescr,
                                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        session.setLastDescriptorUpdatedAt(now);
        localSessions.put(session);
        return sharedObjectId;
    }
    /**
     * Queues one message reference for fetching and returns true only when it was newly queued. An
     * unknown session gets fresh state, and when an admin reference is given, the admin's storage
     * profile is registered and the descriptor requested from the admin. A reference to an already
     * stored message never queues: with content, a sender mismatch is logged and acks are updated;
     * without content, missing sync-source or referrer fields are filled. Own messages and
     * duplicates are refused. Work is scheduled only when a descriptor is present, and otherwise
     * recordDescriptorFetch schedules it later.
     */
    private synchronized boolean enqueueMessageFetch(
        SharedSessionMessageMetadata meta,
        byte[] syncFromId,
        byte[] prevInMsgId,
        IdentityReference adminRef)
    {
        byte[] sessionId = meta.getSessionId();
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            session = createNewLocalSession(sessionId);
            if (adminRef != null)
            {
                remoteIdentityService.setRemoteStorageProfile(adminRef);
                sharedObjectReadService.requestObjectFetch(sessionId, adminRef.getId());
            }
            log.trace(tracePrefix + " Message on unknown session, enqueueing " + Utils.getDebugStringFromBytes(sessionId));
        }
        LocalSharedSessionMessage existingMessage = localMessages.get(sessionId, meta.getMessageId());
        if (existingMessage != null) {
            if (existingMessage.isSetMessage())
            {
                SharedSessionMessageMetadata origMeta = existingMessage.getMessage().getMetadata();
                if (!Arrays.equals(origMeta.getSessionId(), sessionId) ||
                    !Arrays.equals(origMeta.getFromId(), meta.getFromId()))
                {
                    log.warn(tracePrefix + " Conflicting admin or fromId for message " +
                             Utils.getDebugStringFromBytes(sessionId) + ":" +
                             Utils.getDebugStringFromBytes(meta.getMessageId()));
                }
                if (updateAcks(session, meta))
                {
                    localSessions.put(session);
                }
            } else {
                boolean haveUpdatedPreviousReference = false;
                if (syncFromId != null && !existingMessage.isSetSourceSyncFromId()) {
                    existingMessage.setSourceSyncFromId(syncFromId);
                    haveUpdatedPreviousReference = true;
                }
                if (prevInMsgId != null && !existingMessage.isSetSourcePrevInMessageId()) {
                    existingMessage.setSourcePrevInMessageId(prevInMsgId);
                    haveUpdatedPreviousReference = true;
                }
                if (!haveUpdatedPreviousReference) {
                    return false;
                }
                localMessages.put(existingMessage);
            }
            return false;
        }
        // Own messages are stored locally by sendMessage, so a reference to one that reaches this
        // point has no local record and is not fetched.
        if (cryptoHelper.isOwnId(meta.getFromId()))
        {
            log.warn(tracePrefix + " Received own message " +
                     Utils.getDebugStringFromBytes(sessionId) + ":" +
                     Utils.getDebugStringFromBytes(meta.getMessageId()));
            return false;
        }
        // Already enqueued?
        List<SharedSessionMessageMetadata> newQ = new ArrayList<>(session.getMessageFetchQueue());
        // Relies on metadata equality, so the same reference arriving from several peers is queued
        // once.
        if (newQ.contains(meta))
        {
            return false;
        }
        newQ.add(meta);
        session.setMessageFetchQueue(newQ);
        if (syncFromId != null)
        {
            // The peer that sent the sync message becomes a recent peer of the session.
            addRecentPeer(session, syncFromId, LocalSharedSessionRecentPeerType.SYNC);
        }
        localSessions.put(session);

        long now = System.currentTimeMillis();
        LocalSharedSessionMessage msgRec = new LocalSharedSessionMessage(meta, now);
        msgRec.setSourceSyncFromId(syncFromId);
        msgRec.setSourcePrevInMessageId(prevInMsgId);
        localMessages.put(msgRec);
        if (session.isSetDescriptor()) {
            workState.addReferenceReceivedSession(sessionId);
        }
        return true;
    }

    /**
     * Returns own messages acked since the last read, in list order: null for an unknown session
     * and an empty list when nothing is waiting. Records that are gone or not acked are skipped.
     * Acked records always carry message content, because updateAcks only acks records that have
     * it. With deleteAfterReading the list is cleared.
     */
    public synchronized List<ReceivedMessage> fetchAckedMessages(byte[] sessionId, boolean deleteAfterReading)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            return null;
        }
        if (session.getUnconsumedAckedMessageIds().isEmpty())
        {
            return Collections.emptyList();
        }
        List<ReceivedMessage> result = new ArrayList<>(session.getUnconsumedAckedMessageIds().size());
        for (ByteBuffer msgId : session.getUnconsumedAckedMessageIds())
        {
            byte[] msgIdArr = Utils.toArray(msgId);
            LocalSharedSessionMessage msgRec = localMessages.get(sessionId, msgIdArr);
            if (msgRec == null)
            {
                continue;
            }
            if (!msgRec.isSetAckedAt())
            {
                log.debug(tracePrefix + " Message not acked: " +
                          Utils.getDebugStringFromId(sessionId) + ":" +
                          Utils.getDebugStringFromId(msgIdArr));
                continue;
            }
            SharedSessionMessage msg = msgRec.getMessage();
            result.add(new ReceivedMessage(msg.getMetadata().getFromId(), msg.getMetadata().getCreatedAt(), msgRec.getFetchedAt(), msg.getPayload()));
        }
        if (deleteAfterReading)
        {
            session.setUnconsumedAckedMessageIds(new ArrayList<>());
            localSessions.put(session);
        }
        return result;
    }

    /**
     * Returns messages that no processor consumed, ordered by SharedSessionMessageSorter: null for
     * an unknown session and an empty list when none are waiting. Records that are gone or already
     * consumed are left out. With deleteAfterReading, each returned record gets consumedAt set to
     * now and the session's list is cleared, so a second call returns nothing.
     */
    public synchronized List<ReceivedMessage> fetchNewMessages(byte[] sessionId, boolean deleteAfterReading)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            return null;
        }
        if (session.getUnconsumedMessageIds().isEmpty())
        {
            return Collections.emptyList();
        }
        long now = System.currentTimeMillis();
        List<SharedSessionMessage> msgs = new ArrayList<>(session.getUnconsumedMessageIds().size());
        // Keyed by ByteBuffer so the sorted messages can find their records by id content.
        Map<ByteBuffer, LocalSharedSessionMessage> messageIds2messages = new LinkedHashMap<>();
        for (ByteBuffer msgId : session.getUnconsumedMessageIds())
        {
            byte[] msgIdArr = Utils.toArray(msgId);
            LocalSharedSessionMessage msgRec = localMessages.get(sessionId, msgIdArr);
            if (msgRec == null)
            {
                continue;
            }
            messageIds2messages.put(msgId, msgRec);
            if (msgRec.isSetConsumedAt())
            {
                log.debug(tracePrefix + " Message already consumed " +
                          Utils.getDebugStringFromId(sessionId) + ":" +
                          Utils.getDebugStringFromId(msgIdArr));
                continue;
            }
            SharedSessionMessage msg = msgRec.getMessage();
            msgs.add(msg);
            if (deleteAfterReading)
            {
                msgRec.setConsumedAt(now);
                localMessages.put(msgRec);
            }
        }
        List<SharedSessionMessage> sortedMessages = SharedSessionMessageSorter.orderMessages(msgs);
        List<ReceivedMessage> result = new ArrayList<>();
        for (SharedSessionMessage msg : sortedMessages)
        {
            LocalSharedSessionMessage msgRec = messageIds2messages.get(ByteBuffer.wrap(msg.getMetadata().getMessageId()));
            result.add(new ReceivedMessage(
                msg.getMetadata().getFromId(), msg.getMetadata().getCreatedAt(), msgRec.getFetchedAt(), msg.getPayload()));
        }
        if (deleteAfterReading)
        {
            session.setUnconsumedMessageIds(new ArrayList<>());
            localSessions.put(session);
        }
        return result;
    }

    /**
     * Lists stored sessions not marked unsubscribed, including ones still without a descriptor;
     * unreadable states are skipped.
     */
    public List<byte[]> getActiveSessionIds()
    {
        List<byte[]> result = new ArrayList<>();
        for (byte[] sessionId : getSessionList())
        {
            LocalSharedSessionState session = localSessions.get(sessionId);
            if (session == null)
            {
                continue;
            }
            if (!session.isSetUnsubscribedDescriptorVersion())
            {
                result.add(sessionId);
            }
        }
        return result;
    }

    /**
     * Returns peer ids in stored order, newest first as kept by addRecentPeer; an unknown session
     * gives an empty list.
     */
    synchronized List<byte[]> getRecentPeers(byte[] sessionId)
    {
        List<byte[]> peerIds = new ArrayList<>();
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null)
        {
            return peerIds;
        }
        for (LocalSharedSessionRecentPeer recentPeer : session.getRecentPeers())
        {
            peerIds.add(recentPeer.getId());
        }
        return peerIds;
    }

    /**
     * Builds a SessionMetadata snapshot, or returns null when there is no descriptor. Participant
     * ids are copied, and for an unsubscribed session only the admin is listed. Example: recent
     * peers seen at times 100 and 250 give lastReceivedTime 250.
     */
    public SessionMetadata getSessionMetadata(byte[] sessionId)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null || !session.isSetDescriptor())
        {
            return null;
        }
        SharedSessionDescriptor descriptor = session.getDescriptor();
        byte[] adminId = Utils.copyOf(descriptor.getAdminIdentityRef().getId());
        boolean unsubscribed = session.isSetUnsubscribedDescriptorVersion();
        ArrayList<byte[]> participants = new ArrayList<>();
        if (!unsubscribed) {
            for (SharedSessionParticipantInfo info : getActiveParticipants(descriptor)) {
                byte[] buf = info.getIdentityRef().getId();
                participants.add(Arrays.copyOf(buf, buf.length));
            }
        } else {
            participants.add(adminId);
        }
        long newestPeerTime = 0;
        for (LocalSharedSessionRecentPeer recentPeer : session.getRecentPeers()) {
            newestPeerTime = Math.max(newestPeerTime, recentPeer.getTime());
        }
        return new SessionMetadata(
            Utils.copyOf(sessionId),
            unsubscribed,
            adminId,
            sessionId,
            descriptor.getProperties(),
            participants,
            newestPeerTime);
    }

    /**
     * Refuses unknown sessions, sessions without a descriptor and unsubscribed sessions before
     * sending.
     */
    public synchronized boolean sendMessage(byte[] sessionId, TypedPayload payload)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null || !session.isSetDescriptor() || session.isSetUnsubscribedDescriptorVersion())
        {
            return false;
        }
        return sendMessage(sessionId, session, payload);
    }

    /**
     * Sends one message into the session; the own user must be an active participant. The id is
     * derived from a random 16-byte seed, and the message lists the current tails as previous,
     * chaining it after everything seen so far. It is stored locally as fetched and consumed, so
     * fetchNewMessages never returns it while updateAcks can still mark it acked. The envelope is
     * signed, encrypted with the current content key and written under its id. The tails then
     * shrink to this message, and the session is flagged so a sync message announces it.
     */
    private synchronized boolean sendMessage(byte[] sessionId, final LocalSharedSessionState session, TypedPayload payload)
    {
        final SharedSessionDescriptor descriptor = session.getDescriptor();
        // My user needs to be an active member
        SharedSessionParticipantInfo ownParticipantInfo =
            findActiveParticipant(descriptor.getParticipants(), cryptoHelper.getOwnId());
        if (ownParticipantInfo == null)
        {
            return false;
        }
        long now = System.currentTimeMillis();
        byte[] messageNonce = cryptoHelper.generateRandomBytes(16);
        byte[] messageId = generateMessageId(sessionId, cryptoHelper.getOwnId(), messageNonce);
        // Create metadata and message
        SharedSessionMessageMetadata messageMetadata = new SharedSessionMessageMetadata(
            ByteBuffer.wrap(descriptor.getSessionId()),
            descriptor.getVersion(),
            ByteBuffer.wrap(cryptoHelper.getOwnId()),
            ByteBuffer.wrap(messageNonce),
            ByteBuffer.wrap(messageId));
        messageMetadata.setCreatedAt(now);
        SharedSessionMessage message = new SharedSessionMessage(
            messageMetadata, session.getPreviousMessageTails(), payload);
        // Store it as fetched as well, just not yet acked
        LocalSharedSessionMessage msgRec = new LocalSharedSessionMessage(messageMetadata, now);
        msgRec.setFetchedAt(now);
        msgRec.setConsumedAt(now); // We just sent it, it's as if it was consumed
        msgRec.setMessage(message);
        localMessages.put(msgRec);

        // Encrypt message
        TypedPayload messagePayload = TypedPayloadUtils.wrap(message, "SharedSession", null, null);
        CryptoEnvelope messageEnvelope = cryptoHelper.signAndEncryptSymmetric(
            messagePayload,
            null,
            MESSAGE_TTL,
            descriptor.getContentKey(), ASSOCIATED_DATA);
        // Store in remote storage
        OutboundDataWrapperRaw rawData =
            new OutboundDataWrapperRaw(ThriftUtils.serialize(messageEnvelope),
                                       null, now + MESSAGE_TTL);
        remoteMessageHandler.write(messageId, rawData);

        // Update previous
        session.setPreviousMessageTails(Collections.singletonList(messageMetadata));
        // Saves the tails, now only this message, since it already references every earlier tail.
        localSessions.put(session);

        log.trace(tracePrefix + " Sent message " +
                  Utils.getDebugStringFromBytes(messageId) + " to session " +
                  Utils.getDebugStringFromBytes(descriptor.getSessionId()));

        // Background sync notifications to peers
        workState.addMessageSentSession(sessionId);
        // Read into a local once, so the null check and the call use the same callback.
        SharedSessionCallbackInternal localCallback = callback;
        if (localCallback != null)
        {
            localCallback.onMessagesSent(sessionId);
        }
        return true;
    }
    public void setCallback(SharedSessionCallbackInternal callback)
    {
        this.callback = callback;
    }

    /**
     * Registration order is the order in which runThroughMessageProcessors tries the processors.
     */
    public void addMessageProcessor(PayloadTypePredicate payloadTypePredicate, MessageProcessor messageProcessor)
    {
        messageProcessors.add(Pair.of(payloadTypePredicate, messageProcessor));
    }

    /**
     * Adds or removes people as admin. Returns false when the session or descriptor is missing,
     * this user is not admin, or publishing fails. A joiner who is not the own user, not already
     * active and known to the identity service gets an entry with joinedVersion set to the new
     * version, and a leaver gets leftVersion set. The own user cannot be removed. A new descriptor
     * with a fresh key, version plus one and filtered former participants is published, and only
     * then stored locally. Example: v4 with one leaver gives v5, with leftVersion 5 for that
     * person.
     */
    public synchronized boolean updateParticipants(byte[] sessionId, boolean joining, List<byte[]> changedPeopleIds)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null || !session.isSetDescriptor())
        {
            return false;
        }
        SharedSessionDescriptor descriptor = session.getDescriptor();
        if (!cryptoHelper.isOwnId(descriptor.getAdminIdentityRef().getId()))
        {
            // Not allowed to manage participants
            return false;
        }
        int newVersion = descriptor.getVersion() + 1;
        List<SharedSessionParticipantInfo> participants = new ArrayList<>(descriptor.getParticipants());
        boolean changed = false;
        for (byte[] changedPersonId : changedPeopleIds)
        {
            // Add person, unless it's the own user or already added
            if (joining)
            {
                if (!cryptoHelper.isOwnId(changedPersonId) &&
                    findActiveParticipant(participants, changedPersonId) == null)
                {
                    LocalIdentityDescriptorState remoteIdentity = remoteIdentityService.get(changedPersonId);
                    if (remoteIdentity == null)
                    {
                        // Missing person, don't add to participants
                        continue;
                    }
                    IdentityReference identityRef = new IdentityReference(
                        ByteBuffer.wrap(changedPersonId),
                        remoteIdentity.getDescriptor().getStorageProfile());
                    participants.add(
                        new SharedSessionParticipantInfo(identityRef, newVersion));
                }
            }
            // Remove person
            else
            {
                if (cryptoHelper.isOwnId(changedPersonId))
                {
                    // Removing own user isn't allowed
                    continue;
                }
                SharedSessionParticipantInfo existingParticipantInfo =
                    findActiveParticipant(participants, changedPersonId);
                if (existingParticipantInfo != null)
                {
                    existingParticipantInfo.setLeftVersion(newVersion);
                }
            }
            // Any id not skipped by continue marks a change, even when the participant list comes
            // out the same.
            changed = true;
        }
        if (!changed)
        {
            return true;
        }
        SharedSessionDescriptor newDescriptor = new SharedSessionDescriptor(descriptor);
        newDescriptor.setContentKey(generateKey());
        newDescriptor.setVersion(newVersion);
        // Filter former participants as the new version is saved
        newDescriptor.setParticipants( filterFormerParticipants(participants, newVersion));
        boolean ok = publishDescriptor(newDescriptor);
        if (!ok)
        {
            log.warn(tracePrefix + " Failed to update participants " +
                     Utils.getDebugStringFromId(sessionId));
            return false;
        }
        setNewDescriptor(session, newDescriptor);
        localSessions.put(session);
        return true;
    }

    /**
     * Applies property updates as admin. A null result from PropertyUtils means nothing changed,
     * and the method returns true without publishing. Otherwise the version goes up by one while
     * the content key stays the same, so messages of both versions decrypt with it. The new
     * descriptor is published and stored only on success. Example: v3 becomes v4, and previousData
     * gets a v3 entry holding the unchanged key.
     */
    public synchronized boolean updateProperties(byte[] sessionId, List propertyUpdates)
    {
        LocalSharedSessionState session = localSessions.get(sessionId);
        if (session == null || !session.isSetDescriptor())
        {
            return false;
        }
        SharedSessionDescriptor descriptor = session.getDescriptor();
        if (!cryptoHelper.isOwnId(descriptor.getAdminIdentityRef().getId()))
        {
            // Not allowed to set properties
            return false;
        }
        List newProps = PropertyUtils.updateProperties(descriptor.getProperties(), propertyUpdates);
        if (newProps == null) {
            return true;
        }
        int newVersion = descriptor.getVersion() + 1;
        SharedSessionDescriptor newDescriptor = new SharedSessionDescriptor(descriptor);
        newDescriptor.setVersion(newVersion);
        newDescriptor.setProperties(newProps);
        boolean ok = publishDescriptor(newDescriptor);
        if (!ok)
        {
            log.warn(tracePrefix + " Failed to update properties " +
                     Utils.getDebugStringFromId(sessionId));
            return false;
        }
        setNewDescriptor(session, newDescriptor);
        localSessions.put(session);
        return true;
    }
}
