/*
 * Replaces the game activity's native engine methods under Robolectric with static methods that
 * each append one line per call to a shared list: the method name followed by its arguments,
 * separated by spaces. Tests read and clear natives to see which engine calls the Java side made,
 * and in what order.
 */
package com.alnelia;

import com.alnelia.huanzhuang.NuanNuanAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records the calls the game's Java side makes into its native engine, which does not run here. */
@Implements(NuanNuanAndroid.class)
public class ShadowNuanNuanAndroid extends ShadowActivity {
	/**
	 * Wrapped with Collections.synchronizedList so adds from any thread are serialised; being
	 * static, it keeps its entries across tests until someone clears it.
	 */
	public static final List<String> natives = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected static void getChanelID(int channelid) {
		natives.add("getChanelID " + channelid);
	}

	@Implementation
	protected static void sendContent(String contentDate) {
		natives.add("sendContent " + contentDate);
	}

	@Implementation
	protected static void statementAndMoregame(int isCMCC, int isShowMoregame, int isStatement) {
		natives.add("statementAndMoregame " + isCMCC + " " + isShowMoregame + " " + isStatement);
	}

	@Implementation
	protected static void buyMMFail() {
		natives.add("buyMMFail");
	}

	@Implementation
	protected static void onBuyItemOver() {
		natives.add("onBuyItemOver");
	}

	@Implementation
	protected static void onBuyItemOver2(int tag) {
		natives.add("onBuyItemOver2 " + tag);
	}
}
