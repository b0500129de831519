/*
 * Loading screen: downloads the boot web assets, then loads the game data (IosStartup) and the
 * server list (RLoadServer) on a thread, showing a progress bar and status, then opens the login
 * screen. When loading fails, a tap starts the data step again.
 */
package valvonix;

public class CheckVersionScreen extends MainScreen {

	/** Set by the side menu's update entry: the next CheckVersionScreen loads everything again. */
	public static boolean forceUpdate;

	private static final int STAGE_ASSETS = 0, STAGE_DATA = 1, STAGE_SERVERS = 2, STAGE_DONE = 3, STAGE_SHOWN = 4;

	private volatile int stage = STAGE_ASSETS;
	private IosStartup startup;
	private volatile boolean failed;

	public CheckVersionScreen() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		// onReady is posted on the render thread once every boot asset is cached
		WebAssets.bootstrap(new Runnable() {
			@Override
			public void run() {
				startData();
			}
		});
	}

	private void startData() {
		stage = STAGE_DATA;
		failed = false;
		startup = new IosStartup();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				startup.run();
				if (!startup.ready) {
					failed = true;
					return;
				}
				stage = STAGE_SERVERS;
				new RLoadServer(AppListener.gI()).run();
				stage = STAGE_DONE;
			}
		}, "startup");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void tick() {
		super.tick();
		if (stage == STAGE_DONE) {
			stage = STAGE_SHOWN;
			forceUpdate = false;
			LangLa_StartScreen login = LangLa_StartScreen.gI();
			login.setMode(0);
			DataCenter.gI().setScreen(login);
		}
	}

	@Override
	public void handlePointerReleased(int x, int y) {
		super.handlePointerReleased(x, y);
		if (failed) {
			startData();
		}
	}

	/** Share of the whole load done, 0..100. */
	private int percent() {
		switch (stage) {
		case STAGE_ASSETS:
			int total = WebAssets.bootTotal;
			return total <= 0 ? 0 : 50 * WebAssets.bootDone / total;
		case STAGE_DATA:
			return 60;
		case STAGE_SERVERS:
			return 90;
		default:
			return 100;
		}
	}

	private String status() {
		switch (stage) {
		case STAGE_ASSETS:
			if (WebAssets.bootError != null && WebAssets.bootError.length() > 0) {
				return WebAssets.bootError;
			}
			String text = forceUpdate ? "Đang kiểm tra cập nhật..." : "Đang tải tài nguyên...";
			return WebAssets.bootTotal > 0 ? text + " " + WebAssets.bootDone + "/" + WebAssets.bootTotal : text;
		case STAGE_DATA:
			return startup.status;
		case STAGE_SERVERS:
			return "Đang tải danh sách máy chủ...";
		default:
			return "Đang vào màn hình đăng nhập...";
		}
	}

	@Override
	public void paint(Graphics g) {
		int w = DataCenter.gI().widthScreen;
		int h = DataCenter.gI().heightScreen;
		setTranslate(g, 0, 0);
		g.setColor(0xff10202c);
		g.fillRect(0, 0, w, h);
		mFont.drawBorderedString(mFont.largeFont, g, AppBranding.NAME, w / 2, h / 2 - 40, 2, -2560, -10275328);

		// progress bar
		int barW = Math.min(300, w - 40);
		int barX = (w - barW) / 2;
		int barY = h / 2;
		g.setColor(0xff000000);
		g.fillRect(barX - 1, barY - 1, barW + 2, 10);
		g.setColor(0xff3a3a3a);
		g.fillRect(barX, barY, barW, 8);
		g.setColor(0xffe0a020);
		g.fillRect(barX, barY, barW * percent() / 100, 8);

		mFont.drawBorderedString(mFont.normalFont, g, status(), w / 2, barY + 22, 2, -1, 0xff000000);
		if (failed) {
			mFont.drawBorderedString(mFont.normalFont, g, "Chạm vào màn hình để thử lại.", w / 2, barY + 38, 2, -2560, 0xff000000);
		}
	}
}
