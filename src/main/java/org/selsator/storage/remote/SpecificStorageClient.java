/*
 * Declares the operations a storage backend provides: reading a file through a public profile, and
 * writing or deleting one through a private profile.
 */
package org.selsator.storage.remote;

import java.net.MalformedURLException;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;

public interface SpecificStorageClient {
	byte[] get(PublicStorageProfile profile, RemoteFileDescriptor fd) throws MalformedURLException, RemoteStorageException;

	void put(PrivateStorageProfile profile, RemoteFileDescriptor fd, byte[] binaryData);
	void delete(PrivateStorageProfile profile, RemoteFileDescriptor fd);
}
