/*
 * Acts as a process-wide singleton that connects the app's cweb identity, storage profile and
 * message adapters to the XMPP service. The expected call order starts with initLocalState, which
 * opens the LocalState store under appFilesDir/cweb and reads the embedded storage profile
 * resource. Next, loadOrCreateLocalIdentity builds an InstanceContainerBase from that state,
 * creating and persisting a new id and secret key on first run. Then createCwebAccount attaches a
 * storage profile and registers an XMPP account, and initAccount replaces the base with a full
 * InstanceContainer and builds CwebMessages and XmppAdapter. Methods that use instanceContainer
 * need initAccount to have run first, and every LocalState change goes through updateLocalState.
 */
package eu.pelnemex.conversations.cweb;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.Pair;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import eu.pelnemex.conversations.cweb.schemas.LocalState;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.Jid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.selsator.AccountUtils;
import org.selsator.ApplicationDataStore;
import org.selsator.InstanceContainer;
import org.selsator.InstanceContainerBase;
import org.selsator.identity.IdentityService;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.admin.LocalHostedProfile;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.properties.PropertyValue;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.PropertyUtils;
import org.selsator.utils.ThriftTextUtils;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CwebService {

  /**
   * Used only by getHostedProfiles to turn epoch-millisecond timestamps into year-month-day text,
   * dropping the time of day.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  private static final Logger log;

  static {
    // These properties must be set before the logger below is created, because the simple logger
    // reads them when it starts; isDebugBuild picks TRACE over WARN.
    System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", isDebugBuild() ? "TRACE" : "WARN");
    System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
    System.setProperty("org.slf4j.simpleLogger.showThreadName", "true");
    System.setProperty("org.slf4j.simpleLogger.dateTimeFormat", "yyyy-MM-dd'T'HH:mm:ss.SSS");
    // The logger is created only after the simple logger properties are set
    log = LoggerFactory.getLogger(CwebService.class);
    // In debug builds the VM logs Closeable objects that are garbage-collected without being
    // closed.
    if (isDebugBuild()) {
      StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build();
      StrictMode.setVmPolicy(policy);
    }
  }

  /**
   * Display-only holder filled by getHostedProfiles; every field is text, and the two dates stay
   * "N/A" when they are unknown.
   */
  public static class HostedProfileProperties {
    public String idStr;
    public String nickname;
    public String createdAt;
    public String lastSeenAt;
  }

  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a
   * reference to a partly constructed object.
   */
  private static volatile CwebService instance = null;

  /**
   * Stays null until initLocalState runs, and initLocalState also uses it as its
   * already-initialized flag; getLocalState dereferences it, so nearly every method needs
   * initLocalState first.
   */
  private ApplicationDataStore<LocalState> localStateApplicationDataStore;
  private String localRootPath;

  /**
   * Read from an app string resource; null when the resource is absent.
   */
  private PrivateStorageProfile embeddedPrivateStorageProfile;

  /**
   * Set by loadOrCreateLocalIdentity to a bare base, or by initAccount to the same object as
   * instanceContainer, so methods that use it work in either stage.
   */
  private InstanceContainerBase instanceContainerBase;
  /**
   * Non-null only after initAccount; every method that dereferences it needs initAccount to have
   * run.
   */
  private InstanceContainer instanceContainer;
  private XmppConnectionService xmppConnectionService;
  private XmppAdapter xmppAdapter;
  private CwebMessages cwebMessages;

  private CwebService() {
  }

  /**
   * Reads the volatile once into a local, then checks again under the class lock, so concurrent
   * first callers still create exactly one instance.
   */
  public static CwebService getInstance() {
    CwebService localInstance = instance;
    if (localInstance == null) {
      synchronized (CwebService.class) {
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new CwebService();
        }
      }
    }
    return localInstance;
  }

  private static boolean isDebugBuild() {
    return false;
  }

  /**
   * For example, "/files" becomes "/files/cweb"; restoreBackup writes into the same root.
   */
  private static String getLocalRootPath(String appFilesDir) {
    return appFilesDir + "/cweb";
  }

  /**
   * Synchronized and idempotent, so a repeated or concurrent call keeps the first store and
   * embedded profile.
   */
  public synchronized void initLocalState(Context context, String appFilesDir) {
    if (localStateApplicationDataStore != null) {
      // Already initialized
      return;
    }

    localRootPath = getLocalRootPath(appFilesDir);
    localStateApplicationDataStore = AccountUtils.getApplicationDataStore(localRootPath,
        LocalState.class,
        "localState");
    embeddedPrivateStorageProfile = extractEmbeddedStorageProfile(context);
  }

  /**
   * getIdentifier returns 0 when the app has no string resource with this name, which gives null;
   * otherwise the text is parsed like any other profile string.
   */
  private PrivateStorageProfile extractEmbeddedStorageProfile(Context context) {
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("private_storage_profile_base", "string", context.getPackageName());
    if (resourceId == 0)
      return null;
    return parsePrivateStorageProfile(resources.getString(resourceId));
  }

  /**
   * Drops everything up to and including "cweb:account.", which is 13 characters, so
   * "cweb:account.ABC" becomes "ABC"; text without the prefix is parsed unchanged.
   */
  public static PrivateStorageProfile extractAccountStr(String accountStr) {
    // If the string contains the cweb: prefix, remove the prefix.
    int startIdx = accountStr.indexOf("cweb:account.");
    if (startIdx != -1)
      accountStr = accountStr.substring(startIdx + 13);
    return parsePrivateStorageProfile(accountStr);
  }

  /**
   * Tries the human-readable profile format first and falls back to the url-safe Thrift encoding;
   * the result is null if neither parser returns a profile.
   */
  private static PrivateStorageProfile parsePrivateStorageProfile(String stringValue) {
    PrivateStorageProfile privateStorageProfile = StorageProfileUtils.parsePrivateStorageProfileHumanReadable(stringValue);
    if (privateStorageProfile != null)
      return privateStorageProfile;
    return ThriftTextUtils.fromUrlSafeString(stringValue, PrivateStorageProfile.class);
  }

  /**
   * True while LocalState holds the invite admin reference written by
   * onPrivateStorageProfileUpdated.
   */
  public boolean isPrivateStorageProfileFromInvite() {
    return getLocalState().isSetStorageProfileInviteAdminIdentityReference();
  }

  /**
   * Offers the embedded profile only when no profile is active yet, or when the active one was
   * recorded as coming from the embedded resource; after a switch to another profile it returns
   * null.
   */
  public PrivateStorageProfile getEmbeddedStorageProfile() {
    if (embeddedPrivateStorageProfile == null)
      return null;
    PrivateStorageProfile activePrivateStorageProfile = instanceContainer != null
        ? instanceContainer.getPrivateStorageProfile()
        : null;
    boolean storageProfileFromEmbedded = getLocalState().isPrivateStorageProfileFromEmbedded();
    return activePrivateStorageProfile == null || storageProfileFromEmbedded ? embeddedPrivateStorageProfile : null;
  }

  /**
   * Returns null for ids that fail validation instead of throwing, so JidUtils can treat such
   * local parts as "not a cweb contact".
   */
  public static byte[] idFromString(String idStr) {
    byte[] id = org.selsator.utils.Utils.fromBase32String(idStr);
    if (!IdentityService.isValidId(id))
      return null;
    return id;
  }

  /**
   * Throws IllegalArgumentException for an invalid id, so callers must pass ids that were already
   * checked.
   */
  static String idToString(byte[] id) {
    Preconditions.checkArgument(IdentityService.isValidId(id));
    return org.selsator.utils.Utils.toBase32String(id);
  }

  /**
   * Uses the "nickName" key, which must match createNicknameProperty for values to round-trip.
   */
  static String getNicknameProperty(List<Property> properties) {
    return PropertyUtils.getStringProperty(properties, "nickName");
  }

  static FileReference getProfilePictureProperty(List<Property> properties) {
    return PropertyUtils.getFileReferenceProperty(properties, "profilePic");
  }

  static Property createNicknameProperty(String nickname) {
    return new Property("nickName", PropertyValue.str(nickname));
  }

  static Property createProfilePictureProperty(FileReference profilePicture) {
    // The file reference is wrapped in a typed payload tagged "Conversations" before it is stored
    // as a property value.
    TypedPayload typedPayload = TypedPayloadUtils.wrap(profilePicture, "Conversations", null, null);
    return new Property("profilePic", PropertyValue.typedPayload(typedPayload));
  }

  public void checkForNewHostedProfiles() {
    instanceContainer.getCommScheduler().checkForNewHostedProfiles(true);
  }

  /**
   * @return list of properties with hosted profile id's (possibly truncated), nicknames, and creation dates.
   */
  public List<HostedProfileProperties> getHostedProfiles() {
    // Requires initAccount. Each hosted profile is turned into display strings, starting from the
    // nickname in its original request.
    List<LocalHostedProfile> hostedProfiles = instanceContainer.getRemoteAdminHostService().getLocalHostedProfiles();
    List<HostedProfileProperties> result = new ArrayList<>();
    for (LocalHostedProfile hostedProfile : hostedProfiles) {
      HostedProfileProperties hostedProfileProperties = new HostedProfileProperties();
      byte[] hostedProfileId = hostedProfile.getRequest().getId();
      // Shows only the first 8 base32 characters plus "...".
      hostedProfileProperties.idStr = CwebService.idToString(hostedProfileId).substring(0, 8) + "...";
      hostedProfileProperties.nickname = hostedProfile.getRequest().getFromNickname();
      hostedProfileProperties.createdAt = "N/A";
      hostedProfileProperties.lastSeenAt = "N/A";
      // Both dates are filled only when first-seen is set. The last-seen date is the signing time
      // of the fetched identity descriptor, and it stays "N/A" if no descriptor is stored.
      if (hostedProfile.isSetFirstSeenAt()) {
        hostedProfileProperties.createdAt = DATE_FORMAT.format(new Date(hostedProfile.getFirstSeenAt()));
        LocalIdentityDescriptorState storedIdentity = instanceContainer.getRemoteIdentityService().get(hostedProfileId);
        if (storedIdentity != null) {
          List<Property> properties = storedIdentity.getDescriptor().getOwnProperties();
          // A non-blank nickname from the descriptor overrides the one in the request; if the
          // descriptor's is blank, the request nickname stays.
          hostedProfileProperties.nickname = StringUtils.firstNonBlank(getNicknameProperty(properties), hostedProfileProperties.nickname);
          hostedProfileProperties.lastSeenAt = DATE_FORMAT.format(new Date(storedIdentity.getSignedAt()));
        }
      }
      result.add(hostedProfileProperties);
    }
    return result;
  }

  /**
   * Uses instanceContainerBase, so it works once loadOrCreateLocalIdentity has run; it returns
   * null when no descriptor can be fetched.
   */
  public String getNickname(IdentityReference identityReference) {
    LocalIdentityDescriptorState localIdentityDescriptorState = instanceContainerBase.getRemoteIdentityFetcher().fetch(identityReference);
    if (localIdentityDescriptorState == null)
      return null;

    return getNicknameProperty(localIdentityDescriptorState.getDescriptor().getOwnProperties());
  }

  static String getSubjectProperty(List<Property> properties) {
    return PropertyUtils.getStringProperty(properties, "confSubject");
  }

  static Property createSubjectProperty(String subject) {
    return new Property("confSubject", PropertyValue.str(subject));
  }

  /**
   * Client side of an invite: the request is encoded url-safe and wrapped as shareable text under
   * the "StoneAgeInviteRequest" label.
   */
  public String getInviteRequestText(String nickname) {
    StorageProfileRequest request = instanceContainerBase.getRemoteAdminClientService().generateStorageProfileRequest(nickname);
    return ThriftTextUtils.formatShareableString(ThriftTextUtils.toUrlSafeString(request), "StoneAgeInviteRequest", 30);
  }

  /**
   * Host side: it reverses the wrapping done by getInviteRequestText and returns null if
   * unwrapping or decoding fails; the final decode needs instanceContainer.
   */
  public StorageProfileRequest parseInviteRequestText(String text) {
    text = ThriftTextUtils.parseShareableString(text);
    if (text == null)
      return null;
    byte[] requestBytes = ThriftTextUtils.fromUrlSafeString(text);
    if (requestBytes == null)
      return null;
    return instanceContainer.getRemoteAdminHostService().decodeStorageProfileRequest(requestBytes);
  }

  /**
   * Client side: it unwraps the host's invite text the same way, and the response decode, which is
   * given the identity fetcher, runs through Threads.runAsNewThreadBlocking.
   */
  public StorageProfileResponse parseInviteResponseText(String text) {
    text = ThriftTextUtils.parseShareableString(text);
    if (text == null)
      return null;
    byte[] responseBytes = ThriftTextUtils.fromUrlSafeString(text);
    if (responseBytes == null)
      return null;

    return Threads.runAsNewThreadBlocking(() -> {
      return instanceContainerBase.getRemoteAdminClientService().decodeStorageProfileResponse(responseBytes, instanceContainerBase.getRemoteIdentityFetcher());
    });

  }

  /**
   * Eight characters taken from SecureRandom; with start and end both 0 and both flags true,
   * commons-lang limits them to ASCII letters and digits.
   */
  public String generateBackupPassword() {
    return RandomStringUtils.random(8, 0, 0, true, true, null, new SecureRandom());
  }

  public byte[] createBackup(String password) {
    // The UTF-8 bytes are cut or zero-padded to exactly 32. For example, "abc" becomes 3 bytes
    // plus 29 zeros, and only the first 32 bytes of a longer password matter; restoreBackup must
    // derive them the same way.
    byte[] passwordBytes = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 32);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // LocalState is stored inside the backup so that restoreBackup can put back the id and secret
    // key.
    byte[] localStateBytes = ThriftUtils.serialize(getLocalState());
    AccountUtils.backup(instanceContainer, output, passwordBytes, localStateBytes);
    return output.toByteArray();
  }

  /**
   * Uses the same 32-byte derivation as createBackup. A null result from restore means failure; a
   * non-null right side holds the saved LocalState, which replaces the stored one. The containers
   * are not rebuilt here.
   */
  public boolean restoreBackup(byte[] backupData, String password) {
    byte[] passwordBytes = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 32);
    ByteArrayInputStream input = new ByteArrayInputStream(backupData);
    org.apache.commons.lang3.tuple.Pair pair = AccountUtils.restore(localRootPath, input, passwordBytes);
    if (pair == null)
      return false;
    if (pair.getRight() != null) {
      LocalState localState = ThriftUtils.deserialize((byte[]) pair.getRight(), LocalState.class);
      localStateApplicationDataStore.put(localState);
    }
    return true;
  }

  /**
   * Host side: uses the active profile, with exclusivePaths appended when they are not blank, and
   * includes this node's own identity reference in the response.
   */
  public String generateInviteText(StorageProfileRequest request, String exclusivePaths) {
    PrivateStorageProfile privateStorageProfile = instanceContainer.getPrivateStorageProfile();

    if (!StringUtils.isBlank(exclusivePaths)) {
      privateStorageProfile = StorageProfileUtils.appendToPaths(privateStorageProfile, exclusivePaths);
    }
    StorageProfileResponse response = instanceContainer.getRemoteAdminHostService().generateStorageProfileResponse(request, privateStorageProfile, instanceContainer.getIdentityService().getOwnIdentityReference());
    return ThriftTextUtils.formatShareableString(ThriftTextUtils.toUrlSafeString(response), "StoneAgeInvite", 30);
  }

  /**
   * Returns early when any base exists, including one set by initAccount. On first run it
   * generates a key, creates the identity and persists both the id and the key, so later launches
   * take the else branch.
   */
  public synchronized void loadOrCreateLocalIdentity() {
    if (instanceContainerBase != null)
      return;

    LocalState localState = getLocalState();
    if (localState == null) {
      byte[] secretStorageKey = SecretStorageService.generateKey();
      instanceContainerBase = AccountUtils.createNewIdentity(localRootPath, secretStorageKey);
      localState = new LocalState();
      localState.setId(instanceContainerBase.getOwnId());
      localState.setSecretStorageKey(secretStorageKey);
      localStateApplicationDataStore.put(localState);
    } else {
      instanceContainerBase = new InstanceContainerBase(localRootPath, localState.getId(), localState.getSecretStorageKey());
    }
  }

  /**
   * On a repeat call it only checks that the account's cweb id matches the stored id, throwing
   * IllegalArgumentException on a mismatch, and then passes the new service to the adapters. The
   * first call builds the container and publishes the nickname and device properties.
   */
  public synchronized void initAccount(Account account, XmppConnectionService xmppConnectionService) {
    this.xmppConnectionService = xmppConnectionService;
    LocalState localState = getLocalState();
    byte[] id = localState.getId();

    if (instanceContainer != null) {
      byte[] accountId = JidUtils.getCwebId(account.getJid());
      if (!Arrays.equals(accountId, id)) {
        log.error("re-initializing with different account " + org.selsator.utils.Utils.getDebugStringFromId(accountId) + " != " + org.selsator.utils.Utils.getDebugStringFromId(id));
        Preconditions.checkArgument(false);
      }
      cwebMessages.setXmppConnectionService(xmppConnectionService);
      xmppAdapter.setXmppConnectionService(xmppConnectionService);
      return;
    }

    if (!account.isEnabled())
      account.setOption(1, false);
    // Both fields point to one container, so methods that use the base then see the full one.
    instanceContainerBase = instanceContainer = new InstanceContainer(localRootPath, id, localState.getSecretStorageKey());
    Property nickName = createNicknameProperty(account.getDisplayName());
    instanceContainer.getIdentityService().updateProperties(Lists.newArrayList(nickName));
    instanceContainer.getIdentityProfilePostService()
        .updateProperties(Lists.newArrayList(nickName,
            new Property("MANUFACTURER", PropertyValue.str(Build.MANUFACTURER)),
            new Property("BRAND", PropertyValue.str(Build.BRAND)),
            new Property("MODEL", PropertyValue.str(Build.MODEL))));

    cwebMessages = new CwebMessages(instanceContainer, xmppConnectionService);
    xmppAdapter = new XmppAdapter(this, cwebMessages, instanceContainer, xmppConnectionService);

  }

  /**
   * Order matters here: attaching the profile comes first, then LocalState is updated and the XMPP
   * account is created, and initAccount must run before the static getters below are used. The
   * result pairs the account (or null) with an error message (or null on success).
   */
  public synchronized Pair<Account, String> createCwebAccount(XmppConnectionService xmppConnectionService, String displayName, PrivateStorageProfile privateStorageProfile, boolean fromEmbedded, StorageProfileResponse storageProfileResponse) {
    byte[] id = getLocalState().getId();

    boolean result = Threads.runAsNewThreadBlocking(() -> {
      return AccountUtils.attachPrivateStorageProfile(instanceContainerBase, privateStorageProfile) != null;
    });

    // On failure no account is created and LocalState is left untouched.
    if (!result)
      return Pair.create(null, "Failed to create account, check your network and storage profile");

    onPrivateStorageProfileUpdated(fromEmbedded, storageProfileResponse);
    Jid jid = JidUtils.constructContactJid(id, false);
    Account account = new Account(jid, "");
    account.setDisplayName(displayName);
    account.setOption(6, true);

    xmppConnectionService.createAccount(account);
    // The account already exists at this point, so it is returned together with the error.
    if (!xmppConnectionService.updateAccount(account))
      return Pair.create(account, "Failed to update account");

    initAccount(account, xmppConnectionService);

    // Add admin as a contact
    CwebService.getAdapter().addAdminAsContact();

    // Enable message scheduler after initializing
    CwebService.getMessages().initCommScheduler();

    return Pair.create(account, null);
  }

  /**
   * Read-modify-write under the object lock; the store write is skipped when the updater returns
   * false.
   */
  synchronized void updateLocalState(LocalStateUpdater localStateUpdater) {
    LocalState localState = localStateApplicationDataStore.get();
    if (localStateUpdater.update(localState))
      localStateApplicationDataStore.put(localState);
  }

  LocalState getLocalState() {
    return localStateApplicationDataStore.get();
  }

  /**
   * Null until initAccount has built the adapter.
   */
  public static XmppAdapter getAdapter() {
    return CwebService.getInstance().xmppAdapter;
  }

  public static CwebMessages getMessages() {
    return CwebService.getInstance().cwebMessages;
  }

  public Logger getLog() {
    return log;
  }

  /**
   * Updates both the identity descriptor and the profile post, as initAccount does.
   */
  public synchronized void updateNickname(String nickname) {
    Property nicknameProperty = createNicknameProperty(nickname);
    instanceContainer.getIdentityService().updateProperties(Lists.newArrayList(nicknameProperty));
    instanceContainer.getIdentityProfilePostService().updateProperties(Lists.newArrayList(nicknameProperty));
  }

  /**
   * A null profile is rejected before the container is touched. On success LocalState records the
   * profile as not embedded and stores or clears the invite admin.
   */
  public synchronized org.apache.commons.lang3.tuple.Pair<Boolean, String> updatePrivateStorageProfile(PrivateStorageProfile privateStorageProfile, StorageProfileResponse response) {

    if (privateStorageProfile == null)
      return org.apache.commons.lang3.tuple.Pair.of(false, "Invalid storage profile");

    org.apache.commons.lang3.tuple.Pair<Boolean, String> result = Threads.runAsNewThreadBlocking(() -> {
      return instanceContainer.updatePrivateStorageProfile(privateStorageProfile);
    });
    if (result.getLeft())
      onPrivateStorageProfileUpdated(false, response);
    return result;
  }

  /**
   * With no response the admin reference is cleared, so isPrivateStorageProfileFromInvite then
   * returns false.
   */
  private void onPrivateStorageProfileUpdated(boolean fromEmbedded, StorageProfileResponse storageProfileResponse) {
    updateLocalState(localState -> {
      localState.setPrivateStorageProfileFromEmbedded(fromEmbedded);
      if (storageProfileResponse != null)
        localState.setStorageProfileInviteAdminIdentityReference(ThriftUtils.serialize(storageProfileResponse.getAdmin()));
      else
        localState.unsetStorageProfileInviteAdminIdentityReference();
      return true;
    });
  }

  public String getPublicStorageProfileStr() {
    return StorageProfileUtils.toHumanReadableString(instanceContainer.getPublicStorageProfile());
  }

  /**
   * Does nothing before initAccount has set the messages and the service, or while there is no
   * internet connection.
   */
  public void onPhoneStateChange() {
    if (cwebMessages == null || xmppConnectionService == null || !xmppConnectionService.hasInternetConnection())
      return;
    cwebMessages.onPhoneStateChange();
  }

  /**
   * Does nothing until a container or base exists.
   */
  public void deleteInboundCache() {
    if (instanceContainerBase != null)
      instanceContainerBase.deleteInboundStorageCache();
  }
}
