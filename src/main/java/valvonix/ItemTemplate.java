package valvonix;

public class ItemTemplate {
}
