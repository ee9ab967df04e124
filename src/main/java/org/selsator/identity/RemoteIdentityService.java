/*
 * Keeps other identities' storage profiles and verified descriptors. The fetch methods choose
 * between the stored descriptor and a new download. A download happens when forced, when nothing
 * is stored, or when the id was last checked more than RECHECK_INTERVAL ago, and only if a storage
 * profile is known. download reads the published signed descriptor through RemoteReadService and
 * checks it with IdentityService.openSigned. An accepted result is stored, and its own storage
 * profile replaces the one recorded in PublicStorageProfiles.
 */
package org.selsator.identity;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.RemoteFetchResultRaw;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Other identities: their storage profiles and their verified descriptors, fetched from the
 * descriptor each identity publishes in its own storage (see IdentityService).
 */
public class RemoteIdentityService implements RemoteIdentityFetcher {
    private static final Logger log = LoggerFactory.getLogger(RemoteIdentityService.class);
    /**
     * A stored descriptor is fetched again at most this often; the first use after a start
     * always fetches, so changes are seen.
     */
    private static final long RECHECK_INTERVAL = 3600 * 1000L;

    private final String tracePrefix;
    private final byte[] ownId;
    private final RemoteReadService remoteReadService;
    private final PublicStorageProfiles publicStorageProfiles;
    private final LocalDataSingleKey remoteIdentities;
    /**
     * Time of the last download attempt for each id, held in memory only. ByteBuffer keys make
     * equal id bytes find the same entry, which raw byte arrays would not.
     */
    private final Map<ByteBuffer, Long> lastChecked = new ConcurrentHashMap<>();

    public RemoteIdentityService(String tracePrefix, byte[] ownId, RemoteReadService remoteReadService,
            PublicStorageProfiles publicStorageProfiles, LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.ownId = ownId;
        this.remoteReadService = remoteReadService;
        this.publicStorageProfiles = publicStorageProfiles;
        // Stored descriptor states of other identities, keyed by identity id under the
        // -remoteIdentity key.
        this.remoteIdentities = new LocalDataSingleKey("-remoteIdentity", tracePrefix, localStorage, 1000, 60) {};
    }

    /**
     * The stored descriptor only; null if unknown.
     */
    public LocalIdentityDescriptorState get(byte[] identityId) {
        return remoteIdentities.get(identityId, LocalIdentityDescriptorState.class);
    }

    public RemoteIdentityFetcher getFetcher() {
        return this;
    }

    public PublicStorageProfile getPublicStorageProfile(byte[] identityId) {
        return publicStorageProfiles.get(identityId);
    }

    /**
     * Records the profile and fetches the identity from it; false when the fetch failed.
     */
    public boolean setRemoteStorageProfile(byte[] identityId, PublicStorageProfile profile) {
        // The own identity is kept by IdentityService, so it is reported as success without
        // recording the profile or fetching.
        if (Arrays.equals(identityId, ownId))
            return true;
        publicStorageProfiles.put(identityId, profile);
        // force skips the recheck interval, so the new profile is read at once even when a stored
        // descriptor was checked recently.
        return fetch(identityId, profile, true) != null;
    }

    /**
     * Records the reference's profile when new or changed, without fetching. Returns whether it
     * changed.
     */
    public boolean setRemoteStorageProfile(IdentityReference reference) {
        byte[] identityId = reference.getId();
        PublicStorageProfile profile = reference.getStorageProfile();
        if (Arrays.equals(identityId, ownId) || profile == null || profile.equals(publicStorageProfiles.get(identityId)))
            return false;
        publicStorageProfiles.put(identityId, profile);
        return true;
    }

    @Override
    public LocalIdentityDescriptorState fetch(byte[] identityId) {
        return fetch(identityId, publicStorageProfiles.get(identityId), false);
    }

    @Override
    public LocalIdentityDescriptorState fetch(IdentityReference reference) {
        PublicStorageProfile profile = reference.getStorageProfile();
        // A profile carried by the reference is preferred; the recorded one is used only when the
        // reference has none.
        return fetch(reference.getId(), profile != null ? profile : publicStorageProfiles.get(reference.getId()), false);
    }

    private LocalIdentityDescriptorState fetch(byte[] identityId, PublicStorageProfile profile, boolean force) {
        if (!IdentityService.isValidId(identityId))
            return null;
        LocalIdentityDescriptorState stored = get(identityId);
        long now = System.currentTimeMillis();
        Long checkedAt = lastChecked.get(ByteBuffer.wrap(identityId));
        // Without force, a stored descriptor checked within the interval is returned as is. When
        // nothing is stored, every call downloads, because checkedAt alone never short-circuits.
        if (!force && stored != null && checkedAt != null && now - checkedAt < RECHECK_INTERVAL)
            return stored;
        // With no profile there is nowhere to read from, so the stored state is returned, which
        // may be null or past its validity.
        if (profile == null)
            return stored;
        // This is recorded before the download, so a failed download also delays the next attempt
        // by RECHECK_INTERVAL whenever something is stored.
        lastChecked.put(ByteBuffer.wrap(identityId), now);
        LocalIdentityDescriptorState fetched = download(identityId, profile);
        // A fetched descriptor signed earlier than the stored one is ignored, so an older
        // published copy cannot replace a newer one. For example, stored signedAt 2000 and fetched
        // 1500 returns stored; equal times replace it.
        if (fetched == null || (stored != null && stored.getSignedAt() > fetched.getSignedAt()))
            return stored;
        remoteIdentities.put(identityId, fetched);
        // The descriptor's own storage profile, which download requires to be non-null, replaces
        // whatever profile was recorded or passed in.
        publicStorageProfiles.put(identityId, fetched.getDescriptor().getStorageProfile());
        return fetched;
    }

    /**
     * Reads the signed descriptor from the profile and verifies it: it must be signed by its own
     * EC key, for the id asked, and still valid.
     */
    private LocalIdentityDescriptorState download(byte[] identityId, PublicStorageProfile profile) {
        // The descriptor is read under the identity id with DESCRIPTOR_NAME_SUFFIX, the same id
        // and suffix that IdentityService.publish writes under.
        RemoteFetchResultRaw result = remoteReadService.readNonCached(identityId, profile, identityId, IdentityService.DESCRIPTOR_NAME_SUFFIX);
        byte[] data = result.getData();
        // The signer function returns the descriptor itself. openSigned therefore checks the
        // signature against the EC key inside the signed descriptor, and checks that the
        // descriptor's id is derived from that key.
        Pair<IdentityDescriptor, SignatureMetadata> opened = IdentityService.openSigned(data, IdentityDescriptor.class, d -> d, ownId);
        // openSigned proves only that the descriptor matches its own key. This also requires the
        // id that was asked for and a storage profile, which fetch relies on when it records the
        // profile.
        if (opened == null || !Arrays.equals(opened.getLeft().getId(), identityId) || opened.getLeft().getStorageProfile() == null) {
            log.debug(tracePrefix + " No valid descriptor for " + Utils.getDebugStringFromId(identityId));
            return null;
        }
        LocalIdentityDescriptorState state = new LocalIdentityDescriptorState();
        state.setDescriptor(opened.getLeft());
        // signedAt comes from the signature metadata, not the local clock, so the ordering check
        // in fetch compares the signer's times.
        state.setSignedAt(opened.getRight().getGeneratedAt());
        // validUntil stays unset when the signature carries none.
        if (opened.getRight().isSetValidUntil())
            state.setValidUntil(opened.getRight().getValidUntil());
        log.trace(tracePrefix + " Fetched identity " + IdentityService.toString(opened.getLeft()));
        return state;
    }
}
