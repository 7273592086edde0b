/*
 * A Handler that runs only posted runnables, logging any Exception they throw and not rethrowing
 * it, so the looper thread keeps running.
 */
package sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cfqy.sdk.utils.LogUtil;

public final class LooperHandler extends Handler
{
	public LooperHandler(Looper looper)
	{
		super(looper);
	}

	// Posted runnables reach dispatchMessage, never handleMessage, so they are caught here.
	@Override
	public final void dispatchMessage(Message msg)
	{
		Runnable run = msg.getCallback();

		// Messages without a callback are ignored, since handleMessage is never called.
		if(run != null)
		{
			try
			{
				run.run();
			}
			catch (Exception ex)
			{
				LogUtil.logError("ExecuteWithLooperThread exception:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
}
