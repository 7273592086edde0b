/*
 * A background thread detects when the Android main thread stops handling messages. Each pass adds
 * the timeout to elapsedTime and posts a TickRunnable to the main looper if none is pending, then
 * sleeps for the timeout. When the main thread runs the tick, it resets elapsedTime and reported.
 * If elapsedTime is still non-zero after the sleep and nothing is reported yet, the thread builds
 * an AnrError and passes it to the handler. If a debugger is attached, it only logs a warning
 * instead. The two threads share elapsedTime and reported through volatile fields.
 */
package anr;

import watchdog.AnrError;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.cfqy.sdk.utils.LogUtil;

/**
 * Call start() once; run() loops until the thread is interrupted or the handler throws.
 */
public final class AnrWatchDog extends Thread {
   public static final ThrowingAnrHandler THROWING_HANDLER = new ThrowingAnrHandler();
   public static final DefaultReporter DEFAULT_REPORTER = new DefaultReporter();
   public static final DefaultFilter DEFAULT_FILTER = new DefaultFilter();
   public AnrHandler handler;
   public final Handler mainHandler;
   public final int timeoutMs;
   public DefaultFilter filter;
   public DefaultReporter reporter;
   public String processName;
   /**
    * Zero means the last tick ran and none is pending; otherwise it holds the milliseconds since
    * the pending tick was posted.
    */
   public volatile long elapsedTime;
   /**
    * Stops a single stall from being reported again on every pass until the main thread resets it.
    */
   public volatile boolean reported;
   public final TickRunnable tickRunnable;


   public AnrWatchDog() {
      this.handler = THROWING_HANDLER;
      this.reporter = DEFAULT_REPORTER;
      this.filter = DEFAULT_FILTER;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.processName = "";
      this.elapsedTime = 0L;
      this.reported = false;
      this.tickRunnable = new TickRunnable();
      // The same 4000 ms is both the posting period and the stall threshold. A tick that is still
      // pending after one full sleep counts as a stall.
      this.timeoutMs = 4000;
   }

   @Override
   public final void run() {
      this.setName("|ANR-WatchDog|");
      int interval = this.timeoutMs;

      while(!this.isInterrupted()) {
         // A tick is posted only when the previous one has run, so at most one is ever queued.
         // Example: elapsedTime goes 0 to 4000 and a tick is posted. If the tick has not run after
         // the sleep, the next pass makes it 8000 without posting.
         boolean needPost = this.elapsedTime == 0L;
         this.elapsedTime += (long)interval;
         if (needPost) {
            this.mainHandler.post(this.tickRunnable);
         }

         try {
            Thread.sleep((long)interval);
         } catch (InterruptedException e) {
            this.filter.getClass();
            LogUtil.logWarn("whatchdog Interrupted: " + e.getMessage());
            break;
         }

         // A non-zero value here means the posted tick has not run within one full interval.
         if (this.elapsedTime != 0L && !this.reported) {
            if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
               AnrError error;
               this.reporter.getClass();
               // The constructor sets processName to "", not null, so forProcess is used unless a
               // caller assigns null.
               if (this.processName != null) {
                  error = AnrError.forProcess(this.elapsedTime, this.processName);
               } else {
                  error = AnrError.forElapsed(this.elapsedTime);
               }

               // With THROWING_HANDLER the error is thrown on this thread, which leaves the loop
               // and ends the watchdog.
               this.handler.onAnr(error);
               interval = this.timeoutMs;
               this.reported = true;
            } else {
               LogUtil.logWarn("watchdog An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
               this.reported = true;
            }
         }
      }

   }

   private static class DefaultFilter {
   }

   private static class DefaultReporter {
   }

   private static class ThrowingAnrHandler implements AnrHandler {
      @Override
      public final void onAnr(AnrError error) {
         // onAnr has no throws clause, so AnrError must be unchecked. Throwing it ends the
         // watchdog thread's run().
         throw error;
      }
   }

   public interface AnrHandler {
      void onAnr(AnrError error);
   }

   // Runs on the main thread; resets the counter to show the main thread is responsive
   private class TickRunnable implements Runnable {
      @Override
      public final void run() {
         // Runs on the main thread, so by the time it executes the main looper has processed
         // everything queued before the tick.
         AnrWatchDog.this.elapsedTime = 0L;
         AnrWatchDog.this.reported = false;
      }
   }
}
