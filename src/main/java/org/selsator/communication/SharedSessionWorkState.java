package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-memory work of SharedSessionService between scheduler passes. Filled from the scheduler
 * thread and from sending threads; each drain returns what was queued and empties it.
 */
class SharedSessionWorkState {
    private static final Logger log = LoggerFactory.getLogger(SharedSessionWorkState.class);

    private final String tracePrefix;
    // sessions with message references waiting to be fetched
    private Set<ByteBuffer> referenceReceivedSessions = new LinkedHashSet<>();
    // fetched messages that no processor consumed, by session
    private Map<ByteBuffer, List<ByteBuffer>> unconsumedMessages = new LinkedHashMap<>();
    private Set<ByteBuffer> receivedSessions = new LinkedHashSet<>();
    private Set<ByteBuffer> sentSessions = new LinkedHashSet<>();
    private Set<ByteBuffer> ackedSessions = new LinkedHashSet<>();

    SharedSessionWorkState(String tracePrefix) {
        this.tracePrefix = tracePrefix;
    }

    synchronized void addReferenceReceivedSession(byte[] sessionId) {
        referenceReceivedSessions.add(ByteBuffer.wrap(sessionId));
    }

    synchronized Set<ByteBuffer> drainReferenceReceivedSessions() {
        Set<ByteBuffer> result = referenceReceivedSessions;
        referenceReceivedSessions = new LinkedHashSet<>();
        return result;
    }

    /**
     * The session counts as received either way; an unconsumed message id is also kept for the
     * session's unconsumed list.
     */
    synchronized void addMessageReceived(byte[] sessionId, byte[] messageId, boolean isConsumed) {
        ByteBuffer session = ByteBuffer.wrap(sessionId);
        receivedSessions.add(session);
        if (!isConsumed) {
            unconsumedMessages.computeIfAbsent(session, k -> new ArrayList<>()).add(ByteBuffer.wrap(messageId));
        }
        log.trace(tracePrefix + " Received message " + Utils.getDebugStringFromBytesShort(messageId)
                + " in session " + Utils.getDebugStringFromId(sessionId) + ", consumed=" + isConsumed);
    }

    synchronized Map<ByteBuffer, List<ByteBuffer>> drainUnconsumedSessions() {
        Map<ByteBuffer, List<ByteBuffer>> result = unconsumedMessages;
        unconsumedMessages = new LinkedHashMap<>();
        return result;
    }

    synchronized void addMessageAckedSession(byte[] sessionId) {
        ackedSessions.add(ByteBuffer.wrap(sessionId));
    }

    synchronized Set<ByteBuffer> drainAckedSessions() {
        Set<ByteBuffer> result = ackedSessions;
        ackedSessions = new LinkedHashSet<>();
        return result;
    }

    synchronized void addMessageSentSession(byte[] sessionId) {
        sentSessions.add(ByteBuffer.wrap(sessionId));
    }

    /**
     * @return received sessions (left) and sent sessions (right), or null when both are empty.
     */
    synchronized Pair<Set<ByteBuffer>, Set<ByteBuffer>> drainReceivedAndSentSessions() {
        if (receivedSessions.isEmpty() && sentSessions.isEmpty()) {
            return null;
        }
        Pair<Set<ByteBuffer>, Set<ByteBuffer>> result = Pair.of(receivedSessions, sentSessions);
        receivedSessions = new LinkedHashSet<>();
        sentSessions = new LinkedHashSet<>();
        return result;
    }

    synchronized boolean isEmpty() {
        return referenceReceivedSessions.isEmpty() && unconsumedMessages.isEmpty() && receivedSessions.isEmpty()
                && sentSessions.isEmpty() && ackedSessions.isEmpty();
    }
}
