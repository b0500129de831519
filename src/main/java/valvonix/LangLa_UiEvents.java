/*
 * UI events that end a tutorial hint: closing the side menu or opening the avatar info hides the
 * tutorial arrow.
 */
package valvonix;

public class LangLa_UiEvents {

	private static LangLa_UiEvents instance;

	public static LangLa_UiEvents getInstance() {
		if (instance == null) {
			instance = new LangLa_UiEvents();
		}
		return instance;
	}

	public void onMenuClosed() {
		hideArrow();
	}

	public void onAvatarOpened() {
		hideArrow();
	}

	private void hideArrow() {
		if (DataCenter.gI().tutorialArrow != null) {
			DataCenter.gI().tutorialArrow.visible = false;
		}
	}
}
