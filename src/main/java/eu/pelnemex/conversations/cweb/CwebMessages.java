package eu.pelnemex.conversations.cweb;

import android.os.SystemClock;
import android.util.Pair;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.Jid;

import java.util.concurrent.ConcurrentHashMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledFuture;

import org.selsator.InstanceContainer;
import org.selsator.communication.CommSessionMessageCallback;
import org.selsator.communication.CommSessionService;
import org.selsator.communication.NativeSchedulingProvider;
import org.selsator.communication.SharedSessionCallback;
import org.selsator.communication.SharedSessionService;
import org.selsator.files.FileDownloadService;
import org.selsator.files.FileUploadService;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.files.FileMetadata;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.schemas.wire.TypedPayloadMetadata;
import org.selsator.storage.NameConversionUtils;
import org.selsator.utils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CwebMessages {
    /**
     * Starts at 15 minutes (900,000 ms). It is static, so every instance shares it. It serves both
     * as the no-connection retry interval and as the last argument of each periodic sync request.
     */
    private static long maxCheckInterval = 15 * 60 * 1000;

    private final Logger log = LoggerFactory.getLogger(CwebMessages.class);
    private final InstanceContainer instanceContainer;

    /**
     * Insertion-ordered set, read and written only inside methods synchronized on this instance.
     * refreshSyncIntervals iterates it, so an id in the set gets its sync re-requested.
     */
    private final Set<SessionId> sessions = new LinkedHashSet<>();
    /**
     * Unbounded queue fed from the library's callback threads and drained by the single consumer
     * thread started in the constructor, so updates are processed one at a time in arrival order.
     */
    private final LinkedBlockingDeque<MessageUpdate> messageUpdates = new LinkedBlockingDeque<>();

    /**
     * Assigned only through the provider's setCallbacks. onPhoneStateChange and
     * wakeMessageReadScheduler dereference it, so they must not run before the scheduler has
     * handed its callbacks over.
     */
    private NativeSchedulingProvider.Callbacks schedulingProviderCallbacks;

    private XmppConnectionService xmppConnectionService;

    private final CommSessionMessageCallback commSessionMessageCallback =
            new CommSessionMessageCallback() {

                // Keyed by ByteBuffer rather than byte[], because ByteBuffer equality compares
                // contents while array equality is identity. Without that, two arrays holding the
                // same sender id would never match.
                private final Map<ByteBuffer, Long> lastTimeFetchedProfile = new ConcurrentHashMap<>();

                @Override
                public void onMessagesReceived(byte[] fromId) {
                    // Acks are fetched and queued before new messages, so for one sender the ACK
                    // updates are always ahead of the RECEIVED updates from the same callback.
                    for (CommSessionService.ReceivedMessage rm : instanceContainer.getCommSessionService()
                            .fetchAckedMessages(fromId, true)) {
                        messageUpdates.add(new MessageUpdate(MessageUpdate.UpdateType.ACK, rm));
                    }
                    List<CommSessionService.ReceivedMessage> messages = instanceContainer.getCommSessionService()
                            .fetchNewMessages(fromId, true);
                    // A null list ends the callback, but only after the acks above have already
                    // been queued.
                    if (messages == null) {
                        return;
                    }

                    long now = SystemClock.elapsedRealtime();
                    ByteBuffer fromIdBuffer = ByteBuffer.wrap(fromId);
                    Long last = lastTimeFetchedProfile.get(fromIdBuffer);
                    // Uses elapsedRealtime, which counts from boot and is unaffected by clock
                    // changes. Example: last fetch at 1,000,000 ms and now 8,300,000 ms gives a
                    // gap of 7,300,000, which exceeds 7,200,000, so the profile is fetched again
                    // and the time is stored.
                    if (last == null || now - last > 2 * 60 * 60 * 1000) {
                        // refresh the sender's profile on incoming messages, at most once every 2 hours
                        requestProfileFetch(fromId);
                        lastTimeFetchedProfile.put(fromIdBuffer, now);
                    }

                    // Builds the whole batch first and then hands it to the queue with one addAll
                    // call.
                    List<MessageUpdate> updates = new ArrayList<>();
                    for (CommSessionService.ReceivedMessage rm : messages) {
                        updates.add(new MessageUpdate(MessageUpdate.UpdateType.RECEIVED, rm));
                    }
                    messageUpdates.addAll(updates);
                }

                void requestProfileFetch(byte[] fromId) {
                    instanceContainer.getIdentityProfileReadService().requestProfileFetch(fromId);
                }
            };

    private SharedSessionCallback sharedSessionCallback =
            new SharedSessionCallback() {
                @Override
                public void onDescriptorUpdated(byte[] sessionId) {
                    SharedSessionService.SessionMetadata metadata = instanceContainer
                            .getSharedSessionService()
                            .getSessionMetadata(sessionId);
                    boolean isUnsubscribed = metadata.isUnsubscribed;

                    Jid jid = JidUtils.constructConferenceJid(sessionId, false);
                    Conversation conversation = xmppConnectionService.find(
                            CwebService.getAdapter().getAccount(),
                            jid);
                    if (conversation != null) {
                        synchronized (CwebService.getAdapter()) {
                            CwebService.getAdapter().updateConferenceFromDescriptor(sessionId,
                                    instanceContainer.getSharedSessionService().getSessionMetadata(sessionId), conversation);
                        }
                    } else if (!isUnsubscribed) {
                        conversation = xmppConnectionService.findOrCreateConversation(
                                CwebService.getAdapter().getAccount(),
                                jid,
                                true,
                                false);
                        CwebService.getAdapter().addConference(conversation);
                    }

                    CwebService.getAdapter().updateSelfRoleInConference(sessionId);

                    xmppConnectionService.updateConversationUi();

                    if (!isUnsubscribed) {
                        // A subscribed shared session starts or keeps periodic sync, while an
                        // unsubscribed one has it cancelled. The session id comes from the
                        // metadata, not from the callback argument.
                        requestPeriodicSync(new SessionId(
                                SessionType.SHARED_SESSION,
                                ByteBuffer.wrap(metadata.sessionId)));
                    } else {
                        cancelPeriodicSync(new SessionId(
                                SessionType.SHARED_SESSION,
                                ByteBuffer.wrap(metadata.sessionId)));
                    }
                }

                @Override
                public void onMessagesReceived(byte[] sessionId) {
                    List<SharedSessionService.ReceivedMessage> messages =
                            instanceContainer.getSharedSessionService().fetchNewMessages(sessionId, true);

                    if (messages != null) {
                        for (SharedSessionService.ReceivedMessage rm : messages) {
                            messageUpdates.add(new MessageUpdate(MessageUpdate.UpdateType.RECEIVED, sessionId, rm));
                        }
                    }
                }

                @Override
                public void onMessagesAcked(byte[] sessionId) {
                    List<SharedSessionService.ReceivedMessage> messages =
                            instanceContainer.getSharedSessionService()
                                    .fetchAckedMessages(sessionId, true);

                    if (messages != null) {
                        for (SharedSessionService.ReceivedMessage rm : messages) {
                            messageUpdates.add(new MessageUpdate(MessageUpdate.UpdateType.ACK, sessionId, rm));
                        }
                    }
                }
            };

    /**
     * Handed to the comm scheduler by initCommScheduler. wakeupTask and wakeupGeneration are
     * guarded by this provider's own monitor through its synchronized methods.
     */
    private NativeSchedulingProvider schedulingProvider = new NativeSchedulingProvider() {

        private ScheduledFuture wakeupTask;
        // Incremented by each scheduleWakeup, so a finished task clears wakeupTask only if no
        // newer wakeup has replaced it.
        private long wakeupGeneration;

        @Override
        public void setCallbacks(Callbacks callbacks) {
            schedulingProviderCallbacks = callbacks;
        }

        @Override
        public boolean hasInternetConnection() {
            return xmppConnectionService.hasInternetConnection();
        }

        @Override
        public synchronized void cancelWakeup() {
            // Also cancels the pending idle ping, since scheduleWakeup pairs each wakeup with one.
            // cancel(false) does not interrupt a task that is already running.
            xmppConnectionService.cancelNextIdlePing();

            if (wakeupTask != null && !wakeupTask.isDone() && !wakeupTask.isCancelled()) {
                wakeupTask.cancel(false);
            }
        }

        @Override
        public long getTime() {
            // Uses the same boot-based clock as the wakeupAt values computed from it.
            return SystemClock.elapsedRealtime();
        }

        @Override
        public long getNoConnectionRetryInterval() {
            return maxCheckInterval;
        }

        @Override
        public synchronized void scheduleWakeup(long wakeupAt) {
            // Cancels first, so at most one wakeup task is pending at any time.
            cancelWakeup();

            // Clamped at zero. Example: wakeupAt 10,000 with getTime 12,500 gives -2,500, so the
            // delay becomes 0 and the task runs at once.
            long delay = Math.max(0, wakeupAt - getTime());
            final Object lock = this;
            // Example: wakeup 1 is scheduled, then replaced by wakeup 2. If task 1 is already
            // running when it finishes, it sees wakeupGeneration 2, not 1, and leaves wakeupTask
            // pointing at task 2.
            final long generation = ++wakeupGeneration;
            wakeupTask = org.selsator.utils.Threads.submitTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (generation == wakeupGeneration) {
                            wakeupTask = null;
                        }
                    }
                    // Runs after the monitor is released, so the scheduler's wakeUp is not called
                    // while the provider lock is held.
                    wakeMessageReadScheduler();
                }
            }, delay);

            // also schedule an idle ping one second after the wakeup time
            xmppConnectionService.scheduleNextIdlePingFor(wakeupAt + 1000);
        }
    };

    /**
     * Starts the consumer thread before registering any callbacks, so queued updates can be
     * drained from the first one onward.
     */
    CwebMessages(InstanceContainer instanceContainer, XmppConnectionService xmppConnectionService) {
        this.instanceContainer = instanceContainer;
        this.xmppConnectionService = xmppConnectionService;

        Thread messageUpdateProcessor =
                new Thread() {
                    @Override
                    public void run() {
                        // The loop never exits. Interrupts are swallowed and the thread is a
                        // daemon, so it lives as long as the process and does not block its exit.
                        while (true) {
                            try {
                                MessageUpdate update = messageUpdates.take();
                                log.trace(
                                        "Received message "
                                                + update.type.name()
                                                + " from "
                                                + update.sessionId.getType().name()
                                                + ":"
                                                + org.selsator.utils.Utils.getDebugStringFromId(
                                                update.sessionId.getId()));
                                processMessage(update);
                            } catch (InterruptedException e) {
                                // ignored, keep waiting for updates
                            } catch (RuntimeException e) {
                                log.warn("Failed to process message update", e);
                            }
                        }
                    }
                };

        messageUpdateProcessor.setDaemon(true);
        messageUpdateProcessor.start();

        instanceContainer.getCommSessionService()
                .addCommSessionEstablishmentCallback((sessionId) -> {
                    CwebService.getAdapter().addContact(sessionId);
                });

        instanceContainer.getCommScheduler().setCommSessionMessageCallback(commSessionMessageCallback);
        instanceContainer.getCommScheduler().setSharedSessionCallback(sharedSessionCallback);

        // Any profile update refreshes the matching contact.
        instanceContainer.getIdentityProfileReadService().addUpdateCallback((sessionId, profile) -> {
            CwebService.getAdapter().updateContactFromProfileOrIdentity(sessionId);
        });

        // Runs once per construction, on a background thread.
        Threads.submitBackgroundTask(this::garbageCollectOldUploads);
    }

    private void cancelPeriodicSync(SessionId sessionId) {
        instanceContainer.getCommScheduler().cancelPeriodicSync(sessionId);
    }

    /**
     * Deletes uploads older than 14 days unless their "type" property is "avatar". Attachments
     * from startFileUpload are tagged "attachment", so they are removed once they age out. Ages
     * are measured against wall-clock time from currentTimeMillis.
     */
    private void garbageCollectOldUploads() {
        long now = System.currentTimeMillis();
        for (byte[] id : instanceContainer.getFileUploadService().list()) {
            FileMetadata metadata = instanceContainer.getFileUploadService().getMetadata(id);
            boolean isAvatar = "avatar".equals(PropertyUtils.getStringProperty(metadata.properties, "type"));
            // 14 days is 1,209,600,000 ms, which fits in an int, so the int product does not
            // overflow. Example: an upload created 15 days ago is 1,296,000,000 ms old and is
            // deleted.
            boolean isOlderThan14Days = now - metadata.getCreatedAt() > 14 * 24 * 60 *60 * 1000;

            if (!isAvatar && isOlderThan14Days) {
                log.trace("Deleting old upload " + NameConversionUtils.toString(id) + ": " + metadata);
                instanceContainer.getFileUploadService().delete(id, false);
            }
        }
    }

    public static long getMaxCheckInterval() {
        return maxCheckInterval;
    }

    /**
     * Handles RECEIVED and ACK updates. A RECEIVED update is forwarded as a raw body to the
     * account's connection stream. An ACK update carrying a refId marks the matching sent message
     * as received.
     */
    private void processMessage(MessageUpdate update) {
        SessionId sessionId = update.sessionId;
        TypedPayload payload = update.payload;
        TypedPayloadMetadata metadata = payload.getMetadata();

        if (update.type == MessageUpdate.UpdateType.RECEIVED) {
            // Only CUSTOM payloads whose service name is "Conversations" are accepted, which is
            // what sendMessageInternal produces.
            if (!"Conversations".equals(metadata.getServiceName())
                    ||  metadata.getType() != PayloadType.CUSTOM) {
                log.info("Unsupported message type " + metadata.toString() + ", ignoring");
                return;
            }

            Jid jid = JidUtils.constructJid(sessionId, false);
            Conversation conversation = xmppConnectionService.find(
                    CwebService.getAdapter().getAccount(),
                    jid);
            // Drops messages only when a shared-session conversation exists and is no longer an
            // active conference. A missing conversation still lets the message through.
            if (sessionId.getType() == SessionType.SHARED_SESSION
                    && conversation != null
                    && !CwebService.getAdapter().isActiveConference(conversation)) {
                log.debug("Received message from closed conversation " + jid + ", ignoring");
                return;
            }

            byte[] body = TypedPayloadUtils.unwrapCustom(payload);
            CwebService.getAdapter().getAccount().getXmppConnection().processCwebMessagesStream(sessionId, body);
        } else if (update.type == MessageUpdate.UpdateType.ACK
                && metadata.getRefId() != null) {
            Jid jid = JidUtils.constructJid(sessionId, true);
            // The refId is converted to the same UUID string form that findSentMessageWithUuid
            // searches for.
            String uuid = Utils.asUuid(metadata.getRefId()).toString();
            if (jid == null || uuid == null) {
                return;
            }

            Conversation conversation = xmppConnectionService.find(
                    CwebService.getAdapter().getAccount(),
                    jid);

            if (conversation != null) {
                Message message = conversation.findSentMessageWithUuid(uuid);
                if (message != null) {
                    xmppConnectionService.markMessage(message, Message.STATUS_SEND_RECEIVED);
                }
            }
        }
    }

    private void requestPeriodicSync(SessionId sessionId) {
        // maxCheckInterval is read at each call, so requests re-issued by refreshSyncIntervals
        // pick up a changed value.
        instanceContainer.getCommScheduler().requestPeriodicSync(sessionId, 5000, maxCheckInterval);
    }

    public static void setMaxCheckInterval(long maxCheckInterval) {
        // Zero becomes Long.MAX_VALUE. The new value is then applied to the sessions of the
        // current instance, if one exists.
        CwebMessages.maxCheckInterval = (maxCheckInterval == 0 ? Long.MAX_VALUE : maxCheckInterval);
        CwebMessages cweb = CwebService.getMessages();
        if (cweb != null) {
            cweb.refreshSyncIntervals();
        }
    }

    /**
     * Re-adding an id leaves the set unchanged but still re-requests sync. For comm sessions the
     * peer is also added as a profile subscriber, on a background thread so that call does not run
     * under this lock.
     */
    synchronized void addSession(SessionId sessionId) {
        sessions.add(sessionId);
        requestPeriodicSync(sessionId);

        if (sessionId.getType() == SessionType.COMM_SESSION) {
            Threads.submitBackgroundTask(() -> {
                instanceContainer.getIdentityProfilePostService().addSubscriber(sessionId.getId());
            });
        }
    }

    public FileDownloadService.DownloadState getDownloadState(byte[] url, byte[] sessionId) {
        return instanceContainer.getFileDownloadService().getDownloadState(url, sessionId);
    }

    public FileUploadService.UploadState getUploadState(byte[] fileId) {
        return instanceContainer.getFileUploadService().getUploadState(fileId);
    }

    public void initCommScheduler() {
        instanceContainer.getCommScheduler().init(schedulingProvider);
    }

    public void onPhoneStateChange() {
        log.trace("onPhoneStateChange");

        // Wakes the scheduler, for example so it can re-check connectivity.
        schedulingProviderCallbacks.wakeUp();
    }

    public synchronized void refreshSyncIntervals() {
        for (SessionId session : sessions) {
            requestPeriodicSync(session);
        }
    }

    /**
     * Only drops the id from the set, so later refreshSyncIntervals calls skip it.
     */
    synchronized void removeSession(SessionId sessionId) {
        sessions.remove(sessionId);
    }

    public void reportUserInteraction(Conversation conversation) {
        // A conversation whose JID is not a session JID gives null and is ignored.
        SessionId sessionId = JidUtils.getCwebSessionId(conversation.getJid());
        if (sessionId == null) {
            return;
        }

        instanceContainer.getCommScheduler().reportInteraction(sessionId);
    }

    /**
     * Synchronized on this instance, so sends are serialized with changes to the session set. Comm
     * sessions are established on demand before sending, while shared sessions are sent to
     * directly. The boolean result comes from the service's sendMessage.
     */
    synchronized boolean sendMessageInternal(byte[] body, SessionId sessionId, byte[] messageId) {
        TypedPayload payload =
                TypedPayloadUtils.wrapCustom(
                        body, "Conversations", "Message", messageId);

        byte[] id = sessionId.getId();
        if (sessionId.getType() == SessionType.COMM_SESSION) {
            CommSessionService service = instanceContainer.getCommSessionService();
            if (!service.haveSessionWith(id)) {
                service.establishSessionWith(id);
            }
            return service.sendMessage(id, payload);
        } else {
            return instanceContainer.getSharedSessionService().sendMessage(id, payload);
        }
    }

    /**
     * Replaces the whole set and requests sync for each listed session. The ids of the comm
     * sessions among them replace the profile subscriber list on a background thread.
     */
    synchronized void setSessions(List<SessionId> sessions) {
        this.sessions.clear();
        this.sessions.addAll(sessions);

        List<byte[]> commSessions = new ArrayList<>();

        for (SessionId session : sessions) {
            if (session.getType() == SessionType.COMM_SESSION) {
                commSessions.add(session.getId());
            }

            requestPeriodicSync(session);
        }

        Threads.submitBackgroundTask(() -> {
            instanceContainer.getIdentityProfilePostService().setSubscribers(commSessions);
        });
    }

    public void setXmppConnectionService(XmppConnectionService xmppConnectionService) {
        this.xmppConnectionService = xmppConnectionService;
    }

    /**
     * Returns null for URLs without the prefix and when the download service reports an error in
     * the right slot. Otherwise it returns the decoded file id with the file metadata. The fixed
     * substring needs a URL at least 73 characters long.
     */
    public Pair startFileDownload(byte[] fromId, String url, String fileName) {
        if (!url.startsWith("http://cweb/file.")) {
            return null;
        }

        // the base32 file id follows the "http://cweb/file." prefix (17 chars) and is 56 chars long
        byte[] id = org.selsator.utils.Utils.fromBase32String(
                url.substring(17, 73));

        org.apache.commons.lang3.tuple.Pair
                result = instanceContainer.getFileDownloadService().startDownload(fromId, id, fileName);

        if (result.getRight() != null) {
            return null;
        }

        return Pair.create(id, (FileMetadata) result.getLeft());
    }

    public Pair startFileUpload(final Message message, final String path, String fileName) {
        SessionId sessionId = JidUtils.getCwebSessionId(message.getConversation().getContact().getJid());
        // The "attachment" type is what lets garbageCollectOldUploads delete this upload after 14
        // days.
        List<Property> conversationProperties = Collections.singletonList(
                new Property("type", PropertyValue.str("attachment")));

        org.apache.commons.lang3.tuple.Triple
                result = instanceContainer.getFileUploadService()
                    .upload(path, fileName, conversationProperties, 100 * 1000, false);

        if (result.getRight() != null) {
            log.warn("Failed to upload file attachment on message " + message.getUuid() + ", error=" + result.getRight());
            return null;
        }

        byte[] fileId = ((LocalUploadedFileInfo) result.getLeft()).getFileReference().getFileId();

        // If sharing fails, the local upload is deleted so it does not linger unshared.
        if (!instanceContainer.getFileUploadService().share(fileId, sessionId)) {
            log.warn("Failed to share attachment on message " + message.getUuid());
            instanceContainer.getFileUploadService().delete(fileId, false);
            return null;
        }

        String encoded = null;
        try {
            // Encodes the file name so it can sit after the id in the URL. For example, URLEncoder
            // turns the space in "my file.jpg" into "my+file.jpg".
            encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            log.warn("Failed to URL encode filename " + e.getMessage());
            return null;
        }

        // The URL is the prefix, the base32 id and the encoded name, which is the layout
        // startFileDownload parses using fixed offsets.
        return Pair.create(fileId,
                "http://cweb/file."
                        + org.selsator.utils.Utils.toBase32String(fileId) + "." + encoded);
    }

    public void wakeMessageReadScheduler() {
        // Called by the wakeup task that scheduleWakeup submits.
        schedulingProviderCallbacks.wakeUp();
    }

    /**
     * A queue entry for the consumer thread. A comm-session update takes its session id from the
     * sender id, and a shared-session update from the id passed in.
     */
    private static class MessageUpdate {
        enum UpdateType {
            RECEIVED,
            ACK
        }

        final UpdateType type;
        final SessionId sessionId;
        final long createdAt;
        final TypedPayload payload;

        private MessageUpdate(UpdateType type, CommSessionService.ReceivedMessage rm) {
            this.type = type;
            sessionId = new SessionId(SessionType.COMM_SESSION, ByteBuffer.wrap(rm.fromId));
            createdAt = rm.createdAt;
            payload = rm.payload;
        }

        private MessageUpdate(UpdateType type, byte[] id, SharedSessionService.ReceivedMessage rm) {
            this.type = type;
            sessionId = new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(id));
            createdAt = rm.createdAt;
            payload = rm.payload;
        }
    }
}
