package valvonix;

public class ItemOptionTemplate {
}
