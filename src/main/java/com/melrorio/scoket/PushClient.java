package com.melrorio.scoket;

import com.melrorio.queue.DequeueMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;

/**
 * Client of the push server: it says who it is with one line "uid,game", then hands each UTF-8 line
 * the server sends to its observers.
 */
public class PushClient extends Observable implements Runnable {
	private final InetAddress host;
	private final int port;
	private final Integer uid;
	private final String game;

	public PushClient(InetAddress host, int port, Integer uid, String game) {
		this.host = host;
		this.port = port;
		this.uid = uid;
		this.game = game;
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			// Blocking connect with no timeout set here. Run it on its own thread.
			socket = new Socket(host, port);
			OutputStream out = socket.getOutputStream();
			// For uid 42 and game "g" this sends "42,g\n". A null uid sends "null".
			out.write((uid + "," + game + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Blocks for each line and ends when the server closes. This run never reconnects.
			for (String line; (line = in.readLine()) != null;) {
				// Needed before every notifyObservers, which otherwise does nothing.
				setChanged();
				notifyObservers(line);
			}
		} catch (Exception e) {
			// Any error ends the run. The finally block still closes the socket.
			System.out.println("PushClient: " + e);
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** Queues each pushed message for the floating window. */
	public class Listener implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// Runs on the socket thread. offer on this unbounded queue always succeeds.
			DequeueMessage.queue.offer((String) data);
		}
	}
}
