/*
 * Connects a Cweb identity and shared-session layer to the XMPP-style UI model of accounts,
 * contacts, conferences, bookmarks and stanzas. Incoming stanzas pass through cwebUpdateReceived,
 * which rewrites their from and to attributes so they point at roster contacts or conference JIDs.
 * Outgoing stanzas pass through sendMessage, which encodes them as UTF-8 and hands them to
 * CwebMessages on a background thread. Contacts and conference rosters are rebuilt from identity
 * properties and shared-session metadata, and refreshConversations applies this to every
 * conversation before replacing the set of sessions CwebMessages listens on. The instance shares a
 * lazily found account, a cache of storage profiles parsed from contact URIs and a nickname cache,
 * and many of its mutating methods synchronize on the instance.
 */
package eu.pelnemex.conversations.cweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import eu.pelnemex.conversations.cweb.schemas.LocalState;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Bookmark;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication;
import eu.pelnemex.conversations.xml.Element;
import eu.pelnemex.conversations.xmpp.Jid;
import eu.pelnemex.conversations.xmpp.stanzas.AbstractStanza;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.selsator.InstanceContainer;
import org.selsator.communication.SharedSessionService;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.utils.ThriftTextUtils;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapt Cweb information to the format expected by Xmpp UI.
 */
public class XmppAdapter {
    /**
     * Filled lazily by getAccount and reset to null by setXmppConnectionService, so the account is
     * looked up again from the new service.
     */
    private Account account;

    /** Map of cwebId to the PublicStorageProfile, used when adding a contact
     * that was never used before and so its identity was not yet retrieved. */
    private final Map newPublicStorageProfiles = new HashMap<>();
    private final Logger log = LoggerFactory.getLogger(XmppAdapter.class);

    private final CwebService cwebService;
    private final CwebMessages cwebMessages;
    private final InstanceContainer instanceContainer;
    private XmppConnectionService xmppConnectionService;
    private final AvatarHelper avatarHelper;

    /**
     * Guava loading cache that maps a JID to a nickname. It holds up to 1000 entries, each
     * expiring 20 hours after it is written, and updateContactFromProfileOrIdentity invalidates a
     * contact's entry whenever its properties are read again.
     */
    private final LoadingCache<Jid, String> jid2nickname;

    public XmppAdapter(CwebService cwebService, CwebMessages cwebMessages,
                       InstanceContainer instanceContainer,
                       XmppConnectionService xmppConnectionService) {
        this.cwebService = cwebService;
        this.cwebMessages = cwebMessages;
        this.instanceContainer = instanceContainer;
        this.xmppConnectionService = xmppConnectionService;
        this.avatarHelper = new AvatarHelper(instanceContainer, xmppConnectionService);
        // The loader returns null for a JID without a Cweb id or without a nickname. Guava rejects
        // a null load with InvalidCacheLoadException, which getNickname(Jid) catches, so misses
        // are never stored and are loaded again on the next lookup.
        this.jid2nickname = CacheBuilder.newBuilder().maximumSize(1000)
                .expireAfterWrite(20, TimeUnit.HOURS).build(new CacheLoader<Jid, String>() {
            @Override
            public String load(Jid key) throws Exception {
                byte[] cwebId = JidUtils.getCwebId(key);
                if (cwebId == null)
                    return null;
                return getNickname(cwebId);
            }
        });
    }

    /**
     * Archives the conversation before looking for a bookmark, so a false result, meaning no
     * bookmark matched, still leaves the conversation archived. A matching bookmark is detached
     * from the conversation and dropped from the account.
     */
    private boolean deleteConference(Conversation conversation) {
        Account account = conversation.getAccount();
        xmppConnectionService.archiveConversation(conversation);
        Bookmark bookmark = findBookmark(conversation);
        if (bookmark == null)
            return false;
        bookmark.setConversation(null);
        account.getBookmarks().remove(bookmark);
        return true;
    }

    /**
     * Linear scan by exact JID equality that returns the first match, or null when none matches.
     */
    private Bookmark findBookmark(Conversation conversation) {
        Account account = conversation.getAccount();
        Jid jid = conversation.getJid();
        for (Bookmark bookmark : account.getBookmarks()) {
            if (jid.equals(bookmark.getJid()))
                return bookmark;
        }
        return null;
    }

