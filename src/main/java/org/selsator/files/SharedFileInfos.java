/*
 * Stores the references received from others, filed under two keys: the sender's id and the file
 * id. put() takes both keys from the reference itself, so the get() for a pair finds exactly what
 * was put for it.
 */
package org.selsator.files;

import org.selsator.schemas.files.LocalSharedFileInfo;
import org.selsator.storage.local.LocalDataWithDir;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * File references shared with us, keyed by sender id and file id.
 */
class SharedFileInfos extends LocalDataWithDir {
    SharedFileInfos(String tracePrefix,
                    LocalStorageInterface localStorage,
                    int maxSize,
                    int maxAgeDays) {
        super("sharedFileInfo", tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    public LocalSharedFileInfo get(byte[] fromId, byte[] fileId) {
        return super.get(fromId, fileId, LocalSharedFileInfo.class);
    }

    public void put(LocalSharedFileInfo value) {
        // Both keys come from the stored reference, so a value can never be filed under a pair
        // that disagrees with its own content.
        super.put(value.getFileReference().getFromId(), value.getFileReference().getFileId(), value);
    }
}
