package org.selsator.communication;

/**
 * Called on the scheduler thread when messages from fromId were stored for fetchNewMessages.
 */
public interface CommSessionMessageCallback {

    void onMessagesReceived(byte[] fromId);
}
