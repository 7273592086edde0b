// Stand-in for the Cocos2d-x JS bridge (the game engine is not part of this program): each script
// is logged and kept, with the thread it came on, in evaluated.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String script) {
        Log.i("Cocos2dxJS", script);
        evaluated.add(Thread.currentThread().getName() + ": " + script);
        // The script is never run here, unlike the engine's native evalString.
        return 0;
    }
}
