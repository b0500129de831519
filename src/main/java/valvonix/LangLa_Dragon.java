package valvonix;

public class LangLa_Dragon {
}
