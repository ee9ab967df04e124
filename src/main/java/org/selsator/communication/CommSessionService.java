/*
 * Maintains one end-to-end encrypted session per remote identity, using an X3DH handshake to seed
 * a double ratchet and exchanging messages as remote files whose names come from the ratchet. A
 * session starts either by publishing an own session seed as a private broadcast (startNewSession)
 * or by consuming the peer's seed (createSessionFromSeed). When both sides hold different seeds,
 * checkSessionConflict keeps the session with the lower id. sendMessage encrypts, keeps a sent
 * copy and tracks the written file as outstanding; readMessages follows the chain of announced
 * file names, decrypts, hands payloads to processors or stores them, and applies the peer's acks
 * to delete outstanding files. Per-peer work runs under the lock object from getSessionLock, and
 * setCommSessionPushService has to be called before startNewSession runs because that method uses
 * the push service.
 */
package org.selsator.communication;

import java.util.concurrent.ConcurrentHashMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.Config;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.CryptoThriftUtils;
import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.crypto.lib.DoubleRatchet;
import org.selsator.crypto.lib.DoubleRatchetMessageKeyExtension;
import org.selsator.crypto.lib.ECKeyPair;
import org.selsator.identity.IdentityService;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.payload.PayloadTypeLocalMetadataPredicate;
import org.selsator.payload.PayloadTypePredicate;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.comm.session.CommSessionMessage;
import org.selsator.schemas.comm.session.CommSessionSeed;
import org.selsator.schemas.comm.session.CommSessionSeedLocalMetadata;
import org.selsator.schemas.comm.session.LocalCommSessionMessage;
import org.selsator.schemas.comm.session.LocalCommSessionOutstandingMessage;
import org.selsator.schemas.comm.session.LocalCommSessionState;
import org.selsator.schemas.crypto.DoubleRatchetMessage;
import org.selsator.schemas.crypto.X3DHInitialMessage;
import org.selsator.schemas.crypto.X3DHPreKeyBundle;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.keys.KeyPair;
import org.selsator.schemas.storage.LocalMetadataEnvelope;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.schemas.wire.TypedPayloadMetadata;
import org.selsator.storage.local.LocalPreKeyService;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.Threads;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connectivity using DoubleRatchet
 */
public class CommSessionService {
    private static final Logger log = LoggerFactory.getLogger(CommSessionService.class);

    /**
     * Fixed plaintext that startNewSession encrypts as the seed's first ratchet message;
     * createSessionFromSeed accepts a seed only if decrypting that message yields exactly these
     * bytes.
     */
    private static final byte[] INITIAL_DR_MESSAGE = new byte[]{10, 20, 21};

    /**
     * Prepended to every log line written by this instance.
     */
    private final String tracePrefix;
    private final CryptoHelper cryptoHelper;
    /**
     * Session state per remote id, read and written under that id's session lock by the message
     * paths below.
     */
    private final LocalCommSessions localSessions;
    /**
     * Messages received from peers and not claimed by a processor, keyed by peer id and serial;
     * consumed ones are pruned seven days after consumption.
     */
    private final LocalMessages localMessagesReceived;
    /**
     * Copies of own sent messages keyed by peer id and serial, used to report acks; each is pruned
     * seven days after creation.
     */
    private final LocalMessages localMessagesSent;
    private final LocalPreKeyService localPreKeyService;
    private final PrivateBroadcastService privateBroadcastService;
    /**
     * Reads, writes and deletes the encrypted message files by their ratchet-derived names.
     */
    private final RemoteFileHandler remoteMessageHandler;
    private final RemoteIdentityFetcher remoteIdentityFetcher;
    /**
     * Not final: it is assigned through setCommSessionPushService after construction, and
     * startNewSession calls it without a null check.
     */
    private CommSessionPushService commSessionPushService;
    /**
     * Tried in registration order by readMessages; the first processor whose predicate matches and
     * which returns SUCCESS or SUCCESS_REDUNDANT claims the message.
     */
    private final List<Pair<PayloadTypePredicate, MessageProcessor>> messageProcessors = new ArrayList<>();
    private final List<CommSessionEstablishmentCallback> sessionEstablishmentCallbacks = new ArrayList<>();
    /**
     * Maps a wrapped remote id to the same buffer instance, so each id has exactly one monitor
     * object; ByteBuffer equality compares contents, so different arrays holding the same id share
     * a lock.
     */
    private final Map<ByteBuffer, ByteBuffer> sessionLocks = new ConcurrentHashMap<>();

    /**
     * Read-only snapshot of a session's timestamps and outstanding count, built by
     * getSessionMetadata.
     */
    public static class SessionMetadata {
        public final long lastReceivedTime;
        public final long lastForwardCheckTime;
        public final long lastLostCheckTime;
        public final int outstandingMessages;

        SessionMetadata(long lastReceivedTime, long lastForwardCheckTime, long lastLostCheckTime, int outstandingMessages) {
            this.lastReceivedTime = lastReceivedTime;
            this.lastForwardCheckTime = lastForwardCheckTime;
            this.lastLostCheckTime = lastLostCheckTime;
            this.outstandingMessages = outstandingMessages;
        }
    }

    /**
     * Result counts of readMessages: receivedDirect counts messages stored for fetchNewMessages,
     * processed counts messages a processor handled with SUCCESS.
     */
    static class ReceivedMessagesStats {
        final int receivedDirect;
        final int processed;

        /**
         * All-zero counts, returned by readMessages on each early exit.
         */
        ReceivedMessagesStats() {
            receivedDirect = 0;
            processed = 0;
        }

        ReceivedMessagesStats(int receivedDirect, int processed) {
            this.receivedDirect = receivedDirect;
            this.processed = processed;
        }
    }

    /**
     * A message handed to callers of fetchNewMessages and fetchAckedMessages; createdAt is the
     * timestamp carried inside the message, not the local receive time.
     */
    public static class ReceivedMessage {
        public final byte [] fromId;
        public final long createdAt;
        public final TypedPayload payload;

        public ReceivedMessage(byte [] fromId, long createdAt, TypedPayload payload) {
            this.fromId = fromId;
            this.createdAt = createdAt;
            this.payload = payload;
        }
    }

