package org.selsator;

/**
 * Static settings of the library. The app may change them, but only before the first container
 * is built: both storage factories keep the backend they create first.
 */
public abstract class Config {
    public enum LocalStorageType {FILE_SYSTEM, MEMORY}

    public enum RemoteStorageType {REAL_REMOTE, LOCAL_FILE_SYSTEM, LOCAL_MEMORY}

    public static LocalStorageType localStorageType = LocalStorageType.FILE_SYSTEM;
    public static RemoteStorageType remoteStorageType = RemoteStorageType.REAL_REMOTE;
    /**
     * Root folder of the remote storage simulated on the local file system (LOCAL_FILE_SYSTEM).
     */
    public static String remoteStorageLocalFileSystemRootPath;
    public static long SIMULATE_REMOTE_STORAGE_READ_LATENCY = 0;
    public static long SIMULATE_REMOTE_STORAGE_WRITE_LATENCY = 0;
    /**
     * Acked 1:1 messages stay in remote storage this long (ms), longer than the peer's 12 hour
     * look-back for lost messages.
     */
    public static long COMM_SESSION_REMOTE_MESSAGE_DELETION_DELAY = 2 * 24 * 3600 * 1000L;
}
