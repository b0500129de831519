package valvonix;

public class AlertState {
}
