package org.selsator.storage.remote;

public class RemoteFetchResultRaw extends RemoteFetchResult {
    /**
     * Failure result with its exception and status code. The byte[] form holds fetched data.
     */
    public RemoteFetchResultRaw(Exception e, int statusCode) {
        super(e, statusCode);
    }

    public RemoteFetchResultRaw(byte[] bytes) {
        super(bytes);
    }
}
