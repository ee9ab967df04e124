package org.selsator.identity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.communication.SharedObjectPostService;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.object.SharedObjectDeliveryType;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.properties.Property;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.utils.PropertyUtils;

/**
 * The own profile (nickname, device, picture), posted as a shared object to its subscribers.
 */
public class IdentityProfilePostService {
    /**
     * Service name of profile payloads, matched by IdentityProfileReadService.
     */
    static final String SERVICE_NAME = "IdentityProfile";
    private static final String OBJECT_ID_NAME = "identityProfileObjectId";

    private final SharedObjectPostService sharedObjectPostService;
    private final byte[] objectId;

    /**
     * The profile object is created once, empty, and its id kept in local storage.
     */
    public IdentityProfilePostService(SharedObjectPostService sharedObjectPostService, LocalStorageInterface localStorage) {
        this.sharedObjectPostService = sharedObjectPostService;
        byte[] storedObjectId = localStorage.read(OBJECT_ID_NAME);
        if (storedObjectId == null) {
            // Like the shared session descriptor, but only the last version is of use to readers.
            storedObjectId = sharedObjectPostService.create(SharedObjectDeliveryType.DELIVER_LAST,
                    172800000L, 5184000000L, 604800000L, wrap(new ArrayList<>()));
            localStorage.write(OBJECT_ID_NAME, storedObjectId);
        }
        this.objectId = storedObjectId;
    }

    private static TypedPayload wrap(List<Property> properties) {
        return TypedPayloadUtils.wrap(new IdentityProfile(properties), SERVICE_NAME, null, null);
    }

    public synchronized IdentityProfile getProfile() {
        TypedPayload payload = sharedObjectPostService.getCurrent(objectId);
        Pair<IdentityProfile, String> unwrapped = payload == null ? null : TypedPayloadUtils.unwrap(payload, IdentityProfile.class, SERVICE_NAME);
        return unwrapped == null || unwrapped.getLeft() == null ? new IdentityProfile(new ArrayList<>()) : unwrapped.getLeft();
    }

    /**
     * Merges the properties into the profile (a property without value removes the key) and
     * posts it when anything changed. Returns whether anything changed.
     */
    public synchronized boolean updateProperties(List<Property> properties) {
        List<Property> merged = PropertyUtils.updateProperties(getProfile().getProperties(), properties);
        if (merged == null)
            return false;
        return sharedObjectPostService.updatePayload(objectId, wrap(merged));
    }

    public boolean addSubscriber(byte[] identityId) {
        return sharedObjectPostService.updateSubscribers(objectId, SharedObjectPostService.SubscriberUpdateType.ADD,
                Collections.singletonList(identityId), null);
    }

    public boolean setSubscribers(List<byte[]> identityIds) {
        return sharedObjectPostService.updateSubscribers(objectId, SharedObjectPostService.SubscriberUpdateType.SET,
                identityIds, null);
    }
}
