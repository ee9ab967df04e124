/*
 * Caches inbound data records on local storage under "ic/<sender>/<name>", serializing them with
 * Thrift on put and deserializing them on get. listFiles walks the sender directories, turns each
 * directory name back into an id and pairs it with descriptors for that directory's files.
 * deleteAll removes every pair that this listing yields. put skips senders that fail the id check
 * and logs a warning.
 */
package org.selsator.storage.remote;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.identity.IdentityService;
import org.selsator.schemas.storage.InboundDataRecord;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundCacheService {

    private static final Logger log = LoggerFactory.getLogger(InboundCacheService.class);
    private final LocalStorageInterface localStorageInterface;

    public InboundCacheService(LocalStorageInterface localStorageInterface) {
        this.localStorageInterface = localStorageInterface;
    }

    /**
     * listFiles reads the directory name back with IdentityService.idFromString, so this
     * conversion and that one must agree or cached records won't be listed or bulk-deleted.
     */
    public static String getName(byte[] senderId, RemoteFileDescriptor descriptor) {
        return "ic/" + NameConversionUtils.toString(senderId) + "/" + descriptor.getName();
    }

    public boolean delete(byte[] senderId, RemoteFileDescriptor descriptor) {
        return localStorageInterface.delete(getName(senderId, descriptor));
    }

    public void deleteAll() {
        for (Pair<byte[], RemoteFileDescriptor> pair : listFiles()) {
            delete(pair.getLeft(), pair.getRight());
        }
    }

    public InboundDataRecord get(byte[] senderId, RemoteFileDescriptor descriptor) {
        final byte[] data = localStorageInterface.read(getName(senderId, descriptor));
        // Null from the store means no cached record, and it is returned as null rather than
        // deserialized.
        if (data == null)
            return null;
        return ThriftUtils.deserializeSafe(data, InboundDataRecord.class);
    }

    public List<Pair<byte[], RemoteFileDescriptor>> listFiles() {
        final List<Pair<byte[], RemoteFileDescriptor>> result = new ArrayList<>();
        // Only the first level under "ic/" is listed, which holds one directory per sender as
        // built by getName.
        for (String directory : localStorageInterface.listDirectories("ic/")) {
            byte[] senderId = IdentityService.idFromString(directory);
            // A directory whose name doesn't parse as an id is skipped with a warning instead of
            // failing the whole listing.
            if (senderId == null) {
                log.warn("Invalid directory " + directory);
                continue;
            }
            result.addAll(
                    RemoteStorageUtils.convertToDescriptors(
                            senderId,
                            localStorageInterface.listFiles("ic/" + directory)
                    )
            );
        }
        return result;
    }

    public void put(byte[] senderId, RemoteFileDescriptor descriptor, InboundDataRecord dataRecord) {
        if (!IdentityService.isValidId(senderId)) {
            log.warn("Invalid id " + NameConversionUtils.toString(senderId));
            return;
        }
        localStorageInterface.write(getName(senderId, descriptor), ThriftUtils.serialize(dataRecord));
    }
}
