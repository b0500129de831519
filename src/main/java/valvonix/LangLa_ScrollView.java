package valvonix;

public class LangLa_ScrollView extends LangLa_Widget {
}
