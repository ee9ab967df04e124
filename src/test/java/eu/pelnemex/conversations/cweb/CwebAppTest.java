/*
 * Runs the host's messaging service under Robolectric against a peer identity whose container
 * talks to the same S3 proxy, so every exchange goes through real storage and real schedulers. The
 * first startWorld call builds the world into static fields; later calls only restore the app
 * clock, because JUnit makes a new instance for each test while the world has to persist. Time is
 * simulated on both sides: the app through Robolectric's shadow clock, the peer through an offset
 * on the wall clock, and await moves both forward between polls so that due syncs run. Each test
 * calls addPeerContact first, so any test can run first and still find the contact in place.
 */
package eu.pelnemex.conversations.cweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication;
import eu.pelnemex.conversations.xmpp.Jid;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.selsator.AccountUtils;
import org.selsator.InstanceContainer;
import org.selsator.InstanceContainerBase;
import org.selsator.communication.NativeSchedulingProvider;
import org.selsator.communication.SharedSessionCallback;
import org.selsator.communication.SharedSessionService;
import org.selsator.communication.TestScheduling;
import org.selsator.files.FileDownloadService;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.S3ProxyServer;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.PropertyUtils;
import org.selsator.utils.Threads;
import org.selsator.utils.ThriftTextUtils;

/**
 * The app layer as the host starts it (XmppConnectionService.getInstance), joined over the same
 * s3proxy to a peer built from the library's own containers. All tests share one world: the app's
 * account and the peer are created by the first test that runs; each test then checks one job.
 */
@RunWith(RobolectricTestRunner.class)
public class CwebAppTest {
    /**
     * Wall-clock limit in ms for both await and waitForUploads; 120 s, whatever the simulated
     * clocks show.
     */
    private static final long TIMEOUT_MS = 120_000;

    /**
     * Set only by the first startWorld call and read by every later test; they must stay static to
     * survive JUnit's new instance per test.
     */
    private static S3ProxyServer s3;
    private static XmppConnectionService service;
    /**
     * The result of createCwebAccount: the account and a String that accountIsCreatedOnOwnStorage
     * expects to be null.
     */
    private static Pair<Account, String> created;
    private static Account account;
    private static Peer peer;
    private static Jid peerJid;
    /**
     * Null until the first addPeerContact call, which caches it so the contact is created only
     * once per run.
     */
    private static Contact peerContact;
    /** The app's clock as last advanced: Robolectric resets SystemClock before each test. */
    private static long appClock;

    /** The peer: an identity with its own InstanceContainer and a plain scheduling provider. */
    static class Peer implements NativeSchedulingProvider {
        /**
         * The peer's own container, with its own root folder and key; its comm scheduler is driven
         * by this Peer as the scheduling provider.
         */
        final InstanceContainer container;
        final byte[] id;
        /**
         * Milliseconds added to the wall clock by advance, so the peer's scheduler sees time jump
         * without waiting; it only grows.
         */
        final AtomicLong offset = new AtomicLong();
        /**
         * Bodies of 1:1 messages from the peer's callback; a CopyOnWriteArrayList because await
         * reads them on the test thread while callbacks append on other threads.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        /**
         * Ids of the shared sessions whose descriptor the peer has seen; checked with
         * Utils.contains because byte arrays compare by identity under equals.
         */
        final List<byte[]> sharedSessions = new CopyOnWriteArrayList<>();
        final List<String> sharedReceived = new CopyOnWriteArrayList<>();
        /**
         * Set by the scheduler through setCallbacks during init; volatile because advance and the
         * Threads tasks read it on other threads.
         */
        volatile Callbacks callbacks;
        private ScheduledFuture<?> wakeupTask;

