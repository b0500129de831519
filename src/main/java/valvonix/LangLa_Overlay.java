package valvonix;

public class LangLa_Overlay extends LangLa_Popup {
}
