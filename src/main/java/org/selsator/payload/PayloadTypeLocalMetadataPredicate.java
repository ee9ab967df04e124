package org.selsator.payload;

import org.selsator.schemas.storage.LocalMetadataEnvelope;
import org.selsator.utils.LocalMetadataPredicate;

/**
 * Applies a payload predicate to the payload metadata kept in a local metadata envelope.
 * Subclasses may narrow it further.
 */
public class PayloadTypeLocalMetadataPredicate implements LocalMetadataPredicate {
    private final PayloadTypePredicate predicate;

    public PayloadTypeLocalMetadataPredicate(PayloadTypePredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean match(LocalMetadataEnvelope envelope) {
        return envelope != null && envelope.isSetPayloadMetadata() && predicate.match(envelope.getPayloadMetadata());
    }
}