    /**
     * Returns null when there are no accounts. Preconditions throws IllegalArgumentException when
     * there is more than one account or when the single account is not a Cweb account, so callers
     * depend on a one-account setup.
     */
    public static Account findCwebAccount(XmppConnectionService xmppConnectionService) {
        List<Account> accounts = xmppConnectionService.getAccounts();
        if (accounts.isEmpty())
            return null;
        Preconditions.checkArgument(accounts.size() == 1);
        Account account = accounts.get(0);
        Preconditions.checkArgument(account.isCwebAccount());
        return account;
    }

    /**
     * Returns null in two cases: the conversation JID carries no shared-session id, or the session
     * service has no metadata for that id.
     */
    private SharedSessionService.SessionMetadata getConferenceMetadata(Conversation conversation) {
        byte[] confId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        if (confId == null)
            return null;
        SharedSessionService.SessionMetadata metadata =
                instanceContainer.getSharedSessionService().getSessionMetadata(confId);
        if (metadata == null)
            return null;
        return metadata;
    }

    /**
     * Prefers the stored identity profile and falls back to the descriptor's own properties from
     * the remote identity service. Returns null when neither is known, and callers treat null and
     * an empty list alike.
     */
    private List getIdentityProperties(byte[] cwebId) {
        IdentityProfile profile =
                instanceContainer.getIdentityProfileReadService().getProfile(cwebId);
        List properties = null;
        if (profile != null) {
            properties = profile.getProperties();
        } else {
            LocalIdentityDescriptorState state =
                    instanceContainer.getRemoteIdentityService().get(cwebId);
            if (state != null) {
                properties = state.getDescriptor().getOwnProperties();
            }
        }
        return properties;
    }

    /**
     * A nickname made only of whitespace, such as "  ", counts as no nickname and yields null.
     */
    private String getNickname(List properties) {
        if (properties == null || properties.isEmpty())
            return null;
        String nickname = CwebService.getNicknameProperty(properties);
        if (nickname == null || StringUtils.isBlank(nickname))
            return null;
        return nickname;
    }
    /**
     * For our own id the account display name is used instead of an identity lookup.
     */
    private String getNickname(byte[] cwebId) {
        if (Arrays.equals(cwebId, instanceContainer.getOwnId()))
            return getAccount().getDisplayName();
        return getNickname(getIdentityProperties(cwebId));
    }

    /**
     * Splits at the first '.', so "X.Y.Z" gives the id "X" and the profile text "Y.Z". A missing
     * dot (-1) or a leading dot (0) returns null.
     */
    private static CwebContact parseCwebContact(String contactUri) {
        int split = contactUri.indexOf('.');
        if (split <= 0)
            return null;
        String idString = contactUri.substring(0, split);
        String profileString = contactUri.substring(split + 1);
        return parseCwebContact(idString, profileString);
    }

    /**
     * Returns null when either the id decoding or the profile deserialization fails.
     */
    private static CwebContact parseCwebContact(String idString, String profileString) {
        byte[] id = CwebService.idFromString(idString);
        if (id == null)
            return null;

        PublicStorageProfile publicProfile =
                ThriftTextUtils.fromUrlSafeString(profileString, PublicStorageProfile.class);
        if (publicProfile == null)
            return null;

        return new CwebContact(id, publicProfile);
    }

    /**
     * Drops everything up to and including "cweb:contact." (13 characters), so a full URI, a URI
     * embedded in other text, and a bare "id.profile" all parse. This reverses the format built by
     * createContactUri.
     */
    public static CwebContact parseCwebContactUri(String uri) {
        int index = uri.indexOf("cweb:contact." );
        if (index != -1) {
            uri = uri.substring(index + 13);
        }
        return parseCwebContact(uri);
    }

    /**
     * Builds the stanza bytes on the caller's thread and sends them in the background. Callers
     * therefore get control back before delivery is known, and a failure shows only as a status
     * mark on the message.
     */
    private void sendMessage(final Message message, final AbstractStanza stanza,
                             final SessionId sessionId) {
        final byte[] stanzaBytes = stanza.toString().getBytes(org.selsator.utils.Constants.CHARSET_UTF8);
        Threads.submitBackgroundTask(new Runnable() {
            @Override
            public void run() {
                sendMessageInternal(message, stanzaBytes, sessionId);
            }
        });
    }

