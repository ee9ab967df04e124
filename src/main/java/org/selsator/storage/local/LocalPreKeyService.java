/*
 * Keeps local pre-key pairs in a list mirrored to secret storage as one serialized record under
 * "localPreKeyState". Construction loads that record, drops pairs 30 days old or more, and writes
 * the rest back; each addition rewrites the whole list. Lookups scan the list by public key hash
 * or by public key.
 */
package org.selsator.storage.local;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selsator.schemas.keys.KeyPair;
import org.selsator.schemas.local.LocalPreKeyPair;
import org.selsator.schemas.local.LocalPreKeyState;
import org.selsator.utils.ThriftUtils;

public class LocalPreKeyService {
    /**
     * 30 days in milliseconds, 2,592,000,000.
     */
    private static final long EXPIRATION_TIME = Duration.ofDays(30).toMillis();
    private final List<LocalPreKeyPair> keyPairs = new ArrayList<>();
    private final SecretStorageService secretStorageService;

    public LocalPreKeyService(SecretStorageService secretStorageService) {
        this.secretStorageService = secretStorageService;
        // Expired pairs are dropped only here, so pairs added later stay until the next
        // construction.
        keyPairs.addAll(loadAndPurgeExpired().getKeyPairs());
        save();
    }

    private LocalPreKeyPair findKeyPairByPublicKey(byte[] publicKey) {
        for (LocalPreKeyPair pair : keyPairs) {
            if (Arrays.equals(pair.getKeyPair().getPublicKey(), publicKey))
                return pair;
        }
        return null;
    }

    private LocalPreKeyState load() {
        LocalPreKeyState state = null;
        {
            byte[] data = secretStorageService.read("localPreKeyState");
            if (data != null)
                state = ThriftUtils.deserializeSafe(data, LocalPreKeyState.class);
        }
        // A missing or unreadable record gives an empty state.
        return (state != null) ? state : new LocalPreKeyState();
    }

    private LocalPreKeyState loadAndPurgeExpired() {
        long curTime = System.currentTimeMillis();
        LocalPreKeyState state = load();
        List<LocalPreKeyPair> list = state.getKeyPairs();
        List<LocalPreKeyPair> newList = new ArrayList<>(list.size());
        for (LocalPreKeyPair item : list) {
            // The comparison is strict, so a pair exactly 30 days old is dropped while one 29 days
            // old is kept.
            if (curTime - item.getTime() < EXPIRATION_TIME)
                newList.add(item);
        }
        state.setKeyPairs(newList);
        return state;
    }

    private void save() {
        LocalPreKeyState state = new LocalPreKeyState();
        state.setKeyPairs(keyPairs);

        secretStorageService.write("localPreKeyState", ThriftUtils.serialize(state));
    }

    public void addKeyPair(byte[] publicKeyHash, KeyPair keyPair, long time) {
        // No duplicate check is made; lookups return the first matching pair.
        keyPairs.add(new LocalPreKeyPair(time, ByteBuffer.wrap(publicKeyHash), keyPair));
        save();
    }

    public KeyPair findKeyPairByHash(byte[] publicKeyHash) {
        for (LocalPreKeyPair pair : keyPairs) {
            if (Arrays.equals(pair.getPublicKeyHash(), publicKeyHash))
                return pair.getKeyPair();
        }
        return null;
    }

    public Long getCreationTime(byte[] publicKey) {
        LocalPreKeyPair pair = findKeyPairByPublicKey(publicKey);
        // Null when no pair has that public key.
        return pair == null ? null : pair.getTime();
    }
}
