/*
 * Maps each registered Thrift class to one PayloadType and uses that mapping in both directions.
 * wrap looks up the type by the object's exact runtime class and stores the serialized bytes with
 * metadata. One unwrap checks an expected class and service name and reports why it failed; the
 * other deserializes whatever class the metadata's type names. CUSTOM payloads bypass the mapping
 * and carry raw bytes. The tables are filled once in the static initializer and only read
 * afterwards.
 */
package org.selsator.payload;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.thrift.TBase;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.comm.object.SharedObject;
import org.selsator.schemas.comm.object.SharedObjectSyncMessage;
import org.selsator.schemas.comm.session.CommSessionSeed;
import org.selsator.schemas.comm.shared.SharedSessionDescriptor;
import org.selsator.schemas.comm.shared.SharedSessionMessage;
import org.selsator.schemas.comm.shared.SharedSessionSyncMessage;
import org.selsator.schemas.files.FileContentDescriptor;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.identity.IdentityDescriptor;
import org.selsator.schemas.identity.IdentityProfile;
import org.selsator.schemas.wire.PayloadType;
import org.selsator.schemas.wire.TypedPayload;
import org.selsator.schemas.wire.TypedPayloadMetadata;
import org.selsator.utils.ThriftUtils;

/**
 * Wraps Thrift objects or custom bytes into typed payloads, and back. The payload type follows
 * from the class of the wrapped object.
 */
public abstract class TypedPayloadUtils {

    /**
     * Lookup is by exact class, so a subclass of a registered class has no payload type.
     */
    private static final Map<Class<?>, PayloadType> TYPES = new HashMap<>();
    /**
     * Reverse of TYPES. CUSTOM has no entry, so the untyped unwrap returns null for custom
     * payloads.
     */
    private static final Map<PayloadType, Class<? extends TBase>> CLASSES = new HashMap<>();

    static {
        register(IdentityDescriptor.class, PayloadType.IDENTITY_DESCRIPTOR);
        register(IdentityProfile.class, PayloadType.IDENTITY_PROFILE);
        register(CommSessionSeed.class, PayloadType.COMM_SESSION_SEED);
        register(FileReference.class, PayloadType.FILE_REFERENCE);
        register(FileContentDescriptor.class, PayloadType.FILE_CONTENT_DESCRIPTOR);
        register(SharedSessionDescriptor.class, PayloadType.SHARED_SESSION_DESCRIPTOR);
        register(SharedSessionMessage.class, PayloadType.SHARED_SESSION_MESSAGE);
        register(SharedSessionSyncMessage.class, PayloadType.SHARED_SESSION_SYNC_MESSAGE);
        register(SharedObject.class, PayloadType.SHARED_OBJECT);
        register(SharedObjectSyncMessage.class, PayloadType.SHARED_OBJECT_SYNC_MESSAGE);
        register(StorageProfileRequest.class, PayloadType.STORAGE_PROFILE_REQUEST);
        register(StorageProfileResponse.class, PayloadType.STORAGE_PROFILE_RESPONSE);
    }

    /**
     * Fills both tables in one step so that each stays the inverse of the other.
     */
    private static void register(Class<? extends TBase> type, PayloadType payloadType) {
        TYPES.put(type, payloadType);
        CLASSES.put(payloadType, type);
    }

    /**
     * Throws IllegalArgumentException for a class that has no payload type.
     */
    public static TypedPayload wrap(TBase<?, ?> object, String serviceName, String customType, byte[] refId) {
        PayloadType type = TYPES.get(object.getClass());
        if (type == null) {
            throw new IllegalArgumentException("No payload type for " + object.getClass().getName());
        }
        // The Thrift object is serialized here; the payload carries only bytes plus the metadata
        // that names their type.
        return wrapBytes(type, ThriftUtils.serialize(object), serviceName, customType, refId);
    }

    public static TypedPayload wrapCustom(byte[] data, String serviceName, String customType, byte[] refId) {
        return wrapBytes(PayloadType.CUSTOM, data, serviceName, customType, refId);
    }

    private static TypedPayload wrapBytes(PayloadType type, byte[] data, String serviceName, String customType, byte[] refId) {
        TypedPayloadMetadata metadata = new TypedPayloadMetadata(type);
        metadata.setServiceName(serviceName);
        metadata.setCustomType(customType);
        // refId is set only when given. serviceName and customType are passed through as given.
        if (refId != null) {
            metadata.setRefId(refId);
        }
        return new TypedPayload(metadata, ByteBuffer.wrap(data));
    }

    /**
     * Returns (object, null), or (null, error) when the payload is not of the class's type, is
     * from another service or does not deserialize.
     */
    public static <T extends TBase<?, ?>> Pair<T, String> unwrap(TypedPayload payload, Class<T> type, String serviceName) {
        if (payload == null || payload.getMetadata() == null || payload.getPayload() == null) {
            return Pair.of(null, "Empty payload");
        }
        TypedPayloadMetadata metadata = payload.getMetadata();
        // A class with no registered type makes TYPES.get return null, so any payload with a set
        // type is refused. For example, an IDENTITY_DESCRIPTOR payload asked for as
        // StorageProfileRequest gives "Wrong payload type IDENTITY_DESCRIPTOR for
        // StorageProfileRequest".
        if (metadata.getType() == null || metadata.getType() != TYPES.get(type)) {
            return Pair.of(null, "Wrong payload type " + metadata.getType() + " for " + type.getSimpleName());
        }
        // A null serviceName accepts any service. IdentityService.openSigned passes SERVICE_NAME,
        // so payloads of other services are refused there.
        if (serviceName != null && !serviceName.equals(metadata.getServiceName())) {
            return Pair.of(null, "Wrong service name " + metadata.getServiceName());
        }
        // Errors come back as text in the right half instead of being thrown, so callers such as
        // openSigned only test the left half for null.
        T object = ThriftUtils.deserializeSafe(payload.getPayload(), type);
        if (object == null) {
            return Pair.of(null, "Failed to deserialize " + type.getSimpleName());
        }
        return Pair.of(object, null);
    }

    /**
     * Deserializes by the payload type, whatever the service; null when the type has no class or
     * the bytes do not deserialize.
     */
    public static TBase<?, ?> unwrap(TypedPayload payload) {
        // A null payload or null metadata, or a type without a class such as CUSTOM, yields null
        // rather than an exception.
        Class<? extends TBase> type = payload == null || payload.getMetadata() == null ? null : CLASSES.get(payload.getMetadata().getType());
        if (type == null || payload.getPayload() == null) {
            return null;
        }
        // The cast only restores the generic wildcard; every class in CLASSES extends TBase.
        return (TBase<?, ?>) ThriftUtils.deserializeSafe(payload.getPayload(), type);
    }

    /**
     * The bytes of a CUSTOM payload, or null for any other type.
     */
    public static byte[] unwrapCustom(TypedPayload payload) {
        // Only CUSTOM is accepted, so payloads of registered types cannot be read as raw bytes
        // here and need unwrap instead.
        if (payload == null || payload.getMetadata() == null || payload.getMetadata().getType() != PayloadType.CUSTOM) {
            return null;
        }
        return payload.getPayload();
    }

    public static PayloadTypePredicate getGenericPayloadPredicate(
            PayloadType type, String serviceName, String customType, byte[] refId)
    {
        // A new predicate is built on each call. Null arguments other than type act as wildcards
        // in its match.
        return new GenericPayloadTypePredicate(type, serviceName, customType, refId);
    }
}
