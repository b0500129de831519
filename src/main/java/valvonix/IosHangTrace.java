/*
 * Watches the iOS render thread for stalls. Each frame calls beat() to stamp the time, and the
 * first beat starts a daemon thread that checks the stamp once a second. If no frame has arrived
 * for five seconds, it writes the last stage label and the render thread's stack to a local file,
 * overwriting it at most once every fifteen seconds. pause() clears the stamp so a paused app is
 * not reported.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public final class IosHangTrace {
	private static volatile long heartbeat;
	private static volatile String stage = "startup";
	private static volatile Thread renderThread;
	private static boolean started;
	private IosHangTrace() {}

	public static void beat() {
		if (Gdx.app == null || Gdx.app.getType() != Application.ApplicationType.iOS) return;
		heartbeat = System.nanoTime();
		stage = "frame.begin";
		// started is read here without the lock; start() checks it again while synchronized, so
		// only one recorder thread is ever created.
		if (!started) start();
	}

	public static void pause() { heartbeat = 0L; }
	public static void mark(String value) { if (started) stage = value; }

	private static synchronized void start() {
		if (started) return;
		started = true;
		renderThread = Thread.currentThread();
		final FileHandle report = Gdx.files.local("ios-hang-last.txt");
		Thread recorder = new Thread(new Runnable() { @Override public void run() {
			long lastReportAt = 0L;
			while (true) {
				try {
					Thread.sleep(1000L);
					long now = System.nanoTime();
					long beat = heartbeat, stalledFor = now - beat;
					// A zero heartbeat means paused or not yet stamped.
					if (beat == 0L || stalledFor < 5000000000L) continue;
					if (now - lastReportAt < 15000000000L) continue;
					lastReportAt = now;
					StringBuilder text = new StringBuilder("Build: ").append("20261112-textfix-1")
						.append("\nStage: ").append(stage)
						.append("\nNo frame for ms: ").append(stalledFor / 1000000L)
						.append('\n');
					for (StackTraceElement frame : renderThread.getStackTrace())
						text.append("  at ").append(frame).append('\n');
					report.writeString(text.toString(), false, "UTF-8");
				} catch (Throwable ignored) {}
			}}}, "ios-hang-recorder");
		recorder.setDaemon(true);
		recorder.start();
	}
}
