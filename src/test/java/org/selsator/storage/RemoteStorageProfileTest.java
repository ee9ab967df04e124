/*
 * Checks testPrivateStorageProfile against the shared S3 proxy. A profile parsed from the server's
 * own text passes, while the same fields with only the last secret changed fail.
 */
package org.selsator.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.storage.remote.StorageProfileUtils;

public class RemoteStorageProfileTest {

    @Test
    public void profileFromTextPassesTestAgainstS3Proxy() throws Exception {
        PrivateStorageProfile profile = StorageProfileUtils.parsePrivateStorageProfileHumanReadable(
                S3ProxyServer.shared().getPrivateProfileText("profiletest"));
        assertNotNull(profile);
        assertTrue(RemoteWriteService.testPrivateStorageProfile(profile, RemoteStorageFactory.getRemoteStorageClient()));
    }

    @Test
    public void wrongSecretFailsTest() throws Exception {
        S3ProxyServer s3 = S3ProxyServer.shared();
        // The fields are separated by '!': type, endpoint, region, bucket and path prefix, then
        // two key id and secret pairs. Only the secret of the second pair is wrong, so the test
        // must fail on that pair alone.
        PrivateStorageProfile profile = StorageProfileUtils.parsePrivateStorageProfileHumanReadable(
                "s3!" + s3.getEndpoint() + "!" + S3ProxyServer.REGION + "!" + S3ProxyServer.BUCKET + "!profiletest!"
                        + S3ProxyServer.KEY_ID + "!" + S3ProxyServer.SECRET + "!" + S3ProxyServer.KEY_ID + "!wrongSecret");
        assertFalse(RemoteWriteService.testPrivateStorageProfile(profile, RemoteStorageFactory.getRemoteStorageClient()));
    }
}
