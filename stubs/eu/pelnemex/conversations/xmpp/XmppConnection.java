// Stand-in for the host chat app's XmppConnection: only the cweb inbound path. It parses the
// XML that arrived over a cweb session, lets the cweb adapter rewrite each stanza and keeps it as
// a received message.
package eu.pelnemex.conversations.xmpp;

import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xml.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.selsator.schemas.comm.SessionId;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmppConnection {
    private final Account account;
    private final XmppConnectionService service;

    public XmppConnection(Account account, XmppConnectionService service) {
        this.account = account;
        this.service = service;
    }

    public void processCwebMessagesStream(SessionId sessionId, byte[] body) {
        String stream = "<stream>" + new String(body, StandardCharsets.UTF_8) + "</stream>";
        NodeList stanzas;
        try {
            stanzas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getChildNodes();
        } catch (Exception e) {
            CwebService.getInstance().getLog().warn("Unparsable cweb stanza", e);
            return;
        }
        for (int i = 0; i < stanzas.getLength(); i++) {
            if (stanzas.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element stanza = toElement(stanzas.item(i));
            CwebService.getAdapter().cwebUpdateReceived(account, sessionId, stanza);
            service.onMessageStanzaReceived(account, stanza);
        }
    }

    private static Element toElement(Node node) {
        Element element = new Element(node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            element.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        StringBuilder text = new StringBuilder();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
                element.addChild(toElement(child));
            else if (child.getNodeType() == Node.TEXT_NODE)
                text.append(child.getNodeValue());
        }
        if (text.length() > 0)
            element.setContent(text.toString());
        return element;
    }
}
