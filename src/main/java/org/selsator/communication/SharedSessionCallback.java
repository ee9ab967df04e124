package org.selsator.communication;

/**
 * Public notifications about a peer's shared session, identified by sessionId.
 */
public interface SharedSessionCallback {

    void onDescriptorUpdated(byte[] sessionId);

    void onMessagesReceived(byte[] sessionId);

    void onMessagesAcked(byte[] sessionId);

}
