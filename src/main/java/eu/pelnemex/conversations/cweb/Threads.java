/*
 * Static helpers run work off the caller's thread: on a fresh thread, either fire-and-forget or
 * blocking until its result is ready, or on single-thread scheduled executors whose subclass logs
 * the failure of any task. Background tasks share one worker running just below normal priority,
 * so submitted and delayed tasks run one at a time, in order of due time.
 */
package eu.pelnemex.conversations.cweb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Threads {
  private static final ScheduledExecutorService highPriorityExecutorService =
      new ExceptionCatchingScheduledThreadPoolExecutor(1);

  private static final ScheduledExecutorService lowPriorityExecutorService =
    new ExceptionCatchingScheduledThreadPoolExecutor(1, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread workerThread = new Thread(r);
        // NORM_PRIORITY is 5, so background workers run at 4 and yield to normal-priority threads.
        workerThread.setPriority(Thread.NORM_PRIORITY - 1);
        return workerThread;
      }
    });

  private static final Handler mainThreadHandler =
      new Handler(Looper.getMainLooper());

  /**
   * Waits until the thread has finished; an interrupt does not end the wait early, and the
   * interrupt status is restored before this returns.
   */
  public static void join(Thread t) {
    boolean interrupted = false;
    while (true) {
      try {
        t.join();
        break;
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

  public static Thread runAsNewThread(Runnable r) {
    Thread thread = new Thread(r);
    thread.start();
    return thread;
  }

  public static <T> T runAsNewThreadBlocking(Supplier<T> supplier) {
    // The list carries the result out of the lambda, which cannot assign a local, and the join
    // orders the write before the read. If the supplier throws, the list stays empty and get(0)
    // throws IndexOutOfBoundsException.
    List<T> list = new ArrayList<>();
    join(runAsNewThread(() -> list.add(supplier.get())));
    return list.get(0);
  }

  public static void submitBackgroundTask(Runnable r) {
    lowPriorityExecutorService.submit(r);
  }

  public static void submitBackgroundTask(Runnable r, long delay) {
    // The delay is in milliseconds, so 5000 runs the task about five seconds later.
    lowPriorityExecutorService.schedule(r, delay, TimeUnit.MILLISECONDS);
  }

  private static class ExceptionCatchingScheduledThreadPoolExecutor
      extends ScheduledThreadPoolExecutor {

    public ExceptionCatchingScheduledThreadPoolExecutor(int corePoolSize) {
      super(corePoolSize);
    }

    public ExceptionCatchingScheduledThreadPoolExecutor(int corePoolSize, java.util.concurrent.ThreadFactory threadFactory) {
      super(corePoolSize, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
      super.afterExecute(r, t);
      // Exceptions of submitted tasks are held inside the future; unwrap them so they get logged.
      if (t == null && r instanceof Future<?>) {
        // A one-shot task has finished by now, so get returns at once, rethrowing the task's
        // failure wrapped in ExecutionException.
        try {
          ((Future<?>) r).get();
        } catch (CancellationException | InterruptedException ce) {
          t = ce;
        } catch (ExecutionException ee) {
          t = ee.getCause();
        }
      }
      if (t != null) {
        // The message is empty because the throwable carries the stack trace.
        Log.e("afterExecute", "", t);
      }
    }
  }
}
