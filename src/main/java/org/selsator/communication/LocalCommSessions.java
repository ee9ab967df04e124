package org.selsator.communication;

import org.selsator.schemas.comm.session.LocalCommSessionState;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Stores the state of 1:1 sessions, keyed by the peer's identity id (not the session id).
 */
class LocalCommSessions extends LocalDataSingleKey {

    LocalCommSessions(String tracePrefix, LocalStorageInterface localStorage, int maxObjectSize, int autoPruneEveryN) {
        super("-commSessionState", tracePrefix, localStorage, maxObjectSize, autoPruneEveryN);
    }

    public LocalCommSessionState get(byte[] remoteId) {
        return super.get(remoteId, LocalCommSessionState.class);
    }
}
