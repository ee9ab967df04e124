/*
 * Starts downloads of one's own uploaded files or of files shared by others, and runs them part by
 * part on one daemon thread. A start call resolves a FileReference, reads and decrypts the remote
 * content descriptor, preallocates a local file of the total size, stores the descriptor and a
 * fresh state, then enqueues the sender/file pair. The thread takes the queue head, then fetches,
 * decrypts, verifies and writes its first missing part, and saves the state. Finished or aborted
 * entries leave the queue, and failed fetches move to its back. The queue is saved to local
 * storage when entries join or leave, and the constructor reloads it.
 */
package org.selsator.files;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.Decoded;
import org.selsator.crypto.DecodedTypedPayload;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.files.DownloadQueueState;
import org.selsator.schemas.files.EnqueuedDownload;
import org.selsator.schemas.files.FileContentDescriptor;
import org.selsator.schemas.files.FilePartDescriptor;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.files.LocalFileDownloadState;
import org.selsator.schemas.files.LocalSharedFileInfo;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.storage.local.LocalFileSystemInterface;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.RemoteFetchResult;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.Threads;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDownloadService {
    private static final Logger log = LoggerFactory.getLogger(FileDownloadService.class);
    /**
     * Shared by caller threads that enqueue and the download thread that peeks and removes;
     * membership checks rely on EnqueuedDownload equality.
     */
    private final LinkedBlockingDeque<EnqueuedDownload> downloadQueue = new LinkedBlockingDeque<>();
    private final Thread downloadThread = new Thread("FileDownloadThread") {
        @Override
        public void run() {
            while (!closed) {
                Boolean result = dequeueAndDownloadFile();
                // Inside this anonymous class `this` is the thread object, the same monitor
                // enqueueDownload notifies on. An add between the dequeue call and the isEmpty
                // check is seen by that check, and a later notify needs this lock, so it cannot
                // slip in before wait.
                synchronized (this) {
                    if (closed) {
                        break;
                    }

                    // Null means the queue was empty: sleep until enqueueDownload notifies.
                    if (result == null) {
                        if (downloadQueue.isEmpty()) {
                            Threads.waitChecked(this);
                        }
                    } else if (!result.booleanValue()) {
                        Threads.waitChecked(this, 120000);
                    }
                }
            }
        }
    };
    private final String tracePrefix;
    private final CryptoHelper cryptoHelper;
    private final LocalFileSystemInterface localFileSystemInterface;
    private final UploadedFileInfos uploadedFileInfos;
    private final FileSharingService fileSharingService;
    private final RemoteFileContentDescriptors remoteFileContentDescriptors;
    private final DownloadStates downloadStates;
    private final DownloadQueueStateLD downloadQueueState;
    private final RemoteFileHandler fcdHandler;
    private final RemoteFileHandler fileHandler;
    private boolean closed;

    public FileDownloadService(String tracePrefix,
                               CryptoHelper cryptoHelper,
                               LocalFileSystemInterface localFileSystemInterface,
                               RemoteWriteService remoteWriteService,
                               RemoteReadService remoteReadService,
                               LocalStorageInterface localStorageInterface,
                               UploadedFileInfos uploadedFileInfos,
                               FileSharingService fileSharingService) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.localFileSystemInterface = localFileSystemInterface;
        this.uploadedFileInfos = uploadedFileInfos;
        this.fileSharingService = fileSharingService;

        // The descriptor cache and the state store are separate records; the download thread needs
        // both and drops an entry if either is missing.
        remoteFileContentDescriptors = new RemoteFileContentDescriptors(tracePrefix, localStorageInterface, 10, 3);
        downloadStates = new DownloadStates(tracePrefix, localStorageInterface, 10, 10);
        // The queue snapshot is a single record keyed by own id.
        downloadQueueState = new DownloadQueueStateLD(tracePrefix, localStorageInterface, 1, 10, cryptoHelper.getOwnId());
        // Separate handlers for descriptor reads ("-fcd") and part reads ("-fp").
        fcdHandler = new RemoteFileHandler(remoteReadService, remoteWriteService, "-fcd");
        fileHandler = new RemoteFileHandler(remoteReadService, remoteWriteService, "-fp");

        // Entries persisted before a restart are restored before the thread starts, so it resumes
        // them first.
        DownloadQueueState queueState = downloadQueueState.get();
        if (queueState != null) {
            downloadQueue.addAll(queueState.getQueue());
        }
        // Daemon, so this thread alone does not keep the JVM running.
        downloadThread.setDaemon(true);
        downloadThread.start();
    }

    /**
     * Handles at most one part per call. Returns null on an empty queue, FALSE when the part fetch
     * failed, TRUE otherwise. An entry whose descriptor or state cannot be read leaves the queue.
     */
    private Boolean dequeueAndDownloadFile() {
        // Peek, not poll: after a successful part the entry stays at the head, and the next call
        // continues with its next part.
        final EnqueuedDownload dl = downloadQueue.peek();
        if (dl == null) {
            return null;
        }

        byte[] fromId = dl.getFromId();
        byte[] fileId = dl.getFileId();
        FileContentDescriptor fcd = remoteFileContentDescriptors.get(fromId, fileId);
        LocalFileDownloadState state = downloadStates.get(fromId, fileId);
        // The entry is dropped and TRUE is returned, so the loop moves on without the two-minute
        // pause.
        if (fcd == null || state == null) {
            log.warn(tracePrefix + " Failed to download state for " + Utils.getDebugStringFromId(fromId) + ":" + Utils.getDebugStringFromBytesShort(fileId));
            downloadQueue.remove(dl);
            flushQueueState();
            return Boolean.TRUE;
        }

        long startDownload = System.currentTimeMillis();
        // Picks the lowest index not yet recorded; with 4 parts and downloaded [0, 1] it picks 2.
        // It stays -1 when every index is recorded or the parts list is empty.
        int partIndex = -1;
        List<FilePartDescriptor> parts = fcd.getParts();
        for (int i = 0; i < parts.size(); ++i) {
            if (!state.getDownloadedParts().contains(Integer.valueOf(i))) {
                partIndex = i;
                break;
            }
        }

        boolean downloadSuccess = false;
        boolean contentValid = false;
        boolean writeSuccess = false;
        // With no part left, all flags count as success so the completion check below can run; for
        // an empty parts list that check sees 0 == 0 and marks the file completed.
        if (partIndex < 0) {
            downloadSuccess = true;
            contentValid = true;
            writeSuccess = true;
        } else {
            byte[] content;
            FilePartDescriptor partDescriptor = parts.get(partIndex);
            // An inlined first part comes from the descriptor itself, with no remote fetch.
            if (partIndex == 0 && Common.isInlined(fcd)) {
                content = fcd.getInlineContent();
                downloadSuccess = true;
            } else {
                RemoteFetchResult fileContent = fileHandler.read(fromId, partDescriptor.getFileName());
                if (fileContent.getError() != null) {
                    state.setLastError("Error downloading part " + partIndex + ": " + fileContent.getError());
                    log.trace(tracePrefix + state.getLastError());
                    downloadSuccess = false;
                } else {
                    downloadSuccess = true;
                }
                // Missing data also counts as a failed download, even when no error was reported,
                // so content is never used when it is null.
                if (fileContent.getData() == null) {
                    state.setLastError("Part not found " + partIndex);
                    log.trace(tracePrefix + state.getLastError());
                    downloadSuccess = false;
                }
                content = fileContent.getData();
            }
            long downloadEnd = System.currentTimeMillis();

            if (downloadSuccess) {
                log.trace(tracePrefix + " Downloaded part " + partIndex + " of " +
                        state.getLocalFileName() + ", " + content.length + " bytes in " +
                        (downloadEnd - startDownload) + " ms");

                // Each part is decrypted with its own key from the descriptor plus the shared
                // associated data.
                Decoded<DecodedTypedPayload> decodedPayload = CryptoHelper.decodeCryptoEnvelope(content, CryptoEnvelopeDecodingParams.create().setSymmetricDecryptionKey(partDescriptor.getEncryptionKey()).setSymmetricAssociatedData(Common.ASSOCIATED_DATA), CryptoContext.create());
                DecodedTypedPayload dtp = decodedPayload.getData();
                // Only a CUSTOM payload counts as valid content; a failed decryption or any other
                // type leaves contentValid false, and that aborts the whole download below.
                if (dtp != null && dtp.getPayload().getMetadata().getType() == PayloadType.CUSTOM) {
                    contentValid = true;
                    // A write failure is counted as an error but does not abort; the entry stays
                    // at the head and the same part is tried on the next pass.
                    writeSuccess = writeFilePart(state, partDescriptor, TypedPayloadUtils.unwrapCustom(dtp.getPayload()));
                    if (!writeSuccess) {
                        state.setLastError("Failed to write part " + partIndex);
                    }
                } else {
                    state.setLastError("Failed to decrypt part " + partIndex);
                }
            } else {
                // A failed download is retried later rather than aborted
                contentValid = true;
                writeSuccess = true;
            }
        }

        long entryFinished = System.currentTimeMillis();

        // A part is recorded only when fetch, decryption and write all succeeded; the error count
        // resets.
        if (downloadSuccess && contentValid && writeSuccess) {
            state.setLastError((String) null);
            state.setNumConsecutiveErrors(0);
            if (partIndex >= 0) {
                state.getDownloadedParts().add(Integer.valueOf(partIndex));
            }
        } else {
            // Only invalid content sets abortedAt; a failed fetch or write just raises the
            // consecutive error count.
            state.setNumConsecutiveErrors(state.getNumConsecutiveErrors() + 1);
            if (!contentValid) {
                state.setAbortedAt(entryFinished);
            }
        }

        // Once every index is recorded (for example, 3 of 3 parts) the list is cleared and
        // completedAt is set; getDownloadState then reports 1.0 from completedAt rather than the
        // list.
        if (state.getDownloadedParts().size() == parts.size()) {
            state.getDownloadedParts().clear();
            state.setCompletedAt(entryFinished);
        }
        // The state is saved on every pass, including lastError and the error count.
        downloadStates.put(fromId, fileId, state);

        // Finished or aborted entries leave the queue and their cached descriptor is deleted, so a
        // later start creates a fresh file and state.
        if (state.isSetCompletedAt() || state.isSetAbortedAt()) {
            if (!downloadQueue.remove(dl)) {
                log.error(tracePrefix + " Download queue inconsistency");
            }
            remoteFileContentDescriptors.delete(fromId, fileId);
            flushQueueState();
        }
        // A failed fetch rotates the entry to the tail so other downloads get a turn; membership
        // is unchanged, so the queue is not saved again.
        if (!downloadSuccess) {
            if (!downloadQueue.remove(dl)) {
                log.error(tracePrefix + " Download queue inconsistency");
            }
            downloadQueue.add(dl);
        }
        // Reports only whether the fetch succeeded; aborts and write failures also return TRUE, so
        // the loop does not pause for them.
        return Boolean.valueOf(downloadSuccess);
    }

    private void enqueueDownload(byte[] fromId, byte[] fileId) {
        // contains relies on EnqueuedDownload equality, so a pair already queued is not added
        // twice; the thread is woken either way.
        EnqueuedDownload dl = new EnqueuedDownload(ByteBuffer.wrap(fromId), ByteBuffer.wrap(fileId));
        if (!downloadQueue.contains(dl)) {
            downloadQueue.add(dl);
            flushQueueState();
        }

        // Must hold the thread's monitor to notify it; this is the lock the run loop waits on.
        synchronized (downloadThread) {
            downloadThread.notify();
        }
    }

    private void flushQueueState() {
        // Copies the live deque so the stored record is a snapshot taken at this moment.
        downloadQueueState.put(new DownloadQueueState(new ArrayList<>(downloadQueue)));
    }

    /**
     * Total of the part lengths; parts of 400 and 600 bytes give 1000. It is used for the size
     * limit and for preallocating the local file.
     */
    private long getFileContentSize(FileContentDescriptor fcd) {
        long result = 0L;
        for (FilePartDescriptor fpd : fcd.getParts()) {
            result += fpd.getContentLength();
        }
        return result;
    }

    /**
     * Files from this node's own id come from its upload records; any other sender's come from the
     * shared references received by FileSharingService.
     */
    private Pair<FileReference, DownloadError> getFileReference(byte[] fromId, byte[] fileId) {
        final FileReference fileReference;
        if (cryptoHelper.isOwnId(fromId)) {
            LocalUploadedFileInfo ufi = uploadedFileInfos.get(fileId);
            if (ufi == null) {
                return Pair.of(null, DownloadError.FILE_REFERENCE_NOT_FOUND);
            }
            fileReference = ufi.getFileReference();
        } else {
            LocalSharedFileInfo sfi = fileSharingService.getSharedInfo(fromId, fileId);
            if (sfi == null) {
                return Pair.of(null, DownloadError.FILE_REFERENCE_NOT_FOUND);
            }
            fileReference = sfi.getFileReference();
        }
        return Pair.of(fileReference, null);
    }

    private Pair<FileContentDescriptor, DownloadError> readFileContentDescriptor(FileReference fileReference) {
        // The descriptor is read with the ids inside the reference and decrypted with the
        // reference's key; each failure stage maps to its own DownloadError.
        RemoteFetchResult fcdResult = fcdHandler.read(fileReference.getFromId(), fileReference.getFileId());
        if (fcdResult.getError() != null) {
            return Pair.of(null, DownloadError.NETWORK_OR_ACCESS_ERROR);
        }
        if (fcdResult.getData() == null) {
            return Pair.of(null, DownloadError.FILE_DOES_NOT_EXIST);
        }

        Decoded<DecodedTypedPayload> fcdPayload = CryptoHelper.decodeCryptoEnvelope(fcdResult.getData(), CryptoEnvelopeDecodingParams.create().setSymmetricDecryptionKey(fileReference.getKey()).setSymmetricAssociatedData(Common.ASSOCIATED_DATA), CryptoContext.create());
        if (fcdPayload.getError() != null) {
            return Pair.of(null, DownloadError.DECRYPTION_ERROR);
        }

        Pair<FileContentDescriptor, String> unwrapped = TypedPayloadUtils.unwrap(fcdPayload.getData().getPayload(), FileContentDescriptor.class, "FileService");
        if (unwrapped.getRight() != null) {
            return Pair.of(null, DownloadError.FCD_DATA_CORRUPT);
        }
        return Pair.of(unwrapped.getLeft(), null);
    }

    /**
     * Synchronized so two starts cannot both create the same local file and state. Returns the
     * descriptor's metadata on the left or a DownloadError on the right.
     */
    private synchronized Pair startDownload(byte[] fromId, byte[] fileId, FileContentDescriptor fcd, String localFileName) {
        long fileSize = getFileContentSize(fcd);
        // The size must be in 1 to 1000000000000 bytes; a descriptor with no parts sums to 0 and
        // is rejected.
        if (fileSize <= 0L || fileSize > 1000000000000L) {
            log.trace(tracePrefix + " Invalid file size " + localFileName + ":" + fileSize);
            return Pair.of(null, DownloadError.FILE_SIZE_EXCEEDED_THRESHOLD);
        }

        LocalFileDownloadState existingState = downloadStates.get(fromId, fileId);
        FileContentDescriptor existingFcd = remoteFileContentDescriptors.get(fromId, fileId);
        // A new download, a restart after abort or completion, or a lost descriptor preallocates
        // the local file at full size.
        if (existingState == null || existingState.isSetAbortedAt() || existingState.isSetCompletedAt() || existingFcd == null) {
            if (!localFileSystemInterface.createFile(localFileName, fileSize)) {
                log.trace(tracePrefix + " Failed to create " + localFileName);
                return Pair.of(null, DownloadError.FAILED_TO_CREATE_LOCAL_FILE);
            }
        } else if (fcd.equals(existingFcd)) {
            return Pair.of(fcd.getMetadata(), null);
        } else {
            log.trace(tracePrefix + " Repeated download for " + Utils.getDebugStringFromId(fromId) + ":" + Utils.getDebugStringFromBytesShort(fileId) + " to " + localFileName);
            return Pair.of(null, DownloadError.FILE_CHANGED_WHILE_DOWNLOAD_IN_PROGRESS);
        }

        // The descriptor and state are saved before the entry is queued, because the thread drops
        // entries that lack either one.
        remoteFileContentDescriptors.put(fromId, fileId, fcd);
        // The fresh state has zero consecutive errors and no parts recorded, and it replaces any
        // earlier aborted or completed state.
        LocalFileDownloadState newState = new LocalFileDownloadState(ByteBuffer.wrap(fromId), ByteBuffer.wrap(fileId), localFileName, 0, new ArrayList());
        newState.setStartedAt(System.currentTimeMillis());

        downloadStates.put(fromId, fileId, newState);
        enqueueDownload(fromId, fileId);
        return Pair.of(fcd.getMetadata(), null);
    }

    private boolean writeFilePart(LocalFileDownloadState state, FilePartDescriptor partDescriptor, byte[] data) {
        // The part is written only if its hash and exact length both match the descriptor; a
        // mismatch returns false and nothing is written.
        if (!Arrays.equals(CryptoHelper.hashData(data), partDescriptor.getContentHash())) {
            log.info(tracePrefix + " invalid content hash writing to " + state.getLocalFileName() + ": " + partDescriptor.getStartOffset());
            return false;
        } else if (data.length != partDescriptor.getContentLength()) {
            log.info(tracePrefix + " invalid content length writing to " + state.getLocalFileName() + ": " + partDescriptor.getStartOffset() + ":" + partDescriptor.getContentLength() + ":" + data.length);
            return false;
        } else {
            // Each part is written at its own start offset into the preallocated file, so parts
            // can land in any order.
            return localFileSystemInterface.write(state.getLocalFileName(), partDescriptor.getStartOffset(), data);
        }
    }

    public void addSharedFileReference(FileReference fileReference) {
        fileSharingService.putFileReference(fileReference);
    }

    public DownloadState getDownloadState(FileReference fileReference) {
        return getDownloadState(fileReference.getFromId(), fileReference.getFileId());
    }

    /**
     * Returns null when no state exists; otherwise only the fields set in the stored state are
     * filled.
     */
    public DownloadState getDownloadState(byte[] fromId, byte[] fileId) {
        DownloadState result = new DownloadState();
        LocalFileDownloadState state = downloadStates.get(fromId, fileId);
        if (state == null) {
            return null;
        }
        if (state.isSetStartedAt()) {
            result.startedAt = Long.valueOf(state.getStartedAt());
        }
        if (state.isSetAbortedAt()) {
            result.abortedAt = Long.valueOf(state.getAbortedAt());
        }

        double downloaded;
        if (state.isSetCompletedAt()) {
            result.completedAt = Long.valueOf(state.getCompletedAt());
            downloaded = 1.0D;
        } else {
            FileContentDescriptor fcd = remoteFileContentDescriptors.get(fromId, fileId);
            if (fcd != null) {
                // The fraction is recorded parts over total parts; 2 of 8 gives 0.25. It is -1.0
                // once the descriptor is gone, as happens after an abort.
                downloaded = (double) state.getDownloadedParts().size() / (double) fcd.getParts().size();
            } else {
                downloaded = -1.0D;
            }
        }
        result.downloadedFraction = Double.valueOf(downloaded);
        return result;
    }

    /**
     * Always reads the descriptor remotely first, then hands off to the synchronized overload
     * keyed by the reference's ids.
     */
    public Pair startDownload(FileReference fileReference, String localFileName) {
        Pair<FileContentDescriptor, DownloadError> fcdResult = readFileContentDescriptor(fileReference);
        if (fcdResult.getRight() != null) {
            return Pair.of(null, fcdResult.getRight());
        }

        return startDownload(fileReference.getFromId(), fileReference.getFileId(), fcdResult.getLeft(), localFileName);
    }

    /**
     * Resolves the reference from local upload or shared records before reading anything remotely.
     */
    public Pair startDownload(byte[] fromId, byte[] fileId, String localFileName) {
        Pair<FileReference, DownloadError> fileRefResult = getFileReference(fromId, fileId);
        if (fileRefResult.getRight() != null) {
            return Pair.of(null, fileRefResult.getRight());
        }
        return startDownload(fileRefResult.getLeft(), localFileName);
    }

    public static enum DownloadError {
        FILE_REFERENCE_NOT_FOUND,
        NETWORK_OR_ACCESS_ERROR,
        FILE_DOES_NOT_EXIST,
        FCD_DATA_CORRUPT,
        DECRYPTION_ERROR,
        FILE_SIZE_EXCEEDED_THRESHOLD,
        FILE_CHANGED_WHILE_DOWNLOAD_IN_PROGRESS,
        FAILED_TO_CREATE_LOCAL_FILE
    }

    /**
     * Timestamp fields stay null when the stored state lacks them; downloadedFraction is always
     * overwritten before the object is returned.
     */
    public static class DownloadState {
        public Long startedAt;
        public Long abortedAt;
        public Double downloadedFraction = 0.0D;
        public Long completedAt;
    }
}
