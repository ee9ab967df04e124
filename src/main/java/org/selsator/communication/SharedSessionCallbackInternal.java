/*
 * Internal notifications about a peer's shared session, adding onMessagesSent to the public
 * callback's events.
 */
package org.selsator.communication;

interface SharedSessionCallbackInternal {

    void onDescriptorUpdated(byte[] sessionId);

    void onMessagesReceived(byte[] sessionId);

    void onMessagesAcked(byte[] sessionId);

    void onMessagesSent(byte[] sessionId);

}
