package org.selsator.payload;

import org.selsator.schemas.wire.TypedPayloadMetadata;

/**
 * Selects typed payloads by their metadata.
 */
public interface PayloadTypePredicate {

    boolean match(TypedPayloadMetadata metadata);

}
