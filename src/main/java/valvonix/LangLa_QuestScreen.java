package valvonix;

public class LangLa_QuestScreen extends LangLa_Popup {
}