    /**
     * The message UUID becomes the send identifier, and a null message or missing UUID gives a
     * null identifier. Only a failed send changes the message status here.
     */
    private void sendMessageInternal(Message message, byte[] stanzaBytes, SessionId sessionId) {
        byte[] identifier = message == null || message.getUuid() == null ?
                null : Utils.asBytes(UUID.fromString(message.getUuid()));
        boolean sent = cwebMessages.sendMessageInternal(stanzaBytes, sessionId, identifier);
        if (message != null && !sent) {
            xmppConnectionService.markMessage(message, Message.STATUS_SEND_FAILED);
        }
    }

    /**
     * The order of checks matters. The admin always becomes moderator and owner, even if
     * unsubscribed. OUTCAST with role NONE applies only to ourselves when the session is
     * unsubscribed, and every other participant becomes a member.
     */
    private void setRoleAndAffiliation(byte[] participantId, MucOptions.User user,
                                       SharedSessionService.SessionMetadata metadata) {
        MucOptions.Affiliation affiliation;
        boolean isAdmin = Arrays.equals(metadata.adminId, participantId);
        boolean isSelf = Arrays.equals(participantId, instanceContainer.getOwnId());
        if (isAdmin) {
            user.setRole(MucOptions.Role.MODERATOR.toString());
            affiliation = MucOptions.Affiliation.OWNER;
        } else if (isSelf && metadata.isUnsubscribed) {
            user.setRole(MucOptions.Role.NONE.toString());
            affiliation = MucOptions.Affiliation.OUTCAST;
        } else {
            user.setRole(MucOptions.Role.PARTICIPANT.toString());
            affiliation = MucOptions.Affiliation.MEMBER;
        }
        user.setAffiliation(affiliation.toString());
    }

