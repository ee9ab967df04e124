/*
 * Serves the admin side of storage invites. decodeStorageProfileRequest checks that a serialized
 * request carries a signed copy of itself. generateStorageProfileResponse signs a response for the
 * requester and stores a LocalHostedProfile under the requester's id. checkForNewProfiles then
 * fetches each stored invitee's descriptor through its public storage profile until one turns up,
 * and stamps firstSeenAt. Stores to hostedProfiles go through hostedProfilesLock, so a check
 * cannot overwrite an entry that a response replaced while the check was fetching.
 */
package org.selsator.admin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.identity.IdentityService;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.schemas.admin.LocalHostedProfile;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.StorageProfileUtils;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Admin side of a storage invite: checks requests, answers them with a signed storage profile,
 * and keeps the hosted invitees, noticing when each first publishes in the hosted location.
 */
public class RemoteAdminHostService {
    private static final Logger log = LoggerFactory.getLogger(RemoteAdminHostService.class);

    private final String tracePrefix;
    private final IdentityCryptoService identityCryptoService;
    private final RemoteIdentityFetcher remoteIdentityFetcher;
    /**
     * Keyed by requester id, so a second response to the same id replaces the earlier entry,
     * firstSeenAt included.
     */
    private final LocalDataSingleKey hostedProfiles;
    /**
     * Guards the put in generateStorageProfileResponse and the re-read-compare-put in
     * checkForNewProfiles. Reads in getLocalHostedProfiles do not take it.
     */
    private final Object hostedProfilesLock = new Object();

    public RemoteAdminHostService(String tracePrefix, IdentityCryptoService identityCryptoService,
            RemoteIdentityFetcher remoteIdentityFetcher, LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.identityCryptoService = identityCryptoService;
        this.remoteIdentityFetcher = remoteIdentityFetcher;
        // The trailing braces make an anonymous subclass of LocalDataSingleKey.
        this.hostedProfiles = new LocalDataSingleKey("-hostedProfile", tracePrefix, localStorage, 100, 60) {};
    }

    public List<LocalHostedProfile> getLocalHostedProfiles() {
        List<LocalHostedProfile> result = new ArrayList<>();
        for (byte[] id : hostedProfiles.list()) {
            LocalHostedProfile hostedProfile = hostedProfiles.get(id, LocalHostedProfile.class);
            // An id whose get returns null is skipped, so the result can be shorter than the
            // listed ids.
            if (hostedProfile != null)
                result.add(hostedProfile);
        }
        return result;
    }

    /**
     * Returns the request when it is signed by the key whose id it names and still valid; null
     * otherwise. No network.
     */
    public StorageProfileRequest decodeStorageProfileRequest(byte[] bytes) {
        // Null bytes or bytes that fail to deserialize both lead to the null return below.
        StorageProfileRequest request = bytes == null ? null : ThriftUtils.deserializeSafe(bytes, StorageProfileRequest.class);
        if (request == null || !IdentityService.isValidId(request.getId()) || request.getEcPublicKey() == null
                || request.getSignedRequest() == null)
            return null;
        // The requester descriptor is built from the request's own id and key. The signature
        // therefore only shows that the sender holds the key it names.
        IdentityDescriptor requester = new IdentityDescriptor();
        requester.setId(ByteBuffer.wrap(request.getId()));
        requester.setEcPublicKey(request.getEcPublicKey());
        Pair<StorageProfileRequest, SignatureMetadata> opened = IdentityService.openSigned(request.getSignedRequest(),
                StorageProfileRequest.class, r -> requester, identityCryptoService.getOwnId());
        // The signed copy must equal the outer request minus signedRequest, so no outer field can
        // differ from what was signed. deepCopy leaves the request that is returned untouched.
        StorageProfileRequest unsigned = request.deepCopy();
        unsigned.unsetSignedRequest();
        if (opened == null || !opened.getLeft().equals(unsigned))
            return null;
        return request;
    }

    /**
     * Signs the response for the requester and records the invitee as hosted at the profile's
     * location.
     */
    public StorageProfileResponse generateStorageProfileResponse(StorageProfileRequest request, PrivateStorageProfile privateStorageProfile,
            IdentityReference adminReference) {
        StorageProfileResponse response = new StorageProfileResponse(adminReference, privateStorageProfile);
        // The signature is computed before setSignedResponse runs, so the signed content is the
        // response without its signedResponse field.
        response.setSignedResponse(ThriftUtils.serialize(
                IdentityService.sign(identityCryptoService, response, request.getId(), IdentityService.ADMIN_MESSAGE_VALIDITY)));
        LocalHostedProfile hostedProfile = new LocalHostedProfile(request);
        // The profile is kept in public form, the form checkForNewProfiles passes to the fetcher.
        hostedProfile.setStorageProfile(StorageProfileUtils.toPublicStorageProfile(privateStorageProfile));
        synchronized (hostedProfilesLock) {
            hostedProfiles.put(request.getId(), hostedProfile);
        }
        log.trace(tracePrefix + " Hosting " + Utils.getDebugStringFromId(request.getId()));
        return response;
    }

    /**
     * Looks for the descriptor of each invitee not seen yet in its hosted location. Returns the ids
     * seen for the first time, and records when.
     */
    public synchronized List<byte[]> checkForNewProfiles() {
        List<byte[]> result = new ArrayList<>();
        for (LocalHostedProfile hostedProfile : getLocalHostedProfiles()) {
            if (hostedProfile.isSetFirstSeenAt())
                continue;
            byte[] id = hostedProfile.getRequest().getId();
            // A null state means nothing was found or the fetch failed; the invitee is simply
            // retried on the next call.
            LocalIdentityDescriptorState state = remoteIdentityFetcher.fetch(
                    new IdentityReference(ByteBuffer.wrap(id), hostedProfile.getStorageProfile()));
            if (state == null)
                continue;
            synchronized (hostedProfilesLock) {
                // Re-reads under the lock. If the entry was removed or replaced by a newer
                // response since the snapshot, it is skipped rather than overwritten with the old
                // copy.
                LocalHostedProfile current = hostedProfiles.get(id, LocalHostedProfile.class);
                if (current == null || !current.equals(hostedProfile))
                    continue;
                hostedProfile.setFirstSeenAt(System.currentTimeMillis());
                hostedProfiles.put(id, hostedProfile);
            }
            // The id is added only after the stamped entry was stored.
            result.add(id);
            log.trace(tracePrefix + " First seen hosted " + Utils.getDebugStringFromId(id));
        }
        return result;
    }
}
