/*
 * Creates the RemoteStorageClient chosen by Config.remoteStorageType on first call and returns
 * that same instance afterwards.
 */
package org.selsator.storage.remote;

import com.google.common.base.Preconditions;

import org.selsator.Config;

public abstract class RemoteStorageFactory {
    private static RemoteStorageClient client;

    public static RemoteStorageClient getRemoteStorageClient() {
        if (client != null) {
            return client;
        }
        // Only the first call reads the config. Later changes to Config.remoteStorageType have no
        // effect once a client has been created.
        switch (Config.remoteStorageType) {
            case REAL_REMOTE:
                client = new RemoteStorageClientImpl();
                break;
            case LOCAL_FILE_SYSTEM:
                Preconditions.checkNotNull(Config.remoteStorageLocalFileSystemRootPath);
                // Requires the root path to be set, and the files go under its "/rdm"
                // subdirectory.
                client = new LocalFileMockClient(Config.remoteStorageLocalFileSystemRootPath + "/rdm");
                break;
            case LOCAL_MEMORY:
                client = new InMemoryMockClient();
                break;
        }
        return client;
    }
}
