/*
 * Second notice queue: a MessageBanner shown centred near the top of the screen.
 */
package valvonix;

public class SmallMessage1 extends MessageBanner {

	private static SmallMessage1 instance;

	public static SmallMessage1 getInstance() {
		if (instance == null) {
			instance = new SmallMessage1();
		}
		return instance;
	}

	@Override
	public void update() {
		super.update();
		if (current != null) {
			setXY(DataCenter.gI().widthScreen / 2 - width / 2, 40);
		}
	}
}
