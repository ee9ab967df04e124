/*
 * Stores 1:1 session messages in a LocalDataWithDir, with one directory per peer id and one entry
 * per message serial. put and delete take the serial from message.getMessage().getSerial(), so a
 * second message with the same serial replaces the first.
 */
package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selsator.schemas.comm.session.LocalCommSessionMessage;
import org.selsator.storage.local.LocalDataWithDir;
import org.selsator.storage.local.LocalStorageInterface;

/**
 * Messages of 1:1 sessions, keyed by peer id and the message serial (4 bytes, big-endian).
 */
class LocalMessages extends LocalDataWithDir {

    LocalMessages(String tracePrefix, LocalStorageInterface localStorage, String dirName, int maxSize, int maxAgeDays) {
        super(dirName, tracePrefix, localStorage, maxSize, maxAgeDays);
    }

    private static byte[] toKey(int serial) {
        // For example, serial 258 gives bytes 00 00 01 02; a negative serial gives its
        // two's-complement bytes.
        return ByteBuffer.allocate(4).putInt(serial).array();
    }

    public LocalCommSessionMessage get(byte[] peerId, int serial) {
        return super.get(peerId, toKey(serial), LocalCommSessionMessage.class);
    }

    public List<Integer> listSerials(byte[] peerId) {
        List<Integer> result = new ArrayList<>();
        for (byte[] key : list(peerId)) {
            // Keys that are not 4 bytes long are ignored rather than misread.
            if (key.length == 4) result.add(ByteBuffer.wrap(key).getInt());
        }
        return result;
    }

    public void put(byte[] peerId, LocalCommSessionMessage message) {
        super.put(peerId, toKey(message.getMessage().getSerial()), message);
    }

    public boolean delete(byte[] peerId, LocalCommSessionMessage message) {
        return super.delete(peerId, toKey(message.getMessage().getSerial()));
    }
}
