// Stand-in for the host chat app's stanza base: an Element whose toString() is the XML sent.
package eu.pelnemex.conversations.xmpp.stanzas;

import eu.pelnemex.conversations.xml.Element;

public class AbstractStanza extends Element {
    public AbstractStanza(String name) {
        super(name);
    }
}
