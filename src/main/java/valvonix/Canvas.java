/*
 * Frame and input base of InputCanvas: adapts libGDX input (pixels) to game-unit pointer calls
 * and key calls, and declares the per-frame update and paint.
 */
package valvonix;

import com.badlogic.gdx.InputProcessor;

/**
 * Subclasses implement only the on* methods, update and paint; the InputProcessor callbacks below
 * turn pixel events into those calls, and AppListener.render calls update before the screen paints
 * and paint after it.
 */
public abstract class Canvas implements InputProcessor {

	public abstract void onKeyTyped(char key);

	public abstract void onKeyPressed(int keyCode);

	public abstract void onKeyReleased(int keyCode);

	public abstract void onPointerPressed(int x, int y);

	public abstract void onPointerDragged(int x, int y);

	public abstract void onPointerReleased(int x, int y);

	public abstract void update();

	public abstract void paint(Graphics g);

	private static int units(int pixels) {
		// Integer division by the zoom, with a floor of 1 so a zoom of 0 cannot divide by zero; at
		// zoom 2, pixel 301 becomes unit 150.
		return pixels / Math.max(1, DataCenter.gI().zoomLevel);
	}

	@Override
	public boolean keyDown(int keycode) {
		onKeyPressed(keycode);
		// Returning true tells libGDX the key event was handled.
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		onKeyReleased(keycode);
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		onKeyTyped(character);
		return true;
	}

	// Only the first finger (or the mouse) drives the game.
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			onPointerPressed(units(screenX), units(screenY));
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			onPointerDragged(units(screenX), units(screenY));
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			onPointerReleased(units(screenX), units(screenY));
		}
		return true;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		// A cancelled touch is treated as a release, so a press that the system cancels still
		// ends.
		return touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Returns false for mouse movement and scrolling, because neither is passed to the game.
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
