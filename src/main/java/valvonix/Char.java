package valvonix;

public class Char extends Entity {
}
