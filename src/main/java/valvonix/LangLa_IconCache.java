package valvonix;

public class LangLa_IconCache {
}
