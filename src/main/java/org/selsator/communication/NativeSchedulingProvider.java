package org.selsator.communication;

/**
 * Timers and connectivity of the host platform, used by CommScheduler. All times are in the
 * provider's own millisecond base (getTime).
 */
public interface NativeSchedulingProvider {

    interface Callbacks {
        void wakeUp();
    }

    /**
     * Called once by CommScheduler.init. The provider calls wakeUp when a scheduled wakeup is due.
     */
    void setCallbacks(Callbacks callbacks);

    boolean hasInternetConnection();

    void cancelWakeup();

    long getTime();

    long getNoConnectionRetryInterval();

    /**
     * Replaces any pending wakeup; wakeupAt is in the getTime base.
     */
    void scheduleWakeup(long wakeupAt);
}
