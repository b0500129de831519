package valvonix;

public class LangLa_MathUtil {
}
