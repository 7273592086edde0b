/*
 * Gives an MA2MaxAdapter load 300 seconds, with empty one-second ticks. If the timer is not
 * cancelled first, it reports "load timeout" through handleLoadFailed and removes its own timers
 * entry.
 */
package ads.mediation;

import android.os.CountDownTimer;

import com.cfqy.sdk.ma2.adapters.max.MA2MaxAdapter;

public final class MaxLoadTimer extends CountDownTimer {
    public final AbstractAdLoader loader;
    public final MA2MaxAdapter adapter;

    public MaxLoadTimer(AbstractAdLoader loader, MA2MaxAdapter adapter) {
        super(300000L, 1000L);
        this.loader = loader;
        this.adapter = adapter;
    }

    public final void onTick(long millisUntilFinished) {}

    public final void onFinish() {
        this.loader.handleLoadFailed(this.adapter, "load timeout");
        this.loader.timers.remove(this.adapter);
    }
}
