package eu.pelnemex.conversations.cweb;

import org.selsator.schemas.storage.PublicStorageProfile;

/**
 * A contact parsed from a "cweb:contact." URI: its id and the public storage profile where its
 * identity can be fetched.
 */
public class CwebContact {
    private final byte[] id;
    private final PublicStorageProfile publicStorageProfile;

    public CwebContact(byte[] id, PublicStorageProfile publicStorageProfile) {
        this.id = id;
        this.publicStorageProfile = publicStorageProfile;
    }

    public byte[] getId() {
        return id;
    }

    public PublicStorageProfile getPublicStorageProfile() {
        return publicStorageProfile;
    }
}