        /**
         * The steps run in order: create the identity, attach its private profile, open the
         * container with the same key, set the nickname, register both callbacks, and call init
         * last, so the scheduler starts with the callbacks already set.
         */
        Peer(String root, String nickname) {
            // The same key goes to both createNewIdentity and the InstanceContainer; the container
            // opens the identity that was just created.
            byte[] key = SecretStorageService.generateKey();
            InstanceContainerBase base = AccountUtils.createNewIdentity(root, key);
            // The "peer" profile gives the peer its own private area on the shared proxy, apart
            // from the app's "app" profile.
            assertNotNull(AccountUtils.attachPrivateStorageProfile(base, s3.getPrivateProfile("peer")));
            id = base.getOwnId();
            container = new InstanceContainer(root, id, key);
            // The nickname goes to both the identity and the posted profile;
            // contactFromUriShowsPeerNickname later reads "Bob" through the app.
            Property nick = new Property("nickName", PropertyValue.str(nickname));
            container.getIdentityService().updateProperties(Collections.singletonList(nick));
            container.getIdentityProfilePostService().updateProperties(Collections.singletonList(nick));
            // Fetches new 1:1 messages from the sender; a null list is skipped, and a payload with
            // no custom data adds a null body, which the await conditions filter out.
            container.getCommScheduler().setCommSessionMessageCallback(fromId -> {
                List<org.selsator.communication.CommSessionService.ReceivedMessage> messages =
                        container.getCommSessionService().fetchNewMessages(fromId, true);
                if (messages != null)
                    messages.forEach(m -> received.add(body(m.payload)));
            });
            container.getCommScheduler().setSharedSessionCallback(new SharedSessionCallback() {
                @Override
                public void onDescriptorUpdated(byte[] sessionId) {
                    // Only the first descriptor update of a session registers it and starts its
                    // sync; later updates, such as a rename, add nothing.
                    if (!org.selsator.utils.Utils.contains(sharedSessions, sessionId)) {
                        sharedSessions.add(sessionId);
                        // Same arguments as startWorld uses for the 1:1 session with the app, here
                        // for the shared session.
                        container.getCommScheduler().requestPeriodicSync(sharedSessionId(sessionId), 1000, 60000);
                    }
                }

                @Override
                public void onMessagesReceived(byte[] sessionId) {
                    // New shared-session messages are pulled the same way as 1:1 messages and
                    // appended as bodies.
                    List<SharedSessionService.ReceivedMessage> messages =
                            container.getSharedSessionService().fetchNewMessages(sessionId, true);
                    if (messages != null)
                        messages.forEach(m -> sharedReceived.add(body(m.payload)));
                }

                // Acks are ignored; the tests check acks only on the app's side, through the sent
                // message's status.
                @Override
                public void onMessagesAcked(byte[] sessionId) {
                }
            });
            container.getCommScheduler().init(this);
        }

        /**
         * Returns the whole stanza XML as UTF-8 text, so tests match with contains; null when
         * unwrapCustom finds no custom data.
         */
        static String body(TypedPayload payload) {
            byte[] data = TypedPayloadUtils.unwrapCustom(payload);
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

        /**
         * The jids and body are put into the XML as given, so they must be plain text with no
         * markup; the same random UUID serves as the message id attribute and, as bytes, as the
         * key passed to wrapCustom.
         */
        static TypedPayload stanza(String to, String from, String type, String body) {
            String uuid = UUID.randomUUID().toString();
            String xml = "<message to=\"" + to + "\" from=\"" + from + "\" type=\"" + type + "\" id=\"" + uuid
                    + "\"><body>" + body + "</body></message>";
            return TypedPayloadUtils.wrapCustom(xml.getBytes(StandardCharsets.UTF_8), "Conversations", "Message",
                    Utils.asBytes(UUID.fromString(uuid)));
        }

        String jid() {
            return CwebService.idToString(id) + "@cweb";
        }

        @Override
        public void setCallbacks(Callbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public boolean hasInternetConnection() {
            return true;
        }

        /**
         * cancel(false) lets a wakeUp that is already running finish; synchronized with
         * scheduleWakeup so the task is swapped in one step.
         */
        @Override
        public synchronized void cancelWakeup() {
            if (wakeupTask != null)
                wakeupTask.cancel(false);
        }

        /**
         * Wall clock plus offset; after two advance(16 min) calls it reads 1,920,000 ms ahead.
         */
        @Override
        public long getTime() {
            return System.currentTimeMillis() + offset.get();
        }

        @Override
        public long getNoConnectionRetryInterval() {
            return 60000;
        }

        @Override
        public synchronized void scheduleWakeup(long wakeupAt) {
            // Keeps at most one wakeup pending: the old task is cancelled before the new one is
            // stored.
            cancelWakeup();
            // The delay is measured on the shifted clock and clamped at 0, so a wakeupAt 5,000 ms
            // in the past runs at once.
            wakeupTask = Threads.submitTask(() -> callbacks.wakeUp(), Math.max(0, wakeupAt - getTime()));
        }

        /**
         * After moving the clock, calls wakeUp right away, because the pending task's delay was
         * computed on the old time and would fire late.
         */
        void advance(long ms) {
            offset.addAndGet(ms);
            callbacks.wakeUp();
        }
    }

    /**
     * ByteBuffer.wrap shares the array rather than copying it, so the id bytes must not be changed
     * afterwards.
     */
    static SessionId sharedSessionId(byte[] id) {
        return new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(id));
    }

