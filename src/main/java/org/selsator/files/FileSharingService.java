/*
 * Handles FileReference messages on both session kinds: it stores incoming references as local
 * shared-file records and sends its own uploads' references out. The constructor registers one
 * processor for FILE_REFERENCE payloads with the comm and shared session services. Received
 * references are kept by sender and file id, where the download service looks them up before
 * fetching.
 */
package org.selsator.files;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.communication.CommSessionService;
import org.selsator.communication.MessageProcessor;
import org.selsator.communication.SharedSessionService;
import org.selsator.payload.GenericPayloadTypePredicate;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.files.LocalSharedFileInfo;
import org.selsator.schemas.files.LocalUploadedFileInfo;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.local.LocalStorageInterface;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSharingService {
    private static final Logger log = LoggerFactory.getLogger(FileSharingService.class);
    /**
     * The sending session is ignored; only the payload content decides the result.
     */
    private final MessageProcessor messageProcessor = new MessageProcessor() {
        @Override
        public MessageProcessor.Result process(SessionId from, TypedPayload message) {
            return processIncomingMessage(message);
        }
    };

    private final String tracePrefix;
    private final CommSessionService commSessionService;
    private final SharedSessionService sharedSessionService;
    private final SharedFileInfos sharedFileInfos;

    public FileSharingService(String tracePrefix,
                              LocalStorageInterface localStorage,
                              CommSessionService commSessionService,
                              SharedSessionService sharedSessionService) {
        this.tracePrefix = tracePrefix;
        this.commSessionService = commSessionService;
        this.sharedSessionService = sharedSessionService;
        this.sharedFileInfos = new SharedFileInfos(tracePrefix, localStorage, 10, 3);

        // The same predicate and processor are registered with both services, so references are
        // handled identically whichever session delivers them.
        GenericPayloadTypePredicate predicate = new GenericPayloadTypePredicate(PayloadType.FILE_REFERENCE, "FileSharingService", null, null);
        commSessionService.addMessageProcessor(predicate, messageProcessor);
        sharedSessionService.addMessageProcessor(predicate, messageProcessor);
    }

    private MessageProcessor.Result processIncomingMessage(TypedPayload message) {
        // The "FileSharingService" label matches the one used when wrapping in share.
        Pair<FileReference, String> fileReferenceResult = TypedPayloadUtils.unwrap(message, FileReference.class, "FileSharingService");

        // A payload that cannot be unwrapped as a FileReference is reported INVALID and nothing is
        // stored.
        if (fileReferenceResult.getRight() != null) {
            log.trace(tracePrefix + " Failed to extract file reference: " + fileReferenceResult.getRight());
            return MessageProcessor.Result.INVALID;
        }

        FileReference fileReference = fileReferenceResult.getLeft();
        log.trace(tracePrefix + " Received file reference " + NameConversionUtils.toString(fileReference.getFileId()));

        putFileReference(fileReference);
        return MessageProcessor.Result.SUCCESS;
    }

    public LocalSharedFileInfo getSharedInfo(byte[] fromId, byte[] fileId) {
        return sharedFileInfos.get(fromId, fileId);
    }

    void putFileReference(FileReference fileReference) {
        // Also reached from FileDownloadService.addSharedFileReference, so references can be added
        // locally without a message.
        sharedFileInfos.put(new LocalSharedFileInfo(fileReference));
    }

    boolean share(LocalUploadedFileInfo localInfo, SessionId sessionId) {
        // Only the reference is sent, not the local upload record around it.
        TypedPayload typedPayload = TypedPayloadUtils.wrap(localInfo.getFileReference(), "FileSharingService", null, null);
        if (sessionId.getType() == SessionType.COMM_SESSION) {
            return commSessionService.sendMessage(sessionId.getId(), typedPayload);
        }
        if (sessionId.getType() == SessionType.SHARED_SESSION) {
            return sharedSessionService.sendMessage(sessionId.getId(), typedPayload);
        }
        // Any session type other than COMM_SESSION or SHARED_SESSION sends nothing and returns
        // false.
        return false;
    }
}
