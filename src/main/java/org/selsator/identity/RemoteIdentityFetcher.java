package org.selsator.identity;

import org.selsator.schemas.identity.IdentityReference;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;

/**
 * Gives the verified descriptor of another identity: the stored one while fresh, else fetched
 * from the identity's public storage. Implemented by RemoteIdentityService.
 */
public interface RemoteIdentityFetcher {
    /**
     * Uses the storage profile known for the id. Returns null when the identity is unknown and
     * cannot be fetched; a stored descriptor past its validity is returned when a new one cannot
     * be fetched.
     */
    LocalIdentityDescriptorState fetch(byte[] identityId);

    /**
     * Same, reading from the storage profile of the reference.
     */
    LocalIdentityDescriptorState fetch(IdentityReference reference);
}
