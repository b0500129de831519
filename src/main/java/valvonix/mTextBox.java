package valvonix;

public class mTextBox extends LangLa_Widget {
}
