// Stand-in for the host chat app's Config: only the log tag that the cweb code uses.
package eu.pelnemex.conversations;

public final class Config {
    public static final String LOGTAG = "conversations";

    private Config() {
    }
}
