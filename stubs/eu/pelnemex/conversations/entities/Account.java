// Stand-in for the host chat app's Account: jid, display name, options, roster, bookmarks and
// the connection that delivers incoming cweb messages, all kept in memory.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.Jid;
import eu.pelnemex.conversations.xmpp.XmppConnection;

import java.util.ArrayList;
import java.util.Collection;

public class Account {
    public static final int OPTION_DISABLED = 1;

    private final Jid jid;
    private final String password;
    private String displayName;
    private int options = 0;
    private final Roster roster = new Roster(this);
    private final Contact selfContact;
    private final Collection<Bookmark> bookmarks = new ArrayList<>();
    private XmppConnection xmppConnection;

    public Account(Jid jid, String password) {
        this.jid = jid;
        this.password = password;
        this.selfContact = new Contact(this, jid.asBareJid());
    }

    public Jid getJid() {
        return jid;
    }

    public boolean isEnabled() {
        return !isOptionSet(OPTION_DISABLED);
    }

    public boolean isOptionSet(int option) {
        return (options & (1 << option)) != 0;
    }

    public void setOption(int option, boolean value) {
        options = value ? options | (1 << option) : options & ~(1 << option);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isCwebAccount() {
        return "cweb".equals(jid.getDomain());
    }

    public Contact getSelfContact() {
        return selfContact;
    }

    public Collection<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public Roster getRoster() {
        return roster;
    }

    public XmppConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(XmppConnectionService service) {
        this.xmppConnection = new XmppConnection(this, service);
    }
}
