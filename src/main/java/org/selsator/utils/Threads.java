/*
 * Runs tasks on two shared static scheduled pools, with delays given in milliseconds. One is a
 * single low-priority thread for background and periodic work, and the other has four core threads
 * for regular tasks. Both pools log exceptions that tasks throw. The remaining helpers wrap
 * blocking calls and swallow InterruptedException.
 */
package org.selsator.utils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Threads {
  private static final Logger log = LoggerFactory.getLogger(Threads.class);

  /**
   * One thread, so background tasks run one after another and a slow task delays later ones.
   */
  private static final ScheduledExecutorService lowPriorityExecutorService = new ExceptionCatchingScheduledThreadPoolExecutor(1, new ThreadFactory() {
    @Override public Thread newThread(Runnable r) {
      Thread lowPriorityExecutor = new Thread(r, "LowPriorityExecutor");
      lowPriorityExecutor.setPriority(Thread.NORM_PRIORITY - 1);
      return lowPriorityExecutor;
    }
  });

  private static final ScheduledExecutorService highPriorityExecutorService = new ExceptionCatchingScheduledThreadPoolExecutor(4);

  public static Object getChecked(Future<?> future) {
    // Stays null when the task failed or the wait was interrupted, and also for a Runnable that
    // finished normally, so null does not tell these apart.
    Object result = null;
    try {
      result = future.get();
    } catch (InterruptedException e) {
    } catch (ExecutionException e) {
    }
    return result;
  }

  public static void sleepChecked(long timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
    }
  }

  public static Future<?> submitBackgroundTask(Runnable task) {
    return lowPriorityExecutorService.submit(task);
  }

  public static void submitBackgroundTaskPeriodically(Runnable task, long delay, long interval) {
    // Under fixed-rate scheduling, a run that throws cancels all later runs.
    lowPriorityExecutorService.scheduleAtFixedRate(task, delay, interval, TimeUnit.MILLISECONDS);
  }

  public static Future<?> submitTask(Runnable task) {
    return highPriorityExecutorService.submit(task);
  }

  public static ScheduledFuture<?> submitTask(Runnable task, long delay) {
    return highPriorityExecutorService.schedule(task, delay, TimeUnit.MILLISECONDS);
  }

  /**
   * The caller must hold object's monitor, as Object.wait requires, or
   * IllegalMonitorStateException is thrown.
   */
  public static void waitChecked(Object object) {
    try {
      object.wait();
    } catch (InterruptedException e) { }
  }

  /**
   * Returns true only when interrupted; a timeout, a notify or a spurious wakeup all return false.
   */
  public static boolean waitChecked(Object object, long ms) {
    try {
      object.wait(ms);
    } catch (InterruptedException e) {
      return true;
    }
    return false;
  }

  private static class ExceptionCatchingScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    public ExceptionCatchingScheduledThreadPoolExecutor(int corePoolSize) {
      super(corePoolSize);
    }

    public ExceptionCatchingScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory factory) {
      super(corePoolSize, factory);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable t) {
      super.afterExecute(runnable, t);
      // Tasks given to submit or schedule are wrapped in a Future that captures their exception,
      // so t arrives null and the cause has to be pulled out through get.
      if (t == null && runnable instanceof Future<?>) {
        try {
          // A periodic task's Future is not done after a normal run, so get is called only on
          // finished futures; otherwise it would block the worker thread.
          if (((Future<?>) runnable).isDone() || ((Future<?>) runnable).isCancelled()) {
            ((Future<?>) runnable).get();
          }
        } catch (CancellationException ignore) {
        } catch (InterruptedException ignore) {
        } catch (ExecutionException e) {
          t = e.getCause();
        }
      }
      if (t != null) {
        log.error("Threads.afterExecute", t);
      }
    }

  }

}
