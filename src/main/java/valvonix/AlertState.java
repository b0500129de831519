/*
 * State of the HUD alert marker: a notice containing the alert keyword switches it on
 * (MessageBanner.addMessage); the game screen shows it while visible.
 */
package valvonix;

public class AlertState {
	public boolean active;
	public boolean visible;

	public AlertState() {
	}
}
