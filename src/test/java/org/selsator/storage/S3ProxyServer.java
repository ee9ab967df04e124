package org.selsator.storage;

import java.net.URI;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.StorageProfileUtils;

/**
 * Local S3 server for tests and runs: s3proxy in this JVM on 127.0.0.1 (a free port), with an
 * in-memory blob store, AWS SigV4 authentication for one key and the bucket created at start.
 *
 * <pre>
 * S3ProxyServer s3 = S3ProxyServer.shared();          // or S3ProxyServer.start() + close()
 * String text = s3.getPrivateProfileText("alice");     // s3!http://127.0.0.1:port!region!bucket!alice!id!secret!id!secret
 * PrivateStorageProfile p = s3.getPrivateProfile("alice");
 * </pre>
 */
public class S3ProxyServer implements AutoCloseable {
    public static final String REGION = "us-east-1";
    public static final String BUCKET = "selsator";
    public static final String KEY_ID = "selsatorTestKey";
    public static final String SECRET = "selsatorTestSecret";

    private static S3ProxyServer shared;

    private final S3Proxy s3Proxy;
    private final BlobStoreContext context;

    private S3ProxyServer() throws Exception {
        context = ContextBuilder.newBuilder("transient")
                .credentials(KEY_ID, SECRET)
                .buildView(BlobStoreContext.class);
        BlobStore blobStore = context.getBlobStore();
        blobStore.createContainerInLocation(null, BUCKET);
        s3Proxy = S3Proxy.builder()
                .blobStore(blobStore)
                .endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V4, KEY_ID, SECRET)
                .build();
        s3Proxy.start();
        while (!s3Proxy.getState().equals("STARTED")) {
            Thread.sleep(10);
        }
    }

    /**
     * Starts a new server; close it when done.
     */
    public static S3ProxyServer start() throws Exception {
        return new S3ProxyServer();
    }

    /**
     * One server per JVM, started on first use and never stopped.
     */
    public static synchronized S3ProxyServer shared() throws Exception {
        if (shared == null)
            shared = new S3ProxyServer();
        return shared;
    }

    public int getPort() {
        return s3Proxy.getPort();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Text form of a private profile on this server under the path prefix (not empty), read with
     * StorageProfileUtils.parsePrivateStorageProfileHumanReadable.
     */
    public String getPrivateProfileText(String pathPrefix) {
        return "s3!" + getEndpoint() + "!" + REGION + "!" + BUCKET + "!" + pathPrefix + "!"
                + KEY_ID + "!" + SECRET + "!" + KEY_ID + "!" + SECRET;
    }

    public PrivateStorageProfile getPrivateProfile(String pathPrefix) {
        return StorageProfileUtils.parsePrivateStorageProfileHumanReadable(getPrivateProfileText(pathPrefix));
    }

    @Override
    public void close() throws Exception {
        s3Proxy.stop();
        context.close();
    }
}
