package valvonix;

public class LangLa_CharInfo extends LangLa_Popup {
}
