/*
 * Tests publishing of identity descriptors and the invite flow through which an admin hosts
 * another identity's storage. Published descriptors are read straight from storage through a
 * RemoteReadService with its own in-memory cache, apart from any container. One test changes the
 * nickname inside a signed, published descriptor while keeping the signature, writes it back
 * through A's private profile and checks that a fresh identity refuses it. The invite helper runs
 * the request and response as text: the invitee makes a request, and the admin decodes it and
 * answers with a profile on a "bob" sub-path of its own storage. The tests then decode that
 * answer, alter the texts, and check that the admin notices the hosted invitee once.
 */
package org.selsator.identity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selsator.AccountUtils;
import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainer;
import org.selsator.InstanceContainerBase;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.admin.LocalHostedProfile;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.wire.SignedEnvelope;
import org.selsator.schemas.wire.SignedPayload;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.InMemoryLocalStorage;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.InboundCacheService;
import org.selsator.storage.remote.OutboundCacheService;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.PropertyUtils;
import org.selsator.utils.ThriftTextUtils;
import org.selsator.utils.ThriftUtils;

public class IdentityAdminTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A reader built here on in-memory caches, shared by no container, so what it reads comes from
     * storage.
     */
    private final RemoteReadService reader = new RemoteReadService("t", new InboundCacheService(new InMemoryLocalStorage()),
            new PublicStorageProfiles("t", new InMemoryLocalStorage()), RemoteStorageFactory.getRemoteStorageClient());

    /** The descriptor as published by the identity, or null while not (yet) readable. */
    private byte[] readPublished(InstanceContainer container) {
        // The descriptor sits in the identity's public profile under its own id with
        // DESCRIPTOR_NAME_SUFFIX. readNonCached skips the inbound cache on each call.
        return reader.readNonCached(container.getOwnId(), container.getPublicStorageProfile(), container.getOwnId(),
                IdentityService.DESCRIPTOR_NAME_SUFFIX).getData();
    }

    private static String nickname(IdentityDescriptor descriptor) {
        // Reads the nickName value from the descriptor's own properties.
        return PropertyUtils.getStringProperty(descriptor.getOwnProperties(), "nickName");
    }

    @Test
    public void publishedIdentityIsFetchedByReferenceAndAlteredDescriptorIsRefused() throws Exception {
        InstanceContainer a = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        InstanceContainer b = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        // The poll below waits until the published descriptor carries this nickname.
        a.getIdentityService().updateProperties(Collections.singletonList(new Property("nickName", PropertyValue.str("Alice"))));
        IdentityReference reference = a.getIdentityService().getOwnIdentityReference();
        // The data is returned only when it opens as a signed descriptor whose nickname is Alice,
        // so a copy published before the update is passed over.
        byte[] published = ContainerTestUtils.poll(() -> {
            byte[] data = readPublished(a);
            return data != null && IdentityService.openSigned(data, IdentityDescriptor.class, d -> d, null) != null
                    && "Alice".equals(nickname(IdentityService.openSigned(data, IdentityDescriptor.class, d -> d, null).getLeft())) ? data : null;
        });
        assertNotNull(published);

        // B fetches A by reference alone and gets the descriptor as A published it.
        LocalIdentityDescriptorState fetched = b.getRemoteIdentityFetcher().fetch(reference);
        assertNotNull(fetched);
        assertArrayEquals(a.getOwnId(), fetched.getDescriptor().getId());
        assertEquals("Alice", nickname(fetched.getDescriptor()));

        // The signed descriptor with another nickname, the signature kept.
        SignedEnvelope envelope = ThriftUtils.deserialize(published, SignedEnvelope.class);
        SignedPayload signedPayload = ThriftUtils.deserialize(envelope.getSignedPayload(), SignedPayload.class);
        IdentityDescriptor descriptor = TypedPayloadUtils.unwrap(ThriftUtils.deserialize(signedPayload.getPayload(), TypedPayload.class),
                IdentityDescriptor.class, IdentityService.SERVICE_NAME).getLeft();
        descriptor.setOwnProperties(Collections.singletonList(new Property("nickName", PropertyValue.str("Mallory"))));
        // Only the inner layers are rewritten and serialized again; the envelope's other fields,
        // the signature among them, keep their old values.
        signedPayload.setPayload(ThriftUtils.serialize(TypedPayloadUtils.wrap(descriptor, IdentityService.SERVICE_NAME, null, null)));
        envelope.setSignedPayload(ThriftUtils.serialize(signedPayload));
        // A separate writer on A's private profile writes raw bytes to the same name that A
        // publishes to.
        RemoteWriteService writer = new RemoteWriteService("t", a.getPrivateStorageProfile(),
                new OutboundCacheService(new InMemoryLocalStorage()), RemoteStorageFactory.getRemoteStorageClient());
        writer.write(a.getOwnId(), IdentityService.DESCRIPTOR_NAME_SUFFIX, new OutboundDataWrapperRaw(ThriftUtils.serialize(envelope), null, null));
        // Waits until the write queue has emptied, so the altered bytes are in storage before
        // anyone reads them.
        assertNotNull(ContainerTestUtils.poll(() -> writer.isQueueEmpty() ? true : null));

        // A fresh identity, unlike B, which has fetched A already, must read the altered copy from
        // storage and refuse it.
        InstanceContainer c = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        assertNull(c.getRemoteIdentityFetcher().fetch(reference));
    }

    /**
     * Holds what the invite tests use later: both sides, the invitee's key and root for reopening
     * it, and the texts that were exchanged.
     */
    private static class Invite {
        InstanceContainer admin;
        InstanceContainerBase invitee;
        byte[] inviteeKey;
        String inviteeRoot;
        String requestText;
        String responseText;
        PrivateStorageProfile hostedProfile;
    }

    /** As the setup wizard: the invitee's request text, answered by the admin with a sub-path. */
    private Invite invite() throws Exception {
        Invite invite = new Invite();
        invite.admin = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        // The key and root are kept so the invitee can be opened later as a full
        // InstanceContainer.
        invite.inviteeKey = SecretStorageService.generateKey();
        invite.inviteeRoot = folder.newFolder().getAbsolutePath();
        invite.invitee = AccountUtils.createNewIdentity(invite.inviteeRoot, invite.inviteeKey);
        // The invitee's request bytes become URL-safe text, as if passed to the admin by hand.
        invite.requestText = ThriftTextUtils.toUrlSafeString(
                invite.invitee.getRemoteAdminClientService().generateStorageProfileRequest("Bob"));
        StorageProfileRequest request = invite.admin.getRemoteAdminHostService()
                .decodeStorageProfileRequest(ThriftTextUtils.fromUrlSafeString(invite.requestText));
        assertNotNull(request);
        assertEquals("Bob", request.getFromNickname());
        // The hosted profile is the admin's private profile with "bob" appended to its paths, so
        // it differs from the admin's own.
        invite.hostedProfile = StorageProfileUtils.appendToPaths(invite.admin.getPrivateStorageProfile(), "bob");
        // The response is made from the decoded request, the hosted profile and the admin's own
        // identity reference, then turned into text.
        invite.responseText = ThriftTextUtils.toUrlSafeString(invite.admin.getRemoteAdminHostService()
                .generateStorageProfileResponse(request, invite.hostedProfile, invite.admin.getIdentityService().getOwnIdentityReference()));
        return invite;
    }

    private static StorageProfileResponse decodeResponse(Invite invite, String text) throws InterruptedException {
        // Retried until decoding gives a non-null response. The invitee's fetcher is passed in for
        // any lookup the decoding needs.
        return ContainerTestUtils.poll(() -> invite.invitee.getRemoteAdminClientService()
                .decodeStorageProfileResponse(ThriftTextUtils.fromUrlSafeString(text), invite.invitee.getRemoteIdentityFetcher()));
    }

    @Test
    public void inviteAnsweredWithSubPathDecodesAndAlteredTextIsRefused() throws Exception {
        Invite invite = invite();
        StorageProfileResponse response = decodeResponse(invite, invite.responseText);
        assertNotNull(response);
        // The response names the admin by id.
        assertArrayEquals(invite.admin.getOwnId(), response.getAdmin().getId());
        assertEquals(invite.hostedProfile, response.getPrivateStorageProfile());
        // The hosted profile is a sub-path, not the admin's own profile.
        assertNotEquals(invite.admin.getPrivateStorageProfile(), response.getPrivateStorageProfile());

        // The request is decoded to a struct, its nickname is changed and it is serialized again;
        // the admin then refuses it.
        StorageProfileRequest request = ThriftTextUtils.fromUrlSafeString(invite.requestText, StorageProfileRequest.class);
        request.setFromNickname("Eve");
        assertNull(invite.admin.getRemoteAdminHostService().decodeStorageProfileRequest(ThriftUtils.serialize(request)));
        StorageProfileResponse altered = ThriftTextUtils.fromUrlSafeString(invite.responseText, StorageProfileResponse.class);
        // Swapping the admin's own profile into the response is refused too.
        altered.setPrivateStorageProfile(invite.admin.getPrivateStorageProfile());
        assertNull(invite.invitee.getRemoteAdminClientService().decodeStorageProfileResponse(ThriftUtils.serialize(altered),
                invite.invitee.getRemoteIdentityFetcher()));
    }

    @Test
    public void hostedInviteeIsNoticedOnceAfterItPublishes() throws Exception {
        Invite invite = invite();
        // Before the invitee attaches and opens, the admin finds no new profiles.
        assertTrue(invite.admin.getRemoteAdminHostService().checkForNewProfiles().isEmpty());
        // The invitee attaches the hosted profile taken from the decoded response.
        assertNotNull(AccountUtils.attachPrivateStorageProfile(invite.invitee, decodeResponse(invite, invite.responseText).getPrivateStorageProfile()));
        // Opening the invitee as a full container on its root and key comes before the admin is
        // polled for new profiles; the instance itself is not kept.
        new InstanceContainer(invite.inviteeRoot, invite.invitee.getOwnId(), invite.inviteeKey);

        // Polled until checkForNewProfiles returns a non-empty list.
        List<byte[]> seen = ContainerTestUtils.poll(() -> {
            List<byte[]> ids = invite.admin.getRemoteAdminHostService().checkForNewProfiles();
            return ids.isEmpty() ? null : ids;
        });
        assertNotNull(seen);
        assertEquals(1, seen.size());
        assertArrayEquals(invite.invitee.getOwnId(), seen.get(0));
        // A second check is empty, so each new profile is reported only once.
        assertTrue(invite.admin.getRemoteAdminHostService().checkForNewProfiles().isEmpty());
        List<LocalHostedProfile> hosted = invite.admin.getRemoteAdminHostService().getLocalHostedProfiles();
        assertEquals(1, hosted.size());
        // The hosted profile has been recorded with a first-seen time.
        assertTrue(hosted.get(0).isSetFirstSeenAt());
    }
}
