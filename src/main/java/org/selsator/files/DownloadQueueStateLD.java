/*
 * Persists the whole download queue as one storage record under a fixed key, this node's own id,
 * with "-downloadQueue" passed to the single-key base class. Callers only get or replace the full
 * DownloadQueueState; there is no per-entry access, so each put overwrites the previous snapshot.
 */
package org.selsator.files;

import org.selsator.schemas.files.DownloadQueueState;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

public class DownloadQueueStateLD extends LocalDataSingleKey {
    private final byte[] ownId;

    public DownloadQueueStateLD(String tracePrefix,
                                LocalStorageInterface localStorage,
                                int maxSize,
                                int maxAgeDays,
                                byte[] ownId) {
        super("-downloadQueue", tracePrefix, localStorage, maxSize, maxAgeDays);
        this.ownId = ownId;
    }

    public DownloadQueueState get() {
        return super.get(ownId, DownloadQueueState.class);
    }

    public void put(DownloadQueueState value) {
        super.put(ownId, value);
    }
}
