/*
 * Round-trips one record through the shared S3 proxy. A write service uploads it under the owner's
 * private profile, and a read service finds it through the public form of that profile. After a
 * delete and a cleared local cache entry, the read reports neither data nor error. The write
 * service, the read service and the public profile list each get their own in-memory local
 * storage. Uploads are queued, so the test waits for the queue to drain before each read.
 */
package org.selsator.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.selsator.identity.PublicStorageProfiles;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.local.InMemoryLocalStorage;
import org.selsator.storage.remote.InboundCacheService;
import org.selsator.storage.remote.OutboundCacheService;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.Utils;

public class RemoteReadWriteTest {

    /**
     * Polls every 10 ms for at most 1000 rounds, about ten seconds in all, then fails if anything
     * is still queued.
     */
    private static void waitForUploads(RemoteWriteService rws) throws InterruptedException {
        for (int i = 0; i < 1000 && !rws.isQueueEmpty(); i++)
            Thread.sleep(10);
        assertTrue(rws.isQueueEmpty());
    }

    @Test
    public void writtenRecordIsReadViaPublicProfileAndAbsentAfterDelete() throws Exception {
        // The path prefix rwtest keeps this test's objects apart from other tests on the same
        // shared server.
        PrivateStorageProfile profile = S3ProxyServer.shared().getPrivateProfile("rwtest");
        byte[] ownerId = Utils.generateRandomBytes(32);
        byte[] namespace = Utils.generateRandomBytes(16);
        byte[] data = Utils.generateRandomBytes(300);

        RemoteWriteService rws = new RemoteWriteService("w", profile,
                new OutboundCacheService(new InMemoryLocalStorage()), RemoteStorageFactory.getRemoteStorageClient());
        // The reader knows the owner only through the public profile stored under ownerId, derived
        // from the writer's private profile.
        PublicStorageProfiles profiles = new PublicStorageProfiles("r", new InMemoryLocalStorage());
        profiles.put(ownerId, StorageProfileUtils.toPublicStorageProfile(profile));
        RemoteReadService rrs = new RemoteReadService("r", new InboundCacheService(new InMemoryLocalStorage()),
                profiles, RemoteStorageFactory.getRemoteStorageClient());

        rws.write(namespace, "-rec", new OutboundDataWrapperRaw(data, null, null));
        waitForUploads(rws);
        RemoteFetchResultRaw result = rrs.read(ownerId, namespace, "-rec");
        assertNull(result.getError());
        assertArrayEquals(data, result.getData());

        // The delete also goes through the upload queue, so the test waits for it to drain again.
        assertTrue(rws.delete(namespace, "-rec"));
        waitForUploads(rws);
        // Drops the reader's local copy of this record before the read that expects it gone.
        rrs.deleteLocalCache(ownerId, namespace, "-rec");
        result = rrs.read(ownerId, namespace, "-rec");
        // A record that is gone comes back as null data with a null error, not as an error.
        assertNull(result.getError());
        assertNull(result.getData());
    }
}
