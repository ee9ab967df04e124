// Stand-in for the host chat app's Roster: contacts by bare jid, created on first lookup.
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.Jid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Roster {
    private final Account account;
    private final Map<Jid, Contact> contacts = new LinkedHashMap<>();

    Roster(Account account) {
        this.account = account;
    }

    public synchronized Contact getContact(Jid jid) {
        return contacts.computeIfAbsent(jid.asBareJid(), bare -> new Contact(account, bare));
    }

    /** The contacts that were added to the roster, not those only looked up. */
    public synchronized List<Contact> getContacts() {
        List<Contact> inRoster = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            if (contact.isInRoster())
                inRoster.add(contact);
        }
        return inRoster;
    }
}
