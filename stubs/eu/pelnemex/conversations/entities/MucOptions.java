// Stand-in for the host chat app's MucOptions: a conference's members with role and affiliation
// and its subject.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

import java.util.ArrayList;
import java.util.List;

public class MucOptions {
    public enum Role { MODERATOR, PARTICIPANT, NONE }

    public enum Affiliation { OWNER, MEMBER, OUTCAST }

    public static class User {
        private Jid realJid;
        private String role;
        private String affiliation;

        /**
         * Both arguments are ignored in this stub; the host app's User keeps its MucOptions and
         * its full jid.
         */
        public User(MucOptions options, Jid fullJid) {
        }

        public Jid getRealJid() {
            return realJid;
        }

        public void setRealJid(Jid realJid) {
            this.realJid = realJid;
        }

        public void setRole(String role) {
            // valueOf accepts only an exact constant name such as MODERATOR and throws on null or
            // any other text; the host app maps lower-case role names such as moderator.
            this.role = Role.valueOf(role).toString();
        }

        public String getAffiliation() {
            return affiliation;
        }

        public void setAffiliation(String affiliation) {
            this.affiliation = Affiliation.valueOf(affiliation).toString();
        }
    }

    private final List<User> users = new ArrayList<>();
    private User self;
    private String subject;

    public MucOptions(Conversation conversation) {
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<>(users);
    }

    /**
     * Null until setSelf is called in this stub; the host app creates the self user when
     * MucOptions is constructed.
     */
    public User getSelf() {
        return self;
    }

    public void setSelf(User self) {
        this.self = self;
    }

    public synchronized User findUserByRealJid(Jid realJid) {
        for (User user : users) {
            if (realJid.equals(user.realJid))
                return user;
        }
        return null;
    }

    public synchronized User findOrCreateUserByRealJid(Jid realJid, Jid fullJid) {
        User user = findUserByRealJid(realJid);
        if (user == null) {
            user = new User(this, fullJid);
            user.setRealJid(realJid);
        }
        return user;
    }

    public synchronized void updateUser(User user) {
        users.remove(findUserByRealJid(user.realJid));
        users.add(user);
    }

    public void setOnline() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
