package valvonix;

public class LangLa_Sheet {
}
