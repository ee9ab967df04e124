/*
 * Serves reads of other identities' remote files through a persistent local cache. read looks up
 * the owner's public storage profile and the cached InboundDataRecord. A cached record that has
 * data and is not expired is returned as is. Otherwise readInternal fetches the file through the
 * RemoteStorageClient and records the outcome in the record's RemoteSyncStatus, and read writes
 * the record back to the cache. readNonCached runs the same fetch on a throwaway record, and a
 * background task started in the constructor purges unreadable or expired cache entries.
 */
package org.selsator.storage.remote;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.Config;
import org.selsator.identity.PublicStorageProfiles;
import org.selsator.schemas.storage.InboundDataRecord;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.storage.RemoteSyncStatus;
import org.selsator.storage.NameConversionUtils;
import org.selsator.utils.Threads;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for retrieval and caching of files from remote storage owned by others.
 *  - it caches fetched items in the persistent {@link InboundCacheService}
 *  - it removes items from cache once their last success or attempt is more than a day old
 *  - it stores a {@link RemoteSyncStatus} for each item
 */
public class RemoteReadService {
    private static final Logger log = LoggerFactory.getLogger(RemoteReadService.class);
    /**
     * Used only as the first part of the per-fetch trace message in readInternal.
     */
    private final String tracePrefix;
    private final InboundCacheService inboundCacheService;
    private final PublicStorageProfiles publicStorageProfiles;
    private final RemoteStorageClient remoteStorageClient;

    public RemoteReadService(String tracePrefix, InboundCacheService inboundCacheService, PublicStorageProfiles publicStorageProfiles, RemoteStorageClient remoteStorageClient) {
        this.tracePrefix = tracePrefix;
        this.inboundCacheService = inboundCacheService;
        this.publicStorageProfiles = publicStorageProfiles;
        this.remoteStorageClient = remoteStorageClient;
        // Schedules deleteStale as a recurring background task. 86,400,000 ms is one day, the same
        // age threshold that isExpired applies.
        Threads.submitBackgroundTaskPeriodically(this::deleteStale, 0L, 86400000L);
    }

    /**
     * Walks every cached entry, reads it back, and deletes it if it cannot be read or its fetch
     * status is expired. The start time is taken once, so every entry in a pass is judged against
     * the same instant.
     */
    private void deleteStale() {
        long now = System.currentTimeMillis();
        for (Pair<byte[], RemoteFileDescriptor> id : inboundCacheService.listFiles()) {
            InboundDataRecord inboundDataRecord = inboundCacheService.get(id.getLeft(), id.getRight());
            // A listed entry that yields no record cannot be used by read, so it is dropped rather
            // than left to fail later.
            if (inboundDataRecord == null) {
                log.trace("Deleting unreadable file from " + Utils.getDebugStringFromId(id.getLeft()) + "/" + id.getRight());
                inboundCacheService.delete(id.getLeft(), id.getRight());
            } else if (isExpired(inboundDataRecord.getFetchStatus(), now)) {
                inboundCacheService.delete(id.getLeft(), id.getRight());
            }
        }
        long elapsed = System.currentTimeMillis() - now;
        log.trace("RemoteReadService.deleteStale took " + elapsed + " ms");
    }

    /**
     * An entry is expired if either timestamp that is set is more than a day old. For example, a
     * last success 25 hours ago (90,000,000 ms > 86,400,000) expires it even if the last attempt
     * was a minute ago. A status with neither time set never expires. fetchStatus must not be
     * null.
     */
    private boolean isExpired(RemoteSyncStatus fetchStatus, long nowMillis) {
        return (fetchStatus.isSetLastSuccessTime() && nowMillis - fetchStatus.getLastSuccessTime() > 86400000L) ||
                (fetchStatus.isSetLastAttemptTime() && nowMillis - fetchStatus.getLastAttemptTime() > 86400000L);

    }