    /**
     * Polls the condition, moving both schedulers' clocks past their longest check interval between
     * polls and waking them, as the host's idle ping and the peer's timer would.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so a condition that already holds returns
        // without moving either clock.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("Timed out waiting for " + what);
            // Each round sleeps 300 ms of real time, then moves both clocks 16 minutes; with the
            // 120 s limit that gives about 400 rounds, or roughly 6,400 simulated minutes.
            Thread.sleep(300);
            advanceAppClock(Duration.ofMinutes(16));
            // Moving the shadow clock alone does not run the app's read scheduler, so it is woken
            // explicitly after each advance.
            CwebService.getMessages().wakeMessageReadScheduler();
            peer.advance(Duration.ofMinutes(16).toMillis());
        }
    }

    /**
     * Waits until the container's queued remote writes (its identity descriptor first) are done:
     * XmppAdapter.onNewContactAdded fetches the contact's descriptor once and gives up if it is
     * not there yet, as a URI shared before the upload would.
     */
    static void waitForUploads(InstanceContainer container) throws Exception {
        // Reads the private remoteWriteService field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        java.lang.reflect.Field field = InstanceContainer.class.getDeclaredField("remoteWriteService");
        field.setAccessible(true);
        RemoteWriteService writes = (RemoteWriteService) field.get(container);
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        // Polls every 50 ms without touching either clock, so the queued writes have to finish in
        // real time.
        while (!writes.isQueueEmpty()) {
            if (System.currentTimeMillis() > deadline)
                fail("Timed out waiting for uploads");
            Thread.sleep(50);
        }
    }

    /**
     * Records the shadow clock after moving it, so the next test's startWorld can bring
     * SystemClock back to this point.
     */
    static void advanceAppClock(Duration duration) {
        ShadowSystemClock.advanceBy(duration);
        appClock = SystemClock.elapsedRealtime();
    }

    @Before
    public void startWorld() throws Exception {
        // SystemClock starts over with each test; bring it back to where the schedulers left it.
        long behind = appClock - SystemClock.elapsedRealtime();
        if (behind > 0)
            advanceAppClock(Duration.ofMillis(behind));
        // This return comes after the clock restore, so every test gets the restore while only the
        // first builds the world.
        if (service != null)
            return;
        s3 = S3ProxyServer.shared();
        service = XmppConnectionService.getInstance(RuntimeEnvironment.getApplication());
        // A fresh service must have no cweb account, or the createCwebAccount that follows would
        // not be the first account.
        assertNull(XmppAdapter.findCwebAccount(service));
        created = CwebService.getInstance().createCwebAccount(service, "Alice", s3.getPrivateProfile("app"), false, null);
        account = created.first;
        peer = new Peer(Files.createTempDirectory("cweb-peer").toString(), "Bob");
        peerJid = Jid.of(peer.jid());
        // The peer's identity descriptor has to be on storage before the app adds the peer,
        // because onNewContactAdded fetches it only once.
        waitForUploads(peer.container);

        // The peer adds the app from the contact URI the app shares, and keeps its session synced.
        CwebContact app = XmppAdapter.parseCwebContactUri(CwebService.getAdapter().createContactUri(account.getSelfContact()));
        assertTrue(peer.container.getRemoteIdentityService().setRemoteStorageProfile(app.getId(), app.getPublicStorageProfile()));
        peer.container.getCommScheduler().requestPeriodicSync(TestScheduling.commSession(app.getId()), 1000, 60000);
    }

