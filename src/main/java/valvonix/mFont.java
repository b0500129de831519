package valvonix;

public class mFont {
}
