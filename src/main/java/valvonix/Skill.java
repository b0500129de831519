package valvonix;

public class Skill {
}
