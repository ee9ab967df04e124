package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.selsator.schemas.comm.shared.SharedSessionMessage;
import org.selsator.schemas.comm.shared.SharedSessionMessageMetadata;

/**
 * Orders shared session messages for delivery.
 */
class SharedSessionMessageSorter {

    private SharedSessionMessageSorter() {
    }

    /**
     * Returns every input message once. A message comes after the messages of the input that it
     * names as previous; among messages that are free to go, the earliest createdAt (then the
     * lower message id) goes first. A cycle of previous links is broken by the same rule.
     */
    static List<SharedSessionMessage> orderMessages(List<SharedSessionMessage> messages) {
        int n = messages.size();
        Map<ByteBuffer, List<Integer>> idToIndexes = new HashMap<>();
        for (int i = 0; i < n; i++) {
            idToIndexes.computeIfAbsent(ByteBuffer.wrap(messages.get(i).getMetadata().getMessageId()), k -> new ArrayList<>()).add(i);
        }
        // edges from a previous message to the messages that name it
        List<List<Integer>> followers = new ArrayList<>(n);
        int[] pending = new int[n];
        for (int i = 0; i < n; i++) {
            followers.add(new ArrayList<>());
        }
        for (int i = 0; i < n; i++) {
            SharedSessionMessage msg = messages.get(i);
            if (!msg.isSetPreviousMessageMetadata()) continue;
            for (SharedSessionMessageMetadata prev : msg.getPreviousMessageMetadata()) {
                List<Integer> prevIndexes = idToIndexes.get(ByteBuffer.wrap(prev.getMessageId()));
                if (prevIndexes == null) continue;
                for (int p : prevIndexes) {
                    if (p == i) continue;
                    followers.get(p).add(i);
                    pending[i]++;
                }
            }
        }

        Comparator<Integer> byTime = Comparator
                .<Integer>comparingLong(i -> messages.get(i).getMetadata().getCreatedAt())
                .thenComparing(i -> ByteBuffer.wrap(messages.get(i).getMetadata().getMessageId()))
                .thenComparingInt(i -> i);
        PriorityQueue<Integer> ready = new PriorityQueue<>(byTime);
        PriorityQueue<Integer> remaining = new PriorityQueue<>(byTime);
        for (int i = 0; i < n; i++) {
            remaining.add(i);
            if (pending[i] == 0) ready.add(i);
        }

        boolean[] done = new boolean[n];
        List<SharedSessionMessage> result = new ArrayList<>(n);
        while (result.size() < n) {
            Integer next = ready.poll();
            if (next == null) {
                // only cycles are left: take the earliest message not yet placed
                do {
                    next = remaining.poll();
                } while (done[next]);
            }
            if (done[next]) continue;
            done[next] = true;
            result.add(messages.get(next));
            for (int f : followers.get(next)) {
                if (--pending[f] == 0 && !done[f]) ready.add(f);
            }
        }
        return result;
    }
}
