/*
 * The TCP connection to the game server (singleton). A reader thread reads frames (command byte,
 * int length, payload) and hands each message to GameSrc on the libGDX thread; RSendMessage drains
 * vMessage. A connection that drops returns the player to the login screen.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class Session {

	/** Holds the socket's output stream that RSendMessage writes to. */
	public static class Writer {
		public DataOutputStream dos;
	}

	private static Session instance;

	/** Messages queued but not yet written (HUD notice while above 0). */
	public static volatile int pendingCount;

	public final Vector vMessage = new Vector();
	public final Object lockSendMessage = new Object();
	public Writer writer;
	public volatile boolean isConnected;
	public volatile boolean waitThreadSend;
	public int countSend;

	private Socket socket;
	private Thread readThread, sendThread;

	public static Session gI() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/** Opens the connection (5 s timeout) and starts both threads; false when it fails. */
	public boolean connect(String host, int port) {
		close();
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			s.setTcpNoDelay(true);
			writer = new Writer();
			writer.dos = new DataOutputStream(s.getOutputStream()) {
				@Override
				public void flush() throws IOException {
					super.flush();
					pendingCount = vMessage.size();
				}
			};
			// Messages queued before this connection belong to no session.
			vMessage.removeAllElements();
			pendingCount = 0;
			countSend = 0;
			socket = s;
			isConnected = true;
			readThread = new Thread(() -> readLoop(s), "session-read");
			readThread.setDaemon(true);
			readThread.start();
			sendThread = new Thread(new RSendMessage(this), "session-send");
			sendThread.setDaemon(true);
			sendThread.start();
			return true;
		} catch (Exception e) {
			Utlis.println(e);
			isConnected = false;
			return false;
		}
	}

	public void sendMessage(Message m) {
		vMessage.addElement(m.toFrame());
		pendingCount = vMessage.size();
		synchronized (lockSendMessage) {
			lockSendMessage.notifyAll();
		}
	}

	private void readLoop(Socket s) {
		try {
			DataInputStream dis = new DataInputStream(s.getInputStream());
			while (isConnected && socket == s) {
				byte command = dis.readByte();
				int length = dis.readInt();
				if (length < 0) {
					throw new IOException("Invalid length: " + length);
				}
				byte[] data = new byte[length];
				dis.readFully(data);
				dispatch(new Message(command, data));
			}
		} catch (Exception e) {
			if (socket == s) {
				close();
			}
		}
	}

	private void dispatch(final Message m) {
		if (Gdx.app != null) {
			Gdx.app.postRunnable(() -> handle(m));
		} else {
			handle(m);
		}
	}

	private static void handle(Message m) {
		try {
			GameSrc.gI().onMessage(m);
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Closes the connection. Called from the reader or sender thread it is a dropped connection,
	 * and the player goes back to the login screen with a message.
	 */
	public void close() {
		boolean dropped = Thread.currentThread() == readThread || Thread.currentThread() == sendThread;
		if (!isConnected) {
			return;
		}
		isConnected = false;
		try {
			socket.close();
		} catch (Exception e) {
		}
		synchronized (lockSendMessage) {
			lockSendMessage.notifyAll();
		}
		vMessage.removeAllElements();
		pendingCount = 0;
		if (dropped) {
			Runnable back = () -> {
				LangLa_StartScreen login = LangLa_StartScreen.gI();
				login.setMode(0);
				login.form.status = "Mất kết nối với máy chủ.";
				login.showMessage("Mất kết nối với máy chủ.", -65536);
				DataCenter.gI().setScreen(login);
			};
			if (Gdx.app != null) {
				Gdx.app.postRunnable(back);
			} else {
				back.run();
			}
		}
	}
}
