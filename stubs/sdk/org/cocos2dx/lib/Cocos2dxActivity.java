// Stand-in for cocos2d-x's activity (the game engine, not rebuilt here): a plain Activity. The
// engine's native side (libgame) is not loaded under Robolectric, where the game's native methods do
// nothing. As the engine's view does on a phone, it takes the back and menu key-downs (the engine
// hands them to the native game), so the activity never tracks them and their key-ups do nothing.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.KeyEvent;

public class Cocos2dxActivity extends Activity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
