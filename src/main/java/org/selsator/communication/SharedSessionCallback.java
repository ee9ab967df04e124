package org.selsator.communication;

/**
 * Public notifications about a peer's shared session, identified by peerId.
 */
public interface SharedSessionCallback {

    void onDescriptorUpdated(byte[] peerId);

    void onMessagesReceived(byte[] peerId);

    void onMessagesAcked(byte[] peerId);

}
