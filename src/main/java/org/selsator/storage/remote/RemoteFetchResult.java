package org.selsator.storage.remote;

/**
 * Result of a remote fetch: either the data (null when the file was not found) or the error with
 * the number of consecutive failed fetches of that file.
 */
public class RemoteFetchResult {
    private final byte[] data;
    private final Exception error;
    private final int numConsecutiveErrors;

    protected RemoteFetchResult(Exception error, int numConsecutiveErrors) {
        this.data = null;
        this.error = error;
        this.numConsecutiveErrors = numConsecutiveErrors;
    }

    protected RemoteFetchResult(byte[] data) {
        this.data = data;
        this.error = null;
        this.numConsecutiveErrors = 0;
    }

    public byte[] getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }

    public int getNumConsecutiveErrors() {
        return numConsecutiveErrors;
    }
}
