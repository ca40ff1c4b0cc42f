package com.melrorio.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/** One line of text that scrolls without end, as a marquee; the big floating window shows pushed messages in it. */
public class MelroRioMarqueenText extends TextView {
	public MelroRioMarqueenText(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		// 8 dp of padding on every side, converted to pixels for this screen.
		int pad = LogUtils.getPxFromDip(context, 8);
		setPadding(pad, pad, pad, pad);
	}

	/** A marquee only runs in a focused view; this one never takes focus from the game. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
