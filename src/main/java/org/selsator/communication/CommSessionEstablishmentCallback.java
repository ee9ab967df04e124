package org.selsator.communication;

/**
 * Called inside the session lock after a new session with remoteId was saved.
 */
public interface CommSessionEstablishmentCallback {

    void onSessionEstablished(byte[] remoteId);
}
