package valvonix;

public class CheckVersionScreen extends MainScreen {
}
