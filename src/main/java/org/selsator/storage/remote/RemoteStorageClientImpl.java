/*
 * Routes each operation to the specific client of the handler that RemoteStorageContainer selects
 * for the given profile, so supporting a new storage type needs no change here.
 */
package org.selsator.storage.remote;

import java.net.MalformedURLException;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;

public class RemoteStorageClientImpl implements RemoteStorageClient {
    @Override
    public void delete(PrivateStorageProfile profile, RemoteFileDescriptor remoteFileName) {
        RemoteStorageContainer.getHandler(profile).getClient().delete(profile, remoteFileName);
    }

    @Override
    public byte[] get(PublicStorageProfile profile, RemoteFileDescriptor remoteFileName) throws MalformedURLException, RemoteStorageException {
        return RemoteStorageContainer.getHandler(profile).getClient().get(profile, remoteFileName);
    }

    @Override
    public void put(PrivateStorageProfile profile, RemoteFileDescriptor remoteFileName, byte[] binaryData) {
        RemoteStorageContainer.getHandler(profile).getClient().put(profile, remoteFileName, binaryData);
    }
}
