/*
 * One scheduled dragon of the daily dragon event: its name (type) and the hour of the day (tier,
 * 0-23) at which it appears; the HUD shows the time left until then.
 */
package valvonix;

public class LangLa_Dragon {
	public String type = "";
	public int tier;

	public LangLa_Dragon() {
	}

	public LangLa_Dragon(String type, int tier) {
		this.type = type;
		this.tier = tier;
	}
}
