/*
 * Abstracts getting, putting and deleting named remote files. Reads take the owner's public
 * profile, while writes and deletes take a private profile.
 */
package org.selsator.storage.remote;

import java.net.MalformedURLException;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;

public interface RemoteStorageClient {
    byte[] get(PublicStorageProfile profile, RemoteFileDescriptor remoteFileName) throws MalformedURLException, RemoteStorageException;
    void put(PrivateStorageProfile profile, RemoteFileDescriptor remoteFileName, byte[] binaryData);
    void delete(PrivateStorageProfile profile, RemoteFileDescriptor remoteFileName);
}
