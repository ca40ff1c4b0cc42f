// Stand-in for cocos2d-x's activity (the game engine, not rebuilt here): a plain Activity. The
// engine's native side (libgame) is not loaded under Robolectric, where the game's native methods do
// nothing.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
