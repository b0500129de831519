package valvonix;

public class LangLa_GridView extends LangLa_ListView {
}
