/*
 * Implements the remote storage client on local disk, through a LocalStorageService rooted at the
 * given directory. It uses the same naming as the in-memory client: the profile's local path
 * prefix, "/", then the descriptor name. Writes and deletes convert the private profile to its
 * public form first, so a get with the matching public profile reads the same file.
 */
package org.selsator.storage.remote;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.local.LocalStorageService;

public class LocalFileMockClient implements RemoteStorageClient {

    private final LocalStorageInterface localStorageInterface;

    public LocalFileMockClient(String localRoot) {
        this.localStorageInterface = new LocalStorageService(localRoot);
    }

    private String getFullName(PublicStorageProfile storageProfile, RemoteFileDescriptor descriptor) {
        return StorageProfileUtils.getLocalPathPrefix(storageProfile) + "/" + descriptor.getName();
    }

    @Override
    public void delete(PrivateStorageProfile privateStorageProfile, RemoteFileDescriptor descriptor) {
        final String fullName = getFullName(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile), descriptor);
        // The result of delete is dropped, so a file that was missing or not removed is not
        // reported to the caller.
        localStorageInterface.delete(fullName);
    }

    @Override
    public byte[] get(PublicStorageProfile publicStorageProfile, RemoteFileDescriptor descriptor) {
        return localStorageInterface.read(getFullName(publicStorageProfile, descriptor));
    }

    @Override
    public void put(PrivateStorageProfile privateStorageProfile, RemoteFileDescriptor descriptor, byte[] data) {
        final String fullName = getFullName(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile), descriptor);
        localStorageInterface.write(fullName, data);
    }
}
