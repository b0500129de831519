/*
 * Moves pending asset requests from the loader's shared queues onto background threads. Cache
 * requests run one at a time on a single thread, and each one drains the download queue afterwards
 * so downloads it adds get picked up. Downloads run on four threads. All threads are daemons and
 * share one id counter for their names.
 */
package valvonix;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class IosAssetQueue {
	private static final AtomicInteger IDS = new AtomicInteger();
	private static final ThreadFactory THREADS = runnable -> {
		Thread thread = new Thread(runnable, "ios-assets-" + IDS.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	};
	private static final ExecutorService CACHE = Executors.newSingleThreadExecutor(THREADS);
	private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(4, THREADS);

	private IosAssetQueue() {
	}

	/**
	 * Empties the cache queue first, then drains downloads once on the calling thread.
	 */
	public static void drain() {
		while (true) {
			LangLa_AssetRequest asset = poll(LangLa_AssetLoader.cacheQueue);
			if (asset == null)
				break;
			CACHE.execute(() -> {
				LangLa_AssetLoader.cacheAsset(asset);
				drainDownloads();
			});
		}
		drainDownloads();
	}

	private static void drainDownloads() {
		while (true) {
			LangLa_AssetRequest asset = poll(LangLa_AssetLoader.downloadQueue);
			if (asset == null)
				return;
			DOWNLOADS.execute(() -> LangLa_AssetLoader.downloadAsset(asset));
		}
	}

	/**
	 * Locking the Vector itself makes the isEmpty check and the removal of the head one atomic
	 * step, so two callers cannot take the same request; items come out in FIFO order.
	 */
	private static LangLa_AssetRequest poll(Vector queue) {
		synchronized (queue) {
			return queue.isEmpty() ? null : (LangLa_AssetRequest) queue.remove(0);
		}
	}
}
