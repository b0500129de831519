package valvonix;

public class LangLa_EffectPart {
}
