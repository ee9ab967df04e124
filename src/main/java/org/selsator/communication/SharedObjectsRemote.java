/*
 * Persists the states of shared objects received from peers through LocalDataSingleKey under the
 * "-sharedObjectStateRemote" name, one entry per objectId. put takes the key from the current
 * reference, which SharedObjectReadService sets when it creates a state, so a state can be stored
 * before any version is decoded.
 */
package org.selsator.communication;

import org.selsator.schemas.comm.object.LocalSharedObjectStateRemote;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

class SharedObjectsRemote extends LocalDataSingleKey {
    SharedObjectsRemote(String tracePrefix, LocalStorageInterface localStorage, int maxObjectSize, int autoPruneEveryN) {
        super("-sharedObjectStateRemote", tracePrefix, localStorage, maxObjectSize, autoPruneEveryN);
    }

    public LocalSharedObjectStateRemote get(byte[] objectId) {
        return super.get(objectId, LocalSharedObjectStateRemote.class);
    }

    public void put(LocalSharedObjectStateRemote localState) {
        byte[] objectId = localState.getCurrentReference().getObjectId();
        super.put(objectId, localState);
    }

}
