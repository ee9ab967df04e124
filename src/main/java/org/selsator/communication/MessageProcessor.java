package org.selsator.communication;

import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.wire.TypedPayload;

/**
 * Handles payloads received on a comm session (SessionId of COMM_SESSION, peer id) or a shared
 * session (SHARED_SESSION, session id), for the payload types its predicate was registered with.
 */
public interface MessageProcessor {

    /**
     * SUCCESS and SUCCESS_REDUNDANT take the message. INVALID leaves it to later processors.
     */
    enum Result {
        SUCCESS,
        SUCCESS_REDUNDANT,
        INVALID
    }

    Result process(SessionId sessionId, TypedPayload payload);
}
