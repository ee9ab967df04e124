package org.selsator.files;

import org.selsator.schemas.files.FileContentDescriptor;
import org.selsator.storage.local.LocalDataWithDir;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Descriptors of downloads in progress, keyed by sender id and file id like their download state.
 */
class RemoteFileContentDescriptors extends LocalDataWithDir {
    RemoteFileContentDescriptors(String tracePrefix,
                                 LocalStorageInterface localStorage,
                                 int maxSize,
                                 int maxAgeDays) {
        super("remoteFileContentDescriptor", tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    public FileContentDescriptor get(byte[] fromId, byte[] fileId) {
        return super.get(fromId, fileId, FileContentDescriptor.class);
    }
}