    /**
     * Builds the local stores and the remote file handler, registers the built-in ack processor
     * and starts daily garbage collection.
     */
    public CommSessionService(String tracePrefix,
            CryptoHelper cryptoHelper,
            PrivateBroadcastService privateBroadcastService,
            RemoteWriteService remoteWriteService,
            RemoteReadService remoteReadService,
            RemoteIdentityFetcher remoteIdentityFetcher,
            LocalStorageInterface localStorage,
            SecretStorageService secretStorageService) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.privateBroadcastService = privateBroadcastService;
        this.remoteIdentityFetcher = remoteIdentityFetcher;
        this.remoteMessageHandler = new RemoteFileHandler(remoteReadService, remoteWriteService, "-sessionFrame");
        this.localSessions = new LocalCommSessions(tracePrefix, localStorage, 5000, 1440);
        this.localPreKeyService = new LocalPreKeyService(secretStorageService);
        this.localMessagesReceived = new LocalMessages(tracePrefix, localStorage, "commSessionMsgReceived", 30, 5);
        this.localMessagesSent = new LocalMessages(tracePrefix, localStorage, "commSessionMsgSent", 30, 5);

        // Ack messages from sendAckMessage carry an empty payload; their ack serial has already
        // been applied in readNewMessageFrom, so this processor only claims them with SUCCESS to
        // keep them out of the unconsumed store.
        addMessageProcessor(new PayloadTypePredicate() {
            @Override
            public boolean match(TypedPayloadMetadata meta) {
                return meta.getType() == PayloadType.CUSTOM
                        && "CommSession2".equals(meta.getServiceName())
                        && "AckMessage".equals(meta.getCustomType());
            }
        }, new MessageProcessor() {
            @Override
            public Result process(SessionId sessionId, TypedPayload payload) {
                return Result.SUCCESS;
            }
        });


