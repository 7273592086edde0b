/*
 * Callback receiving either a loaded ad or the error that stopped loading.
 */
package com.calsavex.ads.listeners;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.exceptions.DIOError;

public interface AdLoadListener {

    void onLoaded(Ad adResponse);

    void onFailedToLoad(DIOError err);
}
