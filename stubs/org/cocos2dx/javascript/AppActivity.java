// Stand-in for a Cocos2d-x JS game's main activity (the game engine is not part of this program).
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
