package com.calvonia.adplugincore;

import ads.mediation.RewardedVideoController;

/** The ad core of the wall screens: callback is the game's listener. */
public class AdCoreManager {
    private static final AdCoreManager instance = new AdCoreManager();
    public static Callback callback;

    public interface Callback {
        void onWallClose();

        void onExit();

        void onAppClick(String packageName);
    }

    public static AdCoreManager getInstance() {
        return instance;
    }

    /** Frees the loaded ads before the game exits. */
    public void release() {
        // Holds the controllers' lock across both the loop and the clear.
        synchronized (RewardedVideoController.lock) {
            // Only each controller's Max adapter is destroyed; the map is then emptied.
            for (Object c : RewardedVideoController.instances.values()) {
                RewardedVideoController controller = (RewardedVideoController) c;
                if (controller.maxAdapter != null) {
                    controller.maxAdapter.onDestroy();
                }
            }
            RewardedVideoController.instances.clear();
        }
    }
}
