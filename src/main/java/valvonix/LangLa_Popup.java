package valvonix;

public class LangLa_Popup extends LangLa_Widget {
}
