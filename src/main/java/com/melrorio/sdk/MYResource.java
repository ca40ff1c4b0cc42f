package com.melrorio.sdk;

import android.content.Context;

/**
 * Finds the app's resources by type and name, so the SDK needs no R class of its own.
 */
public class MYResource {
	/**
	 * Returns 0 when the app has no resource of that type and name. Callers pass the result on
	 * without checking it.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
