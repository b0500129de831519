package valvonix;

public class LangLa_AssetLoader {
}
