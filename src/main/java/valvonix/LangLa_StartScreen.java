/*
 * Login screen: a form (account, password, the chosen server, a login and a menu button) over a
 * plain background. Login connects the Session to the chosen server and sends message 1; the
 * server's reply is handled by GameSrc, which opens the game screen.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

public class LangLa_StartScreen extends MainScreen {

	private static LangLa_StartScreen instance;

	/** 0 on the first start, 1000 after a logout. */
	public int mode;

	public LoginForm form;

	public static LangLa_StartScreen gI() {
		if (instance == null) {
			instance = new LangLa_StartScreen();
		}
		return instance;
	}

	public LangLa_StartScreen() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	public void setMode(int mode) {
		this.mode = mode;
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		if (form == null) {
			form = new LoginForm(this);
		}
		form.connecting = false;
		form.status = mode == 1000 ? "Đã đăng xuất." : "";
		form.password.setText("");
		// boxes left from an earlier visit (such as the update notice) go away
		popups.removeAllElements();
		refreshLayer();
		showForm();
	}

	private void showForm() {
		if (!popups.contains(form)) {
			form.setPopupSize(form.width, form.height);
			showPopup(form);
		}
	}

	@Override
	public void tick() {
		super.tick();
		// the form stays up: it comes back if anything closed it
		if (form != null && popups.isEmpty()) {
			showForm();
		}
	}

	@Override
	public void paint(Graphics g) {
		int w = DataCenter.gI().widthScreen;
		int h = DataCenter.gI().heightScreen;
		setTranslate(g, 0, 0);
		g.setColor(0xff17303d);
		g.fillRect(0, 0, w, h);
		g.setColor(0xff0f2530);
		g.fillRect(0, h - 40, w, 40);
		mFont.drawBorderedString(mFont.largeFont, g, Caption.gameName(), w / 2, 24, 2, -2560, -10275328);
		// the canvas draws no notices on this screen, so the login messages are drawn here
		MessageBanner.getInstance().paint(g);
	}

	/** The chosen server: the one RLoadServer/setServer picked (ipServer:portServer), else the default. */
	public static Server selectedServer() {
		DataCenter data = DataCenter.gI();
		if (data.arrayServers != null) {
			for (int i = 0; i < data.arrayServers.length; i++) {
				Server[] list = data.arrayServers[i].servers;
				for (int j = 0; list != null && j < list.length; j++) {
					if (list[j] != null && list[j].ip != null && list[j].ip.equals(data.ipServer) && list[j].port == data.portServer) {
						return list[j];
					}
				}
			}
		}
		return data.defaultServer;
	}

	/** Checks the name, then connects and sends the login message on a thread. */
	void login(String name, String password) {
		if (form.connecting) {
			return;
		}
		name = name.trim();
		if (name.length() == 0) {
			showMessage("Vui lòng nhập tên tài khoản!", -65536);
			return;
		}
		Server server = selectedServer();
		// NetworkConfig decides the host (the langla.host property); the server gives the port
		final String host = NetworkConfig.host();
		final int port = server != null && server.port > 0 ? server.port : NetworkConfig.port();
		final String user = name;
		final String pass = password;
		form.connecting = true;
		form.status = "Đang kết nối máy chủ...";
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = Session.gI().connect(host, port);
				if (ok) {
					try {
						Message m = new Message((byte) 1);
						m.writeUTF(user);
						m.writeUTF(pass);
						m.send();
					} catch (Exception e) {
						Utlis.println(e);
						ok = false;
					}
				}
				final boolean sent = ok;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						form.connecting = false;
						if (sent) {
							form.status = "Đang đăng nhập...";
						} else {
							form.status = "";
							showMessage("Không kết nối được máy chủ. Vui lòng thử lại!", -65536);
						}
					}
				});
			}
		}, "login");
		t.setDaemon(true);
		t.start();
	}

	/** Opens the side menu of the login screen (type 0: logo and version). */
	void openMenu() {
		short[] ids = { 12, 14, 16, 18, 13, 1, 17, 6 };
		String[] labels = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			labels[i] = Caption.featureTitles[ids[i]];
		}
		showPopup(new LangLa_GameMenu(this, new LangLa_MenuData(0, ids, labels), 0));
	}

	/** The login form, kept open on the login screen. */
	public static class LoginForm extends LangLa_Popup {

		private final LangLa_StartScreen screen;
		public mTextBox account;
		public mTextBox password;
		public volatile boolean connecting;
		public String status = "";

		public LoginForm(LangLa_StartScreen screen) {
			this.screen = screen;
			this.mainScreen = screen;
			autoClose = false;
			closeVisible = false;
			setPopupSize(250, 170);
			account = new mTextBox(90, getContentY() + 10, 140, "", this, 0, 30);
			password = new mTextBox(90, getContentY() + 36, 140, "", this, 0, 30);
			password.isPassword = true;
			addTextBox(account);
			addTextBox(password);
			addButton("Đăng nhập", 1);
			addButton("Menu", 2);
		}

		@Override
		public void paint(Graphics g) {
			drawFrame(g, cx, cy, width, height, "Đăng nhập", (byte) 2, false);
			int y = getContentY();
			mFont.drawBorderedString(mFont.normalFont, g, Caption.infoLabels[0] + ":", 14, y + 20, 0, -1, 0xff000000);
			mFont.drawBorderedString(mFont.normalFont, g, "Mật khẩu:", 14, y + 46, 0, -1, 0xff000000);
			Server server = selectedServer();
			mFont.drawBorderedString(mFont.normalFont, g, "Máy chủ: " + (server != null ? server.name : "--"), 14, y + 72, 0, -2560, 0xff000000);
			if (status != null && status.length() > 0) {
				mFont.drawBorderedString(mFont.normalFont, g, status, width / 2, y + 92, 2, -1, 0xff000000);
			}
			paintButtons(g);
		}

		@Override
		public void onTouch(LangLa_TouchArea area, int x, int y) {
			switch (area.id) {
			case 1:
				screen.login(account.getText(), password.getText());
				break;
			case 2:
				screen.openMenu();
				break;
			}
		}

	}
}