    /** Adds the peer as a contact the way the host does with a scanned URI; once per run. */
    static Contact addPeerContact() {
        // Later calls return the cached contact, so the roster entry and onNewContactAdded run
        // once per run.
        if (peerContact != null)
            return peerContact;
        // Builds the URI in the form "cweb:contact.<id>.<url-safe public profile>";
        // invalidContactUriIsRefused breaks each part of this form.
        String uri = "cweb:contact." + CwebService.idToString(peer.id) + "."
                + ThriftTextUtils.toUrlSafeString(peer.container.getPublicStorageProfile());
        CwebContact cwebContact = XmppAdapter.parseCwebContactUri(uri);
        assertNotNull(cwebContact);
        assertArrayEquals(peer.id, cwebContact.getId());
        XmppAdapter adapter = CwebService.getAdapter();
        // Follows the host's order: cache the parsed profile, create the roster contact, then call
        // onNewContactAdded, which must return true.
        adapter.cacheNewStorageProfile(cwebContact);
        Jid jid = JidUtils.constructContactJid(cwebContact.getId(), false);
        Contact contact = account.getRoster().getContact(jid);
        service.createContact(contact, true);
        // True here relies on waitForUploads in startWorld having put the peer's descriptor on
        // storage first.
        assertTrue(adapter.onNewContactAdded(jid));
        peerContact = contact;
        return contact;
    }

    /**
     * Waits until the app's background add of the peer is done and the peer has read the 1:1
     * session it opened, so that the peer's own sends use that session.
     */
    static void awaitSessionAtPeer() throws InterruptedException {
        byte[] appId = JidUtils.getCwebId(account.getJid());
        // Holds once the app's background add of the peer has opened a session and the peer has
        // read it.
        await("the app's session at the peer", () -> peer.container.getCommSessionService().haveSessionWith(appId));
    }

    @Test
    public void accountIsCreatedOnOwnStorage() {
        // The new account is the only one, it is a cweb account, its id matches the local state,
        // its public profile points at the proxy endpoint, and its own URI parses back to its own
        // id.
        assertNull(created.second);
        assertEquals(Collections.singletonList(account), service.getAccounts());
        assertTrue(account.isCwebAccount());
        assertEquals("Alice", account.getDisplayName());
        byte[] ownId = JidUtils.getCwebId(account.getJid());
        assertArrayEquals(CwebService.getInstance().getLocalState().getId(), ownId);
        assertEquals(account.getJid(), CwebService.getAdapter().getOwnJid());
        assertFalse(CwebService.getInstance().isPrivateStorageProfileFromInvite());
        assertTrue(CwebService.getInstance().getPublicStorageProfileStr().contains(s3.getEndpoint()));
        String ownUri = CwebService.getAdapter().createContactUri(account.getSelfContact());
        assertArrayEquals(ownId, XmppAdapter.parseCwebContactUri(ownUri).getId());
    }

    @Test
    public void contactFromUriShowsPeerNickname() throws Exception {
        Contact contact = addPeerContact();
        // The nickname arrives only after the app fetches the peer's profile in the background, so
        // the test waits for it.
        await("the peer's nickname", () -> "Bob".equals(contact.getServerName()));
        assertEquals(Collections.singletonList(contact), service.findContacts(peerJid, null));
        assertEquals("Bob", CwebService.getAdapter().getNickname(peerJid));
    }

    @Test
    public void invalidContactUriIsRefused() {
        String validId = CwebService.idToString(peer.id);
        // The cases are an empty rest, no second dot, an id that does not parse, and a profile
        // that does not decode; a non-cweb jid is refused by onNewContactAdded.
        assertNull(XmppAdapter.parseCwebContactUri("cweb:contact."));
        assertNull(XmppAdapter.parseCwebContactUri("cweb:contact.nodot"));
        assertNull(XmppAdapter.parseCwebContactUri("cweb:contact.NOTANID.AAAA"));
        assertNull(XmppAdapter.parseCwebContactUri("cweb:contact." + validId + ".%%%not-a-profile%%%"));
        assertFalse(CwebService.getAdapter().onNewContactAdded(Jid.of("someone@example.org")));
    }

