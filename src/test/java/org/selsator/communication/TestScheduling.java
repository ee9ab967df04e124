package org.selsator.communication;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.selsator.ContainerTestUtils;
import org.selsator.InstanceContainer;
import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;

/**
 * A plain NativeSchedulingProvider, as the app's CwebMessages gives one: always online, wakeups
 * on a timer, time from System.nanoTime. Also makes two containers know each other's storage.
 */
public class TestScheduling implements NativeSchedulingProvider {
    /** Check interval the tests ask for: short, yet longer than a read, which the scheduler would otherwise push back by 5 s. */
    public static final long INTERVAL = 500;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TestWakeup");
        thread.setDaemon(true);
        return thread;
    });
    private final InstanceContainer container;
    private volatile Callbacks callbacks;
    private ScheduledFuture<?> wakeup;

    private TestScheduling(InstanceContainer container) {
        this.container = container;
    }

    /** Starts the container's CommScheduler on a new provider. */
    public static TestScheduling start(InstanceContainer container) {
        TestScheduling scheduling = new TestScheduling(container);
        container.getCommScheduler().init(scheduling);
        return scheduling;
    }

    /** Each fetches the other's descriptor from its storage, as adding a contact does. */
    public static void introduce(InstanceContainer a, InstanceContainer b) throws InterruptedException {
        for (InstanceContainer[] pair : new InstanceContainer[][]{{a, b}, {b, a}}) {
            InstanceContainer from = pair[0], to = pair[1];
            if (ContainerTestUtils.poll(() -> from.getRemoteIdentityService()
                    .setRemoteStorageProfile(to.getOwnId(), to.getPublicStorageProfile()) ? true : null) == null)
                throw new IllegalStateException("descriptor not fetched");
        }
    }

    public static SessionId commSession(byte[] peerId) {
        return new SessionId(SessionType.COMM_SESSION, ByteBuffer.wrap(peerId));
    }

    /** Periodic sync of the session every INTERVAL ms, then a wakeup to start at once. */
    public void sync(SessionId sessionId) {
        container.getCommScheduler().requestPeriodicSync(sessionId, INTERVAL, INTERVAL);
        wakeUp();
    }

    public void wakeUp() {
        callbacks.wakeUp();
    }

    @Override
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean hasInternetConnection() {
        return true;
    }

    @Override
    public synchronized void cancelWakeup() {
        if (wakeup != null)
            wakeup.cancel(false);
    }

    @Override
    public long getTime() {
        return System.nanoTime() / 1000000;
    }

    @Override
    public long getNoConnectionRetryInterval() {
        return INTERVAL;
    }

    @Override
    public synchronized void scheduleWakeup(long wakeupAt) {
        cancelWakeup();
        wakeup = timer.schedule(this::wakeUp, Math.max(0, wakeupAt - getTime()), TimeUnit.MILLISECONDS);
    }
}
