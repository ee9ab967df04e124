/*
 * Runs two containers against each other through their CommSchedulers, each wrapped in a Peer that
 * records every message body its callbacks are handed. setUp builds both identities, passes them
 * to TestScheduling.introduce, wires the callbacks, starts each scheduling and opens a one-to-one
 * session from A. Tests then send, nudge the receiving or sending side with sync or wakeUp, and
 * poll the received and acked lists. Bodies travel as custom typed payloads of UTF-8 text. The
 * cases are one-to-one order and acks, a group session, a Thrift tuple-protocol round trip of
 * group state, and a profile object read by a subscriber.
 */
package org.selsator.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TTupleProtocol;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainer;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.comm.shared.LocalSharedSessionState;
import org.selsator.schemas.comm.shared.SharedSessionSyncStats;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.utils.PropertyUtils;

/**
 * Two identities on one s3proxy, each driven by its CommScheduler on a plain provider, with the
 * callbacks the app's CwebMessages sets.
 */
public class CommunicationTest {
    /**
     * A new temporary folder per test holds both identities' roots.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt by setUp before each test, so no state carries over between tests.
     */
    private Peer a;
    private Peer b;

    /** A container, its scheduler, and the message bodies its callbacks were handed. */
    private static class Peer {
        final InstanceContainer container;
        final TestScheduling scheduling;
        /**
         * Copy-on-write lists, since callbacks add to them while the test's polls read them.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        final List<String> acked = new CopyOnWriteArrayList<>();

        Peer(InstanceContainer container) {
            this.container = container;
            CommSessionService comm = container.getCommSessionService();
            SharedSessionService shared = container.getSharedSessionService();
            // When a one-to-one session reports news, acked messages are drained before new ones,
            // and each body is recorded in its list.
            container.getCommScheduler().setCommSessionMessageCallback(fromId -> {
                comm.fetchAckedMessages(fromId, true).forEach(m -> acked.add(body(m.payload)));
                comm.fetchNewMessages(fromId, true).forEach(m -> received.add(body(m.payload)));
            });
            container.getCommScheduler().setSharedSessionCallback(new SharedSessionCallback() {
                @Override
                public void onDescriptorUpdated(byte[] sessionId) {
                    // A changed group descriptor makes this peer's scheduling sync that group
                    // session.
                    scheduling.sync(new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(sessionId)));
                }

                @Override
                public void onMessagesReceived(byte[] sessionId) {
                    // New and acked group messages are drained into the same lists as one-to-one
                    // ones, so tests check both kinds alike.
                    shared.fetchNewMessages(sessionId, true).forEach(m -> received.add(body(m.payload)));
                }

                @Override
                public void onMessagesAcked(byte[] sessionId) {
                    shared.fetchAckedMessages(sessionId, true).forEach(m -> acked.add(body(m.payload)));
                }
            });
            // Assigned after the callbacks are registered; the descriptor callback reads this
            // field only when it runs.
            scheduling = TestScheduling.start(container);
        }

        byte[] id() {
            return container.getOwnId();
        }
    }

    private static TypedPayload message(String body) {
        // The body as UTF-8 bytes in a custom payload with the two given names and a null last
        // argument; body reverses it.
        return TypedPayloadUtils.wrapCustom(body.getBytes(StandardCharsets.UTF_8), "Conversations", "Message", null);
    }

    private static String body(TypedPayload payload) {
        return new String(TypedPayloadUtils.unwrapCustom(payload), StandardCharsets.UTF_8);
    }

    /** Waits until the list holds the expected bodies, in any order. */
    private static void await(List<String> list, String... expected) throws InterruptedException {
        // The poll's result is ignored; the assertion after it gives a readable failure that lists
        // what did arrive.
        ContainerTestUtils.poll(() -> list.containsAll(Arrays.asList(expected)) ? true : null);
        assertTrue(list + " lacks " + Arrays.toString(expected), list.containsAll(Arrays.asList(expected)));
    }

    @Before
    public void setUp() throws Exception {
        InstanceContainer ca = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        InstanceContainer cb = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        // Both containers go through introduce before the peers wire callbacks and start
        // scheduling; the session is then opened from A to B.
        TestScheduling.introduce(ca, cb);
        a = new Peer(ca);
        b = new Peer(cb);
        assertTrue(a.container.getCommSessionService().establishSessionWith(b.id()));
    }