    /**
     * Internal read from remote storage.
     *
     * @param ownerIdentityFingerprint which identity owns {@link RemoteFileDescriptor}
     * @param ownerStorageProfile      storage profile for owning identity, probably with all the necessary privileges to read {@link RemoteFileDescriptor}
     * @param descriptor               the full name of remote file
     * @return fetched data
     */
    private RemoteFetchResultRaw readInternal(byte[] ownerIdentityFingerprint, PublicStorageProfile ownerStorageProfile, RemoteFileDescriptor descriptor, InboundDataRecord inboundDataRecord) {
        RemoteFetchResultRaw result;
        RemoteSyncStatus remoteSyncStatus = inboundDataRecord.getFetchStatus();
        long fetchStartMillis = System.currentTimeMillis();

        // The attempt time is stamped before the fetch, so it is recorded whether the fetch
        // succeeds or fails. It also restarts the one-day expiry clock for this attempt.
        remoteSyncStatus.setLastAttemptTime(fetchStartMillis);
        byte[] binaryData = null;

        // Without a profile the remote store is not contacted at all. The case is recorded as an
        // error like a failed fetch, with an IllegalArgumentException as the cause.
        if (ownerStorageProfile != null) {
            try {
                if (Config.SIMULATE_REMOTE_STORAGE_READ_LATENCY > 0) {
                    Threads.sleepChecked(Config.SIMULATE_REMOTE_STORAGE_READ_LATENCY);
                }
                binaryData = remoteStorageClient.get(ownerStorageProfile, descriptor);
                inboundDataRecord.setData(binaryData);
                // A null payload is kept as data null with size 0. read treats a record with null
                // data as a miss, so such a file is fetched again on every read.
                inboundDataRecord.setDataSize(binaryData != null ? binaryData.length : 0);
                // The success time is the fetch start, not its end, so latency does not extend the
                // cache lifetime.
                remoteSyncStatus.setLastSuccessTime(fetchStartMillis);
                remoteSyncStatus.setLastError(null);
                remoteSyncStatus.setNumConsecutiveErrors(0);
                result = new RemoteFetchResultRaw(binaryData);
            } catch (RemoteStorageException e) {
                log.info("Failed fetch file " + descriptor);
                remoteSyncStatus.setLastError(e.getMessage());
                remoteSyncStatus.setNumConsecutiveErrors(remoteSyncStatus.getNumConsecutiveErrors() + 1);
                // The counter grows by one per failure and resets to 0 on success. For example,
                // after two failures a third one reports 3 to the caller.
                result = new RemoteFetchResultRaw(e, remoteSyncStatus.getNumConsecutiveErrors());
            } catch (Exception e) {
                log.error("Error fetching file " + descriptor, e);
                remoteSyncStatus.setLastError(e.getMessage());
                remoteSyncStatus.setNumConsecutiveErrors(remoteSyncStatus.getNumConsecutiveErrors() + 1);
                result = new RemoteFetchResultRaw(e, remoteSyncStatus.getNumConsecutiveErrors());
            }
        } else {
            String errorMessage = "storageProfile not found for " + Utils.getDebugStringFromId(ownerIdentityFingerprint);
            remoteSyncStatus.setLastError(errorMessage);
            remoteSyncStatus.setNumConsecutiveErrors(remoteSyncStatus.getNumConsecutiveErrors() + 1);
            result = new RemoteFetchResultRaw(new IllegalArgumentException(errorMessage), remoteSyncStatus.getNumConsecutiveErrors());
        }
        // log and return the result
        long fetchEndMillis = System.currentTimeMillis();
        // binaryData stays null on every failure path, so failed fetches are also logged as " Not
        // found ".
        log.trace(tracePrefix + (binaryData != null ? " Fetched " + binaryData.length + " bytes from " : " Not found ") +
                Utils.getDebugStringFromId(ownerIdentityFingerprint) + ":" + descriptor + " in " + (fetchEndMillis - fetchStartMillis) + " ms");
        return result;
    }

    public void deleteLocalCache() {
        inboundCacheService.deleteAll();
    }

