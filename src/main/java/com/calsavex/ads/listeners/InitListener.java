/*
 * Callback reporting either successful initialisation or the error that stopped it.
 */
package com.calsavex.ads.listeners;

import com.calsavex.ads.exceptions.DIOError;

public interface InitListener {

    void onInit();

    void onInitError(DIOError err);
}
