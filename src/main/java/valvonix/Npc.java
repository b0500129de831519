package valvonix;

public class Npc extends Entity {
}
