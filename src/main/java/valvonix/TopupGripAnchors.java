package valvonix;

public class TopupGripAnchors {
}
