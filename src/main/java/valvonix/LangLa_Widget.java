package valvonix;

public class LangLa_Widget {
}
