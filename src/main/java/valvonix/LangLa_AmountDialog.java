package valvonix;

public class LangLa_AmountDialog extends LangLa_Popup {
}
