package org.selsator.storage.remote;

import org.selsator.schemas.storage.LocalMetadataEnvelope;

public class OutboundDataWrapperRaw extends OutboundDataWrapper {
    /**
     * Defaults deleted to false. The four-argument form marks a deletion record.
     */
    public OutboundDataWrapperRaw(byte[] encryptedBytes, LocalMetadataEnvelope localMetadata, Long payloadDataLength) {
        super(encryptedBytes, localMetadata, payloadDataLength, false);
    }

    public OutboundDataWrapperRaw(byte[] encryptedBytes, LocalMetadataEnvelope localMetadata, Long payloadDataLength, boolean deleted) {
        super(encryptedBytes, localMetadata, payloadDataLength, deleted);
    }
}
