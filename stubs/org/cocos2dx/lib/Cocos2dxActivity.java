// Stand-in for the Cocos2d-x engine's activity (the game engine is not part of this program): its
// GL thread is one worker thread named "GLThread".
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static HandlerThread glThread;

    public void runOnGLThread(Runnable runnable) {
        synchronized (Cocos2dxActivity.class) {
            if (glThread == null) {
                glThread = new HandlerThread("GLThread");
                glThread.start();
            }
        }
        // Posts to one thread shared by all activities; Cocos2d-x queues the runnable on the
        // activity's GL surface view.
        new Handler(glThread.getLooper()).post(runnable);
    }
}