    @Test
    public void directMessagesGoBothWays() throws Exception {
        addPeerContact();
        Conversation conversation = service.findOrCreateConversation(account, peerJid, false, false);
        Message sent = new Message(conversation, null, "hello Bob", peerJid, Message.STATUS_UNSEND);
        // Right after sending, the status only has to be something other than SEND_FAILED;
        // delivery is then checked at the peer.
        service.sendMessage(sent);
        await("the message at the peer", () -> peer.received.stream().anyMatch(s -> s != null && s.contains("hello Bob")));
        assertTrue(sent.getStatus() != Message.STATUS_SEND_FAILED);

        // The peer replies over its 1:1 session with the app, with a "chat" stanza from its own
        // jid to the app's jid.
        assertTrue(peer.container.getCommSessionService().sendMessage(JidUtils.getCwebId(account.getJid()),
                Peer.stanza(account.getJid().toString(), peer.jid(), "chat", "hello Alice")));
        await("the reply in the host conversation", () -> conversation.getMessages().stream()
                .anyMatch(m -> "hello Alice".equals(m.getBody())));
        Message reply = conversation.getMessages().stream().filter(m -> "hello Alice".equals(m.getBody())).findFirst().get();
        assertEquals(Message.STATUS_RECEIVED, reply.getStatus());
        assertEquals(peerJid, reply.getCounterpart());
        // The ack is awaited last; the sent message then moves to STATUS_SEND_RECEIVED.
        await("the ack of the app's message", () -> sent.getStatus() == Message.STATUS_SEND_RECEIVED);
    }

    @Test
    public void groupCarriesMessagesBothWaysAndAcks() throws Exception {
        addPeerContact();
        XmppAdapter adapter = CwebService.getAdapter();
        // createSharedSession returns the group's jid; addConference then sets the name attribute,
        // and the app is admin of its own group.
        Jid groupJid = adapter.createSharedSession("Team");
        Conversation group = service.findOrCreateConversation(account, groupJid, true, false);
        adapter.addConference(group);
        assertEquals("Team", group.getAttribute("muc_name"));
        assertTrue(adapter.amIanAdmin(group));
        assertTrue(adapter.addConferenceParticipant(group, peerJid));
        byte[] groupId = JidUtils.getCwebSharedSessionId(groupJid);
        // Holds once the peer's onDescriptorUpdated has recorded the group id.
        await("the peer to join the group", () -> org.selsator.utils.Utils.contains(peer.sharedSessions, groupId));

        // A group message has a null counterpart; it reaches the peer through onMessagesReceived.
        Message sent = new Message(group, null, "hello Team", null, Message.STATUS_UNSEND);
        service.sendMessage(sent);
        await("the group message at the peer", () -> peer.sharedReceived.stream().anyMatch(s -> s != null && s.contains("hello Team")));

        // The peer posts a "groupchat" stanza addressed to the group jid, which shows up in the
        // host group with the peer as counterpart.
        assertTrue(peer.container.getSharedSessionService().sendMessage(groupId,
                Peer.stanza(groupJid.toString(), peer.jid(), "groupchat", "hi all")));
        await("the peer's group message in the host conversation", () -> group.getMessages().stream()
                .anyMatch(m -> "hi all".equals(m.getBody())));
        Message reply = group.getMessages().stream().filter(m -> "hi all".equals(m.getBody())).findFirst().get();
        assertEquals(peerJid, reply.getCounterpart());
        await("the ack of the app's group message", () -> sent.getStatus() == Message.STATUS_SEND_RECEIVED);
    }

