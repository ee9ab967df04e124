/*
 * Supplies what shared-object publishing needs in common: associated data for encrypting published
 * versions, a remote file handler for shared objects, and the derivation of object ids.
 */
package org.selsator.communication;

import java.util.Arrays;

import org.selsator.crypto.lib.BinaryUtils;
import org.selsator.crypto.lib.HashingUtils;
import org.selsator.storage.remote.RemoteFileHandler;
import org.selsator.storage.remote.RemoteReadService;
import org.selsator.storage.remote.RemoteWriteService;

public abstract class SharedObjectCommon {
    static final byte[] ASSOCIATED_DATA = {'4', '[', '+'};

    public static RemoteFileHandler createRemoteFileHandler(RemoteReadService rrs, RemoteWriteService rws){
        return new RemoteFileHandler(rrs, rws, "-sharedObject");
    }

    /**
     * The id is the first 16 bytes of SHA-256 over owner id followed by seed, so the same owner
     * and seed always yield the same id.
     */
    static byte[] generateObjectId(byte[] ownerId, byte[] objectIdSeed){
        byte[] id = HashingUtils.SHA256(BinaryUtils.concat(ownerId, objectIdSeed));
        return Arrays.copyOf(id, 16);
    }
}
