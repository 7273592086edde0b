/*
 * Loads every ad in its list at once, keeps each ad's state in adStates, and shows one ad at a
 * time, preferring the earliest loaded ad in list order. load attaches a ForwardingListener to
 * each ad, which reports successes back through adStates and selectNext. start sets running and
 * makes the first choice; stop and destroy clear running, so later selectNext calls do nothing. A
 * shown ad is given firstTimeout milliseconds, after which markFailed marks it timed out, requests
 * it again and passes the turn to the next loaded ad.
 */
package app.loading;

import com.facebook.m.t.s.a_2;
import com.facebook.m.t.s.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import s.AdErrorListener;

import sdk.core.ThreadUtils;

import y.AdInstance;

public final class WaterfallAdLoader extends BaseAdLoader {
	/**
	 * Time in ms that a shown ad keeps its turn. retryTimeout is the wait before a failed ad is
	 * requested again.
	 */
	public int firstTimeout = 15000;
	public int retryTimeout = 15000;
	// ad -> state: 0 loaded, 1 showing, 2 timed out
	public HashMap<AdInstance, Integer> adStates = new HashMap();

	public WaterfallAdLoader(ArrayList ads, boolean running) {
		super(ads, running);
	}

	/**
	 * Called when a showing ad's time runs out. It becomes timed out, is requested again, and
	 * another ad is picked. An ad that destroy has removed from the list is left alone.
	 */
	private void markFailed(AdInstance ad) {
		if (!this.ads.contains(ad)) {
			return;
		}
		this.adStates.remove(ad);
		this.adStates.put(ad, 2);
		ad.requestAd();
		this.selectNext();
	}

	private void startLoading(AdErrorListener downstream) {
		// Each ad is paused and hidden while it loads, so nothing appears until selectNext resumes
		// and shows it.
		Iterator iterator = this.ads.iterator();

		while(iterator.hasNext()) {
			AdInstance ad = (AdInstance)iterator.next();
			ad.listener = new ForwardingListener(this, downstream, ad);
			ad.pause();
			ad.hide();
			ad.requestAd();
		}

	}

	private void scheduleShow(final AdInstance ad) {
		if (a_2.ccANLa(1)) {
			Runnable expire = new Runnable() {
				public final void run() {
					WaterfallAdLoader.this.markFailed(ad);
				}
			};
			long delay;
			// falls back to a fixed 64 s delay when no positive value is available
			if (c_2.iNCn() <= 0) {
				delay = 64000L;
			} else {
				delay = (long)this.firstTimeout;
			}

			ThreadUtils.runOnMainThread(expire, delay);
		}

	}

	private void scheduleStart(final AdErrorListener downstream) {
		if (a_2.ccANLa(1)) {
			ThreadUtils.runOnMainThread(new Runnable() {
				public final void run() {
					WaterfallAdLoader.this.startLoading(downstream);
				}
			}, 0L);
		}

	}

	@Override
	public final void load(final AdErrorListener downstream) {
		ThreadUtils.instance.postOnLooperThread(new Runnable() {
			public final void run() {
				WaterfallAdLoader.this.scheduleStart(downstream);
			}
		}, 0L);
	}

	@Override
	public final void stop() {
		this.running = false;
		Iterator iterator = this.ads.iterator();

		while(iterator.hasNext()) {
			((AdInstance)iterator.next()).hide();
		}

	}

	@Override
	public final void destroy() {
		this.running = false;
		Iterator iterator = this.ads.iterator();

		while(iterator.hasNext()) {
			((AdInstance)iterator.next()).destroy();
		}

		this.ads.clear();
		this.adStates.clear();
	}

	@Override
	public final void start() {
		this.running = true;
		this.selectNext();
	}

	/**
	 * Example with ads [A, B, C] and states {B:0, C:0}: A is skipped, B is shown and set to 1.
	 * When B expires, markFailed sets it to 2, and the next pass finds C loaded, hides and drops
	 * B, and shows C. When several ads are showing or timed out, which one is shown again depends
	 * on HashMap iteration order.
	 */
	public final void selectNext() {
		if (this.running) {
			ArrayList loaded = new ArrayList();
			ArrayList timedOut = new ArrayList();
			ArrayList showing = new ArrayList();
			boolean hasShowing = false;
			Iterator<Map.Entry<AdInstance, Integer>> entries = this.adStates.entrySet().iterator();

			while(entries.hasNext()) {
				Map.Entry<AdInstance, Integer> entry = entries.next();
				int state = (Integer)entry.getValue();
				if (state != 0) {
					if (state != 1) {
						if (state == 2) {
							timedOut.add(entry.getKey());
						}
					} else {
						showing.add(entry.getKey());
						hasShowing = true;
					}
				} else {
					loaded.add(entry.getKey());
				}
			}

			if (!hasShowing) {
				if (!loaded.isEmpty()) {
					Iterator timedOutIterator = timedOut.iterator();

					while(timedOutIterator.hasNext()) {
						AdInstance ad = (AdInstance)timedOutIterator.next();
						ad.hide();
						this.adStates.remove(ad);
					}

					Iterator adIterator = this.ads.iterator();

					while(adIterator.hasNext()) {
						final AdInstance ad = (AdInstance)adIterator.next();
						if (loaded.contains(ad)) {
							// startLoading paused it, so it is resumed before it is shown.
							ad.resume();
							ad.show();
							this.adStates.remove(ad);
							this.adStates.put(ad, 1);
							ThreadUtils.instance.postOnLooperThread(new Runnable() {
								public final void run() {
									WaterfallAdLoader.this.scheduleShow(ad);
								}
							}, 0L);
							break;
						}
					}
				} else {
					// With nothing loaded, an earlier timed-out ad is shown again rather than
					// leaving the slot empty. An empty adStates ends the method here.
					if (timedOut.isEmpty()) {
						return;
					}

					((AdInstance)timedOut.get(0)).show();
				}
			} else {
				((AdInstance)showing.get(0)).show();
			}

		}
	}
}
