/*
 * Exercises the library container on its own, with identities from ContainerTestUtils in temporary
 * folders and storage on the shared s3proxy. fetchWithProfile is the common step: one container is
 * told another's public profile and reads its descriptor, polling because uploads happen in the
 * background. The tests cover reading another identity, backup and restore with a password and
 * attached local state, and a switch of storage profile, where a failed switch must keep the old
 * profile.
 */
package org.selsator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selsator.ContainerTestUtils.Identity;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.S3ProxyServer;
import org.selsator.storage.remote.StorageProfileUtils;

public class InstanceContainerTest {
    /**
     * A new temporary folder per test, deleted after it; each identity takes its own sub-folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Has the fetcher of 'from' read the descriptor of 'to' from its storage. */
    private static LocalIdentityDescriptorState fetchWithProfile(InstanceContainer from, InstanceContainer to) throws InterruptedException {
        // Sets to's public profile on from's remote identity service, and reads the descriptor
        // only when that call returns true; null keeps the poll going up to its limit.
        return ContainerTestUtils.poll(() -> from.getRemoteIdentityService()
                .setRemoteStorageProfile(to.getOwnId(), to.getPublicStorageProfile()) ? from.getRemoteIdentityService().get(to.getOwnId()) : null);
    }

    @Test
    public void identityWithAttachedProfileIsFetchedByAnotherContainer() throws Exception {
        InstanceContainer a = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        InstanceContainer b = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        assertNotNull(a.getPrivateStorageProfile());

        // The descriptor b reads must carry a's id, a's public profile and a's prekey bundles.
        LocalIdentityDescriptorState fetched = fetchWithProfile(b, a);
        assertNotNull(fetched);
        assertArrayEquals(a.getOwnId(), fetched.getDescriptor().getId());
        assertEquals(a.getPublicStorageProfile(), fetched.getDescriptor().getStorageProfile());
        assertEquals(a.getIdentityService().getIdentityDescriptor().getX3dhPreKeyBundles(), fetched.getDescriptor().getX3dhPreKeyBundles());
    }

    @Test
    public void backupRestoresIdAndSessionsAndRefusesWrongPassword() throws Exception {
        Identity a = ContainerTestUtils.newIdentity(folder.newFolder());
        InstanceContainer b = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        assertNotNull(fetchWithProfile(a.container, b));
        // A session with b is set up before the backup, so the restore can be shown to bring it
        // back.
        assertTrue(a.container.getCommSessionService().establishSessionWith(b.getOwnId()));

        // Arrays.copyOf pads with zero bytes up to 32; the wrong password differs only in the case
        // of its first letter.
        byte[] password = Arrays.copyOf("secret".getBytes(StandardCharsets.UTF_8), 32);
        // Opaque bytes stored in the backup next to the container and given back by restore as the
        // right of the pair.
        byte[] localState = "local state".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AccountUtils.backup(a.container, out, password, localState);

        String wrongRoot = folder.newFolder().getAbsolutePath();
        // A wrong password makes restore return null rather than throw.
        assertNull(AccountUtils.restore(wrongRoot, new ByteArrayInputStream(out.toByteArray()),
                Arrays.copyOf("Secret".getBytes(StandardCharsets.UTF_8), 32)));

        String root = folder.newFolder().getAbsolutePath();
        Pair<byte[], byte[]> restored = AccountUtils.restore(root, new ByteArrayInputStream(out.toByteArray()), password);
        assertNotNull(restored);
        assertArrayEquals(a.container.getOwnId(), restored.getLeft());
        assertArrayEquals(localState, restored.getRight());
        // The restored folder is opened with the id from the backup and a's original key.
        InstanceContainer c = new InstanceContainer(root, restored.getLeft(), a.key);
        assertEquals(a.container.getPrivateStorageProfile(), c.getPrivateStorageProfile());
        assertTrue(c.getCommSessionService().haveSessionWith(b.getOwnId()));
    }

    @Test
    public void storageProfileUpdateKeepsOldOnFailureAndRepublishesOnSuccess() throws Exception {
        InstanceContainer a = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        InstanceContainer b = ContainerTestUtils.newIdentity(folder.newFolder()).container;
        PrivateStorageProfile old = a.getPrivateStorageProfile();

        // The shared server's profile text with its endpoint replaced, so the profile still parses
        // but no longer points at the server.
        PrivateStorageProfile unreachable = StorageProfileUtils.parsePrivateStorageProfileHumanReadable(
                S3ProxyServer.shared().getPrivateProfileText("x").replace(S3ProxyServer.shared().getEndpoint(), "http://127.0.0.1:1"));
        // A failed update returns false with a non-null message, and the old profile must stay in
        // place.
        Pair<Boolean, String> result = a.updatePrivateStorageProfile(unreachable);
        assertFalse(result.getLeft());
        assertNotNull(result.getRight());
        assertEquals(old, a.getPrivateStorageProfile());

        PrivateStorageProfile moved = S3ProxyServer.shared().getPrivateProfile(ContainerTestUtils.newPrefix());
        // Success is exactly true with a null message, and the container then holds the new
        // profile.
        assertEquals(Pair.of(true, null), a.updatePrivateStorageProfile(moved));
        assertEquals(moved, a.getPrivateStorageProfile());
        // The re-upload may first copy the old descriptor there; the republished one follows.
        assertNotNull(ContainerTestUtils.poll(() -> b.getRemoteIdentityService().setRemoteStorageProfile(a.getOwnId(), a.getPublicStorageProfile())
                && a.getPublicStorageProfile().equals(b.getRemoteIdentityService().get(a.getOwnId()).getDescriptor().getStorageProfile()) ? true : null));
    }
}
