/*
 * Keeps the chat messages in one static list that a translucent ListView shows; setList replaces
 * that list and refreshes the adapter of the view built last.
 */
package com.melrorio.sdk;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** The chat list: one row per message of the last login. */
public class MelroRioChat extends ListView {
	/**
	 * Static and shared by every view, so calling setList before any view exists still works: the
	 * next view built wraps this same list and shows it.
	 */
	private static final ArrayList<String> messages = new ArrayList<String>();
	private static ArrayAdapter<String> adapter;

	public MelroRioChat(Context context) {
		super(context);
		setBackgroundColor(0x99000000);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, messages);
		setAdapter(adapter);
	}

	public static void setList(ArrayList<String> msgs) {
		messages.clear();
		messages.addAll(msgs);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
