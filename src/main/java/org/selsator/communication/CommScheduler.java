/*
 * Schedules background reads for direct peer sessions, shared sessions and shared objects on one
 * daemon message-loop thread. The thread is started by init with a NativeSchedulingProvider, which
 * supplies the clock, connectivity and native wakeups. Callers register periodic syncs or request
 * immediate reads, which create or reschedule per-peer and per-object states kept in sets ordered
 * by next check time. Each loop pass waits on a wakeup queue, runs whatever is due while a
 * connection exists, completes the queued futures and arms the next provider wakeup from the
 * earliest pending time. Interaction reports and service callbacks feed timestamps back, so check
 * intervals shrink after activity and back off during silence.
 */
package org.selsator.communication;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.selsator.admin.RemoteAdminHostService;
import org.selsator.identity.IdentityProfileReadService;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.Threads;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommScheduler {
    private static final Logger log = LoggerFactory.getLogger(CommScheduler.class);

    /**
     * Forward-message checks apply only once 14 days have passed since the last reception and are
     * spaced at least 2 days apart. They ask for 150 messages when the last reception is over 30
     * days old, else 8; see determineForwardMessageCheck.
     */
    private static final long CHECK_FORWARD_MESSAGES_AGE = 1209600000L; // 14 days
    private static final long CHECK_FORWARD_MESSAGES_INTERVAL = 172800000L; // 2 days
    private static final long CHECK_FORWARD_MESSAGES_OLD_AGE = 2592000000L; // 30 days
    private static final int CHECK_FORWARD_MESSAGES_COUNT_OLD = 150;
    private static final int CHECK_FORWARD_MESSAGES_COUNT_NEW = 8;
    /**
     * A lost-message check needs 12 hours without reception. Its wait from the last reception is
     * twice the larger of 12 hours and the gap between that reception and the previous lost check.
     */
    private static final long CHECK_LOST_MESSAGES_AGE = 43200000L; // 12 hours
    private static final long CHECK_LOST_MESSAGES_INTERVAL = 43200000L; // 12 hours
    /**
     * Throttles checkForNewHostedProfiles, measured on the wall clock rather than the provider
     * clock.
     */
    private static final long CHECK_PROFILE_INTERVAL = 300000L; // 5 minutes
    /**
     * After a send while shared-session work is buffered, the shared-session pass is pulled
     * forward to at most this many milliseconds away, so sends close together share one pass.
     */
    private static final long SSS_LAG = 5000L;
    /**
     * Delay before retrying processSharedSessions while the service still reports buffered work
     * after a loop pass.
     */
    private static final long SHARED_SESSIONS_RETRY_INTERVAL = 120000L; // 2 minutes

    /**
     * Upper bound with four uses: the wakeup queue poll timeout, the fallback wake delay when
     * nothing is scheduled, the starting scan horizon in the read passes, and both intervals of
     * states created by immediate reads.
     */
    private static final long MAX_CHECK_INTERVAL = 31536000000L; // 365 days
    /**
     * Stands for a stored time of 0, meaning no time recorded; it sits far enough above
     * Long.MIN_VALUE that subtracting it from a current time does not overflow.
     */
    private static final Long MIN_TIME_VALUE = Long.MIN_VALUE/100;
    /**
     * A computed wake time already in the past is replaced by now plus this delay in
     * scheduleNextWakeup.
     */
    private static final long SMALL_INTERVAL = 5000L;

    // if the last interaction time is within this threshold, don't reschedule
    private static final long SMALL_INTERVAL_THRESHOLD = 5000L;

    private boolean closed;
    private NativeSchedulingProvider provider;

    /**
     * Provider-clock time of the next shared-session pass. It is Long.MAX_VALUE when no work is
     * buffered, and getNextWakeTime folds it in.
     */
    private long nextSharedSessionsCheckTime;
    /**
     * Provider time of the wakeup last handed to the provider; cleared to 0 at the start of each
     * loop pass after the pending wakeup is cancelled.
     */
    private long nextWakeupScheduledTime;
    /**
     * Wall-clock millis of the last unforced hosted profile check; 0 initially, so the first call
     * is not throttled.
     */
    private long lastHostedProfileCheckTime;

    private final String tracePrefix;
    /**
     * Each element is one wakeup request; the loop blocks on it, then drains and deduplicates the
     * rest so one pass answers every request queued so far.
     */
    private final BlockingQueue<SyncFuture> messageLoopWakeupQueue = new LinkedBlockingQueue<>();
    private final byte[] ownId;
    private final RemoteWriteService remoteWriteService;
    private final RemoteIdentityFetcher remoteIdentityFetcher;
    private final RemoteAdminHostService remoteAdminHostService;
    private final CommSessionService commSessionService;
    private final SharedSessionService sharedSessionService;
    private final SharedObjectReadService sharedObjectReadService;
    /**
     * Keyed by ByteBuffer because byte[] uses identity equality, while a wrapped buffer compares
     * its contents. Its monitor is held when a state is created or removed, and it is taken before
     * the sorted set's monitor when both are needed.
     */
    private final Map<ByteBuffer, DirectSyncState> id2directSyncState = new ConcurrentHashMap<>();
    /**
     * Ordered by nextCheckTime with ties broken by id, so the first element is the next due peer.
     * TreeSet is not thread-safe, so it is accessed under its own monitor. A state's nextCheckTime
     * must change only through setNextCheckTime, which removes and re-adds it; changing it in
     * place would leave the tree misordered and later removes would miss.
     */
    private final Set<DirectSyncState> directSyncStatesByNextCheckTime = new TreeSet<>(new DirectSyncStateComparator());
    /**
     * Same ordering and locking rules as the direct set; lookups by id are linear scans through
     * findObject, since the set is ordered by time.
     */
    private final Set<SharedObjectReadState> sharedObjectReadStatesByNextCheckTime = new TreeSet<>(new SharedObjectReadStateComparator());
    private final IdentityProfileReadService identityProfileReadService;
    /**
     * Built in the constructor but only started by init; it repeats messageLoop while closed is
     * false.
     */
    private final Thread messageLoopThread;
    private CommSessionMessageCallback commSessionMessageCallback;
    private SharedSessionCallback sharedSessionCallback;

    /**
     * Lets the shared object service ask for an immediate fetch; the returned future is discarded,
     * so the service does not wait for the read.
     */
    private final SharedObjectCallbackInternal sharedObjectCallbackInternal = new SharedObjectCallbackInternal() {
        @Override
        public void requestImmediateFetch(byte[] objectId, byte[] fromId) {
            requestImmediateSharedObjectRead(objectId, fromId);
        }
    };
    /**
     * Relays shared session events to the public callback through Threads.submitTask rather than
     * inline. For received and sent messages it first records the interaction on the peers' direct
     * sync states.
     */
    private final SharedSessionCallbackInternal sharedSessionCallbackInternal = new SharedSessionCallbackInternal() {
        @Override
        public void onDescriptorUpdated(final byte[] sessionId) {
            if (sharedSessionCallback != null)
                Threads.submitTask(new Runnable() { public void run() { sharedSessionCallback.onDescriptorUpdated(sessionId); } });
        }

        @Override
        public void onMessagesAcked(final byte[] sessionId) {
            if (sharedSessionCallback != null)
                Threads.submitTask(new Runnable() { public void run() { sharedSessionCallback.onMessagesAcked(sessionId); } });
        }

        @Override
        public void onMessagesReceived(final byte[] sessionId) {
            reportSharedSessionInteraction(sessionId, InteractionType.RECEIVED);
            if (sharedSessionCallback != null)
                Threads.submitTask(new Runnable() { public void run() { sharedSessionCallback.onMessagesReceived(sessionId); } });
        }

        @Override
        public void onMessagesSent(byte[] sessionId) {
            reportSharedSessionInteraction(sessionId, InteractionType.SENT);
            long now = provider.getTime();
            // Only pulls the shared-session pass forward; a pass already due within SSS_LAG is
            // left alone. Example: a send at now=1000 with the next check at Long.MAX_VALUE sets
            // 6000; a second send at 3000 finds 6000 > 8000 false and changes nothing.
            if (sharedSessionService.hasBufferedWork() && nextSharedSessionsCheckTime > now + SSS_LAG) {
                nextSharedSessionsCheckTime = now + SSS_LAG;
                scheduleNextWakeup();
            }
        }
    };

    /**
     * Registers the internal callbacks with the read and session services; the loop thread is only
     * built here and waits for init to start it.
     */
    public CommScheduler(String tracePrefix, byte[] ownId,
                         RemoteWriteService remoteWriteService,
                         RemoteIdentityFetcher remoteIdentityFetcher,
                         RemoteAdminHostService remoteAdminHostService,
                         CommSessionService commSessionService,
                         SharedSessionService sharedSessionService,
                         SharedObjectReadService sharedObjectReadService,
                         IdentityProfileReadService identityProfileReadService) {
        this.tracePrefix = tracePrefix;
        this.ownId = ownId;
        this.remoteWriteService = remoteWriteService;
        this.remoteIdentityFetcher = remoteIdentityFetcher;
        this.remoteAdminHostService = remoteAdminHostService;
        this.commSessionService = commSessionService;
        this.sharedSessionService = sharedSessionService;
        this.sharedObjectReadService = sharedObjectReadService;
        this.identityProfileReadService = identityProfileReadService;

        sharedObjectReadService.setCallback(sharedObjectCallbackInternal);
        sharedSessionService.setCallback(sharedSessionCallbackInternal);

        messageLoopThread = new Thread("CommSchedulerThread") {
            public void run() {
                while (!closed) messageLoop();
            }
        };
    }

    /**
     * Cancelling a comm session also drops the periodic fetch of that identity's profile object.
     * For a shared session only the session's shared object poll is removed, and the direct syncs
     * added for its participants stay.
     */
    public void cancelPeriodicSync(SessionId sessionId) {
        if (sessionId.getType() == SessionType.COMM_SESSION) {
            cancelPeriodicCommSessionSync(sessionId.getId());
            cancelPeriodicIdentityProfileFetch(sessionId.getId());
        }
        else if (sessionId.getType() == SessionType.SHARED_SESSION)
            cancelPeriodicSharedSessionSync(sessionId.getId());
    }

    /**
     * Unless forced, returns without contacting the admin host when the last check was under 5
     * minutes ago on the wall clock; each newly reported profile gets a session via
     * establishSessionWith.
     */
    public void checkForNewHostedProfiles(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastHostedProfileCheckTime < CHECK_PROFILE_INTERVAL) return;
        lastHostedProfileCheckTime = now;
        List<byte[]> profileIds = remoteAdminHostService.checkForNewProfiles();
        for (byte[] profileId : profileIds)
            commSessionService.establishSessionWith(profileId);
    }

    /**
     * Must be called once before the scheduler runs; a second call fails the precondition with
     * IllegalArgumentException. Provider wakeups become wakeup-queue entries. The shared session
     * time starts at the provider's now, so the first loop pass sees a due time and runs the
     * direct read pass.
     */
    public void init(NativeSchedulingProvider provider) {
        Preconditions.checkArgument(this.provider == null);
        this.provider = provider;
        provider.setCallbacks(new NativeSchedulingProvider.Callbacks() {
            @Override
            public void wakeUp() {
                wakeMessageLoopThread();
            }
        });
        nextSharedSessionsCheckTime = provider.getTime();
        messageLoopThread.setDaemon(true);
        messageLoopThread.start();
    }

    /**
     * Counts as an INTERACTION, which together with SENT drives the backoff in updateNextCheckTime
     * and the forward-check spacing.
     */
    public void reportInteraction(SessionId sessionId) {
        reportInteraction(sessionId, InteractionType.INTERACTION);
    }

    /**
     * For a comm session the peer is polled directly within the given bounds, and its identity
     * profile object is polled at the object's own interval. For a shared session the bounds apply
     * to the participants' direct syncs.
     */
    public void requestPeriodicSync(SessionId sessionId, long minSessionCheckInterval,
                                    long maxSessionCheckInterval) {
        if (sessionId.getType() == SessionType.COMM_SESSION) {
            requestPeriodicCommSessionSync(sessionId.getId(), minSessionCheckInterval,
                    maxSessionCheckInterval);
            requestPeriodicIdentityProfileFetch(sessionId.getId());
        }
        else if (sessionId.getType() == SessionType.SHARED_SESSION)
            requestPeriodicSharedSessionSync(sessionId.getId(), minSessionCheckInterval,
                    maxSessionCheckInterval);
    }

    public void setCommSessionMessageCallback(CommSessionMessageCallback callback) {
        this.commSessionMessageCallback = callback;
    }

    public void setSharedSessionCallback(SharedSessionCallback callback) {
        this.sharedSessionCallback = callback;
    }

    /**
     * Removes from the map and then the sorted set while holding the map's monitor, the same
     * nesting as requestImmediateCommSessionRead, so the two do not interleave.
     */
    private void cancelPeriodicCommSessionSync(byte[] peerId) {
        ByteBuffer peerIdBuf = ByteBuffer.wrap(peerId);
        // update id2directSyncState
        synchronized (id2directSyncState) {
            DirectSyncState state = id2directSyncState.remove(peerIdBuf);
            if (state != null)
                synchronized (directSyncStatesByNextCheckTime) { directSyncStatesByNextCheckTime.remove(state); }
        }
    }

    /**
     * No profile object id for the identity means there is no object read state to remove.
     */
    private void cancelPeriodicIdentityProfileFetch(byte[] identityId) {
        byte[] profileObjectId = identityProfileReadService.getObjectId(identityId);
        if (profileObjectId == null)
            return;
        cancelPeriodicObjectFetch(profileObjectId);
    }

    /**
     * Without metadata the object is left in the set. Otherwise its read state is found by id and
     * removed; the direct sync with the object's publisher is not touched.
     */
    private void cancelPeriodicObjectFetch(byte[] objectId) {
        final SharedObjectReadService.ObjectMetadata sharedObjectMetadata =
                sharedObjectReadService.getObjectMetadata(objectId);
        if (sharedObjectMetadata == null) {
            log.debug(tracePrefix + " Cannot cancel periodic fetch for object " +
                    Utils.getDebugStringFromId(objectId));
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(objectId);
        synchronized (sharedObjectReadStatesByNextCheckTime) {
            // update sharedObjectReadStatesByNextCheckTime
            SharedObjectReadState state = findObject(sharedObjectReadStatesByNextCheckTime, buffer);
            if (state != null)
                sharedObjectReadStatesByNextCheckTime.remove(state);
        }
    }

    private void cancelPeriodicSharedSessionSync(byte[] sessionId) {
        final SharedSessionService.SessionMetadata sessionMetadata = sharedSessionService.getSessionMetadata(sessionId);
        // An unknown session only logs; nothing is removed.
        if (sessionMetadata == null) {
            log.debug(tracePrefix + " Canceling invalid session "
                    + Utils.getDebugStringFromId(sessionId));
            return;
        }
        // Shared session sync is done as a shared object sync
        cancelPeriodicObjectFetch(sessionMetadata.sharedObjectId);
    }

    /**
     * Returns how many forward messages to request, or 0 for none. When there has been interaction
     * since the last forward check, the wait is just 2 days. Example: last reception at day 0 and
     * last forward check at day 20 with no interaction since give a wait of max(2, 20) = 20 days;
     * the next check comes at day 40, and since 40 exceeds 30 it asks for 150.
     */
    private int determineForwardMessageCheck(byte[] peerId, long now,
                                             DirectSyncState syncState) {
        long lastReceived = syncState.lastInteractionTime.get(InteractionType.RECEIVED);
        long lastForwardCheck = syncState.lastForwardCheckTime;
        long forwardCheckAge = now - lastReceived;
        if (forwardCheckAge < CHECK_FORWARD_MESSAGES_AGE)
            return 0;
        // Check forward messages at most once per CHECK_FORWARD_MESSAGES_INTERVAL. Without any
        // interaction since the last forward check, wait at least as long as the time between
        // the last reception and the last forward check.
        long lastInteraction = Math.max(
                syncState.lastInteractionTime.get(InteractionType.INTERACTION),
                syncState.lastInteractionTime.get(InteractionType.SENT));
        long lastForwardCheckAge = lastForwardCheck - lastReceived;
        long requiredNextForwardCheckInterval;
        if (lastInteraction < lastForwardCheck)
            requiredNextForwardCheckInterval = Math.max(CHECK_FORWARD_MESSAGES_INTERVAL,
                    lastForwardCheckAge);
        else
            requiredNextForwardCheckInterval = CHECK_FORWARD_MESSAGES_INTERVAL;
        if (lastForwardCheck + requiredNextForwardCheckInterval > now)
            return 0;
        int forwardCheckCount = (forwardCheckAge > CHECK_FORWARD_MESSAGES_OLD_AGE) ?
                CHECK_FORWARD_MESSAGES_COUNT_OLD : CHECK_FORWARD_MESSAGES_COUNT_NEW;
        log.debug(tracePrefix + " Checking " + forwardCheckCount
                + " forward messages from " + Utils.getDebugStringFromId(peerId)
                + " lastReceived=" + toAbsoluteTime(lastReceived));
        return forwardCheckCount;
    }

    /**
     * Lost checks take priority over forward checks, and whichever fires has its timestamp set to
     * now, which spaces the next one. The checks are skipped when RECEIVED holds MIN_TIME_VALUE,
     * which newSyncState stores when the stored last received time is 0. A state built without
     * metadata holds 0 instead and is not skipped.
     */
    private int determineForwardOrLostMessageCheck(byte[] peerId, long now,
                                                   DirectSyncState syncState) {
        if (MIN_TIME_VALUE.equals(syncState.lastInteractionTime.get(InteractionType.RECEIVED)))
            return 0;

        int lostMessageCheck = determineLostMessageCheck(peerId, now, syncState);
        if (lostMessageCheck != 0) {
            syncState.lastLostCheckTime = now;
            return lostMessageCheck;
        }

        int forwardMessageCheck = determineForwardMessageCheck(peerId, now, syncState);
        if (forwardMessageCheck != 0) {
            syncState.lastForwardCheckTime = now;
            return forwardMessageCheck;
        }
        return 0;
    }

    /**
     * Returns -1, the marker handed to readMessages as maxMessagesIn, or 0. Example: reception at
     * hour 0 and the previous lost check at hour 30 give a gap of 30 hours, so the next check
     * waits until hour 60. With the previous check at or before the reception, the gap is at most
     * 0 and the wait is 24 hours.
     */
    private int determineLostMessageCheck(byte[] peerId, long now, DirectSyncState syncState) {
        long lastReceived = syncState.lastInteractionTime.get(InteractionType.RECEIVED);
        long nonReceptionAge = now - lastReceived;
        if (nonReceptionAge < CHECK_LOST_MESSAGES_AGE)
            return 0;
        long lastCheckAge = syncState.lastLostCheckTime - lastReceived;
        if (lastReceived + 2 * Math.max(CHECK_LOST_MESSAGES_INTERVAL, lastCheckAge) > now)
            return 0;
        log.debug(tracePrefix + " Checking lost messages from " + Utils.getDebugStringFromId(peerId)
                + " lastReceived=" + toAbsoluteTime(lastReceived));
        return -1;
    }

    /**
     * Linear scan comparing buffer contents; returns null when no state has this id.
     */
    private SharedObjectReadState findObject(Set<SharedObjectReadState> states,
                                             ByteBuffer objectId) {
        for (SharedObjectReadState state : states) if (objectId.equals(state.id)) return state;
        return null;
    }

    /**
     * Converts a wall-clock millisecond time to the provider clock by shifting it by the current
     * offset between the two clocks; 0 maps to MIN_TIME_VALUE. Example: time 1000 with wall clock
     * 1100 and provider time 500 gives 400.
     */
    private long fromAbsoluteTime(long time) {
        if (time == 0)
            return MIN_TIME_VALUE;
        else{
            long now = provider.getTime();
            return time - System.currentTimeMillis() + now;
        }
    }

    /**
     * Returned when a request is skipped, so a caller waiting on it does not block.
     */
    private SyncFuture getCompletedFuture() {
        SyncFuture result = new SyncFuture();
        result.setDone();
        return result;
    }

    /**
     * Earliest of the first entry of each sorted set and the shared session time; Long.MAX_VALUE
     * when nothing is pending.
     */
    private long getNextWakeTime() {
        long nextCheckTime = Long.MAX_VALUE;
        synchronized (directSyncStatesByNextCheckTime) {
            if (!directSyncStatesByNextCheckTime.isEmpty())
                nextCheckTime = Math.min(nextCheckTime
                        , directSyncStatesByNextCheckTime.iterator().next().nextCheckTime);
        }
        synchronized (sharedObjectReadStatesByNextCheckTime) {
            if (!sharedObjectReadStatesByNextCheckTime.isEmpty())
                nextCheckTime = Math.min(nextCheckTime
                        , sharedObjectReadStatesByNextCheckTime.iterator().next().nextCheckTime);
        }
        return Math.min(nextCheckTime, nextSharedSessionsCheckTime);
    }

    /**
     * Own identity counts as fresh without a fetch. Any other identity is stale when it has no
     * descriptor, no validUntil, or a validUntil before the current wall-clock time.
     */
    private boolean isIdentityMissingOrStale(byte[] identityId) {
        if (Arrays.equals(identityId, ownId))
            return false;
        LocalIdentityDescriptorState descriptorState = remoteIdentityFetcher.fetch(identityId);
        long now = System.currentTimeMillis();
        return descriptorState == null || !descriptorState.isSetValidUntil()
                || descriptorState.getValidUntil() < now;
    }

    /**
     * One pass: wait up to a year for a wakeup request, run due work while connected, complete the
     * gathered futures, then arm the next wakeup.
     */
    private void messageLoop() {
        SyncFuture future = null;
        try {
            // Interruption is ignored; the pass proceeds as if the poll had timed out.
            future = messageLoopWakeupQueue.poll(MAX_CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {}
        if (closed) return;
        // The pending native wakeup is cancelled and the recorded time cleared, so the guard in
        // scheduleNextWakeup(long, long) does not treat the cancelled wakeup as still pending.
        provider.cancelWakeup();
        nextWakeupScheduledTime = 0;
        long now = provider.getTime();
        // Requests that arrived while waiting, or during the previous pass, are all answered by
        // this pass.
        Set<SyncFuture> futures = Utils.drainAndDedup(messageLoopWakeupQueue);
        futures.add(future);
        log.trace(tracePrefix + " messageLoop starting with " + futures.size() + " futures");

        if (provider.hasInternetConnection()) {
            long nextWakeTime = getNextWakeTime();
            // The direct read pass runs only when some tracked time has come due, including shared
            // object times and the shared session time.
            if (nextWakeTime != Long.MAX_VALUE && now >= nextWakeTime)
                readCommSessionMessages();
            // Connectivity is rechecked before each step, since it can change while a step runs.
            if (provider.hasInternetConnection()) processSharedObjects();
            if (provider.hasInternetConnection() && sharedSessionService.hasBufferedWork())
                processSharedSessions();
            if (provider.hasInternetConnection()) remoteWriteService.retryUploads();
            if (provider.hasInternetConnection()) checkForNewHostedProfiles(false);
        }
        if (closed)
            return;

        // Futures are completed only after the work, so a waiter sees a finished pass; a closed
        // scheduler returns before this point.
        for (SyncFuture f : futures)
            f.setDone();

        // Buffered shared session work is retried in two minutes; otherwise the shared session
        // time drops out of the wake calculation.
        if (sharedSessionService.hasBufferedWork()) nextSharedSessionsCheckTime = now + SHARED_SESSIONS_RETRY_INTERVAL;
        else nextSharedSessionsCheckTime = Long.MAX_VALUE;

        scheduleNextWakeup();
    }

    /**
     * Builds a state with all interaction times and lastCheckTime at 0. When the comm session has
     * stored metadata, the last reception and the last forward and lost check times are converted
     * from wall-clock to provider time.
     */
    private DirectSyncState newSyncState(byte[] peerId, ByteBuffer peerIdBuf, long minCheck,
                                         long maxCheck) {
        long now = provider.getTime();
        DirectSyncState result = new DirectSyncState(peerIdBuf, minCheck, maxCheck);
        result.lastCheckTime = 0;
        // The state is not yet in the sorted set; callers insert it through setNextCheckTime,
        // which replaces this placeholder.
        result.nextCheckTime = -1;
        result.lastForwardCheckTime = now;
        result.lastLostCheckTime = now;

        for (InteractionType type : InteractionType.values())
            result.lastInteractionTime.put(type, (long) 0);
        CommSessionService.SessionMetadata metadata = commSessionService.getSessionMetadata(peerId);
        if (metadata != null) {
            result.lastInteractionTime.put(InteractionType.RECEIVED, fromAbsoluteTime(metadata.lastReceivedTime));
            result.lastForwardCheckTime = fromAbsoluteTime(metadata.lastForwardCheckTime);
            result.lastLostCheckTime = fromAbsoluteTime(metadata.lastLostCheckTime);
        }
        return result;
    }

    /**
     * Reads every shared object that is due or nearly due, in time order. Then it reads the object
     * ids the read service has buffered, draining repeatedly until an empty list is returned.
     */
    private void processSharedObjects() {
        log.trace(tracePrefix + " processSharedObjects start");
        // Tracks the earliest next check produced so far in this pass; it starts a year ahead, so
        // at first only the two-thirds rule limits early reads.
        long earliestRescheduledTime = provider.getTime() + MAX_CHECK_INTERVAL;
        List<SharedObjectReadState> readStates;
        synchronized (sharedObjectReadStatesByNextCheckTime) {
            // Works on a copy so reads and rescheduling can modify the set during the loop.
            readStates = new ArrayList<>(sharedObjectReadStatesByNextCheckTime);
        }
        for (SharedObjectReadState readState : readStates) {
            byte[] objectId = Utils.toArray(readState.id);
            long now = provider.getTime();
            boolean dueNow = readState.nextCheckTime <= now;
            // A state not yet due still runs early when at least two thirds of its current wait
            // has elapsed and its time is no later than any next check already set in this pass.
            // Example: last check 0 and next check 90 make it eligible from 60.
            boolean dueSmall = readState.nextCheckTime <= earliestRescheduledTime
                    && now >= readState.nextCheckTime - (readState.nextCheckTime - readState.lastCheckTime)/3;
            if (dueNow || dueSmall) {
                readState.lastCheckTime = now;
                readSharedObject(objectId);
                updateNextCheckTime(readState);
                earliestRescheduledTime = Math.min(earliestRescheduledTime, readState.nextCheckTime);
            }
            else break; //assuming the object states are ordered by time
            // Losing the connection ends the pass, and the buffered object ids stay for a later
            // pass.
            if (!provider.hasInternetConnection()) return;
        }
        // Process all requested object IDs.
        while (true) {
            List<byte[]> objectIds = sharedObjectReadService.consumeBufferedIdsToRead();
            if (objectIds.isEmpty()) return;
            for (byte[] objectId : objectIds)
                readSharedObject(objectId);
        }
    }

    private void processSharedSessions() {
        log.trace(tracePrefix + " processSharedSessions start");
        sharedSessionService.processBufferedWork();
    }

    /**
     * Same due and early-run rules as processSharedObjects, applied to direct peer states; the
     * first state that is neither due nor early ends the scan.
     */
    private void readCommSessionMessages() {
        long earliestRescheduledTime = provider.getTime() + MAX_CHECK_INTERVAL;
        List<DirectSyncState> syncStateList;
        synchronized (directSyncStatesByNextCheckTime) {
            syncStateList = new ArrayList<>(directSyncStatesByNextCheckTime);
        }
        for (DirectSyncState syncState : syncStateList) {
            byte[] peerId = Utils.toArray(syncState.id);
            long now = provider.getTime();
            boolean dueNow = syncState.nextCheckTime <= now;
            boolean dueSmall = syncState.nextCheckTime <= earliestRescheduledTime
                    && now >= syncState.nextCheckTime - (syncState.nextCheckTime - syncState.lastCheckTime)/3;
            if (dueNow || dueSmall) {
                readCommSessionMessages(peerId, syncState, now);
                updateNextCheckTime(syncState);
                earliestRescheduledTime = Math.min(earliestRescheduledTime, syncState.nextCheckTime);
            }
            else break; //assuming the buddies are ordered by time
            if (!provider.hasInternetConnection()) return;
        }
    }

    private void readCommSessionMessages(byte[] peerId, DirectSyncState syncState,
                                             long now) {
        // lastCheckTime is set to now, and updateNextCheckTime in the caller bases the next check
        // on it. maxMessagesIn is 0, a forward count, or -1 for a lost check.
        syncState.lastCheckTime = now;
        log.trace(tracePrefix + " readNewMessages start from "
                + Utils.getDebugStringFromId(peerId));
        int maxMessagesIn = determineForwardOrLostMessageCheck(peerId, now, syncState);

        CommSessionService.ReceivedMessagesStats stats = commSessionService.readMessages(peerId,
                maxMessagesIn);
        // Processed messages count as a reception for timing, but the callback fires only for
        // directly received messages. It runs on the loop thread rather than through
        // Threads.submitTask.
        int interactionCount = stats.receivedDirect+stats.processed;
        if (interactionCount > 0) {
            syncState.lastInteractionTime.put(InteractionType.RECEIVED, now);
            if (commSessionMessageCallback != null && stats.receivedDirect > 0)
                commSessionMessageCallback.onMessagesReceived(peerId);
        }
        log.trace(tracePrefix + " readNewMessages done from "
                + Utils.getDebugStringFromId(peerId) + ", received " + interactionCount);
    }

    private void readSharedObject(byte[] objectId) {
        log.trace(tracePrefix + " readSharedObject start from "
                + Utils.getDebugStringFromId(objectId));
        int messageCount = sharedObjectReadService.readObject(objectId);
        log.trace(tracePrefix + " readSharedObject done from "
                + Utils.getDebugStringFromId(objectId) + ", received " + messageCount);
    }

    /**
     * Ignores peers without a sync state. A repeat of the same interaction type within 5 seconds
     * only updates the timestamp and does not reschedule.
     */
    private void reportDirectInteraction(byte[] peerId, InteractionType type) {
        DirectSyncState state = id2directSyncState.get(ByteBuffer.wrap(peerId));
        if (state == null)
            return;
        long now = provider.getTime();
        long prevTime = state.lastInteractionTime.get(type);
        state.lastInteractionTime.put(type, now);
        if (now - prevTime < SMALL_INTERVAL_THRESHOLD)
            return;
        updateNextCheckTime(state);
        scheduleNextWakeup();
    }

    private void reportInteraction(SessionId sessionId, InteractionType type) {
        if (sessionId.getType() == SessionType.COMM_SESSION)
            reportDirectInteraction(sessionId.getId(), type);
        else if (sessionId.getType() == SessionType.SHARED_SESSION)
            reportSharedSessionInteraction(sessionId.getId(), type);
    }

    /**
     * Only active sessions count. The interaction is credited to each recent peer, or to the
     * session admin when there are none.
     */
    private void reportSharedSessionInteraction(byte[] sessionId, InteractionType type) {
        if (!sharedSessionService.isActiveSession(sessionId))
            return;
        List<byte[]> peers = sharedSessionService.getRecentPeers(sessionId);
        if (!peers.isEmpty())
            for (byte[] peerId : peers) reportDirectInteraction(peerId, type);
        else {
            SharedSessionService.SessionMetadata sessionMetadata =
                    sharedSessionService.getSessionMetadata(sessionId);
            reportDirectInteraction(sessionMetadata.adminId, type);
        }
    }

    /**
     * Skips own id, creates missing states with one-year bounds, and makes each peer due now. The
     * map's monitor is held throughout, so a concurrent cancel cannot interleave. Returns the
     * future of a single loop wakeup covering all peers.
     */
    private SyncFuture requestImmediateCommSessionRead(List<byte[]> peerIds) {
        synchronized (id2directSyncState) {
            long now = provider.getTime();
            for (byte[] peerId : peerIds) {
                if (Arrays.equals(peerId, ownId))
                    continue;
                ByteBuffer peerIdBuf = ByteBuffer.wrap(peerId);
                DirectSyncState syncState = id2directSyncState.computeIfAbsent(peerIdBuf,
                        buffer -> newSyncState(peerId, buffer, MAX_CHECK_INTERVAL, MAX_CHECK_INTERVAL));
                setNextCheckTime(syncState, now);
            }
            return wakeMessageLoopThread();
        }
    }

    /**
     * The publisher comes from the object metadata when fromId is null; unknown objects and stale
     * publishers get an already completed future. Both reads are queued for the next loop pass,
     * where direct sessions are read before shared objects. An untracked object gets a new state
     * with a one-year interval, which stays in the sorted set.
     */
    private SyncFuture requestImmediateSharedObjectRead(byte[] objectId, byte[] fromId) {
        if (fromId == null) {
            SharedObjectReadService.ObjectMetadata sharedObjectMetadata =
                    sharedObjectReadService.getObjectMetadata(objectId);
            if (sharedObjectMetadata == null)
                return getCompletedFuture();
            fromId = sharedObjectMetadata.fromId;
        }
        if (isIdentityMissingOrStale(fromId)) {
            log.info(tracePrefix + " Requested shared object sync from stale identity "
                    + Utils.getDebugStringFromId(fromId) + ", skipping");
            return getCompletedFuture();
        }

        requestImmediateCommSessionRead(Collections.singletonList(fromId));

        synchronized (sharedObjectReadStatesByNextCheckTime) {
            long now = provider.getTime();
            ByteBuffer buffer = ByteBuffer.wrap(objectId);
            SharedObjectReadState state = findObject(sharedObjectReadStatesByNextCheckTime, buffer);
            if (state == null)
                state = new SharedObjectReadState(buffer, MAX_CHECK_INTERVAL);
            setNextCheckTime(state, now);
            return wakeMessageLoopThread();
        }
    }

    /**
     * Requests for self or for a missing or stale identity are dropped. An existing state keeps
     * its schedule but narrows to the smaller of the old and new minimum and maximum intervals. A
     * new state is scheduled from lastCheckTime 0 through updateNextCheckTime.
     */
    private void requestPeriodicCommSessionSync(byte[] peerId, long minSessionCheckInterval,
                                                long maxSessionCheckInterval) {
        if (Arrays.equals(peerId, ownId)) {
            log.warn(tracePrefix + " Requested sync with self");
            return;
        }

        if (isIdentityMissingOrStale(peerId)) {
            log.debug(tracePrefix + " Requested sync with stale identity "
                    + Utils.getDebugStringFromId(peerId) + ", skipping");
            return;
        }

        ByteBuffer peerIdBuf = ByteBuffer.wrap(peerId);
        DirectSyncState syncState;
        synchronized (id2directSyncState) {
            syncState = id2directSyncState.get(peerIdBuf);
            if (syncState != null) {
                syncState.minInterval = Math.min(syncState.minInterval, minSessionCheckInterval);
                syncState.maxInterval = Math.min(syncState.maxInterval, maxSessionCheckInterval);
                return;
            }
            syncState = newSyncState(peerId, peerIdBuf, minSessionCheckInterval, maxSessionCheckInterval);
            id2directSyncState.put(peerIdBuf, syncState);
        }
        updateNextCheckTime(syncState);
        scheduleNextWakeup();
    }

    /**
     * Needs a known profile object id and a fresh identity before handing off to
     * requestPeriodicObjectFetch.
     */
    private void requestPeriodicIdentityProfileFetch(byte[] identityId) {
        byte[] objectId = identityProfileReadService.getObjectId(identityId);
        if (objectId == null)
            return;

        if (isIdentityMissingOrStale(identityId)) {
            log.info(tracePrefix + " Requested identity profile sync from stale identity "
                             + Utils.getDebugStringFromId(identityId) + ", skipping");
            return;
        }

        requestPeriodicObjectFetch(objectId);
    }

    /**
     * Requires metadata for a subscribed object that has a poll interval. The publisher is also
     * polled directly with the poll interval as both bounds, which for an existing peer state can
     * only narrow its bounds.
     */
    private void requestPeriodicObjectFetch(byte[] objectId) {
        SharedObjectReadService.ObjectMetadata sharedObjectMetadata =
                sharedObjectReadService.getObjectMetadata(objectId);
        if (sharedObjectMetadata == null
                || sharedObjectMetadata.isUnsubscribed
                || sharedObjectMetadata.pollInterval == null) {
            log.debug(tracePrefix + " Cannot set periodic fetch for object " +
                    Utils.getDebugStringFromId(objectId));
            return;
        }

        requestPeriodicCommSessionSync(
                sharedObjectMetadata.fromId,
                sharedObjectMetadata.pollInterval,
                sharedObjectMetadata.pollInterval);

        // Update polling interval for existing objects too.
        ByteBuffer buffer = ByteBuffer.wrap(objectId);
        synchronized (sharedObjectReadStatesByNextCheckTime) {
            SharedObjectReadState state = findObject(
                    sharedObjectReadStatesByNextCheckTime, buffer);
            if (state != null) {
                // An existing state takes the new interval without being rescheduled, so the
                // change applies from its next read.
                state.interval = sharedObjectMetadata.pollInterval;
                return;
            }
            // A new state has lastCheckTime 0, so its first check time equals the poll interval on
            // the provider clock.
            state = new SharedObjectReadState(buffer, sharedObjectMetadata.pollInterval);
            updateNextCheckTime(state);
        }
        scheduleNextWakeup();
    }

    /**
     * Unknown or unsubscribed sessions and stale admins are skipped. The session's shared object
     * is polled only when another identity administers it. Each other participant is polled
     * directly only if a comm session with them exists.
     */
    private void requestPeriodicSharedSessionSync(byte[] sessionId, long minSessionCheckInterval,
                                                  long maxSessionCheckInterval) {
        SharedSessionService.SessionMetadata sessionMetadata = sharedSessionService.getSessionMetadata(sessionId);
        if (sessionMetadata == null) {
            log.debug(tracePrefix + " Invalid session "
                    + Utils.getDebugStringFromId(sessionId));
            return;
        }
        if (sessionMetadata.isUnsubscribed)
            return;

        final byte[] adminId = sessionMetadata.adminId;
        if (isIdentityMissingOrStale(adminId)) {
            log.info(tracePrefix + " Requested shared session sync from stale identity "
                    + Utils.getDebugStringFromId(adminId) + ", skipping");
            return;
        }

        if (!Arrays.equals(adminId, ownId))
            requestPeriodicObjectFetch(sessionMetadata.sharedObjectId);

        for (byte[] peerId : sessionMetadata.participantIds) {
            if (Arrays.equals(peerId, ownId))
                continue;
            if (!commSessionService.haveSessionWith(peerId))
                continue;
            requestPeriodicCommSessionSync(peerId, minSessionCheckInterval, maxSessionCheckInterval);
        }
    }

    /**
     * Offline, wake after the provider's retry interval; online, at the next due time, or a year
     * ahead when nothing is due. A time already past is pushed to now plus SMALL_INTERVAL.
     * Lateness over a second is logged, except for wake times at or below SMALL_INTERVAL.
     */
    private void scheduleNextWakeup() {
        long now = provider.getTime();
        long nextWakeTime;
        if (!provider.hasInternetConnection())
            nextWakeTime = now + provider.getNoConnectionRetryInterval();
        else {
            nextWakeTime = getNextWakeTime();
            if (nextWakeTime == Long.MAX_VALUE)
                nextWakeTime = now + MAX_CHECK_INTERVAL;
        }
        long interval = now - nextWakeTime;
        if (interval > 0) {
            if (nextWakeTime > SMALL_INTERVAL
                    && interval > 1000L) {
                log.debug(tracePrefix + " scheduleNextWakeup nextWakeTime in the past: "
                                  + nextWakeTime + ", now=" + now);
            }
            nextWakeTime = now + SMALL_INTERVAL;
        }
        scheduleNextWakeup(now, nextWakeTime);
    }

    /**
     * Keeps an already scheduled wakeup that is still ahead and earlier than the new one. Example:
     * scheduled 100, now 50, requested 200 keeps 100, while requested 80 replaces it. Synchronized
     * because both the loop thread and request callers reach here.
     */
    private synchronized void scheduleNextWakeup(long now, long nextWakeTime) {
        if (nextWakeupScheduledTime > now && nextWakeupScheduledTime < nextWakeTime)
            return;
        log.trace(tracePrefix + " scheduleNextWakeup sleeping for " + (nextWakeTime - now));
        nextWakeupScheduledTime = nextWakeTime;
        provider.scheduleWakeup(nextWakeTime);
    }

    /**
     * Removes, updates and re-adds under the set's monitor so the tree stays ordered. The removal
     * is located by the old time, so it must happen before the change.
     */
    private void setNextCheckTime(DirectSyncState syncState, long checkTime) {
        synchronized (directSyncStatesByNextCheckTime) {
            directSyncStatesByNextCheckTime.remove(syncState);
            syncState.nextCheckTime = checkTime;
            directSyncStatesByNextCheckTime.add(syncState);
        }
    }

    private void setNextCheckTime(SharedObjectReadState readState, long checkTime) {
        synchronized (sharedObjectReadStatesByNextCheckTime) {
            sharedObjectReadStatesByNextCheckTime.remove(readState);
            readState.nextCheckTime = checkTime;
            sharedObjectReadStatesByNextCheckTime.add(readState);
        }
    }

    /**
     * Inverse of fromAbsoluteTime, used for log output.
     */
    private long toAbsoluteTime(long ts) {
        long now = provider.getTime();
        return ts - now + System.currentTimeMillis();
    }

    /**
     * The next check is the sooner of two estimates. One is the last check plus half the time
     * since the last reception. The other is the latest interaction plus minInterval when it came
     * after the last check, or else the last check plus twice the quiet time. Example: last check
     * 100, reception 60, interaction 90 give 120 and 120; with minInterval 30 and maxInterval
     * 1000, max(min(120, 1100), 130) = 130. When minInterval exceeds maxInterval, the minimum
     * wins.
     */
    private void updateNextCheckTime(DirectSyncState syncState) {
        long lastReceived = syncState.lastInteractionTime.get(InteractionType.RECEIVED);
        long lastCheck = syncState.lastCheckTime;
        long receivedInterval = lastCheck - lastReceived;
        long nextCheckReceived = lastCheck + receivedInterval / 2;

        // Exponential backoff for non-responsive peers.
        long lastInteraction = Math.max(
                syncState.lastInteractionTime.get(InteractionType.INTERACTION),
                syncState.lastInteractionTime.get(InteractionType.SENT));
        long nextCheckInteraction;
        if (lastInteraction >  syncState.lastCheckTime) {
            nextCheckInteraction = lastInteraction + syncState.minInterval;
        } else {
            long interactionInterval = syncState.lastCheckTime - lastInteraction;
            nextCheckInteraction = syncState.lastCheckTime + 2*interactionInterval;
        }

        long nextCheckTime = Math.min(nextCheckReceived, nextCheckInteraction);
        // Don't allow more frequent checks than minCheckInterval.
        // Don't allow less frequent checks than maxCheckInterval.
        nextCheckTime = Math.min(nextCheckTime, syncState.lastCheckTime + syncState.maxInterval);
        nextCheckTime = Math.max(nextCheckTime, syncState.lastCheckTime + syncState.minInterval);
        setNextCheckTime(syncState, nextCheckTime);
    }

    /**
     * Shared objects use a fixed interval counted from their last check.
     */
    private void updateNextCheckTime(SharedObjectReadState readState) {
        setNextCheckTime(readState, readState.lastCheckTime + readState.interval);
    }

    /**
     * Queues a new future; the loop completes it after the next pass runs.
     */
    private SyncFuture wakeMessageLoopThread() {
        SyncFuture future = new SyncFuture();
        messageLoopWakeupQueue.add(future);
        return future;
    }

    /**
     * SENT and INTERACTION drive backoff and forward-check spacing; RECEIVED drives the
     * reception-based interval and the forward and lost checks.
     */
    private static enum InteractionType {
        SENT, RECEIVED, INTERACTION
    }

    /**
     * Per-peer schedule on the provider clock; nextCheckTime and id must not change while the
     * state is in the sorted set, except through setNextCheckTime.
     */
    static class DirectSyncState {
        final ByteBuffer id;
        long minInterval;
        long maxInterval;
        long lastCheckTime;
        long nextCheckTime;
        long lastForwardCheckTime;
        long lastLostCheckTime;
        Map<InteractionType, Long> lastInteractionTime = new EnumMap<>(InteractionType.class);

        private DirectSyncState(ByteBuffer id, long minInterval, long maxInterval) {
            this.id = id;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
        }
    }

    /**
     * Raw Comparator, so the Object overload casts and delegates. Ties on time fall back to id, so
     * different peers with equal times are both kept, since TreeSet treats a 0 result as a
     * duplicate.
     */
    private static class DirectSyncStateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compare((DirectSyncState) o1, (DirectSyncState) o2);
        }

        public int compare(DirectSyncState o1, DirectSyncState o2) {
            long diff = o1.nextCheckTime - o2.nextCheckTime;
            int signum = Long.signum(diff);
            return signum == 0 ? o1.id.compareTo(o2.id) : signum;
        }
    }

    /**
     * Per-object schedule with a fixed interval, subject to the same sorted-set rules as
     * DirectSyncState.
     */
    private static class SharedObjectReadState {
        final ByteBuffer id;
        long interval;
        long lastCheckTime;
        long nextCheckTime;
        private SharedObjectReadState(ByteBuffer id, long interval) {
            this.id = id;
            this.interval = interval;
        }
    }

    private static class SharedObjectReadStateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compare((SharedObjectReadState) o1, (SharedObjectReadState) o2);
        }

        public int compare(SharedObjectReadState o1, SharedObjectReadState o2) {
            long diff = o1.nextCheckTime - o2.nextCheckTime;
            int signum = Long.signum(diff);
            return signum == 0 ? o1.id.compareTo(o2.id) : signum;
        }
    }

    /**
     * Completion flag; setDone wakes any thread waiting on the future's monitor.
     */
    private static class SyncFuture {
        private boolean done;

        private synchronized void setDone() {
            done = true;
            notifyAll();
        }
    }

}
