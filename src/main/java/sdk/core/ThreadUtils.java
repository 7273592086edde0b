/*
 * Runs work on chosen threads: a fixed pool of two threads, one lazily started high-priority
 * HandlerThread served by a LooperHandler, and the main looper. The static instance is built in
 * the static initializer, before any getInstance call. On both looper paths a delay above zero
 * always posts, while zero or less runs the runnable inline when the caller is already on the
 * target looper, so in that case it can run ahead of work posted earlier.
 */
package sdk.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cfqy.sdk.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils
{
public final ExecutorService threadPool;
public HandlerThread looperThread;
public LooperHandler looperHandler;
static
{
instance = new ThreadUtils();
}

public static final ThreadUtils instance;
public ThreadUtils()
{
// At most two pool tasks run at once; further tasks wait in the pool's queue.
threadPool = Executors.newFixedThreadPool(2);
looperThread = null;
}
public static ThreadUtils getInstance()
{
return instance;
}

public final void executeInThreadPool(Runnable run)
{
if(run != null) {
try {
// execute throws if the pool rejects the task; that is logged here and not rethrown.
threadPool.execute(run);
}
catch (Exception ex) {
LogUtil.logError("ExecuteWithThreadPool exception:" + ex.getMessage());
ex.printStackTrace();
}
}
}

public final void postOnLooperThread(Runnable run, long delay){
    if(run != null){
      // The handler thread is created once, on first use, and then reused for every later post.
      synchronized (this) {
      if(looperThread == null){
        looperThread = new HandlerThread("MJHandlerThread");
        looperThread.setPriority(Thread.MAX_PRIORITY);
        looperThread.start();
looperHandler = new LooperHandler(looperThread.getLooper());
        }
      }
      if(delay > 0L){
        Handler hndl = looperHandler;
        hndl.postDelayed(run, delay);
        }
      else{
        // already on the looper thread: run directly
        if(Looper.myLooper() == looperThread.getLooper()){
          run.run();
          }
        else{
          Handler hndl = looperHandler;
          hndl.post(run);
          }
        }
      }
    }

public final void postOnLooper(Runnable run)
{
this.postOnLooperThread(run, 0L);
}

public final void postOnLooperDelayed(Runnable run, long delay) {
this.postOnLooperThread(run, delay);
}public static void postOnMainThread(Runnable run)
{
runOnMainThread(run, 0L);
}

public static void postOnMainThreadDelayed(Runnable run, long delay)
{
runOnMainThread(run, delay);
}

public static void runOnMainThread(Runnable run, long delay)
	{
		if(run != null)
		{
			try
			{
				if(delay > 0)
				{
					// A new Handler on the main looper is made for each call, and exceptions from
					// an inline run are caught and logged too.
					Handler hndl = new Handler(Looper.getMainLooper());
					hndl.postDelayed(run, delay);
				}
				else
				{
					if(Looper.getMainLooper() == Looper.myLooper())
					{
						run.run();
					}
					else
					{
						Handler hndl = new Handler(Looper.getMainLooper());
						hndl.post(run);
					}
				}
			}
			catch (Exception ex)
			{
				LogUtil.logError("ExecuteOnMainThread exception:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
public static final class BatchTask extends AsyncTask<Runnable, Object, Object>
{
@Override
public final Object doInBackground(Runnable[] runArray)
{
if(runArray != null)
{
try
{
// Runnables run in array order on one background thread, and an exception stops the rest of the
// batch.
for(Runnable run : runArray)
{
run.run();
}
}
catch (Exception ex)
{
LogUtil.logError("doInBackground exception:"+ex.getMessage());
ex.printStackTrace();
}
}
return null;
}
}
}
