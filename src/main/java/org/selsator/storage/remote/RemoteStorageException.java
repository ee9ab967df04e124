/*
 * Checked exception for failures reported by a remote storage client, built from a message or a
 * cause.
 */
package org.selsator.storage.remote;

public class RemoteStorageException extends Exception {
    public RemoteStorageException(String message) {
        super(message);
    }

    public RemoteStorageException(Throwable e) {
        super(e);
    }
}
