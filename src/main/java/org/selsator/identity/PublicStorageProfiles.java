package org.selsator.identity;

import org.selsator.schemas.storage.PublicStorageProfile;
import org.selsator.storage.local.LocalDataSingleKey;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Public storage profile of each known identity (own included), keyed by identity id. Read by
 * RemoteReadService on every read, written by IdentityService (own) and RemoteIdentityService.
 */
public class PublicStorageProfiles extends LocalDataSingleKey {

    public PublicStorageProfiles(String tracePrefix, LocalStorageInterface localStorage) {
        super("-publicStorageProfile", tracePrefix, localStorage, 1000, 60);
    }

    /**
     * Returns null for an unknown identity.
     */
    public PublicStorageProfile get(byte[] identityId) {
        return super.get(identityId, PublicStorageProfile.class);
    }

    public void put(byte[] identityId, PublicStorageProfile profile) {
        super.put(identityId, profile);
    }
}
