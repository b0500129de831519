/*
 * One queued notice of MessageBanner: its text, font, colour and how many ticks it stays shown.
 */
package valvonix;

public class BannerMessage {
	public MessageBanner owner;
	public String text;
	public mFont font;
	public int color;
	public int duration;

	public BannerMessage() {
	}

	public BannerMessage(MessageBanner owner, String text, mFont font, int color) {
		this.owner = owner;
		this.text = text;
		this.font = font;
		this.color = color;
	}
}