    @Test
    public void sessionMessagesArriveInOrderAndAreAckedByTheReply() throws Exception {
        CommSessionService comm = a.container.getCommSessionService();
        assertTrue(comm.sendMessage(b.id(), message("one")));
        assertTrue(comm.sendMessage(b.id(), message("two")));
        // B syncs its one-to-one session with A so it picks up both messages.
        b.scheduling.sync(TestScheduling.commSession(a.id()));
        await(b.received, "one", "two");
        // Beyond both arriving, the exact list proves send order and no duplicates.
        assertEquals(Arrays.asList("one", "two"), b.received);

        // B holds the session from A's seed; its reply carries the ack.
        assertTrue(b.container.getCommSessionService().sendMessage(a.id(), message("three")));
        // A syncs its session with B to get the reply; the exact acked list shows both acks in
        // send order.
        a.scheduling.sync(TestScheduling.commSession(b.id()));
        await(a.received, "three");
        await(a.acked, "one", "two");
        assertEquals(Arrays.asList("one", "two"), a.acked);
    }

    @Test
    public void groupMessagesReachTheOtherParticipantAndAreAcked() throws Exception {
        SharedSessionService shared = a.container.getSharedSessionService();
        // A creates the group with a nickName property and adds B as a participant; the returned
        // id also names the group's SessionId.
        byte[] groupId = shared.createNewSession(Collections.singletonList(new Property("nickName", PropertyValue.str("group"))));
        assertNotNull(groupId);
        assertTrue(shared.updateParticipants(groupId, true, Collections.singletonList(b.id())));
        SessionId group = new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(groupId));
        // Both sides are synced: A's group session and B's one-to-one session with A.
        a.scheduling.sync(group);
        b.scheduling.sync(TestScheduling.commSession(a.id()));

        // B joins once it has read the descriptor A published to it.
        SharedSessionService.SessionMetadata joined = ContainerTestUtils.poll(() -> b.container.getSharedSessionService().getSessionMetadata(groupId));
        assertNotNull(joined);
        // Two participants, A and B, and the group's nickName as A set it.
        assertEquals(2, joined.participantIds.size());
        assertEquals("group", PropertyUtils.getStringProperty(joined.properties, "nickName"));

        assertTrue(shared.sendMessage(groupId, message("from A")));
        // Each send is followed by a wakeUp of the sender's scheduling before the other side is
        // polled.
        a.scheduling.wakeUp();
        await(b.received, "from A");
        assertTrue(b.container.getSharedSessionService().sendMessage(groupId, message("from B")));
        b.scheduling.wakeUp();
        await(a.received, "from B");
        // Both messages must also come back as acks to their senders.
        await(a.acked, "from A");
        await(b.acked, "from B");
    }

    @Test
    public void groupStateWithoutDescriptorSurvivesTheTupleForm() throws Exception {
        // A state with a null third constructor argument, empty lists and only the unsubscribed
        // descriptor version set must read back equal after a tuple-protocol round trip.
        LocalSharedSessionState state = new LocalSharedSessionState(ByteBuffer.wrap(new byte[] {1}), new SharedSessionSyncStats(), null,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        state.setUnsubscribedDescriptorVersion(3);
        byte[] bytes = new TSerializer(new TTupleProtocol.Factory()).serialize(state);
        LocalSharedSessionState read = new LocalSharedSessionState();
        new TDeserializer(new TTupleProtocol.Factory()).deserialize(read, bytes);
        assertEquals(state, read);
    }

    @Test
    public void sharedObjectReachesSubscriberAndUpdateReplacesIt() throws Exception {
        // A gives its profile a nickname and adds B as subscriber; B's sync with A lets it read
        // the profile.
        a.container.getIdentityProfilePostService().updateProperties(
                Collections.singletonList(new Property("nickName", PropertyValue.str("Alice"))));
        assertTrue(a.container.getIdentityProfilePostService().addSubscriber(b.id()));
        b.scheduling.sync(TestScheduling.commSession(a.id()));
        assertNotNull(ContainerTestUtils.poll(() -> nickname(b, a, "Alice")));

        a.container.getIdentityProfilePostService().updateProperties(
                Collections.singletonList(new Property("nickName", PropertyValue.str("Alicia"))));
        // As the app does on incoming messages: a read of the object now, until the new version is there.
        assertNotNull(ContainerTestUtils.poll(() -> {
            // Each round asks for another fetch, since a read may still return the older version.
            b.container.getIdentityProfileReadService().requestProfileFetch(a.id());
            return nickname(b, a, "Alicia");
        }));
    }

    /** True when the reader holds the publisher's profile with this nickname. */
    private static Boolean nickname(Peer reader, Peer publisher, String expected) {
        // Returns Boolean so that null can mean not yet to the polls; false is never returned.
        IdentityProfile profile = reader.container.getIdentityProfileReadService().getProfile(publisher.id());
        return profile != null && expected.equals(PropertyUtils.getStringProperty(profile.getProperties(), "nickName")) ? true : null;
    }
}
