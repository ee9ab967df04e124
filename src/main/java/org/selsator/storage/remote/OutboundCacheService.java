/*
 * Records move through two states. put stores a serialized record under the pending name.
 * onOutboundUploadCompleted then renames it to the uploaded name or, for a record marked deleted,
 * removes both copies. Lookups check both names, and get prefers the pending copy, so a record put
 * again after upload shadows the uploaded one.
 */
package org.selsator.storage.remote;

import java.util.List;

import org.selsator.schemas.storage.OutboundDataRecord;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Local cache of outbound records: pending ones live under "oc/out/",
 * uploaded ones under "oc/".
 */
public class OutboundCacheService {

    private static final Logger log = LoggerFactory.getLogger(OutboundCacheService.class);
    private final LocalStorageInterface localStorageInterface;

    public OutboundCacheService(LocalStorageInterface localStorageInterface) {
        this.localStorageInterface = localStorageInterface;
    }

    private static String getPendingName(RemoteFileDescriptor descriptor) {
        return "oc/out/" + descriptor.getName();
    }

    private static String getUploadedName(RemoteFileDescriptor descriptor) {
        return "oc/" + descriptor.getName();
    }

    public boolean checkIfExists(RemoteFileDescriptor descriptor) {
        return localStorageInterface.checkIfExists(getUploadedName(descriptor)) ||
                localStorageInterface.checkIfExists(getPendingName(descriptor));
    }

    public boolean delete(RemoteFileDescriptor descriptor) {
        final String pendingName = getPendingName(descriptor);
        final String uploadedName = getUploadedName(descriptor);
        // Both deletes run before the results are combined, so a copy in either place is removed;
        // the result is true if at least one was.
        final boolean uploadedDeleted = localStorageInterface.delete(uploadedName);
        final boolean pendingDeleted = localStorageInterface.delete(pendingName);
        return uploadedDeleted || pendingDeleted;
    }

    public OutboundDataRecord get(RemoteFileDescriptor descriptor) {
        byte[] data = localStorageInterface.read(getPendingName(descriptor));
        if (data == null)
            data = localStorageInterface.read(getUploadedName(descriptor));
        if (data == null)
            return null;
        return ThriftUtils.deserializeSafe(data, OutboundDataRecord.class);
    }

    public List<RemoteFileDescriptor> listOutboundPending() {
        return RemoteStorageUtils.convertToDescriptors(localStorageInterface.listFiles("oc/out/"));
    }

    public List<RemoteFileDescriptor> listUploaded() {
        return RemoteStorageUtils.convertToDescriptors(localStorageInterface.listFiles("oc/"));
    }

    public void onOutboundUploadCompleted(RemoteFileDescriptor fd, OutboundDataRecord dataRecord) {
        // A deleted record keeps no local copy under either name once its upload completes; a
        // failed delete is only logged.
        if (dataRecord.isDeleted()) {
            if (delete(fd))
                return;
            log.warn("Failed to delete " + fd);
            return;
        }
        final String pendingName = getPendingName(fd);
        final String uploadedName = getUploadedName(fd);
        // On failure the record stays under the pending name and is only logged, so it is still
        // reported by listOutboundPending.
        if (localStorageInterface.rename(pendingName, uploadedName))
            return;
        log.warn("Failed to rename outbound " + fd);
    }

    public void put(RemoteFileDescriptor descriptor, OutboundDataRecord dataRecord) {
        // Every put goes to the pending name, even for a record already uploaded, so get returns
        // the new copy ahead of the old one.
        localStorageInterface.write(getPendingName(descriptor), ThriftUtils.serialize(dataRecord));
    }
}
