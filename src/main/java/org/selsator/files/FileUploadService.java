/*
 * Turns a local file into encrypted remote objects and tracks them as the user's own uploads.
 * upload() reads the file part by part, encrypts each part with a fresh key and writes it through
 * the part handler. It then writes a descriptor that lists every part with its key, encrypted
 * under one further key, and stores the resulting FileReference in UploadedFileInfos. The other
 * methods start from that store and decode the descriptor from the descriptor handler's local
 * cache, so they can answer only for uploads the store still holds.
 */
package org.selsator.files;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;
import org.selsator.crypto.CryptoContext;
import org.selsator.crypto.CryptoEnvelopeDecodingParams;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.Decoded;
import org.selsator.crypto.DecodedTypedPayload;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.files.FileContentDescriptor;
import org.selsator.schemas.files.FileMetadata;
import org.selsator.schemas.files.FilePartDescriptor;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.local.LocalFileSystemInterface;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads local files in the form FileDownloadService reads back: each part is a CUSTOM payload
 * encrypted with its own key under "-fp", the content descriptor is encrypted with the key of the
 * file reference under "-fcd", both with Common.ASSOCIATED_DATA.
 */
public class FileUploadService {
    private static final Logger log = LoggerFactory.getLogger(FileUploadService.class);
    private static final String SERVICE_NAME = "FileService";
    /**
     * Length of the random ids made for both the file and each part.
     */
    private static final int ID_LENGTH = 32;

    private final String tracePrefix;
    private final CryptoHelper cryptoHelper;
    private final LocalFileSystemInterface localFileSystemInterface;
    private final UploadedFileInfos uploadedFileInfos;
    private final FileSharingService fileSharingService;
    /**
     * Both handlers wrap the same remote services and differ only in the name suffix, which keeps
     * descriptors and parts apart.
     */
    private final RemoteFileHandler fcdHandler;
    private final RemoteFileHandler fileHandler;

