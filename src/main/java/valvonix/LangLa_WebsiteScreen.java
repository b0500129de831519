package valvonix;

public class LangLa_WebsiteScreen extends LangLa_Popup {
}
