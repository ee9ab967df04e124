/*
 * Keeps a local outbound cache of file writes and deletions in step with remote storage through
 * one background upload thread. Public write and delete calls store a record in the outbound cache
 * and add its descriptor to a de-duplicated FIFO queue. The thread peeks at the head, performs the
 * remote put or delete, then re-reads the record to update its sync status. It dequeues the entry
 * only on success when nothing changed meanwhile. Cache access is serialized by locking the cache
 * service object, while queue waits and wake-ups use a separate lock; construction purges stale
 * entries and requeues pending ones.
 */
package org.selsator.storage.remote;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.selsator.Config;
import org.selsator.schemas.storage.OutboundDataRecord;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.storage.RemoteSyncStatus;
import org.selsator.storage.NameConversionUtils;
import org.selsator.utils.Threads;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteWriteService {

	private static final Logger          log                 = LoggerFactory.getLogger(RemoteWriteService.class);

	/**
	 * An entry stays at the head while it is processed and is removed only by dequeue, so a failed
	 * entry is retried from the head.
	 */
	private final LinkedBlockingDeque    pendingWrites;
	/**
	 * Checked by the upload thread before each attempt and again under the lock after it; the loop
	 * ends once it is true.
	 */
	private boolean                      closed;
	/**
	 * enqueueLast and retryUploads notify this monitor to wake the upload thread.
	 */
	private final Object                 pendingWritesLock   = new Object();
	private final Thread                 uploadThread        = new Thread("RemoteWriteThread") {

																 @Override
																	public void run() {
																		while (!closed) {
																			// Null means the queue was empty, true means the
																			// head was handled or dropped so the loop continues
																			// at once, and false means a failed attempt.
																			Boolean result = dequeueAndUploadFile();
																			synchronized (pendingWritesLock) {
																				if (closed) break;
																				if (result == null) {
																					// Rechecked under the lock so an enqueue between the
																					// empty peek and this wait is not missed, because
																					// enqueueLast notifies while holding the same lock.
																					if (pendingWrites.isEmpty()) {
																						Threads.waitChecked(pendingWritesLock);
																					}
																				} else if (!result) {
																					// After a failure, waits up to 120000 ms (two
																					// minutes) before retrying the same head entry,
																					// unless a notify arrives earlier.
																					Threads.waitChecked(pendingWritesLock, 60 * 2 * 1000L);
																				}
																			}
																		}
																		log.trace(tracePrefix + " RemoteWriteServiceUploadThread terminated");
																	}

															 };
	/**
	 * Prepended to this instance's log lines.
	 */
	private final String                 tracePrefix;
	/**
	 * Not final because updatePrivateStorageProfile replaces it; the upload thread reads it on
	 * each attempt.
	 */
	private PrivateStorageProfile        privateStorageProfile;
	private final OutboundCacheService   outboundCacheService;
	private final RemoteStorageClient    remoteStorageClient;

	public RemoteWriteService(
		final String tracePrefix,
		final PrivateStorageProfile privateStorageProfile,
		final OutboundCacheService outboundCacheService,
		final RemoteStorageClient remoteStorageClient) {
		this.tracePrefix = tracePrefix;
		this.privateStorageProfile = privateStorageProfile;
		this.outboundCacheService = outboundCacheService;
		this.remoteStorageClient = remoteStorageClient;
		this.pendingWrites = new LinkedBlockingDeque<>();

		// Started only after every field above is assigned, since the thread reads them.
		uploadThread.setDaemon(true);
		uploadThread.start();
		// Expired entries were already queued as deletions and dropped ones are gone, so they are
		// skipped here.
		List<RemoteFileDescriptor> handled = deleteStale();
		for (final RemoteFileDescriptor fd : outboundCacheService.listOutboundPending()) {
			if (handled.contains(fd)) continue;
			enqueueLast(fd);
		}
	}

	/**
	 * Scans uploaded and pending entries against one time t0. Unreadable records are removed from
	 * the cache without being returned. Expired records become remote deletions through delete.
	 * Deleted records past the limits in the comment below are removed locally. Returns the
	 * descriptors of the last two groups.
	 */
	private List<RemoteFileDescriptor> deleteStale() {
		final long t0 = System.currentTimeMillis();
		List<RemoteFileDescriptor> handled = new ArrayList<>();
		List<RemoteFileDescriptor> files = outboundCacheService.listUploaded();
		// Appends to the list returned by listUploaded, which must therefore be mutable.
		files.addAll(outboundCacheService.listOutboundPending());
		for (final RemoteFileDescriptor fd : files) {
			final OutboundDataRecord dataRecord = outboundCacheService.get(fd);
			if (dataRecord == null) {
				log.trace(tracePrefix + " failed to read " + fd.toString() + ", deleting");
				outboundCacheService.delete(fd);
				continue;
			} else if (isExpired(dataRecord, t0)) {
				delete(fd);
				handled.add(fd);
				continue;
			} else if (dataRecord.isDeleted() && (dataRecord.getDeletionStatus().isSetLastSuccessTime() && (t0 - dataRecord.getDeletionStatus().getLastSuccessTime()) >= 604800000L
				|| dataRecord.getDeletionStatus().isSetNumConsecutiveErrors() && dataRecord.getDeletionStatus().getNumConsecutiveErrors() >= 10)) {
				// Deleted files are dropped locally a week after deletion or after 10 failed deletion attempts
				outboundCacheService.delete(fd);
			} else {
				// Live records that are neither expired nor finished deletions stay, and pending
				// ones are requeued by the constructor.
				continue;
			}
			handled.add(fd);
		}
		final long duration = System.currentTimeMillis() - t0;
		log.trace(tracePrefix + " RemoteWriteService.deleteStale took " + duration + " ms");
		return handled;
	}

	/**
	 * Removes the descriptor wherever it sits; a miss is logged as an error and otherwise ignored.
	 */
	private void dequeue(final RemoteFileDescriptor fileDescriptor) {
		synchronized (pendingWritesLock) {
			if (!pendingWrites.remove(fileDescriptor)) {
				log.error(tracePrefix + " Queue inconsistency");
			}
		}
	}

	/**
	 * Peeks rather than polls, so the entry remains queued until the outcome is known. The remote
	 * call runs outside the cache lock. Afterwards the record is re-read under the lock and the
	 * outcome is applied only if the record did not change in between. Returns false when the
	 * attempt failed or the record vanished during IO.
	 */
	private Boolean dequeueAndUploadFile() {
		// Take the next file
		final RemoteFileDescriptor fileDescriptor = (RemoteFileDescriptor) this.pendingWrites.peek();
		if (fileDescriptor == null) return null;//The queue is empty
		final long t1 = System.currentTimeMillis();
		// Read the file
		final OutboundDataRecord dataRecord;
		// The record read here is compared after the network call to detect writes made while the
		// lock was not held.
		synchronized (outboundCacheService) {
			dataRecord = outboundCacheService.get(fileDescriptor);
		}
		if (dataRecord == null) {
			log.warn(tracePrefix + " Failed to read file " + fileDescriptor);
			dequeue(fileDescriptor);
			return true;
		}
		// delete and reUploadAll install a fresh status, so a set success time means nothing new
		// is pending for this record.
		final RemoteSyncStatus syncStatus = dataRecord.isDeleted() ? dataRecord.getDeletionStatus() : dataRecord.getUploadStatus();

		if (syncStatus.isSetLastSuccessTime()) {
			log.warn(tracePrefix + " Redundant write for " + fileDescriptor + ", syncStatus=" + syncStatus.toString() + ", downloadStartTime=" + t1);
			// The file seems to have been uploaded by an earlier job
			dequeue(fileDescriptor);
			return true;
		}
		// Upload or delete on the remote storage
		String errorText;
		boolean uploadSuccessful;
		try {
			// Declares the network exceptions handled below
			if (false) throw new UnknownHostException("DEBUG");
			if (false) throw new SocketTimeoutException("DEBUG");
			if (false) throw new ConnectException("DEBUG");
			if (false) throw new TemporaryRemoteException();
			// Configured delay in ms, applied before each remote call when positive.
			final long uploadLatency = Config.SIMULATE_REMOTE_STORAGE_WRITE_LATENCY;
			if (uploadLatency > 0) Thread.sleep(uploadLatency);
			if (dataRecord.isDeleted()) {
				remoteStorageClient.delete(privateStorageProfile, fileDescriptor);
			} else {
				remoteStorageClient.put(privateStorageProfile, fileDescriptor, dataRecord.getData());
			}
			final long t4 = System.currentTimeMillis();
			if (!dataRecord.isDeleted()) {
				log.trace(tracePrefix + " Uploaded " + fileDescriptor + " of " + dataRecord.getDataSize() + " bytes in " + (t4 - t1) + " ms");
			} else {
				log.trace(tracePrefix + " Deleted " + fileDescriptor + " in " + (t4 - t1) + " ms");
			}
			errorText = null;
			uploadSuccessful = true;
		} catch (SocketTimeoutException | ConnectException | UnknownHostException ex) {
			log.trace(tracePrefix + " Network error " + ex.getClass().getSimpleName() + " uploading " + fileDescriptor);
			errorText = ex.getMessage();
			uploadSuccessful = false;
		} catch (TemporaryRemoteException ex) {
			errorText = ex.getMessage();
			uploadSuccessful = false;
		} catch (Exception ex) {
			log.warn(tracePrefix + " Failed to upload file " + fileDescriptor, ex);
			errorText = ex.getMessage();
			uploadSuccessful = false;
		}
		synchronized (outboundCacheService) {
			// Update the sync status
			final OutboundDataRecord dataRecord2 = outboundCacheService.get(fileDescriptor);
			if (dataRecord2 == null) {
				log.warn(tracePrefix + " Failed to read file after IO " + fileDescriptor);
				// The entry stays queued; after the two-minute wait the next attempt finds no
				// record and dequeues it at the first null check.
				return false;
			}
			// Compares contents, not references, so rewriting identical bytes during the upload
			// still counts as unchanged.
			final boolean updatedDuringIO = !Arrays.equals(dataRecord.getData(), dataRecord2.getData());
			final boolean dataUploadDeletionStatusChangedDuringIO = dataRecord.isDeleted() != dataRecord2.isDeleted();
			final RemoteSyncStatus syncStatus2 = dataRecord2.isDeleted() ? dataRecord2.getDeletionStatus() : dataRecord2.getUploadStatus();
			// Both the attempt time and the success time record the start time t1, not the finish
			// time.
			syncStatus2.setLastAttemptTime(t1);
			if (!updatedDuringIO && !dataUploadDeletionStatusChangedDuringIO) {
				if (uploadSuccessful) {
					// Successful upload or deletion
					if (dataRecord2.isDeleteDataAfterUpload()) {
						// The payload is dropped once uploaded, but the record stays so its sync
						// status remains readable.
						dataRecord2.unsetData();
					}
					syncStatus2.setLastSuccessTime(t1);
					syncStatus2.setLastError(null);
					syncStatus2.setNumConsecutiveErrors(0);
				} else {
					syncStatus2.setLastError(errorText);
					// For example, a third failure in a row makes the count 3, and deleteStale
					// drops a deletion locally once this reaches 10.
					syncStatus2.setNumConsecutiveErrors(syncStatus2.getNumConsecutiveErrors() + 1);
				}
			}
			// Stored even when the outcome is not applied, which persists the new attempt time.
			outboundCacheService.put(fileDescriptor, dataRecord2);
			// Dequeue
			if (uploadSuccessful && !updatedDuringIO && !dataUploadDeletionStatusChangedDuringIO) {
				outboundCacheService.onOutboundUploadCompleted(fileDescriptor, dataRecord2);
				dequeue(fileDescriptor);
			}
		}

		return uploadSuccessful;
	}

	/**
	 * Repeated writes to one name leave a single queued entry, which uploads whatever record is
	 * current when it reaches the head.
	 */
	private void enqueueLast(final RemoteFileDescriptor descriptor) {
		synchronized (pendingWritesLock) {
			if (!pendingWrites.contains(descriptor)) {
				pendingWrites.add(descriptor);
				pendingWritesLock.notify();
			}
		}
	}

	/**
	 * Records already marked deleted never count as expired, so an expired record is turned into a
	 * deletion only once.
	 */
	private boolean isExpired(final OutboundDataRecord dataRecord, final long time) {
		return dataRecord.isSetDeleteAt() && !dataRecord.isDeleted() && time >= dataRecord.getDeleteAt();
	}

	/**
	 * Resets the upload status of each listed record that is not deleted and still holds data,
	 * then queues it so it is written again with the current profile. Records whose data was
	 * dropped after upload are skipped.
	 */
	private void reUploadAll() {
		synchronized (outboundCacheService) {
			final List<RemoteFileDescriptor> files = outboundCacheService.listUploaded();
			files.addAll(outboundCacheService.listOutboundPending());
			for (final RemoteFileDescriptor fileDescriptor : files) {
				final OutboundDataRecord dataRecord = outboundCacheService.get(fileDescriptor);
				if (dataRecord != null && !dataRecord.isDeleted() && dataRecord.getData() != null) {
					dataRecord.setUploadStatus(new RemoteSyncStatus());
					outboundCacheService.put(fileDescriptor, dataRecord);
					// Takes the queue lock inside the cache lock, the same order the upload thread
					// uses when it dequeues.
					enqueueLast(fileDescriptor);
				}
			}
		}
	}

	/**
	 * Writes 1024 random bytes under a random 64-byte name, reads them back through the public
	 * form of the profile and deletes the file. Returns false on any exception, missing data or
	 * mismatch.
	 */
	public static boolean testPrivateStorageProfile(
		final PrivateStorageProfile profile,
		final RemoteStorageClient remoteStorageClient) {
		final byte[] fileName = Utils.generateRandomBytes(64);
		final byte[] writeBuffer = Utils.generateRandomBytes(1024);
		return testFileWriteAndRead(profile, remoteStorageClient, RemoteFileDescriptor.from(NameConversionUtils.toString(fileName)), writeBuffer);
	}

	private static boolean testFileWriteAndRead(
		final PrivateStorageProfile profile,
		final RemoteStorageClient remoteStorageClient,
		final RemoteFileDescriptor fileDescriptor,
		final byte[] data) {
		try {
			remoteStorageClient.put(profile, fileDescriptor, data);
		} catch (Exception ex) {
			log.trace("Error writing test file: " + ex.getMessage());
			return false;
		}
		final PublicStorageProfile publicProfile = StorageProfileUtils.toPublicStorageProfile(profile);
		try {
			final byte[] data2 = remoteStorageClient.get(publicProfile, fileDescriptor);
			if (data2 == null) return false;
			if (!Arrays.equals(data2, data)) {
				log.trace("Data corrupted on testing account");
				return false;
			}
			remoteStorageClient.delete(profile, fileDescriptor);
		} catch (Exception ex) {
			log.trace("Error reading test file: " + ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Only a change of location, compared on the public forms of the old and new profiles,
	 * triggers a full re-upload; other changes apply from the next attempt.
	 */
	public void updatePrivateStorageProfile(final PrivateStorageProfile newPrivateStorageProfile) {
		boolean accountChanged = !StorageProfileUtils.isLocationEqual(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile), StorageProfileUtils.toPublicStorageProfile(newPrivateStorageProfile));
		this.privateStorageProfile = newPrivateStorageProfile;
		if (accountChanged) {
			log.trace(tracePrefix + " re-uploading files due to storage profile update");
			reUploadAll();
		}
	}

	/**
	 * Replaces any cached record for the name with a fresh unsynced one and queues it, returning
	 * whether a record already existed. A null deleteAt means the record never expires. Cache
	 * errors are rethrown unchecked.
	 */
	private boolean write(final RemoteFileDescriptor fileDescriptor, final OutboundDataWrapperRaw wrapper) {
		synchronized (outboundCacheService) {
			final boolean overwrite = outboundCacheService.checkIfExists(fileDescriptor);
			final OutboundDataRecord dataRecord = new OutboundDataRecord(new RemoteSyncStatus(),
				false, wrapper.getData().length, wrapper.isDeleteDataAfterUpload());
			if (wrapper.getDeleteAt() != null) dataRecord.setDeleteAt(wrapper.getDeleteAt());
			dataRecord.setData(wrapper.getData());
			dataRecord.setLocalMetadataEnvelope(wrapper.getLocalMetadataEnvelope());
			try {
				outboundCacheService.put(fileDescriptor, dataRecord);
				enqueueLast(fileDescriptor);
				log.trace(tracePrefix + " Enqueued upload " + fileDescriptor);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			return overwrite;
		}
	}

	/**
	 * NameConversionUtils combines namespace and name into the descriptor, as in the other
	 * namespace overloads.
	 */
	public boolean write(final byte[] namespace, final String fileName, final OutboundDataWrapperRaw wrapper) {
		return write(RemoteFileDescriptor.from(NameConversionUtils.toString(namespace, fileName)), wrapper);
	}

	/**
	 * Marks the record deleted with a fresh deletion status and queues the remote delete while
	 * keeping the data. Returns false without a record, and true without requeuing if it is
	 * already marked.
	 */
	public boolean delete(final RemoteFileDescriptor fileDescriptor) {
		synchronized (outboundCacheService) {
			final OutboundDataRecord dataRecord = outboundCacheService.get(fileDescriptor);
			if (dataRecord == null) return false;
			if (dataRecord.isDeleted()) return true;
			dataRecord.setDeleted(true);
			dataRecord.setDeletionStatus(new RemoteSyncStatus());
			try {
				outboundCacheService.put(fileDescriptor, dataRecord);
				enqueueLast(fileDescriptor);
				log.trace(tracePrefix + " Enqueued deletion " + fileDescriptor);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		return true;
	}

	public boolean delete(final byte[] namespace, final String fileName) {
		return delete(RemoteFileDescriptor.from(NameConversionUtils.toString(namespace, fileName)));
	}

	/**
	 * Null when no record exists or it has expired; records marked deleted are still returned.
	 */
	public OutboundDataWrapperRaw getFromLocalCache(final RemoteFileDescriptor fileDescriptor) {
		synchronized (outboundCacheService) {
			final OutboundDataRecord dataRecord = outboundCacheService.get(fileDescriptor);
			if (dataRecord == null) return null;
			final long now = System.currentTimeMillis();
			if (isExpired(dataRecord, now)) return null;
			return new OutboundDataWrapperRaw(dataRecord.getData(), dataRecord.getLocalMetadataEnvelope(), dataRecord.isSetDeleteAt() ? dataRecord.getDeleteAt() : null, dataRecord.isDeleteDataAfterUpload());
		}
	}

	public OutboundDataWrapperRaw getFromLocalCache(final byte[] namespace, final String fileName) {
		return getFromLocalCache(RemoteFileDescriptor.from(NameConversionUtils.toString(namespace, fileName)));
	}

	/**
	 * completedAt stays null until the current upload or deletion has succeeded.
	 */
	public static class UploadState {

		public boolean deleted = false;
		public Long    completedAt;
	}

	/**
	 * Reports the status matching the deleted flag, so after delete the earlier upload's success
	 * time is no longer shown; null without a record.
	 */
	public UploadState getUploadState(final RemoteFileDescriptor fileDescriptor) {
		synchronized (outboundCacheService) {
			final OutboundDataRecord dataRecord = outboundCacheService.get(fileDescriptor);
			if (dataRecord != null) {
				final UploadState uploadState = new UploadState();
				uploadState.deleted = dataRecord.isDeleted();
				final RemoteSyncStatus syncStatus = dataRecord.isDeleted() ? dataRecord.getDeletionStatus() : dataRecord.getUploadStatus();
				if (syncStatus.isSetLastSuccessTime()) uploadState.completedAt = syncStatus.getLastSuccessTime();
				return uploadState;
			}
		}
		return null;
	}

	public UploadState getUploadState(final byte[] namespace, final String fileName) {
		return getUploadState(RemoteFileDescriptor.from(NameConversionUtils.toString(namespace, fileName)));
	}

	/**
	 * Read without the queue lock; an entry being uploaded still counts, since it is removed only
	 * after success.
	 */
	public boolean isQueueEmpty() {
		return this.pendingWrites.isEmpty();
	}

	/**
	 * Cuts short the two-minute wait after a failure, retrying the same head entry; it does
	 * nothing if the queue is empty.
	 */
	public void retryUploads() {
		synchronized (pendingWritesLock) {
			if (!pendingWrites.isEmpty()) pendingWritesLock.notify();
		}
	}

}
