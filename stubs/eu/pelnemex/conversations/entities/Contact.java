// Stand-in for the host chat app's Contact: a roster entry with the name the server gave and a
// photo URI.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

public class Contact {
    private final Account account;
    private final Jid jid;
    private String serverName;
    private String photoUri;
    private boolean inRoster;

    public Contact(Account account, Jid jid) {
        this.account = account;
        this.jid = jid;
    }

    public Account getAccount() {
        return account;
    }

    public Jid getJid() {
        return jid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProfilePhoto() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public boolean isInRoster() {
        return inRoster;
    }

    public void setInRoster(boolean inRoster) {
        this.inRoster = inRoster;
    }
}
