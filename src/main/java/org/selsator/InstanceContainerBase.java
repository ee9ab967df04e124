/*
 * Sets up what an identity needs before it has remote storage of its own. That is a per-identity
 * local folder, secret storage sealed with the given key, the identity's keys loaded from it, and
 * the remote read side through which other identities are fetched. InstanceContainer adds the
 * write side once a profile exists.
 */
package org.selsator;

import org.selsator.admin.RemoteAdminClientService;
import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.identity.PublicStorageProfiles;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.identity.RemoteIdentityService;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.local.LocalStorageInterfaceFactory;
import org.selsator.storage.local.SecretStorageService;
import org.selsator.storage.remote.InboundCacheService;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteStorageClient;
import org.selsator.storage.remote.RemoteStorageFactory;
import org.selsator.utils.Utils;

/**
 * An identity before it has storage of its own: its keys, and the read side of remote storage
 * for fetching other identities and answering invites.
 */
public class InstanceContainerBase {
    protected final String tracePrefix;
    protected final String localRootPath;
    protected final byte[] ownId;
    /**
     * Package-private, together with secretStorageService below, so that AccountUtils can read
     * files for a backup and store the attached profile.
     */
    final LocalStorageInterface localStorage;
    final SecretStorageService secretStorageService;
    protected final IdentityCryptoService identityCryptoService;
    protected final CryptoHelper cryptoHelper;
    protected final RemoteStorageClient remoteStorageClient;
    protected final PublicStorageProfiles publicStorageProfiles;
    protected final RemoteReadService remoteReadService;
    protected final RemoteIdentityService remoteIdentityService;
    protected final RemoteAdminClientService remoteAdminClientService;

    public InstanceContainerBase(String localRootPath, byte[] id, byte[] secretStorageKey) {
        // Derived from the id and passed to the services built here.
        this.tracePrefix = Utils.getDebugStringFromId(id);
        this.localRootPath = localRootPath;
        this.ownId = id;
        this.localStorage = LocalStorageInterfaceFactory.getLocalStorageInterface(localRootPath, id);
        this.secretStorageService = new SecretStorageService(localStorage, secretStorageKey);
        // Loads the keys that AccountUtils.createNewIdentity saved through a secret storage over
        // the same folder, so the key given here must be the one used then.
        this.identityCryptoService = IdentityCryptoService.loadFromFile(secretStorageService);
        this.cryptoHelper = new CryptoHelper(identityCryptoService);
        // Comes from the factory that, as Config notes, keeps the first backend it creates.
        // InstanceContainer's write side reuses the same client.
        this.remoteStorageClient = RemoteStorageFactory.getRemoteStorageClient();
        this.publicStorageProfiles = new PublicStorageProfiles(tracePrefix, localStorage);
        this.remoteReadService = new RemoteReadService(tracePrefix, new InboundCacheService(localStorage),
                publicStorageProfiles, remoteStorageClient);
        // Gets the own id along with the shared read service, profiles and local storage.
        // getRemoteIdentityFetcher hands it out as the narrower fetcher type.
        this.remoteIdentityService = new RemoteIdentityService(tracePrefix, id, remoteReadService,
                publicStorageProfiles, localStorage);
        this.remoteAdminClientService = new RemoteAdminClientService(identityCryptoService);
    }

    public byte[] getOwnId() {
        return ownId;
    }

    public RemoteIdentityFetcher getRemoteIdentityFetcher() {
        return remoteIdentityService;
    }

    public RemoteAdminClientService getRemoteAdminClientService() {
        return remoteAdminClientService;
    }

    public void deleteInboundStorageCache() {
        remoteReadService.deleteLocalCache();
    }
}
