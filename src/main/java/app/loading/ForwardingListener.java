/*
 * Receives load and display events for one ad of a WaterfallAdLoader and relays each one to the
 * loader's own listener first, then to the downstream listener, skipping whichever is null. A load
 * success records the ad as loaded in the loader's adStates and lets selectNext pick what to show
 * before either listener is told. A load failure, unless its code is 111 or 112, schedules a later
 * requestAd for the same ad through the looper and main threads. At that point the ad is requested
 * again only if it is still in the loader's list.
 */
package app.loading;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;

import core.AdEntity;
import core.AdError;
import s.AdErrorListener;

import sdk.core.ThreadUtils;

import y.AdInstance;

public final class ForwardingListener implements AdErrorListener {
	public final WaterfallAdLoader loader;
	public final AdErrorListener downstream;
	public final AdInstance ad;

	public ForwardingListener(WaterfallAdLoader loader, AdErrorListener downstream, AdInstance ad) {
		this.loader = loader;
		this.downstream = downstream;
		this.ad = ad;
	}

	/**
	 * Despite its name, this method requests the ad again. Nothing happens unless a_2.ccANLa(1) is
	 * true. Otherwise the request runs on the main thread after the loader's retryTimeout, which
	 * is 15000 ms by default, or after 64000 ms when c_2.iNCn() is zero or less.
	 */
	private void scheduleShow(final AdInstance target) {
		if (a_2.ccANLa(1)) {
			Runnable reload = new Runnable() {
				public final void run() {
					// A loader destroyed meanwhile has emptied its list, and its ads are not requested.
					if (ForwardingListener.this.loader.ads.contains(target)) {
						target.requestAd();
					}
				}
			};
			long delay;
			// falls back to a fixed 64 s delay when no positive value is available
			if (c_2.iNCn() <= 0) {
				delay = 64000L;
			} else {
				delay = (long)ForwardingListener.this.loader.retryTimeout;
			}

			ThreadUtils.runOnMainThread(reload, delay);
		}

	}

	@Override
	public final void onAdLoaded(AdEntity adEntity) {
		// This overwrites any earlier state, so an ad that had timed out (2) and then loaded again
		// is back in the loaded pool before selectNext runs.
		this.loader.adStates.put((AdInstance) adEntity, 0);
		this.loader.selectNext();
		if (this.loader.listener != null) {
			this.loader.listener.onAdLoaded(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdLoaded(adEntity);
		}

	}

	@Override
	public final void onAdClicked(AdEntity adEntity) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdClicked(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdClicked(adEntity);
		}

	}

	@Override
	public final void onAdFailedToLoad(String message, AdError error) {
		// error codes 111 and 112 are not retried
		if (111 != error.code && 112 != error.code) {
			// The hop to the looper thread comes first; scheduleShow then queues the retry on the
			// main thread.
			ThreadUtils.instance.postOnLooperThread(new Runnable() {
				public final void run() {
					ForwardingListener.this.scheduleShow(ad);
				}
			}, 0L);
		}

		if (this.loader.listener != null) {
			this.loader.listener.onAdFailedToLoad(message, error);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdFailedToLoad(message, error);
		}

	}

	@Override
	public final void onAdClosed(AdEntity adEntity) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdClosed(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdClosed(adEntity);
		}

	}

	@Override
	public final void onAdFailedToShow(AdEntity adEntity, AdError error) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdFailedToShow(adEntity, error);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdFailedToShow(adEntity, error);
		}

	}

	@Override
	public final void onAdImpression(AdEntity adEntity) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdImpression(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdImpression(adEntity);
		}

	}

	@Override
	public final void onAdOpened(AdEntity adEntity) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdOpened(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdOpened(adEntity);
		}

	}

	@Override
	public final void onAdShown(AdEntity adEntity) {
		if (this.loader.listener != null) {
			this.loader.listener.onAdShown(adEntity);
		}

		AdErrorListener target = this.downstream;
		if (target != null) {
			target.onAdShown(adEntity);
		}

	}

}
