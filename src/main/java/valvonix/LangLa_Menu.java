package valvonix;

public class LangLa_Menu extends LangLa_Popup {
}
