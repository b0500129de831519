package valvonix;

public class LangLa_TabScreen extends LangLa_Popup {
}
