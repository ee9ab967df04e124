package org.selsator;

import java.io.File;
import java.util.function.Supplier;

import org.selsator.storage.S3ProxyServer;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.utils.Utils;

/**
 * Builds identities as the app does (CwebService): a new identity, its storage profile on the
 * in-JVM s3proxy under a fresh path, then the full container.
 */
public abstract class ContainerTestUtils {

    public static class Identity {
        public final String root;
        public final byte[] key;
        public final InstanceContainer container;

        Identity(String root, byte[] key, InstanceContainer container) {
            this.root = root;
            this.key = key;
            this.container = container;
        }
    }

    /** A random path prefix, so that tests sharing the server do not meet. */
    public static String newPrefix() {
        return Utils.toBase32String(Utils.generateRandomBytes(10)).toLowerCase();
    }

    public static InstanceContainerBase newBase(File root, byte[] key) {
        return AccountUtils.createNewIdentity(root.getAbsolutePath(), key);
    }

    public static Identity newIdentity(File root) throws Exception {
        byte[] key = SecretStorageService.generateKey();
        InstanceContainerBase base = newBase(root, key);
        if (AccountUtils.attachPrivateStorageProfile(base, S3ProxyServer.shared().getPrivateProfile(newPrefix())) == null)
            throw new IllegalStateException("storage profile not attached");
        return new Identity(root.getAbsolutePath(), key, new InstanceContainer(root.getAbsolutePath(), base.getOwnId(), key));
    }

    /** Polls until the value is non-null (uploads are queued on a background thread); null after 10 s. */
    public static <T> T poll(Supplier<T> supplier) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T value = supplier.get();
            if (value != null)
                return value;
            Thread.sleep(50);
        }
        return null;
    }
}
