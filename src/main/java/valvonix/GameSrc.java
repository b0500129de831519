package valvonix;

public class GameSrc extends MainScreen {
}
