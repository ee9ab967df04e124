package org.selsator.storage.remote;

import org.selsator.schemas.storage.LocalMetadataEnvelope;

public class OutboundDataWrapperRaw extends OutboundDataWrapper {
    /**
     * Defaults deleteDataAfterUpload to false. The four-argument form sets whether the local copy of
     * the data is dropped once uploaded.
     */
    public OutboundDataWrapperRaw(byte[] encryptedBytes, LocalMetadataEnvelope localMetadata, Long deleteAt) {
        super(encryptedBytes, localMetadata, deleteAt, false);
    }

    public OutboundDataWrapperRaw(byte[] encryptedBytes, LocalMetadataEnvelope localMetadata, Long deleteAt, boolean deleteDataAfterUpload) {
        super(encryptedBytes, localMetadata, deleteAt, deleteDataAfterUpload);
    }
}
