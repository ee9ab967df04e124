/*
 * Implements the remote storage client with a HashMap in memory, keyed by the profile's local path
 * prefix, then "/", then the descriptor name. Writes and deletes take a private profile and
 * convert it to its public form first, so a get with the matching public profile sees what put
 * stored. Nothing outlives the instance.
 */
package org.selsator.storage.remote;

import java.util.HashMap;
import java.util.Map;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemoryMockClient implements RemoteStorageClient {

    private static final Logger log = LoggerFactory.getLogger(InMemoryMockClient.class);
    /**
     * Holds the array references passed to put; get hands back the same reference, or null for an
     * unknown name.
     */
    private final Map<String, byte[]> name2data;

    public InMemoryMockClient() {
        this.name2data = new HashMap<>();
    }

    private String getFullName(PublicStorageProfile storageProfile, RemoteFileDescriptor descriptor) {
        return StorageProfileUtils.getLocalPathPrefix(storageProfile) + "/" + descriptor.getName();
    }

    @Override
    public void delete(PrivateStorageProfile privateStorageProfile, RemoteFileDescriptor descriptor) {
        final String fullName = getFullName(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile), descriptor);
        name2data.remove(fullName);
    }

    @Override
    public byte[] get(PublicStorageProfile publicStorageProfile, RemoteFileDescriptor descriptor) {
        return name2data.get(getFullName(publicStorageProfile, descriptor));
    }

    @Override
    public void put(PrivateStorageProfile privateStorageProfile, RemoteFileDescriptor descriptor, byte[] data) {
        final String fullName = getFullName(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile), descriptor);
        // A second put under the same name replaces the earlier bytes.
        name2data.put(fullName, data);
    }
}
