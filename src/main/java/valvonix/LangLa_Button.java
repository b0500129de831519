package valvonix;

public class LangLa_Button extends LangLa_Widget {
}
