/*
 * Stores shared session messages in a LocalDataWithDir, with one directory per session id and
 * entries keyed by message id. put and delete read both keys from the message's messageReference,
 * so a stored message is found again with get on those same two ids.
 */
package org.selsator.communication;

import org.selsator.schemas.comm.shared.LocalSharedSessionMessage;
import org.selsator.storage.local.LocalDataWithDir;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Messages of shared sessions, keyed by session id and message id.
 */
class SharedSessionMessages extends LocalDataWithDir {

    SharedSessionMessages(String tracePrefix, LocalStorageInterface localStorage, int maxSize, int maxAgeDays) {
        // Unlike LocalMessages, the directory name is fixed here rather than passed in by the
        // caller.
        super("sharedSessionMsg", tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    public LocalSharedSessionMessage get(byte[] sessionId, byte[] messageId) {
        return super.get(sessionId, messageId, LocalSharedSessionMessage.class);
    }

    public void put(LocalSharedSessionMessage message) {
        super.put(message.getMessageReference().getSessionId(), message.getMessageReference().getMessageId(), message);
    }

    public boolean delete(LocalSharedSessionMessage message) {
        return super.delete(message.getMessageReference().getSessionId(), message.getMessageReference().getMessageId());
    }
}
