// Stand-in for the host chat app's XmppConnectionService. It keeps accounts, roster contacts,
// conversations, bookmarks and messages in memory, and does the host's part for the cweb code:
// when created it loads the cweb local state and identity and, with an existing cweb account,
// starts it; its send path offers each outgoing message to the cweb adapter first; received cweb
// stanzas end up as messages of their conversation.
package eu.pelnemex.conversations.services;

import android.content.Context;
import android.net.Uri;

import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.cweb.XmppAdapter;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Bookmark;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.xml.Element;
import eu.pelnemex.conversations.xmpp.Jid;
import eu.pelnemex.conversations.xmpp.stanzas.AbstractStanza;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppConnectionService {

    /** Persists nothing here: all state is in memory. */
    public static class DatabaseBackend {
        public void updateConversation(Conversation conversation) {
        }
    }

    public class FileBackend {
        public Uri getAvatarUri(String fileName) {
            File dir = new File(context.getFilesDir(), "avatars");
            dir.mkdirs();
            return Uri.fromFile(new File(dir, fileName));
        }
    }

    /** Caches no avatars here, so there is nothing to clear. */
    public static class AvatarService {
        public void clear(Conversation conversation) {
        }

        public void clear(Contact contact) {
        }
    }

    private static XmppConnectionService instance;

    public final DatabaseBackend databaseBackend = new DatabaseBackend();
    private final Context context;
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<Conversation> conversations = new CopyOnWriteArrayList<>();
    private final FileBackend fileBackend = new FileBackend();
    private final AvatarService avatarService = new AvatarService();

    private XmppConnectionService(Context context) {
        this.context = context;
    }

    /** The service of this process, created on first use as the host creates its service. */
    public static synchronized XmppConnectionService getInstance(Context context) {
        if (instance == null) {
            instance = new XmppConnectionService(context.getApplicationContext());
            instance.onCreate();
        }
        return instance;
    }

    private void onCreate() {
        CwebService cwebService = CwebService.getInstance();
        cwebService.initLocalState(context, context.getFilesDir().getAbsolutePath());
        cwebService.loadOrCreateLocalIdentity();
        Account account = XmppAdapter.findCwebAccount(this);
        if (account != null) {
            boolean started = CwebService.getMessages() != null;
            cwebService.initAccount(account, this);
            if (!started)
                CwebService.getMessages().initCommScheduler();
            CwebService.getAdapter().refreshConversations(new ArrayList<>(conversations));
        }
    }

    public List<Account> getAccounts() {
        return new ArrayList<>(accounts);
    }

    public void createAccount(Account account) {
        account.setXmppConnection(this);
        accounts.add(account);
    }

    /**
     * Only reports whether the account is registered in this stub; the host app's service also
     * stores the change and reconnects the account.
     */
    public boolean updateAccount(Account account) {
        return accounts.contains(account);
    }

    public Conversation find(Account account, Jid jid) {
        for (Conversation conversation : conversations) {
            if (conversation.getAccount() == account && conversation.getJid().equals(jid.asBareJid()))
                return conversation;
        }
        return null;
    }

    /**
     * async is ignored here, since no messages are loaded from storage; in the host app it decides
     * whether a new conversation's stored messages load in the background.
     */
    public synchronized Conversation findOrCreateConversation(Account account, Jid jid, boolean muc,
                                                              boolean async) {
        Conversation conversation = find(account, jid);
        if (conversation == null) {
            conversation = new Conversation(account, jid.asBareJid(), muc);
            conversations.add(conversation);
        }
        return conversation;
    }

    public void archiveConversation(Conversation conversation) {
        conversations.remove(conversation);
    }

    public List<Contact> findContacts(Jid jid, String accountJid) {
        List<Contact> found = new ArrayList<>();
        for (Account account : accounts) {
            for (Contact contact : account.getRoster().getContacts()) {
                if (contact.getJid().equals(jid.asBareJid()))
                    found.add(contact);
            }
        }
        return found;
    }

    /**
     * autoGrant is ignored and nothing reaches a server; the host app pushes the new contact to
     * the server roster and, with autoGrant, pre-approves its presence subscription.
     */
    public void createContact(Contact contact, boolean autoGrant) {
        contact.setInRoster(true);
    }

    public void syncRoster(Account account) {
    }

    public void saveConversationAsBookmark(Conversation conversation, String name) {
        Bookmark bookmark = new Bookmark(conversation.getJid());
        bookmark.setBookmarkName(name);
        bookmark.setConversation(conversation);
        conversation.getAccount().getBookmarks().add(bookmark);
    }

    public void markMessage(Message message, int status) {
        message.setStatus(status);
    }

    /** The host's send path: the cweb adapter gets each outgoing message first. */
    public void sendMessage(Message message) {
        Conversation conversation = message.getConversation();
        Account account = conversation.getAccount();
        conversation.add(message);
        AbstractStanza packet = new AbstractStanza("message");
        packet.setAttribute("to", conversation.getJid().toString());
        packet.setAttribute("from", account.getJid().toString());
        packet.setAttribute("id", message.getUuid());
        packet.setAttribute("type", conversation.isConference() ? "groupchat" : "chat");
        packet.addChild(new Element("body")).setContent(message.getBody());
        message.setStatus(Message.STATUS_SEND);
        XmppAdapter adapter = CwebService.getAdapter();
        if (adapter == null || !adapter.sendMessage(account, message, packet, conversation.getJid()))
            markMessage(message, Message.STATUS_SEND_FAILED);
    }

    /** Keeps a stanza the cweb adapter has rewritten as a received message of its conversation. */
    public void onMessageStanzaReceived(Account account, Element packet) {
        Jid from = Jid.of(packet.getAttribute("from"));
        String mucFrom = packet.getAttribute("cwebMucFrom");
        Conversation conversation = findOrCreateConversation(account, from, mucFrom != null, false);
        Element body = packet.findChild("body");
        conversation.add(new Message(conversation, packet.getAttribute("id"),
                body == null ? null : body.getContent(),
                mucFrom != null ? Jid.of(mucFrom) : from, Message.STATUS_RECEIVED));
        updateConversationUi();
    }

    public FileBackend getFileBackend() {
        return fileBackend;
    }

    public AvatarService getAvatarService() {
        return avatarService;
    }

    /**
     * Always true in this stub; the host app asks the platform's connectivity service whether a
     * network is connected.
     */
    public boolean hasInternetConnection() {
        return true;
    }

    /**
     * Idle pings are neither scheduled nor cancelled in this stub; the host app sets a wake-up
     * alarm for them.
     */
    public void scheduleNextIdlePingFor(long elapsedRealtime) {
    }

    public void cancelNextIdlePing() {
    }

    /**
     * These UI callbacks do nothing in this stub; in the host app they notify the registered UI
     * listeners.
     */
    public void updateConversationUi() {
    }

    public void updateRosterUi() {
    }

    public void updateMucRosterUi() {
    }
}
