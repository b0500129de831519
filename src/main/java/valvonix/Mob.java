package valvonix;

public class Mob extends Entity {
}
