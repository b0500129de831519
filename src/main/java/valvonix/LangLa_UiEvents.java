package valvonix;

public class LangLa_UiEvents {
}
