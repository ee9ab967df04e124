package org.selsator.admin;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.crypto.IdentityCryptoService;
import org.selsator.identity.IdentityService;
import org.selsator.identity.RemoteIdentityFetcher;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.identity.LocalIdentityDescriptorState;
import org.selsator.schemas.wire.SignatureMetadata;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invitee side of a storage invite: a signed request for storage, and the check of the admin's
 * signed response. Needs no storage of its own.
 */
public class RemoteAdminClientService {
    private static final Logger log = LoggerFactory.getLogger(RemoteAdminClientService.class);

    private final IdentityCryptoService identityCryptoService;

    public RemoteAdminClientService(IdentityCryptoService identityCryptoService) {
        this.identityCryptoService = identityCryptoService;
    }

    /**
     * The request carries the own id and EC key, and is signed with that key.
     */
    public StorageProfileRequest generateStorageProfileRequest(String nickname) {
        StorageProfileRequest request = new StorageProfileRequest(ByteBuffer.wrap(identityCryptoService.getOwnId()), nickname);
        request.setEcPublicKey(identityCryptoService.getECPublicKey());
        request.setSignedRequest(ThriftUtils.serialize(
                IdentityService.sign(identityCryptoService, request, null, IdentityService.ADMIN_MESSAGE_VALIDITY)));
        return request;
    }

    /**
     * Fetches the admin's descriptor through the fetcher (which keeps it) and returns the response
     * when the admin signed it for us and it is still valid; null otherwise.
     */
    public StorageProfileResponse decodeStorageProfileResponse(byte[] bytes, RemoteIdentityFetcher fetcher) {
        StorageProfileResponse response = bytes == null ? null : ThriftUtils.deserializeSafe(bytes, StorageProfileResponse.class);
        if (response == null || response.getAdmin() == null || response.getSignedResponse() == null)
            return null;
        LocalIdentityDescriptorState admin = fetcher.fetch(response.getAdmin());
        if (admin == null || !Arrays.equals(admin.getDescriptor().getId(), response.getAdmin().getId())) {
            log.debug("Failed to fetch the admin of a storage profile response");
            return null;
        }
        Pair<StorageProfileResponse, SignatureMetadata> opened = IdentityService.openSigned(response.getSignedResponse(),
                StorageProfileResponse.class, r -> admin.getDescriptor(), identityCryptoService.getOwnId());
        StorageProfileResponse unsigned = response.deepCopy();
        unsigned.unsetSignedResponse();
        if (opened == null || !opened.getRight().isSetRecipientId() || !opened.getLeft().equals(unsigned))
            return null;
        return response;
    }
}
