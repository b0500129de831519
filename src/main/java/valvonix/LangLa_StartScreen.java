package valvonix;

public class LangLa_StartScreen extends MainScreen {
}
