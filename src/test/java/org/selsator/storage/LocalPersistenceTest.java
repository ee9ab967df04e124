/*
 * Checks that both local stores keep data on disk under a root folder, so a second instance opened
 * on the same folder reads what the first one wrote. Each test takes a fresh folder from the JUnit
 * TemporaryFolder rule, so nothing carries over between tests.
 */
package org.selsator.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selsator.ApplicationDataStore;
import org.selsator.schemas.storage.S3Credentials;
import org.selsator.storage.local.LocalStorageService;
import org.selsator.storage.local.SecretStorageService;

public class LocalPersistenceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void applicationDataStoreKeepsValueAcrossInstances() throws Exception {
        String root = folder.newFolder().getPath();
        ApplicationDataStore<S3Credentials> store = new ApplicationDataStore<>(root, S3Credentials.class, "appState");
        // A fresh folder holds no value yet, so get gives null before the first put.
        assertNull(store.get());
        store.put(new S3Credentials("id", "secret"));
        // The read goes through a new store with the same root and name, so the value has to come
        // back from disk; the comparison relies on S3Credentials equality.
        assertEquals(new S3Credentials("id", "secret"),
                new ApplicationDataStore<>(root, S3Credentials.class, "appState").get());
    }

    @Test
    public void secretStorageKeepsValueAcrossInstances() throws Exception {
        String root = folder.newFolder().getPath();
        byte[] key = SecretStorageService.generateKey();
        // Both services are built over the same root and get the same generated key; the reading
        // one is a new instance.
        new SecretStorageService(new LocalStorageService(root), key).write("masterKey", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3},
                new SecretStorageService(new LocalStorageService(root), key).read("masterKey"));
    }
}
