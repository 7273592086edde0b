/*
 * Gives an MA2AmazonAdapter load 20 seconds, with empty one-second ticks. If the timer is not
 * cancelled first, it reports "load time out" through handleAdapterFail and removes its own timers
 * entry.
 */
package ads.mediation;

import android.os.CountDownTimer;

import com.cfqy.sdk.ma2.adapters.amazon.MA2AmazonAdapter;

public final class AmazonLoadTimer extends CountDownTimer {
    public final AbstractAdLoader loader;
    public final MA2AmazonAdapter adapter;

    public AmazonLoadTimer(AbstractAdLoader loader, MA2AmazonAdapter adapter) {
        super(20000L, 1000L);
        this.loader = loader;
        this.adapter = adapter;
    }

    public final void onTick(long millisUntilFinished) {}

    public final void onFinish() {
        this.loader.handleAdapterFail(this.adapter, "load time out");
        this.loader.timers.remove(this.adapter);
    }
}
