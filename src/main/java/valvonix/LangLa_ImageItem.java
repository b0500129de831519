package valvonix;

public class LangLa_ImageItem extends LangLa_Widget {
}
