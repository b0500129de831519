package valvonix;

public class AppListener {
}
