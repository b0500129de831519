/*
 * Loads game data and login resources, usually off the render thread, and reports the outcome
 * through volatile fields that another thread can poll. status holds a user-facing progress
 * message, ready becomes true only after every step succeeds, and failure holds the exception
 * otherwise. installDefaultServer builds a one-entry server list that points at the host and port
 * from NetworkConfig, and selects it.
 */
package valvonix;

public final class IosStartup implements Runnable {
	public volatile boolean ready;
	public volatile String status = "Đang đọc dữ liệu đăng nhập...";
	public volatile Exception failure;

	@Override
	public void run() {
		try {
			mConfig.gI().writeByte(18, 0);
			DataCenter data = DataCenter.gI();
			data.imagePath = "img/zoom";
			data.imagePathAlt = "img/zoom";
			data.readArrDataGame(false);
			// Missing tables stop startup here, so ready is never set with only part of the data
			// loaded.
			if (data.ItemTemplate == null || data.templateData == null || data.extraData == null)
				throw new IllegalStateException("Dữ liệu game chưa đầy đủ");
			installDefaultServer();
			status = "Đang chuẩn bị giao diện đăng nhập...";
			mFont.loadFonts();
			Binary2.init(false);
			DataCenter.dataLoaded = true;
			ready = true;
		} catch (Exception e) {
			failure = e;
			status = "Không đọc được dữ liệu. Vui lòng thử lại.";
			Utlis.println(e);
		}
	}

	public static void installDefaultServer() {
		DataCenter data = DataCenter.gI();
		ArrayServer group = new ArrayServer();
		group.nameServers = "Làng Lá Duck";
		Server server = new Server();
		server.array = group;
		server.name = "Làng Lá Duck";
		server.id = 100;
		server.ip = NetworkConfig.host();
		server.port = NetworkConfig.port();
		server.portCheck = 2908;
		server.version1 = 81;
		server.version2 = 131;
		group.servers = new Server[] {server};
		data.arrayServers = new ArrayServer[] {group};
		data.setServer(server);
	}
}
