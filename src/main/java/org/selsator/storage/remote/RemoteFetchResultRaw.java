package org.selsator.storage.remote;

public class RemoteFetchResultRaw extends RemoteFetchResult {
    /**
     * Failure result with its exception and number of consecutive errors. The byte[] form holds
     * fetched data.
     */
    public RemoteFetchResultRaw(Exception e, int numConsecutiveErrors) {
        super(e, numConsecutiveErrors);
    }

    public RemoteFetchResultRaw(byte[] bytes) {
        super(bytes);
    }
}
