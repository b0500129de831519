package valvonix;

public class Item {
}
