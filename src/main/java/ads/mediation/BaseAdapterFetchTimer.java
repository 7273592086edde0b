/*
 * Gives an MA2BaseAdapter load 20 seconds, with empty one-second ticks. If the timer is not
 * cancelled first, it reports "load timeout" through the loader's onLoadFailed and removes its own
 * timers entry.
 */
package ads.mediation;

import android.os.CountDownTimer;

import com.cfqy.sdk.ma2.adapters.MA2BaseAdapter;

public final class BaseAdapterFetchTimer extends CountDownTimer {
    public final AbstractAdLoader loader;
    public final MA2BaseAdapter adapter;

    public BaseAdapterFetchTimer(AbstractAdLoader loader, MA2BaseAdapter adapter) {
        super(20000L, 1000L);
        this.loader = loader;
        this.adapter = adapter;
    }

    public final void onTick(long millisUntilFinished) {}

    public final void onFinish() {
        this.loader.onLoadFailed(this.adapter, "load timeout");
        this.loader.timers.remove(this.adapter);
    }
}
