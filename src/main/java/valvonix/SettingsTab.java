package valvonix;

public class SettingsTab extends LangLa_Popup {
}
