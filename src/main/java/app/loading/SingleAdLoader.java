/*
 * Drives only the first ad of its list. load attaches a listener to that ad, requests it, and then
 * shows or hides it according to running; start later resumes and shows it on the main thread.
 * Every event from that ad goes to the loader's listener and then to the callback given to load,
 * each skipped when null. stop and destroy act on every ad in the list but leave the list and the
 * running flag as they are.
 */
package app.loading;

import com.facebook.m.t.s.a_2;

import java.util.ArrayList;
import java.util.Iterator;

import core.AdEntity;
import core.AdError;
import s.AdErrorListener;

import sdk.core.ThreadUtils;

import y.AdInstance;

public final class SingleAdLoader extends BaseAdLoader {
	public SingleAdLoader(ArrayList ads, boolean running) {
		super(ads, running);
	}

	/**
	 * Does nothing on an empty list or a null first entry. resume comes before show, mirroring the
	 * pause before hide in stop.
	 */
	private void playFirst() {
		if (this.ads.size() > 0) {
			AdInstance ad = (AdInstance)this.ads.get(0);
			if (ad != null) {
				ad.resume();
				ad.show();
			}
		}

	}

	private void schedulePlay() {
		// The play is queued only when a_2.ccANLa(1) is true; otherwise start has no effect.
		if (a_2.ccANLa(1)) {
			ThreadUtils.runOnMainThread(new Runnable() {
				public final void run() {
					SingleAdLoader.this.playFirst();
				}
			}, 0L);
		}

	}

	@Override
	public final void load(final AdErrorListener callback) {
		if (this.ads.size() > 0) {
			AdInstance ad = (AdInstance)this.ads.get(0);
			if (ad != null) {
				// The callback must be an a_2.j or null; otherwise this cast throws
				// ClassCastException before the ad is touched.
				final a_2.j checkedCallback = (a_2.j) callback;
				// This replaces any listener the ad already had, so only the callback from the
				// most recent load call hears the ad's events.
				ad.listener = new AdErrorListener() {
					@Override
					public final void onAdLoaded(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdLoaded(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdLoaded(adEntity);
						}

					}

					@Override
					public final void onAdClicked(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdClicked(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdClicked(adEntity);
						}

					}

					@Override
					public final void onAdFailedToLoad(String message, AdError error) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdFailedToLoad(message, error);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdFailedToLoad(message, error);
						}

					}

					@Override
					public final void onAdClosed(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdClosed(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdClosed(adEntity);
						}

					}

					@Override
					public final void onAdFailedToShow(AdEntity adEntity, AdError error) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdFailedToShow(adEntity, error);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdFailedToShow(adEntity, error);
						}

					}

					@Override
					public final void onAdImpression(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdImpression(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdImpression(adEntity);
						}

					}

					@Override
					public final void onAdOpened(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdOpened(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdOpened(adEntity);
						}

					}

					@Override
					public final void onAdShown(AdEntity adEntity) {
						if (SingleAdLoader.this.listener != null) {
							SingleAdLoader.this.listener.onAdShown(adEntity);
						}

						AdErrorListener target = (AdErrorListener) checkedCallback;
						if (target != null) {
							target.onAdShown(adEntity);
						}

					}
				};
				ad.requestAd();
				// This class never writes running, so the choice here follows the value given to
				// the constructor or set from outside. The request above is made either way.
				if (this.running) {
					ad.resume();
					ad.show();
				} else {
					ad.pause();
					ad.hide();
				}
			}
		}

	}

	@Override
	public final void stop() {
		Iterator iterator = this.ads.iterator();

		while(iterator.hasNext()) {
			AdInstance ad = (AdInstance)iterator.next();
			ad.pause();
			ad.hide();
		}

	}

	/**
	 * Ads are paused before being destroyed and stay in the list, so a later load or start still
	 * reaches the first of them.
	 */
	@Override
	public final void destroy() {
		Iterator iterator = this.ads.iterator();

		while(iterator.hasNext()) {
			AdInstance ad = (AdInstance)iterator.next();
			ad.pause();
			ad.destroy();
		}

	}

	/**
	 * The call goes through the looper thread and then the main thread, so the first ad plays some
	 * time after start returns, not during it.
	 */
	@Override
	public final void start() {
		ThreadUtils.instance.postOnLooperThread(new Runnable() {
			public final void run() {
				SingleAdLoader.this.schedulePlay();
			}
		}, 0L);
	}
}
