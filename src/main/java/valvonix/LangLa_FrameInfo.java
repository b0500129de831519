package valvonix;

public class LangLa_FrameInfo {
}
