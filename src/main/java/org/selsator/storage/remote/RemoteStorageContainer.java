/*
 * Holds a fixed, immutable registry of storage handlers, one per RemoteStorageType, each pairing a
 * specific client with a profile converter. Lookups ask each handler's converter whether it
 * recognises a profile and return the first one that does.
 */
package org.selsator.storage.remote;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class RemoteStorageContainer {
    private static final Logger log = LoggerFactory.getLogger(RemoteStorageContainer.class);
    /**
     * Currently only S3 is registered. A new type needs an enum constant and an entry here with
     * its own client and converter.
     */
    private static Map<RemoteStorageType, RemoteStorageHandler> typeToHandler = ImmutableMap.<RemoteStorageType, RemoteStorageHandler>builder()
            .put(RemoteStorageType.S3, new
                    RemoteStorageHandler(
                    RemoteStorageType.S3,
                    new SpecificStorageClientS3(),
                    new StorageProfileConverterS3()))
            .build();
    /**
     * The handlers are copied from the map once at class load, so getHandlers always returns the
     * same immutable list.
     */
    private static List<RemoteStorageHandler> handlers = ImmutableList.copyOf(typeToHandler.values());

    /**
     * Returns the first handler whose converter claims the profile, or logs an error and returns
     * null when no converter recognises it.
     */
    static RemoteStorageHandler getHandler(PrivateStorageProfile privateStorageProfile) {
        for (RemoteStorageHandler handler : getHandlers()) {
            if (handler.getConverter().isOwnType(privateStorageProfile)) {
                return handler;
            }
        }
        log.error("Unsupported profile type");
        return null;
    }

    static RemoteStorageHandler getHandler(PublicStorageProfile publicStorageProfile) {
        for (RemoteStorageHandler handler : getHandlers()) {
            if (handler.getConverter().isOwnType(publicStorageProfile)) {
                return handler;
            }
        }
        log.error("Unsupported profile type");
        return null;
    }

    static List<RemoteStorageHandler> getHandlers() {
        return handlers;
    }

    // Add type here if new type is supported
    enum RemoteStorageType {S3}
}
