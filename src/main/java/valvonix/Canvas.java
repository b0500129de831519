package valvonix;

public abstract class Canvas {
}
