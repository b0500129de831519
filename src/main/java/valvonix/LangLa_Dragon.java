/*
 * One scheduled dragon of the daily dragon event: its name (type) and the hour of the day (hour,
 * 0-23) at which it appears; the HUD shows the time left until then.
 */
package valvonix;

public class LangLa_Dragon {
	public String type = "";
	public int hour;

	public LangLa_Dragon() {
	}

	public LangLa_Dragon(String type, int hour) {
		this.type = type;
		this.hour = hour;
	}
}
