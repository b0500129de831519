package valvonix;

public class ItemInfoPopup extends LangLa_Popup {
}
