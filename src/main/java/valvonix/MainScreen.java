package valvonix;

public class MainScreen extends LangLa_Widget {
}
