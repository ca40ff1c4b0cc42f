package com.melrorio.queue;

import com.melrorio.sdk.MelroRioSNS;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows pushed messages one after the other: each one taken from the queue becomes the text of the
 * big floating window, which the SDK's handler then shows (or hides while the app is in the background).
 */
public class DequeueMessage implements Runnable {
	public static final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	/** The message the big floating window shows. */
	public static volatile String message = "";
	/** How long the big floating window shows one message. */
	private static final long SHOW_MILLIS = 5000;

	@Override
	public void run() {
		try {
			while (true) {
				// One message at a time, whichever loop takes it: the window holds each one while its
				// scrolling text is read, then the next is taken.
				synchronized (queue) {
					message = queue.take();
					// message is written before the signal, and it is volatile, so the handler
					// reads the new text.
					MelroRioSNS.myHandler.sendEmptyMessage(11);
					// Sleeping inside the lock stops a second loop from taking the next message
					// while this one shows. Five queued messages take at least 25 s.
					Thread.sleep(SHOW_MILLIS);
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag, and the loop ends.
			Thread.currentThread().interrupt();
		}
	}
}
