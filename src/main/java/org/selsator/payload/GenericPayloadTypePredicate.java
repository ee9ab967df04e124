package org.selsator.payload;

import java.util.Arrays;

import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayloadMetadata;

/**
 * Matches the payload type, and the service name, custom type and reference id wherever those
 * are given; a null one matches anything.
 */
public class GenericPayloadTypePredicate implements PayloadTypePredicate {
    private final PayloadType type;
    private final String serviceName;
    private final String customType;
    private final byte[] refId;

    public GenericPayloadTypePredicate(PayloadType type, String serviceName, String customType, byte[] refId) {
        this.type = type;
        this.serviceName = serviceName;
        this.customType = customType;
        this.refId = refId;
    }

    @Override
    public boolean match(TypedPayloadMetadata metadata) {
        return metadata != null
                && metadata.getType() == type
                && (serviceName == null || serviceName.equals(metadata.getServiceName()))
                && (customType == null || customType.equals(metadata.getCustomType()))
                && (refId == null || Arrays.equals(refId, metadata.getRefId()));
    }
}
