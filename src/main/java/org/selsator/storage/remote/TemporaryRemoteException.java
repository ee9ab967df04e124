package org.selsator.storage.remote;

/**
 * Thrown by a SpecificStorageClient to mark a remote failure as temporary.
 */
@SuppressWarnings("serial")
public class TemporaryRemoteException extends Exception {
}
