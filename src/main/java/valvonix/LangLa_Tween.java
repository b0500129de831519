package valvonix;

public class LangLa_Tween {
}
