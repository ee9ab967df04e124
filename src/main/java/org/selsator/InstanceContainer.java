/*
 * Completes an identity whose private storage profile may already be kept in secret storage.
 * InstanceContainerBase sets up the keys, the local storage and the remote read side. On top of
 * these, the constructor builds the remote write side and every service that posts, reads or
 * schedules, handing each one the services built before it, so construction order follows
 * dependency. The profile is read once at construction and can later be replaced through
 * updatePrivateStorageProfile, which tests it, stores it and passes it to the write and identity
 * services.
 */
package org.selsator;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.admin.RemoteAdminHostService;
import org.selsator.communication.CommScheduler;
import org.selsator.communication.CommSessionPushService;
import org.selsator.communication.CommSessionService;
import org.selsator.communication.PrivateBroadcastService;
import org.selsator.communication.SharedObjectCommon;
import org.selsator.communication.SharedObjectPostService;
import org.selsator.communication.SharedObjectReadService;
import org.selsator.communication.SharedSessionService;
import org.selsator.files.FileDownloadService;
import org.selsator.files.FileSharingService;
import org.selsator.files.FileUploadService;
import org.selsator.files.UploadedFileInfos;
import org.selsator.identity.IdentityProfilePostService;
import org.selsator.identity.IdentityProfileReadService;
import org.selsator.identity.IdentityService;
import org.selsator.identity.RemoteIdentityService;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.storage.local.LocalFileSystemService;
import org.selsator.storage.remote.OutboundCacheService;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteWriteService;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.ThriftUtils;

/**
 * An identity with its storage profile: builds and joins every service.
 */
public class InstanceContainer extends InstanceContainerBase {
    /**
     * Not final, because updatePrivateStorageProfile replaces it. It stays null when no profile
     * has been attached, and then the public profile passed to the services is null too.
     */
    private PrivateStorageProfile privateStorageProfile;
    private final RemoteWriteService remoteWriteService;
    private final IdentityService identityService;
    private final CommSessionService commSessionService;
    private final SharedSessionService sharedSessionService;
    private final IdentityProfilePostService identityProfilePostService;
    private final IdentityProfileReadService identityProfileReadService;
    private final RemoteAdminHostService remoteAdminHostService;
    private final FileUploadService fileUploadService;
    private final FileDownloadService fileDownloadService;
    private final CommScheduler commScheduler;

    public InstanceContainer(String localRootPath, byte[] id, byte[] secretStorageKey) {
        super(localRootPath, id, secretStorageKey);
        // Reads the key written by AccountUtils.attachPrivateStorageProfile and by
        // updatePrivateStorageProfile below, so a restart picks up the latest accepted profile.
        privateStorageProfile = ThriftUtils.deserializeSafe(
                secretStorageService.read(AccountUtils.PRIVATE_STORAGE_PROFILE), PrivateStorageProfile.class);
        // Derived once here and passed by value to several services. updatePrivateStorageProfile
        // hands a new profile only to remoteWriteService and identityService.
        PublicStorageProfile publicStorageProfile = privateStorageProfile == null ? null
                : StorageProfileUtils.toPublicStorageProfile(privateStorageProfile);

        // Built first among the services because most of those below write through it; its
        // outbound cache lives in this identity's local storage.
        remoteWriteService = new RemoteWriteService(tracePrefix, privateStorageProfile,
                new OutboundCacheService(localStorage), remoteStorageClient);
        // Before CommSessionService, which reads the pre-keys once when it is built.
        identityService = new IdentityService(tracePrefix, identityCryptoService, secretStorageService,
                remoteWriteService, publicStorageProfiles, publicStorageProfile, localStorage);
        PrivateBroadcastService privateBroadcastService = new PrivateBroadcastService(tracePrefix,
                cryptoHelper, remoteWriteService, remoteReadService, remoteIdentityService);
        commSessionService = new CommSessionService(tracePrefix, cryptoHelper, privateBroadcastService,
                remoteWriteService, remoteReadService, remoteIdentityService, localStorage, secretStorageService);
        commSessionService.setCommSessionPushService(new CommSessionPushService());
        // One handler serves both the post and the read service for shared objects, so both go
        // through the same remote read and write services.
        RemoteFileHandler sharedObjectFileHandler =
                SharedObjectCommon.createRemoteFileHandler(remoteReadService, remoteWriteService);
        SharedObjectPostService sharedObjectPostService = new SharedObjectPostService(tracePrefix,
                cryptoHelper, commSessionService, sharedObjectFileHandler, localStorage);
        SharedObjectReadService sharedObjectReadService = new SharedObjectReadService(tracePrefix,
                cryptoHelper, remoteIdentityService, commSessionService, sharedObjectFileHandler, localStorage);
        sharedSessionService = new SharedSessionService(tracePrefix, publicStorageProfile, cryptoHelper,
                remoteWriteService, remoteReadService, localStorage, remoteIdentityService, commSessionService,
                sharedObjectPostService, sharedObjectReadService);
        // Shared by upload and download, so both act on the same comm and shared session services.
        FileSharingService fileSharingService = new FileSharingService(tracePrefix, localStorage,
                commSessionService, sharedSessionService);
        // One instance is given to both the upload and the download service, so files recorded by
        // one are visible to the other.
        UploadedFileInfos uploadedFileInfos = new UploadedFileInfos(tracePrefix, localStorage, 1000, 365);
        LocalFileSystemService localFileSystemService = new LocalFileSystemService();
        fileUploadService = new FileUploadService(tracePrefix, cryptoHelper, localFileSystemService,
                remoteWriteService, remoteReadService, uploadedFileInfos, fileSharingService);
        fileDownloadService = new FileDownloadService(tracePrefix, cryptoHelper, localFileSystemService,
                remoteWriteService, remoteReadService, localStorage, uploadedFileInfos, fileSharingService);
        identityProfilePostService = new IdentityProfilePostService(sharedObjectPostService, localStorage);
        identityProfileReadService = new IdentityProfileReadService(tracePrefix, sharedObjectReadService, localStorage);
        remoteAdminHostService = new RemoteAdminHostService(tracePrefix, identityCryptoService,
                remoteIdentityService, localStorage);
        // Built last because it takes the write, identity, admin-host, session and read services
        // built above.
        commScheduler = new CommScheduler(tracePrefix, ownId, remoteWriteService, remoteIdentityService,
                remoteAdminHostService, commSessionService, sharedSessionService, sharedObjectReadService,
                identityProfileReadService);
    }

