package valvonix;

public class LangLa_ListView extends LangLa_ScrollView {
}
