// Stand-in for the host chat app's Jid: an XMPP address local@domain/resource as a value.
package eu.pelnemex.conversations.xmpp;

import java.util.Objects;

public final class Jid {
    private final String local;
    private final String domain;
    private final String resource;

    private Jid(String local, String domain, String resource) {
        if (domain == null || domain.isEmpty() || domain.contains("@") || domain.contains("/"))
            throw new IllegalArgumentException("Invalid domain: " + domain);
        if (local != null && (local.isEmpty() || local.contains("@") || local.contains("/")))
            throw new IllegalArgumentException("Invalid local part: " + local);
        if (resource != null && resource.isEmpty())
            throw new IllegalArgumentException("Empty resource");
        this.local = local;
        this.domain = domain;
        this.resource = resource;
    }

    /** Parses local@domain/resource; the local part and the resource may be left out. */
    public static Jid of(String jid) {
        if (jid == null)
            throw new IllegalArgumentException("null jid");
        String resource = null;
        int slash = jid.indexOf('/');
        if (slash != -1) {
            resource = jid.substring(slash + 1);
            jid = jid.substring(0, slash);
        }
        int at = jid.indexOf('@');
        if (at == -1)
            return new Jid(null, jid, resource);
        return new Jid(jid.substring(0, at), jid.substring(at + 1), resource);
    }

    public static Jid of(String local, String domain, String resource) {
        return new Jid(local, domain, resource);
    }

    public String getLocal() {
        return local;
    }

    public String getDomain() {
        return domain;
    }

    public Jid asBareJid() {
        return resource == null ? this : new Jid(local, domain, null);
    }

    public String toEscapedString() {
        return toString();
    }

    @Override
    public String toString() {
        return (local == null ? "" : local + "@") + domain + (resource == null ? "" : "/" + resource);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Jid))
            return false;
        Jid other = (Jid) o;
        return Objects.equals(local, other.local) && domain.equals(other.domain)
                && Objects.equals(resource, other.resource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(local, domain, resource);
    }
}