    /**
     * Null until a profile is attached; after a successful updatePrivateStorageProfile it returns
     * the new one.
     */
    public PrivateStorageProfile getPrivateStorageProfile() {
        return privateStorageProfile;
    }

    /**
     * Recomputed from the current private profile on each call, so it follows updates, unlike the
     * value handed to services at construction.
     */
    public PublicStorageProfile getPublicStorageProfile() {
        return privateStorageProfile == null ? null : StorageProfileUtils.toPublicStorageProfile(privateStorageProfile);
    }

    /**
     * Tests the new profile first. Returns (true, null) once it is kept and the identity is
     * republished there, or (false, reason) with the old profile still in place.
     */
    public synchronized Pair<Boolean, String> updatePrivateStorageProfile(PrivateStorageProfile newProfile) {
        // The checks run in order: null, then a live write, read and delete test against the
        // storage, then equality. An unchanged profile still has to pass the test before (true,
        // null) comes back, and nothing is written for it.
        if (newProfile == null)
            return Pair.of(false, "Invalid storage profile");
        if (!RemoteWriteService.testPrivateStorageProfile(newProfile, remoteStorageClient))
            return Pair.of(false, "Failed to access the storage, check your network and storage profile");
        if (newProfile.equals(privateStorageProfile))
            return Pair.of(true, null);
        // Persisted first, so the profile the next start reads from secret storage matches the one
        // now used here.
        secretStorageService.write(AccountUtils.PRIVATE_STORAGE_PROFILE, ThriftUtils.serialize(newProfile));
        privateStorageProfile = newProfile;
        // The write service now targets the new storage, and identityService gets the public form
        // so that the identity is republished there, as the method's result states.
        remoteWriteService.updatePrivateStorageProfile(newProfile);
        identityService.updateStorageProfile(StorageProfileUtils.toPublicStorageProfile(newProfile));
        return Pair.of(true, null);
    }

    public CommScheduler getCommScheduler() {
        return commScheduler;
    }

    public CommSessionService getCommSessionService() {
        return commSessionService;
    }

    public SharedSessionService getSharedSessionService() {
        return sharedSessionService;
    }

    public FileUploadService getFileUploadService() {
        return fileUploadService;
    }

    public FileDownloadService getFileDownloadService() {
        return fileDownloadService;
    }

    public IdentityService getIdentityService() {
        return identityService;
    }

    public IdentityProfilePostService getIdentityProfilePostService() {
        return identityProfilePostService;
    }

    public IdentityProfileReadService getIdentityProfileReadService() {
        return identityProfileReadService;
    }

    public RemoteIdentityService getRemoteIdentityService() {
        return remoteIdentityService;
    }

    public RemoteAdminHostService getRemoteAdminHostService() {
        return remoteAdminHostService;
    }
}
