// Stand-in for the game's push server (msg.gamesdk.example:8080, not rebuilt here; stubs/hosts points
// that name at this machine). Each client says who it is with one line "uid,game"; send() writes a
// message line to every client.
package example.gamesdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushServer {
	private final ServerSocket server = new ServerSocket();
	/** The first line of each client, in order. */
	public final List<String> hellos = Collections.synchronizedList(new ArrayList<String>());
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

	private PushServer() throws Exception {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 8080));
		Thread accept = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Socket client = server.accept();
						hellos.add(new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8")).readLine());
						clients.add(client);
					}
				} catch (Exception e) {
					// closed by stop()
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static PushServer start() throws Exception {
		return new PushServer();
	}

	public void send(String message) throws Exception {
		synchronized (clients) {
			for (Socket client : clients) {
				OutputStream out = client.getOutputStream();
				out.write((message + "\n").getBytes("UTF-8"));
				out.flush();
			}
		}
	}

	public void stop() throws Exception {
		server.close();
		synchronized (clients) {
			for (Socket client : clients) {
				client.close();
			}
		}
	}
}
