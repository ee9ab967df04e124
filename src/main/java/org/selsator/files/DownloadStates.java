/*
 * Stores one LocalFileDownloadState per sender id and file id in the local storage area named
 * "fileDownloadState". Only get is defined here, to fix the record type; put and delete come
 * unchanged from LocalDataWithDir.
 */
package org.selsator.files;

import org.selsator.schemas.files.LocalFileDownloadState;
import org.selsator.storage.local.LocalDataWithDir;
import org.selsator.storage.local.LocalStorageInterface;

class DownloadStates extends LocalDataWithDir {
    DownloadStates(String tracePrefix,
                   LocalStorageInterface localStorage,
                   int maxSize,
                   int maxAgeDays) {
        super("fileDownloadState", tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    public LocalFileDownloadState get(byte[] fromId, byte[] fileId) {
        return super.get(fromId, fileId, LocalFileDownloadState.class);
    }
}
