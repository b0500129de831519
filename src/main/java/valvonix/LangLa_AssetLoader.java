/*
 * Queues of legacy asset requests. A cache request looks for the bytes in the record store and
 * queues a download when they are missing; a download fetches WebAssets.legacyUrl(path) through
 * AssetHttp, keeps the bytes, and hands the decoded image to the request's table. IosAssetQueue
 * runs both on its background threads.
 */
package valvonix;

import java.util.Vector;

public final class LangLa_AssetLoader {
	public static final Vector cacheQueue = new Vector();
	public static final Vector downloadQueue = new Vector();

	private LangLa_AssetLoader() {
	}

	/** Hands what is queued to the background threads now rather than on the next frame. */
	public static void start() {
		IosAssetQueue.drain();
	}

	public static void cacheAsset(LangLa_AssetRequest request) {
		byte[] data = Binary.loadBytes(request.name);
		if (data == null) {
			downloadQueue.addElement(request);
		} else {
			deliver(request, data);
		}
	}

	public static void downloadAsset(LangLa_AssetRequest request) {
		byte[] data = AssetHttp.download(WebAssets.legacyUrl(request.path), 1, 5000);
		if (data == null) {
			return;
		}
		Binary.save(request.name, data);
		deliver(request, data);
	}

	private static void deliver(LangLa_AssetRequest request, byte[] data) {
		if (request.table == null) {
			return;
		}
		mImage img = Binary.createImage(data);
		if (img != null) {
			request.table.put((short) request.id, img);
		}
	}
}
