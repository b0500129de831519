/*
 * Notice queue for wallet changes (currencies gained or spent): a MessageBanner shown at the top
 * right of the screen.
 */
package valvonix;

public class MsgWallet extends MessageBanner {

	private static MsgWallet instance;

	public static MsgWallet getInstance() {
		if (instance == null) {
			instance = new MsgWallet();
		}
		return instance;
	}

	@Override
	public void update() {
		super.update();
		// The base lays the message out at the bottom centre; this one sits top right.
		if (current != null) {
			setXY(DataCenter.gI().widthScreen - width - 20, 60);
		}
	}
}
