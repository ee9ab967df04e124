// Stand-in for the host chat app's Message: body, sender and delivery status of one message.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

import java.util.UUID;

public class Message {
    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_UNSEND = 1;
    /** Delivered: the peer acknowledged the message. */
    public static final int STATUS_SEND_RECEIVED = 2;
    public static final int STATUS_SEND_FAILED = 3;
    public static final int STATUS_SEND = 4;

    private final Conversation conversation;
    private final String uuid;
    private final String body;
    private final Jid counterpart;
    private volatile int status;

    public Message(Conversation conversation, String uuid, String body, Jid counterpart, int status) {
        this.conversation = conversation;
        this.uuid = uuid == null ? UUID.randomUUID().toString() : uuid;
        this.body = body;
        this.counterpart = counterpart;
        this.status = status;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBody() {
        return body;
    }

    public Jid getCounterpart() {
        return counterpart;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
