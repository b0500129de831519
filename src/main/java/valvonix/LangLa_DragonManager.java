package valvonix;

public class LangLa_DragonManager {
}
