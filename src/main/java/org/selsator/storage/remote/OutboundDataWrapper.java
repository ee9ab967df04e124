package org.selsator.storage.remote;

import org.selsator.schemas.storage.LocalMetadataEnvelope;

/**
 * Data to upload with its local metadata, its absolute delete-at time in ms (null = never) and
 * whether the local copy of the data is dropped once uploaded.
 */
public class OutboundDataWrapper {
    private final byte[] data;
    private final LocalMetadataEnvelope localMetadataEnvelope;
    private final Long deleteAt;
    private final boolean deleteDataAfterUpload;

    protected OutboundDataWrapper(byte[] data, LocalMetadataEnvelope localMetadataEnvelope, Long deleteAt, boolean deleteDataAfterUpload) {
        this.data = data;
        this.localMetadataEnvelope = localMetadataEnvelope;
        this.deleteAt = deleteAt;
        this.deleteDataAfterUpload = deleteDataAfterUpload;
    }

    public byte[] getData() {
        return data;
    }

    public LocalMetadataEnvelope getLocalMetadataEnvelope() {
        return localMetadataEnvelope;
    }

    public Long getDeleteAt() {
        return deleteAt;
    }

    public boolean isDeleteDataAfterUpload() {
        return deleteDataAfterUpload;
    }
}
