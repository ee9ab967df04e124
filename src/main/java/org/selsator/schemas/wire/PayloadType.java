package org.selsator.schemas.wire;

import org.apache.thrift.TEnum;

/**
 * Message payload kinds. The numbers are the values stored on the wire, so existing ones must not
 * change. 4 is not assigned.
 */
@SuppressWarnings("unused")
public enum PayloadType implements TEnum {
    CUSTOM(1),
    IDENTITY_DESCRIPTOR(2),
    IDENTITY_PROFILE(3),
    ENDORSEMENT_REQUEST(5),
    ENDORSEMENT_RESPONSE(6),
    COMM_SESSION_SEED(7),
    FILE_REFERENCE(8),
    ENDORSEMENT_PAYLOAD(9),
    FILE_CONTENT_DESCRIPTOR(10),
    SHARED_SESSION_DESCRIPTOR(11),
    SHARED_SESSION_MESSAGE(12),
    SHARED_SESSION_SYNC_MESSAGE(13),
    SHARED_OBJECT(14),
    SHARED_OBJECT_SYNC_MESSAGE(15),
    COMM_SESSION_SEED_CRYPTO_ENVELOPE(16),
    STORAGE_PROFILE_REQUEST(17),
    STORAGE_PROFILE_RESPONSE(18);

    private final int value;

    private PayloadType(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value, as defined in the Thrift IDL.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value, as defined in the Thrift IDL.
     * @return null if the value is not found.
     */
    public static PayloadType findByValue(int value) { 
        // Returns null for unassigned values, including 4 and anything outside 1 to 18, so callers
        // must handle unknown types.
        return switch (value) {
            case 1 -> CUSTOM;
            case 2 -> IDENTITY_DESCRIPTOR;
            case 3 -> IDENTITY_PROFILE;
            case 5 -> ENDORSEMENT_REQUEST;
            case 6 -> ENDORSEMENT_RESPONSE;
            case 7 -> COMM_SESSION_SEED;
            case 8 -> FILE_REFERENCE;
            case 9 -> ENDORSEMENT_PAYLOAD;
            case 10 -> FILE_CONTENT_DESCRIPTOR;
            case 11 -> SHARED_SESSION_DESCRIPTOR;
            case 12 -> SHARED_SESSION_MESSAGE;
            case 13 -> SHARED_SESSION_SYNC_MESSAGE;
            case 14 -> SHARED_OBJECT;
            case 15 -> SHARED_OBJECT_SYNC_MESSAGE;
            case 16 -> COMM_SESSION_SEED_CRYPTO_ENVELOPE;
            case 17 -> STORAGE_PROFILE_REQUEST;
            case 18 -> STORAGE_PROFILE_RESPONSE;
            default -> null;
        };
    }
}