        // Runs garbageCollectMessages right away and then every 86400000 ms, that is once a day.
        Threads.submitBackgroundTaskPeriodically(this::garbageCollectMessages, 0L, 86400000L);
    }

    /**
     * Deletes own published seed broadcasts addressed to remoteDescriptor and returns true if at
     * least one was removed. The predicate first matches the generic seed payload type, then
     * compares the destination id recorded in the local metadata by startNewSession.
     */
    private boolean checkAndDeleteOutboundSessionSeed(IdentityDescriptor remoteDescriptor) {
        byte[] destId = remoteDescriptor.getId();
        int cleaned = privateBroadcastService.deleteBroadcasts(remoteDescriptor, new PayloadTypeLocalMetadataPredicate(
                TypedPayloadUtils.getGenericPayloadPredicate(PayloadType.COMM_SESSION_SEED, "CommSession2", null, null)) {
            @Override
            public boolean match(LocalMetadataEnvelope envelope) {
                if (!super.match(envelope)) return false;

                CommSessionSeedLocalMetadata meta = ThriftUtils.deserializeSafe(envelope.getCustomMetadata(), CommSessionSeedLocalMetadata.class);
                // Metadata that can't be deserialized counts as a match, so such seeds are deleted
                // instead of lingering.
                if (meta == null) {
                    log.trace(tracePrefix + " Failed to deserialize metadata, deleting");
                    return true;
                }
                return Arrays.equals(destId, meta.getDestId());
            }
        });
        if (cleaned > 0) {
            log.trace(tracePrefix + " Deleted " + cleaned + " session seeds for " + Utils.getDebugStringFromId(remoteDescriptor.getId()));
        }
        return cleaned > 0;
    }

    enum SeedCheckState {
        READ_ERROR, // network error, technical error
        READ_SUCCESS // networked ok, may or may not have read session seed, result is in result.left
    }

    /**
     * Reads the peer's seed broadcasts. A null list means a read error; an empty list or a seed
     * that fails to unwrap gives a null seed with READ_SUCCESS. A usable seed comes back with a
     * null state, and callers test only for READ_ERROR, so they treat that as success.
     */
    private Pair<CommSessionSeed, SeedCheckState> checkForSessionSeedFrom(IdentityDescriptor sourceDescriptor) {
        PayloadTypePredicate payloadTypePredicate = TypedPayloadUtils.getGenericPayloadPredicate(
                PayloadType.COMM_SESSION_SEED, "CommSession2", null, null);
        List<TypedPayload> broadcastList = privateBroadcastService.readBroadcastsFrom(sourceDescriptor, payloadTypePredicate);
        if (broadcastList == null) return Pair.of(null, SeedCheckState.READ_ERROR);
        else if (broadcastList.isEmpty()) return Pair.of(null, SeedCheckState.READ_SUCCESS);

        // Only the first matching broadcast is used, even when the peer published several.
        Pair<CommSessionSeed, String> pair = TypedPayloadUtils.unwrap(broadcastList.get(0), CommSessionSeed.class, "CommSession2");
        // An unreadable seed is reported like an absent one, so getOrCreateSession may go on to
        // start a new session instead of failing.
        if (pair.getRight() != null) {
            log.info(tracePrefix + " Failed to extract seed from " + Utils.getDebugStringFromId(sourceDescriptor.getId())
                    + " : " + pair.getRight());
            return Pair.of(null, SeedCheckState.READ_SUCCESS);
        }
        return Pair.of(pair.getLeft(), null);
    }

    /**
     * Resolves two different session ids for the same peer. Matching ids keep the local state.
     * Otherwise the ids are compared lexicographically by ByteBuffer.compareTo over signed byte
     * values; if the remote id is lower, a session is built from the remote seed and saved.
     * Example: local id starting 0x10 and remote id starting 0x05 switches to the remote session.
     * If building fails, for instance because the pre-key is gone, the local session stays.
     */
    private LocalCommSessionState checkSessionConflict(IdentityDescriptor remoteDescriptor,
            LocalCommSessionState localSessionState, CommSessionSeed newSessionSeed) {
        if (Arrays.equals(localSessionState.getSessionId(), newSessionSeed.getSessionId())) {
            return localSessionState;
        }

        byte[] destId = remoteDescriptor.getId();
        log.debug(tracePrefix + " Conflicting session from " + Utils.getDebugStringFromId(destId)
                + " local=" + Utils.getDebugStringFromBytesShort(localSessionState.getSessionId())
                + ":" + localSessionState.getGeneratedAt()
                + " remote=" + Utils.getDebugStringFromBytesShort(newSessionSeed.getSessionId())
                + ":" + newSessionSeed.getGeneratedAt());

        ByteBuffer localSessionIdBuffer = ByteBuffer.wrap(localSessionState.getSessionId());
        localSessionIdBuffer.order(ByteOrder.BIG_ENDIAN);
        ByteBuffer remoteSessionIdBuffer = ByteBuffer.wrap(newSessionSeed.getSessionId());
        remoteSessionIdBuffer.order(ByteOrder.BIG_ENDIAN);

        // use the session with the lower sessionId
        if (remoteSessionIdBuffer.compareTo(localSessionIdBuffer) < 0) {
            log.debug(tracePrefix + " Switching to new session " + Utils.getDebugStringFromBytesShort(newSessionSeed.getSessionId())
                    + " from " + Utils.getDebugStringFromId(destId)
                    + ", old session was " + Utils.getDebugStringFromBytesShort(localSessionState.getSessionId()));

            LocalCommSessionState newLocalSessionState = createSessionFromSeed(remoteDescriptor, newSessionSeed);
            if (newLocalSessionState != null) {
                saveLocalSessionState(destId, newLocalSessionState);
                return newLocalSessionState;
            }
        }
        return localSessionState;

    }

    /**
     * Turns a peer's seed into session state: finds the own pre-key pair by the hash in the X3DH
     * message, derives the shared secret, initialises the ratchet as the responding side, and
     * checks that the initial ratchet message decrypts to INITIAL_DR_MESSAGE. Returns null, saving
     * nothing, when the pre-key is missing, X3DH fails or the check fails.
     */
    private LocalCommSessionState createSessionFromSeed(IdentityDescriptor remoteDescriptor, CommSessionSeed sessionSeed) {
        long now = System.currentTimeMillis();
        X3DHInitialMessage initialMessage = sessionSeed.getX3dhInitialMessage();
        KeyPair kp = localPreKeyService.findKeyPairByHash(initialMessage.getPreKeyHash());
        if (kp == null) {
            log.debug(tracePrefix + " Couldn't find pre-key, on message from " + Utils.getDebugStringFromId(remoteDescriptor.getId()));
            return null;
        }

        ECKeyPair preKeyPair = CryptoThriftUtils.fromThrift(kp);
        byte[] initialSecret = cryptoHelper.processX3DHInitialMessage(remoteDescriptor, preKeyPair, initialMessage);
        if (initialSecret == null) {
            log.debug(tracePrefix + " Failed to process initial message from " + Utils.getDebugStringFromId(remoteDescriptor.getId()));
            return null;
        }

        // The ratchet state advanced by decrypting the initial message is the one stored, so the
        // next message from the peer is decrypted from the correct point in the chain.
        DoubleRatchet.State state = DoubleRatchet.initStateSecond(preKeyPair, DoubleRatchet.generateInitialSharedSecrets(initialSecret));
        byte[] initialData = decrypt(state, remoteDescriptor, sessionSeed.getInitialDoubleRatchetMessage());
        if (Arrays.equals(initialData, INITIAL_DR_MESSAGE)) {
            return new LocalCommSessionState(ByteBuffer.wrap(sessionSeed.getSessionId()), sessionSeed.getGeneratedAt(), CryptoThriftUtils.toThrift(state),
                    0, 0, 0, 0, 0, now, now, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        } else {
            log.error(tracePrefix + " Invalid initial data from " + Utils.getDebugStringFromId(remoteDescriptor.getId()));

            return null;
        }
    }

    /**
     * Associated data is the remote key followed by the own key, the mirror of encrypt, so both
     * ends build the same bytes for a given direction. The ratchet state is passed in and used in
     * place, and callers store it afterwards.
     */
    private byte[] decrypt(DoubleRatchet.State state, IdentityDescriptor remoteDescriptor, DoubleRatchetMessage doubleRatchetMessage) {
        byte[] associatedData = BinaryUtils.concat(remoteDescriptor.getEcPublicKey().getPublicKey(),
                cryptoHelper.getOwnECPublicKey().getPublicKey());
        return DoubleRatchet.ratchetDecrypt(state, CryptoThriftUtils.fromThrift(doubleRatchetMessage), associatedData);
    }

    /**
     * Applies a rise of the peer's ack from nextToAckByRemoteOld to nextToAckByRemoteNew.
     * Unscheduled entries with serials in [old, new) are deleted now; older unscheduled ones get a
     * delayed deleteAt; scheduled ones go once deleteAt has passed. Example: old=3, new=6 deletes
     * serials 3, 4 and 5, leaves 7, and gives serial 1 a deleteAt. An entry is dropped from the
     * list even when the remote delete fails, which is only logged.
     */
    private void deleteOutstandingMessages(LocalCommSessionState localCommSessionState, byte[] recipientId,
            int nextToAckByRemoteOld, int nextToAckByRemoteNew, long now) {
        // A shallow copy, so setDeleteAt on an element of the original list is also present in the
        // list that gets saved.
        List<LocalCommSessionOutstandingMessage> outstandingMessages = new ArrayList<>(localCommSessionState.getOutstandingMessages());
        List<LocalCommSessionOutstandingMessage> deletedMessages = new ArrayList<>();
        for (LocalCommSessionOutstandingMessage outstandingMessage: localCommSessionState.getOutstandingMessages()) {
            boolean deleteMessage;
            if (outstandingMessage.getDeleteAt() == 0) {
                deleteMessage = outstandingMessage.getSerial() >= nextToAckByRemoteOld
                        && outstandingMessage.getSerial() < nextToAckByRemoteNew;
                if (outstandingMessage.getSerial() < nextToAckByRemoteOld) {
                    // these were acked earlier, schedule a delayed delete
                    outstandingMessage.setDeleteAt(now + Config.COMM_SESSION_REMOTE_MESSAGE_DELETION_DELAY);
                }
            } else {
                deleteMessage = outstandingMessage.getDeleteAt() < now;
            }

            if (deleteMessage) {
                // delete
                boolean deleteSuccess = remoteMessageHandler.delete(outstandingMessage.getName());
                if (!deleteSuccess) {
                    log.info(tracePrefix + " Failed to delete message " + outstandingMessage.getSerial()
                            + " to " + Utils.getDebugStringFromId(recipientId)
                            + ", " + Utils.getDebugStringFromBytes(outstandingMessage.getName())
                            + ", deleteAt=" + Utils.formatDateTime(outstandingMessage.getDeleteAt()));
                }
                deletedMessages.add(outstandingMessage);
            }
        }
        outstandingMessages.removeAll(deletedMessages);
        localCommSessionState.setOutstandingMessages(outstandingMessages);
    }

    /**
     * Associated data is the own key followed by the remote key, matching what decrypt builds on
     * the receiving side. The ratchet state advances in place, and the caller must store it
     * afterwards.
     */
    private DoubleRatchetMessage encrypt(DoubleRatchet.State state, IdentityDescriptor remoteDescriptor, byte[] rawData) {
        byte[] associatedData = BinaryUtils.concat(cryptoHelper.getOwnECPublicKey().getPublicKey(),
                remoteDescriptor.getEcPublicKey().getPublicKey());
        return CryptoThriftUtils.toThrift(DoubleRatchet.ratchetEncrypt(state, rawData, associatedData));
    }

    /**
     * Keeps the local session when the peer has no readable seed, including on read errors, and
     * otherwise lets checkSessionConflict decide.
     */
    private LocalCommSessionState fetchAndCheckSessionConflict(IdentityDescriptor remoteDescriptor,
            LocalCommSessionState localSessionState) {
        CommSessionSeed newSessionSeed = checkForSessionSeedFrom(remoteDescriptor).getLeft();
        if (newSessionSeed == null) {
            return localSessionState;
        } else {
            return checkSessionConflict(remoteDescriptor, localSessionState, newSessionSeed);
        }
    }

    /**
     * For every peer with a session, deletes received messages seven days (604800000 ms) after
     * they were consumed and sent copies seven days after creation, acked or not. Unconsumed
     * received messages are kept, and this task does not take the session locks.
     */
    private void garbageCollectMessages() {
        long now = System.currentTimeMillis();
        for (byte [] id: localSessions.list()) {
            List<Integer> serials = localMessagesReceived.listSerials(id);
            for (int serial: serials) {
                LocalCommSessionMessage message = localMessagesReceived.get(id, serial);
                if (message.isSetConsumedAt() && now - message.getConsumedAt() > 604800000L) {
                    localMessagesReceived.delete(id, message);
                }
            }
            serials = localMessagesSent.listSerials(id);
            for (int serial: serials) {
                LocalCommSessionMessage message = localMessagesSent.get(id, serial);
                if (now - message.getCreatedAt() > 604800000L) {
                    localMessagesSent.delete(id, message);
                }
            }
        }
        long time = System.currentTimeMillis() - now;
        log.trace(tracePrefix + " CommSessionService.garbageCollectMessages took " + time + " ms");
    }

    /**
     * Short text for logging a fetch: an error takes priority, then a null body reads "not found",
     * else the size, for example "fetched 120 bytes".
     */
    private static String getFetchResultStr(RemoteFetchResultRaw result) {
        return result.getError() != null ? ("error " + result.getError().getMessage())
                : result.getData() == null ? "not found" : ("fetched " + result.getData().length + " bytes");
    }

    /**
     * Returns the peer's session, possibly creating one. The flags matter only when no local
     * session exists: allowSessionSeedCheck permits adopting the peer's seed, allowNewSession
     * additionally permits publishing an own seed. Callers pass (true, true) from
     * establishSessionWith, (true, false) from readMessages and (false, false) from sendMessage,
     * so sending never creates a session. Returns null when nothing usable exists.
     */
    private LocalCommSessionState getOrCreateSession(IdentityDescriptor remoteDescriptor,
                                                     boolean allowSessionSeedCheck, boolean allowNewSession) {
        byte[] destId = remoteDescriptor.getId();

        // check and create session if necessary
        LocalCommSessionState localSessionState = localSessions.get(destId);
        if (localSessionState != null) {
            // While the peer has acked fewer than two own messages, the session counts as
            // unconfirmed, so the peer's seed is checked again for a competing session; later
            // calls return the stored state directly.
            if (localSessionState.getNextToAckByRemote() < 2) {
                return fetchAndCheckSessionConflict(remoteDescriptor, localSessionState);
            }
        } else if (allowSessionSeedCheck || allowNewSession) {
            log.trace(tracePrefix + " No local session, checking remote for " + Utils.getDebugStringFromId(destId));

            Pair<CommSessionSeed, SeedCheckState> p =
                    checkForSessionSeedFrom(remoteDescriptor);
            // On a failed read nothing is created, so no own seed is published while the peer's
            // seed is unknown.
            if (p.getRight() == SeedCheckState.READ_ERROR) {
                return null;
            }

            CommSessionSeed sessionSeed = p.getLeft();
            if (sessionSeed != null) {
                log.trace(tracePrefix + " Found session seed, creating session for " + Utils.getDebugStringFromId(destId));
                localSessionState = createSessionFromSeed(remoteDescriptor, sessionSeed);
            }

            // localSessionState was null on entry to this branch, so it is non-null here only if
            // the peer's seed produced a session.
            if (localSessionState != null) {
                saveLocalSessionState(destId, localSessionState);
                notifyNewSessionEstablished(destId);
                return localSessionState;
            } else if (allowNewSession) {
                log.trace(tracePrefix + " No remote session, creating new for " + Utils.getDebugStringFromId(destId));
                localSessionState = startNewSession(remoteDescriptor);
                if (localSessionState == null) {
                    return null;
                }
                saveLocalSessionState(destId, localSessionState);
                notifyNewSessionEstablished(destId);
                return localSessionState;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return localSessionState;
    }

    // returns one shared ByteBuffer per id, used as the session lock
    private ByteBuffer getSessionLock(byte[] remoteId) {
        // putIfAbsent makes concurrent callers with equal ids get the same instance. The stored
        // key wraps the caller's array without copying, so that array must not be changed
        // afterwards.
        ByteBuffer buffer = ByteBuffer.wrap(remoteId);
        ByteBuffer old = sessionLocks.putIfAbsent(buffer, buffer);
        if (old != null) {
            buffer = old;
        }
        return buffer;
    }

    /**
     * Callbacks run synchronously on the calling thread, and every caller here still holds the
     * peer's session lock.
     */
    private void notifyNewSessionEstablished(byte[] remoteId) {
        for (CommSessionEstablishmentCallback callback: sessionEstablishmentCallbacks) {
            callback.onSessionEstablished(remoteId);
        }
    }

    /**
     * Handles a seed pushed by the peer. The identity is fetched before taking the lock. With an
     * existing session the conflict rule decides and callbacks fire only on a switch; without one,
     * a session is built from the pushed seed.
     */
    private void onSessionSeedPushReceived(byte[] remoteId, CommSessionSeed commSessionSeed) {
        LocalIdentityDescriptorState localIdentityDescriptorState = remoteIdentityFetcher.fetch(remoteId);
        if (localIdentityDescriptorState == null) {
            log.debug(tracePrefix + " Failed to fetch identity descriptor on session seed push " + Utils.getDebugStringFromId(remoteId));
            return;
        }
        
        synchronized (getSessionLock(remoteId)) {
            LocalCommSessionState localSessionState = localSessions.get(remoteId);
            LocalCommSessionState newSessionState = null;
            if (localSessionState != null) {
                newSessionState = checkSessionConflict(localIdentityDescriptorState.getDescriptor(), localSessionState, commSessionSeed);
                // checkSessionConflict returns the same instance when it keeps the local session,
                // so reference equality means nothing changed.
                if (newSessionState == localSessionState) {
                    newSessionState = null;
                }
            } else {
                newSessionState = createSessionFromSeed(localIdentityDescriptorState.getDescriptor(), commSessionSeed);
            }

            if (newSessionState != null) {
                saveLocalSessionState(remoteId, newSessionState);
                notifyNewSessionEstablished(remoteId);
            }
        }

    }

    /**
     * Tries candidate file names in order until one yields a valid message. The first candidate is
     * the name the peer announced in its last message. After it come, for idx > 0, idx
     * ratchet-derived lookahead names; for idx < 0, names of skipped keys; for idx == 0 with no
     * announced name, the derived name at index 0. A fetch error stops with null, while missing or
     * undecodable files move on to the next name. state is updated in place.
     */
    private CommSessionMessage readNewMessageFrom(IdentityDescriptor remoteDescriptor, LocalCommSessionState state, int idx) {
        // start from where we left off
        byte[] remoteId = remoteDescriptor.getId();
        DoubleRatchet.State drState = CryptoThriftUtils.fromThrift(state.getDoubleRatchetState());
        List<byte[]> messageNames = new ArrayList<>();
        if (state.getNextMessageNameRemote() != null) {
            messageNames.add(state.getNextMessageNameRemote());
        }
        if (idx > 0) {
            messageNames.addAll(Arrays.asList(DoubleRatchetMessageKeyExtension.getMessageKeysRemote(drState, idx)));
        } else if (idx < 0) {
            messageNames.addAll(Arrays.asList(DoubleRatchetMessageKeyExtension.getMessageKeysRemoteSkipped(drState)));
        } else if (messageNames.isEmpty()) {
            messageNames.addAll(Arrays.asList(DoubleRatchetMessageKeyExtension.getMessageKeysRemote(drState, 0)));
        }

        for (int i = 0; i < messageNames.size(); i++) {
            byte[] messageName = messageNames.get(i);
            RemoteFetchResultRaw result = remoteMessageHandler.read(remoteId, messageName);
            String fetchResultStr = getFetchResultStr(result);
            // With lookahead, the position in the candidate list is added to the expected serial,
            // but only for this log line.
            int serial = state.getNextSerialRemote() + (idx > 0 ? i : 0);
            log.trace(tracePrefix + " Fetching message " + serial + " from " + Utils.getDebugStringFromId(remoteId) +
                        ":" + Utils.getDebugStringFromBytesShort(state.getSessionId()) +
                        ":" + Utils.getDebugStringFromBytesShort(messageName) + ": " + getFetchResultStr(result));

            if (result.getError() != null) {
                return null;
            } else if (result.getData() != null) {
                DoubleRatchetMessage encryptedMessage = ThriftUtils.deserializeSafe(result.getData(), DoubleRatchetMessage.class);
                if (encryptedMessage == null) {
                    log.info("Failed to deserialize DR message from "
                            + Utils.getDebugStringFromBytes(remoteId) + ":" + Utils.getDebugStringFromBytesShort(state.getSessionId()));
                } else {
                    byte[] decrypted = decrypt(drState, remoteDescriptor, encryptedMessage);
                    // The state object passed to decrypt is written back before the result is
                    // checked, so any change decrypt made to it is kept even when decryption
                    // fails.
                    state.setDoubleRatchetState(CryptoThriftUtils.toThrift(drState));
                    CommSessionMessage commSessionMessage;
                    if (decrypted == null) {
                        log.info("Failed to decrypt message from "
                                + Utils.getDebugStringFromBytes(remoteId) + ":" + Utils.getDebugStringFromBytesShort(state.getSessionId()));
                    } else {
                        commSessionMessage = ThriftUtils.deserializeSafe(decrypted, CommSessionMessage.class);

                        if (commSessionMessage == null) {
                            log.info("Failed to deserialize message from "
                                    + Utils.getDebugStringFromBytes(remoteId) + ":" + Utils.getDebugStringFromBytesShort(state.getSessionId()));
                        } else {
                            // good message

                            log.trace(tracePrefix + " Fetched message " + commSessionMessage.getSerial() +
                                        " from " + Utils.getDebugStringFromId(remoteId) +
                                        ":" + Utils.getDebugStringFromBytesShort(state.getSessionId()) +
                                        ": " + fetchResultStr);

                            // While the peer has acked at most four own messages, every good
                            // message also tries to remove the own outbound seed for this peer.
                            if (state.getNextToAckByRemote() <= 4) {
                                // the session is in use, the outbound session seed can be deleted
                                checkAndDeleteOutboundSessionSeed(remoteDescriptor);
                            }

                            // Serial and next name advance only forward. Example:
                            // nextSerialRemote=5 and a message with serial 7 give 8 and message
                            // 7's announced name; a message with serial 3 changes nothing.
                            if (commSessionMessage.getSerial() >= state.getNextSerialRemote()) {
                                // only advance on the highest serial seen
                                state.setNextSerialRemote(commSessionMessage.getSerial() + 1);
                                state.setNextMessageNameRemote(commSessionMessage.getNextMessageName());
                            }

                            // The ack serial is the last serial the peer had received, since
                            // sendMessage sends nextSerialRemote - 1, so ackSerial 4 means serial
                            // 5 is next to ack. A lower value is ignored, as is one beyond
                            // nextSerialOwn because serials not yet sent can't be acked; equal
                            // values leave the state unchanged.
                            int newNextToAckByRemote = commSessionMessage.getAckSerial() + 1;
                            log.trace(tracePrefix + " Received message from " + Utils.getDebugStringFromId(remoteId)
                                    + " newNextToAckByRemote=" + newNextToAckByRemote);
                            if (newNextToAckByRemote < state.getNextToAckByRemote()) {
                                log.warn(tracePrefix + " Ignoring decrementing ack from " + Utils.getDebugStringFromId(remoteId)
                                        + " from " + state.getNextToAckByRemote() + " to " + newNextToAckByRemote);
                            } else if (newNextToAckByRemote > state.getNextSerialOwn()) {
                                log.warn(tracePrefix + " Ignoring overflowing ack from " + Utils.getDebugStringFromId(remoteId)
                                        + " from " + state.getNextSerialRemote() + " to " + newNextToAckByRemote);
                            } else if (newNextToAckByRemote > state.getNextToAckByRemote()) {
                                state.setNextToAckByRemote(newNextToAckByRemote);
                            }

                            // i is the position in the candidate list, so with lookahead it counts
                            // the names passed over before the hit.
                            if (idx > 0) {
                                log.warn(tracePrefix + " Skipped " + i + " messages from " + Utils.getDebugStringFromId(remoteId));
                            }

                            return commSessionMessage;
                        }
                    }
                }

            }
        }
        // No candidate produced a valid message; decrypt attempts may still have changed the
        // stored ratchet state.
        return null;
    }

    /**
     * For each serial newly acked in [old, new), appends it to the unconsumed-acked list and
     * stamps ackedAt on the stored sent copy if it still exists. The list keeps only its newest
     * 200 entries: 195 existing plus 10 new gives 205, and the 5 oldest are dropped.
     */
    private void recordAcks(byte[] destId, LocalCommSessionState state, long now, int nextToAckByRemoteOld, int nextToAckByRemoteNew) {
        // merge and keep only the last 200 serials
        List<Integer> nextMessageSerials = new ArrayList<>(state.getUnconsumedAckedMessageSerials());
        for (int i = nextToAckByRemoteOld; i < nextToAckByRemoteNew; i++) {
            nextMessageSerials.add(i);
            LocalCommSessionMessage message = localMessagesSent.get(destId, i);
            if (message != null) {
                message.setAckedAt(now);
                localMessagesSent.put(destId, message);
            }
        }

        int trimTo = 200;
        state.setUnconsumedAckedMessageSerials(nextMessageSerials.size() > trimTo ?
                nextMessageSerials.subList(nextMessageSerials.size() - trimTo, nextMessageSerials.size()) : nextMessageSerials);
    }

    private void saveLocalSessionState(byte[] remoteId, LocalCommSessionState newState) {
        localSessions.put(remoteId, newState);
        log.trace(tracePrefix + " Saved session state for " + Utils.getDebugStringFromId(remoteId));
    }

    /**
     * Sends an empty custom payload; the real ack is the ackSerial that sendMessage puts in every
     * message, and the constructor's processor absorbs the payload on receipt. It goes through
     * sendMessage, so it counts as an outstanding message like any other.
     */
    private boolean sendAckMessage(byte[] destId) {
        TypedPayload payload = TypedPayloadUtils.wrapCustom(new byte[0],
                "CommSession2", "AckMessage", null);
        return sendMessage(destId, payload);
    }

    /**
     * Starts a session as the initiating side using the peer's first pre-key bundle: runs X3DH,
     * picks a random 8-byte session id, initialises the ratchet with the bundle's pre-key and
     * encrypts INITIAL_DR_MESSAGE into the seed. The seed is published as a private broadcast,
     * with local metadata naming the peer so checkAndDeleteOutboundSessionSeed can find it, and is
     * also offered to the push service. Returns null if the peer has no bundles or X3DH fails.
     */
    private LocalCommSessionState startNewSession(IdentityDescriptor remoteDescriptor) {
        long now = System.currentTimeMillis();

        if (remoteDescriptor.getX3dhPreKeyBundles().isEmpty()) {
            log.trace(tracePrefix + " Failed to generate session for " + IdentityService.toString(remoteDescriptor) + ": no pre-keys");
            return null;
        }

        X3DHPreKeyBundle preKeyBundle = remoteDescriptor.getX3dhPreKeyBundles().get(0);
        Pair<byte[], X3DHInitialMessage> x3dhResult = cryptoHelper.createX3DHInitialMessage(
                remoteDescriptor, preKeyBundle);

        if (x3dhResult != null) {
            byte[] sessionId = cryptoHelper.generateRandomBytes(8);
            DoubleRatchet.State state = DoubleRatchet.initStateFirst(
                    DoubleRatchet.generateInitialSharedSecrets(x3dhResult.getLeft()),
                    preKeyBundle.getPreKey());
            DoubleRatchetMessage initialDRMessage = encrypt(state, remoteDescriptor, INITIAL_DR_MESSAGE);

            // The ratchet state stored here has already been advanced by encrypting the initial
            // message, so own messages continue after it.
            LocalCommSessionState localState = new LocalCommSessionState(ByteBuffer.wrap(sessionId), now, CryptoThriftUtils.toThrift(state),
                    0, 0, 0, 0, now, now, now, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            CommSessionSeed sessionSeed = new CommSessionSeed(ByteBuffer.wrap(sessionId), now, x3dhResult.getRight(), initialDRMessage);
            CommSessionSeedLocalMetadata localMetadata = new CommSessionSeedLocalMetadata(ByteBuffer.wrap(remoteDescriptor.getId()), ByteBuffer.wrap(sessionId), now);

            TypedPayload payload = TypedPayloadUtils.wrap(sessionSeed, "CommSession2", null, null);

            // The seed broadcast expires 1209600000 ms, that is 14 days, after creation.
            long expiresAtMillis = now + 1209600000L;
            privateBroadcastService.publish(remoteDescriptor, payload,
                    ThriftUtils.serialize(localMetadata), expiresAtMillis);

            commSessionPushService.tryPushCommSessionSeed(remoteDescriptor, sessionSeed, expiresAtMillis);

            return localState;
        } else {
            log.trace(tracePrefix + " Failed to generate session for " + IdentityService.toString(remoteDescriptor) + ": failed to create initial message");
            return null;
        }
    }

    /**
     * Appends the file just written as an outstanding entry with deleteAt 0, meaning not yet
     * scheduled, so deleteOutstandingMessages removes it when its ack arrives. If the list grows
     * past 200, the oldest entries are dropped from the front and their remote files deleted, with
     * failures only logged.
     */
    private void updateOutstandingMessages(LocalCommSessionState localCommSessionState, byte[] destId,
            int sequence, byte[] messageName) {
        List<LocalCommSessionOutstandingMessage> messages =
                new ArrayList<>(localCommSessionState.getOutstandingMessages());
        messages.add(new LocalCommSessionOutstandingMessage(sequence, ByteBuffer.wrap(messageName), 0L));
        while (messages.size() > 200) {
            // force delete message
            LocalCommSessionOutstandingMessage removed = messages.get(0);
            log.warn(tracePrefix + " Deleting outstanding message " + removed.getSerial()
                    + " to " + Utils.getDebugStringFromId(destId) + ", " + Utils.getDebugStringFromBytes(removed.getName()));
            boolean deleteSuccess = remoteMessageHandler.delete(removed.getName());
            if (!deleteSuccess) {
                log.warn(tracePrefix + " Failed to delete outstanding message " + removed.getSerial()
                        + " to " + Utils.getDebugStringFromId(destId) + ", " + Utils.getDebugStringFromBytes(removed.getName()));
            }
            messages.remove(0);
        }
        localCommSessionState.setOutstandingMessages(messages);
    }

    public void addCommSessionEstablishmentCallback(CommSessionEstablishmentCallback callback) {
        this.sessionEstablishmentCallbacks.add(callback);
    }

    /**
     * Processors registered here are tried after the built-in ack processor added in the
     * constructor.
     */
    public void addMessageProcessor(PayloadTypePredicate predicate, MessageProcessor processor) {
        this.messageProcessors.add(Pair.of(predicate, processor));
    }

    /**
     * Attempt to establish session with remoteId if possible.
     * @return true if a session with remoteId exists or was created.
     */
    public boolean establishSessionWith(byte[] remoteId) {
        if (cryptoHelper.isOwnId(remoteId)) {
            return false;
        }
        LocalIdentityDescriptorState localIdentityDescriptorState = remoteIdentityFetcher.fetch(remoteId);
        if (localIdentityDescriptorState == null) {
            return false;
        }
        synchronized (getSessionLock(remoteId)) {
            return getOrCreateSession(localIdentityDescriptorState.getDescriptor(), true, true) != null;
        }
    }

    /**
     * Returns own messages sent to senderId that were acked by it.
     * @param consume true to clear the list of unconsumed acked messages
     * @return list of acked messages, could be empty under error
     */
    public List<ReceivedMessage> fetchAckedMessages(byte[] senderId, boolean consume) {
        List<ReceivedMessage> messages = new ArrayList<>();
        if (cryptoHelper.isOwnId(senderId)) {
            return messages;
        }

        synchronized (getSessionLock(senderId)) {
            LocalCommSessionState localSessionState = localSessions.get(senderId);
            if (localSessionState == null || localSessionState.getUnconsumedAckedMessageSerials().isEmpty()) {
                return messages;
            }

            for (int idx: localSessionState.getUnconsumedAckedMessageSerials()) {
                LocalCommSessionMessage message = localMessagesSent.get(senderId, idx);
                if (message == null) {
                    continue;
                }

                if (!message.isSetAckedAt()) {
                    log.debug(tracePrefix + " Message not acked: " + Utils.getDebugStringFromId(senderId) + ":" + idx);
                    continue;
                }

                messages.add(new ReceivedMessage(senderId, message.getMessage().getTimestamp(), message.getMessage().getPayload()));
            }

            if (consume) {
                localSessionState.setUnconsumedAckedMessageSerials(new ArrayList<>());
                saveLocalSessionState(senderId, localSessionState);
                // message garbage collection is done elsewhere
            }
        }
        return messages;
    }

    /**
     * Request new messages from senderId
     * @param consume true to mark the messages as consumed
     * @return list of new messages, could be empty under error
     */
    public List<ReceivedMessage> fetchNewMessages(byte[] senderId, boolean consume) {
        List<ReceivedMessage> messages = new ArrayList<>();
        if (cryptoHelper.isOwnId(senderId)) {
            return messages;
        }

        synchronized (getSessionLock(senderId)) {
            LocalCommSessionState localSessionState = localSessions.get(senderId);
            if (localSessionState == null || localSessionState.getUnconsumedMessageSerials().isEmpty()) {
                return messages;
            }

            long now = System.currentTimeMillis();
            for (int idx: localSessionState.getUnconsumedMessageSerials()) {
                LocalCommSessionMessage message = localMessagesReceived.get(senderId, idx);
                if (message == null) {
                    continue;
                }

                if (message.isSetConsumedAt()) {
                    log.debug(tracePrefix + " Message already consumed: " + Utils.getDebugStringFromId(senderId) + ":" + idx);
                    continue;
                }

                messages.add(new ReceivedMessage(senderId, message.getMessage().getTimestamp(), message.getMessage().getPayload()));
                if (consume) {
                    message.setConsumedAt(now);
                    localMessagesReceived.put(senderId, message);
                }
            }

            if (consume) {
                localSessionState.setUnconsumedMessageSerials(new ArrayList<>());
                saveLocalSessionState(senderId, localSessionState);
                // message garbage collection is done elsewhere
            }
        }
        return messages;
    }

    /**
     * Get session metadata
     * @return metadata of the session stored under remoteId, null if unknown
     */
    public SessionMetadata getSessionMetadata(byte[] remoteId) {
        LocalCommSessionState state = localSessions.get(remoteId);
        if (state == null) {
            return null;
        }

        return new SessionMetadata(state.getLastReceivedAt(), state.getLastForwardCheckTime(),
                    state.getLastLostCheckTime(), state.getOutstandingMessages().size());
    }

    /**
     * Check if there is a local session with remoteId.
     * @return true if has local session.
     */
    public boolean haveSessionWith(byte[] remoteId) {
        return localSessions.get(remoteId) != null;
    }

    /**
     * Read and process messages from remote. Possibly creates a session from a remote session seed.
     * Messages matched by a processor are handed to it, the rest are stored as unconsumed.
     * Records acks and deletes acked outstanding messages. Saves session state.
     * @param expectedMessages positive to look ahead that many messages, negative to check skipped messages, 0 for the next one.
     * @return stats consisting of number of received messages (unprocessed and processed).
     */
    ReceivedMessagesStats readMessages(byte[] remoteId, int expectedMessages) {
        if (cryptoHelper.isOwnId(remoteId)) {
            return new ReceivedMessagesStats();
        }
        LocalIdentityDescriptorState localIdentityDescriptorState = remoteIdentityFetcher.fetch(remoteId);
        if (localIdentityDescriptorState == null) {
            return new ReceivedMessagesStats();
        }

        // sendAckMessage below calls sendMessage, which takes this same lock again; Java monitors
        // are reentrant, so this does not block.
        synchronized (getSessionLock(remoteId)) {
            LocalCommSessionState localSessionState =
                    getOrCreateSession(localIdentityDescriptorState.getDescriptor(), true, false);
            if (localSessionState == null) {
                return new ReceivedMessagesStats();
            }

            long now = System.currentTimeMillis();
            int nextToAckByRemoteOld = localSessionState.getNextToAckByRemote();
            List<Integer> nextMessageSerials = new ArrayList<>(localSessionState.getUnconsumedMessageSerials());

            boolean foundMessage = false;
            int receivedMessages = 0;
            int processedMessages = 0;
            int idx = expectedMessages;
            for (;;) {
                CommSessionMessage commSessionMessage = readNewMessageFrom(localIdentityDescriptorState.getDescriptor(), localSessionState, idx);
                if (commSessionMessage == null) {
                    break;
                } else {
                    foundMessage = true;
                    if (idx > 0) {
                        idx = 0; // look ahead only on the first read
                    }

                    TypedPayload payload = commSessionMessage.getPayload();
                    boolean processed = false;
                    for (Pair<PayloadTypePredicate, MessageProcessor> pair: messageProcessors) {
                        if (pair.getLeft().match(payload.getMetadata())) {
                            SessionId sessionId = new SessionId(SessionType.COMM_SESSION, ByteBuffer.wrap(localIdentityDescriptorState.getDescriptor().getId()));
                            MessageProcessor.Result result = pair.getRight().process(sessionId, payload);
                            // SUCCESS_REDUNDANT claims the message without counting it as
                            // processed; any other result is logged and the next matching
                            // processor is tried.
                            if (result == MessageProcessor.Result.SUCCESS || result == MessageProcessor.Result.SUCCESS_REDUNDANT) {
                                if (result != MessageProcessor.Result.SUCCESS_REDUNDANT) {
                                    ++processedMessages;
                                }
                                processed = true;
                                break;
                            } else {
                                log.debug(tracePrefix + " Invalid message passed to " + pair.getRight().getClass().getName() +
                                        ": " + payload.getMetadata().toString());
                            }
                        }
                    }

                    if (!processed) {
                        // not handled by any processor, store for fetchNewMessages
                        LocalCommSessionMessage toStore = new LocalCommSessionMessage(now, commSessionMessage);
                        localMessagesReceived.put(remoteId, toStore);
                        nextMessageSerials.add(commSessionMessage.getSerial());
                        ++receivedMessages;
                    }
                }
            }

            if (foundMessage) {
                localSessionState.setLastReceivedAt(now);
            }

            localSessionState.setUnconsumedMessageSerials(nextMessageSerials);

            int nextToAckByRemoteNew = localSessionState.getNextToAckByRemote();
            // Ack bookkeeping runs only when this read raised the peer's ack, so the old and new
            // values describe exactly the newly acked range.
            if (nextToAckByRemoteNew > nextToAckByRemoteOld) {
                recordAcks(remoteId, localSessionState, now, nextToAckByRemoteOld, nextToAckByRemoteNew);
                deleteOutstandingMessages(localSessionState, remoteId,
                        nextToAckByRemoteOld, nextToAckByRemoteNew, now);
            }

            if (expectedMessages > 0) {
                localSessionState.setLastForwardCheckTime(now);
            }
            if (expectedMessages < 0) {
                localSessionState.setLastLostCheckTime(now);
            }
            saveLocalSessionState(remoteId, localSessionState);

            // nextRemoteSerialToAck is set by sendMessage, so this counts peer messages received
            // since our last send. Example: nextSerialRemote=150 and nextRemoteSerialToAck=40
            // differ by 110, over 100, so an ack is sent.
            if (localSessionState.getNextSerialRemote() - localSessionState.getNextRemoteSerialToAck() > 100) {
                sendAckMessage(remoteId);
            }

            return new ReceivedMessagesStats(receivedMessages, processedMessages);
        }
    }

    /**
     * Send a DR message to destId over an existing session. Saves session state.
     * @return false if there is no session or too many messages are outstanding.
     */
    public boolean sendMessage(byte[] destId, TypedPayload payload) {
        if (cryptoHelper.isOwnId(destId)) {
            return false;
        }
        LocalIdentityDescriptorState localIdentityDescriptorState = remoteIdentityFetcher.fetch(destId);
        if (localIdentityDescriptorState == null) {
            return false;
        }

        synchronized (getSessionLock(destId)) {
            LocalCommSessionState localSessionState =
                    getOrCreateSession(localIdentityDescriptorState.getDescriptor(), false, false);
            if (localSessionState == null) {
                return false;
            }

            int serial = localSessionState.getNextSerialOwn();
            // Refuses to send while 200 files await acks, so the cap in updateOutstandingMessages
            // is not reached from here.
            if (localSessionState.getOutstandingMessages().size() >= 200) {
                return false;
            }

            DoubleRatchet.State state = CryptoThriftUtils.fromThrift(localSessionState.getDoubleRatchetState());
            long now = System.currentTimeMillis();
            // This name goes into the message and becomes the file name of the next send, so the
            // peer can read the next message by name without looking ahead.
            byte[] nextMessageName = DoubleRatchetMessageKeyExtension.getMessageKeySelf(state, 1);
            // Acks everything received so far: with nextSerialRemote 10 the ack serial is 9, and
            // with nothing received it is -1.
            CommSessionMessage commSessionMessage = new CommSessionMessage(serial, now,
                    localSessionState.getNextSerialRemote() - 1, payload);
            commSessionMessage.setRefId(Utils.generateRandomBytes(4));
            commSessionMessage.setNextMessageName(nextMessageName);

            LocalCommSessionMessage toStore = new LocalCommSessionMessage(now, commSessionMessage);
            localMessagesSent.put(destId, toStore);
            byte[] messageName = localSessionState.getNextMessageNameOwn() != null ? localSessionState.getNextMessageNameOwn()
                    : DoubleRatchetMessageKeyExtension.getMessageKeySelf(state, 0);
            byte[] rawData = ThriftUtils.serialize(commSessionMessage);
            DoubleRatchetMessage encryptedMessage = encrypt(state, localIdentityDescriptorState.getDescriptor(), rawData);
            localSessionState.setDoubleRatchetState(CryptoThriftUtils.toThrift(state));
            localSessionState.setNextSerialOwn(serial + 1);
            // Marks all peer serials received so far as acked by this message, which resets the
            // count readMessages compares against 100.
            localSessionState.setNextRemoteSerialToAck(localSessionState.getNextSerialRemote());
            localSessionState.setNextMessageNameOwn(nextMessageName);
            updateOutstandingMessages(localSessionState, destId, serial, messageName);
            saveLocalSessionState(destId, localSessionState);
            OutboundDataWrapperRaw wrapper = new OutboundDataWrapperRaw(ThriftUtils.serialize(encryptedMessage),
                    null, now + 1209600000L);
            boolean overwritten = remoteMessageHandler.write(messageName, wrapper);
            // write reports an existing file under this name being replaced, which is logged.
            if (overwritten) {
                log.warn(tracePrefix + " Overwritten message " + serial + " to " + Utils.getDebugStringFromId(destId)
                        + ":" + Utils.getDebugStringFromBytesShort(localSessionState.getSessionId()));
            }
            log.trace(tracePrefix + " Sent message " + serial + " to " + Utils.getDebugStringFromId(destId)
                    + ", outstandingMessages=" + localSessionState.getOutstandingMessages().size());

            return true;
        }
    }

    /**
     * Also registers onSessionSeedPushReceived, so pushed seeds go through the same conflict rules
     * as seeds read from broadcasts.
     */
    public void setCommSessionPushService(CommSessionPushService commSessionPushService) {
        this.commSessionPushService = commSessionPushService;
        commSessionPushService.setCallback(this::onSessionSeedPushReceived);
    }


}