    public boolean deleteLocalCache(byte[] ownerIdentityFingerprint, RemoteFileDescriptor fileName) {
        return inboundCacheService.delete(ownerIdentityFingerprint, fileName);
    }

    /**
     * Builds the descriptor from the class and subtype the same way the matching read overload
     * does, so it removes the entry that read would cache.
     */
    public boolean deleteLocalCache(byte[] ownerIdentityFingerprint, byte[] dataClass, String dataClassSubtype) {
        String fullFileName = NameConversionUtils.toString(dataClass, dataClassSubtype);
        RemoteFileDescriptor fileName = RemoteFileDescriptor.from(fullFileName);
        return deleteLocalCache(ownerIdentityFingerprint, fileName);
    }

    /**
     * Get from either local cache or from remote storage.
     *
     * @param ownerIdentityFingerprint which identity owns {@link RemoteFileDescriptor}
     * @param fileName                 the full name of remote file
     * @return fetched data
     */
    public RemoteFetchResultRaw read(byte[] ownerIdentityFingerprint, RemoteFileDescriptor fileName) {
        // The profile is looked up even when the cache ends up answering, and it may be null. A
        // null profile is handled in readInternal.
        PublicStorageProfile ownerStorageProfile = publicStorageProfiles.get(ownerIdentityFingerprint);

        InboundDataRecord inboundDataRecord = inboundCacheService.get(ownerIdentityFingerprint, fileName);
        RemoteSyncStatus remoteSyncStatus = inboundDataRecord != null ? inboundDataRecord.getFetchStatus() : null;

        // first, try to return from cache
        long now = System.currentTimeMillis();
        // A miss is no record, a record without data, or an expired record. The short-circuit
        // order ensures isExpired is only reached when remoteSyncStatus is non-null.
        if (inboundDataRecord == null ||
                inboundDataRecord.getData() == null ||
                isExpired(remoteSyncStatus, now)) {
            if (inboundDataRecord == null) {
                inboundDataRecord = new InboundDataRecord(new RemoteSyncStatus());
            }
            // read from remote storage and update the cache with the fetch result
            RemoteFetchResultRaw retValue = readInternal(ownerIdentityFingerprint, ownerStorageProfile, fileName, inboundDataRecord);
            // The record is written back after success and failure alike, so error counts and
            // attempt times persist. A failed refetch leaves any previously cached data in place,
            // but with its old success time it stays expired.
            inboundCacheService.put(ownerIdentityFingerprint, fileName, inboundDataRecord);
            return retValue;
        } else {
            // A cache hit returns the stored bytes without touching the sync status.
            return new RemoteFetchResultRaw(inboundDataRecord.getData());
        }
    }

    public RemoteFetchResultRaw read(byte[] ownerIdentityFingerprint, byte[] dataClass, String dataClassSubtype) {
        String fullFileName = NameConversionUtils.toString(dataClass, dataClassSubtype);
        RemoteFileDescriptor fileName = RemoteFileDescriptor.from(fullFileName);
        return read(ownerIdentityFingerprint, fileName);
    }

    /**
     * Fetches with a profile given by the caller. The fresh record it fills is discarded, so
     * nothing is read from or written to the cache and error counts always start at zero.
     */
    public RemoteFetchResultRaw readNonCached(byte[] ownerIdentityFingerprint, PublicStorageProfile ownerStorageProfile, RemoteFileDescriptor fileName) {
        InboundDataRecord inboundDataRecord = new InboundDataRecord(new RemoteSyncStatus());
        return readInternal(ownerIdentityFingerprint, ownerStorageProfile, fileName, inboundDataRecord);
    }

    public RemoteFetchResultRaw readNonCached(byte[] ownerIdentityFingerprint, PublicStorageProfile ownerStorageProfile, byte[] dataClass, String dataClassSubtype) {
        String fullFileName = NameConversionUtils.toString(dataClass, dataClassSubtype);
        RemoteFileDescriptor fileName = RemoteFileDescriptor.from(fullFileName);
        return readNonCached(ownerIdentityFingerprint, ownerStorageProfile, fileName);
    }
}
