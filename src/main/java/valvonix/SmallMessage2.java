/*
 * Third notice queue, game screen only: a MessageBanner shown centred just above the middle of
 * the screen.
 */
package valvonix;

public class SmallMessage2 extends MessageBanner {

	private static SmallMessage2 instance;

	public static SmallMessage2 getInstance() {
		if (instance == null) {
			instance = new SmallMessage2();
		}
		return instance;
	}

	@Override
	public void update() {
		super.update();
		if (current != null) {
			setXY(DataCenter.gI().widthScreen / 2 - width / 2, DataCenter.gI().heightScreen / 2 - height - 40);
		}
	}
}
