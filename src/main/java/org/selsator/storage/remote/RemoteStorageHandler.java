package org.selsator.storage.remote;

/**
 * One registered remote storage backend: its type, its client and its profile converter.
 */
class RemoteStorageHandler {
    private final RemoteStorageContainer.RemoteStorageType type;
    private final SpecificStorageClient client;
    private final StorageProfileConverter converter;

    RemoteStorageHandler(RemoteStorageContainer.RemoteStorageType type, SpecificStorageClient client, StorageProfileConverter converter) {
        this.type = type;
        this.client = client;
        this.converter = converter;
    }

    SpecificStorageClient getClient() {
        return client;
    }

    StorageProfileConverter getConverter() {
        return converter;
    }
}
