package org.selsator.communication;

import org.selsator.schemas.comm.session.CommSessionSeed;
import org.selsator.schemas.identity.IdentityDescriptor;

/**
 * Optional fast path for session seeds. Seeds always travel through PrivateBroadcastService as
 * well, so without a push transport (this base class) the peer still finds them when it polls.
 * A transport overrides tryPushCommSessionSeed and hands seeds it receives to the callback.
 */
public class CommSessionPushService {

    public interface Callback {
        void onSessionSeedPushReceived(byte[] remoteId, CommSessionSeed seed);
    }

    protected volatile Callback callback;

    /**
     * @return true if the seed was handed to a push transport.
     */
    public boolean tryPushCommSessionSeed(IdentityDescriptor remoteDescriptor, CommSessionSeed seed, long expiresAtMillis) {
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
