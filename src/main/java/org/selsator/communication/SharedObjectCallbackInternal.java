package org.selsator.communication;

/**
 * Lets SharedObjectReadService ask the scheduler for a fetch; fromId may be null.
 */
interface SharedObjectCallbackInternal {

    void requestImmediateFetch(byte[] objectId, byte[] fromId);
}
