package valvonix;

public abstract class Entity extends XYEntity {
}
