// Stand-in for the host chat app's Conversation: a 1:1 chat or a conference, with attributes,
// conference members and its messages in memory.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {
    private final Account account;
    private final Jid jid;
    private final boolean conference;
    /**
     * Attributes live only in this map in this stub; the host app stores them with the
     * conversation in its database.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private final MucOptions mucOptions = new MucOptions(this);
    private final List<Message> messages = new ArrayList<>();

    public Conversation(Account account, Jid jid, boolean conference) {
        this.account = account;
        this.jid = jid;
        this.conference = conference;
    }

    public Account getAccount() {
        return account;
    }

    public Jid getJid() {
        return jid;
    }

    public boolean isConference() {
        return conference;
    }

    public Contact getContact() {
        return account.getRoster().getContact(jid);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public MucOptions getMucOptions() {
        return mucOptions;
    }

    public synchronized void add(Message message) {
        messages.add(message);
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized Message findSentMessageWithUuid(String uuid) {
        for (Message message : messages) {
            if (message.getStatus() != Message.STATUS_RECEIVED && uuid.equals(message.getUuid()))
                return message;
        }
        return null;
    }
}
