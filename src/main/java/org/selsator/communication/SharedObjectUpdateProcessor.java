/*
 * Receives payloads and unsubscriptions for shared objects whose payload type matched its
 * registered predicate.
 */
package org.selsator.communication;

import org.selsator.schemas.wire.TypedPayload;

public interface SharedObjectUpdateProcessor {

    enum Result {
        NOT_MATCHING,
        PROCESSED
    }

    Result processUpdate(byte[] objectId, TypedPayload payload);

    void processUnsubscribe(byte[] objectId);
}
