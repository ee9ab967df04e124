/*
 * Publishes objects owned by this node to remote storage as signed, symmetrically encrypted
 * versions, and tells subscribers over comm sessions which key to read them with. Each object's
 * state lives in SharedObjectsOwn: its payload, current key, key and object TTLs, next version
 * number and subscriber list. updatePayload, updateSubscribers and the periodic republishObjects
 * task each fetch that state, change it and put it back. Changes flow through rotateKeyAndPublish.
 * A fresh key resets the version counter to 0, writeObject stores the envelope under a location
 * derived from object id, key and version, and a sync message carrying the new reference goes to
 * each subscriber other than the owner.
 */
package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selsator.crypto.CryptoHelper;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.crypto.lib.SequenceGenerator;
import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.comm.object.LocalSharedObjectStateOwn;
import org.selsator.schemas.comm.object.SharedObject;
import org.selsator.schemas.comm.object.SharedObjectDeliveryType;
import org.selsator.schemas.comm.object.SharedObjectReference;
import org.selsator.schemas.comm.object.SharedObjectSubscriberInfo;
import org.selsator.schemas.comm.object.SharedObjectSyncMessage;
import org.selsator.schemas.comm.object.SharedObjectUnsubscribedMessage;
import org.selsator.schemas.wire.CryptoEnvelope;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.storage.local.LocalStorageInterface;
import org.selsator.storage.remote.OutboundDataWrapperRaw;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.utils.Threads;
import org.selsator.utils.ThriftUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedObjectPostService {
    private static final Logger log = LoggerFactory.getLogger(SharedObjectPostService.class);
    private final String tracePrefix;
    private final CryptoHelper cryptoHelper;
    private final CommSessionService commSessionService;
    private final RemoteFileHandler remoteFileHandler;
    /**
     * Store for the state of owned objects; callers get a state, change it, then put it back to
     * persist the change.
     */
    private final SharedObjectsOwn localObjects;

    public SharedObjectPostService(String tracePrefix, CryptoHelper cryptoHelper, CommSessionService commSessionService, RemoteFileHandler remoteFileHandler, LocalStorageInterface localStorage) {
        this.tracePrefix = tracePrefix;
        this.cryptoHelper = cryptoHelper;
        this.commSessionService = commSessionService;
        this.remoteFileHandler = remoteFileHandler;
        this.localObjects = new SharedObjectsOwn(tracePrefix, localStorage,10, 10);
        // republish every two days
        Threads.submitBackgroundTaskPeriodically(this::republishObjects, 0, 2 * 24 * 60 * 60 * 1000L);
    }

    /**
     * Builds the reference subscribers need to locate and decrypt the object: owner id, id seed,
     * object id and the current key. lastVersionOfPreviousKey is set only for DELIVER_ALL objects;
     * for other delivery types the field stays unset.
     */
    private SharedObjectReference buildSharedObjectReference(LocalSharedObjectStateOwn state, int lastVersionOfPreviousKey) {
        SharedObject object = state.getObject();
        SharedObjectReference reference = new SharedObjectReference(
                ByteBuffer.wrap(object.getFromId()),
                ByteBuffer.wrap(state.getObjectIdSeed()),
                ByteBuffer.wrap(object.getObjectId()),
                ByteBuffer.wrap(state.getCurrentKey())
        );

        if (object.getType() == SharedObjectDeliveryType.DELIVER_ALL) {
            reference.setLastVersionOfPreviousKey(lastVersionOfPreviousKey);
        }
        return reference;
    }

    /**
     * Linear search by id bytes; returns the first match or null.
     */
    private SharedObjectSubscriberInfo findSubscriber(List<SharedObjectSubscriberInfo> subscribers, byte[] subscriberId) {
        for (SharedObjectSubscriberInfo subscriber : subscribers) {
            if (Arrays.equals(subscriber.getId(), subscriberId)) {
                return subscriber;
            }
        }
        // No match
        return null;
    }

    private static byte[] generateKey(){
        return CryptoHelper.generateAEADKey();
    }

    /**
     * Writes at the current version and then advances the counter, so versions under one key go 0,
     * 1, 2 and so on. The caller must put the state afterwards to persist the new counter and
     * publish time.
     */
    private void publishNextVersionOfObject(LocalSharedObjectStateOwn state) {
        int nextVersionOfObject = state.getNextVersionForCurrentKey();
        writeObject(state, nextVersionOfObject);

        nextVersionOfObject++;
        state.setNextVersionForCurrentKey(nextVersionOfObject);
    }

    private synchronized void republishObjects() {
        long now = System.currentTimeMillis();
        for(byte[] objectId : localObjects.list()){
            LocalSharedObjectStateOwn state = localObjects.get(objectId);

            if(state==null){
                log.info(tracePrefix + " Failed to fetch local state for : " + Utils.getDebugStringFromId(objectId));
                continue;
            }

            // Republishes once 90% of the object TTL has passed since the last publish. With an
            // object TTL of 10,000 ms, objectTtl/10*9 is 9,000, so an object published at t is
            // rewritten on the first run after t+9,000. The rewrite is a new version under the
            // same key, not a new key.
            if(now > state.getCurrentObjectPublishedAt() + (state.getObjectTtl()/10*9)) {
                log.trace(tracePrefix + " Republishing object " + toDebugString(state));
                publishNextVersionOfObject(state);
                localObjects.put(state);
            }
        }
    }

    /**
     * forceUpdate replaces the key regardless of its age; otherwise the key is replaced only once
     * keyTtl has elapsed. The key is swapped before publishing, so a payload change is written
     * under the new key at version 0. The sync message goes out last, after that write.
     */
    private void rotateKeyAndPublish(LocalSharedObjectStateOwn state, boolean forceUpdate, boolean payloadUpdated){
        long now = System.currentTimeMillis();
        SharedObjectReference sharedReference = null;
        if (forceUpdate || shouldRotateKey(state, now)){
            sharedReference = updateKey(state, now);
        }

        if (payloadUpdated) {
            publishNextVersionOfObject(state);
        }

        if (sharedReference != null) {
            sendSyncMessageToAllSubscribers(state, sharedReference);
        }
    }

    /**
     * Wraps the sync message as a typed payload and sends it over the comm session; the send
     * result is only used in the trace log.
     */
    private void sendSyncMessage(LocalSharedObjectStateOwn state, SharedObjectSyncMessage syncMessage, byte[] toId, String info) {
        TypedPayload syncable = TypedPayloadUtils.wrap(syncMessage, "SharedObject",null, null);
        boolean sent = commSessionService.sendMessage(toId, syncable);
        log.trace(tracePrefix + (sent ? " Sent ": " Failed to send ") + info + " to " + Utils.getDebugStringFromId(toId) +  " for " + toDebugString(state));
    }

    private void sendSyncMessageToAllSubscribers(LocalSharedObjectStateOwn state, SharedObjectReference sharedReference){
        SharedObjectSyncMessage syncMessage = new SharedObjectSyncMessage();
        syncMessage.setReference(sharedReference);

        for (SharedObjectSubscriberInfo subscriber : state.getSubscribers()) {
            byte[] toId = subscriber.getId();
            // The owner never messages itself.
            if (cryptoHelper.isOwnId(toId)){
                continue;
            }

            // Opens a session on demand and then sends; whether the send worked shows only in the
            // trace log.
            if (!commSessionService.haveSessionWith(toId)) {
                commSessionService.establishSessionWith(toId);
            }

            sendSyncMessage(state, syncMessage, toId, "syncMessage");
        }
    }

    private void sendSyncMessageUnsubscribed(LocalSharedObjectStateOwn state, byte[] toId){
        // Only attempt to send if a prior session exists
        if(!commSessionService.haveSessionWith(toId)){
            return;
        }

        SharedObjectUnsubscribedMessage unsubscribedMessage = new SharedObjectUnsubscribedMessage(
                ByteBuffer.wrap(state.getObject().getObjectId()));

        SharedObjectSyncMessage syncMessage = new SharedObjectSyncMessage();
        syncMessage.setUnsubscribedMessage(unsubscribedMessage);

        sendSyncMessage(state, syncMessage, toId, "unsubscribedMessage");
    }

    /**
     * True once the current key is at least keyTtl old; e.g. a key created at 1,000 with keyTtl
     * 500 is rotated from now = 1,500 onward.
     */
    private static boolean shouldRotateKey(LocalSharedObjectStateOwn state, long now){
        return now - state.getCurrentKeyCreatedAt() >= state.getKeyTtl();
    }

    /**
     * Logs identify the key by a short debug string of its SHA-256 digest rather than by the raw
     * key.
     */
    private String toDebugString(LocalSharedObjectStateOwn state){
        SharedObject object = state.getObject();

        return Utils.getDebugStringFromId(object.getObjectId())
                + ":"
                + Utils.getDebugStringFromBytes(HashingUtils.SHA256(state.getCurrentKey()),4)
                + ":v"
                + state.getNextVersionForCurrentKey()
                + " currentKeyCreatedAt " + Utils.formatDateTime(state.getCurrentKeyCreatedAt())
                + " currentObjectPublishedAt " + Utils.formatDateTime(state.getCurrentObjectPublishedAt())
                ;
    }

    private SharedObjectReference updateKey(LocalSharedObjectStateOwn state, long now) {
        // Captured before the counter is reset: the last version written under the old key, or -1
        // if none was written. E.g. after versions 0 to 4 were published, next is 5, so 4 goes
        // into the reference.
        int previousKeyHighestVersion = state.getNextVersionForCurrentKey() - 1;
        byte[] updatedKey = generateKey();

        state.setCurrentKey(updatedKey);
        state.setCurrentKeyCreatedAt(now);
        // The new key starts at version 0; versions written under the old key are left as they
        // are.
        state.setNextVersionForCurrentKey(0);

        return buildSharedObjectReference(state, previousKeyHighestVersion);
    }

    private void writeObject(LocalSharedObjectStateOwn state, int version) {
        SharedObject object = state.getObject();
        byte[] key = state.getCurrentKey();

        // TODO: (minor) do not re-wrap every time?
        TypedPayload typedPayload = TypedPayloadUtils.wrap(object, "SharedObject", null, null);

        // TODO: (minor) do not sign every time?
        CryptoEnvelope envelope = cryptoHelper.signAndEncryptSymmetric(typedPayload, null, state.getObjectTtl(), key, SharedObjectCommon.ASSOCIATED_DATA);

        long now = System.currentTimeMillis();
        // The stored copy expires objectTtl after this write, which is why republishObjects
        // rewrites it once 90% of that time has passed.
        OutboundDataWrapperRaw outbound = new OutboundDataWrapperRaw(
                ThriftUtils.serialize(envelope),
                null,
                now + state.getObjectTtl()
        );

        int LENGTH = 32;
        // The remote location is derived from object id, current key and version, so a new version
        // or a new key gives a new sequence id to write under.
        byte[] sequenceId = SequenceGenerator.encode(object.getObjectId(), key, version, LENGTH);
        remoteFileHandler.write(sequenceId, outbound);

        // Feeds the 90% check in republishObjects.
        state.setCurrentObjectPublishedAt(now);

        log.trace(tracePrefix + " Published object " + Utils.getDebugStringFromBytes(object.getObjectId())
                + Utils.getDebugStringFromBytes(HashingUtils.SHA256(key),4)
                + ":v" + version);
    }

    /**
     * Creates and stores the state only. Nothing is written remotely and there are no subscribers
     * until updatePayload or updateSubscribers is called or the periodic republish picks the
     * object up. The object id comes from own id and a fresh random 16-byte seed, and that seed is
     * kept in the state and put into every reference.
     */
    public byte[] create(SharedObjectDeliveryType type, long pollInterval, long keyTtlMs, long objectTtlMs, TypedPayload payload) {
        long now = System.currentTimeMillis();
        byte[] objectIdSeed = cryptoHelper.generateRandomBytes(16);
        byte[] objectId = SharedObjectCommon.generateObjectId(cryptoHelper.getOwnId(), objectIdSeed);

        SharedObject object = new SharedObject(
                ByteBuffer.wrap(cryptoHelper.getOwnId()),
                ByteBuffer.wrap(objectId),
                type, pollInterval, now, payload
        );

        byte[] key = generateKey();
        LocalSharedObjectStateOwn state = new LocalSharedObjectStateOwn(
                ByteBuffer.wrap(objectIdSeed),
                keyTtlMs,
                objectTtlMs,
                now,
                ByteBuffer.wrap(key),
                0,
                0,
                object,
                new ArrayList<>()
        );

        localObjects.put(state);

        return objectId;
    }

    public boolean deleteObject(byte[] objectId) {
        return false;
    }

    /**
     * Returns the locally held payload, or null for an unknown id; remote storage is not read.
     */
    public TypedPayload getCurrent(byte[] objectId) {
        LocalSharedObjectStateOwn state = localObjects.get(objectId);
        if (state == null){
            return null;
        }

        SharedObject object = state.getObject();
        return object.getPayload();
    }

    /**
     * Replaces the payload and always publishes a new version. The key is rotated only if it has
     * reached its TTL, and only then do subscribers get a sync message.
     */
    public synchronized boolean updatePayload(byte[] objectId, TypedPayload payload) {
        LocalSharedObjectStateOwn state = localObjects.get(objectId);
        if (state == null){
            log.debug(tracePrefix + " Object not found updating payload on " + Utils.getDebugStringFromId(objectId));
            return false;
        }

        SharedObject object = state.getObject();
        object.setPayload(payload);

        rotateKeyAndPublish(state, false, true);
        localObjects.put(state);

        return true;
    }

    /**
     * Returns false only for an unknown object. A call that changes nothing still returns true,
     * without persisting or publishing.
     */
    public synchronized boolean updateSubscribers(byte[] objectId, SubscriberUpdateType updateType, List<byte[]> ids, TypedPayload payload){
        LocalSharedObjectStateOwn state = localObjects.get(objectId);
        if (state == null){
            log.debug(tracePrefix + " Object not found updating subscribers on " + Utils.getDebugStringFromId(objectId));
            return false;
        }

        boolean contentUpdated = false;
        boolean subscribersChanged = false;

        SharedObject object = state.getObject();
        List<SharedObjectSubscriberInfo> currentSubscribers = state.getSubscribers();
        List<SharedObjectSubscriberInfo> removedSubscribers = new ArrayList<>(); // for storing subscribers that has been removed

        if (payload != null){
            object.setPayload(payload);
            contentUpdated = true;
        }

        // support update type SET for convenience
        List<SharedObjectSubscriberInfo> newSubscribers;
        if (updateType == SubscriberUpdateType.SET) {
            newSubscribers = new ArrayList<>();

            // Copy values to new list
            for (byte[] id : ids) {
                // The owner's own id is filtered out in every update type.
                if (!cryptoHelper.isOwnId(id)){
                    newSubscribers.add(new SharedObjectSubscriberInfo(ByteBuffer.wrap(id)));
                }
            }

            // Compare resulting list with original
            if (!newSubscribers.containsAll(currentSubscribers) || !currentSubscribers.containsAll(newSubscribers)) {
                subscribersChanged = true;
            }

            // If there were changes, calculate the list of subscribers which has been removed
            if (subscribersChanged){
                for (SharedObjectSubscriberInfo info : currentSubscribers){
                    if (!Utils.contains(ids, info.getId())){
                        removedSubscribers.add(info);
                    }
                }
            }
        } else {
            // ADD and REMOVE work on a copy, and matching runs against that copy, so an id
            // repeated in ids is added or removed only once.
            newSubscribers = new ArrayList<>(currentSubscribers);

            for (byte[] id : ids) {
                if (cryptoHelper.isOwnId(id)) {
                    continue;
                }

                SharedObjectSubscriberInfo match = findSubscriber(newSubscribers, id);

                if (updateType == SubscriberUpdateType.ADD) {
                    // check if subscriber exists (skip if found)
                    if (match != null) {
                        continue;
                    }

                    newSubscribers.add(new SharedObjectSubscriberInfo(ByteBuffer.wrap(id)));
                    subscribersChanged = true;
                } else { // updateType == SubscriberUpdateType.REMOVE
                    // check if subscriber not found (skip if not found)
                    if (match == null) {
                        continue;
                    }

                    newSubscribers.remove(match);
                    // Kept so the removed subscriber can be told it was unsubscribed.
                    removedSubscribers.add(match);
                    subscribersChanged = true;
                }
            }
        }

        // Only write if there's anything to write, or when subscribers changed
        if(!(subscribersChanged || contentUpdated)){
            return true;
        }

        // The new list is stored before any messages go out, so the sync sent by
        // rotateKeyAndPublish reaches only the remaining subscribers.
        state.setSubscribers(newSubscribers);

        // Send "unsubscribed" messages out to removed subscribers (if any)
        for (SharedObjectSubscriberInfo info : removedSubscribers){
            // A removed subscriber is told only if a session with it already exists.
            sendSyncMessageUnsubscribed(state, info.getId());
        }

        // Key is rotated when subscribers changed (otherwise only when the key TTL has been reached).
        // Object is published if:
        // - content updated
        // - subscribers added (to make sure the new item remains published)
        // - subscribers set (-||-)
        boolean publish = contentUpdated
                || updateType == SubscriberUpdateType.ADD
                || updateType == SubscriberUpdateType.SET;

        // A change in subscribers forces a new key. E.g. a REMOVE of B from [A, B] with no payload
        // replaces the key and sends A the new reference, but writes no new object version. ADD
        // and SET publish whenever they get this far.
        rotateKeyAndPublish(state, subscribersChanged, publish);
        localObjects.put(state);

        return true;
    }

    /**
     * SET replaces the whole list; ADD and REMOVE apply id by id.
     */
    public enum SubscriberUpdateType{
        ADD, REMOVE, SET
    }


}
