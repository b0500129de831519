package valvonix;

/**
 * Routes platform input, per-frame updates and painting to the current screen. Every input
 * callback stamps the shared lastInputTime. Key events go to the active layer first and reach its
 * keyHandler only when the layer returns false. Each frame, update ticks the message singletons,
 * the screen and each popup before paint draws popups, a scrolling banner and the message
 * overlays.
 */
public class InputCanvas extends Canvas {

	/**
	 * Static and written on every key and pointer event, so it always holds the time of the latest
	 * input from any instance.
	 */
	public static long lastInputTime = System.currentTimeMillis();

	@Override
	public void onKeyTyped(char key) {
		try {
			lastInputTime = System.currentTimeMillis();
			if (DataCenter.gI().currentScreen != null) {
				MainScreen screen = DataCenter.gI().currentScreen;
				// A true return means the layer consumed the key; otherwise the key falls through
				// to its keyHandler.
				if (!screen.activeLayer.handleKeyTyped(key)) {
					screen.activeLayer.keyHandler.keyTyped(key);
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onKeyPressed(int keyCode) {
		try {
			lastInputTime = System.currentTimeMillis();
			if (DataCenter.gI().currentScreen != null) {
				MainScreen screen = DataCenter.gI().currentScreen;
				if (!screen.activeLayer.handleKeyPressed(keyCode)) {
					screen.activeLayer.keyHandler.keyPressed(keyCode);
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onKeyReleased(int keyCode) {
		try {
			lastInputTime = System.currentTimeMillis();
			if (DataCenter.gI().currentScreen != null) {
				MainScreen screen = DataCenter.gI().currentScreen;
				if (!screen.activeLayer.handleKeyReleased(keyCode)) {
					screen.activeLayer.keyHandler.keyReleased(keyCode);
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
		try {
			if (DataCenter.gI().currentScreen == null) {
				return;
			}
			MainScreen screen = DataCenter.gI().currentScreen;
			try {
				MsgWallet.getInstance().update();
				MessageBanner.getInstance().update();
				SmallMessage1.getInstance().update();
				SmallMessage2.getInstance().update();
				screen.tick();

				// Each popup gets preUpdate, updateState and postUpdate in that order before the
				// next popup is handled.
				for (int i = 0; i < screen.popups.size(); i++) {
					LangLa_Popup popup = (LangLa_Popup) screen.popups.elementAt(i);
					popup.preUpdate();
					popup.updateState();
					popup.postUpdate();
				}
				// The Binary2 update is skipped while an overlay layer is active.
				if (!(screen.activeLayer instanceof LangLa_Overlay) && Binary2.instance != null) {
					Binary2.instance.update();
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Horizontal scroll offset of the banner, grown by 2 on every paint.
	 */
	public int bannerOffset;

	@Override
	public void paint(Graphics g) {
		try {
			if (DataCenter.gI().currentScreen == null) {
				return;
			}
			MainScreen screen = DataCenter.gI().currentScreen;
			try {
				for (int i = 0; i < screen.popups.size(); i++) {
					LangLa_Popup popup = (LangLa_Popup) screen.popups.elementAt(i);
					if (popup != null) {
						popup.paint(g);
						if (!LangLa_Popup.childrenHidden) {
							for (int j = 0; j < popup.fields.size(); j++) {
								mTextBox textBox = (mTextBox) popup.fields.elementAt(j);
								// Only top-level fields whose host is not an overlay are drawn
								// here.
								if (textBox.parent == null && !(textBox.host instanceof LangLa_Overlay)) {
									textBox.paint(g);
								}
							}
						}
					}
				}
				// Scrolling banner along the bottom edge
				String s = "Chào Mừng Bạn Tới Làng Lá Wren Chúc Bạn Chơi Game Vui Vẻ Mob By-wren";
				bannerOffset += 2;
				// The text starts at the right edge and moves left as bannerOffset grows.
				mFont.drawString(g, s, screen.width - bannerOffset, screen.height - 8, 0, -1);
				// Resets once bannerOffset reaches a multiple of 50 times the text length, that is after 25
				// paints per character. It also resets on every paint during any wall-clock second
				// divisible by 60, holding the banner at its start for that second.
				if (bannerOffset % (s.length() * 50) == 0 || System.currentTimeMillis() / 1000 % 60 == 0) {
					bannerOffset = 0;
				}
				// SmallMessage2 renders only on the game screen and only when its overlays are
				// shown; the start screen renders none of these messages.
				if (screen instanceof GameSrc) {
					if (GameSrc.gI().showOverlays()) {
						MsgWallet.getInstance().paint(g);
						MessageBanner.getInstance().paint(g);
						SmallMessage1.getInstance().paint(g);
						SmallMessage2.getInstance().paint(g);
					}
				} else if (!(screen instanceof LangLa_StartScreen)) {
					MsgWallet.getInstance().paint(g);
					MessageBanner.getInstance().paint(g);
					SmallMessage1.getInstance().paint(g);
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onPointerDragged(int px, int py) {
		try {
			lastInputTime = System.currentTimeMillis();
			if (DataCenter.gI().currentScreen != null) {
				DataCenter.gI().currentScreen.activeLayer.handlePointerDragged(px, py);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onPointerPressed(int px, int py) {
		try {
			lastInputTime = System.currentTimeMillis();
			// A press without a matching release first releases the previous point
			if (pointerPressed) {
				// Keeps press and release events paired for the screen.
				onPointerReleased(pointer.cx, pointer.cy);
			}
			pointerPressed = true;
			pointer.setXY(px, py);
			if (DataCenter.gI().currentScreen != null) {
				DataCenter.gI().currentScreen.activeLayer.handlePointerPressed(px, py);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onPointerReleased(int px, int py) {
		try {
			lastInputTime = System.currentTimeMillis();
			pointerPressed = false;
			if (DataCenter.gI().currentScreen != null) {
				// Releases go to the screen itself, while presses and drags go to its active
				// layer.
				DataCenter.gI().currentScreen.handlePointerReleased(px, py);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
	/**
	 * Last pressed point, reused when a press arrives without a release.
	 */
	private XYEntity pointer = new XYEntity();
	private boolean pointerPressed;
}
