package valvonix;

public class LangLa_SkillScreen extends LangLa_Popup {
}
