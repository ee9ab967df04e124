/*
 * Persists this node's own shared-object states through LocalDataSingleKey under the
 * "-sharedObjectStateOwn" name, one entry per objectId. put takes the key from the state's object,
 * so a state must hold an object before it is stored.
 */
package org.selsator.communication;

import org.selsator.schemas.comm.object.LocalSharedObjectStateOwn;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

class SharedObjectsOwn extends LocalDataSingleKey {

    SharedObjectsOwn(String tracePrefix, LocalStorageInterface localStorage, int maxObjectSize, int autoPruneEveryN) {
        super("-sharedObjectStateOwn", tracePrefix, localStorage, maxObjectSize, autoPruneEveryN);
    }

    public LocalSharedObjectStateOwn get(byte[] objectId) {
        return super.get(objectId, LocalSharedObjectStateOwn.class);
    }

    public void put(LocalSharedObjectStateOwn localState) {
        byte[] objectId = localState.getObject().getObjectId();
        super.put(objectId, localState);
    }

}
