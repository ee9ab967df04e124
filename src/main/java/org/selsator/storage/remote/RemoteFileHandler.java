/*
 * Binds one name suffix to a read service and a write service, so callers address a file only by
 * sender and receiver ids. Each method forwards to the matching service with the stored suffix and
 * adds no logic of its own.
 */
package org.selsator.storage.remote;

public class RemoteFileHandler {
    private final RemoteReadService remoteReadService;
    private final RemoteWriteService remoteWriteService;
    private final String nameSuffix;

    public RemoteFileHandler(RemoteReadService remoteReadService, RemoteWriteService remoteWriteService, String nameSuffix) {
        this.remoteReadService = remoteReadService;
        this.remoteWriteService = remoteWriteService;
        this.nameSuffix = nameSuffix;
    }

    public boolean delete(byte[] receiverId) {
        return remoteWriteService.delete(receiverId, nameSuffix);
    }

    public OutboundDataWrapperRaw getFromLocalCache(byte[] receiverId) {
        return remoteWriteService.getFromLocalCache(receiverId, nameSuffix);
    }

    public RemoteWriteService.UploadState getUploadState(byte[] receiverId) {
        return remoteWriteService.getUploadState(receiverId, nameSuffix);
    }

    /**
     * Reading needs both the sender and receiver ids, while the write-side calls take only the
     * receiver id.
     */
    public RemoteFetchResultRaw read(byte[] senderId, byte[] receiverId) {
        return remoteReadService.read(senderId, receiverId, nameSuffix);
    }

    public boolean write(byte[] receiverId, OutboundDataWrapperRaw outboundDataWrapperRaw) {
        return remoteWriteService.write(receiverId, nameSuffix, outboundDataWrapperRaw);
    }
}