    /**
     * Shares the URI of our own self contact through a chooser. The adapter is reached through
     * CwebService.getAdapter(), because this method is static.
     */
    public static void shareMyCwebContact(Context context, Account account) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Add " + account.getDisplayName() +
                " to your contacts");
        intent.putExtra(Intent.EXTRA_TEXT,
                CwebService.getAdapter().createContactUri(account.getSelfContact()));
        context.startActivity(Intent.createChooser(intent, "Share Cweb id with..."));
    }

    /**
     * Reconciles the MUC roster with the metadata. Every current real JID starts as a removal
     * candidate, each participant found in the metadata is taken off that set, and the leftovers
     * are demoted rather than deleted.
     */
    private void updateParticipants(SharedSessionService.SessionMetadata metadata,
                                    MucOptions mucOptions) {
        Set<Jid> usersToRemove = new HashSet<>();
        for (MucOptions.User user : mucOptions.getUsers()) {
            usersToRemove.add(user.getRealJid());
        }
        for (byte[] participantId : metadata.participantIds) {
            MucOptions.User user = null;
            boolean isSelf = Arrays.equals(participantId, instanceContainer.getOwnId());
            // The session admin is put in our roster as a contact unless the admin is ourselves.
            if (!isSelf && Arrays.equals(participantId, metadata.adminId)) {
                addContact(participantId); // The admin is always a contact
            }
            Jid participantJid = JidUtils.constructContactJid(participantId, true);
            // Participants whose id cannot form a JID are logged and skipped, and never touch the
            // removal set.
            if (participantJid == null) {
                log.info("Invalid participant/nickname " +
                        org.selsator.utils.Utils.getDebugStringFromId(participantId));
                continue;
            }
            // User's name is always the jid since we want to be able to do actions on them
            if (isSelf) {
                user = mucOptions.getSelf();
            } else {
                user = mucOptions.findOrCreateUserByRealJid(participantJid, participantJid);
            }
            // Covers the case where getSelf or findOrCreateUserByRealJid gives no user, by
            // building a fresh one for the participant JID.
            if (user == null) {
                user = new MucOptions.User(mucOptions, participantJid);
                user.setRealJid(participantJid);
            }
            setRoleAndAffiliation(participantId, user, metadata);

            // Our own entry is stored through setSelf, and every other participant through
            // updateUser.
            if (isSelf) {
                mucOptions.setSelf(user);
            } else {
                mucOptions.updateUser(user);
            }
            // Taking the participant off the candidate set keeps them from being demoted in the
            // loop below.
            usersToRemove.remove(participantJid);
        }

        // Users still listed locally but absent from the metadata keep their entry with role NONE
        // and affiliation OUTCAST.
        for (Jid jid : usersToRemove) {
            MucOptions.User user = mucOptions.findUserByRealJid(jid);
            user.setRole(MucOptions.Role.NONE.toString());
            user.setAffiliation(MucOptions.Affiliation.OUTCAST.toString());
            mucOptions.updateUser(user);
        }
    }

    /**
     * Acts only when the local state holds an invite admin reference. It goes through
     * addContact(IdentityReference), which registers the storage profile before the contact is
     * created.
     */
    public void addAdminAsContact() {
        LocalState localState = cwebService.getLocalState();
        if (localState.isSetStorageProfileInviteAdminIdentityReference()) {
            IdentityReference reference = ThriftUtils.deserialize(
                    localState.getStorageProfileInviteAdminIdentityReference(),
                    IdentityReference.class);
            addContact(reference);
        }
    }

    /**
     * With metadata, the conference is fully updated. Without it, the method only makes sure a
     * bookmark exists, with no name. In both cases it subscribes CwebMessages to the shared
     * session and refreshes the UI, so messages arrive even before the metadata is available.
     */
    public synchronized void addConference(Conversation conversation) {
        byte[] confId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        if (confId == null) {
            log.warn("Invalid conference jid " + conversation.getJid());
            return;
        }

        SharedSessionService.SessionMetadata metadata =
                instanceContainer.getSharedSessionService().getSessionMetadata(confId);
        if (metadata != null) {
            updateConferenceFromDescriptor(confId, metadata, conversation);
        } else {
            log.warn("Failed to fetch conference metadata for jid " + conversation.getJid());
            if (findBookmark(conversation) == null) {
                xmppConnectionService.saveConversationAsBookmark(conversation, null);
            }
        }
        cwebMessages.addSession(
                new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(confId)));
        xmppConnectionService.updateConversationUi();
    }

    /**
     * Runs synchronously on the caller's thread and returns the session service's result. Both ids
     * are taken from the JIDs.
     */
    public boolean addConferenceParticipant(Conversation conversation, Jid participant) {
        byte[] confId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        byte[] participantId = JidUtils.getCwebId(participant);
        return instanceContainer.getSharedSessionService().updateParticipants(
                confId, true, Collections.singletonList(participantId));
    }

    /**
     * An existing contact is returned without touching its storage profile. Otherwise the remote
     * storage profile is registered first, so the identity can be fetched, and then the byte-id
     * overload does the work.
     */
    Contact addContact(IdentityReference identityReference) {
        Contact contact = getContact(identityReference.getId());
        if (contact != null) {
            return contact;
        }
        instanceContainer.getRemoteIdentityService().setRemoteStorageProfile(identityReference);
        return addContact(identityReference.getId());
    }

    /**
     * Idempotent: if a contact already exists it is returned. Otherwise the roster entry for the
     * contact JID is created and filled from identity properties, using the same JID form (flag
     * false) as getContact so later lookups match.
     */
    synchronized Contact addContact(byte[] id) {
        Contact contact = getContact(id);
        if (contact != null)
            return contact;

        Jid contactJid = JidUtils.constructContactJid(id, false);
        contact = getAccount().getRoster().getContact(contactJid);
        xmppConnectionService.createContact(contact, true);
        updateContactFromProfileOrIdentity(id);
        return contact;
    }

    /**
     * Returns false when the conversation is not a conference or no metadata is known.
     */
    public boolean amIanAdmin(Conversation conversation) {
        SharedSessionService.SessionMetadata metadata = getConferenceMetadata(conversation);
        if (metadata == null)
            return false;
        return Arrays.equals(instanceContainer.getOwnId(), metadata.adminId);
    }

    public void cacheNewStorageProfile(CwebContact cwebContact) {
        // Keys are ByteBuffer wrappers because byte arrays compare by identity. ByteBuffer
        // equality compares content, so a later lookup with a new array holding the same id still
        // finds the entry.
        newPublicStorageProfiles.put(ByteBuffer.wrap(cwebContact.getId()),
                cwebContact.getPublicStorageProfile());
    }

    /**
     * Always returns a user for our own JID. Role and affiliation are set only when metadata is
     * available, and otherwise keep the defaults of MucOptions.User.
     */
    public MucOptions.User createConferenceUserSelf(MucOptions mucOptions,
                                                    Conversation conversation) {
        Jid myJid = getOwnJid();
        MucOptions.User user = new MucOptions.User(mucOptions, myJid);
        user.setRealJid(myJid);
        SharedSessionService.SessionMetadata metadata = getConferenceMetadata(conversation);
        if (metadata == null)
            return user;
        setRoleAndAffiliation(instanceContainer.getOwnId(), user, metadata);
        return user;
    }

    /**
     * Returns an empty list when there is no metadata. Our own id and participants without a valid
     * JID are left out, and the raw list holds MucOptions.User objects.
     */
    public ArrayList createConferenceUsers(MucOptions mucOptions, Conversation conversation) {
        ArrayList users = new ArrayList();
        SharedSessionService.SessionMetadata metadata = getConferenceMetadata(conversation);
        if (metadata == null)
            return users;

        for (byte[] participantId : metadata.participantIds) {
            Jid participantJid = JidUtils.constructContactJid(participantId, true);
            if (participantJid == null)
                continue;
            if (Arrays.equals(instanceContainer.getOwnId(), participantId))
                continue;
            MucOptions.User user = new MucOptions.User(mucOptions, participantJid);
            user.setRealJid(participantJid);
            setRoleAndAffiliation(participantId, user, metadata);
            users.add(user);
        }
        return users;
    }

    /**
     * Our own profile comes from the local identity descriptor and every other one from the remote
     * identity service. Returns null when no profile is known; otherwise the result has the form
     * "cweb:contact.<id>.<profile>".
     */
    public String createContactUri(Contact contact) {
        PublicStorageProfile publicProfile = null;
        byte[] id = JidUtils.getCwebId(contact.getJid());
        if (Arrays.equals(id, instanceContainer.getOwnId())) {
            publicProfile = instanceContainer.getIdentityService()
                    .getIdentityDescriptor().getStorageProfile();
        } else {
            publicProfile = instanceContainer.getRemoteIdentityService()
                    .getPublicStorageProfile(id);
        }
        if (publicProfile == null)
            return null;
        return "cweb:contact." + CwebService.idToString(id)
                + '.' + ThriftTextUtils.toUrlSafeString(publicProfile);
    }

    /**
     * The given name is stored as the nickname property of the new session, and the result is the
     * conference JID for that session.
     */
    public Jid createSharedSession(String name) {
        List properties = Collections.singletonList(CwebService.createNicknameProperty(name));
        byte[] confId = instanceContainer.getSharedSessionService().createNewSession(properties);
        return JidUtils.constructConferenceJid(confId, false);
    }

    /**
     * Called when receiving an XML message over Cweb. Rewrites its attributes so that
     * the XMPP side can handle it.
     */
    public void cwebUpdateReceived(Account synchronousAccount, SessionId sessionId, Element update) {
        if (!synchronousAccount.isCwebAccount())
            return;
        // Stamps the stream attributes a client stanza carries so the XMPP parser accepts the
        // element.
        update.setAttribute("version", "1.0");
        update.setAttribute("xml:lang", "en");
        update.setAttribute("xmlns", "jabber:client");
        Jid from = JidUtils.stringToJidSafe(update.getAttribute("from"));
        Jid to = JidUtils.stringToJidSafe(update.getAttribute("to"));
        // The to attribute is always replaced with our bare JID. The original value is kept in the
        // local variable for the consistency check below.
        Account myAccount = xmppConnectionService.getAccounts().get(0);
        Jid myJid = myAccount.getJid();
        update.setAttribute("to", myJid.asBareJid().toString());

        // Only comm sessions whose sender is absent or is a Cweb contact reach the contact
        // handling below. Every other stanza is handled in this branch and returns.
        if (sessionId.getType() != SessionType.COMM_SESSION ||
                (from != null && !JidUtils.isCwebContact(from))) {
            // Special MUC handling
            if (sessionId.getType() == SessionType.SHARED_SESSION) {
                if (from != null) {
                    // The original sender is kept in cwebMucFrom because from is replaced with the
                    // conference JID.
                    update.setAttribute("cwebMucFrom", from.asBareJid().toString());
                }
                Jid conferenceJid = JidUtils.constructConferenceJid(sessionId.getId(), false);
                update.setAttribute("from", conferenceJid.toString());
                // Both outcomes return, since the element has already been changed in place.
                // Failing to find the conference is only logged.
                if (xmppConnectionService.find(synchronousAccount, conferenceJid) != null)
                    return;
                log.debug("Failed to find conference for " + to);
            } else if (sessionId.getType() == SessionType.COMM_SESSION &&
                    JidUtils.isCwebSharedSession(from)) {
                // A comm-session stanza that claims a shared-session sender is ignored without
                // logging.
                return;
            } else {
                log.debug("Unsupported message " + sessionId.getType() + " from " + from);
            }
            return;
        }

        // For comm sessions the session id is the peer id. A from attribute that disagrees with it
        // is only logged, because from is overwritten below with the contact derived from the
        // session id.
        byte[] id = sessionId.getId();
        if (from != null &&
                !Arrays.equals(id, JidUtils.getCwebId(from))) {
            log.debug("Invalid 'from' attr from " + org.selsator.utils.Utils.getDebugStringFromId(id) + " : " + from);
        }

        if (to != null && !myJid.equals(to)) {
            log.debug("Inconsistent 'to' attr " + org.selsator.utils.Utils.getDebugStringFromId(id) + " : " + to);
        }

        // An unknown sender is added as a contact, which also pulls in their identity properties.
        Jid compatibleFrom = JidUtils.constructContactJid(id, false);
        Contact contact = null;
        List<Contact> contacts = xmppConnectionService.findContacts(compatibleFrom, null);
        if (!contacts.isEmpty()) {
            contact = contacts.get(0);
        }
        if (contact == null) {
            log.debug("Received message from " + from + ", adding to contacts");
            contact = addContact(id);
        }
        update.setAttribute("from", contact.getJid().asBareJid().toString());
    }

    /**
     * Returns null while no service is set. findCwebAccount may also return null, in which case
     * nothing is cached and the lookup is repeated on the next call.
     */
    public Account getAccount() {
        if (account != null)
            return account;
        if (xmppConnectionService == null)
            return null;
        account = findCwebAccount(xmppConnectionService);
        return account;
    }

    /**
     * Builds the same JID form as addContact (flag false) and returns the first matching contact.
     */
    Contact getContact(byte[] remoteId) {
        Jid compatibleJid = JidUtils.constructContactJid(remoteId, false);
        List<Contact> contacts =
                xmppConnectionService.findContacts(compatibleJid, null);
        if (!contacts.isEmpty())
            return contacts.get(0);
        return null;
    }

    /**
     * Returns null for ids that were never cached through cacheNewStorageProfile.
     */
    public PublicStorageProfile getNewPublicStorageProfileCached(byte[] id) {
        return (PublicStorageProfile) newPublicStorageProfiles.get(ByteBuffer.wrap(id));
    }

    /**
     * Returns the cached or freshly loaded nickname, and null when the loader found none.
     */
    public String getNickname(Jid jid) {
        try {
            return jid2nickname.getUnchecked(jid);
        } catch (CacheLoader.InvalidCacheLoadException e) {
            // The loader yields null when no nickname is known
            return null;
        }
    }

    /**
     * Requires getAccount to find an account.
     */
    public Jid getOwnJid() {
        return getAccount().getJid();
    }

    // Every conference is treated as active
    synchronized boolean isActiveConference(Conversation conversation) {
        return true;
    }

    /**
     * The lookup compares id content through the ByteBuffer key.
     */
    public boolean isInNewPublicStorageProfileCache(byte[] id) {
        return newPublicStorageProfiles.containsKey(ByteBuffer.wrap(id));
    }

    /**
     * Returns false for a JID that is not a Cweb contact, or when neither the cache nor the remote
     * identity service knows a storage profile. Otherwise it returns true at once and finishes in
     * the background. When the profile was not cached, the remote service already has it, so
     * registration is skipped.
     */
    public synchronized boolean onNewContactAdded(Jid jid) {
        if (!JidUtils.isCwebContact(jid))
            return false;
        final byte[] id = JidUtils.getCwebId(jid);

        final PublicStorageProfile publicStorageProfile =
                getNewPublicStorageProfileCached(id);
        if (publicStorageProfile == null &&
                instanceContainer.getRemoteIdentityService().getPublicStorageProfile(id) == null) {
            log.error("Failed to find storage profile when adding " +
                    org.selsator.utils.Utils.getDebugStringFromId(id));
            return false;
        }
        Threads.submitBackgroundTask(new Runnable() {
            @Override
            public void run() {
                // download contact info
                if (publicStorageProfile != null) {
                    // If registration fails, the task stops before the contact update and the
                    // session subscription.
                    if (!instanceContainer.getRemoteIdentityService().
                            setRemoteStorageProfile(id, publicStorageProfile)) {
                        log.error("Failed to fetch identity for " + org.selsator.utils.Utils.getDebugStringFromId(id));
                        return;
                    }
                }
                // The contact is refreshed before its comm session is subscribed.
                updateContactFromProfileOrIdentity(id);
                cwebMessages.addSession(
                        new SessionId(SessionType.COMM_SESSION, ByteBuffer.wrap(id)));
            }
        });
        return true;
    }

    public void publishConferenceAvatar(Conversation conversation, Uri image,
                                        OnAvatarPublication callback) {
        avatarHelper.publishConferenceAvatar(conversation, image, callback);
    }

    public void publishProfileAvatar(Uri image, OnAvatarPublication callback) {
        avatarHelper.publishProfileAvatar(image, callback);
    }

    /**
     * Only conversations with a Cweb session id are processed. Comm sessions are refreshed only
     * when a contact exists. Shared sessions are refreshed from metadata, or deleted when the
     * metadata is gone. Only the surviving sessions are saved and collected, and setSessions then
     * replaces the listened set, so skipped or deleted conversations are no longer listened on.
     */
    public synchronized void refreshConversations(List conversations) {
        List activeSessionIds =
                new ArrayList(conversations.size());
        for (Conversation conversation : (List<Conversation>) conversations) {
            Jid jid = conversation.getJid();
            SessionId sessionId = JidUtils.getCwebSessionId(jid);
            if (sessionId == null)
                continue;
            if (sessionId.getType() == SessionType.COMM_SESSION) {
                List contacts =
                        xmppConnectionService.findContacts(jid, null);
                if (contacts.isEmpty())
                    continue;
                updateContactFromProfileOrIdentity(sessionId.getId());
            } else if (sessionId.getType() == SessionType.SHARED_SESSION) {
                if (!isActiveConference(conversation))
                    continue;
                SharedSessionService.SessionMetadata metadata =
                        instanceContainer.getSharedSessionService().
                                getSessionMetadata(sessionId.getId());
                if (metadata == null) {
                    deleteConference(conversation);
                    continue;
                }
                updateConferenceFromDescriptor(sessionId.getId(), metadata, conversation);
            }
            // Reached only for a comm session with a contact or a shared session with metadata.
            xmppConnectionService.databaseBackend.updateConversation(conversation);
            activeSessionIds.add(sessionId);
        }
        // The roster is synced once, after the loop.
        xmppConnectionService.syncRoster(getAccount());
        cwebMessages.setSessions(activeSessionIds);
    }

    /**
     * Only unsubscribes from the shared session; the conversation and its bookmark are left as
     * they are.
     */
    public synchronized void removeConference(Conversation conversation) {
        byte[] confId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        if (confId == null) {
            log.warn("Invalid conference jid " + conversation.getJid());
            return;
        }
        cwebMessages.removeSession(
                new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(confId)));
    }

    /**
     * Runs on a new thread and discards the result of updateParticipants, unlike
     * addConferenceParticipant, which runs synchronously.
     */
    public void removeConferenceParticipant(Conversation conversation, Jid participant) {
        final byte[] confId = JidUtils.getCwebSharedSessionId(conversation.getJid());
        final byte[] participantId = JidUtils.getCwebId(participant);
        Threads.runAsNewThread(() -> {
                instanceContainer.getSharedSessionService().updateParticipants(
                        confId, false, Collections.singletonList(participantId));
        });
    }

    /**
     * Returns false when the account is not a Cweb account or the destination has no session id. A
     * comm-session target missing from the roster is added first. A true result means the stanza
     * was handed off for sending, not that it was delivered.
     */
    public boolean sendMessage(Account synchronousAccount, final Message message,
                               final AbstractStanza packet, Jid to) {
        if (!synchronousAccount.isCwebAccount())
            return false;
        SessionId sessionId = JidUtils.getCwebSessionId(to);
        if (sessionId == null) {
            return false;
        }
        if (sessionId.getType() == SessionType.COMM_SESSION) {
            List contacts = xmppConnectionService.findContacts(to, null);
            if (contacts.isEmpty())
                addContact(sessionId.getId());
        }
        sendMessage(message, packet, sessionId);
        return true;
    }

    /**
     * The new service is passed on to the avatar helper too, and the cached account is cleared so
     * getAccount resolves it again.
     */
    public void setXmppConnectionService(XmppConnectionService xmppConnectionService) {
        this.xmppConnectionService = xmppConnectionService;
        this.avatarHelper.setXmppConnectionService(xmppConnectionService);
        this.account = null;
    }

    /**
     * The nickname property, which may be null, names the conversation and its bookmark, and a
     * bookmark is created if missing. The method then marks the MUC online, sets the subject,
     * reconciles participants and clears the cached avatar. The avatar download is skipped only
     * when we are admin and the conversation contact already has a photo.
     */
    synchronized void updateConferenceFromDescriptor(
            byte[] confId, SharedSessionService.SessionMetadata metadata, Conversation conversation) {
        String name = getNickname(metadata.properties);
        conversation.setAttribute("muc_name", name);

        Bookmark bookmark = findBookmark(conversation);
        if (bookmark != null) {
            bookmark.setBookmarkName(name);
        } else {
            xmppConnectionService.saveConversationAsBookmark(conversation, name);
        }

        MucOptions mucOptions = conversation.getMucOptions();

        mucOptions.setOnline();

        mucOptions.setSubject(CwebService.getSubjectProperty(metadata.properties));
        updateParticipants(metadata, mucOptions);
        xmppConnectionService.getAvatarService().clear(conversation);
        if (!Arrays.equals(metadata.adminId, instanceContainer.getOwnId()) ||
                conversation.getContact().getProfilePhoto() == null) {
            FileReference avatar = CwebService.getProfilePictureProperty(metadata.properties);
            if (avatar != null) {
                avatarHelper.downloadAndUpdateConferenceAvatar(confId, conversation, avatar);
            }
        }
        xmppConnectionService.updateRosterUi();
        xmppConnectionService.updateMucRosterUi();
    }

    /**
     * Replaces the nickname property of the shared session. The local conversation is not changed
     * here.
     */
    public synchronized void updateConferenceName(Jid jid, String name) {
        final byte[] confId = JidUtils.getCwebSharedSessionId(jid);
        final Property property = CwebService.createNicknameProperty(name);
        instanceContainer.getSharedSessionService().updateProperties(
                confId, Collections.singletonList(property));
    }

    /**
     * Replaces the subject property of the shared session. The local conversation is not changed
     * here.
     */
    public synchronized void updateConferenceSubject(Jid jid, String subject) {
        final byte[] confId = JidUtils.getCwebSharedSessionId(jid);
        final Property property = CwebService.createSubjectProperty(subject);
        instanceContainer.getSharedSessionService().updateProperties(
                confId, Collections.singletonList(property));
    }

    /**
     * Returns before invalidating the cache when no properties are known. For each matching
     * contact, the server name changes only for a non-blank, different nickname, and the avatar is
     * downloaded only for other people. Roster sync and UI refresh happen only after a name
     * change.
     */
    synchronized void updateContactFromProfileOrIdentity(byte[] id) {
        List properties = getIdentityProperties(id);
        if (properties == null || properties.isEmpty()) {
            return;
        }

        // Invalidate nickname cache
        Jid jid = JidUtils.constructContactJid(id, false);
        // Invalidation makes the next getNickname call load again from the newly read properties.
        this.jid2nickname.invalidate(jid);

        List<Contact> contacts =
                xmppConnectionService.findContacts(jid, null);
        if (contacts.isEmpty()) {
            log.info("Contact not found " + org.selsator.utils.Utils.getDebugStringFromId(id));
            return;
        }
        for (Contact contact : contacts) {
            boolean serverNameUpdated = false;
            String nickname = CwebService.getNicknameProperty(properties);
            if (nickname != null && !StringUtils.isBlank(nickname) &&
                    !nickname.equals(contact.getServerName())) {
                contact.setServerName(nickname);
                serverNameUpdated = true;
            }
            if (!Arrays.equals(id, instanceContainer.getOwnId())) {
                // It's not us - setup avatar
                FileReference fileReference = CwebService.getProfilePictureProperty(properties);
                if (fileReference != null) {
                    avatarHelper.downloadAndUpdateContactAvatar(id, contact, fileReference);
                }
            }
            // An avatar download alone does not trigger these refreshes here.
            if (serverNameUpdated) {
                xmppConnectionService.getAvatarService().clear(contact);
                xmppConnectionService.syncRoster(getAccount());
                xmppConnectionService.updateConversationUi();
                xmppConnectionService.updateRosterUi();
            }
        }
    }

    /**
     * Recomputes only our own role and affiliation in the conference. Does nothing when the
     * conversation or its metadata is missing.
     */
    void updateSelfRoleInConference(byte[] confId) {
        Jid conferenceJid = JidUtils.constructConferenceJid(confId, false);
        Conversation conversation = xmppConnectionService.find(getAccount(), conferenceJid);
        if (conversation == null)
            return;
        SharedSessionService.SessionMetadata metadata = getConferenceMetadata(conversation);
        if (metadata == null)
            return;
        setRoleAndAffiliation(instanceContainer.getOwnId(),
                conversation.getMucOptions().getSelf(), metadata);
    }
}
