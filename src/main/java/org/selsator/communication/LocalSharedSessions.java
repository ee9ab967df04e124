/*
 * Keeps one LocalSharedSessionState per session id in a LocalDataSingleKey store named
 * "-sharedSessionState".
 */
package org.selsator.communication;

import org.selsator.schemas.comm.shared.LocalSharedSessionState;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Stores the state of shared sessions, keyed by session id.
 */
class LocalSharedSessions extends LocalDataSingleKey {

    LocalSharedSessions(String tracePrefix, LocalStorageInterface localStorage, int maxObjectSize, int autoPruneEveryN) {
        super("-sharedSessionState", tracePrefix, localStorage, maxObjectSize, autoPruneEveryN);
    }

    public LocalSharedSessionState get(byte[] sessionId) {
        return super.get(sessionId, LocalSharedSessionState.class);
    }

    public void put(LocalSharedSessionState session) {
        // The key is taken from the state itself, so putting a state replaces any stored state
        // with the same session id.
        super.put(session.getSessionId(), session);
    }
}
