package valvonix;

public class LangLa_NewsScreen extends LangLa_Popup {
}
