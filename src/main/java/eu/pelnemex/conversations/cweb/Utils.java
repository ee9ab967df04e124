package eu.pelnemex.conversations.cweb;

import java.nio.ByteBuffer;
import java.util.UUID;

class Utils {
    /** 16 bytes: the most significant half, then the least significant half. */
    static byte[] asBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    static UUID asUuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
