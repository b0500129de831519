package valvonix;

public class DesktopLauncher {
}