    public FileUploadService(String tracePrefix,
                             CryptoHelper cryptoHelper,
                             LocalFileSystemInterface localFileSystemInterface,
                             RemoteWriteService remoteWriteService,
                             RemoteReadService remoteReadService,
                             UploadedFileInfos uploadedFileInfos,
                             FileSharingService fileSharingService) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.localFileSystemInterface = localFileSystemInterface;
        this.uploadedFileInfos = uploadedFileInfos;
        this.fileSharingService = fileSharingService;
        fcdHandler = new RemoteFileHandler(remoteReadService, remoteWriteService, "-fcd");
        fileHandler = new RemoteFileHandler(remoteReadService, remoteWriteService, "-fp");
    }

    /**
     * Every payload of this service, whether a part or a descriptor, is sealed with the same
     * associated data, so decoding must supply it too.
     */
    private static byte[] encrypt(TypedPayload payload, byte[] key) {
        return ThriftUtils.serialize(CryptoHelper.encryptSymmetric(payload, key, Common.ASSOCIATED_DATA));
    }

    /**
     * Splits the file into parts of at most maxPartSize bytes. With inline set, a file of a single
     * part travels inside the descriptor instead of as a remote part. The middle element is the
     * file's metadata. Remote files have no expiry; they stay until delete.
     */
    public Triple<LocalUploadedFileInfo, FileMetadata, UploadError> upload(String localFileName,
                                                                         String name,
                                                                         List<Property> properties,
                                                                         int maxPartSize,
                                                                         boolean inline) {
        if (!localFileSystemInterface.checkIfExists(localFileName)) {
            return Triple.of(null, null, UploadError.FILE_NOT_FOUND);
        }
        long fileSize = localFileSystemInterface.getLength(localFileName);
        // The same bounds the download side accepts.
        if (fileSize <= 0L || fileSize > 1000000000000L) {
            return Triple.of(null, null, UploadError.FILE_SIZE_EXCEEDED_THRESHOLD);
        }

        // Inlining is decided before the loop. Because it requires fileSize <= maxPartSize, the
        // loop then runs exactly once and leaves at most one encrypted part to embed.
        boolean inlined = inline && fileSize <= maxPartSize;
        List<FilePartDescriptor> parts = new ArrayList<>();
        byte[] inlineContent = null;
        // For example, fileSize 2500 with maxPartSize 1000 gives offsets 0, 1000 and 2000 with
        // lengths 1000, 1000 and 500.
        for (long offset = 0; offset < fileSize; offset += maxPartSize) {
            // The cast cannot overflow, since the minimum is never above maxPartSize, which is an
            // int.
            int length = (int) Math.min(maxPartSize, fileSize - offset);
            byte[] data = localFileSystemInterface.read(localFileName, offset, length);
            // A failed read abandons the upload. Parts already written are deleted, and since the
            // descriptor has not been written yet, nothing else remains remotely.
            if (data == null) {
                log.trace(tracePrefix + " Failed to read " + localFileName + " at " + offset);
                for (FilePartDescriptor part : parts) {
                    fileHandler.delete(part.getFileName());
                }
                return Triple.of(null, null, UploadError.FAILED_TO_READ_LOCAL_FILE);
            }
            // Each part gets its own key, kept only inside the part descriptor, so the
            // descriptor's key alone unlocks every part.
            byte[] partKey = CryptoHelper.generateAEADKey();
            // The hash is taken over the plaintext part, before encryption, together with its
            // offset and length.
            FilePartDescriptor part = new FilePartDescriptor(ByteBuffer.wrap(Utils.generateRandomBytes(ID_LENGTH)),
                    offset, length, ByteBuffer.wrap(CryptoHelper.hashData(data)), ByteBuffer.wrap(partKey));
            byte[] encrypted = encrypt(TypedPayloadUtils.wrapCustom(data, SERVICE_NAME, null, null), partKey);
            // Inlined bytes are not written anywhere yet; they travel inside the descriptor.
            if (inlined) {
                inlineContent = encrypted;
            } else {
                fileHandler.write(part.getFileName(), new OutboundDataWrapperRaw(encrypted, null, null));
            }
            // The part is listed even when inlined, so the descriptor still records its offset,
            // length, hash and key.
            parts.add(part);
        }

        // The creation time set here is what getUploadState later reports as startedAt.
        FileMetadata metadata = new FileMetadata(name, System.currentTimeMillis(), fileSize, properties);
        FileContentDescriptor fcd = new FileContentDescriptor(metadata, parts);
        if (inlined) {
            fcd.setInlineContent(inlineContent);
        }
        // The descriptor is stored under a fresh random file id and sealed with its own key; both
        // go into the FileReference.
        byte[] fileId = Utils.generateRandomBytes(ID_LENGTH);
        byte[] fcdKey = CryptoHelper.generateAEADKey();
        fcdHandler.write(fileId, new OutboundDataWrapperRaw(encrypt(TypedPayloadUtils.wrap(fcd, SERVICE_NAME, null, null), fcdKey), null, null));

        // The reference bundles the own id, the file id and the descriptor key, which is
        // everything a reader needs to fetch and decrypt the file.
        FileReference fileReference = new FileReference(ByteBuffer.wrap(cryptoHelper.getOwnId()), ByteBuffer.wrap(fileId), ByteBuffer.wrap(fcdKey));
        LocalUploadedFileInfo info = new LocalUploadedFileInfo(fileReference);
        // Storing the info here is what lets list, getMetadata, share, delete and getUploadState
        // find the upload later.
        uploadedFileInfos.put(info);
        log.trace(tracePrefix + " Uploading " + NameConversionUtils.toString(fileId) + ": " + parts.size() + " parts, " + fileSize + " bytes" + (inlined ? ", inlined" : ""));
        // On success the error slot is null; on failure the first two slots are null.
        return Triple.of(info, metadata, null);
    }

    /**
     * The own descriptor is decoded from the local copy kept for upload, with the reference's key.
     */
    private FileContentDescriptor getFileContentDescriptor(byte[] fileId) {
        // Returns null if the upload is unknown, if the cache holds no data, or if the envelope
        // fails to decode with the reference's key.
        LocalUploadedFileInfo info = uploadedFileInfos.get(fileId);
        OutboundDataWrapperRaw cached = info == null ? null : fcdHandler.getFromLocalCache(fileId);
        if (cached == null || cached.getData() == null) {
            return null;
        }
        Decoded<DecodedTypedPayload> decoded = CryptoHelper.decodeCryptoEnvelope(cached.getData(), CryptoEnvelopeDecodingParams.create().setSymmetricDecryptionKey(info.getFileReference().getKey()).setSymmetricAssociatedData(Common.ASSOCIATED_DATA), CryptoContext.create());
        if (decoded.getError() != null) {
            return null;
        }
        return TypedPayloadUtils.unwrap(decoded.getData().getPayload(), FileContentDescriptor.class, SERVICE_NAME).getLeft();
    }

    public List<byte[]> list() {
        return uploadedFileInfos.list();
    }

    public FileMetadata getMetadata(byte[] fileId) {
        FileContentDescriptor fcd = getFileContentDescriptor(fileId);
        return fcd == null ? null : fcd.getMetadata();
    }

    /**
     * Returns false for an unknown file id; otherwise the sharing service decides.
     */
    public boolean share(byte[] fileId, SessionId sessionId) {
        LocalUploadedFileInfo info = uploadedFileInfos.get(fileId);
        if (info == null) {
            return false;
        }
        return fileSharingService.share(info, sessionId);
    }

    /**
     * Forgets the upload; unless localOnly, its descriptor and parts are deleted remotely as well.
     */
    public boolean delete(byte[] fileId, boolean localOnly) {
        if (!localOnly) {
            // Part names exist only in the descriptor, so it is decoded before its own delete is
            // issued. If it cannot be decoded, the parts are left alone, but the descriptor delete
            // still runs.
            FileContentDescriptor fcd = getFileContentDescriptor(fileId);
            if (fcd != null) {
                // An inlined part was never written, so its delete finds nothing.
                for (FilePartDescriptor part : fcd.getParts()) {
                    fileHandler.delete(part.getFileName());
                }
            }
            fcdHandler.delete(fileId);
        }
        log.trace(tracePrefix + " Deleted upload " + NameConversionUtils.toString(fileId));
        // The result reflects only the local record being removed.
        return uploadedFileInfos.delete(fileId);
    }

    /**
     * Returns null for an unknown upload. The fraction counts the descriptor and each remote part
     * as one file; completedAt is set when all of them are uploaded.
     */
    public UploadState getUploadState(byte[] fileId) {
        FileContentDescriptor fcd = getFileContentDescriptor(fileId);
        if (fcd == null) {
            return null;
        }
        List<RemoteWriteService.UploadState> states = new ArrayList<>();
        // The descriptor's state comes first, so the list is never empty and the division below
        // never has a zero denominator.
        states.add(fcdHandler.getUploadState(fileId));
        // For an inlined file there is no remote part to track, so only the descriptor counts.
        if (!Common.isInlined(fcd)) {
            for (FilePartDescriptor part : fcd.getParts()) {
                states.add(fileHandler.getUploadState(part.getFileName()));
            }
        }
        int completed = 0;
        long lastCompletedAt = 0L;
        for (RemoteWriteService.UploadState state : states) {
            // A missing state, a deleted one, or one without a completion time counts as not
            // uploaded.
            if (state != null && !state.deleted && state.completedAt != null) {
                completed++;
                lastCompletedAt = Math.max(lastCompletedAt, state.completedAt);
            }
        }
        UploadState result = new UploadState();
        result.startedAt = Long.valueOf(fcd.getMetadata().getCreatedAt());
        // For example, a descriptor plus three parts with two completed gives 2 / 4 = 0.5.
        result.uploadedFraction = Double.valueOf((double) completed / (double) states.size());
        // completedAt is the latest completion time among all the files, and it is left null while
        // any of them is pending.
        if (completed == states.size()) {
            result.completedAt = Long.valueOf(lastCompletedAt);
        }
        return result;
    }

    public static enum UploadError {
        FILE_NOT_FOUND,
        FILE_SIZE_EXCEEDED_THRESHOLD,
        FAILED_TO_READ_LOCAL_FILE
    }

    /**
     * A null completedAt means the upload is not finished.
     */
    public static class UploadState {
        public Long startedAt;
        public Double uploadedFraction = 0.0D;
        public Long completedAt;
    }
}
