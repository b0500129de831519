package valvonix;

public class LangLa_Effect {
}
