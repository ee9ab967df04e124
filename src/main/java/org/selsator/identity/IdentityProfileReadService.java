/*
 * Tracks peers' profiles by listening for shared-object updates that carry a profile payload. Each
 * accepted update records, in local storage, which object id belongs to the sending identity, then
 * passes the profile to every registered callback. Lookups by identity read that stored object id
 * and then ask the read service for the object's current payload, so nothing is known about an
 * identity until one update from it has been processed.
 */
package org.selsator.identity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.communication.SharedObjectReadService;
import org.selsator.communication.SharedObjectUpdateProcessor;
import org.selsator.payload.GenericPayloadTypePredicate;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.NameConversionUtils;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Peers' profiles, read as the shared objects that IdentityProfilePostService posts. The object
 * id of each peer's profile is kept in local storage; the profile is the object's current payload.
 */
public class IdentityProfileReadService {
    private static final Logger log = LoggerFactory.getLogger(IdentityProfileReadService.class);

    public interface UpdateCallback {
        void onProfileUpdated(byte[] identityId, IdentityProfile profile);
    }

    private final String tracePrefix;
    private final SharedObjectReadService sharedObjectReadService;
    private final LocalStorageInterface localStorage;
    /**
     * A copy-on-write list lets callbacks be added while an update iterates over the list; each
     * iteration sees a snapshot.
     */
    private final List<UpdateCallback> callbacks = new CopyOnWriteArrayList<>();

    public IdentityProfileReadService(String tracePrefix, SharedObjectReadService sharedObjectReadService, LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.sharedObjectReadService = sharedObjectReadService;
        this.localStorage = localStorage;
        // The processor is registered in the constructor, so updates are handled from construction
        // on. Only payloads of the profile type and the post service's name reach processUpdate.
        sharedObjectReadService.addUpdateProcessor(
                new GenericPayloadTypePredicate(PayloadType.IDENTITY_PROFILE, IdentityProfilePostService.SERVICE_NAME, null, null),
                new SharedObjectUpdateProcessor() {
                    @Override
                    public Result processUpdate(byte[] objectId, TypedPayload payload) {
                        return IdentityProfileReadService.this.processUpdate(objectId, payload);
                    }

                    @Override
                    public void processUnsubscribe(byte[] objectId) {
                    }
                });
    }

    private static String getName(byte[] identityId) {
        // The storage name combines a fixed prefix with the identity id's string form, giving one
        // entry per identity.
        return "ipo/" + NameConversionUtils.toString(identityId);
    }

    private SharedObjectUpdateProcessor.Result processUpdate(byte[] objectId, TypedPayload payload) {
        Pair<IdentityProfile, String> unwrapped = TypedPayloadUtils.unwrap(payload, IdentityProfile.class, IdentityProfilePostService.SERVICE_NAME);
        SharedObjectReadService.ObjectMetadata metadata = sharedObjectReadService.getObjectMetadata(objectId);
        // A payload that does not unwrap, or an object without metadata, is logged and still
        // reported as processed, so no mapping is stored and no callback runs.
        if (unwrapped.getLeft() == null || metadata == null) {
            log.info(tracePrefix + " Failed to extract profile: " + unwrapped.getRight());
            return SharedObjectUpdateProcessor.Result.PROCESSED;
        }
        // The identity is taken from the object's metadata, meaning its sender, not from anything
        // inside the payload.
        byte[] identityId = metadata.fromId;
        // Written on every update, so the latest object seen from an identity overwrites any
        // earlier one.
        localStorage.write(getName(identityId), objectId);
        log.trace(tracePrefix + " Received profile of " + Utils.getDebugStringFromId(identityId));
        for (UpdateCallback callback : callbacks)
            callback.onProfileUpdated(identityId, unwrapped.getLeft());
        return SharedObjectUpdateProcessor.Result.PROCESSED;
    }

    /**
     * Null until a profile of the identity has been read.
     */
    public byte[] getObjectId(byte[] identityId) {
        return localStorage.read(getName(identityId));
    }

    /**
     * Null until a profile of the identity has been read.
     */
    public IdentityProfile getProfile(byte[] identityId) {
        byte[] objectId = getObjectId(identityId);
        // The profile is read fresh from the object's current payload instead of being cached
        // here.
        TypedPayload payload = objectId == null ? null : sharedObjectReadService.getCurrent(objectId);
        return payload == null ? null : TypedPayloadUtils.unwrap(payload, IdentityProfile.class, IdentityProfilePostService.SERVICE_NAME).getLeft();
    }

    /**
     * Asks for an immediate read of the identity's profile; does nothing while its object is
     * unknown.
     */
    public void requestProfileFetch(byte[] identityId) {
        byte[] objectId = getObjectId(identityId);
        // Without a stored object id there is nothing to fetch, so the call is silently skipped.
        if (objectId != null)
            sharedObjectReadService.requestObjectFetch(objectId, identityId);
    }

    public void addUpdateCallback(UpdateCallback callback) {
        callbacks.add(callback);
    }
}
