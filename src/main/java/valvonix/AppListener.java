/*
 * The libGDX application: sets the screen size and zoom, creates the Graphics and the input
 * canvas, shows the loading screen, and each frame updates and paints the current screen.
 */
package valvonix;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.listener.SDKListener;

public class AppListener implements ApplicationListener {

	private static AppListener instance;

	/** Platform SDK hook; the desktop build has none. */
	public static SDKListener listener;

	/** Frames left before a new CheckVersionScreen is shown (set by the menu's update entry). */
	public int updateDelay;

	/** Left inset of the HUD (a notch on phones); 0 on the desktop. */
	public int screenOffset;

	public Graphics g;
	public InputCanvas canvas;

	public static AppListener gI() {
		if (instance == null) {
			instance = new AppListener();
		}
		return instance;
	}

	@Override
	public void create() {
		setScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		g = new Graphics();
		mFont.loadFonts();
		canvas = new InputCanvas();
		Gdx.input.setInputProcessor(canvas);
		DataCenter.gI().setScreen(new CheckVersionScreen());
	}

	/** Game units are pixels divided by the zoom level. */
	private void setScreenSize(int w, int h) {
		DataCenter data = DataCenter.gI();
		data.zoomLevel = AppBranding.iosScreenZoom(w, h);
		data.widthScreen = w / data.zoomLevel;
		data.heightScreen = h / data.zoomLevel;
	}

	@Override
	public void resize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		setScreenSize(width, height);
		if (g != null) {
			g.resize(width, height);
		}
		MainScreen screen = DataCenter.gI().currentScreen;
		if (screen != null) {
			screen.setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		}
	}

	@Override
	public void render() {
		IosHangTrace.beat();
		IosAssetQueue.drain();
		if (updateDelay > 0) {
			updateDelay--;
			if (updateDelay == 0) {
				// the side menu's "check for updates": back to the loading screen
				logout();
				DataCenter.gI().setScreen(new CheckVersionScreen());
			}
		}
		canvas.update();
		DataCenter.gI().gameTick++;
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		g.begin();
		try {
			if (DataCenter.gI().currentScreen != null) {
				DataCenter.gI().currentScreen.paint(g);
			}
			canvas.paint(g);
			// the tutorial arrow points into popups, so it is drawn over them
			LangLa_Widget.setTranslate(g, 0, 0);
			g.resetClip();
			DataCenter.gI().tutorialArrow.paint(g);
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			g.end();
		}
	}

	@Override
	public void pause() {
		IosHangTrace.pause();
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		Session.gI().close();
	}

	/** Closes the connection to the game server and drops queued notices. */
	public void logout() {
		Session.gI().close();
		MessageBanner.getInstance().clearRequested = true;
	}

	public void exit() {
		logout();
		Gdx.app.exit();
	}
}
