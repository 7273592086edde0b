/*
 * Callbacks for an ad's display lifecycle: shown, failed to show, clicked, completed and closed.
 */
package com.calsavex.ads.listeners;

import com.calsavex.ads.ads.Ad;

public abstract class AdListener {

    public abstract void onClosed(Ad ad);

    public abstract void onShown(Ad ad);

    public abstract void onFailedToShow(Ad ad);

    public abstract void onAdCompleted(Ad ad);

    public abstract void onClicked(Ad ad);

}
