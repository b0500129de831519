package valvonix;

public class LangLa_AssetRequest {
}