    @Test
    public void publishedProfilePictureReachesPeer() throws Exception {
        addPeerContact();
        byte[] picture = org.selsator.utils.Utils.generateRandomBytes(3000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(file.toPath(), picture);
        AtomicBoolean succeeded = new AtomicBoolean();
        CwebService.getAdapter().publishProfileAvatar(Uri.fromFile(file), new OnAvatarPublication() {
            @Override
            public void onAvatarPublicationFailed(int errorMessage) {
                fail("Avatar publication failed");
            }

            @Override
            public void onAvatarPublicationSucceeded() {
                succeeded.set(true);
            }
        });
        // Checked right after the call, so publishProfileAvatar must report success before it
        // returns.
        assertTrue(succeeded.get());

        byte[] appId = JidUtils.getCwebId(account.getJid());
        // The peer asks its profile read service for the app's profile, as the app does for a
        // sender's profile on incoming messages.
        await("the profile picture at the peer", () -> {
            // The fetch is requested again on every poll; the condition holds once the fetched
            // profile carries a profilePic file reference.
            peer.container.getIdentityProfileReadService().requestProfileFetch(appId);
            IdentityProfile profile = peer.container.getIdentityProfileReadService().getProfile(appId);
            return profile != null && PropertyUtils.getFileReferenceProperty(profile.getProperties(), "profilePic") != null;
        });
        IdentityProfile profile = peer.container.getIdentityProfileReadService().getProfile(appId);
        assertEquals("Alice", PropertyUtils.getStringProperty(profile.getProperties(), "nickName"));
        FileReference reference = PropertyUtils.getFileReferenceProperty(profile.getProperties(), "profilePic");
        File downloaded = Files.createTempFile("cweb-avatar", ".png").toFile();
        FileDownloadService downloads = peer.container.getFileDownloadService();
        // The reference is registered with the download service before startDownload; a null right
        // value is what the test takes as success.
        downloads.addSharedFileReference(reference);
        assertNull(downloads.startDownload(reference, downloaded.getPath()).getRight());
        await("the picture download", () -> downloads.getDownloadState(reference).completedAt != null);
        assertArrayEquals(picture, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void fileAttachmentIsDownloadedByPeer() throws Exception {
        addPeerContact();
        byte[] content = org.selsator.utils.Utils.generateRandomBytes(250_000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        Files.write(file.toPath(), content);
        Conversation conversation = service.findOrCreateConversation(account, peerJid, false, false);
        Message message = new Message(conversation, null, null, peerJid, Message.STATUS_UNSEND);
        // The raw Pair holds the file id bytes first and the URL second.
        Pair upload = CwebService.getMessages().startFileUpload(message, file.getPath(), "report 1.bin");
        assertNotNull(upload);
        byte[] fileId = (byte[]) upload.first;
        String url = (String) upload.second;
        assertEquals("http://cweb/file." + org.selsator.utils.Utils.toBase32String(fileId) + ".report+1.bin", url);
        await("the upload", () -> CwebService.getMessages().getUploadState(fileId).completedAt != null);

        // The peer reads the file id from the URL as the app's startFileDownload does.
        byte[] urlFileId = org.selsator.utils.Utils.fromBase32String(url.substring(17, 73));
        assertArrayEquals(fileId, urlFileId);
        byte[] appId = JidUtils.getCwebId(account.getJid());
        File downloaded = Files.createTempFile("cweb-download", ".bin").toFile();
        FileDownloadService downloads = peer.container.getFileDownloadService();
        // startDownload is retried until its right value is null, because the peer may not have
        // the share yet.
        await("the shared file at the peer", () -> downloads.startDownload(appId, urlFileId, downloaded.getPath()).getRight() == null);
        await("the download", () -> {
            FileDownloadService.DownloadState state = downloads.getDownloadState(appId, urlFileId);
            return state != null && state.completedAt != null;
        });
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void groupRenameSubjectAndRemovalReachPeer() throws Exception {
        addPeerContact();
        // Waits for the app's 1:1 session at the peer before the group steps below begin.
        awaitSessionAtPeer();
        XmppAdapter adapter = CwebService.getAdapter();
        Jid groupJid = adapter.createSharedSession("Crew");
        Conversation group = service.findOrCreateConversation(account, groupJid, true, false);
        adapter.addConference(group);
        assertTrue(adapter.addConferenceParticipant(group, peerJid));
        byte[] groupId = JidUtils.getCwebSharedSessionId(groupJid);
        SharedSessionService peerSessions = peer.container.getSharedSessionService();
        await("the peer to join the group", () -> org.selsator.utils.Utils.contains(peer.sharedSessions, groupId));

        adapter.updateConferenceName(groupJid, "Crew 2");
        adapter.updateConferenceSubject(groupJid, "launch plans");
        // Members read the session descriptor at its poll interval, two days: the peer's clock moves on by that.
        await("the new name and subject at the peer", () -> {
            // Each poll adds two days to the peer's clock on top of await's 16 minutes, so the
            // descriptor is due to be read again.
            peer.advance(Duration.ofDays(2).toMillis());
            List<Property> properties = peerSessions.getSessionMetadata(groupId).properties;
            return "Crew 2".equals(CwebService.getNicknameProperty(properties))
                    && "launch plans".equals(CwebService.getSubjectProperty(properties));
        });
        // The host side has to show the same name as the group's muc_name and the same subject in
        // its MUC options.
        await("the new name and subject in the host conversation", () -> "Crew 2".equals(group.getAttribute("muc_name"))
                && "launch plans".equals(group.getMucOptions().getSubject()));

        adapter.removeConferenceParticipant(group, peerJid);
        await("the peer's removal at the peer", () -> {
            SharedSessionService.SessionMetadata metadata = peerSessions.getSessionMetadata(groupId);
            // The removal counts as done once the peer's metadata is unsubscribed and its own id
            // is gone from the participants.
            return metadata.isUnsubscribed && !org.selsator.utils.Utils.contains(metadata.participantIds, peer.id);
        });
        // The group member jid is built with true, while addPeerContact's roster jid is built with
        // false.
        Jid peerMemberJid = JidUtils.constructContactJid(peer.id, true);
        await("the peer shown as outcast in the host group", () -> {
            eu.pelnemex.conversations.entities.MucOptions.User user = group.getMucOptions().findUserByRealJid(peerMemberJid);
            return user != null && "OUTCAST".equals(user.getAffiliation());
        });
    }

    @Test
    public void peerProfilePictureIsFetchedIntoHost() throws Exception {
        Contact contact = addPeerContact();
        awaitSessionAtPeer();
        byte[] picture = org.selsator.utils.Utils.generateRandomBytes(2000);
        File file = Files.createTempFile("cweb-peer-pic", ".png").toFile();
        Files.write(file.toPath(), picture);
        // The peer publishes its picture as the app's AvatarHelper does.
        org.apache.commons.lang3.tuple.Triple<?, ?, ?> upload = peer.container.getFileUploadService().upload(file.getPath(),
                CwebService.idToString(peer.id) + "-profilePicture.png",
                Collections.singletonList(new Property("type", PropertyValue.str("avatar"))), 100000, true);
        assertNull(upload.getRight());
        FileReference reference = ((org.selsator.schemas.files.LocalUploadedFileInfo) upload.getLeft()).getFileReference();
        assertTrue(peer.container.getIdentityProfilePostService().updateProperties(
                Collections.singletonList(CwebService.createProfilePictureProperty(reference))));
        // The peer adds the app to its profile's subscribers, as the app's addSession does for a contact.
        assertTrue(peer.container.getIdentityProfilePostService().addSubscriber(JidUtils.getCwebId(account.getJid())));

        // The contact's photo URI holds the base32 file id; the file it points to must then match
        // the uploaded bytes.
        await("the peer's picture in the host contact", () -> contact.getProfilePhoto() != null
                && contact.getProfilePhoto().contains(org.selsator.utils.Utils.toBase32String(reference.getFileId())));
        assertArrayEquals(picture, Files.readAllBytes(new File(Uri.parse(contact.getProfilePhoto()).getPath()).toPath()));
    }

    @Test
    public void fileSharedByPeerIsDownloadedByHost() throws Exception {
        addPeerContact();
        awaitSessionAtPeer();
        byte[] content = org.selsator.utils.Utils.generateRandomBytes(150_000);
        File file = Files.createTempFile("cweb-peer-file", ".bin").toFile();
        Files.write(file.toPath(), content);
        byte[] appId = JidUtils.getCwebId(account.getJid());
        org.apache.commons.lang3.tuple.Triple<?, ?, ?> upload = peer.container.getFileUploadService().upload(file.getPath(),
                "notes.bin", Collections.singletonList(new Property("type", PropertyValue.str("attachment"))), 100 * 1000, false);
        assertNull(upload.getRight());
        byte[] fileId = ((org.selsator.schemas.files.LocalUploadedFileInfo) upload.getLeft()).getFileReference().getFileId();
        // Shares the uploaded file over the peer's 1:1 session with the app.
        assertTrue(peer.container.getFileUploadService().share(fileId, TestScheduling.commSession(appId)));

        // Builds the URL in the same form the app's startFileUpload returns.
        String url = "http://cweb/file." + org.selsator.utils.Utils.toBase32String(fileId) + ".notes.bin";
        File downloaded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.bin");
        CwebMessages messages = CwebService.getMessages();
        // startFileDownload is retried until it returns non-null, because the share may not have
        // reached the host yet.
        await("the shared file at the host", () -> messages.startFileDownload(peer.id, url, downloaded.getPath()) != null);
        await("the download", () -> {
            FileDownloadService.DownloadState state = messages.getDownloadState(peer.id, fileId);
            return state != null && state.completedAt != null;
        });
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }
}
