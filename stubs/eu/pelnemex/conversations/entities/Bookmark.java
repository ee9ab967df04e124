// Stand-in for the host chat app's Bookmark: a saved conference with its name.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

public class Bookmark {
    private final Jid jid;
    private String bookmarkName;

    public Bookmark(Jid jid) {
        this.jid = jid;
    }

    public Jid getJid() {
        return jid;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public void setConversation(Conversation conversation) {
    }
}
