package org.selsator.crypto;

import org.selsator.identity.RemoteIdentityFetcher;

/**
 * The services a decoding may use: the own identity for PK layers, signatures by self and the
 * recipient check, and the fetcher for other signers. Both may be absent.
 */
public class CryptoContext {
    CryptoHelper cryptoHelper;
    RemoteIdentityFetcher remoteIdentityFetcher;

    public static CryptoContext create() {
        return new CryptoContext();
    }

    public CryptoContext setCryptoHelper(CryptoHelper cryptoHelper) {
        this.cryptoHelper = cryptoHelper;
        return this;
    }

    public CryptoContext setRemoteIdentityFetcher(RemoteIdentityFetcher remoteIdentityFetcher) {
        this.remoteIdentityFetcher = remoteIdentityFetcher;
        return this;
    }
}
