package org.selsator.communication;

/**
 * Internal variant of SharedSessionCallback that adds a sent-messages notification.
 */
interface SharedSessionCallbackInternal {

    void onDescriptorUpdated(byte[] peerId);

    void onMessagesReceived(byte[] peerId);

    void onMessagesAcked(byte[] peerId);

    void onMessagesSent(byte[] peerId);

}
