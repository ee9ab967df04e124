/*
 * Stores the user's own uploads under a single key, the file id. put() takes that key from the
 * upload's reference, so the file id that upload() returns inside the reference is exactly the key
 * that get() and delete() expect.
 */
package org.selsator.files;

import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Own uploads, keyed by file id; list() gives the ids of every upload not yet deleted.
 */
public class UploadedFileInfos extends LocalDataSingleKey {
    public UploadedFileInfos(String tracePrefix,
                             LocalStorageInterface localStorage,
                             int maxSize,
                             int maxAgeDays) {
        super("-uploadedFileInfo", tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    public LocalUploadedFileInfo get(byte[] fileId) {
        return super.get(fileId, LocalUploadedFileInfo.class);
    }

    public void put(LocalUploadedFileInfo value) {
        // The key is the file id inside the reference, the same bytes upload() wrote the
        // descriptor under.
        super.put(value.getFileReference().getFileId(), value);
    }
}
