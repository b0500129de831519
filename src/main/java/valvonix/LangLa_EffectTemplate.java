package valvonix;

public class LangLa_EffectTemplate {
}
